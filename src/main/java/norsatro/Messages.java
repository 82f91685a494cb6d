package norsatro;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The program's message boxes. message is a String or a component (e.g. a JLabel); the parent may
 * be null.
 */
public class Messages {

    public static void showError(Component parent, Object message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(Component parent, Object message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void showInfo(Component parent, Object message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Da / Nu question: 0 (YES_OPTION) for Da, 1 for Nu, -1 when closed. */
    public static int showConfirm(Component parent, Object message, String title) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    /** The same question with a warning icon. */
    public static int confirmWarning(Component parent, Object message, String title) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /** Buttons named by options; returns the index chosen, -1 when closed. */
    public static int showOptions(Component parent, Object message, String title, Object[] options, Object initial) {
        return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, initial);
    }
}
