/*
 * Wraps a batch of DocumentsAviz entities as a JAXB root element, with the sync fields from
 * EntityProperties holding one value set for the whole batch.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsAvizs extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null unless setEntities runs; the caller's list is stored, not copied.
     */
    private ArrayList<DocumentsAviz> entities;

    public DocumentsAvizs() {
    }

    public ArrayList<DocumentsAviz> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsAviz> entities) {
        this.entities = entities;
    }
}
