/*
 * Checks that the report templates compile and print. The .jrxml files of the jreports and
 * template folders are copied into a temp folder and compiled there through FType.compiled. Each
 * template name that FType builds must then have a compiled .jasper file in the copy. The basic
 * invoice template is filled from a parameter map and a two-row map data source. The result is
 * exported as plain text, which must show the series number, the total and a line name.
 */
package norsatro.jasper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplatesTest {

    /**
     * An instance field, so each test gets a new temp folder.
     */
    @TempDir
    Path tmp;

    /** Copies <folder>/*.jrxml of the working folder (a copy of run/) to the temp folder and compiles them there the way the program does. */
    private Path compileAll(String folder) throws Exception {
        Path dir = Files.createDirectories(tmp.resolve(folder));
        int n = 0;
        // Relative to the working directory; listFiles returns null when the folder is missing,
        // and then the loop fails.
        for (File f : new File(folder).listFiles((d, name) -> name.endsWith(".jrxml"))) {
            Files.copy(f.toPath(), dir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
            n++;
        }
        // Without this check, an empty folder would let every later check pass on nothing.
        assertTrue(n > 0, "no templates in " + folder);
        // The loop after this call expects a .jasper beside every .jrxml of the copied folder.
        FType.compiled(dir.resolve("x.jasper").toString());
        for (File f : dir.toFile().listFiles((d, name) -> name.endsWith(".jrxml"))) {
            assertTrue(new File(dir.toFile(), f.getName().replace(".jrxml", ".jasper")).isFile(), f.getName());
        }
        return dir;
    }

    private static String path(Path dir, String template) {
        // Template names may carry a folder; only the file name is kept, and it is resolved in the
        // compiled copy.
        return dir.resolve(new File(template).getName() + ".jasper").toString();
    }

    @Test
    void everyTemplateCompilesAndAnInvoiceShowsItsNumberAndTotal() throws Exception {
        // jreports only has to compile; the names below are looked up in the template copy.
        compileAll("jreports");
        Path dir = compileAll("template");
        // the templates the code names exist
        for (String t : new String[] { FType.NORMAL.getTemplate(4, false), FType.NORMAL.getDoubleTemplate(2, true),
                FType.NORMAL.variantTemplateFor(3, 4), FType.NORMAL.getBottomTemplateTotals(1) + "z", FType.RECEIPT_QUAD.getTemplate(1, true),
                FType.STOC_WIDE.getTemplate(0, true), FType.named("_3fnftva"), FType.named("fncdifb1st"), FType.named("overflow"), FType.DEFAULT.getTemplate(0, false) }) {
            assertTrue(new File(path(dir, t)).isFile(), t);
        }

        // Keys are the parameter names the templates read. The title parameters carry style
        // markup, which must come out as plain text.
        Map<String, Object> params = new HashMap<>();
        params.put("tip_factura", "n");
        params.put("subreport_title", path(dir, FType.NORMAL.getTitleTemplate(1)));
        params.put("subreport_bottom", path(dir, FType.NORMAL.getBottomTemplate(1)));
        params.put("txt_title_factura", "<style isBold='true'>FACTURA</style>");
        params.put("txt_title_serie", "Seria <style>TST</style> nr. <style>0042</style>");
        params.put("txt_detail_total_plata", "Total plata");
        params.put("total_value", "178.50");
        // Each row is a map keyed by the field names of the detail band.
        List<Map<String, ?>> rows = new ArrayList<>();
        for (String[] r : new String[][] { { "1", "Pix", "50.00" }, { "2", "Caiet", "100.00" } }) {
            Map<String, Object> row = new HashMap<>();
            row.put("nr_crt", r[0]);
            row.put("den_serv", r[1]);
            row.put("val", r[2]);
            rows.add(row);
        }
        JasperPrint print = JasperFillManager.fillReport(path(dir, FType.NORMAL.getTemplate(1, true)), params,
                new JRMapCollectionDataSource(rows));
        // Two rows must fit on a single page.
        assertEquals(1, print.getPages().size());

        StringWriter text = new StringWriter();
        JRTextExporter exporter = new JRTextExporter();
        exporter.setExporterInput(new SimpleExporterInput(print));
        SimpleTextReportConfiguration conf = new SimpleTextReportConfiguration();
        // JRTextExporter needs a character size, or a page size in characters, to lay the page out
        // as text; these values set the grid.
        conf.setCharWidth(3f);
        conf.setCharHeight(8f);
        exporter.setConfiguration(conf);
        exporter.setExporterOutput(new SimpleWriterExporterOutput(text));
        exporter.exportReport();
        String s = text.toString();
        // The style tags must be gone and only their text left.
        assertTrue(s.contains("TST nr. 0042"), s);
        assertTrue(s.contains("178.50"), s);
        assertTrue(s.contains("Caiet"), s);
    }
}
