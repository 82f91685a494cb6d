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
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Intocmitor;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareAvize extends ButtonColumn{

	public ButtonColumnVizualizareAvize(SBJTable table, int column, String text, ImageIcon icon) {
		super(table, column, text, icon, 2);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		fireEditingStopped();
		int current = table.getSelectedRow();
		
		PagingModel tm = (PagingModel)table.getModel();
	
		Integer id = tm.getId(current);
		showAviz(id);
	}
	
	public static void showAviz(Integer id) {
		String query = "SELECT * from avize a where a.aviz_id = " + id.toString();
		ResultSet result = null;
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
		double _valoare = 0;
		double _valoare_TVA = 0;
		double _valoare_totala = 0;
		double _v_valoare = 0;
		double _v_valoare_TVA = 0;
		double _v_valoare_totala =0;
		double _curs_schimb = 0;
		double _cota_TVA = 0;
		int _termen_plata = 0;
		char _tip_factura = '\u0006';
		char _stornata = '\u0006';
		char _discount = '\u0006';
		char _incasata = '\u0006';
		char _tip_operatiune = '\u0006';
		char _anulata = '\u0006';
		String _data_emiterii = "";
		String _data_scadentei = "";
		char _deleted = '\u0006';
		Client _client = null;
		Delegat _delegat = null;
		Intocmitor _intocmitor = null;
		ArrayList<Articol> _lista_articole = new ArrayList<Articol>();
		ArrayList<Aviz> _avize = new ArrayList<Aviz>();
		String data_expedierii=null;
	
		
	try {
			result = DBAccess.selectRows(query);
			if (!result.next()){
				return;
			}
			
			_configuratie_id = result.getInt("configuratie_id");
			_serie_id=result.getInt("serie_id");
			_flag_id=result.getInt("flag_id");
			_layout_id=result.getInt("layout_id");
			_print_id=result.getInt("print_id");
			_user_id=result.getInt("user_id");
			_iban_id1=result.getInt("iban_id1");
			_iban_id2=result.getInt("iban_id2");
			_iban_id3=result.getInt("iban_id3");
			_iban_id4=result.getInt("iban_id4");
			_numar=result.getString("numar");
			_serie=result.getString("serie");
			_moneda=result.getString("moneda");
			_cod_limba=result.getString("cod_limba");
			_mentiuni=result.getString("mentiuni");
			_valoare=result.getDouble("valoare");
			_valoare_TVA=result.getDouble("valoare_TVA");
			_valoare_totala=result.getDouble("valoare_totala");
			_v_valoare=result.getDouble("v_valoare");
			_v_valoare_TVA=result.getDouble("v_valoare_TVA");
			_v_valoare_totala=result.getDouble("v_valoare_totala");
			_curs_schimb=result.getDouble("curs_schimb");
			_cota_TVA=result.getDouble("cota_TVA");
			_termen_plata=result.getInt("termen_plata");
			_discount='\u0001';
			_incasata = result.getString("incasata").charAt(0);
			_tip_operatiune=result.getString("tip_operatiune").charAt(0);
			_anulata=result.getString("anulata").charAt(0);
			_data_emiterii=result.getString("data_emiterii");
			_data_scadentei=result.getString("data_scadentei");
		
			
			
			//seteaza clientul
			String _client_denumire;
			String _client_cif;
			String _client_reg_com;
			String _cod_client;
			String _client_adresa;
			String _client_localitate;
			String _client_judet;
			String _client_tara;
			String _client_banca;
			String  _client_IBAN;
			String _client_pers_contact;
			String _client_telefon;
			int _precizie;
			String _email;
		
		
			_client_denumire=result.getString("client_denumire");
			_client_cif=result.getString("client_cif");
			_client_reg_com=result.getString("client_reg_com");
			_cod_client=result.getString("cod_client");
			_client_adresa=result.getString("client_adresa");
			_client_localitate=result.getString("client_localitate");
			_client_judet=result.getString("client_judet");
			_client_tara=result.getString("client_tara");
			_client_banca=result.getString("client_banca");
			_client_IBAN=result.getString("client_IBAN");	
			_client_pers_contact=result.getString("client_pers_contact");
			_client_telefon=result.getString("client_telefon");
			
			_cod_limba = result.getString("cod_limba");
			_moneda = result.getString("moneda");
			_serie_id = result.getInt("serie_id");
			_tip_operatiune = result.getString("tip_operatiune").charAt(0);
			_deleted = result.getString("tip_operatiune").charAt(0);
			_precizie = result.getInt("client_precizie");
			_email = result.getString("client_email");
			
			_client = new Client(_client_denumire,_client_cif,_client_reg_com,_cod_client,_client_adresa,
					_client_localitate,_client_judet,_client_tara,_client_banca,_client_IBAN,_cod_limba,_moneda,
					_serie_id,_tip_operatiune,_deleted,_precizie,_email,_client_pers_contact,_client_telefon);
			
			//seteaza delegatul
			String _delegat_nume = result.getString("delegat_nume");
			String _delegat_buletin = result.getString("delegat_buletin");
			String _delegat_auto = result.getString("delegat_auto");
			_delegat = new Delegat(_client, _delegat_auto, _delegat_buletin, _delegat_nume);
			
			//seteaza intocmitor
			String _intocmitor_nume = result.getString("intocmitor_nume");
			String _intocmitor_cnp = result.getString("intocmitor_cnp");
			_intocmitor = new Intocmitor( _intocmitor_nume, _intocmitor_cnp);
			
			//seteaza data expedierii
			data_expedierii = result.getString("data_expedierii");
			
			ResultSet result2 = null;
			ResultSet result3 = null;
			try {
				String query2 = "select * from avize_articole where aviz_id=" + id.toString();
				result2 = DBAccess.selectRows(query2);
				
				while (result2.next()){
					String _denumire = result2.getString("denumire");
					String _um=result2.getString("um");
					String _articol_tradus=result2.getString("articol_tradus");
					String _um_tradus=result2.getString("um_tradus");
					char _cu_tva='n';
					int _tva_id = result2.getInt("tva_id");
					int _storno_id = result2.getInt("storno_id"); 
					double _pret= result2.getDouble("pret");
					BigDecimal _pret_cu_tva = result2.getBigDecimal("pret_cu_tva");
					double _cantitate=result2.getDouble("cantitate");
					double _valoare_articol = result2.getDouble("valoare");
					 // OBTIN procentul de tva fan functie de tva_id
	            	String query3 = "select procent from cote_tva where tva_id="+_tva_id;
			  		result3 = DBAccess.selectRows(query3);
		
			  		double _valoare_articol_TVA = 0.0;
			  		
			  		if (result3.next()){
			  			_valoare_articol_TVA = result3.getDouble("procent") / 100 *_valoare_articol;
			  		}
			  		result3.close();		
			  		_valoare_articol_TVA = result2.getDouble("tva");
					
			  		char _insert = 'n';
					String _tip_pozitie = "articol";
					int _factura_id = id;
					
					int _factura_storno_id = result2.getInt("storno_id"); 
					

					Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba,_moneda,
							_cu_tva, _tva_id, _storno_id,BigDecimal.valueOf(_pret),BigDecimal.valueOf(_cantitate), 
							BigDecimal.valueOf(_valoare_articol), BigDecimal.valueOf(_valoare_articol_TVA), 
							_insert, _tip_pozitie, _factura_id, _factura_storno_id);
					_lista_articole.add(art);
					
					try{
						art.setPretCuTva(_pret_cu_tva);
						
						// pretul cu TVA lipseste: se calculeaza din pretul fara TVA si TVA-ul pe unitate
						if (art.getPretFaraTva().compareTo(BigDecimal.ZERO)>0 &&
								art.getPretCuTva().compareTo(BigDecimal.ZERO)==0)
								art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva()
								.divide(art.getCantitate(), MathContext.DECIMAL64)
								.setScale(2, RoundingMode.HALF_UP)));
						
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				result2.close();
			} catch (SQLException exc){
				exc.printStackTrace();
				return;
			} finally {
				closeQuietly(result3);
				closeQuietly(result2);
			}
			
			result.close();
			
		} catch (SQLException exc){
			exc.printStackTrace();
			return;
		} finally {
			closeQuietly(result);
		}
		
	
		Aviz aviz = new Aviz(_configuratie_id, _serie_id, _flag_id, _layout_id, _print_id, _user_id,
				_iban_id1, _iban_id2, _iban_id3, _iban_id4, _numar, _serie, _moneda, _cod_limba,
				_mentiuni, _valoare, _valoare_TVA, _valoare_totala, _v_valoare, _v_valoare_TVA,
				_v_valoare_totala, _curs_schimb, _termen_plata, _discount, _incasata,
				_tip_operatiune, _anulata, _data_emiterii, _data_scadentei, _client, _delegat,
				_intocmitor, _lista_articole, data_expedierii, _client.getPers_contact(), _client.getTelefon());
		
		aviz.setaviz_id(id);
		
		ReportGenerator r = new ReportGenerator(aviz);
		r.refreshPreview();
	}
	
	private static void closeQuietly(ResultSet rs) {
		if (rs == null)
			return;
		try {
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
}
