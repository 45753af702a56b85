package com.cisco.cti.util;

/**
 * A small unsynchronized vector. Callers that share one lock on it themselves.
 */
public class VectorLight
{
    private Object[] elementData;
    private int elementCount;

    public VectorLight()
    {
        // Starts with 10 slots; addElement doubles the array when it is full, 10 to 20 to 40.
        elementData = new Object[10];
    }

    public VectorLight(java.util.Enumeration e)
    {
        this();
        while (e.hasMoreElements())
            addElement(e.nextElement());
    }

    public void addElement(Object obj)
    {
        if (elementCount == elementData.length)
        {
            Object[] grown = new Object[elementData.length * 2];
            System.arraycopy(elementData, 0, grown, 0, elementCount);
            elementData = grown;
        }
        elementData[elementCount++] = obj;
    }

    public boolean removeElement(Object obj)
    {
        int i = indexOf(obj);
        if (i < 0)
            return false;
        // Shifts the tail left over the first equal element only; later duplicates stay.
        System.arraycopy(elementData, i + 1, elementData, i, elementCount - i - 1);
        // Clears the freed slot so the array keeps no stale reference.
        elementData[--elementCount] = null;
        return true;
    }

    public void removeAllElements()
    {
        for (int i = 0; i < elementCount; i++)
            elementData[i] = null;
        elementCount = 0;
    }

    public boolean contains(Object obj)
    {
        return indexOf(obj) >= 0;
    }

    public boolean containsIgnoreCase(String s)
    {
        for (int i = 0; i < elementCount; i++)
        {
            // Every element must be a String or null, or the cast throws ClassCastException.
            if (s == null ? elementData[i] == null : s.equalsIgnoreCase((String) elementData[i]))
                return true;
        }
        return false;
    }

    private int indexOf(Object obj)
    {
        for (int i = 0; i < elementCount; i++)
        {
            if (obj == null ? elementData[i] == null : obj.equals(elementData[i]))
                return i;
        }
        return -1;
    }

    public Object firstElement()
    {
        if (elementCount == 0)
            throw new java.util.NoSuchElementException();
        return elementData[0];
    }

    public int size()
    {
        return elementCount;
    }

    public boolean isEmpty()
    {
        return elementCount == 0;
    }

    public void copyInto(Object[] anArray)
    {
        // anArray needs at least size() slots, or System.arraycopy throws.
        System.arraycopy(elementData, 0, anArray, 0, elementCount);
    }

    /** The elements as they are now; later changes to the vector do not show in it. */
    public Iterator elements()
    {
        final Object[] snapshot = new Object[elementCount];
        copyInto(snapshot);
        return new Iterator()
        {
            private int index = 0;

            public boolean isValid()
            {
                return index < snapshot.length;
            }

            public Object get()
            {
                if (index >= snapshot.length)
                    throw new java.util.NoSuchElementException();
                // Returns and then advances, so isValid() is false after the last get().
                return snapshot[index++];
            }

            public boolean hasMoreElements()
            {
                return isValid();
            }

            public Object nextElement()
            {
                return get();
            }
        };
    }
}
