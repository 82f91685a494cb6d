/*
 * Holds one payment document as a mutable bean that JAXB can write as a root XML element and Java
 * serialization can store. It carries the document's numbering, amounts and a copy of client
 * details as plain values, points to the related company, client, currency, series and other
 * objects, and keeps collections of the PaymentsInvoicepayment and PaymentsFiscalReceipt records
 * tied to it. Those child classes point back through their own paymentId fields, but no setter on
 * either side updates the other, so callers must keep both directions consistent. Identity rests
 * on id alone through equals and hashCode.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

/**
 * JAXB builds the element from the public getter and setter pairs, the two collections included,
 * so accessor names fix the XML names.
 */
@XmlRootElement
public class PaymentsPayment extends EntityProperties implements Serializable {
    /**
     * Kept at 1 so earlier serialized payments stay readable while field types remain compatible.
     */
    private static final long serialVersionUID = 1L;
    
    private Integer id;
    /**
     * The number and series name are strings kept beside the documentSeriesId reference; nothing
     * here derives one from the other, so they can disagree if only one is changed.
     */
    private String documentNumber;
    private String documentSeriesName;
    /**
     * The date is a plain String with no parsing or format check, unlike the fiscal receipt's
     * issue date, which is a Date passed through XmlDateAdapter.
     */
    private String paymentDate;
    /**
     * A boxed Boolean, unlike the other flags, so it has three states: null until set, then true
     * or false; unboxing it to boolean while null throws NullPointerException.
     */
    private Boolean isCashPayment;
    private String paymentDocObs;
    private String documentObservations;
    /**
     * The exchange rate and both amounts are stored exactly as given; no method here multiplies,
     * rounds or checks them against each other.
     */
    private BigDecimal exchangeRate;
    private BigDecimal value;
    private BigDecimal vValue;
    private String paymentText;
    private String paymentTextTranslated;
    private String invoiceSeriesAndNumber;
    /**
     * Client details are separate values beside the clientId reference; nothing here copies them
     * from that object or checks them against it, so they keep whatever was set.
     */
    private String clientName;
    private boolean clientIsVatPayer;
    private String clientCif;
    private String clientRegCom;
    private String clientCode;
    private String clientAddress;
    private String clientCity;
    private String clientCounty;
    private String clientCountry;
    private String clientPhone;
    private String clientEmail;
    private String clientContact;
    /**
     * A plain int stored as given and 0 by default; this class sets no range on it.
     */
    private int clientPrecisionPrefference;
    /**
     * Also 0 until set; the full constructor needs an explicit value for it.
     */
    private int printId;
    private boolean isNewClient;
    /**
     * Draft and anulled are independent primitive flags, both false by default, and nothing here
     * stops both from being true at once.
     */
    private boolean isDraft;
    private boolean isAnulled;
    /**
     * These references hold whole related objects rather than keys, start null, and come back from
     * their getters exactly as stored.
     */
    private DocumentsDocumentflags documentFlagsId;
    private CoreVatcode vatCodeId;
    private CoreLanguage languageId;
    private CoreDocumentseries documentSeriesId;
    private CoreCurrency currencyId;
    private CoreCompanydetails companyDetailsId;
    private CoreCompany companyId;
    private CoreClient clientId;
    private CoreBankaccount ibanId;
    private DocumentsType documentTypeId;
    /**
     * Both collections start null and stay null until a setter runs; the getters return the very
     * collection that was set, so adding to it changes this payment's contents directly.
     */
    private Collection<PaymentsInvoicepayment> paymentsInvoicepaymentCollection;
    private Collection<PaymentsFiscalReceipt> paymentsFiscalReceiptCollection;

  
    public PaymentsPayment() {
    }

    public PaymentsPayment(Integer id) {
        this.id = id;
    }

