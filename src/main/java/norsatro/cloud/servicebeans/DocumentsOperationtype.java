/*
 * A serializable JAXB root bean that pairs an operation name with an operation type under an
 * integer id. Equality and hashing use id alone, so a bean placed in a hash-based collection must
 * keep its id unchanged while it is there.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsOperationtype extends EntityProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String operationName;
	private String operationType;

	public DocumentsOperationtype() {}

	public DocumentsOperationtype(Integer id) {
		this.id = id;
	}

	/**
	 * Sets every instance field, so a property stays null only if null is passed for it.
	 */
	public DocumentsOperationtype(Integer id, String operationName, String operationType) {
		this.id = id;
		this.operationName = operationName;
		this.operationType = operationType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += id != null ? id.hashCode() : 0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsOperationtype)) return false;
		DocumentsOperationtype other = (DocumentsOperationtype) object;
		// A null id matches only another null id; the instanceof check has already rejected null
		// and unrelated types.
		if (id == null && other.id != null || id != null && !id.equals(other.id)) return false;
		return true;
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsOperationtype[ id=" + id + " ]";
	}
}
