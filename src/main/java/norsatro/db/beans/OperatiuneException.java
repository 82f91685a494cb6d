package norsatro.db.beans;

/**
 * A cash register rule was broken (no default register, negative balance); the message is shown to the user.
 */
public class OperatiuneException extends Exception {

    public OperatiuneException(String message) {
        super(message);
    }
}
