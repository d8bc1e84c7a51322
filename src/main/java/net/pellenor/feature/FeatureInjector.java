/*
 * Merges feature segments into a base text at its anchor lines. Segments are first grouped by
 * anchor name. Each base line is then checked for an anchor: a plain line is copied, and an anchor
 * line is replaced by that anchor's segments, sorted and rendered either inline on one line or as
 * an indented block wrapped in optional start and end anchor comments. Sorting uses either a
 * comparator class named in the anchor's sort option or a per-expander order that is read once
 * from a YAML resource and kept in a static field shared by all instances. Segments for the anchor
 * named "methods" are also split into titled groups.
 */
package net.pellenor.feature;

import static net.pellenor.feature.FeatureOptions.ANCHOR_COMMENT_LINE_FORMAT;
import static net.pellenor.feature.FeatureOptions.ANCHOR_NO_COMMENTS;
import static net.pellenor.feature.FeatureOptions.ANCHOR_PREFIX;
import static net.pellenor.feature.FeatureOptions.ANCHOR_SEPARATOR;
import static net.pellenor.feature.FeatureOptions.ANCHOR_SORT;
import static net.pellenor.feature.FeatureOptions.ANCHOR_SUFFIX;
import static net.pellenor.feature.FeatureOptions.FEATURE_FIRST;
import static net.pellenor.feature.FeatureOptions.FEATURE_GROUP;
import static net.pellenor.feature.FeatureOptions.FEATURE_LAST;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.AnchorFormat;
import net.pellenor.expander.ExpansionTracing;
import net.pellenor.expansion.FeatureSegmentComposite;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

import org.yaml.snakeyaml.Yaml;

public class FeatureInjector {
    /**
     * Read by groupStart and groupEnd; when true, each group is wrapped in a pair of editor-fold
     * comments instead of getting one banner comment.
     */
    public static boolean EXPERIMENTAL_useIntellijGrouping = false;

    private final ExpanderComposite expanderComposite;
    /**
     * Loaded lazily on first use and never reset. It maps an expander's qualified name to anchor
     * names, and each anchor name to an ordered list of feature names.
     */
    private static Map<String, Map<String, List<String>>> featureOrdering;

    public FeatureInjector(ExpanderComposite expanderComposite) {
        this.expanderComposite = expanderComposite;
    }

    /**
     * Builds a new list and leaves the input lines unchanged. An anchor with no segments still
     * produces its comment lines and its surrounding text.
     */
    public List<String> injectFeatures(List<String> lines, List<FeatureSegmentComposite> segments) {
        Map<String, List<FeatureSegmentComposite>> segmentGroups = groupSegments(segments);

        return injectSegments(lines, segmentGroups);
    }

    /**
     * Within each anchor, segments keep the order in which they were given.
     */
    Map<String, List<FeatureSegmentComposite>> groupSegments(List<FeatureSegmentComposite> segments) {
        Map<String, List<FeatureSegmentComposite>> segmentsMap = new HashMap<>();

        if (segments.isEmpty()) {
            return segmentsMap;
        }

        for (FeatureSegmentComposite segment : segments) {
            String anchorName = segment.getAnchorHook().getName();
            if (!segmentsMap.containsKey(anchorName)) {
                segmentsMap.put(anchorName, new ArrayList<>());
            }
            segmentsMap.get(anchorName).add(segment);
        }
        return segmentsMap;
    }

    List<String> injectSegments(List<String> baseLines, Map<String, List<FeatureSegmentComposite>> segmentGroups) {
        List<String> newLines = new ArrayList<>();
        for (String line : baseLines) {
            Options.Option<AnchorSpec> maybeAnchorSpec = FeatureUtil.parseAnchor(line);
            if (maybeAnchorSpec.isEmpty()) {
                newLines.add(line);
                continue;
            }
            AnchorSpec anchorSpec = maybeAnchorSpec.getValue();
            // An anchor with no segments gets an immutable empty list; sortSegments returns early
            // on an empty list, so this list is never sorted.
            List<FeatureSegmentComposite> segments = segmentGroups.get(anchorSpec.getName());
            if (segments == null) {
                segments = Collections.emptyList();
            }
            newLines.addAll(assembleFeatureSegments(anchorSpec, segments));
        }
        return newLines;
    }

