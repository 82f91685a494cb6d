/*
 * Keeps a local database in step with a remote sync service, and upgrades that database's schema
 * and data. Triggers made by createTriggers add one row to the tabele queue for each insert,
 * update or delete, and for image uploads on date_firma; each row holds an operation code, a table
 * name and a rowid, and its tabela_id_confirmat stays below zero while the row is pending.
 * nextPendingEntity and collectSyncEntities read that queue oldest first. They load each
 * referenced row through an EntityFromDatabase getter picked via tableClassPaths, and wrap it in
 * an EntityObject with the company cif, the decrypted date_sbc credentials and the server id from
 * tabele_ids. upgradeDatabase repairs data, moves settings and fills the queue with every existing
 * row, so the tables from createSyncTables must exist before it runs; recreateTables rebuilds a
 * few tables with fresh ids.
 */
package norsatro.cloud.backup;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import norsatro.Common;
import norsatro.cloud.EntityFromDatabase;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBackup;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreEmployee;
import norsatro.cloud.servicebeans.CoreError;
import norsatro.cloud.servicebeans.CoreGeneralvalues;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreJournal;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.CoreVersion;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsAvizinvoice;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.DocumentsDiscountproduct;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsInvoicestorno;
import norsatro.cloud.servicebeans.DocumentsMentions;
import norsatro.cloud.servicebeans.DocumentsOperationtype;
import norsatro.cloud.servicebeans.DocumentsPaymenttype;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.DocumentsProformainvoice;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.DocumentsStorno;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.multi.CoreAliasEmails;
import norsatro.cloud.servicebeans.multi.CoreBackups;
import norsatro.cloud.servicebeans.multi.CoreBankaccounts;
import norsatro.cloud.servicebeans.multi.CoreCashRegisters;
import norsatro.cloud.servicebeans.multi.CoreClients;
import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.multi.CoreCompanydetailss;
import norsatro.cloud.servicebeans.multi.CoreConfigs;
import norsatro.cloud.servicebeans.multi.CoreCurrencies;
import norsatro.cloud.servicebeans.multi.CoreDecl394s;
import norsatro.cloud.servicebeans.multi.CoreDelegates;
import norsatro.cloud.servicebeans.multi.CoreDocumentseriess;
import norsatro.cloud.servicebeans.multi.CoreEmployees;
import norsatro.cloud.servicebeans.multi.CoreErrors;
import norsatro.cloud.servicebeans.multi.CoreGeneralvaluess;
import norsatro.cloud.servicebeans.multi.CoreIssuers;
import norsatro.cloud.servicebeans.multi.CoreJournals;
import norsatro.cloud.servicebeans.multi.CoreLanguages;
import norsatro.cloud.servicebeans.multi.CoreProducts;
import norsatro.cloud.servicebeans.multi.CoreQuestionnairequestions;
import norsatro.cloud.servicebeans.multi.CoreQuestionnaires;
import norsatro.cloud.servicebeans.multi.CoreQuestions;
import norsatro.cloud.servicebeans.multi.CoreTips;
import norsatro.cloud.servicebeans.multi.CoreTranslationProducts;
import norsatro.cloud.servicebeans.multi.CoreTranslations;
import norsatro.cloud.servicebeans.multi.CoreUsers;
import norsatro.cloud.servicebeans.multi.CoreVatcodes;
import norsatro.cloud.servicebeans.multi.CoreVersions;
import norsatro.cloud.servicebeans.multi.DocumentsAvizinvoices;
import norsatro.cloud.servicebeans.multi.DocumentsAvizproducts;
import norsatro.cloud.servicebeans.multi.DocumentsAvizs;
import norsatro.cloud.servicebeans.multi.DocumentsCashoperationss;
import norsatro.cloud.servicebeans.multi.DocumentsColors;
import norsatro.cloud.servicebeans.multi.DocumentsDiscountproducts;
import norsatro.cloud.servicebeans.multi.DocumentsDocumentflagss;
import norsatro.cloud.servicebeans.multi.DocumentsInvoiceproducts;
import norsatro.cloud.servicebeans.multi.DocumentsInvoices;
import norsatro.cloud.servicebeans.multi.DocumentsInvoicestornos;
import norsatro.cloud.servicebeans.multi.DocumentsMentionss;
import norsatro.cloud.servicebeans.multi.DocumentsOperationtypes;
import norsatro.cloud.servicebeans.multi.DocumentsPaymenttypes;
import norsatro.cloud.servicebeans.multi.DocumentsProformainvoices;
import norsatro.cloud.servicebeans.multi.DocumentsProformaproducts;
import norsatro.cloud.servicebeans.multi.DocumentsProformas;
import norsatro.cloud.servicebeans.multi.DocumentsStornos;
import norsatro.cloud.servicebeans.multi.DocumentsTypes;
import norsatro.cloud.servicebeans.multi.PaymentsFiscalReceiptProducts;
import norsatro.cloud.servicebeans.multi.PaymentsFiscalReceipts;
import norsatro.cloud.servicebeans.multi.PaymentsInvoicepayments;
import norsatro.cloud.servicebeans.multi.PaymentsPayments;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;
import norsatro.db.DBConnection;
import norsatro.db.OneBooleanResultSetHandler;

public class Tabele{
	/**
	 * One-letter operation codes written into tabele.operatie, a CHAR(1) column. The triggers and
	 * the upgrade seeding store them, and nextPendingEntity and collectSyncEntities dispatch on
	 * them with equals, so a new code needs a branch in both readers or it reaches their
	 * BackupException.
	 */
	public final static String operationInsert = "i";
	public final static String operationUpdate = "u";
	public final static String operationDelete = "d";
	
	/**
	 * Never written to tabele here. The loaders put it on a placeholder EntityObject when the
	 * referenced row no longer exists, and collectSyncEntities compares against it to skip such
	 * results.
	 */
	public final static String operationNone = "-";
	
	/**
	 * Codes for the date_firma image columns: logo maps to l, stamp to s and background to b. The
	 * upload triggers and the seeding loop in upgradeDatabase pick the code from the column name
	 * with the same ternary chain.
	 */
	public final static String operationLogo = "l";
	public final static String operationBackground = "b";
	public final static String operationStamp = "s";
	public final static String operationExtra = "x";
	
	/**
	 * Appears only on an EntityObject built in memory with tabeleId -1, and is returned when
	 * nothing is pending and the first sync is not yet done. Callers must check for it before
	 * treating the result as a real row.
	 */
	public final static String operationSync = "#";//used to send triggering of syncing
			
	/**
	 * Maps the table name stored in tabele.tabela to its single-entity class, its PathToEntities
	 * path and its collection class for batched sends. Every loader looks up this map, so a table
	 * that can appear in tabele must have a key here. A missing key gives a null ClassPath and a
	 * NullPointerException on first use. The double-brace form makes an anonymous HashMap
	 * subclass, which is why it declares a serialVersionUID.
	 */
	public final static HashMap<String, ClassPath> tableClassPaths = new HashMap<String, ClassPath>(){
		private static final long serialVersionUID = 1L;
		{
			this.put("monede", 				new ClassPath(CoreCurrency.class, 					PathToEntities.currencyPath, 				CoreCurrencies.class));
			this.put("cote_tva", 			new ClassPath(CoreVatcode.class, 					PathToEntities.vatCodePath, 				CoreVatcodes.class));
			this.put("articole", 			new ClassPath(CoreProduct.class, 					PathToEntities.productPath, 				CoreProducts.class));
			this.put("clienti", 			new ClassPath(CoreClient.class, 					PathToEntities.clientPath, 					CoreClients.class));
			this.put("serii", 				new ClassPath(CoreDocumentseries.class, 			PathToEntities.documentSeriesPath, 			CoreDocumentseriess.class));
			this.put("limbi", 				new ClassPath(CoreLanguage.class, 					PathToEntities.languagePath, 				CoreLanguages.class));
			this.put("ibans", 				new ClassPath(CoreBankaccount.class, 				PathToEntities.bankAccountPath, 			CoreBankaccounts.class));
			this.put("date_firma", 			new ClassPath(CoreCompanydetails.class, 			PathToEntities.companyDetailsPath, 			CoreCompanydetailss.class));
			this.put("incasari", 			new ClassPath(PaymentsPayment.class, 				PathToEntities.paymentsPaymentPath, 		PaymentsPayments.class));
			this.put("delegati", 			new ClassPath(CoreDelegate.class, 					PathToEntities.delegatePath, 				CoreDelegates.class));
			this.put("intocmitori", 		new ClassPath(CoreIssuer.class, 					PathToEntities.issuerPath, 					CoreIssuers.class));
			this.put("flags", 				new ClassPath(DocumentsDocumentflags.class, 		PathToEntities.documentFlagsPath, 			DocumentsDocumentflagss.class));
			this.put("proforme", 			new ClassPath(DocumentsProforma.class, 				PathToEntities.proformaPath, 				DocumentsProformas.class));
			this.put("proforme_articole", 	new ClassPath(DocumentsProformaproduct.class, 		PathToEntities.proformaProductPath, 		DocumentsProformaproducts.class));
			this.put("facturi", 			new ClassPath(DocumentsInvoice.class, 				PathToEntities.invoicePath, 				DocumentsInvoices.class));
			this.put("facturi_articole", 	new ClassPath(DocumentsInvoiceproduct.class, 		PathToEntities.invoiceProductPath, 			DocumentsInvoiceproducts.class));
			this.put("stornari", 			new ClassPath(DocumentsStorno.class, 				PathToEntities.stornoPath, 					DocumentsStornos.class));
			this.put("incasari_facturi", 	new ClassPath(PaymentsInvoicepayment.class, 		PathToEntities.invoicePaymentPath, 			PaymentsInvoicepayments.class));
			this.put("incasari_proforme", 	new ClassPath(DocumentsProformainvoice.class, 		PathToEntities.proformaInvoicePath, 		DocumentsProformainvoices.class));
			this.put("traduceri", 			new ClassPath(CoreTranslation.class, 				PathToEntities.translationPath, 			CoreTranslations.class));
			this.put("traduceri_articole", 	new ClassPath(CoreTranslationProduct.class, 		PathToEntities.translationProductPath, 		CoreTranslationProducts.class));
			this.put("avize", 				new ClassPath(DocumentsAviz.class, 					PathToEntities.avizPath, 					DocumentsAvizs.class));
			this.put("avize_articole", 		new ClassPath(DocumentsAvizproduct.class, 			PathToEntities.avizProductPath, 			DocumentsAvizproducts.class));
			this.put("avize_facturate", 	new ClassPath(DocumentsAvizinvoice.class, 			PathToEntities.avizInvoicePath, 			DocumentsAvizinvoices.class));
			this.put("bonuri", 				new ClassPath(PaymentsFiscalReceipt.class, 			PathToEntities.fiscalReceiptPath, 			PaymentsFiscalReceipts.class));
			this.put("bonuri_articole", 	new ClassPath(PaymentsFiscalReceiptProduct.class, 	PathToEntities.fiscalReceiptProductPath, 	PaymentsFiscalReceiptProducts.class));
			this.put("users", 				new ClassPath(CoreUser.class,   					PathToEntities.userPath, 					CoreUsers.class));
			this.put("angajati", 			new ClassPath(CoreEmployee.class,   				PathToEntities.employeePath, 				CoreEmployees.class));
			this.put("jurnal", 				new ClassPath(CoreJournal.class,   					PathToEntities.journalPath, 				CoreJournals.class));
			this.put("discount_articole", 	new ClassPath(DocumentsDiscountproduct.class, 		PathToEntities.discountProductPath, 		DocumentsDiscountproducts.class));
			this.put("mentiuni", 			new ClassPath(DocumentsMentions.class, 				PathToEntities.mentionsPath, 				DocumentsMentionss.class));
			this.put("tipuri_incasari", 	new ClassPath(DocumentsType.class, 					PathToEntities.documentTypePath, 			DocumentsTypes.class));
			this.put("config", 				new ClassPath(CoreConfig.class, 					PathToEntities.configPath, 					CoreConfigs.class));
			this.put("config_company", 		new ClassPath(CoreCompanyconfig.class, 				PathToEntities.companyConfigPath, 			CoreCompanyconfigs.class));
			this.put("tips", 				new ClassPath(CoreTip.class, 						PathToEntities.tipPath, 					CoreTips.class));
			this.put("erori", 				new ClassPath(CoreError.class, 						PathToEntities.errorPath, 					CoreErrors.class));
			this.put("intrebari", 			new ClassPath(CoreQuestion.class, 					PathToEntities.questionPath, 				CoreQuestions.class));
			this.put("chestionare", 		new ClassPath(CoreQuestionnaire.class, 				PathToEntities.questionnairePath, 			CoreQuestionnaires.class));
			this.put("leg_chest_intreb", 	new ClassPath(CoreQuestionnairequestion.class, 		PathToEntities.questionnaireQuestionPath, 	CoreQuestionnairequestions.class));
			this.put("alias_email", 		new ClassPath(CoreAliasEmail.class, 				PathToEntities.aliasEmailPath, 				CoreAliasEmails.class));
			this.put("salvare", 			new ClassPath(CoreBackup.class, 					PathToEntities.backupPath, 					CoreBackups.class));
			this.put("versiune", 			new ClassPath(CoreVersion.class, 					PathToEntities.versionPath, 				CoreVersions.class));
			this.put("info_decl394", 		new ClassPath(CoreDecl394.class, 					PathToEntities.decl394Path, 				CoreDecl394s.class));
			this.put("registre_casa", 		new ClassPath(CoreCashRegister.class, 				PathToEntities.cashRegisterPath, 			CoreCashRegisters.class));
			this.put("facturi_stornate", 	new ClassPath(DocumentsInvoicestorno.class, 		PathToEntities.invoiceStornoPath, 			DocumentsInvoicestornos.class));
			this.put("tipuri_plati_incasari",new ClassPath(DocumentsPaymenttype.class, 			PathToEntities.paymentTypePath, 			DocumentsPaymenttypes.class));
			this.put("valori_generale", 	new ClassPath(CoreGeneralvalues.class, 				PathToEntities.generalValuesPath, 			CoreGeneralvaluess.class));
			this.put("operatiuni_casa", 	new ClassPath(DocumentsCashoperations.class, 		PathToEntities.cashOperationsPath,			DocumentsCashoperationss.class));
			this.put("tipuri_operatiuni", 	new ClassPath(DocumentsOperationtype.class, 		PathToEntities.operationTypePath, 			DocumentsOperationtypes.class));
			this.put("culori", 				new ClassPath(DocumentsColor.class, 				PathToEntities.documentColorPath, 			DocumentsColors.class));
			
		}};
	
