package com.cisco.services.jtprefs;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

/**
 * Downloads the language files of the preferences window from a TFTP server into the locale
 * directory: the language list JTAPILanguages.properties and a JTAPI_<language>.properties file
 * for each language in it.
 */
public class LocaleUpdateThread extends Thread
{
    private final Component parent;
    private final String tftpAddress;
    private final jtprefsFrame frame;
    private boolean languageList;
    private boolean refresh;

    /**
     * @param tftpAddress the server as "address" or "address:port"; the port defaults to 69
     */
    public LocaleUpdateThread(Component parent, String tftpAddress, jtprefsFrame frame)
    {
        super("LocaleUpdateThread");
        this.parent = parent;
        // A null address becomes "", which then reaches receiveFile as the host name.
        this.tftpAddress = tftpAddress == null ? "" : tftpAddress.trim();
        this.frame = frame;
    }

    /**
     * Starts the download on this thread.
     *
     * @param languageList fetch the language list and every language in it; otherwise only the
     *                     current language's strings
     * @param refresh      add the downloaded languages to the window's language list
     */
    public void tryUploadingLocale(boolean languageList, boolean refresh)
    {
        // Set before start(), and start() makes these writes visible to the new thread.
        this.languageList = languageList;
        this.refresh = refresh;
        // A Thread can be started only once, so a second call throws IllegalThreadStateException.
        // Each update needs a new object.
        start();
    }

    public void run()
    {
        try
        {
            // The locale is read again from disk, so known holds the languages listed before this
            // download.
            JTAPILocaleProperties locale = new JTAPILocaleProperties(jtprefsFrame.getJTPrefsDefaultPath());
            List<String> known = Arrays.asList(locale.getAvailableLanguages());
            String host = tftpAddress;
            int port = 69;
            // The text is split only at a single colon that is not at the start: "server:1069"
            // gives host "server" and port 1069. Text with several colons is used whole as the
            // host, with port 69.
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(':') == colon)
            {
                // A non-numeric port throws NumberFormatException, which the outer catch reports.
                port = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
            }
            TFTPClient tftp = new TFTPClient();
            // Each wait for a TFTP packet gives up after 5 seconds.
            tftp.setDefaultTimeout(Duration.ofSeconds(5));
            // Opens the local socket that every fetch below shares.
            tftp.open();
            try
            {
                // Without the list, only the language that the current strings name under
                // KEY_LANGUAGE is fetched.
                String[] languages = {locale.getString("KEY_LANGUAGE")};
                if (languageList)
                {
                    // The list is written to disk before any language file. A failure here ends
                    // the whole update in the outer catch.
                    byte[] list = fetch(tftp, host, port, locale.dir, JTAPILocaleProperties.LANGUAGE_LIST);
                    Properties p = new Properties();
                    // Parsed as UTF-8, the same encoding JTAPILocaleProperties uses to read the
                    // file.
                    p.load(new InputStreamReader(new ByteArrayInputStream(list), StandardCharsets.UTF_8));
                    // A list without Languages gives one empty name, which is fetched as
                    // "JTAPI_.properties".
                    languages = p.getProperty("Languages", "").split("\\s*,\\s*");
                }
                List<String> received = new ArrayList<String>();
                for (String language : languages)
                {
                    // A language the server lacks is skipped; English ships with the program.
                    try
                    {
                        fetch(tftp, host, port, locale.dir, JTAPILocaleProperties.fileOf(language));
                        // Only languages whose file arrived are offered to the window.
                        received.add(language);
                    }
                    catch (IOException e)
                    {
                        // Printed only; a single missing language shows no dialog.
                        System.out.println("Locale update: " + JTAPILocaleProperties.fileOf(language) + ": " + e.getMessage());
                    }
                }
                // With refresh false the files are still written, but the window's list does not
                // change now.
                if (refresh)
                {
                    // Swing components are changed on the event thread. known and received are not
                    // modified after this, so the lambda may read them later.
                    SwingUtilities.invokeLater(() -> addLanguages(frame, known, received));
                }
            }
            finally
            {
                // Runs even when a fetch throws, so the local socket is always released.
                tftp.close();
            }
        }
        catch (Exception e)
        {
            // Any failure of the whole update, including a bad port or locale, ends up here.
            System.out.println("Locale update from " + tftpAddress + " failed: " + e);
            // The dialog is shown on the event thread. A null e.getMessage() shows as "null".
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent,
                    "UpdateLocale " + tftpAddress + ": " + e.getMessage(), "UpdateLocale", JOptionPane.ERROR_MESSAGE));
        }
    }

    /** Receives name and writes it into dir, only when the whole file has arrived. */
    private static byte[] fetch(TFTPClient tftp, String host, int port, String dir, String name) throws IOException
    {
        // The file is collected in memory first, so the disk is touched only after a complete
        // transfer.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        tftp.receiveFile(name, TFTP.BINARY_MODE, buffer, host, port);
        // The target is truncated and rewritten. dir must end in a separator or be empty, because
        // name is appended directly.
        try (OutputStream out = new FileOutputStream(dir + name))
        {
            buffer.writeTo(out);
        }
        // Returns the same bytes that were written, so the language list can be parsed from them.
        return buffer.toByteArray();
    }

    /** Adds the languages that are new to the window's language combo box. */
    private static void addLanguages(Component c, List<String> known, List<String> languages)
    {
        // Every combo box holding at least one known language gets the new ones. The return leaves
        // only this call, so the caller goes on with its other children.
        if (c instanceof JComboBox)
        {
            JComboBox combo = (JComboBox) c;
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                if (known.contains(combo.getItemAt(i)))
                {
                    for (String language : languages)
                    {
                        // Languages that were listed before the update are skipped. Received names
                        // are not compared with the combo's current items.
                        if (!known.contains(language))
                        {
                            combo.addItem(language);
                        }
                    }
                    return;
                }
            }
        }
        else if (c instanceof Container)
        {
            // A JComboBox is matched before this branch, so its inner components are never
            // searched.
            for (Component child : ((Container) c).getComponents())
            {
                addLanguages(child, known, languages);
            }
        }
    }
}
