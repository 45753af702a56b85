package com.cisco.services.jtprefs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper run in a child JVM: starts the window through jtprefsFrame.main, then acts on its
 * components on the EDT as a user would, one command per argument ("verb field [value]"):
 * set, tick, click, select (item text, waits for it), tab, leave (focus lost), print (also "print showing", "print open": open files), close,
 * answer no. Every dialog is printed as "DIALOG: message" and answered Yes/OK (No after "answer no"). Exit code 3 means the
 * commands ended without the window exiting, 5 that they took longer than 40 s.
 */
public class PrefsDriver
{
    /**
     * Found after jtprefsFrame.main returns by scanning the open frames; if there are several, the
     * last one found is used.
     */
    static jtprefsFrame frame;
    /**
     * Volatile because the dialog thread reads it while the EDT sets it. After "answer no", every
     * later dialog is answered No.
     */
    static volatile int answer = JOptionPane.YES_OPTION;

    public static void main(String[] args) throws Exception
    {
        // Dialogs are answered from their own thread. A modal dialog opened by a command keeps
        // invokeAndWait in drive from returning until the dialog is answered. The thread is a
        // daemon, so it never holds the JVM open.
        Thread answer = new Thread(PrefsDriver::answerDialogs);
        answer.setDaemon(true);
        answer.start();
        try
        {
            drive(args);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }
        // Reached after the commands finish or fail. A run in which the window exits the JVM
        // itself never gets here.
        System.exit(3);
    }

    static void drive(String[] args) throws Exception
    {
        jtprefsFrame.main(args);
        for (Frame f : Frame.getFrames())
            if (f instanceof jtprefsFrame) frame = (jtprefsFrame) f;
        for (String command : args)
        {
            // Limit 3 keeps spaces inside the value, e.g. "set name a b" sets "a b".
            String[] c = command.split(" ", 3);
            if (c[0].equals("select"))
                for (int i = 0; i < 100 && !hasItem((JComboBox) get(c[1]), c[2]); i++) Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> run(c));
        }
        System.out.println("DONE");
    }

    static boolean hasItem(JComboBox combo, String item)
    {
        for (int i = 0; i < combo.getItemCount(); i++)
            if (combo.getItemAt(i).equals(item)) return true;
        return false;
    }

    static Object get(String name)
    {
        try
        {
            // "field[2]" splits into "field" and "2" and yields element 2 of that array field. A
            // plain name yields the field itself.
            String[] n = name.split("[\\[\\]]");
            Field f = jtprefsFrame.class.getDeclaredField(n[0]);
            f.setAccessible(true);
            Object o = f.get(frame);
            return n.length > 1 ? ((Object[]) o)[Integer.parseInt(n[1])] : o;
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }

    static void run(String[] c)
    {
        // close and answer are tested first because "close" has no second word. title, showing and
        // open act on the frame itself.
        Object o = c[0].matches("close|answer") || c[1].matches("title|showing|open") ? frame : get(c[1]);
        switch (c[0])
        {
            case "set": ((JTextComponent) o).setText(c.length > 2 ? c[2] : ""); break;
            case "tick": ((AbstractButton) o).setSelected(Boolean.parseBoolean(c[2])); break;
            case "select": ((JComboBox) o).setSelectedItem(c[2]); break;
            case "tab": ((JTabbedPane) o).setSelectedIndex(Integer.parseInt(c[2])); break;
            case "click":
                Component b = (Component) o;
                // Only MOUSE_CLICKED is sent, with no press or release, so mouseClicked listeners
                // react but a button's ActionListeners do not.
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                break;
            case "leave":
                // Calls the listeners directly; keyboard focus does not actually move.
                for (FocusListener l : ((Component) o).getFocusListeners())
                    l.focusLost(new FocusEvent((Component) o, FocusEvent.FOCUS_LOST));
                break;
            case "answer": answer = JOptionPane.NO_OPTION; break;
            case "close": frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); break;
            case "print":
                // Examples: a tabbed pane prints "1:First" (selected index, then the title of tab
                // 0), a check box prints "Label:true", and a text field prints its text.
                System.out.println(c[1] + "=" + (o == frame ? (c[1].equals("showing") ? "" + frame.isShowing() : c[1].equals("open") ? openFiles() : frame.getTitle())
                        : o instanceof JTabbedPane ? ((JTabbedPane) o).getSelectedIndex() + ":" + ((JTabbedPane) o).getTitleAt(0)
                        : o instanceof AbstractButton ? ((AbstractButton) o).getText() + ":" + ((AbstractButton) o).isSelected()
                        : o instanceof JTextComponent ? ((JTextComponent) o).getText() : String.valueOf(o)));
                break;
            default: throw new IllegalArgumentException(c[0]);
        }
    }

    /** The files this process holds open (Linux). */
    static String openFiles()
    {
        StringBuilder b = new StringBuilder();
        for (File fd : new File("/proc/self/fd").listFiles())
            try { b.append(Files.readSymbolicLink(fd.toPath())).append(' '); } catch (Exception e) { }
        return b.toString();
    }

    static void answerDialogs()
    {
        for (int t = 0; t < 400; t++)  // gives up after 40 s
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                {
                    JOptionPane pane = find((Container) w);
                    // Panes that already hold a value are skipped, so a dialog is normally printed
                    // and answered once.
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
                    {
                        System.out.println("DIALOG: " + pane.getMessage());
                        // setValue runs on the EDT. A dialog made by JOptionPane closes when its
                        // pane's value changes.
                        SwingUtilities.invokeLater(() -> pane.setValue(answer));
                    }
                }
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
        // Exits with 5 even if a command is still running.
        System.exit(5);
    }

    static JOptionPane find(Container c)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JOptionPane) return (JOptionPane) child;
            // Depth-first: returns the first pane in component order.
            if (child instanceof Container && find((Container) child) != null) return find((Container) child);
        }
        return null;
    }
}
