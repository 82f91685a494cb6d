/*
 * Links one proforma, held as a DocumentsProforma reference, to an invoice known only by its
 * integer id. It also records a date, amounts, a document-type string and a soft-delete flag with
 * its deletion date. It is a serializable JAXB bean whose equality and hash depend on id alone,
 * like the other beans in this package.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsProformainvoice extends EntityProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private boolean isDeleted;
	private Date deletionDate;
	private Date date;
	private BigDecimal value;
	private BigDecimal vatValue;
	private BigDecimal total;
	/**
	 * A full proforma object, while invoiceId is a bare Integer. setProformaId does not add this
	 * link to that proforma's documentsProformainvoiceCollection.
	 */
	private DocumentsProforma proformaId;
	private Integer invoiceId;
	private String docType;

	public DocumentsProformainvoice() {}

	public DocumentsProformainvoice(Integer id) {
		this.id = id;
	}

	/**
	 * Leaves vatValue, deletionDate, proformaId, invoiceId and docType null. It does not check
	 * that total equals value plus vatValue, for example 50.00 + 9.50 = 59.50.
	 */
	public DocumentsProformainvoice(Integer id, boolean isDeleted, Date date, BigDecimal value, BigDecimal total) {
		this.id = id;
		this.isDeleted = isDeleted;
		this.date = date;
		this.value = value;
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

	/**
	 * Unlike getDate, this getter carries no XmlDateAdapter annotation.
	 */
	public Date getDeletionDate() {
		return deletionDate;
	}

	public void setDeletionDate(Date deletionDate) {
		this.deletionDate = deletionDate;
	}

	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public BigDecimal getVatValue() {
		return vatValue;
	}

	public void setVatValue(BigDecimal vatValue) {
		this.vatValue = vatValue;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public DocumentsProforma getProformaId() {
		return proformaId;
	}

	public void setProformaId(DocumentsProforma proformaId) {
		this.proformaId = proformaId;
	}

	public Integer getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(Integer invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += id != null ? id.hashCode() : 0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsProformainvoice)) return false;
		DocumentsProformainvoice other = (DocumentsProformainvoice) object;
		// Same id rule as DocumentsProforma: two null ids count as a match, and a subclass
		// instance with the same id also matches.
		if (id == null && other.id != null || id != null && !id.equals(other.id)) return false;
		return true;
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsProformainvoice[ id=" + id + " ]";
	}
}
