package norsatro.jasper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.table.DefaultTableModel;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Factura;
import norsatro.utils.SBStringUtils;

/**
 * Builds the report parameters and the article table for an invoice or a delivery note (aviz).
 * When aviz is set it takes precedence for totals, but precision and layout still come from
 * factura.
 */
public class ReportGenerator {
    private boolean finalized;
    private boolean nextDoc;
    private String docTitle = "";
    private String backgroundFile = "";
    private String docNote = "";
    
    private Factura factura;
    private Aviz aviz;
    private String countryCode = "RO";
    private double balance = 0.0;
    private ArrayList<Articol> articole;
    private Map<String, Object> params;

    private char cotaColumnFlag = 'n';
    String defaultFlag = "n";
    boolean blankMode = false;
    
    int copyCount;
    /**
     * Label appended to lei amounts: "RON" when the flag is "true", otherwise "Lei".
     */
    String currency = (new Config().getFlagValue("foloseste_ron").equals("true"))?"RON":"Lei";
    String textArt152 = new Config().getFlagValue("text_art_152");
    
    
    /**
     * When true, foreign-language rows show only the translated name and unit, without the
     * original underneath.
     */
    private boolean showTranslateOnly = (new Config().getFlagValue("show_translate_only").equals("true"))?true:false;

    /**
     * Fills the three total cells. Price cells show a single space when blankMode is on or the
     * note hides prices.
     */
    private void setTotaluri(Map<String, Object> params) throws Exception {
        // Precision never drops below 2 decimals. A client precision of 0 or 1 becomes 2, and 4
        // stays 4.
        int precizie = factura.getClient().getPrecizie()<2?2:factura.getClient().getPrecizie();
        if (aviz != null) {
             boolean onlyTvaInclus = true;
            for(Articol art : articole){
                // The tva_id of -1 is tested first, so CotaTva.get is never called with it. An
                // empty article list leaves the flag true, so the VAT total reads "TVA Inclus".
                if(art.getTva_id()==-1||!CotaTva.get(art.getTva_id()).getDenumire().equals("TVA Inclus")){
                    onlyTvaInclus = false;break;
                }
            }
            // With VAT hidden, the grand total is the value without VAT.
            Double Val_totala = (aviz.isHideTva())?aviz.getValoare():aviz.getValoare_totala();
            if (aviz.getMoneda().equals("RON")) {
                    
                    if (!blankMode && (!aviz.isHidePret())) {
                        params.put("total_value_product", SBStringUtils.formatRounded(aviz.getValoare(),precizie,(aviz.getLayout_id() == 4)));
                    } else {
                        params.put("total_value_product", " ");
                    }
                    if (!blankMode && (!aviz.isHidePret())) {
                        if(!onlyTvaInclus)params.put("total_value_tva", SBStringUtils.formatRounded(aviz.getValoare_TVA(),precizie,(aviz.getLayout_id() == 4)));
                        else params.put("total_value_tva", "TVA Inclus");
                    } else {
                        params.put("total_value_tva", " ");
                    }
                    if (!blankMode && (!aviz.isHidePret())) {
                        params.put("total_value", styleForLayout(Common.formatDecimal(Val_totala, precizie), 10, true) + (aviz.getLayout_id() == 4 ? " " + boldStyledText(currency, 10) : ""));
                    } else {
                        params.put("total_value", " ");
                    }
                
            } else {
                // In the foreign-currency branch, getValoare is printed with the document currency
                // and the V_ values with the lei label.
                Double valoare_v_totala = (aviz.isHideTva())?aviz.getV_valoare():aviz.getV_valoare_totala();
                if (!blankMode && (!aviz.isHidePret())) {
                    params.put("total_value_product", SBStringUtils.formatRounded(aviz.getValoare(), precizie,(aviz.getLayout_id() == 4)) + "<style pdfFontName='arial.ttf' size='7'> " + aviz.getMoneda() + "\n" + "(" + SBStringUtils.formatRounded(aviz.getV_valoare(), precizie,(aviz.getLayout_id() == 4)) + " " + currency + ")" + "</style>");
                } else {
                    params.put("total_value_product", " ");
                }
                if (!blankMode && (!aviz.isHidePret())) {
                    if(!onlyTvaInclus)params.put("total_value_tva", SBStringUtils.formatRounded(aviz.getValoare_TVA(),precizie,(aviz.getLayout_id() == 4)) + "<style pdfFontName='arial.ttf' size='7'> " + aviz.getMoneda() + "\n" + "(" + Common.formatDecimal(aviz.getV_valoare_TVA(), precizie) + " " + currency + ")" + "</style>");
                    else params.put("total_value_tva", "TVA Inclus");
                } else {
                    params.put("total_value_tva", " ");
                }
                if (!blankMode && (!aviz.isHidePret())) {
                    params.put("total_value", styleForLayout(Common.formatDecimal(Val_totala, precizie) + "<style pdfFontName='arial.ttf' size='7'> " + aviz.getMoneda() + "\n" + "(" + Common.formatDecimal(valoare_v_totala, precizie) + " " + currency + ")" + "</style>", 10, true));
                } else {
                    params.put("total_value", " ");
                }
            }
        } else {
            setTotalsFromInvoice();
        }
    }

