/*
 * Abstract callback with a single tick method that takes a long.
 */
package unnamed;

public abstract class TickAction {

	public abstract void tick(long tickDuration);

}
