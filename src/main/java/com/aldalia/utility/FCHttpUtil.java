/*
 * Sends HTTP requests with Apache HttpClient and hands back the response body as an InputStream,
 * or null when any step throws. Form posts, uploads and GETs use clients built by getHttpsClient,
 * which registers plain and TLS schemes on a single-connection manager with three-minute timeouts.
 * httpPostTest sends a JSON body through a default client instead. The status code is never
 * checked, so an error response still returns its body, and the caller owns closing the stream.
 */
package com.aldalia.utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class FCHttpUtil {

	/**
	 * 180000 ms is three minutes, applied to connecting, reading and waiting for a pooled
	 * connection.
	 */
	private static final int HTTP_TIMEOUT = 180000; // milliseconds

	/**
	 * keys and data are parallel arrays indexed by data.length; a shorter keys array throws and
	 * the method returns null.
	 */
	public static InputStream httpPost(String sUrl, String[] data, String[] keys)
	{
		InputStream is = null;

		try
		{
			HttpPost httppost = new HttpPost(sUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			for(int i=0;i<data.length;i++)
				nameValuePairs.add(new BasicNameValuePair(keys[i], data[i]));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpClient httpclient = getHttpsClient();
		
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return is;
	}
	/**
	 * The pairs become one JSON object sent as UTF-8 with an application/json type; a repeated key
	 * keeps its last value. The default client carries none of the timeouts below.
	 */
	public static InputStream httpPostTest(String sUrl, String[] data, String[] keys)
	{
		InputStream is = null;

		try
		{
	
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(sUrl);
			JSONObject joobject = new JSONObject();
			for (int i = 0; i < data.length; i++)
			{
				joobject.put(keys[i],data[i]);
			}

			StringEntity se = new StringEntity(joobject.toString(),"UTF-8");
			se.setContentType("application/json");
			hp.setEntity(se);

			HttpResponse resppnse = hc.execute(hp);
			HttpEntity entity = resppnse.getEntity();
			is = entity.getContent();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return is;
	}
	/**
	 * Fetches sUrl with GET through the configured client and returns the body stream.
	 */
	public static InputStream executeHttpGet(String sUrl)
	{
		InputStream is=null;
		HttpClient httpClient;
		try{
			httpClient = getHttpsClient();
			HttpGet httpGet = new HttpGet(sUrl);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return is;
	}

	 /**
	  * A fresh client is built on each call, so the single-connection manager is never shared
	  * between callers. The first client serves only as the source of parameters for the second.
	  */
	 public static HttpClient getHttpsClient()  
     {  
		 HttpParams httpParameters = new BasicHttpParams(); 
		 HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIMEOUT); 
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);  
            SchemeRegistry registry = new SchemeRegistry();  
             SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();  
            registry.register(new Scheme("https", socketFactory, 443));  
             registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
            // SingleClientConnManager hands out one connection at a time.
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);  
             HttpClient customerHttpClient = new DefaultHttpClient(mgr, client.getParams());
             HttpParams params = customerHttpClient.getParams(); 
             HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
             HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
             HttpConnectionParams.setTcpNoDelay(httpParameters, true);
             // This bounds how long a request waits for the manager to free its connection.
             ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
             return  customerHttpClient;  
     } 
	  
	/**
	 * Form-posts the encoded image under the key "image" ahead of the parallel key/value pairs,
	 * printing each pair to standard output.
	 */
	public static InputStream  ImageUploading(String EncodeImage, String[] data, String[] keys,String sURL)
	 {
	  
	 	InputStream is = null;
	 	try
	 	{
	 		int length_OfArray = data.length;

	 		ArrayList<NameValuePair> nameValuePairs;
	 		 nameValuePairs = new ArrayList<NameValuePair>();
	 		nameValuePairs.add(new BasicNameValuePair("image",  EncodeImage));
	 		 for (int m= 0;m<length_OfArray;m++)
	 		 {
	 		  
	 			nameValuePairs.add(new BasicNameValuePair(keys[m], data[m]));
	 			System.out.println(keys[m] + "    working on   " + data[m]);
	 		 }
	 		
	 		 HttpClient httpclient=getHttpsClient();
	 		HttpPost httppost = new HttpPost(sURL );
	 		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	 		HttpResponse response = httpclient.execute(httppost);
	 		HttpEntity entity = response.getEntity();
	 		is = entity.getContent();

	 	}
	 	 catch (Exception e)
	 	 {
	 		e.printStackTrace();
	 		String mErrorMessage = e.getLocalizedMessage();
	 		Throwable cause = e.getCause();
	 	}

	 	 return is;
	 }
	/**
	 * Same as ImageUploading, but the encoded payload goes under the key "media".
	 */
	public static InputStream  VideoUploading(String EncodeMedia, String[] data, String[] keys,String sURL)
	 {
	  
	 	InputStream is = null;
	 	try
	 	{
	 		int length_OfArray = data.length;
			ArrayList<NameValuePair> nameValuePairs;
	 		 nameValuePairs = new ArrayList<NameValuePair>();
	 		nameValuePairs.add(new BasicNameValuePair("media",  EncodeMedia));
	 		 for (int m= 0;m<length_OfArray;m++)
	 		 {
	 			nameValuePairs.add(new BasicNameValuePair(keys[m], data[m]));
	 			System.out.println(keys[m] + "    working on   " + data[m]);
	 		 }
	 		
	 		 HttpClient httpclient=getHttpsClient();
	 		HttpPost httppost = new HttpPost(sURL );
	 		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	 		HttpResponse response = httpclient.execute(httppost);
	 		HttpEntity entity = response.getEntity();
	 		is = entity.getContent();

	 	}
	 	 catch (Exception e)
	 	 {
	 		e.printStackTrace();
	 		String mErrorMessage = e.getLocalizedMessage();
	 		Throwable cause = e.getCause();
	 	}

	 	 return is;
	 }

}
