package norsatro.frames;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Observer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.SBJTable;
import norsatro.utils.Ajutor;

/**
 * Configuration dialog made of tabs. Each tab has its own help holder panel, and the one helpPane
 * is moved into that holder when the tab is selected. Most help texts have two branches keyed on
 * companyTypeValidated.
 */
public class JDialogConfigurare extends JDialog implements Observer {
   
   /**
    * Chooses between the two help-text branches and between the offer dialog and the VAT-status
    * warning in onVatStatusChanged.
    */
   private boolean companyTypeValidated = false;
   String titleText = "";
   String subtitleText = "";
   String currencyInput = "";
   /**
    * Fixed button size of 100 x 70 pixels.
    */
   Dimension buttonSize = new Dimension(100, 70);
   public static final String JPEG_EXT = "jpeg";
   /**
    * Static, so the value is shared by every instance of this dialog.
    */
   public static long completionTime = 0;
   public static final int ACTION_SIX = 6;
   public static final int ACTION_SEVEN = 7;
   public static final int ACTION_NINE = 9;
   public static final int ACTION_TEN = 10;
   /**
    * The help snippets below share the same Tahoma 11 / 5px-margin wrapper as the texts set in
    * onTabChanged. A style change has to be repeated in each of them.
    */
   static final String CASH_REGISTER_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
         "In cazul in care aveti setata o casa de marcat, pe coloana 'Id casa de marcat' " +
         "trebuie sa setati numarul de identificare al cotei TVA de pe casa de marcat. " + "</div></hmtl>";

   static final String HELP_LANGUAGE_CODE = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "Codul pentru noua limba. "
                                            + "</div></hmtl>";

   static final String HELP_LANGUAGE_NAME = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "Numele pentru noua limba. "
                                            + "</div></hmtl>";

   /**
    * The same text is shown on currenciesPanel in both companyTypeValidated states.
    */
   static final String CURRENCY_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                       + "La emiterea documentelor, in caseta cu Monede veti regasi toate monedele care sunt bifate in aceasta fereastra."
                                       + "</div></hmtl>";

   static final String DOCUMENT_FIELDS_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                              + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                              + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                              + "accesand Configurare-> Date Firma-> Generale "
                                              + "</div></hmtl>";

   static final String BANK_NAME_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                        + "Numele Bancii unde este deschis contul."
                                        + "</div></hmtl>";

   static final String HELP_IBAN = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" + "Introduceti contul IBAN. <br/>"
                                   + "Atentie: Scrieti-l corect pentru a evita situatii neplacute.<br/>"
                                   + "In cazul in care IBAN-ul introdus de d-voastra este corect, banca si SWIFT-ul "
                                   + "se vor completa automat.</div></hmtl>";

   static final String ACCOUNT_CURRENCY_HINT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                               + "Selectati moneda corespunzatoare contului.</div></hmtl>";

   static final String HELP_SWIFT = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                    + "<b>Optional</b>: codul Swift al Bancii Dvs. <br/> "
                                    + "Este necesar doar pentru tranzactii internationale."
                                    + "</div></hmtl>";

   static final String HELP_SMTP_SERVER = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                          + "De forma mail.furnizor.example sau smtp.gmail.com "
                                          + "</div></hmtl>";

   JPMainPane helpPane = null;

   private JButton generalTabButton;
   private JButton companyTabButton;
   private JButton emailTabButton;

   private JCheckBox optionCheckBox;
   private JComboBox ecrModelCombo;

   private JPanel tvaPanel;
   private JPanel cashRegisterPanel;
   private JPanel generalConfigPanel;
   private JPanel documentsConfigPanel;
   private JPanel emailPanel;
   private JPanel bankAccountsPanel;
   private JPanel documentDataPanel;
   private JPanel paymentTab;
   private JPanel adminTab;
   private JPanel emailConfigPanel;
   private JPanel secondStepPanel;
   private JPanel cashRegisterIdsTab;

   private JPanel generalHelpPane;

   private JPanel emailHelpPane;

   private JPanel generalHelpHolder;

