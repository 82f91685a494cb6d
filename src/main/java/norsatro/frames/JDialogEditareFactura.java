/*
 * Loads an existing, non-cancelled invoice, proforma or delivery note by row id into the inherited
 * issuing form, and makes saving update that document. The constructor picks the table names from
 * the type letter and copies the header row into the client, date, series and term fields. It then
 * rebuilds each article line, including storno and discount links, and shows the stored totals and
 * the first recorded collection. After loading, the overridden collection, receipt-series and
 * ECR-receipt hooks keep an existing receipt, fiscal receipt or collection from being switched
 * off. Layout and print ids come from the loaded row whenever documentId is not -1.
 */
package norsatro.frames;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.AvizFacturat;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.frames.reports.JDialogRaportFisaClient;
import norsatro.swingutils.LinkLabel;
import norsatro.util.SBSwingUtils;

/**
 *
 * Fereastra pentru editare facturi, proforme sau avize existente
 *
 */
public class JDialogEditareFactura extends JDialogFacturaNormala {

	/**
	 * Set to true only when the loaded collection has a receipt. From then on refreshChitantaSerie
	 * and setSerieChitanta do nothing, and applyIncasare forces the payment type back to
	 * "Chitanta".
	 */
	boolean hasChitanta = false;
	/**
	 * Header table for the type letter. It stays null for a letter outside n, a, s, p and z, and
	 * the constructor then runs its queries with a null table name.
	 */
	String tableName;
	String articleTableName;
	/**
	 * Column in articleTableName that links a line to its header row, used as the filter in the
	 * article query.
	 */
	String docIdColumn;
    /**
     * Per-line id column, read into Articol.setFaId. Discount links in discount_articole are
     * matched on that id.
     */
    String articleIdColumn = null;
    String discountColumn = null;
	/**
	 * Read from the loaded row. They stay -1 if the columns cannot be read, and resolveLayoutId
	 * and resolveReceiptLayout return them unless documentId is -1.
	 */
	int layoutId = -1;
	int printId = -1;
    /**
     * Payment type of the first loaded collection. The item listener added at the end of the
     * constructor clears it on any user selection, so applyIncasare then uses the generic path.
     */
    String tipIncasare;
	
