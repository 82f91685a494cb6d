package norsatro.ecr;

import java.util.EventObject;

/**
 * The result of a receipt hand-off: id 0 when the device took (printed) the file, 1 when it was still
 * there after AbstractECR.waitTimeoutMs.
 */
public class ECREvent extends EventObject
{
	private final int id;

	public ECREvent(Object source, int id)
	{
		super(source);
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
