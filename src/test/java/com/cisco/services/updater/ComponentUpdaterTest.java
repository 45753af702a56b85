package com.cisco.services.updater;

import static org.junit.Assert.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cisco.ccm.security.CCMAsymmetricEncryptionTest;
import com.sun.net.httpserver.HttpServer;

public class ComponentUpdaterTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a jar holding only a manifest. A null version leaves out Implementation-Version.
     */
    private File jar(File dir, String name, String version) throws IOException
    {
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (version != null)
            m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        File f = new File(dir, name);
        new JarOutputStream(new FileOutputStream(f), m).close();
        return f;
    }

    private Component local(ComponentUpdater u, String version) throws IOException
    {
        File dir = tmp.newFolder();
        jar(dir, "c.jar", version);
        // The directory is passed with a trailing slash.
        return u.queryLocalComponentVersion("c.jar", dir.getPath() + "/");
    }

    @Test
    public void fetchesTheNewerServerCopyOverHttp() throws Exception
    {
        File served = tmp.newFolder("served");
        // Version form: major.minor(revision.build)-extended, then a description.
        jar(served, "comp.jar", "12.5(1.10000)-5 Release build");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Serves files from the served folder by request path. A missing one gets 404 and no
            // body.
            File f = new File(served, ex.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // fetchFromServer writes temp.jar in the working directory, so it is deleted in finally.
        File temp = new File("temp.jar");
        try
        {
            ComponentUpdater u = new ComponentUpdater(tmp.getRoot().getPath());
            String url = "http://127.0.0.1:" + http.getAddress().getPort();
            Component server = u.queryServerComponentVersion("comp.jar", url);
            // toString ends with the url plus an added slash.
            assertEquals("comp.jar 12.5(1.10000)-5 Release build @ " + url + "/", server.toString());
            // Querying the server must leave no open handle on a cached jar.
            assertEquals(0, CCMAsymmetricEncryptionTest.openHandles("jar_cache"));

            Component mine = local(u, "12.5(1.9999) old");
            // Build numbers compare as numbers: 10000 is greater than 9999.
            assertEquals(Component.IS_GREATER_BUILD_VERSION, server.compareTo(mine));

            Component fetched = server.fetchFromServer();
            assertTrue(temp.isFile());
            assertEquals(Component.IS_THE_SAME, fetched.compareTo(server));
            // A fetched copy is located in the working directory.
            assertEquals("./", fetched.getLocation());
            jar(served, "comp.jar", "12.6(1.1) new");
            // The served jar is rewritten, and a new query reads 12.6, so no earlier download is
            // reused.
            assertEquals(6, u.queryServerComponentVersion("comp.jar", url).getMinorVersion());
            new JarOutputStream(new FileOutputStream(new File(served, "bare.jar"))).close();
            try
            {
                u.queryServerComponentVersion("bare.jar", url);
                fail();
            }
            catch (IllegalArgumentException expected)
            {
                assertTrue(expected.getMessage(), expected.getMessage().contains("improper manifest key"));
            }

            // Renames the file within its own directory.
            assertTrue(((ComponentUpdater.ComponentImpl) mine).renameTo("renamed.jar"));
            assertTrue(new File(mine.getLocation(), "renamed.jar").isFile());

            String log = Files.readString(new File(tmp.getRoot(), "updater.log").toPath());
            // The updater logs to updater.log under the root given to its constructor. The log
            // starts with the entry of the first query.
            assertTrue(log, log.startsWith("0:  %Updater-ComponentUpdater-:Entering queryServerComponentVersion (comp.jar,"));
        }
        finally
        {
            http.stop(0);
            temp.delete();
        }
    }

    @Test
    public void versionComparisonResults() throws Exception
    {
        ComponentUpdater u = new ComponentUpdater(tmp.getRoot().getPath());
        // compareTo tells how base stands to its argument, field by field: major, minor, revision,
        // build, then extended build. The description never counts.
        Component base = local(u, "8.1(2.3)-4 Release x");
        assertEquals(Component.IS_THE_SAME, base.compareTo(local(u, "8.1(2.3)-4 Release y")));
        assertEquals(Component.IS_GREATER_MAJOR_VERSION, base.compareTo(local(u, "7.9(9.9) x")));
        assertEquals(Component.IS_LESSER_MINOR_VERSION, base.compareTo(local(u, "8.2(0.0) x")));
        assertEquals(Component.IS_GREATER_REVISION_VERSION, base.compareTo(local(u, "8.1(1.9) x")));
        assertEquals(Component.IS_LESSER_BUILD_VERSION, base.compareTo(local(u, "8.1(2.4) x")));
        // A version without a -N part ranks below -4.
        assertEquals(Component.IS_GREATER_EXTENDEDBUILD_VERSION, base.compareTo(local(u, "8.1(2.3) x")));
        assertEquals(Component.IS_NOT_COMPARABLE, base.compareTo(null));
        assertEquals(4, base.getExtendedBuildNumber());
        assertEquals("Release x", base.getBuildDescription());
        // Without -N, the description is everything after the bracket.
        assertEquals("pre-build x", local(u, "8.1(2.3) pre-build x").getBuildDescription());
    }

    @Test
    public void badManifestsAreRefused() throws Exception
    {
        ComponentUpdater u = new ComponentUpdater(tmp.getRoot().getPath());
        // A missing version, no brackets, the -4 form with "no word", and a letter in the major
        // number are all refused.
        for (String bad : new String[] {null, "8.1 no brackets", "8.1(2.3)-4 no word", "x.1(2.3) y"})
        {
            try
            {
                local(u, bad);
                fail(bad);
            }
            catch (IllegalArgumentException expected) {}
        }
        try
        {
            // A missing file is an IOException, not an IllegalArgumentException.
            u.queryLocalComponentVersion("missing.jar", tmp.getRoot().getPath() + "/");
            fail();
        }
        catch (IOException expected) {}
    }

    @Test
    public void jarWithoutManifestIsRefused() throws Exception
    {
        // A jar with no manifest at all.
        new JarOutputStream(new FileOutputStream(new File(tmp.getRoot(), "bare.jar"))).close();
        try
        {
            new ComponentUpdater(tmp.getRoot().getPath()).queryLocalComponentVersion("bare.jar", tmp.getRoot().getPath() + "/");
            fail();
        }
        catch (IllegalArgumentException expected) {}
    }

    @Test
    public void unreadableManifestIsAnIOExceptionAndTheJarIsClosed() throws Exception
    {
        File bad = new File(tmp.getRoot(), "bad.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(bad)))
        {
            out.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
            // A manifest without a header line cannot be read.
            out.write("no header\n".getBytes());
        }
        try
        {
            new ComponentUpdater(tmp.getRoot().getPath()).queryLocalComponentVersion("bad.jar", tmp.getRoot().getPath() + "/");
            fail();
        }
        catch (IOException expected) {}
        // The jar must be closed even though reading failed.
        assertEquals(0, CCMAsymmetricEncryptionTest.openHandles(bad.getPath()));
    }

    @Test
    public void unreachableServerIsAnIOException() throws Exception
    {
        int port;
        // The port is bound and released at once, so nothing listens there and the connection is
        // refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
        {
            port = s.getLocalPort();
        }
        try
        {
            new ComponentUpdater(tmp.getRoot().getPath()).queryServerComponentVersion("comp.jar", "http://127.0.0.1:" + port);
            fail();
        }
        catch (IOException expected) {}
    }

    @Test
    public void mainPrintsTheSeparators() throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            ComponentUpdater.main(new String[0]);
        }
        finally
        {
            System.setOut(old);
        }
        // The expected separators hold only on systems that use ':', '/' and '\n'.
        assertEquals("Usage: java ComponentUpdater <component Name> <version info url> \nPath separator is :\n"
                + "File separator is /\nline separator is \n", out.toString());
    }
}
