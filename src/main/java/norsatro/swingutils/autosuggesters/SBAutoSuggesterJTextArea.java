/*
 * A multi-line text area that looks up matching values in a database table as the user types and
 * lists them in a popup below itself. Each text change cancels the previous SwingWorker and starts
 * a new one that runs loadItems on the current text. Its done() fills the JList, sizes the popup
 * between minSize and maxSize and shows it. While the popup is visible, processKeyEvent steers the
 * list with the arrow keys, and mouse motion selects the row under the pointer. Enter or a click
 * goes to acceptSelection, which replaces the text with the chosen name and keeps the item so
 * getIdOfSelectedItem can return its id.
 */
package norsatro.swingutils.autosuggesters;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.db.DBAccess;
import norsatro.utils.SBExceptionManager;

public class SBAutoSuggesterJTextArea extends JTextArea
{

    /**
     * Table to query data from.
     */
    private String tableName;
    /**
     * Column to query data from.
     */
    private String columnName;
	 /**
	  * Expression placed first in the select list and read back as each item's id; for distinct
	  * lookups the constructor replaces it with a constant literal so the distinct only groups on
	  * the name column.
	  */
	 private String idColumn;
    private JPopupMenu popupMenu;
    protected JScrollPane scrollPane;
    private JList suggestionList;
    /**
     * Used as the limit clause of every query built in loadItems.
     */
    private int maxListSize = 20;
    /**
     * Set by acceptSelection and deleteSelectedItem and cleared on focus gain; getIdOfSelectedItem
     * reads it.
     */
    private IdAndName selectedItem;
    /**
     * Result of the last finished worker; on InterruptedException it keeps the previous result.
     */
    Object[] items;
    /**
     * Most recent worker, cancelled before a new one starts so only the latest query can fill the
     * list.
     */
    SwingWorker<Object[], Void> worker;
    String distinctClause = "";
    /**
     * When false, refreshSuggestions returns at once, so no popup ever opens.
     */
    boolean enabled = true;
    /**
     * Only used as the tip_document filter when the table is mentiuni.
     */
    char tipDocument = 'n';
    boolean showDeleteButton = false;

    /**
     * Bounds the popup size computed in done(): each dimension is clamped to lie between minSize
     * and maxSize.
     */
    protected Dimension minSize = new Dimension(200, 60);
    protected Dimension maxSize = new Dimension(500, 600);

    /**
     * Runs an unfiltered query here, on the constructing thread, to fill the initial list.
     */
    public SBAutoSuggesterJTextArea(String table, String column, String idName, boolean isDistinct, boolean showDeleteButton) {
        if (isDistinct) {
            distinctClause = "distinct";
            idName = "''";
        }

        tableName = table;
        columnName = column;
        idColumn = idName;
        this.showDeleteButton = showDeleteButton;

        this.setWrapStyleWord(true);
        this.setLineWrap(true);

        popupMenu = new JPopupMenu();
        // A non-focusable popup keeps keyboard focus in the text area, so typing continues and
        // focusLost does not fire when the popup opens.
        popupMenu.setFocusable(false);

        // prepare suggestion list
        if (showDeleteButton) {
            suggestionList = new JList<>(loadItems(""));
            suggestionList.setCellRenderer(new IconListRenderer());
        } else {
            suggestionList = new JList(loadItems("")) {

                @Override
                public ListCellRenderer getCellRenderer() {
                    DefaultListCellRenderer lcr = (DefaultListCellRenderer) super.getCellRenderer();
                    return lcr;
                }
            };
        }
        // The list is made non-focusable below, so all keyboard navigation goes through
        // processKeyEvent on the text area.
        suggestionList.setUI(new FastListUI());
        suggestionList.setFont(UIManager.getFont("TextField.font"));
        suggestionList.setForeground(UIManager.getColor("TextField.foreground"));
        suggestionList.addMouseMotionListener(new JListMouseMotionListener());
        suggestionList.addMouseListener(new JListMouseAdapter());
        suggestionList.setFocusable(false);

        // prepare the popup
        scrollPane = new JScrollPane(suggestionList);
        scrollPane.setBorder(null);

        popupMenu.setLayout(new GridBagLayout());
        // Weights of 1 with fill BOTH let the scroll pane take the whole preferred size that
        // done() sets on the popup.
        popupMenu.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.setEditable(true);

        // add listener for document
        getDocument().addDocumentListener(new ACDocumentListener());

        // add listener for focus loss
        this.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                // Clearing here makes getIdOfSelectedItem return an empty string until a new item
                // is accepted.
                selectedItem = null;
            }

