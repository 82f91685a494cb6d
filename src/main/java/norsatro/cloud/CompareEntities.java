/*
 * Compares a locally stored record with its server copy field by field, counts the differences,
 * and can render them as paired HTML rows in two Swing list models. compareTable picks the entity
 * type from a table name, loads the local copy through EntityFromDatabase and passes both copies
 * to the matching compare method. Each compare method sends every field through compareField,
 * which takes a display value, formatted by formatValue, and a separate comparison value. This
 * lets amounts be shown at the client's precision but tested at DEFAULT_SCALE. The two models are
 * filled in step, one row per visible field on each side, so rows at the same index line up side
 * by side.
 */
package norsatro.cloud;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import javax.swing.DefaultListModel;

import norsatro.Common;
import norsatro.Config;
import norsatro.cloud.backup.Tabele;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;

/**
 * Only static members live here and no field changes between calls. The only things a call changes
 * are the two list models passed in, and it returns a count. Callers that need a visual diff pass
 * their own models and a diferenteDoar choice. Callers that only need the number go through
 * compareTable.
 */
public class CompareEntities {

	//---------------CONSTANTS-------------------------------
	/**
	 * scale used for the compared decimal values, independent of the displayed precision
	 */
	public static final int DEFAULT_SCALE = 4;

	//---------------MAIN METHODS----------------------------
	/**
	 * Main entry point for entity comparisons, it calls various methods to 
	 * compare Documents Series, Documents, Payments etc..
	 *
	 * @return the number of differences found
	 */
	public static int compareTable(String tabela, int idLocal,Object objServer,
			String operatie, String user, String firma) throws SQLException, Tabele.BackupIdException, Tabele.BackupException {
		// Both models are created here and never read or returned after the chosen compare method
		// ends, so compareTable gives back only the difference count. Any rows the compare methods
		// add are dropped with the models. Passing false for diferenteDoar makes the compare
		// methods list equal fields too; this adds rows that nobody reads but does not change the
		// count.
		DefaultListModel modelLocal = new DefaultListModel();
		DefaultListModel modelServer = new DefaultListModel();
		CoreDocumentseries serieServer;
		CoreDocumentseries serieLocal;
		// The table name is matched by exact, case-sensitive equality, tested in this order.
		// objServer is cast to the entity type the name implies, so an object of the wrong type
		// throws ClassCastException before any field is compared. The local copy is loaded by
		// idLocal for the given user and company. A null local copy is treated by every compare
		// method as a record that no longer exists locally.
		if(tabela.equals("serii")) {
			serieServer = (CoreDocumentseries)objServer;
			serieLocal = EntityFromDatabase.getCoreDocumentseries(idLocal, user, firma,false);
			// The operatie code is forwarded unchanged. In every method except
			// compareDocumentSeries, a value of "d" makes the server list show the record as gone.
			return compareDocumentSeries(modelLocal, modelServer, serieLocal, serieServer, operatie, false);
		}else if(tabela.equals("facturi")) {
			DocumentsInvoice facturaServer = (DocumentsInvoice)objServer;
			DocumentsInvoice facturaLocal = EntityFromDatabase.getDocumentsInvoice(idLocal, user, firma, false);
			return compareInvoice(modelLocal, modelServer, facturaLocal, facturaServer, operatie, false);
		}else if(tabela.equals("proforme")) {
			DocumentsProforma proformaServer = (DocumentsProforma)objServer;
			DocumentsProforma proformaLocal = EntityFromDatabase.getDocumentsProforma(idLocal, user, firma, false);
			return compareProforma(modelLocal, modelServer, proformaLocal, proformaServer, operatie, false);
		}else if(tabela.equals("avize")) {
			DocumentsAviz avizServer = (DocumentsAviz)objServer;
			DocumentsAviz avizLocal = EntityFromDatabase.getDocumentsAviz(idLocal, user, firma, false);
			return compareAviz(modelLocal, modelServer, avizLocal, avizServer, operatie, false);
		}else if(tabela.equals("incasari")) {
			PaymentsPayment incasareServer = (PaymentsPayment)objServer;
			PaymentsPayment incasareLocal = EntityFromDatabase.getPaymentsPayment(idLocal, user, firma, false);
			return comparePayment(modelLocal, modelServer, incasareLocal, incasareServer, operatie, false);
		}else if(tabela.equals("clienti")) {
			CoreClient clientServer = (CoreClient)objServer;
			CoreClient clientLocal = EntityFromDatabase.getCoreClient(idLocal, user, firma, false);
			return compareClient(modelLocal, modelServer, clientLocal, clientServer, operatie, false);
		}else if(tabela.equals("registre_casa")) {
			CoreCashRegister clientServer = (CoreCashRegister)objServer;
			CoreCashRegister clientLocal = EntityFromDatabase.getCoreCashRegister(idLocal, user, firma, false);
			return compareCashRegister(modelLocal, modelServer, clientLocal, clientServer, operatie, false);
		}else if(tabela.equals("articole")) {
			CoreProduct articolServer = (CoreProduct)objServer;
			CoreProduct articolLocal = EntityFromDatabase.getCoreProduct(idLocal, user, firma, false);
			return compareProduct(modelLocal, modelServer, articolLocal, articolServer, operatie, false);
		}else if(tabela.equals("traduceri_articole")) {
			CoreTranslationProduct articolServer = (CoreTranslationProduct)objServer;
			CoreTranslationProduct articolLocal = 
					EntityFromDatabase.getCoreTranslationProduct(idLocal, user, firma, false);
			return compareTranslationProduct(modelLocal, modelServer, articolLocal, articolServer, operatie, false);
		}else if(tabela.equals("operatiuni_casa")) {
			DocumentsCashoperations opServer = (DocumentsCashoperations)objServer;
			DocumentsCashoperations opLocal = 
					EntityFromDatabase.getDocumentsCashoperations(idLocal, user, firma, false);
			return compareCashOperation(modelLocal, modelServer, opLocal, opServer, operatie, false);
		}else if(tabela.equals("traduceri")) {
			CoreTranslation opServer = (CoreTranslation)objServer;
			CoreTranslation opLocal = 
					EntityFromDatabase.getCoreTranslation(idLocal, user, firma, false);
			return compareTranslation(modelLocal, modelServer, opLocal, opServer, operatie, false);
		}else if(tabela.equals("users")) {
			CoreUser opServer = (CoreUser)objServer;
			CoreUser opLocal = EntityFromDatabase.getCoreUser(idLocal, user, firma, false);
			return compareUser(modelLocal, modelServer, opLocal, opServer, operatie, false);
		}else if(tabela.equals("cote_tva")) {
			CoreVatcode opServer = (CoreVatcode)objServer;
			CoreVatcode opLocal = EntityFromDatabase.getCoreVatcode(idLocal, user, firma, false);
			return compareVatCode(modelLocal, modelServer, opLocal, opServer, operatie, false);
		}else if(tabela.equals("incasari_facturi")) {
			PaymentsInvoicepayment opServer = (PaymentsInvoicepayment)objServer;
			PaymentsInvoicepayment opLocal = EntityFromDatabase.getPaymentsInvoicepayment(idLocal, user, firma, false);
			// For link records, issuers, delegates and colours, the compare methods also take user
			// and firma, which are forwarded as they were received here.
			return compareInvoicePayment(modelLocal, modelServer, opLocal, opServer, operatie, false, user, firma);
		}else if(tabela.equals("intocmitori")) {
			CoreIssuer opServer = (CoreIssuer)objServer;
			CoreIssuer opLocal = EntityFromDatabase.getCoreIssuer(idLocal, user, firma, false);
			return compareIssuer(modelLocal, modelServer, opLocal, opServer, operatie, false, user, firma);
		}else if(tabela.equals("delegati")) {
			CoreDelegate opServer = (CoreDelegate)objServer;
			CoreDelegate opLocal = EntityFromDatabase.getCoreDelegate(idLocal, user, firma, false);
			return compareDelegate(modelLocal, modelServer, opLocal, opServer, operatie, false, user, firma);
		}else if(tabela.equals("config")) {
			// Both configuration tables report zero differences without loading anything, so a
			// configuration record never counts as changed through this method.
			return 0;
		}else if(tabela.equals("config_company")) {
			return 0;
		}else if(tabela.equals("culori")) {
			DocumentsColor opServer = (DocumentsColor)objServer;
			DocumentsColor opLocal = EntityFromDatabase.getDocumentsColor(idLocal, user, firma, false);
			return compareColor(modelLocal, modelServer, opLocal, opServer, operatie, false, user, firma);
		}
		// Any table name not matched above ends here. The exception message carries the unmatched
		// name, so the caller learns which table has no comparison instead of getting a silent
		// zero.
		throw new Tabele.BackupException("nu este implementata comparatia pentru "+tabela);
	}
	/**
	 * compares values and creates the formated  String used in the comparison
	 * @param diferenteDoar - when true, equal values are not listed
	 * @param vizibil - when false, nothing is listed, only the comparison result is returned
	 * @return true when the values differ
	 */
	public static boolean compareField(DefaultListModel modelFirstList,String textUnu,Object valoareUnu,Object valoareUnuVal,DefaultListModel modelSecondList,String textDoi,Object valoareDoi, Object valoareDoiVal,boolean diferenteDoar, boolean vizibil) {
		// The branches decide on the comparison values only (the ...Val arguments). The display
		// values only supply the text of each row. Example: one side holds 10.12345 and the other
		// 10.1234, both at client precision 2. Both show as 10.12, but their comparison values at
		// scale 4 are 10.1235 and 10.1234, so the row turns red and is counted.
		if(valoareUnuVal != null && valoareDoiVal == null){
			if(vizibil) {
				// When the second side has no value, its row still shows the label with an empty
				// value. Both lists therefore grow by one row together, and row i on the left
				// stays opposite row i on the right.
				modelFirstList.addElement("<html><font color=\"#FF0000\">"+textUnu+": "+formatValue(valoareUnu)+"</font></html>");
				modelSecondList.addElement("<html><font color=\"#FF0000\">"+textDoi+": "+"</font></html>");
			}
			// The return value ignores vizibil. A hidden field still adds to the caller's total
			// even though no red row explains it.
			return true;	
		}else if(valoareUnuVal == null && valoareDoiVal != null) {
			if(vizibil) {
				modelFirstList.addElement("<html><font color=\"#FF0000\">"+textUnu+": "+"</font></html>");
				modelSecondList.addElement("<html><font color=\"#FF0000\">"+textDoi+": "+formatValue(valoareDoi)+"</font></html>");

			}
			return true;
		}else if(valoareUnuVal != null && valoareDoiVal != null && !valoareUnuVal.equals(valoareDoiVal)){
			if(vizibil) {
				modelFirstList.addElement("<html><font color=\"#FF0000\">"+textUnu+": "+formatValue(valoareUnu)+"</font></html>");
				modelSecondList.addElement("<html><font color=\"#FF0000\">"+textDoi+": "+formatValue(valoareDoi)+"</font></html>");
			}
			return true;
		}else {
			// Equal values, including the case where both are null, end up here. They are listed
			// in gray only when all fields are wanted and the field is visible. With diferenteDoar
			// true, this method adds only red rows to the lists.
			if(!diferenteDoar && vizibil) {
				modelFirstList.addElement("<html><font color=\"#646464\">"+textUnu+": "+formatValue(valoareUnu)+"</font></html>");
				modelSecondList.addElement("<html><font color=\"#646464\">"+textDoi+": "+formatValue(valoareDoi)+"</font></html>");
			}
			return false;
		}
	}
	/**
	 * Formats the value for display; dates are formatted, booleans become Da/Nu and passwords are masked
	 */
	public static Object formatValue(Object valoare) {
		// Null becomes the empty string, so the concatenation in compareField prints nothing
		// instead of the word null.
		if(valoare == null)
			return "";
		// Dates are rendered with the shared slash pattern from Common rather than Date.toString,
		// so every date row on both sides has the same look.
		if(valoare instanceof Date)
			return Common.slashDateFormat.format(valoare);
		if(valoare instanceof Boolean) {
			// Booleans are shown as the Romanian words for yes and no.
			return ((Boolean)valoare) ? "Da" : "Nu"; 
		}
		// A PasswordType is recognized by its type alone and shown as a fixed four-star mask, so
		// neither the password nor its length reaches the list.
		if(valoare instanceof PasswordType) {
			return "****";
		}
		// Any other value is returned unchanged and becomes text through string concatenation,
		// that is through its toString. A BigDecimal therefore shows its full scale: 10.5 scaled
		// to 2 prints as 10.50.
		return valoare;
	}
	/**
	 * compares two document series
	 * @param modelLocal - the fields list for the local document series
	 * @param modelServer - the fields list for the server document series
	 * @param serieLocal - the local document series
	 * @param serieServer - the server document series
	 * @param operatie
	 * @param diferenteDoar - parameter used to display either only the differences, or all fields
	 * @return the number of differences found
	 */
	public static int compareDocumentSeries(DefaultListModel modelLocal,DefaultListModel modelServer,CoreDocumentseries serieLocal,CoreDocumentseries serieServer,String operatie, boolean diferenteDoar) {
		int diferente = 0;
		// When both series are absent, no rows are written and the count is zero.
		if(serieLocal == null && serieServer == null) {
			return diferente;
		}
		// momentNumarSerie records that the local side was found missing. Later this both skips
		// the server-missing block and ends the method early. A side counts as missing when the
		// object is null or when its name or type is null, so a half-filled series is reported as
		// absent rather than compared field by field.
		int momentNumarSerie = 0;
		if(serieLocal == null || serieLocal.getName() == null || serieLocal.getType() == null) {
			momentNumarSerie = 1;
			modelLocal.addElement("<html>Inregistrarea nu mai exista pe local</html>");
			// With the local side missing, the server series is listed in full, without colour.
			// The whole record counts as one difference, however many of its fields are filled.
			modelServer.addElement("<html>Tip document: "+documentTypeLabel(serieServer.getType())+"</html>");
			modelServer.addElement("<html>Denumire serie: "+serieServer.getName()+"</html>");
			modelServer.addElement("<html>Numar curent: "+Common.buildInvoiceNumber(serieServer.getPattern(), serieServer.getCurrentNumber())+"</html>");
			modelServer.addElement("<html>Primul numar: "+Common.buildInvoiceNumber(serieServer.getPattern(), serieServer.getFirstNumber())+"</html>");
			modelServer.addElement("<html>Descriere: "+serieServer.getDescription()+"</html>");
			modelServer.addElement("<html>Model: "+serieServer.getFormatDocuments()+"</html>");
			diferente++;
		}else {
			// Only the local list gets its gray header here. The server list gets its matching
			// header below, and only when the local side was present.
			modelLocal.addElement("<html><font color=\"#646464\">SERIA: </font></html>");
		}
		// This block is reached with either side present. When the server series is missing and
		// the local one was present, it mirrors the block above: it lists the local fields on the
		// local side and counts one difference.
		if(serieServer == null || serieServer.getName() == null || serieServer.getType() == null) {
			if(momentNumarSerie == 0) { 
				modelServer.addElement("<html>Inregistrarea nu mai exista pe server</html>");
				modelLocal.addElement("<html>Tip document: "+documentTypeLabel(serieLocal.getType())+"</html>");
				modelLocal.addElement("<html>Denumire serie: "+serieLocal.getName()+"</html>");
				modelLocal.addElement("<html>Numar curent: "+Common.buildInvoiceNumber(serieLocal.getPattern(), serieLocal.getCurrentNumber())+"</html>");
				modelLocal.addElement("<html>Primul numar: "+Common.buildInvoiceNumber(serieLocal.getPattern(), serieLocal.getFirstNumber())+"</html>");
				modelLocal.addElement("<html>Descriere: "+serieLocal.getDescription()+"</html>");
				modelLocal.addElement("<html>Model: "+serieLocal.getFormatDocuments()+"</html>");
				diferente++;
			}
		}else {
			if(momentNumarSerie == 0)
				modelServer.addElement("<html><font color=\"#646464\">SERIA: </font></html>");
		}
		// Returning here keeps the field comparison from running against a local series that has
		// no name or type. On this path the result is always 1, because only the local-missing
		// block incremented the count.
		if(momentNumarSerie == 1)
			return diferente;
		// Fields are compared only when both sides passed the presence test. If only the server
		// side was missing, the method skips this block and returns the single difference counted
		// above.
		if(serieLocal != null && serieLocal.getName() != null && serieLocal.getType() != null &&
				serieServer != null && serieServer.getName() != null && serieServer.getType() != null) {
			// The type is compared through its label, not its raw code. Codes that differ only in
			// case, such as "f" and "F", compare equal. Any code outside f, p, a and c maps to the
			// empty label.
			if(compareField(modelLocal, "Tip document", documentTypeLabel(serieLocal.getType()), documentTypeLabel(serieLocal.getType()),  modelServer, "Tip document", documentTypeLabel(serieServer.getType()), documentTypeLabel(serieServer.getType()), diferenteDoar, true))
				diferente++;
			if(compareField(modelLocal, "Denumire serie", serieLocal.getName(), serieLocal.getName(),  modelServer, "Denumire serie", serieServer.getName(), serieServer.getName(), diferenteDoar, true))
				diferente++;
			// Current and first numbers are compared as the text Common.buildInvoiceNumber builds
			// from the pattern and the number. A change in either the pattern or the number can
			// therefore turn these rows red.
			if(compareField(modelLocal, "Numar curent", Common.buildInvoiceNumber(serieLocal.getPattern(), serieLocal.getCurrentNumber()), Common.buildInvoiceNumber(serieLocal.getPattern(), serieLocal.getCurrentNumber()),  modelServer, "Numar curent", Common.buildInvoiceNumber(serieServer.getPattern(), serieServer.getCurrentNumber()), Common.buildInvoiceNumber(serieServer.getPattern(), serieServer.getCurrentNumber()), diferenteDoar, true))
				diferente++;
			if(compareField(modelLocal, "Primul numar", Common.buildInvoiceNumber(serieLocal.getPattern(), serieLocal.getFirstNumber()), Common.buildInvoiceNumber(serieLocal.getPattern(), serieLocal.getFirstNumber()),  modelServer, "Primul numar", Common.buildInvoiceNumber(serieServer.getPattern(), serieServer.getFirstNumber()), Common.buildInvoiceNumber(serieServer.getPattern(), serieServer.getFirstNumber()), diferenteDoar, true))
				diferente++;
			if(compareField(modelLocal, "Descriere", serieLocal.getDescription(), serieLocal.getDescription(),  modelServer, "Descriere", serieServer.getDescription(), serieServer.getDescription(), diferenteDoar, true))
				diferente++;
			if(compareField(modelLocal, "Model", serieLocal.getFormatDocuments(), serieLocal.getFormatDocuments(),  modelServer, "Model", serieServer.getFormatDocuments(), serieServer.getFormatDocuments(), diferenteDoar, true))
				diferente++;
			// The pattern is compared but never listed. A pattern-only change adds one hidden
			// difference here and may also show through the two formatted number rows above.
			if(compareField(modelLocal, "Pattern", serieLocal.getPattern(), serieLocal.getPattern(),  modelServer, "Pattern", serieServer.getPattern(), serieServer.getPattern(), diferenteDoar, false))
				diferente++;
		}
		return diferente;
	}
	/**
	 * returns the document type label
	 */
	private static String documentTypeLabel(String tip) {
		// The code is matched case-insensitively against four letters, each giving a document
		// label. Any other code gives the empty label.
		if(tip.equalsIgnoreCase("f"))
			return "Factura";
		if(tip.equalsIgnoreCase("p"))
			return "Proforma";
		if(tip.equalsIgnoreCase("a"))
			return "Aviz";
		if(tip.equalsIgnoreCase("c"))
			return "Chitanta";
		return "";
	}
	/**
	 * returns true when the currency symbol is RON
	 */
	private static boolean isRonCurrency(CoreCurrency c){
		// A null currency or a null symbol counts as not RON. Callers therefore show the
		// RON-equivalent rows whenever either side has no currency set, as well as when either
		// side uses another currency.
		if(c != null && c.getSymbol() != null && c.getSymbol().equalsIgnoreCase("RON")) {
			return true;
		}
		return false;
	}
	/**
	 * compares a local and a server invoice
	 * @return the number of differences found
	 */
	public static int compareInvoice(DefaultListModel modelLocal,DefaultListModel modelServer,DocumentsInvoice facturaLocal,DocumentsInvoice facturaServer,String operatie, boolean diferenteDoar) {
		// The method follows the pattern shared by the entity comparisons below. It writes a
		// header on each side, compares the fields in a fixed order, and at the end replaces the
		// rows of any missing side with one message.
		int diferente = 0;
		// When both invoices are absent, no rows are written and the count is zero.
		if(facturaLocal == null && facturaServer == null) {
			return 0;
		}
		// momentNumarFactura marks a missing local invoice so the local rows can be replaced at
		// the end. lipsaServer does the same for the server side.
		int momentNumarFactura = 0;
		if(facturaLocal == null) {
			momentNumarFactura = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			// A missing side is replaced by an empty invoice, so every field comparison below runs
			// without null checks. Each non-null field on the other side then counts as a
			// difference. The rows built against this empty invoice are wiped at the end.
			facturaLocal = new DocumentsInvoice();
		}else{
			// The header joins the series name and number with no separator. For example, series
			// "FCT" and number 12 give "FCT12".
			modelLocal.addElement("<html><font color=\"#646464\">FACTURA: "+facturaLocal.getDocumentSeriesName()+facturaLocal.getDocumentNumber()+"</font></html>");
		}
		boolean lipsaServer = facturaServer == null;
		if(facturaServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			facturaServer = new DocumentsInvoice();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">FACTURA: "+facturaServer.getDocumentSeriesName()+facturaServer.getDocumentNumber()+"</font></html>");
		}
		// Each side's amounts are shown at that side's own client precision but always compared at
		// DEFAULT_SCALE. A precision change alone therefore changes the display of the amount rows
		// but counts only once, in the "Precizie preferata" row.
		int precizieLocal = facturaLocal.getClientPrecisionPrefference();
		int precizieServer = facturaServer.getClientPrecisionPrefference();
		
