/*
 * Keeps a registry of named settings, each with a default value, and decides for each one whether
 * it lives in the local properties file or in the config or config_company tables. For the
 * database settings it also decides whether a write goes straight to SQL or to the online service.
 * The constructor registers every known setting. Values are then loaded all at once through
 * loadFlags, or lazily on the first getFlagValue call, and cached in each Flag, where a null value
 * means the default applies. Save methods write the cached values inside a transaction and then
 * persist the properties file; update methods write one setting and refresh its cache.
 */
package norsatro;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import norsatro.cloud.DateSBC;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.multi.CoreConfigs;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

/**
 * Each instance owns its own flag map and cache, so a value written through one Config is not seen
 * by another instance that has already loaded that flag.
 */
public class Config {
	
	/**
	 * Each key constant is the name under which its flag is registered: a row key in config or
	 * config_company, or a property name in the properties file.
	 */
	public static final String enableLeftSidebarKey = "enable_leftsidebar";
	public static final String lastRespIdKey = "last_resp_id";
	public static final String firstTimeTestKey = "first_time_test";
	public static final String showPopupNewVersionKey = "show_popup_new_version";
	public static final String showPopupInternetNokKey = "show_popup_internet_nok";
	public static final String lastDateShowPopupNewVersionKey = "last_date_show_popup_new_version";
	public static final String lastImageThiefKey = "last_image_thief";

	public static final String showImportFirmeKey = "show_import_firme";
	
	public static final String valFactScadenteWidgetKey = "val_fact_scadente_widget";
	public static final String dataValFactScadenteWidgetKey = "data_val_fact_scadente_widget";
	
	public static final String offersKey = "offers";
	
	public static final String showRightSidebarKey = "show_rightsidebar";
	
	public static final String showAnuntRegistruCasaKey = "show_anunt_registru_casa";
	
	public static final String autoRefreshSidebarKey = "auto_refresh_sidebar";

	public static final String stopAutoBackupKey = "stop_auto_backup";

	public static final String icKey = "ic";

	public static final String exportCielKey = "exportCiel";
	public static final String exportContabSqlKey = "exportContabSQL";

	public static final String showBalloonNomenclatorKey = "show_balloon_preluare_date_net_nomenclator";

	public static final String showBalloonEmitereKey = "show_balloon_preluare_date_net_emitere";

	public static final String showBalloonOptionsKey = "show_balloon_optiuni";

	public static final String showBalloonInvoiceFormatKey = "show_balloon_format_factura";

	public static final String insertArticoleKey = "insert_articole";

	public static final String saveNewAddedArtKey = "save_new_added_art";

	public static final String askSistemTvaIncasareKey = "ask_sistem_tva_incasare";

	public static final String showBalloonTvaIncasareKey = "show_balloon_tva_incasare";

	public static final String showBalloonFinalizareKey = "show_balloon_finalizare";

	public static final String showWarningDataLivrariiKey = "show_warning_data_livrarii_incasarii";

	public static final String textArt152Key = "text_art_152";

	public static final String fetchCifOrderKey = "fetch_cif_order";

	public static final String showUnknownTvaKey = "show_unknown_tva";

	public static final String askShowExtraTvaKey = "ask_show_extra_tva_la_incasare";

	public static final String showBalloonCifClientKey = "show_balloon_cif_client";

	public static final String continuareTrialKey = "continuare_trial";

	public static final String jasperPrintFitpageKey = "jasper_print_fitpage";

	public static final String cloudUrlKey = "cloud_url";

	public static final String isCloudStartedKey = "is_cloud_started";

	public static final String waitSyncCloudKey = "wait_sync_cloud";

	public static final String stopCloudKey = "stop_cloud";

	public static final String offlineKey = "offline";

	public static final String cloudRegisteredKey = "cloud_registered";
	
	public static final String allowRestoreKey = "allow_restore";
	
	public static final String sendInfoKey = "send_info";
	
	public static final String showRefreshCompanyInfoKey = "show_refresh_company_info";
	
	public static final String cloudModeKey = "cloud_mode";
	
	public static final String showDateOptionaleChitKey = "show_date_optionale_chit";
	
	public static final String ascundeTvaAvizKey = "ascunde_TVA_aviz";
	
	public static final String goCloudKey = "go_cloud";
	
	public static final String openGoCloudKey = "open_go_cloud";
	
	public static final String zoomPreferatDocKey = "zoom_preferat_doc";
	
	public static final String zoomPreferatLandscapeKey = "zoom_preferat_landscape";
	
	public static final String show10Key = "show_10";
	
	public static final String urlOnlineLoginKey = "url_online_login";
	
	public static final String lastStopKey = "last_stop";
	
	public static final String versiuneKey = "versiune";

	public static final String hideAdKey = "hidead";
	
	public static final String finalizareActivareCloudKey = "finalizare_activare_cloud";
	
	public static final String dbMareKey = "db_mare";

	public static final String lastInvoiceColorKey = "last_invoice_color";
	
	/**
	 * Unlike the neighbouring keys, this one and the other non-final risco and format4 keys can be
	 * reassigned. A Config keeps the name that was current when it was constructed, so a lookup
	 * under a later value finds no flag.
	 */
	public static String showRiscoKey = "show_risco";
	
	public static String riscoTooltipKey = "risco_tooltip";

	public static final String riscoMailKey = "risco_mail";
	
	public static final String riscoKeyParamKey = "risco_key";
	
	public static String riscoUrlActiveKey = "risco_url_active";
	
	public static String riscoUrlInactiveKey = "risco_url_inactive";
	
	public static String showFormat4Key = "show_format4";

	public static final String showTranslateOnlyKey = "show_translate_only";
	
	public static final String showInfoVatcodeKey = "show_info_vatcode";
	
	public static final String showUserInfoVatcodeKey = "show_user_info_vatcode";
	
	public static final String isVatcode20DefaultKey = "is_vatcode20_default";
	
	public static final String isVatcode19DefaultKey = "is_vatcode19_default";
	
    /**
     * Holds one setting's name, default and cached value, plus where it is stored. value stays
     * null until set. loaded records that a lookup has been made, even one that found nothing, so
     * getFlagValue queries storage at most once per flag until setLoaded(false) is called.
     */
    public static class Flag
    {

