package norsatro.frames;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.SocketException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import norsatro.Common;
import norsatro.Firma;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.utils.Ajutor;
import norsatro.xmlrpc.Server;

public class JDialogConfigurare extends javax.swing.JDialog implements Observer {
    // when set, the warning about switching to VAT payer is not shown
    private boolean companyTypeValidated = false;
    String titleText = "";
    String subtitleText = "";
    String currencyInput = "";
    private File logoFile;
    private File backgroundFile;
    private File stampFile;
    Dimension buttonSize = new Dimension(100, 70);
    private JFileChooser imageFileChooser = new JFileChooser();
    public static final String JPEG = "jpeg";
    public static final String JPG = "jpg";
    public static final String GIF = "gif";
    public static final String TIFF = "tiff";
    public static final String TIF = "tif";
    public static final String PNG = "png";
    protected static String premiumExpiredMessage = "<div style=\"font-family:Tahoma;font-size:14;color:red\" align=\"center\">Contul dumneavoastra premium a expirat.</div>";
    // the reminder to press 'Adauga' is shown only once
    boolean remindAddAccount = true;
    /**
     * These timestamps are static, so they are shared by every instance and outlive dispose. Each
     * stays 0 until its step is reached.
     */
    public static long startTime = 0L;
    public static long companyStepTime = 0L;
    public static long secondStepTime = 0L;
    public static long accountsStepTime = 0L;
    public static long fourthStepTime = 0L;
    public static long finishTime = 0L;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;
    public static final int PAGE_5 = 5;
    public static final int PAGE_6 = 6;
    public static final int PAGE_7 = 7;
    public static final int PAGE_11 = 11;
    public static final int PAGE_8 = 8;
    public static final int PAGE_9 = 9;
    public static final int PAGE_10 = 10;
    public static final int PAGE_12 = 12;
    public static final int PAGE_13 = 13;
    public static final int PAGE_14 = 14;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    static final String TIP_COMPANY_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc </div></hmtl>";
    static final String TIP_CIF = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> <b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b> </div></hmtl>";
    static final String TIP_REG_COM = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numarul de Inregistrare la Registrul Comertului (J). <br/> Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004</div></hmtl>";
    static final String TIP_CITY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Orasul unde este inregistrata firma </div></hmtl>";
    static final String TIP_COUNTY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Judetul unde este inregistrata firma </div></hmtl>";
    static final String TIP_ADDRESS = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa unde este inregistrata firma. Fara oras si judet.</div></hmtl>";
    static final String TIP_CAPITAL = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Capitalul social este obligatoriu pe factura, dar nu si in cazul PFA-urilor.</div></hmtl>";
    static final String TIP_PHONE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Telefonul firmei </div></hmtl>";
    static final String TIP_FAX = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Faxul firmei</div></hmtl>";
    static final String TIP_EMAIL = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Emailul firmei</div></hmtl>";
    boolean showMailSavedPanel = false;

    public class LimbiTableModel extends SBAbstractTableModel {
        public LimbiTableModel() {
            initModel();
            columnNames = new String[] {
                "Nr. crt.", 
                "Cod limba",
                "Denumire",
                ""
            };
            columnWidths = new int[] {
                100, 
                100, 
                100,
                60
            };
        }

