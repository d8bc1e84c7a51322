/*
 * Runs one full expansion in setup over a test model and the helpers.xml resource, during which
 * CaptureStep records each expansion context under the name of its source's data reference. Some
 * tests map a captured context with HelpersMapping.xml through a ModelBuilderFactory with helpers
 * added and check the values. Others call helper classes directly on captured contexts and the
 * shared registry: the value type template store, directory finders, layer contexts, layer and
 * technology filters, condition mappers and the option file reader. All tests need expand to have
 * run and share its configuration and registry, and some tests change that shared state.
 */
package net.pellenor.expansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

import net.pellenor.common.logging.LoggingAspect;
import net.pellenor.common.logging.LoggingFactory;
import net.pellenor.common.logging.NsxLoggerAspect;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.elements.DataProjectionComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.elements.ValueFieldComposite;
import net.pellenor.elements.ValueFieldTypeComposite;
import net.pellenor.expander.AdditionalExpansionStepImplementation;
import net.pellenor.expander.ApplicationDirectoryFinder;
import net.pellenor.expander.ClassBuilder;
import net.pellenor.expander.ComponentDirectoryFinder;
import net.pellenor.expander.IsApplicableMapper;
import net.pellenor.expander.LayerContext;
import net.pellenor.expander.LayerContextBuilder;
import net.pellenor.expander.LayerImplementationConditionMapper;
import net.pellenor.expander.orchestration.LayerTechnologyFilter;
import net.pellenor.expander.valueType.ValueTypeTemplateStore;
import net.pellenor.expansion.config.ExpansionOptionDescription;
import net.pellenor.expansion.config.ExpansionOptionEnumeration;
import net.pellenor.expansion.config.ExpansionOptionFileReader;
import net.pellenor.expansion.mapping.ConfigObjectMapper;
import net.pellenor.expansion.mapping.MappingFactory;
import net.pellenor.expansion.mapping.ModelBuilderFactory;
import net.pellenor.expansion.runner.ExpansionConfigurationException;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.mapping.TreeToCompositeMappingContext;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.LayerImplementationComposite;
import net.pellenor.settings.TechnologyComposite;
import net.pellenor.sys.Context;
import net.pellenor.sys.ParameterContext;

/** The helpers on the contexts a step gets when helpers/model is expanded; HelpersMapping.xml calls them as mappings do. */
class ExpansionHelpersTest {
    /**
     * Class-path folder of the test resources; file() resolves names under it.
     */
    static final String ROOT = "net/pellenor/helpers/";
    static final String ORDERS = "shop::orders";
    /**
     * Keyed by data reference name, e.g. "shop::orders"; a later context with the same name
     * replaces the earlier one.
     */
    static final Map<String, CompositeExpansionContext<?>> CONTEXTS = new ConcurrentHashMap<>();
    static ExpansionConfigurationComposite configuration;
    static DataRegistryComposite registry;
    static File root;
    static File out;

    /**
     * Records every context it runs on, so tests can inspect them after the expansion has
     * finished.
     */
    public static class CaptureStep implements AdditionalExpansionStepImplementation<CompositeExpansionContext<?>> {
        @Override
        public void run(CompositeExpansionContext<?> context) {
            CONTEXTS.put(context.getExpansionSource().getDataRef().getName(), context);
        }
    }

    /**
     * Logging factory whose aspects get X appended to the name, so a logger for class C is
     * declared as CX.
     */
    public static class Factory implements LoggingFactory {
        @Override
        public LoggingAspect createAspect(String name) {
            return new NsxLoggerAspect(name + "X");
        }
    }

    @BeforeAll
    static void expand(@TempDir Path temp) throws Exception {
        // The URL of net/pellenor/helpers/ is climbed three levels to the class-path root, so
        // file() can put ROOT back in front.
        root = new File(ExpansionHelpersTest.class.getResource("/" + ROOT).toURI().resolve("../../.."));
        out = temp.toFile();
        // The configuration is built from the model folder, with out as the expansion target and
        // all four lists empty.
        configuration = ExpansionMain.createExpansionConfiguration(file("model"), out, List.of(), List.of(), List.of(), List.of());
        registry = configuration.getDataRegistry();
        ExpansionResourceTree tree = new ExpansionResourceXmlReader().importFromFile(new FileInputStream(file("helpers.xml")));
        // Data resources are loaded into the configuration's registry first; toComposite below is
        // then given that same registry.
        for (DataResourceTree data : tree.getDataResources()) {
            new DataResourceLoader(registry, new TreeToCompositeMappingContext()).load(data, root);
        }
        configuration.getExpansionSettings().getExpansionResources()
            .add(new TreeToCompositeMappingContext().toComposite(tree, ExpansionResourceComposite.class, "helpers.xml", registry));
        // The full run must succeed, since every later test reads the contexts it captured.
        assertFalse(new FullCompositeExpansionRunner().expand(ParameterContext.withContext(Context.emptyContext(), configuration)).isError());
    }

