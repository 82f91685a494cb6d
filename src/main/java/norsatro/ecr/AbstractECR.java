package norsatro.ecr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.StringTokenizer;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.db.beans.Articol;

/**
 * Base for the printer-specific receipt writers: holds the articles, comment lines, client CIF and
 * payment settings that each subclass turns into its own file format.
 */
public abstract class AbstractECR
{
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_DATECS = 1;
	public static final int TYPE_ELTRADE = 2;
	public static final int TYPE_SAPEL = 3;
	public static final int TYPE_ACTIVA = 4;
	public static final int TYPE_PARTNER500EJ = 5;

	/**
	 * Static and shared by every instance; DatecsECR polls for the printer to delete the copied
	 * file for at most this long (5 s by default).
	 */
	public static long waitTimeoutMs = 5*1000;
	
	final public static int PAYMENT_CASH = 1;
	final public static int PAYMENT_CARD = 2;

	/** The file containing the generated output, whose printing is requested */
	File toPrint;

	/** the name of the receipt */
	String name;
	/** the list of articles */
	final ArrayList<Articol> articles;
	/** A listener for the printing process results */
	ECRListener listener;
	/** array containing the comment lines of the receipt */
	ArrayList<String> comments;
	/** client CIF */
	String clientCif;

	/**
	 * Whether the printing implementation should add the article names w/o size
	 * limit.
	 */
	boolean addArtNames = false;

	/**
	 * The receipt's logical number, used as the POS number in the printer
	 * commands.
	 */
	int logicalNumber=1;

	/**
	 * The payment type currently used.
	 */
	int paymentType;

	/**
	 * Constructs the receipt printer.
	 *
	 * @param list
	 *            the list of articles
	 * @param name
	 *            the name of the file to create
	 * @param listener
	 *            the printing result listener
	 * @param comments
	 *            the comment lines, separated by new lines
	 * @param clientCif
	 *            the client's CIF
	 * @param addArtNames
	 *            whether the printing implementation should print the full
	 *            article names or limit their size.
	 * @param logicalNumber
	 *            @see{logicalNumber}
	 * @param paymentType
	 *            the type of payment that is currently used
	 */
	public AbstractECR(final ArrayList<Articol> list, final String name,
		final ECRListener listener, final String comments, final String clientCif, boolean addArtNames, int logicalNumber, int paymentType)
	{
		this.articles = list;
		this.name = name;
		// A null listener is replaced by a no-op one, so subclasses can always call handleEvent
		// without a null check.
		this.listener = listener != null ? listener : new ECRListener()
		{
			@Override
			public void handleEvent(ECREvent e)
			{
			}
		};
		this.comments = new ArrayList<String>();
		this.clientCif = clientCif;
		new File(SBConstants.receiptsDir).mkdirs();
		// StringTokenizer drops empty tokens, so blank comment lines disappear. The comments
		// string must not be null.
		StringTokenizer stk = new StringTokenizer(comments, "\n");
		while (stk.hasMoreTokens())
		{
			String token = stk.nextToken();
			this.comments.add(token);
		}
		this.addArtNames = addArtNames;
		this.logicalNumber = logicalNumber;
		this.paymentType = paymentType;
	}
	
	/**
	 * Returns true if the totals computed on the articles in the bon are
	 * equal.
	 */
	public boolean checkTotals()
	{
		// only perform check for tva payers
		if (Common.getPlatitorTva() != 'y'){
			// For non-VAT payers this check always passes.
			return true;
		}
		
		BigDecimal totalFactura = BigDecimal.ZERO;
		BigDecimal totalBon = BigDecimal.ZERO;
		for (Articol articol : articles)
		{
			// Articles whose getCuTva() is 'y' are left out of both totals.
			if (articol.getCuTva() == 'y')
			{
				continue;
			}
			totalFactura = totalFactura.add(articol.getValoare().add(
				articol.getValoareTva()));

			// Unit price with VAT = (value + VAT) / quantity, kept to 100 digits. It is written
			// back onto the article, and formatArticle prints that price. A zero quantity throws
			// ArithmeticException.
			BigDecimal pctva = articol.getValoareTva().add(articol.getValoare()).divide(
				articol.getCantitate(), new MathContext(100, RoundingMode.HALF_UP));
			articol.setPretCuTva(pctva);
			BigDecimal pretCuTva = articol.getPretCuTva();
			pretCuTva = pretCuTva.setScale(2, RoundingMode.HALF_UP);
			// The unit price is rounded to 2 decimals before multiplying. For example, 11.90 / 3 =
			// 3.9666… becomes 3.97, and 3.97 × 3 = 11.91, which differs from 11.90 and fails the
			// check.
			totalBon = totalBon.add(pretCuTva.multiply(
				articol.getCantitate())).setScale(2, RoundingMode.HALF_UP);
			// The running totals are compared after every article, so the first article that
			// breaks equality returns false.
			if (totalBon.compareTo(totalFactura) != 0){
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the output file/port used by the printing system.
	 * 
	 * @return the stream to write receipt data
	 * @throws IOException
	 */
	protected abstract FileOutputStream openOutput(File f) throws IOException;

	/**
	 * Prints the receipt
	 */
	public abstract void print() throws IOException;

	/**
	 * Get the File to print to ecr, or null if none was set
	 */
	public File getToPrint()
	{
		return toPrint;
	}

	/**
	 * Returns the name of the printing system.
	 *
	 * @param ecrId
	 *            ID of the printing system
	 */
	public static String getName(int ecrId)
	{
		// Unknown ids yield an empty string.
		String ecrname = "";
		// "ecr system" is defined in the config table
		switch (ecrId)
		{
		case TYPE_DATECS:
			ecrname = "Datecs";
			break;
		case TYPE_ELTRADE:
			ecrname = "Eltrade";
			break;
		case TYPE_SAPEL:
			ecrname = "Sapel";
			break;
		case TYPE_ACTIVA:
			ecrname = "Activa";
			break;
		case TYPE_PARTNER500EJ:
			ecrname = "Partner500EJ";
			break;
		}
		return ecrname;
	}
}
