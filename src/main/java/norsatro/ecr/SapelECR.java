package norsatro.ecr;

import java.io.IOException;
import java.util.ArrayList;

import norsatro.db.beans.Articol;

/**
 * Class used for printing receipts on a Sapel printer: the receipt lines of EltradeECR, copied into the device
 * folder under the configured file name (flag ecr_file).
 */
public class SapelECR extends EltradeECR
{
	public SapelECR(final ArrayList<Articol> list, final ECRListener listener, final String name, final String dir,
		final String comments, final String clientCif, boolean addArtNames, final String outFileName, int logicalNumber,
		int paymentType) throws IOException
	{
		super(list, listener, name, dir, comments, clientCif, addArtNames, logicalNumber, paymentType);
		outputFileName = outFileName;
	}
}
