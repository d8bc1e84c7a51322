/*
 * Builds anchor comments and regexes that recognize them, choosing the comment format by the
 * artifact name's extension through CommentFormat lookup tables. The line regex matches a whole
 * line, while the block regex can match anywhere in the text. Both capture the anchor name and
 * start or end, and both reject names starting with custom-.
 */
package net.pellenor.expander;

import java.util.Map;
import java.util.regex.Pattern;

import net.pellenor.elements.ExpanderComposite;

/**
 * Formats anchor comments and builds regexes recognizing them, based on the artifact's file extension.
 */
public class AnchorFormat {

	public static String lineComment(String contents, ExpanderComposite expander) {
		return format(getFormat(expander, CommentFormat.LINE_FORMATS), contents);
	}

	public static String blockComment(String contents, ExpanderComposite expander) {
		return format(getFormat(expander, CommentFormat.BLOCK_FORMATS), contents);
	}

	public static Pattern lineRegex(ExpanderComposite expander) {
		String format = getFormat(expander, CommentFormat.LINE_FORMATS);
		// Group 1 is the anchor name and group 2 is start or end, so anchor:imports:start gives
		// imports and start, and anchor:custom-x:start does not match.
		String regex = String.format(escapeFormat(format), "@?anchor:(?!custom-)([^:]*):(start|end)");
		return Pattern.compile("^\\s*" + regex + "\\s*$");
	}

	public static Pattern blockRegex(ExpanderComposite expander) {
		String format = getFormat(expander, CommentFormat.BLOCK_FORMATS);
		String regex = String.format(escapeFormat(format), "@?anchor:(?!custom-)([^:]*):(start|end)@?");
		return Pattern.compile(regex);
	}

	public static boolean supportsBlockComments(ExpanderComposite expander) {
		String fileExtension = getFileExtension(expander);
		return CommentFormat.hasCommentFormat(fileExtension, CommentFormat.BLOCK_FORMATS);
	}

	private static String escapeFormat(String format) {
		// An asterisk becomes \* and each whitespace run becomes \s*, so spacing inside a comment
		// may vary.
		return format.replaceAll("\\*", "\\\\*").replaceAll("\\s+", "\\\\s*");
	}

	private static String format(String pattern, String contents) {
		// Only the first %s is replaced, and contents go in literally, so percent signs in
		// contents are never read as format codes.
		int index = pattern.indexOf("%s");
		return pattern.substring(0, index) + contents + pattern.substring(index + 2);
	}

	private static String getFormat(ExpanderComposite expander, Map<String, String> formatMap) {
		String fileExtension = getFileExtension(expander);
		return CommentFormat.getFormat(fileExtension, formatMap);
	}

	private static String getFileExtension(ExpanderComposite expander) {
		String artifactName = expander.getArtifactName();
		// For Foo.java this gives java; with no dot, lastIndexOf is -1, so the whole name is used.
		return artifactName.substring(artifactName.lastIndexOf('.') + 1);
	}
}
