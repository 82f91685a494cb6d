/*
 * Turns the application's JAXB-annotated bean objects into JSON text and back, using Jersey's JSON
 * support with the mapped notation. A static initializer runs once, when the class is first
 * loaded, and builds a single JSONJAXBContext from the class array. From that context it keeps one
 * marshaller and one unmarshaller in static fields. toJson writes an object into an in-memory
 * writer and returns the text, while fromJson reads a string into an instance of the requested
 * type. Both methods lock on the class, so at most one conversion runs at a time across all
 * callers.
 */
package norsatro.cloud;

import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;
import com.sun.jersey.api.json.JSONMarshaller;
import com.sun.jersey.api.json.JSONUnmarshaller;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.servicebeans.AuthUserComplete;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBackup;
import norsatro.cloud.servicebeans.CoreBackupOnline;
import norsatro.cloud.servicebeans.CoreBank;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDecl394Values;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreEmployee;
import norsatro.cloud.servicebeans.CoreError;
import norsatro.cloud.servicebeans.CoreFlagsCompanyDetails;
import norsatro.cloud.servicebeans.CoreGeneralPreferences;
import norsatro.cloud.servicebeans.CoreGeneralvalues;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreJournal;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreLanguageTranslation;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.CoreTranslatedProduct;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.CoreVersion;
import norsatro.cloud.servicebeans.DesktopRestorestatus;
import norsatro.cloud.servicebeans.DocumentObservation;
import norsatro.cloud.servicebeans.DocumentSeries;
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
import norsatro.cloud.servicebeans.FileToDownload;
import norsatro.cloud.servicebeans.ImportClients;
import norsatro.cloud.servicebeans.ImportProducts;
import norsatro.cloud.servicebeans.InsertFacturi;
import norsatro.cloud.servicebeans.JaxbList;
import norsatro.cloud.servicebeans.MyString;
import norsatro.cloud.servicebeans.MyStringList;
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
import norsatro.cloud.servicebeans.online.CompanyUserPass;
import norsatro.cloud.servicebeans.online.DeleteAllClients;
import norsatro.cloud.servicebeans.online.DeleteAllProducts;
import norsatro.cloud.servicebeans.online.DocumentAnnulled;
import norsatro.cloud.servicebeans.online.OnlineAviz;
import norsatro.cloud.servicebeans.online.OnlineAvizProduct;
import norsatro.cloud.servicebeans.online.OnlineInvoice;
import norsatro.cloud.servicebeans.online.OnlineInvoiceProduct;
import norsatro.cloud.servicebeans.online.OnlinePayment;
import norsatro.cloud.servicebeans.online.OnlineProforma;
import norsatro.cloud.servicebeans.online.OnlineProformaProduct;
import norsatro.cloud.servicebeans.online.UserPass;
import norsatro.cloud.tmp.Estimate;
import norsatro.cloud.tmp.EstimateProduct;
import norsatro.cloud.tmp.Invoice;
import norsatro.cloud.tmp.InvoiceProduct;
import norsatro.utils.info.ServerCompanyContact;

/**
 * Everything here is static, so the one context and its two converters are shared by every caller
 * in the class loader.
 */
