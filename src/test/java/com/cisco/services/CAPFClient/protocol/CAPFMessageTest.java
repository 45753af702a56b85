package com.cisco.services.CAPFClient.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Objects;

import org.junit.Test;

import standin.capf.CertIssuer;

public class CAPFMessageTest {

    /** Every message, with all its elements, reads back as written, one after the other on a stream. */
    @Test
    public void eachMessageSurvivesAWriteAndARead() throws Exception {
        KeyPair keys = CertIssuer.newKeyPair();
        X509Certificate cert = CertIssuer.issue("CTI-1", keys.getPublic(), null, keys.getPrivate(), false);
        CAPFReasonIE reason = new CAPFReasonIE((byte) 3, (short) 1);
        CAPFReasonInfoIE info = new CAPFReasonInfoIE("not found".getBytes(), (short) 9);
        CAPFDataBlockIE data = new CAPFDataBlockIE(new byte[] { 1, 2, 3 }, (short) 3);
        byte[] issuer = cert.getIssuerX500Principal().getEncoded(), serial = cert.getSerialNumber().toByteArray();
        // Worked number: a 30-byte issuer and an 8-byte serial give 2 + 30 + 1 + 8 = 41.
        CAPFCertificateIDIE id = new CAPFCertificateIDIE(issuer, serial, (short) (2 + issuer.length + 1 + serial.length));
        // One, plus two and the encoding per certificate. For two 500-byte encodings that is 1 + 2
        // * 502 = 1005.
        CAPFCertificateIE certs = new CAPFCertificateIE(new X509Certificate[] { cert, cert }, (short) (1 + 2 * (2 + cert.getEncoded().length)));
        CAPFCertificateTypeIE type = new CAPFCertificateTypeIE((byte) 1, (short) 1);
        CAPFVersionIE version = new CAPFVersionIE(CAPFMessage.getVersion(), (short) 1);
        CAPFMessage[] messages = {
            new CAPFServerAutherizationReq(1, version, new CAPFAuthTypeIE((byte) 2, (short) 1), new CAPFRandomIE(new byte[16], (short) 16)),
            new CAPFClientAutherizationRes(2, version, reason, info, new CAPFDeviceIDIE("CTI-1".getBytes(), (short) 5),
                    new CAPFAutherizationStringIE("12345".getBytes(), (short) 5)),
            new CAPFServerKeyGenerationReq(3, new CAPFKeySizeIE((short) 2048, (short) 2)),
            new CAPFClientKeyGenerationRes(4, reason, info, new CAPFPublicKeyIEFIPS(keys.getPublic(), (short) keys.getPublic().getEncoded().length)),
            new CAPFServerEncryptReq(5, data), new CAPFClientEncryptRes(6, reason, info, data),
            new CAPFServerDecryptReq(7, data), new CAPFClientDecryptRes(8, data, reason, info),
            new CAPFServerStoreCertReq(9, type, certs), new CAPFClientStoreCertRes(10, reason, info),
            new CAPFServerFetchCertReq(11, id), new CAPFClientFetchCertRes(12, reason, info, type, certs),
            new CAPFServerDeleteCertReq(13, id, reason, info), new CAPFClientDeleteCertRes(14, id, reason, info),
            new CAPFServerAbortProcReq(15), new CAPFClientAbortProcRes(16),
            new CAPFServerStatusEnquiryReq(17), new CAPFClientStatusEnquiryRes(18, reason, info),
            new CAPFServerEndSessionEv(19, reason, info), new CAPFServerRetryLaterEv(20, new CAPFDelayIE((short) 500, (short) 2)) };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CAPFMessageOutputStream out = new CAPFMessageOutputStream(bytes);
        // All messages share one stream, so a read that takes too many or too few bytes breaks the
        // messages after it.
        for (CAPFMessage message : messages)
            out.write(message);
        // The buffer is read only after the flush, so no message is left behind in the writer.
        out.flush();
        CAPFMessageInputStream in = new CAPFMessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (CAPFMessage message : messages) {
            CAPFMessage read = in.readMessage();
            assertEquals(message.getClass(), read.getClass());
            assertEquals(message.sessionId, read.sessionId);
            // Only public fields of IE types are compared; the message's other fields are skipped.
            for (Field field : message.getClass().getFields()) {
                if (!CAPFIE.class.isAssignableFrom(field.getType()))
                    continue;
                // deepEquals compares byte and certificate arrays by content. Only public fields
                // of each IE are checked.
                for (Field value : field.getType().getFields())
                    assertTrue(field.getName() + "." + value.getName(),
                            Objects.deepEquals(value.get(field.get(message)), value.get(field.get(read))));
            }
        }
    }
}
