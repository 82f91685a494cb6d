/*
 * Groups DocumentsOperationtype entities into a single JAXB root element, sharing one set of the
 * sync fields inherited from EntityProperties across the batch.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsOperationtype;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsOperationtypes extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default; the list is held by reference, not copied.
     */
    private ArrayList<DocumentsOperationtype> entities;

    public DocumentsOperationtypes() {
    }

    public ArrayList<DocumentsOperationtype> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsOperationtype> entities) {
        this.entities = entities;
    }
}
