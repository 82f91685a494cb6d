package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import norsatro.Common;
import norsatro.db.DBAccess;

public class Factura extends SBBase {

   private int facturaId, configuratieId, serieId, flagId, layoutId,  printId, userId, ibanId1, ibanId2, ibanId3, ibanId4, termenPlata;
   private String numar, serie, moneda, codLimba, oraEmitere, mentiuni, aviz;
    private double valoareTotala, valoare, valoareTVA, vValoareTotala, vValoare, vValoareTVA, cursSchimb, cotaTVA;
    private char tipFactura, stornata, discount, incasata, tipOperatiune, anulata;
    private String dataEmiterii, dataScadentei, dataExpedierii, clientPersContact, clientTelefon;
    private Client client;
    private Delegat delegat;
    private Intocmitor intocmitor;
    private ArrayList<Articol> listaArticole;
    private ArrayList<Incasare> listaChitante;
    private ArrayList avizeBazaId = new ArrayList();
    private int facturaStornoId = -1;// id-ul facturii care a fost stornata de aceasta factura
    private boolean storneazaAvans = false;
    BonECR bon = null;
    List<BonECR> bonuriBaza = Collections.EMPTY_LIST; // pentru din ce bonuri a fost generată factura sumarizatoare
    boolean descarcaGestiune = true;
    boolean manualTotalEdit = false;
    boolean hidePret = false;
    private boolean hideTva = false;
    private double totalIncasat, restDeIncasat;

    
    //date TVA la incasare
    boolean tvaLaIncasare = false;
    Date dataLivrarii;
    Date dataIncasariiAvans;
    BigDecimal valoareBazaColectata;
    BigDecimal valoareTVAColectata;
    BigDecimal vValoareBazaColectata;
    BigDecimal vValoareTVAColectata;
    boolean extraLabelTvaLaIncasare = false;
    
    String color = "36A7EB";
    String paymentUrl = "";

    public Factura() {
    }

    public Factura(int _configuratie_id, int _serie_id, int _flag_id, int _layout_id, int _print_id, int _user_id,
            int _iban_id1, int _iban_id2, int _iban_id3, int _iban_id4, String _numar, String _serie, String _moneda,
            String _cod_limba, String _mentiuni, String _aviz, double _valoare, double _valoare_TVA,
            double _valoare_totala, double _v_valoare, double _v_valoare_TVA, double _v_valoare_totala,
            double _curs_schimb, int _termen_plata, char _tip_factura, char _stornata, char _discount, char _incasata,
            char _tip_operatiune, char _anulata, String _data_emiterii, String _data_scadentei, Client _client,
            Delegat _delegat, Intocmitor _intocmitor, ArrayList<Articol> _lista_articole,
            ArrayList<Incasare> _lista_chitante, String _data_expedierii, String _client_pers_contact,
            String _client_telefon, Date dataLivrarii, Date dataIncasariiAvans, boolean tvaLaIncasare,
            BigDecimal valoareBazaColectata,
            BigDecimal valoareTVAColectata,
            BigDecimal vValoareBazaColectata,
            BigDecimal vValoareTVAColectata,
            boolean extraLabelTvaLaIncasare
    ) {

        boolean cote_diferite;
        this.configuratieId = _configuratie_id;
        this.serieId = _serie_id;
        this.flagId = _flag_id;
        this.layoutId = _layout_id;
        this.printId = _print_id;
        this.userId = _user_id;

        this.numar = _numar;
        this.serie = _serie;
        this.moneda = _moneda;
        this.codLimba = _cod_limba;
        this.mentiuni = _mentiuni;
        this.aviz = _aviz;
        this.valoare = _valoare;
        this.valoareTVA = _valoare_TVA;
        this.valoareTotala = _valoare_totala;
        this.setV_valoare(_v_valoare);
        this.setV_valoare_TVA(_v_valoare_TVA);
        this.setV_valoare_totala(_v_valoare_totala);
        this.cursSchimb = _curs_schimb;
        this.termenPlata = _termen_plata;
        this.tipFactura = _tip_factura;
        this.stornata = _stornata;
        this.discount = _discount;
        this.incasata = _incasata;
        this.tipOperatiune = _tip_operatiune;
        this.anulata = _anulata;
        this.dataEmiterii = _data_emiterii;
        this.dataScadentei = _data_scadentei;
        client = _client;
        clientPersContact = _client_pers_contact;
        clientTelefon = _client_telefon;

        delegat = _delegat;
        intocmitor = _intocmitor;

        this.setIban_id1(_iban_id1);
        this.setIban_id2(_iban_id2);
        this.setIban_id3(_iban_id3);
        this.setIban_id4(_iban_id4);
        this.setLista_articole(_lista_articole);
        this.setLista_chitante(_lista_chitante);
        this.setFactura_id(-1);
        cote_diferite = false;
        dataExpedierii = _data_expedierii;

        if (Common.getEraPlatitor(this.configuratieId)) {

            if (this.listaArticole.size() == 0) {
                cotaTVA = -1;
            } else if (this.listaArticole.size() == 1) {
                cotaTVA = this.getLista_articole().get(0).getTva_id();
            } else {
                for (int i = 1; i < this.listaArticole.size(); i++) {
                    if ((this.getLista_articole().get(i).getTva_id() != this.getLista_articole().get(i - 1).getTva_id())
                            && (this.getLista_articole().get(i).getTva_id() != -1)
                            && (this.getLista_articole().get(i - 1).getTva_id() != -1)) {
                        cote_diferite = true;
                        break;
                    }
                }
                if (!cote_diferite) {
                    cotaTVA = this.getLista_articole().get(0).getTva_id();
                } else {
                    cotaTVA = -1;
                }
            }

        } else {
            cotaTVA = -1;
        }
        
        
        this.tvaLaIncasare = tvaLaIncasare;
        this.dataLivrarii = dataLivrarii;
        this.dataIncasariiAvans = dataIncasariiAvans;
        this.valoareBazaColectata = valoareBazaColectata;
        this.valoareTVAColectata = valoareTVAColectata;
        this.vValoareBazaColectata = vValoareBazaColectata;
        this.vValoareTVAColectata = vValoareTVAColectata;
        
        this.extraLabelTvaLaIncasare = extraLabelTvaLaIncasare;
    }

