/*
 * Holds one fiscal receipt as a mutable bean that JAXB can write as a root XML element and Java
 * serialization can store. It points to its PaymentsPayment and CoreCompany as whole objects and
 * keeps dates, flags and numbers as plain values. Identity rests on id alone, through equals and
 * hashCode, which governs how receipts behave in sets and maps.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

/**
 * JAXB reads the public getter and setter pairs as the element's properties, so renaming an
 * accessor changes the XML it produces and accepts.
 */
@XmlRootElement
public class PaymentsFiscalReceipt extends EntityProperties implements Serializable {
    /**
     * Fixed at 1, so streams written earlier can still be read after field changes as long as the
     * types stay compatible; changing it makes older serialized receipts unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    private Integer id;
    private Date issueDate;
    /**
     * Primitive flags, so a receipt built with the no-arg or id constructor starts as not anulled
     * and not cash.
     */
    private boolean isAnulled;
    private boolean isCash;
    /**
     * Holds the whole payment object rather than a key, and getPaymentId returns that object.
     */
    private PaymentsPayment paymentId;
    private CoreCompany companyId;
    /**
     * Boxed fields stay null until set, so code that unboxes them to int must check for null
     * first.
     */
    private Integer configId;
    private Integer documentNumber;
    private String clientCif;

   
    public PaymentsFiscalReceipt() {
    }

    public PaymentsFiscalReceipt(Integer id) {
        this.id = id;
    }

    /**
     * Fields not passed here, namely the payment, company, configId and documentNumber, stay null.
     */
    public PaymentsFiscalReceipt(Integer id, Date issueDate, boolean isAnulled, boolean isCash, String clientCif) {
        this.id = id;
        this.issueDate = issueDate;
        this.isAnulled = isAnulled;
        this.isCash = isCash;
        this.clientCif = clientCif;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The date passes through XmlDateAdapter when marshalled or unmarshalled, so its XML text is
     * whatever that adapter yields, not JAXB's default form for Date.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * The getIs/setIs pair forms a bean property named isAnulled, not anulled.
     */
    public boolean getIsAnulled() {
        return isAnulled;
    }

    public void setIsAnulled(boolean isAnulled) {
        this.isAnulled = isAnulled;
    }

    public boolean getIsCash() {
        return isCash;
    }

    public void setIsCash(boolean isCash) {
        this.isCash = isCash;
    }

    public PaymentsPayment getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(PaymentsPayment paymentId) {
        this.paymentId = paymentId;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }
  
    public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	public Integer getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(Integer documentNumber) {
		this.documentNumber = documentNumber;
	}

	@Override
    public int hashCode() {
        // The hash is the id's own hash: id 42 gives 42, and a null id gives 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PaymentsFiscalReceipt)) {
            return false;
        }
        PaymentsFiscalReceipt other = (PaymentsFiscalReceipt) object;
        // Returns false only when exactly one id is null or the two ids differ; two receipts that
        // both have null ids count as equal, so a HashSet keeps only one of them.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so id 7 prints as "sbo.entity.PaymentsFiscalReceipt[ id=7 ]" whatever
        // the other fields hold.
        return "sbo.entity.PaymentsFiscalReceipt[ id=" + id + " ]";
    }

    public String getClientCif() {
        return clientCif;
    }

    public void setClientCif(String clientCif) {
        this.clientCif = clientCif;
    }
    
}
