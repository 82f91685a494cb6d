package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A document series a user may issue on: its id and its document type.
 */
@XmlRootElement
public class DocumentSeries implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String type;

    public DocumentSeries() {
    }

    public DocumentSeries(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
