/*
 * Holds the settings of a numbered document series for a CoreCompany as a serializable JAXB bean:
 * name, description, color, pattern, type, first and current numbers, a format value, and implicit
 * and deleted flags. Nothing here advances currentNumber or applies pattern; the bean only carries
 * these values between its callers and the marshaller. Equality and hashing use the id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDocumentseries extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String color;
    /**
     * Plain int, so an unset bean reads 0 rather than null; nothing here ties it to firstNumber,
     * so a value below firstNumber is stored as given.
     */
    private int currentNumber;
    private String description;
    private int firstNumber;
    /**
     * Stored as a bare int with no range check.
     */
    private int formatDocuments;
    private boolean isDeleted;
    /**
     * Like isDeleted, a primitive that defaults to false; the getIsImplicit/setIsImplicit pair
     * gives the bean property name isImplicit.
     */
    private boolean isImplicit;
    private String name;
    private String pattern;
    private String type;
    private CoreCompany companyId;

    public CoreDocumentseries() {
    }

    public CoreDocumentseries(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(int firstNumber) {
        this.firstNumber = firstNumber;
    }

    public int getFormatDocuments() {
        return formatDocuments;
    }

    public void setFormatDocuments(int formatDocuments) {
        this.formatDocuments = formatDocuments;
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

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // An id of 12 hashes to 12, and a null id hashes to 0, matching equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreDocumentseries)) {
            return false;
        }
        CoreDocumentseries other = (CoreDocumentseries) object;
        // Null ids on both sides count as equal, so two fresh beans made with the no-argument
        // constructor match each other.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreDocumentseries[ id=" + id + " ]";
    }
}
