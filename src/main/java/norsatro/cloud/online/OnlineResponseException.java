/*
 * Checked exception used by OnlineOperations for failed cloud calls; its constructors mirror
 * Exception's: message, cause, or both.
 */
package norsatro.cloud.online;

public class OnlineResponseException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public OnlineResponseException() {
    }
    
    public OnlineResponseException(String string) {
        super(string);
    }

    public OnlineResponseException(String e, Throwable tr) {
        super(e, tr);
    }
    
    public OnlineResponseException(Throwable ex) {
        super(ex);
    }
    
}
