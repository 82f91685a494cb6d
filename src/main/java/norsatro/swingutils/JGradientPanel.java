package norsatro.swingutils;


public class JGradientPanel extends javax.swing.JPanel {
}
