/*
 * Generic wrapper that lets a List marshal as a root element named List, with each entry written
 * as an Item element.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({String.class})
@XmlRootElement(name="List")
public class JaxbList<T> implements Serializable {
    
    // After the no-argument constructor the list is null; the other constructor keeps the caller's
    // list, not a copy.
    protected List<T> list;
    
    public JaxbList() {
    }
    
    public JaxbList(List<T> newList) {
        list = newList;
    }
    
    // Only a getter exists, so outside code can replace the list only through the constructor.
    @XmlElement(name="Item")
    public List<T> getList() {
        return list;
    }
    
}
