package com.cisco.jtapi;

import java.util.LinkedList;

import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.callcenter.RouteCallback;
import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcenter.events.RouteEndEvent;
import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcenter.events.RouteSessionEvent;
import javax.telephony.callcenter.events.RouteUsedEvent;
import javax.telephony.events.CallEv;

/**
 * Stands between the provider and one application observer (an AddressObserver, CallObserver or
 * RouteCallback). Events are queued in order and handed to the observer on a delivery thread of
 * this proxy, never on the CTI event thread; the thread starts when events arrive and ends when
 * the queue is empty. An exception from the observer is traced and delivery goes on.
 */
final class ObserverProxy implements Runnable {
    private final Object observer;
    private final ProviderImpl provider;
    private final LinkedList queue = new LinkedList();
    /**
     * Read and written only under the queue lock. It is true while a delivery thread owns the
     * queue, so at most one thread delivers and batches keep their order.
     */
    private boolean delivering;

    ObserverProxy(Object observer, ProviderImpl provider) {
        this.observer = observer;
        this.provider = provider;
    }

    final Object getObserver() {
        return observer;
    }

    /**
     * Queues the address events; an empty set is not delivered.
     */
    final void send(JtapiAddressEventSet jtapiaddresseventset) {
        if (jtapiaddresseventset.getEvents().length > 0) {
            queue(jtapiaddresseventset);
        }
    }

    final void send(CallEv[] events) {
        if (events != null && events.length > 0) {
            queue(events);
        }
    }

    /**
     * Unlike the other two send methods, nothing is checked here; a null event is queued, matches
     * no type in deliver and is dropped.
     */
    final void send(RouteSessionEvent event) {
        queue(event);
    }

    private void queue(Object batch) {
        synchronized (queue) {
            queue.addLast(batch);
            // A new thread starts only when none is running. The flag is set under the same lock
            // that run clears it under, so a batch added as the old thread exits still gets a
            // thread.
            if (!delivering) {
                delivering = true;
                Thread thread = new Thread(this, "ObserverProxy " + observer);
                // Daemon, so batches still waiting never keep the JVM alive.
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    public void run() {
        while (true) {
            Object batch;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    // Cleared before the lock is released, so a queue() that follows sees false
                    // and starts a fresh thread.
                    delivering = false;
                    return;
                }
                batch = queue.removeFirst();
            }
            // Delivery runs outside the lock, so a slow observer never blocks queue() or the
            // thread that calls send.
            try {
                deliver(batch);
            } catch (Exception exception) {
                provider.logApplicationException(exception);
            }
        }
    }

    /**
     * A batch of none of these types is dropped silently. A cast that does not fit the observer
     * throws, and run traces it and moves to the next batch.
     */
    private void deliver(Object batch) {
        if (batch instanceof JtapiAddressEventSet) {
            ((AddressObserver) observer).addressChangedEvent(((JtapiAddressEventSet) batch).getEvents());
        } else if (batch instanceof CallEv[]) {
            ((CallObserver) observer).callChangedEvent((CallEv[]) batch);
        } else if (batch instanceof RouteEvent) {
            ((RouteCallback) observer).routeEvent((RouteEvent) batch);
        } else if (batch instanceof ReRouteEvent) {
            ((RouteCallback) observer).reRouteEvent((ReRouteEvent) batch);
        } else if (batch instanceof RouteUsedEvent) {
            ((RouteCallback) observer).routeUsedEvent((RouteUsedEvent) batch);
        } else if (batch instanceof RouteEndEvent) {
            ((RouteCallback) observer).routeEndEvent((RouteEndEvent) batch);
        }
    }

    public String toString() {
        return "ObserverProxy[" + observer + "]";
    }
}
