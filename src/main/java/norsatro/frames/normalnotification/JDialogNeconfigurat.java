package norsatro.frames.normalnotification;

import javax.swing.JFrame;

/** Reminder: the program was started but no company was configured. */
public class JDialogNeconfigurat extends JDialogNotificare {

    public JDialogNeconfigurat(JFrame parent, boolean modal) {
        super(parent, modal, "Nu ati <b>configurat inca firma</b> dvs. in program. Configurarea dureaza doar cateva minute si va permite sa emiteti documente.", true);
    }
}
