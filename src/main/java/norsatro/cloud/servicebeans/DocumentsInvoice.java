/*
 * Holds one invoice header as a plain data bean. It carries dates, money totals and status flags,
 * text copies of client, delegate and issuer details, and references to related Core and Documents
 * objects. Every accessor only reads or writes its own field, so nothing here computes totals or
 * keeps related fields in step; whoever fills the bean must set matching values together. JAXB can
 * marshal it as a root element, and the five dated getters convert through XmlDateAdapter. Java
 * serialization is also supported. Identity for equals and hashCode comes from id alone, so the
 * rest of the bean's contents never affects equality.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

/**
 * With no name given, JAXB derives the root element name from the class name, so renaming the
 * class changes the marshalled element name.
 */
@XmlRootElement
public class DocumentsInvoice extends EntityProperties implements Serializable{
    /**
     * Kept fixed so serialized instances stay readable after fields are added; changing it makes
     * earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The only input to equals and hashCode; it stays null after the no-argument constructor until
     * setId is called.
     */
    private Integer id;
    private String documentNumber;
    private String documentSeriesName;
    private Date issueDate;
    /**
     * Free text kept apart from issueDate; nothing here combines the two or checks that the hour
     * fits the date.
     */
    private String issueHour;
    private Date expeditionDate;
    /**
     * Spelled with the full java.math name but the same type as the other BigDecimal fields; no
     * scale or rounding is applied when it is set.
     */
    private java.math.BigDecimal exchangeRate;
    /**
     * Stored as given: total is not derived from totalValue plus totalVat here, so a caller
     * changing one of the three must update the others itself.
     */
    private BigDecimal totalValue;
    private BigDecimal totalVat;
    private BigDecimal total;
    /**
     * Each v-prefixed amount is a separate field from its unprefixed twin and is never computed
     * from it or from exchangeRate in this class.
     */
    private BigDecimal vTotalValue;
    private BigDecimal vTotalVat;
    private BigDecimal vTotal;
    private String mentions;
    private String ip;
    /**
     * Primitive flags default to false, so a bean built by the no-argument or id constructor reads
     * as not annulled, not draft, not sent and not viewed until set.
     */
    private boolean isAnulled;
    private boolean isDraft;
    private boolean isSent;
    private boolean isViewed;
    /**
     * Primitive ints default to 0 and cannot hold null, unlike paymentTerm; passing a null Integer
     * to their setters fails with NullPointerException during unboxing.
     */
    private int formatDocument;
    private int printId;
    private Date dueDate;
    /**
     * Wrapper type, so null is possible and distinct from 0; dueDate is stored separately and is
     * not derived from it here.
     */
    private Integer paymentTerm;
    private boolean isNewClient;
    private String documentObservations;
    /**
     * The client fields hold text copies alongside the clientId reference; setting clientId does
     * not refresh them, and changing them does not touch the referenced object.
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
    private String clientBank;
    private String clientIban;
    private int clientPrecisionPrefference;
    private String delegateName;
    private String delegateIdentityCard;
    private String delegateAuto;
    private String issuerName;
    private String issuerCnp;
    private String aviz;
    private String invoiceType;
    /**
     * Both are Strings rather than booleans, and this class keeps whatever value is set without
     * restricting it.
     */
    private String stornata;
    private String paid;
    /**
     * Despite the Id suffix, these fields hold whole referenced objects, not numeric keys; in
     * DocumentsInvoicestorno, by contrast, invoiceId is a plain Integer.
     */
    private DocumentsDocumentflags documentFlagsId;
    private CoreVatcode vatCodeId;
    private CoreUser userId;
    /**
     * Four independent bank account slots; nothing here orders them, requires a lower slot to be
     * filled first or stops one account from appearing twice.
     */
    private CoreBankaccount iban1Id;
    private CoreBankaccount iban4Id;
    private CoreBankaccount iban3Id;
    private CoreBankaccount iban2Id;
    private CoreClient clientId;
    private CoreCompany companyId;
    private CoreCompanydetails companyDetailsId;
    private CoreCurrency currencyId;
    private CoreDelegate delegateId;
    private CoreDocumentseries documentSeriesId;
    private CoreIssuer issuerId;
    private CoreLanguage languageId;

