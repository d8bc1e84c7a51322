/*
 * Splits an artifact's harvest file into CustomInsertionComposite records: each record holds the
 * text between anchor start and end markers, tagged with that anchor and the custom feature around
 * it. readHarvests loads the lines, and readCustomInsertions feeds them one at a time to parseLine
 * through a HarvestContext that holds the open anchor, the current feature, the buffered text and
 * the results. Anchors must open and close in pairs with matching names and cannot nest. Feature
 * markers are accepted only inside an open anchor and cannot nest either. Text outside any feature
 * goes to a default feature, and each feature boundary or anchor end flushes the buffer into a new
 * insertion.
 */
package net.pellenor.harvest;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.CustomAnchorComposite;
import net.pellenor.elements.CustomInsertionComposite;
import net.pellenor.expansion.CustomFeatureComposite;
import net.pellenor.io.LineReader;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

public class ArtifactHarvestFileReader {
    private final Context context;
    private final CustomAnchorReader anchorReader;
    private final CustomFeatureReader featureReader;


    public ArtifactHarvestFileReader(Context context) {
        this.context = context;
        this.anchorReader = new CustomAnchorReader(context);
        this.featureReader = new CustomFeatureReader(context);
    }


    /**
     * The harvest file is given as a URI string, so it must be a file URI. Any failure, including
     * a HarvestException from parsing, is wrapped in a new HarvestException.
     */
    public List<CustomInsertionComposite> readHarvests(ArtifactComposite artifact) throws HarvestException {
        try {
            File file = new File(new URI(artifact.getArtifactHarvestFile()));
            try (Reader reader = new FileReader(file)) {
                List<String> lines = LineReader.readLines(reader);
                return readCustomInsertions(lines, artifact);
            }

        } catch (Exception e) {
            throw new HarvestException("Failed to read harvest file", e);
        }
    }

    private List<CustomInsertionComposite> readCustomInsertions(List<String> lines, ArtifactComposite artifact) throws HarvestException {
        // A fresh default feature is made for each file. startNewFeature compares feature names
        // against it to decide whether a feature is open.
        final CustomFeatureComposite defaultFeature = new CustomFeatureComposite();
        defaultFeature.setName("unsorted-customisations");

        final HarvestContext harvestContext = new HarvestContext(artifact, defaultFeature);

        for (String line : lines) {
            harvestContext.currentLine = line;
            parseLine(harvestContext);
        }

        return harvestContext.insertions;
    }


    /**
     * Mutable state carried across parseLine calls for one file. anchor is null outside an anchor;
     * content is null until the first anchor opens and is replaced by an empty buffer after each
     * insertion.
     */
    private static class HarvestContext {
        final ArtifactComposite artifact;
        final CustomFeatureComposite defaultFeature;
        CustomAnchorComposite anchor;
        CustomFeatureComposite feature;
        StringBuilder content;
        String currentLine;
        ArrayList<CustomInsertionComposite> insertions;

        HarvestContext(ArtifactComposite artifact, CustomFeatureComposite defaultFeature) {
            this.artifact = artifact;
            this.defaultFeature = defaultFeature;
            this.feature = this.defaultFeature;
            this.anchor = null;
            this.content = null;
            this.currentLine = null;
            this.insertions = new ArrayList<>();
        }
    }


    private void parseLine(HarvestContext harvestContext) throws HarvestException {
        Options.Option<CustomAnchorComposite> anchorStart = anchorReader.findAnchorStartInHarvestFile(harvestContext.currentLine, harvestContext.artifact);
        if (anchorStart.isDefined()) {
            startNewAnchor(anchorStart.getValue(), harvestContext);

        } else {
            Options.Option<CustomAnchorComposite> anchorEnd = anchorReader.findAnchorEndInHarvestFile(harvestContext.currentLine, harvestContext.artifact);
            if (anchorEnd.isDefined()) {
                closeAnchor(anchorEnd.getValue(), harvestContext);
            } else {
                Options.Option<CustomFeatureComposite> featureStart = featureReader.findFeatureStartInHarvestFile(harvestContext.currentLine, harvestContext.artifact);
                if (featureStart.isDefined()) {
                    startNewFeature(featureStart.getValue(), harvestContext);
                }

                // Lines seen while no anchor is open are dropped.
                if (harvestContext.anchor != null) {
                    // Every line, blank ones too, is stored behind a separator, so the content is
                    // empty only when no line was read; createInsertion drops the first separator.
                    harvestContext.content.append(StringUtil.LINE_SEPARATOR);
                    harvestContext.content.append(harvestContext.currentLine);
                }

                Options.Option<CustomFeatureComposite> featureEnd = featureReader.findFeatureEndInHarvestFile(harvestContext.currentLine, harvestContext.artifact);
                if (featureEnd.isDefined()) {
                    closeFeature(featureEnd.getValue(), harvestContext);
                }
            }
        }
    }

