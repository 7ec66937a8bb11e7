/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request
 * object as a SOAP 1.1 envelope and reads the response element back.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.Base64;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET mode: the parameters are qualified with the method's namespace, as ASMX services expect. */
    public boolean dotNet;
    boolean base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as XML text. */
    public String write(String xmlVersionTag) {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder(xmlVersionTag == null ? "" : xmlVersionTag);
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.values.size(); i++) {
            Object value = request.values.get(i);
            String text = value instanceof byte[] && base64 ? Base64.getEncoder().encodeToString((byte[]) value) : String.valueOf(value);
            sb.append('<').append(request.names.get(i)).append('>').append(escape(text))
                    .append("</").append(request.names.get(i)).append('>');
        }
        return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /** The first child of the response element: a SoapPrimitive for text, a SoapObject for elements. */
    public Object getResponse() throws SoapFault {
        Element response = (Element) bodyIn;
        if (response == null) {
            throw new SoapFault("no response");
        }
        if ("Fault".equals(response.getLocalName())) {
            throw new SoapFault(text(response, "faultstring"));
        }
        Element result = firstElement(response);
        return result == null ? null : read(result);
    }

    private static Object read(Element element) {
        // as ksoap2 does, an element with neither text nor children reads as an empty object
        if (firstElement(element) == null && !element.getTextContent().isEmpty()) {
            return new SoapPrimitive(element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return object;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "SOAP fault";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Hands the parsed soap:Body's first element to the envelope. */
    public void parseBody(Element body) throws IOException {
        bodyIn = body == null ? null : firstElement(body);
    }
}
