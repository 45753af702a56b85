/*
 * Encrypts strings with RSA using PKCS#1 v1.5 padding, and encrypts text with AES in CBC mode
 * under a key given as a string. The RSA public key comes directly, from an X.509 certificate file
 * path, or from certificate bytes. Every RSA entry point ends in RSAAsymPubEnc, which does the
 * actual cipher work. When the FIPS flag is true, each entry point first calls a platform FIPS
 * manager, chosen by the os.name property, to reorder the JCA providers before any lookup.
 * Failures are logged through the optional logger and rethrown unchanged, and generateKey yields
 * keys sized for encryptText_symmetric.
 */
package com.cisco.ccm.security;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CCMAsymmetricEncryption {

	public static final String CIPHER_ENCODING = "RSA/ECB/PKCS1PADDING";
	
	public static final String AES = "AES";
	public static final String CIPHER_ENCODING_SYMMETRIC = "AES/CBC/PKCS5Padding";
	public static final int SYM_ENC_KEY_SIZE = 16;
	
	
	/**
	 * Stays null when built with enableLog4j false or a null ilog; the info, fatal and debug
	 * helpers check for null, so logging then does nothing.
	 */
	private IAsymEncLogger logger = null;
	
	public CCMAsymmetricEncryption() {
		super();
		logger = new Log4jAsymEncLogger();
	}
	
	public CCMAsymmetricEncryption(boolean enableLog4j) {
		if (enableLog4j) {
			logger = new Log4jAsymEncLogger();
		}
	}
	
	public CCMAsymmetricEncryption(IAsymEncLogger ilog) {
		logger = ilog;
	}

	/**
	 * This function is used to encrypt the passed input data with the given
	 * public key
	 * 
	 * @param dataToEncrypt
	 *            - input data to be encrypted
	 * @param pubKey
	 *            Public key used for the encryption
	 * @param fipsEnabled
	 *              Specifies whether the FIPS is enabled or not
	 * @return byte array
	 * @throws Exception
	 *             If an exception happens
	 */

	public byte[] RSAAsymPubEnc(String dataToEncrypt, PublicKey pubKey, boolean fipsEnabled)
			throws Exception {
		Cipher rsaCipher = null;
		byte[] dataByte;
		byte[] encryptedData = null;
		SecureRandom random;
		try {
			// Both branches run the same steps and differ only in the randomness source: the
			// default SecureRandom (picked from the provider order set up for FIPS) or an explicit
			// SHA1PRNG instance.
			if (fipsEnabled){
				rsaCipher = Cipher.getInstance(CIPHER_ENCODING);
				random = new SecureRandom();
				rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey, random);
				// The padding limit counts UTF-8 bytes, not chars: with a 2048-bit key at most 245
				// bytes fit, and longer input makes doFinal throw IllegalBlockSizeException.
				dataByte = dataToEncrypt.getBytes("UTF-8");
				encryptedData = new byte[rsaCipher.getOutputSize(dataToEncrypt
						.length())];
				// doFinal returns a fresh array sized to the real output, which equals the modulus
				// size, e.g. 256 bytes for a 2048-bit key.
				encryptedData = rsaCipher.doFinal(dataByte);

			} else {
				rsaCipher = Cipher.getInstance(CIPHER_ENCODING);
				random = SecureRandom.getInstance("SHA1PRNG");
				rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey, random);
				dataByte = dataToEncrypt.getBytes("UTF-8");
				encryptedData = new byte[rsaCipher.getOutputSize(dataToEncrypt
						.length())];
				encryptedData = rsaCipher.doFinal(dataByte);

			}

		} catch (NoSuchAlgorithmException e) {
			info("Exiting encryptPassword.fail");
			fatal(e.toString());
			throw e;
		} catch (NoSuchPaddingException e) {
			info("No Such Padding");
			fatal(e.toString());
			throw e;
		} catch (InvalidKeyException e) {
			info("invalid key");
			fatal(e.toString());
			throw e;
		} catch (UnsupportedEncodingException e) {
			info(" unsupported encoding exception while converting to bytes");
			fatal(e.toString());
			throw e;
		} catch (IllegalStateException e) {
			info("invalid cipher state");
			fatal(e.toString());
			throw e;
		} catch (IllegalBlockSizeException e) {
			info("illegar block size");
			fatal(e.toString());
			throw e;
		} catch (BadPaddingException e) {
			info("Bad padding");
			fatal(e.toString());
			throw e;
		}

		return encryptedData;

	}

	/**
	 * The certificate stream is opened inside the try so the finally block can close it on every
	 * path.
	 */
	public byte[] encryptPassword(String inputData, String certPath,
			boolean fipsEnabled) throws Exception {

		byte[] encryptedData = null;
		PublicKey pubKey = null;
		FileInputStream certInput = null;

		try {
			if (fipsEnabled) {
				// Any name without "windows" (Linux, macOS and others) gets the Linux manager; the
				// two conditions are complementary, so exactly one manager runs.
				String osName = System.getProperty("os.name").toLowerCase();

				if (osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerWindows.initializeFIPSwindows();
				}
				if (!osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerLinux.initializeFIPSlinux();

				}
				// Provider setup happens before this, so the CertificateFactory and Cipher lookups
				// below see the reordered provider list.
				certInput = new FileInputStream(certPath);
				

				X509Certificate cert = null;
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				
				// Reads only the first certificate in the stream.
				cert = (X509Certificate) factory
				.generateCertificate(certInput);
				
				pubKey = cert.getPublicKey();
				

				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			} else {
				
				certInput = new FileInputStream(certPath);
				
				X509Certificate cert = null;
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				cert = (X509Certificate) factory
						.generateCertificate(certInput);
				pubKey = cert.getPublicKey();

				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			}

		} catch (FileNotFoundException e) {
			info("File not found");
			fatal(e.toString());
			throw e;
		} catch (SecurityException e){
			info("Not enough permission to read certificate");
			fatal(e.toString());
			throw e;
		} catch (CertificateException e) {
			info("certificate exception");
			fatal(e.toString());
			throw e;
		} catch (Exception anyException) {
			info("Exiting encrypt Password failed");
			fatal(anyException.toString());
			throw anyException;
		} finally {
			if (certInput != null) {
				certInput.close();
			}
		}

		return encryptedData;

	}
	
	/**
	 * Same flow as the path overload, but the certificate comes from memory, so there is no file
	 * to close.
	 */
	public byte[] encryptPassword(String inputData, byte[] certInput,
			boolean fipsEnabled) throws Exception {
		info("Entering encryptPassword function ====>");
		byte[] encryptedData = null;
		PublicKey pubKey = null;
		InputStream certIs = null;

		try {
			if (fipsEnabled) {
				String osName = System.getProperty("os.name").toLowerCase();

				if (osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerWindows.initializeFIPSwindows();
				}
				if (!osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerLinux.initializeFIPSlinux();

				}
				
				certIs = new ByteArrayInputStream(certInput);
				
				X509Certificate cert = null;
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				cert = (X509Certificate) factory.generateCertificate(certIs);
				pubKey = cert.getPublicKey();

				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			} else {
				
				certIs = new ByteArrayInputStream(certInput);
				X509Certificate cert = null;
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				cert = (X509Certificate) factory.generateCertificate(certIs);
				pubKey = cert.getPublicKey();

				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			}

		} 
		catch (SecurityException e){
			info("Security exception");
			fatal(e.toString());
			throw e;
		} 
		catch (CertificateException e) {
			info("Certificate exception");
			fatal(e.toString());
			throw e;
		} catch (Exception anyException) {
			info("Exiting encrypt Password failed");
			fatal(anyException.toString());
			throw anyException;
		}

		return encryptedData;

	}
	
	/**
	 * Skips certificate parsing; the FIPS branch only adds provider setup before the shared
	 * RSAAsymPubEnc call.
	 */
	public byte[] encryptPassword(String inputData, PublicKey pubKey,
			boolean fipsEnabled) throws Exception {
		info("Entering encryptPassword function ====>");
		byte[] encryptedData = null;

		try {
			if (fipsEnabled) {
				String osName = System.getProperty("os.name").toLowerCase();

				if (osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerWindows.initializeFIPSwindows();
				}
				if (!osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerLinux.initializeFIPSlinux();

				}
				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			} else {
				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			}

		}         
		catch (Exception anyException) {
			info("Exiting encrypt Password failed");
			fatal(anyException.toString());
			throw anyException;
		} 

		return encryptedData;

	}
	
	protected void fatal(String msg) {
		if (logger != null ) {
			logger.fatal(msg);
		}
	}
	
	protected void info(String msg) {
		if (logger != null ) {
			logger.info(msg);
		}
	}
	
	protected void debug(String msg) {
		if (logger != null ) {
			logger.debug(msg);
		}
	}
    
	/**
    * Returns an all-zero IV of the symmetric key size.
    */
    public static IvParameterSpec getIvDataBytes() {
        byte[] ivBytes = new byte[CCMAsymmetricEncryption.SYM_ENC_KEY_SIZE];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
        return ivParameterSpec;
    }

    /**
     * This function will Encrypt the given string text using symmetric keys.
     * The result is the IV followed by the cipher text.
     * @param inputData
     *               Input string text to be encoded
     * @param keyString
     *               Encryption key; its first 16 UTF-8 bytes are used
     */
    public byte[] encryptText_symmetric(String inputData, String keyString) throws Exception {

        info("Entering encryptText");
        byte[] encryptedText = null;
        IvParameterSpec ivParam = null;
        byte[] keyData = new byte[CCMAsymmetricEncryption.SYM_ENC_KEY_SIZE];
        try {
            keyData = keyString.getBytes("UTF-8");
            SecureRandom sr = new SecureRandom();

            // Uses only bytes 0 to 15 of the UTF-8 key, giving AES-128. A 20-char ASCII key uses
            // its first 16 chars, while "abc" (3 bytes) makes SecretKeySpec throw
            // IllegalArgumentException, which is not logged here.
            SecretKeySpec skeySpec = new SecretKeySpec(keyData, 0, SYM_ENC_KEY_SIZE, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ENCODING_SYMMETRIC);
            // The IV is 16 bytes, the AES block size, and is random on each call, so the same text
            // encrypts differently every time.
            byte[] ivBytes = new byte[CCMAsymmetricEncryption.SYM_ENC_KEY_SIZE];
            sr.nextBytes(ivBytes);
            ivParam = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParam);

            // PKCS5 padding always adds at least one byte and rounds up to a multiple of 16: 10
            // bytes become 16 and 16 bytes become 32.
            byte[] cipherText = new byte[cipher.getOutputSize(inputData.getBytes("UTF-8").length)];
            byte[] textByte = inputData.getBytes("UTF-8");
            // update writes only whole blocks; doFinal writes the padded tail after them at
            // partOut, so totalOut is the real ciphertext length.
            int partOut =  cipher.update(textByte, 0,  textByte.length, cipherText, 0);
            int finalOut  = cipher.doFinal(cipherText, partOut);
            int totalOut = partOut+finalOut;
            byte[] ivData = cipher.getIV();

            // Layout is the 16-byte IV followed by the ciphertext, e.g. a 10-byte text gives 16 +
            // 16 = 32 bytes; a decryptor must split off the first 16 bytes as the IV.
            encryptedText = new byte[ivData.length+totalOut];
            System.arraycopy(ivData, 0, encryptedText, 0, ivData.length);
            int count = ivData.length+totalOut;
            int cnt=0;
            // Copies totalOut ciphertext bytes from index 0 of cipherText into the slots after the
            // IV.
            for (int i =ivData.length; i < count; i++)
            {
                encryptedText[i] = cipherText[cnt];
                cnt++;
            }

        } catch (NoSuchAlgorithmException e) {
            info("Exiting encryptText.fail");
            fatal(e.toString());
            throw e;

        } catch (NoSuchPaddingException e) {
            info("Exiting encryptText.fail");
            fatal(e.toString());
            throw e;
        }
        info("Exiting encryptText");
        return encryptedText;
    }
    
    /**
     * Same as the byte-array encryptPassword, but in FIPS mode it also logs every installed
     * provider name after setup, which shows the resulting order.
     */
    public byte[] encryptText_asymmetric(String inputData, byte[] certInput,
			boolean fipsEnabled) throws Exception {
		info("Entering encryptText (Asym) function ====>");
		byte[] encryptedData = null;
		PublicKey pubKey = null;
		InputStream certIs = null;

		try {
			if (fipsEnabled) {
				String osName = System.getProperty("os.name").toLowerCase();

				if (osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerWindows.initializeFIPSwindows();
				}
				if (!osName.contains("windows")) {
					CCMAsymmetricEncryptionFIPSManagerLinux.initializeFIPSlinux();

				}
				
				Provider currentProviders[] = Security.getProviders();
				for (int index = 0; index < currentProviders.length; index++) {
					String name = currentProviders[index].getName();
					info(name);
				}
				
				certIs = new ByteArrayInputStream(certInput);
				
				X509Certificate cert = null;
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				cert = (X509Certificate) factory.generateCertificate(certIs);
				pubKey = cert.getPublicKey();

				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			} else {
				
				certIs = new ByteArrayInputStream(certInput);
				X509Certificate cert = null;
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				cert = (X509Certificate) factory.generateCertificate(certIs);
				pubKey = cert.getPublicKey();

				encryptedData = RSAAsymPubEnc(inputData, pubKey,
						fipsEnabled);
			}

		} 
		catch (SecurityException e){
			info("Security exception");
			fatal(e.toString());
			throw e;
		} 
		catch (CertificateException e) {
			info("Certificate exception");
			fatal(e.toString());
			throw e;
		} catch (Exception anyException) {
			info("Exiting encrypt text failed");
			fatal(anyException.toString());
			throw anyException;
		}

		info("Exiting encryptText (Asym)");
		return encryptedData;

	}
    
	public String getKey() {
		return generateKey();
	}
	
	
	/**
	 * Each byte is '!' (33) plus 0 to 93, so it lies in 33 to 126: nextInt 0 gives '!' and 93
	 * gives '~'. The 16 chars give exactly the 16 key bytes encryptText_symmetric reads.
	 */
	private String generateKey(){
		SecureRandom random = new SecureRandom();
        byte key[] = new byte[SYM_ENC_KEY_SIZE];
        for (int i = 0; i < key.length; i++)
            key[i] = (byte) ('!' + random.nextInt(94));   // printable ASCII: one UTF-8 byte each
        return new String(key, StandardCharsets.US_ASCII);
	}
	
}
