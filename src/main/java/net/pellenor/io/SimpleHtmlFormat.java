/*
 * Strips tags from an HTML string but keeps a fixed allow-list of formatting tags, in bare,
 * closing and attribute-bearing forms. Tags are found with a lazy regex on the original string,
 * and each rejected tag's text is removed from a working copy, so the scanned input never changes
 * during the scan. main runs this on its first argument and prints the text before and after.
 */
package net.pellenor.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes all HTML tags from a string except a fixed set of basic formatting tags.
 */
public class SimpleHtmlFormat {

	public String format(String htmlString) {
		String simpleHtmlString = htmlString;

		// The lazy match ends at the first ">", and "." does not cross line breaks, so a tag
		// spread over lines is left as it is.
		Pattern p = Pattern.compile("\\<.*?\\>");
		Matcher m = p.matcher(htmlString);

		while (m.find()) {
			int start = m.start();
			int end = m.end();
			// Tags are read from the unchanged input, so match offsets stay valid while the copy
			// shrinks.
			String tag = htmlString.substring(start, end);

            // Matching is exact and case-sensitive: "<B>" and "<br/>" are not listed and get
            // removed, while "<b class=x>" is kept by the "<b " prefix check.
            if (!tag.equals("<b>")            && !tag.equals("</b>")      && !tag.startsWith("<b ") 
             && !tag.equals("<i>")            && !tag.equals("</i>")      && !tag.startsWith("<i ") 
             && !tag.equals("<u>")            && !tag.equals("</u>")      && !tag.startsWith("<u ") 
             && !tag.equals("<strong>")       && !tag.equals("</strong>") && !tag.startsWith("<strong ") 
             && !tag.equals("<em>")           && !tag.equals("</em>")     && !tag.startsWith("<em ") 
             && !tag.equals("<strike>")       && !tag.equals("</strike>") && !tag.startsWith("<strike ") 
             && !tag.equals("<h1>")           && !tag.equals("</h1>")     && !tag.startsWith("<h1 ") 
             && !tag.equals("<h2>")           && !tag.equals("</h2>")     && !tag.startsWith("<h2 ") 
             && !tag.equals("<h3>")           && !tag.equals("</h3>")     && !tag.startsWith("<h3 ") 
             && !tag.equals("<h4>")           && !tag.equals("</h4>")     && !tag.startsWith("<h4 ") 
             && !tag.equals("<h5>")           && !tag.equals("</h5>")     && !tag.startsWith("<h5 ") 
             && !tag.equals("<h6>")           && !tag.equals("</h6>")     && !tag.startsWith("<h6 ") 
             && !tag.equals("<ul>")           && !tag.equals("</ul>")     && !tag.startsWith("<ul ") 
             && !tag.equals("<ol>")           && !tag.equals("</ol>")     && !tag.startsWith("<ol ") 
             && !tag.equals("<li>")           && !tag.equals("</li>")     && !tag.startsWith("<li ") 
             && !tag.equals("<br>")           && !tag.equals("</br>")     && !tag.startsWith("<br ") 
             && !tag.equals("<p>")            && !tag.equals("</p>")      && !tag.startsWith("<p ")                 
             && !tag.equals("<a>")            && !tag.equals("</a>")      && !tag.startsWith("<a ")                 
             && !tag.equals("<div>")          && !tag.equals("</div>")    && !tag.startsWith("<div ")                 
             && !tag.equals("<span>")         && !tag.equals("</span>")   && !tag.startsWith("<span ")                 
                ) {
                // replace removes every occurrence of this tag text at once, so later matches of
                // the same text find nothing left to remove. Example: "<font>a</font><b>c</b>"
                // becomes "a<b>c</b>".
                simpleHtmlString = simpleHtmlString.replace(htmlString.substring(start,end), "");
            }
        }

		// Each call prints its result to standard output as well as returning it.
		System.out.println("simpleHtmlString = " + simpleHtmlString);
		return simpleHtmlString;
	}

	public static void main(String[] args) {
		// Without an argument this throws ArrayIndexOutOfBoundsException.
		String inStr = args[0];

        SimpleHtmlFormat aShf = new SimpleHtmlFormat();
        String outStr = aShf.format(inStr);

		System.out.println("Starting from : [" + inStr + "]");
		System.out.println("Changed into  : [" + outStr + "]");
	}
}
