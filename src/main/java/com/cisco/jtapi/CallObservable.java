package com.cisco.jtapi;

/**
 * An object that call observers can be added to, so that they see its calls.
 */
interface CallObservable {
}
