package net.pellenor.feature;

import java.util.Map;

/**
 * An anchor found in an artifact line: its name, options and indentation; an inline anchor also
 * keeps the text before and after it on its line.
 */
public class AnchorSpec {
	/**
	 * Fixed at construction; decides whether before and after content apply.
	 */
	private final boolean inline;
	private String name;
	private String indent;
	private Map<String, Object> options;
	/**
	 * Kept for inline anchors; for others it stays null unless set.
	 */
	private String beforeContent;
	private String afterContent;

	public AnchorSpec(boolean inline) {
		this.inline = inline;
	}

	public boolean isInline() {
		return inline;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndent() {
		return indent;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public Map<String, Object> getOptions() {
		return options;
	}

	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}

	/**
	 * The option's value as text, or the default when the anchor does not have the option.
	 */
	public String getStringOption(String optionName, String defaultValue) {
		// Throws if no options map has been set; a present key with a null value also gives the
		// default.
		Object value = options.get(optionName);
		return value != null ? value.toString() : defaultValue;
	}

	public String getBeforeContent() {
		return beforeContent;
	}

	public void setBeforeContent(String beforeContent) {
		this.beforeContent = beforeContent;
	}

	public String getAfterContent() {
		return afterContent;
	}

	public void setAfterContent(String afterContent) {
		this.afterContent = afterContent;
	}
}
