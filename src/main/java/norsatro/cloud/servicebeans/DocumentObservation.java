/*
 * Serializable, XML-root bean pairing a document number with a free-text observation string. It
 * has no equals or hashCode override, so two instances are equal only when they are the same
 * object.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentObservation extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so it reads 0 until setDocumentId is called.
     */
    private int documentId;
    private String observation;

    public DocumentObservation() {
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
