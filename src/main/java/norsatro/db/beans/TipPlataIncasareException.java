package norsatro.db.beans;

/**
 * No payment type of the given name in tipuri_plati_incasari.
 */
public class TipPlataIncasareException extends Exception {

    public TipPlataIncasareException(String message) {
        super(message);
    }
}
