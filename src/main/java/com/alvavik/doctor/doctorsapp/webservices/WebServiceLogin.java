/*
 * Makes blocking SOAP 1.1 calls to ASMX web services through ksoap2, using the namespace as the
 * root and the namespace plus the web method name as the SOAP action. Two methods send a JSON
 * string as a single jsdata parameter and return the plain reply as text, or the fixed string
 * "Error occurred" on any exception. A third sends no parameters and returns each property of the
 * reply object as a string. The service file depends on the method: the generic call chooses
 * GeneralUtility or SpecialistMobileData by web method name, the patient call uses
 * PatientMobileData, and the list call uses SpecialistMobileData.
 */
package com.alvavik.doctor.doctorsapp.webservices;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceLogin {
	private static String NAMESPACE = Medi360Constants.NAMESPACE;
	/**
	 * Every WebserviceAuthenticateUser call reassigns this.
	 */
	private static String SERVICE_URL = Medi360Constants.LIVE_BASE_URL + "SpecialistMobileData.asmx";
	private static String AYURVEDA = Medi360Constants.LIVE_BASE_URL + "Ayurveda.asmx";
	private static String SOAP_ACTION = Medi360Constants.SOAP_ACTION;

	/**
	 * Copied once when the class loads, so later changes to Medi360Constants.LIVE_LINK are not
	 * seen through this field.
	 */
	public static String LINK_live_URL = Medi360Constants.LIVE_LINK;

	/**
	 * Returns the reply text, or "Error occurred" on failure; it never returns null, because both
	 * paths assign response.
	 */
	public static String WebserviceAuthenticateUser(String jsonObjSend, String webMethName) {
		System.out.println("jsonObjSend : " + jsonObjSend);

		SoapObject Request = new SoapObject(NAMESPACE, webMethName);

		PropertyInfo pro = new PropertyInfo();
		Request.addProperty("jsdata", jsonObjSend);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		MarshalBase64 marshal_ut = new MarshalBase64();
		// Registers Base64 marshalling so that byte array values could be serialized in this
		// envelope.
		marshal_ut.register(envelope);

		// The dotNet flag makes ksoap2 encode the request in the namespace-qualified form that
		// .NET ASMX services expect.
		envelope.dotNet = true;
		// set output SOAP object
		envelope.setOutputSoapObject(Request);
		System.out.println("Hi rinaa");
		// create HTTP call object
		HttpTransportSE androidHttpTransport = null;
		String response = null;
		try {
			// chat and video archiving methods live on the general utility service
			if (webMethName.equalsIgnoreCase("InitiateChat") || webMethName.equalsIgnoreCase("StartVideoArchiving") || webMethName.equalsIgnoreCase("StopVideoArchiving")) {

				// Names are matched case-insensitively, so "initiatechat" also routes here. Every
				// other name goes to SpecialistMobileData.
				SERVICE_URL = Medi360Constants.LIVE_BASE_URL + "GeneralUtility.asmx";
				androidHttpTransport = new HttpTransportSE(SERVICE_URL);
				System.out.println("URL : " + SERVICE_URL);
			} else {
				SERVICE_URL = Medi360Constants.LIVE_BASE_URL + "SpecialistMobileData.asmx";
				androidHttpTransport = new HttpTransportSE(SERVICE_URL);
				System.out.println("URL : " + SERVICE_URL);
			}
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			// invoke web service
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);

			// The cast expects a simple-value reply. A complex or null reply throws inside the try
			// and becomes "Error occurred".
			SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
			response = res.toString();
			System.out.println("rina: Webservice1 Response is: " + response);
		} catch (Exception e) {

			e.printStackTrace();
			System.out.println("rina: Error occurred returned by webservice.");
			// Every failure, whether transport, SOAP fault, cast or null reply, collapses to this
			// one string rather than null.
			response = "Error occurred";
		}

		return response;
	}

	/**
	 * Builds the same request shape as WebserviceAuthenticateUser, but always sends it to
	 * PatientMobileData with no routing by name.
	 */
	public static String WebserviceAuthenticateUserUpDatePatient(String jsonObjSend, String webMethName) {
		System.out.println("jsonObjSend : " + jsonObjSend);
		SoapObject Request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo pro = new PropertyInfo();
		Request.addProperty("jsdata", jsonObjSend);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		MarshalBase64 marshal_ut = new MarshalBase64();
		marshal_ut.register(envelope);

		envelope.dotNet = true;
		// set output SOAP object
		envelope.setOutputSoapObject(Request);
		System.out.println("Hi rinaa");
		// create HTTP call object
		HttpTransportSE androidHttpTransport = null;
		String response = null;
		// The transport is created before the try, so only the call and the reply handling are
		// covered by the catch.
		androidHttpTransport = new HttpTransportSE(Medi360Constants.LIVE_BASE_URL + "PatientMobileData.asmx");
		System.out.println("URL : " + Medi360Constants.LIVE_BASE_URL + "PatientMobileData.asmx");
		try {
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
			response = res.toString();
			System.out.println("rina: Webservice1 Response is: " + response);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("rina: Error occurred returned by webservice.");
			response = "Error occurred";
		}

		return response;
	}

	/**
	 * Calls a parameterless web method and collects the string form of each child property in
	 * order. On an error the list keeps whatever was added before the failure, possibly nothing,
	 * and it is never null.
	 */
	public static List<String> WebserviceMediceinList(String webMethName) {
		List<String> Medelist = new ArrayList<String>();
		SoapObject Request = new SoapObject(NAMESPACE, webMethName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		MarshalBase64 marshal_ut = new MarshalBase64();
		marshal_ut.register(envelope);

		// Unlike the other two methods, this one leaves dotNet off, so ksoap2 uses its plain SOAP
		// encoding.
		envelope.dotNet = false;
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(Medi360Constants.LIVE_BASE_URL + "SpecialistMobileData.asmx");
		SoapObject res = null;
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			// A null reply or one that is not an object throws here, which leaves the list empty.
			res = (SoapObject) envelope.getResponse();

			for (int i = 0; i < res.getPropertyCount(); i++) {
				String medicine = res.getProperty(i).toString();
				Medelist.add(medicine);
				System.out.println("****** RESULT: " + medicine);
			}
		} catch (Exception e) {
			System.out.println("******* THERE WAS AN ERROR ACCESSING THE WEB SERVICE");
			e.printStackTrace();
		}

		return Medelist;
	}
}
