/*
 * Models one telephony address (a directory number and partition) that can appear as one line on
 * each of several terminals, and turns line callbacks into JTAPI address events. terminalLines and
 * lineTerminals map terminals and lines both ways, lineStates holds each registered line's open
 * flag, and inServiceLines and restrictedLines track service and restriction; state is 1 while any
 * line is in service. Adding an address or call observer opens lines through callObserver, and
 * removing one closes them once nothing needs them. Requests such as forwarding, message waiting,
 * unpark and auto-accept go to the first in-service line or to the terminal's own line, and
 * CCNException result codes become JTAPI exceptions. Observer changes run under the provider's
 * shared-line lock when lines are shared, otherwise under the first terminal's device lock.
 */
package com.cisco.jtapi;

import com.cisco.cti.client.CCNCallForwardInformation;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNGlobalCallID;
import com.cisco.cti.client.CTITrace;
import com.cisco.cti.client.ICCNCall;
import com.cisco.cti.client.ICCNLine;
import com.cisco.cti.client.ICCNLineInfo;
import com.cisco.cti.util.CountedCondition;
import com.cisco.cti.util.Iterator;
import com.cisco.cti.util.VectorLight;
import com.cisco.jtapi.extensions.CiscoAddrEvFilter;
import com.cisco.jtapi.extensions.CiscoAddressCallInfo;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoIntercomAddress;
import com.cisco.jtapi.extensions.CiscoPickupGroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.PlatformException;
import javax.telephony.PrivilegeViolationException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlForwarding;
import javax.telephony.events.Ev;
import javax.telephony.capabilities.AddressCapabilities;

/**
 * Each terminal holds at most one line of this address: addLine puts terminal to line into
 * terminalLines and line to terminal into lineTerminals, so adding a second line for the same
 * terminal replaces the earlier entry in terminalLines.
 */
