/*
 * Builds a per-client statement model in which each result-set row carries one document and at
 * most one payment, and turns those rows into display records grouped by document. loadData first
 * picks the column layout from currency, exporting and showAssociatedDocs, then walks resultSet
 * while tracking each document's remaining value and a running period balance. The output is an
 * opening balance row, the document and payment rows, then a period balance row and a final
 * balance row. Balance rows span soldColumns, and each document's rows are merged over
 * documentColumns. The client, date and filter fields are read inside loadData, so they must be
 * set before it runs; getRowCount, getValueAt and isViewable then page over the records.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.swingutils.cellspan.CellSpan;
import norsatro.swingutils.cellspan.DefaultCellAttribute;

public class PagingModelFisaPerDocumentClient extends PagingModel {

	private String clientName = "";
	private String clientCif = "";
	/**
	 * Used only to build the opening-balance label, which shows the day before this date.
	 */
	private String startDate2 = "";
	private String endDate = "";
	/**
	 * When empty, the opening balance is fetched as of soldDate; when set, the labels change and
	 * the final-balance choice compares this date with today.
	 */
	private String currentDate = "";
	/**
	 * Must be set before loadData whenever currentDate is empty, because it is formatted for the
	 * opening-balance lookup.
	 */
	private Date soldDate = null;
	private Client client;
	/**
	 * Document-side columns that are merged vertically across all rows of one document; loadData
	 * assigns them.
	 */
	private int[] documentColumns = null;
	/**
	 * Every column up to, but not including, "Sold doc", so a balance row's label spans them and
	 * its amount stays in the "Sold doc" column.
	 */
	private int[] soldColumns = null;
	public boolean showAssociatedDocs = false;
	/**
	 * Reset at the start of loadData and set to true once any payment is found to cover several
	 * invoices.
	 */
	public boolean hasMultiInvoicePayment = false;
	/**
	 * When non-null, loadData adds neither the opening balance row nor the two closing balance
	 * rows.
	 */
	public Factura filterInvoice;
	public boolean withBalance = true;
	/**
	 * Empty means no currency filter: foreign-currency rows then use the v-prefixed amounts and
	 * show the original amount in parentheses.
	 */
	public String filterCurrency = "";

	public PagingModelFisaPerDocumentClient() {

		// Maps each header to a fixed record field index, whatever the visible layout is;
		// isViewable relies on "Tip document" being field 1.
		columnIndexes.put("Data document", new Integer(0));
		columnIndexes.put("Tip document", new Integer(1));
		columnIndexes.put("Nr document", new Integer(2));
		columnIndexes.put("Suma document", new Integer(3));
		columnIndexes.put("Data incasare", new Integer(4));
		columnIndexes.put("Tip incasare", new Integer(5));
		columnIndexes.put("Nr incasare", new Integer(6));
		columnIndexes.put("Suma incasare", new Integer(7));
		columnIndexes.put("Sold doc", new Integer(8));
		columnIndexes.put("Moneda", new Integer(9));
		columnIndexes.put("Documente asociate", new Integer(10));
		columnIndexes.put(" ", new Integer(11));
	}

	public void setCifClient(String cifClient) {
		this.clientCif = cifClient;
	}

	public void setDataCurenta(String dataCurenta) {
		this.currentDate = dataCurenta;
	}

	public void setDataInceput(String dataInceput) {
		this.startDate2 = dataInceput;
	}

	public void setDataSfarsit(String dataSfarsit) {
		this.endDate = dataSfarsit;
	}

	public void setDenumireClient(String denumireClient) {
		this.clientName = denumireClient;
	}
	
	public Date getDataSold() {
		return soldDate;
	}

	public void setDataSold(Date dataSold) {
		this.soldDate = dataSold;
	}
	
	@Override
	public void loadData() {
		
		// When currentDate is set, this stays zero at scale 2, so the opening row shows 0.00.
		BigDecimal soldInitial = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);			
		BigDecimal soldFinalPerioada = BigDecimal.ZERO;
		BigDecimal valoareRamasaFactura = BigDecimal.ZERO;
		// -1 marks "no document seen yet"; the first data row replaces it with its own id.
		int facturaAnterioaraId = -1;
		String tipAnterior = "";

		preferredColumnWidths = new int[] { 80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// A non-empty currency drops the "Moneda" column; exporting adds the columnOrder header
		// groups and leaves out the trailing blank column.
		if (!"".equals(currency)) {
			if (exporting) {
				if (showAssociatedDocs == false) {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Suma document", "Data incasare",
							"Tip incasare", "Nr incasare", "Suma incasare", "Sold doc" };
					columnOrder = new LinkedHashMap<>();
					columnOrder.put("Documente emise", new String[]{"Data document", "Tip document", "Nr document", "Suma document"});
					columnOrder.put("Incasari", new String[]{"Data incasare", "Tip incasare", "Nr incasare", "Suma incasare"});
					columnOrder.put("", new String[]{"Sold doc"});

					cellAttribute = new DefaultCellAttribute(1, 10);
					documentColumns = new int[] { 0, 1, 2, 3 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
				} else {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Documente asociate", "Suma document",
							"Data incasare", "Tip incasare", "Nr incasare", "Suma incasare", "Sold doc" };
					columnOrder = new LinkedHashMap<>();
					columnOrder.put("Documente emise",
							new String[] { "Data document", "Tip document", "Nr document", "Documente asociate", "Suma document" });
					columnOrder.put("Incasari", new String[] { "Data incasare", "Tip incasare", "Nr incasare", "Suma incasare" });
					columnOrder.put("", new String[] { "Sold doc" });

					cellAttribute = new DefaultCellAttribute(1, 11);
					documentColumns = new int[] { 0, 1, 2, 3, 4 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
				}
			} else {
				if (showAssociatedDocs == false) {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Suma document", "Data incasare",
							"Tip incasare", "Nr incasare", "Suma incasare", "Sold doc", " "};
					cellAttribute = new DefaultCellAttribute(1, 11);
					documentColumns = new int[] { 0, 1, 2, 3 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
				} else {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Documente asociate", "Suma document",
							"Data incasare", "Tip incasare", "Nr incasare", "Suma incasare", "Sold doc", " "};
					cellAttribute = new DefaultCellAttribute(1, 12);
					documentColumns = new int[] { 0, 1, 2, 3, 4 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
				}
			}
		} else {
			if (exporting) {
				if (showAssociatedDocs == false) {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Suma document", "Data incasare",
							"Tip incasare", "Nr incasare", "Suma incasare", "Moneda", "Sold doc" };
					columnOrder = new LinkedHashMap<>();
					columnOrder.put("Documente emise", new String[]{"Data document", "Tip document", "Nr document", "Suma document"});
					columnOrder.put("Incasari", new String[]{"Data incasare", "Tip incasare", "Nr incasare", "Suma incasare"});
					columnOrder.put("", new String[]{"Moneda", "Sold doc"});

					cellAttribute = new DefaultCellAttribute(1, 10);
					documentColumns = new int[] { 0, 1, 2, 3 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
				} else {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Documente asociate", "Suma document",
							"Data incasare", "Tip incasare", "Nr incasare", "Suma incasare", "Moneda", "Sold doc" };

					columnOrder = new LinkedHashMap<>();
					columnOrder.put("Documente emise",
							new String[] { "Data document", "Tip document", "Nr document", "Documente asociate", "Suma document" });
					columnOrder.put("Incasari", new String[] { "Data incasare", "Tip incasare", "Nr incasare", "Suma incasare" });
					columnOrder.put("", new String[] { "Moneda", "Sold doc" });

					cellAttribute = new DefaultCellAttribute(1, 11);
					documentColumns = new int[] { 0, 1, 2, 3, 4 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
				}
			} else {
				if (showAssociatedDocs == false) {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Suma document", "Data incasare",
							"Tip incasare", "Nr incasare", "Suma incasare", "Moneda", "Sold doc", " "};
					cellAttribute = new DefaultCellAttribute(1, 11);
					documentColumns = new int[] { 0, 1, 2, 3 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
				} else {
					columnNames = new String[] { "Data document", "Tip document", "Nr document", "Documente asociate", "Suma document",
							"Data incasare", "Tip incasare", "Nr incasare", "Suma incasare", "Moneda", "Sold doc", " "};
					cellAttribute = new DefaultCellAttribute(1, 12);
					documentColumns = new int[] { 0, 1, 2, 3, 4 };
					soldColumns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
				}
			}
		}

		// records is replaced only after the loop finishes, so an SQLException leaves this
		// presized array in place.
		records = new RecordFisaPerDocumentClient[rowCount];
		Vector<RecordFisaPerDocumentClient> vdata = new Vector<RecordFisaPerDocumentClient>();
		// row counts emitted table rows and must advance together with every cellAttribute.addRow
		// call, or the spans below would point at the wrong rows.
		int idGroup = 0, row = 0;
		ArrayList<Integer> documentRows = new ArrayList<Integer>();
		boolean isPrimulDoc = false, isDocumentAnulat = false, isIncasareAnulata = false;
		hasCancelledRows = false;
		hasMultiInvoicePayment = false;

		try {

			while (resultSet.next()) {
				
				// The vdata.isEmpty test makes this run once, just before the first data row; an
				// empty result set produces no rows at all.
				if (vdata.isEmpty() && filterInvoice == null) {
					// first record							
					String textSold = "";

					if (currentDate.equalsIgnoreCase("") ) {
						soldInitial = Common.getClientBalanceWithProforme(clientName, clientCif, Common.isoDateFormat.format(soldDate), filterCurrency, withBalance);
						textSold = "Sold " + getMonedaAfisSold() + " la data " + Common.getPreviousDayString(startDate2);
					} else {
						textSold = "Sold initial " + getMonedaAfisSold();
					}

					// Opening balance row: no document and no payment, only the label and the
					// soldInitial amount.
					vdata.add(new RecordFisaPerDocumentClient(-1, textSold, "", "", "", "", false, -1, "", "", "", "", false, soldInitial + "", "",
							"", 'n', idGroup, row, false));

					// The row is added before combine so the span can refer to it.
					cellAttribute.addRow();
					((CellSpan) cellAttribute).combine(new int[] { row }, soldColumns);
					row++;
					idGroup++;
				}
								
				boolean chitPtMaiMulteFacturi = false;
				// A document or a payment counts as cancelled only when its flag is exactly "y".
				isDocumentAnulat = resultSet.getString("anulata").equals("y");
				isIncasareAnulata = resultSet.getString("incasareAnulata").equals("y");

				if (isDocumentAnulat || isIncasareAnulata)
					hasCancelledRows = true;

				String dataDoc = "", dataInc = "", sumaDoc = "", sumaInc = "";

				// The scale is never below 2: a precision of 0 becomes 2, and 3 stays 3.
				int precizie = resultSet.getInt("precizie");
				precizie = precizie < 2 ? 2 : precizie;

				String mon = resultSet.getString("moneda");
				String docAsociate = resultSet.getString("docAsociate");
				// When several associated documents are listed, the words "Aviz" and "Proforma"
				// are stripped out, leaving only their numbers.
				docAsociate = docAsociate.contains(",") ? docAsociate.replaceAll("Aviz", "").replaceAll("Proforma", "") : docAsociate;

				// doc
				int facturaCurentaId = resultSet.getInt("facturaId");
				String tipDoc = resultSet.getString("tipDocument");
				String nrDoc = resultSet.getString("serieNumarFactura");
				// Kept as a string for display and parsed back with new BigDecimal when the
				// remainder is set.
				sumaDoc = resultSet.getBigDecimal("valoareFacturata").setScale(precizie, RoundingMode.HALF_UP) + "";
				// The v-prefixed amounts replace the plain ones only when filterCurrency is empty
				// and the currency is not RON.
				BigDecimal vValoareFacturata = resultSet.getBigDecimal("vValoareFacturata");
				vValoareFacturata = vValoareFacturata.setScale(precizie, RoundingMode.HALF_UP);
				// The part of the payment allocated to this document, which may be smaller than
				// the payment's total.
				BigDecimal valIncasataDinFactura = resultSet.getBigDecimal("valPartialaIncasata");
				valIncasataDinFactura = valIncasataDinFactura.setScale(precizie, RoundingMode.HALF_UP);

				try {
					// An unparsable date leaves the cell blank instead of failing the load.
					dataDoc = SBConstants.slashDateFormat.format(SBConstants.isoDateFormat.parse(resultSet.getString("emitereFactura")));
				} catch (ParseException ex) {
					dataDoc = "";
				}					

				// On the first data row the trackers equal the current document, so the
				// new-document branch is skipped and isPrimulDoc sets the remainder below.
				if (facturaAnterioaraId == -1) {
					facturaAnterioaraId = facturaCurentaId;
					tipAnterior = tipDoc;
					isPrimulDoc = true;
				} else
					isPrimulDoc = false;

				
				// Crossing into a new document first adds the previous document's remainder to
				// soldFinalPerioada and only then resets valoareRamasaFactura; swapping these
				// would lose the earlier document's balance.
				// ids come from several tables, so a document is its id and its type
				if (facturaCurentaId != facturaAnterioaraId || !tipDoc.equals(tipAnterior)) { 
					// document nou	
				
					// sold final record anterior
					idGroup++;

					// Flags the previous document's last row as the row that carries its final
					// balance.
					if (vdata.size() > 1) {
						vdata.get(vdata.size() - 1).setIsSoldFinalPerDoc('y');
					}
					
					// documentRows holds the rows of the current document, and its document columns are
					// merged vertically only when it spans several payment rows.
					if (documentRows.size() > 1)
						for (int k : documentColumns)
							((CellSpan) cellAttribute).combine(toIntArray(documentRows), new int[] { k });
					// Starts the row list for the document that begins on this row.
					documentRows = new ArrayList<Integer>();

					// An Aviz leaves valoareRamasaFactura untouched, so the earlier remainder is
					// added at the next crossing: for example, invoice remainder 40, then an Aviz,
					// then an invoice adds 40 once.
					if (tipDoc.equals("Aviz")) {
						// avizele nu infuenteaza soldul

					} else {
						soldFinalPerioada = soldFinalPerioada.add(valoareRamasaFactura);

						// The remainder starts at the document value, negated for "Chitanta avans"
						// so an advance of 100 lowers the balance by 100.
						if (filterCurrency.isEmpty() && !mon.equals("RON"))
							valoareRamasaFactura = tipDoc.equalsIgnoreCase("Chitanta avans") ? vValoareFacturata.multiply(BigDecimal.valueOf(-1)) : vValoareFacturata;					
						else						
							valoareRamasaFactura = tipDoc.equalsIgnoreCase("Chitanta avans") ? new BigDecimal(sumaDoc).multiply(BigDecimal.valueOf(-1)) : new BigDecimal(sumaDoc);
					}

					// A cancelled document, other than an Aviz, contributes nothing to the
					// balance.
					if (isDocumentAnulat && !tipDoc.equals("Aviz"))
						valoareRamasaFactura = BigDecimal.ZERO;
				}

				// incasarile
				int incasareId = resultSet.getInt("incasareId");
				String tipInc = resultSet.getString("tipIncasare");
				String nrInc = resultSet.getString("serieNumarIncasare");
				BigDecimal sumaIncasata = resultSet.getBigDecimal("valoareIncasata");
				BigDecimal vValoareIncasata = resultSet.getBigDecimal("vValoareIncasata");

				try {
					dataInc = SBConstants.slashDateFormat.format(SBConstants.isoDateFormat.parse(resultSet.getString("emitereIncasare")));
				} catch (ParseException ex) {
					dataInc = "";
				}

				// A null payment amount means this row has no payment; it becomes "0" and is later
				// blanked.
				if (sumaIncasata != null) {
					// verificare daca avem o chit multi-document
					if (sumaIncasata.compareTo(valIncasataDinFactura) == 1) {
						// The payment total exceeds this invoice's share, so only the allocated
						// part is kept; for example, 300 paid with 100 allocated here shows 100,
						// whether or not the multi-invoice check succeeds.
						chitPtMaiMulteFacturi = Common.isChitPtMaiMulteFacturi(incasareId);
						hasMultiInvoicePayment = chitPtMaiMulteFacturi ? true : hasMultiInvoicePayment;

						if (filterCurrency.equals("") && !mon.equals("RON"))
							// extragere suma din chitanta pt doar aceasta suma
							sumaIncasata = Common.computeProportion(sumaIncasata, vValoareIncasata, valIncasataDinFactura, precizie);
						else
							sumaIncasata = valIncasataDinFactura;
					} else {
						// Payments that fit inside the invoice keep their full amount, switched to
						// the v-value for foreign currency without a filter.
						if (filterCurrency.equals("") && !mon.equals("RON"))
							sumaIncasata = vValoareIncasata;
					}

					sumaIncasata = sumaIncasata.setScale(precizie, RoundingMode.HALF_UP);
					sumaInc = sumaIncasata + "";
				} else {
					sumaInc = "0";
				}
				
				if (tipDoc.equalsIgnoreCase("Aviz")) {
					// avizele nu infuenteaza soldul	
					
				} else {	
					// Only the first document is set here, because the new-document branch skipped
					// it.
					if (facturaCurentaId == facturaAnterioaraId && isPrimulDoc) {
						if (filterCurrency.isEmpty() && !mon.equals("RON"))
							valoareRamasaFactura = tipDoc.equalsIgnoreCase("Chitanta avans") ? vValoareFacturata.multiply(BigDecimal.valueOf(-1)) : vValoareFacturata;					
						else						
							valoareRamasaFactura = tipDoc.equalsIgnoreCase("Chitanta avans") ? new BigDecimal(sumaDoc).multiply(BigDecimal.valueOf(-1))
									: new BigDecimal(sumaDoc);

						if (isDocumentAnulat)
							valoareRamasaFactura = BigDecimal.ZERO;
					}

					// Each payment row shows the remainder after that payment: invoice 500 with
					// payments 200 and 100 shows 300, then 200; cancelled payments subtract zero.
					valoareRamasaFactura = valoareRamasaFactura.subtract(isIncasareAnulata ? BigDecimal.ZERO : new BigDecimal(sumaInc));
				}

				// setter valoare document si incasare
				if (filterCurrency.equals("")) {
					// Foreign currency with no filter shows the v-amount followed by the original
					// amount and currency in parentheses.
					if (!mon.equals("RON")) {
						sumaDoc = vValoareFacturata + " (" + sumaDoc + " " + mon + ")";

						// For a multi-invoice payment, sumaInc already holds the proportional
						// amount.
						if (chitPtMaiMulteFacturi) {
							sumaInc = sumaInc + " (" + valIncasataDinFactura + " " + mon + ")";
						} else {
							// A payment that is zero or absent stays blank instead of showing a
							// converted zero.
							sumaInc = blankIfZero(sumaInc).isEmpty() ? "" : vValoareIncasata.setScale(precizie, RoundingMode.HALF_UP) + " (" + valIncasataDinFactura + " " + mon + ")";
						}
					} else {
						sumaDoc = blankIfZero(sumaDoc);
						sumaInc = blankIfZero(sumaInc);
					}
				} else {
					sumaDoc = blankIfZero(sumaDoc);
					sumaInc = blankIfZero(sumaInc);
				}

				// An advance receipt is placed in the payment-side columns with its own id, date,
				// type, number and amount, leaving the document side empty; Aviz rows get a blank
				// balance.
				if (tipDoc.equalsIgnoreCase("Chitanta avans"))
					vdata.add(new RecordFisaPerDocumentClient(0, "", "", "", "", "", false, facturaCurentaId, dataDoc, tipDoc, nrDoc, sumaDoc,
							isDocumentAnulat, valoareRamasaFactura + "", mon, docAsociate, 'n', idGroup, row, false));
				else
					vdata.add(new RecordFisaPerDocumentClient(facturaCurentaId, dataDoc, tipDoc, nrDoc, sumaDoc, "", isDocumentAnulat, incasareId,
							dataInc, tipInc, nrInc, sumaInc, isIncasareAnulata,
							tipDoc.equalsIgnoreCase("Aviz") ? "" : valoareRamasaFactura + "", mon, docAsociate, 'n', idGroup, row, chitPtMaiMulteFacturi));

				// Keeps cellAttribute rows, documentRows and row in step with each record added.
				cellAttribute.addRow();
				documentRows.add(row);
				row++;
				
				// The next row is compared with these to detect a change of document.
				facturaAnterioaraId = facturaCurentaId;
				tipAnterior = tipDoc;
			}

			// ultimi pasi
			if (!vdata.isEmpty() && filterInvoice == null) {
				// The last document's remainder is added here, since the loop adds a remainder
				// only when it crosses into the next document.
				soldFinalPerioada = soldFinalPerioada.add(valoareRamasaFactura);				
				vdata.get(vdata.size() - 1).setIsSoldFinalPerDoc('y');
				// sold final row				
				vdata.add(new RecordFisaPerDocumentClient(-1, !currentDate.equals("") ? "Sold " + getMonedaAfisSold() + " la data " + currentDate : "Sold " + getMonedaAfisSold() + " perioada selectata", "", "", "", "", false, -1, "", "", "", "", 
						false,
						soldFinalPerioada + "", "", "", 'n', 0, row, false));

				cellAttribute.addRow();
				((CellSpan) cellAttribute).combine(new int[] { row }, soldColumns);
				row++;

				// Stays zero if a date fails to parse below.
				BigDecimal soldFinal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);

				try {
					// If the reference date (currentDate or endDate) is before today, the balance
					// is re-queried as of tomorrow; otherwise it is the opening balance plus the
					// period total.
					if (!currentDate.equals("")) {
						// Formatting and re-parsing drops the time of day, so the comparison is by
						// date only.
						Date dt = SBConstants.slashDateFormat.parse(SBConstants.slashDateFormat.format(new Date()));

						if (SBConstants.slashDateFormat.parse(currentDate).before(dt))
							soldFinal = Common.getClientBalanceWithProforme(clientName, clientCif, 
									Common.isoDateFormat.format(Common.getTomorrowDate()), filterCurrency, withBalance);
						else
							soldFinal = soldInitial.add(soldFinalPerioada);
					} else {
						Date dt = SBConstants.slashDateFormat.parse(SBConstants.slashDateFormat.format(new Date()));
						
						if (SBConstants.slashDateFormat.parse(endDate).before(dt))
							soldFinal = Common.getClientBalanceWithProforme(clientName, clientCif,
									Common.isoDateFormat.format(Common.getTomorrowDate()), filterCurrency, withBalance);
						else
							soldFinal = soldInitial.add(soldFinalPerioada);
					}
				} catch (ParseException ex) {
					ex.printStackTrace();
				}

				// Final balance row, labelled with today's date.
				vdata.add(new RecordFisaPerDocumentClient(-1, "Sold final " + getMonedaAfisSold() + " la data " + SBConstants.slashDateFormat.format(new Date()), "",
						"", "", "", false, -1, "", "", "", "", false,
						soldFinal + "", "", "", 'n', 0, row, false));

				cellAttribute.addRow();
				((CellSpan) cellAttribute).combine(new int[] { row }, soldColumns);
				row++;

			} else if (filterInvoice != null && !vdata.isEmpty()) {
				// With an invoice filter, no balance rows are added; the last row only gets
				// flagged.
				vdata.get(vdata.size() - 1).setIsSoldFinalPerDoc('y');
			}

			// Merges the rows of the last document, which the loop never reaches because merging
			// happens only on crossing.
			if (documentRows.size() > 1)
				for (int k : documentColumns)
					((CellSpan) cellAttribute).combine(toIntArray(documentRows), new int[] { k });

			records = vdata.toArray(new RecordFisaPerDocumentClient[0]);

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

	}

	// helper methods

	private String blankIfZero(String suma) {
		// compareTo ignores scale, so "0", "0.00" and "0.000" all become blank; a non-numeric
		// string throws NumberFormatException.
		BigDecimal dec = new BigDecimal(suma);

		if (dec.compareTo(BigDecimal.ZERO) == 0)
			return "";
		else
			return suma;
	}

	public int[] toIntArray(ArrayList<Integer> array) {
		int[] ret = new int[array.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = array.get(i).intValue();
		}
		return ret;
	}

	/**
	 * Indexes records directly, without the page offset that getValueAt applies.
	 */
	public RecordFisaPerDocumentClient getRecord(int row) {
		return (RecordFisaPerDocumentClient) records[row];
	}

	@Override
    public int getRowCount() {

		// Worked example: 45 records with pageSize 20 give 20 rows on pages 0 and 1, and 45 - 40 =
		// 5 on page 2.
		if (getDataLength() == 0)
			return 0;
		if (getDataLength() <= pageSize)
			return getDataLength();
		else if ((getDataLength() - (pageSize * pageIndex)) >= pageSize)
			return pageSize;
		else
			return getDataLength() - (pageSize * pageIndex);

	}

	@Override
    public Object getValueAt(int row, int column) {

		// Converts a row within the page to an absolute record index, and the view column to a
		// record field through getRecordIndex.
		int realRow = row + (pageIndex * pageSize);
		int realColumn = getRecordIndex(column);

		return records[realRow].getValueAt(realColumn);
	}

	@Override
	public boolean isViewable(int row) {

		// Rows whose "Tip document" value is null or blank are reported as not viewable.
		row = row + (pageIndex * pageSize);
		if (records[row].getValueAt(columnIndexes.get("Tip document")) == null)
			return false;

		if (records[row].getValueAt(columnIndexes.get("Tip document")).toString().trim().equals(""))
			return false;

		return true;
	}

	public Client getClient() {
		return client;
	}

	/**
	 * An empty filterCurrency is shown as RON in the balance labels.
	 */
	private String getMonedaAfisSold() {
		if (filterCurrency.equals(""))
			return "RON";
		
		return filterCurrency;
	}
}
