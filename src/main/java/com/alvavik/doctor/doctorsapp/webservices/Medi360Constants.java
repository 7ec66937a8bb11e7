/*
 * Holds static, non-final URL strings that the web service clients join with service file names
 * and web method names to form endpoints and SOAP actions.
 */
package com.alvavik.doctor.doctorsapp.webservices;

public class Medi360Constants {

	public static String LIVE_BASE_URL = "https://www.clinic-portal.example/WebServices/";


	static String LIVE_LINK = "https://www.clinic-portal.example/";
	public static String VERSION_CODE = "19";
	static String old_url = "https://www.legacy-clinic.example/";
	public static String new_url = "https://www.clinic-portal.example/";
	
	public static String NAMESPACE = "https://www.clinic-portal.example/";
	/**
	 * Used as a prefix: callers append the web method name to form the full SOAP action.
	 */
	public static String SOAP_ACTION = "https://www.clinic-portal.example/";
	
}
