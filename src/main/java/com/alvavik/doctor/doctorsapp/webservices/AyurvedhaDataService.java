package com.alvavik.doctor.doctorsapp.webservices;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls a web method of Ayurveda.asmx. The JSON, when there is one, goes as the "jsdata"
 * parameter; a null JSON sends no parameter. Returns the reply text, or null on any failure.
 */
public class AyurvedhaDataService {

	public static String WebservicePrimitive(String jsonObjSend, String webMethName) {
		SoapObject request = new SoapObject(Medi360Constants.NAMESPACE, webMethName);
		if (jsonObjSend != null) {
			request.addProperty("jsdata", jsonObjSend);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			HttpTransportSE transport = new HttpTransportSE(Medi360Constants.LIVE_BASE_URL + "Ayurveda.asmx");
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transport.call(Medi360Constants.SOAP_ACTION + webMethName, envelope);
			return ((SoapPrimitive) envelope.getResponse()).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
