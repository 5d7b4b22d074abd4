/*
 * Abstract unit of work; subclasses supply the argumentless execute body.
 */
package unnamed;

public abstract class Task {
    public abstract void execute();
}
