/*
 * Passes the seven-day trial warning to the shared reminder with pornire false, so it offers the
 * purchase page.
 */
package norsatro.frames.normalnotification;

import javax.swing.JFrame;

/** Reminder: 7 days left in the trial. */
public class JDialogExpira extends JDialogNotificare {

    public JDialogExpira(JFrame parent, boolean modal) {
        super(parent, modal, "Perioada de evaluare a programului <b>expira in 7 zile</b>. Pentru a folosi programul si dupa aceasta data este nevoie de o licenta.", false);
    }
}
