/*
 * Wraps DocumentsProforma entities in a single JAXB root element, with one set of sync fields
 * inherited from EntityProperties for the batch.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsProformas extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default; the getter returns the very list that was set.
     */
    private ArrayList<DocumentsProforma> entities;

    public DocumentsProformas() {
    }

    public ArrayList<DocumentsProforma> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsProforma> entities) {
        this.entities = entities;
    }
}
