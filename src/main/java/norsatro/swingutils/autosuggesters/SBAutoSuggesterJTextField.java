/*
 * Provides a type-ahead text field that queries a database table for rows whose column contains
 * the typed text and lists them in a popup under the field. Each document edit calls
 * refreshSuggestions, which cancels the previous SwingWorker and runs searchItems on a background
 * thread; done() then fills the list, clamps the popup between the minimum and maximum sizes, and
 * shows it. Arrow, Enter and Escape bindings and the list's mouse listeners move the selection and
 * call applySelectedValue. That method writes the chosen text back without starting a new search
 * and records selectedItem. Selection and focus events reach observers as integer codes, and an
 * optional right-edge zone in each row marks that record as deleted.
 */
package norsatro.swingutils.autosuggesters;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observer;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.db.DBAccess;
import norsatro.util.SBObservable;
import norsatro.utils.SBExceptionManager;

/**
 * Class representing an auto suggester for a text field (type ahead)
 * 
 */
public class SBAutoSuggesterJTextField extends JTextField {

	/**
	 * When true, Enter with no visible popup or no selected row moves focus to the next component.
	 */
	protected boolean focusAdditions;//after pressing ENTER, if the popup is non visible, focus next component
	protected String tableName;//name of the DB table where to search for suggestions
	protected String columnName;//name of the column where to search for text suggestions
	protected String idColumn;//name of the column where to search for ids
	protected JScrollPane scrollPane;//scrollPane for the popup
	protected JPopupMenu popUp;//popup where are displayed the suggestions
	protected JList list;//list of suggestions
	protected JPanel panel;
	protected InputMap inputMap;//input map for keyboard events
	protected ActionMap actionMap;//action map for keyboard events
	/**
	 * Used as the SQL limit, so at most this many rows reach the list; for example 2000.
	 */
	protected int maxListSize = 2000;//maximum suggest list size
	/**
	 * Set by applySelectedValue, setSelectedItem, selectItem and deleteSelected, and cleared on
	 * focus gain and by clearSelection; getIdOfSelectedItem reads it.
	 */
	protected IdAndName selectedItem;//selected item on VK_ENTER action
	/**
	 * Assigned in the worker's done() from the array searchItems returned, and set to null when
	 * the background search throws.
	 */
	Object[] results;//items that match the typed value
	/**
	 * Holds only the latest worker; refreshSuggestions cancels it before replacing it.
	 */
	SwingWorker worker;
	/**
	 * Either empty or "distinct", inserted right after select; the distinct constructors also set
	 * idColumn to the literal '' so rows differ only by the text column.
	 */
	String selectPrefix = "";
	/**
	 * Appended only for the first group of tables in searchItems; the includeDeleted constructor
	 * empties it when that argument is false.
	 */
	String deletedFilter = " and deleted!='y' ";
	/**
	 * Together with maximumPopupSize, clamps the popup size computed in done(); delete-button mode
	 * raises the minimum width to 215.
	 */
	protected Dimension minimumPopupSize = new Dimension(200, 60);
	protected Dimension maximumPopupSize = new Dimension(300, 600);
	/**
	 * Concatenated right after the other conditions and before limit, so a non-empty value needs
	 * its own leading connector such as " and ".
	 */
	protected String globalWhereClause = " ";
	/**
	 * onSearchStarted is called from the worker thread, onSearchFinished from done() on the event
	 * thread.
	 */
	SBLoadingListener loadingListener = null;
	/**
	 * When true, searchItems beeps and recolors the field if a non-empty search finds nothing, and
	 * restores the default colors once it finds rows.
	 */
	boolean alertIfNoMatch = false;
	private boolean showDeleteButton = false;
	/**
	 * True after a click inside the delete zone, false after any other click or Enter, so
	 * observers can tell a deletion click from a plain choice through isDeleteButtonPressed.
	 */
	private boolean deleteButtonPressed = false;
	/**
	 * Kept as one instance so applySelectedValue can detach and reattach exactly this listener.
	 */
	private ACDocumentListener documentListener = new ACDocumentListener();
	/**
	 * Receives codes 567 and 568 through notifyObservers; listeners register with addObserver.
	 */
	SBObservable observable = new SBObservable();
	
