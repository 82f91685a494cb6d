/*
 * Wraps a list of CoreLanguage beans in a serializable, XML-root object, so the languages can be
 * marshalled under a single root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreLanguages extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set. getEntities returns exactly the list passed to setEntities.
     */
    private ArrayList<CoreLanguage> entities;

    public CoreLanguages() {
    }

    public ArrayList<CoreLanguage> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreLanguage> entities) {
        this.entities = entities;
    }
}
