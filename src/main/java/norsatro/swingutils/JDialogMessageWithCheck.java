/*
 * Lays out the icon on the left, the message wrapped to a fixed width, and the check box above a
 * right-aligned OK button. Both OK and the window's close button dispose the dialog. The check box
 * state can still be read afterwards through isCheck, so the caller of a modal dialog reads it
 * once setVisible returns. Subclasses reach the protected fields to change the icon or hide the
 * message, then pack again.
 */
package norsatro.swingutils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A message with an icon, a check box (typically "do not show again") and an OK button.
 * isCheck() tells, after the dialog closed, whether the box was ticked.
 */
public class JDialogMessageWithCheck extends JDialog {

    protected JLabel iconLabel;
    protected JLabel messageLabel;
    protected JCheckBox checkBox;
    protected JButton okButton;

    public JDialogMessageWithCheck(Window owner, boolean modal, String title, String message, String checkText) {
        // The boolean only chooses between blocking the whole application and not blocking at all.
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        iconLabel = new JLabel(new ImageIcon("./images/dialogs/icon_info.png"));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        // The fixed 300px div makes long text wrap instead of widening the dialog.
        messageLabel = new JLabel("<html><div style=\"width:300px\">" + message + "</div></html>");
        checkBox = new JCheckBox(checkText);
        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(iconLabel, BorderLayout.WEST);
        content.add(messageLabel, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(checkBox, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        buttons.add(okButton);
        bottom.add(buttons, BorderLayout.SOUTH);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK even while focus is on the check box.
        getRootPane().setDefaultButton(okButton);
        setMinimumSize(new Dimension(350, 150));
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Reads the check box directly, so it still answers after the dialog has been disposed.
     */
    public boolean isCheck() {
        return checkBox.isSelected();
    }
}