	/**
	 * This constructor does not call init, so popUp, list and the document listener stay unset
	 * until init is called.
	 */
	public SBAutoSuggesterJTextField() {
		this.focusAdditions = false;
	}


	/**
	 * Instantiates a new auto suggester text field.
	 * 
	 * @param table the table
	 * @param column the column
	 * @param idName the id name
	 */
	public SBAutoSuggesterJTextField(String table, String column, String idName) {

		// The fields must be assigned before init, because init immediately runs searchItems("")
		// with tableName, columnName and idColumn to fill the first list.
		this.tableName = table;
		this.columnName = column;
		this.idColumn = idName;
		this.focusAdditions = false;
		init();
	}

	public SBAutoSuggesterJTextField(String table, String column, String idName, boolean showDeleteButton) {

		this.tableName = table;
		this.columnName = column;
		this.idColumn = idName;
		// Must be set before init, which picks the list variant and renderer from this flag.
		this.showDeleteButton = showDeleteButton;
		this.focusAdditions = false;
		init();
	}
	
	public SBAutoSuggesterJTextField(String table, String column, boolean isDistinct) {
		this.tableName = table;
		this.columnName = column;
		this.focusAdditions = false;
		// In distinct mode the id becomes the constant '' so duplicate text values collapse into
		// one row.
		if(isDistinct) {
			selectPrefix = "distinct";
			idColumn = "''";
		}
		init();
	}


	public SBAutoSuggesterJTextField(String table, String column, String idName, boolean isDistinct,
			String whereClause) {
		
		this.tableName = table;
		this.columnName = column;
		this.idColumn = idName;
		this.focusAdditions = false;
		// Set before init so the first list already respects the extra condition.
		setGlobalWhereClause(whereClause);
		if(isDistinct) {
			selectPrefix = "distinct";
			idColumn = "''";
		}
		init();
	}
	
	public SBAutoSuggesterJTextField(String table, String column, String idName, boolean isDistinct,
			String whereClause, boolean showDeleteButton) {
		
		this.tableName = table;
		this.columnName = column;
		this.idColumn = idName;
		this.focusAdditions = false;
		setGlobalWhereClause(whereClause);
		if(isDistinct) {
			selectPrefix = "distinct";
			idColumn = "''";
		}
		this.showDeleteButton = showDeleteButton;
		init();
	}

	public SBAutoSuggesterJTextField(String table, String column, String idName, boolean includeDeleted,
			boolean showDeleteButton) {

		this.tableName = table;
		this.columnName = column;
		this.idColumn = idName;
		this.focusAdditions = false;
		// A false argument removes deletedFilter, which only affects the first table group in
		// searchItems.
		if(includeDeleted == false) {
			this.deletedFilter = "";
		}
		this.showDeleteButton = showDeleteButton;
		init();
	}

	void setLoadingListener(SBLoadingListener loadingListener) {
		this.loadingListener = loadingListener;
	}

