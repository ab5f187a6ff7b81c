/*
 * Compiles templates by name with NTemplate.compile and renders them with build from a dictionary
 * taken from NTemplateDictionary.get. The tests cover the tag forms, the four output forms of
 * build, builds that fail, and what a dictionary keeps after build and free.
 */
package vn.brisarex.lib.template;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class NTemplateTest {

    @Test
    public void rendersVariablesAndSections() {
        // The section body repeats once per section dictionary, and {{name}} inside it still finds
        // the outer "name", giving "of Bob" in each repetition.
        NTemplate.compile("t.page", "Hi {{name}}!{{?items}} [{{v}} of {{name}}]{{/items}}");
        assertTrue(NTemplate.isCompiled("t.page"));
        NTemplateDictionary dict = NTemplateDictionary.get();
        dict.setVariable("name", "Bob");
        // Each addSection under the same name adds one more repetition, rendered in the order
        // added.
        dict.addSection("items").setVariable("v", 1);
        dict.addSection("items").setVariable("v", 2);
        assertEquals("Hi Bob! [1 of Bob] [2 of Bob]", NTemplate.build("t.page", dict));
    }

    @Test
    public void conditionsIncludesAndBraces() {
        // {{?on}} shows its body when on is true, {{!off}} shows it when off is not set, {{^s}}
        // renders only the first of the two "s" sections, and the extra braces around {{x}} stay
        // as text, giving "-{X}".
        NTemplate.compile("t.cond", "{{?on}}on{{/on}}{{!off}}-off{{/off}}{{^s}}-{{v}}{{/s}}-{{{x}}}");
        NTemplateDictionary dict = NTemplateDictionary.get();
        dict.setVariable("on", true);
        dict.setVariable("x", "X");
        dict.addSection("s").setVariable("v", "first");
        dict.addSection("s").setVariable("v", "second");
        assertEquals("on-off-first-{X}", NTemplate.build("t.cond", dict));

        NTemplate.compile("t.inc", "<{{v}}>");
        // {{>tpl}} includes the template named by the value of "tpl", while {{>parts}} renders
        // each addInclude entry with its own template and dictionary, one after another.
        NTemplate.compile("t.main", "{{>tpl}}|{{>parts}}");
        dict = NTemplateDictionary.get();
        dict.setVariable("tpl", "t.inc");
        dict.setVariable("v", "top");
        dict.addInclude("parts", "t.inc").setVariable("v", "a");
        dict.addInclude("parts", "t.inc").setVariable("v", "b");
        assertEquals("<top>|<a><b>", NTemplate.build("t.main", dict));
    }

    @Test
    public void everyBuildFormGivesTheSameText() throws Exception {
        NTemplate.compile("t.out", "{{a}}-{{b}}");
        NTemplateDictionary dict = NTemplateDictionary.get();
        // With cleanOnBuild false the values stay after a build, so the same dictionary can be
        // built four times.
        dict.cleanOnBuild = false;
        dict.setVariable("a", "x");
        dict.setVariable("b", "y");
        String text = NTemplate.build("t.out", dict);
        assertEquals("x-y", text);
        StringBuilder sbd = new StringBuilder();
        // The forms that write into a StringBuilder, a Writer or an OutputStream return true on
        // success instead of returning the text.
        assertTrue(NTemplate.build("t.out", dict, sbd));
        StringWriter sw = new StringWriter();
        assertTrue(NTemplate.build("t.out", dict, new PrintWriter(sw)));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        assertTrue(NTemplate.build("t.out", dict, os));
        assertEquals(text, sbd.toString());
        assertEquals(text, sw.toString());
        assertEquals(text, new String(os.toByteArray()));

        // kept while cleanOnBuild is false, freed by a build once it is true again
        assertEquals("x", dict.getVariable("a"));
        dict.cleanOnBuild = true;
        // A name that was never compiled gives null; because cleanOnBuild is true again, that
        // build still frees the dictionary, so "a" is gone afterwards.
        assertNull(NTemplate.build("t.missing", dict));
        assertNull(dict.getVariable("a"));
        // Building an unknown name returns false and does not compile it.
        assertFalse(NTemplate.build("t.missing", NTemplateDictionary.get(), new StringBuilder()));
        assertFalse(NTemplate.isCompiled("t.missing"));
    }

    @Test
    public void aFailedPartFailsTheBuild() {
        NTemplate.compile("t.fail", "{{?x}}b{{/x}}");
        NTemplateDictionary dict = NTemplateDictionary.get();
        // A list of strings where the section expects dictionaries makes the whole build give null
        // rather than partial text.
        dict.setVariable("x", java.util.List.of("not a dictionary"));
        assertNull(NTemplate.build("t.fail", dict));
        dict = NTemplateDictionary.get();
        dict.setVariable("x", true);
        // A stream whose write throws makes the build return false instead of passing the
        // IOException on.
        assertFalse(NTemplate.build("t.fail", dict, new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("closed");
            }
        }));
    }

    @Test
    public void freeForgetsTheIncludedName() {
        NTemplateDictionary dict = NTemplateDictionary.get();
        dict.addInclude("parts", "t.inc");
        dict.free();
        // Each of the 201 dictionaries taken here, the freed one included if get hands it out
        // again, must have no include name left.
        for (int i = 0; i <= 200; i++) {
            assertNull(NTemplateDictionary.get().name);
        }
    }
}
