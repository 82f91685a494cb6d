/*
 * Serializable, XML-root bean for one VAT code of a CoreCompany: a name, a BigDecimal percentage,
 * a cash-register number, and isDeleted and isImplicit flags. Equality and hashing depend only on
 * the Integer id, so two codes with the same id but different percentages count as the same.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreVatcode extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * A primitive int, so an unset value reads as 0, unlike the Integer id, which stays null.
     */
    private int cashRegisterId;
    private boolean isDeleted;
    /**
     * Defaults to false. Nothing here stops more than one code of a company from being set true.
     */
    private boolean isImplicit;
    private String name;
    /**
     * BigDecimal keeps the exact decimal digits of values such as 19.00, which a double could
     * round. It stays null until set.
     */
    private BigDecimal percentage;
    private CoreCompany companyId;

    public CoreVatcode() {
    }

    public CoreVatcode(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(int cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getIsImplicit() {
        return isImplicit;
    }

    public void setIsImplicit(boolean isImplicit) {
        this.isImplicit = isImplicit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPercentage() {
        return percentage;
    }

    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // Returns 0 when the id is null, otherwise the id value itself.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreVatcode)) {
            return false;
        }
        CoreVatcode other = (CoreVatcode) object;
        // Null ids on both sides count as equal, so unsaved codes match each other.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // Id 9 prints as sbo.entity.CoreVatcode[ id=9 ].
        return "sbo.entity.CoreVatcode[ id=" + id + " ]";
    }
}
