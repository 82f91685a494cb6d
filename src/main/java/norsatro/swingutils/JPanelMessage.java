package norsatro.swingutils;


public class JPanelMessage extends javax.swing.JPanel {
}
