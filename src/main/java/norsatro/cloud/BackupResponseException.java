/*
 * Checked exception that carries a numeric status beside its message; the status can also be
 * replaced after construction.
 */
package norsatro.cloud;

public class BackupResponseException extends Exception {

    private int status;

    public BackupResponseException(int status, String text) {
        super(text);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
