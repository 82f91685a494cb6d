package norsatro.jasper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Proforma;
import norsatro.utils.SBStringUtils;

/**
 * Pregateste parametrii si genereaza rapoartele Jasper
 * 
 */
public class ReportGenerator {
	private String footerText = "Generata cu Demo Invoicing - www.invoicing-demo.example";
	private boolean showErrors;
	private String docNote = "";
	private Factura factura;
	private Proforma proforma;
	private Aviz aviz;
	private String countryCode = "RO";
	/**
	 * -1 acts as a marker that switches the VAT rate from the document label to a per-line column.
	 */
	private double balance = 0.0;
	private ArrayList<Articol> articole;
	private String docType;
	private Map<String, Object> params;
	private Map<String, String> displayOptions;
	private Map<String, String> furnizorData;
	/**
	 * 'y' marks the unit-price header as "fara TVA".
	 */
	private char cotaColumnFlag = 'n';
	String optionFlag = "n";
	boolean blankMode = false;
	int counter;
	/**
	 * Both properties are read once, when the object is created. Later config changes do not
	 * affect an existing generator.
	 */
	String currency = new Config().getProperty("foloseste_ron").equals("true") ? "RON" : "Lei";
	String textArt152 = new Config().getProperty("text_art_152");
	private int fieldSize = 10;
	int smallFieldSize = 8;
	public String extraInfo = "";

	/**
	 * Textul cu cota TVA a facturii
	 */
	private String getCotaTvaText(int layoutId, boolean onlyTvaInclus) {
		String cotaTVA = "";

		// balance == -1 returns an empty label. fillDetailHeaders adds the txt_detail_cota_tva
		// column under the same condition, so the rate appears either per line or here, never in
		// both places.
		if (balance != -1) {
			// A zero rate id gives only the label, padded with spaces for hand writing. Layout 1
			// uses a shorter padding than the other layouts.
			if ((int) factura.getCota_TVA() == 0)
				cotaTVA = translateLabel("Cota TVA:    " + (layoutId == 1 ? "             " : "                   "));
			else {
				// Example: lcota {"19", ...} gives "Cota TVA: 19%". A null result or a null
				// lcota[0] leaves the text empty.
				String[] lcota = Common.getDenumireProcentCotaTvaEvenIfDeleted((int) factura.getCota_TVA());
				if (lcota != null && lcota[0] != null) {
					if (!lcota[0].equals("0")) {
						cotaTVA = translateLabel("Cota TVA") + ": " + lcota[0] + "%";
					} else {
						// daca e TVA inclus in pret, nu mai pun si procent
						if (onlyTvaInclus)
							cotaTVA = translateLabel("Cota TVA") + ": TVA Inclus";
						else {
							// Here lcota[1] is appended directly after "0%", with no separator.
							cotaTVA = translateLabel("Cota TVA") + ": " + lcota[0] + "%" + lcota[1];
						}
					}
				}
			}
			cotaTVA = cotaTVA.isEmpty() ? "" : cotaTVA;
		}

		return cotaTVA;
	}

	private void setTitleNrPositii(String pozitii) {
		params.put("txt_numar_pozitii", pozitii);
	}

	private String getNr_positii() {
		boolean hide_nrp = new Config().getProperty("hide_nr_pozitii").equals("true");
		// This counts invoice lines, not quantities. Layout 4 drops the leading newline. The
		// hide_nr_pozitii setting blanks the text.
		String nr_pozitii = hide_nrp ? "" : (factura.getLayout_id() == 4 ? "" : "\n") + plainStyle(translateLabel("Nr pozitii fact.") + ": " + articole.size());
		return nr_pozitii;
	}

	@Deprecated
	private String getNr_positii(int cant) {
		boolean hide_nrp = new Config().getProperty("hide_nr_pozitii").equals("true");
		String nr_pozitii = hide_nrp ? "" : "\n" + plainStyle(translateLabel("Nr pozitii fact.") + ": " + articole.size());
		return nr_pozitii;
	}

