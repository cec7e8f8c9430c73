/*
 * Stand-in for the MSA OAID SDK (a device service, not served here): the identifier callback.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
