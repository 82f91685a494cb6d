/*
 * Holds a language's name and symbol as a serializable JAXB bean scoped to a CoreCompany.
 * CoreLanguageTranslation carries one of these beside its translation list. Identity is the id
 * only.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreLanguage extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
    private String symbol;
    private CoreCompany companyId;

    public CoreLanguage() {
    }

    public CoreLanguage(Integer id) {
        this.id = id;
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

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // An id of 2 hashes to 2; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreLanguage)) {
            return false;
        }
        CoreLanguage other = (CoreLanguage) object;
        // Both ids null compare equal, while two languages with the same symbol but different ids
        // do not.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // Shows only the id, for example sbo.entity.CoreLanguage[ id=2 ].
        return "sbo.entity.CoreLanguage[ id=" + id + " ]";
    }
}
