package norsatro.frames;

import java.awt.Dimension;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.WindowAdapter;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import java.awt.Color;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.JPanelMessage;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.db.beans.UserRightsCheck;
import norsatro.util.SBSwingUtils;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import javax.swing.Action;
import javax.swing.JComponent;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.ecr.ActivaECR;
import norsatro.ecr.DatecsECR;
import norsatro.ecr.ECREvent;
import norsatro.ecr.ECRListener;
import norsatro.ecr.EltradeECR;
import norsatro.ecr.Partner500ejECR;
import norsatro.ecr.SapelECR;
import java.awt.Component;
import java.awt.event.FocusEvent;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import norsatro.swingutils.SBJTable;
import norsatro.utils.Ajutor;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Cursor;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import java.awt.event.WindowEvent;
import javax.swing.JTextPane;
import java.awt.EventQueue;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Iterator;
import norsatro.RETokenizer;
import norsatro.db.beans.Client;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import norsatro.Firma;
import norsatro.db.beans.Moneda;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.ImagePreview;
import norsatro.swingutils.SBAbstractTableModel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import javax.swing.JPasswordField;
import norsatro.utils.crypt.SBAESCrypt;
import norsatro.xmlrpc.Server;
import java.awt.Image;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import javax.imageio.ImageIO;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreFlagsCompanyDetails;
import norsatro.db.beans.Iban;
import norsatro.util.Modules;
import norsatro.utils.SBExceptionManager;
import java.awt.GridLayout;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreGeneralPreferences;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.multi.CoreCurrencies;
import norsatro.db.beans.CotaTva;
import norsatro.swingutils.SBJCheckBox;
import java.util.HashMap;
import java.util.Observable;
import norsatro.cloud.online.OnlineNotification;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.EventObject;
import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.db.beans.Serie;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.RadioButtonCellEditor;
import norsatro.swingutils.RadioButtonCellRenderer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import norsatro.cloud.servicebeans.CoreLanguageTranslation;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Limba;
import norsatro.db.beans.StocArticol;
import norsatro.db.beans.Traducere;
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JScrollPane;
import norsatro.cloud.online.OnlineResponse;
import norsatro.db.OneIntegerResultSetHandler;
import java.net.SocketException;

/**
 * Dialog for the initial setup. The step help texts give its order: company data, bank accounts
 * (the third step), VAT rates, languages, currencies (the next-to-last step) and a finish step. It
 * also holds the hint texts for the company, VAT, bank, SMTP, network, storno and cash register
 * fields.
 */
public class JDialogConfigurare extends JDialog implements Observer {

    /**
     * Starts false, so nothing counts as validated until it is set.
     */
    private boolean companyTypeValidated = false;
    /**
     * These start empty rather than null, so string operations on them work before the user has
     * typed anything.
     */
    String logoName = "";
    String backgroundName = "";
    String stampName = "";

    /**
     * Each stays null until the user picks a file, so check it before reading a path or size.
     */
    private File logoFile;
    private File backgroundFile;
    private File stampFile;

    /**
     * Dimension is mutable, so setting width or height on this instance changes it for every
     * holder of the same reference. Here the width is 100 and the height is 70 pixels.
     */
    Dimension buttonSize = new Dimension(100, 70);
    /**
     * Starts at 0, the default for an int field.
     */
    private int nextConfigId;

    /**
     * One chooser per dialog instance. JFileChooser keeps its current directory between dialogs
     * shown from the same instance, so a later pick opens where the previous one ended.
     */
    private JFileChooser fileChooser = new JFileChooser();

    /**
     * Lowercase and without the leading dot. A file name's extension has to be lowercased before
     * comparing, or "LOGO.PNG" will not match FORMAT_PNG. Both spellings of the JPEG and TIFF
     * extensions have their own constant.
     */
    public static final String JPEG_EXT = "jpeg";
    public static final String FORMAT_JPG = "jpg";
    public static final String FORMAT_GIF = "gif";
    public static final String FORMAT_TIFF = "tiff";
    public static final String FORMAT_TIF = "tif";
    public static final String FORMAT_PNG = "png";

    /**
     * Swing renders a string as HTML only when it begins with "<html>". These step texts begin
     * with "<div", so they need an HTML-aware component such as JEditorPane, or an "<html>"
     * prefix, before a label will render them.
     */
    private static final String stepCompanyHelp = "<div style=\"font-family:Tahoma;font-size:11;\">" +
            "-Inainte de a putea utiliza programul trebuie sa efectuati o scurta configurare a aplicatiei. " +
            "Este necesar acest lucru pentru a putea incepe sa emiteti facturi." +
            "<br>- Primul pas al acestei configurari este introducerea datelor firmei dumneavoastra. " +
            "Dupa ce ati completat cu atentie campurile apasati butonul <b>\"Inainte\"</b>." +
            "<br>- Atentie! Odata salvat, codul de identificare fiscala nu va mai putea fi modificat !" +
            "</div>";
    /**
     * The limit of 4 accounts stated here is repeated in bankAccountUsedHelp and
     * helpBankAccountWindow. Change all three together with the limit itself.
     */
    private static final String stepBankHelp =
            "<div style=\"font-family:Tahoma;font-size:11;\">" +
                    "- Al treilea pas al configurarii initiale este adaugarea conturilor bancare. " +
                    "Acestea reprezinta conturile care vor aparea pe factura in sectiunea furnizor. " +
                    "Din considerente estetice doar primele 4 conturi vor aparea pe factura. " +
                    "Va recomandam sa adaugati minim un cont. " +
                    "Pentru a adauga un cont completati cu grija campurile si apasati butonul <b>\"Adauga\"</b>." +
                    "<br> - Dupa ce ati terminat cu configurarea conturilor apasati butonul <b>\"Inainte\"</b>." +
                    "</div> ";
    private static final String stepVatHelp = "<div style=\"font-family:Tahoma;font-size:11;\">" +
            "- Acest pas al configurarii initiale reprezinta configurarea cotelor de TVA. Aveti deja adaugate cotele TVA standard, " +
            "dar va lasam libertatea sa adaugati si alte cote de TVA." +
            "<br> - Pentru a merge la urmatorul pas al configurarii apasati <b>\"Inainte\"</b>." +
            "</div>";
    private static final String stepLanguageHelp =
            "<div style=\"font-family:Tahoma;font-size:11;\">" +
                    "- Acest pas al configurarii reprezinta configurarea limbilor in care veti emite facturi. " +
                    "Noi am adaugat deja pentru dumneavoastra cele mai folosite limbi, impreuna cu traducerile lor." +
                    " Aveti libertatea sa adaugati si alte limbi precum si sa editati traducerile acestora." +
                    " Va recomandam insa ca odata ce ati inceput sa emiteti facturi sa nu mai modificati traducerile." +
                    "<br>- Dupa ce ati terminat cu configurarea limbilor, apasati butonul <b>\"Inainte\"</b>." +
                    "</div>";
    private static final String stepCurrencyHelp =
            "<div style=\"font-family:Tahoma;font-size:11;\">" +
                    "- Penultimul pas al configurarii reprezinta configurarea monedelor. Aici puteti alege ce monede doriti sa folositi.<br>" +
                    "-  Dupa ce ati selectat ce monede doriti sa folositi apasati butonul  <b>\"Inainte\"</b>." +
                    "</div>";
    /**
     * The quoted button name, like "Inainte" in the other step texts, has to match the label the
     * user actually sees on the button.
     */
    private static final String stepFinishHelp = "<div style=\"font-family:Tahoma;font-size:11;\">" +
            "- Ati ajuns la ultimul pas al configurarii initiale. Aici puteti alege ce doriti sa apara pe factura(telefon,email,etc). " +
            "Toate acestea sunt optionale si veti putea reveni oricand asupra lor." +
            "<br>- Pentru a finaliza configurarea initiala si a incepe sa emiteti facturi apasati butonul" +
            " <b>\"Finalizare Configurare\"</b>. Ulterior veti putea reveni la aceste configurari cand doriti. "
            ;
    private static final String bankAccountUsedHelp =
            "<div style=\"font-family:Tahoma;font-size:11;\">" +
            "Doar conturile bifate ca 'folosit' vor aparea pe facturi. Puteti selecta ca 'folosite' un maxim de 4 conturi." +
            "</div>";
    private static final String managementHelp = "<div style=\"font-family:Tahoma;font-size:11;\">" +
            "- help gestiune <br> - Pentru a merge la urmatorul pas al configurarii apasati <b>\"Inainte\"</b>."
            + "</div>";
    /**
     * Not final, so it can be reassigned at runtime, and because it is static the new text applies
     * to all instances. It uses a 14-point red centered style, unlike the 11-point help texts.
     */
    protected static String premiumExpiredMessage =
            "<div style=\"font-family:Tahoma;font-size:14;color:red\" align=\"center\">"+
            "Contul dumneavoastra premium a expirat."+
            "</div>";
    /**
     * Null until a list is assigned, so create it before iterating.
     */
    private ArrayList<JCheckBox> checkBoxes;
    boolean enabled = true;

    /**
     * These are static, so every instance of the dialog shares them and they keep their values
     * after a dialog is closed. Each starts at 0.
     */
    public static long lastSaveTime = 0;
    public static long counterN = 0;
    public static long counterO = 0;
    public static long counterP = 0;
    public static long counterQ = 0;
    public static long completionTime = 0;

    /**
     * The values run from 1 to 14 with no gaps. ACTION_ELEVEN is listed before ACTION_EIGHT but
     * still holds 11. A new action must take 15 or more to stay distinct from these.
     */
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int ACTION_THREE = 3;
    public static final int ACTION_FOUR = 4;
    public static final int ACTION_FIVE = 5;
    public static final int ACTION_SIX = 6;
    public static final int ACTION_SEVEN = 7;
    public static final int ACTION_ELEVEN = 11;
    public static final int ACTION_EIGHT = 8;
    public static final int ACTION_NINE = 9;
    public static final int ACTION_TEN = 10;
    public static final int ACTION_TWELVE = 12;
    public static final int ACTION_THIRTEEN = 13;
    public static final int ACTION_FOURTEEN = 14;

    /**
     * Values 1 to 6 repeat the values of ACTION_ONE to ACTION_SIX, so an int alone cannot tell
     * which set it came from. Keep the two sets in separate parameters or fields.
     */
    public static final int MODE_FIRMA_NOUA = 1;
    public static final int MODE_DATE_FIRMA = 2;
    public static final int MODE_EMITERE_DOCUMENTE = 3;
    public static final int MODE_CONFIGURARE_PROGRAM = 4;
    public static final int MODE_GESTIUNI = 5;
    public static final int MODE_ID_CASA_MARCAT = 6;

    // company data help texts
    static final String COMPANY_NAME_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc </div></hmtl>";
    /**
     * Unlike the step texts above, this group starts with "<html>", so each string can go straight
     * into a JLabel or tooltip. The warning that the CIF cannot be changed later repeats the one
     * in stepCompanyHelp and helpCompanyWindow.
     */
    static final String CIF_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/>" +
            " <b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b> </div></hmtl>";
    static final String HELP_TRADE_REGISTER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numarul de Inregistrare la Registrul Comertului (J). <br/>" +
            " Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004</div></hmtl>";
    static final String CITY_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Orasul unde este inregistrata firma </div></hmtl>";
    static final String COUNTY_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Judetul unde este inregistrata firma </div></hmtl>";
    static final String ADDRESS_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa unde este inregistrata firma. Fara oras si judet.</div></hmtl>";
    static final String SHARE_CAPITAL_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Capitalul social este obligatoriu pe factura, dar nu si in cazul PFA-urilor.</div></hmtl>";
    static final String PHONE_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Telefonul firmei </div></hmtl>";
    static final String FAX_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Faxul firmei</div></hmtl>";
    static final String EMAIL_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Emailul firmei</div></hmtl>";
    static final String WEBSITE_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Adresa siteului web al firmei </div></hmtl>";
    /**
     * The menu path named here, and the one in DOCUMENT_FIELDS_HINT, must follow any rename of
     * those menu entries.
     */
    static final String helpCompanyWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti introduce datele firmei Dvs. " +
            "Campurile marcate cu * rosu sunt obligatorii. <br/> " +
            "Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale " +
            "<br/> " +
            "Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. " +
            "</div></hmtl>";


    // VAT rate help texts
    static final String helpVatRateWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"" +
            "> Atentie: Inainte de a adauga o cota verificati in tabel daca nu exista deja. <br/>" +
            " Denumiti noua Cota TVA asa cum doriti Dvs. <br/> " +
            "Aceasta va fi afisata pe documente Doar daca mai exista o alta cota cu aceeasi valoarea. Ex: pt 0% exista SDD, SFDD, Taxare Inversa etc " +
            "</div></hmtl>";

    /**
     * Users are told to type 5 for 5%, so the entered value is a whole percentage. For example, 5
     * means a factor of 0.05, not 5.
     */
    static final String VAT_RATE_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Valoarea cotei in procente. Atentie sa introduceti o valoare corecta. " +
            "De ex: pentru 5% introduceti 5. <br/> </div></hmtl>";

    static final String helpVatAddWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. " +
            "<br/>Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite." +
            "<br/>Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la " +
            "emiterea documentelor." +
            "<br/></div></html>";

    static final String CASH_REGISTER_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In cazul in care aveti setata o casa de marcat, pe coloana 'Id casa de marcat' trebuie sa setati " +
            "numarul de identificare al cotei TVA de pe casa de marcat. " +
            "</div></hmtl>";
    // language help texts
    static final String helpLanguageWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. " +
            "<br/> <b>Atentie</b>: Traducerile sunt posibile doar pentru documentele de Iesire nu si pentru cele de Intrare " +
            "<br/> Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce vor " +
            "aparea pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> " +
            "</div></hmtl>";
    /**
     * Same as helpLanguageWindow, minus the warning that translations apply only to outgoing
     * documents.
     */
    static final String helpLanguageWindowShort = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. " +
            "<br/> Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce vor " +
            "aparea pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> " +
            "</div></hmtl>";
    static final String HELP_LANGUAGE_CODE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Codul pentru noua limba. " +
            "</div></hmtl>";
    static final String HELP_LANGUAGE_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Numele pentru noua limba. " +
            "</div></hmtl>";

    static final String CURRENCY_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "La emiterea documentelor, in caseta cu Monede veti regasi toate monedele " +
            "care sunt bifate in aceasta fereastra." +
            "</div></hmtl>";

    static final String DOCUMENT_FIELDS_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. " +
            "<br/> Dintre acestea, datele referitoare la firma Dvs se pot modifica accesand Configurare-> Date Firma-> Generale" +
            " </div></hmtl>";

    // bank account help texts

    static final String BANK_NAME_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Numele Bancii unde este deschis contul." +
            "</div></hmtl>";
    /**
     * Promises that a correct IBAN fills in the bank and SWIFT fields by itself. Keep the text in
     * step with what the form does.
     */
    static final String HELP_IBAN = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti contul IBAN. <br/>Atentie: Scrieti-l corect pentru a evita situatii neplacute.<br/>" +
            "In cazul in care IBAN-ul introdus de d-voastra este corect, banca si SWIFT-ul se vor completa" +
            " automat.</div></hmtl>";

    static final String ACCOUNT_CURRENCY_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Selectati moneda corespunzatoare contului." +
            "</div></hmtl>";

    static final String HELP_SWIFT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "<b>Optional</b>: codul Swift al Bancii Dvs. <br/> Este necesar doar pentru tranzactii internationale." +
            "</div></hmtl>";

    /**
     * States that a new account starts checked as 'Folosit' and that at most 4 accounts are shown.
     * The account table has to behave the same way for this text to hold.
     */
    static final String helpBankAccountWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel " +
            "si implicit este bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente." +
            " Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> Puteti afisa pana la maxim 4" +
            " conturi IBAN pe documente." +
            "</div></hmtl>";

    // e-mail (SMTP) help texts
    static final String HELP_SMTP_SERVER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "De forma mail.firma-mea.example sau smtp.gmail.com " +
            "</div></hmtl>";

    /**
     * The port hint names 25 as the usual SMTP port and 587 for gmail.
     */
    static final String SMTP_PORT_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In mod normal portul pt SMTP este 25 (587 pt gmail).  " +
            "</div></hmtl>";

    static final String SMTP_USER_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "De obicei este adresa Dvs de e-mail. " +
            "</div></hmtl>";

    static final String SMTP_PASSWORD_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "De obicei este parola adresei Dvs de e-mail. " +
            "</div></hmtl>";

    /**
     * Pairs with SMTP_AUTH_OFF_HINT, which words the same checkbox from the other side: one asks
     * to check it, the other to uncheck it. The storno, service nomenclature, decimals, prefill,
     * mentions and item-name reprint texts follow the same pattern.
     */
    static final String SMTP_AUTH_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Se bifeaza doar de catre clienti gmail sau ai altor servicii care cer aceasta setare." +
            "</div></hmtl>";

    static final String SMTP_AUTH_OFF_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca nu sunteti client al <b>gmail</b> sau al unui alt serviciu care cere in mod expre aceasta setare." +
            "</div></hmtl>";

    // network help texts

    static final String helpNetworkIpRange = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Ex: Pt a alege toate adresele din gama <strong>192.168.0.0 - 192.168.0.255</strong> setati : <strong>192.168.0.*</strong>." +
            "<br/>" +
            "Caracterul <strong>*</strong> implica toate numerele posibile de la <strong>0 la 255</strong>." +
            "</div></hmtl>";



    /**
     * Opens the same way as HELP_TEXT_CONFIG_NETWORK. The two differ only in whether this install
     * acts as the server or as a network client.
     */
    static final String helpNetworkServerWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. Completand corect campurile de mai sus," +
            "  Smart Bill  Profesional Plus" +
            " va functiona  ca si  Server  permitand  astfel conectarea altor calculatoare unde este instalat Smart Bill Client Retea." +
            "</div></hmtl>";

    static final String HELP_TEXT_CONFIG_NETWORK = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. Completand corect campurile de mai sus," +
            "  Smart Bill  Profesional Plus" +
            " va functiona  ca si  Client Retea  permitand  astfel conectarea la un server Smart Bill." +
            "</div></hmtl>";


    static final String HELP_TEXT_SERVER_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Aici introduceti denumirea serverului. Denumirea nu influenteaza in niciun fel conexiunile cu clientii retea." +
            "</div></hmtl>";

    static final String HELP_TEXT_SERVER_IP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1" +
            "</div></hmtl>";

    static final String HELP_TEXT_SERVER_START_STOP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Apasand puteti Opri si Porni Serverul." +
            " De asemenea, dupa efectuarea de modificari, la apasarea butonului Salvare de mai jos, serverul este repornit." +
            "</div></hmtl>";

    /**
     * Valid TCP ports run from 1 to 65535, with 0 reserved. 8090 is the suggested value, and the
     * server and its clients must use the same port. helpPortServerClient differs only in wording.
     */
    static final String helpPort = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Port-urile pot fi de la 1 la 65535. De preferat este sa alegeti o valoare intre 8000 si 10.000 <strong>(recomandat 8090)</strong><br/> pentru a nu se suprapune cu Port-urile folosite de alte programe. Port-ul trebuie sa fie<br/> setat acelasi atat pentru Server cat si pentru Clienti." +
            "</div></hmtl>";


    static final String helpPortServerClient = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Port-urile pot fi de la 1 la 65535. De preferat este sa alegeti o valoare intre 8000 si 10.000 <strong>(recomandat 8090)</strong><br/> pentru a nu se suprapune cu Port-urile folosite de alte programe. Port-ul trebuie sa fie<br/> setat acelasi si pentru Server si pentru Clienti." +
            "</div></hmtl>";
    /**
     * Same text as HELP_TEXT_SERVER_IP.
     */
    static final String helpServerAddressClient = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1" +
            "</div></hmtl>";

    // - Storno help strings

    static final String HELP_TEXT_STORNO_DETAILED = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati aceasta optiune daca doriti ca pe factura storno sa fie afisat separat fiecare produs stornat, " +
            "nu doar seria si numarul facturii initiale (cea pe care ati selectat-o pentru a o storna)." +
            "</div></hmtl>";

    static final String HELP_TEXT_STORNO_SUMMARY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati aceasta optiune daca doriti ca pe factura storno sa fie afisate doar seria si numarul facturii initiale,"+
            " cea pe care ati selectat-o pentru a o storna (nu separat fiecare produs stornat)." +
            "</div></hmtl>";


    /**
     * Static and null until first assigned. Every instance of the dialog reads and writes the same
     * path.
     */
    private static String savedPath;

    /**
     * Static, so the text last set by any instance is the one every instance sees. Null until
     * first assigned.
     */
    private static String currentHelpText;
    private static final String helpServiceNomenclatureAsk = "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
            "Doar la emitere si doar pentru servicii : Veti fi intrebati daca doriti ca serviciul sa fie salvat in " +
            "nomenclatorul de servicii in momentul adaugarii acestuia intr-un document (factura, proforma etc)." +
            "<br/> Altfel, Serviciul este automat introdus in nomenclator fara sa fiti intrebat." +
            "</div></html>";
    private static final String helpServiceNomenclatureAuto = "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
            "Debifati daca doriti ca serviciile sa fie salvate automat in nomenclator fara sa mai fiti intrebati de fiecare " +
            "data." +
            "</div></html>";
    /**
     * Read together with helpDecimalsNo: unchecked keeps the usual 2 decimals, checked allows up
     * to 4, and the count is chosen per document when it is issued.
     */
    private static final String helpDecimalsAllowed =
            "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
                    "Daca bifati vi se va permite emiterea documentelor folosind numere cu <strong>" +
                    "pana la 4 zecimale</strong>. <BR/>Numarul de zecimale va fi ales <strong>in momentul" +
                    " emiterii documentelor</strong>." +
                    "</div></html>";
    private static final String helpDecimalsNo = "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
            "Debifati daca nu va intereseaza ca la emitere sa aveti optiunea de a utiliza mai mult de 2 zecimale." +
            "</div></html>";
    private static final String helpPrefillLastInvoice = "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
            "Bifati daca doriti ca in momentul emiterii unei facturi pentru un client, noua factura<br/>" +
            " va fi <strong>precompletata</strong> conform ultimei facturi emise pentru acest client." +
            "</div></html>";
    private static final String helpNoPrefillClient = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca  doriti ca in momentul emiterii unei facturi pentru un client existent, sa NU vi se " +
            "precompleteze toate datele(inclusiv servicii si produse) conform ultimei facturi emise." +
            "</div></hmtl>";
    private static final String helpSaveMentions = "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
            "Bifand, informatiile din caseta de mentiuni (de la emiterea documentelor) vor fi de asemenea" +
            " memorate" +
            " in program (alaturi de restul informatiilor din document). Toate mentiunile din documentele " +
            "memorate in program sunt autosugerate ulterior la emiterea de documente." +
            "</div></html>";
    private static final String helpNoSaveMentions =
            "<html><div style=\"font-family:Tahoma;font-size:11;\">" +
                    "Debifand, informatiile din caseta de mentiuni (de la emiterea documentelor)" +
                    " NU vor fi memorate in program ca si restul informatiilor din document. Mentiunile din" +
                    " memorate in program sunt autosugerate ulterior la emiterea de documente." +
                    "</div></html>";

    // help used by the cash register

    static final String HELP_TEXT_DIRECTORY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Trebuie sa definiti un director cu care va lucra casa de marcat. " +
            "De ex: C:\\temp .<br> Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati " +
            "in acest camp." +
            "</div></hmtl>";

    /**
     * The file name typed here must match the one set in the cash register's own configuration.
     * The file sits in the directory described by HELP_TEXT_DIRECTORY.
     */
    static final String helpCashRegisterFile = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Cu acest fisier va lucra casa de marcat si el va fi in Directorul de Lucru. Introduceti " +
            "numele pe care il va avea acel fisier  (de ex: bon.inp)." +
            "<br>Acest nume trebuie sa coincida cu cel setat in configurarea casei de marcat. " +
            "Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati " +
            "in acest camp." +
            "</div></hmtl>";

    static final String helpReceiptHeader = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Un text scurt care doriti sa apara la inceputul bonului." +
            "</div></hmtl>";

    static final String HELP_TEXT_ITEM_NAME_REPRINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "De obicei, daca numele articolelor sunt lungi nu sunt tiparite in intregime. " +
            "<br/> Bifand aceasta optiune, denumirea este retiparita in intregime." +
            "</div></hmtl>";

    static final String HELP_TEXT_ITEM_NAME_NO_REPRINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca NU doriti ca denumirea articolelor sa fie retiparita in intregime dupa fiecare articol." +
            "</div></hmtl>";


    static final String HELP_TEXT_FISCAL_ID =
            "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
                    "Trebuie completat ID-ul folosit de casa de marcat (specific firmelor neplatitoare de TVA). " +
                    "Acest ID reprezinta o cifra definita de cei care fiscalizeaza casa de marcat si este diferit " +
                    "in functie de modelul casei." +
                    "</div></hmtl>";

    static final String helpCashRegisterDriver = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat" +
            " corespunzator," +
            " puteti lega casa de marcat si de Smart Bill.<br/>" +
            " Pentru aceasta urmati pasii de mai jos. " +
            "Programul a fost testat pe case de marcat Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. " +
            "Daca aveti alt model este posibil sa va mearga, dar nu garantat." +
            "</div></hmtl>";

    /**
     * Each help text is an HTML string, and Swing renders text that begins with "<html>" as HTML.
     * The inline style on the div sets the Tahoma font and the margin. Options come in pairs: the
     * "Bifati" text describes checking the box and the "Debifati" text describes unchecking it.
     */
    static final String HELP_TEXT_EXCHANGE_RATE_ENABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati daca doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet si sa il completeze " +
            "automat. Conexiunea la Internet este necesara! Foarte util daca utilizati valute pentru emitere. <br/> " +
            "Mai jos puteti alege daca doriti sa folositi cursul de astazi sau cel de ieri si in plus sa setati un " +
            "adaos in procente la acest curs. (ex: introduceti 2 pentru 2%).</div></hmtl>";

    static final String HELP_TEXT_EXCHANGE_RATE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca nu doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet.</div></hmtl>";

    /**
     * The 10 and 15 here are only advice shown to the user. This text sets no limit on the row
     * count.
     */
    static final String HELP_TEXT_REPORT_ROWS = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti numarul de rezultate afisate pe pagina la Rapoarte.<br/> " +
            "Recomandat 10 pentru rezolutii mici si 15 pentru rezolutii medii si mari.</div></hmtl>";

    static final String HELP_TEXT_LOGIN_ENABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Daca bifati NU va mai aparea fereastra de log-in. <br/> Este util pentru cazul in care aveti un singur " +
            "utilizator. <br/>NU este recomandat daca aveti mai multi utilizatori sau daca doriti ca programul sa " +
            "nu poata fi accesat fara a se cunoaste utilizatorul si parola.</div></hmtl>";

    static final String HELP_TEXT_LOGIN_DISABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Daca debifati la fiecare pornire a programulu va aparea fereastra de log-in " +
            "urmand sa puteti accesa programul doar dupa introducerea numeului de utilizator si a parolei." +
            "</div></hmtl>";

    static final String HELP_TEXT_TIPS_ENABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati daca doriti sa vi se afiseze sfaturi (tips) la pornirea programului. <br/> RECOMANDAT pana " +
            "deveniti familiar cu programul.</div></hmtl>";

    static final String HELP_TEXT_TIPS_DISABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca Nu doriti sa vi se afiseze sfaturi(tips) la pornirea programului. <br/> NERECOMANDAT pana " +
            "deveniti familiar cu programul.</div></hmtl>";

    static final String HELP_TEXT_CONFIG_INTRO = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>" +
            " Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>";

    static final String HELP_TEXT_COMPANY_INTRO = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta sectiune puteti efectua diverse configurari asupra programului aplicabile la nivel general " +
            "pentru firma Dvs. <br/>precum si datele ce doriti sa fie afisate pe documentele emise de Dvs. <br/> " +
            "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>";

    static final String HELP_TEXT_PRODUCT_CODE_ENABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati daca doriti sa apara codul produselor pe documentele emise.</div></hmtl>";

    static final String HELP_TEXT_PRODUCT_CODE_DISABLE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca doriti sa NU apara codul produselor pe documentele emise.</div></hmtl>";

    static final String HELP_TEXT_PRODUCT_CODE_USE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati daca doriti sa folositi Cod Produs.</div></hmtl>";

    static final String HELP_TEXT_PRODUCT_CODE_NOUSE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca doriti sa NU folositi Cod Produs.</div></hmtl>";


    static final String HELP_TEXT_SPECIAL_REGIME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati daca folositi Regimul special conform <b>Codului fiscal art. 152^1 si 152^2</b> si " +
            "doriti ca pe documente, pentru taxa TVA inclus sa apara alta mentiune speciala decat cea din caseta (<b>C.F. Art. 155</b>)." +
            "<br>n) in cazul in care se aplica regimul special pentru agentiile de turism, mentiunea 'regimul marjei - agentii de turism';" +
            "<br>o) daca se aplica unul dintre regimurile speciale pentru bunuri second-hand, opere de arta, obiecte de colectie si " +
            "antichitati, una dintre mentiunile 'regimul marjei - bunuri second-hand', 'regimul marjei - opere de arta' sau " +
            "'regimul marjei - obiecte de colectie si antichitati';</div></html>";

    /**
     * This text is identical to HELP_TEXT_PRODUCT_CODE_NOUSE, so a wording change made to one does
     * not reach the other.
     */
    static final String HELP_TEXT_PRODUCT_CODE_OFF = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca doriti sa NU folositi Cod Produs.</div></hmtl>";

    static final String HELP_TEXT_EMAIL_INTRO = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa  <b>trimiteti " +
            "documentele emise pe email direct din program.</b> <br/> Parcurgeti fiecare camp cu atentie " +
            "si completati corespunzator. </div></hmtl>";

    static final String HELP_TEXT_NEW_GESTIUNE_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti denumirea noii gestiuni. <br/>Aceasta va fi afisata pe toate documentele legate de gestiuni " +
            "(NIR, bon transfer, bon consum, etc).<br/> Dupa introducere veti putea <b>importa un stoc " +
            "initial</b> dintr-un fisier excel.</div></hmtl>";

    static final String HELP_TEXT_NEW_GESTIUNE_TYPE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti tipul noii gestiuni. Acesta este de tip magazin (en detail) sau depozit (en gros) in " +
            "functie de cum aveti nevoie sa fie gestionate produsele ce vor intra in aceasta gestiune. <br/> " +
            "Daca aveti nelamuriri intrebati contabilul Dvs.</div></hmtl>";

    static final String HELP_TEXT_GESTIUNI_INTRO = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial dintr-un fisier excel. " +
            "</b> <br/> Gestiunea pentru <b>obiecte de inventar <b/> este deja definita in program si nu este nevoie" +
            " sa o creati! <br/>Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>";

    /**
     * These camelCase constants are static final help texts like the upper-case ones above. The
     * different naming carries no other meaning.
     */
    static final String helpHeaderExtra = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "<b>Optional</b>: In aceasta caseta puteti introduce date suplimentare. Aceste date vor fi " +
            "afisate in antetul documentelor.</div></hmtl>";

    static final String helpCotaTvaIds =  "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Puteti seta ulterior ID-urile Cotelor TVA corespunzatoare casei de marcat din <br/>" +
            "meniu <b>Configurare->Emitere documente->Cote TVA</b> ! </div></hmtl>";

    static final String helpAllDelegates =  "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati daca, la emiterea documentelor, doriti sa fie afisata o lista completa a tuturor delegatilor " +
            "introdusi in program, indiferent de clientul selectat.</div></hmtl>";

    static final String helpClientDelegates =  "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca la emitere documente doriti sa fie afisata o lista a delegatilor specifici clientului selectat.</div></hmtl>";

    static final String helpReferenceCurrency =  "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Bifati pentru a avea posibilitatea de a alege la emiterea documentelor in LEI moneda de referinta a produselor.</div></hmtl>";

    static final String helpNoReferenceCurrency =  "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Debifati daca nu aveti produse cu pret de referinta in alta moneda. </div></hmtl>";

    /**
     * This starts false, and nothing in this class body sets it.
     */
    boolean companyInitialized = false;

    JPMainPane helpPane = null;

    /**
     * These serie help texts are private, so only this class can read them. The package-private
     * texts above can also be read by other classes in norsatro.frames.
     */
    private static final String HELP_TEXT_SERIE_DOC_TYPE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"> " +
            "<b>Tipul documentului</b> : alegeti tipul documentului pentru care definiti noua serie (factura, chitanta, proforma, aviz)." +
            "</div></hmtl>";
    private static final String HELP_TEXT_SERIE_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "<b>Optional</b>: Denumirea data de Dvs seriei. NU e afisata pe documente fiind doar pentru " +
            "uzul Dvs intern." +
            "</div></hmtl>";

    /**
     * The escaped quotes keep the example inside one Java string. In "Factura seria EXT nr. 0001",
     * EXT is the series, and the next text uses 0001 as the starting number.
     */
    private static final String HELP_TEXT_SERIE_CODE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Pentru a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>." +
            "<br><b>Seria</b> : este seria care va aparea pe documentul tiparit.<br/>  " +
            "De exemplu in \"Factura seria <b>EXT</b> nr. 0001\" <b>EXT</b> reprezinta seria." +
            "</div></hmtl>";

    private static final String HELP_TEXT_SERIE_NUMBER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Numarul de la care doriti sa inceapa numerotarea pt noua serie. Poate fi orice numar doriti." +
            " De exemplu in \"Factura seria <b>EXT</b> nr. 0001\" <b>0001</b> reprezinta primul numar. " +
            "</div></hmtl>";

    static final String HELP_TEXT_SERII_INTRO = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "In aceasta fereastra puteti defini serii noi pentru toate tipurile de documente.<br>Pentru " +
            "a defini o serie noua completati campurile si apasati apoi butonul <b>'Adauga'</b>." +
            "</div></hmtl>";

    static final String HELP_TEXT_EMAIL_FORMULAS = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "La trimiterea documentului prin <b>email</b> programul poate prelua si afisa automat " +
            "informatii referitoare la document in <b>textul si subiectul mesajului</b>; pentru a stabili " +
            "ce informatii doriti sa fie preluate in email <b>dati click</b> pe <b>formulele din dreapta</b>; " +
            "acestea sunt introduse in text in functie de poziia cursorului." +
            "</div></hmtl>";

    static final String HELP_TEXT_TVA_INCASARE =  "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Conform Codului Fiscal modificat prin <b>OUG nr. 111/2013</b> publicata in Monitorul Oficial nr. 809 din 19 dec 2013, " +
            "incepand cu 1 ianuarie 2014 sistemul <b>TVA la incasare</b> devine optional. " +
            "</div></hmtl>";

    String seriePattern;
    boolean hasCustomTva;

    /**
     * Colors are given as RGB components from 0 to 255. messageColor (255, 255, 204) is a pale
     * yellow, and the other colors are light blue, gray and white tones.
     */
    Color colorLightBlue = new Color(238, 243, 249);
    Color colorWhite = new Color(255, 255, 255);
    Color colorGray = new Color(243, 243, 243);
    Color colorPaleBlue = new Color(224, 232, 243);
    Color messageColor = new Color(255, 255, 204);

    boolean mailChanged = false;
    /**
     * This is a fixed pool of two threads, so at most two submitted tasks run at once and later
     * ones wait in the pool's unbounded queue. The default thread factory makes non-daemon
     * threads, so the pool threads keep running until the executor is shut down.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private JPanelMessage messagePanel = null;
    private int messagePanelHeight = 35;

    /**
     * Message text goes after this prefix so that it renders as HTML in Verdana at size 12.
     */
    private static final String HTML_OPEN_VERDANA = "<html><div style=\"font-family:Verdana;font-size:12;\">";
    private static final String HTML_CLOSE_VERDANA = "</div></htmessagePanelml>";

