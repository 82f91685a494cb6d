/*
 * Holds one backup notification: a numeric type from the TYPE_ constants, a message to display, a
 * company name and the server response status. Values are set only through the constructors and
 * read through getters, since there are no setters. The two constructors differ only in status:
 * the three-argument form fixes it at STATUS_NONE, and the four-argument form takes it as given.
 */
package norsatro.cloud.backup;

public class BackupNotification {

    // tipuri mesaj
    public final static int TYPE_OPERATION_DONE = 1;
    public final static int TYPE_CONFLICT = 2;
    public final static int TYPE_ERROR = 3;
    public final static int TYPE_DATA_RECEIVED = 10;
    public final static int TYPE_DOWNLOAD_PROGRESS = 11;
    public final static int TYPE_DOWNLOAD_DONE = 12;
    public final static int TYPE_DATA_SENT = 20;
    public final static int TYPE_UPLOAD_PROGRESS = 21;
    public final static int TYPE_UPLOAD_DONE = 22;
    public final static int TYPE_SYNC_DONE = 30;
    public final static int TYPE_FIRST_SYNC_DONE = 40;

    public static final int STATUS_NONE = -1;
    public static final int STATUS_UNAUTHORIZED = 401;

    // tip mesaj
    private int type = 1;
    // mesaj de afisat
    private String message;
    // nume firma
    private String companyName = "";
    // status raspuns server
    private int status;

    public BackupNotification(int type, String message, String companyName) {
        this.type = type;
        this.message = message;
        this.companyName = companyName;

        // Without an explicit status, -1 marks that no server response applies, which keeps it
        // distinct from 401.
        this.status = STATUS_NONE;
    }

    public BackupNotification(int type, String message, String companyName, int status) {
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

}
