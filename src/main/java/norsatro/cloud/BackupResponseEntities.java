package norsatro.cloud;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.AuthUser;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBackup;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompany;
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
import norsatro.cloud.servicebeans.CoreMeasuringunit;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsAvizinvoice;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.DocumentsDiscountproduct;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsMentions;
import norsatro.cloud.servicebeans.DocumentsOperationtype;
import norsatro.cloud.servicebeans.DocumentsPaymenttype;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.DocumentsProformainvoice;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.DocumentsStorno;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.FileToDownload;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;

/**
 * Collects the rows of one backup, grouped into one map per entity type, and hands them back as a
 * single sequence from getEntities. Every map is keyed by a position taken from the one shared
 * counter entityIndex. While rows arrive only through addEntity, no key appears in two maps, and
 * the keys rise in the order the rows were added. Before storing a row, addEntity trims it: the
 * company id is cleared and most references to other entities are replaced by new objects that
 * carry only an id, a symbol or a name. The trimming is done on the object the caller passed in,
 * so the caller sees the reduced fields afterwards.
 */
@XmlRootElement
public class BackupResponseEntities implements Serializable {
	HashMap<Integer, CoreCompany> coreCompanies = new HashMap<Integer, CoreCompany>();
	HashMap<Integer, CoreCurrency> coreCurrencies = new HashMap<Integer, CoreCurrency>();
	HashMap<Integer, CoreCompanydetails> coreCompanyDetails = new HashMap<Integer, CoreCompanydetails>();
	HashMap<Integer, DocumentsDocumentflags> documentsDocumentFlags = new HashMap<Integer, DocumentsDocumentflags>();
	HashMap<Integer, CoreDelegate> coreDelegates = new HashMap<Integer, CoreDelegate>();
	HashMap<Integer, CoreDocumentseries> coreDocumentseries = new HashMap<Integer, CoreDocumentseries>();   
	HashMap<Integer, CoreClient> coreClients = new HashMap<Integer, CoreClient>();
	HashMap<Integer, CoreBankaccount> coreBankaccount = new HashMap<Integer, CoreBankaccount>();
	HashMap<Integer, CoreLanguage> coreLanguages = new HashMap<Integer, CoreLanguage>();
	HashMap<Integer, CoreIssuer> coreIssuers = new HashMap<Integer, CoreIssuer>();
	HashMap<Integer, CoreVatcode> coreVatcodes = new HashMap<Integer, CoreVatcode>();
	HashMap<Integer, CoreUser> coreUsers = new HashMap<Integer, CoreUser>();
	HashMap<Integer, CoreEmployee> coreEmployees = new HashMap<Integer, CoreEmployee>();
	HashMap<Integer, CoreProduct> coreProducts = new HashMap<Integer, CoreProduct>();
	HashMap<Integer, DocumentsInvoice> documentsInvoices = new HashMap<Integer, DocumentsInvoice>();
	HashMap<Integer, DocumentsInvoiceproduct> documentsInvoiceproduct = new HashMap<Integer, DocumentsInvoiceproduct>();
	HashMap<Integer, CoreTranslation> coreTranslations = new HashMap<Integer, CoreTranslation>();
	HashMap<Integer, CoreTranslationProduct> coreTranslationProducts = new HashMap<Integer, CoreTranslationProduct>();
	HashMap<Integer, CoreJournal> coreJournals = new HashMap<Integer, CoreJournal>();
	HashMap<Integer, DocumentsDiscountproduct> documentsDiscountproducts = new HashMap<Integer, DocumentsDiscountproduct>();
	HashMap<Integer, DocumentsMentions> documentsMentions = new HashMap<Integer, DocumentsMentions>();    
	HashMap<Integer, DocumentsStorno> documentsStorno = new HashMap<Integer, DocumentsStorno>();    
	HashMap<Integer, PaymentsPayment> paymentsPayments = new HashMap<Integer, PaymentsPayment>();
	HashMap<Integer, PaymentsInvoicepayment> paymentsInvoicepayment = new HashMap<Integer, PaymentsInvoicepayment>();
	HashMap<Integer, PaymentsFiscalReceipt> paymentsFiscalReceipts = new HashMap<Integer, PaymentsFiscalReceipt>();
	HashMap<Integer, PaymentsFiscalReceiptProduct> paymentsFiscalReceiptProducts = new HashMap<Integer, PaymentsFiscalReceiptProduct>();
	HashMap<Integer, CoreConfig> coreConfigs = new HashMap<Integer, CoreConfig>();
	HashMap<Integer, CoreCompanyconfig> coreCompanyConfigs = new HashMap<Integer, CoreCompanyconfig>();
	HashMap<Integer, DocumentsAviz> documentsAvizs = new HashMap<Integer, DocumentsAviz>();
	HashMap<Integer, DocumentsAvizproduct> documentsAvizproducts = new HashMap<Integer, DocumentsAvizproduct>();
	HashMap<Integer, DocumentsAvizinvoice> documentsAvizinvoices = new HashMap<Integer, DocumentsAvizinvoice>();
	HashMap<Integer, DocumentsProforma> documentsProformas = new HashMap<Integer, DocumentsProforma>();
	HashMap<Integer, DocumentsProformaproduct> documentsProformaproducts = new HashMap<Integer, DocumentsProformaproduct>();
	HashMap<Integer, DocumentsProformainvoice> documentsProformainvoices = new HashMap<Integer, DocumentsProformainvoice>();
	HashMap<Integer, DocumentsType> documentsTypes = new HashMap<Integer, DocumentsType>();
	HashMap<Integer, CoreError> coreErrors = new HashMap<Integer, CoreError>();
	HashMap<Integer, CoreTip> coreTips = new HashMap<Integer, CoreTip>();
	HashMap<Integer, CoreQuestion> coreQuestions = new HashMap<Integer, CoreQuestion>();
	HashMap<Integer, CoreQuestionnaire> coreQuestionnaires = new HashMap<Integer, CoreQuestionnaire>();
	HashMap<Integer, CoreQuestionnairequestion> coreQuestionnairequestions = new HashMap<Integer, CoreQuestionnairequestion>();
	HashMap<Integer, CoreAliasEmail> coreAliasEmails = new HashMap<Integer, CoreAliasEmail>();
	HashMap<Integer, CoreBackup> coreBackups = new HashMap<Integer, CoreBackup>();
	HashMap<Integer, CoreCashRegister> coreCashRegister = new HashMap<Integer, CoreCashRegister>();
	HashMap<Integer, CoreDecl394> coreDecl394 = new HashMap<Integer, CoreDecl394>();
	HashMap<Integer, DocumentsPaymenttype> documentsPaymenttype = new HashMap<Integer, DocumentsPaymenttype>();
	HashMap<Integer, CoreGeneralvalues> coreGeneralvalues = new HashMap<Integer, CoreGeneralvalues>();
	HashMap<Integer, DocumentsCashoperations> documentsCashoperations = new HashMap<Integer, DocumentsCashoperations>();
	HashMap<Integer, DocumentsOperationtype> documentsOperationtype = new HashMap<Integer, DocumentsOperationtype>();
	HashMap<Integer, FileToDownload> fileToDownload = new HashMap<Integer, FileToDownload>();
	HashMap<Integer, DocumentsColor> documentsColor = new HashMap<Integer, DocumentsColor>();
	/**
	 * addEntity never changes this value; it holds only what setEntitiesCount stores, so it does
	 * not have to match the number of rows in the maps.
	 */
	int entitiesCount = 0;
	/**
	 * Next key to hand out, shared by all the maps below and advanced once per stored row.
	 * Example: a company, a currency and a client added in that order get keys 0, 1 and 2 in three
	 * different maps, and getEntities returns them in that order. It has no getter or setter, so
	 * JAXB does not bind it, and every new instance starts it at 0. Maps supplied through the
	 * setters must therefore not hold keys that later calls to addEntity will reuse.
	 */
	int entityIndex = 0;


