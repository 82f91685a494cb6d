package norsatro.swingutils.autosuggesters;


public class IconListRenderer implements javax.swing.ListCellRenderer {
}
