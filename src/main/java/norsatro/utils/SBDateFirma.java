/*
 * Immutable holder of six company strings (cif, denumire, regCom, adresa, localitate, judet), set
 * once in the constructor and read through getters.
 */
package norsatro.utils;

/**
 * Company data found by CIF, as handed back by the SBUtils plug-in.
 */
public class SBDateFirma {

    private final String cif;
    private final String denumire;
    private final String regCom;
    private final String adresa;
    private final String localitate;
    private final String judet;

    /**
     * Values are stored exactly as given, with no trimming, null checks or validation, so any
     * getter can return null.
     */
    public SBDateFirma(String cif, String denumire, String regCom, String adresa, String localitate, String judet) {
        this.cif = cif;
        this.denumire = denumire;
        this.regCom = regCom;
        this.adresa = adresa;
        this.localitate = localitate;
        this.judet = judet;
    }

    public String getCif() {
        return cif;
    }

    public String getDenumire() {
        return denumire;
    }

    public String getRegCom() {
        return regCom;
    }

    public String getAdresa() {
        return adresa;
    }

    public String getLocalitate() {
        return localitate;
    }

    public String getJudet() {
        return judet;
    }
}
