/*
 * Carries one invoice in the mobile format: the same header fields as Estimate plus the aviz and
 * invoiceType strings, the company VAT code inherited from EntityMobileProperties, and a list of
 * InvoiceProduct lines. JAXB creates it through the no-argument constructor, fills it through the
 * setters and reads it back through the getters, converting the four Date properties with
 * XmlDateAdapter. Nothing is validated or computed, so a header value that is never supplied
 * arrives as null, 0 or false, depending on its type.
 */
package norsatro.cloud.tmp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;

@XmlRootElement
public class Invoice extends EntityMobileProperties implements Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * Free text with no format check; it stays null when no value is given.
    */
   private String aviz;
   private int clientId;
   private String currency;
   private String delegateAuto;
   private String delegateIdentityCard;
   private String delegateName;
   private Date deliveryDate;
   private Date dueDate;
   private BigDecimal exchangeRate;
   /**
    * Null until setInvoiceProducts is called; the setter stores the caller's list reference, so
    * edits made through either side show in the other.
    */
   private ArrayList<InvoiceProduct> invoiceProducts;
   /**
    * A String, so any value passes here; no set of allowed invoice types is checked.
    */
   private String invoiceType;
   private boolean isDraft;
   private Date issueDate;
   private String issuerCnp;
   private String issuerName;
   private String language;
   private String mentions;
   private String number;
   private Date paymentDate;
   private int precision;
   private int seriesId;
   private boolean usePaymentTax;

   /**
    * JAXB needs this no-argument constructor to create an instance before it applies the setters.
    */
   public Invoice() {
   }

   public String getAviz() {
      return aviz;
   }

   public void setAviz(String aviz) {
      this.aviz = aviz;
   }

   public int getClientId() {
      return clientId;
   }

   public void setClientId(int clientId) {
      this.clientId = clientId;
   }

   public String getCurrency() {
      return currency;
   }

   public void setCurrency(String currency) {
      this.currency = currency;
   }

   public String getDelegateAuto() {
      return delegateAuto;
   }

   public void setDelegateAuto(String delegateAuto) {
      this.delegateAuto = delegateAuto;
   }

   public String getDelegateIdentityCard() {
      return delegateIdentityCard;
   }

   public void setDelegateIdentityCard(String delegateIdentityCard) {
      this.delegateIdentityCard = delegateIdentityCard;
   }

   public String getDelegateName() {
      return delegateName;
   }

   public void setDelegateName(String delegateName) {
      this.delegateName = delegateName;
   }

   /**
    * The adapter annotation sits on the getter only; JAXB binds the getter and setter as one
    * property, so the setter needs none.
    */
   @XmlJavaTypeAdapter(XmlDateAdapter.class)
   public Date getDeliveryDate() {
      return deliveryDate;
   }

   public void setDeliveryDate(Date deliveryDate) {
      this.deliveryDate = deliveryDate;
   }

   @XmlJavaTypeAdapter(XmlDateAdapter.class)
   public Date getDueDate() {
      return dueDate;
   }

   public void setDueDate(Date dueDate) {
      this.dueDate = dueDate;
   }

   public BigDecimal getExchangeRate() {
      return exchangeRate;
   }

   public void setExchangeRate(BigDecimal exchangeRate) {
      this.exchangeRate = exchangeRate;
   }

   public ArrayList<InvoiceProduct> getInvoiceProducts() {
      return invoiceProducts;
   }

   public void setInvoiceProducts(ArrayList<InvoiceProduct> invoiceProducts) {
      this.invoiceProducts = invoiceProducts;
   }

   public String getInvoiceType() {
      return invoiceType;
   }

   public void setInvoiceType(String invoiceType) {
      this.invoiceType = invoiceType;
   }

   /**
    * getIsDraft yields the JavaBeans property isDraft, which pairs with setIsDraft; renaming
    * either side splits the pair.
    */
   public boolean getIsDraft() {
      return isDraft;
   }

   public void setIsDraft(boolean isDraft) {
      this.isDraft = isDraft;
   }

   @XmlJavaTypeAdapter(XmlDateAdapter.class)
   public Date getIssueDate() {
      return issueDate;
   }

   public void setIssueDate(Date issueDate) {
      this.issueDate = issueDate;
   }

   public String getIssuerCnp() {
      return issuerCnp;
   }

   public void setIssuerCnp(String issuerCnp) {
      this.issuerCnp = issuerCnp;
   }

   public String getIssuerName() {
      return issuerName;
   }

   public void setIssuerName(String issuerName) {
      this.issuerName = issuerName;
   }

   public String getLanguage() {
      return language;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public String getMentions() {
      return mentions;
   }

   public void setMentions(String mentions) {
      this.mentions = mentions;
   }

   public String getNumber() {
      return number;
   }

   public void setNumber(String number) {
      this.number = number;
   }

   @XmlJavaTypeAdapter(XmlDateAdapter.class)
   public Date getPaymentDate() {
      return paymentDate;
   }

   public void setPaymentDate(Date paymentDate) {
      this.paymentDate = paymentDate;
   }

   /**
    * No range check, so a negative value is stored as given.
    */
   public int getPrecision() {
      return precision;
   }

   public void setPrecision(int precision) {
      this.precision = precision;
   }

   public int getSeriesId() {
      return seriesId;
   }

   public void setSeriesId(int seriesId) {
      this.seriesId = seriesId;
   }

   public boolean getUsePaymentTax() {
      return usePaymentTax;
   }

   public void setUsePaymentTax(boolean usePaymentTax) {
      this.usePaymentTax = usePaymentTax;
   }
}
