/*
 * Maps a file extension to a String.format pattern for a line or block comment, with one map per
 * comment style keyed by extension without its dot. getFormat strips a leading dot and looks the
 * extension up, falling back to the "default" entry for unknown extensions. hasCommentFormat
 * returns false only for extensions registered with a null pattern. Callers can check it first to
 * avoid the exception getFormat throws for those extensions.
 */
package net.pellenor.expander;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.contract.NotNull;
import net.dradarex.util.StringUtil;

public class CommentFormat {
    public static final Map<String, String> LINE_FORMATS = new HashMap<>();
    public static final Map<String, String> BLOCK_FORMATS = new HashMap<>();

    static {
        LINE_FORMATS.put("default", "// %s");
        BLOCK_FORMATS.put("default", "/*%s*/");

        LINE_FORMATS.put("bat", "REM %s");
        // A null value marks the style as unsupported. getFormat then throws for "bat" instead of
        // using the default, because containsKey is true and the fallback is skipped.
        BLOCK_FORMATS.put("bat", null); // Block not supported

        LINE_FORMATS.put("html", "<!-- %s -->");
        BLOCK_FORMATS.put("html", "<!-- %s -->");

        LINE_FORMATS.put("jsp", "<!-- %s -->");
        BLOCK_FORMATS.put("jsp", "<!-- %s -->");

        LINE_FORMATS.put("jspf", "<!-- %s -->");
        BLOCK_FORMATS.put("jspf", "<!-- %s -->");

        LINE_FORMATS.put("map", "<!-- %s -->");
        BLOCK_FORMATS.put("map", "<!-- %s -->");

        LINE_FORMATS.put("menu", "<!-- %s -->");
        BLOCK_FORMATS.put("menu", "<!-- %s -->");

        LINE_FORMATS.put("properties", "# %s");
        BLOCK_FORMATS.put("properties", null); // Block not supported

        LINE_FORMATS.put("sh", "# %s");
        BLOCK_FORMATS.put("sh", null); // Block not supported

        LINE_FORMATS.put("sql", "-- %s");
        BLOCK_FORMATS.put("sql", "/*%s*/");

        LINE_FORMATS.put("svg", "<!-- %s -->");
        BLOCK_FORMATS.put("svg", "<!-- %s -->");

        LINE_FORMATS.put("xml", "<!-- %s -->");
        BLOCK_FORMATS.put("xml", "<!-- %s -->");
    }

    @NotNull
    public static String getFormat(@NotNull String fileExtension, @NotNull Map<String, String> formatMap) {
        // For example, ".sql" and "sql" both resolve to "-- %s" in LINE_FORMATS.
        fileExtension = StringUtil.withoutPrefix(fileExtension, ".");

        String format;
        // containsKey is used rather than a null check on get, so a registered null is kept and
        // rejected below instead of being replaced by the default.
        if (formatMap.containsKey(fileExtension)) {
            format = formatMap.get(fileExtension);
        } else {
            format = formatMap.get("default");
        }

        if (format == null) {
            throw new IllegalArgumentException("No comment format registered for file extension '" + fileExtension + "'");
        }

        return format;
    }

    public static boolean hasCommentFormat(@NotNull String fileExtension, @NotNull Map<String, String> formatMap) {
        fileExtension = StringUtil.withoutPrefix(fileExtension, ".");

        // An unknown extension returns true, which matches the "default" fallback in getFormat;
        // only a present key with a null value returns false.
        return !(formatMap.containsKey(fileExtension) && formatMap.get(fileExtension) == null);
    }
}
