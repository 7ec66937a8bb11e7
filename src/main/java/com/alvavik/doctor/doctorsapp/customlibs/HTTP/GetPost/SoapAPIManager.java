/*
 * A single-use AsyncTask. onPreExecute optionally shows a loader, and doInBackground joins
 * LIVE_BASE_URL with args[0] and picks get or post from args[2]. onPostExecute dismisses the
 * loader and hands the string to the callback. Any exception during the call becomes the text
 * "Error occurred", so callbacks receive a string instead of an exception. Parameter values are
 * sent through String.valueOf, so a null value travels as "null".
 */
package com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;

import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Calls one web method of an .asmx service with the map's entries as its named parameters.
 * execute(serviceFile, webMethod, "GET" or "POST"): POST is a SOAP 1.1 call, GET the service's
 * HTTP GET binding (serviceFile/webMethod?name=value...). The reply text, or "Error occurred",
 * goes to the callback on the UI thread.
 */
public class SoapAPIManager extends AsyncTask<String, Void, String> {
    private final Context context;
    private final Map<String, ?> params;
    private final APICallback callback;
    private final boolean showLoader;
    private FlipProgressDialog loader;

    public SoapAPIManager(Context context, Map<String, ?> params, APICallback callback, boolean showLoader) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.showLoader = showLoader;
    }

    @Override
    protected void onPreExecute() {
        if (showLoader) {
            loader = Utilities.showLoading(context);
        }
    }

    @Override
    protected String doInBackground(String... args) {
        // args are ordered service file, web method, then verb.
        String url = Medi360Constants.LIVE_BASE_URL + args[0];
        try {
            // Any verb other than GET, compared case-insensitively, goes to the SOAP POST path.
            return "GET".equalsIgnoreCase(args[2]) ? get(url, args[1]) : post(url, args[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return "Error occurred";
        }
    }

    private String post(String url, String method) throws Exception {
        // The web method name serves both as the request element and as the suffix of the SOAP
        // action.
        SoapObject request = new SoapObject(Medi360Constants.NAMESPACE, method);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            request.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Set for ASP.NET .asmx services, which expect the .NET style of element encoding.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url);
        transport.call(Medi360Constants.SOAP_ACTION + method, envelope);
        // getResponse returns the first result property, and its toString gives the reply text the
        // callback receives.
        return envelope.getResponse().toString();
    }

    private String get(String url, String method) throws Exception {
        // For example, base plus "KnowledgeCenter.asmx" and "/CreateClub", followed by one query
        // pair per map entry, each encoded by appendQueryParameter.
        Uri.Builder uri = Uri.parse(url + "/" + method).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        // A non-success status makes getInputStream throw, which doInBackground turns into "Error
        // occurred".
        try (InputStream in = connection.getInputStream()) {
            // The GET binding answers <string xmlns="...">reply</string>
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getTextContent();
        } finally {
            // Disconnects in finally, so the connection is released even when XML parsing fails.
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Null when showLoader was false.
        if (loader != null) {
            loader.dismiss();
        }
        try {
            callback.responseCallback(context, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
