/*
 * Checks how FeatureInjector places feature segments at the anchors in an artifact's lines. The
 * expander and the feature are read from XML strings, while the segments are built by hand with an
 * anchor name, content and their feature. The injector's output is compared line by line while
 * tracing is on, which makes it write anchor and feature markers around each injection.
 */
package net.pellenor.feature;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import net.pellenor.elements.AnchorComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.ExpansionTracing;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.FeatureSegmentComposite;
import net.pellenor.mapping.TreeToCompositeMappingContext;

import org.junit.jupiter.api.Test;

class FeatureInjectorTest {

    /**
     * Reads the XML text as UTF-8 into a composite of the given type.
     */
    private static <T> T read(String xml, Class<T> type) throws Exception {
        return new TreeToCompositeMappingContext().readTree(new ByteArrayInputStream(xml.getBytes(UTF_8)), type);
    }

    /**
     * Builds a segment whose anchor hook is a new AnchorComposite carrying only the name.
     */
    private static FeatureSegmentComposite segment(ExpanderFeatureComposite feature, String anchor, String content) {
        AnchorComposite anchorHook = new AnchorComposite();
        anchorHook.setName(anchor);
        FeatureSegmentComposite segment = new FeatureSegmentComposite();
        segment.setAnchorHook(anchorHook);
        segment.setContent(content);
        segment.setExpanderFeature(feature);
        return segment;
    }

    @Test
    void segmentsReplaceTheirAnchorIndentedAndCommentedAndInlineAnchorsJoinOnTheirLine() throws Exception {
        ExpanderComposite expander = read("<expander name=\"OrderExpander\" packageName=\"p\" artifactName=\"Order.java\"/>", ExpanderComposite.class);
        ExpanderFeatureComposite audit = read("<expanderFeature><feature name=\"Audit\"/></expanderFeature>", ExpanderFeatureComposite.class);
        // "@anchor:fields" and "@anchor:unused" stand on their own lines, "params" is an inline
        // anchor closed by "@" with ", " as separator, and no segment targets "unused".
        List<String> lines = List.of("class Order {", "    @anchor:fields", "    void m(@anchor:params(separator: \", \")@) {}", "    @anchor:unused", "}");
        // Two segments target params; they are joined by the separator in list order, a then b.
        List<FeatureSegmentComposite> segments = List.of(segment(audit, "fields", "int id;\nString by;\n"),
                segment(audit, "params", "int a"), segment(audit, "params", "int b"));

        // ENABLED is static shared state, so its old value is kept and restored in finally for the
        // tests that follow.
        boolean tracing = ExpansionTracing.ENABLED;
        ExpansionTracing.ENABLED = true;
        try {
            // A line anchor turns into commented start and end marker lines at the anchor's
            // indentation, with the content lines indented and wrapped in feature markers; the
            // trailing newline of the content yields no blank line. Inline anchors use
            // block-comment markers, and an anchor with no segment still gets an empty start and
            // end pair.
            assertEquals(List.of("class Order {",
                    "    // @anchor:fields:start",
                    "    // @feature:Audit:start",
                    "    int id;",
                    "    String by;",
                    "    // @feature:Audit:end",
                    "    // @anchor:fields:end",
                    "    void m(/*@anchor:params:start@*//*@feature:Audit:start@*/int a/*@feature:Audit:end@*/, "
                            + "/*@feature:Audit:start@*/int b/*@feature:Audit:end@*//*@anchor:params:end@*/) {}",
                    "    // @anchor:unused:start",
                    "    // @anchor:unused:end",
                    "}"), new FeatureInjector(expander).injectFeatures(lines, segments));
        } finally {
            ExpansionTracing.ENABLED = tracing;
        }
    }
}
