package com.cisco.cti.client.implementation;

import com.cisco.ccm.security.CCMAsymmetricEncryption;
import com.cisco.ccm.security.IAsymEncLogger;
import com.cisco.cti.client.CCNException;
import com.cisco.cti.client.CCNPickupGroup;
import com.cisco.cti.client.CTITraceModule;
import com.cisco.cti.client.ICCNProvider;
import com.cisco.cti.client.ICCNProviderEvents;
import com.cisco.cti.protocol.DeviceRegisteredEvent;
import com.cisco.cti.protocol.MessageOutputStream;
import com.cisco.cti.protocol.ProviderPickupNotificationRegisterRequest;
import com.cisco.cti.protocol.ProviderPickupNotificationRegisterResponse;
import com.cisco.cti.protocol.ProviderPickupNotificationUnregisterRequest;
import com.cisco.cti.protocol.ProviderPickupNotificationUnregisterResponse;
import com.cisco.cti.util.SequenceFactory;
import com.cisco.cti.util.VectorLight;
import java.util.Enumeration;
import java.util.Hashtable;

public class Provider implements MessageHandler, ICCNProvider, CallOwner,
    IAsymEncLogger {
  private byte[] CtiControllable;
  private MessageOutputStream EnumerateDevices;
  private ICCNProviderEvents EnumerateLines;
  private DeviceMap EnumerateParkDns;
  private LineMap FeatureActivated;
  private final boolean LineActivated;
  private final long LineRestricted;
  private final boolean Open;
  private final int OpenParkDns;
  private boolean ProviderAuthenticationInfoEvent;
  private final SequenceFactory ProviderCallPickupAlert = new SequenceFactory();
  private final long ProviderClosed;
  private final long ProviderDeviceConfigurationChanged_V2;
  private String ProviderDeviceIPAddressChanged;
  private String ProviderDeviceMultimediaCapabilityChanged = null;
  private boolean SuperProvRemoveDevice = false;
  private boolean activeIPAddrMode = false;
  private final String calledPartyLocale;
  private final String calledPartyNamePi;
  private final String calledPartyPi;
  private int callingPartyUnicodeDisplayName = 1;
  private int canControlAnyDevice = 0;
  VectorLight canObserveTerminalsWithRollOverMode = new VectorLight();
  private int canOpen;
  private Hashtable canSupportConnectedTransferConference;
  private boolean clientHeartbeat = false;
  private VectorLight createDeviceInfo = new VectorLight();
  private boolean ctiDebugTraceEnabled = false;
  private boolean ctiImplDebug = false;
  private String deviceAppPolicy;
  private byte[] deviceConfigChange;
  private byte[] deviceConfigChangeBitMap;
  private String deviceConfigChangeNotify;
  CTITraceModule I;
  int Z;
  private boolean deviceMultiMediaCapability = false;

  public final boolean isUserLoggedIn() {
    // True when bit value 4 of canOpen is set.
    return ((canOpen & 4) != 0);
  }

  // Removes every dynamically created device from the device map.
  public final void handleSuperProviderRemoval() {
    final Enumeration devices = EnumerateParkDns.Z();
    if (I.protocolDebugTraceEnabled()) {
      I.protocolDebugTrace(this + " HandleSuperProviderRemoval");
    }
    while (devices.hasMoreElements()) {
      final Device device = (Device) devices.nextElement();
      if (device != null) {
        // Each device is handled in its own try, so a failure on one device is traced and the loop
        // moves on to the rest. Null entries are skipped.
        try {
          if (device.isCreatedDynamically()) {
            if (I.protocolDebugTraceEnabled()) {
              I.protocolDebugTrace(this + " Removing CanControlAnyDevice  Device :" + device);
            }
            SuperProvRemoveDevice(device.getName());
          }
        }
        catch (Exception e) {
          if (I.miscDebugTraceEnabled()) {
            I.miscDebugTrace(this + " Exception in Removinfg Device = " + e + device.getName());
          }
        }
      }
    }
  }

  public final void fireProviderCapabilityChangedToApp(final ProviderCapability capability) {
    EnumerateLines.providerCapabilityChanged(capability);
  }

  // Maps the codes 0x0101 to 0x0104 to 1 to 4; anything else gives 0.
  private int ProviderAuthenticationInfoEvent(final int value) {
    switch (value) {
      case 0x0101:
        return 1;
      case 0x0102:
        return 2;
      case 0x0103:
        return 3;
      case 0x0104:
        return 4;
      default:
        return 0;
    }
  }

  public final void refreshDeviceRestriction() {
    Enumeration ownedDevices = null;
    try {
      ownedDevices = EnumerateDevices();
    }
    catch(CCNException e) {
      I.miscDebugTrace("Caught exception enumerating devices"+e);
    }
    // If enumeration fails, the exception is traced and no device or line state changes.
    if (ownedDevices == null) {
      return;
    }
    while (ownedDevices.hasMoreElements()) {
      final Device device = (Device) ownedDevices.nextElement();
      // Acts only on devices whose control check answers differently with the capability mask
      // XORed with canControlAnyDevice than with the plain mask. For example, mask 0b110 with
      // canControlAnyDevice 0b010 compares 0b100 against 0b110. When canControlAnyDevice is 0,
      // both calls get the same arguments.
      if (device.canAppControlDevice((canControlAnyDevice^getProviderCapabilityBitmask()), device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted()) != device.canAppControlDevice(getProviderCapabilityBitmask(), device.getSupportsFeature(), device.getRoleOverMode(), device.isRestricted())) {

        if (device.canOpen()) {
          if (I.ctiImplDebugTraceEnabled()) {
            I.ctiImplDebugTrace(this + "refreshDevicRestriction deviceActivated");
          }
          EnumerateLines.DeviceActivated(device);
          final Enumeration lines = device.EnumerateLines();
          while (lines.hasMoreElements()) {
            final Line l = (Line) lines.nextElement();
            // Reactivates only lines that are flagged restricted but not restricted at line level.
            // The flag is cleared before the event, so listeners see the new state.
            if (l != null && l.isRestricted() && !l.isLineRestricted()) {
              l.setIsRestricted(false);
              EnumerateLines.LineActivated(device, l);
            }
          }
        }
        else {
          // Reopen is disabled before listeners hear of the restriction.
          device.disableReOpen();
          if (I.ctiImplDebugTraceEnabled()) {
            I.ctiImplDebugTrace(this + "refreshDeviceRestriction: deviceRestricted");
          }
          EnumerateLines.DeviceRestricted(device, -1932787472);
          final Enumeration lines = device.EnumerateLines();
          while (lines.hasMoreElements()) {
            final Line l = (Line) lines.nextElement();
            // Skips lines that are already restricted, so each line gets one LineRestricted event.
            if (l != null && !l.isRestricted()) {
              l.setIsRestricted(true);
              l.disableReOpen();
              EnumerateLines.LineRestricted(device, l, -1932787472);
            }
          }
        }

      }
    }
  }

  public final Hashtable getDevicePucMap() {
    return canSupportConnectedTransferConference;
  }

  // Register to receive call alerting pickup events.
  public void registerPickupAlert(final String callPGNumber, final String callPickGroup) throws CCNException {
    final Request request = new ProviderPickupNotificationRegisterRequest(I(), callPGNumber, callPickGroup);
    I(I(request), ProviderPickupNotificationRegisterResponse.class);
    final CCNPickupGroup pickupGroup = new CCNPickupGroup(callPGNumber, callPickGroup);
    // The local list changes only after the exchange above returns normally. An exception leaves
    // the list as it was, and the contains check keeps a group from being added twice.
    if (!canObserveTerminalsWithRollOverMode.contains(pickupGroup)) {
      canObserveTerminalsWithRollOverMode.addElement(pickupGroup);
    }
  }

  // Unregister to receive call alerting pickup events.
  public void unregisterPickupAlert(final String callPGNumber, final String callPickGroup) throws CCNException {
    final Request request = new ProviderPickupNotificationUnregisterRequest(I(), callPGNumber, callPickGroup);
    I(I(request), ProviderPickupNotificationUnregisterResponse.class);
    final CCNPickupGroup pickupGroup = new CCNPickupGroup(callPGNumber, callPickGroup);
    // As with registering, the entry is removed only after the response is accepted.
    if (canObserveTerminalsWithRollOverMode.contains(pickupGroup)) {
      canObserveTerminalsWithRollOverMode.removeElement(pickupGroup);
    }
  }

  // returns the CCN pick up groups
  public CCNPickupGroup[] getRegisteredPickupGroups() {
    // Returns a new array copy, which is empty when no group is registered.
    final CCNPickupGroup[] pgroups = new CCNPickupGroup[canObserveTerminalsWithRollOverMode.size()];
    canObserveTerminalsWithRollOverMode.copyInto(pgroups);
    return pgroups;
  }

  // returns the call redirect response timeout value in ms
  public final long getCallRedirectResponseTimeoutMillis() {
    return ProviderDeviceConfigurationChanged_V2;
  }

  final void I(final Device target, final DeviceRegisteredEvent e) {
    // Mode 2 stores both addresses, mode 0 clears IPv6, and mode 1 zeroes IPv4. Any other mode
    // leaves the address fields untouched, but the policies below are still copied.
    if (e.activeIPAddrMode == 2) {
      target.setRegisteredIPAddressingMode(e.activeIPAddrMode);
      target.setIPV4Address(e.ipV4addr);
      target.setIPV6Address(e.ipV6addr);
    }
    else if (e.activeIPAddrMode == 0) {
      target.setRegisteredIPAddressingMode(0);
      target.setIPV4Address(e.ipV4addr);
      target.setIPV6Address(null);

    }
    else if (e.activeIPAddrMode == 1) {
      target.setRegisteredIPAddressingMode(1);
      target.setIPV6Address(e.ipV6addr);
      target.setIPV4Address(0);

    }

    target.setDeviceUserPolicy(e.deviceUserPolicy);
    target.setDeviceAppPolicy(e.deviceAppPolicy);

  }

  private final void ProviderCallPickupAlert(final byte[] deviceCertificate, final boolean MIC, final String provider_sessionId) {
    // With a null source string nothing is written, and earlier encrypted values are kept. The
    // generated key plus the session id is encrypted with the certificate.
    if (deviceAppPolicy != null) {
      try {
        final CCMAsymmetricEncryption asymEnc = new CCMAsymmetricEncryption(this);
        final String key = asymEnc.getKey();
        CtiControllable = asymEnc.encryptText_symmetric(deviceAppPolicy, key);
        deviceConfigChange = asymEnc.encryptText_asymmetric(key + provider_sessionId, deviceCertificate, MIC);
      }
      catch (Exception e) {
        if (I.ctiImplDebugTraceEnabled()) {
          I.ctiImplDebugTrace(this + " Exception in encryptPassword " + e);
        }
      }
    }
  }

  private final void ProviderClosed(final byte[] deviceCertificate, final boolean MIC, final String provider_sessionId) {
    if (deviceConfigChangeNotify != null) {
      try {
        final CCMAsymmetricEncryption asymEnc = new CCMAsymmetricEncryption(this);
        final String key = asymEnc.getKey();
        deviceConfigChangeBitMap = asymEnc.encryptText_symmetric(deviceConfigChangeNotify, key);
        // This writes the same field as the method above, so whichever of the two runs last
        // determines its value.
        deviceConfigChange = asymEnc.encryptText_asymmetric(key + provider_sessionId, deviceCertificate, MIC);
      }
      catch (Exception e) {
        if (I.ctiImplDebugTraceEnabled()) {
          I.ctiImplDebugTrace(this + " Exception in encryptSSO_OauthToken " + e);
        }
      }
    }
  }
}
