package com.cisco.services.tracing;

public final class TraceBlockingQueue
{
    /* Circular buffer of objects */
    private Object[] elementData_;

    /* index of first element in buffer */
    private int first_ = 0;

    /* index of last element in buffer */
    private int last_ = 0;

    /* Capacity Increment (zero or negative means double) */
    private final int capacityIncrement_;

    /* mutex for buffer indexes */
    private final Object indexMutex_ = new Object();

    /* current length */
    private int length_ = 0;

    /* Max observed length */
    private int maxLength_ = 0;

    /* Stats counter */
    private int takeCount_ = 0;

    /* Average time in milliseconds spent waiting for objects */
    private long averageTakeTime_ = 0;

    /* Total time spent waiting for objects */
    private long totalTakeTime_ = 0;

    /* number of threads waiting for an object */
    private int waitingForTake_ = 0;

    /* overhead per timer invocation */
    private static final long timerOverhead_;

    /* collect statistics (perf) */
    private boolean collectStatistics_ = false;

    static
    {
        final long baseTime = System.currentTimeMillis();
        final long time = System.currentTimeMillis();
        final long overhead = (time - baseTime) * 2; // multiply by two because
        // we
        // perform two timer reads
        // per trace message
        timerOverhead_ = overhead < 0 ? 0 : overhead;
    }

    public TraceBlockingQueue()
    {
        this(10, 0);
    }

    public TraceBlockingQueue(final int initialCapacity)
    {
        this(initialCapacity, 0);
    }

    /**
     * Create a TraceBlockingQueue with the specified initial capacity and
     * growth information.
     * 
     * @param initialCapacity
     *            - Initial Size.
     * @param capacityIncrement
     *            - Amount the size should grow when it needs to.
     * 
     */
    public TraceBlockingQueue(final int initialCapacity,
            final int capacityIncrement)
    {
        // The backing array holds one more slot than the requested capacity; with the default 10
        // it has 11 slots, and a capacity of 0 still gives one usable slot.
        elementData_ = new Object[initialCapacity + 1];
        capacityIncrement_ = capacityIncrement;
    }

    private boolean isFull()
    {
        return length_ == elementData_.length;
    }

    private boolean isEmpty()
    {
        return length_ == 0;
    }

    private int next(int cur)
    {
        return (cur + 1) % elementData_.length;
    }

    /**
     * insert helper method
     */
    private void insert(final Object x)
    {
        synchronized(indexMutex_)
        {
            if (isFull())
            {
                // The old capacity excludes the extra slot, so a full array of 11 slots grows to
                // 20 + 1 = 21 slots when doubling, or to 10 + 5 + 1 = 16 with an increment of 5.
                final int oldCapacity = elementData_.length - 1;
                final int newCapacity = capacityIncrement_ > 0 ? oldCapacity
                        + capacityIncrement_ : Math.max(oldCapacity * 2, 1);

                final Object[] newData = new Object[newCapacity + 1];

                // When the buffer is full, first_ equals last_, so this branch is not taken then
                // and the wrapped copy below handles the full case.
                if (first_ < last_)
                {
                    System.arraycopy(elementData_, first_, newData, 0, length_);
                }
                else
                {
                    // The wrapped case copies from first_ to the array end, then the slots before
                    // last_, so the new array holds the elements oldest first from index 0.
                    final int numHead = elementData_.length - first_;
                    System.arraycopy(elementData_, first_, newData, 0, numHead);
                    final int numTail = last_;
                    System.arraycopy(elementData_, 0, newData, numHead, numTail);
                }
                elementData_ = newData;

                // After the copy the elements sit at 0..length_-1, so the next insert goes at
                // index length_.
                first_ = 0;
                last_ = length_;
            }
            elementData_[last_] = x;
            last_ = next(last_);
            // The maximum length is updated even when statistics collection is off, and only
            // resetStatistics clears it.
            if (++length_ > maxLength_)
            {
                maxLength_ = length_;
            }
            // Waiting takers hold this same monitor in wait(), so notifyAll here wakes them once
            // the element is visible.
            if (waitingForTake_ > 0)
            {
                indexMutex_.notifyAll(); // Notify the semaphore in
                                            // take();
            }
        }
    }

    /**
     * Take a single element out of the circular buffer. Return null if the
     * buffer is empty.
     */
    private Object extract()
    {
        Object x = null;
        // Reentrant with the take methods, which already hold indexMutex_ when they call this.
        synchronized(indexMutex_)
        {
            if (length_ != 0)
            {
                x = elementData_[first_];
                // Clearing the slot lets the taken object be garbage collected while the buffer
                // keeps its size.
                elementData_[first_] = null;
                first_ = next(first_);
                --length_;
            }
        }
        return(x);
    }