public class NorsaTroJSONJAXBConverter {
	/**
	 * Lists the types the shared context is created with. JAXB can convert these and the types it
	 * reaches through their properties, so a new bean or a new wrapper type from the multi package
	 * has to be added here before toJson or fromJson can handle it. The array is read only once,
	 * by the static block, so changing it at runtime has no effect on the converters already
	 * built.
	 */
	static Class[] jaxbClasses = {
		CoreCurrency.class,
		CoreVatcode.class,
		CoreProduct.class,
		CoreClient.class,
		CoreDocumentseries.class,
		CoreLanguage.class,
		CoreBankaccount.class,
		CoreBank.class,
		CoreCompanydetails.class,
		PaymentsPayment.class,
		CoreDelegate.class,
		CoreIssuer.class,
		DocumentsDocumentflags.class,
		DocumentsProforma.class,
		DocumentsProformaproduct.class,
		DocumentsInvoice.class,
		DocumentsInvoiceproduct.class,
		DocumentsStorno.class,
		PaymentsInvoicepayment.class,
		DocumentsProformainvoice.class,
		CoreTranslation.class,
		CoreTranslationProduct.class,
		DocumentsAviz.class,
		DocumentsAvizproduct.class,
		DocumentsAvizinvoice.class,
		PaymentsFiscalReceipt.class,
		PaymentsFiscalReceiptProduct.class,
		InsertFacturi.class,
		JaxbList.class,
		MyString.class,
		MyStringList.class,
		CoreUser.class,
		CoreEmployee.class,
		CoreJournal.class,
		DocumentsDiscountproduct.class,
		DocumentsMentions.class,
		CoreConfig.class,
		CoreConfigs.class,
		CoreCompanyconfig.class,
		CoreCompanyconfigs.class,
		CoreBackupOnline.class,
		CoreError.class,
		CoreTip.class,
		CoreQuestion.class,
		CoreQuestionnaire.class,
		CoreQuestionnairequestion.class,
		CoreBackup.class,
		CoreAliasEmail.class,
		CoreVersion.class,
		CoreCashRegister.class,
		CoreDecl394.class,
		DocumentsInvoicestorno.class,
		DocumentsPaymenttype.class,
		CoreGeneralvalues.class,
		DocumentsCashoperations.class,
		DocumentsOperationtype.class,
		BackupResponseEntities.class,
		BackupResponse.class,
		ServerCompanyContact.class,
		OnlineResponse.class,
		OnlineProforma.class,
		OnlineProformaProduct.class,
		ArrayList.class,
		OnlineInvoice.class,
		OnlineInvoiceProduct.class,
		OnlineAviz.class,
		OnlineAvizProduct.class,
		OnlinePayment.class,
		CoreFlagsCompanyDetails.class,
		CoreCurrencies.class,
		CoreLanguageTranslation.class,
		CoreTranslations.class,
		CoreTranslatedProduct.class,
		FileToDownload.class,
	    DocumentAnnulled.class,
	    DeleteAllProducts.class,
	    DeleteAllClients.class, 
	    ImportClients.class, 
	    ImportProducts.class,
		DocumentObservation.class,
		CoreDecl394Values.class,
		UserPass.class,
		CompanyUserPass.class,
		AuthUserComplete.class,
		CoreGeneralPreferences.class,
		DocumentsColor.class,
		Invoice.class,
		InvoiceProduct.class,
		Estimate.class,
		EstimateProduct.class,
		BackupResponseMulti.class,
		CoreJournals.class ,
		CoreCompanydetailss.class ,
		DocumentsInvoices.class ,
		DocumentsInvoiceproducts.class ,
		CoreLanguages.class ,
		CoreVatcodes.class ,
		CoreUsers.class ,
		DocumentsTypes.class ,
		DocumentsOperationtypes.class ,
		DocumentsPaymenttypes.class ,
		CoreGeneralvaluess.class ,
		CoreDecl394s.class ,
		CoreQuestions.class ,
		CoreQuestionnaires.class ,
		CoreQuestionnairequestions.class ,
		CoreDocumentseriess.class ,
		CoreClients.class ,
		CoreProducts.class ,
		CoreBankaccounts.class ,
		CoreDelegates.class ,
		CoreIssuers.class ,
		CoreTranslationProducts.class ,
		CoreEmployees.class ,
		DocumentsMentionss.class ,
		CoreTips.class ,
		CoreErrors.class ,
		CoreAliasEmails.class ,
		CoreBackups.class ,
		DocumentsInvoicestornos.class ,		
		
		
		PaymentsPayments.class ,
		PaymentsFiscalReceipts.class ,
		PaymentsFiscalReceiptProducts.class ,
		DocumentsStornos.class ,
		PaymentsInvoicepayments.class ,
		DocumentsAvizs.class ,
		DocumentsAvizproducts.class ,
		DocumentsAvizinvoices.class ,
		DocumentsProformas.class ,
		DocumentsProformaproducts.class ,
		DocumentsProformainvoices.class ,
		DocumentsDiscountproducts.class ,
		CoreCashRegisters.class ,
		DocumentsCashoperationss.class ,
		CoreVersions.class ,
		DocumentsDocumentflagss.class ,
		DocumentsColors.class ,
		DocumentSeries.class ,
		DesktopRestorestatus.class ,
	};


	/**
	 * Created once in the static block below and reused by every toJson call. It stays null if the
	 * context cannot be built.
	 */
	static JSONMarshaller marshaller;
	/**
	 * Counterpart used by fromJson. It is created from the same context as the marshaller, so both
	 * directions follow one mapping of names and types.
	 */
	static JSONUnmarshaller unmarshaller;
	static {
		try {
			// mapped() selects Jersey's mapped JSON notation with default options. Passing the
			// whole array builds a single context that knows every listed type, rather than one
			// context per type.
			JSONJAXBContext contextj = new JSONJAXBContext(JSONConfiguration.mapped().build(), jaxbClasses);
			
			// Both converters are taken from the same context object, so a type the marshaller can
			// write is also one the unmarshaller can read back.
			marshaller= contextj.createJSONMarshaller();
			unmarshaller= contextj.createJSONUnmarshaller();
		} catch (JAXBException e) {
			// A failure here is only printed. Class loading still completes, both fields stay
			// null, and each later toJson or fromJson call then throws NullPointerException rather
			// than JAXBException.
			e.printStackTrace();
		}
	}

	/**
	 * Holds the class lock for the whole call because the single shared marshaller is reused
	 * rather than created per call. fromJson takes the same lock, so a write and a read never
	 * overlap either. Any JAXBException raised while marshalling is passed to the caller
	 * unchanged, and no partial text is returned.
	 */
	public static synchronized String toJson(Object object) throws JAXBException {
		// A fresh writer per call keeps the output of separate calls apart. The text is read back
		// only after marshalling has finished.
		StringWriter writer = new StringWriter();
		// The object's runtime class must be known to the shared context, either listed in
		// jaxbClasses or reachable from a listed type. Otherwise the marshaller rejects it with a
		// JAXBException.
		marshaller.marshallToJSON(object, writer);
		return writer.toString();
	}

	/**
	 * Parses the whole string as the given type, which should be listed in jaxbClasses or
	 * reachable from a listed type. The result is a new object built by the shared unmarshaller
	 * under the class lock. Errors from the unmarshaller are passed to the caller as
	 * JAXBException.
	 */
	public static synchronized <T> T fromJson(String json, Class<T> type) throws JAXBException {
		// A null json fails with NullPointerException while the StringReader is being created,
		// before the unmarshaller is reached.
		return  (T) unmarshaller.unmarshalFromJSON(new StringReader(json), type);
	}

}
