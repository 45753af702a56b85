package com.cisco.cti.client;

import com.cisco.cti.client.implementation.Device;
import com.cisco.cti.client.implementation.ProviderCapability;
import com.cisco.cti.protocol.UnicodeName;

/**
 * What a provider tells its listener: the session's state, its devices and lines, and the
 * provider-wide notices (pickup alerts, activated features, capability changes).
 */
public interface ICCNProviderEvents
{
    /**
     * The login user name arrives as a UnicodeName, not a String.
     */
    void ProviderOpenCompleted(int providerId, UnicodeName loginUserName, int totalControllableDevices);

    void ProviderAuthenticationInfoEvent(int daysUntilPasswordExpiry);

    void ProviderInService();

    void ProviderOutOfService();

    void ProviderClosed(int reason);

    void DeviceAdded(Device device, int reason);

    void DeviceRemoved(Device device, int reason);

    void DeviceRestricted(Device device, int reason);

    void DeviceActivated(Device device);

    void DeviceOpenedTerminal(Device device, int reason);

    /**
     * The only device notice that also carries a user ID, line-info status, encoding type, locale
     * and controllability.
     */
    void DeviceRegistered(Device device, int reason, String userID, int lineInfoStatus, int encodingType, int locale, int ctiControllable);

    /** The device unregistered at the server (reason as the server gives it). */
    void DeviceUnregistered(Device device, int reason, String userID);

    /**
     * Line notices pass the interface types ICCNDevice and ICCNLine. Device notices pass the
     * implementation class Device.
     */
    void LineRestricted(ICCNDevice device, ICCNLine line, int reason);

    void LineActivated(ICCNDevice device, ICCNLine line);

    /**
     * Two forms of the configuration-change notice: this one for a batch of devices, and the _V2
     * form for a single device with its remote destinations.
     */
    void ProviderDeviceConfigurationChanged(Device[] devices);

    void ProviderDeviceConfigurationChanged_V2(Device device, CCNRemoteDestinationInfo[] remoteDestinations);

    void FeatureActivated(int featureID, String deviceName, String dialedDigits, String calledPartyDN, String callingPartyDN,
            String redirectedNumber, String originalPartition, String calledPartitionName, String callingPartitionName,
            String redirectedPartitionName, String originalCalledDeviceName, String globalizedCallingParty);

    void FeatureActivationUnRegistered(int featureID, int reason);

    /**
     * Calling and called parties come in matching groups: number, unmodified number, name, unicode
     * name, presentation flags, locale and DN info.
     */
    void ProviderCallPickupAlert(String pickupGroupNumber, String pickupGroupPartition, CCNGlobalCallID globalCallID,
            String callingParty, String unmodifiedCallingParty, String callingPartyName, String callingPartyUnicodeDisplayName,
            int callingPartyPi, int callingPartyNamePi, int callingPartyLocale, CCNPartyDnInfo callingPartyDnInfo,
            String calledParty, String unmodifiedCalledParty, String calledPartyName, String calledPartyUnicodeDisplayName,
            int calledPartyPi, int calledPartyNamePi, int calledPartyLocale, CCNPartyDnInfo calledPartyDnInfo, int farEndpointType);

    void ProviderPickupNotificationRegistrationClosedEvent(int reason, String pickupGroupNumber, String pickupGroupPartition);

    void ProviderDeviceIPAddressChanged(Device device);

    void ProviderDeviceMultimediaCapabilityChanged(Device device);

    void providerCapabilityChanged(ProviderCapability capability);

    /**
     * The one query in this interface. The provider reads a value from the listener here instead
     * of sending it a notice.
     */
    boolean getDeviceRegisteredEnabled();
}
