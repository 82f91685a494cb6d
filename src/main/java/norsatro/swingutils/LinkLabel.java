package norsatro.swingutils;


public class LinkLabel extends javax.swing.JLabel {
}
