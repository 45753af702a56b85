/*
 * Fetches a signed CTL file for a CAPF server over TFTP, parses its records, and builds a PKCS12
 * keystore from the server certificates the file carries. The constructor sets up FIPS support for
 * the host OS, and updateServerCertificate does the rest. It downloads the file into dir, unpacks
 * the SignedFile payload into CTLRecord objects, and puts the first SAST certificate and then the
 * others into a fresh keystore. The CTL signature is checked against a signer certificate taken
 * from the keystore file already on disk, or from the new keystore if there is none. The keystore
 * is written out only after that check passes.
 */
package com.cisco.jtapi;

import com.cisco.services.CAPFClient.client.CAPFClientMgr;
import com.cisco.services.CAPFClient.util.BytePrinter;
import com.cisco.services.CTLParser.CTLRecord;
import com.cisco.services.CTLParser.SignedFile;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;

public class ServerCertDownloaderFIPS {

    // Keystore password used when no password is supplied
    private static final char defaultStorePass[] = "keyserverjtapistorephrasepasscisco"
            .toCharArray();

    /**
     * Any os.name containing "windows", in any case, takes the Windows setup; every other OS name,
     * macOS included, takes the Linux setup.
     */
    public ServerCertDownloaderFIPS() {
        String osname = System.getProperty("os.name").toLowerCase();
        if (osname.contains("windows")) {
            CAPFClientMgr.OUT.capfDebugTrace("windows.....");
            JTAPIFIPSManager.initializeFIPSWindows();
        } else {
            CAPFClientMgr.OUT.capfDebugTrace("linux.....");
            JTAPIFIPSManagerLinux.initializeFIPSLinux();
        }
    }

