/*
 * Opens a proforma for viewing from a button in a table column, or from anywhere through the
 * static openProforma. A click stops editing, takes the selected row's record id from the table's
 * PagingModel and passes it on. openProforma reads the header fields, client, delegate and issuer
 * from the first row of a join of proforme with proforme_articole. It then runs a second query for
 * the article lines and turns each line into an Articol. Everything is packed into a Proforma that
 * goes to ReportGenerator.reopenPreview.
 */
package norsatro.swingutils;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Proforma;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareProforme extends ButtonColumn {
	public ButtonColumnVizualizareProforme (SBJTable table, int column, String text, ImageIcon icon) {
		super(table, column, text, icon, 2);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Editing is stopped first, so the button cell no longer holds an editor when the preview
		// opens.
		fireEditingStopped();
		int current   = table.getSelectedRow();
        PagingModel tm = (PagingModel)table.getModel();
        // The id comes from the model by view row index; this relies on the model's rows lining up
        // with the table's rows.
        Integer id    = tm.getId(current);
		
        openProforma(id); 		
	}
	
	/**
	 * Descarca datele PROFORMEI din baza de data si initiaza o/m/p GENERATOR
	 */
	public static void openProforma(Integer id) {
		// extragerea datelor din baza de date
		String query = "SELECT * from proforme p, proforme_articole pa where p.proforma_id = " + id.toString() + 
				" and p.proforma_id=pa.proforma_id";

		int _configuratie_id	= 0,
			_serie_id			= 0,
			_flag_id			= 0,
			_layout_id			= 0;
		Integer _print_id		= 0;
		int _user_id			= 0,
			_iban_id1			= 0,
			_iban_id2			= 0,
			_iban_id3			= 0,
			_iban_id4			= 0;
		String _numar			= "",
			   _serie			= "",
			   _moneda			= "",
			   _cod_limba		= "",
			   _mentiuni		= "",
			   _aviz			= "";
		double _valoare			= 0D,
			   _valoare_TVA		= 0D,
			   _valoare_totala	= 0D,
			   _v_valoare		= 0D,
			   _v_valoare_TVA	= 0D,
			   _v_valoare_totala= 0D,
			   _curs_schimb		= 0D,
			   _cota_TVA		= 0D;
		int _termen_plata		= 0;
		char _tip_factura		= 6, 
			 _stornata			= 6, 
			 _discount			= 6, 
			 _incasata			= 6, 
			 _tip_operatiune	= 6, 
			 _anulata			= 6;
		String _data_emiterii	= "",
			   _data_scadentei	= "";
		char _deleted			= (char) 6;
				
		Client _client = null;
		Delegat _delegat = null;
		Intocmitor _intocmitor = null;
		ArrayList<Articol> _lista_articole = new ArrayList<Articol>();
		ArrayList<Intocmitor> _list_intocmitori = new ArrayList<Intocmitor>();
		
		String data_expedierii = null;
			
		try {					
			ResultSet result = DBAccess.selectRows(query);  
			
			// Only this first row is read; the header columns repeat on every joined row. The
			// lines that follow are not inside the if, and they run whenever a row exists.
			if (!result.next()) { result.close(); return; }
				_configuratie_id	= result.getInt("configuratie_id");
				_serie_id          	= result.getInt("serie_id"); 
				_flag_id           	= result.getInt("flag_id");
				_layout_id         	= result.getInt("layout_id");
				_print_id          	= result.getInt("print_id");
				_user_id           	= result.getInt("user_id");
				_iban_id1          	= result.getInt("iban_id1");
				_iban_id2          	= result.getInt("iban_id2");
				_iban_id3          	= result.getInt("iban_id3");
				_iban_id4          	= result.getInt("iban_id4");
				_numar             	= result.getString("numar");
				_serie             	= result.getString("serie");
				_moneda            	= result.getString("moneda");
				_cod_limba         	= result.getString("cod_limba");
				_mentiuni	    	= result.getString("mentiuni");
				_aviz			= result.getString("aviz");
				_valoare 		= result.getDouble("valoare");
				_valoare_TVA		= result.getDouble("valoare_TVA");
				_valoare_totala		= result.getDouble("valoare_totala");
				_v_valoare 		= result.getDouble("v_valoare");
				_v_valoare_TVA 		= result.getDouble("v_valoare_TVA");
				_v_valoare_totala 	= result.getDouble("v_valoare_totala");
				_curs_schimb		= result.getDouble("curs_schimb");
				_termen_plata 		= result.getInt("termen_plata");
				// The discount, incasata, tip_operatiune and anulata columns must each hold at
				// least one character. A NULL or empty value makes getString or charAt throw, and
				// only SQLException is caught here, so that error leaves the method.
				_discount 		= result.getString("discount").charAt(0);
				_incasata 		= result.getString("incasata").charAt(0);
				_tip_operatiune 	= result.getString("tip_operatiune").charAt(0);
				_anulata		= result.getString("anulata").charAt(0);
				_data_emiterii 		= result.getString("data_emiterii");
				_data_scadentei 	= result.getString("data_scadentei");
					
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
				String _client_pers_contact = result.getString("client_pers_contact");
				String _client_telefon = result.getString("client_telefon");
					
				// These columns are read again to build the Client, and they replace the values
				// read above with the same row's data.
				_cod_limba = result.getString("cod_limba");
				_moneda = result.getString("moneda");
				_serie_id = result.getInt("serie_id");
				_tip_operatiune = result.getString("tip_operatiune").charAt(0);
				_deleted = result.getString("tip_operatiune").charAt(0);
				int _precizie = result.getInt("client_precizie");
				String _email = result.getString("client_email");

				_client = new Client( _client_denumire, _client_cif, _client_reg_com, _cod_client, _client_adresa, 
						_client_localitate, _client_judet, _client_tara, _client_banca, _client_IBAN, 
						_cod_limba, _moneda, _serie_id, _tip_operatiune, _deleted, _precizie, _email,
						 _client_pers_contact, _client_telefon);
					
				String _delegat_nume = result.getString("delegat_nume");
				String _delegat_buletin = result.getString("delegat_buletin");
				String _delegat_auto = result.getString("delegat_auto");

				_delegat = new Delegat( _client, _delegat_auto, _delegat_buletin, _delegat_nume);
					
				String _intocmitor_nume = result.getString("intocmitor_nume");
				String _intocmitor_cnp  = result.getString("intocmitor_cnp");

				_intocmitor = new Intocmitor( _intocmitor_nume, _intocmitor_cnp);
				
				data_expedierii = result.getString("data_expedierii");
					
			// Articles are read in their own try, so a failure here is printed and the proforma
			// still opens with the articles gathered so far. It may open with none at all.
			try {
				String query2 = "select * from proforme_articole where proforma_id=" + id.toString();
				ResultSet result2 = DBAccess.selectRows(query2);  
					
				while(result2.next()) {
					String _denumire = result2.getString("denumire");
					String _um = result2.getString("um");
					String _articol_tradus = result2.getString("articol_tradus");
					String _um_tradus = result2.getString("um_tradus");
					// Every line is built as priced without VAT ('n') and not marked for insert.
					// The proforma id serves as the article's factura id.
					char _cu_tva = 'n';
					int _tva_id = result2.getInt("tva_id");
					int _storno_id = result2.getInt("storno_id");
					double _pret = result2.getDouble("pret");
					BigDecimal _pret_cu_tva = result2.getBigDecimal("pret_cu_tva");
					double _cantitate = result2.getDouble("cantitate");
					double _valoare_articol = _pret * _cantitate;
					double _valoare_articol_TVA = result2.getDouble("tva");
					_valoare_articol = result2.getDouble("valoare");

					char _insert = 'n';
							
					String _tip_pozitie = "articol";
					int _factura_id = id;
					int _factura_storno_id = result2.getInt("storno_id");
							
					Articol art = new Articol( _denumire, _um, _articol_tradus, _um_tradus, 
				         			_cod_limba, _moneda, _cu_tva, _tva_id, _storno_id,
				         			BigDecimal.valueOf(_pret), BigDecimal.valueOf(_cantitate), 
				         			BigDecimal.valueOf(_valoare_articol), BigDecimal.valueOf(_valoare_articol_TVA), 
				         			_insert, _tip_pozitie, _factura_id, _factura_storno_id);
							
					try {
						// The stored price with VAT is applied first. The block below only fills
						// it in when it is zero.
						art.setPretCuTva(_pret_cu_tva);
						
						// pret cu TVA lipsa: se calculeaza din pretul fara TVA plus TVA-ul pe unitate
						if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 &&
							art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
							// The unit VAT is the line VAT divided by the quantity, rounded to 2
							// decimals half-up. For example, net price 10.00, line VAT 5.70 and
							// quantity 3 give 10.00 + 1.90 = 11.90. A zero quantity makes divide
							// throw; the catch below prints it and the article is still added.
							art.setPretCuTva(art.getPretFaraTva().add(
								art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					_lista_articole.add(art);
				}
				result2.close();
			} catch(SQLException exc) {
				exc.printStackTrace();
			}
					
		// The header result set is closed only after the article query has finished, whether or
		// not that query succeeded.
		result.close();
		} catch(SQLException exc) {
			exc.printStackTrace();
			// A failure while reading the header returns before the Proforma is built. So the code
			// below only runs with _client set.
			return;
		}
					
			Proforma proforma = new Proforma(_configuratie_id, _serie_id, _flag_id, _layout_id, _print_id, _user_id, 
					_iban_id1, _iban_id2, _iban_id3, _iban_id4, _numar, _serie, _moneda, _cod_limba, 
					_mentiuni, _aviz, _valoare, _valoare_TVA, _valoare_totala, _v_valoare, _v_valoare_TVA,
					_v_valoare_totala, _curs_schimb, _termen_plata, _discount, _incasata, _tip_operatiune, 
					_anulata, _data_emiterii, _data_scadentei, _client, _delegat, _intocmitor, _lista_articole, 
					data_expedierii, _client.getPers_contact(), _client.getTelefon());
			
			// The id is not a constructor argument, so it is set on the built object before the
			// report is generated.
			proforma.setProforma_id(id);
			
			ReportGenerator r = new ReportGenerator(proforma);
			r.reopenPreview();
	
	}
}
