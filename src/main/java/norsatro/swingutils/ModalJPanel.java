package norsatro.swingutils;


public class ModalJPanel extends javax.swing.JPanel {
}
