/*
 * Runs SimpleHtmlFormat.main on an HTML string and checks the printed "Changed into" line for
 * which tags were kept.
 */
package net.pellenor.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SimpleHtmlFormatTest {

    @Test
    void mainKeepsOnlyAllowedTags() {
        String html = "<html><body><p class=\"note\">Hi <b>bold</b> <i>it</i>"
            + "<script>run()</script><br><font size=\"2\">x</font></p></body></html>";
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            SimpleHtmlFormat.main(new String[] {html});
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString();
        // html, body, script and font tags are removed but their text stays ("run()", "x"), while
        // p with its class attribute, b, i and br are kept as written.
        assertTrue(printed.contains(
            "Changed into  : [<p class=\"note\">Hi <b>bold</b> <i>it</i>run()<br>x</p>]"), printed);
    }
}
