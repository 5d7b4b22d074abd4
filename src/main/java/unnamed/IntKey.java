package unnamed;

/**Key for Hashtables with an int value. Use this class, with equals() and
 * hashCode() based on the int value, instead of a String key.
 * @see #value */
public final class IntKey {
  
  /** The only data in this object, that is the int value this
   * object represents, or is being compared to. */
  public int value;
  
  /**Create a new IntKey for storing in a hashtable with a known initial value
   * @param value the initial value */
  public IntKey(int value) {
    this.value = value;
  }
  
  /**returns true if the object is a IntKey and the value matches, otherwise
   * returns false
   * @param obj the object to compare to */
  public final boolean equals(Object obj) {
    return (obj instanceof IntKey) && (((IntKey)obj).value == this.value);
  }
  
  /** derives hashcode from the int value by simply using the value as the
   * hashcode
   * @return the value of the int value */
  public final int hashCode() {
    return value;
  }
}