            @Override
            public void focusLost(FocusEvent e) {
                hideSuggestions();
            }
        });

    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // Keys are intercepted only on KEY_PRESSED while the popup shows; consuming them stops the
        // text area's own bindings, such as newline on Enter or caret moves, from also acting.
        if (popupMenu.isVisible() && e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
                case (KeyEvent.VK_ENTER): {
                    acceptSelection();
                    e.consume();
                    break;
                }

                case (KeyEvent.VK_UP): {
                    // Stays at 0 when the selection is already 0 or -1.
                    suggestionList.setSelectedIndex(suggestionList.getSelectedIndex() > 0 ? suggestionList.getSelectedIndex() - 1 : 0);
                    scrollToSelection();
                    e.consume();
                    break;
                }

                case (KeyEvent.VK_DOWN): {
                    // Stops at the last row: with 5 items, index 4 stays 4.
                    suggestionList.setSelectedIndex(suggestionList.getSelectedIndex() < suggestionList.getModel().getSize() - 1 ? suggestionList.getSelectedIndex() + 1 : suggestionList.getModel().getSize() - 1);
                    System.out.println("Event " + e.toString());
                    scrollToSelection();
                    e.consume();
                    break;
                }

                case (KeyEvent.VK_ESCAPE): {
                    hideSuggestions();
                    e.consume();
                    break;
                }
            }
        }
        super.processKeyEvent(e);
    }

    public SBAutoSuggesterJTextArea(String table, String column, String idColumn, boolean isDistinct, boolean enabled,
            char tipDocument, boolean showDeleteButton) {
        this(table, column, idColumn, isDistinct, showDeleteButton);
        this.enabled = enabled;
        this.tipDocument = tipDocument;
        // Only this constructor applies the screen-size adjustment.
        adjustForScreenSize();
    }
    

    // adjust the maximum size to a smaller value on small screens
    private void adjustForScreenSize()
    {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Below 900 px of screen height, the mentiuni lookup caps the popup at 150 px high;
        // maxSize belongs to this instance, so other instances keep their limit.
        if (dim.height < 900) {
            if (tableName.equals("mentiuni")) {
                maxSize.height = 150;
            }
        }
    }

    // Create item with specified params
    private Object createItem(String id, String name, boolean deletable)
    {
        IdAndName idAndName = new IdAndName(id, name, deletable);
        if (tableName.equals("mentiuni")) {
            // Set only for mentiuni items.
            idAndName.setRemoveLineFeed(true); // remove line feed from mentions
        }
        return idAndName;
    }

    // Load items with names matching the typed substring when modifying the text
    // in the JTextArea
    private Object[] loadItems(String in)
    {
        ArrayList<Object> newListItems = new ArrayList<>();

        try {
            String whc = "";
            // The filter is added only for non-empty input. For mentiuni, line feeds (x'0A') are
            // replaced by spaces before the like, so a typed phrase can match text that spans
            // lines.
            if (!in.equals("")) {
                whc = " and " + (tableName.equals("mentiuni") ? " replace (" + columnName + ", x'0A', ' ') " : columnName) + " like " + Common.quoteSql("%" + in + "%");
            }

            String whereMentiuni = "";
            if (tableName.equals("mentiuni")) {
                whereMentiuni = " and tip_document = '" + tipDocument + "' ";
            }

            ResultSet rs;
            // These five tables are queried without the deleted!='y' filter that every other table
            // gets.
            if (tableName.equals("facturi") || tableName.equals("chitante") || tableName.equals("proforme") || tableName.equals("avize") || tableName.equals("tranzactii")) {
                rs = DBAccess.selectRows("select " + distinctClause + " " + idColumn + "," + columnName + " from " + tableName + " where 1=1 " + whc + " limit " + maxListSize);
            } else {
                rs = DBAccess.selectRows("select " + distinctClause + " " + idColumn + "," + columnName + " from " + tableName + " where deleted!='y'" + whc + (tableName.equals("mentiuni") ? whereMentiuni : "") + " limit " + maxListSize);
            }

            while (rs.next()) {

                String found = rs.getString(columnName);
                
                // Rows with a null name are skipped, so the list can hold fewer rows than
                // maxListSize.
                if (found == null)
                    continue;

                // mark the matching part in bold
                int pos = found.toLowerCase().indexOf(in.toLowerCase());
                // The match is found without regard to case but keeps the stored case; for found
                // "Bucuresti" and in "cur", pos is 2, giving "<html>Bu<b>cur</b>esti</html>".
                if (pos >= 0 && !in.equals("")) {
                    found = "<html>" + found.substring(0, pos) + 
                            "<b>" + found.substring(pos, pos + in.length()) + "</b>" + 
                            found.substring(pos + in.length()) + "</html>";
                }

                // Every item is created with deletable set to true.
                newListItems.add(createItem(rs.getString(idColumn), found, true));


            }

            rs.close();

        } catch (SQLException e) {
            // On a SQL error, the rows gathered so far are still returned.
            e.printStackTrace();
        }

        return newListItems.toArray();
    }

    // update the suggestion scrollbox when the mouse moves over the list
    private class JListMouseMotionListener extends MouseMotionAdapter
    {

        @Override
        public void mouseMoved (MouseEvent e)
        {
            JList list = (JList) e.getComponent();
            // The boolean result is ignored here; the call is made for its tooltip and cursor
            // changes.
            if (showDeleteButton)
                isOverDeleteIcon(e);
            list.setSelectedIndex(list.locationToIndex(e.getPoint()));
        }
    }

    private class JListMouseAdapter extends MouseInputAdapter
    {

        // if the delete button is shown and the user clicks on the delete icon
        // at the right edge of the list, the item is deleted first
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only single and double clicks act; triple and higher clicks are ignored.
            if (e.getClickCount() != 2 && e.getClickCount() != 1) {
                return;
            } else {
                if (showDeleteButton) {
                    if (isOverDeleteIcon(e)) {
                        deleteSelectedItem();
                    }
                }
                // acceptSelection runs even after a delete and returns early if no row is selected
                // or the popup is hidden.
                acceptSelection();
            }
        }
    }

    // auto suggester list listener
    private class ACDocumentListener implements DocumentListener
    {

        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Suggestions refresh only while focused, so text set by code while the field is
            // unfocused does not open the popup.
            if (e.getDocument().getLength() > 0) {
                if (hasFocus())
                    refreshSuggestions();
            } else {
                hideSuggestions();
            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (e.getDocument().getLength() == 0) {
                hideSuggestions();
            } else {
                if (hasFocus())
                    refreshSuggestions();
            }
        }
    }

    // updates the suggestions list in a background thread after the text has changed
    public void refreshSuggestions()
    {

        if (!enabled)
            return;

        // A cancelled worker's done() sees isCancelled and hides the popup; the newer worker shows
        // it again when its query finishes.
        if (worker != null)
            worker.cancel(true);

        worker = new SwingWorker<Object[], Void>() {

            public Object[] loadInBackground()
            {
                try {
                    if (this.isCancelled())
                        return null;

                    // Reads the whole document text from the background thread and runs it through
                    // the same query as the initial load.
                    return loadItems(getDocument().getText(0, getDocument().getLength()));
                } catch (BadLocationException ble) {
                    ble.printStackTrace();
                }

                return null;

            }

            @Override
            public void done()
            {
                try {
                    if (!this.isCancelled()) {
                        items = this.get();
                    }
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    items = null;
                }

                // A null, empty or cancelled result hides the popup instead of showing an empty
                // list.
                if (items == null || items.length == 0 || this.isCancelled()) {
                    hideSuggestions();
                    return;
                }
                suggestionList.setListData(items);
                // The first row is preselected so Enter accepts it without any arrow key.
                suggestionList.setSelectedIndex(0);

                // Hidden before resizing so that the show call below lays the popup out at the new
                // preferred size.
                popupMenu.setVisible(false);

                // Width is the list's preferred width plus 30; height is row count times the first
                // row's height plus 10. Three 18 px rows give 64 px, which lies within 60..600. A
                // 150 px list gives 180 px, which is raised to 200.
                Dimension pd = new Dimension((int) suggestionList.getPreferredSize().getWidth() + 30, suggestionList.getModel().getSize() * suggestionList.getCellBounds(0, 0).height + 10);

                pd.width = minSize.width <= pd.width && pd.width <= maxSize.width ? pd.width : (pd.width < minSize.width ? minSize.width : maxSize.width);
                pd.height = minSize.height <= pd.height && pd.height <= maxSize.height ? pd.height : (pd.height < minSize.height ? minSize.height : maxSize.height);

                popupMenu.setPreferredSize(pd);
                // The text may have been cleared while the query ran; the popup then stays hidden.
                if (!this.isCancelled() && !getText().equals("")) {
                    // The popup is placed at x 0 and at y equal to the area's height, just below
                    // the text area.
                    popupMenu.show(SBAutoSuggesterJTextArea.this, 0, SBAutoSuggesterJTextArea.this.getHeight());
                    scrollPane.getHorizontalScrollBar().setValue(0);
                }
            }

            @Override
            public Object[] doInBackground() throws Exception
            {
                return loadInBackground();
            }
        };

        worker.execute();
    }

    // hides the suggestions
    public void hideSuggestions()
    {
        popupMenu.setVisible(false);
        popupMenu.setVisible(false);
        popupMenu.setVisible(false);
    }

    // accept the selected item and place the caret at the start
    public void acceptSelection()
    {
        try {
            // Does nothing if no row is selected or the popup is already closed.
            if (suggestionList.getSelectedIndex() == -1 || !popupMenu.isVisible()) {
                return;
            }
            // Clearing fires removeUpdate, which hides the popup; the selected value is still read
            // afterwards because hiding leaves the list selection unchanged.
            getDocument().remove(0, getDocument().getLength());

            selectedItem = (IdAndName) suggestionList.getSelectedValue();

            // Markup added by loadItems is stripped, so only the plain name enters the document.
            getDocument().insertString(0,
                    selectedItem.getName()
                    .replace("<html>", "").replace("</html>", "")
                    .replace("<b>", "").replace("</b>", ""), null);

            // The insert above fires insertUpdate, which can start a new query while focused;
            // cancelling it keeps the popup from reopening over the accepted text.
            if (worker != null) {
                worker.cancel(true);
            }

            hideSuggestions();
            setCaretPosition(0);
            // Caret moves to the start and focus passes to the next component, ending the edit.
            this.transferFocus();

        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }

    public int getMaxListSize()
    {
        return maxListSize;
    }

    public void setMaxListSize(int maxListSize)
    {
        this.maxListSize = maxListSize;
    }

    /**
     * @return the popUp
     */
    public JPopupMenu getPopUp()
    {
        return popupMenu;
    }

    public String getIdOfSelectedItem()
    {
        if (selectedItem != null) {
            return selectedItem.getId();
        } else {
            // An empty string means nothing has been accepted since focus was last gained.
            return "";
        }
    }

    public boolean isOverDeleteIcon(MouseEvent e) {
        // The rightmost 15 px of the list count as the delete icon: with a width of 300, x 290
        // gives 10 and returns true. The tooltip and cursor are switched as a side effect.
        if ((suggestionList.getSize().width - e.getPoint().x) < 15) {
            suggestionList.setToolTipText("Stergeti inregistrarea");
            suggestionList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            return true;
        } else {
            suggestionList.setToolTipText("");
            suggestionList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return false;
        }
    }

    public void deleteSelectedItem() {
        selectedItem = (IdAndName) suggestionList.getSelectedValue();
        // A confirm result of 1 deletes nothing and only requeries.
        if (Messages.showConfirm(null, "Doriti stergerea inregistrarii?", "Atentie!") == 1) {
            refreshSuggestions();
            return;
        } else {
            try {
                boolean isClodOnline = Common.isCloudOnlineConfigured();
                if (isClodOnline) {
                    // With cloud access configured, the record is removed through OnlineOperations
                    // by its numeric id; a non-numeric id makes Integer.valueOf throw, which the
                    // catch below handles.
                    OnlineOperations.deleteTableRecord(Integer.valueOf(selectedItem.getId()), tableName, PathToEntities.mentionsPath, new Object[] {});
                } else {
                    // Otherwise the row is marked deleted='y'. For distinct lists, rows are
                    // matched by the stripped name rather than the id, so every row with that name
                    // is marked.
                    DBAccess.selectUidWithParams("UPDATE " + tableName + " SET deleted = 'y' WHERE " + (distinctClause.isEmpty() ? idColumn : columnName) + " = ?",
                            new Object[]{distinctClause.isEmpty() ? selectedItem.getId() : selectedItem.getName().replace("<html>", "").replace("</html>", "").replace("<b>", "").replace("</b>", "")});
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Connection problems go to SBExceptionManager; other errors are shown to the user
                // in a dialog.
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Eroare");
                }
            }
        }
        loadItems("");
        refreshSuggestions();
    }

    public void scrollToSelection() {

        Rectangle viewr = scrollPane.getViewport().getViewRect();
        // getCellBounds returns null when no row is selected (index -1), which the check below
        // catches.
        Rectangle listr = suggestionList.getCellBounds(suggestionList.getSelectedIndex(), suggestionList.getSelectedIndex());
        if (viewr == null || listr == null) {
            return;
        }

        // The part of the selected cell that lies inside the visible viewport.
        Rectangle intr = SwingUtilities.computeIntersection((int) viewr.getX(), (int) viewr.getY(), (int) viewr.getWidth(), (int) viewr.getHeight(), listr);
        listr = suggestionList.getCellBounds(suggestionList.getSelectedIndex(), suggestionList.getSelectedIndex());

        // Scrolls when less than one row height of the selected cell is visible. The view moves to
        // up to 50 px above the cell so earlier rows stay in sight.
        if (intr.getHeight() < suggestionList.getCellBounds(0, 0).height) {
            // Revalidated so the new view position applies to the current list size.
            scrollPane.revalidate();
            scrollPane.getViewport().setViewPosition(new Point(listr.x, Math.max(0, listr.y - 50)));
        }
    }
    
    public String wrapText(String text) {
		 String rez = "";
		 // Inserts one line break after the first 20 characters. A 23-character text becomes 20
		 // characters, a newline and the last 3; a text of exactly 20 characters gets a trailing
		 // newline; shorter text is returned unchanged.
		 if (text.length() < 20) return text;
		 rez=text.substring(0,20) + "\n" + text.substring(20); 
		 return rez;
	}
}
