package norsatro.ecr;

/**
 * Told the result of handing a receipt to the cash register.
 */
public interface ECRListener
{
	/** @param e id 0: the device took the file (printed), 1: the file was still there after the wait */
	void handleEvent(ECREvent e);
}
