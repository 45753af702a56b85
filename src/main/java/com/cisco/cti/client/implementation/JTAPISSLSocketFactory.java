package com.cisco.cti.client.implementation;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** This class creates an SSLSocketFactory for JTAPI SSL from the server and client keyStores.
 */
public class JTAPISSLSocketFactory
{
  /**
   * Default store passwords, used only when the caller passes a null or empty password; each store
   * then gets its own default.
   */
  private static String clientKeyStoreName = "JtapiClientKeyStore";
  private static char[] clientStorePassword = "CLIENT_KEYSTORE_PASSWORD".toCharArray();
  private static String serverKeyStoreName = "JtapiServerKeyStore";
  private static char[] serverStorePassword = "SERVER_KEYSTORE_PASSWORD".toCharArray();
  /**
   * Ends each log entry so the log buffer reads line by line on the host platform.
   */
  private static String lineSeparator = System.getProperty("line.separator");

  /**
   * Only the static factory methods are used; no instances are created.
   */
  private JTAPISSLSocketFactory()
  {}

  /** This method creates an SSLSocketFactory and returns it to the caller.
   *
   *  @param pkcsPrefix the prefix prepended to the keyStore names.
   *  @param csPassword the password associated with the keyStore. If none available pass empty string or null.
   *  @param csIP server address used to identify the server certificate's keyStore when no password is given.
   *  @param strIndentifier identifier used in the keyStore file names.
   *  @param csPkcsPostFix suffix appended to the keyStore file names.
   *  @param log StringBuffer which will be filled with log information.
   */
  public final static SSLSocketFactory getFactoryInstance(String pkcsPrefix, String csPassword, String csIP, String strIndentifier,
                                                          String csPkcsPostFix, StringBuffer log)
    throws IOException
  {
    // Delegates with isPKCS12 false, so both stores are read as JKS.
    return getFactoryInstance(pkcsPrefix, csPassword, csIP, strIndentifier, csPkcsPostFix, log, false);
  }

  /** This method creates an SSLSocketFactory and returns it to the caller.
   *
   *  @param pkcsPrefix the prefix prepended to the keyStore names
   *  @param csPassword the password associated with the keyStore. If none available pass empty string or null
   *  @param csIP server address used to identify the server certificate's keyStore when no password is given
   *  @param strIndentifier identifier used in the keyStore file names
   *  @param csPkcsPostFix suffix appended to the keyStore file names
   *  @param log StringBuffer which will be filled with log information
   *  @param isPKCS12 Whether or not we are using pkcs12 as keystore
   */
  public final static SSLSocketFactory getFactoryInstance(String pkcsPrefix, String csPassword, String csIP, String strIndentifier,
                                                          String csPkcsPostFix, StringBuffer log, boolean isPKCS12)
      throws IOException
  {
    FileInputStream fsClientKeyStore = null;
    FileInputStream fsServerKeyStore = null;
    String csClientKeyStoreFile = null;
    String csServerKeyStoreFile = null;

    char[] cClientStorePassword = null;
    char[] cServerStorePassword = null;

    // A non-empty password unlocks both stores. The same null-or-empty test later picks the server
    // store file name, so the two tests must stay in step.
    if ((csPassword == null) || (csPassword.length() == 0)) {
        cClientStorePassword = clientStorePassword;
        cServerStorePassword = serverStorePassword;
    } else {
        cClientStorePassword = csPassword.toCharArray();
        cServerStorePassword = csPassword.toCharArray();
    }

    // Lower-cased so the "windows" checks below match whatever case os.name reports.
    String osName = System.getProperty("os.name").toLowerCase();

    try {
      // Resolving here means a host name and its numeric address select the same server store
      // file. An unknown host throws and leaves as IOException.
      final InetAddress nodeAddress = InetAddress.getByName(csIP);
      String algorithm;
      KeyManagerFactory kmf = null;
      TrustManagerFactory tmf = null;

      SSLContext context = SSLContext.getInstance("TLS");
      KeyStore ks = null;
      KeyStore ts = null;
      
      // if keystore in pkcs12 format, set up accordingly
      if (isPKCS12) {
          ks = KeyStore.getInstance("PKCS12");
          ts = KeyStore.getInstance("PKCS12");
      } else {
          // we assume (else) JKS format
          ks = KeyStore.getInstance("JKS");
          ts = KeyStore.getInstance("JKS");
      }

      // On Windows both factories use "IbmX509" on an IBM JVM, otherwise "SunX509".
      if (osName.contains("windows")) {
        algorithm = "SunX509";
        if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
          algorithm = "IbmX509";
        }

        kmf = KeyManagerFactory.getInstance(algorithm);
        tmf = TrustManagerFactory.getInstance(algorithm);
      }

      if (!osName.contains("windows")) {
        algorithm = "X509";
        if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
          algorithm = "IbmX509";
        }
        //    Make use of default algorithm provider via security properties
        kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        tmf = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

      }

