/*
 * Serializable JAXB request carrying a dKey, a hasCloud flag, cVersion and cType. Only the
 * implicit no-argument constructor exists, so callers fill it through setters.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GetCompanyReportLicenseInfoRequest implements Serializable{
    
    private String dKey;
    /**
     * Defaults to false when not set.
     */
    private boolean hasCloud;
    /**
     * Both strings start empty rather than null.
     */
    private String cVersion = "";
    private String cType = "";

    public String getdKey() {
        return dKey;
    }

    public void setdKey(String dKey) {
        this.dKey = dKey;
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
