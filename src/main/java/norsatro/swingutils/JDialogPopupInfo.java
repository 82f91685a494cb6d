package norsatro.swingutils;


public class JDialogPopupInfo extends javax.swing.JDialog {
}
