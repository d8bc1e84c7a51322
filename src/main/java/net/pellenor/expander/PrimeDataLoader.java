/*
 * Gives access to the built-in prime data composites, such as technologies, layer types, value
 * field types and libraries, held in a DataRegistryComposite. Data reaches a registry through
 * loadPrimeData, which finds the jar holding prime-data.properties, reads its
 * expansionResource.xml manifest and hands each listed data resource to a DataResourceLoader.
 * Instances wrap a registry taken from the expansion configuration or passed in directly. The
 * no-argument getInstance instead loads a fresh registry once and keeps the loader in a static
 * field until reset() is called. Lookups then scan the registry's composites of a requested class.
 */
package net.pellenor.expander;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.elements.ValueFieldTypeComposite;
import net.pellenor.expansion.DataRegistryComposite;
import net.pellenor.expansion.DataResourceLoader;
import net.pellenor.expansion.DataResourceTree;
import net.pellenor.expansion.ExpansionResourceTree;
import net.pellenor.expansion.ExpansionResourceXmlReader;
import net.pellenor.mapping.TreeToCompositeMappingContext;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.LibraryComposite;
import net.pellenor.settings.TechnologyComposite;
import net.pellenor.sys.Context;
import net.pellenor.sys.DataRef;

/**
 * This class is deprecated.
 */
@Deprecated
public class PrimeDataLoader
{
    /**
     * Filled lazily by the no-argument getInstance and reused by every later call to it; only
     * reset() clears it.
     */
    private static PrimeDataLoader instance;

    /**
     * Source of every composite returned by load and loadAll; the instance methods only read from
     * it.
     */
    private final DataRegistryComposite                    dataRegistry;
    private final TreeToCompositeMappingContext mappingContext;


    /**
     * Builds a new loader on each call, taking the registry from the ExpansionConfigurationContext
     * found in the expansion context's Context; it neither reads nor sets the static instance.
     */
    public static PrimeDataLoader getInstance(CompositeExpansionContext<?> expansionContext)
    {
        Context                         context                         = expansionContext.getContext();
        ExpansionConfigurationContext expansionConfigurationContext = context.getContext(ExpansionConfigurationContext.class)
               .getValue();
        TreeToCompositeMappingContext   mappingContext                  = TreeToCompositeMappingContext.from(context.emptyParameter());

        return new PrimeDataLoader(expansionConfigurationContext.getExpansionConfigurationComposite()
           .getDataRegistry(), mappingContext);
    }


    public static PrimeDataLoader getInstanceForTests(DataRegistryComposite dataRegistry, TreeToCompositeMappingContext mappingContext)
    {
        return new PrimeDataLoader(dataRegistry, mappingContext);
    }


    /**
     * Fills the given registry in place. The jar must be located and its manifest read before any
     * resource is loaded, because every resource is read from that same jar file.
     */
    public static void loadPrimeData(DataRegistryComposite dataRegistry, TreeToCompositeMappingContext mappingContext)
    {
        DataLoader   dataLoader = new DataLoader();
        File         file;

        try { file = dataLoader.getPrimeDataJarFile(); }
        catch (URISyntaxException e) { throw new RuntimeException("Failed to read prime-data jar", e); }

        ExpansionResourceTree expansionResource = dataLoader.readManifest(file);
        DataResourceLoader    dataResourceLoader = new DataResourceLoader(dataRegistry, mappingContext);

        for (DataResourceTree dataResource : expansionResource.getDataResources())
        {
            dataResourceLoader.load(dataResource, file);
        }
    }


    /**
     * Loads the prime data from the jar only on the first call, or the first call after reset(),
     * with its own new mapping context, and returns that same instance afterwards.
     */
    @Deprecated
    public static PrimeDataLoader getInstance()
    {
        if (instance == null)
        {
            TreeToCompositeMappingContext mappingContext = new TreeToCompositeMappingContext();

            instance = new PrimeDataLoader(createDataRegistry(mappingContext), mappingContext);
        }

        return instance;
    }


    private static DataRegistryComposite createDataRegistry(TreeToCompositeMappingContext mappingContext)
    {
        DataRegistryComposite dataRegistry = new DataRegistryComposite();

        loadPrimeData(dataRegistry, mappingContext);

        return dataRegistry;
    }


    public PrimeDataLoader(DataRegistryComposite dataRegistry, TreeToCompositeMappingContext mappingContext) {
        this.dataRegistry = dataRegistry;
        this.mappingContext = mappingContext;
    }


    static void reset() {
        instance = null;
    }


    public TechnologyComposite loadTechnology(DataRef key)
    {
        return load(TechnologyComposite.class, key);
    }


    public LayerTypeComposite loadLayer(DataRef key)
    {
        return load(LayerTypeComposite.class, key);
    }


    public ValueFieldTypeComposite loadValueFieldType(DataRef key)
    {
        return load(ValueFieldTypeComposite.class, key);
    }


    public LibraryComposite loadLibrary(DataRef key)
    {
        return load(LibraryComposite.class, key);
    }


    public TreeToCompositeMappingContext getMappingContext() {
        return mappingContext;
    }


    public <C extends CompositeProjection> C load(Class<C> compositeClass, DataRef key)
    {
        List<C> composites = dataRegistry.getComposites(compositeClass);

        for (C composite : composites)
        {
            // Keys match by their string forms, so two DataRef objects with equal text count as
            // the same key. The first match in registry order wins, and a missing key ends in a
            // RuntimeException naming the class and the key.
            if (key.toString().equals(composite.getDataRef().toString())) { return composite; }
        }

        throw new RuntimeException(compositeClass.getSimpleName() + " '" + key.toString() + "' not found!");
    }


    public <C extends CompositeProjection> Collection<C> loadAll(Class<C> compositeClass)
    {
        return dataRegistry.getComposites(compositeClass);
    }


    public Collection<LibraryComposite> loadAllLibraries()
    {
        return loadAll(LibraryComposite.class);
    }


    public Collection<LayerTypeComposite> loadAllLayerTypes()
    {
        return loadAll(LayerTypeComposite.class);
    }


    private static class DataLoader
    {
        /**
         * The manifest is parsed while the jar is still open, because the try-with-resources block
         * closes the jar on exit. A missing entry and any other failure are wrapped in one
         * IllegalStateException that names the jar file.
         */
        ExpansionResourceTree readManifest(File expansionResourceFile)
        {
            try
            {
                try (JarFile jarFile = new JarFile(expansionResourceFile))
                {
                    ZipEntry entry = jarFile.getEntry("expansionResource.xml");

                    if (entry == null) { throw new FileNotFoundException("Could not find expansionResource.xml"); }

                    return new ExpansionResourceXmlReader().importFromFile(jarFile.getInputStream(entry));
                }
            } catch (Exception e)
            {
                throw new IllegalStateException("Failed to read expansionResource config xml from '" + expansionResourceFile + "'", e);
            }
        }


        File getPrimeDataJarFile() throws URISyntaxException
        {
            // The properties file has to be loaded from inside a jar. For
            // jar:file:/libs/prime.jar!/prime-data.properties, getFile() gives
            // file:/libs/prime.jar!/prime-data.properties; the text before the first '!' is
            // file:/libs/prime.jar, which becomes a URI and then a File.
            String propsUri = getClass().getClassLoader().getResource("prime-data.properties").getFile();
            String jarUri   = propsUri.substring(0, propsUri.indexOf("!"));

            return new File(new URI(jarUri));
        }
    }
}
