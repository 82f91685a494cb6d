package norsatro.frames;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Serie;
import norsatro.utils.SBExceptionManager;

public class JDialogConfigurare extends JDialog implements Observer {
	/**
	 * Together with onlineMode, this decides in addSerie whether a new series goes to the server
	 * or to the local database.
	 */
	private boolean companyTypeValidated = false;
    String savedText = "";
    String savedValue = "";

    public static final String JPEG_EXT = "jpeg";
    public static final String FORMAT_JPG = "jpg";
    public static final String FORMAT_GIF = "gif";

    public static final int ACTION_ONE = 1;
    public static final int ACTION_EIGHT = 8;
    public static final int ACTION_TWELVE = 12;
    public static final int ACTION_THIRTEEN = 13;
    public static final int ACTION_FOURTEEN = 14;

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;

    static final String ADDRESS_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa unde este inregistrata firma. Fara oras si judet.</div></hmtl>";
    static final String SHARE_CAPITAL_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Capitalul social este obligatoriu pe factura, dar nu si in cazul PFA-urilor.</div></hmtl>";

    String seriePattern;
    boolean hasCustomTva;

    boolean mailChanged = false;

    private static boolean onlineMode = false;
    /**
     * Holds the result text of the last addSerie call: either the default success text or the
     * server's message.
     */
    String SERIES_ADDED_MESSAGE = "Seria a fost adaugata cu succes!";

