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

public class ReportGenerator {

    private String footerText = "Generata cu Invoice Suite - www.invoice-tool.example";
    private boolean finalized;
    private boolean nextDoc;
    private String docTitle = "";
    private String backgroundFile = "";
    private String docNote = "";
    private Factura factura;
    private Proforma proforma;
    private Incasare incasare;
    private Client client;
    private Aviz aviz;
    private DocumentPlati documentPlati;
    private Operatiune operatiune;
    private String countryCode = "RO";
    private int layoutId;
    private double balance = 0.0;
    private ArrayList<Articol> articole;
    private String docType;
    private int pageCount = 0;
    private DefaultTableModel tableModel;
    private Map<String, Object> params;
    private Map<String, String> displayOptions;
    private Map<String, String> furnizorData;
    private FType formType = FType.NORMAL;
    private char cotaColumnFlag = 'n';
    String defaultFlag = "n";

    boolean blankMode = false;
    int copyCount;
    private DocumentStoc documentStoc;
    /**
     * Read once per generator. Only the exact value "true" selects "RON".
     */
    String currency = new Config().getFlagValue("foloseste_ron").equals("true") ? "RON" : "Lei";
    String textArt152 = new Config().getFlagValue("text_art_152");
    private boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    private int fieldSize = 10;
    int fontSize = 8;
    private String color = "36A7EB";
    private String layoutModel = "model3";
    private static final String AVIZ_TITLE_SUFFIX = " DE INSOTIRE A MARFII";
    public String reportInfo = "";

    public ReportGenerator(Factura factura) {
        this.factura = factura;
        docType = "Factura";
        initReport();
    }

    public ReportGenerator(Proforma proforma) {
        this.proforma = proforma;
        // a new proforma takes the layout stored with its series, if any

        int _layout_id = proforma.getProforma_id() == -1
                ? (proforma.getSerie_id() != 0 ? Common.getLayoutSerie(proforma.getSerie_id()) : proforma.getLayout_id()) : proforma.getLayout_id();

        // Reorders a yyyy-MM-dd string into dd/MM/yyyy. Any non-empty value must have at least 10
        // characters, and an empty value stays empty.
        String data = !"".equals(proforma.getData_emiterii())
                ? proforma.getData_emiterii().substring(8, 10) + "/" + proforma.getData_emiterii().substring(5, 7) + "/" + proforma.getData_emiterii().substring(0, 4) : "";

        // A configuration id below 1 falls back to the latest configuration. The 'p' type marks
        // the generated invoice as a proforma.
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
        docType = "Proforma";
        factura.setColor(proforma.getColor());
        factura.setPaymentUrl(proforma.getPaymentUrl());
        initReport();
    }

    public ReportGenerator(Aviz aviz) {
        this.aviz = aviz;
        // a new aviz takes the layout stored with its series, if any

        int _layout_id = aviz.getaviz_id() == -1
                ? (aviz.getSerie_id() != 0 ? Common.getLayoutSerie(aviz.getSerie_id()) : aviz.getLayout_id()) : aviz.getLayout_id();
        String data = !"".equals(aviz.getData_emiterii())
                ? aviz.getData_emiterii().substring(8, 10) + "/" + aviz.getData_emiterii().substring(5, 7) + "/" + aviz.getData_emiterii().substring(0, 4) : "";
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
        docType = "aviz";
        factura.setColor(aviz.getColor());
        factura.setPaymentUrl(aviz.getPaymentUrl());
        initReport();
    }

