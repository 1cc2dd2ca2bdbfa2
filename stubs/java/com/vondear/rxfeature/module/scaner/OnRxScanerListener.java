package com.vondear.rxfeature.module.scaner;

/** Stand-in for RxFeature's scanner listener (camera QR scanner, a device): receives the text of a scanned code. */
public interface OnRxScanerListener {

    void onSuccess(String result);
}
