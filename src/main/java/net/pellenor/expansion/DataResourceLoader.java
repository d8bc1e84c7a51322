/*
 * Maps one XML data file of an expansion resource, read from a jar or a directory, to composites
 * and adds them to the shared data registry. load resolves the declared type class and turns each
 * element child of the root into one input of that type. It maps all inputs in a single call with
 * the registry at hand and adds the results last. The registry and the mapping context both come
 * from the caller, so successive loads accumulate.
 */
package net.pellenor.expansion;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import net.pellenor.mapping.TreeToCompositeMappingContext;
import net.pellenor.projection.CompositeProjection;
import net.dradarex.xml.DocumentReader;

/**
 * Loads the composites of a data resource, from a jar or a directory, into the data registry.
 */
public class DataResourceLoader {

	private final DataRegistryComposite dataRegistry;
	private final TreeToCompositeMappingContext mappingContext;

	public DataResourceLoader(DataRegistryComposite dataRegistry, TreeToCompositeMappingContext mappingContext) {
		this.dataRegistry = dataRegistry;
		this.mappingContext = mappingContext;
	}

	/**
	 * Reads every child of the data file's root as a composite of the resource's type; their
	 * references are resolved among them and against the registry.
	 */
	public void load(DataResourceTree dataResource, File jarOrDirectory) {
		// Label for error messages and for each input's source, e.g.
		// /libs/res.jar!/data/types.xml.
		String source = jarOrDirectory + "!/" + dataResource.getPath();
		try {
			Class<?> type = Class.forName(dataResource.getType());
			Element root = readRoot(dataResource, jarOrDirectory);
			List<TreeToCompositeMappingContext.Input> inputs = new ArrayList<>();
			// Only element children count; whitespace text and comments between them are skipped.
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					inputs.add(new TreeToCompositeMappingContext.Input((Element) node, type, source));
				}
			}
			List<CompositeProjection> composites = new ArrayList<>();
			for (Object composite : mappingContext.readComposites(inputs, dataRegistry)) {
				composites.add((CompositeProjection) composite);
			}
			// The registry is filled only after every input has mapped, so a file that fails adds
			// nothing to it.
			dataRegistry.addComposites(composites);
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException passes through unwrapped. Any other failure becomes an
			// IllegalStateException naming the source, for example an unknown type class or a
			// result that is not a CompositeProjection.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Failed to load data resource '" + source + "'", e);
		}
	}

	private Element readRoot(DataResourceTree dataResource, File jarOrDirectory) throws Exception {
		if (jarOrDirectory.isDirectory()) {
			return new DocumentReader().readFromFile(new File(jarOrDirectory, dataResource.getPath())).getDocumentElement();
		}
		// The document is fully parsed before try-with-resources closes the stream and the jar, so
		// the returned root stays usable.
		try (JarFile jarFile = new JarFile(jarOrDirectory);
				InputStream inputStream = jarFile.getInputStream(jarFile.getEntry(dataResource.getPath()))) {
			return new DocumentReader().readDocument(new InputSource(inputStream)).getDocumentElement();
		}
	}
}
