/*
 * A serializable bean for one invoice product line: code, name, unit, price, quantity, currency
 * and exchange rate, tax and discount settings, a product id, a save-to-database flag and the
 * storno invoice and storno line ids. Every field is read and written through a plain getter and
 * setter, with no checks and no derived values, so any consistency between fields is left to the
 * code that fills it.
 */
package norsatro.cloud.tmp;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * With JAXB's default access, each public getter/setter pair becomes an XML property, so renaming
 * an accessor renames the element.
 */
@XmlRootElement
public class InvoiceProduct implements Serializable {

   /**
    * A fixed version id lets streams written before a field was added still deserialize; the new
    * field keeps its default.
    */
   private static final long serialVersionUID = 1L;
   private String code;
   private String currency;
   /**
    * Int fields read 0 and booleans false until set, so 0 cannot be told apart from "not set".
    */
   private int discountedProductsNumber;
   /**
    * BigDecimal fields stay null until set, so callers doing arithmetic on them must check for
    * null first.
    */
   private BigDecimal discountPercentage;
   private BigDecimal discountTaxValue;
   private int discountType;
   private BigDecimal discountValue;
   private BigDecimal exchangeRate;
   /**
    * The getter is getIsDiscount, not isIsDiscount, so bean introspection names the property
    * "isDiscount".
    */
   private boolean isDiscount;
   private boolean isTaxIncluded;
   private String measuringUnitName;
   private String name;
   private BigDecimal price;
   private int productId;
   private BigDecimal quantity;
   private boolean saveToDb;
   private int stornoInvoiceId;
   private int stornoInvoiceProductId;
   private int taxCodeId;
   private int type;

   /**
    * The public no-argument constructor lets JAXB and frameworks build the object and then fill it
    * through the setters.
    */
   public InvoiceProduct() {
   }

   public String getCode() {
      return code;
   }

   public void setCode(String code) {
      this.code = code;
   }

   public String getCurrency() {
      return currency;
   }

   public void setCurrency(String currency) {
      this.currency = currency;
   }

   public int getDiscountedProductsNumber() {
      return discountedProductsNumber;
   }

   public void setDiscountedProductsNumber(int discountedProductsNumber) {
      this.discountedProductsNumber = discountedProductsNumber;
   }

   public BigDecimal getDiscountPercentage() {
      return discountPercentage;
   }

   public void setDiscountPercentage(BigDecimal discountPercentage) {
      this.discountPercentage = discountPercentage;
   }

   public BigDecimal getDiscountTaxValue() {
      return discountTaxValue;
   }

   public void setDiscountTaxValue(BigDecimal discountTaxValue) {
      this.discountTaxValue = discountTaxValue;
   }

   public int getDiscountType() {
      return discountType;
   }

   public void setDiscountType(int discountType) {
      this.discountType = discountType;
   }

   public BigDecimal getDiscountValue() {
      return discountValue;
   }

   public void setDiscountValue(BigDecimal discountValue) {
      this.discountValue = discountValue;
   }

   public BigDecimal getExchangeRate() {
      return exchangeRate;
   }

   public void setExchangeRate(BigDecimal exchangeRate) {
      this.exchangeRate = exchangeRate;
   }

   /**
    * A boolean read through a "get" getter; bean tools still pair it with setIsDiscount.
    */
   public boolean getIsDiscount() {
      return isDiscount;
   }

   public void setIsDiscount(boolean isDiscount) {
      this.isDiscount = isDiscount;
   }

   public boolean getIsTaxIncluded() {
      return isTaxIncluded;
   }

   public void setIsTaxIncluded(boolean isTaxIncluded) {
      this.isTaxIncluded = isTaxIncluded;
   }

   public String getMeasuringUnitName() {
      return measuringUnitName;
   }

   public void setMeasuringUnitName(String measuringUnitName) {
      this.measuringUnitName = measuringUnitName;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public BigDecimal getPrice() {
      return price;
   }

   public void setPrice(BigDecimal price) {
      this.price = price;
   }

   public int getProductId() {
      return productId;
   }

   public void setProductId(int productId) {
      this.productId = productId;
   }

   public BigDecimal getQuantity() {
      return quantity;
   }

   public void setQuantity(BigDecimal quantity) {
      this.quantity = quantity;
   }

   public boolean getSaveToDb() {
      return saveToDb;
   }

   public void setSaveToDb(boolean saveToDb) {
      this.saveToDb = saveToDb;
   }

   public int getStornoInvoiceId() {
      return stornoInvoiceId;
   }

   public void setStornoInvoiceId(int stornoInvoiceId) {
      this.stornoInvoiceId = stornoInvoiceId;
   }

   public int getStornoInvoiceProductId() {
      return stornoInvoiceProductId;
   }

   public void setStornoInvoiceProductId(int stornoInvoiceProductId) {
      this.stornoInvoiceProductId = stornoInvoiceProductId;
   }

   public int getTaxCodeId() {
      return taxCodeId;
   }

   public void setTaxCodeId(int taxCodeId) {
      this.taxCodeId = taxCodeId;
   }

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }
}
