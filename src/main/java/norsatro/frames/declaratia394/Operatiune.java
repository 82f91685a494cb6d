/*
 * Holds one partner line of the declaration as a plain data object. The type character, CIF and
 * name are fixed at construction, while the invoice count, base, VAT, the reverse-charge list and
 * the removed mark can be changed through setters.
 */
package norsatro.frames.declaratia394;

import java.util.ArrayList;

/**
 * One partner line of the declaration: the operation type, the partner and its summed base and
 * VAT (whole units), with the reverse-charge lines per product code.
 */
public class Operatiune {

	private char tip_op;
	private String cif;
	private String denumire;
	private int nrFacturi;
	private int baza;
	private int tva;
	private ArrayList<OperatiuneInversa> listOpInverse;
	/**
	 * False after construction; only setRemoved changes it.
	 */
	private boolean removed;

	public Operatiune(char tip_op, String cif, String denumire, int nrFacturi, int baza, int tva, ArrayList<OperatiuneInversa> listOpInverse) {
		this.tip_op = tip_op;
		this.cif = cif;
		this.denumire = denumire;
		this.nrFacturi = nrFacturi;
		this.baza = baza;
		this.tva = tva;
		// The caller's list is kept by reference, so later changes to that list are seen here as
		// well.
		this.listOpInverse = listOpInverse;
	}

	public char getTip_op() {
		return tip_op;
	}

	public String getCif() {
		return cif;
	}

	public String getDenumire() {
		return denumire;
	}

	public int getNrFacturi() {
		return nrFacturi;
	}

	public void setNrFacturi(int nrFacturi) {
		this.nrFacturi = nrFacturi;
	}

	public int getBaza() {
		return baza;
	}

	public void setBaza(int baza) {
		this.baza = baza;
	}

	public int getTva() {
		return tva;
	}

	public void setTva(int tva) {
		this.tva = tva;
	}

	public ArrayList<OperatiuneInversa> getListOpInverse() {
		return listOpInverse;
	}

	public void setListOpInverse(ArrayList<OperatiuneInversa> listOpInverse) {
		this.listOpInverse = listOpInverse;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
}
