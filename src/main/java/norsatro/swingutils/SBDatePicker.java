package norsatro.swingutils;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.Date;

import javax.swing.JPanel;

import com.toedter.calendar.JDateChooser;

/**
 * Date field with a calendar pop-up, in the dd/MM/yyyy form the tables use. A change of the date
 * fires the "date" property change of this panel.
 */
public class SBDatePicker extends JPanel {

    private final JDateChooser chooser;

    public SBDatePicker(Date date) {
        super(new BorderLayout());
        chooser = new JDateChooser(date, "dd/MM/yyyy");
        chooser.addPropertyChangeListener("date", e -> firePropertyChange("date", e.getOldValue(), e.getNewValue()));
        add(chooser, BorderLayout.CENTER);
    }

    public Date getDate() {
        return chooser.getDate();
    }

    /** Vetoable like the other bound setters of the program's widgets. */
    public void setDate(Date date) throws PropertyVetoException {
        fireVetoableChange("date", chooser.getDate(), date);
        chooser.setDate(date);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        chooser.setEnabled(enabled);
    }
}
