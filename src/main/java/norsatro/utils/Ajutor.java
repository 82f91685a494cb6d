/*
 * Builds help-page URIs and opens them in the browser, choosing one source per call. The cloud
 * help site is used when the company's "server" cloud activation is on, the local ./ajutor folder
 * when it exists, and otherwise the online help URL plus the page name. The cloud source maps some
 * page names to anchors on a single page. Each open method passes the URI to SBDesktop.browse and
 * returns it, printing and swallowing any exception, so callers can receive null or a URI that
 * failed to open.
 */
package norsatro.utils;

import java.io.File;
import java.net.URI;
import java.net.URL;

import norsatro.Common;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;

public class Ajutor {
	public static final String LOCAL_SCREENSHOT_DIR = "./ajutor/scr/";
	public static final String LOCAL_HELP_DIR = "./ajutor/";
	public static final String FACTURI_HELP_URL = "http://docs.example/ajutor/";
	public static final String FACTURI_HELP_URL_ALT = "http://docs.example/ajutor/";
	public static final String CLOUD_HELP_URL = "http://cloud-help.example/ajutor/";
	public static final String CLOUD_HELP_URL_ALT = "http://cloud-help.example/ajutor/";
	
	public static final String ANCHOR_GENERAL_PREFS = "#preferinte-generale";
	public static final String ANCHOR_PERSONAL_PREFS = "#preferinte-personale";
	public static final String ANCHOR_CLASSIC = "#clasic";
	public static final String ANCHOR_BROWSER = "#browser";
	public static final String ANCHOR_MOBILE = "#mobil";
	public static final String ANCHOR_ON_OFF = "#onoff";
	public static final String ANCHOR_CASH_REGISTER = "#casemarcat";
	public static final String ANCHOR_MULTI_COMPANY = "#sistem-multifirma";
	public static final String ANCHOR_USERS = "#utilizatori";
	public static final String ANCHOR_ELTRADE = "#eltrade";
	public static final String ANCHOR_DATECS = "#datecs";
	public static final String ANCHOR_SAPEL = "#sapel";
	public static final String ANCHOR_ACTIVA = "#activa";
	public static final String ANCHOR_PARTNER = "#partner";
	public static final String ANCHOR_NETWORK_MOVE = "#trecere-retea";
	
	// acestea sunt adrese fixe ale ajutorului
	public static final String PAGE_INDEX = "index.htm";
	public static final String PAGE_MODIFY_DOCUMENT = "Cum_modific_un_document.htm";
	public static final String PAGE_CHOOSE_INVOICE_DATA = "Cum_aleg_datele_care_apar_pe_facturi.htm";
	public static final String PAGE_ADD_LANGUAGE = "Cum_adaug_o_limba.htm";
	public static final String PAGE_ADD_VAT_RATE = "Cum_adaug_o_cota_TVA.htm";
	public static final String PAGE_ADD_IBAN = "Cum_adaug_conturi_IBAN.htm";
	public static final String PAGE_DEFINE_SERIES = "Cum_definesc_o_serie.htm";
	public static final String PAGE_GENERAL_CONFIG = "Configurari_generale.htm";
	public static final String PAGE_EMAIL_DOCUMENTS = "Cum_trimit_documente_prin_e-mail_direct_din_program.htm";
	public static final String PAGE_CONNECT_CASH_REGISTER = "Cum_conectez_programul_la_o_casa_de_marcat.htm";
	public static final String PAGE_COMPANY_DATA = "Date_generale_firma.htm";
	public static final String PAGE_NETWORK_USE = "Utilizare_Smart_Bill_in_Retea.htm";
	public static final String PAGE_BALANCE_PER_DOCUMENT = "Raport_sold_per_document.htm";
	public static final String PAGE_CLIENT_BALANCE_EVOLUTION = "Raport_evolutie_sold_client.htm";
	public static final String PAGE_CASH_OPERATIONS = "Operatiuni_casa.htm";
	public static final String PAGE_ADD_USERS = "Cum_se_adauga_utilizatori_noi.htm";
	public static final String PAGE_VAT_CASH_BASIS = "TVA_la_incasare_Date_noi_factura.htm";
	public static final String PAGE_MANUAL_TOTALS = "Modificarea_manuala_a_valorilor_totale_de_pe_documente.htm";
	public static final String PAGE_BACKUP_ONLINE_REPORTS = "Configurare_Serviciu_Backup_si_Rapoarte_Online.htm";
	public static final String PAGE_SIDE_PANEL = "Panou_lateral_interactiv.htm";
	public static final String PAGE_DATECS = "Casa_de_marcat_Datecs.htm";
	public static final String PAGE_ELTRADE = "Casa_de_marcat_Eltrade.htm";
	public static final String PAGE_SAPEL = "Casa_de_marcat_Sapel.htm";
	public static final String PAGE_ACTIVA = "Casa_de_marcat_Activa.htm";
	public static final String PAGE_PARTNER = "Casa_de_marcat_Partner.htm";
	public static final String PAGE_CONNECT_CASH_REGISTER_ALT = "Cum_conectez_programul_la_o_casa_de_marcat.htm";
	public static final String PAGE_DECLARATION_394 = "Declaratia_394.htm";
	public static final String PAGE_MONTH_CLOSE = "Inchidere_luna.htm";
	public static final String PAGE_REVERSE_CHARGE = "Taxarea_inversa_si_produse_SDD_SFDD.htm";
	
