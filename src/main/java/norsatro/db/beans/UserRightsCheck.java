/*
 * Answers permission questions for the user returned by Common.getLoggedUser(), fetching that user
 * again on every call. In MODE_OWNER the answers come from the coarse User flags dreptEmitere,
 * dreptEditare and admin, or are always true. In MODE_LIMITED they come from the per-document
 * flags, the access flags and the user's document series list. Document types are the characters
 * f, p, a and c passed as int; an unknown type, or a mode other than these two, gives false, or
 * NO_SERIES from getSeriesIds. A null logged user makes every public method throw when it reads
 * the mode.
 */
package norsatro.db.beans;

import norsatro.Common;
import norsatro.cloud.servicebeans.DocumentSeries;

public class UserRightsCheck {

        public static final char INVOICE_TYPE = 'f';
        public static final char PROFORMA_TYPE = 'p';
        public static final char AVIZ_TYPE = 'a';
        public static final char PAYMENT_TYPE = 'c';
        
        // 1 -> Utilizare nelimitata; 2 -> Utilizare limitata
        public static final int MODE_OWNER = 1;
        public static final int MODE_LIMITED = 2;
        
        /**
         * getSeriesIds returns this string in place of an id list when a limited user has no
         * matching series, and also for an unknown mode.
         */
        public static final String NO_SERIES = "-5456";
        
        /**
         * Adaugare document
         * @return true | false daca poate adauga 
         */
        public static boolean canAddAnyDocument() {
            User user = Common.getLoggedUser();
        
            if(user.getUsersMode() == MODE_OWNER) {
                return user.isDreptEmitere();
            
            } else if(user.getUsersMode() == MODE_LIMITED) {
                // A limited user may add if at least one document type allows it; the series list
                // plays no part here.
                return  user.isAddInvoice() 
                        || user.isAddProforma() 
                        || user.isAddAviz()
                        || user.isAddPayment();
            }
            
            return false;
        }
        
	/**
	 * The int parameter takes the type characters directly; for example canAddDocument('f')
	 * matches case 'f' by its char code. In MODE_OWNER the type is ignored.
	 */
	public static boolean canAddDocument(int documentType) {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return user.isDreptEmitere();
                
            } else if(user.getUsersMode() == MODE_LIMITED) {

                //f = Invoice
                //p = Proforma
                //a = Aviz
                //c = Payment
                switch(documentType) {
                    case 'f':
                        return user.isAddInvoice();

                    case 'p':
                        return user.isAddProforma();

                    case 'a':
                        return user.isAddAviz();    

                    case 'c':
                        return user.isAddPayment();
                }
            }
                
