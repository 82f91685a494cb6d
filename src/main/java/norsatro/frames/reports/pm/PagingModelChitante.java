/*
 * Builds a paged receipt table from the shared resultSet. A receipt may come back as several
 * consecutive rows, one per invoice it pays, and loadData folds these into one RecordChitante
 * whose invoice cell lists them all. Each record holds an Incasare built from the row, and
 * getChitanta and isAnulat map page rows onto records. The column set depends on currency,
 * exporting and isDontHideMoneda, and exports also leave out cancelled receipts entirely.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Date;

import norsatro.Common;
import norsatro.db.beans.Client;
import norsatro.db.beans.Incasare;

public class PagingModelChitante extends PagingModel {
  public PagingModelChitante() {
    columnIndexes.put("Client", new Integer(0));
    columnIndexes.put("Chitanta", new Integer(1));
    columnIndexes.put("Factura", new Integer(2));
    columnIndexes.put("Data incasarii", new Integer(3));
    columnIndexes.put("Moneda", new Integer(4));
    columnIndexes.put("Valoare totala", new Integer(5));
    columnIndexes.put("Valoare totala (RON)", new Integer(6));
    columnIndexes.put("CIF", new Integer(7));
    columnIndexes.put("Adresa", new Integer(8));
    columnIndexes.put("Nr. crt.", new Integer(10));
    columnIndexes.put("Observatii", new Integer(11));
    columnIndexes.put(" ", new Integer(12));
  }
  
  @Override
  public void loadData() {
    // RON reports show a single value column. Another currency adds its own column next to the RON
    // equivalent, with a Moneda column only when isDontHideMoneda is set. An empty currency means
    // mixed currencies, so both the Moneda and RON columns appear. Exports add CIF and Adresa and
    // drop the button column.
    if("RON".equals(this.currency)) {
      if(exporting) columnNames = new String[] {"Nr. crt.", "Client", "CIF", "Adresa", "Chitanta", "Factura", "Data incasarii", "Valoare totala", "Observatii"};
      else columnNames = new String[] {"Nr. crt.", "Client", "Chitanta", "Factura", "Data incasarii", "Valoare totala", "Observatii", " "};
    } else if (!"".equals(this.currency)) {
      if(!isDontHideMoneda()) {
        if(exporting) columnNames = new String[] {"Nr. crt.", "Client", "CIF", "Adresa", "Chitanta", "Factura", "Data incasarii", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii"};
        else columnNames = new String[] {"Nr. crt.", "Client", "Chitanta", "Factura", "Data incasarii", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii", " "};
      } else {
        if(exporting) columnNames = new String[] {"Nr. crt.", "Client", "CIF", "Adresa", "Chitanta", "Factura", "Data incasarii", "Moneda", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii"};
        else columnNames = new String[] {"Nr. crt.", "Client", "Chitanta", "Factura", "Data incasarii", "Moneda", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii", " "};
      }
    } else {
      if(exporting) columnNames = new String[] {"Nr. crt.", "Client", "CIF", "Adresa", "Chitanta", "Factura", "Data incasarii", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii"};
      else columnNames = new String[] {"Nr. crt.", "Client", "Chitanta", "Factura", "Data incasarii", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii", " "};
    }
    columnOffset = 4;
    hiddenCount = 0;
    
    // The array is sized from rowCount as it stands before this load, and kept rows fill it from
    // index 0 through i.
    records = new RecordChitante[rowCount];
    try {
      int i = 0;
      // Starts a new record for the first row unless its id is -123. Merging only compares against
      // the previous row, so rows of one receipt must arrive next to each other.
      int prevId = -123;
      if(resultSet == null) return;
      
      cancelledCount = 0;
      hasCancelledRows = false;
                  
      while(resultSet.next()) {
        int id = resultSet.getInt("incasare_id");
        String serieFactura = resultSet.getString("fac_serie");
        serieFactura = resultSet.wasNull()?"":serieFactura;
        String numarFactura = resultSet.getString("fac_numar");
        numarFactura = resultSet.wasNull()?"":numarFactura;
        String serieNumarFactura = serieFactura + numarFactura;
        
        if(prevId == id) {
          // a cancelled receipt left out of an export has no kept row to append to
          if(exporting && resultSet.getString("anulata").equals("y")) {
            hiddenCount++;
            continue;
          }
          // same receipt on several invoices: append the invoice to the previous row
          String factura = records[i-1].getValueAt(2).toString();
          // Invoices accumulate comma-separated, e.g. "A12" then "A12,B7". hiddenCount counts each
          // merged row, because it takes no slot of its own.
          factura += "," + serieNumarFactura;
          records[i-1].setValueAt(2, factura);
          hiddenCount++;
          continue;
        } else {
          prevId = id;
        }

        
        int precizie = resultSet.getInt("precizie_client");
        // Values keep at least two decimals, e.g. a client precision of 0 is raised to 2, and
        // 12.345 then rounds half up to 12.35.
        precizie = (precizie < 2) ? 2 : precizie;
        BigDecimal fval = BigDecimal.valueOf(resultSet.getDouble("valoare"));
        fval = fval.setScale(precizie, RoundingMode.HALF_UP);
        BigDecimal fechivalent = BigDecimal.valueOf(resultSet.getDouble("v_valoare_incasata"));
        fechivalent = fechivalent.setScale(precizie, RoundingMode.HALF_UP);
        String client = resultSet.getString("denumire_client");
        String serie = resultSet.getString("serie");
        String numar = resultSet.getString("numar");
        String serieNumarChitanta = serie + numar;
        
        String dataincasare = "";
        Date dataFR = null;
        double fcurs = resultSet.getDouble("curs");
        
        try {
          dataincasare = resultSet.getString("data_incasare");
          // A missing or unparsable date is ignored, which leaves dataFR null and the raw string,
          // if any, in dataincasare.
          dataFR = Common.isoDateFormat.parse(dataincasare);
        } catch(Exception ex) {
          
        }
        String lmoneda = resultSet.getString("moneda");
        
        // prevId is already set to this id, so the receipt's further invoice rows hit the merge
        // branch above and are skipped there too.
        if(exporting && resultSet.getString("anulata").equals("y")) {
          cancelledCount++;
          continue;
        }
        if(resultSet.getString("anulata").equals("y")) {
          hasCancelledRows = true;
        }
        
        Client cl = new Client(client, resultSet.getString("adresa_client"), resultSet.getString("localitate_client"), resultSet.getString("judet_client"), resultSet.getString("cif_client"), precizie, resultSet.getString("reg_com_client"));
        
        String cif = resultSet.getString("cif_client");
        // The address cell joins street, locality and county, e.g. "Str. X, Y, jud. Z".
        String adresa = resultSet.getString("adresa_client") + ", " + resultSet.getString("localitate_client") + ", jud. " + resultSet.getString("judet_client");
        
        Incasare c = new Incasare(
            resultSet.getInt("serie_id"), 
            dataincasare, serie, numar, lmoneda, 
            resultSet.getString("cod_limba"), 
            resultSet.getString("chitanta").charAt(0), 
            resultSet.getString("anulata").charAt(0), 
            fval.doubleValue(), 
            resultSet.getDouble("v_valoare_incasata"), 
            fcurs, 
            resultSet.getInt("configuratie_id"), 
            resultSet.getInt("flag_id"), 
            resultSet.getInt("iban_id"), 
            cl, resultSet.getString("text"), 
            resultSet.getString("text_tr"), resultSet.getInt("print_id"), resultSet.getString("tip_incasare"),
            resultSet.getString("client_email"),
            resultSet.getString("client_pers_contact"),
            resultSet.getString("client_telefon")
        );
        c.setIncasare_id(resultSet.getInt("incasare_id"));
        c.setSerie_numar_factura(resultSet.getString("serie_numar_factura"));
        String observatii = resultSet.getString("observatii");
        observatii = (observatii == null) ? "" : observatii;
        // Receipt numbers run from 1 in kept-row order, so merged and skipped rows leave no gaps.
        records[i] = new RecordChitante(client, serieNumarChitanta, serieNumarFactura, dataFR, lmoneda, fval, fechivalent, id, c, cif, adresa, i + 1, observatii);
        i++;
      }
      // Only reached when the whole result set was read, and it makes Observatii the editable
      // column.
      editableColumn = this.getColumnIndex("Observatii");
    } catch(SQLException ex) {
      ex.printStackTrace();
    }
  }

  public Incasare getChitanta(int row) {
    int realRow = row + pageIndex*pageSize;
    return ((RecordChitante)records[realRow]).getChitanta();
  }

  @Override
  public boolean isAnulat(int row) {
    int realRow = row+pageIndex*pageSize;
    // Indexes at or beyond records.length minus hiddenCount report not cancelled instead of being
    // read.
    if(realRow < (records.length-hiddenCount)) return (((RecordChitante)records[realRow]).getChitanta().getAnulata() == 'y');
    else return false;
  }

  @Override
  public Object getValueAt(int row, int col) {
    int initRowCount = getPageRowCount();
    // Rows past the current page's count go straight to the superclass.
    if(row + 1 > initRowCount) return super.getValueAt(row, col);
    int realRow = row + pageIndex*pageSize;
    // first column shows the running number across pages
    if(col == 0) return realRow + 1;
    return super.getValueAt(row, col);
  }
}
