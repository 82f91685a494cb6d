package norsatro.swingutils;


public class JDialogMessageWithCheck extends javax.swing.JDialog {
}