            return false;
	}
        
        public static boolean canAddDocumentForSeries(int documentType, int serieId) {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return user.isDreptEmitere();
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                // Verific sa aiba drepturi pe seria documentului respectiv
                boolean drepturiPeSerie = false;
                // A null or empty series list leaves drepturiPeSerie false, so a limited user with
                // no series gets false even with the add flag set. hasSerieId compares ids only
                // and does not check the series type against documentType.
                if(user.getDocumentSeriesList() != null && !user.getDocumentSeriesList().isEmpty()) {
                    drepturiPeSerie = hasSerieId(user, serieId);
                }

                switch(documentType) {
                    case INVOICE_TYPE:      return (user.isAddInvoice() && drepturiPeSerie);    
                    case PROFORMA_TYPE:     return (user.isAddProforma() && drepturiPeSerie);
                    case AVIZ_TYPE:         return (user.isAddAviz() && drepturiPeSerie);
                    case PAYMENT_TYPE:      return (user.isAddPayment() && drepturiPeSerie);    
                }
            }
            
            return false;
            
        }
        
        public static boolean canEditAnyDocument(){
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return user.isDreptEditare();
                
            } 
            
            if(user.getUsersMode() == MODE_LIMITED) {
                return  user.isEditDeleteInvoice() 
                        || user.isEditDeleteProforma() 
                        || user.isEditDeleteAviz()
                        || user.isEditDeletePayment();
            }
        
            
            return false;
        }
        
        /**
         * Uses the same rules as canEditAnyDocument, so both return the same value for any user.
         */
        public static boolean canModifyAnyDocument(){
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return user.isDreptEditare();
            } 
            
            if(user.getUsersMode() == MODE_LIMITED) {
               return  user.isEditDeleteInvoice() 
                        || user.isEditDeleteProforma() 
                        || user.isEditDeleteAviz()
                        || user.isEditDeletePayment();
            }
        
            return false;
        }

        public static boolean canEditDocument(int documentType) {
            User user = Common.getLoggedUser();
            
            
            // Owners are judged by dreptEditare whatever the type; limited users by the editDelete
            // flag of that type.
            if(user.getUsersMode() == MODE_OWNER ) {
                
                return user.isDreptEditare();
            } else if(user.getUsersMode() == MODE_LIMITED) {
                
                switch(documentType) {
                        //f = Facturi
                        case INVOICE_TYPE:
                            return user.isEditDeleteInvoice();
                        //p = Proforme
                        case PROFORMA_TYPE:
                            return user.isEditDeleteProforma();
                        //a = Avize    
                        case AVIZ_TYPE:
                            return user.isEditDeleteAviz();    
                        //c = Chitante
                        case PAYMENT_TYPE:
                            return user.isEditDeletePayment();
                    }
            }
            
            return false;
            
	}
        
        /**
         * Verifica daca are acces la document-ul data, in care serie se afla
         */
        
        public static boolean canEditDocumentForSeries(int documentType, int serieId) {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER ) {
                
                return user.isDreptEditare();
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                 // Uses the same series rule as canAddDocumentForSeries: with no series in the
                 // list the result is false, and only the series id is matched.
                 boolean drepturiPeSerie = false;
                 
                  if(user.getDocumentSeriesList()!=null && !user.getDocumentSeriesList().isEmpty()) {
                    drepturiPeSerie = hasSerieId(user, serieId);
                  }
                  
                switch(documentType) {
                        //f = Facturi
                        case INVOICE_TYPE:      return (user.isEditDeleteInvoice() && drepturiPeSerie);
                        
                        //p = Proforme
                        case PROFORMA_TYPE:      return (user.isEditDeleteProforma() && drepturiPeSerie);
                        
                        //a = Avize    
                        case AVIZ_TYPE:         return (user.isEditDeleteAviz() && drepturiPeSerie);   
                        
                        //c = Chitante
                        case PAYMENT_TYPE:      return (user.isEditDeletePayment() && drepturiPeSerie);
                        
                }
            }
            
            return false;
            
        }
        
        public static boolean canAccessLists() {
            User user = Common.getLoggedUser();
            
            // Owners need dreptEmitere for lists rather than a dedicated flag.
            if(user.getUsersMode() == MODE_OWNER) {
                return user.isDreptEmitere();
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                return user.isListsAccess();
            }
            
            return false;
        }
        
        public static boolean canViewAnyDocument() {
            User user = Common.getLoggedUser();
            
            // Owners may always view; limited users need at least one of the four view flags.
            if(user.getUsersMode() == MODE_OWNER) {
                return true;
            
            } else if(user.getUsersMode() == MODE_LIMITED) {
                return  user.isViewInvoice() 
                        || user.isViewProforma() 
                        || user.isViewAviz()
                        || user.isViewPayment();
            }
            
            return false;
        }
        
        public static boolean canViewDocument(int reportType) {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return true;
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                
                // reportType takes the same type characters as the other checks; any other value
                // falls through to false.
                switch(reportType) {
                    case 'f':
                        return user.isViewInvoice();  // view invoice

                    case 'p':
                        return user.isViewProforma();  // view proforma

                    case 'a':
                        return user.isViewAviz(); // view aviz               

                    case 'c':
                        return user.isViewPayment(); // view payment                
                }
                
            }
            
            return false;    
        }
        
        /**
         * This check and canAccessReports always allow owners and, for limited users, defer to a
         * single access flag.
         */
        public static boolean canAccessCashRegister() {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return true;
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                return user.isCashRegisterAccess();
            }
            
            
            return false;
             
        }
        
        public static boolean canAccessReports() {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                return true;
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                return user.isReportsAccess();
            }
            
            return false;
        }
        
        public static boolean canAdminister() {
            User user = Common.getLoggedUser();
            
            if(user.getUsersMode() == MODE_OWNER) {
                // Owners are judged by the admin column loaded from users; limited users by
                // adminAccess.
                return user.isAdmin();
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                return user.isAdminAccess();
            }
        
            return false;
        }
        
        /**
         * Builds a comma-separated list of the ids of the user's series whose type equals tip,
         * ignoring case. Owners get an empty string, and limited users with no matching series get
         * NO_SERIES. Example: series (3,"f"), (5,"p") and (8,"F") with tip 'f' give "3,8".
         */
        public static String getSeriesIds(char tip) {
        
            User user = Common.getLoggedUser();
            

            if(user.getUsersMode() == MODE_OWNER) {
                return "";
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                
                if(user.getDocumentSeriesList()== null || user.getDocumentSeriesList().isEmpty()) {
                    return NO_SERIES;
                }
                
                String serii = "";

                for (DocumentSeries s : user.getDocumentSeriesList()) {
                    // tip + "" turns the char into a one-letter string, so equalsIgnoreCase can
                    // compare it with the series type.
                    if (s.getType().equalsIgnoreCase(tip + "")) {
                         serii += s.getId() + ",";                  
                    }
                }
                
                if(serii.isEmpty()) { 
                    return NO_SERIES;
                }
                
                // Removes the trailing comma left by the loop. serii is non-empty at this point,
                // so length - 1 is at least zero.
                serii = serii.substring(0, serii.length() - 1);
                
                return serii;
            }
            
            return NO_SERIES;
        }
        
        
        /**
         * Uses the same type matching as getSeriesIds but only reports whether any series matched;
         * owners always get true.
         */
        public static boolean hasSeries(char tip) {
        
            User user = Common.getLoggedUser();

            if(user.getUsersMode() == MODE_OWNER) {
                return true;
                
            } else if(user.getUsersMode() == MODE_LIMITED) {
                
                if(user.getDocumentSeriesList()== null || user.getDocumentSeriesList().isEmpty()) {
                    return false;
                }
                
                String serii = "";

                for (DocumentSeries s : user.getDocumentSeriesList()) {
                    if (s.getType().equalsIgnoreCase(tip + "")) {
                         serii += s.getId() + ",";                  
                    }
                }
                
                return !serii.isEmpty();
                
            }
            
            return false;
        }
        
        public static int getMod() {
            // Returns the stored mode unchecked, for callers to compare with MODE_OWNER and
            // MODE_LIMITED.
            return Common.getLoggedUser().getUsersMode();
        }
        
        /**
         * Scans by id and ignores the series type. Callers check the list for null and emptiness
         * first, because the loop would throw on a null list.
         */
        private static boolean hasSerieId(User user, int serieId) {
            for (DocumentSeries s : user.getDocumentSeriesList()) {
                if (s.getId() == serieId) {
                    return true;
                }
            }
            return false;
        }
}
