package norsatro.swingutils;

import java.util.Date;

/**
 * A cell value shown with date and time (CellLabel formats it with slashDateTimeFormat).
 */
public class SBDateTime extends Date {

    public SBDateTime(Date date) {
        super(date.getTime());
    }
}
