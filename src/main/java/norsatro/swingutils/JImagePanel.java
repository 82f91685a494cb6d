package norsatro.swingutils;


public class JImagePanel extends javax.swing.JPanel {
}
