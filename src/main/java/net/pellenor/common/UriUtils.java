package net.pellenor.common;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

public class UriUtils {

    public static String toUriString(Path path) {
        if (!path.isAbsolute()) {
            throw new IllegalArgumentException("Provided path must be absolute, got '" + path + "'");
        }
        String uriPath = path.toAbsolutePath().toString();
        // Only spaces are percent-encoded, and every other character passes through unchanged.
        uriPath = uriPath.replace(" ", "%20");
        if (File.separatorChar != '/') {
            uriPath = uriPath.replace(File.separatorChar, '/');
        }
        if (!uriPath.startsWith("/")) {
            uriPath = "/" + uriPath;
        }
        return "file://" + uriPath;
    }

    public static String toUriString(File file) {
        return toUriString(file.toPath());
    }

    public static URI newUri(String uriString) {
        try {
            return new URI(uriString);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Provided uri is not valid URI: '" + uriString + "'", e);
        }
    }

    public static String relativePath(Path parent, Path child) {
        String parentUri = toUriString(parent);
        String childUri = toUriString(child);
        // Parent /a and child /a/b/c give "b/c". Every occurrence of the text is replaced. A child
        // outside the parent comes back as its full URI string. Both paths must be absolute.
        return childUri.replace(parentUri + "/", "");
    }
}
