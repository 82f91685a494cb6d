package norsatro.jasper;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Client;
import norsatro.db.beans.DocumentPlati;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.frames.JDialogError;
import norsatro.utils.SBStringUtils;

/**
 * Builds the JasperReports parameter maps for receipts, payment documents and cash operations, and
 * shows them in modal preview dialogs. finalized and nextDoc hold what the last viewer reported
 * when it closed.
 */
public class ReportGenerator {

    private String footerText = "Generata cu Aplicatia de Facturare - www.aplicatie-facturare.example";

    private boolean finalized = false;
    private boolean nextDoc = false;

    private Factura factura;
    private Incasare incasare;
    private Client client;
    private DocumentPlati documentPlati;

    private Operatiune operatiune;

    private String countryCode = "RO";
    private DefaultTableModel tableModel;
    private Map<String, Object> params;
    private Map<String, String> displayOptions;
    private Map<String, String> furnizorData;
    String defaultFlag = "n";
    boolean blankMode = false;
    int copyCount;
    /**
     * Read once, when the object is built: "RON" when the foloseste_ron flag is "true", otherwise
     * "Lei".
     */
    String currency = new Config().getFlagValue("foloseste_ron").equals("true") ? "RON" : "Lei";
    String textArt152 = new Config().getFlagValue("text_art_152");

        /**
         * Width passed to styleIfModel4 for every layout 4 value.
         */
        private int fieldSize = 10;
    
    int fontSize = 8;
    
    public String notes ="";

    /**
     * Previews the receipt in incasare. The document type is set to 'c' before the print is built,
     * and the viewer form that also takes the client is used when one is present.
     */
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

