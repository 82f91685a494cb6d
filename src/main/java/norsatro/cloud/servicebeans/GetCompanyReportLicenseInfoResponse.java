/*
 * Serializable JAXB response that pairs an int status and a message with a list of CompanyReport
 * entries, a size count and a remainingReports count. size is a separate field, not read from the
 * list, so whoever fills the response must set it to match the list. Each entry in the list is the
 * static nested CompanyReport bean.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GetCompanyReportLicenseInfoResponse implements Serializable{
    private int status;
    private String message;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless a caller sets null;
     * the getter returns this same list, so entries added through it appear in the response.
     */
    private ArrayList<CompanyReport> companyReportsHistory = new ArrayList<CompanyReport>();
    /**
     * size and remainingReports have package access and start at 0; adding entries to the list
     * does not change size.
     */
    int size = 0;
    long remainingReports = 0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRemainingReports() {
        return remainingReports;
    }

    public void setRemainingReports(long remainingReports) {
        this.remainingReports = remainingReports;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<CompanyReport> getCompanyReportsHistory() {
        return companyReportsHistory;
    }

    public void setCompanyReportsHistory(ArrayList<CompanyReport> companyReportsHistory) {
        this.companyReportsHistory = companyReportsHistory;
    }
    
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
    
        
    /**
     * Declared static so it can be created without an outer response instance, as JAXB
     * unmarshalling and standalone use require. Each entry keeps a report id, a date as plain text
     * that is never parsed, a CIF, a success flag, a username and a filename.
     */
    public static class CompanyReport implements Serializable{
        private int reportId;
        private String reportDate;
        private String reportCif;
        /**
         * Defaults to true, so an entry built with the no-argument constructor counts as
         * successful until set false.
         */
        private boolean wasSuccesful = true;
        private String username;
        private String filename;

        public CompanyReport() {
        }

        /**
         * The wasSuccessful parameter fills the wasSuccesful field; the property name follows the
         * field and accessor spelling.
         */
        public CompanyReport(int reportId, String reportDate, String reportCif, boolean wasSuccessful,
            String username, String filename) {
            this.reportId = reportId;
            this.reportDate = reportDate;
            this.reportCif = reportCif;
            this.wasSuccesful = wasSuccessful;
            this.username = username;
            this.filename = filename;
        }

        
        public int getReportId() {
            return reportId;
        }

        public void setReportId(int reportId) {
            this.reportId = reportId;
        }

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getReportCif() {
            return reportCif;
        }

        public void setReportCif(String reportCif) {
            this.reportCif = reportCif;
        }

        public boolean isWasSuccesful() {
            return wasSuccesful;
        }

        public void setWasSuccesful(boolean wasSuccesful) {
            this.wasSuccesful = wasSuccesful;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
        
    }
}
