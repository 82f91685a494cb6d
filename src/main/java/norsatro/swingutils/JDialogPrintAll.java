package norsatro.swingutils;


public class JDialogPrintAll extends javax.swing.JDialog {
}
