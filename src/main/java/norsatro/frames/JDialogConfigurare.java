package norsatro.frames;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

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
    String titleText = "";
    String subtitleText = "";
    String currencyInput = "";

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
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;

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


}
