package norsatro.frames;
import java.awt.Color;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.JDialog;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.JPanelMessage;

/**
 * Clasa ce gestioneaza fereastra Configurari
 */
public class JDialogConfigurare extends JDialog implements Observer {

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
}
