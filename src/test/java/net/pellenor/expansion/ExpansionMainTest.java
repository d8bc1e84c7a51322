/*
 * Runs the expand, harvest and info commands of ExpansionMain in a child JVM on the example under
 * examples/ and checks exit codes, console output and written files. A @BeforeAll copies the
 * example's resources into a temporary directory shared by all tests and generates
 * expansionResource.xml there once. Each test then copies the example shop.xml, edited if needed,
 * into its own directory and starts the child process with the test classpath, the copied
 * resources and the example data. Standard output and errors of each run go to out.txt in the test
 * directory, so a test reads that file only after the process has exited.
 */
package net.pellenor.expansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.pellenor.expander.setup.ExpansionResourceXmlGenerator;

/**
 * Runs ExpansionMain as a separate program (it calls System.exit and keeps static caches) on the
 * README example of examples/.
 */
class ExpansionMainTest {

	/**
	 * Resolved against the working directory the tests are run from.
	 */
	private static final Path EXAMPLES = Paths.get("examples").toAbsolutePath();
	/**
	 * Where the generated Java sources of the orders component sit, relative to an expansion
	 * directory.
	 */
	private static final String ORDERS = "components/orders/shared_layer/gen/java/src/com/example/orders/";
	/**
	 * The custom-methods start anchor; custom code added right after it is what harvest picks up.
	 */
	private static final String START = "    // anchor:custom-methods:start";

	/**
	 * Static, so the copied and generated resources are made once for the class; dir below is new
	 * for each test.
	 */
	@TempDir
	static Path resources;
	@TempDir
	Path dir;

