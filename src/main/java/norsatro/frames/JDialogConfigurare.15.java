package norsatro.frames;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreGeneralPreferences;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.multi.CoreCurrencies;
import norsatro.db.DBAccess;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Iban;
import norsatro.db.beans.Moneda;
import norsatro.swingutils.SBJCheckBox;
import norsatro.utils.SBExceptionManager;

/**
 * Settings dialog for bank accounts, VAT rates, currencies and document flags. Each save goes
 * either through OnlineOperations or to the local database, depending on onlineMode and
 * companyTypeValidated.
 */
public class JDialogConfigurare extends javax.swing.JDialog implements Observer {

    private boolean companyTypeValidated = false;
    String currencyInput = "";

    Dimension buttonSize = new Dimension(100,70);

    public static final String JPEG_EXT = "jpeg", FORMAT_GIF = "gif", FORMAT_TIF = "tif", FORMAT_PNG = "png";
    protected static String premiumExpiredMessage = "<div style=\"font-family:Tahoma;font-size:14;color:red\" align=\"center\">Contul dumneavoastra premium a expirat.</div>";

    private ArrayList<JCheckBox> checkBoxes;

    boolean enabled = true;

    public static long lastSaveTime = 0L;
    public static long lastSyncTime = 0L;
    public static long lastRefreshTime = 0L;
    public static long lastCheckTime = 0L;
    public static long lastUpdateTime = 0L;

    private static boolean onlineMode = false;

    private javax.swing.JCheckBox websiteCheck;
    private javax.swing.JCheckBox websiteCheckB;
    private javax.swing.JCheckBox clientCodeCheckA;
    private javax.swing.JCheckBox clientCodeCheckB;
    private javax.swing.JCheckBox showProductCodesCheck;
    private javax.swing.JCheckBox dateTimeCheckA;
    private javax.swing.JCheckBox dateTimeCheckB;
    
    private javax.swing.JCheckBox emailCheck;
    private javax.swing.JCheckBox emailCheckB;
    private javax.swing.JCheckBox faxCheck;
    private javax.swing.JCheckBox faxCheckB;
    private javax.swing.JCheckBox productCodeCheck;
    private javax.swing.JCheckBox backgroundCheck;
    private javax.swing.JCheckBox backgroundCheckB;
    private javax.swing.JCheckBox referenceCurrencyCheck;
    private javax.swing.JComboBox currencyCombo;
    private javax.swing.JCheckBox decimalsCheck;
    private javax.swing.JCheckBox logoCheck;
    private javax.swing.JCheckBox logoCheckB;
    private javax.swing.JCheckBox stampCheck;
    private javax.swing.JCheckBox stampCheckB;
    private javax.swing.JCheckBox phoneCheck;
    private javax.swing.JCheckBox phoneCheckB;
    private javax.swing.JCheckBox loginCheck;
    private javax.swing.JPanel documentDataPanel;
    private javax.swing.JPanel adminTab;
    private javax.swing.JPanel sidePanel;
    private javax.swing.JPanel currencyPanel;
    private javax.swing.JRadioButton otherTermRadioA;
    private javax.swing.JRadioButton otherTermRadioB;
    private javax.swing.JRadioButton paymentTermRadioA;
    private javax.swing.JRadioButton customValueRadio;
    private javax.swing.JTextArea additionalDataArea;
    private javax.swing.JTextField bankNameField;
    private javax.swing.JTextField vatNameField;
    private javax.swing.JTextField ibanField;
    private javax.swing.JTextField vatPercentField;
    private javax.swing.JTextField swiftField;
    private javax.swing.JTextField paymentTermFieldA;
    private javax.swing.JTextField customValueField ;
    private javax.swing.JTabbedPane tabbedPane;

    private javax.swing.JTable accountsTable;

    


