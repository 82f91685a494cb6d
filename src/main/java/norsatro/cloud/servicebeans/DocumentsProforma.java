/*
 * Carries one proforma document as a flat, serializable JAXB bean with numbering, dates, three
 * sets of amounts, status flags, client, delegate and issuer details held as plain strings, and
 * references to related company, client, series, currency and bank-account beans. Its product
 * lines and its invoice links, each of which points back at a proforma through proformaId, are
 * held as collections. Date getters are routed through XmlDateAdapter. Nothing here computes or
 * cross-checks values: totals, flags and strings are stored exactly as set, and identity is the id
 * alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsProforma extends EntityProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the only key that equals and hashCode read. It is null until assigned, and all
	 * instances without an id compare equal to one another.
	 */
	private Integer id;
	private String documentNumber;
	private String documentSeriesName;
	/**
	 * The getters for this field and for expeditionDate, dueDate, deliveryDate and paymentDate
	 * carry XmlDateAdapter. issueHour is a separate string and is never merged into this date.
	 */
	private Date issueDate;
	private String issueHour;
	private Date expeditionDate;
	/**
	 * Stored as given; no amount in this bean is derived from it here.
	 */
	private BigDecimal exchangeRate;
	/**
	 * totalValue, totalVat and total are independent fields. Any relation such as total =
	 * totalValue + totalVat (100.00 + 19.00 = 121.00) has to be kept by whoever sets them.
	 */
	private BigDecimal totalValue;
	private BigDecimal totalVat;
	private BigDecimal total;
	/**
	 * The v-prefixed amounts form a set parallel to the three totals above and are also stored as
	 * set, with no conversion through exchangeRate.
	 */
	private BigDecimal vTotalValue;
	private BigDecimal vTotalVat;
	private BigDecimal vTotal;
	/**
	 * A single String, not a collection of DocumentsMentions beans; nothing here links the two.
	 */
	private String mentions;
	private String ip;
	/**
	 * These primitive flags default to false in the no-arg constructor. Bean tools see them
	 * through getIsX accessors, giving property names such as isAnulled.
	 */
	private boolean isAnulled;
	private boolean isDraft;
	private boolean isSent;
	private boolean isViewed;
	/**
	 * Primitive ints default to 0 when not passed in, and no range is checked for them here.
	 */
	private int formatDocument;
	private int printId;
	private Date dueDate;
	/**
	 * Boxed, unlike printId, so it can be null when no term is set. dueDate is not derived from it
	 * in this class.
	 */
	private Integer paymentTerm;
	private boolean isNewClient;
	private String documentObservations;
	/**
	 * The client strings sit beside clientId, and setting one never updates the other, so they can
	 * hold different values.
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
	/**
	 * A primitive int that is 0 unless set. Renaming its accessors changes the bean property name
	 * derived from them.
	 */
	private int clientPrecisionPrefference;
	private String delegateName;
	private String delegateIdentityCard;
	private String delegateAuto;
	private String issuerName;
	private String issuerCnp;
	/**
	 * Kept as a String rather than a boolean; the long constructor requires it.
	 */
	private String incasata;
	/**
	 * Stays null until set, and the setter stores the given reference itself.
	 */
	private Collection<DocumentsProformaproduct> documentsProformaproductCollection;
	private DocumentsDocumentflags documentFlagsId;
	private CoreVatcode vatCodeId;
	private CoreUser userId;
	/**
	 * Four separate bank-account references, declared in the order 1, 4, 3, 2. Each accessor reads
	 * only its own field, so that order carries no meaning.
	 */
	private CoreBankaccount iban1Id;
	private CoreBankaccount iban4Id;
	private CoreBankaccount iban3Id;
	private CoreBankaccount iban2Id;
	private CoreClient clientId;
	private CoreCompany companyId;
	private CoreCompanydetails companyDetailsId;
	private CoreCurrency currencyId;
	/**
	 * delegateName, delegateIdentityCard and delegateAuto are strings kept beside this reference,
	 * and nothing here reads them from it.
	 */
	private CoreDelegate delegateId;
	private CoreDocumentseries documentSeriesId;
	/**
	 * issuerName and issuerCnp are likewise separate strings; setIssuerId does not fill them.
	 */
	private CoreIssuer issuerId;
	private CoreLanguage languageId;
	private String aviz;
	/**
	 * A String, not a BigDecimal, so no arithmetic is done on it here.
	 */
	private String discount;
	private String tipOperatiune;
	private Date deliveryDate;
	private Date paymentDate;
	private boolean tvaLaIncasare;
	/**
	 * paymentBase and paymentTotal and their v-prefixed pair are stored as set and are kept apart
	 * from the totals above.
	 */
	private BigDecimal paymentBase;
	private BigDecimal paymentTotal;
	private BigDecimal vPaymentBase;
	private BigDecimal vPaymentTotal;
	private String stornata;
	/**
	 * Initialised at construction, so an instance built by any constructor returns this value from
	 * getColor until setColor replaces it.
	 */
	private String color = "36A7EB";
	/**
	 * Starts non-null, so getPaymentUrl returns null only after setPaymentUrl has been given null.
	 */
	private String paymentUrl = "";
	/**
	 * The invoice links refer back through their own proformaId. Each side is set separately, and
	 * nothing here keeps the two consistent.
	 */
	private Collection<DocumentsProformainvoice> documentsProformainvoiceCollection;

	/**
	 * JAXB needs a no-arg constructor to build instances. Here every reference field except color
	 * and paymentUrl starts null.
	 */
	public DocumentsProforma() {}

	public DocumentsProforma(Integer id) {
		this.id = id;
	}

	/**
	 * Fills only the listed fields. documentNumber, the amounts, dueDate and the other unlisted
	 * dates, all bean references and both collections stay null, and tvaLaIncasare stays false.
	 */
	public DocumentsProforma(Integer id, Date issueDate, Date expeditionDate, BigDecimal exchangeRate, boolean isAnulled, boolean isDraft, boolean isSent, boolean isViewed, int formatDocument, int printId, boolean isNewClient, String clientName, boolean clientIsVatPayer, String clientCif, String clientAddress, String clientCity, String clientCounty, String clientCountry, String clientEmail, int clientPrecisionPrefference, String incasata) {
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
		this.incasata = incasata;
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
	 * XmlDateAdapter is attached to this getter, so JAXB converts the issue date through that
	 * adapter.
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

	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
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

	/**
	 * Returns null when no term is set, and unboxing that into an int throws NullPointerException.
	 */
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

	public String getIncasata() {
		return incasata;
	}

	public void setIncasata(String incasata) {
		this.incasata = incasata;
	}

	/**
	 * Returns the stored reference itself, or null if the collection was never set.
	 */
	public Collection<DocumentsProformaproduct> getDocumentsProformaproductCollection() {
		return documentsProformaproductCollection;
	}

	public void setDocumentsProformaproductCollection(Collection<DocumentsProformaproduct> documentsProformaproductCollection) {
		this.documentsProformaproductCollection = documentsProformaproductCollection;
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

	public String getAviz() {
		return aviz;
	}

	public void setAviz(String aviz) {
		this.aviz = aviz;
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

	public boolean getTvaLaIncasare() {
		return tvaLaIncasare;
	}

	public void setTvaLaIncasare(boolean tvaLaIncasare) {
		this.tvaLaIncasare = tvaLaIncasare;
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

	/**
	 * With the v kept lowercase, introspection gives the property vPaymentBase. A getter named
	 * getVPaymentBase would give VPaymentBase instead, because two leading capitals are not
	 * decapitalised.
	 */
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

	public String getStornata() {
		return stornata;
	}

	public void setStornata(String stornata) {
		this.stornata = stornata;
	}

	public Collection<DocumentsProformainvoice> getDocumentsProformainvoiceCollection() {
		return documentsProformainvoiceCollection;
	}

	public void setDocumentsProformainvoiceCollection(Collection<DocumentsProformainvoice> documentsProformainvoiceCollection) {
		this.documentsProformainvoiceCollection = documentsProformainvoiceCollection;
	}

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

	@Override
	public int hashCode() {
		// The hash is only the id's hash: id 42 gives 42 and a null id gives 0. Changing id after
		// adding the bean to a hash-based collection therefore leaves it in the wrong bucket.
		int hash = 0;
		hash += id != null ? id.hashCode() : 0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsProforma)) return false;
		DocumentsProforma other = (DocumentsProforma) object;
		// The ids are compared with equals, not ==, so two Integer ids of 1000 match even when
		// they are distinct objects outside the Integer cache.
		if (id == null && other.id != null || id != null && !id.equals(other.id)) return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints only the id: id 5 gives a string ending in [ id=5 ], and a null id prints as
		// null.
		return "sbo.entity.DocumentsProforma[ id=" + id + " ]";
	}
}