    // Downloads the CTL file, verifies its signature and updates the server keystore
    public final void updateServerCertificate(String user,
            java.lang.String instanceId, java.lang.String tftpServer, String tftpPort,
            java.lang.String capfServer, java.lang.String extra, String dir,
            String pass, boolean secure)
            throws Exception, IOException,
            UnknownHostException {

        // Only the TFTP address is checked up front; a bad CAPF name or port shows up later inside
        // the retry loop and counts as a failed attempt.
        if (tftpServer == null || tftpServer.equals("")) {
            CAPFClientMgr.OUT
                    .errorTrace("updateServerCert: throwing exception : TFTP Server address String is invalid ");
            throw new Exception("TFTP server address String is invalid");
        }

        // These are opened inside the outer try and closed in its finally, so each stays null if
        // the step that opens it is never reached.
        FileInputStream ctlFileIn = null;
        FileInputStream storeFileIn = null;
        FileOutputStream keyFileOut = null;
        int size = 0;
        // Holds the exception caught by the outer try so it can be rethrown after the streams are
        // closed.
        Exception failure = null;

        try
        {
            int attempt = 0;

            InetAddress capfAddress = null;
            // Up to three download attempts
            do {
                TFTPClient tftpClient = null;
                FileOutputStream ctlFileOut = null;
                try {
                    // The CAPF address is resolved on each attempt, and the result is reused after
                    // the loop to name the keystore when no password is given.
                    capfAddress = InetAddress.getByName(capfServer);
                    String capfAddressHex = BytePrinter.getStringFromBytes(capfAddress
                            .getAddress());
                    // The remote name is built from the CAPF address, but the local copy always
                    // lands at dir + "CTLFile.tlv.sgn", so dir must already end with a separator
                    // (dir "/tmp/" gives /tmp/CTLFile.tlv.sgn). Each attempt truncates the partial
                    // file left by the previous one.
                    String ctlFileName = "CTLCAPF"
                            + capfAddressHex + ".tlv";
                    ctlFileOut = new FileOutputStream(dir
                            + "CTLFile.tlv.sgn");
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
                        CAPFClientMgr.OUT
                                .capfDebugTrace(" CTL File Name for download ="
                                         + ctlFileName );
                    }
                    // A non-numeric port throws here and is retried like a network error, so it
                    // fails three times before the method gives up.
                    int portNumber = Integer.parseInt(tftpPort);
                    tftpClient = new TFTPClient();
                    tftpClient.open();
                    // size holds the count of bytes received and is checked once the loop ends.
                    size = tftpClient.receiveFile(ctlFileName, TFTP.BINARY_MODE, ctlFileOut,
                             tftpServer,  portNumber);
                    ctlFileOut.flush();
                    ctlFileOut.close();

                    tftpClient.close();
                }
                catch (Exception e) {
                    if (ctlFileOut != null)
                        ctlFileOut.close();

                    if (tftpClient != null)
                        tftpClient.close();
                    // attempt++ sits inside the message, so the first failure logs #0 and leaves
                    // attempt at 1; the third failure brings it to 3 and rethrows to the outer
                    // catch.
                    CAPFClientMgr.OUT
                            .errorTrace("Caught exception"
                                     + e
                                     + " Trying again Attempt #"
                                     + attempt++);
                    CAPFClientMgr.OUT.logException(e);
                    if (attempt == 3)
                        throw e;
                    // continue jumps to the while test and skips the success marker below.
                    continue;
                }
                finally {
                    // This runs on success, and also on failure after the catch has already closed
                    // the stream; closing a FileOutputStream a second time has no further effect.
                    if (ctlFileOut != null) {
                        ctlFileOut.close();
                    }
                }
                // Setting attempt to 3 ends the loop after the first successful download.
                attempt = 3;
            } while (attempt < 3);

            // A transfer that completes but delivers no bytes is treated as a failure and is not
            // parsed.
            if (size == 0) {
                CAPFClientMgr.OUT
                        .errorTrace("CTL file received from TFTP Server has zero size");
                throw new Exception("CTL File size is zero");
            }

            // Read all data of the file, including the signature

            ctlFileIn = new FileInputStream(dir
                    + "CTLFile.tlv.sgn");
            SignedFile signedFile = new SignedFile(CAPFClientMgr.OUT);

            // The whole file is read into signedFile first. ReadRecord then parses those bytes
            // again from memory, after which getLoad returns the part holding the CTL records.
            signedFile.readAll(ctlFileIn);

            signedFile.ReadRecord(new ByteArrayInputStream(signedFile.getAll()));

            byte payload[] = signedFile.getLoad();
            
            ByteArrayInputStream payloadIn = new ByteArrayInputStream(
                    payload, 0, payload.length);
            boolean recordRead = true;
         
            if (CAPFClientMgr.OUT.capfDetailedTraceEnabled()) {
                CAPFClientMgr.OUT
                        .capfDetailedTrace("Size of pay load: "
                                 + payload.length);
            }
            CTLRecord records[] = null;
            int recordCount = 0;

            // Records are read until ReadRecord returns false. The array grows by one per record
            // by copying the earlier entries, so three records end up in a three-element array in
            // file order.
            while (recordRead == true) {
                CTLRecord record = new CTLRecord(CAPFClientMgr.OUT);
                recordRead = record.ReadRecord(payloadIn);

                if (recordRead == true) {
                    recordCount++;
                    CTLRecord previousRecords[] = records;
                    records = new CTLRecord[recordCount];

                    if (previousRecords != null) {
                        System
                                .arraycopy(previousRecords, 0, records, 0,
                                        recordCount - 1);
                    }
                    records[recordCount - 1] = record;
                }
            }
            if (records == null)
                // no records in the payload, nothing to store
                return;

            String serverStoreFile = null;
            // A non-empty password gives a per-user name, so user "u1" with instanceId "7" gives
            // dir + "JtapiServerKeyStore-u1-7". Without a password the CAPF host address is used,
            // giving for example JtapiServerKeyStore-10.0.0.1. capfAddress is set by this point
            // because the loop only exits normally after a successful resolve.
            if (pass != null && pass.length() != 0) {
            	serverStoreFile = dir
                        + "JtapiServerKeyStore"
                        + "-"
                        + user
                        + "-"
                        + instanceId;
            }else {
            	 serverStoreFile = dir
                         + "JtapiServerKeyStore"
                         + "-"
                         + capfAddress.getHostAddress();
            }
            
            
            X509Certificate cert = null;
            // The provider names are only traced, so the log shows which providers are installed
            // when the PKCS12 keystore is created below.
            Provider ps[] = Security.getProviders();

            for ( int p = 0; p < ps.length; p++ )
            {
                String pr = ps[p].getName() ;
                CAPFClientMgr.OUT.capfDebugTrace("Provider List : " + pr);
            }
            KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
           
            X509Certificate sastCert = null;
            
            // Loading with a null stream creates an empty keystore. The same password choice is
            // used again when loading the old file and when storing the new one.
            keyStore.load( null, (pass != null && pass.length() != 0) ? pass.toCharArray() : defaultStorePass );
            
            // Store the first SAST certificate
            for (int k = 0; k < records.length; k++) {
               
                cert = records[k].getCert();
                if (cert == null) // no cert associated with this entry
                {
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
                        CAPFClientMgr.OUT
                                .capfDebugTrace(" Record does not contain any certificate");
                    }
                    continue;
                }
                
                // Spaces and backslashes are stripped so the extracted file name can serve as the
                // alias; the second loop applies the same cleaning, which keeps the aliases
                // consistent.
                String certFName = records[k].getExtractedFileName()
                        .replaceAll( " ", "");
                certFName = certFName.replaceAll("\\\\", "");
                // Only names starting with lowercase "sast" or uppercase "SAST" match; a name such
                // as "Sast1" does not.
                if ( certFName.startsWith( "sast" ) == true
                        || certFName.startsWith( "SAST" ) == true )
                {
                    CAPFClientMgr.OUT
                            .capfDetailedTrace( "SAST entry found :"
                                    + certFName );
                    sastCert = cert;
                    keyStore.setCertificateEntry( certFName, cert );
                    break;
                }

            }
           