    static File file(String path) {
        return new File(root, ROOT + path);
    }

    @SuppressWarnings("unchecked")
    static <C extends CompositeExpansionContext<?>> C context(String name) {
        // Fails with the name as message when no context was captured under it, instead of a later
        // NullPointerException.
        return (C) Objects.requireNonNull(CONTEXTS.get(name), name);
    }

    /** A value of the element's group in HelpersMapping.xml (e.g. "component"), mapped on its context's model. */
    @SuppressWarnings("unchecked")
    static Object get(String name, String key) {
        ModelBuilderFactory sources = new ModelBuilderFactory();
        sources.addHelpers();
        // The class name of the context's data reference picks the group in the model, e.g.
        // Component for a component context.
        String group = context(name).getExpansionSource().getDataRef().getClassName();
        Map<String, Object> model = new ConfigObjectMapper(new MappingFactory().getMapping(ROOT + "HelpersMapping.xml"))
            .map(sources.forExpansionContext(context(name)));
        // Only the first character is lowered, so Component gives the key component and
        // ApplicationInstance would give applicationInstance.
        return ((Map<String, Object>) model.get(group.substring(0, 1).toLowerCase() + group.substring(1))).get(key);
    }

    /**
     * Parses an XML snippet and turns its root element into one composite of the given type,
     * resolving references against the given registry; the tests use root tags such as e, v and a,
     * and the type comes from the argument.
     */
    static <T> T read(String xml, Class<T> type, DataRegistryComposite registry) throws Exception {
        return type.cast(new TreeToCompositeMappingContext().readComposites(List.of(new TreeToCompositeMappingContext.Input(
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement(),
            type, "test")), registry).get(0));
    }

    static ComponentExpansionContext component(String name) {
        return context("shop::" + name);
    }

    /**
     * get() throws when no composite of that type has the name.
     */
    static <C extends CompositeProjection> C named(Class<C> type, String name) {
        return registry.getComposites(type).stream().filter(c -> c.getName().equals(name)).findFirst().get();
    }

    static LayerTypeComposite layer(String name) {
        return named(LayerTypeComposite.class, name);
    }

