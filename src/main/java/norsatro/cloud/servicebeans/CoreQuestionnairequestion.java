/*
 * Links one CoreQuestion to one CoreQuestionnaire as a serializable JAXB bean, each side held as a
 * full object. The link carries its own id, and equals and hashCode read only that id, never the
 * question or questionnaire.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreQuestionnairequestion extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * A whole CoreQuestion object rather than a key; it may be null until set.
     */
    private CoreQuestion questionId;
    private CoreQuestionnaire questionnaireId;

    public CoreQuestionnairequestion() {
    }

    public CoreQuestionnairequestion(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public CoreQuestion getQuestionId() {
        return questionId;
    }

    public void setQuestionId(CoreQuestion questionId) {
        this.questionId = questionId;
    }

    public CoreQuestionnaire getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(CoreQuestionnaire questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    @Override
    public int hashCode() {
        // An id of 11 hashes to 11; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreQuestionnairequestion)) {
            return false;
        }
        CoreQuestionnairequestion other = (CoreQuestionnairequestion) object;
        // Two links joining the same question and questionnaire but with different ids are not
        // equal, because only id is compared.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreQuestionnairequestion[ id=" + id + " ]";
    }
}
