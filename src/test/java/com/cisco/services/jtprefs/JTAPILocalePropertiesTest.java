package com.cisco.services.jtprefs;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JTAPILocalePropertiesTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsTheSavedLanguageWithEnglishForMissingKeys() throws Exception
    {
        // The window passes the directory without its leading "/" on Linux.
        String dir = tmp.getRoot().getPath().substring(1) + "/";
        JTAPILocaleProperties shipped = new JTAPILocaleProperties(dir);
        // With no language list in the directory, English is the only language.
        assertArrayEquals(new String[] {"English"}, shipped.getAvailableLanguages());
        assertEquals("Debug", shipped.getString("KEY_DEBUG"));

        // Written in UTF-8, so "Français" must read back unchanged from both files.
        Files.write(new File(tmp.getRoot(), "JTAPILanguages.properties").toPath(), "Languages=English, Français".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.getRoot(), "JTAPI_Français.properties").toPath(),
                "KEY_LANGUAGE=Français\nKEY_DEBUG=Débogage\n".getBytes(StandardCharsets.UTF_8));
        shipped.setLanguage("Français");
        shipped.save();

        // A new instance, so the language comes from what save wrote.
        JTAPILocaleProperties l = new JTAPILocaleProperties(dir);
        assertArrayEquals(new String[] {"English", "Français"}, l.getAvailableLanguages());
        assertEquals("Débogage", l.getString("KEY_DEBUG"));
        // A key missing from the French file falls back to English. A key found nowhere comes back
        // as itself.
        assertEquals("Add", l.getString("KEY_ADD"));
        assertEquals("KEY_NONE", l.getString("KEY_NONE"));
    }
}
