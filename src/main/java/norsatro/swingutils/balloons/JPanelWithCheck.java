package norsatro.swingutils.balloons;


public class JPanelWithCheck extends javax.swing.JPanel {
}
