/*
 * Gathers one declaration period's sales data from the local invoice tables, keeps it in the
 * static fields of Info, and writes it out as XML or as a comma-separated text file.
 * loadDeclaration fills Info with the company row, the saved declarant and representative values,
 * per-client totals for L and V operations, reverse-charge lines per item code, and the CIFs that
 * fail validation. removeOperations can then mark clients to leave out, and both writers skip the
 * marked entries. writeXmlDeclaration rebuilds the static DOM fields on each call and the append
 * methods write into them, so those methods only work after it has created the document.
 */
package norsatro.frames.declaratia394;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import norsatro.Common;
import norsatro.Config;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreDecl394Values;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;

public class Utils {

	/**
	 * DOM state shared by writeXmlDeclaration and every append method; all four are replaced on
	 * each write, and the append methods read document and rootElement without checks, so they
	 * need a write in progress.
	 */
	static DocumentBuilderFactory docBuilderFactory;
	static DocumentBuilder docBuilder;
	static Document document;
	static Element rootElement;

	/**
	 * Persists the choice as the text "true" or "false" under one flag key through Config.
	 */
	protected static void setReprezentantVisible(boolean visible) {
		Config config = new Config();
		config.updateFlag("show_reprezentant_decl394", visible ? "true" : "false");
	}

