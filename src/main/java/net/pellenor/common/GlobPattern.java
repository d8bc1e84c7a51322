package net.pellenor.common;

import java.util.regex.Pattern;

/**
 * Glob patterns as regular expressions: '*' matches any run of characters, '?' any single
 * character, everything else itself. Matched with matches(), so against the whole name.
 */
public final class GlobPattern {

    private GlobPattern() {}

    public static Pattern compilePattern(String glob) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : glob.toCharArray()) {
            if (c == '*' || c == '?') {
                // Literal runs are quoted, so '.' or '$' in the glob match themselves. Example:
                // "*.xml" becomes "\Q\E.*\Q.xml\E".
                regex.append(Pattern.quote(literal.toString())).append(c == '*' ? ".*" : ".");
                literal.setLength(0);
            } else {
                literal.append(c);
            }
        }
        // An empty glob matches only the empty name.
        return Pattern.compile(regex.append(Pattern.quote(literal.toString())).toString());
    }
}