    public ReportGenerator(Incasare incasare) {
        this.incasare = incasare;
        countryCode = incasare.getCod_limba();
        displayOptions = Common.getFirstRow("SELECT * FROM `flags` WHERE `flag_id` = " + incasare.getFlag_id());
        furnizorData = Common.getFirstRow("SELECT * FROM `date_firma` WHERE `configuratie_id` = " + incasare.getConfiguratie_id());
        // A client with a blank name prints an empty form. The name must not be null.
        if ("".equals(incasare.getClient().getDenumire().trim())) {
            blankMode = true;
        }

        try {
            String query = "SELECT * FROM `date_firma` WHERE `configuratie_id` = " + incasare.getConfiguratie_id();
            furnizorData = Common.getFirstRow(query);
            // Only the first character of platitor_tva is kept. An empty value throws and is
            // caught below, leaving the defaults.
            cotaColumnFlag = furnizorData.get("platitor_tva").toCharArray()[0];
            File lf = new File(Common.logosDir + furnizorData.get("logo"));
            if (lf.exists()) {
                docTitle = furnizorData.get("logo");
            } else {
                // When the file is missing on a client install it is fetched, and the name is then
                // recorded whether or not the fetch produced the file.
                if (!lf.exists() && Common.isClient()) {
                    norsatro.xmlrpc.Client.fetch(lf);
                    docTitle = furnizorData.get("logo");
                }
            }

            File bf = new File(Common.backgroundsDir + furnizorData.get("background"));
            if (bf.exists()) {
                backgroundFile = furnizorData.get("background");
            } else {
                if (!bf.exists() && Common.isClient()) {
                    norsatro.xmlrpc.Client.fetch(bf);
                    backgroundFile = furnizorData.get("background");
                }
            }
            File sf = new File(Common.stampsDir + furnizorData.get("stamp"));
            if (sf.exists()) {
                docNote = furnizorData.get("stamp");
            } else {
                if (!sf.exists() && Common.isClient()) {
                    norsatro.xmlrpc.Client.fetch(sf);
                    docNote = furnizorData.get("stamp");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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
            if (new File("./userdata/logos/" + furnizorData.get("logo")).exists()) {
                docTitle = furnizorData.get("logo");
            }
            cotaColumnFlag = furnizorData.get("platitor_tva").toCharArray()[0];
            loadResources();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other constructors this one loads no flags, company data or invoice. Its
     * parameters come from buildStocParams.
     */
    public ReportGenerator(DocumentStoc documentStoc) {
        this.documentStoc = documentStoc;
        docType = documentStoc.getReportTitle();

    }

    private Map<String, Object> buildStocParams(DocumentStoc documentStoc) {
        Map<String, Object> lparams = new HashMap<String, Object>();
        lparams.put("serie_doc", documentStoc.getSerie());
        lparams.put("numar_doc", documentStoc.getNumar());
        // A supplier with a blank name turns on blankMode for this generator. Dated and filled
        // fields then print as dotted or empty placeholders.
        if ("".equals(documentStoc.getFurnizor().getDenumire().trim())) {
            blankMode = true;
        }
        lparams.put("data_doc", !blankMode ? Common.slashDateFormat.format(documentStoc.getTranzactie().getData()).toString() : "");
        lparams.put("predator", documentStoc.getPredator().getDenumire());
        lparams.put("primitor", documentStoc.getPrimitor().getDenumire());
        lparams.put("nume_primitor", documentStoc.getAngajat().getNume());
        lparams.put("nume_furnizor", !blankMode ? documentStoc.getFurnizor().getDenumire() : ".................");
        lparams.put("nr_factura", !blankMode ? (documentStoc.getTranzactie().getNumarFactura().isEmpty() ? "......." : documentStoc.getTranzactie().getNumarFactura()) : "...........");
        lparams.put("draw_line", false);
        // Two empty lines leave room to write the reception committee by hand.
        lparams.put("comisie_receptie", !blankMode ? (documentStoc.getTranzactie().getComisie_receptie().isEmpty() ? "\r\n\r\n" : documentStoc.getTranzactie().getComisie_receptie()) : "\r\n\r\n");
        lparams.put("mentiuni", !blankMode ? (documentStoc.getTranzactie().getMentiuni().isEmpty() ? "" : documentStoc.getTranzactie().getMentiuni()) : " ");
        lparams.put("auto", !blankMode ? (documentStoc.getTranzactie().getAuto().isEmpty() ? ".........." : documentStoc.getTranzactie().getAuto()) : "...........");
        lparams.put("delegat", !blankMode ? (documentStoc.getTranzactie().getDelegat().isEmpty() ? "......................................." : documentStoc.getTranzactie().getDelegat()) : ".............................................");
        lparams.put("total", !blankMode ? documentStoc.getTotal().toPlainString() : "                 ");
        lparams.put("showCod", false);
        lparams.put("cota_tva", BigDecimal.valueOf(documentStoc.getCotaTva()));
        lparams.put("precizie", documentStoc.getPrecizie());
        lparams.put("gestionar", documentStoc.getTranzactie().getGestionar());
        lparams.put("nume_firma", Common.getDenumireFirma());
        return lparams;
    }

    private void initReport() {
        // The version string must be numeric or parseInt throws. Versions up to 3 get the first
        // footer text.
        if (Integer.parseInt(Common.getVersiune()) <= 3) {
            footerText = "Generata cu Invoice Suite - www.vendor-home.example";
        } else {
            footerText = "Generata cu Invoice Suite Stock - www.stock-manager.example";
        }
        if ("".equals(factura.getClient().getDenumire().trim())) {
            blankMode = true;
        }
        this.articole = factura.getLista_articole();
        // Only the first receipt of the invoice is printed.
        if (factura.getLista_chitante().size() != 0) {
            this.incasare = factura.getLista_chitante().get(0);
        }
        countryCode = factura.getCod_limba();
        balance = factura.getCota_TVA();
        layoutId = factura.getLayout_id();
        displayOptions = Common.getFirstRow("SELECT * FROM `flags` WHERE `flag_id` = " + factura.getFlag_id());
        furnizorData = Common.getFirstRow("SELECT * FROM `date_firma` WHERE `configuratie_id` = " + factura.getConfiguratie_id());
        try {
            loadResources();
            // Read after loadResources. If that call throws, cotaColumnFlag keeps 'n' and the
            // invoice prints as non-VAT.
            cotaColumnFlag = furnizorData.get("platitor_tva").toCharArray()[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setFormType();
    }

    private void setFormType() {
        if (cotaColumnFlag == 'y') {
            System.err.println("tip factura = " + factura.getTip_factura());
            // A VAT payer with balance (the invoice VAT rate) of -1 gets the NC_DIF form, unless
            // the invoice is of type 's' and its first line is a total or advance storno.
            // articole.get(0) is only reached for type 's', so such an invoice needs at least one
            // line.
            if (balance == -1 && (factura.getTip_factura() != 's' || !(("storno_total".equals(articole.get(0).getTip_pozitie())) || ("storno_avans".equals(articole.get(0).getTip_pozitie()))))) {
                formType = FType.NC_DIF;
                defaultFlag = "ncdif";
            } else {
                formType = FType.NORMAL;
                defaultFlag = "n";
            }
        } else {
            // Any platitor_tva value other than 'y', including the default 'n' left when reading
            // it failed, prints the non-VAT form.
            formType = FType.NON_VAT;
            defaultFlag = "nftva";
        }
    }

    public JasperPrint printWithColor(int printId, int layoutId, String color, boolean showErrMessage) {
        // A null or empty colour keeps the current one, and a given colour stays for later prints
        // by this generator.
        if(color != null && !color.isEmpty()){
            this.color = color;
        }
        return printWithLayout(printId, layoutId, showErrMessage);
    }
    
    public JasperPrint printWithLayout(int printId, int layoutId, boolean showErrMessage) {

        pageCount = 0;
        // True only for layout ids 1 and 2. It is passed to the template lookup as the model flag.
        boolean model3 = layoutId < 3;

        params = new HashMap<>();
        params.put("txt_tva_incasare", "");
        params.put("with_chit", "false");
        params.put("show_line", "false");
        params.put("tip_factura", defaultFlag);
        params.put("SUBREPORT_DIR", "./template/");
        // Recomputed on every print and limited to invoices whose own layout is 4, not the
        // layoutId passed in.
        showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true") && factura.getLayout_id() == 4;
        params.put("title_show_text_romana", !showTranslateOnly);

        // Aviz documents never get the payment link or card button.
        if (aviz == null) {
            params.put("payment_url", factura.getPaymentUrl());
            params.put("payment_link_image", "./images/buttons/btn-card" + layoutId + ".png");
        }
        fillHeaderParams(params);
        fillDetailHeaders(params);
        fillFooterParams(params);

        // A receipt is printed only for a live receipt that has a client and is marked as chitanta
        // 'y'. Otherwise print ids 1 and 2, which include a receipt, fall back to 3, plain A4.
        if (incasare != null && !incasare.isToDelete() && incasare.getClient() != null && incasare.getChitanta() == 'y') {
            fillReceiptParams(params);
        } else {
            if (printId < 3) {
                factura.setPrint_id(3);
                printId = 3;
            }
        }

        JasperPrint jasperPrint = null;
        // Display flags are read by their first character only, and only 'y' turns an image on. An
        // empty flag value would throw here.
        if (displayOptions.get("f_logo").toCharArray()[0] == 'y') {
            if (!docTitle.equals("")) {
                params.put("img_logo", Common.logosDir + docTitle);
            }
        }
        if (displayOptions.get("f_background").toCharArray()[0] == 'y') {
            if (!"".equals(backgroundFile)) {
                params.put("img_background", Common.backgroundsDir + backgroundFile);
            }
        }
        if (displayOptions.get("f_stamp").toCharArray()[0] == 'y') {
            // The stamp is left off blank forms, which have no client name.
            if (!docNote.equals("") && !"".equals(factura.getClient().getDenumire().trim())) {
                params.put("txt_title_fcif", Common.stampsDir + docNote);
            }
        }
        if ((printId < 3) && (incasare == null || incasare.isToDelete())) {
            printId += 2;
            factura.setPrint_id(printId);
        }

        BigDecimal valIncasata = BigDecimal.ZERO;
        boolean cuTotaluri = false;
        // The amount already collected is the collected base plus the collected VAT. It is
        // positive and different from the total, e.g. 50 collected of 119, when cuTotaluri is set
        // and totals templates are used.
        valIncasata = factura.getValoareBazaColectata().add(factura.getValoareTVAColectata());
        if (factura != null && valIncasata.compareTo(BigDecimal.ZERO) > 0) {
            // Compared as double against the double total, so the amounts must match exactly for
            // the plain layout to be kept.
            if (valIncasata.doubleValue() != factura.getValoare_totala()) {
                cuTotaluri = true;
            } else {
                params.put("txt_tva_incasare", "");
            }
        }

        if (factura != null && factura.isExtraLabelTvaLaIncasare()) {
            String textTVA = (String) params.get("txt_tva_incasare");
            if (!textTVA.isEmpty() || cuTotaluri) {
                if (layoutId == 4) {
                    params.put("cuTotaluri", cuTotaluri);
                    params.put("txt_tva_la_incasare", Common.escapeXmlText(Common.translate("TVA la incasare", countryCode)));
                } else {
                    // Outside layout 4 the "TVA la incasare" label has no field of its own. It is
                    // appended on a new line under the series title text.
                    String text = (String) params.get("txt_title_serie");
                    params.put("txt_title_serie", text + "\n" + translateLabel("TVA la incasare"));
                }
            }
        }
        String text = "";
        long t = System.currentTimeMillis();
        applyReportStyles(color);
        
        try {
            tableModel = getArticolTable();
            // Print ids: 1 A4 invoice+receipt, 2 two copies with receipts on one A4, 3 A4, 4 two
            // A5, 5 three copies, 6 one A5. Any other id, or an exception while building, returns
            // null.
            switch (printId) {
                case 1:
                    jasperPrint = printFC(layoutId, showErrMessage, model3, cuTotaluri);
                    text = "**************** durata A4 F+C: ";

                    break;
                case 2:
                    jasperPrint = printDoubleA4(printId, layoutId, showErrMessage, model3, cuTotaluri);
                    text = "**************** durata A4 2F+2C: ";
                    break;

                case 3:
                    jasperPrint = buildReport(layoutId, showErrMessage, model3, cuTotaluri);
                    text = "**************** durata A4: ";
                    break;

                case 4:
                    jasperPrint = buildDoubleReport(printId, layoutId, showErrMessage, model3, cuTotaluri);
                    text = "**************** durata 2 A5: ";
                    break;

                case 5:
                    jasperPrint = buildTripleReport(printId, layoutId, showErrMessage, model3, cuTotaluri);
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

    public JasperPrint printFC(int layoutId, boolean showErrMessage, boolean flag, boolean cuTotaluri) {
        JasperPrint jasperPrint = null;

        prepareTemplates();
        copyCount = 1;
        String ftemplate = jasperFileName(formType.getTemplate(layoutId, flag));
        String title = jasperFileName(formType.getTitleTemplate(layoutId));
        String bottom = jasperFileName(formType.getBottomTemplate(layoutId));
        if (cuTotaluri) {
            params.put("cuTotaluri", cuTotaluri);
            if (layoutId != 4) {
                bottom = jasperFileName(formType.getBottomTemplateTotals(layoutId));
            }

        }
        // As in printDoubleA4, layout 4 ignores formType and the totals bottom template, and
        // always uses the NORMAL template and bottom.
        if (layoutId == 4) {
            ftemplate = jasperFileName(FType.NORMAL.getTemplate(layoutId, flag));
            bottom = jasperFileName(FType.NORMAL.getBottomTemplate(layoutId));
        }

        params.put("subreport_title", title);
        params.put("subreport_bottom", bottom);

        String chitTemplate = jasperFileName(FType.RECEIPT.getTemplate(layoutId, flag));
        params.put("subreport_receipt", chitTemplate);

        try {
            jasperPrint = JasperFillManager.fillReport(ftemplate, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            // The error is shown in a dialog and then rethrown. printWithLayout catches it, so its
            // caller gets null.
            throw new RuntimeException(e.getMessage());
        }
        jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, false);

        // the invoice does not fit on one page: refill it without the receipt and append the receipt on its own page
        if (jasperPrint.getPages().size() > 1) {
            params.put("subreport_receipt", "");
            try {
                jasperPrint = JasperFillManager.fillReport(ftemplate, params, new JRTableModelDataSource(tableModel));
            } catch (JRException e) {
                e.printStackTrace();
                new JDialogError(null, e).setVisible(true);
                throw new RuntimeException(e.getMessage());
            }
            jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, true);

            // The standalone receipt page receives the receipt layout through subreport1. The main
            // fill above ran with an empty subreport_receipt.
            params.put("subreport1", chitTemplate);
            chitTemplate = jasperFileName(FType.RECEIPT_PAGE.getTemplate(this.layoutId, true));
            JasperPrint jasperPrint2;
            try {
                jasperPrint2 = JasperFillManager.fillReport(chitTemplate, params, new JRTableModelDataSource(tableModel));
            } catch (JRException e) {
                e.printStackTrace();
                new JDialogError(null, e).setVisible(true);
                throw new RuntimeException(e.getMessage());
            }
            List pages = jasperPrint2.getPages();
            for (Object object : pages) {
                jasperPrint.addPage((JRPrintPage) object);
            }
        }

        return jasperPrint;
    }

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
        // Aviz documents ('z') outside layout 4 use a bottom template whose name has a "z" before
        // the extension, e.g. "bottom.jasper" becomes "bottomz.jasper". That file must exist next
        // to the normal one.
        if (factura.getTip_factura() == 'z' && layoutId != 4) {
            bottom = bottom.replace(".jasper", "z.jasper");
        }
        params.put("title_show_total", false);
        // Layout 4 always uses the NORMAL templates, whatever formType was chosen in setFormType.
        if (layoutId == 4) {
            template = jasperFileName(FType.NORMAL.getDoubleTemplate(layoutId, flag));
            bottom = jasperFileName(FType.NORMAL.getBottomDoubleTemplateReceipt(layoutId));
        }
        String chitTemplate = jasperFileName(FType.DOUBLE_RECEIPT.getTemplate(layoutId, flag));

        params.put("subreport_title", title);
        params.put("subreport_bottom", bottom);
        params.put("subreport_chitanta", chitTemplate);

        params.put("txt_numar_pozitii", "");

        try {
            jasperPrint1 = JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        // When setPrintAndRefill reports true, the invoice is switched to print id 1 and this
        // method returns null instead of a print.
        if (setPrintAndRefill(1, print_id_initial, jasperPrint1, showErrMessage)) {
            printId = 1;
            factura.setPrint_id(1);
            return null;
        }
        jasperPrint1 = fillAndAdjust(template, jasperPrint1, tableModel, false);

        try {
            // The lower copy is filled a second time so it has its own element objects. Their Y is
            // shifted below, while the upper copy's elements keep their positions on the same
            // page.
            jasperPrint2 = JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        jasperPrint2 = fillAndAdjust(template, jasperPrint2, tableModel, false);

        template = jasperFileName(FType.DOUBLE_PAGE.getTemplate(layoutId, flag));
        try {
            jasperPrint = JasperFillManager.fillReport(template, params, new JRTableModelDataSource(tableModel));
        } catch (JRException e) {
            e.printStackTrace();
            new JDialogError(null, e).setVisible(true);
            throw new RuntimeException(e.getMessage());
        }
        pages = jasperPrint.getPages();
        // Page 0 of the DOUBLE_PAGE fill is the canvas for both copies. Only page 0 of each copy
        // is merged, so anything a copy puts on later pages does not appear.
        JRPrintPage lastPage = (JRPrintPage) pages.get(0);
        pages1 = jasperPrint1.getPages();
        List elements = ((JRPrintPage) pages1.get(0)).getElements();
        for (int j = 0; j < elements.size(); j++) {
            lastPage.addElement((JRPrintElement) elements.get(j));
        }
        // the second copy goes onto the lower half of the same page
        int y = 421;
        pages1 = jasperPrint2.getPages();
        elements = ((JRPrintPage) pages1.get(0)).getElements();
        for (int j = 0; j < elements.size(); j++) {
            JRPrintElement e = (JRPrintElement) elements.get(j);
            // 421 is half of the 842-point A4 height, so each element of the second copy is moved
            // onto the lower half of the page.
            e.setY(e.getY() + y);
            lastPage.addElement(e);
        }

        return jasperPrint;
    }

}
