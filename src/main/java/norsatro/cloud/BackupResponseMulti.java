/*
 * Serializable response bean for several ids at once: a text, a map from integer to integer, an
 * ids string, a key, an extra string and a total count, each with a getter and setter. Because no
 * name is given, its JAXB root element takes the default name derived from the class.
 */
package norsatro.cloud;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BackupResponseMulti implements Serializable {

    /**
     * Preset to the same value as BackupResponse.key.
     */
    String key = "!.bresp@&";
    String text = "";
    HashMap<Integer, Integer> retIds = new HashMap<Integer, Integer>();
    String ids = "";
    /**
     * Reached only via getK and setK, so JAXB binds it as property k.
     */
    String extra = "";
    private long entitiesTotalCount;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public HashMap<Integer, Integer> getRetIds() {
        return retIds;
    }

    public void setRetIds(HashMap<Integer, Integer> retIds) {
        this.retIds = retIds;
    }

    public String getK() {
        return extra;
    }

    public void setK(String k) {
        this.extra = k;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getEntitiesTotalCount() {
        return entitiesTotalCount;
    }

    public void setEntitiesTotalCount(long entitiesTotalCount) {
        this.entitiesTotalCount = entitiesTotalCount;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
    
}