    /**
     * These flags are static, so every instance of the dialog shares them. A value set through one
     * dialog is still there when the next dialog is created.
     */
    private static boolean onlineMode = false;
    private static boolean cloudServer = false;

    private JButton exitButton;
    private JButton fetchButton;
    private JButton firstHiddenButton;
    private JButton secondHiddenButton;
    private JButton thirdHiddenButton;
    private JButton ecrFileButton;
    private JButton autoSaveHelpButton;
    private JButton decimalsButton;
    private JButton ecrPathButton;
    private JCheckBox ecrFullNamesCheckBox;
    private JCheckBox showPlaceholdersCheckBox;
    private JCheckBox autoCurrencyCheckBox;
    private JCheckBox backgroundCheck;
    private JComboBox currencyCombo;
    private JCheckBox decimalsCheck;
    private JCheckBox stampCheck;
    private JCheckBox loginCheck;
    private JEditorPane infoEditor;
    private JLabel additionalDataLabel;
    private JLabel ecrFileLabel;
    private JLabel stampLabel;
    private JLabel backgroundLabel;
    private JLabel swiftLabel;
    private JLabel currencyLabel;
    private JLabel idTvaLabel;
    private JPanel contentPanel;
    private JPanel cashRegisterPanel;
    private JPanel serverPanel;
    private JPanel generalConfigPanel;
    private JPanel documentsConfigPanel;
    private JPanel emailPanel;
    private JPanel bankAccountsPanel;
    private JPanel additionalDatesPanel;
    private JPanel documentDataPanel;
    private JPanel cloudDocumentDataTab;
    private JPanel companyDataTab;
    private JPanel emailConfigPanel;
    private JPanel gestiuniTab;
    private JPanel languageTab;
    private JPanel currenciesPanel;
    private JPanel seriesTab;
    private JPanel networkPanel;
    private JPanel clientPanel;
    private JPanel programPanel;
    private JPanel stampPanel;
    private JPanel vatTab;
    private JPanel usersPanel;
    private JPanel backgroundPanel;
    private JPanel exchangeRatePanel;
    private JPanel messageSlotPanel;
    private JPanel defaultSlotPanel;
    private JTextArea ecrTextArea;
    private JTextField cifField;
    private JTextField ecrPathField;
    private JTextField companyNameField;
    private JTextField gestiuneNameField;
    private JTextField idTvaField;
    private JTextField ecrFileField;
    private JTextField swiftField;
    private JTextField seriesNameField;
    private JTabbedPane tabbedPane;
    private JTable seriesTable;
    
