package norsatro.swingutils;


public class MediaProgressBarUI extends javax.swing.plaf.basic.BasicProgressBarUI {
}