    /**
     * Validates one bank account and stores it remotely or locally, then clears the inputs.
     * Returns false on a validation failure, on a declined warning or on a storage error.
     */
    public boolean addBankAccount() {
        String iban = this.ibanField.getText();
        if (iban.equals("")) {
            Messages.showError(this, "Va rugam sa introduceti IBAN-ul!",
                    "Eroare adaugare cont");
            return false;
        }
        // Spaces are stripped after the emptiness check and before validation, so the IBAN is
        // checked and stored in compact form.
        iban = iban.replace(" ", "");
        if (!Common.isValidIban(iban)) {
            // An IBAN that fails the check can still be saved if the user confirms. Any answer
            // other than the first option cancels.
            if (Messages.askConfirmation(
                    this,
                    "IBAN-ul introdus nu pare a fi valid.\nDoriti sa continuati adaugarea?",
                    "Atentie!") != 0) {
                return false;
            }
        }

        if (bankNameField.getText().trim().equals("")) {
            Messages.showError(this, "Va rugam sa introduceti banca!",
                    "Eroare adaugare cont");
            return false;
        }
        String simbol = "";
        if (currencyCombo.getItemAt(currencyCombo.getSelectedIndex()).toString().equals("Altele")) {
            simbol = "Altele";
        } else {
            simbol = ((Moneda) currencyCombo.getItemAt(currencyCombo.getSelectedIndex())).getSimbol();
        }
        
        if (simbol.isEmpty()) {
            Messages.showError(this, "Va rugam sa selectati moneda!",
                    "Eroare adaugare cont");
            return false;
        }
        // "Altele" passes the empty check above and is then stored as a null currency.
        if (simbol.equals("Altele")) {
            simbol = null;
        }
        // Once four or more accounts are already checked as used, the new one is stored as not
        // used ('n').
        char folosit = (((ConturiTableModel) accountsTable.getModel()).getCountChecked() >= 4) ? 'n' : 'y';
        try {
            // Online mode pushes to the server unless companyTypeValidated is set. The same
            // condition chooses between remote and local storage in every save here.
            if (onlineMode && !companyTypeValidated) {
                Iban ib = new Iban(bankNameField.getText(),iban,
                        swiftField.getText(),folosit,'n', simbol);
                CoreBankaccount bankAccount = EntityFromObject.convertBankAccount(ib,"server",DBAccess.getFirmakey(),true);
                OnlineOperations.pushEntity(bankAccount,PathToEntities.bankAccountPath);
            } else {
                String query = "insert into ibans(banca,iban,swift, moneda,folosit) "
                        + "values (?,?,?,?,?)";
                DBAccess.selectUidWithParams(query, new Object[] { bankNameField.getText(),
                iban,
                swiftField.getText(),
                simbol,
                folosit });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this, e.getMessage(), "Eroare");
            }
            return false;
        }
        bankNameField.setText("");
        ibanField.setText("");
        swiftField.setText("");
        
        // After a successful add the currency selection goes back to RON.
        for (int i = 0; i < currencyCombo.getItemCount() ; i++) {
            if (((Moneda) currencyCombo.getItemAt(i)).getSimbol().equals("RON")) {
                currencyCombo.setSelectedItem((Moneda) currencyCombo.getItemAt(i));
                break;
            }
        }
        
