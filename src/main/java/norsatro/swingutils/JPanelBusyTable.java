package norsatro.swingutils;


public class JPanelBusyTable extends javax.swing.JPanel {
}
