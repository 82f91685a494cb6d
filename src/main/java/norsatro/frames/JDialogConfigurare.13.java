package norsatro.frames;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Observer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.utils.Ajutor;
import norsatro.utils.crypt.SBAESCrypt;
import norsatro.xmlrpc.Server;

/**
 * Configuration dialog that loads and saves company data, server or client connection settings,
 * SMTP settings and cash-register options.
 */
public class JDialogConfigurare extends JDialog implements Observer {
    /**
     * titleText holds the logo file name and subtitleText the background file name. Each is empty
     * when there is none or the file fails to load.
     */
    String titleText = "";
    String subtitleText = "";
    Dimension thumbnailSize = new Dimension(100, 70);

    public static final String JPEG_EXT = "jpeg";
    public static final String FORMAT_JPG = "jpg";
    public static final String FORMAT_GIF = "gif";
    public static final String FORMAT_TIFF = "tiff";
    public static final String FORMAT_TIF = "tif";
    public static long lastCheckTime = 0L;
    public static final int MODE_CONFIG = 3;
    public static final int MODE_DEFAULT = 1;

    static final String COMPANY_NAME_HELP =
            "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc " +
            "</div></hmtl>";
    static final String HELP_TRADE_REGISTER =
            "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Numarul de Inregistrare la Registrul Comertului (J). <br/> Scrieti-l asa cum doriti sa apara pe documente. "
            + "In mod uzual este de forma: J32/1472/2004" +
            "</div></hmtl>";
    static final String CITY_HELP =
            "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Orasul unde este inregistrata firma " +
            "</div></hmtl>";
    static final String FAX_HELP =
            "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "<b>Optional</b> : Faxul firmei" +
            "</div></hmtl>";

    boolean mailChanged = false;

    private JButton serverToggleButton;
    private JButton removeBackgroundButton;
    private JButton removeLogoButton;
    private JButton removeStampButton;
    private JButton ecrFullNamesHelpButton;
    private JButton smtpHostHelpButton;
    private JButton serverHostHelpButton;
    private JButton acceptIpHelpButton;
    private JButton clientServerHelpButton;
    private JButton clientPortHelpButton;
    private JButton ecrPathHelpButton;
    private JButton ecrFileHelpButton;
    private JButton smtpUserHelpButton;
    private JButton smtpPasswordHelpButton;
    private JButton smtpPortHelpButton;
    private JButton serverToggleHelpButton;
    private JButton serverPortHelpButton;
    private JButton ecrCommentsHelpButton;
    private JButton smtpTlsHelpButton;
    private JCheckBox ecrFullNamesCheckBox;
    private JCheckBox optionCheckBox;
    private JCheckBox emailCheckBox;
    private JComboBox ecrModelCombo;
    private JCheckBox gmailCheck;
    private JLabel backgroundLabel;
    private JLabel serverStatusLabel;
    private JLabel logoLabel;
    private JLabel stampLabel;
    private JLabel ecrIdLabel;
    private JPasswordField smtpPasswordField;
    private JPanel emissionTab;
    private JPanel bankInfoPanel;
    private JRadioButton tvaPayerRadio;
    private JRadioButton cashVatYes;
    private JRadioButton nonTvaPayerRadio;
    private JRadioButton cashVatNo;
    private JTextArea addressArea;
    private JTextArea addressArea2;
    private JTextArea additionalDataArea;
    private JEditorPane colorPane;
    private JTextField acceptIpField;
    private JTextField websiteField;
    private JTextField bankNameField;
    private JTextField cifField;
    private JTextField ecrPathField;
    private JTextField capitalField;
    private JTextField companyNameField;
    private JTextField emailField;
    private JTextField faxField;
    private JTextField ibanField;
    private JTextField idTvaField;
    private JTextField countyField;
    private JTextField ecrFileField;
    private JTextField cityField;
    private JTextField serverPortField;
    private JTextField clientPortField;
    private JTextField regComField;
    private JTextField swiftField;
    private JTextField serverHostField;
    private JTextField clientServerField;
    private JTextField smtpHostField;
    private JTextField smtpPortField;
    private JTextField smtpUserField;
    private JEditorPane colorEditorPane;
    private JTextField phoneField;
    private JTabbedPane tabbedPane;

