/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalBase64: once registered, byte[] properties
 * go on the wire as base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
