package norsatro.swingutils;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.Date;

import javax.swing.JPanel;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

/**
 * Date field with a calendar pop-up, in the dd/MM/yyyy form the tables use. A change of the date
 * fires the "date" property change of this panel. Emptying the panels of a form leaves the date;
 * setDate(null) clears it.
 */
public class SBDatePicker extends JPanel {

    private final JDateChooser chooser;

    public SBDatePicker(Date date) {
        super(new BorderLayout());
        chooser = new JDateChooser(date, "dd/MM/yyyy", new JTextFieldDateEditor() {
            // a filter reset (Common.clearPanel) empties the text fields of its panel: the date stays
            @Override
            public void setText(String text) {
                super.setText("".equals(text) && this.date != null ? dateFormatter.format(this.date) : text);
            }
        });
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
