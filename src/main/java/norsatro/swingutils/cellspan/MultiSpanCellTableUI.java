/*
 * Paints cells by walking every row and column and asking the table for each cell's rectangle. All
 * cells of one merged block share a rectangle, and a set of painted rectangles limits each block
 * to a single paint. The block's anchor is found by hit-testing a point just inside its top-left
 * corner. That anchor's renderer or editor is then drawn across the whole block.
 */
package norsatro.swingutils.cellspan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a table whose getCellRect gives a merged cell's whole block for each cell it covers,
 * and whose rowAtPoint/columnAtPoint give the block's anchor: each block once, with the anchor's
 * value.
 */
public class MultiSpanCellTableUI extends BasicTableUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        Rectangle clip = g.getClipBounds();
        HashSet<Rectangle> painted = new HashSet<Rectangle>();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                Rectangle cellRect = table.getCellRect(row, column, true);
                // Cells outside the clip are skipped before they are recorded; Rectangle equality
                // by bounds makes the second cell of an already painted block fail add.
                if ((clip != null && !cellRect.intersects(clip)) || !painted.add(cellRect)) {
                    continue;
                }
                // Stepping one pixel inside the corner keeps the hit test from landing on the
                // neighbouring cell at the boundary.
                Point corner = new Point(cellRect.x + 1, cellRect.y + 1);
                int anchorRow = table.rowAtPoint(corner);
                int anchorColumn = table.columnAtPoint(corner);
                // When the point falls outside every row or column, the cell is painted as itself.
                if (anchorRow < 0 || anchorColumn < 0) {
                    anchorRow = row;
                    anchorColumn = column;
                }
                paintCell(g, cellRect, anchorRow, anchorColumn);
            }
        }
    }

    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        int spacingHeight = table.getRowMargin();
        int spacingWidth = table.getColumnModel().getColumnMargin();

        Color old = g.getColor();
        g.setColor(table.getGridColor());
        // The grid is drawn as an outline around the whole block, so no lines cross the inside of
        // a merged area.
        g.drawRect(cellRect.x, cellRect.y, cellRect.width - 1, cellRect.height - 1);
        g.setColor(old);

        Rectangle inner = new Rectangle(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2,
                cellRect.width - spacingWidth, cellRect.height - spacingHeight);
        // The editor of the cell being edited is only sized to the inner area here; it is not
        // painted through the renderer pane.
        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
            Component editor = table.getEditorComponent();
            editor.setBounds(inner);
            editor.validate();
        } else {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);
            rendererPane.paintComponent(g, component, table, inner.x, inner.y, inner.width, inner.height, true);
        }
    }
}
