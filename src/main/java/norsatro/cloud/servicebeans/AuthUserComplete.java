/*
 * Holds a login reply bound from XML through its getter and setter pairs, with the expiration date
 * converted by XmlDateAdapter in both directions.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;

/**
 * The server's answer to a log in, a company registration or a trial extension: the account, the
 * user key the station signs its requests with, and the subscription state kept in date_sbc
 * (trial, exp_date, package, r_days).
 */
@XmlRootElement
public class AuthUserComplete implements Serializable {

    private static final long serialVersionUID = 1L;
    private String username;
    /**
     * The key HTTPCustomDigestAuthFilter puts in the password field of the Authorization header,
     * together with username.
     */
    private String ukey;
    private String companyCif;
    private String companyName;
    private boolean trial;
    private Date expirationDate;
    /**
     * Being a primitive, it stays 0 when the reply leaves the element out, and so does
     * remainingDays.
     */
    private int packageType;
    private int remainingDays;

    public AuthUserComplete() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getCompanyCif() {
        return companyCif;
    }

    public void setCompanyCif(String companyCif) {
        this.companyCif = companyCif;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * A boolean getter named with "get", which is still read as the property trial.
     */
    public boolean getTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    /**
     * The adapter sits on the getter, so it governs this property both when reading and when
     * writing XML.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }
}
