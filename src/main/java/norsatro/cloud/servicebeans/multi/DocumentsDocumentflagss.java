/*
 * Wraps DocumentsDocumentflags entities as one JAXB root element, with one set of the
 * EntityProperties sync fields covering the whole list.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsDocumentflagss extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set; the stored list is the caller's own instance.
     */
    private ArrayList<DocumentsDocumentflags> entities;

    public DocumentsDocumentflagss() {
    }

    public ArrayList<DocumentsDocumentflags> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsDocumentflags> entities) {
        this.entities = entities;
    }
}
