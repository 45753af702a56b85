package com.cisco.cti.client.implementation;

/**
 * Is told when one of its calls has closed.
 */
interface CallOwner
{
    void callClosed(Call call);
}
