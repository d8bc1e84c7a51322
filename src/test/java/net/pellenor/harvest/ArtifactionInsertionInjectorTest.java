/*
 * Checks that injecting custom insertions into an artifact puts each insertion's content on the
 * line right after its anchor's start marker and keeps the rest of the content as it was. The test
 * builds an anchor, an insertion that points at it and an artifact holding the marker pair, then
 * runs the injector with an empty context and compares the whole content.
 */
package net.pellenor.harvest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.dradarex.util.StringUtil;
import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.CustomAnchorComposite;
import net.pellenor.elements.CustomInsertionComposite;
import net.pellenor.sys.Context;

import org.junit.jupiter.api.Test;

class ArtifactionInsertionInjectorTest {

    @Test
    void leadingBlankLinesStayAndTheInsertionFollowsItsAnchorStart() throws Exception {
        CustomAnchorComposite anchor = new CustomAnchorComposite();
        anchor.setName("anchor:m");
        CustomInsertionComposite insertion = new CustomInsertionComposite();
        insertion.setCustomAnchor(anchor);
        insertion.setContent("int m;");
        ArtifactComposite artifact = new ArtifactComposite();
        // The two leading empty strings give two blank lines before "class A {", and the expected
        // value requires that both survive injection.
        artifact.setContent(String.join(StringUtil.LINE_SEPARATOR, "", "", "class A {", "// anchor:m:start", "// anchor:m:end", "}"));
        artifact.setCustomInsertions(List.of(insertion));

        new ArtifactionInsertionInjector(Context.emptyContext()).inject(artifact);

        assertEquals(String.join(StringUtil.LINE_SEPARATOR, "", "", "class A {", "// anchor:m:start", "int m;", "// anchor:m:end", "}"),
                artifact.getContent());
    }
}
