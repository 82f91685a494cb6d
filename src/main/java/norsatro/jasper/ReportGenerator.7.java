package norsatro.jasper;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.DocumentPlati;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.frames.JDialogError;
import norsatro.utils.SBStringUtils;

public class ReportGenerator {

    private String footerText = "Generata cu Acme Invoicing - www.acme-invoicing.example";

    private boolean finalized;
    private boolean nextDoc;

    private String docTitle = "";
    private Factura factura;
    private Incasare incasare;
    private DocumentPlati documentPlati;
    private Operatiune operatiune;
    private String countryCode = "RO";
    private double balance = 0.0;
    private ArrayList<Articol> articole;
    private DefaultTableModel tableModel;
    private String docType;
    private Map<String, Object> params;
    private char cotaColumnFlag = 'n';
    String defaultFlag = "n";
    boolean blankMode = false;
    int copyCount;
    /**
     * Only the exact flag value "true" selects "RON".
     */
    String currency =  new Config().getFlagValue("foloseste_ron").equals("true")  ? "RON" : "Lei";

    String textArt152 =  new Config().getFlagValue("text_art_152");

    private boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    int fontSize = 8;
    
    private String color = "36A7EB";
    public String notes = "";

    //Dispozitie de plata

    public void showReport(boolean editare) {
        try {

            // The empty data source means all content comes from params.
            JasperPrint jasperPrint = JasperFillManager.fillReport("./jreports/dispozitie.jasper", params, new JREmptyDataSource());
            operatiune.getNume_operatiune();

            Common.setTipDoc('x');
            String title = operatiune.getNume_operatiune() + " " + operatiune.getNumar_document();
            // The dialog is modal, so setVisible below blocks until it closes. Reading finalized
            // and nextDoc after that gets the viewer's final state.
            final JDialog viewer = new JDialog(Common.getMainFrame(), title, true);
            final JRViewerPlus jasperViewer = new JRViewerPlus(jasperPrint, operatiune, viewer);


                viewer.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent evt) {
                        // The zoom is saved only when the window is closed.
                        jasperViewer.saveZoomPreference();
                    }
                });

                viewer.setSize(700, 800);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // The width becomes 780 on an 800-pixel screen, 850 on wider ones, and otherwise
                // 70% of the screen. The height becomes 95% of the screen. For example, 1920x1080
                // gives 850x1026.
                Dimension viewer_dim = new Dimension(dim.width * 7 / 10, dim.height * 9 / 10);
                viewer.getContentPane().add(jasperViewer);
                if (dim.width == 800) {
                    viewer_dim.width = 780;
                } else if (dim.width > 800) {
                    viewer_dim.width = 850;
                }
                viewer_dim.height = dim.height * 95 / 100;
                viewer.setSize(viewer_dim);
                // The preferred size is set before pack so that pack keeps this size.
                viewer.setPreferredSize(viewer_dim);
                viewer.pack();
                viewer.setLocationRelativeTo(Common.getMainFrame());
                viewer.setVisible(true);

                this.finalized = jasperViewer.finalized;
                this.nextDoc = jasperViewer.closed;

        } catch (JRException ex) {
            ex.printStackTrace();
            new JDialogError(null, ex).setVisible(true);
        }
    }

    /**
     * In blankMode only placeholder spaces are printed. Otherwise factura must be set. The address
     * is added only for print id 2. Reg. com. is left out when null or empty.
     */
    private String clientHeader(Client lclient) {
        if (blankMode) {
            return translateLabel("Am primit de la: ") +
                    styleForLayout("                          ", 12, true) + '\n' +
                    translateLabel("CIF") + ":                          " + ", " + translateLabel("Reg. com.") + ":                         " +
                    '\n' + translateLabel("Adresa") + ":                         ,                         , " + translateLabel("Judet") + "                         \n";
        }
        if (factura.getPrint_id() == 2) {
            return translateLabel("Am primit de la: ") +
                    styleForLayout(plainStyle(lclient.getDenumire()), 12, true) + '\n' +
                    translateLabel("CIF") + ": " + plainStyle(lclient.getCif()) +
                    ((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? "" : ", " + translateLabel("Reg. com.") + ":" + plainStyle(lclient.getReg_com()))
                    + '\n' +
                    clientAddress(lclient);
        } else {
            return translateLabel("Am primit de la: ") +
                    styleForLayout(plainStyle(lclient.getDenumire()), 12, true) + '\n' +
                    translateLabel("CIF") + ": " + plainStyle(lclient.getCif()) +
                    ((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? "" : ", " + translateLabel("Reg. com.") + ":" + plainStyle(lclient.getReg_com()));

        }
    }

    /**
     * Any exception, such as a null address field, leaves the untranslated "Adresa:\n" fallback.
     * With a blank street, only locality and county are used, and the county label appears only if
     * the county is non-blank.
     */
    private String clientAddress(Client lclient) {
        String text = "Adresa:\n";
        try {
            text = !"".equals(lclient.getAdresa().trim())
                    ? translateLabel("Adresa") + ": " + plainStyle(lclient.getAdresa()) + ", " + plainStyle(lclient.getLocalitate()) +
                    ", " + translateLabel("Judet") + " " + plainStyle(lclient.getJudet()) + '\n' :
                    translateLabel("Adresa") + ": " + plainStyle(lclient.getLocalitate()) + ((!"".equals(lclient.getJudet().trim())) ? ", " + translateLabel("Judet") : " ") + " " +
                            plainStyle(lclient.getJudet()) +'\n';
        } catch (Exception e) {
        }
        return text;
    }


    /* Detect the size of content for the subreports */       
    private int totalSubreportHeight(JasperPrint jrp) {
        // Sums the marker heights on the last page only. Every element there must have a non-null
        // key, and the print must have at least one page.
        int height = 0;
        List ps = jrp.getPages();
        int x = ps.size();
        JRPrintPage p = (JRPrintPage)ps.get(x-1);
        List el = p.getElements();
        for (int j=0;j<el.size();j++)  {
             JRPrintElement e = (JRPrintElement)el.get(j);
             if (e.getKey().equals("sub1_height")) {
                 height += e.getHeight();
                 System.out.println("Sub1 height: " + e.getHeight());
             }
             if (e.getKey().equals("sub2_height")) {
                 height += e.getHeight();
                 System.out.println("Su2 height: " + e.getHeight());
             }
        }
        System.out.println("Content height: " + height);
        return height;
    }

    /**
     * A label equal to docType, or "Chitanta", is treated as a title and printed in upper case.
     * Titles outside RO show "translation/ ORIGINAL" unless showTranslateOnly is set. An
     * untranslated title is shown once in upper case.
     */
    private String translateLabel(String text) {
        if (text.equals("Cantitate") && countryCode.equals("RO")) {
            text = "Cant.";
        }
        if (text.equals(docType) || text.equals("Chitanta")) {
            if (countryCode.equals("RO")) {
                return (Common.escapeText(text).toUpperCase() + (text.equals("aviz") ? " DE INSOTIRE A MARFII" : ""));
            } else {
                String s = Common.translate(text, countryCode);
                if (s.equals(text)) {
                    return Common.escapeText(text.toUpperCase());
                } else {
                    if (text.equals("aviz")) {
                        String titluAviz = "AVIZ" + "<style  size='12' > DE INSOTIRE A MARFII</style>";
                        return Common.escapeText(s.toUpperCase()) + (showTranslateOnly ? "" : "/ " + Common.escapeText(titluAviz));
                    } else
                        return (Common.escapeText(s).toUpperCase() + (showTranslateOnly ? "" : "/ " + Common.escapeText(text).toUpperCase()));
                }
            }
        } else {
            if (countryCode.equals("RO")) {
                return Common.escapeText(text);
            } else {
                // Non-title labels outside RO always add the original in small type after the
                // translation, even when the two are equal.
                return Common.escapeText(Common.translate(text, countryCode)) + (showTranslateOnly ? "" : "<style pdfFontName='arial.ttf' size='7'> (" + Common.escapeText(text) + ")</style>");
            }
        }
    }

    private String translateLabelWrap(String text, int nl) {
         return translateCell(text, nl);
    }

    /**
     * Unlike translateLabel, an empty or identical translation gives the plain escaped text, and
     * untranslated titles stay in their original case.
     */
    private String translateCell(String text, int nl) {
        if (text.equals("Cantitate") && countryCode.equals("RO")) {
            text = "Cant.";
        }
        if (text.equals(docType) || text.equals("Chitanta")) {
            if (countryCode.equals("RO")) {
                return (Common.escapeText(text).toUpperCase());
            } else {
                String s = Common.translate(text, countryCode);
                if (s.equals(text)) {
                    return Common.escapeText(text);
                } else {
                    return (Common.escapeText(s).toUpperCase() + (showTranslateOnly ? "" : "/ " + Common.escapeText(text).toUpperCase()));
                }
            }
        } else {
            if (countryCode.equals("RO")) {
                return Common.escapeText(text);
            } else {
                String s = Common.translate(text, countryCode);
                if (s.equals("")) s = text;    // in case we don't have a translation
                if (s.equals(text)) {
                    return Common.escapeText(text);
                } else {
                    return Common.escapeText(s) + (showTranslateOnly ? "" : "<style pdfFontName='arial.ttf' size='7'> (" + Common.escapeText(text) + ")</style>");
                }
            }
        }
    }

    private String translateNote(String text) {
        if (countryCode.equals("RO")) {
                return Common.escapeText(text);
            } else {
                String s = Common.translate(text, countryCode);
                s.replace("(", "\n(");
                if (s.equals("")) s = text;    // in case we don't have a translation
                if (s.equals(text)) {
                    return Common.escapeText(text);
                } else {
                    return Common.escapeText(s) + (showTranslateOnly ? "" : "<style pdfFontName='arial.ttf' size='7'>\n(" + Common.escapeText(text) + ")</style>");
                }
            }
    }


    private String sizedStyle(String text, int size) {
     return "<style pdfFontName='arial.ttf' size='" + size +"'> " + Common.escapeText(text) + "</style>";    
    }

    /**
     * The length threshold is sizeCotaUnica, or 10 when it is -1. With a negative balance it
     * becomes sizeCoteDif, or 8. Only flag 'y' wraps text; any other flag returns it unchanged.
     * For example, with the defaults, "1234567890" (length 10) is wrapped at fontSize 8.
     */
    private String applyFontSize(String text, int sizeCotaUnica, int sizeCoteDif) {
        try {
            boolean platitor = cotaColumnFlag == 'y';
            int size = (sizeCotaUnica == -1 ? 10 : sizeCotaUnica);
            if (balance < 0 && platitor) size = (sizeCoteDif == -1 ? 8 : sizeCoteDif);
                 if ( cotaColumnFlag=='n' ) return text;

            if (text.length() >= size && platitor) {
                return "<style size='" + fontSize + "'>" + text + "</style>";
            } else {
                return text;
            }
        } catch (Exception e) {
            return text;
        }
    }

    private String styleForLayout(String text, int size, boolean isBold) {
        int layoutId = factura.getLayout_id();

        if (layoutId == 3) { 
         return styledText(text, size, isBold, true, null);
        } 
        else {
        return text;
        }
    }

    /**
     * toPlainString never uses an exponent, so 1E+3 prints as "1000". Layout 4 uses the decimal
     * formatter instead.
     */
    private String formatTotal(BigDecimal total, int size, boolean isBold) {
        if (factura.getLayout_id() == 3 ) {
           return styledText(total.toPlainString(), size, isBold, true, null);
        }
        else
            if (factura.getLayout_id() == 4)
            {
                return SBStringUtils.formatDecimal(total);
            }
        else {
            return total.toPlainString();
        }
    }

    /**
     * Layout 4 is forced to black instead of the configured color. All other layouts except 3 get
     * no markup.
     */
    private String styleForLayoutId(String text, int layout, int size, boolean isBold) {

        switch (layout) {
            case 3 : return styledText(text, size, isBold, true, null);
            case 4 : return styledText(text, size, isBold, true, "000000");
            default: return text;
        }
    }

    /**
     * A negative size leaves out the size attribute. forecolor is written only when isColorat is
     * true, using colorAlternativ if given, otherwise the color field. Only the text is escaped,
     * not the markup around it.
     */
    private String styledText(String text, int size, boolean isBold, boolean isColorat, String colorAlternativ) {

            try {
                String sSize = size < 0 ? "" : "size='" + size + "' ";
                String sBold = " isBold='" + isBold + "' ";
                String sColor = isColorat ?" forecolor='#" + (colorAlternativ == null ? color : colorAlternativ) + "'" : "";

                return "<style pdfFontName='arial.ttf' " + sSize + sBold + sColor + ">" + Common.escapeText(text) + "</style>";
            } catch (Exception e) {
                return text;
            }
        }

    private String boldStyledText(String text, int size) {
        return styledText(text, size, true, false, null);
    }

    private String styleIfModel4(String text, int size) {
        try {
            boolean isModel4 = factura.getLayout_id() == 4;
            if (!isModel4) {

                return text;
            }

                return styledText(text, size, false, true, "000000");
        } catch (Exception e) {
            return text;
        }
    }

    private String smallStyle(String text) {
         return "<style pdfFontName='arial.ttf' size='7'> " + Common.escapeText(text) + "</style>";
    }

    private String plainStyle(String text) {
        return "<style  pdfFontName='arial.ttf'>" + Common.escapeText(text) + "</style>";
    }

    private String boldText(String text) {
        return "<style isBold='true' pdfFontName='arialb.ttf'>" + Common.escapeText(text) + "</style>";
    }

    /**
     * In blankMode this always returns spaces, even for real values. Null or empty becomes " -".
     */
    private String valueOrDash(String text) {
        if (blankMode) {
            return "                        ";
        }   
        if ((text == null) || (text.equals(""))) {
            return " -";
        }
        return text;
    }

    


    public boolean isFinalized() {
        return finalized;
    }
    public boolean isNextDoc() {
        return nextDoc;
    }

   

    /**
     * Lays out the last page by element keys and may refill the report. Each refill recurses with
     * procLastPage false, so the last-page refill can happen at most once per call chain. A null
     * print is returned unchanged. The print must have at least one page.
     */
    private JasperPrint fillAndAdjust(String ftemplate, JasperPrint jasperPrint, DefaultTableModel articles, boolean procLastPage) {

        if ( jasperPrint == null ) return jasperPrint;
        List pages = jasperPrint.getPages();
        int nrPages = pages.size();
        // Stored before any refill, so a refill sees the page count of the fill being adjusted.
        params.put("page_count", nrPages);
        JRPrintPage lastPage = (JRPrintPage) pages.get(nrPages - 1);
        List elements = lastPage.getElements();
        int detailHeight = 0;
        int yHeader = 0;
        int yGroupFooter = 0;
        int yPageFooter = 0;
        ArrayList<JRPrintElement> articoleGroupFooterLines = new ArrayList<JRPrintElement>();
        ArrayList<JRPrintElement> columnFooterLines = new ArrayList<JRPrintElement>();
        ArrayList<JRPrintElement> pageNumberElements = new ArrayList<JRPrintElement>();

        for (int j = 0; j < elements.size(); j++) {
            JRPrintElement element = (JRPrintElement) elements.get(j);
            // Elements without a key are skipped here. The height helpers below have no such
            // check.
            if (element.getKey() == null)  continue;
            if (element.getKey().equals("title_height")) {
                continue;
            } else if (element.getKey().equals("header_height")) {
                yHeader = element.getY() + element.getHeight();
            } else if (element.getKey().equals("detail_height")) {
                detailHeight += element.getHeight();
            } else if (element.getKey().equals("subreport-bottom")) {
                yGroupFooter = element.getY();
            } else if (element.getKey().equals("page_footer_height")) {
                yPageFooter = element.getY();
            } else if (element.getKey().contains("articole_group_line_")) {
                articoleGroupFooterLines.add(element);
            } else if (element.getKey().contains("column_footer_line_")) {
                columnFooterLines.add(element);
            } else if (element.getKey().contains("column_footer_line_bottom_1")) {
                columnFooterLines.add(element);
            } else if (element.getKey().contains("page_number")) {
                pageNumberElements.add(element);
            }
        }

         // A last page with no detail rows, in a report of more than one page, triggers one
         // refill.
         if ( detailHeight == 0 && nrPages > 1 && procLastPage ) {
             Vector data = articles.getDataVector();

             if (    data.size() > 0 ) { 
                     Vector o1 = (Vector)data.get(data.size()-1);
                                                              // Sets the last cell of the last article row to "1"
                                                              // in the caller's table model. The change stays in
                                                              // that model after this method returns.
                                                              o1.set(o1.size()-1,"1");
                       System.out.println("page break: ");
                       try {
                           long t = System.currentTimeMillis();
                           jasperPrint = JasperFillManager.fillReport(ftemplate, params, new JRTableModelDataSource(articles));
                           long t1 = System.currentTimeMillis();
                           System.out.println("refill: " + (t1 - t));
                       } catch (JRException e) {
                           e.printStackTrace();
                           new JDialogError(null, e).setVisible(true);
                           throw new RuntimeException(e.getMessage());
                       }
                       // Passing false stops this branch from running again on the refilled print.
                       return fillAndAdjust(ftemplate, jasperPrint, articles, false);
                 }
      }


        // Every page but the last gets its column lines stretched from the header bottom to just
        // above the page footer. For example, a header ending at y=120 and a page footer at y=760
        // give lines at y=120 that are 639 high.
        resolveBottomLines(jasperPrint, yHeader, yPageFooter-yHeader-1);

        for (JRPrintElement jrPrintElement : articoleGroupFooterLines) {
            jrPrintElement.setY(yHeader);
            // On the last page the group lines end one unit above the subreport bottom. For
            // example, yHeader 120 and yGroupFooter 500 give a height of 379.
            jrPrintElement.setHeight(yGroupFooter-yHeader-1);

        }

        for (JRPrintElement jrPrintElement : columnFooterLines) {
            elements.remove(jrPrintElement);
        }

        // A one-page report shows no page numbers. txt_numar_pozitii is cleared and the report is
        // refilled once. On the next pass the value is empty, so the recursion stops.
        if (nrPages == 1) {
            for (JRPrintElement jrPrintElement : pageNumberElements) {
                elements.remove(jrPrintElement);
            }
            // params must hold txt_numar_pozitii, or toString throws NullPointerException.
            String pozitii = params.get("txt_numar_pozitii").toString();
            if ( !pozitii.trim().isEmpty() )  {

                params.put("txt_numar_pozitii", "");
                try {
                    long t = System.currentTimeMillis();
                    jasperPrint = JasperFillManager.fillReport(ftemplate, params, new JRTableModelDataSource(articles));
                    long t1 = System.currentTimeMillis();
                    System.out.println("refill: " + (t1 - t));
                } catch (JRException e) {
                    e.printStackTrace();
                    new JDialogError(null, e).setVisible(true);
                    throw new RuntimeException(e.getMessage());
                }
                return fillAndAdjust(ftemplate, jasperPrint, articles,false);
                
            }
        }

        return jasperPrint;
    }

    /* on every page but the last, find the page footer line with key "column_footer_line_1" and resize it to the given position and height */


    private void resolveBottomLines(JasperPrint jasperPrint, int y, int height) {
        long t = System.currentTimeMillis();
        List pages = jasperPrint.getPages();
        for (int i = 0; i < pages.size() - 1; i++) { //process only full pages
            JRPrintPage page = (JRPrintPage) pages.get(i);
            List elements = page.getElements();
            for (int j = 0; j < elements.size(); j++) {
                JRPrintElement element = (JRPrintElement) elements.get(j);
                if (element.getKey() == null) continue;
                if (element.getKey().indexOf("column_footer_line_1") != -1) {
                    element.setY(y);
                    element.setHeight(height);
                }
            }
        }
        long t1 = System.currentTimeMillis();
        System.out.println("resolveBottomLines: " + (t1 - t));
    }

    /**
     * Each data source reads its rows only once, so the main report and the two subreports each
     * get their own source over the same model. Fill errors are shown and rethrown unchecked.
     */
    private JasperPrint fillArticles(String template) {
        try {
            params.put("ARTICLE", new JRTableModelDataSource(tableModel));
            params.put("ARTICLE1", new JRTableModelDataSource(tableModel));
            return JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException ex) {
            ex.printStackTrace();
            new JDialogError(null, ex).setVisible(true);
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Pages are scanned until one holds a "bottom_height" element. Title and header heights come
     * from the last scanned page that has them. Detail heights add up across all scanned pages.
     * Every element key must be non-null.
     */
    private int totalReportHeight(JasperPrint jPrint)
        {
            List ps =  jPrint.getPages();
            int s_bottom=0;
            int s_detail=0;
            int s_header=0;
            int s_title=0;
            for (int x=0;s_bottom==0 && x<ps.size();x++) {

                           JRPrintPage p = (JRPrintPage)ps.get(x);
                           jPrint.getPageHeight();
                           List el = p.getElements();
                           for (int j=0;j<el.size();j++)  {
                               JRPrintElement e = (JRPrintElement)el.get(j);
                               if (e.getKey().equals("title_height" )) {
                                    s_title = e.getHeight();
                                }
                                else
                                   if (e.getKey().equals("header_height")) {
                                      s_header = e.getHeight();
                                   }
                                   else
                                       if (e.getKey().equals("detail_height")){
                                            s_detail+= e.getHeight();

                               } else
                                   if (e.getKey().equals("bottom_height")){
                                        s_bottom = e.getHeight();
                                   }

                           }
                 }
            int r = s_title + s_header + s_detail + s_bottom;
            return r;
        }

    private String jasperFileName(String filename) {
        return filename + ".jasper";
    }

    /**
     * Returns false when the print fits on one page. Otherwise, including a null print, it
     * switches the invoice print id, shows the warning and returns true.
     */
    private boolean setPrintAndRefill(int id, int print_id_initial, JasperPrint jasperPrint1, boolean showErrMessage) {
        if (jasperPrint1 != null && jasperPrint1.getPages().size() <= 1) {
            return false;
        } else {
            factura.setPrint_id(id);
            showPrintWarning(print_id_initial, showErrMessage);
            return true;
        }
    }

}
