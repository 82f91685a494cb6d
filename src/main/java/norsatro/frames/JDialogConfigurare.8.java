package norsatro.frames;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observer;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Messages;
import norsatro.swingutils.JPMainPane;

/**
 * Configuration dialog. Each field or checkbox has a handler that writes its explanation into
 * helpPane, and checkbox handlers pick the text from the current selection.
 */
public class JDialogConfigurare extends javax.swing.JDialog implements Observer {

    /**
     * When true, the CIF check warns about values starting with "F" or "J" and skips the
     * confirmation. It starts false, so by default only the confirmation runs.
     */
    private boolean companyTypeValidated = false;
    String subtitleText = "";
    String currencyInput = "";
    /**
     * Width 100 and height 70 pixels.
     */
    Dimension buttonSize = new Dimension(100, 70);
    /**
     * Zero until finishConfiguration runs. After that it holds the time of the latest finish in
     * milliseconds since the epoch. Because it is static, all dialogs share it and each finish
     * overwrites it.
     */
    public static long completionTime = 0;
    public static final int ACTION_SEVEN = 7, ACTION_ELEVEN = 11, ACTION_EIGHT = 8, ACTION_NINE = 9, ACTION_TEN = 10,
            ACTION_TWELVE = 12, ACTION_THIRTEEN = 13, ACTION_FOURTEEN = 14, KIND_1 = 1, KIND_2 = 2, KIND_3 = 3,
            KIND_4 = 4, KIND_5 = 5, KIND_6 = 6;
    /**
     * Each text begins with <html> so Swing renders it as HTML. The div sets the Tahoma font, size
     * 11 and a 5 pixel margin. The texts are shown to the user as written.
     */
    static final String COMPANY_NAME_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc"
            + " </div></hmtl>",
            CIF_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> "
                    + "<b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b>"
                    + " </div></hmtl>",
            HELP_TRADE_REGISTER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Numarul de Inregistrare la Registrul Comertului (J). <br/> Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004"
                    + "</div></hmtl>", CITY_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Orasul unde este inregistrata firma"
                            + " </div></hmtl>",
            COUNTY_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Judetul unde este inregistrata firma"
                    + " </div></hmtl>",
            ADDRESS_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Adresa unde este inregistrata firma. Fara oras si judet."
                    + "</div></hmtl>",
            SHARE_CAPITAL_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Capitalul social este obligatoriu pe factura, dar nu si in cazul PFA-urilor."
                    + "</div></hmtl>",
            PHONE_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "<b>Optional</b> : Telefonul firmei"
                    + " </div></hmtl>",
            FAX_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "<b>Optional</b> : Faxul firmei"
                    + "</div></hmtl>",
            EMAIL_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "<b>Optional</b> : Emailul firmei"
                    + "</div></hmtl>",
            WEBSITE_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "<b>Optional</b> : Adresa siteului web al firmei"
                    + " </div></hmtl>",
            VAT_RATE_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Valoarea cotei in procente. Atentie sa introduceti o valoare corecta. De ex: pentru 5% introduceti 5. <br/> "
                    + "</div></hmtl>",
            CASH_REGISTER_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "In cazul in care aveti setata o casa de marcat, pe coloana 'Id casa de marcat' trebuie sa setati numarul de identificare al "
                    + "cotei TVA de pe casa de marcat. "
                    + "</div></hmtl>",
            HELP_LANGUAGE_CODE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Codul pentru noua limba. </div></hmtl>",
            HELP_LANGUAGE_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Numele pentru noua limba. </div></hmtl>",
            SMTP_PORT_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "In mod normal portul pt SMTP este 25 (587 pt gmail). " + " </div></hmtl>",
            SMTP_USER_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "De obicei este adresa Dvs de e-mail. "
                    + "</div></hmtl>",
            SMTP_PASSWORD_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "De obicei este parola adresei Dvs de e-mail. " + "</div></hmtl>";
    /**
     * Null until assigned. Every help method below writes to it without a check, so calling any of
     * them earlier throws NullPointerException.
     */
    JPMainPane helpPane = null;
    private JButton addSeriesButton;
    private JButton fetchButton;
    private JCheckBox generalAutoAddProd;
    private JCheckBox generalSuggester;
    private JCheckBox autoSaveServicesCheck;
    private JCheckBox decimalsCheck;
    private JCheckBox generalTips;
    private JCheckBox gmailCheck;
    private JCheckBox loginCheck;
    private JTextField cifField;