	/**
	 * The getters return the live maps, not copies, so anything put into or removed from them
	 * shows up in getEntities.
	 */
	public HashMap<Integer, CoreCompany> getCoreCompanies() {
		return coreCompanies;
	}
	public HashMap<Integer, CoreCurrency> getCoreCurrencies() {
		return coreCurrencies;
	}
	public HashMap<Integer, CoreCompanydetails> getCoreCompanyDetails() {
		return coreCompanyDetails;
	}
	/**
	 * Each setter replaces a whole map. getEntities merges the keys of this map with those of all
	 * other maps, so the keys it holds must not repeat keys used in any other map.
	 */
	public void setCoreCompanyDetails(
			HashMap<Integer, CoreCompanydetails> coreCompanyDetails) {
		this.coreCompanyDetails = coreCompanyDetails;
	}
	public HashMap<Integer, DocumentsDocumentflags> getDocumentsDocumentFlags() {
		return documentsDocumentFlags;
	}
	public void setDocumentsDocumentFlags(
			HashMap<Integer, DocumentsDocumentflags> documentsDocumentFlags) {
		this.documentsDocumentFlags = documentsDocumentFlags;
	}
	public void setCoreCurrencies(
			HashMap<Integer, CoreCurrency> coreCurrencies) {
		this.coreCurrencies = coreCurrencies;
	}
	public void setCoreCompanies(HashMap<Integer, CoreCompany> coreCompanies) {
		this.coreCompanies = coreCompanies;
	}
	public HashMap<Integer, CoreDelegate> getCoreDelegates() {
		return coreDelegates;
	}
	public void setCoreDelegates(HashMap<Integer, CoreDelegate> coreDelegate) {
		this.coreDelegates = coreDelegate;
	}
	public HashMap<Integer, CoreDocumentseries> getCoreDocumentseries() {
		return coreDocumentseries;
	}
	public void setCoreDocumentseries(
			HashMap<Integer, CoreDocumentseries> coreDocumentseries) {
		this.coreDocumentseries = coreDocumentseries;
	}
	public HashMap<Integer, CoreClient> getCoreClients() {
		return coreClients;
	}
	public void setCoreClients(HashMap<Integer, CoreClient> coreClients) {
		this.coreClients = coreClients;
	}
	public HashMap<Integer, CoreBankaccount> getCoreBankaccount() {
		return coreBankaccount;
	}
	public void setCoreBankaccount(
			HashMap<Integer, CoreBankaccount> coreBankaccount) {
		this.coreBankaccount = coreBankaccount;
	}
	public HashMap<Integer, CoreLanguage> getCoreLanguages() {
		return coreLanguages;
	}
	public void setCoreLanguages(HashMap<Integer, CoreLanguage> coreLanguages) {
		this.coreLanguages = coreLanguages;
	}
	public HashMap<Integer, CoreIssuer> getCoreIssuers() {
		return coreIssuers;
	}
	public void setCoreIssuers(HashMap<Integer, CoreIssuer> coreIssuers) {
		this.coreIssuers = coreIssuers;
	}
	public HashMap<Integer, CoreVatcode> getCoreVatcodes() {
		return coreVatcodes;
	}
	public void setCoreVatcodes(HashMap<Integer, CoreVatcode> coreVatcodes) {
		this.coreVatcodes = coreVatcodes;
	}
	public HashMap<Integer, CoreUser> getCoreUsers() {
		return coreUsers;
	}
	public void setCoreUsers(HashMap<Integer, CoreUser> coreUsers) {
		this.coreUsers = coreUsers;
	}
	public HashMap<Integer, CoreEmployee> getCoreEmployees() {
		return coreEmployees;
	}
	public void setCoreEmployees(HashMap<Integer, CoreEmployee> coreEmployees) {
		this.coreEmployees = coreEmployees;
	}
	public HashMap<Integer, CoreProduct> getCoreProducts() {
		return coreProducts;
	}
	public void setCoreProducts(HashMap<Integer, CoreProduct> coreProducts) {
		this.coreProducts = coreProducts;
	}
	public HashMap<Integer, DocumentsInvoice> getDocumentsInvoices() {
		return documentsInvoices;
	}
	public void setDocumentsInvoices(
			HashMap<Integer, DocumentsInvoice> documentsInvoices) {
		this.documentsInvoices = documentsInvoices;
	}
	public HashMap<Integer, DocumentsInvoiceproduct> getDocumentsInvoiceproduct() {
		return documentsInvoiceproduct;
	}
	public void setDocumentsInvoiceproduct(
			HashMap<Integer, DocumentsInvoiceproduct> documentsInvoiceproduct) {
		this.documentsInvoiceproduct = documentsInvoiceproduct;
	}
	public HashMap<Integer, CoreTranslation> getCoreTranslations() {
		return coreTranslations;
	}
	public void setCoreTranslations(
			HashMap<Integer, CoreTranslation> coreTranslations) {
		this.coreTranslations = coreTranslations;
	}
	public HashMap<Integer, CoreJournal> getCoreJournals() {
		return coreJournals;
	}
	public void setCoreJournals(HashMap<Integer, CoreJournal> coreJournals) {
		this.coreJournals = coreJournals;
	}
	public HashMap<Integer, DocumentsDiscountproduct> getDocumentsDiscountproducts() {
		return documentsDiscountproducts;
	}
	public void setDocumentsDiscountproducts(
			HashMap<Integer, DocumentsDiscountproduct> documentsDiscountproducts) {
		this.documentsDiscountproducts = documentsDiscountproducts;
	}
	public HashMap<Integer, DocumentsMentions> getDocumentsMentions() {
		return documentsMentions;
	}
	public void setDocumentsMentions(
			HashMap<Integer, DocumentsMentions> documentsMentions) {
		this.documentsMentions = documentsMentions;
	}
	public HashMap<Integer, CoreTranslationProduct> getCoreTranslationProducts() {
		return coreTranslationProducts;
	}
	public void setCoreTranslationProducts(
			HashMap<Integer, CoreTranslationProduct> coreTranslationProducts) {
		this.coreTranslationProducts = coreTranslationProducts;
	}
	public HashMap<Integer, DocumentsStorno> getDocumentsStorno() {
		return documentsStorno;
	}
	public void setDocumentsStorno(
			HashMap<Integer, DocumentsStorno> documentsStorno) {
		this.documentsStorno = documentsStorno;
	}
	public HashMap<Integer, PaymentsPayment> getPaymentsPayments() {
		return paymentsPayments;
	}
	public void setPaymentsPayments(
			HashMap<Integer, PaymentsPayment> paymentsPayments) {
		this.paymentsPayments = paymentsPayments;
	}
	public HashMap<Integer, PaymentsInvoicepayment> getPaymentsInvoicepayment() {
		return paymentsInvoicepayment;
	}
	public void setPaymentsInvoicepayment(
			HashMap<Integer, PaymentsInvoicepayment> paymentsInvoicepayment) {
		this.paymentsInvoicepayment = paymentsInvoicepayment;
	}
	public HashMap<Integer, PaymentsFiscalReceipt> getPaymentsFiscalReceipts() {
		return paymentsFiscalReceipts;
	}
	public void setPaymentsFiscalReceipts(
			HashMap<Integer, PaymentsFiscalReceipt> paymentsFiscalReceipts) {
		this.paymentsFiscalReceipts = paymentsFiscalReceipts;
	}
	public HashMap<Integer, PaymentsFiscalReceiptProduct> getPaymentsFiscalReceiptProducts() {
		return paymentsFiscalReceiptProducts;
	}
	public void setPaymentsFiscalReceiptProducts(
			HashMap<Integer, PaymentsFiscalReceiptProduct> paymentsFiscalReceiptProducts) {
		this.paymentsFiscalReceiptProducts = paymentsFiscalReceiptProducts;
	}
	public HashMap<Integer, CoreConfig> getCoreConfigs() {
		return coreConfigs;
	}
	public void setCoreConfigs(HashMap<Integer, CoreConfig> coreConfigs) {
		this.coreConfigs = coreConfigs;
	}
	public HashMap<Integer, CoreCompanyconfig> getCoreCompanyConfigs() {
		return coreCompanyConfigs;
	}
	public void setCoreCompanyConfigs(
			HashMap<Integer, CoreCompanyconfig> coreCompanyConfigs) {
		this.coreCompanyConfigs = coreCompanyConfigs;
	}
	public HashMap<Integer, DocumentsAviz> getDocumentsAvizs() {
		return documentsAvizs;
	}
	public void setDocumentsAvizs(HashMap<Integer, DocumentsAviz> documentsAvizs) {
		this.documentsAvizs = documentsAvizs;
	}
	public HashMap<Integer, DocumentsAvizproduct> getDocumentsAvizproducts() {
		return documentsAvizproducts;
	}
	public void setDocumentsAvizproducts(
			HashMap<Integer, DocumentsAvizproduct> documentsAvizproducts) {
		this.documentsAvizproducts = documentsAvizproducts;
	}
	public HashMap<Integer, DocumentsProforma> getDocumentsProformas() {
		return documentsProformas;
	}
	public void setDocumentsProformas(
			HashMap<Integer, DocumentsProforma> documentsProformas) {
		this.documentsProformas = documentsProformas;
	}
	public HashMap<Integer, DocumentsProformainvoice> getDocumentsProformainvoices() {
		return documentsProformainvoices;
	}
	public void setDocumentsProformainvoices(
			HashMap<Integer, DocumentsProformainvoice> documentsProformainvoices) {
		this.documentsProformainvoices = documentsProformainvoices;
	}
	public HashMap<Integer, DocumentsType> getDocumentsTypes() {
		return documentsTypes;
	}
	public void setDocumentsTypes(HashMap<Integer, DocumentsType> documentsTypes) {
		this.documentsTypes = documentsTypes;
	}
	public HashMap<Integer, DocumentsProformaproduct> getDocumentsProformaproducts() {
		return documentsProformaproducts;
	}
	public void setDocumentsProformaproducts(
			HashMap<Integer, DocumentsProformaproduct> documentsProformaproducts) {
		this.documentsProformaproducts = documentsProformaproducts;
	}
	public HashMap<Integer, DocumentsAvizinvoice> getDocumentsAvizinvoices() {
		return documentsAvizinvoices;
	}
	public void setDocumentsAvizinvoices(
			HashMap<Integer, DocumentsAvizinvoice> documentsAvizinvoices) {
		this.documentsAvizinvoices = documentsAvizinvoices;
	}
	public HashMap<Integer, CoreError> getCoreErrors() {
		return coreErrors;
	}
	public void setCoreErrors(HashMap<Integer, CoreError> coreErrors) {
		this.coreErrors = coreErrors;
	}
	public HashMap<Integer, CoreTip> getCoreTips() {
		return coreTips;
	}
	public void setCoreTips(HashMap<Integer, CoreTip> coreTips) {
		this.coreTips = coreTips;
	}
	public HashMap<Integer, CoreQuestion> getCoreQuestions() {
		return coreQuestions;
	}
	public void setCoreQuestions(HashMap<Integer, CoreQuestion> coreQuestions) {
		this.coreQuestions = coreQuestions;
	}
	public HashMap<Integer, CoreQuestionnaire> getCoreQuestionnaires() {
		return coreQuestionnaires;
	}
	public void setCoreQuestionnaires(
			HashMap<Integer, CoreQuestionnaire> coreQuestionnaires) {
		this.coreQuestionnaires = coreQuestionnaires;
	}
	public HashMap<Integer, CoreQuestionnairequestion> getCoreQuestionnairequestions() {
		return coreQuestionnairequestions;
	}
	public void setCoreQuestionnairequestions(
			HashMap<Integer, CoreQuestionnairequestion> coreQuestionnairequestions) {
		this.coreQuestionnairequestions = coreQuestionnairequestions;
	}
	public HashMap<Integer, CoreAliasEmail> getCoreAliasEmails() {
		return coreAliasEmails;
	}
	public void setCoreAliasEmails(HashMap<Integer, CoreAliasEmail> coreAliasEmails) {
		this.coreAliasEmails = coreAliasEmails;
	}
	public HashMap<Integer, CoreBackup> getCoreBackups() {
		return coreBackups;
	}
	public void setCoreBackups(HashMap<Integer, CoreBackup> coreBackups) {
		this.coreBackups = coreBackups;
	}
	public HashMap<Integer, CoreCashRegister> getCoreCashRegister() {
		return coreCashRegister;
	}
	public void setCoreCashRegister(HashMap<Integer, CoreCashRegister> coreCashRegister) {
		this.coreCashRegister = coreCashRegister;
	}
	public HashMap<Integer, CoreDecl394> getCoreDecl394() {
		return coreDecl394;
	}
	public void setCoreDecl394(HashMap<Integer, CoreDecl394> coreDecl394) {
		this.coreDecl394 = coreDecl394;
	}
	public HashMap<Integer, DocumentsPaymenttype> getDocumentsPaymenttype() {
		return documentsPaymenttype;
	}
	public void setDocumentsPaymenttype(
			HashMap<Integer, DocumentsPaymenttype> documentsPaymenttype) {
		this.documentsPaymenttype = documentsPaymenttype;
	}
	public HashMap<Integer, CoreGeneralvalues> getCoreGeneralvalues() {
		return coreGeneralvalues;
	}
	public void setCoreGeneralvalues(
			HashMap<Integer, CoreGeneralvalues> coreGeneralvalues) {
		this.coreGeneralvalues = coreGeneralvalues;
	}
	public HashMap<Integer, DocumentsCashoperations> getDocumentsCashoperations() {
		return documentsCashoperations;
	}
	public void setDocumentsCashoperations(
			HashMap<Integer, DocumentsCashoperations> documentsCashoperations) {
		this.documentsCashoperations = documentsCashoperations;
	}
	public HashMap<Integer, DocumentsOperationtype> getDocumentsOperationtype() {
		return documentsOperationtype;
	}
	public void setDocumentsOperationtype(
			HashMap<Integer, DocumentsOperationtype> documentsOperationtype) {
		this.documentsOperationtype = documentsOperationtype;
	}
	public HashMap<Integer, FileToDownload> getFileToDownload() {
		return fileToDownload;
	}
	public void setFileToDownload(HashMap<Integer, FileToDownload> fileToDownload) {
		this.fileToDownload = fileToDownload;
	}
	public int getEntitiesCount() {
		return entitiesCount;
	}
	public void setEntitiesCount(int entitiesCount) {
		this.entitiesCount = entitiesCount;
	}
	public HashMap<Integer, DocumentsColor> getDocumentsColor() {
		return documentsColor;
	}
	public void setDocumentsColor(HashMap<Integer, DocumentsColor> documentsColor) {
		this.documentsColor = documentsColor;
	}



