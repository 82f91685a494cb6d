/*
 * Holds a language code and its name; toString returns the name, so wherever the object is turned
 * into text the denumire is shown.
 */
package norsatro.db.beans;

public class Limba {
    
    private int limbaId;
    private String codLimba;
    private String denumire;
    
    public Limba() {}
    
    public Limba(String _cod_limba, String _denumire)
    {
        this.denumire = _denumire;
        this.codLimba = _cod_limba;
    }

    @Override
    public String toString()
    {
        return this.denumire;
    }

    public String getDenumire() {
        return denumire;
    }

    public String getCodLimba() {
        return codLimba;
    }

    public int getId() {
        return limbaId;
    }

    /**
     * The constructors never set limbaId, so it stays 0 until set here.
     */
    public void setId(int id) {
        this.limbaId = id;
    }
}
