/*
 * Carries a batch of DocumentsProformainvoice entities as one JAXB root element, alongside the
 * sync fields from EntityProperties that apply to every entity in it.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsProformainvoice;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsProformainvoices extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null unless set; the caller's list reference is stored without a copy.
     */
    private ArrayList<DocumentsProformainvoice> entities;

    public DocumentsProformainvoices() {
    }

    public ArrayList<DocumentsProformainvoice> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsProformainvoice> entities) {
        this.entities = entities;
    }
}