    public void save() throws SQLException {

        if (facturaId > 0) {
            String query = "update facturi set configuratie_id=" + configuratieId + ",serie_id=" + serieId
                    + ",flag_id=" + flagId + ",layout_id=" + layoutId + ",print_id=" + printId + ",user_id=" + userId + ",iban_id1=" + ibanId1 + ",iban_id2=" + ibanId2 + ",iban_id3=" + ibanId3 + ",iban_id4=" + ibanId4
                    + ",numar= " + Common.quoteSql(numar) + ",serie=" + Common.quoteSql(serie) + ",moneda=" + Common.quoteSql(moneda)
                    + ",cod_limba=" + Common.quoteSql(codLimba) + ",mentiuni=" + Common.quoteSql(mentiuni) + ",aviz=" + Common.quoteSql(aviz) + ", valoare="
                    + valoare + ", valoare_totala=" + valoareTotala + ", valoare_TVA=" + valoareTVA + ", v_valoare=" + this.getV_valoare()
                    + ", v_valoare_totala=" + this.getV_valoare_totala() + ", v_valoare_TVA=" + this.getV_valoare_TVA()
                    + ", curs_schimb=" + cursSchimb + ", termen_plata=" + termenPlata + ", tip_factura=" + "'" + tipFactura + "'"
                    + ", stornata='" + stornata + "', discount='" + discount + "', incasata='" + incasata + "'"
                    + ", tip_operatiune='" + tipOperatiune + "', anulata='" + anulata + "', data_emiterii=" + Common.quoteSql(dataEmiterii) + ", data_scadentei=" + Common.quoteSql(dataScadentei)
                    + ", client_id=" + client.getClient_id() + ", client_denumire=" + Common.quoteSql(client.getDenumire())
                    + ", client_cif=" + Common.quoteSql(client.getCif()) + ", client_reg_com=" + Common.quoteSql(client.getReg_com())
                    + ", cod_client=" + Common.quoteSql(client.getCod_client()) + ", client_adresa=" + Common.quoteSql(client.getAdresa())
                    + ", client_localitate=" + Common.quoteSql(client.getLocalitate()) + ", client_judet=" + Common.quoteSql(client.getJudet())
                    + ", client_tara=" + Common.quoteSql(client.getTara()) + ", client_banca=" + Common.quoteSql(client.getBanca())
                    + ", client_IBAN=" + Common.quoteSql(client.getIBAN()) + ", client_precizie=" + client.getPrecizie()
                    + ", delegat_id=" + delegat.getDelegat_id() + ", delegat_nume=" + Common.quoteSql(delegat.getNume())
                    + ", delegat_buletin=" + Common.quoteSql(delegat.getBuletin()) + ", delegat_auto=" + Common.quoteSql(delegat.getAuto())
                    + ", intocmitor_id=" + intocmitor.getIntocmitor_id() + ", intocmitor_nume=" + Common.quoteSql(intocmitor.getNume())
                    + ", intocmitor_cnp=" + Common.quoteSql(intocmitor.getCnp()) + ", cota_TVA=" + cotaTVA + ", data_expedierii=" + Common.quoteSql(dataExpedierii) + ","
                    + "client_email=" + Common.quoteSql(client.getEmail()) + ", client_pers_contact=" + Common.quoteSql(clientPersContact) + ", client_telefon=" + Common.quoteSql(clientTelefon)
                    + ", data_livrarii = ?, data_incasarii_avans = ?, tva_la_incasare = ?,  "
                    + " valoare_baza_colectata = ? , valoare_tva_colectata = ? , v_valoare_baza_colectata = ?, v_valoare_tva_colectata = ?, color = ?, payment_url = ?  "
                    + " where factura_id =" + facturaId;
            
            String dl = "";
            if (dataLivrarii != null)
                dl = Common.isoDateFormat.format(dataLivrarii);
            
            String di  = "";
            if (dataIncasariiAvans != null)
                di = Common.isoDateFormat.format(dataIncasariiAvans);
            
            DBAccess.selectUidWithParams(query, new Object[]{dl, di, isTvaLaIncasare() ? "y" : "n", 
                    this.valoareBazaColectata, 
                    valoareTVAColectata, 
                    vValoareBazaColectata, 
                    vValoareTVAColectata, 
                    color, 
                    paymentUrl 
            });
            
            ResultSet rs = DBAccess.selectRows("select increment from serii where serie_id=" + serieId);
            if (rs.next()) {
                if (numar.equals(rs.getString("increment"))) {
                    rs.close();
                    DBAccess.selectUid("UPDATE serii SET increment = increment + 1 WHERE serie_id = " + serieId);
                }
            }
            rs.close();

            if (getLista_chitante().size() != 0) {
                for (int i = 0; i < getLista_chitante().size(); i++) {
                    if (!getLista_chitante().get(i).isToDelete()) {
                        int incasare_id = getLista_chitante().get(i).getIncasare_id();
                        double valoare_incasare = getLista_chitante().get(i).getValoare();

                        rs = DBAccess.selectRows("select count(*) from incasari_facturi "
                                + "where factura_id=" + getFactura_id() + " and incasare_id = " + incasare_id);
                        if (rs.next()) {
                            int count = rs.getInt(1);
                            rs.close();
                            if (count > 0) {
                                query = "UPDATE incasari_facturi SET val_factura = " + (valoare_incasare > valoareTotala ? valoareTotala : valoare_incasare) 
                                        + " WHERE incasare_id = " + incasare_id + " AND factura_id = " + getFactura_id();
                            } else {
                                query = "INSERT INTO incasari_facturi("
                                        + "factura_id,incasare_id, val_factura) "
                                        + "VALUES ("
                                        + getFactura_id() + ", "
                                        + incasare_id + ", "
                                        + (valoare_incasare > valoareTotala ? valoareTotala : valoare_incasare) + ")";

                            }
                            DBAccess.selectUid(query);

                        } else {
                            rs.close();
                        }

                    }
                }
            }

        } else {
            setNumar(Common.getNrFactura(this.getSerie_id()));
            String query = "INSERT INTO facturi(configuratie_id,serie_id,flag_id,layout_id,print_id,user_id,iban_id1,iban_id2,"
                    + "iban_id3,iban_id4,numar,serie,moneda,cod_limba,mentiuni,aviz,valoare,valoare_totala,valoare_TVA,v_valoare,"
                    + "v_valoare_totala,v_valoare_TVA,curs_schimb,"
                    + "termen_plata,tip_factura,stornata,discount,incasata,tip_operatiune,anulata,data_emiterii,"
                    + "data_scadentei,client_id,client_denumire,client_cif,client_reg_com,cod_client,client_adresa,"
                    + "client_localitate,client_judet,client_tara,client_banca,client_IBAN,client_precizie,"
                    + "delegat_id,delegat_nume,delegat_buletin,delegat_auto,intocmitor_id,intocmitor_nume,intocmitor_cnp,cota_TVA,data_expedierii,client_email,client_nou,client_pers_contact,client_telefon, data_livrarii, data_incasarii_avans, tva_la_incasare, valoare_baza_colectata, valoare_tva_colectata, v_valoare_baza_colectata, v_valoare_tva_colectata, color, payment_url) VALUES ("
                    + configuratieId + ", "
                    + serieId + ", "
                    + flagId + ", "
                    + layoutId + ", "
                    + printId + ", "
                    + userId + ", "
                    + ibanId1 + ", "
                    + ibanId2 + ", "
                    + ibanId3 + ", "
                    + ibanId4 + ", "
                    + Common.quoteSql(numar) + ", "
                    + Common.quoteSql(serie) + ", "
                    + Common.quoteSql(moneda) + ", "
                    + Common.quoteSql(codLimba) + ", "
                    + Common.quoteSql(mentiuni) + ", "
                    + Common.quoteSql(aviz) + ", "
                    + valoare + ", "
                    + valoareTotala + ", "
                    + valoareTVA + ", "
                    + this.getV_valoare() + ", "
                    + this.getV_valoare_totala() + ", "
                    + this.getV_valoare_TVA() + ", "
                    + cursSchimb + ", "
                    + termenPlata + ", "
                    + "'" + tipFactura + "', "
                    + "'" + stornata + "', "
                    + "'" + discount + "', "
                    + "'" + incasata + "', "
                    + "'" + tipOperatiune + "', "
                    + "'" + anulata + "', "
                    + Common.quoteSql(dataEmiterii) + ", "
                    + Common.quoteSql(dataScadentei) + ", "
                    + client.getClient_id() + ", "
                    + Common.quoteSql(client.getDenumire()) + ", "
                    + Common.quoteSql(client.getCif()) + ", "
                    + Common.quoteSql(client.getReg_com()) + ", "
                    + Common.quoteSql(client.getCod_client()) + ", "
                    + Common.quoteSql(client.getAdresa()) + ", "
                    + Common.quoteSql(client.getLocalitate()) + ", "
                    + Common.quoteSql(client.getJudet()) + ", "
                    + Common.quoteSql(client.getTara()) + ", "
                    + Common.quoteSql(client.getBanca()) + ", "
                    + Common.quoteSql(client.getIBAN()) + ", "
                    + client.getPrecizie() + ","
                    + delegat.getDelegat_id() + ", "
                    + Common.quoteSql(delegat.getNume()) + ", "
                    + Common.quoteSql(delegat.getBuletin()) + ", "
                    + Common.quoteSql(delegat.getAuto()) + ", "
                    + intocmitor.getIntocmitor_id() + ", "
                    + Common.quoteSql(intocmitor.getNume()) + ", "
                    + Common.quoteSql(intocmitor.getCnp()) + ","
                    + cotaTVA + ","
                    + Common.quoteSql(dataExpedierii) + ","
                    + Common.quoteSql(client.getEmail()) + ","
                    + client.getClientNou() + ", "
                    + Common.quoteSql(clientPersContact) + ","
                    + Common.quoteSql(clientTelefon)+ ", ?, ?, ?, ?, ?, ?, ?, ?, ?"
                    + ")";

            String increment_numar_factura = "UPDATE serii SET increment = increment + 1 WHERE serie_id = " + serieId;

            String dl = "";
            if (dataLivrarii != null)
                dl = Common.isoDateFormat.format(dataLivrarii);
            
            String di  = "";
            if (dataIncasariiAvans != null)
                di = Common.isoDateFormat.format(dataIncasariiAvans);
            
            DBAccess.selectUidWithParams(query, new Object[]{dl, di, isTvaLaIncasare() ? "y" : "n", this.valoareBazaColectata, 
                valoareTVAColectata, 
                vValoareBazaColectata, 
                vValoareTVAColectata,
                color, 
                paymentUrl
                });

            String get_factura_id = "SELECT factura_id FROM facturi ORDER BY factura_id DESC LIMIT 1";
            ResultSet rs = DBAccess.selectRows(get_factura_id);
            if (rs.next()) {
                this.setFactura_id(rs.getInt("factura_id"));
            }
            rs.close();
            DBAccess.selectUid(increment_numar_factura);
            if (mentiuni != null && mentiuni.trim().length() > 0) {
                if (!Common.hasMentiune(mentiuni, 'n'))
                DBAccess.selectUidWithParams("INSERT INTO mentiuni (mentiune, tip_document, deleted) VALUES (?, ?, ?)", new Object[]{mentiuni, "n", "n"});
            }
            if (getLista_chitante().size() != 0) {
                for (int i = 0; i < getLista_chitante().size(); i++) {
                    if (!getLista_chitante().get(i).isToDelete()) {
                        query = "INSERT INTO incasari_facturi("
                                + "factura_id,"
                                + "incasare_id, "
                                + "val_factura) "
                                + "VALUES ("
                                + getFactura_id() + ", "
                                + getLista_chitante().get(i).getIncasare_id() + ", "
                                + (valoareTotala > getLista_chitante().get(i).getValoare() ? getLista_chitante().get(i).getValoare() : valoareTotala) + ")";
                        DBAccess.selectUid(query);
                    }
                }
            }

        }

    }

