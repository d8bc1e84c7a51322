/*
 * Recognises anchor start and end marker lines in two syntaxes. In a harvest file the line must
 * hold only "--", optional whitespace and "anchor:<name>:start" or ":end". In an artifact the
 * marker may appear anywhere in the line. Each match yields a new CustomAnchorComposite named by
 * the captured text, "anchor:" prefix included, with the artifact's expander.
 * ArtifactHarvestFileReader and ArtifactionInsertionInjector match anchors by that name string.
 */
package net.pellenor.harvest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.CustomAnchorComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

public class CustomAnchorReader {
    /**
     * Example: "  -- anchor:imports:start " yields the name "anchor:imports".
     */
    public static final Pattern ANCHOR_HARVESTFILE_START = Pattern.compile("^\\s*--\\s*(anchor:.*):start\\s*$");
    public static final Pattern ANCHOR_HARVESTFILE_END = Pattern.compile("^\\s*--\\s*(anchor:.*):end\\s*$");
    /**
     * No "--" is needed and text may follow, so "<!-- anchor:x:start -->" yields "anchor:x".
     */
    public static final Pattern ANCHOR_ARTIFACT_START = Pattern.compile("^.*\\s*(anchor:.*):start.*$");
    public static final Pattern ANCHOR_ARTIFACT_END = Pattern.compile("^.*\\s*(anchor:.*):end.*$");

    private final Context context;


    public CustomAnchorReader(Context context) {
        this.context = context;
    }

    public Options.Option<CustomAnchorComposite> findAnchorStartInHarvestFile(String line, ArtifactComposite artifact) { return findAnchor(line, ANCHOR_HARVESTFILE_START, artifact); }

    public Options.Option<CustomAnchorComposite> findAnchorEndInHarvestFile(String line, ArtifactComposite artifact) { return findAnchor(line, ANCHOR_HARVESTFILE_END, artifact); }

    public Options.Option<CustomAnchorComposite> findAnchorStartInArtifact(String line, ArtifactComposite artifact) { return findAnchor(line, ANCHOR_ARTIFACT_START, artifact); }

    public Options.Option<CustomAnchorComposite> findAnchorEndInArtifact(String line, ArtifactComposite artifact) { return findAnchor(line, ANCHOR_ARTIFACT_END, artifact); }

    /**
     * matches() tests the whole line, and each hit builds a new object, so anchors found on
     * different lines are never the same instance.
     */
    private Options.Option<CustomAnchorComposite> findAnchor(String line, Pattern anchorPattern, ArtifactComposite artifact) {
        Matcher matcher = anchorPattern.matcher(line);
        if (matcher.matches()) {
            CustomAnchorComposite customAnchor = getCustomAnchor(matcher.group(1), artifact);
            return Options.some(customAnchor);
        } else {
            return Options.none();
        }
    }

    private CustomAnchorComposite getCustomAnchor(String anchorName, ArtifactComposite artifact) {
        ExpanderComposite expander = artifact.getExpander();
        CustomAnchorComposite customAnchor = new CustomAnchorComposite();
        customAnchor.setExpander(expander);
        customAnchor.setName(anchorName);
        return customAnchor;
    }
}
