/*
 * Puts harvested custom text back into an artifact's generated content. After each line that the
 * artifact-side anchor pattern reads as an anchor start, it appends the content of every insertion
 * with the same anchor name, in list order. The rebuilt text replaces the artifact's content, and
 * any failure is wrapped in an InjectionException that names the artifact file.
 */
package net.pellenor.harvest;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.CustomAnchorComposite;
import net.pellenor.elements.CustomInsertionComposite;
import net.pellenor.io.LineReader;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

public class ArtifactionInsertionInjector {
    private final CustomAnchorReader anchorReader;


    public ArtifactionInsertionInjector(Context context) {
        this.anchorReader =  new CustomAnchorReader(context);
    }


    public void inject(ArtifactComposite artifact) throws InjectionException {
        try {
            List<CustomInsertionComposite> customInsertions = artifact.getCustomInsertions();

            String content = injectIntoContent(artifact, customInsertions);

            artifact.setContent(content);

        } catch (Exception e) {
            throw new InjectionException("Failed to inject insertions for '" + artifact.getArtifactFile() + "'", e);
        }

    }

    /**
     * Lines are rejoined with StringUtil.LINE_SEPARATOR, which is put between lines and never
     * before the first, whatever line endings the input had.
     */
    private String injectIntoContent(ArtifactComposite artifact, List<CustomInsertionComposite> customInsertions) throws IOException {
        StringBuilder content = new StringBuilder();
        List<String> lines = LineReader.readLines(new StringReader(artifact.getContent()));

        boolean firstLine = true;
        for (String line : lines) {
            if (!firstLine) { content.append(StringUtil.LINE_SEPARATOR); }
            firstLine = false;
            content.append(line);

            Options.Option<CustomAnchorComposite> anchor = anchorReader.findAnchorStartInArtifact(line, artifact);
            if (anchor.isDefined()) {

                // Every insertion is checked against every anchor line, so several insertions for
                // one anchor follow each other. Example: insertions "a" and "b" for anchor:x after
                // "// anchor:x:start" give that line, then "a", then "b". Insertions whose anchor
                // never appears are not written.
                for (CustomInsertionComposite customInsertion : customInsertions) {
                    if (customInsertion.getCustomAnchor().getName().equals(anchor.getValue().getName())) {
                        content.append(StringUtil.LINE_SEPARATOR).append(customInsertion.getContent());
                    }
                }

            }
        }

        return content.toString();
    }

}
