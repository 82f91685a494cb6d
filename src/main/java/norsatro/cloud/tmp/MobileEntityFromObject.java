/*
 * Converts a locally stored invoice or proforma, with its client, series, delegate, issuer and
 * article lines, into an Invoice or Estimate object. Each local id (client, series, product, VAT
 * rate, reversed line, reversed invoice) is translated to its confirmed id by looking it up in
 * tabele_ids by local id and table name. A missing mapping throws an Exception and aborts the
 * whole conversion, so no partly filled object is returned. Both methods fill the header first and
 * then build one product per article, in list order. Estimates carry fewer fields: no payment-time
 * VAT, null delivery and payment dates, no discount counts and no reversal links.
 */
package norsatro.cloud.tmp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Proforma;

/**
 * Holds only static methods and no state; every query runs with the given user and firma, except
 * the discount count query.
 */
public class MobileEntityFromObject {

   /**
    * Transformare factura object -> mobile entity.
    * 
    * @param f factura
    * @return mobile entity
    * @throws Exception 
    */
   public static Invoice toInvoice(Factura f, String user, String firma, boolean verifyIds) throws SQLException, Exception {
      // Requires f.getClient() and the article list to be non-null. A ParseException on the issue
      // date propagates to the caller.
      Invoice obj = new Invoice();
      
      // tabele_ids maps a local row id (tabela_id) within a named table to its confirmed id
      // (tabela_id_confirmat); only the first matching row is read.
      String q = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";      
      ResultSet rs = DBAccess.executePreparedQuery(q, new Object[] {f.getClient().getClient_id()}, user, firma);
         
      if (rs.next()) {
         obj.setClientId(rs.getInt("id"));
         rs.close();
      }                              
      else {
         throw new Exception("Nu s-a gasit id-ul pentru limba");
      }   
              
      
      // The issue date must parse, unlike the due date further down, which is optional.
      Date d = Common.dateOnlyFormat.parse(f.getData_emiterii());
      obj.setIssueDate(d);
      
      q = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";      
      rs = DBAccess.executePreparedQuery(q, new Object[] {f.getSerie_id()}, user, firma);
         
      if (rs.next()) {
         obj.setSeriesId(rs.getInt("id"));
         rs.close();
      }
      else {
         throw new Exception("Nu s-a gasit id-ul pentru serie");
      }    
         
      obj.setNumber(f.getNumar());
      obj.setExchangeRate(BigDecimal.valueOf(f.getCurs_schimb()));
      
      Delegat dd = f.getDelegat();
      // Without a delegate, the three delegate fields are sent as empty strings rather than left
      // null.
      if (dd != null) {
         obj.setDelegateName(dd.getNume());
         obj.setDelegateIdentityCard(dd.getBuletin());
         obj.setDelegateAuto(dd.getAuto());
      }
      else {
         obj.setDelegateName("");
         obj.setDelegateIdentityCard("");
         obj.setDelegateAuto("");
      }     
   
      
      Intocmitor intocmitor = f.getIntocmitor();
      if (intocmitor != null) {
         obj.setIssuerName(intocmitor.getNume());
         obj.setIssuerCnp(intocmitor.getCnp());
      }
      else {
         obj.setIssuerName("");
         obj.setIssuerCnp("");
      }
      
      // A due date that fails to parse is skipped, and the rest of the conversion continues
      // without it.
      try {
         d = Common.dateOnlyFormat.parse(f.getData_scadentei());
         obj.setDueDate(d);
      }
      catch (ParseException ex) {
         // data scadentei ramane nesetata
      }
      
      obj.setMentions(f.getMentiuni());
      // Every converted invoice is marked as a draft, whatever its local state.
      obj.setIsDraft(true);
      obj.setUsePaymentTax(f.isTvaLaIncasare());
      obj.setDeliveryDate(f.getDataLivrarii());
      obj.setPaymentDate(f.getDataIncasariiAvans());      
      obj.setAviz(f.getAviz());
      // The numeric invoice type is sent as its decimal string, e.g. 2 becomes "2".
      obj.setInvoiceType(String.valueOf(f.getTip_factura()));
      obj.setCurrency(f.getMoneda());
      obj.setLanguage(f.getCod_limba());  
      obj.setPrecision(f.getClient().getPrecizie());
      
      ArrayList<Articol> fArticole = f.getLista_articole();
      ArrayList< InvoiceProduct > invoiceExtraProducts = new ArrayList<InvoiceProduct>();
            
      // Each article yields exactly one InvoiceProduct, appended in the same order as the local
      // list.
      for (Articol article : fArticole) {                                              
         InvoiceProduct farticol = new InvoiceProduct();
         
         int produsId = article.getArticol_id();
         
         // Only positive article ids are looked up; for 0 or negative ids productId keeps its
         // default.
         if (produsId > 0) {           
            q = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";      
            rs = DBAccess.executePreparedQuery(q, new Object[] {produsId}, user, firma);

            
            if (rs.next()) {
               farticol.setProductId(rs.getInt("id"));                                              
               rs.close();
            }
            else {
               throw new Exception("Nu s-a gasit id-ul pentru produs");
            }                     
         }
         
         farticol.setIsDiscount(article.isDiscount());         
         farticol.setQuantity(article.getCantitate());
         farticol.setCode(article.getCod());
         farticol.setName(article.getDenumire());
         farticol.setMeasuringUnitName(article.getUm());
         farticol.setCurrency(article.getMoneda());
         // The net price (without VAT) is sent, which is why the tax-included flag is set to false
         // just below.
         farticol.setPrice(article.getPretFaraTva());
         farticol.setIsTaxIncluded(false);

         int tvaId = article.getTva_id();
         
         // The join with cote_tva only finds a row when the rate exists locally and also has a
         // mapping; only the mapped id is used.
         if (tvaId > 0) {           
            q = "SELECT c.procent AS proc, tabela_id_confirmat AS id FROM cote_tva AS c " +
                "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = c.tva_id AND tids.tabela = 'cote_tva') " +
                "WHERE c.tva_id = ? ";
            
            rs = DBAccess.executePreparedQuery(q, new Object[] {tvaId}, user, firma);
            
            if (rs.next()) {
               farticol.setTaxCodeId(rs.getInt("id"));                                              
               rs.close();
            }                                 
            else {
               throw new Exception("Nu s-a gasit id-ul pentru cota tva");
            }               
         }         

         if (article.isDiscount()) {
            farticol.setDiscountPercentage(article.getProcent());
                       
            // Counts the article rows this discount line applies to, keyed by the discount line id
            // and the invoice type. This query is not given the user and firma.
            ResultSet rs1 = DBAccess.selectRowsWithParams("SELECT count(pt_xa_id) AS cc FROM discount_articole WHERE xa_id_discount = ? and tip_doc=?", 
                                                          new Object[] {article.getFaId(), f.getTip_factura()});
            
            // compareTo ignores scale, so 0.00 counts as zero. A zero percentage gives type 1,
            // with the fixed value and its VAT copied. Any other percentage gives type 2, e.g.
            // procent 10 yields type 2 with percentage 10 and no value fields.
            if (article.getProcent().compareTo(BigDecimal.ZERO) == 0) {
               farticol.setDiscountType(1);
               farticol.setDiscountValue(article.getValoare());      
               farticol.setDiscountTaxValue(article.getValoareTva());  
            }
            else {
               farticol.setDiscountType(2);
            }
            
            int countArt = 0;
            // With no row the count stays 0; rs1 is closed either way.
            if (rs1.next()) {
               countArt = rs1.getInt("cc");            
            }

            rs1.close();
            farticol.setDiscountedProductsNumber(countArt);               
         }                  
         
         
         // Each line gets a rate of one; the invoice-level exchange rate is set on the header.
         farticol.setExchangeRate(BigDecimal.ONE);
         
         // For a reversal (storno) line, both the reversed line and its invoice, checked below,
         // must have confirmed ids, or the conversion throws.
         int faStornatId = article.getFacturaArticolStornatId(); 
         
         if (faStornatId > 0) {
            q = "SELECT tabela_id_confirmat AS id "
               + "FROM tabele_ids AS tids "
               + "WHERE (tids.tabela_id = ? AND tids.tabela = 'facturi_articole') ";
            
            rs = DBAccess.executePreparedQuery(q, new Object[] {faStornatId}, user, firma);
            
            if (rs.next()) {
               farticol.setStornoInvoiceProductId(rs.getInt("id"));
               rs.close();
            }                     
            else {
               throw new Exception("Nu s-a gasit id-ul pentru farticol");
            }            
         }      
         
         if (article.getStorno_pt_factura_id() > 0) {         
            q = "SELECT tabela_id_confirmat AS id "
               + "FROM tabele_ids AS tids "
               + "WHERE (tids.tabela_id = ? AND tids.tabela = 'facturi') ";
            
            rs = DBAccess.executePreparedQuery(q, new Object[] {article.getStorno_pt_factura_id()}, user, firma);
            
            if (rs.next()) {
               farticol.setStornoInvoiceId(rs.getInt("id"));
               rs.close();
            }                     
            else {
               throw new Exception("Nu s-a gasit id-ul pentru facturi");
            }                        
         }  
         
         // The save flag is the inverse of the article's dontSave flag.
         farticol.setSaveToDb(article.getDontSave() == false);      
         // Every line is given type 0.
         farticol.setType(0);
         
         invoiceExtraProducts.add(farticol);
      }
      
      obj.setInvoiceProducts(invoiceExtraProducts);               
         
      return obj;
   }
   
      
   /**
    * Transformare proforma object -> mobile entity.
    * 
    * @param f proforma
    * @return mobile entity
    * @throws Exception 
    */
   public static Estimate toEstimate(Proforma f, String user, String firma, boolean verifyIds) throws SQLException, Exception {
      // Follows the same steps as toInvoice, with the same non-null requirements on client and
      // article list and a required issue date.
      Estimate obj = new Estimate();
      
      String q = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";      
      ResultSet rs = DBAccess.executePreparedQuery(q, new Object[] {f.getClient().getClient_id()}, user, firma);
         
      if (rs.next()) {
         obj.setClientId(rs.getInt("id"));
         rs.close();
      }                              
      else {
         throw new Exception("Nu s-a gasit id-ul pentru limba");
      }   
              
      
      Date d = Common.dateOnlyFormat.parse(f.getData_emiterii());
      obj.setIssueDate(d);
      
      q = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";      
      rs = DBAccess.executePreparedQuery(q, new Object[] {f.getSerie_id()}, user, firma);
         
      if (rs.next()) {
         obj.setSeriesId(rs.getInt("id"));
         rs.close();
      }
      else {
         throw new Exception("Nu s-a gasit id-ul pentru serie");
      }    
         
      obj.setNumber(f.getNumar());
      obj.setExchangeRate(BigDecimal.valueOf(f.getCurs_schimb()));
      
      Delegat dd = f.getDelegat();
      if (dd != null) {
         obj.setDelegateName(dd.getNume());
         obj.setDelegateIdentityCard(dd.getBuletin());
         obj.setDelegateAuto(dd.getAuto());
      }
      else {
         obj.setDelegateName("");
         obj.setDelegateIdentityCard("");
         obj.setDelegateAuto("");
      }     
   
      
      Intocmitor intocmitor = f.getIntocmitor();
      if (intocmitor != null) {
         obj.setIssuerName(intocmitor.getNume());
         obj.setIssuerCnp(intocmitor.getCnp());
      }
      else {
         obj.setIssuerName("");
         obj.setIssuerCnp("");
      }
      
      try {
         d = Common.dateOnlyFormat.parse(f.getData_scadentei());
         obj.setDueDate(d);
      }
      catch (ParseException ex) {
         // data scadentei ramane nesetata
      }
      
      obj.setMentions(f.getMentiuni());
      obj.setIsDraft(true);
      // An estimate always goes out without payment-time VAT and with null delivery and payment
      // dates.
      obj.setUsePaymentTax(false);
      obj.setDeliveryDate(null);
      obj.setPaymentDate(null);      
      obj.setCurrency(f.getMoneda());
      obj.setLanguage(f.getCod_limba());  
      obj.setPrecision(f.getClient().getPrecizie());
      
      ArrayList<Articol> fArticole = f.getLista_articole();
      ArrayList< EstimateProduct > invoiceExtraProducts = new ArrayList<EstimateProduct>();
            
      for (Articol article : fArticole) {                                              
         EstimateProduct farticol = new EstimateProduct();
         
         int produsId = article.getArticol_id();
         
         // Non-positive article ids skip the lookup, as in toInvoice.
         if (produsId > 0) {           
            q = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";      
            rs = DBAccess.executePreparedQuery(q, new Object[] {produsId}, user, firma);

            
            if (rs.next()) {
               farticol.setProductId(rs.getInt("id"));                                              
               rs.close();
            }
            else {
               throw new Exception("Nu s-a gasit id-ul pentru produs");
            }                     
         }
         
         farticol.setIsDiscount(article.isDiscount());         
         farticol.setQuantity(article.getCantitate());
         farticol.setCode(article.getCod());
         farticol.setName(article.getDenumire());
         farticol.setMeasuringUnitName(article.getUm());
         farticol.setCurrency(article.getMoneda());
         farticol.setPrice(article.getPretFaraTva());
         farticol.setIsTaxIncluded(false);

         int tvaId = article.getTva_id();
         
         if (tvaId > 0) {           
            q = "SELECT c.procent AS proc, tabela_id_confirmat AS id FROM cote_tva AS c " +
                "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = c.tva_id AND tids.tabela = 'cote_tva') " +
                "WHERE c.tva_id = ? ";
            
            rs = DBAccess.executePreparedQuery(q, new Object[] {tvaId}, user, firma);
            
            if (rs.next()) {
               farticol.setTaxCodeId(rs.getInt("id"));                                              
               rs.close();
            }                                 
            else {
               throw new Exception("Nu s-a gasit id-ul pentru cota tva");
            }               
         }         

         // Discount type is chosen exactly as in toInvoice (zero percentage gives type 1 with
         // values), but no discounted-products count is queried.
         if (article.isDiscount()) {
            farticol.setDiscountPercentage(article.getProcent());
                                       
            if (article.getProcent().compareTo(BigDecimal.ZERO) == 0) {
               farticol.setDiscountType(1);
               farticol.setDiscountValue(article.getValoare());      
               farticol.setDiscountTaxValue(article.getValoareTva());  
            }
            else {
               farticol.setDiscountType(2);
            }
         }                  
         
         
         // Unlike invoice lines, estimate lines carry no reversal links or save flag.
         farticol.setExchangeRate(BigDecimal.ONE);
         
         invoiceExtraProducts.add(farticol);
      }
      
      obj.setEstimateProducts(invoiceExtraProducts);               
         
      return obj;
   }   
   
}
