/*
 * JAXB root named ss-wrapper that carries a list of MyString entries in its ss property.
 */
package norsatro.cloud.servicebeans;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="ss-wrapper")
public class MyStringList {

    /**
     * Null until set; the caller's list is stored and returned as is.
     */
    private List<MyString> ss;

    public MyStringList() {
    }

    public MyStringList(List<MyString> ss) {
        this.ss = ss;
    }

    public List<MyString> getSs() {
        return ss;
    }

    public void setSs(List<MyString> ss) {
        this.ss = ss;
    }
}