        /**
         * Plain flag: with saveToDB true it is stored in config, never in config_company, and it
         * is never redirected to the properties file.
         */
        public Flag(String name, String defaultValue, boolean saveToDB)
        {
            loaded = false;
            saveToCompanyConfig = false;
            forceSBPropertiesNonCloud = false;
            this.name = name;
            this.defaultValue = defaultValue;
            this.saveToDB = saveToDB;
        }

        public Flag(String name, String defaultValue, boolean saveToDB, boolean saveToCompanyConfig)
        {
            loaded = false;
            this.saveToCompanyConfig = false;
            forceSBPropertiesNonCloud = false;
            this.name = name;
            this.defaultValue = defaultValue;
            this.saveToDB = saveToDB;
            this.saveToCompanyConfig = saveToCompanyConfig;
        }

        /**
         * With forceSBPropertiesNonCloud true, the flag counts as a properties-file flag while the
         * cloud is not activated for the server user of the current company, and follows saveToDB
         * otherwise.
         */
        public Flag(String name, String defaultValue, boolean saveToDB, boolean saveToCompanyConfig, boolean forceSBPropertiesNonCloud)
        {
            loaded = false;
            this.saveToCompanyConfig = false;
            this.forceSBPropertiesNonCloud = false;
            this.name = name;
            this.defaultValue = defaultValue;
            this.saveToDB = saveToDB;
            this.saveToCompanyConfig = saveToCompanyConfig;
            this.forceSBPropertiesNonCloud = forceSBPropertiesNonCloud;
        }

        public String getDefaultValue()
        {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue)
        {
            this.defaultValue = defaultValue;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        /**
         * Evaluated on every call, not cached, so for forced flags the answer follows the current
         * cloud state and company key. The same flag can therefore be read from the properties
         * file and later written to a table if activation changes in between.
         */
        public boolean isSaveToDB()
        {
        	// flags forced to the properties file are kept out of the database unless the cloud is active
        	if(forceSBPropertiesNonCloud && !DateSBC.isCloudActivated("server", DBAccess.getFirmakey())){
        		return false;
        	}else{
        		return saveToDB;
        	}
        }

        public void setSaveToDB(boolean saveToDB)
        {
            this.saveToDB = saveToDB;
        }

        public String getValue()
        {
            return value;
        }

        /**
         * Marks the flag loaded even for null. This is how a lookup that found no row is
         * remembered: later getters return the default without querying again.
         */
        public void setValue(String value)
        {
            this.value = value;
            loaded = true;
        }

        public boolean isLoaded()
        {
            return loaded;
        }

        /**
         * Passing false makes the next getFlagValue or getFlagValueForUser call read storage
         * again; the cached value stays until that read replaces it.
         */
        public void setLoaded(boolean loaded)
        {
            this.loaded = loaded;
        }

        public boolean isSaveToCompanyConfig()
        {
            return saveToCompanyConfig;
        }

        public void setSaveToCompanyConfig(boolean saveToCompanyConfig)
        {
            this.saveToCompanyConfig = saveToCompanyConfig;
        }

        String name;
        /**
         * Cached stored value. Null means nothing was found or nothing was set, and the getters
         * then fall back to defaultValue.
         */
        String value;
        String defaultValue;
        /**
         * Raw setting. Load and save paths consult isSaveToDB instead, which can override it for
         * forced flags.
         */
        boolean saveToDB;
        boolean loaded;
        /**
         * Chooses config_company over config. The load and save paths read it only for database
         * flags, except saveFlagValues, which uses it for any key it is given.
         */
        boolean saveToCompanyConfig;
        private boolean forceSBPropertiesNonCloud;
    }

