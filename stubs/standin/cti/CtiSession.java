package standin.cti;

import com.cisco.cti.protocol.*;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for one client session of the CTI server (part of the stand-in in CtiServerStandIn):
 * it answers the provider and device requests of one connection and sends heartbeats.
 */
class CtiSession extends Thread
{
    /** eventContent: device info and lines (8 alone means lines only). */
    static final int DEVICE_AND_LINES = 1 | 2 | 4;
    static final int AUTHENTICATION_FAILED = 0x8CCC0101;
    static final int DEVICE_NOT_FOUND = 0x8CCC0102;
    static final int NOT_SUPPORTED = 0x8CCC0103;

    private final CtiServerStandIn server;
    private final Socket socket;
    private final MessageInputStream in;
    private final MessageOutputStream out;
    private String nonce;
    private int serverHeartbeat;
    private volatile long lastSent = System.currentTimeMillis();
    private volatile boolean closed;
    CtiServerStandIn.User user;
    ProviderEventFilter filter;

    CtiSession(CtiServerStandIn server, Socket socket) throws IOException
    {
        super("CTI stand-in session " + socket.getPort());
        setDaemon(true);
        this.server = server;
        this.socket = socket;
        in = new MessageInputStream(socket.getInputStream());
        out = new MessageOutputStream(socket.getOutputStream());
    }

    void send(Message m) throws IOException
    {
        out.write(m);
        out.flush();
        lastSent = System.currentTimeMillis();
    }

