package norsatro.swingutils;


public class JPanelNoResults extends javax.swing.JPanel {
}
