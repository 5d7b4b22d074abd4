/*
 * Extends l with one public field, target, holding an ai.
 */
package unnamed;

public final class o extends l
{
    public ai target;

    public o()
    {
    }
}