	/**
	 * Creeaza fereastra pentru editare factura, proforma, aviz
	 */
	public JDialogEditareFactura(final Window parent, final boolean modal, char tip_factura,
			final int id, final boolean incasariMultiple) {
		super(parent, modal, tip_factura, id);
		this.incasariMultiple = incasariMultiple;

		// Only type 'n' sets discountColumn. Types n, a and s share the invoice tables and differ
		// only in title, while p and z use their own tables and id columns.
		if (tip_factura == 'n') {
			setTitle("Editare factura ");
			tableName = "facturi";
			articleTableName = "facturi_articole";
			docIdColumn = "factura_id";
            articleIdColumn = "fa_id";
            discountColumn = "isDiscount";
		} else if (tip_factura == 'a') {
			setTitle("Editare factura avans");
			tableName = "facturi";
			articleTableName = "facturi_articole";
            articleIdColumn = "fa_id";
			docIdColumn = "factura_id";
		} else if (tip_factura == 's') {
			setTitle("Editare factura");
			tableName = "facturi";
			articleTableName = "facturi_articole";
            articleIdColumn = "fa_id";
			docIdColumn = "factura_id";
		} else if (tip_factura == 'p') {
			setTitle("Editare factura proforma");
			tableName = "proforme";
			articleTableName = "proforme_articole";
            articleIdColumn = "pa_id";
			docIdColumn = "proforma_id";
		} else if (tip_factura == 'z') {
			setTitle("Editare aviz");
			tableName = "avize";
			articleTableName = "avize_articole";
			docIdColumn = "aviz_id";
            articleIdColumn = "aa_id";
		}

		// The clear button is enabled only when the current config is negative and the company key
		// differs from the test key. Otherwise it keeps the state the superclass gave it.
		if (Common.getCurrentConfig() < 0 && !DBAccess.getFirmakey().equals("_FIRMATEST_")) {
			clearButton.setEnabled(true);
		}
		emitereButton.setText(tip_factura != 'z' ? "Salvare date factura" : "Salvare date aviz");

		try {
			// Cancelled rows are excluded, so a cancelled or unknown id takes the else branch.
			// That branch disposes the dialog and returns before editWarningPanel and setupDialog
			// run.
			ResultSet result = DBAccess.selectRows("select * from " + tableName + " where rowid = " + id + " and anulata!='y'");

			if (result.next()) {
				final String _client_denumire = result.getString("client_denumire");
				final String _client_cif = result.getString("client_cif");
				final String _client_reg_com = result.getString("client_reg_com");
				final String _cod_client = result.getString("cod_client");
				final String _client_adresa = result.getString("client_adresa");
				final String _client_localitate = result.getString("client_localitate");
				final String _client_judet = result.getString("client_judet");
				final String _client_tara = result.getString("client_tara");
				final String _client_banca = result.getString("client_banca");
				final String _client_IBAN = result.getString("client_IBAN");
				final String _cod_limba = result.getString("cod_limba");
				final String _moneda = result.getString("moneda");
				final int serie_id = result.getInt("serie_id");
				final char tip_client = result.getString("tip_operatiune").charAt(0);
				// The stored precision is raised to at least 2. For example, 0 becomes 2 and 4
				// stays 4. Every later setScale on prices, quantities and values uses this value.
				nrZecimale = result.getInt("client_precizie");
				nrZecimale = nrZecimale < 2 ? 2 : nrZecimale;
				String serie = result.getString("serie");
				String numar = result.getString("numar");
				String tip_operatiune = result.getString("tip_operatiune");
				String curs = result.getString("curs_schimb");
				String _client_pers_contact = result.getString("client_pers_contact");
				String _client_telefon = result.getString("client_telefon");
				final BigDecimal totalTva = result.getBigDecimal("valoare_tva");
				final BigDecimal totalGeneral = result.getBigDecimal("valoare_totala");
				final BigDecimal totalFaraTva = result.getBigDecimal("valoare");
				String client_email = "";
				// The e-mail is read in its own try, so a failure here leaves the field empty
				// instead of aborting the whole load.
				try {
					client_email =  result.getString("client_email");
				} catch (Exception e) {
					e.printStackTrace();
					client_email = "";
				}
				try {
					layoutId = result.getInt("layout_id");
					printId = result.getInt("print_id");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				clientNameSuggester.setText(_client_denumire);
				cifField.setText(_client_cif);
				tradeRegField.setText(_client_reg_com);
				clientCodeField.setText(_cod_client);
				addressArea.setText(_client_adresa);
				cityField.setText(_client_localitate);
				countySuggester.setText(_client_judet);
				countryField.setText(_client_tara);
				bankField.setText(_client_banca);
				ibanField.setText(_client_IBAN);
				campCurs.setText(curs);
				emailField.setText(client_email);
				contactPersonField.setText(_client_pers_contact);
				phoneField.setText(_client_telefon);
                ajusteazaDate = false;
                try {
                    // A ParseException leaves dataLivrarii at its previous value; the
                    // advance-collection date below is handled the same way.
                    dataLivrarii = Common.isoDateFormat.parse(result.getString("data_livrarii"));
                }
                catch(ParseException e) {
                }
                try {
                    dataIncasariiAvans = Common.isoDateFormat.parse(result.getString("data_incasarii_avans"));
                }
                catch(ParseException e) {
                }
				// Only the exact value "y" enables VAT on collection; any other string gives
				// false.
				tvaLaIncasare = result.getString("tva_la_incasare").equals("y");
				baseIncasare = result.getBigDecimal("valoare_baza_colectata");
				tvaIncasare = result.getBigDecimal("valoare_tva_colectata");

				// Both dates default to now and the term to 0. If parsing fails below, those
				// defaults are what the form shows.
				Date dataEmitere = new Date();
				Date dataScadenta = new Date();
				int termenPlata = 0;
                Calendar dec = new GregorianCalendar(),
                        dsc = new GregorianCalendar();

				if (!"proforme".equals(tableName) && !"avize".equals(tableName)) {
					// For the invoice table the letter is replaced by the stored tip_factura. All
					// later 's' and 'n' checks therefore follow the row, not the constructor
					// argument.
					tip_factura = result.getString("tip_factura").charAt(0);
				}
				try {
					dataEmitere = Common.isoDateFormat.parse(result.getString("data_emiterii"));
					dec.setTime(dataEmitere);
					dataInitialaEmitere = dataEmitere;
					dataScadenta = Common.isoDateFormat.parse(result.getString("data_scadentei"));
					dsc.setTime(dataScadenta);
					termenPlata = Common.daysBetween(dataEmitere, dataScadenta);
					// A non-negative configured term means payment is shown as a day count, with 0
					// shown as an empty field. A negative one puts the due date into the picker
					// instead.
					if (Common.getTermenPlata() >= 0) {
						campTermenPlata.setText(termenPlata > 0 ? "" + termenPlata : "");
					} else {
						dueDatePicker.setDate(dataScadenta);
					}
				} catch (Exception ex) {
					System.err.println(ex.getMessage());
				}
				try {
					dataExpedierii = Common.dateTimeFormat.parse(result.getString("data_expedierii"));
				} catch (Exception ex) {
					System.out.println("data expedierii:" + ex.getMessage());
				}
				// Only non-empty color and payment_url values replace the current defaults. The
				// URL goes into paymentUrl.
				String c = result.getString("color");
				if (!c.isEmpty()) {				
					culoareDocument = c;								
				}
				String url = result.getString("payment_url");
				if (!url.isEmpty()) {
					paymentUrl = url;
				}
				try {
					issueDatePicker.setDate(dataEmitere);
				} catch (PropertyVetoException ex) {
					ex.printStackTrace();
				}

				// autoSuggest is off only while the currency is selected and is turned back on
				// before the language loop. None of the three lookup loops breaks, so the last
				// matching item is the one selected.
				autoSuggest = false;
				for (int i = 0; i < comboMoneda.getItemCount(); i++) {
					if (((Moneda) comboMoneda.getItemAt(i)).getSimbol().equals(_moneda)) {
						comboMoneda.setSelectedItem(comboMoneda.getItemAt(i));
					}
				}
				autoSuggest = true;
				for (int i = 0; i < comboLimba.getItemCount(); i++) {
					if (((Limba) comboLimba.getItemAt(i)).getCodLimba().equals(_cod_limba)) {
						comboLimba.setSelectedItem(comboLimba.getItemAt(i));
					}
				}

				boolean found = false;
				for (int i = 0; i < serieCombo.getItemCount(); i++) {
					if (((Serie) serieCombo.getItemAt(i)).getSerie().equals(serie)) {
						serieCombo.setSelectedItem(serieCombo.getItemAt(i));
						found = true;
					}
				}
				// When the stored series is missing from the list, the combo is emptied. In both
				// cases the series cannot be changed while editing.
				if (!found) {
					Messages.showInfo(this, "Seria nu a fost gasita!", "Eroare");
					serieCombo.removeAllItems();
				}
				serieCombo.setEnabled(false);
				invoiceNumberField.setText(numar);
				// Only the codes i, c and x select an entry; any other code leaves the combo on
				// its current item.
				if (tip_operatiune.equals("i")) {
					tipOperatiuneCombo.setSelectedItem("Intern");
				} else if (tip_operatiune.equals("c")) {
					tipOperatiuneCombo.setSelectedItem("Intracomunitar");
				} else if (tip_operatiune.equals("x")) {
					tipOperatiuneCombo.setSelectedItem("Extracomunitar");
				}
				comboPrecizie.setSelectedItem(nrZecimale + "");

				// The left join keeps lines whose articol_id has no catalogue row. For those lines
				// is_serviciu is null, so the service flag below ends up false.
				ResultSet articleRows = DBAccess.selectRows("select ad.*,a.is_serviciu, a.cu_tva, ad.pret_cu_tva from " + articleTableName
						+ " ad left join articole a on ad.articol_id=a.articol_id where ad." + docIdColumn + "=" + id);
				while (articleRows.next()) {
					final String _denumire = articleRows.getString("denumire");
					final String _um = articleRows.getString("um");
					final String _articol_tradus = articleRows.getString("articol_tradus");
					final String _um_tradus = articleRows.getString("um_tradus");
					// Loaded lines are always built with the 'n' flag for cu_tva and for insert,
					// whatever the catalogue row holds.
					final char _cu_tva = 'n';
					final int _tva_id = articleRows.getInt("tva_id");
					final int _storno_id = articleRows.getInt("storno_id");

					BigDecimal _pret = BigDecimal.valueOf(articleRows.getDouble("pret"));
                    BigDecimal pretCuTva = BigDecimal.valueOf(articleRows.getDouble("pret_cu_tva"));

					// Price, quantity, value and VAT are rounded HALF_UP to the precision. For
					// example, a price of 12.345 at precision 2 becomes 12.35.
					_pret = _pret.setScale(nrZecimale, RoundingMode.HALF_UP);
					BigDecimal _cantitate = BigDecimal.valueOf(articleRows.getDouble("cantitate"));
					_cantitate = _cantitate.setScale(nrZecimale, RoundingMode.HALF_UP);

					BigDecimal _valoare_articol_TVA = BigDecimal.valueOf(articleRows.getDouble("tva"));
					BigDecimal _valoare_articol = BigDecimal.valueOf(articleRows.getDouble("valoare"));

					_valoare_articol = _valoare_articol.setScale(nrZecimale, RoundingMode.HALF_UP);

					_valoare_articol_TVA = _valoare_articol_TVA.setScale(nrZecimale, RoundingMode.HALF_UP);

					final char _insert = 'n';
					// Lines start as "articol". In the invoice table with type 's', a line with
					// storno_pt_factura_id greater than 0 becomes "storno_articol" and any other
					// line becomes "storno_total".
					String _tip_pozitie = "articol";
					final int _factura_storno_id = articleRows.getInt("storno_id");
					int _storno_pt_factura_id = 0;
					if ("facturi".equals(tableName)) {
						_storno_pt_factura_id = articleRows.getInt("storno_pt_factura_id");
						if (_storno_pt_factura_id > 0 && tip_factura == 's') {
							_tip_pozitie = "storno_articol";
						} else if (tip_factura == 's') {
							_tip_pozitie = "storno_total";
						}
					}
					final BigDecimal cota = articleRows.getBigDecimal("cota_tva");
					final Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba,
							_moneda, _cu_tva, _tva_id, _storno_id, _pret, _cantitate,
							_valoare_articol,
							_valoare_articol_TVA, _insert, _tip_pozitie, id, _factura_storno_id);

					String cod = articleRows.getString("cod");
					// The code defaults to the empty string so that a null column never reaches
					// the Articol.
					art.setCod("");
					if (cod != null) {
						art.setCod(cod);
					}

					// For a storno, the reversed invoice id comes from stornari when the line has
					// a storno_id, and otherwise from storno_pt_factura_id. The reversed line id
					// comes from fa_stornata_id.
					if (tip_factura == 's') {
						if (_storno_id > 0) {
							final String query = "SELECT factura_id AS id FROM stornari AS s WHERE s.storno_id = ? ";
							ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{_storno_id});
							if (rs.next()) {
								art.setFacturaStornataId(rs.getInt("id"));
							}
							rs.close();
						} else {
							art.setFacturaStornataId(_storno_pt_factura_id);
						}
						art.setFacturaArticolStornatId(articleRows.getInt("fa_stornata_id"));

					}
					art.setStorno_pt_factura_id(_storno_pt_factura_id);
					art.setArticol_id(articleRows.getInt("articol_id"));
					art.setCotaTva(cota);
					// A line is a discount only when isDiscount equals "d", and a service only
					// when is_serviciu equals "1". Writing the constant first makes a null column
					// give false.
					art.setDiscount("d".equals(articleRows.getString("isDiscount")));
					art.setIsServiciu("1".equals(articleRows.getString("is_serviciu")));
					art.setDontSave(true);
                    if(articleIdColumn != null) {
                        art.setFaId(articleRows.getInt(articleIdColumn));
                    }
                    art.setCalcMode(articleRows.getInt("calc_mode"));
                    if (!"avize".equals(tableName)) {
                        art.setGestiunePredatoare(articleRows.getString("gestiune_predatoare"));
                    }
                    // Targets of a discount line are taken from discount_articole by this line's
                    // id and the document type. They are matched only against lines already in
                    // articole, that is, earlier rows of this query, and each match is also
                    // flagged setHasDiscount.
                    if(art.isDiscount()) {
                        art.setProcent(articleRows.getBigDecimal("procent_discount"));
						final ResultSet rs = DBAccess.selectRowsWithParams("SELECT pt_xa_id FROM discount_articole WHERE xa_id_discount = ? and tip_doc=?",
                                new Object[]{art.getFaId(), tip_factura});
                        final ArrayList<Articol> list = new ArrayList<>();
                        while(rs.next()) {
                            for (Articol artDiscount : articole) {
                                if (artDiscount.getFaId() == rs.getInt("pt_xa_id")) {
                                    list.add(artDiscount);
                                    artDiscount.setHasDiscount(true);
                                }
                            }
                        }
                        rs.close();
                        art.setArticoleDiscount(list);
                    }

                    try {
                    	art.setPretCuTva(pretCuTva);
                        // When a positive net price has a zero stored gross price, the gross price
                        // is rebuilt as net + VAT / quantity, rounded to 2 places. For example,
                        // 10.00 + 3.80 / 2 gives 11.90. A zero quantity makes the division throw,
                        // and the catch then leaves the stored gross price.
                        if(art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                            art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(),
                            		MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					articole.add(art);
				}
				articleRows.close();
				bonFiscal = BonECR.getBonECR(documentId);
                // recomputeTotals runs on the rebuilt lines first. setTotals then overwrites the
                // display with the totals stored in the header row, so the form shows the saved
                // amounts.
                recomputeTotals();
				BigDecimal[] totals = new BigDecimal[3];
				totals[0] = totalFaraTva;
				totals[1] = totalTva;
				totals[2] = totalGeneral;
				setTotals(totals);
                articleSuggester.requestFocus();
                // Scrolling back to the top is deferred with invokeLater, so it runs after the
                // pending layout and focus events.
                if(getContentPane() instanceof JScrollPane) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            clientPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                        }
                    });
                }
				updateResultsView(!articole.isEmpty());
				discountTotal = totalGeneral;

