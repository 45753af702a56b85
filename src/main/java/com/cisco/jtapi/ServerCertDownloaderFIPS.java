package com.cisco.jtapi;

import com.cisco.services.CAPFClient.client.CAPFClientMgr;
import com.cisco.services.CAPFClient.util.BytePrinter;
import com.cisco.services.CTLParser.CTLRecord;
import com.cisco.services.CTLParser.SignedFile;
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
            java.lang.String srvName, java.lang.String srvIp, String port,
            java.lang.String host, java.lang.String extra, String dir,
            String pass, boolean secure)
            throws Exception, IOException,
            UnknownHostException {

        if (srvIp == null || srvIp.equals(new String(""))) {
            CAPFClientMgr.OUT
                    .errorTrace("updateServerCert: throwing exception : TFTP Server address String is invalid ");
            throw new Exception("TFTP server address String is invalid");
        }

        FileInputStream Ctlfileinput = null;
        FileInputStream certFileIn = null;
        FileOutputStream keyFileOut = null;
        int size = 0;
        Exception exception = null;

        try
        {
            int i = 0;

            InetAddress ipaddr = null;
            // Up to three download attempts
            do {
                TFTPClient tftpClient = null;
                FileOutputStream fileoutput = null;
                try {
                    ipaddr = InetAddress.getByName(host);
                    String ipaddrStr = BytePrinter.getStringFromBytes(ipaddr
                            .getAddress());
                    String hostName = "CTLCAPF"
                            + ipaddrStr + ".tlv";
                    fileoutput = new FileOutputStream(dir
                            + "CTLFile.tlv.sgn");
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
                        CAPFClientMgr.OUT
                                .capfDebugTrace(" CTL File Name for download ="
                                         + hostName );
                    }
                    Integer integer = new Integer(port);
                    tftpClient = new TFTPClient();
                    tftpClient.open();
                    size = tftpClient.receiveFile(hostName, 1, fileoutput,
                             srvIp,  integer.intValue());
                    fileoutput.flush();
                    fileoutput.close();

                    tftpClient.close();
                }
                catch (Exception exception1) {
                    if (fileoutput != null)
                        fileoutput.close();

                    if (tftpClient != null)
                        tftpClient.close();
                    CAPFClientMgr.OUT
                            .errorTrace("Caught exception"
                                     + exception1
                                     + " Trying again Attempt #"
                                     + i++);
                    CAPFClientMgr.OUT.logException(exception1);
                    if (i == 3)
                        throw exception1;
                    continue;
                }
                finally {
                    if (fileoutput != null) {
                        fileoutput.close();
                    }
                }
                i = 3;
            } while (i < 3);

            if (size == 0) {
                CAPFClientMgr.OUT
                        .errorTrace("CTL file received from TFTP Server has zero size");
                throw new Exception("CTL File size is zero");
            }

            // Read all data of the file, including the signature

            Ctlfileinput = new FileInputStream(dir
                    + "CTLFile.tlv.sgn");
            SignedFile sf = new SignedFile(CAPFClientMgr.OUT);

            sf.readAll(Ctlfileinput);

            sf.ReadRecord(new ByteArrayInputStream(sf.getAll()));

            byte byabyte0[] = sf.getLoad();
            
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
                    byabyte0, 0, byabyte0.length);
            boolean flag = true;
         
            if (CAPFClientMgr.OUT.capfDetailedTraceEnabled()) {
                CAPFClientMgr.OUT
                        .capfDetailedTrace("Size of pay load: "
                                 + byabyte0.length);
            }
            CTLRecord actlrecord[] = null;
            int j = 0;

            while (flag == true) {
                CTLRecord ctlrecord = new CTLRecord(CAPFClientMgr.OUT);
                flag = ctlrecord.ReadRecord(bytearrayinputstream);

                if (flag == true) {
                    j++;
                    CTLRecord actlrecord1[] = actlrecord;
                    actlrecord = new CTLRecord[j];

                    if (actlrecord1 != null) {
                        System
                                .arraycopy(actlrecord1, 0, actlrecord, 0,
                                        j - 1);
                    }
                    actlrecord[j - 1] = ctlrecord;
                }
            }
            if (actlrecord == null)
                // no records in the payload, nothing to store
                return;

            String capfClientKey = null;
            if (pass != null && pass.length() != 0) {
            	capfClientKey = dir
                        + "JtapiServerKeyStore"
                        + "-"
                        + user
                        + "-"
                        + srvName;
            }else {
            	 capfClientKey = dir
                         + "JtapiServerKeyStore"
                         + "-"
                         + ipaddr.getHostAddress();
            }
            
            
            X509Certificate x509certificate = null;
            Provider ps[] = Security.getProviders();

            for ( int p = 0; p < ps.length; p++ )
            {
                String pr = ps[p].getName() ;
                CAPFClientMgr.OUT.capfDebugTrace("Provider List : " + pr);
            }
            KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
           
            X509Certificate sastCert = null;
            
            keyStore.load( null, (pass != null && pass.length() != 0) ? pass.toCharArray() : defaultStorePass );
            
            // Store the first SAST certificate
            for (int k = 0; k < actlrecord.length; k++) {
               
                x509certificate = actlrecord[k].getCert();
                if (x509certificate == null) // no cert associated with this entry
                {
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
                        CAPFClientMgr.OUT
                                .capfDebugTrace(" Record does not contain any certificate");
                    }
                    continue;
                }
                
                String certFName = actlrecord[k].getExtractedFileName()
                        .replaceAll( " ", "");
                certFName = certFName.replaceAll("\\\\", "");
                if ( certFName.startsWith( "sast" ) == true
                        || certFName.startsWith( "SAST" ) == true )
                {
                    CAPFClientMgr.OUT
                            .capfDetailedTrace( "SAST entry found :"
                                    + certFName );
                    sastCert = x509certificate;
                    keyStore.setCertificateEntry( certFName, x509certificate );
                    break;
                }

            }
           
            // Store all remaining certificates
            for (int m = 0; m < actlrecord.length; m++) {
                x509certificate = actlrecord[m].getCert();
                if (x509certificate == null) // no cert associated with this entry
                {
                    if (CAPFClientMgr.OUT.capfDebugTraceEnabled()) {
                        CAPFClientMgr.OUT
                                .capfDebugTrace(" Record does not contain any certificate");
                    }
                    continue;
                }
                String certFName = actlrecord[m].getExtractedFileName()
                        .replaceAll( " ", "");
                certFName = certFName.replaceAll("\\\\", "");
                if ( x509certificate.equals( sastCert ) == false ) 
                keyStore.setCertificateEntry(certFName, x509certificate );
            }

            // The signing certificate is taken from the existing keystore (one
            // that can't be read fails the update), else from the newly built one.
            CAPFClientMgr.OUT.capfDebugTrace( "done writing... verifying signature with SAST..." );
            File serverKeyFile = new File(capfClientKey);
            KeyStore verifyStore;
            if (serverKeyFile.exists()) {
                try {
                    Provider[] ps1 = Security.getProviders();

                    for ( int p = 0; p < ps1.length; p++ )
                    {
                        String pr = ps1[p].getName() ;
                        CAPFClientMgr.OUT.capfDebugTrace("Provider List : " + pr);
                    }
                    certFileIn = new FileInputStream(serverKeyFile);
                    verifyStore = KeyStore.getInstance( "PKCS12" );
                    verifyStore.load( certFileIn, (pass != null && pass.length() != 0) ? pass.toCharArray() : defaultStorePass );
                    
                } catch (java.io.IOException e) {
                    throw e;
                }
            } else {
                verifyStore = keyStore;
            }
            X509Certificate cert1 = (X509Certificate) verifyStore
                    .getCertificate( sf.getCertAlias() );
            if (cert1 != null) {
                if (sf.verifySignature( cert1 ) == true) {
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
            keyFileOut = new FileOutputStream(capfClientKey);
            if (pass != null && pass.length() != 0) {
            	keyStore.store(keyFileOut,pass.toCharArray());
            }
            else{
            	keyStore.store(keyFileOut,defaultStorePass);
            }
            keyFileOut.close();
            return;

        }
        catch (Exception exception1) {
            
            CAPFClientMgr.OUT
                    .errorTrace("updateServerCert: caught exception "
                             + exception1);
            CAPFClientMgr.OUT.logException(exception1);
            exception = exception1;
        }
        finally {
            if (Ctlfileinput != null)
                Ctlfileinput.close();
            if (certFileIn != null)
                certFileIn.close();
            if (keyFileOut != null)
                keyFileOut.close();
        }

        if (exception != null)
            throw exception;
        else
            return;
    }

}
