package com.zj.usbsdk;

/**
 * Stand-in for the USB printer controller of the com.zj.usbsdk printer SDK, which no registry
 * serves. The app only declares fields of this type (PaymentPPOB, PesananOlshopin) and never
 * creates or calls one, so the stand-in has no members; USB printing goes through
 * android.hardware.usb in CetakStruk.
 */
public class UsbController {
}
