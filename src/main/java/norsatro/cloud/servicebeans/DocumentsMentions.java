/*
 * Holds one mention text tied to a document type and a company, with a soft-delete flag and its
 * deletion date, as a serializable bean that JAXB can use as a root element. Identity rests on id
 * alone: equals and hashCode read no other field, so two instances with the same id compare equal
 * whatever their mention or company.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsMentions extends EntityProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String mention;
	private String documentType;
	private boolean isDeleted;
	private Date deletionDate;
	private CoreCompany companyId;

	public DocumentsMentions() {}

	public DocumentsMentions(Integer id) {
		this.id = id;
	}

	/**
	 * Leaves deletionDate and companyId null; callers attach those afterwards through their
	 * setters.
	 */
	public DocumentsMentions(Integer id, String mention, String documentType, boolean isDeleted) {
		this.id = id;
		this.mention = mention;
		this.documentType = documentType;
		this.isDeleted = isDeleted;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMention() {
		return mention;
	}

	public void setMention(String mention) {
		this.mention = mention;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	/**
	 * Bean introspection takes the name getIsDeleted as the property isDeleted, which is the
	 * field's own name.
	 */
	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public CoreCompany getCompanyId() {
		return companyId;
	}

	public void setCompanyId(CoreCompany companyId) {
		this.companyId = companyId;
	}

	@Override
	public int hashCode() {
		// The hash is the id's hash alone, so id 42 gives 42 and a null id gives 0.
		int hash = 0;
		hash += id != null ? id.hashCode() : 0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsMentions)) return false;
		DocumentsMentions other = (DocumentsMentions) object;
		// Two instances whose ids are both null count as equal; the instanceof test has already
		// returned false for a null argument.
		if (id == null && other.id != null || id != null && !id.equals(other.id)) return false;
		return true;
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsMentions[ id=" + id + " ]";
	}

	public Date getDeletionDate() {
		return deletionDate;
	}

	public void setDeletionDate(Date deletionDate) {
		this.deletionDate = deletionDate;
	}
}