		if(compareField(modelLocal, "Serie factura", facturaLocal.getDocumentSeriesName(), facturaLocal.getDocumentSeriesName(), modelServer, "Serie factura", facturaServer.getDocumentSeriesName(), facturaServer.getDocumentSeriesName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Numar factura", facturaLocal.getDocumentNumber(), facturaLocal.getDocumentNumber(), modelServer, "Numar factura", facturaServer.getDocumentNumber(), facturaServer.getDocumentNumber(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data emiterii", facturaLocal.getIssueDate(), facturaLocal.getIssueDate(), modelServer, "Data emiterii", facturaServer.getIssueDate(), facturaServer.getIssueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Ora emiterii", facturaLocal.getIssueHour(), facturaLocal.getIssueHour(), modelServer, "Ora emiterii", facturaServer.getIssueHour(), facturaServer.getIssueHour(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data scadentei", facturaLocal.getDueDate(), facturaLocal.getDueDate(), modelServer, "Data scadentei", facturaServer.getDueDate(), facturaServer.getDueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Termen plata", facturaLocal.getPaymentTerm(), facturaLocal.getPaymentTerm(), modelServer, "Termen plata", facturaServer.getPaymentTerm(), facturaServer.getPaymentTerm(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire client", facturaLocal.getClientName(), facturaLocal.getClientName(), modelServer, "Denumire client", facturaServer.getClientName(), facturaServer.getClientName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CIF", facturaLocal.getClientCif(), facturaLocal.getClientCif(), modelServer, "CIF", facturaServer.getClientCif(), facturaServer.getClientCif(),diferenteDoar,true))
			diferente++;
		// Example: a total of 100.005 at precision 2 shows as 100.01 (HALF_UP) and compares as
		// 100.0050. Against a server total of 100.0049, which shows as 100.00 and compares as
		// 100.0049, the row turns red and is counted.
		if(compareField(modelLocal, "Valoare totala", scaleValue(facturaLocal.getTotalValue(),precizieLocal), scaleValue(facturaLocal.getTotalValue(), DEFAULT_SCALE), modelServer, "Valoare totala", scaleValue(facturaServer.getTotalValue(),precizieServer),scaleValue(facturaServer.getTotalValue(), DEFAULT_SCALE) ,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Valoare fara TVA", scaleValue(facturaLocal.getTotal(),precizieLocal), scaleValue(facturaLocal.getTotal(), DEFAULT_SCALE), modelServer, "Valoare fara TVA", scaleValue(facturaServer.getTotal(),precizieServer), scaleValue(facturaServer.getTotal(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Valoare TVA", scaleValue(facturaLocal.getTotalVat(),precizieLocal), scaleValue(facturaLocal.getTotalVat(), DEFAULT_SCALE), modelServer, "Valoare TVA", scaleValue(facturaServer.getTotalVat(),precizieServer), scaleValue(facturaServer.getTotalVat(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		// Currency and language are compared by symbol only. A null reference gives a null value,
		// which compareField treats as a missing value on that side.
		if(compareField(modelLocal, "Moneda", facturaLocal.getCurrencyId() != null ? facturaLocal.getCurrencyId().getSymbol() : null, facturaLocal.getCurrencyId() != null ? facturaLocal.getCurrencyId().getSymbol() : null, modelServer, "Moneda", facturaServer.getCurrencyId() != null ? facturaServer.getCurrencyId().getSymbol() : null, facturaServer.getCurrencyId() != null ? facturaServer.getCurrencyId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Limba",facturaLocal.getLanguageId() != null ? facturaLocal.getLanguageId().getSymbol() : null, facturaLocal.getLanguageId() != null ? facturaLocal.getLanguageId().getSymbol() : null, modelServer, "Limba", facturaServer.getLanguageId() != null ? facturaServer.getLanguageId().getSymbol() : null, facturaServer.getLanguageId() != null ? facturaServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Model factura", facturaLocal.getFormatDocument(), facturaLocal.getFormatDocument(), modelServer, "Model factura", facturaServer.getFormatDocument(), facturaServer.getFormatDocument(),diferenteDoar,true))
			diferente++;
		// The print setting is compared but never listed, so it can raise the count without a
		// visible row.
		if(compareField(modelLocal, "Print", facturaLocal.getPrintId(), facturaLocal.getPrintId(), modelServer, "Print", facturaServer.getPrintId(), facturaServer.getPrintId(),diferenteDoar,false))
			diferente++;
		// the exchange rate is shown only when one of the sides uses a rate other than 1
		boolean fields = false;
		// compareTo is used instead of equals so that 1, 1.0 and 1.0000 all count as the base
		// rate, while a null rate never makes the row visible. Example: local 1.0000 and server
		// 4.9500 make the row visible. Local 1 and server null keep it hidden, yet compareField
		// still counts that pair as one difference.
		if(facturaLocal == null || facturaLocal.getExchangeRate() == null)
			fields = false;
		else
			fields = facturaLocal.getExchangeRate().compareTo(BigDecimal.ONE) != 0;
		// The server test can only switch visibility on. Once the local rate alone made the row
		// visible, the OR keeps it visible whatever the server holds.
		if(facturaServer != null && facturaServer.getExchangeRate() != null)
			fields = fields || (facturaServer.getExchangeRate().compareTo(BigDecimal.ONE) != 0);
		if(compareField(modelLocal, "Curs valutar", scaleValue(facturaLocal.getExchangeRate(),precizieLocal), scaleValue(facturaLocal.getExchangeRate(), DEFAULT_SCALE), modelServer, "Curs valutar", scaleValue(facturaServer.getExchangeRate(),precizieServer), scaleValue(facturaServer.getExchangeRate(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		// the RON values are shown only when one of the sides is in another currency
		fields = !isRonCurrency(facturaLocal.getCurrencyId()) || !isRonCurrency(facturaServer.getCurrencyId());
		// With both sides in RON, the three RON-equivalent rows are hidden but still compared.
		// Mismatched converted totals still add to the count without a red row.
		if(compareField(modelLocal, "Valoare totala RON", scaleValue(facturaLocal.getvTotalValue(),precizieLocal), scaleValue(facturaLocal.getvTotalValue(), DEFAULT_SCALE), modelServer, "Valoare totala RON", scaleValue(facturaServer.getvTotalValue(),precizieServer), scaleValue(facturaServer.getvTotalValue(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		if(compareField(modelLocal, "Valoare fara TVA RON", scaleValue(facturaLocal.getvTotal(),precizieLocal), scaleValue(facturaLocal.getvTotal(), DEFAULT_SCALE), modelServer, "Valoare fara TVA RON", scaleValue(facturaServer.getvTotal(),precizieServer), scaleValue(facturaServer.getvTotal(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		if(compareField(modelLocal, "Valoare TVA RON", scaleValue(facturaLocal.getvTotalVat(),precizieLocal), scaleValue(facturaLocal.getvTotalVat(), DEFAULT_SCALE), modelServer, "Valoare TVA RON", scaleValue(facturaServer.getvTotalVat(),precizieServer), scaleValue(facturaServer.getvTotalVat(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		// The client fields below are copies stored on the invoice itself, so they are compared as
		// they were written on each side. A later change to the client record does not affect
		// them.
		if(compareField(modelLocal, "Reg com client", facturaLocal.getClientRegCom(), facturaLocal.getClientRegCom(), modelServer, "Reg com client", facturaServer.getClientRegCom(), facturaServer.getClientRegCom(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Adresa client", facturaLocal.getClientAddress(), facturaLocal.getClientAddress(), modelServer, "Adresa client", facturaServer.getClientAddress(), facturaServer.getClientAddress(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Oras client", facturaLocal.getClientCity(), facturaLocal.getClientCity(), modelServer, "Oras client", facturaServer.getClientCity(), facturaServer.getClientCity(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Judet client", facturaLocal.getClientCounty(), facturaLocal.getClientCounty(), modelServer, "Judet client", facturaServer.getClientCounty(), facturaServer.getClientCounty(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Email client", facturaLocal.getClientEmail(), facturaLocal.getClientEmail(), modelServer, "Email client", facturaServer.getClientEmail(), facturaServer.getClientEmail(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Persoana contact client", facturaLocal.getClientContact(), facturaLocal.getClientContact(), modelServer, "Persoana contact client", facturaServer.getClientContact(), facturaServer.getClientContact(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Telefon client", facturaLocal.getClientPhone(), facturaLocal.getClientPhone(), modelServer, "Telefon client", facturaServer.getClientPhone(), facturaServer.getClientPhone(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Banca client", facturaLocal.getClientBank(), facturaLocal.getClientBank(), modelServer, "Banca client", facturaServer.getClientBank(), facturaServer.getClientBank(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "IBAN client", facturaLocal.getClientIban(), facturaLocal.getClientIban(), modelServer, "IBAN client", facturaServer.getClientIban(), facturaServer.getClientIban(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire intocmitor", facturaLocal.getIssuerName(), facturaLocal.getIssuerName(), modelServer, "Denumire intocmitor", facturaServer.getIssuerName(), facturaServer.getIssuerName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CNP intocmitor", facturaLocal.getIssuerCnp(), facturaLocal.getIssuerCnp(), modelServer, "CNP intocmitor", facturaServer.getIssuerCnp(), facturaServer.getIssuerCnp(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Aviz", facturaLocal.getAviz(), facturaLocal.getAviz(), modelServer, "Aviz", facturaServer.getAviz(), facturaServer.getAviz(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire delegat", facturaLocal.getDelegateName(), facturaLocal.getDelegateName(), modelServer, "Denumire delegat", facturaServer.getDelegateName(), facturaServer.getDelegateName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Buletin delegat", facturaLocal.getDelegateIdentityCard(), facturaLocal.getDelegateIdentityCard(), modelServer, "Buletin delegat", facturaServer.getDelegateIdentityCard(), facturaServer.getDelegateIdentityCard(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Auto delegat", facturaLocal.getDelegateAuto(), facturaLocal.getDelegateAuto(), modelServer, "Auto delegat", facturaServer.getDelegateAuto(), facturaServer.getDelegateAuto(),diferenteDoar,true))
			diferente++;
		// Delivery and payment dates are Date values, so they compare by exact instant. Two dates
		// on the same day with different times count as a difference even though both rows show
		// the same text.
		if(compareField(modelLocal, "Data livrarii", facturaLocal.getDeliveryDate(), facturaLocal.getDeliveryDate(), modelServer, "Data livrarii", facturaServer.getDeliveryDate(), facturaServer.getDeliveryDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data incasarii", facturaLocal.getPaymentDate(), facturaLocal.getPaymentDate(), modelServer, "Data incasarii", facturaServer.getPaymentDate(), facturaServer.getPaymentDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "TVA la incasare", facturaLocal.getTvaLaIncasare(), facturaLocal.getTvaLaIncasare(), modelServer, "TVA la incasare", facturaServer.getTvaLaIncasare(), facturaServer.getTvaLaIncasare(),diferenteDoar,true))
			diferente++;
		// Collected VAT follows the same scheme as the totals: shown at each side's precision and
		// compared at DEFAULT_SCALE.
		if(compareField(modelLocal, "TVA colectat", scaleValue(facturaLocal.getColectedVat(),precizieLocal), scaleValue(facturaLocal.getColectedVat(), DEFAULT_SCALE), modelServer, "TVA colectat", scaleValue(facturaServer.getColectedVat(),precizieServer), scaleValue(facturaServer.getColectedVat(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		// Boolean flags are shown as yes/no words through formatValue. A null flag on one side
		// against false on the other still counts as a difference, because compareField treats a
		// null against a non-null as unequal.
		if(compareField(modelLocal, "Anulata", facturaLocal.getIsAnulled(), facturaLocal.getIsAnulled(), modelServer, "Anulata", facturaServer.getIsAnulled(), facturaServer.getIsAnulled(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Stornata", facturaLocal.getStornata(), facturaLocal.getStornata(), modelServer, "Stornata", facturaServer.getStornata(), facturaServer.getStornata(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Tip factura", facturaLocal.getInvoiceType(), facturaLocal.getInvoiceType(), modelServer, "Tip factura", facturaServer.getInvoiceType(), facturaServer.getInvoiceType(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Mentiune", facturaLocal.getMentions(), facturaLocal.getMentions(), modelServer, "Mentiune", facturaServer.getMentions(), facturaServer.getMentions(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Observatii", facturaLocal.getDocumentObservations(), facturaLocal.getDocumentObservations(), modelServer, "Observatii", facturaServer.getDocumentObservations(), facturaServer.getDocumentObservations(),diferenteDoar,true))
			diferente++;
		// Precision is compared as the text "N zecimale" built from each side's int. Precisions 2
		// and 3 give the rows "2 zecimale" and "3 zecimale", which differ.
		if(compareField(modelLocal, "Precizie preferata", facturaLocal.getClientPrecisionPrefference()+" zecimale", facturaLocal.getClientPrecisionPrefference()+" zecimale", modelServer, "Precizie preferata", facturaServer.getClientPrecisionPrefference()+" zecimale", facturaServer.getClientPrecisionPrefference()+" zecimale",diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Incasata", facturaLocal.getPaid(), facturaLocal.getPaid(), modelServer, "Incasata", facturaServer.getPaid(), facturaServer.getPaid(),diferenteDoar,true))
			diferente++;
		// Every field from here to the end is compared without being listed. These fields raise
		// the count but never appear in either list.
		if(compareField(modelLocal, "Tip operatiune", facturaLocal.getTipOperatiune(), facturaLocal.getTipOperatiune(), modelServer, "Tip operatiune", facturaServer.getTipOperatiune(), facturaServer.getTipOperatiune(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Cod client", facturaLocal.getClientCode(), facturaLocal.getClientCode(), modelServer, "Cod client", facturaServer.getClientCode(), facturaServer.getClientCode(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Tara client", facturaLocal.getClientCountry(), facturaLocal.getClientCountry(), modelServer, "Tara client", facturaServer.getClientCountry(), facturaServer.getClientCountry(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data expedierii", facturaLocal.getExpeditionDate(), facturaLocal.getExpeditionDate(), modelServer, "Data expedierii", facturaServer.getExpeditionDate(), facturaServer.getExpeditionDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Client nou", facturaLocal.getIsNewClient(), facturaLocal.getIsNewClient(), modelServer, "Client nou", facturaServer.getIsNewClient(), facturaServer.getIsNewClient(),diferenteDoar,false))
			diferente++;
		// The payment base and its RON counterpart are still scaled like the visible amounts, so
		// the hidden comparison follows the same scale-4 rule.
		if(compareField(modelLocal, "Incasare", scaleValue(facturaLocal.getPaymentBase(),precizieLocal), scaleValue(facturaLocal.getPaymentBase(), DEFAULT_SCALE), modelServer, "Incasare", scaleValue(facturaServer.getPaymentBase(),precizieServer), scaleValue(facturaServer.getPaymentBase(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "V Incasare", scaleValue(facturaLocal.getvPaymentBase(),precizieLocal), scaleValue(facturaLocal.getvPaymentBase(), DEFAULT_SCALE), modelServer, "V Incasare", scaleValue(facturaServer.getvPaymentBase(),precizieServer), scaleValue(facturaServer.getvPaymentBase(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "V TVA colectat", scaleValue(facturaLocal.getvColectedVat(),precizieLocal), scaleValue(facturaLocal.getvColectedVat(), DEFAULT_SCALE), modelServer, "V TVA colectat", scaleValue(facturaServer.getvColectedVat(),precizieServer), scaleValue(facturaServer.getvColectedVat(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		// The rows built against the placeholder invoice are dropped and replaced by one message.
		// The local list then only says the record is gone, while the count still includes every
		// field the server copy had filled.
		if(momentNumarFactura == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// An operation code of "d" also blanks the server list even when a server invoice was
		// passed, so a pending deletion is shown as absence. The count computed above is left
		// unchanged.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	} 
	public static BigDecimal scaleValue(BigDecimal val,int retVal) {
		// Rounding is HALF_UP: 2.345 at scale 2 becomes 2.35, and -2.345 becomes -2.35. Raising
		// the scale pads with zeros, so 2.5 at scale 4 becomes 2.5000. Null passes through
		// unchanged, so compareField sees a missing value.
		return val != null ? val.setScale(retVal,RoundingMode.HALF_UP) : val;
	}
	/**
	 * compares a local and a server proforma
	 * @return the number of differences found
	 */
	public static int compareProforma(DefaultListModel modelLocal,DefaultListModel modelServer,DocumentsProforma proformaLocal,DocumentsProforma proformaServer,String operatie, boolean diferenteDoar) {
		// Compares proformas with the same layout as compareInvoice. In addition it has hidden
		// rows for the total paid and its RON counterpart, and it has no collected-VAT rows.
		int diferente = 0;
		// When both proformas are absent, the method returns zero with no rows written.
		if(proformaLocal == null && proformaServer == null) {
			return 0;
		}
		int momentNumarFactura = 0;
		// A missing local proforma is recorded in momentNumarFactura and replaced by an empty one.
		// The field comparisons below then run unchanged, and the local rows are swapped for one
		// message at the end.
		if(proformaLocal == null) {
			momentNumarFactura = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			proformaLocal = new DocumentsProforma();
		}else{
			modelLocal.addElement("<html><font color=\"#646464\">PROFORMA: "+proformaLocal.getDocumentSeriesName()+proformaLocal.getDocumentNumber()+"</font></html>");
		}
		// lipsaServer is captured before the placeholder replaces the null. After that point the
		// server variable is never null, so only this flag remembers that the server copy was
		// missing.
		boolean lipsaServer = proformaServer == null;
		if(proformaServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			proformaServer = new DocumentsProforma();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">PROFORMA: "+proformaServer.getDocumentSeriesName()+proformaServer.getDocumentNumber()+"</font></html>");
		}
		// These precisions only affect how amounts are displayed. Every amount below is compared
		// at DEFAULT_SCALE.
		int precizieLocal = proformaLocal.getClientPrecisionPrefference();
		int precizieServer = proformaServer.getClientPrecisionPrefference();
		
		if(compareField(modelLocal, "Serie proforma", proformaLocal.getDocumentSeriesName(), proformaLocal.getDocumentSeriesName(), modelServer, "Serie factura", proformaServer.getDocumentSeriesName(), proformaServer.getDocumentSeriesName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Numar proforma", proformaLocal.getDocumentNumber(), proformaLocal.getDocumentNumber(), modelServer, "Numar factura", proformaServer.getDocumentNumber(), proformaServer.getDocumentNumber(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data emiterii", proformaLocal.getIssueDate(), proformaLocal.getIssueDate(), modelServer, "Data emiterii", proformaServer.getIssueDate(), proformaServer.getIssueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Ora emiterii", proformaLocal.getIssueHour(), proformaLocal.getIssueHour(), modelServer, "Ora emiterii", proformaServer.getIssueHour(), proformaServer.getIssueHour(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data scadentei", proformaLocal.getDueDate(), proformaLocal.getDueDate(), modelServer, "Data scadentei", proformaServer.getDueDate(), proformaServer.getDueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Termen plata", proformaLocal.getPaymentTerm(), proformaLocal.getPaymentTerm(), modelServer, "Termen plata", proformaServer.getPaymentTerm(), proformaServer.getPaymentTerm(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire client", proformaLocal.getClientName(), proformaLocal.getClientName(), modelServer, "Denumire client", proformaServer.getClientName(), proformaServer.getClientName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CIF", proformaLocal.getClientCif(), proformaLocal.getClientCif(), modelServer, "CIF", proformaServer.getClientCif(), proformaServer.getClientCif(),diferenteDoar,true))
			diferente++;
		// Example: a total of 250.1 at precision 2 shows as 250.10, and a total of 250.10 on the
		// other side also shows as 250.10. Both become 250.1000 at scale 4, so BigDecimal.equals
		// sees them as equal and the row stays gray.
		if(compareField(modelLocal, "Valoare totala", scaleValue(proformaLocal.getTotalValue(),precizieLocal), scaleValue(proformaLocal.getTotalValue(), DEFAULT_SCALE), modelServer, "Valoare totala", scaleValue(proformaServer.getTotalValue(),precizieServer), scaleValue(proformaServer.getTotalValue(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Valoare fara TVA", scaleValue(proformaLocal.getTotal(),precizieLocal), scaleValue(proformaLocal.getTotal(), DEFAULT_SCALE), modelServer, "Valoare fara TVA", scaleValue(proformaServer.getTotal(),precizieServer), scaleValue(proformaServer.getTotal(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Valoare TVA", scaleValue(proformaLocal.getTotalVat(),precizieLocal), scaleValue(proformaLocal.getTotalVat(), DEFAULT_SCALE), modelServer, "Valoare TVA", scaleValue(proformaServer.getTotalVat(),precizieServer), scaleValue(proformaServer.getTotalVat(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		// Currency and language are compared by symbol. Two different currency records with the
		// same symbol count as equal.
		if(compareField(modelLocal, "Moneda", proformaLocal.getCurrencyId() != null ? proformaLocal.getCurrencyId().getSymbol() : null, proformaLocal.getCurrencyId() != null ? proformaLocal.getCurrencyId().getSymbol() : null, modelServer, "Moneda", proformaServer.getCurrencyId() != null ? proformaServer.getCurrencyId().getSymbol() : null, proformaServer.getCurrencyId() != null ? proformaServer.getCurrencyId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Limba",proformaLocal.getLanguageId() != null ? proformaLocal.getLanguageId().getSymbol() : null, proformaLocal.getLanguageId() != null ? proformaLocal.getLanguageId().getSymbol() : null, modelServer, "Limba", proformaServer.getLanguageId() != null ? proformaServer.getLanguageId().getSymbol() : null, proformaServer.getLanguageId() != null ? proformaServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Model proforma", proformaLocal.getFormatDocument(), proformaLocal.getFormatDocument(), modelServer, "Model proforma", proformaServer.getFormatDocument(), proformaServer.getFormatDocument(),diferenteDoar,true))
			diferente++;
		// The print setting is compared but never listed, so it can raise the count without a
		// visible row.
		if(compareField(modelLocal, "Print", proformaLocal.getPrintId(), proformaLocal.getPrintId(), modelServer, "Print", proformaServer.getPrintId(), proformaServer.getPrintId(),diferenteDoar,false))
			diferente++;
		// the exchange rate is shown only when one of the sides uses a rate other than 1
		boolean fields = false;
		// compareTo ignores scale, so 1 and 1.0000 both count as the base rate. The row becomes
		// visible as soon as either side has a non-null rate other than 1.
		if(proformaLocal == null || proformaLocal.getExchangeRate() == null)
			fields = false;
		else
			fields = proformaLocal.getExchangeRate().compareTo(BigDecimal.ONE) != 0;
		if(proformaServer != null && proformaServer.getExchangeRate() != null)
			fields = fields || (proformaServer.getExchangeRate().compareTo(BigDecimal.ONE) != 0);
		if(compareField(modelLocal, "Curs valutar", scaleValue(proformaLocal.getExchangeRate(),precizieLocal), scaleValue(proformaLocal.getExchangeRate(), DEFAULT_SCALE), modelServer, "Curs valutar", scaleValue(proformaServer.getExchangeRate(),precizieServer), scaleValue(proformaServer.getExchangeRate(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		// the RON values are shown only when one of the sides is in another currency
		fields = !isRonCurrency(proformaLocal.getCurrencyId()) || !isRonCurrency(proformaServer.getCurrencyId());
		// These rows appear only when either side is not in RON, including when a side has no
		// currency at all. Otherwise they are compared but hidden.
		if(compareField(modelLocal, "Valoare totala RON", scaleValue(proformaLocal.getvTotalValue(),precizieLocal), scaleValue(proformaLocal.getvTotalValue(), DEFAULT_SCALE), modelServer, "Valoare totala RON", scaleValue(proformaServer.getvTotalValue(),precizieServer), scaleValue(proformaServer.getvTotalValue(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		if(compareField(modelLocal, "Valoare fara TVA RON", scaleValue(proformaLocal.getvTotal(),precizieLocal), scaleValue(proformaLocal.getvTotal(), DEFAULT_SCALE), modelServer, "Valoare fara TVA RON", scaleValue(proformaServer.getvTotal(),precizieServer), scaleValue(proformaServer.getvTotal(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		if(compareField(modelLocal, "Valoare TVA RON", scaleValue(proformaLocal.getvTotalVat(),precizieLocal), scaleValue(proformaLocal.getvTotalVat(), DEFAULT_SCALE), modelServer, "Valoare TVA RON", scaleValue(proformaServer.getvTotalVat(),precizieServer), scaleValue(proformaServer.getvTotalVat(), DEFAULT_SCALE),diferenteDoar,fields))
			diferente++;
		if(compareField(modelLocal, "Reg com client", proformaLocal.getClientRegCom(), proformaLocal.getClientRegCom(), modelServer, "Reg com client", proformaServer.getClientRegCom(), proformaServer.getClientRegCom(),diferenteDoar,true))
			diferente++;
		// The client code, the new-client flag and the country are compared but hidden, even
		// though they sit among visible client fields.
		if(compareField(modelLocal, "Cod client", proformaLocal.getClientCode(), proformaLocal.getClientCode(), modelServer, "Cod client", proformaServer.getClientCode(), proformaServer.getClientCode(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Adresa client", proformaLocal.getClientAddress(), proformaLocal.getClientAddress(), modelServer, "Adresa client", proformaServer.getClientAddress(), proformaServer.getClientAddress(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Oras client", proformaLocal.getClientCity(), proformaLocal.getClientCity(), modelServer, "Oras client", proformaServer.getClientCity(), proformaServer.getClientCity(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Judet client", proformaLocal.getClientCounty(), proformaLocal.getClientCounty(), modelServer, "Judet client", proformaServer.getClientCounty(), proformaServer.getClientCounty(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Email client", proformaLocal.getClientEmail(), proformaLocal.getClientEmail(), modelServer, "Email client", proformaServer.getClientEmail(), proformaServer.getClientEmail(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Client nou", proformaLocal.getIsNewClient(), proformaLocal.getIsNewClient(), modelServer, "Client nou", proformaServer.getIsNewClient(), proformaServer.getIsNewClient(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Persoana contact client", proformaLocal.getClientContact(), proformaLocal.getClientContact(), modelServer, "Persoana contact client", proformaServer.getClientContact(), proformaServer.getClientContact(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Telefon client", proformaLocal.getClientPhone(), proformaLocal.getClientPhone(), modelServer, "Telefon client", proformaServer.getClientPhone(), proformaServer.getClientPhone(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Tara client", proformaLocal.getClientCountry(), proformaLocal.getClientCountry(), modelServer, "Tara client", proformaServer.getClientCountry(), proformaServer.getClientCountry(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Banca client", proformaLocal.getClientBank(), proformaLocal.getClientBank(), modelServer, "Banca client", proformaServer.getClientBank(), proformaServer.getClientBank(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "IBAN client", proformaLocal.getClientIban(), proformaLocal.getClientIban(), modelServer, "IBAN client", proformaServer.getClientIban(), proformaServer.getClientIban(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire intocmitor", proformaLocal.getIssuerName(), proformaLocal.getIssuerName(), modelServer, "Denumire intocmitor", proformaServer.getIssuerName(), proformaServer.getIssuerName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Cnp intocmitor", proformaLocal.getIssuerCnp(), proformaLocal.getIssuerCnp(), modelServer, "Cnp intocmitor", proformaServer.getIssuerCnp(), proformaServer.getIssuerCnp(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire delegat", proformaLocal.getDelegateName(), proformaLocal.getDelegateName(), modelServer, "Denumire delegat", proformaServer.getDelegateName(), proformaServer.getDelegateName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Buletin delegat", proformaLocal.getDelegateIdentityCard(), proformaLocal.getDelegateIdentityCard(), modelServer, "Buletin delegat", proformaServer.getDelegateIdentityCard(), proformaServer.getDelegateIdentityCard(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Auto delegat", proformaLocal.getDelegateAuto(), proformaLocal.getDelegateAuto(), modelServer, "Auto delegat", proformaServer.getDelegateAuto(), proformaServer.getDelegateAuto(),diferenteDoar,true))
			diferente++;
		// Annulled state is a Boolean shown as a yes/no word. A null against false still counts as
		// a difference.
		if(compareField(modelLocal, "Anulata", proformaLocal.getIsAnulled(), proformaLocal.getIsAnulled(), modelServer, "Anulata", proformaServer.getIsAnulled(), proformaServer.getIsAnulled(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Mentiune", proformaLocal.getMentions(), proformaLocal.getMentions(), modelServer, "Mentiune", proformaServer.getMentions(), proformaServer.getMentions(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Observatii", proformaLocal.getDocumentObservations(), proformaLocal.getDocumentObservations(), modelServer, "Observatii", proformaServer.getDocumentObservations(), proformaServer.getDocumentObservations(),diferenteDoar,true))
			diferente++;
		// Precision is shown as the text "N zecimale" but compared as the raw int, boxed to
		// Integer. Equal precisions therefore compare equal. Example: 2 and 3 give red rows "2
		// zecimale" and "3 zecimale" and one difference.
		if(compareField(modelLocal, "Precizie preferata", proformaLocal.getClientPrecisionPrefference()+" zecimale", proformaLocal.getClientPrecisionPrefference(), modelServer, "Precizie preferata", proformaServer.getClientPrecisionPrefference()+" zecimale", proformaServer.getClientPrecisionPrefference(),diferenteDoar,true))
			diferente++;
		// Every field from here to the end is compared without being listed, so these fields add
		// only to the count.
		if(compareField(modelLocal, "Aviz", proformaLocal.getAviz(), proformaLocal.getAviz(), modelServer, "Aviz", proformaServer.getAviz(), proformaServer.getAviz(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Stornata", proformaLocal.getStornata(), proformaLocal.getStornata(), modelServer, "Stornata", proformaServer.getStornata(), proformaServer.getStornata(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Tip operatiune", proformaLocal.getTipOperatiune(), proformaLocal.getTipOperatiune(), modelServer, "Tip operatiune", proformaServer.getTipOperatiune(), proformaServer.getTipOperatiune(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data expedierii", proformaLocal.getExpeditionDate(), proformaLocal.getExpeditionDate(), modelServer, "Data expedierii", proformaServer.getExpeditionDate(), proformaServer.getExpeditionDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data livrarii", proformaLocal.getDeliveryDate(), proformaLocal.getDeliveryDate(), modelServer, "Data livrarii", proformaServer.getDeliveryDate(), proformaServer.getDeliveryDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data incasarii", proformaLocal.getPaymentDate(), proformaLocal.getPaymentDate(), modelServer, "Data incasarii", proformaServer.getPaymentDate(), proformaServer.getPaymentDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "TVA la incasare", proformaLocal.getTvaLaIncasare(), proformaLocal.getTvaLaIncasare(), modelServer, "TVA la incasare", proformaServer.getTvaLaIncasare(), proformaServer.getTvaLaIncasare(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Incasare", scaleValue(proformaLocal.getPaymentBase(),precizieLocal), scaleValue(proformaLocal.getPaymentBase(), DEFAULT_SCALE), modelServer, "Incasare", scaleValue(proformaServer.getPaymentBase(),precizieServer), scaleValue(proformaServer.getPaymentBase(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		// The total paid and its RON counterpart are scaled like the other amounts. They count
		// only when they differ at scale 4.
		if(compareField(modelLocal, "Incasat total", scaleValue(proformaLocal.getPaymentTotal(),precizieLocal), scaleValue(proformaLocal.getPaymentTotal(), DEFAULT_SCALE), modelServer, "Incasat total", scaleValue(proformaServer.getPaymentTotal(),precizieServer), scaleValue(proformaServer.getPaymentTotal(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "V Incasare", scaleValue(proformaLocal.getvPaymentBase(),precizieLocal), scaleValue(proformaLocal.getvPaymentBase(), DEFAULT_SCALE), modelServer, "V Incasare", scaleValue(proformaServer.getvPaymentBase(),precizieServer), scaleValue(proformaServer.getvPaymentBase(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "V Incasat total", scaleValue(proformaLocal.getvPaymentTotal(),precizieLocal), scaleValue(proformaLocal.getvPaymentTotal(), DEFAULT_SCALE), modelServer, "V Incasat total", scaleValue(proformaServer.getvPaymentTotal(),precizieServer), scaleValue(proformaServer.getvPaymentTotal(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		// The placeholder rows for a missing local proforma are dropped here, leaving only the
		// notice that the record no longer exists locally.
		if(momentNumarFactura == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server proforma or the operation code "d" replaces the server rows with the
		// absence message. The count is not changed by this.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	} 
	/**
	 * compares a local and a server aviz
	 * @return the number of differences found
	 */
	public static int compareAviz(DefaultListModel modelLocal,DefaultListModel modelServer,DocumentsAviz avizLocal,DocumentsAviz avizServer,String operatie, boolean diferenteDoar) {
		// Compares delivery notes with the same layout as compareInvoice. Its hidden rows also
		// cover payment term, invoice type, reversal and payment fields.
		int diferente = 0;
		// When both delivery notes are absent, the method returns zero with no rows written.
		if(avizLocal == null && avizServer == null) {
			return 0;
		}
		// momentNumarAviz marks a missing local delivery note. The empty replacement below keeps
		// the field comparisons free of null checks.
		int momentNumarAviz = 0;
		if(avizLocal == null) {
			momentNumarAviz = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			avizLocal = new DocumentsAviz();
		}else{
			modelLocal.addElement("<html><font color=\"#646464\">AVIZ: "+avizLocal.getDocumentSeriesName()+avizLocal.getDocumentNumber()+"</font></html>");
		}
		// lipsaServer holds the absence of the server copy before the empty placeholder hides it.
		boolean lipsaServer = avizServer == null;
		if(avizServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			avizServer = new DocumentsAviz();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">AVIZ: "+avizServer.getDocumentSeriesName()+avizServer.getDocumentNumber()+"</font></html>");
		}
		// The precisions decide only how many decimals each side shows. Comparisons use
		// DEFAULT_SCALE.
		int precizieLocal = avizLocal.getClientPrecisionPrefference();
		int precizieServer = avizServer.getClientPrecisionPrefference();
		
		if(compareField(modelLocal, "Serie aviz", avizLocal.getDocumentSeriesName(), avizLocal.getDocumentSeriesName(), modelServer, "Serie aviz", avizServer.getDocumentSeriesName(), avizServer.getDocumentSeriesName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Numar aviz", avizLocal.getDocumentNumber(), avizLocal.getDocumentNumber(), modelServer, "Numar aviz", avizServer.getDocumentNumber(), avizServer.getDocumentNumber(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data emiterii", avizLocal.getIssueDate(), avizLocal.getIssueDate(), modelServer, "Data emiterii", avizServer.getIssueDate(), avizServer.getIssueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Ora emiterii", avizLocal.getIssueHour(), avizLocal.getIssueHour(), modelServer, "Ora emiterii", avizServer.getIssueHour(), avizServer.getIssueHour(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Data scadentei", avizLocal.getDueDate(), avizLocal.getDueDate(), modelServer, "Data scadentei", avizServer.getDueDate(), avizServer.getDueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire client", avizLocal.getClientName(), avizLocal.getClientName(), modelServer, "Denumire client", avizServer.getClientName(), avizServer.getClientName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CIF", avizLocal.getClientCif(), avizLocal.getClientCif(), modelServer, "CIF", avizServer.getClientCif(), avizServer.getClientCif(),diferenteDoar,true))
			diferente++;
		// Example: a total of 75.12349 at precision 2 shows as 75.12 and compares as 75.1235. A
		// server total of 75.1235 shows the same and compares equal, so the row stays gray.
		if(compareField(modelLocal, "Valoare totala", scaleValue(avizLocal.getTotalValue(),precizieLocal), scaleValue(avizLocal.getTotalValue(), DEFAULT_SCALE), modelServer, "Valoare totala", scaleValue(avizServer.getTotalValue(),precizieServer), scaleValue(avizServer.getTotalValue(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Valoare fara TVA", scaleValue(avizLocal.getTotal(),precizieLocal), scaleValue(avizLocal.getTotal(), DEFAULT_SCALE), modelServer, "Valoare fara TVA", scaleValue(avizServer.getTotal(),precizieServer), scaleValue(avizServer.getTotal(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Valoare TVA", scaleValue(avizLocal.getTotalVat(),precizieLocal), scaleValue(avizLocal.getTotalVat(), DEFAULT_SCALE), modelServer, "Valoare TVA", scaleValue(avizServer.getTotalVat(),precizieServer), scaleValue(avizServer.getTotalVat(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Moneda", avizLocal.getCurrencyId() != null ? avizLocal.getCurrencyId().getSymbol() : null, avizLocal.getCurrencyId() != null ? avizLocal.getCurrencyId().getSymbol() : null, modelServer, "Moneda", avizServer.getCurrencyId() != null ? avizServer.getCurrencyId().getSymbol() : null, avizServer.getCurrencyId() != null ? avizServer.getCurrencyId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Limba",avizLocal.getLanguageId() != null ? avizLocal.getLanguageId().getSymbol() : null, avizLocal.getLanguageId() != null ? avizLocal.getLanguageId().getSymbol() : null, modelServer, "Limba", avizServer.getLanguageId() != null ? avizServer.getLanguageId().getSymbol() : null, avizServer.getLanguageId() != null ? avizServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Model aviz", avizLocal.getFormatDocument(), avizLocal.getFormatDocument(), modelServer, "Model aviz", avizServer.getFormatDocument(), avizServer.getFormatDocument(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Print", avizLocal.getPrintId(), avizLocal.getPrintId(), modelServer, "Print", avizServer.getPrintId(), avizServer.getPrintId(),diferenteDoar,false))
			diferente++;
		// the exchange rate is shown only when one of the sides uses a rate other than 1
		boolean cursValutar = false;
		// cursValutar starts out as the exchange-rate visibility flag. A rate of exactly 1, at any
		// scale, keeps the row hidden unless the other side differs from 1.
		if(avizLocal == null || avizLocal.getExchangeRate() == null)
			cursValutar = false;
		else
			cursValutar = avizLocal.getExchangeRate().compareTo(BigDecimal.ONE) != 0;
		if(avizServer != null && avizServer.getExchangeRate() != null)
			cursValutar = cursValutar || (avizServer.getExchangeRate().compareTo(BigDecimal.ONE) != 0);
		if(compareField(modelLocal, "Curs valutar", scaleValue(avizLocal.getExchangeRate(),precizieLocal), scaleValue(avizLocal.getExchangeRate(), DEFAULT_SCALE), modelServer, "Curs valutar", scaleValue(avizServer.getExchangeRate(),precizieServer), scaleValue(avizServer.getExchangeRate(), DEFAULT_SCALE),diferenteDoar,cursValutar))
			diferente++;
		// the RON values are shown only when one of the sides is in another currency
		cursValutar = !isRonCurrency(avizLocal.getCurrencyId()) || !isRonCurrency(avizServer.getCurrencyId());
		// The same variable is reused here as the RON-rows visibility flag, now true when either
		// side lacks a RON currency.
		if(compareField(modelLocal, "Valoare totala RON", scaleValue(avizLocal.getvTotalValue(),precizieLocal), scaleValue(avizLocal.getvTotalValue(), DEFAULT_SCALE), modelServer, "Valoare totala RON", scaleValue(avizServer.getvTotalValue(),precizieServer), scaleValue(avizServer.getvTotalValue(), DEFAULT_SCALE),diferenteDoar,cursValutar))
			diferente++;
		if(compareField(modelLocal, "Valoare fara TVA RON", scaleValue(avizLocal.getvTotal(),precizieLocal), scaleValue(avizLocal.getvTotal(), DEFAULT_SCALE), modelServer, "Valoare fara TVA RON", scaleValue(avizServer.getvTotal(),precizieServer), scaleValue(avizServer.getvTotal(), DEFAULT_SCALE),diferenteDoar,cursValutar))
			diferente++;
		if(compareField(modelLocal, "Valoare TVA RON", scaleValue(avizLocal.getvTotalVat(),precizieLocal), scaleValue(avizLocal.getvTotalVat(), DEFAULT_SCALE), modelServer, "Valoare TVA RON", scaleValue(avizServer.getvTotalVat(),precizieServer), scaleValue(avizServer.getvTotalVat(), DEFAULT_SCALE),diferenteDoar,cursValutar))
			diferente++;
		if(compareField(modelLocal, "Reg com client", avizLocal.getClientRegCom(), avizLocal.getClientRegCom(), modelServer, "Reg com client", avizServer.getClientRegCom(), avizServer.getClientRegCom(),diferenteDoar,true))
			diferente++;
		// The client code, the country and the new-client flag are hidden, yet each still counts
		// when the two sides differ.
		if(compareField(modelLocal, "Cod client", avizLocal.getClientCode(), avizLocal.getClientCode(), modelServer, "Cod client", avizServer.getClientCode(), avizServer.getClientCode(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Adresa client", avizLocal.getClientAddress(), avizLocal.getClientAddress(), modelServer, "Adresa client", avizServer.getClientAddress(), avizServer.getClientAddress(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Oras client", avizLocal.getClientCity(), avizLocal.getClientCity(), modelServer, "Oras client", avizServer.getClientCity(), avizServer.getClientCity(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Judet client", avizLocal.getClientCounty(), avizLocal.getClientCounty(), modelServer, "Judet client", avizServer.getClientCounty(), avizServer.getClientCounty(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Tara client", avizLocal.getClientCountry(), avizLocal.getClientCountry(), modelServer, "Tara client", avizServer.getClientCountry(), avizServer.getClientCountry(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Email client", avizLocal.getClientEmail(), avizLocal.getClientEmail(), modelServer, "Email client", avizServer.getClientEmail(), avizServer.getClientEmail(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Client nou", avizLocal.getIsNewClient(), avizLocal.getIsNewClient(), modelServer, "Client nou", avizServer.getIsNewClient(), avizServer.getIsNewClient(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Persoana contact client", avizLocal.getClientContact(), avizLocal.getClientContact(), modelServer, "Persoana contact client", avizServer.getClientContact(), avizServer.getClientContact(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Telefon client", avizLocal.getClientPhone(), avizLocal.getClientPhone(), modelServer, "Telefon client", avizServer.getClientPhone(), avizServer.getClientPhone(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Banca client", avizLocal.getClientBank(), avizLocal.getClientBank(), modelServer, "Banca client", avizServer.getClientBank(), avizServer.getClientBank(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "IBAN client", avizLocal.getClientIban(), avizLocal.getClientIban(), modelServer, "IBAN client", avizServer.getClientIban(), avizServer.getClientIban(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire intocmitor", avizLocal.getIssuerName(), avizLocal.getIssuerName(), modelServer, "Denumire intocmitor", avizServer.getIssuerName(), avizServer.getIssuerName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CNP intocmitor", avizLocal.getIssuerCnp(), avizLocal.getIssuerCnp(), modelServer, "CNP intocmitor", avizServer.getIssuerCnp(), avizServer.getIssuerCnp(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Denumire delegat", avizLocal.getDelegateName(), avizLocal.getDelegateName(), modelServer, "Denumire delegat", avizServer.getDelegateName(), avizServer.getDelegateName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Buletin delegat", avizLocal.getDelegateIdentityCard(), avizLocal.getDelegateIdentityCard(), modelServer, "Buletin delegat", avizServer.getDelegateIdentityCard(), avizServer.getDelegateIdentityCard(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Auto delegat", avizLocal.getDelegateAuto(), avizLocal.getDelegateAuto(), modelServer, "Auto delegat", avizServer.getDelegateAuto(), avizServer.getDelegateAuto(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Anulat", avizLocal.getIsAnulled(), avizLocal.getIsAnulled(), modelServer, "Anulat", avizServer.getIsAnulled(), avizServer.getIsAnulled(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Mentiune", avizLocal.getMentions(), avizLocal.getMentions(), modelServer, "Mentiune", avizServer.getMentions(), avizServer.getMentions(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Observatii", avizLocal.getDocumentObservations(), avizLocal.getDocumentObservations(), modelServer, "Observatii", avizServer.getDocumentObservations(), avizServer.getDocumentObservations(),diferenteDoar,true))
			diferente++;
		// Precision is shown as "N zecimale" text but compared as the raw int, so the row turns
		// red only when the two numbers differ.
		if(compareField(modelLocal, "Precizie preferata", avizLocal.getClientPrecisionPrefference()+" zecimale", avizLocal.getClientPrecisionPrefference(), modelServer, "Precizie preferata", avizServer.getClientPrecisionPrefference()+" zecimale", avizServer.getClientPrecisionPrefference(),diferenteDoar,true))
			diferente++;
		// From the payment term to the end, every row is hidden. Differences there add to the
		// count only.
		if(compareField(modelLocal, "Termen plata", avizLocal.getPaymentTerm(), avizLocal.getPaymentTerm(), modelServer, "Termen plata", avizServer.getPaymentTerm(), avizServer.getPaymentTerm(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Tip factura", avizLocal.getInvoiceType(), avizLocal.getInvoiceType(), modelServer, "Tip factura", avizServer.getInvoiceType(), avizServer.getInvoiceType(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Stornata", avizLocal.getStornata(), avizLocal.getStornata(), modelServer, "Stornata", avizServer.getStornata(), avizServer.getStornata(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Tip operatiune", avizLocal.getTipOperatiune(), avizLocal.getTipOperatiune(), modelServer, "Tip operatiune", avizServer.getTipOperatiune(), avizServer.getTipOperatiune(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data expedierii", avizLocal.getExpeditionDate(), avizLocal.getExpeditionDate(), modelServer, "Data expedierii", avizServer.getExpeditionDate(), avizServer.getExpeditionDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data livrarii", avizLocal.getDeliveryDate(), avizLocal.getDeliveryDate(), modelServer, "Data livrarii", avizServer.getDeliveryDate(), avizServer.getDeliveryDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Data incasarii", avizLocal.getPaymentDate(), avizLocal.getPaymentDate(), modelServer, "Data incasarii", avizServer.getPaymentDate(), avizServer.getPaymentDate(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "TVA la incasare", avizLocal.getTvaLaIncasare(), avizLocal.getTvaLaIncasare(), modelServer, "TVA la incasare", avizServer.getTvaLaIncasare(), avizServer.getTvaLaIncasare(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Incasare", scaleValue(avizLocal.getPaymentBase(),precizieLocal), scaleValue(avizLocal.getPaymentBase(), DEFAULT_SCALE), modelServer, "Incasare", scaleValue(avizServer.getPaymentBase(),precizieServer), scaleValue(avizServer.getPaymentBase(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "TVA colectat", scaleValue(avizLocal.getColectedVat(),precizieLocal), scaleValue(avizLocal.getColectedVat(), DEFAULT_SCALE), modelServer, "TVA colectat", scaleValue(avizServer.getColectedVat(),precizieServer), scaleValue(avizServer.getColectedVat(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "V Incasare", scaleValue(avizLocal.getvPaymentBase(),precizieLocal), scaleValue(avizLocal.getvPaymentBase(), DEFAULT_SCALE), modelServer, "V Incasare", scaleValue(avizServer.getvPaymentBase(),precizieServer), scaleValue(avizServer.getvPaymentBase(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "V TVA colectat", scaleValue(avizLocal.getvColectedVat(),precizieLocal), scaleValue(avizLocal.getvColectedVat(), DEFAULT_SCALE), modelServer, "V TVA colectat", scaleValue(avizServer.getvColectedVat(),precizieServer), scaleValue(avizServer.getvColectedVat(), DEFAULT_SCALE),diferenteDoar,false))
			diferente++;
		// Rows for a missing local delivery note are dropped here and replaced by the absence
		// message.
		if(momentNumarAviz == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server copy, or the operation code "d", replaces the server rows with the
		// absence message. The count is left as computed.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}

		return diferente;
	}
	/**
	 * compares a local and a server payment
	 * @return the number of differences found
	 */
	public static int comparePayment(DefaultListModel modelLocal,DefaultListModel modelServer,PaymentsPayment incasareLocal,PaymentsPayment incasareServer,String operatie, boolean diferenteDoar) {
		// Compares payment receipts. Unlike the documents above, the receipt date arrives as text
		// and is parsed before comparison. Some rows appear only when either side has content for
		// them.
		int diferente = 0;
		// When both receipts are absent, the method returns zero with no rows written.
		if(incasareLocal == null && incasareServer == null) {
			return 0;
		}
		// A missing local receipt is noted here and replaced by an empty one, so the comparisons
		// below run against empty fields.
		int momentNumarIncasare = 0;
		if(incasareLocal == null) {
			momentNumarIncasare = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			incasareLocal = new PaymentsPayment();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">INCASARE: "+incasareLocal.getDocumentSeriesName()+incasareLocal.getDocumentNumber()+"</font></html>");
		}
		// lipsaServer keeps the fact that the server receipt was missing, since the variable is
		// replaced by an empty receipt next.
		boolean lipsaServer = incasareServer == null;
		if(incasareServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			incasareServer = new PaymentsPayment();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">INCASARE: "+incasareServer.getDocumentSeriesName()+incasareServer.getDocumentNumber()+"</font></html>");
		}
		// These precisions control how the paid value and exchange rate are displayed. Comparisons
		// use DEFAULT_SCALE.
		int precizieLocal = incasareLocal.getClientPrecisionPrefference();
		int precizieServer = incasareServer.getClientPrecisionPrefference();
		
		// Parsing with Common.isoDateTimeFormat turns the text dates into Dates. They then display
		// in the same slash format as other documents and compare by instant rather than by
		// string. If a parse fails, the stack trace is printed and that side stays null. A failure
		// on the local date also skips parsing the server date.
		Date dataIncasareLocal = null;
		Date dataIncasareServer = null;
		try {
			if(incasareLocal.getPaymentDate() != null)
				dataIncasareLocal = Common.isoDateTimeFormat.parse(incasareLocal.getPaymentDate());
			if(incasareServer.getPaymentDate() != null)
				dataIncasareServer = Common.isoDateTimeFormat.parse(incasareServer.getPaymentDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(compareField(modelLocal, "Serie chitanta", incasareLocal.getDocumentSeriesName(), incasareLocal.getDocumentSeriesName(), modelServer, "Serie chitanta", incasareServer.getDocumentSeriesName(), incasareServer.getDocumentSeriesName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Numar chitanta", incasareLocal.getDocumentNumber(), incasareLocal.getDocumentNumber(), modelServer, "Numar chitanta", incasareServer.getDocumentNumber(), incasareServer.getDocumentNumber(),diferenteDoar,true))
			diferente++;
		// The parsed Dates serve as both display and comparison value. An unparsed side shows
		// empty and counts as a difference against a parsed one.
		if(compareField(modelLocal, "Data chitantei", dataIncasareLocal, dataIncasareLocal, modelServer, "Data chitantei", dataIncasareServer, dataIncasareServer,diferenteDoar,true))
			diferente++;
		// The paid value is shown at each side's precision and compared at scale 4. For example,
		// 99.99 and 99.990 both compare as 99.9900.
		if(compareField(modelLocal, "Valoare incasata", scaleValue(incasareLocal.getValue(),precizieLocal), scaleValue(incasareLocal.getValue(), DEFAULT_SCALE), modelServer, "Valoare incasata", scaleValue(incasareServer.getValue(),precizieServer), scaleValue(incasareServer.getValue(), DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Moneda",incasareLocal.getCurrencyId() != null ? incasareLocal.getCurrencyId().getSymbol() : null,incasareLocal.getCurrencyId() != null ? incasareLocal.getCurrencyId().getSymbol() : null, modelServer,"Moneda",incasareServer.getCurrencyId() != null ? incasareServer.getCurrencyId().getSymbol() : null,incasareServer.getCurrencyId() != null ? incasareServer.getCurrencyId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		// the exchange rate is shown only when one of the sides uses a rate other than 1
		boolean cursValutar = false;
		// The exchange-rate row is shown only when either side's rate is non-null and not equal to
		// 1 by compareTo.
		if(incasareLocal == null || incasareLocal.getExchangeRate() == null)
			cursValutar = false;
		else
			cursValutar = incasareLocal.getExchangeRate().compareTo(BigDecimal.ONE) != 0;
		if(incasareServer != null && incasareServer.getExchangeRate() != null)
			cursValutar = cursValutar || (incasareServer.getExchangeRate().compareTo(BigDecimal.ONE) != 0);
		if(compareField(modelLocal, "Curs valutar", scaleValue(incasareLocal.getExchangeRate(),precizieLocal), scaleValue(incasareLocal.getExchangeRate(), DEFAULT_SCALE), modelServer, "Curs valutar", scaleValue(incasareServer.getExchangeRate(),precizieServer), scaleValue(incasareServer.getExchangeRate(), DEFAULT_SCALE),diferenteDoar,cursValutar))
			diferente++;
		// The RON-value row is shown when either side is not in RON or has no currency. Otherwise
		// it is compared but hidden.
		if(compareField(modelLocal, "Valoare incasata RON", scaleValue(incasareLocal.getvValue(),precizieLocal), scaleValue(incasareLocal.getvValue(), DEFAULT_SCALE), modelServer, "Valoare incasata RON", scaleValue(incasareServer.getvValue(),precizieServer), scaleValue(incasareServer.getvValue(), DEFAULT_SCALE),diferenteDoar,!isRonCurrency(incasareLocal.getCurrencyId()) || !isRonCurrency(incasareServer.getCurrencyId())))
			diferente++;
		
		// The paid-invoice row is shown only when either side has a non-empty invoice reference.
		// When both are empty or null, the row is hidden and no difference is possible.
		boolean factura = incasareLocal != null && incasareLocal.getInvoiceSeriesAndNumber() != null && !incasareLocal.getInvoiceSeriesAndNumber().isEmpty();
		if(incasareServer != null && incasareServer.getInvoiceSeriesAndNumber() != null && !incasareServer.getInvoiceSeriesAndNumber().isEmpty())
			factura = true;
		if(compareField(modelLocal, "Factura incasata", incasareLocal.getInvoiceSeriesAndNumber(),incasareLocal.getInvoiceSeriesAndNumber(), modelServer, "Factura incasata", incasareServer.getInvoiceSeriesAndNumber(), incasareServer.getInvoiceSeriesAndNumber(),diferenteDoar,factura))
			diferente++;
		if(compareField(modelLocal, "Reprezentand", incasareLocal.getPaymentText(), incasareLocal.getPaymentText(), modelServer, "Reprezentand", incasareServer.getPaymentText(), incasareServer.getPaymentText(),diferenteDoar,true))
			diferente++;
		// The same flag is reused for the translated text. Its row is shown only when either side
		// has a non-empty translation.
		factura = (incasareLocal != null && incasareLocal.getPaymentTextTranslated() != null && !incasareLocal.getPaymentTextTranslated().isEmpty());
		if(incasareServer != null && incasareServer.getPaymentTextTranslated() != null && !incasareServer.getPaymentTextTranslated().isEmpty())
			factura = true;
		if(compareField(modelLocal, "Reprezentand - traducere", incasareLocal.getPaymentTextTranslated(), incasareLocal.getPaymentTextTranslated(), modelServer, "Reprezentand - traducere", incasareServer.getPaymentTextTranslated(), incasareServer.getPaymentTextTranslated(),diferenteDoar,factura))
			diferente++;
		if(compareField(modelLocal, "Denumire client", incasareLocal.getClientName(), incasareLocal.getClientName(), modelServer, "Denumire client", incasareServer.getClientName(), incasareServer.getClientName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CIF", incasareLocal.getClientCif(), incasareLocal.getClientCif(), modelServer, "CIF", incasareServer.getClientCif(), incasareServer.getClientCif(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Reg com", incasareLocal.getClientRegCom(), incasareLocal.getClientRegCom(), modelServer, "Reg com", incasareServer.getClientRegCom(), incasareServer.getClientRegCom(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Adresa", incasareLocal.getClientAddress(), incasareLocal.getClientAddress(), modelServer, "Adresa", incasareServer.getClientAddress(), incasareServer.getClientAddress(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Oras", incasareLocal.getClientCity(), incasareLocal.getClientCity(), modelServer, "Oras", incasareServer.getClientCity(), incasareServer.getClientCity(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Judet", incasareLocal.getClientCounty(), incasareLocal.getClientCounty(), modelServer, "Judet", incasareServer.getClientCounty(), incasareServer.getClientCounty(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Email", incasareLocal.getClientEmail(), incasareLocal.getClientEmail(), modelServer, "Email", incasareServer.getClientEmail(), incasareServer.getClientEmail(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Persoana contact", incasareLocal.getClientContact(), incasareLocal.getClientContact(), modelServer, "Persoana contact", incasareServer.getClientContact(), incasareServer.getClientContact(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Telefon", incasareLocal.getClientPhone(), incasareLocal.getClientPhone(), modelServer, "Telefon", incasareServer.getClientPhone(), incasareServer.getClientPhone(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Observatii chitanta", incasareLocal.getPaymentDocObs(), incasareLocal.getPaymentDocObs(), modelServer, "Observatii chitanta", incasareServer.getPaymentDocObs(), incasareServer.getPaymentDocObs(),diferenteDoar,true))
			diferente++;
		// Annulment is a Boolean shown as a yes/no word. Null against false still counts as a
		// difference.
		if(compareField(modelLocal, "Anulata", incasareLocal.getIsAnulled(), incasareLocal.getIsAnulled(), modelServer, "Anulata", incasareServer.getIsAnulled(), incasareServer.getIsAnulled(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Limba", incasareLocal.getLanguageId() != null ? incasareLocal.getLanguageId().getSymbol() : null, incasareLocal.getLanguageId() != null ? incasareLocal.getLanguageId().getSymbol() : null, modelServer, "Limba", incasareServer.getLanguageId() != null ? incasareServer.getLanguageId().getSymbol() : null, incasareServer.getLanguageId() != null ? incasareServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		// Precision is shown as "N zecimale" text and compared as the raw int.
		if(compareField(modelLocal, "Precizie", incasareLocal.getClientPrecisionPrefference()+" zecimale", incasareLocal.getClientPrecisionPrefference(), modelServer, "Precizie", incasareServer.getClientPrecisionPrefference()+" zecimale", incasareServer.getClientPrecisionPrefference(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Alte observatii chitanta", incasareLocal.getDocumentObservations(), incasareLocal.getDocumentObservations(), modelServer, "Alte observatii chitanta", incasareServer.getDocumentObservations(), incasareServer.getDocumentObservations(),diferenteDoar,true))
			diferente++;
		// The print format is compared but hidden, so it raises the count without a visible row.
		if(compareField(modelLocal, "Format Print", incasareLocal.getPrintId(),incasareLocal.getPrintId(), modelServer, "Format Print", incasareServer.getPrintId(),incasareServer.getPrintId(),diferenteDoar,false))
			diferente++;
		// For a missing local receipt, the rows built against the empty placeholder are dropped
		// and replaced by one message.
		if(momentNumarIncasare == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server rows are replaced by the absence message when the server copy was missing or
		// the operation code is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server client
	 * @return the number of differences found
	 */
	public static int compareClient(DefaultListModel modelLocal,DefaultListModel modelServer,CoreClient clientLocal,CoreClient clientServer,String operatie, boolean diferenteDoar) {
		// Compares client master records. A block of visible identity and contact fields is
		// followed by hidden fields: code, country, operation type, VAT payer and postal code.
		int diferente = 0;
		// When both clients are absent, the method returns zero with no rows written.
		if(clientLocal == null && clientServer == null) {
			return 0;
		}
		// momentNumarClient marks a missing local client, which is then replaced by an empty
		// CoreClient for the comparisons.
		int momentNumarClient = 0;
		if(clientLocal == null) {
			momentNumarClient = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			clientLocal = new CoreClient();
		}else{
			modelLocal.addElement("<html><font color=\"#646464\">CLIENT: "+clientLocal.getName()+"</font></html>");
		}
		// lipsaServer records the server absence before the empty placeholder replaces the null.
		boolean lipsaServer = clientServer == null;
		if(clientServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			clientServer = new CoreClient();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">CLIENT: "+clientServer.getName()+"</font></html>");
		}
		if(compareField(modelLocal, "Denumire client", clientLocal.getName(), clientLocal.getName(), modelServer, "Denumire client", clientServer.getName(), clientServer.getName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CIF", clientLocal.getCif(), clientLocal.getCif(), modelServer, "CIF", clientServer.getCif(), clientServer.getCif(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Reg com", clientLocal.getRegCom(), clientLocal.getRegCom(), modelServer, "Reg com", clientServer.getRegCom(), clientServer.getRegCom(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Adresa", clientLocal.getAddress(), clientLocal.getAddress(), modelServer, "Adresa", clientServer.getAddress(), clientServer.getAddress(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Oras", clientLocal.getCity(), clientLocal.getCity(), modelServer, "Oras", clientServer.getCity(), clientServer.getCity(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Judet", clientLocal.getCounty(), clientLocal.getCounty(), modelServer, "Judet", clientServer.getCounty(), clientServer.getCounty(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Email", clientLocal.getEmail(), clientLocal.getEmail(), modelServer, "Email", clientServer.getEmail(), clientServer.getEmail(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Persoana contact", clientLocal.getContact(), clientLocal.getContact(), modelServer, "Persoana contact", clientServer.getContact(), clientServer.getContact(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Telefon", clientLocal.getPhone(), clientLocal.getPhone(), modelServer, "Telefon", clientServer.getPhone(), clientServer.getPhone(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Banca", clientLocal.getBank(), clientLocal.getBank(), modelServer, "Banca", clientServer.getBank(), clientServer.getBank(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "IBAN", clientLocal.getIban(), clientLocal.getIban(), modelServer, "IBAN", clientServer.getIban(), clientServer.getIban(),diferenteDoar,true))
			diferente++;
		// Language and currency are compared by symbol, so only a symbol change on the linked
		// record shows up here.
		if(compareField(modelLocal, "Limba", clientLocal.getLanguageId() != null ? clientLocal.getLanguageId().getSymbol() : null, clientLocal.getLanguageId() != null ? clientLocal.getLanguageId().getSymbol() : null, modelServer, "Limba", clientServer.getLanguageId() != null ? clientServer.getLanguageId().getSymbol() : null, clientServer.getLanguageId() != null ? clientServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Moneda", clientLocal.getCurrencyId() != null ? clientLocal.getCurrencyId().getSymbol() : null, clientLocal.getCurrencyId() != null ? clientLocal.getCurrencyId().getSymbol() : null, modelServer, "Moneda", clientServer.getCurrencyId() != null ? clientServer.getCurrencyId().getSymbol() : null, clientServer.getCurrencyId() != null ? clientServer.getCurrencyId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		// Precision is compared as "N zecimale" text on both the display and the comparison side.
		// Precisions 2 and 4 therefore differ, while 2 and 2 match.
		if(compareField(modelLocal, "Precizie preferata", clientLocal.getPrecisionPrefference()+" zecimale", clientLocal.getPrecisionPrefference()+" zecimale", modelServer, "Precizie preferata", clientServer.getPrecisionPrefference()+" zecimale", clientServer.getPrecisionPrefference()+" zecimale",diferenteDoar,true))
			diferente++;
		// The deletion flag is a Boolean shown as a yes/no word. A client deleted on one side only
		// counts as one difference.
		if(compareField(modelLocal, "Sters", clientLocal.getIsDeleted(), clientLocal.getIsDeleted(), modelServer, "Sters", clientServer.getIsDeleted(), clientServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// From here on, the fields are compared without being listed.
		if(compareField(modelLocal, "Cod client", clientLocal.getCode(), clientLocal.getCode(), modelServer, "Cod client", clientServer.getCode(), clientServer.getCode(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Tara", clientLocal.getCountry(), clientLocal.getCountry(), modelServer, "Tara", clientServer.getCountry(), clientServer.getCountry(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Tip operatiune", clientLocal.getOperationType(), clientLocal.getOperationType(), modelServer, "Tip operatiune", clientServer.getOperationType(), clientServer.getOperationType(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Platitor TVA", clientLocal.getIsVatPayer(), clientLocal.getIsVatPayer(), modelServer, "Platitor TVA", clientServer.getIsVatPayer(), clientServer.getIsVatPayer(),diferenteDoar,false))
			diferente++;
		if(compareField(modelLocal, "Cod postal", clientLocal.getZipCode(), clientLocal.getZipCode(), modelServer, "Cod postal", clientServer.getZipCode(), clientServer.getZipCode(),diferenteDoar,false))
			diferente++;
		
		// The placeholder rows for a missing local client are replaced by the absence notice.
		if(momentNumarClient == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server client, or operation "d", replaces the server rows with the absence
		// notice. The count is not changed.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server cash register
	 * @return the number of differences found
	 */
	public static int compareCashRegister(DefaultListModel modelLocal,DefaultListModel modelServer,CoreCashRegister cashRegisterLocal,CoreCashRegister cashRegisterServer,String operatie, boolean diferenteDoar) {
		// Compares cash registers on name, description and deletion flag, so the count ranges from
		// 0 to 3.
		int diferente = 0;
		// When both registers are absent, the method returns zero with no rows written.
		if(cashRegisterLocal == null && cashRegisterServer == null) {
			return 0;
		}
		// momentNumarAviz here marks a missing local cash register, which is then replaced by an
		// empty one.
		int momentNumarAviz = 0;
		if(cashRegisterLocal == null) {
			momentNumarAviz = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			cashRegisterLocal = new CoreCashRegister();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">REGISTRU CASA: "+cashRegisterLocal.getRegisterName()+"</font></html>");
		}
		// lipsaServer keeps the server absence after the empty placeholder takes the variable's
		// place.
		boolean lipsaServer = cashRegisterServer == null;
		if(cashRegisterServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			cashRegisterServer = new CoreCashRegister();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">REGISTRU CASA: "+cashRegisterServer.getRegisterName()+"</font></html>");
		}
		if(compareField(modelLocal, "Denumire", cashRegisterLocal.getRegisterName(), cashRegisterLocal.getRegisterName(), modelServer, "Denumire", cashRegisterServer.getRegisterName(), cashRegisterServer.getRegisterName(), diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Descriere", cashRegisterLocal.getDescription(), cashRegisterLocal.getDescription(), modelServer, "Descriere", cashRegisterServer.getDescription(), cashRegisterServer.getDescription(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Sters", cashRegisterLocal.getIsDeleted(), cashRegisterLocal.getIsDeleted(), modelServer, "Sters", cashRegisterServer.getIsDeleted(), cashRegisterServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// A missing local register's placeholder rows are replaced by the absence message.
		if(momentNumarAviz == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server list is reduced to the absence message when the server register was missing
		// or the operation is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server product
	 * @return the number of differences found
	 */
	public static int compareProduct(DefaultListModel modelLocal,DefaultListModel modelServer,CoreProduct coreProductLocal,CoreProduct coreProductServer,String operatie, boolean diferenteDoar) {
		// Compares products on name, unit, price, VAT, currency, code, deletion and service flags.
		// The code row is visible only under the conditions described below.
		int diferente = 0;
		// When both products are absent, the method returns zero with no rows written.
		if(coreProductLocal == null && coreProductServer == null) {
			return 0;
		}
		// momentNumarProdus marks a missing local product, which is then replaced by an empty
		// CoreProduct for the comparisons.
		int momentNumarProdus = 0;
		if(coreProductLocal == null) {
			momentNumarProdus = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			coreProductLocal = new CoreProduct();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">PRODUS: "+coreProductLocal.getName()+" ("+coreProductLocal.getCode()+")</font></html>");
		}
		// lipsaServer records the server absence before the empty placeholder replaces the null.
		boolean lipsaServer = coreProductServer == null;
		if(coreProductServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			coreProductServer = new CoreProduct();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">PRODUS: "+coreProductServer.getName()+" ("+coreProductServer.getCode()+")</font></html>");
		}
		if(compareField(modelLocal, "Denumire produs", coreProductLocal.getName(),coreProductLocal.getName(), modelServer, "Denumire produs", coreProductServer.getName(),coreProductServer.getName(),diferenteDoar,true))
			diferente++;
		// The unit is compared by the name of the linked unit record, so two unit records with the
		// same name count as equal.
		if(compareField(modelLocal, "Unitate masura", coreProductLocal.getMeasuringUnitId() != null ? coreProductLocal.getMeasuringUnitId().getName():null, coreProductLocal.getMeasuringUnitId() != null ? coreProductLocal.getMeasuringUnitId().getName():null, modelServer, "Unitate masura", coreProductServer.getMeasuringUnitId() != null ? coreProductServer.getMeasuringUnitId().getName():null, coreProductServer.getMeasuringUnitId() != null ? coreProductServer.getMeasuringUnitId().getName() : null,diferenteDoar,true))
			diferente++;
		// Products carry no client precision, so the price is both shown and compared at
		// DEFAULT_SCALE. For example, 12.5 and 12.50 both become 12.5000 and match.
		if(compareField(modelLocal, "Pret unitar", scaleValue(coreProductLocal.getPrice(),DEFAULT_SCALE), scaleValue(coreProductLocal.getPrice(),DEFAULT_SCALE), modelServer, "Pret unitar", scaleValue(coreProductServer.getPrice(),DEFAULT_SCALE), scaleValue(coreProductServer.getPrice(),DEFAULT_SCALE), diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Pretul include TVA", coreProductLocal.getIsVatIncluded(), coreProductLocal.getIsVatIncluded(), modelServer, "Pretul include TVA", coreProductServer.getIsVatIncluded(), coreProductServer.getIsVatIncluded(),diferenteDoar,true))
			diferente++;
		// VAT is compared by the percentage of the linked VAT code rather than by which code it
		// is. Two distinct codes with the same percentage therefore compare equal.
		if(compareField(modelLocal, "Cota TVA", coreProductLocal.getVatCodeId() != null ? coreProductLocal.getVatCodeId().getPercentage():null, coreProductLocal.getVatCodeId() != null ? coreProductLocal.getVatCodeId().getPercentage() : null, modelServer, "Cota TVA", coreProductServer.getVatCodeId() != null ? coreProductServer.getVatCodeId().getPercentage(): null, coreProductServer.getVatCodeId() != null ? coreProductServer.getVatCodeId().getPercentage() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Moneda", coreProductLocal.getCurrencyId() != null ? coreProductLocal.getCurrencyId().getSymbol():null, coreProductLocal.getCurrencyId() != null ? coreProductLocal.getCurrencyId().getSymbol():null, modelServer, "Moneda", coreProductServer.getCurrencyId() != null ? coreProductServer.getCurrencyId().getSymbol():null, coreProductServer.getCurrencyId() != null ? coreProductServer.getCurrencyId().getSymbol():null,diferenteDoar,true))
			diferente++;
		// The code row is shown when the "cod_produs" flag reads exactly "true", or when either
		// side has a non-empty code. A new Config is created on every call to read the flag. The
		// comparison counts whether or not the row is shown.
		boolean cod_produs = new Config().getFlagValue("cod_produs").equals("true");
		boolean cod_produs_serv = coreProductServer.getCode() != null && !coreProductServer.getCode().isEmpty();
		boolean cod_produs_loc = coreProductLocal.getCode() != null && !coreProductLocal.getCode().isEmpty();
		if(compareField(modelLocal, "Cod produs", coreProductLocal.getCode(), coreProductLocal.getCode(), modelServer, "Cod produs", coreProductServer.getCode(), coreProductServer.getCode(),diferenteDoar,cod_produs || cod_produs_loc || cod_produs_serv))
			diferente++;
		if(compareField(modelLocal, "Sters", coreProductLocal.getIsDeleted(), coreProductLocal.getIsDeleted(), modelServer, "Sters", coreProductServer.getIsDeleted(), coreProductServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Este serviciu", coreProductLocal.getIsService(), coreProductLocal.getIsService(), modelServer, "Este serviciu", coreProductServer.getIsService(), coreProductServer.getIsService(),diferenteDoar,true))
			diferente++;
		// The rows for a missing local product are replaced by the absence message.
		if(momentNumarProdus == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server rows are replaced by the absence message when the server product was missing
		// or the operation is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server product translation
	 * @return the number of differences found
	 */
	public static int compareTranslationProduct(DefaultListModel modelLocal,DefaultListModel modelServer,CoreTranslationProduct coreTrProductLocal,CoreTranslationProduct coreTrProductServer,String operatie, boolean diferenteDoar) {
		// Compares product translations. The header names the linked product, and the language
		// symbol is the single compared field, so the count is 0 or 1.
		int diferente = 0;
		// When both translations are absent, the method returns zero with no rows written.
		if(coreTrProductLocal == null && coreTrProductServer == null) {
			return 0;
		}
		// A missing local translation is flagged and replaced by an empty CoreTranslationProduct.
		// The header is written only for a present side.
		int momentNumarProdus = 0;
		if(coreTrProductLocal == null) {
			momentNumarProdus = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			coreTrProductLocal = new CoreTranslationProduct();
		}else {
			// The header reads the name and code through the linked product, so a present
			// translation needs its product reference set.
			modelLocal.addElement("<html><font color=\"#646464\">PRODUS: "+coreTrProductLocal.getProductId().getName()+" ("+coreTrProductLocal.getProductId().getCode()+")</font></html>");
		}
		// lipsaServer records that the server translation was missing before the placeholder
		// replaces it.
		boolean lipsaServer = coreTrProductServer == null;
		if(coreTrProductServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			coreTrProductServer = new CoreTranslationProduct();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">PRODUS: "+coreTrProductServer.getProductId().getName()+" ("+coreTrProductServer.getProductId().getCode()+")</font></html>");
		}
		if(compareField(modelLocal, "Limba", coreTrProductLocal.getLanguageId() != null ? coreTrProductLocal.getLanguageId().getSymbol():null, coreTrProductLocal.getLanguageId() != null ? coreTrProductLocal.getLanguageId().getSymbol():null, modelServer, "Limba", coreTrProductServer.getLanguageId() != null ? coreTrProductServer.getLanguageId().getSymbol():null, coreTrProductServer.getLanguageId() != null ? coreTrProductServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		// The rows for a missing local translation are replaced by the absence notice.
		if(momentNumarProdus == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server translation, or operation "d", replaces the server rows with the
		// absence notice.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server cash operation
	 * @return the number of differences found
	 */
	public static int compareCashOperation(DefaultListModel modelLocal,DefaultListModel modelServer,DocumentsCashoperations opLocal,DocumentsCashoperations  opServer,String operatie, boolean diferenteDoar) {
		// Compares cash operations on employee, type, value, date, description, number and
		// deletion flag, all visible.
		int diferente = 0;
		// When both operations are absent, the method returns zero with no rows written.
		if(opLocal == null && opServer == null) {
			return 0;
		}
		// moment marks a missing local operation, which is then replaced by an empty
		// DocumentsCashoperations.
		int moment = 0;
		if(opLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			opLocal = new DocumentsCashoperations();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">OPERATIUNE CASA: "+opLocal.getOperationName()+"</font></html>");
		}
		// lipsaServer holds the server absence before the placeholder is assigned.
		boolean lipsaServer = opServer == null;
		if(opServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			opServer = new DocumentsCashoperations();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">OPERATIUNE CASA: "+opServer.getOperationName()+"</font></html>");
		}
		if(compareField(modelLocal, "Nume angajat", opLocal.getEmployeeName(), opLocal.getEmployeeName(), modelServer, "Nume angajat", opServer.getEmployeeName(), opServer.getEmployeeName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Functie angajat", opLocal.getEmployeePosition(), opLocal.getEmployeePosition(), modelServer, "Functie angajat", opServer.getEmployeePosition(), opServer.getEmployeePosition(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CNP angajat", opLocal.getEmployeeCnp(), opLocal.getEmployeeCnp(), modelServer, "CNP angajat", opServer.getEmployeeCnp(), opServer.getEmployeeCnp(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Tip", opLocal.getOperationType(), opLocal.getOperationType(), modelServer, "Tip", opServer.getOperationType(), opServer.getOperationType(),diferenteDoar,true))
			diferente++;
		// No precision preference applies here, so the value is both shown and compared at
		// DEFAULT_SCALE. For example, 500 and 500.00 both become 500.0000 and match.
		if(compareField(modelLocal, "Valoare", scaleValue(opLocal.getTotalValue(),DEFAULT_SCALE), scaleValue(opLocal.getTotalValue(),DEFAULT_SCALE), modelServer, "Valoare", scaleValue(opServer.getTotalValue(),DEFAULT_SCALE), scaleValue(opServer.getTotalValue(),DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		// The issue date is compared by exact instant, so a time-of-day difference alone counts
		// even when the displayed dates look alike.
		if(compareField(modelLocal, "Data", opLocal.getIssueDate(), opLocal.getIssueDate(), modelServer, "Data", opServer.getIssueDate(), opServer.getIssueDate(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Descriere", opLocal.getDescription(), opLocal.getDescription(), modelServer, "Descriere", opServer.getDescription(), opServer.getDescription(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Numar", opLocal.getDocumentNumber(), opLocal.getDocumentNumber(), modelServer, "Numar", opServer.getDocumentNumber(), opServer.getDocumentNumber(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Sters", opLocal.getIsDeleted(), opLocal.getIsDeleted(), modelServer, "Sters", opServer.getIsDeleted(), opServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// The placeholder rows for a missing local operation are replaced by the absence message.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server operation, or operation "d", reduces the server list to the absence
		// message.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server translation
	 * @return the number of differences found
	 */
	public static int compareTranslation(DefaultListModel modelLocal,DefaultListModel modelServer,CoreTranslation opLocal,CoreTranslation  opServer,String operatie, boolean diferenteDoar) {
		// Compares text translations on the Romanian text, the translated text and the language
		// symbol.
		int diferente = 0;
		// When both translations are absent, the method returns zero with no rows written.
		if(opLocal == null && opServer == null) {
			return 0;
		}
		// moment marks a missing local translation. The empty replacement lets the three
		// comparisons run unchanged.
		int moment = 0;
		if(opLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			opLocal = new CoreTranslation();
		}else {
			// The header carries no identifying text on either side, only the section title.
			modelLocal.addElement("<html><font color=\"#646464\">TRADUCERE: "+"</font></html>");
		}
		// lipsaServer keeps the server absence after the placeholder replaces the variable.
		boolean lipsaServer = opServer == null;
		if(opServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			opServer = new CoreTranslation();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">TRADUCERE: "+"</font></html>");
		}
		if(compareField(modelLocal, "Text romana", opLocal.getRomanianText(), opLocal.getRomanianText(), modelServer, "Text romana", opServer.getRomanianText(), opServer.getRomanianText(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Text tradus", opLocal.getTranslatedText(), opLocal.getTranslatedText(), modelServer, "Text tradus", opServer.getTranslatedText(), opServer.getTranslatedText(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Cod limba", opLocal.getLanguageId() != null ? opLocal.getLanguageId().getSymbol() : null, opLocal.getLanguageId() != null ? opLocal.getLanguageId().getSymbol() : null, modelServer, "Cod limba", opServer.getLanguageId() != null ? opServer.getLanguageId().getSymbol() : null, opServer.getLanguageId() != null ? opServer.getLanguageId().getSymbol() : null,diferenteDoar,true))
			diferente++;
		
		// A missing local translation's rows are replaced by the absence notice.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server rows are replaced by the absence notice when the server copy was missing or
		// the operation is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server user; the passwords are shown masked
	 * @return the number of differences found
	 */
	public static int compareUser(DefaultListModel modelLocal,DefaultListModel modelServer,CoreUser opLocal,CoreUser  opServer,String operatie, boolean diferenteDoar) {
		// Compares user accounts on login, password, names, identity number, rights and deletion
		// flag. All fields are visible, and the password is masked.
		int diferente = 0;
		// When both users are absent, the method returns zero with no rows written.
		if(opLocal == null && opServer == null) {
			return 0;
		}
		// moment marks a missing local user, which is then replaced by an empty CoreUser.
		int moment = 0;
		if(opLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			opLocal = new CoreUser();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">USER: "+opLocal.getUsername()+"</font></html>");
		}
		// lipsaServer records the server absence before the placeholder replaces it.
		boolean lipsaServer = opServer == null;
		if(opServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			opServer = new CoreUser();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">USER: "+opServer.getUsername()+"</font></html>");
		}
		if(compareField(modelLocal, "Username",opLocal.getUsername(), opLocal.getUsername(), modelServer, "Username", opServer.getUsername(), opServer.getUsername(),diferenteDoar,true))
			diferente++;
		// Passwords are shown wrapped in PasswordType so that formatValue masks them in both lists; the passwords themselves are compared.
		if(compareField(modelLocal, "Parola", new PasswordType(opLocal.getPassword()), opLocal.getPassword(), modelServer, "Parola", new PasswordType(opServer.getPassword()), opServer.getPassword(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Nume", opLocal.getLastName(), opLocal.getLastName(), modelServer, "Nume", opServer.getLastName(), opServer.getLastName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Prenume", opLocal.getFirstName(), opLocal.getFirstName(), modelServer, "Prenume", opServer.getFirstName(), opServer.getFirstName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CNP", opLocal.getCnp(), opLocal.getCnp(), modelServer, "CNP", opServer.getCnp(), opServer.getCnp(),diferenteDoar,true))
			diferente++;
		// Issue, edit and admin rights are Booleans shown as yes/no words. A right that is null on
		// one side and false on the other still counts as a difference.
		if(compareField(modelLocal, "Drept emitere", opLocal.getCanIssue(), opLocal.getCanIssue(), modelServer, "Drept emitere", opServer.getCanIssue(), opServer.getCanIssue(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Drept editare", opLocal.getCanEdit(), opLocal.getCanEdit(), modelServer, "Drept editare", opServer.getCanEdit(), opServer.getCanEdit(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Admin", opLocal.getIsAdmin(), opLocal.getIsAdmin(), modelServer, "Admin", opServer.getIsAdmin(), opServer.getIsAdmin(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Sters", opLocal.getIsDeleted(), opLocal.getIsDeleted(), modelServer, "Sters", opServer.getIsDeleted(), opServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// The placeholder rows for a missing local user are replaced by the absence notice, so no
		// masked or empty password rows remain.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server user, or operation "d", replaces the server rows with the absence
		// notice.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server VAT rate
	 * @return the number of differences found
	 */
	public static int compareVatCode(DefaultListModel modelLocal,DefaultListModel modelServer,CoreVatcode opLocal,CoreVatcode  opServer,String operatie, boolean diferenteDoar) {
		// Compares VAT rates on name, percentage and deletion flag.
		int diferente = 0;
		// When both rates are absent, the method returns zero with no rows written.
		if(opLocal == null && opServer == null) {
			return 0;
		}
		// moment marks a missing local VAT rate, which is then replaced by an empty CoreVatcode.
		int moment = 0;
		if(opLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			opLocal = new CoreVatcode();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">COTA TVA: "+opLocal.getName()+"</font></html>");
		}
		// lipsaServer records the server absence before the placeholder replaces it.
		boolean lipsaServer = opServer == null;
		if(opServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			opServer = new CoreVatcode();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">COTA TVA: "+opServer.getName()+"</font></html>");
		}
		if(compareField(modelLocal, "Denumire", opLocal.getName(), opLocal.getName(), modelServer, "Denumire", opServer.getName(), opServer.getName(),diferenteDoar,true))
			diferente++;
		// The percentage is scaled to 2 decimals for both display and comparison. For example, 19,
		// 19.0 and 19.000 all become 19.00 and match, while 19.005 rounds HALF_UP to 19.01 and
		// differs from 19.00.
		if(compareField(modelLocal, "Procent", scaleValue(opLocal.getPercentage(),2), scaleValue(opLocal.getPercentage(),2), modelServer, "Procent", scaleValue(opServer.getPercentage(),2), scaleValue(opServer.getPercentage(),2),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Sters", opLocal.getIsDeleted(), opLocal.getIsDeleted(), modelServer, "Sters", opServer.getIsDeleted(), opServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// A missing local rate's rows are replaced by the absence message.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server rows are replaced by the absence message when the server rate was missing or
		// the operation is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server link between an invoice and a payment
	 * @return the number of differences found
	 */
	public static int compareInvoicePayment(DefaultListModel modelLocal,DefaultListModel modelServer,PaymentsInvoicepayment opLocal,PaymentsInvoicepayment  opServer,String operatie, boolean diferenteDoar, String user, String firma) {
		// Compares invoice-payment links on their value alone, so the count is 0 or 1.
		int diferente = 0;
		// When both links are absent, the method returns zero with no rows written.
		if(opLocal == null && opServer == null) {
			return 0;
		}
		int moment = 0;
		if(opLocal == null) {
			moment = 1;
			// While the comparison runs, a missing link is described specifically as a missing
			// payment link. That row is replaced by the generic absence message at the end.
			modelLocal.addElement("Legatura cu incasarea nu mai exista pe local");
			opLocal = new PaymentsInvoicepayment();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">LEGATURA FACTURA INCASARE: "+"</font></html>");
		}
		// lipsaServer records the server absence before the placeholder replaces it.
		boolean lipsaServer = opServer == null;
		if(opServer == null) {
			modelServer.addElement("Legatura cu incasarea nu mai exista pe server");
			opServer = new PaymentsInvoicepayment();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">LEGATURA FACTURA INCASARE: "+"</font></html>");
		}
		// The link value has no precision preference, so it is shown and compared at
		// DEFAULT_SCALE.
		if(compareField(modelLocal, "Valoare", scaleValue(opLocal.getTotal(),DEFAULT_SCALE), scaleValue(opLocal.getTotal(),DEFAULT_SCALE), modelServer, "Valoare", scaleValue(opServer.getTotal(),DEFAULT_SCALE), scaleValue(opServer.getTotal(),DEFAULT_SCALE),diferenteDoar,true))
			diferente++;
		// For a missing local link, the specific message and placeholder row are swapped for the
		// generic absence message.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server side likewise ends with the generic message when the link was missing there
		// or the operation is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server issuer
	 * @return the number of differences found
	 */
	public static int compareIssuer(DefaultListModel modelLocal,DefaultListModel modelServer,CoreIssuer issuerLocal,CoreIssuer  issuerServer,String operatie, boolean diferenteDoar, String user, String firma) {
		// Compares issuers on name, identity number and deletion flag, so the count ranges from 0
		// to 3.
		int diferente = 0;
		// When both issuers are absent, the method returns zero with no rows written.
		if(issuerLocal == null && issuerServer == null) {
			return 0;
		}
		// moment marks a missing local issuer, which is then replaced by an empty CoreIssuer.
		int moment = 0;
		if(issuerLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			issuerLocal = new CoreIssuer();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">INTOCMITOR:</font></html>");
		}
		// lipsaServer records the server absence before the placeholder replaces it.
		boolean lipsaServer = issuerServer == null;
		if(issuerServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			issuerServer = new CoreIssuer();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">INTOCMITOR:</font></html>");
		}
		if(compareField(modelLocal, "Denumire intocmitor", issuerLocal.getName(), issuerLocal.getName(), modelServer, "Denumire intocmitor", issuerServer.getName(), issuerServer.getName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "CNP", issuerLocal.getCnp(), issuerLocal.getCnp(), modelServer, "CNP", issuerServer.getCnp(), issuerServer.getCnp(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Sters", issuerLocal.getIsDeleted(), issuerLocal.getIsDeleted(), modelServer, "Sters", issuerServer.getIsDeleted(), issuerServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// The placeholder rows for a missing local issuer are replaced by the absence message.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server issuer, or operation "d", replaces the server rows with the absence
		// message.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server delegate
	 * @return the number of differences found
	 */
	public static int compareDelegate(DefaultListModel modelLocal,DefaultListModel modelServer,CoreDelegate delegateLocal,CoreDelegate  delegateServer,String operatie, boolean diferenteDoar, String user, String firma) {
		// Compares delegates on name, vehicle, identity card, owning client and deletion flag.
		int diferente = 0;
		// When both delegates are absent, the method returns zero with no rows written.
		if(delegateLocal == null && delegateServer == null) {
			return 0;
		}
		// moment marks a missing local delegate, which is then replaced by an empty CoreDelegate.
		int moment = 0;
		if(delegateLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			delegateLocal = new CoreDelegate();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">DELEGAT:</font></html>");
		}
		// lipsaServer records the server absence before the placeholder replaces it.
		boolean lipsaServer = delegateServer == null;
		if(delegateServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			delegateServer = new CoreDelegate();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">DELEGAT:</font></html>");
		}
		if(compareField(modelLocal, "Denumire delegat", delegateLocal.getName(), delegateLocal.getName(), modelServer, "Denumire delegat", delegateServer.getName(), delegateServer.getName(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Auto", delegateLocal.getAuto(), delegateLocal.getAuto(), modelServer, "Auto", delegateServer.getAuto(), delegateServer.getAuto(),diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Buletin", delegateLocal.getIdentityCard(), delegateLocal.getIdentityCard(), modelServer, "Buletin", delegateServer.getIdentityCard(), delegateServer.getIdentityCard(),diferenteDoar,true))
			diferente++;
		// The owning client is compared by its name. Two different client records with the same
		// name count as equal, and a delegate with no client compares as a missing value.
		if(compareField(modelLocal, "Delegatul clientului", delegateLocal.getClientId() != null ? delegateLocal.getClientId().getName() : null, delegateLocal.getClientId() != null ? delegateLocal.getClientId().getName() : null, modelServer, "Delegatul clientului", delegateServer.getClientId() != null ? delegateServer.getClientId().getName() : null, delegateServer.getClientId() != null ? delegateServer.getClientId().getName() : null,diferenteDoar,true))
			diferente++;
		if(compareField(modelLocal, "Sters", delegateLocal.getIsDeleted(), delegateLocal.getIsDeleted(), modelServer, "Sters", delegateServer.getIsDeleted(), delegateServer.getIsDeleted(),diferenteDoar,true))
			diferente++;
		// A missing local delegate's rows are replaced by the absence message.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// The server rows are replaced by the absence message when the server delegate was missing
		// or the operation is "d".
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * compares a local and a server document color
	 * @return the number of differences found
	 */
	public static int compareColor(DefaultListModel modelLocal,DefaultListModel modelServer,DocumentsColor colorLocal,DocumentsColor  colorServer,String operatie, boolean diferenteDoar, String user, String firma) {
		// Compares document colours on the colour value alone, so the count is 0 or 1.
		int diferente = 0;
		// When both colours are absent, the method returns zero with no rows written.
		if(colorLocal == null && colorServer == null) {
			return 0;
		}
		// moment marks a missing local colour, which is then replaced by an empty DocumentsColor.
		int moment = 0;
		if(colorLocal == null) {
			moment = 1;
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
			colorLocal = new DocumentsColor();
		}else {
			modelLocal.addElement("<html><font color=\"#646464\">CULOARE:</font></html>");
		}
		// lipsaServer records the server absence before the placeholder replaces it.
		boolean lipsaServer = colorServer == null;
		if(colorServer == null) {
			modelServer.addElement("Inregistrarea nu mai exista pe server");
			colorServer = new DocumentsColor();
		}else {
			modelServer.addElement("<html><font color=\"#646464\">CULOARE:</font></html>");
		}
		// The colour is compared with equals on whatever getColor returns, and it is shown through
		// formatValue's default branch, that is its toString.
		if(compareField(modelLocal, "Culoare", colorLocal.getColor(), colorLocal.getColor(), modelServer, "Culoare", colorServer.getColor(), colorServer.getColor(),diferenteDoar,true))
			diferente++;
		// The placeholder rows for a missing local colour are replaced by the absence message.
		if(moment == 1) {
			modelLocal.removeAllElements();
			modelLocal.addElement("Inregistrarea nu mai exista pe local");
		}
		// A missing server colour, or operation "d", reduces the server list to the absence
		// message.
		if(lipsaServer || operatie.equals("d")) {
			modelServer.removeAllElements();
			modelServer.addElement("Inregistrarea nu mai exista pe server");
		}
		return diferente;
	}
	/**
	 * wraps a password so that it is displayed masked
	 */
	private static class PasswordType{
		/**
		 * Holds the password given at construction. The display path recognizes the wrapper by its
		 * type, and compareUser passes the unwrapped password separately for comparison.
		 */
		private String text;
		/**
		 * A new wrapper is built for each display value, so the masked row is independent of any
		 * other row's object.
		 */
		public PasswordType(String text) {
			super();
			this.text = text;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
	}
}
