package norsatro.frames;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Observer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import norsatro.Common;
import norsatro.swingutils.JPMainPane;
import norsatro.utils.Ajutor;

public class JDialogConfigurare extends JDialog implements Observer
{
	String titleText="";
	String subtitleText = "";
	String currencyInput="";
	/**
	 * Preferred button size: 100 pixels wide and 70 high.
	 */
	Dimension buttonSize = new Dimension(100,70);
	public static final String JPEG_EXT = "jpeg";
	public static final String FORMAT_JPG = "jpg";
	public static final String FORMAT_GIF = "gif";
	public static final int ACTION_FOUR = 4;
	public static final int KIND_3 = 3;   
	public static final int KIND_6 = 6;   
	
	/**
	 * HTML help texts shown in helpPane. All use the same inline style, so the pane looks the same
	 * whichever text is active.
	 */
	static final String HELP_TEXT_CONFIG_NETWORK="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. "+"Completand corect campurile de mai sus,  Smart Bill  Profesional Plus va functiona "+" ca si  Client Retea  permitand  astfel conectarea la un server Smart Bill.</div></hmtl>";
	static final String HELP_TEXT_SERVER_NAME="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Aici introduceti denumirea serverului. Denumirea nu influenteaza in niciun fel conexiunile cu clientii retea.</div></hmtl>";
	static final String HELP_TEXT_SERVER_IP="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti Adresa IP a serverului. Aceasta este in general de forma 192.168.0.1</div></hmtl>";
	static final String HELP_TEXT_SERVER_START_STOP="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Apasand puteti Opri si Porni Serverul. De asemenea, dupa efectuarea de modificari, la apasarea butonului Salvare de mai jos, serverul este repornit.</div></hmtl>";
	static final String HELP_TEXT_STORNO_DETAILED="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Bifati aceasta optiune daca doriti ca pe factura storno sa fie afisat separat fiecare produs stornat, nu doar seria si numarul facturii initiale (cea pe care ati selectat-o pentru a o storna).</div></hmtl>";
	static final String HELP_TEXT_STORNO_SUMMARY="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati aceasta optiune daca doriti ca pe factura storno sa fie afisate doar seria si numarul facturii initiale, cea pe care ati selectat-o pentru a o storna (nu separat fiecare produs stornat).</div></hmtl>";
	
	/**
	 * holds the currently selected help text
	 */
	private static String currentHelpText;
	static final String HELP_TEXT_DIRECTORY="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Trebuie sa definiti un director cu care va lucra casa de marcat. De ex: C:\\temp .<br> Cel mai bine este sa accesati sectiunea din Ghidul De Utilizare pentru a sti ce sa completati in acest camp.</div></hmtl>";
	static final String helpReceiptHeader="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Un text scurt care doriti sa apara la inceputul bonului.</div></hmtl>";
	static final String HELP_TEXT_ITEM_NAME_REPRINT="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">De obicei, daca numele articolelor sunt lungi nu sunt tiparite in intregime. <br/> Bifand aceasta optiune, denumirea este retiparita in intregime.</div></hmtl>";
	static final String HELP_TEXT_ITEM_NAME_NO_REPRINT="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca NU doriti ca denumirea articolelor sa fie retiparita in intregime dupa fiecare articol.</div></hmtl>";
	static final String HELP_TEXT_FISCAL_ID="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Trebuie completat ID-ul folosit de casa de marcat (specific firmelor neplatitoare de TVA). Acest ID reprezinta o cifra definita de cei care fiscalizeaza casa de marcat si este diferit in functie de modelul casei.</div></hmtl>";
	static final String HELP_TEXT_EXCHANGE_RATE="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Debifati daca nu doriti ca Smart Bill sa preia automat Cursul Valutar de pe Internet.</div></hmtl>";
	static final String HELP_TEXT_REPORT_ROWS="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Introduceti numarul de rezultate afisate pe pagina la Rapoarte.<br/> Recomandat 10 pentru rezolutii mici si 15 pentru rezolutii medii si mari.</div></hmtl>";
	/**
	 * Every help handler below writes into this pane, so it must be assigned before any mouse or
	 * focus listener can fire.
	 */
	JPMainPane helpPane = null;
	
	/**
	 * Text pane that can append text in a chosen foreground colour at the caret.
	 */
	public class ColorPane extends JTextPane{
   /**
    * Inserts text at the caret, or over the selection, in the given colour. The attributes must be
    * set before replaceSelection, because the inserted text takes the input attributes in force at
    * that moment. With replace false, the colour is merged into the existing attributes, so other
    * styling is kept.
    */
   public void appendColoredText(Color color, String text)
	  {
		    StyleContext sc = StyleContext.getDefaultStyleContext();
		    AttributeSet aset=sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);
		    setCharacterAttributes(aset, false);
		    replaceSelection(text);		    		   
		    aset = sc.removeAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground);
	  }
	}
	
	private JButton fetchButton;
	private JCheckBox optionCheckBox;
	private JCheckBox exchangeRateCheckBox;
	private JCheckBox autoSaveServicesCheck;
	private JCheckBox askSaveServicesCheckBox;
	private JCheckBox decimalsCheckBox;
	private JCheckBox markupCheckBox;
	private JCheckBox currentHelpCheckBox;
	private JCheckBox generalStornoPositions;
	private JRadioButton generalSaveNewArticleNo;
	private JRadioButton askSaveRadio;
	private JRadioButton generalSaveNewArticleYes;
	private JRadioButton alwaysSaveRadio;
	private JTextField cifField;
	private JTextField regComField;
	private JTextField markupPercentField;
	private JTextField seriesNameField;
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
		Common.getMainFrame().observerHub.removeObserver(this);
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
		if(currentHelpCheckBox.isSelected()) {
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
		if(askSaveServicesCheckBox.isSelected()){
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
	 * Shows the two service-save radios only while askSaveServicesCheckBox is selected. Both
	 * always change visibility together.
	 */
	private void updateServiceSaveRadios(ChangeEvent evt) {
		alwaysSaveRadio.setVisible(askSaveServicesCheckBox.isSelected());
		askSaveRadio.setVisible(askSaveServicesCheckBox.isSelected());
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
		if(markupCheckBox.isSelected()){
			markupPercentField.setEnabled(true);
		}else{
			markupPercentField.setEnabled(false);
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
	 * Help text depends on showTipsCheckBox: checked describes turning startup tips off, unchecked
	 * describes turning them on.
	 */
	private void showTipsHelp2(MouseEvent evt) {
		if(showTipsCheckBox.isSelected()){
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
	 * Help text depends on prefillLastInvoiceCheckBox. It explains whether a new invoice for an
	 * existing client is prefilled from that client's last invoice, including services and
	 * products.
	 */
	private void showPrefillHelp(MouseEvent evt) {
		if(prefillLastInvoiceCheckBox.isSelected()){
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
	 * Help text depends on saveMentionsCheckBox. It explains whether the mentions box of issued
	 * documents is stored and later auto-suggested.
	 */
	private void showMentionsHelp(MouseEvent evt) {
		if(saveMentionsCheckBox.isSelected()){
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
	 * Same choice as showStornoDetailHelp, but driven by stornoPositionsCheckBox instead of
	 * generalStornoPositions. Both use the same two texts, so they stay consistent.
	 */
	private void showStornoSummaryHelp(MouseEvent evt) {
		if(stornoPositionsCheckBox.isSelected()){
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
	


}
