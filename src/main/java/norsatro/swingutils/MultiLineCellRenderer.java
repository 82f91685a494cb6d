/*
 * Paints a cell's text in a wrapping text pane and lets the row grow to fit it. Each render call
 * records which cell the shared pane stands for. When the pane is painted at the cell's width, it
 * compares its preferred height with the height SBJTable holds for that cell and stores the new
 * one, which can resize the row. Colours come from the selection first, then from the look and
 * feel's alternating row colours, then from the table's own background.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Wrapped text in a cell. When painted at its cell's width, the text pane tells the table the
 * height it needs for (currentRow, currentColumn), so the row grows to fit.
 */
public class MultiLineCellRenderer implements TableCellRenderer {

    private final SBJTable sbTable;
    protected JTextPane textPane;
    /**
     * This is the cell the pane was last set up for. paint() reads both fields, so
     * getTableCellRendererComponent must set them before the table paints the pane.
     */
    protected int currentRow;
    protected int currentColumn;

    public MultiLineCellRenderer(SBJTable table) {
        this.sbTable = table;
        textPane = new JTextPane() {
            @Override
            public void paint(Graphics g) {
                // The height is measured here and not while rendering, because only now does the
                // pane have the cell's width, and that width decides where the lines wrap.
                int height = getPreferredSize().height;
                // Comparing first avoids storing the same height again on every paint.
                if (sbTable.getCellHeight(currentRow, currentColumn) != height) {
                    sbTable.setCellHeight(height, currentRow, currentColumn);
                }
                super.paint(g);
            }
        };
        textPane.setBorder(new EmptyBorder(1, 3, 1, 3));
        Style selected = textPane.addStyle("selected", null);
        StyleConstants.setForeground(selected, table.getSelectionForeground());
        Style notSelected = textPane.addStyle("notselected", null);
        StyleConstants.setForeground(notSelected, table.getForeground());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        String text = (value == null ? "" : value.toString());
        textPane.setText(text);
        textPane.setFont(UIManager.getFont("Table.font"));
        textPane.setToolTipText(text.isEmpty() ? null : text);

        currentRow = row;
        currentColumn = column;
        if (isSelected) {
            // With replace set to true, the style replaces the paragraph attributes over the whole
            // text, so the previous cell's foreground does not carry over.
            textPane.getStyledDocument().setParagraphAttributes(0, textPane.getStyledDocument().getLength(), textPane.getStyle("selected"), true);
            textPane.setBackground(table.getSelectionBackground());
        } else if (UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color) {
            Color rc = (row % 2 == 0 ? (Color) UIManager.get("Table.evenRowColor") : (Color) UIManager.get("Table.oddRowColor"));
            textPane.getStyledDocument().setParagraphAttributes(0, textPane.getStyledDocument().getLength(), textPane.getStyle("notselected"), true);
            textPane.setBackground(rc);
        } else {
            textPane.getStyledDocument().setParagraphAttributes(0, textPane.getStyledDocument().getLength(), textPane.getStyle("notselected"), true);
            textPane.setBackground(table.getBackground());
        }
        return textPane;
    }
}