	/** A copy of the example's expansion resource with its generated expansionResource.xml. */
	@BeforeAll
	static void generateExpansionResourceXml() throws IOException {
		List<Path> files;
		try (Stream<Path> paths = Files.walk(EXAMPLES.resolve("resources"))) {
			files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path file : files) {
			// a stray expansionResource.xml from a README run is left out and written anew
			Path copy = resources.resolve(EXAMPLES.resolve("resources").relativize(file).toString());
			if (!copy.equals(resources.resolve("expansionResource.xml"))) {
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy);
			}
		}
		// Root and target are both the copy, so the generated expansionResource.xml lands beside
		// the copied resources that run puts on the classpath.
		ExpansionResourceXmlGenerator.main(new String[] { "--name", "example", "--version", "1.0",
				"--rootDirectory", resources.toString(), "--targetDirectory", resources.toString() });
	}

	@Test
	void expandWritesTheArtifactsWithTheFeature() throws Exception {
		assertEquals(0, expand(model(null), "exp"));
		assertTrue(read("exp/root/gen/java/doc/README.md").contains("- orders (2 data elements)"));
		assertTrue(read("exp/" + ORDERS + "OrderLine.java").contains("public class OrderLine {"));
		// (?s) lets .* span line breaks; the feature's audit method must follow the methods anchor
		// start marker in Order.java.
		assertTrue(read("exp/" + ORDERS + "Order.java").matches(
				"(?s).*// @anchor:methods:start\\s+public String audit\\(\\) \\{\\s+return \"Order audited\";.*"));
	}

	@Test
	void harvestedCustomCodeComesBack() throws Exception {
		Path model = model(null);
		assertEquals(0, expand(model, "exp"));
		Path order = dir.resolve("exp/" + ORDERS + "Order.java");
		// Stands in for a hand edit: a custom method is inserted right after the custom-methods
		// start anchor.
		Files.writeString(order, Files.readString(order).replace(START, START + "\n\n    int custom() { return 42; }"));
		assertEquals(0, run("harvest", "--model", model.toString(), "--expansion", dir.resolve("exp").toString()));
		// Harvest stores the custom code in the model under components/orders/harvest, mirroring
		// the source path with a .harvest suffix.
		assertTrue(Files.readString(model.resolve("components/orders/harvest/shared_layer/java/src/com/example/orders/Order.java.harvest"))
				.contains("int custom() { return 42; }"));
		// A new expansion directory, so the custom method can only come back from the harvest
		// file.
		assertEquals(0, expand(model, "exp2"));
		// The method must sit between the start and end anchors, with the blank line kept.
		assertTrue(read("exp2/" + ORDERS + "Order.java").contains(START + "\n\n    int custom() { return 42; }\n    // anchor:custom-methods:end"));
	}

	@Test
	void infoPrintsTheVersion() throws Exception {
		assertEquals(0, run("info"));
		assertTrue(read("out.txt").contains("Expander version"));
	}

	/**
	 * Each row splits its arguments on single spaces; the expected file names are sorted and
	 * joined by spaces, and '' means nothing was written, for example the dryRun and skipPhase
	 * rows.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"--option dryRun                               | ''",
			"--option skipPhase=expansion                  | ''",
			"--option excludeExpanders=example.entity.*    | README.md",
			"--option includeExpanders=example.app.*       | README.md",
			"--target shop::orders::Order                  | Order.java",
			"--option excludeFeatures=example.features.*   | Order.java OrderLine.java README.md" })
	void optionsAndTargetChangeWhatIsWritten(String arguments, String expectedFiles) throws Exception {
		assertEquals(0, expand(model(null), "exp", arguments.split(" ")));
		// writtenFiles is a TreeSet, so the names come in sorted order, e.g. "Order.java
		// OrderLine.java README.md".
		assertEquals(expectedFiles, String.join(" ", writtenFiles()));
		if (expectedFiles.contains("Order.java")) {
			// Order.java holds the audit method exactly when the features were not excluded.
			assertEquals(!arguments.contains("excludeFeatures"), read("exp/" + ORDERS + "Order.java").contains("audit()"));
		}
	}

	@Test
	void detailsOnlyDataElementGetsNoArtifacts() throws Exception {
		String orderLine = "<dataElement name=\"OrderLine\" packageName=\"com.example.orders\">";
		// The option is inserted as the first child of OrderLine.
		assertEquals(0, expand(model(shop -> shop.replace(orderLine, orderLine + "<option name=\"isDetailsOnly\"/>")), "exp"));
		// OrderLine.java is missing from the output while Order.java and README.md are still
		// written.
		assertEquals("Order.java README.md", String.join(" ", writtenFiles()));
	}

	@Test
	void templateErrorIsPrintedAndLogged() throws Exception {
		// Without a package name the artifact path template of the entity expander fails; with the
		// program expander left out, no artifact creates the expansion directory before the log.
		assertEquals(1, expand(model(shop -> shop.replace(" packageName=\"com.example.orders\"", "")), "exp",
				"--option", "excludeExpanders=example.app.*"));
		// Exit code 1 above, and the same error goes both to the console and to expansion.log in
		// the expansion directory.
		assertTrue(read("out.txt").contains("Error when rendering template"));
		assertTrue(read("exp/expansion.log").contains("Error when rendering template"));
	}

	@Test
	void expandWithoutModelPrintsTheUsage() throws Exception {
		// Without --model the command exits with 1, prints the usage and creates no expansion
		// directory.
		assertEquals(1, run("expand", "--expansion", dir.resolve("exp").toString()));
		assertTrue(read("out.txt").contains("usage: ExpansionMain"));
		assertFalse(Files.exists(dir.resolve("exp")));
	}

	/** A copy of the example model, its shop.xml changed by the edit if there is one. */
	private Path model(UnaryOperator<String> edit) throws IOException {
		String shop = Files.readString(EXAMPLES.resolve("model/shop.xml"));
		Path model = Files.createDirectories(dir.resolve("model"));
		// Always written to the same model directory inside this test's dir.
		Files.writeString(model.resolve("shop.xml"), edit == null ? shop : edit.apply(shop));
		return model;
	}

	private int expand(Path model, String expansion, String... more) throws Exception {
		// Every expand run names the model and an expansion directory inside dir; extra arguments
		// are appended after them.
		List<String> arguments = new ArrayList<>(Arrays.asList("expand", "--model", model.toString(), "--expansion", dir.resolve(expansion).toString()));
		arguments.addAll(Arrays.asList(more));
		return run(arguments.toArray(new String[0]));
	}

	/** Runs ExpansionMain with the example on the classpath; its output goes to out.txt. */
	private int run(String... arguments) throws Exception {
		// Same java executable as the test JVM; the classpath is the test classpath, then the
		// copied resources, then the example data.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				String.join(File.pathSeparator, System.getProperty("java.class.path"), resources.toString(), EXAMPLES.resolve("data").toString()),
				ExpansionMain.class.getName()));
		command.addAll(Arrays.asList(arguments));
		// Errors are merged into standard output, and out.txt is overwritten by each run.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		// Blocks until the child exits and returns its exit code.
		return process.waitFor();
	}

	private Set<String> writtenFiles() throws IOException {
		// Runs such as dryRun create no expansion directory, which gives an empty set.
		if (!Files.exists(dir.resolve("exp"))) {
			return new TreeSet<>();
		}
		try (Stream<Path> paths = Files.walk(dir.resolve("exp"))) {
			// Only file names are kept, so equal names in different directories count once.
			return paths.filter(Files::isRegularFile).map(path -> path.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
		}
	}

	private String read(String file) throws IOException {
		return Files.readString(dir.resolve(file));
	}
}
