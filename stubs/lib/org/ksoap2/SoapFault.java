/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault: a soap:Fault the server answered with.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
