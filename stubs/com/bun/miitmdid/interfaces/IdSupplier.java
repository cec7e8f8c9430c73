/*
 * Stand-in for the MSA OAID SDK (a device service, not served here): the identifier supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
