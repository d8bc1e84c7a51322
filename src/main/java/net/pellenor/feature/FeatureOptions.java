package net.pellenor.feature;

/**
 * Option keys read from hook and anchor specs. Feature and anchor constants share the same
 * strings, so "prefix", "suffix" and "separator" mean the same key in both places.
 */
public class FeatureOptions {
    /** Group name for features. */
    public static final String FEATURE_GROUP = "group";

    /** Feature prefix. */
    public static final String FEATURE_PREFIX = "prefix";

    /** Feature suffix. */
    public static final String FEATURE_SUFFIX = "suffix";

    /** Feature separator. */
    public static final String FEATURE_SEPARATOR = "separator";

    /** Places this feature first in the list. */
    public static final String FEATURE_FIRST = "first";

    /** Places this feature last in the list. */
    public static final String FEATURE_LAST = "last";

    /** Format string for line comment. */
    public static final String ANCHOR_COMMENT_LINE_FORMAT = "commentLineFormat";

    /** Disables the anchor comments. */
    public static final String ANCHOR_NO_COMMENTS = "noComments";

    /** Class name of a comparator used to sort the features at the anchor. */
    public static final String ANCHOR_SORT = "sort";

    /** Anchor prefix. */
    public static final String ANCHOR_PREFIX = "prefix";

    /** Anchor suffix. */
    public static final String ANCHOR_SUFFIX = "suffix";

    /** Anchor separator. */
    public static final String ANCHOR_SEPARATOR = "separator";
}
