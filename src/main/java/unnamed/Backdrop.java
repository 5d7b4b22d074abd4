package unnamed;

import javax.microedition.m3g.Background;

/**
 * An M3G Background with default settings, adding no state of its own.
 */
public final class Backdrop extends Background
{
	/**
	 * Default constructor.
	 */
	public Backdrop()
	{
		// Default background constructor.
	}
};
