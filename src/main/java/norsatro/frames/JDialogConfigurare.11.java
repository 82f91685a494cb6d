package norsatro.frames;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Observer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.RETokenizer;
import norsatro.db.beans.Client;
import norsatro.swingutils.JPMainPane;
import norsatro.utils.Ajutor;

/**
 * Configuration options dialog
 */
public class JDialogConfigurare extends JDialog implements Observer {
    String savedText="";
    String pendingText="";
    public static final String EXT_GIF = "gif";
    public static final String EXT_TIFF = "tiff";
    public static final String EXT_PNG = "png";
    public static long startTime=0;
    public static long endTime=0;
    public static final int KIND_6 = 6;
    static final String helpServerAddressClient = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1</div></hmtl>";
    static final String HELP_TEXT_STORNO_DETAILED = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati aceasta optiune daca doriti ca pe factura storno sa fie afisat separat fiecare produs stornat, nu doar seria si numarul facturii initiale (cea pe care ati selectat-o pentru a o storna).</div></hmtl>";
    static final String HELP_TEXT_STORNO_SUMMARY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati aceasta optiune daca doriti ca pe factura storno sa fie afisate doar seria si numarul facturii initiale, cea pe care ati selectat-o pentru a o storna (nu separat fiecare produs stornat).</div></hmtl>";
    static final String HELP_TEXT_DIRECTORY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Trebuie sa definiti un director cu care va lucra casa de marcat. De ex: C:\\temp .<br> Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati in acest camp.</div></hmtl>";
    static final String helpReceiptHeader = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Un text scurt care doriti sa apara la inceputul bonului.</div></hmtl>";
    static final String HELP_TEXT_ITEM_NAME_REPRINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">De obicei, daca numele articolelor sunt lungi nu sunt tiparite in intregime. <br/> Bifand aceasta optiune, denumirea este retiparita in intregime.</div></hmtl>";
    static final String HELP_TEXT_ITEM_NAME_NO_REPRINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca NU doriti ca denumirea articolelor sa fie retiparita in intregime dupa fiecare articol.</div></hmtl>";
    static final String helpHeaderExtra = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b>: In aceasta caseta puteti introduce date suplimentare. Aceste date vor fi afisate in antetul documentelor.</div></hmtl>";
    static final String helpCotaTvaIds = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Puteti seta ulterior ID-urile Cotelor TVA corespunzatoare casei de marcat din <br/>meniu <b>Configurare->Emitere documente->Cote TVA</b> ! </div></hmtl>";
    static final String helpAllDelegates = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati daca, la emiterea documentelor, doriti sa fie afisata o lista completa a tuturor delegatilor introdusi in program, indiferent de clientul selectat.</div></hmtl>";
    static final String helpClientDelegates = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca la emitere documente doriti sa fie afisata o lista a delegatilor specifici clientului selectat.</div></hmtl>";
 
    static final String helpReferenceCurrency = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati pentru a avea posibilitatea de a alege la emiterea documentelor in LEI moneda de referinta a produselor.</div></hmtl>";
    static final String helpNoReferenceCurrency = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca nu aveti produse cu pret de referinta in alta moneda. </div></hmtl>";
    /**
     * Help panel showing explanations for the hovered option
     */
    JPMainPane helpPane = null;
 
    private JButton fetchButton;
    private JCheckBox optionCheckBox;
    private JCheckBox optionCheck11;
    private JCheckBox optionCheck17;
    private JCheckBox optionCheck23;
    private JCheckBox optionCheck29;
    private JLabel placeholderLabel1;
    private JLabel docTypeLabel;
    private JLabel dueDateLabel;
    private JLabel clientNameLabel;
    private JLabel issueDateLabel;
    private JLabel contactPersonLabel;
    private JLabel placeholderLabel7;
    private JRadioButton tvaPayerRadio;
    private JRadioButton emailEnabledRadio;
    private JRadioButton nonTvaPayerRadio;
    private JRadioButton emailDisabledRadio;
    private JRadioButton customValueRadio;
    private JTextArea addressArea;
    private JEditorPane colorPane;
    private JTextField cifField;
    private JTextField capitalField;
    private JTextField companyNameField;
    private JTextField countyField;
    private JTextField cityField;
    private JTextField regComField;
    private JEditorPane colorEditorPane;
    private JTextField phoneField;
    private JTextField customValueField;

