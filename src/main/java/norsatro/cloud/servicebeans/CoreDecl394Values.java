/*
 * Wraps a list of CoreDecl394 records in one serializable JAXB root element, so a whole list can
 * be sent and marshalled as a single object.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDecl394Values extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<CoreDecl394> list;

    public CoreDecl394Values() {
    }

    public ArrayList<CoreDecl394> getList() {
        // Returns the stored list itself, not a copy, and gives null until setList has been
        // called.
        return list;
    }

    public void setList(ArrayList<CoreDecl394> list) {
        this.list = list;
    }
}
