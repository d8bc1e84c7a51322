package net.dradarex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.dradarex.util.Options.Option;

import org.junit.jupiter.api.Test;

class OptionsTest {

    @Test
    void someHoldsItsValue() {
        Option<String> some = Options.some("v");
        assertTrue(some.isDefined());
        assertFalse(some.isEmpty());
        assertEquals("v", some.getValue());
        assertEquals("v", some.orElse("other"));
        assertEquals(Optional.of("v"), some.asOptional());
    }

    @Test
    void noneHoldsNothingAndGetValueThrows() {
        Option<String> none = Options.none();
        assertFalse(none.isDefined());
        assertTrue(none.isEmpty());
        assertThrows(IllegalStateException.class, none::getValue);
        assertEquals("other", none.orElse("other"));
        assertEquals(Optional.empty(), none.asOptional());
    }
}
