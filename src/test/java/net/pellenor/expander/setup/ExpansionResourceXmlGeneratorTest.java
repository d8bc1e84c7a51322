/*
 * Runs ExpansionResourceXmlGenerator.main over a temporary tree of expander, feature, step and
 * unrelated files and checks the expansionResource.xml it writes. It then reads that file back,
 * writes it again and compares the two texts. A second test checks the error for a root path that
 * is a file rather than a directory.
 */
package net.pellenor.expander.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import net.pellenor.expansion.ExpansionResourceXmlReader;
import net.pellenor.expansion.ExpansionResourceXmlWriter;

class ExpansionResourceXmlGeneratorTest {

    @Test
    void writesActiveExpandersFeaturesAndStepsAndReadsThemBack(@TempDir Path tmp) throws Exception {
        Path root = tmp.resolve("root");
        // The applicability expression is wrapped in newlines and spaces; the generated file holds
        // it trimmed to "name != null".
        write(root.resolve("ex/ActiveExpander.xml"), "<expander><name>Active</name><packageName>p</packageName>"
            + "<isApplicable>\n    name != null \n  </isApplicable></expander>");
        // Marked as not active, this expander must be left out of the output.
        write(root.resolve("ex/InactiveExpander.xml"),
            "<expander name=\"Inactive\"><isApplicable>true</isApplicable><active>false</active></expander>");
        write(root.resolve("feat/Logging.xml"), "<feature><name>Logging</name><type>uniform</type>"
            + "<expanderFeature><expander>p.Active</expander><mappingPath>m.xml</mappingPath></expanderFeature></feature>");
        // A .md file beside a feature's XML gives its description, with the trailing newline
        // dropped.
        write(root.resolve("feat/Logging.md"), "Adds logging.\n");
        write(root.resolve("CleanStep.xml"), "<additionalExpansionStep><name>Clean</name><phase>post</phase></additionalExpansionStep>");
        // A root element other than expander, feature or additionalExpansionStep is ignored.
        write(root.resolve("Other.xml"), "<model><name>Unrelated</name></model>");
        Path out = tmp.resolve("out");

        // main takes named arguments: the resource name, its version, the directory to scan and
        // where to write.
        ExpansionResourceXmlGenerator.main(new String[] {"--name", "res", "--version", "1.0",
            "--rootDirectory", root.toString(), "--targetDirectory", out.toString()});

        Path written = out.resolve("expansionResource.xml");
        Element resource = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(written.toFile()).getDocumentElement();
        assertEquals("res", text(resource, "name"));
        assertEquals("1.0", text(resource, "version"));
        // Only the active expander is written.
        assertEquals(1, children(resource, "expander").size());
        Element expander = children(resource, "expander").get(0);
        assertEquals("Active", text(expander, "name"));
        assertEquals("name != null", text(expander, "isApplicable"));
        Element feature = children(resource, "feature").get(0);
        assertEquals("Logging", text(feature, "name"));
        assertEquals("Adds logging.", text(feature, "description"));
        assertEquals("p.Active", text(children(feature, "expanderFeature").get(0), "expander"));
        assertEquals("Clean", text(children(resource, "additionalExpansionStep").get(0), "name"));
        String xml = Files.readString(written);
        // Searching the raw text makes sure excluded files leave no trace anywhere, not just in
        // the elements queried above.
        assertFalse(xml.contains("Inactive") || xml.contains("Unrelated") || xml.contains("<model"), xml);

        // Read back and written again, the file is the same.
        Path again = tmp.resolve("again");
        try (InputStream in = Files.newInputStream(written)) {
            // The writer gets a directory that does not yet exist and places expansionResource.xml
            // in it.
            new ExpansionResourceXmlWriter(again.toFile()).exportAsFile(new ExpansionResourceXmlReader().importFromFile(in));
        }
        assertEquals(xml, Files.readString(again.resolve("expansionResource.xml")));
    }

    @Test
    void aRootThatIsAFileIsReportedByName(@TempDir Path tmp) throws Exception {
        Path root = tmp.resolve("ActiveExpander.xml");
        write(root, "<expander name=\"Active\"/>");
        RuntimeException e = assertThrows(RuntimeException.class, () -> ExpansionResourceXmlGenerator.main(new String[] {"--name", "res",
            "--version", "1.0", "--rootDirectory", root.toString(), "--targetDirectory", tmp.toString()}));
        // The message quotes the path as given, so the bad argument can be seen.
        assertEquals("Directory '" + root + "' cannot be listed.", e.getMessage());
    }

    private static void write(Path file, String content) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /**
     * Collects only direct child elements with the tag, unlike getElementsByTagName, which also
     * finds deeper ones; this keeps the expander inside expanderFeature from counting as a
     * top-level expander.
     */
    private static List<Element> children(Element element, String tag) {
        List<Element> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                children.add((Element) n);
            }
        }
        return children;
    }

    private static String text(Element element, String tag) {
        List<Element> children = children(element, tag);
        // A missing child gives null, so an absent element fails the equality check instead of
        // throwing.
        return children.isEmpty() ? null : children.get(0).getTextContent();
    }
}
