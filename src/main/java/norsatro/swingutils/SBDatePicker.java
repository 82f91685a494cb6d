package norsatro.swingutils;

import java.util.Date;

import com.toedter.calendar.JDateChooser;

/**
 * Date field with a calendar pop-up (dd.MM.yyyy). getDate()/setDate() and the "date" property
 * change come from JDateChooser.
 */
public class SBDatePicker extends JDateChooser {

    public SBDatePicker(Date date) {
        super(date, "dd.MM.yyyy");
    }
}
