package norsatro.swingutils.cellspan;


public class DefaultCellAttribute implements CellAttribute, CellSpan {
}
