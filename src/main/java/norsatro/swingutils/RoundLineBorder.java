package norsatro.swingutils;


public class RoundLineBorder extends javax.swing.border.AbstractBorder {
}
