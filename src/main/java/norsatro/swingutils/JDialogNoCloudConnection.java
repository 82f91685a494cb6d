package norsatro.swingutils;


public class JDialogNoCloudConnection extends javax.swing.JDialog {
}
