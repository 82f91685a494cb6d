/*
 * Holds a client's identity, contact, address, tax and banking details and preferences, as a
 * serializable bean that JAXB maps as an XML root element. Currency, document series, language and
 * owning company are held as whole CoreCurrency, CoreDocumentseries, CoreLanguage and CoreCompany
 * objects, so marshalling a client also carries those objects. Each field is reached through a
 * plain getter and setter with no checks. equals and hashCode depend only on id, so editing any
 * other field keeps a client's place in hash-based collections.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreClient extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String activityType;
    private String address;
    private String bank;
    private String cif;
    private String city;
    private String code;
    private String companyState;
    private String contact;
    private String country;
    private String county;
    /**
     * Object references, not numeric keys, for the client's currency, document series and
     * language. Each may be null, since no constructor sets them.
     */
    private CoreCurrency currencyId;
    private CoreDocumentseries documentseriesId;
    private String email;
    /**
     * Primitive int, so an unset count reads as 0; there is no null state to mark it as absent.
     */
    private int employees;
    private String iban;
    /**
     * Both flags default to false when the client is built by either constructor.
     */
    private boolean isDeleted;
    private boolean isVatPayer;
    private CoreLanguage languageId;
    private String name;
    private String operationType;
    private String phone;
    /**
     * The getter and setter use this exact name, so the bean property is precisionPrefference;
     * renaming only one of them would split or drop the property. Being a primitive int, it starts
     * at 0.
     */
    private int precisionPrefference;
    private String regCom;
    /**
     * Turnover is stored as a String, not a number, so no numeric parsing or range check happens
     * here.
     */
    private String turnover;
    private String zipCode;
    /**
     * The owning company, held as a CoreCompany object like the other references.
     */
    private CoreCompany companyId;

    public CoreClient() {
    }

    public CoreClient(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompanyState() {
        return companyState;
    }

    public void setCompanyState(String companyState) {
        this.companyState = companyState;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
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

    public CoreCurrency getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(CoreCurrency currencyId) {
        this.currencyId = currencyId;
    }

    public CoreDocumentseries getDocumentseriesId() {
        return documentseriesId;
    }

    public void setDocumentseriesId(CoreDocumentseries documentseriesId) {
        this.documentseriesId = documentseriesId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmployees() {
        return employees;
    }

    public void setEmployees(int employees) {
        this.employees = employees;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    /**
     * Boolean getters use the get prefix, so introspection names the properties isDeleted and
     * isVatPayer.
     */
    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getIsVatPayer() {
        return isVatPayer;
    }

    public void setIsVatPayer(boolean isVatPayer) {
        this.isVatPayer = isVatPayer;
    }

    public CoreLanguage getLanguageId() {
        return languageId;
    }

    public void setLanguageId(CoreLanguage languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPrecisionPrefference() {
        return precisionPrefference;
    }

    public void setPrecisionPrefference(int precisionPrefference) {
        this.precisionPrefference = precisionPrefference;
    }

    public String getRegCom() {
        return regCom;
    }

    public void setRegCom(String regCom) {
        this.regCom = regCom;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and every client with a null id
        // hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreClient)) {
            return false;
        }
        CoreClient other = (CoreClient) object;
        // Subclass instances pass the instanceof test, and two clients with null ids are equal.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // Shows only the id; the text prefix is fixed and does not follow the package name.
        return "sbo.entity.CoreClient[ id=" + id + " ]";
    }
}
