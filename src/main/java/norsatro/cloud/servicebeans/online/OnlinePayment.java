/*
 * Request bean for one payment: the PaymentsPayment itself, the amounts it assigns to invoices as
 * InvoiceValue entries, a list of product lines, a cash register, card and draft flags, an
 * optional invoice id for a fiscal receipt and that receipt's date. JAXB builds it through the
 * no-arg constructor and setters; the date goes through XmlDateAdapter.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlinePayment extends EntityProperties implements Serializable
{
  private static final long serialVersionUID = 1L;
  private PaymentsPayment payment;
  private ArrayList<InvoiceValue> invoiceValues;
  private boolean isCard = false;
  private ArrayList<OnlineInvoiceProduct> productList;
  private CoreCashRegister cashRegister;
  /**
   * Integer rather than int, so it can be null when no id is supplied instead of defaulting to 0.
   */
  private Integer invoiceIdForFiscalReceipt;
  private boolean isDraft;
  private Date fiscalReceiptDate;

  public OnlinePayment()
  {
  }

  /**
   * Sets payment, invoiceValues, productList, cashRegister and isDraft; isCard stays false, and
   * invoiceIdForFiscalReceipt and fiscalReceiptDate stay null.
   */
  public OnlinePayment(PaymentsPayment payment, CoreClient client, ArrayList<InvoiceValue> invoiceValues, ArrayList<OnlineInvoiceProduct> productList, CoreCashRegister cashRegister, boolean isDraft)
  {
    this.payment = payment;
    this.invoiceValues = invoiceValues;
    this.productList = productList;
    this.cashRegister = cashRegister;
    this.isDraft = isDraft;
  }

  public PaymentsPayment getPayment()
  {
    return this.payment; }

  public void setPayment(PaymentsPayment payment) {
    this.payment = payment;
  }

  public ArrayList<InvoiceValue> getInvoiceValues()
  {
    return this.invoiceValues; }

  public void setInvoiceValues(ArrayList<InvoiceValue> invoiceValues) {
    this.invoiceValues = invoiceValues;
  }

  /**
   * isIsCard with setIsCard gives JAXB one boolean property called isCard.
   */
  public boolean isIsCard()
  {
    return this.isCard; }

  public void setIsCard(boolean isCard) {
    this.isCard = isCard;
  }

  public ArrayList<OnlineInvoiceProduct> getProductList()
  {
    return this.productList; }

  public void setProductList(ArrayList<OnlineInvoiceProduct> productList) {
    this.productList = productList;
  }

  public CoreCashRegister getCashRegister()
  {
    return this.cashRegister; }

  public void setCashRegister(CoreCashRegister cashRegister) {
    this.cashRegister = cashRegister;
  }

  public boolean isIsDraft()
  {
    return this.isDraft; }

  public void setIsDraft(boolean isDraft) {
    this.isDraft = isDraft;
  }

  public Integer getInvoiceIdForFiscalReceipt()
  {
    return this.invoiceIdForFiscalReceipt; }

  public void setInvoiceIdForFiscalReceipt(Integer invoiceIdForFiscalReceipt) {
    this.invoiceIdForFiscalReceipt = invoiceIdForFiscalReceipt;
  }

  /**
   * The adapter sits on the getter, so JAXB uses property access here and converts this Date
   * through XmlDateAdapter both when writing and when reading XML.
   */
  @XmlJavaTypeAdapter(XmlDateAdapter.class)
  public Date getFiscalReceiptDate() {
    return this.fiscalReceiptDate; }

  public void setFiscalReceiptDate(Date fiscalReceiptDate) {
    this.fiscalReceiptDate = fiscalReceiptDate;
  }
}
