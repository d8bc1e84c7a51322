/*
 * Recognises "@feature:<name>" markers anywhere in a line and returns a new CustomFeatureComposite
 * that carries only the name. The start and end forms are for harvest-file lines. The
 * extension-file form reads the name up to the first whitespace.
 */
package net.pellenor.harvest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.expansion.CustomFeatureComposite;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

public class CustomFeatureReader {
    private static final Pattern FEATURE_HARVESTFILE_START = Pattern.compile("^.*@feature:(.*):start.*$");
    private static final Pattern FEATURE_HARVESTFILE_END = Pattern.compile("^.*@feature:(.*):end.*$");
    private static final Pattern FEATURE_EXTENSION = Pattern.compile("^.*@feature:(\\S*).*$");

    private final Context context;


    public CustomFeatureReader(Context context) {
        this.context = context;
    }

    public Options.Option<CustomFeatureComposite> findFeatureStartInHarvestFile(String line, ArtifactComposite artifact) { return findCustomFeature(line, FEATURE_HARVESTFILE_START); }

    public Options.Option<CustomFeatureComposite> findFeatureEndInHarvestFile(String line, ArtifactComposite artifact) { return findCustomFeature(line, FEATURE_HARVESTFILE_END); }

    public Options.Option<CustomFeatureComposite> findFeatureInExtensionFile(String line) { return findCustomFeature(line, FEATURE_EXTENSION); }

    private Options.Option<CustomFeatureComposite> findCustomFeature(String line, Pattern featurePattern) {
        Matcher matcher = featurePattern.matcher(line);
        if (matcher.matches()) {
            return Options.some(getCustomFeature(matcher.group(1)));
        } else {
            return Options.none();
        }
    }

    private CustomFeatureComposite getCustomFeature(String featureName) {
        CustomFeatureComposite customFeature = new CustomFeatureComposite();
        customFeature.setName(featureName);
        return customFeature;
    }
}
