/*
 * Abstract base that exposes a protected int through a read-only getter.
 */
package unnamed;

public abstract class ValueHolder {

	protected int value;

	public ValueHolder() {
	}

	public final int getValue() {
		return value;
	}

}
