/*
 * Groups DocumentsStorno entities into one JAXB root element, next to the batch-wide sync fields
 * inherited from EntityProperties.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsStorno;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsStornos extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities runs; the list is shared by reference, not copied.
     */
    private ArrayList<DocumentsStorno> entities;

    public DocumentsStornos() {
    }

    public ArrayList<DocumentsStorno> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsStorno> entities) {
        this.entities = entities;
    }
}
