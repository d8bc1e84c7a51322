/*
 * Tests that ExpansionMain.createExpansionConfiguration turns a directory of XML model files into
 * programs, modules, settings and an expansion goal. Each test writes its model into a JUnit
 * temporary directory and builds the configuration through one helper that always passes the same
 * target element, type and expander lists. The first test follows the resulting composites: names
 * qualified by their parents with "::", a dependency resolved to the very component it names, a
 * field pointing back to its data element, and options split into name and value. The second test
 * puts a data element in its own file and checks where it lands in its component.
 */
package net.pellenor.expansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.projection.CompositeProjection;

/** A model directory read with the prime data of target/classes. */
class ExpansionMainModelTest {

    /**
     * One application with one instance and two components, where orders depends on customers by
     * name and holds a data element Order with an isDetailsOnly option and two fields.
     */
    private static final String SHOP = "<application name='shop'><applicationInstance name='shop-dev'/>"
        + "<component name='orders'><componentDependency dependsOn='customers'/>"
        + "<dataElement name='Order'><option name='isDetailsOnly'/><field name='number'/><field name='total'/></dataElement>"
        + "</component><component name='customers'/></application>";

    @TempDir
    Path temp;

    @Test
    void readsTheModelIntoProgramsModulesAndSettings() throws Exception {
        write("model/shop.xml", SHOP);
        // A file whose root is not an application; the checks below expect one program and only
        // the modules orders and customers, so its "stray" component is not read in.
        write("model/notes/readme.xml", "<notes><component name='stray'/></notes>");
        // "dryRun" is an option without a value, while "skipPhase=x" is split at the equals sign
        // into the name skipPhase and the value x, as the settings checks show.
        ExpansionConfigurationComposite configuration = configuration(List.of("dryRun", "skipPhase=x"));

        assertEquals(1, configuration.getPrograms().size());
        ProgramComposite program = configuration.getPrograms().get(0);
        assertEquals("Application", program.getType().getName());
        ApplicationComposite shop = (ApplicationComposite) program.getProgramElement();
        assertEquals("shop", shop.getDataRef().getName());
        // Modules come in the document order of the components, not sorted by name.
        assertEquals(List.of("orders", "customers"), names(program.getModules()));
        for (ModuleComposite module : program.getModules()) {
            assertEquals("Component", module.getType().getName());
            // assertSame: every module holds the program's own technologies list, not an equal
            // copy.
            assertSame(program.getTechnologies(), module.getTechnologies());
            assertTrue(shop.getComponents().contains(module.getModuleElement()) && module.getProgram() == program);
        }
        ComponentComposite orders = shop.getComponents().get(0);
        assertEquals("shop::orders", orders.getDataRef().getName());
        // dependsOn='customers' resolves to the second component instance itself.
        assertSame(shop.getComponents().get(1), orders.getComponentDependencys().get(0).getDependsOn());
        DataElementComposite order = orders.getDataElements().get(0);
        assertEquals("shop::orders::Order", order.getDataRef().getName());
        // The field "total" points back to the very Order composite that contains it.
        assertSame(order, order.getFields().get(1).getDataElement());
        assertTrue(order.getOption("isDetailsOnly").isDefined());
        assertEquals("shop-dev", configuration.getApplicationInstance().getName());

        ExpansionSettingsComposite settings = configuration.getExpansionSettings();
        assertTrue(settings.getOption("dryRun").isDefined());
        assertEquals("x", settings.getOption("skipPhase").getValue());
        ExpansionGoalComposite goal = configuration.getExpansionGoal();
        // names flattens the three goal lists in argument order, so the expected list reads target
        // element, element type, expander, matching what the configuration helper passes.
        assertEquals(List.of("shop::orders", "DataElement", "Entity.*"), names(goal.getExpansionTargetElements(),
            goal.getExpansionTargetElementTypes(), goal.getExpansionTargetExpanders()));
    }

    @Test
    void anElementInItsOwnFileJoinsItsParentsContainerOnce() throws Exception {
        write("model/shop.xml", SHOP);
        // Role is not nested in shop.xml; it names its parent through component='orders' and sits
        // in its own file under components/orders.
        write("model/components/orders/Role.xml", "<dataElement name='Role' component='orders'><field name='code'/></dataElement>");
        ComponentComposite orders = ((ApplicationComposite) configuration(List.of()).getPrograms().get(0).getProgramElement()).getComponents().get(0);
        // Role follows the inline Order and appears only once, so reading the file adds it to the
        // component exactly one time.
        assertEquals(List.of("Order", "Role"), names(orders.getDataElements()));
        assertEquals("shop::orders::Role", orders.getDataElements().get(1).getDataRef().getName());
    }

    /**
     * Model is read from temp/model, output is aimed at temp/out, and the goal lists are fixed to
     * shop::orders, DataElement and Entity.*.
     */
    private ExpansionConfigurationComposite configuration(List<String> options) throws Exception {
        return ExpansionMain.createExpansionConfiguration(temp.resolve("model").toFile(), temp.resolve("out").toFile(), options,
            List.of("shop::orders"), List.of("DataElement"), List.of("Entity.*"));
    }

    private void write(String path, String xml) throws Exception {
        Path file = temp.resolve(path);
        // Needed for nested paths such as model/components/orders, whose directories do not yet
        // exist.
        Files.createDirectories(file.getParent());
        Files.writeString(file, xml);
    }

    @SafeVarargs
    private static List<String> names(List<? extends CompositeProjection>... lists) {
        return Stream.of(lists).flatMap(List::stream).map(CompositeProjection::getName).collect(Collectors.toList());
    }
}
