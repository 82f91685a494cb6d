package norsatro.ecr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;

/**
 * Class used for printing receipts on a Datecs printer.
 * 
 * The name of the article must be max 24 characters long.
 * 
 * The unit price must have max 6 digits and max 2 decimals
 * 
 * The count must have max 5 digits and max 3 decimals
 * 
 * Comment lines are split with ';' in chunks of 16 characters, at most 6
 * separators per line.
 * 
 * There is no limit on the count of articles
 */
public class DatecsECR extends AbstractECR
{
	/** The max name length */
	final static int maxNameLength = 24;
	/** The max unit price */
	final static int maxPrice = 999999;
	/** The scale of the unit price */
	final static int priceScale = 2;
	/** The max count */
	final static int maxQuantity = 99999;
	/** The scale of the count */
	final static int quantityScale = 3;
	/** The max length of a description */
	final static int maxDescriptionLength = 99;
	/** The max number of split sections per line */
	final static int maxSplitCount = 5;
	/** minimum count */
	final static int minCount = 1;

	/** file name */
	File outFile;
	/** Directory to print */
	File outDir;
	/** Name to give to the file copied to the printer folder */
	String outputFileName;
	
	/**
	 * Card amount still to be paid. Each discount group subtracts its own card payment, and the
	 * final close pays the rest. It must be non-null for card payments that have discount groups.
	 */
	BigDecimal cardValue = null;
		
	/** default tax group id */
	int tvaGroupDefault = -1;

	/**
	 * Constructs the DatecsPrinter
	 * 
	 * @param dir
	 *            the folder where the receipt will be written for printing
	 * @param outFileName
	 *            the name of the file which will be written to the printer
	 *            folder
	 * @param logicalNumber
	 *            @see{AbstractECR#logicalNumber}.
	 * @param valoareCard the total value of the card payment
	 */
	public DatecsECR(final ArrayList<Articol> list,
		final ECRListener listener, final String name, final String dir,
		final String comments, final String clientCif, boolean addArtNames, final String outFileName, int logicalNumber, int paymentType, BigDecimal valoareCard)
		throws IOException
	{
		super(list, name, listener, comments, clientCif, addArtNames, logicalNumber, paymentType);
		this.cardValue=valoareCard;
		// The receipt file goes under ./bonuri relative to the working directory (AbstractECR
		// creates it); this constructor creates the output folder.
		outFile = new File("./bonuri/" + name + ".inp");
		outDir = new File(dir);
		outputFileName = outFileName;

		// create the output folder if does not exist
		if (!outDir.isDirectory()){
			outDir.mkdirs();
		}

		// mkdirs may fail silently, so the folder is checked again and the constructor aborts if
		// it is still missing.
		if (!outDir.isDirectory())
		{
			throw new RuntimeException("Nu exista directorul " + dir + "!");
		}

		if ("".equals(name)){
			return;
		}
		FileOutputStream output;
		if (name.equals("test")){
			output = writeTestFile(outFile);
		} else {
			output = openOutput(outFile);
		}
		output.close();
	}
	
	@Override
	public void print() throws IOException
	{
		// copy the print file
		File toprint = new File(outDir.getAbsolutePath() + "/" + outputFileName);
		toPrint = toprint;
		Common.copyFile(outFile, toprint);

		// listen to when will this file be deleted
		// by the printer
		final ECRListener listener = this.listener;
		SwingWorker w = new SwingWorker<Void, Void>()
		{
			protected Void work()
				throws Exception
			{
				// Checks once a second until the printer deletes the file or waitTimeoutMs passes.
				// With the 5 s default that is about five checks.
				long t = System.currentTimeMillis();
				// leave some time the printer to work and delete the file then
				while ((System.currentTimeMillis() - t) < waitTimeoutMs
					&& new File(toprint.getAbsolutePath()).exists())
				{
					Thread.sleep(1000);
				}

				// if the file is deleted, the printing was OK
				if (new File(toprint.getAbsolutePath()).exists())
				{
					// Event code 1 means the file was still there after the wait; code 0 means the
					// printer removed it.
					listener.handleEvent(new ECREvent(DatecsECR.this, 1));
				}
				else
				{
					listener.handleEvent(new ECREvent(DatecsECR.this, 0));
				}
				return null;
			}

			@Override
			protected Void doInBackground() throws Exception
			{
				return work();
			}

		};
		w.execute();
	}
	
	/**
	 * Writes a test receipt to the given file.
	 * 
	 * @param f
	 *            the file to open to write the receipt
	 * 
	 * @return the opened stream
	 * 
	 * @throws IOException
	 */
	protected FileOutputStream writeTestFile(File f)
		throws IOException
	{
		FileOutputStream fos = new FileOutputStream(f);
		try {
		int index = 1;
		fos.write(formatLine("test bon").getBytes());
		for (String line : comments)
		{
			fos.write(formatLine(line).getBytes());
		}

		switch (paymentType)
		{
		case PAYMENT_CARD:
			// Card payment adds a T command with code 3 before the closing T.
			fos.write(("T,"+logicalNumber+",______,_,__;3"+";;;;;"+"\r\n").getBytes());
			break;
		}
		fos.write(("T,"+logicalNumber+",______,_,__;").getBytes());
		return fos;
		} catch (IOException e) {
			fos.close();
			throw e;
		}
	};
	
