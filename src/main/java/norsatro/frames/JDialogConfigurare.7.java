package norsatro.frames;
import java.awt.event.FocusEvent;
import java.util.Observer;
import javax.swing.JCheckBox;

import norsatro.Common;
import norsatro.swingutils.JPMainPane;

/*
 * Configuration dialog. The focus and mouse handlers below show help text in the
 * help pane for the company, bank, VAT, language, cash register and report fields.
 */
public class JDialogConfigurare extends javax.swing.JDialog implements Observer {

	/**
	 * Lowercase file extensions. TIFF has two constants, one for each spelling, so a comparison
	 * meant to cover TIFF must test both.
	 */
	public static final String FORMAT_JPG = "jpg";
	public static final String FORMAT_GIF = "gif";
	public static final String FORMAT_TIFF = "tiff";
	public static final String FORMAT_TIF = "tif";
	public static final String FORMAT_PNG = "png";
	/**
	 * Not final, so code that can reach this field may replace it at run time. Readers get
	 * whatever value is set when they read it.
	 */
	protected static String premiumExpiredMessage = "<div style=\"font-family:Tahoma;font-size:14;color:red\" align=\"center\">Contul dumneavoastra premium a expirat.</div>";

	boolean enabled=true;

	/**
	 * Static, so these values are shared by all dialogs in the JVM and start at 0. Nothing in this
	 * class synchronizes access to them.
	 */
	public static long lastSaveTime = 0;
	public static long counterN = 0 ;
	public static long counterO = 0 ;
	public static long counterP = 0 ;
	public static long counterQ = 0 ;
	public static long completionTime = 0;


	/**
	 * The grouping does not follow numeric order: 11 sits with 1 to 7, while 8 to 10 and 12 to 14
	 * form the second group. Values must stay distinct wherever they are compared.
	 */
	public static final int ACTION_ONE = 1 ;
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
	 * These reuse the values 1 to 6 from the ACTION constants, so an int alone does not tell which
	 * set it belongs to.
	 */
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	public static final int KIND_5 = 5;
	public static final int KIND_6 = 6;

	/**
	 * This is the same text that showCompanyNameHelp sets inline, so change both together.
	 */
	static final String COMPANY_NAME_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc </div></hmtl>";
	/**
	 * The help warns that the CIF cannot be changed after it is entered.
	 */
	static final String CIF_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> <b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b> </div></hmtl>";
	static final String HELP_TRADE_REGISTER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numarul de Inregistrare la Registrul Comertului (J). <br/> Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004</div></hmtl>";

	/**
	 * Static, so one value is shared by every instance of this dialog in the JVM.
	 */
	private static String currentHelpText;

	/**
	 * Starts as null, and every show* handler calls setText on it. It must be assigned before any
	 * focus or mouse listener fires, or the handler throws NullPointerException.
	 */
	JPMainPane helpPane=null;
	/**
	 * Read by the mouse handlers, so these checkboxes must exist before those handlers can run.
	 */
	private javax.swing.JCheckBox ecrFullNamesCheckBox;
    private JCheckBox autoCurrencyCheckBox;
    private javax.swing.JCheckBox defaultHelpCheckBox;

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
		if (defaultHelpCheckBox.isSelected())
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

}
