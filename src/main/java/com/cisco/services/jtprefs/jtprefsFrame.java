/*
 * Presents the JTAPI client preferences held by a JTAPIProperties object in a tabbed Swing frame
 * and writes edited values back. The constructor loads the properties, imports a pending TFTP
 * address file, loads locale strings, builds every widget in buildUi, checks that the config
 * directory is writable, then creates the trace and debug check boxes and fills each tab from the
 * properties. serverIps and serverCount mirror the ten server rows and are kept in step by
 * addServer and removeSelectedServer. saveSettings validates input, copies the widgets into the
 * properties, saves them, pings a local notification port and exits. Cancel and a confirmed window
 * close exit without saving.
 */
package com.cisco.services.jtprefs;

import com.cisco.jtapi.JTAPIProperties;
import com.cisco.jtapi.extensions.CiscoJtapiVersion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * All listeners registered in buildUi run on the Swing event thread and change fields of this one
 * frame. The widgets themselves are the working copy of the preferences: nothing is written to
 * jtapiProperties until saveSettings copies them back, except the security and certificate
 * actions, the language TFTP field and the language choice, which write at once.
 */
public class jtprefsFrame extends JFrame
{
    // Some miscellaneous defaults

    private int                     debugIndex = 0;
    /**
     * -1 means no server row has been clicked yet. highlightServerField sets it to 0..9 and
     * removeSelectedServer reads it. A removal does not reset it, so the same row stays selected
     * and a second Remove deletes the entry that moved into that row.
     */
    private int                     selectedServerIndex = -1;
    /**
     * Number of entries in serverIps that hold a server. addServer writes a new entry at index
     * serverCount and checks for duplicates only among indexes below it, so it relies on the used
     * entries sitting at the front of the array. removeSelectedServer shifts entries left to keep
     * them there.
     */
    private int                     serverCount = 0;
    /**
     * Index in languages of the language shown in languageCombo. populateLanguages sets it at
     * startup and changeLanguage updates it from the combo.
     */
    private int                     languageIndex=0;

    //Constraints
    private GridBagConstraints      debugConstraints;
    /**
     * One constraints object is reused for every trace row, with only gridy changed before each
     * add. This works because GridBagLayout stores its own copy of the constraints when a
     * component is added.
     */
    private GridBagConstraints      traceConstraints; 

    //Language Names
    private String[]                traceLabels;
    /**
     * Six localized debug labels filled by loadLocale. Only changeLanguage uses them, as the text
     * of the rebuilt debug boxes; the constructor labels the first set of boxes with the raw
     * debugNames instead.
     */
    private String[]                debugLabels;
    /**
     * Language names offered by localeProperties. They are read once in the constructor, before
     * buildUi, because populateLanguages fills languageCombo from this array.
     */
    private String[]                languages;
    /**
     * Source of every label, tab title and dialog text. loadLocale replaces it on each language
     * change, and updateLabels then pushes the new strings into the widgets.
     */
    private JTAPILocaleProperties   localeProperties;
    
    // Server Config
    private String[]                serverIps; // always contain empty string or valid address


    //Tracing
    private String[]                traceNames;     //all trace titles
    /**
     * Assigned only when some trace label equals KEY_DEBUG, so it stays null otherwise.
     * saveSettings and changeLanguage loop over it without a null check.
     */
    private String[]                debugNames;     //subset of debug trace titles
    /**
     * One check box per entry of traceNames, at the same index. changeLanguage removes these boxes
     * from their panel and stores new ones in the same array.
     */
    private JCheckBox[]             traceBoxes;
    /**
     * One check box per entry of debugNames, at the same index. Each box is enabled only while
     * traceBoxes[debugIndex] is selected.
     */
    private JCheckBox[]             debugBoxes;
    /**
     * Scratch reference used by many methods to reach the TitledBorder of a caption label before
     * changing its title or color. Nothing relies on its value between calls.
     */
    private TitledBorder            titledBorder;
    /**
     * Selection of each trace box. The constructor fills it from the properties. changeLanguage
     * fills it from the old boxes before removing them and then restores the new boxes from it by
     * index.
     */
    boolean[]                       traceValues;
    /**
     * Selection of each debug box, filled and reused the same way as traceValues. changeLanguage
     * does not reallocate it, so the debug name count must not change between the constructor and
     * a language change.
     */
    boolean[]                       debugValues;

    //Warning Dialog 
    private boolean                 showWarning = true;

    //CallManager properties
    private JTAPIProperties         jtapiProperties = new JTAPIProperties();
  
    //pathname to configArgs file 
    private String                  configPath = JTAPIProperties.getDefaultPath();
       
    //Flag for Opening TFTP Preference tab on Language Tab
    private String                  tftpInstallFile= "InstallTFTPIPAddress";
    /**
     * Relative file name, resolved against the working directory like tftpInstallFile.
     * importTftpFile copies the install file's bytes here before deleting the install file.
     */
    private String                  tftpUpgradeFile= "UpgradeTFTPIPAddress";
    /**
     * True when the install file existed at startup. buildUi then opens the frame on the language
     * tab instead of the first tab.
     */
    private boolean                 tftpImported = false;

    private JButton                 cancelButton;
    private JButton                 okButton;
    /**
     * removeButton and addButton act only on the server list. Component listeners on the server
     * tab enable them, and listeners on every other tab disable them on the same four event kinds.
     */
    private JButton                 removeButton;
    private JButton                 addButton;


    /**
     * Ten read-only rows showing the servers in order. A row whose text is shorter than 7
     * characters counts as empty, and both the constructor and addServer put the next server into
     * the first empty row.
     */
    private JTextField              serverField0;
    private JTextField              serverField1;
    private JTextField              serverField2;
    private JTextField              serverField3;
    private JTextField              serverField4;
    private JTextField              serverField5;
    private JTextField              serverField6;
    private JTextField              serverField7;
    private JTextField              serverField8;
    private JTextField              serverField9;
    
    private JCheckBox               periodicWakeupBox;
    private JCheckBox               queueStatsBox;
    private JCheckBox               alarmSettingsBox;
    private JCheckBox               syslogBox;
    private JCheckBox               rotatingLogBox;
    private JCheckBox               sameDirectoryBox;
    private JCheckBox               javaConsoleBox; 
 
    /**
     * The combo has two item listeners, added in buildUi after populateLanguages has filled and
     * selected it. Filling the combo therefore does not trigger a language change.
     */
    private JComboBox               languageCombo;
 
    private JLabel                  alarmSettingsLabel;
    private JLabel                  syslogSettingsLabel;
    private JLabel                  logFileSettingsLabel;
    private JLabel                  traceLevelsLabel;
    private JLabel                  debugLevelsLabel;
    private JLabel                  newCallManagerLabel;
    private JLabel                  selectLanguageLabel;

    private JPanel                  mainPanel;
    private JPanel                  traceTab;
    private JPanel                  logDestinationTab;
    private JPanel                  callManagerTab;
    private JPanel                  advancedTab;
    private JPanel                  languageTab;
    private JPanel                  traceBoxesPanel;
    private JPanel                  debugBoxesPanel;
    private JPanel                  callManagerListPanel;
    /**
     * Despite the JTextField type, the fields named ...Label are made non-editable with an empty
     * border in buildUi and act as captions. updateLabels sets their localized text, and several
     * are enabled or disabled together with the inputs they describe.
     */
    private JTextField              ctiRequestTimeoutLabel;
    private JTextField              syslogCollectorLabel;
    private JTextField              syslogPortLabel;
    private JTextField              directoryNameBaseLabel;
    private JTextField              fileNameExtensionLabel;
    private JTextField              fileNameBaseLabel;
    private JTextField              alarmHostNameLabel;
    private JTextField              alarmHostPortLabel;
    private JTextField              postConditionTimeoutLabel;
    private JTextField              maxLogFileSizeLabel;
    private JTextField              maxLogFilesLabel;
    private JTextField              providerOpenRequestTimeoutLabel;
    private JTextField              providerRetryIntervalLabel;
    private JTextField              periodicWakeupIntervalLabel;
    private JTextField              pathLabel;
    private JTextField              queueSizeThresholdLabel;
    private JTextField              routeSelectTimeoutLabel;
    private JTextField              serverHeartbeatIntervalLabel;
    private JTextField              useProgressDisconnectLabel;
    private JTabbedPane             tabbedPane;
    
    
    /**
     * Input for addServer. Every add attempt clears it, whether the address was accepted, rejected
     * for its length or rejected as a duplicate.
     */
    private JTextField              newCallManagerField;
    private JTextField              alarmPortField;
    private JTextField              syslogCollectorField;
    private JTextField              syslogPortField;
    private JTextField              pathField;
    private JTextField              directoryNameField;
    private JTextField              fileNameBaseField;
    private JTextField              fileNameExtensionField;
    private JTextField              maxLogFilesField;
    private JTextField              maxLogFileSizeField;
    private JTextField              postConditionTimeoutField;
    private JTextField              periodicWakeupIntervalField;
    private JTextField              useProgressDisconnectField;
    private JTextField              queueSizeField;
    private JTextField              ctiRequestTimeoutField;
    private JTextField              providerOpenRequestTimeoutField;
    private JTextField              providerRetryIntervalField;
    private JTextField              serverHeartbeatIntervalField;
    private JTextField              routeSelectTimeoutField;
    private JTextField              alarmHostField;
    private JPanel                  securityTab;
    private JCheckBox               secureConnectionBox;
    private JCheckBox               fipsBox;
    /**
     * Mirrors the certificateStatus value stored for the loaded security entry. updateLabels uses
     * it to choose between the localized updated and not-updated status texts.
     */
    private boolean                 certificateUpdated;
    
    /**
     * Its text also serves as state. saveSettings compares it with the trimmed KEY_UPDATED string
     * to decide whether an empty passphrase field should keep the stored passphrase.
     */
    private JTextField              certStatusLabel;
    private JTextField              certStatusField;
    private JTextField              userNameField;
    private JTextField              instanceIdField;
    private JTextField              authStringField;
    private JTextField              tftpIpField;
    private JTextField              capfIpField;
    private JTextField              certPathField;
    private JTextField              certPassphraseField;
    private JButton                 deleteCertButton;
    private JButton                 updateCertButton;
    private JTextField              userNameLabel;
    private JTextField              instanceIdLabel;
    private JTextField              authStringLabel;
    private JTextField              tftpIpLabel;
    private JTextField              tftpPortLabel;
    private JTextField              capfIpLabel;
    private JTextField              capfPortLabel;
    private JTextField              certPathLabel;
    private JTextField              certPassphraseLabel;
    private JTextField              tftpPortField;
    private JTextField              capfPortField;
    private JCheckBox               securityTracingBox;
    private JTextField              securityTraceLevelLabel;
    /**
     * Holds three entries in the order error, debug, detailed. The selected index, 0 to 2, is
     * saved directly as the security trace level, so reordering the entries would change the
     * meaning of stored levels.
     */
    private JComboBox               traceLevelCombo;
    /**
     * Address used by UpdateLocale. Its focus listener writes it into jtapiProperties at once, and
     * saveSettings writes it again.
     */
    private JTextField              languageTftpIpField;
    private JTextField              languageTftpIpLabel;
    /**
     * The text given here is replaced in buildUi and again by updateLabels.
     */
    private JButton                 updateLocaleButton;


   
    /**
     * The order of steps matters. loadLocale must run before buildUi, which reads localeProperties
     * for the title and the language combo. buildUi must run before the trace loop, which adds
     * boxes to panels that buildUi creates. importTftpFile runs after load, so the imported
     * address is set on the loaded properties and shown at the end of the constructor.
     */
    public jtprefsFrame()
    {
        // Ten fixed slots, one per server row. An empty string marks an unused slot, and
        // saveSettings passes all ten to setServices.
        serverIps = new String[10];
        for( int i = 0; i < 10; i++ )
        {
            serverIps[i] = "";
        }

        //Loads global properties
        jtapiProperties.load();

        // Import TFTP Install address, if necessary.
        tftpImported = importTftpFile();

        //localeProperties is initiated
        loadLocale();
 
        //Loading the available language names
        languages = localeProperties.getAvailableLanguages();

        //display UI
        buildUi();

        //Warn if user does not have write privilege to config directory
        File tempFile;
        // Probes write access by creating and closing an empty file named configPath plus a
        // suffix. Because the two strings are simply joined, the probe lands inside the config
        // directory only if configPath ends with a separator.
        tempFile = new File(configPath+"__CiscoJTPrefs_temp");
        try   {
              FileOutputStream outFile = new FileOutputStream(tempFile);
              outFile.close();
              }
        catch (IOException ioexc)  {
                 // Only an IOException whose message contains "Access is denied" shows the dialog
                 // and ends the program, with status 0. Any other IOException is ignored and
                 // startup continues.
                 if(ioexc.getMessage().contains("Access is denied")){
                    System.out.println("ERROR : ACCESS IS DENIED");
                    JOptionPane.showMessageDialog(null,
                         localeProperties.getString("KEY_ACCESS_DENIED_UAC_MESSAGE"),
                         localeProperties.getString("KEY_ACCESS_DENIED_UAC_CAPTION"),
                         JOptionPane.ERROR_MESSAGE
                        );
                   
                    // Exits before the frame is ever shown, so nothing is saved and no further
                    // setup runs.
                    System.exit(0);
                 } 
        }// catch (IOException)
        finally {
                 // Removes the probe file on every path, including after a successful create.
                 if (tempFile.exists()) {
               	     tempFile.delete();
                 }
        }
        
        // The two constraint sets differ only in their left inset, 50 for debug rows against 30
        // for trace rows, so the debug boxes appear further to the right. ipadx 269 widens each
        // box so the rows line up in a column.
        debugConstraints  = new GridBagConstraints();
        traceConstraints  = new GridBagConstraints();
  
        debugConstraints.gridx = 0;
        debugConstraints.gridwidth  = 2;
        debugConstraints.ipadx = 269;
        debugConstraints.ipady = 0;
        debugConstraints.fill = GridBagConstraints.HORIZONTAL;
        debugConstraints.insets = new Insets(10, 50, 0, 50);
        debugConstraints.anchor = GridBagConstraints.EAST;
 
        traceConstraints.gridx = 0;
        traceConstraints.gridwidth  = 2;
        traceConstraints.ipadx = 269;
        traceConstraints.ipady = 0;
        traceConstraints.fill = GridBagConstraints.HORIZONTAL;
        traceConstraints.insets = new Insets(10, 30, 0, 50);
        traceConstraints.anchor = GridBagConstraints.EAST;

        // traceValues and traceBoxes are sized from this array, and index i means the same trace
        // in all three arrays.
        traceNames = jtapiProperties.getTraceNames();
        traceValues = new boolean[traceNames.length];
        traceBoxes = new JCheckBox[traceNames.length];

        for( int i = 0; i < traceNames.length; i++ )
        {
            traceConstraints.gridy = i;
            // The label is taken from traceLabels by position only, so the i-th trace name must
            // match the i-th localized label. The KEY_DEBUG comparison below depends on that
            // match.
            traceBoxes[i] = new JCheckBox(traceLabels[i]);
            traceBoxes[i].setSelected(jtapiProperties.getTraceValue(traceNames[i]));

            // Records the stored selection so that changeLanguage can restore it later.
            traceValues[i] = jtapiProperties.getTraceValue(traceNames[i]);

            traceBoxes[i].setBackground( new Color( 255, 255, 255) );
            traceBoxesPanel.add(traceBoxes[i], traceConstraints);

            // The debug trace is found by comparing its localized label with KEY_DEBUG, not by its
            // name. debugNames, debugValues and debugBoxes are created only here, and
            // saveSettings, changeLanguage and updateDebugBoxes expect them to exist,
            // so one trace label must equal KEY_DEBUG.
            if(traceLabels[i].equals(localeProperties.getString("KEY_DEBUG")))
            {
              debugIndex = i;
              debugNames = jtapiProperties.getDebuggingNames();
              debugValues  = new boolean[debugNames.length];  // #values recorded currently selected options
              debugBoxes =  new JCheckBox[debugNames.length];

              for (int j = 0; j < (debugNames.length); j++)
              {
                  debugConstraints.gridy = j;
                  // This first set of debug boxes shows the raw names from getDebuggingNames.
                  // After a language change, changeLanguage uses the localized debugLabels
                  // instead.
                  debugBoxes[j]=new JCheckBox(debugNames[j]);   // Individual check boxes on Debug Level Panel
                  debugBoxes[j].setBackground(new Color(255, 255, 255));     // Default color as White
                  // Starts each debug box enabled only if the debug trace is selected. The
                  // listener added in initLogFileFields keeps this in step when that box changes.
                  debugBoxes[j].setEnabled(traceBoxes[debugIndex].isSelected());
                  debugBoxes[j].setSelected(jtapiProperties.getDebuggingValue(debugNames[j]));

                  debugValues[j] = jtapiProperties.getDebuggingValue(debugNames[j]);

                  debugBoxesPanel.add(debugBoxes[j],debugConstraints);
              }
           }
        }

        // Replaces the English texts set in buildUi with localized strings. It also sets
        // certStatusField from certificateUpdated, which is still false at this point;
        // loadSecuritySettings overwrites that text later in the constructor.
        updateLabels();

        // rotatingLogBox has not been loaded yet, so this disables the log file inputs for now;
        // updateLogFileFields sets their final state further down. It also adds the listener that
        // enables the debug boxes, which needs traceBoxes[debugIndex] to exist.
        initLogFileFields();

        // Runs while syslogBox still has its default unselected state. updateSyslogFields applies
        // the loaded state after syslogBox is set from the properties.
        initSyslogFields();

        // Applies the default alarm state for now. loadAlarmSettings sets the box from the
        // properties and then calls refreshAlarmFields.
        updateAlarmFields();

        // Entries equal to "null", in any letter case, are treated as blank slots rather than as
        // servers.
        String[] hosts = jtapiProperties.getServices();

        if(hosts.length > 0)
        {
            // Writes serverIps[i] for each returned host, and serverIps has ten slots, so
            // getServices must return at most ten entries.
            for( int i = 0; i < hosts.length; i++ )
            {
                if(!hosts[i].equalsIgnoreCase("null"))
                {
                        serverIps[i] = hosts[i];
                        serverCount++;
                }
                else
                {
                        serverIps[i] = "";
                }

                // Puts the host into the first row shorter than 7 characters. A blank host is
                // written into that still-empty row, and the next host lands in the same row, so
                // blank hosts use up no rows. For example, hosts {"alpha-host", "null",
                // "beta-host"} fill rows 0 and 1, give serverIps {"alpha-host", "", "beta-host"}
                // and a serverCount of 2.
                if (serverField0.getText().length() < 7)
                {
                    serverField0.setText(serverIps[i]);
                }
                else if (serverField1.getText().length() < 7)
                {
                    serverField1.setText(serverIps[i]);
                }
                else if (serverField2.getText().length() < 7)
                {
                    serverField2.setText(serverIps[i]);
                }
                else if (serverField3.getText().length() < 7)
                {
                    serverField3.setText(serverIps[i]);
                }
                else if (serverField4.getText().length() < 7)
                {
                    serverField4.setText(serverIps[i]);
                }
                else if (serverField5.getText().length() < 7)
                {
                    serverField5.setText(serverIps[i]);
                }
                else if (serverField6.getText().length() < 7)
                {
                    serverField6.setText(serverIps[i]);
                }
                else if (serverField7.getText().length() < 7)
                {
                    serverField7.setText(serverIps[i]);
                }
                else if (serverField8.getText().length() < 7)
                {
                    serverField8.setText(serverIps[i]);
                }
                else if (serverField9.getText().length() < 7)
                {
                    serverField9.setText(serverIps[i]);
                }
                else
                {
                   System.out.println("No Space to Put CM IP");
                }

                // After each host, every row is enabled only if it holds at least 7 characters.
                // Empty rows therefore end up disabled, and an empty row 0 also shows white
                // disabled text.
                boolean set = serverField0.getText().length() >= 7;
                serverField0.setEnabled(set);
                set = serverField1.getText().length() >= 7;
                serverField1.setEnabled(set);
                set = serverField2.getText().length() >= 7;
                serverField2.setEnabled(set);
                set = serverField3.getText().length() >= 7;
                serverField3.setEnabled(set);
                set = serverField4.getText().length() >= 7;
                serverField4.setEnabled(set);
                set = serverField5.getText().length() >= 7;
                serverField5.setEnabled(set);
                set = serverField6.getText().length() >= 7;
                serverField6.setEnabled(set);
                set = serverField7.getText().length() >= 7;
                serverField7.setEnabled(set);
                set = serverField8.getText().length() >= 7;
                serverField8.setEnabled(set);
                set = serverField9.getText().length() >= 7;
                serverField9.setEnabled(set);

            }
        }

        // The two check boxes this reads were set in buildUi, before their item listeners were
        // added. This call applies the matching enabled state and fills the numeric fields.
        loadAdvancedSettings();
        loadAlarmSettings();

        syslogBox.setSelected(jtapiProperties.getUseSyslog());

        syslogCollectorField.setText(jtapiProperties.getSyslogCollector());

        // The port is turned into text by string concatenation. saveSettings passes the field text
        // back to setSyslogCollectorUDPPort unparsed.
        syslogPortField.setText(""+jtapiProperties.getSyslogCollectorUDPPort());

        // Sets the two border titles from the untrimmed locale strings, replacing the trimmed ones
        // that updateLabels wrote.
        titledBorder = (TitledBorder) syslogSettingsLabel.getBorder();
        titledBorder.setTitle(localeProperties.getString("KEY_SYSLOG_SETTING"));

        titledBorder = (TitledBorder) logFileSettingsLabel.getBorder();
        titledBorder.setTitle(localeProperties.getString("KEY_LOG_FILE_SETTING"));

        updateSyslogFields();

        javaConsoleBox.setSelected(jtapiProperties.getUseJavaConsoleTrace());

        rotatingLogBox.setSelected(jtapiProperties.getUseFileTrace());

        // Shows the stored file count clamped to 2..1000, the same bounds saveSettings applies. A
        // stored 0 shows as 2, and a stored 5000 shows as 1000.
        int shownValue = jtapiProperties.getNumTraceFiles();
        if (shownValue < 2){ shownValue = 2; }
        if ( shownValue > 1000){ shownValue = 1000; }
        maxLogFilesField.setText(String.valueOf(shownValue));

        // Converts bytes to whole megabytes by integer division, then clamps to 1..100. A stored
        // 5242880 shows 5; a stored 500000 divides to 0 and shows 1.
        shownValue = jtapiProperties.getTraceFileSize() / (1024*1024);
        if (shownValue < 1){ shownValue = 1; }
        if ( shownValue > 100){ shownValue = 100; }
        maxLogFileSizeField.setText(String.valueOf(shownValue));

        sameDirectoryBox.setSelected(jtapiProperties.getUseSameDir());

        // Fills the log destination fields from the properties, replacing the defaults typed in by
        // buildUi.
        pathField.setText(jtapiProperties.getTracePath());
        directoryNameField.setText(jtapiProperties.getTraceDirectory());
        fileNameBaseField.setText(jtapiProperties.getFileNameBase());
        fileNameExtensionField.setText(jtapiProperties.getFileNameExtension());
        postConditionTimeoutField.setText(
                 Integer.toString(jtapiProperties.getJtapiPostConditionTimeout()));
        // This value is stored and edited as text. saveSettings writes the field back without
        // parsing it.
        useProgressDisconnectField.setText(
        		            jtapiProperties.getUseProgressAsDisconnectedCauses()); 
        titledBorder = (TitledBorder) logFileSettingsLabel.getBorder();
        titledBorder.setTitle(localeProperties.getString("KEY_LOG_FILE_SETTING"));

        // Applies the loaded rotating log state to every log file input, caption and the border
        // title color, replacing the state from initLogFileFields.
        updateLogFileFields();

        // Fills the security tab from the stored default entry and fills the trace level combo. It
        // must run after updateLabels so that its status text replaces the one updateLabels set.
        loadSecuritySettings() ;
        
        // Shows the address kept in jtapiProperties, which importTftpFile may have just replaced.
        languageTftpIpField.setText(jtapiProperties.getLanguageTFTPServerIP());

      
            
    } // jtprefsFrame()


