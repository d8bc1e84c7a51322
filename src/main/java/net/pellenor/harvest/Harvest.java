/*
 * Holds the harvested source lines for one SourceAnchor in one of three states made by the static
 * factories. A valid harvest has lines and reports both present and content; an empty one reports
 * present but no content; a missing one reports neither. The private constructor limits subclasses
 * to the nested classes. Callers tell the states apart with hasContent and isPresent, or split a
 * list with filter and the three ready-made filters.
 */
package net.pellenor.harvest;

import java.util.LinkedList;
import java.util.List;

import net.dradarex.util.StringUtil;

public abstract class Harvest {

    /**
     * Always returns a ValidHarvest, so even an empty list or empty string counts as content.
     */
    public static Harvest create(SourceAnchor sourceAnchor, List<String> source) {
        return new ValidHarvest(sourceAnchor, source);
    }

    public static Harvest create(SourceAnchor sourceAnchor, String source) {
        List<String> lines = StringUtil.splitLinesToList(source);
        return create(sourceAnchor, lines);
    }

    public static Harvest empty(SourceAnchor sourceAnchor) { return new EmptyHarvest(sourceAnchor);  }

    public static Harvest missing(SourceAnchor sourceAnchor) { return new MissingHarvest(sourceAnchor); }

    public abstract List<String> getSource();

    public abstract boolean hasContent();

    public abstract boolean isPresent();

    public boolean isEmpty() { return !hasContent();  }

    public boolean isMissing() { return !isPresent(); }

    private final SourceAnchor sourceAnchor;

    private Harvest(SourceAnchor sourceAnchor) {
        this.sourceAnchor = sourceAnchor;
    }

    public SourceAnchor getSourceAnchor() { return sourceAnchor; }

    private static class ValidHarvest extends Harvest {
        private final List<String> source;

        public ValidHarvest(SourceAnchor sourceAnchor, List<String> source) {
            super(sourceAnchor);
            this.source = source;
        }

        @Override
        public List<String> getSource() { return source; }

        @Override
        public boolean hasContent() { return true; }

        @Override
        public boolean isPresent() { return true; }
    }


    private static class EmptyHarvest extends Harvest {

        public EmptyHarvest(SourceAnchor sourceAnchor) {
            super(sourceAnchor);
        }

        @Override
        public List<String> getSource() { return new LinkedList<>(); }

        @Override
        public boolean hasContent() { return false; }

        @Override
        public boolean isPresent() { return true; }
    }


    private static class MissingHarvest extends Harvest {

        public MissingHarvest(SourceAnchor sourceAnchor) {
            super(sourceAnchor);
        }

        @Override
        public List<String> getSource() { return new LinkedList<>(); }

        @Override
        public boolean hasContent() { return false; }

        @Override
        public boolean isPresent() { return false; }
    }

    /**
     * Keeps the input order and returns a new list; the input is left unchanged.
     */
    public static List<Harvest> filter(List<Harvest> harvests, HarvestFilter filter) {
        List<Harvest> accepted = new LinkedList<>();
        for (Harvest harvest : harvests) {
            if (filter.accept(harvest)) {
                accepted.add(harvest);
            }
        }
        return accepted;
    }

    /**
     * Each of the three kinds passes exactly one filter: valid passes filled, empty passes
     * emptyFilter, and missing passes only missingFilter because emptyFilter excludes it.
     */
    public static HarvestFilter filledFilter = new HarvestFilter() { public boolean accept(Harvest harvest) { return harvest.hasContent(); } };

    public static HarvestFilter emptyFilter = new HarvestFilter() { public boolean accept(Harvest harvest) { return harvest.isEmpty() && !harvest.isMissing(); } };

    public static HarvestFilter missingFilter = new HarvestFilter() { public boolean accept(Harvest harvest) { return harvest.isMissing(); } };

    public static interface HarvestFilter {
        boolean accept(Harvest harvest);
    }

    @Override
    public String toString() {
        // Only hasContent is checked, so a missing harvest also prints as "empty", for example
        // "anchor:x:empty".
        return sourceAnchor + ":" + (hasContent() ? "found" : "empty");
    }
}
