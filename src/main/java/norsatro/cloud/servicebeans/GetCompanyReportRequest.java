/*
 * Serializable JAXB request carrying a dKey, the CIF of the company to report on, a mail address,
 * a hasCloud flag, cVersion and cType. Callers fill it only through setters.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GetCompanyReportRequest implements Serializable{
    
    private String dKey;
    private String companyReportCif;
    /**
     * Stored as given; no address format is checked here.
     */
    private String mail;
    private boolean hasCloud;
    /**
     * cVersion and cType start as empty strings; hasCloud starts false.
     */
    private String cVersion = "";
    private String cType = "";

    public String getdKey() {
        return dKey;
    }

    public void setdKey(String dKey) {
        this.dKey = dKey;
    }

    public String getCompanyReportCif() {
        return companyReportCif;
    }

    public void setCompanyReportCif(String companyReportCif) {
        this.companyReportCif = companyReportCif;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isHasCloud() {
        return hasCloud;
    }

    public void setHasCloud(boolean hasCloud) {
        this.hasCloud = hasCloud;
    }

    public String getcVersion() {
        return cVersion;
    }

    public void setcVersion(String cVersion) {
        this.cVersion = cVersion;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

}