	/**
	 * Menire generala a frame-ului. Constructor.
	 * @param  parent - fereastra parinte
	 * @param  mode - tipul de configurare (1-6); determina taburile afisate si titlul
	 */
	public JDialogConfigurare(Window parent, int mode) {
		// Application-modal, so a caller's setVisible(true) blocks and every other window of the
		// application stays locked until this dialog closes.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		//chestul asta e pentru ca sa profitam din plin de panourile standard mari
		//si in acelasi timp sa avem in vedere si rezolutiile mai mici sau mai mari
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is sized from the screen, and diferenta is later taken off the tab height. At
		// 1920x1080 the dialog gets 900x810 and the tabs 780x730 (1080*75/100 - 80). At 1024x768
		// the dialog gets 860x729 and the tabs 780x536 (576 - 40).
		int diferenta = 40;
		if (dim.width==1024 && dim.height==768) {
			setPreferredSize(new Dimension(860, dim.height*95/100));
		} else if (dim.height>1000) {
			setPreferredSize(new Dimension(900, dim.height*75/100));
			diferenta = 80;
		} else if (dim.height<800){
			setPreferredSize(new Dimension(860, dim.height*95/100));
		} else if (dim.height<900){
			setPreferredSize(new Dimension(860, dim.height*90/100));
		} else if (dim.height<1000){
			setPreferredSize(new Dimension(860, dim.height*90/100));
		}
 		setResizable(true);
		companyTypeValidated = (mode==MODE_FIRMA_NOUA); 
		// onlineMode and cloudServer are static, so if this lookup fails they keep the values from
		// an earlier dialog, or false if none succeeded. Mode 3 and mode 4 depend on cloudServer.
		try {
			onlineMode = Common.isCloudOnlineConfigured();
			cloudServer =  DateSBC.isCloudActivated("server", DBAccess.getFirmakey());
		} catch (Exception e) {
			System.err.println("Eroare determinare cloud.");
		}
		// Every component field is null until initComponents runs, so nothing above this line may
		// touch them.
		initComponents();
		final int tabWidth = 780;
		final int tabHeight = dim.height*75/100-diferenta;
		tabbedPane.setSize(new Dimension(tabWidth, tabHeight));
		tabbedPane.setPreferredSize(new Dimension(tabWidth, tabHeight));
		// Each mode removes the tabs it does not use. JTabbedPane.remove on a component that is no
		// longer a tab does nothing, so removing it again here, or later for a feature
		// restriction, is harmless.
		switch (mode) {
			case MODE_FIRMA_NOUA : { 
				tabbedPane.remove(vatTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(cloudDocumentDataTab);
				setTitle("Configurati firma dvs");
				companyNameField.requestFocus();
				
				break;}
			case MODE_DATE_FIRMA : {
				tabbedPane.remove(seriesTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(vatTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(cloudDocumentDataTab);
				if (!UserRightsCheck.canAdminister()) {
					tabbedPane.remove(companyDataTab);
				}
				setTitle("Datele firmei dvs");
				cifField.setBackground(new Color(235, 235, 235));
				companyNameField.requestFocus();
				
				break;}
			case MODE_EMITERE_DOCUMENTE : {
				tabbedPane.remove(companyDataTab);
				if (Common.getPlatitorTva()!='y') {
					tabbedPane.remove(vatTab);
				}
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(cloudDocumentDataTab);
				if (cloudServer) {
					tabbedPane.remove(documentDataPanel);
				}
				if (!UserRightsCheck.canAdminister()) {
					tabbedPane.remove(vatTab);
					tabbedPane.remove(languageTab);
					tabbedPane.remove(currenciesPanel);
					Common.setPanelEnabled(usersPanel, false);
				}
				setTitle("Configurare emitere documente");
				
				break;}
			case MODE_CONFIGURARE_PROGRAM : {
				tabbedPane.remove(seriesTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(vatTab);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(bankAccountsPanel);
				if (Common.isClient()) {
					if (!UserRightsCheck.canAdminister()) {
						tabbedPane.remove(generalConfigPanel);
					}
					if (!UserRightsCheck.canAdminister()) {
						tabbedPane.remove(emailConfigPanel);
					}
					tabbedPane.remove(cashRegisterPanel);
					programPanel.remove(clientPanel);
				} else if (Common.isServer()) {
					programPanel.remove(serverPanel);
				}
				// With the cloud server active, network and general settings go away. Without it,
				// the documents and payment tabs go away. Non-administrators lose the payment tab
				// in either case.
				if (cloudServer) {
					tabbedPane.remove(networkPanel);
					tabbedPane.remove(generalConfigPanel);
				} else {
					tabbedPane.remove(documentsConfigPanel);
					tabbedPane.remove(cloudDocumentDataTab);
				}
				if (!UserRightsCheck.canAdminister()) {
					tabbedPane.remove(cloudDocumentDataTab);
				}
				
				setTitle("Configurare program");
				
				break;}
			case MODE_GESTIUNI : {
				tabbedPane.remove(seriesTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(vatTab);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(vatTab);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(cloudDocumentDataTab);
				setTitle("Nomenclator gestiuni");
				gestiuneNameField.requestFocus();
				
				break;}
			case MODE_ID_CASA_MARCAT : {
				tabbedPane.remove(seriesTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(companyDataTab);
				tabbedPane.remove(gestiuniTab);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(cloudDocumentDataTab);
				setTitle("Configurare ID-uri casa de marcat");
				setLocationRelativeTo(parent);
				break;}
			default : {
				break;}
		}
		// Feature restrictions are applied after the mode switch, so they can only hide more,
		// never bring a tab back.
		if (Versiuni.isRestricted(Facilitate.PERSONALIZARE_FACTURA_CU_FUNDAL)) {
			backgroundLabel.setVisible(false);
			backgroundPanel.setVisible(false);
			backgroundCheck.setSelected(false);
			backgroundCheck.setEnabled(false);
			backgroundCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.CURS_VALUTAR_LUAT_DE_PE_INTERNET)) {
			autoCurrencyCheckBox.setSelected(false);
			autoCurrencyCheckBox.setEnabled(false);
			autoCurrencyCheckBox.setVisible(false);
			exchangeRatePanel.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATEA_ADAUGARII_LIMBI_NOI_SI_MODIFICARE_TRADUCERI_EXISTENTE)) {
			tabbedPane.remove(languageTab);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATEA_FOLOSIRII_DE_CATRE_MAI_MULTI_UTILIZATORI)) {
			loginCheck.setSelected(true);
			loginCheck.setEnabled(false);
			loginCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
			tabbedPane.remove(currenciesPanel);
			currencyLabel.setVisible(false);
			currencyCombo.setVisible(false);
		}
		// The email panel is removed in every mode.
		tabbedPane.remove(emailPanel);
		if (Versiuni.isRestricted(Facilitate.CONTURI_SWIFT)) {
			swiftLabel.setVisible(false);
			swiftField.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.PRECIZIE_VARIABILA)) {
			decimalsCheck.setVisible(false);
			decimalsButton.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.DATE_ADITIONALE)) {
			additionalDatesPanel.setVisible(false);
			additionalDataLabel.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.IMAGINE_STAMPILA)) {
			stampPanel.setVisible(false);
			stampLabel.setVisible(false);
			stampCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.DATA_ORA_EXPEDIERII)) {
			dateTimeCheckA.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.RETEA)) {
			tabbedPane.remove(networkPanel);
		}
		if (Versiuni.isRestricted(Facilitate.EMAIL)) {
			tabbedPane.remove(emailConfigPanel);
		}
		if (Versiuni.isRestricted(Facilitate.CASE_MARCAT)) {
			tabbedPane.remove(cashRegisterPanel);
		}
		firstHiddenButton.setVisible(false);
		secondHiddenButton.setVisible(false);
		thirdHiddenButton.setVisible(false);

		// Read the original content pane before replacing it, because JPMainPane wraps it.
		final JPanel main = (JPanel) getContentPane();
		helpPane = new JPMainPane(main);
		setContentPane(helpPane);
		
		// Called with null to set up the initially selected tab, so onTabChanged must accept a
		// null event.
		onTabChanged((ChangeEvent)null);
		try {
			// getCanonicalPath can throw IOException. In that case the auto-save button keeps no
			// tooltip.
			currentHelpText =  "<html><div style=\"font-family:Tahoma;font-size:11;\">Bifand aceasta optiune, dupa emitere, factura este automat salvata pe disc la destinatia <br/>" + new File(Common.facturiReportDir).getCanonicalPath() + "</div></html>";
			autoSaveHelpButton.setToolTipText(currentHelpText);	
		} catch (final IOException ex) {ex.printStackTrace();}
		// pack runs before setLocationRelativeTo so the dialog is centred using its final size.
		pack();
		// Static and shared by all instances; it is reset each time one of these dialogs is built.
		lastSaveTime=System.currentTimeMillis();
		setLocationRelativeTo(parent);
		infoEditor.setText(" ");
		configureDialog();
		// Enter moves focus like Tab everywhere in the dialog. The CIF field then turns traversal
		// keys off so it receives them as ordinary key events.
		SBSwingUtils.addTraversalKey(getContentPane(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		cifField.setFocusTraversalKeysEnabled(false);
        SBSwingUtils.setupDialog(this);
        Common.getMainFrame().backupThread.addObserver(this);
        messagePanel = new JPanelMessage();
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER; 
        gridBagConstraints.insets = new Insets(4, 2, 3, 2);
        // The message panel starts hidden. Both slots are 20 px high until setVisibleMessagePanel
        // swaps them.
        messageSlotPanel.add(messagePanel, gridBagConstraints);
    	messagePanel.setVisible(false);
        messageSlotPanel.setPreferredSize(new Dimension(200, 20));
		defaultSlotPanel.setPreferredSize(new Dimension(200, 20));
	}
	
	/**
	Constructor in care butonul de iesire inchide doar dialogul.
	@param firmaNoua - nefolosit
	 **/	
	public JDialogConfigurare(Window parent, int mode, boolean firmaNoua) {
		this(parent, mode);
		// This assumes the exit button already has at least one action listener from the main
		// constructor. With none, index 0 throws ArrayIndexOutOfBoundsException.
		exitButton.removeActionListener(exitButton.getActionListeners()[0]);
		exitButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}});
		exitButton.setText("Iesire");
		Common.getMainFrame().backupThread.addObserver(this);
		
		//la click pe buton, daca acesta e dezactivat, afisam motivul
		fetchButton.addMouseListener(new MouseAdapter() {        
		    @Override
			public void mouseClicked(final MouseEvent evt) {
		    	// An empty text means: explain why the fetch button is disabled. If the button is
		    	// enabled, nothing is shown.
		    	showMessage("");
		    }});
	}
	
	//uneori vrem sa afisam informatii in clipuri specifice in acest dialog
    private void showMessage(String mesaj_p) {
    	final boolean textGol = cifField.getText().trim().isEmpty();
    	if (mesaj_p.isEmpty() && !fetchButton.isEnabled()) {
    		mesaj_p = textGol ? "Veti putea prelua date de pe net doar dupa ce introduceti un CIF valid." :
    			"CIF-ul introdus nu este valid sau ati introdus un CNP.";
	    }
    	if (mesaj_p.isEmpty()) {
    		return;
    	}
    	setVisibleMessagePanel(true);
        messagePanel.setMessage(messageColor, "<html><div style=\"font-family:Verdana;font-size:12;\">" + mesaj_p + "</div></htmessagePanelml>");
        executor.submit(new Runnable() {
            public void run() {
                try {
                    // The message for an empty CIF stays 6 s, all others 4 s. The panel is hidden
                    // by one of the two executor threads.
                    Thread.sleep(textGol ? 6000L : 4000L);
                    setVisibleMessagePanel(false);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                } 
            }
        });
    }
    
    /**
     * Seteaza panoul de mesaje cu o anumita vizibilitate
     * @param flag
     */
    private void setVisibleMessagePanel(final boolean flag) {
    	messageSlotPanel.setPreferredSize(new Dimension(200, flag ? messagePanelHeight : 20));
		defaultSlotPanel.setPreferredSize(new Dimension(200, flag ? 0 : 20));
    	messagePanel.setVisible(flag);
        defaultSlotPanel.setVisible(!flag);
        contentPanel.repaint();
        contentPanel.revalidate();
    }
	
	/**
	 * Constructor care deschide direct un anumit tab.
	 * @param tab - tabul dorit, prin index
	 * @param mode - ca la orice constructor
	 */	
	public JDialogConfigurare(Window parent, int tab, int mode) {
		this(parent, mode);
		// JTabbedPane.setSelectedComponent throws IllegalArgumentException for a component that is
		// not a tab. So tab must name a tab that mode, rights and feature restrictions left in
		// place. Index 12 has no case and selects nothing.
		switch (tab) {
			case TAB_DATE_FIRMA : {
				tabbedPane.setSelectedComponent(companyDataTab);
				break;}
			case TAB_SERII : {
				tabbedPane.setSelectedComponent(seriesTab);
				seriesNameField.requestFocus();
				break;}
			case TAB_CONTURI_BANCARE : {
				tabbedPane.setSelectedComponent(bankAccountsPanel);
				break;}
			case TAB_COTE_TVA : {
				tabbedPane.setSelectedComponent(vatTab);
				break;}
			case TAB_LIMBI : {
				tabbedPane.setSelectedComponent(languageTab);
				break;}
			case TAB_MONEDE : {
				tabbedPane.setSelectedComponent(currenciesPanel);
				break;}
			case TAB_DATE_DOCUMENTE : {
				tabbedPane.setSelectedComponent(documentDataPanel);
				break;}
			case TAB_RETEA : {
				tabbedPane.setSelectedComponent(networkPanel);
				break;}
			case TAB_EMAIL : {
				tabbedPane.setSelectedComponent(emailConfigPanel);
				break;}
			case TAB_CASA_MARCAT : {
				tabbedPane.setSelectedComponent(cashRegisterPanel);
				break;}
			case TAB_CONFIGURARI_GENERALE : {
				tabbedPane.setSelectedComponent(generalConfigPanel);
				break;}
			case TAB_DATE_DOCUMENTE_CLOUD : {
				tabbedPane.setSelectedComponent(cloudDocumentDataTab);
				break;}
			case TAB_PREFERINTE : {
				tabbedPane.setSelectedComponent(documentsConfigPanel);
				break;}
			default : {
				break;}
		}
		Common.getMainFrame().backupThread.addObserver(this);
	}
	
	/**
	 * Constructor. Folosim atunci cand dorim sa facem o definire de serie
	 * @param alreadyConfigured - nefolosit
	 * @param tabIndex - nefolosit
	 * @param tipDocument - tipul de doc pentru care se deschide definirea de serie
	 */	
	public JDialogConfigurare(Window parent, boolean alreadyConfigured, int tabIndex, char tipDocument) {
		this(parent, MODE_EMITERE_DOCUMENTE);
		// Non-administrators get a warning, and the dialog is disposed before the series dialog
		// opens.
		if (!UserRightsCheck.canAdminister()) {
			Messages.showInfo(parent, "Nu aveti drepturi de administrator pentru a putea definii serii.", "Atentie");
			dispose();
			return;
		}
		tabbedPane.setSelectedComponent(seriesTab);
		new JDialogDefinireSerie(this, seriesTable, tipDocument).setVisible(true);
		// Runs once the series dialog's setVisible returns.
		dispose();
	}
	
	/**
	 * Ajusteaza campurile casei de marcat in functie de tipul selectat (index)
 	 */
	public void applyInvoiceType(final int index) {
		boolean idTvaVisible = false;
		if (Common.getPlatitorTva() != 'y') {
			idTvaVisible = true;
		}
		idTvaField.setText("");
	 	switch (index) {
	 		// Type 0 disables all cash register file settings.
	 		case 0: { 
	 			ecrFileField.setVisible(false);
	 			ecrFileLabel.setVisible(false);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(false);
	 			ecrPathField.setEnabled(false);
	 			ecrTextArea.setEnabled(false);
	 			ecrFullNamesCheckBox.setEnabled(false);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(false);
	 			break;
	 		}
	 		case 1: {
	 			ecrFileLabel.setVisible(true);
	 			ecrFileField.setVisible(true);
	 			ecrFileField.setText("bon.inp");
	 			ecrFileButton.setVisible(true);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("7");
	 			break;
	 		}
	 		case 2: {
	 			ecrFileField.setVisible(false);
	 			ecrFileLabel.setVisible(false);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("1");
	 			break;
	 		}
	 		case 3: {
	 			ecrFileField.setVisible(true);
	 			ecrFileField.setText("bon.txt");
	 			ecrFileLabel.setVisible(true);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("01");
	 			break;
	 		}
	 		case 4: {
	 			ecrFileField.setVisible(false);
	 			ecrFileLabel.setVisible(false);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("0");
	 			break;
	 		}
	 		case 5: {
	 			ecrFileField.setVisible(true);
	 			ecrFileField.setText("bon.inp");
	 			ecrFileLabel.setVisible(true);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("1");
	 			break;
	 		}
	 		default: {
	 			break;
	 		}
	 	}
	}
	
    /**
     * Accepts exactly four dot-separated parts. Each part is "*" or an integer; anything else ends
     * in IllegalArgumentException naming the address. StringTokenizer skips empty parts, so
     * "1..2.3.4" counts as four parts.
     */
    private void validateIpAddress(String pAddress) {
    	try {
    		int[] pattern = new int[4];
			StringTokenizer st = new StringTokenizer(pAddress, ".");
			if(st.countTokens()!=4)
			throw new IllegalArgumentException();
			for(int i=0; i<4; i++) {
				String next = st.nextToken();
				if("*".equals(next)) {
					// 0x100 (256) lies outside the byte range, so it cannot be confused with a
					// real octet.
					pattern[i] = 0x100;
				} else {
					// The cast keeps only the low 8 bits, and values above 255 still pass. For
					// "192.168.*.300" the parts become -64, -88, 256, 44.
					pattern[i] = (byte)Integer.parseInt(next);
				}
			}
    	}
		catch (Exception e) 
        {
		 throw new IllegalArgumentException("\"" + pAddress + "\" does not represent a valid IP address");
		}
    }
  public static long lastCheckTime = 0L;
  public static long lastUpdateTime = 0L;
  public static long lastSyncTime = 0L;
  public static long lastRefreshTime = 0L;
  private JCheckBox articleCheckBox;
  private JComboBox ecrModelCombo;
  private JTextArea ecrCommentsArea;


  /**
   * Prints a three-item test receipt with a fixed document name on the device chosen in
   * ecrModelCombo, using the path, header text and options currently typed in the dialog rather
   * than saved settings.
   */
  private void printTestReceipt(ActionEvent evt)
  {
    ArrayList<Articol> list = new ArrayList<>();
    // In each test item the third amount is the product of the two before it: 2 × 3 = 6, 2.25 × 3
    // = 6.75 and 2.25 × 0.61 = 1.3725. Changing one amount without the others breaks that
    // relation.
    list.add(new Articol("Articol 1", "buc", "RON", new BigDecimal(2), new BigDecimal(3), new BigDecimal(6), ' '));
    list.add(new Articol("Articol 2", "buc", "RON", new BigDecimal("2.25"), new BigDecimal("3"), new BigDecimal("6.75"), ' '));
    // The long name in this item exercises how a long article name is sent to the device, together
    // with the full-names checkbox.
    list.add(new Articol("Articol 3 denumire articol trei ....", "buc", "RON", new BigDecimal("2.25"), new BigDecimal("0.61"), new BigDecimal("1.3725"), ' '));


    ECRListener listener = new ECRListener()
            {

              @Override
              public void handleEvent(ECREvent event)
              {
                if (!isVisible())
                  return;
                if (event.getId() == 0)
                {
                  if (isVisible())
                    Messages.showInfo(JDialogConfigurare.this, "Bonul a fost tiparit cu succes!", "Bon");
                } else if (isVisible())
                  Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
              }
            };
    // parseInt runs before any try block, so a missing or non-numeric "ecr_logical_number" flag
    // throws NumberFormatException out of this method and nothing is printed.
    int ln = Integer.parseInt(new Config().getFlagValue("ecr_logical_number"));


    // The combo index picks the device class. Index 0 and any index above 5 fall to the default
    // branch and print nothing, without a message.
    switch (ecrModelCombo.getSelectedIndex())
    {
      case 1: // Datecs
        try
        {
          DatecsECR eecr;

          // Only DatecsECR takes the extra BigDecimal.ZERO argument. Datecs and Sapel take the
          // file name from ecrFileField, EltradeECR takes none, and Activa and Partner500ej use
          // the fixed names "bon.txt" and "bon.inp".
          eecr = new DatecsECR(list, listener, "test", ecrPathField.getText(), ecrCommentsArea.getText(), "", ecrFullNamesCheckBox.isSelected(), ecrFileField.getText(), ln, 1, BigDecimal.ZERO);

          // checkTotals runs before print. In every branch a RuntimeException from either call is
          // shown with its message, while an IOException gets only the generic text.
          eecr.checkTotals();
          eecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 2: // Eltrade
        try
        {
          EltradeECR eecr;

          eecr = new EltradeECR(list, listener, "test", ecrPathField.getText(), ecrCommentsArea.getText(), "", ecrFullNamesCheckBox.isSelected(), ln, 1);

          eecr.checkTotals();
          eecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 3: // Sapel
        try
        {
          SapelECR secr;

          secr = new SapelECR(list, listener, "test", ecrPathField.getText(), ecrCommentsArea.getText(), "", ecrFullNamesCheckBox.isSelected(), ecrFileField.getText(), ln, 1);

          secr.checkTotals();
          secr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 4:
        try
        {
          ActivaECR aecr;

          aecr = new ActivaECR(list, listener, "test", ecrPathField.getText(), ecrCommentsArea.getText(), "", ecrFullNamesCheckBox.isSelected(), "bon.txt", ln, 1);

          aecr.checkTotals();
          aecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 5:
        try
        {
          Partner500ejECR pecr;

          pecr = new Partner500ejECR(list, listener, "test", ecrPathField.getText(), ecrCommentsArea.getText(), "", ecrFullNamesCheckBox.isSelected(), "bon.inp", ln, 1);

          pecr.checkTotals();
          pecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      default:
        break;
    }
  }

  private void onEcrModelChanged(ItemEvent evt)
  {
    applyInvoiceType(ecrModelCombo.getSelectedIndex());
  }

  // Shows the component's tooltip right away through its "postTip" action
  private void postToolTipOnPress(MouseEvent evt)
  {
    // The cast assumes this handler is only attached to JComponents; any other event source throws
    // ClassCastException.
    JComponent component = (JComponent) evt.getSource();
    // Swing's ToolTipManager registers "postTip" in the action map of components that have a
    // tooltip. Without one the lookup returns null and the event is ignored.
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      // The component is the event source so the action shows that component's tooltip. The
      // command string is left empty.
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  /**
   * Same as postToolTipOnPress; each postToolTipOn method handles a different mouse event with
   * identical logic.
   */
  private void postToolTipOnRelease(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnEnter(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnExit(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void ignoreMouseEnter(MouseEvent evt)
  {
  }
  private void ignoreMouseExit(MouseEvent evt)
  {
  }
  private void postToolTipOnMove(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnDrag(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnClick(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnWheel(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnHover(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }

   private JButton generalTabButton;
   private JButton companyTabButton;
   private JButton emailTabButton;

   private JPanel tvaPanel;
   private JPanel secondStepPanel;

   private JPanel cashRegisterHelpHolder;

   private JPanel emailHelpPane;

   private JPanel generalHelpHolder;

   private JPanel documentsHelpHolder;
   private JPanel bankHelpHolder;
   private JPanel documentDataHelpHolder;
   private JPanel cloudDocumentDataHelpHolder;
   private JPanel companyHelpHolder;
   private JPanel emailHelpHolder;
   private JPanel warehouseHelpHolder;
   private JPanel languageHelpHolder;
   private JPanel currencyInfoHolder;
   private JPanel seriesHelpHolder;
   private JPanel networkHelpHolder;
   private JPanel tvaHelpHolder;
   private JPanel bankInfoPanel;
   private JPanel languageInfoPanel;
   private JRadioButton nonTvaPayerRadio;
   private JRadioButton cashVatNo;
   private JTable gestiuneTable;

   /**
    * Functie la schimbarea tab-ului afiseaza pe panoul de help informatia necesara
    */
   private void onTabChanged(ChangeEvent evt) {
      // Fires on every tab switch. A single shared helpPane follows the selected tab:
      // Container.add detaches a component from its previous parent, so adding it to a tab's
      // holder removes it from the holder it was shown in before.
      Component selPanel = tabbedPane.getSelectedComponent();
      // Until helpPane is assigned there is nothing to move or fill, so tab changes are ignored.
      if (helpPane == null) {
         return;
      }
      // Cleared first so that a branch which sets no text, such as emailPanel, shows an empty pane
      // rather than the previous tab's help.
      helpPane.setTextLater("");
      if (selPanel == cashRegisterPanel) {
         cashRegisterHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de "
                                  + "marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat "
                                  + "Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de "
                                  + "marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat "
                                  + "Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
         }
      }
      else if (selPanel == bankAccountsPanel) {
         // The info panels and tab buttons toggled in these branches are re-read from
         // Ajutor.isCloudDisabled() each time their tab is selected. A change of the cloud
         // activation therefore shows up on the next switch.
         this.bankInfoPanel.setVisible(Ajutor.isCloudDisabled());
         bankHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este "
                                  + "bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. "
                                  + "Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> "
                                  + "Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este "
                                  + "bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. "
                                  + "Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> "
                                  + "Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
         }
      }
      else if (selPanel == documentDataPanel) {
         documentDataHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
      }
      else if (selPanel == cloudDocumentDataTab) {
         cloudDocumentDataHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
      }
      else if (selPanel == companyDataTab) {
         companyTabButton.setVisible(Ajutor.isCloudDisabled());
         companyHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce datele firmei Dvs. "
                                  + "Campurile marcate cu * rosu sunt obligatorii. <br/> "
                                  + "Atentie, CIF-ul nu poate fi modificat ulterior. "
                                  + "Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale "
                                  + "<br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "
                                  + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce datele firmei Dvs. "
                                  + "Campurile marcate cu * rosu sunt obligatorii. <br/> "
                                  + "Atentie, CIF-ul nu poate fi modificat ulterior. "
                                  + "Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale "
                                  + "<br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "
                                  + "</div></hmtl>");
         }
      }
      else if (selPanel == emailConfigPanel) {
         emailTabButton.setVisible(Ajutor.isCloudDisabled());
         emailHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa "
                                  + " <b>trimiteti documentele emise pe email direct din program.</b> <br/>" + " Parcurgeti fiecare camp cu"
                                  + " atentie si completati corespunzator. " + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa "
                                  + " <b>trimiteti documentele emise pe email direct din program.</b> <br/>" + " Parcurgeti fiecare camp cu"
                                  + " atentie si completati corespunzator. " + "</div></hmtl>");
         }
      }
      else if (selPanel == emailPanel) {
         // The email panel gets the help pane but no text of its own, so it stays as cleared
         // above.
         emailHelpPane.add(helpPane.getHelpPane());
      }
      else if (selPanel == generalConfigPanel) {
         generalTabButton.setVisible(Ajutor.isCloudDisabled());
         generalHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
      }
      else if (selPanel == documentsConfigPanel) {
         documentsHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
      }
      else if (selPanel == gestiuniTab) {
         warehouseHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial" + " dintr-un fisier excel. </b> <br/> Gestiunea pentru <b>obiecte de inventar <b/> este deja" + " definita in program si"
                                  + " nu este nevoie sa o creati! <br/>" + "Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial" + " dintr-un fisier excel. </b> <br/> Gestiunea pentru <b>obiecte de inventar <b/> este deja" + " definita in program si"
                                  + " nu este nevoie sa o creati! <br/>" + "Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>");
         }
      }
      else if (selPanel == languageTab) {
         languageInfoPanel.setVisible(Ajutor.isCloudDisabled());
         languageHelpHolder.add(helpPane.getHelpPane());
         // Common.getVersiune() must hold a plain integer. Integer.parseInt throws
         // NumberFormatException otherwise, and nothing here catches it, so it leaves the
         // listener. Versions above 3 get the extra note about translations.
         if (Integer.parseInt(Common.getVersiune()) <= 3) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> "
                                  + "Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce" + " vor aparea "
                                  + "pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> " + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> "
                                  + "<b>Atentie</b>: Traducerile sunt posibile doar pentru documentele de Iesire "
                                  + "nu si pentru cele de Intrare <br/> "
                                  + "Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce" + " vor aparea "
                                  + "pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> " + "</div></hmtl>");
         }
      }
      else if (selPanel == currenciesPanel) {
         // The currencies tab has no visibility toggle, only the hint text.
         currencyInfoHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater(CURRENCY_HINT);
         }
         else {
            helpPane.setTextLater(CURRENCY_HINT);
         }
      }
      else if (selPanel == seriesTab) {
         // Focus goes to the series name field each time this tab is selected, before the help
         // pane is moved.
         seriesNameField.requestFocus();
         seriesHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti defini serii noi pentru toate tipurile de "
                                  + "documente.<br>" + "Pentru a defini o serie noua completati campurile si apasati apoi butonul"
                                  + " <b>'Adauga'</b>.</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti defini serii noi pentru toate tipurile de "
                                  + "documente.<br>" + "Pentru a defini o serie noua completati campurile si apasati apoi butonul"
                                  + " <b>'Adauga'</b>.</div></hmtl>");
            // secondStepPanel visibility is only updated while companyTypeValidated is false. When
            // it is true, the panel keeps whatever state it already had.
            this.secondStepPanel.setVisible(Ajutor.isCloudDisabled());
         }
      }
      else if (selPanel == networkPanel) {
         networkHelpHolder.add(helpPane.getHelpPane());
         // This text depends on the client/server role, not on companyTypeValidated.
         if (!Common.isClient()) {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. "
                                  + "Completand corect campurile de mai sus,  Smart Bill  Profesional Plus "
                                  + "va functiona  ca si  Server  permitand  astfel conectarea altor "
                                  + "calculatoare unde este instalat Smart Bill Client Retea.</div></hmtl>");
         } else {
            helpPane.setTextLater("<html><div style=\""
                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                  + "Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. "
                  + "Completand corect campurile de mai sus,  Smart Bill  Profesional Plus "
                  + "va functiona  ca si  Client Retea  permitand  astfel "
                  + "conectarea la un server Smart Bill.</div></hmtl>");
         }
      }
      else if (selPanel == vatTab) {
         // On the emission tab the TVA help panel follows the help setting. The text does not
         // depend on companyTypeValidated.
         tvaPanel.setVisible(Ajutor.isCloudDisabled());
         tvaHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. <br/>"
                                  + "Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite.<br/>"
                                  + "Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la emiterea documentelor.<br/>" + "</div></html>");
         }
         else {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. <br/>"
                                  + "Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite.<br/>"
                                  + "Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la emiterea documentelor.<br/>" + "</div></html>");
         }
      }
   }
   /**
    * Runs when the VAT status radio changes. Order: optional offer dialog, CIF cleanup, showing
    * the cash VAT option, the unvalidated-state warning, then syncing cashVatNo last.
    */
   private void onVatStatusChanged(ActionEvent evt) {
      if (companyTypeValidated) {
         System.out.println("oferta = " + Common.counterD);
         // The offer dialog opens only when companyTypeValidated is true and Common.counterD is
         // exactly 1.
         if (Common.counterD == 1) {
            (new JDialogOferta(this, true)).setVisible(true);
         }
      }
      // elimina prefixul RO din CIF
      String cif = cifField.getText();
      // Only text starting with "R" is touched. Then every "RO" is removed and then every
      // remaining "R", anywhere in the string, not just the prefix. Example: "RO12345" becomes
      // "12345" and "R678" becomes "678". "12R3" is left alone because it does not start with "R".
      if (cif.startsWith("R")) {
         cif = cif.replace("RO", "");
         cif = cif.replace("R", "");
         cifField.setText(cif);
      }

      // The cash VAT option is visible only for VAT payers, i.e. when nonTvaPayerRadio is not
      // selected.
      setTVAIncasareVisible(!nonTvaPayerRadio.isSelected());

      // The warning is shown on every call while companyTypeValidated is false, whichever radio
      // triggered the event.
      if (!companyTypeValidated) {
          boolean areCloud = false;
          // Any exception from the cloud lookup leaves areCloud false, so the non-cloud contact
          // address and phone are used.
          try {
                areCloud = DateSBC.isCloudActivated("server", DBAccess.getFirmakey());
          } catch (Exception e) {
          }
          
          String mail = areCloud ? "cloud@furnizor.example" : "suport@furnizor.example";
          String telefon = areCloud ? "000.000.00.01" : "000.000.00.02";

         (new JDialogLink(this, true, "<div style=\"font-family:Verdana;" +
         		"font-size:11;\">Trecerea la statutul de neplatitor TVA afecteaza in program:" +
         		"<br><br> - preturile produselor<br> - editarea documentelor emise anterior " +
         		"schimbarii<br> - documentele recurente<br><br>Va rugam sa revizuiti aceste parti." +
         		" In cazul in care aveti nelamuriri, ne puteti contacta la " + telefon + " sau " +
         		"<a href='"+mail+"'>"+mail+"</a>." +
         		" <br><br><br>", new ImageIcon("./images/dialogs/icon_exclamare.png"), 
         		"mailto:" + mail)).setVisible(true);
      }

      // cashVatNo ends up mirroring the non-payer radio. This runs after the dialogs have been
      // opened.
      this.cashVatNo.setSelected(this.nonTvaPayerRadio.isSelected());
   }

   /**
    * Opens help for the model selected in ecrModelCombo. With no selection, getSelectedItem()
    * returns null and the resulting NullPointerException is caught and printed along with any
    * other failure.
    */
   private void onCashRegisterHelp(ActionEvent evt) {
      try {
         Ajutor.openCashRegisterHelp(this.ecrModelCombo.getModel().getSelectedItem().toString());
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Shows the success message and appends a row only when addGestiune() reports success. On false
    * nothing else happens.
    */
   private void onGestiuneAdded(ActionEvent evt) {
      if (!addGestiune()) {
         return;
      }

      Messages.showInfo(this,
                 "Gestiunea a fost adaugata cu succes! Daca doriti puteti importa produsele\n "
                 + "din stocul initial apasand butonul 'Importa stoc initial' de mai jos. ",
                 "Adaugare gestiune");

      // Assumes gestiuneTable uses a GestiuneTableModel and is an SBJTable. Any other model or
      // table type makes these casts throw ClassCastException.
      GestiuneTableModel gtm = (GestiuneTableModel) this.gestiuneTable.getModel();

      // The new row is added after the success message has been shown.
      addRowAndSelect((SBJTable) this.gestiuneTable, gtm);
   }

   private void onSeriesAction(ActionEvent evt) {
   }

   /**
    * Closing and cancelling both just dispose the dialog. Only onSaveConfig calls resetState().
    */
   private void onClose(ActionEvent evt) {
      dispose();
   }

   private void onPreviousStep(ActionEvent evt) {
      selectPreviousTab();
   }

   private void onNextStep(ActionEvent evt) {
      selectNextTab();
   }

   private void onWarehouseAction(ActionEvent evt) {
   }

   private void onSaveConfig(ActionEvent evt) {
      resetState();
   }

   private void onCancel(ActionEvent evt) {
      dispose();
   }

   private void onBankAction(ActionEvent evt) {
   }

   private void onEmailAction(ActionEvent evt) {
   }

   /**
    * A failure to open the help page is printed and otherwise ignored.
    */
   private void onOpenCompanyHelp(ActionEvent evt) {
      try {
         Ajutor.openHelpPage("Date_generale_firma.htm");
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Unlike onTabChanged, these focus and mouse handlers do not check helpPane for null. They need
    * it to be assigned before the fields can fire events. They also use setText rather than
    * setTextLater.
    */
   private void onRegNumberFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Numarul de Inregistrare la Registrul Comertului (J). <br/> "
                       + "Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004"
                       + "</div></hmtl>");
   }

   private void onCompanyNameMouse(MouseEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc "
                       + "</div></hmtl>");
   }

   private void onCityFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Orasul unde este inregistrata firma "
                       + "</div></hmtl>");
   }

   private void onCountyFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Judetul unde este inregistrata firma "
                       + "</div></hmtl>");
   }

   private void onAddressFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Adresa unde este inregistrata firma. Fara oras si judet."
                       + "</div></hmtl>");
   }

   private void onShareCapitalFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Capitalul social este obligatoriu pe factura, dar nu si in cazul PFA-urilor."
                       + "</div></hmtl>");
   }
    private javax.swing.JCheckBox generalAutoPdfCheckBox;

	/**
	 * Each handler replaces the whole pane text, so the most recently focused or clicked field
	 * decides what is shown.
	 */
	private void showPhoneHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Telefonul firmei </div></hmtl>");
	}

	private void showFaxHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Faxul firmei</div></hmtl>");

	}

	private void showEmailHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Emailul firmei</div></hmtl>");

	}

	private void showWebsiteHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b> : Adresa siteului web al firmei </div></hmtl>");
	}

	private void showVatRateNameHelp(java.awt.event.FocusEvent evt) {
		// The text tells users the rate name appears on documents only when another rate has the
		// same value, for example several 0% rates.
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"> Atentie: Inainte de a adauga o cota verificati in tabel daca nu exista deja. <br/> Denumiti noua Cota TVA asa cum doriti Dvs. <br/> Aceasta va fi afisata pe documente Doar daca mai exista o alta cota cu aceeasi valoarea. Ex: pt 0% exista SDD, SFDD, Taxare Inversa etc </div></hmtl>");
	}

	/**
	 * The value is entered as a plain percent number: 5 means 5%, not 0.05.
	 */
	private void showVatRateValueHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Valoarea cotei in procente. Atentie sa introduceti o valoare corecta. De ex: pentru 5% introduceti 5. <br/> </div></hmtl>");

	}

	private void showBankNameHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Bancii unde este deschis contul.</div></hmtl>");

	}

	/**
	 * Same text as showBankAccountsInfoHelp and showBankAccountsTipHelp, so edit all three
	 * together. The text states a limit of 4 IBAN accounts on documents. This class only shows the
	 * text and does not count accounts.
	 */
	private void showBankAccountsHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
	}

	private void showIbanHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti contul IBAN. <br/>Atentie: Scrieti-l corect pentru a evita situatii neplacute.<br/>In cazul in care IBAN-ul introdus de d-voastra este corect, banca si SWIFT-ul se vor completa automat.</div></hmtl>");

	}

	private void showBankAccountsInfoHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");

	}

	private void showSwiftHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\"><b>Optional</b>: codul Swift al Bancii Dvs. <br/> Este necesar doar pentru tranzactii internationale.</div></hmtl>");

	}

	private void showBankAccountsTipHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
	}

	/**
	 * Same text as showVatRatesNoteHelp, so keep them in step.
	 */
	private void showVatRatesHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. <br/>Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite.<br/>Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la emiterea documentelor.<br/></div></html>");
	}

	private void showVatRatesNoteHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. <br/>Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite.<br/>Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la emiterea documentelor.<br/></div></html>");
	}



	private void showCompanyNameHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc </div></hmtl>");

	}

	/**
	 * This text repeats word for word in the eight company handlers that follow. A wording change
	 * must be made in all nine. It tells users the CIF cannot be changed later and that optional
	 * data prints only if enabled in the document settings.
	 */
	private void showCompanyDataHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");

	}

	private void showCompanyFieldsHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");

	}

	private void showCompanyInfoHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}

	private void showCompanyTaxIdHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}

	private void showCompanyOptionalHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}

	private void showCompanyRequiredHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}

	private void showCompanyPrintHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}

	private void showCompanySettingsHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}


	private void showCompanyFormHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}


	private void showCompanyNoteHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/> Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. </div></hmtl>");
	}


	private void showLanguageCodeHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul pentru noua limba. </div></hmtl>");

	}

	private void showLanguagesHelp(java.awt.event.FocusEvent evt) {
		// The version check runs on every focus event. Versions up to 3 get the shorter text, and
		// later ones add the note that translations apply only to outgoing documents. If
		// getVersiune returns something that is not an integer string, parseInt throws
		// NumberFormatException and the pane keeps its old text.
		if (Integer.parseInt(Common.getVersiune())<=3)
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce vor aparea pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> </div></hmtl>");
		else
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> <b>Atentie</b>: Traducerile sunt posibile doar pentru documentele de Iesire nu si pentru cele de Intrare <br/> Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce vor aparea pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> </div></hmtl>");
	}

	private void showLanguageNameHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele pentru noua limba. </div></hmtl>");

	}

	private void showLanguageEditHelp(java.awt.event.FocusEvent evt) {
		// Same version split and same two texts as showLanguagesHelp, so edit both together. A
		// non-integer version string makes parseInt throw here too.
		if (Integer.parseInt(Common.getVersiune())<=3)
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce vor aparea pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> </div></hmtl>");
		else
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> <b>Atentie</b>: Traducerile sunt posibile doar pentru documentele de Iesire nu si pentru cele de Intrare <br/> Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce vor aparea pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> </div></hmtl>");
	}

	/**
	 * The doubled backslash in the literal is a Java escape, so the pane shows C:\temp with a
	 * single backslash.
	 */
	private void showDirectoryHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Trebuie sa definiti un director cu care va lucra casa de marcat. De ex: C:\\temp .<br> Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati in acest camp.</div></hmtl>");
	}


	/**
	 * Same text as showCashRegisterLinkHelp, showCashRegisterConnectHelp and
	 * showCashRegisterDriverHelp, so edit all four together.
	 */
	private void showCashRegisterHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
	}

	/**
	 * The text says the name, for example bon.inp, must match the file name set in the cash
	 * register's own configuration.
	 */
	private void showInputFileHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Cu acest fisier va lucra casa de marcat si el va fi in Directorul de Lucru. Introduceti numele pe care il va avea acel fisier  (de ex: bon.inp).<br>Acest nume trebuie sa coincida cu cel setat in configurarea casei de marcat. Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati in acest camp.</div></hmtl>");
	}

	private void showCashRegisterLinkHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
	}

	private void showReceiptHeaderHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Un text scurt care doriti sa apara la inceputul bonului.</div></hmtl>");
	}

	private void showCashRegisterConnectHelp(java.awt.event.FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
	}


	private void showReprintNameHelp(java.awt.event.MouseEvent evt) {
		// The text follows the checkbox state when the mouse event arrives. When checked it tells
		// how to turn the option off, and when unchecked it explains what checking does.
		if (ecrFullNamesCheckBox.isSelected())
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca NU doriti ca denumirea articolelor sa fie retiparita in intregime dupa fiecare articol.</div></hmtl>");
		else
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">De obicei, daca numele articolelor sunt lungi nu sunt tiparite in intregime. <br/> Bifand aceasta optiune, denumirea este retiparita in intregime.</div></hmtl>");
	}

	/**
	 * Mouse-event version of the shared cash register text.
	 */
	private void showCashRegisterDriverHelp(java.awt.event.MouseEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
	}

	private void showDefaultHelp(java.awt.event.MouseEvent evt) {
		if (generalAutoPdfCheckBox.isSelected())
			helpPane.setText(currentHelpText);
		else
			helpPane.setText(currentHelpText);
	}

	/**
	 * Same text as showConfigurationIntroHelp, so keep them in step.
	 */
	private void showConfigurationHelp(java.awt.event.MouseEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
	}


    private void showCurrencyHelp(java.awt.event.MouseEvent evt) {
		// Same pattern as showReprintNameHelp: checked gives the opt-out hint, unchecked gives the
		// full explanation. The example in the text means a user enters 2 for a 2% markup.
		if (autoCurrencyCheckBox.isSelected())
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca nu doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet.</div></hmtl>");
		else
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati daca doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet si sa il completeze automat. Conexiunea la Internet este necesara! Foarte util daca utilizati valute pentru emitere. <br/> Mai jos puteti alege daca doriti sa folositi cursul de astazi sau cel de ieri si in plus sa setati un adaos in procente la acest curs. (ex: introduceti 2 pentru 2%).</div></hmtl>");

	}

    private void showConfigurationIntroHelp(java.awt.event.MouseEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta.</div></hmtl>");
	}

    /**
     * The text recommends 10 results per page for small screen resolutions and 15 for medium and
     * large ones.
     */
    private void showResultsPerPageHelp(FocusEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti numarul de rezultate afisate pe pagina la Rapoarte.<br/> Recomandat 10 pentru rezolutii mici si 15 pentru rezolutii medii si mari.</div></hmtl>");

    }
    private JCheckBox generalAutoAddProd;
    private JCheckBox generalSuggester;
    private JCheckBox autoSaveServicesCheck;
    private JCheckBox generalTips;
    private JCheckBox gmailCheck;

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
            int proceed = Messages.showConfirm(this,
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
            Common.postToolTip((JComponent) evt.getSource());
    }

    private void showServerNameHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Aici introduceti denumirea serverului. Denumirea nu influenteaza in niciun fel conexiunile cu clientii retea."
                + "</div></hmtl>");
    }

    String firstText = "";
    String secondText = "";
    String thirdText = "";
    Dimension previewSize = new Dimension(100, 70);
    public static final String JPEG_FORMAT = "jpeg";
    public static final String PNG_FORMAT = "png";
    public static final int SMALL_SIZE = 12;
    public static final int LARGE_SIZE = 14;
    static final String HELP_CURRENCIES = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">La emiterea documentelor, in caseta cu Monede veti regasi toate monedele care sunt bifate in aceasta fereastra.</div></hmtl>";
    static final String HELP_DOCUMENT_DATA = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> Dintre acestea, datele referitoare la firma Dvs se pot modifica accesand Configurare-> Date Firma-> Generale </div></hmtl>";
    static final String HELP_BANK_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Bancii unde este deschis contul.</div></hmtl>";
    static final String HELP_ACCOUNT_CURRENCY = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Selectati moneda corespunzatoare contului.</div></hmtl>";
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

    /**
     * This text is shown after a successful explicit add only. Adds with serieImplicita set stay
     * silent.
     */
    String SERIES_ADDED_MESSAGE = "Seria a fost adaugata cu succes!";
    private JCheckBox delegatesCheckBox;
    private JCheckBox generalReferenceCurrency;
    private JComboBox comboTipDocument;
    private JLabel serieNumberLabel;
    private JLabel docTypeLabel;
    private JLabel dueDateLabel;
    private JLabel clientNameLabel;
    private JLabel issueDateLabel;
    private JLabel contactPersonLabel;
    private JLabel totalLabel;
    private JRadioButton messageRadio;
    private JRadioButton subjectRadio;
    private JEditorPane hiddenHelpPane;
    private JEditorPane colorPane;
    private JTextField firstNumberField;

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
        if (!addSerie(serieImplicita)) {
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
        serieNumberLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onSerieNumberExit(MouseEvent evt) {
        serieNumberLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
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
        if (showPlaceholdersCheckBox.isSelected()) {
            setPlaceHoldereVisible(true);
        } else {
            setPlaceHoldereVisible(false);
        }
    }

    private void showTotalHint(MouseEvent evt) {
        showHintText("#total document#");
    }

    private void onTotalEnter(MouseEvent evt) {
        totalLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void onTotalExit(MouseEvent evt) {
        totalLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Focusing here also selects messageRadio as a side effect, not only the help text.
     */
    private void showEmailFormulaHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">La trimiterea documentului prin <b>email</b> programul poate prelua si afisa automat informatii referitoare la document in <b>textul si subiectul mesajului</b>; pentru a stabili ce informatii doriti sa fie preluate in email <b>dati click</b> pe <b>formulele din dreapta</b>; acestea sunt introduse in text in functie de poziia cursorului.</div></hmtl>");
        messageRadio.setSelected(true);
    }

    /**
     * Focusing here clears messageRadio. The enabled radio's state therefore tracks which
     * field last gained focus.
     */
    private void showEmailSectionHelp(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> Parcurgeti fiecare camp cu atentie si completati corespunzator. </div></hmtl>");
        messageRadio.setSelected(false);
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
     * This mirrors showEmailFormulaHelp but selects subjectRadio instead.
     */
    private void showEmailFormulaHelpNo(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">La trimiterea documentului prin <b>email</b> programul poate prelua si afisa automat informatii referitoare la document in <b>textul si subiectul mesajului</b>; pentru a stabili ce informatii doriti sa fie preluate in email <b>dati click</b> pe <b>formulele din dreapta</b>; acestea sunt introduse in text in functie de poziia cursorului.</div></hmtl>");
        subjectRadio.setSelected(true);
    }

    /**
     * This clears subjectRadio on focus, mirroring showEmailSectionHelp.
     */
    private void showEmailSectionHelpNo(FocusEvent evt) {
        helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa  <b>trimiteti documentele emise pe email direct din program.</b> <br/> Parcurgeti fiecare camp cu atentie si completati corespunzator. </div></hmtl>");
        subjectRadio.setSelected(false);
    }
	private JCheckBox exchangeRateCheckBox;
	private JCheckBox decimalsCheckBox;
	private JCheckBox specialRegimeCheckBox;
	private JCheckBox personalAutoPdfCheckBox;
	private JCheckBox generalStornoPositions;
	private JRadioButton generalSaveNewArticleNo;
	private JRadioButton askSaveRadio;
	private JRadioButton generalSaveNewArticleYes;
	private JRadioButton alwaysSaveRadio;
	private JTextField regComField;
	private JTextField specialRegimeField;
	private JEditorPane colorEditorPane;

	
	/**
	 * Resets the foreground of the pane's input attributes to the look-and-feel text colour, so
	 * typing after appendColoredText goes back to the normal colour instead of the colour of the
	 * last append. The cast needs colorEditorPane to be a ColorPane; a plain JEditorPane here
	 * throws ClassCastException.
	 */
	private void resetEditorColor(KeyEvent evt) {
	// COLORAREA
	  StyleContext sc = StyleContext.getDefaultStyleContext();
	  AttributeSet aset=sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, 
			  UIManager.getDefaults().getColor("TextField.foreground"));
	  ((ColorPane)colorEditorPane).setCharacterAttributes(aset, false);
	}								
	
	/**
	 * Gaining focus here moves it on to the series-name field at once, so this component never
	 * keeps focus.
	 */
	private void focusAddressField(FocusEvent evt) {
		seriesNameField.requestFocus();
	}

	/**
	 * Saves the mail configuration on this window event, so settings are stored without an
	 * explicit save click.
	 */
	private void onWindowEvent(WindowEvent evt) {
		saveMailConfig();
	}				
	
	/**
	 * Help for the storno option describes what clicking the box would do from its current state.
	 * When it is checked, the text tells how to show only the original invoice's series and
	 * number. When it is unchecked, the text tells how to list each reversed product.
	 */
	private void showStornoDetailHelp(MouseEvent evt) {
		
		if(generalStornoPositions.isSelected()) {
			helpPane.setText(HELP_TEXT_STORNO_SUMMARY);
		} else {
			helpPane.setText(HELP_TEXT_STORNO_DETAILED);
		}
		
	}	
	
	private void showGeneralHelp(MouseEvent evt) {
		helpPane.setText("<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+
			"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+					
			"</div>"+
			"</hmtl>");
	}	

	/**
	 * Shows the two new-article save radios only while autoSaveServicesCheck is selected. Both
	 * radios are set from the same state, so they are always shown or hidden together.
	 */
	private void updateExchangeRateRadios(ChangeEvent evt) {
		generalSaveNewArticleYes.setVisible(autoSaveServicesCheck.isSelected());				
		generalSaveNewArticleNo.setVisible(autoSaveServicesCheck.isSelected());
	}

	private void onNoOpAction(ActionEvent evt) {
	}

	private void onPassAction(ActionEvent evt) {
	}

	/**
	 * Removes this dialog from the main frame's observer hub when the window event fires. After
	 * that the hub no longer notifies this dialog, so updates are not delivered to a closed
	 * window.
	 */
	private void unregisterWindowObserver(WindowEvent evt) {
		Common.getMainFrame().backupThread.removeObserver(this);
	}							

	/**
	 * Enter in the CIF field fetches client data only when the trimmed text is non-empty. Focus
	 * moves to the trade-register field either way, so an empty CIF never blocks moving on.
	 */
	private void onCifEntered(ActionEvent evt) {
		if(!cifField.getText( ).trim( ).isEmpty()) {
			fetchClientByCif();
		}
		regComField.requestFocus();
	}							

	/**
	 * Runs on every key event in the CIF field, so the fetch button always follows the current
	 * text: enabled only while Common.isValidCif accepts the trimmed value. Tab moves focus to the
	 * trade-register field only when the field is non-empty; this check uses the untrimmed text,
	 * so a field holding only spaces still moves focus. Any exception is printed and swallowed, so
	 * a failing check never escapes the key handler.
	 */
	private void validateCifOnKey(KeyEvent evt) {
		String cif ;
		try{
			cif = cifField.getText( ).trim( );
		
			boolean flag = Common.isValidCif( cif );
			fetchButton.setEnabled(flag);
			
			switch(evt.getKeyCode()) {
				case KeyEvent.VK_TAB:
					if(!cifField.getText( ).isEmpty() )
						regComField.requestFocus();
					break;
			}
			
		}catch(Exception e){  e.printStackTrace(); }	
	}		

	private void showVatCashBasisHelp(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
				"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"Conform Codului Fiscal modificat prin <b>OUG nr. 111/2013</b> publicata in Monitorul Oficial nr. 809 din 19 dec 2013, "+
				"incepand cu 1 ianuarie 2014 sistemul <b>TVA la incasare</b> devine optional. "
				+ "</div>"+
					"</hmtl>");
	}							

	private void showVatCashBasisHelpAlt(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
				"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"Conform Codului Fiscal modificat prin <b>OUG nr. 111/2013</b> publicata in Monitorul Oficial nr. 809 din 19 dec 2013, "+
				"incepand cu 1 ianuarie 2014 sistemul <b>TVA la incasare</b> devine optional. "
				+ "</div>"+
					"</hmtl>");
	}			

	private void showVatCashBasisHelpSecond(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
				"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"Conform Codului Fiscal modificat prin <b>OUG nr. 111/2013</b> publicata in Monitorul Oficial nr. 809 din 19 dec 2013, "+
				"incepand cu 1 ianuarie 2014 sistemul <b>TVA la incasare</b> devine optional. "
				+ "</div>"+
					"</hmtl>");
	}							

	private void showCompanyDataHelp(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
					"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/>"+ 
				" Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/>"+ 
				" Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "+
		        "</div>"+
		      "</hmtl>");
	}
	private void showCompanyDataHelpAlt(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
					"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/>"+ 
				" Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/>"+ 
				" Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "+
		        "</div>"+
		      "</hmtl>");
	}	
	private void showCompanyDataHelpSecond(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
					"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta fereastra puteti introduce datele firmei Dvs. Campurile marcate cu * rosu sunt obligatorii. <br/>"+ 
				" Atentie, CIF-ul nu poate fi modificat ulterior. Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale <br/>"+ 
				" Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "+
		        "</div>"+
		      "</hmtl>");
	}	
	
	/**
	 * A failure to open the help page is only printed; the dialog stays open and usable.
	 */
	private void openPersonalPreferencesHelp(ActionEvent evt) {
		try {
			Ajutor.openHelpPage("#preferinte-personale");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}						


	/**
	 * Delegates to savePersonalSettings; the dialog stays open afterwards.
	 */
	private void saveSettings(ActionEvent evt) {
		savePersonalSettings();
	}							

	/**
	 * Releases the dialog's window resources. The observer hub is left untouched here;
	 * unregisterWindowObserver handles that.
	 */
	private void closeDialog(ActionEvent evt) {
		this.dispose();
	}						

	/**
	 * Puts the shared currentHelpText into the help pane, whichever state the checkbox is in.
	 */
	private void showCurrentHelp(MouseEvent evt) {
		if(personalAutoPdfCheckBox.isSelected()) {
			helpPane.setText(currentHelpText);
		} else {
			helpPane.setText(currentHelpText);
		}
	}

	private void showGeneralHelpAlt(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");
	}
	
	/**
	 * The help depends on the box state. When it is checked, the text explains how to turn off
	 * automatic exchange-rate fetching. When it is unchecked, it explains turning it on: it needs
	 * an Internet connection, lets the user choose today's or yesterday's rate, and takes a
	 * percentage markup, where 2 means 2%.
	 */
	private void showExchangeRateHelp(MouseEvent evt) {
		if(exchangeRateCheckBox.isSelected()) {
			helpPane.setText(
				"<html>"+
					"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
					"Debifati daca nu doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet."+
			        "</div>"+
			      "</hmtl>");	
		}
		else {	
			helpPane.setText(
					"<html>"+
						"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
						"Bifati daca doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet si sa il completeze automat. "+
						"Conexiunea la Internet este necesara! "+
						"Foarte util daca utilizati valute pentru emitere. <br/>"+
						" Mai jos puteti alege daca doriti sa folositi cursul de astazi sau cel de ieri "+
						"si in plus sa setati un adaos in procente la acest curs. (ex: introduceti 2 pentru 2%)."+
				        "</div>"+
				      "</hmtl>");
			}		
	}
	

	private void showGeneralHelpSecond(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Shown when the report-rows field gains focus; the text matches HELP_TEXT_REPORT_ROWS and
	 * recommends 10 rows for small screens and 15 for medium and large ones.
	 */
	private void showReportRowsHelp(FocusEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
			"Introduceti numarul de rezultate afisate pe pagina la Rapoarte.<br/> Recomandat 10 pentru rezolutii mici si 15 pentru rezolutii medii si mari."+
	        "</div>"+
	      "</hmtl>");
	}
	

	
	private void showGeneralHelpFocus(FocusEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Help for service saving follows the same rule: it describes what clicking the box would do
	 * from its current state.
	 */
	private void showServiceSaveHelp(MouseEvent evt) {
		if(personalAutoSaveServicesCheck.isSelected()){
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"+"Debifati daca doriti ca serviciile sa fie salvate automat in nomenclator "+
					"fara sa mai fiti intrebati de fiecare data."+
					"</div></html>");
		}else{
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">" +
					"Doar la emitere si doar pentru servicii : Veti fi intrebati daca doriti ca serviciul sa fie salvat in nomenclatorul de servicii"+
					" in momentul adaugarii acestuia intr-un document (factura, proforma etc)."+
					"<br/> Altfel, Serviciul este automat introdus in nomenclator fara sa fiti intrebat."+
					"</div></html>");
		}
	}
	

	private void showGeneralHelpThird(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Shows the two service-save radios only while personalAutoSaveServicesCheck is selected. Both
	 * always change visibility together.
	 */
	private void updateServiceSaveRadios(ChangeEvent evt) {
		alwaysSaveRadio.setVisible(personalAutoSaveServicesCheck.isSelected());
		askSaveRadio.setVisible(personalAutoSaveServicesCheck.isSelected());
	}
	

	private void showSpecialRegimeHelp(MouseEvent evt) {
		helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
				"Bifati daca folositi Regimul special conform <b>Codului fiscal art. 152^1 si 152^2</b> "
				+ "si doriti ca pe documente, pentru taxa TVA inclus sa apara alta mentiune speciala"+
				" decat cea din caseta (<b>C.F. Art. 155</b>).<br>"
				+ "n) in cazul in care se aplica regimul special pentru agentiile de turism, mentiunea 'regimul marjei - agentii de turism';<br>"
				+ "o) daca se aplica unul dintre regimurile speciale pentru bunuri second-hand, opere de arta, obiecte de colectie si antichitati, "
				+ "una dintre mentiunile 'regimul marjei - bunuri second-hand', 'regimul marjei - opere de arta' "
				+ "sau 'regimul marjei - obiecte de colectie si antichitati';</div></html>");
	}
	

	private void showGeneralHelpFourth(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * The markup percent field accepts input only while the markup box is checked. Unchecking
	 * disables the field but leaves its text in place.
	 */
	private void updateMarkupField(ChangeEvent evt) {
		if(specialRegimeCheckBox.isSelected()){
			specialRegimeField.setEnabled(true);
		}else{
			specialRegimeField.setEnabled(false);
		}
	}
	

	private void onItemStateNoOp(ItemEvent evt) {
	}
	

	/**
	 * Unchecked, the help says documents may use up to 4 decimals, chosen when each document is
	 * issued. Checked, it explains going back to at most 2.
	 */
	private void showDecimalsHelp2(MouseEvent evt) {
		if(decimalsCheckBox.isSelected()) {
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"+"Debifati daca nu va intereseaza ca la emitere sa aveti optiunea de a utiliza mai mult de 2 zecimale."+"</div></html>");
		}else{
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">"+"Daca bifati vi se va permite emiterea documentelor folosind numere cu <strong>pana la 4 zecimale</strong>. <BR/>"+
							"Numarul de zecimale va fi ales <strong>in momentul emiterii documentelor</strong>."+"</div></html>");
		}
	}
	

	private void showGeneralHelpFifth(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Help text depends on personalTips: checked describes turning startup tips off, unchecked
	 * describes turning them on.
	 */
	private void showTipsHelp2(MouseEvent evt) {
		if(personalTips.isSelected()){
			helpPane.setText(
					"<html>"+
				"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
					"Debifati daca Nu doriti sa vi se afiseze sfaturi(tips) la pornirea programului. <br/>"+ 
					" NERECOMANDAT pana deveniti familiar cu programul."+
			        "</div>"+
			      "</hmtl>");	
		}else{
			helpPane.setText(
					"<html>"+
				"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
					"Bifati daca doriti sa vi se afiseze sfaturi (tips) la pornirea programului. <br/>"+ 
					" RECOMANDAT pana deveniti familiar cu programul."+
			        "</div>"+
			      "</hmtl>");
		}
	}
	

	private void showGeneralHelpSixth(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Help text depends on personalAutoAddProd. It explains whether a new invoice for an
	 * existing client is prefilled from that client's last invoice, including services and
	 * products.
	 */
	private void showPrefillHelp(MouseEvent evt) {
		if(personalAutoAddProd.isSelected()){
			helpPane.setText(
					"<html>"+
				"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
					"Debifati daca  doriti ca in momentul emiterii unei facturi pentru un client existent, sa"+
					" NU vi se precompleteze toate datele(inclusiv servicii si produse) conform ultimei facturi emise."+
			        "</div>"+
			      "</hmtl>");	
		}else{
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">" +
							 "Bifati daca doriti ca in momentul emiterii unei facturi pentru un client, noua factura<br/>" +
							 " va fi <strong>precompletata</strong> conform ultimei facturi emise pentru acest client."+
							 "</div></html>");
		}
	}
	

	private void showGeneralHelpSeventh(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Help text depends on personalSuggester. It explains whether the mentions box of issued
	 * documents is stored and later auto-suggested.
	 */
	private void showMentionsHelp(MouseEvent evt) {
		if(personalSuggester.isSelected()){
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">" +
					         "Debifand, informatiile din caseta de mentiuni (de la emiterea documentelor) "
					         + "NU vor fi memorate in program ca si restul informatiilor din document."
					         + " Mentiunile din memorate in program sunt autosugerate ulterior la emiterea de documente."+
					         "</div></html>");
		}else{
			helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;\">" +
			         "Bifand, informatiile din caseta de mentiuni (de la emiterea documentelor) "
			         + "vor fi de asemenea memorate in program (alaturi de restul informatiilor din document). "
			         + "Toate mentiunile din documentele memorate in program sunt autosugerate ulterior la emiterea de documente."+
			         "</div></html>");
		}
	}
	

	private void showGeneralHelpEighth(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
	

	/**
	 * Same choice as showStornoDetailHelp, but driven by personalStornoPositions instead of
	 * generalStornoPositions. Both use the same two texts, so they stay consistent.
	 */
	private void showStornoSummaryHelp(MouseEvent evt) {
		if(personalStornoPositions.isSelected()){
			helpPane.setText(HELP_TEXT_STORNO_SUMMARY);
			}else{
				
				helpPane.setText(HELP_TEXT_STORNO_DETAILED);
			}
	}
	

	private void showGeneralHelpNinth(MouseEvent evt) {
		helpPane.setText(
				"<html>"+
			"<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+ 
				"In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/>"+ 
				" Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta."+
		        "</div>"+
		      "</hmtl>");		
	}
    String savedText="";
    String pendingText="";
    public static final String EXT_GIF = "gif";
    public static final String EXT_TIFF = "tiff";
    public static final String EXT_PNG = "png";
    public static long startTime=0;
    public static long endTime=0;
    private JRadioButton tvaPayerRadio;
    private JRadioButton paymentTermRadioB;
    private JTextArea addressArea;
    private JTextField capitalField;
    private JTextField countyField;
    private JTextField cityField;
    private JTextField phoneField;
    private JTextField paymentTermFieldB;

    /**
     * Display help block for the delegates list option
     */
    private void showDelegatesHelp2(MouseEvent evt) {
        // The help text describes what toggling the box would do. A checked box shows the
        // client-specific text, and an unchecked box shows the full-list text.
        if (personalDelegatesCheckBox.isSelected()) {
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
        paymentTermFieldB.setEnabled(paymentTermRadioB.isSelected());
        if (paymentTermRadioB.isSelected())
            paymentTermFieldB.requestFocusInWindow();
    }

    /**
     * Display help block for the reference currency option
     */
    private void showReferencePriceHelp(MouseEvent evt) {
        // As with the delegates option, a checked box shows the text explaining why to uncheck it.
        if (referenceCurrencyCheck.isSelected()) {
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
        if (productCodeCheck.isSelected()) {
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
        if (productCodeCheck.isSelected()) {
            showProductCodesCheck.setEnabled(true);
        } else {
            showProductCodesCheck.setSelected(false);
            showProductCodesCheck.setEnabled(false);
        }
    }

    /**
     * Display help block for showing the product code on documents
     */
    private void showProductCodeDisplayHelp(MouseEvent evt) {
        // As with product code use, the text tells the user how to reverse the current state.
        if (showProductCodesCheck.isSelected()) {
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
                                        "Atentie") == JOptionPane.YES_OPTION) {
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
                                        "Atentie") == JOptionPane.YES_OPTION) {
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
        // The hint goes into colorPane when messageRadio is selected and into colorEditorPane
        // when subjectRadio is selected. With neither selected, nothing is inserted.
        if (messageRadio.isSelected()) {
            ((ColorPane) colorPane).appendColoredText(Color.gray, str);
            colorPane.requestFocus();
        } else {
            if (subjectRadio.isSelected()) {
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
        serieNumberLabel.setVisible(visible);
        docTypeLabel.setVisible(visible);
        dueDateLabel.setVisible(visible);
        clientNameLabel.setVisible(visible);
        issueDateLabel.setVisible(visible);
        contactPersonLabel.setVisible(visible);
        totalLabel.setVisible(visible);
        subjectRadio.setVisible(false);
        messageRadio.setVisible(false);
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
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogConfigurare(null, MODE_CONFIGURARE_PROGRAM).setVisible(true);
            }
        });
    }
    public static final int DEFAULT_KIND = 1;
    static final String CIF_TOOLTIP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> <b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b> </div></hmtl>";
    static final String REG_COM_TOOLTIP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numarul de Inregistrare la Registrul Comertului (J). <br/> Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004</div></hmtl>";
    static final String ADDRESS_TOOLTIP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa unde este inregistrata firma. Fara oras si judet.</div></hmtl>";

    private class ImageFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
	    // Directories are always accepted so the chooser can browse into them.
	    if (f.isDirectory()) {
		return true;
	    }

	    String extension = Common.getFileExtension(f);
	    // The extension must match one of the listed lowercase names exactly. A file with no
	    // extension is rejected.
	    if (extension != null) {
		if (extension.equals(FORMAT_TIFF) || extension.equals(FORMAT_TIF)
		        || extension.equals(FORMAT_GIF)
		        || extension.equals(JPEG_EXT)
		        || extension.equals(FORMAT_JPG)
		        || extension.equals("png")) {
		    return true;
		} else {
		    return false;
		}
	    }

	    return false;
	}

	@Override
	public String getDescription() {
	    return "Imagini";
	}
    }

    private ButtonGroup generalRateGroup;

    private ButtonGroup personalRateGroup;

    private JButton addSeriesButton;

    private JButton closeAccountsButton;

    private JButton closeGestiuneButton;

    private JButton closeLanguagesButton;

    private JButton closeVatButton;

    private JButton companyNextButton;

    private JButton actionButton048;

    private JEditorPane finishHelpPane;

    private JEditorPane accountsHelpPane;

    private JEditorPane companyHelpPane;

    private JEditorPane gestiuneHelpPane;

    private JEditorPane accountsHintPane;

    private JEditorPane languagesHelpPane;

    private JEditorPane currenciesHelpPane;

    private JEditorPane vatHelpPane;

    private JPanel finalStepPanel;

    private JPanel firstStepPanel;

    private JPanel optionalFieldsPanel;

    private JPanel invoiceOptionPanelP;

    private JPanel invoiceOptionPanelQ;

    private JPanel invoiceOptionPanelR;

    private JPanel invoiceOptionPanelS;

    private JPanel invoiceOptionPanelT;

    private JPanel invoiceOptionPanelU;

    private JPanel invoiceOptionPanelV;

    private JPanel invoiceOptionPanelW;

    private JPanel invoiceOptionPanelX;

    private JPanel invoiceOptionPanelY;

    private JPanel invoiceOptionPanelZ;

    private JPanel invoiceOptionPanelA;

    private JPanel currencyStepPanel;

    private JRadioButton generalTodayRateRadio;

    private JRadioButton personalTodayRateRadio;

    private JRadioButton generalYesterdayRateRadio;

    private JRadioButton personalYesterdayRateRadio;

    private JTextField generalMarkupField;

    private JTextField personalMarkupField;

    private JTable accountsTable;

    private JTable languagesTable;

    private JTable vatTable;

    private void configureDialog() {
	companyNameField.requestFocus();
	int i;
	fileChooser.setFileFilter(new ImageFilter());
	fileChooser.setAccessory(new ImagePreview(fileChooser));
	fetchButton.setEnabled(false);
	if (Common.exitOnClose) {
	    // Replaces the first registered action listener with one that ends the whole program. The
	    // button must already have at least one listener, or this throws. The label reads "Iesire
	    // din aplicatie" only in wizard mode with an empty company list.
	    exitButton.removeActionListener(exitButton.getActionListeners()[0]);
	    exitButton
		    .setText(companyTypeValidated
			    && Firma.getFirmeList().size() == 0 ? "Iesire din aplicatie"
			    : "Iesire");
	    exitButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    System.exit(0);
		}
	    });
	}

	accountsHintPane.setBackground(new Color(255, 255, 204));
	autoCurrencyCheckBox.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		// A ChangeListener also fires on rollover, arm and press. Requiring the model to be
		// neither armed nor pressed makes the enable or disable run once, after the click has
		// finished. When the box is turned on and neither radio of the pair is picked, the first
		// one is selected so the pair is never left empty.
		ButtonModel model = ((AbstractButton) e.getSource()).getModel();

		if (!model.isArmed() && !model.isPressed() && model.isSelected()) {
		    generalTodayRateRadio.setEnabled(true);
		    generalYesterdayRateRadio.setEnabled(true);
		    generalMarkupField.setEnabled(true);
		    if (!generalTodayRateRadio.isSelected()
			    && !generalYesterdayRateRadio.isSelected()) {
			generalRateGroup.setSelected(generalTodayRateRadio.getModel(),
			        true);
		    }
		} else if (!model.isArmed() && !model.isPressed()
		        && !model.isSelected()) {
		    generalTodayRateRadio.setEnabled(false);
		    generalYesterdayRateRadio.setEnabled(false);
		    generalMarkupField.setEnabled(false);
		}
	    }
	});

	exchangeRateCheckBox.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		// Same rules as the automatic currency box, applied to the second radio pair and the
		// second IBAN field.
		ButtonModel model = ((AbstractButton) e.getSource()).getModel();

		if (!model.isArmed() && !model.isPressed() && model.isSelected()) {
		    personalTodayRateRadio.setEnabled(true);
		    personalYesterdayRateRadio.setEnabled(true);
		    personalMarkupField.setEnabled(true);
		    if (!personalTodayRateRadio.isSelected()
			    && !personalYesterdayRateRadio.isSelected()) {
			personalRateGroup.setSelected(personalTodayRateRadio.getModel(),
			        true);
		    }
		} else if (!model.isArmed() && !model.isPressed()
		        && !model.isSelected()) {
		    personalTodayRateRadio.setEnabled(false);
		    personalYesterdayRateRadio.setEnabled(false);
		    personalMarkupField.setEnabled(false);
		}
	    }
	});

	// The document is replaced before loadCompanyData runs and before any listener is attached,
	// because text or listeners given to the old document would be lost. Every insertion, whether
	// typed, pasted or loaded, is upper-cased, so the stored CIF never holds lowercase letters.
	cifField.setDocument(new PlainDocument() {
	    @Override
	    public void insertString(int offs, String text, AttributeSet attrs)
		    throws BadLocationException {
		if (text == null) {
		    return;
		}

		text = text.toUpperCase();
		super.insertString(offs, text, attrs);
	    }
	});

	// Same rule as the CIF field. For example, "j32/1472/2004" is stored as "J32/1472/2004".
	regComField.setDocument(new PlainDocument() {
	    @Override
	    public void insertString(int offs, String text, AttributeSet attrs)
		    throws BadLocationException {
		if (text == null) {
		    return;
		}

		text = text.toUpperCase();
		super.insertString(offs, text, attrs);
	    }
	});

	accountsHintPane
	        .setText("<div style=\"font-family:Tahoma;font-size:11;\">Doar conturile bifate ca 'folosit' vor aparea pe facturi. Puteti selecta ca 'folosite' un maxim de 4 conturi.</div>");

	updateSerieWarning();
	updateIbanWarning();

	loadConnectionSettings();

	loadSmtpSettings();

	loadEcrSettings();

	addIbanListeners();

	// Outside wizard mode the existing company is edited, and the extra option panels stay hidden.
	if (!companyTypeValidated) {

	    invoiceOptionPanelV.setVisible(false);
	    invoiceOptionPanelZ.setVisible(false);
	    invoiceOptionPanelU.setVisible(false);
	    invoiceOptionPanelA.setVisible(false);
	    invoiceOptionPanelX.setVisible(false);
	    invoiceOptionPanelY.setVisible(false);
	    invoiceOptionPanelP.setVisible(false);
	    invoiceOptionPanelQ.setVisible(false);
	    invoiceOptionPanelR.setVisible(false);
	    invoiceOptionPanelS.setVisible(false);
	    invoiceOptionPanelW.setVisible(false);
	    invoiceOptionPanelT.setVisible(false);

	    loadCompanyData();

	    // The CIF is locked only after loadCompanyData has filled it, since it cannot be changed
	    // once saved.
	    cifField.setEditable(false);
	    cifField.setFocusable(false);

	    updateTvaFlag();

	    // Afisez seriile existente in baza de date
	    seriesTable.setModel(new SeriiTableModel());

	    // currencies
	    // Afisez toate monedele
	    Moneda monede[] = Common.getAllMonede();
	    currencyCombo.setModel(new DefaultComboBoxModel<Moneda>(monede));
	    currencyCombo.addItem("Altele");
	    // Selects RON as the default currency. The loop stops at the first match.
	    for (i = 0; i < currencyCombo.getItemCount(); i++) {
		if (((Moneda) currencyCombo.getItemAt(i)).getSimbol().equals(
			"RON")) {
		    currencyCombo.setSelectedItem((Moneda) currencyCombo
			    .getItemAt(i));
		    break;
		}
	    }

	    // The combo is widened to 180 while its popup is being prepared and narrowed back to 110
	    // afterwards. On the first opening a cancel is fired; popupMenuCanceled sets the flag and
	    // shows the popup again, and the flag makes that nested opening skip the cancel. Without
	    // the flag these two methods would call each other without end.
	    currencyCombo.addPopupMenuListener(new PopupMenuListener() {
		boolean canceled = false;

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		    JComboBox cmb = (JComboBox) e.getSource();
		    cmb.setSize(180, cmb.getHeight());
		    if (!canceled) {
			cmb.firePopupMenuCanceled();
		    }

		    canceled = false;
		    cmb.setSize(110, cmb.getHeight());
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		    canceled = false;
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		    JComboBox cmb = (JComboBox) e.getSource();

		    canceled = true;
		    cmb.showPopup();
		}
	    });

	    accountsTable.setModel(new ConturiTableModel());
	    new ButtonColumn((SBJTable) accountsTable, accountsTable
			     .getColumnCount() - 1);

	    // Afisez TVA
	    vatTable.setModel(new TVATableModel());
	    new DeleteCell((SBJTable) vatTable, vatTable.getColumnCount() - 1, 4);

	    // adaugare limbi
	    languagesTable.setModel(new LimbiTableModel());
	    new ButtonColumn((SBJTable) languagesTable, 3, "modifica",
			     new ImageIcon("./images/buttons/ico_edit.png"));

	    // setari monede
	    checkBoxes = loadCurrencyCheckBoxes();

	    loadDocumentFlags();

	    loadGeneralPreferences();

	    loadGeneralSettings();

	    loadPersonalSettings();

	    loadProductCodeSetting();

	    gestiuneTable.setModel(new GestiuneTableModel());
	    new ButtonColumn((SBJTable) gestiuneTable, gestiuneTable
			     .getColumnCount() - 1);

	} else {
	    // the close window button does nothing
	    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	    // Wizard mode: only the first tab stays enabled, so setup proceeds one step at a time.
	    for (i = 1; i < tabbedPane.getTabCount(); i++) {
		tabbedPane.setEnabledAt(i, false);
	    }

	    // CIF TAB
	    companyHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">-Inainte de a putea utiliza programul trebuie sa efectuati o scurta configurare a aplicatiei. Este necesar acest lucru pentru a putea incepe sa emiteti facturi.<br>"
			    + "- Primul pas al acestei configurari este introducerea datelor firmei dumneavoastra. Dupa ce ati completat cu atentie campurile apasati butonul <b>\"Inainte\"</b>.<br>"
			    + "- Atentie! Odata salvat, codul de identificare fiscala nu va mai putea fi modificat !</div>");
	    firstStepPanel.setVisible(false);
	    secondStepPanel.setVisible(false);

	    // SERIALS TAB
	    seriesTable.setModel(new SeriiTableModel());
	    if (Versiuni.isRestricted( Facilitate.MODEL_FACTURI_2A4_2A5 )) {
		new ButtonColumn((SBJTable) seriesTable, seriesTable
				 .getColumnCount() - 1);
	    } else {
		new ButtonColumn((SBJTable) seriesTable, seriesTable
				 .getColumnCount() - 1);
	    }

	    // ACCOUNTS TAB
	    accountsHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">- Al treilea pas al configurarii initiale este adaugarea conturilor bancare. "
			    + "Acestea reprezinta conturile care vor aparea pe factura in sectiunea furnizor. "
			    + "Din considerente estetice doar primele 4 conturi vor aparea pe factura. "
			    + "Va recomandam sa adaugati minim un cont. Pentru a adauga un cont completati cu grija campurile "
			    + "si apasati butonul <b>\"Adauga\"</b>.<br>"
			    + " - Dupa ce ati terminat cu configurarea conturilor apasati butonul <b>\"Inainte\"</b>.</div> ");
	    closeAccountsButton.setVisible(false);

	    // Afisez toate monedele
	    Moneda monede[] = Common.getAllMonede();
	    currencyCombo.setModel(new DefaultComboBoxModel<Moneda>(monede));
	    currencyCombo.addItem("Altele");
	    for (i = 0; i < currencyCombo.getItemCount(); i++) {
		if (((Moneda) currencyCombo.getItemAt(i)).getSimbol().equals(
			"RON")) {
		    currencyCombo.setSelectedItem((Moneda) currencyCombo
			    .getItemAt(i));
		    break;
		}
	    }
	    accountsTable.setModel(new ConturiTableModel());
	    new ButtonColumn((SBJTable) accountsTable, accountsTable
			     .getColumnCount() - 1);

	    // VAT TAB
	    vatHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">- Acest pas al configurarii initiale reprezinta configurarea "
			    + "cotelor de TVA. Aveti deja adaugate cotele TVA standard, "
			    + "dar va lasam libertatea sa adaugati si alte cote de TVA."
			    + "<br> - Pentru a merge la urmatorul pas al configurarii apasati <b>\"Inainte\"</b>.</div>");
	    closeVatButton.setVisible(false);

	    // Afisez TVA
	    vatTable.setModel(new TVATableModel());
	    new DeleteCell((SBJTable) vatTable, 4, 4);

	    // LANGUAGES TAB
	    languagesHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">- Acest pas al configurarii reprezinta configurarea limbilor in care "
			    + "veti emite facturi. Noi am adaugat deja pentru dumneavoastra cele mai folosite limbi, "
			    + "impreuna cu traducerile lor. "
			    + "Aveti libertatea sa adaugati si alte limbi precum si sa editati traducerile acestora. "
			    + "Va recomandam insa ca odata ce ati inceput sa emiteti facturi sa nu mai modificati traducerile."
			    + "<br>- Dupa ce ati terminat cu configurarea limbilor, apasati butonul <b>\"Inainte\"</b>.</div>");
	    closeLanguagesButton.setVisible(false);
	    languagesTable.setModel(new LimbiTableModel());
	    new ButtonColumn((SBJTable) languagesTable, 3, "editeaza",
			     new ImageIcon("./images/buttons/ico_edit.png"));

	    // currency steps
	    currenciesHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">"
			     + "- Penultimul pas al configurarii reprezinta configurarea monedelor. Aici "
			     + "puteti alege ce monede doriti sa folositi."
			     + "<br>"
			     + "-  Dupa ce ati selectat ce monede doriti sa folositi apasati butonul  <b>\"Inainte\"</b>."
			     + "</div>");
	    currencyStepPanel.setVisible(false);

	    checkBoxes = loadCurrencyCheckBoxes();

	    // final step
	    finishHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">"
			     + "- Ati ajuns la ultimul pas al configurarii initiale. "
			     + "Aici puteti alege ce doriti sa apara pe factura"
			     + "(telefon,email,etc). Toate acestea sunt optionale "
			     + "si veti putea reveni oricand asupra lor."
			     + "<br>"
			     + "- Pentru a finaliza configurarea initiala si a incepe sa emiteti facturi apasati "
			     + "butonul <b>\"Finalizare Configurare\"</b>. Ulterior veti putea "
			     + "reveni la aceste configurari cand doriti. ");
	    finalStepPanel.setVisible(false);
	    optionalFieldsPanel.setVisible(false);
	    companyNextButton.setEnabled(false);
	    companyNextButton
	            .setToolTipText("Trebuie sa completati campurile obligatorii inainte de a continua!");

	    gestiuneHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">"
			     + "- help gestiune "
			     + "<br> "
			     + "- Pentru a merge la urmatorul pas al configurarii apasati <b>\"Inainte\"</b>.</div>");
	    closeGestiuneButton.setVisible(false);

	    gestiuneTable.setModel(new GestiuneTableModel());
	    new ButtonColumn((SBJTable) gestiuneTable, 3);

	    /*
	     * Listeneri ce verifica daca s-au completat campurile obligatorii
	     */

	    DocumentListener dl = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
		    if (companyNameField.getText().trim().equals("")) {
			return;
		    }
		    if (cifField.getText().trim().equals("")) {
			return;
		    }
		    if (addressArea.getText().trim().equals("")) {
			return;
		    }
		    if (cityField.getText().trim().equals("")) {
			return;
		    }
		    if (countyField.getText().trim().equals("")) {
			return;
		    }
		    if (tvaPayerRadio.isSelected() || nonTvaPayerRadio.isSelected()) {
			companyNextButton.setEnabled(true);
		    } else {
			return;
		    }
		}

		@Override
		public void removeUpdate(DocumentEvent e) {

		}

		@Override
		public void changedUpdate(DocumentEvent e) {

		}
	    };

	    // These listeners go on the documents installed above. Calling setDocument on these fields
	    // later would detach them.
	    companyNameField.getDocument().addDocumentListener(dl);
	    cifField.getDocument().addDocumentListener(dl);
	    addressArea.getDocument().addDocumentListener(dl);
	    cityField.getDocument().addDocumentListener(dl);
	    capitalField.getDocument().addDocumentListener(dl);
	    countyField.getDocument().addDocumentListener(dl);

	    // The radio listeners repeat the same check, so choosing the VAT status after filling the
	    // text fields also enables the button.
	    tvaPayerRadio.addItemListener(new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
		    if (companyNameField.getText().trim().equals("")) {
			return;
		    }
		    if (cifField.getText().trim().equals("")) {
			return;
		    }
		    if (addressArea.getText().trim().equals("")) {
			return;
		    }
		    if (cityField.getText().trim().equals("")) {
			return;
		    }
		    if (countyField.getText().trim().equals("")) {
			return;
		    }
		    if (tvaPayerRadio.isSelected() || nonTvaPayerRadio.isSelected()) {
			companyNextButton.setEnabled(true);
		    } else {
			return;
		    }
		}
	    });

	    nonTvaPayerRadio.addItemListener(new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
		    if (companyNameField.getText().trim().equals("")) {
			return;
		    }
		    if (cifField.getText().trim().equals("")) {
			return;
		    }
		    if (addressArea.getText().trim().equals("")) {
			return;
		    }
		    if (cityField.getText().trim().equals("")) {
			return;
		    }
		    if (countyField.getText().trim().equals("")) {
			return;
		    }
		    if (tvaPayerRadio.isSelected() || nonTvaPayerRadio.isSelected()) {
			companyNextButton.setEnabled(true);
		    } else {
			return;
		    }
		}
	    });

	}
	hiddenHelpPane.setVisible(false);

	// Version "1" hides the general reference currency option.
	if (Common.getVersiune().equals("1")) {
	    generalReferenceCurrency.setVisible(false);
	}

	addSeriesButton.setEnabled(false);
	addSeriesButton
	        .setToolTipText("Trebuie sa completati campurile obligatorii inainte de a continua!");

	// The series button is enabled only while both the series name and the first number are
	// non-blank, and every kind of edit re-checks this. It starts disabled above to match the
	// empty fields.
	DocumentListener dlSerie = new DocumentListener() {
	    private Boolean valid = false;

	    @Override
	    public void insertUpdate(DocumentEvent e) {
		valid = !seriesNameField.getText().trim().equals("")
		        && !firstNumberField.getText().trim().equals("");
		addSeriesButton.setEnabled(valid);
	    }

	    @Override
	    public void removeUpdate(DocumentEvent e) {
		valid = !seriesNameField.getText().trim().equals("")
		        && !firstNumberField.getText().trim().equals("");
		addSeriesButton.setEnabled(valid);
	    }

	    @Override
	    public void changedUpdate(DocumentEvent e) {
		valid = !seriesNameField.getText().trim().equals("")
		        && !firstNumberField.getText().trim().equals("");
		addSeriesButton.setEnabled(valid);
	    }
	};

	seriesNameField.getDocument().addDocumentListener(dlSerie);
	firstNumberField.getDocument().addDocumentListener(dlSerie);
    }
    Dimension thumbnailSize = new Dimension(100, 70);
    public static final int MODE_CONFIG = 3;
    public static final int MODE_DEFAULT = 1;

    private JButton serverToggleButton;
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
    private JCheckBox acceptIpCheckBox;
    private JLabel serverStatusLabel;
    private JLabel logoLabel;
    private JLabel ecrIdLabel;
    private JPasswordField smtpPasswordField;
    private JRadioButton cashVatYes;
    private JTextArea additionalDataArea;
    private JTextField acceptIpField;
    private JTextField websiteField;
    private JTextField bankNameField;
    private JTextField emailField;
    private JTextField faxField;
    private JTextField ibanField;
    private JTextField serverPortField;
    private JTextField clientPortField;
    private JTextField serverHostField;
    private JTextField clientServerField;
    private JTextField smtpHostField;
    private JTextField smtpPortField;
    private JTextField smtpUserField;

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
                    tabbedPane.remove(vatTab);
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
                logoName = rs.getString("logo");
                // A logo name whose file does not load is cleared, so an unreadable image is not
                // kept as the current logo. With no logo, the label keeps a small 100x10
                // placeholder size.
                if (logoName != null && !logoName.equals("")) {
                    BufferedImage siglabi = loadScaledImage(logoLabel, new File(Common.logosDir + logoName));

                    if (siglabi == null) {
                        logoName = "";
                    } else {
                        clearLogoImageButton.setVisible(true);
                    }
                } else {
                    logoLabel.setPreferredSize(new Dimension(100, 10));
                    clearLogoImageButton.setVisible(false);
                }

                //backgroud label
                backgroundName = rs.getString("background");
                // Same rule as the logo, applied to the background image.
                if (backgroundName != null && !backgroundName.equals("")) {
                    BufferedImage fundalbi = loadScaledImage(backgroundLabel, new File(Common.backgroundsDir + backgroundName));

                    if (fundalbi == null) {
                        backgroundName = "";
                    } else {
                        clearBackgroundImageButton.setVisible(true);
                    }
                } else {
                    backgroundLabel.setPreferredSize(new Dimension(100, 10));
                    clearBackgroundImageButton.setVisible(false);
                }

                //stamp label
                stampName = rs.getString("stamp");
                // Same rule as the logo, applied to the stamp image.
                if (stampName != null && !stampName.equals("")) {
                    BufferedImage stampbi = loadScaledImage(stampLabel, new File(Common.stampsDir + stampName));
                    if (stampbi == null) {
                        stampName = "";
                    } else {
                        clearStampImageButton.setVisible(true);
                    }
                } else {
                    stampLabel.setPreferredSize(new Dimension(100, 10));
                    clearStampImageButton.setVisible(false);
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

                // The acceptIpCheckBox state is stored as the "paranoid" property and also decides
                // whether accepted addresses are checked.
                Common.properties.setProperty("paranoid", acceptIpCheckBox.isSelected() ? "true" : "false");
                Common.properties.setProperty("accept_ip", acceptIpField.getText());
                // Address checking runs only when the box is ticked. If it throws, saveProperties
                // and the restart are skipped, although the values above are already set in
                // Common.properties.
                if (acceptIpCheckBox.isSelected())
                    validateIpAddress(acceptIpField.getText());

                Common.saveProperties();

                try {
                    //se opreste serverul dupa care va fi repornit mai jos ...
                    if (Server.isRunning()){
                        // toggleServerActionPerformed flips the server state. If the server is
                        // running, this call stops it and the call below starts it again. If it is
                        // stopped, only the call below runs and starts it.
                        serverToggleButtonActionPerformed((ActionEvent) null);
                        // On Windows 7 only, a 3-second pause separates the stop from the restart.
                        if (System.getProperty("os.name").toLowerCase().contains("windows 7")){
                            Thread.sleep(3000);
                        }
                    }

                    //se va reporni automat serverul daca functia precedenta (toggleServerActionPerformed) l-a oprit !!!
                    serverToggleButtonActionPerformed((ActionEvent) null);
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
            acceptIpCheckBox.setSelected("true".equals(c.getFlagValue("paranoid")));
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
                c.updateFlag("show_placeholdere", showPlaceholdersCheckBox.isSelected() ? "true" : "false");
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
        applyInvoiceType(ecrModelCombo.getSelectedIndex());
        
        ecrPathField.setText(c.getFlagValue("ecr_path"));
        ecrFileField.setText(c.getFlagValue("ecr_file"));
        ecrCommentsArea.setText(c.getFlagValue("ecr_comments"));
        ecrFullNamesCheckBox.setSelected("true".equals(c.getFlagValue("ecr_addfullnames")));

        String idECR = c.getFlagValue("neplatitori_id_ecr");
        // The stored register id replaces the field text only when it is non-empty.
        if (idECR != null && !idECR.isEmpty()){
            idTvaField.setText(idECR);
        }

        // VAT payers never see the register id, and saveEcrSettings writes it only for non-payers.
        if (Common.getPlatitorTva() == 'y'){
            ecrIdLabel.setVisible(false);
            idTvaField.setVisible(false);
        }
    }

    public void saveEcrSettings(){
        Config c = new Config();
        
        c.updateFlag("ecr", ecrModelCombo.getSelectedIndex() + "");
        c.updateFlag("ecr_path", ecrPathField.getText());
        c.updateFlag("ecr_file", ecrFileField.getText());
        c.updateFlag("ecr_comments",    ecrCommentsArea.getText());
        // The unticked state is stored as an empty string rather than "false". The loader compares
        // against "true", so both values read as unticked.
        c.updateFlag("ecr_addfullnames",   ecrFullNamesCheckBox.isSelected() ? "true" : "");
        
        if (Common.getPlatitorTva() != 'y')
            c.updateFlag("neplatitori_id_ecr", idTvaField.getText().trim());
        
        Messages.showInfo(this, "Optiunile pentru casa de marcat au fost salvate.", "Salvare");
        
        //daca e platitor TVA atunci verificam si daca avem ID-urile TVA pt casa de marcat setate
        if ((Common.getPlatitorTva() == 'y') && !Common.hasTaxGroupsEcr()){
            if (Messages.showConfirm(this, "Doriti sa realizati setarea ID-urilor Cotelor TVA corespunzatoare casei de marcat acum?",
                    "Atentie!") == JOptionPane.YES_OPTION)
                new JDialogConfigurare(this, TAB_COTE_TVA, MODE_ID_CASA_MARCAT).setVisible(true);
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

	static final String COUNTY_TOOLTIP =
		"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Judetul unde este inregistrata firma </div></hmtl>";

	private JCheckBox websiteCheck;
	private JCheckBox displayFlagCheck;
	private JCheckBox emailCheck;
	private JCheckBox faxCheck;
	private JCheckBox logoCheck;
	private JCheckBox phoneCheck;

	/**
	 * Validates the form field by field and stops at the first problem, focusing that field and
	 * returning false. Nothing is written until every check passes.
	 */
	private boolean saveCompanyData() {
		if(companyNameField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti denumirea firmei!",
				"Eroare salvare date"
			);
			companyNameField.requestFocus();
			return false;
		}
		if(companyTypeValidated && cifField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti codul de identitate fiscala!",
				"Eroare salvare date"
			);
			cifField.requestFocus();
			return false;
		}
		// The registration number is optional. Choosing OK returns to the field, and any other
		// answer continues the save.
		if(companyTypeValidated && regComField.getText().trim().equals("")) {
			if(Messages.showConfirm(JDialogConfigurare.this,
				"Nu ati introdus numarul de inregistrare la registrul comertului!\n" +
					"Doriti sa-l introduceti acum?","Atentie") == JOptionPane.OK_OPTION) {
				regComField.requestFocus();
				return false;
			}
		}
		if(addressArea.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti adresa firmei!",
				"Eroare salvare date"
			);
			addressArea.requestFocus();
			return false;
		}
		if(cityField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti orasul!",
				"Eroare salvare date"
			);
			cityField.requestFocus();
			return false;
		}
		if(countyField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti judetul!",
				"Eroare salvare date"
			);
			countyField.requestFocus();
			return false;
		}
		// An empty capital blocks the save only if the user declines to continue without it.
		if(!Common.isCapitalSocialExempt(companyNameField.getText())) {
			if(capitalField.getText().isEmpty()){
				if(Messages.showConfirm(JDialogConfigurare.this,
					"Capitalul social este obligatoriu pe factura. Doriti sa continuati fara adaugarea acestuia?",
					"Capital Social") != JOptionPane.OK_OPTION)
				{
					capitalField.requestFocus();
					return false;
				}
			}
		}
		if(!tvaPayerRadio.isSelected() && !nonTvaPayerRadio.isSelected()) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa selectati daca sunteti platitor TVA sau nu!",
				"Eroare salvare date"
			);
			return false;
		}
		// The cash-VAT choice is required only while both radio buttons are visible.
		if(cashVatYes.isVisible() && cashVatNo.isVisible()
			&& !cashVatYes.isSelected() && !cashVatNo.isSelected()) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam selectati daca folositi sistemul TVA la incasare sau nu. \n" +
					"Conform OUG nr. 111/2013, de la 1 ianuarie 2014, sistemul TVA la " +
					"incasare devine optional",
				"Eroare salvare date"
			);
			return false;
		}

		String query = "";
		String cif = cifField.getText();
		// VAT payers always get the RO prefix, so "123" is stored as "RO123".
		if(tvaPayerRadio.isSelected() && !cif.startsWith("RO"))
			cif = "RO" + cif;


		// daca e creeare de firma noua
		if(companyTypeValidated && !companyInitialized) {
			Common.recordSave();

			String denumire = companyNameField.getText().trim();
			denumire = Common.sanitizeFileName(denumire);

			// The confirmation is skipped whenever the CIF is 13 characters long, even if
			// isValidCif rejects it. Declining the confirmation stops the save before any
			// directory is created.
			if(!Common.isValidCif(cif) && cif.length()!=13) {
				if(Messages.showConfirm(JDialogConfigurare.this,
					"CIF-ul nu pare valid!\nDoriti sa continuati?","Atentie")
				!= JOptionPane.OK_OPTION)
					return false;
			}
			// A false result here means a directory for this name already exists, so the save
			// stops with a "firma creata deja" error.
			if(!Common.createFirmaDirs(denumire)) {
				Messages.showError(JDialogConfigurare.this,
					"Aceasta firma a fost creata deja!", "Eroare salvare date");
				return false;
			}

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// The license date is 100 days from now, for example 1 March plus 100 days gives 9
			// June.
			c.add(Calendar.DAY_OF_YEAR, 100);
			Common.saveLicenseData(null,
				denumire,
				Common.getVersiune(),
				String.valueOf(Common.getAn()),
				Common.getOsType(),
				new Date(c.getTimeInMillis()),
				Integer.toString(new Modules().getModules()),
				"0",
				"3"
			);
			Common.getMainFrame().newCompanyCreated = true;
			Common.getMainFrame().newCompanyLoading = true;
			Common.loadFirma(denumire,false,false);

			// modifica si data soldului initial
			c = Calendar.getInstance();
			c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DAY_OF_MONTH, 1);
			try {
				DBAccess.executePreparedUpdate(
					"UPDATE operatiuni_casa SET data = ? WHERE nume_operatiune = ?",
					new Object[] { Common.isoDateFormat.format(c.getTime()), "Sold initial"},
					"_TEMP_",
					denumire);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// schimba denumirea cotei de 24 TVA la veche
			c = Calendar.getInstance();
			c.set(Calendar.YEAR, 2016);
			c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR, 0);
			c.set(Calendar.MINUTE, 0);
			// The 24 percent VAT rate is renamed to 'veche' only after the start of 2016, and only
			// for users who have rights.
			if(new Date().compareTo(c.getTime()) > 0){
				if(UserRightsCheck.canAdminister()){
					try {
						DBAccess.executePreparedUpdate(
							"UPDATE cote_tva SET denumire = 'veche' WHERE procent = 24",
							new Object[] {},
							"_TEMP_",
							denumire);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

			// The table models are reloaded so that they read the newly loaded company rather than
			// the previous one.
			SeriiTableModel stm = (SeriiTableModel)seriesTable.getModel();
			if(stm!=null){stm.loadData();}
			ConturiTableModel ctm = (ConturiTableModel)accountsTable.getModel();
			if(ctm!=null){ctm.loadData();}
			TVATableModel ttm = (TVATableModel)vatTable.getModel();
			if(ttm!=null){ttm.loadData();}
			LimbiTableModel ltm = (LimbiTableModel)languagesTable.getModel();
			if(ltm!=null){ltm.loadData();}
			GestiuneTableModel gtm = (GestiuneTableModel)gestiuneTable.getModel();
			if (gtm!=null) { gtm.loadData(); }
			currencyPanel.removeAll();
			checkBoxes = loadCurrencyCheckBoxes();
			loadGeneralSettings();
			companyInitialized = true;
		}

		loadDocumentFlags();

		// bifeaza optiunile pentru campurile completate
		if(!phoneField.getText().trim().equals(""))
			phoneCheck.setSelected(true);
		if(!faxField.getText().trim().equals(""))
			faxCheck.setSelected(true);
		if(!emailField.getText().trim().equals(""))
			emailCheck.setSelected(true);
		if(!websiteField.getText().trim().equals(""))
			websiteCheck.setSelected(true);
		if(logoFile != null)
			logoCheck.setSelected(true);
		if(backgroundFile != null)
			backgroundCheck.setSelected(true);
		if(stampFile != null)
			stampCheck.setSelected(true);

		boolean extraTva = true;
		try {
			// Reads the newest configuration row, because each save inserts a new date_firma row
			// rather than updating one. If no row exists or the query fails, extraTva stays true.
			final String q = "SELECT * FROM date_firma ORDER BY configuratie_id DESC LIMIT 1";
			ResultSet rs = DBAccess.selectRows(q);
			if(rs.next()){
				extraTva = rs.getBoolean("extra_tva_incasare");
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		new Config().updateFlag("ask_show_extra_tva_la_incasare", "false");
		// The 17 values must stay in the same order as the insert column list below. logoName,
		// backgroundName and stampName fill the logo, background and stamp columns. They are
		// also the file names used when the images are copied or uploaded.
		Object[] companyDetailsValues = new Object[]{companyNameField.getText().trim(),
			regComField.getText(),cif,
			addressArea.getText(),cityField.getText(),countyField.getText(),
			phoneField.getText(),faxField.getText(),emailField.getText(),
			websiteField.getText(),capitalField.getText(),this.logoName + "",
			this.backgroundName + "",this.stampName + "",
			tvaPayerRadio.isSelected() ? "y":"n",
			(cashVatYes.isVisible() && cashVatYes.isSelected()) ? "y":"n",extraTva?1:0};
		boolean added = false;
		try{
			// Existing companies in online mode are pushed to the server. New companies, and all
			// companies offline, go into the local date_firma table.
			if(onlineMode && !companyTypeValidated){

				Object[] flagsValues = getDateAfisate();
				CoreFlagsCompanyDetails flagsCompanyDetails = EntityFromObject.
				convertCompanyFlags(flagsValues,companyDetailsValues);
				OnlineOperations.pushEntity(flagsCompanyDetails, PathToEntities.companyDetailsPath);
				added = true;
			}else{
				saveDocumentFlags();
				query = "insert into date_firma(denumire,reg_com,cif,adresa,oras,judet,telefon," +
					"fax,email,website,capital_social,logo,background,stamp,platitor_TVA,tva_la_incasare,extra_tva_incasare) " +
					" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)";
				DBAccess.selectUidWithParams(query,companyDetailsValues);
				Common.startRefreshTimer();
				added = true;
			}
		}catch(Exception e) {
			if(!SBExceptionManager.handleConnectionException(e)){
				Messages.showError(JDialogConfigurare.this,
					e.getMessage(),"Eroare");
			}
			return false;
		}
		// If copying an image fails with FileNotFoundException or IOException, the method returns
		// false, but the company row has already been saved by then. Any other exception is only
		// printed and the save continues.
		try{
			// daca avem imagini - le salvam in directoarele aferente
			if(logoFile!=null){
				if(onlineMode && !companyTypeValidated){
					OnlineOperations.uploadFile(logoName, logoFile.getAbsolutePath(), PathToEntities.logosPath);
				}else{
					copyFile(logoFile,
					new File(Common.logosDir+logoName));
				}
			  }
			if(backgroundFile!=null){
				if(onlineMode && !companyTypeValidated){
					OnlineOperations.uploadFile(backgroundName, backgroundFile.getAbsolutePath(), PathToEntities.backgroundsPath);
				}else{

				copyFile(backgroundFile,
					new File(Common.backgroundsDir+backgroundName));
				}
			  }
			if(stampFile!=null){
				if(onlineMode && !companyTypeValidated){
					OnlineOperations.uploadFile(stampName, stampFile.getAbsolutePath(), PathToEntities.stampsPath);
				}else{

					copyFile(stampFile,
						new File(Common.stampsDir+stampName));
				}
			  }
		} catch (FileNotFoundException ex) {
			Messages.showError(JDialogConfigurare.this,
				"Eroare salvare imagini!","Eroare salvare date!");
			ex.printStackTrace();
			return false;
		} catch (IOException ioe) {
			Messages.showError(JDialogConfigurare.this,
				"Eroare salvare imagini!","Eroare salvare date!");
			ioe.printStackTrace();
			return false;
		} catch (Exception e){
			e.printStackTrace();
		}

		Common.loadPlatitorTva();

		// The confirmation message is shown only when an existing company is saved from the admin
		// tab. In every other case the dialog is set to dispose on close.
		if(!companyTypeValidated && tabbedPane.getSelectedComponent() == companyDataTab && added){
		  Messages.showInfo(JDialogConfigurare.this,"Datele au fost salvate!","Salvare date");
		}else {
		  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		Common.startRefreshTimer();

		new Config().updateFlag("ask_sistem_tva_incasare", "false");
		return true;
	}

	/**
	 * Loads and scales an image for a label. If the image cannot be read, is too large, or runs
	 * out of memory, the label is collapsed to 100x10 and the method returns null. When running as
	 * a client, a missing file is fetched first.
	 */
	private BufferedImage loadScaledImage(JLabel l, File f) {
		BufferedImage bufimg = null;

		try {
			//daca baza de date e pe server
			//si imaginea nu se mai gaseste descarca-o de acolo
			if (Common.isClient()) {
				if (!f.exists()) {
					norsatro.xmlrpc.Client.fetch(f);
				}
			}
			bufimg = ImageIO.read(f);
		} catch (IOException ex) {
			if(companyDataTab.isShowing()){
			Messages.showError(JDialogConfigurare.this,
				"Imaginea nu poate fi incarcata!","Incarcare poza");
			}
			l.setIcon(null);
			l.setPreferredSize(new Dimension(100, 10));
			return null;
		} catch (OutOfMemoryError ome) {
			if(companyDataTab.isShowing()){

			Messages.showError(JDialogConfigurare.this,
				"Imaginea nu poate fi incarcata! Rezolutia imaginii este prea mare.",
				"Incarcare poza");
			}
			l.setIcon(null);
			l.setPreferredSize(new Dimension(100, 10));
			return null;
		}

		if (bufimg == null) {
			return null;
		}

		// An image is rejected only when both sides exceed 3000, so a 4000x2000 image passes.
		if (bufimg.getWidth() > 3000 && bufimg.getHeight() > 3000) {
			if(companyDataTab.isShowing()){
				Messages.showError(JDialogConfigurare.this,
					"Imaginea nu poate fi incarcata! Rezolutia imaginii este prea mare.",
					"Incarcare poza");
			}
			l.setIcon(null);
			l.setPreferredSize(new Dimension(100, 10));
			return null;
		}

		//scaleaza imaginea dupa buton
		//mai intai afla care e dimensiunea potrivita
		int width, height;
		// If the width times 0.6 is greater than the height, the image is fitted to the button
		// width, otherwise to the button height. For 400x200: 240 > 200, so the size is 100x50.
		// For 200x400: 120 < 400, so the size is 35x70.
		if (bufimg.getWidth() * 6 / 10 > bufimg.getHeight()) {
			width = (int)buttonSize.getWidth();
			height = (int)(bufimg.getHeight() /
				(double)((double)bufimg.getWidth()/(double)buttonSize.getWidth()));
		} else {
			height = (int)buttonSize.getHeight();
			width = (int)(bufimg.getWidth() /
				(double)((double)bufimg.getHeight()/(double)buttonSize.getHeight()));
		}

		ImageIcon scaledIcon = new ImageIcon(bufimg.getScaledInstance(width, height, Image.SCALE_DEFAULT));
		l.setPreferredSize(new Dimension(width, height));
		l.setIcon(scaledIcon);
		return bufimg;
	}

	/**
	 * Appends the current milliseconds before the extension and lowercases only the base name, so
	 * "Logo.PNG" becomes "logo_<millis>.PNG". It returns "" for null, for names without a dot, and
	 * for names where the dot is the first or last character.
	 */
	private String buildUniqueFileName(String name) {
		String ret = "";
		if (name == null) return "";
		int i = name.lastIndexOf(".");
		if (i > 0 && i < name.length() - 1) {
			ret = name.substring(0, i).toLowerCase() + "_" + new Date().getTime() +
				name.substring(name.lastIndexOf("."), name.length());
		}
		return ret;
	}

	// din codul scurt la denumirea tipului de document
	public static String getDocumentTypeName(String t) {
		char ct = t.toCharArray()[0];
		switch (ct) {
			case 'f': return "Factura";
			case 'c': return "Chitanta";
			case 'p': return "Proforma";
			case 'a': return "Aviz";
			case 'n': return "NIR";
			case 't': return "Bon Transfer";
			case 'b' : return "Bon Consum";
		}
		return "";
	}

	// din denumirea tipului de document la codul scurt
	public static char getDocumentTypeCode(String t) {
		if(t.equals("Factura")) return 'f';
		else if(t.equals("Aviz")) return 'a';
		else if(t.equals("Chitanta")) return 'c';
		else if(t.equals("Proforma")) return 'p';
		return 'x';
	}

	/**
	 * The index order f, c, p, a, n, t, b must match getDocumentTypeIndex so that the two methods
	 * stay inverse.
	 */
	public static String getShortTipDocument(int t) {
		switch (t) {
			case 0: return "f";
			case 1: return "c";
			case 2: return "p";
			case 3: return "a";
			case 4: return "n";
			case 5: return "t";
			case 6: return "b";
			default: return "";
		}
	}

	public static int getDocumentTypeIndex(char t) {
		switch (t) {
			case 'f': return 0;
			case 'c': return 1;
			case 'p': return 2;
			case 'a': return 3;
			case 'n': return 4;
			case 't': return 5;
			case 'b': return 6;
			default : return -1;
		}
	}

		// utilitar
	public void setDefaultSeries(int serie_id,String tipSerie) {
		try {
			DBAccess.selectUidWithParams("update serii set implicit = ? where serie_id= ? ",
				new Object[]{ Character.valueOf( 'y' ), Integer.valueOf(serie_id)});
			DBAccess.selectUidWithParams("update serii set implicit = ? where serie_id != ? AND tip_serie = ? AND implicit = ? ",
				new Object[]{ Character.valueOf( 'n' ),Integer.valueOf(serie_id),
				Character.valueOf(getDocumentTypeCode(tipSerie)),
				Character.valueOf('y')});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// utilitar
	public void deleteSeries(int serie_id) {
		try {
			DBAccess.selectUidWithParams("update clienti set serie_id = -1 where serie_id=?",
				new Object[] {Integer.valueOf(serie_id)});
			DBAccess.selectUidWithParams("delete from serii where serie_id=?",
				new Object[]{Integer.valueOf(serie_id)});
		} catch (SQLException e) {
			e.printStackTrace();
		}

		updateSerieWarning();
	}

	// returneaza daca se poate sterge seria
	public boolean isSeriesDeletable(int serie_id) {
		try {
			ResultSet rs = DBAccess.selectRows("select * from avize where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from facturi where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from incasari where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from proforme where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs.close();
			if(Common.isStocMode()){
				rs = DBAccess.selectRows("select * from tranzactii where serie_id=" + serie_id);
				if (rs.next()) {
					rs.close();
					return false;
				}
				rs.close();
			}
			rs = DBAccess.selectRowsWithParams("SELECT serie_id FROM serii WHERE implicit = 'y' AND serie_id = ?",
				new Object[] { Integer.valueOf(serie_id) });
			if(rs.next()) {
				rs.close();
				return false;
			}
			rs.close();
		} catch (SQLException e) {
			DBAccess.rollbackTransaction();
			e.printStackTrace();
		}
		return true;
	}

	// returneaza daca se poate sterge cota tva
	public boolean isTVADeletable(int tva_id) {
		try {
			//vezi daca se mai foloseste...
			ResultSet rs = DBAccess.selectRows("select * from facturi_articole where tva_id=" + tva_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from avize_articole where tva_id=" + tva_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from proforme_articole where tva_id=" + tva_id);
			if (rs.next()) {
				rs.close();
				return false;
			}

			rs.close();
		} catch (SQLException e) {
			DBAccess.rollbackTransaction();
			e.printStackTrace();
		}
		return true;
	}

	public String getTVADeleteMessage(int tva_id) {
		// Rates with an id of 6 or lower cannot be deleted. The checks run in order, and an empty
		// result means the rate can be deleted.
		if (tva_id <= 6) return  "Puteti sterge doar cotele introduse de dvs!";
		if (isTVAImplicit(tva_id)) return "Nu puteti sterge cota implicita! Alegeti inainte alta cota implicita.";
		if (!isTVADeletable(tva_id)) return "Nu puteti sterge aceasta cota fiindca au fost deja emise documente pe baza ei!";
		return "";
	}

	public void setIbanUsage(int iban_id,String folosit){
		try {
			if(onlineMode && !companyTypeValidated){
				Iban iban = Iban.getIbanById(iban_id);
				// Only the first character of folosit is sent, so an empty string throws here. The
				// offline branch stores the whole string.
				iban.setFolosit(folosit.charAt(0));
				CoreBankaccount bankAccount = EntityFromObject.convertBankAccount(iban, "server", DBAccess.getFirmakey(), true);
				OnlineOperations.updateEntity(bankAccount, PathToEntities.bankAccountPath);
			}else{
				DBAccess.selectUidWithParams("update ibans set folosit = ? where iban_id=?",
					new Object[]{ folosit,iban_id});
				Common.startRefreshTimer();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			if(!SBExceptionManager.handleConnectionException(ex)){
				Messages.showError(JDialogConfigurare.this,
					ex.getMessage(),"Atentie");
			  }
		}
	}

	/**
	 * The offline branch marks the IBAN as deleted instead of removing the row.
	 */
	public void deleteIban(int iban_id){
		try {
			if(onlineMode && !companyTypeValidated){
				OnlineOperations.deleteTableRecord(iban_id, "ibans", PathToEntities.bankAccountPath, new Object[0]);
			}else{

				DBAccess.selectUidWithParams("update ibans set deleted=? where iban_id=?",
					new Object[]{ "y",iban_id});
				Common.startRefreshTimer();
			}
		} catch (SQLException e) {e.printStackTrace();
		} catch (Exception ex) {
			if(!SBExceptionManager.handleConnectionException(ex)){
				Messages.showError(JDialogConfigurare.this,
					ex.getMessage(),"Atentie");
			  }
		}
		updateIbanWarning();
	}
    private javax.swing.JCheckBox websiteCheckB;
    private javax.swing.JCheckBox clientCodeCheckA;
    private javax.swing.JCheckBox clientCodeCheckB;
    private javax.swing.JCheckBox showProductCodesCheck;
    private javax.swing.JCheckBox dateTimeCheckA;
    private javax.swing.JCheckBox dateTimeCheckB;
    private javax.swing.JCheckBox emailCheckB;
    private javax.swing.JCheckBox faxCheckB;
    private javax.swing.JCheckBox productCodeCheck;
    private javax.swing.JCheckBox backgroundCheckB;
    private javax.swing.JCheckBox referenceCurrencyCheck;
    private javax.swing.JCheckBox logoCheckB;
    private javax.swing.JCheckBox stampCheckB;
    private javax.swing.JCheckBox phoneCheckB;
    private javax.swing.JPanel sidePanel;
    private javax.swing.JPanel currencyPanel;
    private javax.swing.JRadioButton otherTermRadioA;
    private javax.swing.JRadioButton otherTermRadioB;
    private javax.swing.JRadioButton paymentTermRadioA;
    private javax.swing.JTextField vatNameField;
    private javax.swing.JTextField vatPercentField;
    private javax.swing.JTextField paymentTermFieldA;

    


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
            if (Messages.showConfirm(
                    this,
                    "IBAN-ul introdus nu pare a fi valid.\nDoriti sa continuati adaugarea?",
                    "Atentie!") != JOptionPane.YES_OPTION) {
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
                OnlineOperations.deleteTableRecord(tva_id,"cote_tva", PathToEntities.vatCodePath,new Object[] {});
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
     * on one currency shows an error and the loop goes on with the rest. The method returns false
     * only when the online batch fails, and then shows no confirmation.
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
                    OnlineOperations.updateEntity(currencies, PathToEntities.currencyPath);
                }
            }
        } catch (Exception e) {
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this, e.getMessage(), "Atentie");
            }
            return false;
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
                paymentTermRadioB.setSelected(rs.getString("f_termen_plata").equals("y"));
                otherTermRadioB.setSelected(!paymentTermRadioB.isSelected());
                paymentTermFieldB.setText(rs.getString("termen_plata"));
                paymentTermFieldB.setEnabled(paymentTermRadioB.isSelected());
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
            int tp = Integer.parseInt(paymentTermFieldB.getText());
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
                (paymentTermRadioB.isSelected()) ? "y" : "n",       // Termen plata
                (paymentTermFieldB.getText()),                      // Termen plata text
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
	
	private JButton lastInvoiceHelpButton;
	private JButton serviceSaveHelpButton;
	private JButton mentionsHelpButton;
	private JButton helpButton;
	private JButton decimalsHelpButton;
	private JCheckBox personalAutoAddProd;
	private JCheckBox personalSuggester;
	private JCheckBox personalDelegatesCheckBox;
	private JCheckBox productCodeCheckBox;
	private JCheckBox personalAutoSaveServicesCheck;
	private JCheckBox personalReferenceCurrency;
	private JCheckBox bottomHelpCheckBox;
	private JCheckBox personalStornoPositions;
	private JCheckBox personalTips;
	private JPanel optionsPanel;
	private JTextField generalResultsPerPageField;
	private JTextField personalResultsPerPageField;
	
	
	/**
	 * Fills the general-tab controls from the stored flags.
	 */
	public  void loadGeneralSettings()
	{
		Config config = new Config (true);
		generalAutoPdfCheckBox.setSelected(config.getFlagValue("auto_save_pdf").equals("true"));
		autoCurrencyCheckBox.setSelected("true".equals(config.getFlagValue("curs_online")));
		// Exactly one of the two radios is selected only when online rates are on. When they are
		// off, the radios and markup field are disabled and keep their default selection.
		if ( autoCurrencyCheckBox.isSelected() )
		{
			boolean cursAzi = "true".equals(config.getFlagValue("curs_azi"));
			generalTodayRateRadio.setSelected(  cursAzi );
			generalYesterdayRateRadio.setSelected( ! cursAzi);
		}
		else
		{
			generalTodayRateRadio.setEnabled(false);
			generalYesterdayRateRadio.setEnabled(false);
			generalMarkupField.setEnabled(false);
		}
			
		// The markup text is loaded even when the field is disabled, so the stored value survives
		// a later save.
		generalMarkupField.setText(config.getFlagValue("adaos_curs"));
		generalResultsPerPageField.setText(config.getFlagValue("rez_pagina"));

		
		// insert_articole is stored inverted. The box is checked when the flag is false, matching
		// the inversion on save.
		autoSaveServicesCheck.setSelected ( ! Common.isInsertArticole() );
		generalSaveNewArticleYes.setSelected( config.getFlagValue ( "save_new_added_art").equals("true"));
		generalSaveNewArticleNo.setSelected ( config.getFlagValue ( "save_new_added_art").equals("false"));
		// The yes/no radios are shown only while the auto-save box is checked. This must run after
		// that box is set.
		generalSaveNewArticleYes.setVisible ( autoSaveServicesCheck.isSelected());
		generalSaveNewArticleNo.setVisible ( autoSaveServicesCheck.isSelected());
		loginCheck.setSelected ( "true".equals (  config.getFlagValue("one_user_no_login") ));
		decimalsCheck.setSelected( "true".equals ( config.getFlagValue ( "precizie")));
		// Only "pozitii" checks the box; "valoare" or any other value leaves it unchecked.
		generalStornoPositions.setSelected( "pozitii".equals( config.getFlagValue("tip_stornare") ) );
		delegatesCheckBox.setSelected( "true".equals( config.getFlagValue("toti_delegatii") ) );
		
		generalReferenceCurrency.setSelected ( "true".equals( config.getFlagValue("use_moneda_referinta") ));
		
		helpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ));
		
		helpButton.setToolTipText( currentHelpText );
		helpButton.setCursor( Cursor.getPredefinedCursor (Cursor.HAND_CURSOR ));
		
		decimalsHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		decimalsHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;\">Daca bifati vi se va permite emiterea documentelor folosind numere cu <strong>pana la 4 zecimale</strong>. <BR/>Numarul de zecimale va fi ales <strong>in momentul emiterii documentelor</strong>.</div></html>");
		decimalsHelpButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		
		serviceSaveHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		serviceSaveHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;\">Doar la emitere si doar pentru servicii : Veti fi intrebati daca doriti ca serviciul sa fie salvat in nomenclatorul de servicii in momentul adaugarii acestuia intr-un document (factura, proforma etc).<br/> Altfel, Serviciul este automat introdus in nomenclator fara sa fiti intrebat.</div></html>");
		serviceSaveHelpButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		
		lastInvoiceHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		
		lastInvoiceHelpButton.setToolTipText( "<html><div style=\"font-family:Tahoma;font-size:11;\">Bifati daca doriti ca in momentul emiterii unei facturi pentru un client, noua factura<br/> va fi <strong>precompletata</strong> conform ultimei facturi emise pentru acest client.</div></html>" );
		lastInvoiceHelpButton.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
		
		mentionsHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		mentionsHelpButton.setToolTipText( "<html><div style=\"font-family:Tahoma;font-size:11;\">Bifand, informatiile din caseta de mentiuni (de la emiterea documentelor) vor fi de asemenea memorate in program (alaturi de restul informatiilor din document). Toate mentiunile din documentele memorate in program sunt autosugerate ulterior la emiterea de documente.</div></html>");
		mentionsHelpButton.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
		
		generalTips.setSelected( "true".equals( config.getFlagValue("tips")));
		
		bottomHelpCheckBox.setSelected ( "true".equals ( config.getFlagValue("show_bottom_help")));
		generalAutoAddProd.setSelected( "true".equals( config.getFlagValue("auto_add_prod")));
		generalSuggester.setSelected ( "true".equals( config.getFlagValue("suggester_mentiuni")));
	}
	
	
	/**
	 * Fills the personal-tab controls; it mirrors loadGeneralSettings on the second set of
	 * controls.
	 */
	public  void loadPersonalSettings()
	{
		Config config = new Config (true);
		personalAutoPdfCheckBox.setSelected( config.getFlagValue("auto_save_pdf").equals("true"));
		exchangeRateCheckBox.setSelected( "true".equals(config.getFlagValue("curs_online")));
		if ( exchangeRateCheckBox.isSelected() )
		{
			boolean cursAzi = "true".equals(config.getFlagValue("curs_azi"));
			personalTodayRateRadio.setSelected(  cursAzi );
			personalYesterdayRateRadio.setSelected( ! cursAzi);
		}
		else
		{
			personalTodayRateRadio.setEnabled(false);
			personalYesterdayRateRadio.setEnabled(false);
			personalMarkupField.setEnabled(false);
		}
			
		personalMarkupField.setText(config.getFlagValue("adaos_curs"));
		personalResultsPerPageField.setText(config.getFlagValue("rez_pagina"));

		
		personalAutoSaveServicesCheck.setSelected ( ! Common.isInsertArticole() );
		alwaysSaveRadio.setSelected( config.getFlagValue ( "save_new_added_art").equals("true"));
		askSaveRadio.setSelected ( config.getFlagValue ( "save_new_added_art").equals("false"));
		alwaysSaveRadio.setVisible ( personalAutoSaveServicesCheck.isSelected());
		askSaveRadio.setVisible ( personalAutoSaveServicesCheck.isSelected());
		decimalsCheckBox.setSelected( "true".equals ( config.getFlagValue ( "precizie")));
		personalStornoPositions.setSelected( "pozitii".equals( config.getFlagValue("tip_stornare") ) );
		personalDelegatesCheckBox.setSelected( "true".equals( config.getFlagValue("toti_delegatii") ) );
		
		personalReferenceCurrency.setSelected ( "true".equals( config.getFlagValue("use_moneda_referinta") ));
		
		personalTips.setSelected( "true".equals( config.getFlagValue("tips")));
		
		personalAutoAddProd.setSelected( "true".equals( config.getFlagValue("auto_add_prod")));
		personalSuggester.setSelected ( "true".equals( config.getFlagValue("suggester_mentiuni")));
		
		// The markup box always starts unchecked and the field disabled, whatever was stored.
		specialRegimeCheckBox.setSelected ( false );
		specialRegimeField.setEnabled(false);
		
		// Strips the exact wrapper added in savePersonalSettings, so the field shows bare text. If
		// the wrapper strings change on either side, the tags leak into the field. Example:
		// "<style pdfFontName='arial.ttf' size='7'>abc</style>" shows as "abc".
		String regimSpecial = config.getFlagValue("text_art_152").trim();
				regimSpecial = regimSpecial.replace("<style pdfFontName='arial.ttf' size='7'>", "");
				regimSpecial = regimSpecial.replace("</style>", "");
		specialRegimeField.setText(regimSpecial);
	}
	
	
	public void loadProductCodeSetting()
	{
		Config config = new Config ();
		
		productCodeCheckBox.setSelected ( "true".equals(config.getFlagValue("cod_produs")));
	}
		
	
	/**
	 * All validation runs before any flag is set, so a rejected save writes nothing. Returns false
	 * only on invalid input.
	 */
	public boolean saveGeneralSettings()
	{
		// An empty or blank markup is stored as "0". Any other text must parse as a float: "1.5"
		// passes, "1,5" is rejected.
		if(!generalMarkupField.getText().trim().equals(""))
		{
			
			try
			{
				Float.parseFloat(generalMarkupField.getText());
			}
			catch(NumberFormatException nfe)
			{	
				Messages.showError(this, "Va rugam sa introduceti un numar valid ca si adaos curs valutar!", "Eroare salvare ");
				return false;
			}
		}
		else
			generalMarkupField.setText("0");
		
		try
		{
			// Must be a positive integer. "0" and "-3" are rejected, and so are "ten" and "10 "
			// with a trailing space.
			int rezultate_pagina = Integer.parseInt(generalResultsPerPageField.getText());
			if(rezultate_pagina <= 0)
			{
				Messages.showError(this, "Numarul de rezultate pe pagina trebuie sa fie mai mare ca 0!", "Eroare salvare ");
				return false;
			}
		}
		catch(NumberFormatException nfe)
		{
			Messages.showError(this, "Numarul de rezultate pe pagina nu este valid!", "Eroare salvare ");
			return false;
		}
				
		Config config = new Config (true);
			
		config.trySetFlag("auto_save_pdf", generalAutoPdfCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("curs_online", autoCurrencyCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("curs_azi", generalTodayRateRadio.isSelected() ? "true" : "false");
		config.trySetFlag("adaos_curs", generalMarkupField.getText() );
		config.trySetFlag("rez_pagina", generalResultsPerPageField.getText() );
		config.trySetFlag("insert_articole" , autoSaveServicesCheck.isSelected() ? "false":"true");
		// The flag can be true only when auto-save is checked and "yes" is chosen; every other
		// case writes "false".
		config.trySetFlag("save_new_added_art", autoSaveServicesCheck.isSelected() ? (generalSaveNewArticleYes.isSelected() ? "true" : "false") : "false");
		config.trySetFlag("one_user_no_login", loginCheck.isSelected() ? "true" : "false");
		config.trySetFlag("precizie", decimalsCheck.isSelected() ? "true" : "false");
		config.trySetFlag("tip_stornare", generalStornoPositions.isSelected() ? "pozitii" : "valoare");
		config.trySetFlag("tips", generalTips.isSelected() ? "true" : "false");
		config.trySetFlag("show_bottom_help", bottomHelpCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("auto_add_prod", generalAutoAddProd.isSelected() ? "true" : "false");
		config.trySetFlag("suggester_mentiuni", generalSuggester.isSelected() ? "true" : "false");
		config.trySetFlag("cod_produs", productCodeCheckBox.isSelected() ? "true" : "false");	
		config.trySetFlag("toti_delegatii", delegatesCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("use_moneda_referinta", generalReferenceCurrency.isSelected() ? "true" : "false");
		
		// The confirmation is shown only when the write succeeds and companyTypeValidated is
		// false. The steps below run and true is returned even if the write fails.
		if(config.saveAllFlags())
		{
			if(!companyTypeValidated)
				Messages.showInfo(this, "Configurarile generale au fost salvate!", "Salvare ");
		}
		// A failure while saving exchange rates is only printed, so the settings save still counts
		// as done.
		try
		{
			Common.saveExchangeRates();
		}
		catch(Exception ex)
		{
			System.out.println("eroare curs:"+ex.getMessage());
		}
		
		Common.startRefreshTimer();
		return true;
	}
	
	
	/**
	 * Same validation and flag rules as saveGeneralSettings, but applied to the personal controls.
	 * It writes only the flags put in this map.
	 */
	public boolean savePersonalSettings()
	{
		if(!personalMarkupField.getText().trim().equals(""))
		{
			
			try
			{
				Float.parseFloat(personalMarkupField.getText());
			}
			catch(NumberFormatException nfe)
			{	
				Messages.showError(this, "Va rugam sa introduceti un numar valid ca si adaos curs valutar!", "Eroare salvare ");
				return false;
			}
		}
		else
			personalMarkupField.setText("0");
			
		try
		{
			int rezultate_pagina = Integer.parseInt (personalResultsPerPageField.getText());
			if(rezultate_pagina <= 0)
			{
				Messages.showError(this, "Numarul de rezultate pe pagina trebuie sa fie mai mare ca 0!", "Eroare salvare ");
				return false;
			}
		}
		catch(NumberFormatException nfe)
		{
			Messages.showError(this, "Numarul de rezultate pe pagina nu este valid!", "Eroare salvare ");
			return false;
		}		
		
		HashMap<String,String> flags = new HashMap<String,String> ();
		flags.put ("auto_save_pdf", personalAutoPdfCheckBox.isSelected() ? "true" : "false");
		flags.put ("curs_online", exchangeRateCheckBox.isSelected() ? "true" : "false");
		flags.put ("curs_azi", personalTodayRateRadio.isSelected() ? "true" : "false");
		flags.put ("adaos_curs", personalMarkupField.getText() );
		flags.put ("rez_pagina", personalResultsPerPageField.getText() );
		flags.put ("insert_articole" , personalAutoSaveServicesCheck.isSelected() ? "false" : "true");
		flags.put ("save_new_added_art", personalAutoSaveServicesCheck.isSelected() ? (alwaysSaveRadio.isSelected() ? "true" : "false") : "false");
		flags.put ("precizie", decimalsCheckBox.isSelected() ? "true" : "false");
		flags.put ("tip_stornare", personalStornoPositions.isSelected() ? "pozitii" : "valoare");		
		flags.put ("tips", personalTips.isSelected() ? "true" : "false");
		flags.put ("auto_add_prod", personalAutoAddProd.isSelected() ? "true" : "false");
		flags.put ("suggester_mentiuni", personalSuggester.isSelected() ? "true" : "false");		
		flags.put ("toti_delegatii", personalDelegatesCheckBox.isSelected() ? "true" : "false");
		
		// The text is trimmed and wrapped in a fixed style tag before storage.
		// loadPersonalSettings removes the same tag, so both strings must stay identical.
		String regimSpecial = "<style pdfFontName='arial.ttf' size='7'>" + specialRegimeField.getText().trim() + "</style>"; 
		flags.put ("text_art_152", regimSpecial);
				
		if(new Config().saveFlagValues (flags))
		{
			if(!companyTypeValidated)
				Messages.showInfo(this, "Preferintele personale au fost salvate!", "Salvare ");
		}
		
		try
		{
			Common.saveExchangeRates();
		}
		catch(Exception ex)
		{
			System.out.println("eroare curs:"+ex.getMessage());
		}
		
		Common.startRefreshTimer ();
		return true;
	}
	
	
	// Actualizare date in tabele: serii, conturi, cote TVA, limbi
	
	@Override
	public void update ( Observable o, Object arg )
	{
		// Only notifications of type 10 are acted on. The received text is matched by lowercase
		// prefix, the first match wins, and any other text is ignored.
		if ( arg instanceof OnlineNotification )
		{
			OnlineNotification notify = ( OnlineNotification ) arg;
			
			if ( notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED )
			{
				if ( notify.getReceivedData().toLowerCase().startsWith ( "serii" ) )
					SwingUtilities.invokeLater ( new Runnable()
					{
						@Override
						public void run()
						{
							SeriiTableModel stm = ( SeriiTableModel ) seriesTable.getModel();
							
							if ( stm != null )
								stm.loadData();
						}
					} );
					
				else
					if ( notify.getReceivedData().toLowerCase().startsWith ( "iban" ) )
						SwingUtilities.invokeLater ( new Runnable()
						{
							@Override
							public void run()
							{
								ConturiTableModel stm = ( ConturiTableModel ) accountsTable.getModel();
								
								if ( stm != null )
									stm.loadData();
							}
						} );
						
					else
						if ( notify.getReceivedData().toLowerCase().startsWith ( "cota tva" ) )
							SwingUtilities.invokeLater ( new Runnable()
							{
								@Override
								public void run()
								{
									TVATableModel stm = ( TVATableModel ) vatTable.getModel();
									
									if ( stm != null )
										stm.loadData();
								}
							} );
							
						else
							if ( notify.getReceivedData().toLowerCase().startsWith ( "limbi" ) )
								SwingUtilities.invokeLater ( new Runnable()
								{
									@Override
									public void run()
									{
										LimbiTableModel stm = ( LimbiTableModel ) languagesTable.getModel();
										
										if ( stm != null )
											stm.loadData();
									}
								} );
			}
		}
	}
	
	// Butonul de stergere este activ doar pentru randurile care pot fi sterse.
			
			
	public class DeleteCell extends ButtonColumn
    {

		/**
		 * Only 2 and 4 change the button state; any other value just paints the row colors.
		 */
		int tabKind = -1; // == 2 => Serii, == 4 => Cote TVA.
        
		public DeleteCell(SBJTable table, int column, int tab)
        {
            super(table, column);
            tabKind = tab;
        }

	
	
	@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				rendererPanel.setForeground(table.getSelectionForeground());
				rendererPanel.setBackground(table.getSelectionBackground());
			} 
			else if(UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color)
			{
				// Even rows take evenRowColor and odd rows take oddRowColor; for example, row 3
				// uses oddRowColor.
				Color rc = row % 2 == 0 ? (Color)UIManager.get("Table.evenRowColor") : (Color)UIManager.get("Table.oddRowColor");
				rendererPanel.setForeground(rc);
				rendererPanel.setBackground(rc);
			}
			else
			{
		        rendererPanel.setForeground(table.getForeground());
		        rendererPanel.setBackground(table.getBackground());
		    }
				
				
			// The renderer and editor each work out deletability for the row. This keeps a button
			// that is drawn disabled from becoming clickable once editing starts.
			switch(tabKind)
			{
						
				case 2 :
					{
						renderButton.setText("");
						
						String toolTip = "Aveti documente emise sau seria este implicita";
						
						SeriiTableModel stm = ( SeriiTableModel ) table.getModel();
						
						// The row index is resolved through the model, so the id matches the row
						// being painted.
						int serieId = stm.getId(row);
						
						// Deletable rows clear the tooltip. Others get a fixed explanation on both
						// panels, so it shows whether the cell is rendered or being edited.
						if ( isSeriesDeletable(serieId) )
						{
							renderButton.setEnabled(true);
							rendererPanel.setToolTipText(null);
							editorPanel.setToolTipText(null);
						}
						else
						{
							renderButton.setEnabled(false);
							rendererPanel.setToolTipText(toolTip);
							editorPanel.setToolTipText(toolTip);
						}
						
						break;
					}
					
				case 4 :
					{
						TVATableModel ctm = (TVATableModel ) table.getModel();
						
						int id = ctm.getId(row);
						
						String str = getTVADeleteMessage(id);
						// An empty message means the rate can be deleted. Otherwise the message
						// itself becomes the tooltip explaining why it cannot.
						if (str.isEmpty()) // este liber
						{
							renderButton.setEnabled(true);
							rendererPanel.setToolTipText(null);
							editorPanel.setToolTipText(null);
						}
						else
						{
							renderButton.setEnabled(false);
							rendererPanel.setToolTipText(str);
							editorPanel.setToolTipText(str);
						}
						
						break;
					}
			}
			return rendererPanel;
		}
		
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The editor is always painted with selection colors, because it only appears on the
			// row being clicked.
			editorPanel.setForeground(table.getSelectionForeground());
			editorPanel.setBackground(table.getSelectionBackground());
			
			switch(tabKind)
			{
				
				
				case 2 :
				{
					editButton.setText("");
					
					SeriiTableModel stm = ( SeriiTableModel ) table.getModel();
					
					int serieId = stm.getId(row);
					
					if ( isSeriesDeletable(serieId) )
						editButton.setEnabled(true);
					else
					{
						editButton.setEnabled(false);
					}			
					
					break;
					
				}
				
				case 4 :
				{
					TVATableModel ctm = (TVATableModel ) table.getModel();
					
					int id = ctm.getId(row);
					
					if ( getTVADeleteMessage(id).isEmpty() ) 
						editButton.setEnabled(true);
					else
						editButton.setEnabled(false);
					
					break;
				}
					
				
					
			}
			
			return editorPanel;
		}
	}
	
	class SpinnerEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	    SBAbstractTableModel tableModel;
	    int editingRow = -1;
	    FocusListener focusListener;
	    final JSpinner spinner = new JSpinner();

	    public SpinnerEditor(String[] items, SBAbstractTableModel tm) {
	        spinner.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					// A new SpinnerEditor has editingRow -1, so value changes made while rendering
					// are not saved; only an editor that has been handed a row writes changes.
					if(editingRow >= 0) {
			        	try {
							// In online mode, while the company type is not validated, the changed
							// rate is converted to a server entity and sent through
							// OnlineOperations instead of being written locally.
							if(onlineMode&&!companyTypeValidated) {
								CotaTva cota = CotaTva.get(tableModel.getId(editingRow));
								cota.setGrupaTVACasa(spinner.getValue().toString());
								CoreVatcode vatcode = EntityFromObject.convertVatCode(cota, "server", DBAccess.getFirmakey(), true);
								OnlineOperations.updateEntity(vatcode, PathToEntities.vatCodePath);
			        } else {
							updateVatGroup(tableModel.getId(editingRow), 
									spinner.getValue().toString());
			        }
						} catch (Exception e1) {
							e1.printStackTrace();
							if(!SBExceptionManager.handleConnectionException(e1)) {
								Messages.showInfo(JDialogConfigurare.this, e1.getMessage(), "Eroare!");
							}
						}
			        }
				}
			});
	        
	        spinner.setBorder(null);
	        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setForeground(Color.black);
	        spinner.setModel(new SpinnerListModel(Arrays.asList(items)));
	        tableModel = tm;
	    }

	    @Override
	    public Component getTableCellEditorComponent(JTable table, Object value,
	            boolean isSelected, int row, int column) {
	        // SpinnerListModel rejects any value not among its items with
	        // IllegalArgumentException, so the cell value must equal one of the strings passed in,
	        // such as "" or "0" to "9".
	        spinner.setValue(value);
	        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setForeground(Color.black);
	        // editingRow is set only after setValue, so loading the cell's current value does not
	        // make the listener save it; on a new editor editingRow is still -1 at that point.
	        editingRow = row;
	        
	        if(focusListener != null) {
	        	// The listener gets a null event here, so its focusGained must not read the event.
	        	focusListener.focusGained(null);
	        }
	        
	        return spinner;
	    }

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			spinner.setValue(value);
            ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setForeground(Color.black);
			return spinner;
		}

	    @Override
	    public boolean isCellEditable(EventObject evt) {
	    	if(evt instanceof MouseEvent) {            
	    		// A single click is enough to start editing, not a double click.
	    		return ((MouseEvent)evt).getClickCount() >= 1;
	    	}
	        return true;
	    }

	    @Override
	    public Object getCellEditorValue() {
	        return spinner.getValue();
	    }
	    
	    public void setFocusListener(FocusListener fl) {
	    	focusListener = fl;
	    }
	    
	    public void requestSpinnerFocus() {
	    	spinner.requestFocusInWindow();
	    }
	}
	
	
	private class SeriiTable extends SBJTable {
		
		public SeriiTable() {
			setRowHeight(23);
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// Column indices here must match the column sets built in SeriiTableModel. With custom
			// TVA, column 6 is the default-series radio button. Version "1" has no Model column,
			// so the delete button sits at 7 instead of 8.
			if(hasCustomTva) {
				if(column == 6) {
					return new RadioButtonCellRenderer();
				}
				
				
				if(norsatro.Common.getVersiune().equals("1")){
					if(column == 7) {
						return new DeleteCell((SBJTable) seriesTable, column, 2);
					}
				} else {
					if(column == 7) {
						// getFormatImage reads row index 9, which only rows built outside version
						// "1" have, so the format button is used only in those layouts.
						return new ButtonColumn((SBJTable) seriesTable, column, "", 
								((SeriiTableModel) seriesTable.getModel()).getFormatImage(row));
					}
					if(column == 8) {
						return new DeleteCell((SBJTable) seriesTable, column, 2);
					}
				}
				return new CellLabel();
			} else {
				if(norsatro.Common.getVersiune().equals("1")) {
					if(column == 6) {
						return new DeleteCell((SBJTable) seriesTable, column, 2);
					}
					return new CellLabel();
				}
				
				// Without custom TVA there is no default-series column, so Model moves to 6 and
				// delete to 7.
				if(column == 6) {
					return new ButtonColumn((SBJTable) seriesTable, column, "", 
							((SeriiTableModel) seriesTable.getModel()).getFormatImage(row));
				}
				
				if(column == 7) {
					return new DeleteCell((SBJTable) seriesTable, column, 2);
				}
				
				return new CellLabel();
			}
			
		}
		
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if(hasCustomTva) {
				if(column == 6) {
					return new RadioButtonCellEditor();
				}
				return super.getCellEditor(row, column);
			} 
			return super.getCellEditor(row, column);
		}
		
		@Override
		public void onRowAction() {
			SeriiTableModel stm = (SeriiTableModel)getModel();
			int sid = stm.getId(getSelectedRow());
			
			int row = getSelectedRow();
			int col = getSelectedColumn();
			
			// The last column is the delete button in every layout; any other editable column
			// opens the format choice.
			if(col == getColumnCount() - 1) {
				if(isSeriesDeletable(sid)) {
					try {
						if(onlineMode&&!companyTypeValidated) {
							// Online deletion goes through OnlineOperations; only the local path
							// starts the refresh timer.
							OnlineOperations.deleteTableRecord(sid, "serii", PathToEntities.documentSeriesPath, new Object[0]);
						} else {
							deleteSeries(sid);
							Common.startRefreshTimer();
						}
					} catch(Exception ex) {
						ex.printStackTrace();
						
						if(!SBExceptionManager.handleConnectionException(ex)) {
							Messages.showInfo(JDialogConfigurare.this, ex.getMessage(), "Atentie");
						}
					}
					// hasCustomTva may change after a deletion, and the column set is fixed when a
					// SeriiTableModel is built, so the model is replaced to get matching columns.
					updateTvaFlag();
					if(!hasCustomTva) {
						seriesTable.setModel(new SeriiTableModel());
					}
				} else {
					Messages.showInfo(JDialogConfigurare.this, "Au fost emise documente " +
								"cu aceasta serie sau este serie implicita! Seria nu " +
								"poate fi stearsa.", "Stergere serie");
				}
				stm.loadData();
				stm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
			} else {
				// Rows whose type label is "chitanta" get no format choice.
				if(((Object[])stm.getData().get(row))[1].toString().equalsIgnoreCase("chitanta")) {
					return;
				}
				
				
				JDialogAlegereFormat jdaf = new JDialogAlegereFormat(JDialogConfigurare.this, true, 
						(Integer) ((Object[])stm.getData().get(row))[9]);
				jdaf.setVisible(true);
				
				// Closing the dialog without confirming leaves the format unchanged.
				if(!jdaf.isConfirmed()) return;
				
				int newFormat = jdaf.getSelectedFormat();
				
				try {
					if(onlineMode&&!companyTypeValidated) {
						Serie serie = Serie.getSerieById(
								(Integer) ((Object[])stm.getData().get(row))[0]);
						serie.setLayout_id(newFormat);
						CoreDocumentseries series = EntityFromObject.convertDocumentSeries(serie, 
								"server", DBAccess.getFirmakey(), true);
						OnlineOperations.updateEntity(series, PathToEntities.documentSeriesPath);
					} else {
						DBAccess.selectUidWithParams("UPDATE serii SET layout_id = ? WHERE serie_id = ?",
								new Object[] {newFormat, (Integer) ((Object[])stm.getData().get(row))[0]});
						
						stm.loadData();
						
						Common.startRefreshTimer();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public class SeriiTableModel extends SBAbstractTableModel {
		
		public SeriiTableModel() {
			
			// Both the rows and the column set depend on hasCustomTva and the version as they are
			// when the model is built.
			loadData();
			
			if(hasCustomTva) {
				if(norsatro.Common.getVersiune().equals("1")){
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent","Serie implicita",""};
					preferredColumnWidths = new int[] {30,70,70,70,60,60,50,30};
				} else {
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent","Serie implicita","Model",""};
					preferredColumnWidths = new int[] {30,70,70,70,60,60,50,50,30};
				}
			} else {
				if(norsatro.Common.getVersiune().equals("1")) {
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent",""};
					preferredColumnWidths = new int[] {30,70,70,70,60,60,30};	
				} else {
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent","Model",""};
					preferredColumnWidths = new int[] {30,70,70,70,60,60,50,30};
				}
			}
		}

		@Override
		public boolean isCellEditable(int row, int col){
			// Columns from 6 on hold radio or button cells, which must be editable to receive
			// clicks; the data columns are read-only.
			if(col >= 6) return true;
			return false;
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			if(col == 6 && hasCustomTva) {
				String tipDocument =data.get(row)[1].toString();
				boolean bOld =(Boolean)this.getValueAt(row,6);
				boolean bNew =(Boolean)value;
				// Only setting a new default is acted on; unchecking the current default is
				// ignored. The series type is passed to setDefaultSeries along with the id.
				if( !bOld && bNew == true){
					if(tipDocument.equals( data.get(row)[1].toString())){
						int serieId =(Integer)this.data.get(row)[0];
						(( Object[])this.data.get(row))[col] =bNew;
						try {
							if(onlineMode&&!companyTypeValidated) {
								Serie serie = Serie.getSerieById(serieId);
								serie.setImplicit(bNew?'y':'n');
								CoreDocumentseries series = EntityFromObject.convertDocumentSeries(serie, 
										"server", DBAccess.getFirmakey(), true);
								OnlineOperations.updateEntity(series, PathToEntities.documentSeriesPath);
							} else {
								setDefaultSeries(serieId, tipDocument);
								fireTableCellUpdated(row, col);
								loadData();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							if(!SBExceptionManager.handleConnectionException(ex)) {
								Messages.showInfo(JDialogConfigurare.this, ex.getMessage(), "Atentie");
							}
						}
					}
				}
			}
			
		}
		
		@Override
		public ArrayList<Object[]> getData() {
		try {
			
			// Series are listed grouped by type in the fixed order f, c, a, p, each group newest
			// first by serie_id.
			String queryFacturi = "SELECT * FROM serii WHERE tip_serie ='f' ORDER BY serie_id DESC";
			String queryChitante = "SELECT * FROM serii WHERE tip_serie = 'c' ORDER BY serie_id DESC";
			String queryAvize = "SELECT * FROM serii WHERE tip_serie = 'a' ORDER BY serie_id DESC";
			String queryProforme = "SELECT * FROM serii WHERE tip_serie = 'p' ORDER BY serie_id DESC";
			ArrayList<String> query = new ArrayList<String>();
			query.add(queryFacturi);
			query.add(queryChitante);
			query.add(queryAvize);
			query.add(queryProforme);
				
				ResultSet rs=null;
				ArrayList <Object[]> results = new ArrayList<Object[]>();
				
				for (String q : query) {
					
					rs = DBAccess.selectRows(q);
					while(rs.next()){
						
						// Only a value whose first character is 'y' marks the default series.
						Boolean implicit=rs.getString("implicit").charAt(0)=='y'? Boolean.TRUE:Boolean.FALSE;
						int format = rs.getInt("layout_id");
						String tipSerie = rs.getString("tip_serie");
						if(norsatro.Common.getVersiune().equals("1")) {
							// Row layout: 0 id, 1 type label, 2 name, 3 series, 4 first number, 5
							// current number, 6 default flag, 7 and 8 blanks for the button
							// columns. Version "1" rows stop at 8; other versions add the format
							// at 9.
							Object [] row = {new Integer(rs.getInt("serie_id")),
									getDocumentTypeName(tipSerie),
									rs.getString("denumire"),
									rs.getString("serie"),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("nr_initial")),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("increment")),
									implicit,
									"",
									""
							};
							
							results.add(row);
						} else {
							Object [] row = {new Integer(rs.getInt("serie_id")),
									getDocumentTypeName(tipSerie),
									rs.getString("denumire"),
									rs.getString("serie"),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("nr_initial")),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("increment")),
									implicit,
									"",
									"",
									tipSerie.equalsIgnoreCase("c") ? -1 : format
							};
							results.add(row);
						}
					}
				}
				rs.close();
				return results;
			} catch(SQLException sqlexc){
				sqlexc.printStackTrace();
				// On a database error the table shows no rows.
				return new ArrayList<Object[]>();
			}
		}
		
		public ImageIcon getFormatImage(int row) {
			
			int format = (Integer) 
					((Integer)data.get(row)[9]);
			
			// Formats 1 to 4 map to their icons; any other value, including -1, gives an empty
			// icon.
			switch (format) {
			case 1:
				return Format.FORMAT_1.icon;
			case 2:
				return Format.FORMAT_2.icon;
			case 3:
				return Format.FORMAT_3.icon;
			case 4:
				return Format.FORMAT_4.icon;
			}
			
			return new ImageIcon();
		}
	}
	
	enum Format {
		
		FORMAT_1(new ImageIcon("./images/buttons/ico_model_1.png")),
		FORMAT_2(new ImageIcon("./images/buttons/ico_model_2.png")),
		FORMAT_3(new ImageIcon("./images/buttons/ico_model_3.png")),
		FORMAT_4(new ImageIcon("./images/buttons/ico_model_4.png"));
		
		private ImageIcon icon;
		
		Format(ImageIcon img) {
			this.icon = img;
		}
	};
	private JCheckBox optionCheck43;
	
	
	public class ConturiTableModel extends SBAbstractTableModel {
		
		int folositColumn;
		
		
		public ConturiTableModel() {
			loadData();
			columnNames = Versiuni.isAllowed(Facilitate.CONTURI_SWIFT) ? 
					new String[] {"Nr. crt.","Banca","IBAN","SWIFT","Folosit",""} 
				: new String[] {"Nr. crt.","Banca","IBAN","Folosit", ""};
			
			preferredColumnWidths = Versiuni.isAllowed(Facilitate.CONTURI_SWIFT) ? new int[] {30,200,220,100,50,70} 
				: new int[] {30,200,220,50,80 };	
			// The used-flag column is second to last, after the optional SWIFT column: index 4
			// with SWIFT and 3 without. The last column is the action button.
			folositColumn = columnNames.length - 2;
		}

		int checkedCount = 0;
		
		@Override
		public boolean isCellEditable(int row, int col){
			if (col>=folositColumn) return true;
			return false;
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			if(col==folositColumn)
			{
				// The passed value is ignored; each call toggles the stored flag.
				boolean bOld =(Boolean)this.getValueAt(row, folositColumn);
				boolean bNew = !bOld;
				
				if(bNew) {
					// At most 4 accounts may be marked used. With checkedCount at 4, a fifth check
					// is refused, stored as false and saved as "n".
					if(checkedCount >= 4) {
						Messages.showInfo(JDialogConfigurare.this, "Numarul maxim de conturi utilizate este 4!", "Selectie cont");
						bNew = false;
					} else {
						checkedCount ++;
					}
				} else {
					// The count never drops below 0.
					checkedCount = checkedCount > 0 ? 
							checkedCount - 1 : 0;
				}
						
				(( Object[])data.get(row))[col] = new Boolean(bNew);
				String folosit= bNew ? "y" : "n";
				setIbanUsage(getId(row), folosit);
				fireTableCellUpdated(row,col);
			}
		}
		
		@Override
		public ArrayList<Object[]> getData() {
		try {
				ResultSet rs=DBAccess.selectRows("select * from ibans "
						+"where deleted!='y' order by iban_id asc");
				ArrayList <Object[]> results = new ArrayList<Object[]>();
				while(rs.next()){
					
					Boolean folosit=rs.getString("folosit").equals("y")? Boolean.TRUE:Boolean.FALSE;
					Object [] row =  Versiuni.isAllowed(Facilitate.CONTURI_SWIFT) ? 
							new Object[] {new Integer(rs.getInt("iban_id")), 
								rs.getString("banca"),
								(rs.getString("moneda") == null ||  "".equals(rs.getString("moneda"))) ? 
									rs.getString("iban") : 
										rs.getString("moneda") + ": " + rs.getString("iban"),
								rs.getString("swift"),
								folosit, ""
							}
						: new Object[] {new Integer(rs.getInt("iban_id")), 
							rs.getString("banca"),
							(rs.getString("moneda") == null ||  "".equals(rs.getString("moneda"))) ? 
								rs.getString("iban") : 
									rs.getString("moneda") + ": " + rs.getString("iban"),
							folosit, ""
						};
					
					results.add(row);
				}
				rs.close();
				
				// checkedCount is reset from the database on each load. The limit therefore counts
				// all used, non-deleted accounts, not only toggles made in this dialog.
				rs = DBAccess.selectRows("select count(iban_id) from ibans "
						+"where deleted!='y' and folosit = 'y'");
				
				while(rs.next()){
					// The count is read by the label "count(iban_id)", so the database must name
					// the aggregate column that way.
					checkedCount = rs.getInt("count(iban_id)");
				}
				
				rs.close();
				
				return results;
			} catch(SQLException sqlexc){
				sqlexc.printStackTrace();
				return new ArrayList<Object[]>();
			}
		}
		
		public int getCountChecked(){
			return this.checkedCount;
		}

	}

	private class ConturiTable extends SBJTable {
		 
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			
			// This follows the same position rule as ConturiTableModel: used flag second to last,
			// action button last.
			int folositColIndex = getColumnCount() - 2;
			
			if(column == 1) {  
				return new MultiLineCellRenderer(this);
			}
			
			if(column == folositColIndex) { // cel cu checkbox
				return new CheckBoxCellRenderer();
			}
			
			if(column == folositColIndex + 1) {
				return super.getCellRenderer(row, column);
			}
			
			return new CellLabel();
		}
		 
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			 
			int folositColIndex = getColumnCount() - 2;
			
			 if(column == folositColIndex) {
				 return new CheckBoxCellEditor();
			 }
			 return super.getCellEditor(row, column);
		}
		 
		@Override
		public void onRowAction() {
			ConturiTableModel ctm = ((ConturiTableModel)getModel());
			int iid = ctm.getId(getSelectedRow());
			
            String mesaj="Sunteti sigur ca doriti sa stergeti contul bancar?";
            int confirmAlegere = Messages.showConfirm(JDialogConfigurare.this,mesaj, "Atentie!");
            
			// The account is deleted only after a Yes answer.
			if(confirmAlegere==JOptionPane.YES_OPTION) {
				deleteIban(iid);
				ctm.loadData();
				ctm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
			}
		}
	};
	
	private class TVATable extends SBJTable {
		
		int savedToolTipDelay;
		
		public TVATable() {
			
			addMouseListener(new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					getComponentAt(e.getPoint());
				};
				
				@Override
				public void mouseEntered(MouseEvent e) {
					// The current delay is saved only while it is above 0, so entering again after
					// it was set to 0 does not overwrite the saved value with 0.
					savedToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ?
							ToolTipManager.sharedInstance().getInitialDelay() : savedToolTipDelay;
							    
					// ToolTipManager is shared by the whole application, so the zero delay applies
					// everywhere until mouseExited restores it.
					ToolTipManager.sharedInstance().setInitialDelay(0);
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					if(savedToolTipDelay > 0)
						ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay);
				}
			});
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			
			if(column == 3) {  
				return new RadioButtonCellRenderer();
			}
			
			if(column == getColumnCount() - 1) { // cel cu buton
				return super.getCellRenderer(row, column);
			}
			
			// The spinner for the cash-register VAT id is used only when a cash register is set
			// up, Common.isClient() is false and CASE_MARCAT is allowed. Otherwise column 4 is a
			// plain label.
			if(Common.isECRSetup() 
					&& column == 4 
					&& !Common.isClient()
					&& Versiuni.isAllowed(Facilitate.CASE_MARCAT)) { // editor pt coloana id tva casa 
				// Each render builds a new SpinnerEditor whose editingRow stays -1, so drawing a
				// cell never saves a value.
				SpinnerEditor se = new SpinnerEditor(new String[] {"", "0", "1", 
						"2","3","4","5","6","7","8","9"}, (SBAbstractTableModel)getModel());
				return se;
			}
			
			return new CellLabel();
		}
		 
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if(column == 3) {
				return new RadioButtonCellEditor();
			}
			
			if(Common.isECRSetup() 
					&& column == 4 
					&& !Common.isClient()
					&& Versiuni.isAllowed(Facilitate.CASE_MARCAT)) { // editor pt coloana id tva casa 
		
				SpinnerEditor se = new SpinnerEditor(new String[] {"", "0", "1", 
						"2","3","4","5","6","7","8","9"}, (SBAbstractTableModel)getModel());

				// Gaining focus shows the cash-register VAT id help text in helpPane, which must
				// be set by then.
				se.setFocusListener(new FocusListener() {
					
					@Override
					public void focusLost(FocusEvent e) {
						System.out.println("never");
					}
					
					@Override
					public void focusGained(FocusEvent e) {
						helpPane.setText(
								"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
								+ "In cazul in care aveti setata o casa de marcat, pe coloana 'Id " +
								"casa de marcat' trebuie sa setati numarul de identificare al cotei " +
								"TVA de pe casa de marcat. " +
								"</div></hmtl>");
					}
				});
				return se;
			}
			return super.getCellEditor(row, column);
		}
		 
		@Override
		public void onRowAction() {
			TVATableModel ttm =((TVATableModel)getModel());
			int tid = ttm.getId(getSelectedRow());
			deleteVatRate(tid);
			ttm.loadData();
			ttm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
		}
	};
    private JTextField languageCodeField;
    private JTextField languageNameField;


    /**
     * Model pentru cotele TVA.
     */
   public class TVATableModel extends SBAbstractTableModel {

        /**
         * This is decided once per model. In ecrMode a "Id casa marcat" column sits at index 4,
         * which pushes the trailing column to index 5.
         */
        boolean ecrMode = Common.isECRSetup() && Versiuni.isAllowed(Facilitate.CASE_MARCAT);

        /**
         * Constructor
         */
        public TVATableModel() {
            columnNames = (ecrMode) ? new String[]{"Nr. crt.", "Denumire cota", "Procent", "Implicit","Id casa marcat",""} :
            	new String[]{"Nr. crt.", "Denumire cota", "Procent", "Implicit",""};
            preferredColumnWidths = (ecrMode) ? new int[]{50, 100, 100, 70,50} : new int[]{50, 100, 100, 50};
            loadData();
        }

       
      
        /** Celulele editabile sunt doar cele din anumite coloane */
        public boolean isCellEditable(int row, int col) {
            // Editable columns are the default checkbox, the cash register id in ecrMode, and the
            // trailing column.
            if (col >= 3)
                return true;
            else
                return false;
        }

        /**
         * Seteaza valoarea in model
         * 
         * @param value
         * @param row
         * @param col
         */
        public void setValueAt(Object value, int row, int col) {
            if (col == 3) {
                // Only a false-to-true change does anything. Unchecking the current default is
                // ignored and the cell stays checked, so the table never drops its default from
                // this editor.
                boolean bOld = (Boolean) getValueAt(row, 3);
                boolean bNew = (Boolean) value;
                if (bOld == false && bNew == true) {

                    // The chosen row is set true and every other row false, so at most one row
                    // shows as default. Every row fires an update, including the chosen one.
                    for (int i = 0; i < getRowCount(); i++) {
                        if (i == row) {
                            ((Object[]) data.get(row))[col] = Boolean.TRUE;
                            try {
                            	// When onlineMode is set and the company type is not yet
                            	// validated, the change goes to the online service and not to the
                            	// local database. setDefaultVatRate is not called in that case.
                            	if(onlineMode && !companyTypeValidated)
                            	{ 
                            		String denumire=(String) data.get(row)[1];
                            		BigDecimal procent=(BigDecimal) data.get(row)[2];
                            		// The 'y' flag marks this rate as the new default.
                            		CotaTva cota=new CotaTva(getId(row),denumire,procent,'y');
                            		// Index 4 holds the cash register group only in ecrMode.
                            		// Otherwise it is the trailing empty column, so the group is
                            		// set to "".
                            		cota.setGrupaTVACasa((String)data.get(row)[4]);
                            		CoreVatcode vatcode=EntityFromObject.convertVatCode(cota, "server", DBAccess.getFirmakey(), true);
                            		OnlineOperations.updateEntity( vatcode , PathToEntities.vatCodePath);
                            	}
                            	else
                            	setDefaultVatRate(getId(row),"y");
                            }
                            catch(Exception e)
                            {
                            	e.printStackTrace();
                            	// Connection failures are left to SBExceptionManager. Only other
                            	// errors reach the user as a message.
                            	if(!SBExceptionManager.handleConnectionException(e))
                            	{
                            		Messages.showInfo(JDialogConfigurare.this,e.getMessage(),"Eroare!");
                            	}
                            }
                        } else
                            ((Object[]) data.get(i))[col] = Boolean.FALSE;

                        fireTableCellUpdated(i, col);
                    }
                }
            }
            if(col==4 && ecrMode) //id casa marcat
            {
            	
            }
        }

        /**
         * Preia datele din baza de date
         * 
         * @return
         */
        public ArrayList<Object[]> getData() {
            ArrayList<Object[]> results = new ArrayList<Object[]>();
            try {
            	// Default rates come first, then every rate whose percent is not 24, then the 24
            	// percent rates, each group by id. For example, rates 5, 9 and 24 with 9 as
            	// default load as 9, 5, 24.
            	ResultSet rs = DBAccess.selectRows("select * from ( select *, case when procent = 24 then 1 else 0 end as ord24 from cote_tva where deleted!='y' " + " order by implicit desc, tva_id asc ) as vt " + " order by implicit desc, ord24 asc, tva_id asc");
                while (rs.next()) {
                    // Only "y" means default. Any other stored value shows as unchecked.
                    Boolean implicit = rs.getString("implicit").equals("y") ? Boolean.TRUE : Boolean.FALSE;
                    Object[] row;
                    if (ecrMode) {
                        // A null cash register group is stored as "", so column 4 never holds
                        // null.
                        row = new Object[]{new Integer(rs.getInt("tva_id")), rs.getString("denumire"), rs.getBigDecimal("procent"), implicit, (rs.getString("grupa_tva_casa")==null)?"":rs.getString("grupa_tva_casa"),""};
                    } else {
                        row = new Object[]{new Integer(rs.getInt("tva_id")), rs.getString("denumire"), rs.getBigDecimal("procent"), implicit,""};
                    }
                    results.add(row);
                }
                rs.close();
            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
            return results;
        }
    }
     public boolean languageCodeExists(String cod_limba)
	    {
	    	// A lookup that throws SQLException returns false, the same as "no such code".
	    	try {
				ResultSet rs=DBAccess.selectRowsWithParams("select * from limbi where cod_limba=?", new Object[]{cod_limba});
				if(rs.next())
				{
					rs.close();
					return true;
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return false;
	    }

    public boolean addLanguage() {
        // The code is upper-cased before the duplicate check and the insert, so "en" is stored and
        // checked as "EN".
        String codLimba=languageCodeField.getText().toUpperCase();
        	
		if (languageNameField.getText().trim().equals("")) {
            Messages.showInfo(this, "Va rugam sa introduceti denumirea limbii!", "Eroare adaugare limba");
            return false;
        }
        if (languageCodeField.getText().trim().equals("")) {
            Messages.showInfo(this, "Va rugam sa introduceti codul limbii!", "Eroare adaugare adaugare limba");
            return false;
        }   
        if(languageCodeExists(codLimba))
        {
        	Messages.showInfo(this, "Exista deja o limba cu acest cod!", "Eroare adaugare adaugare limba");
            return false;
        }
        
        try {
        	// The online branch builds the translation list in memory and pushes it as one entity.
        	// The offline branch copies the RO rows inside the database. Both give the new code
        	// every RO text pair.
        	if(onlineMode && !companyTypeValidated)
        	{
        		Limba limba=new Limba(codLimba,languageNameField.getText());
        		ArrayList<Traducere> traduceri=new ArrayList<Traducere>();
        		ResultSet rs=DBAccess.selectRows("select text_romana,text_tradus from traduceri where cod_limba='RO'");
        		
        		while(rs.next())
        		{
        			Traducere traducere=new Traducere();
        			traducere.setTextRomana(rs.getString("text_romana"));
        			traducere.setTextTradus(rs.getString("text_tradus"));
        			traducere.setCodLimba(codLimba);
        			traduceri.add(traducere);
        		}
        		
        		rs.close();
        		CoreLanguageTranslation languageTranslation=EntityFromObject.convertLanguageTranslation(limba, traduceri, "server", DBAccess.getFirmakey(), true);
        		OnlineOperations.pushEntity(languageTranslation , PathToEntities.languagePath);
        	}
        	else
        	{
        		String query = "insert into limbi (denumire,cod_limba) values (?,?)";
                // Insert-select duplicates each RO translation row under the new code. The
                // language row is inserted first, on the line before this one's use.
                String queryTraduceri = "insert into traduceri (text_romana,text_tradus,cod_limba) select text_romana,text_tradus,? from traduceri where cod_limba=?";
                try {
                	// If the first insert fails, the copy of translations is skipped and the
                	// method returns false. If the second fails, the language row already exists.
                	DBAccess.selectUidWithParams(query, new Object[]{languageNameField.getText(),codLimba});
                    DBAccess.selectUidWithParams(queryTraduceri, new Object[]{codLimba,"RO"
                    });
                } catch (SQLException e) {
                	Messages.showInfo(this, "Eroare SQL!", "Eroare adaugare limba!");
                    e.printStackTrace();
                    return false;
                }
                Common.startRefreshTimer();
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
        // The inputs are cleared only after a successful add, so a failed attempt keeps what the
        // user typed.
        languageNameField.setText("");
        languageCodeField.setText("");

        return true;
    }
     private class LimbiTable extends SBJTable {

  

                @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Column 3 keeps the table's own renderer, which holds the row button. Other columns
            // render as plain labels.
            if (column == 3) return super.getCellRenderer(row, column); //actionRenderer
            // <-- Butonu clicabil
            else 
                return new CellLabel();
        }
       
        @Override
        public void onRowAction() {
            LimbiTableModel ltm = (LimbiTableModel) getModel();
            // getData re-queries the database on each call. The selected row index is used against
            // that fresh list, in which index 1 is the code and index 2 the name.
            String codLimba = (String) ((Object[]) ltm.getData().get(getSelectedRow()))[1]; //codul limbii
            String denumireLimba = (String) ((Object[]) ltm.getData().get(getSelectedRow()))[2];
            JDialogTraduceri jdt = new JDialogTraduceri(JDialogConfigurare.this, true, codLimba,denumireLimba);
            jdt.setLocationRelativeTo(JDialogConfigurare.this);
            jdt.setVisible(true);
        }
    }
     
	public static void addRowAndSelect(SBJTable table,SBAbstractTableModel tableModel) {
	    // The model is reloaded from the database, and the new row is assumed to be the last one.
	    // Only that last index is reported as inserted and then selected.
	    tableModel.loadData();
	    tableModel.fireTableRowsInserted(tableModel.getRowCount() - 1,tableModel.getRowCount() - 1);
	    // The first row added to an empty table needs a layout refresh.
	    if (tableModel.getRowCount() == 1) table.refreshLayout();
	    
	    table.getSelectionModel().setSelectionInterval(tableModel.getRowCount() - 1,tableModel.getRowCount() - 1);
	    // invokeLater takes a Runnable, so the table itself is queued to run on the event dispatch
	    // thread after the selection.
	    SwingUtilities.invokeLater(table);
	}
	
	 public void selectNextTab() {
	        // The target tab is enabled before it is selected, then the tab just left is disabled.
	        // The caller must not be on the last tab, or setEnabledAt throws
	        // IndexOutOfBoundsException.
	        int index = tabbedPane.getSelectedIndex();
	        tabbedPane.setEnabledAt(index + 1, true);
	        tabbedPane.setSelectedIndex(index + 1);
	        tabbedPane.setEnabledAt(index, false);
	    }

	    public void selectPreviousTab() {
	        // This mirrors selectNextTab. It must not be called from the first tab.
	        int index = tabbedPane.getSelectedIndex();
	        tabbedPane.setEnabledAt(index - 1, true);
	        tabbedPane.setSelectedIndex(index - 1);
	        tabbedPane.setEnabledAt(index, false);
	    }
	    
	    public boolean changePassword() {
	        JDialogChangePass jdcp = new JDialogChangePass(this, true);
	        jdcp.setVisible(true);
	        if (jdcp.isConfirmed())
	            return true;
	        else
	            return false;
	    }
	    
	    public boolean noSeriesExist(){
	    		    	
	    		try {
	    			// A failed query or an empty result returns false, so an error reads as
	    			// "series exist".
	    			ResultSet rs = DBAccess.selectRows("select count(*) from serii");
	    			if(rs.next())
	    			{
	    				boolean empty = rs.getInt(1)==0; 	    				
	    				rs.close();
	    				return empty;
	    			}
	    			rs.close();
	    		} catch (SQLException ex) {
	    			ex.printStackTrace();
	    		}

	    		return false;
	    	}
	    
	    public static int countDefaultSeries(String docType){
	    	int nr = 0;
	    	// Types n, a and s all count series of type f, and z counts series of type a. The
	    	// a-to-f test runs first, so z ends at a and not at f. docType must not be null.
	    	if(docType.equals("n") || docType.equals("a") || docType.equals("s"))
				docType = "f";
			else if(docType.equals("z"))
				docType = "a";
	    	// On a SQL error the count stays 0.
	    	try {
	    		ResultSet rs = DBAccess.selectRowsWithParams("SELECT COUNT(*) FROM serii WHERE tip_serie = ? AND implicit='y'", new Object[]{docType});
	    		if(rs.next())
	    			nr = rs.getInt(1);
	    		rs.close();
	    	} catch (SQLException ex) {
	    		ex.printStackTrace();
	    	}
	    	return nr;
	    }

	    public static int countSeriesByType(String docType){
	    	int nr = 0;
	    	// This uses the same type mapping as countDefaultSeries but counts series whether or
	    	// not they are default.
	    	if(docType.equals("n") || docType.equals("a") || docType.equals("s"))
				docType = "f";
			else if(docType.equals("z"))
				docType = "a";
	    	try {
	    		ResultSet rs = DBAccess.selectRowsWithParams("SELECT COUNT(*) FROM serii WHERE tip_serie = ?", new Object[]{docType});
	    		if(rs.next())
	    			nr = rs.getInt(1);
	    		rs.close();
	    	} catch (SQLException ex) {
	    		ex.printStackTrace();
	    	}
	    	return nr;
	    }
    
    /**
     * An existing destination is truncated and overwritten. The copy goes through a 1024-byte
     * buffer until read returns -1.
     */
    private static void copyFile(File srcFile, File dstFile) throws IOException {
        InputStream in = new FileInputStream(srcFile);
        OutputStream out = new FileOutputStream(dstFile);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

	    
	 private class GestiuneTable extends SBJTable {
	    	
	    	@Override
	        public TableCellRenderer getCellRenderer(int row, int column) {
	            // Only the last column keeps the table's own renderer, which holds the clickable
	            // button. All other cells render as labels.
	            if (column == getColumnCount() - 1) return super.getCellRenderer(row, column); //actionRenderer
	            // <-- Butonu clicabil
	            else 
	                return new CellLabel();
	        }
	        @Override
	        public TableCellEditor getCellEditor(int row, int column) {
	            
	            return super.getCellEditor(row,column);
	        }   
	         
	        @Override
	        public void onRowAction()
	        {
	        	GestiuneTableModel gtm=(GestiuneTableModel)getModel();
	        	// The id is read from the model before the reload below, while the selected row
	        	// still points at the same entry.
	        	int gid=gtm.getId(getSelectedRow());
	        	deleteGestiuneById(gid);
	        	gtm.loadData();
	        	
	        	gtm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
	        }
	        private void deleteGestiuneById(int gid)
	        {
	        	 try {
	                	// A gestiune with stock is refused before the id check runs.
	                	if(StocArticol.hasStock(gid, false))
	                    {
	                         Messages.showInfo(this, "Nu puteti sterge o gestiune pe care s-au efectuat tranzactii!","Atentie");
	                    }
	                    else
	                    {
	                    	// Id 1 is the inventory-objects gestiune and is never deleted here.
	                    	if(gid==1)
	                    	{
	                    		 Messages.showInfo(this, "Nu puteti sterge gestiunea 'Obiecte inventar'!","Atentie");
	                    	}
	                    	else
	                    	{
	                    		// This is a soft delete. The row stays in the table with
	                    		// deleted='y', which getData filters out.
	                    		DBAccess.selectUidWithParams("update gestiuni set deleted=? where gestiune_id=?", new Object[]{"y",gid});
	                    	}
	                    }
	          } catch (SQLException e1) {
	                   e1.printStackTrace();
	          }
	        }
	    }
	 public class GestiuneTableModel extends SBAbstractTableModel {

	        /**
	         * Constructor
	         */
	        public GestiuneTableModel() {
	            columnNames = new String[]{"Nr. crt.", "Denumire ", "Tip","" };
	            preferredColumnWidths = new int[]{50, 100, 100, 50 };
	            loadData();
	        }

	       
	      
	        /** Celulele editabile sunt doar cele din anumite coloane */
	        public boolean isCellEditable(int row, int col) {
	        	
	        	// Only the last column, which holds the button, is editable.
	        	if(getColumnCount()-1==col)
	            	return true;
	            	else
	            		return false;
	        	
	        }

	        /**
	         * Preia datele din baza de date
	         * 
	         * @return
	         */
	        public ArrayList<Object[]> getData() {
	            ArrayList<Object[]> results = new ArrayList<Object[]>();
	            try {
	                ResultSet rs = DBAccess.selectRows("select * from gestiuni where deleted!='y' order by gestiune_id asc");
	                while (rs.next()) {
	                    // An empty or null descriere falls back to the type: tip 1 shows
	                    // "magazin", any other tip shows "depozit".
	                    Object[] row = {new Integer(rs.getInt("gestiune_id")), rs.getString("denumire"),
	                            (rs.getString("descriere") == null || rs.getString("descriere").isEmpty())?
	                            		(rs.getInt("tip")==1?"magazin":"depozit"): rs.getString("descriere"),"" };
	                    results.add(row);
	                }
	                rs.close();
	            } catch (SQLException sqlexc) {
	                sqlexc.printStackTrace();
	            }
	            return results;
	        }
		
	}

	public boolean addGestiune() {
        // Index 0 of the type combo is treated as "nothing chosen".
        if (gestiuneTypeCombo.getSelectedIndex()==0) {
            Messages.showInfo(this, "Va rugam sa alegeti tipul gestiunii!", "Eroare adaugare gestiune ");
            return false;
        }
        if (gestiuneNameField.getText().trim().equals("")) {
            Messages.showInfo(this, "Va rugam sa introduceti denumirea gestiunii!", "Eroare adaugare gestiune ");
            return false;
        }
        // The name is trimmed before the duplicate lookup and the insert, so " Depozit " and
        // "Depozit" count as the same.
        Gestiune g = Gestiune.findByDenumire(gestiuneNameField.getText().trim());
		if(g != null){
			Messages.showInfo(this, "O gestiune cu acest nume exista deja!", "Eroare adaugare gestiune ");
			return false;
		}
        String query = "insert into gestiuni(denumire,tip,descriere) values (?,?,?)";
        try {
        	int tip = 0;
        	String descriere = "";
        	// Indexes 2 and 3 both store tip 2 and differ only in descriere. Index 1 stores tip 1.
        	switch (gestiuneTypeCombo.getSelectedIndex()) {
	    	case 1:
	    		tip = 1;
	    		descriere = "En-detail (magazin)";
	    		break;
	    	case 2:
	    		tip = 2;
	    		descriere = "En-gros (magazin online)";
	    		break;
	    	case 3:
	    		tip = 2;
	    		descriere = "En-gros (depozit)";
	    		break;
	    	}
            DBAccess.selectUidWithParams(query, new Object[]{gestiuneNameField.getText().trim(),tip,descriere});
        } catch (SQLException e) {
        	Messages.showInfo(this, "Eroare SQL!", "Eroare adaugare gestiune!");
            e.printStackTrace();
        }
        // The name and type inputs are reset after the insert is attempted.
        gestiuneNameField.setText("");
        gestiuneTypeCombo.setSelectedIndex(0);

        return true;
    }

	public void resetState() {
	}
	private ButtonGroup generalSaveArticleGroup;
	private ButtonGroup personalSaveArticleGroup;
	private ButtonGroup paymentTermGroupB;
	private ButtonGroup paymentTermGroupA;
	private ButtonGroup tvaPayerGroup;
	private ButtonGroup cashVatGroup;
	private JButton actionButton001;
	private JButton actionButton002;
	private JButton actionButton003;
	private JButton actionButton005;
	private JButton actionButton006;
	private JButton actionButton007;
	private JButton actionButton008;
	private JButton actionButton009;
	private JButton actionButton010;
	private JButton actionButton011;
	private JButton actionButton012;
	private JButton actionButton013;
	private JButton actionButton014;
	private JButton actionButton015;
	private JButton actionButton016;
	private JButton actionButton017;
	private JButton actionButton018;
	private JButton actionButton019;
	private JButton actionButton020;
	private JButton actionButton021;
	private JButton actionButton022;
	private JButton actionButton025;
	private JButton actionButton026;
	private JButton actionButton027;
	private JButton actionButton028;
	private JButton actionButton029;
	private JButton actionButton030;
	private JButton actionButton031;
	private JButton actionButton035;
	private JButton actionButton036;
	private JButton actionButton037;
	private JButton actionButton038;
	private JButton actionButton040;
	private JButton actionButton042;
	private JButton actionButton043;
	private JButton actionButton044;
	private JButton actionButton045;
	private JButton actionButton046;
	private JButton actionButton047;
	private JButton actionButton049;
	private JButton actionButton050;
	private JButton actionButton051;
	private JButton actionButton052;
	private JButton actionButton053;
	private JButton actionButton054;
	private JButton actionButton055;
	private JButton actionButton056;
	private JButton actionButton057;
	private JButton actionButton058;
	private JButton actionButton059;
	private JButton actionButton060;
	private JButton actionButton061;
	private JButton actionButton062;
	private JButton actionButton063;
	private JButton actionButton064;
	private JButton actionButton065;
	private JButton actionButton066;
	private JButton actionButton067;
	private JButton actionButton068;
	private JButton actionButton069;
	private JButton actionButton070;
	private JButton actionButton071;
	private JButton actionButton072;
	private JButton actionButton073;
	private JButton actionButton074;
	private JButton actionButton075;
	private JButton actionButton076;
	private JButton actionButton077;
	private JButton actionButton078;
	private JButton actionButton079;
	private JButton actionButton080;
	private JButton actionButton081;
	private JButton actionButton082;
	private JButton actionButton083;
	private JButton actionButton085;
	private JButton actionButton086;
	private JButton actionButton087;
	private JButton actionButton088;
	private JButton actionButton089;
	private JButton actionButton090;
	private JButton actionButton091;
	private JButton actionButton092;
	private JButton actionButton093;
	private JButton actionButton094;
	private JButton actionButton095;
	private JButton actionButton096;
	private JButton actionButton097;
	private JButton actionButton098;
	private JButton actionButton099;
	private JButton actionButton100;
	private JButton actionButton101;
	private JButton actionButton102;
	private JButton actionButton103;
	private JButton actionButton104;
	private JButton actionButton105;
	private JButton actionButton106;
	private JButton actionButton107;
	private JButton actionButton108;
	private JCheckBox optionCheck02;
	private JCheckBox optionCheck03;
	private JCheckBox optionCheck06;
	private JCheckBox optionCheck08;
	private JCheckBox optionCheck22;
	private JCheckBox optionCheck27;
	private JCheckBox optionCheck31;
	private JCheckBox optionCheck37;
	private JCheckBox optionCheck40;
	private JCheckBox optionCheck41;
	private JCheckBox optionCheck44;
	private JCheckBox optionCheck45;
	private JComboBox gestiuneTypeCombo;
	private JCheckBox optionCheck47;
	private JEditorPane templateEditor03;
	private JEditorPane templateEditor04;
	private JLabel captionLabel02;
	private JLabel captionLabel03;
	private JLabel captionLabel05;
	private JLabel captionLabel06;
	private JLabel captionLabel07;
	private JLabel captionLabel08;
	private JLabel captionLabel09;
	private JLabel captionLabel10;
	private JLabel captionLabel11;
	private JLabel captionLabel12;
	private JLabel captionLabel13;
	private JLabel captionLabel14;
	private JLabel captionLabel15;
	private JLabel captionLabel16;
	private JLabel captionLabel17;
	private JLabel firstNumberLabel;
	private JLabel captionLabel22;
	private JLabel captionLabel23;
	private JLabel companyNameLabel;
	private JLabel captionLabel25;
	private JLabel captionLabel26;
	private JLabel capitalLabel;
	private JLabel captionLabel28;
	private JLabel backgroundLabel2;
	private JLabel captionLabel30;
	private JLabel captionLabel31;
	private JLabel captionLabel32;
	private JLabel captionLabel33;
	private JLabel cifLabel;
	private JLabel captionLabel35;
	private JLabel captionLabel36;
	private JLabel captionLabel37;
	private JLabel captionLabel38;
	private JLabel captionLabel39;
	private JLabel captionLabel40;
	private JLabel captionLabel41;
	private JLabel captionLabel42;
	private JLabel captionLabel43;
	private JLabel captionLabel44;
	private JLabel captionLabel45;
	private JLabel captionLabel46;
	private JLabel captionLabel47;
	private JLabel captionLabel48;
	private JLabel captionLabel49;
	private JLabel captionLabel50;
	private JLabel captionLabel51;
	private JLabel captionLabel52;
	private JLabel captionLabel53;
	private JLabel captionLabel54;
	private JLabel captionLabel55;
	private JLabel addressLabel;
    String savedValue = "";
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
    private JLabel cityLabel;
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
    private JLabel countyLabel;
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
    private JLabel tvaPayerLabel;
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
    private JRadioButton optionRadio5;
    private JRadioButton optionRadio6;
    private JRadioButton optionRadio7;
    private JRadioButton optionRadio8;
    private JRadioButton optionRadio9;
    private JRadioButton optionRadio10;
    private JRadioButton optionRadio11;
    private JRadioButton optionRadio12;
    private JRadioButton optionRadio13;
    private JRadioButton optionRadio14;
    private JScrollPane scrollIbans;
    private JScrollPane seriesScrollPane;
    private JScrollPane vatScrollPane;
    private JScrollPane languagesScrollPane;
    private JScrollPane gestiuneScrollPane;
    private JScrollPane scrollPane5;
    private JScrollPane scrollPane6;
    private JScrollPane scrollPane7;
    private JScrollPane scrollPane8;
    private JTextArea textArea1;
    private JTextArea textArea2;
    private JEditorPane editorPane1;
    private JTextArea lblIbanWarning;
    private JTextArea lblSerieWarning;
    private JTextField formField1;
    private JTextField formField2;
    private JTextField formField3;
    private JTextField formField4;
    private JTextField formField5;
    private JTextField formField6;
    private JTextField formField7;
    private JTextField formField8;
    private JTextField formField9;
    private JTextField formField10;
    private JTextField txtDenumireSerie;
    private JTextField formField11;
    private JTextField formField12;
    private JTextField formField13;
    private JTextField formField14;
    private JTextField formField15;
    private JTextField formField16;
    private JTextField formField17;
    private JTextField formField18;
    private JTextField formField19;
    private JTextField formField20;
    private JTextField formField21;
    private JTextField formField22;
    private JTextField formField23;
    private JTextField formField24;
    private JTextField formField25;
    private JTextField formField26;
    private JTextField formField27;
    private JTextField formField28;
    private JTextField formField29;
    private JTextField formField30;
    private JTextField formField31;
    private JTable table1;
    private JTable table2;
    private JTable table3;
    private JTable table4;
    private JTable table5;
    private JTextArea textArea3;


	public boolean addSerie(Boolean formatImplicit) {
        // Returns false when the format dialog is cancelled or saving fails. formatImplicit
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
            JDialogAlegereFormat jdaf = new JDialogAlegereFormat(this, true, 1);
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
        		Messages.showInfo(this, e.getMessage(), "Atentie");
        	}
        	return false;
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
     * The series name is matched ignoring case. A SQL error is printed and reported as "not found".
     */
    public boolean checkSerieExists(String serie, String tip) {
        try {
            ResultSet rs = DBAccess.selectRows("select * from serii where serie = " + Common.quoteSql(serie) + " COLLATE NOCASE" +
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
	 * Forward tab order is seriesNameField, firstNumberField, txtDenumireSerie, addSeriesButton,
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
                return addSeriesButton;
            } else if (aComponent.equals(addSeriesButton)) {
                return seriesNameField;
            } else
                return seriesNameField;
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(comboTipDocument)) {
                return addSeriesButton;
            } else if (aComponent.equals(seriesNameField)) {
                return comboTipDocument;
            } else if (aComponent.equals(firstNumberField)) {
                return seriesNameField;
            } else if (aComponent.equals(txtDenumireSerie)) {
                return firstNumberField;
            } else if (aComponent.equals(addSeriesButton)) {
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
            return addSeriesButton;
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
            c.updateFlag("show_placeholdere", showPlaceholdersCheckBox.isSelected() ? "true" : "false");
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
                companyNameLabel.getText() : "") +
                (cifField.getText().trim().equals("") ?
                        (caracter + cifLabel.getText()) : "") +
                (addressArea.getText().trim().equals("") ?
                        (caracter + addressLabel.getText()) : "") +
                (cityField.getText().trim().equals("") ?
                        (caracter + cityLabel.getText()) : "") +
                (countyField.getText().trim().equals("") ?
                        (caracter + countyLabel.getText()) : "") +
                (capitalField.getText().trim().equals("") ?
                        (caracter + capitalLabel.getText()) : "") +
                (!tvaPayerRadio.isSelected() && !nonTvaPayerRadio.isSelected() ?
                        (caracter + tvaPayerLabel.getText()) : "");

        // A leading comma appears when the company name is filled but a later field is missing.
        // The comma is dropped and a line break is put in front, so ", X, Y" becomes "<br> X, Y".
        // When nothing is missing, the message is shown without a list.
        if (!campuri.isEmpty()) {
            campuri = campuri.substring(0, 1).equals(",") ?
                    "<br>" + campuri.substring(1) :
                    "<br>" + campuri;
        }

        Messages.showInfo(this, "<html><br>" +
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
        // firstNumberLabel.
        if (seria.isEmpty() && numar.isEmpty()) {
            caracter = " si ";
        } else {
            caracter = "";
        }

        String campuri = (seria.equals("") ?
                " Denumirea seriei" : " ") +
                (numar.equals("") ?
                        (caracter + firstNumberLabel.getText()) : "");

        Messages.showInfo(this, "<html><br>" +
                        "Pentru a continua trebuie sa completati " + campuri + "<br>" +
                        "</html>",
                "Eroare adaugare serie!");
    }
    private JFileChooser imageFileChooser = new JFileChooser();
    public static final String JPEG = "jpeg";
    public static final String JPG = "jpg";
    public static final String GIF = "gif";
    public static final String TIFF = "tiff";
    public static final String TIF = "tif";
    public static final String PNG = "png";
    // the reminder to press 'Adauga' is shown only once
    boolean remindAddAccount = true;
    public static long companyStepTime = 0L;
    public static long secondStepTime = 0L;
    public static long accountsStepTime = 0L;
    public static long fourthStepTime = 0L;
    public static long finishTime = 0L;
    public static final int TAB_DATE_FIRMA = 1;
    public static final int TAB_SERII = 2;
    public static final int TAB_CONTURI_BANCARE = 3;
    public static final int TAB_COTE_TVA = 4;
    public static final int TAB_LIMBI = 5;
    public static final int TAB_MONEDE = 6;
    public static final int TAB_DATE_DOCUMENTE = 7;
    public static final int TAB_CONFIGURARI_GENERALE = 11;
    public static final int TAB_RETEA = 8;
    public static final int TAB_EMAIL = 9;
    public static final int TAB_CASA_MARCAT = 10;
    public static final int PAGE_12 = 12;
    public static final int TAB_DATE_DOCUMENTE_CLOUD = 13;
    public static final int TAB_PREFERINTE = 14;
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
            loadData();
            columnNames = new String[] {
                "Nr. crt.", 
                "Cod limba",
                "Denumire",
                ""
            };
            preferredColumnWidths = new int[] {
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
    private JButton clearBackgroundImageButton;
    private JButton clearLogoImageButton;
    private JButton clearStampImageButton;
    private JCheckBox usePasswordCheckBox;
    private JPanel mailSavedPanel;

    /**
     * Builds the window: one tab per settings section, each with its form on the left and the
     * holder that receives the shared help pane on the right. Wizard rows (invoiceOptionPanel*)
     * are hidden by configureDialog outside mode 1; the save/close rows are hidden in mode 1.
     */
    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                onWindowEvent(evt);
                unregisterWindowObserver(evt);
            }
        });
        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener(this::onTabChanged);
        tabbedPane.addChangeListener(this::tabbedPaneStateChanged);
        tabbedPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                resizeTabbedPane(evt);
            }
        });
        fileChooser = new JFileChooser();
        generalRateGroup = new ButtonGroup();
        personalRateGroup = new ButtonGroup();
        generalSaveArticleGroup = new ButtonGroup();
        personalSaveArticleGroup = new ButtonGroup();
        paymentTermGroupB = new ButtonGroup();
        paymentTermGroupA = new ButtonGroup();
        tvaPayerGroup = new ButtonGroup();
        cashVatGroup = new ButtonGroup();

        // Date firma
        companyDataTab = new JPanel();
        companyHelpHolder = new JPanel();
        JPanel body = tabBody(companyDataTab, companyHelpHolder);
        companyHelpPane = helpEditor();
        companyHelpPane.setVisible(companyTypeValidated);
        body.add(companyHelpPane);
        companyNameField = new JTextField(30);
        cifField = new JTextField(15);
        fetchButton = new JButton("Preia date");
        regComField = new JTextField(15);
        addressArea = new JTextArea(3, 30);
        cityField = new JTextField(20);
        countyField = new JTextField(20);
        capitalField = new JTextField(12);
        phoneField = new JTextField(15);
        faxField = new JTextField(15);
        emailField = new JTextField(20);
        websiteField = new JTextField(20);
        companyNameLabel = new JLabel("Denumire firma *");
        cifLabel = new JLabel("CIF *");
        addressLabel = new JLabel("Adresa *");
        cityLabel = new JLabel("Oras *");
        countyLabel = new JLabel("Judet *");
        capitalLabel = new JLabel("Capital social *");
        tvaPayerLabel = new JLabel("Platitor TVA *");
        companyTabButton = new JButton("Ajutor");
        companyTabButton.addActionListener(this::onOpenCompanyHelp);
        body.add(row(companyNameLabel, companyNameField, companyTabButton));
        body.add(row(cifLabel, cifField, fetchButton));
        body.add(row(new JLabel("Nr. Reg. Com."), regComField));
        body.add(row(addressLabel, new JScrollPane(addressArea)));
        body.add(row(cityLabel, cityField));
        body.add(row(countyLabel, countyField));
        body.add(row(capitalLabel, capitalField));
        tvaPayerRadio = new JRadioButton("Platitor");
        nonTvaPayerRadio = new JRadioButton("Neplatitor");
        tvaPayerGroup.add(tvaPayerRadio);
        tvaPayerGroup.add(nonTvaPayerRadio);
        body.add(row(tvaPayerLabel, tvaPayerRadio, nonTvaPayerRadio));
        lblTvaIncasare = new JLabel("TVA la incasare");
        cashVatYes = new JRadioButton("Da");
        cashVatNo = new JRadioButton("Nu");
        cashVatGroup.add(cashVatYes);
        cashVatGroup.add(cashVatNo);
        panelTvaIncasare = row(cashVatYes, cashVatNo);
        lblTvaIncasareInfo = new JLabel("Bifati daca aplicati sistemul de TVA la incasare.");
        body.add(row(lblTvaIncasare, panelTvaIncasare, lblTvaIncasareInfo));
        body.add(row(new JLabel("Telefon"), phoneField, new JLabel("Fax"), faxField));
        body.add(row(new JLabel("E-mail"), emailField, new JLabel("Website"), websiteField));
        imageFileChooser.setFileFilter(new ImageFilter());
        logoLabel = new JLabel();
        JButton chooseLogoImageButton = new JButton("Alege sigla");
        chooseLogoImageButton.addActionListener(this::chooseLogoImageButtonActionPerformed);
        clearLogoImageButton = new JButton("Sterge");
        clearLogoImageButton.setVisible(false);
        clearLogoImageButton.addActionListener(this::clearLogoImageButtonActionPerformed);
        body.add(row(new JLabel("Sigla"), logoLabel, chooseLogoImageButton, clearLogoImageButton));
        backgroundLabel = new JLabel();
        JButton chooseBackgroundImageButton = new JButton("Alege fundal");
        chooseBackgroundImageButton.addActionListener(this::chooseBackgroundImageButtonActionPerformed);
        clearBackgroundImageButton = new JButton("Sterge");
        clearBackgroundImageButton.setVisible(false);
        clearBackgroundImageButton.addActionListener(this::clearBackgroundImageButtonActionPerformed);
        backgroundPanel = row(new JLabel("Fundal"), backgroundLabel, chooseBackgroundImageButton, clearBackgroundImageButton);
        body.add(backgroundPanel);
        stampLabel = new JLabel();
        JButton chooseStampImageButton = new JButton("Alege stampila");
        chooseStampImageButton.addActionListener(this::chooseStampImageButtonActionPerformed);
        clearStampImageButton = new JButton("Sterge");
        clearStampImageButton.setVisible(false);
        clearStampImageButton.addActionListener(this::clearStampImageButtonActionPerformed);
        stampPanel = row(new JLabel("Stampila"), stampLabel, chooseStampImageButton, clearStampImageButton);
        body.add(stampPanel);
        JButton saveCompanyButton = new JButton("Salveaza");
        saveCompanyButton.addActionListener(this::saveCompanyButtonActionPerformed);
        JButton closeImagesButton = new JButton("Iesire");
        closeImagesButton.addActionListener(this::closeImagesButtonActionPerformed);
        firstStepPanel = row(saveCompanyButton, closeImagesButton);
        body.add(firstStepPanel);
        companyNextButton = new JButton("Inainte");
        companyNextButton.addActionListener(this::companyNextButtonActionPerformed);
        click(companyNextButton, e -> {
            if (!companyNextButton.isEnabled()) {
                showMissingRequiredFields();
            }
        }, null, null);
        invoiceOptionPanelA = row(companyNextButton);
        body.add(invoiceOptionPanelA);
        focus(companyNameField, this::showCompanyNameHelp, this::showCompanyDataHelp);
        hover(companyNameField, this::onCompanyNameMouse, null);
        focus(cifField, this::showCifHelp, this::validateCifOnFocusLost);
        cifField.addActionListener(this::onCifEntered);
        cifField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                validateCifOnKey(evt);
            }
        });
        fetchButton.addActionListener(this::onHelpResetAction);
        hover(fetchButton, this::copyFromSource, null);
        focus(regComField, this::onRegNumberFocus, this::showCompanyFieldsHelp);
        focus(addressArea, this::onAddressFocus, this::showCompanyInfoHelp);
        addressArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                fieldKeyPressed(evt);
            }
        });
        focus(cityField, this::onCityFocus, this::showCompanyTaxIdHelp);
        focus(countyField, this::onCountyFocus, this::showCompanyOptionalHelp);
        focus(capitalField, this::onShareCapitalFocus, this::showCompanyRequiredHelp);
        focus(phoneField, this::showPhoneHelp, this::showCompanyPrintHelp);
        focus(faxField, this::showFaxHelp, this::showCompanySettingsHelp);
        focus(emailField, this::showEmailHelp, this::showCompanyFormHelp);
        focus(websiteField, this::showWebsiteHelp, this::showCompanyNoteHelp);
        tvaPayerRadio.addActionListener(this::tvaPayerRadioActionPerformed);
        nonTvaPayerRadio.addActionListener(this::onVatStatusChanged);
        hover(lblTvaIncasare, this::showVatCashBasisHelp, this::showCompanyDataHelp);
        hover(cashVatYes, this::showVatCashBasisHelpAlt, this::showCompanyDataHelpAlt);
        hover(cashVatNo, this::showVatCashBasisHelpSecond, this::showCompanyDataHelpSecond);
        tabbedPane.addTab("Date firma", companyDataTab);

        // Serii
        seriesTab = new JPanel();
        seriesHelpHolder = new JPanel();
        body = tabBody(seriesTab, seriesHelpHolder);
        comboTipDocument = new JComboBox(Common.isStocMode()
                ? new String[] {"Factura", "Chitanta", "Proforma", "Aviz", "NIR", "Bon Transfer", "Bon Consum"}
                : new String[] {"Factura", "Chitanta", "Proforma", "Aviz"});
        seriesNameField = new JTextField(10);
        firstNumberField = new JTextField(8);
        txtDenumireSerie = new JTextField(15);
        addSeriesButton = new JButton("Adauga");
        addSeriesButton.addActionListener(this::addSeriesClicked);
        click(addSeriesButton, e -> {
            if (!addSeriesButton.isEnabled()) {
                showSerieError();
            }
        }, null, null);
        firstNumberLabel = new JLabel("Primul numar");
        usersPanel = new JPanel();
        usersPanel.setLayout(new BoxLayout(usersPanel, BoxLayout.Y_AXIS));
        usersPanel.setBorder(BorderFactory.createTitledBorder("Definire serie"));
        usersPanel.add(row(new JLabel("Tip document"), comboTipDocument));
        usersPanel.add(row(new JLabel("Seria"), seriesNameField, firstNumberLabel, firstNumberField));
        usersPanel.add(row(new JLabel("Descriere"), txtDenumireSerie, addSeriesButton));
        usersPanel.setFocusCycleRoot(true);
        usersPanel.setFocusTraversalPolicy(new SeriiFocusTraversalPolicy());
        body.add(usersPanel);
        hiddenHelpPane = helpEditor();
        body.add(hiddenHelpPane);
        lblSerieWarning = warningArea();
        panelSerieWarning = row(lblSerieWarning);
        body.add(panelSerieWarning);
        seriesTable = new SeriiTable();
        seriesScrollPane = new JScrollPane(seriesTable);
        body.add(seriesScrollPane);
        JButton seriesHelpButton = new JButton("Ajutor");
        seriesHelpButton.setToolTipText(HELP_TEXT_SERIE_CODE);
        seriesHelpButton.addActionListener(this::seriesHelpButtonActionPerformed);
        hover(seriesHelpButton, this::seriesHelpButtonMouseEntered, null);
        body.add(row(seriesHelpButton));
        JButton saveSetupButton = new JButton("Salveaza");
        saveSetupButton.addActionListener(this::saveSetupButtonActionPerformed);
        JButton closeSetupButton = new JButton("Iesire");
        closeSetupButton.addActionListener(this::closeSetupButtonActionPerformed);
        secondStepPanel = row(saveSetupButton, closeSetupButton);
        body.add(secondStepPanel);
        invoiceOptionPanelP = row(button("Inapoi", this::secondStepBackButtonActionPerformed),
                button("Inainte", this::secondStepNextButtonActionPerformed),
                button("Finalizare configurare", this::finishConfiguration));
        body.add(invoiceOptionPanelP);
        focus(comboTipDocument, this::showDocTypeHelp, this::showSeriesHelpGeneral);
        focus(seriesNameField, this::showSeriesNumberingHelp, this::showSeriesHelpTip);
        focus(txtDenumireSerie, this::showSeriesNameHelp, this::showSeriesHelpAlt);
        focus(firstNumberField, this::showFirstNumberHelp, this::showSeriesHelpTip);
        seriesNameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                refreshSeriesPreview(evt);
            }
        });
        firstNumberField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                refreshSeriesPreviewAlt(evt);
            }
        });
        tabbedPane.addTab("Serii", seriesTab);

        // Conturi bancare
        bankAccountsPanel = new JPanel();
        bankHelpHolder = new JPanel();
        body = tabBody(bankAccountsPanel, bankHelpHolder);
        accountsHelpPane = helpEditor();
        accountsHintPane = helpEditor();
        bankInfoPanel = new JPanel(new BorderLayout());
        bankInfoPanel.add(accountsHelpPane, BorderLayout.NORTH);
        bankInfoPanel.add(accountsHintPane, BorderLayout.CENTER);
        body.add(bankInfoPanel);
        bankNameField = new JTextField(20);
        ibanField = new JTextField(26);
        swiftField = new JTextField(12);
        swiftLabel = new JLabel("SWIFT");
        currencyLabel = new JLabel("Moneda");
        currencyCombo = new JComboBox();
        addAccountButton = new JButton("Adauga");
        addAccountButton.addActionListener(this::addAccountButtonActionPerformed);
        body.add(row(new JLabel("Banca"), bankNameField));
        body.add(row(new JLabel("IBAN"), ibanField));
        body.add(row(swiftLabel, swiftField, currencyLabel, currencyCombo, addAccountButton));
        lblIbanWarning = warningArea();
        panelIbanWarning = row(lblIbanWarning);
        body.add(panelIbanWarning);
        accountsTable = new ConturiTable();
        scrollIbans = new JScrollPane(accountsTable);
        body.add(scrollIbans);
        JButton ibanHelpButton = new JButton("Ajutor");
        ibanHelpButton.setToolTipText(HELP_IBAN);
        ibanHelpButton.addActionListener(this::ibanHelpButtonActionPerformed);
        hover(ibanHelpButton, this::ibanHelpButtonMouseEntered, null);
        closeAccountsButton = button("Iesire", this::closeAccountsDialogButtonActionPerformed);
        body.add(row(ibanHelpButton, closeAccountsButton));
        invoiceOptionPanelQ = row(button("Inapoi", this::accountsBackButtonActionPerformed),
                button("Inainte", this::accountsNextButtonActionPerformed));
        body.add(invoiceOptionPanelQ);
        focus(bankNameField, this::showBankNameHelp, this::showBankAccountsHelp);
        focus(ibanField, this::showIbanHelp, this::showBankAccountsInfoHelp);
        focus(swiftField, this::showSwiftHelp, this::showBankAccountsTipHelp);
        focus(currencyCombo, this::showCurrencyHelp, this::showBankAccountHelp);
        tabbedPane.addTab("Conturi bancare", bankAccountsPanel);

        // Cote TVA
        vatTab = new JPanel();
        tvaHelpHolder = new JPanel();
        body = tabBody(vatTab, tvaHelpHolder);
        vatHelpPane = helpEditor();
        tvaPanel = new JPanel(new BorderLayout());
        tvaPanel.add(vatHelpPane);
        body.add(tvaPanel);
        vatNameField = new JTextField(15);
        vatPercentField = new JTextField(5);
        body.add(row(new JLabel("Denumire"), vatNameField, new JLabel("Procent"), vatPercentField,
                button("Adauga", this::addVatButtonActionPerformed)));
        vatTable = new TVATable();
        vatScrollPane = new JScrollPane(vatTable);
        body.add(vatScrollPane);
        JButton vatHelpButton = new JButton("Ajutor");
        vatHelpButton.setToolTipText(VAT_RATE_HELP);
        vatHelpButton.addActionListener(this::vatHelpButtonActionPerformed);
        hover(vatHelpButton, this::vatHelpButtonMouseEntered, null);
        closeVatButton = button("Iesire", this::closeVatDialogButtonActionPerformed);
        body.add(row(vatHelpButton, closeVatButton));
        invoiceOptionPanelR = row(button("Inapoi", this::fourthStepBackButtonActionPerformed),
                button("Inainte", this::refreshButtonActionPerformed));
        body.add(invoiceOptionPanelR);
        focus(vatNameField, this::showVatRateNameHelp, this::showVatRatesHelp);
        focus(vatPercentField, this::showVatRateValueHelp, this::showVatRatesNoteHelp);
        tabbedPane.addTab("Cote TVA", vatTab);

        // Limbi
        languageTab = new JPanel();
        languageHelpHolder = new JPanel();
        body = tabBody(languageTab, languageHelpHolder);
        languagesHelpPane = helpEditor();
        languageInfoPanel = new JPanel(new BorderLayout());
        languageInfoPanel.add(languagesHelpPane);
        body.add(languageInfoPanel);
        languageCodeField = new JTextField(5);
        languageNameField = new JTextField(15);
        body.add(row(new JLabel("Cod limba"), languageCodeField, new JLabel("Denumire"), languageNameField,
                button("Adauga", this::addLanguageButtonActionPerformed)));
        languagesTable = new LimbiTable();
        languagesScrollPane = new JScrollPane(languagesTable);
        body.add(languagesScrollPane);
        JButton languageHelpButton = new JButton("Ajutor");
        languageHelpButton.setToolTipText(HELP_LANGUAGE_NAME);
        languageHelpButton.addActionListener(this::languageHelpButtonActionPerformed);
        hover(languageHelpButton, this::languageHelpButtonMouseEntered, null);
        closeLanguagesButton = button("Iesire", this::closeLanguagesDialogButtonActionPerformed);
        body.add(row(languageHelpButton, closeLanguagesButton));
        invoiceOptionPanelS = row(button("Inapoi", this::infoPageBackButtonActionPerformed),
                button("Inainte", this::nextButtonActionPerformed));
        body.add(invoiceOptionPanelS);
        focus(languageCodeField, this::showLanguageCodeHelp, this::showLanguagesHelp);
        focus(languageNameField, this::showLanguageNameHelp, this::showLanguageEditHelp);
        tabbedPane.addTab("Limbi", languageTab);

        // Monede
        currenciesPanel = new JPanel();
        currencyInfoHolder = new JPanel();
        body = tabBody(currenciesPanel, currencyInfoHolder);
        currenciesHelpPane = helpEditor();
        body.add(currenciesHelpPane);
        currencyPanel = new JPanel();
        currencyPanel.setLayout(new BoxLayout(currencyPanel, BoxLayout.Y_AXIS));
        body.add(currencyPanel);
        currencyStepPanel = row(button("Salveaza", this::updateButtonActionPerformed),
                button("Iesire", this::closeCurrenciesButtonActionPerformed));
        body.add(currencyStepPanel);
        invoiceOptionPanelT = row(button("Inapoi", this::currenciesBackButtonActionPerformed),
                button("Inainte", this::currenciesNextButtonActionPerformed));
        body.add(invoiceOptionPanelT);
        tabbedPane.addTab("Monede", currenciesPanel);

        // Date afisate pe documente
        documentDataPanel = new JPanel();
        documentDataHelpHolder = new JPanel();
        body = tabBody(documentDataPanel, documentDataHelpHolder);
        finishHelpPane = helpEditor();
        body.add(finishHelpPane);
        phoneCheck = new JCheckBox("Telefon");
        faxCheck = new JCheckBox("Fax");
        emailCheck = new JCheckBox("E-mail");
        websiteCheck = new JCheckBox("Website");
        logoCheck = new JCheckBox("Sigla");
        backgroundCheck = new JCheckBox("Fundal");
        stampCheck = new JCheckBox("Stampila");
        clientCodeCheckA = new JCheckBox("Cod client");
        dateTimeCheckA = new JCheckBox("Data si ora expedierii");
        optionalFieldsPanel = new JPanel(new GridLayout(0, 3));
        for (JCheckBox c : new JCheckBox[] {phoneCheck, faxCheck, emailCheck, websiteCheck, logoCheck,
                backgroundCheck, stampCheck, clientCodeCheckA, dateTimeCheckA}) {
            optionalFieldsPanel.add(c);
        }
        body.add(optionalFieldsPanel);
        paymentTermRadioA = new JRadioButton("Termen de plata (zile)");
        otherTermRadioA = new JRadioButton("Fara termen de plata");
        paymentTermGroupA.add(paymentTermRadioA);
        paymentTermGroupA.add(otherTermRadioA);
        paymentTermFieldA = new JTextField(4);
        paymentTermRadioA.addItemListener(e -> paymentTermFieldA.setEnabled(paymentTermRadioA.isSelected()));
        body.add(row(paymentTermRadioA, paymentTermFieldA, otherTermRadioA));
        additionalDataLabel = new JLabel("Date aditionale");
        additionalDataArea = new JTextArea(3, 30);
        focus(additionalDataArea, this::showExtraInfoHelp, null);
        additionalDatesPanel = row(new JScrollPane(additionalDataArea));
        body.add(row(additionalDataLabel, additionalDatesPanel));
        JButton invoiceDataHelpButton = new JButton("Ajutor");
        invoiceDataHelpButton.setToolTipText(DOCUMENT_FIELDS_HINT);
        invoiceDataHelpButton.addActionListener(this::invoiceDataHelpButtonActionPerformed);
        hover(invoiceDataHelpButton, this::invoiceDataHelpButtonMouseEntered, null);
        finalStepPanel = row(button("Salveaza", this::saveOptionsButtonActionPerformed),
                button("Iesire", this::closeOptionsButtonActionPerformed), invoiceDataHelpButton);
        body.add(finalStepPanel);
        invoiceOptionPanelU = row(button("Inapoi", this::optionsBackButtonActionPerformed),
                button("Inainte", this::optionsNextButtonActionPerformed));
        body.add(invoiceOptionPanelU);
        tabbedPane.addTab("Date afisate pe documente", documentDataPanel);

        // Date afisate pe documente (cloud)
        cloudDocumentDataTab = new JPanel();
        cloudDocumentDataHelpHolder = new JPanel();
        body = tabBody(cloudDocumentDataTab, cloudDocumentDataHelpHolder);
        phoneCheckB = new JCheckBox("Telefon");
        faxCheckB = new JCheckBox("Fax");
        emailCheckB = new JCheckBox("E-mail");
        websiteCheckB = new JCheckBox("Website");
        logoCheckB = new JCheckBox("Sigla");
        backgroundCheckB = new JCheckBox("Fundal");
        stampCheckB = new JCheckBox("Stampila");
        clientCodeCheckB = new JCheckBox("Cod client");
        dateTimeCheckB = new JCheckBox("Data si ora expedierii");
        JPanel checksB = new JPanel(new GridLayout(0, 3));
        for (JCheckBox c : new JCheckBox[] {phoneCheckB, faxCheckB, emailCheckB, websiteCheckB, logoCheckB,
                backgroundCheckB, stampCheckB, clientCodeCheckB, dateTimeCheckB}) {
            checksB.add(c);
        }
        body.add(checksB);
        paymentTermRadioB = new JRadioButton("Termen de plata (zile)");
        otherTermRadioB = new JRadioButton("Fara termen de plata");
        paymentTermGroupB.add(paymentTermRadioB);
        paymentTermGroupB.add(otherTermRadioB);
        paymentTermFieldB = new JTextField(4);
        paymentTermRadioB.addItemListener(this::paymentTermRadioBItemStateChanged);
        body.add(row(paymentTermRadioB, paymentTermFieldB, otherTermRadioB));
        body.add(row(button("Salveaza", this::onConfirmAction), button("Iesire", this::onCancel)));
        tabbedPane.addTab("Date pe documente", cloudDocumentDataTab);

        // Preferinte (cloud): personale si ale firmei
        documentsConfigPanel = new JPanel();
        documentsHelpHolder = new JPanel();
        body = tabBody(documentsConfigPanel, documentsHelpHolder);
        JPanel personal = new JPanel();
        personal.setLayout(new BoxLayout(personal, BoxLayout.Y_AXIS));
        personal.setBorder(BorderFactory.createTitledBorder("Preferinte personale"));
        personalAutoPdfCheckBox = new JCheckBox("Salveaza automat documentele emise in format PDF");
        exchangeRateCheckBox = new JCheckBox("Preia automat cursul valutar de pe Internet");
        personalTodayRateRadio = new JRadioButton("Cursul de azi");
        personalYesterdayRateRadio = new JRadioButton("Cursul de ieri");
        personalRateGroup.add(personalTodayRateRadio);
        personalRateGroup.add(personalYesterdayRateRadio);
        personalMarkupField = new JTextField(5);
        personalResultsPerPageField = new JTextField(4);
        personalAutoSaveServicesCheck = new JCheckBox("Intreaba inainte de a salva serviciile noi in nomenclator");
        alwaysSaveRadio = new JRadioButton("Salveaza");
        askSaveRadio = new JRadioButton("Nu salva");
        personalSaveArticleGroup.add(alwaysSaveRadio);
        personalSaveArticleGroup.add(askSaveRadio);
        specialRegimeCheckBox = new JCheckBox("Text regim special (art. 152)");
        specialRegimeField = new JTextField(30);
        decimalsCheckBox = new JCheckBox("Precizie variabila (pana la 4 zecimale)");
        personalTips = new JCheckBox("Afiseaza sfaturi");
        personalAutoAddProd = new JCheckBox("Precompleteaza factura conform ultimei facturi a clientului");
        personalSuggester = new JCheckBox("Memoreaza mentiunile din documente");
        personalStornoPositions = new JCheckBox("Stornare pe pozitii");
        personalDelegatesCheckBox = new JCheckBox("Afiseaza toti delegatii");
        personalReferenceCurrency = new JCheckBox("Preturi de referinta in alta moneda");
        personalReferenceCurrency.setEnabled(false);
        personal.add(row(personalAutoPdfCheckBox));
        personal.add(row(exchangeRateCheckBox, personalTodayRateRadio, personalYesterdayRateRadio, new JLabel("Adaos curs"), personalMarkupField));
        personal.add(row(new JLabel("Rezultate pe pagina"), personalResultsPerPageField));
        personal.add(row(personalAutoSaveServicesCheck, alwaysSaveRadio, askSaveRadio));
        personal.add(row(specialRegimeCheckBox, specialRegimeField));
        for (JCheckBox c : new JCheckBox[] {decimalsCheckBox, personalTips, personalAutoAddProd, personalSuggester,
                personalStornoPositions, personalDelegatesCheckBox, personalReferenceCurrency}) {
            personal.add(row(c));
        }
        personal.add(row(button("Salveaza", this::preferencesSaveButtonActionPerformed),
                button("Iesire", this::closePreferencesButtonActionPerformed),
                button("Ajutor", this::openPersonalPreferencesHelp)));
        body.add(personal);
        hover(personalAutoPdfCheckBox, this::showCurrentHelp, this::showGeneralHelpAlt);
        hover(exchangeRateCheckBox, this::showExchangeRateHelp, this::showGeneralHelpSecond);
        focus(personalResultsPerPageField, this::showReportRowsHelp, this::showGeneralHelpFocus);
        hover(personalAutoSaveServicesCheck, this::showServiceSaveHelp, this::showGeneralHelpThird);
        personalAutoSaveServicesCheck.addChangeListener(this::updateServiceSaveRadios);
        hover(specialRegimeCheckBox, this::showSpecialRegimeHelp, this::showGeneralHelpFourth);
        specialRegimeCheckBox.addChangeListener(this::updateMarkupField);
        hover(decimalsCheckBox, this::showDecimalsHelp2, this::showGeneralHelpFifth);
        hover(personalTips, this::showTipsHelp2, this::showGeneralHelpSixth);
        hover(personalAutoAddProd, this::showPrefillHelp, this::showGeneralHelpSeventh);
        hover(personalSuggester, this::showMentionsHelp, this::showGeneralHelpEighth);
        hover(personalStornoPositions, this::showStornoSummaryHelp, this::showGeneralHelpNinth);
        hover(personalDelegatesCheckBox, this::showDelegatesHelp2, this::showGeneralHelp2);
        JPanel firma = new JPanel();
        firma.setLayout(new BoxLayout(firma, BoxLayout.Y_AXIS));
        firma.setBorder(BorderFactory.createTitledBorder("Preferinte generale firma"));
        referenceCurrencyCheck = new JCheckBox("Preturi de referinta in alta moneda");
        productCodeCheck = new JCheckBox("Foloseste cod produs");
        showProductCodesCheck = new JCheckBox("Afiseaza codul produselor pe documente");
        firma.add(row(referenceCurrencyCheck));
        firma.add(row(productCodeCheck));
        firma.add(row(showProductCodesCheck));
        firma.add(row(button("Salveaza", this::onConfirmAction), button("Iesire", this::onCancelAction),
                button("Ajutor", this::openGeneralPreferencesHelp)));
        body.add(firma);
        hover(referenceCurrencyCheck, this::showReferencePriceHelp, this::showCompanyHelp);
        hover(productCodeCheck, this::showProductCodeHelp2, this::showCompanyDataHelp2);
        productCodeCheck.addItemListener(this::onProductCodeUseToggled);
        hover(showProductCodesCheck, this::showProductCodeDisplayHelp, this::showCompanyDetailsHelp);
        tabbedPane.addTab("Preferinte", documentsConfigPanel);

        // Configurari generale
        generalConfigPanel = new JPanel();
        generalHelpHolder = new JPanel();
        body = tabBody(generalConfigPanel, generalHelpHolder);
        generalAutoPdfCheckBox = new JCheckBox("Salveaza automat documentele emise in format PDF");
        helpButton = helpIcon();
        autoSaveHelpButton = helpIcon();
        body.add(row(generalAutoPdfCheckBox, helpButton, autoSaveHelpButton));
        autoCurrencyCheckBox = new JCheckBox("Preia automat cursul valutar de pe Internet");
        generalTodayRateRadio = new JRadioButton("Cursul de azi");
        generalYesterdayRateRadio = new JRadioButton("Cursul de ieri");
        generalRateGroup.add(generalTodayRateRadio);
        generalRateGroup.add(generalYesterdayRateRadio);
        generalMarkupField = new JTextField(5);
        exchangeRatePanel = row(generalTodayRateRadio, generalYesterdayRateRadio, new JLabel("Adaos curs"), generalMarkupField);
        body.add(row(autoCurrencyCheckBox, exchangeRatePanel));
        generalResultsPerPageField = new JTextField(4);
        body.add(row(new JLabel("Rezultate pe pagina"), generalResultsPerPageField));
        autoSaveServicesCheck = new JCheckBox("Intreaba inainte de a salva serviciile noi in nomenclator");
        serviceSaveHelpButton = helpIcon();
        generalSaveNewArticleYes = new JRadioButton("Salveaza");
        generalSaveNewArticleNo = new JRadioButton("Nu salva");
        generalSaveArticleGroup.add(generalSaveNewArticleYes);
        generalSaveArticleGroup.add(generalSaveNewArticleNo);
        body.add(row(autoSaveServicesCheck, serviceSaveHelpButton, generalSaveNewArticleYes, generalSaveNewArticleNo));
        loginCheck = new JCheckBox("Un singur utilizator, fara autentificare");
        body.add(row(loginCheck));
        decimalsCheck = new JCheckBox("Precizie variabila (pana la 4 zecimale)");
        decimalsHelpButton = helpIcon();
        decimalsButton = helpIcon();
        body.add(row(decimalsCheck, decimalsHelpButton, decimalsButton));
        generalStornoPositions = new JCheckBox("Stornare pe pozitii");
        generalTips = new JCheckBox("Afiseaza sfaturi");
        bottomHelpCheckBox = new JCheckBox("Afiseaza ajutorul din partea de jos a ferestrelor");
        generalAutoAddProd = new JCheckBox("Precompleteaza factura conform ultimei facturi a clientului");
        lastInvoiceHelpButton = helpIcon();
        generalSuggester = new JCheckBox("Memoreaza mentiunile din documente");
        mentionsHelpButton = helpIcon();
        productCodeCheckBox = new JCheckBox("Foloseste cod produs");
        delegatesCheckBox = new JCheckBox("Afiseaza toti delegatii");
        generalReferenceCurrency = new JCheckBox("Preturi de referinta in alta moneda");
        usePasswordCheckBox = new JCheckBox("Foloseste parola la autentificare");
        usePasswordCheckBox.setSelected(true);
        usePasswordCheckBox.addItemListener(this::usePasswordCheckBoxItemStateChanged);
        body.add(row(generalStornoPositions));
        body.add(row(generalTips));
        body.add(row(bottomHelpCheckBox));
        body.add(row(generalAutoAddProd, lastInvoiceHelpButton));
        body.add(row(generalSuggester, mentionsHelpButton));
        body.add(row(productCodeCheckBox));
        body.add(row(delegatesCheckBox));
        body.add(row(generalReferenceCurrency));
        body.add(row(usePasswordCheckBox));
        generalTabButton = button("Ajutor", this::controlPanelHelpButtonActionPerformed);
        body.add(row(button("Salveaza si inchide", this::saveAndCloseButtonActionPerformed),
                button("Iesire", this::closeButtonActionPerformed), generalTabButton));
        hover(generalAutoPdfCheckBox, this::showDefaultHelp, this::showConfigurationHelp);
        hover(autoCurrencyCheckBox, this::showCurrencyHelp, this::showConfigurationIntroHelp);
        focus(generalResultsPerPageField, this::showResultsPerPageHelp, this::showIntroHelp);
        hover(autoSaveServicesCheck, this::showAutoSaveHelp, this::showIntroHelp7);
        autoSaveServicesCheck.addChangeListener(this::updateExchangeRateRadios);
        hover(loginCheck, this::showLoginHelp, this::showIntroHelp);
        hover(decimalsCheck, this::showDecimalsHelp, this::showIntroHelp2);
        hover(generalTips, this::showTipsHelp, this::showIntroHelp3);
        hover(generalAutoAddProd, this::showInvoicePrecompleteHelp, this::showIntroHelp4);
        hover(generalSuggester, this::showMemoHelp, this::showIntroHelp5);
        hover(productCodeCheckBox, this::showProductCodeHelp, this::showIntroHelp6);
        hover(generalStornoPositions, this::showStornoDetailHelp, this::showGeneralHelp);
        hover(delegatesCheckBox, this::showDelegatesHelp, this::showConfigSectionHelp);
        hover(generalReferenceCurrency, this::showPriceReferenceHelp, this::showConfigSectionTip);
        for (JButton b : new JButton[] {helpButton, autoSaveHelpButton, serviceSaveHelpButton, decimalsHelpButton,
                decimalsButton, lastInvoiceHelpButton, mentionsHelpButton}) {
            hover(b, this::postToolTip, null);
        }
        tabbedPane.addTab("Configurari generale", generalConfigPanel);

        // Retea
        networkPanel = new JPanel();
        networkHelpHolder = new JPanel();
        body = tabBody(networkPanel, networkHelpHolder);
        programPanel = new JPanel();
        programPanel.setLayout(new BoxLayout(programPanel, BoxLayout.Y_AXIS));
        serverHostField = new JTextField(20);
        serverPortField = new JTextField(6);
        acceptIpCheckBox = new JCheckBox("Accepta doar conexiuni de la adresele");
        acceptIpField = new JTextField(15);
        serverStatusLabel = new JLabel("Server oprit");
        serverToggleButton = new JButton("Porneste server");
        serverHostHelpButton = helpIcon();
        serverPortHelpButton = helpIcon();
        acceptIpHelpButton = helpIcon();
        serverToggleHelpButton = helpIcon();
        // clientPanel: serverul care accepta clienti (se scoate cand programul e client);
        // serverPanel: legatura cu serverul (se scoate cand programul e server)
        clientPanel = new JPanel();
        clientPanel.setLayout(new BoxLayout(clientPanel, BoxLayout.Y_AXIS));
        clientPanel.setBorder(BorderFactory.createTitledBorder("Server retea"));
        clientPanel.add(row(new JLabel("Denumire server"), serverHostField, serverHostHelpButton));
        clientPanel.add(row(new JLabel("Port"), serverPortField, serverPortHelpButton));
        clientPanel.add(row(acceptIpCheckBox, acceptIpField, acceptIpHelpButton));
        clientPanel.add(row(serverStatusLabel, serverToggleButton, serverToggleHelpButton));
        clientServerField = new JTextField(15);
        clientPortField = new JTextField(6);
        clientServerHelpButton = helpIcon();
        clientPortHelpButton = helpIcon();
        serverPanel = new JPanel();
        serverPanel.setLayout(new BoxLayout(serverPanel, BoxLayout.Y_AXIS));
        serverPanel.setBorder(BorderFactory.createTitledBorder("Conectare la server"));
        serverPanel.add(row(new JLabel("Adresa IP server"), clientServerField, clientServerHelpButton));
        serverPanel.add(row(new JLabel("Port"), clientPortField, clientPortHelpButton));
        programPanel.add(serverPanel);
        programPanel.add(clientPanel);
        body.add(programPanel);
        body.add(row(button("Salveaza", this::saveServerSettingsButtonActionPerformed),
                button("Iesire", this::closeServerDialogButtonActionPerformed),
                button("Ajutor", this::openNetworkHelp)));
        focus(serverHostField, this::showServerNameHelp, null);
        focus(serverPortField, this::showPortHelp, null);
        focus(acceptIpField, this::showIpRangeHelp, null);
        acceptIpCheckBox.addItemListener(this::acceptIpCheckBoxItemStateChanged);
        serverToggleButton.addActionListener(this::serverToggleButtonActionPerformed);
        hover(serverToggleButton, this::showServerToggleHelp, null);
        focus(clientServerField, this::showServerIpHelp, null);
        clientServerField.addActionListener(this::onServerIpAction);
        focus(clientPortField, this::showClientPortHelp, null);
        for (JButton b : new JButton[] {serverHostHelpButton, serverPortHelpButton, acceptIpHelpButton,
                serverToggleHelpButton, clientServerHelpButton, clientPortHelpButton}) {
            hover(b, this::postToolTip2, null);
        }
        tabbedPane.addTab("Retea", networkPanel);

        // E-mail
        emailConfigPanel = new JPanel();
        emailHelpHolder = new JPanel();
        body = tabBody(emailConfigPanel, emailHelpHolder);
        mailPanel = row(new JLabel("Completati datele serverului de e-mail (SMTP) pentru a trimite documentele direct din program."));
        body.add(mailPanel);
        smtpHostField = new JTextField(20);
        smtpPortField = new JTextField(5);
        gmailCheck = new JCheckBox("Conexiune securizata (TLS)");
        smtpUserField = new JTextField(20);
        smtpPasswordField = new JPasswordField(15);
        smtpHostHelpButton = helpIcon();
        smtpPortHelpButton = helpIcon();
        smtpTlsHelpButton = helpIcon();
        smtpUserHelpButton = helpIcon();
        smtpPasswordHelpButton = helpIcon();
        body.add(row(new JLabel("Server SMTP"), smtpHostField, smtpHostHelpButton));
        body.add(row(new JLabel("Port"), smtpPortField, smtpPortHelpButton, gmailCheck, smtpTlsHelpButton));
        body.add(row(new JLabel("Utilizator"), smtpUserField, smtpUserHelpButton));
        body.add(row(new JLabel("Parola"), smtpPasswordField, smtpPasswordHelpButton));
        messageRadio = new JRadioButton("Mesaj");
        subjectRadio = new JRadioButton("Subiect");
        ButtonGroup editorGroup = new ButtonGroup();
        editorGroup.add(messageRadio);
        editorGroup.add(subjectRadio);
        messageRadio.setSelected(true);
        colorEditorPane = new ColorPane();
        colorPane = new ColorPane();
        body.add(row(subjectRadio, new JScrollPane(colorEditorPane)));
        JScrollPane messageScroll = new JScrollPane(colorPane);
        messageScroll.setPreferredSize(new Dimension(420, 120));
        body.add(row(messageRadio, messageScroll));
        showPlaceholdersCheckBox = new JCheckBox("Afiseaza campurile care pot fi inserate");
        serieNumberLabel = new JLabel("#serie numar document#");
        docTypeLabel = new JLabel("#tip document#");
        dueDateLabel = new JLabel("#data scadentei#");
        clientNameLabel = new JLabel("#nume client#");
        issueDateLabel = new JLabel("#data emiterii#");
        contactPersonLabel = new JLabel("#persoana contact#");
        totalLabel = new JLabel("#total document#");
        body.add(row(showPlaceholdersCheckBox));
        body.add(row(docTypeLabel, serieNumberLabel, issueDateLabel, dueDateLabel));
        body.add(row(clientNameLabel, contactPersonLabel, totalLabel));
        mailSavedPanel = row(new JLabel("Datele au fost salvate."));
        mailSavedPanel.setVisible(false);
        body.add(mailSavedPanel);
        emailTabButton = button("Ajutor", this::emailHelpButtonActionPerformed);
        body.add(row(button("Salveaza", this::saveMailButtonActionPerformed), button("Iesire", this::onClose), emailTabButton));
        focus(smtpHostField, this::showSmtpHostHelp, this::showEmailIntroHelp);
        focus(smtpPortField, this::showSmtpPortHelp, this::showEmailOverviewHelp);
        focus(smtpUserField, this::showEmailAddressHelp, this::showEmailSetupHelp);
        smtpUserField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                autoFillSmtpHost();
            }
        });
        focus(smtpPasswordField, this::showEmailPasswordHelp, this::showEmailSetupOverviewHelp);
        hover(gmailCheck, this::showGmailHelp, this::showEmailIntroMouseHelp);
        focus(messageRadio, this::showEmailFormulaHelp, this::showEmailSectionHelp);
        focus(subjectRadio, this::showEmailFormulaHelpNo, this::showEmailSectionHelpNo);
        colorPane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                applyTextColor(evt);
            }
        });
        colorEditorPane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                resetEditorColor(evt);
            }
        });
        showPlaceholdersCheckBox.addItemListener(this::togglePlaceholder);
        click(serieNumberLabel, this::showSerieNumberHint, this::onSerieNumberEnter, this::onSerieNumberExit);
        click(docTypeLabel, this::showDocTypeHint, this::onDocTypeEnter, this::onDocTypeExit);
        click(dueDateLabel, this::showDueDateHint, this::onDueDateEnter, this::onDueDateExit);
        click(clientNameLabel, this::showClientNameHint, this::onClientNameEnter, this::onClientNameExit);
        click(issueDateLabel, this::showIssueDateHint, this::onIssueDateEnter, this::onIssueDateExit);
        click(contactPersonLabel, this::showContactPersonHint, this::onContactPersonEnter, this::onContactPersonExit);
        click(totalLabel, this::showTotalHint, this::onTotalEnter, this::onTotalExit);
        for (JButton b : new JButton[] {smtpHostHelpButton, smtpPortHelpButton, smtpTlsHelpButton,
                smtpUserHelpButton, smtpPasswordHelpButton}) {
            hover(b, this::postToolTip3, null);
        }
        tabbedPane.addTab("E-mail", emailConfigPanel);
        emailPanel = new JPanel(new BorderLayout());
        emailHelpPane = new JPanel(new BorderLayout());
        emailPanel.add(emailHelpPane, BorderLayout.EAST);
        tabbedPane.addTab("E-mail", emailPanel);

        // Casa de marcat
        cashRegisterPanel = new JPanel();
        cashRegisterHelpHolder = new JPanel();
        body = tabBody(cashRegisterPanel, cashRegisterHelpHolder);
        ecrModelCombo = new JComboBox(new String[] {"Fara casa de marcat", "Datecs", "Eltrade", "Sapel", "Activa", "Partner 500 EJ"});
        body.add(row(new JLabel("Casa de marcat"), ecrModelCombo, button("Ajutor", this::onCashRegisterHelp)));
        ecrPathField = new JTextField(25);
        ecrPathButton = button("...", this::onDirectoryAction);
        ecrPathHelpButton = helpIcon();
        body.add(row(new JLabel("Director de lucru"), ecrPathField, ecrPathButton, ecrPathHelpButton));
        ecrFileLabel = new JLabel("Fisier bon");
        ecrFileField = new JTextField(12);
        ecrFileButton = new JButton("...");
        ecrFileHelpButton = helpIcon();
        body.add(row(ecrFileLabel, ecrFileField, ecrFileButton, ecrFileHelpButton));
        ecrTextArea = new JTextArea("Text la inceputul bonului:");
        ecrTextArea.setEditable(false);
        ecrTextArea.setOpaque(false);
        ecrCommentsArea = new JTextArea(3, 30);
        ecrCommentsHelpButton = helpIcon();
        body.add(row(ecrTextArea, new JScrollPane(ecrCommentsArea), ecrCommentsHelpButton));
        ecrFullNamesCheckBox = new JCheckBox("Retipareste denumirea completa a articolelor");
        ecrFullNamesHelpButton = helpIcon();
        body.add(row(ecrFullNamesCheckBox, ecrFullNamesHelpButton));
        ecrIdLabel = new JLabel("ID TVA casa de marcat");
        idTvaLabel = new JLabel("(neplatitori TVA)");
        idTvaField = new JTextField(4);
        body.add(row(ecrIdLabel, idTvaField, idTvaLabel));
        body.add(row(button("Bon de test", this::printTestReceipt), button("Salveaza", e -> saveEcrSettings()),
                button("Iesire", this::onClose)));
        ecrModelCombo.addItemListener(this::onEcrModelChanged);
        focus(ecrPathField, this::showDirectoryHelp, this::showCashRegisterHelp);
        focus(ecrFileField, this::showInputFileHelp, this::showCashRegisterLinkHelp);
        focus(ecrCommentsArea, this::showReceiptHeaderHelp, this::showCashRegisterConnectHelp);
        focus(idTvaField, this::showCashRegisterIdHelp, this::showCashRegisterDriverHelp);
        hover(ecrFullNamesCheckBox, this::showReprintNameHelp, this::showCashRegisterDriverHelp);
        for (JButton b : new JButton[] {ecrPathHelpButton, ecrFileHelpButton, ecrCommentsHelpButton, ecrFullNamesHelpButton}) {
            hover(b, this::postToolTipOnEnter, null);
        }
        tabbedPane.addTab("Casa de marcat", cashRegisterPanel);

        // Gestiuni
        gestiuniTab = new JPanel();
        warehouseHelpHolder = new JPanel();
        body = tabBody(gestiuniTab, warehouseHelpHolder);
        gestiuneHelpPane = helpEditor();
        body.add(gestiuneHelpPane);
        gestiuneNameField = new JTextField(20);
        gestiuneTypeCombo = new JComboBox(new String[] {"Alegeti tipul", "En-detail (magazin)", "En-gros (magazin online)", "En-gros (depozit)"});
        body.add(row(new JLabel("Denumire"), gestiuneNameField, new JLabel("Tip"), gestiuneTypeCombo,
                button("Adauga", this::onGestiuneAdded)));
        gestiuneTable = new GestiuneTable();
        gestiuneScrollPane = new JScrollPane(gestiuneTable);
        body.add(gestiuneScrollPane);
        closeGestiuneButton = button("Iesire", this::onClose);
        body.add(row(closeGestiuneButton));
        invoiceOptionPanelV = row(button("Inapoi", this::finalBackButtonActionPerformed),
                button("Finalizare configurare", this::finishButtonActionPerformed));
        body.add(invoiceOptionPanelV);
        focus(gestiuneNameField, this::showWarehouseNameHelp, this::showWarehousesHelp);
        focus(gestiuneTypeCombo, this::showWarehouseTypeHelp, this::showWarehouseListHelp);
        tabbedPane.addTab("Gestiuni", gestiuniTab);

        invoiceOptionPanelW = new JPanel();
        invoiceOptionPanelZ = new JPanel();
        invoiceOptionPanelX = new JPanel();
        invoiceOptionPanelY = new JPanel();

        // fereastra: panoul de mesaje deasupra taburilor, butonul de iesire dedesubt
        messageSlotPanel = new JPanel(new GridBagLayout());
        defaultSlotPanel = new JPanel();
        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        top.add(messageSlotPanel);
        top.add(defaultSlotPanel);
        infoEditor = helpEditor();
        top.add(infoEditor);
        exitButton = button("Iesire", this::initialCloseButtonActionPerformed);
        firstHiddenButton = new JButton();
        secondHiddenButton = new JButton();
        thirdHiddenButton = new JButton();
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(firstHiddenButton);
        bottom.add(secondHiddenButton);
        bottom.add(thirdHiddenButton);
        bottom.add(exitButton);
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(top, BorderLayout.NORTH);
        contentPanel.add(tabbedPane, BorderLayout.CENTER);
        contentPanel.add(bottom, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    private JPanel tabBody(JPanel tab, JPanel helpHolder) {
        JPanel body = new JPanel();
        body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
        JPanel north = new JPanel(new BorderLayout());
        north.add(body, BorderLayout.NORTH);
        tab.setLayout(new BorderLayout());
        tab.add(new JScrollPane(north), BorderLayout.CENTER);
        helpHolder.setLayout(new BorderLayout());
        helpHolder.setPreferredSize(new Dimension(220, 200));
        tab.add(helpHolder, BorderLayout.EAST);
        return body;
    }

    private JPanel row(Component... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        for (Component c : components) {
            row.add(c);
        }
        return row;
    }

    private JButton button(String text, ActionListener listener) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        return b;
    }

    private JButton helpIcon() {
        JButton b = new JButton(new ImageIcon("./images/icons/icon_question_mark.jpg"));
        b.setBorder(null);
        b.setContentAreaFilled(false);
        b.setFocusable(false);
        return b;
    }

    private JEditorPane helpEditor() {
        JEditorPane p = new JEditorPane("text/html", "");
        p.setEditable(false);
        p.setOpaque(false);
        return p;
    }

    private JTextArea warningArea() {
        JTextArea a = new JTextArea();
        a.setEditable(false);
        a.setOpaque(false);
        a.setForeground(Color.RED);
        return a;
    }

    private void focus(Component c, final java.util.function.Consumer<FocusEvent> gained, final java.util.function.Consumer<FocusEvent> lost) {
        c.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                if (gained != null) {
                    gained.accept(evt);
                }
            }

            @Override
            public void focusLost(FocusEvent evt) {
                if (lost != null) {
                    lost.accept(evt);
                }
            }
        });
    }

    private void hover(Component c, final java.util.function.Consumer<MouseEvent> entered, final java.util.function.Consumer<MouseEvent> exited) {
        click(c, null, entered, exited);
    }

    private void click(Component c, final java.util.function.Consumer<MouseEvent> clicked,
            final java.util.function.Consumer<MouseEvent> entered, final java.util.function.Consumer<MouseEvent> exited) {
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (clicked != null) {
                    clicked.accept(evt);
                }
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                if (entered != null) {
                    entered.accept(evt);
                }
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                if (exited != null) {
                    exited.accept(evt);
                }
            }
        });
    }

    /**
     * Reloads a table after a row was added and selects the new last row.
     */
    private void refreshTable(SBJTable table, SBAbstractTableModel model) {
        model.loadData();
        int last = model.getRowCount() - 1;
        if (last >= 0) {
            table.getSelectionModel().setSelectionInterval(last, last);
            table.scrollRectToVisible(table.getCellRect(last, 0, true));
        }
    }

    /**
     * Last wizard step: a series typed but not yet added is added, and the setup ends only when at
     * least one series exists.
     */
    private boolean completeSetup() {
        if (addSeriesButton.isEnabled()) {
            addSeries(true);
        }
        if (noSeriesExist()) {
            showSerieError();
            return false;
        }
        Common.refreshSettings();
        return true;
    }

    private void clearBackgroundImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearBackgroundImageButtonActionPerformed
        // backgroundName holds the background image name, and here it is cleared together with the
        // file, the icon and the button.
        backgroundName = "";      
        backgroundFile = null;
        backgroundLabel.setIcon(null);
        clearBackgroundImageButton.setVisible(false);
        
    }//GEN-LAST:event_clearBackgroundImageButtonActionPerformed

    private void clearLogoImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearLogoImageButtonActionPerformed
        // logoName holds the logo image name, and here it is cleared together with the file, the
        // icon and the button.
        logoName = "";      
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
                    if(changePassword()) {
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
        if(saveDocumentFlags()) {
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
        saveDocumentFlags();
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
        if(!addBankAccount()) {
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
        // Cancel or close leaves the current image and file unchanged.
        if(imageFileChooser.showDialog(this, "Alege") == JFileChooser.APPROVE_OPTION) {
            backgroundFile = imageFileChooser.getSelectedFile();
            BufferedImage fundalbi = loadScaledImage(backgroundLabel, backgroundFile);
            // loadScaledImage returns null for a file it cannot read as an image. The file, the
            // stored name and the clear button are then reset together, so they never point at a
            // rejected file.
            if(fundalbi != null) {
                backgroundName = buildUniqueFileName(imageFileChooser.getSelectedFile().getName());
                clearBackgroundImageButton.setVisible(true);
            }else{
                backgroundFile = null;
                backgroundName = "";
                clearBackgroundImageButton.setVisible(false);
                Messages.showError(this,
                        "Fisierul '" + imageFileChooser.getSelectedFile().getName()
                        + "' nu este in format curespunzator. Programul accepta doar formatele JPG, PNG, GIF si BMP.",
                        "Eroare!");
            }
        }
    }//GEN-LAST:event_chooseBackgroundImageButtonActionPerformed

    private void chooseLogoImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseLogoImageButtonActionPerformed
        if(imageFileChooser.showDialog(this, "Alege") == JFileChooser.APPROVE_OPTION) {
            logoFile = imageFileChooser.getSelectedFile();
            BufferedImage siglabi = loadScaledImage(logoLabel, logoFile);
            if(siglabi != null) {
                logoName = buildUniqueFileName(imageFileChooser.getSelectedFile().getName());
                clearLogoImageButton.setVisible(true);
            }else{
                logoFile = null;
                logoName = "";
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
        if(imageFileChooser.showDialog(this, "Alege") == JFileChooser.APPROVE_OPTION) {
            stampFile = imageFileChooser.getSelectedFile();
            BufferedImage stampbi = loadScaledImage(stampLabel, stampFile);
            if(stampbi != null) {
                // The stamp image name is kept in stampName.
                stampName = buildUniqueFileName(imageFileChooser.getSelectedFile().getName());
                clearStampImageButton.setVisible(true);
            }else{
                stampFile = null;
                stampName = "";
                clearStampImageButton.setVisible(false);
                Messages.showError(this,
                        "Fisierul '" + imageFileChooser.getSelectedFile().getName()
                        + "' nu este in format curespunzator. Programul accepta doar formatele JPG, PNG, GIF si BMP.",
                        "Eroaret!");
            }
        }
    }//GEN-LAST:event_chooseStampImageButtonActionPerformed

    private void clearStampImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearStampImageButtonActionPerformed
        stampName = "";
        stampFile = null;
        stampLabel.setIcon(null);
        clearStampImageButton.setVisible(false);
    }//GEN-LAST:event_clearStampImageButtonActionPerformed

    private void paymentTermRadioBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customValueRadioItemStateChanged
        // The custom value can be typed only while its radio is selected, and selecting it moves
        // focus into the field.
        paymentTermFieldB.setEnabled(paymentTermRadioB.isSelected());
        if(paymentTermRadioB.isSelected()) {
            paymentTermFieldB.requestFocusInWindow();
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
        saveConnectionSettings();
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
                        "Este posibil ca portul " + Common.properties.getProperty("port")
                        + " sa fie deja folosit! \nReincercati sa porniti serverul, schimbati portul sau inchideti programul care foloseste portul respectiv.",
                        "Eroare");
                return;
            } catch(Exception ex) {
                new JDialogError(this, ex).setVisible(true);
                return;
            }
            serverStatusLabel.setText("Server pornit");
            serverToggleButton.setText("Opreste server");
            serverToggleButton.setIcon(Common.getIcon("stop.png"));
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
            serverToggleButton.setIcon(Common.getIcon("start.png"));
        }
    }//GEN-LAST:event_serverToggleButtonActionPerformed

    private void acceptIpCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_emailCheckBoxItemStateChanged
        // The address field is editable only while e-mail sending is checked.
        acceptIpField.setEnabled(acceptIpCheckBox.isSelected());
    }//GEN-LAST:event_emailCheckBoxItemStateChanged

    private void emailHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emailHelpButtonActionPerformed
        try {
            Ajutor.openHelpPage("Cum_trimit_documente_prin_e-mail_direct_din_program.htm");
        } catch(Exception exc) {
            exc.printStackTrace();
        }        
    }//GEN-LAST:event_emailHelpButtonActionPerformed

    private void saveMailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveMailButtonActionPerformed
        boolean mailOk = saveSmtpSettings();
        // The saved-confirmation panel appears only when showMailSavedPanel is set. Settings are
        // refreshed even when saving failed.
        if(mailOk && showMailSavedPanel) {
            mailSavedPanel.setVisible(true);
        }
        Common.refreshSettings();
    }//GEN-LAST:event_saveMailButtonActionPerformed

    private void saveAndCloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveAndCloseButtonActionPerformed
        // Closes even if applying the settings did not succeed.
        saveGeneralSettings();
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
        savePersonalSettings();
    }//GEN-LAST:event_preferencesSaveButtonActionPerformed

    private void closePreferencesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closePreferencesButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closePreferencesButtonActionPerformed
}//fin clasa JDialogConfigurare