    private void loadCompanyData() {
        try {
            // Only the newest configuration row, the one with the highest configuratie_id, is
            // shown.
            String sql = "select * from date_firma order by configuratie_id desc limit 1";
            ResultSet rs = DBAccess.selectRows(sql);
            Integer currentLocationId = null;
            if (rs.next()){
                currentLocationId = rs.getInt("configuratie_id");
                companyNameField.setText(rs.getString("denumire"));
                //reset scrollbar to initial position
                companyNameField.setCaretPosition(0);

                cifField.setText(rs.getString("cif"));
                regComField.setText(rs.getString("reg_com"));

                addressArea.setText(rs.getString("adresa"));
                cityField.setText(rs.getString("oras"));
                countyField.setText(rs.getString("judet"));

                // Any value other than "y" counts as a non-payer. Cash-VAT radios are set only for
                // payers.
                if (rs.getString("platitor_TVA").equals("y")){
                    tvaPayerRadio.setSelected(true);
                    nonTvaPayerRadio.setSelected(false);

                    if (rs.getString("tva_la_incasare").equals("y")){
                        cashVatYes.setSelected(true);
                    }else
                        cashVatNo.setSelected(true);

                    setTVAIncasareVisible(true);
                }else {
                    tvaPayerRadio.setSelected(false);
                    nonTvaPayerRadio.setSelected(true);
                    // Non-payers lose the emission tab from the tabbed pane for the life of this
                    // dialog.
                    tabbedPane.remove(emissionTab);
                    setTVAIncasareVisible(false);
                }
                
                //get platitor TVA flag as loaded from DB. 
                Common.loadPlatitorTva();
                
                phoneField.setText(rs.getString("telefon"));
                faxField.setText(rs.getString("fax"));
                emailField.setText(rs.getString("email"));
                websiteField.setText(rs.getString("website"));
                capitalField.setText(rs.getString("capital_social"));

                // nextConfigId is one above the newest configuration id. For example, id 12 gives
                // 13. It is set only when a company row exists and stays 0 otherwise.
                nextConfigId = rs.getInt("configuratie_id");
                ++nextConfigId;

                //logo label
                titleText = rs.getString("logo");
                // A logo name whose file does not load is cleared, so an unreadable image is not
                // kept as the current logo. With no logo, the label keeps a small 100x10
                // placeholder size.
                if (titleText != null && !titleText.equals("")) {
                    BufferedImage siglabi = loadImageToLabel(logoLabel, new File(Common.logosDir + titleText));

                    if (siglabi == null) {
                        titleText = "";
                    } else {
                        removeLogoButton.setVisible(true);
                    }
                } else {
                    logoLabel.setPreferredSize(new Dimension(100, 10));
                    removeLogoButton.setVisible(false);
                }

                //backgroud label
                subtitleText = rs.getString("background");
                // Same rule as the logo, applied to the background image.
                if (subtitleText != null && !subtitleText.equals("")) {
                    BufferedImage fundalbi = loadImageToLabel(backgroundLabel, new File(Common.backgroundsDir + subtitleText));

                    if (fundalbi == null) {
                        subtitleText = "";
                    } else {
                        removeBackgroundButton.setVisible(true);
                    }
                } else {
                    backgroundLabel.setPreferredSize(new Dimension(100, 10));
                    removeBackgroundButton.setVisible(false);
                }

                //stamp label
                currencyInput = rs.getString("stamp");
                // Same rule as the logo, applied to the stamp image.
                if (currencyInput != null && !currencyInput.equals("")) {
                    BufferedImage stampbi = loadImageToLabel(stampLabel, new File(Common.stampsDir + currencyInput));
                    if (stampbi == null) {
                        currencyInput = "";
                    } else {
                        removeStampButton.setVisible(true);
                    }
                } else {
                    stampLabel.setPreferredSize(new Dimension(100, 10));
                    removeStampButton.setVisible(false);
                }
                
                // The company result set is closed before rs is reused. The flags row is read only
                // when a company row exists.
                rs.close();

                // flags
                sql = "select * from flags order by flag_id desc limit 1";
                rs = DBAccess.selectRows(sql);
                if (rs.next()){
                    additionalDataArea.setText(rs.getString("date_aditionale"));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The branch depends on the application mode. Server mode saves to the properties file and
     * restarts the server; client mode saves host and port as flags and reconnects.
     */
    public void saveConnectionSettings(){
        Config c = new Config();
        
        if (Common.isServer()){
            try{
                long p = Long.parseLong(serverPortField.getText());
                // Both non-numeric text (thrown by parseLong) and values above 65535 end up in the
                // port error handler below.
                if (p > 65535)
                    throw new NumberFormatException();

                // Se salveaza in fisierul de configurare adresele IP acceptate
                Common.properties.setProperty("server", serverHostField.getText());
                Common.properties.setProperty("port", serverPortField.getText().trim());

                // The emailCheckBox state is stored as the "paranoid" property and also decides
                // whether accepted addresses are checked.
                Common.properties.setProperty("paranoid", emailCheckBox.isSelected() ? "true" : "false");
                Common.properties.setProperty("accept_ip", acceptIpField.getText());
                // Address checking runs only when the box is ticked. If it throws, saveProperties
                // and the restart are skipped, although the values above are already set in
                // Common.properties.
                if (emailCheckBox.isSelected())
                    checkAcceptedAddresses(acceptIpField.getText());

                Common.saveProperties();

                try {
                    //se opreste serverul dupa care va fi repornit mai jos ...
                    if (Server.isRunning()){
                        // toggleServerActionPerformed flips the server state. If the server is
                        // running, this call stops it and the call below starts it again. If it is
                        // stopped, only the call below runs and starts it.
                        toggleServerActionPerformed((ActionEvent) null);
                        // On Windows 7 only, a 3-second pause separates the stop from the restart.
                        if (System.getProperty("os.name").toLowerCase().contains("windows 7")){
                            Thread.sleep(3000);
                        }
                    }

                    //se va reporni automat serverul daca functia precedenta (toggleServerActionPerformed) l-a oprit !!!
                    toggleServerActionPerformed((ActionEvent) null);
                } catch (Exception e) {
                    // A failed restart is shown here, and the info message below is still
                    // displayed afterwards.
                    new JDialogError(this, e, getTitle()).setVisible(true);
                }

                Messages.showInfo(this, "Datele de server au fost salvate si serverul s-a incercat a fi repornit. \n" +
                        "Nu uitati sa modificati si configurarile clientilor.", "Salvare");
            } catch (NumberFormatException nfe){
                Messages.showError(this, "Portul trebuie sa fie un numar valid intre 1 si 65535", "Eroare setare port");
                serverPortField.requestFocus();
            } catch (IllegalArgumentException e){
                Messages.showError(this, "Adresa introdusa nu este valida! \n" +
                        "Adresa trebuie sa fie de genul 192.168.*.* !", "Eroare setare adrese acceptate");
                acceptIpField.requestFocus();
            }
        } else if (Common.isClient()){
            try {
                long p = Long.parseLong(clientPortField.getText());
                if (p > 65535)
                    throw new NumberFormatException();

                //se salveaza host-ul si portul in flags
                c.updateFlag("server", clientServerField.getText());
                c.updateFlag("port", clientPortField.getText().trim());

                Messages.showInfo(this, "Datele de legatura cu serverul au fost salvate.", "Salvare");

                //reset-eaza factory-ul clientilor
                norsatro.xmlrpc.Client.resetFactory();

                Common.waitForServer();
            } catch (NumberFormatException nfe){
                Messages.showError(this, "Portul trebuie sa fie un numar valid intre 1 si 65535", "Eroare setare port");
                clientPortField.requestFocus();
            }
        }
    }

    public void loadConnectionSettings(){
        Config c = new Config();
        
        if (Common.isServer()){
            acceptIpHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
            acceptIpHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Ex: Pt a alege toate adresele din gama <strong>192.168.0.0 - 192.168.0.255</strong> setati : <strong>192.168.0.*</strong>.<br/>" +
                    "Caracterul <strong>*</strong> implica toate numerele posibile de la <strong>0 la 255</strong>." +
                    "</div></hmtl>");
            acceptIpHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            serverHostHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
            serverHostHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1" +
                    "</div></hmtl>");
            serverHostHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            serverPortHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
            serverPortHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Port-urile pot fi de la 1 la 65535. De preferat este sa alegeti o valoare intre 8000 si 10.000 <strong>(recomandat 8090)</strong><br/> " +
                    "pentru a nu se suprapune cu Port-urile folosite de alte programe. Port-ul trebuie sa fie<br/> " +
                    "setat acelasi atat pentru Server cat si pentru Clienti.</div></hmtl>");
            serverPortHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            serverToggleHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
            serverToggleHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Apasand puteti Opri si Porni Serverul. De asemenea, dupa efectuarea de modificari, la " +
                    "apasarea butonului Salvare de mai jos, serverul este repornit.</div></hmtl>");
            serverToggleHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            serverHostField.setText(c.getFlagValue("server"));
            serverPortField.setText(c.getFlagValue("port"));
            emailCheckBox.setSelected("true".equals(c.getFlagValue("paranoid")));
            acceptIpField.setText(c.getFlagValue("accept_ip"));

            if (Server.isRunning()){
                serverStatusLabel.setText("Server pornit");
                serverToggleButton.setText("Opreste server");
                serverToggleButton.setIcon(Common.getIcon("stop.png"));
            } else {
                serverStatusLabel.setText("Server oprit");
                serverToggleButton.setText("Porneste server");
                serverToggleButton.setIcon(Common.getIcon("start.png"));
            }
        } else if (Common.isClient()){
            clientServerHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
            clientServerHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1" +
                    "</div></hmtl>");
            clientServerHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            clientPortHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
            clientPortHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Port-urile pot fi de la 1 la 65535. De preferat este sa alegeti o valoare intre 8000 si 10.000 <strong>(recomandat 8090)</strong><br/> " +
                    "pentru a nu se suprapune cu Port-urile folosite de alte programe. Port-ul trebuie sa fie<br/> " +
                    "setat acelasi si pentru Server si pentru Clienti.</div></hmtl>");
            clientPortHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            clientServerField.setText(c.getFlagValue("server"));
            clientPortField.setText(c.getFlagValue("port"));
        }
    }

    /**
     * Returns true only when every flag was written. It returns false on a non-integer port or on
     * any other exception.
     */
    public boolean saveSmtpSettings(){
        try {
            // The parsed port is used only to validate the text; the raw field text is what gets
            // stored. Input that is not an integer makes the method return false before any flag
            // is written.
            int smtpPort = Integer.parseInt(smtpPortField.getText());
            Config c = new Config();

            c.updateFlag("smtp_host", smtpHostField.getText());
            c.updateFlag("smtp_port", smtpPortField.getText());

            c.updateFlag("smtp_tls", gmailCheck.isSelected() ? "true" : "false");

            c.updateFlag("smtp_user", smtpUserField.getText());

            //criptare parola
            String pass = new String(smtpPasswordField.getPassword());
            String encryptedPass = "";
            // An empty password is stored as an empty string without encryption. On load,
            // decryption fails and the loader falls back to an empty password.
            if (!pass.isEmpty()) {
                // The key and IV must match the ones in loadSmtpSettings, or saved passwords
                // cannot be decrypted on load.
                SBAESCrypt mcrypt = new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
                encryptedPass = SBAESCrypt.bytesToHex(mcrypt.encrypt(pass));
            }
            c.updateFlag("smtp_pass", encryptedPass);
            
            //subiect mesaj
            if (!mailChanged){
                c.updateFlag("subiect", colorEditorPane.getText());
                c.updateFlag("mesaj", colorPane.getText());
                c.updateFlag("show_placeholdere", optionCheckBox.isSelected() ? "true" : "false");
            }
            
            Messages.showInfo(this, "Configurarea serverului smtp a fost salvata. ", "Salvare");
        } catch (NumberFormatException nfe) {
            Messages.showError(this, "Portul trebuie sa fie un numar valid intre 1 si 65535", "Eroare setare port");
            return false;
        } catch (Exception ex){
            Messages.showError(this, "Eroare salvare date.", "Atentie!");
            return false;
        }
        
        return true;
    }
    
    /**
     * Fills host, port and TLS from the user name. The first matching domain wins, and the domain
     * may appear anywhere in the text. A user name with no known domain leaves the fields as they
     * are.
     */
    private void autoFillSmtpHost(){
        String text = smtpUserField.getText().toLowerCase();
        
        if (text.contains("gmail.com")){
            smtpHostField.setText("smtp.gmail.com");
            smtpPortField.setText("587");
            gmailCheck.setSelected(true);
        }else if (text.contains("yahoo.com")){
            smtpHostField.setText("smtp.mail.yahoo.com");
            smtpPortField.setText("25");
            gmailCheck.setSelected(true);
        }else if (text.contains("hotmail.com")){
            smtpHostField.setText("smtp.live.com");
            smtpPortField.setText("25");
            gmailCheck.setSelected(true);
        }
    }
    
    public void loadSmtpSettings(){
        Config c = new Config(true);

        smtpHostField.setText(c.getFlagValue("smtp_host"));
        smtpPortField.setText(c.getFlagValue("smtp_port"));
        gmailCheck.setSelected("true".equals(c.getFlagValue("smtp_tls")));
        smtpUserField.setText(c.getFlagValue("smtp_user"));

        SBAESCrypt mcrypt = new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        String decryptedPass;
        try {
            // Any decryption failure, including an empty or missing stored value, leaves the
            // password field empty instead of raising an error.
            decryptedPass = new String(mcrypt.decrypt(c.getFlagValue("smtp_pass")));

            decryptedPass = decryptedPass.trim();
        } catch (Exception ex) {
            decryptedPass = "";
        }
        smtpPasswordField.setText(decryptedPass);

        smtpHostHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        smtpHostHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "De forma mail.firma.example sau smtp.gmail.com " +
                "</div></hmtl>");
        smtpHostHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        smtpPortHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        smtpPortHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "In mod normal portul pt SMTP este 25 (587 pt gmail).  " +
                "</div></hmtl>");
        smtpPortHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        smtpUserHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        smtpUserHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "De obicei este adresa Dvs de e-mail. " +
                "</div></hmtl>");
        smtpUserHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        smtpPasswordHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        smtpPasswordHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "De obicei este parola adresei Dvs de e-mail. " +
                "</div></hmtl>");
        smtpPasswordHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        smtpTlsHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        smtpTlsHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "Se bifeaza doar de catre clienti gmail sau ai altor servicii care cer aceasta setare." +
                "</div></hmtl>");
        smtpTlsHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        ecrPathHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        ecrPathHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "Trebuie sa definiti un director cu care va lucra casa de marcat. De ex: C:\\temp .<br> " +
                "Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati in acest camp." +
                "</div></hmtl>");
        ecrPathHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        ecrFileHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        ecrFileHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "Cu acest fisier va lucra casa de marcat si el va fi in Directorul de Lucru. " +
                "Introduceti numele pe care il va avea acel fisier  (de ex: bon.inp).<br>" +
                "Acest nume trebuie sa coincida cu cel setat in configurarea casei de marcat. " +
                "Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati in acest camp." +
                "</div></hmtl>");
        ecrFileHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        ecrCommentsHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        ecrCommentsHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "Un text scurt care doriti sa apara la inceputul bonului." +
                "</div></hmtl>");
        ecrCommentsHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        ecrFullNamesHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        ecrFullNamesHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                "De obicei, daca numele articolelor sunt lungi nu sunt tiparite in intregime. <br/>" +
                " Bifand aceasta optiune, denumirea este retiparita in intregime." +
                "</div></hmtl>");
        ecrFullNamesHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        fillTemplateEditors();
    }

    public void addIbanListeners(){
        KeyListener kl = new KeyAdapter() {
            @Override
            public void keyTyped(final KeyEvent e) {
                // keyTyped fires before the typed character reaches the field's document.
                // Deferring the lookup lets getText include the key just typed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        lookupBankByIban(e.getSource());
                    }
                });
            }
        };
        ibanField.addKeyListener(kl);
        bankNameField.addKeyListener(kl);
        swiftField.addKeyListener(kl);

        // The bank panel is shown only when Ajutor.isCloudDisabled() returns true.
        bankInfoPanel.setVisible(Ajutor.isCloudDisabled());
    }

    /**
     * Holds the stamp file name read in loadCompanyData, or empty when none loads.
     */
    String currencyInput = "";

    public void lookupBankByIban(Object source) {
        String iban = ibanField.getText().replace(" ", "");
        iban = iban.toUpperCase();

        // The same listener sits on all three bank fields, but only edits to the IBAN trigger a
        // lookup. The result overwrites the bank name and SWIFT fields, and both are set to empty
        // when no bank matches the code.
        if (source == ibanField && iban.length() > 7){
            String banca = "";
            String swift = "";

            // codul bancii din IBAN
            iban = iban.substring(4, 8);

            String query = "SELECT * FROM banci where cod = ?";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{iban});

                if (rs.next()){
                    banca = rs.getString("denumire");
                    swift = rs.getString("swift");
                }

                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            bankNameField.setText(banca);
            swiftField.setText(swift);
        }
    }

    public void loadEcrSettings(){
        Config c = new Config();
        
        // The "ecr" flag must be an integer and a valid combo index. Otherwise parseInt or
        // setSelectedIndex throws. Index 0 means no cash register, since the register is enabled
        // only for indexes above 0.
        ecrModelCombo.setSelectedIndex(Integer.parseInt(c.getFlagValue("ecr")));
        selectEcrModel(ecrModelCombo.getSelectedIndex());
        
        ecrPathField.setText(c.getFlagValue("ecr_path"));
        ecrFileField.setText(c.getFlagValue("ecr_file"));
        addressArea2.setText(c.getFlagValue("ecr_comments"));
        ecrFullNamesCheckBox.setSelected("true".equals(c.getFlagValue("ecr_addfullnames")));

        String idECR = c.getFlagValue("neplatitori_id_ecr");
        // The stored register id replaces the field text only when it is non-empty.
        if (idECR != null && !idECR.isEmpty()){
            idTvaField.setText(idECR);
        }

        // VAT payers never see the register id, and saveEcrSettings writes it only for non-payers.
        if (Common.isPlatitorTva()){
            ecrIdLabel.setVisible(false);
            idTvaField.setVisible(false);
        }
    }

    public void saveEcrSettings(){
        Config c = new Config();
        
        c.updateFlag("ecr", ecrModelCombo.getSelectedIndex() + "");
        c.updateFlag("ecr_path", ecrPathField.getText());
        c.updateFlag("ecr_file", ecrFileField.getText());
        c.updateFlag("ecr_comments",    addressArea2.getText());
        // The unticked state is stored as an empty string rather than "false". The loader compares
        // against "true", so both values read as unticked.
        c.updateFlag("ecr_addfullnames",   ecrFullNamesCheckBox.isSelected() ? "true" : "");
        
        if (!Common.isPlatitorTva())
            c.updateFlag("neplatitori_id_ecr", idTvaField.getText().trim());
        
        Messages.showInfo(this, "Optiunile pentru casa de marcat au fost salvate.", "Salvare");
        
        //daca e platitor TVA atunci verificam si daca avem ID-urile TVA pt casa de marcat setate
        if (Common.isPlatitorTva() && !Common.hasTaxGroupsEcr()){
            if (Messages.showConfirm(this, "Doriti sa realizati setarea ID-urilor Cotelor TVA corespunzatoare casei de marcat acum?",
                    "Atentie!") == 0)
                new JDialogConfigurare(this, 4, 6).setVisible(true);
            else
                Messages.showWarning(this, "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                        "Puteti seta ulterior ID-urile Cotelor TVA corespunzatoare casei de marcat din <br/>" +
                        "meniu <b>Configurare->Emitere documente->Cote TVA</b> ! " +
                        "</div></hmtl>", "Atentie!");
        }
        
        // There may be no main frame yet, so the register state is applied only when one exists.
        if (Common.getMainFrame() != null)
            Common.getMainFrame().setEcrEnabled(ecrModelCombo.getSelectedIndex() > 0);
        
        // The refresh timer is restarted after every save, whether or not the tax-group prompt was
        // shown.
        Common.startRefreshTimer();
    }
    private int nextConfigId;

}
