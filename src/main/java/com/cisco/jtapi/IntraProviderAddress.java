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
import javax.telephony.capabilities.AddressCapabilities;

public class IntraProviderAddress
        extends AddressImpl
        implements CallObservable {

    /**
     * terminalLines and lineTerminals are inverse maps and must be updated together.
     */
    final Hashtable terminalLines = new Hashtable();

    final AddressCallObserver callObserver;

    final VectorLight observers = new VectorLight();

    final VectorLight observerProxies = new VectorLight();

    final VectorLight callObservers = new VectorLight();

    VectorLight callObserverProxies = new VectorLight();

    VectorLight forwardings = null;

    VectorLight inServiceLines = new VectorLight();

    Hashtable lineTerminals = new Hashtable();

    Hashtable lineStates = new Hashtable();

    CiscoPickupGroup pickupGroup = null;

    VectorLight restrictedLines = new VectorLight();

    int state = 0;

    String voiceMailPilot = "__JTAPI__";

    private CiscoAddrEvFilterImpl filter = null;

    private AtomicBoolean lastLineRemoved = new AtomicBoolean(false);

    IntraProviderAddress(String s, String s1, ProviderImpl providerimpl) {
        super(s, s1, providerimpl);
        callObserver = createCallObserver();
        filter = new CiscoAddrEvFilterImpl();
    }

    AddressCallObserver createCallObserver() {
        return new AddressCallObserver(this);
    }

    public final int getType() {
        return type;
    }

    final void setType(int i) {
        type = i;
    }

    public final void unPark(TerminalImpl terminalimpl, CCNGlobalCallID cCNGlobalCallID, String s)
            throws InvalidStateException, InvalidArgumentException {
        ICCNLine cCNLine = getLine((Terminal) terminalimpl);
        provider.assertValidState();
        if (cCNLine == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer()).append(getName())
                    .append(" not on terminal")
                    .append(terminalimpl.getName()).toString()));
        }
        try {
            cCNLine.UnPark(cCNGlobalCallID, cCNLine.getName(), s);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int i = ((CCNException) exception).getHResult();
                switch (i) {
                    case -1932787707:
                    case -1932787599:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                4, getState(), JTAPIDecoder.getErrorDescription(i), i));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(i), i));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    public final void setRingerStatus(int i)
            throws MethodNotSupportedException, InvalidStateException, InvalidArgumentException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setRingerStatus = ").append(i).toString());
        }
        provider.assertValidState();
        for (Enumeration enumeration = inServiceLines.elements(); enumeration
                .hasMoreElements(); ) {
            ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
            try {
                cCNLine.SetRingerStatus(i);
            } catch (Exception exception) {
                if (exception instanceof CCNException) {
                    int j = ((CCNException) exception).getHResult();
                    switch (j) {
                        case -1932787707:
                        case -1932787599:
                        case -1932787598:
                            provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                    4, getState(), JTAPIDecoder.getErrorDescription(j), j));
                        case -1932787680:
                            provider.getExHandler().traceAndThrow(this, new InvalidArgumentExceptionImpl(
                                    (new StringBuffer()).append("Invalid Ringer status ").append(i)
                                    .toString()));
                    }
                    provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl(JTAPIDecoder
                            .getErrorDescription(j), j));
                } else {
                    provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl((new StringBuffer())
                            .append("Exception other than CCNException: ")
                            .append(exception).toString()));
                }
            }
        }
    }

    public final void clearCallConnections() {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: clearCallConnections on - ").append(getName())
                    .toString());
        }
        clearConnections();
    }

    final void clearConnections() {
        for (Enumeration enumeration = inServiceLines.elements(); enumeration
                .hasMoreElements(); ) {
            ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
            Enumeration enumeration1 = cCNLine.EnumerateCalls();
            // Connections are cleared only for a line that reports no calls; a line with calls is
            // reported as an error instead.
            if (!enumeration1.hasMoreElements()) {
                Connection aconnection[] = getConnections();
                if (aconnection != null && aconnection.length > 0) {
                    for (int i = 0; i < aconnection.length; i++) {
                        ConnectionImpl connectionimpl = (ConnectionImpl) aconnection[i];
                        CallImpl callimpl = (CallImpl) connectionimpl.getCall();
                        if (callimpl != null) {
                            callimpl.handler.clearConnection(connectionimpl);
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
     * True when every registered line is marked open. It is also true when no lines are
     * registered, so callers skip opening in both cases.
     */
    final boolean allLinesOpen() {
        if (!lineStates.isEmpty()) {
            for (Enumeration enumeration = lineStates.elements(); enumeration
                    .hasMoreElements(); ) {
                Boolean boolean1 = (Boolean) enumeration.nextElement();
                if (!boolean1.booleanValue()) {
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
        if (!lineStates.isEmpty()) {
            for (Enumeration enumeration = lineStates.elements(); enumeration
                    .hasMoreElements(); ) {
                Boolean boolean1 = (Boolean) enumeration.nextElement();
                if (boolean1.booleanValue()) {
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

    final boolean isInService() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mode 1 adds the line and marks the address state 1. Mode 0 removes it, and the state drops
     * to 0 only once no in-service line is left. Any other mode is ignored. Callers check
     * contains() before adding, because addElement does not reject duplicates.
     */
    final void setLineInService(ICCNLine cCNLine, int i) {
        if (i == 1) {
            inServiceLines.addElement(cCNLine);
            state = 1;
        } else if (i == 0) {
            inServiceLines.removeElement(cCNLine);
            if (inServiceLines.isEmpty()) {
                state = 0;
            }
        }
    }

    final boolean receivesCallEvents() {
        return inServiceLines.size() > 0 && anyLineOpen() && callObserver.areEventsEnabled();
    }

    final synchronized void addLine(TerminalImpl terminalimpl, ICCNLine cCNLine) {
        synchronized (lineStates) {
            // A new line starts marked not open; restricted lines are also recorded.
            lineStates.put(cCNLine, new Boolean(false));
            if (cCNLine.isRestricted()) {
                restrictedLines.addElement(cCNLine);
            }
        }
        terminalLines.put(terminalimpl, cCNLine);
        lineTerminals.put(cCNLine, terminalimpl);
    }

    final synchronized boolean removeTerminal(TerminalImpl terminalimpl) {
        boolean flag = false;
        ICCNLine cCNLine = (ICCNLine) terminalLines.get(terminalimpl);
        synchronized (lineStates) {
            lineStates.remove(cCNLine);
            if (lineStates.isEmpty()) {
                // When the last line is removed, this flag keeps anyLineOpen() true, so
                // observer cleanup still runs. compareAndSet only flips false to true, so removing
                // lines repeatedly never re-arms anything.
                lastLineRemoved.compareAndSet(false, true);
                flag = true;
            }
        }
        terminalLines.remove(terminalimpl);
        lineTerminals.remove(cCNLine);
        inServiceLines.removeElement(cCNLine);
        return flag;
    }

    final synchronized boolean removeLine(TerminalImpl terminalimpl, ICCNLine cCNLine) {
        boolean flag = false;
        synchronized (lineStates) {
            lineStates.remove(cCNLine);
            if (lineStates.isEmpty()) {
                lastLineRemoved.compareAndSet(false, true);
                flag = true;
            }
        }
        terminalLines.remove(terminalimpl);
        lineTerminals.remove(cCNLine);
        inServiceLines.removeElement(cCNLine);
        return flag;
    }

    final synchronized boolean restrictLine(TerminalImpl terminalimpl, ICCNLine cCNLine) {
        boolean flag = false;
        synchronized (lineStates) {
            if (!restrictedLines.contains(cCNLine)) {
                restrictedLines.addElement(cCNLine);
            }
            // The address counts as fully restricted when the restricted count equals the
            // registered count. This relies on restrictedLines holding only lines that are also
            // keys of lineStates.
            if (lineStates.size() == restrictedLines.size()) {
                flag = true;
            }
        }
        return flag;
    }

    final synchronized boolean unrestrictLine(TerminalImpl terminalimpl, ICCNLine cCNLine) {
        boolean flag = false;
        synchronized (lineStates) {
            if (restrictedLines.contains(cCNLine)) {
                restrictedLines.removeElement(cCNLine);
            }
            // True once no restricted line remains, e.g. after the last of two restricted lines is
            // lifted.
            if (restrictedLines.isEmpty()) {
                flag = true;
            }
        }
        return flag;
    }

    boolean hasCallObservers() {
        return !callObservers.isEmpty();
    }

    final boolean hasAddressObservers() {
        return !observers.isEmpty();
    }

    private final boolean terminalKeepsLinesOpen() {
        for (Enumeration enumeration = terminalLines.keys(); enumeration.hasMoreElements(); ) {
            TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
            if (terminalimpl.keepsLinesOpen()) {
                return true;
            }
        }

        return false;
    }

    boolean canCloseLines() {
        return anyLineOpen() && !hasCallObservers() && !terminalKeepsLinesOpen() && !hasAddressObservers();
    }

    final boolean onlyAddressObservers() {
        return anyLineOpen() && hasAddressObservers() && !hasCallObservers() && !terminalKeepsLinesOpen();
    }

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

    final synchronized void openDeferredLine(TerminalImpl terminalimpl, IntraProviderAddress intraprovideraddress)
            throws LineOpenFailedException, DeviceOpenFailedException {
        ICCNLine cCNLine = getLine((Terminal) terminalimpl);
        // Skips lines already marked open or restricted, so opening is not repeated for them.
        if (((Boolean) lineStates.get(cCNLine)).booleanValue()
                || restrictedLines.contains(cCNLine)) {
            return;
        }
        try {
            boolean flag = openWithCallEvents();
            if (!inServiceLines.contains(cCNLine)) {
                sendOutOfService(cCNLine);
            }
            callObserver.openLine(cCNLine, flag);
        } catch (Exception exception) {
            provider.getExHandler().traceAndThrow(this, new LineOpenFailedException((new StringBuffer()).append(this)
                    .append(" caught ").append(exception).toString()));
        }
    }

    final synchronized void openLine(TerminalImpl terminalimpl)
            throws LineOpenFailedException, DeviceOpenFailedException {
        ICCNLine cCNLine = getLine((Terminal) terminalimpl);
        if (((Boolean) lineStates.get(cCNLine)).booleanValue()
                || restrictedLines.contains(cCNLine)) {
            return;
        }
        // If the terminal reports canOpenLines() false, the open is handed to the terminal and this address
        // does not open the line itself.
        if (!terminalimpl.canOpenLines()) {
            terminalimpl.deferOpen(this);
            return;
        }
        try {
            boolean flag = openWithCallEvents();
            if (!inServiceLines.contains(cCNLine)) {
                sendOutOfService(cCNLine);
            }
            callObserver.openLine(cCNLine, flag);
        } catch (Exception exception) {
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
        Exception exception = null;
        if (!terminalLines.isEmpty()) {
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                try {
                    TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
                    openLine(terminalimpl);
                } catch (Exception exception1) {
                    exception = exception1;
                }
            }

        }
        if (exception != null && !anyLineOpen()) {
            provider.getExHandler().traceAndThrow(this, new LineOpenFailedException((new StringBuffer()).append(this)
                    .append(" caught ").append(exception).toString()));
        }
    }

    final synchronized void closeLine(TerminalImpl terminalimpl) {
        ICCNLine cCNLine = getLine((Terminal) terminalimpl);
        if (cCNLine != null) {
            try {
                callObserver.closeLine(cCNLine);
            } finally {
                // The line is marked not open even when callObserver.closeLine throws, so a later open is
                // attempted again.
                lineStates.put(cCNLine, new Boolean(false));
            }
        }
    }

    final void closeLines() {
        if (!terminalLines.isEmpty()) {
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
                closeLine(terminalimpl);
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

    private final void dropDeferredOpens() {
        if (!terminalLines.isEmpty()) {
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
                terminalimpl.dropUnobservedDeferred();
            }

        }
    }

    public final int getRegistrationState() {
        return getState();
    }

    public final int getState() {
        return state;
    }

    final VectorLight getCallObserverProxies() {
        return callObserverProxies;
    }

    final Enumeration getLines() {
        synchronized (lineTerminals) {
            return lineTerminals.keys();
        }
    }

    public final Hashtable getallLines() {
        return lineTerminals;
    }

    final int getLineCallFilterEnabledSize() {
        return callObserver.getLineCallFilterEnabledSize();
    }

    final Iterator getLinesCallFilterEnabledElements() {
        return callObserver.getLinesCallFilterEnabledElements();
    }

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
        ICCNLine cCNLine = (ICCNLine) terminalLines.get(terminal);
        CiscoAddressCallInfo ciscoaddresscallinfo = null;
        VectorLight vectorlight = new VectorLight();
        try {
            ICCNLineInfo cCNLineInfo = cCNLine.getInfo();
            if (provider.ctiDebugTraceEnabled()) {
                provider.ctiDebugTrace((new StringBuffer()).append("(").append(provider.getProviderID())
                        .append("){Line:").append(cCNLine)
                        .append("} Address::getAddressCallInfo [ LineInfo =")
                        .append(CTITrace.decodeLineInfo(cCNLineInfo)).append(" ]").toString());
            }
            Enumeration enumeration = cCNLineInfo.EnumerateGlobalCallIDs();
            while (enumeration.hasMoreElements()) {
                CCNGlobalCallID cCNGlobalCallID =
                        (CCNGlobalCallID) enumeration.nextElement();
                vectorlight.addElement(provider.getCallFactory().getCall(cCNGlobalCallID));
            }
            CallImpl acallimpl[];
            // An address with no calls returns a null call array rather than an empty one.
            if (vectorlight.size() == 0) {
                acallimpl = null;
            } else {
                acallimpl = new CallImpl[vectorlight.size()];
                vectorlight.copyInto(acallimpl);
            }
            // The hold count reported is on-hold plus hold-pending calls.
            ciscoaddresscallinfo = new CiscoAddressCallInfo(cCNLineInfo.getNumActiveCalls(),
                    cCNLineInfo.getMaxActiveCalls(), cCNLineInfo.getNumCallsOnHold()
                    + cCNLineInfo.getNumHoldPending(), cCNLineInfo.getMaxCallsOnHold(),
                    acallimpl, cCNLineInfo.getNumParkedCalls());
            if (provider.jtapiDebugTraceEnabled()) {
                provider.jtapiDebugTrace((new StringBuffer()).append("[").append(ciscoaddresscallinfo)
                        .append("] IntraProviderAddress:getLineInfo()").toString());
            }
        } catch (Exception exception) {
            if (provider.jtapiDebugTraceEnabled()) {
                provider.jtapiDebugTrace((new StringBuffer())
                        .append(" IntraProviderAddress:getAddressCallInfo()  :: An Exception is caught")
                        .append(provider.logApplicationException(exception)).toString());
            }
        }
        return ciscoaddresscallinfo;
    }

    final ICCNLine getLine(Terminal terminal) {
        return (ICCNLine) terminalLines.get(terminal);
    }

    final AddressCallObserver getCallObserver() {
        return callObserver;
    }

    public final Terminal[] getTerminals() {
        Terminal aterminal[] = null;
        int i = 0;
        if (!terminalLines.isEmpty()) {
            aterminal = new Terminal[terminalLines.size()];
            for (Enumeration enumeration = terminalLines.keys(); enumeration
                    .hasMoreElements(); ) {
                aterminal[i++] = (Terminal) enumeration.nextElement();
            }

        }
        return aterminal;
    }

    public final Terminal getTerminal(ICCNLine cCNLine) {
        return (Terminal) lineTerminals.get(cCNLine);
    }

    public final void addObserver(AddressObserver addressobserver) throws ResourceUnavailableException, MethodNotSupportedException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: addObserver(").append(addressobserver).append(")")
                    .toString());
        }
        // An address with every line restricted rejects new observers. The size check keeps an
        // address with no registered lines from counting as restricted.
        if (lineStates.size() == restrictedLines.size() && lineStates.size() != 0) {
            throw new PlatformExceptionImpl("Address is restricted",
                    -1932787501);
        }
        if (addressobserver == null || observers.contains(addressobserver)) {
            return;
        }
        // With shared lines the provider-wide shared-line lock is taken; otherwise the lock of the
        // first terminal's device is used. Add and remove use the same lock choice so they
        // serialize.
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                addObserverLocked(addressobserver);
            }
        } else {
            Terminal aterminal[] = getTerminals();
            if (aterminal == null) {
                addObserverLocked(addressobserver);
            } else {
                TerminalImpl terminalimpl = (TerminalImpl) aterminal[0];
                synchronized (terminalimpl.device.getDeviceLock()) {
                    addObserverLocked(addressobserver);
                }
            }
        }
    }

    private final void addObserverLocked(AddressObserver addressobserver) {
        ObserverProxy observerproxy = provider.getAddressObserverProxy(addressobserver, this);
        synchronized (observers) {
            synchronized (observerProxies) {
                observers.addElement(addressobserver);
                observerProxies.addElement(observerproxy);
                // Only the new observer receives replayed out-of-service and in-service events;
                // existing observers are not notified again.
                if (anyLineOpen()) {
                    sendOutOfServiceLines(observerproxy);
                    sendInServiceLines(observerproxy);
                }
            }
        }
        try {
            // Lines are opened only when some registered line is not yet marked open.
            if (!allLinesOpen()) {
                openLines();
            }
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer())
                    .append("caught exception during openLine ").append(exception.toString())
                    .toString());
            // If opening fails, the new observer still receives the current out-of-service events.
            sendOutOfServiceLines(observerproxy);
        }
    }

    public final AddressObserver[] getObservers() {
        AddressObserver aaddressobserver[] = null;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getObservers").toString());
        }
        synchronized (observers) {
            if (observers.size() > 0) {
                aaddressobserver = new AddressObserver[observers.size()];
                observers.copyInto(aaddressobserver);
            }
        }
        return aaddressobserver;
    }

    public final void removeObserver(AddressObserver addressobserver) {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: removeObserver(").append(addressobserver).append(")")
                    .toString());
        }
        if (addressobserver == null) {
            return;
        }
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                removeObserverLocked(addressobserver);
                closeLinesIfUnobserved();
            }
        } else {
            Terminal aterminal[] = getTerminals();
            if (aterminal == null) {
                removeObserverLocked(addressobserver);
                closeLinesIfUnobserved();
            } else {
                TerminalImpl terminalimpl = (TerminalImpl) aterminal[0];
                synchronized (terminalimpl.device.getDeviceLock()) {
                    removeObserverLocked(addressobserver);
                    closeLinesIfUnobserved();
                }
            }
        }
    }

    final void removeObserverLocked(AddressObserver addressobserver) {
        synchronized (observers) {
            synchronized (observerProxies) {
                if (observers.contains(addressobserver)) {
                    observers.removeElement(addressobserver);
                    ObserverProxy observerproxy = provider.getAddressObserverProxy(addressobserver);
                    observerProxies.removeElement(observerproxy);
                    provider.releaseAddressObserverProxy(observerproxy.getObserver(), this);
                }
            }
        }
    }

    public final void addCallObserver(CallObserver callobserver)
            throws ResourceUnavailableException, MethodNotSupportedException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: addCallObserver(").append(callobserver).append(")")
                    .toString());
        }
        if (lineStates.size() == restrictedLines.size() && lineStates.size() != 0) {
            throw new PlatformExceptionImpl("Address is restricted",
                    -1932787501);
        }
        if (callobserver == null) {
            return;
        }
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                addCallObserverLocked(callobserver);
            }
        } else {
            Terminal aterminal[] = getTerminals();
            if (aterminal == null) {
                addCallObserverLocked(callobserver);
            } else {
                TerminalImpl terminalimpl = (TerminalImpl) aterminal[0];
                synchronized (terminalimpl.device.getDeviceLock()) {
                    addCallObserverLocked(callobserver);
                }
            }
        }
    }

    private final void addCallObserverLocked(CallObserver callobserver) {
        synchronized (callObservers) {
            synchronized (callObserverProxies) {
                if (!callObservers.contains(callobserver)) {
                    ObserverProxy observerproxy = provider.getCallObserverProxy(callobserver, this);
                    callObserverProxies.addElement(observerproxy);
                    callObservers.addElement(callobserver);
                    // Existing calls on this address are given the new call-observer proxy, so it
                    // sees calls already in progress.
                    Connection aconnection[] = getConnections();
                    if (aconnection != null) {
                        for (int i = 0; i < aconnection.length; i++) {
                            CallImpl callimpl = (CallImpl) aconnection[i].getCall();
                            callimpl.addObserverWithSnapshot(this, observerproxy);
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
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
                if (terminalimpl.callEventsOff()) {
                    terminalimpl.enableCallEvents();
                }
            } while (true);
            enableCallEvents();
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer()).append("caught exception ")
                    .append(exception.toString()).toString());
        }
    }

    public final CallObserver[] getCallObservers() {
        CallObserver acallobserver[] = null;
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
                acallobserver = new CallObserver[callObservers.size()];
                callObservers.copyInto(acallobserver);
            }
        }
        return acallobserver;
    }

    public final void removeCallObserver(CallObserver callobserver) {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: removeCallObserver(").append(callobserver).append(")")
                    .toString());
        }
        if (callobserver == null) {
            return;
        }
        if (isOnTerminalwithSharedLines()) {
            synchronized (provider.getCtiProvider().getSharedlineLock()) {
                removeCallObserverLocked(callobserver);
                callObserverRemoved();
            }
        } else {
            Terminal aterminal[] = getTerminals();
            if (aterminal == null) {
                removeCallObserverLocked(callobserver);
                callObserverRemoved();
            } else {
                TerminalImpl terminalimpl = (TerminalImpl) aterminal[0];
                synchronized (terminalimpl.device.getDeviceLock()) {
                    removeCallObserverLocked(callobserver);
                    callObserverRemoved();
                }
            }
        }
    }

    final void removeCallObserverLocked(CallObserver callobserver) {
        synchronized (callObservers) {
            synchronized (callObserverProxies) {
                if (callObservers.contains(callobserver)) {
                    callObservers.removeElement(callobserver);
                    ObserverProxy observerproxy = provider.getCallObserverProxy(callobserver);
                    callObserverProxies.removeElement(observerproxy);
                    provider.releaseCallObserverProxy(callobserver, this);
                }
            }
        }
    }

    private final void callObserverRemoved() {
        closeLinesIfUnobserved();
        Enumeration enumeration = lineTerminals.elements();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
            if (terminalimpl.callEventsNoLongerWanted()) {
                terminalimpl.disableCallEvents();
            }
        } while (true);
        // Once only address observers remain, call events are disabled via disableCallEvents().
        if (onlyAddressObservers()) {
            disableCallEvents();
        }
        try {
            tryCloseCalls();
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer())
                    .append("caught exception during tryCloseCalls ").append(exception.toString())
                    .toString());
        }
    }

    final void tryCloseCalls() {
        // Runs when no line is open or only address observers remain. For each line with no calls,
        // the connections still held by this address are cleared with cause 0.
        if (!anyLineOpen() || onlyAddressObservers()) {

            Enumeration enumeration = lineStates.keys();
            while (enumeration.hasMoreElements()) {
                ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();

                Enumeration enumeration2 = cCNLine.EnumerateCalls();
                if (!enumeration2.hasMoreElements()) {
                    Connection aconnection[] = getConnections();
                    if (aconnection != null
                            && aconnection.length > 0) {
                        for (int j = 0; j < aconnection.length; j++) {
                            ConnectionImpl connectionimpl = (ConnectionImpl) aconnection[j];
                            CallImpl callimpl = (CallImpl) connectionimpl.getCall();
                            ICCNCall cCNCall = connectionimpl.getLeg();
                            if (cCNCall != null) {
                                callimpl.handler.clearConnection(cCNCall, this, 0);
                            }
                        }

                    }
                }
            }
        }
    }

    final synchronized void lineOpened(ICCNLine cCNLine) {
        // Marks the line open.
        lineStates.put(cCNLine, new Boolean(true));
    }

    final synchronized void lineClosed(ICCNLine cCNLine, int i) {
        // The line is marked not open; if it was in service, it is taken out and an out-of-service
        // event is sent with cause i.
        lineStates.put(cCNLine, new Boolean(false));
        if (inServiceLines.contains(cCNLine)) {
            setLineInService(cCNLine, 0);
            sendOutOfService(cCNLine, i);
        }
    }

    final void lineOutOfService(ICCNLine cCNLine, int i) {
        if (inServiceLines.contains(cCNLine)) {
            setLineInService(cCNLine, 0);
            sendOutOfService(cCNLine, i);
        }
    }

    private final void sendOutOfService(ICCNLine cCNLine, int i, ObserverProxy observerproxy) {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace(
                    (new StringBuffer()).append("Address [").append(cCNLine)
                    .append("] out of service").toString());
        }
        VectorLight vectorlight = new VectorLight();
        AddrEvImpl addrevimpl =
                new CiscoAddrOutOfServiceEvImpl(this, i, getTerminal(cCNLine));
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        if (observerproxy == null) {
            sendToObservers(jtapiaddresseventset);
        } else {
            sendToObserver(jtapiaddresseventset, observerproxy);
        }
    }

    private final void sendOutOfService(ICCNLine cCNLine) {
        sendOutOfService(cCNLine, 100, null);
    }

    private final void sendOutOfService(ICCNLine cCNLine, int i) {
        sendOutOfService(cCNLine, i, null);
    }

    private final void sendOutOfServiceLines(ObserverProxy observerproxy) {
        sendOutOfServiceLines(100, observerproxy);
    }

    private final void sendOutOfServiceLines(int i, ObserverProxy observerproxy) {
        VectorLight vectorlight = new VectorLight();
        if (!lineStates.isEmpty()) {
            Enumeration enumeration = lineStates.keys();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
                Boolean boolean1 = (Boolean) lineStates.get(cCNLine);
                if (boolean1 != null) {
                    if (boolean1.booleanValue() && cCNLine != null) {
                        if (!inServiceLines.contains(cCNLine)) {
                            if (provider.jtapiImplDebugTraceEnabled()) {
                                provider.jtapiImplDebugTrace((new StringBuffer())
                                        .append("Address [").append(cCNLine)
                                        .append("] out of service").toString());
                            }
                            AddrEvImpl addrevimpl = new CiscoAddrOutOfServiceEvImpl(this,
                                    i, getTerminal(cCNLine));
                            addrevimpl.markNewMetaEvent();
                            vectorlight.addElement(addrevimpl);
                        }
                    }
                }
            } while (true);
        }
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        if (observerproxy == null) {
            sendToObservers(jtapiaddresseventset);
        } else {
            sendToObserver(jtapiaddresseventset, observerproxy);
        }
    }

    /**
     * Only a line in state 1 that is not yet in service is added, followed by an in-service event.
     */
    final synchronized void lineInService(ICCNLine cCNLine) {
        if (cCNLine != null) {
            if (!inServiceLines.contains(cCNLine)) {
                if (cCNLine.getState() == 1) {
                    setLineInService(cCNLine, 1);
                    sendInService(cCNLine);
                    return;
                }
            }
        }
    }

    private final void sendInService(ICCNLine cCNLine) {
        sendInService(cCNLine, null);
    }

    private final void sendInService(ICCNLine cCNLine, ObserverProxy observerproxy) {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("Address [")
                    .append(cCNLine).append("]  in service").toString());
        }
        VectorLight vectorlight = new VectorLight();
        if (inServiceLines.contains(cCNLine)) {
            AddrEvImpl addrevimpl = new CiscoAddrInServiceEvImpl(this, getTerminal(cCNLine));
            addrevimpl.markNewMetaEvent();
            vectorlight.addElement(addrevimpl);
        }
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        if (observerproxy == null) {
            sendToObservers(jtapiaddresseventset);
        } else {
            sendToObserver(jtapiaddresseventset, observerproxy);
        }
    }

    private final void sendInServiceLines(ObserverProxy observerproxy) {
        if (isInService()) {
            VectorLight vectorlight = new VectorLight();
            for (Enumeration enumeration = inServiceLines.elements(); enumeration
                    .hasMoreElements(); ) {
                ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
                if (provider.jtapiImplDebugTraceEnabled()) {
                    provider.jtapiImplDebugTrace((new StringBuffer())
                            .append("Address [").append(cCNLine)
                            .append("] in service").toString());
                }
                AddrEvImpl addrevimpl =
                        new CiscoAddrInServiceEvImpl(this, getTerminal(cCNLine));
                addrevimpl.markNewMetaEvent();
                vectorlight.addElement(addrevimpl);
            }

            JtapiAddressEventSet jtapiaddresseventset =
                    new JtapiAddressEventSet(vectorlight.elements());
            if (observerproxy == null) {
                sendToObservers(jtapiaddresseventset);
            } else {
                sendToObserver(jtapiaddresseventset, observerproxy);
            }
        }
    }

    final void enableCallEvents() {
        if (!callObserver.areEventsEnabled()) {
            callObserver.enableEvents();
        }
    }

    final void disableCallEvents() {
        if (callObserver.areEventsEnabled()) {
            callObserver.disableEvents();
        }
    }

    final void sendToObservers(JtapiAddressEventSet jtapiaddresseventset) {
        synchronized (observerProxies) {
            if (!observerProxies.isEmpty()) {
                for (Enumeration enumeration = observerProxies.elements(); enumeration
                        .hasMoreElements(); ) {
                    ObserverProxy observerproxy = (ObserverProxy) enumeration.nextElement();
                    observerproxy.send(jtapiaddresseventset);
                }

            }
        }
    }

    final void sendToObserver(
            JtapiAddressEventSet jtapiaddresseventset,
            ObserverProxy observerproxy) {
        if (jtapiaddresseventset != null && observerproxy != null) {
            observerproxy.send(jtapiaddresseventset);
        }
    }

    final void assertInService() throws InvalidStateException {
        if (!isInService()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4, 0,
                    "Address is out of service"));
        }
    }

    public AddressCapabilities getCapabilities() {
        // Returns a new capabilities object on each call.
        return new AddrCaps();
    }

    public final void setForwarding(CallControlForwarding acallcontrolforwarding[])
            throws MethodNotSupportedException, InvalidStateException, InvalidArgumentException {
        forwardings = new VectorLight();
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setForwarding ").toString());
        }
        provider.assertValidState();

        if (inServiceLines.size() == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4, getState()));
        }
        if (acallcontrolforwarding == null
                || acallcontrolforwarding.length == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl("Forwarding Instructions are invalid"));
        }
        if (acallcontrolforwarding[0].getType() != 1) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidArgumentExceptionImpl("Forward Instructions are not supported"));
        }
        try {
            boolean flag = false;
            // A null or empty destination sets the flag, so getAddresses yields 0 for type 1.
            if (acallcontrolforwarding[0].getDestinationAddress() == null
                    || acallcontrolforwarding[0].getDestinationAddress().equals("")) {
                flag = true;
            }
            int i = ctiForwardType(acallcontrolforwarding[0].getType(), flag);
            CCNCallForwardInformation aCCNCallForwardInformation[] = new CCNCallForwardInformation[1];
            aCCNCallForwardInformation[0] = new CCNCallForwardInformation(i,
                    acallcontrolforwarding[0].getDestinationAddress());
            ICCNLine cCNLine = (ICCNLine) inServiceLines.firstElement();
            // Forwarding is set through the first in-service line only.
            cCNLine.SetCallForward(aCCNCallForwardInformation);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int j = ((CCNException) exception).getHResult();
                switch (j) {
                    case -1932787707:
                    case -1932787599:
                        // For these two codes, lines that are no longer open are first dropped
                        // from the in-service list. The case then continues into the invalid-state
                        // report.
                        checkLinesAndCleanUp();
                    case -1932787598:
                    case -1932787597:
                    case -1932787596:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                4, getState(), JTAPIDecoder.getErrorDescription(j), j));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(j), j));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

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
                    new InvalidStateExceptionImpl(this, 4, getState()));
        }
        try {
            CCNCallForwardInformation aCCNCallForwardInformation[] = new CCNCallForwardInformation[1];
            aCCNCallForwardInformation[0] = new CCNCallForwardInformation(0, "");
            ICCNLine cCNLine = (ICCNLine) inServiceLines.firstElement();
            cCNLine.SetCallForward(aCCNCallForwardInformation);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int i = ((CCNException) exception).getHResult();
                switch (i) {
                    case -1932787707:
                    case -1932787599:
                    case -1932787598:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                4, getState(), JTAPIDecoder.getErrorDescription(i), i));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(i), i));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    public final CallControlForwarding[] getForwarding()
            throws MethodNotSupportedException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: getForwarding ").toString());
        }
        CallControlForwarding aforwardtest[] = null;
        try {
            CCNCallForwardInformation aCCNCallForwardInformation[] = null;
            if (!inServiceLines.isEmpty()) {
                aCCNCallForwardInformation = ((ICCNLine) inServiceLines
                        .firstElement()).getCtiForwarding();
            }
            // Only the first entry is read. Forwarding type 0 or an empty destination yields null.
            if (aCCNCallForwardInformation != null
                    && aCCNCallForwardInformation[0].getForwardType() != 0) {
                if (!aCCNCallForwardInformation[0]
                        .getForwardDestination().equals("")) {
                    aforwardtest = new CallControlForwarding[1];
                    aforwardtest[0] = new CallControlForwarding(
                            aCCNCallForwardInformation[0]
                            .getForwardDestination(), 1);
                }
            }
        } catch (Exception exception) {
            provider.jtapiDebugTrace((new StringBuffer()).append("caught exception ")
                    .append(exception.toString()).toString());
            aforwardtest = null;
        }
        return aforwardtest;
    }

    public final void setMessageWaiting(boolean flag)
            throws MethodNotSupportedException, InvalidStateException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageWaiting ( ").append(flag).append(" )").toString());
        }
        if (!terminalLines.isEmpty()) {
            Enumeration enumeration = terminalLines.keys();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                TerminalImpl terminalimpl = (TerminalImpl) enumeration.nextElement();
                ICCNLine cCNLine = getLine((Terminal) terminalimpl);
                String s = cCNLine.getName();
                sendMessageWaiting(s, flag);
            } while (true);
        }
    }

    public void setMessageWaiting(String s, boolean flag)
            throws MethodNotSupportedException, InvalidStateException,
            PrivilegeViolationException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageWaiting ( ").append(s).append(",")
                    .append(flag).append(" )").toString());
        }
        sendMessageWaiting(s, flag);
    }

    private void sendMessageWaiting(String s, boolean flag)
            throws InvalidStateException {
        if (inServiceLines.isEmpty()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Adress not in service"));
            return;
        }
        if (inServiceLines.size()
                == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Address not in service"));
        }

        // The line is sent 2 when waiting is on and 1 when it is off. All summary fields are sent
        // as zero or false.
        int i = 1;
        if (flag) {
            i = 2;
        }

        try {
            ICCNLine cCNLine = (ICCNLine) inServiceLines.firstElement();
            if (cCNLine != null) {
                cCNLine.SetMessageWaiting(s, i, false, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0);
            }
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int j = ((CCNException) exception).getHResult();
                switch (j) {
                    case -1932787707:
                    case -1932787599:
                    case -1932787592:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                4, getState(), JTAPIDecoder
                                .getErrorDescription(j), j));
                        break;
                }
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl(JTAPIDecoder
                        .getErrorDescription(j), j));
            } else {
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ")
                        .append(exception).toString()));
            }
        }
    }

    public final boolean getMessageWaiting()
            throws MethodNotSupportedException {
        throw new MethodNotSupportedException();
    }

    public void setMessageSummary(boolean flag, boolean flag1, int i, int j,
            boolean flag2, int k, int l, boolean flag3, int i1, int j1,
            boolean flag4, int k1, int l1) throws MethodNotSupportedException,
            InvalidStateException, PrivilegeViolationException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageSummary ( ").append(flag).append(" )")
                    .toString());
        }
        if (inServiceLines.isEmpty()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Adress not in service"));
            return;
        }
        if (inServiceLines.size()
                == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Address not in service"));
        }
        ICCNLine cCNLine = (ICCNLine) inServiceLines.firstElement();
        if (cCNLine != null) {
            String s = cCNLine.getName();
            sendMessageSummary(cCNLine, s, flag, flag1, i,
                    j, flag2, k, l, flag3,
                    i1, j1, flag4, k1,
                    l1);
        }
    }

    public void setMessageSummary(String s, boolean flag, boolean flag1, int i,
            int j, boolean flag2, int k, int l, boolean flag3, int i1, int j1,
            boolean flag4, int k1, int l1) throws MethodNotSupportedException,
            InvalidStateException, PrivilegeViolationException {
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setMessageSummary ( ").append(s).append(",")
                    .append(flag).append(" )").toString());
        }
        if (inServiceLines.isEmpty()) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Adress not in service"));
            return;
        }
        if (inServiceLines.size()
                == 0) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Address not in service"));
        }
        ICCNLine cCNLine = (ICCNLine) inServiceLines.firstElement();
        if (cCNLine != null) {
            sendMessageSummary(cCNLine, s, flag, flag1, i, j, flag2, k, l, flag3,
                    i1, j1, flag4, k1, l1);
        }
    }

    private void sendMessageSummary(ICCNLine cCNLine, String s, boolean flag, boolean flag1,
            int i, int j, boolean flag2, int k,
            int l, boolean flag3, int i2, int j2,
            boolean flag4, int k2, int l2)
            throws InvalidStateException {
        // Uses the same on/off mapping as sendMessageWaiting: 2 when the flag is set, 1 otherwise.
        int i1 = 1;
        if (flag) {
            i1 = 2;
        }
        try {
            cCNLine.SetMessageWaiting(s, i1, flag1, i, j, flag2, k, l,
                    flag3, i2, j2, flag4, k2, l2);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int j1 = ((CCNException) exception).getHResult();
                switch (j1) {
                    case -1932787707:
                    case -1932787672:
                    case -1932787671:
                    case -1932787670:
                    case -1932787669:
                    case -1932787599:
                    case -1932787592:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                4, getState(), JTAPIDecoder.getErrorDescription(j1), j1));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(j1), j1));
            } else {
                provider.getExHandler().traceAndThrow(this, new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ")
                        .append(exception).toString()));
            }
        }
    }

    public final void setDoNotDisturb(boolean flag)
            throws MethodNotSupportedException, InvalidStateException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public final boolean getDoNotDisturb()
            throws MethodNotSupportedException {
        throw new MethodNotSupportedExceptionImpl();
    }

    public final void lineCallForwardChanged(CCNCallForwardInformation aCCNCallForwardInformation[]) {
        CallControlForwarding aforwardtest[] = null;
        // A null, empty or type-0 array still sends an event, carrying a null forwarding list.
        if (aCCNCallForwardInformation != null
                && aCCNCallForwardInformation.length > 0
                && aCCNCallForwardInformation[0].getForwardType() != 0) {
            aforwardtest = new CallControlForwarding[1];
            aforwardtest[0] = new CallControlForwarding(
                    aCCNCallForwardInformation[0].getForwardDestination(), 1);
        }

        VectorLight vectorlight = new VectorLight();
        CallCtlAddrFwdEvImpl callctladdrfwdevimpl =
                new CallCtlAddrFwdEvImpl(this, aforwardtest);
        callctladdrfwdevimpl.markNewMetaEvent();
        vectorlight.addElement(callctladdrfwdevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
    }

    /**
     * Type 1 with the flag set maps to 0 and without it to 1, e.g. (1, true) gives 0 and (1,
     * false) gives 1. Any other type maps to 1.
     */
    private final int ctiForwardType(int i, boolean flag) {
        byte byte0 = 1;
        switch (i) {
            case 1:
                if (flag) {
                    byte0 = 0;
                } else {
                    byte0 = 1;
                }
                break;
        }
        return byte0;
    }

    public Terminal[] getInServiceAddrTerminals() {
        int i = 0;
        // The array is sized from the in-service count; entries come from lineTerminals.
        Terminal aterminal[] = new Terminal[inServiceLines.size()];
        Enumeration enumeration = inServiceLines.elements();
        while (enumeration.hasMoreElements()) {
            ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
            aterminal[i++] = getTerminal(cCNLine);
        }
        return aterminal;
    }

    public Terminal[] getRestrictedAddrTerminals() {
        Terminal aterminal[] = null;
        int i = 0;
        if (!restrictedLines.isEmpty()) {
            aterminal = new Terminal[restrictedLines.size()];
            Iterator iterator = restrictedLines.elements();
            while (iterator.hasMoreElements()) {
                ICCNLine cCNLine = (ICCNLine) iterator.nextElement();
                aterminal[i++] = getTerminal(cCNLine);
            }
        }
        return aterminal;
    }

    public boolean isRestricted(Terminal terminal) {
        boolean flag = false;
        ICCNLine cCNLine = (ICCNLine) terminalLines.get(terminal);
        if (cCNLine != null) {
            flag = restrictedLines.contains(cCNLine);
        }
        return flag;
    }

    public void setAutoAcceptStatus(int i, Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request: setAutoAcceptStatus ").append(i).append("Terminal=")
                    .append(terminal).toString());
        }
        ICCNLine cCNLine = getLine(terminal);
        provider.assertValidState();

        if (cCNLine == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer())
                    .append("Address:").append(getName()).append(" not on terminal:")
                    .append(terminal.getName()).toString()));
        }
        try {
            if (!inServiceLines.contains(cCNLine)) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 4,
                        getState(), "Adress not in service"));
            }
            if (provider.jtapiImplDebugTraceEnabled()) {
                provider.jtapiImplDebugTrace((new StringBuffer())
                        .append("Request:setAutoAcceptStatus: Address=").append(cCNLine)
                        .toString());
            }
            cCNLine.setAutoAcceptStatus(i);
        } catch (Exception exception) {
            if (exception instanceof CCNException) {
                int j = ((CCNException) exception).getHResult();
                switch (j) {
                    case -1932787707:
                    case -1932787599:
                        provider.getExHandler().traceAndThrow(this, new InvalidStateExceptionImpl(this,
                                4, getState(), JTAPIDecoder.getErrorDescription(j), j));
                        break;
                }
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(j), j));
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Exception other than CCNException: ").append(exception)
                        .toString()));
            }
        }
    }

    public int getAutoAcceptStatus(Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("Request:getAutoAcceptStatus: Terminal=")
                    .append(terminal).toString());
        }
        ICCNLine cCNLine = getLine(terminal);

        if (cCNLine == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer())
                    .append("Address:").append(getName()).append(" not on terminal:")
                    .append(terminal.getName()).toString()));
        }
        if (!inServiceLines.contains(cCNLine)) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Adress not in service"));
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Request:getAutoAcceptStatus: Address=").append(cCNLine)
                    .toString());
        }
        return cCNLine.getAutoAcceptStatus();
    }

    public final void AutoAcceptStatusChanged(ICCNLine cCNLine, int i) {
        VectorLight vectorlight = new VectorLight();

        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("Address [")
                    .append(cCNLine).append("] AutoAcceptStatusChanged: Status =").append(i)
                    .toString());
        }
        AddrEvImpl addrevimpl = new CiscoAddrAutoAcceptStatusChangedEvImpl(this,
                getTerminal(cCNLine), i);
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
        cCNLine.processAutoAcceptStatusChanged(i);
    }

    public int getRecordingConfig(Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(toPrintString())
                    .append("]Request:getRecordingConfig: Terminal=").append(terminal)
                    .toString());
        }
        ICCNLine cCNLine = getLine(terminal);

        if (cCNLine == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl((new StringBuffer())
                    .append("Addr:").append(getName()).append(" not on terminal:")
                    .append(terminal.getName()).toString()));
        }
        if (!inServiceLines.contains(cCNLine)) {
            provider.getExHandler().traceAndThrow(this,
                    new InvalidStateExceptionImpl(this, 4,
                    getState(), "Adress not in service"));
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("[").append(toPrintString()).append("]Response:getRecordingConfig: ")
                    .append(terminal).append(" ").append(cCNLine.getRecordingConfig()).toString());
        }
        return cCNLine.getRecordingConfig();
    }

    public final boolean isOnTerminalwithSharedLines() {
        Terminal aterminal[];
        // More than one line means the address is shared. Otherwise any address on one of its
        // terminals having more than one line also counts as shared.
        if (lineTerminals.size() > 1) {
            return true;
        }
        aterminal = getTerminals();
        if (aterminal != null) {
            for (int i = 0; i < aterminal.length; i++) {
                if (aterminal[i] != null) {
                    Address aaddress[] = aterminal[i].getAddresses();
                    for (int j = 0; j < aaddress.length; j++) {
                        IntraProviderAddress intraprovideraddress =
                                (IntraProviderAddress) aaddress[j];
                        if (intraprovideraddress.getallLines().size() > 1) {
                            return true;
                        }
                    }

                }
            }

        }
        return false;
    }

    public int getAutoAnswerStatus(Terminal terminal)
            throws PlatformException, InvalidStateException,
            MethodNotSupportedException {
        assertInService();
        if (terminal != null) {
            ICCNLine cCNLine = getLine(terminal);
            if (cCNLine == null) {
                provider.getExHandler().traceAndThrow(this,
                        new PlatformExceptionImpl((new StringBuffer())
                        .append("Address:").append(getName()).append(" not on terminal:")
                        .append(terminal.getName()).toString()));
            }
            return cCNLine.getAutoAnswerStatus();
        } else {
            // A null terminal yields 3 once assertInService() has passed.
            return 3;
        }
    }

    final void lineIntercomInfoRestorationFailed(ICCNLine cCNLine, int i) {
        if (cCNLine != null && !cCNLine.isIntercomLine()
                && provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Possible Error: CiscoAddrIntercomInfoRestorationFailedEv : it's not an IntercomAddress Line [")
                    .append(cCNLine).append("]").toString());
        }
        if (!filter.getCiscoAddrIntercomInfoRestorationFailedEvFilter()) {
            return;
        }
        VectorLight vectorlight = new VectorLight();
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("IntercomAddress [")
                    .append(cCNLine).append("] Target Info restoration failed").toString());
        }
        AddrEvImpl addrevimpl = new CiscoAddrIntercomInfoRestorationFailedEvImpl(
                "CiscoAddrIntercomInfoRestorationFailedEv", (CiscoIntercomAddress) this, 100);
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
    }

    final void lineIntercomInfoChanged(ICCNLine cCNLine) {
        if (cCNLine != null && !cCNLine.isIntercomLine()
                && provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Possible Error: CiscoAddrIntercomInfoChangedEv : it's not an IntercomAddress Line [")
                    .append(cCNLine).append("]").toString());
        }
        if (!filter.getCiscoAddrIntercomInfoChangedEvFilter()) {
            return;
        }
        VectorLight vectorlight = new VectorLight();
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("IntercomAddress [")
                    .append(cCNLine).append("] Target Info Changed").toString());
        }
        AddrEvImpl addrevimpl = new CiscoAddrIntercomInfoChangedEvImpl(
                "CiscoAddrIntercomInfoChangedEv", (CiscoIntercomAddress) this, 100);
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
    }

    public final void LineRecordingConfigChanged(ICCNLine cCNLine, int i) {
        if (cCNLine == null || !filter.getCiscoAddrRecordingConfigChangedEvFilter()) {
            return;
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(cCNLine)
                    .append("] Recording config Changed to ").append(i).toString());
        }
        VectorLight vectorlight = new VectorLight();
        AddrEvImpl addrevimpl = new CiscoAddrRecordingConfigChangedEvImpl(this,
                getTerminal(cCNLine), 100, i);
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
    }

    public final void LinePickupGroupChanged(ICCNLine cCNLine, String s,
            String s1,
            String s2, String s3) {
        if (cCNLine != null && filter.getCiscoAddrRecordingConfigChangedEvFilter()) {
            if (provider.jtapiImplDebugTraceEnabled()) {
                provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(cCNLine)
                        .append("] Pickup Information Changed from number=").append(s)
                        .append(" partition=").append(s1).append(" to number=").append(s2)
                        .append(" partition=").append(s3).append(". Address updated.").toString());
            }
            CiscoPickupGroupImpl ciscopickupgroupimpl = new CiscoPickupGroupImpl(s, s1);
            CiscoPickupGroupImpl ciscopickupgroupimpl1 = new CiscoPickupGroupImpl(s2, s3);
            VectorLight vectorlight = new VectorLight();
            AddrEvImpl addrevimpl = new CiscoAddrPickupGroupChangedEvImpl(this,
                    100,
                    ciscopickupgroupimpl, ciscopickupgroupimpl1);
            addrevimpl.markNewMetaEvent();
            vectorlight.addElement(addrevimpl);
            JtapiAddressEventSet jtapiaddresseventset =
                    new JtapiAddressEventSet(vectorlight.elements());
            sendToObservers(jtapiaddresseventset);
        }
    }

    public final void LineParkStatusEvent(ICCNLine cCNLine,
            CCNGlobalCallID cCNGlobalCallID,
            String s,
            int i, String s1,
            String s2,
            String s3, String s4, boolean flag) {
        if (cCNLine != null) {
            // The cause is 100 normally and 110 when the flag is set.
            int j = 100;
            if (flag) {
                j = 110;
            }
            CallImpl callimpl = provider.getCallFactory().getCall(cCNGlobalCallID);
            CallIDImpl callidimpl = new CallIDImpl(cCNGlobalCallID, callimpl);
            if (provider.jtapiImplDebugTraceEnabled()) {
                provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(cCNLine)
                        .append("] Park State is ").append(CTITrace.parkState(i))
                        .append(" cause: ").append(j).append(" CiscoCallID: ").append(callidimpl).toString());
            }
            VectorLight vectorlight = new VectorLight();
            AddrEvImpl addrevimpl = new CiscoAddrParkStatusEvImpl(this, i, s, callidimpl, s1, s2, s3, s4,
                    getTerminal(cCNLine), j);
            addrevimpl.markNewMetaEvent();
            vectorlight.addElement(addrevimpl);
            JtapiAddressEventSet jtapiaddresseventset =
                    new JtapiAddressEventSet(vectorlight.elements());
            sendToObservers(jtapiaddresseventset);
        }
    }

    public final void LineMonitorTerminatedEvent(
            ICCNLine cCNLine, int i,
            int j, String s, String s1, int k, String s2) {
        if (cCNLine == null) {
            return;
        }
        if (!filter.getCiscoAddrMonitoringTerminatedEvFilter()) {
            return;
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiDebugTrace((new StringBuffer()).append("[").append(cCNLine)
                    .append("] Monitoring Terminated   cause: ").append(j)
                    .append(" CiscoCallID: ").append(k).toString());
        }
        VectorLight vectorlight = new VectorLight();
        AddrEvImpl addrevimpl = new CiscoAddrMonitoringTerminatedEvImpl(this, i,
                j, s, s1, k, s2);
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
    }

    public final void LineAssociatedInfoChanged(ICCNLine cCNLine, String s) {
        if (!filter.getCiscoAddrVoiceMailPilotChangedEvFilter()) {
            return;
        }
        // The change is skipped when the pilot is unchanged. voiceMailPilot starts at "__JTAPI__",
        // so the first real value differs from it.
        if (sameOrBothEmpty(voiceMailPilot, s)) {
            return;
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(cCNLine)
                    .append("] VM Pilot Changed to ").append(s).toString());
        }
        voiceMailPilot = s;
        VectorLight vectorlight = new VectorLight();
        AddrEvImpl addrevimpl =
                new CiscoAddrVoiceMailPilotChangedEvImpl(this, 100, s);
        addrevimpl.markNewMetaEvent();
        vectorlight.addElement(addrevimpl);
        JtapiAddressEventSet jtapiaddresseventset =
                new JtapiAddressEventSet(vectorlight.elements());
        sendToObservers(jtapiaddresseventset);
    }

    /**
     * Collects lines that are not open, then takes them out of service with mode 0. The state
     * drops to 0 only if none are left.
     */
    private final void checkLinesAndCleanUp() {
        VectorLight vectorlight = new VectorLight();
        if (inServiceLines != null) {
            Enumeration enumeration = inServiceLines.elements();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
                if (cCNLine != null) {
                    if (!cCNLine.isOpen()) {
                        vectorlight.addElement(cCNLine);
                    }
                }
            } while (true);
        }
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(this)
                    .append("]checkLinesandCleanUp number of invalid line handles ")
                    .append(vectorlight.size()).toString());
        }
        Enumeration enumeration = vectorlight.elements();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
            if (cCNLine != null) {
                if (!cCNLine.isOpen()) {
                    setLineInService(cCNLine, 0);
                }
            }
        } while (true);
        if (provider.jtapiImplDebugTraceEnabled()) {
            provider.jtapiImplDebugTrace((new StringBuffer()).append("[").append(this)
                    .append("]  is in Service ").append(isInService()).toString());
        }
    }

    public void setFilter(CiscoAddrEvFilter ciscoaddrevfilter) {
        if (!(ciscoaddrevfilter instanceof CiscoAddrEvFilterImpl)) {
            return;
        }
        if (filter != null && !filter.equals(ciscoaddrevfilter)) {
            boolean flag =
                    filter.isCTIFilterChanged(ciscoaddrevfilter);
            filter.copyFrom(ciscoaddrevfilter);
            // The filter is pushed to the lines only when every line is open and the CTI-relevant
            // part of the filter changed.
            if (allLinesOpen() && flag) {
                updateLineFilters();
            }
        }
    }

    public CiscoAddrEvFilter getFilter() {
        return filter.cloneFilter();
    }

    final void updateLineFilters() {
        try {
            for (Enumeration enumeration = getLines(); enumeration != null
                    && enumeration.hasMoreElements(); ) {
                ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
                cCNLine.ChangeEventFilter();
            }

        } catch (CCNException ccnexception) {
            provider.jtapiImplDebugTrace((new StringBuffer())
                    .append("Caught exception from ICCNLine.ChangeEventFilter: ")
                    .append(ccnexception).toString());
        }
    }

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

    public CiscoPickupGroup getPickupGroup() {
        CiscoPickupGroup ciscopickupgroup = null;
        Enumeration enumeration = terminalLines.elements();
        if (enumeration.hasMoreElements()) {
            ICCNLine cCNLine = (ICCNLine) enumeration.nextElement();
            if (cCNLine == null) {
                ciscopickupgroup = null;
            } else {
                ciscopickupgroup =
                        new CiscoPickupGroupImpl(cCNLine.getPickupGroupNumber(),
                                cCNLine.getPickupGroupPartition());
            }
        }
        return ciscopickupgroup;
    }

    public int getMaxCalls(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        int i = 0;
        provider.assertValidState();

        if (terminal == null) {
            ICCNLine cCNLine = findActiveLine();
            if (cCNLine == null) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 4,
                        getState(), "No registered terminals or active address"));
            } else {
                i = cCNLine.getMaxCalls();
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine cCNLine1 = getLine(terminal);
                    if (cCNLine1 == null || cCNLine1.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, 4, getState(),
                                "Address is restricted"));
                    } else {
                        i = cCNLine1.getMaxCalls();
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
        return i;
    }

    public int getBusyTrigger(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        int i = 0;
        provider.assertValidState();

        if (terminal == null) {
            ICCNLine cCNLine = findActiveLine();
            if (cCNLine == null) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 4,
                        getState(), "No registered terminals or active address"));
            } else {
                i = cCNLine.getBusyTrigger();
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine cCNLine1 = getLine(terminal);
                    if (cCNLine1 == null || cCNLine1.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, 4, getState(),
                                "Address is restricted"));
                    } else {
                        i = cCNLine1.getBusyTrigger();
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
        return i;
    }

    public int getButtonPosition(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        int i = 0;
        provider.assertValidState();

        if (terminal == null) {
            ICCNLine cCNLine = findActiveLine();
            if (cCNLine == null) {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 4,
                        getState(), "No registered terminals or active address"));
            } else {
                i = cCNLine.getInstance();
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine cCNLine1 = getLine(terminal);
                    if (cCNLine1 == null || cCNLine1.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, 4, getState(),
                                "Address is restricted"));
                    } else {
                        i = cCNLine1.getInstance();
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
        return i;
    }

    public String getVoiceMailPilot() throws InvalidStateException,
            MethodNotSupportedException {
        provider.assertValidState();

        Terminal aterminal[] = getTerminals();
        if (aterminal != null) {
            for (int i = 0; i < aterminal.length; i++) {
                Terminal terminal = aterminal[i];
                if (!((TerminalImpl) terminal).isRestricted()) {
                    ICCNLine cCNLine = (ICCNLine) terminalLines.get(terminal);
                    if (cCNLine != null && !cCNLine.isRestricted()) {
                        return cCNLine.getVMPilotDN();
                    }
                }
            }

        }
        provider.getExHandler().traceAndThrow(this,
                new InvalidStateExceptionImpl(this, 4, getState(),
                "All terminals restricted"));
        return null;
    }

    public String getAsciiLabel(Terminal terminal)
            throws InvalidStateException, MethodNotSupportedException,
            InvalidArgumentException {
        provider.assertValidState();
        String s = null;

        if (terminal == null) {
            ICCNLine cCNLine = findActiveLine();
            if (cCNLine != null) {
                s = cCNLine.getAsciiLabel();
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 4,
                        getState(), "No registered terminals or active addresses"));
                s = null;
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine cCNLine1 = getLine(terminal);
                    if (cCNLine1 == null || cCNLine1.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, 4, getState(),
                                "Address is restricted"));
                    } else {
                        s = cCNLine1.getAsciiLabel();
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
        return s;
    }

    public String getUnicodeLabel(Terminal terminal)
            throws InvalidStateException,
            MethodNotSupportedException,
            InvalidArgumentException {
        provider.assertValidState();
        String s = null;

        if (terminal == null) {
            ICCNLine cCNLine = findActiveLine();
            if (cCNLine != null) {
                s = cCNLine.getUnicodeLabel();
            } else {
                provider.getExHandler().traceAndThrow(this,
                        new InvalidStateExceptionImpl(this, 4,
                        getState(), "No registered terminals or active addresses"));
                s = null;
            }
        } else if (hasTerminal(terminal)) {
            if (!((TerminalImpl) terminal).isRestricted()) {
                if (((TerminalImpl) terminal).isRegistered()) {
                    ICCNLine cCNLine1 = getLine(terminal);
                    if (cCNLine1 == null || cCNLine1.isRestricted()) {
                        provider.getExHandler().traceAndThrow(this,
                                new InvalidStateExceptionImpl(this, 4, getState(),
                                "Address is restricted"));
                    } else {
                        s = cCNLine1.getUnicodeLabel();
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
        return s;
    }

    /**
     * Terminals are matched by name, not identity.
     */
    final boolean hasTerminal(Terminal terminal) {
        Terminal aterminal[] = getTerminals();
        if (aterminal != null) {
            for (int i = 0; i < aterminal.length; i++) {
                if (aterminal[i].getName().equals(terminal.getName())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the line of the first registered, unrestricted terminal whose line is unrestricted,
     * or null if there is none.
     */
    final ICCNLine findActiveLine() {
        Terminal aterminal[] = getTerminals();
        if (aterminal != null) {
            for (int i = 0; i < aterminal.length;
                 i++) {
                if (((TerminalImpl) aterminal[i]).isRegistered()) {
                    if (!((TerminalImpl) aterminal[i]).isRestricted()) {
                        ICCNLine cCNLine = getLine(aterminal[i]);
                        if (!cCNLine.isRestricted()) {
                            provider.jtapiDebugTrace((new StringBuffer())
                                    .append("[").append(toPrintString()).append("] ")
                                    .append(cCNLine).append(" ").append(cCNLine
                                    .isRestricted()).toString());
                            return cCNLine;
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * Empty strings are treated as null, then the result is true when both are null or both are
     * equal. For example, "" and null give true, and "x" and "y" give false.
     */
    private boolean sameOrBothEmpty(String s, String s1) {
        if (s != null && s.length() == 0) {
            s = null;
        }
        if (s1 != null && s1.length() == 0) {
            s1 = null;
        }
        if (s != null && s1 != null) {
            if (s.equals(s1)) {
                return true;
            }
        }
        if (s == null && s1 == null) {
            return true;
        }
        return false;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof IntraProviderAddress)) {
            return false;
        }
        IntraProviderAddress intraprovideraddress = (IntraProviderAddress) obj;
        // Treats a null partition as an empty string on both sides, so a null partition and an empty partition count as
        // equal. Two addresses are equal only when name, partition and type all match.
        String s = partition == null ? "" : partition;
        String s1 = intraprovideraddress.partition == null ? "" :
                intraprovideraddress.partition;
        return name.equals(intraprovideraddress.name) && s.equals(s1)
                && type == intraprovideraddress.type;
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

    public CiscoCall createPersistentCall(Terminal terminal, String s, String s1)
            throws PlatformException,
            InvalidStateException,
            MethodNotSupportedException,
            ResourceUnavailableException {
        CCNGlobalCallID cCNGlobalCallID;
        CallImpl callimpl;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer())
                    .append("[").append(toPrintString())
                    .append("]Request: createPersistentCall terminal=")
                    .append(terminal)
                    .append(" callerIDNumber=").append(s)
                    .append(" callerIDName=").append(s1).toString());
        }
        provider.assertValidState();
        if (terminal == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("A valid terminal object must be specified!"));
        }
        assertInService();
        ICCNLine cCNLine = (ICCNLine) terminalLines.get(terminal);
        if (cCNLine == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("Address/Line is not on this Terminal."));
        }
        cCNGlobalCallID = null;
        callimpl = null;
        try {
            cCNGlobalCallID =
                    provider.getCtiProvider().CreateGlobalCallID(1);
            callimpl =
                    provider.getCallFactory().getOrCreateCall(cCNGlobalCallID);
        } catch (CCNException ccnexception) {
            provider.getExHandler().traceAndThrow(this,
                    new ResourceUnavailableExceptionImpl(0,
                    (new StringBuffer())
                    .append("Caught exception while creating GlobalCallID in createPersistentCall(): ")
                    .append(ccnexception).toString()));
        }

        int i;
        // Waits for one post-condition signal; startAnnouncement waits for 2.
        i = 1;
        try {
            // The condition is created before the request, so signals that arrive during the call
            // are counted.
            callimpl.postConditions = new CountedCondition();

            try {
                cCNLine.createPersistentCall(cCNGlobalCallID, s, s1);
            } catch (Exception exception) {
                callimpl.postConditions = null;
                callimpl.setState(34);
                if (exception instanceof CCNException) {
                    int j = ((CCNException) exception).getHResult();
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(j), j));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl((new StringBuffer())
                            .append(" Caught Exception other than CCNException: ").append(exception)
                            .toString()));
                }
            }
            // postConditions is null here only if the request failed.
            if (null != callimpl.postConditions) {
                callimpl.postConditions.waitForCount(i,
                        provider.getJtapiPostConditionTimeoutMillis());
            }

            if (callimpl.postConditions.test() < i) {
                if (callimpl.postConditions.getCause() == -1) {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Timeout - Could not meet post conditions of createPersistentCall()"));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Could not meet post conditions of createPersistentCall()",
                            callimpl.postConditions.getCause()));
                }
            }
        } finally {
            // Clearing postConditions on every path stops later events from counting against a finished
            // request.
            callimpl.postConditions = null;
        }
        return callimpl;
    }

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
                ConnectionImpl connectionimpl = (ConnectionImpl) iterator.nextElement();
                TerminalConnection aterminalconnection[] =
                        connectionimpl.getTerminalConnections();
                for (int i = 0; i < aterminalconnection.length; i++) {
                    if (terminal.equals(aterminalconnection[i].getTerminal())) {
                        return connectionimpl;
                    }
                }
            }

            return null;
        }
    }

    public CiscoCall startAnnouncement(Terminal terminal, String s)
            throws PlatformException,
            InvalidStateException,
            MethodNotSupportedException,
            ResourceUnavailableException {
        CCNGlobalCallID cCNGlobalCallID;
        CallImpl callimpl;
        if (provider.jtapiDebugTraceEnabled()) {
            provider.traceRequest((new StringBuffer())
                    .append("[").append(toPrintString())
                    .append("]Request: startAnnouncement terminal=")
                    .append(terminal)
                    .append(" announcementID=").append(s).toString());
        }

        provider.assertValidState();

        if (terminal == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("A valid terminal object must be specified!"));
        }
        assertInService();
        ICCNLine cCNLine = (ICCNLine) terminalLines.get(terminal);
        if (cCNLine == null) {
            provider.getExHandler().traceAndThrow(this,
                    new PlatformExceptionImpl("Address/Line is not on this Terminal."));
        }
        cCNGlobalCallID = null;
        callimpl = null;
        try {
            cCNGlobalCallID =
                    provider.getCtiProvider().CreateGlobalCallID(0);
            callimpl =
                    provider.getCallFactory().getOrCreateCall(cCNGlobalCallID);
        } catch (CCNException ccnexception) {
            provider.getExHandler().traceAndThrow(this,
                    new ResourceUnavailableExceptionImpl(0,
                    (new StringBuffer())
                    .append("Caught exception while creating GlobalCallID in startAnnouncement(): ")
                    .append(ccnexception).toString()));
        }

        int i;
        i = 2;
        try {
            callimpl.postConditions = new CountedCondition();

            try {
                cCNLine.startAnnouncement(cCNGlobalCallID, s);
            } catch (Exception exception) {
                callimpl.postConditions = null;
                callimpl.setState(34);
                if (exception instanceof CCNException) {
                    int j = ((CCNException) exception).getHResult();
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl(JTAPIDecoder.getErrorDescription(j), j));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl((new StringBuffer())
                            .append(" Caught Exception other than CCNException: ").append(exception)
                            .toString()));
                }
            }
            if (null != callimpl.postConditions) {
                callimpl.postConditions.waitForCount(i,
                        provider.getJtapiPostConditionTimeoutMillis());
            }

            if (callimpl.postConditions.test() < i) {
                if (callimpl.postConditions.getCause() == -1) {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Timeout - Could not meet post conditions of startAnnouncement()"));
                } else {
                    provider.getExHandler().traceAndThrow(this,
                            new PlatformExceptionImpl("Could not meet post conditions of startAnnouncement()",
                            callimpl.postConditions.getCause()));
                }
            }
        } finally {
            callimpl.postConditions = null;
        }
        return callimpl;
    }

}