   private JPanel documentsHelpHolder;
   private JPanel bankHelpHolder;
   private JPanel documentDataHelpHolder;
   private JPanel currencyHelpHolder;
   private JPanel companyHelpHolder;
   private JPanel emailHelpHolder;
   private JPanel warehouseHelpHolder;
   private JPanel languageHelpHolder;
   private JPanel currencyInfoHolder;
   private JPanel seriesHelpHolder;
   private JPanel networkHelpHolder;
   private JPanel tvaHelpHolder;

   private JPanel languageTab;

   private JPanel currenciesPanel;
   private JPanel companyTab;
   private JPanel networkPanel;
   private JPanel emissionTab;
   private JPanel bankInfoPanel;
   private JPanel languageInfoPanel;
   private JRadioButton nonTvaPayerRadio;
   private JRadioButton cashVatNo;
   private JTextField cifField;
   private JTextField seriesNameField;
   private JTabbedPane tabbedPane;
   private JTable gestiuneTable;

   /**
    * Functie la schimbarea tab-ului afiseaza pe panoul de help informatia necesara
    */
   private void onTabChanged(ChangeEvent evt) {
      // Fires on every tab switch. A single shared helpPane follows the selected tab:
      // Container.add detaches a component from its previous parent, so adding it to a tab's
      // holder removes it from the holder it was shown in before.
      Component selPanel = tabbedPane.getSelectedComponent();
      // Until helpPane is assigned there is nothing to move or fill, so tab changes are ignored.
      if (helpPane == null) {
         return;
      }
      // Cleared first so that a branch which sets no text, such as emailPanel, shows an empty pane
      // rather than the previous tab's help.
      helpPane.setTextLater("");
      if (selPanel == cashRegisterPanel) {
         generalHelpPane.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de "
                                  + "marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat "
                                  + "Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Daca aveti conectata casa de marcat la calculator si programul Driver pentru aceasta instalat corespunzator, puteti lega casa de "
                                  + "marcat si de Smart Bill.<br/> Pentru aceasta urmati pasii de mai jos. Programul a fost testat pe case de marcat "
                                  + "Eltrade, Activa, Datecs, Sapel, Partner 500 EJ. Daca aveti alt model este posibil sa va mearga, dar nu garantat.</div></hmtl>");
         }
      }
      else if (selPanel == bankAccountsPanel) {
         // The info panels and tab buttons toggled in these branches are re-read from
         // Ajutor.isHelpEnabled() each time their tab is selected. Changing that setting therefore
         // shows up on the next switch.
         this.bankInfoPanel.setVisible(Ajutor.isHelpEnabled());
         bankHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este "
                                  + "bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. "
                                  + "Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> "
                                  + "Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga conturi bancare. Dupa adaugare, contul este afisat in tabel si implicit este "
                                  + "bifat ca si 'Folosit'. <br/> Toate conturile 'Folosite' vor fi afisate pe documente. "
                                  + "Pentru a evita aglomerarea acestora bifati doar conturile necesare.<br/> "
                                  + "Puteti afisa pana la maxim 4 conturi IBAN pe documente.</div></hmtl>");
         }
      }
      else if (selPanel == documentDataPanel) {
         documentDataHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
      }
      else if (selPanel == paymentTab) {
         currencyHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti selecta (bifand) toate datele ce doriti sa fie afisate pe documente. <br/> "
                                  + "Dintre acestea, datele referitoare la firma Dvs se pot modifica "
                                  + "accesand Configurare-> Date Firma-> Generale "
                                  + "</div></hmtl>");
         }
      }
      else if (selPanel == adminTab) {
         companyTabButton.setVisible(Ajutor.isHelpEnabled());
         companyHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce datele firmei Dvs. "
                                  + "Campurile marcate cu * rosu sunt obligatorii. <br/> "
                                  + "Atentie, CIF-ul nu poate fi modificat ulterior. "
                                  + "Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale "
                                  + "<br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "
                                  + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce datele firmei Dvs. "
                                  + "Campurile marcate cu * rosu sunt obligatorii. <br/> "
                                  + "Atentie, CIF-ul nu poate fi modificat ulterior. "
                                  + "Restul informatiilor pot fi modificate accesand: Configurare-> Date firma-> Generale "
                                  + "<br/> Datele optionale vor fi afisate pe documente Doar daca sunt bifate in Configurare-> Emitere Documente-> Date afisate pe documente. "
                                  + "</div></hmtl>");
         }
      }
      else if (selPanel == emailConfigPanel) {
         emailTabButton.setVisible(Ajutor.isHelpEnabled());
         emailHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa "
                                  + " <b>trimiteti documentele emise pe email direct din program.</b> <br/>" + " Parcurgeti fiecare camp cu"
                                  + " atentie si completati corespunzator. " + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti configura programul pentru a va da posibilitatea sa "
                                  + " <b>trimiteti documentele emise pe email direct din program.</b> <br/>" + " Parcurgeti fiecare camp cu"
                                  + " atentie si completati corespunzator. " + "</div></hmtl>");
         }
      }
      else if (selPanel == emailPanel) {
         // The email panel gets the help pane but no text of its own, so it stays as cleared
         // above.
         emailHelpPane.add(helpPane.getHelpPane());
      }
      else if (selPanel == generalConfigPanel) {
         generalTabButton.setVisible(Ajutor.isHelpEnabled());
         generalHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
      }
      else if (selPanel == documentsConfigPanel) {
         documentsHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta sectiune puteti efectua diverse configurari asupra programului pentru a fi conform nevoilor Dvs. <br/> "
                                  + "Cititi explicatiile fiecarui punct pentru mai multe detalii despre acesta." + "</div></hmtl>");
         }
      }
      else if (selPanel == cashRegisterIdsTab) {
         warehouseHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial" + " dintr-un fisier excel. </b> <br/> Gestiunea pentru <b>obiecte de inventar <b/> este deja" + " definita in program si"
                                  + " nu este nevoie sa o creati! <br/>" + "Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Introduceti gestiunile Dvs. Pentru fiecare Gestiune puteti <b> importa un stoc initial" + " dintr-un fisier excel. </b> <br/> Gestiunea pentru <b>obiecte de inventar <b/> este deja" + " definita in program si"
                                  + " nu este nevoie sa o creati! <br/>" + "Pentru nelamuriri va rugam contactati contabilul Dvs. </div></hmtl>");
         }
      }
      else if (selPanel == languageTab) {
         languageInfoPanel.setVisible(Ajutor.isHelpEnabled());
         languageHelpHolder.add(helpPane.getHelpPane());
         // Common.getVersiune() must hold a plain integer. Integer.parseInt throws
         // NumberFormatException otherwise, and nothing here catches it, so it leaves the
         // listener. Versions above 3 get the extra note about translations.
         if (Integer.parseInt(Common.getVersiune()) <= 3) {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> "
                                  + "Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce" + " vor aparea "
                                  + "pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> " + "</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti adauga noi Limbi in program sau le puteti modifica pe cele existente. <br/> "
                                  + "<b>Atentie</b>: Traducerile sunt posibile doar pentru documentele de Iesire "
                                  + "nu si pentru cele de Intrare <br/> "
                                  + "Apasand pe 'modifica' veti fi dus intr-o fereastra unde puteti Traduce cuvintele ce" + " vor aparea "
                                  + "pe documente in limba nou adaugata. <b>Este Raspunderea Dvs. cum traduceti aceste cuvinte!</b> " + "</div></hmtl>");
         }
      }
      else if (selPanel == currenciesPanel) {
         // The currencies tab has no visibility toggle, only the hint text.
         currencyInfoHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater(CURRENCY_HINT);
         }
         else {
            helpPane.setTextLater(CURRENCY_HINT);
         }
      }
      else if (selPanel == companyTab) {
         // Focus goes to the series name field each time this tab is selected, before the help
         // pane is moved.
         seriesNameField.requestFocus();
         seriesHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti defini serii noi pentru toate tipurile de "
                                  + "documente.<br>" + "Pentru a defini o serie noua completati campurile si apasati apoi butonul"
                                  + " <b>'Adauga'</b>.</div></hmtl>");
         }
         else {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti defini serii noi pentru toate tipurile de "
                                  + "documente.<br>" + "Pentru a defini o serie noua completati campurile si apasati apoi butonul"
                                  + " <b>'Adauga'</b>.</div></hmtl>");
            // secondStepPanel visibility is only updated while companyTypeValidated is false. When
            // it is true, the panel keeps whatever state it already had.
            this.secondStepPanel.setVisible(Ajutor.isHelpEnabled());
         }
      }
      else if (selPanel == networkPanel) {
         networkHelpHolder.add(helpPane.getHelpPane());
         // This text depends on the client/server role, not on companyTypeValidated.
         if (!Common.isClient()) {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. "
                                  + "Completand corect campurile de mai sus,  Smart Bill  Profesional Plus "
                                  + "va functiona  ca si  Server  permitand  astfel conectarea altor "
                                  + "calculatoare unde este instalat Smart Bill Client Retea.</div></hmtl>");
         } else {
            helpPane.setTextLater("<html><div style=\""
                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                  + "Aceasta este fereastra de Configurare a Setarilor de Functionare in Retea. "
                  + "Completand corect campurile de mai sus,  Smart Bill  Profesional Plus "
                  + "va functiona  ca si  Client Retea  permitand  astfel "
                  + "conectarea la un server Smart Bill.</div></hmtl>");
         }
      }
      else if (selPanel == emissionTab) {
         // On the emission tab the TVA help panel follows the help setting. The text does not
         // depend on companyTypeValidated.
         tvaPanel.setVisible(Ajutor.isHelpEnabled());
         tvaHelpHolder.add(helpPane.getHelpPane());
         if (companyTypeValidated) {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. <br/>"
                                  + "Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite.<br/>"
                                  + "Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la emiterea documentelor.<br/>" + "</div></html>");
         }
         else {
            helpPane.setTextLater("<html><div style=\""
                                  + "font-family:Tahoma;font-size:11;margin:5px;\">"
                                  + "In aceasta fereastra puteti introduce noi cote TVA. Dupa adaugarea unei cote aceasta este afisata in tabel. <br/>"
                                  + "Atentie: Cotele uzuale sunt incluse in program si NU trebuiesc definite.<br/>"
                                  + "Bifati in dreptul cotei care doriti sa fie Implicita, aceasta fiind cea selectata automat la emiterea documentelor.<br/>" + "</div></html>");
         }
      }
   }
   /**
    * Runs when the VAT status radio changes. Order: optional offer dialog, CIF cleanup, showing
    * the cash VAT option, the unvalidated-state warning, then syncing cashVatNo last.
    */
   private void onVatStatusChanged(ActionEvent evt) {
      if (companyTypeValidated) {
         System.out.println("oferta = " + Common.counterD);
         // The offer dialog opens only when companyTypeValidated is true and Common.counterD is
         // exactly 1.
         if (Common.counterD == 1) {
            (new JDialogOferta(this, true)).setVisible(true);
         }
      }
      // elimina prefixul RO din CIF
      String cif = cifField.getText();
      // Only text starting with "R" is touched. Then every "RO" is removed and then every
      // remaining "R", anywhere in the string, not just the prefix. Example: "RO12345" becomes
      // "12345" and "R678" becomes "678". "12R3" is left alone because it does not start with "R".
      if (cif.startsWith("R")) {
         cif = cif.replace("RO", "");
         cif = cif.replace("R", "");
         cifField.setText(cif);
      }

      // The cash VAT option is visible only for VAT payers, i.e. when nonTvaPayerRadio is not
      // selected.
      setTVAIncasareVisible(!nonTvaPayerRadio.isSelected());

      // The warning is shown on every call while companyTypeValidated is false, whichever radio
      // triggered the event.
      if (!companyTypeValidated) {
          boolean areCloud = false;
          // Any exception from the cloud lookup leaves areCloud false, so the non-cloud contact
          // address and phone are used.
          try {
                areCloud = DateSBC.isCloudActivated("server", DBAccess.getFirmakey());
          } catch (Exception e) {
          }
          
          String mail = areCloud ? "cloud@furnizor.example" : "suport@furnizor.example";
          String telefon = areCloud ? "000.000.00.01" : "000.000.00.02";

         (new JDialogLink(this, true, "<div style=\"font-family:Verdana;" +
         		"font-size:11;\">Trecerea la statutul de neplatitor TVA afecteaza in program:" +
         		"<br><br> - preturile produselor<br> - editarea documentelor emise anterior " +
         		"schimbarii<br> - documentele recurente<br><br>Va rugam sa revizuiti aceste parti." +
         		" In cazul in care aveti nelamuriri, ne puteti contacta la " + telefon + " sau " +
         		"<a href='"+mail+"'>"+mail+"</a>." +
         		" <br><br><br>", new ImageIcon("./images/dialogs/icon_exclamare.png"), 
         		"mailto:" + mail)).setVisible(true);
      }

      // cashVatNo ends up mirroring the non-payer radio. This runs after the dialogs have been
      // opened.
      this.cashVatNo.setSelected(this.nonTvaPayerRadio.isSelected());
   }

   /**
    * Opens help for the model selected in ecrModelCombo. With no selection, getSelectedItem()
    * returns null and the resulting NullPointerException is caught and printed along with any
    * other failure.
    */
   private void onCashRegisterHelp(ActionEvent evt) {
      try {
         Ajutor.openCashRegisterHelp(this.ecrModelCombo.getModel().getSelectedItem().toString());
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Shows the success message and appends a row only when addGestiune() reports success. On false
    * nothing else happens.
    */
   private void onGestiuneAdded(ActionEvent evt) {
      if (!addGestiune()) {
         return;
      }

      Messages.showInfo(this,
                 "Gestiunea a fost adaugata cu succes! Daca doriti puteti importa produsele\n "
                 + "din stocul initial apasand butonul 'Importa stoc initial' de mai jos. ",
                 "Adaugare gestiune");

      // Assumes gestiuneTable uses a GestiuneTableModel and is an SBJTable. Any other model or
      // table type makes these casts throw ClassCastException.
      GestiuneTableModel gtm = (GestiuneTableModel) this.gestiuneTable.getModel();

      // The new row is added after the success message has been shown.
      addRowAndSelect((SBJTable) this.gestiuneTable, gtm);
   }

   private void onSeriesAction(ActionEvent evt) {
   }

   /**
    * Closing and cancelling both just dispose the dialog. Only onSaveConfig calls resetState().
    */
   private void onClose(ActionEvent evt) {
      dispose();
   }

   private void onPreviousStep(ActionEvent evt) {
      selectPreviousTab();
   }

   private void onNextStep(ActionEvent evt) {
      selectNextTab();
   }

   private void onWarehouseAction(ActionEvent evt) {
   }

   private void onSaveConfig(ActionEvent evt) {
      resetState();
   }

   private void onCancel(ActionEvent evt) {
      dispose();
   }

   private void onBankAction(ActionEvent evt) {
   }

   private void onEmailAction(ActionEvent evt) {
   }

   /**
    * A failure to open the help page is printed and otherwise ignored.
    */
   private void onOpenCompanyHelp(ActionEvent evt) {
      try {
         Ajutor.openHelpPage("Date_generale_firma.htm");
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Unlike onTabChanged, these focus and mouse handlers do not check helpPane for null. They need
    * it to be assigned before the fields can fire events. They also use setText rather than
    * setTextLater.
    */
   private void onRegNumberFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Numarul de Inregistrare la Registrul Comertului (J). <br/> "
                       + "Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004"
                       + "</div></hmtl>");
   }

   private void onCompanyNameMouse(MouseEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Numele Firmei Dvs. Inclusiv SC si s.r.l., s.a etc "
                       + "</div></hmtl>");
   }

   private void onCityFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Orasul unde este inregistrata firma "
                       + "</div></hmtl>");
   }

   private void onCountyFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Judetul unde este inregistrata firma "
                       + "</div></hmtl>");
   }

   private void onAddressFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Adresa unde este inregistrata firma. Fara oras si judet."
                       + "</div></hmtl>");
   }

   private void onShareCapitalFocus(FocusEvent evt) {
      helpPane.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                       + "Capitalul social este obligatoriu pe factura, dar nu si in cazul PFA-urilor."
                       + "</div></hmtl>");
   }
}
