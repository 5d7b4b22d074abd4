/*
 * Growable array list of non-null objects. add appends and grows the backing array by a fixed
 * step, remove shifts later items left, and size is public and read directly.
 */
package Worms2007;

public final class ObjectList
{
    
    private Object[] items;
    private int growth;
    
    public int size;
    
    public ObjectList()
    {
        this(32, 32);
    }
    
    public ObjectList(int initialCapacity, int growth)
    {
        items = new Object[initialCapacity];
        this.growth = growth;
    }
    
    public final Object get(int i)
    {
        // Indices past size throw even when they fall within the backing array's capacity.
        if (i >= 0 && i < size)
        {
            return items[i];
        }
        
        throw new IndexOutOfBoundsException("");
    }
    
    public final Object remove (int i)
    {
        if (i >= 0 && i < size)
        {
            Object item = items[i];
            
            for (int j = i + 1; j < size; ++j)
            {
                items[j - 1] = items[j];
            }
            
            --size;
            
            return item;
        }
        
        throw new IndexOutOfBoundsException("");
    }
    
    public final void clear()
    {
        // Nulls only the used slots so the objects can be collected; capacity is kept.
        for (int i = 0; i < size; ++i)
        {
            items[i] = null;
        }
        
        size = 0;
    }
    
    public final void add(Object obj)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("");
        }
        
        if (size >= items.length)
        {
            grow();
        }
        
        items[size] = obj;
        ++size;
    }
    
    private void grow()
    {
        int currSize, newSize;
        currSize = items.length;
        
        // A growth of zero still adds one slot, so add always finds room. With the default
        // settings, capacity 32 becomes 64.
        if ( (newSize = currSize + growth) == currSize)
        {
            ++newSize;
        }
        
        Object[] newList = new Object[newSize];
        System.arraycopy(items, 0, newList, 0, size);

        items = newList;
    }
}
