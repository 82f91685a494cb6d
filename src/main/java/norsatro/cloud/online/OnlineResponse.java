/*
 * Carries the outcome of a cloud call back to the client: a success flag, error text and code, a
 * message, an id and two document numbers. It is a serializable JavaBean marked @XmlRootElement,
 * so JAXB can map it to and from XML through its public getters and setters and the no-argument
 * constructor.
 */
package norsatro.cloud.online;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class OnlineResponse implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * key is package-private with a preset value and has its own getter and setter, so JAXB
     * handles it like the other properties.
     */
    String key = "!.oresp@&";
    
    /**
     * successfully defaults to false, and every string field defaults to empty rather than null.
     */
    private boolean successfully;
    private String errorText = "";
    private String errorCode = "";
    private String message = "";
    private String id = "";
    private String documentNumber = "";
    private String auxDocumentNumber = "";
    
    public OnlineResponse() {
    }
    
    /**
     * Sets only the flag, errorText and errorCode; mssg goes to errorText, not to message.
     */
    public OnlineResponse(boolean success, String mssg, String erCode) {
        successfully = success;
        errorText = mssg;
        errorCode = erCode;
    }
    
    public boolean isSuccessfully() {
        return successfully;
    }

    public void setSuccessfully(boolean successfully) {
        this.successfully = successfully;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuxDocumentNumber() {
        return auxDocumentNumber;
    }

    public void setAuxDocumentNumber(String auxDocumentNumber) {
        this.auxDocumentNumber = auxDocumentNumber;
    }
}
