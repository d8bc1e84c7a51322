/*
 * An immutable log message with a level label, text and an optional cause, created only through
 * the warn and error factories. getPrintableMessage renders it as a "[level] message" header line
 * followed by one line per stack frame of the cause.
 */
package net.pellenor.expander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pellenor.elements.ExpanderComposite;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExpansionMessage {
	
	private final String level;
	private final String message;
	private final ExpanderComposite expander;
	private final Throwable cause;
	
	private ExpansionMessage(String level, String message, ExpanderComposite expander, Throwable cause) {
		this.message = message;
		this.level = level;
		this.expander = expander;
		this.cause = cause;
	}
	
	public List<String> getPrintableMessage(){
		ArrayList<String> lines = new ArrayList<>();
		lines.add("[" + level + "] "+ message);
		// Without a cause the result holds only the header line. ExceptionUtils.getStackFrames
		// splits the full stack trace, including nested causes, into separate lines.
		if(cause != null) {
			String[] stackFrames = ExceptionUtils.getStackFrames(cause);
			lines.addAll(Arrays.asList(stackFrames));
		}
		return lines;
	}

	public static ExpansionMessage warn(String message) {
		return new ExpansionMessage("warn", message, null, null);
	}

	public static ExpansionMessage error(String message) {
		return new ExpansionMessage("error", message, null, null);
	}
	
	public static ExpansionMessage error(String message, Throwable cause) {
		return new ExpansionMessage("error", message, null, cause);
	}

}
