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
 * Class used for printing receipts on an Activa printer.
 * 
 * The name of the article must be max 24 characters long.
 * 
 * The unit price must have max 6 digits and max 2 decimals
 * 
 * The count must have max 5 digits and max 3 decimals
 * 
 * There is a limit of 16 characters per line for the comments.
 * 
 * There is no limit on the count of articles
 */
public class ActivaECR extends AbstractECR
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
	/** The max length of a line */
	final static int lineLength = 16;
	/** Multiplier used in the total command */
	final static int unitMultiplier = 1;
	/** minimum count */
	final static int minCount = 1;

	/** file name */
	File outFile;

	/** Directory to print */
	File outDir;
	/**
	 * Name to give to the file copied to the printer folder
	 */
	String outputFileName;

	/** default tax group id */
	int tvaGroupDefault = -1;

	/**
	 * Constructs the ActivaPrinter
	 * 
	 * @param dir
	 *            the folder where the receipt will be written for printing
	 * @param outFileName
	 *            the name of the file which will be written to the printer
	 *            folder
	 * @param logicalNumber
	 *            @see{AbstractECR#logicalNumber}.
	 */
	public ActivaECR(final ArrayList<Articol> list,
		final ECRListener listener, final String name, final String dir,
		final String comments, final String clientCif, boolean addArtNames, final String outFileName, int logicalNumber,
		int paymentType) throws IOException
	{
		super(list, name, listener, comments, clientCif, addArtNames, logicalNumber, paymentType);
		// The receipt file goes under ./bonuri relative to the working directory (AbstractECR
		// creates it); this constructor creates the output folder.
		outFile = new File("./bonuri/" + name + ".bon");
		outDir = new File(dir);
		outputFileName = outFileName;

		// create the output folder if does not exist
		if (!outDir.isDirectory()) {
			outDir.mkdirs();
		}
		// mkdirs may fail silently, so the folder is checked again and the constructor aborts if
		// it is still missing.
		if (!outDir.isDirectory())
		{
			throw new RuntimeException("Nu exista directorul " + dir + "!");
		}

		// An empty name writes no receipt file at all.
		if ("".equals(name))
			return;

		FileOutputStream output;
		// The name "test" writes a fixed test receipt instead of the articles.
		if (name.equals("test")){
			output = writeTestFile(outFile);
		} else {
			output = openOutput(outFile);
		}
		// Both writers return the stream still open; the file is complete once it is closed here.
		output.close();
	}
	
	@Override
	public void print() throws IOException
	{
		// copy the print file
		File toprint = new File(outDir.getAbsolutePath() + "/" + outputFileName);
		toPrint = toprint;
		Common.copyFile(outFile, toprint);
		
		// the printer deletes the file once printed
		SwingWorker w = new SwingWorker<Void, Void>()
		{
			protected Void work()
				throws Exception
			{
				long t = System.currentTimeMillis();
				while ((System.currentTimeMillis() - t) < waitTimeoutMs && toprint.exists())
				{
					Thread.sleep(1000);
				}
				listener.handleEvent(new ECREvent(ActivaECR.this, toprint.exists() ? 1 : 0));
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
		fos.write("KARAT\r\n".getBytes());
		fos.write(formatLine("test bon").getBytes());
		for (String line : comments)
		{
			fos.write(formatLine(line).getBytes());
		}

		switch (paymentType)
		{
		case PAYMENT_CARD:
			// Closing command: T, the multiplier in 6 digits, then a 4-digit payment code (3 for
			// card, 0 otherwise). Card gives "T0000010003 TOTAL".
			fos.write(String.format("T%06d%04d", unitMultiplier, 3)
				.getBytes());
			fos.write(" TOTAL\r\n".getBytes());
			break;
		default:
			fos.write(String.format("T%06d%04d", unitMultiplier, 0)
				.getBytes());
			fos.write(" TOTAL\r\n".getBytes());
			break;
		}

		fos.write("END KARAT\r\n".getBytes());
		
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
		boolean written = false;
		try {
		int index = 1;
		fos.write("KARAT\r\n".getBytes());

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
		// The clone is shallow: removing from it leaves the articles list intact, but both lists
		// hold the same Articol objects.
		ArrayList<Articol> articoleFaraDiscount = (ArrayList<Articol>) articles.clone();
		// Each discount article maps to the articles it applies to.
		for (Articol articol : articles){
			if (articol.isDiscount()){
				discountArticole.put(articol, articol.getArticoleDiscount());
			}
		}
		// remove all the articles that have discounts
		for (Articol discount : discountArticole.keySet()){
			ArrayList<Articol> lista = discountArticole.get(discount);
			for (Articol articol : lista){
				// remove(Object) deletes only the first equal element, so a duplicate in the list
				// stays among the plain articles.
				if (articoleFaraDiscount.contains(articol)){
					articoleFaraDiscount.remove(articol);
				}
			}
		}
		// Discount articles are printed as discount commands, never as ordinary items.
		for (Articol articol : articles){
			if (articol.isDiscount() && articoleFaraDiscount.contains(articol)){
				articoleFaraDiscount.remove(articol);
			}
		}
		
		// print them with their discounts
		for (Articol discount : discountArticole.keySet()){
			ArrayList<Articol> lista = discountArticole.get(discount);
			// print the discounted articles, then the discount line
			Integer tvaGroup = -1;
			for (Articol articol : lista){
				// VAT payers use the mapped ECR tax group, defaulting to 1. Others use the
				// neplatitori_id_ecr flag, or 1 if it is missing or not numeric.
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

				fos.write(formatArticle(articol, index++).getBytes());
				if (addArtNames)
				{
					fos.write(formatLine(articol.getDenumire()).getBytes());
				}
			}
			
			// Value plus VAT, negated, in hundredths, as 8 digits. If value plus VAT is -5.00, the
			// field becomes 00000500.
			String price = new DecimalFormat("00000000").format(discount.getValoare().add(discount.getValoareTva()).negate().movePointRight(2));
			
			String command = "-" + price + 2 + tvaGroup + "\r\n";
			fos.write(command.getBytes());
		}
		
		// actual printing for articles left
		for (Articol articol : articoleFaraDiscount){
			fos.write(formatArticle(articol, index++).getBytes());
			if (addArtNames)
			{
				fos.write(formatLine(articol.getDenumire()).getBytes());
			}
		}

		// Totals and receipt closure
		switch (paymentType)
		{
		case PAYMENT_CARD:
			fos.write(String.format("T%06d%04d", unitMultiplier, 3)
				.getBytes());
			fos.write(" TOTAL\r\n".getBytes());
			break;
		default:
			fos.write(String.format("T%06d%04d", unitMultiplier, 0)
				.getBytes());
			fos.write(" TOTAL\r\n".getBytes());
			break;
		}

		fos.write("END KARAT\r\n".getBytes());
		
		written = true;
		return fos;
		} finally {
			if (!written)
			{
				fos.close();
			}
		}
	};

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
		// command format: '*', name padded to 24 chars, price (8 digits),
		// '2', count (9 digits), tax group, "00"
		String artname = (articol.getDenumire().length() <= maxNameLength)
			? articol.getDenumire()
			: articol.getDenumire().substring(0, maxNameLength);
		// Names longer than 24 keep only their first 24 characters. Padding brings every shorter
		// name to exactly 24.
		artname = artname + "                        ".substring(0,
			maxNameLength - artname.length() > 0
				? maxNameLength - artname.length()
				: 0);
		// check price and count limits
		if (articol.getPretFaraTva().compareTo(BigDecimal.ZERO) < 0)
		{
			throw new RuntimeException("Pretul nu poate fi mai mic decat 0!");
		}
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
		// Price field is the VAT-inclusive unit price in hundredths, 8 digits: 12.50 becomes
		// 00001250.
		BigDecimal pretCuTva = articol.getPretCuTva();
		
		// write price
		String price = new DecimalFormat("00000000").format(pretCuTva
			.movePointRight(priceScale));

		// write count
		String pattern = "000000000";
		DecimalFormat cdf = new DecimalFormat(pattern);
		// Quantity in thousandths, 9 digits: 1.5 becomes 000001500.
		String quantity = cdf.format(articol.getCantitate().movePointRight(
			quantityScale));

		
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
		
		// Example: "*" + 24-char name + "00001250" + "2" + "000001500" + "1" + "00".
		String command = "*" + artname + price + 2 + quantity + tvaGroup + "00"
			+ "\r\n";
		// replace diacritice
		command = command.replace('\u0218', 'S').replace('\u0219', 's').replace(
			'\u021A', 'T').replace('\u021B', 't').replace('\u0102', 'A').replace(
			'\u0103', 'a').replace('\u00C2', 'A').replace('\u00E2', 'a').replace(
			'\u00CE', 'I').replace('\u00EE', 'i');
		return command;
	}

	/**
	 * Formats a line before printing, splitting it into lines of 16
	 * characters
	 * 
	 * @param line
	 *            the line to be printed
	 *
	 * @return the line after formating
	 */
	protected String formatLine(String line)
	{
		String result;
		try
		{
			// replace diacritice
			line = line.replace('\u0218', 'S').replace('\u0219', 's').replace('\u021A', 'T').replace('\u021B', 't').replace('\u0102', 'A').replace(
				'\u0103', 'a').replace('\u00C2', 'A').replace('\u00E2', 'a').replace('\u00CE', 'I').replace('\u00EE', 'i');

			// in the case of Activa, the number of chars per line is 16; a longer
			// line is split into at most 2 lines and the rest is dropped
			if (line.length() <= lineLength)
			{
				result = "P" + line + "\r\n";
			}
			else
			{
				StringBuffer bigLine = new StringBuffer();
				// A line longer than 16 always gives exactly two 16-char pieces. Anything past 32
				// characters is dropped; for example, 40 characters keep 0–15 and 16–31.
				int to = line.length() / lineLength > 1 ? 1 : line.length()
					/ lineLength;
				for (int i = 0; i <= to; i++)
				{
					int start = (i * lineLength) > line.length()
						? line.length()
						: i * lineLength;
					// Each piece is at most 16 characters, so the recursive call takes the
					// single-line branch.
					bigLine = bigLine
						.append(formatLine(line.substring(
							start, (start + lineLength) > line.length()
								? line.length()
								: start + lineLength)));
				}
				result = bigLine + "";
			}
			return result;
		}
		catch (Exception e)
		{
			// Fallback: one line of at most 16 characters.
			return "P" + line.substring(0,
				line.length() > lineLength ? lineLength : line.length()) + "\r\n";
		}
	}
}
