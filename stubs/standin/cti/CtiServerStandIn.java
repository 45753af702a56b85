package standin.cti;

import com.cisco.cti.protocol.DeviceInfo;
import com.cisco.cti.protocol.DeviceRegisteredEventWithLineInfo;
import com.cisco.cti.protocol.DeviceUnregisteredEvent;
import com.cisco.cti.protocol.Event;
import com.cisco.cti.protocol.UnicodeName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stands in for the CTI server (the CTI manager of the call control cluster) that the CTI client's
 * Provider talks to. It listens on 127.0.0.1:2748, and on 127.0.0.1:2749 with TLS when given key
 * stores, and speaks the com.cisco.cti.protocol messages. Its users, their passwords, devices and
 * lines and the park DNs come from a small data file (users.txt beside this file). The state of
 * devices and users survives client reconnects and stop()/start().
 *
 * Start: java -cp target/classes:target/lib/* standin.cti.CtiServerStandIn stubs/standin/cti/users.txt
 *        [tlsKeyStore.p12 password trustStore.p12 password]
 */
public class CtiServerStandIn
{
    public static final int PORT = 2748;
    public static final int TLS_PORT = 2749;
    /** Plain port that start() listens on. */
    public int port = PORT;
    /** The result code the get-all-devices-and-lines request is refused with; 0 answers it. */
    public int devicesAndLinesFailure;

    /** A device of the directory, with its lines and whether it is registered. */
    static final class Device
    {
        String name;
        int type;
        String[] dns;
        String[] partitions;
        boolean registered = true;
        boolean restricted;
    }

    /** A user: password, the devices it controls, and what it has done that outlives a session. */
    static final class User
    {
        String login;
        String password;
        boolean anyDevice;
        final Vector devices = new Vector();
        final Vector acquired = new Vector();
        final Vector pickupGroups = new Vector();
        final Vector features = new Vector();
    }

    final Hashtable devices = new Hashtable();
    /** The device names in the order of the data file. */
    final Vector deviceNames = new Vector();
    final Hashtable users = new Hashtable();
    /** The park DNs, each {dn, partition} ("" when the data file gives none). */
    final Vector parkDNs = new Vector();
    public final LineModel lines = new LineModel(this);
    final CallModel calls = new CallModel(this);
    final Vector sessions = new Vector();
    final byte[] certificate;
    final PrivateKey privateKey;
    private final SSLContext tls;
    private int globalCallID = 1000;
    private int nextProviderId = 1;
    /** The client heartbeat interval the stand-in asks for, in seconds. */
    int clientHeartbeat = 30;
    private ServerSocket plain;
    private ServerSocket secure;
    private final Vector acceptors = new Vector();

    /**
     * @param data the directory file
     * @param keyStore the TLS identity of the stand-in (PKCS12), or null for no TLS port
     * @param trustStore the certificates of the clients it accepts over TLS (PKCS12)
     */
    public CtiServerStandIn(File data, File keyStore, char[] keyPassword, File trustStore, char[] trustPassword)
        throws Exception
    {
        load(data);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X500Name dn = new X500Name("CN=CTI server stand-in");
        long now = System.currentTimeMillis();
        // The key pair and self-signed certificate are made anew each time this class is
        // constructed, so a client sees a different certificate after the program restarts, unlike
        // a real CTI server, whose certificate persists.
        certificate = new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(now), new Date(now - 60000L),
            new Date(now + 365L * 24 * 3600 * 1000), dn, kp.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
        privateKey = kp.getPrivate();
        if (keyStore == null)
        {
            tls = null;
            return;
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadStore(keyStore, keyPassword), keyPassword);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(loadStore(trustStore, trustPassword));
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    }

    public CtiServerStandIn(File data) throws Exception
    {
        this(data, null, null, null, null);
    }

