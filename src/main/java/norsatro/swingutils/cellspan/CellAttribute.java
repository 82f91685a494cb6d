package norsatro.swingutils.cellspan;


public interface CellAttribute {
}
