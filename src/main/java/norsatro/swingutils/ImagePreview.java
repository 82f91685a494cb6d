package norsatro.swingutils;


public class ImagePreview extends javax.swing.JComponent implements java.beans.PropertyChangeListener {
}
