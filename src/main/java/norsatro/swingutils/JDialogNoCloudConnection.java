package norsatro.swingutils;

import java.awt.Frame;

/**
 * Told when the cloud server cannot be reached; the box lets the user stop these notices.
 */
public class JDialogNoCloudConnection extends JDialogMessageWithCheck {

    public JDialogNoCloudConnection(Frame owner, boolean modal) {
        super(owner, modal, "Conexiune cloud",
                "Nu s-a putut realiza conexiunea cu serverul cloud. Verificati conexiunea la internet "
                + "si incercati din nou.",
                "Nu mai afisa acest mesaj");
    }
}
