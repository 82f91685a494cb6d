/*
 * Serializable response bean bound by JAXB under the root element bresp, holding a text, an id, a
 * key, an extra string, a total count and an entity holder; every field has a plain getter and
 * setter and there is no other logic.
 */
package norsatro.cloud;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "bresp")
public class BackupResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Preset to a fixed string and changed only through setKey.
     */
    String key = "!.bresp@&";
    String text = "";
    int id;
    /**
     * Reached only through getK and setK, so JAXB property binding names it k, not extra.
     */
    String extra = "";
    private long entitiesTotalCount;
    /**
     * Starts as an empty holder, so getResponseEntities returns non-null unless
     * setResponseEntities is given null.
     */
    BackupResponseEntities responseEntities = new BackupResponseEntities();

    public BackupResponse() {
    }

    public BackupResponse(String text, int id) {
        this.text = text;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public BackupResponseEntities getResponseEntities() {
        return responseEntities;
    }

    public void setResponseEntities(BackupResponseEntities responseEntities) {
        this.responseEntities = responseEntities;
    }

    public long getEntitiesTotalCount() {
        return entitiesTotalCount;
    }

    public void setEntitiesTotalCount(long entitiesTotalCount) {
        this.entitiesTotalCount = entitiesTotalCount;
    }
}
