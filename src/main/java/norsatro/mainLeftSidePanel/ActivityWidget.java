/*
 * Builds a sidebar widget that shows invoiced, collected and outstanding amounts for three months
 * in a three-column grid. The constructor lays out a header row of month names and three pairs of
 * caption and value rows. It then labels the columns with the current month and the two months
 * before it. Each column keeps its "MMM yy" text, and setInvoiced, setCollected and setOutstanding
 * format an incoming date the same way and write the value into each column whose text matches.
 * The reset methods fill a whole row with 0.00, and value cells stay blank until a reset or set
 * call reaches them.
 */
package norsatro.mainLeftSidePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norsatro.swingutils.JGradientLabel;

public class ActivityWidget extends SideBarWidget {

	/**
	 * Inline CSS for the HTML paragraphs: styleDefault is used by the headers, the invoiced
	 * caption and the invoiced cells, styleGreen by the collected caption and cells, and styleRed
	 * by the outstanding caption and cells.
	 */
	String styleDefault="font-family:Verdana;text-decoration:none;color:black;font-size:8px;margin:0;padding:0;";
	String styleRed="font-family:Verdana;text-decoration:none;color:black;font-size:8px;color:#D50002;margin:0;padding:0;";
	String styleGreen="font-family:Verdana;text-decoration:none;color:black;font-size:8px;color:#0A9A29;margin:0;padding:0;";

	/**
	 * Each prefix opens an HTML paragraph with one style, and text is always wrapped as prefix +
	 * text + htmlSuffix so the JLabel renders it as HTML rather than plain text.
	 */
	private String prefixDefault="<html><p style='"+styleDefault+"'>";
	private String prefixRed="<html><p style='"+styleRed+"'>";
	private String prefixGreen="<html><p style='"+styleGreen+"'>";
	private String htmlSuffix="</p></html>";

	/**
	 * Month keys of the three columns, in the same "MMM yy" form the headers show. The set methods
	 * compare formatted dates against these strings, so each key must change together with its
	 * header text, and setColNLabel does both.
	 */
	private String col1Text=new String();
	private String col2Text=new String();
	private String col3Text=new String();

	// first row - month labels
	private JGradientLabel month1Header=new JGradientLabel();
	private JGradientLabel month2Header=new JGradientLabel();
	private JGradientLabel month3Header=new JGradientLabel();
	/**
	 * Start and end colours given to each of the three month header labels.
	 */
	private Color headerStartColor=new Color(229,236,243);
	private Color headerEndColor=new Color(210,218,222);

	// second row - invoiced
	private Color bandColorA=new Color(194,216,238);
	private Color bandColorB=new Color(170,196,210);
	private JLabel totalInvoicedLabel=new JLabel("<html><p style='"+styleDefault+"'>Total Facturat</p></html>");
	/**
	 * Value cells start with empty text and show nothing until a reset or set method writes them.
	 */
	private JLabel invoicedMonth1Label=new JLabel("");
	private JLabel invoicedMonth2Label=new JLabel("");
	private JLabel invoicedMonth3Label=new JLabel("");
	/**
	 * The outer columns of each value row use rowColorD as background and the middle column uses
	 * rowColorC. borderColor draws the rules around the captions and the side lines of the middle
	 * column.
	 */
	private Color rowColorA=new Color(223,228,232);
	private Color rowColorB=new Color(204,209,212);
	private Color rowColorC=new Color(234,238,242);
	private Color rowColorD=new Color(252,252,252);
	private Color borderColor=new Color(166,180,194);


	// third row - collected
	private JLabel totalCollectedLabel=new JLabel("<html><p style='"+styleGreen+"'>Total Incasat</p></html>");
	private JLabel collectedMonth1Label=new JLabel("");
	private JLabel collectedMonth2Label=new JLabel("");
	private JLabel collectedMonth3Label=new JLabel("");

	// fourth row - outstanding
	private JLabel outstandingTotalLabel=new JLabel("<html><p style='"+styleRed+"'>De incasat</p></html>");
	private JLabel outstandingMonth1Label=new JLabel("");
	private JLabel outstandingMonth2Label=new JLabel("");
	private JLabel outstandingMonth3Label=new JLabel("");

