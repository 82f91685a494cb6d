/*
 * Line-item bean for OnlineInvoice and OnlinePayment that wraps one DocumentsInvoiceproduct and
 * carries a save flag, a new price, a service flag, a type code, a document type id and a
 * discounted-products count. All numeric fields start at 0 and the price at ZERO, so a fresh bean
 * has no nulls apart from the wrapped line.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineInvoiceProduct extends EntityProperties implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Named codes 0 through 4 on one line; the setters do not check that a value is one of them.
   */
  public static final int TYPE_ZERO = 0; public static final int TYPE_ONE = 1; public static final int TYPE_TWO = 2; public static final int TYPE_THREE = 3; public static final int TYPE_FOUR = 4;
  private DocumentsInvoiceproduct documentsInvoiceproduct;
  private boolean saveToDb = false;
  private BigDecimal newProductPrice = BigDecimal.ZERO;
  private boolean isService = false;
  private int type = 0;
  /**
   * Field initializers run in textual order, so type is already 0 here and both idDocType and
   * discountedProductsNumber start at 0; later changes to type do not affect them.
   */
  private int idDocType =type;
  private int discountedProductsNumber = type;

  public OnlineInvoiceProduct() {
  }

  /**
   * Sets only the wrapped line and the two flags; the three ints keep 0 and newProductPrice keeps
   * ZERO.
   */
  public OnlineInvoiceProduct(DocumentsInvoiceproduct documentsInvoiceproduct, boolean saveToDb, boolean isService) {
    this.documentsInvoiceproduct = documentsInvoiceproduct;
    this.saveToDb = saveToDb;
    this.isService = isService;
  }

  public DocumentsInvoiceproduct getDocumentsInvoiceproduct() {
    return this.documentsInvoiceproduct; }

  public void setDocumentsInvoiceproduct(DocumentsInvoiceproduct documentsInvoiceproduct) {
    this.documentsInvoiceproduct = documentsInvoiceproduct;
  }

  public boolean isSaveToDb() {
    return this.saveToDb; }

  public void setSaveToDb(boolean saveToDb) {
    this.saveToDb = saveToDb;
  }

  public boolean isIsService() {
    return this.isService; }

  public void setIsService(boolean isService) {
    this.isService = isService;
  }

  public int getType() {
    return this.type; }

  public void setType(int type) {
    this.type = type;
  }

  public int getIdDocType() {
    return this.idDocType; }

  public void setIdDocType(int idDocType) {
    this.idDocType = idDocType;
  }

  public int getDiscountedProductsNumber() {
    return this.discountedProductsNumber; }

  public void setDiscountedProductsNumber(int discountedProductsNumber) {
    this.discountedProductsNumber = discountedProductsNumber;
  }

  public BigDecimal getNewProductPrice() {
    return this.newProductPrice; }

  public void setNewProductPrice(BigDecimal newProductPrice) {
    this.newProductPrice = newProductPrice;
  }
}
