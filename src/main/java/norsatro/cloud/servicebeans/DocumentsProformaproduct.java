/*
 * Holds one product line of a proforma as a serializable JAXB bean: the product's code, names and
 * translated texts, unit price, quantity, VAT and discount settings, stored totals, and object
 * references to the owning DocumentsProforma, VAT code, product, measuring unit and currency. The
 * class computes nothing, so totalValue, totalVat, total, priceWithVat and vatPercentage hold only
 * what a caller sets, and nothing keeps them in step with price and quantity. Equality and hashing
 * rest on id alone, so two lines with the same id match even when every other field differs.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

/**
 * The root-element annotation lets JAXB marshal an instance on its own; JAXB also needs the public
 * no-argument constructor below to build instances while unmarshalling.
 */
@XmlRootElement
public class DocumentsProformaproduct extends EntityProperties implements Serializable{
    /**
     * Fixed at 1, so Java serialization keeps accepting streams written before compatible field
     * changes; fields added later read back with their default values.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String measuringUnitName;
    private String translatedName;
    private String translatedMeasuringUnit;
    private BigDecimal price;
    private BigDecimal quantity;
    private BigDecimal totalValue;
    private BigDecimal totalVat;
    private BigDecimal total;
    /**
     * Primitive flags default to false; the getIsVatIncluded and getIsDiscount accessors make the
     * bean property names isVatIncluded and isDiscount.
     */
    private boolean isVatIncluded;
    private boolean isDiscount;
    private BigDecimal discountPercentage;
    /**
     * Despite the Id suffix, this field and the four after it hold whole related objects, not
     * numeric keys, so marshalling a line also walks into those objects.
     */
    private DocumentsProforma proformaId;
    private CoreVatcode vatCodeId;
    private CoreProduct productId;
    private CoreMeasuringunit measuringUnitId;
    private CoreCurrency currencyId;
    private String code;
    private int calcMode;
    private BigDecimal priceWithVat;
    private BigDecimal vatPercentage;
    /**
     * Unlike the other BigDecimal fields, which start as null, this one starts at zero, so
     * getReferencePrice returns zero until a caller sets another value, null included.
     */
    private BigDecimal referencePrice = BigDecimal.ZERO;
    
    

    /**
     * Leaves every field null, false or 0 except referencePrice, which stays zero.
     */
    public DocumentsProformaproduct() {
    }

    public DocumentsProformaproduct(Integer id) {
        this.id = id;
    }

    /**
     * Sets only the identifying and pricing inputs; totals, VAT values, code, calcMode and all
     * related objects stay null or 0 until their setters run.
     */
    public DocumentsProformaproduct(Integer id, String name, BigDecimal price, BigDecimal quantity, boolean isVatIncluded, boolean isDiscount) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.isVatIncluded = isVatIncluded;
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

    public String getMeasuringUnitName() {
        return measuringUnitName;
    }

    public void setMeasuringUnitName(String measuringUnitName) {
        this.measuringUnitName = measuringUnitName;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getTranslatedMeasuringUnit() {
        return translatedMeasuringUnit;
    }

    public void setTranslatedMeasuringUnit(String translatedMeasuringUnit) {
        this.translatedMeasuringUnit = translatedMeasuringUnit;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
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

    public boolean getIsVatIncluded() {
        return isVatIncluded;
    }

    public void setIsVatIncluded(boolean isVatIncluded) {
        this.isVatIncluded = isVatIncluded;
    }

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

    public DocumentsProforma getProformaId() {
        return proformaId;
    }

    public void setProformaId(DocumentsProforma proformaId) {
        this.proformaId = proformaId;
    }

    public CoreVatcode getVatCodeId() {
        return vatCodeId;
    }

    public void setVatCodeId(CoreVatcode vatCodeId) {
        this.vatCodeId = vatCodeId;
    }

    public CoreProduct getProductId() {
        return productId;
    }

    public void setProductId(CoreProduct productId) {
        this.productId = productId;
    }

    public CoreMeasuringunit getMeasuringUnitId() {
        return measuringUnitId;
    }

    public void setMeasuringUnitId(CoreMeasuringunit measuringUnitId) {
        this.measuringUnitId = measuringUnitId;
    }

    public CoreCurrency getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(CoreCurrency currencyId) {
        this.currencyId = currencyId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCalcMode() {
        return calcMode;
    }

    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public BigDecimal getPriceWithVat() {
        return priceWithVat;
    }

    public void setPriceWithVat(BigDecimal priceWithVat) {
        this.priceWithVat = priceWithVat;
    }

    public BigDecimal getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(BigDecimal vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public BigDecimal getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(BigDecimal referencePrice) {
        this.referencePrice = referencePrice;
    }

    @Override
    public int hashCode() {
        // The hash is the id's hash, or 0 when id is null; for id 42 Integer.hashCode gives 42.
        // Every line without an id lands in the same bucket with hash 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DocumentsProformaproduct)) {
            return false;
        }
        DocumentsProformaproduct other = (DocumentsProformaproduct) object;
        // Returns false when exactly one id is null or the ids differ; with id 5 on both sides it
        // returns true. When both ids are null neither clause holds, so two unsaved lines count as
        // equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, for example "sbo.entity.DocumentsProformaproduct[ id=7 ]", so two
        // lines with equal ids print alike.
        return "sbo.entity.DocumentsProformaproduct[ id=" + id + " ]";
    }
    
}
