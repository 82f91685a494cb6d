package norsatro.utils.info;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Company contact bean known to the cloud JSON converter; the desktop code reads none of its data.
 */
@XmlRootElement
public class ServerCompanyContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public ServerCompanyContact() {
    }
}
