package norsatro.db.beans;

/**
 * A stock rule was broken (not enough stock, closed month, bad quantity); the message is shown to the user.
 */
public class StocException extends Exception {

    public StocException(String message) {
        super(message);
    }
}
