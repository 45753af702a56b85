package com.cisco.services.jtprefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The preferences window's languages, read from the locale directory (UTF-8 properties files):
 * JTAPILanguages.properties lists them ("Languages=English,..."), JTAPILocale.properties keeps the
 * current one ("Language=..."), and JTAPI_<language>.properties holds its strings. A file missing
 * from the directory is read from the class path, where the English files ship. Keys missing from
 * a language fall back to English.
 */
public class JTAPILocaleProperties
{
    static final String LANGUAGE_LIST = "JTAPILanguages.properties";
    static final String CURRENT = "JTAPILocale.properties";
    static final String DEFAULT_LANGUAGE = "English";

    /**
     * Package-private, so LocaleUpdateThread writes its downloads into the same directory that is
     * read here.
     */
    final String dir;
    private final String[] languages;
    /**
     * Changed only by setLanguage. strings is not reloaded when it changes.
     */
    private String language;
    private final Properties strings;

    /**
     * @param dir the locale directory, ending in a separator, or "" for the working directory.
     *            On Linux the window passes it without its leading "/", which is put back here.
     */
    public JTAPILocaleProperties(String dir) throws IOException
    {
        // Set first, because every read below resolves file names against it.
        this.dir = localeDir(dir);
        // The list file must exist in dir or on the class path, or the constructor throws. Spaces
        // around commas are dropped: "English , French" gives English and French. Without a
        // Languages key the list is just English.
        languages = read(LANGUAGE_LIST, null).getProperty("Languages", DEFAULT_LANGUAGE).split("\\s*,\\s*");
        // The current-language file may be missing; the first listed language is then used.
        language = read(CURRENT, null).getProperty("Language", languages[0]);
        // The English table becomes the defaults of the chosen language's table, so a missing key
        // falls back to English one key at a time. The English file must exist. A missing file for
        // the chosen language gives English throughout, with no error.
        strings = read(fileOf(language), read(fileOf(DEFAULT_LANGUAGE), null));
    }

    static String localeDir(String dir)
    {
        // Only on systems whose separator is '/': "opt/jtapi/" becomes "/opt/jtapi/". An empty dir
        // and Windows paths come back unchanged.
        return dir.length() > 0 && File.separatorChar == '/' && !dir.startsWith("/") ? "/" + dir : dir;
    }

    static String fileOf(String language)
    {
        // "French" gives "JTAPI_French.properties".
        return "JTAPI_" + language + ".properties";
    }

    private Properties read(String name, Properties defaults) throws IOException
    {
        // defaults may be null; the table then has no fallback.
        Properties p = new Properties(defaults);
        File file = new File(dir + name);
        // A file in dir wins over a class path resource of the same name.
        InputStream in = file.exists() ? new FileInputStream(file) : getClass().getResourceAsStream("/" + name);
        if (in == null)
        {
            // A missing file is an error only for a table without defaults, and never for the
            // current-language file.
            if (defaults == null && !name.equals(CURRENT))
            {
                throw new IOException(name + " not found in " + dir + " or on the class path");
            }
            return p;
        }
        // Closing the reader also closes the file or resource stream under it.
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8))
        {
            p.load(r);
        }
        return p;
    }

    /** The text of key in the current language; the key itself when no language has it. */
    public String getString(String key)
    {
        // Falling back to the key keeps a missing string visible in the window instead of showing
        // nothing.
        return strings.getProperty(key, key);
    }

    public String[] getAvailableLanguages()
    {
        // A copy, so callers cannot change the list held here.
        return languages.clone();
    }

    public void setLanguage(String language)
    {
        // Only the field changes. strings stays in the old language until a new object is built.
        this.language = language;
    }

    /** Writes the current language to JTAPILocale.properties in the locale directory. */
    public void save()
    {
        // Only the Language key is written, so any other entries in the current-language file are
        // dropped.
        Properties p = new Properties();
        p.setProperty("Language", language);
        // FileOutputStream replaces the whole file. A missing or read-only directory ends in the
        // catch below.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(dir + CURRENT), StandardCharsets.UTF_8))
        {
            p.store(w, null);
        }
        catch (IOException e)
        {
            // The failure is printed and swallowed; the caller is not told.
            System.out.println("Could not save the language in " + dir + CURRENT + ": " + e);
        }
    }
}
