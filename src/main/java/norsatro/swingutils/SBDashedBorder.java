package norsatro.swingutils;


public class SBDashedBorder extends javax.swing.border.AbstractBorder {
}