    @Test
    void classBuilderAndJavaClassName() {
        // Pairs of helper key and expected qualified name, read two at a time by the loop.
        String[] expected = {"order", "com.example.orders.Order", "details", "com.example.orders.OrderDetails",
            "finder", "com.example.orders.OrderFindByNumber", "projection", "com.example.orders.OrderInfo", "task", "com.example.task.Ship",
            "flow", "com.example.flow.OrderFlow", "service", "com.example.service.Billing", "valueFieldType", "java.math.BigDecimal",
            "javaClassName", "a.b.C"};
        // Each pair's key is also the failure message, so a wrong helper is named.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], get(ORDERS, expected[i]), expected[i]);
        }
    }

    /**
     * The declaration text names the class passed to getLogger, which shows the class the aspect
     * was made for.
     */
    static void assertLogger(String className, Object aspect) {
        assertEquals("private static final Logger logger = LoggerFactory.getLogger(" + className + ".class);",
            ((LoggingAspect) aspect).getVariableDeclarations());
    }

    @Test
    void elementExpanderHelpersNameTheLoggerAfterTheClass() {
        // Element expanders name the logger after the generated class, e.g. OrderDaoImpl for Order
        // and ShipImpl for task Ship.
        assertLogger("OrderDaoImpl", get(ORDERS, "orderAspect"));
        assertLogger("ShipImpl", get(ORDERS, "taskAspect"));
        assertLogger("OrderFlowImpl", get(ORDERS, "flowAspect"));
        assertLogger("BillingImpl", get(ORDERS, "serviceAspect"));
    }

    @Test
    void taskElementExpanderHelper() {
        assertEquals("com.example.Bridge", get(ORDERS, "bridge"));
        // A task with no bridge gives the empty string, not null.
        assertEquals("", get(ORDERS, "noBridge"));
        DataElementComposite user = (DataElementComposite) get(ORDERS, "synthetic");
        // The synthetic element is built by the helper and still gets a qualified name, a.b.User,
        // through ClassBuilder.
        assertEquals("a.b.User", new ClassBuilder().from(user).getQualifiedName());
        // The synthetic element's projections come in order: details, then info.
        assertEquals(List.of("details", "info"), user.getDataProjections().stream().map(DataProjectionComposite::getName).collect(Collectors.toList()));
    }

    @Test
    void loggingAspectsFollowTheProgramsLoggingOptions() {
        // Aspects for shop and its elements come from Factory, so class C is declared as CX; quiet
        // uses the noLogger template and plain keeps the name C.
        assertLogger("CX", get("shop", "aspect"));
        assertLogger("CX", get(ORDERS + "::Order", "aspect"));
        assertEquals("noLogger", ((LoggingAspect) get("quiet", "aspect")).getTemplateName());
        assertLogger("C", get("plain", "aspect"));
    }

    @Test
    void valueTypeTemplateStoreHasTheTemplatesOfTheComponentAndItsDependencies() throws Exception {
        ComponentExpansionContext orders = component("orders");
        ValueTypeTemplateStore store = orders.getValueTypeTemplateStore();
        ValueFieldTypeComposite money = component("base").getComponentComposite().getValueFieldTypes().get(0);
        List<ValueFieldTypeComposite> own = orders.getComponentComposite().getValueFieldTypes();
        // The store knows the Money type of the base dependency and the component's first own
        // type, but not the second own type.
        assertTrue(store.hasTemplate(money) && store.hasTemplate(own.get(0)) && !store.hasTemplate(own.get(1)));
        assertEquals(true, get(ORDERS + "::Rate", "hasTemplate"));
        // The store is built once per context and then reused.
        assertSame(store, orders.getValueTypeTemplateStore());
        DataRegistryComposite model = new DataRegistryComposite();
        // A registry holding only the field and Money lets the snippet's total and Money
        // references resolve.
        model.addComposites(List.of(orders.getComponentComposite().getDataElements().get(0).getFields().get(0), money));
        ValueFieldComposite total = read("<v field='total' valueFieldType='Money'/>", ValueFieldComposite.class, model);
        // The rendered id is component, element and field, lowered and joined by dots:
        // orders.order.total.
        assertEquals("<input id=\"orders.order.total\"/>", store.getTemplate(money).renderEditField(total));
        // base has no dependency on orders, so asking base's store about an orders type throws,
        // with advice on the dependency to add.
        Exception e = assertThrows(ExpansionException.class, () -> component("base").getValueTypeTemplateStore().hasTemplate(own.get(0)));
        assertTrue(e.getMessage().contains("Add a componentDependency on shop::orders to shop::base"), e.getMessage());
    }

    @Test
    void valueTypeTemplateStoreRefusesATemplateOfNoValueFieldType() {
        // A template file whose name matches no value field type fails as soon as the store is
        // built.
        Exception e = assertThrows(ExpansionException.class, () -> component("stray").getValueTypeTemplateStore());
        assertTrue(e.getMessage().contains("Unknown.stg, which was not mapped"), e.getMessage());
    }

    @Test
    void directoryFindersTakeTheFirstExistingHarvestDirectory() throws Exception {
        ComponentExpansionContext orders = component("orders");
        ApplicationDirectoryFinder applications = new ApplicationDirectoryFinder(orders.getApplicationInstanceExpansionContext());
        ComponentDirectoryFinder components = new ComponentDirectoryFinder(orders);
        // Expansion directories lie under out: the application by its name and the component under
        // components.
        assertEquals(new File(out, "shop"), applications.getApplicationExpansionDirectory());
        assertEquals(new File(out, "components/orders"), components.getComponentExpansionDirectory());
        List<ApplicationDirectoryComposite> directories = configuration.getApplicationExpansionSettings().getApplicationDirectorys();
        // The model directory's parent is where the application's sources are looked for first.
        Exception e = assertThrows(ExpansionConfigurationException.class, applications::getApplicationSourceDirectory);
        // The message lists the directories tried after the application name, starting on a new
        // line.
        assertTrue(e.getMessage().endsWith("'shop'. Tried: \n" + new File(file("model").getParentFile(), "shop")), e.getMessage());
        Files.createDirectories(out.toPath().resolve("apps/shop"));
        // Adds a harvest directory to the shared configuration; the change stays for later tests.
        directories.add(read("<a harvestDirectory='" + out + "/apps'/>", ApplicationDirectoryComposite.class, null));
        assertEquals(new File(out, "apps/shop"), applications.getApplicationSourceDirectory());
        // The component's source directory is the one its context already holds.
        assertEquals(orders.getSourceDirectory(), components.getComponentSourceDirectory());
    }

    @Test
    void layerContextAndLayerTechnologyFilter() throws Exception {
        ComponentExpansionContext orders = component("orders");
        // The orders component's noViewLayer option excludes VIEW_LAYER while SHARED_LAYER stays
        // included.
        LayerContext parent = new LayerContextBuilder(orders).setOptions(List.of(orders.getComponentComposite().getOption("noViewLayer"))).build();
        assertTrue(!parent.isLayerIncluded(layer("VIEW_LAYER")) && parent.isLayerIncluded(layer("SHARED_LAYER")));
        // The child starts from its parent's exclusions and adds its own, so VIEW_LAYER stays out
        // and noRoot also removes ROOT.
        LayerContext child = new LayerContextBuilder(registry).setParentContext(parent)
            .setOptions(List.of(component("base").getComponentComposite().getOption("noRoot"))).build();
        assertFalse(child.isLayerIncluded(layer("VIEW_LAYER")) || child.isLayerIncluded(layer("ROOT")));

        ModuleComposite module = orders.getModule();
        ExpanderComposite expander = read("<e><layerType>SHARED_LAYER</layerType><technology>JAVA</technology></e>", ExpanderComposite.class, registry);
        // Before the module has any technologies, the JAVA expander does not apply to it.
        assertFalse(LayerTechnologyFilter.hasValidLayerAndTechnology(expander, module));
        // Gives the module every technology in the registry; this change to the shared module
        // persists for later tests.
        module.setTechnologies(registry.getComposites(TechnologyComposite.class));
        assertTrue(LayerTechnologyFilter.hasValidLayerAndTechnology(expander, module));
        // A layer type named OTHER fails even with the right technology.
        assertFalse(LayerTechnologyFilter.hasValidLayerAndTechnology(
            read("<e><layerType name='OTHER'/><technology>JAVA</technology></e>", ExpanderComposite.class, registry), module));
        module.getProgram().setTechnologies(module.getTechnologies());
        // The program is checked the same way once it has the module's technologies.
        assertTrue(LayerTechnologyFilter.hasValidLayerAndTechnology(expander, module.getProgram()));
    }

    @Test
    void layerImplementationConditionsAndTechnologyApplicability() {
        LayerImplementationComposite forOrders = named(LayerImplementationComposite.class, "forOrders");
        LayerImplementationConditionMapper mapper = new LayerImplementationConditionMapper();
        // The mapper evaluates conditions against the sources of the orders component.
        mapper.setSources(new ModelBuilderFactory().forExpansionContext(component("orders")));
        // Under orders, both the always and the forOrders conditions hold.
        assertTrue(mapper.isApplicable(named(LayerImplementationComposite.class, "always")) && mapper.isApplicable(forOrders));
        assertThrows(RuntimeException.class, () -> mapper.isApplicable(named(LayerImplementationComposite.class, "broken")));
        Map<String, Object> base = new ModelBuilderFactory().forExpansionContext(component("base"));
        mapper.setSources(base);
        // Under base, forOrders' condition is false whether read through the mapper or through
        // IsApplicableMapper directly.
        assertFalse(mapper.isApplicable(forOrders) || new IsApplicableMapper().getBooleanValue(forOrders.getCondition(), base, forOrders));
        TechnologyComposite java = named(TechnologyComposite.class, "JAVA");
        // The applicationInstance entry of base's sources is the instance JAVA is checked against.
        assertTrue(new IsApplicableMapper().isApplicable(java, (ApplicationInstanceComposite) base.get("applicationInstance")));
    }

    /**
     * Option names only, as a set, so order and duplicates do not matter.
     */
    static Set<String> names(ExpansionOptionEnumeration options) {
        return options.getOptions().stream().map(ExpansionOptionDescription::getName).collect(Collectors.toSet());
    }

    @Test
    void expansionOptionFileReaderJoinsTheDefaultsWithTheFiles() throws Exception {
        ExpansionOptionFileReader reader = new ExpansionOptionFileReader();
        // A copy of the default names, so myOption can be added for the joined check.
        Set<String> expected = new HashSet<>(names(reader.getDefault()));
        assertTrue(expected.containsAll(Set.of("dryRun", "hideAnchors")));
        // A file read alone gives just its own options, the same from a File or from a stream.
        assertEquals(Set.of("dryRun", "myOption"), names(reader.read(file("options.yaml"))));
        assertEquals(Set.of("dryRun", "myOption"), names(reader.read(new FileInputStream(file("options.yaml")))));
        expected.add("myOption");
        // Joining adds the file's options to the defaults, so the result is the default names plus
        // myOption.
        ExpansionOptionEnumeration joined = reader.joinConfigFiles(List.of(file("options.yaml")));
        assertEquals(expected, names(joined));
        assertTrue(joined.getOptions().stream().anyMatch(o -> o.getName().equals("dryRun") && o.getDescription().startsWith("When present")));
        assertThrows(IllegalArgumentException.class, () -> reader.read(file("missing.yaml")));
    }
}
