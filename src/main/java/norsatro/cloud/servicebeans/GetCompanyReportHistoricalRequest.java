/*
 * Serializable JAXB request that carries a dKey, the id of one historical report, a hasCloud flag
 * and two strings, cVersion and cType. It holds values only, and its defaults mean a freshly built
 * request marshals with hasCloud false and empty, non-null strings.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GetCompanyReportHistoricalRequest implements Serializable{
    
    private String dKey;
    private int historicalReportId;
    /**
     * hasCloud defaults to false, and cVersion and cType start as empty strings, so they stay
     * non-null unless a caller sets null.
     */
    private boolean hasCloud=false;
    private String cVersion = "";
    private String cType = "";

    public GetCompanyReportHistoricalRequest() {
    }

    /**
     * Sets only dKey and the report id; the other three fields keep their defaults.
     */
    public GetCompanyReportHistoricalRequest(String dKey, int historicalReportId) {
        this.dKey = dKey;
        this.historicalReportId = historicalReportId;
    }

    public String getdKey() {
        return dKey;
    }

    public void setdKey(String dKey) {
        this.dKey = dKey;
    }

    public int getHistoricalReportId() {
        return historicalReportId;
    }

    public void setHistoricalReportId(int historicalReportId) {
        this.historicalReportId = historicalReportId;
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
