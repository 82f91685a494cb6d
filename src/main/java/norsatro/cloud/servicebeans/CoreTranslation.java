/*
 * Serializable, XML-root bean for one translation record. It holds a source text in romanianText
 * and its translatedText, linked to a CoreLanguage and a CoreCompany. Identity rests only on the
 * Integer id, which hashCode and equals both read, so two records with the same id compare equal
 * whatever their texts or links.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTranslation extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private CoreLanguage languageId;
    private String romanianText;
    private String translatedText;
    private CoreCompany companyId;

    public CoreTranslation() {
    }

    public CoreTranslation(Integer id) {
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

    public String getRomanianText() {
        return romanianText;
    }

    public void setRomanianText(String romanianText) {
        this.romanianText = romanianText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, so every unsaved record shares one bucket. Id 7 hashes to 7,
        // since Integer.hashCode returns the value.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreTranslation)) {
            return false;
        }
        CoreTranslation other = (CoreTranslation) object;
        // Two null ids count as equal, so any two unsaved records are equal to each other. A null
        // argument fails the instanceof test and yields false.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // The prefix is a fixed literal, e.g. id 5 prints as sbo.entity.CoreTranslation[ id=5 ].
        return "sbo.entity.CoreTranslation[ id=" + id + " ]";
    }
}