				// The collection state is compared as a string; "n" means the invoice has no
				// collection to load.
				String incasataStr = Common.getFacturaIncasata(documentId) + "";

				String print_id = result.getString("print_id");
				// With multiple collections, the payment controls are replaced by the collected
				// total and a link to the client report. On version "1" the link only shows a
				// message.
				if (incasariMultiple) {
					incasarePanel.removeAll();
					incasarePanel.setLayout(new BoxLayout(incasarePanel, BoxLayout.LINE_AXIS));

					JLabel jLTxt = new JLabel("<html>Ati incasat <b>" + Factura.getStringTotalIncasariFactura(documentId)
							+ "</b> din valoarea totala a facturii.</html>");
					LinkLabel jLFisa = new LinkLabel("Vezi Raport operatiuni client.");
					jLFisa.addLinkListener(new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							if (Common.getVersiune().equals("1")) {
								Messages.showInfo(null, "Aceasta facilitate este valabila doar pentru Profesional Plus.",
										"Atentie!");
								return;
							}
							new JDialogRaportFisaClient(null, true, Factura.getFactura(documentId)).setVisible(true);
						}
					});

					incasarePanel.add(jLTxt);
					incasarePanel.add(jLFisa);
				} else if (!"n".equals(incasataStr) && "facturi".equals(tableName)) {
					collectCheckBox.setSelected(true);
					amountField.setVisible(true);
					incasareLabel.setVisible(true);

					ItemListener tipIncItemListener = paymentTypeCombo.getItemListeners()[0];
					ResultSet ri = null;
					try {
						paymentTypeCombo.removeItemListener(paymentTypeCombo.getItemListeners()[0]);
						// Only one non-cancelled collection is read, the one with the lowest
						// incasare_id among those linked to this invoice.
						ri = DBAccess.selectRows("select * from incasari where anulata!='y' and incasare_id in (select incasare_id from incasari_facturi where factura_id ="
								+ id + " order by incasare_id asc) limit 1");

						if (ri.next()) {

							String chitanta = ri.getString("chitanta");
							BigDecimal val = BigDecimal.valueOf(ri.getDouble("valoare"));
							tipIncasare = ri.getString("tip_incasare");
							paymentTypeCombo.setSelectedItem(tipIncasare);
							paymentTypeCombo.setVisible(true);
							// incasareId holds the id of the loaded collection. applyIncasare
							// treats a value above 0 as "a collection exists".
							incasareId = ri.getInt("incasare_id");
							val = val.setScale(nrZecimale, RoundingMode.HALF_UP);

                            // With a fiscal receipt, cash is preselected and card replaces it when
                            // the receipt's payment type is "Card". If reading that type throws,
                            // cash stays selected. Both options are then locked.
                            final BonECR bonECR = BonECR.getBonECR(id);
							if (bonECR != null) {
								radioNumerar.setVisible(true);
								radioNumerar.setSelected(true);
								radioCard.setVisible(true);
								try {
									if (bonECR.getTipPlata().compareTo("Card") == 0) {
										radioCard.setSelected(true);
									}
								} catch (Exception e1) {
								}
								radioNumerar.setEnabled(false);
								radioCard.setEnabled(false);
							}

							// Any value other than "n" means a receipt exists. The first action
							// listener is removed before the series is selected so the change
							// fires nothing, and the series and amount are then locked in place.
							if (!"n".equals(chitanta)) {
								chitantaSerieCombo.setVisible(true);
								nrChitantaField.setVisible(true);
								serieChitantaLabel.setVisible(true);
								nrChitantaLabel.setVisible(true);
								Serie[] serii_ch = Common.getSerii('c');
								chitantaSerieCombo.setModel(new DefaultComboBoxModel<Serie>(serii_ch));
								String serieCh = ri.getString("serie");
								hasChitanta = true;
								if (chitantaSerieCombo.getActionListeners().length > 0) {
									chitantaSerieCombo.removeActionListener(chitantaSerieCombo.getActionListeners()[0]);
								}
								for (int i = 0; i < chitantaSerieCombo.getItemCount(); i++) {
									if (((Serie) chitantaSerieCombo.getItemAt(i)).getSerie().equals(serieCh)) {
										chitantaSerieCombo.setSelectedItem(chitantaSerieCombo.getItemAt(i));
										break;
									}
								}
								nrChitantaField.setText(ri.getString("numar"));
								chitantaSerieCombo.setEnabled(false);
								amountField.setText(val.toString());
							} else {
								// Without a receipt, the collection is applied after the
								// constructor finishes through invokeLater. The amount is written
								// last, so applyIncasare and refreshChitantaSerie cannot overwrite
								// it.
								final BigDecimal valInc = val;
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										applyIncasare(true);
										refreshChitantaSerie();
										amountField.setText(valInc.toString());
									}
								});
							}

						}
					} catch (SQLException ex) {
						ex.printStackTrace();
					} finally {
						paymentTypeCombo.addItemListener(tipIncItemListener);
						if (ri != null) {
							try {
								ri.close();
							} catch (SQLException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
				intocmitorPanel.setText(result.getString("intocmitor_nume"));
				campCnpIntocmitor.setText(result.getString("intocmitor_cnp"));
				if (!"avize".equals(tableName)) {
					avizeNumberField.setText(result.getString("aviz"));
				}
				// The term field is written again here for every branch, so the term text shows
				// even when the due date picker was used above.
				campTermenPlata.setText(termenPlata > 0 ? "" + termenPlata : "");
				areaMentiuni.setText(result.getString("mentiuni"));
				delegatPanel.setText(result.getString("delegat_nume"));
				buletinField.setText(result.getString("delegat_buletin"));
				autoField.setText(result.getString("delegat_auto"));
				result.close();

				// The context menu keeps only the fiscal receipt item while editing.
				contextMenu.removeAll();
				contextMenu.add(bonMenuItem);
				// On a storno the CIF is read-only, and focusing it moves focus straight on to the
				// next component.
				if (tip_factura == 's') {
					cifField.setEditable(false);
					cifField.addFocusListener(new FocusListener() {

						@Override
						public void focusGained(final FocusEvent e) {
							transferFocus();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
								}
							});
						}

						@Override
						public void focusLost(final FocusEvent e) {

						}
					});
				}
				// For a normal invoice, the ids of the delivery notes it bills are added to
				// avizeBaza.
				if (tip_factura == 'n') {
					ArrayList<AvizFacturat> avizeFacturate = AvizFacturat.getByFactura(documentId);
					if (avizeFacturate != null && !avizeFacturate.isEmpty()) {
						for (AvizFacturat af : avizeFacturate) {
							avizeBaza.add(af.getAvizId());
						}
					}
				}
				// Any user selection of a payment type clears tipIncasare, so later applyIncasare
				// calls take the generic super.applyIncasare path.
				paymentTypeCombo.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() != ItemEvent.SELECTED) {
							return;
						}
						tipIncasare = "";
					}
				});
			} else {
				// documentul nu exista sau este anulat
				result.close();
				dispose();
				return;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		// This point is also reached after a SQLException, so the dialog still opens with whatever
		// was loaded before the error.
		editWarningPanel.setVisible(true);
		SBSwingUtils.setupDialog(this);
	}

	@Override
	protected void refreshChitantaSerie() {
		// The series of an existing receipt is never refreshed, and neither is the series when
		// "Bon" is selected and a fiscal receipt exists.
		if (hasChitanta) {
			return;
		}
		if (isComboSelected("Bon", paymentTypeCombo) && bonFiscal != null) {
			return;
		}
		super.refreshChitantaSerie();
	}

	@Override
	protected void applyIncasare(final boolean clicked) {
		// Each branch puts back the state that existing data requires: the receipt payment type,
		// the fiscal receipt, or just the collect box for an existing collection. The first
		// warning always shows, while the other two show only when clicked is true. The messages
		// are deferred, so they appear after the current event.
		if (hasChitanta && (!isComboSelected("Chitanta", paymentTypeCombo) || !collectCheckBox.isSelected())) {
			collectCheckBox.setSelected(true);
			paymentTypeCombo.setSelectedItem("Chitanta");
			chitantaSerieCombo.setVisible(true);
			nrChitantaField.setVisible(true);
			serieChitantaLabel.setVisible(true);
			nrChitantaLabel.setVisible(true);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Messages.showInfo(null, "Trebuie intai anulata (stearsa) chitanta!", "Atentie");
				}
			});
		} else if (bonFiscal != null && (!isComboSelected("Bon", paymentTypeCombo) || !collectCheckBox.isSelected())) {
			collectCheckBox.setSelected(true);
			paymentTypeCombo.setSelectedItem("Bon");
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (clicked) {
						Messages.showInfo(null, "Este recomandat sa anulati sau sa stergeti mai intai bonul fiscal.",
								"Atentie");
					}
				}
			});
		} else if (incasareId > 0 && !collectCheckBox.isSelected()) {
			collectCheckBox.setSelected(true);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (clicked) {
						Messages.showInfo(null, "Trebuie intai anulata (stearsa) incasarea!", "Atentie");
					}
				}
			});
		}
		// A stored type other than "Chitanta" is reapplied through applyIncasareType only on a
		// call that was not clicked. For example, "Card" with clicked false calls
		// applyIncasareType(false, "Card"), while clicked true falls through to
		// super.applyIncasare(true).
		if (tipIncasare != null && !tipIncasare.isEmpty() && !tipIncasare.equals("Chitanta") && !clicked) {
			super.applyIncasareType(clicked, tipIncasare);
		} else {
			super.applyIncasare(clicked);
		}
	}

	@Override
	protected void setSerieChitanta(final boolean manual) {
		if (hasChitanta) {
			return;
		}
		// The default receipt series is tried first, and the client's last one is used when that
		// id is 0. If no item matches, the combo keeps the first item, which DefaultComboBoxModel
		// selects on creation.
		Serie[] serii_ch = Common.getSerii('c');
		chitantaSerieCombo.setModel(new DefaultComboBoxModel<Serie>(serii_ch));
		int serieId = 0;
		try {
			serieId = Common.getDefaultSerieId('c');
		} catch (SQLException ex) {
			Logger.getLogger(JDialogEditareFactura.class.getName()).log(Level.SEVERE, null, ex);
		}
		if (serieId == 0) {
			serieId = Common.getLastClientSerieId('c');
		}
		for (int i = 0; i < chitantaSerieCombo.getItemCount(); i++) {
			if (((Serie) chitantaSerieCombo.getItemAt(i)).getSerieId() == serieId) {
				chitantaSerieCombo.setSelectedItem(chitantaSerieCombo.getItemAt(i));
				break;
			}
		}
	}

	@Override
	protected void selectBon() {
		// Leaving "Bon" while a fiscal receipt exists only shows a warning, and the superclass
		// selection is skipped.
		if (!isComboSelected("Bon", paymentTypeCombo)) {
			if (bonFiscal != null) {
				Messages.showWarning(this,
						"Este recomandat sa anulati sau sa stergeti mai intai bonul fiscal.",
						"Atentie");
				return;
			}
		}
		super.selectBon();
	}

	@Override
	protected int resolveLayoutId(int serie_id, int layout_id) {
		// Only when documentId is -1 and a series is given does the layout come from that series.
		// For example, documentId -1 with serie_id 5 gives Common.getLayoutSerie(5), and every
		// other case gives the loaded layoutId.
		return documentId == -1 ? serie_id != 0 ? Common.getLayoutSerie(serie_id) : layoutId : layoutId;
	}

	@Override
	protected int resolveReceiptLayout(boolean cu_chitanta, int serie_id) {
		// The last print id is looked up among print ids 1 or 2 for the series when cu_chitanta is
		// true, and among 3 to 6 otherwise. It is returned only when documentId is -1 and serie_id
		// is non-zero; otherwise the loaded printId is returned.
		int lpid = 0;
		if (cu_chitanta) {
			lpid = Common.getLastPrintId(tableName + " WHERE serie_id=" + serie_id + " AND (print_id=1 OR print_id=2)");
		} else {
			lpid = Common.getLastPrintId(tableName + " WHERE  serie_id=" + serie_id + " AND (print_id=3 OR print_id=4 OR print_id=5 OR print_id=6)");
		}

		return documentId == -1 ? serie_id != 0 ? lpid : printId : printId;
	}

	

	public static void main(final String args[]) {
		// Opens the editor for a fixed invoice id of type 'n' on the event dispatch thread, with a
		// single collection view.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new JDialogEditareFactura(null, true, 'n', 1702, false).setVisible(true);
			}
		});
	}
}
