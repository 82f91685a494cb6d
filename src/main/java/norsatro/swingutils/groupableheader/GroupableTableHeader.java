/*
 * Installs its own UI, which paints the header column by column, left to right, with a running x.
 * When the model is a GroupableTableColumnModel that has groups, the top half holds captions. Each
 * group's caption is painted once, at the x of the first of its columns met, across the group's
 * width, and grouped columns paint their names below it. Any other column model falls back to the
 * standard header painting.
 */
package norsatro.swingutils.groupableheader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Two-row header: the captions of the column groups on top (each over its columns), the column
 * names below; a column outside every group takes the full height.
 */
public class GroupableTableHeader extends JTableHeader {

    public GroupableTableHeader(GroupableTableColumnModel model, Color background) {
        super(model);
        setBackground(background);
        // Each caption starts at the first member column met and spans group.getWidth(), which
        // lines up only while a group's columns sit next to each other.
        setReorderingAllowed(false);
    }

    @Override
    public void updateUI() {
        // The grouping UI is installed every time, in place of any look-and-feel header UI.
        setUI(new GroupableTableHeaderUI());
    }

    static class GroupableTableHeaderUI extends BasicTableHeaderUI {

        @Override
        public void paint(Graphics g, JComponent c) {
            if (!(header.getColumnModel() instanceof GroupableTableColumnModel)) {
                super.paint(g, c);
                return;
            }
            GroupableTableColumnModel cm = (GroupableTableColumnModel) header.getColumnModel();
            int height = header.getHeight();
            // Without groups the caption row has height 0 and every column uses the full height;
            // with groups, a 40-pixel header gives 20 pixels for captions and 20 for names.
            int groupHeight = cm.hasGroups() ? height / 2 : 0;
            HashSet<ColumnGroup> painted = new HashSet<ColumnGroup>();
            int x = 0;
            for (int i = 0; i < cm.getColumnCount(); i++) {
                TableColumn column = cm.getColumn(i);
                ColumnGroup group = cm.getColumnGroup(column);
                Rectangle cellRect;
                if (group != null) {
                    if (painted.add(group)) {
                        // A group without its own renderer uses the header's default renderer; row
                        // and column -1 tell the renderer that this is not a data cell.
                        TableCellRenderer r = group.renderer != null ? group.renderer : header.getDefaultRenderer();
                        Component comp = r.getTableCellRendererComponent(header.getTable(), group.text, false, false, -1, -1);
                        rendererPane.paintComponent(g, comp, header, x, 0, group.getWidth(), groupHeight, true);
                    }
                    cellRect = new Rectangle(x, groupHeight, column.getWidth(), height - groupHeight);
                } else {
                    cellRect = new Rectangle(x, 0, column.getWidth(), height);
                }
                TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : header.getDefaultRenderer();
                Component comp = r.getTableCellRendererComponent(header.getTable(), column.getHeaderValue(), false, false, -1, i);
                rendererPane.paintComponent(g, comp, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
                x += column.getWidth();
            }
        }
    }
}
