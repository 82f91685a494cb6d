/*
 * Builds the receipt printer object for the printer type chosen in configuration. createForBon
 * works out a receipt name and payment type from a stored receipt, loads its articles and passes
 * everything to create. create reads the printer settings from Config and picks the subclass from
 * the numeric "ecr" flag. For Datecs and Activa, the constructor itself writes the receipt file
 * unless the name is empty, so create can throw IOException. getMaxPriceScale reads the same flag
 * to report the price scale that printer accepts.
 */
package norsatro.ecr;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonECR;

/**
 * Factory for building ECR classes
 */
public class ECRFactory
{
	public final static int STATUS_OK = 0;
	public final static int STATUS_WARNING = 1;
	public final static int STATUS_ERROR = 2;

	public static AbstractECR createForBon(BonECR bon, ECRListener listener, BigDecimal valoareCard)
		throws IOException
	{
		// Only a positive invoice id counts as a linked invoice; any other value leaves the name
		// empty.
		int fid = DBAccess.selectInt("select facturi.factura_id from incasari_facturi left join facturi on facturi.factura_id=incasari_facturi.factura_id where incasari_facturi.incasare_id = ?", new Object[]{bon.getIncasare_id()});
		String nume = "";
		if (fid > 0){
			// Yields the invoice series and number joined by a space, e.g. "AB 123", or "" when no
			// row matches.
			nume = (String) DBAccess.queryWithHandler("select serie||' '||numar serienumar from facturi where factura_id=?", new Object[]{fid}, new ResultSetHandler(){
				@Override
				public Object handle(ResultSet rs) throws SQLException{
					if (rs.next()){
						return rs.getString(1);
					}
					return "";
				}
			});
		}
		// Without an invoice name, the bon id plus its issue date is used. The name is sanitized
		// because Datecs and Activa build "./bonuri/" + name + extension from it.
		nume = nume.equals("")?bon.getBon_id()+" "+Common.slashDateFormat.format(bon.getDataEmitere()):nume;
		nume = Common.sanitizeFileName(nume);
		
		// determine the payment type
		int paymentType = AbstractECR.PAYMENT_CASH;
		if (bon.getTipPlata().compareTo("Numerar")==0){
			paymentType = AbstractECR.PAYMENT_CASH;
		}
		if (bon.getTipPlata().compareTo("Card")==0){
			paymentType = AbstractECR.PAYMENT_CARD;
		}
		
		return create(Articol.getArticole(bon.getBon_id()), nume, listener, paymentType, valoareCard, bon.getCifClient());
	}

	/**
	 * Creates an ECR class
	 * 
	 * @return the created class
	 * @throws IOException
	 *             if the receipt file cannot be written
	 */
	public static AbstractECR create(final ArrayList<Articol> list,
		String name, final ECRListener listener, int paymentType, BigDecimal valoareCard, String clientCif)
		throws IOException
	{
		final Config config = new Config();
		String dir = config.getFlagValue("ecr_path");
		String outFileName = config.getFlagValue("ecr_file");
		String comments = config.getFlagValue("ecr_comments");
		boolean addArtNames = "true".equals(config.getFlagValue("ecr_addfullnames"));
		// Both flags go through Integer.parseInt, so a missing or non-numeric value throws
		// NumberFormatException before any printer is built.
		int id = Integer.parseInt(config.getFlagValue("ecr"));
		int logicalNumber = Integer.parseInt(config.getFlagValue("ecr_logical_number"));

		switch (id)
		{
		// Only Datecs gets valoareCard; it subtracts each discount group's card payment from it
		// before the final total.
		case AbstractECR.TYPE_DATECS:
			return new DatecsECR(list, listener, name, dir, comments, clientCif, addArtNames, outFileName,
				logicalNumber, paymentType, valoareCard);
		case AbstractECR.TYPE_ELTRADE:
			return new EltradeECR(list, listener, name, dir, comments, clientCif, addArtNames, logicalNumber, paymentType);
		case AbstractECR.TYPE_SAPEL:
			return new SapelECR(list, listener, name, dir, comments, clientCif, addArtNames, outFileName,
				logicalNumber, paymentType);
		case AbstractECR.TYPE_ACTIVA:
			return new ActivaECR(list, listener, name, dir, comments, clientCif, addArtNames, outFileName,
				logicalNumber, paymentType);
		case AbstractECR.TYPE_PARTNER500EJ:
			return new Partner500ejECR(list, listener, name, dir, comments, clientCif, addArtNames, outFileName,
				logicalNumber, paymentType);
		}
		// Reached for TYPE_UNKNOWN and any id outside the five printer constants.
		throw new UnsupportedOperationException("No such ecr defined.");
	}

	/**
	 * Returns the maximum scale of the unit price for the configured ECR
	 */
	public static int getMaxPriceScale()
	{
		final Config config = new Config();
		int id = Integer.parseInt(config.getFlagValue("ecr"));
		switch (id)
		{
		case AbstractECR.TYPE_DATECS:
			return DatecsECR.priceScale;
		case AbstractECR.TYPE_ELTRADE:
			return 2;
		case AbstractECR.TYPE_SAPEL:
			return 2;
		case AbstractECR.TYPE_ACTIVA:
			// Activa shares Datecs's constant; both declare a price scale of 2.
			return DatecsECR.priceScale;
		case AbstractECR.TYPE_PARTNER500EJ:
			return 2;
		default:
			throw new UnsupportedOperationException(
				"No such ecr defined.");
		}
	}
}
