/*
 * Lets the user pick fiscal receipts whose payment is not yet linked to an invoice and hands them
 * to the invoice being created. getData joins bonuri with incasari, keeps receipts whose
 * incasare_id is absent from incasari_facturi, filters by receipt id text and the date pickers,
 * and shows each receipt as a numbered row with its collected value. Editing a checkbox may show a
 * VAT-on-collection warning based on the invoice date passed to the constructor. createRecords
 * loads a BonECR for every ticked row, sums their values into totalValue, reports the total and
 * closes the dialog; getBonuri returns the list.
 */
package norsatro.frames;

import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.BonECR;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;

public class JDialogCreareBazaBonFiscal extends JDialogCreareBaza{

    ArrayList<BonECR> bonuri=new ArrayList<BonECR>();
    Date dataFactura;
    /**
     * Warning shown by setValueAt, wrapped in a JLabel so that the HTML is rendered.
     */
    String mesajAvertizare="<html>"
            + "<div style=\"font-size:11;margin:5px;\">"
            + "Data incasarii este anterioara datei facturii pe care o emiteti, iar valoarea <b>TVA colectat</b> ar putea sa nu mai corespunda.<br>Va rugam sa verificati valorile TVA colectat inainte de finalizare."
            + "</div>"
            + "</html>";

