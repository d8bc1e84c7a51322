/*
 * Mutable builder that holds a name and a separator and rewrites the name one step per call, with
 * each step returning this so calls chain. Every step reads the current separator, so setSeparator
 * must come before the steps that insert, match or keep it; the default separator is an
 * underscore. toString yields the current name.
 */
package net.pellenor.naming;

import net.dradarex.util.StringUtil;

public class NameConverter {

    private String name;
    private char separator = '_';

    public NameConverter(String name) {
        this.name = name;
    }

    /**
     * Inserts the separator before each uppercase letter except one at index 0, and lowercases
     * that letter. Everything else is lowercased, so "HTMLParser" becomes "h_t_m_l_parser". A
     * capital right after an existing separator still gets another one, which doubles the
     * separator.
     */
    public NameConverter replaceCamelCaseWithSeparator() {
        StringBuilder result = new StringBuilder("");

        boolean isFirstChar = true;
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) && Character.isUpperCase(c) && !isFirstChar) {
                result.append(separator);
                result.append(Character.toLowerCase(c));

            } else if (Character.isLetterOrDigit(c) && Character.isLowerCase(c)) {
                result.append(c);
            } else {
                result.append(Character.toLowerCase(c));
            }

            isFirstChar = false;
        }

        name = result.toString();
        return this;
    }

    /**
     * Like replaceCamelCaseWithSeparator, but keeps the capital after the separator: "MyName"
     * becomes "my_Name", because the first character falls to the lowercasing branch.
     */
    public NameConverter splitOnCamelCase() {
        StringBuilder result = new StringBuilder("");

        boolean isFirstChar = true;
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) && Character.isUpperCase(c) && !isFirstChar) {
                result.append(separator);
                result.append(c);

            } else if (Character.isLetterOrDigit(c) && Character.isLowerCase(c)) {
                result.append(c);
            } else {
                result.append(Character.toLowerCase(c));
            }

            isFirstChar = false;
        }

        name = result.toString();
        return this;
    }

    public NameConverter replaceSeparatorWithCamelCase() {
        StringBuilder result = new StringBuilder("");

        char[] chars = name.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == separator) {
                // Skips the whole run of separators. The outer i++ then steps past the character
                // appended below, so "my__element" becomes "myElement", and a leading separator
                // capitalises the first letter.
                for (; i < chars.length && chars[i] == separator; i++) ;
                // trailing separators are dropped
                if (i < chars.length) {
                    result.append(Character.toUpperCase(chars[i]));
                }
            } else {
                result.append(Character.toLowerCase(chars[i]));
            }

        }

        name = result.toString();
        return this;
    }

    public NameConverter replaceCharacter(char toReplace) {
        name = name.replace(toReplace, separator);
        return this;
    }

    public NameConverter replaceWhitespace() {
        // Collapses each run of whitespace into a single separator.
        name = name.replaceAll("\\s+", String.valueOf(separator));
        return this;
    }

    public NameConverter filterAlphaNumericCharacters() {
        // \p{Alnum} matches only ASCII letters and digits here, so accented letters and
        // punctuation are removed while the separator is kept.
        name = name.replaceAll("[^\\p{Alnum}\\" + separator + "]+", "");
        return this;
    }

    public NameConverter allUpperCase() {
        name = name.toUpperCase();
        return this;
    }

    public NameConverter allLowerCase() {
        name = name.toLowerCase();
        return this;
    }

    public NameConverter firstToUpperCase() {
        name = StringUtil.firstToUpperCase(name);
        return this;
    }

    public NameConverter firstToLowerCase() {
        name = StringUtil.firstToLowerCase(name);
        return this;
    }

    public NameConverter mergeDuplicateSeparators() {
        // Builds a regex such as "-{2,}" from the separator and replaces each run of two or more
        // separators with one.
        name = name.replaceAll(separator + "{2,}", separator + "");
        return this;
    }

    public NameConverter setSeparator(char separator) {
        this.separator = separator;
        return this;
    }

    @Override
    public String toString() {
        return name;
    }


}
