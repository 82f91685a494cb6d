/*
 * Holds a list of DocumentsColor entities under one JAXB root element, with the batch-wide sync
 * fields inherited from EntityProperties.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsColors extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default; getter and setter share the caller's list rather than a copy.
     */
    private ArrayList<DocumentsColor> entities;

    public DocumentsColors() {
    }

    public ArrayList<DocumentsColor> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsColor> entities) {
        this.entities = entities;
    }
}
