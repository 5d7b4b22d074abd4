/*
 * A growable array of Worm references: add appends at index size and enlarges the backing array by
 * growStep slots when it is full, remove shifts later entries left to close the gap, and the
 * public size field counts the live entries at the front of the array.
 */
package Worms2007;

public final class GrowableList {
    private Worm[] items;
    private int growStep;

    public int size;

    public GrowableList() {
        this(32, 32);
    }


    /**
     * Both values are taken as given; a zero growStep is handled in grow by adding one slot.
     */
    public GrowableList(int initialSize, int growStep) {
        items = new Worm[initialSize];
        this.growStep = growStep;
    }


    public final Worm get(int index) {
        if (index >= 0 && index < size)
            return items[index];

        throw new IndexOutOfBoundsException("the index ["+index+"] is not valid for this list with the size ["+size+"].");
    }


    public final Worm remove(int index) {
        if (index >= 0 && index < size) {
            Worm obj = items[index];

            // Shifts every later entry down one place so live entries stay packed from index zero.
            for (int i = index + 1; i < size; i++) {
                items[i - 1] = items[i];
            }

            size--;
            // Clears the freed last slot so the array no longer holds the removed worm.
            items[size] = null;

            return obj;
        }

        throw new IndexOutOfBoundsException("the index ["+index+"] is not valid for this list with the size ["+size+"].");

    }


    public final void clear() {
        for (int i = 0; i < size; i++)
            items[i] = null;

        size = 0;
    }


    public final void add(Worm obj) {
        if ( obj == null )
            throw new IllegalArgumentException("crlArrayList cannot contain null.");

        // With the default 32/32, adding the 33rd worm grows the array to 64 slots.
        if (size >= items.length) {
            grow();
        }

        items[size] = obj;

        size++;
    }


    private void grow() {
        int oldSize = items.length,
            newSize = oldSize + growStep;

        // With a growStep of zero the array would not grow and the following write would fall
        // outside it, so at least one slot is added.
        if (newSize == oldSize) newSize++;

        Worm[] items = new Worm[newSize];
        System.arraycopy(this.items, 0, items, 0, size);
        this.items = items;
    }
}
