/*
 * Holds a list of DocumentsType entities as one JAXB root element, with the EntityProperties sync
 * fields covering the whole list.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsTypes extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set; the stored reference is the caller's list.
     */
    private ArrayList<DocumentsType> entities;

    public DocumentsTypes() {
    }

    public ArrayList<DocumentsType> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsType> entities) {
        this.entities = entities;
    }
}
