package norsatro.swingutils;


public class JGradientLabel extends javax.swing.JLabel {
}
