package net.pellenor.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateResourcePoolTest {

    private static final String GROUP = "net/pellenor/template/Greeting.stg";

    @Test
    void rendersAGroupFromTheClasspathWithThePoolsRenderers() {
        TemplateResource resource = new TemplateResourcePool().getTemplate(GROUP);
        List<String> errors = new ArrayList<>();
        Map<String, Object> model = Map.of("name", "world",
                "items", List.of(Map.of("label", "a"), Map.of("label", "b")));

        String out = TemplateHelper.renderTemplate(model, resource.getStGroup(), errors);
        assertEquals(List.of(), errors);
        assertEquals("Hello WORLD: a, b", out);
    }

    @Test
    void aTakenResourceIsNotHandedOutAgainUntilReleased() {
        TemplateResourcePool pool = new TemplateResourcePool();
        TemplateResource first = pool.getTemplate(GROUP);
        TemplateResource second = pool.getTemplate(GROUP);
        assertNotSame(first, second);
        second.release();
        assertSame(second, pool.getTemplate(GROUP));
    }
}
