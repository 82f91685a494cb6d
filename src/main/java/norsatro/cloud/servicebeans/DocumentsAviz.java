/*
 * Holds one aviz document as a serializable bean that JAXB can bind to and from XML: numbering,
 * dates, amounts, client and delegate text fields, status flags and references to related objects.
 * Each field is reached only through its own getter and setter. No method validates, rounds or
 * derives one value from another, so whatever a caller sets is what is read back and marshalled.
 * Five Date getters carry XmlDateAdapter, so those dates pass through that adapter when JAXB maps
 * them. Identity for equals and hashCode rests on id alone, and every constructor seeds color and
 * paymentUrl with fixed defaults.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsAviz
   extends EntityProperties
   implements Serializable {
	/**
	 * The UID is fixed at 1L, so a serialized form made before fields were added still
	 * deserializes, with the new fields coming back as null, false or 0.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is the sole identity key for equals and hashCode. It stays null until a constructor or
	 * setId assigns it, and while it is null the bean compares equal to every other DocumentsAviz
	 * whose id is also null.
	 */
	private Integer id;
	private String documentNumber;
	private String documentSeriesName;
	private Date issueDate;
	private String issueHour;
	private Date expeditionDate;
	/**
	 * Stored exactly as given. Nothing in this class multiplies an amount by it, so each total and
	 * its v-prefixed counterpart must be filled in separately by the caller.
	 */
	private BigDecimal exchangeRate;
	/**
	 * The three amounts are independent. Nothing checks that total equals totalValue plus
	 * totalVat, so a caller setting 100 and 19 must also set 119 itself, and BigDecimal scale is
	 * kept as passed.
	 */
	private BigDecimal totalValue;
	private BigDecimal totalVat;
	private BigDecimal total;
	private BigDecimal vTotalValue;
	private BigDecimal vTotalVat;
	private BigDecimal vTotal;
	private String mentions;
	private String ip;
	/**
	 * Primitive booleans start false, so a bean built with the no-argument or id-only constructor
	 * is not annulled, not draft, not sent and not viewed until a setter or the full constructor
	 * changes that.
	 */
	private boolean isAnulled;
	private boolean isDraft;
	private boolean isSent;
	private boolean isViewed;
	/**
	 * Both ints are stored and returned without range checks and start at 0 unless set.
	 */
	private int formatDocument;
	private int printId;
	private Date dueDate;
	/**
	 * Boxed, unlike printId, so it can hold null when no term was given.
	 */
	private Integer paymentTerm;
	private boolean isNewClient;
	private String documentObservations;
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
	private int clientPrecisionPreference;
	private String delegateName;
	private String delegateIdentityCard;
	private String delegateAuto;
	private String issuerName;
	private String issuerCnp;
	/**
	 * These are free-form strings, and no format or allowed set of values is checked here.
	 */
	private String incasata;
	private String invoiceType;
	private String discount;
	private String tipOperatiune;
	private Date deliveryDate;
	private Date paymentDate;
	private boolean tvaLaIncasare;
	private BigDecimal paymentBase;
	private BigDecimal paymentTotal;
	private BigDecimal vPaymentBase;
	private BigDecimal vPaymentTotal;
	private String stornata;
	private BigDecimal colectedVat;
	private BigDecimal vColectedVat;
	/**
	 * Despite the Id suffix, each of these fields holds the related object itself. Every
	 * constructor leaves them null, so readers see null until the matching setter runs.
	 */
	private DocumentsDocumentflags documentFlagsId;
	private CoreVatcode vatCodeId;
	private CoreUser userId;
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
	 * Every constructor sets color to the same literal "36A7EB", so it is non-null unless
	 * setColor(null) is called.
	 */
	private String color;
	/**
	 * paymentUrl starts as an empty string rather than null, so getPaymentUrl returns null only
	 * after setPaymentUrl(null).
	 */
	private String paymentUrl;

	/**
	 * Leaves every field except color and paymentUrl at its Java default. This no-argument form is
	 * what JAXB needs to create the bean before filling it through setters.
	 */
	public DocumentsAviz() {
		color = "36A7EB";
      paymentUrl = "";
	}

	/**
	 * Carries only the key, which is all equals and hashCode look at. For example, new
	 * DocumentsAviz(5) equals any DocumentsAviz whose id is 5, whatever its other fields hold.
	 */
	public DocumentsAviz(Integer id) {
		color = "36A7EB";
      paymentUrl = "";
		this.id = id;
	}

	/**
	 * Assigns the listed parameters in order. Everything else stays null, 0 or false:
	 * documentNumber, every amount except exchangeRate, every date except issueDate, and every
	 * related object.
	 */
	public DocumentsAviz(Integer id, Date issueDate, BigDecimal exchangeRate, boolean isAnulled, boolean isDraft, boolean isSent, boolean isViewed, int formatDocument, int printId, boolean isNewClient, String clientName, boolean clientIsVatPayer, String clientCif, String clientAddress, String clientCity, String clientCounty, String clientCountry, String clientEmail, int clientPrecisionPrefference, String incasata, String discount, String tipOperatiune, boolean tvaLaIncasare, String stornata) {
		color = "36A7EB";
      paymentUrl = "";
		this.id = id;
		this.issueDate = issueDate;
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
		this.clientPrecisionPreference = clientPrecisionPrefference;
		this.incasata = incasata;
		this.discount = discount;
		this.tipOperatiune = tipOperatiune;
		this.tvaLaIncasare = tvaLaIncasare;
		this.stornata = stornata;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDocumentNumber() {
		return this.documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getDocumentSeriesName() {
		return this.documentSeriesName;
	}

	public void setDocumentSeriesName(String documentSeriesName) {
		this.documentSeriesName = documentSeriesName;
	}

	/**
	 * Placed on the getter, so when JAXB maps issueDate it converts the value through
	 * XmlDateAdapter on both marshal and unmarshal.
	 */
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getIssueDate() {
		return this.issueDate;
	}

	/**
	 * The Date is stored by reference, so later changes the caller makes to that same Date object
	 * show through this bean.
	 */
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public String getIssueHour() {
		return this.issueHour;
	}

	public void setIssueHour(String issueHour) {
		this.issueHour = issueHour;
	}

	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getExpeditionDate() {
		return this.expeditionDate;
	}

	public void setExpeditionDate(Date expeditionDate) {
		this.expeditionDate = expeditionDate;
	}

	public BigDecimal getExchangeRate() {
		return this.exchangeRate;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public BigDecimal getTotalValue() {
		return this.totalValue;
	}

	public void setTotalValue(BigDecimal totalValue) {
		this.totalValue = totalValue;
	}

	public BigDecimal getTotalVat() {
		return this.totalVat;
	}

	public void setTotalVat(BigDecimal totalVat) {
		this.totalVat = totalVat;
	}

	public BigDecimal getTotal() {
		return this.total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	/**
	 * The lower-case v kept after get and set gives the java.beans property name vTotalValue.
	 * Renaming the accessor to getVTotalValue would yield VTotalValue instead.
	 */
	public BigDecimal getvTotalValue() {
		return this.vTotalValue;
	}

	public void setvTotalValue(BigDecimal vTotalValue) {
		this.vTotalValue = vTotalValue;
	}

	public BigDecimal getvTotalVat() {
		return this.vTotalVat;
	}

	public void setvTotalVat(BigDecimal vTotalVat) {
		this.vTotalVat = vTotalVat;
	}

	public BigDecimal getvTotal() {
		return this.vTotal;
	}

	public void setvTotal(BigDecimal vTotal) {
		this.vTotal = vTotal;
	}

	public String getMentions() {
		return this.mentions;
	}

	public void setMentions(String mentions) {
		this.mentions = mentions;
	}

	public String getIp() {
		return this.ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * These boolean accessors use the get prefix rather than is, so the bean property read here is
	 * named isAnulled, and the same pattern holds for the other flags.
	 */
	public boolean getIsAnulled() {
		return this.isAnulled;
	}

	public void setIsAnulled(boolean isAnulled) {
		this.isAnulled = isAnulled;
	}

	public boolean getIsDraft() {
		return this.isDraft;
	}

	public void setIsDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	public boolean getIsSent() {
		return this.isSent;
	}

	public void setIsSent(boolean isSent) {
		this.isSent = isSent;
	}

	public boolean getIsViewed() {
		return this.isViewed;
	}

	public void setIsViewed(boolean isViewed) {
		this.isViewed = isViewed;
	}

	public int getFormatDocument() {
		return this.formatDocument;
	}

	public void setFormatDocument(int formatDocument) {
		this.formatDocument = formatDocument;
	}

	public int getPrintId() {
		return this.printId;
	}

	public void setPrintId(int printId) {
		this.printId = printId;
	}

	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getDueDate() {
		return this.dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Integer getPaymentTerm() {
		return this.paymentTerm;
	}

	public void setPaymentTerm(Integer paymentTerm) {
		this.paymentTerm = paymentTerm;
	}

	public boolean getIsNewClient() {
		return this.isNewClient;
	}

	public void setIsNewClient(boolean isNewClient) {
		this.isNewClient = isNewClient;
	}

	public String getDocumentObservations() {
		return this.documentObservations;
	}

	public void setDocumentObservations(String documentObservations) {
		this.documentObservations = documentObservations;
	}

	public String getClientName() {
		return this.clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public boolean getClientIsVatPayer() {
		return this.clientIsVatPayer;
	}

	public void setClientIsVatPayer(boolean clientIsVatPayer) {
		this.clientIsVatPayer = clientIsVatPayer;
	}

	public String getClientCif() {
		return this.clientCif;
	}

	public void setClientCif(String clientCif) {
		this.clientCif = clientCif;
	}

	public String getClientRegCom() {
		return this.clientRegCom;
	}

	public void setClientRegCom(String clientRegCom) {
		this.clientRegCom = clientRegCom;
	}

	public String getClientCode() {
		return this.clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getClientAddress() {
		return this.clientAddress;
	}

	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}

	public String getClientCity() {
		return this.clientCity;
	}

	public void setClientCity(String clientCity) {
		this.clientCity = clientCity;
	}

	public String getClientCounty() {
		return this.clientCounty;
	}

	public void setClientCounty(String clientCounty) {
		this.clientCounty = clientCounty;
	}

	public String getClientCountry() {
		return this.clientCountry;
	}

	public void setClientCountry(String clientCountry) {
		this.clientCountry = clientCountry;
	}

	public String getClientPhone() {
		return this.clientPhone;
	}

	public void setClientPhone(String clientPhone) {
		this.clientPhone = clientPhone;
	}

	public String getClientEmail() {
		return this.clientEmail;
	}

	public void setClientEmail(String clientEmail) {
		this.clientEmail = clientEmail;
	}

	public String getClientContact() {
		return this.clientContact;
	}

	public void setClientContact(String clientContact) {
		this.clientContact = clientContact;
	}

	public String getClientBank() {
		return this.clientBank;
	}

	public void setClientBank(String clientBank) {
		this.clientBank = clientBank;
	}

	public String getClientIban() {
		return this.clientIban;
	}

	public void setClientIban(String clientIban) {
		this.clientIban = clientIban;
	}

	/**
	 * The accessors and the full constructor's parameter use the spelling
	 * clientPrecisionPrefference, while the field is clientPrecisionPreference. Callers must use
	 * the accessor spelling.
	 */
	public int getClientPrecisionPrefference() {
		return this.clientPrecisionPreference;
	}

	public void setClientPrecisionPrefference(int clientPrecisionPrefference) {
		this.clientPrecisionPreference = clientPrecisionPrefference;
	}

	public String getDelegateName() {
		return this.delegateName;
	}

	public void setDelegateName(String delegateName) {
		this.delegateName = delegateName;
	}

	public String getDelegateIdentityCard() {
		return this.delegateIdentityCard;
	}

	public void setDelegateIdentityCard(String delegateIdentityCard) {
		this.delegateIdentityCard = delegateIdentityCard;
	}

	public String getDelegateAuto() {
		return this.delegateAuto;
	}

	public void setDelegateAuto(String delegateAuto) {
		this.delegateAuto = delegateAuto;
	}

	public String getIssuerName() {
		return this.issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getIssuerCnp() {
		return this.issuerCnp;
	}

	public void setIssuerCnp(String issuerCnp) {
		this.issuerCnp = issuerCnp;
	}

	public String getIncasata() {
		return this.incasata;
	}

	public void setIncasata(String incasata) {
		this.incasata = incasata;
	}

	public String getInvoiceType() {
		return this.invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getDiscount() {
		return this.discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTipOperatiune() {
		return this.tipOperatiune;
	}

	public void setTipOperatiune(String tipOperatiune) {
		this.tipOperatiune = tipOperatiune;
	}

	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getDeliveryDate() {
		return this.deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getPaymentDate() {
		return this.paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public boolean getTvaLaIncasare() {
		return this.tvaLaIncasare;
	}

	public void setTvaLaIncasare(boolean tvaLaIncasare) {
		this.tvaLaIncasare = tvaLaIncasare;
	}

	public BigDecimal getPaymentBase() {
		return this.paymentBase;
	}

	public void setPaymentBase(BigDecimal paymentBase) {
		this.paymentBase = paymentBase;
	}

	public BigDecimal getPaymentTotal() {
		return this.paymentTotal;
	}

	public void setPaymentTotal(BigDecimal paymentTotal) {
		this.paymentTotal = paymentTotal;
	}

	public BigDecimal getvPaymentBase() {
		return this.vPaymentBase;
	}

	public void setvPaymentBase(BigDecimal vPaymentBase) {
		this.vPaymentBase = vPaymentBase;
	}

	public BigDecimal getvPaymentTotal() {
		return this.vPaymentTotal;
	}

	public void setvPaymentTotal(BigDecimal vPaymentTotal) {
		this.vPaymentTotal = vPaymentTotal;
	}

	public String getStornata() {
		return this.stornata;
	}

	public void setStornata(String stornata) {
		this.stornata = stornata;
	}

	public BigDecimal getColectedVat() {
		return this.colectedVat;
	}

	public void setColectedVat(BigDecimal colectedVat) {
		this.colectedVat = colectedVat;
	}

	public BigDecimal getvColectedVat() {
		return this.vColectedVat;
	}

	public void setvColectedVat(BigDecimal vColectedVat) {
		this.vColectedVat = vColectedVat;
	}

	public DocumentsDocumentflags getDocumentFlagsId() {
		return this.documentFlagsId;
	}

	public void setDocumentFlagsId(DocumentsDocumentflags documentFlagsId) {
		this.documentFlagsId = documentFlagsId;
	}

	public CoreVatcode getVatCodeId() {
		return this.vatCodeId;
	}

	public void setVatCodeId(CoreVatcode vatCodeId) {
		this.vatCodeId = vatCodeId;
	}

	public CoreUser getUserId() {
		return this.userId;
	}

	public void setUserId(CoreUser userId) {
		this.userId = userId;
	}

	public CoreBankaccount getIban1Id() {
		return this.iban1Id;
	}

	public void setIban1Id(CoreBankaccount iban1Id) {
		this.iban1Id = iban1Id;
	}

	public CoreBankaccount getIban4Id() {
		return this.iban4Id;
	}

	public void setIban4Id(CoreBankaccount iban4Id) {
		this.iban4Id = iban4Id;
	}

	public CoreBankaccount getIban3Id() {
		return this.iban3Id;
	}

	public void setIban3Id(CoreBankaccount iban3Id) {
		this.iban3Id = iban3Id;
	}

	public CoreBankaccount getIban2Id() {
		return this.iban2Id;
	}

	public void setIban2Id(CoreBankaccount iban2Id) {
		this.iban2Id = iban2Id;
	}

	public CoreClient getClientId() {
		return this.clientId;
	}

	public void setClientId(CoreClient clientId) {
		this.clientId = clientId;
	}

	public CoreCompany getCompanyId() {
		return this.companyId;
	}

	public void setCompanyId(CoreCompany companyId) {
		this.companyId = companyId;
	}

	public CoreCompanydetails getCompanyDetailsId() {
		return this.companyDetailsId;
	}

	public void setCompanyDetailsId(CoreCompanydetails companyDetailsId) {
		this.companyDetailsId = companyDetailsId;
	}

	public CoreCurrency getCurrencyId() {
		return this.currencyId;
	}

	public void setCurrencyId(CoreCurrency currencyId) {
		this.currencyId = currencyId;
	}

	public CoreDelegate getDelegateId() {
		return this.delegateId;
	}

	public void setDelegateId(CoreDelegate delegateId) {
		this.delegateId = delegateId;
	}

	public CoreDocumentseries getDocumentSeriesId() {
		return this.documentSeriesId;
	}

	public void setDocumentSeriesId(CoreDocumentseries documentSeriesId) {
		this.documentSeriesId = documentSeriesId;
	}

	public CoreIssuer getIssuerId() {
		return this.issuerId;
	}

	public void setIssuerId(CoreIssuer issuerId) {
		this.issuerId = issuerId;
	}

	public CoreLanguage getLanguageId() {
		return this.languageId;
	}

	public void setLanguageId(CoreLanguage languageId) {
		this.languageId = languageId;
	}

	public String getColor() {
		return this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPaymentUrl() {
		return this.paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	/**
	 * Reads only id so that it agrees with equals. A null id hashes to 0; otherwise the result is
	 * the Integer's own hash, which is its int value, so id 42 gives 42. Changing id while the
	 * bean sits in a HashSet or is a HashMap key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += this.id != null?this.id.hashCode():0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// instanceof also rejects null and accepts subclasses of DocumentsAviz.
		if (!(object instanceof DocumentsAviz)) {
			return false;
		} else {
			DocumentsAviz other = (DocumentsAviz)object;
			// Returns false only when this id is null but the other's is set, or when this id is
			// set and differs from the other's. So ids 7 and 7 match, 7 against null fails, and
			// null against null yields true.
			return this.id == null && other.id != null || this.id != null && !this.id.equals(other.id)?false:true;
		}
	}

	@Override
	public String toString() {
		// Prints only the key, for example sbo.entity.DocumentsAviz[ id=7 ], or id=null before one
		// is set. The prefix is a fixed literal, not read from getClass().
		return "sbo.entity.DocumentsAviz[ id=" + this.id + " ]";
	}
}