    private List<String> assembleFeatureSegments(AnchorSpec anchorSpec, List<FeatureSegmentComposite> segments) {
        // Sorts the list in place, which also reorders the list stored in the group map.
        sortSegments(anchorSpec, segments);

        if (anchorSpec.isInline()) {
            return assembleInlineAnchor(anchorSpec, segments);
        } else {
            return assembleBaseAnchor(anchorSpec, segments);
        }
    }

    /**
     * Produces one line made of: the text before the anchor, the optional start comment, the
     * prefix, the segments joined by the separator, the suffix, the optional end comment and the
     * text after the anchor. Prefix and suffix appear only if some segment has content. For
     * example, with tracing off, prefix "(", separator ", ", suffix ")" and segments "a" and "b"
     * give "(a, b)".
     */
    private List<String> assembleInlineAnchor(AnchorSpec anchorSpec, List<FeatureSegmentComposite> segments) {
        String anchorName = anchorSpec.getName();
        String prefix = anchorSpec.getStringOption(ANCHOR_PREFIX, "");
        String suffix = anchorSpec.getStringOption(ANCHOR_SUFFIX, "");
        String separator = anchorSpec.getStringOption(ANCHOR_SEPARATOR, "");

        StringBuilder newLineBuilder = new StringBuilder();
        newLineBuilder.append(anchorSpec.getBeforeContent());

        if (shouldAddComments(anchorSpec)) {
            newLineBuilder.append(blockComment("@anchor:" + anchorName + ":start@"));
        }

        List<String> featureLines = mergeSegmentsInline(separator, segments);
        if (!featureLines.isEmpty()) {
            if (!prefix.isEmpty()) {
                newLineBuilder.append(prefix);
            }
            newLineBuilder.append(StringUtil.join(separator, featureLines));
            if (!suffix.isEmpty()) {
                newLineBuilder.append(suffix);
            }
        }

        if (shouldAddComments(anchorSpec)) {
            newLineBuilder.append(blockComment("@anchor:" + anchorName + ":end@"));
        }

        newLineBuilder.append(anchorSpec.getAfterContent());
        return Collections.singletonList(newLineBuilder.toString());
    }

    /**
     * The non-blank lines of each segment are joined with the same separator, so "x" and "y" on
     * two lines become "x, y" with separator ", ". A segment with no such lines is skipped
     * completely, including its trace comments.
     */
    private List<String> mergeSegmentsInline(String separator, List<FeatureSegmentComposite> segments) {
        List<String> lines = new ArrayList<>();
        for (FeatureSegmentComposite segment : segments) {
            List<String> contentLines = getContentLines(segment.getContent());
            if (!contentLines.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                if (ExpansionTracing.ENABLED) {
                    sb.append(blockComment(traceStart(segment) + '@'));
                }
                sb.append(StringUtil.join(separator, contentLines));
                if (ExpansionTracing.ENABLED) {
                    sb.append(blockComment(traceEnd(segment) + '@'));
                }
                lines.add(sb.toString());
            }
        }
        return lines;
    }

