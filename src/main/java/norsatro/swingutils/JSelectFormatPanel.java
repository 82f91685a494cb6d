package norsatro.swingutils;


public class JSelectFormatPanel extends javax.swing.JPanel {
}
