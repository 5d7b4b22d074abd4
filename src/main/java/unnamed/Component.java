/*
 * Abstract base that gives each subclass a public int code field.
 */
package unnamed;

public abstract class Component {
    public int code;
}
