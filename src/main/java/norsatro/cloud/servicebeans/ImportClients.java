/*
 * Serializable JAXB envelope that carries a list of CoreClient objects in one message.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class ImportClients extends EntityProperties implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the getter returns the caller's own list, not a copy.
     */
    private ArrayList<CoreClient> clients;

    public ArrayList<CoreClient> getClients() {
        return clients;
    }

    public void setClients(ArrayList<CoreClient> clients) {
        this.clients = clients;
    }
    
}