	/**
	 * Tables whose existing rows upgradeDatabase queues as pending inserts, in this order. Each
	 * table's rows get tabele ids after the rows of the tables listed before it, and both readers
	 * process tabele by ascending id, so this array sets the send order. Moving an entry changes
	 * which records reach the server first.
	 */
	public final static String syncTables[] = new String[]{
		"monede",
		"limbi",
		"cote_tva",
		"date_firma",
		
		"flags",
		"traduceri",
		"users",
		"tipuri_incasari",
		"tipuri_operatiuni",
		"config",
		"config_company",
		"tipuri_plati_incasari",
		"valori_generale",
		"info_decl394",
		"culori",
		"intrebari",
		"chestionare",
		"leg_chest_intreb",
		"serii",
		"clienti",
		"articole",
		"ibans",
		"delegati",
		"intocmitori",
		"traduceri_articole",
		"angajati",
		"jurnal",
		"mentiuni",
		"tips",
		"erori",
		"alias_email",
		"versiune",
		"facturi_stornate",
		"incasari",
		"bonuri",
		"bonuri_articole",
		"facturi",
		"stornari",
		"facturi_articole",
		"incasari_facturi",
		
		"avize",
		"avize_articole",
		"avize_facturate",
		
		"proforme",
		"proforme_articole",
		"incasari_proforme",
		
		"discount_articole",
		
		"registre_casa",
		"operatiuni_casa",
	};
	
