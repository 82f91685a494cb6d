/*
 * Holds one storno record as a plain data bean. It carries a deletion flag and date, the id of the
 * invoice it concerns, a storno date kept as text, three free string values and a company
 * reference. Accessors only read or write fields, and equals and hashCode depend on id alone, as
 * in the invoice beans.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsInvoicestorno extends EntityProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private boolean isDeleted;
	/**
	 * Unlike the invoice dates, its getter has no XmlDateAdapter annotation; stornoDate below is
	 * plain text and is never parsed here.
	 */
	private Date deletionDate;
	/**
	 * A bare Integer key rather than a DocumentsInvoice reference, so no invoice object is loaded
	 * or checked through it.
	 */
	private Integer invoiceId;
	private String stornoDate;
	private String value;
	private String value1;
	private String value2;
	private CoreCompany companyId;

	public DocumentsInvoicestorno() {
	}

	public DocumentsInvoicestorno(Integer id) {
		this.id = id;
	}

	/**
	 * All other fields stay null, and isDeleted is the record's only flag.
	 */
	public DocumentsInvoicestorno(Integer id, boolean isDeleted) {
		this.id = id;
		this.isDeleted = isDeleted;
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

	public Integer getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(Integer invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getStornoDate() {
		return stornoDate;
	}

	public void setStornoDate(String stornoDate) {
		this.stornoDate = stornoDate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public CoreCompany getCompanyId() {
		return companyId;
	}

	public void setCompanyId(CoreCompany companyId) {
		this.companyId = companyId;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	/**
	 * Two records with null ids compare equal; otherwise their ids must match.
	 */
	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof DocumentsInvoicestorno)) {
			return false;
		}
		DocumentsInvoicestorno other = (DocumentsInvoicestorno) object;
		if ((this.id == null && other.id != null)
				|| (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsInvoicestorno[ id=" + id + " ]";
	}

}
