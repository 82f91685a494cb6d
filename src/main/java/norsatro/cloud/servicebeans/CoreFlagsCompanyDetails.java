/*
 * Pairs a CoreCompanydetails with a DocumentsDocumentflags in one serializable JAXB root element
 * so both travel together. It has no id and no equals or hashCode, so instances compare by
 * reference.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreFlagsCompanyDetails extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private CoreCompanydetails companydetails;
    private DocumentsDocumentflags flags;

    public CoreFlagsCompanyDetails() {
    }

    public CoreCompanydetails getCompanydetails() {
        // Returns the held reference, null until set.
        return companydetails;
    }

    public void setCompanydetails(CoreCompanydetails companydetails) {
        this.companydetails = companydetails;
    }

    public DocumentsDocumentflags getFlags() {
        return flags;
    }

    public void setFlags(DocumentsDocumentflags flags) {
        this.flags = flags;
    }
}
