/*
 * Shows a confirmation with the logo, a congratulation text and an OK button that disposes the
 * dialog. When message equals "upgrade", a paragraph asking for a restart is appended to the text.
 */
package norsatro.frames.cloudregistration;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import norsatro.util.SBSwingUtils;

/**
 * Shown when the first upload of the company to the cloud is done (notification 40). The message
 * "upgrade" says the program was moved to the cloud version and needs a restart.
 */
public class JDialogSucces extends JDialog {

    public JDialogSucces(java.awt.Frame parent, boolean modal, String message) {
        super(parent, modal);
        setTitle("Cloud");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 10, 0);
        // The logo is read from a path relative to the working directory of the running program.
        mainPanel.add(new JLabel(new ImageIcon("./images/dialogs/logo.png")), c);

        // The HTML is left open here and closed when the label is built, after the optional
        // paragraph has been added.
        String text = "<html><center><b>Felicitari!</b><br>Baza de date a firmei a fost incarcata in Cloud.<br>"
                + "De acum datele se sincronizeaza automat intre statiile firmei.";
        // Calling equals on the literal also copes with a null message, which simply leaves the
        // paragraph out.
        if ("upgrade".equals(message)) {
            text += "<br><br>Programul a fost trecut la versiunea Cloud.<br>Reporneste programul pentru a folosi toate functiile.";
        }
        c = new GridBagConstraints();
        c.gridy = 1;
        c.insets = new Insets(0, 0, 15, 0);
        mainPanel.add(new JLabel(text + "</center></html>"), c);

        JButton okButton = new JButton("OK");
        okButton.addActionListener((ActionEvent evt) -> dispose());
        c = new GridBagConstraints();
        c.gridy = 2;
        mainPanel.add(okButton, c);
        getContentPane().add(mainPanel);
        // Enter closes the dialog through the OK button.
        getRootPane().setDefaultButton(okButton);
        pack();
        SBSwingUtils.setupDialog(this);
    }
}