    /**
     * Overload for focus events. The MouseEvent overload below shows the same introduction text.
     */
    private void showIntroHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    /**
     * Like the other checkbox help methods, the text is chosen from the checkbox state at the
     * moment of the event. The ticked state explains what unticking would do, and the unticked
     * state explains what ticking would do.
     */
    private void showAutoSaveHelp(MouseEvent evt) {
        if (autoSaveServicesCheck.isSelected())
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;\">Debifati daca doriti ca serviciile sa fie salvate "
                            + "automat in nomenclator fara sa mai fiti intrebati de fiecare data."
                            + "</div></html>");
        else
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"
                    + "Doar la emitere si doar pentru servicii : Veti fi intrebati daca doriti ca serviciul sa fie salvat in "
                    + "nomenclatorul de servicii in momentul adaugarii acestuia intr-un document (factura, proforma etc).<br/>"
                    + " Altfel, Serviciul este automat introdus in nomenclator fara sa fiti intrebat."
                    + "</div></html>");
    }

    private void showIntroHelp7(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    private void showLoginHelp(MouseEvent evt) {
        // The ticked text describes the log-in window that unticking brings back. The unticked
        // text describes skipping it.
        if (loginCheck.isSelected())
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                    + "Daca debifati "
                    + "la fiecare pornire a programulu va aparea fereastra de log-in urmand sa puteti accesa programul doar dupa introducerea numeului de utilizator si a parolei."
                    + "</div></hmtl>");
        else
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Daca bifati NU "
                            + "va mai aparea fereastra de log-in. <br/> Este util pentru cazul in care aveti un singur utilizator. <br/>NU este "
                            + "recomandat daca aveti mai multi utilizatori sau daca doriti ca programul sa nu poata fi accesat fara a se cunoaste utilizatorul si parola."
                            + "</div></hmtl>");
    }

    /**
     * Same text as the FocusEvent overload and the numbered showIntroHelp variants, which differ
     * only in name.
     */
    private void showIntroHelp(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    /**
     * The ticked text refers to the usual two decimals and the unticked text to up to four. The
     * number of decimals itself is chosen when a document is issued.
     */
    private void showDecimalsHelp(MouseEvent evt) {
        if (decimalsCheck.isSelected())

            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"
                    + "Debifati daca nu va intereseaza ca la emitere sa aveti optiunea de a " + "utiliza mai mult de 2 zecimale."
                    + "</div></html>");
        else
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">Daca bifati vi se va permite emiterea"
                    + " documentelor folosind numere cu <strong>pana la 4 zecimale</strong>. <BR/>"
                    + "Numarul de zecimale va fi ales <strong>in momentul emiterii documentelor</strong>."
                    + "</div></html>");
    }

    private void showIntroHelp2(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    private void showTipsHelp(MouseEvent evt) {
        if (generalTips.isSelected())
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Debifati daca Nu doriti sa vi se afiseze sfaturi(tips) la pornirea programului. <br/>"
                            + " NERECOMANDAT pana deveniti familiar cu programul."
                            + "</div></hmtl>");
        else
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Bifati daca doriti sa vi se afiseze sfaturi (tips) la pornirea programului. <br/>"
                            + " RECOMANDAT pana deveniti familiar cu programul."
                            + "</div></hmtl>");
    }

    private void showIntroHelp3(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    private void showInvoicePrecompleteHelp(MouseEvent evt) {
        if (generalAutoAddProd.isSelected())
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Debifati daca  doriti ca in momentul emiterii unei facturi pentru un "
                            + "client existent, sa NU vi se precompleteze toate datele(inclusiv servicii si produse) conform ultimei facturi emise."
                            + "</div></hmtl>");
        else
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"
                    + "Bifati daca doriti ca in momentul emiterii unei facturi pentru un client, noua factura<br/> va fi <strong>precompletata</strong>"
                    + " conform ultimei facturi emise pentru acest client."
                    + "</div></html>");
    }

    private void showIntroHelp4(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    private void showMemoHelp(MouseEvent evt) {
        if (generalSuggester.isSelected())
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"
                    + "Debifand, informatiile din caseta de mentiuni (de la emiterea documentelor) NU vor fi memorate "
                    + "in program ca si restul informatiilor din document. Mentiunile din memorate in program "
                    + "sunt autosugerate ulterior la emiterea de documente."
                    + "</div></html>");
        else
            helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"
                    + "Bifand, informatiile din caseta de mentiuni (de la emiterea documentelor) vor fi de asemenea memorate"
                    + " in program (alaturi de restul informatiilor din document). Toate mentiunile din documentele "
                    + "memorate in program sunt autosugerate ulterior la emiterea de documente."
                    + "</div></html>");
    }

    private void showIntroHelp5(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    private void showProductCodeHelp(MouseEvent evt) {
        if (generalAutoAddProd.isSelected())
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Debifati daca doriti sa NU apara codul produselor pe documentele emise."
                            + "</div></hmtl>");
        else
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Bifati daca doriti sa apara codul produselor pe documentele emise."
                            + "</div></hmtl>");
    }

    private void showIntroHelp6(MouseEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"
                + " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."
                + "</div></hmtl>");
    }

    private void showSmtpHostHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "De forma mail.firma.example sau smtp.gmail.com "
                + "</div></hmtl>");
    }

    private void showEmailIntroHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa "
                + " <b>trimiteti documentele emise pe email direct din program.</b> <br/> "
                + "Parcurgeti fiecare camp cu atentie si completati corespunzator. " + "</div></hmtl>");
    }

    /**
     * Same text as SMTP_PORT_HELP; keep the two in step when editing either.
     */
    private void showSmtpPortHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "In mod normal portul pt SMTP este 25 (587 pt gmail). " + " </div></hmtl>");
    }

    private void showEmailOverviewHelp(FocusEvent evt) {
        helpPane.setText(
                "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "In aceasta sectiune puteti configura programul pentru a"
                        + " va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> "
                        + "Parcurgeti fiecare camp cu atentie si completati corespunzator. " + "</div></hmtl>");
    }

    private void showEmailAddressHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "De obicei este adresa Dvs de e-mail. " + "</div></hmtl>");
    }

    private void showEmailSetupHelp(FocusEvent evt) {
        helpPane.setText(
                "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "In aceasta sectiune puteti configura programul pentru a"
                        + " va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> "
                        + "Parcurgeti fiecare camp cu atentie si completati corespunzator. " + "</div></hmtl>");
    }

    private void showEmailPasswordHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "De obicei este parola adresei Dvs de e-mail. " + "</div></hmtl>");
    }

    private void showEmailSetupOverviewHelp(FocusEvent evt) {
        helpPane.setText(
                "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "In aceasta sectiune puteti configura programul pentru a"
                        + " va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> "
                        + "Parcurgeti fiecare camp cu atentie si completati corespunzator. " + "</div></hmtl>");
    }

    private void showGmailHelp(MouseEvent evt) {
        if (gmailCheck.isSelected())
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Debifati daca nu sunteti client al <b>gmail</b> sau al unui alt serviciu care cere in mod expre aceasta setare."
                            + "</div></hmtl>");
        else
            helpPane.setText(
                    "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                            + "Se bifeaza doar de catre clienti gmail sau ai altor servicii care cer aceasta setare."
                            + "</div></hmtl>");
    }

    private void showEmailIntroMouseHelp(MouseEvent evt) {
        helpPane.setText(
                "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "In aceasta sectiune puteti configura programul pentru a"
                        + " va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> "
                        + "Parcurgeti fiecare camp cu atentie si completati corespunzator. " + "</div></hmtl>");
    }

    private void showWarehouseNameHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Introduceti denumirea noii gestiuni. <br/>" + "Aceasta va fi afisata pe toate documentele legate de gestiuni (NIR, bon transfer, bon consum, etc)."
                + "<br/> Dupa introducere veti putea <b>importa un stoc initial</b> dintr-un fisier excel." + "</div></hmtl>");
    }

    private void showWarehousesHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial dintr-un fisier excel. </b> <br/> "
                + "Gestiunea pentru <b>obiecte de inventar <b/> este deja definita in program si nu este nevoie sa o creati! <br/>"
                + "Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>");
    }

    private void showWarehouseTypeHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Introduceti tipul noii gestiuni. Acesta este de tip magazin (en detail) sau"
                + " depozit (en gros) in functie de cum aveti nevoie sa fie gestionate produsele ce vor intra in aceasta gestiune. <br/>"
                + " Daca aveti nelamuriri intrebati contabilul Dvs." + "</div></hmtl>");
    }

    private void showWarehouseListHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial dintr-un fisier excel. </b> <br/> "
                + "Gestiunea pentru <b>obiecte de inventar <b/> este deja definita in program si nu este nevoie sa o creati! <br/>"
                + "Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>");
    }

    private void ignoreMouseO(MouseEvent evt) {
    }

    private void ignoreMouseP(MouseEvent evt) {
    }

    private void ignoreMouseQ(MouseEvent evt) {
    }

    private void ignoreMouseR(MouseEvent evt) {
    }

    private void ignoreMouseS(MouseEvent evt) {
    }

    private void ignoreMouseT(MouseEvent evt) {
    }

    private void ignoreMouseU(MouseEvent evt) {
    }

    private void ignoreMouseV(MouseEvent evt) {
    }

    private void ignoreMouseW(MouseEvent evt) {
    }

    /**
     * Shows the component's tooltip at once instead of waiting for the hover delay. It fires the
     * "postTip" action that Swing's tooltip manager puts in the action map of a component that has
     * tooltip text. The event source must be a JComponent, or the cast throws ClassCastException.
     */
    private void postToolTip(MouseEvent evt) {
        javax.swing.JComponent component = (javax.swing.JComponent) evt.getSource();
        javax.swing.Action toolTipAction = component.getActionMap().get("postTip");
        // The action is absent when no tooltip is registered for the component, and then nothing
        // happens.
        if (toolTipAction != null) {
            // The action command is left empty; only the source component matters here.
            java.awt.event.ActionEvent postTip = new java.awt.event.ActionEvent(component, ActionEvent.ACTION_PERFORMED,
                    "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Same behaviour as postToolTip.
     */
    private void postToolTip2(MouseEvent evt) {
        javax.swing.JComponent component = (javax.swing.JComponent) evt.getSource();
        javax.swing.Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            java.awt.event.ActionEvent postTip = new java.awt.event.ActionEvent(component, ActionEvent.ACTION_PERFORMED,
                    "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Same behaviour as postToolTip.
     */
    private void postToolTip3(MouseEvent evt) {
        javax.swing.JComponent component = (javax.swing.JComponent) evt.getSource();
        javax.swing.Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            java.awt.event.ActionEvent postTip = new java.awt.event.ActionEvent(component, ActionEvent.ACTION_PERFORMED,
                    "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Same behaviour as postToolTip.
     */
    private void postToolTip4(MouseEvent evt) {
        javax.swing.JComponent component = (javax.swing.JComponent) evt.getSource();
        javax.swing.Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            java.awt.event.ActionEvent postTip = new java.awt.event.ActionEvent(component, ActionEvent.ACTION_PERFORMED,
                    "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    private void showExtraInfoHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                        + "<b>Optional</b>: In aceasta caseta puteti introduce date suplimentare. "
                        + "Aceste date vor fi afisate in antetul documentelor." + "</div></hmtl>");
    }

    /**
     * Delegates to fetchClientByCif; the event itself is not used.
     */
    private void onHelpResetAction(ActionEvent evt) {
        fetchClientByCif();
    }

    /**
     * Runs when the CIF field loses focus. The prefix check comes first and returns, so a value
     * such as "J32/1472/2004" only gets the warning and never reaches the confirmation below. The
     * check is case-sensitive, so a value starting with a lower-case "j" or "f" goes on to the
     * confirmation.
     */
    private void validateCifOnFocusLost(FocusEvent evt) {
        if (companyTypeValidated && (cifField.getText().startsWith("F") || cifField.getText().startsWith("J"))) {
            Messages.showWarning(this,
                    "Aveti grija sa nu completati Registrul comertului\n in campul de Cod de Identificare Fiscala!",
                    "Atentie");
            return;
        }
        // The confirmation is asked only during the initial configuration and only for a non-empty
        // CIF. An empty field moves on without a prompt.
        if (Common.initialConfiguration && !cifField.getText().isEmpty()) {
            int proceed = Messages.askConfirmation(this,
                    "<html>Schimbarea CIF-ului dupa finalizarea configurarii nu va mai fi posibila!<br><br>Sunteti sigur ca doriti sa "
                            + "folositi programul pentru CIF :<b>" + cifField.getText() + "?</b></html>",
                    "Atentie");
            // Any answer other than YES counts as a refusal, including closing the dialog. The
            // typed CIF is kept as it is; only focus goes back to the field.
            if (proceed != JOptionPane.YES_OPTION) {
                // Return focus to the CIF field so it can be corrected
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        cifField.requestFocusInWindow();
                        cifField.selectAll();
                    }
                });
            }
        }
    }

    /**
     * Same text as CIF_HELP; keep the two in step when editing either.
     */
    private void showCifHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                        + "Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> "
                        + "<b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b>" + " </div></hmtl>");
        // With focus traversal keys off, Tab and Shift+Tab no longer move focus out of the CIF
        // field and reach it as ordinary key events. This class never turns them back on, so the
        // change lasts for the life of the field.
        if (cifField.getFocusTraversalKeysEnabled()) {
            cifField.setFocusTraversalKeysEnabled(false);
        }
    }

    /**
     * Delegates to selectPreviousTab; the event itself is not used.
     */
    private void onConfigureAction(ActionEvent evt) {
        selectPreviousTab();
    }

    /**
     * Closes the configuration. A pending series, shown by an enabled add button, is added first
     * so it is not lost when the dialog is disposed. The message comes before dispose so it is
     * shown while the dialog still exists.
     */
    private void finishConfiguration(ActionEvent evt) {
        if (addSeriesButton.isEnabled()) {
            addSeries(true);
        }
        Messages.showInfo(this,
                "Felicitari! Ati completat cu succes configurarea initiala. \nAcum puteti incepe sa emiteti documente!",
                "Felicitari!");
        dispose();
        // Recorded only after the dialog has been disposed.
        completionTime = System.currentTimeMillis();
    }

    private void ignoreKey(KeyEvent evt) {
    }

    /**
     * The tooltip appears only while fetchButton is enabled. Otherwise the event is ignored.
     */
    private void copyFromSource(MouseEvent evt) {
        if (fetchButton.isEnabled())
            Common.showToolTip((JComponent) evt.getSource());
    }

    private void showServerNameHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Aici introduceti denumirea serverului. Denumirea nu influenteaza in niciun fel conexiunile cu clientii retea."
                + "</div></hmtl>");
    }

}