        return true;
    }

    /**
     * Ids up to 6 are refused as rates the user did not enter. The checks run in this order:
     * built-in, current default, already used on documents. Only after all three pass is the rate
     * removed.
     */
    public void deleteVatRate(int tva_id) {
        if (tva_id <= 6) {
            Messages.showError(this, "Puteti sterge doar cotele introduse de dvs!",
                    "Stergere cota TVA");
            return;
        } else if (isTVAImplicit(tva_id)) {
            Messages.showError(
                    this,
                    "Nu puteti sterge cota implicita! Alegeti inainte alta cota implicita.",
                    "Stergere cota TVA");
            return;
        } else if (!isTVADeletable(tva_id)) {
            Messages.showError(this,
                    "Nu puteti sterge aceasta cota fiindca au fost deja emise documente pe baza ei!",
                    "Stergere cota TVA");
            return;
        }
        try {
            if (onlineMode && !companyTypeValidated) {
                OnlineOperations.sendTableRecord(tva_id,"cote_tva", PathToEntities.vatCodePath,new Object[] {});
            } else {
                // Locally the row is only marked deleted = 'y'. The default-rate updates below act
                // only on rows with deleted = 'n'.
                DBAccess.selectUidWithParams("update cote_tva set deleted=? where tva_id=?",new Object[] {"y",tva_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this, e.getMessage(), "Eroare stergere cota tva!");
            }
        }
    }

    /**
     * Accepts any decimal from 0 to 100 inclusive, e.g. "19", "9.5" or "0". Values like "100.01",
     * "-1" and "abc" are rejected with a message.
     */
    public boolean addVatRate() {
        if (vatPercentField.getText().trim().equals("")) {
            Messages.showError(this, "Va rugam sa introduceti procentul cotei!",
                    "Eroare adaugare cota TVA");
            return false;
        }
        BigDecimal pc;
        try {
            pc = new BigDecimal(vatPercentField.getText());
            if (pc.compareTo(BigDecimal.ZERO) < 0
                    || pc.compareTo(BigDecimal.valueOf(100)) > 0) {
                Messages.showError(this,
                        "Va rugam sa introduceti un procent intre 0 si 100!",
                        "Eroare adaugare cota TVA");
                return false;
            }
        } catch (NumberFormatException e) {
            Messages.showError(this, "Va rugam sa introduceti un procent valid!",
                    "Eroare adaugare cota TVA");
            return false;
        }
        try {
            if (onlineMode && !companyTypeValidated) {
                CotaTva cota = new CotaTva(-1, this.vatNameField.getText(), pc, 'n');
                CoreVatcode vatcode = EntityFromObject.convertVatCode(cota,"server",DBAccess.getFirmakey(),true);
                OnlineOperations.pushEntity(vatcode, PathToEntities.vatCodePath);
            } else {
                String query = "insert into cote_tva(denumire,procent) "
                        + "values (?,?)";
                DBAccess.selectUidWithParams(query,new Object[] { vatNameField.getText(),pc }
                );
            }
        } catch (Exception e) {
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this, e.getMessage(), "Eroare adaugare cota!");
            }
            e.printStackTrace();
            return false;
        }
        vatNameField.setText("");
        vatPercentField.setText("");
        return true;
    }

    /**
     * The first update clears the flag on every other live default row, and the second sets this
     * rate to the given value. Passing "n" therefore leaves no default at all. Both statements run
     * on the local table in either mode, and an SQL error is only printed.
     */
    public void setDefaultVatRate(int tva_id, String implicit) {
        try {
            // Bagam toate celelalte cote pe "nu", iar pe cea curenta sa se puna
            // pe valoarea lui implicit, care poate fi "y" si "n",
            // in functie de ce avem de facut.
            DBAccess.selectUidWithParams("update cote_tva set implicit = ? where tva_id!=? and deleted = ? and implicit = ?",
                    new Object[] { 'n', tva_id, 'n', 'y' });
            DBAccess.selectUidWithParams("update cote_tva set implicit = ? where tva_id=? and deleted = ?",
                    new Object[] { implicit, tva_id, 'n' });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is parsed only to reject non-integers. "3" is stored and returned. "a" returns ""
     * without writing. A blank value is returned as given without writing.
     */
    public String updateVatGroup(int tva_id, String grupaTva) {
        try {
            if (!"".equals(grupaTva.trim())) {
                Integer.parseInt(grupaTva);
                DBAccess.selectUidWithParams("update cote_tva set grupa_tva_casa = ? where tva_id=?",
                        new Object[] { grupaTva, tva_id });
            }
            return grupaTva;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            return "";
        }
    }

    /**
     * Returns false both when the rate is not the default and when the query fails.
     */
    public boolean isTVAImplicit(int tva_id) {
        try {
            ResultSet rs = DBAccess
                    .selectRows("select implicit from cote_tva where tva_id="
                            + tva_id + " and implicit ='y'");
            if (rs.next()) {
                rs.close();
                return true;
            } else {
                rs.close();
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one row panel per pair of currencies, so each loop pass consumes one or two result
     * rows. The second row is taken by the extra rs.next() inside the body. FIM and IEP are
     * excluded by the query.
     */
    public ArrayList<JCheckBox> loadCurrencyCheckBoxes() {
        ArrayList<JCheckBox> monedeList = new ArrayList<JCheckBox>();
        try {
            ResultSet rs = DBAccess
                    .selectRows("select * from monede where simbol <> 'FIM' and simbol <> 'IEP'");
            // two currencies per row
            while (rs.next()) {
                JPanel jpm = new JPanel();
                jpm.setPreferredSize(new Dimension(500, 30));
                jpm.setMaximumSize(new Dimension(500, 30));
                jpm.setLayout(new java.awt.GridLayout(1, 2, 1, 1));
                jpm.setOpaque(false);
                // RON is left out of the list. The panel created above for this pass is then
                // dropped without being added.
                if (rs.getString("simbol").equals("RON")) {
                    continue;
                }

                // The label format "denumire(simbol)" is what saveCurrencies parses back, e.g.
                // "Euro(EUR)" gives "EUR". Changing the label format breaks saving.
                SBJCheckBox jc1 = new SBJCheckBox(rs.getString("denumire")
                        + "(" + rs.getString("simbol") + ")", rs.getString(
                        "folosit").equals("y"));
                jc1.setName("chk" + rs.getString("simbol"));
                monedeList.add(jc1);
                jc1.setOpaque(false);
                jpm.add(jc1);

                // With an odd number of remaining rows, the last panel holds a single check box.
                if (!rs.isLast()) {
                    rs.next();
                    SBJCheckBox jc2 = new SBJCheckBox(rs.getString("denumire")
                            + "(" + rs.getString("simbol") + ")", rs.getString(
                            "folosit").equals("y"));
                    jc2.setName("chk" + rs.getString("simbol"));
                    monedeList.add(jc2);
                    jc2.setOpaque(false);
                    jpm.add(jc2);
                }

                currencyPanel.add(jpm);

            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return monedeList;
    }

    /**
     * Writes only check boxes whose state changed since they were loaded. Locally each change is
     * one update. Online, the changes are gathered and sent in one batch after the loop. A failure
     * on one currency shows an error and the loop goes on with the rest. The method returns true
     * in every case.
     */
    public boolean saveCurrencies() {
        ArrayList<CoreCurrency> currencyList = new ArrayList<>();
        for (JCheckBox aCheckBoxes : checkBoxes) {
            SBJCheckBox jc = (SBJCheckBox) aCheckBoxes;
            // Uses the last parentheses so that a name containing brackets still yields the
            // symbol.
            String simbol = jc.getText().substring(
                    jc.getText().lastIndexOf("(") + 1,
                    jc.getText().lastIndexOf(")"));
            String folosit = (jc.isSelected()) ? "y" : "n";
            if (jc.isChanged()) {
                try {
                    if (onlineMode && !companyTypeValidated) {
                        Moneda moneda = Moneda.findBySimbol(simbol);
                        moneda.setFolosit(folosit.charAt(0));
                        CoreCurrency currency = EntityFromObject.convertCurrency(moneda, "server", DBAccess.getFirmakey(),true);
                        currencyList.add(currency);
                    } else {
                        DBAccess.selectUidWithParams("update monede set folosit=? where simbol=?",new Object[] {folosit,simbol});
                    }
                } catch (Exception e) {
                    Messages.showError(this, e.getMessage(), "Atentie");
                }
            }
        }
        try {
            // The list only fills in online mode, so this skips the remote call when nothing
            // changed or when working locally.
            if (currencyList.size() > 0) {
                if (onlineMode && !companyTypeValidated) {
                    CoreCurrencies currencies = new CoreCurrencies();
                    currencies.setEntities(currencyList);
                    OnlineOperations.removeEntity(currencies, PathToEntities.currencyPath);
                }
            }
        } catch (Exception e) {
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this, e.getMessage(), "Atentie");
            }
        }

        // The confirmation is suppressed while companyTypeValidated is set.
        if (!companyTypeValidated)
            Messages.showInfo(this, "Datele au fost salvate!", "Salvare ");
        Common.startRefreshTimer();

        return true;

    }

    /**
     * Reads the newest row of flags. Saves insert new rows rather than updating, so the highest
     * flag_id holds the current setting. With no rows, the controls keep their state.
     */
    public void loadDocumentFlags() {
        try {
            ResultSet rs = DBAccess.selectRows("select * from flags order by flag_id desc limit 1");
            if (rs.next()) {
                phoneCheck.setSelected(rs.getString("f_telefon").equals("y"));
                faxCheck.setSelected(rs.getString("f_fax").equals("y"));
                emailCheck.setSelected(rs.getString("f_email").equals("y"));
                logoCheck.setSelected(rs.getString("f_logo").equals("y"));
                websiteCheck.setSelected(rs.getString("f_website").equals("y"));
                backgroundCheck.setSelected(rs.getString("f_background").equals("y"));
                stampCheck.setSelected(rs.getString("f_stamp").equals("y"));
                clientCodeCheckA.setSelected(rs.getString("f_cod_client").equals("y"));
                dateTimeCheckA.setSelected(rs.getString("f_data_ora").equals("y"));
                paymentTermRadioA.setSelected(rs.getString("f_termen_plata").equals("y"));
                // The two payment term radios are kept mutually exclusive. The day field is
                // editable only while the first one is selected.
                otherTermRadioA.setSelected(!paymentTermRadioA.isSelected());
                paymentTermFieldA.setText(rs.getString("termen_plata"));
                paymentTermFieldA.setEnabled(paymentTermRadioA.isSelected());
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the same flags row as loadDocumentFlags into the second set of controls. It also reads
     * three options from Config, where only the exact string "true" counts as selected.
     */
    public void loadGeneralPreferences() {
        try {
            ResultSet rs = DBAccess.selectRows("select * from flags order by flag_id desc limit 1");
            if (rs.next()) {
                phoneCheckB.setSelected(rs.getString("f_telefon").equals("y"));
                faxCheckB.setSelected(rs.getString("f_fax").equals("y"));
                emailCheckB.setSelected(rs.getString("f_email").equals("y"));
                logoCheckB.setSelected(rs.getString("f_logo").equals("y"));
                websiteCheckB.setSelected(rs.getString("f_website").equals("y"));
                backgroundCheckB.setSelected(rs.getString("f_background").equals("y"));
                stampCheckB.setSelected(rs.getString("f_stamp").equals("y"));
                clientCodeCheckB.setSelected(rs.getString("f_cod_client").equals("y"));
                dateTimeCheckB.setSelected(rs.getString("f_data_ora").equals("y"));
                customValueRadio.setSelected(rs.getString("f_termen_plata").equals("y"));
                otherTermRadioB.setSelected(!customValueRadio.isSelected());
                customValueField.setText(rs.getString("termen_plata"));
                customValueField.setEnabled(customValueRadio.isSelected());
            }
            rs.close();

            Config config = new Config(true);
            referenceCurrencyCheck.setSelected("true".equals(config.getFlagValue("use_moneda_referinta")));
            productCodeCheck.setSelected("true".equals(config.getFlagValue("cod_produs")));
            showProductCodesCheck.setSelected("true".equals(config.getFlagValue("afiseaza_cod_produse")));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payment term must parse as a non-negative int, e.g. "30" or "0". Input like "-5" or "30
     * zile" stops the save.
     */
    public boolean saveGeneralPreferences() {
        // Without the DATE_ADITIONALE facility, the additional data is saved as "n" with empty
        // text, whatever the text area holds.
        String fDateAditionale = (Versiuni.isAllowed(Facilitate.DATE_ADITIONALE)) ? (!additionalDataArea.getText().isEmpty() ? "y" : "n") : "n";
        String dateAditionale = (Versiuni.isAllowed(Facilitate.DATE_ADITIONALE)) ? additionalDataArea.getText() : "";

        try {
            int tp = Integer.parseInt(customValueField.getText());
            if (tp < 0)
                throw new NumberFormatException();
        } catch (NumberFormatException nfe) {
            Messages.showError(
                    this,
                    "Va rugam sa introduceti un numar valid mai mare sau egal cu 0 ca si termen plata!",
                    "Eroare salvare ");
            return false;
        }

        // The order must match the column list of the insert below and what convertDocumentFlags
        // expects. f_capital_social is always "y".
        Object [] dateAfisateValues = new Object[] { 
                (phoneCheckB.isSelected()) ? "y" : "n",            // Telefon
                (faxCheckB.isSelected()) ? "y" : "n",              // Fax
                (emailCheckB.isSelected()) ? "y" : "n",            // E-mail
                "y",                                               // Capital Social
                (logoCheckB.isSelected()) ? "y" : "n",             // Logo
                (websiteCheckB.isSelected()) ? "y" : "n",          // Website
                (backgroundCheckB.isSelected()) ? "y" : "n",       // background
                (stampCheckB.isSelected()) ? "y" : "n",            // Stampila
                (clientCodeCheckB.isSelected()) ? "y" : "n",       // Cod client
                (dateTimeCheckB.isSelected()) ? "y" : "n",         // Data Ora
                (customValueRadio.isSelected()) ? "y" : "n",       // Termen plata
                (customValueField.getText()),                      // Termen plata text
                fDateAditionale,                                   // f_date_aditionale
                dateAditionale                                     // date_aditionale text
            };
        
        // Config flags are set before storage. Locally they are written by saveAllFlags; online
        // they travel inside the same preferences entity.
        Config config = new Config(true);
        config.trySetFlag("use_moneda_referinta", referenceCurrencyCheck.isSelected() ? "true" : "false");
        config.trySetFlag("cod_produs", productCodeCheck.isSelected() ? "true" : "false");
        config.trySetFlag("afiseaza_cod_produse", showProductCodesCheck.isSelected() ? "true" : "false");

        
        try { 
            if (onlineMode && !companyTypeValidated) {
                CoreGeneralPreferences generalPreferences = new CoreGeneralPreferences();
                DocumentsDocumentflags flags = EntityFromObject.convertDocumentFlags(dateAfisateValues);
                generalPreferences.setFlags(flags);
                CoreCompanyconfigs configs = new CoreCompanyconfigs();
                ArrayList<CoreCompanyconfig> list = new ArrayList<>();
                list.add(new CoreCompanyconfig(-1,"use_moneda_referinta",referenceCurrencyCheck.isSelected() ? "true" : "false",null));
                list.add(new CoreCompanyconfig(-1,"cod_produs",productCodeCheck.isSelected() ? "true" : "false",null));
                list.add(new CoreCompanyconfig(-1,"afiseaza_cod_produse",showProductCodesCheck.isSelected() ? "true" : "false",null));
                configs.setEntities(list);
                generalPreferences.setConfigs(configs);
                OnlineOperations.pushEntity(generalPreferences, PathToEntities.generalPreferencesPath);
            } else {
                String query = "insert into flags(f_telefon,f_fax,f_email,f_capital_social,f_logo,f_website,f_background,f_stamp,f_cod_client,f_data_ora,f_termen_plata,termen_plata, f_date_aditionale, date_aditionale) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                DBAccess.selectUidWithParams(query, dateAfisateValues);
                config.saveAllFlags();
                Common.startRefreshTimer();
            }
            // Reached only after storage succeeded. Any exception ends in return false.
            if (!companyTypeValidated) {
                Messages.showInfo(this, "Preferintele generale au fost salvate!", "Salvare ");
            }
            return true;

        } catch (Exception e3) {
            if (!SBExceptionManager.handleConnectionException(e3)) {
                Messages.showError(this, e3.getMessage(), "Eroare");
            }
        }
        return false;
    }


    /**
     * Uses the same validation and value order as saveGeneralPreferences, but reads the first set
     * of controls. Online it sends only the flags entity.
     */
    public boolean saveDocumentFlags() {
        String unUserNoLogin = Versiuni.isAllowed(Facilitate.POSIBILITATEA_FOLOSIRII_DE_CATRE_MAI_MULTI_UTILIZATORI) ? (loginCheck.isSelected() ? "y" : "n")
                : "y";
        String precizie = Versiuni.isAllowed(Facilitate.PRECIZIE_VARIABILA) ? (decimalsCheck.isSelected() ? "y" : "n") : "n";
        String fDateAditionale = (Versiuni.isAllowed(Facilitate.DATE_ADITIONALE)) ? (!additionalDataArea.getText().isEmpty() ? "y" : "n") : "n";
        String dateAditionale = (Versiuni.isAllowed(Facilitate.DATE_ADITIONALE)) ? additionalDataArea.getText() : "";

        try {
            int tp = Integer.parseInt(paymentTermFieldA.getText());
            if (tp < 0)
                throw new NumberFormatException();
        } catch (NumberFormatException nfe) {
            Messages.showError(
                    this,
                    "Va rugam sa introduceti un numar valid mai mare sau egal cu 0 ca si termen plata!",
                    "Eroare salvare ");
            return false;
        }

        Object [] values = new Object[] { 
                (phoneCheck.isSelected()) ? "y" : "n",
                (faxCheck.isSelected()) ? "y" : "n",
                (emailCheck.isSelected()) ? "y" : "n",
                "y",
                (logoCheck.isSelected()) ? "y" : "n",
                (websiteCheck.isSelected()) ? "y" : "n",
                (backgroundCheck.isSelected()) ? "y" : "n",
                (stampCheck.isSelected()) ? "y" : "n",
                (clientCodeCheckA.isSelected()) ? "y" : "n",
                (dateTimeCheckA.isSelected()) ? "y" : "n",
                (paymentTermRadioA.isSelected()) ? "y" : "n",
                (paymentTermFieldA.getText()),
                fDateAditionale,
                dateAditionale
        };
        
        try {
            if (onlineMode && !companyTypeValidated) {
                DocumentsDocumentflags flags = EntityFromObject.convertDocumentFlags(values);
                OnlineOperations.pushEntity(flags, PathToEntities.documentFlagsPath);
            } else {
                String query = "insert into flags(f_telefon,f_fax,f_email,f_capital_social,f_logo,f_website,f_background,f_stamp,f_cod_client,f_data_ora,f_termen_plata,termen_plata, f_date_aditionale, date_aditionale) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                DBAccess.selectUidWithParams(query,values);
                Common.startRefreshTimer();
            }
            
        } catch (Exception e2) {
            if (!SBExceptionManager.handleConnectionException(e2)) {
                Messages.showError(this, e2.getMessage(), "Eroare");
            }
            return false;
        }

        // The info message appears only while the document data tab is showing.
        if (!companyTypeValidated) {
            if ((tabbedPane.getSelectedComponent() == documentDataPanel))
                Messages.showInfo(this, "Datele au fost salvate!", "Salvare ");
        }

        return true;

    }



    /**
     * Builds the same 14 values as saveDocumentFlags without storing them. Returns null after
     * showing an error when the payment term is not a non-negative int.
     */
    public Object[] getDateAfisate() {

        String fDateAditionale = (Versiuni
                .isAllowed(Facilitate.DATE_ADITIONALE)) ? (!additionalDataArea
                .getText().isEmpty() ? "y" : "n")
                : "n";
        String dateAditionale = (Versiuni
                .isAllowed(Facilitate.DATE_ADITIONALE)) ? additionalDataArea
                .getText() : "";

        try {
            int tp = Integer.parseInt(paymentTermFieldA.getText());
            if (tp < 0)
                throw new NumberFormatException();
        } catch (NumberFormatException nfe) {
            Messages.showError(
                    this,
                    "Va rugam sa introduceti un numar valid mai mare sau egal cu 0 ca si termen plata!",
                    "Eroare salvare ");
            return null;
        }

        Object[] values = new Object[]{
            (phoneCheck.isSelected()) ? "y" : "n",
            (faxCheck.isSelected()) ? "y" : "n",
            (emailCheck.isSelected()) ? "y" : "n",
            "y",
            (logoCheck.isSelected()) ? "y" : "n",
            (websiteCheck.isSelected()) ? "y" : "n",
            (backgroundCheck.isSelected()) ? "y" : "n",
            (stampCheck.isSelected()) ? "y" : "n",
            (clientCodeCheckA.isSelected()) ? "y" : "n",
            (dateTimeCheckA.isSelected()) ? "y" : "n",
            (paymentTermRadioA.isSelected()) ? "y" : "n",
            (paymentTermFieldA.getText()),
            fDateAditionale,
            dateAditionale
        };

        return values;

    }
}
