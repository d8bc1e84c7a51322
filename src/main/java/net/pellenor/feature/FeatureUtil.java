/*
 * Turns marker lines into specs: a hook line of the form "@hook:name(options):start" or ":end"
 * becomes a HookSpec, and an anchor line becomes an AnchorSpec, either as a whole-line marker that
 * keeps its leading indent or as an inline marker ended by "@" with text on both sides. Both
 * parsers pass their parenthesised option text to parseOptions, which reads comma-separated
 * key:value pairs and uses castValue to type each value. No state is shared between calls; the
 * patterns are compiled once.
 */
package net.pellenor.feature;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradarex.util.Options;

public class FeatureUtil {
	/**
	 * Groups are the leading whitespace, a name of word characters and hyphens, and the optional
	 * text inside the parentheses; nothing may follow the name or the closing parenthesis.
	 */
	private static Pattern ANCHOR_PATTERN = Pattern.compile("^(\\s*)@anchor:([\\w-]+)(?:\\((.*)\\))?$");
	private static Pattern HOOK_PATTERN = Pattern.compile("^@hook:([\\w-]+)(?:\\((.*)\\))?:(start|end)$");
	private static Pattern INLINE_PATTERN = Pattern.compile("^(.*)@anchor:([\\w-]+)(?:\\((.*)\\))?@(.*)$");
	/**
	 * \G makes each find start where the previous match ended, so pairs are only read as one
	 * unbroken run from the start of the text. Example: size: 3, label: "a b", on: true gives
	 * size=3, label="a b" and on=true.
	 */
	private static Pattern OPTIONS_PATTERN = Pattern.compile("\\G([\\w]+)\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|'((?:[^'\\\\]|\\\\.)*)'|(true|false)|([0-9.]+))(?:\\s*,\\s*|$)");


	public static Options.Option<HookSpec> parseHook(String line) {
		// Unlike anchors, a hook must start at the first character; leading whitespace means no
		// hook.
		if (!line.startsWith("@hook:")) return Options.none();

		Matcher matcher = HOOK_PATTERN.matcher(line);
		if (!matcher.matches()) return Options.none();
		String hookName = matcher.group(1);
		String options = matcher.group(2);
		String startOrEnd = matcher.group(3);

		HookSpec hookSpec = new HookSpec();
		hookSpec.setName(hookName);
		hookSpec.setOptions(parseOptions(options));
		// The regex allows only "start" or "end", so any value other than "start" means end.
		hookSpec.setIsStart(startOrEnd.equals("start"));
		return Options.some(hookSpec);
	}


	public static Options.Option<AnchorSpec> parseAnchor(String line) {
		// The whole-line form is tried first, so a line holding only the marker is parsed as
		// indented rather than inline.
		if (!line.contains("@anchor")) return Options.none();

		Matcher baseMatcher = ANCHOR_PATTERN.matcher(line);
		if (baseMatcher.matches()) {
			String indent = baseMatcher.group(1);
			String name = baseMatcher.group(2);
			String options = baseMatcher.group(3);

			AnchorSpec spec = new AnchorSpec(false);
			spec.setName(name);
			spec.setIndent(indent);
			spec.setOptions(parseOptions(options));
			return Options.some(spec);
		}


		Matcher inlineMatcher = INLINE_PATTERN.matcher(line);
		if (inlineMatcher.matches()) {
			String beforeContent = inlineMatcher.group(1);
			String name = inlineMatcher.group(2);
			String options = inlineMatcher.group(3);
			String afterContent = inlineMatcher.group(4);

			AnchorSpec spec = new AnchorSpec(true);
			spec.setName(name);
			spec.setOptions(parseOptions(options));
			// Inline anchors carry no indent of their own; the surrounding text is kept in before
			// and after content instead.
			spec.setIndent("");
			spec.setBeforeContent(beforeContent);
			spec.setAfterContent(afterContent);
			return Options.some(spec);
		}

		return Options.none();
	}



	public static Map<String, Object> parseOptions(String line) {
		Map<String, Object> map = new HashMap<>();
		// Null, which is what a marker without parentheses yields, and blank text both give an
		// empty map without error.
		if (line == null || line.trim().isEmpty()) return map;

		Matcher matcher = OPTIONS_PATTERN.matcher(line);
		while (matcher.find()) {
			String key = matcher.group(1);
			// A repeated key keeps its last value.
			map.put(key, castValue(matcher));
		}

		// Non-blank text that yields no pair at all, such as "size=3", is rejected.
		if (map.isEmpty()) throw new RuntimeException("Failed to parse options \"" + line + "\"");

		return map;
	}

	/**
	 * Checks the value groups in the same order as the regex alternatives, so the first non-null
	 * group decides the type. Quoted values are returned with any backslash escapes left as
	 * written.
	 */
	private static Object castValue(Matcher matcher) {
		String doubleQuoteValue = matcher.group(2);
		if (doubleQuoteValue != null) return doubleQuoteValue;

		String quoteValue = matcher.group(3);
		if (quoteValue != null) return quoteValue;

		String booleanValue = matcher.group(4);
		if (booleanValue != null) return booleanValue.equals("true");

		String numberValue = matcher.group(5);
		if (numberValue != null) {
			// "1.5" becomes the Float 1.5 and "12" becomes the Integer 12. A value like "1.2.3" or
			// one beyond int range makes the parse call throw NumberFormatException.
			if (numberValue.contains(".")) {
				return Float.parseFloat(numberValue);
			} else {
				return Integer.parseInt(numberValue);
			}
		}

		throw new IllegalStateException("Missing value for key `" + matcher.group(1) + "'");
	}

}
