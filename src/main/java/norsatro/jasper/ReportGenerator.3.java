package norsatro.jasper;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.DocumentPlati;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Proforma;
import norsatro.utils.SBStringUtils;

public class ReportGenerator {
	private String footerText = "Generata cu Acme Billing - www.acme-billing.example";
	private boolean finalized;
	private Factura factura;
	private Proforma proforma;
	private Aviz aviz;
	private DocumentPlati documentPlati;
	private String countryCode = "RO";
	private ArrayList<Articol> articole;
	private String docType;
	private Map<String, Object> params;
	private Map<String, String> displayOptions;
	private Map<String, String> furnizorData;
	String defaultFlag = "n";
	boolean blankMode = false;
	int copyCount;
	/**
	 * Read once per instance. getFlagValue must not return null here.
	 */
	String currency = new Config().getFlagValue( "foloseste_ron" ).equals(
			"true" ) ? "RON" : "Lei";
	String textArt152 = new Config().getFlagValue( "text_art_152" );
	private int fieldSize = 10;
	int fontSize = 8;
	private String color = "36A7EB";
	public String notes = "";


	/**
	 * Writes into the params argument, while setSerieTitles writes into the params field. Any
	 * exception is only printed, so the map keeps whatever was put before the failure.
	 */
	private void fillHeaderParams(Map<String, Object> params) {
		try {
			applyReportStyles( color );
			// factura supplies the layout even for aviz and proforma documents, so it must be set
			// for every docType.
			int layoutId = factura.getLayout_id();
			// Tipul documentului
			if ( docType.equalsIgnoreCase( "aviz" ) ) {
				if ( layoutId == 4 ) {
					if ( countryCode.equals( "RO" ) ) {
						params.put( "txt_title_aviz", boldStyledText( Common.toReportText( " DE INSOTIRE A MARFII" ), 17 ) );
						params.put( "txt_title_factura",
								boldText( docType.toUpperCase() ) );
					} else {
						params.put( "txt_title_aviz", boldStyledText( Common.toReportText( " " ), 17 ) );
						// Any '12' in the bold title markup becomes '17', the size given to
						// txt_title_aviz above.
						params.put( "txt_title_factura",
								boldText( translateLabel( docType ).replace(
										"'12'", "'17'" ) ) );
					}
				} else {
					params.put( "txt_title_factura",
							boldText( translateLabel( docType ) ) );
				}
			} else {
				params.put( "txt_title_factura", boldText( translateLabel(
						docType ) ) );

			}


			// Detalii furnizor
			String nr_pozitii = "";
			// Stays true when blankMode is set or articole is empty. A tva_id of -1 clears it
			// without a CotaTva lookup.
			boolean onlyTvaInclus = true;

			if ( !blankMode ) {
				for ( Articol art : articole ) {
					if ( art.getTva_id() == -1
							|| !CotaTva.get( art.getTva_id() ).getDenumire()
							.equals( "TVA Inclus" ) ) {
						onlyTvaInclus = false;
						break;
					}
				}
			}

			// nr_pozitii is empty here, and removeNrPozitii is false, so setTitleNrPositii always
			// runs from this call.
			setSerieTitles( layoutId, nr_pozitii, onlyTvaInclus, false );

			String detalii_frn1 = "";
			String detalii_cl1 = "";

			ArrayList<String> arr = Common.getBankAccounts( factura );
			// iban is still empty when detalii_frn1 is first built below, so that first text has
			// no account lines. The rebuilt detalii_frn1 after the client block does include them.
			String iban = "";
			String iban2 = "";
			String iban2_bottom = "";
			String iban3 = "", iban3_bottom = "";
			// In this first version an optional field shows whenever its flag is "y", even if the
			// value is empty. Every displayOptions key read here must be present, or the NPE ends
			// the whole method.
			detalii_frn1 = translateLabel( "Furnizor" )
					+ ": "
					+ plainStyle( furnizorData.get( "denumire" ) )
					+ ( !furnizorData.get( "reg_com" ).equals( "" ) ? "\n"
					+ translateLabel( "Reg. com." ) + ": "
					+ plainStyle( furnizorData.get( "reg_com" ) ) : "" )
					+ "\n"
					+ translateLabel( "CIF" )
					+ ": "
					+ plainStyle( SBStringUtils.formatCif( furnizorData.get( "cif" ) )
					+ "\n" + translateLabel( "Adresa" ) + ": "
					+ plainStyle( furnizorData.get( "adresa" ) ) + ", "
					+ plainStyle( furnizorData.get( "oras" ) ) + ", "
					+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
					+ " " + plainStyle( furnizorData.get( "judet" ) ) )
					+ ( iban.equals( "" ) ? "" : ( "\n" + iban ) ) + ( !displayOptions.get( "f_website" ).equals( "y" )
					? "" : "\nAdresa web: " + plainStyle( furnizorData.get( "website" ) ) )
					+ ( !displayOptions.get( "f_telefon" ).equals( "y" ) ? ""
					: "\n" + translateLabel( "Tel." )
						+ ": " + plainStyle( furnizorData.get( "telefon" ) ) )
					+ ( !displayOptions.get( "f_fax" ).equals( "y" ) ? "" : "\n"
					+ translateLabel( "Fax" ) + ": "
					+ plainStyle( furnizorData.get( "fax" ) ) )
					+ ( !displayOptions.get( "f_email" ).equals( "y" ) ? ""
					: "\n" + translateLabel( "Email" ) + ": "
						+ plainStyle( furnizorData.get( "email" ) ) )
					+ ( !displayOptions.get( "f_capital_social" ).equals( "y" ) ? ""
					: "\n" + translateLabel( "Capital social" ) + ": "
						+ plainStyle( furnizorData.get( "capital_social" ) ) );

			params.put( "fact_detalii_furnizor1", detalii_frn1 );
			params.put( "txt_title_furnizor", translateLabel( "Furnizor" )
					+ ": " + plainStyle( furnizorData.get( "denumire" ) ) );
			params.put( "txt_title_furnizor2", "<style pdfFontName='arial.ttf' "
					+ "size='12' isBold='true'>"
					+ furnizorData.get( "denumire" ) + "</style>"
			);

			if ( !furnizorData.get( "reg_com" ).equals( "" ) )
				params.put( "txt_title_freg_com", translateLabel( "Reg. com." )
						+ ": "
						+ plainStyle( furnizorData.get( "reg_com" ) ) );
			params.put(
					"txt_title_fadresa",
					translateLabel( "Adresa" ) + ": "
							+ plainStyle( furnizorData.get( "adresa" ) ) + ", "
							+ plainStyle( furnizorData.get( "oras" ) ) + ", "
							+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
							+ " " + plainStyle( furnizorData.get( "judet" ) ) );

			// Joins only the present items with "; ". For example, phone and email without fax
			// give "Tel.: x; Email: y".
			String s = "";
			if ( displayOptions.get( "f_telefon" ).equals( "y" )
					&& !furnizorData.get( "telefon" ).equals( "" ) ) {
				params.put(
						"txt_title_tel",
						translateLabel( "Tel." ) + ": "
								+ plainStyle( furnizorData.get( "telefon" ) ) );
				s += translateLabel( "Tel." ) + ": "
						+ plainStyle( furnizorData.get( "telefon" ) );
			}
			if ( displayOptions.get( "f_fax" ).equals( "y" )
					&& !furnizorData.get( "fax" ).equals( "" ) ) {
				params.put("txt_title_fax", translateLabel( "Fax" ) + ": " + plainStyle( furnizorData.get( "fax" ) ) );
				if ( !"".equals( s ) )
					s += "; ";
				s += translateLabel( "Fax" ) + ": "
						+ plainStyle( furnizorData.get( "fax" ) );
			}
			if ( displayOptions.get( "f_email" ).equals( "y" )
					&& !furnizorData.get( "email" ).equals( "" ) ) {
				params.put("txt_title_email", translateLabel("Email") + ": " + plainStyle( furnizorData.get( "email" ) ) );
				if ( !"".equals( s ) )
					s += "; ";
				s += translateLabel( "Email" ) + ": "
						+ plainStyle( furnizorData.get( "email" ) );
			}
			if ( displayOptions.get( "f_website" ).equals( "y" )
					&& !furnizorData.get( "website" ).equals( "" ) ) {
				params.put( "txt_title_adresa_web", translateLabel( "Adresa web" ) + ": "
						+ plainStyle( furnizorData.get( "website" ) ) );
				if ( !"".equals( s ) )
					s += "; ";
				s += translateLabel( "Adresa web" ) + ": "
						+ plainStyle( furnizorData.get( "website" ) );
			}

			params.put( "txt_bottom_fdetalii", s );
			if ( displayOptions.get( "f_capital_social" ).equals( "y" )
					&& !furnizorData.get( "capital_social" ).equals( "" ) ) {
				params.put( "txt_title_fcapital_social",
						translateLabel( "Capital social" ) + ": "
								+ plainStyle( furnizorData.get( "capital_social" ) ) );
			}

			// Conturile vin in grupuri de 4: banca, IBAN, SWIFT, moneda
			if ( arr != null ) {
				// When this returns true, the "(currency)" prefix is left out of every IBAN line.
				boolean afiseazaMoneda = isToateIbanurilePtAceeasiMoneda();
				// Accounts arrive as flat groups of four: bank at i, IBAN at i+1, SWIFT at i+2,
				// currency at i+3. A size that is not a multiple of 4 throws, and the outer catch
				// then leaves every later key unset. Only the currency slot may be null.
				for ( int i = 0; i < arr.size(); i = i + 4 ) {
					// iban lists every account. An empty IBAN drops its IBAN line but keeps the
					// bank line. SWIFT appears only outside RO, and text size is 7 for RO and 9
					// otherwise.
					iban += ( arr.get( i + 1 ).equals( "" ) ? "" : ( ( i != 0 ? "\n" : "" )
							+ translateLabel( "IBAN" )
							+ ( !afiseazaMoneda ? ( sizedStyle( ( arr.get( i + 3 ) == null ? "" : ( "(" + arr.get( i + 3 ) + ")" ) ), ( countryCode.equals( "RO" ) ) ? 7 : 9 ) + ":"
									+ sizedStyle( arr.get( i + 1 ), ( countryCode.equals( "RO" ) ) ? 7 : 9 ) ) : ":"
									+ sizedStyle( arr.get( i + 1 ), 9 ) ) ) )
							+ ( arr.get( i ).equals( "" ) ? "" : ( "\n" + translateLabel( "Banca" ) + ": " + plainStyle( arr
							.get( i ) ) ) )
							+ ( !countryCode.equals( "RO" )
									&& !arr.get( i + 2 ).toString().equals( "" ) ? ( "\n" + "SWIFT: " + sizedStyle( arr.get( i + 2 ), 9 ) ) : "" );
					// iban2 holds only the first account (i == 0). iban2_bottom holds every other
					// account, one per line, with fields joined by " ; ".
					iban2 += ( i == 0 ?
							( (arr.get(i + 1).equals("") ? "" :translateLabel("IBAN")
											+ (!afiseazaMoneda ? ((arr.get(i + 3) == null ? "" : ("(" + arr.get(i + 3) + ")")) + sizedStyle(arr.get(i + 1), 9))
													: (":" + sizedStyle(arr.get(i + 1), 9)))
											+ "\n" + translateLabel("Banca") + ": " + plainStyle(arr.get(i)))
											+ (!countryCode.equals("RO") && !arr.get(i + 2).toString().equals("") ? ("\n" + "SWIFT: " + plainStyle(arr.get(i + 2))):""))
									: "");
					iban2_bottom += ( i != 0 ? ( ( iban2_bottom.equals( "" ) ? "" : "\n" ) + translateLabel( "IBAN" )
							+ ( !afiseazaMoneda ? ( ( arr.get( i + 3 ) == null ? "" : ( "(" + arr.get( i + 3 ) + ")" ) ) + sizedStyle( arr.get( i + 1 ), 9 ) )
							: ( ":" + sizedStyle( arr.get( i + 1 ), 9 ) ) )
							+ " ; " + translateLabel( "Banca" ) + ": " + plainStyle( arr.get( i ) )
									+ ( !countryCode.equals( "RO" ) && !arr.get( i + 2 ).toString().equals( "" ) ? ( "; " + "SWIFT: " + plainStyle( arr.get( i + 2 ) ) ) : "" ) )
									: "" );
					// iban3_bottom collects all accounts, the first included, but this method
					// never puts it into params.
					iban3_bottom += ( iban3_bottom.equals( "" ) ? "" : "\n" ) + translateLabel( "IBAN" )
							+ ( !afiseazaMoneda ? ( ( arr.get( i + 3 ) == null ? "" : ( "(" + arr.get( i + 3 ) + ")" ) ) + sizedStyle( arr.get( i + 1 ), 9 ) )
							: ( ":" + sizedStyle( arr.get( i + 1 ), 9 ) ) )
							+ " ; " + translateLabel( "Banca" ) + ": " + plainStyle( arr.get( i ) )
									+ ( !countryCode.equals( "RO" ) && !arr.get( i + 2 ).toString().equals( "" ) ? ( "; " + "SWIFT: " + plainStyle( arr.get( i + 2 ) ) ) : "" );
				}
			}

			params.put(
					"txt_title_fiban",
					iban );
			params.put(
					"txt_title_fiban2",
					iban2 );
			params.put( "txt_bottom_fiban2", iban2_bottom );

			// Detalii client
			Client lclient = factura.getClient();
			params.put( "txt_title_client",
					translateLabel( "Client" ) + ": "
							+ plainStyle( lclient.getDenumire() ) );
			if ( !lclient.getReg_com().equals( "" ) ) {
			}
			params.put(
					"txt_title_ccif",
					translateLabel( "CIF" ) + ": "
							+ plainStyle( lclient.getCif() ) );
			// The comma goes in only when both address and locality are non-empty. With one of
			// them it shows alone, and with neither only the label is shown.
			String virgula = "";
			if ( !"".equals( lclient.getAdresa() )
					&& !"".equals( lclient.getLocalitate() ) ) {
				virgula = ", ";
			}
			if ( "".equals( lclient.getAdresa() )
					&& "".equals( lclient.getLocalitate() ) ) {
				params.put( "txt_title_cadresa", translateLabel( "Adresa:" ) );
			} else {
				params.put( "txt_title_cadresa",
						translateLabel( "Adresa" ) + ": "
								+ plainStyle( lclient.getAdresa() ) + virgula
								+ plainStyle( lclient.getLocalitate() ) );
			}
			String cj = translateLabel( "Judet" ) + ": "
					+ plainStyle( lclient.getJudet() );
			if ( !lclient.getIBAN().equals( "" ) )
				cj += "\n" + translateLabel( "IBAN" ) + ":"
						+ plainStyle( lclient.getIBAN() );
			if ( !lclient.getBanca().equals( "" ) )
				cj += "\n" + translateLabel( "Banca" ) + ":"
						+ plainStyle( lclient.getBanca() );
			params.put( "txt_title_cjudet", cj );

			// Detalii1 pentru model 1 si 2
			detalii_frn1 = translateLabel( "Furnizor" )
					+ ": "
					+ plainStyle( furnizorData.get( "denumire" ) )
					+ ( furnizorData.get( "reg_com" ).equals( "" ) ? ""
					: ( "\n" + translateLabel( "Reg. com." ) + ": " + plainStyle( furnizorData.get( "reg_com" ) ) ) )
					+ "\n"
					+ translateLabel( "CIF" )
					+ ": "
					+ plainStyle( SBStringUtils.formatCif( furnizorData.get( "cif" ) )
							+ "\n" + translateLabel( "Adresa" ) + ": " + plainStyle( furnizorData.get( "adresa" ) )
							+ ", " + plainStyle( furnizorData.get( "oras" ) ) + ", "
							+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
							+ " " + plainStyle( furnizorData.get( "judet" ) ) )
					+ ( iban.equals( "" ) ? "" : ( "\n" + iban ) )
					+ ( displayOptions.get( "f_website" ).equals( "y" ) && !furnizorData.get( "website" ).equals( "" )
							? "\n" + "Adresa web: " + plainStyle( furnizorData.get( "website" ) ) : "" )
					+ ( !displayOptions.get( "f_telefon" ).equals( "y" )
							|| furnizorData.get( "telefon" ).equals( "" ) ? "" : ( "\n" + translateLabel( "Tel." ) + ": " + plainStyle( furnizorData.get( "telefon" ) ) ) )
					+ ( !displayOptions.get( "f_fax" ).equals( "y" ) || furnizorData.get( "fax" )
							.equals( "" ) ? "" : ( "\n" + translateLabel( "Fax" ) + ": " + plainStyle( furnizorData.get( "fax" ) ) ) )
					+ ( !displayOptions.get( "f_email" ).equals( "y" ) || furnizorData.get( "email" ).equals( "" )
							? "" : ( "\n" + translateLabel( "Email" ) + ": " + plainStyle( furnizorData.get( "email" ) ) ) )
					+ ( !displayOptions.get( "f_capital_social" ).equals( "y" ) || furnizorData.get( "capital_social" )
							.equals( "" ) ? "" : ( "\n" + translateLabel( "Capital social" ) + ": " + plainStyle( furnizorData.get( "capital_social" ) ) ) )
					+ ( !displayOptions.get( "f_date_aditionale" ).equals( "y" ) || "".equals( displayOptions
							.get( "date_aditionale" ) ) ? ""
							: ( "\n" + plainStyle( displayOptions.get( "date_aditionale" ) ) ) );

			// blankMode prints empty IBAN, Banca and Email labels so they can be filled in by
			// hand. The country is omitted when it is empty or equals "romania" in any case.
			detalii_cl1 = translateLabel( "Client" )
					+ ": "
					+ plainStyle( lclient.getDenumire() )
					+ ( lclient.getReg_com().equals( "" ) ? ""
							: ( "\n" + translateLabel( "Reg. com." ) + ": " + plainStyle( lclient.getReg_com() ) ) )
					+ "\n"
					+ translateLabel( getTextCifCnp() )
					+ ": "
					+ plainStyle( lclient.getCif() )
					+ "\n"
					+ translateLabel( "Adresa" )
					+ ": "
					+ ( "".equals( lclient.getAdresa() ) ? "" : plainStyle( lclient.getAdresa() ) )
					+ virgula
					+ ( "".equals( lclient.getLocalitate() ) ? ""
							: plainStyle( lclient.getLocalitate() ) )
					+ "\n"
					+ translateLabel( "Judet" )
					+ ": "
					+ plainStyle( lclient.getJudet() )
					+ ( lclient.getIBAN().equals( "" ) ? ( blankMode ? ( "\n" + translateLabel( "IBAN" ) + ":" ) : "" ) : ( "\n" + translateLabel( "IBAN" ) + ":" + plainStyle( lclient.getIBAN() ) ) )
					+ ( lclient.getBanca().equals( "" ) ? ( blankMode ? ( "\n" + translateLabel( "Banca" ) + ":" ) : "" ) : ( "\n" + translateLabel( "Banca" ) + ":" + plainStyle( lclient.getBanca() ) ) )
					+ ( !displayOptions.get( "f_cod_client" ).equals( "y" )
							|| "".equals( lclient.getCod_client() ) ? "" : ( "\n" + translateLabel( "Cod client" ) + ":" + plainStyle( lclient.getCod_client() ) ) )
					+ ( "".equals( lclient.getTara() ) || ( "romania".compareToIgnoreCase( lclient.getTara() ) == 0 ) ?
							"" : ( "\n" + translateLabel( "Tara" ) + ":" + plainStyle( lclient.getTara() ) ) )
					+ ( ( lclient.getEmail() != null && !"".equals( lclient.getEmail() ) ) ? ( "\n" + translateLabel( "Email" ) + ":" + plainStyle( lclient.getEmail() ) ) :
							(blankMode ? ( "\n" + translateLabel("Email") + ":") : ""));

			// Replaces the txt_title_furnizor and txt_title_client values set earlier. Layouts 2,
			// 3 and 4 replace them again below.
			params.put( "txt_title_furnizor", detalii_frn1 );
			params.put( "txt_title_client", detalii_cl1 );

			// Daca nu-i layout 2, 3, 4 e gata
			if ( layoutId == 1 )
				return;

			// Detalii furnizor model 2
			String detalii_frn2 = "<style pdfFontName='arial.ttf' "
					+ "size='12' isBold='true'>"
					+ furnizorData.get( "denumire" )
					+ "</style>"
					+ (furnizorData.get("reg_com").equals("") ? "" : ("\n" + translateLabel("Reg. com.") + ": " + plainStyle(furnizorData.get("reg_com"))))
					+ ( furnizorData.get( "cif" ).equals( "" ) ? ""
							: ( "\n" + translateLabel( "CIF" ) + ":" + plainStyle( SBStringUtils.formatCif( furnizorData.get( "cif" ) ) ) ) )
					+ "\n" + translateLabel( "Adresa" ) + ": " + plainStyle( furnizorData.get( "adresa" ) )
					+ ", " + plainStyle( furnizorData.get( "oras" ) )
					+ ", "
					+ ( countryCode.equals( "RO" ) ? "Jud." : translateLabel( "Judet" ) )
					+ " " + plainStyle( furnizorData.get( "judet" ) )
					+ ( iban2.equals( "" ) ? "" : ( "\n" + iban2 ) )
					+ ( !displayOptions.get( "f_date_aditionale" ).equals( "y" )
							|| "".equals( displayOptions.get( "date_aditionale" ) ) ? ""
							: ( "\n" + plainStyle( displayOptions.get( "date_aditionale" ) ) ) );
			// Final for layout 2. Layouts 3 and 4 override or add to it below.
			params.put( "txt_title_furnizor", detalii_frn2 );
			params.put( "txt_title_furnizor2",
					plainStyle( furnizorData.get( "denumire" ) ) );

			if ( layoutId == 3 ) {
				// Detalii furnizor model 3
				String iban_complet = getIBAN3();
				String detalii_frn3 = getFurnizorBlock(iban_complet);
				String detalii_cl3 = getClientBlock(lclient);
				params.put("txt_title_furnizor", detalii_frn3);
				params.put("txt_title_client", detalii_cl3);
			} else if ( layoutId == 4 ) {
				// Detalii furnizor model 4
				fillFurnizorTitles( iban2_bottom );
				params.put("title_furnizor_IBAN1", iban2);
				fillClientTitles( lclient );
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * A 13-character CIF gets the label "CIF/CNP". A null CIF, or any exception reading the
	 * client, falls back to "CIF".
	 */
	private String getTextCifCnp() {
		try {
			Client c = factura.getClient();
			String cif = c.getCif();
			Boolean isCNP = cif != null && cif.length() == 13;
			return isCNP ? "CIF/CNP" : "CIF";
		} catch ( Exception e ) {
		}
		return "CIF";
	}

	/**
	 * Layout 4 gets each value under its own key. Other layouts get one multi-line txt_title_serie
	 * in which empty lines are skipped.
	 */
	private void setSerieTitles(int layoutId, String nrPozitii, boolean onlyTvaInclus, boolean removeNrPozitii) {
		String serieNr = getTitleSerie(layoutId);
		String data = buildDataLine(layoutId, nrPozitii);
		String dataLivrare = buildDateLine(layoutId, factura.getDataLivrarii(), "Data livrarii", "Data livrarii:");
		String dataIncasare = buildDateLine(layoutId, factura.getDataIncasariiAvans(), "Data incasarii", "Data incasarii:");
		String nrAviz = getTitleAviz(layoutId);

		String cotaTVA = getCotaTvaText(layoutId, onlyTvaInclus);

		if(layoutId==4){
			params.put( "txt_title_serie", serieNr );
			// The first exception in this block silently leaves all later layout 4 keys unset.
			try{
				params.put("txt_title_serie_serie", factura.getSerie().trim());
				params.put("txt_title_serie_numar", factura.getNumar());
				params.put("title_data", data);
				params.put("title_data_incasari", dataIncasare);
				params.put("title_data_librari", dataLivrare);
				params.put("title_aviz", nrAviz );
				params.put("txt_title_cota_tva", cotaTVA);
				params.put("txt_numar_pozitii", nrPozitii);
				params.put("title_total", translateLabel("TOTAL PLATA"));
				// "RON" is shown as the configured currency text ("RON" or "Lei"). Any other
				// currency is shown as stored.
				String moneda = factura.getMoneda().equals("RON")?currency:factura.getMoneda();
				// Length of series plus number, stored as an Integer. For example, "AB" and "123"
				// give 5.
				params.put("lungime_seria", (factura.getSerie()+factura.getNumar()).length());
				params.put("moneda", moneda);
				params.put( "title_data_1", Common.toReportText(Common.translate( "Data emiterii", countryCode) + ": " ) );
				params.put( "title_data_incasari_1",
						Common.toReportText(Common.translate( "Data incasarii", countryCode) + ": " ) );
				params.put( "title_data_librari_1",
						Common.toReportText(Common.translate( "Data livrarii", countryCode) + ": " ) );
				params.put( "title_aviz_1",
						Common.toReportText(Common.translate( "Nr aviz", countryCode) + ": " ) );
				params.put( "txt_title_cota_tva_1", Common.toReportText(Common.translate( "Cota TVA", countryCode) + ": " ));
				params.put( "txt_numar_pozitii_1", Common.toReportText(Common.translate( "Nr pozitii fact.", countryCode) + ": " ));
				params.put("txt_tva_la_incasare_1",
						Common.toReportText(Common.translate( "TVA la incasare", countryCode )));
			}catch ( Exception e ) {}
		}
		else
		params.put( "txt_title_serie", serieNr + "\n" + data
				+ ( dataLivrare.isEmpty() ? "" : ( "\n" + dataLivrare ) )
				+ ( dataIncasare.isEmpty() ? "" : ( "\n" + dataIncasare ) )
				+ ( nrAviz.isEmpty() ? "" : ( "\n" + nrAviz ) )
				+ ( cotaTVA.isEmpty() ? "" : ( "\n" + cotaTVA ) ) );

		// Failures while setting the position count are printed and do not stop the caller.
		if (!removeNrPozitii) {
			try {
				setTitleNrPositii(getNr_positii());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String getTitleSerie(int layoutId) {
		String serieNr = "";
		if (layoutId == 4)
			serieNr = Common.toReportText(factura.getSerie() + factura.getNumar());
		else if (countryCode.equals("RO"))
			serieNr = "Seria " + plainStyle(factura.getSerie()) + " nr. " + plainStyle(factura.getNumar());
		else
			serieNr = translateLabel("Seria si nr.") + ": " + plainStyle(factura.getSerie() + " " + factura.getNumar());
		return serieNr;
	}

	private String buildDataLine(int layoutId, String nrPozitii) {
		String data = "";
		// For a proforma or aviz the issue date is shown as stored. For an invoice, characters
		// 8-10, 5-7 and 0-4 are reordered into day/month/year.
		if (proforma != null || aviz != null) {
			if (layoutId == 4) {
				data = translateLabel("Data emiterii") + ": " + "\t" + styleIfModel4(factura.getData_emiterii(), fieldSize);
			} else if (layoutId == 1 && !countryCode.equals("RO")) {
				if (!"".equals(factura.getData_emiterii())) {
					data = translateLabelWrap("Data (zi/luna/an)", 1) + ":\n"
							+ plainStyle(factura.getData_emiterii()) + nrPozitii;
				} else {
					// An empty date gives a label padded with spaces, leaving room to write by
					// hand. The padding width depends on the layout.
					data = translateLabel("Data:" + (layoutId == 1 ? "            " : "                        "));
				}
			} else if (!"".equals(factura.getData_emiterii())) {
				data = translateLabel("Data (zi/luna/an)") + ": "
						+ plainStyle(factura.getData_emiterii())
						+ nrPozitii;
			} else {
				data = translateLabel("Data:" + (layoutId == 1 ? "          " : "                        "));
			}
		} else {
			// Data emiterii vine ca an-luna-zi si se afiseaza zi/luna/an
			if (layoutId == 4) {
				// If the date is shorter than 10 characters, the exception is swallowed and layout
				// 4 gets an empty line.
				try {
					data = translateLabel("Data emiterii") + ": " + "\t"
							+ styleIfModel4(factura.getData_emiterii().substring(8, 10) + "/"
							+ factura.getData_emiterii().substring(5, 7) + "/"
							+ factura.getData_emiterii().substring(0, 4), fieldSize);
				} catch (Exception e) {
				}
			}
			else if (layoutId == 1 && !countryCode.equals("RO")) {
				// Has no empty check, so a date shorter than 10 characters throws out of
				// setSerieTitles.
				data = translateLabelWrap("Data (zi/luna/an)", 1) + ":\n"
						+ plainStyle(factura.getData_emiterii().substring(8, 10) + "/"
						+ factura.getData_emiterii().substring(5, 7) + "/"
						+ factura.getData_emiterii().substring(0, 4)) + nrPozitii;
			}
			else if (!"".equals(factura.getData_emiterii())) {
				data = translateLabel("Data (zi/luna/an)") + ": "
						+ plainStyle(factura.getData_emiterii().substring(8, 10) + "/"
						+ factura.getData_emiterii().substring(5, 7) + "/"
						+ factura.getData_emiterii().substring(0, 4)) + nrPozitii;
			}else {
				data = translateLabel("Data:" + (layoutId == 1 ? "              " : "                          "));
			}
		}
		return data.isEmpty() ? "" : data;
	}

	/**
	 * A null date gives no line. An empty string gives a padded blank label. Anything else is
	 * formatted.
	 */
	private String buildDateLine(int layoutId, Object dataDoc, String textData, String textDataAlb) {
		String data = "";
		if (dataDoc != null) {
			if (!"".equals(dataDoc)) {
				if (layoutId == 4) {
					data = translateLabel(textData) + ": \t" + styleIfModel4(formatDate(dataDoc), fieldSize);
				} else {
					data = translateLabel(textData) + ": " + formatDate(dataDoc);
				}
			} else
				data = translateLabel(textDataAlb
						+ (layoutId == 1 ? "              " : "                          "));
		}
		return data.isEmpty() ? "" : data;
	}

	/**
	 * Only Date values are formatted; a String yields "". The formatted text's characters 8-10,
	 * 5-7 and 0-4 become day/month/year. The return in finally discards any exception.
	 */
	private String formatDate(Object data) {
		String datas= "";
		try {
			if(data!=null)
				try {
					if ( data instanceof Date )
						datas= Common.dateFormat.format(data);
					else if(data instanceof String) {
					}
					if (!datas.isEmpty())
						datas= datas.substring( 8, 10 ) + "/"
										+ datas.substring( 5, 7 ) + "/"
										+ datas.substring( 0, 4 );
				} catch (Exception e) {
					e.printStackTrace();
				}
		} finally {
			return datas;
		}
	}

	/**
	 * Used only when the document is not an aviz. A single-space aviz value gives a blank label
	 * for hand filling, and a null or empty value gives no line.
	 */
	private String getTitleAviz(int layoutId) {
		String nrAviz = "";
		// Nr. aviz
		if (aviz == null) {
			if (factura.getAviz() != null && !factura.getAviz().equals("")) {
				// The single space marks a blank to be filled in, unlike an empty value, which is
				// skipped above.
				if (factura.getAviz().equals(" ")) {
					nrAviz = translateLabel("Nr aviz:   " + (layoutId == 1 ? "            " : "                     "));
				} else {
					nrAviz = translateLabel("Nr aviz") + ": " + (factura.getAviz().equals("") ? "-" : Common.toReportText(factura.getAviz()));
				}
			}
		}
		nrAviz = nrAviz.isEmpty() ? "" : nrAviz;
		return nrAviz;
	}

}
