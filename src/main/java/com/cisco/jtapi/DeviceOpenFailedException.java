package com.cisco.jtapi;

/**
 * Opening the device of a terminal failed.
 */
public class DeviceOpenFailedException extends Exception {
}