    public JDialogCreareBazaBonFiscal(Window parent, boolean modal,Date data) {
        super(parent, modal);
        setLocationRelativeTo(parent);
        // Compared with each edited receipt's issue date in setValueAt.
        dataFactura=data;
        resultsTable=new BazaBonuriTable(resultsPanel);
        filterButton.setText("Cauta bonuri");
        filterPanel.setBorder(BorderFactory.createTitledBorder("Cautare bonuri"));
        setTitle("Creeaza pe baza de bon fiscal");
        actionPanel.setBorder(BorderFactory.createTitledBorder("Selectati bonurile fiscale pe baza carora doriti sa emiteti factura."));
        noResultsPanel.setLabel("Nu exista nici bon care sa corespunda criteriilor de cautare!");
        configureFilters(null,null,new BazaBonuriTableModel(),'f');

        // Receipts are not filtered by series, so the series combo and its label are hidden.
        seriesCombo.setVisible(false);
        seriesLabel.setVisible(false);
        SBSwingUtils.setupDialog(this);
        // The dialog shows itself; when modal, the constructor returns only after it closes.
        setVisible(true);
    }


    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        pack();
    }


  
    /**
     * The checkbox sits in column 4; the receipt id is a hidden sixth element of each row.
     */
    private class BazaBonuriTable extends SBJTable{
        public BazaBonuriTable(JPanel p){
            super(p);
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            //prima coloana
            if(column==0)
                return new MultiLineCellRenderer(this);
            //ultima coloana
            if(column==4)
                return new CheckBoxCellRenderer();
            return new CellLabel();
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            //ultima coloana
            if(column==4)
                return new CheckBoxCellEditor();
            return super.getCellEditor(row, column);
        }


    }

    public class BazaBonuriTableModel  extends SBAbstractTableModel{

        /**
         * Always 0 here; it is only returned by getOffset.
         */
        int offset=0;


        //permitem editarea coloanei cu check-box-ul

        @Override
        public boolean isCellEditable(int row, int col) {
            if(col==4) return true;
            else return false;
        }

        //memoram valoarea check-box-ului
        @Override
        public void setValueAt(Object value,int row, int col) {            
            // Only the checkbox column is stored; the receipt is then re-read with the same
            // unlinked-payment condition as getData, and the warning appears when dataFactura is
            // on or after the receipt's issue date and the company's tva_la_incasare setting is
            // "y"; any failure, such as an unparseable date or a missing setting, is only printed.
            if(col==4){
                data.get(row)[col]=value;  
                Date dataBon = null;
                SimpleDateFormat sqlitedf = Common.isoDateFormat;
                String query = "select *,i.v_valoare_incasata valoare "
                            + "from bonuri b "
                            + "left join incasari i on b.incasare_id=i.incasare_id "
                            + "where b.incasare_id not in (select incasare_id from incasari_facturi) AND b.bon_id="+getId(row);
                try
                    {                    
                    Map<String,String> dateFirma = Common.getDateFirma(Common.getLastConfiguratieId());
                    ResultSet rs=DBAccess.selectRows(query);
                    if (rs.next()) {
                        dataBon =  sqlitedf.parse(rs.getString("data_emitere"));                    
                        if(value.toString()=="true" && dataFactura.compareTo(dataBon)>=0 && dateFirma.get("tva_la_incasare").equals("y")) {
                            Messages.showError(resultsTable,new JLabel(mesajAvertizare),"Atentie!");
                        }
                    }
                    rs.close();
                }catch(Exception ex){
                    ex.printStackTrace();
                }                
            }
            fireTableCellUpdated(row,col);
        }
        
        @Override
        public ArrayList<Object[]> getData() {            
            ArrayList<Object[]> results = new ArrayList<Object[]>();

                
            String dataInceput=null;
            String dataSfarsit=null;
            try{
                dataInceput=Common.isoDateFormat.format(startDatePicker.getDate());
            }catch(Exception e){
                dataInceput=null;
            }
            try{
                dataSfarsit=Common.isoDateFormat.format(endDatePicker.getDate());
            }catch(Exception e){
                dataSfarsit=null;

            }
            // Receipts whose payment is already linked to an invoice are excluded; with the LEFT
            // JOIN a receipt without a matching payment row still appears, and its valoare reads
            // as 0.
            String query = "select *,i.v_valoare_incasata valoare "
                            + "from bonuri b "
                            + "left join incasari i on b.incasare_id=i.incasare_id "
                            + "where b.incasare_id not in (select incasare_id from incasari_facturi)";
            // The id is matched as text anywhere in bon_id, e.g. 12 matches 112 and 1205.
            if(!numberField.getText().equals("")){
                // apostrofurile se dubleaza, ca textul sa ramana in literalul SQL
                query+=" AND b.bon_id LIKE " + "'%"+numberField.getText().replace("'", "''")+"%'";
            }

            // A picker that gives no usable date does not limit the search.
            query+=(dataInceput!=null) ? " AND "+"date(data_emitere) >= date("+Common.quoteSql(dataInceput)+") " : " ";
            query+=(dataSfarsit!=null) ? " AND "+"date(data_emitere) <=date("+Common.quoteSql(dataSfarsit)+")" : " ";


            try{
                 ResultSet rs=DBAccess.selectRows(query);
                 // Declared outside the loop, so a row whose date fails to parse shows the
                 // previous row's date, or "-" for the first row.
                 String dataEmitere="-";
                 while(rs.next()){
                     try {
                         dataEmitere=Common.slashDateFormat.format(Common.isoDateFormat.parse(rs.getString("data_emitere")));
                     } catch (ParseException ex) {
                         ex.printStackTrace();
                     }
                     // Nr. crt. numbers the rows from 1 in result order.
                     Object[] row=new Object[]{
                         results.size()+1,                        
                         rs.getString("numar"),
                         dataEmitere,
                         BigDecimal.valueOf(rs.getDouble("valoare")),
                         false,
                         rs.getInt("bon_id") // id-ul bonului, returnat de getId
                     };
                    results.add(row);
                 }
                 rs.close();

            }catch(SQLException sqlexc){
                sqlexc.printStackTrace();
            }

            return results;
        }


        @Override
        public Object getValueAt(int row, int col) {
            return data.get(row)[col];
        }

        public int getOffset(){
            return offset;
        }
        

        @Override
        public void refreshColumns() {
            // Five names for six row elements, so the receipt id is never displayed.
            columnNames=new String[]{"Nr. crt.","Numar","Data","Valoare"," "};
            preferredColumnWidths=new int[]{40,40,60,60,40};
            fireTableStructureChanged();         
            resultsTable.applyColumnWidths();
            super.refreshColumns();     
        }

        @Override
        public int getId(int row){            
            return (Integer)data.get(row)[5];
        }

        
    }

    /**
     * Each ticked row adds its BonECR to bonuri and its Valoare column to totalValue; the total is
     * reported with currencyCode only when something was ticked, and the dialog closes either way.
     */
    @Override
    void createRecords() {
        BazaBonuriTableModel tm=(BazaBonuriTableModel )resultsTable.getModel();
        for(int i=0;i<tm.getRowCount();i++){
            if((Boolean)tm.getValueAt(i,4)) {
                bonuri.add(BonECR.getBonECRById(tm.getId(i)));
                totalValue = totalValue.add((BigDecimal)tm.getValueAt(i, 3));
            }
        }
        if(!bonuri.isEmpty()){
            confirmed=true;           
            Messages.showInfo(this, "Bonurile selectate de dvs. vor fi trecute la rubrica 'Mentiuni'.\nSuma totala a bonurilor selectate este de "+totalValue+" "+currencyCode+".", "Creare pe baza de bonuri");
        }
        dispose();
    }




    public ArrayList<BonECR> getBonuri(){
        return bonuri;
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Selects the company from DBAccess first, then opens the dialog with today as the
                // invoice date.
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogCreareBazaBonFiscal(null,true,new Date());
            }
        });
    }
    


}