    void close()
    {
        closed = true;
        server.sessions.removeElement(this);
        server.lines.sessionClosed(this);
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    public void run()
    {
        try
        {
            while (!closed)
            {
                Message m;
                try
                {
                    m = in.readMessage();
                }
                catch (UnknownMessageException e)
                {
                    continue;
                }
                if (m instanceof Request)
                    handle((Request) m);
            }
        }
        catch (SocketTimeoutException e)
        {
            // the client stayed silent for three of its heartbeat intervals
        }
        catch (Exception e)
        {
            // the connection ended
        }
        close();
    }

    /** Sends a Heartbeat whenever nothing else went out for serverHeartbeat seconds. */
    private void startHeartbeats()
    {
        Thread t = new Thread(getName() + " heartbeat")
        {
            public void run()
            {
                try
                {
                    while (!closed)
                    {
                        long idle = System.currentTimeMillis() - lastSent;
                        if (idle >= serverHeartbeat * 1000L)
                            send(new Heartbeat());
                        else
                            Thread.sleep(serverHeartbeat * 1000L - idle);
                    }
                }
                catch (Exception e)
                {
                    close();
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void handle(Request r) throws Exception
    {
        int seq = r.sequenceNumber;
        if (r instanceof ProviderInitRequest)
        {
            byte[] b = new byte[8];
            new SecureRandom().nextBytes(b);
            nonce = new java.math.BigInteger(1, b).toString(16);
            send(new ProviderInitResponse(seq, server.certificate, nonce));
        }
        else if (r instanceof ProviderOpenRequest)
            open((ProviderOpenRequest) r);
        else if (user == null)
            send(new FailureResponse(seq, AUTHENTICATION_FAILED, "the provider is not open"));
        else if (r instanceof ProviderGetCapabilitiesRequest)
        {
            ProviderCapabilitiesInfo c = new ProviderCapabilitiesInfo();
            c.controlAnyDevice = user.anyDevice;
            c.monitorParkDN = !server.parkDNs.isEmpty();
            c.modifyCallingParty = c.allowCallRecording = c.allowCallMonitoring = c.canAutoPickup = true;
            send(new ProviderGetCapabilitiesResponse(seq, c));
        }
        else if (r instanceof ProviderGetMonitorDNInfoRequest)
            send(new ProviderGetMonitorDNInfoResponse(seq, 1));
        else if (r instanceof GetMonitorDNFetchRequest)
        {
            DNInfo[] dn = new DNInfo[server.parkDNs.size()];
            for (int i = 0; i < dn.length; i++)
            {
                String[] p = (String[]) server.parkDNs.elementAt(i);
                dn[i] = new DNInfo();
                dn[i].name = p[0];
                dn[i].partition = p[1];
            }
            send(new GetMonitorDNFetchResponse(seq, false, dn));
        }
        else if (r instanceof GetMonitorDNCloseRequest)
            send(new GetMonitorDNCloseResponse(seq));
        else if (r instanceof ProviderGetAllDevicesAndLinesRequest)
        {
            if (server.devicesAndLinesFailure != 0)
            {
                send(new FailureResponse(seq, server.devicesAndLinesFailure, "the device list is not available"));
                return;
            }
            send(new ProviderGetAllDevicesAndLinesResponse(seq));
            for (Enumeration e = server.deviceNames.elements(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                if (controls(name))
                    send(deviceLineInfo(name));
            }
            ProviderGetAllDevicesAndLinesCompletedEvent done = new ProviderGetAllDevicesAndLinesCompletedEvent();
            done.requestId = seq;
            send(done);
        }
        else if (r instanceof ProviderGetSingleDeviceAndLinesRequest)
        {
            String name = ((ProviderGetSingleDeviceAndLinesRequest) r).deviceName;
            if (!controls(name))
            {
                send(new FailureResponse(seq, DEVICE_NOT_FOUND, "no device " + name + " for " + user.login));
                return;
            }
            send(new ProviderGetSingleDeviceAndLinesResponse(seq));
            send(deviceLineInfo(name));
            ProviderGetSingleDeviceAndLinesCompletedEvent done = new ProviderGetSingleDeviceAndLinesCompletedEvent();
            done.requestId = seq;
            send(done);
        }
        else if (r instanceof ProviderDeviceAcquireRequest)
        {
            String name = ((ProviderDeviceAcquireRequest) r).deviceName;
            if (!user.anyDevice || !server.devices.containsKey(name))
                send(new FailureResponse(seq, DEVICE_NOT_FOUND, "cannot acquire " + name));
            else
            {
                if (!user.acquired.contains(name))
                    user.acquired.addElement(name);
                send(new ProviderDeviceAcquireResponse(seq));
            }
        }
        else if (r instanceof ProviderDeviceDeAcquireRequest)
        {
            user.acquired.removeElement(((ProviderDeviceDeAcquireRequest) r).deviceName);
            send(new ProviderDeviceDeAcquireResponse(seq));
        }
        else if (r instanceof DeviceGetConfigInfoRequest)
        {
            CtiServerStandIn.Device d = (CtiServerStandIn.Device) server.devices.get(((DeviceGetConfigInfoRequest) r).deviceName);
            if (d == null)
                send(new FailureResponse(seq, DEVICE_NOT_FOUND, "no device " + ((DeviceGetConfigInfoRequest) r).deviceName));
            else
                send(new DeviceGetConfigInfoResponse(seq, d.type, d.dns.length));
        }
        else if (r instanceof ProviderAllocateGlobalCallHandleRequest)
            send(new ProviderAllocateGlobalCallHandleResponse(seq, 1, server.allocateGlobalCallID()));
        else if (r instanceof ProviderPickupNotificationRegisterRequest)
        {
            ProviderPickupNotificationRegisterRequest p = (ProviderPickupNotificationRegisterRequest) r;
            String group = p.pickupGroupNumber + "@" + p.pickupGroupPartition;
            if (!user.pickupGroups.contains(group))
                user.pickupGroups.addElement(group);
            send(new ProviderPickupNotificationRegisterResponse(seq));
        }
        else if (r instanceof ProviderPickupNotificationUnregisterRequest)
        {
            ProviderPickupNotificationUnregisterRequest p = (ProviderPickupNotificationUnregisterRequest) r;
            user.pickupGroups.removeElement(p.pickupGroupNumber + "@" + p.pickupGroupPartition);
            send(new ProviderPickupNotificationUnregisterResponse(seq));
        }
        else if (r instanceof ProviderRegisterFeatureActivationRequest)
        {
            Integer feature = Integer.valueOf(((ProviderRegisterFeatureActivationRequest) r).feature);
            if (!user.features.contains(feature))
                user.features.addElement(feature);
            send(new ProviderRegisterFeatureActivationResponse(seq));
        }
        else if (server.calls.answers(r))
            server.calls.handle(this, r);
        else if (r instanceof ProviderCloseRequest)
            send(new ProviderCloseResponse(seq));
        else if (server.lines.answers(r))
            server.lines.handle(this, r);
        else
            send(new FailureResponse(seq, NOT_SUPPORTED, r.getClass().getName() + " is not supported by the stand-in"));
    }

    /**
     * Checks the login: the RSA block holds the client's AES key followed by the nonce of the init
     * response; the password is AES/CBC with the IV in its first 16 bytes.
     */
    private void open(ProviderOpenRequest r) throws Exception
    {
        CtiServerStandIn.User u = (CtiServerStandIn.User) server.users.get(r.login);
        String password = null;
        if (r.authenticationMode == 0 && r.keyAndNonce != null && r.password != null && nonce != null)
        {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, server.privateKey);
            String keyAndNonce = new String(rsa.doFinal(r.keyAndNonce), "UTF-8");
            if (keyAndNonce.endsWith(nonce))
            {
                byte[] key = keyAndNonce.substring(0, keyAndNonce.length() - nonce.length()).getBytes("UTF-8");
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(r.password, 0, 16));
                password = new String(aes.doFinal(r.password, 16, r.password.length - 16), "UTF-8");
            }
        }
        if (u == null || !u.password.equals(password))
        {
            send(new FailureResponse(r.sequenceNumber, AUTHENTICATION_FAILED, "login or password is wrong"));
            return;
        }
        user = u;
        filter = r.filter;
        serverHeartbeat = r.desiredServerHeartbeat > 0 ? r.desiredServerHeartbeat : 30;
        int providerId = server.allocateProviderId();
        send(new ProviderOpenResponse(r.sequenceNumber, serverHeartbeat, server.clientHeartbeat, providerId, false));
        socket.setSoTimeout(3000 * server.clientHeartbeat);
        startHeartbeats();
        ProviderOpenCompletedEvent done = new ProviderOpenCompletedEvent();
        done.providerInfoString = "CTI server stand-in";
        done.loginUserName = new UnicodeName(u.login);
        done.bMonitorCallParkDNs = !server.parkDNs.isEmpty();
        done.totalControllableDevices = u.devices.size() + u.acquired.size();
        done.providerId = providerId;
        done.daysUntilPasswordExpiry = -1;
        done.clusterID = "StandInCluster";
        send(done);
    }

    boolean controls(String name)
    {
        return server.devices.containsKey(name) && (user.devices.contains(name) || user.acquired.contains(name));
    }

    /** 1 for a device of the user's list, 2 for one it acquired. */
    int controlMode(String name)
    {
        return user.devices.contains(name) ? 1 : 2;
    }

    private DeviceLineInfoEvent deviceLineInfo(String name)
    {
        CtiServerStandIn.Device d = (CtiServerStandIn.Device) server.devices.get(name);
        DeviceLineInfoEvent e = new DeviceLineInfoEvent();
        e.deviceName = name;
        e.eventContent = DEVICE_AND_LINES;
        e.lineInfo = lines(d);
        e.controlModeBitMap = controlMode(name);
        e.deviceRegistrationStatus = d.registered ? 1 : 2;
        e.deviceInfoStatic = new DeviceInfoStatic();
        e.deviceInfoStatic.deviceType = d.type;
        e.deviceInfoStatic.deviceId = name.hashCode() & 0xffff;
        e.deviceInfoStatic.protocol = 1;
        e.deviceInfoStatic.deviceTypeName = "type " + d.type;
        e.deviceInfoDynamic = dynamicInfo();
        e.deviceInfoDynamic.deviceRestricted = d.restricted;
        e.deviceRegistrationInfo = registrationInfo(user);
        return e;
    }

    LineInfo[] lines(CtiServerStandIn.Device d)
    {
        LineInfo[] l = new LineInfo[d.dns.length];
        for (int i = 0; i < l.length; i++)
        {
            l[i] = new LineInfo();
            l[i].name = d.dns[i];
            l[i].partition = d.partitions[i];
            LineModel.Line m = server.lines.line(d.dns[i], d.partitions[i]);
            l[i].isRestricted = m.restricted;
            l[i].isIntercom = m.intercom;
        }
        return l;
    }

    static DeviceInfoDynamic dynamicInfo()
    {
        DeviceInfoDynamic d = new DeviceInfoDynamic();
        d.altScript = "";
        return d;
    }

    static DeviceRegistrationInfo registrationInfo(CtiServerStandIn.User u)
    {
        DeviceRegistrationInfo r = new DeviceRegistrationInfo();
        r.unicodeLoginUserID = new UnicodeName(u.login);
        r.CtiControllable = 1;
        r.ipV4Addr = 0x0100007f;
        r.deviceMultiMediaCapability = new MultiMediaCapability();
        return r;
    }
}