    /**
     * build of static UI
     * actual collection of fields may change based on data read
     */
    private void buildUi()
    {
    	// This bold font object is shared by most captions, check boxes and buttons built below.
    	Font font = new Font("Dialog", Font.BOLD, 12);
        mainPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        traceTab = new JPanel();
        traceLevelsLabel = new JLabel();
        debugLevelsLabel = new JLabel();
        traceBoxesPanel = new JPanel();
        debugBoxesPanel = new JPanel();
        logDestinationTab = new JPanel();
        alarmSettingsBox = new JCheckBox();
        syslogBox = new JCheckBox();
        rotatingLogBox = new JCheckBox();
        javaConsoleBox = new JCheckBox();
        syslogPortField = new JTextField();
        syslogCollectorField = new JTextField();
        alarmPortField = new JTextField();
        alarmHostField = new JTextField();
        alarmSettingsLabel = new JLabel();
        syslogSettingsLabel = new JLabel();
        logFileSettingsLabel = new JLabel();
        pathField = new JTextField();
        directoryNameField = new JTextField();
        fileNameBaseField = new JTextField();
        fileNameExtensionField = new JTextField();
        maxLogFilesField = new JTextField();
        maxLogFileSizeField = new JTextField();
        sameDirectoryBox = new JCheckBox();
        pathLabel = new JTextField();
        alarmHostNameLabel = new JTextField();
        alarmHostPortLabel = new JTextField();
        syslogCollectorLabel = new JTextField();
        syslogPortLabel = new JTextField();
        maxLogFilesLabel = new JTextField();
        fileNameExtensionLabel = new JTextField();
        fileNameBaseLabel = new JTextField();
        directoryNameBaseLabel = new JTextField();
        maxLogFileSizeLabel = new JTextField();
        providerRetryIntervalLabel = new JTextField();
        newCallManagerField = new JTextField();
        callManagerTab = new JPanel();
        newCallManagerLabel = new JLabel();
        callManagerListPanel = new JPanel();
        serverField0 = new JTextField();
        serverField1 = new JTextField();
        serverField9 = new JTextField();
        serverField8 = new JTextField();
        serverField7 = new JTextField();
        serverField6 = new JTextField();
        serverField5 = new JTextField();
        serverField4 = new JTextField();
        serverField3 = new JTextField();
        serverField2 = new JTextField();
        advancedTab = new JPanel();
        queueStatsBox = new JCheckBox();
        // The selection is set before the item listeners are added further down, so no toggle
        // handler runs now. loadAdvancedSettings applies the matching enabled state later.
        queueStatsBox.setSelected(jtapiProperties.getQueueStatsEnabled());
        periodicWakeupBox = new JCheckBox();
        periodicWakeupBox.setSelected(jtapiProperties.getPeriodicWakeupEnabled());
        periodicWakeupIntervalField = new JTextField();
        queueSizeField = new JTextField();
        ctiRequestTimeoutField = new JTextField();
        providerOpenRequestTimeoutField = new JTextField();
        providerRetryIntervalField = new JTextField();
        serverHeartbeatIntervalField = new JTextField();
        routeSelectTimeoutField = new JTextField();
        useProgressDisconnectField = new JTextField();
        postConditionTimeoutField = new JTextField();
        providerOpenRequestTimeoutLabel = new JTextField();
        serverHeartbeatIntervalLabel = new JTextField();
        routeSelectTimeoutLabel = new JTextField();    
        ctiRequestTimeoutLabel = new JTextField();
        queueSizeThresholdLabel = new JTextField();
        periodicWakeupIntervalLabel = new JTextField();
        postConditionTimeoutLabel = new JTextField();
        useProgressDisconnectLabel = new JTextField();
        securityTab = new JPanel();
        secureConnectionBox = new JCheckBox();
        fipsBox = new JCheckBox();
        certificateUpdated = false;   
        certStatusLabel = new JTextField();
        certStatusField = new JTextField();
        userNameField   = new JTextField();
        instanceIdField = new JTextField();
        authStringField = new JTextField();
        tftpIpField =  new JTextField();
        capfIpField = new JTextField();
        certPathField=  new JTextField();
        certPassphraseField = new JTextField();
        deleteCertButton = new JButton();
        updateCertButton = new JButton();
        userNameLabel = new JTextField();
        instanceIdLabel = new JTextField();
        authStringLabel = new JTextField();
        tftpIpLabel = new JTextField();
        tftpPortLabel = new JTextField();
        capfIpLabel = new JTextField();
        capfPortLabel = new JTextField();
        certPathLabel = new JTextField();
        certPassphraseLabel = new JTextField();   
        securityTraceLevelLabel = new JTextField();
        // Left empty here. populateTraceLevels fills it from loadSecuritySettings, once localized
        // texts exist.
        traceLevelCombo = new javax.swing.JComboBox();
        securityTracingBox = new javax.swing.JCheckBox();
        capfPortField = new JTextField();
        tftpPortField = new JTextField();
        languageTab = new JPanel();
        languageCombo = new JComboBox();
        // Needs languages and localeProperties, which the constructor sets before calling buildUi.
        // It also runs before the combo's item listeners are added, so selecting the current
        // language does not trigger changeLanguage.
        populateLanguages();
        selectLanguageLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();
        addButton = new JButton();
        removeButton = new JButton();
        languageTftpIpField = new JTextField();
        languageTftpIpLabel = new JTextField();
        // The text passed to the constructor is replaced a few lines below and again by
        // updateLabels.
        updateLocaleButton = new JButton("UploadLocale");
        
        getContentPane().setLayout(new GridBagLayout());

        // updateLabels builds this same title from the same three parts, so a language change
        // updates it too.
        setTitle(localeProperties.getString("KEY_JTAPI_PREF")+" "+ (new CiscoJtapiVersion()).getVersion()+" "+ localeProperties.getString("KEY_RELEASE"));
        // With closing set to do nothing, the window close box can only end the program through
        // the confirmation dialog below.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
               // YES exits the program without saving anything. NO returns, and the frame stays
               // open with its edits intact.
               int answer = JOptionPane.showConfirmDialog(getParent(),localeProperties.getString("KEY_UNSAVED_DATA_MESSAGE"),
					   localeProperties.getString("KEY_UNSAVED_DATA_CAPTION"), JOptionPane.YES_NO_OPTION);
		
                        if(answer == JOptionPane.YES_OPTION){
                          exitOnWindowClose(evt);
			}
			else{
			    return;
   		        }
              }
        }
        );

        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setPreferredSize(new Dimension(600,650));
        mainPanel.setMinimumSize(new Dimension(500,700));
        mainPanel.setAlignmentY(0.0F);
        mainPanel.setAlignmentX(0.0F);
        mainPanel.setAutoscrolls(true);
        tabbedPane.setPreferredSize(new Dimension(550,560));
        tabbedPane.setMinimumSize(new Dimension(530,560));
        tabbedPane.setAlignmentX(0.0F);
        tabbedPane.setAutoscrolls(true);
        traceTab.setLayout(new GridBagLayout());
        traceTab.setPreferredSize(new Dimension(580,461));
        traceTab.setMinimumSize(new Dimension(500,400));
        // Every tab except the server tab disables Add and Remove when it is shown, hidden, moved
        // or resized. The server tab's listener enables them on the same four events, so the
        // buttons follow whichever of these events ran last.
        traceTab.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnHide(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnMove(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnShow(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnResize(evt);
            }
        }
        );

        // This English text is only a placeholder until updateLabels replaces it.
        traceLevelsLabel.setText("Trace Levels");
        traceLevelsLabel.setForeground(new java.awt.Color(0, 0, 0));
        GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
        gridBagConstraints55.gridx = 0;
        gridBagConstraints55.gridy = 0;
        gridBagConstraints55.insets = new java.awt.Insets(10, 70, 0, 382);
        traceTab.add(traceLevelsLabel, gridBagConstraints55);

        debugLevelsLabel.setText("Debug Levels");
        debugLevelsLabel.setForeground(new java.awt.Color(0, 0, 0));
        GridBagConstraints gridBagConstraints56 = new GridBagConstraints();
        gridBagConstraints56.gridx = 0;
        gridBagConstraints56.gridy = 2;
        gridBagConstraints56.insets = new java.awt.Insets(15, 80, 0, 369);
        traceTab.add(debugLevelsLabel, gridBagConstraints56);

        traceBoxesPanel.setLayout(new GridBagLayout());
        traceBoxesPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        traceBoxesPanel.setBackground(new java.awt.Color(255, 255, 255));
        traceBoxesPanel.setPreferredSize(new Dimension(150,102));
        traceBoxesPanel.setMinimumSize(new Dimension(150,102));
        traceBoxesPanel.setAutoscrolls(true);
        GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
        gridBagConstraints57.gridx = 0;
        gridBagConstraints57.gridy = 1;
        gridBagConstraints57.ipadx = 340;
        gridBagConstraints57.ipady = 13;
        gridBagConstraints57.insets = new java.awt.Insets(3, 20, 0, 15);
        traceTab.add(traceBoxesPanel, gridBagConstraints57);

        debugBoxesPanel.setLayout(new GridBagLayout());
        debugBoxesPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        debugBoxesPanel.setBackground(new java.awt.Color(255, 255, 255));
        debugBoxesPanel.setPreferredSize(new Dimension(150,202));
        debugBoxesPanel.setMinimumSize(new Dimension(150,202));
        debugBoxesPanel.setAutoscrolls(true);
        GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
        gridBagConstraints58.gridx = 0;
        gridBagConstraints58.gridy = 3;
        gridBagConstraints58.ipadx = 340;
        gridBagConstraints58.ipady = 23;
        gridBagConstraints58.insets = new java.awt.Insets(3, 20, 46, 15);
        traceTab.add(debugBoxesPanel, gridBagConstraints58);

        // Tabs are added in the order trace, log destination, servers, advanced, security,
        // language. updateLabels relies on this, as it retitles them by index 0 to 5.
        tabbedPane.addTab("JTAPI Tracing", traceTab);

        logDestinationTab.setLayout(new GridBagLayout());
        logDestinationTab.setAutoscrolls(true);
        logDestinationTab.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnHide(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnMove(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnShow(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnResize(evt);
            }
        }
        );

        alarmSettingsBox.setFont(font);
        alarmSettingsBox.setText("Enable Alarm Settings");
        // Each toggle re-runs updateAlarmFields, which enables or disables the host and port
        // inputs and recolors the border title.
        alarmSettingsBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                onAlarmToggled(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints59 = new GridBagConstraints();
        gridBagConstraints59.gridx = 0;
        gridBagConstraints59.gridy = 0;
        gridBagConstraints59.ipadx = 44;
        gridBagConstraints59.insets = new java.awt.Insets(10, 70, 0, 0);
        logDestinationTab.add(alarmSettingsBox, gridBagConstraints59);

        syslogBox.setFont(font);
        syslogBox.setText("Use Syslog");
        syslogBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
            	onSyslogToggled(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints60 = new GridBagConstraints();
        gridBagConstraints60.gridx = 1;
        gridBagConstraints60.gridy = 0;
        gridBagConstraints60.gridwidth = 2;
        gridBagConstraints60.ipadx = 44;
        gridBagConstraints60.insets = new java.awt.Insets(10, 40, 0, 95);
        logDestinationTab.add(syslogBox, gridBagConstraints60);

        rotatingLogBox.setFont(font);
        rotatingLogBox.setText("Use Rotating Log Files");
        rotatingLogBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                onRotatingLogToggled(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
        gridBagConstraints61.gridx = 0;
        gridBagConstraints61.gridy = 3;
        gridBagConstraints61.insets = new java.awt.Insets(22, 90, 0, 23);
        logDestinationTab.add(rotatingLogBox, gridBagConstraints61);

        javaConsoleBox.setFont(font);
        javaConsoleBox.setText("Use Java Console");
        GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
        gridBagConstraints62.gridx = 1;
        gridBagConstraints62.gridy = 3;
        gridBagConstraints62.gridwidth = 2;
        gridBagConstraints62.ipadx = 8;
        gridBagConstraints62.insets = new java.awt.Insets(22, 60, 0, 75);
        logDestinationTab.add(javaConsoleBox, gridBagConstraints62);

        // Placeholder port. The constructor overwrites it with the stored syslog port.
        syslogPortField.setText("514");
        syslogPortField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        syslogPortField.setMinimumSize(new java.awt.Dimension(22,20));
        GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
        gridBagConstraints63.gridx = 2;
        gridBagConstraints63.gridy = 2;
        gridBagConstraints63.gridheight = 2;
        gridBagConstraints63.ipadx = 15;
        gridBagConstraints63.insets = new java.awt.Insets(20, 50, 43, 75);
        logDestinationTab.add(syslogPortField, gridBagConstraints63);

        syslogCollectorField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        syslogCollectorField.setPreferredSize(new java.awt.Dimension(22,20));
        syslogCollectorField.setMinimumSize(new java.awt.Dimension(22,20));
        GridBagConstraints gridBagConstraints64 = new GridBagConstraints();
        gridBagConstraints64.gridx = 2;
        gridBagConstraints64.gridy = 1;
        gridBagConstraints64.ipadx = 38;
        gridBagConstraints64.insets = new java.awt.Insets(26, 30, 0, 75);
        logDestinationTab.add(syslogCollectorField, gridBagConstraints64);

        GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
        gridBagConstraints65.gridx = 0;
        gridBagConstraints65.gridy = 1;
        gridBagConstraints65.gridheight = 2;
        gridBagConstraints65.ipadx = 76;
        gridBagConstraints65.insets = new java.awt.Insets(26, 180, 37, 0);
        logDestinationTab.add(alarmHostField, gridBagConstraints65);

        GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
        gridBagConstraints66.gridx = 0;
        gridBagConstraints66.gridy = 2;
        gridBagConstraints66.gridheight = 2;
        gridBagConstraints66.ipadx = 76;
        gridBagConstraints66.insets = new java.awt.Insets(20, 180, 43, 0);
        logDestinationTab.add(alarmPortField, gridBagConstraints66);

        // alarmSettingsLabel is an empty JLabel used only for its TitledBorder. It spans the grid
        // cells of the alarm inputs so that the border frames them, and the update methods recolor
        // its title to show the disabled state.
        alarmSettingsLabel.setFont(font);
        alarmSettingsLabel.setBorder(new javax.swing.border.TitledBorder(null, "Alarm Service Settings", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,font,new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
        gridBagConstraints67.gridx = 0;
        gridBagConstraints67.gridy = 1;
        gridBagConstraints67.gridwidth = 2;
        gridBagConstraints67.gridheight = 3;
        gridBagConstraints67.ipadx = 230;
        gridBagConstraints67.ipady = 74;
        gridBagConstraints67.insets = new java.awt.Insets(6, 30, 24, 90);
        logDestinationTab.add(alarmSettingsLabel, gridBagConstraints67);

        syslogSettingsLabel.setBorder(new javax.swing.border.TitledBorder(null, "Syslog Settings", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,font,new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints68 = new GridBagConstraints();
        gridBagConstraints68.gridx = 1;
        gridBagConstraints68.gridy = 1;
        gridBagConstraints68.gridwidth = 2;
        gridBagConstraints68.gridheight = 3;
        gridBagConstraints68.ipadx = 180;
        gridBagConstraints68.ipady = 74;
        gridBagConstraints68.insets = new java.awt.Insets(6, 20, 24, 55);
        logDestinationTab.add(syslogSettingsLabel, gridBagConstraints68);

        logFileSettingsLabel.setFont(font);
        logFileSettingsLabel.setBorder(new javax.swing.border.TitledBorder(null, "Log File Settings", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,font,new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints69 = new GridBagConstraints();
        gridBagConstraints69.gridx = 0;
        gridBagConstraints69.gridy = 4;
        gridBagConstraints69.gridwidth = 3;
        gridBagConstraints69.gridheight = 7;
        gridBagConstraints69.ipadx = 470;
        gridBagConstraints69.ipady = 234;
        gridBagConstraints69.insets = new java.awt.Insets(16, 20, 11, 25);
        logDestinationTab.add(logFileSettingsLabel, gridBagConstraints69);

        // These defaults are visible only until the constructor loads the stored path, directory,
        // base name and extension.
        pathField.setText(".");
        pathField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        pathField.setPreferredSize(new java.awt.Dimension(120,21));
        pathField.setMinimumSize(new java.awt.Dimension(120,21));
        GridBagConstraints gridBagConstraints70 = new GridBagConstraints();
        gridBagConstraints70.gridx = 1;
        gridBagConstraints70.gridy = 7;
        gridBagConstraints70.gridwidth = 2;
        gridBagConstraints70.ipady = -1;
        gridBagConstraints70.insets = new java.awt.Insets(20, 50, 0, 95);
        logDestinationTab.add(pathField, gridBagConstraints70);

        directoryNameField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        directoryNameField.setPreferredSize(new java.awt.Dimension(120,21));
        directoryNameField.setMinimumSize(new java.awt.Dimension(120,21));
        GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
        gridBagConstraints71.gridx = 1;
        gridBagConstraints71.gridy = 8;
        gridBagConstraints71.gridwidth = 2;
        gridBagConstraints71.insets = new java.awt.Insets(10, 50, 0, 95);
        logDestinationTab.add(directoryNameField, gridBagConstraints71);

        fileNameBaseField.setText("CiscoJtapi");
        fileNameBaseField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        fileNameBaseField.setPreferredSize(new java.awt.Dimension(120,21));
        fileNameBaseField.setMinimumSize(new java.awt.Dimension(120,21));
        GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
        gridBagConstraints72.gridx = 1;
        gridBagConstraints72.gridy = 9;
        gridBagConstraints72.gridwidth = 2;
        gridBagConstraints72.insets = new java.awt.Insets(9, 50, 0, 95);
        logDestinationTab.add(fileNameBaseField, gridBagConstraints72);

        fileNameExtensionField.setText("log");
        fileNameExtensionField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        fileNameExtensionField.setPreferredSize(new java.awt.Dimension(120,21));
        fileNameExtensionField.setMinimumSize(new java.awt.Dimension(120,21));
        GridBagConstraints gridBagConstraints73 = new GridBagConstraints();
        gridBagConstraints73.gridx = 1;
        gridBagConstraints73.gridy = 10;
        gridBagConstraints73.gridwidth = 2;
        gridBagConstraints73.insets = new java.awt.Insets(9, 50, 30, 95);
        logDestinationTab.add(fileNameExtensionField, gridBagConstraints73);

        maxLogFilesField.setText("2");
        GridBagConstraints gridBagConstraints74 = new GridBagConstraints();
        gridBagConstraints74.gridx = 1;
        gridBagConstraints74.gridy = 4;
        gridBagConstraints74.ipadx = 19;
        gridBagConstraints74.insets = new java.awt.Insets(36, 70, 0, 0);
        logDestinationTab.add(maxLogFilesField, gridBagConstraints74);
        // Only focusGained is forwarded, so warnOnFocus never receives another focus event from
        // this field.
        maxLogFilesField.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
            	warnOnFocus(evt);
            }
        }
        );

        maxLogFileSizeField.setText("1");
        // The handler is empty. The value in this field is read only when saveSettings runs.
        maxLogFileSizeField.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onMaxLogFileSizeAction(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints75 = new GridBagConstraints();
        gridBagConstraints75.gridx = 1;
        gridBagConstraints75.gridy = 5;
        gridBagConstraints75.ipadx = 19;
        gridBagConstraints75.insets = new java.awt.Insets(9, 70, 0, 0);
        logDestinationTab.add(maxLogFileSizeField, gridBagConstraints75);

        sameDirectoryBox.setFont(font);
        sameDirectoryBox.setText("Use the Same Directory         ");
        sameDirectoryBox.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        GridBagConstraints gridBagConstraints76 = new GridBagConstraints();
        gridBagConstraints76.gridx = 0;
        gridBagConstraints76.gridy = 6;
        gridBagConstraints76.gridwidth = 2;
        gridBagConstraints76.ipadx = 49;
        gridBagConstraints76.ipady = -4;
        gridBagConstraints76.insets = new java.awt.Insets(19, 70, 0, 60);
        logDestinationTab.add(sameDirectoryBox, gridBagConstraints76);

        // Each caption is a non-editable text field with an empty border, so it looks like a label
        // but can be enabled and disabled like the inputs.
        pathLabel.setEditable(false);
        pathLabel.setFont(font);
        
        pathLabel.setText("Path");
        pathLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        pathLabel.setPreferredSize(new java.awt.Dimension(160,18));
        pathLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        pathLabel.setMinimumSize(new java.awt.Dimension(160,18));
        GridBagConstraints gridBagConstraints77 = new GridBagConstraints();
        gridBagConstraints77.gridx = 0;
        gridBagConstraints77.gridy = 7;
        gridBagConstraints77.gridwidth = 2;
        gridBagConstraints77.ipadx = 50;
        gridBagConstraints77.insets = new java.awt.Insets(20, 70, 2, 80);
        logDestinationTab.add(pathLabel, gridBagConstraints77);

        alarmHostNameLabel.setEditable(false);
        alarmHostNameLabel.setFont(font);
        alarmHostNameLabel.setText("Host Name");
        alarmHostNameLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        alarmHostNameLabel.setPreferredSize(new java.awt.Dimension(64,18));
        alarmHostNameLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        alarmHostNameLabel.setMinimumSize(new java.awt.Dimension(64,18));
        GridBagConstraints gridBagConstraints78 = new GridBagConstraints();
        gridBagConstraints78.gridx = 0;
        gridBagConstraints78.gridy = 1;
        gridBagConstraints78.ipadx = 16;
        gridBagConstraints78.insets = new java.awt.Insets(26, 90, 2, 90);
        logDestinationTab.add(alarmHostNameLabel, gridBagConstraints78);

        alarmHostPortLabel.setEditable(false);
        alarmHostPortLabel.setFont(font);
        alarmHostPortLabel.setText("Host Port");
        alarmHostPortLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        alarmHostPortLabel.setPreferredSize(new java.awt.Dimension(64,18));
        alarmHostPortLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        alarmHostPortLabel.setMinimumSize(new java.awt.Dimension(64,18));
        // This listener is attached to a non-editable caption field, and its handler is empty.
        alarmHostPortLabel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onAlarmHostPortLabelAction(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints79 = new GridBagConstraints();
        gridBagConstraints79.gridx = 0;
        gridBagConstraints79.gridy = 2;
        gridBagConstraints79.ipadx = 16;
        gridBagConstraints79.insets = new java.awt.Insets(20, 90, 0, 90);
        logDestinationTab.add(alarmHostPortLabel, gridBagConstraints79);

        syslogCollectorLabel.setEditable(false);
        syslogCollectorLabel.setFont(font);
        syslogCollectorLabel.setText("Collector");
        syslogCollectorLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        syslogCollectorLabel.setPreferredSize(new java.awt.Dimension(62,18));
        syslogCollectorLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        syslogCollectorLabel.setMinimumSize(new java.awt.Dimension(62,18));
        GridBagConstraints gridBagConstraints80 = new GridBagConstraints();
        gridBagConstraints80.gridx = 1;
        gridBagConstraints80.gridy = 1;
        gridBagConstraints80.gridwidth = 2;
        gridBagConstraints80.ipadx = 28;
        gridBagConstraints80.insets = new java.awt.Insets(26, 30, 2, 145);
        logDestinationTab.add(syslogCollectorLabel, gridBagConstraints80);

        syslogPortLabel.setEditable(false);
        syslogPortLabel.setFont(font);
        syslogPortLabel.setText("Port");
        syslogPortLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        syslogPortLabel.setPreferredSize(new java.awt.Dimension(52,18));
        syslogPortLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        syslogPortLabel.setMinimumSize(new java.awt.Dimension(52,18));
        GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
        gridBagConstraints81.gridx = 1;
        gridBagConstraints81.gridy = 2;
        gridBagConstraints81.gridwidth = 2;
        gridBagConstraints81.ipadx = 48;
        gridBagConstraints81.insets = new java.awt.Insets(20, 30, 0, 135);
        logDestinationTab.add(syslogPortLabel, gridBagConstraints81);

        maxLogFilesLabel.setEditable(false);
        maxLogFilesLabel.setFont(font);
        maxLogFilesLabel.setText("Maximum Number Of Log Files");
        maxLogFilesLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        maxLogFilesLabel.setPreferredSize(new java.awt.Dimension(160,18));
        maxLogFilesLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        maxLogFilesLabel.setMinimumSize(new java.awt.Dimension(160,18));
        GridBagConstraints gridBagConstraints82 = new GridBagConstraints();
        gridBagConstraints82.gridx = 0;
        gridBagConstraints82.gridy = 4;
        gridBagConstraints82.gridwidth = 2;
        gridBagConstraints82.ipadx = 90;
        gridBagConstraints82.insets = new java.awt.Insets(36, 70, 3, 40);
        logDestinationTab.add(maxLogFilesLabel, gridBagConstraints82);

        fileNameExtensionLabel.setEditable(false);
        fileNameExtensionLabel.setFont(font);
        fileNameExtensionLabel.setText("File Name Extension");
        fileNameExtensionLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        fileNameExtensionLabel.setPreferredSize(new java.awt.Dimension(160,18));
        fileNameExtensionLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        fileNameExtensionLabel.setMinimumSize(new java.awt.Dimension(160,18));
        GridBagConstraints gridBagConstraints83 = new GridBagConstraints();
        gridBagConstraints83.gridx = 0;
        gridBagConstraints83.gridy = 10;
        gridBagConstraints83.gridwidth = 2;
        gridBagConstraints83.ipadx = 50;
        gridBagConstraints83.insets = new java.awt.Insets(9, 70, 33, 80);
        logDestinationTab.add(fileNameExtensionLabel, gridBagConstraints83);

        fileNameBaseLabel.setEditable(false);
        fileNameBaseLabel.setFont(font);
        fileNameBaseLabel.setText("File Name Base");
        fileNameBaseLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        fileNameBaseLabel.setPreferredSize(new java.awt.Dimension(160,18));
        fileNameBaseLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        fileNameBaseLabel.setMinimumSize(new java.awt.Dimension(160,18));
        GridBagConstraints gridBagConstraints84 = new GridBagConstraints();
        gridBagConstraints84.gridx = 0;
        gridBagConstraints84.gridy = 9;
        gridBagConstraints84.gridwidth = 2;
        gridBagConstraints84.ipadx = 50;
        gridBagConstraints84.insets = new java.awt.Insets(9, 70, 3, 80);
        logDestinationTab.add(fileNameBaseLabel, gridBagConstraints84);

        directoryNameBaseLabel.setEditable(false);
        directoryNameBaseLabel.setFont(font);
        directoryNameBaseLabel.setText("Directory Name Base");
        directoryNameBaseLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        directoryNameBaseLabel.setPreferredSize(new java.awt.Dimension(160,18));
        directoryNameBaseLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        directoryNameBaseLabel.setMinimumSize(new java.awt.Dimension(160,18));
        GridBagConstraints gridBagConstraints85 = new GridBagConstraints();
        gridBagConstraints85.gridx = 0;
        gridBagConstraints85.gridy = 8;
        gridBagConstraints85.gridwidth = 2;
        gridBagConstraints85.ipadx = 50;
        gridBagConstraints85.insets = new java.awt.Insets(10, 70, 3, 80);
        logDestinationTab.add(directoryNameBaseLabel, gridBagConstraints85);

        maxLogFileSizeLabel.setEditable(false);
        maxLogFileSizeLabel.setFont(font);
        maxLogFileSizeLabel.setText("Maximum Log File Size (MB)");
        maxLogFileSizeLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        maxLogFileSizeLabel.setPreferredSize(new java.awt.Dimension(160,18));
        maxLogFileSizeLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        maxLogFileSizeLabel.setMinimumSize(new java.awt.Dimension(160,18));
        GridBagConstraints gridBagConstraints86 = new GridBagConstraints();
        gridBagConstraints86.gridx = 0;
        gridBagConstraints86.gridy = 5;
        gridBagConstraints86.gridwidth = 2;
        gridBagConstraints86.ipadx = 90;
        gridBagConstraints86.insets = new java.awt.Insets(9, 70, 3, 40);
        logDestinationTab.add(maxLogFileSizeLabel, gridBagConstraints86);

        tabbedPane.addTab("Log Destination", logDestinationTab);

        callManagerTab.setLayout(new GridBagLayout());
        // This is the only tab whose events enable Add and Remove, because those buttons act on
        // the server list shown here.
        callManagerTab.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                enableEditButtons(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                enableEditButtons(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                enableEditButtons(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                enableEditButtons(evt);
            }
        }
        );

        newCallManagerLabel.setText("New Cisco Unified Communications Manager:");
        newCallManagerLabel.setToolTipText("Add the IP Address of the New Cisco Unified Communications Manager");
        newCallManagerLabel.setForeground(new java.awt.Color(0, 0, 0));
        GridBagConstraints gridBagConstraints87 = new GridBagConstraints();
        gridBagConstraints87.gridx = 0;
        gridBagConstraints87.gridy = 1;
        gridBagConstraints87.insets = new java.awt.Insets(30, 30, 54, 0);
        callManagerTab.add(newCallManagerLabel, gridBagConstraints87);

        GridBagConstraints gridBagConstraints88 = new GridBagConstraints();
        gridBagConstraints88.gridx = 1;
        gridBagConstraints88.gridy = 1;
        gridBagConstraints88.ipadx = 116;
        gridBagConstraints88.insets = new java.awt.Insets(30, 15, 50, 215);
        callManagerTab.add(newCallManagerField, gridBagConstraints88);

        callManagerListPanel.setLayout(new GridBagLayout());
        callManagerListPanel.setBorder(new javax.swing.border.TitledBorder(null, "List Of Cisco Unified Communications Managers", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,font, new java.awt.Color(0, 0, 0)));
        callManagerListPanel.setBackground(new java.awt.Color(255, 255, 255));
        // Rows are not editable. Servers enter only through newCallManagerField and addServer, and
        // the rows change only in the constructor, addServer and removeSelectedServer.
        serverField0.setEditable(false);
        serverField0.setBackground(new java.awt.Color(255, 255, 255));
        // Only row 0 gets white disabled text, so when that row is empty and disabled its text
        // cannot be seen.
        serverField0.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        serverField0.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        // All ten rows share highlightServerField, which finds the clicked row by comparing the
        // event source with each field.
        serverField0.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints89 = new GridBagConstraints();
        gridBagConstraints89.gridx = 0;
        gridBagConstraints89.gridy = 0;
        gridBagConstraints89.ipadx = 396;
        gridBagConstraints89.insets = new java.awt.Insets(20, 10, 0, 10);
        callManagerListPanel.add(serverField0, gridBagConstraints89);

        serverField1.setEditable(false);
        serverField1.setBackground(new java.awt.Color(255, 255, 255));
        serverField1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField1.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints90 = new GridBagConstraints();
        gridBagConstraints90.gridx = 0;
        gridBagConstraints90.gridy = 1;
        gridBagConstraints90.ipadx = 396;
        gridBagConstraints90.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField1, gridBagConstraints90);

        // Rows are added in the order 0, 1, 9, 8, ... 2, but each one's gridy fixes its place, so
        // the panel shows them as 0 to 9 from top to bottom.
        serverField9.setEditable(false);
        serverField9.setBackground(new java.awt.Color(255, 255, 255));
        serverField9.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField9.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints91 = new GridBagConstraints();
        gridBagConstraints91.gridx = 0;
        gridBagConstraints91.gridy = 9;
        gridBagConstraints91.ipadx = 396;
        gridBagConstraints91.insets = new java.awt.Insets(9, 10, 39, 10);
        callManagerListPanel.add(serverField9, gridBagConstraints91);

        serverField8.setEditable(false);
        serverField8.setBackground(new java.awt.Color(255, 255, 255));
        serverField8.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField8.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints92 = new GridBagConstraints();
        gridBagConstraints92.gridx = 0;
        gridBagConstraints92.gridy = 8;
        gridBagConstraints92.ipadx = 396;
        gridBagConstraints92.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField8, gridBagConstraints92);

        serverField7.setEditable(false);
        serverField7.setBackground(new java.awt.Color(255, 255, 255));
        serverField7.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField7.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints93 = new GridBagConstraints();
        gridBagConstraints93.gridx = 0;
        gridBagConstraints93.gridy = 7;
        gridBagConstraints93.ipadx = 396;
        gridBagConstraints93.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField7, gridBagConstraints93);

        serverField6.setEditable(false);
        serverField6.setBackground(new java.awt.Color(255, 255, 255));
        serverField6.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField6.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints94 = new GridBagConstraints();
        gridBagConstraints94.gridx = 0;
        gridBagConstraints94.gridy = 6;
        gridBagConstraints94.ipadx = 396;
        gridBagConstraints94.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField6, gridBagConstraints94);

        serverField5.setEditable(false);
        serverField5.setBackground(new java.awt.Color(255, 255, 255));
        serverField5.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField5.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints95 = new GridBagConstraints();
        gridBagConstraints95.gridx = 0;
        gridBagConstraints95.gridy = 5;
        gridBagConstraints95.ipadx = 396;
        gridBagConstraints95.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField5, gridBagConstraints95);

        serverField4.setEditable(false);
        serverField4.setBackground(new java.awt.Color(255, 255, 255));
        serverField4.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField4.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints96 = new GridBagConstraints();
        gridBagConstraints96.gridx = 0;
        gridBagConstraints96.gridy = 4;
        gridBagConstraints96.ipadx = 396;
        gridBagConstraints96.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField4, gridBagConstraints96);

        serverField3.setEditable(false);
        serverField3.setBackground(new java.awt.Color(255, 255, 255));
        serverField3.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField3.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints97 = new GridBagConstraints();
        gridBagConstraints97.gridx = 0;
        gridBagConstraints97.gridy = 3;
        gridBagConstraints97.ipadx = 396;
        gridBagConstraints97.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField3, gridBagConstraints97);

        serverField2.setEditable(false);
        serverField2.setBackground(new java.awt.Color(255, 255, 255));
        serverField2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverField2.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                highlightServerField(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints98 = new GridBagConstraints();
        gridBagConstraints98.gridx = 0;
        gridBagConstraints98.gridy = 2;
        gridBagConstraints98.ipadx = 396;
        gridBagConstraints98.insets = new java.awt.Insets(9, 10, 0, 10);
        callManagerListPanel.add(serverField2, gridBagConstraints98);

        GridBagConstraints gridBagConstraints99 = new GridBagConstraints();
        gridBagConstraints99.gridx = 0;
        gridBagConstraints99.gridy = 0;
        gridBagConstraints99.gridwidth = 2;
        gridBagConstraints99.ipadx = -10;
        gridBagConstraints99.ipady = -26;
        gridBagConstraints99.insets = new java.awt.Insets(20, 30, 0, 37);
        callManagerTab.add(callManagerListPanel, gridBagConstraints99);

        tabbedPane.addTab("CallManagers", null, callManagerTab, "List of Cisco Unified Communications Managers.");

        advancedTab.setLayout(new GridBagLayout());
        advancedTab.setPreferredSize(new Dimension(475,531));
        advancedTab.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnHide(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnMove(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnShow(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnResize(evt);
            }
        }
        );

        periodicWakeupBox.setPreferredSize(new java.awt.Dimension(190,25));
        periodicWakeupBox.setText("Enable Periodic Wakeup ");
        periodicWakeupBox.setMaximumSize(new java.awt.Dimension(190,25));
        periodicWakeupBox.setMinimumSize(new java.awt.Dimension(190,25));

        periodicWakeupBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                onPeriodicWakeupToggled(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints100 = new GridBagConstraints();
        gridBagConstraints100.gridx = 0;
        gridBagConstraints100.gridy = 0;
        gridBagConstraints100.ipadx = 40;
        gridBagConstraints100.insets = new java.awt.Insets(20, 150, 0, 0);
        advancedTab.add(periodicWakeupBox, gridBagConstraints100);

        // Placeholder values. loadAdvancedSettings replaces every advanced field with the stored
        // numbers.
        periodicWakeupIntervalField.setText("21");
        periodicWakeupIntervalField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        periodicWakeupIntervalField.setAutoscrolls(false);
        GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
        gridBagConstraints101.gridx = 1;
        gridBagConstraints101.gridy = 1;
        gridBagConstraints101.ipadx = 84;
        gridBagConstraints101.insets = new java.awt.Insets(5, 80, 0, 85);
        advancedTab.add(periodicWakeupIntervalField, gridBagConstraints101);

        queueSizeField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        queueSizeField.setPreferredSize(new java.awt.Dimension(16,19));
        queueSizeField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints102 = new GridBagConstraints();
        gridBagConstraints102.gridx = 1;
        gridBagConstraints102.gridy = 3;
        gridBagConstraints102.ipadx = 84;
        gridBagConstraints102.insets = new java.awt.Insets(5, 80, 0, 85);
        advancedTab.add(queueSizeField, gridBagConstraints102);

        ctiRequestTimeoutField.setText("30");
        ctiRequestTimeoutField.setPreferredSize(new java.awt.Dimension(16,19));
        ctiRequestTimeoutField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints103 = new GridBagConstraints();
        gridBagConstraints103.gridx = 1;
        gridBagConstraints103.gridy = 4;
        gridBagConstraints103.ipadx = 84;
        gridBagConstraints103.insets = new java.awt.Insets(21, 80, 0, 85);
        advancedTab.add(ctiRequestTimeoutField, gridBagConstraints103);

        providerOpenRequestTimeoutField.setText("200");
        providerOpenRequestTimeoutField.setPreferredSize(new java.awt.Dimension(16,19));
        providerOpenRequestTimeoutField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints104 = new GridBagConstraints();
        gridBagConstraints104.gridx = 1;
        gridBagConstraints104.gridy = 5;
        gridBagConstraints104.ipadx = 84;
        gridBagConstraints104.insets = new java.awt.Insets(21, 80, 0, 85);
        advancedTab.add(providerOpenRequestTimeoutField, gridBagConstraints104);

        routeSelectTimeoutField.setText("5000");
        routeSelectTimeoutField.setPreferredSize(new java.awt.Dimension(16,19));
        routeSelectTimeoutField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        // The handler is empty. The timeout is parsed only by saveNumericSettings.
        routeSelectTimeoutField.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onRouteSelectTimeoutAction(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints105 = new GridBagConstraints();
        gridBagConstraints105.gridx = 1;
        gridBagConstraints105.gridy = 8;
        gridBagConstraints105.ipadx = 84;
        gridBagConstraints105.insets = new java.awt.Insets(21, 80, 0, 85);
        advancedTab.add(routeSelectTimeoutField, gridBagConstraints105);

        providerRetryIntervalField.setText("30");
        providerRetryIntervalField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints106 = new GridBagConstraints();
        gridBagConstraints106.gridx = 1;
        gridBagConstraints106.gridy = 6;
        gridBagConstraints106.ipadx = 84;
        gridBagConstraints106.insets = new java.awt.Insets(21, 80, 0, 85);
        advancedTab.add(providerRetryIntervalField, gridBagConstraints106);

        serverHeartbeatIntervalField.setText("30");
        serverHeartbeatIntervalField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints107 = new GridBagConstraints();
        gridBagConstraints107.gridx = 1;
        gridBagConstraints107.gridy = 7;
        gridBagConstraints107.ipadx = 84;
        gridBagConstraints107.insets = new java.awt.Insets(21, 80, 0, 85);
        advancedTab.add(serverHeartbeatIntervalField, gridBagConstraints107);

        queueStatsBox.setText("Enable Queue Stats");
        queueStatsBox.setPreferredSize(new java.awt.Dimension(190,25));
        queueStatsBox.setMaximumSize(new java.awt.Dimension(190,25));
        queueStatsBox.setMinimumSize(new java.awt.Dimension(190,25));

        queueStatsBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                onQueueStatsToggled(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints108 = new GridBagConstraints();
        gridBagConstraints108.gridx = 0;
        gridBagConstraints108.gridy = 2;
        gridBagConstraints108.gridwidth = 2;
        gridBagConstraints108.ipadx = 50;
        gridBagConstraints108.insets = new java.awt.Insets(21, 65, 0, 225);
        advancedTab.add(queueStatsBox, gridBagConstraints108);

        providerRetryIntervalLabel.setEditable(false);
        providerRetryIntervalLabel.setFont(font);
        providerRetryIntervalLabel.setText("Provider Retry Interval (sec)");
        providerRetryIntervalLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        providerRetryIntervalLabel.setPreferredSize(new java.awt.Dimension(176,19));
        providerRetryIntervalLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        providerRetryIntervalLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraints109 = new GridBagConstraints();
        gridBagConstraints109.gridx = 0;
        gridBagConstraints109.gridy = 6;
        gridBagConstraints109.gridwidth = 2;
        gridBagConstraints109.ipadx = 74;
        gridBagConstraints109.insets = new java.awt.Insets(21, 65, 0, 215);
        advancedTab.add(providerRetryIntervalLabel, gridBagConstraints109);

        serverHeartbeatIntervalLabel.setEditable(false);
        serverHeartbeatIntervalLabel.setFont(font);
        serverHeartbeatIntervalLabel.setText("Server Heartbeat Interval (sec)");
        serverHeartbeatIntervalLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        serverHeartbeatIntervalLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        serverHeartbeatIntervalLabel.setMinimumSize(new java.awt.Dimension(260,19));
        GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
        gridBagConstraints110.gridx = 0;
        gridBagConstraints110.gridy = 7;
        gridBagConstraints110.gridwidth = 2;
        gridBagConstraints110.ipadx = 74;
        gridBagConstraints110.insets = new java.awt.Insets(21, 145, 0, 215);
        advancedTab.add(serverHeartbeatIntervalLabel, gridBagConstraints110);

        routeSelectTimeoutLabel.setEditable(false);
        routeSelectTimeoutLabel.setFont(font);
        routeSelectTimeoutLabel.setText("Route Select Timeout (ms)");
        routeSelectTimeoutLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        routeSelectTimeoutLabel.setPreferredSize(new java.awt.Dimension(176,19));
        routeSelectTimeoutLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        routeSelectTimeoutLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
        gridBagConstraints111.gridx = 0;
        gridBagConstraints111.gridy = 8;
        gridBagConstraints111.gridwidth = 2;
        gridBagConstraints111.ipadx = 74;
        gridBagConstraints111.insets = new java.awt.Insets(21, 65, 0, 215);
        advancedTab.add(routeSelectTimeoutLabel, gridBagConstraints111);

        providerOpenRequestTimeoutLabel.setEditable(false);
        providerOpenRequestTimeoutLabel.setFont(font);
        providerOpenRequestTimeoutLabel.setText("Provider Open Request Timeout (sec)");
        providerOpenRequestTimeoutLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        providerOpenRequestTimeoutLabel.setPreferredSize(new java.awt.Dimension(260,19));
        providerOpenRequestTimeoutLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        providerOpenRequestTimeoutLabel.setMinimumSize(new java.awt.Dimension(260,19));
        GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
        gridBagConstraints112.gridx = 0;
        gridBagConstraints112.gridy = 5;
        gridBagConstraints112.gridwidth = 2;
        gridBagConstraints112.ipadx = 74;
        gridBagConstraints112.insets = new java.awt.Insets(21, 145, 0, 215);
        advancedTab.add(providerOpenRequestTimeoutLabel, gridBagConstraints112);

        ctiRequestTimeoutLabel.setEditable(false);
        ctiRequestTimeoutLabel.setFont(font);
        ctiRequestTimeoutLabel.setText("CTI Request Timeout (sec)");
        ctiRequestTimeoutLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        ctiRequestTimeoutLabel.setPreferredSize(new java.awt.Dimension(176,19));
        ctiRequestTimeoutLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        ctiRequestTimeoutLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraints113 = new GridBagConstraints();
        gridBagConstraints113.gridx = 0;
        gridBagConstraints113.gridy = 4;
        gridBagConstraints113.gridwidth = 2;
        gridBagConstraints113.ipadx = 74;
        gridBagConstraints113.insets = new java.awt.Insets(21, 65, 0, 215);
        advancedTab.add(ctiRequestTimeoutLabel, gridBagConstraints113);

        queueSizeThresholdLabel.setEditable(false);
        queueSizeThresholdLabel.setFont(font);
        queueSizeThresholdLabel.setText("Queue Size Threshold");
        queueSizeThresholdLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        queueSizeThresholdLabel.setPreferredSize(new java.awt.Dimension(176,19));
        queueSizeThresholdLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        queueSizeThresholdLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraints114 = new GridBagConstraints();
        gridBagConstraints114.gridx = 0;
        gridBagConstraints114.gridy = 3;
        gridBagConstraints114.gridwidth = 2;
        gridBagConstraints114.ipadx = 74;
        gridBagConstraints114.insets = new java.awt.Insets(5, 65, 0, 215);
        advancedTab.add(queueSizeThresholdLabel, gridBagConstraints114);

        periodicWakeupIntervalLabel.setEditable(false);
        periodicWakeupIntervalLabel.setFont(font);
        periodicWakeupIntervalLabel.setText("Periodic Wakeup Interval (sec)");
        periodicWakeupIntervalLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        periodicWakeupIntervalLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        periodicWakeupIntervalLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraints115 = new GridBagConstraints();
        gridBagConstraints115.gridx = 0;
        gridBagConstraints115.gridy = 1;
        gridBagConstraints115.gridwidth = 2;
        gridBagConstraints115.ipadx = 74;
        gridBagConstraints115.insets = new java.awt.Insets(5, 60, 0, 215);
        advancedTab.add(periodicWakeupIntervalLabel, gridBagConstraints115);

        postConditionTimeoutLabel.setEditable(false);
        postConditionTimeoutLabel.setFont(font);
        postConditionTimeoutLabel.setText("JTAPI Post Condition Timeout (sec)");
        postConditionTimeoutLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        postConditionTimeoutLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        postConditionTimeoutLabel.setMinimumSize(new java.awt.Dimension(320,19));
        GridBagConstraints gridBagConstraints116 = new GridBagConstraints();
        gridBagConstraints116.gridx = 0;
        gridBagConstraints116.gridy = 9;
        gridBagConstraints116.gridwidth = 2;
        gridBagConstraints116.ipadx = 29;
        gridBagConstraints116.insets = new java.awt.Insets(21, 155, 0, 215);
        advancedTab.add(postConditionTimeoutLabel, gridBagConstraints116);

        useProgressDisconnectLabel.setEditable(false);
        useProgressDisconnectLabel.setFont(font);
        useProgressDisconnectLabel.setText("Use Progress As Disconnect");
        useProgressDisconnectLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        useProgressDisconnectLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        useProgressDisconnectLabel.setMinimumSize(new java.awt.Dimension(320,19));
        GridBagConstraints gridBagConstraintsUpc = new GridBagConstraints();
        gridBagConstraintsUpc.gridx = 0;
        gridBagConstraintsUpc.gridy = 10;
        gridBagConstraintsUpc.gridwidth = 2;
        gridBagConstraintsUpc.ipadx = 29;
        gridBagConstraintsUpc.insets = new java.awt.Insets(21, 155, 32, 215);
        advancedTab.add(useProgressDisconnectLabel, gridBagConstraintsUpc);
        
        postConditionTimeoutField.setText("0");
        postConditionTimeoutField.setPreferredSize(new java.awt.Dimension(20,19));
        postConditionTimeoutField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraints117 = new GridBagConstraints();
        gridBagConstraints117.gridx = 1;
        gridBagConstraints117.gridy = 9;
        gridBagConstraints117.ipadx = 84;
        gridBagConstraints117.insets = new java.awt.Insets(31, 80, 0, 85);
        advancedTab.add(postConditionTimeoutField, gridBagConstraints117);

        useProgressDisconnectField.setText("15");
        useProgressDisconnectField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        useProgressDisconnectField.setPreferredSize(new java.awt.Dimension(20,19));
        GridBagConstraints gridBagConstraintsUpc1 = new GridBagConstraints();
        gridBagConstraintsUpc1.gridx = 1;
        gridBagConstraintsUpc1.gridy = 10;
        gridBagConstraintsUpc1.ipadx = 84;
        gridBagConstraintsUpc1.insets = new java.awt.Insets(31, 80, 32, 85);
        advancedTab.add(useProgressDisconnectField, gridBagConstraintsUpc1);
        
        tabbedPane.addTab("Advanced", advancedTab);

        //---------------------------------------------
        //              Security Tab
        //---------------------------------------------
        securityTab.setLayout(new GridBagLayout());
        securityTab.setPreferredSize(new Dimension(475,531));
        securityTab.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnHide(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnMove(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnShow(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnResize(evt);
            }
        }
        );

        userNameLabel.setEditable(false);
        userNameLabel.setFont(font);
        userNameLabel.setText("User Name");
        userNameLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        userNameLabel.setPreferredSize(new java.awt.Dimension(176,19));
        userNameLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        userNameLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraintUsername = new GridBagConstraints();
        gridBagConstraintUsername.gridx = 0;
        gridBagConstraintUsername.gridy = 2;
        gridBagConstraintUsername.gridwidth = 2;
        gridBagConstraintUsername.ipadx = 74;
        gridBagConstraintUsername.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(userNameLabel, gridBagConstraintUsername);
        
        userNameField.setPreferredSize(new java.awt.Dimension(16,19));
        userNameField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        userNameField.setFont(font);
        GridBagConstraints gridBagConstraintUsernameField = new GridBagConstraints();
        gridBagConstraintUsernameField.gridx = 1;
        gridBagConstraintUsernameField.gridy = 2;
        gridBagConstraintUsernameField.ipadx = 104;
        gridBagConstraintUsernameField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(userNameField, gridBagConstraintUsernameField);

        instanceIdLabel.setEditable(false);
        instanceIdLabel.setFont(font);
        instanceIdLabel.setText("Instance ID");
        instanceIdLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        instanceIdLabel.setPreferredSize(new java.awt.Dimension(176,19));
        instanceIdLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        instanceIdLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraintInstanceId = new GridBagConstraints();
        gridBagConstraintInstanceId.gridx = 0;
        gridBagConstraintInstanceId.gridy = 3;
        gridBagConstraintInstanceId.gridwidth = 2;
        gridBagConstraintInstanceId.ipadx = 74;
        gridBagConstraintInstanceId.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(instanceIdLabel, gridBagConstraintInstanceId);
        	
        instanceIdField.setPreferredSize(new java.awt.Dimension(16,19));
        instanceIdField.setFont(font);
        instanceIdField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        // loads existing settings for the user / instance pair when the field loses focus
        instanceIdField.addFocusListener(new jtprefsFrame.InstanceIdFocusListener());
        
        GridBagConstraints gridBagConstraintInstanceIdField = new GridBagConstraints();
        gridBagConstraintInstanceIdField.gridx = 1;
        gridBagConstraintInstanceIdField.gridy = 3;
        gridBagConstraintInstanceIdField.ipadx = 104;
        gridBagConstraintInstanceIdField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(instanceIdField, gridBagConstraintInstanceIdField);

        authStringLabel.setEditable(false);
        authStringLabel.setFont(font);
        authStringLabel.setText("Authentication String");
        authStringLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        authStringLabel.setPreferredSize(new java.awt.Dimension(176,19));
        authStringLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        authStringLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraintAuthenticationLabel = new GridBagConstraints();
        gridBagConstraintAuthenticationLabel.gridx = 0;
        gridBagConstraintAuthenticationLabel.gridy = 4;
        gridBagConstraintAuthenticationLabel.gridwidth = 2;
        gridBagConstraintAuthenticationLabel.ipadx = 74;
        gridBagConstraintAuthenticationLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(authStringLabel, gridBagConstraintAuthenticationLabel);

        authStringField.setPreferredSize(new java.awt.Dimension(16,19));
        authStringField.setFont(font);
        authStringField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraintAuthenticationField = new GridBagConstraints();
        gridBagConstraintAuthenticationField.gridx = 1;
        gridBagConstraintAuthenticationField.gridy = 4;
        gridBagConstraintAuthenticationField.ipadx = 104;
        gridBagConstraintAuthenticationField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(authStringField, gridBagConstraintAuthenticationField);

        tftpIpLabel.setEditable(false);
        tftpIpLabel.setFont(font);
        tftpIpLabel.setText("TFTP Server IP-Address");
        tftpIpLabel.setPreferredSize(new java.awt.Dimension(176,19));
        tftpIpLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        tftpIpLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        tftpIpLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraintTFTPIPLabel = new GridBagConstraints();
        gridBagConstraintTFTPIPLabel.gridx = 0;
        gridBagConstraintTFTPIPLabel.gridy = 5;
        gridBagConstraintTFTPIPLabel.gridwidth = 2;
        gridBagConstraintTFTPIPLabel.ipadx = 74;
        gridBagConstraintTFTPIPLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(tftpIpLabel, gridBagConstraintTFTPIPLabel);
        
        tftpIpField.setPreferredSize(new java.awt.Dimension(16,19));
        tftpIpField.setFont(font);
        tftpIpField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraintTFTPIPField = new GridBagConstraints();
        gridBagConstraintTFTPIPField.gridx = 1;
        gridBagConstraintTFTPIPField.gridy = 5;
        gridBagConstraintTFTPIPField.ipadx = 104;
        gridBagConstraintTFTPIPField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(tftpIpField, gridBagConstraintTFTPIPField);
        
        tftpPortLabel.setEditable(false);
        tftpPortLabel.setFont(font);
        tftpPortLabel.setText("TFTP Server Port(Default:69)");
        tftpPortLabel.setPreferredSize(new java.awt.Dimension(176,19));
        tftpPortLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        tftpPortLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        tftpPortLabel.setMinimumSize(new java.awt.Dimension(176,19));
        GridBagConstraints gridBagConstraintTFTPPortLabel = new GridBagConstraints();
        gridBagConstraintTFTPPortLabel.gridx = 0;
        gridBagConstraintTFTPPortLabel.gridy = 6;
        gridBagConstraintTFTPPortLabel.gridwidth = 2;
        gridBagConstraintTFTPPortLabel.ipadx = 74;
        gridBagConstraintTFTPPortLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(tftpPortLabel, gridBagConstraintTFTPPortLabel);
        
       
        tftpPortField.setPreferredSize(new java.awt.Dimension(16,19));
        tftpPortField.setFont(font);
        tftpPortField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        // Placeholder. loadSecuritySettings replaces it with the stored TFTP port, or sets 69
        // again when no entry exists.
        tftpPortField.setText("69");  // default value
        GridBagConstraints gridBagConstraintTftpPortField = new GridBagConstraints();
        gridBagConstraintTftpPortField.gridx = 1;
        gridBagConstraintTftpPortField.gridy = 6;
        gridBagConstraintTftpPortField.ipadx = 104;
        gridBagConstraintTftpPortField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(tftpPortField, gridBagConstraintTftpPortField);
        
        capfIpLabel.setEditable(false);
        capfIpLabel.setFont(font);
        capfIpLabel.setText("CAPF Server IP-Address");
        capfIpLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        capfIpLabel.setPreferredSize(new java.awt.Dimension(176,19));
        capfIpLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        capfIpLabel.setMinimumSize(new java.awt.Dimension(176,19));
        
        GridBagConstraints gridBagConstraintCapfIpLabel = new GridBagConstraints();
        gridBagConstraintCapfIpLabel.gridx = 0;
        gridBagConstraintCapfIpLabel.gridy = 7;
        gridBagConstraintCapfIpLabel.gridwidth = 2;
        gridBagConstraintCapfIpLabel.ipadx = 74;
        gridBagConstraintCapfIpLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(capfIpLabel, gridBagConstraintCapfIpLabel);
        
        capfIpField.setPreferredSize(new java.awt.Dimension(16,19));
        capfIpField.setFont(font);
        capfIpField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraintCapfIpField = new GridBagConstraints();
        gridBagConstraintCapfIpField.gridx = 1;
        gridBagConstraintCapfIpField.gridy = 7;
        gridBagConstraintCapfIpField.ipadx = 104;
        gridBagConstraintCapfIpField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(capfIpField, gridBagConstraintCapfIpField);

        capfPortLabel.setEditable(false);
        capfPortLabel.setFont(font);
        capfPortLabel.setText("CAPF Server Port(Default:3804)");

        capfPortLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        capfPortLabel.setPreferredSize(new java.awt.Dimension(176,19));
        capfPortLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        capfPortLabel.setMinimumSize(new java.awt.Dimension(176,19));
        
        GridBagConstraints gridBagConstraintCapfPortLabel = new GridBagConstraints();
        gridBagConstraintCapfPortLabel.gridx = 0;
        gridBagConstraintCapfPortLabel.gridy = 8;
        gridBagConstraintCapfPortLabel.gridwidth = 2;
        gridBagConstraintCapfPortLabel.ipadx = 74; 
        gridBagConstraintCapfPortLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(capfPortLabel, gridBagConstraintCapfPortLabel);
        
        capfPortField.setPreferredSize(new java.awt.Dimension(16,19));
        capfPortField.setFont(font);
        capfPortField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        // Placeholder. loadSecuritySettings replaces it with the stored port, or sets 3804 again
        // when no entry exists.
        capfPortField.setText("3804");  // default value
        GridBagConstraints gridBagConstraintCapfPortField = new GridBagConstraints();
        gridBagConstraintCapfPortField.gridx = 1;
        gridBagConstraintCapfPortField.gridy = 8;
        gridBagConstraintCapfPortField.ipadx = 104;
        gridBagConstraintCapfPortField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(capfPortField, gridBagConstraintCapfPortField);
        
        certPathLabel.setEditable(false);
        certPathLabel.setFont(font);
        certPathLabel.setText("Certificate Path");
        certPathLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        certPathLabel.setPreferredSize(new java.awt.Dimension(176,19));
        certPathLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        certPathLabel.setMinimumSize(new java.awt.Dimension(176,19));
        
        GridBagConstraints gridBagConstraintCertPathLabel = new GridBagConstraints();
        gridBagConstraintCertPathLabel.gridx = 0;
        gridBagConstraintCertPathLabel.gridy = 9;
        gridBagConstraintCertPathLabel.gridwidth = 2;
        gridBagConstraintCertPathLabel.ipadx = 74;
        gridBagConstraintCertPathLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(certPathLabel, gridBagConstraintCertPathLabel);
        
        
        certPathField.setPreferredSize(new java.awt.Dimension(16,19));
        certPathField.setFont(font);
        certPathField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraintCertPathField = new GridBagConstraints();
        gridBagConstraintCertPathField.gridx = 1;
        gridBagConstraintCertPathField.gridy = 9;
        gridBagConstraintCertPathField.ipadx = 104;
        gridBagConstraintCertPathField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(certPathField, gridBagConstraintCertPathField);


        certPassphraseLabel.setEditable(false);
        certPassphraseLabel.setFont(font);
        certPassphraseLabel.setText("Certificate Passphrase");
        certPassphraseLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        certPassphraseLabel.setPreferredSize(new java.awt.Dimension(176,19));
        certPassphraseLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        certPassphraseLabel.setMinimumSize(new java.awt.Dimension(176,19));
        
        GridBagConstraints gridBagConstraintCertPassphraseLabel = new GridBagConstraints();
        gridBagConstraintCertPassphraseLabel.gridx = 0;
        gridBagConstraintCertPassphraseLabel.gridy = 10;
        gridBagConstraintCertPassphraseLabel.gridwidth = 2;
        gridBagConstraintCertPassphraseLabel.ipadx = 74;
        gridBagConstraintCertPassphraseLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(certPassphraseLabel, gridBagConstraintCertPassphraseLabel);
        
        
        certPassphraseField.setPreferredSize(new java.awt.Dimension(16,19));
        certPassphraseField.setFont(font);
        certPassphraseField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraintCertPassphraseField= new GridBagConstraints();
        gridBagConstraintCertPassphraseField.gridx = 1;
        gridBagConstraintCertPassphraseField.gridy = 10;
        gridBagConstraintCertPassphraseField.ipadx = 104;
        gridBagConstraintCertPassphraseField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(certPassphraseField, gridBagConstraintCertPassphraseField);
        
        
        certStatusLabel.setEditable(false);
        certStatusLabel.setFont(font);
        certStatusLabel.setText("Certificate  Update Status");
        certStatusLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        certStatusLabel.setPreferredSize(new java.awt.Dimension(176,19));
        certStatusLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        certStatusLabel.setMinimumSize(new java.awt.Dimension(176,19));
        
        GridBagConstraints gridBagConstraintCertStatusLabel = new GridBagConstraints();
        gridBagConstraintCertStatusLabel.gridx = 0;
        gridBagConstraintCertStatusLabel.gridy = 13;
        gridBagConstraintCertStatusLabel.gridwidth = 2;
        gridBagConstraintCertStatusLabel.ipadx = 74;
        gridBagConstraintCertStatusLabel.insets = new java.awt.Insets(8, 60, 0, 215);
        securityTab.add(certStatusLabel, gridBagConstraintCertStatusLabel);
        
/*****************************************************
 *  Certificate status fields 
 */        
        certificateUpdated = false;
        // Not editable. Its text changes only through the load methods and updateLabels, and
        // saveSettings reads it as state.
        certStatusField.setPreferredSize(new java.awt.Dimension(16,19));
        certStatusField.setEditable(false);
        certStatusField.setFont(font);
        
        certStatusField.setText("Not Updated"); // set the default
        certStatusField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        GridBagConstraints gridBagConstraintCertStatusField = new GridBagConstraints();
        gridBagConstraintCertStatusField.gridx = 1;
        gridBagConstraintCertStatusField.gridy = 13;
        gridBagConstraintCertStatusField.ipadx = 104;
        gridBagConstraintCertStatusField.insets = new java.awt.Insets(8, 50, 0, 85);
        securityTab.add(certStatusField, gridBagConstraintCertStatusField);
       


/*****************************************************
*  Delete Certificate button
*/
deleteCertButton.setFont(font);
deleteCertButton.setText("Delete Certificate");
deleteCertButton.setPreferredSize(new java.awt.Dimension(50,19));
deleteCertButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
deleteCertButton.setMinimumSize(new java.awt.Dimension(25,19));

GridBagConstraints gridBagConstraintDeleteCertButton = new GridBagConstraints();
gridBagConstraintDeleteCertButton.gridx = 0;
gridBagConstraintDeleteCertButton.gridy = 14;
gridBagConstraintDeleteCertButton.gridwidth = 2;
gridBagConstraintDeleteCertButton.ipadx = 74;
gridBagConstraintDeleteCertButton.insets = new java.awt.Insets(15, 15, 0, 305);
// Both a mouse click and a released Enter or Space key run deleteCertificate. The button has no
// action listener.
deleteCertButton.addMouseListener(new java.awt.event.MouseAdapter()
{
    public void mouseClicked(java.awt.event.MouseEvent evt)
    {
        deleteCertificateOnClick(evt);
    }
}
);

deleteCertButton.addKeyListener(new java.awt.event.KeyAdapter()
{
    public void keyReleased(java.awt.event.KeyEvent evt)
    {
        deleteCertificateOnKey(evt);
    }
}
);
securityTab.add(deleteCertButton, gridBagConstraintDeleteCertButton);

/*****************************************************
 *  update certificate button
 */
updateCertButton.setPreferredSize(new java.awt.Dimension(16,19));
updateCertButton.setFont(font);
updateCertButton.setText("Update Certificate");
updateCertButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));

GridBagConstraints gridBagConstraintUpdateCertButton = new GridBagConstraints();
gridBagConstraintUpdateCertButton.gridx = 1;
gridBagConstraintUpdateCertButton.gridy = 14;
gridBagConstraintUpdateCertButton.ipadx = 104;
gridBagConstraintUpdateCertButton.insets = new java.awt.Insets(15, 50, 0, 85);
updateCertButton.addMouseListener(new java.awt.event.MouseAdapter()
{
    public void mouseClicked(java.awt.event.MouseEvent evt)
    {
        updateCertificateOnClick(evt);
    }
}
);

updateCertButton.addKeyListener(new java.awt.event.KeyAdapter()
{
    public void keyReleased(java.awt.event.KeyEvent evt)
    {
        updateCertificateOnKey(evt);
    }
}
);
securityTab.add(updateCertButton, gridBagConstraintUpdateCertButton);


/*****************************************************
 *  secureConnection       
 *  
 */ 

         
        secureConnectionBox.setFont(font);
        secureConnectionBox.setText("Enable Secure Connection");
        queueStatsBox.setPreferredSize(new java.awt.Dimension(190,25));
        queueStatsBox.setMaximumSize(new java.awt.Dimension(190,25));
        queueStatsBox.setMinimumSize(new java.awt.Dimension(190,25));
        GridBagConstraints gridBagConstraintSecureConnectionBox = new GridBagConstraints();
        gridBagConstraintSecureConnectionBox.gridx = 0;
        gridBagConstraintSecureConnectionBox.gridy = 11;
        gridBagConstraintSecureConnectionBox.gridwidth = 2;
        gridBagConstraintSecureConnectionBox.ipadx = 100;
        gridBagConstraintSecureConnectionBox.insets = new java.awt.Insets(8, 50, 0, 215);
        securityTab.add(secureConnectionBox, gridBagConstraintSecureConnectionBox);
       

/*****************************************************
 *  FIPS compliance
 */ 
        fipsBox.setFont(font);
        fipsBox.setText("FIPS Compliant");
        fipsBox.setPreferredSize(new java.awt.Dimension(190,25));
        fipsBox.setMaximumSize(new java.awt.Dimension(190,25));
        fipsBox.setMinimumSize(new java.awt.Dimension(190,25));
        GridBagConstraints gridBagConstraintFipsBox = new GridBagConstraints();
        gridBagConstraintFipsBox.gridx = 0;
        gridBagConstraintFipsBox.gridy = 12;
        gridBagConstraintFipsBox.gridwidth = 2;
        // Anchored west without ipadx, unlike the secure connection box above it, so it is laid
        // out at its preferred width against the left inset.
        gridBagConstraintFipsBox.anchor= GridBagConstraints.WEST;
        gridBagConstraintFipsBox.insets = new java.awt.Insets(8, 60, 0, 0);
        securityTab.add(fipsBox, gridBagConstraintFipsBox);

       
 /*********************************************************************       
 *              
 *              Security Tab  (tracing)
 ***********************************************************************/


		securityTracingBox.setFont(font);

		securityTracingBox.setText("Enable Security Tracing");

		securityTracingBox.setPreferredSize
				(new java.awt.Dimension(225, 25));
		
		securityTracingBox.setMaximumSize(new java.awt.Dimension(225, 25));
		securityTracingBox.setMinimumSize(new java.awt.Dimension(225, 25));
		
		GridBagConstraints gridBagConstraintSecurityTracingBox = new GridBagConstraints();

		gridBagConstraintSecurityTracingBox.gridx = 0;
		gridBagConstraintSecurityTracingBox.gridy = 0;
		gridBagConstraintSecurityTracingBox.ipadx = 25;

		gridBagConstraintSecurityTracingBox.insets = new java.awt.Insets(8, 50, 0, 0);
		securityTab.add(securityTracingBox, gridBagConstraintSecurityTracingBox);		

		securityTraceLevelLabel.setEditable(false);
		securityTraceLevelLabel.setFont(font);
		securityTraceLevelLabel.setText("Select Trace Level");
		securityTraceLevelLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		securityTraceLevelLabel.setPreferredSize(new java.awt.Dimension(176,19));
		securityTraceLevelLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
		securityTraceLevelLabel.setMinimumSize(new java.awt.Dimension(176,19));

		GridBagConstraints gridBagConstraintSecurityTraceLevelLabel = new GridBagConstraints();
		gridBagConstraintSecurityTraceLevelLabel.gridx = 0;
		gridBagConstraintSecurityTraceLevelLabel.gridy = 1;
		gridBagConstraintSecurityTraceLevelLabel.gridwidth = 2;
		gridBagConstraintSecurityTraceLevelLabel.ipadx = 74;
		gridBagConstraintSecurityTraceLevelLabel.insets = new java.awt.Insets(8, 60, 0, 215);
		securityTab.add(securityTraceLevelLabel, gridBagConstraintSecurityTraceLevelLabel);

		traceLevelCombo.setFont(font);

		GridBagConstraints gridBagConstraintSecurityTraceLevelCombo = new GridBagConstraints();
		gridBagConstraintSecurityTraceLevelCombo.gridx = 1;
		gridBagConstraintSecurityTraceLevelCombo.gridy = 1;
		gridBagConstraintSecurityTraceLevelCombo.ipadx = 40;
		gridBagConstraintSecurityTraceLevelCombo.insets = new java.awt.Insets(8, 50, 0, 85);
		securityTab.add(traceLevelCombo, gridBagConstraintSecurityTraceLevelCombo);

        //ADD SECURITY TAB
        tabbedPane.addTab("Security", securityTab);

        languageTab.setLayout(new GridBagLayout());
        languageTab.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnHide(evt);
            }
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnMove(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnShow(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                disableEditButtonsOnResize(evt);
            }
        }
        );

        // Selecting a language fires both listeners, once for the deselected item and once for the
        // selected one. changeLanguage does nothing when the selection already matches the loaded
        // locale, so only one of those calls rebuilds the tab.
        languageCombo.addItemListener( new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
              onLanguageSelected(evt);
            }
        }
        );
        languageCombo.addItemListener( new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
              updateDebugBoxes(evt);
            }
        }
        );

        selectLanguageLabel.setText("Select Language");
        selectLanguageLabel.setForeground(new java.awt.Color(0, 0, 0));
        GridBagConstraints gridBagConstraintLang = new GridBagConstraints();
        gridBagConstraintLang.gridx = 0;
        gridBagConstraintLang.gridy = 0;
        gridBagConstraintLang.anchor= GridBagConstraints.LINE_START;
        gridBagConstraintLang.insets = new java.awt.Insets(50, 60, 0, 0);
        languageTab.add(selectLanguageLabel, gridBagConstraintLang);

        GridBagConstraints gridBagConstraintlanguageCombo = new GridBagConstraints();
        gridBagConstraintlanguageCombo.gridx = 0;
        gridBagConstraintlanguageCombo.gridy = 1;
        gridBagConstraintlanguageCombo.gridwidth = 2;
        gridBagConstraintlanguageCombo.ipadx = 255;
        gridBagConstraintlanguageCombo.anchor= GridBagConstraints.LINE_START;
        gridBagConstraintlanguageCombo.insets = new java.awt.Insets(5, 60, 12, 12);
        languageTab.add(languageCombo, gridBagConstraintlanguageCombo); 
        languageTftpIpLabel.setEditable(false);

        languageTftpIpLabel.setFont(font);
        languageTftpIpLabel.setText("TFTP Server IP-Address");
        languageTftpIpLabel.setHorizontalAlignment(javax.swing.JTextField.LEFT);

        languageTftpIpLabel.setPreferredSize(new java.awt.Dimension(80,19));

        languageTftpIpLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        languageTftpIpLabel.setMinimumSize(new java.awt.Dimension(80,19));
        GridBagConstraints gridBagConstraintLanguageTftpIpLabel = new GridBagConstraints();
        gridBagConstraintLanguageTftpIpLabel.gridx = 0;
        gridBagConstraintLanguageTftpIpLabel.gridy = 9;

        gridBagConstraintLanguageTftpIpLabel.gridwidth = 2;
        gridBagConstraintLanguageTftpIpLabel.ipadx = 74;
        gridBagConstraintLanguageTftpIpLabel.anchor= GridBagConstraints.LINE_START;
        gridBagConstraintLanguageTftpIpLabel.insets = new java.awt.Insets(150, 60, 0, 215);
        languageTab.add(languageTftpIpLabel, gridBagConstraintLanguageTftpIpLabel);

        languageTftpIpField.setPreferredSize(new java.awt.Dimension(16,19));
        languageTftpIpField.setFont(font);
        languageTftpIpField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));

        // Leaving this field stores its text in jtapiProperties, where updateLocale reads it from.
        languageTftpIpField.addFocusListener(new jtprefsFrame.LocaleTFTPFocusListener());
        GridBagConstraints gridBagConstraintLanguageTftpIpField = new GridBagConstraints();
        gridBagConstraintLanguageTftpIpField.gridx = 1;
        gridBagConstraintLanguageTftpIpField.gridy = 9;
        gridBagConstraintLanguageTftpIpField.ipadx = 104;
        gridBagConstraintLanguageTftpIpField.insets = new java.awt.Insets(150, 120, 0, 85);
        languageTab.add(languageTftpIpField, gridBagConstraintLanguageTftpIpField);
        

        updateLocaleButton.setFont(font);
        updateLocaleButton.setText("UpdateLocale");
        updateLocaleButton.setPreferredSize(new java.awt.Dimension(150,25));
        // A click or a released Enter or Space key starts the locale update. There is no action
        // listener.
        updateLocaleButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                updateLocaleOnClick(evt);
            }
        }
        );

        updateLocaleButton.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                updateLocaleOnKey(evt);
            }
        }
        );
        GridBagConstraints gridBagConstraintUpdateLocaleButton= new GridBagConstraints();
        gridBagConstraintUpdateLocaleButton.gridx = 0;
        gridBagConstraintUpdateLocaleButton.gridy = 10;
        gridBagConstraintUpdateLocaleButton.ipady = 4;
        gridBagConstraintUpdateLocaleButton.anchor= GridBagConstraints.LINE_START;
        gridBagConstraintUpdateLocaleButton.insets = new java.awt.Insets(50, 60, 16, 0);
        languageTab.add(updateLocaleButton, gridBagConstraintUpdateLocaleButton);

 
        tabbedPane.addTab("Language      ", languageTab);
        // When an install TFTP file was imported at startup, the frame opens on the language tab,
        // which shows the imported address next to the update button.
        if (tftpImported) {
        	tabbedPane.setSelectedComponent(languageTab);
        }

        GridBagConstraints gridBagConstraintTabbedPane = new GridBagConstraints();
        gridBagConstraintTabbedPane.gridx = 0;
        gridBagConstraintTabbedPane.gridy = 0;
        gridBagConstraintTabbedPane.gridwidth = 5;
        gridBagConstraintTabbedPane.ipadx = 40;
        // The negative ipady shrinks the tabbed pane below its preferred height inside mainPanel.
        gridBagConstraintTabbedPane.ipady = -80;
        gridBagConstraintTabbedPane.insets = new java.awt.Insets(12, 14, 0, 27);
        mainPanel.add(tabbedPane, gridBagConstraintTabbedPane);

        addButton.setText("Add");
        addButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                addServerOnClick(evt);
            }
        }
        );

        addButton.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                addServerOnKey(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraintAddButton = new GridBagConstraints();
        gridBagConstraintAddButton.gridx = 0;
        gridBagConstraintAddButton.gridy = 1;
        gridBagConstraintAddButton.ipady = 3;
        gridBagConstraintAddButton.insets = new java.awt.Insets(18, 80, 16, 0);
        mainPanel.add(addButton, gridBagConstraintAddButton);

        removeButton.setText("Remove");
        removeButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                removeSelectedServerOnClick(evt);
            }
        }
        );
        removeButton.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                removeSelectedServerOnKey(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraintRemoveButton = new GridBagConstraints();
        gridBagConstraintRemoveButton.gridx = 1;
        gridBagConstraintRemoveButton.gridy = 1;
        gridBagConstraintRemoveButton.ipady = 3;
        gridBagConstraintRemoveButton.insets = new java.awt.Insets(18, 23, 16, 0);
        mainPanel.add(removeButton, gridBagConstraintRemoveButton);

        okButton.setText("OK");
        // Saving runs from this mouse listener and the key listener below; the action listener's
        // handler is empty. A click or a released Enter or Space key therefore calls saveSettings
        // exactly once.
        okButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                saveOnClick(evt);
            }
        }
        );

        okButton.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                saveOnKey(evt);
            }
        }
        );
        // onOkAction has an empty body, so the button's own action event does nothing on top of
        // the mouse and key listeners.
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onOkAction(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraintOkButton = new GridBagConstraints();
        gridBagConstraintOkButton.gridx = 2;
        gridBagConstraintOkButton.gridy = 1;
        gridBagConstraintOkButton.ipady = 3;
        gridBagConstraintOkButton.insets = new java.awt.Insets(18, 29, 16, 0);
        mainPanel.add(okButton, gridBagConstraintOkButton);

        cancelButton.setText("Cancel");
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                // Cancel ends the program at once with status 0. No confirmation is asked, and no
                // edit is written to the properties.
                exitOnClick(evt);
            }
        }
        );
        cancelButton.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                exitOnKey(evt);
            }
        }
        );

        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCancelAction(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraintCancelButton = new GridBagConstraints();
        gridBagConstraintCancelButton.gridx = 3;
        gridBagConstraintCancelButton.gridy = 1;
        gridBagConstraintCancelButton.ipady = 3;
        gridBagConstraintCancelButton.insets = new java.awt.Insets(18, 29, 16, 0);
        mainPanel.add(cancelButton, gridBagConstraintCancelButton);

        GridBagConstraints gridBagConstraintMainPanel = new GridBagConstraints();
        gridBagConstraintMainPanel.gridx = 0;
        gridBagConstraintMainPanel.gridy = 0;
        gridBagConstraintMainPanel.ipadx = -29;
        gridBagConstraintMainPanel.ipady = -94;
        getContentPane().add(mainPanel, gridBagConstraintMainPanel);

        pack();
                                             
    } // buildUi()


    /**
     * A released Enter or Space key on Cancel exits just as a click does. Any other key is
     * ignored.
     */
    private void exitOnKey(java.awt.event.KeyEvent evt) 
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            System.exit(0);
        }
    } // exitOnKey()

    
    private void removeSelectedServerOnKey(java.awt.event.KeyEvent evt) 
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            removeSelectedServer();
        }
    } // removeSelectedServerOnKey()
    

    private void addServerOnKey(java.awt.event.KeyEvent evt) 
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            addServer();
        }
    } // addServerOnKey()

    
    private void saveOnKey(java.awt.event.KeyEvent evt) 
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            saveSettings();
        }
    } // saveOnKey()


    private void onOkAction(ActionEvent evt)
    {
    }


    /**
     * First resets all ten rows to white, then greys the clicked row and records its index.
     * Clicking an empty row still selects it, and removeSelectedServer then ignores the selection
     * because that serverIps slot is empty.
     */
    private void highlightServerField(MouseEvent evt)
    {
        serverField0.setBackground(new Color(255, 255, 255 ));
        serverField1.setBackground(new Color(255, 255, 255 ));
        serverField2.setBackground(new Color(255, 255, 255 ));
        serverField3.setBackground(new Color(255, 255, 255 ));
        serverField4.setBackground(new Color(255, 255, 255 ));
        serverField5.setBackground(new Color(255, 255, 255 ));
        serverField6.setBackground(new Color(255, 255, 255 ));
        serverField7.setBackground(new Color(255, 255, 255 ));
        serverField8.setBackground(new Color(255, 255, 255 ));
        serverField9.setBackground(new Color(255, 255, 255 ));

        // Each test compares the source with one field. Exactly one matches, because only the ten
        // rows have this listener.
        if(evt.getSource().equals(serverField0))
        {
            serverField0.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 0;
        }

        if(evt.getSource().equals(serverField1))
        {
            serverField1.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 1;
        }
        
        if(evt.getSource().equals(serverField2))
        {
            serverField2.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 2;
        }

        if(evt.getSource().equals(serverField3))
        {
            serverField3.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 3;
        }

        if(evt.getSource().equals(serverField4))
        {
            serverField4.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 4;
        }

        if(evt.getSource().equals(serverField5))
        {
            serverField5.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 5;
        }
                
        if(evt.getSource().equals(serverField6))
        {
            serverField6.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 6;
        }

        if(evt.getSource().equals(serverField7))
        {
            serverField7.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 7;
        }
                
        if(evt.getSource().equals(serverField8))
        {
            serverField8.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 8;
        }
 
        if(evt.getSource().equals(serverField9))
        {
            serverField9.setBackground(new Color(200, 200, 200 ));
            selectedServerIndex = 9;
        }


    } // end of highlightServerField();
  
    // shows the warning once per focus gain, re-armed on any other focus event
    private void warnOnFocus(FocusEvent evt) 
    {
        // Only focusGained reaches this method through the listener on maxLogFilesField, so the
        // else branch is never taken from there. After the first dialog, showWarning stays false,
        // and the warning appears at most once per run.
        if(evt.getID() == FocusEvent.FOCUS_GAINED)
        {
            if(showWarning)
            {
                JOptionPane.showMessageDialog(  null,
                                            localeProperties.getString("KEY_MSG_BODY"),
                                            localeProperties.getString("KEY_WARNING"),
                                            JOptionPane.ERROR_MESSAGE );
                showWarning = false;
            }
        }
        else
        {
            showWarning = true;
        }

    } //end of warnOnFocus()


    private void onMaxLogFileSizeAction(ActionEvent evt)
    {
    } // onMaxLogFileSizeAction()


    private void onRouteSelectTimeoutAction(ActionEvent evt) 
    {
    } // onRouteSelectTimeoutAction()
     

     /**
      * All three toggle handlers ignore the event and simply re-apply the state of their check
      * box.
      */
     private void onSyslogToggled(ItemEvent evt)
    {
        updateSyslogFields();
    }

    
    private void onRotatingLogToggled(ItemEvent evt)
    {
        updateLogFileFields();
    } 
    
    private void onAlarmToggled(ItemEvent evt) 
    {
        updateAlarmFields();
    }
    
    private void onLanguageSelected(ItemEvent evt)
    {
        changeLanguage();
    }

    private void saveOnClick(MouseEvent evt) 
    {
        saveSettings();
    } // saveOnClick
    
    
	/**
	 * Copies every tab into jtapiProperties, saves it, notifies the local listener and exits. Any
	 * exception in the try block, such as a NumberFormatException from a non-numeric field, shows
	 * KEY_ERROR_DATA and leaves the frame open. Setters already called keep their new values in
	 * jtapiProperties, and nothing is written to disk on that path.
	 */
	private void saveSettings() {

        try
        {
		    for( int i = 0; i < traceNames.length; i++ ){
			    jtapiProperties.setTraceValue( traceNames[i], traceBoxes[i].isSelected() );
		    }
		
		    // Assumes debugNames was created, meaning some trace label matched KEY_DEBUG. The
		    // boxes are read by index in the same order as the names.
		    for( int i = 0; i < debugNames.length; i++ ){
			    jtapiProperties.setDebuggingValue( debugNames[i], debugBoxes[i].isSelected() );
		    }
		
		    // Slots shorter than 7 characters are blanked before setServices, the same empty rule
		    // the server rows use.
		    for( int i = 0; i < 10; i++ ){
			    if( serverIps[i].length() < 7 ){
				    serverIps[i] = "";
			    }
		    }
		
		    jtapiProperties.setServices(serverIps);
		
		    jtapiProperties.setUseJavaConsoleTrace(javaConsoleBox.isSelected());
		    jtapiProperties.setUseFileTrace(rotatingLogBox.isSelected());
		
		    // The field is in megabytes and the property in bytes: 10 becomes 10485760. Clamped to
		    // 1..100, the same bounds the constructor uses for display.
		    jtapiProperties.setTraceFileSize( Math.max( 1, Math.min( 100, Integer.parseInt( maxLogFileSizeField.getText(), 10 ) ) )*1024*1024 );
		
		    // Clamps the count to 2..1000 before storing it. "5000" stores 1000, "1" stores 2, and
		    // a non-numeric text throws and reaches the catch.
		    if( Integer.parseInt( maxLogFilesField.getText(), 10 ) > 1000 ){
			    jtapiProperties.setNumTraceFiles( 1000 );
		    }else if( Integer.parseInt( maxLogFilesField.getText(), 10 ) < 2 ){
			    jtapiProperties.setNumTraceFiles( 2 );
		    }else{
			    jtapiProperties.setNumTraceFiles( Integer.parseInt( maxLogFilesField.getText(), 10 ) );
		    }

            //Character validation in the File Logging Fields.
            String[] invalidChars = {"/","*","?","<",">","|","\"",":"};
            String invalidCharMessage = localeProperties.getString("KEY_INVALID_CHARACTER_MESSAGE");
            String invalidDrive = localeProperties.getString("KEY_INVALID_DRIVE");
            String captionText = localeProperties.getString("KEY_LOG_FILE_DESTINATION_CAPTION");
            StringBuffer OSName = new StringBuffer();            
            OSName.append(System.getProperties().getProperty("os.name"));
            // The OS is detected by a substring of os.name. Only names containing Windows or Linux
            // get validation; any other system skips these checks.
            if(OSName.toString().indexOf("Windows")!=-1)
            {
                String drive = "";
                // A Windows path such as "D:\trace" has ":\" at positions 1 to 2. Its drive "D:\"
                // is split off so that the colon does not fail the character check below, and the
                // path is tested as "trace". If the drive is not an existing directory, the error
                // is shown, the full text is put back, and the save stops.
                if(pathField.getText().length() >=3 && pathField.getText().substring(1,3).equals(":\\"))
                {
                    drive = pathField.getText().substring(0,3);
                    pathField.setText(pathField.getText().substring(3, pathField.getText().length()));
                    File tempDrive = new File(drive);
                    if(!tempDrive.isDirectory())
                    {
                        JOptionPane.showMessageDialog(null, invalidDrive,captionText, JOptionPane.ERROR_MESSAGE);
                        pathField.setText(drive + pathField.getText());
                        return;
                    }
                }
                // Rejects any of the four fields that contains / * ? < > | " or a colon. The drive
                // is put back in front of the path before returning, so the user sees the text
                // they typed. Backslashes are allowed on Windows.
                for(int i=0; i<invalidChars.length ;i++)
                {
                    if(pathField.getText().contains(invalidChars[i]) || directoryNameField.getText().contains(invalidChars[i]) || fileNameBaseField.getText().contains(invalidChars[i]) ||
                            fileNameExtensionField.getText().contains(invalidChars[i]))
                    {
                        JOptionPane.showMessageDialog(null, invalidCharMessage,captionText, JOptionPane.ERROR_MESSAGE);
                        pathField.setText(drive + pathField.getText());
                        return;
                    }
                }
                // On success, puts the drive back in front so the full path is what setTracePath
                // stores.
                if(drive.length()>0)
                {
                    pathField.setText(drive + pathField.getText());
                }
            }
            else if(OSName.toString().indexOf("Linux")!=-1)
            {
                // On Linux only the backslash is rejected, and the other characters pass.
                if(pathField.getText().contains("\\") || directoryNameField.getText().contains("\\") || fileNameBaseField.getText().contains("\\") ||
                        fileNameExtensionField.getText().contains("\\"))
                {
                    JOptionPane.showMessageDialog(null, invalidCharMessage,captionText, JOptionPane.ERROR_MESSAGE);
                    return;
                }

            }
		
		
		    // Log destination values are copied only after validation has passed, so a rejected
		    // path changes none of them.
		    jtapiProperties.setUseSameDir(sameDirectoryBox.isSelected());
		    jtapiProperties.setTracePath(pathField.getText());
		    jtapiProperties.setTraceDirectory(directoryNameField.getText());
		    jtapiProperties.setFileNameBase(fileNameBaseField.getText());
		    jtapiProperties.setFileNameExtension(fileNameExtensionField.getText());
		
		    jtapiProperties.setUseSyslog(syslogBox.isSelected());
		    jtapiProperties.setSyslogCollector(syslogCollectorField.getText());
		    // The port goes through as text, unparsed, unlike the numeric fields handled in
		    // saveNumericSettings.
		    jtapiProperties.setSyslogCollectorUDPPort(syslogPortField.getText());
		    // parseInt throws for empty or non-numeric text, which sends the save to the catch
		    // block.
		    jtapiProperties.setJtapiPostConditionTimeout(Integer.parseInt(postConditionTimeoutField.getText()));

            jtapiProperties.setUseProgressAsDisconnectedCauses(useProgressDisconnectField.getText());            

            jtapiProperties.setLanguageTFTPServerIP(languageTftpIpField.getText());
		
		    saveNumericSettings();
		    saveAlarmSettings();
            // While the status field shows the localized "updated" text, an empty passphrase field
            // (it is cleared on load) keeps the stored passphrase of the certificate; the rest of
            // the tab is saved on both paths.
            if(!certStatusField.getText().equals(localeProperties.getString("KEY_UPDATED").trim()))
		      saveSecuritySettings();
            else {
              String passphrase = certPassphraseField.getText();
              if (passphrase.length() == 0)
                certPassphraseField.setText((String)jtapiProperties.getSecurityPropertyForInstance(userNameField.getText(),instanceIdField.getText()).get("passphrase"));
              saveSecuritySettings();
              // Puts back what was typed, which is empty in the keep-stored case, so a failing
              // save never shows the stored passphrase.
              certPassphraseField.setText(passphrase);
            }
            // Writes the notification port back with its own current value before the save.
            jtapiProperties.setJTAPINotificationPort(jtapiProperties.getJTAPINotificationPort());
			OSName = new StringBuffer();            
            OSName.append(System.getProperties().getProperty("os.name"));
            // Windows saves to configPath as it is, while Linux and SunOS get a leading "/" added.
            // Other systems skip this save, and saveProperties below uses the same rule.
            if(OSName.toString().indexOf("Windows")!=-1)
            {
                jtapiProperties.save(configPath);
                System.out.println("Properties Saved in " + configPath);
            }
            else if(OSName.toString().indexOf("Linux")!=-1||OSName.toString().indexOf("SunOS")!=-1)
            {
                jtapiProperties.save("/"+configPath);
                System.out.println("Properties Saved in /" + configPath);

            }
		    addServer();
            saveProperties();
		    // notifyJtapi runs after the properties were saved, and exit follows at once, so the
		    // frame never stays open after a successful save.
		    notifyJtapi();
		    System.exit(0);
        }
        catch(Exception e)
        {
            // The exception is only printed to the console. The user sees a general data error
            // with no indication of which field failed.
            System.out.println("caught exception " + e.toString());
        	JOptionPane.showMessageDialog(  null,
            	                                localeProperties.getString("KEY_ERROR_DATA"),
                                                localeProperties.getString("KEY_WARNING"),
                                                JOptionPane.ERROR_MESSAGE );
		}
	} // saveSettings
    /**
     * Writes jtapiProperties to disk using the same OS rule as saveSettings. On a system whose
     * name contains neither Windows, Linux nor SunOS, nothing is written.
     */
    private void saveProperties()
    {
      StringBuffer OSName = new StringBuffer();            
      OSName.append(System.getProperties().getProperty("os.name"));
 
      if(OSName.toString().indexOf("Windows")!=-1)
      {
           jtapiProperties.save(configPath);
           System.out.println("Properties Saved in " + configPath);
      }
      else if(OSName.toString().indexOf("Linux")!=-1||OSName.toString().indexOf("SunOS")!=-1)  
      {
           jtapiProperties.save("/"+configPath);
           System.out.println("Properties Saved in /" + configPath);
      }
    }
    /**
     * A click on Cancel exits with status 0, without saving and without confirmation.
     */
    private void exitOnClick(MouseEvent evt) 
    {
        System.exit(0);
    }

    private void removeSelectedServerOnClick(MouseEvent evt) 
    {
        removeSelectedServer();
    }

    private void addServerOnClick(MouseEvent evt) 
    {
        addServer();
    }
    private void updateLocaleOnClick(MouseEvent evt) 
    {
        updateLocale();
    }

    
    private void updateLocaleOnKey(java.awt.event.KeyEvent evt) 
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            updateLocale();
        }
    } 
    
    private void deleteCertificateOnClick(MouseEvent evt)
    {
       deleteCertificate();
       
    }

    private void updateCertificateOnClick(MouseEvent evt)
    {
       updateCertificate();
       
    }
    private void deleteCertificateOnKey(java.awt.event.KeyEvent evt)
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            deleteCertificate();
        }
    }
    private void updateCertificateOnKey(java.awt.event.KeyEvent evt)
    {
        if ((evt.getKeyCode() == evt.VK_ENTER) || (evt.getKeyCode() == evt.VK_SPACE)) 
        {
            updateCertificate();
        }
    }
   
  
	/*
	 * below are the event methods triggered by moving or resizing the tab panels
	 */
    private void disableEditButtons(ComponentEvent evt)
    {
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    /**
     * The Hide, Move, Show and Resize variants all do the same thing, each wired to one
     * ComponentAdapter callback.
     */
    private void disableEditButtonsOnHide(ComponentEvent evt)
    {
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    private void disableEditButtonsOnMove(ComponentEvent evt)
    {
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    private void disableEditButtonsOnShow(ComponentEvent evt)
    {
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    private void disableEditButtonsOnResize(ComponentEvent evt)
    {
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    /**
     * Used for all four events on the server tab. This is the only place the Add and Remove
     * buttons are enabled.
     */
    private void enableEditButtons(ComponentEvent evt)
    {
        removeButton.setEnabled(true);
        addButton.setEnabled(true);
    }

    /**
     * The caption and the field follow the check box. The stored value is kept in the field while
     * it is disabled.
     */
    private void onQueueStatsToggled(ItemEvent evt) 
    {
        queueSizeThresholdLabel.setEnabled(queueStatsBox.isSelected());
        queueSizeField.setEnabled(queueStatsBox.isSelected());
    }

    /**
     * Enables or disables the interval caption and field together with the check box.
     */
    private void onPeriodicWakeupToggled(ItemEvent evt) 
    {
        periodicWakeupIntervalLabel.setEnabled(periodicWakeupBox.isSelected());
        periodicWakeupIntervalField.setEnabled(periodicWakeupBox.isSelected());
        periodicWakeupIntervalLabel.setEnabled(periodicWakeupBox.isSelected());
    }

     
    private void onAlarmHostPortLabelAction(ActionEvent evt) 
    {
    }
	

    private void onCancelAction(ActionEvent evt) 
    {
    }
    
    private void exitOnWindowClose(WindowEvent evt) 
    {
        System.exit(0);
    } // exitOnWindowClose()

    /**
     * Builds the frame on the calling thread and shows it. The constructor may end the program
     * before the frame appears, when the config directory denies access or no locale file can be
     * loaded.
     */
    public static final void main(String args[]) 
    {
        (new jtprefsFrame()).show();
    } // main()



    /**
     *    For the ComboBox object to display the trace levels
     */
    private void populateTraceLevels()
    {
        // Refills the combo in localized text, then selects the stored level. That level must be
        // 0, 1 or 2, because JComboBox.setSelectedIndex rejects any other index with
        // IllegalArgumentException. An unsaved choice in the combo is replaced by the stored
        // level.
        traceLevelCombo.removeAllItems();

        traceLevelCombo.insertItemAt
                (localeProperties.getString("KEY_SEC_ERROR"), 0);
        traceLevelCombo.insertItemAt
                (localeProperties.getString("KEY_SEC_DEBUG"), 1);
        traceLevelCombo.insertItemAt
                (localeProperties.getString("KEY_SEC_DETAILED"), 2);

        // The stored level is an index into the three entries inserted above.
        int traceLevel = jtapiProperties.getSecurityTracelevel();

        traceLevelCombo.setSelectedIndex(traceLevel);
        traceLevelCombo.setVisible(true);

    }

    /**
     *    For the ComboBox object to display the languages
     */

    private void populateLanguages ()
    {
        // gets the current language  at this point localeProperties has been initialized
        String lang = localeProperties.getString("KEY_LANGUAGE");

        // addItem selects the first language added while nothing is selected, so the combo always
        // has a selection after this loop when languages is not empty.
        for (int i = 0 ; i < languages.length; i++) {
          languageCombo.addItem(languages[i]);
        }

        // In a non-editable combo this selects lang only if it is one of the listed items;
        // otherwise the first language stays selected.
        languageCombo.setSelectedItem(lang);

        // Finds the index of whichever item ended up selected. If none matches, languageIndex
        // keeps its earlier value, 0 at startup.
        for (int i=0;i<languages.length;i++) {
            if (languageCombo.getSelectedItem().toString().equals(languages[i])){
              languageIndex=i;
              break;
            }
        }
        languageCombo.setSelectedIndex(languageIndex);
        languageCombo.setVisible(true);
    }//end of populateLanguages

    /**
     * Besides replacing localeProperties, it refills traceLabels and debugLabels, so both arrays
     * always follow the current language.
     */
    private void loadLocale () {
         // If the constructor throws, localeProperties keeps its previous value: on a language
         // change the old locale stays in use. On the first call there is none, so the start ends
         // with the error shown.
         try {
             localeProperties = new JTAPILocaleProperties(getJTPrefsDefaultPath());
         } catch (Exception e) {
             System.out.println ("Could Not Find Language Name Properties File : Please Check Path" + e.getMessage());
              e.printStackTrace();
             if (localeProperties == null) {
                 JOptionPane.showMessageDialog(null, "Could Not Find Language Name Properties File : Please Check Path\n" + e.getMessage(),
                                               "JTAPI Preferences", JOptionPane.ERROR_MESSAGE);
                 System.exit(1);
             }
         }
          /* Trace names and labels on GUI */
        traceLabels = new String[3];
        // This order must match getTraceNames, because labels are matched to trace names by
        // position only.
        traceLabels[0] = localeProperties.getString("KEY_WARNING");
        traceLabels[1] = localeProperties.getString("KEY_INFORMATIONAL");
        traceLabels[2] = localeProperties.getString("KEY_DEBUG");

        // changeLanguage labels the debug boxes with these strings by index, so there must be at
        // most six debug names.
        debugLabels = new String[6];
        debugLabels[0] = localeProperties.getString("KEY_JTAPI_DEBUGGING");
        debugLabels[1] = localeProperties.getString("KEY_JTAPIIMPL_DEBUGGING");
        debugLabels[2] = localeProperties.getString("KEY_CTI_DEBUGGING");
        debugLabels[3] = localeProperties.getString("KEY_CTIIMPL_DEBUGGING");
        debugLabels[4] = localeProperties.getString("KEY_PROTOCOL_DEBUGGING");
        debugLabels[5] = localeProperties.getString("KEY_MISC_DEBUGGING");
     }//end of loadLocale


    //Log File Panel...
    private void initLogFileFields()
    {
        // At constructor time rotatingLogBox is still unselected, so this disables every log file
        // input and caption until updateLogFileFields runs.
        pathField.setEnabled(rotatingLogBox.isSelected());
        directoryNameField.setEnabled(rotatingLogBox.isSelected());
        fileNameBaseField.setEnabled(rotatingLogBox.isSelected());
        fileNameExtensionField.setEnabled(rotatingLogBox.isSelected());
        maxLogFilesField.setEnabled(rotatingLogBox.isSelected());
        maxLogFileSizeField.setEnabled(rotatingLogBox.isSelected());
        sameDirectoryBox.setEnabled(rotatingLogBox.isSelected());
        maxLogFilesLabel.setEnabled(rotatingLogBox.isSelected());
        maxLogFileSizeLabel.setEnabled(rotatingLogBox.isSelected());
        pathLabel.setEnabled(rotatingLogBox.isSelected());
        directoryNameBaseLabel.setEnabled(rotatingLogBox.isSelected());
        fileNameBaseLabel.setEnabled(rotatingLogBox.isSelected());
        fileNameExtensionLabel.setEnabled(rotatingLogBox.isSelected());

        // The listener is attached to the box that is current now. changeLanguage creates new
        // boxes and adds its own listener to the new debug trace box.
        traceBoxes[debugIndex].addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(java.awt.event.ItemEvent evt) {
            updateDebugBoxes(evt);
          }
          }
        );
    }//end of initLogFileFields...

    private void initSyslogFields()
    {
        // Same body as updateSyslogFields. The constructor calls it before syslogBox is loaded and
        // calls updateSyslogFields afterwards.
        boolean state = syslogBox.isSelected();

        syslogCollectorField.setEnabled(state);
        syslogPortField.setEnabled(state);
        syslogCollectorLabel.setEnabled(state);
        syslogPortLabel.setEnabled(state);
        syslogSettingsLabel.setEnabled(state);

        if(!state)
        {
            Color disabledColor = new Color(102, 102, 103);
            titledBorder = (TitledBorder) syslogSettingsLabel.getBorder();
            titledBorder.setTitleColor( disabledColor );
        }
        else
        {
            Color enabledColor = new Color(0, 0, 0);
            titledBorder = (TitledBorder) syslogSettingsLabel.getBorder();
            titledBorder.setTitleColor( enabledColor );
        }
     }//end of initSyslogFields()


//Advanced Panel...
	private void loadAdvancedSettings(){
		// Uses the check box state set in buildUi, because the toggle handlers have not run yet.
		periodicWakeupIntervalLabel.setEnabled( periodicWakeupBox.isSelected() );

		periodicWakeupIntervalField.setEnabled(periodicWakeupBox.isSelected());
		queueSizeThresholdLabel.setEnabled(queueStatsBox.isSelected());
		queueSizeField.setEnabled(queueStatsBox.isSelected());

		periodicWakeupIntervalField.setText(Integer.toString(jtapiProperties.getPeriodicWakeupInterval()));
		queueSizeField.setText(Integer.toString(jtapiProperties.getQueueSizeThreshold()));
		ctiRequestTimeoutField.setText(Integer.toString(jtapiProperties.getCtiRequestTimeout()));
		providerOpenRequestTimeoutField
			.setText(Integer.toString(jtapiProperties.getProviderOpenRequestTimeout()));
		providerRetryIntervalField.setText(Integer.toString(jtapiProperties.getProviderRetryInterval()));

		serverHeartbeatIntervalField
			.setText(Integer.toString(jtapiProperties.getDesiredServerHeartbeatInterval()));

		routeSelectTimeoutField.setText(Integer.toString(jtapiProperties.getRouteSelectTimeout()));
	}
	
	/*
	 * this method updates the contents of the security tab
	 * from the stored security properties
	 */

	private void loadSecuritySettings(){
		
        // set the checkbox enable go retrieve
        securityTracingBox.setSelected(jtapiProperties.getSecurityTraceEnable());
        // Fills the trace level combo here because this runs after locale strings are loaded, both
        // at startup and after deleteCertificate.
        populateTraceLevels();
		// This no-argument call returns the stored default entry. An empty table means no security
		// entry exists, and the else branch resets the tab to defaults.
		Hashtable securityEntry = jtapiProperties.getSecurityPropertyForInstance();
		if (!securityEntry.isEmpty()) {  //checking if Secure is enabled on a line
    		Boolean security = (Boolean)securityEntry.get("securityOption");
            secureConnectionBox.setSelected(security);
            Boolean fips = (Boolean)securityEntry.get("FIPSCompliant");
            fipsBox.setSelected(fips);
    		Boolean certStatus = (Boolean)securityEntry.get("certificateStatus");
    		certificateUpdated = certStatus;
    		userNameField.setText((String)securityEntry.get("user"));
    		instanceIdField.setText((String)securityEntry.get("instanceID"));
    		authStringField.setText((String)securityEntry.get("AuthCode"));
    		tftpIpField.setText((String) securityEntry.get("TFTP"));
    		capfIpField.setText((String) securityEntry.get("CAPF"));
    		certPathField.setText((String)securityEntry.get("CertPath"));
		    // The passphrase is never shown. saveSettings treats the empty field as "keep the
		    // stored passphrase" while the status reads updated.
		    certPassphraseField.setText("");
            tftpPortField.setText((String)securityEntry.get("TFTPPort"));
            capfPortField.setText((String)securityEntry.get("CAPFPort"));

            // Builds the store file name as CertPath, then the client cert store name, "-", user,
            // "-", instanceID, joined with no separators added. For example "certs/", "store",
            // "u1", "i1" gives "certs/store-u1-i1". The status reads updated only if that file
            // exists.
            String certFile = securityEntry.get("CertPath")
                    +jtapiProperties.getClientCertStore()
                    +"-"+securityEntry.get("user")
                    +"-"+securityEntry.get("instanceID");
            File storeFile = new File(certFile);
            if ( storeFile.exists()) {
	          certStatusField.setText(localeProperties.getString("KEY_UPDATED").trim());
            }
            else {
              certStatusField.setText(localeProperties.getString("KEY_NOT_UPDATED").trim());
			}
		}
		else { // security option not present
			// set empty values and default ports
    		secureConnectionBox.setSelected(false);
            // With no stored entry, every security input is cleared and both ports get their
            // default values.
            fipsBox.setSelected(false);
    		certificateUpdated = false;
            certStatusField.setText(localeProperties.getString("KEY_NOT_UPDATED").trim());
    		userNameField.setText("");
    		instanceIdField.setText("");
    		authStringField.setText("");
    		tftpIpField.setText("");
    		capfIpField.setText("");
    		certPathField.setText("");
    		certPassphraseField.setText("");
            tftpPortField.setText("69");  // default value
            capfPortField.setText("3804");  // default value
		}
	}
	
   
	
	/*
	 * this method updates the contents of the security tab based on userName and instance ID values
	 */

	private void loadCertificateSettings(String userName, String instanceId){
		
		
		// Looks up the entry for the given user and instance instead of the default one. Otherwise
		// it fills the tab the same way as loadSecuritySettings.
		Hashtable securityEntry = jtapiProperties.getSecurityPropertyForInstance(userName,instanceId);
		// On a miss, the user name and instance fields are left as they are, unlike
		// loadSecuritySettings, and everything else is cleared or reset to defaults.
		if (!securityEntry.isEmpty()) {  //checking if Secure is enabled on a line
    		Boolean security = (Boolean)securityEntry.get("securityOption");
            secureConnectionBox.setSelected(security);
            Boolean fips = (Boolean)securityEntry.get("FIPSCompliant");
            fipsBox.setSelected(fips);
    		Boolean certStatus = (Boolean)securityEntry.get("certificateStatus");
    		certificateUpdated = certStatus;
    		userNameField.setText((String)securityEntry.get("user"));
    		instanceIdField.setText((String)securityEntry.get("instanceID"));
    		authStringField.setText((String)securityEntry.get("AuthCode"));
    		tftpIpField.setText((String) securityEntry.get("TFTP"));
    		capfIpField.setText((String) securityEntry.get("CAPF"));
    		certPathField.setText((String)securityEntry.get("CertPath"));
		    certPassphraseField.setText("");
            tftpPortField.setText((String)securityEntry.get("TFTPPort"));
            capfPortField.setText((String)securityEntry.get("CAPFPort"));
            tftpPortField.setText((String)securityEntry.get("TFTPPort"));
            capfPortField.setText((String)securityEntry.get("CAPFPort"));

            String certFile = securityEntry.get("CertPath")
                    +jtapiProperties.getClientCertStore()
                    +"-"+securityEntry.get("user")
                    +"-"+securityEntry.get("instanceID");
            File storeFile = new File(certFile);
            if ( storeFile.exists()) {
	          certStatusField.setText(localeProperties.getString("KEY_UPDATED").trim());
            }
            else {
              certStatusField.setText(localeProperties.getString("KEY_NOT_UPDATED").trim());
			}
		}
		else { // security option not present
			// keep user name and instance ID, clear the rest
    		secureConnectionBox.setSelected(false);
            fipsBox.setSelected(false);
    		certificateUpdated = false;
            certStatusField.setText(localeProperties.getString("KEY_NOT_UPDATED").trim());
    		authStringField.setText("");
    		tftpIpField.setText("");
    		capfIpField.setText("");
    		certPathField.setText("");
    		certPassphraseField.setText("");
            tftpPortField.setText("69");  // default value
            capfPortField.setText("3804");  // default value
		}
	}
	
	
	
	/**
	 * Adds the text of newCallManagerField as a server. Nothing happens when ten are already
	 * present. Text shorter than 7 or longer than 43 characters, or equal to an existing entry, is
	 * discarded, and the field is cleared in every case.
	 */
	private void addServer() {
        // At ten servers, this returns before clearing newCallManagerField, so the typed text
        // stays in place.
        if (serverCount == 10){
            System.out.println("Please Increment Call Manager Count = " + serverCount);
            return;
        }

        // Only the length is checked, not the format, so any 7 to 43 character string is accepted.
        if (( newCallManagerField.getText() == null ) ||
            ( newCallManagerField.getText().length() > 43 ) ||
            ( newCallManagerField.getText().length() < 7 ))
        {
            newCallManagerField.setText("");
            return;
        }

        int i;
        // The duplicate check is exact and case-sensitive, and covers only indexes below
        // serverCount.
        for( i = 0; i < serverCount; i++ )
        {
            if( serverIps[i].equals( newCallManagerField.getText() ) )
            {
                newCallManagerField.setText("");
                return;
            }
        }

        // The loop can end only by returning or with i equal to serverCount, so this test always
        // holds and the new entry goes to serverIps[serverCount].
        if ( i == serverCount ) // valid add
        {
            serverIps[i] = newCallManagerField.getText();
          // The new server goes into the first row shorter than 7 characters, and that row is
          // enabled so its text shows normally.
          if (serverField0.getText().length() < 7)
            {
              serverField0.setText(serverIps[i]);
              serverField0.setEnabled(true);
            }
            else if (serverField1.getText().length() < 7)
            {
                serverField1.setText(serverIps[i]);
                serverField1.setEnabled(true);
            }
            else if (serverField2.getText().length() < 7)
            {
                serverField2.setText(serverIps[i]);
                serverField2.setEnabled(true);
            }
            else if (serverField3.getText().length() < 7)
            {
                serverField3.setText(serverIps[i]);
                serverField3.setEnabled(true);
            }
            else if (serverField4.getText().length() < 7)
            {
                serverField4.setText(serverIps[i]);
                serverField4.setEnabled(true);
            }
            else if (serverField5.getText().length() < 7)
            {
                serverField5.setText(serverIps[i]);
                serverField5.setEnabled(true);
            }
            else if (serverField6.getText().length() < 7)
            {
                serverField6.setText(serverIps[i]);
                serverField6.setEnabled(true);
            }
            else if (serverField7.getText().length() < 7)
            {
                serverField7.setText(serverIps[i]);
                serverField7.setEnabled(true);
            }
            else if (serverField8.getText().length() < 7)
            {
                serverField8.setText(serverIps[i]);
                serverField8.setEnabled(true);
            }
            else if (serverField9.getText().length() < 7)
            {
                serverField9.setText(serverIps[i]);
                serverField9.setEnabled(true);
            }
            else
            {
                System.out.println("No Space to Put CM IP");
            }

            // Incremented only on a successful add, which keeps serverCount equal to the number of
            // filled slots at the front.
            serverCount++;
        }
        
        newCallManagerField.setText("");
        return;        
    } // addServer()

	
	/**
	* This method is responsible for initializing the properties on the Alarm Settings Panel
	*/
    private void updateAlarmFields()
    {
        // Same body as refreshAlarmFields. The constructor and the alarm toggle call this one,
        // while loadAlarmSettings calls the other.
        boolean state = alarmSettingsBox.isSelected();

        alarmHostField.setEnabled(state);
        alarmPortField.setEnabled(state);
        alarmHostNameLabel.setEnabled(state);
        alarmHostPortLabel.setEnabled(state);
        alarmSettingsLabel.setEnabled(state);

        if(!state)
        {
            Color disabledColor = new Color(102, 102, 103);
            titledBorder = (TitledBorder) alarmSettingsLabel.getBorder();
            titledBorder.setTitleColor( disabledColor );
        }
        else
        {
            Color enabledColor = new Color(0, 0, 0);
            titledBorder = (TitledBorder) alarmSettingsLabel.getBorder();
            titledBorder.setTitleColor( enabledColor );
        }

    }

    /**
     * Deletes the selected server and shifts the later entries up one slot, for example {a, b, c,
     * d} with index 1 becomes {a, c, d, ""}. serverCount drops by one but never below zero. The
     * rows are shifted the same way.
     */
    private void removeSelectedServer() {
        // nothing selected yet, or an empty row selected
        if (selectedServerIndex < 0 || serverIps[selectedServerIndex].length() == 0) return;
        // Shifts slots i+1..9 down to i..8 and blanks slot 9.
        int  i = selectedServerIndex;
        while (i < 9)  {
          serverIps[i]=serverIps[i+1];
          i++;
        }
        serverIps[i]="";  // make last blank
        if(serverCount > 0){
        	serverCount--;
        }
        // The cases have no break on purpose. Starting at the selected row, each row copies the
        // text of the row below it down to row 8, and row 9 is blanked after the switch. Removing
        // index 2 therefore moves rows 3 to 9 up by one.
        switch (selectedServerIndex) {
          case 0: serverField0.setText(serverField1.getText());
          case 1: serverField1.setText(serverField2.getText());
          case 2: serverField2.setText(serverField3.getText());
          case 3: serverField3.setText(serverField4.getText());
          case 4: serverField4.setText(serverField5.getText());
          case 5: serverField5.setText(serverField6.getText());
          case 6: serverField6.setText(serverField7.getText());
          case 7: serverField7.setText(serverField8.getText());
          case 8: serverField8.setText(serverField9.getText());

        }
        // Row 9 is always blanked, but row enabled states are not changed, so a row that became
        // empty stays enabled until the next load.
        serverField9.setText("");

    } // removeSelectedServer()
    
	
		 
    /**
     * If the stored notification port is positive, connects to localhost on that port and writes
     * the bytes of "jtpref". Any failure is only printed, so saving and exiting continue whether
     * or not a listener answered.
     */
    private void notifyJtapi()
    {
        int port = jtapiProperties.getJTAPINotificationPort();

        Socket socket = null;
        OutputStream out = null;

        // no JTAPI listener unless the port is positive
        if( port <= 0 )
        {
            return;
        }

        try
        {
            socket = new Socket("localhost", port);
            out = socket.getOutputStream();
            // getBytes uses the platform default charset. These six ASCII letters encode to the
            // same bytes in the usual charsets.
            out.write("jtpref".getBytes());
            out.flush();
        }
        catch (Exception e)
        {
            System.out.println("Unable to contact JTAPI exception occured:"+e);
        }
        finally
        {
            // Closing the socket also closes its output stream, so the later out.close() has
            // nothing left to release.
            try
            { 
                if (socket != null)
                    socket.close();
                if (out != null)
                    out.close();
            }
            catch(Exception e2)
            {
               System.out.println("Exception occured during closing socket:"+e2);
            }
        }
    } // notifyJtapi()
	
	/**
	 * Writes the security trace flag and level as global settings. It then stores every security
	 * input under the user and instance pair currently typed in, so changing either field saves a
	 * new pair instead of renaming the old one.
	 */
	private void saveSecuritySettings() {
		
        jtapiProperties.setSecurityTraceEnable(securityTracingBox.isSelected());
        System.out.println("saving security enabled setting setting="+securityTracingBox.isSelected());
        jtapiProperties.setSecurityTracelevel(traceLevelCombo.getSelectedIndex());
        System.out.println("saving security enabled setting value="+traceLevelCombo.getSelectedIndex());
        boolean secureOption  = secureConnectionBox.isSelected();
		String userName = userNameField.getText();
		String instanceID = instanceIdField.getText();
		String authCode = authStringField.getText();
		String tftpIpName = tftpIpField.getText();
		String capfIpName = capfIpField.getText();
		String certName = certPathField.getText();
		String certPassword = certPassphraseField.getText();
        String capfPortNumber = capfPortField.getText();
        String tftpPortNumber = tftpPortField.getText();
        boolean fipsCompliant = fipsBox.isSelected();
		// The port values are passed as text, without being parsed or checked for range.
		jtapiProperties.setSecurityPropertyForInstance(userName,instanceID,authCode,tftpIpName,
                                           tftpPortNumber, capfIpName,capfPortNumber,certName,secureOption,certPassword,fipsCompliant);
		
	} // saveSecuritySettings()


	
    /**
     * Enables or disables the collector and port inputs with their captions, and greys the border
     * title when syslog is off.
     */
    private void updateSyslogFields()
    {
        boolean state = syslogBox.isSelected();

        syslogCollectorField.setEnabled(state);
        syslogPortField.setEnabled(state);
        syslogCollectorLabel.setEnabled(state);
        syslogPortLabel.setEnabled(state);
        syslogSettingsLabel.setEnabled(state);

        if(!state)
        {
            Color disabledColor = new Color(102, 102, 103);
            titledBorder = (TitledBorder) syslogSettingsLabel.getBorder();
            titledBorder.setTitleColor( disabledColor );
        }
        else
        {
            Color enabledColor = new Color(0, 0, 0);
            titledBorder = (TitledBorder) syslogSettingsLabel.getBorder();
            titledBorder.setTitleColor( enabledColor );
        }
    }
    
    
    /**
     * Enables or disables every log file input and caption, plus the border title color, from
     * rotatingLogBox.
     */
    private void updateLogFileFields()
    {
        boolean state = rotatingLogBox.isSelected();

        // Disabling a JPanel does not disable the components inside it, so the trace check boxes
        // stay usable either way.
        traceTab.setEnabled(state);
        sameDirectoryBox.setEnabled(state);
        pathLabel.setEnabled(state);
        directoryNameBaseLabel.setEnabled(state);
        fileNameBaseLabel.setEnabled(state);
        fileNameExtensionLabel.setEnabled(state);
        maxLogFilesLabel.setEnabled(state);
        maxLogFileSizeLabel.setEnabled(state);
        pathField.setEnabled(state);
        directoryNameField.setEnabled(state);
        fileNameBaseField.setEnabled(state);
        fileNameExtensionField.setEnabled(state);
        maxLogFilesField.setEnabled(state);
        maxLogFileSizeField.setEnabled(state);
        logFileSettingsLabel.setEnabled(state);

        if(!state)
        {
            Color disabledColor = new Color(102, 102, 103);
            titledBorder = (TitledBorder) logFileSettingsLabel.getBorder();
            titledBorder.setTitleColor( disabledColor );
        }
        else
        {
            Color enabledColor = new Color(0, 0, 0);
            titledBorder = (TitledBorder) logFileSettingsLabel.getBorder();
            titledBorder.setTitleColor( enabledColor );
        }

     }




    /**
     * Finds DefaultJtapiPeer.class through the system class loader and returns its directory as
     * extracted by extractDirectory. It returns an empty string when the class cannot be found.
     */
    public static final String getJTPrefsDefaultPath()
    {
        String dir = "";
        URL url;
        String resourceName = "DefaultJtapiPeer.class";
        // The class is looked up by a bare name, so it must sit in the default package on the
        // system class path.
        url = ClassLoader.getSystemResource(resourceName);
        if(url != null)
        {
            dir = extractDirectory(url);
        }
        return dir;
    }

    /**
     * Turns the URL of the class resource into its directory, with a trailing separator. A jar URL
     * gives a getFile of "file:/opt/lib/j.jar!/DefaultJtapiPeer.class". Removing "file:/" and
     * "!/DefaultJtapiPeer.class" leaves "opt/lib/j.jar", and cutting after the last "/" gives
     * "opt/lib/", which has lost its leading slash.
     */
    private static final String extractDirectory(URL url)
    {
        String dir = "";
        // The three arrays are parallel. Entry i gives the prefix to test, the suffix length to
        // cut and the separator to cut after. The bare "/" entry comes last because it matches any
        // absolute path and would otherwise hide the others.
        String commonMarker[] =
        {
            "/ZIP",
            "/FILE",
            "file:/",
            "/"
        };
        String resourceMarker[] =
        {
            "/+/DefaultJtapiPeer.class",
            "/+/DefaultJtapiPeer.class",
            "!/DefaultJtapiPeer.class",
            "DefaultJtapiPeer.class"
        };
        String directoryMarker[] =
        {
            "\\",
            "\\",
            "/",
            "/"
        };
        try
        {
            String file = url.getFile();
            int filelen = file.length();
            // The first matching prefix wins. A plain class file at
            // "/opt/lib/DefaultJtapiPeer.class" matches only "/" and yields "opt/lib/".
            for(int i = 0; i < commonMarker.length; i++)
            {
                if(file.startsWith(commonMarker[i]))
                {
                    dir = file.substring(commonMarker[i].length(), filelen - resourceMarker[i].length());
                    dir = dir.substring(0, dir.lastIndexOf(directoryMarker[i]) + 1);
                    // Only the encoded space "%20" is decoded; any other percent escape stays as
                    // it is.
                    dir = dir.replaceAll("%20", " ");
                    return dir;
                }
            }

        }
        catch(Exception ex) { }
        // Reached when no prefix matched, which returns "", or after an exception, such as a file
        // name shorter than the lengths being cut. In that case it returns whatever dir held when
        // the exception happened.
        return dir.replaceAll("%20"," ") ;
    }
	/**
	 * Starts a locale update through LocaleUpdateThread, passing this frame both as its first and
	 * as its third argument.
	 */
	private  final void updateLocale(){
		
		// The address comes from jtapiProperties, which holds the loaded or imported value, or the
		// one typed into languageTftpIpField once that field lost the focus.
		LocaleUpdateThread update =  new LocaleUpdateThread (this,jtapiProperties.getLanguageTFTPServerIP(),this);
    	update.tryUploadingLocale(true,true);
		
	}

	
    
    /**
     * If the install file exists, copies it to the upgrade file, takes its content as the language
     * TFTP address, deletes the install file and returns true. It returns true even when the copy
     * failed, and false only when there was no file.
     */
    private final boolean importTftpFile() {
    	File file = new File(tftpInstallFile);
    	byte[] buf = new byte[100];
    	int len = 0;
    	int totalRead = 0;
	    FileInputStream installIn = null;
	    FileOutputStream upgradeOut = null;
        boolean returnValue = false;

    	if(file.exists()) {
	    	try{
		        installIn = new FileInputStream(tftpInstallFile);
		        upgradeOut = new FileOutputStream(tftpUpgradeFile);
		        try {
                    // Each read fills buf from offset 0 again while totalRead keeps growing. The
                    // address below equals the file content only when the whole file arrives in a
                    // single read of at most 100 bytes.
                    while((len = installIn.read(buf)) != -1) {
		    	        upgradeOut.write(buf, 0, len);
		    	        totalRead += len;
			        }
                    upgradeOut.flush();
		        } catch (IOException ioexception) {
		        	System.out.println(" Caught exception: " + ioexception);
		        	throw ioexception;
		        } finally {
		           upgradeOut.close();
		           installIn.close();
		        }
		        // The bytes are decoded with the platform default charset and kept as they are,
		        // including any trailing newline.
		        String newTftp = new String(buf, 0, totalRead);
		        jtapiProperties.setLanguageTFTPServerIP( newTftp );

            } catch (Exception exception) {
    	        System.out.println(" Caught exception: " + exception);
                exception.printStackTrace(System.out);
                // Still open when the upgrade file could not be created or closed.
                try { if (installIn != null) installIn.close(); } catch (IOException ioexception) { }
		    }
            // The install file is deleted even after a failed copy, so an import is attempted only
            // once.
            file.delete();
    	    returnValue = true;
    	}
        return returnValue;
     }


    /**
     * Deletes the stored entry matching the user, instance, capf address and certificate path,
     * then writes the properties to disk at once. It does not wait for OK, so Cancel cannot undo
     * the deletion.
     */
    private final void deleteCertificate() {

		
		String userName = userNameField.getText();
		String instanceId= instanceIdField.getText(); 
		String capfName = capfIpField.getText();
		String certName = certPathField.getText();
		
        jtapiProperties.deleteSecurityPropertyForInstance(userName,instanceId,capfName,certName);
		saveProperties();
		// Reloads from the default entry rather than from the pair just deleted. The tab may
		// therefore show another stored instance, or the defaults if none is left.
		loadSecuritySettings();
		
    }
    
    /**
     * Stores the security inputs and writes the properties to disk at once, then reloads the same
     * user and instance. The status then shows whether the certificate store file now exists.
     */
    private final void updateCertificate() {

    	saveSecuritySettings();
    	saveProperties();
    	String userName = userNameField.getText();
		String instanceId = instanceIdField.getText();
		// Reloading refreshes certificateUpdated and the status text, and clears the passphrase
		// field again.
		loadCertificateSettings(userName,instanceId);
		
	}
    
    /**
     * When the instance field loses focus, both fields are non-empty, and an entry is stored for
     * that pair, it shows a warning and replaces the whole tab with the stored values. Anything
     * typed into the other security inputs for that pair is discarded.
     */
    private class InstanceIdFocusListener implements java.awt.event.FocusListener {
    	public void focusGained(java.awt.event.FocusEvent e) {
    	}

    	public void focusLost(java.awt.event.FocusEvent e) {
    	   String instanceId = instanceIdField.getText();
    	   String userName = userNameField.getText();
           if (instanceId.length() == 0 || userName.length() == 0) {
              return; // everything is silent if either does not have a valid value
           }
        
    	   // need to test for new or existing
    	   Hashtable securityEntry = jtapiProperties.getSecurityPropertyForInstance(userName,instanceId);
    	   // An unknown pair leaves the tab untouched, so a new instance keeps whatever the user
    	   // has typed so far.
    	   if (!securityEntry.isEmpty()) {
    		   JOptionPane.showMessageDialog(null,localeProperties.getString("KEY_LOAD_EXISTING_SETTINGS_MESSAGE"),
                                                 localeProperties.getString("KEY_LOAD_EXISTING_SETTINGS_CAPTION"),
                                                 JOptionPane.WARNING_MESSAGE);
    		   loadCertificateSettings(userName,instanceId);
    	   }
    	}
    }
    /**
     * Leaving the language TFTP field stores its address, which UpdateLocale then uses.
     */
    private class LocaleTFTPFocusListener implements java.awt.event.FocusListener {

        public void focusGained(java.awt.event.FocusEvent e) {}

        public void focusLost(java.awt.event.FocusEvent e) {
            jtapiProperties.setLanguageTFTPServerIP(languageTftpIpField.getText());
        }
    }

    /***************************************************************************************************
     * Called when a trace option changes.
     *
     * @param evt The ItemEvent that triggered this method
     * the debug boxes are enabled only while the debug trace box is selected
     */
    private void updateDebugBoxes(java.awt.event.ItemEvent evt) {
        // The count is asked from jtapiProperties on each call rather than taken from
        // debugBoxes.length, so both must stay the same size.
        int numDebugValues = jtapiProperties.getDebuggingNames().length;
          for ( int i=0;i<numDebugValues ; i++){
                // Every debug box follows the current debug trace box. Selections are left
                // unchanged, only the enabled state moves.
                debugBoxes[i].setEnabled(traceBoxes[debugIndex].isSelected());

        }
    }

    
    private void loadAlarmSettings()
    {
      boolean serviceEnabled = jtapiProperties.getUseAlarmService();
      alarmSettingsBox.setSelected(serviceEnabled);
      // Host and port are loaded only when the service is enabled. Otherwise the fields stay
      // empty, and saveAlarmSettings also skips them while the box is cleared.
      if (serviceEnabled) {
        alarmHostField.setText(jtapiProperties.getAlarmServiceHostname());
        alarmPortField.setText(String.valueOf(jtapiProperties.getAlarmServicePort()));
      }
      refreshAlarmFields();
    }


    /**
     * Applies the alarm check box state to the host and port inputs, their captions and the border
     * title color.
     */
    private void refreshAlarmFields()
    {
        boolean state = alarmSettingsBox.isSelected();

        alarmHostField.setEnabled(state);
        alarmPortField.setEnabled(state);
        alarmHostNameLabel.setEnabled(state);
        alarmHostPortLabel.setEnabled(state);
        alarmSettingsLabel.setEnabled(state);

        if(!state)
        {
            Color disabledColor = new Color(102, 102, 103);
            titledBorder = (TitledBorder) alarmSettingsLabel.getBorder();
            titledBorder.setTitleColor( disabledColor );
        }
        else
        {
            Color enabledColor = new Color(0, 0, 0);
            titledBorder = (TitledBorder) alarmSettingsLabel.getBorder();
            titledBorder.setTitleColor( enabledColor );
        }
    }
    

	 
    /**
     * Parses and stores each advanced number. The interval and queue size are parsed only when
     * their feature is enabled, while the four timeouts are always parsed, so any non-numeric
     * field aborts the save through the exception.
     */
    private void saveNumericSettings()
    {


		boolean enabled = periodicWakeupBox.isSelected();
		// The enabled flag is stored even when disabled, but a disabled feature leaves its stored
		// number unchanged.
		jtapiProperties.setPeriodicWakeupEnabled( enabled );
		int wakeupInterval = 0;
		if( enabled )
		{
			wakeupInterval = Integer.parseInt( periodicWakeupIntervalField.getText());
			// -1 is the only value never stored. Other negative numbers and zero are passed to the
			// setter as they are.
			if( wakeupInterval != -1 ) {
			    jtapiProperties.setPeriodicWakeupInterval( wakeupInterval );
			    // Reads the value back and sets it again, so the stored number is whatever the
			    // getter returns after the first set.
			    wakeupInterval=jtapiProperties.getPeriodicWakeupInterval();
                jtapiProperties.setPeriodicWakeupInterval(wakeupInterval) ;

			}
		}

		enabled = queueStatsBox.isSelected();
		jtapiProperties.setQueueStatsEnabled( enabled );
		int queueSize = 0;

		// Only parsed while queue stats are enabled, so a non-numeric queue size does not block
		// saving when the feature is off.
		if( enabled )
		{
			queueSize = Integer.parseInt( queueSizeField.getText(), 10 );
			if( queueSize != -1 ) {
			    jtapiProperties.setQueueSizeThreshold( queueSize );
			    queueSize=jtapiProperties.getQueueSizeThreshold();
                jtapiProperties.setQueueSizeThreshold(queueSize) ;
			}
		}


		// These four timeouts have no check box and are parsed on every save, so an empty field
		// always aborts the save.
		int ctiTimeoutValue = Integer.parseInt( ctiRequestTimeoutField.getText());
		if( ctiTimeoutValue != -1 )
		{
			jtapiProperties.setCtiRequestTimeout( ctiTimeoutValue );
			ctiTimeoutValue=jtapiProperties.getCtiRequestTimeout();
            jtapiProperties.setCtiRequestTimeout(ctiTimeoutValue) ;
		}

		int openTimeOutValue = Integer.parseInt( providerOpenRequestTimeoutField.getText());
		if( openTimeOutValue != -1 )
		{
			jtapiProperties.setProviderOpenRequestTimeout( openTimeOutValue );
			openTimeOutValue=jtapiProperties.getProviderOpenRequestTimeout();
            jtapiProperties.setProviderOpenRequestTimeout(openTimeOutValue) ;
		}

		int retryValue = Integer.parseInt( providerRetryIntervalField.getText());
		if( retryValue != -1 )
		{
			jtapiProperties.setProviderRetryInterval( retryValue );
			retryValue=jtapiProperties.getProviderRetryInterval();
            jtapiProperties.setProviderRetryInterval(retryValue) ;
		}

		int serverHeartbeatInterval = Integer.parseInt( serverHeartbeatIntervalField.getText());
		if( serverHeartbeatInterval != -1 )
		{
			jtapiProperties.setDesiredServerHeartbeatInterval( serverHeartbeatInterval );
			serverHeartbeatInterval=jtapiProperties.getDesiredServerHeartbeatInterval();
            jtapiProperties.setDesiredServerHeartbeatInterval(serverHeartbeatInterval) ;
		}

        int routeSelectTimeout = Integer.parseInt( routeSelectTimeoutField.getText());
		if( routeSelectTimeout != -1 )
		{
			jtapiProperties.setRouteSelectTimeout( routeSelectTimeout );
			routeSelectTimeout=jtapiProperties.getRouteSelectTimeout();
            jtapiProperties.setRouteSelectTimeout(routeSelectTimeout) ;
		}
	}

    /**
     * Stores the enabled flag, and only while it is set also stores the port and host.
     */
    private void saveAlarmSettings()
    {

      boolean serviceEnabled = alarmSettingsBox.isSelected();
      jtapiProperties.setUseAlarmService(serviceEnabled);
      int alarmServicePort = 0;
      // The port goes through the same skip-on--1, set, read back and set again steps as the
      // numeric settings.
      if (serviceEnabled) {
         alarmServicePort =  Integer.parseInt(alarmPortField.getText());
           if( alarmServicePort != -1 )
		     {
			     jtapiProperties.setAlarmServicePort( alarmServicePort );
			     alarmServicePort=jtapiProperties.getAlarmServicePort();
                 jtapiProperties.setAlarmServicePort(alarmServicePort) ;
		     }
                     
         String hostname = alarmHostField.getText();
         jtapiProperties.setAlarmServiceHostname(hostname);
         // The host is set again only when the getter returns a non-null value.
         hostname = jtapiProperties.getAlarmServiceHostname();
         if ( hostname != null ) {
            jtapiProperties.setAlarmServiceHostname(hostname) ;
         }
        }
    }

	/**
	 * Rebuilds the localized interface after the language combo changes. The current check box
	 * selections are saved by index, the old boxes are removed, the language is stored and
	 * reloaded, labels are refreshed, and new trace and debug boxes are created with the saved
	 * selections. The trace level combo is then refilled.
	 */
	private void changeLanguage () {

       // The comparison ignores case, so a selection equal to the loaded language does nothing.
       // This also makes the second item event of the same selection a no-op.
       if (!localeProperties.getString("KEY_LANGUAGE").equalsIgnoreCase
		            (languageCombo.getSelectedItem().toString())){

       //clear checkboxes
       for( int i = 0; i < traceNames.length; i++ ){
         // Snapshots each selection by index before the box is removed. The new boxes created
         // below take their state from these arrays, not from the stored properties.
         traceValues[i]= traceBoxes[i].isSelected();
         traceBoxesPanel.remove(traceBoxes[i]);
         traceNames[i] = "";
       }
       for( int i = 0; i < debugNames.length; i++ ){
         debugValues[i] = debugBoxes[i].isSelected();
         debugBoxesPanel.remove( debugBoxes[i] );
         debugNames[i] = "";
       }

       //Set Current Language in Config file
       String currentLanguage  = languageCombo.getSelectedItem().toString();
       languageIndex = languageCombo.getSelectedIndex();
       // The choice is set and saved before loadLocale replaces localeProperties with a new
       // instance read from getJTPrefsDefaultPath.
       localeProperties.setLanguage(currentLanguage);
       localeProperties.save();

        //Loading New Language resources
        loadLocale() ;
        // Runs after loadLocale, so titles, captions and the certificate status use the new
        // locale.
        updateLabels();
        //Restoring Checkboxes
        traceNames = jtapiProperties.getTraceNames();
        for( int i = 0; i < traceNames.length; i++ )
        {
          traceConstraints.gridy = i;
          traceBoxes[i] = new JCheckBox(traceLabels[i]);
          // Restores by position, so getTraceNames must return the same order as before the
          // change.
          traceBoxes[i].setSelected(traceValues[i]);

          traceBoxes[i].setBackground( new Color( 255, 255, 255) );
          traceBoxesPanel.add(traceBoxes[i], traceConstraints);

          if(traceLabels[i].equals(localeProperties.getString("KEY_DEBUG")))
          {
            debugIndex = i;
            debugNames = jtapiProperties.getDebuggingNames();
            // A new array is allocated but debugValues is kept, so the number of debug names must
            // match the earlier count.
            debugBoxes =  new JCheckBox[debugNames.length];
            traceBoxes[debugIndex].setSelected(traceValues[i]);
            for (int j = 0; j < (debugNames.length); j++)
            {
                debugConstraints.gridy = j;
                // Unlike the constructor, these boxes use the localized debugLabels, looked up by
                // the same index as debugNames.
                debugBoxes[j] = new JCheckBox(debugLabels[j]);   // Individual check boxes on Debug Level Panel
                debugBoxes[j].setBackground(new Color(255, 255, 255));     // Default color as White
                // Enabled from the snapshot of the debug trace box, matching the rule
                // updateDebugBoxes keeps afterwards.
                debugBoxes[j].setEnabled(traceValues[debugIndex]);
                debugBoxes[j].setSelected(debugValues[j]);
                debugBoxesPanel.add(debugBoxes[j],debugConstraints);
             }
          }
        }

        // The new debug trace box needs its own listener. The one added in initLogFileFields
        // belongs to the removed box.
        traceBoxes[debugIndex].addItemListener(new java.awt.event.ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent evt)
          {
            updateDebugBoxes(evt);
          }
        }
        ); //end addItemListener

        traceLevelCombo.removeAllItems();
        // populateTraceLevels clears the combo itself as well, then reselects the stored level in
        // the new language's texts.
        populateTraceLevels();
       }//end if
	}//end changeLanguage

  /**
   * Pushes the current locale's strings into the title, tabs, captions, buttons and border titles.
   * It is called once at startup and again after every language change, so every label set here
   * must exist when it runs.
   */
  private void updateLabels () {
  setTitle(localeProperties.getString("KEY_JTAPI_PREF")+" "+ (new CiscoJtapiVersion()).getVersion() + " " + localeProperties.getString("KEY_RELEASE"));
  // Tab titles are set by position, 0 to 5, which matches the order in which buildUi adds the
  // tabs.
  tabbedPane.setTitleAt(0,localeProperties.getString("KEY_JTAPI_TRACE").trim());
  tabbedPane.setTitleAt(1,localeProperties.getString("KEY_LOG_DESTINATION").trim());
  tabbedPane.setTitleAt(2,localeProperties.getString("KEY_CALLMANAGER").trim());
  tabbedPane.setTitleAt(3,localeProperties.getString("KEY_ADVANCED").trim());
  tabbedPane.setTitleAt(4,localeProperties.getString("KEY_SECURITY").trim());
  tabbedPane.setTitleAt(5,localeProperties.getString("KEY_LANGUAGE_NAME").trim());

  //traceTab Panel
  traceLevelsLabel.setText(localeProperties.getString("KEY_TRACE_LEVELS").trim());
  debugLevelsLabel.setText(localeProperties.getString("KEY_DEBUG_LEVELS").trim());
  addButton.setText(localeProperties.getString("KEY_ADD").trim());
  removeButton.setText(localeProperties.getString("KEY_REMOVE").trim());
  okButton.setText(localeProperties.getString("KEY_OK").trim());
  cancelButton.setText(localeProperties.getString("KEY_CANCEL").trim());

   //Log Destination Tab
  javaConsoleBox.setText(localeProperties.getString("KEY_USE_JAVA_CONSOLE").trim());
  rotatingLogBox.setText(localeProperties.getString("KEY_USE_RT_LOG_FILE").trim());
  javaConsoleBox.setText(localeProperties.getString("KEY_USE_JAVA_CONSOLE").trim());
  rotatingLogBox.setText(localeProperties.getString("KEY_USE_RT_LOG_FILE").trim());
  maxLogFilesLabel.setText(localeProperties.getString("KEY_MAX_NM_LOG_FILE").trim());
  maxLogFileSizeLabel.setText(localeProperties.getString("KEY_MAX_NM_LOG_FILE_SZ").trim());
  pathLabel.setText(localeProperties.getString("KEY_PATH").trim());
  directoryNameBaseLabel.setText(localeProperties.getString("KEY_DIR_NAME_BASE").trim());
  fileNameBaseLabel.setText(localeProperties.getString("KEY_FILE_NAME_BASE").trim());
  fileNameExtensionLabel.setText(localeProperties.getString("KEY_FILE_NAME_EXT").trim());

   //CallManager Panel
  newCallManagerLabel.setText(localeProperties.getString("KEY_NEW_CALLMANAGER").trim());

  //Log file Panel
  sameDirectoryBox.setText(localeProperties.getString("KEY_USE_SAME_DIR").trim());

  syslogBox.setText(localeProperties.getString("KEY_USE_SYSLOG").trim());
  syslogCollectorLabel.setText(localeProperties.getString("KEY_COLLECTOR").trim());
  syslogPortLabel.setText(localeProperties.getString("KEY_PORT_NM").trim());

  //Advanced Panel
  periodicWakeupBox.setText(localeProperties.getString("KEY_EN_PERIODIC_WKUP").trim());
   securityTraceLevelLabel.setText(localeProperties.getString("KEY_SEC_TRACE_LEVEL").trim());
  securityTracingBox.setText(localeProperties.getString("KEY_SEC_TRACE_ENABLED").trim());
  secureConnectionBox.setText(localeProperties.getString("KEY_JTAPI_SECURITY_OPTION").trim());
  fipsBox.setText(localeProperties.getString("KEY_JTAPI_FIPS_COMPLIANT").trim());
  certStatusLabel.setText(localeProperties.getString("KEY_JTAPI_CERTIFICATE_STATUS").trim());
  // Picks the status text from certificateUpdated, the stored flag, rather than from whether the
  // store file exists. After a language change the status therefore follows that flag.
  if (certificateUpdated) {
    certStatusField.setText(localeProperties.getString("KEY_UPDATED").trim());
  }
  else {
  certStatusField.setText(localeProperties.getString("KEY_NOT_UPDATED").trim());
  }
  userNameLabel.setText(localeProperties.getString("KEY_JTAPI_USER_NAME").trim());
  instanceIdLabel.setText(localeProperties.getString("KEY_JTAPI_USER_INSTANCE_ID").trim());
  authStringLabel.setText(localeProperties.getString("KEY_JTAPI_AUTHERIZATION_CODE").trim());
  tftpIpLabel.setText(localeProperties.getString("KEY_JTAPI_TFTP_SERVER").trim());
  tftpPortLabel.setText(localeProperties.getString("KEY_JTAPI_TFTP_SERVER_PORT").trim());
  capfIpLabel.setText(localeProperties.getString("KEY_JTAPI_CAPF_SERVER").trim());
  capfPortLabel.setText(localeProperties.getString("KEY_JTAPI_CAPF_SERVER_PORT").trim());
  certPathLabel.setText(localeProperties.getString("KEY_JTAPI_CERTIFICATE_PATH").trim());
  certPassphraseLabel.setText(localeProperties.getString("KEY_JTAPI_CERTIFICATE_PASSPHRASE").trim());
  deleteCertButton.setText(localeProperties.getString("KEY_DELETE_CERTIFICATE").trim());
  updateCertButton.setText(localeProperties.getString("KEY_UPDATE_CERTIFICATE").trim());    
  periodicWakeupIntervalLabel.setText(localeProperties.getString("KEY_PERIODIC_WKUP_INVL").trim());
  queueStatsBox.setText(localeProperties.getString("KEY_EN_QUEUE_STAT").trim());
  queueSizeThresholdLabel.setText(localeProperties.getString("KEY_QUEUE_SZ_THRESHOLD").trim());
  ctiRequestTimeoutLabel.setText(localeProperties.getString("KEY_CTI_REQ_TIMEOUT").trim());
  serverHeartbeatIntervalLabel.setText(localeProperties.getString("KEY_SRV_HTBT_INTVL").trim());
  providerOpenRequestTimeoutLabel.setText(localeProperties.getString("KEY_PROVIDER_OPEN_TIMEOUT").trim());
  providerRetryIntervalLabel.setText(localeProperties.getString("KEY_PROVIDER_RETRY_INTVL").trim());
  routeSelectTimeoutLabel.setText(localeProperties.getString("KEY_ROUTE_SELECT_TIMEOUT").trim());

  //Alarm Settings Panel
  alarmSettingsBox.setText(localeProperties.getString("KEY_ENABLE_ALARM_SERVICE").trim());
  alarmHostNameLabel.setText(localeProperties.getString("KEY_HOST_NAME").trim());
  alarmHostPortLabel.setText(localeProperties.getString("KEY_HOST_PORT").trim());

  titledBorder = (TitledBorder) alarmSettingsLabel.getBorder();
  titledBorder.setTitle(localeProperties.getString("KEY_ALARM_SRV_SETTING").trim());
  titledBorder = (TitledBorder) syslogSettingsLabel.getBorder();
  titledBorder.setTitle(localeProperties.getString("KEY_SYSLOG_SETTING").trim());
  titledBorder = (TitledBorder) logFileSettingsLabel.getBorder();
  titledBorder.setTitle(localeProperties.getString("KEY_LOG_FILE_SETTING").trim());

  //Language Panel
  languageTftpIpLabel.setText( localeProperties.getString("KEY_JTAPI_TFTP_SERVER").trim());
  updateLocaleButton.setText(localeProperties.getString("KEY_UPDATE").trim());
  traceLevelsLabel.setText(localeProperties.getString("KEY_TRACE_LEVELS").trim());
  selectLanguageLabel.setText (localeProperties.getString("KEY_SELECT_LANGUAGE"));
  postConditionTimeoutLabel.setText(localeProperties.getString("KEY_JTAPI_POSTCONDITION_TIMEOUT").trim());
  useProgressDisconnectLabel.setText(localeProperties.getString("KEY_USE_PROGRESS_AS_DISCONNECTED_ENABLED").trim());
  Font font = new Font("Dialog", Font.BOLD, 12);
  // A new TitledBorder is created on each call to change the title, while the other bordered
  // labels update their existing border.
  callManagerListPanel.setBorder(new javax.swing.border.TitledBorder(null, localeProperties.getString("KEY_CALLMANAGER_LIST").trim(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,font, new java.awt.Color(0, 0, 0)));

}//end of updateLabels


}