    /**
     * Sets only the listed values; documentNumber, the series name, paymentDate, isCashPayment,
     * both observation fields, clientRegCom, clientCode, clientPhone, clientContact, every
     * reference and both collections keep their defaults.
     */
    public PaymentsPayment(Integer id, BigDecimal exchangeRate, BigDecimal value, BigDecimal vValue, String paymentText, String paymentTextTranslated, String invoiceSeriesAndNumber, String clientName, boolean clientIsVatPayer, String clientCif, String clientAddress, String clientCity, String clientCounty, String clientCountry, String clientEmail, int clientPrecisionPrefference, int printId, boolean isNewClient, boolean isDraft, boolean isAnulled) {
        this.id = id;
        this.exchangeRate = exchangeRate;
        this.value = value;
        this.vValue = vValue;
        this.paymentText = paymentText;
        this.paymentTextTranslated = paymentTextTranslated;
        this.invoiceSeriesAndNumber = invoiceSeriesAndNumber;
        this.clientName = clientName;
        this.clientIsVatPayer = clientIsVatPayer;
        this.clientCif = clientCif;
        this.clientAddress = clientAddress;
        this.clientCity = clientCity;
        this.clientCounty = clientCounty;
        this.clientCountry = clientCountry;
        this.clientEmail = clientEmail;
        this.clientPrecisionPrefference = clientPrecisionPrefference;
        this.printId = printId;
        this.isNewClient = isNewClient;
        this.isDraft = isDraft;
        this.isAnulled = isAnulled;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getDocumentSeriesName() {
        return documentSeriesName;
    }

    public void setDocumentSeriesName(String documentSeriesName) {
        this.documentSeriesName = documentSeriesName;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    /**
     * Returns the Boolean as stored, so callers may get null.
     */
    public Boolean getIsCashPayment() {
        return isCashPayment;
    }

    public void setIsCashPayment(Boolean isCashPayment) {
        this.isCashPayment = isCashPayment;
    }

    public String getPaymentDocObs() {
        return paymentDocObs;
    }

    public void setPaymentDocObs(String paymentDocObs) {
        this.paymentDocObs = paymentDocObs;
    }

    public String getDocumentObservations() {
        return documentObservations;
    }

    public void setDocumentObservations(String documentObservations) {
        this.documentObservations = documentObservations;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getPaymentText() {
        return paymentText;
    }

    public void setPaymentText(String paymentText) {
        this.paymentText = paymentText;
    }

    public String getPaymentTextTranslated() {
        return paymentTextTranslated;
    }

    public void setPaymentTextTranslated(String paymentTextTranslated) {
        this.paymentTextTranslated = paymentTextTranslated;
    }

    public String getInvoiceSeriesAndNumber() {
        return invoiceSeriesAndNumber;
    }

    public void setInvoiceSeriesAndNumber(String invoiceSeriesAndNumber) {
        this.invoiceSeriesAndNumber = invoiceSeriesAndNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public boolean getClientIsVatPayer() {
        return clientIsVatPayer;
    }

    public void setClientIsVatPayer(boolean clientIsVatPayer) {
        this.clientIsVatPayer = clientIsVatPayer;
    }

    public String getClientCif() {
        return clientCif;
    }

    public void setClientCif(String clientCif) {
        this.clientCif = clientCif;
    }

    public String getClientRegCom() {
        return clientRegCom;
    }

    public void setClientRegCom(String clientRegCom) {
        this.clientRegCom = clientRegCom;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getClientCity() {
        return clientCity;
    }

    public void setClientCity(String clientCity) {
        this.clientCity = clientCity;
    }

    public String getClientCounty() {
        return clientCounty;
    }

    public void setClientCounty(String clientCounty) {
        this.clientCounty = clientCounty;
    }

    public String getClientCountry() {
        return clientCountry;
    }

    public void setClientCountry(String clientCountry) {
        this.clientCountry = clientCountry;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public String getClientContact() {
        return clientContact;
    }

    public void setClientContact(String clientContact) {
        this.clientContact = clientContact;
    }

    public int getClientPrecisionPrefference() {
        return clientPrecisionPrefference;
    }

    public void setClientPrecisionPrefference(int clientPrecisionPrefference) {
        this.clientPrecisionPrefference = clientPrecisionPrefference;
    }

    public int getPrintId() {
        return printId;
    }

    public void setPrintId(int printId) {
        this.printId = printId;
    }

    public boolean getIsNewClient() {
        return isNewClient;
    }

    public void setIsNewClient(boolean isNewClient) {
        this.isNewClient = isNewClient;
    }

    public boolean getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public boolean getIsAnulled() {
        return isAnulled;
    }

    public void setIsAnulled(boolean isAnulled) {
        this.isAnulled = isAnulled;
    }

    public DocumentsDocumentflags getDocumentFlagsId() {
        return documentFlagsId;
    }

    public void setDocumentFlagsId(DocumentsDocumentflags documentFlagsId) {
        this.documentFlagsId = documentFlagsId;
    }

    public CoreVatcode getVatCodeId() {
        return vatCodeId;
    }

    public void setVatCodeId(CoreVatcode vatCodeId) {
        this.vatCodeId = vatCodeId;
    }

    public CoreLanguage getLanguageId() {
        return languageId;
    }

    public void setLanguageId(CoreLanguage languageId) {
        this.languageId = languageId;
    }

    public CoreDocumentseries getDocumentSeriesId() {
        return documentSeriesId;
    }

    public void setDocumentSeriesId(CoreDocumentseries documentSeriesId) {
        this.documentSeriesId = documentSeriesId;
    }

    public CoreCurrency getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(CoreCurrency currencyId) {
        this.currencyId = currencyId;
    }

    public CoreCompanydetails getCompanyDetailsId() {
        return companyDetailsId;
    }

    public void setCompanyDetailsId(CoreCompanydetails companyDetailsId) {
        this.companyDetailsId = companyDetailsId;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    public CoreClient getClientId() {
        return clientId;
    }

    public void setClientId(CoreClient clientId) {
        this.clientId = clientId;
    }

    public CoreBankaccount getIbanId() {
        return ibanId;
    }

    public void setIbanId(CoreBankaccount ibanId) {
        this.ibanId = ibanId;
    }

    public DocumentsType getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(DocumentsType documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    /**
     * The lowercase v after get gives the bean property the name vValue under the JavaBeans naming
     * rule; renaming it to getVValue would give a property named VValue instead and change the
     * name that bean-based tools see.
     */
    public BigDecimal getvValue() {
        return vValue;
    }

    public void setvValue(BigDecimal vValue) {
        this.vValue = vValue;
    }
    
    public Collection<PaymentsInvoicepayment> getPaymentsInvoicepaymentCollection() {
        return paymentsInvoicepaymentCollection;
    }

    public void setPaymentsInvoicepaymentCollection(Collection<PaymentsInvoicepayment> paymentsInvoicepaymentCollection) {
        this.paymentsInvoicepaymentCollection = paymentsInvoicepaymentCollection;
    }

    public Collection<PaymentsFiscalReceipt> getPaymentsFiscalReceiptCollection() {
        return paymentsFiscalReceiptCollection;
    }

    public void setPaymentsFiscalReceiptCollection(Collection<PaymentsFiscalReceipt> paymentsFiscalReceiptCollection) {
        this.paymentsFiscalReceiptCollection = paymentsFiscalReceiptCollection;
    }
  
    @Override
    public int hashCode() {
        // Id 100 hashes to 100; a null id gives 0, which all unsaved payments share.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PaymentsPayment)) {
            return false;
        }
        PaymentsPayment other = (PaymentsPayment) object;
        // Only the ids are compared, so two payments with the same id but different amounts are
        // equal, and two payments both without an id are equal as well.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so id 12 prints "sbo.entity.PaymentsPayment[ id=12 ]".
        return "sbo.entity.PaymentsPayment[ id=" + id + " ]";
    }

	
  

	
	
    
}
