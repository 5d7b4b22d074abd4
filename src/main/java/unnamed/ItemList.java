package unnamed;

/**
 * TODO: Make a PlayerArrayList
 *
 */
public final class ItemList
{
	/** Array contains all objects. */
	private Unit[] items;
	
	/** Amount of space to grow the array whenever it becomes full. */
	private int growth;
	
	/** Amount of items that have been added to the array. */
	public int count; // Should be private but, since its accessed multiple times, easier to make faster :)
	
	/** Constructor creates array with 32 slots and grows by 32. */
	public ItemList()
	{
		this(32, 32);
	}
	
	/** Constructor creates array with given initial size and growth.
	 * @param capacity - amount of slots to initially hold.
	 * @param growth - amount of slots to grow when array becomes full */
	public ItemList(int capacity, int growth)
	{
		items = new Unit[capacity];
		this.growth = growth;
	}
	
	public final Unit get(int index)
	{
		// Only slots below count are valid, even when the backing array is larger.
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + count + "].");
		return items[index];
	}
	
	public final Unit remove(int index)
	{
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + count + "].");
			
		Unit value = items[index];
		final int last = count;
		
		// Later items shift left by one, so order is kept and removal costs time linear in the
		// items after index.
		for (int n = index + 1; n < last; n++)
			items[n - 1] = items[n];
		count--;
		items[count] = null;
		return value;
	}
	
	/** Removes all objects from array list. */
	public final void clear()
	{
		// Slots are nulled so the list holds no references to removed units.
		for (int n = 0, last = count; n < last; n++)
			items[n] = null;
		count = 0;
	}
	
	
	/** Add a new object to the next empty slot. */
	public final void add(Unit value)
	{
		// Null is refused, so get never returns null for a valid index.
		if (value == null)
			throw new IllegalArgumentException("crlArrayList cannot contain null.");
		if (count >= items.length)
			grow();
		items[count] = value;
		count++;
	}
	
	// Growth is based on the current array size plus given growth value.
	private void grow()
	{
		// A growth of 32 on a full 32 slot array gives 64 slots.
		int newSize = items.length + growth;
		// A growth of zero still grows the array by one slot.
		if (newSize == items.length)
			newSize++;
		
		Unit[] newItems = new Unit[newSize];
		// Only the first count slots are copied, since the rest hold no items.
		System.arraycopy(items, 0, newItems, 0, count);
		items = newItems;
	}
}
