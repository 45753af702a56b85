package com.cisco.cti.client.implementation;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.client.OutOfServiceException;
import com.cisco.cti.client.TimeoutException;
import com.cisco.cti.protocol.FailureResponse;
import com.cisco.cti.protocol.Message;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.Request;
import com.cisco.cti.protocol.Response;
import com.cisco.cti.util.ThrowableHandler;
import com.cisco.cti.util.Token;
import com.cisco.cti.util.VectorLight;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Provider implements MessageHandler, ICCNProvider, CallOwner, IAsymEncLogger{
	
	private Token BIBEnabled;
	private Token CTQF = new Token();
	private boolean Close;
	private String[] CloseForProtocolSwitchover;
	private String CloseParkDns;
	private String ConfiguredIpAddrMode;
	private String CreateGlobalCallID;
	private Socket DNDOption;
	private ReceiveThread DeviceActivated;
	private Provider$EventThread DeviceAdded;
	private Provider$HeartbeatSendThread DeviceOpenedTerminal;
	private Provider$HeartbeatReceiveThread DeviceRegistered;
	private Provider$DeviceLineUpdateThread DeviceRemoved;
	private Provider$ProviderRetryThread DeviceRestricted;
	private ResponseTable EMStatus;
	private MessageOutputStream EnumerateDevices;
	private ICCNProviderEvents EnumerateLines;
	private Hashtable GetLine;
	private CallMap GetLines;
	private final boolean Open;
	private final long ProviderClosed;
	private String ProviderDeviceIPAddressChanged;
	private String ProviderDeviceMultimediaCapabilityChanged = null;
	private final int ProviderOpenCompleted;
	private boolean RemoveDevice = true;
	private boolean SuperProvRemoveDevice = false;
	private final String altScript;
	private String append;
	private String associatedInfoChanged;
	private String calledPartyUnicodeDisplayName;
	private String callingPartyDNInfo;
	private String callingPartyLocale;
	private String callingPartyName = null;
	private final int callingPartyPi;
	private Hashtable canSupportConnectedTransferConference;
	private boolean check;
	private Provider$RetryFetchThread copyInto;
	private boolean createSSLSocket = false;
	private String daysUntilPasswordExpiry;
	private String description;
	private String deviceAppPolicy;
	CTITraceModule I;
	private final int deviceID;
	private String deviceInfo;
	private int deviceInfoDynamic;
	int Z;
	private int deviceInfoStatic = 0;
	private boolean deviceMultiMediaCapability = false;

	final int I(Request r) throws CCNException{
		if (!Close && SuperProvRemoveDevice) {
			try {
				EMStatus.Z(r.sequenceNumber);
				I((Message) r);
			} catch( Exception e ){ 
				ThrowableHandler.check(this.toString(), e, I.ctiImplDebug);
				throw new OutOfServiceException(e.toString());
			}
			return r.sequenceNumber;
		}else 
			throw new OutOfServiceException();
	}

	final void Z(Request r) throws CCNException{
		if( Close || !SuperProvRemoveDevice )  throw new OutOfServiceException();
		try {
			EMStatus.I(r.sequenceNumber);
			I((Message) r);
		} catch( Exception e ){ 
			ThrowableHandler.check(this.toString(), e, I.ctiImplDebug);
			throw new OutOfServiceException(e.toString());
		}
	}
			
	final void I(Message msg) throws IOException{
		if( I.protocolDebugTraceEnabled() ) I.protocolDebugTrace(this + " [" + Thread.currentThread().getName() + "] sending: " + msg);
		try{
		     EnumerateDevices.write(msg);
		     EnumerateDevices.flush();
		     Z = 0;
		} catch (IOException ex) {
		   if( I.protocolDebugTraceEnabled() ) I.protocolDebugTrace(this + " IOException : " + ex);
			throw new IOException();
		}
	}
	
	final Object I(int sequenceNumber, Class classType) throws CCNException{
		return I(sequenceNumber, classType, ProviderClosed);
	}
	
	final Object I(int sequenceNumber, Class classType, long timeout) throws CCNException{
		Response obj = EMStatus.I( sequenceNumber, timeout );
		if( obj == null ){
			if (I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + " receiveResponse: timed out waiting " + timeout
									+ " milliseconds for " + classType.getName()
									+ " sequenceNumber= " + sequenceNumber);
			throw new TimeoutException();
		}
		if( obj.getClass().equals(classType) == false ){
			if( obj instanceof FailureResponse ){
				if (((FailureResponse) obj).result <= -2147023169 && 
						((FailureResponse) obj).result >= -2147023175){
					CTQF();
				}
				else if( ((FailureResponse) obj).result == -1914896383 ){
					throw new OutOfServiceException();
				}else{
					throw new CCNException(((FailureResponse) obj).result, ((FailureResponse) obj).description);
				}
			} else {
				if (I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + 
									" receiveResponse: expected response of type " +
									classType.getName() +
									", got response " +
									obj);
			}
		}
		if( (obj.getClass().equals(classType) == true) && ((Response)obj).result != 0 ){
			throw new CCNException(((Response)obj).result);
		}
		return obj;
	}
	
	private final void BIBEnabled() {
		try{
			if( DeviceActivated != null ) DeviceActivated.Z();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DeviceActivated = null;
		}
			
		try{
			if( DeviceAdded != null ) DeviceAdded.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DeviceAdded = null;
		}

		try{
			if( DeviceOpenedTerminal != null ) DeviceOpenedTerminal.I();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DeviceOpenedTerminal = null;
		}

		try{
			if( DeviceRegistered != null ) DeviceRegistered.I();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DeviceRegistered = null;
		}
			
		try{
			if( DeviceRemoved != null ) DeviceRemoved.shutdown();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DeviceRemoved = null;
		}

		try{
			if( copyInto != null ) copyInto.I();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			copyInto = null;
		}
			
		try{
			if( EnumerateDevices != null ) EnumerateDevices.close();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			EnumerateDevices = null;
		}
			
		try{
			if( DNDOption != null ) DNDOption.close();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DNDOption = null;
		}
	}
	
	private final void CTQF() {
		if( BIBEnabled.take() == false ) {
			return;
		}
		if( I.miscDebugTraceEnabled() ) I.miscDebugTrace(this + " shutting down.");
		Close = true;
		try{
			if( DeviceRestricted != null ) DeviceRestricted.I();
		} catch( Exception error ) { ThrowableHandler.check(this.toString(), error, I.ctiImplDebug);
		}finally{
			DeviceRestricted = null;
		}
		BIBEnabled();
		
		if( I.miscDebugTraceEnabled() ) I.miscDebugTrace(this + " finished shutting down.");
	}

	public String getCurrentServerName() {
	    return ConfiguredIpAddrMode;
	}
	
	/**
	 * Gets the server name.
	 * 
	 * @return the server name.
	 */
	public String getServerName() {
		return CloseParkDns;
	}

	/**
	 * Sets the server name.  The server list parameter may contain multiple element 
	 * separated by commas.  The spaces around the commas are optional.
	 * 
	 * <pre>
	 * myServer
	 * myServer:4000
	 * myServer1,myServer2
	 * myServer1 , myServer2
	 * myServer1 , myServer2:3456 , yetAnotherServer
	 * </pre>
	 * 
	 * @param serverList the server name, may contain multiple servers
	 */
	public void setServerName(String serverList) {
		CloseParkDns = serverList;
		ProviderDeviceIPAddressChanged = serverList + ":UNCONNECTED";
		CloseForProtocolSwitchover = this.Close(serverList);
	}
	
	private String[] Close(String serverList) {
		VectorLight v = new VectorLight();
		StringTokenizer st = new StringTokenizer(serverList, ",");
		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken().trim());
		}
		int len = v.size();
		String [] servers = new String[len];
		if (len > 0) {
			v.copyInto(servers);
		}
		return servers;
	}

	/**
	 * Returns the current server in the server list and advances to the next one,
	 * wrapping around at the end.  Returns <code>null</code> if the list is empty.
	 * 
	 * @return the server to use, or <code>null</code>.
	 */
	private String CloseForProtocolSwitchover() {
		if( CloseForProtocolSwitchover == null || 
			CloseForProtocolSwitchover.length == 0) {
			return null;
		}
		if (deviceMultiMediaCapability) {
			if (deviceInfoStatic ==0) {
				deviceInfoStatic = CloseForProtocolSwitchover.length -1 ; /*goto the last element - retry immediate*/
			}else {
				deviceInfoStatic--;
			}
			deviceMultiMediaCapability =false;
		}
		String currentNode = CloseForProtocolSwitchover[deviceInfoStatic];
		if( CloseForProtocolSwitchover.length > 1 ){
			deviceInfoStatic = (++deviceInfoStatic)%CloseForProtocolSwitchover.length;
		}
		return  currentNode;
	}

	/**
	 * Gets the login name.
	 * 
	 * @return the login name.
	 */
	public String getLogin() {
		return CreateGlobalCallID;
	}

	/**
	 * Sets the login.
	 * 
	 * @param login the login.
	 */
	public void setLogin(String login) {
		CreateGlobalCallID = login;
		append = altScript + login;
	}

	/**
	 * Gets the password.
	 * 
	 * @return the password.
	 */
	public String getPassword() {
		return deviceAppPolicy;
	}
	
	/**
	 * Sets the password.
	 * 
	 * @param password the password.
	 */
	public void setPassword(String password) {
		if( password != null )
			deviceAppPolicy = password;
	}
	
	public String getAppInfo(){
		return ProviderDeviceMultimediaCapabilityChanged;
	}
	
	public void setAppInfo(String appInfo) {
		if (ProviderDeviceMultimediaCapabilityChanged == null) {
			if (I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this +" application did not set appinfo, creating default");
		}else {
			if (I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + " application supplied appinfo is " + appInfo);
		}
		
		ProviderDeviceMultimediaCapabilityChanged = appInfo;
	}
		
	public void setSSOTicket(String SSOTicket, int useSSO){
		if (SSOTicket != null) {
			try{
				deviceInfo = SSOTicket;
				deviceInfoDynamic = useSSO;

				if (I.ctiImplDebugTraceEnabled()) {
					I.ctiImplDebugTrace(this + " application set SSO ticket (" + SSOTicket.length() + " bytes)");
				}
			}catch(Exception e){
				if (I.ctiImplDebugTraceEnabled()) {
					I.ctiImplDebugTrace(this + " Exception in setPassword " + e);
					//Ignore exception - this is set only for SSO
				}
			}
		} else {
			if (I.ctiImplDebugTraceEnabled()) {
				I.ctiImplDebugTrace(this + " application did not set SSO ticket/cookie");
			}
		}
	}
	
	//
	// Certificates
	
	public void setClientCertificate(String clientCert)  {
		daysUntilPasswordExpiry = clientCert;
	}
	
	public String getClientCertificate(){
		return daysUntilPasswordExpiry;
	}
	
	public void setServerCertificate(String serverCert)  {
		description = serverCert;
	}
	
	public String getServerCertificate() {
		return description;
	}
	
	/**
	 * Opens the <code>Provider</code> object.
	 * 
	 * @param ev the object on which to dispatch provider events.
	 */
	public synchronized void Open(ICCNProviderEvents ev) throws CCNException {
		associatedInfoChanged = this.append;
		if( I.ctiImplDebugTraceEnabled() ) {
			I.ctiImplDebugTrace(this + " Opening server \"" + CloseParkDns + "\" login \"" + CreateGlobalCallID + "\"");
			I.ctiImplDebugTrace(this + " ProviderID = " + this.getProviderID());
		}
		EnumerateLines = ev;
		GetLines = new CallMap();
		GetLine = new Hashtable();
		canSupportConnectedTransferConference = new Hashtable();
		int i = 0;
		while( i < CloseForProtocolSwitchover.length ){
			try{
				this.tryOpen();
			}catch(CCNException oe){
				int hResult = oe.getHResult();
				// errors after which no further node is tried
				if( hResult == -1932787632 || hResult == -1932787616 || hResult == -1932787617 || hResult == -1932787618
						|| hResult == -1932787504 || hResult == -1932787503 || hResult == -1932787595
						|| hResult == -1932787628 || hResult == -1932787432 || hResult == -1932787431
						|| hResult == -1932787427 || hResult == -1932787426 || hResult == -1932787425
						|| hResult == -1932787387 || hResult == -1932787403 || hResult == -1932787400
						|| hResult == -1932787388 || hResult == -1932787390 ){
					throw oe;
				}
				if( hResult == -1932787495 || hResult == -1932787496 ){
					if (I.miscDebugTraceEnabled()) I.miscDebugTrace(this
						+" got exception with error"
						+ " CTIERR_CERTIFICATE_COMPROMISED or CTIERR_INVALID_CERTIFICATE_USED" +" CCNException = "+ oe);
					throw oe;
				}
				if( hResult == -1932787497 ){
					if (I.miscDebugTraceEnabled()) I.miscDebugTrace(this
						+" retry-opening at same node, got exception with error"  
						+ " CTIERR_DUPLICATE_CERTIFICATE_USED" +" CCNException = "+ oe);
					deviceMultiMediaCapability = true;
				}
				if( -1932787515 != hResult && i == CloseForProtocolSwitchover.length-1 && !deviceMultiMediaCapability) throw oe;
				// retry the same node when requested, otherwise move on
				if( deviceMultiMediaCapability == false )
					i++;
				continue;
			}
			break;
		}
		if( RemoveDevice ) {
			RemoveDevice = false;
		}
		
		DeviceRestricted = new Provider$ProviderRetryThread(this, ProviderOpenCompleted, callingPartyPi);
		DeviceRestricted.start();
	}

	public final Socket createSSLSocket(String CloseParkDnsless)throws IOException{
		if( (deviceInfoDynamic == 2) ) {
			if( I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + "Provider.createSSLSocket: creating SSLSocket for SSO Cookie");
		}else if( (deviceInfoDynamic == 3) ) {
			if( I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + "Provider.createSSLSocket: creating SSLSocket for SSO Oauth Token");
		}else{
			if( I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + "Provider.createSSLSocket: creating SSLSocket with UserName="+ this.CreateGlobalCallID + " InstanceID=" + this.callingPartyLocale +" CAPFServer=" + calledPartyUnicodeDisplayName + " certificatePath="+ callingPartyDNInfo);
		}
		SSLSocket sslSocket=null;
		SSLSocketFactory ssf = null; 
		StringBuffer sb = new StringBuffer();
		if ((deviceInfoDynamic == 2)||(deviceInfoDynamic == 3)) {
			ssf = JTAPISSLSocketFactory.getFactoryInstance(callingPartyName,sb, this.check,description,daysUntilPasswordExpiry);
	    }else{
			ssf = JTAPISSLSocketFactory.getFactoryInstance(callingPartyDNInfo, callingPartyName, calledPartyUnicodeDisplayName,this.CreateGlobalCallID, callingPartyLocale, sb, this.check);
	    }
		if( I.ctiImplDebugTraceEnabled()) I.ctiImplDebugTrace(this + sb.toString());

		try {
			String[] supportedversions = new String[]{"TLSv1","TLSv1.1","TLSv1.2"};
			String[] supportedciphers = new String[]{"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384","TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256","TLS_RSA_WITH_AES_128_CBC_SHA"};
			sslSocket = (SSLSocket) ssf.createSocket();
			InetSocketAddress endpoint = new InetSocketAddress(CloseParkDnsless, 2749); 
			if (this.deviceID==0){
				sslSocket.connect(endpoint);
			}else {
				sslSocket.connect(endpoint,this.deviceID*1000);
			}
			sslSocket.addHandshakeCompletedListener( new JTAPITLSHandshakeCompletedListener(I));  
			sslSocket.setEnabledProtocols(supportedversions);
			sslSocket.setEnabledCipherSuites(supportedciphers);
			sslSocket.setNeedClientAuth(true);
			sslSocket.startHandshake();
		}catch (Exception e) {
			I.errorTrace(this + "provider.createSSLSocket: Caught exception while creating  socket"+e);
			this.logApplicationException(e);
		}
		return sslSocket;		
	}	
}