    /**
     * Take all elements out of the circular buffer. Return null if the buffer
     * is empty.
     */
    private Object[] extractAll()
    {
        Object[] x = null;
        synchronized(indexMutex_)
        {
            if (length_ != 0)
            {
                // Elements are copied oldest first and the buffer is emptied in one step, so no
                // insert can interleave with a partial drain.
                x = new Object[length_];
                int countElem = 0;
                int curElem = first_;
                while(countElem < length_)
                {
                    x[countElem] = elementData_[curElem];
                    elementData_[curElem] = null;
                    ++countElem;
                    curElem = next(curElem);
                }
                first_ = 0;
                last_ = 0;
                length_ = 0;
            }
        }
        return(x);
    }

    /**
     * Returns the maximum queue length seen since the creation of the queue or
     * the last reset.
     * 
     * @return The maximum length.
     */
    public int getMaxLength()
    {
        return maxLength_;
    }

    /**
     * Returns the average time spent waiting for an object to be added to the
     * queue since the creation of the queue or the last reset.
     * 
     * @return The average time in milliseconds
     */
    public long getAverageTakeMillis()
    {
        return averageTakeTime_;
    }

    /**
     * Returns the cumulative time spent waiting for an object to be added to
     * the queue since the creation of the queue or the last reset.
     * 
     * @return The cumulative time in milliseconds
     */
    public long getTotalTakeMillis()
    {
        return totalTakeTime_;
    }

    /**
     * Place item in channel. The item is inserted in a critical section by one
     * thread at a time, so all additions are in FIFO order.
     */
    public void put(final Object x) throws InterruptedException
    {
        // Null is rejected because the take methods use a null result to mean that nothing was
        // available.
        if (x == null)
        {
            throw new IllegalArgumentException();
        }
        insert(x);
    }

    /**
     * Create and return the next available object, waiting if necessary until
     * one becomes available.
     */
    public Object take() throws InterruptedException
    {
        // A pending interrupt is reported before any waiting, and the interrupt flag is cleared by
        // the check.
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        boolean took = false;
        final long baseTime = System.currentTimeMillis();
        synchronized(indexMutex_)
        {
            try
            {
                ++waitingForTake_;
                // The loop rechecks after every wakeup, since notifyAll wakes all takers and
                // another one may have taken the element first.
                for (;;)
                {
                    final Object x = extract();
                    if (x != null)
                    {
                        --waitingForTake_;
                        took = true;
                        return(x);
                    }
                    indexMutex_.wait();
                }
            }
            catch (final InterruptedException ex)
            {
                --waitingForTake_;
                // Passing the notification on keeps other waiting takers from missing a wakeup
                // that this interrupted thread consumed.
                indexMutex_.notifyAll();
                throw ex;
            }
            finally
            {
                if (collectStatistics_ && took)
                {
                    final long curTime = System.currentTimeMillis();
                    // The wait time is reduced by the measured timer overhead; statistics fields
                    // are updated under indexMutex_.
                    totalTakeTime_ += curTime - baseTime - timerOverhead_;
                    averageTakeTime_ = totalTakeTime_ / ++takeCount_;
                }
            }
        }
    }

    /**
     * Create and return the next available object, waiting if necessary up to
     * the specified timeout until one becomes available.
     */
    public Object take(final long msecs) throws InterruptedException
    {
        if (Thread.interrupted()) { throw new InterruptedException(); }
        boolean took = false;
        final long baseTime = System.currentTimeMillis();
        synchronized(indexMutex_)
        {
            try
            {
                // A first attempt before waitingForTake_ is set avoids waiting when an element is
                // already present.
                Object x = extract();
                if (x != null)
                {
                    took = true;
                    return x;
                }
                try
                {
                    long waitTime = msecs;
                    // With msecs zero or negative the loop makes one extraction attempt and
                    // returns null without waiting.
                    final long start = (msecs <= 0) ? 0 : System
                            .currentTimeMillis();

                    ++waitingForTake_;
                    for (;;)
                    {
                        x = extract();
                        if (x != null || waitTime <= 0)
                        {
                            break;
                        }
                        indexMutex_.wait(waitTime);
                        // The remaining wait is recomputed from the start time, so early or
                        // spurious wakeups do not extend the total timeout; e.g. msecs 100 and 40
                        // elapsed leaves 60.
                        waitTime = msecs - (System.currentTimeMillis() - start);
                    }
                    --waitingForTake_;
                    if (x != null)
                    {
                        took = true;
                    }
                    // Null means the timeout expired with the queue still empty.
                    return(x);
                }
                catch (final InterruptedException ex)
                {
                    --waitingForTake_;
                    indexMutex_.notifyAll();
                    throw ex;
                }
            }
            finally
            {
                if (collectStatistics_ && took)
                {
                    final long curTime = System.currentTimeMillis();
                    totalTakeTime_ += curTime - baseTime - timerOverhead_;
                    averageTakeTime_ = totalTakeTime_ / ++takeCount_;
                }
            }
        }
    }