    /**
     * Blank mode leaves all seven total keys as empty strings, including the collected and
     * cashed-in cells.
     */
    private void clearTotals() {
        params.put("total_value_product", "");
        params.put("total_value_tva", "");
        params.put("total_value", "");
        params.put("total_value_product_colectat", "");
        params.put("total_value_tva_colectat", "");
        params.put("total_value_product_incasat", "");
        params.put("total_value_tva_incasat", "");
    }

    /**
     * Invoice totals, including the split between VAT already collected and VAT still to be cashed
     * in (TVA la incasare).
     */
    private void setTotalsFromInvoice() throws Exception {
        int precizie = factura.getClient().getPrecizie()<2?2:factura.getClient().getPrecizie();
        BigDecimal lei_fara_tva = BigDecimal.valueOf(factura.getValoare());
        BigDecimal lei_tva = BigDecimal.valueOf(factura.getValoare_TVA());
        // The cashed-in part is the total minus the collected part, floored at zero. Value 1000
        // with 1200 collected gives -200, which is shown as 0.
        BigDecimal lei_fara_tva_incasat = lei_fara_tva.subtract(factura.getValoareBazaColectata());
        BigDecimal lei_tva_incasat = lei_tva.subtract(factura.getValoareTVAColectata());
        if (lei_fara_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
            lei_fara_tva_incasat = BigDecimal.ZERO;
        }
        if (lei_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
            lei_tva_incasat = BigDecimal.ZERO;
        }
        if (factura.getMoneda().equals("RON")) {
            if (!blankMode) {
                params.put("total_value_product", SBStringUtils.formatRounded(factura.getValoare(),precizie,(factura.getLayout_id() == 4)));
                // The "TVA la incasare" caption appears only while nothing has been collected,
                // meaning collected base plus collected VAT equals zero.
                if (factura.isTvaLaIncasare() && factura.getValoareBazaColectata().add(factura.getValoareTVAColectata()).compareTo(BigDecimal.ZERO) == 0) {
                    params.put("txt_tva_incasare", ("\n<style size='7' forecolor='#000000'>" + "TVA la incasare" + "</style>").replace("TVA la incasare", translateLabel("TVA la incasare")));
                    // Adds a line of white text, so the product total grows by the same one line
                    // the caption adds.
                    params.put("total_value_product", params.get("total_value_product") + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                } else {
                    params.put("txt_tva_incasare", "");
                }
                setTotalByType(SBStringUtils.formatDecimalOptional(factura.getvValoareBazaColectata(), (factura.getLayout_id() == 4)), 1);
                setTotalByType(SBStringUtils.formatDecimalOptional(factura.getvValoareTVAColectata(), (factura.getLayout_id() == 4)), 2);
                setTotalByType(SBStringUtils.formatDecimalOptional(lei_fara_tva_incasat, (factura.getLayout_id() == 4)), 3);
                setTotalByType(SBStringUtils.formatDecimalOptional(lei_tva_incasat, (factura.getLayout_id() == 4)), 4);
                
                boolean onlyTvaInclus = true;
                for(Articol art : articole){
                    if(art.getTva_id()==-1||!CotaTva.get(art.getTva_id()).getDenumire().equals("TVA Inclus")){
                        onlyTvaInclus = false;break;
                    }
                }
                if(onlyTvaInclus)params.put("total_value_tva", "TVA Inclus");
                else params.put("total_value_tva", SBStringUtils.formatRounded(factura.getValoare_TVA(),precizie,(factura.getLayout_id() == 4)));

                if (factura.getLayout_id() == 4) {
                    params.put("total_value", formatTotal(BigDecimal.valueOf(factura.getValoare_totala()), 10, true) + " " + boldStyledText(currency, 10));
                } else {
                    params.put("total_value", styleForLayout(Common.formatDecimal(factura.getValoare_totala(), precizie), 10, true));
                }
            } else {
                clearTotals();
            }

        } else {
            if (!blankMode) {
                // Same zero floor as the lei amounts, applied to the currency-side figures.
                BigDecimal valuta_fara_tva_incasat = BigDecimal.valueOf(factura.getV_valoare()).subtract(factura.getvValoareBazaColectata());
                BigDecimal valuta_tva_incasat = BigDecimal.valueOf(factura.getV_valoare_TVA()).subtract(factura.getvValoareTVAColectata());
                if (valuta_fara_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
                    valuta_fara_tva_incasat = BigDecimal.ZERO;
                }
                if (valuta_tva_incasat.compareTo(BigDecimal.ZERO) < 0) {
                    valuta_tva_incasat = BigDecimal.ZERO;
                }
                params.put("total_value_product", formatCurrencyAmount(BigDecimal.valueOf(factura.getValoare()), factura.getMoneda(), BigDecimal.valueOf(factura.getV_valoare()),precizie));

                if (factura.isTvaLaIncasare() && factura.getValoareBazaColectata().add(factura.getValoareTVAColectata()).compareTo(BigDecimal.ZERO) == 0) {
                    params.put("txt_tva_incasare", ("\n<style size='7' forecolor='#000000'>" + "TVA la incasare" + "</style>").replace("TVA la incasare", translateLabel("TVA la incasare")));
                    params.put("total_value_product", params.get("total_value_product") + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                } else {
                    params.put("txt_tva_incasare", "");
                }
                setTotalByType(formatCurrencyAmount(factura.getValoareBazaColectata(), factura.getMoneda(), factura.getvValoareBazaColectata(),precizie), 1);
                setTotalByType(formatCurrencyAmount(factura.getValoareTVAColectata(), factura.getMoneda(), factura.getvValoareTVAColectata(),precizie), 2);
                
                boolean onlyTvaInclus = true;
                for(Articol art : articole){
                    if(art.getTva_id()==-1||!CotaTva.get(art.getTva_id()).getDenumire().equals("TVA Inclus")){
                        onlyTvaInclus = false;break;
                    }
                }
                // When every article is TVA Inclus, cells 3 and 4 are not written here and keep
                // whatever params already held.
                if(onlyTvaInclus)params.put("total_value_tva", "TVA Inclus");
                else{
                    params.put("total_value_tva", formatCurrencyAmount(BigDecimal.valueOf(factura.getValoare_TVA()), factura.getMoneda(), BigDecimal.valueOf(factura.getV_valoare_TVA()),precizie));
                    setTotalByType(formatCurrencyAmount(lei_fara_tva_incasat, factura.getMoneda(), valuta_fara_tva_incasat,precizie), 3);
                    setTotalByType(formatCurrencyAmount(lei_tva_incasat, factura.getMoneda(), valuta_tva_incasat,precizie), 4);
                }

                params.put("total_value", styleForLayout(formatCurrencyAmountAlt(BigDecimal.valueOf(factura.getValoare_totala()), factura.getMoneda(), BigDecimal.valueOf(factura.getV_valoare_totala()),precizie), 10, true));
            } else {
                clearTotals();
            }
        }
    }
    
    /**
     * Layout 4 gives a two-line cell: the grouped currency amount with its code, then the lei
     * amount. Other layouts show the plain BigDecimal with the lei amount in parentheses at size
     * 7. Rounding is HALF_UP, so 100.005 at precision 2 prints 100.01.
     */
    private String formatCurrencyAmount(BigDecimal valuta, String moneda, BigDecimal lei, int precizie) {
        if (factura.getLayout_id() == 4) {
            return new StringBuilder().append(SBStringUtils.formatDecimal(valuta.setScale(precizie, RoundingMode.HALF_UP))).append(" ") .append(styledText(moneda, 9, false, false, null)).append("<style pdfFontName='arial.ttf' size='9'>").append("\n").append(SBStringUtils.formatDecimal(lei.setScale(precizie, RoundingMode.HALF_UP))).append(" ").append(currency).append("</style>").toString();
        }
        return valuta.setScale(precizie, RoundingMode.HALF_UP) + "<style pdfFontName='arial.ttf' size='7'> " + moneda + "\n" + "(" + lei.setScale(precizie, RoundingMode.HALF_UP) + " " + currency + ")" + "</style>";
    }

    /**
     * Same as formatCurrencyAmount, except that on layout 4 the currency code is bold at size 10.
     */
    private String formatCurrencyAmountAlt(BigDecimal valuta, String moneda, BigDecimal lei, int precizie) {
            if (factura.getLayout_id() == 4) {
                return new StringBuilder().append(SBStringUtils.formatDecimal(valuta.setScale(precizie, RoundingMode.HALF_UP))).append(" ").append(boldStyledText(moneda, 10)).append("<style pdfFontName='arial.ttf' size='9'>").append("\n").append(SBStringUtils.formatDecimal(lei.setScale(precizie, RoundingMode.HALF_UP))).append(" ").append(currency).append("</style>").toString();
            }
            return valuta.setScale(precizie, RoundingMode.HALF_UP) + "<style pdfFontName='arial.ttf' size='7'> " + moneda + "\n" + "(" + lei.setScale(precizie, RoundingMode.HALF_UP) + " " + currency + ")" + "</style>";
        }

    // Stores the value in the collected (1, 2) or cashed-in (3, 4) total cell
    private String setTotalByType(String valoare, int t) {
        SBStringUtils.formatDecimalOptional(BigDecimal.ZERO, finalized);
        switch (t) {
            case 1:
                // Cells 1 and 3 get a white second line so they have as many lines as cells 2 and
                // 4, which carry a visible caption.
                params.put("total_value_product_colectat", valoare + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                break;

            case 2:
                params.put("total_value_tva_colectat", valoare + "\n<style size='7' forecolor='#2D2D2D'>" + "TVA colectat" + "</style>");
                break;

            case 3:
                params.put("total_value_product_incasat", valoare + "\n<style size='7' forecolor='#FFFFFF'> " + "</style>");
                break;

            case 4:
                params.put("total_value_tva_incasat", valoare + "\n<style size='7' forecolor='#2D2D2D'>" + "TVA la incasare" + "</style>");
                break;

            // Any other type stores nothing. The return value is always "".
            default:
                return "";
        }
        return "";
    }

    /**
     * One row per article, in the order nr_crt, name, unit, quantity, price, value, VAT, then the
     * optional rate column. A final "page break" column is added to every row.
     */
    private DefaultTableModel getArticolTable() throws Exception {
                ArrayList<String> lrow = new ArrayList<String>();
                ArrayList<ArrayList> table = new ArrayList<ArrayList>();
                
        for (int i = 0; i < this.articole.size(); i++) {
                        lrow = new ArrayList<String>();
                        // Rows are numbered from the list index, so a blank-named article still
                        // uses up a number. If article 2 is blank, the next named one shows 3.
                        if (!"".equals(this.articole.get(i).getDenumire().trim())) {
                            lrow.add(Common.toCellText(String.valueOf(i+1)));
                        } else if (blankMode && copyCount == 5) {
                            // Invisible tall filler that reserves row height on a blank printout
                            // with copyCount 5.
                            lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                        }

                        boolean codProdus = (new Config().getFlagValue("cod_produs").equals("true"));
                        boolean hideCod = (new Config().getFlagValue("afiseaza_cod_produse").equals("false"));
                        // When product codes are enabled and shown, the code is prefixed: code
                        // "A12" and name "Pix" give "(A12) Pix".
                        String den = ((codProdus && !hideCod) && (!"".equals(this.articole.get(i).getCod()))) ? "(" + this.articole.get(i).getCod() + ") " + this.articole.get(i).getDenumire() : this.articole.get(i).getDenumire();

                        if (this.countryCode.equals("RO")) {
                            if(!blankMode) {
                                lrow.add(Common.toCellText(den));
                                lrow.add((this.articole.get(i).getUM()!=null)?Common.toCellText(this.articole.get(i).getUM()):" ");
                            }
                            else if(blankMode && copyCount==5){
                                lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                            }                            
                        } else {
                            // Outside RO, the translated text comes first and the original follows
                            // at size 8, unless showTranslateOnly is set.
                            lrow.add(Common.toCellText(this.articole.get(i).getArticol_tradus() + ((showTranslateOnly)?"":("\n<style pdfFontName='arial.ttf' size='8'>" + den + "</style>"))));
                            lrow.add(Common.toCellText(this.articole.get(i).getUm_tradus() + ((showTranslateOnly)?"":("\n<style pdfFontName='arial.ttf' size='8'>" + this.articole.get(i).getUM() + "</style>"))));
                        }

                        int x;
                        int precizie = factura.getClient().getPrecizie()<2?2:factura.getClient().getPrecizie();

                        try {
                            // A null quantity adds no cell unless the blank filler applies, so
                            // that row is one cell shorter.
                            if (this.articole.get(i).getCantitate() == null) {
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                            } else if (factura.getLayout_id() == 4) {
                                lrow.add(applyFontSize(SBStringUtils.formatIntegerOptional(this.articole.get(i).getCantitate().setScale(precizie, RoundingMode.HALF_UP),true), 8, 6));
                            } else {
                                // intValueExact accepts 2.00 as 2 but throws for 2.5 (or for
                                // values outside the int range). The catch then prints the amount
                                // rounded to precision.
                                x = this.articole.get(i).getCantitate().intValueExact();
                                lrow.add(applyFontSize(String.valueOf(x), 8, 6));
                            }
                        } catch (ArithmeticException e) {
                            // non-integer quantity
                            lrow.add(applyFontSize(SBStringUtils.formatIntegerOptional(this.articole.get(i).getCantitate().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), 8, 6));
                        }

                        // Invoice rows. A null value adds no price, value or VAT cells, except the
                        // three fillers on a blank copy 5.
                        if (aviz == null) {
                            if (this.articole.get(i).getValoare() == null) {
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                                
                                if (blankMode && copyCount == 5) {
                                    lrow.add("<style size='1' forecolor='#FFFFFF'> .\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "</style>");
                                }
                            } else {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getPretFaraTva().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)),-1,-1));
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoare().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), -1, -1));
                                // A "TVA Inclus" rate prints the text_art_152 setting when that is
                                // non-empty, otherwise the label itself.
                                if(this.articole.get(i).getTva_id()!=-1&&CotaTva.get(this.articole.get(i).getTva_id()).getDenumire().equals("TVA Inclus")){
                                    if(!textArt152.isEmpty() )lrow.add(textArt152);
                                    else lrow.add("TVA Inclus");
                                }
                                else{
                                    lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoareTva().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), -1, -1));
                                }
                            }
                        } else {
                            
                            // Delivery-note rows. A missing or zero price, or hidden prices, give
                            // an empty cell instead of a number.
                            if (this.articole.get(i).getPretFaraTva() == null || 
                                this.articole.get(i).getPretFaraTva().compareTo(BigDecimal.ZERO)==0 ||(factura.isHidePret())) {
                                    lrow.add(emptyCell());
                            } else {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getPretFaraTva().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)), -1, -1));
                            }
                            if (this.articole.get(i).getValoare() == null || 
                                this.articole.get(i).getValoare().compareTo(BigDecimal.ZERO) == 0 ||(factura.isHidePret())) {
                                lrow.add(emptyCell());
                            }else {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoare().setScale(precizie, RoundingMode.HALF_UP),(factura.getLayout_id() == 4)),-1,-1));
                            }
                            // A non-zero VAT amount is shown first. Blank mode then gives an empty
                            // cell. A TVA Inclus rate gives its label. Anything else falls back to
                            // a number or an empty cell.
                            if(this.articole.get(i).getValoareTva() != null &&
                               this.articole.get(i).getValoareTva().compareTo(BigDecimal.ZERO) != 0 && !(factura.isHidePret())) {
                                lrow.add(applyFontSize(SBStringUtils.formatDecimalOptional(this.articole.get(i).getValoareTva().setScale(precizie, RoundingMode.HALF_UP), (factura.getLayout_id() == 4)), -1, -1));
                            }else if(blankMode)lrow.add(emptyCell()) ;
                            else if (this.articole.get(i).getTva_id() != -1 && CotaTva.get(this.articole.get(i).getTva_id()).getDenumire().equals("TVA Inclus")) {
                                if (!textArt152.isEmpty()) {
                                    lrow.add(textArt152);
                                } else {
                                    lrow.add("TVA Inclus");
                                }
                            } else {
                                if(this.articole.get(i).getPretFaraTva() == null || 
                                   this.articole.get(i).getPretFaraTva().compareTo(BigDecimal.ZERO) == 0 ||(factura.isHidePret())){
                                   lrow.add(emptyCell());
                                } else {
                                   lrow.add(applyFontSize(this.articole.get(i).getValoareTva().setScale(precizie, RoundingMode.HALF_UP).toString(),-1,-1));
                                }
                            }
                        }

                        // The rate column is added only when cotaColumnFlag is 'y' and balance is
                        // exactly -1.0.
                        if (cotaColumnFlag == 'y' && balance == -1.0 && (!(balance > -1.0 && factura.getTip_factura() == 's' && ("storno_total").equals(this.articole.get(0).getTip_pozitie())))) {
                            if(blankMode) {
                                lrow.add("");
                            } else {
                                String[] lcota = Common.getDenumireProcentCotaTva(this.articole.get(i).getTva_id());
                                // An unknown rate is treated as percent "0" with name "0".
                                if (lcota[0] == null) {
                                    lcota[0] = "0";
                                    lcota[1] = "0";
                                }
                                // A non-zero percent prints as, for example, "19%". A zero percent
                                // prints the name alone if it contains "TVA Inclus". Otherwise it
                                // prints "0%" joined directly to the name.
                                if (lcota[0].equals("0") == false) {
                                    lrow.add(Common.toCellText(lcota[0] + "%"));
                                } else {
                                    if (lcota[1].contains("TVA Inclus")) {
                                        lrow.add(Common.toCellText(lcota[1]));
                                    } else {
                                        lrow.add(Common.toCellText(lcota[0] + "%" + lcota[1]));
                                    }
                                }
                            }
                        }

                        table.add(lrow);
        }

                // The column count is taken from the first row, and an empty article list gives 0.
                int cols = table.size() > 0 ? table.get(0).size() : 0;
                int rows = table.size();

                String[] columnNames;
                // The rate column is named "cota_tva" only when balance is -1. Otherwise its name
                // is empty.
                if(balance == -1) {
                    columnNames = new String[]{"nr_crt", "den_serv", "um", "cant", "pret", "val", "tva", "cota_tva", "page break"};
                } else {
                    columnNames = new String[]{"nr_crt", "den_serv", "um", "cant", "pret", "val", "tva", "", "page break"};
                }
                // The extra column holds the "page break" value.
                String data[][] = new String[rows][cols+1];

                // In blank mode, or with no columns, every cell stays null and only the row count
                // carries over.
                if (blankMode == false && cols > 0) {
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols+1; j++) {
                            // The page break column is always "0".
                            if (j == cols) data[i][j] = "0";
                            else data[i][j] = String.valueOf(table.get(i).get(j));
                        }
                    }
                }

                return new DefaultTableModel(data, columnNames);
    }
    
    /**
     * Returns a single space, so the cell still occupies its position in the row.
     */
    private String emptyCell(){
        String result = " ";
        if(factura.getLayout_id()==3 && !blankMode ) result = " ";
        return result;
    }
}
