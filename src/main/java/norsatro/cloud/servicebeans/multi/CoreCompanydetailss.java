/*
 * Serializable, XML-root holder for a list of CoreCompanydetails beans. A plain list lacks the
 * root annotation, so it is carried in this class.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCompanydetailss extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts null. The setter keeps the caller's list, so later changes to that list show up here.
     */
    private ArrayList<CoreCompanydetails> entities;

    public CoreCompanydetailss() {
    }

    public ArrayList<CoreCompanydetails> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreCompanydetails> entities) {
        this.entities = entities;
    }
}
