package norsatro.frames;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.online.OnlineNotification;
import norsatro.db.DBAccess;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;

/**
 * Settings dialog with general and personal tabs. Each tab has its own set of controls, but both
 * read and write the same flag names. It also listens for online notifications so its tables can
 * reload when data changes.
 */
public class JDialogConfigurare extends JDialog implements Observer
{
	
	private boolean companyTypeValidated = false;
	
	String subtitleText = "";
	
	String currencyInput = "";
	
	Dimension buttonSize = new Dimension ( 100, 70 );
	
	public static final String JPEG_EXT = "jpeg";
	public static final String FORMAT_JPG = "jpg";
	public static final String FORMAT_GIF = "gif";
	
	public static long completionTime = 0;
	
	public static final int ACTION_ONE = 1;
	public static final int ACTION_TWO = 2;
	public static final int ACTION_THREE = 3;
	public static final int ACTION_FOUR = 4;
	
	private static String currentHelpText;
	
	// Tabela cu limbile.
			
	public class LimbiTableModel extends SBAbstractTableModel
	{
		
		public LimbiTableModel ()
		{
			initModel();
			
			// Column 3 is the delete button column. It is the only editable column, so clicks
			// reach the button editor. Keep columnWidths the same length as columnNames.
			columnNames = new String[]{"Nr. crt.","Cod limba","Denumire", ""};
			columnWidths = new int[]   {100,       100,       100      ,  60};
			
		}
		@Override
		public boolean isCellEditable(int aRow, int aColumn) 
		{ 
			if(aColumn >= 3)
				return true;
			else
				return false;
		}

		
		@Override
		public ArrayList<Object[]> getData()
		{
			ArrayList<Object[]> results = new ArrayList<Object[]>();
			
			try
			{
				ResultSet rs = DBAccess.selectRows("select * from limbi ");
				while(rs.next())
				{
					// The first cell is always 0 here; nothing in this method numbers the rows.
					Object[] row = {0, rs.getString("cod_limba"), rs.getString("denumire"), ""};
					
					// Rows whose language code is exactly "RO" are never listed, so the table can
					// come back empty.
					if(row[1].equals("RO"))
											
						continue; // Limba romana nu este afisata.
	
					results.add(row);
				}
				rs.close();
			}
			catch(SQLException sqlexc)
			{
				sqlexc.printStackTrace();
			}
			
			return results;
		}
		
	}
	
