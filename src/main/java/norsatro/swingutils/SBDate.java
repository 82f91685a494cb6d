package norsatro.swingutils;

import java.util.Date;

/**
 * A due date cell value. The "linie" form stands for a document without a due date: it shows as
 * "-" and sorts before every real date.
 */
public class SBDate extends Date {

    private final boolean linie;

    public SBDate(Date date) {
        super(date.getTime());
        this.linie = false;
    }

    public SBDate(boolean linie) {
        super(0L);
        this.linie = linie;
    }

    public boolean isLinie() {
        return linie;
    }
}
