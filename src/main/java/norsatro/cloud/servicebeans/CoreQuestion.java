/*
 * Holds a question with its answer in two forms, text and a BigDecimal number, plus a seen flag
 * and the owning company, as a serializable JAXB bean. Nothing here keeps the two answer forms in
 * step. CoreQuestionnairequestion refers to this bean to link it to a CoreQuestionnaire, and
 * identity rests only on id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreQuestion extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String answer;
    /**
     * Null until set, so callers must handle a missing numeric answer.
     */
    private BigDecimal answerNumber;
    private String question;
    /**
     * Primitive, so an unset question reads false.
     */
    private boolean seen;
    private CoreCompany companyId;

    public CoreQuestion() {
    }

    public CoreQuestion(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public BigDecimal getAnswerNumber() {
        return answerNumber;
    }

    public void setAnswerNumber(BigDecimal answerNumber) {
        this.answerNumber = answerNumber;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean getSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // An id of 8 gives 8; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreQuestion)) {
            return false;
        }
        CoreQuestion other = (CoreQuestion) object;
        // Both ids null count as equal, and instanceof lets subclass instances match too.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreQuestion[ id=" + id + " ]";
    }
}