	private String getIBAN3() {
		ArrayList<String> arr = Common.getIbans2(factura);
		String iban3 = "";
		String iban3_bottom = "";
		int sizeIban = 8;
		if (arr != null) {
			// fiecare cont ocupa 4 elemente: banca, iban, swift, moneda
			for (int i = 0; i < arr.size(); i += 4) {
				// An account with an empty IBAN is skipped entirely, bank and SWIFT included. The
				// currency goes in parentheses only when the document's IBANs use different
				// currencies; a null currency gives a plain colon. SWIFT is shown only outside RO
				// and only when non-empty.
				iban3_bottom += arr.get(i + 1).equals("") ? ""
						: (i != 0 ? "\n" : "") + translateLabel("IBAN") + (isToateIbanurilePtAceeasiMoneda() ? ":" + sizedStyle(arr.get(i + 1), sizeIban)
								: ((arr.get(i + 3) == null ? ":" : "(" + arr.get(i + 3) + "):") + sizedStyle(arr.get(i + 1), sizeIban)))
								+ "\n" + translateLabel("Banca") + ": " + plainStyle(arr.get(i))
								+ (countryCode.equals("RO") == false && !arr.get(i + 2).toString().equals("") ? "; SWIFT: " + plainStyle(arr.get(i + 2)) : "");
			}
		}
		// A single space, not an empty string, means "no IBAN". getFurnizorBlock tests
		// iban3.equals(" ") to drop the IBAN line, so keep this marker if the format changes.
		iban3 += (iban3_bottom.equals("") ? " " : iban3_bottom);
		return iban3;
	}

	private String getIBAN4() {
		ArrayList<String> arr = Common.getIbans2(factura);
		String iban3 = "";
		String iban3_bottom = "";
		int sizeIban = 8;
		if (arr != null) {
			for (int i = 0; i < arr.size(); i += 4) {
				iban3_bottom += arr.get(i + 1).equals("") ? ""
						: (i != 0 ? "\n" : "") + translateLabel("IBAN") + (isToateIbanurilePtAceeasiMoneda() ? ":" + sizedStyle(arr.get(i + 1), sizeIban)
								: ((arr.get(i + 3) == null ? ":" : "(" + arr.get(i + 3) + "):") + sizedStyle(arr.get(i + 1), sizeIban)))
								+ "\n" + translateLabel("Banca") + ": " + plainStyle(arr.get(i))
								+ (countryCode.equals("RO") == false && !arr.get(i + 2).toString().equals("") ? "; SWIFT: " + plainStyle(arr.get(i + 2)) : "");
			}
		}
		iban3 += iban3_bottom.equals("") ? " " : iban3_bottom;
		return iban3;
	}

	/**
	 * @return true daca toate ibanurile documentului au aceeasi moneda
	 */
	private boolean isToateIbanurilePtAceeasiMoneda() {
		char doc = 'f';
		int docId = -1;
		// An unknown docType keeps 'f' with id -1. For a known type, the matching bean (factura,
		// aviz or proforma) must be set, or this throws.
		if (docType.equalsIgnoreCase("factura")) {
			doc = 'f';
			docId = factura.getFactura_id();
		} else if (docType.equalsIgnoreCase("aviz")) {
			doc = 'a';
			docId = aviz.getaviz_id();
		} else if (docType.equalsIgnoreCase("proforma")) {
			doc = 'p';
			docId = proforma.getProforma_id();
		}
		return Common.isSingleCurrency(doc, docId);
	}

