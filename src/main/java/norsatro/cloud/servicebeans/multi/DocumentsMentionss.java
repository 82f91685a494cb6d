/*
 * Wraps a list of DocumentsMentions entities under a JAXB root element that also holds the
 * batch-wide EntityProperties sync fields.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsMentions;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsMentionss extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set; the setter stores the reference it receives.
     */
    private ArrayList<DocumentsMentions> entities;

    public DocumentsMentionss() {
    }

    public ArrayList<DocumentsMentions> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsMentions> entities) {
        this.entities = entities;
    }
}
