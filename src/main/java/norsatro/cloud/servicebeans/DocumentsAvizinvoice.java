/*
 * Links one DocumentsInvoice to one DocumentsAviz as a serializable, JAXB-bindable bean, with a
 * deletion flag and date stored beside the link. Equality and hashing use id alone, by the same
 * scheme as DocumentsAviz.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsAvizinvoice
   extends EntityProperties
   implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * isDeleted and deletionDate are set independently, so setting the flag does not stamp the
	 * date. deletionDate has no XmlDateAdapter, so JAXB uses its default Date mapping for it.
	 */
	private boolean isDeleted;
	private Date deletionDate;
	private DocumentsInvoice invoiceId;
	private DocumentsAviz avizId;

	public DocumentsAvizinvoice() {
	}

	public DocumentsAvizinvoice(Integer id) {
		this.id = id;
	}

	public DocumentsAvizinvoice(Integer id, boolean isDeleted) {
		this.id = id;
		this.isDeleted = isDeleted;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Date getDeletionDate() {
		return this.deletionDate;
	}

	public void setDeletionDate(Date deletionDate) {
		this.deletionDate = deletionDate;
	}

	public DocumentsInvoice getInvoiceId() {
		return this.invoiceId;
	}

	public void setInvoiceId(DocumentsInvoice invoiceId) {
		this.invoiceId = invoiceId;
	}

	public DocumentsAviz getAvizId() {
		return this.avizId;
	}

	public void setAvizId(DocumentsAviz avizId) {
		this.avizId = avizId;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += this.id != null?this.id.hashCode():0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsAvizinvoice)) {
			return false;
		} else {
			DocumentsAvizinvoice other = (DocumentsAvizinvoice)object;
			// Same rule as DocumentsAviz: a null id equals another null id; otherwise the two
			// Integer values must be equal.
			return this.id == null && other.id != null || this.id != null && !this.id.equals(other.id)?false:true;
		}
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsAvizinvoice[ id=" + this.id + " ]";
	}
}
