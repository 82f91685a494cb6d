package norsatro.jasper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.table.DefaultTableModel;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.DocumentPlati;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.Proforma;
import norsatro.frames.JDialogError;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRRuntimeException;
import java.util.Date;
import norsatro.db.beans.CotaTva;
import norsatro.utils.SBStringUtils;
import java.text.ParseException;
import java.math.RoundingMode;
import java.util.Vector;
import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.sf.jasperreports.engine.JRSimpleTemplate;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.base.JRBaseStyle;
import net.sf.jasperreports.engine.type.ModeEnum;
import norsatro.swingutils.JDialogMesajFormatDocs;

/**
 * Pregateste parametrii si genereaza rapoartele Jasper
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ReportGenerator {

    // Default footer text. initReport replaces it according to Common.getVersiune(). It is written
    // as txt_footer_info_sb and txt_footer_info_sb_chit unless the "hidead" flag is "true".
    private String footerText = "Generata cu Invoice Suite - www.invoice-tool.example";
    // Copied from the viewer's finalized field after the modal preview closes, so callers read it
    // through isFinalized once showPreview, showPreview2, showDocument, showPaymentDocument or
    // showReport has returned.
    private boolean finalized;
    // Copied from the viewer's closed field after the preview closes and exposed through
    // isNextDoc. showDocument does not set it.
    private boolean nextDoc;
    // Holds a file name relative to Common.logosDir and stays "" until loadResources or a receipt
    // constructor finds the file or fetches it. An empty value means no img_logo parameter is
    // written.
    private String logoFile = "";
    private String backgroundFile = "";
    private String stampFile = "";
    // Central document of the invoice path. The proforma and aviz constructors build a Factura
    // here from their own fields, so header, footer, totals and template choice all read this
    // object. It stays null for the receipt, stock, payment and operation constructors.
    private Factura factura;
    private Proforma proforma;
    private Incasare incasare;
    private Client client;
    private Aviz aviz;
    private DocumentPlati documentPlati;
    private Operatiune operatiune;
    // Language code of the document. "RO" gives Romanian labels only. Any other code makes
    // translateLabel and translateCell add the translation and, unless showTranslateOnly is set,
    // the original text in a smaller font.
    private String countryCode = "RO";
    // Set from factura in initReport and read by getJasperPrint and by the receipt-page template
    // lookup in printFC. The print methods take a parameter with the same name that hides this
    // field. Receipt-only constructors never set it, so it stays 0 there.
    private int layoutId;
    // VAT rate of the document. The value -1 selects the per-line rate column: setFormType picks
    // NC_DIF, fillDetailHeaders adds the rate header and getArticolTable adds the rate cell and
    // names the column "cota_tva".
    private double cotaTva = 0.0;
    private ArrayList<Articol> articole;
    private String docType;
    private int pageCount = 0;
    // Rebuilt by getArticolTable on every printWithLayout call and shared by every fill of that
    // print. fillAndAdjust may set the last row's page-break cell to "1", and that change stays in
    // the model for the later copies.
    private DefaultTableModel tableModel;
    // One map shared by every fill of a print. printWithLayout replaces it, the fill helpers and
    // the variants then add entries, and fillAndAdjust changes page_count and txt_numar_pozitii
    // between refills, so the order of the calls decides what each template sees.
    private Map<String, Object> params;
    // Row of the flags table for the document's flag id. Options such as f_logo or f_stamp are
    // read by their first character and others by equality with "y", so these values must not be
    // empty.
    private Map<String, String> displayOptions;
    // Row of the date_firma table for the document's configuration: supplier name, registry
    // number, CIF, address, contact data, platitor_tva and the logo, background and stamp file
    // names.
    private Map<String, String> furnizorData;
    // Template family used by most print variants. setFormType sets it from cotaColumnFlag and
    // cotaTva, and prepareTemplates may override it for type 'z'.
    private FType formType = FType.NORMAL;
    // First character of platitor_tva. 'y' sends setFormType to the VAT branch and adds "(fara
    // TVA)" to the price header. 'n' makes applyFontSize return its text unchanged.
    private char cotaColumnFlag = 'n';
    // Flag that goes with formType ("n", "ncdif" or "nftva"). It is sent to the templates as
    // tip_factura, and buildTripleReport builds its template names from it.
    String defaultFlag = "n";

    // True when the client (or supplier, or stock document number) is blank. Methods then write
    // labels followed by spaces or dots so the form can be filled by hand, and amounts, totals and
    // table cells stay empty.
    boolean blankMode = false;
    // Set by each print variant to a value from 1 to 6. getArticolTable checks it for 5 to add
    // tall white filler text in blank forms. That check runs before the switch in printWithLayout,
    // so it sees the value left by the previous print.
    int copyCount;
    private DocumentStoc documentStoc;
    // Label for the local currency, "RON" when the foloseste_ron flag is "true" and "Lei"
    // otherwise. It is added after every local amount and to the column headers.
    String currency = new Config().getFlagValue("foloseste_ron").equals("true") ? "RON" : "Lei";
    // When not empty, it replaces the "TVA Inclus" text in the VAT cell of lines whose rate is
    // named "TVA Inclus".
    String textArt152 = new Config().getFlagValue("text_art_152");
    // When true, translated labels leave out the original Romanian text. printWithLayout
    // recomputes it and keeps it true only for documents on layout 4.
    private boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    // Font size passed by most callers of styleIfModel4 for the layout 4 values.
    private int fieldSize = 10;
    // Font size that applyFontSize wraps around cells that reach its length threshold.
    int fontSize = 8;
    // Hex color without '#' used by styledText and applyReportStyles. When the value does not
    // decode, applyReportStyles resets it to this default.
    private String color = "36A7EB";
    // Name of the style that applyReportStyles registers for layout 3 templates.
    private String layoutModel = "model3";
    private static final String AVIZ_TITLE_SUFFIX = " DE INSOTIRE A MARFII";
    public String reportInfo = "";

    // Invoice entry point. docType must be "Factura" before initReport because translateLabel and
    // isToateIbanurilePtAceeasiMoneda compare labels and document kinds against it.
    public ReportGenerator(Factura factura) {
        this.factura = factura;
        docType = "Factura";
        initReport();
    }

    public ReportGenerator(Proforma proforma) {
        // Keeps the proforma for the viewer, the title checks (proforma != null) and
        // setNewProformaNumber, while the fields below are copied into a new Factura.
        this.proforma = proforma;
        // a new proforma takes the layout stored with its series, if any

        int _layout_id = proforma.getProforma_id() == -1
                ? (proforma.getSerie_id() != 0 ? Common.getLayoutSerie(proforma.getSerie_id()) : proforma.getLayout_id()) : proforma.getLayout_id();

        // The issue date is stored as yyyy-mm-dd and is turned into dd/mm/yyyy from the substrings
        // at 8-10, 5-7 and 0-4. buildDataLine therefore shows proforma and aviz dates as they are.
        // An empty date stays empty.
        String data = !"".equals(proforma.getData_emiterii())
                ? proforma.getData_emiterii().substring(8, 10) + "/" + proforma.getData_emiterii().substring(5, 7) + "/" + proforma.getData_emiterii().substring(0, 4) : "";

        // Builds the Factura that the rest of the class reads. A configuration id below 1 falls
        // back to Common.getLastConfiguratieId(), the flag id always comes from
        // Common.getLastFlagId(), the type is 'p', and the receipt list is empty so initReport
        // finds no incasare.
        this.factura = new Factura(proforma.getConfiguratie_id() < 1 ? Common.getLastConfiguratieId() : proforma.getConfiguratie_id(),
                proforma.getSerie_id(), Common.getLastFlagId(),
                _layout_id, proforma.getPrint_id(),
                proforma.getUser_id(), proforma.getIban_id1(), proforma.getIban_id2(), proforma.getIban_id3(), proforma.getIban_id4(),
                proforma.getNumar(), proforma.getSerie(), proforma.getMoneda(),
                proforma.getCod_limba(), proforma.getMentiuni(), proforma.getAviz(),
                proforma.getValoare(), proforma.getValoare_TVA(), proforma.getValoare_totala(),
                proforma.getV_valoare(), proforma.getV_valoare_TVA(), proforma.getV_valoare_totala(),
                proforma.getCurs_schimb(), proforma.getTermen_plata(), 'p', 'n', proforma.getDiscount(), proforma.getIncasata(),
                proforma.getTip_operatiune(), proforma.getAnulata(), data,
                proforma.getData_scadentei(), proforma.getClient(), proforma.getDelegat(), proforma.getIntocmitor(), proforma.getLista_articole(), new ArrayList<Incasare>(),
                proforma.getData_expedierii(),
                proforma.getClient_pers_contact(),
                proforma.getClient_telefon(),
                null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        // Set before initReport so translateLabel can recognise "Proforma" as the title text.
        docType = "Proforma";
        // Color and payment URL are not constructor arguments of Factura, so they are copied
        // afterwards and must be set before initReport and showPreview read them.
        factura.setColor(proforma.getColor());
        factura.setPaymentUrl(proforma.getPaymentUrl());
        initReport();
    }

    public ReportGenerator(Aviz aviz) {
        // Keeps the aviz for the totals, the hide-VAT and hide-price options, the viewer and
        // setNewAvizNumber. Its fields are copied into a Factura below.
        this.aviz = aviz;
        // a new aviz takes the layout stored with its series, if any

        int _layout_id = aviz.getaviz_id() == -1
                ? (aviz.getSerie_id() != 0 ? Common.getLayoutSerie(aviz.getSerie_id()) : aviz.getLayout_id()) : aviz.getLayout_id();
        // Same conversion as for the proforma: yyyy-mm-dd becomes dd/mm/yyyy, and an empty date
        // stays empty.
        String data = !"".equals(aviz.getData_emiterii())
                ? aviz.getData_emiterii().substring(8, 10) + "/" + aviz.getData_emiterii().substring(5, 7) + "/" + aviz.getData_emiterii().substring(0, 4) : "";
        // Same copy as for the proforma, but with type 'z' and an empty aviz number, so
        // getTitleAviz and prepareTemplates treat it as an aviz.
        this.factura = new Factura(aviz.getConfiguratie_id() < 1 ? Common.getLastConfiguratieId() : aviz.getConfiguratie_id(),
                aviz.getSerie_id(), Common.getLastFlagId(),
                _layout_id, aviz.getPrint_id(),
                aviz.getUser_id(), aviz.getIban_id1(), aviz.getIban_id2(), aviz.getIban_id3(), aviz.getIban_id4(),
                aviz.getNumar(), aviz.getSerie(), aviz.getMoneda(),
                aviz.getCod_limba(), aviz.getMentiuni(), "",
                aviz.getValoare(), aviz.getValoare_TVA(), aviz.getValoare_totala(),
                aviz.getV_valoare(), aviz.getV_valoare_TVA(), aviz.getV_valoare_totala(),
                aviz.getCurs_schimb(), aviz.getTermen_plata(), 'z', 'n', aviz.getDiscount(), aviz.getIncasata(),
                aviz.getTip_operatiune(), aviz.getAnulata(), data,
                aviz.getData_scadentei(), aviz.getClient(), aviz.getDelegat(), aviz.getIntocmitor(), aviz.getLista_articole(), new ArrayList<Incasare>(),
                aviz.getData_expedierii(),
                aviz.getClient_pers_contact(),
                aviz.getClient_telefon(), null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        // Lowercase "aviz" matters. translateLabel adds the " DE INSOTIRE A MARFII" suffix only on
        // an exact match, while fillHeaderParams and isToateIbanurilePtAceeasiMoneda compare
        // ignoring case.
        docType = "aviz";
        factura.setColor(aviz.getColor());
        factura.setPaymentUrl(aviz.getPaymentUrl());
        initReport();
    }

    // Receipt entry point without an invoice. factura stays null and initReport is not called, so
    // only getJasperPrint and showPreview2 can use this instance, and layoutId keeps its default
    // 0.
    public ReportGenerator(Incasare incasare) {
        this.incasare = incasare;
        countryCode = incasare.getCod_limba();
        // Display options and supplier data come from the receipt's own flag and configuration
        // ids.
        displayOptions = Common.getFirstRow("SELECT * FROM `flags` WHERE `flag_id` = " + incasare.getFlag_id());
        furnizorData = Common.getFirstRow("SELECT * FROM `date_firma` WHERE `configuratie_id` = " + incasare.getConfiguratie_id());
        // A blank client name turns the receipt into a blank form.
        if ("".equals(incasare.getClient().getDenumire().trim())) {
            blankMode = true;
        }

        // The supplier row is read again here and the resources are resolved inline with the same
        // exists-or-fetch rule as loadResources. Any exception, for example a missing
        // platitor_tva, is printed and leaves the remaining fields at their defaults.
        try {
            String query = "SELECT * FROM `date_firma` WHERE `configuratie_id` = " + incasare.getConfiguratie_id();
            furnizorData = Common.getFirstRow(query);
            // Only the first character is kept, so "y" or "yes" both mark a VAT payer.
            cotaColumnFlag = furnizorData.get("platitor_tva").toCharArray()[0];
            // The logo name is kept when the file exists. In client mode a missing file is fetched
            // first and its name kept anyway.
            File lf = new File(Common.logosDir + furnizorData.get("logo"));
            if (lf.exists()) {
                logoFile = furnizorData.get("logo");
            } else {
                if (!lf.exists() && Common.isClient()) {
                    norsatro.xmlrpc.Client.fetch(lf);
                    logoFile = furnizorData.get("logo");
                }
            }

            // The background file follows the same rule as the logo.
            File bf = new File(Common.backgroundsDir + furnizorData.get("background"));
            if (bf.exists()) {
                backgroundFile = furnizorData.get("background");
            } else {
                if (!bf.exists() && Common.isClient()) {
                    norsatro.xmlrpc.Client.fetch(bf);
                    backgroundFile = furnizorData.get("background");
                }
            }
            // The stamp file follows the same rule as the logo.
            File sf = new File(Common.stampsDir + furnizorData.get("stamp"));
            if (sf.exists()) {
                stampFile = furnizorData.get("stamp");
            } else {
                if (!sf.exists() && Common.isClient()) {
                    norsatro.xmlrpc.Client.fetch(sf);
                    stampFile = furnizorData.get("stamp");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Receipt entry point with a separate client. The blank-form check uses that client instead of
    // the receipt's client, and showPreview2 passes it to the viewer.
    public ReportGenerator(Incasare incasare, Client client) {
        this.incasare = incasare;
        this.client = client;
        if ("".equals(client.getDenumire().trim())) {
            blankMode = true;
        }
        countryCode = incasare.getCod_limba();
        displayOptions = Common.getFirstRow("SELECT * FROM `flags` WHERE `flag_id` = " + incasare.getFlag_id());
        furnizorData = Common.getFirstRow("SELECT * FROM `date_firma` WHERE `configuratie_id` = " + incasare.getConfiguratie_id());
        try {
            String query = "SELECT * FROM `date_firma` WHERE `configuratie_id` = " + incasare.getConfiguratie_id();
            furnizorData = Common.getFirstRow(query);
            // This check uses the fixed "./userdata/logos/" path, then loadResources below checks
            // Common.logosDir and can set logoFile again.
            if (new File("./userdata/logos/" + furnizorData.get("logo")).exists()) {
                logoFile = furnizorData.get("logo");
            }
            cotaColumnFlag = furnizorData.get("platitor_tva").toCharArray()[0];
            loadResources();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Stock documents keep only the document and its report title here. showDocument builds params
    // and the table model when it runs.
    public ReportGenerator(DocumentStoc documentStoc) {
        this.documentStoc = documentStoc;
        docType = documentStoc.getReportTitle();

    }

    // Builds the parameters of a stock document print. It also sets blankMode when the supplier
    // name is blank, so it must run before any check of blankMode that depends on the supplier.
    private Map<String, Object> buildStocParams(DocumentStoc documentStoc) {
        Map<String, Object> lparams = new HashMap<String, Object>();
        lparams.put("serie_doc", documentStoc.getSerie());
        lparams.put("numar_doc", documentStoc.getNumar());
        if ("".equals(documentStoc.getFurnizor().getDenumire().trim())) {
            blankMode = true;
        }
        // The transaction date is formatted with the slash format, or left empty on blank forms.
        lparams.put("data_doc", !blankMode ? Common.slashDateFormat.format(documentStoc.getTranzactie().getData()).toString() : "");
        lparams.put("predator", documentStoc.getPredator().getDenumire());
        lparams.put("primitor", documentStoc.getPrimitor().getDenumire());
        lparams.put("nume_primitor", documentStoc.getAngajat().getNume());
        lparams.put("nume_furnizor", !blankMode ? documentStoc.getFurnizor().getDenumire() : ".................");
        // Dots mark the space for a hand-written invoice number. A blank form gets the longer run,
        // and a missing number on a filled form gets the shorter one.
        lparams.put("nr_factura", !blankMode ? (documentStoc.getTranzactie().getNumarFactura().isEmpty() ? "......." : documentStoc.getTranzactie().getNumarFactura()) : "...........");
        lparams.put("draw_line", false);
        // Two CRLF pairs keep room for a committee text that is empty or still to be written by
        // hand.
        lparams.put("comisie_receptie", !blankMode ? (documentStoc.getTranzactie().getComisie_receptie().isEmpty() ? "\r\n\r\n" : documentStoc.getTranzactie().getComisie_receptie()) : "\r\n\r\n");
        lparams.put("mentiuni", !blankMode ? (documentStoc.getTranzactie().getMentiuni().isEmpty() ? "" : documentStoc.getTranzactie().getMentiuni()) : " ");
        lparams.put("auto", !blankMode ? (documentStoc.getTranzactie().getAuto().isEmpty() ? ".........." : documentStoc.getTranzactie().getAuto()) : "...........");
        lparams.put("delegat", !blankMode ? (documentStoc.getTranzactie().getDelegat().isEmpty() ? "......................................." : documentStoc.getTranzactie().getDelegat()) : ".............................................");
        // Blank forms get a run of spaces so the total cell keeps its width.
        lparams.put("total", !blankMode ? documentStoc.getTotal().toPlainString() : "                 ");
        lparams.put("showCod", false);
        lparams.put("cota_tva", BigDecimal.valueOf(documentStoc.getCotaTva()));
        lparams.put("precizie", documentStoc.getPrecizie());
        lparams.put("gestionar", documentStoc.getTranzactie().getGestionar());
        lparams.put("nume_firma", Common.getDenumireFirma());
        return lparams;
    }

    // Order matters here. articole, incasare, countryCode, cotaTva, layoutId and the two database
    // rows must be set before loadResources, and cotaColumnFlag must be read before setFormType.
    // If loadResources throws, cotaColumnFlag stays 'n' and the document gets the NON_VAT form.
    private void initReport() {
        // Integer.parseInt throws NumberFormatException for a non-numeric version string, and that
        // exception leaves the constructor.
        if (Integer.parseInt(Common.getVersiune()) <= 3) {
            footerText = "Generata cu Invoice Suite - www.vendor-home.example";
        } else {
            footerText = "Generata cu Invoice Suite Stock - www.stock-manager.example";
        }
        // A blank client name on the invoice, proforma or aviz turns every later fill into a blank
        // form.
        if ("".equals(factura.getClient().getDenumire().trim())) {
            blankMode = true;
        }
        this.articole = factura.getLista_articole();
        // Only the first receipt is used. printWithLayout adds it to the invoice print when it is
        // active and marked 'y'.
        if (factura.getLista_chitante().size() != 0) {
            this.incasare = factura.getLista_chitante().get(0);
        }
        countryCode = factura.getCod_limba();
        cotaTva = factura.getCota_TVA();
        layoutId = factura.getLayout_id();
        displayOptions = Common.getFirstRow("SELECT * FROM `flags` WHERE `flag_id` = " + factura.getFlag_id());
        furnizorData = Common.getFirstRow("SELECT * FROM `date_firma` WHERE `configuratie_id` = " + factura.getConfiguratie_id());
        try {
            loadResources();
            cotaColumnFlag = furnizorData.get("platitor_tva").toCharArray()[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setFormType();
    }

    // Maps the VAT payer flag and the rate to the template family. A non-payer gets NON_VAT with
    // "nftva". A payer with rate -1 gets NC_DIF with "ncdif", except for type 's' whose first line
    // is storno_total or storno_avans. Every other payer gets NORMAL with "n".
    private void setFormType() {
        if (cotaColumnFlag == 'y') {
            System.err.println("tip factura = " + factura.getTip_factura());
            // A VAT payer whose VAT rate (cotaTva) is -1 gets the NC_DIF form, unless
            // the invoice is of type 's' and its first line is a total or advance storno.
            // articole.get(0) is only reached for type 's', so such an invoice needs at least one
            // line.
            if (cotaTva == -1 && (factura.getTip_factura() != 's' || !(("storno_total".equals(articole.get(0).getTip_pozitie())) || ("storno_avans".equals(articole.get(0).getTip_pozitie()))))) {
                formType = FType.NC_DIF;
                defaultFlag = "ncdif";
            } else {
                formType = FType.NORMAL;
                defaultFlag = "n";
            }
        } else {
            formType = FType.NON_VAT;
            defaultFlag = "nftva";
        }
    }

    // A null or empty color keeps the current one, so a caller can force a color for a single
    // print without losing the stored one.
    public JasperPrint printWithColor(int printId, int layoutId, String color, boolean showErrMessage) {
        if(color != null && !color.isEmpty()){
            this.color = color;
        }
        return printWithLayout(printId, layoutId, showErrMessage);
    }
    
    // Main invoice, proforma and aviz print. printId picks the sheet arrangement as listed at
    // showPrintWarning. The result is null when the chosen variant did not fit and changed the
    // document's print id, or when a fill failed.
    public JasperPrint printWithLayout(int printId, int layoutId, boolean showErrMessage) {

        pageCount = 0;
        // Layouts 1 and 2 use the light-frame templates. The flag is passed to the FType lookups
        // as isLightFrame.
        boolean isLightFrame = layoutId < 3;

        // A fresh map for each call, so entries from an earlier print, such as cuTotaluri or
        // subreport names, do not reach this one.
        params = new HashMap<>();
        // Default values that later steps may overwrite. setTotaluri can set txt_tva_incasare, and
        // prepareTemplates can replace tip_factura.
        params.put("txt_tva_incasare", "");
        params.put("with_chit", "false");
        params.put("show_line", "false");
        params.put("tip_factura", defaultFlag);
        params.put("SUBREPORT_DIR", "./template/");
        // The option applies only when the document itself uses layout 4, whatever layoutId was
        // passed in.
        showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true") && factura.getLayout_id() == 4;
        params.put("title_show_text_romana", !showTranslateOnly);

        // An aviz gets no payment link. The button image name takes the layout number, for example
        // layout 3 gives "btn-card3.png".
        if (aviz == null) {
            params.put("payment_url", factura.getPaymentUrl());
            params.put("payment_link_image", "./images/buttons/btn-card" + layoutId + ".png");
        }
        // The header must be filled before the footer because setSerieTitles writes
        // txt_title_serie, which may be extended below. The footer's setTotaluri writes
        // txt_tva_incasare, which is read further down.
        fillHeaderParams(params);
        fillDetailHeaders(params);
        fillFooterParams(params);

        // Receipt fields are added only for a receipt that is not marked for deletion, has a
        // client and is flagged 'y'. Without one, the arrangements that include receipts (1 and 2)
        // are replaced by 3 on the document and for this call.
        if (incasare != null && !incasare.isToDelete() && incasare.getClient() != null && incasare.getChitanta() == 'y') {
            fillReceiptParams(params);
        } else {
            if (printId < 3) {
                factura.setPrint_id(3);
                printId = 3;
            }
        }

        JasperPrint jasperPrint = null;
        // Only the first character of each flag is read, so the values must not be empty. The logo
        // and background are added when their flag starts with 'y' and a file name was resolved.
        if (displayOptions.get("f_logo").toCharArray()[0] == 'y') {
            if (!logoFile.equals("")) {
                params.put("img_logo", Common.logosDir + logoFile);
            }
        }
        if (displayOptions.get("f_background").toCharArray()[0] == 'y') {
            if (!"".equals(backgroundFile)) {
                params.put("img_background", Common.backgroundsDir + backgroundFile);
            }
        }
        if (displayOptions.get("f_stamp").toCharArray()[0] == 'y') {
            // The stamp path goes into txt_title_fcif and only when the client name is not blank,
            // so blank forms never carry a stamp.
            if (!stampFile.equals("") && !"".equals(factura.getClient().getDenumire().trim())) {
                params.put("txt_title_fcif", Common.stampsDir + stampFile);
            }
        }
        if ((printId < 3) && (incasare == null || incasare.isToDelete())) {
            printId += 2;
            factura.setPrint_id(printId);
        }

        // The collected base plus collected VAT is compared with the invoice total. Example: total
        // 1190 and collected 595 set cuTotaluri so the templates show collected and cashed-in
        // rows. Collected 1190 clears the extra label instead. Nothing collected leaves both as
        // they are.
        BigDecimal valIncasata = BigDecimal.ZERO;
        boolean cuTotaluri = false;
        valIncasata = factura.getValoareBazaColectata().add(factura.getValoareTVAColectata());
        if (factura != null && valIncasata.compareTo(BigDecimal.ZERO) > 0) {
            if (valIncasata.doubleValue() != factura.getValoare_totala()) {
                cuTotaluri = true;
            } else {
                params.put("txt_tva_incasare", "");
            }
        }

        // The "TVA la incasare" label is shown only when setTotaluri set its text or partial
        // totals apply. Layout 4 gets its own parameters, and other layouts add the label as a new
        // line under the series title.
        if (factura != null && factura.isExtraLabelTvaLaIncasare()) {
            String textTVA = (String) params.get("txt_tva_incasare");
            if (!textTVA.isEmpty() || cuTotaluri) {
                if (layoutId == 4) {
                    params.put("cuTotaluri", cuTotaluri);
                    params.put("txt_tva_la_incasare", Common.escapeText(Common.translate("TVA la incasare", countryCode)));
                } else {
                    String text = (String) params.get("txt_title_serie");
                    params.put("txt_title_serie", text + "\n" + translateLabel("TVA la incasare"));
                }
            }
        }
        String text = "";
        long t = System.currentTimeMillis();
        // Styles are applied again here because the header fill may have run with the stored color
        // before printWithColor changed it.
        applyReportStyles(color);
        
        try {
            // The line table is rebuilt before the variant runs. Every fill of this print,
            // including the refills in fillAndAdjust, reads this model.
            tableModel = getArticolTable();
            // A printId outside 1 to 6 matches no case, so the method returns null without filling
            // anything.
            switch (printId) {
                case 1:
                    jasperPrint = printFC(layoutId, showErrMessage, isLightFrame, cuTotaluri);
                    text = "**************** durata A4 F+C: ";

                    break;
                case 2:
                    jasperPrint = printDoubleA4(printId, layoutId, showErrMessage, isLightFrame, cuTotaluri);
                    text = "**************** durata A4 2F+2C: ";
                    break;

                case 3:
                    jasperPrint = buildReport(layoutId, showErrMessage, isLightFrame, cuTotaluri);
                    text = "**************** durata A4: ";
                    break;

                case 4:
                    jasperPrint = buildDoubleReport(printId, layoutId, showErrMessage, isLightFrame, cuTotaluri);
                    text = "**************** durata 2 A5: ";
                    break;

                case 5:
                    jasperPrint = buildTripleReport(printId, layoutId, showErrMessage, isLightFrame, cuTotaluri);
                    text = "**************** durata 3f: ";
                    break;

                case 6:
                    jasperPrint = buildSingleReport(printId, layoutId, showErrMessage, cuTotaluri);
                    text = "**************** durata A5: ";
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long t1 = System.currentTimeMillis();
        System.out.println(text + (t1 - t));
        return jasperPrint;
    }

    // Prints the invoice with the receipt below it on one A4 page. When the combined report runs
    // past one page, the invoice is filled again without the receipt, and the receipt pages are
    // appended from a separate receipt-page template.
    public JasperPrint printFC(int layoutId, boolean showErrMessage, boolean flag, boolean cuTotaluri) {
        JasperPrint jasperPrint = null;

        prepareTemplates();
        // Marker read by getArticolTable on the next print.
        copyCount = 1;
        String ftemplate = jasperFileName(formType.getTemplate(layoutId, flag));
        String title = jasperFileName(formType.getTitleTemplate(layoutId));
        String bottom = jasperFileName(formType.getBottomTemplate(layoutId));
        // With partial totals the bottom template comes from the totals family, except on layout 4
        // whose single bottom template receives cuTotaluri as a parameter.
        if (cuTotaluri) {
            params.put("cuTotaluri", cuTotaluri);
            if (layoutId != 4) {
                bottom = jasperFileName(formType.getBottomTemplateTotals(layoutId));
            }

        }
        // Layout 4 always uses the NORMAL templates, whatever family formType selected. This also
        // replaces a totals bottom chosen above.
        if (layoutId == 4) {
            ftemplate = jasperFileName(FType.NORMAL.getTemplate(layoutId, flag));
            bottom = jasperFileName(FType.NORMAL.getBottomTemplate(layoutId));
        }

        params.put("subreport_title", title);
        params.put("subreport_bottom", bottom);

        // The receipt is embedded through the subreport_receipt parameter, so clearing that
        // parameter later removes it from the invoice fill.
        String chitTemplate = jasperFileName(FType.RECEIPT.getTemplate(layoutId, flag));
        params.put("subreport_receipt", chitTemplate);

        try {
            jasperPrint = JasperFillManager.fillReport(ftemplate, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        // procLastPage is false because this fill may still be thrown away if it spans several
        // pages.
        jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, false);

        // the invoice does not fit on one page: refill it without the receipt and append the receipt on its own page
        if (jasperPrint.getPages().size() > 1) {
            // With an empty subreport name the invoice template leaves out the receipt on the
            // refill.
            params.put("subreport_receipt", "");
            try {
                jasperPrint = JasperFillManager.fillReport(ftemplate, params, new JRTableModelDataSource(tableModel));
            } catch (JRException e) {
                e.printStackTrace();
                new JDialogError(null, e).setVisible(true);
                throw new RuntimeException(e.getMessage());
            }
            // The last page is processed here, so the page-break refill in fillAndAdjust can apply
            // to the invoice alone.
            jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, true);

            // The receipt-page template embeds the receipt through subreport1. Its lookup uses the
            // layoutId field set in initReport, not the parameter.
            params.put("subreport1", chitTemplate);
            chitTemplate = jasperFileName(FType.RECEIPT_PAGE.getTemplate(this.layoutId, true));
            JasperPrint receiptPrint;
            try {
                receiptPrint = JasperFillManager.fillReport(chitTemplate, params, new JRTableModelDataSource(tableModel));
            } catch (JRException e) {
                e.printStackTrace();
                new JDialogError(null, e).setVisible(true);
                throw new RuntimeException(e.getMessage());
            }
            // Each receipt page is added after the invoice pages, so the result holds the invoice
            // first and the receipt after it.
            List pages = receiptPrint.getPages();
            for (Object object : pages) {
                jasperPrint.addPage((JRPrintPage) object);
            }
        }

        return jasperPrint;
    }

    // Puts two invoice-with-receipt copies on one A4 page. Each copy is filled separately, and its
    // first page's elements are moved onto the single page of the container template, the second
    // copy shifted down by 421.
    public JasperPrint printDoubleA4(int printId, int layoutId, boolean showErrMessage, boolean flag, boolean cuTotaluri) {
        int print_id_initial = printId;
        JasperPrint jasperPrint = null;
        JasperPrint jasperPrint1;
        JasperPrint jasperPrint2;
        List pages1;
        List pages;
        copyCount = 2;
        prepareTemplates();
        String template = jasperFileName(formType.getDoubleTemplate(layoutId, flag));
        String title = jasperFileName(formType.getTitleDoubleTemplateReceipt(layoutId));
        String bottom = jasperFileName(formType.getBottomDoubleTemplateReceipt(layoutId));
        if (cuTotaluri) {
            params.put("cuTotaluri", cuTotaluri);
            if (layoutId != 4) {
                bottom = jasperFileName(formType.getBottomDoubleTemplateReceiptTotals(layoutId));
            }
        }
        // Type 'z' uses a separate bottom file named by adding "z" before ".jasper". Layout 4 is
        // reset below anyway.
        if (factura.getTip_factura() == 'z' && layoutId != 4) {
            bottom = bottom.replace(".jasper", "z.jasper");
        }
        // The title subreport of a half-page copy does not show the total.
        params.put("title_show_total", false);
        if (layoutId == 4) {
            template = jasperFileName(FType.NORMAL.getDoubleTemplate(layoutId, flag));
            bottom = jasperFileName(FType.NORMAL.getBottomDoubleTemplateReceipt(layoutId));
        }
        String chitTemplate = jasperFileName(FType.DOUBLE_RECEIPT.getTemplate(layoutId, flag));

        params.put("subreport_title", title);
        params.put("subreport_bottom", bottom);
        params.put("subreport_chitanta", chitTemplate);

        // An empty position count also stops fillAndAdjust from refilling a one-page copy only to
        // clear it.
        params.put("txt_numar_pozitii", "");

        try {
            jasperPrint1 = JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        // If the first copy is null or spans more than one page, the document falls back to print
        // id 1 (printFC) with a warning, and null tells showPreview to print again.
        if (setPrintAndRefill(1, print_id_initial, jasperPrint1, showErrMessage)) {
            printId = 1;
            factura.setPrint_id(1);
            return null;
        }
        // Copies are not processed as last pages because only their first page is used below.
        jasperPrint1 = fillAndAdjust(template, jasperPrint1, tableModel, false);

        try {
            // A second fill gives the second copy its own element objects. Moving and shifting the
            // first copy's objects again would change the elements already placed.
            jasperPrint2 = JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        jasperPrint2 = fillAndAdjust(template, jasperPrint2, tableModel, false);

        // The container supplies the page that both copies are merged into. Its first page
        // receives all the elements.
        template = jasperFileName(FType.DOUBLE_PAGE.getTemplate(layoutId, flag));
        try {
            jasperPrint = JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        pages = jasperPrint.getPages();
        JRPrintPage lastPage = (JRPrintPage) pages.get(0);
        pages1 = jasperPrint1.getPages();
        List elements = ((JRPrintPage) pages1.get(0)).getElements();
        for (int j = 0; j < elements.size(); j++) {
            lastPage.addElement((JRPrintElement) elements.get(j));
        }
        // the second copy goes onto the lower half of the same page
        int y = 421;
        // Example: an element at y=40 in the second copy ends up at y=461 on the shared page.
        pages1 = jasperPrint2.getPages();
        elements = ((JRPrintPage) pages1.get(0)).getElements();
        for (int j = 0; j < elements.size(); j++) {
            JRPrintElement e = (JRPrintElement) elements.get(j);
            e.setY(e.getY() + y);
            lastPage.addElement(e);
        }

        return jasperPrint;
    }

	// Prints a single copy on A4 with no embedded receipt. Overflow onto more pages is allowed
	// here, and the page-break refill of fillAndAdjust applies to the last page.
	public JasperPrint buildReport(final int layoutId, boolean showErrMessage,
			final boolean isLightFrame, boolean cuTotaluri) {
		JasperPrint jasperPrint = null;
		// Marker read by getArticolTable on the next print.
		copyCount = 3;
		prepareTemplates();
		String ftemplate = jasperFileName(formType
				.getTemplate(layoutId, isLightFrame));
		String title = jasperFileName(formType
				.getTitleTemplate(layoutId));
		String bottom = jasperFileName(formType
				.getBottomTemplate(layoutId));
		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(formType
						.getBottomTemplateTotals(layoutId));
			}
		}
		// Layout 4 always uses the NORMAL templates, whatever formType prepareTemplates chose.
		// This also replaces any totals bottom.
		if (layoutId == 4) {
			ftemplate = jasperFileName(
					FType.NORMAL.getTemplate(layoutId, isLightFrame));
			bottom = jasperFileName(FType.NORMAL
					.getBottomTemplate(layoutId));
		}
		// Type 'z' uses a separate bottom file, "x.jasper" becoming "xz.jasper". Layout 4 keeps
		// the plain NORMAL bottom.
		if (factura.getTip_factura() == 'z' && layoutId != 4) {
			bottom = bottom.replace(".jasper", "z.jasper");
		}

		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);
		// An empty receipt subreport keeps the receipt out of this arrangement even when receipt
		// parameters were filled.
		params.put("subreport_receipt", "");
		try {
			jasperPrint = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		// procLastPage is true so that a last page with no line rows triggers the page-break
		// refill.
		jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, true);

		return jasperPrint;
	}

	// Puts two copies on one page, one in each half. Layout 3 uses its own variant template, each
	// copy is filled on its own, and the elements are moved onto the container page. On layout 3
	// both copies are shifted 10 units higher than on other layouts.
	public JasperPrint buildDoubleReport(int printId, final int layoutId,
			boolean showErrMessage, final boolean isLightFrame,
			boolean cuTotaluri) {
		int print_id_initial = printId;
		JasperPrint jasperPrint = null;
		JasperPrint jasperPrint1 = null;
		JasperPrint jasperPrint2 = null;
		String ftemplate;
		// Marker read by getArticolTable on the next print.
		copyCount = 4;
		prepareTemplates();
		// Layout 3 gets its template through variantTemplateFor with 4. Other layouts use the
		// family's double template.
		if (layoutId == 3)
			ftemplate = jasperFileName(formType.variantTemplateFor(layoutId, 4));
		else
			ftemplate = jasperFileName(formType
					.getDoubleTemplate(layoutId, isLightFrame));
			
		String title = jasperFileName(formType
				.getTitleTemplate(layoutId));
		String bottom = jasperFileName(formType
				.getBottomTemplate(layoutId));
		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(formType
						.getBottomTemplateTotals(layoutId));
			}
		}

		// Type 'z' switches to the "z" bottom file except on layout 4, which is reset to the
		// NORMAL bottom just below.
		if (factura.getTip_factura() == 'z' && layoutId != 4) {
			bottom = bottom.replace(".jasper", "z.jasper");
		}
		params.put("title_show_total", false);

		if (layoutId == 4) {
			ftemplate = jasperFileName(FType.NORMAL.getDoubleTemplate(layoutId, isLightFrame));
			bottom = jasperFileName(FType.NORMAL.getBottomTemplate(layoutId));
		} 		
		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);

		params.put("txt_numar_pozitii", "");
		try {
			jasperPrint1 = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}
		// If the first copy is null or does not fit on one page, the document falls back to the
		// single-A4 arrangement 3, with a warning.
		if (setPrintAndRefill(3, print_id_initial, jasperPrint1, showErrMessage)) {
			factura.setPrint_id(3);
			return null;
		}

		jasperPrint1 = fillAndAdjust(ftemplate, jasperPrint1, tableModel, false);
		try {
			jasperPrint2 = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		jasperPrint2 = fillAndAdjust(ftemplate, jasperPrint2, tableModel, false);
		ftemplate = jasperFileName(FType.DOUBLE_PAGE.getTemplate(layoutId,
				isLightFrame));
		try {
			jasperPrint = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		// Vertical correction for layout 3. Example: an element at y=50 lands at 40 in the upper
		// copy, and in the lower copy at 50 + 421 - 20 = 451. On other layouts the lower copy gets
		// 50 + 421 - 10 = 461.
		int ySub = 0;

		if (layoutId == 3)
			ySub = 10;

		List<JRPrintPage> pages = jasperPrint.getPages();

		JRPrintPage lastPage = pages.get(0);

		JRPrintElement e;
		pages = jasperPrint1.getPages();
		List elements = pages.get(0).getElements();

		for (int j = 0; j < elements.size(); j++) {
			e = (JRPrintElement) elements.get(j);
			e.setY(e.getY() - ySub);
			lastPage.addElement(e);
		}

		ySub += 10;
		int y = 421;
		pages = jasperPrint2.getPages();
		elements = pages.get(0).getElements();
		for (int j = 0; j < elements.size(); j++) {
			e = (JRPrintElement) elements.get(j);
			e.setY(e.getY() + y - ySub);
			lastPage.addElement(e);
		}

		return jasperPrint;
	}

	// Puts three copies on one page at vertical offsets 0, 280 and 560. Template names are built
	// from defaultFlag and the layout number instead of formType lookups.
	public JasperPrint buildTripleReport(int printId, final int layoutId,
			boolean showErrMessage, final boolean isLightFrame,
			boolean cuTotaluri) {
		int print_id_initial = printId;
		JasperPrint jasperPrint = null;
		JasperPrint jasperPrint1 = null;
		JasperPrint jasperPrint2 = null;
		JasperPrint jasperPrint3 = null;

		// Marker that getArticolTable checks for blank forms (value 5) on the next print.
		copyCount = 5;
		prepareTemplates();
		// Example with defaultFlag "n" on layout 1: template "_3fn", title "fnt1", bottom "fnb1s",
		// or "fnb1st" with partial totals.
		String template = jasperFileName(FType.named(("_3f" + defaultFlag)));
		String title = jasperFileName(FType.named(("fnt" + layoutId)));
		String bottom = jasperFileName(FType.named(("f" + defaultFlag + "b" + layoutId + "s")));

		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(FType.named(("f" + defaultFlag + "b" + layoutId + "st")));
			}
		}

		// Layouts 2 and 3, read from the document, use the "overflow" bottom template even when a
		// totals bottom was chosen above.
		if (factura.getLayout_id() == 3 || factura.getLayout_id() == 2) {
			bottom = jasperFileName(FType.named("overflow"));
		}
		
		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);
		params.put("txt_numar_pozitii", "");
		jasperPrint1 = null;
		try {
			jasperPrint1 = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		} catch (JRRuntimeException e) {
			jasperPrint1 = null;
		}

		if (setPrintAndRefill(3, print_id_initial, jasperPrint1, showErrMessage)) {
			// setPrintAndRefill has just stored 3. This later call stores 4, so the fallback is
			// the two-copy arrangement, while the warning was already shown for the original id.
			factura.setPrint_id(4);
			return null;
		}
		jasperPrint1 = fillAndAdjust(template, jasperPrint1, tableModel, false);

		try {

			jasperPrint2 = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}
		jasperPrint2 = fillAndAdjust(template, jasperPrint2, tableModel, false);
		try {

			jasperPrint3 = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}
		jasperPrint3 = fillAndAdjust(template, jasperPrint3, tableModel, false);
		template = jasperFileName(FType.TRIPLE_PAGE.getTemplate(layoutId, true));
		try {
			jasperPrint = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		// The merge starts only when the container filled. Each copy keeps its own element
		// objects, so the three offsets do not interfere.
		if (jasperPrint != null) {
			List<JRPrintPage> pages = jasperPrint.getPages();

			JRPrintPage lastPage = pages.get(0);

			JRPrintElement e;
			pages = jasperPrint1.getPages();
			List elements = pages.get(0).getElements();

			for (int j = 0; j < elements.size(); j++) {
				e = (JRPrintElement) elements.get(j);
				lastPage.addElement(e);
			}

			// Example: an element at y=30 in the third copy ends at y=590, and in the second copy
			// at y=310.
			int y = 280;
			pages = jasperPrint2.getPages();
			elements = pages.get(0).getElements();
			for (int j = 0; j < elements.size(); j++) {
				e = (JRPrintElement) elements.get(j);
				e.setY(e.getY() + y);
				lastPage.addElement(e);
			}

			y = 560;
			pages = jasperPrint3.getPages();
			elements = pages.get(0).getElements();
			for (int j = 0; j < elements.size(); j++) {
				e = (JRPrintElement) elements.get(j);
				e.setY(e.getY() + y);
				lastPage.addElement(e);
			}
		}

		return jasperPrint;
	}

	// Prints one copy on A5. Layout 3 uses its variant template, and the other layouts use the
	// family's double template with the light-frame flag set on layouts 1 and 2.
	public JasperPrint buildSingleReport(int printId, final int layoutId,
			boolean showErrMessage, boolean cuTotaluri) {
		int print_id_initial = printId;
		JasperPrint jasperPrint = null;
		// Marker read by getArticolTable on the next print.
		copyCount = 6;
		prepareTemplates();
		String ftemplate = "";

		if (layoutId == 3)
			ftemplate = jasperFileName(formType.variantTemplateFor(layoutId, 3));
		else
			ftemplate = jasperFileName(formType
					.getDoubleTemplate(layoutId, layoutId < 3));

		String title = jasperFileName(formType
				.getTitleTemplate(layoutId));
		String bottom = jasperFileName(formType
				.getBottomTemplate(layoutId));

		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(formType
						.getBottomTemplateTotals(layoutId));
			}
		}

		if (factura.getTip_factura() == 'z' && layoutId != 4) {
			bottom = bottom.replace(".jasper", "z.jasper");
		}
		params.put("title_show_total", false);

		if (layoutId == 4) {
			ftemplate = jasperFileName(FType.NORMAL.getDoubleTemplate(layoutId, layoutId < 3));
			bottom = jasperFileName(FType.NORMAL.getBottomTemplate(layoutId));
		}

		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);

		params.put("txt_numar_pozitii", "");
		try {
			jasperPrint = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		// Unlike the other arrangements, the copy is processed before the fit check, so a one-page
		// result may already have been refilled without the position count.
		jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, false);
		// A copy that does not fit on A5 falls back to arrangement 3 (A4), with a warning.
		if (setPrintAndRefill(3, print_id_initial, jasperPrint, showErrMessage)) {
			factura.setPrint_id(3);
			return null;
		}

		return jasperPrint;
	}

	/****************************************************************************************************************
	 * Raportarea plati
	 * 
	 * @param printId
	 *            varianta de tiparire (1, 2, 4 sau 6); daca documentul nu
	 *            incape pe o pagina se alege alta varianta si se intoarce null
	 *****************************************************************************************************************/
	public JasperPrint getJasperPrint(int printId) throws Exception {
		// Receipt language comes from the receipt itself, since the receipt-only constructors may
		// not have set it from an invoice.
		countryCode = incasare.getCod_limba();

		Map<String, Object> lparams = new HashMap<String, Object>();

		// Builds a local map, so the shared params of an invoice print are not touched.
		// fillReceiptParams works with factura null by using layout -1.
		fillReceiptParams(lparams);
		lparams.put("show_line", "true");

		try {

			// Display option errors are printed and the receipt is still filled, only without logo
			// or stamp.
			if (displayOptions.get("f_logo").toCharArray()[0] == 'y') {
				if (!logoFile.equals("")) {
					lparams.put("img_logo", Common.logosDir + logoFile);
				}
			}
			if (displayOptions.get("f_stamp").toCharArray()[0] == 'y') {
				if (!(stampFile.equals(""))
						&& !("".equals(incasare.getClient().getDenumire()
								.trim())))
					lparams.put("txt_title_fcif", Common.stampsDir + stampFile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		JasperPrint jasperPrint = null;
		try {
			// The receipt template comes from the layoutId field, which stays 0 for the
			// receipt-only constructors. The same template fills both receipt slots.
			String chitanta_template = jasperFileName(FType.RECEIPT.getTemplate(layoutId, true));
			lparams.put("subreport1", chitanta_template);
			lparams.put("subreport2", chitanta_template);
			// The receipt templates read line data sources under these names, so empty sources are
			// passed for them.
			lparams.put(
					"ARTICLE",
					new JREmptyDataSource());
			lparams.put(
					"ARTICLE1",
					new JREmptyDataSource());
			String template = "";

			// Print ids 1, 2, 4 and 6 choose the two-receipt page, the double, the quad and the
			// single receipt template. Any other id leaves the template name empty.
			if (printId == 1)
				template = FType.compiled("./template/_2c.jasper");
			else if (printId == 2) {
				template = jasperFileName(FType.RECEIPT_DOUBLE.getTemplate(layoutId,true));
			} else if (printId == 6) {
				template = jasperFileName(FType.RECEIPT_SINGLE.getTemplate(layoutId,true));
			} else if (printId == 4)
				template = jasperFileName(FType.RECEIPT_QUAD.getTemplate(layoutId,true));

			jasperPrint = JasperFillManager.fillReport(template, lparams,
					new JREmptyDataSource());

			// A receipt print that spans more than one page always shows the warning. Id 2 falls
			// back to 1 and any other id to 6. The id is stored on the receipt and null tells
			// showPreview2 to fill again with it.
			if (jasperPrint.getPages().size() > 1) {
				showPrintWarning(printId, true);
				if (printId == 2)
					printId = 1;
				else
					printId = 6;
				incasare.setPrint_id(printId);
				return null;
			}

		} catch (Exception e) {
			System.out.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
			throw e;
		}

		return jasperPrint;

	}

	// Shows the invoice, proforma or aviz preview. Printing is attempted up to three times because
	// each null result means the variant stored a different print id on factura, which the next
	// attempt reads.
	public void showPreview() {

		try {

			// The hide-VAT option is copied to the Factura copy and to the aviz, since
			// prepareTemplates reads the first and setTotaluri reads the second.
			if (aviz != null) {
				boolean hideTva = "true".equals(new Config()
						.getFlagValue("ascunde_TVA_aviz")) ? true
								: false;
				factura.setHideTva(hideTva);
				aviz.setHideTva(hideTva);
			}

			// The document's stored color replaces the field before printing, so layouts 3 and 4
			// use it in their style templates.
			color = factura.getColor();

			JasperPrint jasperPrint = printWithLayout(factura.getPrint_id(),
					factura.getLayout_id(), true);
			if (jasperPrint == null)
				jasperPrint = printWithLayout(factura.getPrint_id(),
						factura.getLayout_id(), true);
			JDialog viewer = new JDialog(Common.getMainFrame(), "Previzualizare", true);
			viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			JRViewerPlus jasperViewer;

			try {
				if (jasperPrint == null)
					jasperPrint = printWithLayout(factura.getPrint_id(),
							factura.getLayout_id(), true);
			} catch (Exception e) {
			}

			// The viewer kind and Common.setTipDoc follow the original document: 'p' for a
			// proforma, 'z' for an aviz, 'n' for an invoice.
			if (proforma != null) {
				Common.setTipDoc('p');
				jasperViewer = new JRViewerPlus(jasperPrint, proforma, viewer,
						this, factura);
			} else if (aviz != null) {
				Common.setTipDoc('z');
				jasperViewer = new JRViewerPlus(jasperPrint, aviz, viewer, this,
						factura);
			} else {
				Common.setTipDoc('n');
				jasperViewer = new JRViewerPlus(jasperPrint, factura, viewer,
						this);
			}

			if (blankMode) {
				jasperViewer.setInAlb(blankMode);
			}

			// Closing the window stores the viewer's zoom preference.
			viewer.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent evt) {
					jasperViewer.saveZoomPreference();
				}
			});

			viewer.setResizable(false);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Starts at 70% of the screen width. An 800-pixel-wide screen gets 780, a wider one
			// gets 1000, and a narrower one keeps the 70%. The height is always 95%. Example:
			// 1920x1080 gives 1000x1026.
			Dimension viewer_dim = new Dimension((dim.width * 7) / 10,
					(dim.height * 9) / 10);

			// redimensionare pe ecrane mici
			if (dim.width == 800) {
				viewer_dim.width = 780;
			} else if (dim.width > 800) {
				viewer_dim.width = 1000;
			}
			viewer_dim.height = (dim.height * 95) / 100;

			viewer.setPreferredSize(viewer_dim);
			viewer.setResizable(true);
			jasperViewer.revalidate();

			viewer.getContentPane().add(jasperViewer);

			viewer.pack();
			viewer.setLocationRelativeTo(null);
			// The dialog is modal, so setVisible blocks until it closes and the viewer's results
			// can be read just after.
			viewer.setVisible(true);
			this.finalized = jasperViewer.finalized;
			this.nextDoc = jasperViewer.closed;

		} catch (JRException ex) {

			ex.printStackTrace();

		}

	}

	// Only type 'z' documents change form here. Hidden VAT forces NON_VAT with "nftva", otherwise
	// setFormType runs again. params must already exist because tip_factura is replaced in it.
	private void prepareTemplates() {

		if (factura.getTip_factura() == 'z') {
			if (factura.isHideTva()) {
				this.formType = FType.NON_VAT;
				defaultFlag = "nftva";

			} else
				setFormType();
			params.put("tip_factura", defaultFlag);
		}

	}

	// Both entry points rebuild the whole print through showPreview, so changes made in the viewer
	// show up.
	public void reopenPreview() {
		showPreview();
	}

	public void refreshPreview() {
		showPreview();
	}

	// Previews a stock document. Print id 3 uses the main template with the detailed subreport,
	// plus a second print with the alternative subreport when one exists. Print id 4 uses the
	// reception template and falls back to 3 when it needs more than one page.
	public void showDocument() {

		try {
			JasperPrint jasperPrint = null;
			JasperPrint jp2 = null;

			// Stock templates take layout 0 and the light-frame flag true.
			String ftemplate = jasperFileName(documentStoc
					.getTemplate().getTemplate(0, true));
			String altTemplate = documentStoc.getAltTemplate() != null ? jasperFileName(documentStoc
					.getAltTemplate().getTemplate(0, true)) : null;
			String columnNames[] = documentStoc.getColumnsNames();

			Object data[][] = {};

			// An empty document number turns the preview into a blank form, and getDataForPrintAlb
			// then supplies the rows.
			if ("".equals(documentStoc.getNumar()))
				blankMode = true;

			// Only print ids 3 and 4 are handled. Any other id returns without showing anything.
			switch (documentStoc.getPrintId()) {

			// The table model is set for this document, and buildStocParams may also turn on
			// blankMode when the supplier is blank.
			case 3:
				if (blankMode == false) {
					data = documentStoc.getDataForPrint();
				} else {
					data = documentStoc.getDataForPrintAlb();
				}

				tableModel = new DefaultTableModel(data, columnNames);

				params = buildStocParams(documentStoc);
				params.put("subreport1", ftemplate);

				String template = jasperFileName(documentStoc
						.getMainTemplate().getTemplate(0, true));
				String template2 = null;
				Map<String, Object> params2 = null;
				if (altTemplate != null) {
					// The second print uses the same main template and differs only in subreport1,
					// so the viewer can switch between the detailed and the compact model.
					template2 = jasperFileName(documentStoc
							.getMainTemplate().getTemplate(0, true));
					params2 = buildStocParams(documentStoc);
					params2.put("subreport1", altTemplate);
				}

				try {
					// The subreport and the main report each get their own data source over a new
					// model, so each one iterates the rows from the start.
					params.put("articole", new JRTableModelDataSource(
							new DefaultTableModel(data, columnNames)));
					jasperPrint = JasperFillManager.fillReport(template, params,
							new JRTableModelDataSource(new DefaultTableModel(
									data, columnNames)));

					if (template2 != null) {
						params2.put("subreport1", altTemplate);
						if (blankMode == false) {
							data = documentStoc.getDataForPrint();
						} else {
							data = documentStoc.getDataForPrintAlb();
						}

						params2.put("articole", new JRTableModelDataSource(
								new DefaultTableModel(data, columnNames)));
						jp2 = JasperFillManager.fillReport(template2, params2,
								new JRTableModelDataSource(new DefaultTableModel(
										data, columnNames)));
					}
					// The page count is stored after the fill, so only a later fill with these
					// maps could read it.
					params.put("pagecount", jasperPrint.getPages().size());
					if (jp2 != null)
						params2.put("pagecount", jp2.getPages().size());
				} catch (JRException e1) {
					e1.printStackTrace();
					new JDialogError(null, e1).setVisible(true);
					return;
				}
				break;
			// The reception print keeps its parameters here. Its date uses the ISO format, a
			// missing predator gives "", and the invoice field joins series and number with no
			// separator.
			case 4:
				if (blankMode == false) {
					data = documentStoc.getDataForPrint();
				} else {
					data = documentStoc.getDataForPrintAlb();
				}

				tableModel = new DefaultTableModel(data, columnNames);

				params = new HashMap<String, Object>();

				params.put("serie_doc", documentStoc.getSerie());
				params.put("numar_doc", documentStoc.getNumar());
				params.put("data_doc", Common.isoDateFormat.format(
						documentStoc.getTranzactie().getData()).toString());

				params.put(
						"predator",
						documentStoc.getPredator() != null ? documentStoc.getPredator()
								.getDenumire() : "");
				params.put("primitor", documentStoc.getPrimitor().getDenumire());
				params.put("nume_primitor", documentStoc.getAngajat().getNume());

				params.put("nume_furnizor", documentStoc.getFurnizor()
						.getDenumire());
				params.put("nr_factura",
						documentStoc.getTranzactie().getSerieFactura()
								+ documentStoc.getTranzactie().getNumarFactura());

				params.put("draw_line", true);

				params.put(
						"comisie_receptie",
						documentStoc.getTranzactie().getComisie_receptie().isEmpty() ? "\r\n\r\n"
								: documentStoc.getTranzactie()
										.getComisie_receptie());

				params.put("gestionar", documentStoc.getTranzactie()
						.getGestionar());

				params.put("subreport1", ftemplate);
				params.put("subreport2", ftemplate);
				params.put("precizie", documentStoc.getPrecizie());
				params.put("nume_firma", Common.getDenumireFirma());
				params.put("articole", new JRTableModelDataSource(tableModel));
				params.put("articole1", new JRTableModelDataSource(tableModel));

				template = jasperFileName(FType.RECEPTION.getTemplate(0, true));

				try {
					jasperPrint = JasperFillManager.fillReport(template, params,
							new JRTableModelDataSource(tableModel));
					params.put("pagecount", jasperPrint.getPages().size());
				} catch (JRException e1) {
					e1.printStackTrace();
					new JDialogError(null, e1).setVisible(true);
					return;
				}

				// A reception that spans more than one page switches the document to print id 3
				// and shows it again. The return keeps this call from opening a second viewer.
				if (jasperPrint.getPages().size() > 1) {
					documentStoc.setPrintId(3);
					showDocument();
					return;
				}

				break;

			default:
				return;
			}

			// ---- show report ----
			JDialog viewer = new JDialog(Common.getMainFrame(), "Previzualizare", true);
			viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			JRViewerPlus jasperViewer = null;

			// Two prints open the viewer with a choice between "Model detaliat" and "Model
			// compact".
			if (jp2 == null)
				jasperViewer = new JRViewerPlus(jasperPrint, documentStoc,
						viewer);
			else
				jasperViewer = new JRViewerPlus(new JasperPrint[] {
						jasperPrint, jp2 }, documentStoc, viewer,
						new String[] { "Model detaliat", "Model compact" });

			if (blankMode) {
				jasperViewer.setInAlb(blankMode);
			}

			viewer.setResizable(false);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension viewer_dim = new Dimension((dim.width * 7) / 10,
					(dim.height * 9) / 10);

			// redimensionare pe ecrane mici
			if (dim.width == 800) {
				viewer_dim.width = 780;
			} else if (dim.width > 800) {
				viewer_dim.width = 900;
			}

			// The wide stock template gets 95% of the width and 90% of the height, capped at
			// 1400x900. Example: 1920x1080 gives 1400x900, and 1280x720 gives 1216x648.
			if (documentStoc.getMainTemplate() == FType.STOC_WIDE) {
				viewer_dim.height = (dim.height * 90) / 100;
				viewer_dim.width = (dim.width * 95) / 100;

				int maxWidth = 1400;
				int maxHeight = 900;
				viewer_dim.width = (viewer_dim.width > maxWidth ? maxWidth
						: viewer_dim.width);
				viewer_dim.height = (viewer_dim.height > maxHeight ? maxHeight
						: viewer_dim.height);
			} else {
				viewer_dim.height = (dim.height * 95) / 100;
			}

			viewer.setPreferredSize(viewer_dim);
			viewer.setResizable(true);
			jasperViewer.revalidate();

			viewer.getContentPane().add(jasperViewer);

			viewer.pack();
			viewer.setLocationRelativeTo(null);
			// The dispose is posted to the event queue so it runs after the closing event has been
			// handled.
			viewer.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							viewer.dispose();
						}
					});
				}
			});

			// Taken before the modal dialog opens, so a number changed in the viewer can be
			// detected when it closes.
			String nrInit = documentStoc.getNumar();

			viewer.setVisible(true);

			this.finalized = jasperViewer.finalized;

			// the document number changed in the viewer: show it again
			if (documentStoc != null && documentStoc.getTranzactie().getId() > 0
					&& jasperViewer.finalized) {
				if (!documentStoc.getNumar().equals(nrInit)) {
					showDocument();
				}
			}
		} catch (JRException ex) {

			ex.printStackTrace();

		}

	}
	// Cleared each time showPrintWarning shows a message.
	public String notes = "";


	// Writes the title, supplier, client and bank parameters. The supplier and client blocks are
	// built several times, and each layout overwrites txt_title_furnizor and txt_title_client:
	// layout 1 stops after the detailed blocks, layouts 2 to 4 replace the supplier, layout 3
	// replaces both, and layout 4 splits them into separate fields. Any exception is printed and
	// leaves later parameters unset.
	private void fillHeaderParams(Map<String, Object> params) {
		try {
			// Styles are applied first so layout 3 and 4 templates find REPORT_TEMPLATES even if a
			// later step throws.
			applyReportStyles( color );
			int layoutId = factura.getLayout_id();
			// Tipul documentului
			if ( docType.equalsIgnoreCase( "aviz" ) ) {
				if ( layoutId == 4 ) {
					if ( countryCode.equals( "RO" ) ) {
						params.put( "txt_title_aviz", boldStyledText( Common.escapeText( " DE INSOTIRE A MARFII" ), 17 ) );
						params.put( "txt_title_factura",
								boldText( docType.toUpperCase() ) );
					} else {
						params.put( "txt_title_aviz", boldStyledText( Common.escapeText( " " ), 17 ) );
						params.put( "txt_title_factura",
								boldText( translateLabel( docType ).replace(
										"'12'", "'17'" ) ) );
					}
				} else {
					params.put( "txt_title_factura",
							boldText( translateLabel( docType ) ) );
				}
			} else {
				params.put( "txt_title_factura", boldText( translateLabel(
						docType ) ) );

			}


			// Detalii furnizor
			String nr_pozitii = "";
			// True only when every line has a VAT id other than -1 and a rate named "TVA Inclus".
			// Blank forms and an empty line list keep it true.
			boolean onlyTvaInclus = true;

			if ( !blankMode ) {
				for ( Articol art : articole ) {
					if ( art.getTva_id() == -1
							|| !CotaTva.get( art.getTva_id() ).getDenumire()
							.equals( "TVA Inclus" ) ) {
						onlyTvaInclus = false;
						break;
					}
				}
			}

			// setSerieTitles writes into the params field. In printWithLayout that is the same map
			// as the argument.
			setSerieTitles( layoutId, nr_pozitii, onlyTvaInclus, false );

			String detalii_frn1 = "";
			String detalii_cl1 = "";

			// Accounts come as a flat list, four entries per account: bank, IBAN, SWIFT and
			// currency.
			ArrayList<String> arr = Common.getBankAccounts( factura );
			String iban = "";
			String iban2 = "";
			String iban2_bottom = "";
			String iban3 = "", iban3_bottom = "";
			// First supplier block, written as fact_detalii_furnizor1. iban is still empty at this
			// point because the account loop runs later, so this block has no IBAN lines.
			detalii_frn1 = translateLabel( "Furnizor" )
					+ ": "
					+ plainStyle( furnizorData.get( "denumire" ) )
					+ ( !furnizorData.get( "reg_com" ).equals( "" ) ? "\n"
					+ translateLabel( "Reg. com." ) + ": "
					+ plainStyle( furnizorData.get( "reg_com" ) ) : "" )
					+ "\n"
					+ translateLabel( "CIF" )
					+ ": "
					+ plainStyle( SBStringUtils.keepAlphanumeric( furnizorData.get( "cif" ) ) )
					+ "\n" + translateLabel( "Adresa" ) + ": "
					+ plainStyle( furnizorData.get( "adresa" ) ) + ", "
					+ plainStyle( furnizorData.get( "oras" ) ) + ", "
					+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
					+ " " + plainStyle( furnizorData.get( "judet" ) )
					+ ( iban.equals( "" ) ? "" : ( "\n" + iban ) ) + ( !displayOptions.get( "f_website" ).equals( "y" )
					? "" : "\nAdresa web: " + plainStyle( furnizorData.get( "website" ) ) )
					+ ( !displayOptions.get( "f_telefon" ).equals( "y" ) ? ""
					: "\n" + translateLabel( "Tel." )
						+ ": " + plainStyle( furnizorData.get( "telefon" ) ) )
					+ ( !displayOptions.get( "f_fax" ).equals( "y" ) ? "" : "\n"
					+ translateLabel( "Fax" ) + ": "
					+ plainStyle( furnizorData.get( "fax" ) ) )
					+ ( !displayOptions.get( "f_email" ).equals( "y" ) ? ""
					: "\n" + translateLabel( "Email" ) + ": "
						+ plainStyle( furnizorData.get( "email" ) ) )
					+ ( !displayOptions.get( "f_capital_social" ).equals( "y" ) ? ""
					: "\n" + translateLabel( "Capital social" ) + ": "
						+ plainStyle( furnizorData.get( "capital_social" ) ) );

			params.put( "fact_detalii_furnizor1", detalii_frn1 );
			// This value is overwritten further down for every layout.
			params.put( "txt_title_furnizor", translateLabel( "Furnizor" )
					+ ": " + plainStyle( furnizorData.get( "denumire" ) ) );
			params.put( "txt_title_furnizor2", "<style pdfFontName='arial.ttf' "
					+ "size='12' isBold='true'>"
					+ furnizorData.get( "denumire" ) + "</style>"
			);

			if ( !furnizorData.get( "reg_com" ).equals( "" ) )
				params.put( "txt_title_freg_com", translateLabel( "Reg. com." )
						+ ": "
						+ plainStyle( furnizorData.get( "reg_com" ) ) );
			params.put(
					"txt_title_fadresa",
					translateLabel( "Adresa" ) + ": "
							+ plainStyle( furnizorData.get( "adresa" ) ) + ", "
							+ plainStyle( furnizorData.get( "oras" ) ) + ", "
							+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
							+ " " + plainStyle( furnizorData.get( "judet" ) ) );

			// Collects the shown contact details on one line separated by "; ". Example: phone and
			// email only give "Tel.: ...; Email: ...". The same values also go into their own
			// title parameters.
			String s = "";
			if ( displayOptions.get( "f_telefon" ).equals( "y" )
					&& !furnizorData.get( "telefon" ).equals( "" ) ) {
				params.put(
						"txt_title_tel",
						translateLabel( "Tel." ) + ": "
								+ plainStyle( furnizorData.get( "telefon" ) ) );
				s += translateLabel( "Tel." ) + ": "
						+ plainStyle( furnizorData.get( "telefon" ) );
			}
			if ( displayOptions.get( "f_fax" ).equals( "y" )
					&& !furnizorData.get( "fax" ).equals( "" ) ) {
				params.put("txt_title_fax", translateLabel( "Fax" ) + ": " + plainStyle( furnizorData.get( "fax" ) ) );
				if ( !"".equals( s ) )
					s += "; ";
				s += translateLabel( "Fax" ) + ": "
						+ plainStyle( furnizorData.get( "fax" ) );
			}
			if ( displayOptions.get( "f_email" ).equals( "y" )
					&& !furnizorData.get( "email" ).equals( "" ) ) {
				params.put("txt_title_email", translateLabel("Email") + ": " + plainStyle( furnizorData.get( "email" ) ) );
				if ( !"".equals( s ) )
					s += "; ";
				s += translateLabel( "Email" ) + ": "
						+ plainStyle( furnizorData.get( "email" ) );
			}
			if ( displayOptions.get( "f_website" ).equals( "y" )
					&& !furnizorData.get( "website" ).equals( "" ) ) {
				params.put( "txt_title_adresa_web", translateLabel( "Adresa web" ) + ": "
						+ plainStyle( furnizorData.get( "website" ) ) );
				if ( !"".equals( s ) )
					s += "; ";
				s += translateLabel( "Adresa web" ) + ": "
						+ plainStyle( furnizorData.get( "website" ) );
			}

			params.put( "txt_bottom_fdetalii", s );
			if ( displayOptions.get( "f_capital_social" ).equals( "y" )
					&& !furnizorData.get( "capital_social" ).equals( "" ) ) {
				params.put( "txt_title_fcapital_social",
						translateLabel( "Capital social" ) + ": "
								+ plainStyle( furnizorData.get( "capital_social" ) ) );
			}

			// Conturile vin in grupuri de 4: banca, IBAN, SWIFT, moneda
			if ( arr != null ) {
				// When every IBAN uses the same currency, the currency in parentheses is left out
				// of the IBAN labels.
				boolean afiseazaMoneda = isToateIbanurilePtAceeasiMoneda();
				// Steps by four, one account per step, so the list length must be a multiple of
				// four.
				for ( int i = 0; i < arr.size(); i = i + 4 ) {
					// Every account, separated by newlines: IBAN, bank name, and the SWIFT code
					// for languages other than Romanian when it is present.
					iban += ( arr.get( i + 1 ).equals( "" ) ? "" : ( ( i != 0 ? "\n" : "" )
							+ translateLabel( "IBAN" )
							+ ( !afiseazaMoneda ? ( sizedStyle( ( arr.get( i + 3 ) == null ? "" : ( "(" + arr.get( i + 3 ) + ")" ) ), ( countryCode.equals( "RO" ) ) ? 7 : 9 ) + ":"
									+ sizedStyle( arr.get( i + 1 ), ( countryCode.equals( "RO" ) ) ? 7 : 9 ) ) : ":"
									+ sizedStyle( arr.get( i + 1 ), 9 ) ) ) )
							+ ( arr.get( i ).equals( "" ) ? "" : ( "\n" + translateLabel( "Banca" ) + ": " + plainStyle( arr
							.get( i ) ) ) )
							+ ( !countryCode.equals( "RO" )
									&& !arr.get( i + 2 ).toString().equals( "" ) ? ( "\n" + "SWIFT: " + sizedStyle( arr.get( i + 2 ), 9 ) ) : "" );
					// Only the first account (i == 0) goes into iban2, which the layout 2 to 4
					// supplier blocks use.
					iban2 += ( i == 0 ?
							( (arr.get(i + 1).equals("") ? "" :translateLabel("IBAN")
											+ (!afiseazaMoneda ? ((arr.get(i + 3) == null ? "" : ("(" + arr.get(i + 3) + ")")) + sizedStyle(arr.get(i + 1), 9))
													: (":" + sizedStyle(arr.get(i + 1), 9)))
											+ "\n" + translateLabel("Banca") + ": " + plainStyle(arr.get(i)))
											+ (!countryCode.equals("RO") && !arr.get(i + 2).toString().equals("") ? ("\n" + "SWIFT: " + plainStyle(arr.get(i + 2))):""))
									: "");
					// The other accounts go on one line each, with "; " between IBAN, bank and
					// SWIFT, for the bottom area of the page.
					iban2_bottom += ( i != 0 ? ( ( iban2_bottom.equals( "" ) ? "" : "\n" ) + translateLabel( "IBAN" )
							+ ( !afiseazaMoneda ? ( ( arr.get( i + 3 ) == null ? "" : ( "(" + arr.get( i + 3 ) + ")" ) ) + sizedStyle( arr.get( i + 1 ), 9 ) )
							: ( ":" + sizedStyle( arr.get( i + 1 ), 9 ) ) )
							+ " ; " + translateLabel( "Banca" ) + ": " + plainStyle( arr.get( i ) )
									+ ( !countryCode.equals( "RO" ) && !arr.get( i + 2 ).toString().equals( "" ) ? ( "; " + "SWIFT: " + plainStyle( arr.get( i + 2 ) ) ) : "" ) )
									: "" );
					iban3_bottom += ( iban3_bottom.equals( "" ) ? "" : "\n" ) + translateLabel( "IBAN" )
							+ ( !afiseazaMoneda ? ( ( arr.get( i + 3 ) == null ? "" : ( "(" + arr.get( i + 3 ) + ")" ) ) + sizedStyle( arr.get( i + 1 ), 9 ) )
							: ( ":" + sizedStyle( arr.get( i + 1 ), 9 ) ) )
							+ " ; " + translateLabel( "Banca" ) + ": " + plainStyle( arr.get( i ) )
									+ ( !countryCode.equals( "RO" ) && !arr.get( i + 2 ).toString().equals( "" ) ? ( "; " + "SWIFT: " + plainStyle( arr.get( i + 2 ) ) ) : "" );
				}
			}

			params.put(
					"txt_title_fiban",
					iban );
			params.put(
					"txt_title_fiban2",
					iban2 );
			params.put( "txt_bottom_fiban2", iban2_bottom );

			// Detalii client
			Client lclient = factura.getClient();
			// The short client title. detalii_cl1 replaces it further down.
			params.put( "txt_title_client",
					translateLabel( "Client" ) + ": "
							+ plainStyle( lclient.getDenumire() ) );
			if ( !lclient.getReg_com().equals( "" ) ) {
			}
			params.put(
					"txt_title_ccif",
					translateLabel( "CIF" ) + ": "
							+ plainStyle( lclient.getCif() ) );
			// The comma goes between address and locality only when both are present.
			String virgula = "";
			if ( !"".equals( lclient.getAdresa() )
					&& !"".equals( lclient.getLocalitate() ) ) {
				virgula = ", ";
			}
			// With neither address nor locality only the label is shown.
			if ( "".equals( lclient.getAdresa() )
					&& "".equals( lclient.getLocalitate() ) ) {
				params.put( "txt_title_cadresa", translateLabel( "Adresa:" ) );
			} else {
				params.put( "txt_title_cadresa",
						translateLabel( "Adresa" ) + ": "
								+ plainStyle( lclient.getAdresa() ) + virgula
								+ plainStyle( lclient.getLocalitate() ) );
			}
			// County, then the client's IBAN and bank on new lines when present.
			String cj = translateLabel( "Judet" ) + ": "
					+ plainStyle( lclient.getJudet() );
			if ( !lclient.getIBAN().equals( "" ) )
				cj += "\n" + translateLabel( "IBAN" ) + ":"
						+ plainStyle( lclient.getIBAN() );
			if ( !lclient.getBanca().equals( "" ) )
				cj += "\n" + translateLabel( "Banca" ) + ":"
						+ plainStyle( lclient.getBanca() );
			params.put( "txt_title_cjudet", cj );

			// Detalii1 pentru model 1 si 2
			detalii_frn1 = translateLabel( "Furnizor" )
					+ ": "
					+ plainStyle( furnizorData.get( "denumire" ) )
					+ ( furnizorData.get( "reg_com" ).equals( "" ) ? ""
					: ( "\n" + translateLabel( "Reg. com." ) + ": " + plainStyle( furnizorData.get( "reg_com" ) ) ) )
					+ "\n"
					+ translateLabel( "CIF" )
					+ ": "
					+ plainStyle( SBStringUtils.keepAlphanumeric( furnizorData.get( "cif" ) ) )
							+ "\n" + translateLabel( "Adresa" ) + ": " + plainStyle( furnizorData.get( "adresa" ) )
							+ ", " + plainStyle( furnizorData.get( "oras" ) ) + ", "
							+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
							+ " " + plainStyle( furnizorData.get( "judet" ) )
					+ ( iban.equals( "" ) ? "" : ( "\n" + iban ) )
					+ ( displayOptions.get( "f_website" ).equals( "y" ) && !furnizorData.get( "website" ).equals( "" )
							? "\n" + "Adresa web: " + plainStyle( furnizorData.get( "website" ) ) : "" )
					+ ( !displayOptions.get( "f_telefon" ).equals( "y" )
							|| furnizorData.get( "telefon" ).equals( "" ) ? "" : ( "\n" + translateLabel( "Tel." ) + ": " + plainStyle( furnizorData.get( "telefon" ) ) ) )
					+ ( !displayOptions.get( "f_fax" ).equals( "y" ) || furnizorData.get( "fax" )
							.equals( "" ) ? "" : ( "\n" + translateLabel( "Fax" ) + ": " + plainStyle( furnizorData.get( "fax" ) ) ) )
					+ ( !displayOptions.get( "f_email" ).equals( "y" ) || furnizorData.get( "email" ).equals( "" )
							? "" : ( "\n" + translateLabel( "Email" ) + ": " + plainStyle( furnizorData.get( "email" ) ) ) )
					+ ( !displayOptions.get( "f_capital_social" ).equals( "y" ) || furnizorData.get( "capital_social" )
							.equals( "" ) ? "" : ( "\n" + translateLabel( "Capital social" ) + ": " + plainStyle( furnizorData.get( "capital_social" ) ) ) )
					+ ( !displayOptions.get( "f_date_aditionale" ).equals( "y" ) || "".equals( displayOptions
							.get( "date_aditionale" ) ) ? ""
							: ( "\n" + plainStyle( displayOptions.get( "date_aditionale" ) ) ) );

			// Detailed client block. On blank forms empty IBAN, bank and email still print their
			// labels so they can be filled by hand. The country line is left out when it is empty
			// or, ignoring case, "romania". The second detailed supplier block above adds website,
			// contact and extra data only when the flag is "y" and the value is not empty.
			detalii_cl1 = translateLabel( "Client" )
					+ ": "
					+ plainStyle( lclient.getDenumire() )
					+ ( lclient.getReg_com().equals( "" ) ? ""
							: ( "\n" + translateLabel( "Reg. com." ) + ": " + plainStyle( lclient.getReg_com() ) ) )
					+ "\n"
					+ translateLabel( getTextCifCnp() )
					+ ": "
					+ plainStyle( lclient.getCif() )
					+ "\n"
					+ translateLabel( "Adresa" )
					+ ": "
					+ ( "".equals( lclient.getAdresa() ) ? "" : plainStyle( lclient.getAdresa() ) )
					+ virgula
					+ ( "".equals( lclient.getLocalitate() ) ? ""
							: plainStyle( lclient.getLocalitate() ) )
					+ "\n"
					+ translateLabel( "Judet" )
					+ ": "
					+ plainStyle( lclient.getJudet() )
					+ ( lclient.getIBAN().equals( "" ) ? ( blankMode ? ( "\n" + translateLabel( "IBAN" ) + ":" ) : "" ) : ( "\n" + translateLabel( "IBAN" ) + ":" + plainStyle( lclient.getIBAN() ) ) )
					+ ( lclient.getBanca().equals( "" ) ? ( blankMode ? ( "\n" + translateLabel( "Banca" ) + ":" ) : "" ) : ( "\n" + translateLabel( "Banca" ) + ":" + plainStyle( lclient.getBanca() ) ) )
					+ ( !displayOptions.get( "f_cod_client" ).equals( "y" )
							|| "".equals( lclient.getCod_client() ) ? "" : ( "\n" + translateLabel( "Cod client" ) + ":" + plainStyle( lclient.getCod_client() ) ) )
					+ ( "".equals( lclient.getTara() ) || ( "romania".compareToIgnoreCase( lclient.getTara() ) == 0 ) ?
							"" : ( "\n" + translateLabel( "Tara" ) + ":" + plainStyle( lclient.getTara() ) ) )
					+ ( ( lclient.getEmail() != null && !"".equals( lclient.getEmail() ) ) ? ( "\n" + translateLabel( "Email" ) + ":" + plainStyle( lclient.getEmail() ) ) :
							(blankMode ? ( "\n" + translateLabel("Email") + ":") : ""));

			// These detailed blocks are the final values for layout 1, which returns next.
			params.put( "txt_title_furnizor", detalii_frn1 );
			params.put( "txt_title_client", detalii_cl1 );

			// Daca nu-i layout 2, 3, 4 e gata
			if ( layoutId == 1 )
				return;

			// Detalii furnizor model 2
			String detalii_frn2 = "<style pdfFontName='arial.ttf' "
					+ "size='12' isBold='true'>"
					+ furnizorData.get( "denumire" )
					+ "</style>"
					+ (furnizorData.get("reg_com").equals("") ? "" : ("\n" + translateLabel("Reg. com.") + ": " + plainStyle(furnizorData.get("reg_com"))))
					+ ( furnizorData.get( "cif" ).equals( "" ) ? ""
							: ( "\n" + translateLabel( "CIF" ) + ":" + plainStyle( SBStringUtils.keepAlphanumeric( furnizorData.get( "cif" ) ) ) ) )
					+ "\n" + translateLabel( "Adresa" ) + ": " + plainStyle( furnizorData.get( "adresa" ) )
					+ ", " + plainStyle( furnizorData.get( "oras" ) )
					+ ", "
					+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
					+ " " + plainStyle( furnizorData.get( "judet" ) )
					+ ( iban2.equals( "" ) ? "" : ( "\n" + iban2 ) )
					+ ( !displayOptions.get( "f_date_aditionale" ).equals( "y" )
							|| "".equals( displayOptions.get( "date_aditionale" ) ) ? ""
							: ( "\n" + plainStyle( displayOptions.get( "date_aditionale" ) ) ) );
			// Layouts 2 to 4 replace the supplier block with a version that has a bold size-12
			// name and only the first account.
			params.put( "txt_title_furnizor", detalii_frn2 );
			params.put( "txt_title_furnizor2",
					plainStyle( furnizorData.get( "denumire" ) ) );

			// Layout 3 gets colored blocks from getFurnizorBlock and getClientBlock, with every
			// account listed through getIBAN3.
			if ( layoutId == 3 ) {
				// Detalii furnizor model 3
				String iban_complet = getIBAN3();
				String detalii_frn3 = getFurnizorBlock(iban_complet);
				String detalii_cl3 = getClientBlock(lclient);
				params.put("txt_title_furnizor", detalii_frn3);
				params.put("txt_title_client", detalii_cl3);
			} else if ( layoutId == 4 ) {
				// Detalii furnizor model 4
				fillFurnizorTitles( iban2_bottom );
				// Layout 4 shows the first account next to the supplier fields, and
				// fillFurnizorTitles puts the other accounts at the bottom.
				params.put("title_furnizor_IBAN1", iban2);
				fillClientTitles( lclient );
			}
		} catch ( Exception ex ) {
			// An exception at any step leaves the parameters after it unset, for example the
			// layout 3 and 4 blocks.
			ex.printStackTrace();
		}
	}

	// A 13-character client code is labelled "CIF/CNP", any other length "CIF". Errors such as a
	// missing client also give "CIF".
	private String getTextCifCnp() {
		try {
			Client c = factura.getClient();
			String cif = c.getCif();
			Boolean isCNP = cif != null && cif.length() == 13;
			return isCNP ? "CIF/CNP" : "CIF";
		} catch ( Exception e ) {
		}
		return "CIF";
	}

	// Layout 4 gets series, number, dates, aviz number, rate, currency and the translated captions
	// as separate parameters. Other layouts join the non-empty lines under the series with
	// newlines. Every caller passes removeNrPozitii false, so the position count is always set.
	private void setSerieTitles(int layoutId, String nrPozitii, boolean onlyTvaInclus, boolean removeNrPozitii) {
		String serieNr = getTitleSerie(layoutId);
		String data = buildDataLine(layoutId, nrPozitii);
		String dataLivrare = buildDateLine(layoutId, factura.getDataLivrarii(), "Data livrarii", "Data livrarii:");
		String dataIncasare = buildDateLine(layoutId, factura.getDataIncasariiAvans(), "Data incasarii", "Data incasarii:");
		String nrAviz = getTitleAviz(layoutId);

		String cotaTVA = getCotaTvaText(layoutId, onlyTvaInclus);

		if(layoutId==4){
			params.put( "txt_title_serie", serieNr );
			// Errors while setting the layout 4 fields are ignored, leaving the parameters written
			// before the error.
			try{
				params.put("txt_title_serie_serie", factura.getSerie().trim());
				params.put("txt_title_serie_numar", factura.getNumar());
				params.put("title_data", data);
				params.put("title_data_incasari", dataIncasare);
				params.put("title_data_librari", dataLivrare);
				params.put("title_aviz", nrAviz );
				params.put("txt_title_cota_tva", cotaTVA);
				params.put("txt_numar_pozitii", nrPozitii);
				params.put("title_total", translateLabel("TOTAL PLATA"));
				// RON documents show the local currency label ("RON" or "Lei"). Other currencies
				// show their own code.
				String moneda = factura.getMoneda().equals("RON")?currency:factura.getMoneda();
				// Length of series plus number together. Example: series "AB" and number "123"
				// give 5.
				params.put("lungime_seria", (factura.getSerie()+factura.getNumar()).length());
				params.put("moneda", moneda);
				params.put( "title_data_1", Common.escapeText(Common.translate( "Data emiterii", countryCode) + ": " ) );
				params.put( "title_data_incasari_1",
						Common.escapeText(Common.translate( "Data incasarii", countryCode) + ": " ) );
				params.put( "title_data_librari_1",
						Common.escapeText(Common.translate( "Data livrarii", countryCode) + ": " ) );
				params.put( "title_aviz_1",
						Common.escapeText(Common.translate( "Nr aviz", countryCode) + ": " ) );
				params.put( "txt_title_cota_tva_1", Common.escapeText(Common.translate( "Cota TVA", countryCode) + ": " ));
				params.put( "txt_numar_pozitii_1", Common.escapeText(Common.translate( "Nr pozitii fact.", countryCode) + ": " ));
				params.put("txt_tva_la_incasare_1",
						Common.escapeText(Common.translate( "TVA la incasare", countryCode )));
			}catch ( Exception e ) {}
		}
		else
		params.put( "txt_title_serie", serieNr + "\n" + data
				+ ( dataLivrare.isEmpty() ? "" : ( "\n" + dataLivrare ) )
				+ ( dataIncasare.isEmpty() ? "" : ( "\n" + dataIncasare ) )
				+ ( nrAviz.isEmpty() ? "" : ( "\n" + nrAviz ) )
				+ ( cotaTVA.isEmpty() ? "" : ( "\n" + cotaTVA ) ) );

		if (!removeNrPozitii) {
			try {
				setTitleNrPositii(getNr_positii());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Layout 4 shows series and number joined and escaped. Romanian shows "Seria X nr. Y", and
	// other languages show the translated label followed by series and number.
	private String getTitleSerie(int layoutId) {
		String serieNr = "";
		if (layoutId == 4)
			serieNr = Common.escapeText(factura.getSerie() + factura.getNumar());
		else if (countryCode.equals("RO"))
			serieNr = "Seria " + plainStyle(factura.getSerie()) + " nr. " + plainStyle(factura.getNumar());
		else
			serieNr = translateLabel("Seria si nr.") + ": " + plainStyle(factura.getSerie() + " " + factura.getNumar());
		return serieNr;
	}

	// Proforma and aviz dates were already turned into dd/mm/yyyy by their constructors and are
	// shown as they are. Invoice dates are yyyy-mm-dd and are reordered here. An empty date gives
	// a "Data:" label followed by spaces for handwriting. Layout 1 in other languages puts the
	// date under the label.
	private String buildDataLine(int layoutId, String nrPozitii) {
		String data = "";
		if (proforma != null || aviz != null) {
			if (layoutId == 4) {
				data = translateLabel("Data emiterii") + ": " + "\t" + styleIfModel4(factura.getData_emiterii(), fieldSize);
			} else if (layoutId == 1 && !countryCode.equals("RO")) {
				if (!"".equals(factura.getData_emiterii())) {
					data = translateLabelWrap("Data (zi/luna/an)", 1) + ":\n"
							+ plainStyle(factura.getData_emiterii()) + nrPozitii;
				} else {
					data = translateLabel("Data:" + (layoutId == 1 ? "            " : "                        "));
				}
			} else if (!"".equals(factura.getData_emiterii())) {
				data = translateLabel("Data (zi/luna/an)") + ": "
						+ plainStyle(factura.getData_emiterii())
						+ nrPozitii;
			} else {
				data = translateLabel("Data:" + (layoutId == 1 ? "          " : "                        "));
			}
		} else {
			// Data emiterii vine ca an-luna-zi si se afiseaza zi/luna/an
			if (layoutId == 4) {
				// If the invoice date cannot be cut into parts, the layout 4 date line stays
				// empty.
				try {
					data = translateLabel("Data emiterii") + ": " + "\t"
							+ styleIfModel4(factura.getData_emiterii().substring(8, 10) + "/"
							+ factura.getData_emiterii().substring(5, 7) + "/"
							+ factura.getData_emiterii().substring(0, 4), fieldSize);
				} catch (Exception e) {
				}
			}
			else if (layoutId == 1 && !countryCode.equals("RO")) {
				data = translateLabelWrap("Data (zi/luna/an)", 1) + ":\n"
						+ plainStyle(factura.getData_emiterii().substring(8, 10) + "/"
						+ factura.getData_emiterii().substring(5, 7) + "/"
						+ factura.getData_emiterii().substring(0, 4)) + nrPozitii;
			}
			else if (!"".equals(factura.getData_emiterii())) {
				data = translateLabel("Data (zi/luna/an)") + ": "
						+ plainStyle(factura.getData_emiterii().substring(8, 10) + "/"
						+ factura.getData_emiterii().substring(5, 7) + "/"
						+ factura.getData_emiterii().substring(0, 4)) + nrPozitii;
			}else {
				data = translateLabel("Data:" + (layoutId == 1 ? "              " : "                          "));
			}
		}
		return data.isEmpty() ? "" : data;
	}

	// A null date gives no line. An empty string gives the blank-form label followed by spaces.
	// Any other value goes through formatDate, which only formats Date objects, so another type
	// gives the label with an empty date.
	private String buildDateLine(int layoutId, Object dataDoc, String textData, String textDataAlb) {
		String data = "";
		if (dataDoc != null) {
			if (!"".equals(dataDoc)) {
				if (layoutId == 4) {
					data = translateLabel(textData) + ": \t" + styleIfModel4(formatDate(dataDoc), fieldSize);
				} else {
					data = translateLabel(textData) + ": " + formatDate(dataDoc);
				}
			} else
				data = translateLabel(textDataAlb
						+ (layoutId == 1 ? "              " : "                          "));
		}
		return data.isEmpty() ? "" : data;
	}

	// A Date is formatted as yyyy-mm-dd and reordered into dd/mm/yyyy. Errors are printed and the
	// return in finally always gives the text built so far, possibly "".
	private String formatDate(Object data) {
		String datas= "";
		try {
			if(data!=null)
				try {
					if ( data instanceof Date )
						datas= Common.isoDateFormat.format(data);
					else if(data instanceof String) {
					}
					if (!datas.isEmpty())
						datas= datas.substring( 8, 10 ) + "/"
										+ datas.substring( 5, 7 ) + "/"
										+ datas.substring( 0, 4 );
				} catch (Exception e) {
					e.printStackTrace();
				}
		} finally {
			return datas;
		}
	}

	// Only non-aviz documents show an aviz number. A single space prints the label followed by
	// blanks for handwriting, any other non-empty value is shown escaped, and null or "" give no
	// line.
	private String getTitleAviz(int layoutId) {
		String nrAviz = "";
		// Nr. aviz
		if (aviz == null) {
			if (factura.getAviz() != null && !factura.getAviz().equals("")) {
				if (factura.getAviz().equals(" ")) {
					nrAviz = translateLabel("Nr aviz:   " + (layoutId == 1 ? "            " : "                     "));
				} else {
					nrAviz = translateLabel("Nr aviz") + ": " + (factura.getAviz().equals("") ? "-" : Common.escapeText(factura.getAviz()));
				}
			}
		}
		nrAviz = nrAviz.isEmpty() ? "" : nrAviz;
		return nrAviz;
	}
	private boolean showErrors;
	String optionFlag = "n";
	int counter;
	int smallFieldSize = 8;
	public String extraInfo = "";

	/**
	 * Textul cu cota TVA a facturii
	 */
	private String getCotaTvaText(int layoutId, boolean onlyTvaInclus) {
		// The integer part of the document rate is passed to
		// Common.getDenumireProcentCotaTvaEvenIfDeleted, and the first element it returns is shown
		// as the percent. A rate of 0 prints a blank label with spaces.
		String cotaTVA = "";

		// cotaTva == -1 returns an empty label. fillDetailHeaders adds the txt_detail_cota_tva
		// column under the same condition, so the rate appears either per line or here, never in
		// both places.
		if (cotaTva != -1) {
			if ((int) factura.getCota_TVA() == 0)
				cotaTVA = translateLabel("Cota TVA:    " + (layoutId == 1 ? "             " : "                   "));
			else {
				String[] lcota = Common.getDenumireProcentCotaTvaEvenIfDeleted((int) factura.getCota_TVA());
				if (lcota != null && lcota[0] != null) {
					// A percent other than "0" is shown with "%". A "0" percent shows "TVA Inclus"
					// when every line is VAT-inclusive, otherwise the percent followed by the
					// rate's second element.
					if (!lcota[0].equals("0")) {
						cotaTVA = translateLabel("Cota TVA") + ": " + lcota[0] + "%";
					} else {
						// daca e TVA inclus in pret, nu mai pun si procent
						if (onlyTvaInclus)
							cotaTVA = translateLabel("Cota TVA") + ": TVA Inclus";
						else {
							cotaTVA = translateLabel("Cota TVA") + ": " + lcota[0] + "%" + lcota[1];
						}
					}
				}
			}
			cotaTVA = cotaTVA.isEmpty() ? "" : cotaTVA;
		}

		return cotaTVA;
	}

	// Stores the text that fillAndAdjust checks when deciding whether a one-page print must be
	// refilled.
	private void setTitleNrPositii(String pozitii) {
		params.put("txt_numar_pozitii", pozitii);
	}

	// Returns "" when the hide_nr_pozitii flag is "true". Layout 4 has no leading newline.
	// Example: three lines give "Nr pozitii fact.: 3" on a new line.
	private String getNr_positii() {
		boolean hide_nrp = new Config().getFlagValue("hide_nr_pozitii").equals("true");
		String nr_pozitii = hide_nrp ? "" : (factura.getLayout_id() == 4 ? "" : "\n") + plainStyle(translateLabel("Nr pozitii fact.") + ": " + articole.size());
		return nr_pozitii;
	}

	@Deprecated
	private String getNr_positii(int cant) {
		boolean hide_nrp = new Config().getFlagValue("hide_nr_pozitii").equals("true");
		String nr_pozitii = hide_nrp ? "" : "\n" + plainStyle(translateLabel("Nr pozitii fact.") + ": " + articole.size());
		return nr_pozitii;
	}

	// Lists every account with a non-empty IBAN: an IBAN line, the bank on the next line, and
	// SWIFT for non-Romanian documents. With several currencies each IBAN label shows its currency
	// in parentheses. No accounts give a single space, which getFurnizorBlock checks for.
	private String getIBAN3() {
		ArrayList<String> arr = Common.getBankAccounts(factura);
		String iban3 = "";
		String iban3_bottom = "";
		int sizeIban = 8;
		if (arr != null) {
			// fiecare cont ocupa 4 elemente: banca, iban, swift, moneda
			for (int i = 0; i < arr.size(); i += 4) {
				iban3_bottom += arr.get(i + 1).equals("") ? ""
						: (i != 0 ? "\n" : "") + translateLabel("IBAN") + (isToateIbanurilePtAceeasiMoneda() ? ":" + sizedStyle(arr.get(i + 1), sizeIban)
								: ((arr.get(i + 3) == null ? ":" : "(" + arr.get(i + 3) + "):") + sizedStyle(arr.get(i + 1), sizeIban)))
								+ "\n" + translateLabel("Banca") + ": " + plainStyle(arr.get(i))
								+ (countryCode.equals("RO") == false && !arr.get(i + 2).toString().equals("") ? "; SWIFT: " + plainStyle(arr.get(i + 2)) : "");
			}
		}
		iban3 += (iban3_bottom.equals("") ? " " : iban3_bottom);
		return iban3;
	}

	// Builds the same text as getIBAN3.
	private String getIBAN4() {
		ArrayList<String> arr = Common.getBankAccounts(factura);
		String iban3 = "";
		String iban3_bottom = "";
		int sizeIban = 8;
		if (arr != null) {
			for (int i = 0; i < arr.size(); i += 4) {
				iban3_bottom += arr.get(i + 1).equals("") ? ""
						: (i != 0 ? "\n" : "") + translateLabel("IBAN") + (isToateIbanurilePtAceeasiMoneda() ? ":" + sizedStyle(arr.get(i + 1), sizeIban)
								: ((arr.get(i + 3) == null ? ":" : "(" + arr.get(i + 3) + "):") + sizedStyle(arr.get(i + 1), sizeIban)))
								+ "\n" + translateLabel("Banca") + ": " + plainStyle(arr.get(i))
								+ (countryCode.equals("RO") == false && !arr.get(i + 2).toString().equals("") ? "; SWIFT: " + plainStyle(arr.get(i + 2)) : "");
			}
		}
		iban3 += iban3_bottom.equals("") ? " " : iban3_bottom;
		return iban3;
	}

	/**
	 * @return true daca toate ibanurile documentului au aceeasi moneda
	 */
	private boolean isToateIbanurilePtAceeasiMoneda() {
		// Maps docType to the document kind and id that Common.isSingleCurrency expects: 'f' for
		// an invoice, 'a' for an aviz, 'p' for a proforma. Any other docType keeps 'f' with id -1.
		char doc = 'f';
		int docId = -1;
		if (docType.equalsIgnoreCase("factura")) {
			doc = 'f';
			docId = factura.getFactura_id();
		} else if (docType.equalsIgnoreCase("aviz")) {
			doc = 'a';
			docId = aviz.getaviz_id();
		} else if (docType.equalsIgnoreCase("proforma")) {
			doc = 'p';
			docId = proforma.getProforma_id();
		}
		return Common.isSingleCurrency(doc, docId);
	}

	// Layout 3 supplier block. The name is colored through styleForLayout, the account text is
	// left out when it is the single space from getIBAN3, and each contact detail appears only
	// when its flag is "y" and the value is not empty.
	private String getFurnizorBlock(String iban3) {
		String furn = "<style isBold='true'>" + translateLabel("Furnizor") + ":</style>\n" + styleForLayout(plainStyle(furnizorData.get("denumire")), 12, true)
				+ (furnizorData.get("reg_com").equals("") ? "" : "\n" + translateLabel("Reg. com.") + ": " + plainStyle(furnizorData.get("reg_com")))
				+ (furnizorData.get("cif").equals("") ? "" : "\n" + translateLabel("CIF") + ": " + plainStyle(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")))) + "\n"
				+ translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras")) + ", "
				+ (countryCode.equals("RO") ? "Jud." : translateLabel("Judet")) + " " + plainStyle(furnizorData.get("judet")) + (iban3.equals(" ") ? "" : "\n" + iban3)
				+ (displayOptions.get("f_website").equals("y") == true && furnizorData.get("website").equals("") == false ? "\nAdresa web: " + plainStyle(furnizorData.get("website")) : "")
				+ (displayOptions.get("f_telefon").equals("y") == true && furnizorData.get("telefon").equals("") == false ? "\n" + translateLabel("Tel.") + ": " + plainStyle(furnizorData.get("telefon")) : "")
				+ (displayOptions.get("f_fax").equals("y") == true && furnizorData.get("fax").equals("") == false ? "\n" + translateLabel("Fax") + ": " + plainStyle(furnizorData.get("fax")) : "")
				+ (displayOptions.get("f_email").equals("y") == true && furnizorData.get("email").equals("") == false ? "\n" + translateLabel("Email") + ": " + plainStyle(furnizorData.get("email"))
						: "")
				+ (displayOptions.get("f_capital_social").equals("y") == true && furnizorData.get("capital_social").equals("") == false ? "\n" + translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")) : "")
				+ (displayOptions.get("f_date_aditionale").equals("y") == true && !"".equals(displayOptions.get("date_aditionale")) ? "\n" + plainStyle(displayOptions.get("date_aditionale")) : "");
		return furn;
	}

	/**
	 * Furnizor
	 */
	private void fillFurnizorTitles(String iban2) {
		// Layout 4 supplier fields as separate parameters. The CIF and registry number are styled
		// through styleIfModel4.
		params.put("txt_title_furnizor", translateLabel("Furnizor"));
		params.put("title_furnizor_denumire", boldStyledText(furnizorData.get("denumire"), 12));
		params.put("title_furnizor_CIF", furnizorData.get("cif").equals("") ? "" : translateLabel("CIF") + ": " + styleIfModel4(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")), fieldSize));
		params.put("title_furnizor_reg_com", furnizorData.get("reg_com").equals("") ? "" : translateLabel("Reg. com.") + ": " + styleIfModel4(furnizorData.get("reg_com"), fieldSize));
		params.put("title_furnizor_adresa", translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras")) + ", " + //
				(countryCode.equals("RO") ? "Jud." : translateLabel("Judet")) + ": " + plainStyle(furnizorData.get("judet")));
		/* date aditionale : */
		params.put("title_furnizor_info_sup", displayOptions.get("f_date_aditionale").equals("y") == true && !"".equals(displayOptions.get("date_aditionale")) ? plainStyle(displayOptions.get("date_aditionale")) : "");

		params.put("txt_title_furnizor2", boldStyledText(furnizorData.get("denumire"), 9));
		params.put("title_furnizor_cap_social", displayOptions.get("f_capital_social").equals("y") == true && furnizorData.get("capital_social").equals("") == false ? translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")) : "");

		// Website, phone and fax each end with "; ", so a line with only a website or phone keeps
		// a trailing separator. The email is added last without one.
		params.put("txt_bottom_fdetalii", (displayOptions.get("f_website").equals("y") == true && furnizorData.get("website").equals("") == false ? translateLabel("Adresa web") + ": " + plainStyle(furnizorData.get("website")) + "; " : "") //
				+ (displayOptions.get("f_telefon").equals("y") == true && furnizorData.get("telefon").equals("") == false ? translateLabel("Tel.") + ": " + plainStyle(furnizorData.get("telefon")) + "; " : "") //
				+ (displayOptions.get("f_fax").equals("y") == true && furnizorData.get("fax").equals("") == false ? translateLabel("Fax") + ": " + plainStyle(furnizorData.get("fax")) + "; " : "")//
				+ (displayOptions.get("f_email").equals("y") == true && furnizorData.get("email").equals("") == false ? translateLabel("Email") + ": " + plainStyle(furnizorData.get("email")) : ""));

		// Ibanuri
		params.put("txt_bottom_fiban2", iban2);
	}

	// Layout 3 client block. Blank forms get every label followed by spaces, and the cod client
	// line appears only when that option is "y".
	private String getClientBlock(Client lclient) {
		if (blankMode)
			return "<style isBold='true'>" + translateLabel("Client") + ":\n</style>"
					+ styleForLayout("                                              ", 12, true) + "\n" + //
					translateLabel("Reg. com.") + ":                                              " + "\n" + //
					translateLabel("CIF") + ":                                              " + "\n" + //
					translateLabel("Adresa") + ":                       ,                      " + "\n" + //
					translateLabel("Judet") + ":                                              " + "\n" + //
					translateLabel("IBAN") + ":                                              " + "\n" + //
					translateLabel("Banca") + ":                                              " +//
					(displayOptions.get("f_cod_client").equals("y") == true ? "\n" + translateLabel("Cod client") + ":                                              " : "") + "\n" + //
					translateLabel("Tara") + ":                                              " + "\n" + //
					translateLabel("Email") + ":                                              ";
		// The address shows "address, locality" when an address exists, otherwise only the
		// locality. The rules for IBAN, bank, country and email match detalii_cl1.
		return "<style isBold='true'>" + translateLabel("Client") + ":\n</style>" + styleForLayout((blankMode == true ? "    " : plainStyle(lclient.getDenumire())), 12, true)
				+ (lclient.getReg_com().equals("") ? "" : "\n" + translateLabel("Reg. com.") + ": " + plainStyle(lclient.getReg_com())) + "\n"
				+ translateLabel(getTextCifCnp()) + ": " + plainStyle(lclient.getCif()) + "\n" + translateLabel("Adresa") + ": "
				+ (!"".equals(lclient.getAdresa()) ? plainStyle(lclient.getAdresa()) + ", " + plainStyle(lclient.getLocalitate()) : plainStyle(lclient.getLocalitate())) + "\n" + translateLabel("Judet") + ": "
				+ plainStyle(lclient.getJudet())
				+ ((lclient.getIBAN().equals("") ? blankMode == true ? "\n" + translateLabel("IBAN") + ":" : "" : "\n" + translateLabel("IBAN") + ":" + plainStyle(lclient.getIBAN())))
				+ (lclient.getBanca().equals("") ? blankMode ? "\n" + translateLabel("Banca") + ":" : "" : "\n" + translateLabel("Banca") + ":" + plainStyle(lclient.getBanca())) + //
				(displayOptions.get("f_cod_client").equals("y") == true && !"".equals(lclient.getCod_client()) ? "\n" + translateLabel("Cod client") + ":" + plainStyle(lclient.getCod_client()) : "") + //
				(!"".equals(lclient.getTara()) == true && "romania".compareToIgnoreCase(lclient.getTara()) != 0 ? "\n" + translateLabel("Tara") + ":" + plainStyle(lclient.getTara()) : "") + //
				(lclient.getEmail() != null && !"".equals(lclient.getEmail()) == true ? "\n" + translateLabel("Email") + ":" + plainStyle(lclient.getEmail()) : (blankMode ? "\n" + translateLabel("Email") + ":" : ""));
	}

	// Layout 4 client fields as separate parameters. Phone and contact are always empty here.
	private void fillClientTitles(Client lclient) {
		params.put("txt_title_client", translateLabel("Client"));
		params.put("title_client_denumire", boldStyledText(lclient.getDenumire(), 12));
		params.put("title_client_CIF", translateLabel(getTextCifCnp()) + ": " + styleIfModel4(lclient.getCif(), fieldSize));
		params.put("title_client_reg_com", lclient.getReg_com().equals("") ? "" : translateLabel("Reg. com.") + ": " + styleIfModel4(lclient.getReg_com(), fieldSize));
		params.put("title_client_adresa", translateLabel("Adresa") + ": "
				+ (!"".equals(lclient.getAdresa()) == true ? plainStyle(lclient.getAdresa()) + ", " + plainStyle(lclient.getLocalitate()) : plainStyle(lclient.getLocalitate())) + //
				translateLabel(" Judet") + ": " //
				+ plainStyle(lclient.getJudet()));
		/* IBAN */
		params.put("title_client_IBAN", (lclient.getIBAN().equals("") ? "" : translateLabel("IBAN") + ": " + plainStyle(lclient.getIBAN())) + //
				(lclient.getBanca().equals("") ? "" : "\n" + translateLabel("Banca") + ": " + plainStyle(lclient.getBanca())));

		params.put("title_client_email",
				(lclient.getEmail() != null && !"".equals(lclient.getEmail()) == true ? translateLabel("Email") + ": " + plainStyle(lclient.getEmail()) : ""));
		// EMPTY:
		params.put("title_client_tel", "");
		params.put("title_client_contact", "");
		params.put("title_cod_client", displayOptions.get("f_cod_client").equals("y") == true && !"".equals(lclient.getCod_client()) ? translateLabel("Cod client") + ": " + plainStyle(lclient.getCod_client()) : "");

	}

	/*
	 * Titlurile coloanelor din liniile de articole
	 */
	private void fillDetailHeaders(Map<String, Object> params) {
		// The currency shown in the column headers is the local label for RON documents and the
		// document's currency code otherwise.
		String monedaFactura = currency;
		if (!factura.getMoneda().equals("RON"))
			monedaFactura = factura.getMoneda();

		// Layout 4 puts "Nr." and "crt" on two lines. Other layouts keep them on one line.
		params.put("txt_detail_nr_crt", boldText(translateLabelWrap("Nr." + (factura.getLayout_id() == 4 ? "\n" : " ") + "crt ", 1)));
		params.put("txt_detail_denumire_produs", boldText(translateLabelWrap("Denumirea produselor sau a serviciilor", 1)));
		params.put("txt_detail_um", boldText(translateLabelWrap("U.M.", 1)));
		params.put("txt_detail_cant", boldText(translateLabelWrap("Cantitate", 1)));
		// VAT payers see "(fara TVA)" in the price header, with layout 4 putting it on its own
		// line. Other languages get the translated header and the currency below it.
		if (cotaColumnFlag == 'y') {
			if (countryCode.equals("RO"))
				params.put("txt_detail_pret_unitar", boldText("Pret unitar <style size='8'>" + (factura.getLayout_id() == 4 ? "\n" : "") + "(fara TVA)</style>" + (factura.getLayout_id() == 4 ? " -" : "\n-")
						+ monedaFactura + "-"));
			else
				params.put("txt_detail_pret_unitar", boldText(translateLabelWrap("Pret unitar (fara TVA)", 1) + "\n-" + monedaFactura + "-"));
		} else {
			params.put("txt_detail_pret_unitar", boldText(translateLabelWrap("Pret unitar", 1) + "\n-" + monedaFactura + "-"));
		}
		params.put("txt_detail_valoare", boldText(translateLabelWrap("Valoarea", 1) + "\n-" + monedaFactura + "-"));
		params.put("txt_detail_valoare_tva", boldText(translateLabelWrap("Valoarea TVA", 1) + "\n-" + monedaFactura + "-"));
		// The rate header is added under the same rate -1 condition that adds the rate cell to
		// each row in getArticolTable.
		if (cotaTva == -1)
			params.put("txt_detail_cota_tva", boldText(translateLabelWrap("Cota TVA", 1) + "\n-" + monedaFactura + "-"));
	}

	// Writes mentions, exchange rate, signature fields, shipping date, payment term, footer text,
	// totals and the cancelled marker. Layouts 3 and 4 show only the filled signature fields,
	// while layouts 1 and 2 show every field with a dash for empty ones.
	private void fillFooterParams(Map<String, Object> params) {
		try {

			// Mentiuni
			params.put("txt_mentiuni", factura.getMentiuni().isEmpty() ? "" : plainStyle(factura.getMentiuni()));

			/* curs valutar */
			if (!factura.getMoneda().equals("RON")) {
				// Only non-RON documents get a rate line. Example: "Curs 1 EUR = 4.9 Lei". Blank
				// forms leave spaces instead of the rate.
				if (blankMode == false) {
					String strCurs = factura.getLayout_id() == 4 ? styleIfModel4(" 1 " + factura.getMoneda() + " = " + factura.getCurs_schimb() + " " + currency, fieldSize) : " 1 " + plainStyle(factura.getMoneda()) + " = " + factura.getCurs_schimb() + " " + currency;
					params.put("txt_curs_valutar", translateLabel("Curs") + strCurs);
				} else
					params.put("txt_curs_valutar", translateLabel("Curs") + " 1 " + plainStyle(factura.getMoneda()) + " = " + "         " + " " + currency);
			}

			/* semnaturi. */
			if (factura.getLayout_id() >= 3) {
				// complet records whether any preparer or delegate field is filled. On blank forms
				// every signature caption is printed with empty space after it.
				boolean complet = false;
				if (blankMode) {
					params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ": ");
					params.put("txt_detail_intocmit", translateLabel("Intocmit de") + ":   ");
					params.put("txt_detail_cnp", translateLabel("CNP") + ":     ");
					params.put("txt_detail_nume_delegat", translateLabel("Numele delegatului") + ":     ");
					params.put("txt_detail_bi", translateLabel("B.I/C.I") + ":     ");
					params.put("txt_detail_mijloc_transport", translateLabel("Mijloc transport") + ":     ");
					params.put("txt_detail_date_expeditie", translateNote("Date expeditie") + ": ");
					params.put("txt_detail_detalii_semnatura", translateNote("Semnaturile") + ": ");
					params.put("txt_detail_semnatura_primire", translateNote("Semnatura de primire") + ":");

				} else {

					// i counts the filled preparer and delegate fields, but the delegate name is
					// not counted.
					int i = 0;
					String parameter = "";
					if (factura.getIntocmitor().getNume().equals("") == false) {
						params.put("txt_detail_intocmit", translateLabel("Intocmit de") + ": " + plainStyle(factura.getIntocmitor().getNume()));
						complet = true;
						i++;
					}
					if (factura.getIntocmitor().getCnp().equals("") == false) {
						params.put("txt_detail_cnp", translateLabel("CNP") + ": " + plainStyle(factura.getIntocmitor().getCnp()));
						complet = true;
						i++;
					}
					if (factura.getDelegat().getNume().equals("") == false) {
						params.put("txt_detail_nume_delegat", translateLabel("Numele delegatului") + ": " + plainStyle(factura.getDelegat().getNume()));
						complet = true;
					}
					if (factura.getDelegat().getBuletin().equals("") == false) {
						params.put("txt_detail_bi", translateLabel("B.I/C.I") + ": " + plainStyle(factura.getDelegat().getBuletin()));
						complet = true;
						i++;
					}
					if (factura.getDelegat().getAuto().equals("") == false) {
						params.put("txt_detail_mijloc_transport", translateLabel("Mijloc transport") + ": " + plainStyle(factura.getDelegat().getAuto()));
						complet = true;
						i++;
					}
					params.put("txt_detail_detalii_semnatura", translateLabel("Semnaturile") + ": ");

					params.put("txt_title_fbanca", translateLabel("Data primirii in gestiune si semnatura"));
					params.put("txt_bottom_data_semnatura", (aviz == null ? "" : translateLabel("Data primirii in gestiune si semnatura")));
					params.put("txt_detail_semnatura_primire", translateNote("Semnatura de primire") + ":");
					if (complet) {
						params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ":");
						params.put("txt_detail_date_expeditie", translateLabel("Date expeditie") + ": ");
						// spatiu pentru stampila
						if (displayOptions.get("f_stamp").toCharArray()[0] == 'y' && !stampFile.equals("") && "".equals(factura.getClient().getDenumire().trim()) == false) {
							// i counts the filled intocmitor and delegat fields. The stamp gap
							// (parameter1) is added only when fewer than 3 were counted, f_stamp
							// starts with 'y', stampFile is set and the client name is not blank.
							if (i < 3) {
								// Four newlines leave room for the stamp, or six when there are no
								// mentions and the document is in RON.
								String spatii = "\n\n\n\n";
								if (factura.getMentiuni().trim().equals("") && factura.getMoneda().equals("RON"))
									spatii = "\n\n\n\n\n\n";

								params.put("parameter1", spatii);
							}
						}
					} else if (displayOptions.get("f_stamp").toCharArray()[0] == 'y' && !stampFile.equals("") && "".equals(factura.getClient().getDenumire().trim()) == false) {
						// With no filled fields the stamp area is still reserved when a stamp is
						// shown.
						params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ":");
						params.put("txt_detail_date_expeditie", translateLabel("Date expeditie") + ": ");
						String spatii = "\n\n\n\n";
						if (factura.getMentiuni().trim().equals("") && factura.getMoneda().equals("RON"))
							spatii = "\n\n\n\n\n\n";
						params.put("parameter1", spatii);
					} else if (factura.getLayout_id() == 4) {
						params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ":");
					}
				}
			} else {
				// Layouts 1 and 2 show every field, using valueOrDash for empty values.
				params.put("txt_detail_semnatura_furnizor", translateLabel("Semnatura si stampila furnizorului"));

				params.put("txt_detail_intocmit", translateLabel("Intocmit de") + ": " + plainStyle(valueOrDash(factura.getIntocmitor().getNume())));
				params.put("txt_detail_cnp", translateLabel("CNP") + ": " + plainStyle(valueOrDash(factura.getIntocmitor().getCnp())));
				params.put("txt_detail_nume_delegat", translateLabel("Numele delegatului") + ": " + plainStyle(valueOrDash(factura.getDelegat().getNume())));

				params.put("txt_detail_bi", translateLabel("B.I/C.I") + ": " + plainStyle(valueOrDash(factura.getDelegat().getBuletin())));
				params.put("txt_detail_mijloc_transport", translateLabel("Mijloc transport") + ": " + plainStyle(valueOrDash(factura.getDelegat().getAuto())));
				params.put("txt_detail_detalii_semnatura", translateLabel("Semnaturile") + ": ");
				params.put("txt_detail_semnatura_primire", translateLabel("Semnatura de primire") + ":");

				params.put("txt_title_fbanca", translateLabel("Data primirii in gestiune si semnatura"));
				params.put("txt_bottom_data_semnatura", (aviz == null ? "" : translateLabel("Data primirii in gestiune si semnatura")));
			}
			// END SEMNATURI

			/* data expediere */

			if (blankMode == false && (factura.getData_expedierii() != null && !"".equals(factura.getData_expedierii()))) {
				// The shipping date is parsed with the date-time format. A parse failure uses the
				// current time instead of leaving the line empty.
				Date de;
				try {
					de = Common.dateTimeFormat.parse(factura.getData_expedierii());
				} catch (ParseException ex) {
					ex.printStackTrace();
					de = new Date();
				}
				params.put("txt_detail_data_expediere",
						translateLabel("Expediere la data de ") + " " + Common.slashDateFormat.format(de) + "  " + translateLabel("ora") + " " + Common.timeFormat.format(de));

			} else if (factura.getLayout_id() != 4) {
				// Without a shipping date, layouts other than 4 print a dotted line to fill by
				// hand.
				params.put("txt_detail_data_expediere", translateLabel("Expedierea s-a efectuat in prezenta noastra la data de") + " ...................." + translateLabel("ora") + ".........");
			}
			// Total
			params.put("txt_detail_total", translateLabel("Total"));
			params.put("txt_detail_total_plata", styleForLayout(translateLabel("Total plata"), 10, true));
			// termen plata
			if (factura.getTermen_plata() < 0) {
				// A negative term shows the due date converted from ISO to slash format. A
				// positive term shows the number of days, for example "Termen plata: 30 zile". A
				// zero term shows nothing.
				try {
					if (factura.getData_scadentei().equals("") == false) {
						Date d = Common.isoDateFormat.parse(factura.getData_scadentei());
						String ds = Common.slashDateFormat.format(d);
						params.put("txt_footer_termen_plata", translateLabel("Termen plata") + ": " + plainStyle(ds));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (factura.getTermen_plata() > 0) {
				params.put("txt_footer_termen_plata", translateLabel("Termen plata") + ": " + plainStyle(Integer.toString(factura.getTermen_plata())) + " " + translateLabel("zile"));
			}
			// info sb
			if (!"true".equals(new Config().getFlagValue("hidead")))
				params.put("txt_footer_info_sb", footerText);

			// Totaluri
			setTotaluri(params);

			// Cancelled documents get the spaced-out "A N U L A T A" marker.
			if (factura.getAnulata() == 'y')
				params.put("txt_anulata", translateLabel("A N U L A T A"));

		} //
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    private void setTotaluri(Map<String, Object> params) throws Exception {
        // Precision is at least 2. Example: a client precision of 0 gives 2, and 3 stays 3.
        int precizie = factura.getClient().getPrecizie()<2?2:factura.getClient().getPrecizie();
        // Aviz totals come from the aviz itself. Hidden VAT shows the value without VAT as the
        // total, and blank forms or hidden prices show a single space in every total cell.
        if (aviz != null) {
             boolean onlyTvaInclus = true;
            for(Articol art : articole){
                if(art.getTva_id()==-1||!CotaTva.get(art.getTva_id()).getDenumire().equals("TVA Inclus")){
                    onlyTvaInclus = false;break;
                }
            }
            Double Val_totala = (aviz.isHideTva())?aviz.getValoare():aviz.getValoare_totala();
            // RON avize show plain rounded amounts. Layout 4 adds the bold currency label after
            // the total.
            if (aviz.getMoneda().equals("RON")) {
                    
                    if (!blankMode && (!aviz.isHidePret())) {
                        params.put("total_value_product", SBStringUtils.formatRounded(aviz.getValoare(),precizie,(aviz.getLayout_id() == 4)));
                    } else {
                        params.put("total_value_product", " ");
                    }
                    if (!blankMode && (!aviz.isHidePret())) {
                        if(!onlyTvaInclus)params.put("total_value_tva", SBStringUtils.formatRounded(aviz.getValoare_TVA(),precizie,(aviz.getLayout_id() == 4)));
                        else params.put("total_value_tva", "TVA Inclus");
                    } else {
                        params.put("total_value_tva", " ");
                    }
                    if (!blankMode && (!aviz.isHidePret())) {
                        params.put("total_value", styleForLayout(Common.formatDecimal(Val_totala, precizie), 10, true) + (aviz.getLayout_id() == 4 ? " " + boldStyledText(currency, 10) : ""));
                    } else {
                        params.put("total_value", " ");
                    }
                
            } else {
                // Other currencies show getValoare with the document's currency, then getV_valoare
                // with the local label in small parentheses. The same pattern applies to VAT and
                // total.
                Double valoare_v_totala = (aviz.isHideTva())?aviz.getV_valoare():aviz.getV_valoare_totala();
                if (!blankMode && (!aviz.isHidePret())) {
                    params.put("total_value_product", SBStringUtils.formatRounded(aviz.getValoare(), precizie,(aviz.getLayout_id() == 4)) + "<style pdfFontName='arial.ttf' size='7'> " + aviz.getMoneda() + "\n" + "(" + SBStringUtils.formatRounded(aviz.getV_valoare(), precizie,(aviz.getLayout_id() == 4)) + " " + currency + ")" + "</style>");
                } else {
                    params.put("total_value_product", " ");
                }
                if (!blankMode && (!aviz.isHidePret())) {
                    if(!onlyTvaInclus)params.put("total_value_tva", SBStringUtils.formatRounded(aviz.getValoare_TVA(),precizie,(aviz.getLayout_id() == 4)) + "<style pdfFontName='arial.ttf' size='7'> " + aviz.getMoneda() + "\n" + "(" + Common.formatDecimal(aviz.getV_valoare_TVA(), precizie) + " " + currency + ")" + "</style>");
                    else params.put("total_value_tva", "TVA Inclus");
                } else {
                    params.put("total_value_tva", " ");
                }
                if (!blankMode && (!aviz.isHidePret())) {
                    params.put("total_value", styleForLayout(Common.formatDecimal(Val_totala, precizie) + "<style pdfFontName='arial.ttf' size='7'> " + aviz.getMoneda() + "\n" + "(" + Common.formatDecimal(valoare_v_totala, precizie) + " " + currency + ")" + "</style>", 10, true));
                } else {
                    params.put("total_value", " ");
                }
            }
        } else {
            // Invoices and proformas take the invoice totals, including the collected and
            // cashed-in rows.
            setTotalsFromInvoice();
        }
    }

    // Blank invoice forms get empty strings in every total cell, including the collected and
    // cashed-in ones.
    private void clearTotals() {
        params.put("total_value_product", "");
        params.put("total_value_tva", "");
        params.put("total_value", "");
        params.put("total_value_product_colectat", "");
        params.put("total_value_tva_colectat", "");
        params.put("total_value_product_incasat", "");
        params.put("total_value_tva_incasat", "");
    }

    // Cashed-in amounts are the totals minus the collected amounts, clamped at zero. Example: a
    // base of 1000 with 400 collected gives 600, and with 1200 collected gives 0. The label "TVA
    // la incasare" appears only for VAT-on-receipt invoices with nothing collected.
    private void setTotalsFromInvoice() throws Exception {
        int precizie = factura.getClient().getPrecizie()<2?2:factura.getClient().getPrecizie();
        BigDecimal lei_fara_tva = BigDecimal.valueOf(factura.getValoare());
        BigDecimal lei_tva = BigDecimal.valueOf(factura.getValoare_TVA());
        BigDecimal lei_fara_tva_incasat = lei_fara_tva.subtract(factura.getValoareBazaColectata());
        BigDecimal lei_tva_incasat = lei_tva.subtract(factura.getValoareTVAColectata());
        if (lei_fara_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
            lei_fara_tva_incasat = BigDecimal.ZERO;
        }
        if (lei_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
            lei_tva_incasat = BigDecimal.ZERO;
        }
        if (factura.getMoneda().equals("RON")) {
            if (!blankMode) {
                params.put("total_value_product", SBStringUtils.formatRounded(factura.getValoare(),precizie,(factura.getLayout_id() == 4)));
                // The white filler line under the product total keeps that cell as tall as the VAT
                // cell that now carries the label.
                if (factura.isTvaLaIncasare() && factura.getValoareBazaColectata().add(factura.getValoareTVAColectata()).compareTo(BigDecimal.ZERO) == 0) {
                    params.put("txt_tva_incasare", ("\n<style size='7' forecolor='#000000'>" + "TVA la incasare" + "</style>").replace("TVA la incasare", translateLabel("TVA la incasare")));
                    params.put("total_value_product", params.get("total_value_product") + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                } else {
                    params.put("txt_tva_incasare", "");
                }
                // Slots 1 and 2 take the collected amounts from the v-prefixed getters. Slots 3
                // and 4 take the cashed-in amounts computed above.
                setTotalByType(SBStringUtils.formatDecimalOptional(factura.getvValoareBazaColectata(), (factura.getLayout_id() == 4)), 1);
                setTotalByType(SBStringUtils.formatDecimalOptional(factura.getvValoareTVAColectata(), (factura.getLayout_id() == 4)), 2);
                setTotalByType(SBStringUtils.formatDecimalOptional(lei_fara_tva_incasat, (factura.getLayout_id() == 4)), 3);
                setTotalByType(SBStringUtils.formatDecimalOptional(lei_tva_incasat, (factura.getLayout_id() == 4)), 4);
                
                boolean onlyTvaInclus = true;
                for(Articol art : articole){
                    if(art.getTva_id()==-1||!CotaTva.get(art.getTva_id()).getDenumire().equals("TVA Inclus")){
                        onlyTvaInclus = false;break;
                    }
                }
                // When every line is VAT-inclusive, the VAT total shows "TVA Inclus" instead of an
                // amount.
                if(onlyTvaInclus)params.put("total_value_tva", "TVA Inclus");
                else params.put("total_value_tva", SBStringUtils.formatRounded(factura.getValoare_TVA(),precizie,(factura.getLayout_id() == 4)));

                // Layout 4 formats the total with formatTotal and adds the bold currency label.
                // Other layouts use Common.formatDecimal at the client precision.
                if (factura.getLayout_id() == 4) {
                    params.put("total_value", formatTotal(BigDecimal.valueOf(factura.getValoare_totala()), 10, true) + " " + boldStyledText(currency, 10));
                } else {
                    params.put("total_value", styleForLayout(Common.formatDecimal(factura.getValoare_totala(), precizie), 10, true));
                }
            } else {
                clearTotals();
            }

        } else {
            if (!blankMode) {
                // Cashed-in amounts in the document currency, clamped at zero like the local ones.
                BigDecimal valuta_fara_tva_incasat = BigDecimal.valueOf(factura.getV_valoare()).subtract(factura.getvValoareBazaColectata());
                BigDecimal valuta_tva_incasat = BigDecimal.valueOf(factura.getV_valoare_TVA()).subtract(factura.getvValoareTVAColectata());
                if (valuta_fara_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
                    valuta_fara_tva_incasat = BigDecimal.ZERO;
                }
                if (valuta_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
                    valuta_tva_incasat = BigDecimal.ZERO;
                }
                params.put("total_value_product", formatCurrencyAmount(BigDecimal.valueOf(factura.getValoare()), factura.getMoneda(), BigDecimal.valueOf(factura.getV_valoare()),precizie));

                if (factura.isTvaLaIncasare() && factura.getValoareBazaColectata().add(factura.getValoareTVAColectata()).compareTo(BigDecimal.ZERO) == 0) {
                    params.put("txt_tva_incasare", ("\n<style size='7' forecolor='#000000'>" + "TVA la incasare" + "</style>").replace("TVA la incasare", translateLabel("TVA la incasare")));
                    params.put("total_value_product", params.get("total_value_product") + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                } else {
                    params.put("txt_tva_incasare", "");
                }
                setTotalByType(formatCurrencyAmount(factura.getValoareBazaColectata(), factura.getMoneda(), factura.getvValoareBazaColectata(),precizie), 1);
                setTotalByType(formatCurrencyAmount(factura.getValoareTVAColectata(), factura.getMoneda(), factura.getvValoareTVAColectata(),precizie), 2);
                
                boolean onlyTvaInclus = true;
                for(Articol art : articole){
                    if(art.getTva_id()==-1||!CotaTva.get(art.getTva_id()).getDenumire().equals("TVA Inclus")){
                        onlyTvaInclus = false;break;
                    }
                }
                // With only VAT-inclusive lines the cashed-in slots 3 and 4 are not filled, so
                // they keep their earlier values.
                if(onlyTvaInclus)params.put("total_value_tva", "TVA Inclus");
                else{
                    params.put("total_value_tva", formatCurrencyAmount(BigDecimal.valueOf(factura.getValoare_TVA()), factura.getMoneda(), BigDecimal.valueOf(factura.getV_valoare_TVA()),precizie));
                    setTotalByType(formatCurrencyAmount(lei_fara_tva_incasat, factura.getMoneda(), valuta_fara_tva_incasat,precizie), 3);
                    setTotalByType(formatCurrencyAmount(lei_tva_incasat, factura.getMoneda(), valuta_tva_incasat,precizie), 4);
                }

                params.put("total_value", styleForLayout(formatCurrencyAmountAlt(BigDecimal.valueOf(factura.getValoare_totala()), factura.getMoneda(), BigDecimal.valueOf(factura.getV_valoare_totala()),precizie), 10, true));
            } else {
                clearTotals();
            }
        }
    }
    
    // Both amounts are rounded half-up to the precision. Example with precision 2: 100.456 and
    // 490.125 give "100.46 EUR" and "(490.13 Lei)". Layout 4 writes the local amount on a second
    // line without parentheses.
    private String formatCurrencyAmount(BigDecimal valuta, String moneda, BigDecimal lei, int precizie) {
        if (factura.getLayout_id() == 4) {
            return new StringBuilder().append(SBStringUtils.formatDecimal(valuta.setScale(precizie, RoundingMode.HALF_UP))).append(" ") .append(styledText(moneda, 9, false, false, null)).append("<style pdfFontName='arial.ttf' size='9'>").append("\n").append(SBStringUtils.formatDecimal(lei.setScale(precizie, RoundingMode.HALF_UP))).append(" ").append(currency).append("</style>").toString();
        }
        return valuta.setScale(precizie, RoundingMode.HALF_UP) + "<style pdfFontName='arial.ttf' size='7'> " + moneda + "\n" + "(" + lei.setScale(precizie, RoundingMode.HALF_UP) + " " + currency + ")" + "</style>";
    }

    // Same as formatCurrencyAmount, except that layout 4 shows the currency in bold at size 10.
    private String formatCurrencyAmountAlt(BigDecimal valuta, String moneda, BigDecimal lei, int precizie) {
            if (factura.getLayout_id() == 4) {
                return new StringBuilder().append(SBStringUtils.formatDecimal(valuta.setScale(precizie, RoundingMode.HALF_UP))).append(" ").append(boldStyledText(moneda, 10)).append("<style pdfFontName='arial.ttf' size='9'>").append("\n").append(SBStringUtils.formatDecimal(lei.setScale(precizie, RoundingMode.HALF_UP))).append(" ").append(currency).append("</style>").toString();
            }
            return valuta.setScale(precizie, RoundingMode.HALF_UP) + "<style pdfFontName='arial.ttf' size='7'> " + moneda + "\n" + "(" + lei.setScale(precizie, RoundingMode.HALF_UP) + " " + currency + ")" + "</style>";
        }

    // Stores the value in the collected (1, 2) or cashed-in (3, 4) total cell
    private String setTotalByType(String valoare, int t) {
        SBStringUtils.formatDecimalOptional(BigDecimal.ZERO, finalized);
        // Slots 1 and 3 get a white filler line so they match the height of slots 2 and 4, which
        // get the grey captions "TVA colectat" and "TVA la incasare". Any other slot number writes
        // nothing.
        switch (t) {
            case 1:
                params.put("total_value_product_colectat", valoare + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                break;

            case 2:
                params.put("total_value_tva_colectat", valoare + "\n<style size='7' forecolor='#2D2D2D'>" + "TVA colectat" + "</style>");
                break;

            case 3:
                params.put("total_value_product_incasat", valoare + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                break;

            case 4:
                params.put("total_value_tva_incasat", valoare + "\n<style size='7' forecolor='#2D2D2D'>" + "TVA la incasare" + "</style>");
                break;

            default:
                return "";
        }
        return "";
    }

    // Builds the line table. Each row holds number, name, unit, quantity, price, value and VAT,
    // plus the rate when the rate is -1, and then a page-break cell. Blank forms return rows with
    // no values, but keep the table's row count.
    private DefaultTableModel getArticolTable() throws Exception {
                ArrayList<String> lrow = new ArrayList<String>();
                ArrayList<ArrayList> table = new ArrayList<ArrayList>();
                
        for (int i = 0; i < this.articole.size(); i++) {
                        lrow = new ArrayList<String>();
                        // Only named lines get a row number. Blank forms in the triple arrangement
                        // get tall white filler text instead, and other unnamed lines get an empty
                        // cell.
                        if (!"".equals(this.articole.get(i).getDenumire().trim())) {
                            lrow.add(Common.toCellText(String.valueOf(i+1)));
                        } else if (blankMode && copyCount == 5) {
                            lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                        } else {
                            lrow.add(emptyCell());
                        }

                        boolean codProdus = (new Config().getFlagValue("cod_produs").equals("true"));
                        boolean hideCod = (new Config().getFlagValue("afiseaza_cod_produse").equals("false"));
                        // The product code goes in front of the name when codes are enabled and
                        // not hidden. Example: code "A1" and name "Cable" give "(A1) Cable".
                        String den = ((codProdus && !hideCod) && (!"".equals(this.articole.get(i).getCod()))) ? "(" + this.articole.get(i).getCod() + ") " + this.articole.get(i).getDenumire() : this.articole.get(i).getDenumire();

                        // Romanian lines show name and unit. Blank forms outside the triple
                        // arrangement add neither, so those rows are shorter.
                        if (this.countryCode.equals("RO")) {
                            if(!blankMode) {
                                lrow.add(Common.toCellText(den));
                                lrow.add((this.articole.get(i).getUM()!=null)?Common.toCellText(this.articole.get(i).getUM()):" ");
                            }
                            else if(blankMode && copyCount==5){
                                lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                            }                            
                        } else {
                            // Other languages show the translated name and unit, followed by the
                            // Romanian text in a small font unless only the translation is shown.
                            lrow.add(Common.toCellText(this.articole.get(i).getArticol_tradus() + ((showTranslateOnly)?"":("\n<style pdfFontName='arial.ttf' size='8'>" + den + "</style>"))));
                            lrow.add(Common.toCellText(this.articole.get(i).getUm_tradus() + ((showTranslateOnly)?"":("\n<style pdfFontName='arial.ttf' size='8'>" + this.articole.get(i).getUM() + "</style>"))));
                        }

                        int x;
                        // Same minimum precision of 2 as the totals.
                        int precizie = factura.getClient().getPrecizie()<2?2:factura.getClient().getPrecizie();

                        // Layout 4 shows quantities rounded to the precision. Other layouts show
                        // whole quantities as integers, and intValueExact throws for a fractional
                        // quantity, which falls through to the rounded form. Example: 2.000 shows
                        // "2", while 2.5 goes to the rounded branch.
                        try {
                            if (this.articole.get(i).getCantitate() == null) {
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                            } else if (factura.getLayout_id() == 4) {
                                lrow.add(applyFontSize(SBStringUtils.formatIntegerOptional(this.articole.get(i).getCantitate().setScale(precizie, RoundingMode.HALF_UP),true), 8, 6));
                            } else {
                                x = this.articole.get(i).getCantitate().intValueExact();
                                lrow.add(applyFontSize(String.valueOf(x), 8, 6));
                            }
                        } catch (ArithmeticException e) {
                            // non-integer quantity
                            lrow.add(applyFontSize(SBStringUtils.formatIntegerOptional(this.articole.get(i).getCantitate().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), 8, 6));
                        }

                        // Invoice and proforma rows show price, value and VAT rounded half-up to
                        // the precision. Lines with a "TVA Inclus" rate show the configured
                        // article text or "TVA Inclus" instead of the VAT amount.
                        if (aviz == null) {
                            if (this.articole.get(i).getValoare() == null) {
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                                
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                            } else {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getPretFaraTva().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)),-1,-1));
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoare().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), -1, -1));
                                if(this.articole.get(i).getTva_id()!=-1&&CotaTva.get(this.articole.get(i).getTva_id()).getDenumire().equals("TVA Inclus")){
                                    if(!textArt152.isEmpty() )lrow.add(textArt152);
                                    else lrow.add("TVA Inclus");
                                }
                                else{
                                    lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoareTva().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), -1, -1));
                                }
                            }
                        } else {
                            
                            // Aviz rows show an empty cell for a null or zero price or value, or
                            // when prices are hidden.
                            if (this.articole.get(i).getPretFaraTva() == null || 
                                this.articole.get(i).getPretFaraTva().compareTo(BigDecimal.ZERO)==0 ||(factura.isHidePret())) {
                                    lrow.add(emptyCell());
                            } else {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getPretFaraTva().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), -1, -1));
                            }
                            if (this.articole.get(i).getValoare() == null || 
                                this.articole.get(i).getValoare().compareTo(BigDecimal.ZERO) == 0 ||(factura.isHidePret())) {
                                lrow.add(emptyCell());
                            }else {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoare().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)),-1,-1));
                            }
                            // The aviz VAT cell shows the amount when it is non-zero and prices
                            // are shown. Otherwise a blank form gets an empty cell, a
                            // VAT-inclusive line gets its text, and other lines get an empty cell
                            // or the zero VAT.
                            if(this.articole.get(i).getValoareTva() != null &&
                               this.articole.get(i).getValoareTva().compareTo(BigDecimal.ZERO) != 0 && !(factura.isHidePret())) {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoareTva().setScale(precizie, RoundingMode.HALF_UP), (factura.getLayout_id() == 4)), -1, -1));
                            }else if(blankMode)lrow.add(emptyCell()) ;
                            else if (this.articole.get(i).getTva_id() != -1 && CotaTva.get(this.articole.get(i).getTva_id()).getDenumire().equals("TVA Inclus")) {
                                if (!textArt152.isEmpty()) {
                                    lrow.add(textArt152);
                                } else {
                                    lrow.add("TVA Inclus");
                                }
                            } else {
                                if(this.articole.get(i).getPretFaraTva() == null || 
                                   this.articole.get(i).getPretFaraTva().compareTo(BigDecimal.ZERO) == 0 ||(factura.isHidePret())){
                                   lrow.add(emptyCell());
                                } else {
                                   lrow.add(applyFontSize(this.articole.get(i).getValoareTva().setScale(precizie, RoundingMode.HALF_UP).toString(),-1,-1));
                                }
                            }
                        }

                        // The rate column is added only when cotaColumnFlag is 'y' and cotaTva is
                        // exactly -1.0.
                        if (cotaColumnFlag == 'y' && cotaTva == -1.0 && (!(cotaTva > -1.0 && factura.getTip_factura() == 's' && ("storno_total").equals(this.articole.get(0).getTip_pozitie())))) {
                            // Blank forms leave the rate cell empty. When the lookup finds no
                            // rate, both parts become "0". Example: percent "19" shows "19%", and
                            // a zero percent whose name contains "TVA Inclus" shows the name.
                            if(blankMode) {
                                lrow.add("");
                            } else {
                                String[] lcota = Common.getDenumireProcentCotaTva(this.articole.get(i).getTva_id());
                                if (lcota[0] == null) {
                                    lcota[0] = "0";
                                    lcota[1] = "0";
                                }
                                if (lcota[0].equals("0") == false) {
                                    lrow.add(Common.toCellText(lcota[0] + "%"));
                                } else {
                                    if (lcota[1].contains("TVA Inclus")) {
                                        lrow.add(Common.toCellText(lcota[1]));
                                    } else {
                                        lrow.add(Common.toCellText(lcota[0] + "%" + lcota[1]));
                                    }
                                }
                            }
                        }

                        table.add(lrow);
        }

                // The column count comes from the first row. Rows built with fewer cells, such as
                // blank Romanian rows, do not change it.
                int cols = table.size() > 0 ? table.get(0).size() : 0;
                int rows = table.size();

                String[] columnNames;
                // The rate column is named "cota_tva" only when cotaTva is -1. Otherwise its name
                // is empty.
                if(cotaTva == -1) {
                    // The rate column is named "cota_tva" only for rate -1. Otherwise its name is
                    // empty.
                    columnNames = new String[]{"nr_crt", "den_serv", "um", "cant", "pret", "val", "tva", "cota_tva", "page break"};
                } else {
                    columnNames = new String[]{"nr_crt", "den_serv", "um", "cant", "pret", "val", "tva", "", "page break"};
                }
                // One extra cell per row holds the page-break flag "0". fillAndAdjust sets it to
                // "1" in the last row when the last page has no line rows.
                String data[][] = new String[rows][cols+1];

                if (blankMode == false && cols > 0) {
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols+1; j++) {
                            if (j == cols) data[i][j] = "0";
                            else data[i][j] = String.valueOf(table.get(i).get(j));
                        }
                    }
                }

                return new DefaultTableModel(data, columnNames);
    }
    
    // Returns a single space in every case.
    private String emptyCell(){
        String result = " ";
        if(factura.getLayout_id()==3 && !blankMode ) result = " ";
        return result;
    }

    // Previews a receipt on its own. A null print means getJasperPrint stored another print id on
    // the receipt, so it is filled once more. The viewer gets the separate client when one was
    // given to the constructor.
    public void showPreview2() {
        try {           
            Common.setTipDoc('c');
            JasperPrint jasperPrint = getJasperPrint(incasare.getPrint_id());

            if (jasperPrint == null) {
                jasperPrint = getJasperPrint(incasare.getPrint_id());
            }
            final JDialog viewer = new JDialog(Common.getMainFrame(), "Previzualizare", true);

            viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            final JRViewerPlus jasperViewer;
            if (client == null) {
                jasperViewer = new JRViewerPlus(jasperPrint, incasare, viewer, this);
            } else {
                jasperViewer = new JRViewerPlus(jasperPrint, incasare, client, viewer, this);
            }

            if (blankMode) {
                jasperViewer.setInAlb(blankMode);
            }

            viewer.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {

                    jasperViewer.saveZoomPreference();
                }
            });
            viewer.setResizable(false);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            // Same sizing as the invoice preview, but wider screens get 820 pixels.
            Dimension viewer_dim = new Dimension((dim.width * 7) / 10, (dim.height * 9) / 10);
            if (dim.width == 800) {
                viewer_dim.width = 780;
            } else if (dim.width > 800) {
                viewer_dim.width = 820;
            }
            viewer_dim.height = (dim.height * 95) / 100;

            viewer.setPreferredSize(viewer_dim);
            viewer.setResizable(true);
           
            jasperViewer.revalidate();
            
            viewer.getContentPane().add(jasperViewer);
            viewer.pack();

            viewer.setLocationRelativeTo(null);
            viewer.setVisible(true);
            finalized = jasperViewer.finalized;
            nextDoc = jasperViewer.closed;
        } catch (JRException ex) {
            ex.printStackTrace();
            new JDialogError(null, ex).setVisible(true);

        } catch (Exception ex) {
            ex.printStackTrace();
            new JDialogError(null, ex).setVisible(true);

        }
    }

    // Writes the receipt parameters into the given map: title, date, series, supplier details by
    // layout, client details, amount in figures and words, purpose, cashier, exchange rate and
    // footer. layoutId is -1 without an invoice, which selects the plain formats.
    private void fillReceiptParams(Map<String, Object> params) {
        int layoutId = (factura == null) ? -1 : factura.getLayout_id();
        Client lclient = incasare.getClient();

        // Replaces the shared table model with an empty one. printWithLayout rebuilds it with
        // getArticolTable after this call.
        tableModel = new DefaultTableModel();

        String detalii = "";
        String detalii_de_la = "";
        String detalii_f = "";

        // The bank and IBAN come from the receipt's first IBAN id. A null row leaves those lines
        // out.
        String query = "SELECT `banca`, `iban` "
                + "               FROM `ibans` WHERE `iban_id` = " + incasare.getIban_id1();

        Map<String, String> banca_iban = Common.getFirstRow(query);

        if (incasare.getAnulata() == 'y') {
            params.put("txt_anulata", translateLabel("A N U L A T A"));
        }

        params.put("txt_chitanta", translateLabel("Chitanta"));       
        // The receipt date is stored as yyyy-mm-dd and shown as dd/mm/yyyy. An empty date gives
        // the label followed by spaces.
        if (!"".equals(incasare.getData_incasare().trim())) {
            params.put("txt_chit_data", translateLabel("Data (zi/luna/an)") + ": "
                    + incasare.getData_incasare().substring(8, 10) + "/" + incasare.getData_incasare().substring(5, 7) + "/" + incasare.getData_incasare().substring(0, 4)
            );
        } else {
            params.put("txt_chit_data", translateLabel("Data:                                             "));
        }

        if (countryCode.equals("RO")) {
            params.put("txt_chit_serie", "Seria " + plainStyle(incasare.getSerie()) + " nr. " + plainStyle(incasare.getNumar()));
        } else {
            params.put("txt_chit_serie", translateLabel("Seria si nr.") + " " + plainStyle(incasare.getSerie()) + " " + plainStyle(incasare.getNumar()));
        }



        // Full supplier block for the receipt. Layout 4 leaves out the share capital, which it
        // shows in a separate parameter.
        detalii_f = translateLabel("Furnizor") + ": " + plainStyle(furnizorData.get("denumire"))
                + (furnizorData.get("reg_com").equals("") ? "" : "\n" + translateLabel("Reg. com.") + ": " + plainStyle(furnizorData.get("reg_com")))
                + "\n" + translateLabel("CIF") + ":" + plainStyle(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")))
                + ((banca_iban != null) ? ("\n" + translateLabel("Cont") + ": " + plainStyle(banca_iban.get("iban"))) : "")
                + ((banca_iban != null) ? ("\n" + translateLabel("Banca") + ": " + plainStyle(banca_iban.get("banca"))) : "")
                + "\n" + translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras"))
                + ", " + ((countryCode.equals("RO")) ? "Jud." : translateLabel("Judet")) + " " + plainStyle(furnizorData.get("judet"))
                + ((layoutId == 4) ? "" : (furnizorData.get("capital_social").equals("") ? "" : "\n" + translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social"))));

        params.put("chit_detalii_furnizor", detalii_f);
        params.put("txt_chit_unitatea", translateLabel("Furnizor") + ": " + styleForLayoutId(furnizorData.get("denumire"), layoutId, 12, true));
        // A missing registry number shows a dash.
        if (furnizorData.get("reg_com").equals("")) {
            params.put("txt_chit_reg_com", translateLabel("Reg. com.") + ": -");
        } else {
            params.put("txt_chit_reg_com", translateLabel("Reg. com.") + ": " + styleIfModel4(furnizorData.get("reg_com"), fieldSize));
        }

        params.put("txt_chit_cif", translateLabel("CIF") + ":" + styleIfModel4(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")), fieldSize));

        params.put("txt_chit_adresa", translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras")) + ", "
                + ((countryCode.equals("RO")) ? "Jud." : translateLabel("Judet")) + " " + plainStyle(furnizorData.get("judet"))
                + ((layoutId == 4) ? "" : (furnizorData.get("capital_social").equals("") ? "" : "\n" + translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")))));

        if (banca_iban != null) {
            if (!banca_iban.get("iban").equals("")) {
                params.put("txt_chit_cont", translateLabel("Cont") + ": " + plainStyle(banca_iban.get("iban")));
            }
            if (!banca_iban.get("banca").equals("")) {
                params.put("txt_chit_banca", translateLabel("Banca") + ": " + ((banca_iban != null) ? plainStyle(banca_iban.get("banca")) : "-"));
            }
        }

        /*
         * generare valori cnesiderate normale
         */
        detalii = translateLabel("Furnizor") + ": " + plainStyle(furnizorData.get("denumire"))
                + "\n" + translateLabel("CIF") + ":" + plainStyle(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")))
                + (furnizorData.get("reg_com").equals("") ? "" : "\n" + translateLabel("Reg. com.") + ": " + plainStyle(furnizorData.get("reg_com")) + "\n")
                + ((banca_iban != null) ? translateLabel("Cont") + ": " + plainStyle(banca_iban.get("iban")) : "")
                + ((banca_iban != null) ? "\n" + translateLabel("Banca") + ": " + plainStyle(banca_iban.get("banca")) : "")
                + "\n" + translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras"))
                + ", " + ((countryCode.equals("RO")) ? "Jud." : translateLabel("Judet")) + " " + plainStyle(furnizorData.get("judet"))
                + ((layoutId == 4) ? "" : (furnizorData.get("capital_social").equals("") ? "" : "\n" + translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social"))));

        /*
         * Reformateaza date furnizor daca sunt necesare si exceptii
         */
        switch (layoutId) {
            // Layout 3 replaces the details with the colored supplier block that lists every
            // account. The show_date_optionale_chit flag decides whether the template shows them.
            case 3: {
                detalii = getFurnizorBlock(getIBAN3());
                params.put("txt_date_optionale", detalii);
                boolean show_date_optionale_chit = new Config().getFlagValue("show_date_optionale_chit").equals("true");
                params.put("show_date_optionale", show_date_optionale_chit);

                // unitatea emitenta
                params.put("txt_chit_unitatea", styleForLayoutId(furnizorData.get("denumire"), layoutId, 12, true));
                break;
            }
            case 4:
            {
                // Layout 4 styles date, series, number and supplier name. Date errors are ignored
                // and keep the earlier date text.
                try {
                   params.put("txt_chit_data", translateLabel("Data emiterii") + ": " +
                       styleIfModel4(incasare.getData_incasare().substring(8, 10) + "/" + incasare.getData_incasare().substring(5, 7) + "/" + incasare.getData_incasare().substring(0, 4),fieldSize)
                        ); 
                } catch (Exception e) {
                }
                        params.put("txt_chit_serie", translateLabel("Seria") + " " + styleIfModel4(incasare.getSerie(),fieldSize) + " " + translateLabel("nr.") + " " + styleIfModel4(incasare.getNumar(),fieldSize));
                        params.put("txt_chit_unitatea", styleIfModel4(furnizorData.get("denumire"),fieldSize));
                        break;
            }
            default:
                break;
        }/* end switch furnizor layout_id */
        

        params.put("txt_chit_detalii", detalii);

        // Blank forms get a long run of spaces after the comma so the locality can be written by
        // hand.
        String virgula = "";
        if (!"".equals(lclient.getAdresa()) && !"".equals(lclient.getLocalitate())) {
            virgula = blankMode ? ",                         " : ", ";
        }

        // Blank receipts print every client label followed by spaces. The address line falls back
        // to "Adresa:" when the client address is empty.
        if (blankMode) {
            params.put("txt_chit_de_la_adresa", translateLabel("Adresa") + ":                                                     "
                    + virgula + ", " + translateLabel("Judet") + "  ");
            detalii_de_la = translateLabel("Am primit de la") + ":                                                              "
                    + ", " + translateLabel("CIF") + ":" + "                       "
                    + ", " + translateLabel("Reg. com.") + ": "
                    + "\n" + (!"".equals(lclient.getAdresa().trim())
                    ? translateLabel("Adresa") + ":                                             "
                    + ",                          "
                    + ",                   " + translateLabel("Judet") + ": "
                    + plainStyle(lclient.getJudet()) + "\n" : "Adresa:\n");
        } else {
            params.put("txt_chit_de_la_adresa", translateLabel("Adresa") + ": " + (!"".equals(lclient.getAdresa().trim())
                    ? plainStyle(lclient.getAdresa())
                    : "")
                    + virgula + (!"".equals(lclient.getLocalitate().trim()) ? plainStyle(lclient.getLocalitate()) : "") + ", "
                    + translateLabel("Judet") + " " + plainStyle(lclient.getJudet()));

            // The full client line: name, CIF, the registry number when present, then the address
            // from clientAddress.
            detalii_de_la = translateLabel("Am primit de la") + ": " + plainStyle(lclient.getDenumire()) + ", " + translateLabel("CIF") + ": " + plainStyle(lclient.getCif())
                    + ((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? ("")
                    : (", " + translateLabel("Reg. com.") + ": " + plainStyle(lclient.getReg_com()))) + "\n" + clientAddress(lclient);
        }

        /*
         * personalizari speciale pentru date deprinateli facturii
         */
        if (layoutId == 3) {
            // Layout 3 uses clientHeader, which includes the address only for print id 2.
            detalii_de_la = clientHeader(lclient);
            params.put("txt_chit_de_la", detalii_de_la);
        } else {
        if (layoutId == 4) {
                params.put("txt_chit_de_la", translateLabel("Am primit de la") + ": " + styleIfModel4(lclient.getDenumire(),fieldSize) + ", " + translateLabel("CIF") + ": " + styleIfModel4(lclient.getCif(),fieldSize)
                            + ((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? ("")
                             : (", " + translateLabel("Reg. com.") + ": " + styleIfModel4(lclient.getReg_com(),fieldSize)))); 
        } else {
            if (blankMode) {
                params.put("txt_chit_de_la", new StringBuilder().append(translateLabel("Am primit de la")).append(":                                                              ").append(", ").append(translateLabel("CIF")).append(":").append("                       ").append((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? ("") : (", " + translateLabel("Reg. com.") + ":                 ")).toString());
            } else {
                params.put("txt_chit_de_la", translateLabel("Am primit de la") + ": " + plainStyle(lclient.getDenumire()) + ", " + translateLabel("CIF") + ": " + plainStyle(lclient.getCif()) + ((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? ("")
                    : (", " + translateLabel("Reg. com.") + ": " + plainStyle(lclient.getReg_com()))));
            }
        } }

        // A receipt printed with an invoice takes the invoice's currency.
        if (factura != null) {
            incasare.setMoneda(factura.getMoneda());
        }

        // Precision is at least 2, from the receipt client.
        int precizie = lclient.getPrecizie() < 2 ? 2 : lclient.getPrecizie();

        boolean model4 = layoutId == 4;
        
        // Romanian RON receipts show the amount and the amount in words. The words are computed
        // from the value formatted at the precision, so they match the digits shown. Example:
        // 12.345 with precision 2 shows "12.35".
        if (countryCode.equals("RO")) {
            if (incasare.getMoneda().equals("RON"))
            {
                params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                       + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP),model4),fieldSize) : "                       ") + " " + currency) + ", " + translateLabel("adica")
                             + " " + ((!blankMode ? Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(),
                            precizie)), currency) : "               ")));

                detalii_de_la = detalii_de_la + "" + translateLabel("Suma de") + " "
                        + ((!blankMode ? (plainStyle(Common.formatDecimal(incasare.getV_valoare_incasata(),
                            precizie))) : "                    ") + " " + currency) + ", " + translateLabel("adica")
                            + " " + ((!blankMode ? 
                                    (plainStyle(Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(),precizie)), currency)))
                            : "              "));
            }
            else { 
            // Romanian foreign-currency receipts show the currency amount, then the local amount
            // in small parentheses, and both amounts in words.
            params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                    + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getValoare()).setScale(precizie, RoundingMode.HALF_UP),model4),fieldSize) : "            ") + " " + incasare.getMoneda()) + ((!blankMode ? 
                            (smallStyle("(" + SBStringUtils.formatDecimal(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP)) + " " + currency)) + ")" 
                    : smallStyle("(                   " + currency + " )"))
                    + ", " + translateLabel("adica")) + " " + (!blankMode ?
                            (plainStyle(Common.amountToWords(incasare.getValoare(), incasare.getMoneda()))) 
                        : "                                   ") 
                    + (!blankMode ? smallStyle("(" + Common.amountToWords(Double.parseDouble(
                        Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + ")") 
                    : smallStyle("(                                      " + currency + " )")));

            detalii_de_la = detalii_de_la + "" + translateLabel("Suma de") + " "
                    + ((!blankMode ? (plainStyle(Common.formatDecimal(incasare.getValoare(), precizie))) 
                    : "              ") + " " + incasare.getMoneda())
                    + (!blankMode ? smallStyle("(" + incasare.getV_valoare_incasata() + " " + currency) + ")"
                    : smallStyle("(                   " + currency + " )"))
                    + ", " + translateLabel("adica") + " "
                    + (!blankMode ? (plainStyle(Common.amountToWords(incasare.getValoare(), incasare.getMoneda()))) 
                    : "                              ") 
                    + (!blankMode ? smallStyle(("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + ")")) 
                    : smallStyle("(                                      " + currency + " )"));
            }
        } else {  /* countryCode != RO */
            // Other languages show a dotted line after "adica" and put the amount in words in
            // small parentheses.
            if (incasare.getMoneda().equals("RON")) {
                params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                        + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP),model4) ,fieldSize) : "                 ") + " " + currency) + ", "
                        + translateLabel("adica") + "..............................." + currency
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + " )"));

                detalii_de_la = detalii_de_la + "" + translateLabel("Suma de") + " " + plainStyle(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)) + " " + currency + ", "
                        + translateLabel("adica") + "..............................." + currency
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + " )");
            } else {
                params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                        + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getValoare()).setScale(precizie, RoundingMode.HALF_UP),model4),fieldSize) : "             ") + " " + incasare.getMoneda())
                        + smallStyle(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP),model4) + " " + currency)
                        + ", " + translateLabel("adica")
                        + "..............................." + incasare.getMoneda()
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + ")"));

                detalii_de_la = detalii_de_la + "" + translateLabel("Suma de") + " " + ((!blankMode ? plainStyle(Common.formatDecimal(incasare.getValoare(), precizie)) : "                 ") + " " + incasare.getMoneda())
                        + smallStyle((Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)) + " " + currency))
                        + ", " + translateLabel("adica")
                        + "..............................." + incasare.getMoneda()
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + ")");
            }
        }

        if (countryCode.equals("RO")) {
            // "reprezentand" is followed by the receipt text. Other languages also add the
            // translated text and the invoice series and number.
            params.put("txt_chit_de_la_contravaloare", translateLabel("reprezentand") + " " + plainStyle(incasare.getText()));
            detalii_de_la = detalii_de_la + "\n" + translateLabel("reprezentand") + " " + plainStyle(incasare.getText());
        } else {
            String serie_numar_factura = incasare.getSerie_numar_factura() != null ? incasare.getSerie_numar_factura() : "";
            params.put("txt_chit_de_la_contravaloare", translateLabel("reprezentand") + " " + plainStyle(incasare.getText_tradus()) + plainStyle(translateLabel(incasare.getText())) + " " + serie_numar_factura);
            detalii_de_la = detalii_de_la + "\n" + translateLabel("reprezentand") + " " + plainStyle(incasare.getText_tradus()) + translateLabel(incasare.getText()) + " " + serie_numar_factura;
        }

        params.put("txt_chit_detalii_de_la", detalii_de_la);

        params.put("txt_chit_casier", translateLabel("Casier") + ",");

        // Foreign-currency receipts get an exchange rate line. Layout 4 styles it, and blank forms
        // leave the rate empty.
        if (!incasare.getMoneda().equals("RON")) {
            if (!blankMode) {
                String strCurs;

                if (layoutId == 4 ) {
                    strCurs = " 1 " + incasare.getMoneda() + " = " + incasare.getCurs() + " " + currency;
                    strCurs = styleIfModel4(strCurs, fieldSize);
                } else {
                    strCurs = " 1 " + plainStyle(incasare.getMoneda()) + " = " + incasare.getCurs() + " " + currency;
                }
                params.put("txt_curs_valutar", translateLabel("Curs") + strCurs);
            } else {
                params.put("txt_curs_valutar", new StringBuilder().append(translateLabel("Curs")).append(" 1 ").append(plainStyle(incasare.getMoneda())).append(" = ").append("         ").append(" ").append(currency).toString());
            }
        }


        if (!"true".equals(new Config().getFlagValue("hidead"))) {
            params.put("txt_footer_info_sb_chit", footerText);

        }
        
        // Layout 4 shows the share capital only when it is present and the option is "y".
        if (layoutId == 4 && !furnizorData.get("capital_social").isEmpty()) {
                params.put("txt_chit_capital_social", displayOptions.get("f_capital_social").equals("y")
                                ?  translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")) : "");
        }
        

    }/* end fillReceiptParams */
    
    
    // Payment documents build their map once, here. A date that does not parse leaves out the date
    // and due date entries. A rate of -1 shows "- diferite -".
    public ReportGenerator(DocumentPlati document) {

        documentPlati = document;
        if (documentPlati != null)
        {
            String termen_plata;
            HashMap<String, Object> hm = new HashMap<String, Object>();
            try {
                hm.put("data", "Data(zi/luna/an):   " + Common.slashDateFormat.format(Common.isoDateFormat.parse(documentPlati.getData_emiterii())));
                termen_plata = "Data scadentei:   " + Common.slashDateFormat.format(Common.isoDateFormat.parse(documentPlati.getData_scadentei()));
                hm.put("termen_plata", termen_plata);
            } catch (ParseException ex) {
            }
            hm.put("moneda",  documentPlati.getMoneda());
            hm.put("numar", "Serie si numar:   " + documentPlati.getSerieNumar());
            hm.put("curs", documentPlati.getCurs_schimb().toString());
            hm.put("explicatie", documentPlati.getExplicatie());
            hm.put("cote_tva", documentPlati.getCota_TVA() == -1 
                    ? "Cota TVA:  - diferite -" : "Cota TVA:   " + documentPlati.getCota_TVA() + " %" );
            hm.put("total_fara_tva", documentPlati.getValoare().toString());
            hm.put("total_tva", documentPlati.getValoare_TVA().toString());
            hm.put("total_general", documentPlati.getValoare_totala().toString());

            params = hm;
        }
    }


    // Fills the payment template with an empty data source and shows it in a modal viewer. The
    // viewer's save name is "plata_" plus the sanitized series and number.
    public void showPaymentDocument(boolean editare) {
        try {

            Common.setTipDoc('x');
            JasperPrint jasperPrint = JasperFillManager.fillReport(FType.compiled("./template/plati.jasper"), params, new JREmptyDataSource());

            final JDialog viewer;

            viewer = new JDialog(Common.getMainFrame(), "Factura de plata ", true);

            final JRViewerPlus jasperViewer = new JRViewerPlus(jasperPrint, viewer,
                    "plata_" + Common.sanitizeFileName(documentPlati.getSerieNumar()) + ".pdf");
            viewer.setSize(700, 800);

            viewer.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {
                    jasperViewer.saveZoomPreference();

                }
            });

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            Dimension viewer_dim = new Dimension((dim.width * 7) / 10, (dim.height * 9) / 10);
            viewer.getContentPane().add(jasperViewer);
            if (dim.width == 800) {
                viewer_dim.width = 780;
            } else if (dim.width > 800) {
                viewer_dim.width = 860;
            }
            viewer_dim.height = (dim.height * 95) / 100;
            viewer.setSize(viewer_dim);
            viewer.setPreferredSize(viewer_dim);

            viewer.pack();
            viewer.setLocationRelativeTo(Common.getMainFrame());

            viewer.setVisible(true);
            finalized = jasperViewer.finalized;
            nextDoc = jasperViewer.closed;

        } catch (JRException ex) {
            ex.printStackTrace();
        }

    }

    // Cash operations build their map once, here. isPlata is true when the operation type equals
    // "plata" ignoring case, and the amount is also given in words with the local currency label.
    public ReportGenerator(Operatiune o) {
        operatiune = o;
        HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("isPlata", o.getTip_operatiune().compareToIgnoreCase("plata") == 0
                    ? Boolean.TRUE : Boolean.FALSE);
            hm.put("data", Common.slashDateFormat.format(o.getData()));
            hm.put("numar", o.getNumar_document());
            hm.put("functie", o.getFunctie_angajat());
            hm.put("nume", o.getNume_angajat());
            hm.put("suma", o.getValoare().toString());
            hm.put("moneda", currency);
            hm.put("sumalitere", Common.amountToWords(o.getValoare().doubleValue(), currency));
            hm.put("descriere", o.getDescriere());
            hm.put("data_1", o.getData());
            hm.put("nume_firma", Common.getDenumireFirma());
            
        params = hm;
    }

    //Dispozitie de plata

    public void showReport(boolean editare) {
        // Fills the disposition template with an empty data source. The dialog title joins the
        // operation name and document number.
        try {

            JasperPrint jasperPrint = JasperFillManager.fillReport(FType.compiled("./jreports/dispozitie.jasper"), params, new JREmptyDataSource());
            operatiune.getNume_operatiune();

            Common.setTipDoc('x');
            String title = operatiune.getNume_operatiune() + " " + operatiune.getNumar_document();
            final JDialog viewer = new JDialog(Common.getMainFrame(), title, true);
            final JRViewerPlus jasperViewer = new JRViewerPlus(jasperPrint, operatiune, viewer);


                viewer.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent evt) {
                        jasperViewer.saveZoomPreference();
                    }
                });

                viewer.setSize(700, 800);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension viewer_dim = new Dimension(dim.width * 7 / 10, dim.height * 9 / 10);
                viewer.getContentPane().add(jasperViewer);
                if (dim.width == 800) {
                    viewer_dim.width = 780;
                } else if (dim.width > 800) {
                    viewer_dim.width = 850;
                }
                viewer_dim.height = dim.height * 95 / 100;
                viewer.setSize(viewer_dim);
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

    // Receipt client header for layout 3. Blank forms get labels followed by spaces, print id 2
    // adds the address lines, and other print ids stop after CIF and registry number.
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

    // With an address the line reads address, locality and county. Otherwise it reads locality,
    // and the county label only when a county is present. Errors give the plain "Adresa:"
    // fallback.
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
        // Adds the heights of the elements keyed "sub1_height" and "sub2_height" on the last page.
        // Every element there must have a key.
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

    // Romanian labels are escaped as they are, with "Cantitate" shortened to "Cant.". Document
    // titles are uppercased, and "aviz" gets its suffix. Other languages show the translation
    // followed by the original in small type, even when the two are identical, unless only the
    // translation is shown.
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
                return Common.escapeText(Common.translate(text, countryCode)) + (showTranslateOnly ? "" : "<style pdfFontName='arial.ttf' size='7'> (" + Common.escapeText(text) + ")</style>");
            }
        }
    }

    // Uses translateCell. The line count argument is not read there.
    private String translateLabelWrap(String text, int nl) {
         return translateCell(text, nl);
    }

    // Differs from translateLabel in two ways. Untranslated ordinary labels, with an empty or
    // identical translation, show only the original. Untranslated titles keep their case.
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

    // Adds the original text on a new line under the translation. Romanian text and missing
    // translations show only the original.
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


    // Escapes the text and puts a space before it. Example: sizedStyle("X", 9) gives "<style
    // pdfFontName='arial.ttf' size='9'> X</style>".
    private String sizedStyle(String text, int size) {
     return "<style pdfFontName='arial.ttf' size='" + size +"'> " + Common.escapeText(text) + "</style>";    
    }

    /**
     * The length threshold is sizeCotaUnica, or 10 when it is -1. With a negative cotaTva it
     * becomes sizeCoteDif, or 8. Only flag 'y' wraps text; any other flag returns it unchanged.
     * For example, with the defaults, "1234567890" (length 10) is wrapped at fontSize 8.
     */
    private String applyFontSize(String text, int sizeCotaUnica, int sizeCoteDif) {
        try {
            boolean platitor = cotaColumnFlag == 'y';
            int size = (sizeCotaUnica == -1 ? 10 : sizeCotaUnica);
            // Example: with sizes 8 and 6, a VAT payer with rate -1 wraps "123456" (length 6),
            // while a single-rate payer needs at least 8 characters.
            if (cotaTva < 0 && platitor) size = (sizeCoteDif == -1 ? 8 : sizeCoteDif);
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

    // Only layout 3 colors the text. The text is not escaped here, so callers pass markup that is
    // already escaped.
    private String styleForLayout(String text, int size, boolean isBold) {
        int layoutId = factura.getLayout_id();

        if (layoutId == 3) { 
         return styledText(text, size, isBold, true, null);
        } 
        else {
        return text;
        }
    }

    // Layout 3 shows the plain amount colored. Layout 4 formats it through
    // SBStringUtils.formatDecimal. Other layouts show the plain string.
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

    // Layout 3 uses the stored color and layout 4 the fixed color 000000, both on escaped text.
    // Other layouts return the text unescaped.
    private String styleForLayoutId(String text, int layout, int size, boolean isBold) {

        switch (layout) {
            case 3 : return styledText(Common.escapeText(text), size, isBold, true, null);
            case 4 : return styledText(Common.escapeText(text), size, isBold, true, "000000");
            default: return text;
        }
    }

    /**
     * A negative size leaves out the size attribute. forecolor is written only when isColorat is
     * true, using colorAlternativ if given, otherwise the color field. The text goes in as markup:
     * callers escape plain values.
     */
    private String styledText(String text, int size, boolean isBold, boolean isColorat, String colorAlternativ) {

            // Example: styledText("A", 12, true, true, null) with the default color gives "<style
            // pdfFontName='arial.ttf' size='12'  isBold='true'  forecolor='#36A7EB'>A</style>".
            try {
                String sSize = size < 0 ? "" : "size='" + size + "' ";
                String sBold = " isBold='" + isBold + "' ";
                String sColor = isColorat ?" forecolor='#" + (colorAlternativ == null ? color : colorAlternativ) + "'" : "";

                return "<style pdfFontName='arial.ttf' " + sSize + sBold + sColor + ">" + text + "</style>";
            } catch (Exception e) {
                return text;
            }
        }

    // Escapes the text and makes it bold at the given size, without color.
    private String boldStyledText(String text, int size) {
        return styledText(Common.escapeText(text), size, true, false, null);
    }

    // Escapes and styles the text only on layout 4. Other layouts get the raw text back, and an
    // error such as a missing factura returns it unchanged.
    private String styleIfModel4(String text, int size) {
        try {
            boolean isModel4 = factura.getLayout_id() == 4;
            if (!isModel4) {

                return text;
            }

                return styledText(Common.escapeText(text), size, false, true, "000000");
        } catch (Exception e) {
            return text;
        }
    }

    // Escapes the text and sets it at size 7 with a leading space.
    private String smallStyle(String text) {
         return "<style pdfFontName='arial.ttf' size='7'> " + Common.escapeText(text) + "</style>";
    }

    // Escapes the text and applies the font without changing its size.
    private String plainStyle(String text) {
        return "<style  pdfFontName='arial.ttf'>" + Common.escapeText(text) + "</style>";
    }

    // Does not escape, so callers may pass styled markup inside.
    private String boldText(String text) {
        return "<style isBold='true' pdfFontName='arialb.ttf'>" + text + "</style>";
    }

    // Blank forms get spaces for handwriting. Null or empty values get " -".
    private String valueOrDash(String text) {
        if (blankMode) {
            return "                        ";
        }   
        if ((text == null) || (text.equals(""))) {
            return " -";
        }
        return text;
    }

    


    // Both flags are only meaningful after a preview dialog has closed.
    public boolean isFinalized() {
        return finalized;
    }
    public boolean isNextDoc() {
        return nextDoc;
    }

   

    // Post-processes a fill using marker elements on the last page. It may refill twice: once when
    // the last page has no line rows (procLastPage true, several pages), and once to clear the
    // position count from a one-page print. Each refill calls this method again with procLastPage
    // false. A null print is returned as is.
    private JasperPrint fillAndAdjust(String ftemplate, JasperPrint jasperPrint, DefaultTableModel articles, boolean procLastPage) {

        if ( jasperPrint == null ) return jasperPrint;
        List pages = jasperPrint.getPages();
        int nrPages = pages.size();
        // The page count is stored for the next fill with this map, not for the print already
        // made.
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

        // Markers without a key are skipped. The header marker gives the bottom of the header,
        // line rows add up their height, and the bottom subreport and page footer give their top
        // positions.
        for (int j = 0; j < elements.size(); j++) {
            JRPrintElement element = (JRPrintElement) elements.get(j);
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

         // Sets the last row's page-break cell to "1" in the shared model and refills. The change
         // stays in the model for the remaining copies of this print.
         if ( detailHeight == 0 && nrPages > 1 && procLastPage ) {
             Vector data = articles.getDataVector();

             if (    data.size() > 0 ) { 
                     Vector o1 = (Vector)data.get(data.size()-1);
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
                       return fillAndAdjust(ftemplate, jasperPrint, articles, false);
                 }
      }


        // Full pages get their vertical footer lines stretched from the header down to the page
        // footer. Example: header bottom 200 and page footer 780 give height 579.
        resolveBottomLines(jasperPrint, yHeader, yPageFooter-yHeader-1);

        // Line separators on the last page run from the header to the bottom subreport. Example:
        // header bottom 200 and bottom subreport at 600 give height 399.
        for (JRPrintElement jrPrintElement : articoleGroupFooterLines) {
            jrPrintElement.setY(yHeader);
            jrPrintElement.setHeight(yGroupFooter-yHeader-1);

        }

        // Column footer lines are removed from the last page.
        for (JRPrintElement jrPrintElement : columnFooterLines) {
            elements.remove(jrPrintElement);
        }

        // A one-page print drops its page numbers. A non-blank position count is cleared in the
        // shared map and the report refilled, so later fills of the same print also go without it.
        if (nrPages == 1) {
            for (JRPrintElement jrPrintElement : pageNumberElements) {
                elements.remove(jrPrintElement);
            }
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
        // Every page but the last gets its "column_footer_line_1" elements moved to y and resized
        // to height. The last page is handled by fillAndAdjust.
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

    // Fills a template with the table model as its main source and as the ARTICLE and ARTICLE1
    // subreport sources. Fill errors show a dialog and are rethrown as RuntimeException.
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

    // Adds the title, header, detail and bottom marker heights. It stops after the first page that
    // has a bottom marker. Every element scanned must have a key.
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

    // Adds ".jasper" to a template base name and resolves it through FType.compiled.
    private String jasperFileName(String filename) {
        return FType.compiled(filename + ".jasper");
    }

    // A null print or one with more than one page stores the fallback id on the document, shows
    // the warning for the original id and returns true. Example: a two-page fill with fallback 3
    // returns true.
    private boolean setPrintAndRefill(int id, int print_id_initial, JasperPrint jasperPrint, boolean showErrMessage) {
        if (jasperPrint != null && jasperPrint.getPages().size() <= 1) {
            return false;
        } else {
            factura.setPrint_id(id);
            showPrintWarning(print_id_initial, showErrMessage);
            return true;
        }
    }

	String modeFlag = "n";

	/**
	 * Afiseaza avertismentul ca documentele nu incap pe coala.
	 *
	 * PRINT_ID --> ce se incearca sa se imprime
	 *
	 * | 1 | --> factura si chitanta (sau 2 chitante)
	 * | 2 | --> 2 x factura cu 2 x chitante (sau 3 chitante)
	 * | 3 | --> factura / aviz / proforma
	 * | 4 | --> 2 facturi / 2 avize / 2 proforme
	 * | 5 | --> 3 facturi / 3 avize / 3 proforme
	 * | 6 | --> chitanta pe A4 sau factura / aviz / proforma pe A5
	 */
	private void showPrintWarning(int print_id, boolean showErrMessage) {

            // Without showErrMessage nothing is shown and notes keeps its value.
            if(!showErrMessage) return;

		notes = "";
		String infoMesaj = "";
		String explicatie = "";
						
		//construieste mesajul de explicatie
		String motive = "<html><b>Posibile motive ar fi:</b><br/>"
						//verifica daca produsele ocupa prea mult spatiu
						+ (!(this.blankMode) ? "-<span style=\"color:#FF7F2A; font-weight:bold;\"> "
						+ "produsele introduse</span> pe document <span style=\"color:#FF7F2A; "
						+ "font-weight:bold;\">ocupa mult spatiu</span> <br/>" : "")
						+ "- ati ales sa afisati un " + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "numar mare de date personale" + "</span>" + " pe" +
						  "  document care ocupa mult spatiu (banci si IBAN-uri,"
						+ "<br/>    tel, fax, email, adresa web, capital social)";
			
		// For print id 1, a receipt-only instance reports two receipts. Otherwise it reports the
		// invoice with its receipt, which will be shown on separate sheets.
		if (print_id == 1) { //factura + chitanta
                        if(aviz == null && factura == null && proforma == null && incasare != null){
                            infoMesaj = "<html><div style=\"font-size:11px;\">Cele 2 chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incap impreuna</span> pe o coala A4. </div><br/>";

                            explicatie = motive +
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A4 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";
                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                   "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                        
                    } else {
                        infoMesaj = "<html><div style=\"font-size:11px;\"> Factura si chitanta </span>"
                                + "nu incap impreuna</span> pe o coala A4! </div><br/>";

                        explicatie = motive +
                                "<br/>Drept urmare, factura si chitanta vor fi "
                                + "</span>" + "afisate pe foi separate</br>"
                                + "Daca doriti totusi sa incapa pe o coala A4 "
                                + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                + " din datele personale enumerate mai sus.";
                    new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                    "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                    }
                                
		} else if (print_id == 2) { //two times invoice + two times receipt

                    // For print id 2, an invoice reports two invoices with two receipts that fall
                    // back to one invoice and one receipt. A receipt-only instance reports three
                    // receipts.
                    if(factura != null) {
                    infoMesaj = "<html><div style=\"font-size:11px;\">Cele 2 facturi cu 2 chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
                            + "nu incap impreuna</span> pe o coala A4!</div> <br/>";

                    explicatie = motive +
                                          "<br/>" +
                                          "Drept urmare, vor fi afisate "
                                          + "</span>" + "doar o factura si o chitanta"
                                          + "</span> pe o coala A4.<br/>"
                                          + "Daca doriti sa incapa totusi 2 chitante si 2 facturi pe o coala A4 atunci "
                                          + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                          + " din datele personale enumerate mai sus.";

                    new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
					"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);

                } else if(aviz == null && factura == null && proforma == null && incasare != null) {
                    infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
                            + "nu incap impreuna</span> pe o coala A4. </div><br/>";

                    explicatie = motive +
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A4 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";
                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                   "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                }
				
		} else if (print_id == 3) { //invoice or ad OR PROFORMA
				// The document kind comes from which of proforma and aviz is set. Neither means an
				// invoice.
				String tip_document = ""; //factura aviz proforma
				if (proforma == null && aviz == null) { //invoice
					tip_document = "factura";
				} else if (proforma == null) { // ad
					tip_document = "aviz";
				} else if (aviz == null) { // proforma
					tip_document = "proforma";
				}
				// Capitalises the kind. Example: "factura" becomes "Factura".
				infoMesaj = "<html><div style=\"font-size:11px;\">" + 
						tip_document.substring(0, 1).toUpperCase() + 
						tip_document.substring(1).toLowerCase() + " " + 
						"</span>" + "nu incape" + 
						"</span>" + " pe o coala A4." + "</div>" + "<br/>";
				
				explicatie = motive + "<br/>Daca doriti totusi sa incapa pe o coala A4 "
						   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   + " din datele personale enumerate mai sus.";
				
				
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				
		} else if (print_id == 4) { //2 invoices or 2 ads OR PROFORMA
				// For print id 4 the message names two invoices, avize or proformas.
				String tip_document = ""; //factura aviz proforma
				
				if (proforma == null && aviz == null) { //invoice
					System.err.println("fact");
					infoMesaj = "<html><div style=\"font-size:11px;\">Cele doua facturi <span style=\"color:#FF7F2A; font-weight:bold;\">" +
							"nu incap impreuna</span> pe o coala A4. </div><br/>";
					
					explicatie = motive + 
							"<br/>" + "Daca doriti totusi ca cele 2 facturi sa incapa pe o coala A4 " 
							   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
							   		   + " din datele personale enumerate mai sus." + ""; 
					
					
					new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
							"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				} else if (proforma == null) { // ad
					System.err.println("aviz");
					infoMesaj = "<html><div style=\"font-size:11px;\">Cele doua avize " + 
							"<span style=\"color:#FF7F2A; font-weight:bold;\">" + 
							"nu incap impreuna" + "</span>" + " pe o coala A4.</div>" +
							" <br/>";
					
					explicatie = motive + 
							"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
							   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
							   		   + " din datele personale enumerate mai sus.";
						   
					new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
							"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);

				} else if (aviz == null) { // proforme
					infoMesaj = "<html><div style=\"font-size:11px;\">Cele doua proforme " + 
							"<span style=\"color:#FF7F2A; font-weight:bold;\">" +
							"nu incap impreuna" + "</span>"	+ " pe o coala A4. </div>"
							+ "<br/>";
					
					explicatie = motive + 
							"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
							   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
							   		   + " din datele personale enumerate mai sus.";
						   
					new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
							"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				} 	

		} else if (print_id == 5) { //3 invoices 3 ads 3 proformas
			// For print id 5 the message names three invoices, avize or proformas, and
			// receipt-only instances get the receipts message.
			String tip_document = ""; //factura aviz proforma
			if (proforma == null && aviz == null) { //invoice
				System.err.println("fact");
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei facturi <span style=\"color:#FF7F2A; font-weight:bold;\">" +
						"nu incap impreuna</span> pe o coala A4. </div><br/>";
				
				explicatie = motive + 
						"<br/>" + "Daca doriti totusi ca cele 3 facturi sa incapa pe o coala A4 " 
						   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   		   + " din datele personale enumerate mai sus." + ""; 
				
				
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
			} else if (proforma == null) { // ad
				System.err.println("aviz");
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei avize " + 
						"<span style=\"color:#FF7F2A; font-weight:bold;\">" + 
						"nu incap impreuna" + "</span>" + " pe o coala A4.</div>" +
						"<br/>";
				
				explicatie = motive + 
						"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
						   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   		   + " din datele personale enumerate mai sus.";
					   
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);

			} else if (aviz == null) { // proforme
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei proforme " + 
						"<span style=\"color:#FF7F2A; font-weight:bold;\">" +
						"nu incap impreuna" + "</span>"	+ " pe o coala A4. </div>"
						+ "<br/>";
				
				explicatie = motive + 
						"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
						   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   		   + " din datele personale enumerate mai sus.";
					   
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
			} else if (aviz == null && factura == null && proforma == null && incasare != null) { // chitante
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
						+ "nu incap impreuna</span> pe o coala A4. </div><br/>";

				explicatie = motive +
						"<br/>Daca doriti totusi sa incapa pe o coala A4 "
						+ "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						+ " din datele personale enumerate mai sus.";

				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
			}
		} else if(print_id == 6) { // chitanta in A4 sau document in A5
			// For print id 6 a receipt-only instance reports an A4 receipt. Documents report an A5
			// copy, and the invoice message says it will be tried on A4 next.
			String tip_document = ""; //factura aviz proforma
			
			if(aviz == null && factura == null && proforma == null && incasare != null){
                            infoMesaj = "<html><div style=\"font-size:11px;\">Chitanta <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape</span> pe o coala A4. </div><br/>";
                            
                            explicatie = motive + 
                                                   
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A4 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";
                                                
			
                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                  "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                    

                        }else  if(proforma == null && aviz == null){ //factura
                            System.err.println("fact");
                            infoMesaj = "<html><div style=\"font-size:11px;\">Factura <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape</span> pe o coala A5. </div><br/>";

                            explicatie = motive + 

                                                   "<br/>Daca doriti totusi ca factura sa incapa pe o coala A5 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus."

                                                                  + "<br/> In continuare se va incerca "
                                                                  + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "dispunerea "
                                                                   + " pe o foaie A4." + "</span>";


                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                          "./images/dialogs/ico_a5_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                        } else if(proforma == null){ // aviz
                            
                            System.err.println("aviz");
                            infoMesaj = "<html><div style=\"font-size:11px;\">Avizul <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape </span> pe o coala A5.</div><br/>";

                            explicatie = motive + 
                                                   
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A5 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";


                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                   "./images/dialogs/ico_a5_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                        } else if(aviz == null){ // proforma
                            
                            infoMesaj = "<html><div style=\"font-size:11px;\">Proforma <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape </span> pe o coala A5. </div><br/>";

                            explicatie = motive + 

                                                   "<br/>Daca doriti totusi sa incapa pe o coala A5 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";


                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                  "./images/dialogs/ico_a5_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				}
			}
		}
	
	/**
	 * Metoda care verifica pe disc resursele grafice
	 * (logo, background si stampila); in modul client le descarca daca lipsesc.
	 */
	public void loadResources() {
		
			//check if file exists, otherwise download it (client model)
			File lf = new File(Common.logosDir + furnizorData.get("logo"));
			// furnizorData must already be loaded. In client mode Client.fetch runs for each
			// missing file before its name is kept.
			if(lf.exists()) {
				// logoFile receives the logo file name only when the file is on disk or was
				// fetched. Outside client mode a missing file leaves the field unchanged,
				// initially "".
				logoFile = furnizorData.get("logo");
			} else if (!lf.exists() && Common.isClient()) {
				//download
				norsatro.xmlrpc.Client.fetch(lf);
				logoFile = furnizorData.get("logo");
			}
			
			
			// The background follows the same exists-or-fetch rule as the logo.
			File bf = new File(Common.backgroundsDir + furnizorData.get("background"));
			if(bf.exists()) {
				backgroundFile = furnizorData.get("background");
			} else if (!bf.exists() && Common.isClient()) {
				//download
				norsatro.xmlrpc.Client.fetch(bf);
				backgroundFile = furnizorData.get("background");
			}
			
			File sf = new File(Common.stampsDir + furnizorData.get("stamp"));
			if(sf.exists()) {
				// stampFile receives the stamp file name under the same exists-or-fetch rule.
				stampFile = furnizorData.get("stamp");
			} else if (!sf.exists() && Common.isClient()) {
				//download
				norsatro.xmlrpc.Client.fetch(sf);
				stampFile = furnizorData.get("stamp");
			}
	}

	public DocumentStoc getDocumentStoc() {
		return documentStoc;
	}

	public void setDocumentStoc(DocumentStoc documentStoc) {
		this.documentStoc = documentStoc;
	}
	
	// The caption depends on the document kind. Example: an aviz with four lines gives "Nr pozitii
	// aviz: 4". The hide flag or any error gives "".
	private String getNrPozitii() {
		try {
                String doc = "fact.";
                if(proforma != null && aviz == null) doc = "prof.";
                else if (proforma == null && aviz != null) doc = "aviz";
		String txt_pozitii = "Nr pozitii " + doc;
		return new Config().getFlagValue("hide_nr_pozitii").
				equals("true") ? "" : plainStyle(translateLabel(txt_pozitii)  + ": " + articole.size());
                } catch(Exception e){
                    return "";
                }
	}
	
	/**
	 * Umple un raport gol pe baza primului model.
	 */
	public static void fillEmptyReport() {
		// Fills the default template with no parameters and an empty table, and the result is not
		// kept. A fill failure shows the error dialog and is rethrown.
		try {
                    String ftemplate = FType.compiled(FType.DEFAULT.getTemplate(0, false) + ".jasper");
			JasperFillManager.fillReport(ftemplate, new HashMap<>(), 
					new JRTableModelDataSource(new DefaultTableModel()));
			
		} catch (JRException ex) {
			ex.printStackTrace();
			new JDialogError(null, ex).setVisible(true);
			throw new RuntimeException(ex.getMessage());
		}
		
	}

	/**
	 * getCota and setCota read and write the cotaTva field.
	 */
	public double getCota() {
		return cotaTva;
	}
	public void setCota(double cota) {
		this.cotaTva = cota;
	}

	// Only the Factura copy gets the new number.
	public void setNewInvoiceNumber(String newNumber) {
		factura.setNumar(newNumber);
	}

    // Both the Factura copy and the proforma get the number, so a rebuilt print and the saved
    // proforma agree.
    public void setNewProformaNumber(String newNumber) {
        factura.setNumar(newNumber);
        proforma.setNumar(newNumber);
    }
    
    // Both the Factura copy and the aviz get the number.
    public void setNewAvizNumber(String newNumber) {
        factura.setNumar(newNumber);
        aviz.setNumar(newNumber);
    }

	// Only the receipt gets the number.
	public void setNewPaymentNumber(String newNumber) {
		incasare.setNumar(newNumber);
	}
	
	// An empty color keeps the current one, and the argument must not be null. Layout 3 registers
	// one bold, white-on-color style under layoutModel. Layout 4 registers a background style and
	// a colored-text style. Both go into REPORT_TEMPLATES. Other layouts leave the map unchanged.
	// params must already exist.
	public void applyReportStyles(String color){

            //aplica culoarea pe fond sau text
            this.color = color.isEmpty() ? this.color : color;

            //aplica culoarea pt modelul 3 (bandou)
            if(factura.getLayout_id() == 3){

                try {
                    JRSimpleTemplate template = new JRSimpleTemplate();   

                    JRStyle s = new JRBaseStyle(layoutModel);

                    //try to create - parse color from string (hex values)
                    Color culoare = null;

                    try {
                            // The color is read as hex with a "0x" prefix. Text that does not
                            // decode resets the field to the default color and logs the error.
                            culoare = Color.decode("0x" + this.color);
                    } catch(NumberFormatException ex) {
                            this.color = "36A7EB";
                            culoare = Color.decode("0x" + this.color);
                            
                            Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    s.setFontName("Verdana");
                    s.setFontSize(9);
                            s.setBold(true);

                            //bandou
                            s.setForecolor(Color.WHITE);
                            s.setBackcolor(culoare != null ? culoare : Color.RED);

                            s.setMode(ModeEnum.OPAQUE);

                    template.addStyle(s);

                    //adaug template
                    ArrayList templateList = new ArrayList<>();
                    // The templates are passed as a list in REPORT_TEMPLATES for the fill to use.
                    templateList.add(template);

                    //set style templates with custom params (colors)
                    params.put("REPORT_TEMPLATES", templateList);
                } catch (JRException ex) {
                    Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if(factura.getLayout_id() == 4){

                    try {
                            JRSimpleTemplate templateBackground = new JRSimpleTemplate();
                            JRSimpleTemplate templateFont = new JRSimpleTemplate();
                            
                            
                            JRStyle sBackground = new JRBaseStyle("sBackground");
                            JRStyle sFont = new JRBaseStyle("sFont");

                            //try to create - parse color from string (hex values)
                            Color culoare = null;

                            try {
                                    // Same decoding and fallback as for layout 3. The one color is
                                    // used as the background of the first style and the text color
                                    // of the second.
                                    culoare = Color.decode("0x" + this.color);
                            } catch(NumberFormatException ex) {
                                    this.color = "36A7EB";
                                    culoare = Color.decode("0x" + this.color);

                                    Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                            sBackground.setBackcolor(culoare != null ? culoare : Color.RED);
                            sBackground.setForecolor(Color.WHITE);
                            sBackground.setMode(ModeEnum.OPAQUE);
                            
                            templateBackground.addStyle(sBackground);
                            
                            sFont.setForecolor(culoare != null ? culoare : Color.RED);
                            sFont.setMode(ModeEnum.TRANSPARENT);
                            
                            templateFont.addStyle(sFont);
                            
                            ArrayList templateList = new ArrayList<>();
                            templateList.add(templateBackground);
                            templateList.add(templateFont);
                            
                            //set style templates with custom params (colors)
                            params.put("REPORT_TEMPLATES", templateList);
                            
                    } catch (JRException ex) {
                            Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                    }
            }
	}

	// Returns the color after any fallback applyReportStyles made, which may differ from the one
	// passed in.
	public String getCuloareJasper(){
		return color;
	}
}
