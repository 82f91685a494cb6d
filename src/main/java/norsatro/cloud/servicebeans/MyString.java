/*
 * JAXB bean that wraps a single string in the property s, letting a plain string travel as an XML
 * element.
 */
package norsatro.cloud.servicebeans;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MyString  {

    /**
     * Null after the no-argument constructor.
     */
    private String s;

    public MyString() {
    }

    public MyString(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
