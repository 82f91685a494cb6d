/*
 * Holds DocumentsInvoice entities in one JAXB root element, with a single set of the sync fields
 * from EntityProperties for the whole batch.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsInvoices extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default; getter and setter share one list reference.
     */
    private ArrayList<DocumentsInvoice> entities;

    public DocumentsInvoices() {
    }

    public ArrayList<DocumentsInvoice> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsInvoice> entities) {
        this.entities = entities;
    }
}
