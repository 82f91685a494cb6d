/*
 * Shows a source table model one page at a time. The table is switched to an SBPagingModel that
 * wraps the source. A bar above it holds first, previous, next and last buttons with a page label,
 * plus any components added with addHeaderComponent. A button press ends a running edit, moves the
 * paging model and calls refreshPages(), which clamps the page offset to the page count and
 * updates the label and buttons. Source changes reach the table only through onTableChanged():
 * header-row events rebuild the columns and other events refresh the rows.
 */
package norsatro.swingutils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

import norsatro.pm.SBPagingModel;

/**
 * A paged table: the source model is shown through an SBPagingModel, with a bar on top holding
 * the page navigation (left) and the components the dialog adds (right), then the header and
 * the table.
 */
public class PMJPanel extends JPanel {

    SBAbstractTableModel sourceModel;
    SBPagingModel pagingModel;
    SBJTable table;

    JPanel headerPanel;
    JPanel navigationPanel;
    JButton firstButton;
    JButton previousButton;
    JButton nextButton;
    JButton lastButton;
    JLabel pageLabel;

    public PMJPanel(SBAbstractTableModel model, SBJTable table) {
        this.sourceModel = model;
        this.table = table;
        // From here on the table shows the paging model, so the row indexes it reports are page
        // rows; getRealRow() maps them back to the source.
        pagingModel = new SBPagingModel(model);
        table.setModel(pagingModel);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);

        headerPanel = new JPanel(new GridBagLayout()) {
            @Override
            public java.awt.Dimension getMaximumSize() {
                // the table takes the spare height, not the bar above it
                return new java.awt.Dimension(Integer.MAX_VALUE, getPreferredSize().height);
            }
        };
        headerPanel.setOpaque(false);
        headerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        navigationPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 2));
        navigationPanel.setOpaque(false);
        firstButton = navigationButton("<<");
        previousButton = navigationButton("<");
        pageLabel = new JLabel();
        nextButton = navigationButton(">");
        lastButton = navigationButton(">>");
        navigationPanel.add(firstButton);
        navigationPanel.add(previousButton);
        navigationPanel.add(pageLabel);
        navigationPanel.add(nextButton);
        navigationPanel.add(lastButton);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.weightx = 0.1;
        c.anchor = GridBagConstraints.NORTHWEST;
        headerPanel.add(navigationPanel, c);

        table.getTableHeader().setAlignmentX(Component.LEFT_ALIGNMENT);
        table.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(headerPanel);
        JPanel tablePanel = new JPanel(new java.awt.BorderLayout());
        tablePanel.setOpaque(false);
        tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The header is added by hand because the table sits directly in a panel and not in a
        // scroll pane, which would otherwise show it.
        tablePanel.add(table.getTableHeader(), java.awt.BorderLayout.NORTH);
        tablePanel.add(table, java.awt.BorderLayout.CENTER);
        add(tablePanel);
        refreshPages();
    }

    private JButton navigationButton(String text) {
        JButton b = new JButton(text);
        b.setFocusPainted(false);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onNavigation(e.getSource());
            }
        });
        return b;
    }

    void onNavigation(Object source) {
        if (table.isEditing()) {
            // The pending edit is committed before the page changes, so the value lands on the row
            // it was typed on and not on whatever row takes that place.
            table.getCellEditor().stopCellEditing();
        }
        if (source == firstButton) {
            pagingModel.firstPage();
        } else if (source == previousButton) {
            pagingModel.previousPage();
        } else if (source == nextButton) {
            pagingModel.nextPage();
        } else if (source == lastButton) {
            pagingModel.lastPage();
        }
        refreshPages();
    }

    /** Puts a component of the dialog in the bar above the table. */
    public void addHeaderComponent(Component component, GridBagConstraints constraints) {
        headerPanel.add(component, constraints);
        headerPanel.revalidate();
    }

    public int getRealRow(int row) {
        return pagingModel.getRealRow(row);
    }

    /** Counts the pages again, keeps the current page when it still exists, updates the bar. */
    public void refreshPages() {
        int pages = pagingModel.getPageCount();
        // Example: the view is on page 5 (offset 4) of 5, and rows are deleted until 3 pages
        // remain; offset 4 is at least 3, so it moves to offset 2, the last page. With no pages at
        // all, the offset goes to 0.
        if (pagingModel.getPageOffset() > 0 && pagingModel.getPageOffset() >= pages) {
            pagingModel.setPageOffset(Math.max(pages - 1, 0));
            pagingModel.fireTableDataChanged();
        }
        int page = pagingModel.getPageOffset();
        // The label shows page numbers counted from 1; an empty model reads as page 0 of 0.
        pageLabel.setText("Pagina " + (pages == 0 ? 0 : page + 1) + " din " + pages);
        firstButton.setEnabled(page > 0);
        previousButton.setEnabled(page > 0);
        // With 0 pages, the test page 0 < -1 is false, so all four buttons end up disabled.
        nextButton.setEnabled(page < pages - 1);
        lastButton.setEnabled(page < pages - 1);
        revalidate();
        repaint();
    }

    /** Back to the first page. */
    public void reset() {
        // The data change fires only when the page actually moves; refreshPages() still runs so
        // the bar is updated.
        if (pagingModel.getPageOffset() != 0) {
            pagingModel.setPageOffset(0);
            pagingModel.fireTableDataChanged();
        }
        refreshPages();
    }

    /** Passes a change of the source model on to the table. */
    public void onTableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            refreshColumns();
        } else {
            pagingModel.fireTableDataChanged();
        }
        refreshPages();
    }

    /** After the source's columns changed: new columns in the table, with the source's widths. */
    public void refreshColumns() {
        // The widths are set before the structure change fires, so they are in place when the
        // table rebuilds its columns.
        pagingModel.preferredColumnWidths = sourceModel.getPreferredColumnWidths();
        pagingModel.fireTableStructureChanged();
    }

    public void setComponentsVisible(boolean visible) {
        // Only the navigation is hidden; components added to the header bar stay visible.
        navigationPanel.setVisible(visible);
    }
}