    /**
     * A text pane that can append text in a chosen colour. The template editors are cast to this
     * type, so they must be created as ColorPane.
     */
    public class ColorPane extends JTextPane {
        /**
         * The foreground is set as the input attribute before replaceSelection, so the inserted
         * text takes the colour. Any selection is replaced and the text goes in at the caret.
         */
        public void appendColoredText(Color c, String s) {
            StyleContext sc = StyleContext.getDefaultStyleContext();
            AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, c);
            setCharacterAttributes(aset, false);
            replaceSelection(s);
            aset = sc.removeAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground);
        }

    }

    /**
     * Display help block for the delegates list option
     */
    private void showDelegatesHelp2(MouseEvent evt) {
        // The help text describes what toggling the box would do. A checked box shows the
        // client-specific text, and an unchecked box shows the full-list text.
        if (optionCheck17.isSelected()) {
            helpPane.setText(helpClientDelegates);
        } else {
            helpPane.setText(helpAllDelegates);
        }
    }

    /**
     * Display general section help block
     */
    private void showGeneralHelp2(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
    }

    /**
     * Event does nothing
     */
    private void onServerIpAction(ActionEvent evt) {
    }

    /**
     * Event does nothing
     */
    private void onStornoItemsAction(ActionEvent evt) {
    }

    /**
     * Event does nothing
     */
    private void onStornoSeriesAction(ActionEvent evt) {
    }

    /**
     * Event does nothing
     */
    private void onDirectoryAction(ActionEvent evt) {
    }

    /**
     * Opens help at general preferences page
     */
    private void openGeneralPreferencesHelp(ActionEvent evt) {
        try {
            // A failure to open help is only printed. The dialog stays usable.
            Ajutor.openHelpPage("#preferinte-generale");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Save preferences
     */
    private void onConfirmAction(ActionEvent evt) {
        saveGeneralPreferences();
    }

    /**
     * Discard dialog
     */
    private void onCancelAction(ActionEvent evt) {
        // Closes the dialog without saving anything.
        dispose();
    }

    /**
     * Enables the custom value field when its radio button is selected
     */
    private void onCustomValueToggled(ItemEvent evt) {
        // The field is enabled exactly while its radio is selected. Focus moves to it only on
        // selection.
        customValueField.setEnabled(customValueRadio.isSelected());
        if (customValueRadio.isSelected())
            customValueField.requestFocusInWindow();
    }

    /**
     * Display help block for the reference currency option
     */
    private void showReferencePriceHelp(MouseEvent evt) {
        // As with the delegates option, a checked box shows the text explaining why to uncheck it.
        if (optionCheck29.isSelected()) {
            helpPane.setText(helpNoReferenceCurrency);
        } else {
            helpPane.setText(helpReferenceCurrency);
        }
    }

    /**
     * Display Company section help block
     */
    private void showCompanyHelp(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului aplicabile la nivel general pentru firma Dvs. <br/>"
                + "precum si datele ce doriti sa fie afisate pe documentele emise de Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
    }

    /**
     * Event does nothing
     */
    private void onAddressFocusNoop(ActionEvent evt) {
    }

    /**
     * Display help block for the product code option
     */
    private void showProductCodeHelp2(MouseEvent evt) {
        // The help text matches the action available: uncheck to stop using product codes, or
        // check to start.
        if (optionCheck23.isSelected()) {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca doriti sa NU folositi Cod Produs.</div></hmtl>");
        } else {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati daca doriti sa folositi Cod Produs.</div></hmtl>");
        }
    }

    /**
     * Display Company section help block
     */
    private void showCompanyDataHelp2(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului aplicabile la nivel general pentru firma Dvs. <br/>"
                + "precum si datele ce doriti sa fie afisate pe documentele emise de Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
    }

    /**
     * Event for Use Product Code
     */
    private void onProductCodeUseToggled(ItemEvent evt) {
        // Unchecking product code use also clears and disables the display option, so it cannot
        // stay on while codes are off. Rechecking only re-enables it and does not restore the
        // previous selection.
        if (optionCheck23.isSelected()) {
            optionCheck11.setEnabled(true);
        } else {
            optionCheck11.setSelected(false);
            optionCheck11.setEnabled(false);
        }
    }

    /**
     * Display help block for showing the product code on documents
     */
    private void showProductCodeDisplayHelp(MouseEvent evt) {
        // As with product code use, the text tells the user how to reverse the current state.
        if (optionCheck11.isSelected()) {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca doriti sa NU apara codul produselor pe documentele emise.</div></hmtl>");
        } else {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati daca doriti sa apara codul produselor pe documentele emise.</div></hmtl>");
        }
    }

    /**
     * Display Company section help block
     */
    private void showCompanyDetailsHelp(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului aplicabile la nivel general pentru firma Dvs. <br/>"
                + "precum si datele ce doriti sa fie afisate pe documentele emise de Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
    }



    /**
     * Event does nothing
     */
    private void onKeyPressedNoop(KeyEvent evt) {
    }

    /**
     * Fetches company data by CIF from the internet and fills the form
     */
    private void fetchClientByCif() {
        // Fetches company data by CIF and fills the company fields, the TVA payer radios and the
        // TVA incasare visibility.
        String cif = cifField.getText();
        
        if (Common.isValidCif(cif)) {
            try {
                // The wait cursor is reset by the finally block on every exit, including the early
                // returns.
                fetchButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Client c=null;
                
                try {
                    c = Common.fetchClientFromSbService(cif);
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    showMessage("Preluarea datelor de pe internet nu a reusit!");
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // A connection failure, whether thrown directly or wrapped as the cause, opens
                    // the tips dialog. Any other IO error gets the generic message. In both cases
                    // the form is left untouched.
                    if (ex instanceof UnknownHostException || ex instanceof ConnectException || ex.getCause() instanceof UnknownHostException || ex.getCause() instanceof ConnectException) {
                        String message = "<html><body><div style=\"font-family:Verdana;font-size:12;margin:5px;\"><p style=''text-decoration:none;'' align=''center''>Datele clientului nu pot fi preluate deoarece Smart Bill nu este conectat la Internet!</p> <p style=''text-decoration:none;'' align=''center''>Recomandam sa va conectati la Internet sau sa setati din Firewall sau Antivirus acest lucru pentru a beneficia de numeroase facilitati! </p></body></html>";
                        new JDialogTips(Common.getMainFrame(), message).setVisible(true);
                    } else {
                        showMessage("Preluarea datelor de pe internet nu a reusit!");
                    }
                    return;
                }
                
                // An empty or missing company name counts as a failed lookup, so none of the
                // fields are overwritten.
                if (c.getDenumire() == null || c.getDenumire().isEmpty()) {
                    showMessage("Preluarea datelor de pe internet nu a reusit!");
                    return;
                }
                
                // From here on, the form fields are overwritten with the service values, even when
                // those values are empty.
                companyNameField.setText(c.getDenumire());
                cityField.setText(c.getLocalitate());
                countyField.setText(c.getJudet());
                regComField.setText(c.getReg_com());
                addressArea.setText(c.getAdresa());
                phoneField.setText(c.getTelefon());
                // Only provider "2" has its TVA flag cross-checked against the RO prefix. Any
                // other provider just gets a warning asking the user to check the prefix by hand.
                if (c.getProvider().equals("2")) {
                    // The CIF read before the fetch is compared on its first two characters,
                    // case-insensitively. With a payer flag of 'y', an entry like "12345678" is
                    // offered the fix "RO12345678".
                    if (c.getPlatitorTVA() == 'y' && !cif.substring(0, 2).equalsIgnoreCase("RO")) {
                        if (Messages.showConfirm(
                                        this,
                                        "Firma: " + c.getDenumire() + " figureaza ca platitor de TVA, \n"
                                        + "iar CIF-ul introdus nu contine atributul fiscal 'RO'!\n"
                                        + "Doriti sa corectati CIF-ul?",
                                        "Atentie") == 0) {
                            // The prefix is added to the current, trimmed field text, not to the
                            // value read before the fetch.
                            cifField.setText("RO" + cifField.getText().trim());
                        }
                    }
                    if (c.getPlatitorTVA() == 'n' && cif.substring(0, 2).equalsIgnoreCase("RO")) {
                        if (Messages.showConfirm(
                                        this,
                                        "Firma: " + c.getDenumire() + " nu figureaza ca platitor de TVA, \n"
                                        + "iar CIF-ul introdus contine atributul fiscal 'RO'!\n"
                                        + "Doriti sa corectati CIF-ul?",
                                        "Atentie") == 0) {
                            // Every case variant of "RO" is removed anywhere in the field, not
                            // just at the start, and then the text is trimmed. For example, "
                            // ro123 " becomes "123".
                            cifField.setText(cifField.getText().replaceAll("RO", "").replaceAll("ro", "").replaceAll("Ro", "").replaceAll("rO", "").trim());
                        }
                    }
                } else {//nu se stie daca firma este platitoare de TVA
                    String text = "Pentru firma: " + c.getDenumire() + " nu s-a putut determina daca este platitor de TVA sau nu. Va recomandam sa verificati si sa completati atributul fiscal 'RO' la CIF daca e cazul.";
                    showMessage(text);
                }
                
                //setarea platitor/neplatitor de TVA
                if (c.getPlatitorTVA() == 'y') {
                    tvaPayerRadio.setSelected(true);
                    setTVAIncasareVisible(true);
                } else if (c.getPlatitorTVA() == 'n') {
                    nonTvaPayerRadio.setSelected(true);
                    setTVAIncasareVisible(false);
                }

                //daca platitorul de TVA nu este cunoscut, verific din CIF-ul completat daca exista atributul fiscal RO
                if (c.getPlatitorTVA() == '\0') {
                    if (cif.contains("RO") || cif.contains("ro") || cif.contains("Ro") || cif.contains("rO")) {
                        tvaPayerRadio.setSelected(true);
                        setTVAIncasareVisible(true);
                    } else {
                        nonTvaPayerRadio.setSelected(true);
                        setTVAIncasareVisible(false);
                    }
                }
                
                // Focus goes to the first empty field among city, address and capital. Each return
                // stops at the first one found.
                if (cityField.getText().trim().isEmpty()) {
                    cityField.requestFocus();
                    return;
                }
                
                if (addressArea.getText().trim().isEmpty()) {
                    addressArea.requestFocus();
                    return;
                }
                
                if (capitalField.getText().trim().isEmpty()) {
                    capitalField.requestFocus();
                }
          } finally {
                fetchButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        } else {
            // For an invalid CIF, the message appears only when its length is not 13. A
            // 13-character invalid CIF is ignored silently.
            if (cif.length() != 13) {
                showMessage("CIF-ul nu pare a fi valid.");
            }
        }

    }

    /**
     * Inserts a gray placeholder into the selected editor pane
     */
    private void showHintText(String str) {
        // The hint goes into colorPane when emailEnabledRadio is selected and into colorEditorPane
        // when emailDisabledRadio is selected. With neither selected, nothing is inserted.
        if (emailEnabledRadio.isSelected()) {
            ((ColorPane) colorPane).appendColoredText(Color.gray, str);
            colorPane.requestFocus();
        } else {
            if (emailDisabledRadio.isSelected()) {
                ((ColorPane) colorEditorPane).appendColoredText(Color.gray, str);
                colorEditorPane.requestFocus();
            }
        }
    }

    /**
     * Toggles visibility of hint text labels.
     */
    private void setPlaceHoldereVisible(boolean visible) {
        // The two email radios are hidden whatever the argument is.
        placeholderLabel1.setVisible(visible);
        docTypeLabel.setVisible(visible);
        dueDateLabel.setVisible(visible);
        clientNameLabel.setVisible(visible);
        issueDateLabel.setVisible(visible);
        contactPersonLabel.setVisible(visible);
        placeholderLabel7.setVisible(visible);
        emailDisabledRadio.setVisible(false);
        emailEnabledRadio.setVisible(false);
    }

    /**
     * Fills the subject and message editors from the configuration,
     * showing placeholders in gray
     */
    private void fillTemplateEditors() {
        // Text is appended to whatever the editors already hold, so calling this twice doubles the
        // content. The subject goes into colorEditorPane and the message into colorPane.
        Config c = new Config();
        String subiect = c.getFlagValue("subiect");
        String mesaj = c.getFlagValue("mesaj");
        Color textColor = UIManager.getDefaults().getColor("TextField.foreground");
        //Fill Message Subject
        String patternStr = "(#tip document#|#data emiterii#|#serie numar document#|#data scadentei#|#nume client#|#persoana contact#|#total document#)";
        boolean returnDelims = true;
        // Delimiters are returned as tokens, so each placeholder comes through on its own. For
        // example, "Factura #serie numar document#" yields "Factura " in the normal colour and the
        // placeholder in gray.
        Iterator tokenizerSub = new RETokenizer(subiect, patternStr, returnDelims);
        while (tokenizerSub.hasNext()) {
            String tokenOrDelim = (String) tokenizerSub.next();
            if (isPlaceholderToken(tokenOrDelim)) {
                ((ColorPane) colorEditorPane).appendColoredText(Color.gray, tokenOrDelim);
            } else {
                ((ColorPane) colorEditorPane).appendColoredText(textColor, tokenOrDelim);
            }
        }
        //Fill Message Body
        Iterator tokenizerMess = new RETokenizer(mesaj, patternStr, returnDelims);
        while (tokenizerMess.hasNext()) {
            String tokenOrDelim = (String) tokenizerMess.next();
            if (isPlaceholderToken(tokenOrDelim)) {
                ((ColorPane) colorPane).appendColoredText(Color.gray, tokenOrDelim);
            } else {
                ((ColorPane) colorPane).appendColoredText(textColor, tokenOrDelim);
            }
        }
    }

    /**
     * A case-insensitive, whole-string match against the seven placeholders in the tokenizer
     * pattern. Both lists must change together. A null argument throws.
     */
    public boolean isPlaceholderToken(String str) {
        if (str.equalsIgnoreCase("#tip document#")) {
            return true;
        }
        if (str.equalsIgnoreCase("#data emiterii#")) {
            return true;
        }
        if (str.equalsIgnoreCase("#serie numar document#")) {
            return true;
        }
        if (str.equalsIgnoreCase("#data scadentei#")) {
            return true;
        }
        if (str.equalsIgnoreCase("#nume client#")) {
            return true;
        }
        if (str.equalsIgnoreCase("#persoana contact#")) {
            return true;
        }
        if (str.equalsIgnoreCase("#total document#")) {
            return true;
        }
        return false;
    }

    public static void main(String args[]) {
        // Runs on the Swing event thread. The current company is selected first, then the dialog
        // opens with no owner.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                Common.selectFirma(Common.getCurrentFirma());
                new JDialogConfigurare(null, 4).setVisible(true);
            }
        });
    }
}
