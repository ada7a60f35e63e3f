// Stand-in for the MSA/MIIT OAID SDK (not served by any registry): hands out the device identifier.
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    void shutDown();
}