    private JButton actionButton004;
    private JCheckBox optionCheckBox;
    private JComboBox comboTipDocument;
    private JLabel captionLabel18;
    private JLabel captionLabel24;
    private JLabel captionLabel27;
    private JLabel captionLabel34;
    private JLabel captionLabel56;
    private JLabel formLabel1;
    private JLabel formLabel2;
    private JLabel formLabel3;
    private JLabel formLabel4;
    private JLabel formLabel5;
    private JLabel formLabel6;
    private JLabel formLabel7;
    private JLabel formLabel8;
    private JLabel formLabel9;
    private JLabel formLabel10;
    private JLabel lblCodFiscal;
    private JLabel formLabel11;
    private JLabel formLabel12;
    private JLabel formLabel13;
    private JLabel formLabel14;
    private JLabel formLabel15;
    private JLabel formLabel16;
    private JLabel formLabel17;
    private JLabel formLabel18;
    private JLabel formLabel19;
    private JLabel formLabel20;
    private JLabel lblTelefon;
    private JLabel formLabel21;
    private JLabel formLabel22;
    private JLabel formLabel23;
    private JLabel formLabel24;
    private JLabel formLabel25;
    private JLabel formLabel26;
    private JLabel formLabel27;
    private JLabel lblTvaIncasare;
    private JLabel lblTvaIncasareInfo;
    private JLabel formLabel28;
    private JLabel lblCapitalSocial;
    private JLabel formLabel29;
    private JLabel formLabel30;
    private JLabel formLabel31;
    private JLabel formLabel32;
    private JLabel formLabel33;
    private JPanel formPanel1;
    private JPanel formPanel2;
    private JPanel formPanel3;
    private JPanel formPanel4;
    private JPanel formPanel5;
    private JPanel formPanel6;
    private JPanel formPanel7;
    private JPanel formPanel8;
    private JPanel formPanel9;
    private JPanel formPanel10;
    private JPanel formPanel11;
    private JPanel formPanel12;
    private JPanel formPanel13;
    private JPanel formPanel14;
    private JPanel mailPanel;
    private JPanel formPanel15;
    private JPanel formPanel16;
    private JPanel formPanel17;
    private JPanel formPanel18;
    private JPanel formPanel19;
    private JPanel formPanel20;
    private JPanel formPanel21;
    private JPanel formPanel22;
    private JPanel formPanel23;
    private JPanel formPanel24;
    private JPanel formPanel25;
    private JPanel formPanel26;
    private JPanel formPanel27;
    private JPanel formPanel28;
    private JPanel formPanel29;
    private JPanel formPanel30;
    private JPanel formPanel31;
    private JPanel formPanel32;
    private JPanel formPanel33;
    private JPanel formPanel34;
    private JPanel formPanel35;
    private JPanel formPanel36;
    private JPanel formPanel37;
    private JPanel formPanel38;
    private JPanel formPanel39;
    private JPanel formPanel40;
    private JPasswordField passwordField;
    private JPanel formPanel41;
    private JPanel formPanel42;
    private JPanel formPanel43;
    private JPanel formPanel44;
    private JPanel formPanel45;
    private JPanel formPanel46;
    private JPanel formPanel47;
    private JPanel formPanel48;
    private JPanel formPanel49;
    private JPanel formPanel50;
    private JPanel formPanel51;
    private JPanel formPanel52;
    private JPanel formPanel53;
    private JPanel formPanel54;
    private JPanel formPanel55;
    private JPanel formPanel56;
    private JPanel formPanel57;
    private JPanel formPanel58;
    private JPanel formPanel59;
    private JPanel formPanel60;
    private JPanel formPanel61;
    private JPanel formPanel62;
    private JPanel formPanel63;
    private JPanel formPanel64;
    private JPanel formPanel65;
    private JPanel formPanel66;
    private JPanel formPanel67;
    private JPanel formPanel68;
    private JPanel formPanel69;
    private JPanel formPanel70;
    private JPanel formPanel71;
    private JPanel formPanel72;
    private JPanel formPanel73;
    private JPanel formPanel74;
    private JPanel formPanel75;
    private JPanel formPanel76;
    private JPanel formPanel77;
    private JPanel formPanel78;
    private JPanel formPanel79;
    private JPanel formPanel80;
    private JPanel formPanel81;
    private JPanel formPanel82;
    private JPanel formPanel83;
    private JPanel panelIbanWarning;
    private JPanel panelSerieWarning;
    private JPanel formPanel84;
    private JPanel formPanel85;
    private JPanel formPanel86;
    private JPanel formPanel87;
    private JPanel formPanel88;
    private JPanel formPanel89;
    private JPanel formPanel90;
    private JPanel formPanel91;
    private JPanel formPanel92;
    private JPanel formPanel93;
    private JPanel formPanel94;
    private JPanel formPanel95;
    private JPanel formPanel96;
    private JPanel formPanel97;
    private JPanel formPanel98;
    private JPanel formPanel99;
    private JPanel formPanel100;
    private JPanel formPanel101;
    private JPanel panelTvaIncasare;
    private JPanel formPanel102;
    private JPanel formPanel103;
    private JPanel formPanel104;
    private JPanel formPanel105;
    private JPanel formPanel106;
    private JPanel formPanel107;
    private JPanel formPanel108;
    private JPanel formPanel109;
    private JPanel formPanel110;
    private JPanel formPanel111;
    private JPanel formPanel112;
    private JPanel formPanel113;
    private JPanel formPanel114;
    private JPanel formPanel115;
    private JPanel formPanel116;
    private JPanel formPanel117;
    private JPanel formPanel118;
    private JPanel formPanel119;
    private JPanel formPanel120;
    private JPanel formPanel121;
    private JPanel formPanel122;
    private JPanel formPanel123;
    private JPanel formPanel124;
    private JPanel formPanel125;
    private JPanel formPanel126;
    private JPanel formPanel127;
    private JPanel formPanel128;
    private JPanel formPanel129;
    private JPanel formPanel130;
    private JPanel formPanel131;
    private JPanel formPanel132;
    private JPanel formPanel133;
    private JPanel formPanel134;
    private JPanel formPanel135;
    private JPanel formPanel136;
    private JPanel formPanel137;
    private JPanel formPanel138;
    private JPanel formPanel139;
    private JPanel formPanel140;
    private JPanel formPanel141;
    private JPanel formPanel142;
    private JPanel formPanel143;
    private JPanel formPanel144;
    private JPanel formPanel145;
    private JPanel formPanel146;
    private JPanel formPanel147;
    private JPanel formPanel148;
    private JPanel formPanel149;
    private JPanel formPanel150;
    private JPanel formPanel151;
    private JPanel formPanel152;
    private JPanel formPanel153;
    private JRadioButton optionRadio1;
    private JRadioButton optionRadio2;
    private JRadioButton optionRadio3;
    private JRadioButton optionRadio4;
    private JRadioButton tvaPayerRadio;
    private JRadioButton cashVatYes;
    private JRadioButton optionRadio5;
    private JRadioButton optionRadio6;
    private JRadioButton optionRadio7;
    private JRadioButton optionRadio8;
    private JRadioButton optionRadio9;
    private JRadioButton nonTvaPayerRadio;
    private JRadioButton cashVatNo;
    private JRadioButton optionRadio10;
    private JRadioButton optionRadio11;
    private JRadioButton optionRadio12;
    private JRadioButton optionRadio13;
    private JRadioButton optionRadio14;
    private JScrollPane scrollIbans;
    private JScrollPane scrollPane1;
    private JScrollPane scrollPane2;
    private JScrollPane scrollPane3;
    private JScrollPane scrollPane4;
    private JScrollPane scrollPane5;
    private JScrollPane scrollPane6;
    private JScrollPane scrollPane7;
    private JScrollPane scrollPane8;
    private JTextArea addressArea;
    private JTextArea textArea1;
    private JTextArea textArea2;
    private JEditorPane editorPane1;
    private JEditorPane colorPane;
    private JTextArea lblIbanWarning;
    private JTextArea lblSerieWarning;
    private JTextField formField1;
    private JTextField formField2;
    private JTextField formField3;
    private JTextField formField4;
    private JTextField formField5;
    private JTextField cifField;
    private JTextField formField6;
    private JTextField capitalField;
    private JTextField formField7;
    private JTextField formField8;
    private JTextField companyNameField;
    private JTextField formField9;
    private JTextField formField10;
    private JTextField txtDenumireSerie;
    private JTextField formField11;
    private JTextField formField12;
    private JTextField formField13;
    private JTextField formField14;
    private JTextField countyField;
    private JTextField formField15;
    private JTextField formField16;
    private JTextField formField17;
    private JTextField cityField;
    private JTextField formField18;
    private JTextField formField19;
    private JTextField firstNumberField;
    private JTextField formField20;
    private JTextField formField21;
    private JTextField formField22;
    private JTextField formField23;
    private JTextField seriesNameField;
    private JTextField formField24;
    private JTextField formField25;
    private JTextField formField26;
    private JTextField formField27;
    private JTextField formField28;
    private JEditorPane colorEditorPane;
    private JTextField formField29;
    private JTextField formField30;
    private JTextField formField31;
    private JTabbedPane tabbedPane;
    private JTable table1;
    private JTable table2;
    private JTable table3;
    private JTable table4;
    private JTable table5;
    private JTextArea textArea3;


