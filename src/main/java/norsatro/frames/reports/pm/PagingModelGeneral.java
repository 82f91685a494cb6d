/*
 * Builds a paged invoice table for a report. The constructor maps column titles to record field
 * indexes. loadData picks the column titles from the VAT-payer flag, the currency filter and
 * whether the table is being exported, then reads each row of resultSet into a RecordGeneral, with
 * amounts rounded to the client's precision. While reading, it tracks whether all rows share one
 * invoice type and one due date, and drops those columns from the on-screen list when they add
 * nothing. getValueAt numbers the first column across pages.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.swingutils.SBDate;

public class PagingModelGeneral extends PagingModel {

    public PagingModelGeneral() {
        columnIndexes.put("Client", new Integer(0));
        columnIndexes.put("Factura", new Integer(1));
        columnIndexes.put("Data emiterii", new Integer(2));
        columnIndexes.put("Data scadentei", new Integer(3));
        columnIndexes.put("Tip factura", new Integer(4));
        columnIndexes.put("Moneda", new Integer(5));
        columnIndexes.put("Valoare fara TVA", new Integer(6));
        columnIndexes.put("Valoare TVA", new Integer(7));
        columnIndexes.put("Valoare totala", new Integer(8));
        // Indexes 9 and 10 are not mapped here.
        columnIndexes.put("Valoare totala (RON)", new Integer(11));
        columnIndexes.put("CIF", new Integer(12));
        columnIndexes.put("Adresa", new Integer(13));
        columnIndexes.put("Nr. crt.", new Integer(14));
        columnIndexes.put("Observatii", new Integer(15));
        // The blank title is mapped to index 16; it is the last entry of every on-screen column
        // list chosen in loadData.
        columnIndexes.put(" ", new Integer(16));
    }

    @Override
    public void loadData() {
        // Twelve column lists are possible: VAT payer or not, then a RON filter, another named
        // currency, or no filter or dontHideMoneda, then export or screen. Export lists add CIF
        // and Adresa after Client and drop the trailing blank column.
        if (Common.getPlatitorTva() == 'y') {
            // platitor tva
            if ("RON".equals(currency) && !dontHideMoneda) {
                if (exporting) {
                    columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare fara TVA",
                        "Valoare TVA", "Valoare totala", "Observatii"};
                } else {
                    columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare fara TVA",
                        "Valoare TVA", "Valoare totala", "Observatii", " "};
                }

            } else {
                // A single non-RON currency shows its total next to the RON total, e.g. currency
                // "EUR" gives the title "Valoare totala (EUR)".
                if (!"".equals(currency) && !dontHideMoneda) {
                    if (exporting) {
                        columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare fara TVA",
                            "Valoare TVA", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii"};
                    } else {
                        columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare fara TVA",
                            "Valoare TVA", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii", " "};
                    }
                } else {
                    // "".equals(currency) or dontHideMoneda
                    if (exporting) {
                        // With mixed currencies, Moneda shows each row's currency and the amounts
                        // without VAT and the VAT amount are not listed.
                        columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii"};
                    } else {
                        columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii", " "};
                    }
                }
            }
        } else {
// neplatitor tva
            if ("RON".equals(currency) && !dontHideMoneda) {
// moneda este RON si nu dontHideMoneda
                if (exporting) {
                    // A client that does not pay VAT gets no VAT amount columns in any of its
                    // lists.
                    columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare totala", "Observatii"};
                } else {
                    columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare totala", "Observatii", " "};
                }

            } else {
                if (!"".equals(currency) && !dontHideMoneda) {
// moneda este diferita de "" si nu dontHideMoneda
                    if (exporting) {
                        columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii"};
                    } else {
                        columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii", " "};
                    }
                } else {
// "".equals(currency) or dontHideMoneda
                    if (exporting) {
                        columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii"};
                    } else {
                        columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Data emiterii", "Data scadentei", "Tip factura", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii", " "};
                    }
                }
            }
        }
        // The mutable copy lets columns be removed after all rows are scanned; it is applied to
        // columnNames only when not exporting.
        ArrayList<String> hl = new ArrayList<>(Arrays.asList(columnNames));
        columnOffset = 3;
        // The array is sized by rowCount, but cancelled rows skipped during export do not advance
        // i, so that many slots at the end stay null.
        records = new RecordGeneral[rowCount];
        int i = 0;
        cancelledCount = 0;
        hasCancelledRows = false;
        try {
            // Each of these starts null, takes the first row's value, and switches to a marker (""
            // or "%") once a different value appears; after that the marker stays.
            String tipFacturaAll = null, dataScadentaAll = null, monedaAll = null;
            while (resultSet.next()) {
                int precizie = resultSet.getInt("client_precizie");
                // Precision is at least 2, e.g. client_precizie 0 becomes 2 and 4 stays 4; with
                // precision 2, HALF_UP turns 12.345 into 12.35.
                precizie = precizie < 2 ? 2 : precizie;
                BigDecimal valoare = BigDecimal.valueOf(resultSet.getDouble("valoare"));
                valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal valoare_tva = BigDecimal.valueOf(resultSet.getDouble("valoare_TVA"));
                valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal valoare_totala = BigDecimal.valueOf(resultSet.getDouble("valoare_totala"));
                valoare_totala = valoare_totala.setScale(precizie, RoundingMode.HALF_UP);
                // The v_ amounts are read and rounded the same way as the plain amounts above.
                BigDecimal v_valoare = BigDecimal.valueOf(resultSet.getDouble("v_valoare"));
                v_valoare = v_valoare.setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal v_valoare_tva = BigDecimal.valueOf(resultSet.getDouble("v_valoare_TVA"));
                v_valoare_tva = v_valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal v_valoare_totala = BigDecimal.valueOf(resultSet.getDouble("v_valoare_totala"));
                v_valoare_totala = v_valoare_totala.setScale(precizie, RoundingMode.HALF_UP);
                String clientDenumire = resultSet.getString("client_denumire");
                int id = resultSet.getInt("factura_id");
                String serie = resultSet.getString("serie");
                String numar = resultSet.getString("numar");
                String factura = serie + numar;
                Date dataEmiterii = null;
                try {
                    // A parse failure is printed and leaves dataEmiterii null; the row is still
                    // added.
                    dataEmiterii = SBConstants.isoDateFormat.parse(resultSet.getString("data_emiterii"));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                String dataScadenteiSql = resultSet.getString("data_scadentei"); // sql date
                String datascadentei = "-"; // pentru ecran
                if ((dataScadenteiSql != null) && !"".equals(dataScadenteiSql)) {
                    // Rearranges the ISO text by fixed positions into day/month/year (characters
                    // 8-9, 5-6, then 0-3), so the stored value needs at least ten characters.
                    datascadentei = dataScadenteiSql.substring(8, 10) + "/" + dataScadenteiSql.substring(5, 7) + "/"
                            + dataScadenteiSql.substring(0, 4);
                }
                // A payment term of "0" hides the due date even when one is stored.
                if ("0".equals(resultSet.getString("termen_plata"))) {
                    datascadentei = "-";
                }
                if (dataScadentaAll == null) {
                    dataScadentaAll = datascadentei;
                } else {
                    // So dataScadentaAll ends as "-" only when every row had no shown due date;
                    // with zero rows it stays null.
                    if (!dataScadentaAll.equals("") && !dataScadentaAll.equals(datascadentei)) {
                        dataScadentaAll = "";
                    }
                }
                String tipfactura = resultSet.getString("tip_factura");
                // Only the first letter is checked; codes other than n, s and a are kept as
                // stored.
                if (tipfactura.charAt(0) == 'n') {
                    tipfactura = "Normala";
                }
                if (tipfactura.charAt(0) == 's') {
                    tipfactura = "Storno";
                }
                if (tipfactura.charAt(0) == 'a') {
                    tipfactura = "Avans";
                }
                if (tipFacturaAll == null) {
                    tipFacturaAll = tipfactura;
                } else {
                    if (!tipFacturaAll.equals("") && !tipFacturaAll.equals(tipfactura)) {
                        tipFacturaAll = "";
                    }
                }
                String lmoneda = resultSet.getString("moneda");
                if (monedaAll == null) {
                    monedaAll = lmoneda;
                } else {
                    // "%" marks mixed currencies, the same marker used for the currency filter.
                    if (!monedaAll.equals("%") && !monedaAll.equals(lmoneda)) {
                        monedaAll = "%";
                    }
                }
                String cif = resultSet.getString("client_cif");
                String adresa = resultSet.getString("client_adresa") + ", " + resultSet.getString("client_localitate")
                        + ", jud. " + resultSet.getString("client_judet");
                boolean anulata = (resultSet.getString("anulata").charAt(0) == 'y');
                // In export, cancelled invoices are counted and left out; on screen they are kept
                // and hasCancelledRows is set. Either way they already took part in the type,
                // due-date and currency tracking above.
                if (anulata && exporting) {
                    cancelledCount++;
                    continue;
                } else {
                    if (anulata) {
                        hasCancelledRows = true;
                    }
                }
                String observatii = resultSet.getString("observatii");
                observatii = observatii == null ? "" : observatii;
                SBDate dataSc = null;
                try {
                    // Without a shown due date, dataSc gets an SBDate(true) while dataScDB is
                    // null, so the record holds both the display value and the stored value.
                    dataSc = datascadentei.equals("-") ? (new SBDate(true))
                            : new SBDate(SBConstants.isoDateFormat.parse(dataScadenteiSql));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                SBDate dataScDB = null;
                try {
                    dataScDB = datascadentei.equals("-") ? null
                            : new SBDate(SBConstants.isoDateFormat.parse(dataScadenteiSql));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                // The row number i + 1 counts only kept rows, so export numbering has no gaps
                // where cancelled invoices were skipped.
                records[i] = new RecordGeneral(clientDenumire, factura, dataEmiterii, dataSc, tipfactura, lmoneda,
                        valoare, valoare_tva, valoare_totala, v_valoare, v_valoare_tva, v_valoare_totala,
                        anulata, id, cif, adresa, i + 1, observatii, serie, dataScDB);
                i++;
            }
            // Tip factura is hidden when all rows share one type, unless
            // setDontHideTipFactura(true) was called first. With zero rows tipFacturaAll stays
            // null, which is not "", so the column is also hidden.
            if (!"".equals(tipFacturaAll) && !dontHideTipFactura) {
                hl.remove("Tip factura");
            }
            // Data scadentei is hidden only when no row shows a due date; with zero rows
            // dataScadentaAll is null and the column stays.
            if ("-".equals(dataScadentaAll)) {
// data scadentei ascunsa
                hl.remove("Data scadentei");
            }
            if (!"%".equals(monedaAll) && !dontHideMoneda) {
            }
            // Exports always keep the full list chosen above.
            if (!exporting) {
                columnNames = hl.toArray(new String[hl.size()]);
            }
// actualizam editableColumn conform getColumnIndex
            editableColumn = getColumnIndex("Observatii");
        } catch (SQLException ex) {
            // On a database error, records read so far stay in place and the column list is not
            // reduced.
            ex.printStackTrace();
        }
    } // loadData()

    /**
     * Slots left null by skipped cancelled rows come back as null.
     */
    public RecordGeneral getRecord(int row) {
        return (RecordGeneral) records[row];
    }

    /**
     * Read only inside loadData, so it must be set before loadData runs.
     */
    boolean dontHideTipFactura = false;

    public void setDontHideTipFactura(boolean dontHideTipFactura) {
        this.dontHideTipFactura = dontHideTipFactura;
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Rows past the current page's row count go straight to the base model.
        int initRowCount = getPageRowCount();
        if (row + 1 > initRowCount) {
            return super.getValueAt(row, col);
        }
        // For example, pageIndex 2, pageSize 50 and row 4 give realRow 104, so column 0 shows 105.
        // Nr. crt. is first in every column list, so it shows a running number across pages.
        int realRow = row + (pageIndex * pageSize); // === index in model
        if (col == 0) {
            return realRow + 1;
        } else {
            return super.getValueAt(row, col);
        }
    }

}
