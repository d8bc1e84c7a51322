/*
 * Reads XML elements into composite objects and checks the results. Each Input pairs a DOM root
 * element with the composite class to build and a source name, and readComposites maps a whole
 * list of them in one call. Later inputs may refer to objects from earlier ones, and references
 * resolve by plain name or by a "::" qualified path. The tests cover values given as attributes or
 * as child text, lists of nested objects with back-references to their parents, reference
 * resolution, and the error raised for a name that matches nothing.
 */
package net.pellenor.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ComponentDependencyComposite;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.elements.FieldComposite;
import net.pellenor.mapping.TreeToCompositeMappingContext.Input;
import net.pellenor.projection.CompositeProjection;

class TreeToCompositeMappingContextTest {

    /**
     * One component gets its name from an attribute and the other from a child element, and the
     * nested dependency names "billing" before that component appears, so references must be
     * resolved after the whole document has been read.
     */
    private static final String APP = "<application name='shop'><shortName>sh</shortName>"
        + "<component name='orders'><componentDependency name='toBilling'><dependsOn>billing</dependsOn></componentDependency></component>"
        + "<component><name>billing</name></component></application>";
    /**
     * The "component" child holds the name of a component declared in another input, so it is a
     * reference rather than a nested object.
     */
    private static final String ORDER = "<dataElement name='Order'><component>orders</component>"
        + "<field name='id'/><field><name>total</name></field></dataElement>";

    private final TreeToCompositeMappingContext mapping = new TreeToCompositeMappingContext();

    @Test
    void readsAttributesChildTextListsAndNestedObjects() {
        List<Object> read = read(input(APP, ApplicationComposite.class), input(ORDER, DataElementComposite.class));
        ApplicationComposite app = (ApplicationComposite) read.get(0);
        assertEquals("shop", app.getName());
        assertEquals("sh", app.getShortName());
        assertEquals(List.of("orders", "billing"), names(app.getComponents()));
        ComponentComposite orders = app.getComponents().get(0);
        // Nested objects are given a back-reference to the object that contains them.
        assertSame(app, orders.getApplication());
        DataElementComposite order = (DataElementComposite) read.get(1);
        assertEquals(List.of("id", "total"), names(order.getFields()));
        for (FieldComposite field : order.getFields()) {
            assertSame(order, field.getDataElement());
        }
    }

    @Test
    void resolvesReferencesByNameAndByDataRefText() {
        List<Object> read = read(input(APP, ApplicationComposite.class), input(ORDER, DataElementComposite.class),
            input("<componentDependency name='dep'><component>shop::orders</component><dependsOn>billing</dependsOn></componentDependency>",
                ComponentDependencyComposite.class));
        ApplicationComposite app = (ApplicationComposite) read.get(0);
        ComponentComposite orders = app.getComponents().get(0);
        ComponentComposite billing = app.getComponents().get(1);
        assertSame(orders, ((DataElementComposite) read.get(1)).getComponent());
        ComponentDependencyComposite nested = orders.getComponentDependencys().get(0);
        assertSame(billing, nested.getDependsOn());
        ComponentDependencyComposite topLevel = (ComponentDependencyComposite) read.get(2);
        assertSame(billing, topLevel.getDependsOn());
        // The dependency's data reference is named by joining application, component and
        // dependency with "::".
        assertEquals("shop::orders::dep", topLevel.getDataRef().getName());
    }

    @Test
    void failsOnUnresolvedReferenceNamingSourceAndText() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> read(input("<dataElement name='X'><component>nowhere</component></dataElement>", DataElementComposite.class)));
        // The message has to quote the unresolved text and name the input's source, here
        // "model/X.xml", built by input().
        assertTrue(e.getMessage().contains("'nowhere'") && e.getMessage().contains("model/X.xml"), e.getMessage());
    }

    private List<Object> read(Input... inputs) {
        // Every input goes into one readComposites call so that references can cross inputs; the
        // second argument is passed as null.
        return mapping.readComposites(List.of(inputs), null);
    }

    private static Input input(String xml, Class<?> type) {
        // The regex keeps only the first name attribute value, so ORDER gives "model/Order.xml"
        // and APP gives "model/shop.xml".
        String source = "model/" + xml.replaceAll("(?s).*?name='(\\w+)'.*", "$1") + ".xml";
        return new Input(parse(xml), type, source);
    }

    private static Element parse(String xml) {
        try {
            // Parses the XML as UTF-8 bytes and returns the root element, which readComposites
            // receives through the Input.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            // Parser failures become unchecked so that the helper can be called inside field
            // initialisers and lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static List<String> names(List<? extends CompositeProjection> composites) {
        // Turns composites into their names so that the order of lists can be compared as plain
        // strings.
        return composites.stream().map(CompositeProjection::getName).collect(Collectors.toList());
    }
}
