/*
 * Splits a feature template into segments, each bounded by a start hook line and its matching end
 * hook line. Lines come either from a classpath resource named after the feature's package, the
 * feature name and the expander name, or from a given string. Both sources go through one state
 * machine that tracks whether a hook is open. A start hook opens a segment, and the matching end
 * hook closes it, recording the anchor name, the joined lines in between and the start hook's
 * options. Lines outside any hook are dropped, and nested, mismatched or stray end hooks raise a
 * RuntimeException.
 */
package net.pellenor.feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.AnchorComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.expansion.FeatureSegmentComposite;
import net.pellenor.io.LineReader;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

/**
 * Extract segments from a feature file.
 */
public class FeatureHookExtractor {
    /**
     * Gives each segment a back reference to the expander feature before storing the list, so
     * later steps can reach the feature's name from a segment.
     */
    public void extractSegments(ExpanderFeatureComposite expanderFeature) {
        List<String> lines = readLines(expanderFeature);

        List<FeatureSegmentComposite> segments = processLines(lines);

        // Add references to the expanderFeature
        for (FeatureSegmentComposite segment : segments) {
            segment.setExpanderFeature(expanderFeature);
        }

        expanderFeature.setFeatureSegments(segments);
    }

    /**
     * Parses the content directly; the segments returned have no expander feature attached.
     */
    public List<FeatureSegmentComposite> extractSegments(String content) {
        List<String> lines = StringUtil.splitLinesToList(content);
        return processLines(lines);
    }

    private List<FeatureSegmentComposite> processLines(List<String> lines) {
        boolean inHook = false;
        HookSpec startHookSpec = null;
        List<FeatureSegmentComposite> segments = new ArrayList<>();
        List<String> contentLines = null;
        AnchorComposite anchor = null;

        for (String line : lines) {
            Options.Option<HookSpec> maybeHookSpec = FeatureUtil.parseHook(line);
            if (maybeHookSpec.isEmpty()) {
                // Lines that are not hooks count as content only while a hook is open.
                if (inHook) {
                    contentLines.add(line);
                }
                continue;
            }
            HookSpec hookSpec = maybeHookSpec.getValue();
            String hookName = hookSpec.getName();
            if (inHook) {
                if (hookSpec.isStart()) {
                    throw new RuntimeException("Unexpected nested hook `" + hookName + ":start'");
                }
                // The end hook must name the anchor of the open start hook; for example, a:start
                // followed by b:end fails here.
                if (!hookName.equals(anchor.getName())) {
                    throw new RuntimeException("Was expecting hook `" + anchor.getName() + ":end', found `" + hookName + ":end'");
                }
                inHook = false;
                FeatureSegmentComposite segment = new FeatureSegmentComposite();
                segment.setAnchorHook(anchor);
                segment.setContent(StringUtil.appendJoinLines(contentLines));
                // Options are taken from the start hook, not from the end hook.
                segment.setOptions(startHookSpec.getOptions());
                segments.add(segment);
                contentLines = null;
            } else {
                if (hookSpec.isStart()) {
                    inHook = true;
                    startHookSpec = hookSpec;
                    anchor = new AnchorComposite();
                    anchor.setName(hookName);
                    contentLines = new ArrayList<>();
                } else {
                    // An end hook that arrives while no hook is open is rejected.
                    throw new RuntimeException("Unexpected hook start " + hookName);
                }
            }
        }

        // A start hook that is never closed before the input ends produces no segment.
        return segments;
    }

    private List<String> readLines(ExpanderFeatureComposite expanderFeature) {
        FeatureComposite feature = expanderFeature.getFeature();
        ExpanderComposite expander = expanderFeature.getExpander();
        // The resource name is the package path from StringUtil.asPath, then '/', the feature
        // name, '.', the expander name and ".stg".
        String resourceName = StringUtil.asPath(feature.getPackageName()) + '/' + feature.getName() + '.' + expander.getName() + ".stg";
        InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream(resourceName);

        try {
            return LineReader.readLines(new InputStreamReader(resourceAsStream));
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers need not declare
            // it.
            throw new RuntimeException(e);
        }
    }
}
