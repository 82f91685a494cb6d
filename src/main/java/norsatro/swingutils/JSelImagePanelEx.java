package norsatro.swingutils;


public class JSelImagePanelEx extends javax.swing.JPanel {
}