      // Without a password the server store is found by host: prefix "certs/" and csIP resolving
      // to address A give "certs/JtapiServerKeyStore-A". With a password, identifier "user1" and
      // postfix "1" give "certs/JtapiServerKeyStore-user1-1".
      if ((csPassword == null) || (csPassword.length() == 0)) {
        csServerKeyStoreFile = pkcsPrefix + serverKeyStoreName + "-" + nodeAddress.getHostAddress();
      } else {
        csServerKeyStoreFile = pkcsPrefix + serverKeyStoreName + "-" + strIndentifier + "-" + csPkcsPostFix;
      }
      // The client store name always uses identifier and postfix, e.g.
      // "certs/JtapiClientKeyStore-user1-1".
      csClientKeyStoreFile = pkcsPrefix + clientKeyStoreName + "-" + strIndentifier + "-" + csPkcsPostFix;

      log.append(" JTAPISSLSocketFactory.getFactoryInstance: initializing with ServerCertStore=" + csServerKeyStoreFile + lineSeparator);
      log.append(" JTAPISSLSocketFactory.getFactoryInstance: initializing with ClientCertStore=" + csClientKeyStoreFile + lineSeparator);

      // The server store is opened first. If it is missing, the client stream is never created and
      // stays null.
      fsServerKeyStore = new FileInputStream(csServerKeyStoreFile);
      fsClientKeyStore = new FileInputStream(csClientKeyStoreFile);

