/*
 * Describes a bank by code, name and SWIFT string, as a serializable bean that JAXB maps as an XML
 * root element, with no link to a company. Two CoreBank objects are equal exactly when their ids
 * are equal or both null, and hashCode follows the same id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreBank extends EntityProperties implements Serializable {

    /**
     * Fixed at 1, so adding or removing fields does not change the declared serialization version;
     * compatibility must be judged by hand.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String code;
    private String name;
    private String swift;

    public CoreBank() {
    }

    public CoreBank(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSwift() {
        return swift;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreBank)) {
            return false;
        }
        CoreBank other = (CoreBank) object;
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreBank[ id=" + id + " ]";
    }
}
