/*
 * Describes a product or service as a serializable JAXB bean: code, name, a BigDecimal price, a
 * currency, a measuring unit, a VAT code and the owning company, plus service, VAT-included and
 * deleted flags. Related records are held as whole objects, not numeric keys, even though their
 * fields end in Id. Nothing here computes a price with or without VAT; the flags and price are
 * carried exactly as set. Equality and hashing use only id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreProduct extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String code;
    /**
     * A whole CoreCurrency object rather than a key; it stays null until set.
     */
    private CoreCurrency currencyId;
    private boolean isDeleted;
    private boolean isService;
    /**
     * Primitive defaulting to false; no code here adjusts price from this flag.
     */
    private boolean isVatIncluded;
    private CoreMeasuringunit measuringUnitId;
    private String name;
    /**
     * BigDecimal keeps the amount free of binary floating-point rounding; it is null until set,
     * unlike the primitive flags, which default to false.
     */
    private BigDecimal price;
    private CoreVatcode vatCodeId;
    private CoreCompany companyId;

    public CoreProduct() {
    }

    public CoreProduct(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CoreCurrency getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(CoreCurrency currencyId) {
        this.currencyId = currencyId;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getIsService() {
        return isService;
    }

    public void setIsService(boolean isService) {
        this.isService = isService;
    }

    public boolean getIsVatIncluded() {
        return isVatIncluded;
    }

    public void setIsVatIncluded(boolean isVatIncluded) {
        this.isVatIncluded = isVatIncluded;
    }

    public CoreMeasuringunit getMeasuringUnitId() {
        return measuringUnitId;
    }

    public void setMeasuringUnitId(CoreMeasuringunit measuringUnitId) {
        this.measuringUnitId = measuringUnitId;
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

    public CoreVatcode getVatCodeId() {
        return vatCodeId;
    }

    public void setVatCodeId(CoreVatcode vatCodeId) {
        this.vatCodeId = vatCodeId;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // An id of 15 hashes to 15, and a null id to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreProduct)) {
            return false;
        }
        CoreProduct other = (CoreProduct) object;
        // Two products with the same code but different ids differ; two with null ids are equal.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreProduct[ id=" + id + " ]";
    }
}
