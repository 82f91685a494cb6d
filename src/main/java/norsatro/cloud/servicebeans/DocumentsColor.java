/*
 * Stores a color entry with a text value and an integer ordering position as a serializable bean
 * that JAXB can marshal as a root element; equality and hashing use the id only.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsColor extends EntityProperties implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer colorId;
	private String color;
	/**
	 * This is a primitive field, so it is 0 unless the three-argument constructor or the setter
	 * supplies a value.
	 */
	private int colorOrder;

	public DocumentsColor() {
	}

	public DocumentsColor(Integer id) {
		this.colorId = id;
	}

	public DocumentsColor(Integer id, String color, int colorOrder) {
		this.colorId = id;
		this.color = color;
		this.colorOrder = colorOrder;
	}

	public Integer getId() {
		return colorId;
	}

	public void setId(Integer id) {
		this.colorId = id;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getColorOrder() {
		return colorOrder;
	}

	public void setColorOrder(int colorOrder) {
		this.colorOrder = colorOrder;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (colorId != null ? colorId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof DocumentsColor)) {
			return false;
		}
		DocumentsColor other = (DocumentsColor) object;
		// A null id matches only another null id; otherwise Integer.equals decides, so ids 4 and 4
		// are equal while 4 and null are not.
		if ((this.colorId == null && other.colorId != null) || (this.colorId != null && !this.colorId.equals(other.colorId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "sbo.entity.DocumentsColor[ id=" + colorId + " ]";
	}
	
}
