package norsatro.swingutils.autosuggesters;


public class LineListRenderer implements javax.swing.ListCellRenderer {
}
