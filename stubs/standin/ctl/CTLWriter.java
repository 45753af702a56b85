package standin.ctl;

import com.cisco.services.CAPFClient.client.CAPFClientMgr;
import com.cisco.services.CTLParser.CTLRecord;
import com.cisco.services.CTLParser.SignedFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Stand-in for the call server's certificate list (CTL) publishing: writes a signed CTL file of the
 * signer's record (its name starts with "SAST") and one record per certificate file (PEM or DER) of
 * a folder, named by the file, signed SHA256withRSA with the signer's key.
 * <p>
 * java standin.ctl.CTLWriter CERTDIR SIGNER.p12 PASSWORD OUT.tlv : the signer is the first key entry
 * of the PKCS12 store, its record is named "SAST-" + its alias.
 */
public final class CTLWriter {

    private CTLWriter() {}

    public static void write(File certDir, String signerName, X509Certificate signerCert, PrivateKey signerKey, OutputStream out)
            throws Exception {
        ByteArrayOutputStream load = new ByteArrayOutputStream();
        new CTLRecord(CAPFClientMgr.OUT, signerName, signerCert).WriteRecord(load);
        File[] files = certDir.listFiles();
        Arrays.sort(files);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
                new CTLRecord(CAPFClientMgr.OUT, file.getName(), cert).WriteRecord(load);
            }
        }
        SignedFile.write(out, signerName, "SHA256withRSA", load.toByteArray(), signerKey);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: CTLWriter CERTDIR SIGNER.p12 PASSWORD OUT.tlv");
            System.exit(2);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            store.load(in, args[2].toCharArray());
        }
        for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (store.isKeyEntry(alias)) {
                try (OutputStream out = new FileOutputStream(args[3])) {
                    write(new File(args[0]), "SAST-" + alias, (X509Certificate) store.getCertificate(alias),
                            (PrivateKey) store.getKey(alias, args[2].toCharArray()), out);
                }
                System.out.println("wrote " + args[3] + " signed by SAST-" + alias);
                return;
            }
        }
        System.err.println("no key entry in " + args[1]);
        System.exit(1);
    }
}
