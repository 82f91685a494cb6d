/*
 * Serializable, XML-root bean for a product's name and measuring unit in one CoreLanguage, tied to
 * a CoreProduct and a CoreCompany. Equality and hashing read only the Integer id, matching the
 * other Core beans, so rows differing just in text but sharing an id are treated as the same
 * element in sets or maps.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTranslationProduct extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private CoreLanguage languageId;
    private String measuringUnit;
    private String name;
    /**
     * Back link to the product this row translates. CoreTranslatedProduct holds the same kind of
     * row in its list without checking this link.
     */
    private CoreProduct productId;
    private CoreCompany companyId;

    public CoreTranslationProduct() {
    }

    public CoreTranslationProduct(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public CoreLanguage getLanguageId() {
        return languageId;
    }

    public void setLanguageId(CoreLanguage languageId) {
        this.languageId = languageId;
    }

    public String getMeasuringUnit() {
        return measuringUnit;
    }

    public void setMeasuringUnit(String measuringUnit) {
        this.measuringUnit = measuringUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CoreProduct getProductId() {
        return productId;
    }

    public void setProductId(CoreProduct productId) {
        this.productId = productId;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, so all unsaved rows collide in hash-based collections.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreTranslationProduct)) {
            return false;
        }
        CoreTranslationProduct other = (CoreTranslationProduct) object;
        // Equal ids mean equal rows. Two null ids are also equal, so adding several unsaved rows
        // to a HashSet keeps only one.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // For id 12 this prints sbo.entity.CoreTranslationProduct[ id=12 ].
        return "sbo.entity.CoreTranslationProduct[ id=" + id + " ]";
    }
}
