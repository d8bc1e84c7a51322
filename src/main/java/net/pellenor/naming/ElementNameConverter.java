/*
 * Converts a free-form element name into dashed, spaced, Pascal, camel or underscore form by
 * chaining NameConverter steps. Each step rewrites the name in place and returns the converter.
 * The order of steps differs per style, and where a style sets a separator it must be set first,
 * because later steps read it.
 */
package net.pellenor.naming;

public class ElementNameConverter {

    public static String getDashed(String name) {
        // Example: "MyElement name" becomes "MyElement-name" after the whitespace step, then
        // "my-element-name" after the camel-case split. The merge step collapses doubled dashes,
        // such as "my--name" produced from "my-Name".
        return new NameConverter(name)
                .setSeparator('-')
                .replaceWhitespace()
                .replaceCharacter('_')
                .replaceCamelCaseWithSeparator()
                .filterAlphaNumericCharacters()
                .mergeDuplicateSeparators()
                .toString();
    }

    public static String getSpaced(String name) {
        return new NameConverter(name)
                .setSeparator(' ')
                .replaceCharacter('-')
                .replaceCharacter('_')
                .replaceCamelCaseWithSeparator()
                .mergeDuplicateSeparators()
                .toString();
    }

    public static String getPascalCase(String name) {
        // No separator is set, so the default underscore joins words until
        // replaceSeparatorWithCamelCase removes them. Filtering runs before the camel split here.
        return new NameConverter(name)
                .replaceWhitespace()
                .replaceCharacter('-')
                .replaceCharacter('_')
                .filterAlphaNumericCharacters()
                .replaceCamelCaseWithSeparator()
                .replaceSeparatorWithCamelCase()
                .firstToUpperCase()
                .toString();
    }

    public static String getCamelCase(String name) {
        // Example: "MyElement" becomes "my_element", then "myElement". The first letter stays
        // lower because replaceSeparatorWithCamelCase lowercases every character that is not a
        // separator.
        return new NameConverter(name)
                .replaceWhitespace()
                .replaceCharacter('-')
                .replaceCharacter('_')
                .filterAlphaNumericCharacters()
                .replaceCamelCaseWithSeparator()
                .replaceSeparatorWithCamelCase()
                .toString();
    }

    public static String getUnderscoreCase(String name) {
        // Unlike the dashed form, this one has no merge step, so "a__b" keeps both underscores.
        return new NameConverter(name)
                .setSeparator('_')
                .replaceWhitespace()
                .replaceCharacter('-')
                .replaceCamelCaseWithSeparator()
                .filterAlphaNumericCharacters()
                .toString();
    }
}
