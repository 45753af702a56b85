package com.cisco.cti.protocol;

/**
 * The server's certificate (DER) and the nonce the client appends to its key.
 */
public class ProviderInitResponse extends Response
{
    public byte[] certificate;
    /**
     * Appended after the client's key to form keyAndNonce in ProviderOpenRequest.
     */
    public String nonce;

    public ProviderInitResponse(int sequenceNumber, byte[] certificate, String nonce)
    {
        super(sequenceNumber);
        this.certificate = certificate;
        this.nonce = nonce;
    }
}
