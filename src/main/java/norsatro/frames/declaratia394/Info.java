package norsatro.frames.declaratia394;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State of the declaration 394 being built: period, declarant, representative, company, totals
 * (whole units) and the operations per type (L deliveries, A acquisitions, V reverse-charge
 * deliveries, C reverse-charge acquisitions).
 */
public class Info {

	public static int luna;
	public static int an;
	public static String tipDeclaratie = "";

	public static String numeDeclarant = "";
	public static String prenumeDeclarant = "";
	public static String functieDeclarant = "";

	public static String denumireReprezentant = "";
	public static String adresaReprezentant = "";
	public static String cifReprezentant = "";
	public static String telefonReprezentant = "";
	public static String faxReprezentant = "";
	public static String mailReprezentant = "";

	public static String cifFirma = "";
	public static String denumireFirma = "";
	public static String adresaFirma = "";
	public static String telefonFirma = "";
	public static String faxFirma = "";
	public static String mailFirma = "";
	public static HashMap<String, String> firmaInfo = new HashMap<String, String>();

	public static int bazaL, tvaL, bazaA, tvaA, bazaV, tvaV, bazaVc, tvaVc, bazaC, tvaC, bazaCc, tvaCc;
	public static int totalPlata;

	public static ArrayList<String> cifuri = new ArrayList<String>();
	public static ArrayList<String> cifuriInvalide = new ArrayList<String>();

	public static ArrayList<Operatiune> operatiuniL = new ArrayList<Operatiune>();
	public static ArrayList<Operatiune> operatiuniA = new ArrayList<Operatiune>();
	public static ArrayList<Operatiune> operatiuniV = new ArrayList<Operatiune>();
	public static ArrayList<Operatiune> operatiuniC = new ArrayList<Operatiune>();

	/** Clears the totals and lists before a new period is loaded. */
	static void reset() {
		bazaL = tvaL = bazaA = tvaA = bazaV = tvaV = bazaVc = tvaVc = bazaC = tvaC = bazaCc = tvaCc = 0;
		totalPlata = 0;
		cifuri.clear();
		cifuriInvalide.clear();
		operatiuniL.clear();
		operatiuniA.clear();
		operatiuniV.clear();
		operatiuniC.clear();
	}
}