	/**
	 * Cloud activation takes precedence over local help, and local help over the online site. If
	 * browse throws, the URI that was built is still returned.
	 */
	public static URI openHelpPage(String capitol){
		URI helpUri = null;
		//OFFLINE & SERVER CLOUD
		try {
			if(isCloudServerEnabled()){
				helpUri = buildCloudHelpUri(capitol);
			}else if(hasLocalHelp()){
				helpUri = buildLocalFileUri(capitol);
			}else{
				helpUri = buildFacturiUri(capitol);
			}
			SBDesktop.browse(helpUri);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}
	
	private static URI buildFacturiUri(String capitol) {
		URI helpUri = null;
		try {
			// The page name is appended without encoding; a name that is not a valid URI makes
			// construction fail, and null is returned.
			helpUri = new URI(FACTURI_HELP_URL + capitol);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}

	/**
	 * Matches ignoring case; any unmatched name, such as PAGE_INDEX, gives the bare cloud URL with
	 * no anchor. For example, "Casa_de_marcat_Sapel.htm" gives CLOUD_HELP_URL + "#sapel". The
	 * preference anchors match only when the caller passes the anchor string itself.
	 */
	public static URI buildCloudHelpUri(String capitol) {
		URI helpUri = null;
		String ancora = "";
		
		if( capitol.compareToIgnoreCase(PAGE_NETWORK_USE) == 0){
			ancora = ANCHOR_NETWORK_MOVE;
		}else if(capitol.compareToIgnoreCase(ANCHOR_GENERAL_PREFS) == 0){
			ancora = ANCHOR_GENERAL_PREFS;
		}else if(capitol.compareToIgnoreCase(ANCHOR_PERSONAL_PREFS) == 0){
			ancora = ANCHOR_PERSONAL_PREFS;
		}else if(capitol.compareToIgnoreCase(PAGE_CONNECT_CASH_REGISTER) == 0){
			ancora = ANCHOR_CASH_REGISTER;
		}else if(capitol.compareToIgnoreCase(PAGE_DATECS) == 0){
			ancora = ANCHOR_DATECS;
		}else if(capitol.compareToIgnoreCase(PAGE_ELTRADE) == 0){
			ancora = ANCHOR_ELTRADE;
		}else if(capitol.compareToIgnoreCase(PAGE_SAPEL) == 0){
			ancora = ANCHOR_SAPEL;
		}else if(capitol.compareToIgnoreCase(PAGE_ACTIVA) == 0){
			ancora = ANCHOR_ACTIVA;
		}else if(capitol.compareToIgnoreCase(PAGE_PARTNER) == 0){
			ancora = ANCHOR_PARTNER;
		}
		try {
			helpUri = new URI(CLOUD_HELP_URL + ancora);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}

	private static URI buildLocalFileUri(String capitol) {
		URI helpUri = null;
		try {
			// The canonical path resolves "./" against the working directory, so the file location
			// depends on where the program was started.
			helpUri = new File(new File(LOCAL_HELP_DIR + capitol).getCanonicalPath()).toURI();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}

	public static URI openHelpIndex(String index) {
		URI helpUri = null;
		try {
			//OFFLINE & SERVER CLOUD
			if(isCloudServerEnabled()){
				// The cloud branch ignores index and always opens the base cloud help URL.
				helpUri = new URL(CLOUD_HELP_URL).toURI();
			}else if(hasLocalHelp()){
				helpUri = new File(new File(LOCAL_HELP_DIR + index).getCanonicalPath()).toURI();
			}else{
				helpUri = new URL(FACTURI_HELP_URL + index).toURI();
			}
			SBDesktop.browse(helpUri);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}

	// Opens the help page for the given cash register model
	public static URI openCashRegisterHelp(String index) {
		URI helpUri = null;
		String url = "";
		try {
			// Matching is exact and case-sensitive, and unknown names fall back to the general
			// cash-register page. A null index throws NullPointerException, which is caught,
			// leaving url as "" so the base page of the chosen source opens.
			if(index.equals("Datecs")){
				url = PAGE_DATECS;
			}else if(index.equals("Eltrade")){
				url = PAGE_ELTRADE;
			}else if(index.equals("Sapel")){
				url = PAGE_SAPEL;
			}else if(index.equals("Activa")){
				url = PAGE_ACTIVA;
			}else if(index.equals("Partner 500 EJ")){
				url = PAGE_PARTNER;
			}else{
				url = PAGE_CONNECT_CASH_REGISTER;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try{
			helpUri = Ajutor.openHelpPage(url);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}

	public static URI getLinkAjutorRetea() {
		URI helpUri = null;
		// verificam daca suntem pe cloud
		boolean areCloud = false;
		
		try {
			// check if default key
			if(DBAccess.getFirmakey().equals("__default__")){
				areCloud = false;
			}else{
				areCloud = isCloudServerEnabled();
			}

			if(areCloud){
				helpUri = buildCloudHelpUri(PAGE_NETWORK_USE);
			}else if(hasLocalHelp()){
				helpUri = buildLocalFileUri(PAGE_NETWORK_USE);
			}else{
				helpUri = buildFacturiUri(PAGE_NETWORK_USE);
			}
			SBDesktop.browse(helpUri);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return helpUri;
	}
	
	private static boolean isLocalOfflineHelp(){
		if (new File("./ajutor").exists() && !Common.isConectedOnline()) {
			return true;
		}
		return false;
	}
	
	private static boolean hasLocalHelp(){
		// Checks only that the folder exists, not that the requested page is inside it.
		if (new File("./ajutor").exists()) {
			return true;
		}
		return false;
	}
	
	private static boolean isCloudServerEnabled(){
		return DateSBC.isCloudActivated("server", DBAccess.getFirmakey());
	}
	
	public static boolean isCloudDisabled(){
		return !isCloudServerEnabled();
	}
}
