/*
 * Links one PaymentsPayment to one DocumentsInvoice with the amount of that payment applied to the
 * invoice, as a mutable bean for JAXB and Java serialization. Deletion is recorded as a flag plus
 * a date that callers set separately. Equality and hashing depend only on id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

/**
 * JAXB maps the public getter and setter pairs to the element's properties.
 */
@XmlRootElement
public class PaymentsInvoicepayment extends EntityProperties implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private Integer id;
    /**
     * Setting isDeleted does not touch deletionDate, nor the other way round; callers must set
     * both, and deletionDate stays null until then.
     */
    private boolean isDeleted;
    private Date deletionDate;
    /**
     * The amount is stored as given; nothing here compares it with the payment's value or the
     * invoice total.
     */
    private BigDecimal total;
    /**
     * Both ends are whole objects; setting paymentId does not add this record to the payment's
     * paymentsInvoicepaymentCollection.
     */
    private PaymentsPayment paymentId;
    private DocumentsInvoice invoiceId;

    public PaymentsInvoicepayment() {
    }

    public PaymentsInvoicepayment(Integer id) {
        this.id = id;
    }

    /**
     * Leaves deletionDate, the payment and the invoice null.
     */
    public PaymentsInvoicepayment(Integer id, boolean isDeleted, BigDecimal total) {
        this.id = id;
        this.isDeleted = isDeleted;
        this.total = total;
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

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public PaymentsPayment getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(PaymentsPayment paymentId) {
        this.paymentId = paymentId;
    }

    public DocumentsInvoice getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(DocumentsInvoice invoiceId) {
        this.invoiceId = invoiceId;
    }

 
    @Override
    public int hashCode() {
        int hash = 0;
        // Id 9 hashes to 9 and a null id to 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PaymentsInvoicepayment)) {
            return false;
        }
        PaymentsInvoicepayment other = (PaymentsInvoicepayment) object;
        // Two links that both have null ids compare equal, so unsaved links merge in hash-based
        // collections.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is shown in the text.
        return "sbo.entity.PaymentsInvoicepayment[ id=" + id + " ]";
    }
    
}