	public boolean addSerie(Boolean formatImplicit) {
        // Returns false when the format dialog is cancelled or a SQL error occurs. formatImplicit
        // is unboxed, so it must not be null. format stays 1 unless the facility is allowed, the
        // document type index is not 1, 4, 5 or 6, and formatImplicit is false; only then is the
        // user asked to choose.
        int format = 1;
        if (Versiuni.isAllowed(Facilitate.MODEL_FACTURI_2A4_2A5) &&
                comboTipDocument.getSelectedIndex() != 1 &&
                comboTipDocument.getSelectedIndex() != 4 &&
                comboTipDocument.getSelectedIndex() != 5 &&
                comboTipDocument.getSelectedIndex() != 6 &&
                !formatImplicit) {

//Layout-ul se determina la adaugarea seriei.
            JDialogAlegereFormat jdaf = new JDialogAlegereFormat(this, true, KIND_1);
            jdaf.setVisible(true);
            if (jdaf.isConfirmed()) {
                format = jdaf.getSelectedFormat();
            } else {
                return false;
            }
        }

        String primuNumar = firstNumberField.getText();
        int pn = 1;

        // A pattern is rebuilt when none exists yet or when the typed first number no longer
        // matches its length. Otherwise the stored pattern is reused, so it lasts between calls
        // until the length changes or a completed add clears it.
        if (seriePattern == null || (seriePattern != null && firstNumberField.getText().length() != seriePattern.length())) {
            // Sablonul se construieste din numarul initial: fiecare cifra devine 'n'
            String patternStr = "([0-9])";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(primuNumar);
            StringBuffer buf = new StringBuffer();
            boolean found = false;
            // Each single digit becomes a single 'n' and other characters stay as they are, so the
            // pattern always has the same length as the text. "A012" gives "Annn" and "0001" gives
            // "nnnn".
            while (found = matcher.find()) {
                String replaceStr = matcher.group();
                replaceStr = "n";
                matcher.appendReplacement(buf, replaceStr);
            }
            matcher.appendTail(buf);
            seriePattern = buf.toString();

            if (firstNumberField.getText().length() == seriePattern.length()) {
                String pns = firstNumberField.getText();
                // The whole text is parsed, not only its digits. Any letter in the first number
                // makes parsing fail, and the start number falls back to 1. For example, "A012"
                // gives pattern "Annn" but pn 1, while "0042" gives pn 42.
                try {
                    pn = Integer.parseInt(pns);
                } catch (NumberFormatException ex) {
                    pn = 1;
                }
            }
        } else {
            // Se foloseste sablonul existent pentru a extrage
            // partea numerica din numarul initial
            int ind1 = seriePattern.indexOf("n");
            int ind2 = ind1 + 1;
            while (ind2 < seriePattern.length() &&
                    seriePattern.charAt(ind2) == 'n')
                ind2++;

            if (firstNumberField.getText().length() == seriePattern.length()) {
                String pns = firstNumberField.getText().substring(ind1, ind2);
                try {
                    pn = Integer.parseInt(pns);
                } catch (NumberFormatException ex) {
                    pn = 1;
                }
            }
        }

        // Type "a" is counted together with "z" when choosing the default. A new "a" series
        // therefore becomes the default only if no "z" series counts as one. The series itself is
        // still stored with its own unmapped type.
        String tipD = getShortTipDocument(comboTipDocument.getSelectedIndex());
        if (tipD.equals("a")) {
            tipD = "z";
        }

        // 'y' makes the new series the default only when no default exists yet for that type.
        char implicit = countDefaultSeries(tipD) == 0 ? 'y' : 'n';
        // Reset on every call so a server message from an earlier add does not carry over.
        SERIES_ADDED_MESSAGE = "Seria a fost adaugata cu succes!";

        try {
	        // Online mode with an unvalidated company type pushes the series to the server. Every
	        // other case writes it to the local serii table. The online path takes its color from
	        // the "last_invoice_color" flag, while the local path stores the fixed value "36A7EB".
	        if (onlineMode && !companyTypeValidated) {
	            Serie serie = new Serie(-1, txtDenumireSerie.getText(), seriesNameField.getText(), seriePattern,
	                    pn, pn, getShortTipDocument(comboTipDocument.getSelectedIndex()).charAt(0), format, new Config().getFlagValue("last_invoice_color"));
	            serie.setImplicit(implicit);
	            
	            CoreDocumentseries series = EntityFromObject.convertDocumentSeries(serie, "server", DBAccess.getFirmakey(), true);
        		OnlineResponse or = OnlineOperations.pushEntity(series, PathToEntities.documentSeriesPath);
        		// A non-empty server message replaces the success text, so callers reading
        		// SERIES_ADDED_MESSAGE see what the server reported.
        		if (!or.getMessage().isEmpty()) {
        			SERIES_ADDED_MESSAGE = or.getMessage();
        		}
	        } else {
	            // nr_initial and increment both receive pn. Text values go through
	            // Common.quoteSql. pn and format are numbers built here and implicit is 'y' or
	            // 'n', so these are appended directly.
	            String query = "insert into serii(denumire,serie,sablon,nr_initial,increment,tip_serie,layout_id,implicit, color) values(" +
	                    Common.quoteSql(txtDenumireSerie.getText()) + "," +
	                    Common.quoteSql(seriesNameField.getText()) + "," +
	                    Common.quoteSql(seriePattern) + "," + pn + "," + pn + "," +
	                    Common.quoteSql(getShortTipDocument(comboTipDocument.getSelectedIndex())) + "," + format + "," +
	                    "'" + implicit + "', " + "'" + "36A7EB" + "'" +
	                    ")";
	            DBAccess.selectUid(query);
	        }
        } catch (SQLException ex) {
            new JDialogError(this, ex, this.getTitle()).setVisible(true);
            ex.printStackTrace();
            return false;
        } catch (Exception e) {
        	if (!SBExceptionManager.handleConnectionException(e)) {
        		Messages.showMessage(this, e.getMessage(), "Atentie");
        	}
        }
        // Clearing the pattern makes the next add derive it from the new first number. "0001" is
        // the value the form starts from.
        txtDenumireSerie.setText("");
        seriesNameField.setText("");
        firstNumberField.setText("0001");
        seriePattern = null;
        comboTipDocument.setSelectedIndex(0);
        return true;
    }
    /**
     * The series name is matched with LIKE, so '%' and '_' in it act as wildcards. A SQL error is
     * printed and reported as "not found".
     */
    public boolean checkSerieExists(String serie, String tip) {
        try {
            ResultSet rs = DBAccess.selectRows("select * from serii where serie like " + Common.quoteSql(serie) +
                    " and tip_serie=" + Common.quoteSql(tip));
            if (rs.next()) {
                rs.close();
                return true;
            } else {
                rs.close();
                return false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }
	/**
	 * True when any of the types z, a, c, f or p has more than one series. Each type is counted
	 * with a separate query.
	 */
	void updateTvaFlag() {
        hasCustomTva = (countSeriesByType("z") > 1 ||
                countSeriesByType("a") > 1 ||
                countSeriesByType("c") > 1 ||
                countSeriesByType("f") > 1 ||
                countSeriesByType("p") > 1);
    }
    boolean noIbanDefined() {
    	// COUNT always yields one row, so the handler gets a single integer. Rows with deleted =
    	// 'y' are not counted.
    	String query = "SELECT COUNT(iban_id) FROM ibans WHERE deleted != 'y' LIMIT 1";
    	int ibans = (Integer) DBAccess.queryWithHandler(query, null, new OneIntegerResultSetHandler());
    	
        if (ibans < 1) return true;
        else return false;
    }
    void updateSerieWarning() {
        if (noSeriesExist()) {
            lblSerieWarning.setText("Nu ati definit nicio serie!");
            panelSerieWarning.setVisible(true);
        } else {
            panelSerieWarning.setVisible(false);
        }
    }

    /**
     * The bank account list is made visible here only when at least one account exists. The
     * warning branch leaves its visibility as it was.
     */
    void updateIbanWarning() {
        if (noIbanDefined()) {
            lblIbanWarning.setText("Nu ati definit niciun cont bancar!");
            panelIbanWarning.setVisible(true);
        } else {
            scrollIbans.setVisible(true);
            panelIbanWarning.setVisible(false);
        }
    }
    /**
     * Panel with a vertical gradient background between a start
     * and an end color.
     */
    class JPGradientVertical extends javax.swing.JPanel {

        Color startColor = new Color(255, 255, 255);
        Color endColor = new Color(0, 0, 0);

        int offsetX = 0;
        int offsetY = 0;
        int extraWidth = 0;
        int extraHeight = 0;

        /**
         * This constructor insets the fill by 2 pixels on every side, using offsets of 2 and size
         * changes of -4. A 100x40 panel is filled from (2,2) with a 96x36 rectangle.
         */
        public JPGradientVertical(Color startGradient, Color endGradient) {
            startColor = startGradient;
            endColor = endGradient;
            offsetX = 2;
            offsetY = 2;
            extraWidth = -4;
            extraHeight = -4;
        }

        /**
         * addX and addY move the fill's origin, and addW and addH are added to the panel size.
         * Negative values shrink the fill.
         */
        public JPGradientVertical(Color startGradient, Color endGradient,
                                  int addX, int addY, int addW, int addH) {
            startColor = startGradient;
            endColor = endGradient;
            offsetX = addX;
            offsetY = addY;
            extraWidth = addW;
            extraHeight = addH;
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);

            // The fill is blended at 60% opacity over what the first super.paintComponent drew.
            float alpha = 0.6f;
            // FYI 1.0f is completely solid

            Graphics2D g2 = (Graphics2D) g;
            // The previous paint and composite are saved and restored afterwards. Later painting
            // with this Graphics would otherwise inherit the gradient and the transparency.
            Paint oldPaint = g2.getPaint();
            Composite oldComposite = g2.getComposite();

            // Creating a new GradientPaint that fades from the start color at the top
            // to the end color at the bottom of this component.
            //         x1,y1,       color1                 x2,y2,        color2
            GradientPaint paint = new GradientPaint(0, 0, startColor, 0, getHeight(), endColor);

            //Set the current composite & paint.
            AlphaComposite newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2.setComposite(newComposite);
            g2.setPaint(paint);

            // The gradient spans the whole height from y=0, while the filled rectangle is inset,
            // so its edges stop short of the exact end colors. Corner arcs of 0 give square
            // corners.
            g2.fill(new java.awt.geom.RoundRectangle2D.Double(
                    0 + offsetX, 0 + offsetY, getWidth() + extraWidth, getHeight() + extraHeight,
                    0,
                    0
            ));

            //Restore the old paint/composite.
            g2.setPaint(oldPaint);
            g2.setComposite(oldComposite);

            super.paintComponent(g2);
        }
    }

    public class ColorPane extends JTextPane {
        /**
         * The foreground color is set as the current attribute, and replaceSelection then inserts
         * the text in that color at the caret, replacing any selection.
         */
        public void appendColoredText(Color color, String text) {
            StyleContext sc =
                    StyleContext.getDefaultStyleContext();
            AttributeSet aset =
                    sc.addAttribute(SimpleAttributeSet.EMPTY,
                            StyleConstants.Foreground, color);
            setCharacterAttributes(aset, false);
            replaceSelection(text);
            aset =
                    sc.removeAttribute(SimpleAttributeSet.EMPTY,
                            StyleConstants.Foreground);
            
        }
    }

	/**
	 * Forward tab order is seriesNameField, firstNumberField, txtDenumireSerie, actionButton004,
	 * then back to seriesNameField. comboTipDocument is reached only by moving backward from
	 * seriesNameField. Any component not listed leads to seriesNameField in both directions.
	 */
	class SeriiFocusTraversalPolicy extends FocusTraversalPolicy {

        @Override
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(comboTipDocument)) {
                return seriesNameField;
            } else if (aComponent.equals(seriesNameField)) {
                return firstNumberField;
            } else if (aComponent.equals(firstNumberField)) {
                return txtDenumireSerie;
            } else if (aComponent.equals(txtDenumireSerie)) {
                return actionButton004;
            } else if (aComponent.equals(actionButton004)) {
                return seriesNameField;
            } else
                return seriesNameField;
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(comboTipDocument)) {
                return actionButton004;
            } else if (aComponent.equals(seriesNameField)) {
                return comboTipDocument;
            } else if (aComponent.equals(firstNumberField)) {
                return seriesNameField;
            } else if (aComponent.equals(txtDenumireSerie)) {
                return firstNumberField;
            } else if (aComponent.equals(actionButton004)) {
                return txtDenumireSerie;
            } else
                return seriesNameField;
        }

        @Override
        public Component getDefaultComponent(Container focusCycleRoot) {
            return seriesNameField;
        }

        @Override
        public Component getLastComponent(Container focusCycleRoot) {
            return actionButton004;
        }

        @Override
        public Component getFirstComponent(Container focusCycleRoot) {
            return seriesNameField;
        }
    }

    /**
     * Setting mailChanged is what makes saveMailConfig write the mail settings; without it that
     * call does nothing.
     */
    public void clearMailNotice() {
        mailChanged = true;
        mailPanel.setVisible(false);
    }

    public void saveMailConfig() {
        if (mailChanged) {
            Config c = new Config();
            // The subject comes from colorEditorPane and the message from colorPane. The checkbox
            // is stored as the string "true" or "false".
            c.updateFlag("subiect", colorEditorPane.getText());
            c.updateFlag("mesaj", colorPane.getText());
            c.updateFlag("show_placeholdere", optionCheckBox.isSelected() ? "true" : "false");
            // Reset so that a later save writes only after another change.
            mailChanged = false;
        }
    }

    /**
     * All five cash VAT controls toggle together, so the label, radio buttons and info text are
     * never shown partly.
     */
    public void setTVAIncasareVisible(boolean visible) {
        lblTvaIncasare.setVisible(visible);
        panelTvaIncasare.setVisible(visible);
        cashVatYes.setVisible(visible);
        cashVatNo.setVisible(visible);
        lblTvaIncasareInfo.setVisible(visible);
    }

    private void showMissingRequiredFields() {
        String caracter = ", ";

        // Each missing field after the first is prefixed with ", ". The labels' current text is
        // used as the field name.
        String campuri = (companyNameField.getText().trim().equals("") ?
                captionLabel24.getText() : "") +
                (cifField.getText().trim().equals("") ?
                        (caracter + captionLabel34.getText()) : "") +
                (addressArea.getText().trim().equals("") ?
                        (caracter + captionLabel56.getText()) : "") +
                (cityField.getText().trim().equals("") ?
                        (caracter + lblCodFiscal.getText()) : "") +
                (countyField.getText().trim().equals("") ?
                        (caracter + lblTelefon.getText()) : "") +
                (capitalField.getText().trim().equals("") ?
                        (caracter + captionLabel27.getText()) : "") +
                (!tvaPayerRadio.isSelected() && !nonTvaPayerRadio.isSelected() ?
                        (caracter + lblCapitalSocial.getText()) : "");

        // A leading comma appears when the company name is filled but a later field is missing.
        // The comma is dropped and a line break is put in front, so ", X, Y" becomes "<br> X, Y".
        // When nothing is missing, the message is shown without a list.
        if (!campuri.isEmpty()) {
            campuri = campuri.substring(0, 1).equals(",") ?
                    "<br>" + campuri.substring(1) :
                    "<br>" + campuri;
        }

        Messages.showMessage(this, "<html><br>" +
                "Pentru a continua trebuie sa completati campurile obligatorii marcate cu " +
                "<span style=\"font-family:Tahoma; font-size:12; color:D52202; font-weight:bold;\"><b>*</b></span>:" +
                campuri + "<br>" +
                "</html>", "Atentie!");
    }
    private void showSerieError() {
        String caracter;

        String seria = seriesNameField.getText().trim();
        String numar = firstNumberField.getText().trim();

        // " si " joins the two names only when both are empty; with a single empty field no joiner
        // is needed. Both empty gives " Denumirea seriei si " followed by the text of
        // captionLabel18.
        if (seria.isEmpty() && numar.isEmpty()) {
            caracter = " si ";
        } else {
            caracter = "";
        }

        String campuri = (seria.equals("") ?
                " Denumirea seriei" : " ") +
                (numar.equals("") ?
                        (caracter + captionLabel18.getText()) : "");

        Messages.showMessage(this, "<html><br>" +
                        "Pentru a continua trebuie sa completati " + campuri + "<br>" +
                        "</html>",
                "Eroare adaugare serie!");
    }

}
