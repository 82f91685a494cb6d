package norsatro.jasper;

import java.io.File;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * The print templates under ./template/. Each constant is a document kind; the layout (1-4) and the variant pick
 * the file. Paths are returned without ".jasper". The invoice kinds share their files: the templates tell them apart
 * by the tip_factura parameter (n, ncdif, nftva). The layout flag (isLightFrame) follows from the layout and picks nothing.
 */
public enum FType {
    NORMAL("factura", true),
    NC_DIF("factura", true),
    NON_VAT("factura", true),
    DEFAULT("factura_1", false),
    RECEIPT("chitanta", false),
    RECEIPT_PAGE("chitanta_pagina", false),
    DOUBLE_RECEIPT("chitanta_mica", false),
    RECEIPT_DOUBLE("chitante_2", false),
    RECEIPT_SINGLE("chitanta_pagina", false),
    RECEIPT_QUAD("chitante_4", false),
    DOUBLE_PAGE("pagina_2", false),
    TRIPLE_PAGE("pagina_3", false),
    DOCUMENT_STOC_MAIN("stoc", false),
    STOC_WIDE("stoc_lat", false),
    RECEPTION("receptie", false),
    BON_CONSUM("bon_consum_rand", false),
    BON_TRANSFER("bon_transfer_rand", false),
    NIR_DEPOZIT("nir_depozit_rand", false),
    NIR_MAGAZIN("nir_magazin_rand", false),
    NIR_COMPACT("nir_compact_rand", false);

    static final String TEMPLATE_DIR = "./template/";

    static {
        // JasperReports 5.6.1's own JDT compiler cannot read the Java 17 classes: compile with the JDK's javac
        DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.compiler.java",
                "net.sf.jasperreports.engine.design.JRJdk13Compiler");
        DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.compiler.temp.dir",
                System.getProperty("java.io.tmpdir"));
        // the layout 3 style asks for Verdana, which a machine may lack
        DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.awt.ignore.missing.font", "true");
    }

    private final String base;
    private final boolean perLayout;

    FType(String base, boolean perLayout) {
        this.base = base;
        this.perLayout = perLayout;
    }

    public String getTemplate(int layout, boolean isLightFrame) {
        return TEMPLATE_DIR + base + (perLayout ? "_" + layout : "");
    }

    /** Half an A4 page: two copies (prints 2 and 4) or one A5 (print 6). */
    public String getDoubleTemplate(int layout, boolean isLightFrame) {
        return getTemplate(layout, isLightFrame) + "_a5";
    }

    /** Layout 3's one-A5 (3) and two-A5 (4) variants; both use the half-page template. */
    public String variantTemplateFor(int layout, int variant) {
        return getDoubleTemplate(layout, false);
    }

    public String getTitleTemplate(int layout) {
        return TEMPLATE_DIR + (layout == 4 ? "titlu_4" : "titlu");
    }

    public String getBottomTemplate(int layout) {
        return TEMPLATE_DIR + (layout == 4 ? "subsol_4" : "subsol");
    }

    /** Bottom with the collected / cashed-in totals (layouts 1-3; layout 4's bottom shows them by cuTotaluri). */
    public String getBottomTemplateTotals(int layout) {
        return TEMPLATE_DIR + "subsol_t";
    }

    public String getTitleDoubleTemplateReceipt(int layout) {
        return getTitleTemplate(layout);
    }

    public String getBottomDoubleTemplateReceipt(int layout) {
        return getBottomTemplate(layout);
    }

    public String getBottomDoubleTemplateReceiptTotals(int layout) {
        return getBottomTemplateTotals(layout);
    }

    public static String named(String base) {
        return TEMPLATE_DIR + base;
    }

    /**
     * Compiles every .jrxml in the folder of the given .jasper path whose .jasper is missing or older (so the
     * subreports the template names are ready too), and returns the path.
     */
    public static String compiled(String jasperPath) {
        File[] sources = new File(jasperPath).getAbsoluteFile().getParentFile().listFiles((d, n) -> n.endsWith(".jrxml"));
        if (sources == null)
            return jasperPath;
        for (File src : sources) {
            File out = new File(src.getParent(), src.getName().replaceAll("\\.jrxml$", ".jasper"));
            if (out.lastModified() < src.lastModified()) {
                try {
                    JasperCompileManager.compileReportToFile(src.getPath(), out.getPath());
                } catch (JRException e) {
                    throw new JRRuntimeException(e);
                }
            }
        }
        return jasperPath;
    }
}
