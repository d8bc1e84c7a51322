/*
 * Builds a jar of expansionResource.xml, prime-data.properties and every file under
 * net/pellenor/data, taken from the test class path. It then loads PrimeDataLoader in a fresh
 * class loader that sees that jar before the usual class path. Classes from that loader differ
 * from those the test was compiled against, so every call goes through reflection by method name.
 * The test checks the layer types in order and how program type, module type and expandable
 * element link to one another.
 */
package net.pellenor.expander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** loadPrimeData reads only from a jar: a jar of the prime data comes first on the class path. */
class PrimeDataLoaderJarTest {

    @TempDir
    Path temp;

    @Test
    void loadsThePrimeDataFromAJar() throws Exception {
        Path jar = temp.resolve("prime.jar");
        // Turning the folder's URL into a Path needs it to be a plain directory on the class path,
        // not inside a jar.
        Path data = Paths.get(getClass().getClassLoader().getResource("net/pellenor/data").toURI());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.list(data)) {
            for (String name : Stream.concat(Stream.of("expansionResource.xml", "prime-data.properties"),
                    files.map(file -> "net/pellenor/data/" + file.getFileName())).collect(Collectors.toList())) {
                out.putNextEntry(new JarEntry(name));
                // Each entry's bytes are copied from the class-path resource of the same name.
                Files.copy(Paths.get(getClass().getClassLoader().getResource(name).toURI()), out);
            }
        }
        // The jar comes first in the list, so its resources are found before the same names in the
        // build directories.
        List<URL> urls = new ArrayList<>(List.of(jar.toUri().toURL()));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // With the platform loader as parent, the application class loader is out of the chain, so
        // PrimeDataLoader and everything it uses load anew from these URLs.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Object primeData = loader.loadClass(PrimeDataLoader.class.getName()).getMethod("getInstance").invoke(null);
            assertEquals(List.of("ROOT", "SHARED_LAYER", "CONTROL_LAYER", "VIEW_LAYER"),
                ((Collection<?>) call(primeData, "loadAllLayerTypes")).stream().map(layer -> call(layer, "getName")).collect(Collectors.toList()));
            Object application = load(loader, primeData, "ProgramType", "elements::Application");
            assertEquals("Application", call(call(application, "getRootExpandableElement"), "getName"));
            Object component = load(loader, primeData, "ModuleType", "elements::Component");
            // assertSame: the component's program type is the very object loaded for Application,
            // not a second copy.
            assertSame(application, call(component, "getProgramType"));
            Object dataElement = load(loader, primeData, "ExpandableElement", "elements::DataElement");
            // The data element's parent is Component, whose own parent is Application.
            Object parent = call(dataElement, "getParentElement");
            assertEquals("Component", call(parent, "getName"));
            assertEquals("Application", call(call(parent, "getParentElement"), "getName"));
            assertEquals("dataElements", call(dataElement, "getContainerField"));
        }
    }

    private static Object load(ClassLoader loader, Object primeData, String type, String dataRef) throws Exception {
        // The key and the composite class must come from the same loader as primeData, or its load
        // method would not accept them.
        Object key = loader.loadClass("net.pellenor.sys.DataRef").getMethod("withName", String.class).invoke(null, dataRef);
        return call(primeData, "load", loader.loadClass("net.pellenor.elements." + type + "Composite"), key);
    }

    private static Object call(Object target, String name, Object... args) {
        try {
            // Picks the first public method with that name and parameter count; parameter types
            // play no part.
            return Stream.of(target.getClass().getMethods()).filter(m -> m.getName().equals(name) && m.getParameterCount() == args.length)
                .findFirst().orElseThrow().invoke(target, args);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked with the method name, so call can be used
            // inside stream lambdas.
            throw new IllegalStateException(name, e);
        }
    }
}