    /**
     * Primitive flag defaulting to false; colectedVat and its v-prefixed twin are kept whether or
     * not it is set.
     */
    private boolean tvaLaIncasare;
    private BigDecimal colectedVat;
    private Date deliveryDate;
    private Date paymentDate;
    private BigDecimal paymentBase;
    private BigDecimal paymentTotal;
    private BigDecimal vPaymentBase;
    private BigDecimal vPaymentTotal;
    private String discount;
    private String tipOperatiune;
    private java.math.BigDecimal vColectedVat;

    /**
     * Starts with a non-null default, so getColor returns it until setColor replaces it, including
     * with null.
     */
    private String color = "36A7EB";
    /**
     * Starts as an empty string rather than null, so a read before any setPaymentUrl call returns
     * a non-null value.
     */
    private String paymentUrl = "";

    /**
     * JAXB needs a no-argument constructor to create the instance before filling it through
     * setters; all reference fields start null except color and paymentUrl.
     */
    public DocumentsInvoice() {
    }

    /**
     * Sets only the id, which is enough for equals and hashCode to match a fully loaded invoice
     * with the same id.
     */
    public DocumentsInvoice(Integer id) {
        this.id = id;
    }

    /**
     * Fills only the header fields passed in; documentNumber, dueDate, all totals, the v-prefixed
     * amounts and every object reference keep their defaults and must be set separately.
     */
    public DocumentsInvoice(Integer id, Date issueDate, Date expeditionDate, java.math.BigDecimal exchangeRate, boolean isAnulled, boolean isDraft, boolean isSent, boolean isViewed, int formatDocument, int printId, boolean isNewClient, String clientName, boolean clientIsVatPayer, String clientCif, String clientAddress, String clientCity, String clientCounty, String clientCountry, String clientEmail, int clientPrecisionPrefference, String invoiceType, String stornata, String paid) {
        this.id = id;
        this.issueDate = issueDate;
        this.expeditionDate = expeditionDate;
        this.exchangeRate = exchangeRate;
        this.isAnulled = isAnulled;
        this.isDraft = isDraft;
        this.isSent = isSent;
        this.isViewed = isViewed;
        this.formatDocument = formatDocument;
        this.printId = printId;
        this.isNewClient = isNewClient;
        this.clientName = clientName;
        this.clientIsVatPayer = clientIsVatPayer;
        this.clientCif = clientCif;
        this.clientAddress = clientAddress;
        this.clientCity = clientCity;
        this.clientCounty = clientCounty;
        this.clientCountry = clientCountry;
        this.clientEmail = clientEmail;
        this.clientPrecisionPrefference = clientPrecisionPrefference;
        this.invoiceType = invoiceType;
        this.stornata = stornata;
        this.paid = paid;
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

    /**
     * The adapter sits on the getter, so JAXB converts issueDate through XmlDateAdapter when
     * writing XML and when reading it back into the setter.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueHour() {
        return issueHour;
    }

    public void setIssueHour(String issueHour) {
        this.issueHour = issueHour;
    }

    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getExpeditionDate() {
        return expeditionDate;
    }

    public void setExpeditionDate(Date expeditionDate) {
        this.expeditionDate = expeditionDate;
    }

    public java.math.BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(java.math.BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public BigDecimal getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(BigDecimal totalValue) {
        this.totalValue = totalValue;
    }

    public BigDecimal getTotalVat() {
        return totalVat;
    }

    public void setTotalVat(BigDecimal totalVat) {
        this.totalVat = totalVat;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Named getIsAnulled rather than isAnulled, so JavaBeans introspection sees a property called
     * isAnulled; renaming it changes the property name that bean-based tools see.
     */
    public boolean getIsAnulled() {
        return isAnulled;
    }

    public void setIsAnulled(boolean isAnulled) {
        this.isAnulled = isAnulled;
    }

    public boolean getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public boolean getIsSent() {
        return isSent;
    }

    public void setIsSent(boolean isSent) {
        this.isSent = isSent;
    }

    public boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public int getFormatDocument() {
        return formatDocument;
    }

    public void setFormatDocument(int formatDocument) {
        this.formatDocument = formatDocument;
    }

    public int getPrintId() {
        return printId;
    }

    public void setPrintId(int printId) {
        this.printId = printId;
    }

    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Integer getPaymentTerm() {
        return paymentTerm;
    }

    public void setPaymentTerm(Integer paymentTerm) {
        this.paymentTerm = paymentTerm;
    }

    public boolean getIsNewClient() {
        return isNewClient;
    }

    public void setIsNewClient(boolean isNewClient) {
        this.isNewClient = isNewClient;
    }

    public String getDocumentObservations() {
        return documentObservations;
    }

    public void setDocumentObservations(String documentObservations) {
        this.documentObservations = documentObservations;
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

    public String getClientBank() {
        return clientBank;
    }

    public void setClientBank(String clientBank) {
        this.clientBank = clientBank;
    }

    public String getClientIban() {
        return clientIban;
    }

    public void setClientIban(String clientIban) {
        this.clientIban = clientIban;
    }

    public int getClientPrecisionPrefference() {
        return clientPrecisionPrefference;
    }

    public void setClientPrecisionPrefference(int clientPrecisionPrefference) {
        this.clientPrecisionPrefference = clientPrecisionPrefference;
    }

    public String getDelegateName() {
        return delegateName;
    }

    public void setDelegateName(String delegateName) {
        this.delegateName = delegateName;
    }

    public String getDelegateIdentityCard() {
        return delegateIdentityCard;
    }

    public void setDelegateIdentityCard(String delegateIdentityCard) {
        this.delegateIdentityCard = delegateIdentityCard;
    }

    public String getDelegateAuto() {
        return delegateAuto;
    }

    public void setDelegateAuto(String delegateAuto) {
        this.delegateAuto = delegateAuto;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getIssuerCnp() {
        return issuerCnp;
    }

    public void setIssuerCnp(String issuerCnp) {
        this.issuerCnp = issuerCnp;
    }

    public String getAviz() {
        return aviz;
    }

    public void setAviz(String aviz) {
        this.aviz = aviz;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getStornata() {
        return stornata;
    }

    public void setStornata(String stornata) {
        this.stornata = stornata;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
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

    public CoreUser getUserId() {
        return userId;
    }

    public void setUserId(CoreUser userId) {
        this.userId = userId;
    }

    public CoreBankaccount getIban1Id() {
        return iban1Id;
    }

    public void setIban1Id(CoreBankaccount iban1Id) {
        this.iban1Id = iban1Id;
    }

    public CoreBankaccount getIban4Id() {
        return iban4Id;
    }

    public void setIban4Id(CoreBankaccount iban4Id) {
        this.iban4Id = iban4Id;
    }

    public CoreBankaccount getIban3Id() {
        return iban3Id;
    }

    public void setIban3Id(CoreBankaccount iban3Id) {
        this.iban3Id = iban3Id;
    }

    public CoreBankaccount getIban2Id() {
        return iban2Id;
    }

    public void setIban2Id(CoreBankaccount iban2Id) {
        this.iban2Id = iban2Id;
    }

    public CoreClient getClientId() {
        return clientId;
    }

    public void setClientId(CoreClient clientId) {
        this.clientId = clientId;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    public CoreCompanydetails getCompanyDetailsId() {
        return companyDetailsId;
    }

    public void setCompanyDetailsId(CoreCompanydetails companyDetailsId) {
        this.companyDetailsId = companyDetailsId;
    }

    public CoreCurrency getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(CoreCurrency currencyId) {
        this.currencyId = currencyId;
    }

    public CoreDelegate getDelegateId() {
        return delegateId;
    }

    public void setDelegateId(CoreDelegate delegateId) {
        this.delegateId = delegateId;
    }

    public CoreDocumentseries getDocumentSeriesId() {
        return documentSeriesId;
    }

    public void setDocumentSeriesId(CoreDocumentseries documentSeriesId) {
        this.documentSeriesId = documentSeriesId;
    }

    public CoreIssuer getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(CoreIssuer issuerId) {
        this.issuerId = issuerId;
    }

    public CoreLanguage getLanguageId() {
        return languageId;
    }

    public void setLanguageId(CoreLanguage languageId) {
        this.languageId = languageId;
    }

    /**
     * The lowercase v after get keeps the bean property name as vTotalValue, matching the field.
     */
    public BigDecimal getvTotalValue() {
        return vTotalValue;
    }

    public void setvTotalValue(BigDecimal vTotalValue) {
        this.vTotalValue = vTotalValue;
    }

    public BigDecimal getvTotalVat() {
        return vTotalVat;
    }

    public void setvTotalVat(BigDecimal vTotalVat) {
        this.vTotalVat = vTotalVat;
    }

    public BigDecimal getvTotal() {
        return vTotal;
    }

    public void setvTotal(BigDecimal vTotal) {
        this.vTotal = vTotal;
    }

    public boolean getTvaLaIncasare() {
        return tvaLaIncasare;
    }

    public void setTvaLaIncasare(boolean tvaLaIncasare) {
        this.tvaLaIncasare = tvaLaIncasare;
    }

    public BigDecimal getColectedVat() {
        return colectedVat;
    }

    public void setColectedVat(BigDecimal colectedVat) {
        this.colectedVat = colectedVat;
    }

    /**
     * deliveryDate and paymentDate carry the same adapter as the other dates, so all five dated
     * properties are converted in the same way.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public BigDecimal getPaymentBase() {
        return paymentBase;
    }

    public void setPaymentBase(BigDecimal paymentBase) {
        this.paymentBase = paymentBase;
    }

    public BigDecimal getPaymentTotal() {
        return paymentTotal;
    }

    public void setPaymentTotal(BigDecimal paymentTotal) {
        this.paymentTotal = paymentTotal;
    }

    public BigDecimal getvPaymentBase() {
        return vPaymentBase;
    }

    public void setvPaymentBase(BigDecimal vPaymentBase) {
        this.vPaymentBase = vPaymentBase;
    }

    public BigDecimal getvPaymentTotal() {
        return vPaymentTotal;
    }

    public void setvPaymentTotal(BigDecimal vPaymentTotal) {
        this.vPaymentTotal = vPaymentTotal;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTipOperatiune() {
        return tipOperatiune;
    }

    public void setTipOperatiune(String tipOperatiune) {
        this.tipOperatiune = tipOperatiune;
    }

    public java.math.BigDecimal getvColectedVat() {
        return vColectedVat;
    }

    public void setvColectedVat(java.math.BigDecimal vColectedVat) {
        this.vColectedVat = vColectedVat;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    /**
     * Returns 0 for a null id and id.hashCode() otherwise, so id 42 hashes to 42; changing id
     * while the bean is in a hash-based collection leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Compares only id and uses instanceof, so a subclass instance with the same id also compares
     * equal. Traced: ids 5 and 5 give true, 5 and 7 give false, null and 7 give false, and null
     * and null give true.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DocumentsInvoice)) {
            // This branch also runs for a null argument, because null is never an instance of any
            // type.
            return false;
        }
        DocumentsInvoice other = (DocumentsInvoice) object;
        // The first test catches a null own id against a set one; the second relies on
        // Integer.equals, which returns false when other.id is null.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, and a null id prints as null; the sbo.entity prefix is fixed text and
        // does not follow this class's package.
        return "sbo.entity.DocumentsInvoice[ id=" + id + " ]";
    }
    
}
