/*
 * Describes a currency for a CoreCompany by name, symbol, multiplier and an in-use flag, as a
 * serializable bean that JAXB maps as an XML root element. CoreClient refers to it as its
 * currency. Equality and hashing rest on id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCurrency extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String symbol;
    /**
     * Primitive, so it reads false until setIsUsed(true) is called.
     */
    private boolean isUsed;
    /**
     * Primitive int defaulting to 0. No range or non-zero check is made here, so callers that
     * divide or scale by it must handle 0 themselves.
     */
    private int multiplier;
    private String name;
    private CoreCompany companyId;

    public CoreCurrency() {
    }

    public CoreCurrency(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        if (!(object instanceof CoreCurrency)) {
            return false;
        }
        CoreCurrency other = (CoreCurrency) object;
        // Two currencies with the same symbol but different ids are not equal.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreCurrency[ id=" + id + " ]";
    }
}
