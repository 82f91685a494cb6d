package norsatro.frames;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import norsatro.Common;
import norsatro.Messages;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.SBJTable;
import norsatro.utils.Ajutor;

/**
 * Configuration dialog. It shows context help in helpPane as fields gain focus or the mouse
 * clicks, and it holds the form for adding document series. helpPane starts as null, so it must be
 * assigned before any help handler fires.
 */
public class JDialogConfigurare extends JDialog implements Observer{

    String firstText = "";
    String secondText = "";
    String thirdText = "";
    Dimension previewSize = new Dimension(100, 70);
    public static final String JPEG_FORMAT = "jpeg";
    public static final String PNG_FORMAT = "png";
    public static final int SMALL_SIZE = 12;
    public static final int LARGE_SIZE = 14;
    static final String HELP_LANGUAGE_CODE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul pentru noua limba. </div></hmtl>";
    static final String HELP_LANGUAGE_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele pentru noua limba. </div></hmtl>";
    static final String HELP_CURRENCIES = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">La emiterea documentelor, in caseta cu Monede veti regasi toate monedele care sunt bifate in aceasta fereastra.</div></hmtl>";
    static final String HELP_DOCUMENT_DATA = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> Dintre acestea, datele referitoare la firma Dvs se pot modifica accesand Configurare-> Date Firma-> Generale </div></hmtl>";
    static final String HELP_BANK_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Bancii unde este deschis contul.</div></hmtl>";
    static final String HELP_IBAN = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti contul IBAN. <br/>Atentie: Scrieti-l corect pentru a evita situatii neplacute.<br/>In cazul in care IBAN-ul introdus de d-voastra este corect, banca si SWIFT-ul se vor completa automat.</div></hmtl>";
    static final String HELP_ACCOUNT_CURRENCY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Selectati moneda corespunzatoare contului.</div></hmtl>";
    static final String HELP_SWIFT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b>: codul Swift al Bancii Dvs. <br/> Este necesar doar pentru tranzactii internationale.</div></hmtl>";
    static final String HELP_SMTP_HOST = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">De forma mail.firma.example sau smtp.gmail.com </div></hmtl>";
    static final String HELP_SMTP_PORT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In mod normal portul pt SMTP este 25 (587 pt gmail).  </div></hmtl>";
    static final String HELP_SMTP_USER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">De obicei este adresa Dvs de e-mail. </div></hmtl>";
    static final String HELP_SMTP_PASSWORD = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">De obicei este parola adresei Dvs de e-mail. </div></hmtl>";
    static final String HELP_SECURE_CHECK = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Se bifeaza doar de catre clienti gmail sau ai altor servicii care cer aceasta setare.</div></hmtl>";
    static final String HELP_SECURE_UNCHECK = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca nu sunteti client al <b>gmail</b> sau al unui alt serviciu care cere in mod expre aceasta setare.</div></hmtl>";
    static final String HELP_NETWORK = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. Completand corect campurile de mai sus,  Facturix  Profesional Plus va functiona  ca si  Client Retea  permitand  astfel conectarea la un server Facturix.</div></hmtl>";
    static final String HELP_SERVER_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Aici introduceti denumirea serverului. Denumirea nu influenteaza in niciun fel conexiunile cu clientii retea.</div></hmtl>";
    static final String HELP_SERVER_IP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1</div></hmtl>";
    static final String HELP_SERVER_TOGGLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Apasand puteti Opri si Porni Serverul. De asemenea, dupa efectuarea de modificari, la apasarea butonului Salvare de mai jos, serverul este repornit.</div></hmtl>";
    JPMainPane helpPane = null;
    boolean hasCustomTva;

    /**
     * This text is shown after a successful explicit add only. Adds with serieImplicita set stay
     * silent.
     */
    String SERIES_ADDED_MESSAGE = "Seria a fost adaugata cu succes!";
    private JCheckBox optionCheckBox;
    private JCheckBox delegatesCheckBox;
    private JCheckBox generalReferenceCurrency;
    private JComboBox comboTipDocument;
    private JLabel placeholderLabel1;
    private JLabel docTypeLabel;
    private JLabel dueDateLabel;
    private JLabel clientNameLabel;
    private JLabel issueDateLabel;
    private JLabel contactPersonLabel;
    private JLabel placeholderLabel7;
    private JRadioButton emailEnabledRadio;
    private JRadioButton emailDisabledRadio;
    private JEditorPane hiddenHelpPane;
    private JEditorPane colorPane;
    private JTextField firstNumberField;
    private JTextField seriesNameField;
    private JTable seriesTable;

