/*
 * Serializable JAXB bean describing one document type: a name, a symbol, an optional ordering
 * number and a defaultVisible value. It holds values only, with equality and hashing based on the
 * id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsType extends EntityProperties implements Serializable{
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
    private String symbol;
    /**
     * Integer rather than int, so a type can have no order at all; nothing here sorts by it.
     */
    private Integer typeOrder;
    /**
     * Kept as a String; no code here reads it as a boolean, so callers must agree on its text
     * values.
     */
    private String defaultVisible;

    public DocumentsType() {
    }

    public DocumentsType(Integer id) {
        this.id = id;
    }

    /**
     * Leaves typeOrder and defaultVisible null.
     */
    public DocumentsType(Integer id, String name, String symbol) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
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

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Integer getTypeOrder() {
        return typeOrder;
    }

    public void setTypeOrder(Integer typeOrder) {
        this.typeOrder = typeOrder;
    }

    public String getDefaultVisible() {
        return defaultVisible;
    }

    public void setDefaultVisible(String defaultVisible) {
        this.defaultVisible = defaultVisible;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Id hash, or 0 when id is null; an id of 2 yields 2.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DocumentsType)) {
            return false;
        }
        DocumentsType other = (DocumentsType) object;
        // Matches on id only; two types without ids compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, such as "sbo.entity.DocumentsType[ id=1 ]".
        return "sbo.entity.DocumentsType[ id=" + id + " ]";
    }
    
}