      // The server store only feeds trust, deciding which peer certificates are accepted. The
      // client store holds this side's keys, unlocked with the client password.
      ts.load(fsServerKeyStore, cServerStorePassword);
      ks.load(fsClientKeyStore, cClientStorePassword);
      kmf.init(ks, cClientStorePassword);
      tmf.init(ts);
      // A null SecureRandom makes the context use the default source.
      context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      return context.getSocketFactory();
    } catch (java.lang.Exception exception) {
      // Any failure, such as lookup, algorithm, missing file or wrong password, is written in full
      // to log. The caller gets an IOException carrying only its message.
      if (fsServerKeyStore != null) {
        fsServerKeyStore.close();
      }

      if (fsClientKeyStore != null) {
        fsClientKeyStore.close();
      }

      log.append("JTAPISSLSocketFactory.getFactoryInstance: Caught exception while creating factory" + exception);
      log.append(lineSeparator);

      throw new IOException(exception.getMessage());
    } finally {
      // Runs after a successful return as well; by then load has already read the stores into
      // memory.
      if (fsServerKeyStore != null) {
        fsServerKeyStore.close();
      }

      if (fsClientKeyStore != null) {
        fsClientKeyStore.close();
      }
    }
  }
  /** This method creates an SSLSocketFactory and returns it to the caller.
   *
   *  @param cPassword the password associated with the keyStore. If none available pass empty string or null.
   *  @param log StringBuffer which will be filled with log information.
   *  @param isPKCS12 Whether or not we are using pkcs12 as keystore
   *  @param csServerKeyStoreFile appointed server keyStore
   *  @param csClientKeyStoreFile appointed client keyStore
   */
  public final static SSLSocketFactory getFactoryInstance(
      String  cPassword,
      StringBuffer log,
      boolean isPKCS12,
      String  csServerKeyStoreFile,
      String  csClientKeyStoreFile
    ) throws IOException
  {
    // Same steps as the name-building overload, but the caller gives both store paths directly, so
    // there is no host lookup.
    FileInputStream fsClientKeyStore = null;
    FileInputStream fsServerKeyStore = null;

    char[] cClientStorePassword = null;
    char[] cServerStorePassword = null;

    if ((cPassword == null) || (cPassword.length() == 0)) {
      cClientStorePassword = clientStorePassword;
      cServerStorePassword = serverStorePassword;
    }
    else {
      cClientStorePassword = cPassword.toCharArray();
      cServerStorePassword = cPassword.toCharArray();
    }

    String osName = System.getProperty("os.name").toLowerCase();

    try {
      String algorithm;
      KeyManagerFactory kmf = null;
      TrustManagerFactory tmf = null;

      SSLContext context = SSLContext.getInstance("TLS");
      KeyStore ks = null;
      KeyStore ts = null;
      
      // if keystore is in pkcs12 format, set up accordingly
      if (isPKCS12) {
          ks = KeyStore.getInstance("PKCS12");
          ts = KeyStore.getInstance("PKCS12");
      } else {
          // else we assume (JKS) format
          ks = KeyStore.getInstance("JKS");
          ts = KeyStore.getInstance("JKS");
      }

      if (osName.contains("windows")) {
        algorithm = "SunX509";
        if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
          algorithm = "IbmX509";
        }

        kmf = KeyManagerFactory.getInstance(algorithm);
        tmf = TrustManagerFactory.getInstance(algorithm);
      }

      if (!osName.contains("windows")) {
        algorithm = "X509";
        if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
          algorithm = "IbmX509";
        }
        //    Make use of default algorithm provider via security properties
        kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        tmf = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

      }

      // Paths are used as given; a relative path resolves against the working directory.
      log.append(" JTAPISSLSocketFactory.getFactoryInstance: initializing with ServerCertStore=" + csServerKeyStoreFile + lineSeparator);
      log.append(" JTAPISSLSocketFactory.getFactoryInstance: initializing with ClientCertStore=" + csClientKeyStoreFile + lineSeparator);

      // this is where the cert store files get loaded
      fsServerKeyStore = new FileInputStream(csServerKeyStoreFile);
      fsClientKeyStore = new FileInputStream(csClientKeyStoreFile);

      ts.load(fsServerKeyStore, cServerStorePassword);
      ks.load(fsClientKeyStore, cClientStorePassword);
      kmf.init(ks, cClientStorePassword);
      tmf.init(ts);
      context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      return context.getSocketFactory();
    }
    catch (java.lang.Exception exception) {

      // Failures are logged in full; only the message reaches the caller as IOException.
      if (fsServerKeyStore != null) {
        fsServerKeyStore.close();
      }

      if (fsClientKeyStore != null) {
        fsClientKeyStore.close();
      }

      log.append("JTAPISSLSocketFactory.getFactoryInstance: Caught exception while creating factory" + exception);
      log.append(lineSeparator);

      throw new IOException(exception.getMessage());
    }
    finally {
      if (fsServerKeyStore != null) {
        fsServerKeyStore.close();
      }

      if (fsClientKeyStore != null) {
        fsClientKeyStore.close();
      }
    }
  }

  /** This method creates an SSLSocketFactory and returns it to the caller.
   *
   *  @param pkcsPrefix the prefix prepended to the keyStore names.
   *  @param csPassword the password associated with the keyStore. If none available pass empty string or null.
   *  @param csIP server address used to identify the server certificate's keyStore.
   *  @param log StringBuffer which will be filled with log information.
   */
  public final static SSLSocketFactory getFactoryInstance(String pkcsPrefix, String csPassword, String csIP, StringBuffer log)
    throws IOException
  {
    // Delegates with isPKCS12 false, so the store is read as JKS.
    return getFactoryInstance(pkcsPrefix, csPassword, csIP, log, false);
  }

  /** This method creates an SSLSocketFactory and returns it to the caller.
   *
   *  @param pkcsPrefix the prefix prepended to the keyStore names.
   *  @param csPassword the password associated with the keyStore. If none available pass empty string or null.
   *  @param csIP server address used to identify the server certificate's keyStore.
   *  @param log StringBuffer which will be filled with log information.
   *  @param isPKCS12 Whether or not we are using pkcs12 as keystore
   */
  public final static SSLSocketFactory getFactoryInstance(String pkcsPrefix, String csPassword, String csIP, StringBuffer log, boolean isPKCS12)
    throws IOException
  {
    // Single-store variant: the server store file, found by host address, serves as both key store
    // and trust store under one password.
    String csServerKeyStoreFile = null;
    char[] cServerStorePassword = null;

    if ((csPassword == null) || (csPassword.length() == 0)) {
      cServerStorePassword = serverStorePassword;
    }
    else {
      cServerStorePassword = csPassword.toCharArray();
    }

    String osName = System.getProperty("os.name").toLowerCase();

    try {
      final InetAddress nodeAddress = InetAddress.getByName(csIP);
      String algorithm;
      KeyManagerFactory kmf = null;
      TrustManagerFactory tmf = null;

      SSLContext context = SSLContext.getInstance("TLS");
      KeyStore ks = null;

      // create the pkcs12 keystore, if so
      if (isPKCS12) {
          ks = KeyStore.getInstance("PKCS12");
      } else {
          // else we assume (JKS) format
          ks = KeyStore.getInstance("JKS");
      }
      if (osName.contains("windows")) {
        algorithm = "SunX509";
        if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
          algorithm = "IbmX509";
        }

        kmf = KeyManagerFactory.getInstance(algorithm);
        tmf = TrustManagerFactory.getInstance(algorithm);
      }

      if (!osName.contains("windows")) {
        algorithm = "X509";
        if (System.getProperty("java.vendor").indexOf("IBM") != -1) {
          algorithm = "IbmX509";
        }
        //        Make use of default algorithm provider via security properties
        kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        tmf = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      }

      // Keyed only by resolved host address, e.g. prefix "certs/" and address A give
      // "certs/JtapiServerKeyStore-A".
      csServerKeyStoreFile = pkcsPrefix + serverKeyStoreName + "-" + nodeAddress.getHostAddress();

      log.append(" JTAPISSLSocketFactory.getFactoryInstance: initializing with ServerCertStore=" + csServerKeyStoreFile + lineSeparator);

      try (FileInputStream fsServerKeyStore = new FileInputStream(csServerKeyStoreFile)) {
        ks.load(fsServerKeyStore, cServerStorePassword);
      }
      // The same store and password supply both keys and trust.
      kmf.init(ks, cServerStorePassword);
      tmf.init(ks);
      context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      return context.getSocketFactory();
    }
    catch (java.lang.Exception exception) {
      // Failures are logged in full; only the message reaches the caller as IOException.
      log.append("JTAPISSLSocketFactory.getFactoryInstance: Caught exception while creating factory" + exception);
      log.append(lineSeparator);

      throw new IOException(exception.getMessage());
    }
  }
}
