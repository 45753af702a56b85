package com.cisco.jtapi;

import com.cisco.jtapi.extensions.CiscoIntercomAddress;

/**
 * The address of an intercom line; its intercom info events carry it as a CiscoIntercomAddress.
 */
final class CiscoIntercomAddressImpl extends IntraProviderAddress implements CiscoIntercomAddress {
    /**
     * Built like any intra-provider address, from name, partition and provider.
     */
    CiscoIntercomAddressImpl(String name, String partition, ProviderImpl provider) {
        super(name, partition, provider);
    }
}