            // Store all remaining certificates
            for (int m = 0; m < records.length; m++) {
                cert = records[m].getCert();
                if (cert == null) // no cert associated with this entry
                {
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
                        CAPFClientMgr.OUT
                                .capfDebugTrace(" Record does not contain any certificate");
                    }
                    continue;
                }
                String certFName = records[m].getExtractedFileName()
                        .replaceAll( " ", "");
                certFName = certFName.replaceAll("\\\\", "");
                // Skipping the SAST certificate keeps it under the alias chosen in the first loop.
                // When no SAST entry was found, sastCert is null, equals returns false, and every
                // certificate is stored. Records whose cleaned names are the same overwrite the
                // earlier entry.
                if ( cert.equals( sastCert ) == false ) 
                keyStore.setCertificateEntry(certFName, cert );
            }

            // The signing certificate is taken from the existing keystore (one
            // that can't be read fails the update), else from the newly built one.
            CAPFClientMgr.OUT.capfDebugTrace( "done writing... verifying signature with SAST..." );
            File serverKeyFile = new File(serverStoreFile);
            KeyStore verifyStore;
            // With a keystore already on disk, the signer must be a certificate from that file, so
            // a newly downloaded CTL cannot supply its own signer. On the first run the CTL's own
            // certificates are used.
            if (serverKeyFile.exists()) {
                try {
                    Provider[] ps1 = Security.getProviders();

                    for ( int p = 0; p < ps1.length; p++ )
                    {
                        String pr = ps1[p].getName() ;
                        CAPFClientMgr.OUT.capfDebugTrace("Provider List : " + pr);
                    }
                    storeFileIn = new FileInputStream(serverKeyFile);
                    verifyStore = KeyStore.getInstance( "PKCS12" );
                    verifyStore.load( storeFileIn, (pass != null && pass.length() != 0) ? pass.toCharArray() : defaultStorePass );
                    
                } catch (java.io.IOException e) {
                    throw e;
                }
            } else {
                verifyStore = keyStore;
            }
            // The alias from the signed file is looked up unchanged; a store with no entry under
            // that alias yields null and the update fails.
            X509Certificate signerCert = (X509Certificate) verifyStore
                    .getCertificate( signedFile.getCertAlias() );
            if (signerCert != null) {
                if (signedFile.verifySignature( signerCert ) == true) {
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled())
                        CAPFClientMgr.OUT
                                .capfDebugTrace("updateServerCert: SUCCESSFULLY verified Singature !!");
                } else {
                    
                    CAPFClientMgr.OUT
                            .errorTrace("updateServerCert: couldn't verify Signature ");
                    throw new Exception(
                            " Couldn't verify Signature");
                }
            } else {
                
                CAPFClientMgr.OUT
                        .errorTrace("updateServerCert: couldn't get certificate in CTL file");
                throw new Exception(
                        " Couldn't get certificate which signed CTL file in KeyStore");
            }
            // The keystore file is overwritten only after the signature check passes, so a failed
            // update leaves any earlier file as it was.
            keyFileOut = new FileOutputStream(serverStoreFile);
            if (pass != null && pass.length() != 0) {
            	keyStore.store(keyFileOut,pass.toCharArray());
            }
            else{
            	keyStore.store(keyFileOut,defaultStorePass);
            }
            keyFileOut.close();
            return;

        }
        catch (Exception e) {
            
            // Every failure is logged here and kept in failure, including the third download error
            // and the verification exceptions. The finally block can then close the streams before
            // the exception is rethrown.
            CAPFClientMgr.OUT
                    .errorTrace("updateServerCert: caught exception "
                             + e);
            CAPFClientMgr.OUT.logException(e);
            failure = e;
        }
        finally {
            if (ctlFileIn != null)
                ctlFileIn.close();
            if (storeFileIn != null)
                storeFileIn.close();
            // keyFileOut was already closed on success; closing it again here has no further
            // effect.
            if (keyFileOut != null)
                keyFileOut.close();
        }

        // The original exception object is rethrown, so callers see its own type rather than a
        // wrapper.
        if (failure != null)
            throw failure;
        else
            return;
    }

}
