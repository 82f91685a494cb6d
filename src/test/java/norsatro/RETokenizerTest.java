/*
 * Checks how RETokenizer splits text on the document field markers of PATTERN, with and without
 * returning the markers.
 */
package norsatro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RETokenizerTest {

    private static final String PATTERN = "(#tip document#|#data emiterii#|#serie numar document#)";

    private static List<String> tokens(String text, boolean delims) {
        List<String> l = new ArrayList<String>();
        RETokenizer t = new RETokenizer(text, PATTERN, delims);
        while (t.hasNext()) {
            l.add(t.next());
        }
        return l;
    }

    @Test
    void intoarceSiDelimitatorii() {
        // With delims true, the markers come back together with the text between them, in their
        // order.
        assertEquals(Arrays.asList("#tip document#", " nr. ", "#serie numar document#", " din ", "#data emiterii#"),
                tokens("#tip document# nr. #serie numar document# din #data emiterii#", true));
    }

    @Test
    void faraDelimitatori() {
        // With delims false, only the text around the markers is returned; text with no marker
        // comes back whole.
        assertEquals(Arrays.asList("Factura ", " din ", "."), tokens("Factura #serie numar document# din #data emiterii#.", false));
        assertEquals(Arrays.asList("fara campuri"), tokens("fara campuri", true));
    }
}