    /**
     * The text states the valid port range as 1 to 65535 and requires the same port on server and
     * clients. No value is checked here; this only sets the help text.
     */
    private void showPortHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Port-urile pot fi de la 1 la 65535. De preferat este sa alegeti o valoare intre 8000 si 10.000 <strong>(recomandat 8090)</strong><br/> pentru a nu se suprapune cu Port-urile folosite de alte programe. Port-ul trebuie sa fie<br/> setat acelasi atat pentru Server cat si pentru Clienti.</div></hmtl>");
    }

    private void showIpRangeHelp(FocusEvent evt) {
        // The help text says a * in the last part of an address stands for every value from 0 to
        // 255.
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Ex: Pt a alege toate adresele din gama <strong>192.168.0.0 - 192.168.0.255</strong> setati : <strong>192.168.0.*</strong>.<br/>Caracterul <strong>*</strong> implica toate numerele posibile de la <strong>0 la 255</strong>.</div></hmtl>");
    }

    private void showServerToggleHelp(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Apasand puteti Opri si Porni Serverul. De asemenea, dupa efectuarea de modificari, la apasarea butonului Salvare de mai jos, serverul este repornit.</div></hmtl>");
    }

    private void showServerIpHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1</div></hmtl>");
    }

    /**
     * This says the same as showPortHelp, with slightly different wording, and is shown for the
     * client port field.
     */
    private void showClientPortHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Port-urile pot fi de la 1 la 65535. De preferat este sa alegeti o valoare intre 8000 si 10.000 <strong>(recomandat 8090)</strong><br/> pentru a nu se suprapune cu Port-urile folosite de alte programe. Port-ul trebuie sa fie<br/> setat acelasi si pentru Server si pentru Clienti.</div></hmtl>");
    }

    /**
     * Exceptions from opening the help page are printed and swallowed, so the dialog stays open
     * and the user sees no error.
     */
    private void openNetworkHelp(ActionEvent evt) {
        try {
            Ajutor.openHelpPage("Utilizare_Smart_Bill_in_Retea.htm");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showCurrencyHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Selectati moneda corespunzatoare contului.</div></hmtl>");
    }

    private void showBankAccountHelp(FocusEvent evt) {
        // The help text says at most 4 IBAN accounts can appear on documents. This method does not
        // enforce that limit.
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
    }

    private void handleNoOpAction(ActionEvent evt) {
    }

    private void showCashRegisterIdHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Trebuie completat ID-ul folosit de casa de marcat (specific firmelor neplatitoare de TVA). Acest ID reprezinta o cifra definita de cei care fiscalizeaza casa de marcat si este diferit in functie de modelul casei.</div></hmtl>");
    }

    private void showCashRegisterDriverHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de marcat si de Facturix.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
    }

    /**
     * The text depends on the checkbox's current state. When it is checked, the help explains
     * unchecking, and the reverse when it is not.
     */
    private void showDelegatesHelp(MouseEvent evt) {
        if (delegatesCheckBox.isSelected()) {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca la emitere documente doriti sa fie afisata o lista a delegatilor specifici clientului selectat.</div></hmtl>");
        } else {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati daca, la emiterea documentelor, doriti sa fie afisata o lista completa a tuturor delegatilor introdusi in program, indiferent de clientul selectat.</div></hmtl>");
        }
    }

    private void showConfigSectionHelp(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
    }

    /**
     * This follows the same rule as the delegates help: the message describes the opposite of the
     * current checkbox state.
     */
    private void showPriceReferenceHelp(MouseEvent evt) {
        if (generalReferenceCurrency.isSelected()) {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca nu aveti produse cu pret de referinta in alta moneda. </div></hmtl>");
        } else {
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati pentru a avea posibilitatea de a alege la emiterea documentelor in LEI moneda de referinta a produselor.</div></hmtl>");
        }
    }

    private void showConfigSectionTip(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
    }

    private void handleNoOpActionAlt(ActionEvent evt) {
    }

    private void showDocTypeHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"> <b>Tipul documentului</b> : alegeti tipul documentului pentru care definiti noua serie (factura, chitanta, proforma, aviz).</div></hmtl>");
    }

    /**
     * Besides showing the help, this moves focus to the series name field. Focusing that field
     * fires its own focus handlers.
     */
    private void showSeriesHelpAndFocus(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti defini serii noi pentru toate tipurile de documente.<br>Pentru a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>.</div></hmtl>");
        seriesNameField.requestFocus();
    }

    private void showSeriesNameHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b>: Denumirea data de Dvs seriei. NU e afisata pe documente fiind doar pentru uzul Dvs intern.</div></hmtl>");
    }

    private void showSeriesHelpAlt(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti defini serii noi pentru toate tipurile de documente.<br>Pentru a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>.</div></hmtl>");
    }

    private void showSeriesNumberingHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Pentru a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>.<br><b>Seria</b> : este seria care va aparea pe documentul tiparit.<br/>  De exemplu in \"Factura seria <b>EXT</b> nr. 0001\" <b>EXT</b> reprezinta seria.</div></hmtl>");
    }

    private void showSeriesHelpGeneral(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti defini serii noi pentru toate tipurile de documente.<br>Pentru a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>.</div></hmtl>");
    }

    /**
     * Rebuilds the "Seria X nr. N" preview on each key event. For name "EXT" and number "0001", it
     * shows Seria EXT nr. 0001. The preview hides only when the name is exactly empty, so a name
     * of spaces still shows it. Field text is inserted into the markup unchanged.
     */
    private void refreshSeriesPreview(KeyEvent evt) {
        if (!seriesNameField.getText().equals("")) {
            hiddenHelpPane.setText("<html><center> <style type=\"text/css\" > <span style = 'font-family:Verdana; font-size:10; text-decoration:none; color:black;'>Seria <b>" + seriesNameField.getText() + "</b>" + " nr. " + "<b>" + firstNumberField.getText() + "</b>" + "</span></style></html>");
            hiddenHelpPane.setVisible(true);
        } else {
            hiddenHelpPane.setVisible(false);
        }
    }

    private void showFirstNumberHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numarul de la care doriti sa inceapa numerotarea pt noua serie. Poate fi orice numar doriti. De exemplu in \"Factura seria <b>EXT</b> nr. 0001\" <b>0001</b> reprezinta primul numar. </div></hmtl>");
    }

    private void showSeriesHelpTip(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti defini serii noi pentru toate tipurile de documente.<br>Pentru a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>.</div></hmtl>");
    }

    /**
     * This keeps the same preview rule as refreshSeriesPreview, so both key handlers show
     * identical output.
     */
    private void refreshSeriesPreviewAlt(KeyEvent evt) {
        if (!seriesNameField.getText().equals("")) {
            hiddenHelpPane.setText("<html><center> <style type=\"text/css\" > <span style = 'font-family:Verdana; font-size:10; text-decoration:none; color:black;'>Seria <b>" + seriesNameField.getText() + "</b>" + " nr. " + "<b>" + firstNumberField.getText() + "</b>" + "</span></style></html>");
            hiddenHelpPane.setVisible(true);
        } else {
            hiddenHelpPane.setVisible(false);
        }
    }
    /**
     * An explicit add passes false, so every validation failure is reported to the user.
     */
    private void addSeriesClicked(ActionEvent evt) {
        addSeries(false);
    }

    /**
     * Returns true only for text that Integer.parseInt accepts. An empty string, decimals like
     * "1.5", surrounding spaces and values outside int range such as "2147483648" all return
     * false.
     */
    public boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    // serieImplicita: when true, missing series or number is skipped without showing a message
    private void addSeries(Boolean serieImplicita) {
        // A whitespace-only name counts as missing. With serieImplicita set, this case returns
        // silently, just like a missing or non-numeric first number.
        if (seriesNameField.getText().trim().equals("")) {
            if (!serieImplicita) {
                Messages.showError(this, "Va rugam sa introduceti seria!", "Eroare adaugare serie");
            }
            return;
        }

        // The length limit is measured on the untrimmed text, so surrounding spaces count. For
        // example, 48 characters plus 3 trailing spaces give 51, which is rejected. This error and
        // the two checks after it are shown even when serieImplicita is true.
        if (seriesNameField.getText().length() > 50) {
            Messages.showError(this, "Denumirea seriei poate avea maxim 50 de caractere!", "Eroare adaugare serie");
            return;
        }
        // The name must be one or more characters, none of which is / \ * ? : | < > or a double
        // quote. For example, "EXT-1" passes and "A/B" fails.
        if (!seriesNameField.getText().matches("[^/\\\\*?:|<>\"]+")) {
            Messages.showError(this, "Denumirea seriei nu poate contine caracterele / \\ * ? : | < > \"", "Eroare adaugare serie");
            return;
        }

        // An empty or whitespace-only first number is treated as missing and reported only for an
        // explicit add.
        if (firstNumberField.getText().trim().equals("")) {
            if (!serieImplicita) {
                Messages.showError(this, "Va rugam sa introduceti un prim numar valid!", "Eroare adaugare serie");
            }
            return;
        }

        // The check runs on the untrimmed text, so " 12" fails because Integer.parseInt rejects
        // spaces, while "-5" and "+5" pass.
        if (!isNumeric(firstNumberField.getText())) {
            if (!serieImplicita) {
                Messages.showError(this, "Va rugam sa introduceti un prim numar valid!", "Eroare adaugare serie");
            }
            return;
        }

        // Uniqueness is per series name and document type, so the same name may exist once for
        // each type. The type comes from the combo's selected index, so the index-to-type mapping
        // must match the combo's item order.
        if (checkSerieExists(seriesNameField.getText(), getShortTipDocument(comboTipDocument.getSelectedIndex()))) {
            Messages.showError(this, "Seria exista deja. Nu puteti adauga 2 serii identice pentru acelasi tip de document!", "Eroare adaugare serie");
            return;
        }


        // If saving fails, the method stops here. No success message is shown and the table is not
        // touched.
        if (!saveSeries(serieImplicita)) {
            return;
        }
        if (!serieImplicita) {
            Messages.showInfo(this, SERIES_ADDED_MESSAGE, "Adaugare serie");
        }

        // Any cell still being edited is stopped before a row is added, so the pending edit is not
        // left open against the changed model.
        if (seriesTable.getCellEditor() != null) {
            seriesTable.getCellEditor().stopCellEditing();
        }
        // The cast requires the table to currently hold a SeriiTableModel and to be an SBJTable.
        SeriiTableModel stm = (SeriiTableModel) seriesTable.getModel();
        addRowAndSelect((SBJTable) seriesTable, stm);
        // updateTvaFlag must run before hasCustomTva is read, because the branch below depends on
        // its fresh value.
        updateTvaFlag();
        // When hasCustomTva is set, the table gets a brand-new SeriiTableModel right after the row
        // was added and selected on the old one.
        if (hasCustomTva) {
            seriesTable.setModel(new SeriiTableModel());
        }
        updateSerieWarning();

        // The field is read again here, after saving and adding the row, so the preview is hidden
        // only if the name is empty by now.
        if (seriesNameField.getText().equals("")) {
            hiddenHelpPane.setVisible(false);
        }
        seriesNameField.requestFocus();
        Common.startRefreshTimer();
    }

    private void showSerieNumberHint(MouseEvent evt) {
        showHintText("#serie numar document#");
    }

    /**
     * Enter sets the hand cursor and the matching exit handler restores the default. Both must be
     * wired to the same label, or the hand cursor stays after the mouse leaves.
     */
    private void onSerieNumberEnter(MouseEvent evt) {
        placeholderLabel1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onSerieNumberExit(MouseEvent evt) {
        placeholderLabel1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void handleNoOpSeriesFocus(FocusEvent evt) {
    }

    private void handleNoOpSeriesFocusAlt(FocusEvent evt) {
    }

    private void showDocTypeHint(MouseEvent evt) {
        showHintText("#tip document#");
    }

    private void onDocTypeEnter(MouseEvent evt) {
        docTypeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onDocTypeExit(MouseEvent evt) {
        docTypeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void handleNoOpFocus(FocusEvent evt) {
    }

    private void handleNoOpFocusAlt(FocusEvent evt) {
    }

    private void showDueDateHint(MouseEvent evt) {
        showHintText("#data scadentei#");
    }

    private void onDueDateEnter(MouseEvent evt) {
        dueDateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onDueDateExit(MouseEvent evt) {
        dueDateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showClientNameHint(MouseEvent evt) {
        showHintText("#nume client#");
    }

    private void onClientNameEnter(MouseEvent evt) {
        clientNameLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onClientNameExit(MouseEvent evt) {
        clientNameLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showIssueDateHint(MouseEvent evt) {
        showHintText("#data emiterii#");
    }

    private void onIssueDateEnter(MouseEvent evt) {
        issueDateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onIssueDateExit(MouseEvent evt) {
        issueDateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showContactPersonHint(MouseEvent evt) {
        showHintText("#persoana contact#");
    }

    private void onContactPersonEnter(MouseEvent evt) {
        contactPersonLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onContactPersonExit(MouseEvent evt) {
        contactPersonLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Placeholder visibility always follows the checkbox, including when it is changed
     * programmatically, since this reacts to item events.
     */
    private void togglePlaceholder(ItemEvent evt) {
        if (optionCheckBox.isSelected()) {
            setPlaceHoldereVisible(true);
        } else {
            setPlaceHoldereVisible(false);
        }
    }

    private void showTotalHint(MouseEvent evt) {
        showHintText("#total document#");
    }

    private void onTotalEnter(MouseEvent evt) {
        placeholderLabel7.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onTotalExit(MouseEvent evt) {
        placeholderLabel7.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Focusing here also selects emailEnabledRadio as a side effect, not only the help text.
     */
    private void showEmailFormulaHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">La trimiterea documentului prin <b>email</b> programul poate prelua si afisa automat informatii referitoare la document in <b>textul si subiectul mesajului</b>; pentru a stabili ce informatii doriti sa fie preluate in email <b>dati click</b> pe <b>formulele din dreapta</b>; acestea sunt introduse in text in functie de poziia cursorului.</div></hmtl>");
        emailEnabledRadio.setSelected(true);
    }

    /**
     * Focusing here clears emailEnabledRadio. The enabled radio's state therefore tracks which
     * field last gained focus.
     */
    private void showEmailSectionHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> Parcurgeti fiecare camp cu atentie si completati corespunzator. </div></hmtl>");
        emailEnabledRadio.setSelected(false);
    }

    /**
     * Sets the foreground to the look-and-feel's text field colour. The false argument merges this
     * into the existing attributes instead of replacing them. The cast requires colorPane to be a
     * ColorPane.
     */
    private void applyTextColor(KeyEvent evt) {
        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, UIManager.getDefaults().getColor("TextField.foreground"));
        ((ColorPane) colorPane).setCharacterAttributes(aset, false);
    }

    /**
     * This mirrors showEmailFormulaHelp but selects emailDisabledRadio instead.
     */
    private void showEmailFormulaHelpNo(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">La trimiterea documentului prin <b>email</b> programul poate prelua si afisa automat informatii referitoare la document in <b>textul si subiectul mesajului</b>; pentru a stabili ce informatii doriti sa fie preluate in email <b>dati click</b> pe <b>formulele din dreapta</b>; acestea sunt introduse in text in functie de poziia cursorului.</div></hmtl>");
        emailDisabledRadio.setSelected(true);
    }

    /**
     * This clears emailDisabledRadio on focus, mirroring showEmailSectionHelp.
     */
    private void showEmailSectionHelpNo(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> Parcurgeti fiecare camp cu atentie si completati corespunzator. </div></hmtl>");
        emailDisabledRadio.setSelected(false);
    }
}
