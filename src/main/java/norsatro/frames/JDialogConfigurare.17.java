package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Observer;
import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerListModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.db.DBAccess;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Serie;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.RadioButtonCellEditor;
import norsatro.swingutils.RadioButtonCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.utils.SBExceptionManager;

public class JDialogConfigurare extends JDialog implements Observer{
	
	private boolean companyTypeValidated=false;

	
	String titleText =""; 
	String subtitleText ="";
	String currencyInput="";
	Dimension buttonSize = new Dimension(100,70);
	
	class SpinnerEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	    SBAbstractTableModel tableModel;
	    int editingRow = -1;
	    FocusListener focusListener;
	    final JSpinner spinner = new JSpinner();

	    public SpinnerEditor(String[] items, SBAbstractTableModel tm) {
	        spinner.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					// A new SpinnerEditor has editingRow -1, so value changes made while rendering
					// are not saved; only an editor that has been handed a row writes changes.
					if(editingRow >= 0) {
			        	try {
							// In online mode, while the company type is not validated, the changed
							// rate is converted to a server entity and sent through
							// OnlineOperations instead of being written locally.
							if(onlineMode&&!companyTypeValidated) {
								CotaTva cota = CotaTva.get(tableModel.getId(editingRow));
								cota.setGrupaTVACasa(spinner.getValue().toString());
								CoreVatcode vatcode = EntityFromObject.convertVatCode(cota, "server", DBAccess.getFirmakey(), true);
								OnlineOperations.removeEntity(vatcode, PathToEntities.vatCodePath);
			        } else {
							updateVatGroup(tableModel.getId(editingRow), 
									spinner.getValue().toString());
			        }
						} catch (Exception e1) {
							e1.printStackTrace();
							if(!SBExceptionManager.handleConnectionException(e1)) {
								Messages.showMessage(JDialogConfigurare.this, e1.getMessage(), "Eroare!");
							}
						}
			        }
				}
			});
	        
	        spinner.setBorder(null);
	        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setForeground(Color.black);
	        spinner.setModel(new SpinnerListModel(Arrays.asList(items)));
	        tableModel = tm;
	    }

	    @Override
	    public Component getTableCellEditorComponent(JTable table, Object value,
	            boolean isSelected, int row, int column) {
	        // SpinnerListModel rejects any value not among its items with
	        // IllegalArgumentException, so the cell value must equal one of the strings passed in,
	        // such as "" or "0" to "9".
	        spinner.setValue(value);
	        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setForeground(Color.black);
	        // editingRow is set only after setValue, so loading the cell's current value does not
	        // make the listener save it; on a new editor editingRow is still -1 at that point.
	        editingRow = row;
	        
	        if(focusListener != null) {
	        	// The listener gets a null event here, so its focusGained must not read the event.
	        	focusListener.focusGained(null);
	        }
	        
	        return spinner;
	    }

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			spinner.setValue(value);
            ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setForeground(Color.black);
			return spinner;
		}

	    @Override
	    public boolean isCellEditable(EventObject evt) {
	    	if(evt instanceof MouseEvent) {            
	    		// A single click is enough to start editing, not a double click.
	    		return ((MouseEvent)evt).getClickCount() >= 1;
	    	}
	        return true;
	    }

	    @Override
	    public Object getCellEditorValue() {
	        return spinner.getValue();
	    }
	    
	    public void setFocusListener(FocusListener fl) {
	    	focusListener = fl;
	    }
	    
	    public void requestSpinnerFocus() {
	    	spinner.requestFocusInWindow();
	    }
	}
	
	
	private class SeriiTable extends SBJTable {
		
		public SeriiTable() {
			setRowHeight(23);
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// Column indices here must match the column sets built in SeriiTableModel. With custom
			// TVA, column 6 is the default-series radio button. Version "1" has no Model column,
			// so the delete button sits at 7 instead of 8.
			if(hasCustomTva) {
				if(column == 6) {
					return new RadioButtonCellRenderer();
				}
				
				
				if(norsatro.Common.getVersiune().equals("1")){
					if(column == 7) {
						return new DeleteCell((SBJTable) seriesTable, column, 2);
					}
				} else {
					if(column == 7) {
						// getFormatImage reads row index 9, which only rows built outside version
						// "1" have, so the format button is used only in those layouts.
						return new ButtonColumn((SBJTable) seriesTable, column, "", 
								((SeriiTableModel) seriesTable.getModel()).getFormatImage(row));
					}
					if(column == 8) {
						return new DeleteCell((SBJTable) seriesTable, column, 2);
					}
				}
				return new CellLabel();
			} else {
				if(norsatro.Common.getVersiune().equals("1")) {
					if(column == 6) {
						return new DeleteCell((SBJTable) seriesTable, column, 2);
					}
					return new CellLabel();
				}
				
				// Without custom TVA there is no default-series column, so Model moves to 6 and
				// delete to 7.
				if(column == 6) {
					return new ButtonColumn((SBJTable) seriesTable, column, "", 
							((SeriiTableModel) seriesTable.getModel()).getFormatImage(row));
				}
				
				if(column == 7) {
					return new DeleteCell((SBJTable) seriesTable, column, 2);
				}
				
				return new CellLabel();
			}
			
		}
		
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if(hasCustomTva) {
				if(column == 6) {
					return new RadioButtonCellEditor();
				}
				return super.getCellEditor(row, column);
			} 
			return super.getCellEditor(row, column);
		}
		
		@Override
		public void onRowAction() {
			SeriiTableModel stm = (SeriiTableModel)getModel();
			int sid = stm.getId(getSelectedRow());
			
			int row = getSelectedRow();
			int col = getSelectedColumn();
			
			// The last column is the delete button in every layout; any other editable column
			// opens the format choice.
			if(col == getColumnCount() - 1) {
				if(isSeriesDeletable(sid)) {
					try {
						if(onlineMode&&!companyTypeValidated) {
							// Online deletion goes through OnlineOperations; only the local path
							// starts the refresh timer.
							OnlineOperations.deleteEntity(sid, "serii", PathToEntities.documentSeriesPath, new Object[0]);
						} else {
							deleteSeries(sid);
							Common.startRefreshTimer();
						}
					} catch(Exception ex) {
						ex.printStackTrace();
						
						if(!SBExceptionManager.handleConnectionException(ex)) {
							Messages.showMessage(JDialogConfigurare.this, ex.getMessage(), "Atentie");
						}
					}
					// hasCustomTva may change after a deletion, and the column set is fixed when a
					// SeriiTableModel is built, so the model is replaced to get matching columns.
					updateTvaFlag();
					if(!hasCustomTva) {
						seriesTable.setModel(new SeriiTableModel());
					}
				} else {
					Messages.showMessage(JDialogConfigurare.this, "Au fost emise documente " +
								"cu aceasta serie sau este serie implicita! Seria nu " +
								"poate fi stearsa.", "Stergere serie");
				}
				stm.loadData();
				stm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
			} else {
				// Rows whose type label is "chitanta" get no format choice.
				if(((Object[])stm.getData().get(row))[1].toString().equalsIgnoreCase("chitanta")) {
					return;
				}
				
				
				JDialogAlegereFormat jdaf = new JDialogAlegereFormat(JDialogConfigurare.this, true, 
						(Integer) ((Object[])stm.getData().get(row))[9]);
				jdaf.setVisible(true);
				
				// Closing the dialog without confirming leaves the format unchanged.
				if(!jdaf.isConfirmed()) return;
				
				int newFormat = jdaf.getSelectedFormat();
				
				try {
					if(onlineMode&&!companyTypeValidated) {
						Serie serie = Serie.getSerieById(
								(Integer) ((Object[])stm.getData().get(row))[0]);
						serie.setLayout_id(newFormat);
						CoreDocumentseries series = EntityFromObject.convertDocumentSeries(serie, 
								"server", DBAccess.getFirmakey(), true);
						OnlineOperations.removeEntity(series, PathToEntities.documentSeriesPath);
					} else {
						DBAccess.selectUidWithParams("UPDATE serii SET layout_id = ? WHERE serie_id = ?",
								new Object[] {newFormat, (Integer) ((Object[])stm.getData().get(row))[0]});
						
						stm.reloadData();
						
						Common.startRefreshTimer();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public class SeriiTableModel extends SBAbstractTableModel {
		
		public SeriiTableModel() {
			
			// Both the rows and the column set depend on hasCustomTva and the version as they are
			// when the model is built.
			loadData();
			
			if(hasCustomTva) {
				if(norsatro.Common.getVersiune().equals("1")){
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent","Serie implicita",""};
					columnWidths = new int[] {30,70,70,70,60,60,50,30};
				} else {
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent","Serie implicita","Model",""};
					columnWidths = new int[] {30,70,70,70,60,60,50,50,30};
				}
			} else {
				if(norsatro.Common.getVersiune().equals("1")) {
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent",""};
					columnWidths = new int[] {30,70,70,70,60,60,30};	
				} else {
					columnNames = new String[] {"Nr. crt.","Tip serie","Descrierea",
							"Seria","Primul numar","Numar curent","Model",""};
					columnWidths = new int[] {30,70,70,70,60,60,50,30};
				}
			}
		}

		@Override
		public boolean isCellEditable(int row, int col){
			// Columns from 6 on hold radio or button cells, which must be editable to receive
			// clicks; the data columns are read-only.
			if(col >= 6) return true;
			return false;
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			if(col == 6 && hasCustomTva) {
				String tipDocument =rows.get(row)[1].toString();
				boolean bOld =(Boolean)this.getValueAt(row,6);
				boolean bNew =(Boolean)value;
				// Only setting a new default is acted on; unchecking the current default is
				// ignored. The series type is passed to setDefaultSeries along with the id.
				if( !bOld && bNew == true){
					if(tipDocument.equals( rows.get(row)[1].toString())){
						int serieId =(Integer)this.rows.get(row)[0];
						(( Object[])this.rows.get(row))[col] =bNew;
						try {
							if(onlineMode&&!companyTypeValidated) {
								Serie serie = Serie.getSerieById(serieId);
								serie.setImplicit(bNew?'y':'n');
								CoreDocumentseries series = EntityFromObject.convertDocumentSeries(serie, 
										"server", DBAccess.getFirmakey(), true);
								OnlineOperations.removeEntity(series, PathToEntities.documentSeriesPath);
							} else {
								setDefaultSeries(serieId, tipDocument);
								fireTableCellUpdated(row, col);
								refreshData();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							if(!SBExceptionManager.handleConnectionException(ex)) {
								Messages.showMessage(JDialogConfigurare.this, ex.getMessage(), "Atentie");
							}
						}
					}
				}
			}
			
		}
		
		@Override
		public ArrayList<Object[]> getData() {
		try {
			
			// Series are listed grouped by type in the fixed order f, c, a, p, each group newest
			// first by serie_id.
			String queryFacturi = "SELECT * FROM serii WHERE tip_serie ='f' ORDER BY serie_id DESC";
			String queryChitante = "SELECT * FROM serii WHERE tip_serie = 'c' ORDER BY serie_id DESC";
			String queryAvize = "SELECT * FROM serii WHERE tip_serie = 'a' ORDER BY serie_id DESC";
			String queryProforme = "SELECT * FROM serii WHERE tip_serie = 'p' ORDER BY serie_id DESC";
			ArrayList<String> query = new ArrayList<String>();
			query.add(queryFacturi);
			query.add(queryChitante);
			query.add(queryAvize);
			query.add(queryProforme);
				
				ResultSet rs=null;
				ArrayList <Object[]> results = new ArrayList<Object[]>();
				
				for (String q : query) {
					
					rs = DBAccess.selectRows(q);
					while(rs.next()){
						
						// Only a value whose first character is 'y' marks the default series.
						Boolean implicit=rs.getString("implicit").charAt(0)=='y'? Boolean.TRUE:Boolean.FALSE;
						int format = rs.getInt("layout_id");
						String tipSerie = rs.getString("tip_serie");
						if(norsatro.Common.getVersiune().equals("1")) {
							// Row layout: 0 id, 1 type label, 2 name, 3 series, 4 first number, 5
							// current number, 6 default flag, 7 and 8 blanks for the button
							// columns. Version "1" rows stop at 8; other versions add the format
							// at 9.
							Object [] row = {new Integer(rs.getInt("serie_id")),
									getSeriesTypeLabel(tipSerie),
									rs.getString("denumire"),
									rs.getString("serie"),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("nr_initial")),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("increment")),
									implicit,
									"",
									""
							};
							
							results.add(row);
						} else {
							Object [] row = {new Integer(rs.getInt("serie_id")),
									getSeriesTypeLabel(tipSerie),
									rs.getString("denumire"),
									rs.getString("serie"),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("nr_initial")),
									Common.buildInvoiceNumber(rs.getString("sablon"),rs.getInt("increment")),
									implicit,
									"",
									"",
									tipSerie.equalsIgnoreCase("c") ? -1 : format
							};
							results.add(row);
						}
					}
				}
				rs.close();
				return results;
			} catch(SQLException sqlexc){
				sqlexc.printStackTrace();
				// On a database error the table shows no rows.
				return new ArrayList<Object[]>();
			}
		}
		
		public ImageIcon getFormatImage(int row) {
			
			int format = (Integer) 
					((Integer)rows.get(row)[9]);
			
			// Formats 1 to 4 map to their icons; any other value, including -1, gives an empty
			// icon.
			switch (format) {
			case 1:
				return Format.FORMAT_1.icon;
			case 2:
				return Format.FORMAT_2.icon;
			case 3:
				return Format.FORMAT_3.icon;
			case 4:
				return Format.FORMAT_4.icon;
			}
			
			return new ImageIcon();
		}
	}
	
	enum Format {
		
		FORMAT_1(new ImageIcon("./images/buttons/ico_model_1.png")),
		FORMAT_2(new ImageIcon("./images/buttons/ico_model_2.png")),
		FORMAT_3(new ImageIcon("./images/buttons/ico_model_3.png")),
		FORMAT_4(new ImageIcon("./images/buttons/ico_model_4.png"));
		
		private ImageIcon icon;
		
		Format(ImageIcon img) {
			this.icon = img;
		}
	};
	
	
	public static final String JPEG_EXT = "jpeg";
	public static final String FORMAT_JPG = "jpg";
	public static final String FORMAT_GIF= "gif";
	public static final String FORMAT_TIFF= "tiff";
	
	public static long lastSaveTime=0,counterN=0,counterP=0,counterQ=0;
	
	public static final int ACTION_SIX = 6;
	public static final int ACTION_TWELVE = 12;
	
	
	boolean enabled = true;
	

	
	private static boolean onlineMode = false;
	
	public static final int KIND_1 = 1;
	
	JPMainPane helpPane = null;
	
	private JCheckBox optionCheckBox;
	private JCheckBox optionCheck43;
	boolean hasCustomTva;
	
	private JTable seriesTable;
	
	
	public class ConturiTableModel extends SBAbstractTableModel {
		
		int folositColumn;
		
		
		public ConturiTableModel() {
			loadData();
			columnNames = Versiuni.isAllowed(Facilitate.CONTURI_SWIFT) ? 
					new String[] {"Nr. crt.","Banca","IBAN","SWIFT","Folosit",""} 
				: new String[] {"Nr. crt.","Banca","IBAN","Folosit", ""};
			
			columnWidths = Versiuni.isAllowed(Facilitate.CONTURI_SWIFT) ? new int[] {30,200,220,100,50,70} 
				: new int[] {30,200,220,50,80 };	
			// The used-flag column is second to last, after the optional SWIFT column: index 4
			// with SWIFT and 3 without. The last column is the action button.
			folositColumn = columnNames.length - 2;
		}

		int checkedCount = 0;
		
		@Override
		public boolean isCellEditable(int row, int col){
			if (col>=folositColumn) return true;
			return false;
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			if(col==folositColumn)
			{
				// The passed value is ignored; each call toggles the stored flag.
				boolean bOld =(Boolean)this.getValueAt(row, folositColumn);
				boolean bNew = !bOld;
				
				if(bNew) {
					// At most 4 accounts may be marked used. With checkedCount at 4, a fifth check
					// is refused, stored as false and saved as "n".
					if(checkedCount >= 4) {
						Messages.showMessage(JDialogConfigurare.this, "Numarul maxim de conturi utilizate este 4!", "Selectie cont");
						bNew = false;
					} else {
						checkedCount ++;
					}
				} else {
					// The count never drops below 0.
					checkedCount = checkedCount > 0 ? 
							checkedCount - 1 : 0;
				}
						
				(( Object[])rows.get(row))[col] = new Boolean(bNew);
				String folosit= bNew ? "y" : "n";
				setIbanUsage(getId(row), folosit);
				fireTableCellUpdated(row,col);
			}
		}
		
		@Override
		public ArrayList<Object[]> getData() {
		try {
				ResultSet rs=DBAccess.selectRows("select * from ibans "
						+"where deleted!='y' order by iban_id asc");
				ArrayList <Object[]> results = new ArrayList<Object[]>();
				while(rs.next()){
					
					Boolean folosit=rs.getString("folosit").equals("y")? Boolean.TRUE:Boolean.FALSE;
					Object [] row =  Versiuni.isAllowed(Facilitate.CONTURI_SWIFT) ? 
							new Object[] {new Integer(rs.getInt("iban_id")), 
								rs.getString("banca"),
								(rs.getString("moneda") == null ||  "".equals(rs.getString("moneda"))) ? 
									rs.getString("iban") : 
										rs.getString("moneda") + ": " + rs.getString("iban"),
								rs.getString("swift"),
								folosit, ""
							}
						: new Object[] {new Integer(rs.getInt("iban_id")), 
							rs.getString("banca"),
							(rs.getString("moneda") == null ||  "".equals(rs.getString("moneda"))) ? 
								rs.getString("iban") : 
									rs.getString("moneda") + ": " + rs.getString("iban"),
							folosit, ""
						};
					
					results.add(row);
				}
				rs.close();
				
				// checkedCount is reset from the database on each load. The limit therefore counts
				// all used, non-deleted accounts, not only toggles made in this dialog.
				rs = DBAccess.selectRows("select count(iban_id) from ibans "
						+"where deleted!='y' and folosit = 'y'");
				
				while(rs.next()){
					// The count is read by the label "count(iban_id)", so the database must name
					// the aggregate column that way.
					checkedCount = rs.getInt("count(iban_id)");
				}
				
				rs.close();
				
				return results;
			} catch(SQLException sqlexc){
				sqlexc.printStackTrace();
				return new ArrayList<Object[]>();
			}
		}
		
		public int getCountChecked(){
			return this.checkedCount;
		}

	}

	private class ConturiTable extends SBJTable {
		 
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			
			// This follows the same position rule as ConturiTableModel: used flag second to last,
			// action button last.
			int folositColIndex = getColumnCount() - 2;
			
			if(column == 1) {  
				return new MultiLineCellRenderer(this);
			}
			
			if(column == folositColIndex) { // cel cu checkbox
				return new CheckBoxCellRenderer();
			}
			
			if(column == folositColIndex + 1) {
				return super.getCellRenderer(row, column);
			}
			
			return new CellLabel();
		}
		 
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			 
			int folositColIndex = getColumnCount() - 2;
			
			 if(column == folositColIndex) {
				 return new CheckBoxCellEditor();
			 }
			 return super.getCellEditor(row, column);
		}
		 
		@Override
		public void onRowAction() {
			ConturiTableModel ctm = ((ConturiTableModel)getModel());
			int iid = ctm.getId(getSelectedRow());
			
            String mesaj="Sunteti sigur ca doriti sa stergeti contul bancar?";
            int confirmAlegere = Messages.showConfirm(JDialogConfigurare.this,mesaj, "Atentie!");
            
			// The account is deleted only after a Yes answer.
			if(confirmAlegere==JOptionPane.YES_OPTION) {
				deleteIban(iid);
				ctm.loadData();
				ctm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
			}
		}
	};
	
	private class TVATable extends SBJTable {
		
		int savedToolTipDelay;
		
		public TVATable() {
			
			addMouseListener(new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					getComponentAt(e.getPoint());
				};
				
				@Override
				public void mouseEntered(MouseEvent e) {
					// The current delay is saved only while it is above 0, so entering again after
					// it was set to 0 does not overwrite the saved value with 0.
					savedToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ?
							ToolTipManager.sharedInstance().getInitialDelay() : savedToolTipDelay;
							    
					// ToolTipManager is shared by the whole application, so the zero delay applies
					// everywhere until mouseExited restores it.
					ToolTipManager.sharedInstance().setInitialDelay(0);
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					if(savedToolTipDelay > 0)
						ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay);
				}
			});
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			
			if(column == 3) {  
				return new RadioButtonCellRenderer();
			}
			
			if(column == getColumnCount() - 1) { // cel cu buton
				return super.getCellRenderer(row, column);
			}
			
			// The spinner for the cash-register VAT id is used only when a cash register is set
			// up, Common.isClient() is false and CASE_MARCAT is allowed. Otherwise column 4 is a
			// plain label.
			if(Common.isECRSetup() 
					&& column == 4 
					&& !Common.isClient()
					&& Versiuni.isAllowed(Facilitate.CASE_MARCAT)) { // editor pt coloana id tva casa 
				// Each render builds a new SpinnerEditor whose editingRow stays -1, so drawing a
				// cell never saves a value.
				SpinnerEditor se = new SpinnerEditor(new String[] {"", "0", "1", 
						"2","3","4","5","6","7","8","9"}, (SBAbstractTableModel)getModel());
				return se;
			}
			
			return new CellLabel();
		}
		 
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if(column == 3) {
				return new RadioButtonCellEditor();
			}
			
			if(Common.isECRSetup() 
					&& column == 4 
					&& !Common.isClient()
					&& Versiuni.isAllowed(Facilitate.CASE_MARCAT)) { // editor pt coloana id tva casa 
		
				SpinnerEditor se = new SpinnerEditor(new String[] {"", "0", "1", 
						"2","3","4","5","6","7","8","9"}, (SBAbstractTableModel)getModel());

				// Gaining focus shows the cash-register VAT id help text in helpPane, which must
				// be set by then.
				se.setFocusListener(new FocusListener() {
					
					@Override
					public void focusLost(FocusEvent e) {
						System.out.println("never");
					}
					
					@Override
					public void focusGained(FocusEvent e) {
						helpPane.setText(
								"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
								+ "In cazul in care aveti setata o casa de marcat, pe coloana 'Id " +
								"casa de marcat' trebuie sa setati numarul de identificare al cotei " +
								"TVA de pe casa de marcat. " +
								"</div></hmtl>");
					}
				});
				return se;
			}
			return super.getCellEditor(row, column);
		}
		 
		@Override
		public void onRowAction() {
			TVATableModel ttm =((TVATableModel)getModel());
			int tid = ttm.getId(getSelectedRow());
			deleteVatRate(tid);
			ttm.loadData();
			ttm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
		}
	};
	
}
