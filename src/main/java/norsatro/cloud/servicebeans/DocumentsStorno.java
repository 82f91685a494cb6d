/*
 * Serializable JAXB bean for a storno record that ties together two invoice references, invoiceId
 * and stornoInvoiceId, with the storno value, VAT and total, a stornoPozitii flag, a deletion flag
 * and date, and a collection of invoice product lines. It carries data only: the totals are not
 * computed from the product lines, and the deletion flag and date are set independently. Identity
 * for equals and hashCode is the id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsStorno extends EntityProperties implements Serializable{
    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * isDeleted and deletionDate are separate fields; setting the flag does not fill the date, and
     * clearing it does not clear the date.
     */
    private boolean isDeleted;
    private Date deletionDate;
    private BigDecimal stornoValue;
    private BigDecimal stornoVat;
    private BigDecimal stornoTotal;
    /**
     * Primitive flag with its name kept as it stands; it defaults to false.
     */
    private boolean stornoPozitii;
    private DocumentsInvoice invoiceId;
    private DocumentsInvoice stornoInvoiceId;
    /**
     * Holds the caller's collection by reference: the getter hands back that same object, so
     * changes made through it are seen by this record. It is null until set.
     */
    private Collection<DocumentsInvoiceproduct> documentsInvoiceproductCollection;

    public DocumentsStorno() {
    }

    public DocumentsStorno(Integer id) {
        this.id = id;
    }

    /**
     * Leaves stornoVat, deletionDate, both invoice references and the product collection null.
     */
    public DocumentsStorno(Integer id, boolean isDeleted, BigDecimal stornoValue, BigDecimal stornoTotal,
            boolean stornoPozitii) {
        this.id = id;
        this.isDeleted = isDeleted;
        this.stornoValue = stornoValue;
        this.stornoTotal = stornoTotal;
        this.stornoPozitii = stornoPozitii;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getDeletionDate() {
        return deletionDate;
    }

    public void setDeletionDate(Date deletionDate) {
        this.deletionDate = deletionDate;
    }

    public BigDecimal getStornoValue() {
        return stornoValue;
    }

    public void setStornoValue(BigDecimal stornoValue) {
        this.stornoValue = stornoValue;
    }

    public BigDecimal getStornoVat() {
        return stornoVat;
    }

    public void setStornoVat(BigDecimal stornoVat) {
        this.stornoVat = stornoVat;
    }

    public BigDecimal getStornoTotal() {
        return stornoTotal;
    }

    public void setStornoTotal(BigDecimal stornoTotal) {
        this.stornoTotal = stornoTotal;
    }

    public boolean getStornoPozitii() {
        return stornoPozitii;
    }

    public void setStornoPozitii(boolean stornoPozitii) {
        this.stornoPozitii = stornoPozitii;
    }

    public DocumentsInvoice getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(DocumentsInvoice invoiceId) {
        this.invoiceId = invoiceId;
    }

    public DocumentsInvoice getStornoInvoiceId() {
        return stornoInvoiceId;
    }

    public void setStornoInvoiceId(DocumentsInvoice stornoInvoiceId) {
        this.stornoInvoiceId = stornoInvoiceId;
    }

    public Collection<DocumentsInvoiceproduct> getDocumentsInvoiceproductCollection() {
        return documentsInvoiceproductCollection;
    }

    public void setDocumentsInvoiceproductCollection(Collection<DocumentsInvoiceproduct> documentsInvoiceproductCollection) {
        this.documentsInvoiceproductCollection = documentsInvoiceproductCollection;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is the id's hash, or 0 for a missing id, so every record without an id shares hash
        // 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DocumentsStorno)) {
            return false;
        }
        DocumentsStorno other = (DocumentsStorno) object;
        // Records match only on id; two records whose ids are both null pass both checks and
        // compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, for example "sbo.entity.DocumentsStorno[ id=3 ]".
        return "sbo.entity.DocumentsStorno[ id=" + id + " ]";
    }

}
