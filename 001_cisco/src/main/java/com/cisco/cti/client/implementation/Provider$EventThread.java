package com.cisco.cti.client.implementation;

import com.cisco.cti.protocol.CallCloseRequest;
import com.cisco.cti.protocol.CallEvent;
import com.cisco.cti.protocol.DeviceEvent;
import com.cisco.cti.protocol.Event;
import com.cisco.cti.protocol.LineEvent;
import com.cisco.cti.protocol.NewCallEvent;
import com.cisco.cti.protocol.ProviderEvent;
import com.cisco.cti.util.MessageThread;
import com.cisco.cti.util.ThrowableHandler;

/**
 * Delivers queued protocol events, on its own thread, to the call, line, device or provider each
 * one names.
 */
class Provider$EventThread extends MessageThread
{
    final int statisticsReportingInterval = 100;
    private final Provider provider;

    Provider$EventThread(Provider owner)
    {
        // The thread is named "<provider> EventThread" so traces show which provider it serves.
        super(new StringBuffer().append(owner).append(" EventThread").toString(), owner.I.ctiImplDebug, owner.I.miscDebug);
        provider = owner;
    }

    protected final boolean initialize()
    {
        setPeriodicWakeupEnabled(Provider.I(provider));
        setPeriodicWakeupInterval(Provider.Z(provider));
        setCollectStatistics(Provider.C(provider));
        setStatisticsReportingInterval(statisticsReportingInterval);
        setBatchMessages(true);
        return true;
    }

    protected final void statisticsGathered(int maxQueueDepth)
    {
        if(provider.I.ctiImplDebugTraceEnabled())
            provider.I.ctiImplDebugTrace(new StringBuffer().append(this).append(" event queue statistics:").append(" max queue depth: ").append(maxQueueDepth).toString());
        // Raises a warning alarm when the deepest queue seen reaches Provider.B(provider); an
        // equal depth counts.
        if(maxQueueDepth >= Provider.B(provider))
            provider.I.sendWarningAlarm(Provider.D(provider), Provider.F(provider), new StringBuffer().append("max queue depth: ").append(maxQueueDepth).toString());
    }

    protected final void messageReceived(Object obj)
    {
        if((obj instanceof Event) && provider.I.ctiImplDebugTraceEnabled())
            provider.I.ctiImplDebugTrace(new StringBuffer().append(this).append(" handling event ").append(((Event) obj).toShortString()).toString());
        // Order of checks matters: an object that is both a CallEvent and a LineEvent is handled
        // only as a call event.
        if(obj instanceof CallEvent)
        {
            CallEvent callevent = (CallEvent)obj;
            Call call = provider.I(callevent.callCallManagerID, callevent.callLegID, callevent.lineID, callevent.lineCallManagerID);
            // A null call means no match for the handle, so the event is dropped and only traced.
            // When Provider.J(provider) is true, handler exceptions are logged via
            // logApplicationException and the next event still runs. Otherwise they propagate out
            // of messageReceived.
            if(call != null)
                if(Provider.J(provider))
                    try
                    {
                        call.I(callevent);
                    }
                    catch(Exception exception)
                    {
                        provider.logApplicationException(exception);
                    }
                else
                    call.I(callevent);
            else
            if(provider.I.ctiImplDebugTraceEnabled())
                provider.I.ctiImplDebugTrace(new StringBuffer().append(this).append(" invalid call handle : (").append(callevent.callCallManagerID).append("/").append(callevent.callLegID).append(")").toString());
        } else
        if((obj instanceof LineEvent))
        {
            LineEvent lineevent = (LineEvent)obj;
            // A 0/0 line handle names no line. A new call arriving on it is closed at once; any
            // other event for 0/0 is dropped silently.
            if(lineevent.lineCallManagerID == 0 && lineevent.lineID == 0)
            {
                if((obj instanceof NewCallEvent))
                {
                    NewCallEvent newcallevent = (NewCallEvent)obj;
                    if(provider.I.ctiDebugTraceEnabled())
                        provider.I.ctiDebugTrace(new StringBuffer().append(this).append(" closing unused call-tag call leg [").append(newcallevent.callCallManagerID).append("/").append(newcallevent.callLegID).append("]").toString());
                    try
                    {
                        // Failures to close are traced and not rethrown, so event delivery
                        // continues.
                        provider.Z(new CallCloseRequest(provider.I(), 0, 0, newcallevent.callCallManagerID, newcallevent.callLegID));
                    }
                    catch(Exception exception1)
                    {
                        ThrowableHandler.check(toString(), exception1, provider.I.ctiImplDebug);
                        if(provider.I.ctiDebugTraceEnabled())
                            provider.I.ctiDebugTrace(new StringBuffer().append(this).append(" caught exception closing unused call-tag call leg [").append(newcallevent.callCallManagerID).append("/").append(newcallevent.callLegID).append("]: ").append(exception1.toString()).toString());
                    }
                }
            } else
            {
                // Unknown line handles are dropped and traced; exceptions follow the same
                // Provider.J rule as call events.
                Line line = Provider.S(provider).I(new LineHandle(lineevent.lineCallManagerID, lineevent.lineID));
                if(line != null)
                    if(Provider.J(provider))
                        try
                        {
                            line.I(lineevent);
                        }
                        catch(Exception exception2)
                        {
                            provider.logApplicationException(exception2);
                        }
                    else
                        line.I(lineevent);
                else
                if(provider.I.ctiDebugTraceEnabled())
                    provider.I.ctiDebugTrace(new StringBuffer().append(this).append(" invalid line handle: (").append(lineevent.lineCallManagerID).append("/").append(lineevent.lineID).append(")").toString());
            }
        } else
        if((obj instanceof DeviceEvent))
        {
            DeviceEvent deviceevent = (DeviceEvent)obj;
            // Unknown device handles are dropped and traced; exceptions follow the same Provider.J
            // rule.
            Device device = Provider.A(provider).I(new DeviceHandle(deviceevent.deviceCallManagerID, deviceevent.deviceID));
            if(device != null)
                if(Provider.J(provider))
                    try
                    {
                        device.I(deviceevent);
                    }
                    catch(Exception exception3)
                    {
                        provider.logApplicationException(exception3);
                    }
                else
                    device.I(deviceevent);
            else
            if(provider.I.ctiDebugTraceEnabled())
                provider.I.ctiDebugTrace(new StringBuffer().append(this).append(" invalid device handle: (").append(deviceevent.deviceCallManagerID).append("/").append(deviceevent.deviceID).append(")").toString());
        } else
        if((obj instanceof ProviderEvent))
        {
            ProviderEvent providerevent = (ProviderEvent)obj;
            if(Provider.J(provider))
                try
                {
                    provider.I(providerevent);
                }
                catch(Exception exception4)
                {
                    provider.logApplicationException(exception4);
                }
            else
                provider.I(providerevent);
        }
    }
}
