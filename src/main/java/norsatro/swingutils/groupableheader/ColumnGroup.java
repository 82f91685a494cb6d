package norsatro.swingutils.groupableheader;


public class ColumnGroup {
}
