package net.dradarex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public abstract class StringUtil {

    private StringUtil() {}

    /**
     * Platform-dependent: "\n" on Unix-like systems, "\r\n" on Windows; every *Lines method joins
     * or splits with it.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    @Deprecated
    public static String removeSpaces(String value) {
        StringTokenizer t = new StringTokenizer(value, " ");
        StringBuilder result = new StringBuilder();
        while (t.hasMoreTokens()) {
            result.append(t.nextToken());
        }
        return result.toString();
    }

    @Deprecated
    public static String join(String delimiter, Collection<?> list) {
        return join(delimiter, list.toArray());
    }

    @Deprecated
    public static <T> String join(String delimiter, T... array) {
        if (array == null || array.length == 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();

        boolean notFirst = false;
        for (T value : array) {
            if (notFirst) {
                buffer.append(delimiter);
            } else {
                notFirst = true;
            }
            buffer.append(checkAndMarkNull(value));
        }
        return buffer.toString();
    }

    @Deprecated
    private static <T> String checkAndMarkNull(T value) {
        if (value != null) {
            return value.toString();
        }
        return "<null>";
    }

    @Deprecated
    private static <T> String checkNull(T value) {
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    /**
     * Like {@link #join(String, Object...)}, but null and empty values are skipped over.
     */
    @Deprecated
    public static <T> String joinSkip(String joinString, T... objects) {
        if (objects == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (T obj : objects) {
            String part = checkNull(obj);
            if (part.length() > 0) {
                if (buffer.length() > 0) {
                    buffer.append(joinString);
                }
                buffer.append(part);
            }
        }
        return buffer.toString();
    }

    @Deprecated
    public static <T> String appendJoin(String delimiter, Collection<T> collection) {
        return appendJoin(delimiter, collection.toArray());
    }

    /**
     * Append the <b>delimiter</b> to each string/object.
     *
     * @param delimiter
     *      the <b>delimiter</b> to append
     * @param strings
     *      the strings to join
     * @return a new string with each string followed by a <b>delimiter</b>.
     */
    @Deprecated
    public static String appendJoin(String delimiter, String... strings) {
        // The cast makes this call the Object... overload instead of recursing into itself.
        return appendJoin(delimiter, (Object[]) strings);
    }

    @Deprecated
    public static String appendJoin(String delimiter, Object... objects) {
        if (objects == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object obj: objects) {
            builder.append(emptyIfNull(obj)).append(delimiter);
        }
        return builder.toString();
    }

    /**
     * split the string into a list using the String delimiter.
     *
     * @param stringToSplit
     *      the string to split
     * @param delimiter
     *      the delimiter to split the string on. Must be non-null, non-empty
     * @return a list of strings
     */
    public static List<String> splitToList(String stringToSplit, String delimiter) {
        int splitLen = delimiter.length();
        ArrayList<String> stringList = new ArrayList<>();
        int start = 0;
        int pos = stringToSplit.indexOf(delimiter);
        if (pos < 0) {
            stringList.add(stringToSplit);
            return stringList;
        }
        while (pos >= 0) {
            stringList.add(stringToSplit.substring(start, pos));
            // Resumes the search after the whole delimiter, so matches never overlap: "aaa" split
            // on "aa" gives ["", "a"].
            start = pos + splitLen;
            pos = stringToSplit.indexOf(delimiter, start);
        }
        // The text after the last delimiter is always added, even when empty.
        stringList.add(stringToSplit.substring(start));
        return stringList;
    }

    public static String[] split(String stringToSplit, String delimiter) {
        List<String> stringList = splitToList(stringToSplit, delimiter);
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * Splits only on the platform line separator, so text using another convention comes back as
     * one line.
     */
    public static List<String> splitLinesToList(String stringToSplit) {
        return splitToList(stringToSplit, LINE_SEPARATOR);
    }

    /**
     * @deprecated Please don't use
     */
    @Deprecated
    public static String concat(String[] strings) {
        StringBuilder buffer = new StringBuilder();
        for (String string : strings) {
            buffer.append(string);
        }
        return buffer.toString();
    }

    @Deprecated
    public static String[] trim(String[] columns) {
        String[] result = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            result[i] = columns[i].trim();
        }
        return result;
    }

    @Deprecated
    public static String wrap(String prefix, List<String> strings, String suffix) {
        return wrap(prefix, strings.toArray(), suffix);
    }

    @Deprecated
    public static String wrap(String prefix, Object[] objects, String suffix) {
        StringBuilder buffer = new StringBuilder();
        for (Object object : objects) {
            buffer.append(wrap(prefix, object, suffix));
        }
        return buffer.toString();
    }

    @Deprecated
    public static String wrap(String prefix, Object value, String suffix) {
        return prefix + checkAndMarkNull(value) + suffix;
    }

    public static String quote(String quoteString, Object value) {
        // String concatenation writes a null value as "null" between the quotes.
        return quoteString + value + quoteString;
    }

    public static List<String> quote(String quoteString, Collection<String> strings) {
        List<String> quoted = new ArrayList<>();
        for (String str: strings) {
            quoted.add(quote(quoteString, str));
        }
        return quoted;
    }

    public static String quote(char quoteChar, Object value) {
        return quote(Character.toString(quoteChar), value);
    }

    @Deprecated
    public static String wrap(String prefix, Collection<String> strings, String suffix, String separator) {
        StringBuilder buffer = new StringBuilder();
        boolean notFirst = false;
        for (String string : strings) {
            if (notFirst) {
                buffer.append(separator);
            } else {
                notFirst = true;
            }
            buffer.append(prefix);
            buffer.append(string);
            buffer.append(suffix);
        }
        return buffer.toString();
    }

    @Deprecated
    public static String wrap(String prefix, Object[] objects, String suffix, String separator) {
        StringBuilder buffer = new StringBuilder();
        boolean notFirst = false;
        for (Object object : objects) {
            if (notFirst) {
                buffer.append(separator);
            } else {
                notFirst = true;
            }
            buffer.append(prefix);
            buffer.append(object);
            buffer.append(suffix);
        }
        return buffer.toString();
    }

    @Deprecated
    public static String padPrefix(char prefixChar, int length, int value) {
        char[] padding = new char[length];
        Arrays.fill(padding, prefixChar);
        String strVal = "" + value;
        return new StringBuilder().append(padding).append(value).substring(strVal.length());
    }

    @Deprecated
    public static String padPrefixOrDash(char prefixChar, int length, int value) {
        if (value != 0) {
            return padPrefix(prefixChar, length, value);
        } else {
            return "-";
        }
    }

    @Deprecated
    public static String trim(char trimCharacter, String string) {
        return rtrim(trimCharacter, ltrim(trimCharacter, string));
    }

    /**
     * Left trim all occurrences of <b>trimCharacter</b> from string.
     *
     * Reaching the first character that is not a <b>trimCharacter</b>,
     * trimming stops.
     *
     * @param trimCharacter
     *      the character to trim
     * @param string
     *      the string to trim
     * @return
     */
    @Deprecated
    public static String ltrim(char trimCharacter, String string) {
        if (string == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(string);
        // Deletes one leading char per pass, so a run of n trim chars costs n shifts of the
        // remainder.
        while (builder.length() != 0 && builder.charAt(0) == trimCharacter) {
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    /**
     * Right trim all occurrences of <b>trimCharacter</b> from string.
     *
     * Reaching the first character from right that is not a <b>trimCharacter</b>,
     * trimming stops.
     *
     * @param trimCharacter
     *      the character to trim
     * @param string
     *      the string to trim
     * @return
     */
    @Deprecated
    public static String rtrim(char trimCharacter, String string) {
        if (string == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(string);
        while (builder.length() != 0 && builder.charAt(builder.length() - 1) == trimCharacter) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Return the other value if the value is null
     * otherwise return value.
     *
     * @param value
     *      the value
     * @param other
     *      the other value to return if the first value is null.
     * @param <T>
     *      the type of the values
     * @return
     *      the first value if it is non-null otherwise the other value
     * @deprecated Please don't use
     */
    @Deprecated
    public static <T> T otherIfNull(T value, T other) {
        return value == null ? other : value;
    }

    /**
     * Return empty string if the value is null, otherwise
     * toString().
     *
     */
    @Deprecated
    public static String emptyIfNull(Object value) {
        return value == null ? "" : value.toString();
    }

    @Deprecated
    public static String emptyIfNull(String value) {
        return otherIfNull(value, "");
    }

    /**
     * Returns the same string, but with its first character in upper case.
     * If the string is null or empty it will be returned.
     */
    public static String firstToUpperCase(String s) {
        // Only the first UTF-16 char is changed; toUpperCase uses the default locale, so results
        // can differ by platform locale.
        return s == null || s.isEmpty() ? s : s.substring(0,1).toUpperCase() + s.substring(1);
    }

    /**
     * Returns the same string, but with its first character in lower case.
     * If the string is null or empty it will be returned.
     */
    public static String firstToLowerCase(String s) {
        return s == null || s.isEmpty() ? s : s.substring(0,1).toLowerCase() + s.substring(1);
    }

    /**
     * Escape a string
     */
    public static String escape(String aValue) {
        if (aValue == null) {
            return null;
        }
        StringBuilder resultBuf = new StringBuilder();
        for (char ch : aValue.toCharArray()) {
            resultBuf.append(escape(ch));
        }

        return resultBuf.toString();
    }

    /**
     * Escape a single character
     */
    public static String escape(char c) {

        // Output uses Java-style backslash escapes, so escape(String) on "a\nb" yields the five
        // characters a, \, n, b plus nothing else, and a backslash doubles.
        switch (c) {

            case '\b':
                return "\\b";
            case '\t':
                return "\\t";
            case '\n':
                return "\\n";
            case '\f':
                return "\\f";
            case '\r':
                return "\\r";
            case '\'':
                return "\\\'";
            case '\"':
                return "\\\"";
            case '\\':
                return "\\\\";

            default:
                if (c < 128) {
                    return "" + c;
                } else {
                    return unicode(c);
                }
        }
    }

    /**
     * Return the Unicode value of a char
     *
     * @param c
     * @return
     */
    public static String unicode(char c) {
        StringBuilder code = new StringBuilder();
        code.append("\\u");
        String hex = Integer.toHexString(c);
        code.append("0000".substring(hex.length()));
        code.append(hex);
        return code.toString();
    }

    public static String asPath(String reference) {
        // Replaces every dot, e.g. "a.b.C" becomes "a/b/C"; a null reference throws.
        return reference.replace('.','/');
    }

    /**
     * Return a copy of lines, each non-blank line prefixed by indent
     */
    @Deprecated
    public static Collection<String> indent(String indent, Collection<String> lines) {
        List<String> indented = new ArrayList<>();
        for (String line: lines) {
            indented.add(indentLine(indent, line));
        }
        return indented;
    }

    /**
     * Prefix the line with indent unless it is blank.
     */
    @Deprecated
    private static String indentLine(String indent, String line) {
        // Blank lines, including whitespace-only ones, are returned unchanged so no trailing
        // indent is added.
        return line.trim().length() > 0 ? indent + line : line;
    }

    /**
     * Return a copy of lines, each non-blank line prefixed by indent
     */
    @Deprecated
    public static String[] indent(String indent, String... lines) {
        String[] indented = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            indented[i] = indentLine(indent, lines[i]);
        }
        return indented;
    }

    @Deprecated
    public static Collection<String> indent(int numSpaces, Collection<String> lines) {
        return indent(createIndent(numSpaces), lines);
    }

    /**
     * Return a copy of lines, each non-blank line prefixed by numSpaces.
     * @param numSpaces
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String[] indent(int numSpaces, String... lines) {
        return indent(createIndent(numSpaces), lines);
    }

    /**
     *
     * @param numSpaces
     * @param multiLineText
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String indentText(int numSpaces, String multiLineText) {
        // Round-trips through LINE_SEPARATOR, so a text using other line endings is indented as a
        // single line.
        return (joinLines(indent(numSpaces, splitLinesToList(multiLineText))));
    }

    @Deprecated
    private static String createIndent(int numSpaces) {
        // A negative numSpaces makes the array allocation throw NegativeArraySizeException.
        char[] spaces = new char[numSpaces];
        Arrays.fill(spaces, ' ');
        return new String(spaces);
    }

    /**
     * Lines joined by newline.
     *
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String joinLines(String... lines) {
        return join(LINE_SEPARATOR, lines);
    }

    /**
     * Lines joined by newline.
     *
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String joinLines(Collection<String> lines) {
        return join(LINE_SEPARATOR, lines);
    }

    /**
     * Strings joined by newline, skipping over nulls and empty strings.
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String joinSkipLines(String... lines) {
        return joinSkip(LINE_SEPARATOR, lines);
    }

    /**
     * Strings joined by newline, skipping over nulls and empty strings.
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String joinSkipLines(Collection<String> lines) {
        return joinSkip(LINE_SEPARATOR, lines.toArray(new String[lines.size()]));
    }

    /**
     * Append each string with a newline.
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String appendJoinLines(String... lines) {
        return appendJoin(LINE_SEPARATOR, lines);
    }

    /**
     * Append each string with a newline.
     * @param lines
     * @return
     * @deprecated Please don't use
     */
    @Deprecated
    public static String appendJoinLines(Collection<String> lines) {
        return appendJoin(LINE_SEPARATOR, lines);
    }


    @Deprecated
    public static String wrapLines(String prefix, List<String> strings) {
        return wrap(prefix, strings, LINE_SEPARATOR);
    }

    @Deprecated
    public static String wrapLines(String prefix, Object... objects) {
        return wrap(prefix, objects, LINE_SEPARATOR);
    }

    @Deprecated
    public static String wrapLines(String prefix, String... objects) {
        return wrap(prefix, objects, LINE_SEPARATOR);
    }

    @Deprecated
    public static Collection<String> prefixLines(String prefix, Collection<String> lines) {
        List<String> result = new ArrayList<>();
        for (String line: lines) {
            result.add(prefix + line);
        }
        return result;
    }

    @Deprecated
    public static Collection<String> prefixLines(String prefix, String... lines) {
        return prefixLines(prefix, Arrays.asList(lines));
    }

    /**
     * Trim off the prefix from the front of string.
     * If the string does not start with prefix, return the original string.
     *
     * @param string
     * @param prefix
     * @return
     */
    public static String withoutPrefix(String string, String prefix) {
        // Removes one occurrence only; an empty prefix always matches and the string is returned
        // as is.
        return (string.startsWith(prefix) ? string.substring(prefix.length()) : string);
    }

    /**
     * Trim off the suffix from the end of string.
     * If the string does not end with suffix, return the original string.
     *
     * @param string
     * @param suffix
     * @return
     */
    public static String withoutSuffix(String string, String suffix) {
        // An empty suffix always matches and removes nothing.
        return (string.endsWith(suffix) ? string.substring(0, string.length() - suffix.length()) : string);
    }

}
