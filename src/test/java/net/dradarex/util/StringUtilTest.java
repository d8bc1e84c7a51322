/*
 * Pins down StringUtil's text helpers: dotted names become slash paths, prefix and suffix removal
 * leaves non-matching input unchanged, lines are joined and split on the platform line separator,
 * lines are indented, and the first character's case is changed.
 */
package net.dradarex.util;

import static net.dradarex.util.StringUtil.LINE_SEPARATOR;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class StringUtilTest {

    @Test
    void pathsPrefixesAndSuffixes() {
        assertEquals("net/pellenor/X", StringUtil.asPath("net.pellenor.X"));
        assertEquals("pellenor/X", StringUtil.withoutPrefix("net/pellenor/X", "net/"));
        // The prefix "org/" does not match, so the input comes back unchanged.
        assertEquals("net/X", StringUtil.withoutPrefix("net/X", "org/"));
        assertEquals("X", StringUtil.withoutSuffix("X.java", ".java"));
        assertEquals("X.java", StringUtil.withoutSuffix("X.java", ".xml"));
    }

    @Test
    void linesAreJoinedAndSplitOnTheLineSeparator() {
        String text = StringUtil.joinLines("a", "", "b");
        assertEquals("a" + LINE_SEPARATOR + LINE_SEPARATOR + "b", text);
        assertEquals(List.of("a", "", "b"), StringUtil.splitLinesToList(text));
        // A trailing separator keeps its empty last item: "a,,b," gives four entries, not the
        // three String.split would give.
        assertEquals(List.of("a", "", "b", ""), StringUtil.splitToList("a,,b,", ","));
        assertEquals(List.of("abc"), StringUtil.splitToList("abc", ","));
        // Empty and blank lines get no prefix: "" stays "" and " " stays " ", while "x" becomes "
        // x".
        assertArrayEquals(new String[] {"  x", "", " "}, StringUtil.indent("  ", "x", "", " "));
    }

    @Test
    void firstCharacterCase() {
        assertEquals("Name", StringUtil.firstToUpperCase("name"));
        assertEquals("name", StringUtil.firstToLowerCase("Name"));
        assertEquals("", StringUtil.firstToUpperCase(""));
        // Empty and null input come back unchanged rather than throwing.
        assertNull(StringUtil.firstToLowerCase(null));
    }
}
