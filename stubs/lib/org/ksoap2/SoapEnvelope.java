/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served by the registries here).
 * Only what the app calls: the SOAP 1.1 version constant and the body it carries.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The request object that goes out, and the response element that came back. */
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
