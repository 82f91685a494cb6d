/*
 * Describes one line of an estimate: the product reference and code, its name and unit, quantity
 * and price, a tax code id, the discount fields, and the line's own currency and exchange rate. It
 * does not extend EntityMobileProperties, so it carries no company VAT code and rides inside the
 * product list of Estimate. Its own @XmlRootElement also lets it be marshalled by itself. Every
 * member is a plain accessor with no arithmetic, so no line total, tax or discount amount is
 * derived here.
 */
package norsatro.cloud.tmp;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class EstimateProduct implements Serializable {

   private static final long serialVersionUID = 1L;
   private String code;
   private String currency;
   /**
    * The BigDecimal amounts stay null until set, while the int and boolean fields fall back to 0
    * and false.
    */
   private BigDecimal discountPercentage;
   private BigDecimal discountTaxValue;
   /**
    * A plain int; this class enforces no set of allowed values.
    */
   private int discountType;
   private BigDecimal discountValue;
   private BigDecimal exchangeRate;
   /**
    * getIsDiscount and getIsTaxIncluded give the JavaBeans properties isDiscount and
    * isTaxIncluded, which pair with their setters.
    */
   private boolean isDiscount;
   private boolean isTaxIncluded;
   private String measuringUnitName;
   private String name;
   private BigDecimal price;
   private int productId;
   private BigDecimal quantity;
   private int taxCodeId;

   /**
    * Required by JAXB, which creates the instance with no arguments and then fills it through the
    * setters.
    */
   public EstimateProduct() {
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

   public int getTaxCodeId() {
      return taxCodeId;
   }

   public void setTaxCodeId(int taxCodeId) {
      this.taxCodeId = taxCodeId;
   }
}
