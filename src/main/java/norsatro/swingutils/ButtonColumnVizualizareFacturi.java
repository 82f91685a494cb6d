/*
 * Loads one invoice from the database and opens its print preview, either when the button in a
 * paged table row is clicked or when another button column calls the static entry point directly.
 * The static method reads the invoice header joined with its article rows, then the article rows
 * on their own, a company setting for the VAT-on-collection label, and the first linked receipt.
 * From these it builds Client, Delegat, Intocmitor, Articol and Incasare beans. These beans and
 * the ECR receipt link are gathered into a Factura, which ReportGenerator renders. An SQLException
 * in the setting, article or receipt stage is printed and the load goes on to the next stage.
 */
package norsatro.swingutils;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareFacturi extends ButtonColumn {

    public ButtonColumnVizualizareFacturi(SBJTable table, int column, String text, ImageIcon icon) {
        // The trailing 2 is passed to ButtonColumn unchanged; its meaning is defined there.
        super(table, column, text, icon, 2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Editing is stopped first so the button editor leaves the cell before the preview opens;
        // the row is then read from the table selection, which the click has just set.
        fireEditingStopped();

        // Determine the row and id associated with this button's location in the table (where the click occurred)
        int current = table.getSelectedRow();
        // The cast assumes the table holds a PagingModel and throws ClassCastException for any
        // other model.
        PagingModel tm = (PagingModel)table.getModel();
        // getId turns the visible row into the invoice id, so paging does not have to be handled
        // here.
        Integer id = tm.getId(current);

        openInvoiceReport(id);
    }

    /**
     * Returns true only when the header query yields no row, in which case nothing is shown, and
     * false once the preview has been requested; a null id throws NullPointerException at
     * id.toString().
     */
    public static boolean openInvoiceReport(Integer id) {
        // The join yields one row per article, so an invoice with no article rows returns no rows
        // and takes the not-found path; only the first row is read for the header fields.
        String query = "SELECT * from facturi f, facturi_articole fa where f.factura_id = " + id.toString() + " and f.factura_id=fa.factura_id";
        // date generale factura
        int _configuratie_id = 0;
        int _serie_id = 0;
        int _flag_id = 0;
        int _layout_id = 0;
        Integer _print_id = 0;
        int _user_id = 0;
        int _iban_id1 = 0;
        int _iban_id2 = 0;
        int _iban_id3 = 0;
        int _iban_id4 = 0;
        String _numar = "";
        String _serie = "";
        String _moneda = "";
        String _cod_limba = "";
        String _mentiuni = "";
        String _aviz = "";
        double _valoare = 0;            // valoare fara TVA
        double _valoare_TVA = 0;        // valoare TVA
        double _valoare_totala = 0;     // valoare totala
        double _v_valoare = 0;          // valoare fara TVA valuta
        double _v_valoare_TVA = 0;      // valoare TVA valuta
        double _v_valoare_totala = 0;   // valoare totala valuta
        double _curs_schimb = 0;
        double _cota_TVA = 0;
        int _termen_plata = 0;
        // Each flag starts from a placeholder character and is replaced by the first character of
        // its string column.
        char _tip_factura = '\006';
        char _stornata = '\006';
        char _discount = '\006';
        char _incasata = '\006';
        char _tip_operatiune = '\006';
        char _anulata = '\006';
        String _data_emiterii = "";
        String _data_scadentei = "";
        char _deleted = '\006';
        Client _client = null;
        Delegat _delegat = null;
        Intocmitor _intocmitor = null;
        ArrayList<Articol> _lista_articole = new ArrayList<Articol>();
        ArrayList<Incasare> _lista_chitante = new ArrayList<Incasare>();
        String data_expedierii = null;
        Date dataLivrarii = null;
        Date dataIncasarii = null;
        boolean tvaLaIncasare = false;
        // The zero defaults are overwritten by getBigDecimal, which under JDBC returns null when
        // the column is SQL NULL.
        BigDecimal valoareBazaColectata = BigDecimal.ZERO;
        BigDecimal valoareTVAColectata = BigDecimal.ZERO;
          BigDecimal vValoareBazaColectata = BigDecimal.ZERO;
          BigDecimal vValoareTVAColectata = BigDecimal.ZERO;
          // Stays true when date_firma has no row for the configuration, because the loop below
          // then never runs.
          boolean extraLabelTvaLaIncas = true;
          // Default report colour, replaced by the invoice's color column once the header row has
          // been read.
          String color = "36A7EB";

        // 1. Complet date factura din baza de date
        ResultSet result = null;
        try {
            // The header cursor is closed in the outer finally, on every path, including the early
            // return below.
            result = DBAccess.selectRows(query);

            // Factura inexistenta
            if (result.next() == false) {
                return true;
            }

            // date despre factura
            _configuratie_id = result.getInt("configuratie_id");
            _serie_id = result.getInt("serie_id");
            _flag_id = result.getInt("flag_id");
            _layout_id = result.getInt("layout_id");
            _print_id = result.getInt("print_id");
            _user_id = result.getInt("user_id");
            _iban_id1 = result.getInt("iban_id1");
            _iban_id2 = result.getInt("iban_id2");
            _iban_id3 = result.getInt("iban_id3");
            _iban_id4 = result.getInt("iban_id4");
            _numar = result.getString("numar");
            _serie = result.getString("serie");
            _moneda = result.getString("moneda");
            _cod_limba = result.getString("cod_limba");
            _mentiuni = result.getString("mentiuni");
            _aviz = result.getString("aviz");
            _valoare = result.getDouble("valoare");
            _valoare_TVA = result.getDouble("valoare_TVA");
            _valoare_totala = result.getDouble("valoare_totala");
            _v_valoare = result.getDouble("v_valoare");
            _v_valoare_TVA = result.getDouble("v_valoare_TVA");
            _v_valoare_totala = result.getDouble("v_valoare_totala");
            _curs_schimb = result.getDouble("curs_schimb");
            _cota_TVA = result.getDouble("cota_TVA");
            _termen_plata = result.getInt("termen_plata");
            // charAt(0) needs each of these flag columns to be non-null and non-empty;
            // StringIndexOutOfBoundsException is not caught by the SQLException handlers and
            // leaves the method.
            _tip_factura = result.getString("tip_factura").charAt(0);
            _stornata = result.getString("stornata").charAt(0);
            _discount = result.getString("discount").charAt(0);
            _incasata = result.getString("incasata").charAt(0);
            _tip_operatiune = result.getString("tip_operatiune").charAt(0);
            _anulata = result.getString("anulata").charAt(0);
            _data_emiterii = result.getString("data_emiterii");
            _data_scadentei = result.getString("data_scadentei");

            // date despre client
            String _client_denumire = result.getString("client_denumire");
            String _client_cif = result.getString("client_cif");
            String _client_reg_com = result.getString("client_reg_com");
            String _cod_client = result.getString("cod_client");
            String _client_adresa = result.getString("client_adresa");
            String _client_localitate = result.getString("client_localitate");
            String _client_judet = result.getString("client_judet");
            String _client_tara = result.getString("client_tara");
            String _client_banca = result.getString("client_banca");
            String _client_IBAN = result.getString("client_IBAN");
            String _client_email = result.getString("client_email");
            String _client_pers_contact = result.getString("client_pers_contact");
            String _client_telefon = result.getString("client_telefon");

            // Language, currency, series and operation type are read again so they can be passed
            // to the Client constructor along with the client columns.
            _cod_limba = result.getString("cod_limba");
            _moneda = result.getString("moneda");
            _serie_id = result.getInt("serie_id");
            _tip_operatiune = result.getString("tip_operatiune").charAt(0);
            _deleted = result.getString("tip_operatiune").charAt(0);

            int _precizie = result.getInt("client_precizie");
            String _email = result.getString("client_email");

            // The Client is built here because the Delegat, the receipt and the Factura's contact
            // arguments all depend on it.
            _client = new Client(_client_denumire, _client_cif, _client_reg_com, _cod_client, _client_adresa, _client_localitate, _client_judet, _client_tara, _client_banca, _client_IBAN, _cod_limba, _moneda, _serie_id, _tip_operatiune, _deleted, _precizie, _email, _client_pers_contact, _client_telefon);

            // Creez delegat
            String _delegat_nume = result.getString("delegat_nume");
            String _delegat_buletin = result.getString("delegat_buletin");
            String _delegat_auto = result.getString("delegat_auto");

            // Built after the Client because the Delegat takes it as its owner.
            _delegat = new Delegat(_client, _delegat_auto, _delegat_buletin, _delegat_nume);

            // intocmitor
            String _intocmitor_nume = result.getString("intocmitor_nume");
            String _intocmitor_cnp = result.getString("intocmitor_cnp");

            _intocmitor = new Intocmitor(_intocmitor_nume, _intocmitor_cnp);

            data_expedierii = result.getString("data_expedierii");
            // The invoice's stored colour replaces the default and is applied to the Factura after
            // construction.
            color = result.getString("color");

            // informatii extra
            try {
                // The delivery date and the advance-collection date are optional: a value that
                // fails to parse leaves the date null, and the load carries on.
                dataLivrarii = Common.isoDateFormat.parse(result.getString("data_livrarii"));
            } catch (ParseException ex) {
            }
            try {
                dataIncasarii = Common.isoDateFormat.parse(result.getString("data_incasarii_avans"));
            } catch (ParseException ex) {
            }
            // Only the exact value "y" turns VAT on collection on; any other value leaves it off.
            tvaLaIncasare = result.getString("tva_la_incasare").equals("y");
            valoareBazaColectata = result.getBigDecimal("valoare_baza_colectata");
            valoareTVAColectata = result.getBigDecimal("valoare_tva_colectata");
            vValoareBazaColectata = result.getBigDecimal("v_valoare_baza_colectata");
            vValoareTVAColectata = result.getBigDecimal("v_valoare_tva_colectata");

            // Citesc date extra pentru tip factura
            try {
                // Parameterised lookup of the company setting for this invoice's configuration.
                String queryC = "SELECT extra_tva_incasare FROM date_firma WHERE configuratie_id = ?";
                ResultSet resultC = DBAccess.selectRowsWithParams(queryC, new Object[]{ _configuratie_id });

                // If several rows match, the last one read wins.
                while (resultC.next() == true) {
                    extraLabelTvaLaIncas = resultC.getBoolean("extra_tva_incasare");
                }
                resultC.close();
            } catch (SQLException exc) {
                // A failure here keeps the default label setting and does not stop the rest of the
                // load.
                exc.printStackTrace();
            }

            // 2. Completez lista de articole
            ResultSet result2 = null;
            try {
                // Articles are read again from facturi_articole alone, one Articol per row, in the
                // order the database returns them.
                String query2 = "select * from facturi_articole where factura_id=" + id.toString();

                result2 = DBAccess.selectRows(query2);

                while (result2.next() == true) {
                    // Date despre articol
                    String _denumire = result2.getString("denumire");
                    String _um = result2.getString("um");
                    String _articol_tradus = result2.getString("articol_tradus");
                    String _um_tradus = result2.getString("um_tradus");
                    // _cu_tva and _insert are fixed to 'n' rather than read from the row.
                    char _cu_tva = 'n';
                    int _tva_id = result2.getInt("tva_id");
                    int _storno_id = result2.getInt("storno_id");
                    double _pret = result2.getDouble("pret");
                    BigDecimal pretCuTva = result2.getBigDecimal("pret_cu_tva");
                    double _cantitate = result2.getDouble("cantitate");
                    double _valoare_articol = result2.getDouble("valoare");
                    double _valoare_articol_TVA = result2.getDouble("tva");
                    _valoare_articol = result2.getDouble("valoare");
                    char _insert = 'n';
                    String _tip_pozitie = "articol";
                    int _factura_id = id;
                    int _factura_storno_id = result2.getInt("storno_id");
                    // fa_stornata_id and calc_mode come from the header cursor, which is still on
                    // its first row, so every article gets the same values.
                    int faStornataId = result.getInt("fa_stornata_id");
                    int calcMode = result.getInt("calc_mode");

                    // On a storno invoice ('s') with a negative fa_stornata_id, each position is
                    // typed storno_total instead of articol; for example, type 's' with
                    // fa_stornata_id -1 gives storno_total.
                    if (_tip_factura == 's') {
                        if (faStornataId < 0) {
                            _tip_pozitie = "storno_total";
                        }
                    }

                    // adaug articolul curent la lista de articole
                    Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba, _moneda, _cu_tva, _tva_id, _storno_id, BigDecimal.valueOf(_pret), BigDecimal.valueOf(_cantitate), BigDecimal.valueOf(_valoare_articol), BigDecimal.valueOf(_valoare_articol_TVA), _insert, _tip_pozitie, _factura_id, _factura_storno_id);
                    // The calculation mode and the stored gross unit price are set after
                    // construction because the constructor does not take them.
                    art.setCalcMode(calcMode);
                    art.setPretCuTva(pretCuTva);
                    try {
                        // daca pretul cu TVA lipseste, il calculez din pretul fara TVA si TVA-ul pe unitate
                        art.setPretCuTva(pretCuTva);
                        // Fills a missing gross unit price: when getPretFaraTva() is positive and
                        // getPretCuTva() is zero, it sets net plus getValoareTva() divided by
                        // getCantitate(), rounded half-up to 2 decimals. With net 10.00, VAT 5.70
                        // and quantity 3, that adds 1.90 and gives 11.90. A zero quantity makes
                        // divide throw ArithmeticException, which is caught and printed, and the
                        // stored price is kept.
                        if (art.getPretFaraTva().compareTo(BigDecimal.ZERO ) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO ) == 0) {
                            art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP )) );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The article is added even when the gross-price fill failed.
                    _lista_articole.add(art);
                }
            } catch (SQLException exc) {
                exc.printStackTrace();
            } finally {
                // Closed in finally so the article cursor is released even when reading a row
                // throws.
                if (result2 != null) {
                    try {
                        result2.close();
                    } catch (SQLException exc) {
                        exc.printStackTrace();
                    }
                }
            }

            // 3. Completez lista de incasari sau se poate completa cu un singur incasare (chitanta)
            int _serie_id_chitanta = 0;
            String _data_incasare = "";
            String _serie_chitanta = "";
            String _numar_chitanta = "";
            char _chitanta = '\006';
            char _anulata_chitanta = '\006';
            double _v_valoare_incasata = 0;
            double _curs = 0;
            // moneda se preia din facturi.moneda
            int _configuratie_id_chitanta = 0;
            int _flag_id_chitanta = 0;
            String _text = "";
            String _text_tradus = "";

            try {
                // Only the first linked receipt is used because the cursor is advanced once, so an
                // invoice paid with several receipts still gets a single-entry list.
                String query3 = "select * from incasari i, incasari_facturi i_f where i_f.factura_id=" + id.toString() + " and i.incasare_id = i_f.incasare_id";

                ResultSet result3 = DBAccess.selectRows(query3);
                double valoare_chitanta = 0;

                if (result3.next() == true) {
                    // date despre incasare (chitanta)

                    _serie_id_chitanta = result3.getInt("serie_id");
                    _data_incasare = result3.getString("data_incasare");
                    _serie_chitanta = result3.getString("serie");
                    _numar_chitanta = result3.getString("numar");
                    _chitanta = result3.getString("chitanta").charAt(0);
                    _anulata_chitanta = result3.getString("anulata").charAt(0);
                    valoare_chitanta = result3.getDouble("valoare");
                    _v_valoare_incasata = result3.getDouble("v_valoare_incasata");
                    _curs = result3.getDouble("curs");
                    _configuratie_id_chitanta = result3.getInt("configuratie_id");
                    _flag_id_chitanta = result3.getInt("flag_id");
                    _text = result3.getString("text");
                    _text_tradus = result3.getString("text_tr");

                    int print_id = result3.getInt("print_id");
                    String snf = result3.getString("serie_numar_factura");
                    // These assignments reuse the client contact locals declared for the invoice,
                    // so the receipt gets the contact data stored with the receipt; the Client
                    // built earlier keeps its own values.
                    _client_email = result3.getString("client_email");
                    _client_pers_contact = result3.getString("client_pers_contact");
                    _client_telefon = result3.getString("client_telefon");
                    String tipIncasare = result3.getString("tip_incasare");

                    // The cursor is closed as soon as the values are copied, before the bean is
                    // built; the else branch closes it when no receipt exists.
                    result3.close();
                    // The receipt takes the invoice's currency, language, first IBAN id and Client
                    // rather than reading them from the receipt row.
                    Incasare chitanta = new Incasare( _serie_id_chitanta,
                                                      _data_incasare,
                                                      _serie_chitanta,
                                                      _numar_chitanta,
                                                      _moneda,
                                                      _cod_limba,
                                                      _chitanta,
                                                      _anulata_chitanta,
                                                      valoare_chitanta,
                                                      _v_valoare_incasata,
                                                      _curs,
                                                      _configuratie_id_chitanta,
                                                      _flag_id_chitanta,
                                                      _iban_id1,
                                                      _client,
                                                      _text,
                                                      _text_tradus,
                                                      print_id,
                                                      tipIncasare,
                                                      _client_email,
                                                      _client_pers_contact,
                                                      _client_telefon);
                    // The invoice series and number stored on the receipt are set separately
                    // because the constructor does not take them.
                    chitanta.setSerie_numar_factura(snf);

                    _lista_chitante.add(chitanta);
                } else {
                    result3.close();
                }
            } catch (SQLException exc) {
               // A receipt failure leaves the receipt list empty, and the invoice is still
               // previewed.
               exc.printStackTrace();
            }
        } catch (SQLException exc) {
            // A failure in the header read leaves the defaults in place for fields not yet
            // assigned.
            exc.printStackTrace();
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException exc) {
                    exc.printStackTrace();
                }
            }
        }

        // 4. Initializez ligatura bon-ecr
        BonECR bon = BonECR.getBonECR(id);

        // 5. Creez obiectul factura
        Factura factura = new Factura(_configuratie_id,
                                      _serie_id,
                                      _flag_id,
                                      _layout_id,
                                      _print_id,
                                      _user_id,
                                      _iban_id1,
                                      _iban_id2,
                                      _iban_id3,
                                      _iban_id4,
                                      _numar,
                                      _serie,
                                      _moneda,
                                      _cod_limba,
                                      _mentiuni,
                                      _aviz,
                                      _valoare,
                                      _valoare_TVA,
                                      _valoare_totala,
                                      _v_valoare,
                                      _v_valoare_TVA,
                                      _v_valoare_totala,
                                      _curs_schimb,
                                      _termen_plata,
                                      _tip_factura,
                                      _stornata,
                                      _discount,
                                      _incasata,
                                      _tip_operatiune,
                                      _anulata,
                                      _data_emiterii,
                                      _data_scadentei,
                                      _client,
                                      _delegat,
                                      _intocmitor,
                                      _lista_articole,
                                      _lista_chitante,
                                      data_expedierii,
                                      _client.getPers_contact(),
                                      _client.getTelefon(),
                                      dataLivrarii,
                                      dataIncasarii,
                                      tvaLaIncasare,
                                      valoareBazaColectata,
                                      valoareTVAColectata,
                                      vValoareBazaColectata,
                                      vValoareTVAColectata,
                                      extraLabelTvaLaIncas);

        // The ECR link, the colour and the id are set after construction because the Factura
        // constructor does not take them.
        factura.setBon(bon);
        factura.setColor(color);
        factura.setFactura_id(id);

        // 6. Generez report
        ReportGenerator report = new ReportGenerator(factura);

        // Invoices use showPreview, whereas the receipt previews in the other button columns use
        // showPreview2.
        report.showPreview();

        // false reports that the invoice was found and handed to the report; the button columns
        // here discard the value.
        return false;
    }
}
