package norsatro.swingutils.cellspan;


public class MultiSpanCellTableUI extends javax.swing.plaf.basic.BasicTableUI {
}
