/*
 * Abstract base type holding one protected integer for its subclasses.
 */
package Worms2007;

public abstract class Entity {
   protected int value;
}
