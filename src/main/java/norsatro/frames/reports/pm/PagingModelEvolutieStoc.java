/*
 * Builds a stock-movement report from the shared resultSet, tracking a running stock for each
 * article and entry price. Each movement row becomes a RecordEvolutieStoc with opening stock,
 * inflows, outflows and closing stock, both as quantities and as values. columnIndexes maps two
 * sets of names onto the same record positions: the on-screen headers and the upper-case field
 * names used for a Jasper export. loadData picks one of these sets, and type chooses between the
 * simple and the detailed Jasper layout.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Vector;

import norsatro.Common;

public class PagingModelEvolutieStoc extends PagingModel {
  public static int TYPE_SIMPLE = 1;
  public static int TYPE_DETAILED = 2;
  /**
   * Read only by loadData when exporting to Jasper, so setType must be called before loadData to
   * take effect.
   */
  int type = TYPE_SIMPLE;
  
  public PagingModelEvolutieStoc() {
    // Definirea legaturii nume coloana - pozitia din index
    
    /* pt totaluri pag si general */
    columnIndexes.put("Produs", new Integer(0));
    columnIndexes.put("Data", new Integer(1));
    columnIndexes.put("Serie", new Integer(2));
    columnIndexes.put("Nr. Doc", new Integer(3));
    columnIndexes.put("Stoc initial", new Integer(4));
    columnIndexes.put("Intrari", new Integer(5));
    columnIndexes.put("Iesiri", new Integer(6));
    columnIndexes.put("Stoc final", new Integer(7));
    columnIndexes.put("Stoc initial valoric", new Integer(8));
    columnIndexes.put("Intrari valoric", new Integer(9));
    columnIndexes.put("Iesiri valoric", new Integer(10));
    columnIndexes.put("Profit iesiri", new Integer(11));
    columnIndexes.put("Stoc final valoric", new Integer(12));
    columnIndexes.put("Nr. crt.", new Integer(13));
    columnIndexes.put("Tip doc.", new Integer(14));
    columnIndexes.put("Pret", new Integer(18));
    
    // Jasper field names reuse the same record positions as the screen headers, e.g. both INTRARE
    // and Intrari point to 5.
    columnIndexes.put("NR_CRT", new Integer(13));
    columnIndexes.put("INTRARE", new Integer(5));
    columnIndexes.put("IESIRE", new Integer(6));
    columnIndexes.put("DATA", new Integer(1));
    columnIndexes.put("STOC", new Integer(7));
    columnIndexes.put("FEL", new Integer(15));
    columnIndexes.put("NUMAR", new Integer(16));
    columnIndexes.put("UM", new Integer(17));
    columnIndexes.put("PRET", new Integer(18));
    columnIndexes.put("ARTICOL", new Integer(0));
    
    columnIndexes.put("COD_PRODUS", new Integer(19));
    columnIndexes.put("STOC_INITIAL", new Integer(4));
    
        
    columnIndexes.put(" ", new Integer(20)); // coloana pt butoane
  }

  @Override
  public void loadData() {
    if(exporting) {
      // A non-Jasper export uses the screen headers without the button column. Jasper exports use
      // the upper-case names, and the detailed type adds product code, article and opening stock.
      if(!toJasper) columnNames = new String[] {"Nr. crt.", "Produs", "Data", "Serie", "Nr. Doc", "Pret", "Stoc initial", "Intrari", "Iesiri", "Stoc final", "Stoc initial valoric", "Intrari valoric", "Iesiri valoric", "Profit iesiri", "Stoc final valoric"};
      else {
        if(type == TYPE_SIMPLE) columnNames = new String[] {"NR_CRT", "DATA", "NUMAR", "FEL", "INTRARE", "IESIRE", "STOC", "PRET"};
        else columnNames = new String[] {"NR_CRT", "DATA", "NUMAR", "FEL", "INTRARE", "IESIRE", "STOC", "PRET", "COD_PRODUS", "ARTICOL", "STOC_INITIAL"};
      }
    } else {
      columnNames = new String[] {"Nr. crt.", "Produs", "Pret", "Data", "Serie", "Nr. Doc", "Stoc initial", "Intrari", "Iesiri", "Stoc final", "Stoc initial valoric", "Intrari valoric", "Iesiri valoric", "Profit iesiri", "Stoc final valoric", " "};
    }

    Vector<RecordEvolutieStoc> vector = new Vector<RecordEvolutieStoc>();
    records = new RecordEvolutieStoc[0];
    int i = 0;
    BigDecimal si = BigDecimal.ZERO;
    BigDecimal siVal = BigDecimal.ZERO;
    BigDecimal sf = BigDecimal.ZERO;
    BigDecimal sfVal = BigDecimal.ZERO;
    // The outer key is articol_id and the inner map goes from entry price to the current stock
    // quantity at that price.
    HashMap<Integer, HashMap> artPret = new HashMap<Integer, HashMap>();
    try {
      while(resultSet.next()) {
        String articol = resultSet.getString("articol");
        String dataDoc = "-";
        try {
          dataDoc = Common.slashDateFormat.format(Common.isoDateFormat.parse(resultSet.getString("data")));
        } catch (ParseException ex) {
          System.err.println("" + ex.getMessage());
        }
        String serie = resultSet.getString("serie");
        serie = (serie == null)?"":serie;
        String nrDoc = resultSet.getString("nr_doc");
        String tipDoc = resultSet.getString("tip_doc");
        String felDoc = "";
        // Any document type not listed leaves the label empty.
        if("NIR".equals(tipDoc)) felDoc = "NIR";
        else if("BC".equals(tipDoc)) felDoc = "Bon consum";
        else if("BT".equals(tipDoc)) felDoc = "Bon transfer";
        else if("BF".equals(tipDoc)) felDoc = "Bon fiscal";
        else if("FCT".equals(tipDoc)) felDoc = "Factura";
        else if("AV".equals(tipDoc)) felDoc = "Aviz";
        BigDecimal stocIni = resultSet.getBigDecimal("stoc_initial");
        BigDecimal intrari = resultSet.getBigDecimal("intrari");
        BigDecimal iesiri = resultSet.getBigDecimal("iesiri");
        resultSet.getBigDecimal("stoc_initial_valoric");
        BigDecimal intrariV = resultSet.getBigDecimal("intrari_valoric");
        BigDecimal iesiriV = resultSet.getBigDecimal("iesiri_valoric");
        BigDecimal profitIesiriV = resultSet.getBigDecimal("profit_iesiri_valoric");
        BigDecimal pret = resultSet.getBigDecimal("pret_intrare");
        int articolId = resultSet.getInt("articol_id");
        
        // running stock per article and entry price
        HashMap<BigDecimal, BigDecimal> pretCantitate = artPret.get(articolId);
        // The first row seen for an article and price seeds its stock from that row's
        // stoc_initial. Later rows continue from the stored running value.
        if(pretCantitate == null) {
          pretCantitate = new HashMap<BigDecimal, BigDecimal>();
          pretCantitate.put(pret, stocIni);
          artPret.put(articolId, pretCantitate);
        }
        else {
          if(pretCantitate.get(pret) == null) {
            pretCantitate.put(pret, stocIni);
          }
        }
        si = pretCantitate.get(pret);
        // For example, stock 10 at price 5 with 3 in and 4 out gives closing 9, and the values
        // give 10*5=50 opening plus 15 in minus 20 out, so 45 closing.
        sf = si.add(intrari).subtract(iesiri);
        pretCantitate.put(pret, sf);
        siVal = si.multiply(pret, MathContext.DECIMAL64);
        sfVal = siVal.add(intrariV).subtract(iesiriV);
        
        String serieNumar = serie + nrDoc;
        String um = resultSet.getString("um");
        String codProdus = resultSet.getString("cod_produs");
        // A row numbered "_.SI._" updates the running stock above but gets no table row, so it
        // only seeds the opening balance for the rows that follow.
        if(nrDoc.compareTo("_.SI._") == 0) {
          continue;
        }
        vector.add(new RecordEvolutieStoc(articol, dataDoc, serie, nrDoc, tipDoc, si, intrari, iesiri, sf, siVal, intrariV, iesiriV, profitIesiriV, sfVal, i + 1, felDoc, serieNumar, um, pret, codProdus));
        i++;
        si = sf;
        siVal = sfVal;
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      // Unlike the other loaders here, a database error ends the load with an exception, and
      // records stays the empty array.
      rowCount = 0;
      throw new RuntimeException(ex);
    }
    records = vector.toArray(records);
    rowCount = vector.size();
  }

  @Override
  public boolean isSummable(int col) {
    // Totals are turned off for Jasper exports. Otherwise the type of row 0 of the column decides.
    if(exporting && toJasper) return false;
    if(!(getValueAt(0, col) instanceof BigDecimal)) return false;
    return true;
  }
  
  @Override
  public int getRowCount() {
    // Returns the row count of the current page, e.g. 25 records with pageSize 10 give 5 rows on
    // page 2. Empty data gives 0 through the first test.
    if(getDataLength() <= pageSize) return getDataLength();
    if((getDataLength()-pageSize*pageIndex) >= pageSize) return pageSize;
    else return (getDataLength()-pageSize*pageIndex);
  }

  public String getTipDoc(int row) {
    int realRow = row+pageIndex*pageSize;
    // Position 14 holds the raw document code such as "NIR" or "BT", not the readable label.
    return (String)((RecordEvolutieStoc)records[realRow]).getValueAt(14);
  }

  public String getUm() {
    // Reads the unit of the first record only, and returns "" when nothing was loaded.
    if(records.length > 0) return (String)records[0].getValueAt(columnIndexes.get("UM").intValue());
    else return "";
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
  
}
