package norsatro.ecr;

import java.io.IOException;
import java.util.ArrayList;

import norsatro.db.beans.Articol;

/**
 * Class used for printing receipts on a Partner 500EJ printer: the receipt lines of EltradeECR, copied into the
 * device folder under the given file name.
 */
public class Partner500ejECR extends EltradeECR
{
	public Partner500ejECR(final ArrayList<Articol> list, final ECRListener listener, final String name,
		final String dir, final String comments, final String clientCif, boolean addArtNames, final String outFileName,
		int logicalNumber, int paymentType) throws IOException
	{
		super(list, listener, name, dir, comments, clientCif, addArtNames, logicalNumber, paymentType);
		outputFileName = outFileName;
	}
}