public class IntraProviderAddress
        extends AddressImpl
        implements CallObservable {

    /**
     * Terminal to line map. Its key enumeration order decides the order used by openLines,
     * closeLines, getTerminals and, through getTerminals, the choice of the "first" terminal whose
     * device lock guards observer changes.
     */
    final Hashtable terminalLines = new Hashtable();

    /**
     * Created once in the constructor; it opens and closes lines and holds the switch that enables
     * or disables call events for this address.
     */
    final AddressCallObserver callObserver;

    /**
     * Address observers; kept in step with observerProxies, with both lists changed together while
     * both locks are held.
     */
    final VectorLight observers = new VectorLight();

    /**
     * Proxies for the address observers; these, not the observers, receive the event sets in
     * sendToObservers.
     */
    final VectorLight observerProxies = new VectorLight();

    /**
     * Call observers registered on this address; a non-empty list is one of the reasons to keep
     * lines open and call events on.
     */
    final VectorLight callObservers = new VectorLight();

    /**
     * Proxies matching callObservers, added and removed together with them under both list locks.
     */
    VectorLight callObserverProxies = new VectorLight();

    /**
     * Replaced by a new empty VectorLight at the start of every setForwarding and cancelForwarding
     * call.
     */
    VectorLight forwardings = null;

    /**
     * Lines currently in service. Forwarding, message waiting and message summary requests are all
     * sent on its first element, and state is 1 exactly while it is non-empty as maintained by
     * setLineInService.
     */
    VectorLight inServiceLines = new VectorLight();

    /**
     * Line to terminal map, the reverse of terminalLines; getTerminal, getLines and the
     * shared-line test read it.
     */
    Hashtable lineTerminals = new Hashtable();

    /**
     * Line to Boolean open flag. Its keys are the registered lines: addLine stores false,
     * lineOpened stores true, closeLine and lineClosed store false again. An empty map means the
     * address has no lines at all.
     */
    Hashtable lineStates = new Hashtable();

    CiscoPickupGroup pickupGroup = null;

    /**
     * Restricted subset of the registered lines. When its size equals the size of lineStates and
     * that size is not 0, the address is fully restricted and new observers are refused.
     */
    VectorLight restrictedLines = new VectorLight();

    /**
     * 1 while at least one line is in service, 0 otherwise; written only by setLineInService and
     * read by isInService and getState.
     */
    int state = 0;

    /**
     * Last voice mail pilot reported for this address. Because it starts non-empty, a first report
     * of a null or empty pilot still differs from it and produces an event.
     */
    String voiceMailPilot = "__JTAPI__";

    /**
     * Event filter consulted before most Cisco-specific address events are sent; setFilter copies
     * into this same object and getFilter hands out clones.
     */
    private CiscoAddrEvFilterImpl filter = null;

    /**
     * Set when the last registered line is removed and cleared later by anyLineOpen, so
     * anyLineOpen can keep reporting an open line during the cleanup that follows.
     */
    private AtomicBoolean lastLineRemoved = new AtomicBoolean(false);

    /**
     * The call observer is obtained through the overridable createCallObserver, and the filter
     * starts with the default settings of CiscoAddrEvFilterImpl.
     */
    IntraProviderAddress(String name, String partition, ProviderImpl provider) {
        super(name, partition, provider);
        callObserver = createCallObserver();
        filter = new CiscoAddrEvFilterImpl();
    }

    /**
     * Factory for the address's call observer, bound to this address; called exactly once, from
     * the constructor.
     */
    AddressCallObserver createCallObserver() {
        return new AddressCallObserver(this);
    }

    public final int getType() {
        return type;
    }

    final void setType(int newType) {
        type = newType;
    }

    /**
     * Sends an unpark request for globalCallID on the line this address has on the given terminal,
     * passing the line's own name and source along.
     */
    public final void unPark(TerminalImpl terminal, CCNGlobalCallID globalCallID, String source)
            throws InvalidStateException, InvalidArgumentException {
        // The line is looked up before the provider check; a terminal that carries no line of this
        // address yields null.
        ICCNLine line = getLine(terminal);
        provider.assertValidState();
        // A null line means the terminal carries no line of this address, and the request is
        // reported as a PlatformException naming the address and terminal.
        if (line == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer()).append(getName())
                    .append(" not on terminal")
                    .append(terminal.getName()).toString()));
        }
        try {
            line.UnPark(globalCallID, line.getName(), source);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int hResult = ((CCNException) exception).getHResult();
                // The two listed result codes are passed on as InvalidStateException carrying the
                // decoder's description and the code; other codes are passed on as
                // PlatformException with the same description and code.
                switch (hResult) {
                    case -1932787707:
                    case -1932787599:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder.getErrorDescription(hResult), hResult));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
            } else {
                // Anything other than CCNException is wrapped in a PlatformException whose message
                // carries the exception's text.
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    /**
     * Applies one ringer status to every in-service line in list order. With no line in service
     * the loop body never runs, so nothing is sent and no error is reported.
     */
    public final void setRingerStatus(int ringerStatus)
            throws MethodNotSupportedException, InvalidStateException, InvalidArgumentException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setRingerStatus = ").append(ringerStatus).toString());
        }
        provider.assertValidState();
        for (Enumeration enumeration = inServiceLines.elements(); enumeration
                .hasMoreElements(); ) {
            ICCNLine line = (ICCNLine) enumeration.nextElement();
            try {
                line.SetRingerStatus(ringerStatus);
            } catch (Exception exception) {
                if (exception instanceof CCNException) {
                    int hResult = ((CCNException) exception).getHResult();
                    // Result codes from the line are handed to the exception handler: the first
                    // group as InvalidStateException, the next as InvalidArgumentException naming
                    // the requested status, and any code outside the switch as PlatformException.
                    switch (hResult) {
                        case -1932787707:
                        case -1932787599:
                        case -1932787598:
                            provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                    InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder.getErrorDescription(hResult), hResult));
                        case -1932787680:
                            provider.getExHandler().traceAndThrow(this, new InvalidArgumentExceptionImpl(
                                    (new StringBuffer()).append("Invalid Ringer status ").append(ringerStatus)
                                    .toString()));
                    }
                    provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl(JTAPIDecoder
                            .getErrorDescription(hResult), hResult));
                } else {
                    provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl((new StringBuffer())
                            .append("Exception other than CCNException: ")
                            .append(exception).toString()));
                }
            }
        }
    }

    /**
     * Public entry point; it only traces the request and then runs clearConnections.
     */
    public final void clearCallConnections() {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: clearCallConnections on - ").append(getName())
                    .toString());
        }
        clearConnections();
    }

    /**
     * Walks the in-service lines: for each line that reports no calls, every connection this
     * address holds is cleared through its call's handler; a line that still has calls is reported
     * as "Active call exists on this address".
     */
    final void clearConnections() {
        for (Enumeration enumeration = inServiceLines.elements(); enumeration
                .hasMoreElements(); ) {
            ICCNLine line = (ICCNLine) enumeration.nextElement();
            Enumeration calls = line.EnumerateCalls();
            // Connections are cleared only when this particular line reports no calls; a
            // connection whose getCall returns null is skipped.
            if (!calls.hasMoreElements()) {
                Connection addressConnections[] = getConnections();
                if (addressConnections != null && addressConnections.length > 0) {
                    for (int i = 0; i < addressConnections.length; i++) {
                        ConnectionImpl connection = (ConnectionImpl) addressConnections[i];
                        CallImpl call = (CallImpl) connection.getCall();
                        if (call != null) {
                            call.handler.clearConnection(connection);
                        }
                    }
                }
            } else {
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl(
                        "Active call exists on this address"));
            }
        }
    }

    /**
     * True when every registered line is open, and also true when no line is registered. Example:
     * {L1 open, L2 closed} gives false at L2, while an empty lineStates gives true, so
     * addObserverLocked then skips openLines.
     */
    final boolean allLinesOpen() {
        if (!lineStates.isEmpty()) {
            for (Enumeration enumeration = lineStates.elements(); enumeration
                    .hasMoreElements(); ) {
                Boolean open = (Boolean) enumeration.nextElement();
                if (!open.booleanValue()) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * True when at least one registered line is marked open in lineStates. With no registered
     * lines at all, it stays true while lastLineRemoved is set. The flag is cleared once
     * there are no call observers and no terminal reports keepsLinesOpen(), and that one call still returns
     * true.
     */
    final boolean anyLineOpen() {
        // The first open flag found decides the result; e.g. {L1 closed, L2 open} returns true
        // once L2 is reached, and {L1 closed} returns false without consulting lastLineRemoved.
        if (!lineStates.isEmpty()) {
            for (Enumeration enumeration = lineStates.elements(); enumeration
                    .hasMoreElements(); ) {
                Boolean open = (Boolean) enumeration.nextElement();
                if (open.booleanValue()) {
                    return true;
                }
            }

            return false;
        }
        if (lastLineRemoved.get()) {
            if (!hasCallObservers() && !terminalKeepsLinesOpen()) {
                lastLineRemoved.compareAndSet(true, false);
            }
            return true;
        }
        return false;
    }

    /**
     * state is 1 only while inServiceLines is non-empty, so this is the same as asking whether any
     * line is in service.
     */
    final boolean isInService() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mode 1 appends the line and sets state to 1; mode 0 removes it and drops state to 0 once no
     * in-service line remains; any other mode changes nothing.
     */
    final void setLineInService(ICCNLine line, int mode) {
        if (mode == 1) {
            // The append does no duplicate check, so callers check inServiceLines.contains first,
            // as lineInService does.
            inServiceLines.addElement(line);
            state = 1;
        } else if (mode == 0) {
            inServiceLines.removeElement(line);
            if (inServiceLines.isEmpty()) {
                state = 0;
            }
        }
    }

    /**
     * Call events reach this address only when a line is in service, a line counts as open, and
     * the call observer's events are enabled; a false from any one of these gives false.
     */
    final boolean receivesCallEvents() {
        return inServiceLines.size() > 0 && anyLineOpen() && callObserver.areEventsEnabled();
    }

    /**
     * A new line starts closed (false) and, if the line already reports itself restricted, is
     * recorded in restrictedLines at once. Both locks, this object and lineStates, are taken in
     * that order.
     */
    final synchronized void addLine(TerminalImpl terminal, ICCNLine line) {
        synchronized (lineStates) {
            lineStates.put(line, new Boolean(false));
            if (line.isRestricted()) {
                restrictedLines.addElement(line);
            }
        }
        terminalLines.put(terminal, line);
        lineTerminals.put(line, terminal);
    }

    /**
     * Removes the line that this terminal carries from every map and from the in-service list, and
     * returns true when this removal left lineStates empty.
     */
    final synchronized boolean removeTerminal(TerminalImpl terminal) {
        boolean lastLine = false;
        ICCNLine line = (ICCNLine) terminalLines.get(terminal);
        synchronized (lineStates) {
            lineStates.remove(line);
            if (lineStates.isEmpty()) {
                // When the last line is removed, this flag keeps anyLineOpen() true, so
                // observer cleanup still runs. compareAndSet only flips false to true, so removing
                // lines repeatedly never re-arms anything.
                lastLineRemoved.compareAndSet(false, true);
                lastLine = true;
            }
        }
        terminalLines.remove(terminal);
        lineTerminals.remove(line);
        inServiceLines.removeElement(line);
        return lastLine;
    }

    /**
     * Same bookkeeping as removeTerminal, but the caller names the line instead of having it
     * looked up from the terminal; returns true when the last registered line is gone.
     */
    final synchronized boolean removeLine(TerminalImpl terminal, ICCNLine line) {
        boolean lastLine = false;
        synchronized (lineStates) {
            lineStates.remove(line);
            if (lineStates.isEmpty()) {
                lastLineRemoved.compareAndSet(false, true);
                lastLine = true;
            }
        }
        terminalLines.remove(terminal);
        lineTerminals.remove(line);
        inServiceLines.removeElement(line);
        return lastLine;
    }

    /**
     * Records the line as restricted once and returns true when every registered line is
     * restricted. Example: two lines, one already restricted; restricting the other makes both
     * sizes 2 and returns true.
     */
    final synchronized boolean restrictLine(TerminalImpl terminal, ICCNLine line) {
        boolean allRestricted = false;
        synchronized (lineStates) {
            if (!restrictedLines.contains(line)) {
                restrictedLines.addElement(line);
            }
            if (lineStates.size() == restrictedLines.size()) {
                allRestricted = true;
            }
        }
        return allRestricted;
    }

    /**
     * Drops the line from restrictedLines if present and returns true once no restricted line
     * remains, whether or not this call removed anything.
     */
    final synchronized boolean unrestrictLine(TerminalImpl terminal, ICCNLine line) {
        boolean noneRestricted = false;
        synchronized (lineStates) {
            if (restrictedLines.contains(line)) {
                restrictedLines.removeElement(line);
            }
            if (restrictedLines.isEmpty()) {
                noneRestricted = true;
            }
        }
        return noneRestricted;
    }

    /**
     * True when at least one call observer is registered.
     */
    boolean hasCallObservers() {
        return !callObservers.isEmpty();
    }

    /**
     * True when at least one address observer is registered.
     */
    final boolean hasAddressObservers() {
        return !observers.isEmpty();
    }

    /**
     * True when any terminal carrying a line of this address reports keepsLinesOpen(); such a
     * terminal keeps lines open and call events wanted even with no call observers here.
     */
    private final boolean terminalKeepsLinesOpen() {
        for (Enumeration enumeration = terminalLines.keys(); enumeration.hasMoreElements(); ) {
            TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
            if (terminal.keepsLinesOpen()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lines may be closed only when one counts as open and no call observer, terminal or address
     * observer still needs them. anyLineOpen is evaluated first and can clear lastLineRemoved, so
     * a later call may answer differently.
     */
    boolean canCloseLines() {
        return anyLineOpen() && !hasCallObservers() && !terminalKeepsLinesOpen() && !hasAddressObservers();
    }

    /**
     * True when the only remaining interest is from address observers: a line counts as open,
     * address observers exist, and neither call observers nor a terminal want call events.
     */
    final boolean onlyAddressObservers() {
        return anyLineOpen() && hasAddressObservers() && !hasCallObservers() && !terminalKeepsLinesOpen();
    }

    /**
     * True when a line counts as open and call events are disabled while call observers or a
     * terminal still want them.
     */
    final boolean callEventsWantedButOff() {
        return anyLineOpen() && !callObserver.areEventsEnabled() && (hasCallObservers() || terminalKeepsLinesOpen());
    }

    /**
     * False only when address observers exist but there are no call observers and no terminal
     * reports keepsLinesOpen(). The result is passed to callObserver.openLine as its flag.
     */
    private final boolean openWithCallEvents() {
        if (hasAddressObservers() && !hasCallObservers() && !terminalKeepsLinesOpen()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same open sequence as openLine without the canOpenLines check, so it never defers back to
     * the terminal; closed, unrestricted lines go straight to callObserver.openLine.
     */
    final synchronized void openDeferredLine(TerminalImpl terminal, IntraProviderAddress address)
            throws LineOpenFailedException, DeviceOpenFailedException {
        ICCNLine line = getLine(terminal);
        // An open or restricted line is left untouched, so calling this again for a line already
        // open does nothing.
        if (((Boolean) lineStates.get(line)).booleanValue()
                || restrictedLines.contains(line)) {
            return;
        }
        try {
            boolean withCallEvents = openWithCallEvents();
            // A line not yet in service gets an out-of-service event to all observers before the
            // open request is sent.
            if (!inServiceLines.contains(line)) {
                sendOutOfService(line);
            }
            // The line is not marked open here; lineStates becomes true for it only when
            // lineOpened is called.
            callObserver.openLine(line, withCallEvents);
        } catch (Exception exception) {
            // Any failure in the try block, including one while sending the out-of-service event,
            // becomes LineOpenFailedException carrying the original exception's text.
            provider.getExHandler().traceAndThrow(this, new LineOpenFailedException((new StringBuffer()).append(this)
                    .append(" caught ").append(exception).toString()));
        }
    }

    final synchronized void openLine(TerminalImpl terminal)
            throws LineOpenFailedException, DeviceOpenFailedException {
        // Returns early for an open or restricted line, so repeated openLines calls only act on
        // lines still closed.
        ICCNLine line = getLine(terminal);
        if (((Boolean) lineStates.get(line)).booleanValue()
                || restrictedLines.contains(line)) {
            return;
        }
        // If the terminal reports canOpenLines() false, the open is handed to the terminal and this address
        // does not open the line itself.
        if (!terminal.canOpenLines()) {
            terminal.deferOpen(this);
            return;
        }
        try {
            // The flag depends on the current observers: false when only address observers want
            // the line, so the line opens without call events.
            boolean withCallEvents = openWithCallEvents();
            if (!inServiceLines.contains(line)) {
                sendOutOfService(line);
            }
            callObserver.openLine(line, withCallEvents);
        } catch (Exception exception) {
            // As in openDeferredLine, every failure is reported as LineOpenFailedException naming
            // this address and the caught exception.
            provider.getExHandler().traceAndThrow(this, new LineOpenFailedException((new StringBuffer()).append(this)
                    .append(" caught ").append(exception).toString()));
        }
    }

    /**
     * Tries every terminal and keeps only the last exception. A failure is reported only when no
     * line ended up open (anyLineOpen() false), so a partial success is not reported as an
     * error.
     */
    final void openLines()
            throws LineOpenFailedException, DeviceOpenFailedException {
        Exception lastException = null;
        if (!terminalLines.isEmpty()) {
            // Terminals are visited in terminalLines key order; one that defers its open still
            // counts as handled, since openLine returns normally in that case.
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                try {
                    TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
                    openLine(terminal);
                } catch (Exception exception) {
                    lastException = exception;
                }
            }

        }
        if (lastException != null && !anyLineOpen()) {
            provider.getExHandler().traceAndThrow(this, new LineOpenFailedException((new StringBuffer()).append(this)
                    .append(" caught ").append(lastException).toString()));
        }
    }

    /**
     * A terminal with no line of this address is ignored; otherwise the line is closed through the
     * call observer.
     */
    final synchronized void closeLine(TerminalImpl terminal) {
        ICCNLine line = getLine(terminal);
        if (line != null) {
            try {
                callObserver.closeLine(line);
            } finally {
                // The line is marked not open even when callObserver.closeLine throws, so a later open is
                // attempted again.
                lineStates.put(line, new Boolean(false));
            }
        }
    }

    /**
     * Closes the line on every terminal in terminalLines key order; restricted and already closed
     * lines are passed to closeLine as well.
     */
    final void closeLines() {
        if (!terminalLines.isEmpty()) {
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
                closeLine(terminal);
            }

        }
    }

    /**
     * Called after an observer is removed. When observers of any kind are gone, lines are closed
     * and terminals are told via dropUnobservedDeferred(). A fully restricted address with no open lines still notifies
     * terminals when nothing observes it.
     */
    final void closeLinesIfUnobserved() {
        if (canCloseLines()) {
            closeLines();
            dropDeferredOpens();
        } else if (lineStates.size() == restrictedLines.size()
                && !anyLineOpen()) {
            if (!hasCallObservers() && !terminalKeepsLinesOpen() && !hasAddressObservers()) {
                dropDeferredOpens();
            }
        }
    }

    /**
     * Tells each terminal carrying this address to drop deferred opens that are no longer
     * observed.
     */
    private final void dropDeferredOpens() {
        if (!terminalLines.isEmpty()) {
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
                terminal.dropUnobservedDeferred();
            }

        }
    }

    /**
     * Same value as getState: 1 while a line is in service, 0 otherwise.
     */
    public final int getRegistrationState() {
        return getState();
    }

    public final int getState() {
        return state;
    }

    /**
     * Returns the field itself, so callers share the live list rather than a snapshot.
     */
    final VectorLight getCallObserverProxies() {
        return callObserverProxies;
    }

    /**
     * The lineTerminals lock is held only while the enumeration is obtained; iterating it happens
     * after the lock is released.
     */
    final Enumeration getLines() {
        synchronized (lineTerminals) {
            return lineTerminals.keys();
        }
    }

    /**
     * Returns the live line to terminal map; isOnTerminalwithSharedLines reads its size on other
     * addresses of the same terminals.
     */
    public final Hashtable getallLines() {
        return lineTerminals;
    }

    /**
     * Both filter queries are answered by the call observer, which tracks which lines have a call
     * filter enabled.
     */
    final int getLineCallFilterEnabledSize() {
        return callObserver.getLineCallFilterEnabledSize();
    }

    final Iterator getLinesCallFilterEnabledElements() {
        return callObserver.getLinesCallFilterEnabledElements();
    }

    /**
     * Builds a CiscoAddressCallInfo from the line this address has on the terminal. With debug
     * tracing on, a null terminal returns null right after the trace.
     */
    public final CiscoAddressCallInfo getAddressCallInfo(Terminal terminal) {
        if (provider.jtapiDebugTraceEnabled()) {
            if (terminal == null) {
                provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                        .append("]Request: getAddressCallInfo on null terminal ").toString());
                return null;
            }
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getAddressCallInfo on - ").append(terminal.getName())
                    .toString());
        }
        ICCNLine line = (ICCNLine) terminalLines.get(terminal);
        CiscoAddressCallInfo callInfo = null;
        VectorLight calls = new VectorLight();
        try {
            ICCNLineInfo lineInfo = line.getInfo();
            if (provider.ctiDebugTraceEnabled()) {
                provider.ctiDebugTrace((new StringBuffer()).append("(").append(provider.getProviderID())
                        .append("){Line:").append(line)
                        .append("} Address::getAddressCallInfo [ LineInfo =")
                        .append(CTITrace.decodeLineInfo(lineInfo)).append(" ]").toString());
            }
            // Each global call ID on the line is resolved to a call through the provider's call
            // factory, in the order the line info lists them.
            Enumeration enumeration = lineInfo.EnumerateGlobalCallIDs();
            while (enumeration.hasMoreElements()) {
                CCNGlobalCallID globalCallID =
                        (CCNGlobalCallID) enumeration.nextElement();
                calls.addElement(provider.getCallFactory().getCall(globalCallID));
            }
            CallImpl callArray[];
            // No calls yields a null array rather than an empty one.
            if (calls.size() == 0) {
                callArray = null;
            } else {
                callArray = new CallImpl[calls.size()];
                calls.copyInto(callArray);
            }
            // The held count adds calls on hold and calls with hold pending; e.g. 1 held plus 1
            // pending gives 2.
            callInfo = new CiscoAddressCallInfo(lineInfo.getNumActiveCalls(),
                    lineInfo.getMaxActiveCalls(), lineInfo.getNumCallsOnHold()
                    + lineInfo.getNumHoldPending(), lineInfo.getMaxCallsOnHold(),
                    callArray, lineInfo.getNumParkedCalls());
            if (provider.jtapiDebugTraceEnabled()) {
                provider.jtapiDebugTrace((new StringBuffer()).append("[").append(callInfo)
                        .append("] IntraProviderAddress:getLineInfo()").toString());
            }
        } catch (Exception exception) {
            // Any failure while reading line info is only traced, so the method returns null
            // instead of throwing.
            if (provider.jtapiDebugTraceEnabled()) {
                provider.jtapiDebugTrace((new StringBuffer())
                        .append(" IntraProviderAddress:getAddressCallInfo()  :: An Exception is caught")
                        .append(provider.logApplicationException(exception)).toString());
            }
        }
        return callInfo;
    }

    /**
     * Returns null when the terminal carries no line of this address.
     */
    final ICCNLine getLine(Terminal terminal) {
        return (ICCNLine) terminalLines.get(terminal);
    }

    final AddressCallObserver getCallObserver() {
        return callObserver;
    }

    /**
     * Returns null, not an empty array, when no terminal is registered; otherwise the terminals in
     * terminalLines key order.
     */
    public final Terminal[] getTerminals() {
        Terminal terminals[] = null;
        int i = 0;
        if (!terminalLines.isEmpty()) {
            terminals = new Terminal[terminalLines.size()];
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                terminals[i++] = (Terminal) enumeration.nextElement();
            }

        }
        return terminals;
    }

    /**
     * Returns null for a line that is not registered on this address.
     */
    public final Terminal getTerminal(ICCNLine line) {
        return (Terminal) lineTerminals.get(line);
    }

    /**
     * Adds an address observer and opens lines for it. The restricted check comes before the null
     * check, so even a null observer is refused on a fully restricted address.
     */
    public final void addObserver(AddressObserver observer) throws ResourceUnavailableException, MethodNotSupportedException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: addObserver(").append(observer).append(")")
                    .toString());
        }
        // Fully restricted means every registered line is restricted; with no lines at all the
        // check passes.
        if (lineStates.size() == restrictedLines.size() && lineStates.size() != 0) {
            throw new PlatformExceptionImpl("Address is restricted",
                    -1932787501);
        }
        // A null observer or one already registered is ignored without error.
        if (observer == null || observers.contains(observer)) {
            return;
        }
        // Shared lines lock on the provider-wide shared-line lock, since other addresses touch the
        // same terminals; otherwise the first terminal's device lock is used, and with no
        // terminals no outer lock is taken.
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                addObserverLocked(observer);
            }
        } else {
            Terminal terminals[] = getTerminals();
            if (terminals == null) {
                addObserverLocked(observer);
            } else {
                TerminalImpl terminal = (TerminalImpl) terminals[0];
                synchronized (terminal.device.getDeviceLock()) {
                    addObserverLocked(observer);
                }
            }
        }
    }

    /**
     * Registers the observer and its proxy, brings the new proxy up to date, then opens lines that
     * are still closed.
     */
    private final void addObserverLocked(AddressObserver observer) {
        ObserverProxy proxy = provider.getAddressObserverProxy(observer, this);
        // Lock order is observers then observerProxies, the same order removeObserverLocked uses.
        synchronized (observers) {
            synchronized (observerProxies) {
                observers.addElement(observer);
                observerProxies.addElement(proxy);
                // When a line counts as open, only the new proxy receives out-of-service events
                // for open lines not in service, followed by in-service events for lines in
                // service, so it starts from the current state.
                if (anyLineOpen()) {
                    sendOutOfServiceLines(proxy);
                    sendInServiceLines(proxy);
                }
            }
        }
        try {
            // openLines runs only when some registered line is still closed.
            if (!allLinesOpen()) {
                openLines();
            }
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer())
                    .append("caught exception during openLine ").append(exception.toString())
                    .toString());
            sendOutOfServiceLines(proxy);
        }
    }

    /**
     * Returns a copy of the observer list, or null when there are none.
     */
    public final AddressObserver[] getObservers() {
        AddressObserver result[] = null;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getObservers").toString());
        }
        synchronized (observers) {
            if (observers.size() > 0) {
                result = new AddressObserver[observers.size()];
                observers.copyInto(result);
            }
        }
        return result;
    }

    /**
     * Removes the observer and, under the same outer lock as addObserver, closes lines if nothing
     * observes this address any more. A null observer is ignored.
     */
    public final void removeObserver(AddressObserver observer) {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: removeObserver(").append(observer).append(")")
                    .toString());
        }
        if (observer == null) {
            return;
        }
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                removeObserverLocked(observer);
                closeLinesIfUnobserved();
            }
        } else {
            Terminal terminals[] = getTerminals();
            if (terminals == null) {
                removeObserverLocked(observer);
                closeLinesIfUnobserved();
            } else {
                TerminalImpl terminal = (TerminalImpl) terminals[0];
                synchronized (terminal.device.getDeviceLock()) {
                    removeObserverLocked(observer);
                    closeLinesIfUnobserved();
                }
            }
        }
    }

    /**
     * Only a registered observer is removed; its proxy is looked up from the provider, dropped
     * from observerProxies and released for this address.
     */
    final void removeObserverLocked(AddressObserver observer) {
        synchronized (observers) {
            synchronized (observerProxies) {
                if (observers.contains(observer)) {
                    observers.removeElement(observer);
                    ObserverProxy proxy = provider.getAddressObserverProxy(observer);
                    observerProxies.removeElement(proxy);
                    provider.releaseAddressObserverProxy(proxy.getObserver(), this);
                }
            }
        }
    }

    /**
     * Adds a call observer with the same restriction check and lock selection as addObserver. A
     * null observer is ignored after the restriction check; duplicates are filtered in
     * addCallObserverLocked.
     */
    public final void addCallObserver(CallObserver observer)
            throws ResourceUnavailableException, MethodNotSupportedException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: addCallObserver(").append(observer).append(")")
                    .toString());
        }
        if (lineStates.size() == restrictedLines.size() && lineStates.size() != 0) {
            throw new PlatformExceptionImpl("Address is restricted",
                    -1932787501);
        }
        if (observer == null) {
            return;
        }
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                addCallObserverLocked(observer);
            }
        } else {
            Terminal terminals[] = getTerminals();
            if (terminals == null) {
                addCallObserverLocked(observer);
            } else {
                TerminalImpl terminal = (TerminalImpl) terminals[0];
                synchronized (terminal.device.getDeviceLock()) {
                    addCallObserverLocked(observer);
                }
            }
        }
    }

    /**
     * A new observer gets a proxy, and each call that currently has a connection on this address
     * gets that proxy through addObserverWithSnapshot. The open and enable steps after the lists
     * run even when the observer was already registered.
     */
    private final void addCallObserverLocked(CallObserver observer) {
        synchronized (callObservers) {
            synchronized (callObserverProxies) {
                if (!callObservers.contains(observer)) {
                    ObserverProxy proxy = provider.getCallObserverProxy(observer, this);
                    callObserverProxies.addElement(proxy);
                    callObservers.addElement(observer);
                    Connection addressConnections[] = getConnections();
                    if (addressConnections != null) {
                        for (int i = 0; i < addressConnections.length; i++) {
                            CallImpl call = (CallImpl) addressConnections[i].getCall();
                            call.addObserverWithSnapshot(this, proxy);
                        }
                    }
                }
            }
        }
        try {
            // Lines are opened, terminals reporting callEventsOff() get enableCallEvents(), and callObserver events are
            // enabled through enableCallEvents(). Failures here are only traced, so addCallObserver does not
            // throw for them.
            openLines();
            Enumeration enumeration = lineTerminals.elements();
            // Loops over every terminal in lineTerminals; the do-while with an early break is a
            // plain while loop over the enumeration.
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
                if (terminal.callEventsOff()) {
                    terminal.enableCallEvents();
                }
            } while (true);
            enableCallEvents();
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer()).append("caught exception ")
                    .append(exception.toString()).toString());
        }
    }

    /**
     * Returns a copy of the call observer list, or null when there are none.
     */
    public final CallObserver[] getCallObservers() {
        CallObserver result[] = null;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getCallObservers()").toString());
        }
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getCallObservers()").toString());
        }
        synchronized (callObservers) {
            if (!callObservers.isEmpty()) {
                result = new CallObserver[callObservers.size()];
                callObservers.copyInto(result);
            }
        }
        return result;
    }

    /**
     * Removes a call observer and then runs callObserverRemoved inside the same outer lock chosen
     * as in addCallObserver; a null observer is ignored.
     */
    public final void removeCallObserver(CallObserver observer) {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: removeCallObserver(").append(observer).append(")")
                    .toString());
        }
        if (observer == null) {
            return;
        }
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                removeCallObserverLocked(observer);
                callObserverRemoved();
            }
        } else {
            Terminal terminals[] = getTerminals();
            if (terminals == null) {
                removeCallObserverLocked(observer);
                callObserverRemoved();
            } else {
                TerminalImpl terminal = (TerminalImpl) terminals[0];
                synchronized (terminal.device.getDeviceLock()) {
                    removeCallObserverLocked(observer);
                    callObserverRemoved();
                }
            }
        }
    }

    /**
     * Only a registered observer is removed; its proxy is looked up from the provider before being
     * dropped and released for this address.
     */
    final void removeCallObserverLocked(CallObserver observer) {
        synchronized (callObservers) {
            synchronized (callObserverProxies) {
                if (callObservers.contains(observer)) {
                    callObservers.removeElement(observer);
                    ObserverProxy proxy = provider.getCallObserverProxy(observer);
                    callObserverProxies.removeElement(proxy);
                    provider.releaseCallObserverProxy(observer, this);
                }
            }
        }
    }

    private final void callObserverRemoved() {
        closeLinesIfUnobserved();
        // Each terminal that reports call events are no longer wanted has them turned off.
        Enumeration enumeration = lineTerminals.elements();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
            if (terminal.callEventsNoLongerWanted()) {
                terminal.disableCallEvents();
            }
        } while (true);
        // Once only address observers remain, call events are disabled via disableCallEvents().
        if (onlyAddressObservers()) {
            disableCallEvents();
        }
        // A failure while clearing calls is only traced, so removeCallObserver does not throw for
        // it.
        try {
            tryCloseCalls();
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer())
                    .append("caught exception during tryCloseCalls ").append(exception.toString())
                    .toString());
        }
    }

    /**
     * Runs only when no line counts as open or only address observers remain. For each registered
     * line that reports no calls, every address connection with a non-null leg is cleared through
     * its call's handler with cause 0.
     */
    final void tryCloseCalls() {
        if (!anyLineOpen() || onlyAddressObservers()) {

            Enumeration enumeration = lineStates.keys();
            while (enumeration.hasMoreElements()) {
                ICCNLine line = (ICCNLine) enumeration.nextElement();

                Enumeration calls = line.EnumerateCalls();
                if (!calls.hasMoreElements()) {
                    // The connections are address-wide, so with two idle lines the same
                    // connections are visited once per line.
                    Connection addressConnections[] = getConnections();
                    if (addressConnections != null
                            && addressConnections.length > 0) {
                        for (int j = 0; j < addressConnections.length; j++) {
                            ConnectionImpl connection = (ConnectionImpl) addressConnections[j];
                            CallImpl call = (CallImpl) connection.getCall();
                            ICCNCall leg = connection.getLeg();
                            if (leg != null) {
                                call.handler.clearConnection(leg, this, 0);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The only place a line is marked open.
     */
    final synchronized void lineOpened(ICCNLine line) {
        lineStates.put(line, new Boolean(true));
    }

    final synchronized void lineClosed(ICCNLine line, int cause) {
        // The line is marked not open; if it was in service, it is taken out and an out-of-service
        // event is sent with that cause.
        lineStates.put(line, new Boolean(false));
        if (inServiceLines.contains(line)) {
            setLineInService(line, 0);
            sendOutOfService(line, cause);
        }
    }

    /**
     * Like lineClosed but leaves the open flag alone; a line not in service is ignored, so a
     * repeated report sends no second event.
     */
    final void lineOutOfService(ICCNLine line, int cause) {
        if (inServiceLines.contains(line)) {
            setLineInService(line, 0);
            sendOutOfService(line, cause);
        }
    }

    /**
     * Builds a one-event set marked as a new meta event; a null proxy sends it to every address
     * observer, otherwise only to that proxy.
     */
    private final void sendOutOfService(ICCNLine line, int cause, ObserverProxy proxy) {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace(
                    (new StringBuffer()).append("Address [").append(line)
                    .append("] out of service").toString());
        }
        VectorLight events = new VectorLight();
        AddrEvImpl event =
                new CiscoAddrOutOfServiceEvImpl(this, cause, getTerminal(line));
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        if (proxy == null) {
            sendToObservers(eventSet);
        } else {
            sendToObserver(eventSet, proxy);
        }
    }

    /**
     * Out-of-service event with the normal cause to every observer.
     */
    private final void sendOutOfService(ICCNLine line) {
        sendOutOfService(line, Ev.CAUSE_NORMAL, null);
    }

    /**
     * Out-of-service event with the given cause to every observer.
     */
    private final void sendOutOfService(ICCNLine line, int cause) {
        sendOutOfService(line, cause, null);
    }

    /**
     * Per-line out-of-service events with the normal cause, sent to one proxy.
     */
    private final void sendOutOfServiceLines(ObserverProxy proxy) {
        sendOutOfServiceLines(Ev.CAUSE_NORMAL, proxy);
    }

    /**
     * Produces one event for each line that is open but not in service. Example: L1 open and not
     * in service, L2 open and in service, L3 closed gives one event, for L1. When no line
     * qualifies, an empty set is still sent.
     */
    private final void sendOutOfServiceLines(int cause, ObserverProxy proxy) {
        VectorLight events = new VectorLight();
        if (!lineStates.isEmpty()) {
            Enumeration enumeration = lineStates.keys();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                ICCNLine line = (ICCNLine) enumeration.nextElement();
                Boolean open = (Boolean) lineStates.get(line);
                if (open != null) {
                    if (open.booleanValue() && line != null) {
                        if (!inServiceLines.contains(line)) {
                            if (provider.jtapiImplDebugTraceEnabled()) {
                                provider.jtapiImplDebugTrace((new StringBuffer())
                                        .append("Address [").append(line)
                                        .append("] out of service").toString());
                            }
                            AddrEvImpl event = new CiscoAddrOutOfServiceEvImpl(this,
                                    cause, getTerminal(line));
                            event.markNewMetaEvent();
                            events.addElement(event);
                        }
                    }
                }
            } while (true);
        }
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        if (proxy == null) {
            sendToObservers(eventSet);
        } else {
            sendToObserver(eventSet, proxy);
        }
    }

    /**
     * A line already in service, a null line, or one whose getState() is not 1 is ignored;
     * otherwise it joins inServiceLines and an in-service event goes to every observer.
     */
    final synchronized void lineInService(ICCNLine line) {
        if (line != null) {
            if (!inServiceLines.contains(line)) {
                if (line.getState() == 1) {
                    setLineInService(line, 1);
                    sendInService(line);
                    return;
                }
            }
        }
    }

    private final void sendInService(ICCNLine line) {
        sendInService(line, null);
    }

    /**
     * The event is added only if the line is in service at this moment; otherwise an empty event
     * set is still sent.
     */
    private final void sendInService(ICCNLine line, ObserverProxy proxy) {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("Address [")
                    .append(line).append("]  in service").toString());
        }
        VectorLight events = new VectorLight();
        if (inServiceLines.contains(line)) {
            AddrEvImpl event = new CiscoAddrInServiceEvImpl(this, getTerminal(line));
            event.markNewMetaEvent();
            events.addElement(event);
        }
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        if (proxy == null) {
            sendToObservers(eventSet);
        } else {
            sendToObserver(eventSet, proxy);
        }
    }

    /**
     * Does nothing while state is 0; otherwise one in-service event per in-service line, in list
     * order, all in one set.
     */
    private final void sendInServiceLines(ObserverProxy proxy) {
        if (isInService()) {
            VectorLight events = new VectorLight();
            for (Enumeration enumeration = inServiceLines.elements(); enumeration
                    .hasMoreElements(); ) {
                ICCNLine line = (ICCNLine) enumeration.nextElement();
                if (provider.jtapiImplDebugTraceEnabled()) {
                    provider.jtapiImplDebugTrace((new StringBuffer())
                            .append("Address [").append(line)
                            .append("] in service").toString());
                }
                AddrEvImpl event =
                        new CiscoAddrInServiceEvImpl(this, getTerminal(line));
                event.markNewMetaEvent();
                events.addElement(event);
            }

            JtapiAddressEventSet eventSet =
                    new JtapiAddressEventSet(events.elements());
            if (proxy == null) {
                sendToObservers(eventSet);
            } else {
                sendToObserver(eventSet, proxy);
            }
        }
    }

    /**
     * Enables the call observer's events only when they are off, so repeated calls have no further
     * effect.
     */
    final void enableCallEvents() {
        if (!callObserver.areEventsEnabled()) {
            callObserver.enableEvents();
        }
    }

    /**
     * Disables the call observer's events only when they are on.
     */
    final void disableCallEvents() {
        if (callObserver.areEventsEnabled()) {
            callObserver.disableEvents();
        }
    }

    /**
     * Delivery happens while observerProxies is locked, so adding or removing an observer waits
     * until the current set has been handed to every proxy.
     */
    final void sendToObservers(JtapiAddressEventSet eventSet) {
        synchronized (observerProxies) {
            if (!observerProxies.isEmpty()) {
                for (Enumeration enumeration = observerProxies.elements(); enumeration
                        .hasMoreElements(); ) {
                    ObserverProxy proxy = (ObserverProxy) enumeration.nextElement();
                    proxy.send(eventSet);
                }

            }
        }
    }

    /**
     * A null event set or null proxy is silently ignored.
     */
    final void sendToObserver(
            JtapiAddressEventSet eventSet,
            ObserverProxy proxy) {
        if (eventSet != null && proxy != null) {
            proxy.send(eventSet);
        }
    }

    /**
     * Reports InvalidStateException with state 0 when no line is in service.
     */
    final void assertInService() throws InvalidStateException {
        if (!isInService()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, 0,
                    "Address is out of service"));
        }
    }

    /**
     * A new capabilities object is returned on each call.
     */
    public AddressCapabilities getCapabilities() {
        return new AddrCaps();
    }

    /**
     * Checks in order: provider valid, some line in service, a non-empty instruction array, and a
     * first instruction of type FORWARD_UNCONDITIONALLY. Only the first instruction is used; any
     * later ones are ignored.
     */
    public final void setForwarding(CallControlForwarding instructions[])
            throws MethodNotSupportedException, InvalidStateException, InvalidArgumentException {
        forwardings = new VectorLight();
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setForwarding ").toString());
        }
        provider.assertValidState();

        if (inServiceLines.size() == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState()));
        }
        if (instructions == null
                || instructions.length == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl("Forwarding Instructions are invalid"));
        }
        if (instructions[0].getType() != CallControlForwarding.FORWARD_UNCONDITIONALLY) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl("Forward Instructions are not supported"));
        }
        try {
            boolean noDestination = false;
            // A null or empty destination sets noDestination, so ctiForwardType yields 0 for type 1.
            if (instructions[0].getDestinationAddress() == null
                    || instructions[0].getDestinationAddress().equals("")) {
                noDestination = true;
            }
            // Example: a destination of "" gives forwardType 0; a destination "2000" gives 1.
            int forwardType = ctiForwardType(instructions[0].getType(), noDestination);
            CCNCallForwardInformation forwardInfo[] = new CCNCallForwardInformation[1];
            forwardInfo[0] = new CCNCallForwardInformation(forwardType,
                    instructions[0].getDestinationAddress());
            // Forwarding is set on the first in-service line only; the destination is passed as
            // given, null included.
            ICCNLine line = (ICCNLine) inServiceLines.firstElement();
            line.SetCallForward(forwardInfo);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int hResult = ((CCNException) exception).getHResult();
                // For the first two codes, in-service lines that no longer report open are taken
                // out of service before the InvalidStateException; the next three codes go
                // straight to that exception.
                switch (hResult) {
                    case -1932787707:
                    case -1932787599:
                        checkLinesAndCleanUp();
                    case -1932787598:
                    case -1932787597:
                    case -1932787596:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder.getErrorDescription(hResult), hResult));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    /**
     * Sends forward type 0 with an empty destination on the first in-service line, after the same
     * provider and in-service checks as setForwarding.
     */
    public final void cancelForwarding()
            throws MethodNotSupportedException, InvalidStateException {
        forwardings = new VectorLight();
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: cancelForwarding ").toString());
        }
        provider.assertValidState();

        if (inServiceLines.size() == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState()));
        }
        try {
            CCNCallForwardInformation forwardInfo[] = new CCNCallForwardInformation[1];
            forwardInfo[0] = new CCNCallForwardInformation(0, "");
            ICCNLine line = (ICCNLine) inServiceLines.firstElement();
            line.SetCallForward(forwardInfo);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int hResult = ((CCNException) exception).getHResult();
                switch (hResult) {
                    case -1932787707:
                    case -1932787599:
                    case -1932787598:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder.getErrorDescription(hResult), hResult));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    /**
     * Reads forwarding from the first in-service line and returns one FORWARD_UNCONDITIONALLY
     * entry only when the type is not 0 and the destination is not empty; otherwise null.
     */
    public final CallControlForwarding[] getForwarding()
            throws MethodNotSupportedException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getForwarding ").toString());
        }
        CallControlForwarding forwarding[] = null;
        try {
            CCNCallForwardInformation forwardInfo[] = null;
            if (!inServiceLines.isEmpty()) {
                forwardInfo = ((ICCNLine) inServiceLines
                        .firstElement()).getCtiForwarding();
            }
            if (forwardInfo != null
                    && forwardInfo[0].getForwardType() != 0) {
                if (!forwardInfo[0]
                        .getForwardDestination().equals("")) {
                    forwarding = new CallControlForwarding[1];
                    forwarding[0] = new CallControlForwarding(
                            forwardInfo[0]
                            .getForwardDestination(), CallControlForwarding.FORWARD_UNCONDITIONALLY);
                }
            }
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer()).append("caught exception ")
                    .append(exception.toString()).toString());
            forwarding = null;
        }
        return forwarding;
    }

    /**
     * Sends one request per terminal, each naming that terminal's line, and every request goes out
     * on the first in-service line; with no terminals nothing is sent.
     */
    public final void setMessageWaiting(boolean enable)
            throws MethodNotSupportedException, InvalidStateException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageWaiting ( ").append(enable).append(" )").toString());
        }
        if (!terminalLines.isEmpty()) {
            Enumeration enumeration = terminalLines.keys();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                TerminalImpl terminal = (TerminalImpl) enumeration.nextElement();
                ICCNLine line = getLine(terminal);
                String lineName = line.getName();
                sendMessageWaiting(lineName, enable);
            } while (true);
        }
    }

    /**
     * Same request as above, but for a number given by the caller.
     */
    public void setMessageWaiting(String number, boolean enable)
            throws MethodNotSupportedException, InvalidStateException,
            PrivilegeViolationException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageWaiting ( ").append(number).append(",")
                    .append(enable).append(" )").toString());
        }
        sendMessageWaiting(number, enable);
    }

    /**
     * Status 2 turns the indicator on and 1 turns it off; the remaining arguments to
     * SetMessageWaiting are fixed false and 0 values.
     */
    private void sendMessageWaiting(String number, boolean enable)
            throws InvalidStateException {
        if (inServiceLines.isEmpty()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Adress not in service"));
            return;
        }
        if (inServiceLines.size()
                == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Address not in service"));
        }

        int messageStatus = 1;
        if (enable) {
            messageStatus = 2;
        }

        try {
            ICCNLine line = (ICCNLine) inServiceLines.firstElement();
            if (line != null) {
                line.SetMessageWaiting(number, messageStatus, false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0);
            }
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int hResult = ((CCNException) exception).getHResult();
                switch (hResult) {
                    case -1932787707:
                    case -1932787599:
                    case -1932787592:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder
                                .getErrorDescription(hResult), hResult));
                        break;
                }
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl(JTAPIDecoder
                        .getErrorDescription(hResult), hResult));
            } else {
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ")
                        .append(exception).toString()));
            }
        }
    }

    /**
     * Always throws; reading the indicator state is not offered here.
     */
    public final boolean getMessageWaiting()
            throws MethodNotSupportedException {
        throw new MethodNotSupportedException();
    }

    /**
     * Sends the summary on the first in-service line using that line's own name as the number;
     * with no line in service the request is refused.
     */
    public void setMessageSummary(boolean enable, boolean mwiType, int messageCount, int recorderType,
            boolean secure, int priority, int mwiDestinationType, boolean statusAlreadyCorrect, int mwiOptionsType, int caller,
            boolean statusUpdate, int urgentCount, int messagesWaiting) throws MethodNotSupportedException,
            InvalidStateException, PrivilegeViolationException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageSummary ( ").append(enable).append(" )")
                    .toString());
        }
        if (inServiceLines.isEmpty()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Adress not in service"));
            return;
        }
        if (inServiceLines.size()
                == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Address not in service"));
        }
        ICCNLine line = (ICCNLine) inServiceLines.firstElement();
        if (line != null) {
            String lineName = line.getName();
            sendMessageSummary(line, lineName, enable, mwiType, messageCount,
                    recorderType, secure, priority, mwiDestinationType, statusAlreadyCorrect,
                    mwiOptionsType, caller, statusUpdate, urgentCount,
                    messagesWaiting);
        }
    }

    /**
     * Same as above but with a number given by the caller, still sent on the first in-service
     * line.
     */
    public void setMessageSummary(String number, boolean enable, boolean mwiType, int messageCount,
            int recorderType, boolean secure, int priority, int mwiDestinationType, boolean statusAlreadyCorrect, int mwiOptionsType, int caller,
            boolean statusUpdate, int urgentCount, int messagesWaiting) throws MethodNotSupportedException,
            InvalidStateException, PrivilegeViolationException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageSummary ( ").append(number).append(",")
                    .append(enable).append(" )").toString());
        }
        if (inServiceLines.isEmpty()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Adress not in service"));
            return;
        }
        if (inServiceLines.size()
                == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Address not in service"));
        }
        ICCNLine line = (ICCNLine) inServiceLines.firstElement();
        if (line != null) {
            sendMessageSummary(line, number, enable, mwiType, messageCount, recorderType, secure, priority, mwiDestinationType, statusAlreadyCorrect,
                    mwiOptionsType, caller, statusUpdate, urgentCount, messagesWaiting);
        }
    }

    private void sendMessageSummary(ICCNLine line, String number, boolean enable, boolean mwiType,
            int messageCount, int recorderType, boolean secure, int priority,
            int mwiDestinationType, boolean statusAlreadyCorrect, int mwiOptionsType, int caller,
            boolean statusUpdate, int urgentCount, int messagesWaiting)
            throws InvalidStateException {
        // Uses the same on/off mapping as sendMessageWaiting: 2 when enable is set, 1 otherwise.
        int messageStatus = 1;
        if (enable) {
            messageStatus = 2;
        }
        try {
            line.SetMessageWaiting(number, messageStatus, mwiType, messageCount, recorderType, secure, priority, mwiDestinationType,
                    statusAlreadyCorrect, mwiOptionsType, caller, statusUpdate, urgentCount, messagesWaiting);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int hResult = ((CCNException) exception).getHResult();
                switch (hResult) {
                    case -1932787707:
                    case -1932787672:
                    case -1932787671:
                    case -1932787670:
                    case -1932787669:
                    case -1932787599:
                    case -1932787592:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder.getErrorDescription(hResult), hResult));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
            } else {
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ")
                        .append(exception).toString()));
            }
        }
    }

    /**
     * Do not disturb is not offered here; both setter and getter always throw.
     */
    public final void setDoNotDisturb(boolean enable)
            throws MethodNotSupportedException, InvalidStateException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public final boolean getDoNotDisturb()
            throws MethodNotSupportedException {
        throw new MethodNotSupportedExceptionImpl();
    }

    /**
     * A null, empty or type 0 forwarding report produces an event with null forwarding; any other
     * report produces one FORWARD_UNCONDITIONALLY entry with the reported destination, even an
     * empty one.
     */
    public final void lineCallForwardChanged(CCNCallForwardInformation forwardInfo[]) {
        CallControlForwarding forwarding[] = null;
        if (forwardInfo != null
                && forwardInfo.length > 0
                && forwardInfo[0].getForwardType() != 0) {
            forwarding = new CallControlForwarding[1];
            forwarding[0] = new CallControlForwarding(
                    forwardInfo[0].getForwardDestination(), CallControlForwarding.FORWARD_UNCONDITIONALLY);
        }

        VectorLight events = new VectorLight();
        CallCtlAddrFwdEvImpl event =
                new CallCtlAddrFwdEvImpl(this, forwarding);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
    }

    /**
     * Type 1 with noDestination set maps to 0 and without it to 1, e.g. (1, true) gives 0 and (1,
     * false) gives 1. Any other type maps to 1.
     */
    private final int ctiForwardType(int forwardingType, boolean noDestination) {
        byte ctiType = 1;
        switch (forwardingType) {
            case CallControlForwarding.FORWARD_UNCONDITIONALLY:
                if (noDestination) {
                    ctiType = 0;
                } else {
                    ctiType = 1;
                }
                break;
        }
        return ctiType;
    }

    /**
     * Returns an array sized to the in-service lines, so it is empty rather than null when none
     * are in service.
     */
    public Terminal[] getInServiceAddrTerminals() {
        int i = 0;
        Terminal terminals[] = new Terminal[inServiceLines.size()];
        Enumeration enumeration = inServiceLines.elements();
        while (enumeration.hasMoreElements()) {
            ICCNLine line = (ICCNLine) enumeration.nextElement();
            terminals[i++] = getTerminal(line);
        }
        return terminals;
    }

    /**
     * Returns null, not an empty array, when no line is restricted.
     */
    public Terminal[] getRestrictedAddrTerminals() {
        Terminal terminals[] = null;
        int i = 0;
        if (!restrictedLines.isEmpty()) {
            terminals = new Terminal[restrictedLines.size()];
            Iterator iterator = restrictedLines.elements();
            while (iterator.hasMoreElements()) {
                ICCNLine line = (ICCNLine) iterator.nextElement();
                terminals[i++] = getTerminal(line);
            }
        }
        return terminals;
    }

    /**
     * A terminal that carries no line of this address counts as not restricted.
     */
    public boolean isRestricted(Terminal terminal) {
        boolean restricted = false;
        ICCNLine line = (ICCNLine) terminalLines.get(terminal);
        if (line != null) {
            restricted = restrictedLines.contains(line);
        }
        return restricted;
    }

    /**
     * Validates the provider, the terminal's line and that the line is in service, then sets
     * auto-accept on that line; CCNException codes map as in unPark.
     */
    public void setAutoAcceptStatus(int status, Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setAutoAcceptStatus ").append(status).append("Terminal=")
                    .append(terminal).toString());
        }
        ICCNLine line = getLine(terminal);
        provider.assertValidState();

        if (line == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer())
                    .append("Address:").append(getName()).append(" not on terminal:")
                    .append(terminal.getName()).toString()));
        }
        try {
            if (!inServiceLines.contains(line)) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                        getState(), "Adress not in service"));
            }
            if (provider.jtapiImplDebugTraceEnabled()) {
                provider.jtapiImplDebugTrace((new StringBuffer())
                        .append("Request:setAutoAcceptStatus: Address=").append(line)
                        .toString());
            }
            line.setAutoAcceptStatus(status);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int hResult = ((CCNException) exception).getHResult();
                switch (hResult) {
                    case -1932787707:
                    case -1932787599:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                InvalidStateException.ADDRESS_OBJECT, getState(), JTAPIDecoder.getErrorDescription(hResult), hResult));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    /**
     * Unlike setAutoAcceptStatus it does not check provider state; it requires the terminal's line
     * to exist and be in service, then reads the status from the line.
     */
    public int getAutoAcceptStatus(Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("Request:getAutoAcceptStatus: Terminal=")
                    .append(terminal).toString());
        }
        ICCNLine line = getLine(terminal);

        if (line == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer())
                    .append("Address:").append(getName()).append(" not on terminal:")
                    .append(terminal.getName()).toString()));
        }
        if (!inServiceLines.contains(line)) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Adress not in service"));
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Request:getAutoAcceptStatus: Address=").append(line)
                    .toString());
        }
        return line.getAutoAcceptStatus();
    }

    /**
     * Address observers are notified before the line processes the change.
     */
    public final void AutoAcceptStatusChanged(ICCNLine line, int status) {
        VectorLight events = new VectorLight();

        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("Address [")
                    .append(line).append("] AutoAcceptStatusChanged: Status =").append(status)
                    .toString());
        }
        AddrEvImpl event = new CiscoAddrAutoAcceptStatusChangedEvImpl(this,
                getTerminal(line), status);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
        line.processAutoAcceptStatusChanged(status);
    }

    /**
     * Requires the terminal's line to exist and be in service, then returns the line's recording
     * configuration.
     */
    public int getRecordingConfig(Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request:getRecordingConfig: Terminal=").append(terminal)
                    .toString());
        }
        ICCNLine line = getLine(terminal);

        if (line == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer())
                    .append("Addr:").append(getName()).append(" not on terminal:")
                    .append(terminal.getName()).toString()));
        }
        if (!inServiceLines.contains(line)) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                    getState(), "Adress not in service"));
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("[").append(toPrintString()).append("]Response:getRecordingConfig: ")
                    .append(terminal).append(" ").append(line.getRecordingConfig()).toString());
        }
        return line.getRecordingConfig();
    }

    /**
     * True when this address has more than one line, or when any address on any of its terminals
     * does. Example: address A with one line on T1, where T1 also carries address B with lines on
     * T1 and T2, gives true.
     */
    public final boolean isOnTerminalwithSharedLines() {
        Terminal terminals[];
        if (lineTerminals.size() > 1) {
            return true;
        }
        terminals = getTerminals();
        if (terminals != null) {
            for (int i = 0; i < terminals.length; i++) {
                if (terminals[i] != null) {
                    Address addresses[] = terminals[i].getAddresses();
                    for (int j = 0; j < addresses.length; j++) {
                        // Every address of the terminal is cast to IntraProviderAddress, so each
                        // address on these terminals must be of this type.
                        IntraProviderAddress address =
                                (IntraProviderAddress) addresses[j];
                        if (address.getallLines().size() > 1) {
                            return true;
                        }
                    }

                }
            }

        }
        return false;
    }

    /**
     * assertInService runs first, so even a null terminal is refused when no line is in service.
     */
    public int getAutoAnswerStatus(Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        assertInService();
        if (terminal != null) {
            ICCNLine line = getLine(terminal);
            if (line == null) {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Address:").append(getName()).append(" not on terminal:")
                        .append(terminal.getName()).toString()));
            }
            return line.getAutoAnswerStatus();
        } else {
            // A null terminal yields 3 once assertInService() has passed.
            return 3;
        }
    }

    /**
     * A non-intercom line only produces a trace warning; the event is still sent when the filter
     * allows it.
     */
    final void lineIntercomInfoRestorationFailed(ICCNLine line, int cause) {
        if (line != null && !line.isIntercomLine()
                && provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Possible Error: CiscoAddrIntercomInfoRestorationFailedEv : it's not an IntercomAddress Line [")
                    .append(line).append("]").toString());
        }
        if (!filter.getCiscoAddrIntercomInfoRestorationFailedEvFilter()) {
            return;
        }
        VectorLight events = new VectorLight();
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("IntercomAddress [")
                    .append(line).append("] Target Info restoration failed").toString());
        }
        // The cast requires this object to implement CiscoIntercomAddress.
        AddrEvImpl event = new CiscoAddrIntercomInfoRestorationFailedEvImpl(
                "CiscoAddrIntercomInfoRestorationFailedEv", (CiscoIntercomAddress) this, Ev.CAUSE_NORMAL);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
    }

    /**
     * Same pattern as the restoration-failed event: a warning for a non-intercom line, then the
     * event if its filter allows it.
     */
    final void lineIntercomInfoChanged(ICCNLine line) {
        if (line != null && !line.isIntercomLine()
                && provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Possible Error: CiscoAddrIntercomInfoChangedEv : it's not an IntercomAddress Line [")
                    .append(line).append("]").toString());
        }
        if (!filter.getCiscoAddrIntercomInfoChangedEvFilter()) {
            return;
        }
        VectorLight events = new VectorLight();
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("IntercomAddress [")
                    .append(line).append("] Target Info Changed").toString());
        }
        AddrEvImpl event = new CiscoAddrIntercomInfoChangedEvImpl(
                "CiscoAddrIntercomInfoChangedEv", (CiscoIntercomAddress) this, Ev.CAUSE_NORMAL);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
    }

    /**
     * Ignored for a null line or when the recording config event is filtered out; otherwise one
     * event with the terminal of that line goes to every observer.
     */
    public final void LineRecordingConfigChanged(ICCNLine line, int recordingConfig) {
        if (line == null || !filter.getCiscoAddrRecordingConfigChangedEvFilter()) {
            return;
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(line)
                    .append("] Recording config Changed to ").append(recordingConfig).toString());
        }
        VectorLight events = new VectorLight();
        AddrEvImpl event = new CiscoAddrRecordingConfigChangedEvImpl(this,
                getTerminal(line), Ev.CAUSE_NORMAL, recordingConfig);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
    }

    /**
     * Builds old and new pickup group objects from the reported numbers and partitions and sends
     * both in one event to every observer.
     */
    public final void LinePickupGroupChanged(ICCNLine line, String oldNumber,
            String oldPartition,
            String newNumber, String newPartition) {
        if (line != null && filter.getCiscoAddrRecordingConfigChangedEvFilter()) {
            if (provider.jtapiImplDebugTraceEnabled()) {
                provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(line)
                        .append("] Pickup Information Changed from number=").append(oldNumber)
                        .append(" partition=").append(oldPartition).append(" to number=").append(newNumber)
                        .append(" partition=").append(newPartition).append(". Address updated.").toString());
            }
            CiscoPickupGroupImpl oldGroup = new CiscoPickupGroupImpl(oldNumber, oldPartition);
            CiscoPickupGroupImpl newGroup = new CiscoPickupGroupImpl(newNumber, newPartition);
            VectorLight events = new VectorLight();
            AddrEvImpl event = new CiscoAddrPickupGroupChangedEvImpl(this,
                    Ev.CAUSE_NORMAL,
                    oldGroup, newGroup);
            event.markNewMetaEvent();
            events.addElement(event);
            JtapiAddressEventSet eventSet =
                    new JtapiAddressEventSet(events.elements());
            sendToObservers(eventSet);
        }
    }

    /**
     * Ignored for a null line; otherwise the call is resolved from the global call ID and the park
     * status event carries that call ID and the terminal of the line.
     */
    public final void LineParkStatusEvent(ICCNLine line,
            CCNGlobalCallID globalCallID,
            String failedUnparkID,
            int parkStatus, String parkDN,
            String parkPartition,
            String parkedDN, String parkedPartition, boolean unparkForRNA) {
        if (line != null) {
            // The cause is 100 normally and 110 when unparkForRNA is set.
            int cause = 100;
            if (unparkForRNA) {
                cause = 110;
            }
            CallImpl call = provider.getCallFactory().getCall(globalCallID);
            CallIDImpl callID = new CallIDImpl(globalCallID, call);
            if (provider.jtapiImplDebugTraceEnabled()) {
                provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(line)
                        .append("] Park State is ").append(CTITrace.parkState(parkStatus))
                        .append(" cause: ").append(cause).append(" CiscoCallID: ").append(callID).toString());
            }
            VectorLight events = new VectorLight();
            AddrEvImpl event = new CiscoAddrParkStatusEvImpl(this, parkStatus, failedUnparkID, callID, parkDN, parkPartition, parkedDN, parkedPartition,
                    getTerminal(line), cause);
            event.markNewMetaEvent();
            events.addElement(event);
            JtapiAddressEventSet eventSet =
                    new JtapiAddressEventSet(events.elements());
            sendToObservers(eventSet);
        }
    }

    /**
     * Ignored for a null line or when the monitoring-terminated event is filtered out.
     */
    public final void LineMonitorTerminatedEvent(
            ICCNLine line, int transactionID,
            int cause, String targetDN, String targetPartition, int targetCallID, String initiatorDevice) {
        if (line == null) {
            return;
        }
        if (!filter.getCiscoAddrMonitoringTerminatedEvFilter()) {
            return;
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(line)
                    .append("] Monitoring Terminated   cause: ").append(cause)
                    .append(" CiscoCallID: ").append(targetCallID).toString());
        }
        VectorLight events = new VectorLight();
        AddrEvImpl event = new CiscoAddrMonitoringTerminatedEvImpl(this, transactionID,
                cause, targetDN, targetPartition, targetCallID, initiatorDevice);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
    }

    /**
     * With the filter off the stored pilot is not updated either. Example: stored "__JTAPI__" and
     * a new pilot "5000" sends an event and stores "5000"; a later "5000" sends nothing.
     */
    public final void LineAssociatedInfoChanged(ICCNLine line, String newPilot) {
        if (!filter.getCiscoAddrVoiceMailPilotChangedEvFilter()) {
            return;
        }
        if (sameOrBothEmpty(voiceMailPilot, newPilot)) {
            return;
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(line)
                    .append("] VM Pilot Changed to ").append(newPilot).toString());
        }
        voiceMailPilot = newPilot;
        VectorLight events = new VectorLight();
        AddrEvImpl event =
                new CiscoAddrVoiceMailPilotChangedEvImpl(this, Ev.CAUSE_NORMAL, newPilot);
        event.markNewMetaEvent();
        events.addElement(event);
        JtapiAddressEventSet eventSet =
                new JtapiAddressEventSet(events.elements());
        sendToObservers(eventSet);
    }

    /**
     * Collects in-service lines that no longer report open in a first pass and takes them out of
     * service in a second, so inServiceLines is not changed while it is being enumerated. No
     * out-of-service events are sent here.
     */
    private final void checkLinesAndCleanUp() {
        VectorLight closedLines = new VectorLight();
        if (inServiceLines != null) {
            Enumeration enumeration = inServiceLines.elements();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                ICCNLine line = (ICCNLine) enumeration.nextElement();
                if (line != null) {
                    if (!line.isOpen()) {
                        closedLines.addElement(line);
                    }
                }
            } while (true);
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(this)
                    .append("]checkLinesandCleanUp number of invalid line handles ")
                    .append(closedLines.size()).toString());
        }
        Enumeration enumeration = closedLines.elements();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            ICCNLine line = (ICCNLine) enumeration.nextElement();
            if (line != null) {
                if (!line.isOpen()) {
                    setLineInService(line, 0);
                }
            }
        } while (true);
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(this)
                    .append("]  is in Service ").append(isInService()).toString());
        }
    }

    /**
     * Ignores filters of other implementations and an equal filter. The new settings are copied
     * into the existing object, and lines are told to change their event filter only when the CTI
     * part changed and every line is open.
     */
    public void setFilter(CiscoAddrEvFilter newFilter) {
        if (!(newFilter instanceof CiscoAddrEvFilterImpl)) {
            return;
        }
        if (filter != null && !filter.equals(newFilter)) {
            boolean ctiFilterChanged =
                    filter.isCTIFilterChanged(newFilter);
            filter.copyFrom(newFilter);
            if (allLinesOpen() && ctiFilterChanged) {
                updateLineFilters();
            }
        }
    }

    public CiscoAddrEvFilter getFilter() {
        return filter.cloneFilter();
    }

    /**
     * Stops at the first CCNException, which is traced, so lines after the failing one keep their
     * old filter.
     */
    final void updateLineFilters() {
        try {
            for (Enumeration enumeration = getLines(); enumeration != null
                    && enumeration.hasMoreElements(); ) {
                ICCNLine line = (ICCNLine) enumeration.nextElement();
                line.ChangeEventFilter();
            }

        } catch (CCNException ccnexception) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Caught exception from ICCNLine.ChangeEventFilter: ")
                    .append(ccnexception).toString());
        }
    }

    /**
     * The next four getters read single flags of the current filter.
     */
    public final boolean getParkStatusEventEnabled() {
        return filter.getCiscoAddrParkStatusEvFilter();
    }

    public final boolean getIntercomInfoChangedEnabled() {
        return filter.getCiscoAddrIntercomInfoChangedEvFilter();
    }

    public final boolean getIntercomInfoRestorationFailedEnabled() {
        return filter.getCiscoAddrIntercomInfoRestorationFailedEvFilter();
    }

    public final boolean getMonitoringTerminatedEventEnabled() {
        return filter.getCiscoAddrMonitoringTerminatedEvFilter();
    }

    /**
     * Built from the first line in terminalLines enumeration order; null when there are no lines.
     */
    public CiscoPickupGroup getPickupGroup() {
        CiscoPickupGroup group = null;
        Enumeration enumeration = terminalLines.elements();
        if (enumeration.hasMoreElements()) {
            ICCNLine line = (ICCNLine) enumeration.nextElement();
            if (line == null) {
                group = null;
            } else {
                group =
                        new CiscoPickupGroupImpl(line.getPickupGroupNumber(),
                                line.getPickupGroupPartition());
            }
        }
        return group;
    }

    /**
     * With a null terminal, the first active line is used. Otherwise the terminal must carry this
     * address (matched by name), be unrestricted and registered, and its line must not be
     * restricted; each failure is reported with its own message.
     */
    public int getMaxCalls(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        int maxCalls = 0;
        provider.assertValidState();

        if (terminal == null) {
            ICCNLine line = findActiveLine();
            if (line == null) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                        getState(), "No registered terminals or active address"));
            } else {
                maxCalls = line.getMaxCalls();
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine line = getLine(terminal);
                    if (line == null || line.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState(),
                                "Address is restricted"));
                    } else {
                        maxCalls = line.getMaxCalls();
                    }
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new InvalidStateExceptionImpl(this, 3, getState(),
                            (new StringBuffer())
                            .append(terminal.getName()).append(" is not registered ").toString()));
                }
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 3, getState(),
                        (new StringBuffer())
                        .append(terminal.getName()).append(" is Restricted ").toString()));
            }
        } else {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl((new StringBuffer())
                    .append(terminal).append(" doesn't have ")
                    .append(getName()).toString()));
        }
        return maxCalls;
    }

    /**
     * Same checks and line choice as getMaxCalls, returning the line's busy trigger.
     */
    public int getBusyTrigger(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        int busyTrigger = 0;
        provider.assertValidState();

        if (terminal == null) {
            ICCNLine line = findActiveLine();
            if (line == null) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                        getState(), "No registered terminals or active address"));
            } else {
                busyTrigger = line.getBusyTrigger();
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine line = getLine(terminal);
                    if (line == null || line.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState(),
                                "Address is restricted"));
                    } else {
                        busyTrigger = line.getBusyTrigger();
                    }
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new InvalidStateExceptionImpl(this, 3, getState(),
                            (new StringBuffer())
                            .append(terminal.getName()).append(" is not registered ").toString()));
                }
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 3, getState(),
                        (new StringBuffer())
                        .append(terminal.getName()).append(" is Restricted ").toString()));
            }
        } else {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl((new StringBuffer())
                    .append(terminal).append(" doesn't have ")
                    .append(getName()).toString()));
        }
        return busyTrigger;
    }

    /**
     * Same checks and line choice as getMaxCalls, returning the line's instance as the button
     * position.
     */
    public int getButtonPosition(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        int buttonPosition = 0;
        provider.assertValidState();

        if (terminal == null) {
            ICCNLine line = findActiveLine();
            if (line == null) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                        getState(), "No registered terminals or active address"));
            } else {
                buttonPosition = line.getInstance();
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine line = getLine(terminal);
                    if (line == null || line.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState(),
                                "Address is restricted"));
                    } else {
                        buttonPosition = line.getInstance();
                    }
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new InvalidStateExceptionImpl(this, 3, getState(),
                            (new StringBuffer())
                            .append(terminal.getName()).append(" is not registered ").toString()));
                }
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 3, getState(),
                        (new StringBuffer())
                        .append(terminal.getName()).append(" is Restricted ").toString()));
            }
        } else {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl((new StringBuffer())
                    .append(terminal).append(" doesn't have ")
                    .append(getName()).toString()));
        }
        return buttonPosition;
    }

    /**
     * Returns the pilot of the first unrestricted terminal whose line is not restricted; unlike
     * the getters above, registration is not checked. With no such terminal the request is
     * refused.
     */
    public String getVoiceMailPilot() throws InvalidStateException,
            MethodNotSupportedException {
        provider.assertValidState();

        Terminal terminals[] = getTerminals();
        if (terminals != null) {
            for (int i = 0; i < terminals.length; i++) {
                Terminal terminal = terminals[i];
                if (!((TerminalImpl) terminal).isRestricted()) {
                    ICCNLine line = (ICCNLine) terminalLines.get(terminal);
                    if (line != null && !line.isRestricted()) {
                        return line.getVMPilotDN();
                    }
                }
            }

        }
        provider.getExHandler().traceAndThrow(this,
                new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState(),
                "All terminals restricted"));
        return null;
    }

    /**
     * Same checks as getMaxCalls, returning the line's ASCII label.
     */
    public String getAsciiLabel(Terminal terminal)
            throws InvalidStateException, MethodNotSupportedException,
            InvalidArgumentException {
        provider.assertValidState();
        String label = null;

        if (terminal == null) {
            ICCNLine line = findActiveLine();
            if (line != null) {
                label = line.getAsciiLabel();
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                        getState(), "No registered terminals or active addresses"));
                label = null;
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine line = getLine(terminal);
                    if (line == null || line.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState(),
                                "Address is restricted"));
                    } else {
                        label = line.getAsciiLabel();
                    }
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new InvalidStateExceptionImpl(this, 3, getState(),
                            (new StringBuffer())
                            .append(terminal.getName()).append(" is not registered ").toString()));
                }
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 3, getState(),
                        (new StringBuffer())
                        .append(terminal.getName()).append(" is restricted ").toString()));
            }
        } else {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl((new StringBuffer())
                    .append(terminal).append(" doesn't have ")
                    .append(getName()).toString()));
        }
        return label;
    }

    /**
     * Same checks as getMaxCalls, returning the line's Unicode label.
     */
    public String getUnicodeLabel(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        provider.assertValidState();
        String label = null;

        if (terminal == null) {
            ICCNLine line = findActiveLine();
            if (line != null) {
                label = line.getUnicodeLabel();
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT,
                        getState(), "No registered terminals or active addresses"));
                label = null;
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine line = getLine(terminal);
                    if (line == null || line.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, InvalidStateException.ADDRESS_OBJECT, getState(),
                                "Address is restricted"));
                    } else {
                        label = line.getUnicodeLabel();
                    }
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new InvalidStateExceptionImpl(this, 3, getState(),
                            (new StringBuffer())
                            .append(terminal.getName()).append(" is not registered ").toString()));
                }
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 3, getState(),
                        (new StringBuffer())
                        .append(terminal.getName()).append(" is restricted ").toString()));
            }
        } else {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl((new StringBuffer())
                    .append(terminal).append(" doesn't have ")
                    .append(getName()).toString()));
        }
        return label;
    }

    /**
     * Terminals are matched by name, not by identity.
     */
    final boolean hasTerminal(Terminal terminal) {
        Terminal terminals[] = getTerminals();
        if (terminals != null) {
            for (int i = 0; i < terminals.length; i++) {
                if (terminals[i].getName().equals(terminal.getName())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the line of the first registered, unrestricted terminal, in getTerminals order,
     * whose line is not restricted; null when none qualifies.
     */
    final ICCNLine findActiveLine() {
        Terminal terminals[] = getTerminals();
        if (terminals != null) {
            for (int i = 0; i < terminals.length;
                 i++) {
                if (((TerminalImpl) terminals[i]).isRegistered()) {
                    if (!((TerminalImpl) terminals[i]).isRestricted()) {
                        ICCNLine line = getLine(terminals[i]);
                        if (!line.isRestricted()) {
                            provider.jtapiDebugTrace((new StringBuffer())
                                    .append("[").append(toPrintString()).append("] ")
                                    .append(line).append(" ").append(line
                                    .isRestricted()).toString());
                            return line;
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * null and "" count as the same value. Examples: ("", null) gives true, ("A", "A") gives true,
     * ("A", null) gives false.
     */
    private boolean sameOrBothEmpty(String first, String second) {
        if (first != null && first.length() == 0) {
            first = null;
        }
        if (second != null && second.length() == 0) {
            second = null;
        }
        if (first != null && second != null) {
            if (first.equals(second)) {
                return true;
            }
        }
        if (first == null && second == null) {
            return true;
        }
        return false;
    }

    public final boolean equals(Object obj) {
        // Any IntraProviderAddress, including a subclass instance, is compared by fields.
        if (!(obj instanceof IntraProviderAddress)) {
            return false;
        }
        IntraProviderAddress other = (IntraProviderAddress) obj;
        // Treats a null partition as an empty string on both sides, so a null partition and an empty partition count as
        // equal. Two addresses are equal only when name, partition and type all match.
        String ownPartition = partition == null ? "" : partition;
        String otherPartition = other.partition == null ? "" :
                other.partition;
        return name.equals(other.name) && ownPartition.equals(otherPartition)
                && type == other.type;
    }

    public final int hashCode() {
        StringBuffer stringbuffer = new StringBuffer();
        // The hash is built from name and partition joined by "|", e.g. name "1000" and partition "P1" hash the string
        // "1000|P1"; a null partition counts as "", as in equals(). type is not part of the hash.
        stringbuffer.append(name);
        stringbuffer.append("|");
        stringbuffer.append(partition == null ? "" : partition);
        return stringbuffer.toString().hashCode();
    }

    /**
     * Creates a call ID with CreateGlobalCallID(1), asks the terminal's line for a persistent
     * call, and waits up to the provider's post-condition timeout for one signal before returning
     * the call.
     */
    public CiscoCall createPersistentCall(Terminal terminal, String callerIDNumber, String callerIDName)
            throws PlatformException,
            InvalidStateException,
            MethodNotSupportedException,
            ResourceUnavailableException {
        CCNGlobalCallID globalCallID;
        CallImpl call;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer())
                    .append("[").append(toPrintString())
                    .append("]Request: createPersistentCall terminal=")
                    .append(terminal)
                    .append(" callerIDNumber=").append(callerIDNumber)
                    .append(" callerIDName=").append(callerIDName).toString());
        }
        provider.assertValidState();
        if (terminal == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("A valid terminal object must be specified!"));
        }
        assertInService();
        ICCNLine line = (ICCNLine) terminalLines.get(terminal);
        // A terminal that carries no line of this address is refused before any call ID is
        // created.
        if (line == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("Address/Line is not on this Terminal."));
        }
        globalCallID = null;
        call = null;
        try {
            globalCallID =
                    provider.getCtiProvider().CreateGlobalCallID(1);
            call =
                    provider.getCallFactory().getOrCreateCall(globalCallID);
        } catch (CCNException ccnexception) {
            provider.getExHandler().traceAndThrow(this,
                    new ResourceUnavailableExceptionImpl(0,
                    (new StringBuffer())
                    .append("Caught exception while creating GlobalCallID in createPersistentCall(): ")
                    .append(ccnexception).toString()));
        }

        int signalsNeeded;
        // One signal must arrive on postConditions for the request to count as done.
        signalsNeeded = 1;
        try {
            // postConditions is installed before the request, so a signal arriving right after it
            // is counted.
            call.postConditions = new CountedCondition();

            try {
                line.createPersistentCall(globalCallID, callerIDNumber, callerIDName);
            } catch (Exception exception) {
                // On a failed request the call is marked INVALID and its condition removed before
                // the error is reported.
                call.postConditions = null;
                call.setState(Call.INVALID);
                if (exception instanceof CCNException) {
                    int hResult = ((CCNException) exception).getHResult();
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl((new StringBuffer())
                            .append(" Caught Exception other than CCNException: ").append(exception)
                            .toString()));
                }
            }
            // postConditions is null here only if the request failed.
            if (null != call.postConditions) {
                call.postConditions.waitForCount(signalsNeeded,
                        provider.getJtapiPostConditionTimeoutMillis());
            }

            // Fewer signals than needed is a failure; a cause of -1 is reported as a timeout, any
            // other cause is passed along with the exception.
            if (call.postConditions.test() < signalsNeeded) {
                if (call.postConditions.getCause() == -1) {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Timeout - Could not meet post conditions of createPersistentCall()"));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Could not meet post conditions of createPersistentCall()",
                            call.postConditions.getCause()));
                }
            }
        } finally {
            // Clearing postConditions on every path stops later events from counting against a finished
            // request.
            call.postConditions = null;
        }
        return call;
    }

    /**
     * Returns the first connection on this address that has a terminal connection on the given
     * terminal, or null when none has one.
     */
    public Connection getPersistentConnection(Terminal terminal)
            throws MethodNotSupportedExceptionImpl {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer())
                    .append("[").append(toPrintString())
                    .append("]Request: getPersistentConnection terminal=")
                    .append(terminal).toString());
        }
        if (terminal == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("A valid terminal object must be specified!"));
        }

        // The connections are scanned while holding connections, so the set cannot change mid-scan.
        synchronized (connections) {
            for (Iterator iterator = connections.elements(); iterator
                    .hasMoreElements(); ) {
                ConnectionImpl connection = (ConnectionImpl) iterator.nextElement();
                TerminalConnection terminalConnections[] =
                        connection.getTerminalConnections();
                for (int i = 0; i < terminalConnections.length; i++) {
                    if (terminal.equals(terminalConnections[i].getTerminal())) {
                        return connection;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Same flow as createPersistentCall, but the call ID comes from CreateGlobalCallID(0) and the
     * line starts the announcement.
     */
    public CiscoCall startAnnouncement(Terminal terminal, String announcementID)
            throws PlatformException,
            InvalidStateException,
            MethodNotSupportedException,
            ResourceUnavailableException {
        CCNGlobalCallID globalCallID;
        CallImpl call;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer())
                    .append("[").append(toPrintString())
                    .append("]Request: startAnnouncement terminal=")
                    .append(terminal)
                    .append(" announcementID=").append(announcementID).toString());
        }

        provider.assertValidState();

        if (terminal == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("A valid terminal object must be specified!"));
        }
        assertInService();
        ICCNLine line = (ICCNLine) terminalLines.get(terminal);
        if (line == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("Address/Line is not on this Terminal."));
        }
        globalCallID = null;
        call = null;
        try {
            globalCallID =
                    provider.getCtiProvider().CreateGlobalCallID(0);
            call =
                    provider.getCallFactory().getOrCreateCall(globalCallID);
        } catch (CCNException ccnexception) {
            provider.getExHandler().traceAndThrow(this,
                    new ResourceUnavailableExceptionImpl(0,
                    (new StringBuffer())
                    .append("Caught exception while creating GlobalCallID in startAnnouncement(): ")
                    .append(ccnexception).toString()));
        }

        int signalsNeeded;
        // Two signals must arrive, not one as for createPersistentCall.
        signalsNeeded = 2;
        try {
            call.postConditions = new CountedCondition();

            try {
                line.startAnnouncement(globalCallID, announcementID);
            } catch (Exception exception) {
                call.postConditions = null;
                call.setState(Call.INVALID);
                if (exception instanceof CCNException) {
                    int hResult = ((CCNException) exception).getHResult();
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(hResult), hResult));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl((new StringBuffer())
                            .append(" Caught Exception other than CCNException: ").append(exception)
                            .toString()));
                }
            }
            if (null != call.postConditions) {
                call.postConditions.waitForCount(signalsNeeded,
                        provider.getJtapiPostConditionTimeoutMillis());
            }

            // A cause of -1 is reported as a timeout; any other cause is passed along with the
            // exception.
            if (call.postConditions.test() < signalsNeeded) {
                if (call.postConditions.getCause() == -1) {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Timeout - Could not meet post conditions of startAnnouncement()"));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Could not meet post conditions of startAnnouncement()",
                            call.postConditions.getCause()));
                }
            }
        } finally {
            // Cleared on every path, so later signals for this call are not counted against a
            // finished request.
            call.postConditions = null;
        }
        return call;
    }

}
