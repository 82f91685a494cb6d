/*
 * Holds a questionnaire's int number and owning CoreCompany as a serializable JAXB bean. Its
 * questions are not held here; CoreQuestionnairequestion records each question-to-questionnaire
 * link. Identity is the id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreQuestionnaire extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * Primitive int, so an unset questionnaire reports 0, not null.
     */
    private int number;
    private CoreCompany companyId;

    public CoreQuestionnaire() {
    }

    public CoreQuestionnaire(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // An id of 6 hashes to 6, and a null id to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreQuestionnaire)) {
            return false;
        }
        CoreQuestionnaire other = (CoreQuestionnaire) object;
        // Two questionnaires with the same number but different ids differ; null ids on both sides
        // match.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreQuestionnaire[ id=" + id + " ]";
    }
}
