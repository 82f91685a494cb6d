package norsatro.swingutils.cellspan;


public interface CellSpan {
}
