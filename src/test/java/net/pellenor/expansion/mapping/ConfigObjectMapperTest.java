/*
 * Checks ConfigObjectMapper with the mapping loaded from TestMapping.xml. One input map must give
 * a result whose keys follow the mapping's declaration order and whose values are derived from the
 * input. A second input with an empty items list must make mapping stop with a
 * PropertyMappingException that carries the assert's message.
 */
package net.pellenor.expansion.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigObjectMapperTest {

    /**
     * Built from the mapping resource for each test instance, before any test runs.
     */
    private final ConfigObjectMapper mapper =
            new ConfigObjectMapper(new MappingFactory().getMapping("net/pellenor/expansion/mapping/TestMapping.xml"));

    @Test
    void mapsEveryPropertyKindInDeclarationOrder() {
        Map<String, Object> result = mapper.map(Map.of("name", "Order", "flag", true,
                "items", new ArrayList<>(List.of("Ann", "Bob", "Cid", "Bob"))));

        // Copying the key set compares key order too, which holds only if the result map keeps the
        // order of its entries.
        assertEquals(List.of("title", "items", "shown", "kind", "included", "numbers"), List.copyOf(result.keySet()));
        assertEquals("ORDERTitle", result.get("title"));
        assertEquals(List.of(Map.of("v", "Bob", "i", 1), Map.of("v", "Ann", "i", 2)), result.get("items"));
        assertEquals(Map.of("n", "Order"), result.get("shown"));
        assertEquals("flagged", result.get("kind"));
        assertEquals(5, result.get("included"));
        assertEquals(List.of(Map.of("n", 3), Map.of("n", 4)), result.get("numbers"));
    }

    @Test
    void aFailingAssertStopsMappingWithItsMessage() {
        PropertyMappingException e = assertThrows(PropertyMappingException.class,
                () -> mapper.map(Map.of("name", "Order", "flag", true, "items", new ArrayList<>())));
        // The full message is passed as failure text, so a mismatch shows what was actually
        // thrown.
        assertTrue(e.getMessage().startsWith("items must not be empty"), e.getMessage());
    }
}
