/*
 * Builds the rows of a payments report over invoices, one row per invoice that survives a series
 * of filters, and sums its money columns for the current page or for the whole set. loadData walks
 * the invoice result set and runs two extra queries per invoice, one for reversal totals and one
 * for linked payments. From these it computes collected and outstanding amounts in the invoice
 * currency and in RON, then applies the filters set through incasata, setStatusIncasata and
 * setZileScadenta, so those must be set before loadData runs. Each receipt is recorded in
 * incasareIndex against the row holding it, and getPageTotalValue and getTotalValue use that map
 * so a receipt shared by several invoices is counted once. getRecordIndexForTotals turns a shown
 * column back into a record field index through columnIndexes.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.Incasare;
import norsatro.swingutils.SBDate;

public class PagingModelIncasari extends PagingModel {
	
	/**
	 * Due-date window in days from now. A positive value keeps only invoices due between now and
	 * now plus this many days, and any value of 0 or more also keeps the due-date column visible.
	 */
	int zileScadenta=-1;
	/**
	 * When true, the due-date column stays even if no kept invoice has a due date; loadData forces
	 * it on whenever zileScadenta is 0 or more.
	 */
	boolean dontHideScadenta=false;
	 
    int statusIncasata = -1;  //  0 facturi neplatite, 1=facturi platite, 2=facturi neplatite expirate, 3=facturi neplatite neexpirate, 4 = facturi fara data scadentei
    /**
     * Maps each receipt id to the index of the kept row that holds it. A receipt linked to several
     * kept invoices ends up pointing at the last of them, because later rows overwrite the entry.
     */
    HashMap<Integer,Integer> incasareIndex = new HashMap<Integer,Integer>();

    /**
     * Maps every displayed column name to the RecordIncasari field index used to read that column;
     * the three names ending in an open bracket share indexes 6 to 8 with the plain currency
     * columns.
     */
    public PagingModelIncasari() {
        columnIndexes.put("Client", new Integer(0));
        columnIndexes.put("Factura", new Integer(1));
        columnIndexes.put("Chitanta", new Integer(2));
        columnIndexes.put("Data emiterii", new Integer(3));
        columnIndexes.put("Data incasarii", new Integer(4));
        columnIndexes.put("Moneda", new Integer(5));
        columnIndexes.put("Valoare", new Integer(6));
        columnIndexes.put("Incasat", new Integer(7));
        columnIndexes.put("De incasat", new Integer(8));
        columnIndexes.put("Valoare (RON)", new Integer(9));
        columnIndexes.put("Incasat (RON)", new Integer(10));
        columnIndexes.put("De incasat (RON)", new Integer(11));
        columnIndexes.put("Valoare (", new Integer(6));
        columnIndexes.put("Incasat (", new Integer(7));
        columnIndexes.put("De incasat (", new Integer(8));
        columnIndexes.put("CIF", new Integer(12));
        columnIndexes.put("Adresa", new Integer(13));
        columnIndexes.put("Nr. crt.", new Integer(14));
        columnIndexes.put("Data scadentei", new Integer(15));
        columnIndexes.put(" ", new Integer(16));//for the icon column
    }

    @Override
	public void loadData(){
        // Layout depends on currency and exporting. For a single foreign currency, export gets
        // both currency and RON amount columns while the screen gets one set. An empty currency
        // adds a Moneda column, and the blank icon column appears only on screen.
        if ("RON".equals(currency)) {
            if (exporting) {
                columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Chitanta", "Data emiterii", "Data incasarii", "Data scadentei", "Valoare", "Incasat", "De incasat"};
            } else {
                columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Chitanta", "Data emiterii", "Data incasarii", "Data scadentei", "Valoare", "Incasat", "De incasat", " "};
            }
        } else if (!"".equals(currency)) {
            if (exporting) {
                columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Factura", "Chitanta", "Data emiterii", "Data incasarii", "Data scadentei", "Valoare (" + currency + ")", "Incasat (" + currency + ")", "De incasat (" + currency + ")", "Valoare (RON)", "Incasat (RON)", "De incasat (RON)"};
            } else {
                columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Chitanta", "Data emiterii", "Data incasarii", "Valoare", "Incasat", "De incasat", " "};
            }
        } else if (exporting) {
            columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Chitanta", "Data emiterii", "Data incasarii", "Data scadentei", "Moneda", "Valoare", "Incasat", "De incasat"};
        } else {
            columnNames = new String[]{"Nr. crt.", "Client", "Factura", "Chitanta", "Data emiterii", "Data incasarii", "Data scadentei", "Moneda", "Valoare", "Incasat", "De incasat", " "};
        }
        columnOffset = 4;
        // Working copy of the names, so the due-date column can be dropped after every row has
        // been seen.
        ArrayList<String> hl = new ArrayList<String>(Arrays.asList(columnNames));

        // Sized to the unfiltered row count, so hidden invoices leave trailing slots null; i
        // counts only kept rows.
        records = new RecordIncasari[rowCount];
        int i = 0;
        cancelledCount = 0;
        hasCancelledRows = false;
        hiddenCount = 0;
        
        if (zileScadenta>-1)
        	dontHideScadenta=true;
        try {
            // Holds the due date shared by all kept rows. It is null before the first row and
            // becomes a percent sign once two rows differ, so an empty value at the end means no
            // kept row has a due date.
            String dataScadentaAll = null;
            while (resultSet.next()) {
                BigDecimal val_stornata = BigDecimal.ZERO;
                BigDecimal tva_stornat = BigDecimal.ZERO;
                boolean stornoPartial = false;
                int fid = resultSet.getInt("factura_id");
                BigDecimal valf = resultSet.getBigDecimal("valoare");
                //	valorile stornate ale facturii
                String query = "select sum(valoare_storno) valoare_storno, sum(valoare_tva_storno) valoare_tva_storno from (select sum(fs.valoare) as valoare_storno, sum(fs.valoare_tva) valoare_tva_storno from facturi fs  where fs.factura_id in (select distinct fa.factura_id from facturi_articole fa where fa.storno_pt_factura_id=? and fa.factura_id>0) and fs.anulata!='y'  UNION SELECT SUM(valoare_stornata)*-1 AS valoare_storno,SUM(tva_stornat)*-1 AS valoare_tva_storno FROM stornari WHERE factura_id=?)";
                // Adds the values of non-cancelled reversal invoices issued against this one to
                // the negated stornari sums; the id fills both placeholders.
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{fid, fid});
                if (rs.next()) {
                    BigDecimal val_stornata_poz = BigDecimal.valueOf(rs.getDouble("valoare_storno"));
                	BigDecimal tva_stornat_poz = BigDecimal.valueOf(rs.getDouble("valoare_tva_storno"));
                    val_stornata = val_stornata.add(val_stornata_poz);
                    tva_stornat = tva_stornat.add(tva_stornat_poz);
                }
                rs.close();
                
                // An invoice fully cancelled by reversals is skipped. For example, valoare 100
                // with a reversal sum of -100 compares 100 with 100, so the row is hidden and
                // counted.
                if(valf.compareTo(val_stornata.negate())==0) { hiddenCount++; continue; }
                
                if(valf.compareTo(val_stornata.negate())>0) stornoPartial = true;
                
                String chitante = "", dates = "";
                int precizie = resultSet.getInt("client_precizie");
                // Amounts use the client precision but never fewer than two decimals, each rounded
                // half up, so 12.345 at precision 2 becomes 12.35.
                precizie = precizie < 2 ? 2 : precizie;

                BigDecimal valoare = BigDecimal.valueOf(resultSet.getDouble("valoare"));
            	valoare = valoare.setScale(precizie,RoundingMode.HALF_UP);
                
                BigDecimal valoare_tva = BigDecimal.valueOf(resultSet.getDouble("valoare_TVA"));
                valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);

                BigDecimal valoare_totala = BigDecimal.valueOf(resultSet.getDouble("valoare_totala"));
                valoare_totala = valoare_totala.setScale(precizie, RoundingMode.HALF_UP);


                BigDecimal v_valoare = BigDecimal.valueOf(resultSet.getDouble("v_valoare"));
                v_valoare = v_valoare.setScale(precizie, RoundingMode.HALF_UP);

                BigDecimal v_valoare_tva = BigDecimal.valueOf(resultSet.getDouble("v_valoare_TVA"));
                v_valoare_tva = v_valoare_tva.setScale(precizie, RoundingMode.HALF_UP);

                BigDecimal v_valoare_totala = BigDecimal.valueOf(resultSet.getDouble("v_valoare_totala"));
                v_valoare_totala = v_valoare_totala.setScale(precizie, RoundingMode.HALF_UP);

                BigDecimal v_valoare_incasata = BigDecimal.ZERO;
                BigDecimal valoare_incasata = BigDecimal.ZERO;

                
                int id = resultSet.getInt("factura_id");

                
                ArrayList<Incasare> chitList = new ArrayList<Incasare>();
                try {
                    // Reads every non-cancelled payment linked to this invoice. Columns 1 and 2
                    // hold the amount in the invoice currency and in RON, and both are summed for
                    // all payments, receipts or not.
                    ResultSet rsi = DBAccess.selectRows("select valoare,v_valoare_incasata,serie||' '||numar serienumar,* from incasari where anulata!='y' and incasare_id in (select incasare_id from incasari_facturi where factura_id =" + id + ")");
                    while (rsi.next()) {
                    	valoare_incasata = valoare_incasata.add(BigDecimal.valueOf(rsi.getDouble(1)));
                    	v_valoare_incasata = v_valoare_incasata.add(BigDecimal.valueOf(rsi.getDouble(2)));
                    	// Only payments flagged as receipts get their series and number listed and
                    	// become Incasare objects for the row; other payments still count toward
                    	// the collected totals.
                    	if ("y".equals(rsi.getString("chitanta"))) {
							chitante = chitante.equals("") ? rsi.getString("serienumar") : chitante + "\n"	+ rsi.getString("serienumar");

							BigDecimal fval = BigDecimal.valueOf(
									rsi.getDouble("valoare"));
							fval = fval.setScale(precizie,
									RoundingMode.HALF_UP);
	
							BigDecimal fechivalent = BigDecimal.valueOf(
									rsi.getDouble("v_valoare_incasata"));
							fechivalent = fechivalent.setScale(precizie,
									RoundingMode.HALF_UP);
	
							String client = rsi.getString("denumire_client");
							String serie = rsi.getString("serie");
							String numar = rsi.getString("numar");
							String dataincasare = "";
							String regcom = rsi.getString("reg_com_client");
	
							try {
								dataincasare = rsi.getString("data_incasare");
							} catch (NullPointerException ex) {}
	
							double fcurs = rsi.getDouble("curs");
	
							if (rsi.getString("anulata").equals("y")) {
								hasCancelledRows = true;
							}

							Client cl = new Client(
									client,
									rsi.getString("adresa_client"),
									rsi.getString("localitate_client"),
									rsi.getString("judet_client"),
									rsi.getString("cif_client"),
									precizie, regcom);
	
							Incasare c = new Incasare(
									rsi.getInt("serie_id"), dataincasare,
									serie, numar, rsi.getString("moneda"),
									rsi.getString("cod_limba"), rsi
											.getString("chitanta").charAt(
													0),
									rsi.getString("anulata").charAt(0),
									fval.doubleValue(),
									rsi.getDouble("v_valoare_incasata"),
									fcurs,
									rsi.getInt("configuratie_id"),
									rsi.getInt("flag_id"),
									rsi.getInt("iban_id"), cl, rsi
											.getString("text"), rsi
											.getString("text_tr"), rsi
											.getInt("print_id"),
									rsi.getString("tip_incasare"),
									rsi.getString("client_email"),
									rsi.getString("client_pers_contact"),
									rsi.getString("client_telefon"));
							// This id is the key later stored in incasareIndex for the row.
							c.setIncasare_id(rsi.getInt("incasare_id"));
							c.setSerie_numar_factura(rsi.getString("serie_numar_factura"));
							chitList.add(c);
                            }

                        try {
                            // Each payment's date, receipt or not, is reformatted from ISO to
                            // slash form and appended on its own line; a date that fails to parse
                            // is left out.
                            String dt = Common.slashDateFormat.format(Common.isoDateFormat.parse(rsi.getString("data_incasare")));
                            dates = "".equals(dates) ? (dates = dt) : dates + "\n" + dt;

                        } catch (ParseException e) {
                        }		

                    }
                    rsi.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            	
             	// Rounding happens once on the summed amounts, not on each payment.
             	v_valoare_incasata = v_valoare_incasata.setScale(precizie, RoundingMode.HALF_UP);
                valoare_incasata = valoare_incasata.setScale(precizie, RoundingMode.HALF_UP);
                
                BigDecimal deIncasatRON = v_valoare_totala.subtract(v_valoare_incasata);
                
                BigDecimal deIncasat = valoare_totala.subtract(valoare_incasata);
                

                // When more was collected than the invoice total, both outstanding amounts are set
                // to zero at row precision, so a total of 100 with 120 collected shows 0, not -20.
                if (valoare_incasata.compareTo(BigDecimal.ZERO) > 0 && valoare_incasata.compareTo(valoare_totala) > 0) {
                    deIncasat = BigDecimal.ZERO.setScale(precizie,RoundingMode.HALF_UP);
                    deIncasatRON = BigDecimal.ZERO.setScale(precizie,RoundingMode.HALF_UP);
                }
                // incasata from the base model filters by payment state: 1 keeps only fully paid
                // rows and 2 keeps only rows with something left to collect.
                if (incasata == 1 && deIncasat.compareTo(BigDecimal.ZERO) != 0) {
                    hiddenCount++;
                    continue;
                } else if (incasata == 2 && deIncasat.compareTo(BigDecimal.ZERO) == 0) {
                    hiddenCount++;
                    continue;
                }

                String clientDenumire = resultSet.getString("client_denumire");
                String serie = resultSet.getString("serie");
                String numar = resultSet.getString("numar");
                String factura = serie + numar;
                String dataEmiterii = resultSet.getString("data_emiterii");
                String dataScadentei = resultSet.getString("data_scadentei");
                
                // gcs is now and gce is now plus zileScadenta days; with the default -1, gce lies
                // in the past, but it is only used when zileScadenta is positive.
                GregorianCalendar gcs = new GregorianCalendar();
                GregorianCalendar gce = new GregorianCalendar();
                gce.add(GregorianCalendar.DAY_OF_YEAR, zileScadenta);
                
                Date de = null;
        		Date ds = null;
        		// A missing or malformed date only prints the message and leaves the Date null,
        		// which the code below treats as having no due date.
        		try {
        			ds = Common.isoDateFormat.parse(dataScadentei);
        		} catch (ParseException ex) {
        			System.out.println("" + ex.getMessage());
        		}
        		try {
        			de = Common.isoDateFormat.parse(dataEmiterii);
        		} catch (ParseException ex) {
        			System.out.println("" + ex.getMessage());
        		}

        		// With a positive window, invoices without a due date, already past due, or due
        		// after the window end are hidden. For example, a 30-day window keeps an invoice
        		// due 10 days from now.
        		if (zileScadenta>0) {
        			if(ds==null) {
        				hiddenCount++;
        				continue;
        			}
        				
            		if (ds.compareTo(gcs.getTime())<0) {
        				hiddenCount++;
            			continue;
            		}
            		if (ds.compareTo(gce.getTime())>0) {
        				hiddenCount++;
            			continue;
            		}
                }

                // Overdue compares the due date with the current moment.
                boolean termenScadentaExpirat = false;
        		if(ds!=null && ds.compareTo(new Date())<0) termenScadentaExpirat = true;
                
                // This flag compares total and collected directly instead of the clamped
                // deIncasat, so it stays false for both overpaid and fully paid invoices.
                boolean neincasatasiexpirata = false;
        		boolean neincasata = deIncasat.compareTo(BigDecimal.ZERO) != 0;
        		if(ds!=null && ds.compareTo(gcs.getTime())<0 && valoare_totala.compareTo(valoare_incasata)>0) {
        			neincasatasiexpirata = true;
        		}
        		
        		String dataemiterii = de!=null?Common.slashDateFormat.format(de):"";
        		String datascadentei = ds!=null?Common.slashDateFormat.format(ds):"";

        		
                // The default -1 matches no case and keeps every row; case 4 keeps only invoices
                // whose due date is missing or unparsable.
                switch (statusIncasata) {
                case 0: if (!neincasata) { hiddenCount++;continue; } break;	// incasate partial si neincasate
                case 1: if (neincasata) { hiddenCount++;continue; } break;  // doar incasate 
                case 2: if (neincasata && termenScadentaExpirat) {} else { hiddenCount++; continue; } break;  // neincasate termen scadenta expirat
                case 3: if (neincasata && !termenScadentaExpirat) {} else { hiddenCount++; continue; } break;  // neincasate inca in termen scadenta
                case 4: if (ds!=null) { hiddenCount++; continue; } break;
                }
                if (dataScadentaAll == null) {
                    dataScadentaAll = datascadentei;
                } else if (!"%".equals(dataScadentaAll) && !dataScadentaAll.equals(datascadentei)) {
                    dataScadentaAll = "%";
                }

                String tipfactura = resultSet.getString("tip_factura");
                if (tipfactura.charAt(0) == 'n') {
                    tipfactura = "Normala";
                }
                if (tipfactura.charAt(0) == 's') {
                    tipfactura = "Storno";
                }
                if (tipfactura.charAt(0) == 'a') {
                    tipfactura = "Avans";
                }
                
                String mon = resultSet.getString("moneda");
                String cif = resultSet.getString("client_cif");
                String adresa = resultSet.getString("client_adresa") + ", " + resultSet.getString("client_localitate") + ", jud. " + resultSet.getString("client_judet");

                // Overdue unpaid invoices raise the hasCancelledRows flag.
                if (neincasatasiexpirata) {
                    hasCancelledRows = true;
                }
                SBDate dataSc = null;
                try {
                	// An empty due date becomes SBDate(true). Otherwise the raw string is parsed
                	// again with SBConstants' format, and a parse failure leaves dataSc null.
                	dataSc = datascadentei.equals("")?new SBDate(true):new SBDate(SBConstants.isoDateFormat.parse(dataScadentei));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                // The row number passed is i+1, so numbering counts kept rows only and has no gaps
                // from hidden invoices.
                records[i] = new RecordIncasari(clientDenumire, factura, chitante, de, dates,
						mon, valoare_totala, valoare_incasata, deIncasat,
						v_valoare_totala, v_valoare_incasata, deIncasatRON, id,
						cif, adresa, neincasatasiexpirata, chitList, i+1,dataSc);
                for (Incasare c : chitList) incasareIndex.put(c.getIncasare_id(),i);
                i++;
            }

            // The due-date column is dropped only when no kept invoice has one and
            // dontHideScadenta is off; on export columnNames is not replaced, so the full layout
            // stays.
            if ("".equals(dataScadentaAll) && !dontHideScadenta) {
                hl.remove("Data scadentei");
            }
            if(!exporting)
            	columnNames = (String[]) hl.toArray(new String[hl.size()]);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Column 1 carries the totals label, which mentions RON when no single currency is chosen. A
     * column whose first cell is not a BigDecimal gets an empty total, and the sum covers only the
     * current page, skipping slots past the data or left null.
     */
    @Override
	public Object getPageTotalValue(int col) {
        if (col == 1 && "".equals(currency)) {
            return "Totaluri pagina (RON)";
        } else if (col == 1) {
            return "Totaluri pagina";
        }
        int pgsize = getPageSize();
        BigDecimal ptotal = BigDecimal.ZERO;
        int realFirstRow = 0 + (pageIndex * pageSize);
        if (!(getValueAt(0, col) instanceof BigDecimal)) {
            return "";
        }
        int columnIndex = getRecordIndexForTotals(col);
        // For Incasat columns, a row with receipts adds each receipt's amount (v_valoare_incasata
        // in RON, valoare in the currency) only at the row incasareIndex points to, and its
        // non-receipt payments are not added; rows without receipts add the record field.
        boolean isIncasat = getColumnName(col).startsWith("Incasat");
        // Receipt amounts are taken in RON when the field is the RON collected column (index 10)
        // or the report currency is RON, otherwise in the invoice currency.
        boolean inRon = columnIndex == 10 || "RON".equals(currency);
        for (int i = realFirstRow; i < realFirstRow + pgsize; i++) {
            if (i < getDataLength() && records[i] != null) {
            	RecordIncasari ri = getRecord(i);
                if(isIncasat && ri.getChitante().size()>0) {
                	for (Incasare c: ri.getChitante()) if(incasareIndex.get(c.getIncasare_id())==i) ptotal = ptotal.add(BigDecimal.valueOf(inRon ? c.getV_valoare_incasata() : c.getValoare()));
                } else ptotal = ptotal.add((BigDecimal) records[i].getValueAt(columnIndex));
            }
        }

        return ptotal;
    }

    /**
     * Uses the same rules as the page total, but sums over every row of the data.
     */
    @Override
	public Object getTotalValue(int col) {
        if (col == 1 && "".equals(currency)) {
            return "Totaluri generale (RON)";
        } else if (col == 1) {
            return "Totaluri generale";
        }
        if (!(getValueAt(0, col) instanceof BigDecimal)) {
            return "";
        }
        int columnIndex = getRecordIndexForTotals(col);
        BigDecimal val = BigDecimal.ZERO;
        boolean isIncasat = getColumnName(col).startsWith("Incasat");
        boolean inRon = columnIndex == 10 || "RON".equals(currency);
        for (int i = 0; i < getDataLength(); i++) {
        	RecordIncasari ri = getRecord(i);
            if (isIncasat && ri.getChitante().size()>0) {
            	for (Incasare c: ri.getChitante()) if(incasareIndex.get(c.getIncasare_id())==i) val = val.add(BigDecimal.valueOf(inRon ? c.getV_valoare_incasata() : c.getValoare()));
            } else val = val.add((BigDecimal) records[i].getValueAt(columnIndex));
        }
        return val;
    }

    /**
     * With no currency chosen the screen amounts are the RON ones, so columns 7 to 10 get " (RON)"
     * appended first; column 8 "Valoare" becomes "Valoare (RON)" and maps to 9. Names still
     * unknown lose their bracketed suffix, so "Valoare (EUR)" falls back to "Valoare" and index 6.
     * An empty name or an unknown stripped name gives 0.
     */
    public int getRecordIndexForTotals(int col) {
        if ("".equals(getColumnName(col))) {
            return 0;
        }
        String colName = getColumnName(col);
        if (("".equals(currency)) && (col == 9 || col == 7 || col == 8 ||col == 10)) {
            colName += " (RON)";
        }
        if (columnIndexes.get(colName) instanceof Integer) {
            return columnIndexes.get(colName).intValue();
        }
        colName = colName.substring(0, colName.indexOf("(") - 1);
        if (columnIndexes.get(colName) != null) {
            return columnIndexes.get(colName).intValue();
        }

        return 0;
    }


    public RecordIncasari getRecord(int row) {
        return (RecordIncasari) records[row];
    }
    
    /**
     * Takes a row within the current page. A row past the page's row count gives false; otherwise
     * the result says whether the invoice has at least one receipt.
     */
    public boolean isIncasatCuChitanta(int row) {
        int initRowCount = getPageRowCount();
        if (row + 1 > initRowCount) {
            return false;
        }
        int realRow = row + (pageIndex * pageSize);
        
        return ((RecordIncasari) records[realRow]).getChitante().size()>0;
    }


	public void setDontHideScadenta(boolean dontHideScadenta) {
		this.dontHideScadenta = dontHideScadenta;
	}


	public int getStatusIncasata() {
		return statusIncasata;
	}


	/**
	 * Takes one of the codes listed on the field; it only affects the next loadData.
	 */
	public void setStatusIncasata(int statusIncasata) {
		this.statusIncasata = statusIncasata;
	}
	
	public void setZileScadenta(int zileScadenta) {
		this.zileScadenta = zileScadenta;
	}
}
