/*
 * Holds one product line of a fiscal receipt as a mutable bean for JAXB and Java serialization.
 * Quantities, prices, VAT and totals are stored as BigDecimal values exactly as callers set them,
 * next to references to the receipt, the VAT code and the product. The line points to its receipt
 * through fiscalReceiptId, while PaymentsFiscalReceipt declares no field listing its lines, so
 * lines are found from the product side. Equality and hashing use id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

/**
 * JAXB takes the public getter and setter pairs as properties, so every accessor name below is
 * part of the XML shape.
 */
@XmlRootElement
public class PaymentsFiscalReceiptProduct extends EntityProperties implements Serializable {
    /**
     * Kept at 1 so earlier serialized lines stay readable while field types remain compatible.
     */
    private static final long serialVersionUID = 1L;
    
    private Integer id;
    private String name;
    private String measuringUnit;
    /**
     * No method here computes or checks totalValue, totalVat, total or priceWithVat from quantity
     * and price; each holds what the caller set, so the values can disagree unless the caller
     * keeps them in step.
     */
    private BigDecimal quantity;
    private BigDecimal price;
    private BigDecimal totalValue;
    private BigDecimal totalVat;
    private BigDecimal total;
    private String code;
    /**
     * Primitive flag, false by default; discountPercentage stays null until set, even when this
     * flag is true.
     */
    private boolean isDiscount;
    private BigDecimal discountPercentage;
    private BigDecimal priceWithVat;
    /**
     * A plain int that is 0 until set; this class gives it no meaning and no range check.
     */
    private int calcMode;
    /**
     * Back-reference to the owning receipt as a whole object; it is null until set, and setting it
     * does not register the line anywhere on the receipt.
     */
    private PaymentsFiscalReceipt fiscalReceiptId;
    /**
     * The VAT code and product are whole objects, null by default, and stored separately from
     * name, code and price, which are not copied from them here.
     */
    private CoreVatcode vatcodeId;
    private CoreProduct productId;

   
    public PaymentsFiscalReceiptProduct() {
    }

    public PaymentsFiscalReceiptProduct(Integer id) {
        this.id = id;
    }

    /**
     * Price, measuringUnit, totalVat, code, discountPercentage, priceWithVat and all references
     * stay null, and calcMode stays 0.
     */
    public PaymentsFiscalReceiptProduct(Integer id, String name, BigDecimal quantity, BigDecimal totalValue, BigDecimal total, boolean isDiscount) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.totalValue = totalValue;
        this.total = total;
        this.isDiscount = isDiscount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeasuringUnit() {
        return measuringUnit;
    }

    public void setMeasuringUnit(String measuringUnit) {
        this.measuringUnit = measuringUnit;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The getIs/setIs pair gives a bean property named isDiscount.
     */
    public boolean getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(BigDecimal discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public BigDecimal getPriceWithVat() {
        return priceWithVat;
    }

    public void setPriceWithVat(BigDecimal priceWithVat) {
        this.priceWithVat = priceWithVat;
    }

    public int getCalcMode() {
        return calcMode;
    }

    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public PaymentsFiscalReceipt getFiscalReceiptId() {
        return fiscalReceiptId;
    }

    public void setFiscalReceiptId(PaymentsFiscalReceipt fiscalReceiptId) {
        this.fiscalReceiptId = fiscalReceiptId;
    }

    public CoreVatcode getVatcodeId() {
        return vatcodeId;
    }

    public void setVatcodeId(CoreVatcode vatcodeId) {
        this.vatcodeId = vatcodeId;
    }

    public CoreProduct getProductId() {
        return productId;
    }

    public void setProductId(CoreProduct productId) {
        this.productId = productId;
    }
   
    @Override
    public int hashCode() {
        // A line with id 15 hashes to 15; a line with no id hashes to 0, like every other unsaved
        // line.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PaymentsFiscalReceiptProduct)) {
            return false;
        }
        PaymentsFiscalReceiptProduct other = (PaymentsFiscalReceiptProduct) object;
        // Only the ids are compared, so two lines with equal ids but different prices or
        // quantities are equal, and two lines both lacking an id are equal too.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so a line with id 3 prints "sbo.entity.PaymentsFiscalReceiptProduct[
        // id=3 ]".
        return "sbo.entity.PaymentsFiscalReceiptProduct[ id=" + id + " ]";
    }
    
}
