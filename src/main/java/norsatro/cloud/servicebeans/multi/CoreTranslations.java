/*
 * Serializable, XML-root holder for a list of CoreTranslation beans, so many translation records
 * can be marshalled under one root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTranslations extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null before setEntities. The list is stored and returned by reference, without copying.
     */
    private ArrayList<CoreTranslation> entities;

    public CoreTranslations() {
    }

    public ArrayList<CoreTranslation> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreTranslation> entities) {
        this.entities = entities;
    }
}
