package norsatro.swingutils;


public class JDialogMesajFormatDocs extends javax.swing.JDialog {
}
