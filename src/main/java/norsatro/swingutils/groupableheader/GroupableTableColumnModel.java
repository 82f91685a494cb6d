package norsatro.swingutils.groupableheader;


public class GroupableTableColumnModel extends javax.swing.table.DefaultTableColumnModel {
}
