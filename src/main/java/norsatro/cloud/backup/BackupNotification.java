package norsatro.cloud.backup;

public class BackupNotification {

    // tipuri mesaj
    public final static int TYPE_CODE_1 = 1;
    public final static int TYPE_CODE_2 = 2;
    public final static int TYPE_CODE_3 = 3;
    public final static int TYPE_CODE_10 = 10;
    public final static int TYPE_CODE_11 = 11;
    public final static int TYPE_CODE_12 = 12;
    public final static int TYPE_CODE_20 = 20;
    public final static int TYPE_CODE_21 = 21;
    public final static int TYPE_CODE_22 = 22;
    public final static int TYPE_CODE_30 = 30;
    public final static int TYPE_CODE_40 = 40;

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