	/**
	 * Month abbreviations come from the Romanian locale. "yy" gives a two-digit year, so 2025
	 * becomes "25". SimpleDateFormat instances are not thread-safe, so these shared formatters
	 * should be used from one thread at a time, such as the Swing event thread.
	 */
	Locale romanianLocale=new Locale("ro","RO");
	SimpleDateFormat monthFormat=new SimpleDateFormat("MMM",romanianLocale);
	SimpleDateFormat yearFormat=new SimpleDateFormat("yy");

	public ActivityWidget(){
		super();

        setOpaque(false);
        // The maximum size limits how far a BoxLayout parent may stretch the widget.
        setMaximumSize(new Dimension(300,50));

		// main panel
        JPanel mainPanel=new JPanel();
        mainPanel.setOpaque(false);
        // Seven grid rows over three columns. Row 0 holds the month headers, and rows 1, 3 and 5
        // hold captions that span all three columns. Rows 2, 4 and 6 hold the per-month values for
        // invoiced, collected and outstanding.
        mainPanel.setLayout(new GridBagLayout());

		// first row
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 0;
		// Every cell gets the same small weightx and HORIZONTAL fill, so spare width is shared
		// evenly among the three columns. The preferred width of 10 set on each cell keeps the
		// length of its text from widening one column over another.
		gc.weightx = 0.01;
		// Insets of 2 on the outer edges and 1 between cells leave a thin gap around the grid.
		gc.insets=new Insets(2,2,1,1);
		gc.anchor=GridBagConstraints.CENTER;
		mainPanel.add(month1Header,gc);
		month1Header.setStartColor(headerStartColor);
		month1Header.setEndColor(headerEndColor);
		month1Header.setPreferredSize(new Dimension(10,20));
		month1Header.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
		gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 1;
        gc.gridy = 0;
		gc.weightx = 0.01;
		gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(2,1,1,1);
        mainPanel.add(month2Header,gc);
		month2Header.setStartColor(headerStartColor);
		month2Header.setEndColor(headerEndColor);
		month2Header.setPreferredSize(new Dimension(10,20));
		month2Header.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
		gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 2;
        gc.gridy = 0;
		gc.weightx = 0.01;
		gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(2,1,1,2);
        mainPanel.add(month3Header,gc);
		month3Header.setStartColor(headerStartColor);
		month3Header.setEndColor(headerEndColor);
		month3Header.setPreferredSize(new Dimension(10,20));
		month3Header.setHorizontalAlignment(JLabel.CENTER);

        // second row
		gc = new GridBagConstraints();
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 1;
		// gridwidth 3 makes the caption span the full row above its three values. The matte border
		// below draws a line above and below it.
		gc.gridwidth = 3;
		gc.weightx = 0.01;
		gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,0,2);
        mainPanel.add(totalInvoicedLabel,gc);
		totalInvoicedLabel.setBorder(BorderFactory.createMatteBorder(1,0,1,0,borderColor));
		totalInvoicedLabel.setPreferredSize(new Dimension(10,20));
		totalInvoicedLabel.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 0;
        gc.gridy = 2;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,0,0);
        mainPanel.add(invoicedMonth1Label,gc);
		invoicedMonth1Label.setBackground(rowColorD);
		// setOpaque(true) is needed for the background colour to be painted, because a JLabel is
		// transparent by default.
		invoicedMonth1Label.setOpaque(true);
		invoicedMonth1Label.setPreferredSize(new Dimension(10,20));
		invoicedMonth1Label.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 1;
        gc.gridy = 2;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,0,0,0);
        mainPanel.add(invoicedMonth2Label,gc);
		invoicedMonth2Label.setBackground(rowColorC);
		invoicedMonth2Label.setOpaque(true);
		// Left and right borders on the middle cell separate the three month columns visually.
		invoicedMonth2Label.setBorder(BorderFactory.createMatteBorder(0,1,0,1,borderColor));
		invoicedMonth2Label.setPreferredSize(new Dimension(10,20));
		invoicedMonth2Label.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 2;
        gc.gridy = 2;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,1,0,2);
        mainPanel.add(invoicedMonth3Label,gc);
		invoicedMonth3Label.setBackground(rowColorD);
		invoicedMonth3Label.setOpaque(true);
		invoicedMonth3Label.setPreferredSize(new Dimension(10,20));
		invoicedMonth3Label.setHorizontalAlignment(JLabel.CENTER);

		// third row
		gc = new GridBagConstraints();
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 3;
		gc.gridwidth = 3;
		gc.weightx = 0.01;
		gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,0,2);
        mainPanel.add(totalCollectedLabel,gc);
		totalCollectedLabel.setBorder(BorderFactory.createMatteBorder(1,0,1,0,borderColor));
		totalCollectedLabel.setPreferredSize(new Dimension(10,20));
		totalCollectedLabel.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 0;
        gc.gridy = 4;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,0,0);
        mainPanel.add(collectedMonth1Label,gc);
		collectedMonth1Label.setBackground(rowColorD);
		collectedMonth1Label.setOpaque(true);
		collectedMonth1Label.setPreferredSize(new Dimension(10,20));
		collectedMonth1Label.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 1;
        gc.gridy = 4;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,0,0,0);
        mainPanel.add(collectedMonth2Label,gc);
		collectedMonth2Label.setBackground(rowColorC);
		collectedMonth2Label.setOpaque(true);
		collectedMonth2Label.setBorder(BorderFactory.createMatteBorder(0,1,0,1,borderColor));
		collectedMonth2Label.setPreferredSize(new Dimension(10,20));
		collectedMonth2Label.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 2;
        gc.gridy = 4;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,0,2);
        mainPanel.add(collectedMonth3Label,gc);
		collectedMonth3Label.setBackground(rowColorD);
		collectedMonth3Label.setOpaque(true);
		collectedMonth3Label.setPreferredSize(new Dimension(10,20));
		collectedMonth3Label.setHorizontalAlignment(JLabel.CENTER);

		// fourth row
		gc = new GridBagConstraints();
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 5;
		gc.gridwidth = 3;
		gc.weightx = 0.01;
		gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,0,2);
        mainPanel.add(outstandingTotalLabel,gc);
		outstandingTotalLabel.setBorder(BorderFactory.createMatteBorder(1,0,1,0,borderColor));
		outstandingTotalLabel.setPreferredSize(new Dimension(10,20));
		outstandingTotalLabel.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 0;
        gc.gridy = 6;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,2,1,0);
        mainPanel.add(outstandingMonth1Label,gc);
		outstandingMonth1Label.setBackground(rowColorD);
		outstandingMonth1Label.setOpaque(true);
		outstandingMonth1Label.setPreferredSize(new Dimension(10,20));
		outstandingMonth1Label.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 1;
        gc.gridy = 6;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,0,1,0);
        mainPanel.add(outstandingMonth2Label,gc);
		outstandingMonth2Label.setBackground(rowColorC);
		outstandingMonth2Label.setOpaque(true);
		outstandingMonth2Label.setBorder(BorderFactory.createMatteBorder(0,1,0,1,borderColor));
		outstandingMonth2Label.setPreferredSize(new Dimension(10,20));
		outstandingMonth2Label.setHorizontalAlignment(JLabel.CENTER);

        gc = new GridBagConstraints();
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.gridx = 2;
        gc.gridy = 6;
        gc.weightx = 0.01;
        gc.anchor=GridBagConstraints.CENTER;
        gc.insets=new Insets(1,0,1,2);
        mainPanel.add(outstandingMonth3Label,gc);
		outstandingMonth3Label.setBackground(rowColorD);
		outstandingMonth3Label.setOpaque(true);
		outstandingMonth3Label.setPreferredSize(new Dimension(10,20));
		outstandingMonth3Label.setHorizontalAlignment(JLabel.CENTER);


		// init months column values
		Calendar cTemp=Calendar.getInstance();
		cTemp.setTimeInMillis(System.currentTimeMillis());
		Date crtDate=cTemp.getTime();

		setCol1Label(crtDate);
		cTemp.add(Calendar.MONTH,-1);
		crtDate=cTemp.getTime();
		setCol2Label(crtDate);
		cTemp.add(Calendar.MONTH,-1);
		crtDate=cTemp.getTime();
		setCol3Label(crtDate);

		// addContent, inherited from SideBarWidget, receives the finished grid.
		addContent(mainPanel);
	}

	/**
	 * Formats the date as the column key, month abbreviation then two-digit year. Storing it in
	 * col1Text redirects later set calls to that month. Values already shown in the column are not
	 * cleared, so they stay until a reset or set call overwrites them.
	 */
	public void setCol1Label(Date col1Date){
		String colStr=monthFormat.format(col1Date)+" "+yearFormat.format(col1Date);
		col1Text=colStr;
		month1Header.setText(prefixDefault+colStr+htmlSuffix);
	}
	
	/**
	 * Same as setCol1Label, for the middle column and col2Text.
	 */
	public void setCol2Label(Date col2Date){
		String colStr=monthFormat.format(col2Date)+" "+yearFormat.format(col2Date);
		col2Text=colStr;
		month2Header.setText(prefixDefault+colStr+htmlSuffix);
	}

	/**
	 * Same as setCol1Label, for the right column and col3Text.
	 */
	public void setCol3Label(Date col3Date){
		String colStr=monthFormat.format(col3Date)+" "+yearFormat.format(col3Date);
		col3Text=colStr;
		month3Header.setText(prefixDefault+colStr+htmlSuffix);
	}

	/**
	 * Writes 0.00 to all three invoiced cells. Calling this before a batch of setInvoiced calls
	 * makes months with no data show zero instead of an earlier value or nothing.
	 */
	public void resetInvoiced(){
		invoicedMonth1Label.setText(prefixDefault+"0.00"+htmlSuffix);
		invoicedMonth2Label.setText(prefixDefault+"0.00"+htmlSuffix);
		invoicedMonth3Label.setText(prefixDefault+"0.00"+htmlSuffix);
	}

	/**
	 * Only month and year choose the cell. The date is formatted to "MMM yy" and compared with
	 * each column key, so any day or time inside that month hits the same cell, while the same
	 * month of another year does not. A date matching no column changes nothing. The three checks
	 * are independent, so if two columns share a key, both cells get the value.
	 */
	public void setInvoiced(Date date,String value){
		String dateStr=monthFormat.format(date)+" "+yearFormat.format(date);
		if (dateStr.equals(col1Text)){
			invoicedMonth1Label.setText(prefixDefault+value+htmlSuffix);
		}
		if (dateStr.equals(col2Text)){
			invoicedMonth2Label.setText(prefixDefault+value+htmlSuffix);
		}
		if (dateStr.equals(col3Text)){
			invoicedMonth3Label.setText(prefixDefault+value+htmlSuffix);
		}
	}

	/**
	 * Writes 0.00 in green to all three collected cells, matching the style setCollected uses.
	 */
	public void resetCollected(){
		collectedMonth1Label.setText(prefixGreen+"0.00"+htmlSuffix);
		collectedMonth2Label.setText(prefixGreen+"0.00"+htmlSuffix);
		collectedMonth3Label.setText(prefixGreen+"0.00"+htmlSuffix);
	}

	/**
	 * Matches the date to a column exactly as setInvoiced does, and writes the value in the green
	 * style.
	 */
	public void setCollected(Date date,String value){
		String dateStr=monthFormat.format(date)+" "+yearFormat.format(date);
		if (dateStr.equals(col1Text)){
			collectedMonth1Label.setText(prefixGreen+value+htmlSuffix);
		}
		if (dateStr.equals(col2Text)){
			collectedMonth2Label.setText(prefixGreen+value+htmlSuffix);
		}
		if (dateStr.equals(col3Text)){
			collectedMonth3Label.setText(prefixGreen+value+htmlSuffix);
		}
	}

	/**
	 * Writes 0.00 in red to all three outstanding cells, matching the style setOutstanding uses.
	 */
	public void resetOutstanding(){
		outstandingMonth1Label.setText(prefixRed+"0.00"+htmlSuffix);
		outstandingMonth2Label.setText(prefixRed+"0.00"+htmlSuffix);
		outstandingMonth3Label.setText(prefixRed+"0.00"+htmlSuffix);
	}

	/**
	 * Matches the date to a column exactly as setInvoiced does, and writes the value in the red
	 * style.
	 */
	public void setOutstanding(Date date,String value){
		String dateStr=monthFormat.format(date)+" "+yearFormat.format(date);
		if (dateStr.equals(col1Text)){
			outstandingMonth1Label.setText(prefixRed+value+htmlSuffix);
		}

		if (dateStr.equals(col2Text)){
			outstandingMonth2Label.setText(prefixRed+value+htmlSuffix);
		}

		if (dateStr.equals(col3Text)){
			outstandingMonth3Label.setText(prefixRed+value+htmlSuffix);
		}
	}
}
