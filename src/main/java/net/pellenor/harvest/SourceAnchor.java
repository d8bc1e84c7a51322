/*
 * Names an anchor as "<prefix>:<name>", with "anchor" as the default prefix, and derives its
 * marker texts by adding ":start" or ":end". Equality and hashing use only this joined string, so
 * anchor("x") equals anchor("anchor", "x").
 */
package net.pellenor.harvest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SourceAnchor {

    public static final String DEFAULT_ANCHOR_PREFIX = "anchor";
    public static final String START = "start";
    public static final String END = "end";

    public static SourceAnchor anchor(String anchorName) { return new SourceAnchor(DEFAULT_ANCHOR_PREFIX, anchorName); }

    public static SourceAnchor anchor(String prefix, String anchorName) { return new SourceAnchor(prefix, anchorName); }

    public static List<SourceAnchor> anchors(SourceAnchor... anchors) {
        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
        // elements throws.
        return Arrays.asList(anchors);
    }

    public static List<SourceAnchor> anchors(String... anchorNames) {
        List<SourceAnchor> anchors = new ArrayList<>(anchorNames.length);
        for (String anchorName : anchorNames) {
            anchors.add(anchor(anchorName));
        }
        return anchors;
    }

    private String baseAnchor;

    public SourceAnchor(String prefix, String anchorName) {
        // Example: anchor("imports") gives "anchor:imports" and the start marker
        // "anchor:imports:start". Because only the joined text is kept, ("a:b", "c") and ("a",
        // "b:c") are equal.
        this.baseAnchor = prefix + ":" + anchorName;
    }

    public String getBaseAnchor() {
        return baseAnchor;
    }

    public String getStartAnchor() { return baseAnchor + ":" + START; }

    public String getEndAnchor() { return baseAnchor + ":" + END; }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SourceAnchor)) return false;
        return ((SourceAnchor) other).getBaseAnchor().equals(getBaseAnchor());
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseAnchor);
    }

    @Override
    public String toString() {
        return baseAnchor;
    }
}
