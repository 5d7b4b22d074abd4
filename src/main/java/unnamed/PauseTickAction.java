/*
 * Each tick calls u.Code_7.Code_2() regardless of the time passed.
 */
package unnamed;

public final class PauseTickAction extends TickAction {

	public final void tick(long now) {
		u.Code_7.Code_2();
	}

}
