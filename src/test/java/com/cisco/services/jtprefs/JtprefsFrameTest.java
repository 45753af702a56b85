package com.cisco.services.jtprefs;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test per job of the preferences window, each in a child JVM (the window exits on OK and
 * Cancel) whose class path starts with a folder holding DefaultJtapiPeer.class: that folder is
 * where the window keeps jtapi.ini and the chosen language. Needs a display (DISPLAY=:99).
 */
public class JtprefsFrameTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made by run or write, whichever comes first. It stays the same for the whole test, so later
     * runs see earlier saves.
     */
    File dir;
    int exit;

    String run(String... commands) throws Exception
    {
        if (dir == null) dir = tmp.newFolder("prefs");
        // Copied on every run. REPLACE_EXISTING lets the second run of a test overwrite the first
        // copy.
        try (InputStream in = ClassLoader.getSystemResourceAsStream("DefaultJtapiPeer.class"))
        {
            Files.copy(in, new File(dir, "DefaultJtapiPeer.class").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Uses the test's own JVM. dir comes first on the class path so the window finds
        // DefaultJtapiPeer.class there.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                dir + File.pathSeparator + System.getProperty("java.class.path"), PrefsDriver.class.getName()));
        cmd.addAll(Arrays.asList(commands));
        // stderr is merged so the output holds the driver's lines and any error together.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // Reads to end of output before waiting, so the child never blocks on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // Kept for the tests that assert on how the window exited.
        exit = p.exitValue();
        return out;
    }

    Properties ini() throws Exception
    {
        return read(new File(dir, "jtapi.ini"));
    }

    static Properties read(File f) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f))
        {
            p.load(in);
        }
        return p;
    }

    void write(String name, String text) throws Exception
    {
        if (dir == null) dir = tmp.newFolder("prefs");
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void opensOnStoredSettingsAndAsksBeforeClosing() throws Exception
    {
        // serverField1 is the second entry of Services.
        write("jtapi.ini", "Services=10.1.1.1,10.1.1.2\nDEBUG=true\nSyslogCollectorUDPPort=5514\n");
        String out = run("print title", "print serverField1", "print syslogPortField", "print traceBoxes[2]",
                "print fileNameBaseField", "close");
        String version = new com.cisco.jtapi.extensions.CiscoJtapiVersion().getVersion();
        assertTrue(version.matches("\\d.*"));
        assertTrue(out, out.contains("title=JTAPI Preferences " + version + " Release"));
        assertTrue(out, out.contains("serverField1=10.1.1.2") && out.contains("syslogPortField=5514"));
        assertTrue(out, out.contains("traceBoxes[2]=Debug:true") && out.contains("fileNameBaseField=CiscoJtapi"));
        // Closing asks before exiting even without an edit; the run still exits 0.
        assertTrue(out, out.contains("DIALOG: Changes are not saved"));
        assertEquals(0, exit);
    }

    @Test
    public void answeringNoKeepsTheWindowWithItsEdit() throws Exception
    {
        // Answering no keeps the window, so the commands after close still run against it.
        String out = run("set serverField1 10.9.9.9", "answer no", "close", "print showing", "print serverField1");
        assertTrue(out, out.contains("DIALOG: Changes are not saved"));
        assertTrue(out, out.contains("showing=true") && out.contains("serverField1=10.9.9.9"));
    }

    @Test
    public void tracingLevelsAreSaved() throws Exception
    {
        run("tick traceBoxes[0] false", "tick traceBoxes[2] true", "tick debugBoxes[4] true", "click okButton");
        Properties p = ini();
        assertEquals("false", p.get("WARNING"));
        assertEquals("true", p.get("DEBUG"));
        assertEquals("true", p.get("PROTOCOL_DEBUGGING"));
        assertEquals("false", p.get("MISC_DEBUGGING"));
    }

    @Test
    public void logDestinationsAreSaved() throws Exception
    {
        run("tick alarmSettingsBox true", "set alarmHostField 127.0.0.1", "set alarmPortField 1500",
                "tick syslogBox true", "set syslogCollectorField 127.0.0.1", "set syslogPortField 5514",
                "tick rotatingLogBox true", "set maxLogFilesField 5000", "set maxLogFileSizeField 3",
                "set pathField /var/tmp", "set fileNameBaseField trc", "tick javaConsoleBox true", "click okButton");
        Properties p = ini();
        assertEquals(0, exit);
        assertEquals("127.0.0.1 1500 true", p.get("AlarmServiceHostname") + " " + p.get("AlarmServicePort") + " " + p.get("UseAlarmService"));
        assertEquals("127.0.0.1 5514 true", p.get("SyslogCollector") + " " + p.get("SyslogCollectorUDPPort") + " " + p.get("UseSyslog"));
        // 5000 files are saved as 1000. A size of 3 is saved as 3 * 1048576 = 3145728.
        assertEquals("1000 3145728 /var/tmp trc", p.get("NumTraceFiles") + " " + p.get("TraceFileSize") + " " + p.get("TracePath") + " " + p.get("FileNameBase"));
        assertEquals("true true", p.get("UseFileTrace") + " " + p.get("UseJavaConsoleTrace"));
    }

    @Test
    public void logFileFieldChecks() throws Exception
    {
        // A backslash in the name and a non-number count are each refused on OK, so nothing is
        // saved.
        String out = run("set fileNameBaseField a\\b", "click okButton", "set fileNameBaseField ok",
                "set maxLogFilesField x", "click okButton", "print fileNameBaseField");
        assertTrue(out, out.contains("DIALOG: The log file settings contain a character"));
        assertTrue(out, out.contains("DIALOG: A value is not valid"));
        assertEquals(3, exit);
        assertFalse(new File(dir, "jtapi.ini").exists());
        // 1 file is saved as 2, and a size of 0 as 1048576.
        run("set maxLogFilesField 1", "set maxLogFileSizeField 0", "click okButton");
        assertEquals("2 1048576", ini().get("NumTraceFiles") + " " + ini().get("TraceFileSize"));
    }

    @Test
    public void callManagersAreAddedAndRemoved() throws Exception
    {
        run("tab tabbedPane 2", "set newCallManagerField 10.0.0.1", "click addButton",
                "set newCallManagerField 10.0.0.2", "click addButton", "set newCallManagerField 10.0.0.3",
                "click addButton", "click serverField0", "click removeButton", "click okButton");
        assertEquals("10.0.0.2,10.0.0.3", ini().get("Services"));
    }

    @Test
    public void serverListChecks() throws Exception
    {
        write("jtapi.ini", "Services=10.0.0.1,10.0.0.2\n");
        String[] c = {"tab tabbedPane 2", "set newCallManagerField 1.2.3", "click addButton",
                "set newCallManagerField 10.0.0.2", "click addButton",
                "set newCallManagerField " + "a".repeat(44), "click addButton",
                "click serverField5", "click removeButton", "set newCallManagerField 10.0.0.3", "click addButton",
                "click okButton"};
        run(c);
        assertEquals("10.0.0.1,10.0.0.2,10.0.0.3", ini().get("Services"));
        // Ten servers fill the list; an eleventh is not added.
        write("jtapi.ini", "Services=h0000001,h0000002,h0000003,h0000004,h0000005,h0000006,h0000007,h0000008,h0000009,h0000010\n");
        run("tab tabbedPane 2", "set newCallManagerField 10.0.0.11", "click addButton", "click okButton");
        assertFalse(ini().getProperty("Services").contains("10.0.0.11"));
    }

    @Test
    public void advancedSettingsAreSavedAndMinusOneKeepsTheStoredValue() throws Exception
    {
        write("jtapi.ini", "CtiRequestTimeout=17\n");
        // -1 in the timeout field keeps the stored 17.
        run("tick periodicWakeupBox true", "set periodicWakeupIntervalField 40", "set ctiRequestTimeoutField -1",
                "set routeSelectTimeoutField 7000", "set providerRetryIntervalField 12", "click okButton");
        Properties p = ini();
        assertEquals("true 40 17", p.get("PeriodicWakeupEnabled") + " " + p.get("PeriodicWakeupInterval") + " " + p.get("CtiRequestTimeout"));
        assertEquals("7000 12", p.get("RouteSelectTimeout") + " " + p.get("ProviderRetryInterval"));
    }

    @Test
    public void securityRecordIsSavedReloadedAndDeleted() throws Exception
    {
        dir = tmp.newFolder("prefs");
        String certs = tmp.newFolder("certs") + "/";
        File store = new File(certs + "JtapiClientKeyStore-u1-7");
        store.createNewFile();
        String out = run("tab tabbedPane 4", "set userNameField u1", "set instanceIdField 7", "set authStringField 1234",
                "set capfIpField 127.0.0.1", "set certPathField " + certs, "tick secureConnectionBox true",
                "click updateCertButton", "print certStatusField", "click cancelButton");
        assertTrue(out, out.contains("certStatusField=Updated"));
        // The second run reloads the stored record: leaving instanceIdField restores the stored
        // authorization string over "x". Delete removes the store file and the record.
        out = run("print userNameField", "set authStringField x", "leave instanceIdField", "print authStringField",
                "print secureConnectionBox", "click deleteCertButton", "print userNameField", "print certStatusField");
        assertTrue(out, out.contains("userNameField=u1") && out.contains("DIALOG: Settings are stored"));
        assertTrue(out, out.contains("authStringField=1234") && out.contains("Secure Connection:true"));
        assertTrue(out, out.contains("userNameField=\n") && out.contains("certStatusField=Not Updated"));
        assertFalse(store.exists());
        assertFalse(ini().toString().contains("u1"));
    }

    @Test
    public void okSavesTheSecurityTabOfAnUpdatedCertificateAndKeepsItsPassphrase() throws Exception
    {
        String certs = tmp.newFolder("certs") + "/";
        new File(certs + "JtapiClientKeyStore-u1-7").createNewFile();
        write("jtapi.ini", "SecurityDefaultUser=u1\nSecurityDefaultInstanceID=7\nSecurity.u1/7.user=u1\nSecurity.u1/7.instanceID=7\n"
                + "Security.u1/7.CertPath=" + certs + "\nSecurity.u1/7.passphrase=pw\nSecurity.u1/7.securityOption=true\n");
        String out = run("print certStatusField", "tick secureConnectionBox false", "tick securityTracingBox true", "click okButton");
        assertTrue(out, out.contains("certStatusField=Updated"));
        Properties p = ini();
        // The passphrase pw is kept though the tab never shows it; securityOption follows the
        // unticked box.
        assertEquals("false pw true", p.get("Security.u1/7.securityOption") + " " + p.get("Security.u1/7.passphrase") + " " + p.get("SecurityTraceEnable"));
    }

    @Test
    public void languageIsChosenAndUpdateLocaleFetchesFilesOverTftp() throws Exception
    {
        String tftpDir = System.getenv("TFTP_DIR"), port = System.getenv("TFTP_PORT");
        Assume.assumeTrue(tftpDir != null && port != null);
        // Placed in the TFTP root for updateLocaleButton to fetch.
        Files.write(new File(tftpDir, JTAPILocaleProperties.LANGUAGE_LIST).toPath(), "Languages=English,Deutsch\n".getBytes());
        Files.write(new File(tftpDir, "JTAPI_Deutsch.properties").toPath(),
                "KEY_LANGUAGE=Deutsch\nKEY_JTAPI_PREF=JTAPI-Einstellungen\nKEY_JTAPI_TRACE=Ablaufverfolgung\nKEY_DEBUG=Fehlersuche\n"
                .getBytes(StandardCharsets.UTF_8));
        String out = run("tab tabbedPane 5", "set languageTftpIpField 127.0.0.1:" + port, "leave languageTftpIpField",
                "click updateLocaleButton", "select languageCombo Deutsch", "print title", "print tabbedPane",
                "print traceBoxes[2]", "click cancelButton");
        assertTrue(out, out.contains("title=JTAPI-Einstellungen ") && out.contains("tabbedPane=5:Ablaufverfolgung"));
        assertTrue(out, out.contains("traceBoxes[2]=Fehlersuche"));
        // The chosen language is written even though the run ends with cancel, and the next run
        // opens in it.
        assertEquals("Deutsch", read(new File(dir, JTAPILocaleProperties.CURRENT)).get("Language"));
        out = run("print title", "click cancelButton");
        assertTrue(out, out.contains("title=JTAPI-Einstellungen "));
    }

    @Test
    public void unreadableLanguageFileEndsTheStartWithAMessage() throws Exception
    {
        write("JTAPI_English.properties", "KEY_DEBUG=C:\\users\n");
        String out = run("print title");
        assertTrue(out, out.contains("DIALOG: Could Not Find Language Name Properties File"));
        assertEquals(1, exit);
    }

    @Test
    public void installTftpAddressIsImportedAtStart() throws Exception
    {
        write("InstallTFTPIPAddress", "127.0.0.1:6969");
        String out = run("print tabbedPane", "click okButton");
        // Matches "tabbedPane=5:" only at the start of a line.
        assertTrue(out, out.startsWith("tabbedPane=5:") || out.contains("\ntabbedPane=5:"));
        assertFalse(new File(dir, "InstallTFTPIPAddress").exists());
        // The install address is moved to UpgradeTFTPIPAddress and also saved as
        // LanguageTFTPServerIP.
        assertEquals("127.0.0.1:6969", new String(Files.readAllBytes(new File(dir, "UpgradeTFTPIPAddress").toPath())));
        assertEquals("127.0.0.1:6969", ini().get("LanguageTFTPServerIP"));
        // An upgrade file that cannot be written leaves the install file closed.
        write("InstallTFTPIPAddress", "127.0.0.1:6969");
        new File(dir, "UpgradeTFTPIPAddress").delete();
        // A folder where the upgrade file goes makes its write fail.
        new File(dir, "UpgradeTFTPIPAddress").mkdir();
        out = run("print open", "click cancelButton");
        assertTrue(out, out.contains("open=") && !out.contains("InstallTFTPIPAddress"));
    }

    @Test
    public void okNotifiesJtapiAndCancelExitsWithoutSaving() throws Exception
    {
        // Backlog 1 on loopback. The window's connection waits in the backlog until accept, which
        // runs after the child has exited.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            write("jtapi.ini", "JTAPINotificationPort=" + server.getLocalPort() + "\n");
            run("set providerRetryIntervalField 9", "click okButton");
            server.setSoTimeout(5000);
            try (Socket s = server.accept())
            {
                // Reads until the window closes the connection.
                assertEquals("jtpref", new String(s.getInputStream().readAllBytes()));
            }
        }
        assertEquals("9", ini().get("ProviderRetryInterval"));
        // Cancel exits 0 and leaves the saved 9 in place.
        run("set providerRetryIntervalField 8", "click cancelButton");
        assertEquals(0, exit);
        assertEquals("9", ini().get("ProviderRetryInterval"));
    }
}