	/**
	 * Opens the output file/port used by the printing system.
	 * 
	 * @param f
	 *            the file to open to write the receipt
	 * 
	 * @return the opened stream
	 * 
	 * @throws IOException
	 */
	@Override
	protected FileOutputStream openOutput(File f)
		throws IOException
	{
		FileOutputStream fos = new FileOutputStream(f);
		try {
		int index = 1;
		// put the client's cif if any
		if (!clientCif.isEmpty())
		{
			fos.write(formatLine("Cif client: " + clientCif).getBytes());
		}
		
		for (String line : comments)
		{
			fos.write(formatLine(line).getBytes());
		}
		
		// find out the discounted articles and then print the discounts
		HashMap<Articol, ArrayList<Articol>> discountArticole = new HashMap<Articol, ArrayList<Articol>>();
		// The clone is shallow: removing from it leaves the articles list intact.
		ArrayList<Articol> articoleFaraDiscount = (ArrayList<Articol>) articles.clone();
		for (Articol articol : articles){
			if (articol.isDiscount()){
				discountArticole.put(articol, articol.getArticoleDiscount());
			}
		}
		// remove all the articles that have discounts
		for (Articol discount : discountArticole.keySet()){
			ArrayList<Articol> lista = discountArticole.get(discount);
			for (Articol articol : lista){
				// remove(Object) deletes only the first equal element.
				if (articoleFaraDiscount.contains(articol)){
					articoleFaraDiscount.remove(articol);
				}
			}
		}
		// Discount articles are applied as percentage commands, never printed as items.
		for (Articol articol : articles){
			if (articol.isDiscount() && articoleFaraDiscount.contains(articol)){
				articoleFaraDiscount.remove(articol);
			}
		}
		
		// print them with their discounts
		for (Articol discount : discountArticole.keySet()){
			BigDecimal valBon = BigDecimal.ZERO;
			ArrayList<Articol> lista = discountArticole.get(discount);
			for (Articol articol : lista){
				fos.write(formatArticle(articol, index++).getBytes());
				// Group total uses the VAT-inclusive unit price set on the article, unrounded
				// until after the discount.
				valBon = valBon.add(articol.getPretCuTva().multiply(articol.getCantitate()));
				if (addArtNames){
					// chop the name to 99 chars
					fos.write(formatLine(articol.getDenumire().length()<=maxDescriptionLength?articol.getDenumire():articol.getDenumire().substring(0,maxDescriptionLength)).getBytes());
				}
			}
			// Each discount group is closed as its own receipt, separate from the plain
			// articles.
			fos.write(("T,"+logicalNumber+",______,_,__;4;"+"\r\n").getBytes());
			// percentage discount
			fos.write(("C,"+logicalNumber+",______,_,__;1;"+discount.getProcent().setScale(2, RoundingMode.HALF_UP)+";;;;"+"\r\n").getBytes());
			// Discount rounded HALF_UP to cents. For example, 19.99 at 10% gives 1.999, which
			// becomes 2.00, leaving 17.99 to pay.
			BigDecimal discountValue = valBon.multiply(discount.getProcent().setScale(2, RoundingMode.HALF_UP)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
			valBon = valBon.subtract(discountValue).setScale(2,RoundingMode.HALF_UP);
			switch (paymentType)
			{
			case PAYMENT_CARD:
				// card payment for this group
				fos.write(("T,"+logicalNumber+",______,_,__;3;"+valBon.toString()+";;;;"+"\r\n").getBytes());
				// substract valBon from cardValue
				cardValue = cardValue.subtract(valBon).setScale(2,RoundingMode.HALF_UP);
				break;
			default:
				break;
			}
			fos.write(("T,"+logicalNumber+",______,_,__;"+"\r\n").getBytes());
		}
		
		// With no plain articles, every group has already been closed, so no final total is
		// written.
		if (articoleFaraDiscount.isEmpty()){
			return fos;
		}
		
		for (Articol articol : articoleFaraDiscount){
			fos.write(formatArticle(articol, index++).getBytes());
			if (addArtNames){
				// chop the name to 99 chars
				fos.write(formatLine(articol.getDenumire().length()<=maxDescriptionLength?articol.getDenumire():articol.getDenumire().substring(0,maxDescriptionLength)).getBytes());
			}
		}

		// Totals and receipt closure
		switch (paymentType)
		{
		case PAYMENT_CARD:
			fos.write(("T,"+logicalNumber+",______,_,__;3;"+cardValue+";;;;"+"\r\n").getBytes());
			break;
		default:
			break;
		}
		fos.write(("T,"+logicalNumber+",______,_,__;"+"\r\n").getBytes());

		return fos;
		} catch (RuntimeException | IOException e) {
			fos.close();
			throw e;
		}
	}

	/**
	 * Formats an article for printing
	 * 
	 * @param articol
	 *            the article to format
	 * @param index
	 *            the index of the article
	 * @return the string to write to the file
	 */
	protected String formatArticle(Articol articol, int index)
	{		
		// command format:
		// S,POS,______,_,__;ItemName;UnitPrice;Qty;1;1;TaxGroup;0;0;
		
		// POS is the logical number that we receive
		String artname = (articol.getDenumire().length() <= maxNameLength)
		? articol.getDenumire()
		: articol.getDenumire().substring(0, maxNameLength);

		// check price and count limits
		if (articol.getPretCuTva().setScale(priceScale, RoundingMode.HALF_UP).compareTo(
			new BigDecimal(maxPrice)) > 0)
		{
			throw new RuntimeException("Pretul nu poate fi mai mare de "
				+ maxPrice + "!");
		}
		if (articol.getPretFaraTva().scale() > 2)
		{
			throw new RuntimeException(
				"Precizia pretului nu poate fi mai mare de 2!");
		}
		if (articol.getCantitate().compareTo(BigDecimal.ZERO) < 0)
		{
			throw new RuntimeException(
				"Cantitatea nu poate fi mai mica decat 0!");
		}
		if (articol.getCantitate().compareTo(
			new BigDecimal(maxQuantity)) > 0)
		{
			throw new RuntimeException(
				"Cantitatea nu poate fi mai mare de " + maxQuantity + "!");
		}
		if (articol.getCantitate().scale() > 3)
		{
			throw new RuntimeException(
				"Precizia cantitatii nu poate fi mai mare de 3!");
		}
		BigDecimal pretCuTva = articol.getPretCuTva();
		
		// write price
		String price = new DecimalFormat("0.00").format(pretCuTva.doubleValue());

		// write count
		DecimalFormat cdf = new DecimalFormat("0.000");
		String quantity = cdf.format(articol.getCantitate().doubleValue());

		
		Integer tvaGroup = -1;
		if (Common.getPlatitorTva() == 'y'){
			tvaGroup = Common.getTaxGroupEcr(articol.getTva_id());
			tvaGroup = tvaGroup == null ? 1 : tvaGroup;
		} else {
			try{
				tvaGroup = Integer.parseInt(new Config().getFlagValue("neplatitori_id_ecr"));
			} catch (Exception e){
				tvaGroup = 1;
			}
		}
		
		// Example: "S,1,______,_,__;Paine;3.50;2.000;1;1;1;0;0;".
		String command = "S,"+logicalNumber+",______,_,__;"+artname+";"+price+";"+quantity+";1;1;"+tvaGroup+";0;0;"+ "\r\n";
		// replace diacritice
		command = command.replace('\u0218', 'S').replace('\u0219', 's').replace(
			'\u021A', 'T').replace('\u021B', 't').replace('\u0102', 'A').replace(
			'\u0103', 'a').replace('\u00C2', 'A').replace('\u00E2', 'a').replace(
			'\u00CE', 'I').replace('\u00EE', 'i');
		return command;
	}

	/**
	 * Formats a line before printing, it inserts a separator (';') after
	 * every chunk of 16 characters
	 * 
	 * @param line
	 *            the line to be printed
	 * 
	 * @return the line after formating
	 */
	protected String formatLine(String line)
	{
		// replace diacritice
		line = line.replace('\u0218', 'S').replace('\u0219', 's').replace(
			'\u021A', 'T').replace('\u021B', 't').replace('\u0102', 'A').replace(
			'\u0103', 'a').replace('\u00C2', 'A').replace('\u00E2', 'a').replace(
			'\u00CE', 'I').replace('\u00EE', 'i');
		
			// in the case of datecs, the chunks are 16 chars long and at most
			// 6 separators are inserted
			try
			{
				StringBuffer bigLine = new StringBuffer(line);
				int comlen = 16;
				// At most 6 separators are inserted, and text past the sixth stays unsplit.
				// Positions are counted in the growing buffer, so every chunk after the first is
				// 15 original characters. For example, 40 characters give 16;15;9;.
				int to = line.length() / comlen > maxSplitCount ? 5
					: line.length()	/ comlen;
				for (int i = 0; i <= to; i++)
				{
					int pos = (i * comlen + comlen) > bigLine.length()
						? bigLine.length() : i * comlen + comlen;
					bigLine = bigLine.insert(pos, ';');
				}
				return "P,"+logicalNumber+",______,_,__;" + bigLine + "\r\n";
			}
			catch (Exception e)
			{
				// Fallback: the whole line with one trailing separator.
				return "P,"+logicalNumber+",______,_,__;"+ line + ";\r\n";
			}
	}

}