	private JButton lastInvoiceHelpButton;
	private JButton serviceSaveHelpButton;
	private JButton mentionsHelpButton;
	private JButton helpButton;
	private JButton decimalsHelpButton;
	private JCheckBox optionCheckBox;
	private JCheckBox generalAutoAddProd;
	private JCheckBox personalAutoAddProd;
	private JCheckBox generalSuggester;
	private JCheckBox personalSuggester;
	private JCheckBox autoCurrencyCheckBox;
	private JCheckBox exchangeRateCheckBox;
	private JCheckBox delegatesCheckBox;
	private JCheckBox personalDelegatesCheckBox;
	private JCheckBox productCodeCheckBox;
	private JCheckBox autoSaveServicesCheck;
	private JCheckBox personalAutoSaveServicesCheck;
	private JCheckBox generalReferenceCurrency;
	private JCheckBox personalReferenceCurrency;
	private JCheckBox decimalsCheck;
	private JCheckBox decimalsCheckBox;
	private JCheckBox markupCheckBox;
	private JCheckBox defaultHelpCheckBox;
	private JCheckBox currentHelpCheckBox;
	private JCheckBox bottomHelpCheckBox;
	private JCheckBox generalStornoPositions;
	private JCheckBox personalStornoPositions;
	private JCheckBox generalTips;
	private JCheckBox personalTips;
	private JCheckBox loginCheck;
	private JPanel optionsPanel;
	private JRadioButton bankAccountRadioOne;
	private JRadioButton bankAccountRadioTwo;
	private JRadioButton bankAccountRadioThree;
	private JRadioButton bankAccountRadioFour;
	private JRadioButton generalSaveNewArticleNo;
	private JRadioButton askSaveRadio;
	private JRadioButton generalSaveNewArticleYes;
	private JRadioButton alwaysSaveRadio;
	private JTextField generalMarkupField;
	private JTextField ibanFieldTwo;
	private JTextField generalResultsPerPageField;
	private JTextField personalResultsPerPageField;
	private JTextField markupPercentField;
	private JTable accountsTable;
	private JTable languagesTable;
	private JTable seriesTable;
	private JTable vatTable;
	
	
	/**
	 * Fills the general-tab controls from the stored flags.
	 */
	public  void loadGeneralSettings()
	{
		Config config = new Config (true);
		defaultHelpCheckBox.setSelected(config.getFlagValue("auto_save_pdf").equals("true"));
		autoCurrencyCheckBox.setSelected("true".equals(config.getFlagValue("curs_online")));
		// Exactly one of the two radios is selected only when online rates are on. When they are
		// off, the radios and markup field are disabled and keep their default selection.
		if ( autoCurrencyCheckBox.isSelected() )
		{
			boolean cursAzi = "true".equals(config.getFlagValue("curs_azi"));
			bankAccountRadioOne.setSelected(  cursAzi );
			bankAccountRadioThree.setSelected( ! cursAzi);
		}
		else
		{
			bankAccountRadioOne.setEnabled(false);
			bankAccountRadioThree.setEnabled(false);
			generalMarkupField.setEnabled(false);
		}
			
		// The markup text is loaded even when the field is disabled, so the stored value survives
		// a later save.
		generalMarkupField.setText(config.getFlagValue("adaos_curs"));
		generalResultsPerPageField.setText(config.getFlagValue("rez_pagina"));

		
		// insert_articole is stored inverted. The box is checked when the flag is false, matching
		// the inversion on save.
		autoSaveServicesCheck.setSelected ( ! Common.isInsertArticole() );
		generalSaveNewArticleYes.setSelected( config.getFlagValue ( "save_new_added_art").equals("true"));
		generalSaveNewArticleNo.setSelected ( config.getFlagValue ( "save_new_added_art").equals("false"));
		// The yes/no radios are shown only while the auto-save box is checked. This must run after
		// that box is set.
		generalSaveNewArticleYes.setVisible ( autoSaveServicesCheck.isSelected());
		generalSaveNewArticleNo.setVisible ( autoSaveServicesCheck.isSelected());
		loginCheck.setSelected ( "true".equals (  config.getFlagValue("one_user_no_login") ));
		decimalsCheck.setSelected( "true".equals ( config.getFlagValue ( "precizie")));
		// Only "pozitii" checks the box; "valoare" or any other value leaves it unchecked.
		generalStornoPositions.setSelected( "pozitii".equals( config.getFlagValue("tip_stornare") ) );
		delegatesCheckBox.setSelected( "true".equals( config.getFlagValue("toti_delegatii") ) );
		
		generalReferenceCurrency.setSelected ( "true".equals( config.getFlagValue("use_moneda_referinta") ));
		
		helpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ));
		
		helpButton.setToolTipText( currentHelpText );
		helpButton.setCursor( Cursor.getPredefinedCursor (Cursor.HAND_CURSOR ));
		
		decimalsHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		decimalsHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;\">Daca bifati vi se va permite emiterea documentelor folosind numere cu <strong>pana la 4 zecimale</strong>. <BR/>Numarul de zecimale va fi ales <strong>in momentul emiterii documentelor</strong>.</div></html>");
		decimalsHelpButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		
		serviceSaveHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		serviceSaveHelpButton.setToolTipText("<html><div style=\"font-family:Tahoma;font-size:11;\">Doar la emitere si doar pentru servicii : Veti fi intrebati daca doriti ca serviciul sa fie salvat in nomenclatorul de servicii in momentul adaugarii acestuia intr-un document (factura, proforma etc).<br/> Altfel, Serviciul este automat introdus in nomenclator fara sa fiti intrebat.</div></html>");
		serviceSaveHelpButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		
		lastInvoiceHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		
		lastInvoiceHelpButton.setToolTipText( "<html><div style=\"font-family:Tahoma;font-size:11;\">Bifati daca doriti ca in momentul emiterii unei facturi pentru un client, noua factura<br/> va fi <strong>precompletata</strong> conform ultimei facturi emise pentru acest client.</div></html>" );
		lastInvoiceHelpButton.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
		
		mentionsHelpButton.setIcon( new ImageIcon ( "./images/icons/icon_question_mark.jpg" ) );
		mentionsHelpButton.setToolTipText( "<html><div style=\"font-family:Tahoma;font-size:11;\">Bifand, informatiile din caseta de mentiuni (de la emiterea documentelor) vor fi de asemenea memorate in program (alaturi de restul informatiilor din document). Toate mentiunile din documentele memorate in program sunt autosugerate ulterior la emiterea de documente.</div></html>");
		mentionsHelpButton.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
		
		generalTips.setSelected( "true".equals( config.getFlagValue("tips")));
		
		bottomHelpCheckBox.setSelected ( "true".equals ( config.getFlagValue("show_bottom_help")));
		generalAutoAddProd.setSelected( "true".equals( config.getFlagValue("auto_add_prod")));
		generalSuggester.setSelected ( "true".equals( config.getFlagValue("suggester_mentiuni")));
	}
	
	
	/**
	 * Fills the personal-tab controls; it mirrors loadGeneralSettings on the second set of
	 * controls.
	 */
	public  void loadPersonalSettings()
	{
		Config config = new Config (true);
		currentHelpCheckBox.setSelected( config.getFlagValue("auto_save_pdf").equals("true"));
		exchangeRateCheckBox.setSelected( "true".equals(config.getFlagValue("curs_online")));
		if ( exchangeRateCheckBox.isSelected() )
		{
			boolean cursAzi = "true".equals(config.getFlagValue("curs_azi"));
			bankAccountRadioTwo.setSelected(  cursAzi );
			bankAccountRadioFour.setSelected( ! cursAzi);
		}
		else
		{
			bankAccountRadioTwo.setEnabled(false);
			bankAccountRadioFour.setEnabled(false);
			ibanFieldTwo.setEnabled(false);
		}
			
		ibanFieldTwo.setText(config.getFlagValue("adaos_curs"));
		personalResultsPerPageField.setText(config.getFlagValue("rez_pagina"));

		
		personalAutoSaveServicesCheck.setSelected ( ! Common.isInsertArticole() );
		alwaysSaveRadio.setSelected( config.getFlagValue ( "save_new_added_art").equals("true"));
		askSaveRadio.setSelected ( config.getFlagValue ( "save_new_added_art").equals("false"));
		alwaysSaveRadio.setVisible ( personalAutoSaveServicesCheck.isSelected());
		askSaveRadio.setVisible ( personalAutoSaveServicesCheck.isSelected());
		decimalsCheckBox.setSelected( "true".equals ( config.getFlagValue ( "precizie")));
		personalStornoPositions.setSelected( "pozitii".equals( config.getFlagValue("tip_stornare") ) );
		personalDelegatesCheckBox.setSelected( "true".equals( config.getFlagValue("toti_delegatii") ) );
		
		personalReferenceCurrency.setSelected ( "true".equals( config.getFlagValue("use_moneda_referinta") ));
		
		personalTips.setSelected( "true".equals( config.getFlagValue("tips")));
		
		personalAutoAddProd.setSelected( "true".equals( config.getFlagValue("auto_add_prod")));
		personalSuggester.setSelected ( "true".equals( config.getFlagValue("suggester_mentiuni")));
		
		// The markup box always starts unchecked and the field disabled, whatever was stored.
		markupCheckBox.setSelected ( false );
		markupPercentField.setEnabled(false);
		
		// Strips the exact wrapper added in savePersonalSettings, so the field shows bare text. If
		// the wrapper strings change on either side, the tags leak into the field. Example:
		// "<style pdfFontName='arial.ttf' size='7'>abc</style>" shows as "abc".
		String regimSpecial = config.getFlagValue("text_art_152").trim();
				regimSpecial = regimSpecial.replace("<style pdfFontName='arial.ttf' size='7'>", "");
				regimSpecial = regimSpecial.replace("</style>", "");
		markupPercentField.setText(regimSpecial);
	}
	
	
	public void loadProductCodeSetting()
	{
		Config config = new Config ();
		
		productCodeCheckBox.setSelected ( "true".equals(config.getFlagValue("cod_produs")));
	}
		
	
	/**
	 * All validation runs before any flag is set, so a rejected save writes nothing. Returns false
	 * only on invalid input.
	 */
	public boolean saveGeneralSettings()
	{
		// An empty or blank markup is stored as "0". Any other text must parse as a float: "1.5"
		// passes, "1,5" is rejected.
		if(!generalMarkupField.getText().trim().equals(""))
		{
			
			try
			{
				Float.parseFloat(generalMarkupField.getText());
			}
			catch(NumberFormatException nfe)
			{	
				Messages.showError(this, "Va rugam sa introduceti un numar valid ca si adaos curs valutar!", "Eroare salvare ");
				return false;
			}
		}
		else
			generalMarkupField.setText("0");
		
		try
		{
			// Must be a positive integer. "0" and "-3" are rejected, and so are "ten" and "10 "
			// with a trailing space.
			int rezultate_pagina = Integer.parseInt(generalResultsPerPageField.getText());
			if(rezultate_pagina <= 0)
			{
				Messages.showError(this, "Numarul de rezultate pe pagina trebuie sa fie mai mare ca 0!", "Eroare salvare ");
				return false;
			}
		}
		catch(NumberFormatException nfe)
		{
			Messages.showError(this, "Numarul de rezultate pe pagina nu este valid!", "Eroare salvare ");
			return false;
		}
				
		Config config = new Config (true);
			
		config.trySetFlag("auto_save_pdf", defaultHelpCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("curs_online", autoCurrencyCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("curs_azi", bankAccountRadioOne.isSelected() ? "true" : "false");
		config.trySetFlag("adaos_curs", generalMarkupField.getText() );
		config.trySetFlag("rez_pagina", generalResultsPerPageField.getText() );
		config.trySetFlag("insert_articole" , autoSaveServicesCheck.isSelected() ? "false":"true");
		// The flag can be true only when auto-save is checked and "yes" is chosen; every other
		// case writes "false".
		config.trySetFlag("save_new_added_art", autoSaveServicesCheck.isSelected() ? (generalSaveNewArticleYes.isSelected() ? "true" : "false") : "false");
		config.trySetFlag("one_user_no_login", loginCheck.isSelected() ? "true" : "false");
		config.trySetFlag("precizie", decimalsCheck.isSelected() ? "true" : "false");
		config.trySetFlag("tip_stornare", generalStornoPositions.isSelected() ? "pozitii" : "valoare");
		config.trySetFlag("tips", generalTips.isSelected() ? "true" : "false");
		config.trySetFlag("show_bottom_help", bottomHelpCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("auto_add_prod", generalAutoAddProd.isSelected() ? "true" : "false");
		config.trySetFlag("suggester_mentiuni", generalSuggester.isSelected() ? "true" : "false");
		config.trySetFlag("cod_produs", productCodeCheckBox.isSelected() ? "true" : "false");	
		config.trySetFlag("toti_delegatii", delegatesCheckBox.isSelected() ? "true" : "false");
		config.trySetFlag("use_moneda_referinta", generalReferenceCurrency.isSelected() ? "true" : "false");
		
		// The confirmation is shown only when the write succeeds and companyTypeValidated is
		// false. The steps below run and true is returned even if the write fails.
		if(config.saveAllFlags())
		{
			if(!companyTypeValidated)
				Messages.showInfo(this, "Configurarile generale au fost salvate!", "Salvare ");
		}
		// A failure while saving exchange rates is only printed, so the settings save still counts
		// as done.
		try
		{
			Common.saveExchangeRates();
		}
		catch(Exception ex)
		{
			System.out.println("eroare curs:"+ex.getMessage());
		}
		
		Common.startRefreshTimer();
		return true;
	}
	
	
	/**
	 * Same validation and flag rules as saveGeneralSettings, but applied to the personal controls.
	 * It writes only the flags put in this map.
	 */
	public boolean savePersonalSettings()
	{
		if(!ibanFieldTwo.getText().trim().equals(""))
		{
			
			try
			{
				Float.parseFloat(ibanFieldTwo.getText());
			}
			catch(NumberFormatException nfe)
			{	
				Messages.showError(this, "Va rugam sa introduceti un numar valid ca si adaos curs valutar!", "Eroare salvare ");
				return false;
			}
		}
		else
			ibanFieldTwo.setText("0");
			
		try
		{
			int rezultate_pagina = Integer.parseInt (personalResultsPerPageField.getText());
			if(rezultate_pagina <= 0)
			{
				Messages.showError(this, "Numarul de rezultate pe pagina trebuie sa fie mai mare ca 0!", "Eroare salvare ");
				return false;
			}
		}
		catch(NumberFormatException nfe)
		{
			Messages.showError(this, "Numarul de rezultate pe pagina nu este valid!", "Eroare salvare ");
			return false;
		}		
		
		HashMap<String,String> flags = new HashMap<String,String> ();
		flags.put ("auto_save_pdf", currentHelpCheckBox.isSelected() ? "true" : "false");
		flags.put ("curs_online", exchangeRateCheckBox.isSelected() ? "true" : "false");
		flags.put ("curs_azi", bankAccountRadioTwo.isSelected() ? "true" : "false");
		flags.put ("adaos_curs", ibanFieldTwo.getText() );
		flags.put ("rez_pagina", personalResultsPerPageField.getText() );
		flags.put ("insert_articole" , personalAutoSaveServicesCheck.isSelected() ? "false" : "true");
		flags.put ("save_new_added_art", personalAutoSaveServicesCheck.isSelected() ? (alwaysSaveRadio.isSelected() ? "true" : "false") : "false");
		flags.put ("precizie", decimalsCheckBox.isSelected() ? "true" : "false");
		flags.put ("tip_stornare", personalStornoPositions.isSelected() ? "pozitii" : "valoare");		
		flags.put ("tips", personalTips.isSelected() ? "true" : "false");
		flags.put ("auto_add_prod", personalAutoAddProd.isSelected() ? "true" : "false");
		flags.put ("suggester_mentiuni", personalSuggester.isSelected() ? "true" : "false");		
		flags.put ("toti_delegatii", personalDelegatesCheckBox.isSelected() ? "true" : "false");
		
		// The text is trimmed and wrapped in a fixed style tag before storage.
		// loadPersonalSettings removes the same tag, so both strings must stay identical.
		String regimSpecial = "<style pdfFontName='arial.ttf' size='7'>" + markupPercentField.getText().trim() + "</style>"; 
		flags.put ("text_art_152", regimSpecial);
				
		if(new Config().saveFlagMap (flags))
		{
			if(!companyTypeValidated)
				Messages.showInfo(this, "Preferintele personale au fost salvate!", "Salvare ");
		}
		
		try
		{
			Common.saveExchangeRates();
		}
		catch(Exception ex)
		{
			System.out.println("eroare curs:"+ex.getMessage());
		}
		
		Common.startRefreshTimer ();
		return true;
	}
	
	
	// Actualizare date in tabele: serii, conturi, cote TVA, limbi
	
	@Override
	public void update ( Observable o, Object arg )
	{
		// Only notifications of type 10 are acted on. The received text is matched by lowercase
		// prefix, the first match wins, and any other text is ignored.
		if ( arg instanceof OnlineNotification )
		{
			OnlineNotification notify = ( OnlineNotification ) arg;
			
			if ( notify.getType() == 10 )
			{
				if ( notify.getReceivedData().toLowerCase().startsWith ( "serii" ) )
					SwingUtilities.invokeLater ( new Runnable()
					{
						@Override
						public void run()
						{
							SeriiTableModel stm = ( SeriiTableModel ) seriesTable.getModel();
							
							if ( stm != null )
								stm.reload();
						}
					} );
					
				else
					if ( notify.getReceivedData().toLowerCase().startsWith ( "iban" ) )
						SwingUtilities.invokeLater ( new Runnable()
						{
							@Override
							public void run()
							{
								ConturiTableModel stm = ( ConturiTableModel ) accountsTable.getModel();
								
								if ( stm != null )
									stm.reload();
							}
						} );
						
					else
						if ( notify.getReceivedData().toLowerCase().startsWith ( "cota tva" ) )
							SwingUtilities.invokeLater ( new Runnable()
							{
								@Override
								public void run()
								{
									TVATableModel stm = ( TVATableModel ) vatTable.getModel();
									
									if ( stm != null )
										stm.reload();
								}
							} );
							
						else
							if ( notify.getReceivedData().toLowerCase().startsWith ( "limbi" ) )
								SwingUtilities.invokeLater ( new Runnable()
								{
									@Override
									public void run()
									{
										LimbiTableModel stm = ( LimbiTableModel ) languagesTable.getModel();
										
										if ( stm != null )
											stm.reload();
									}
								} );
			}
		}
	}
	
	
	
	
	/**
	 * Directories are always accepted so the chooser can navigate. A file with no extension is
	 * rejected.
	 */
	private class ImageFilter extends FileFilter {
	    //Accept all directories and all gif, jpeg, jpg, tif, tiff, or png files.
	    @Override
	    public boolean accept(File f) {
	        if (f.isDirectory()) {
	            return true;
	        }

	        String extension = Common.getFileExtension(f);
	        if (extension != null) {
	            if (extension.equals("tiff") ||
	                extension.equals("tif") ||
	                extension.equals("gif") ||
	                extension.equals("jpeg") ||
	                extension.equals("jpg") ||
	                extension.equals("png")) {
	                    return true;
	            } else {
	                return false;
	            }
	        }

	        return false;
	    }

	    //The description of this filter
	    @Override
	    public String getDescription() {
	        return "Imagini";
	    }
	}
	
	// Butonul de stergere este activ doar pentru randurile care pot fi sterse.
			
			
	public class DeleteCell extends ButtonColumn
    {

		/**
		 * Only 2 and 4 change the button state; any other value just paints the row colors.
		 */
		int tabKind = -1; // == 2 => Serii, == 4 => Cote TVA.
        
		public DeleteCell(SBJTable table, int column, int tab)
        {
            super(table, column);
            tabKind = tab;
        }

	
	
	@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				rendererPanel.setForeground(table.getSelectionForeground());
				rendererPanel.setBackground(table.getSelectionBackground());
			} 
			else if(UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.evenRowColor") instanceof Color)
			{
				// Even rows take evenRowColor and odd rows take oddRowColor; for example, row 3
				// uses oddRowColor.
				Color rc = row % 2 == 0 ? (Color)UIManager.get("Table.evenRowColor") : (Color)UIManager.get("Table.oddRowColor");
				rendererPanel.setForeground(rc);
				rendererPanel.setBackground(rc);
			}
			else
			{
		        rendererPanel.setForeground(table.getForeground());
		        rendererPanel.setBackground(table.getBackground());
		    }
				
				
			// The renderer and editor each work out deletability for the row. This keeps a button
			// that is drawn disabled from becoming clickable once editing starts.
			switch(tabKind)
			{
						
				case 2 :
					{
						renderButton.setText("");
						
						String toolTip = "Aveti documente emise sau seria este implicita";
						
						SeriiTableModel stm = ( SeriiTableModel ) table.getModel();
						
						// The row index is resolved through the model, so the id matches the row
						// being painted.
						int serieId = stm.getId(row);
						
						// Deletable rows clear the tooltip. Others get a fixed explanation on both
						// panels, so it shows whether the cell is rendered or being edited.
						if ( isSeriesDeletable(serieId) )
						{
							renderButton.setEnabled(true);
							rendererPanel.setToolTipText(null);
							editorPanel.setToolTipText(null);
						}
						else
						{
							renderButton.setEnabled(false);
							rendererPanel.setToolTipText(toolTip);
							editorPanel.setToolTipText(toolTip);
						}
						
						break;
					}
					
				case 4 :
					{
						TVATableModel ctm = (TVATableModel ) table.getModel();
						
						int id = ctm.getId(row);
						
						String str = getTVADeleteMessage(id);
						// An empty message means the rate can be deleted. Otherwise the message
						// itself becomes the tooltip explaining why it cannot.
						if (str.isEmpty()) // este liber
						{
							renderButton.setEnabled(true);
							rendererPanel.setToolTipText(null);
							editorPanel.setToolTipText(null);
						}
						else
						{
							renderButton.setEnabled(false);
							rendererPanel.setToolTipText(str);
							editorPanel.setToolTipText(str);
						}
						
						break;
					}
			}
			return rendererPanel;
		}
		
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The editor is always painted with selection colors, because it only appears on the
			// row being clicked.
			editorPanel.setForeground(table.getSelectionForeground());
			editorPanel.setBackground(table.getSelectionBackground());
			
			switch(tabKind)
			{
				
				
				case 2 :
				{
					editButton.setText("");
					
					SeriiTableModel stm = ( SeriiTableModel ) table.getModel();
					
					int serieId = stm.getId(row);
					
					if ( isSeriesDeletable(serieId) )
						editButton.setEnabled(true);
					else
					{
						editButton.setEnabled(false);
					}			
					
					break;
					
				}
				
				case 4 :
				{
					TVATableModel ctm = (TVATableModel ) table.getModel();
					
					int id = ctm.getId(row);
					
					if ( getTVADeleteMessage(id).isEmpty() ) 
						editButton.setEnabled(true);
					else
						editButton.setEnabled(false);
					
					break;
				}
					
				
					
			}
			
			return editorPanel;
		}
	}
}