	/**
	 * Salveaza datele primare ale declaratiei (tipul declaratiei, datele declarantului si ale reprezentantului)
	 */
	protected static void saveDeclarationInfo() {
		// Two stores: with a cloud connection all ten values go in one entity update, otherwise
		// each key gets its own UPDATE on the local info_decl394 table; any exception other than
		// the inner SQLException, cloud failures included, ends in the outer catch with nothing
		// reported, so callers cannot tell whether the save worked.
		try {
			if (Common.isCloudOnlineConfigured()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tip_platitor", Info.tipDeclaratie);
				map.put("decl_nume", Info.numeDeclarant);
				map.put("decl_prenume", Info.prenumeDeclarant);
				map.put("decl_functie", Info.functieDeclarant);
				map.put("repr_denumire", Info.denumireReprezentant);
				map.put("repr_domiciliu", Info.adresaReprezentant);
				map.put("repr_cif", Info.cifReprezentant);
				map.put("repr_telefon", Info.telefonReprezentant);
				map.put("repr_fax", Info.faxReprezentant);
				map.put("repr_email", Info.mailReprezentant);
				CoreDecl394Values obj = EntityFromObject.buildDecl394Values(map, "server", DBAccess.getFirmakey(), true);
				OnlineOperations.updateEntity(obj, PathToEntities.decl394Path);
			} else {
				try {
					// An UPDATE only changes a row that already exists, so a key missing from
					// info_decl394 is not created and its value is not stored.
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'tip_platitor'", new Object[] { Info.tipDeclaratie });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'decl_nume'", new Object[] { Info.numeDeclarant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'decl_prenume'", new Object[] { Info.prenumeDeclarant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'decl_functie'", new Object[] { Info.functieDeclarant });

					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'repr_denumire'", new Object[] { Info.denumireReprezentant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'repr_domiciliu'", new Object[] { Info.adresaReprezentant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'repr_cif'", new Object[] { Info.cifReprezentant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'repr_telefon'", new Object[] { Info.telefonReprezentant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'repr_fax'", new Object[] { Info.faxReprezentant });
					DBAccess.selectUidWithParams("UPDATE info_decl394 SET value = ? WHERE key = 'repr_email'", new Object[] { Info.mailReprezentant });
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Obtine datele primare salvate ale declaratiei (tipul declaratiei, datele reprezentantului)
	 */
	protected static HashMap getSavedInfo() {

		// Reads only the local table, whatever the cloud setting; each row becomes key to value, a
		// later row with the same key replaces an earlier one, and on an SQL error the rows read
		// so far are returned.
		HashMap<String, String> map = new HashMap<String, String>();
		try {

			ResultSet rs = DBAccess.selectRows("select * from info_decl394");
			while (rs.next()) {
				map.put(rs.getString("key"), rs.getString("value"));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return map;
	}

	/**
	 * Preia si formateaza cu Quote data de inceput a lunii (L), a
	 * trimestrului (T), a semestrului (S), sau prima zi a anului (A)
	 * 
	 * @return data formatata cu quote
	 */
	protected static String getStartDate() {

		// Builds the text year-month-01, parses it with SimpleDateFormat (lenient by default) and
		// formats it again, so an unpadded month from the L branch, such as 3, comes out as 03.
		SimpleDateFormat sqlitedf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			String s = Info.an + "-";
			if (Info.tipDeclaratie.equals("L")) {
				s += Info.luna;
			} else if (Info.tipDeclaratie.equals("T")) {
				switch (Info.luna) {
				case 3:
					s += "01";
					break;
				case 6:
					s += "04";
					break;
				case 9:
					s += "07";
					break;
				case 12:
					s += "10";
					break;
				default:
					break;
				}

			} else if (Info.tipDeclaratie.equals("S")) {
				switch (Info.luna) {
				case 6:
					s += "01";
					break;
				case 12:
					s += "07";
				default:
					break;
				}
			} else if (Info.tipDeclaratie.equals("A")) {
				s += "01";
			}
			s += "-01";
			// On a ParseException, date keeps the value from new Date(), the current moment.
			date = sqlitedf.parse(s);
		} catch (ParseException ex) {
		}
		// The quoted result is pasted directly into the SQL built by buildWhereClause and
		// getNonRomanianClientCifs.
		return Common.quoteSql(sqlitedf.format(date));
	}

	/**
	 * @return prima zi a lunii urmatoare lunii declaratiei, formatata cu quote
	 */
	protected static String getEndDate() {
		SimpleDateFormat sqlitedf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// Start of the month after luna, used as the exclusive upper bound; for luna 12 the
			// month is 13, which the lenient parser rolls over to month 1 of an + 1.
			date = sqlitedf.parse(Info.an + "-" + ((Info.luna + 1) + "-") + "01");
		} catch (ParseException ex) {
		}

		return Common.quoteSql(sqlitedf.format(date));
	}

		
	/**
	 * Construieste WHERE clause folosit la prelucrarea declaratiei
	 * 
	 * @param whCota
	 *            conditiile suplimentare adaugate la sfarsitul clauzei
	 * @return WHERE clause-ul construit
	 */
	protected static String buildWhereClause(String whCota) {
		// Keeps invoices not cancelled whose client_cif contains RO in any letter case, issued
		// from the period start up to, but not including, the end date.
		String whc = " where anulata!='y' and UPPER(client_cif) LIKE '%RO%' ";
		// The parenthesized test evaluates to 1 or 0, so ==0 drops 13-character values that begin
		// with 1 or 2; the company's own CIF from Info.firmaInfo is also dropped, so firmaInfo
		// must be loaded first.
		String skipCNP = " and (length(client_cif) = 13 and (substr(client_cif,1,1)='1' or substr(client_cif,1,1)='2'))==0" + " and client_cif not like " + Common.quoteSql(Info.firmaInfo.get("cif"));
		whc += skipCNP + " and data_emiterii >= " + getStartDate() + " and data_emiterii < " + getEndDate();
		// whCota is appended as raw SQL, so each caller passes text starting with " and".
		whc += whCota;
		return whc;
	}

	/**
	 * Aggregates invoices of one kind per client and adds them to Info: 'L' takes rates other than
	 * 5, 3, 4 and -1, and any other char takes rate 5. Two queries feed one map keyed by the
	 * normalized CIF, so each client ends as a single Operatiune.
	 */
	protected static void loadOperations(char operatiune) {
		HashMap<String, Operatiune> mapOp = new HashMap<String, Operatiune>();

		// construieste varianta clauzei WHERE in functie de tipul operatiei (L sau V)
		String whc = (operatiune == 'L') ? buildWhereClause(" and cota_tva != 5 and cota_tva != -1 and cota_tva != 3 and cota_tva != 4") : buildWhereClause(" and cota_tva = 5 and cota_tva != -1 and cota_tva != 3 and cota_tva != 4");
		// prelucreaza facturile cu o singura cota
		try {
			// First pass: invoices carrying one rate for the whole document, summed per raw
			// client_cif from the stored totals v_valoare and v_valoare_tva.
			ResultSet rs = DBAccess.selectRows("select sum(v_valoare) as totaluri, sum(v_valoare_tva) as totaluri_tva,client_denumire,client_cif, count(distinct factura_id) as nr_facturi from facturi " + whc + " group by client_cif");

			while (rs.next()) {
				BigDecimal baza = BigDecimal.ZERO;
				BigDecimal tva = BigDecimal.ZERO;
				int nrFacturi = 0;

				baza = rs.getBigDecimal("totaluri");
				// Each client's sum is rounded half up before it joins the totals, e.g. 100.50 and
				// 200.50 become 101 and 201, total 302 rather than 301.
				baza = baza.setScale(0, RoundingMode.HALF_UP);
				if (operatiune == 'L') {
					Info.bazaL += baza.intValue();
				} else {
					Info.bazaV += baza.intValue();
				}

				tva = rs.getBigDecimal("totaluri_tva");
				tva = tva.setScale(0, RoundingMode.HALF_UP);
				if (operatiune == 'L') {
					Info.tvaL += tva.intValue();
				} else {
					Info.tvaV += tva.intValue();
				}

				nrFacturi = rs.getInt("nr_facturi");
				// Every '-', space and "RO" is stripped after upper-casing, so "ro 12-34" becomes
				// 1234; this key joins the two passes, the reverse-charge map and Info.cifuri.
				String clientCif = rs.getString("client_cif").toUpperCase().replaceAll("-", "").replaceAll(" ", "").replaceAll("RO", "");
				String clientDenumire = rs.getString("client_denumire");

				Operatiune op = new Operatiune(operatiune, clientCif, clientDenumire, nrFacturi, baza.intValue(), tva.intValue(), null);
				mapOp.put(clientCif, op);

			}
			rs.close();
			
			// prelucreaza facturile cu cota_TVA = -1, pe baza cotelor de pe articole
			whc = (operatiune == 'L') ? buildWhereClause(" and f.cota_TVA = -1 and fa.tva_id != 5 and fa.tva_id != 3 and fa.tva_id != 4 ") : buildWhereClause(" and f.cota_TVA = -1 and fa.tva_id = 5");
			// Base is summed from article price times quantity times the invoice exchange rate,
			// VAT from the article VAT times the same rate; for V only articles with tva_id 5
			// count.
			rs = DBAccess.selectRows("select sum(fa.pret * fa.cantitate * f.curs_schimb) suma_baza, sum(fa.tva * f.curs_schimb) suma_tva, f.*, count(distinct f.factura_id) as nr_facturi from facturi f left join facturi_articole fa on (f.factura_id = fa.factura_id) " + whc + " group by client_cif");

			while (rs.next()) {
				BigDecimal baza = BigDecimal.ZERO;
				BigDecimal tva = BigDecimal.ZERO;
				int nrFacturi = 0;

				baza = rs.getBigDecimal("suma_baza");
				baza = baza.setScale(0, RoundingMode.HALF_UP);
				if (operatiune == 'L') {
					Info.bazaL += baza.intValue();
				} else {
					Info.bazaV += baza.intValue();
				}

				tva = rs.getBigDecimal("suma_tva");
				tva = tva.setScale(0, RoundingMode.HALF_UP);
				if (operatiune == 'L') {
					Info.tvaL += tva.intValue();
				} else {
					Info.tvaV += tva.intValue();
				}

				String clientCif = rs.getString("client_cif").toUpperCase().replaceAll("-", "").replaceAll(" ", "").replaceAll("RO", "");
				String clientDenumire = rs.getString("client_denumire");
				nrFacturi = rs.getInt("nr_facturi");

				// A client found in both passes gets one entry; counts add without overlap because
				// the first pass excludes rate -1 invoices.
				if (mapOp.containsKey(clientCif)) {
					Operatiune op = mapOp.get(clientCif);
					op.setBaza(op.getBaza() + baza.intValue());
					op.setTva(op.getTva() + tva.intValue());
					op.setNrFacturi(op.getNrFacturi() + nrFacturi);
					continue;
				}
				else {
					Operatiune op = new Operatiune(operatiune, clientCif, clientDenumire, nrFacturi, baza.intValue(), tva.intValue(), null);
					mapOp.put(clientCif, op);
				}

			}
			rs.close();

			// Lists are filled only after both passes, so an SQL error leaves the totals partly
			// raised but adds no operations; Info.cifuri gets each CIF once even when it appears
			// for both L and V, and list order follows HashMap iteration.
			for (String clientCif : mapOp.keySet()) {
				if (!Info.cifuri.contains(clientCif)) {
					Info.cifuri.add(clientCif);
				}

				if (operatiune == 'L') {
					Info.operatiuniL.add(mapOp.get(clientCif));
				} else {
					Info.operatiuniV.add(mapOp.get(clientCif));
				}
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Per client and product code, sums article lines with tva_id 5 whose article has a
	 * nomenclator_cereale_id other than -1, adds them to bazaVc and tvaVc, and returns each
	 * normalized CIF with its lines.
	 */
	protected static HashMap<String, ArrayList<OperatiuneInversa>> getInverseOperations() {
		HashMap<String, ArrayList<OperatiuneInversa>> mapOpInverse = new HashMap<String, ArrayList<OperatiuneInversa>>();

		String whc = buildWhereClause(" and a.nomenclator_cereale_id!=-1 and fa.tva_id = 5");
		// Grouped by client_id and item, so a client gets one line per code; the map key is still
		// the normalized CIF read from that group.
		String query = "SELECT f.client_cif cif," + "a.nomenclator_cereale_id, nc.denumire, nc.cod cod, " + "sum(fa.pret * fa.cantitate * f.curs_schimb) suma_baza, " + "sum(fa.tva * f.curs_schimb) suma_tva " + "FROM facturi_articole fa "
				+ "LEFT JOIN facturi f ON (fa.factura_id = f.factura_id) " + "LEFT JOIN articole a ON (fa.articol_id = a.articol_id) " + "LEFT JOIN nomenclator_cereale nc ON (a.nomenclator_cereale_id = nc.nomenclator_cereale_id) " + whc + " "
				+ "GROUP BY f.client_id, a.nomenclator_cereale_id ";

		ResultSet rs;
		try {
			rs = DBAccess.selectRows(query);
			while (rs.next()) {
				String clientCif = rs.getString("cif").toUpperCase().replaceAll("-", "").replaceAll(" ", "").replaceAll("RO", "");

				BigDecimal baza = rs.getBigDecimal("suma_baza");
				baza = baza.setScale(0, RoundingMode.HALF_UP);
				Info.bazaVc += baza.intValue();

				BigDecimal tva = rs.getBigDecimal("suma_tva");
				tva = tva.setScale(0, RoundingMode.HALF_UP);
				Info.tvaVc += tva.intValue();

				String cod = rs.getString("cod");

				// A further code for a client already seen is appended to its existing list.
				if (mapOpInverse.containsKey(clientCif)) {
					ArrayList<OperatiuneInversa> list = mapOpInverse.get(clientCif);
					list.add(new OperatiuneInversa(baza.intValue(), tva.intValue(), cod));
					mapOpInverse.put(clientCif, list);
					continue;
				}

				ArrayList<OperatiuneInversa> list = new ArrayList<OperatiuneInversa>();
				list.add(new OperatiuneInversa(baza.intValue(), tva.intValue(), cod));

				mapOpInverse.put(clientCif, list);
			}
			rs.close();
			// On an SQL error the lines read so far are returned, and their amounts stay in the
			// totals.
			return mapOpInverse;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return mapOpInverse;

	}

	/**
	 * Links each V operation to its reverse-charge lines by CIF; a CIF with no lines gets null,
	 * which appendOperations accepts. Lines of clients without a V operation attach to nothing but
	 * remain in bazaVc and tvaVc. Must run after loadOperations('V').
	 */
	protected static void setSubOperatiuniToOperatiuni(HashMap<String, ArrayList<OperatiuneInversa>> mapOpInverse) {
		for (Operatiune op : Info.operatiuniV) {
			String cif = op.getCif();
			op.setListOpInverse(mapOpInverse.get(cif));
		}
	}

	/**
	 * Verifica validitatea CIF-urilor detinute si daca nu sunt valide le pune intr-un ArrayList
	 */
	protected static void collectInvalidCifs() {

		// Tests the normalized CIFs, with RO already stripped, and records each one
		// Common.isValidCif rejects; nothing is removed from Info.cifuri.
		for (String cif : Info.cifuri) {
			if (!Common.isValidCif(cif)) {
				Info.cifuriInvalide.add(cif);
			}
		}
	}

	/**
	 * @return ArrayList<String> cu CIF-urile non-romanesti, dar platitoare de TVA
	 */
	public static ArrayList<String> getNonRomanianClientCifs() {
		// Mirrors buildWhereClause but keeps client_cif values without RO; one row per raw
		// client_cif, trimmed and stripped of '-' only, kept when Client.isPlatitorTva accepts it.
		// These CIFs are not added to Info.
		ArrayList<String> nonRomanianCifs = new ArrayList<String>();
		try {
			ResultSet rs = DBAccess.selectRows("SELECT * from facturi where anulata!='y' and UPPER(client_cif) NOT LIKE '%RO%'" + " and (length(client_cif) = 13 and (substr(client_cif,1,1)='1' or substr(client_cif,1,1)='2'))==0" + " and client_cif not like " + Common.quoteSql(Info.firmaInfo.get("cif"))
					+ " and data_emiterii >= " + getStartDate() + " and data_emiterii < " + getEndDate() + " group by client_cif");

			while (rs.next()) {
				String cif = rs.getString("client_cif").trim().replaceAll("-", "");

				if (Client.isPlatitorTva(cif)) {
					nonRomanianCifs.add(cif);
				}
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return nonRomanianCifs;
	}

	/**
	 * Marks every operation in the list with this CIF and subtracts its amounts from the L or V
	 * totals chosen by o; any other o only marks. The mark is not checked first, so a repeated
	 * call for the same CIF subtracts again. Info.cifuri is unchanged, so nrCui and totalPlata
	 * still count the CIF.
	 */
	protected static void removeOperations(String cif, ArrayList<Operatiune> list, char o) {
		for (Operatiune op : list) {
			if (op.getCif().equals(cif)) {
				op.setRemoved(true);
				switch (o) {
				case 'L':
					Info.bazaL -= op.getBaza();
					Info.tvaL -= op.getTva();
					continue;
				case 'V':
					Info.bazaV -= op.getBaza();
					Info.tvaV -= op.getTva();
					continue;
				default:
					continue;
				}
			}
		}
	}

	/**
	 * Loads the declaration of the period (tip L, T, S or A; luna is the last month of the period)
	 * into Info: company data, the declarant and representative saved before, the L and V
	 * operations with their reverse-charge lines, and the CIFs that fail validation.
	 */
	public static void loadDeclaration(String tip, int luna, int an) {
		Info.reset();
		Info.tipDeclaratie = tip;
		Info.luna = luna;
		Info.an = an;

		// getFirstRow may return null, in which case an empty map is used and value() turns every
		// company field into "".
		Info.firmaInfo = new HashMap<String, String>(java.util.Objects.requireNonNullElse(Common.getFirstRow("select * from date_firma order by configuratie_id desc limit 1"), new HashMap<String, String>()));
		Info.cifFirma = value(Info.firmaInfo, "cif");
		Info.denumireFirma = value(Info.firmaInfo, "denumire");
		// Appends oras and judet when not blank, separated by ", ": adresa "A", oras "B" and a
		// blank judet give "A, B"; an empty adresa with oras "B" gives "B".
		String adresa = value(Info.firmaInfo, "adresa");
		for (String s : new String[] { value(Info.firmaInfo, "oras"), value(Info.firmaInfo, "judet") }) {
			if (!s.trim().isEmpty()) {
				adresa += (adresa.trim().isEmpty() ? "" : ", ") + s.trim();
			}
		}
		Info.adresaFirma = adresa;
		Info.telefonFirma = value(Info.firmaInfo, "telefon");
		Info.faxFirma = value(Info.firmaInfo, "fax");
		Info.mailFirma = value(Info.firmaInfo, "email");

		HashMap<String, String> saved = getSavedInfo();
		Info.numeDeclarant = value(saved, "decl_nume");
		Info.prenumeDeclarant = value(saved, "decl_prenume");
		Info.functieDeclarant = value(saved, "decl_functie");
		Info.denumireReprezentant = value(saved, "repr_denumire");
		Info.adresaReprezentant = value(saved, "repr_domiciliu");
		Info.cifReprezentant = value(saved, "repr_cif");
		Info.telefonReprezentant = value(saved, "repr_telefon");
		Info.faxReprezentant = value(saved, "repr_fax");
		Info.mailReprezentant = value(saved, "repr_email");

		// Order matters: both loads fill Info.cifuri and the totals, the reverse-charge lines
		// attach to the V operations loaded just before, and validation needs the full CIF list.
		loadOperations('L');
		loadOperations('V');
		setSubOperatiuniToOperatiuni(getInverseOperations());
		collectInvalidCifs();
	}

	/**
	 * Saves the declarant and representative data as now in Info and writes the loaded
	 * declaration as XML (schema D394.xsd).
	 */
	public static boolean saveXmlDeclaration(File f) {
		// Saving comes first and reports no failure, so the returned value reflects only the XML
		// write.
		saveDeclarationInfo();
		return writeXmlDeclaration(f);
	}

	/**
	 * Maps a missing key or null value to "", so the Info strings set through it are never null
	 * and the trim and isEmpty calls in the writers work on them.
	 */
	private static String value(java.util.Map<String, String> map, String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	protected static boolean writeXmlDeclaration(File f) {

		try {
			// A new document each call, so a second write does not repeat the elements of the
			// first.
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.newDocument();
			// Makes the XML declaration carry standalone="yes".
			document.setXmlStandalone(true);
			rootElement = document.createElement("declaratie394");
			document.appendChild(rootElement);
			Attr attr = document.createAttribute("luna");
			attr.setValue(Info.luna + "");
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("an");
			attr.setValue(Info.an + "");
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("tip_D394");
			attr.setValue(Info.tipDeclaratie);
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("nume_declar");
			attr.setValue(Info.numeDeclarant);
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("prenume_declar");
			attr.setValue(Info.prenumeDeclarant);
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("functie_declar");
			attr.setValue(Info.functieDeclarant);
			rootElement.setAttributeNode(attr);
			// The default factory is not namespace-aware, so the xmlns and xsi attributes are set
			// as plain attributes and serialized as written.
			attr = document.createAttribute("xmlns:xsi");
			attr.setValue("http://www.w3.org/2001/XMLSchema-instance");
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("xsi:schemaLocation");
			attr.setValue("mfp:anaf:dgti:d394:declaratie:v1 D394.xsd");
			rootElement.setAttributeNode(attr);
			attr = document.createAttribute("xmlns");
			attr.setValue("mfp:anaf:dgti:d394:declaratie:v1");
			rootElement.setAttributeNode(attr);

			// Child order in the output: identificare, idReprezentant when present, rezumat, then
			// operations of L, A, V and C. appendIdentification reads the totals, so the
			// operations must already be loaded.
			appendIdentification();
			appendRepresentative();
			appendSummary();
			appendOperations(Info.operatiuniL);
			appendOperations(Info.operatiuniA);
			appendOperations(Info.operatiuniV);
			appendOperations(Info.operatiuniC);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(f);
			// The identity transform writes the indented DOM to f; a ParserConfigurationException
			// or TransformerException makes the method return false.
			transformer.transform(source, result);
			System.out.println("File saved!");
			return true;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}

		return false;
	}

	/**
	 * nrCui counts distinct normalized CIFs from both L and V, removed ones included; every amount
	 * is the whole-unit int total kept in Info.
	 */
	protected static void appendSummary() {
		Element elem = document.createElement("rezumat");
		rootElement.appendChild(elem);
		Attr attr = document.createAttribute("nrCui");
		attr.setValue(Info.cifuri.size() + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("bazaL");
		attr.setValue(Info.bazaL + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("tvaL");
		attr.setValue(Info.tvaL + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("bazaA");
		attr.setValue(Info.bazaA + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("tvaA");
		attr.setValue(Info.tvaA + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("bazaV");
		attr.setValue(Info.bazaV + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("tvaV");
		attr.setValue(Info.tvaV + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("bazaVc");
		attr.setValue(Info.bazaVc + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("tvaVc");
		attr.setValue(Info.tvaVc + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("bazaC");
		attr.setValue(Info.bazaC + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("tvaC");
		attr.setValue(Info.tvaC + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("bazaCc");
		attr.setValue(Info.bazaCc + "");
		elem.setAttributeNode(attr);
		attr = document.createAttribute("tvaCc");
		attr.setValue(Info.tvaCc + "");
		elem.setAttributeNode(attr);
	}

	protected static void appendRepresentative() {
		// The element is written only when CIF, name and address are all non-empty; a value of
		// spaces passes here, while the optional phone, fax and mail need text left after
		// trimming.
		if (Info.cifReprezentant.isEmpty() || Info.denumireReprezentant.isEmpty() || Info.adresaReprezentant.isEmpty()) {
			return;
		}

		Element elem = document.createElement("idReprezentant");
		rootElement.appendChild(elem);
		Attr attr = document.createAttribute("cifR");
		attr.setValue(Info.cifReprezentant);
		elem.setAttributeNode(attr);
		attr = document.createAttribute("denR");
		attr.setValue(Info.denumireReprezentant);
		elem.setAttributeNode(attr);
		attr = document.createAttribute("adresaR");
		attr.setValue(Info.adresaReprezentant);
		elem.setAttributeNode(attr);

		if (!Info.telefonReprezentant.trim().isEmpty()) {
			attr = document.createAttribute("telefonR");
			attr.setValue(Info.telefonReprezentant);
			elem.setAttributeNode(attr);
		}

		if (!Info.faxReprezentant.trim().isEmpty()) {
			attr = document.createAttribute("faxR");
			attr.setValue(Info.faxReprezentant);
			elem.setAttributeNode(attr);
		}

		if (!Info.mailReprezentant.trim().isEmpty()) {
			attr = document.createAttribute("mailR");
			attr.setValue(Info.mailReprezentant);
			elem.setAttributeNode(attr);
		}
	}

	protected static void appendIdentification() {
		Element elem = document.createElement("identificare");
		rootElement.appendChild(elem);

		String cif = Info.cifFirma;
		// Same stripping as in loadOperations plus '/', but inner spaces stay: "ro12-34/5" becomes
		// 12345.
		cif = cif.toUpperCase().trim().replaceAll("RO", "").replaceAll("-", "").replaceAll("/", "");

		Attr attr = document.createAttribute("cui");
		attr.setValue(cif);
		elem.setAttributeNode(attr);
		attr = document.createAttribute("den");
		attr.setValue(Info.denumireFirma);
		elem.setAttributeNode(attr);
		attr = document.createAttribute("adresa");
		attr.setValue(Info.adresaFirma);
		elem.setAttributeNode(attr);

		if (Info.telefonFirma != null && !Info.telefonFirma.trim().isEmpty()) {
			attr = document.createAttribute("telefon");
			attr.setValue(Info.telefonFirma);
			elem.setAttributeNode(attr);
		}
		if (Info.faxFirma != null && !Info.faxFirma.trim().isEmpty()) {
			attr = document.createAttribute("fax");
			attr.setValue(Info.faxFirma);
			elem.setAttributeNode(attr);
		}
		if (Info.mailFirma != null && !Info.mailFirma.trim().isEmpty()) {
			attr = document.createAttribute("mail");
			attr.setValue(Info.mailFirma);
			elem.setAttributeNode(attr);
		}

		// Control sum of the twelve totals plus the number of CIFs: bazaL 1000, tvaL 190, every
		// other total 0 and 3 CIFs give 1193.
		Info.totalPlata = (Info.bazaL + Info.bazaA + Info.bazaC + Info.bazaV + Info.bazaCc + Info.bazaVc + Info.tvaL + Info.tvaA + Info.tvaC + Info.tvaV + Info.tvaCc + Info.tvaVc + Info.cifuri.size());
		attr = document.createAttribute("totalPlata_A");
		attr.setValue(Info.totalPlata + "");
		elem.setAttributeNode(attr);
	}

	/**
	 * Adds one element per operation not marked removed, each with its reverse-charge lines as
	 * children; an empty list or one with every entry marked adds nothing, and the result is true
	 * in both cases.
	 */
	protected static boolean appendOperations(ArrayList<Operatiune> list) {
		// ctOp is never changed, so every operation element is named op1 and every reverse-charge
		// child op11, in every list.
		int ctOp = 1;
		if (list.size() > 0) {

			boolean allOpRemoved = true;
			for (Operatiune op : list) {
				if (!op.isRemoved()) {
					allOpRemoved = false;
					break;
				}
			}

			if (!allOpRemoved) {
				for (Operatiune op : list) {
					if (op.isRemoved()) {
						continue;
					}

					Element elem = document.createElement("op" + ctOp);
					rootElement.appendChild(elem);
					Attr attr = document.createAttribute("tip");
					attr.setValue(op.getTip_op() + "");
					elem.setAttributeNode(attr);
					attr = document.createAttribute("cuiP");
					attr.setValue(op.getCif());
					elem.setAttributeNode(attr);
					attr = document.createAttribute("denP");
					attr.setValue(op.getDenumire());
					elem.setAttributeNode(attr);
					attr = document.createAttribute("baza");
					attr.setValue(op.getBaza() + "");
					elem.setAttributeNode(attr);
					attr = document.createAttribute("tva");
					attr.setValue(op.getTva() + "");
					elem.setAttributeNode(attr);

					if (op.getListOpInverse() != null && op.getListOpInverse().size() > 0) {
						for (OperatiuneInversa opInv : op.getListOpInverse()) {
							Element e = document.createElement("op" + ctOp + "" + 1);
							elem.appendChild(e);
							attr = document.createAttribute("codPR");
							attr.setValue(opInv.getCod());
							e.setAttributeNode(attr);
							attr = document.createAttribute("bazaPR");
							attr.setValue(opInv.getBaza() + "");
							e.setAttributeNode(attr);
							attr = document.createAttribute("tvaPR");
							attr.setValue(opInv.getTva() + "");
							e.setAttributeNode(attr);
						}
					}
				}
			}
			return true;
		} else {
			return true;
		}

	}

	protected static boolean writeTextFile(File f) {
		String cif = Info.cifFirma;
		// Same CIF normalization as appendIdentification.
		cif = cif.toUpperCase().trim().replaceAll("RO", "").replaceAll("-", "").replaceAll("/", "");

		// Text fields are wrapped in '#', fields are separated by commas and lines by CRLF. Only L
		// and V operations are written, without those removeOperations marked, as in the XML.
		String text = "394," + Info.luna + "," + Info.an + "," + "#" + Info.tipDeclaratie + "#," + "#" + Info.numeDeclarant + "#,#" + Info.prenumeDeclarant + "#,#" + Info.functieDeclarant + "#,";
		// Company phone, fax and mail are written even when empty, as ##, whereas the XML omits
		// them.
		text += cif + ",#" + Info.denumireFirma + "#,#" + Info.adresaFirma + "#,#" + Info.telefonFirma + "#,#" + Info.faxFirma + "#,#" + Info.mailFirma + "#";

		for (Operatiune op : Info.operatiuniL) {
			if (!op.isRemoved()) {
				// Unlike the XML, each line carries the invoice count of the client.
				text += "\r\n#" + op.getTip_op() + "#," + op.getCif() + ",#" + op.getDenumire() + "#," + op.getNrFacturi() + "," + op.getBaza() + "," + op.getTva();
			}
		}

		for (Operatiune op : Info.operatiuniV) {
			if (!op.isRemoved()) {
				text += "\r\n#" + op.getTip_op() + "#," + op.getCif() + ",#" + op.getDenumire() + "#," + op.getNrFacturi() + "," + op.getBaza() + "," + op.getTva();
			}
		}
		try {
			// FileWriter uses the platform default charset; an IOException is printed and the
			// method still returns true.
			BufferedWriter bfw = new BufferedWriter(new FileWriter(f));
			bfw.write(text);
			bfw.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return true;
	}
}
