/*
 * Holds a company bank account, with currency code, IBAN, display name, SWIFT and two status
 * flags, linked to a CoreCompany, as a serializable bean that JAXB maps as an XML root element.
 * Currency is kept here as free text, not as the CoreCurrency reference that CoreClient uses. Only
 * id decides equality and hash code.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreBankaccount extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String currency;
    private String iban;
    /**
     * Both flags are primitive booleans, so a freshly built account reads as not deleted and not
     * used until a setter says otherwise.
     */
    private boolean isDeleted;
    private boolean isUsed;
    private String name;
    private String swift;
    /**
     * Holds the CoreCompany object itself, despite the Id suffix.
     */
    private CoreCompany companyId;

    public CoreBankaccount() {
    }

    public CoreBankaccount(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSwift() {
        return swift;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreBankaccount)) {
            return false;
        }
        CoreBankaccount other = (CoreBankaccount) object;
        // Other fields are ignored, so two accounts with the same id but different IBANs compare
        // equal.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreBankaccount[ id=" + id + " ]";
    }
}
