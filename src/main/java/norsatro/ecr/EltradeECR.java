package norsatro.ecr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;

/**
 * Class used for printing receipts on an Eltrade printer.
 * 
 * The receipt is a text file, one command per line (CRLF), fields separated by ';':
 * 
 * P;text - a text line, at most 32 characters (longer text goes on more lines)
 * 
 * S;name;unit price with VAT (0.00);quantity (0.000);tax group - a sale, the name at most 24 characters
 * 
 * D;value (0.00) - a discount of that value on the sales written since the previous discount
 * 
 * T;payment - closes the receipt, payment 0 cash, 1 card
 * 
 * The file is copied into the device folder under its own name; the device program takes it from there and
 * deletes it when printed.
 */
public class EltradeECR extends AbstractECR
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
	/** The max length of a text line */
	final static int lineLength = 32;

	/** file name */
	File outFile;
	/** Directory to print */
	File outDir;
	/** Name to give to the file copied to the printer folder */
	String outputFileName;

	/**
	 * Constructs the Eltrade printer and writes the receipt file.
	 * 
	 * @param dir
	 *            the folder where the receipt will be written for printing
	 * @param logicalNumber
	 *            @see{AbstractECR#logicalNumber}.
	 */
	public EltradeECR(final ArrayList<Articol> list, final ECRListener listener, final String name, final String dir,
		final String comments, final String clientCif, boolean addArtNames, int logicalNumber, int paymentType)
		throws IOException
	{
		super(list, name, listener, comments, clientCif, addArtNames, logicalNumber, paymentType);
		outFile = new File("./bonuri/" + name + ".txt");
		outDir = new File(dir);
		outputFileName = outFile.getName();

		// create the output folder if does not exist
		if (!outDir.isDirectory())
		{
			outDir.mkdirs();
		}
		if (!outDir.isDirectory())
		{
			throw new RuntimeException("Nu exista directorul " + dir + "!");
		}

		if ("".equals(name))
		{
			return;
		}
		FileOutputStream output;
		if (name.equals("test"))
		{
			output = writeTestFile(outFile);
		}
		else
		{
			output = openOutput(outFile);
		}
		output.close();
	}

	@Override
	public void print() throws IOException
	{
		// copy the print file
		toPrint = new File(outDir.getAbsolutePath() + "/" + outputFileName);
		Common.copyFile(outFile, toPrint);

		// the device program deletes the file once printed
		final File copy = toPrint;
		SwingWorker<Void, Void> w = new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				long t = System.currentTimeMillis();
				while ((System.currentTimeMillis() - t) < waitTimeoutMs && copy.exists())
				{
					Thread.sleep(1000);
				}
				listener.handleEvent(new ECREvent(EltradeECR.this, copy.exists() ? 1 : 0));
				return null;
			}
		};
		w.execute();
	}

	/**
	 * Writes a test receipt (a text line, the comment lines, the close) to the given file.
	 * 
	 * @return the opened stream
	 */
	protected FileOutputStream writeTestFile(File f) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(f);
		try
		{
		fos.write(formatLine("test bon").getBytes());
		for (String line : comments)
		{
			fos.write(formatLine(line).getBytes());
		}
		fos.write(closeCommand().getBytes());
		}
		catch (IOException e)
		{
			fos.close();
			throw e;
		}
		return fos;
	}

	@Override
	protected FileOutputStream openOutput(File f) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(f);
		try
		{
		if (!clientCif.isEmpty())
		{
			fos.write(formatLine("Cif client: " + clientCif).getBytes());
		}
		for (String line : comments)
		{
			fos.write(formatLine(line).getBytes());
		}

		// each discount with the articles it applies to, then the articles without discount
		LinkedHashMap<Articol, ArrayList<Articol>> discountArticole = new LinkedHashMap<Articol, ArrayList<Articol>>();
		ArrayList<Articol> articoleFaraDiscount = new ArrayList<Articol>(articles);
		for (Articol articol : articles)
		{
			if (articol.isDiscount())
			{
				discountArticole.put(articol, articol.getArticoleDiscount());
				articoleFaraDiscount.remove(articol);
			}
		}
		for (ArrayList<Articol> lista : discountArticole.values())
		{
			articoleFaraDiscount.removeAll(lista);
		}

		for (Articol discount : discountArticole.keySet())
		{
			for (Articol articol : discountArticole.get(discount))
			{
				writeArticle(fos, articol);
			}
			// the discount article holds negative amounts
			BigDecimal value = discount.getValoare().add(discount.getValoareTva()).negate().setScale(priceScale, RoundingMode.HALF_UP);
			fos.write(("D;" + value.toPlainString() + "\r\n").getBytes());
		}
		for (Articol articol : articoleFaraDiscount)
		{
			writeArticle(fos, articol);
		}
		fos.write(closeCommand().getBytes());
		}
		catch (IOException | RuntimeException e)
		{
			fos.close();
			throw e;
		}
		return fos;
	}

	private void writeArticle(FileOutputStream fos, Articol articol) throws IOException
	{
		fos.write(formatArticle(articol).getBytes());
		if (addArtNames)
		{
			fos.write(formatLine(articol.getDenumire()).getBytes());
		}
	}

	private String closeCommand()
	{
		return "T;" + (paymentType == PAYMENT_CARD ? 1 : 0) + "\r\n";
	}

	/**
	 * Formats an article as a sale command.
	 */
	protected String formatArticle(Articol articol)
	{
		String artname = articol.getDenumire().length() <= maxNameLength ? articol.getDenumire()
			: articol.getDenumire().substring(0, maxNameLength);

		// check price and count limits
		if (articol.getPretCuTva().setScale(priceScale, RoundingMode.HALF_UP).compareTo(new BigDecimal(maxPrice)) > 0)
		{
			throw new RuntimeException("Pretul nu poate fi mai mare de " + maxPrice + "!");
		}
		if (articol.getPretFaraTva().scale() > priceScale)
		{
			throw new RuntimeException("Precizia pretului nu poate fi mai mare de " + priceScale + "!");
		}
		if (articol.getCantitate().compareTo(BigDecimal.ZERO) < 0)
		{
			throw new RuntimeException("Cantitatea nu poate fi mai mica decat 0!");
		}
		if (articol.getCantitate().compareTo(new BigDecimal(maxQuantity)) > 0)
		{
			throw new RuntimeException("Cantitatea nu poate fi mai mare de " + maxQuantity + "!");
		}
		if (articol.getCantitate().scale() > quantityScale)
		{
			throw new RuntimeException("Precizia cantitatii nu poate fi mai mare de " + quantityScale + "!");
		}

		Integer tvaGroup;
		if (Common.getPlatitorTva() == 'y')
		{
			tvaGroup = Common.getTaxGroupEcr(articol.getTva_id());
			tvaGroup = tvaGroup == null ? 1 : tvaGroup;
		}
		else
		{
			try
			{
				tvaGroup = Integer.parseInt(new Config().getFlagValue("neplatitori_id_ecr"));
			}
			catch (Exception e)
			{
				tvaGroup = 1;
			}
		}

		return "S;" + plain(artname) + ";" + articol.getPretCuTva().setScale(priceScale, RoundingMode.HALF_UP).toPlainString() + ";"
			+ articol.getCantitate().setScale(quantityScale, RoundingMode.HALF_UP).toPlainString() + ";" + tvaGroup + "\r\n";
	}

	/**
	 * Formats a text line, split into lines of at most 32 characters.
	 */
	protected String formatLine(String line)
	{
		line = plain(line);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i == 0 || i < line.length(); i += lineLength)
		{
			result.append("P;").append(line, i, Math.min(line.length(), i + lineLength)).append("\r\n");
		}
		return result.toString();
	}

	/** Diacritics to plain letters, and no ';' inside a field */
	private static String plain(String text)
	{
		return text.replace('\u0218', 'S').replace('\u0219', 's').replace('\u021A', 'T').replace('\u021B', 't')
			.replace('\u0102', 'A').replace('\u0103', 'a').replace('\u00C2', 'A').replace('\u00E2', 'a')
			.replace('\u00CE', 'I').replace('\u00EE', 'i').replace(';', ',');
	}
}