    /**
     * Registers every setting with its default but reads no storage; values stay unloaded until
     * loadFlags or the first getter call. Toolkit.getScreenSize needs a display and throws
     * HeadlessException in a headless environment.
     */
    public Config()
    {
        flags = new HashMap<String, Flag>();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // A screen height of exactly 768 pixels gives 10 rows; any other height, larger or
        // smaller, gives 15. The result seeds the rez_pagina default below.
        if(dim.height == 768)
            rowsPerPage = 10;
        else
            rowsPerPage = 15;
        currentDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formats a fixed millisecond timestamp with the yyyy-MM-dd pattern, so the default is a
        // day string in the JVM's default time zone.
        defaultCursDate = dateFormat.format(new Date(Long.parseLong("1319102700869")));
        // In this registry the third argument picks the database (true) or the properties file
        // (false). A fourth argument true puts a database flag in config_company, and a fifth true
        // sends it to the properties file while the cloud is not activated.
        flags.put("auto_save_pdf", new Flag("auto_save_pdf", "true", true));
        flags.put("curs_online", new Flag("curs_online", "true", true));
        flags.put("curs_azi", new Flag("curs_azi", "true", true));
        flags.put("data_ultim_curs", new Flag("data_ultim_curs", defaultCursDate, true));
        flags.put("adaos_curs", new Flag("adaos_curs", "0", true));
        flags.put("rez_pagina", new Flag("rez_pagina", rowsPerPage + "", true));
        flags.put("insert_articole", new Flag(insertArticoleKey , "true", true));
        flags.put(saveNewAddedArtKey , new Flag(saveNewAddedArtKey , "true", true));
        flags.put("one_user_no_login", new Flag("one_user_no_login", "true", true, true));
        flags.put("precizie", new Flag("precizie", "false", true));
        flags.put("tip_stornare", new Flag("tip_stornare", "pozitii", true));
        flags.put("auto_add_prod", new Flag("auto_add_prod", "false", true));
        flags.put("suggester_mentiuni", new Flag("suggester_mentiuni", "true", true));
        flags.put("smtp_host", new Flag("smtp_host", "", true));
        flags.put("smtp_port", new Flag("smtp_port", "", true));
        flags.put("smtp_tls", new Flag("smtp_tls", "", true));
        flags.put("smtp_user", new Flag("smtp_user", "", true));
        flags.put("smtp_pass", new Flag("smtp_pass", "", true));
        flags.put("subiect", new Flag("subiect", "Documentul #serie numar document#", true));
        // The default body depends on Common.isFirmaTest() at construction time: when it is true,
        // a sentence about payment and the due date is added. In both versions the #...# tokens
        // stay as literal text in the default.
        flags.put("mesaj", new Flag("mesaj", Common.isFirmaTest() ? "Buna ziua,\n\nAtasat va transmitem #tip document# #serie numar document# emisa in data de #data emiterii#, in valoare de #total document#." + "Va reamintim ca plata se poate face in numerar sau prin transfer bancar iar ultima zi de plata este #data scadentei#." + "\n\nMultumim pentru colaborare!" : "Buna ziua,\n\nAtasat va transmitem #tip document# #serie numar document# emisa in data de #data emiterii#, in valoare de #total document#." + "\n\nMultumim pentru colaborare!", true));
        flags.put("show_placeholdere", new Flag("show_placeholdere", "true", true));
        flags.put("ecr", new Flag("ecr", "0", true));
        flags.put("ecr_path", new Flag("ecr_path", "C:\\temp", true));
        flags.put("ecr_file", new Flag("ecr_file", "bon.inp", true));
        flags.put("ecr_comments", new Flag("ecr_comments", "", true));
        flags.put("ecr_addfullnames", new Flag("ecr_addfullnames", "false", true));
        flags.put("neplatitori_id_ecr", new Flag("neplatitori_id_ecr", "1", true));
        flags.put("cod_produs", new Flag("cod_produs", "false", true, true));
        flags.put("cont_premium_activat", new Flag("cont_premium_activat", "false", true,true));
        flags.put("salvare_server", new Flag("salvare_server", "intrare_program", true, true));
        flags.put("save_extra_info_clienti", new Flag("save_extra_info_clienti", "false", true, true));
        flags.put("toti_delegatii", new Flag("toti_delegatii", "true", true));
        flags.put("hide_popup_toti_delegatii", new Flag("hide_popup_toti_delegatii", "false", true));
        flags.put("use_moneda_referinta", new Flag("use_moneda_referinta", "false", true,true));
        flags.put("hide_popup_moneda_referinta", new Flag("hide_popup_moneda_referinta", "false", true, true));
        flags.put("raport_op_client_explicatie", new Flag("raport_op_client_explicatie", "false", true));
        flags.put("raport_op_tip_op_explicatie", new Flag("raport_op_tip_op_explicatie", "false", true));
        flags.put("raport_op_facturi_explicatie", new Flag("raport_op_facturi_explicatie", "false", true));
        flags.put("raport_op_raport_z", new Flag("raport_op_raport_z", "false", true));
        flags.put("hide_popup_sold_initial_oper", new Flag("hide_popup_sold_initial_oper", "false", true,true));
        flags.put("hide_popup_initial_Reg_casa", new Flag("hide_popup_initial_Reg_casa", "false", true, true));
        flags.put("ultim_jarper_registru_casa_folosit", new Flag("ultim_jarper_registru_casa_folosit", "1", true));
        flags.put("rap_reg_casa_perioada", new Flag("rap_reg_casa_perioada", "true", true));
        flags.put("hide_popup_observatii_oper", new Flag("hide_popup_observatii_oper", "false", true));
        flags.put("show_save_leftsidebar", new Flag("show_save_leftsidebar", "true", true));
        flags.put("last_date_filter_used", new Flag("last_date_filter_used", "between", true));
        flags.put("hide_info_serii", new Flag("hide_info_serii", "false", true));
        flags.put("last_resp_id", new Flag(lastRespIdKey, "0", true,true));
        flags.put(firstTimeTestKey, new Flag(firstTimeTestKey, "true", true,true));
        flags.put(showPopupNewVersionKey, new Flag(showPopupNewVersionKey, "true", true,true));
        // The default is the day this Config was built, formatted yyyy-MM-dd, rather than a fixed
        // date.
        flags.put(lastDateShowPopupNewVersionKey, new Flag(lastDateShowPopupNewVersionKey, dateFormat.format(new Date()), true,true));
        flags.put(showPopupInternetNokKey, new Flag(showPopupInternetNokKey, "true", true,true));
        flags.put(lastImageThiefKey, new Flag(lastImageThiefKey, "", true,true));
        flags.put("sidebar_show_facturi_scadente_azi", new Flag("sidebar_show_facturi_scadente_azi", "true", true));
        flags.put("sidebar_show_incasari_azi", new Flag("sidebar_show_incasari_azi", "true", true));
        flags.put("sidebar_show_incasari_luna", new Flag("sidebar_show_incasari_luna", "true", true));
        flags.put("sidebar_facturi_scadente_nzile", new Flag("sidebar_facturi_scadente_nzile", "7", true));
        flags.put("sidebar_facturi_scadente_perioada", new Flag("sidebar_facturi_scadente_perioada", "true", true));
        flags.put("sidebar_show_sold_casa", new Flag("sidebar_show_sold_casa", "true", true));
        flags.put("sidebar_include_storno", new Flag("sidebar_include_storno", "true", true));
        flags.put("sidebar_include_data_scadentei", new Flag("sidebar_include_data_scadentei", "true", true));
        flags.put("sidebar_show_widget_totaluri", new Flag("sidebar_show_widget_totaluri", "true", true));
        flags.put("sidebar_show_widget_activitate", new Flag("sidebar_show_widget_activitate", "true", true));
        flags.put(valFactScadenteWidgetKey, new Flag(valFactScadenteWidgetKey, "0", true));
        flags.put(dataValFactScadenteWidgetKey, new Flag(dataValFactScadenteWidgetKey, "1971-01-01", true));
        flags.put(showRightSidebarKey, new Flag(showRightSidebarKey, "false", true));
        flags.put(autoRefreshSidebarKey, new Flag(autoRefreshSidebarKey, "true", true));
        flags.put(Config.offersKey, new Flag(offersKey, "", true,true));
        flags.put("show_info_diferenta_calcul", new Flag("show_info_diferenta_calcul", "true", true,true));
        flags.put(showAnuntRegistruCasaKey, new Flag(showAnuntRegistruCasaKey, "false", true,true));
        flags.put("show_coduri_speciale_cereale", new Flag("show_coduri_speciale_cereale", "false", true,true));
        flags.put("first_entry_to_decl394", new Flag("first_entry_to_decl394", "false", true,true));
        flags.put("show_reprezentant_decl394", new Flag("show_reprezentant_decl394", "false", true,true));
        flags.put(showBalloonEmitereKey, new Flag(showBalloonEmitereKey, "true", true));
        flags.put(showBalloonNomenclatorKey, new Flag(showBalloonNomenclatorKey, "true", true));
        flags.put(showBalloonOptionsKey, new Flag(showBalloonOptionsKey, "true", true));
        flags.put(showBalloonInvoiceFormatKey, new Flag(showBalloonInvoiceFormatKey, "true", true));
        flags.put(showBalloonTvaIncasareKey, new Flag(showBalloonTvaIncasareKey, "true", true));
        flags.put(showBalloonFinalizareKey, new Flag(showBalloonFinalizareKey, "true", true));
        flags.put(showBalloonCifClientKey, new Flag(showBalloonCifClientKey, "true", true));
        flags.put(showWarningDataLivrariiKey, new Flag(showWarningDataLivrariiKey, "true", true));
        flags.put(askSistemTvaIncasareKey, new Flag(askSistemTvaIncasareKey, "true", true, true));
        flags.put(askShowExtraTvaKey, new Flag(askShowExtraTvaKey, "true", true, true));
        flags.put(showUnknownTvaKey, new Flag(showUnknownTvaKey, "true", true, true));
        flags.put(Config.continuareTrialKey, new Flag(continuareTrialKey, "false", true, true));
        flags.put(isCloudStartedKey, new Flag(isCloudStartedKey, "false", true, true));
        flags.put(cloudRegisteredKey, new Flag(cloudRegisteredKey, "false", true, true));
        flags.put(sendInfoKey, new Flag(sendInfoKey, "true", true, true));
        flags.put(showRefreshCompanyInfoKey, new Flag(showRefreshCompanyInfoKey, "true", true, true));
        flags.put(cloudModeKey, new Flag(cloudModeKey, String.valueOf(2), true, true));
        flags.put(showDateOptionaleChitKey, new Flag(showDateOptionaleChitKey, "false", true, true));
        // hideAd, hide_nr_pozitii, afiseaza_cod_produse, foloseste_ron and text_art_152 use the
        // five-argument constructor. They are read from and written to the properties file unless
        // the cloud is activated.
        flags.put(hideAdKey, new Flag(hideAdKey, "false", true, true,true));
        flags.put(ascundeTvaAvizKey, new Flag(ascundeTvaAvizKey, "false", true));
        flags.put("hide_nr_pozitii", new Flag("hide_nr_pozitii", "false", true, false, true));
        flags.put("afiseaza_cod_produse", new Flag("afiseaza_cod_produse", "false", true, true, true));
        flags.put("foloseste_ron", new Flag("foloseste_ron", "false", true, false, true));
        flags.put(textArt152Key, new Flag(textArt152Key, "<style pdfFontName='arial.ttf' size='7'>Regimul special conform Art. 152^1 si/sau 152^2</style>", true, false, true));
        flags.put(finalizareActivareCloudKey, new Flag(finalizareActivareCloudKey, "false", true, true));
        // A properties-file flag, because saveToDB is false. The trailing false for config_company
        // does not change where it is read.
        flags.put(urlOnlineLoginKey, new Flag(urlOnlineLoginKey, "cloud.invoicing.example", false,false));
        flags.put("tips", new Flag("tips", "true", true));
        // From here most flags are properties-file flags. A few database flags are mixed in, such
        // as open_go_cloud, the zoom keys, last_invoice_color and the vatcode keys.
        flags.put("ecr_logical_number", new Flag("ecr_logical_number", "1", false));
        flags.put("server", new Flag("server", "", false));
        flags.put("port", new Flag("port", "8090", false));
        flags.put("paranoid", new Flag("paranoid", "false", false));
        flags.put("accept_ip", new Flag("accept_ip", "", false));
        flags.put("client_user", new Flag("client_user", "", false));
        flags.put("client_pass", new Flag("client_pass", "", false));
        flags.put("config_retea_first_time", new Flag("config_retea_first_time", "true", false));
        flags.put("show_bottom_help", new Flag("show_bottom_help", "true", false));
        flags.put(versiuneKey, new Flag(versiuneKey, "3", false));
        flags.put("client", new Flag("client", "false", false));
        flags.put("test_update", new Flag("test_update", "false", false));
        flags.put("installation_source", new Flag("installation_source", "PF", false));
        flags.put("first_run_after_update", new Flag("first_run_after_update", "true", false));
        flags.put("cd_key_version", new Flag("cd_key_version", "false", false));
        flags.put("cd_key", new Flag("cd_key", "", false));
        flags.put("hide_popup_cont_premium", new Flag("hide_popup_cont_premium", "false", false));
        flags.put("hide_popup_observatii", new Flag("hide_popup_observatii", "false", false));
        flags.put("cota_noua", new Flag("cota_noua", "0", false));
        flags.put("fax", new Flag("fax", "0", false));
        flags.put("mesaj_dublu_click", new Flag("mesaj_dublu_click", "false", false));
        flags.put(stopAutoBackupKey, new Flag(stopAutoBackupKey, "false", false));
        flags.put(icKey, new Flag(icKey, "", false));
        flags.put(enableLeftSidebarKey, new Flag(enableLeftSidebarKey, "true", false));
        flags.put("tva_inclus_cu_articol_152", new Flag("tva_inclus_cu_articol_152", "true", false));
        flags.put(showImportFirmeKey, new Flag(showImportFirmeKey, "true", false));
        flags.put(exportCielKey, new Flag(exportCielKey, "false", false));
        flags.put(exportContabSqlKey, new Flag(exportContabSqlKey, "false", false));
        flags.put(fetchCifOrderKey, new Flag(fetchCifOrderKey, "21", false));
        flags.put(jasperPrintFitpageKey, new Flag(jasperPrintFitpageKey, "true", false));
        flags.put(cloudUrlKey, new Flag(cloudUrlKey, "https://ws.invoicing.example:8181/service/api/", false));
        flags.put("premium_service_url", new Flag("premium_service_url", "https://invoicing-service.example/premium/", false));
        flags.put("feedback_url", new Flag("feedback_url", "http://feedback-host.example/", false));
        flags.put(waitSyncCloudKey, new Flag(waitSyncCloudKey, "300000", false));
        flags.put(stopCloudKey, new Flag(stopCloudKey, "false", false));
        flags.put(offlineKey, new Flag(offlineKey, "", false));
        flags.put(allowRestoreKey, new Flag(allowRestoreKey,"false",false));
        flags.put(Config.goCloudKey, new Flag(goCloudKey,"true",false));
        flags.put(openGoCloudKey, new Flag(openGoCloudKey,"true",true,true));
        flags.put(zoomPreferatDocKey, new Flag(Config.zoomPreferatDocKey, "-1", true));
        flags.put(zoomPreferatLandscapeKey, new Flag(Config.zoomPreferatLandscapeKey, "-1", true));
        flags.put(lastStopKey, new Flag(lastStopKey, "", false));
        flags.put(Config.show10Key, new Flag(Config.show10Key, "true", false));
        flags.put(Config.dbMareKey, new Flag(Config.dbMareKey, "false", false));
        flags.put(Config.lastInvoiceColorKey, new Flag(Config.lastInvoiceColorKey, "36A7EB", true,false));
        // These are read as properties-file flags despite the config_company argument, because
        // saveToDB is false. Only saveFlagValues would write them to config_company.
        flags.put(showRiscoKey, new Flag(showRiscoKey, "false", false, true));
        flags.put(riscoTooltipKey, new Flag(riscoTooltipKey, "Preia Analiza de Risc", false, true));
        flags.put(Config.riscoMailKey, new Flag(Config.riscoMailKey, "", true,true));
        flags.put(Config.riscoKeyParamKey, new Flag(Config.riscoKeyParamKey, "", true,true));
  
        flags.put(riscoUrlActiveKey, new Flag(riscoUrlActiveKey, "http://invoices.example/analiza-risc-financiar-firme-clienti-parteneri/", false, true));
        flags.put(riscoUrlInactiveKey, new Flag(riscoUrlInactiveKey, "http://invoices.example/analiza-risc-financiar-firme-clienti-parteneri/", false, true));
 
        flags.put(Config.showTranslateOnlyKey, new Flag(Config.showTranslateOnlyKey, "true", true,true));
        flags.put(Config.showFormat4Key, new Flag(Config.showFormat4Key, "false", true,true));
        flags.put(showInfoVatcodeKey, new Flag(showInfoVatcodeKey, "true", true,true));
        flags.put(showUserInfoVatcodeKey, new Flag(showUserInfoVatcodeKey, "true", true, false));
        flags.put(isVatcode20DefaultKey, new Flag(isVatcode20DefaultKey, "false", true, true));
        flags.put(isVatcode19DefaultKey, new Flag(isVatcode19DefaultKey, "false", true, true));
        
    }

