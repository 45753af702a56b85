package com.cisco.services.tracing;

import static org.junit.Assert.*;

import java.io.*;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TracingTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static String[] lines(ByteArrayOutputStream out)
    {
        String s = out.toString().trim();
        // Empty output gives no lines rather than one empty line.
        return s.isEmpty() ? new String[0] : s.split("\\R");
    }

    @Test
    public void managerFormatsFiltersAndSwitchesTraces()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The supplier gives the module name, which appears as %MOD in each line.
        TraceManager tm = TraceManagerFactory.registerModule(() -> "MOD");
        tm.getTraceWriterManager().addTraceWriter(new OutputStreamTraceWriter(7, out));

        ConditionalTrace debug = tm.getConditionalTrace("SUB", 7);
        debug.println("hello");
        tm.getUnconditionalTrace(3).println("ERR", "bad");
        tm.disableTimeStamp();
        // disableAll silences the conditional trace below but not the unconditional one.
        tm.disableAll();
        debug.println("silenced");
        tm.getUnconditionalTrace(3).println("still");
        tm.enableAll();
        // Without a default mnemonic the "-UNK" part is left out, as the last line shows.
        debug.setDefaultMnemonic(null);
        debug.println("back");

        String[] l = lines(out);
        // Only written lines are numbered. The silenced line takes no number, so "back" is 3.
        assertEquals(4, l.length);
        assertTrue(l[0], l[0].matches("0: \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\S+ %MOD-SUB-7-UNK:hello"));
        assertTrue(l[1], l[1].endsWith(" %MOD-3-ERR:bad"));
        // With time stamps off, the stamp and host vanish but the spaces around them stay.
        assertEquals("2:  %MOD-3-UNK:still", l[2]);
        assertEquals("3:  %MOD-SUB-7:back", l[3]);
        // The module list is shared by all tests, so only a lower bound is checked.
        assertTrue(Collections.list(TraceManagerFactory.getModules()).size() >= 1);
    }

    @Test
    public void traceWithoutWritersIsDisabled()
    {
        TraceManager tm = TraceManagerFactory.registerModule(() -> "NONE");
        // A manager with no writers reports its traces as disabled.
        assertFalse(tm.getConditionalTrace(0).isEnabled());
        assertFalse(tm.getUnconditionalTrace(0).isEnabled());
        tm.getUnconditionalTrace("X", 0);
        assertFalse(tm.getConditionalTrace("U_X", 0).isEnabled());
    }

    @Test
    public void severityMasksAndNumbering()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamTraceWriter w = new OutputStreamTraceWriter(3, out, true);
        // A level-3 writer passes severities 0 to 3 only. Its lines carry a number but no time
        // stamp.
        for (int sev = 0; sev <= 7; sev++)
            w.println("s" + sev, sev);
        assertArrayEquals(new String[] {"0: s0", "1: s1", "2: s2", "3: s3"}, lines(out));
        assertArrayEquals(new int[] {0, 1, 2, 3}, w.getTraceLevels());

        // Levels outside 0..7 are dropped.
        w.setTraceLevels(new int[] {6, 9, -1});
        assertArrayEquals(new int[] {6}, w.getTraceLevels());
        // Duplicates are removed and the levels come back sorted.
        assertArrayEquals(new int[] {3, 4}, new ConsoleTraceWriter(new int[] {4, 3, 4}).getTraceLevels());
        // A level above 7 passes every severity.
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7}, new OutputStreamTraceWriter(12, out).getTraceLevels());

        w.close();
        // After close nothing more is written.
        w.println("after close", 6);
        assertEquals(4, lines(out).length);
    }

    @Test
    public void syslogMainWithOnlyAPortSendsToTheLocalHost() throws Exception
    {
        try (DatagramSocket rx = new DatagramSocket(0))
        {
            rx.setSoTimeout(5000);
            // With only a port, main sends to the local host.
            SyslogTraceWriter.main(new String[] {"" + rx.getLocalPort()});
            DatagramPacket p = new DatagramPacket(new byte[512], 512);
            rx.receive(p);
            assertTrue(new String(p.getData(), 0, p.getLength()).startsWith("0: "));
        }
    }

    @Test
    public void syslogMainSendsOneDatagramPerPassingSeverity() throws Exception
    {
        try (DatagramSocket rx = new DatagramSocket(0))
        {
            rx.setSoTimeout(5000);
            SyslogTraceWriter.main(new String[] {"" + rx.getLocalPort(), "127.0.0.1"});
            List<String> got = new ArrayList<>();
            // The writer passes severities 0 to 5, so main's message arrives six times, numbered
            // from 0 and ending in a NUL byte.
            for (int i = 0; i < 6; i++)
            {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                rx.receive(p);
                got.add(new String(p.getData(), 0, p.getLength()));
            }
            for (int i = 0; i < 6; i++)
            {
                assertTrue(got.get(i), got.get(i).startsWith(i + ": "));
                assertTrue(got.get(i), got.get(i).endsWith("SyslogTraceWriter: Hello World\0"));
            }
            // A short wait is enough to show that no seventh datagram comes.
            rx.setSoTimeout(300);
            try
            {
                rx.receive(new DatagramPacket(new byte[512], 512));
                fail("severities 6 and 7 are above the writer's level");
            }
            catch (java.net.SocketTimeoutException expected) {}
        }
    }

    @Test
    public void consoleMainPrintsItsTraceLines() throws Exception
    {
        // main runs in a child JVM on this classpath. Its stdout and stderr are read together, and
        // it must exit with 0.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ConsoleTraceWriter.class.getName())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        int first = 0;
        for (String l : out.split("\\R"))
            if (l.matches("\\d+: Tracing Message with severity: \\d"))
                first++;
        // 1 + 2 + ... + 8 lines from the max-severity writers, then the random-level writer's lines
        assertTrue(out, first >= 36);
        assertTrue(out, out.contains("7: Tracing Message with severity: 7"));
    }

    @Test
    public void logFilesRotateAndIndexLetsTheNextRunContinue() throws Exception
    {
        String path = tmp.getRoot().getPath();
        // 100 zeros. With the "N: " prefix and the line end, each line is about 105 bytes, so 150
        // lines (about 15 KB) overflow one 10 KB file into trc2.
        String line = String.format("%0100d", 0);
        LogFileTraceWriter w = new LogFileTraceWriter(path, "run", "trc", "txt", 3, 10 * 1024, true);
        // The header starts every new file, as trc2's first line shows.
        w.setHeader("HEADER");
        for (int i = 0; i < 150; i++)
            w.println(line, 7);
        w.close();
        File dir = new File(path, "run");
        assertTrue(new File(dir, "trc1.txt").length() > 8 * 1024);
        assertTrue(new File(dir, "trc2.txt").exists());
        assertFalse(new File(dir, "trc3.txt").exists());
        assertEquals("HEADER", Files.readAllLines(new File(dir, "trc2.txt").toPath()).get(0));
        // The index records the last file, so the next writer on this directory starts trc3, with
        // numbering again from 0.
        assertTrue(Files.readString(new File(dir, "trc.index").toPath()).contains("indexOfLastLogFile=2"));

        LogFileTraceWriter next = new LogFileTraceWriter(path, "run", "trc", "txt", 3, 10 * 1024, true);
        next.println("third", 7);
        next.close();
        assertEquals("0: third", Files.readString(new File(dir, "trc3.txt").toPath()).trim());

        // With false the directory is not reused: each writer makes a new one, run_1, run_2 and so
        // on.
        new LogFileTraceWriter(path, "run", "trc", "txt", 3, 10 * 1024, false).close();
        new LogFileTraceWriter(path, "run", "trc", "txt", 3, 10 * 1024, false).close();
        assertTrue(new File(path, "run_1").isDirectory());
        assertTrue(new File(path, "run_2").isDirectory());
    }

    @Test
    public void logFilesStayWithinTheirSizeAndAFailedRotationKeepsTheCurrentFile() throws Exception
    {
        File dir = tmp.getRoot();
        LogFileTraceWriter w = new LogFileTraceWriter(dir.getPath(), "short", "trc", "txt", 3, 10 * 1024, true);
        // Sizes are checked in bytes. A character that may take two bytes must still not push a
        // file past 10 KB.
        for (int i = 0; i < 3000; i++)
            w.println("\u00e9", 7);
        w.close();
        for (int n = 1; n <= 3; n++)
            assertTrue(n + "", new File(dir, "short/trc" + n + ".txt").length() <= 10 * 1024);

        assertTrue(new File(dir, "trc2.txt").mkdir());   // the next file cannot be opened
        w = new LogFileTraceWriter(dir.getPath(), null, "trc", "txt", 3, 10 * 1024, true);
        for (int i = 0; i < 150; i++)
            w.println(String.format("%0100d", i), 7);
        w.close();
        assertTrue(Files.readString(new File(dir, "trc1.txt").toPath()).endsWith(String.format("149: %0100d%n", 149)));
    }

    @Test
    public void closeWritesOutWhatTheBackgroundThreadHolds() throws Exception
    {
        // 1 << 24 bytes is 16 MiB, so everything goes to bg1.log. Lines are written by a
        // background thread.
        LogFileTraceWriter w = new LogFileTraceWriter(tmp.getRoot().getPath(), null, "bg", "log", 2, 1 << 24, true);
        w.setLogFileTraceWriteThread(true);
        for (int i = 0; i < 20000; i++)
            w.println("line " + i, 7);
        // close must drain the thread's queue first, or the counts below fall short.
        w.close();
        List<String> l = Files.readAllLines(new File(tmp.getRoot(), "bg1.log").toPath());
        assertEquals(20000, l.size());
        assertEquals("19999: line 19999", l.get(19999));
    }

    @Test
    public void messageThreadDeliversEverythingInOrderBeforeShutdownReturns() throws Exception
    {
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        TraceMessageThread t = new TraceMessageThread("test")
        {
            protected void traceMessageReceived(Object m)
            {
                got.add(m);
            }
        };
        t.start();
        for (int i = 0; i < 1000; i++)
            t.sendTraceMessage(i);
        Thread.currentThread().interrupt();   // an interrupted caller still waits, and keeps its interrupt
        t.shutdown();
        // A second shutdown returns without harm.
        t.shutdown();
        // Thread.interrupted also clears the flag again.
        assertTrue(Thread.interrupted());
        assertEquals(1000, got.size());
        for (int i = 0; i < 1000; i++)
            assertEquals(i, got.get(i));
    }

    @Test
    public void blockingQueueGrowsFromZeroAndWakesATakerLeftWaiting() throws Exception
    {
        // Capacity 0 still accepts puts; the queue grows.
        TraceBlockingQueue q = new TraceBlockingQueue(0);
        q.put("a");
        q.put("b");
        assertEquals("a", q.take());
        assertEquals("b", q.take());

        Thread taker = new Thread(() -> {
            try
            {
                q.take();
            }
            catch (InterruptedException e) {}
        });
        taker.setDaemon(true);
        taker.start();
        // Spin until the taker is blocked inside take.
        while (taker.getState() != Thread.State.WAITING)
            Thread.yield();
        assertNull(q.take(10));   // a second taker gives up while the first still waits
        // This put must wake the waiting taker, which then ends within 5 s.
        q.put("c");
        taker.join(5000);
        assertFalse(taker.isAlive());
    }
}
