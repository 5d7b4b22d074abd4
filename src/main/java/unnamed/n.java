/*
 * Integer wrapper that compares and hashes by its value, usable as a hash key.
 */
package unnamed;

public final class n  {
	
	  int value = 0;
	  
	  public n(int value){
	    this.value = value;
	  }
	  
	  public final boolean equals(Object o)
	  {
	    if((o instanceof n) && ((n)o).value == value)
	      return true;
	    else
	      return false;
	  }

	  public final int hashCode()
	  {
	    return value;
	  }
	
}