    //rescrie pozitiile facturii in facturi_articole, impreuna cu legaturile discount-urilor si avizele facturate
    public void replaceArticles() throws StocException, SQLException {
        
        
        if (this.getFactura_id() > 0) {
            DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE xa_id_discount IN "
                    + "(SELECT fa_id FROM facturi_articole AS fa WHERE factura_id = ? AND fa.isDiscount = 'd' ) AND tip_doc IN (?, ?, ?)",
                    new Object[]{this.getFactura_id(), "n", "s", "a"});
            
            ArrayList<Articol> articole = getLista_articole();
        
            
            for (Articol a: articole) {
                if (a.getFaId() > 0) {
                    DBAccess.selectUidWithParams("update facturi_articole set fa_stornata_id = -1 where fa_stornata_id = ?", new Object[]{a.getFaId()});
                }
            }
            
            
            DBAccess.selectUid("delete from facturi_articole where factura_id=" + this.getFactura_id());
        }

        ArrayList<Articol> articole = getLista_articole();
        
        for (int i = 0; i < this.getLista_articole().size(); i++) {
            
            
            String isDiscount = "n";
            if (this.getLista_articole().get(i).isDiscount()) 
                isDiscount = "d";
                
            int facturaArticolStornatId = -1;
            
            if (this.tipFactura == 's')
                facturaArticolStornatId = this.getLista_articole().get(i).getFaId();
            
            String query_articole = "INSERT INTO facturi_articole(articol_id,factura_id,pret,um,cantitate,denumire,tva,valoare,"
                    + "TVA_id,storno_id,articol_tradus,um_tradus,storno_pt_factura_id, fa_stornata_id, isDiscount,bon_id,cod,gestiune_predatoare, procent_discount, pret_cu_tva, calc_mode) VALUES ("
                    + this.getLista_articole().get(i).getArticol_id() + ", "
                    + this.getFactura_id() + ", "
                    + this.getLista_articole().get(i).getPretFaraTva() + ", "
                    + Common.quoteSql(this.getLista_articole().get(i).getUM()) + ", "
                    + this.getLista_articole().get(i).getCantitate() + ", "
                    + Common.quoteSql(this.getLista_articole().get(i).getDenumire()) + ", "
                    + this.getLista_articole().get(i).getValoareTva() + ", "
                    + this.getLista_articole().get(i).getValoare() + ", "
                    + this.getLista_articole().get(i).getTva_id() + ", "
                    + this.getLista_articole().get(i).getStorno_id() + ", "
                    + Common.quoteSql(this.getLista_articole().get(i).getArticol_tradus()) + ", "
                    + Common.quoteSql(this.getLista_articole().get(i).getUm_tradus()) + ","
                    + this.getLista_articole().get(i).getStorno_pt_factura_id() + ", "
                    + facturaArticolStornatId + ", '"
                    + isDiscount + "',"
                    + (getBon() == null ? null : getBon().getBon_id()) +","
                            + Common.quoteSql(this.getLista_articole().get(i).getCod()) + ","
                            + Common.quoteSql(this.getLista_articole().get(i).getGestiunePredatoare()) + ","
                            + this.getLista_articole().get(i).getProcent()+ ","
                            + this.getLista_articole().get(i).getPretCuTva() + ","
                    + this.getLista_articole().get(i).getCalcMode() + ")";
            
                    
            DBAccess.selectUid(query_articole);
            this.getLista_articole().get(i).setFaId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
            this.getLista_articole().get(i).setFaStornataId(facturaArticolStornatId);
            
            //si articolele discount care au correlation ids: 
            if (articole.get(i).isDiscount()) {
                Articol ldisc = articole.get(i);
                int faIdDiscount = ldisc.getFaId();
                
                ArrayList<Articol> articoleDiscount = ldisc.getArticoleDiscount();
                
                if (tipFactura == 'n' || tipFactura == 's' || tipFactura == 'a') {
                    if (articoleDiscount != null) {
                        for (Articol a : articoleDiscount) {

                            String query_discount = "INSERT INTO discount_articole (xa_id_discount, pt_xa_id, tip_doc) VALUES (?,?,?)";

                            DBAccess.selectUidWithParams(query_discount, new Object[]{faIdDiscount, a.getFaId(), tipFactura});
                        }
                    }
                }
                
            }
            
            
            int aaId = this.getLista_articole().get(i).getAvizArticolId();

            if (!avizeBazaId.isEmpty() && aaId >= 1) {

                for (int k = 0; k < avizeBazaId.size(); k++) {

                    int avizBazaId = Integer.parseInt(avizeBazaId.get(k) + "");

                    if (AvizFacturat.getByAviz(avizBazaId) == null) {
                        AvizFacturat a = new AvizFacturat(-1, avizBazaId, this.getFactura_id());
                        
                        AvizFacturat.save(a);

                    }
                }
            }

        }

    }

    public int getFactura_id() {
        return facturaId;
    }

    public int getConfiguratie_id() {
        return this.configuratieId;
    }

    public void setConfiguratie_id(int configuratie_id) {
        this.configuratieId = configuratie_id;
    }

    public int getSerie_id() {
        return serieId;
    }

    public void setSerie_id(int serie_id) {
        this.serieId = serie_id;
    }

    public int getFlag_id() {
        return this.flagId;
    }

    public void setFlag_id(int flag_id) {
        this.flagId = flag_id;
    }

    public int getLayout_id() {
        return this.layoutId;
    }

    public void setLayout_id(int layout_id) {
        this.layoutId = layout_id;
    }

    public int getPrint_id() {
        return this.printId;
    }

    public void setPrint_id(int print_id) {
        this.printId = print_id;
    }

    public int getUser_id() {
        return this.userId;
    }

    public void setUser_id(int user_id) {
        this.userId = user_id;
    }

    public String getNumar() {
        return this.numar;
    }

    public void setNumar(String numar) {
        this.numar = numar;
    }

    public String getSerie() {
        return this.serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getMoneda() {
        return this.moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getCod_limba() {
        return this.codLimba;
    }

    public void setCod_limba(String cod_limba) {
        this.codLimba = cod_limba;
    }

    public String getOra_emitere() {
        return this.oraEmitere;
    }

    public void setOra_emitere(String ora_emitere) {
        this.oraEmitere = ora_emitere;
    }

    public String getMentiuni() {
        return this.mentiuni;
    }

    public void setMentiuni(String mentiuni) {
        this.mentiuni = mentiuni;
    }

    public String getAviz() {
        return this.aviz;
    }

    public void setAviz(String aviz) {
        this.aviz = aviz;
    }

    public double getValoare_totala() {
        return this.valoareTotala;
    }

    public void setValoare_totala(double valoare_totala) {
        this.valoareTotala = valoare_totala;
    }

    public double getValoare() {
        return this.valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public double getValoare_TVA() {
        return this.valoareTVA;
    }

    public void setValoare_TVA(double valoare_TVA) {
        this.valoareTVA = valoare_TVA;
    }

    public double getV_valoare_totala() {
        return this.vValoareTotala;
    }

    public void setV_valoare_totala(double v_valoare_totala) {
        this.vValoareTotala = v_valoare_totala;
    }

    public double getV_valoare() {
        return this.vValoare;
    }

    public void setV_valoare(double v_valoare) {
        this.vValoare = v_valoare;
    }

    public double getV_valoare_TVA() {
        return this.vValoareTVA;
    }

    public void setV_valoare_TVA(double v_valoare_TVA) {
        this.vValoareTVA = v_valoare_TVA;
    }

    public double getCurs_schimb() {
        return this.cursSchimb;
    }

    public void setCurs_schimb(double curs_schimb) {
        this.cursSchimb = curs_schimb;
    }

    //-1 in caz ca contine mai mult de o cota, altfel cota id
    public double getCota_TVA() {
        return this.cotaTVA;
    }

    public void setCota_TVA(double cota_TVA) {
        this.cotaTVA = cota_TVA;
    }

    public int getTermen_plata() {
        return this.termenPlata;
    }

    public void setTermen_plata(int termen_plata) {
        this.termenPlata = termen_plata;
    }

    public char getTip_factura() {
        return this.tipFactura;
    }

    public void setTip_factura(char tip_factura) {
        this.tipFactura = tip_factura;
    }

    public char getStornata() {
        return this.stornata;
    }

    public void setStornata(char stornata) {
        this.stornata = stornata;
    }

    public char getDiscount() {
        return this.discount;
    }

    public void setDiscount(char discount) {
        this.discount = discount;
    }

    public char getIncasata() {
        return this.incasata;
    }

    public void setIncasata(char incasata) {
        this.incasata = incasata;
    }

    public char getTip_operatiune() {
        return this.tipOperatiune;
    }

    public void setTip_operatiune(char tip_operatiune) {
        this.tipOperatiune = tip_operatiune;
    }

    public char getAnulata() {
        return this.anulata;
    }

    public void setAnulata(char anulata) {
        this.anulata = anulata;
    }

    public String getData_emiterii() {
        return this.dataEmiterii;
    }

    public void setData_emiterii(String data_emiterii) {
        this.dataEmiterii = data_emiterii;
    }

    public String getData_scadentei() {
        return this.dataScadentei;
    }

    public void setData_scadentei(String data_scadentei) {
        this.dataScadentei = data_scadentei;
    }

    public Client getClient() {
        return this.client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public String getClient_pers_contact() {
        return this.clientPersContact;
    }

    public void setClient_pers_contact(String client_pers_contact) {
        this.clientPersContact = client_pers_contact;
    }

    public String getClient_telefon() {
        return this.clientTelefon;
    }

    public void setClient_telefon(String client_telefon) {
        this.clientTelefon = client_telefon;
    }

    public Delegat getDelegat() {
        return this.delegat;
    }

    public void setDelegat(Delegat delegat) {
        this.delegat = delegat;
    }

    public Intocmitor getIntocmitor() {
        return this.intocmitor;
    }

    public void setIntocmitor(Intocmitor intocmitor) {
        this.intocmitor = intocmitor;
    }

    public int getIban_id1() {
        return ibanId1;
    }

    public void setIban_id1(int iban_id1) {
        this.ibanId1 = iban_id1;
    }

    public int getIban_id2() {
        return ibanId2;
    }

    public void setIban_id2(int iban_id2) {
        this.ibanId2 = iban_id2;
    }

    public int getIban_id3() {
        return ibanId3;
    }

    public void setIban_id3(int iban_id3) {
        this.ibanId3 = iban_id3;
    }

    public int getIban_id4() {
        return ibanId4;
    }

    public void setIban_id4(int iban_id4) {
        this.ibanId4 = iban_id4;
    }

    public ArrayList<Articol> getLista_articole() {
        return this.listaArticole;
    }

    public void setLista_articole(ArrayList<Articol> lista_articole) {
        this.listaArticole = lista_articole;
    }

    public ArrayList<Incasare> getLista_chitante() {
        return this.listaChitante;
    }

    public void setLista_chitante(ArrayList<Incasare> lista_chitante) {
        this.listaChitante = lista_chitante;
    }

    public void setFactura_id(int factura_id) {
        this.facturaId = factura_id;

    }

    public String getData_expedierii() {
        return dataExpedierii;
    }

    public void setData_expedierii(String data_expedierii) {
        this.dataExpedierii = data_expedierii;
    }

    public boolean isManualTotalEdit() {
        return manualTotalEdit;
    }

    public void setManualTotalEdit(boolean manualTotalEdit) {
        this.manualTotalEdit = manualTotalEdit;
    }

    public boolean isHidePret() {
        return hidePret;
    }

    public void setHidePret(boolean hidePret) {
        this.hidePret = hidePret;
    }

    public double getRestDeIncasat() {
        return restDeIncasat;
    }

    public void setRestDeIncasat(double restDeIncasat) {
        this.restDeIncasat = restDeIncasat;
    }

    public double getTotalIncasat() {
        return totalIncasat;
    }

    public void setTotalIncasat(double totalIncasat) {
        this.totalIncasat = totalIncasat;
    }

    public static Factura loadFromQuery(String query, Object[] params) {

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
        String _numar = "", _serie = "", _moneda = "", _cod_limba = "", _mentiuni = "", _aviz = "";
        double _valoare = 0, _valoare_TVA = 0, _valoare_totala = 0;
        double _v_valoare = 0, _v_valoare_TVA = 0, _v_valoare_totala = 0;
        double _curs_schimb = 0, _cota_TVA = 0;
        int _termen_plata = 0;
        char _tip_factura = '\u0006', _stornata = '\u0006', _discount = '\u0006', _incasata = '\u0006', _tip_operatiune = '\u0006', _anulata = '\u0006';
        String _data_emiterii = "", _data_scadentei = "";
        char _deleted = '\u0006';

        Client _client = null;
        Delegat _delegat = null;
        Intocmitor _intocmitor = null;

        ArrayList<Articol> _lista_articole = new ArrayList<>();
        ArrayList<Incasare> _lista_chitante = new ArrayList<>();

        String data_expedierii = null;
        int id = 0;
        
        Date dataLivrarii = null;
        Date dataIncasarii = null;
        boolean tvaLaIncasare = false;
        BigDecimal valoareBazaColectata = BigDecimal.ZERO;
        BigDecimal valoareTVAColectata = BigDecimal.ZERO;
        BigDecimal vValoareBazaColectata = BigDecimal.ZERO;
        BigDecimal vValoareTVAColectata = BigDecimal.ZERO;
        
        boolean extraLabelTvaLaIncas = true;
        
        String color = "36A7EB";
        String paymentUrl = "";

        try {
            ResultSet result = DBAccess.selectRowsWithParams(query, params);
            if (!result.next()) {
                return null;
            }

            id = result.getInt("factura_id");
            _configuratie_id = result.getInt("configuratie_id");
            _serie_id = result.getInt("serie_id");
            _flag_id = result.getInt("flag_id");
            _layout_id = result.getInt("layout_id");
            _print_id = result.getInt("print_id");
            _user_id = result.getInt("user_id");
            _iban_id1 = result.getInt("iban_id1");
            _iban_id2 = result.getInt("iban_id2");
            _iban_id3 = result.getInt("iban_id3");
            _iban_id4 = result.getInt("iban_id4");
            _numar = result.getString("numar");
            _serie = result.getString("serie");
            _moneda = result.getString("moneda");
            _cod_limba = result.getString("cod_limba");
            _mentiuni = result.getString("mentiuni");
            _aviz = result.getString("aviz");
            _valoare = result.getDouble("valoare");
            _valoare_TVA = result.getDouble("valoare_TVA");
            _valoare_totala = result.getDouble("valoare_totala");
            _v_valoare = result.getDouble("v_valoare");
            _v_valoare_TVA = result.getDouble("v_valoare_TVA");
            _v_valoare_totala = result.getDouble("v_valoare_totala");
            _curs_schimb = result.getDouble("curs_schimb");
            _cota_TVA = result.getDouble("cota_TVA");
            _termen_plata = result.getInt("termen_plata");
            _tip_factura = result.getString("tip_factura").charAt(0);
            _stornata = result.getString("stornata").charAt(0);
            _discount = result.getString("discount").charAt(0);
            _incasata = result.getString("incasata").charAt(0);
            _tip_operatiune = result.getString("tip_operatiune").charAt(0);
            _anulata = result.getString("anulata").charAt(0);
            _data_emiterii = result.getString("data_emiterii");
            _data_scadentei = result.getString("data_scadentei");
            color = result.getString("color");
            paymentUrl = result.getString("payment_url");

            int _client_id = result.getInt("client_id");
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
            String _client_email = result.getString("client_email");
            String _client_pers_contact = result.getString("client_pers_contact");
            String _client_telefon = result.getString("client_telefon");

            _cod_limba = result.getString("cod_limba");
            _moneda = result.getString("moneda");
            _serie_id = result.getInt("serie_id");

            _tip_operatiune = result.getString("tip_operatiune").charAt(0);
            _deleted = result.getString("tip_operatiune").charAt(0);

            int _precizie = result.getInt("client_precizie");
            String _email = result.getString("client_email");

            _client = new Client(_client_denumire, _client_cif, _client_reg_com, _cod_client, _client_adresa, _client_localitate, _client_judet,
                    _client_tara, _client_banca, _client_IBAN, _cod_limba, _moneda, _serie_id, _tip_operatiune, _deleted, _precizie, _email,
                    _client_pers_contact, _client_telefon);

            _client.setClient_id(_client_id);

            String _delegat_nume = result.getString("delegat_nume");
            String _delegat_buletin = result.getString("delegat_buletin");
            String _delegat_auto = result.getString("delegat_auto");

            _delegat = new Delegat(_client, _delegat_auto, _delegat_buletin, _delegat_nume);

            String _intocmitor_nume = result.getString("intocmitor_nume");
            String _intocmitor_cnp = result.getString("intocmitor_cnp");

            _intocmitor = new Intocmitor(_intocmitor_nume, _intocmitor_cnp);

            data_expedierii = result.getString("data_expedierii");
            
            try {
                dataLivrarii = Common.isoDateFormat.parse(result.getString("data_livrarii"));
            } catch (ParseException e) {
            }
            try {
                dataIncasarii = Common.isoDateFormat.parse(result.getString("data_incasarii_avans"));
            } catch (ParseException e) {
            }
            tvaLaIncasare = result.getString("tva_la_incasare").equals("y");
            valoareBazaColectata = result.getBigDecimal("valoare_baza_colectata").setScale(_precizie, RoundingMode.HALF_UP);
            valoareTVAColectata = result.getBigDecimal("valoare_tva_colectata").setScale(_precizie, RoundingMode.HALF_UP);
            vValoareBazaColectata = result.getBigDecimal("v_valoare_baza_colectata").setScale(_precizie, RoundingMode.HALF_UP);
            vValoareTVAColectata = result.getBigDecimal("v_valoare_tva_colectata").setScale(_precizie, RoundingMode.HALF_UP);

                try {
                    
                    String queryC = "SELECT extra_tva_incasare FROM date_firma WHERE configuratie_id = ?";
                    ResultSet resultC = DBAccess.selectRowsWithParams(queryC, new Object[]{_configuratie_id});
                    while (resultC.next()) {
                        extraLabelTvaLaIncas = resultC.getBoolean("extra_tva_incasare");
                    }
                    resultC.close();
                    
                } catch (SQLException exc) {
                    exc.printStackTrace();
                }
		
            try {
                String query2 = "select * from facturi_articole where factura_id=?";

                ResultSet result2 = DBAccess.selectRowsWithParams(query2, new Object[]{id});
                while (result2.next()) {

                    String _denumire = result2.getString("denumire");
                    String _um = result2.getString("um");
                    String _articol_tradus = result2.getString("articol_tradus");
                    String _um_tradus = result2.getString("um_tradus");
                    char _cu_tva = 'n';

                    int _tva_id = result2.getInt("tva_id");
                    int _storno_id = result2.getInt("storno_id");
                    double _pret = result2.getDouble("pret");
                    BigDecimal _pret_cu_tva = result2.getBigDecimal("pret_cu_tva");
                    double _cantitate = result2.getDouble("cantitate");
                    double _valoare_articol = result2.getDouble("valoare");;
                    double _valoare_articol_TVA = result2.getDouble("tva");;
                    _valoare_articol = result2.getDouble("valoare");
                    char _insert = 'n';
                    int faStornataId = result2.getInt("fa_stornata_id");
                    String _tip_pozitie = "articol";
                    if (_tip_factura == 's' && faStornataId < 0) {
                        _tip_pozitie = "storno_total";
                    }
                
                    int _factura_id = id;
                    int _factura_storno_id = result2.getInt("storno_id");

                    String cod = result2.getString("cod");
                    int manualEdit = result2.getInt("calc_mode");
                    Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba, _moneda, _cu_tva, _tva_id, _storno_id,
                            BigDecimal.valueOf(_pret), BigDecimal.valueOf(_cantitate), BigDecimal.valueOf(_valoare_articol), BigDecimal.valueOf(_valoare_articol_TVA),
                            _insert, _tip_pozitie, _factura_id, _factura_storno_id);
                    
                    art.setCod(cod);
                    art.setCalcMode(manualEdit);
                    
                    try 
                    {
                        art.setPretCuTva(_pret_cu_tva);
                        if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                            art.setPretCuTva(art.getPretFaraTva().add( (art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64)).setScale(2, RoundingMode.HALF_UP)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    art.setArticol_id(result2.getInt("articol_id"));
                    
                    boolean isDiscount = "d".equals(result2.getString("isDiscount"));
                    
                    art.setDiscount(isDiscount);
                    art.setFaId(result2.getInt("fa_id"));
                    if (isDiscount) {
                        art.setProcent(result2.getBigDecimal("procent_discount"));
                        
                        ResultSet rs = DBAccess.selectRowsWithParams("SELECT pt_xa_id FROM discount_articole WHERE xa_id_discount = ? and tip_doc='n'", new Object[] {art.getFaId()});
                        ArrayList list = new ArrayList<Articol>();
                        
                        while (rs.next()) {
                            for (Articol a : _lista_articole) {
                                if (a.getFaId() == rs.getInt("pt_xa_id") ) {
                                    list.add(a);
                                }
                            }
                        }
                        
                        rs.close();
                        art.setArticoleDiscount(list);
                        
                    }
                    
                    _lista_articole.add(art);
                }

                result2.close();

            } catch (SQLException exc) {
                exc.printStackTrace();
            }

            int _serie_id_chitanta = 0;
            String _data_incasare = "";
            String _serie_chitanta = "";
            String _numar_chitanta = "";
            char _chitanta = '\u0006';
            char _anulata_chitanta = '\u0006';
            double _v_valoare_incasata = 0;
            double _curs = 0;

            int _configuratie_id_chitanta = 0;
            int _flag_id_chitanta = 0;
            String _text = "", _text_tradus = "";

            try {
                String query3 = "select * from incasari i, incasari_facturi i_f"
                        + " where i_f.factura_id=? and i.incasare_id = i_f.incasare_id";

                ResultSet result3 = DBAccess.selectRowsWithParams(query3, new Object[]{id});
                double valoare_chitanta = 0;

                while (result3.next()) {

                    _serie_id_chitanta = result3.getInt("serie_id");
                    _data_incasare = result3.getString("data_incasare");
                    _serie_chitanta = result3.getString("serie");
                    _numar_chitanta = result3.getString("numar");
                    _chitanta = result3.getString("chitanta").charAt(0);
                    _anulata_chitanta = result3.getString("anulata").charAt(0);
                    valoare_chitanta = result3.getDouble("valoare");
                    _v_valoare_incasata = result3.getDouble("v_valoare_incasata");
                    _curs = result3.getDouble("curs");

                    _configuratie_id_chitanta = result3.getInt("configuratie_id");
                    _flag_id_chitanta = result3.getInt("flag_id");
                    _text = result3.getString("text");
                    _text_tradus = result3.getString("text_tr");

                    int print_id = result3.getInt("print_id");
                    String snf = result3.getString("serie_numar_factura");
                    String tipIncasare = result3.getString("tip_incasare");
                    
                    _client_email = result3.getString("client_email");
                    _client_pers_contact = result3.getString("client_pers_contact");
                    _client_telefon = result3.getString("client_telefon");

                    Incasare ch = new Incasare(_serie_id_chitanta, _data_incasare, _serie_chitanta, _numar_chitanta, _moneda, _cod_limba,
                            _chitanta, _anulata_chitanta, valoare_chitanta, _v_valoare_incasata, _curs, _configuratie_id_chitanta, _flag_id_chitanta,
                            _iban_id1, _client, _text, _text_tradus, print_id, tipIncasare, _client_email, _client_pers_contact, _client_telefon);
                    
                    ch.setSerie_numar_factura(snf);
                    _lista_chitante.add(ch);
                }
                result3.close();

            } catch (SQLException exc) {
                exc.printStackTrace();
            }
            result.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }

        Factura factura = new Factura(_configuratie_id, _serie_id, _flag_id, _layout_id, _print_id, _user_id, _iban_id1, _iban_id2, _iban_id3,
                _iban_id4, _numar, _serie, _moneda, _cod_limba, _mentiuni, _aviz, _valoare, _valoare_TVA, _valoare_totala, _v_valoare, _v_valoare_TVA,
                _v_valoare_totala, _curs_schimb, _termen_plata, _tip_factura, _stornata, _discount, _incasata, _tip_operatiune,
                _anulata, _data_emiterii, _data_scadentei, _client, _delegat, _intocmitor, _lista_articole, _lista_chitante, data_expedierii, _client.getPers_contact(),
                _client.getTelefon(), dataLivrarii, dataIncasarii, tvaLaIncasare, valoareBazaColectata, valoareTVAColectata, vValoareBazaColectata, vValoareTVAColectata,
                extraLabelTvaLaIncas
        );

        factura.setBon(BonECR.getBonECR(id));
        factura.setFactura_id(id);
        factura.setColor(color);
        factura.setPaymentUrl(paymentUrl);
        return factura;
    }

    public static Factura getFactura(int id) {

        String query = "SELECT * from facturi f, facturi_articole fa where f.factura_id =? and f.factura_id=fa.factura_id ";

        return loadFromQuery(query, new Object[]{id});
    }

    //descarca articolele facturii din gestiune
    public void updateStock() throws SQLException, StocException {
        if (descarcaGestiune) {
            Tranzactie.applyPriceChanges(getLista_articole());
            Tranzactie modelTranz = new Tranzactie(-1, getSerie_id(), getNumar(), "FCT", "O",
                    java.sql.Date.valueOf(dataEmiterii), getClient().getClient_id(), 0, 0, 0, "", "",
                    getClient().getPrecizie(), 0, 0, "", "","","","");
            Tranzactie.recordStockMovement(getLista_articole(), modelTranz);

        }
    }

    //inregistreaza in gestiune stornarea articolelor facturii
    public void deductStock() throws SQLException, StocException {

        Tranzactie t = new Tranzactie(-1, getSerie_id(), getNumar(), "FCT", "S",
                java.sql.Date.valueOf(dataEmiterii), getClient().getClient_id(), 0, 0, 0, "", "",
                getClient().getPrecizie(), 0, 0, "", "", "","","");
        Tranzactie.recordStornoMovement(getLista_articole(), t);

        Tranzactie.applyPriceChanges(getLista_articole());
    }

    public ArrayList getAvizeBazaId() {
        return avizeBazaId;
    }

    public void setAvizeBazaId(ArrayList avizeBazaId) {
        this.avizeBazaId = avizeBazaId;
    }

    public boolean isStorneazaAvans() {
        return storneazaAvans;
    }

    public void setStorneazaAvans(boolean storneazaAvans) {
        this.storneazaAvans = storneazaAvans;
    }

    public int getFacturaStornoId() {
        return facturaStornoId;
    }

    public void setFacturaStornoId(int facturaStornoId) {
        this.facturaStornoId = facturaStornoId;
    }

    public BonECR getBon() {
        return bon;
    }

    public void setBon(BonECR bon) {
        this.bon = bon;
    }

    public static int getStornoPtFacturaId(int facturaId) throws SQLException {
        int ret = 0;
        String query = "SELECT storno_pt_factura_id FROM facturi_articole WHERE factura_id = ?";
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{facturaId});
        if (rs.next()) {
            ret = rs.getInt("storno_pt_factura_id");
        }
        rs.close();
        return ret;
    }

    public static String getTipFactura(int facturaId) throws SQLException {
        String ret = "";
        String query = "SELECT tip_factura FROM facturi WHERE factura_id = ?";
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{facturaId});
        if (rs.next()) {
            ret = rs.getString("tip_factura");
        }
        rs.close();
        return ret;
    }

    public static void insertArticles(List<Articol> articole) {
        try {
            for (int i = 0; i < articole.size(); i++) {

                String isDiscount = "n";
                if (articole.get(i).isDiscount()) {
                    isDiscount = "d";
                }

                String query_articole = "INSERT INTO facturi_articole(articol_id,factura_id,pret,um,cantitate,denumire,tva,valoare,"
                        + "TVA_id,storno_id,articol_tradus,um_tradus,storno_pt_factura_id, fa_stornata_id, isDiscount,bon_id,cod, procent_discount, pret_cu_tva, calc_mode) VALUES ("
                        + articole.get(i).getArticol_id() + ", "
                        + "''" + ", "
                        + articole.get(i).getPretFaraTva() + ", "
                        + Common.quoteSql(articole.get(i).getUM()) + ", "
                        + articole.get(i).getCantitate() + ", "
                        + Common.quoteSql(articole.get(i).getDenumire()) + ", "
                        + articole.get(i).getValoareTva() + ", "
                        + articole.get(i).getValoare() + ", "
                        + articole.get(i).getTva_id() + ", "
                        + articole.get(i).getStorno_id() + ", "
                        + Common.quoteSql(articole.get(i).getArticol_tradus()) + ", "
                        + Common.quoteSql(articole.get(i).getUm_tradus()) + ","
                        + articole.get(i).getStorno_pt_factura_id() + ", " + "0" + ", '"
                        + isDiscount + "',"
                        + (articole.get(i).getBon_id() ) + ","
                        + Common.quoteSql(articole.get(i).getCod()) + ","
                        + (articole.get(i).getProcent()) + ","
                        + (articole.get(i).getPretCuTva()) + ","
                        + articole.get(i).getCalcMode() + ")";

                DBAccess.selectUid(query_articole);
                articole.get(i).setFaId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
                
                if (articole.get(i).isDiscount()) {
                    Articol discount = articole.get(i);
                    int faIdDiscount = discount.getFaId();
                    ArrayList<Articol> articoleDiscount = discount.getArticoleDiscount();
                    
                    for (Articol a : articoleDiscount) {
                        String query_discount = "INSERT INTO discount_articole (xa_id_discount, pt_xa_id, tip_doc) VALUES (?,?,?)";

                        DBAccess.selectUidWithParams(query_discount, new Object[]{faIdDiscount, a.getFaId(), "n"});
                    }
                }


                if (articole.get(i).getInsert() == 'y') {
                    articole.get(i).save("");
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public List<BonECR> getBonuriBaza() {
        return bonuriBaza;
    }

    public void setBonuriBaza(List<BonECR> bonuriBaza) {
        this.bonuriBaza = bonuriBaza;
    }

    public boolean isDescarcaGestiune() {
        return descarcaGestiune;
    }

    public void setDescarcaGestiune(boolean descarcaGestiune) {
        this.descarcaGestiune = descarcaGestiune;
    }

    public static double getIncasariFactura(int facturaId) {
        int precizie = 2;
        BigDecimal total = BigDecimal.ZERO;
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT ifnull(sum(inc.val_factura), 0) AS suma, i.precizie_client as precizie FROM incasari_facturi "
                + "inc "
                + "JOIN incasari i ON (inc.incasare_id = i.incasare_id) "
                + " WHERE i.anulata='n' AND factura_id= ? ", new Object[]{facturaId});

        try {

            if (rs.next()) {
                precizie = rs.getInt("precizie");
                total = rs.getBigDecimal("suma");
                total = total.setScale(precizie, RoundingMode.HALF_UP);
            }

            rs.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return total.doubleValue();
    }

    public static BigDecimal getValoareNeincasataInPeriod(Date start, Date end) throws SQLException {

        ResultSet rs = DBAccess.selectRowsWithParams("SELECT SUM(vt.valoare) AS val FROM ( "
                + "SELECT SUM(val1) AS valoare FROM ( "
                + "SELECT (v_valoare_totala - IFNULL(sum(inc.val_factura) * f.v_valoare_totala / f.valoare_totala, 0)) AS val1 "
                + "FROM facturi AS f "
                + "LEFT JOIN incasari_facturi AS inc ON(inc.factura_id = f.factura_id) "
                + "WHERE f.anulata = 'n' "
                + "AND f.tip_factura IN('n', 'a') "
                + "AND f.data_scadentei BETWEEN date(?) AND date(?) "
                + "GROUP by inc.factura_id, f.factura_id "
                + ") "
                + "UNION ALL "
                + ""
                + "SELECT TOTAL(f_storno.v_valoare_totala) AS valoare_stornata_valoric "
                + ""
                + "FROM facturi AS f  "
                + ""
                + "INNER JOIN stornari AS s ON(s.factura_id = f.factura_id) "
                + ""
                + "INNER JOIN facturi AS f_storno ON(s.factura_storno_id = f_storno.factura_id) "
                + ""
                + "WHERE f_storno.anulata = 'n'  "
                + ""
                + "AND f.anulata = 'n'  "
                + ""
                + "AND f.tip_factura IN('n', 'a') "
                + ""
                + "AND f.data_scadentei BETWEEN date(?) AND date(?) "
                + ""
                + "GROUP BY f.factura_id "
                + "UNION ALL "
                + ""
                + "SELECT TOTAL(fa.valoare + fa.tva) AS valoare_stornata_pozitii "
                + ""
                + "FROM facturi AS f  "
                + ""
                + "INNER JOIN facturi_articole AS fa ON(fa.storno_pt_factura_id = f.factura_id) "
                + ""
                + "INNER JOIN facturi AS f_storno ON(fa.factura_id = f_storno.factura_id)  "
                + ""
                + "WHERE f_storno.anulata = 'n'  "
                + ""
                + "AND f.anulata = 'n'  "
                + ""
                + "AND f.tip_factura IN('n', 'a') "
                + ""
                + "AND f.data_scadentei BETWEEN date(?) AND date(?) "
                + ""
                + "GROUP BY f.factura_id ) AS vt ", new Object[]{Common.isoDateFormat.format(start), Common.isoDateFormat.format(end),
                    Common.isoDateFormat.format(start), Common.isoDateFormat.format(end), Common.isoDateFormat.format(start), Common.isoDateFormat.format(end)
                });
        if (rs.next()) {
            BigDecimal val = BigDecimal.valueOf(rs.getDouble("val"));
            rs.close();
            return val;
        }
        rs.close();


        return BigDecimal.ZERO;
    }

    public static LinkedHashMap<Date, BigDecimal> getValoareLunara(Date start, Date end, boolean includeStorno) throws SQLException, ParseException {
        LinkedHashMap<Date, BigDecimal> list = new LinkedHashMap<Date, BigDecimal>();
        ResultSet rs;

        if (includeStorno) {
            rs = DBAccess.selectRowsWithParams("SELECT sum(v_valoare_totala) AS val, strftime('%Y-%m-01', f.data_emiterii) AS data FROM facturi AS f "
                    + "WHERE f.anulata = 'n' AND f.tip_factura IN ('n', 'a', 's') AND f.data_emiterii BETWEEN date(?) AND date(?) GROUP BY strftime('%Y-%m', f.data_emiterii)",
                    new Object[]{Common.isoDateFormat.format(start), Common.isoDateFormat.format(end)});
        } else {
            rs = DBAccess.selectRowsWithParams("SELECT sum(v_valoare_totala) AS val, strftime('%Y-%m-01', f.data_emiterii) AS data FROM facturi AS f "
                    + "WHERE f.anulata = 'n' AND f.tip_factura IN ('n', 'a') AND f.data_emiterii BETWEEN date(?) AND date(?) GROUP BY strftime('%Y-%m', f.data_emiterii)",
                    new Object[]{Common.isoDateFormat.format(start), Common.isoDateFormat.format(end)});
        }

        while (rs.next()) {
            list.put(Common.isoDateFormat.parse(rs.getString("data")), BigDecimal.valueOf(rs.getDouble("val")));
        }

        rs.close();

        return list;

    }

    public static LinkedHashMap<Date, BigDecimal> getRestantaLunara(Date start, Date end, Date scadenta) throws SQLException, ParseException {
        int precizie = 2;

        LinkedHashMap<Date, BigDecimal> list = new LinkedHashMap<Date, BigDecimal>();
        ResultSet rs = DBAccess.selectRowsWithParams(
                        "SELECT TOTAL(val - MIN(val, (val_incasat - val_storno))) AS val, data "
                        + "FROM ( "
                        + "SELECT TOTAL(v_valoare_totala) AS val, TOTAL(val_incasata) AS val_incasat, TOTAL(valoare_stornata) AS val_storno, data "
                        + "FROM "
                        + "(SELECT f.factura_id, f.v_valoare_totala, "
                        + " TOTAL( "
                        + " CASE "
                        + "  WHEN (i.incasare_id IS null) THEN 0 "
                        + "  WHEN (i.anulata = 'y') THEN 0 "
                        + "  ELSE (inc.val_factura * f.v_valoare_totala / f.valoare_totala) END "
                        + " ) AS val_incasata, "
                        + " 0 AS valoare_stornata, strftime('%Y-%m-01', f.data_emiterii) AS data "
                        + "            FROM facturi AS f  "
                        + "            LEFT JOIN incasari_facturi inc ON(f.factura_id = inc.factura_id) "
                        + " LEFT JOIN incasari i ON (i.incasare_id = inc.incasare_id) "
                        + "            WHERE f.tip_factura IN('n', 'a') "
                        + " AND f.data_scadentei < date(?) AND f.anulata = 'n' "
                        + " AND f.data_emiterii BETWEEN date(?) AND date(?) "
                        + "            GROUP BY f.factura_id UNION ALL "
                        + " SELECT f.factura_id, 0 AS v_valoare_totala, "
                        + " 0 AS val_incasata, TOTAL(f_storno.v_valoare_totala) AS valoare_stornata_valoric, strftime('%Y-%m-01', f.data_emiterii) AS data "
                        + " FROM facturi AS f  "
                        + "  INNER JOIN stornari AS s ON(s.factura_id = f.factura_id) "
                        + "  INNER JOIN facturi AS f_storno ON(s.factura_storno_id = f_storno.factura_id) "
                        + "  WHERE f_storno.anulata = 'n'  "
                        + "  AND f.data_scadentei < date(?) AND f.anulata = 'n'  "
                        + "  AND f.tip_factura IN('n', 'a') "
                        + " AND f.data_emiterii BETWEEN date(?) AND date(?) "
                        + " GROUP BY f.factura_id UNION ALL "
                        + " SELECT f.factura_id, 0 AS v_valoare_totala, 0 AS val_incasata, TOTAL(fa.valoare + fa.tva) AS valoare_stornata_pozitii, strftime('%Y-%m-01', f.data_emiterii) AS data "
                        + "  FROM facturi AS f  "
                        + "  INNER JOIN facturi_articole AS fa ON(fa.storno_pt_factura_id = f.factura_id) "
                        + "  INNER JOIN facturi AS f_storno ON(fa.factura_id = f_storno.factura_id)  "
                        + "  WHERE f_storno.anulata = 'n'  "
                        + "  AND f.data_scadentei < date(?) AND f.anulata = 'n'  "
                        + "  AND f.tip_factura IN('n', 'a') "
                        + " AND f.data_emiterii BETWEEN date(?) AND date(?) "
                        + " GROUP BY f.factura_id  "
                        + " ) AS vt GROUP BY vt.factura_id "
                        + " ) GROUP BY data",
                new Object[] {
                Common.isoDateFormat.format(scadenta), Common.isoDateFormat.format(start), Common.isoDateFormat.format(end),
                    Common.isoDateFormat.format(scadenta), Common.isoDateFormat.format(start), Common.isoDateFormat.format(end),
                    Common.isoDateFormat.format(scadenta), Common.isoDateFormat.format(start), Common.isoDateFormat.format(end)
                });

        while (rs.next()) {
            list.put(Common.isoDateFormat.parse(rs.getString("data")), BigDecimal.valueOf(rs.getDouble("val")).setScale(precizie, RoundingMode.HALF_UP));
        }

        rs.close();

        return list;

    }

    public static String getStringTotalIncasariFactura(int facturaId) {
        BigDecimal val = BigDecimal.ZERO;
        int precizie = 2;
        String moneda = "RON";
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT sum(val_factura) as suma, f.moneda as moneda, f.client_precizie as precizie FROM incasari_facturi "
                + "inc LEFT JOIN incasari i ON (inc.incasare_id = i.incasare_id) LEFT JOIN facturi f ON (inc.factura_id = f.factura_id) "
                + "WHERE inc.factura_id = ? AND i.anulata='n'", new Object[]{facturaId});

        try {
            if (rs.next() && rs.getBigDecimal("suma") != null) {
                val = rs.getBigDecimal("suma");
                precizie = rs.getInt("precizie");
                moneda = rs.getString("moneda");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        val = val.setScale(precizie, RoundingMode.HALF_UP);
        return val + " " + moneda + " ";
    }

    public static BigDecimal getTotalIncasariFactura(int facturaId) {
        BigDecimal val = BigDecimal.ZERO;
        int precizie = 2;
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT ifnull(sum(val_factura), 0) as suma, f.client_precizie as precizie FROM incasari_facturi "
                + "inc LEFT JOIN facturi f ON (inc.factura_id = f.factura_id) "
                + "WHERE inc.factura_id = ?", new Object[]{facturaId});

        try {
            if (rs.next()) {
                val = rs.getBigDecimal("suma");
                precizie = rs.getInt("precizie");
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        val = val.setScale(precizie, RoundingMode.HALF_UP);
        return val;
    }

    public static boolean existsInTable(int facturaId, String tableName) {
        String query = "SELECT * FROM " + tableName + " WHERE rowid = ? ";
        try {
            ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{facturaId});
            if (rs.next()) {
                rs.close();
                return true;
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public Date getDataLivrarii() {
        return dataLivrarii;
    }

    public void setDataLivrarii(Date dataLivrarii) {
        this.dataLivrarii = dataLivrarii;
    }

    public Date getDataIncasariiAvans() {
        return dataIncasariiAvans;
    }

    public void setDataIncasarii(Date dataIncasarii) {
        this.dataIncasariiAvans = dataIncasarii;
    }

    public BigDecimal getValoareBazaColectata() {
        return valoareBazaColectata;
    }

    public void setValoareBazaColectata(BigDecimal valoareBazaColectata) {
        this.valoareBazaColectata = valoareBazaColectata;
    }

    public BigDecimal getValoareTVAColectata() {
        return valoareTVAColectata;
    }

    public void setValoareTVAColectata(BigDecimal valoareTVAColectata) {
        this.valoareTVAColectata = valoareTVAColectata;
    }

    public BigDecimal getvValoareBazaColectata() {
        return vValoareBazaColectata;
    }

    public void setvValoareBazaColectata(BigDecimal vValoareBazaColectata) {
        this.vValoareBazaColectata = vValoareBazaColectata;
    }

    public BigDecimal getvValoareTVAColectata() {
        return vValoareTVAColectata;
    }

    public void setvValoareTVAColectata(BigDecimal vValoareTVAColectata) {
        this.vValoareTVAColectata = vValoareTVAColectata;
    }

    public boolean isTvaLaIncasare() {
        return tvaLaIncasare;
    }

    public void setTvaLaIncasare(boolean tvaLaIncasare) {
        this.tvaLaIncasare = tvaLaIncasare;
    }

    public boolean isExtraLabelTvaLaIncasare() {
        return extraLabelTvaLaIncasare;
    }

    public void setExtraLabelTvaLaIncasare(boolean extraLabelTvaLaIncasare) {
        this.extraLabelTvaLaIncasare = extraLabelTvaLaIncasare;
    }

    public boolean isHideTva() {
        return hideTva;
    }

    public void setHideTva(boolean hideTva) {
        this.hideTva = hideTva;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }
    
}
