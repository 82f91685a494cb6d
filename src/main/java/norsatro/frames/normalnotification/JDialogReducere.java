package norsatro.frames.normalnotification;

import javax.swing.JFrame;

/** Reminder: a price offer, 10 days after the trial expired. */
public class JDialogReducere extends JDialogNotificare {

    public JDialogReducere(JFrame parent, boolean modal) {
        super(parent, modal, "Perioada de evaluare a programului a expirat de 10 zile. Comandati acum licenta si beneficiati de <b>o reducere de pret</b>.", false);
    }
}