    /**
     * With loadAll true, every stored value is read at once; otherwise each flag loads on its
     * first access.
     */
    public Config(boolean loadAll)
    {
        this();
        if(loadAll)
            loadFlags();
    }

    /**
     * Reads config first and config_company second, so when a key exists in both tables the
     * config_company value wins. A row is applied only if its key is registered and the flag is a
     * database flag; which table the flag belongs to is not checked. Database flags without a row
     * stay unloaded and are fetched one by one later. Returns this so the call can be chained.
     */
    public Config loadFlags()
    {

        // The handler's return value is discarded; each row is applied to its flag as a side
        // effect.
        DBAccess.queryWithHandler("select * from config", null, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs)
                throws SQLException
            {
                while(rs.next()) {
                    Flag flag = Config.this.flags.get(rs.getString("key"));
                    if(flag != null && flag.isSaveToDB())
                        flag.setValue(rs.getString("value"));
                }
                return null;
            }

        });
        DBAccess.queryWithHandler("select * from config_company", null, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs)
                throws SQLException
            {
                while(rs.next()) {
                    Flag flag = Config.this.flags.get(rs.getString("key"));
                    if(flag != null && flag.isSaveToDB())
                        flag.setValue(rs.getString("value"));
                }
                return null;
            }
        });
        // Every flag not stored in the database takes its value from Common.properties. A missing
        // property caches null, and the getters turn that into the default.
        for(Flag f : flags.values())
        {
            if(!f.isSaveToDB())
                f.setValue(Common.properties.getProperty(f.getName()));
        }

        return this;
    }

    /**
     * Loads one flag from its own source: the properties file, one config_company row or one
     * config row, found by key, through the current connection. The result goes into the flag, and
     * the method always returns null. No row caches null, so the default is returned and that flag
     * is not queried again.
     */
    protected String loadFlagValue(Flag f)
    {
        if(!f.isSaveToDB()){
        	
        	f.setValue(Common.properties.getProperty(f.getName()));
        }
        else
        if(f.isSaveToCompanyConfig())
        {
            f.setValue((String)DBAccess.queryWithHandler("select * from config_company where key=?", new Object[] {
                f.getName()
            }, new ResultSetHandler() {

                @Override
                public Object handle(ResultSet rs)
                    throws SQLException
                {
                    // Only the first matching row is read; any further rows with the same key are
                    // ignored.
                    if(rs.next())
                        return rs.getString("value");
                    else
                        return null;
                }

            }
));
        } else
        {
            f.setValue((String)DBAccess.queryWithHandler("select * from config where key=?", new Object[] {
                f.getName()
            }, new ResultSetHandler() {

                @Override
                public Object handle(ResultSet rs)
                    throws SQLException
                {
                    if(rs.next())
                        return rs.getString("value");
                    else
                        return null;
                }

            }
));
        }
        return null;
    }


    /**
     * Same lookup as loadFlagValue, but through DBAccess calls that take a user and company key,
     * so it runs against the database those select. Always returns null; the value is cached in
     * the flag.
     */
    protected String loadFlagValueForUser(Flag f, String user, String firma)
    {
        if(!f.isSaveToDB())
        	f.setValue(Common.properties.getProperty(f.getName()));
        else
        if(f.isSaveToCompanyConfig())
        {
        	// For company flags a probe query on config_company runs first. If the probe throws
        	// SQLException, the lookup is skipped and null is cached, so the getter returns the
        	// default. The config branch below has no such probe.
        	try {
				DBAccess.executeQuery("SELECT * FROM config_company LIMIT 1", user, firma);
				f.setValue((String)DBAccess.queryWithHandlerFor("select * from config_company where key=?", new Object[] {
						f.getName()
					}, new ResultSetHandler() {

						@Override
						public Object handle(ResultSet rs)
								throws SQLException
						{
							if(rs.next())
								return rs.getString("value");
							else
								return null;
						}

					}
					, user, firma));
			} catch (SQLException e) {
		        f.setValue(null);
			}
        }
        else
        {
            f.setValue((String)DBAccess.queryWithHandlerFor("select * from config where key=?", new Object[] {
                f.getName()
            }, new ResultSetHandler() {

                @Override
                public Object handle(ResultSet rs)
                    throws SQLException
                {
                    if(rs.next())
                        return rs.getString("value");
                    else
                        return null;
                }

            }
, user, firma));
        }
        return null;
    }


    /**
     * Copies the newest snapshot in config_old, meaning the rows that share the highest config_id.
     * Registered company flags go into config_company, and every other key goes into config,
     * including keys that have no registered Flag. Rows with a null key or value are skipped, and
     * for duplicate keys the last row read wins. Plain INSERT is used, so existing rows are not
     * updated. An SQLException prints its message and rolls back the whole copy.
     */
    public void migrateOldConfig(String user, String fkey)
    {
    	
        try
        {
        	DBAccess.beginTransactionFor(user, fkey);
        	HashMap<String, Flag> dbExistingMap = new HashMap<String, Config.Flag>();

        	// The subquery picks the highest config_id; rows from older snapshots are not read.
        	ResultSet rs = DBAccess.executePreparedQuery("SELECT * FROM config_old WHERE config_id = (SELECT MAX(config_id) FROM config_old)", new Object[]{}, user, fkey);
        	while(rs.next()){
        		if(rs.getString("key") != null && rs.getString("value") != null){
	        		// A temporary Flag serves as a key/value pair: the old value is carried in
	        		// defaultValue, which the inserts below read back.
	        		Config.Flag c = new Config.Flag(rs.getString("key"),rs.getString("value"),true);
					dbExistingMap.put(rs.getString("key"), c);
        		}
        	}
			rs.close();
        	
            // An empty snapshot inserts nothing, and the transaction still commits.
            if (dbExistingMap != null && dbExistingMap.size()>0)
            {
                for (String key : dbExistingMap.keySet()) {
                    // Only registered company flags go to config_company; an unregistered key has
                    // no Flag and goes to config.
                    if (flags.get(key) != null && flags.get(key).isSaveToCompanyConfig())
                    	DBAccess.executePreparedUpdate("INSERT INTO config_company (key, value) VALUES (?, ?)", new Object[]{ key, dbExistingMap.get(key).getDefaultValue() }, user, fkey);
                    else
                    	DBAccess.executePreparedUpdate("INSERT INTO config (key, value) VALUES (?, ?)", new Object[]{ key, dbExistingMap.get(key).getDefaultValue() }, user, fkey);
                }
            }
            
        	DBAccess.commitTransactionFor(user, fkey);
        }
        catch(SQLException e)
        {
            System.err.println(e.getMessage());
            DBAccess.rollbackTransactionFor(user, fkey);
        }
    }

    /**
     * Writes every flag that has a non-null value: database flags through upsertConfigRowForUser
     * for user and fkey, the others into Common.properties. Flags never loaded or set keep null
     * and are skipped, so defaults are not written.
     */
    public void saveFlags(String user, String fkey)
    {
        try
        {
        	// All table writes share one transaction, and the properties file is written only
        	// after the commit. If a write fails, the file on disk is untouched, but the
        	// properties already put in memory by the loop remain.
        	DBAccess.beginTransactionFor(user, fkey);

            for(Flag f : flags.values())
            {
                if (f.getValue() != null)
                    if(f.isSaveToDB())
                        upsertConfigRowForUser(f.isSaveToCompanyConfig() ? "config_company" : "config", f.getName(), f.getValue(), user, fkey);
                    else
                        Common.properties.put(f.getName(), f.getValue());
            }

        	DBAccess.commitTransactionFor(user, fkey);
            Common.saveProperties();
        }
        catch(SQLException e)
        {
            System.err.println(e.getMessage());
            DBAccess.rollbackTransactionFor(user, fkey);
        }
    }

    /**
     * Writes every flag that has a non-null cached value and returns false after a rollback on any
     * exception. Without the online cloud, database flags are written as local rows; with it, they
     * are sent to the online service in two batches. In both cases the properties-file flags go
     * into Common.properties.
     */
    public boolean saveAllFlags()
    {
        if(!Common.isCloudOnlineConfigured()) {
        try {
            DBAccess.beginTransaction();

            String valueDb = null;

            for(Flag f : flags.values()) {
                if (f.getValue() != null) {
                    if(f.isSaveToDB()){
                        valueDb = null;
                        String table = f.isSaveToCompanyConfig() ? "config_company" : "config";
                        // The choice between INSERT and UPDATE rests on finding a non-null value,
                        // not on whether the row exists.
                        ResultSet rs = DBAccess.selectRowsWithParams("SELECT id, value FROM " + table + " WHERE key = ?", new Object[] {f.getName()});
                        if (rs.next()){
                            valueDb = rs.getString("value");
                        }
                        rs.close();

                        if(valueDb == null){
                            DBAccess.selectUidWithParams("INSERT INTO " + table + "(key, value) values (?, ?)", new Object[] {f.getName(), f.getValue()});
                        } else {
                            DBAccess.selectUidWithParams("UPDATE " + table + " SET value= ? WHERE key = ?", new Object[] {f.getValue(), f.getName()});
                        }

                        // This runs once for every database flag written, not once per save.
                        Common.startRefreshTimer();
                    } else {
                        Common.properties.put(f.getName(), f.getValue());
                    }
                }
            }

            DBAccess.commitTransaction();
            Common.saveProperties();
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            System.err.println(e.getMessage());
            return false;
        }
        }
        else{
            try {
        	DBAccess.beginTransaction();
            // Flags are grouped by the id of their existing local row, or -1 when there is none.
            // For example, three flags that are new to config_company all share one list under key
            // -1.
            HashMap<Integer,ArrayList<Config.Flag>> companyFlagsToSave = new HashMap<Integer,ArrayList<Config.Flag>>();
            HashMap<Integer,ArrayList<Config.Flag>> userFlagsToSave = new HashMap<Integer,ArrayList<Config.Flag>>();
           
            for(Flag f : flags.values()) {
                if (f.getValue() != null) {
                    if(f.isSaveToDB()){
                        String table = f.isSaveToCompanyConfig() ? "config_company" : "config";
                        int id = -1;
                        ResultSet rs = DBAccess.selectRowsWithParams("SELECT id FROM " + table + " WHERE key = ?", new Object[] {f.getName()});
                        if (rs.next()){
                            id = rs.getInt("id");
                        }
                        rs.close();
                        
                        if(f.isSaveToCompanyConfig()){                        	
                        	ArrayList<Config.Flag> list = companyFlagsToSave.get(id);
                        	if(list == null){
                       	 		list = new ArrayList<Config.Flag>();
	                        	list.add(f);
	                        	companyFlagsToSave.put(id, list);
                        	}else{
                        		companyFlagsToSave.get(id).add(f);
                        	}
                        }else{
                        	ArrayList<Config.Flag> list = userFlagsToSave.get(id);
                        	if(list == null){
	                        	list = new ArrayList<Config.Flag>();
	                        	list.add(f);
	                        	userFlagsToSave.put(id, list);
                        	}else{
                        		userFlagsToSave.get(id).add(f);
                        	}
                        }
                        
                    } else {
                        Common.properties.put(f.getName(), f.getValue());
                    }
                }
            }
            // Both batches are pushed as the server user for the current company key, before the
            // local transaction commits. An exception from either push rolls back and returns
            // false; anything the service already accepted is not undone by this method.
            CoreCompanyconfigs ccc = EntityFromObject.buildCompanyConfigsFromFlagMap(companyFlagsToSave, "server", DBAccess.getFirmakey(), true);
            OnlineOperations.pushEntities(ccc,PathToEntities.companyConfigPath);
            CoreConfigs cc = EntityFromObject.buildConfigsFromFlagMap(userFlagsToSave, "server", DBAccess.getFirmakey(), true);
            OnlineOperations.pushEntities(cc,PathToEntities.configPath);

            // This branch writes no local rows; the transaction covers only the id lookups.
            DBAccess.commitTransaction();
            Common.saveProperties();
            }catch (Exception e) {
	            DBAccess.rollbackTransaction();
	            System.err.println(e.getMessage());
	            return false;
            }
        }
        
        
        return true;
    }
    
    /**
     * Salveaza in DB cheile existente in HashMap-ul din parametru
     */
    public boolean saveFlagValues(HashMap<String, String> conf){
    	// Every key must be registered: an unknown key raises a NullPointerException, which the
    	// catch below turns into a rollback and a false result. The table is chosen by
    	// saveToCompanyConfig alone, so a properties-file flag passed here is also written to a
    	// table.
    	if(!Common.isCloudOnlineConfigured()) {
        try {
            DBAccess.beginTransaction();

            String valueDb = null;
            Config.Flag f = null;

            for(String key : conf.keySet()) {
            	f = flags.get(key);
            	// The cache is updated before the write and is not restored on failure, so after a
            	// false result the flag keeps the new value even though storage does not.
            	f.setValue(conf.get(key));
                
                valueDb = null;
                String table = f.isSaveToCompanyConfig() ? "config_company" : "config";
                ResultSet rs = DBAccess.selectRowsWithParams("SELECT id, value FROM " + table + " WHERE key = ?", new Object[] {f.getName()});
                if (rs.next()){
                    valueDb = rs.getString("value");
                }
                rs.close();

                if(valueDb == null){
                    DBAccess.selectUidWithParams("INSERT INTO " + table + "(key, value) values (?, ?)", new Object[] {f.getName(), f.getValue()});
                } else {
                    DBAccess.selectUidWithParams("UPDATE " + table + " SET value= ? WHERE key = ?", new Object[] {f.getValue(), f.getName()});
                }

                // Started once for every key written.
                Common.startRefreshTimer();

            }

            DBAccess.commitTransaction();
            Common.saveProperties();
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            System.err.println(e.getMessage());
            return false;
        }}
    	else{
    	// Splits the keys into a company list and a user list and pushes only the non-empty ones.
    	// For example, a map with one company key sends a single company batch and no config
    	// batch.
    	try {
        	DBAccess.beginTransaction();
            ArrayList<Config.Flag> companyFlags = new ArrayList<Config.Flag>();
            ArrayList<Config.Flag> userFlags = new ArrayList<Config.Flag>();
            Config.Flag f = null;
            
            for(String key : conf.keySet()) {
            	f = flags.get(key);
            	f.setValue(conf.get(key));

            	if(f.isSaveToCompanyConfig()){
            		companyFlags.add(f);
            	}else{
            		userFlags.add(f);
            	}
            }
            
            if(companyFlags.size() > 0) {
	            CoreCompanyconfigs ccc = EntityFromObject.buildCompanyConfigsFromFlags(companyFlags, "server", DBAccess.getFirmakey(), true);
	            OnlineOperations.pushEntities(ccc,PathToEntities.companyConfigPath);
            }
            if(userFlags.size() > 0) {
	            CoreConfigs cc = EntityFromObject.buildConfigsFromFlags(userFlags, "server", DBAccess.getFirmakey(), true);
	            OnlineOperations.pushEntities(cc,PathToEntities.configPath);
            }

            // The local transaction carries no writes in this branch.
            DBAccess.commitTransaction();
            Common.saveProperties();
        }catch (Exception e) {
            DBAccess.rollbackTransaction();
            System.err.println(e.getMessage());
            return false;
        }}
        
        
        return true;
    }

    /**
     * The flag must be registered. The value is written to storage first, then cached; a failed
     * database write is printed and leaves the cache as it was. For a
     * properties-file flag, a null value leaves the file unchanged while the cache becomes null,
     * so the getters return the default until the flags are loaded again.
     */
    public void updateFlag(String flag, String value)
    {
        Flag f = flags.get(flag);
        // Database writes go through upsertConfigRow, so with the cloud configured the value is
        // sent to the online service instead of being written with local SQL.
        if(f.isSaveToDB()){
        	try {
				// Errors here are only printed, and the value is then not cached.
				upsertConfigRow(f.isSaveToCompanyConfig() ? "config_company" : "config", flag, value);
			} catch (SQLException ex) {
				ex.printStackTrace();
				return;
			}
        }
        else{
    		// saveProperties runs even when value is null and nothing was set.
    		if(value != null) Common.properties.setProperty(f.getName(), value);
    		Common.saveProperties();
        }	
        f.setValue(value);
    }
    
    /**
     * Writes through the user and firma connection with plain SQL and never through the online
     * service. Unlike updateFlag, a failed database write is printed and the value is still
     * cached, so the getters report a value that storage does not hold.
     */
    public void updateFlagForUser(String flag, String value, String user, String firma)
    {
        Flag f = flags.get(flag);
        if(f.isSaveToDB()){
            try {
                upsertConfigRowForUser(f.isSaveToCompanyConfig() ? "config_company" : "config", flag, value, user, firma);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        else{
           if(value != null) Common.properties.setProperty(f.getName(), value);
           Common.saveProperties();
        }   
        f.setValue(value);
    }    
    
    /**
     * Inserts or updates key in table, either locally or through the online service when the cloud
     * is configured. Errors while writing reach the caller as SQLException.
     */
    public void upsertConfigRow(String table, String key, String value) throws SQLException{
    	// The existing row is read locally even when the cloud is configured. Its id, or -1 if
    	// there is no row, is passed to the entity builder, and a missing row or a null value
    	// selects push over update.
    	String valueDb = null;
    	int id = -1;
    	ResultSet rs = DBAccess.selectRowsWithParams("SELECT id, value FROM " + table + " WHERE key = ?", new Object[] {key});
        if (rs.next()){
            valueDb = rs.getString("value");
            id = rs.getInt("id");
        }
        rs.close();

        try {
            // A table other than config or config_company sends nothing online but still calls
            // refreshMain.
            if(Common.isCloudOnlineConfigured()){
                if(valueDb == null){
                	if(table.equals("config")){
                		CoreConfig coreConfig = EntityFromObject.buildConfig(id, key, value, "server", DBAccess.getFirmakey(), true);
                		OnlineOperations.pushEntity(coreConfig, PathToEntities.configPath);
                	}else if(table.equals("config_company")){
                		CoreCompanyconfig coreCompanyConfig = EntityFromObject.buildCompanyConfig(id, key, value, "server", DBAccess.getFirmakey(), true);
                		OnlineOperations.pushEntity(coreCompanyConfig, PathToEntities.companyConfigPath);
                	}
                } else {
                	if(table.equals("config")){
                		CoreConfig coreConfig = EntityFromObject.buildConfig(id, key, value, "server", DBAccess.getFirmakey(), true);
                		OnlineOperations.updateEntity(coreConfig, PathToEntities.configPath);
                	}else if(table.equals("config_company")){
                		CoreCompanyconfig coreCompanyConfig = EntityFromObject.buildCompanyConfig(id, key, value, "server", DBAccess.getFirmakey(), true);
                		OnlineOperations.updateEntity(coreCompanyConfig, PathToEntities.companyConfigPath);
                	}
                }
                
                Common.refreshMain(false);
            } else {
				if(valueDb == null){
				    DBAccess.selectUidWithParams("INSERT INTO " + table + "(key, value) values (?, ?)", new Object[] {key, value});
				} else {
				    DBAccess.selectUidWithParams("UPDATE " + table + " SET value= ? WHERE key = ?", new Object[] {value, key});
				}
				Common.startRefreshTimer();
            }

        } catch (Exception e) {
            // Both checked and unchecked exceptions from the write reach the caller as
            // SQLException. The SELECT above runs outside this try, so its exceptions propagate
            // without wrapping.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }    
    }
    
    /**
     * Uses the server user and the current company key, the same pair the cloud paths above pass
     * to the entity builders.
     */
    public void setFlagForServer(String flag, String value){
    	persistFlagForUser(flag, value, "server", DBAccess.getFirmakey());
    }
    
    /**
     * Same steps as updateFlagForUser: the value is cached even if the database write fails.
     */
    public void persistFlagForUser(String flag, String value, String user, String firma)
    {
        Flag f = flags.get(flag);
        if(f.isSaveToDB()){
            try {
                upsertConfigRowForUser(f.isSaveToCompanyConfig() ? "config_company" : "config", flag, value, user, firma);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        else{
           if(value != null) Common.properties.setProperty(f.getName(), value);
           Common.saveProperties();
        }   
        f.setValue(value);
    }    
    
    /**
     * Runs entirely through the user and fkey connection and never consults the online service.
     * INSERT is chosen when no non-null value is found, and UPDATE otherwise.
     */
    public void upsertConfigRowForUser(String table, String key, String value, String user, String fkey) throws SQLException{
    	String valueDb = (String)DBAccess.queryWithHandlerFor("SELECT value FROM " + table + " WHERE key = ?", new Object[] {key}, new ResultSetHandler(){
			@Override
			public Object handle(ResultSet result) throws SQLException {
		        if (result.next()){
		            // Column 1 is value, the only column selected.
		            return result.getString(1);
		        }
		        else{
		        	return null;
		        }
			}
        }, user, fkey);
        
		if(valueDb == null){
			DBAccess.executePreparedUpdate("INSERT INTO " + table + "(key, value) values (?, ?)", new Object[] {key, value}, user, fkey);
		} else {
			DBAccess.executePreparedUpdate("UPDATE " + table + " SET value= ? WHERE key = ?", new Object[] {value, key}, user, fkey);
		}
    }

    /**
     * Loads at most once per flag: the first call reads storage and caches the result, and later
     * calls return the cache. For example, a flag with no config row and default "true" yields
     * "true". An unregistered name throws NullPointerException.
     */
    public String getFlagValue(String name)
    {
        Flag f = flags.get(name);
        if(!f.isLoaded())
            loadFlagValue(f);
        if(f.getValue() == null)
            return f.getDefaultValue();
        else
            return f.getValue();
    }

    /**
     * The user and firma are used only on the first load. Once the value is cached, calls with
     * another user or company get the same value.
     */
    public String getFlagValueForUser(String name, String user, String firma)
    {
        Flag f = flags.get(name);
        if(!f.isLoaded())
            loadFlagValueForUser(f, user, firma);
        if(f.getValue() == null)
            return f.getDefaultValue();
        else
            return f.getValue();
    }
    
    /**
     * Never reads storage, so an unloaded flag returns its default even when a stored value
     * exists.
     */
    public String getCachedFlagValue(String name)
    {
        Flag f = flags.get(name);
        
        if(f.getValue() == null)
            return f.getDefaultValue();
        else
            return f.getValue();
    }
    
    /**
     * Changes only the cache and marks the flag loaded; nothing is written until a save method
     * runs. Returns false, rather than throwing, for an unknown name.
     */
    public boolean trySetFlag(String flag, String value)
    {
    	Flag f = flags.get(flag);
    	
        if(f == null)
            return false;
        else {
        	f.setValue(value);
        	return true;
        }
            
    }

    /**
     * Registry keyed by flag name, filled by the constructor. The methods here only read it, so a
     * name not registered there stays unknown.
     */
    HashMap<String, Flag> flags;
    /**
     * 10 or 15 depending on screen height; used only to seed the rez_pagina default.
     */
    int rowsPerPage;
    /**
     * Set once at construction; this class does not update it.
     */
    Date currentDate;
    /**
     * Shared yyyy-MM-dd formatter. SimpleDateFormat is not thread-safe, so concurrent use of one
     * Config's formatter needs outside synchronisation.
     */
    DateFormat dateFormat;
    /**
     * Computed once in the constructor and used as the data_ultim_curs default.
     */
    String defaultCursDate;

	
	
}
