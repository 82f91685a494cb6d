package norsatro.frames;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreLanguageTranslation;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.db.DBAccess;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Limba;
import norsatro.db.beans.StocArticol;
import norsatro.db.beans.Traducere;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.utils.SBExceptionManager;

/**
 * Dialog de configurare.
 */
public class JDialogConfigurare extends JDialog implements Observer {

    private boolean companyTypeValidated = false;
    String titleText = "";
    String subtitleText = "";
    String currencyInput = "";
    Dimension buttonSize = new Dimension(100, 70);
    public final static String JPEG_EXT = "jpeg";
    public final static String FORMAT_JPG = "jpg";
    public final static String FORMAT_GIF = "gif";
    public final static String FORMAT_TIF = "tif";
    boolean enabled = true;
    public static long lastSaveTime = 0;
    public static long counterN = 0;
    public static final int ACTION_FOUR = 4;
    public static final int ACTION_FIVE = 5;
    public static final int ACTION_SIX = 6;
    public static final int ACTION_SEVEN = 7;
    public static final int ACTION_ELEVEN = 11;
    public static final int ACTION_EIGHT = 8;
    public static final int ACTION_NINE = 9;
    public static final int ACTION_TEN = 10;
    /**
     * This is static, so the online/offline choice is shared by every instance of the dialog.
     */
    private static boolean onlineMode = false;
    private JTextField languageCodeField;
    private JTextField gestiuneNameField;
    private JTextField languageNameField;
    private JTabbedPane tabbedPane;


    /**
     * Model pentru cotele TVA.
     */
   public class TVATableModel extends SBAbstractTableModel {

        /**
         * This is decided once per model. In ecrMode a "Id casa marcat" column sits at index 4,
         * which pushes the trailing column to index 5.
         */
        boolean ecrMode = Common.isECRSetup() && Versiuni.isAllowed(Facilitate.CASE_MARCAT);

        /**
         * Constructor
         */
        public TVATableModel() {
            columnNames = (ecrMode) ? new String[]{"Nr. crt.", "Denumire cota", "Procent", "Implicit","Id casa marcat",""} :
            	new String[]{"Nr. crt.", "Denumire cota", "Procent", "Implicit",""};
            columnWidths = (ecrMode) ? new int[]{50, 100, 100, 70,50} : new int[]{50, 100, 100, 50};
            loadData();
        }

       
      
        /** Celulele editabile sunt doar cele din anumite coloane */
        public boolean isCellEditable(int row, int col) {
            // Editable columns are the default checkbox, the cash register id in ecrMode, and the
            // trailing column.
            if (col >= 3)
                return true;
            else
                return false;
        }

        /**
         * Seteaza valoarea in model
         * 
         * @param value
         * @param row
         * @param col
         */
        public void setValueAt(Object value, int row, int col) {
            if (col == 3) {
                // Only a false-to-true change does anything. Unchecking the current default is
                // ignored and the cell stays checked, so the table never drops its default from
                // this editor.
                boolean bOld = (Boolean) getValueAt(row, 3);
                boolean bNew = (Boolean) value;
                if (bOld == false && bNew == true) {

                    // The chosen row is set true and every other row false, so at most one row
                    // shows as default. Every row fires an update, including the chosen one.
                    for (int i = 0; i < getRowCount(); i++) {
                        if (i == row) {
                            ((Object[]) data.get(row))[col] = Boolean.TRUE;
                            try {
                            	// When onlineMode is set and the company type is not yet
                            	// validated, the change goes to the online service and not to the
                            	// local database. setDefaultVatRate is not called in that case.
                            	if(onlineMode && !companyTypeValidated)
                            	{ 
                            		String denumire=(String) data.get(row)[1];
                            		BigDecimal procent=(BigDecimal) data.get(row)[2];
                            		// The 'y' flag marks this rate as the new default.
                            		CotaTva cota=new CotaTva(getId(row),denumire,procent,'y');
                            		// Index 4 holds the cash register group only in ecrMode.
                            		// Otherwise it is the trailing empty column, so the group is
                            		// set to "".
                            		cota.setGrupaTVACasa((String)data.get(row)[4]);
                            		CoreVatcode vatcode=EntityFromObject.convertVatCode(cota, "server", DBAccess.getFirmakey(), true);
                            		OnlineOperations.removeEntity( vatcode , PathToEntities.VAT_CODES);
                            	}
                            	else
                            	setDefaultVatRate(getId(row),"y");
                            }
                            catch(Exception e)
                            {
                            	e.printStackTrace();
                            	// Connection failures are left to SBExceptionManager. Only other
                            	// errors reach the user as a message.
                            	if(!SBExceptionManager.handleConnectionException(e))
                            	{
                            		Messages.showMessage(JDialogConfigurare.this,e.getMessage(),"Eroare!");
                            	}
                            }
                        } else
                            ((Object[]) data.get(i))[col] = Boolean.FALSE;

                        fireTableCellUpdated(i, col);
                    }
                }
            }
            if(col==4 && ecrMode) //id casa marcat
            {
            	
            }
        }

