/*
 * Request bean for one invoice: the DocumentsInvoice header, its OnlineInvoiceProduct lines,
 * related payments, a cash register and a draft flag, plus lists of integer ids and fiscal
 * receipts tied to the invoice. JAXB builds it through the no-arg constructor and fills each field
 * through its setter.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineInvoice extends EntityProperties implements Serializable {
  private static final long serialVersionUID = 1L;
  private boolean isDraft;

  /**
   * List of integer ids kept apart from the payments list; null unless set.
   */
  private ArrayList<Integer> removeLinkToPayments;
  /**
   * Two fields share this line: payments and cashRegister. cashRegister is filled only through its
   * setter; neither constructor sets it.
   */
  private ArrayList<PaymentsPayment> payments; private CoreCashRegister cashRegister;
  private DocumentsInvoice invoice;
  private ArrayList<OnlineInvoiceProduct> invoiceProducts;
  private ArrayList<PaymentsFiscalReceipt> fromFiscalReceipts;
  /**
   * Holds integer ids only, unlike fromFiscalReceipts, which holds whole PaymentsFiscalReceipt
   * beans.
   */
  private ArrayList<Integer> fromAvize;
  public OnlineInvoice()
  {
  }
  /**
   * Stores only payments, invoice, invoiceProducts and isDraft; removeLinkToPayments,
   * cashRegister, fromFiscalReceipts and fromAvize stay null.
   */
  public OnlineInvoice(CoreClient client, CoreIssuer issuer, CoreDelegate delegate, ArrayList<PaymentsPayment> payments, DocumentsInvoice invoice, ArrayList<OnlineInvoiceProduct> invoiceProducts, boolean isDraft)
  {
    this.payments = payments;
    this.invoice = invoice;

    this.invoiceProducts = invoiceProducts;
    this.isDraft = isDraft;
  }

  public ArrayList<OnlineInvoiceProduct> getInvoiceProducts()
  {
    return this.invoiceProducts; }

  public void setInvoiceProducts(ArrayList<OnlineInvoiceProduct> invoiceProducts) {
    this.invoiceProducts = invoiceProducts; }

  public DocumentsInvoice getInvoice() {
    return this.invoice; }

  public void setInvoice(DocumentsInvoice invoice) {
    this.invoice = invoice; }

  public ArrayList<PaymentsPayment> getPayments() {
    return this.payments; }

  public void setPayments(ArrayList<PaymentsPayment> payments) {
    this.payments = payments; }

  public CoreCashRegister getCashRegister() {
    return this.cashRegister; }

  public void setCashRegister(CoreCashRegister cashRegister) {
    this.cashRegister = cashRegister;
  }

  /**
   * Uses getIsDraft rather than isIsDraft; paired with setIsDraft, JAXB still maps it as one
   * boolean property called isDraft.
   */
  public boolean getIsDraft()
  {
    return this.isDraft; }

  public void setIsDraft(boolean isDraft) {
    this.isDraft = isDraft;
  }

  public ArrayList<PaymentsFiscalReceipt> getFromFiscalReceipts()
  {
    return this.fromFiscalReceipts; }

  public void setFromFiscalReceipts(ArrayList<PaymentsFiscalReceipt> fromFiscalReceipts) {
    this.fromFiscalReceipts = fromFiscalReceipts;
  }

  public ArrayList<Integer> getFromAvize()
  {
    return this.fromAvize; }

  public void setFromAvize(ArrayList<Integer> fromAvize) {
    this.fromAvize = fromAvize;
  }

  public ArrayList<Integer> getRemoveLinkToPayments()
  {
    return this.removeLinkToPayments; }

  public void setRemoveLinkToPayments(ArrayList<Integer> removeLinkToPayments) {
    this.removeLinkToPayments = removeLinkToPayments;
  }
}
