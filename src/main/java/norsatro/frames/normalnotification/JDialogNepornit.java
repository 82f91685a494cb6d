package norsatro.frames.normalnotification;

import javax.swing.JFrame;

/** Reminder: the program was installed but never started. */
public class JDialogNepornit extends JDialogNotificare {

    public JDialogNepornit(JFrame parent, boolean modal) {
        super(parent, modal, "Programul a fost instalat, dar <b>nu a fost pornit</b> inca. Porniti-l acum, configurati firma dvs. si emiteti primul document in cateva minute.", true);
    }
}