	/**
	 * Stores one row in the map that matches its runtime type, under the next index, and then
	 * advances the index. A null, or an object of a type that no branch lists, matches nothing:
	 * nothing is stored and the index does not move. In the branches that test the table
	 * operation, getTableOperation() is called before anything else, so a null operation throws
	 * NullPointerException and nothing is stored. Rows whose operation is 'd' skip the trimming of
	 * references and keep the references they came with. For other rows, references that are read
	 * without a null check must be set. If one is missing, the exception leaves the row partly
	 * trimmed, not stored, and the index unchanged.
	 */
	public void addEntity(Object entity) 
	{  
		// Unlike most branches below, the company row is stored as given, with its fields
		// untouched.
		if(entity instanceof norsatro.cloud.servicebeans.CoreCompany){
			CoreCompany coreCompany = (CoreCompany) entity;
			coreCompanies.put(entityIndex, coreCompany);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreCurrency){
			CoreCurrency coreCurrency = (CoreCurrency) entity;
			coreCurrency.setCompanyId(null);//here I can delete the company ID
			this.coreCurrencies.put(entityIndex, coreCurrency);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreCompanydetails){
			CoreCompanydetails companydetails = (CoreCompanydetails)entity;
			companydetails.setCompanyId(null);//here I can delete the company ID
			this.coreCompanyDetails.put(entityIndex, companydetails);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsDocumentflags){
			DocumentsDocumentflags documentflags = (DocumentsDocumentflags)entity;
			documentflags.setCompanyId(null);//here I can delete the company ID
			this.documentsDocumentFlags.put(entityIndex, documentflags);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreDelegate){
			CoreDelegate coreDelegate = (CoreDelegate) entity;
			coreDelegate.setCompanyId(null);//here I can delete the company ID
			// The company id is cleared even for deleted delegates; only the reduction of the
			// client depends on the operation. For rows that are not 'd', the client's id is read
			// without a null check, so the client must be set.
			if(!coreDelegate.getTableOperation().equals(String.valueOf('d'))){
				coreDelegate.setClientId(new CoreClient(coreDelegate.getClientId().getId()));//here we don't need the other client's entity fields but the id, so we build an entity which has only the client id set 
			}
			coreDelegates.put(entityIndex, coreDelegate);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreClient){
			CoreClient coreClient = (CoreClient) entity;
			// Here a deleted client keeps its company id as well as all its references; the
			// company id is cleared only for other operations.
			if(!coreClient.getTableOperation().equals(String.valueOf('d'))){			
				coreClient.setCompanyId(null);//here I can delete the company ID
				if(coreClient.getDocumentseriesId()!= null){
					coreClient.setDocumentseriesId(new CoreDocumentseries(coreClient.getDocumentseriesId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				//we will not send the entire entity fields for languageId and currencyId fields, but only for the fields which are needed:
				CoreLanguage lang = new CoreLanguage();
				lang.setSymbol(coreClient.getLanguageId().getSymbol());
				coreClient.setLanguageId(lang);
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(coreClient.getCurrencyId().getSymbol());
				coreClient.setCurrencyId(currency);
			}
			coreClients.put(entityIndex, coreClient);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreDocumentseries){
			CoreDocumentseries documentseries = (CoreDocumentseries) entity;
			documentseries.setCompanyId(null);//here I can delete the company ID
			coreDocumentseries.put(entityIndex, documentseries);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreBankaccount){
			CoreBankaccount bankaccount = (CoreBankaccount) entity;
			bankaccount.setCompanyId(null);//here I can delete the company ID
			coreBankaccount.put(entityIndex, bankaccount);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreLanguage){
			CoreLanguage coreLanguage = (CoreLanguage)entity;
			coreLanguage.setCompanyId(null);//here I can delete the company ID
			coreLanguages.put(entityIndex, coreLanguage);
			entityIndex++;
		}
		else if(entity instanceof CoreIssuer){
			CoreIssuer coreIssuer = (CoreIssuer)entity;
			coreIssuer.setCompanyId(null);//here I can delete the company ID
			coreIssuers.put(entityIndex, coreIssuer);
			entityIndex++;
		}
		else if(entity instanceof CoreVatcode){
			CoreVatcode coreVatcode = (CoreVatcode)entity;
			coreVatcode.setCompanyId(null);//here I can delete the company ID
			coreVatcodes.put(entityIndex, coreVatcode);
			entityIndex++;
		}
		else if(entity instanceof CoreUser){
			CoreUser coreUser = (CoreUser)entity;
			// A skipped user takes no index, so the next stored row gets the key this user would
			// have had and the keys stay without gaps.
			if(coreUser.getAuthUserId() == null){//only users whose authUserId is null are put in the map; the others are skipped
				coreUser.setCompanyId(null);//here I can delete the company ID
				coreUsers.put(entityIndex, coreUser);
				entityIndex++;
			}
		}
		else if(entity instanceof CoreEmployee){
			CoreEmployee coreEmployee = (CoreEmployee)entity;
			coreEmployee.setCompanyId(null);//here I can delete the company ID
			coreEmployees.put(entityIndex, coreEmployee);
			entityIndex++;
		}
		else if(entity instanceof CoreProduct){
			CoreProduct coreProduct = (CoreProduct)entity;
			// For products that are not 'd', currency and measuring unit are read without a null
			// check and must be set. The currency travels as its symbol only, the unit as its name
			// only, and the VAT code, when set, as its id only.
			if(!coreProduct.getTableOperation().equals(String.valueOf('d'))){
				coreProduct.setCompanyId(null);//here I can delete the company ID
				//we will not send the entire entity fields for currencyId, measuringUnitId, vatcodeId fields, but only for the fields which are needed:
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(coreProduct.getCurrencyId().getSymbol());
				coreProduct.setCurrencyId(currency);
				CoreMeasuringunit cm = new CoreMeasuringunit();
				cm.setName(coreProduct.getMeasuringUnitId().getName());
				coreProduct.setMeasuringUnitId(cm);
				CoreVatcode cv = coreProduct.getVatCodeId();
				if(cv != null){
					coreProduct.setVatCodeId(new CoreVatcode(cv.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			coreProducts.put(entityIndex, coreProduct);
			entityIndex++;
		}
		else if(entity instanceof DocumentsInvoice){
			DocumentsInvoice invoice = (DocumentsInvoice)entity;
			// For invoices that are not 'd', these references are read without a null check and
			// must be set: client, company details, currency, document flags, document series and
			// language. Delegate, the four bank accounts, issuer, user and VAT code may be null
			// and then stay null.
			if(!invoice.getTableOperation().equals(String.valueOf('d'))){
				invoice.setCompanyId(null);
				invoice.setClientId(new CoreClient(invoice.getClientId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				invoice.setCompanyDetailsId(new CoreCompanydetails(invoice.getCompanyDetailsId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				//we will not send the entire entity fields for currencyId, delegateId, documentFlagsId, iban1Id, iban2Id, iban3Id, iban4Id, issuerId, languageId, userId and vatcodeId fields, but only for the fields which are needed:
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(invoice.getCurrencyId().getSymbol());
				invoice.setCurrencyId(currency);
				CoreDelegate cd = invoice.getDelegateId();
				if(cd != null){
					invoice.setDelegateId(new CoreDelegate(cd.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				invoice.setDocumentFlagsId(new DocumentsDocumentflags(invoice.getDocumentFlagsId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				invoice.setDocumentSeriesId(new CoreDocumentseries(invoice.getDocumentSeriesId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				CoreBankaccount cb = invoice.getIban1Id();
				if(cb != null){
					invoice.setIban1Id(new CoreBankaccount(cb.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				cb = invoice.getIban2Id();
				if(cb != null){
					invoice.setIban2Id(new CoreBankaccount(cb.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				cb = invoice.getIban3Id();
				if(cb != null){
					invoice.setIban3Id(new CoreBankaccount(cb.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				cb = invoice.getIban4Id();
				if(cb != null){
					invoice.setIban4Id(new CoreBankaccount(cb.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				CoreIssuer ci = invoice.getIssuerId();
				if(ci != null){
					invoice.setIssuerId(new CoreIssuer(ci.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				CoreLanguage lang = new CoreLanguage();
				lang.setSymbol(invoice.getLanguageId().getSymbol());
				invoice.setLanguageId(lang);
				CoreUser cu = invoice.getUserId();
				if(cu != null){
					invoice.setUserId(new CoreUser(cu.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				CoreVatcode cv = invoice.getVatCodeId();
				if(cv != null){
					invoice.setVatCodeId(new CoreVatcode(cv.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			documentsInvoices.put(entityIndex, invoice);
			entityIndex++;
		}
		else if(entity instanceof DocumentsInvoiceproduct){
			DocumentsInvoiceproduct invoiceproduct = (DocumentsInvoiceproduct)entity;
			// For invoice lines that are not 'd', the currency must be set. Invoice, product and
			// VAT code are optional.
			if(!invoiceproduct.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for currencyId, measuringUnitId, invoiceId, productId and vatcodeId fields, but only for the fields which are needed:			
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(invoiceproduct.getCurrencyId().getSymbol());
				invoiceproduct.setCurrencyId(currency);
				
				invoiceproduct.setMeasuringUnitName(invoiceproduct.getMeasuringUnitName());
				// The measuring unit reference is dropped entirely; the row keeps only its own
				// measuring unit name field.
				invoiceproduct.setMeasuringUnitId(null);
				
				if(invoiceproduct.getInvoiceId() != null){//the invoice can be null when the invoiceproduct is not linked with an invoice
					DocumentsInvoice di = new DocumentsInvoice();
					di.setId(invoiceproduct.getInvoiceId().getId());
					invoiceproduct.setInvoiceId(di);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				if(invoiceproduct.getProductId() != null){//the productId can also be null if the invoiceproduct is not linked with a product
					CoreProduct cp = new CoreProduct();
					cp.setId(invoiceproduct.getProductId().getId());
					invoiceproduct.setProductId(cp);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				CoreVatcode cv = invoiceproduct.getVatCodeId();
				if(cv != null){
					invoiceproduct.setVatCodeId(new CoreVatcode(cv.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			documentsInvoiceproduct.put(entityIndex, invoiceproduct);
			entityIndex++;
		}
		else if(entity instanceof CoreTranslation){
			CoreTranslation translation = (CoreTranslation)entity;
			// For translations that are not 'd', the language must be set; it travels as its
			// symbol only.
			if(!translation.getTableOperation().equals(String.valueOf('d'))){
				translation.setCompanyId(null);
				//we will not send the entire entity fields for languageId field, but only for the fields which are needed:
				CoreLanguage lang = new CoreLanguage();
				lang.setSymbol(translation.getLanguageId().getSymbol());
				translation.setLanguageId(lang);
			}
			coreTranslations.put(entityIndex, translation);
			entityIndex++;
		}
		else if(entity instanceof CoreTranslationProduct){
			CoreTranslationProduct translationProduct = (CoreTranslationProduct)entity;
			// The language must be set; the product is optional and, when present, travels as its
			// id only.
			if(!translationProduct.getTableOperation().equals(String.valueOf('d'))){
				translationProduct.setCompanyId(null);
				//we will not send the entire entity fields for languageId and productId fields, but only for the fields which are needed:
				CoreLanguage lang = new CoreLanguage();
				lang.setSymbol(translationProduct.getLanguageId().getSymbol());
				translationProduct.setLanguageId(lang);
				if(translationProduct.getProductId() != null){//the product can be null
					CoreProduct cp = new CoreProduct();
					cp.setId(translationProduct.getProductId().getId());
					translationProduct.setProductId(cp);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			coreTranslationProducts.put(entityIndex, translationProduct);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreJournal){
			CoreJournal coreJournal = (CoreJournal) entity;
			// Journals lose their company id whatever their operation; no table operation is read
			// here.
			coreJournal.setCompanyId(null);//here I can delete the company ID
			coreJournals.put(entityIndex, coreJournal);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsDiscountproduct){
			DocumentsDiscountproduct docDisc = (DocumentsDiscountproduct) entity;
			// Discount lines are stored as given, with no table operation check and no trimming.
			// The same holds for the storno branch below.
			documentsDiscountproducts.put(entityIndex, docDisc);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsMentions){
			DocumentsMentions docMentions = (DocumentsMentions) entity;
			docMentions.setCompanyId(null);//here I can delete the company ID
			documentsMentions.put(entityIndex, docMentions);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsStorno){
			DocumentsStorno docSt = (DocumentsStorno) entity;
			documentsStorno.put(entityIndex, docSt);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.PaymentsPayment){
			PaymentsPayment payment = (PaymentsPayment) entity;
			// For payments that are not 'd', the client is cleared completely rather than reduced
			// to an id. Company details, document flags and document series are kept as id-only
			// objects when set, while currency and language must be set and travel as their
			// symbols.
			if(!payment.getTableOperation().equals(String.valueOf('d'))){
				payment.setCompanyId(null);
				payment.setClientId(null);
				if(payment.getCompanyDetailsId() != null){//the company details can be null
					CoreCompanydetails ccd = new CoreCompanydetails();
					ccd.setId(payment.getCompanyDetailsId().getId());
					payment.setCompanyDetailsId(ccd);
				}
				//we will not send the entire entity fields for currencyId, documentFlagsId, documentSeriesId, languageId fields, but only for the fields which are needed:
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(payment.getCurrencyId().getSymbol());
				payment.setCurrencyId(currency);
				if(payment.getDocumentFlagsId() != null){
					DocumentsDocumentflags ddf = new DocumentsDocumentflags();
					ddf.setId(payment.getDocumentFlagsId().getId());
					payment.setDocumentFlagsId(ddf);
				}
				if(payment.getDocumentSeriesId() != null){
					CoreDocumentseries cds = new CoreDocumentseries();
					cds.setId(payment.getDocumentSeriesId().getId());
					payment.setDocumentSeriesId(cds);
				}
				CoreLanguage cl = new CoreLanguage();
				cl.setSymbol(payment.getLanguageId().getSymbol());
				payment.setLanguageId(cl);
			}
			paymentsPayments.put(entityIndex, payment);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.PaymentsInvoicepayment){
			PaymentsInvoicepayment invoicePayment = (PaymentsInvoicepayment) entity;
			// For rows that are not 'd', both the invoice and the payment must be set; each is
			// replaced by a new object holding only its id.
			if(!invoicePayment.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for invoiceId and paymentId, but only for the fields which are needed:			
				DocumentsInvoice di = new DocumentsInvoice();
				di.setId(invoicePayment.getInvoiceId().getId());
				invoicePayment.setInvoiceId(di);
				PaymentsPayment pp = new PaymentsPayment();
				pp.setId(invoicePayment.getPaymentId().getId());
				invoicePayment.setPaymentId(pp);
			}
			paymentsInvoicepayment.put(entityIndex, invoicePayment);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.PaymentsFiscalReceipt){
			PaymentsFiscalReceipt fiscalReceipt = (PaymentsFiscalReceipt) entity;
			// For fiscal receipts that are not 'd', the payment must be set; it travels as its id
			// only.
			if(!fiscalReceipt.getTableOperation().equals(String.valueOf('d'))){
				fiscalReceipt.setCompanyId(null);
				//we will not send the entire entity fields for paymentId field, but only for the fields which are needed:
				PaymentsPayment pp = new PaymentsPayment();
				pp.setId(fiscalReceipt.getPaymentId().getId());
				fiscalReceipt.setPaymentId(pp);
			}
			paymentsFiscalReceipts.put(entityIndex, fiscalReceipt);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct){
			PaymentsFiscalReceiptProduct fiscalReceiptProduct = (PaymentsFiscalReceiptProduct) entity;
			if(!fiscalReceiptProduct.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for fiscalReceiptId, productId and vatcodeId field, but only for the fields which are needed:				
				if(fiscalReceiptProduct.getProductId() != null){//the product can be null when the fiscal receipt product is not linked with a product
					CoreProduct cp = new CoreProduct();
					cp.setId(fiscalReceiptProduct.getProductId().getId());
					fiscalReceiptProduct.setProductId(cp);
				}
				// The fiscal receipt is read without a null check, so unlike the product and the
				// VAT code it must be set on rows that are not 'd'.
				PaymentsFiscalReceipt pfr = new PaymentsFiscalReceipt();
				pfr.setId(fiscalReceiptProduct.getFiscalReceiptId().getId());
				fiscalReceiptProduct.setFiscalReceiptId(pfr);
				if(fiscalReceiptProduct.getVatcodeId() != null){//the vat code can be null
					CoreVatcode cv = new CoreVatcode();
					cv.setId(fiscalReceiptProduct.getVatcodeId().getId());
					// Here the VAT code keeps its percentage as well as its id, unlike the other
					// branches, where only the id survives.
					cv.setPercentage(fiscalReceiptProduct.getVatcodeId().getPercentage());
					fiscalReceiptProduct.setVatcodeId(cv);
				}
			}
			
			paymentsFiscalReceiptProducts.put(entityIndex, fiscalReceiptProduct);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreConfig){
			CoreConfig cc = (CoreConfig) entity;
			// For configs that are not 'd', the company id is cleared. A user, when present, is
			// replaced by a new AuthUser that carries its username and nothing else.
			if(!cc.getTableOperation().equals(String.valueOf('d'))){
				cc.setCompanyId(null);
				if(cc.getUserId() != null){//the field userId can be null
					AuthUser au = new AuthUser();
					au.setUsername(cc.getUserId().getUsername()); //here we will send only the username field:
					cc.setUserId(au);
				}
			}
			coreConfigs.put(entityIndex, cc);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.CoreCompanyconfig){
			CoreCompanyconfig cc = (CoreCompanyconfig) entity;
			// Company configs keep their company id when the operation is 'd' or 'x'; every other
			// operation clears it. The table operation is read twice, so it must not be null.
			if(!cc.getTableOperation().equals(String.valueOf('d')) && !cc.getTableOperation().equals(String.valueOf('x'))){
				cc.setCompanyId(null);
			}
			coreCompanyConfigs.put(entityIndex, cc);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsAviz){
			DocumentsAviz aviz = (DocumentsAviz) entity;
			// Same trimming as for invoices, except that the client may be null here. Company
			// details, currency, document flags, document series and language must still be set on
			// rows that are not 'd'.
			if(!aviz.getTableOperation().equals(String.valueOf('d'))){
				aviz.setCompanyId(null);
				if(aviz.getClientId() != null){
					aviz.setClientId(new CoreClient(aviz.getClientId().getId()));
				}
				aviz.setCompanyDetailsId(new CoreCompanydetails(aviz.getCompanyDetailsId().getId()));
				//we will not send the entire entity fields for currencyId, delegateId, documentFlagsId, iban1Id, iban2Id, iban3Id, iban4Id, issuerId, languageId, userId and vatcodeId fields, but only for the fields which are needed:
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(aviz.getCurrencyId().getSymbol());
				aviz.setCurrencyId(currency);
				CoreDelegate cd = aviz.getDelegateId();
				if(cd != null){
					aviz.setDelegateId(new CoreDelegate(cd.getId()));
				}
				aviz.setDocumentFlagsId(new DocumentsDocumentflags(aviz.getDocumentFlagsId().getId()));
				aviz.setDocumentSeriesId(new CoreDocumentseries(aviz.getDocumentSeriesId().getId()));
				CoreBankaccount cb = aviz.getIban1Id();
				if(cb != null){
					aviz.setIban1Id(new CoreBankaccount(cb.getId()));
				}
				cb = aviz.getIban2Id();
				if(cb != null){
					aviz.setIban2Id(new CoreBankaccount(cb.getId()));
				}
				cb = aviz.getIban3Id();
				if(cb != null){
					aviz.setIban3Id(new CoreBankaccount(cb.getId()));
				}
				cb = aviz.getIban4Id();
				if(cb != null){
					aviz.setIban4Id(new CoreBankaccount(cb.getId()));
				}
				CoreIssuer ci = aviz.getIssuerId();
				if(ci != null){
					aviz.setIssuerId(new CoreIssuer(ci.getId()));
				}
				CoreLanguage lang = new CoreLanguage();
				lang.setSymbol(aviz.getLanguageId().getSymbol());
				aviz.setLanguageId(lang);
				CoreUser cu = aviz.getUserId();
				if(cu != null){
					aviz.setUserId(new CoreUser(cu.getId()));
				}
				CoreVatcode cv = aviz.getVatCodeId();
				if(cv != null){
					aviz.setVatCodeId(new CoreVatcode(cv.getId()));
				}
			}
			documentsAvizs.put(entityIndex, aviz);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsAvizproduct){
			DocumentsAvizproduct avizProduct = (DocumentsAvizproduct) entity;
			// Same trimming as for invoice lines: the currency must be set, while aviz, product
			// and VAT code are optional.
			if(!avizProduct.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for currencyId, measuringUnitId, avizId, productId and vatcodeId fields, but only for the fields which are needed:			
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(avizProduct.getCurrencyId().getSymbol());
				avizProduct.setCurrencyId(currency);
				
				avizProduct.setMeasuringUnitName(avizProduct.getMeasuringUnitName());
				avizProduct.setMeasuringUnitId(null);
				
				if(avizProduct.getAvizId() != null){//the aviz can be null when the avizproduct is not linked with an aviz
					DocumentsAviz da = new DocumentsAviz();
					da.setId(avizProduct.getAvizId().getId());
					avizProduct.setAvizId(da);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				if(avizProduct.getProductId() != null){//the productId can also be null if the productaviz is not linked with a product
					CoreProduct cp = new CoreProduct();
					cp.setId(avizProduct.getProductId().getId());
					avizProduct.setProductId(cp);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				CoreVatcode cv = avizProduct.getVatCodeId();
				if(cv != null){
					avizProduct.setVatCodeId(new CoreVatcode(cv.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			documentsAvizproducts.put(entityIndex, avizProduct);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsAvizinvoice){
			DocumentsAvizinvoice avizInvoice = (DocumentsAvizinvoice) entity;
			// For rows that are not 'd', both the invoice and the aviz must be set; each is
			// reduced to its id.
			if(!avizInvoice.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for avizId and invoiceId fields, but only for the fields which are needed:			
				DocumentsInvoice di = new DocumentsInvoice();
				di.setId(avizInvoice.getInvoiceId().getId());
				avizInvoice.setInvoiceId(di);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				DocumentsAviz da = new DocumentsAviz();
				da.setId(avizInvoice.getAvizId().getId());
				avizInvoice.setAvizId(da);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
			}
			documentsAvizinvoices.put(entityIndex, avizInvoice);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsProforma){
			DocumentsProforma proforma = (DocumentsProforma) entity;
			// Same trimming as for avizes: the client may be null, while company details,
			// currency, document flags, document series and language must be set on rows that are
			// not 'd'.
			if(!proforma.getTableOperation().equals(String.valueOf('d'))){
				proforma.setCompanyId(null);
				if(proforma.getClientId() != null){
					proforma.setClientId(new CoreClient(proforma.getClientId().getId()));
				}
				proforma.setCompanyDetailsId(new CoreCompanydetails(proforma.getCompanyDetailsId().getId()));
				//we will not send the entire entity fields for currencyId, delegateId, documentFlagsId, iban1Id, iban2Id, iban3Id, iban4Id, issuerId, languageId, userId and vatcodeId fields, but only for the fields which are needed:
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(proforma.getCurrencyId().getSymbol());
				proforma.setCurrencyId(currency);
				CoreDelegate cd = proforma.getDelegateId();
				if(cd != null){
					proforma.setDelegateId(new CoreDelegate(cd.getId()));
				}
				proforma.setDocumentFlagsId(new DocumentsDocumentflags(proforma.getDocumentFlagsId().getId()));
				proforma.setDocumentSeriesId(new CoreDocumentseries(proforma.getDocumentSeriesId().getId()));
				CoreBankaccount cb = proforma.getIban1Id();
				if(cb != null){
					proforma.setIban1Id(new CoreBankaccount(cb.getId()));
				}
				cb = proforma.getIban2Id();
				if(cb != null){
					proforma.setIban2Id(new CoreBankaccount(cb.getId()));
				}
				cb = proforma.getIban3Id();
				if(cb != null){
					proforma.setIban3Id(new CoreBankaccount(cb.getId()));
				}
				cb = proforma.getIban4Id();
				if(cb != null){
					proforma.setIban4Id(new CoreBankaccount(cb.getId()));
				}
				CoreIssuer ci = proforma.getIssuerId();
				if(ci != null){
					proforma.setIssuerId(new CoreIssuer(ci.getId()));
				}
				CoreLanguage lang = new CoreLanguage();
				lang.setSymbol(proforma.getLanguageId().getSymbol());
				proforma.setLanguageId(lang);
				CoreUser cu = proforma.getUserId();
				if(cu != null){
					proforma.setUserId(new CoreUser(cu.getId()));
				}
				CoreVatcode cv = proforma.getVatCodeId();
				if(cv != null){
					proforma.setVatCodeId(new CoreVatcode(cv.getId()));
				}
			}
			documentsProformas.put(entityIndex, proforma);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsProformaproduct){
			DocumentsProformaproduct proformaProduct = (DocumentsProformaproduct) entity;
			// Same trimming as for invoice lines: the currency must be set, while proforma,
			// product and VAT code are optional.
			if(!proformaProduct.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for currencyId, measuringUnitId, proformaId, productId and vatcodeId fields, but only for the fields which are needed:			
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(proformaProduct.getCurrencyId().getSymbol());
				proformaProduct.setCurrencyId(currency);
				
				proformaProduct.setMeasuringUnitName(proformaProduct.getMeasuringUnitName());
				proformaProduct.setMeasuringUnitId(null);
				
				if(proformaProduct.getProformaId() != null){//the proforma can be null when the proformaproduct is not linked with a proforma
					DocumentsProforma da = new DocumentsProforma();
					da.setId(proformaProduct.getProformaId().getId());
					proformaProduct.setProformaId(da);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				if(proformaProduct.getProductId() != null){//the productId can also be null if the productproforma is not linked with a product
					CoreProduct cp = new CoreProduct();
					cp.setId(proformaProduct.getProductId().getId());
					proformaProduct.setProductId(cp);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				CoreVatcode cv = proformaProduct.getVatCodeId();
				if(cv != null){
					proformaProduct.setVatCodeId(new CoreVatcode(cv.getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			documentsProformaproducts.put(entityIndex, proformaProduct);
			entityIndex++;
		}
		else if(entity instanceof norsatro.cloud.servicebeans.DocumentsProformainvoice){
			DocumentsProformainvoice proformaInvoice = (DocumentsProformainvoice) entity;
			// Only the proforma reference is reduced, and it must be set on rows that are not 'd';
			// other fields of the row are left as they are.
			if(!proformaInvoice.getTableOperation().equals(String.valueOf('d'))){
				//we will not send the entire entity fields for proformaId field, but only for the fields which are needed:			
				DocumentsProforma da = new DocumentsProforma();
				da.setId(proformaInvoice.getProformaId().getId());
				proformaInvoice.setProformaId(da);//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
			}
			documentsProformainvoices.put(entityIndex, proformaInvoice);
			entityIndex++;
		}
		else if(entity instanceof DocumentsType){
			// Document types, errors and tips are stored as given, with no table operation check
			// and no trimming.
			DocumentsType documentType = (DocumentsType) entity;
			documentsTypes.put(entityIndex, documentType);
			entityIndex++;
		}
		else if(entity instanceof CoreError){
			CoreError error = (CoreError) entity;
			coreErrors.put(entityIndex, error);
			entityIndex++;
		}
		else if(entity instanceof CoreTip){
			CoreTip tip = (CoreTip) entity;
			coreTips.put(entityIndex, tip);
			entityIndex++;
		}
		else if(entity instanceof CoreQuestion){
			CoreQuestion question = (CoreQuestion) entity;
			// Questions, questionnaires, backups, cash registers and the 394 declarations clear
			// only the company id, and only when the row is not 'd'.
			if(!question.getTableOperation().equals(String.valueOf('d'))){
				question.setCompanyId(null);
			}
			coreQuestions.put(entityIndex, question);
			entityIndex++;
		}
		else if(entity instanceof CoreQuestionnaire){
			CoreQuestionnaire questionnaire = (CoreQuestionnaire) entity;
			if(!questionnaire.getTableOperation().equals(String.valueOf('d'))){
				questionnaire.setCompanyId(null);
			}
			coreQuestionnaires.put(entityIndex, questionnaire);
			entityIndex++;
		}
		else if(entity instanceof CoreQuestionnairequestion){
			CoreQuestionnairequestion questionnaireQuestion = (CoreQuestionnairequestion) entity;
			if(!questionnaireQuestion.getTableOperation().equals(String.valueOf('d'))){
				// For rows that are not 'd', both the question and the questionnaire must be set;
				// each becomes an id-only object.
				questionnaireQuestion.setQuestionId(new CoreQuestion(questionnaireQuestion.getQuestionId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				questionnaireQuestion.setQuestionnaireId(new CoreQuestionnaire(questionnaireQuestion.getQuestionnaireId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
			}
			coreQuestionnairequestions.put(entityIndex, questionnaireQuestion);
			entityIndex++;
		}
		else if(entity instanceof CoreAliasEmail){
			CoreAliasEmail aliasEmail = (CoreAliasEmail) entity;
			// A deleted alias email keeps its company id and client; for other operations the
			// client is optional.
			if(!aliasEmail.getTableOperation().equals(String.valueOf('d'))){
				aliasEmail.setCompanyId(null);//here I can delete the company ID
				if(aliasEmail.getClientId() != null){//the client can be null
					aliasEmail.setClientId(new CoreClient(aliasEmail.getClientId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
			}
			coreAliasEmails.put(entityIndex, aliasEmail);
			entityIndex++;
		}
		else if(entity instanceof CoreBackup){
			CoreBackup backup = (CoreBackup) entity;
			if(!backup.getTableOperation().equals(String.valueOf('d'))){
				backup.setCompanyId(null);
			}
			coreBackups.put(entityIndex, backup);
			entityIndex++;
		}
		else if(entity instanceof CoreCashRegister){
			CoreCashRegister cashRegister = (CoreCashRegister) entity;
			if(!cashRegister.getTableOperation().equals(String.valueOf('d'))){
				cashRegister.setCompanyId(null);
			}
			coreCashRegister.put(entityIndex, cashRegister);
			entityIndex++;
		}
		else if(entity instanceof CoreDecl394){
			CoreDecl394 decl394 = (CoreDecl394) entity;
			if(!decl394.getTableOperation().equals(String.valueOf('d'))){
				decl394.setCompanyId(null);
			}
			coreDecl394.put(entityIndex, decl394);
			entityIndex++;
		}
		else if(entity instanceof DocumentsPaymenttype){
			DocumentsPaymenttype paymentType = (DocumentsPaymenttype) entity;
			// Payment types, general values, operation types, files and colors are stored as
			// given, with no table operation check and no trimming.
			documentsPaymenttype.put(entityIndex, paymentType);
			entityIndex++;
		}
		else if(entity instanceof CoreGeneralvalues){
			CoreGeneralvalues generalValues = (CoreGeneralvalues) entity;
			coreGeneralvalues.put(entityIndex, generalValues);
			entityIndex++;
		}
		else if(entity instanceof DocumentsCashoperations){
			DocumentsCashoperations cashOperation = (DocumentsCashoperations) entity;
			// For cash operations that are not 'd', the currency and the cash register must be
			// set. The fk reference is optional and, when present, is rebuilt as an id-only
			// PaymentsPayment.
			if(!cashOperation.getTableOperation().equals(String.valueOf('d'))){
				cashOperation.setCompanyId(null);
				//we will not send the entire entity fields for currencyId field, but only for the fields which are needed:
				CoreCurrency currency = new CoreCurrency();
				currency.setSymbol(cashOperation.getCurrencyId().getSymbol());
				cashOperation.setCurrencyId(currency);
				if(cashOperation.getFkId() != null){
					cashOperation.setFkId(new PaymentsPayment(cashOperation.getFkId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
				}
				cashOperation.setCashRegisterId(new CoreCashRegister(cashOperation.getCashRegisterId().getId()));//here we don't need the other entity fields but the id, so we build an entity which has only the id set 
			}
			documentsCashoperations.put(entityIndex, cashOperation);
			entityIndex++;
		}
		else if(entity instanceof DocumentsOperationtype){
			DocumentsOperationtype operationType = (DocumentsOperationtype) entity;
			documentsOperationtype.put(entityIndex, operationType);
			entityIndex++;
		}
		else if(entity instanceof FileToDownload){
			FileToDownload file = (FileToDownload) entity;
			fileToDownload.put(entityIndex, file);
			entityIndex++;
		}
		else if(entity instanceof DocumentsColor){
			DocumentsColor color = (DocumentsColor) entity;
			documentsColor.put(entityIndex, color);
			entityIndex++;
		}
	}

	/**
	 * Returns every stored row, whatever its type, in ascending key order, which is the order in
	 * which addEntity stored them. Example: keys 0 (company), 1 (currency) and 2 (client) come
	 * back as company, currency, client, even though the client map is merged below the currency
	 * map. A new TreeMap is built on each call, so removing items from the returned collection
	 * leaves the per-type maps unchanged. If two maps hold the same key, which can only come from
	 * the setters, the map merged later replaces the earlier entry. In that case the order of the
	 * putAll calls below decides which row survives.
	 */
	public Collection<Object> getEntities() {
		// The TreeMap sorts by key; iterating the HashMaps one after another would not give back
		// the order in which the rows were added.
		TreeMap<Integer, Object> map = new TreeMap<Integer, Object>();

		map.putAll(coreCompanies);

		map.putAll(coreCurrencies);

		map.putAll(coreCompanyDetails);

		map.putAll(documentsDocumentFlags);

		map.putAll(coreDelegates);

		map.putAll(coreClients);

		map.putAll(coreDocumentseries);

		map.putAll(coreBankaccount);

		map.putAll(coreLanguages);

		map.putAll(coreIssuers);

		map.putAll(coreVatcodes);

		map.putAll(coreUsers);

		map.putAll(coreEmployees);

		map.putAll(coreProducts);

		map.putAll(documentsInvoices);

		map.putAll(documentsInvoiceproduct);

		map.putAll(coreTranslations);

		map.putAll(coreTranslationProducts);

		map.putAll(coreJournals);

		map.putAll(documentsDiscountproducts);

		map.putAll(documentsMentions);

		map.putAll(documentsStorno);

		map.putAll(paymentsPayments);

		map.putAll(paymentsInvoicepayment);

		map.putAll(paymentsFiscalReceipts);

		map.putAll(paymentsFiscalReceiptProducts);

		map.putAll(coreConfigs);

		map.putAll(coreCompanyConfigs);

		map.putAll(documentsAvizs);

		map.putAll(documentsAvizproducts);

		map.putAll(documentsAvizinvoices);

		map.putAll(documentsProformas);

		map.putAll(documentsProformaproducts);

		map.putAll(documentsProformainvoices);
		
		map.putAll(documentsTypes);
		
		map.putAll(coreErrors);
		
		map.putAll(coreTips);	
		
		map.putAll(coreQuestions);
		
		map.putAll(coreQuestionnaires);
		
		map.putAll(coreQuestionnairequestions);
		
		map.putAll(coreAliasEmails);
		
		map.putAll(coreBackups);
		
		map.putAll(coreCashRegister);
		
		map.putAll(coreDecl394);
		
		map.putAll(documentsPaymenttype);
		
		map.putAll(coreGeneralvalues);
		
		map.putAll(documentsCashoperations);
		
		map.putAll(documentsOperationtype);
		
		map.putAll(fileToDownload);
		
		map.putAll(documentsColor);
		
		// The values of a TreeMap iterate in ascending key order.
		return map.values();
	}




}
