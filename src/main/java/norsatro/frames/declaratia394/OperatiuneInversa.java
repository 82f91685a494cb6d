package norsatro.frames.declaratia394;

/**
 * Reverse-charge amounts (whole units) of one partner for one product code.
 */
public class OperatiuneInversa {

	private int baza;
	private int tva;
	private String cod;

	public OperatiuneInversa(int baza, int tva, String cod) {
		this.baza = baza;
		this.tva = tva;
		this.cod = cod;
	}

	public int getBaza() {
		return baza;
	}

	public int getTva() {
		return tva;
	}

	public String getCod() {
		return cod;
	}
}