    private void startNewAnchor(CustomAnchorComposite newAnchor, HarvestContext harvestContext) throws HarvestException {
        // A second start before an end is rejected, so anchors cannot nest.
        if (harvestContext.anchor != null) {
            throw new HarvestException("Found anchor:start on line '" + harvestContext.currentLine + "' without closing previous anchor '" + harvestContext.anchor + "'");
        } else {
            harvestContext.content = new StringBuilder();
            harvestContext.anchor = newAnchor;
        }
    }

    private void closeAnchor(CustomAnchorComposite anchor, HarvestContext harvestContext) throws HarvestException {
        // Names compare with their "anchor:" prefix as captured, for example "anchor:x".
        if (!anchor.getName().equals(harvestContext.anchor.getName())) {
            throw new HarvestException("Closing anchor:end on line '" + harvestContext.currentLine + "' does not match previous anchor '" + harvestContext.anchor + "'");
        } else {
            // An anchor with no lines, or one whose text was already flushed by a feature end on
            // its last line, adds no empty insertion.
            if (harvestContext.content.length() > 0) {
                harvestContext.insertions.add(createInsertion(harvestContext));
            }
            harvestContext.anchor = null;
        }
    }

    private void startNewFeature(CustomFeatureComposite feature, HarvestContext harvestContext) throws HarvestException{
        // A feature counts as open whenever the current name differs from the default one.
        if (!harvestContext.feature.getName().equals(harvestContext.defaultFeature.getName())) {
            throw new HarvestException("Found feature:start on line '" + harvestContext.currentLine + "' without closing previous feature '" + harvestContext.feature + "'");
        } else {
            // content is null before the first anchor, and anchor is null between anchors, so
            // either case means the marker is outside an anchor.
            if (harvestContext.content == null || harvestContext.anchor == null) {
                throw new HarvestException("Found feature:start on line '" + harvestContext.currentLine + "' outside harvest anchor");
            } else {
                // Text before the feature marker is flushed under the feature that was current
                // until now, normally the default one.
                if (harvestContext.content.length() > 0) {
                    harvestContext.insertions.add(createInsertion(harvestContext));
                }
                harvestContext.feature = feature;
            }
        }
    }

    private void closeFeature(CustomFeatureComposite feature, HarvestContext harvestContext) throws HarvestException{
        if (harvestContext.content == null || harvestContext.anchor == null) {
            throw new HarvestException("Found feature:end one line '" + harvestContext.currentLine + "' outside harvest anchor");
        } else {
            // The end name must equal the open feature's name. An end with no open feature only
            // passes if its name equals the default name.
            if (!feature.getName().equals(harvestContext.feature.getName())) {
                throw new HarvestException("Closing feature:end on line '" + harvestContext.currentLine + "' does not match custom feature '" + harvestContext.feature + "'");
            } else {
                if (harvestContext.content.length() > 0) {
                    harvestContext.insertions.add(createInsertion(harvestContext));
                }
                // Closing falls back to the default feature, so later lines in the same anchor are
                // again treated as unsorted.
                harvestContext.feature = harvestContext.defaultFeature;
            }
        }
    }

    private CustomInsertionComposite createInsertion(HarvestContext harvestContext) {
        CustomInsertionComposite customInsertion = new CustomInsertionComposite();
        customInsertion.setArtifact(harvestContext.artifact);
        customInsertion.setContent(harvestContext.content.substring(StringUtil.LINE_SEPARATOR.length()));
        customInsertion.setCustomFeature(harvestContext.feature);
        customInsertion.setCustomAnchor(harvestContext.anchor);
        // Only the buffer is reset; anchor and feature stay, so one anchor can yield several
        // insertions in order.
        harvestContext.content = new StringBuilder();
        return customInsertion;
    }

}
