/*
 * A serializable JAXB root bean naming one payment type under an integer id. Instances compare and
 * hash by id only: two with id 7 are equal even if their names differ, and both return 7 from
 * hashCode.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsPaymenttype extends EntityProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;

	public DocumentsPaymenttype() {}

	public DocumentsPaymenttype(Integer id) {
		this.id = id;
	}

	public DocumentsPaymenttype(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += id != null ? id.hashCode() : 0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsPaymenttype)) return false;
		DocumentsPaymenttype other = (DocumentsPaymenttype) object;
		// A null id matches only a null id, and both such instances hash to 0.
		if (id == null && other.id != null || id != null && !id.equals(other.id)) return false;
		return true;
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsPaymenttype[ id=" + id + " ]";
	}
}
