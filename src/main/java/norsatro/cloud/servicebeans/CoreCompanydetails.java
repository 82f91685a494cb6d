/*
 * Holds a company's descriptive profile for a CoreCompany: name, registration and tax identifiers,
 * address, contact channels, capital, branding strings and VAT-related flags. It is a serializable
 * bean that JAXB maps as an XML root element, and each property is a plain getter and setter pair
 * with no validation. Equality and hashing use only id, so two profiles with identical contents
 * but different ids are not equal.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCompanydetails extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String address;
    /**
     * Background, logo and stamp are kept as plain strings; this class neither loads nor checks
     * what they refer to.
     */
    private String background;
    /**
     * Capital is a String, so no numeric format or range is enforced here.
     */
    private String capital;
    /**
     * cif and regCom are free strings, and no format is checked.
     */
    private String cif;
    private String city;
    private String country;
    private String county;
    private String email;
    /**
     * The three boolean flags are primitives that start false. Each has its own getter and setter,
     * and nothing here keeps them consistent with one another.
     */
    private boolean extraTvaIncasare;
    private String fax;
    private boolean isVatPayer;
    private String logo;
    private String name;
    private String phone;
    private String regCom;
    private String stamp;
    private boolean tvaLaIncasare;
    private String webAddress;
    /**
     * The owning company as a CoreCompany object, not a bare key.
     */
    private CoreCompany companyId;

    public CoreCompanydetails() {
    }

    public CoreCompanydetails(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Boolean getters use the get prefix, so the bean property names keep the field names exactly,
     * for example extraTvaIncasare.
     */
    public boolean getExtraTvaIncasare() {
        return extraTvaIncasare;
    }

    public void setExtraTvaIncasare(boolean extraTvaIncasare) {
        this.extraTvaIncasare = extraTvaIncasare;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public boolean getIsVatPayer() {
        return isVatPayer;
    }

    public void setIsVatPayer(boolean isVatPayer) {
        this.isVatPayer = isVatPayer;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegCom() {
        return regCom;
    }

    public void setRegCom(String regCom) {
        this.regCom = regCom;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public boolean getTvaLaIncasare() {
        return tvaLaIncasare;
    }

    public void setTvaLaIncasare(boolean tvaLaIncasare) {
        this.tvaLaIncasare = tvaLaIncasare;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // The same id gives the same hash, and any null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreCompanydetails)) {
            return false;
        }
        CoreCompanydetails other = (CoreCompanydetails) object;
        // instanceof admits subclasses, and no other field takes part in the comparison.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // Only id appears in the text; the fixed prefix is unrelated to the package.
        return "sbo.entity.CoreCompanydetails[ id=" + id + " ]";
    }
}