	/**
	 * Initialize suggest list, key events and key maps.
	 */
	public void init() {

		// The popup is not focusable, so keyboard focus stays in the field while the user types.
		this.popUp = new JPopupMenu();
		popUp.setFocusable(false);
		if(this.showDeleteButton == true) {
			// The initial list data comes from a synchronous query with empty text, up to
			// maxListSize rows, run on the constructing thread.
			this.list = new JList(searchItems("")) {
				
				
				@Override
			    public String getToolTipText(MouseEvent event) {
		            // The tooltip shows the hovered item's toString, which still carries the html
		            // markup added by searchItems.
		            int index = locationToIndex(event.getPoint());
		            if (-1 < index) {
		            	IdAndName item = (IdAndName) getModel().getElementAt(index);
		                return item.toString();
		            } else {
		                return null;
		            }
			    }
			};
			this.list.setCellRenderer(new IconListRenderer());
			// setSize changes this instance's own minimum dimension, widening the popup floor from
			// 200 to 215 in delete-button mode.
			this.minimumPopupSize.setSize(new Dimension(215,60));
		} else {
			this.list = new JList(searchItems("")) {
				
				@Override
				public ListCellRenderer getCellRenderer() {
					DefaultListCellRenderer lcr = (DefaultListCellRenderer)super.getCellRenderer();
					return lcr;
				}
				
				@Override
			    public String getToolTipText(MouseEvent event) {
		            int index = locationToIndex(event.getPoint());
		            if (-1 < index) {
		            	IdAndName item = (IdAndName) getModel().getElementAt(index);
		                return item.toString();
		            } else {
		                return null;
		            }
			    }
			};
		}
		this.list.setUI(new FastListUI());
		this.list.setFont(UIManager.getFont("TextField.font"));
		this.list.setForeground(UIManager.getColor("TextField.foreground"));
		this.list.addMouseMotionListener(new JListMouseMotionListener());
		this.list.addMouseListener(new JListMouseAdapter());
		
		// The list is not focusable, so hovering or clicking rows never takes focus from the text
		// field.
		this.list.setFocusable(false);
		this.scrollPane = new JScrollPane(list);
		scrollPane.setBorder(null);
		popUp.setLayout(new GridBagLayout());
		// Weights of 1.0 with BOTH fill make the scroll pane fill whatever preferred size done()
		// gives the popup.
		popUp.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.setEditable(true);
		getDocument().addDocumentListener(documentListener);
		
		inputMap = getInputMap();
		actionMap = getActionMap();
		// Binding these keys in the field's own input map replaces JTextField's handling of them;
		// each LAction later dispatches on its name string.
		String actionKey = "downaction";
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
		inputMap.put(stroke, actionKey);
		actionMap.put(actionKey, new LAction("down"));

		actionKey = "upaction";
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
		inputMap.put(stroke, actionKey);
		actionMap.put(actionKey, new LAction("up"));

		actionKey = "selectaction";
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		inputMap.put(stroke, actionKey);
		actionMap.put(actionKey, new LAction("select"));

		actionKey = "escapeaction";
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		inputMap.put(stroke, actionKey);
		actionMap.put(actionKey, new LAction("escape"));

		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {

				// Gaining focus drops any earlier choice, so the caller must choose again;
				// observers are told with code 567.
				selectedItem = null;
				observable.notifyObservers(Integer.valueOf(567));
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as a window switch, leave the popup open.
				if(e.isTemporary() == false)
					hidePopup();
			}
		});
	}
	
	/**
	 * Factory hook called by searchItems for every row; subclasses can return another item type,
	 * though other methods cast items to IdAndName.
	 */
	protected Object createItem(String id, String name, boolean deletable) {
		return new IdAndName(id, name, deletable);
	}

	/**
	 * Searches for the suggestion items in the db.
	 * 
	 * @param in the in, the typed value in the autocompleter
	 * 
	 * @return a list of all the items that partially match the given value
	 */
	protected synchronized Object[] searchItems(String in) {

		ArrayList<Object> newListItems = new ArrayList<Object>();
		try {

			String whc = "";
			in = in.replace('\0', '\n');
			if (!in.equals("")) {
				// The typed text is wrapped in % on both sides, so it matches anywhere inside the
				// column value.
				whc = " and " + this.columnName + " like " + Common.quoteSql("%" + in + "%");
			}
			ResultSet rs = null;
			// Four query shapes chosen by table name: a deletedFilter group, a group that always
			// excludes deleted rows, the clienti table, and all others.
			if (tableName.equals("facturi") || tableName.equals("chitante") || tableName.equals("proforme") || tableName.equals("avize") ||
				tableName.equals("gestiuni")) {
				rs = DBAccess.selectRows("select " + selectPrefix + " " + idColumn + "," + columnName +" from "
						+ tableName +" where 1=1 " + whc + deletedFilter + getGlobalWhereClause() + " limit "
						+ maxListSize);
			} else if (tableName.equals("intocmitori") || tableName.equals("delegati")) {
				rs = DBAccess.selectRows("select " + selectPrefix + " " + idColumn + "," + columnName +" from "
						+ tableName +" where 1=1 and deleted != 'y' " + whc + getGlobalWhereClause() + " limit "
						+ maxListSize);
			} else if (tableName.equals("clienti")) {
				// The clienti query also reads the deleted column and does not filter on it, so
				// deleted clients still appear but are marked not deletable.
				rs = DBAccess.selectRows("select " + selectPrefix + " " + idColumn + ", deleted," + columnName +" from "
						+ tableName +" where 1=1 "+ whc + getGlobalWhereClause() + " limit "
						+ maxListSize);
			} else {
				rs = DBAccess
						.selectRows("select " + selectPrefix + " " + idColumn + "," + columnName + " from "
										+ tableName + " where 1=1 " + 
										(tableName.equals("articole") && columnName.equals("denumire")?"and deleted!='y' ":"") + 
										whc + getGlobalWhereClause() + " limit "
										+ maxListSize);

			}
			if (rs != null) {
				while (rs.next()) {
					String found = rs.getString(columnName);
					// Rows whose text is null or blank are skipped.
					if (found != null && !found.trim().equals("")) {
						// A case-insensitive search keeps the original case: "Alpha Beta" with
						// input "bet" gives i = 6 and "<html>Alpha <b>Bet</b>a</html>".
						int i = found.toLowerCase().indexOf(in.toLowerCase());
						if (i >= 0 && !in.equals("")) {
							found = "<html>" + found.substring(0, i) + "<b>"
									+ found.substring(i, i + in.length()) + "</b>"
									+ found.substring(i + in.length()) + "</html>";
						} else {
							// Reached for empty input, or when the Java case-insensitive search
							// cannot locate the input in the returned value.
							found = "<html>" + found + "</html>";
						}
						if(tableName.equals("clienti")) {
							// A client is deletable unless its deleted column equals y, ignoring
							// case.
							newListItems.add(createItem(rs.getString(idColumn), found, !rs.getString("deleted").equalsIgnoreCase("y")));
						} else {
							newListItems.add(createItem(rs.getString(idColumn), found, true));
						}
					}
				}
				rs.close();
			} else {
				System.err.println("rs null!");
			}
			// The alert fires only for non-empty input, so clearing the field never beeps.
			if(newListItems.size() == 0  && this.alertIfNoMatch == true
					&& in != null && !in.isEmpty()) {
				Toolkit.getDefaultToolkit().beep();
				setBackground(UIManager.getColor("TextField.alertColor") != null ? UIManager.getColor("TextField.alertColor"): Color.PINK);
				setForeground(UIManager.getColor("TextField.alertForegroundColor") != null ? UIManager.getColor("TextField.alertForegroundColor"): Color.BLACK);
				observable.notifyObservers(Integer.valueOf(567));
			} else if (newListItems.size() > 0  && this.alertIfNoMatch == true) {
				setBackground(UIManager.getColor("TextField.background"));
				setForeground(UIManager.getColor("TextField.foreground"));
			}
		} catch (SQLException e) {				
			// SQL errors are printed, and the rows collected so far are still returned.
			e.printStackTrace();
		}
		return newListItems.toArray();
	}

	public void deleteSelected() {
		// Takes the selected row, which the mouse-motion listener keeps on the hovered row.
		this.selectedItem = (IdAndName) list.getSelectedValue();
		// A client already marked deleted cannot be deleted again; the warning shows its name with
		// the markup stripped.
		if(this.selectedItem.isDeletable() == false && this.tableName.equals("clienti")) {
			Messages.showWarning(null, "Clientul " + 
					this.selectedItem.toString().replace("<html>", "").replace("</html>", "").replace("<b>", "").replace("</b>", "") + 
					" a fost deja sters din Nomenclator, totusi pentru a putea efectua cautari\n" +
					"ale documentelor emise pentru acesta, el figureaza in continuare in aceasta lista.", "Atentie!");
			return;
		}
		// The message noun and the cloud path are chosen per table; other tables leave both empty.
		String txtMsj = "";
		String path = "";
		if(this.tableName.equals("delegati")) {
			txtMsj = "delegatului ";
			path = PathToEntities.delegatePath;
		} else if (this.tableName.equals("intocmitori")) {
			txtMsj = "intocmitorului ";
			path = PathToEntities.issuerPath;
		} else if (this.tableName.equals("clienti")) {
			txtMsj = "clientului ";
			path = PathToEntities.clientPath;
		} else if (this.tableName.equals("articole")) {
			txtMsj = " produsului/serviciului ";
			path = PathToEntities.productPath;
		}else {
			txtMsj = "";
		}
		if(Messages.showConfirm(null, "Doriti stergerea " + txtMsj +
				this.selectedItem.toString().replace("<html>", "").replace("</html>", "").replace("<b>", "").replace("</b>", "").replaceAll("<font(.*)font>", "") + "?", "Atentie!") == JOptionPane.NO_OPTION) {
			// Declining the confirmation just reopens the suggestions.
			showSuggestions();
		} else {
			boolean isClodOnline = false;
			try {
				isClodOnline = Common.isCloudOnlineConfigured();
				if(isClodOnline == true) {
					// In cloud mode the id is parsed as an int; a non-numeric id throws, and the
					// catch below handles it.
					OnlineOperations.deleteTableRecord(Integer.valueOf(selectedItem.getId()).intValue(), tableName, path);
				} else {
					// Otherwise this is a soft delete that sets deleted to 'y', with the id bound
					// as a parameter.
					DBAccess.selectUidWithParams("UPDATE "+ this.tableName +" SET deleted = 'y' WHERE " + this.idColumn +
							" = ?", new Object[]{this.selectedItem.getId()});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only exceptions that SBExceptionManager does not handle as connection problems
				// show an error dialog.
				if(SBExceptionManager.handleConnectionException(e) == false) {
					Messages.showError(this, e.getMessage(), "Eroare");
				} 
			}
			// For articole the field text is cleared, so the refreshed list covers all rows.
			if(this.tableName.equals("articole")) {
				this.setText("");
			}
			searchItems("");
			showSuggestions();
		}
	}
	
	/**
	 * Hovering moves the selection, so Enter and clicks act on the row under the pointer; in
	 * delete mode it also updates the delete-zone cursor and tooltip.
	 */
	protected class JListMouseMotionListener extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			JList list = (JList) e.getComponent();

			if (showDeleteButton == true) {
				checkDeleteArea(e);
			}
			list.setSelectedIndex(list.locationToIndex(e.getPoint()));
		}
	}

	protected class JListMouseAdapter extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// True for both single and double clicks, so one click is enough to choose a row.
			if (e.getClickCount() == 2 || (e.getClickCount() == 1)) {
				if (showDeleteButton == true) {
					if(checkDeleteArea(e)){
						deleteButtonPressed = true;
						deleteSelected();
					} else {
						deleteButtonPressed = false;
					}
				} else {
					deleteButtonPressed = false;
				}
				// Runs after both branches; it returns early if the popup is no longer visible.
				// Code 568 is sent to observers either way.
				applySelectedValue();
				observable.notifyObservers(Integer.valueOf(568));
			}
		}
	}

	protected class ACDocumentListener implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			if (e.getDocument().getLength() > 0) {
				// Searches run only while the field has focus, so programmatic text changes on an
				// unfocused field open no popup.
				if(hasFocus()) {
					updateSuggestions(false);
				}
			} else {
				// Emptying the field hides the popup and, in alert mode, restores the background.
				if(alertIfNoMatch)
					setBackground(UIManager.getColor("TextField.background") );
				hidePopup();
			}
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			if (e.getDocument().getLength() == 0) {
				hidePopup();
				if(alertIfNoMatch)
					setBackground(UIManager.getColor("TextField.background"));
			} else if(hasFocus()){
				updateSuggestions(false);
			}
		}
	}

	/**
	 * Show popup, if any elements match the suggestion.
	 */
	public void showSuggestions() {
		updateSuggestions(true);
	}

	/**
	 * Update suggestions list, based on the value inserted
	 * 
	 * @param show passed on to refreshSuggestions
	 */
	public void updateSuggestions(boolean show) {

		try {
			String in = getDocument().getText(0, getDocument().getLength());
			refreshSuggestions(in, show);
		} catch (javax.swing.text.BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	public void suggest(String in) {
		refreshSuggestions(in, true);
	}

	public void refreshSuggestions(final String in, final boolean show) {
		// Cancelling the earlier worker keeps its results from overwriting newer ones; done()
		// checks isCancelled before using them.
		if(worker != null) {
			worker.cancel(true);			
		}

		worker = new SwingWorker<Object[], Void>() {

			// Runs on the worker thread, so onSearchStarted and the query both happen off the
			// event thread.
			public Object[] searchInBackground() {
				if (isCancelled() == false) {
					if (loadingListener != null) {
						loadingListener.onSearchStarted();
					}
					return searchItems(in);
				}
				return null;
			}

			@Override
			public Object[] doInBackground() throws Exception {
				return searchInBackground();
			}

			@Override
			public void done() {
				try {
					if (isCancelled() == false) {
						// get() does not block here, because done() runs only after the background
						// work has finished.
						results = get();//results are here
					}
				} catch (InterruptedException ignore) {
				} catch (java.util.concurrent.ExecutionException e) {
					e.printStackTrace();
					results = null;
				}
				// No rows, a failed search or a cancellation hides the popup and still reports
				// onSearchFinished.
				if (results == null || results.length == 0 || isCancelled() == true) {
					hidePopup();
					if (loadingListener != null) {
						loadingListener.onSearchFinished();
					}
					return;
				}
				// The popup is shown here before the new data arrives, then hidden after the list
				// is filled, and shown again once its preferred size is set.
				if (isCancelled() == false && !getText().equals("")) {
					popUp.show(SBAutoSuggesterJTextField.this, 0, getHeight());
					scrollPane.getHorizontalScrollBar().setValue(0);
				}
				list.setListData(results);
				list.setSelectedIndex(0);
				
				popUp.setVisible(false);
				if (loadingListener != null) {
					loadingListener.onSearchFinished();
				}
				
				// Width is the list width plus 30; height is rows × first-cell height plus 10. For
				// example, 12 rows of 18 px give 226, and 40 rows give 730.
				Dimension pd = new Dimension((int)list.getPreferredSize().getWidth() + 30,
						list.getModel().getSize() * list.getCellBounds(0, 0).height + 10);
				
				// Each dimension is clamped to the min–max range: with the defaults a width of 280
				// stays 280 and a height of 730 becomes 600.
				pd.width = minimumPopupSize.width <= pd.width && pd.width <= maximumPopupSize.width
						? pd.width: (pd.width < minimumPopupSize.width ? minimumPopupSize.width : maximumPopupSize.width);
				pd.height = minimumPopupSize.height <= pd.height && pd.height <= maximumPopupSize.height
						? pd.height : (pd.height < minimumPopupSize.height ? minimumPopupSize.height : maximumPopupSize.height);
				popUp.setPreferredSize(pd);

				if (isCancelled() == false) {
					popUp.show(SBAutoSuggesterJTextField.this, 0, getHeight());
					scrollPane.getHorizontalScrollBar().setValue(0);
				}
			}
		};
		worker.execute();
	}

	public void hidePopup() {
		this.popUp.setVisible(false);
		popUp.setVisible(false);
		this.popUp.setVisible(false);
	}


	/**
	 * Matches an item whose text equals s with or without the html wrapper, so items with bold
	 * markup do not match; each match notifies observers, and the last match wins.
	 */
	public void setSelectedItem(String s) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			IdAndName in = (IdAndName) list.getModel().getElementAt(i);
			if (in.toString().equals("<html>" + s + "</html>") || in.toString().equals(s)) {
				selectedItem = in;
				observable.notifyObservers(Integer.valueOf(568));
			}
		}
	}

	public void applySelectedValue() {
		try {
			// Does nothing without a selected row or a visible popup; LAction then applies its
			// focus rule.
			if (list.getSelectedIndex() == -1 || !popUp.isVisible()) {
				return;
			}
			Document document = getDocument();
			// The listener is detached so the remove and insert below do not start a new search.
			document.removeDocumentListener(documentListener);
			document.remove(0, getDocument().getLength());
			// Strips the markup, so "<html>Alpha <b>Bet</b>a</html>" becomes "Alpha Beta".
			String text = list.getSelectedValue().toString().replace("<html>", "").replace("</html>", "").replace("<b>", "").replace("</b>", "");
			// Newlines are stored as null characters; getText and searchItems turn them back into
			// newlines.
			text = text.replace('\n', '\0');
			text = text.replaceAll("<font(.*)font>", "");
			text = text.trim();
			document.insertString(0, text, null);
			document.addDocumentListener(documentListener);
			// A pending worker is cancelled so its done() cannot reopen the popup over the chosen
			// value.
			if(this.worker != null)
				this.worker.cancel(true);
			hidePopup();
			selectedItem = (IdAndName) list.getSelectedValue();
			observable.notifyObservers(Integer.valueOf(568));
			setCaretPosition(0);
			// Focus is claimed first and then passed to the next component in the focus order.
			requestFocus();
			transferFocus();
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	public void selectItem(String id, String name, boolean deletable) {
		selectedItem = new IdAndName(id, name, deletable);
		observable.notifyObservers(Integer.valueOf(568));
	}
	
	public IdAndName getSelectedItem() {
		return selectedItem;
	}

	public void clearSelection() {
		selectedItem = null;
	}

	public int getMaxListSize() {
		return maxListSize;
	}

	public void setMaxListSize(int maxListSize) {
		this.maxListSize = maxListSize;
	}

	public JPopupMenu getPopUp() {
		return popUp;
	}

	/**
	 * Each action's name selects its behavior: down, up, select or escape.
	 */
	protected class LAction extends AbstractAction {

		public LAction(String s) {
			super(s);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (getValue("Name").equals("down")) {
				if (!popUp.isVisible()) {
					// When the popup is hidden, Down opens the suggestions instead of moving the
					// selection.
					showSuggestions();
				} else {
					// Moves down one row, stopping at the last index.
					list.setSelectedIndex(list.getSelectedIndex() < list.getModel().getSize() - 1 ? list
							.getSelectedIndex() + 1 : list.getModel().getSize() - 1);
				}
				scrollToSelected();
			}

			if (getValue("Name").equals("up")) {
				// Moves up one row, stopping at index 0.
				list.setSelectedIndex(list.getSelectedIndex() > 0 ? list.getSelectedIndex() - 1 : 0);
				scrollToSelected();
			}
			if (getValue("Name").equals("select")) {
				deleteButtonPressed = false;
				applySelectedValue();
				// Checked after applySelectedValue, which hides the popup whenever it applies a
				// value.
				if((list.getSelectedIndex() == -1 || !popUp.isVisible()) &&
						focusAdditions)
					transferFocus();
			}

			if (getValue("Name").equals("escape")) {
				hidePopup();
			}
		}
	}


	/**
	 * Returns an empty string rather than null when nothing is selected.
	 */
	public String getIdOfSelectedItem() {
		if(this.selectedItem != null) {
			return selectedItem.getId();
		} else {
			return "";
		}
	}
	
	public Dimension getMinimumPopupSize() {
		return minimumPopupSize;
	}

	public void setMinimumPopupSize(Dimension minimumPopupSize) {
		this.minimumPopupSize = minimumPopupSize;
	}

	public Dimension getMaximumPopupSize() {
		return maximumPopupSize;
	}

	public void setMaximumPopupSize(Dimension maximumPopupSize) {
		this.maximumPopupSize = maximumPopupSize;
	}

	public void scrollToSelected() {
		
		// A selected index of -1 yields null cell bounds, and the method returns without
		// scrolling.
		Rectangle viewr = this.scrollPane.getViewport().getViewRect();
		Rectangle listr = this.list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex());
		if(viewr == null || listr == null) {
			return;
		}
		// Measures how much of the selected cell lies inside the visible viewport.
		Rectangle intr = SwingUtilities.computeIntersection((int)viewr.getX(), (int)viewr.getY(), 
						(int)viewr.getWidth(), (int)viewr.getHeight(), listr);
		listr = this.list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex());
		// When less than one row height of the selected cell is visible, the view moves so that
		// the cell sits up to 50 px below the top edge.
		if(intr.getHeight() < list.getCellBounds(0, 0).height) {
			scrollPane.revalidate();
			// For example, a cell at y = 400 moves the view to y = 350, and a cell at y = 30 moves
			// it to 0.
			scrollPane.getViewport().setViewPosition(new Point(listr.x, Math.max(0, listr.y - 50)));
		}
	}

	public int getItemCount() {
		// Runs a full synchronous query with empty text, so the count is capped at maxListSize.
		Object[] items = searchItems("");
		return items != null ? items.length : 0;
	}

	public boolean isFocusAdditions() {
		return focusAdditions;
	}

	public void setFocusAdditions(boolean focusAdditions) {
		this.focusAdditions = focusAdditions;
	}

	public String getGlobalWhereClause() {
		return globalWhereClause;
	}

	public void setGlobalWhereClause(String globalWhereClause) {
		this.globalWhereClause = globalWhereClause;
	}

	@Override
	public String getText() {
		// Returns newlines where the document stores null characters.
		return super.getText().replace('\0', '\n');
	}

	public interface SBLoadingListener {

		public void onSearchStarted();
		public void onSearchFinished();		
	}

	public boolean isWorking() {
		if(this.worker == null) {
			return false;
		}
		// True only while the worker's state is STARTED.
		return this.worker.getState() == SwingWorker.StateValue.STARTED;
	}

	public void cancelSearch() {
		// Cancels only a worker in the STARTED state; a finished worker is left alone.
		if(worker != null && worker.getState() == SwingWorker.StateValue.STARTED) {
			worker.cancel(true);
		}
	}

	public boolean isAlertIfNoMatch() {
		return alertIfNoMatch;
	}

	public void setAlertIfNoMatch(boolean alertIfNoMatch) {
		this.alertIfNoMatch = alertIfNoMatch;
	}

	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;		
	}
	
	public boolean checkDeleteArea(MouseEvent e) {
		// The delete zone is the rightmost 15 px of the list; in a 215 px list a click at x = 205
		// lands in it.
		if((list.getSize().width - e.getPoint().x) < 15) {
			// Uses the selected row, which mouse motion has already moved to the pointer;
			// non-deletable rows still return true, and deleteSelected then warns.
			if(((IdAndName)list.getModel().getElementAt(list.getSelectedIndex())).isDeletable() == false) {
				list.setToolTipText("Nu puteti sterge inregistrarea");
				list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				list.setToolTipText("Stergeti inregistrarea");
				list.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			return true;
		}
		list.setToolTipText("");
		list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return false;
	}
	
	public boolean isDeleteButtonPressed() {
		return deleteButtonPressed;
	}
	
	@Override
	public void setName(String name) {
		super.setName(name);
		// Keeps the list name in step with the field: the name "client" gives "list_client"; list
		// is null until init runs.
		if(list != null) {
			list.setName("list_" + getName());
		}
	}
	
	public void addObserver(Observer o) {
		observable.addObserver(o);
	}	
}
