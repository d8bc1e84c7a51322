/*
 * Checks how GlobPattern.compilePattern turns a glob into a regex: * matches any run, even an
 * empty one, ? exactly one character, every other character is literal, and the whole name must
 * match.
 */
package net.pellenor.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GlobPatternTest {

    private static boolean matches(String glob, String name) {
        return GlobPattern.compilePattern(glob).matcher(name).matches();
    }

    @Test
    void starMatchesAnyRunAndQuestionMarkExactlyOneCharacter() {
        assertTrue(matches("net.*Mapping", "net.a.bMapping"));
        assertTrue(matches("net.*Mapping", "net.Mapping"));
        assertTrue(matches("a?c", "abc"));
        assertFalse(matches("a?c", "ac"));
        assertFalse(matches("a?c", "abbc"));
    }

    @Test
    void otherCharactersAreLiteralAndTheWholeNameMustMatch() {
        assertFalse(matches("a.b", "axb"));
        // Regex metacharacters, and even a literal \E that would end a \Q quote, must still match
        // only themselves.
        assertTrue(matches("x(1)+[y]$^{2}|\\E\\", "x(1)+[y]$^{2}|\\E\\"));
        assertFalse(matches("x+", "xx"));
        assertFalse(matches("Order", "MyOrder"));
        assertFalse(matches("*Order", "Orders"));
    }
}
