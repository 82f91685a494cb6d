package norsatro.swingutils;

import java.util.Date;

import com.toedter.calendar.JDateChooser;

/**
 * Date field with a calendar pop-up, in the dd/MM/yyyy form the tables use. getDate()/setDate()
 * and the "date" property change come from JDateChooser.
 */
public class SBDatePicker extends JDateChooser {

    public SBDatePicker(Date date) {
        super(date, "dd/MM/yyyy");
    }
}
