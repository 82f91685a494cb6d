/*
 * Holds one online notification: a type, a display message, a company name, a server response
 * status and optionally the received data. The two constructors are alternatives: one carries
 * received data with status fixed at STATUS_NONE, and the other carries an explicit status
 * instead.
 */
package norsatro.cloud.online;

public class OnlineNotification {

    // tipuri mesaj
    public final static int TYPE_CODE_1 = 1;
    public final static int TYPE_DATA_RECEIVED = 10;
    public final static int TYPE_COMPANY_DETAILS_CHANGED = 101;

    public static final int STATUS_NONE = -1;
    public static final int STATUS_UNAUTHORIZED = 401;

    // tip mesaj
    private int type = 1;
    // mesaj de afisat
    private String message;
    /**
     * Raw data passed along with the notification; only the first constructor sets it.
     */
    private String receivedData;
    // nume firma
    private String companyName = "";
    // status raspuns server
    private int status;

    public OnlineNotification(int type, String message, String companyName, String receivedData) {
        this.type = type;
        this.message = message;
        this.companyName = companyName;

        this.status = STATUS_NONE;
        this.receivedData = receivedData;
    }

    /**
     * Received data is not set here, so getReceivedData returns null for notifications built this
     * way.
     */
    public OnlineNotification(int type, String message, String companyName, int status) {
        this.type = type;
        this.message = message;
        this.companyName = companyName;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getStatus() {
        return status;
    }

    public String getReceivedData() {
        return receivedData;
    }
}
