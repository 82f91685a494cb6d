/*
 * Links a discount to a product within a document of a given type by storing two numeric ids and a
 * type string, as a serializable bean that JAXB can marshal as a root element. The ids are plain
 * ints rather than object references, so no related object is loaded or checked here. Identity
 * comes only from discountProductId.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsDiscountproduct extends EntityProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer discountProductId;
	/**
	 * Both link ids are primitive ints that default to 0 when the no-arg or id-only constructor is
	 * used, so a stored 0 cannot be told apart from an unset link.
	 */
	private int documentDiscountId;
	private int documentProductId;
	private String documentType;

	public DocumentsDiscountproduct() {
	}

	public DocumentsDiscountproduct(Integer id) {
		this.discountProductId = id;
	}

	public DocumentsDiscountproduct(Integer id, int documentDiscountId, int documentProductId, String documentType) {
		this.discountProductId = id;
		this.documentDiscountId = documentDiscountId;
		this.documentProductId = documentProductId;
		this.documentType = documentType;
	}

	public Integer getId() {
		return discountProductId;
	}

	public void setId(Integer id) {
		this.discountProductId = id;
	}

	public int getDocumentDiscountId() {
		return documentDiscountId;
	}

	public void setDocumentDiscountId(int documentDiscountId) {
		this.documentDiscountId = documentDiscountId;
	}

	public int getDocumentProductId() {
		return documentProductId;
	}

	public void setDocumentProductId(int documentProductId) {
		this.documentProductId = documentProductId;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Returns the id's hash, or 0 for a null id, which keeps hashCode consistent with equals
		// comparing ids only.
		hash += (discountProductId != null ? discountProductId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof DocumentsDiscountproduct)) {
			return false;
		}
		DocumentsDiscountproduct other = (DocumentsDiscountproduct) object;
		if ((this.discountProductId == null && other.discountProductId != null) || (this.discountProductId != null && !this.discountProductId.equals(other.discountProductId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// For id 12 this gives "sbo.entity.DocumentsDiscountproduct[ id=12 ]".
		return "sbo.entity.DocumentsDiscountproduct[ id=" + discountProductId + " ]";
	}
	
}
