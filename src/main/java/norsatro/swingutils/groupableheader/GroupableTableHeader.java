package norsatro.swingutils.groupableheader;


public class GroupableTableHeader extends javax.swing.table.JTableHeader {
}