    /**
     * Create and return all the available object, waiting if necessary until
     * an object becomes available.
     */
    public Object[] takeAll() throws InterruptedException
    {
        if (Thread.interrupted()) { throw new InterruptedException(); }
        boolean took = false;
        int numTaken = 0;
        final long baseTime = System.currentTimeMillis();
        synchronized(indexMutex_)
        {
            try
            {
                ++waitingForTake_;
                for (;;)
                {
                    final Object[] x = extractAll();
                    if (x != null)
                    {
                        --waitingForTake_;
                        took = true;
                        numTaken = x.length;
                        return x;
                    }
                    indexMutex_.wait();
                }
            }
            catch (final InterruptedException ex)
            {
                --waitingForTake_;
                indexMutex_.notifyAll();
                throw ex;
            }
            finally
            {
                if (collectStatistics_ && took)
                {
                    final long curTime = System.currentTimeMillis();
                    totalTakeTime_ += curTime - baseTime - timerOverhead_;
                    // In the batched takes the count grows by the number of elements taken, so the
                    // average is per element rather than per call.
                    takeCount_ += numTaken;
                    averageTakeTime_ = totalTakeTime_ / takeCount_;
                }
            }
        }
    }

    /**
     * Create and return all the available objects, waiting if necessary up to
     * the specified timeout until an object becomes available.
     */
    public Object[] takeAll(final long msecs) throws InterruptedException
    {
        if (Thread.interrupted()) { throw new InterruptedException(); }
        boolean took = false;
        int numTaken = 0;
        final long baseTime = System.currentTimeMillis();
        synchronized(indexMutex_)
        {
            try
            {
                Object[] x = extractAll();
                if (x != null)
                {
                    took = true;
                    numTaken = x.length;
                    return x;

                }
                try
                {

                    long waitTime = msecs;
                    final long start = (msecs <= 0) ? 0 : System
                            .currentTimeMillis();

                    ++waitingForTake_;
                    for (;;)
                    {
                        x = extractAll();
                        if (x != null || waitTime <= 0)
                        {
                            break;
                        }
                        indexMutex_.wait(waitTime);
                        waitTime = msecs - (System.currentTimeMillis() - start);
                    }
                    --waitingForTake_;
                    if (x != null)
                    {
                        took = true;
                        numTaken = x.length;
                    }

                    return(x);
                }
                catch (final InterruptedException ex)
                {
                    --waitingForTake_;
                    indexMutex_.notifyAll();
                    throw ex;
                }
            }
            finally
            {
                if (collectStatistics_ && took)
                {
                    final long curTime = System.currentTimeMillis();
                    totalTakeTime_ += curTime - baseTime - timerOverhead_;
                    takeCount_ += numTaken;
                    averageTakeTime_ = totalTakeTime_ / takeCount_;
                }
            }
        }
    }

    /**
     * Return all pending objects in the queue. If no object is immediately
     * available, return null.
     * 
     * @return all pending messages.
     */
    public Object[] peekAll()
    {
        // A copy of the elements, oldest first; nothing is removed from the queue.
        synchronized(indexMutex_)
        {
            if (isEmpty())
                return null;
            final Object[] x = new Object[length_];
            for (int i = 0, cur = first_; i < length_; ++i, cur = next(cur))
                x[i] = elementData_[cur];
            return x;
        }
    }

    /**
     * Return the next pending object or null if no object is immediately
     * available.
     * 
     * @return next pending message.
     */
    public Object peek()
    {
        return(!isEmpty()) ? elementData_[first_] : null;
    }

    /**
     * Enable or disable statistics collecting. This will immediately reset the
     * existing statistics. Statistics for this queue are maxLength and average
     * take time.
     * 
     * @param enabled -
     *            Enable or disable statistics collecting.
     */
    public void setCollectStatistics(final boolean enabled)
    {
        // Statistics are reset only when the setting actually changes, so repeated calls with the
        // same value keep the collected data.
        if (collectStatistics_ != enabled)
        {
            resetStatistics();
            collectStatistics_ = enabled;
        }
    }

    /**
     * Reset statistics collected for this queue.
     */
    public void resetStatistics()
    {
        maxLength_ = 0;
        takeCount_ = 0;
        averageTakeTime_ = 0;
        totalTakeTime_ = 0;
    }

    /**
     * Returns number of elements in this queue.
     * 
     * @return the number of elements in this queue.
     */
    public int size()
    {
        return length_;
    }
}
