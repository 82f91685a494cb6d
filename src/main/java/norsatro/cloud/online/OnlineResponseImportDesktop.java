package norsatro.cloud.online;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to an import of clients or products: the usual online reply plus the name of the last
 * imported element.
 */
@XmlRootElement
public class OnlineResponseImportDesktop extends OnlineResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private String lastName = "";

    public OnlineResponseImportDesktop() {
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