	/**
	 * Brings an existing database to the current layout and seeds the sync queue. The order is:
	 * abort on duplicate document numbers, add missing columns, normalise values and clear
	 * dangling references, create placeholder payments for receipts, fill missing dates, move
	 * settings from sb.properties into config tables, and finally queue every row of syncTables.
	 * Any SQLException from DBAccess propagates to the caller after the finally block. The method
	 * does no rollback, so a failure part way leaves the steps already run in place. closeConn
	 * decides whether the metadata connection opened here is closed.
	 */
	public static void upgradeDatabase(String user, String firma, boolean closeConn) throws SQLException{
		// Both class locks are held for the whole upgrade, always DBAccess first and then
		// DBConnection. Any other code that takes both must use the same order, or two threads can
		// deadlock.
		synchronized(DBAccess.class){
		synchronized(DBConnection.class){
		
			Connection connection = null;
			DatabaseMetaData dbmd = null;
	
			try{
				try {
					// This connection only supplies the DatabaseMetaData for the columnExists
					// checks below. Every statement goes through DBAccess with user and firma
					// instead.
					connection = DBConnection.openConnection(user, firma);
					dbmd = connection.getMetaData();
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}

					// Runs before any change, so when duplicates stop the upgrade the data has not
					// been modified yet.
					checkDuplicateDocuments(user, firma); // Throw SQLException if there are duplicates
					
					// Both ALTERs are guarded by columnExists, so a second run does not fail on an
					// existing column. The f_suggester_mentiuni column must exist before the flags
					// update further down that normalises it.
					if(!Tabele.columnExists("flags", "f_suggester_mentiuni", dbmd))
						DBAccess.executeUpdate("ALTER TABLE flags ADD COLUMN f_suggester_mentiuni character (1) NOT NULL DEFAULT 'y'", user, firma);
					if(!Tabele.columnExists("intrebari", "citita", dbmd))
						DBAccess.executeUpdate("ALTER TABLE intrebari ADD COLUMN citita character (1) NOT NULL DEFAULT 'n'", user, firma);
					// Backfills values left null in older rows. Each statement only touches null
					// rows, so running it again changes nothing.
					DBAccess.executePreparedUpdate("update incasari_proforme set tip_doc = 'F' where tip_doc is null", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("update incasari_facturi set val_factura = 0 where val_factura is null", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("update ibans set moneda = 'RON' where moneda is null", new Object[] {}, user, firma);
					// Turns an empty grupa_tva_casa into NULL, so code reading the column sees one
					// form for "no group" instead of two.
					DBAccess.executePreparedUpdate("UPDATE cote_tva SET grupa_tva_casa = NULL WHERE grupa_tva_casa = ''", new Object[] {}, user, firma);
					
					// Each flags switch is forced into the two allowed values: anything null or
					// outside 'n' and 'y' becomes the default. For example, f_email holding 'Y' is
					// not in ('n','y'), because the comparison is case sensitive, so it becomes
					// 'n'.
					DBAccess.executePreparedUpdate("UPDATE flags SET f_termen_plata = 'n' WHERE f_termen_plata is null OR f_termen_plata not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_ora_emitere = 'n' WHERE f_ora_emitere is null OR f_ora_emitere not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_capital_social = 'n' WHERE f_capital_social is null OR f_capital_social not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_email = 'n' WHERE f_email is null OR f_email not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_website = 'n' WHERE f_website is null OR f_website not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_logo = 'n' WHERE f_logo is null OR f_logo not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_background = 'n' WHERE f_background is null OR f_background not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_telefon = 'n' WHERE f_telefon is null OR f_telefon not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_fax = 'n' WHERE f_fax is null OR f_fax not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_mentiuni = 'n' WHERE f_mentiuni is null OR f_mentiuni not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_curs_online = 'n' WHERE f_curs_online is null OR f_curs_online not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET curs_azi = 'n' WHERE curs_azi is null OR curs_azi not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_copie = 'n' WHERE f_copie is null OR f_copie not in ('n', 'y')", new Object[] {}, user, firma);
					// The numeric settings are bound as parameters: adaos_curs gets 0.0 and
					// rez_pagina gets 10 where the value is null or an empty string. Rows holding
					// any other value are left as they are.
					DBAccess.executePreparedUpdate("UPDATE flags SET adaos_curs = ? WHERE adaos_curs is null OR adaos_curs = ?", new Object[] {0D, ""}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET rez_pagina = ? WHERE rez_pagina is null OR rez_pagina = ?", new Object[] {10, ""}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET insert_articole = 'y' WHERE insert_articole is null OR insert_articole not in ('n', 'y')", new Object[] {}, user, firma);
					
					// Unlike most switches, f_un_user_no_login, insert_articole and
					// f_suggester_mentiuni default to 'y'.
					DBAccess.executePreparedUpdate("UPDATE flags SET f_un_user_no_login = 'y' WHERE f_un_user_no_login is null OR f_un_user_no_login not in ('n', 'y')", new Object[] {}, user, firma);
					
					DBAccess.executePreparedUpdate("UPDATE flags SET f_precizie = 'n' WHERE f_precizie is null OR f_precizie not in ('n', 'y')", new Object[] {}, user, firma);
					
					DBAccess.executePreparedUpdate("UPDATE flags SET f_suggester_mentiuni = 'y' WHERE f_suggester_mentiuni is null OR f_suggester_mentiuni not in ('n', 'y')", new Object[] {}, user, firma);
					
					DBAccess.executePreparedUpdate("UPDATE flags SET f_date_aditionale = 'n' WHERE f_date_aditionale is null OR f_date_aditionale not in ('n', 'y')", new Object[] {}, user, firma);
					// date_aditionale is a text column, so null is replaced by an empty string and
					// not by a switch value.
					DBAccess.executePreparedUpdate("UPDATE flags SET date_aditionale = '' WHERE date_aditionale is null", new Object[] {}, user, firma);
					
					DBAccess.executePreparedUpdate("UPDATE flags SET f_stamp = 'n' WHERE f_stamp is null OR f_stamp not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_cod_client = 'n' WHERE f_cod_client is null OR f_cod_client not in ('n', 'y')", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE flags SET f_data_ora = 'n' WHERE f_data_ora is null OR f_data_ora not in ('n', 'y')", new Object[] {}, user, firma);
					// termen_plata defaults to 15 where null or empty, in the same way as
					// rez_pagina.
					DBAccess.executePreparedUpdate("UPDATE flags SET termen_plata = ? WHERE termen_plata is null OR termen_plata = ?", new Object[] {15, ""}, user, firma);
					//Set null series for deleted records
					DBAccess.executePreparedUpdate("UPDATE clienti SET serie_id = -1 WHERE serie_id is null or serie_id not in (SELECT distinct serie_id FROM serii)", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE facturi_articole SET articol_id = -1 WHERE articol_id is null or articol_id not in (SELECT distinct articol_id FROM articole)", new Object[] {}, user, firma);
					// Here only non-null ids that point nowhere are reset. A NULL storno_id makes
					// NOT IN evaluate to NULL rather than true, so such rows keep their NULL.
					DBAccess.executePreparedUpdate("UPDATE facturi_articole SET storno_id = -1 WHERE storno_id not in (SELECT distinct storno_id FROM stornari)", new Object[] {}, user, firma);
					// fa_stornata_id refers back to facturi_articole itself: a line that reversed
					// a line which no longer exists gets -1.
					DBAccess.executePreparedUpdate("UPDATE facturi_articole SET fa_stornata_id = -1 WHERE fa_stornata_id not in (SELECT distinct fa_id FROM facturi_articole)", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("UPDATE facturi_articole SET storno_pt_factura_id = -1 WHERE storno_pt_factura_id not in (SELECT distinct factura_id FROM facturi)", new Object[] {}, user, firma);
					// Sets tva_id to -1 for articole rows whose tva_id is an empty string; the
					// subquery picks exactly those rows by articol_id.
					DBAccess.executePreparedUpdate("UPDATE articole SET tva_id = -1 WHERE articol_id is null or articol_id in (SELECT distinct articol_id FROM articole WHERE tva_id = '')", new Object[] {}, user, firma);
					// Removes product translations whose articol_id no longer matches an articole
					// row. A LEFT JOIN with articole.articol_id IS NULL picks the orphans.
					DBAccess.executePreparedUpdate("DELETE FROM traduceri_articole WHERE id in (select id from traduceri_articole left join articole using(articol_id) where articole.articol_id is null)", new Object[] {}, user, firma);
					
					
					// Null jurnal.adresa_ip becomes an empty string.
					DBAccess.executePreparedUpdate("update jurnal set adresa_ip='' where adresa_ip is null", new Object[] {}, user, firma);
					
					//setare cod limba initial
					DBAccess.executePreparedUpdate("update incasari set cod_limba='RO' where cod_limba=''", new Object[] {}, user, firma);
					
					//Setare tip incasare pentru incasarile fara tip
					DBAccess.executePreparedUpdate("UPDATE incasari SET tip_incasare = " +
							"( CASE WHEN " +
								"incasari.chitanta = 'y' THEN 'Chitanta' " +
								"ELSE IFNULL((SELECT 'Bon' FROM incasari i LEFT JOIN bonuri b ON (i.incasare_id = b.incasare_id) WHERE i.incasare_id = incasari.incasare_id AND b.bon_id IS NOT NULL), 'Alta incasare') " +
								"END" +
							") " +
							"WHERE incasari.tip_incasare IS NULL", new Object[] {}, user, firma);
					// Renames the older label 'Bon fiscal' to 'Bon', the label the CASE backfill
					// above assigns to payments linked to a bonuri row. In that backfill, chitanta
					// = 'y' gives 'Chitanta', a payment with a matching bon gives 'Bon', and any
					// other payment gives 'Alta incasare'.
					DBAccess.selectUid("UPDATE incasari SET tip_incasare = 'Bon' WHERE tip_incasare = 'Bon fiscal'");
					
					// Deletes translations whose cod_limba no longer exists in limbi, and error
					// rows with no name.
					DBAccess.executePreparedUpdate("DELETE FROM traduceri WHERE cod_limba not in (SELECT distinct cod_limba FROM limbi)", new Object[] {}, user, firma);
					DBAccess.executePreparedUpdate("DELETE FROM erori WHERE nume is null OR nume = ? ", new Object[] {""}, user, firma);
					
					// Discount rows point at a document line through two columns, xa_id_discount
					// and pt_xa_id. tip_doc says which line table they use: 'n' for
					// facturi_articole, 'p' for proforme_articole, and 'a' or 'z' for
					// avize_articole. Each of the six deletes removes rows where one of those two
					// columns points at a line that no longer exists in the matching table.
					DBAccess.executePreparedUpdate(	"DELETE FROM discount_articole WHERE id_disc_art IN ( " +
													"SELECT id_disc_art FROM discount_articole AS da " +
														"LEFT JOIN facturi_articole AS fa ON(fa.fa_id = da.xa_id_discount) " +
													"WHERE fa.fa_id IS NULL " +
													"AND da.tip_doc='n')", new Object[] {}, user, firma);
					// Same check as above on pt_xa_id, for invoice lines.
					DBAccess.executePreparedUpdate("DELETE FROM discount_articole WHERE id_disc_art IN ( " +
													"SELECT id_disc_art FROM discount_articole AS da " +
														"LEFT JOIN facturi_articole AS fa ON(fa.fa_id = da.pt_xa_id) " +
													"WHERE fa.fa_id IS NULL " +
													"AND da.tip_doc='n')", new Object[] {}, user, firma);
					// Proforma lines (tip_doc 'p'), checked through xa_id_discount.
					DBAccess.executePreparedUpdate("DELETE FROM discount_articole WHERE id_disc_art IN ( " +
													"SELECT id_disc_art FROM discount_articole AS da " +
														"LEFT JOIN proforme_articole AS pa ON(pa.pa_id = da.xa_id_discount) " +
													"WHERE pa.pa_id IS NULL " +
													"AND da.tip_doc='p')", new Object[] {}, user, firma);
					// Proforma lines, checked through pt_xa_id.
					DBAccess.executePreparedUpdate("DELETE FROM discount_articole WHERE id_disc_art IN ( " +
													"SELECT id_disc_art FROM discount_articole AS da " +
														"LEFT JOIN proforme_articole AS pa ON(pa.pa_id = da.pt_xa_id) " +
													"WHERE pa.pa_id IS NULL " +
													"AND da.tip_doc='p')", new Object[] {}, user, firma);
					// Aviz lines; both 'a' and 'z' discount rows use avize_articole.
					DBAccess.executePreparedUpdate("DELETE FROM discount_articole WHERE id_disc_art IN ( " +
													"SELECT id_disc_art FROM discount_articole AS da " +
														"LEFT JOIN avize_articole AS aa ON(aa.aa_id = da.xa_id_discount) " +
													" WHERE aa.aa_id IS NULL " +
													"AND (da.tip_doc='a' OR da.tip_doc='z') " +
													")", new Object[] {}, user, firma);
					// Aviz lines, checked through pt_xa_id.
					DBAccess.executePreparedUpdate("DELETE FROM discount_articole WHERE id_disc_art IN ( " +
													"SELECT id_disc_art FROM discount_articole AS da " +
														"LEFT JOIN avize_articole AS aa ON(aa.aa_id = da.pt_xa_id) " +
													" WHERE aa.aa_id IS NULL " +
													"AND (da.tip_doc='a' OR da.tip_doc='z') )", new Object[] {}, user, firma);
					//delete facturi_avize with aviz deleted
					DBAccess.executePreparedUpdate("DELETE FROM avize_facturate WHERE id IN ( " +
													"SELECT af.id FROM avize_facturate AS af " +
														"LEFT JOIN avize AS a USING(aviz_id) " +
													"WHERE a.aviz_id IS NULL )", new Object[] {}, user, firma);
					//delete facturi_avize with factura deleted
					DBAccess.executePreparedUpdate("DELETE FROM avize_facturate WHERE id IN ( " +
													"SELECT af.id FROM avize_facturate AS af " +
														"LEFT JOIN facturi AS f USING(factura_id) " +
													"WHERE f.factura_id IS NULL )", new Object[] {}, user, firma);
					
					//remove incasari_proforme with proforma deleted
					DBAccess.executePreparedUpdate("DELETE FROM incasari_proforme WHERE incasari_proforme_id IN " +
							" ( SELECT ip.incasari_proforme_id " +
							" FROM incasari_proforme AS ip " +
							" LEFT JOIN proforme AS p USING(proforma_id)" +
							" WHERE p.proforma_id IS NULL " +
							" )", new Object[] {}, user, firma);
					//remove incasari_proforme with factura deleted
					DBAccess.executePreparedUpdate("DELETE FROM incasari_proforme WHERE incasari_proforme_id IN " +
							" ( SELECT ip.incasari_proforme_id " +
							" FROM incasari_proforme AS ip " +
							" LEFT JOIN facturi AS f USING(factura_id)" +
							" WHERE f.factura_id IS NULL " +
							" AND ip.tip_doc='F' " +
							" )", new Object[] {}, user, firma);
					//remove incasari_proforme with aviz deleted
					DBAccess.executePreparedUpdate("DELETE FROM incasari_proforme WHERE incasari_proforme_id IN " +
							" ( SELECT ip.incasari_proforme_id " +
							" FROM incasari_proforme AS ip " +
							" LEFT JOIN avize AS a ON(ip.factura_id = a.aviz_id)" +
							" WHERE a.aviz_id IS NULL " +
							" AND ip.tip_doc='Z' " +
							")", new Object[] {}, user, firma);
					
					//remove incasari_facturi with factura deleted
					DBAccess.executePreparedUpdate("DELETE FROM incasari_facturi WHERE incasari_facturi_id IN " +
							" ( SELECT ip.incasari_facturi_id" +
							" FROM incasari_facturi AS ip " +
							" LEFT JOIN facturi AS f USING(factura_id)" +
							" WHERE f.factura_id IS NULL " +
							" )", new Object[] {}, user, firma);
					//remove incasari_facturi with incasare deleted
					DBAccess.executePreparedUpdate("DELETE FROM incasari_facturi WHERE incasari_facturi_id IN " +
							" ( SELECT ip.incasari_facturi_id " +
							" FROM incasari_facturi AS ip " +
							" LEFT JOIN incasari AS f USING(incasare_id)" +
							" WHERE f.incasare_id IS NULL" +
							" )", new Object[] {}, user, firma);
					//set factura_articole storno = -1 with stornari deleted
					DBAccess.executePreparedUpdate("UPDATE facturi_articole SET storno_id = -1 WHERE storno_id IN " +
							"( SELECT s.storno_id FROM stornari AS s " +
							"LEFT JOIN facturi AS f USING(factura_id) " +
							"WHERE f.factura_id IS NULL)", new Object[] {}, user, firma);
					//set factura_articole storno = -1 with storno invoice deleted
					DBAccess.executePreparedUpdate("UPDATE facturi_articole SET storno_id = -1 WHERE storno_id IN " +
							"( SELECT s.storno_id " +
							" FROM stornari AS s " +
							" LEFT JOIN facturi AS f ON(f.factura_id = s.factura_storno_id)" +
							" WHERE f.factura_id IS NULL )", new Object[] {}, user, firma);
					//remove stornares with factura deleted
					DBAccess.executePreparedUpdate("DELETE FROM stornari WHERE storno_id IN " +
							" ( SELECT s.storno_id " +
							" FROM stornari AS s " +
							" LEFT JOIN facturi AS f USING(factura_id)" +
							" WHERE f.factura_id IS NULL" +
							" )", new Object[] {}, user, firma);
					//remove stornari with storno invoice deleted
					DBAccess.executePreparedUpdate("DELETE FROM stornari WHERE storno_id IN " +
							" ( SELECT s.storno_id " +
							" FROM stornari AS s " +
							" LEFT JOIN facturi AS f ON(f.factura_id = s.factura_storno_id)" +
							" WHERE f.factura_id IS NULL )", new Object[] {}, user, firma);
					
					//create the missing payment for fiscal receipts without one
					ResultSet rs = DBAccess.executePreparedQuery("SELECT b.bon_id, b.data_emitere, b.anulata FROM bonuri b LEFT JOIN incasari i ON (b.incasare_id = i.incasare_id) WHERE i.incasare_id IS NULL ", new Object[]{}, user, firma);
					// For every bonuri row with no matching incasari row, a placeholder payment is
					// created and linked. The result set was read before any of these inserts, so
					// each orphan receipt is handled once per run.
					while(rs.next()){
						int bonId = rs.getInt(1);
						String dataEmiterii = rs.getString(2);
						String anulata = rs.getString(3);
						
						// The placeholder takes the receipt's issue date and anulata flag, type
						// 'Bon', currency RON at rate 1, zero amounts, empty client fields and -1
						// for every foreign id. precizie_client is 2 and print_id is 0.
						DBAccess.executePreparedUpdate("INSERT INTO incasari(data_incasare, serie_id, serie, numar, chitanta, v_valoare_incasata, valoare, moneda, curs, cod_limba,anulata, iban_id, configuratie_id, flag_id, denumire_client, adresa_client, localitate_client, judet_client, cif_client, precizie_client, text, text_tr,serie_numar_factura, print_id, tip_incasare, reg_com_client, client_email, client_pers_contact, client_telefon) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ", 
								new Object[]{dataEmiterii, -1, "", "", "n", 0, 0, "RON", 1D, "RO", anulata, -1, -1, -1, "", "", "", "", "", 2, "", "", "", 0, "Bon", "", "", "", ""}, user, firma);
						
						// The id is read right after the insert, before any other insert on the
						// same database, so it is the new incasari row that the receipt is linked
						// to.
						int incasareId = DBAccess.lastInsertId(user, firma);
						DBAccess.executePreparedUpdate("UPDATE bonuri SET incasare_id = ? WHERE bon_id = ? ", new Object[]{incasareId, bonId}, user, firma);
					}
					
					// Null cash-operation currency becomes RON, the same default used for ibans.
					DBAccess.executePreparedUpdate("UPDATE operatiuni_casa SET moneda = 'RON' WHERE moneda is null", new Object[] {}, user, firma);
					
// Runs after the placeholder payments exist. A payment whose receipt had no readable issue date
// therefore gets its date filled in as well. It also relies on tip_incasare having been backfilled
// above.
fixMissingDates(user, firma);
					
					// Each moved key is deleted first and then inserted again below, so one run
					// leaves exactly one row per key from this step, even when the upgrade is run
					// again.
					DBAccess.executePreparedUpdate("DELETE FROM config WHERE KEY = ? ", new Object[]{"hide_nr_pozitii"}, user, firma);
					DBAccess.executePreparedUpdate("DELETE FROM config WHERE KEY = ? ", new Object[]{"foloseste_ron"}, user, firma);
					DBAccess.executePreparedUpdate("DELETE FROM config WHERE KEY = ? ", new Object[]{"text_art_152"}, user, firma);
					DBAccess.executePreparedUpdate("DELETE FROM config_company WHERE KEY = ? ", new Object[]{"afiseaza_cod_produse"}, user, firma);
					DBAccess.executePreparedUpdate("DELETE FROM config_company WHERE KEY = ? ", new Object[]{"hidead"}, user, firma);
					
//					Citesc vechiul props
					Properties props = new Properties();

					// The legacy settings come from a properties file. Reading is best effort: a
					// missing or unreadable file is only printed, leaving props empty.
					FileInputStream fis = null;
					try{
						// The path is relative to the process working directory.
						fis = new FileInputStream(new File("./sb.properties"));
						props.load(fis);
						fis.close();
					} catch(Exception e){
						e.printStackTrace();
						try{ if(fis != null) fis.close(); }catch(Exception ex){}
					}
//					HideNumarPozitii
					String value = props.getProperty("hide_nr_pozitii");
					// hide_nr_pozitii, foloseste_ron and hidead are always written, as 'false'
					// when the file lacks them. text_art_152 and afiseaza_cod_produse are written
					// only when present.
					String query = "INSERT INTO config (key, value) VALUES (?, ?)";
					DBAccess.executePreparedUpdate(query, new Object[]{"hide_nr_pozitii", value == null ? "false" : value}, user, firma);
					props.remove("hide_nr_pozitii");
//					FolosesteRON
					value = props.getProperty("foloseste_ron");
					query = "INSERT INTO config (key, value) VALUES (?, ?)";
					DBAccess.executePreparedUpdate(query, new Object[]{"foloseste_ron", value == null ? "false" : value}, user, firma);
					props.remove("foloseste_ron");
//					FlagTextArt152
					value = props.getProperty("text_art_152");
					// When this key is absent, no config row exists for it after the delete above.
					if(value != null){
						query = "INSERT INTO config (key, value) VALUES (?, ?)";
						DBAccess.executePreparedUpdate(query, new Object[]{"text_art_152", value}, user, firma);
						props.remove("text_art_152");
					}
//					AfiseazaCodProdus
					value = props.getProperty("afiseaza_cod_produse");
					// Goes into config_company rather than config, like hidead.
					if(value != null){
						query = "INSERT INTO config_company (key, value) VALUES (?, ?)";
						DBAccess.executePreparedUpdate(query, new Object[]{"afiseaza_cod_produse", value}, user, firma);
						props.remove("afiseaza_cod_produse");
					}
//					boolean hideAd
					value = props.getProperty("hidead");
						// Not guarded by a null check, so hidead always gets a row, with 'false'
						// as the default.
						query = "INSERT INTO config_company (key, value) VALUES (?, ?)";
						DBAccess.executePreparedUpdate(query, new Object[]{"hidead", value == null ? "false" : value}, user, firma);
					props.remove("hidead");

					// Queues every existing row of each sync table as a pending insert (operation
					// 'i', tabela_id_confirmat -1), so a full upload follows the upgrade. The
					// table name comes from the constant array and is concatenated into the SQL.
					for(String table : syncTables){
						// For a clienti table with rowids 1 to 3, this adds three tabele rows
						// ('i','clienti',1,-1), ('i','clienti',2,-1) and ('i','clienti',3,-1).
						String q = " INSERT INTO tabele ( operatie, tabela, tabela_id, tabela_id_confirmat ) SELECT 'i', '" + table + "', rowid, -1 FROM " + table;
						DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
					}
					// After the row inserts, each date_firma row with a non-empty image column
					// also gets an upload entry. A row with a logo and a stamp but no background
					// adds one 'l' and one 's' entry.
					String columns[] = {"logo", "stamp", "background"};
					for(String column : columns){
						String key = column.equals("logo") ? operationLogo : column.equals("stamp") ? operationStamp : operationBackground;
						String q = " INSERT INTO tabele ( operatie, tabela, tabela_id, tabela_id_confirmat ) SELECT '"+key+"', 'date_firma', rowid, -1 FROM date_firma WHERE "+column+" is not null and "+column+" != ''";
						DBAccess.executePreparedUpdate(q, new Object[]{},user, firma);
					}
			}finally{
				// The metadata connection is closed only when the caller asks for it; otherwise it
				// stays with DBConnection.
				if(closeConn && connection != null){
					connection.close();
				}
			}
			
		}}
	}
	
	/**
	 * Stops an upgrade when two facturi, proforme or avize rows, or two incasari rows of type
	 * Chitanta, share the same numar and serie. For example, two facturi rows with serie A and
	 * numar 5 form a group of count 2, and the thrown SQLException names that series and number.
	 * Only the first duplicate group found is reported, and the tables are checked in this order.
	 */
	public static void checkDuplicateDocuments(String user, String firma) throws SQLException{
		String query = "SELECT COUNT(*), numar, serie FROM facturi GROUP BY numar, serie HAVING COUNT(*) > 1";
		ResultSet rs = DBAccess.executeQuery(query, user, firma);
		if(rs.next()){
			throw new SQLException("Factura cu seria: " + rs.getString("serie") + " numarul: " + rs.getString("numar") + " este duplicata in baza de date.\n" +
				"Upgrade-ul nu poate continua.");
		}
		query = "SELECT COUNT(*), numar, serie FROM proforme GROUP BY numar, serie HAVING COUNT(*) > 1";
		rs = DBAccess.executeQuery(query, user, firma);
		if(rs.next()){
			throw new SQLException("Proforma cu seria: " + rs.getString("serie") + " numarul: " + rs.getString("numar") + " este duplicata in baza de date.\n" +
				"Upgrade-ul nu poate continua.");
		}
		query = "SELECT COUNT(*), numar, serie FROM avize GROUP BY numar, serie HAVING COUNT(*) > 1";
		rs = DBAccess.executeQuery(query, user, firma);
		if(rs.next()){
			throw new SQLException("Avizul cu seria: " + rs.getString("serie") + " numarul: " + rs.getString("numar") + " este duplicata in baza de date.\n" +
				"Upgrade-ul nu poate continua.");
		}
		// Only receipts of type Chitanta are checked. Payments of type Bon or Alta incasare may
		// share a series and number.
		query = "SELECT COUNT(*), numar, serie FROM incasari WHERE tip_incasare='Chitanta' GROUP BY numar, serie HAVING COUNT(*) > 1";
		rs = DBAccess.executeQuery(query, user, firma);
		if(rs.next()){
			throw new SQLException("Chitanta cu seria: " + rs.getString("serie") + " numarul: " + rs.getString("numar") + " este duplicata in baza de date.\n" +
				"Upgrade-ul nu poate continua.");
		}
	}
	
	/**
	 * Reports whether the metadata lists the column for that table. Catalog and schema are left
	 * null, so any schema matches. A null result set or an SQLException counts as "no such
	 * column", so a metadata error makes upgradeDatabase try the ALTER.
	 */
	public static boolean columnExists(String table, String column, DatabaseMetaData dbmd) {
		try{
			ResultSet rs = dbmd.getColumns(null, null, table, column);
			if (rs == null)
				return false;
			// The result set is closed on both branches before returning.
			if (rs.next()) {
				rs.close();
				return true;
			}else{
				rs.close();
				return false;
			}
		}catch(SQLException ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Rebuilds several tables with a new layout. Each block renames the table to *_old, creates
	 * the new table, copies the rows across and drops the old one. The copies insert NULL for id,
	 * so AUTOINCREMENT gives every row a new id and the old id values are not kept. A failure
	 * mid-block leaves the *_old table behind, and a later run then fails on its rename.
	 */
	public static void recreateTables(String user, String firma) throws SQLException {
		//monede
		DBAccess.executePreparedUpdate("ALTER TABLE monede RENAME TO monede_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(
				"CREATE TABLE monede " +
				"(     id       INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"     simbol   VARCHAR( 10 )  NOT NULL," +
				"     denumire VARCHAR( 50 )  NOT NULL," +
				"     folosit  CHAR( 1 )      NOT NULL DEFAULT y " +
				") ", new Object[] {}, user, firma);
		// Created before the copy, so duplicate simbol values in monede_old make the INSERT fail,
		// and monede_old is not dropped.
		DBAccess.executePreparedUpdate("CREATE UNIQUE INDEX idx_monede_ids ON monede ( simbol )", new Object[] {}, user, firma);
		// Only the listed columns are copied; any other columns of monede_old are lost with the
		// DROP.
		DBAccess.executePreparedUpdate(	"INSERT INTO monede(id, simbol, denumire, folosit)" +
										" SELECT null, simbol, denumire, folosit" +
										" FROM monede_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate("DROP TABLE monede_old", new Object[] {}, user, firma);

		//traduceri
		DBAccess.executePreparedUpdate("ALTER TABLE traduceri RENAME TO traduceri_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"CREATE TABLE traduceri " +
										"(     id       INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT," +
										"     text_romana  TEXT," +
										"     text_tradus  TEXT," +
										"     cod_limba    VARCHAR( 10 )" +
										") ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO traduceri(id, text_romana, text_tradus, cod_limba)" +
										" SELECT null, text_romana, text_tradus, cod_limba" +
										" FROM traduceri_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate("DROP TABLE traduceri_old", new Object[] {}, user, firma);
		
		//traduceri_articole
		DBAccess.executePreparedUpdate("ALTER TABLE traduceri_articole RENAME TO traduceri_articole_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"CREATE TABLE traduceri_articole ( " +
										"id           INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT, " +
										"articol_id   INT            NOT NULL," +
										"cod_limba    VARCHAR( 10 )  NOT NULL," +
										"denumire     TEXT," +
										"um           VARCHAR( 50 ) " +
										") ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO traduceri_articole(id, articol_id, cod_limba, denumire, um)" +
										" SELECT null, articol_id, cod_limba, denumire, um" +
										" FROM traduceri_articole_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate("DROP TABLE traduceri_articole_old", new Object[] {}, user, firma);
		
		//limbi
		DBAccess.executePreparedUpdate("ALTER TABLE limbi RENAME TO limbi_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"CREATE TABLE limbi " +
										"(     id           INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT," +
										"     denumire     TEXT," +
										"     cod_limba    TEXT" +
										") ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO limbi(id, denumire, cod_limba)" +
										" SELECT null, denumire, cod_limba" +
										" FROM limbi_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate("DROP TABLE limbi_old", new Object[] {}, user, firma);
		
		//tipuri_incasari
		DBAccess.executePreparedUpdate("ALTER TABLE tipuri_incasari RENAME TO tipuri_incasari_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"CREATE TABLE tipuri_incasari " +
										"(     id       INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT," +
										"     nume     VARCHAR( 100 )  NOT NULL," +
										"     tip      VARCHAR( 100 )  NOT NULL," +
										"     ordine   INTEGER  NOT NULL," +
										"     default_visible  CHAR( 1 )      NOT NULL DEFAULT y " +
										") ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO tipuri_incasari(id, nume, tip, ordine, default_visible)" +
										" SELECT null, nume, tip, ordine, default_visible" +
										" FROM tipuri_incasari_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate("DROP TABLE tipuri_incasari_old", new Object[] {}, user, firma);
		
		//config
		DBAccess.executePreparedUpdate("ALTER TABLE config RENAME TO config_old", new Object[] {}, user, firma);
		// KEY is written in brackets so the engine reads it as a column name.
		DBAccess.executePreparedUpdate(	"CREATE TABLE config " +
										"(     id             INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT," +
										"     config_id      INTEGER," +
										"     [KEY]          VARCHAR( 50 )," +
										"     value          VARCHAR( 50 ) " +
										") ", new Object[] {}, user, firma);
		// A unique index on the key and config_id pair: within one config_id each key may appear
		// only once.
		DBAccess.executePreparedUpdate("CREATE UNIQUE INDEX idx_config ON config ( [KEY], config_id )", new Object[] {}, user, firma);
		// Only rows of the highest config_id are kept. If config_old has rows with config_id 1 and
		// 3, only the config_id 3 rows are copied. If every config_id is NULL, MAX gives NULL, the
		// equality never holds, and no rows are copied.
		DBAccess.executePreparedUpdate(	"INSERT INTO config(id, config_id, [KEY], value)" +
										" SELECT null, config_id, [KEY], value" +
										" FROM config_old" +
										" WHERE config_id = (SELECT MAX(config_id) FROM config_old)", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"DROP TABLE config_old", new Object[] {}, user, firma);
		
		//leg_chest_intreb
		DBAccess.executePreparedUpdate("ALTER TABLE leg_chest_intreb RENAME TO leg_chest_intreb_old", new Object[] {}, user, firma);
		// The link table between id_chestionar and id_intrebare is rebuilt with its own id column.
		DBAccess.executePreparedUpdate(	"CREATE TABLE leg_chest_intreb (" +
										"id               INTEGER     NOT NULL PRIMARY KEY AUTOINCREMENT, " +
										"id_chestionar    INTEGER     NOT NULL, " +
										"id_intrebare     INTEGER     NOT NULL) ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO leg_chest_intreb (id, id_chestionar, id_intrebare) " +
										"SELECT null, id_chestionar, id_intrebare " +
										"FROM leg_chest_intreb_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"DROP TABLE leg_chest_intreb_old", new Object[] {}, user, firma);
		
		//versiune
		DBAccess.executePreparedUpdate("ALTER TABLE versiune RENAME TO versiune_old", new Object[] {}, user, firma);
		// The versiune table requires an 'an' value for each row; versiune itself has a default.
		DBAccess.executePreparedUpdate(	"CREATE TABLE versiune (" +
										"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
										"versiune VARCHAR(50) NOT NULL DEFAULT '3.1.0', " +
										"an VARCHAR(4) NOT NULL ) ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO versiune (id, versiune, an) " +
										"SELECT null, versiune, an " +
										"FROM versiune_old ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"DROP TABLE versiune_old", new Object[] {}, user, firma);
		
		//tipuri_operatiuni
		DBAccess.executePreparedUpdate("ALTER TABLE tipuri_operatiuni RENAME TO tipuri_operatiuni_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"CREATE TABLE tipuri_operatiuni " +
										"(     id       INTEGER        NOT NULL PRIMARY KEY AUTOINCREMENT," +
										"     nume     VARCHAR( 100 )  NOT NULL," +
										"     tip      VARCHAR( 100 )  NOT NULL " +
										") ", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate(	"INSERT INTO tipuri_operatiuni(id, nume, tip)" +
										" SELECT null, nume, tip" +
										" FROM tipuri_operatiuni_old", new Object[] {}, user, firma);
		DBAccess.executePreparedUpdate("DROP TABLE tipuri_operatiuni_old", new Object[] {}, user, firma);
	}

	
	
	/**
	 * Creates the sync bookkeeping tables. It has no IF NOT EXISTS clauses, so it must run once,
	 * before createTriggers or any queue seeding.
	 */
	public static void createSyncTables(String user, String firma) throws SQLException {
		// tabele is the change queue. tabela_id holds the local rowid, and tabela_id_confirmat
		// stays negative until the row is confirmed. conflict is a flag under which
		// nextPendingEntity and collectSyncEntities stop and return null. log collects text such
		// as the 'tidc=' note the loaders append.
		String q = "CREATE TABLE tabele ( " +
				"id                      INTEGER        PRIMARY KEY AUTOINCREMENT NOT NULL, " +
				"operatie                CHAR( 1 )      NOT NULL, " +
				"tabela                  VARCHAR( 50 )  NOT NULL, " +
				"tabela_id               INTEGER        NOT NULL, " +
				"tabela_id_confirmat     INTEGER        NOT NULL, " +
				"[conflict]              BOOLEAN        NOT NULL DEFAULT ( 0 ), " +
				"data                    DATETIME       NOT NULL DEFAULT ( datetime( 'now', 'localtime' ) ), " +
				"server_table_clients_id INTEGER        NOT NULL DEFAULT ( -1 ), " +
				"log                     VARCHAR        DEFAULT ( '' ))";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		
		// A single-row switch table. Every sync trigger's WHEN clause reads its first row, so
		// flipping enable_trigger silences or restores all queueing at once.
		q = "CREATE TABLE tabele_enable_triggers ( " +
			"id             INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"enable_trigger BOOLEAN NOT NULL DEFAULT ( 1 ) " +
		")";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		// The row starts enabled, and setTriggersEnabled later replaces it through id 1.
		DBAccess.executePreparedUpdate("INSERT INTO tabele_enable_triggers (enable_trigger) VALUES (?)", new Object[]{1}, user, firma);
		
		// Holds entity text keyed by a tabele id.
		q = "CREATE TABLE tabele_entities ( " +
			"id        INTEGER PRIMARY KEY AUTOINCREMENT," +
			"tabele_id INTEGER NOT NULL," +
			"entity    TEXT    NOT NULL" +
		") ";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		
		// Maps each local (tabela, tabela_id) to the server-side id. The readers LEFT JOIN it on
		// exactly these two columns and use 0 when no mapping exists yet.
		q = "CREATE TABLE tabele_ids ( " +
			"id                  INTEGER        PRIMARY KEY AUTOINCREMENT," +
			"tabela              VARCHAR( 50 )  NOT NULL," +
			"tabela_id           INTEGER        NOT NULL," +
			"tabela_id_confirmat INTEGER        NOT NULL," +
			"data                DATETIME       NOT NULL DEFAULT ( datetime( 'now', 'localtime' )  ) " +
		")";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		// Non-unique index on tabela_id alone, alongside the two unique indexes below.
		q = "CREATE INDEX idx_tabele_ids1 ON tabele_ids ( tabela_id )";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		//intre tabela si id trebuie sa fie unic
		q = "CREATE UNIQUE INDEX idx_tabele_ids ON tabele_ids ( tabela_id, tabela )";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		//id-ul corespondent pe server nu se poate repeta
		q = "CREATE UNIQUE INDEX idx_tabele_ids2 ON tabele_ids ( tabela, tabela_id_confirmat )";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);

		// Stores the sync account. The readers decrypt u and p and check activated; the activated
		// and remember flags default to 0.
		q = "CREATE TABLE date_sbc ( " + 
			" id INTEGER        PRIMARY KEY AUTOINCREMENT NOT NULL, " + 
			" u  VARCHAR( 25 )  NOT NULL, " + 
			" p  VARCHAR( 25 )  NOT NULL, " + 
			" k  VARCHAR( 50 )  NOT NULL DEFAULT ( '' ), " +
			" activated BOOLEAN NOT NULL DEFAULT ( '0' ), " +
			" remember BOOLEAN NOT NULL DEFAULT ( '0' ), " +
			" cn  VARCHAR( 25 )  NOT NULL" +
			" )";
		DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
	}
	
	/**
	 * Installs AFTER INSERT, UPDATE and DELETE triggers on each listed table. Each trigger adds a
	 * pending tabele row (confirmed id -1, conflict 0, server_table_clients_id -1) when the switch
	 * in tabele_enable_triggers is on. IF NOT EXISTS makes a rerun a no-op for existing triggers.
	 * The method ends by turning the switch on.
	 */
	public static void createTriggers(String user, String firma) throws SQLException {
		// A table left off this list never enters the queue on its own changes. Trigger names are
		// built as table name, underscore and operation code, and dropTriggers rebuilds the same
		// names.
		String[] tables = {"monede", "cote_tva", "articole", "clienti", "serii", "limbi", "ibans", 
				"date_firma", "incasari", "delegati", "intocmitori", "flags", "proforme", "proforme_articole", 
				"facturi","facturi_articole", "stornari","incasari_facturi", "incasari_proforme", 
				"traduceri", "traduceri_articole", "avize", "avize_articole", "avize_facturate", "bonuri", "bonuri_articole",
				"users", "angajati", "jurnal", "discount_articole", "mentiuni", "config", "config_company", "tips", "erori",
				"intrebari", "chestionare", "leg_chest_intreb", "alias_email", "salvare", "info_decl394", "facturi_stornate",
				"registre_casa", "tipuri_plati_incasari", "valori_generale", "operatiuni_casa"
		};
		for(String table : tables){
			// An insert into clienti that gives rowid 42 fires clienti_i, which adds the row
			// ('i','clienti',42,-1,0,-1) to tabele.
			String q = "CREATE TRIGGER IF NOT EXISTS "+table+"_"+operationInsert+
			" AFTER INSERT ON "+table+" FOR EACH ROW "+
			" WHEN( SELECT enable_trigger FROM tabele_enable_triggers LIMIT 1 ) "+
			" BEGIN "+
			" INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) "+
			" VALUES ('"+operationInsert+"', '"+table+"', new.rowid, -1, 0, -1); "+
			" END; ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
			
			q = "CREATE TRIGGER IF NOT EXISTS "+table+"_"+operationUpdate+
			" AFTER UPDATE ON "+table+" FOR EACH ROW "+
			" WHEN( SELECT enable_trigger FROM tabele_enable_triggers LIMIT 1 ) "+
			" BEGIN "+
			" INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) "+
			" VALUES ('"+operationUpdate+"', '"+table+"', new.rowid, -1, 0, -1); "+
			" END; ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
			
			// A delete reads old.rowid because the row is already gone when the trigger fires.
			q = "CREATE TRIGGER IF NOT EXISTS "+table+"_"+operationDelete+
			" AFTER DELETE ON "+table+" FOR EACH ROW "+
			" WHEN( SELECT enable_trigger FROM tabele_enable_triggers LIMIT 1 ) "+
			" BEGIN "+
			" INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) "+
			" VALUES ('"+operationDelete+"', '"+table+"', old.rowid, -1, 0, -1); "+
			" END; ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		}
		// The extra date_firma triggers queue image uploads. They fire only when the named column
		// of the date_firma row whose configuratie_id equals the new rowid is neither empty nor
		// null.
		String tabela = "date_firma";
		String columns[] = {"logo", "stamp", "background"};
		for(String column : columns){
			String key = column.equals("logo") ? operationLogo : column.equals("stamp") ? operationStamp : operationBackground;
			
			// On insert, a date_firma row with a logo but no stamp or background gets an 'l' entry
			// besides the 'i' from date_firma_i.
			String q = "CREATE TRIGGER IF NOT EXISTS upload_"+column+"_"+operationInsert+" "+
					"AFTER INSERT ON date_firma FOR EACH ROW WHEN ( "+
					"( SELECT enable_trigger FROM tabele_enable_triggers LIMIT 1 ) "+
					"AND "+
					"( SELECT case when ("+column+" = '' or "+column+" is null) then 0 else 1 end FROM date_firma WHERE configuratie_id = new.rowid ) "+
					") "+
					"BEGIN "+
					"INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) "+
					"VALUES ('"+key+"', '"+tabela+"', new.rowid, -1, 0, -1); "+
					"END; ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
			
			// An update of date_firma fires date_firma_u and every upload trigger whose column is
			// filled. Updating a row with a logo and a background set queues 'u', 'l' and 'b'.
			q = "CREATE TRIGGER IF NOT EXISTS upload_"+column+"_"+operationUpdate+" "+
					"AFTER UPDATE ON date_firma FOR EACH ROW WHEN ( "+
					"( SELECT enable_trigger FROM tabele_enable_triggers LIMIT 1 ) "+
					"AND "+
					"( SELECT case when ("+column+" = '' or "+column+" is null) then 0 else 1 end FROM date_firma WHERE configuratie_id = new.rowid ) "+
					") "+
					"BEGIN "+
					"INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) "+
					"VALUES ('"+key+"', '"+tabela+"', new.rowid, -1, 0, -1); "+
					"END; ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		}
		// The switch is set on even if it was off before this call.
		Tabele.setTriggersEnabled(true, user, firma);
	}
	

	/**
	 * Removes the generated triggers by name. IF EXISTS lets names with no trigger, including ones
	 * that createTriggers never made, pass without error. The trigger names must follow the same
	 * pattern as in createTriggers for this to find them.
	 */
	public static void dropTriggers(String user, String firma) throws SQLException {
		String[] tables = {"monede", "cote_tva", "articole", "clienti", "serii", "limbi", "ibans", "banci", 
				"date_firma", "incasari", "delegati", "intocmitori", "flags", "proforme", "proforme_articole", 
				"facturi","facturi_articole", "stornari","incasari_facturi", "incasari_proforme", 
				"traduceri", "traduceri_articole", "avize", "avize_articole", "avize_facturate", "bonuri", "bonuri_articole",
				"users", "angajati", "jurnal", "discount_articole", "mentiuni", "config", "config_company", "tips",
				"erori", "date_cont_premium", "intrebari", "chestionare", "leg_chest_intreb", "alias_email", "salvare",
				"versiune", "info_decl394", "facturi_stornate", "registre_casa", "tipuri_plati_incasari", "valori_generale", "operatiuni_casa"
		};
		for(String table : tables){
			String q = "DROP TRIGGER IF EXISTS "+table+"_"+operationInsert;
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
			
			q = "DROP TRIGGER IF EXISTS "+table+"_"+operationUpdate;
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
			
			q = "DROP TRIGGER IF EXISTS "+table+"_"+operationDelete;
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		}
		String columns[] = {"logo", "stamp", "background"};
		for(String column : columns){
			String q = "DROP TRIGGER IF EXISTS upload_"+column+"_"+operationInsert+" ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
			
			q = "DROP TRIGGER IF EXISTS upload_"+column+"_"+operationUpdate+" ";
			DBAccess.executePreparedUpdate( q, new Object[]{},user, firma);
		}
	}
	
	/**
	 * Turns every sync trigger on or off through the row with id 1. INSERT OR REPLACE creates that
	 * row if it is missing and overwrites it otherwise. The triggers read the first row with LIMIT
	 * 1, so this assumes id 1 is that row, as it is after createSyncTables.
	 */
	public static void setTriggersEnabled(boolean enable, String user, String firma) throws SQLException {
		String q = "INSERT OR REPLACE INTO tabele_enable_triggers(id, enable_trigger) VALUES (1, ?)";
		DBAccess.executePreparedUpdate( q, new Object[]{enable ? 1 : 0},user, firma);
	}
	
	/**
	 * Counts queue rows not yet confirmed, meaning tabela_id_confirmat below zero, conflicted rows
	 * included. When the connection is not in auto-commit mode it returns 0 without querying.
	 */
	public static int countPendingRecords(String user, String firma) throws SQLException{
		if(!DBAccess.isAutoCommit(user, firma))
			return 0;
		
		// ifnull guards the count, so the method returns 0 when the queue is empty.
		String query = "SELECT ifnull(count(t.id), 0) AS nr " +
		"FROM tabele AS t " +
		"WHERE t.tabela_id_confirmat < 0 "; 
		ResultSet rs = DBAccess.executeQuery(query, user, firma);
		if(rs.next()){
			return rs.getInt("nr");
		}
		return 0;
	}
	
	/**
	 * Returns the oldest pending queue entry as an EntityObject, or one chosen by tabeleId when
	 * that is positive. It returns null when the connection is not auto-commit, when the head
	 * entry is conflicted or the account is not activated, and when the queue is empty after the
	 * first sync. It returns a sync marker when the queue is empty and the first sync is not done.
	 * Because only the oldest entry is read, a conflicted entry holds back everything queued after
	 * it.
	 */
	public static EntityObject nextPendingEntity(String user, String firma, int tabeleId) 
		throws SQLException, BackupException, BackupIdException, SecurityException, IllegalArgumentException, 
		NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		// Returns null without reading the queue while the connection is not in auto-commit mode.
		if(!DBAccess.isAutoCommit(user, firma))
			return null;
		
		EntityObject entityObject = null;
		
		// One row carries the queue entry and everything the send needs: the server id from
		// tabele_ids (0 when unmapped), the cif of the latest date_firma row, and the sync account
		// fields. A positive tabeleId adds a filter on t.id, which is how the recursion below
		// fetches one specific entry.
		String query =
		"SELECT " +
			"t.id, " +
			"t.operatie, " +
			"t.tabela, " +
			"t.tabela_id, " +
			"t.conflict, " +
			"ifnull(ti.tabela_id_confirmat, 0) AS id_c, " +
			"df.cif AS cif, " +
			"cp.u AS utilizator, " +
			"cp.p AS parola, " +
			"substr(v.versiune, 3) as version, " +
			"cp.activated AS activated, " +
			"cp.sync_c AS sync_count, " +
			"cp.uk AS uk " +
		"FROM tabele AS t " +
		"LEFT JOIN tabele_ids AS ti ON(t.tabela = ti.tabela AND t.tabela_id = ti.tabela_id) " +
		"LEFT JOIN " +
			"( " +
			"SELECT cif " +
			"FROM date_firma " +
			"ORDER BY configuratie_id DESC " +
			"LIMIT 1 " +
			") AS df " +
		"LEFT JOIN " +
			"( " +
			"SELECT u, p, k, activated, sync_c, uk " +
			"FROM date_sbc " +
			"ORDER BY id DESC " +
			") AS cp " +
		"LEFT JOIN " +
			"versiune AS v " +
		"WHERE t.tabela_id_confirmat < 0 " +
			(tabeleId > 0 ? (" AND t.id=" + tabeleId + " ") : "") + 
		"ORDER BY t.id " +
		"LIMIT 1";
		// The result set is closed only on the empty-queue path below; each branch inside the loop
		// returns first.
		ResultSet rs = DBAccess.executeQuery(query, user, firma);
		
		// With LIMIT 1 and every branch returning or throwing, the loop body runs at most once.
		while (rs.next()) {
			int rowId 				= rs.getInt("id");
			String operatie 		= rs.getString("operatie");
			String tabela 			= rs.getString("tabela");
			int tabelaId 			= rs.getInt("tabela_id");
			boolean conflict		= rs.getBoolean("conflict");
			int serverId 			= rs.getInt("id_c");
			String cif				= rs.getString("cif");
			// The stored user name and password are decrypted with Common's DES helper before
			// being placed on the EntityObject.
			String utilizator 		= Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
			String parola			= Common.createDesEncrypter().decrypt(rs.getString("parola"));
			String ukey 			= rs.getString("uk");
			boolean activated		= rs.getBoolean("activated");
			int syncCount			= rs.getInt("sync_count");
			
			//case <conflict>
			if(conflict)
				return null;
			//case <not activated>
			if(!activated)
				return null;
			
			// Inserts and updates load the current row contents; the other operations carry only
			// the identifiers.
			if( Tabele.operationInsert.equals(operatie) ){
				EntityObject eo = null;
				try{
					// verifyIds true lets the loader throw BackupIdException with the table and id
					// of a record the entity refers to.
					eo = loadInsertEntity(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount, true);
				}catch(BackupIdException e){
					//send the pending insert of the referenced record first
					String qId = "SELECT t.id FROM tabele AS t WHERE t.tabela_id_confirmat < 0 AND operatie='i' AND t.tabela = ? AND tabela_id = ? ORDER BY t.id LIMIT 1";
					// Finds the oldest pending insert of the referenced record. For example, a
					// facturi_articole entry referring to articole 17 looks for
					// ('i','articole',17) still pending.
					ResultSet rsId = DBAccess.executePreparedQuery(qId, new Object[]{ e.getTableName(), e.getId() }, user, firma);
					if(rsId.next()){
						// A recursive call sends that referenced insert first. A real entity from
						// it is returned in place of the current one, and the current entry stays
						// pending until a later call.
						eo = nextPendingEntity(user, firma, rsId.getInt(1));
						// A null result or the sync marker falls through to a second load of the
						// current entry with verifyIds false.
						if(eo != null && !eo.getOperation().equals(Tabele.operationSync)){
							return eo;
						}
					}
					// Second attempt with verifyIds false, used when the referenced record has no
					// pending insert or the recursion gave back null or the sync marker.
					eo = loadInsertEntity(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount, false);
				}
				// This can be the operationNone placeholder when the row has vanished; in that
				// case the loader has already marked the queue entry as done.
				return eo;
			}else if( Tabele.operationUpdate.equals(operatie) ){
				EntityObject eo = null;
				try{
					// Same handling as for inserts: a missing reference sends its pending insert
					// first.
					eo = loadUpdateEntity(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount, true);
				}catch(BackupIdException e){
					//send the pending insert of the referenced record first
					String qId = "SELECT t.id FROM tabele AS t WHERE t.tabela_id_confirmat < 0 AND operatie='i' AND t.tabela = ? AND tabela_id = ? ORDER BY t.id LIMIT 1";
					ResultSet rsId = DBAccess.executePreparedQuery(qId, new Object[]{ e.getTableName(), e.getId() }, user, firma);
					if(rsId.next()){
						eo = nextPendingEntity(user, firma, rsId.getInt(1));
						if(eo != null && !eo.getOperation().equals(Tabele.operationSync)){
							return eo;
						}
					}
					// Second attempt with verifyIds false, after the referenced insert could not
					// be sent first.
					eo = loadUpdateEntity(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount, false);
				}
				return eo;
			}else if( Tabele.operationDelete.equals(operatie) ){
				// Delete, logo, stamp and background entries need no row load, only the
				// identifiers on the queue row.
				return Tabele.makeDeleteObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
			}else if( Tabele.operationLogo.equals(operatie) ){
				return Tabele.makeLogoObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
			}else if( Tabele.operationStamp.equals(operatie) ){
				return Tabele.makeStampObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
			}else if( Tabele.operationBackground.equals(operatie) ){
				return Tabele.makeBackgroundObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
			}else{
				// An unknown code stops the send with BackupException. The entry stays pending, so
				// every later call fails the same way until it is removed.
				throw new BackupException("EROARE BACKUP: OPERATIE "+operatie+" necunoscuta!");
			}
		}
		
		// Reached only when no pending entry matched. OneBooleanResultSetHandler reads
		// done_first_sync from date_sbc.
		Boolean doneSync = (Boolean)DBAccess.queryWithHandlerFor("SELECT done_first_sync FROM date_sbc", new Object[]{}, new OneBooleanResultSetHandler(), user, firma);
		rs.close();
		if(!doneSync){
			// The marker has tabeleId -1, an empty path and no entity, and tells the caller to
			// start the first sync.
			return new EntityObject(-1, "", operationSync, 0, "", null, "", "", "", "", 0, "", 0);
		}
		// entityObject is never assigned in this method, so this path returns null.
		return entityObject;
	}

	/**
	 * Loads the row for an insert entry by reflection. The getter name is "get" plus the simple
	 * name of the mapped class, called with (int, String, String, boolean). When the row no longer
	 * exists, the queue entry is marked confirmed with 0 and an operationNone placeholder is
	 * returned. A BackupIdException thrown inside the getter is unwrapped and rethrown as is, so
	 * callers can catch it directly. tabela must be a key of tableClassPaths.
	 */
	public static EntityObject loadInsertEntity(int rowId, String operatie, String tabela, int tabelaId, String user, String firma, int serverId, String cif, String utilizator, String parola, String ukey, String version, int syncCount, boolean verifyIds) 
			throws SQLException, BackupIdException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		try{
			ClassPath classPath = Tabele.tableClassPaths.get(tabela);
			// For tabela clienti the class is CoreClient, so the method looked up is
			// EntityFromDatabase.getCoreClient.
			String name = "get"+classPath.getClassType().getSimpleName();
			Method m = EntityFromDatabase.class.getMethod(name, int.class, String.class, String.class, boolean.class);
			
			// The getter is static, so reflection ignores the first argument to invoke; passing
			// the class there has no effect.
			Object entity = m.invoke(EntityFromDatabase.class, tabelaId, user, firma, verifyIds);
			if(entity != null){
				if(entity instanceof EntityProperties){
					EntityProperties castObj = (EntityProperties)entity;
					// Gives the entity the server id found in tabele_ids, or 0 when the record has
					// no server counterpart yet.
					castObj.setServiceDbId(serverId);
				}
				return new EntityObject(rowId, classPath.getPath(), operatie, tabelaId, tabela, entity, cif, utilizator, parola, ukey, serverId, version, syncCount);
			}else{
				// Setting tabela_id_confirmat to 0 takes the entry out of the pending set (< 0).
				// The previous value is appended to log as 'tidc=...'. The SET expressions see the
				// old value, so the log keeps the negative id it replaces.
				DBAccess.executeUpdate("UPDATE tabele SET tabela_id_confirmat = 0, log=log||'tidc='||tabela_id_confirmat WHERE id = "+rowId, user, firma);
				// The placeholder has tabeleId 0, an empty path and a null entity; callers test
				// its operation against operationNone.
				return new EntityObject(0, "", Tabele.operationNone, 0, "", null, "", "", "", "", 0, version, 0);
			}
		}catch(InvocationTargetException e){
			// Reflection wraps anything the getter throws. Only BackupIdException is unwrapped so
			// that nextPendingEntity's catch can react to it.
			if(e.getCause() instanceof BackupIdException){
				throw (BackupIdException)e.getCause();
			}else{
				throw e;
			}
		}
	}

	/**
	 * Same steps as loadInsertEntity, used for update entries; the row is loaded through the same
	 * getter and sent whole.
	 */
	public static EntityObject loadUpdateEntity(int rowId, String operatie, String tabela, int tabelaId, String user, String firma, int serverId, String cif, String utilizator, String parola, String ukey, String version, int syncCount, boolean verifyIds) 
			throws SQLException, BackupIdException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		try{
			ClassPath classPath = Tabele.tableClassPaths.get(tabela);
			String name = "get"+classPath.getClassType().getSimpleName();
			Method m = EntityFromDatabase.class.getMethod(name, int.class, String.class, String.class, boolean.class);
			
			Object entity = m.invoke(EntityFromDatabase.class, tabelaId, user, firma, verifyIds);
			if(entity != null){
				if(entity instanceof EntityProperties){
					EntityProperties castObj = (EntityProperties)entity;
					castObj.setServiceDbId(serverId);
				}
				return new EntityObject(rowId, classPath.getPath(), operatie, tabelaId, tabela, entity, cif, utilizator, parola, ukey, serverId, version, syncCount);
			}else{
				DBAccess.executeUpdate("UPDATE tabele SET tabela_id_confirmat = 0, log=log||'tidc='||tabela_id_confirmat WHERE id = "+rowId, user, firma);
				return new EntityObject(0, "", Tabele.operationNone, 0, "", null, "", "", "", "", 0, version, 0);
			}
		}catch(InvocationTargetException e){
			if(e.getCause() instanceof BackupIdException){
				throw (BackupIdException)e.getCause();
			}else{
				throw e;
			}
		}
	}
	
	/**
	 * Builds the EntityObject for a delete entry with no entity, since the row no longer exists.
	 * The user and firma parameters are not used.
	 */
	public static EntityObject makeDeleteObject(int rowId, String operatie, String tabela, int tabelaId, String user, String firma, int serverId, String cif, String utilizator, String parola, String ukey, String version, int syncCount) throws SQLException, BackupIdException{
		ClassPath classPath = Tabele.tableClassPaths.get(tabela);
		return new EntityObject(rowId, classPath.getPath(), operatie, tabelaId, tabela, null, cif, utilizator, parola, ukey, serverId, version, syncCount);
	}
	/**
	 * Logo upload entry for date_firma: only the identifiers are carried, and the image is not
	 * loaded here.
	 */
	public static EntityObject makeLogoObject(int rowId, String operatie, String tabela, int tabelaId, String user, String firma, int serverId, String cif, String utilizator, String parola, String ukey, String version, int syncCount) throws SQLException, BackupIdException{
		ClassPath classPath = Tabele.tableClassPaths.get(tabela);
		return new EntityObject(rowId, classPath.getPath(), operatie, tabelaId, tabela, null, cif, utilizator, parola, ukey, serverId, version, syncCount);
	}
	/**
	 * Background upload entry, built in the same way as the logo entry.
	 */
	public static EntityObject makeBackgroundObject(int rowId, String operatie, String tabela, int tabelaId, String user, String firma, int serverId, String cif, String utilizator, String parola, String ukey, String version, int syncCount) throws SQLException, BackupIdException{
		ClassPath classPath = Tabele.tableClassPaths.get(tabela);
		return new EntityObject(rowId, classPath.getPath(), operatie, tabelaId, tabela, null, cif, utilizator, parola, ukey, serverId, version, syncCount);
	}
	/**
	 * Stamp upload entry, built in the same way as the logo entry.
	 */
	public static EntityObject makeStampObject(int rowId, String operatie, String tabela, int tabelaId, String user, String firma, int serverId, String cif, String utilizator, String parola, String ukey, String version, int syncCount) throws SQLException, BackupIdException{
		ClassPath classPath = Tabele.tableClassPaths.get(tabela);
		return new EntityObject(rowId, classPath.getPath(), operatie, tabelaId, tabela, null, cif, utilizator, parola, ukey, serverId, version, syncCount);
	}
	
	/**
	 * One unit handed to the sync sender: the queue row id, the target path, the operation code,
	 * the local row id and table, the loaded entity (null for deletes, image uploads and markers),
	 * and the account and company data the send needs.
	 */
	public static class EntityObject{
		public EntityObject(int tabeleId, String path, String operation, int tabelaId, String tableName,
				Object entity, String cif, String utilizator, String parola, String ukey, int serverId, String destopVersion, int syncCount){
			// tableClientId is the tabele row id for real entries. It is -1 for the sync marker
			// and the batch wrapper, and 0 for the operationNone placeholder.
			this.tableClientId = tabeleId;
			this.path = path;
			this.operation = operation;
			this.tabelaId = tabelaId;
			this.tableName = tableName;
			this.entity = entity;
			this.cif = cif;
			this.utilizator = utilizator;
			this.parola = parola;
			this.serverId = serverId;

			// The loaders pass Common.versionMinor here, and the markers pass an empty string.
			this.destopVersion = destopVersion;
			this.syncCount = syncCount;
			this.ukey = ukey;
		}
		int tableClientId;
		String path;
		String operation;
		int tabelaId;
		String tableName;
		Object entity;
		String cif;
		String utilizator;
		String parola;

		/**
		 * The server id from tabele_ids, or 0 while the record has no server counterpart.
		 */
		int serverId;
		
		String destopVersion;
		int syncCount;
		String ukey;
		
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public Object getEntity() {
			return entity;
		}
		public void setEntity(Object entity) {
			this.entity = entity;
		}
		public String getOperation() {
			return operation;
		}
		public void setOperation(String operation) {
			this.operation = operation;
		}
		public int getTabelaId() {
			return tabelaId;
		}
		public void setTabelaId(int tabelaId) {
			this.tabelaId = tabelaId;
		}
		/**
		 * The getter and setter use the name tabeleId but read and write tableClientId.
		 */
		public int getTabeleId() {
			return tableClientId;
		}
		public void setTabeleId(int tabeleId) {
			this.tableClientId = tabeleId;
		}
		public String getTableName() {
			return tableName;
		}
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
		public String getCif() {
			return cif;
		}
		public void setCif(String cif) {
			this.cif = cif;
		}
		public String getUtilizator() {
			return utilizator;
		}
		public void setUtilizator(String utilizator) {
			this.utilizator = utilizator;
		}
		public String getParola() {
			return parola;
		}
		public void setParola(String parola) {
			this.parola = parola;
		}
		public int getServerId() {
			return serverId;
		}
		public void setServerId(int serverId) {
			this.serverId = serverId;
		}
		public String getDestopVersion() {
			return destopVersion;
		}
		public void setDestopVersion(String destopVersion) {
			this.destopVersion = destopVersion;
		}
		public int getSyncCount() {
			return syncCount;
		}
		public void setSyncCount(int syncCount) {
			this.syncCount = syncCount;
		}
		public String getUkey() {
			return ukey;
		}
		public void setUkey(String ukey) {
			this.ukey = ukey;
		}
	}
	
	/**
	 * Raised for a queue entry whose operation code is not recognised.
	 */
	public static class BackupException extends Exception{
		
		private static final long serialVersionUID = 1L;

		/**
		 * The no-argument form uses a fixed default message.
		 */
		public BackupException(){
			this("Eroare !!!");
		}
		
		public BackupException(String msg){
			super(msg);
		}
		
	}

	/**
	 * Signals that an entity refers to a record not yet known to the server. tableName and id
	 * identify that record, and nextPendingEntity uses them to find and send its pending insert
	 * first.
	 */
	public static class BackupIdException extends Exception{
		private static final long serialVersionUID = 1L;
		
		public BackupIdException(String message, String tableName, int id){
			super(message);
			this.tableName = tableName;
			this.id = id;
		}
		String tableName;
		int id;
		
		public String getTableName() {
			return tableName;
		}
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
	
	/**
	 * One tableClassPaths entry. classType names the single-entity getter on EntityFromDatabase.
	 * path is the send target. firstSyncClassType is the batch class, which must have a
	 * no-argument constructor and a public setEntities(ArrayList) method, both used by reflection
	 * in collectSyncEntities.
	 */
	public static class ClassPath{
		public ClassPath(Class<?> cl, String path, Class<?> firstSyncClassType){
			this.classType = cl;
			this.path = path;
			this.firstSyncClassType = firstSyncClassType;
		}
		Class<?> classType;
		String path;
		Class<?> firstSyncClassType;
		public Class<?> getClassType() {
			return classType;
		}
		public String getPath() {
			return path;
		}
		public Class<?> getFirstSyncClassType() {
			return firstSyncClassType;
		}
	}
	

	
	/**
	 * Collects the pending inserts of one table into a single first sync entity;
	 * other operations are returned one at a time.
	 */
	public static EntityObject collectSyncEntities(boolean doneFirstSync, String locationKey, String user, String firma) 
			throws SQLException, BackupIdException, BackupException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException{
		
		// Like nextPendingEntity, does nothing outside auto-commit mode.
		if(!DBAccess.isAutoCommit(user, firma))
			return null;
		
		// The batch wrapper is built from the first row read. Its table and operation decide which
		// of the following rows join the batch.
		EntityObject firstSyncEntity = null;
		ClassPath classPath = null;
		// Collects the loaded insert entities in queue order; at the end they go into the wrapper
		// through setEntities.
		ArrayList<Object> retEntities = new ArrayList<Object>();
			
		// Same row shape as in nextPendingEntity, but it reads up to the 100 oldest pending
		// entries and has no tabeleId filter.
		String query =
			"SELECT " +
				"t.id, " +
				"t.operatie, " +
				"t.tabela, " +
				"t.tabela_id, " +
				"t.conflict, " +
				"ifnull(ti.tabela_id_confirmat, 0) AS id_c, " +
				"df.cif AS cif, " +
				"cp.u AS utilizator, " +
				"cp.p AS parola, " +
				"substr(v.versiune, 3) as version, " +
				"cp.activated AS activated, " +
				"cp.sync_c AS sync_count, " +
				"cp.uk AS uk " +
			"FROM tabele AS t " +
			"LEFT JOIN tabele_ids AS ti ON(t.tabela = ti.tabela AND t.tabela_id = ti.tabela_id) " +
			"LEFT JOIN " +
				"( " +
				"SELECT cif " +
				"FROM date_firma " +
				"ORDER BY configuratie_id DESC " +
				"LIMIT 1 " +
				") AS df " +
			"LEFT JOIN " +
				"( " +
				"SELECT u, p, k, activated, sync_c, uk " +
				"FROM date_sbc " +
				"ORDER BY id DESC " +
				") AS cp " +
			"LEFT JOIN " +
				"versiune AS v " +
			"WHERE t.tabela_id_confirmat < 0 " +
			"ORDER BY t.id " +
			"LIMIT 100";
			ResultSet rs = DBAccess.executeQuery(query, user, firma);
		
		EntityObject entityObject;
		// Rows are read in queue order. The batch ends at the first row whose table or operation
		// differs from the first row's.
		while (rs.next()) {
			int rowId 				= rs.getInt("id");
			String operatie 		= rs.getString("operatie");
			String tabela 			= rs.getString("tabela");
			int tabelaId 			= rs.getInt("tabela_id");
			boolean conflict		= rs.getBoolean("conflict");
			int serverId 			= rs.getInt("id_c");
			String cif				= rs.getString("cif");
			// Credentials are decrypted for every row, though the wrapper keeps those of the first
			// row.
			String utilizator 		= Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
			String parola			= Common.createDesEncrypter().decrypt(rs.getString("parola"));
			boolean activated		= rs.getBoolean("activated");
			int syncCount			= rs.getInt("sync_count");
			String ukey 			= rs.getString("uk");

			//case <conflict>
			if(conflict)
				return null;
			//case <not activated>
			if(!activated)
				return null;
			
			// The wrapper is a fresh instance of the table's collection class. It carries the
			// company cif, the location key, the first row's local and server ids, the version and
			// the sync count, and has tabeleId -1.
			if(firstSyncEntity == null){
				classPath = Tabele.tableClassPaths.get(tabela);
				// newInstance needs a public no-argument constructor on the collection class.
				EntityProperties ep = (EntityProperties)classPath.getFirstSyncClassType().newInstance();
				ep.setCompanyCif(cif);
				ep.setClientKey(locationKey);
				ep.setClientDbId(tabelaId);
				ep.setServiceDbId(serverId);
				ep.setcVersion(Common.versionMinor);
				ep.setcSyncCount(syncCount);
				ep.setTableName(tabela);
				firstSyncEntity = new EntityObject(-1, classPath.getPath(), operatie, 0, tabela, ep, "", utilizator, parola, ukey, 0, "", 0);
			}
			// Example: pending rows (i, clienti), (i, clienti), (i, articole) give a batch of the
			// two clienti rows. The articole row stays pending for the next call.
			if(firstSyncEntity != null && (!firstSyncEntity.getTableName().equals(tabela) || !firstSyncEntity.getOperation().equals(operatie))){
				break;
			}
			

			if( Tabele.operationInsert.equals(operatie) ){
				// Batched inserts are loaded with verifyIds false, so a missing reference does not
				// divert the batch as it does in nextPendingEntity.
				entityObject = loadInsertEntity(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount, false);
				// A row that vanished was already marked done by the loader and is left out of the
				// batch.
				if( !entityObject.getOperation().equals(operationNone) ){//case <is empty>
					if(entityObject.getEntity() instanceof norsatro.cloud.servicebeans.DocumentsInvoiceproduct){
						DocumentsInvoiceproduct dip = (DocumentsInvoiceproduct)entityObject.getEntity();
						// An invoice line that points at a reversed line, with a storno invoice
						// product id of 0 or more, never joins a batch that already has entities;
						// it ends the batch instead. With lines A and B normal and C reversing,
						// one call sends A and B, and the next call starts its batch with C.
						if(retEntities.size() > 0 && dip.getStornoInvoiceProductId() != null && dip.getStornoInvoiceProductId().getId() >= 0){
							break;
						}
					}
					// Each batched entity records its own queue row id, so confirmations can be
					// matched per row.
					EntityProperties entity = (EntityProperties)entityObject.getEntity();
					entity.setTableClientId(rowId);
					entity.setClientKey(locationKey);
					entity.setClientDbId(tabelaId);
					entity.setServiceDbId(serverId);
					retEntities.add(entity);
				}
			}else if( Tabele.operationUpdate.equals(operatie) ){
				// Updates are not batched. The first one that loads is returned at once with full
				// metadata, and inserts collected before it are dropped from this call.
				entityObject = loadUpdateEntity(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount, false);
				if( !entityObject.getOperation().equals(operationNone) ){//case <is empty>
					EntityProperties entity = (EntityProperties)entityObject.getEntity();
					entity.setTableClientId(rowId);
					entity.setCompanyCif(cif);
					entity.setClientKey(locationKey);
					entity.setClientDbId(tabelaId);
					entity.setServiceDbId(serverId);
					entity.setcVersion(Common.versionMinor);
					entity.setcSyncCount(syncCount);
					// The early return skips the rs.close below.
					return entityObject;
				}
			}else if( Tabele.operationDelete.equals(operatie) ){
				// Deletes and image uploads are also sent one at a time. Their objects never carry
				// operationNone, so the first one is returned.
				entityObject = makeDeleteObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
				if( !entityObject.getOperation().equals(operationNone) ){
					return entityObject;
				}
			}else if( Tabele.operationLogo.equals(operatie) ){
				entityObject = makeLogoObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
				if( !entityObject.getOperation().equals(operationNone) ){
					return entityObject;
				}
			}else if( Tabele.operationStamp.equals(operatie) ){
				entityObject = makeStampObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
				if( !entityObject.getOperation().equals(operationNone) ){
					return entityObject;
				}
			}else if( Tabele.operationBackground.equals(operatie) ){
				entityObject = makeBackgroundObject(rowId, operatie, tabela, tabelaId, user, firma, serverId, cif, utilizator, parola, ukey, Common.versionMinor, syncCount);
				if( !entityObject.getOperation().equals(operationNone) ){
					return entityObject;
				}
			}else{
				// As in nextPendingEntity, an unknown code aborts the whole batch.
				throw new BackupException("EROARE BACKUP: OPERATIE "+operatie+" necunoscuta!");
			}
		}

		rs.close();
		
		// Nothing was batched, for example when every loaded row had vanished. The sync marker is
		// returned only when the queue is completely empty and the first sync is not done;
		// otherwise null is returned.
		if(retEntities.size() <= 0){
			int count = countPendingRecords(user, firma);
			if(count == 0 && !doneFirstSync){
				return new EntityObject(-1, "", operationSync, 0, "", null, "", "", "", "", 0, "", 0);
			}
			return null;
		}else{
			// A batch of one gets a blank instance of the same class, with isEmpty set to 1, put
			// in front. One clienti insert becomes the list [blank, client].
			if(retEntities.size() == 1){
				// The blank is built by reflection from the entity's runtime class, so that class
				// needs a public no-argument constructor.
				EntityProperties empty = (EntityProperties)retEntities.get(0).getClass().newInstance();
				empty.setIsEmpty(1);
				retEntities.add(0, empty);
			}
			
			
			// classPath is set whenever at least one row was read, so the list is always placed in
			// the wrapper here.
			if(classPath != null){
				String name = "setEntities";
				Method m = classPath.getFirstSyncClassType().getMethod(name, ArrayList.class);
				m.invoke(firstSyncEntity.getEntity(), retEntities);
			}
			
			// The caller gets the wrapper, tabeleId -1, holding every batched entity.
			return firstSyncEntity;
		}
		
	}
	
	
	//fills in missing document dates from the journal or from neighbouring records
	public static void fixMissingDates(String user, String firma) throws SQLException {
		// Selects rows whose data_emiterii is null or cannot be read by date(). For each, a new
		// date is taken from the first readable source: the jurnal issue entry for the document,
		// the next row by id, and then the previous row by id. A candidate that
		// Common.isoDateFormat cannot parse is skipped, and a row with no readable source keeps
		// its value.
		ResultSet rs = DBAccess.executeQuery("select * from facturi where date(data_emiterii) IS NULL", user, firma);
		while (rs.next()) {
			String newData = null;
			String data = rs.getString("data_emiterii");
			String dataScadentei = rs.getString("data_scadentei");
			// Prints each repaired document to standard error as a trace of what the upgrade
			// touched.
			System.err.println("factura:" + data);
			String tip = "factura";
			String serie = rs.getString("serie");
			String numar = rs.getString("numar");
			int id = rs.getInt("factura_id");
			// The jurnal document key is serie and numar joined with no separator: serie AB and
			// numar 12 match document 'AB12'. tip_document is compared case-insensitively, and
			// descriere must contain 'emitere'.
			ResultSet rsJ = DBAccess.executePreparedQuery("select date(data) as data_emiterii from jurnal where document = ? and lower(descriere) like '%emitere%' and lower(tip_document) = lower(?) ", new Object[] { serie + numar, tip }, user, firma);
			if (rsJ.next()) {
				try {
					// The parse only validates the candidate; the stored string is written back
					// unchanged.
					Common.isoDateFormat.parse(rsJ.getString("data_emiterii"));
					newData = rsJ.getString("data_emiterii");
				} catch (Exception ex) {
				}
			}
			rsJ.close();
			if (newData == null) {
				// LIMIT 1 means the loop reads at most one neighbour. A neighbour whose own date
				// cannot be parsed gives nothing, and the search moves on.
				ResultSet rsI = DBAccess.executePreparedQuery("select data_emiterii from facturi  where factura_id > ? order by factura_id limit 1", new Object[] { id }, user, firma);
				while (rsI.next()) {
					try {
						Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
						newData = rsI.getString("data_emiterii");
					} catch (Exception ex) {
					}
				}
				rsI.close();
				if (newData == null) {
					// The previous row is tried only when the next row gave nothing.
					rsI = DBAccess.executePreparedQuery("select data_emiterii from facturi where factura_id < ? order by factura_id desc limit 1", new Object[] { id }, user, firma);
					while (rsI.next()) {
						try {
							Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
							newData = rsI.getString("data_emiterii");
						} catch (Exception ex) {
						}
					}
					rsI.close();
				}
			}
			if (newData != null) {
				DBAccess.executePreparedUpdate("update facturi set data_emiterii=? where factura_id=?", new Object[] { newData, id }, user, firma);
				// The due date is repaired only when present. An unreadable due date becomes the
				// new issue date. A readable one keeps its month and day but takes the year of the
				// new issue date.
				if (dataScadentei != null && dataScadentei.length() > 0) {
					Date ds = null;
					try {
						ds = Common.isoDateFormat.parse(dataScadentei);
					} catch (Exception ex) {
					}
					if (ds == null) {
						DBAccess.executePreparedUpdate("update facturi set data_scadentei=? where factura_id=?", new Object[] { newData, id }, user, firma);
					} else {
						Date dsn = null;
						try {
							dsn = Common.isoDateFormat.parse(newData);
						} catch (Exception ex) {
						}
						// Example: due date 2015-03-20 with new issue date 2018-03-05 gives a due
						// date of 2018-03-20.
						Calendar c = Calendar.getInstance();
						c.setTime(ds);
						Calendar c1 = Calendar.getInstance();
						c1.setTime(dsn);
						// Only the year field changes; Calendar applies it to the due date already
						// set on c.
						c.set(Calendar.YEAR, c1.get(Calendar.YEAR));
						DBAccess.executePreparedUpdate("update facturi set data_scadentei=? where factura_id=?", new Object[] { Common.isoDateFormat.format(c.getTime()), id }, user, firma);
					}
				}
			}
		}
		rs.close();
		// Same repair for avize: jurnal type 'aviz', neighbours by aviz_id, and the same due-date
		// rule.
		rs = DBAccess.executeQuery("select * from avize where date(data_emiterii) IS NULL", user, firma);
		while (rs.next()) {
			String newData = null;
			String data = rs.getString("data_emiterii");
			String dataScadentei = rs.getString("data_scadentei");
			System.err.println("aviz:" + data);
			String tip = "aviz";
			String serie = rs.getString("serie");
			String numar = rs.getString("numar");
			int id = rs.getInt("aviz_id");
			ResultSet rsJ = DBAccess.executePreparedQuery("select date(data) as data_emiterii from jurnal where document = ? and lower(descriere) like '%emitere%' and lower(tip_document) = lower(?) ", new Object[] { serie + numar, tip }, user, firma);
			if (rsJ.next()) {
				try {
					Common.isoDateFormat.parse(rsJ.getString("data_emiterii"));
					newData = rsJ.getString("data_emiterii");
				} catch (Exception ex) {
				}
			}
			rsJ.close();
			if (newData == null) {
				// Neighbour lookup ordered by aviz_id; the previous row is tried only when the
				// next one gives nothing.
				ResultSet rsI = DBAccess.executePreparedQuery("select data_emiterii from avize  where aviz_id > ? order by aviz_id limit 1", new Object[] { id }, user, firma);
				while (rsI.next()) {
					try {
						Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
						newData = rsI.getString("data_emiterii");
					} catch (Exception ex) {
					}
				}
				rsI.close();
				if (newData == null) {
					rsI = DBAccess.executePreparedQuery("select data_emiterii from avize where aviz_id < ? order by aviz_id desc limit 1", new Object[] { id }, user, firma);
					while (rsI.next()) {
						try {
							Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
							newData = rsI.getString("data_emiterii");
						} catch (Exception ex) {
						}
					}
					rsI.close();
				}
			}
			if (newData != null) {
				DBAccess.executePreparedUpdate("update avize set data_emiterii=? where aviz_id=?", new Object[] { newData, id }, user, firma);
				if (dataScadentei != null && dataScadentei.length() > 0) {
					Date ds = null;
					try {
						ds = Common.isoDateFormat.parse(dataScadentei);
					} catch (Exception ex) {
					}
					if (ds == null) {
						DBAccess.executePreparedUpdate("update avize set data_scadentei=? where aviz_id=?", new Object[] { newData, id }, user, firma);
					} else {
						Date dsn = null;
						try {
							dsn = Common.isoDateFormat.parse(newData);
						} catch (Exception ex) {
						}
						Calendar c = Calendar.getInstance();
						c.setTime(ds);
						Calendar c1 = Calendar.getInstance();
						c1.setTime(dsn);
						c.set(Calendar.YEAR, c1.get(Calendar.YEAR));
						DBAccess.executePreparedUpdate("update avize set data_scadentei=? where aviz_id=?", new Object[] { Common.isoDateFormat.format(c.getTime()), id }, user, firma);
					}
				}
			}
		}
		rs.close();
		// Same repair for proforme: jurnal type 'proforma', neighbours by proforma_id.
		rs = DBAccess.executeQuery("select * from proforme where date(data_emiterii) IS NULL", user, firma);
		while (rs.next()) {
			String newData = null;
			String data = rs.getString("data_emiterii");
			String dataScadentei = rs.getString("data_scadentei");
			System.err.println("proforma:" + data);
			String tip = "proforma";
			String serie = rs.getString("serie");
			String numar = rs.getString("numar");
			int id = rs.getInt("proforma_id");
			ResultSet rsJ = DBAccess.executePreparedQuery("select date(data) as data_emiterii from jurnal where document = ? and lower(descriere) like '%emitere%' and lower(tip_document) = lower(?) ", new Object[] { serie + numar, tip }, user, firma);
			if (rsJ.next()) {
				try {
					Common.isoDateFormat.parse(rsJ.getString("data_emiterii"));
					newData = rsJ.getString("data_emiterii");
				} catch (Exception ex) {
				}
			}
			rsJ.close();
			if (newData == null) {
				// Neighbour lookup ordered by proforma_id, with the same fallback order as for
				// facturi.
				ResultSet rsI = DBAccess.executePreparedQuery("select data_emiterii from proforme  where proforma_id > ? order by proforma_id limit 1", new Object[] { id }, user, firma);
				while (rsI.next()) {
					try {
						Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
						newData = rsI.getString("data_emiterii");
					} catch (Exception ex) {
					}
				}
				rsI.close();
				if (newData == null) {
					rsI = DBAccess.executePreparedQuery("select data_emiterii from proforme where proforma_id < ? order by proforma_id desc limit 1", new Object[] { id }, user, firma);
					while (rsI.next()) {
						try {
							Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
							newData = rsI.getString("data_emiterii");
						} catch (Exception ex) {
						}
					}
					rsI.close();
				}
			}
			if (newData != null) {
				DBAccess.executePreparedUpdate("update proforme set data_emiterii=? where proforma_id=?", new Object[] { newData, id }, user, firma);
				if (dataScadentei != null && dataScadentei.length() > 0) {
					Date ds = null;
					try {
						ds = Common.isoDateFormat.parse(dataScadentei);
					} catch (Exception ex) {
					}
					if (ds == null) {
						DBAccess.executePreparedUpdate("update proforme set data_scadentei=? where proforma_id=?", new Object[] { newData, id }, user, firma);
					} else {
						Date dsn = null;
						try {
							dsn = Common.isoDateFormat.parse(newData);
						} catch (Exception ex) {
						}
						Calendar c = Calendar.getInstance();
						c.setTime(ds);
						Calendar c1 = Calendar.getInstance();
						c1.setTime(dsn);
						c.set(Calendar.YEAR, c1.get(Calendar.YEAR));
						DBAccess.executePreparedUpdate("update proforme set data_scadentei=? where proforma_id=?", new Object[] { Common.isoDateFormat.format(c.getTime()), id }, user, firma);
					}
				}
			}
		}
		rs.close();
		// Payments have no due date, but their cash operations carry the same date. A Chitanta
		// takes the jurnal issue date. Any other payment takes the issue date of its first linked
		// invoice, and only if jurnal has an entry of the payment's type on that day. After that,
		// the neighbouring payments are tried in the same order as for documents.
		rs = DBAccess.executeQuery("select i.* from incasari AS i where date(i.data_incasare) IS NULL", user, firma);
		while (rs.next()) {
			String newDataIncasarii = null;
			String data = rs.getString("data_incasare");
			System.err.println("incasare:" + data);
			String tip = rs.getString("tip_incasare");
			String serie = rs.getString("serie");
			String numar = rs.getString("numar");
			int id = rs.getInt("incasare_id");
			// tip is the tip_incasare column, which upgradeDatabase backfills before calling this,
			// so it is expected to be non-null here. The match ignores case.
			if (tip.compareToIgnoreCase("chitanta") == 0) {
				ResultSet rsJ = DBAccess.executePreparedQuery("select date(data) as data_emiterii from jurnal where document = ? and lower(descriere) like '%emitere%' and lower(tip_document) = lower(?) ", new Object[] { serie + numar, tip }, user, firma);
				if (rsJ.next()) {
					try {
						Common.isoDateFormat.parse(rsJ.getString("data_emiterii"));
						newDataIncasarii = rsJ.getString("data_emiterii");
					} catch (Exception ex) {
					}
				}
				rsJ.close();
			} else {
				// Only the first linked invoice is checked, and its date must parse to be used.
				ResultSet rsI = DBAccess.executePreparedQuery("select f.data_emiterii from incasari_facturi AS incf  inner join facturi AS f ON(incf.factura_id = f.factura_id) where incf.incasare_id = ?", new Object[] { id }, user, firma);
				String dataF = null;
				if (rsI.next()) {
					try {
						Common.isoDateFormat.parse(rsI.getString("data_emiterii"));
						dataF = rsI.getString("data_emiterii");
					} catch (Exception ex) {
					}
				}
				rsI.close();
				if (dataF != null) {
					// The invoice date is accepted only when jurnal shows activity of this
					// payment's type on that day; otherwise the neighbour fallback applies.
					ResultSet rsJ = DBAccess.executePreparedQuery("select * from jurnal where date(data) = ? and lower(tip_document) = lower(?) ", new Object[] { dataF, tip }, user, firma);
					if (rsJ.next()) {
						newDataIncasarii = dataF;
					}
					rsJ.close();
				}
			}
			if (newDataIncasarii == null) {
				ResultSet rsI = DBAccess.executePreparedQuery("select data_incasare from incasari AS incf  where incasare_id > ? order by incasare_id limit 1", new Object[] { id }, user, firma);
				while (rsI.next()) {
					try {
						Common.isoDateFormat.parse(rsI.getString("data_incasare"));
						newDataIncasarii = rsI.getString("data_incasare");
					} catch (Exception ex) {
					}
				}
				rsI.close();
				if (newDataIncasarii == null) {
					rsI = DBAccess.executePreparedQuery("select data_incasare from incasari AS incf  where incasare_id < ? order by incasare_id desc limit 1", new Object[] { id }, user, firma);
					while (rsI.next()) {
						try {
							Common.isoDateFormat.parse(rsI.getString("data_incasare"));
							newDataIncasarii = rsI.getString("data_incasare");
						} catch (Exception ex) {
						}
					}
					rsI.close();
				}
			}
			if (newDataIncasarii != null) {
				DBAccess.executePreparedUpdate("update incasari set data_incasare=? where incasare_id=?", new Object[] { newDataIncasarii, id }, user, firma);
				// The cash operations linked to the payment through fk_id get the same date, so
				// both tables agree.
				DBAccess.executePreparedUpdate("update operatiuni_casa set data=? where fk_id=?", new Object[] { newDataIncasarii, id }, user, firma);
			}
		}
		rs.close();
	}	
}