        /**
         * Preia datele din baza de date
         * 
         * @return
         */
        public ArrayList<Object[]> getData() {
            ArrayList<Object[]> results = new ArrayList<Object[]>();
            try {
            	// Default rates come first, then every rate whose percent is not 24, then the 24
            	// percent rates, each group by id. For example, rates 5, 9 and 24 with 9 as
            	// default load as 9, 5, 24.
            	ResultSet rs = DBAccess.selectRows("select * from ( select *, case when procent = 24 then 1 else 0 end as ord24 from cote_tva where deleted!='y' " + " order by implicit desc, tva_id asc ) as vt " + " order by implicit desc, ord24 asc, tva_id asc");
                while (rs.next()) {
                    // Only "y" means default. Any other stored value shows as unchecked.
                    Boolean implicit = rs.getString("implicit").equals("y") ? Boolean.TRUE : Boolean.FALSE;
                    Object[] row;
                    if (ecrMode) {
                        // A null cash register group is stored as "", so column 4 never holds
                        // null.
                        row = new Object[]{new Integer(rs.getInt("tva_id")), rs.getString("denumire"), rs.getBigDecimal("procent"), implicit, (rs.getString("grupa_tva_casa")==null)?"":rs.getString("grupa_tva_casa"),""};
                    } else {
                        row = new Object[]{new Integer(rs.getInt("tva_id")), rs.getString("denumire"), rs.getBigDecimal("procent"), implicit,""};
                    }
                    results.add(row);
                }
                rs.close();
            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
            return results;
        }
    }
     public boolean languageCodeExists(String cod_limba)
	    {
	    	// A lookup that throws SQLException returns false, the same as "no such code".
	    	try {
				ResultSet rs=DBAccess.selectRowsWithParams("select * from limbi where cod_limba=?", new Object[]{cod_limba});
				if(rs.next())
				{
					rs.close();
					return true;
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return false;
	    }

    public boolean addLanguage() {
        // The code is upper-cased before the duplicate check and the insert, so "en" is stored and
        // checked as "EN".
        String codLimba=languageCodeField.getText().toUpperCase();
        	
		if (languageNameField.getText().trim().equals("")) {
            Messages.showMessage(this, "Va rugam sa introduceti denumirea limbii!", "Eroare adaugare limba");
            return false;
        }
        if (languageCodeField.getText().trim().equals("")) {
            Messages.showMessage(this, "Va rugam sa introduceti codul limbii!", "Eroare adaugare adaugare limba");
            return false;
        }   
        if(languageCodeExists(codLimba))
        {
        	Messages.showMessage(this, "Exista deja o limba cu acest cod!", "Eroare adaugare adaugare limba");
            return false;
        }
        
        try {
        	// The online branch builds the translation list in memory and pushes it as one entity.
        	// The offline branch copies the RO rows inside the database. Both give the new code
        	// every RO text pair.
        	if(onlineMode && !companyTypeValidated)
        	{
        		Limba limba=new Limba(codLimba,languageNameField.getText());
        		ArrayList<Traducere> traduceri=new ArrayList<Traducere>();
        		ResultSet rs=DBAccess.selectRows("select text_romana,text_tradus from traduceri where cod_limba='RO'");
        		
        		while(rs.next())
        		{
        			Traducere traducere=new Traducere();
        			traducere.setTextRomana(rs.getString("text_romana"));
        			traducere.setTextTradus(rs.getString("text_tradus"));
        			traducere.setCodLimba(codLimba);
        			traduceri.add(traducere);
        		}
        		
        		rs.close();
        		CoreLanguageTranslation languageTranslation=EntityFromObject.convertLanguageTranslation(limba, traduceri, "server", DBAccess.getFirmakey(), true);
        		OnlineOperations.pushEntity(languageTranslation , PathToEntities.LANGUAGE_TRANSLATIONS);
        	}
        	else
        	{
        		String query = "insert into limbi (denumire,cod_limba) values (?,?)";
                // Insert-select duplicates each RO translation row under the new code. The
                // language row is inserted first, on the line before this one's use.
                String queryTraduceri = "insert into traduceri (text_romana,text_tradus,cod_limba) select text_romana,text_tradus,? from traduceri where cod_limba=?";
                try {
                	// If the first insert fails, the copy of translations is skipped and the
                	// method returns false. If the second fails, the language row already exists.
                	DBAccess.selectUidWithParams(query, new Object[]{languageNameField.getText(),codLimba});
                    DBAccess.selectUidWithParams(queryTraduceri, new Object[]{codLimba,"RO"
                    });
                } catch (SQLException e) {
                	Messages.showMessage(this, "Eroare SQL!", "Eroare adaugare limba!");
                    e.printStackTrace();
                    return false;
                }
                Common.startRefreshTimer();
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
        // The inputs are cleared only after a successful add, so a failed attempt keeps what the
        // user typed.
        languageNameField.setText("");
        languageCodeField.setText("");

        return true;
    }
     private class LimbiTable extends SBJTable {

  

                @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Column 3 keeps the table's own renderer, which holds the row button. Other columns
            // render as plain labels.
            if (column == 3) return super.getCellRenderer(row, column); //actionRenderer
            // <-- Butonu clicabil
            else 
                return new CellLabel();
        }
       
        @Override
        public void onRowAction() {
            LimbiTableModel ltm = (LimbiTableModel) getModel();
            // getData re-queries the database on each call. The selected row index is used against
            // that fresh list, in which index 1 is the code and index 2 the name.
            String codLimba = (String) ((Object[]) ltm.getData().get(getSelectedRow()))[1]; //codul limbii
            String denumireLimba = (String) ((Object[]) ltm.getData().get(getSelectedRow()))[2];
            JDialogTraduceri jdt = new JDialogTraduceri(JDialogConfigurare.this, true, codLimba,denumireLimba);
            jdt.setLocationRelativeTo(JDialogConfigurare.this);
            jdt.setVisible(true);
        }
    }

    public class LimbiTableModel extends SBAbstractTableModel {

        public LimbiTableModel() {
            loadData();
            columnNames = new String[]{"Nr. crt.", "Cod limba", "Denumire", "" };
            columnWidths = new int[]{100, 100, 100, 60 };
        }

        /**
         * Only the button column, index 3, accepts clicks for editing.
         */
        public boolean isCellEditable(int row, int col) {
            if (col >= 3) {
                return true;
            }

            return false;
        }

        public ArrayList<Object[]> getData() {
            ArrayList<Object[]> results = new ArrayList<Object[]>();
            try {
            	ResultSet rs = DBAccess.selectRows("select * from limbi ");
                while (rs.next()) {
                	// The first cell is always 0. RO rows are skipped, so the source language can
                	// never be opened from this table.
                	Object[] row = {0 , //index pt ordine
                    		rs.getString("cod_limba"), rs.getString("denumire"), "" }; //buton
                    		if(row[1].equals("RO"))
                    			continue;
                    results.add(row);
                }
                rs.close();
            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
            return results;
        }
    }
     
	public static void addRowAndSelect(SBJTable table,SBAbstractTableModel tableModel) {
	    // The model is reloaded from the database, and the new row is assumed to be the last one.
	    // Only that last index is reported as inserted and then selected.
	    tableModel.loadData();
	    tableModel.fireTableRowsInserted(tableModel.getRowCount() - 1,tableModel.getRowCount() - 1);
	    // The first row added to an empty table needs a layout refresh.
	    if (tableModel.getRowCount() == 1) table.refreshLayout();
	    
	    table.getSelectionModel().setSelectionInterval(tableModel.getRowCount() - 1,tableModel.getRowCount() - 1);
	    // invokeLater takes a Runnable, so the table itself is queued to run on the event dispatch
	    // thread after the selection.
	    SwingUtilities.invokeLater(table);
	}
	
	 public void selectNextTab() {
	        // The target tab is enabled before it is selected, then the tab just left is disabled.
	        // The caller must not be on the last tab, or setEnabledAt throws
	        // IndexOutOfBoundsException.
	        int index = tabbedPane.getSelectedIndex();
	        tabbedPane.setEnabledAt(index + 1, true);
	        tabbedPane.setSelectedIndex(index + 1);
	        tabbedPane.setEnabledAt(index, false);
	    }

	    public void selectPreviousTab() {
	        // This mirrors selectNextTab. It must not be called from the first tab.
	        int index = tabbedPane.getSelectedIndex();
	        tabbedPane.setEnabledAt(index - 1, true);
	        tabbedPane.setSelectedIndex(index - 1);
	        tabbedPane.setEnabledAt(index, false);
	    }
	    
	    public boolean changePassword() {
	        JDialogChangePass jdcp = new JDialogChangePass(this, true);
	        jdcp.setVisible(true);
	        if (jdcp.isConfirmed())
	            return true;
	        else
	            return false;
	    }
	    
	    public boolean noSeriesExist(){
	    		    	
	    		try {
	    			// A failed query or an empty result returns false, so an error reads as
	    			// "series exist".
	    			ResultSet rs = DBAccess.selectRows("select count(*) from serii");
	    			if(rs.next())
	    			{
	    				boolean empty = rs.getInt(1)==0; 	    				
	    				rs.close();
	    				return empty;
	    			}
	    			rs.close();
	    		} catch (SQLException ex) {
	    			ex.printStackTrace();
	    		}

	    		return false;
	    	}
	    
	    public static int countDefaultSeries(String docType){
	    	int nr = 0;
	    	// Types n, a and s all count series of type f, and z counts series of type a. The
	    	// a-to-f test runs first, so z ends at a and not at f. docType must not be null.
	    	if(docType.equals("n") || docType.equals("a") || docType.equals("s"))
				docType = "f";
			else if(docType.equals("z"))
				docType = "a";
	    	// On a SQL error the count stays 0.
	    	try {
	    		ResultSet rs = DBAccess.selectRowsWithParams("SELECT COUNT(*) FROM serii WHERE tip_serie = ? AND implicit='y'", new Object[]{docType});
	    		if(rs.next())
	    			nr = rs.getInt(1);
	    		rs.close();
	    	} catch (SQLException ex) {
	    		ex.printStackTrace();
	    	}
	    	return nr;
	    }

	    public static int countSeriesByType(String docType){
	    	int nr = 0;
	    	// This uses the same type mapping as countDefaultSeries but counts series whether or
	    	// not they are default.
	    	if(docType.equals("n") || docType.equals("a") || docType.equals("s"))
				docType = "f";
			else if(docType.equals("z"))
				docType = "a";
	    	try {
	    		ResultSet rs = DBAccess.selectRowsWithParams("SELECT COUNT(*) FROM serii WHERE tip_serie = ?", new Object[]{docType});
	    		if(rs.next())
	    			nr = rs.getInt(1);
	    		rs.close();
	    	} catch (SQLException ex) {
	    		ex.printStackTrace();
	    	}
	    	return nr;
	    }
    
    /**
     * An existing destination is truncated and overwritten. The copy goes through a 1024-byte
     * buffer until read returns -1.
     */
    private static void copyFile(File srcFile, File dstFile) throws IOException {
        InputStream in = new FileInputStream(srcFile);
        OutputStream out = new FileOutputStream(dstFile);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

	    
	 private class GestiuneTable extends SBJTable {
	    	
	    	@Override
	        public TableCellRenderer getCellRenderer(int row, int column) {
	            // Only the last column keeps the table's own renderer, which holds the clickable
	            // button. All other cells render as labels.
	            if (column == getColumnCount() - 1) return super.getCellRenderer(row, column); //actionRenderer
	            // <-- Butonu clicabil
	            else 
	                return new CellLabel();
	        }
	        @Override
	        public TableCellEditor getCellEditor(int row, int column) {
	            
	            return super.getCellEditor(row,column);
	        }   
	         
	        @Override
	        public void onRowAction()
	        {
	        	GestiuneTableModel gtm=(GestiuneTableModel)getModel();
	        	// The id is read from the model before the reload below, while the selected row
	        	// still points at the same entry.
	        	int gid=gtm.getId(getSelectedRow());
	        	deleteGestiuneById(gid);
	        	gtm.loadData();
	        	
	        	gtm.fireTableRowsDeleted(getSelectedRow(), getSelectedRow());
	        }
	        private void deleteGestiuneById(int gid)
	        {
	        	 try {
	                	// A gestiune with stock is refused before the id check runs.
	                	if(StocArticol.hasStock(gid, false))
	                    {
	                         Messages.showMessage(this, "Nu puteti sterge o gestiune pe care s-au efectuat tranzactii!","Atentie");
	                    }
	                    else
	                    {
	                    	// Id 1 is the inventory-objects gestiune and is never deleted here.
	                    	if(gid==1)
	                    	{
	                    		 Messages.showMessage(this, "Nu puteti sterge gestiunea 'Obiecte inventar'!","Atentie");
	                    	}
	                    	else
	                    	{
	                    		// This is a soft delete. The row stays in the table with
	                    		// deleted='y', which getData filters out.
	                    		DBAccess.selectUidWithParams("update gestiuni set deleted=? where gestiune_id=?", new Object[]{"y",gid});
	                    	}
	                    }
	          } catch (SQLException e1) {
	                   e1.printStackTrace();
	          }
	        }
	    }
	 public class GestiuneTableModel extends SBAbstractTableModel {

	        /**
	         * Constructor
	         */
	        public GestiuneTableModel() {
	            columnNames = new String[]{"Nr. crt.", "Denumire ", "Tip","" };
	            columnWidths = new int[]{50, 100, 100, 50 };
	            loadData();
	        }

	       
	      
	        /** Celulele editabile sunt doar cele din anumite coloane */
	        public boolean isCellEditable(int row, int col) {
	        	
	        	// Only the last column, which holds the button, is editable.
	        	if(getColumnCount()-1==col)
	            	return true;
	            	else
	            		return false;
	        	
	        }

	        /**
	         * Preia datele din baza de date
	         * 
	         * @return
	         */
	        public ArrayList<Object[]> getData() {
	            ArrayList<Object[]> results = new ArrayList<Object[]>();
	            try {
	                ResultSet rs = DBAccess.selectRows("select * from gestiuni where deleted!='y' order by gestiune_id asc");
	                while (rs.next()) {
	                    // An empty or null descriere falls back to the type: tip 1 shows
	                    // "magazin", any other tip shows "depozit".
	                    Object[] row = {new Integer(rs.getInt("gestiune_id")), rs.getString("denumire"),
	                            (rs.getString("descriere") == null || rs.getString("descriere").isEmpty())?
	                            		(rs.getInt("tip")==1?"magazin":"depozit"): rs.getString("descriere"),"" };
	                    results.add(row);
	                }
	                rs.close();
	            } catch (SQLException sqlexc) {
	                sqlexc.printStackTrace();
	            }
	            return results;
	        }
		
	}

	public boolean addGestiune() {
        // Index 0 of the type combo is treated as "nothing chosen".
        if (gestiuneTypeCombo.getSelectedIndex()==0) {
            Messages.showMessage(this, "Va rugam sa alegeti tipul gestiunii!", "Eroare adaugare gestiune ");
            return false;
        }
        if (gestiuneNameField.getText().trim().equals("")) {
            Messages.showMessage(this, "Va rugam sa introduceti denumirea gestiunii!", "Eroare adaugare gestiune ");
            return false;
        }
        // The name is trimmed before the duplicate lookup and the insert, so " Depozit " and
        // "Depozit" count as the same.
        Gestiune g = Gestiune.findByDenumire(gestiuneNameField.getText().trim());
		if(g != null){
			Messages.showMessage(this, "O gestiune cu acest nume exista deja!", "Eroare adaugare gestiune ");
			return false;
		}
        String query = "insert into gestiuni(denumire,tip,descriere) values (?,?,?)";
        try {
        	int tip = 0;
        	String descriere = "";
        	// Indexes 2 and 3 both store tip 2 and differ only in descriere. Index 1 stores tip 1.
        	switch (gestiuneTypeCombo.getSelectedIndex()) {
	    	case 1:
	    		tip = 1;
	    		descriere = "En-detail (magazin)";
	    		break;
	    	case 2:
	    		tip = 2;
	    		descriere = "En-gros (magazin online)";
	    		break;
	    	case 3:
	    		tip = 2;
	    		descriere = "En-gros (depozit)";
	    		break;
	    	}
            DBAccess.selectUidWithParams(query, new Object[]{gestiuneNameField.getText().trim(),tip,descriere});
        } catch (SQLException e) {
        	Messages.showMessage(this, "Eroare SQL!", "Eroare adaugare gestiune!");
            e.printStackTrace();
        }
        // The name and type inputs are reset after the insert is attempted.
        gestiuneNameField.setText("");
        gestiuneTypeCombo.setSelectedIndex(0);

        return true;
    }

	public void resetState() {
	}

	String SERIES_ADDED_MESSAGE = "Seria a fost adaugata cu succes!";
	private ButtonGroup ibanButtonGroupA;
	private ButtonGroup ibanButtonGroupB;
	private ButtonGroup radioGroup3;
	private ButtonGroup radioGroup4;
	private ButtonGroup radioGroup5;
	private ButtonGroup radioGroup6;
	private ButtonGroup radioGroup7;
	private ButtonGroup radioGroup8;
	private JButton actionButton001;
	private JButton actionButton002;
	private JButton actionButton003;
	private JButton actionButton004;
	private JButton actionButton005;
	private JButton actionButton006;
	private JButton actionButton007;
	private JButton actionButton008;
	private JButton actionButton009;
	private JButton actionButton010;
	private JButton actionButton011;
	private JButton actionButton012;
	private JButton actionButton013;
	private JButton actionButton014;
	private JButton actionButton015;
	private JButton actionButton016;
	private JButton actionButton017;
	private JButton actionButton018;
	private JButton actionButton019;
	private JButton actionButton020;
	private JButton actionButton021;
	private JButton actionButton022;
	private JButton exitButton;
	private JButton fetchButton;
	private JButton actionButton025;
	private JButton actionButton026;
	private JButton actionButton027;
	private JButton actionButton028;
	private JButton actionButton029;
	private JButton actionButton030;
	private JButton actionButton031;
	private JButton actionButton032;
	private JButton actionButton033;
	private JButton actionButton034;
	private JButton actionButton035;
	private JButton actionButton036;
	private JButton actionButton037;
	private JButton actionButton038;
	private JButton actionButton039;
	private JButton actionButton040;
	private JButton actionButton041;
	private JButton actionButton042;
	private JButton actionButton043;
	private JButton actionButton044;
	private JButton actionButton045;
	private JButton actionButton046;
	private JButton actionButton047;
	private JButton actionButton048;
	private JButton actionButton049;
	private JButton actionButton050;
	private JButton actionButton051;
	private JButton actionButton052;
	private JButton actionButton053;
	private JButton actionButton054;
	private JButton actionButton055;
	private JButton actionButton056;
	private JButton actionButton057;
	private JButton actionButton058;
	private JButton actionButton059;
	private JButton actionButton060;
	private JButton actionButton061;
	private JButton actionButton062;
	private JButton actionButton063;
	private JButton actionButton064;
	private JButton actionButton065;
	private JButton actionButton066;
	private JButton actionButton067;
	private JButton actionButton068;
	private JButton actionButton069;
	private JButton actionButton070;
	private JButton actionButton071;
	private JButton actionButton072;
	private JButton actionButton073;
	private JButton actionButton074;
	private JButton actionButton075;
	private JButton actionButton076;
	private JButton actionButton077;
	private JButton actionButton078;
	private JButton actionButton079;
	private JButton actionButton080;
	private JButton actionButton081;
	private JButton actionButton082;
	private JButton actionButton083;
	private JButton acceptIpHelpButton;
	private JButton actionButton085;
	private JButton actionButton086;
	private JButton actionButton087;
	private JButton actionButton088;
	private JButton actionButton089;
	private JButton actionButton090;
	private JButton actionButton091;
	private JButton actionButton092;
	private JButton actionButton093;
	private JButton actionButton094;
	private JButton actionButton095;
	private JButton actionButton096;
	private JButton actionButton097;
	private JButton actionButton098;
	private JButton actionButton099;
	private JButton actionButton100;
	private JButton actionButton101;
	private JButton actionButton102;
	private JButton actionButton103;
	private JButton actionButton104;
	private JButton actionButton105;
	private JButton actionButton106;
	private JButton actionButton107;
	private JButton actionButton108;
	private JCheckBox ecrFullNamesCheckBox;
	private JCheckBox optionCheck02;
	private JCheckBox optionCheck03;
	private JCheckBox optionCheckBox;
	private JCheckBox generalAutoAddProd;
	private JCheckBox optionCheck06;
	private JCheckBox generalSuggester;
	private JCheckBox optionCheck08;
	private JCheckBox clientCodeCheckA;
	private JCheckBox clientCodeCheckB;
	private JCheckBox optionCheck11;
	private JCheckBox autoCurrencyCheckBox;
	private JCheckBox exchangeRateCheckBox;
	private JCheckBox dateTimeCheckA;
	private JCheckBox dateTimeCheckB;
	private JCheckBox delegatesCheckBox;
	private JCheckBox optionCheck17;
	private JCheckBox emailCheck;
	private JCheckBox emailCheckB;
	private JCheckBox faxCheck;
	private JCheckBox faxCheckB;
	private JCheckBox optionCheck22;
	private JCheckBox optionCheck23;
	private JCheckBox backgroundCheck;
	private JCheckBox backgroundCheckB;
	private JCheckBox autoSaveServicesCheck;
	private JCheckBox optionCheck27;
	private JCheckBox generalReferenceCurrency;
	private JCheckBox optionCheck29;
	private JComboBox currencyCombo;
	private JCheckBox emailCheckBox;
	private JCheckBox optionCheck31;
	private JCheckBox decimalsCheck;
	private JCheckBox decimalsCheckBox;
	private JCheckBox markupCheckBox;
	private JCheckBox defaultHelpCheckBox;
	private JCheckBox currentHelpCheckBox;
	private JCheckBox optionCheck37;
	private JCheckBox logoCheck;
	private JCheckBox logoCheckB;
	private JCheckBox optionCheck40;
	private JCheckBox optionCheck41;
	private JCheckBox generalStornoPositions;
	private JCheckBox optionCheck43;
	private JCheckBox optionCheck44;
	private JCheckBox optionCheck45;
	private JComboBox ecrModelCombo;
	private JComboBox gestiuneTypeCombo;
	private JCheckBox generalTips;
	private JCheckBox optionCheck47;
	private JCheckBox gmailCheck;
	private JCheckBox loginCheck;
	private JComboBox comboTipDocument;
	private JEditorPane infoEditor;
	private JEditorPane finishHelpPane;
	private JEditorPane templateEditor03;
	private JEditorPane templateEditor04;
	private JEditorPane accountsHelpPane;
	private JEditorPane templateEditor06;
	private JEditorPane gestiuneHelpPane;
	private JEditorPane accountsHintPane;
	private JEditorPane languagesHelpPane;
	private JEditorPane currenciesHelpPane;
	private JEditorPane templateEditor11;
	private JLabel additionalDataLabel;
	private JLabel captionLabel02;
	private JLabel captionLabel03;
	private JLabel backgroundLabel;
	private JLabel captionLabel05;
	private JLabel captionLabel06;
	private JLabel captionLabel07;
	private JLabel captionLabel08;
	private JLabel captionLabel09;
	private JLabel captionLabel10;
	private JLabel captionLabel11;
	private JLabel captionLabel12;
	private JLabel captionLabel13;
	private JLabel captionLabel14;
	private JLabel captionLabel15;
	private JLabel captionLabel16;
	private JLabel captionLabel17;
	private JLabel captionLabel18;
	private JLabel serverStatusLabel;
	private JLabel logoLabel;
	private JLabel stampLabel;
	private JLabel captionLabel22;
	private JLabel captionLabel23;
	private JLabel captionLabel24;
	private JLabel captionLabel25;
	private JLabel captionLabel26;
	private JLabel captionLabel27;
	private JLabel captionLabel28;
	private JLabel backgroundLabel2;
	private JLabel captionLabel30;
	private JLabel captionLabel31;
	private JLabel captionLabel32;
	private JLabel captionLabel33;
	private JLabel captionLabel34;
	private JLabel captionLabel35;
	private JLabel captionLabel36;
	private JLabel captionLabel37;
	private JLabel captionLabel38;
	private JLabel captionLabel39;
	private JLabel captionLabel40;
	private JLabel captionLabel41;
	private JLabel captionLabel42;
	private JLabel captionLabel43;
	private JLabel captionLabel44;
	private JLabel captionLabel45;
	private JLabel captionLabel46;
	private JLabel captionLabel47;
	private JLabel captionLabel48;
	private JLabel captionLabel49;
	private JLabel captionLabel50;
	private JLabel captionLabel51;
	private JLabel captionLabel52;
	private JLabel captionLabel53;
	private JLabel captionLabel54;
	private JLabel captionLabel55;
	private JLabel captionLabel56;
	
}
