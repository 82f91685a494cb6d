/*
 * Drives each document preview end to end on records seeded once by
 * PrintTestSupport.firmaCuDocumente. Every test opens a preview from a ReportGenerator or from the
 * delivery note column's static helper, then finds the dialog by its title and a button label. It
 * exports the preview through the dialog's own "Exporta ca PDF" button and asserts on the text
 * read back from the file. The preview is started through later so this thread is free to look up
 * the dialog. JRViewerPlus combos are read and changed only inside onEdt. Each test ends by
 * clicking "Iesire", so the next test finds its own dialog.
 */
package norsatro.jasper;

import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.dialog;
import static norsatro.frames.SwingTestSupport.find;
import static norsatro.frames.SwingTestSupport.later;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.jasper.PrintTestSupport.savePdf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;

import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Proforma;
import norsatro.swingutils.ButtonColumnVizualizareAvize;

/** Each saved document opened in its preview as its report row does, then saved as PDF through "Exporta ca PDF". */
class PrintTest {

    /**
     * Static because the static helper pdf writes here as well; one folder serves the whole class,
     * so every export uses its own file name.
     */
    @TempDir
    static Path tmp;

    @BeforeAll
    static void firma() throws Exception {
        // Must run before any test, because the id arrays of PrintTestSupport stay zero until the
        // documents are saved; later calls in the run only reselect the company.
        PrintTestSupport.firmaCuDocumente();
    }

    /** The preview the step opens; checks the PDF saved from it for the number and total, then closes it. */
    private static String pdf(Runnable preview, String nume, String... inText) throws Exception {
        // Started through later so this thread does not wait on the preview and can go on to look
        // for the dialog it opens.
        later(preview);
        Dialog viewer = dialog("Previzualizare", "Finalizare");
        String text = savePdf(viewer, tmp.resolve(nume + ".pdf").toFile());
        for (String s : inText) {
            assertTrue(text.contains(s), nume + " lacks " + s + ":\n" + text);
        }
        // Unrendered style markup or the word null in the PDF text means a field was printed raw
        // or left without a value.
        assertFalse(text.contains("<style") || text.contains("null"), text);
        click(viewer, "Iesire");
        return text;
    }

    @Test
    void invoiceInEachLayout() throws Exception {
        // Opens the first seeded invoice; the loop below switches its layout inside the same
        // preview instead of opening a new one.
        later(() -> new ReportGenerator(Factura.getFactura(PrintTestSupport.FACTURI[0])).showPreview());
        Dialog viewer = dialog("Previzualizare", "Finalizare");
        JRViewerPlus v = onEdt(() -> find(viewer, JRViewerPlus.class));
        Set<String> texte = new HashSet<>();
        // Layouts 1 to 4 sit at combo indices 0 to 3.
        for (int layout = 1; layout <= 4; layout++) {
            final int index = layout - 1;
            onEdt(() -> {
                v.formatCombo.setSelectedIndex(index); // what the layout thumbnails of the side panel do
                return null;
            });
            String text = savePdf(viewer, tmp.resolve("factura" + layout + ".pdf").toFile());
            // 292.50 comes from the seeded lines: 2 × 100.00 at 19% is 200 + 38 and 1 × 50.00 at
            // 9% is 50 + 4.5, so 250 net plus 42.5 VAT.
            assertTrue(text.contains("FT nr. 41") && text.contains("292.50"), "layout " + layout + ":\n" + text);
            assertFalse(text.contains("<style") || text.contains("null"), text);
            texte.add(text);
        }
        // The set drops identical texts, so if two layouts printed the same the size would be 3.
        assertEquals(4, texte.size(), "each layout prints differently");
        click(viewer, "Iesire");
    }

    @Test
    void proforma() throws Exception {
        // The proforma is read by SQL with its id as parameter; its single line of 100.00 at 19%
        // gives the 119.00 total.
        pdf(() -> new ReportGenerator(Proforma.loadByQuery("select * from proforme where proforma_id=?",
                new Object[]{PrintTestSupport.PROFORME[0]})).showPreview(), "proforma", "PROFORMA", "PF nr. 7", "119.00");
    }

    @Test
    void deliveryNote() throws Exception {
        // 35.70 is 3 × 10.00 plus 19% VAT, the single line of each seeded delivery note.
        pdf(() -> ButtonColumnVizualizareAvize.showAviz(PrintTestSupport.AVIZE[0]), "aviz", "AVIZ", "AV nr. 12", "35.70");
    }

    @Test
    void receipt() throws Exception {
        pdf(() -> new ReportGenerator(Incasare.get(PrintTestSupport.CHITANTE[0])).showPreview2(), "chitanta", "CHITANTA", "CH nr. 90", "150.00");
    }

    /** Each entry of the receipt's format menu prints the copies its label names, on A4 or A5. */
    @Test
    void receiptFormats() throws Exception {
        later(() -> new ReportGenerator(Incasare.get(PrintTestSupport.CHITANTE[0])).showPreview2());
        Dialog viewer = dialog("Previzualizare", "Finalizare");
        JRViewerPlus v = onEdt(() -> find(viewer, JRViewerPlus.class));
        // Arrays are indexed by menu entry; 421 is half of 842, the A4 page height in points.
        int[] copii = {1, 2, 3, 1}, inaltime = {842, 842, 842, 421}; // "1 chitanta", "2 chitante", "3 chitante", "1 chitanta A5"
        for (int i = 0; i < 4; i++) {
            final int index = i;
            String format = onEdt(() -> {
                v.printModuleCombo.setSelectedIndex(index);
                return String.valueOf(v.printModuleCombo.getSelectedItem());
            });
            File pdf = tmp.resolve("chitante" + i + ".pdf").toFile();
            // Splitting with limit -1 keeps trailing empty parts, so n occurrences give n + 1
            // parts: "aCHITANTAbCHITANTA" splits into "a", "b", "" and counts 2.
            assertEquals(copii[i], savePdf(viewer, pdf).split("CHITANTA", -1).length - 1, format);
            PdfReader r = new PdfReader(pdf.getPath());
            // Every copy count must fit on a single page.
            assertEquals(1, r.getNumberOfPages(), format);
            // The page height is a float in points, so it is rounded before it is compared.
            assertEquals(inaltime[i], Math.round(r.getPageSize(1).getHeight()), format);
            r.close();
        }
        click(viewer, "Iesire");
    }

    @Test
    void nir() throws Exception {
        // Loaded on the test thread, so the lambda only opens the document; 45.00 is the seeded 10
        // kg at 4.50.
        NIR nir = NIR.load(PrintTestSupport.nirSerie, "5", "NR");
        pdf(() -> new ReportGenerator(nir).showDocument(), "nir", "NOTA DE RECEPTIE", "Nr. 5", "45.00");
    }
}
