/*
 * Line-item bean for OnlineProforma that wraps one DocumentsProformaproduct and carries a save
 * flag, a new price, a service flag and a discounted-products count, each with a default so a
 * no-arg bean has no null besides the wrapped line.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineProformaProduct extends EntityProperties implements Serializable
{
  private static final long serialVersionUID = 1L;
  private DocumentsProformaproduct documentsProformaproduct;
  private boolean saveToDb = false;
  /**
   * Starts at ZERO rather than null on a fresh bean.
   */
  private BigDecimal newProductPrice = BigDecimal.ZERO;
  private boolean isService = false;
  /**
   * Unlike the invoice and aviz line beans, this one has no type or idDocType field.
   */
  private int discountedProductsNumber = 0;

  public OnlineProformaProduct() {
  }

  /**
   * newProductPrice is not a parameter here; it keeps ZERO until its setter runs.
   */
  public OnlineProformaProduct(DocumentsProformaproduct documentsProformaproduct, boolean saveToDb, boolean isService, int discountedProductsNumber) {
    this.documentsProformaproduct = documentsProformaproduct;
    this.saveToDb = saveToDb;
    this.isService = isService;
    this.discountedProductsNumber = discountedProductsNumber;
  }

  public DocumentsProformaproduct getDocumentsProformaproduct() {
    return this.documentsProformaproduct; }

  public void setDocumentsProformaproduct(DocumentsProformaproduct documentsProformaproduct) {
    this.documentsProformaproduct = documentsProformaproduct;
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