            // windowClosing fires only when the user closes the window from its frame; a direct
            // dispose() does not save the zoom.
            viewer.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {

                    jasperViewer.saveZoomPreference();
                }
            });
            viewer.setResizable(false);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            // Width starts at 70% of the screen and is kept only below 800 pixels; 800 gives 780
            // and anything wider gives 820. Height is then reset to 95%, so a 1080-pixel screen
            // gets 1026.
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
            // The dialog is modal, so setVisible blocks until the viewer is closed; finalized and
            // nextDoc are read only after that, from the state the viewer left.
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

    private void fillReceiptParams(Map<String, Object> params) {
        // With no invoice the layout is -1, which falls to the default branch of the switch and to
        // the generic wording below.
        int layoutId = (factura == null) ? -1 : factura.getLayout_id();
        Client lclient = incasare.getClient();

        tableModel = new DefaultTableModel();

        String detalii1 = "";
        String detalii2 = "";
        String detalii_f = "";

        String query = "SELECT `banca`, `iban` "
                + "               FROM `ibans` WHERE `iban_id` = " + incasare.getIban_id1();

        // A null row drops the account and bank lines from every supplier block below.
        Map<String, String> banca_iban = Common.getFirstRow(query);

        // 'y' marks a cancelled receipt, which adds the spaced-out cancellation text.
        if (incasare.getAnulata() == 'y') {
            params.put("txt_anulata", translateLabel("A N U L A T A"));
        }

        params.put("txt_chitanta", translateLabel("Chitanta"));       
        // data_incasare is read as yyyy-MM-dd: characters 8-10 give the day, 5-7 the month and 0-4
        // the year. Any non-blank value shorter than ten characters throws
        // StringIndexOutOfBoundsException here.
        if (!"".equals(incasare.getData_incasare().trim())) {
            params.put("txt_chit_data", translateLabel("Data (zi/luna/an)") + ": "
                    + incasare.getData_incasare().substring(8, 10) + "/" + incasare.getData_incasare().substring(5, 7) + "/" + incasare.getData_incasare().substring(0, 4)
            );
        } else {
            params.put("txt_chit_data", translateLabel("Data:                                             "));
        }

        // Romanian receipts use fixed wording; other countries pass every label through
        // translateLabel.
        if (countryCode.equals("RO")) {
            params.put("txt_chit_serie", "Seria " + plainStyle(incasare.getSerie()) + " nr. " + plainStyle(incasare.getNumar()));
        } else {
            params.put("txt_chit_serie", translateLabel("Seria si nr.") + " " + plainStyle(incasare.getSerie()) + " " + plainStyle(incasare.getNumar()));
        }



        // Capital social is left out for layout 4 because that layout puts it in its own
        // parameter, txt_chit_capital_social, further down.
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
        // Every supplier value read with equals or isEmpty must be non-null. reg_com,
        // capital_social and the others throw NullPointerException if missing from furnizorData.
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
        detalii1 = translateLabel("Furnizor") + ": " + plainStyle(furnizorData.get("denumire"))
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
            // Layout 3 replaces the supplier block with getFurnizorBlock and shows the supplier
            // name without the "Furnizor" label.
            case 3: {
                detalii1 = getFurnizorBlock(getIBAN3());
                params.put("txt_date_optionale", detalii1);
                boolean show_date_optionale_chit = new Config().getFlagValue("show_date_optionale_chit").equals("true");
                params.put("show_date_optionale", show_date_optionale_chit);

                // unitatea emitenta
                params.put("txt_chit_unitatea", styleForLayoutId(furnizorData.get("denumire"), layoutId, 12, true));
                break;
            }
            case 4:
            {
                // A data_incasare shorter than ten characters, including an empty one, makes
                // substring throw. The exception is dropped and txt_chit_data keeps the value set
                // above.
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
        

        params.put("txt_chit_detalii", detalii1);

        // The separator is added only when both address and locality are non-empty. In blankMode
        // it is padded so there is room to write between them.
        String virgula = "";
        if (!"".equals(lclient.getAdresa()) && !"".equals(lclient.getLocalitate())) {
            virgula = blankMode ? ",                         " : ", ";
        }

        // In blankMode the client values are replaced by runs of spaces that keep the line
        // lengths, leaving the fields empty. The county is still filled in from lclient.
        if (blankMode) {
            params.put("txt_chit_de_la_adresa", translateLabel("Adresa") + ":                                                     "
                    + virgula + ", " + translateLabel("Judet") + "  ");
            detalii2 = translateLabel("Am primit de la") + ":                                                              "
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

            detalii2 = translateLabel("Am primit de la") + ": " + plainStyle(lclient.getDenumire()) + ", " + translateLabel("CIF") + ": " + plainStyle(lclient.getCif())
                    + ((lclient.getReg_com() == null || "".equals(lclient.getReg_com())) ? ("")
                    : (", " + translateLabel("Reg. com.") + ": " + plainStyle(lclient.getReg_com()))) + "\n" + clientAddressDetails(lclient);
        }

        /*
         * personalizari speciale pentru date deprinateli facturii
         */
        if (layoutId == 3) {
            detalii2 = clientHeader(lclient);
            params.put("txt_chit_de_la", detalii2);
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

        // The receipt takes the invoice currency before any branch below tests getMoneda, so a
        // receipt tied to an invoice is always printed in the invoice currency.
        if (factura != null) {
            incasare.setMoneda(factura.getMoneda());
        }

        // Amounts are shown with at least two decimals: client precision 0 or 1 becomes 2, and 3
        // stays 3. With precision 2 and HALF_UP, 12.345 prints as 12.35.
        int precizie = lclient.getPrecizie() < 2 ? 2 : lclient.getPrecizie();

        boolean model4 = layoutId == 4;
        
        if (countryCode.equals("RO")) {
            if (incasare.getMoneda().equals("RON"))
            {
                params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                       + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP),model4),fieldSize) : "                       ") + " " + currency) + ", " + translateLabel("adica")
                             + " " + ((!blankMode ? Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(),
                            precizie)), currency) : "               ")));

                detalii2 = detalii2 + "" + translateLabel("Suma de") + " "
                        + ((!blankMode ? (plainStyle(Common.formatDecimal(incasare.getV_valoare_incasata(),
                            precizie))) : "                    ") + " " + currency) + ", " + translateLabel("adica")
                            + " " + ((!blankMode ? 
                                    (plainStyle(Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(),precizie)), currency)))
                            : "              "));
            }
            else { 
            // For a foreign currency, the main amount is getValoare in incasare's currency, and
            // the local equivalent from getV_valoare_incasata follows in small print inside
            // parentheses.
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

            detalii2 = detalii2 + "" + translateLabel("Suma de") + " "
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
            // Outside Romania the amount in words is always printed after the dotted gap, in the
            // local currency, whether or not blankMode is set.
            if (incasare.getMoneda().equals("RON")) {
                params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                        + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP),model4) ,fieldSize) : "                 ") + " " + currency) + ", "
                        + translateLabel("adica") + "..............................." + currency
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + " )"));

                detalii2 = detalii2 + "" + translateLabel("Suma de") + " " + plainStyle(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)) + " " + currency + ", "
                        + translateLabel("adica") + "..............................." + currency
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + " )");
            } else {
                params.put("txt_chit_de_la_suma", translateLabel("Suma de") + " "
                        + ((!blankMode ? styleIfModel4(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getValoare()).setScale(precizie, RoundingMode.HALF_UP),model4),fieldSize) : "             ") + " " + incasare.getMoneda())
                        + smallStyle(SBStringUtils.formatDecimalOptional(BigDecimal.valueOf(incasare.getV_valoare_incasata()).setScale(precizie, RoundingMode.HALF_UP),model4) + " " + currency)
                        + ", " + translateLabel("adica")
                        + "..............................." + incasare.getMoneda()
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + ")"));

                detalii2 = detalii2 + "" + translateLabel("Suma de") + " " + ((!blankMode ? plainStyle(Common.formatDecimal(incasare.getValoare(), precizie)) : "                 ") + " " + incasare.getMoneda())
                        + smallStyle((Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)) + " " + currency))
                        + ", " + translateLabel("adica")
                        + "..............................." + incasare.getMoneda()
                        + smallStyle("(" + Common.amountToWords(Double.parseDouble(Common.formatDecimal(incasare.getV_valoare_incasata(), precizie)), currency) + ")");
            }
        }

        if (countryCode.equals("RO")) {
            params.put("txt_chit_de_la_contravaloare", translateLabel("reprezentand") + " " + plainStyle(incasare.getText()));
            detalii2 = detalii2 + "\n" + translateLabel("reprezentand") + " " + plainStyle(incasare.getText());
        } else {
            // A null invoice series and number becomes an empty suffix.
            String serie_numar_factura = incasare.getSerie_numar_factura() != null ? incasare.getSerie_numar_factura() : "";
            params.put("txt_chit_de_la_contravaloare", translateLabel("reprezentand") + " " + plainStyle(incasare.getText_tradus()) + plainStyle(translateLabel(incasare.getText())) + " " + serie_numar_factura);
            detalii2 = detalii2 + "\n" + translateLabel("reprezentand") + " " + plainStyle(incasare.getText_tradus()) + translateLabel(incasare.getText()) + " " + serie_numar_factura;
        }

        params.put("txt_chit_detalii_de_la", detalii2);

        params.put("txt_chit_casier", translateLabel("Casier") + ",");

        // The exchange rate line appears only for non-RON receipts. In blankMode the rate is left
        // as spaces for writing in.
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


        // The footer is added unless the hidead flag is exactly "true".
        if (!"true".equals(new Config().getFlagValue("hidead"))) {
            params.put("txt_footer_info_sb_chit", footerText);

        }
        
        // displayOptions must hold f_capital_social when layout 4 has a capital value; otherwise
        // this throws NullPointerException.
        if (layoutId == 4 && !furnizorData.get("capital_social").isEmpty()) {
                params.put("txt_chit_capital_social", displayOptions.get("f_capital_social").equals("y")
                                ?  translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")) : "");
        }
        
        String iban = "";

    }/* end fillReceiptParams */
    
    
    /**
     * params is set only for a non-null document. If the issue date does not parse, both dates are
     * left out of the map. If only the due date fails, data is kept and termen_plata is missing.
     */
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
            // The exchange rate and the three totals are turned into text with toString, so each
            // must be non-null.
            hm.put("curs", documentPlati.getCurs_schimb().toString());
            hm.put("explicatie", documentPlati.getExplicatie());
            // -1 is the value that stands for mixed VAT rates and prints "- diferite -" instead of
            // a percentage.
            hm.put("cote_tva", documentPlati.getCota_TVA() == -1 
                    ? "Cota TVA:  - diferite -" : "Cota TVA:   " + documentPlati.getCota_TVA() + " %" );
            hm.put("total_fara_tva", documentPlati.getValoare().toString());
            hm.put("total_tva", documentPlati.getValoare_TVA().toString());
            hm.put("total_general", documentPlati.getValoare_totala().toString());

            params = hm;
        }
    }


    public void showPaymentDocument(boolean editare) {
        try {

            // The document type is set to 'x' before the plati template is filled from params.
            Common.setTipDoc('x');
            // The template path is relative to the working directory the application was started
            // in.
            JasperFillManager.fillReport("./template/plati.jasper", params, new JREmptyDataSource());

            final JDialog viewer;

            viewer = new JDialog(Common.getMainFrame(), "Factura de plata ", true);

            final JRViewerPlus jasperViewer = null;
            viewer.setSize(700, 800);

            viewer.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {
                    jasperViewer.saveZoomPreference();

                }
            });

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            // Same sizing as the receipt preview, but wider screens get 860. A 1920x1080 screen
            // gives 860x1026.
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

    /**
     * Fills the parameters for a cash operation. currency is already set here, because field
     * initializers run before the constructor body.
     */
    public ReportGenerator(Operatiune o) {
        operatiune = o;
        HashMap<String, Object> hm = new HashMap<String, Object>();
            // isPlata is true for any case variant of "plata", and false for every other operation
            // type.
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
            // data is the formatted text, while data_1 passes the original value for the template
            // to format.
            hm.put("data_1", o.getData());
            hm.put("nume_firma", Common.getDenumireFirma());
            
        params = hm;
    }

}
