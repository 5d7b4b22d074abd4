/*
 * Each tick calls u.Code_7.Exceptions_2() regardless of the time passed.
 */
package unnamed;

public final class ResumeTickAction extends TickAction {

	public final void tick(long now) {
		u.Code_7.Exceptions_2();
    }

}