    private static KeyStore loadStore(File f, char[] password) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(f);
        try
        {
            ks.load(in, password);
        }
        finally
        {
            in.close();
        }
        return ks;
    }

    /**
     * Lines: "device NAME TYPE DN[@PARTITION]...", "user LOGIN PASSWORD [anydevice] DEVICE...",
     * "parkdn DN[@PARTITION]", "line DN[@PARTITION] KEY=VALUE..." (see LineModel.load); # starts a comment.
     */
    private void load(File data) throws IOException
    {
        BufferedReader r = new BufferedReader(new FileReader(data));
        try
        {
            for (String line; (line = r.readLine()) != null;)
            {
                StringTokenizer t = new StringTokenizer(line);
                if (!t.hasMoreTokens() || line.trim().startsWith("#"))
                    continue;
                String kind = t.nextToken();
                if (kind.equals("device"))
                {
                    Device d = new Device();
                    d.name = t.nextToken();
                    d.type = Integer.parseInt(t.nextToken());
                    d.dns = new String[t.countTokens()];
                    d.partitions = new String[d.dns.length];
                    for (int i = 0; i < d.dns.length; i++)
                    {
                        String[] p = t.nextToken().split("@", 2);
                        d.dns[i] = p[0];
                        d.partitions[i] = p.length > 1 ? p[1] : "";
                    }
                    devices.put(d.name, d);
                    deviceNames.addElement(d.name);
                }
                else if (kind.equals("user"))
                {
                    User u = new User();
                    u.login = t.nextToken();
                    u.password = t.nextToken();
                    while (t.hasMoreTokens())
                    {
                        String s = t.nextToken();
                        if (s.equals("anydevice"))
                            u.anyDevice = true;
                        else
                            u.devices.addElement(s);
                    }
                    users.put(u.login, u);
                }
                else if (kind.equals("line"))
                    lines.load(t);
                else if (kind.equals("parkdn"))
                {
                    String[] p = t.nextToken().split("@", 2);
                    parkDNs.addElement(new String[] {p[0], p.length > 1 ? p[1] : ""});
                }
            }
        }
        finally
        {
            r.close();
        }
    }

    /** Opens the ports; after stop() it can be started again on the same ports. */
    public synchronized void start() throws IOException
    {
        plain = listen(new ServerSocket(), port);
        if (tls != null)
        {
            secure = tls.getServerSocketFactory().createServerSocket();
            ((SSLServerSocket) secure).setNeedClientAuth(true);
            listen(secure, TLS_PORT);
        }
    }

    private ServerSocket listen(final ServerSocket ss, int port) throws IOException
    {
        ss.setReuseAddress(true);
        // Only the loopback address is bound, so only clients on this host can connect; a real CTI
        // server accepts connections from other hosts on its network interfaces.
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread("CTI stand-in accept " + port)
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        Socket s = ss.accept();
                        CtiSession session = new CtiSession(CtiServerStandIn.this, s);
                        sessions.addElement(session);
                        session.start();
                    }
                }
                catch (IOException e)
                {
                    // closed by stop()
                }
            }
        };
        t.setDaemon(true);
        t.start();
        acceptors.addElement(t);
        return ss;
    }

    /** Closes the ports and every session; users and devices keep their state. */
    public synchronized void stop()
    {
        close(plain);
        close(secure);
        plain = secure = null;
        // A blocked accept finishes the close in its own thread; the ports are free once it ends.
        for (Enumeration e = acceptors.elements(); e.hasMoreElements();)
        {
            try
            {
                ((Thread) e.nextElement()).join();
            }
            catch (InterruptedException x)
            {
                Thread.currentThread().interrupt();
            }
        }
        acceptors.removeAllElements();
        Object[] all = sessions.toArray();
        for (int i = 0; i < all.length; i++)
            ((CtiSession) all[i]).close();
    }

    private static void close(ServerSocket ss)
    {
        try
        {
            if (ss != null)
                ss.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    synchronized int allocateGlobalCallID()
    {
        return globalCallID++;
    }

    synchronized int allocateProviderId()
    {
        return nextProviderId++;
    }

    /** The device registers: each open session that controls it hears of it. */
    public void registerDevice(String name)
    {
        Device d = (Device) devices.get(name);
        d.registered = true;
        lines.deviceRegistered(d, true);
        for (Enumeration e = sessions.elements(); e.hasMoreElements();)
        {
            CtiSession s = (CtiSession) e.nextElement();
            if (s.controls(name) && s.filter != null && s.filter.deviceRegistered)
            {
                DeviceRegisteredEventWithLineInfo ev = new DeviceRegisteredEventWithLineInfo();
                ev.deviceName = name;
                ev.protocol = 1;
                ev.eventContent = CtiSession.DEVICE_AND_LINES;
                ev.lineInfo = s.lines(d);
                ev.controlModeBitMap = s.controlMode(name);
                ev.deviceInfoDynamic = CtiSession.dynamicInfo();
                ev.deviceRegistrationInfo = CtiSession.registrationInfo(s.user);
                send(s, ev);
            }
        }
    }

    /** The device is restricted (or no longer): the sessions see it in its next device info. */
    public void restrictDevice(String name, boolean restricted)
    {
        ((Device) devices.get(name)).restricted = restricted;
    }

    /** The device unregisters: each open session that controls it hears of it. */
    public void unregisterDevice(String name)
    {
        Device d = (Device) devices.get(name);
        d.registered = false;
        lines.deviceRegistered(d, false);
        for (Enumeration e = sessions.elements(); e.hasMoreElements();)
        {
            CtiSession s = (CtiSession) e.nextElement();
            if (s.controls(name) && s.filter != null && s.filter.deviceUnregistered)
            {
                DeviceUnregisteredEvent ev = new DeviceUnregisteredEvent();
                ev.deviceInfo = new DeviceInfo();
                ev.deviceInfo.name = name;
                ev.deviceInfo.type = d.type;
                ev.loginUserID = new UnicodeName(s.user.login);
                send(s, ev);
            }
        }
    }

    static void send(CtiSession s, Event ev)
    {
        try
        {
            s.send(ev);
        }
        catch (IOException x)
        {
            s.close();
        }
    }

    public static void main(String[] args) throws Exception
    {
        CtiServerStandIn server = args.length < 5
            ? new CtiServerStandIn(new File(args[0]))
            : new CtiServerStandIn(new File(args[0]), new File(args[1]), args[2].toCharArray(),
                new File(args[3]), args[4].toCharArray());
        server.start();
        System.out.println("CTI server stand-in listening on 127.0.0.1:" + PORT
            + (args.length < 5 ? "" : " and 127.0.0.1:" + TLS_PORT + " (TLS)"));
        // The accept threads are daemons, so the program runs until it is stopped.
        Thread.currentThread().join();
    }
}
