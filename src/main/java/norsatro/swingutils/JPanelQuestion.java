package norsatro.swingutils;


public class JPanelQuestion extends javax.swing.JPanel {
}