        /**
         * Only the last column, the one with empty header, is editable. Its width is 60, against
         * 100 for the others.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if(columnIndex >= 3) {
                return true;
            }else{
                return false;
            }
        }//fin isCellEditable

        public ArrayList<Object []> getData() {
            ArrayList<Object []> data = new ArrayList<Object []> ();
            String query;
            ResultSet rs;

            try {
                // Every language row is read. RO is dropped in the loop below, so the table lists
                // only the added languages.
                query = "select * from limbi ";

                rs = DBAccess.selectRows(query);
                while(rs.next()) {
                    // Column 0 holds 0 for every row, and the last column holds an empty string.
                    Object row[] = new Object[]{0, rs.getString("cod_limba"),
                            rs.getString("denumire"), ""};
                    if(row[1].equals("RO")) continue; //romana nu apare in lista
                    data.add(row);
                }
                rs.close();

            } catch(SQLException sqlexc) {
                // On an SQL error the rows read so far are still returned, and the result set is
                // left open.
                sqlexc.printStackTrace();
            }
            return data;            
        }//fin getData()
    }// fin clasa LimbiTableModel

    private JButton addAccountButton;
    private JButton serverToggleButton;
    private JButton clearBackgroundImageButton;
    private JButton clearLogoImageButton;
    private JButton clearStampImageButton;
    private JCheckBox optionCheckBox;
    private JCheckBox emailCheckBox;
    private JCheckBox usePasswordCheckBox;
    private JLabel backgroundLabel;
    private JLabel serverStatusLabel;
    private JLabel logoLabel;
    private JLabel stampLabel;
    private JPanel mailSavedPanel;
    private JRadioButton tvaPayerRadio;
    private JRadioButton customValueRadio;
    private JTextField considerAddressField;
    private JTextField ibanField;
    private JTextField cifField;
    private JTextField bankNameField;
    private JTextField swiftField;
    private JTextField customValueField;
    private JTabbedPane tabbedPane;
    private JTable accountsTable;
    private JTable languagesTable;
    private JTable vatTable;

    private void clearBackgroundImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearBackgroundImageButtonActionPerformed
        // subtitleText holds the background image name, and here it is cleared together with the
        // file, the icon and the button.
        subtitleText = "";      
        backgroundFile = null;
        backgroundLabel.setIcon(null);
        clearBackgroundImageButton.setVisible(false);
        
    }//GEN-LAST:event_clearBackgroundImageButtonActionPerformed

    private void clearLogoImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearLogoImageButtonActionPerformed
        // titleText holds the logo image name, and here it is cleared together with the file, the
        // icon and the button.
        titleText = "";      
        logoFile = null;
        logoLabel.setIcon(null);
        clearLogoImageButton.setVisible(false);
    }//GEN-LAST:event_clearLogoImageButtonActionPerformed

    private void fieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_fieldKeyPressed
        // Enter is swallowed
        switch(evt.getKeyCode()) {
            case 10:
                evt.consume();
                break;
            default:
                break;
        }
    }//GEN-LAST:event_fieldKeyPressed

    // datele firmei transformate intr-o secventa de caractere hexa
    public static String encodeCompanyInfo() {
            // Each char becomes its hex code with no padding or separator. For example 'A' gives
            // "41" and the field separator "#|" gives "237c". A char above 0xFF, such as 'ă'
            // (0x103), gives three digits, so the output is not always twice the input length. A
            // null telefon or email enters the text as the four letters "null".
            String date = 
                Common.getDenumireFirma() + "#|" + Common.getCif() + "#|" + 
                (String) Common.getDateFirma(Common.getLastConfiguratieId()).get("telefon") + "#|" + (String) Common.getDateFirma(Common.getLastConfiguratieId()).get("email") + "#|" +  Common.getVersiune();

    String s = "";
        for(int i = 0; i < date.length(); i++) {
           int x = date.charAt(i);
           s += Integer.toHexString(x);
        }
        return s;
    } 

    public static void doNothing() {

    }

    private void invoiceDataHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_invoiceDataHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_aleg_datele_care_apar_pe_facturi.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }//GEN-LAST:event_invoiceDataHelpButtonActionPerformed

    private void languageHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_languageHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_adaug_o_limba.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }//GEN-LAST:event_languageHelpButtonActionPerformed

    private void vatHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vatHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_adaug_o_cota_TVA.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        
    }//GEN-LAST:event_vatHelpButtonActionPerformed

    private void ibanHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ibanHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_adaug_conturi_IBAN.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }        
    }//GEN-LAST:event_ibanHelpButtonActionPerformed

    private void seriesHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_seriesHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_definesc_o_serie.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }//GEN-LAST:event_seriesHelpButtonActionPerformed

    private void usePasswordCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_usePasswordCheckBoxItemStateChanged
        // Deferred so the confirmation dialog opens only after the checkbox has finished its own
        // state change. Calling setSelected(true) from here fires this listener again, but that
        // call returns at once because the box is then selected.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if(usePasswordCheckBox.isSelected()) {
                    return;
                }
                // Only a user with an empty stored password is asked for confirmation. If the user
                // refuses, the box is checked again. A user with a password can untick it with no
                // prompt.
                if("".equals(Common.getLoggedUser().getParola())) {
                    if(confirmPasswordRemoval()) {
                        return;
                    }
                    usePasswordCheckBox.setSelected(true);
                }
            }
        });
    }//GEN-LAST:event_usePasswordCheckBoxItemStateChanged

    private void tabbedPaneStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabbedPaneStateChanged
    }//GEN-LAST:event_tabbedPaneStateChanged

    private void initialCloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_initialCloseButtonActionPerformed
        dispose();
        if(Firma.getFirmeList().size() == 0) {
            // Runs only when no company exists after this dialog closes. It passes a null event,
            // so that windowOpened handler must not read its argument.
            Common.getMainFrame().getMainWindowListener().windowOpened(null);
        }
    }//GEN-LAST:event_initialCloseButtonActionPerformed

    private void currenciesNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_currenciesNextButtonActionPerformed
        // Advances right after saveCurrencies, without checking its result.
        saveCurrencies();
        selectNextTab();
    }//GEN-LAST:event_currenciesNextButtonActionPerformed

    private void currenciesBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_currenciesBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_currenciesBackButtonActionPerformed

    private void optionsBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optionsBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_optionsBackButtonActionPerformed

    private void optionsNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optionsNextButtonActionPerformed
        // Stays on the current page unless the options were saved.
        if(saveOptions()) {
            selectNextTab();
        }
    }//GEN-LAST:event_optionsNextButtonActionPerformed

    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        selectNextTab();
    }//GEN-LAST:event_nextButtonActionPerformed

    private void infoPageBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_infoPageBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_infoPageBackButtonActionPerformed

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        selectNextTab();
        
        // Set after the tab change, on every click.
        fourthStepTime = System.currentTimeMillis();
        
    }//GEN-LAST:event_refreshButtonActionPerformed

    private void fourthStepBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fourthStepBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_fourthStepBackButtonActionPerformed

    private void accountsNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accountsNextButtonActionPerformed
        // campurile contului completate dar neadaugate: utilizatorul este atentionat o singura data
        if(remindAddAccount && (!"".equals(ibanField.getText()) || !"".equals(bankNameField.getText()) || !"".equals(swiftField.getText()))) {
            Messages.showWarning(this, "Nu uitati sa apasati pe butonul 'Adauga' dupa completarea campurilor!", "Atentie");
            addAccountButton.requestFocus();
            remindAddAccount = false;
            return;
        }
        selectNextTab();
        // Set only when the page is actually left.
        accountsStepTime = System.currentTimeMillis();
    }//GEN-LAST:event_accountsNextButtonActionPerformed

    private void accountsBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accountsBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_accountsBackButtonActionPerformed

    private void secondStepBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_secondStepBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_secondStepBackButtonActionPerformed

    private void secondStepNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_secondStepNextButtonActionPerformed
        selectNextTab();
        secondStepTime = System.currentTimeMillis();
    }//GEN-LAST:event_secondStepNextButtonActionPerformed

    private void companyNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_companyNextButtonActionPerformed
        if(saveCompanyData()) {
            selectNextTab();
        }
        // Set even when saveCompanyData fails, so this holds the time of the last click, not of a
        // successful save.
        companyStepTime = System.currentTimeMillis();
    }//GEN-LAST:event_companyNextButtonActionPerformed

    private void tvaPayerRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tvaPayerRadioActionPerformed
        String cif = cifField.getText();
        if(tvaPayerRadio.isSelected()) {
            // platitorii de TVA au CIF-ul prefixat cu RO
            if(!cif.startsWith("RO")) {
                // Every 'R' in the text is removed, not only a leading one, and then "RO" is
                // prepended. For example "R123" becomes "RO123" and "123" becomes "RO123". Turning
                // the radio off never strips the prefix again.
                cif = cif.replace("R", "");
                cif = "RO" + cif;
                cifField.setText(cif);
            }
            // The warning dialog is modal and appears on every selection of the VAT payer radio
            // until companyTypeValidated is true.
            if(!companyTypeValidated) {
                new JDialogLink(this, true,
                        "<div style=\"font-family:Verdana;font-size:11;\">Trecerea la statutul de platitor TVA afecteaza in program:<br><br> - preturile produselor<br> - editarea documentelor emise anterior schimbarii<br> - documentele recurente<br><br>Va rugam sa revizuiti aceste parti. In cazul in care aveti nelamuriri, ne puteti contacta la 000.000.00.00 sau <a href='contact@vendor.example'>contact@vendor.example</a>. ",
                        new ImageIcon("./images/dialogs/icon_exclamare.png"), "mailto:contact@vendor.example")
                        .setVisible(true);
            }
        }
        // Runs on both paths, so the VAT-on-collection controls follow the radio whether it was
        // turned on or off.
        setTVAIncasareVisible(tvaPayerRadio.isSelected());
    }//GEN-LAST:event_tvaPayerRadioActionPerformed

    private void closeCurrenciesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeCurrenciesButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeCurrenciesButtonActionPerformed

    private void updateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateButtonActionPerformed
        saveCurrencies();
    }//GEN-LAST:event_updateButtonActionPerformed

    private void saveOptionsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveOptionsButtonActionPerformed
        saveOptions();
    }//GEN-LAST:event_saveOptionsButtonActionPerformed

    private void closeOptionsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeOptionsButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeOptionsButtonActionPerformed

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        dispose();        
    }//GEN-LAST:event_closeButtonActionPerformed

    private void addLanguageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addLanguageButtonActionPerformed
        // The table and the shared settings are refreshed only after a successful insert.
        if(!addLanguage()) {
            return;
        }
        Messages.showInfo(this,
                "Limba a fost adaugata cu succes! Apasand pe butonul 'modifica' veti putea introduce si traducerile necesare.",
                "Adaugare limba");
        LimbiTableModel ltm = (LimbiTableModel) languagesTable.getModel();
        refreshTable((SBJTable) languagesTable, ltm);
        Common.refreshSettings();
    }//GEN-LAST:event_addLanguageButtonActionPerformed

    private void closeLanguagesDialogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeLanguagesDialogButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeLanguagesDialogButtonActionPerformed

    private void addVatButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addVatButtonActionPerformed
        // The table and the shared settings are refreshed only after a successful insert.
        if(!addVatRate()) {
            return;
        }
        Messages.showInfo(this, "Cota TVA a fost adaugata cu succes!", "Adaugare cota TVA");
        TVATableModel ttm = (TVATableModel) vatTable.getModel();
        refreshTable((SBJTable) vatTable, ttm);
        Common.refreshSettings();
    }//GEN-LAST:event_addVatButtonActionPerformed

    private void closeVatDialogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeVatDialogButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeVatDialogButtonActionPerformed

    private void addAccountButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addAccountButtonActionPerformed
        // The table, the IBAN warning and the shared settings are refreshed only after a
        // successful insert.
        if(!addAccount()) {
            return;
        }
        Messages.showInfo(this, "Contul a fost adaugat cu succes!", "Adaugare cont");
        ConturiTableModel ctm = (ConturiTableModel) accountsTable.getModel();
        refreshTable((SBJTable) accountsTable, ctm);
        updateIbanWarning();
        Common.refreshSettings();
    }//GEN-LAST:event_addAccountButtonActionPerformed

    private void closeAccountsDialogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeAccountsDialogButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeAccountsDialogButtonActionPerformed

    private void resizeTabbedPane(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_resizeTabbedPane
        // Sizes the whole pane to the preferred size of the visible tab. getSelectedComponent
        // returns null when the pane has no tabs.
        tabbedPane.setPreferredSize(tabbedPane.getSelectedComponent().getPreferredSize());
    }//GEN-LAST:event_resizeTabbedPane

    private void chooseBackgroundImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseBackgroundImageButtonActionPerformed
        // 0 is JFileChooser.APPROVE_OPTION. Cancel or close leaves the current image and file
        // unchanged.
        if(imageFileChooser.showDialog(this, "Alege") == 0) {
            backgroundFile = imageFileChooser.getSelectedFile();
            BufferedImage fundalbi = loadScaledImage(backgroundLabel, backgroundFile);
            // loadScaledImage returns null for a file it cannot read as an image. The file, the
            // stored name and the clear button are then reset together, so they never point at a
            // rejected file.
            if(fundalbi != null) {
                subtitleText = imageFileName(imageFileChooser.getSelectedFile().getName());
                clearBackgroundImageButton.setVisible(true);
            }else{
                backgroundFile = null;
                subtitleText = "";
                clearBackgroundImageButton.setVisible(false);
                Messages.showError(this,
                        "Fisierul '" + imageFileChooser.getSelectedFile().getName()
                        + "' nu este in format curespunzator. Programul accepta doar formatele JPG, PNG, GIF si BMP.",
                        "Eroare!");
            }
        }
    }//GEN-LAST:event_chooseBackgroundImageButtonActionPerformed

    private void chooseLogoImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseLogoImageButtonActionPerformed
        if(imageFileChooser.showDialog(this, "Alege") == 0) {
            logoFile = imageFileChooser.getSelectedFile();
            BufferedImage siglabi = loadScaledImage(logoLabel, logoFile);
            if(siglabi != null) {
                titleText = imageFileName(imageFileChooser.getSelectedFile().getName());
                clearLogoImageButton.setVisible(true);
            }else{
                logoFile = null;
                titleText = "";
                clearLogoImageButton.setVisible(false);
                Messages.showError(this,
                        "Fisierul '" + imageFileChooser.getSelectedFile().getName()
                        + "' nu este in format curespunzator. Programul accepta doar formatele JPG, PNG, GIF si BMP.",
                        "Eroare!");
            }
        }
    }//GEN-LAST:event_chooseLogoImageButtonActionPerformed

    private void closeImagesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeImagesButtonActionPerformed
        dispose();
        // Only a request to the JVM, which may ignore it.
        System.gc();
    }//GEN-LAST:event_closeImagesButtonActionPerformed

    private void saveCompanyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveCompanyButtonActionPerformed
        saveCompanyData();
    }//GEN-LAST:event_saveCompanyButtonActionPerformed

    private void chooseStampImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseStampImageButtonActionPerformed
        if(imageFileChooser.showDialog(this, "Alege") == 0) {
            stampFile = imageFileChooser.getSelectedFile();
            BufferedImage stampbi = loadScaledImage(stampLabel, stampFile);
            if(stampbi != null) {
                // The stamp image name is kept in currencyInput.
                currencyInput = imageFileName(imageFileChooser.getSelectedFile().getName());
                clearStampImageButton.setVisible(true);
            }else{
                stampFile = null;
                currencyInput = "";
                clearStampImageButton.setVisible(false);
                Messages.showError(this,
                        "Fisierul '" + imageFileChooser.getSelectedFile().getName()
                        + "' nu este in format curespunzator. Programul accepta doar formatele JPG, PNG, GIF si BMP.",
                        "Eroaret!");
            }
        }
    }//GEN-LAST:event_chooseStampImageButtonActionPerformed

    private void clearStampImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearStampImageButtonActionPerformed
        currencyInput = "";
        stampLabel.setIcon(null);
        clearStampImageButton.setVisible(false);
    }//GEN-LAST:event_clearStampImageButtonActionPerformed

    private void customValueRadioItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customValueRadioItemStateChanged
        // The custom value can be typed only while its radio is selected, and selecting it moves
        // focus into the field.
        customValueField.setEnabled(customValueRadio.isSelected());
        if(customValueRadio.isSelected()) {
            customValueField.requestFocusInWindow();
        }
    }//GEN-LAST:event_customValueRadioItemStateChanged

    private void finalBackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_finalBackButtonActionPerformed
        selectPreviousTab();
    }//GEN-LAST:event_finalBackButtonActionPerformed

    private void finishButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_finishButtonActionPerformed
        if(completeSetup()) {
            Messages.showInfo(this,
                    "Felicitari! Ati completat cu succes configurarea initiala. \nAcum puteti incepe sa emiteti documente!",
                    "Felicitari!");
            dispose();
        }
        // Set whether or not completeSetup succeeded.
        finishTime = System.currentTimeMillis();
    }//GEN-LAST:event_finishButtonActionPerformed

    private void controlPanelHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_controlPanelHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Configurari_generale.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        
    }//GEN-LAST:event_controlPanelHelpButtonActionPerformed

    private void saveSetupButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveSetupButtonActionPerformed
        completeSetup();
    }//GEN-LAST:event_saveSetupButtonActionPerformed

    private void closeSetupButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeSetupButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeSetupButtonActionPerformed

    private void saveServerSettingsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveServerSettingsButtonActionPerformed
        saveServerSettings();
    }//GEN-LAST:event_saveServerSettingsButtonActionPerformed

    private void closeServerDialogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeServerDialogButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeServerDialogButtonActionPerformed

    private void serverToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serverToggleButtonActionPerformed
        // The label text is the only record of server state here, so this string must match the
        // texts set below exactly.
        if(serverStatusLabel.getText().equals("Server oprit")) {
            try {
                Server.start();
            } catch(SocketException be) {
                Messages.showError(this,
                        "Este posibil ca portul " + Common.settings.getProperty("port")
                        + " sa fie deja folosit! \nReincercati sa porniti serverul, schimbati portul sau inchideti programul care foloseste portul respectiv.",
                        "Eroare");
                return;
            } catch(Exception ex) {
                new JDialogError(this, ex).setVisible(true);
                return;
            }
            serverStatusLabel.setText("Server pornit");
            serverToggleButton.setText("Opreste server");
            serverToggleButton.setIcon(Common.loadIcon("stop.png"));
        }else{
            try {
                // If stopping fails, the label still says the server is running.
                Server.stop();
            } catch(Exception ex) {
                new JDialogError(this, ex).setVisible(true);
                return;
            }
            serverStatusLabel.setText("Server oprit");
            serverToggleButton.setText("Porneste server");
            serverToggleButton.setIcon(Common.loadIcon("start.png"));
        }
    }//GEN-LAST:event_serverToggleButtonActionPerformed

    private void emailCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_emailCheckBoxItemStateChanged
        // The address field is editable only while e-mail sending is checked.
        considerAddressField.setEnabled(emailCheckBox.isSelected());
    }//GEN-LAST:event_emailCheckBoxItemStateChanged

    private void emailHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emailHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_trimit_documente_prin_e-mail_direct_din_program.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }        
    }//GEN-LAST:event_emailHelpButtonActionPerformed

    private void saveMailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveMailButtonActionPerformed
        boolean mailOk = saveMailSettings();
        // The saved-confirmation panel appears only when showMailSavedPanel is set. Settings are
        // refreshed even when saving failed.
        if(mailOk && showMailSavedPanel) {
            mailSavedPanel.setVisible(true);
        }
        Common.refreshSettings();
    }//GEN-LAST:event_saveMailButtonActionPerformed

    private void saveAndCloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveAndCloseButtonActionPerformed
        // Closes even if applying the settings did not succeed.
        applySettings();
        dispose();
    }//GEN-LAST:event_saveAndCloseButtonActionPerformed

    private void invoiceDataHelpButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_invoiceDataHelpButtonMouseEntered
        JComponent c = (JComponent) evt.getSource();
        // "postTip" is the action that ToolTipManager registers on components that have a tooltip.
        // Running it shows the tip at once instead of after the initial delay. Components without
        // a tooltip have no such action, hence the null check.
        Action toolTipPostAction = c.getActionMap().get("postTip");
        if(toolTipPostAction != null) {
            ActionEvent postTip = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "");
            toolTipPostAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_invoiceDataHelpButtonMouseEntered

    private void languageHelpButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_languageHelpButtonMouseEntered
        JComponent c = (JComponent) evt.getSource();
        Action toolTipPostAction = c.getActionMap().get("postTip");
        if(toolTipPostAction != null) {
            ActionEvent postTip = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "");
            toolTipPostAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_languageHelpButtonMouseEntered

    private void vatHelpButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_vatHelpButtonMouseEntered
        JComponent c = (JComponent) evt.getSource();
        Action toolTipPostAction = c.getActionMap().get("postTip");
        if(toolTipPostAction != null) {
            ActionEvent postTip = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "");
            toolTipPostAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_vatHelpButtonMouseEntered

    private void ibanHelpButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ibanHelpButtonMouseEntered
        JComponent c = (JComponent) evt.getSource();
        Action toolTipPostAction = c.getActionMap().get("postTip");
        if(toolTipPostAction != null) {
            ActionEvent postTip = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "");
            toolTipPostAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_ibanHelpButtonMouseEntered

    private void seriesHelpButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_seriesHelpButtonMouseEntered
        JComponent c = (JComponent) evt.getSource();
        Action toolTipPostAction = c.getActionMap().get("postTip");
        if(toolTipPostAction != null) {
            ActionEvent postTip = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "");
            toolTipPostAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_seriesHelpButtonMouseEntered

    private void preferencesSaveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_preferencesSaveButtonActionPerformed
        savePreferences();
    }//GEN-LAST:event_preferencesSaveButtonActionPerformed

    private void closePreferencesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closePreferencesButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closePreferencesButtonActionPerformed
}//fin clasa JDialogConfigurare
