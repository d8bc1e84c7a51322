/*
 * Checks that TemplateResourcePool loads a StringTemplate group from the classpath and renders it
 * through TemplateHelper, that template arguments are bound by name, and that the pool does not
 * hand out a resource again while it is taken.
 */
package net.pellenor.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.stringtemplate.v4.STGroupString;

class TemplateResourcePoolTest {

    /**
     * A classpath resource path, not a file system path.
     */
    private static final String GROUP = "net/pellenor/template/Greeting.stg";

    @Test
    void rendersAGroupFromTheClasspathWithThePoolsRenderers() {
        TemplateResource resource = new TemplateResourcePool().getTemplate(GROUP);
        List<String> errors = new ArrayList<>();
        Map<String, Object> model = Map.of("name", "world",
                "items", List.of(Map.of("label", "a"), Map.of("label", "b")));

        String out = TemplateHelper.renderTemplate(model, resource.getStGroup(), errors);
        // Rendering problems are collected in the errors list instead of being thrown, so an empty
        // list means the template ran cleanly.
        assertEquals(List.of(), errors);
        // The model holds lowercase "world", so "WORLD" shows that the group loaded by the pool
        // changed how the value is rendered.
        assertEquals("Hello WORLD: a, b", out);
    }

    @Test
    void declaredArgumentsGetTheModelValuesOfTheirNames() {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("a", "1");
        model.put("b", "2");
        List<String> errors = new ArrayList<>();
        // The template declares (b, a) while the map holds a, b in that order; if values were
        // bound by position the output would be "a=2 b=1", so "a=1 b=2" shows that each argument
        // takes the model value with its name.
        assertEquals("a=1 b=2", TemplateHelper.renderTemplate(model, new STGroupString("base(b, a) ::= \"a=<a> b=<b>\""), errors));
        assertEquals(List.of(), errors);
    }

    @Test
    void aTakenResourceIsNotHandedOutAgainUntilReleased() {
        TemplateResourcePool pool = new TemplateResourcePool();
        TemplateResource first = pool.getTemplate(GROUP);
        TemplateResource second = pool.getTemplate(GROUP);
        // first is still taken, so the pool gives out a different instance for the same group.
        assertNotSame(first, second);
        second.release();
        // After release, the same instance is handed out again instead of a new one being loaded.
        assertSame(second, pool.getTemplate(GROUP));
    }
}
