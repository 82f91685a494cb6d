/*
 * Passes the expired-trial text to the shared reminder with pornire false, so it offers the
 * purchase page.
 */
package norsatro.frames.normalnotification;

import javax.swing.JFrame;

/** Reminder: the trial has expired (shown once). */
public class JDialogExpirat extends JDialogNotificare {

    public JDialogExpirat(JFrame parent, boolean modal) {
        super(parent, modal, "Perioada de evaluare a programului <b>a expirat</b>. Pentru a emite in continuare documente este nevoie de o licenta.", false);
    }
}