	private String getFurnizorBlock(String iban3) {
		// Every key read here must be present and non-null in furnizorData and displayOptions,
		// because equals is called on the values. Optional lines are shown only when the flag is
		// "y" and the value is non-empty.
		String furn = "<style isBold='true'>" + translateLabel("Furnizor") + ":</style>\n" + styleForLayout(plainStyle(furnizorData.get("denumire")), 12, true)
				+ (furnizorData.get("reg_com").equals("") ? "" : "\n" + translateLabel("Reg. com.") + ": " + plainStyle(furnizorData.get("reg_com")))
				+ (furnizorData.get("cif").equals("") ? "" : "\n" + translateLabel("CIF") + ": " + plainStyle(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")))) + "\n"
				+ translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras")) + ", "
				+ (countryCode.equals("RO") ? "Jud." : translateLabel("Judet")) + " " + plainStyle(furnizorData.get("judet")) + (iban3.equals(" ") ? "" : "\n" + iban3)
				+ (displayOptions.get("f_website").equals("y") == true && furnizorData.get("website").equals("") == false ? "\nAdresa web: " + plainStyle(furnizorData.get("website")) : "")
				+ (displayOptions.get("f_telefon").equals("y") == true && furnizorData.get("telefon").equals("") == false ? "\n" + translateLabel("Tel.") + ": " + plainStyle(furnizorData.get("telefon")) : "")
				+ (displayOptions.get("f_fax").equals("y") == true && furnizorData.get("fax").equals("") == false ? "\n" + translateLabel("Fax") + ": " + plainStyle(furnizorData.get("fax")) : "")
				+ (displayOptions.get("f_email").equals("y") == true && furnizorData.get("email").equals("") == false ? "\n" + translateLabel("Email") + ": " + plainStyle(furnizorData.get("email"))
						: "")
				+ (displayOptions.get("f_capital_social").equals("y") == true && furnizorData.get("capital_social").equals("") == false ? "\n" + translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")) : "")
				+ (displayOptions.get("f_date_aditionale").equals("y") == true && !"".equals(displayOptions.get("date_aditionale")) ? "\n" + plainStyle(displayOptions.get("date_aditionale")) : "");
		return furn;
	}

	/**
	 * Furnizor
	 */
	private void fillFurnizorTitles(String iban2) {
		params.put("txt_title_furnizor", translateLabel("Furnizor"));
		params.put("title_furnizor_denumire", boldStyledText(furnizorData.get("denumire"), 12));
		params.put("title_furnizor_CIF", furnizorData.get("cif").equals("") ? "" : translateLabel("CIF") + ": " + styleIfModel4(SBStringUtils.keepAlphanumeric(furnizorData.get("cif")), fieldSize));
		params.put("title_furnizor_reg_com", furnizorData.get("reg_com").equals("") ? "" : translateLabel("Reg. com.") + ": " + styleIfModel4(furnizorData.get("reg_com"), fieldSize));
		params.put("title_furnizor_adresa", translateLabel("Adresa") + ": " + plainStyle(furnizorData.get("adresa")) + ", " + plainStyle(furnizorData.get("oras")) + ", " + //
				(countryCode.equals("RO") ? "Jud." : translateLabel("Judet")) + ": " + plainStyle(furnizorData.get("judet")));
		/* date aditionale : */
		params.put("title_furnizor_info_sup", displayOptions.get("f_date_aditionale").equals("y") == true && !"".equals(displayOptions.get("date_aditionale")) ? plainStyle(displayOptions.get("date_aditionale")) : "");

		params.put("txt_title_furnizor2", boldStyledText(furnizorData.get("denumire"), 9));
		params.put("title_furnizor_cap_social", displayOptions.get("f_capital_social").equals("y") == true && furnizorData.get("capital_social").equals("") == false ? translateLabel("Capital social") + ": " + plainStyle(furnizorData.get("capital_social")) : "");

		// Items are separated by "; ". Email comes last, so it gets no separator after it.
		params.put("txt_bottom_fdetalii", (displayOptions.get("f_website").equals("y") == true && furnizorData.get("website").equals("") == false ? translateLabel("Adresa web") + ": " + plainStyle(furnizorData.get("website")) + "; " : "") //
				+ (displayOptions.get("f_telefon").equals("y") == true && furnizorData.get("telefon").equals("") == false ? translateLabel("Tel.") + ": " + plainStyle(furnizorData.get("telefon")) + "; " : "") //
				+ (displayOptions.get("f_fax").equals("y") == true && furnizorData.get("fax").equals("") == false ? translateLabel("Fax") + ": " + plainStyle(furnizorData.get("fax")) + "; " : "")//
				+ (displayOptions.get("f_email").equals("y") == true && furnizorData.get("email").equals("") == false ? translateLabel("Email") + ": " + plainStyle(furnizorData.get("email")) : ""));

		// Ibanuri
		params.put("txt_bottom_fiban2", iban2);
	}

	private String getClientBlock(Client lclient) {
		// Blank mode returns a fixed template of space runs for hand filling and never reads
		// lclient.
		if (blankMode)
			return "<style isBold='true'>" + translateLabel("Client") + ":\n</style>"
					+ styleForLayout("                                              ", 12, true) + "\n" + //
					translateLabel("Reg. com.") + ":                                              " + "\n" + //
					translateLabel("CIF") + ":                                              " + "\n" + //
					translateLabel("Adresa") + ":                       ,                      " + "\n" + //
					translateLabel("Judet") + ":                                              " + "\n" + //
					translateLabel("IBAN") + ":                                              " + "\n" + //
					translateLabel("Banca") + ":                                              " +//
					(displayOptions.get("f_cod_client").equals("y") == true ? "\n" + translateLabel("Cod client") + ":                                              " : "") + "\n" + //
					translateLabel("Tara") + ":                                              " + "\n" + //
					translateLabel("Email") + ":                                              ";
		return "<style isBold='true'>" + translateLabel("Client") + ":\n</style>" + styleForLayout((blankMode == true ? "    " : plainStyle(lclient.getDenumire())), 12, true)
				+ (lclient.getReg_com().equals("") ? "" : "\n" + translateLabel("Reg. com.") + ": " + plainStyle(lclient.getReg_com())) + "\n"
				+ translateLabel(getTextCifCnp()) + ": " + plainStyle(lclient.getCif()) + "\n" + translateLabel("Adresa") + ": "
				+ (!"".equals(lclient.getAdresa()) ? plainStyle(lclient.getAdresa()) + ", " + plainStyle(lclient.getLocalitate()) : plainStyle(lclient.getLocalitate())) + "\n" + translateLabel("Judet") + ": "
				+ plainStyle(lclient.getJudet())
				+ ((lclient.getIBAN().equals("") ? blankMode == true ? "\n" + translateLabel("IBAN") + ":" : "" : "\n" + translateLabel("IBAN") + ":" + plainStyle(lclient.getIBAN())))
				+ (lclient.getBanca().equals("") ? blankMode ? "\n" + translateLabel("Banca") + ":" : "" : "\n" + translateLabel("Banca") + ":" + plainStyle(lclient.getBanca())) + //
				(displayOptions.get("f_cod_client").equals("y") == true && !"".equals(lclient.getCod_client()) ? "\n" + translateLabel("Cod client") + ":" + plainStyle(lclient.getCod_client()) : "") + //
				(!"".equals(lclient.getTara()) == true && "romania".compareToIgnoreCase(lclient.getTara()) != 0 ? "\n" + translateLabel("Tara") + ":" + plainStyle(lclient.getTara()) : "") + //
				(lclient.getEmail() != null && !"".equals(lclient.getEmail()) == true ? "\n" + translateLabel("Email") + ":" + plainStyle(lclient.getEmail()) : (blankMode ? "\n" + translateLabel("Email") + ":" : ""));
	}

	private void fillClientTitles(Client lclient) {
		params.put("txt_title_client", translateLabel("Client"));
		params.put("title_client_denumire", boldStyledText(lclient.getDenumire(), 12));
		params.put("title_client_CIF", translateLabel(getTextCifCnp()) + ": " + styleIfModel4(lclient.getCif(), fieldSize));
		params.put("title_client_reg_com", lclient.getReg_com().equals("") ? "" : translateLabel("Reg. com.") + ": " + styleIfModel4(lclient.getReg_com(), fieldSize));
		params.put("title_client_adresa", translateLabel("Adresa") + ": "
				+ (!"".equals(lclient.getAdresa()) == true ? plainStyle(lclient.getAdresa()) + ", " + plainStyle(lclient.getLocalitate()) : plainStyle(lclient.getLocalitate())) + //
				translateLabel(" Judet") + ": " //
				+ plainStyle(lclient.getJudet()));
		/* IBAN */
		params.put("title_client_IBAN", (lclient.getIBAN().equals("") ? "" : translateLabel("IBAN") + ": " + plainStyle(lclient.getIBAN())) + //
				(lclient.getBanca().equals("") ? "" : "\n" + translateLabel("Banca") + ": " + plainStyle(lclient.getBanca())));

		params.put("title_client_email",
				(lclient.getEmail() != null && !"".equals(lclient.getEmail()) == true ? translateLabel("Email") + ": " + plainStyle(lclient.getEmail()) : ""));
		// EMPTY:
		params.put("title_client_tel", "");
		params.put("title_client_contact", "");
		params.put("title_cod_client", displayOptions.get("f_cod_client").equals("y") == true && !"".equals(lclient.getCod_client()) ? translateLabel("Cod client") + ": " + plainStyle(lclient.getCod_client()) : "");

	}

	/*
	 * Titlurile coloanelor din liniile de articole
	 */
	private void fillDetailHeaders(Map<String, Object> params) {
		// RON is printed using the configured label ("RON" or "Lei"). Any other currency is
		// printed by its own code.
		String monedaFactura = currency;
		if (!factura.getMoneda().equals("RON"))
			monedaFactura = factura.getMoneda();

		// Layout 4 splits "Nr." and "crt" on two lines. Layout 4 also moves "(fara TVA)" to its
		// own line below.
		params.put("txt_detail_nr_crt", boldText(translateLabelWrap("Nr." + (factura.getLayout_id() == 4 ? "\n" : " ") + "crt ", 1)));
		params.put("txt_detail_denumire_produs", boldText(translateLabelWrap("Denumirea produselor sau a serviciilor", 1)));
		params.put("txt_detail_um", boldText(translateLabelWrap("U.M.", 1)));
		params.put("txt_detail_cant", boldText(translateLabelWrap("Cantitate", 1)));
		if (cotaColumnFlag == 'y') {
			// For RO this header is built from fixed Romanian text and is not passed through
			// translation.
			if (countryCode.equals("RO"))
				params.put("txt_detail_pret_unitar", boldText("Pret unitar <style size='8'>" + (factura.getLayout_id() == 4 ? "\n" : "") + "(fara TVA)</style>" + (factura.getLayout_id() == 4 ? " -" : "\n-")
						+ monedaFactura + "-"));
			else
				params.put("txt_detail_pret_unitar", boldText(translateLabelWrap("Pret unitar (fara TVA)", 1) + "\n-" + monedaFactura + "-"));
		} else {
			params.put("txt_detail_pret_unitar", boldText(translateLabelWrap("Pret unitar", 1) + "\n-" + monedaFactura + "-"));
		}
		params.put("txt_detail_valoare", boldText(translateLabelWrap("Valoarea", 1) + "\n-" + monedaFactura + "-"));
		params.put("txt_detail_valoare_tva", boldText(translateLabelWrap("Valoarea TVA", 1) + "\n-" + monedaFactura + "-"));
		if (balance == -1)
			params.put("txt_detail_cota_tva", boldText(translateLabelWrap("Cota TVA", 1) + "\n-" + monedaFactura + "-"));
	}

	/**
	 * Everything below runs inside one try block, so the first exception stops the filling.
	 * Parameters already put stay in the map, later ones stay unset, and the report is still built
	 * from what is there.
	 */
	private void fillFooterParams(Map<String, Object> params) {
		try {

			// Mentiuni
			params.put("txt_mentiuni", factura.getMentiuni().isEmpty() ? "" : plainStyle(factura.getMentiuni()));

			/* curs valutar */
			if (!factura.getMoneda().equals("RON")) {
				// In blank mode the rate value is left as spaces, to be written by hand.
				if (blankMode == false) {
					String strCurs = factura.getLayout_id() == 4 ? styleIfModel4(" 1 " + factura.getMoneda() + " = " + factura.getCurs_schimb() + " " + currency, fieldSize) : " 1 " + plainStyle(factura.getMoneda()) + " = " + factura.getCurs_schimb() + " " + currency;
					params.put("txt_curs_valutar", translateLabel("Curs") + strCurs);
				} else
					params.put("txt_curs_valutar", translateLabel("Curs") + " 1 " + plainStyle(factura.getMoneda()) + " = " + "         " + " " + currency);
			}

			/* semnaturi. */
			if (factura.getLayout_id() >= 3) {
				boolean complet = false;
				if (blankMode) {
					params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ": ");
					params.put("txt_detail_intocmit", translateLabel("Intocmit de") + ":   ");
					params.put("txt_detail_cnp", translateLabel("CNP") + ":     ");
					params.put("txt_detail_nume_delegat", translateLabel("Numele delegatului") + ":     ");
					params.put("txt_detail_bi", translateLabel("B.I/C.I") + ":     ");
					params.put("txt_detail_mijloc_transport", translateLabel("Mijloc transport") + ":     ");
					params.put("txt_detail_date_expeditie", translateNote("Date expeditie") + ": ");
					params.put("txt_detail_detalii_semnatura", translateNote("Semnaturile") + ": ");
					params.put("txt_detail_semnatura_primire", translateNote("Semnatura de primire") + ":");

				} else {

					int i = 0;
					String parameter = "";
					if (factura.getIntocmitor().getNume().equals("") == false) {
						params.put("txt_detail_intocmit", translateLabel("Intocmit de") + ": " + plainStyle(factura.getIntocmitor().getNume()));
						complet = true;
						i++;
					}
					if (factura.getIntocmitor().getCnp().equals("") == false) {
						params.put("txt_detail_cnp", translateLabel("CNP") + ": " + plainStyle(factura.getIntocmitor().getCnp()));
						complet = true;
						i++;
					}
					if (factura.getDelegat().getNume().equals("") == false) {
						params.put("txt_detail_nume_delegat", translateLabel("Numele delegatului") + ": " + plainStyle(factura.getDelegat().getNume()));
						complet = true;
					}
					if (factura.getDelegat().getBuletin().equals("") == false) {
						params.put("txt_detail_bi", translateLabel("B.I/C.I") + ": " + plainStyle(factura.getDelegat().getBuletin()));
						complet = true;
						i++;
					}
					if (factura.getDelegat().getAuto().equals("") == false) {
						params.put("txt_detail_mijloc_transport", translateLabel("Mijloc transport") + ": " + plainStyle(factura.getDelegat().getAuto()));
						complet = true;
						i++;
					}
					params.put("txt_detail_detalii_semnatura", translateLabel("Semnaturile") + ": ");

					params.put("txt_title_fbanca", translateLabel("Data primirii in gestiune si semnatura"));
					params.put("txt_bottom_data_semnatura", (aviz == null ? "" : translateLabel("Data primirii in gestiune si semnatura")));
					params.put("txt_detail_semnatura_primire", translateNote("Semnatura de primire") + ":");
					if (complet) {
						params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ":");
						params.put("txt_detail_date_expeditie", translateLabel("Date expeditie") + ": ");
						// spatiu pentru stampila
						if (displayOptions.get("f_stamp").toCharArray()[0] == 'y' && !docNote.equals("") && "".equals(factura.getClient().getDenumire().trim()) == false) {
							// i counts the filled intocmitor and delegat fields. The stamp gap
							// (parameter1) is added only when fewer than 3 were counted, f_stamp
							// starts with 'y', docNote is set and the client name is not blank.
							if (i < 3) {
								String spatii = "\n\n\n\n";
								// With no mentions and RON currency, txt_mentiuni is empty and
								// txt_curs_valutar is never set. The stamp gap then grows from 4
								// to 6 newlines.
								if (factura.getMentiuni().trim().equals("") && factura.getMoneda().equals("RON"))
									spatii = "\n\n\n\n\n\n";

								params.put("parameter1", spatii);
							}
						}
					} else if (displayOptions.get("f_stamp").toCharArray()[0] == 'y' && !docNote.equals("") && "".equals(factura.getClient().getDenumire().trim()) == false) {
						params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ":");
						params.put("txt_detail_date_expeditie", translateLabel("Date expeditie") + ": ");
						String spatii = "\n\n\n\n";
						if (factura.getMentiuni().trim().equals("") && factura.getMoneda().equals("RON"))
							spatii = "\n\n\n\n\n\n";
						params.put("parameter1", spatii);
					} else if (factura.getLayout_id() == 4) {
						params.put("txt_detail_semnatura_furnizor", translateNote("Semnatura si stampila furnizorului") + ":");
					}
				}
			} else {
				params.put("txt_detail_semnatura_furnizor", translateLabel("Semnatura si stampila furnizorului"));

				params.put("txt_detail_intocmit", translateLabel("Intocmit de") + ": " + plainStyle(valueOrDash(factura.getIntocmitor().getNume())));
				params.put("txt_detail_cnp", translateLabel("CNP") + ": " + plainStyle(valueOrDash(factura.getIntocmitor().getCnp())));
				params.put("txt_detail_nume_delegat", translateLabel("Numele delegatului") + ": " + plainStyle(valueOrDash(factura.getDelegat().getNume())));

				params.put("txt_detail_bi", translateLabel("B.I/C.I") + ": " + plainStyle(valueOrDash(factura.getDelegat().getBuletin())));
				params.put("txt_detail_mijloc_transport", translateLabel("Mijloc transport") + ": " + plainStyle(valueOrDash(factura.getDelegat().getAuto())));
				params.put("txt_detail_detalii_semnatura", translateLabel("Semnaturile") + ": ");
				params.put("txt_detail_semnatura_primire", translateLabel("Semnatura de primire") + ":");

				params.put("txt_title_fbanca", translateLabel("Data primirii in gestiune si semnatura"));
				params.put("txt_bottom_data_semnatura", (aviz == null ? "" : translateLabel("Data primirii in gestiune si semnatura")));
			}
			// END SEMNATURI

			/* data expediere */

			if (blankMode == false && (factura.getData_expedierii() != null && !"".equals(factura.getData_expedierii()))) {
				Date de;
				try {
					// An unparsable shipping date falls back to the current date and time instead
					// of leaving the line out.
					de = Common.dateTimeFormat.parse(factura.getData_expedierii());
				} catch (ParseException ex) {
					ex.printStackTrace();
					de = new Date();
				}
				params.put("txt_detail_data_expediere",
						translateLabel("Expediere la data de ") + " " + Common.slashDateFormat.format(de) + "  " + translateLabel("ora") + " " + Common.timeFormat.format(de));

			} else if (factura.getLayout_id() != 4) {
				params.put("txt_detail_data_expediere", translateLabel("Expedierea s-a efectuat in prezenta noastra la data de") + " ...................." + translateLabel("ora") + ".........");
			}
			// Total
			params.put("txt_detail_total", translateLabel("Total"));
			params.put("txt_detail_total_plata", styleForLayout(translateLabel("Total plata"), 10, true));
			// termen plata
			if (factura.getTermen_plata() < 0) {
				try {
					if (factura.getData_scadentei().equals("") == false) {
						Date d = Common.isoDateFormat.parse(factura.getData_scadentei());
						String ds = Common.slashDateFormat.format(d);
						params.put("txt_footer_termen_plata", translateLabel("Termen plata") + ": " + plainStyle(ds));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (factura.getTermen_plata() > 0) {
				params.put("txt_footer_termen_plata", translateLabel("Termen plata") + ": " + plainStyle(Integer.toString(factura.getTermen_plata())) + " " + translateLabel("zile"));
			}
			// info sb
			if (!"true".equals(new Config().getProperty("hidead")))
				params.put("txt_footer_info_sb", footerText);

			// Totaluri
			setTotaluri(params);

			if (factura.getAnulata() == 'y')
				params.put("txt_anulata", translateLabel("A N U L A T A"));

		} //
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