    /**
     * Trims the whole content, splits it into lines and drops empty lines. A line made only of
     * spaces inside the content is kept, because trimming touches only the outer ends.
     */
    private List<String> getContentLines(String rawContent) {
        String content = rawContent.trim();
        List<String> lines = new ArrayList<>();
        if (!content.equals("")) {
            for (String line : StringUtil.splitLinesToList(content)) {
                if (!line.equals("")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /**
     * Block form: the optional start comment, the merged segment lines and the optional end
     * comment, all indented by the anchor's indent.
     */
    private List<String> assembleBaseAnchor(AnchorSpec anchorSpec, List<FeatureSegmentComposite> segments) {
        List<String> lines = new ArrayList<>();
        String anchorName = anchorSpec.getName();
        if (shouldAddComments(anchorSpec)) {
            lines.add(lineComment("@anchor:" + anchorName + ":start", anchorSpec));
        }

        if (segments != null) {
            lines.addAll(mergeSegments(segments, anchorSpec));
        }

        if (shouldAddComments(anchorSpec)) {
            lines.add(lineComment("@anchor:" + anchorName + ":end", anchorSpec));
        }

        return (List<String>) StringUtil.indent(anchorSpec.getIndent(), lines);
    }

    /**
     * Only an anchor named exactly "methods" gets grouped method output; every other anchor uses
     * prefix, separator and suffix merging.
     */
    private List<String> mergeSegments(List<FeatureSegmentComposite> segments, AnchorSpec anchorSpec) {
        String anchorName = anchorSpec.getName();
        if (anchorName.equals("methods")) {
            return mergeJavaMethodSegments(segments, anchorSpec);
        } else {
            return regularMergeSegments(segments, anchorSpec);
        }
    }

    private List<String> regularMergeSegments(List<FeatureSegmentComposite> segments, AnchorSpec anchorSpec) {
        List<String> lines = new ArrayList<>();

        String prefix = anchorSpec.getStringOption(ANCHOR_PREFIX, "");
        String suffix = anchorSpec.getStringOption(ANCHOR_SUFFIX, "");
        String separator = anchorSpec.getStringOption(ANCHOR_SEPARATOR, "");
        // The separator option may be a real newline or the two characters backslash and n; both
        // are mapped to StringUtil.LINE_SEPARATOR.
        if (separator.equals("\n") || separator.equals("\\n")) {
            separator = StringUtil.LINE_SEPARATOR;
        }

        // The prefix goes on the first segment, the suffix on the last, and the separator after
        // each of the others. With "[", "," and "]", segments a and b become "[a," and "b]". A
        // single segment gets both the prefix and the suffix.
        for (int segmentIdx = 0; segmentIdx < segments.size(); segmentIdx++) {
            FeatureSegmentComposite segment = segments.get(segmentIdx);
            String content = segment.getContent().trim();

            if (segmentIdx == 0) {
                content = prefix + content;
            }
            if (segmentIdx == segments.size() - 1) {
                content = content + suffix;
            } else {
                content = content + separator;
            }

            // Unlike the inline path, a blank segment is skipped only when the text added to it
            // (prefix, separator or suffix) is also empty.
            if (!content.equals("")) {
                if (ExpansionTracing.ENABLED) {
                    lines.add(lineComment(traceStart(segment), anchorSpec));
                }
                lines.addAll(StringUtil.splitLinesToList(content));
                if (ExpansionTracing.ENABLED) {
                    lines.add(lineComment(traceEnd(segment), anchorSpec));
                }
            }
        }
        return lines;
    }

    /**
     * Skips blank segments and puts the rest into buckets by their group option. It then emits the
     * "Getters" group first, the other named groups in sorted name order, and ungrouped segments
     * last with no header.
     */
    private List<String> mergeJavaMethodSegments(List<FeatureSegmentComposite> segments, AnchorSpec anchorSpec) {
        List<String> lines = new ArrayList<>();

        Map<String, List<FeatureSegmentComposite>> methodGroups = new HashMap<>();

        for (FeatureSegmentComposite segment : segments) {
            if (segment.getContent().trim().isEmpty()) {
                continue;
            }

            // A segment without a group option falls into the bucket named by the empty string.
            String groupName = (String) segment.getOption(FEATURE_GROUP, "");
            if (!methodGroups.containsKey(groupName)) {
                methodGroups.put(groupName, new ArrayList<>());
            }
            methodGroups.get(groupName).add(segment);
        }

        String gettersKey = "Getters";
        List<FeatureSegmentComposite> getters = methodGroups.get(gettersKey);
        // Getters and the ungrouped bucket are removed from the map so the sorted loop below does
        // not emit them a second time.
        methodGroups.remove(gettersKey);

        List<FeatureSegmentComposite> uncategorized = methodGroups.get("");
        methodGroups.remove("");

        if (getters != null) {
            lines.addAll(groupStart(gettersKey));
            appendSegments(lines, getters);
            lines.addAll(groupEnd(gettersKey));
        }

        List<String> keys = new ArrayList<>(methodGroups.keySet());
        // Sorting the names makes the group order independent of HashMap iteration order.
        Collections.sort(keys);
        for (String key : keys) {
            lines.addAll(groupStart(key));
            List<FeatureSegmentComposite> group = methodGroups.get(key);
            appendSegments(lines, group);
            lines.addAll(groupEnd(key));
        }

        if (uncategorized != null) {
            appendSegments(lines, uncategorized);
        }

        return lines;
    }

    /**
     * No prefix, suffix or separator is applied here. Trace comments use the expander's default
     * line comment and ignore the anchor's comment format.
     */
    private void appendSegments(List<String> lines, List<FeatureSegmentComposite> segments) {
        for (FeatureSegmentComposite segment : segments) {
            List<String> segmentLines = StringUtil.splitLinesToList(segment.getContent().trim());

            if (ExpansionTracing.ENABLED) {
                lines.add(lineComment(traceStart(segment)));
            }
            lines.addAll(segmentLines);
            if (ExpansionTracing.ENABLED) {
                lines.add(lineComment(traceEnd(segment)));
            }
        }
    }

    private String lineComment(String content, AnchorSpec anchorSpec) {
        String commentLineFormat = anchorSpec.getStringOption(ANCHOR_COMMENT_LINE_FORMAT, null);
        if (commentLineFormat != null) {
            return String.format(commentLineFormat, content);
        } else {
            return lineComment(content);
        }
    }

    private String lineComment(String content) {
        return AnchorFormat.lineComment(content, expanderComposite);
    }

    private String blockComment(String content) {
        return AnchorFormat.blockComment(content, expanderComposite);
    }

    private boolean shouldAddComments(AnchorSpec anchorSpec) {
        // Comments stay on unless the noComments option holds Boolean.TRUE; the string "true"
        // would not turn them off.
        return !Boolean.TRUE.equals(anchorSpec.getOptions().get(ANCHOR_NO_COMMENTS));
    }

    /**
     * Trace markers name the segment's feature, so every segment must carry its expander feature
     * back reference.
     */
    private String traceStart(FeatureSegmentComposite segment) {
        return "@feature:" + segment.getExpanderFeature().getFeature().getName() + ":start";
    }
    private String traceEnd(FeatureSegmentComposite segment) {
        return "@feature:" + segment.getExpanderFeature().getFeature().getName() + ":end";
    }

    private List<String> groupStart(String name) {
        if (EXPERIMENTAL_useIntellijGrouping) {
            return Arrays.asList(
                "",
                "//<editor-fold desc=\"" + name + "\">",
                ""
            );
        } else {
            // The default header is a blank line, a banner comment with the name between two runs
            // of ten '=' characters, and another blank line; groupEnd adds nothing in this mode.
            String ten = "==========";
            return Arrays.asList(
                "",
                "/*" + ten + " " + name + " " + ten + "*/",
                ""
            );
        }
    }

    private List<String> groupEnd(String name) {
        if (EXPERIMENTAL_useIntellijGrouping) {
            return Arrays.asList(
                "",
                "//</editor-fold>",
                ""
            );
        } else {
            return Collections.emptyList();
        }
    }

    private void sortSegments(AnchorSpec anchorSpec, List<FeatureSegmentComposite> segments) {
        if (segments.isEmpty()) {
            return;
        }

        Comparator<FeatureSegmentComposite> sorter;
        String sortOption = anchorSpec.getStringOption(ANCHOR_SORT, "");
        // A non-empty sort option is taken as a class name, loaded through the thread context
        // class loader and built with its no-argument constructor. Any failure, including a class
        // that is not a Comparator, becomes an IllegalArgumentException.
        if (!sortOption.isEmpty()) {
            // Automatic instantiation of the sorter class
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                Class<?> sorterClass = classLoader.loadClass(sortOption);
                sorter = (Comparator<FeatureSegmentComposite>) sorterClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot instantiate feature sorter class '" + sortOption + "'", e);
            }
        } else {
            Map<String, List<String>> featureOrdering = readFeatureOrdering();
            String anchorName = anchorSpec.getName();
            List<String> ordering = featureOrdering.get(anchorName);
            if (ordering == null) {
                // An anchor with no configured ordering keeps its incoming order.
                return;
            }
            sorter = new FeatureOrderingSorter(ordering);
        }

        // List.sort is stable, so segments that compare equal keep their previous order.
        segments.sort(sorter);
    }

    private Map<String, List<String>> readFeatureOrdering() {
        // The YAML is read once and cached in the static field; later calls only look up this
        // expander's entry.
        if (featureOrdering == null) {
            featureOrdering = loadFeatureOrdering();
        }
        Map<String, List<String>> anchorsMap = featureOrdering.get(expanderComposite.getQualifiedName());
        // A missing expander entry yields an empty map, so sortSegments leaves the order
        // unchanged.
        return anchorsMap != null ? anchorsMap : new HashMap<>();
    }

    private static Map<String, Map<String, List<String>>> loadFeatureOrdering() {
        try (InputStream resourceAsStream = FeatureInjector.class.getClassLoader().getResourceAsStream("net/pellenor/expansion/config/feature_ordering.yaml")) {
            if (resourceAsStream == null) {
                // A missing resource yields an empty map, and that map is cached too, so no anchor
                // gets an ordering.
                return Collections.emptyMap();
            }
            Yaml yaml = new Yaml();
            // The cast is unchecked: the YAML must map expander names to maps from anchor names to
            // lists of feature names.
            return (Map<String, Map<String, List<String>>>) yaml.load(resourceAsStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Orders segments by their first flags, then their last flags, then their feature's position
     * in the configured list.
     */
    private static class FeatureOrderingSorter implements Comparator<FeatureSegmentComposite> {
        private final List<String> ordering;

        public FeatureOrderingSorter(List<String> ordering) {
            this.ordering = ordering;
        }

        @Override
        public int compare(FeatureSegmentComposite segmentA, FeatureSegmentComposite segmentB) {
            Boolean aFirst = (Boolean) segmentA.getOption(FEATURE_FIRST, false);
            Boolean bFirst = (Boolean) segmentB.getOption(FEATURE_FIRST, false);
            Boolean aLast = (Boolean) segmentA.getOption(FEATURE_LAST, false);
            Boolean bLast = (Boolean) segmentB.getOption(FEATURE_LAST, false);

            // If exactly one of the two segments is marked first, that one comes earlier; if both
            // or neither are marked, the last flag is checked the same way.
            if (aFirst ^ bFirst) {
                return aFirst ? -1 : +1;
            }
            if (aLast ^ bLast) {
                return aLast ? +1 : -1;
            }

            // A feature missing from the ordering has index -1 and sorts ahead of every listed
            // feature; with ordering [a, b], an unlisted x comes before a.
            return ordering.indexOf(segmentA.getExpanderFeature().getFeature().getName())
                    - ordering.indexOf(segmentB.getExpanderFeature().getFeature().getName());
        }
    }
}
