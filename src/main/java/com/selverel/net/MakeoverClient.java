/*
 * A singleton HTTP client that posts a bitmap as a multipart JPEG and parses a space-separated
 * list of integer ids from the reply. getInstance creates the instance lazily and reruns configure
 * while needsRefresh is set. configure builds baseUrl from host under a lock. postBitmap handles
 * the transport and returns the body text or null, and sendBitmapForIds turns that text into ints.
 */
package com.selverel.net;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MakeoverClient {

	public MakeoverClient() { 
		// busy starts true and stays true until configure runs.
		busy = true;		
	}

 
	// singleton support
	public static MakeoverClient instance = null;

	public static MakeoverClient getInstance() { 
		if (instance == null) { 
			instance = new MakeoverClient();
			instance.configure();
		}

		// Each call made while needsRefresh is still true reruns configure, so a failed
		// configuration is retried on the next call.
		if (instance.needsRefresh) { 
			instance.configure();
		}

		return instance; 
	}


	// gets a stream as a string
	public String readStream(InputStream in)
	{			
		// Uses the platform default charset. Line breaks are dropped, so a multi-line body is
		// joined without separators, and a read failure returns null rather than partial text.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder builder =  new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) { 
				builder.append(line);							
			}
		} catch(IOException e) { 
			e.printStackTrace();
			builder = null; 
		}
		return builder != null ? builder.toString() : null;
	}
	
	public String cachedResponse = null;
	public String[] cachedLines = null;
	public InputStream stream = null;
	public boolean busy;
	
	public boolean configure() { 

		synchronized(this) { 				
			busy = true;
											
			baseUrl = null;
			host = null;
			
			// no host is configured
			host = null;

			// Without a host, configure returns false before building baseUrl and leaves
			// needsRefresh unchanged, so getInstance tries again later.
			if (host == null) { 
				busy = false;
				return false;
			}

			baseUrl = "http://"+host+"/api";

			busy = false;

			if (baseUrl != null) { 
				needsRefresh = false;
				return true;
			} else { 
				needsRefresh = true;
				return false;
			}
		}

	}



	public String postBitmap(Bitmap bmp, String address)  { 
		String response = null;
		String crlf = "\r\n";
		String twoHyphens = "--";
		// Each part starts with "--" plus the boundary, and the body ends with "--" plus the
		// boundary plus "--".
		String boundary =  "*****";
		Log.d("MFClient", "url = " + address);
		HttpURLConnection conn = null;
		try
		{      
			URL url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);


			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

			DataOutputStream request = new DataOutputStream(conn.getOutputStream());          
			request.writeBytes(twoHyphens + boundary + crlf);
			request.writeBytes("Content-Disposition: form-data; name=\"files\"; filename=\"file1.jpeg\"" + crlf);
			request.writeBytes(crlf);

			// The JPEG, at quality 85, is streamed straight into the request body; getResponseCode
			// below sends the request and waits for the reply.
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, request);
			request.writeBytes(crlf);
			request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);


			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			Log.d("MFClient", "response code: " + responseCode + "\nhaha\nblabla");
			Log.d("MFClient", "response: " + responseMessage);

			// A non-2xx status makes getInputStream throw, and the catch turns that into a null
			// result.
			response = readStream(conn.getInputStream());
			Log.d("MFClient", "rr="+response);

			request.flush(); 
			request.close();

		} catch (Exception e) {
			Log.d("MFClient", "failed to send bitmap");
			response = null;
		} finally {
			// Closes the request and response streams with the connection.
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}

	public int[] sendBitmapForIds(Bitmap bmp) { 
		int[] ids = null;
		String address = "http://service.example/app/regservice.php?psx=24";
		String result = postBitmap(bmp, address);
				
		Log.d("MFClient", "got string '"+result+"'");
		
		if (result != null) { 
			// Splits on single spaces, so "12 7 30" gives {12, 7, 30}. Any token that is not an
			// int, including the empty token from an empty body or from doubled spaces, makes the
			// whole result null.
			String[] idsStr = result.split(" ");
			ids = new int[idsStr.length];
			try {
				for (int i=0; i < ids.length; i++) { 
					ids[i] = Integer.parseInt(idsStr[i]);					
				}
			} catch(Exception e) { 
				ids = null;
			}
		}
		
		return ids;
	}




	/**
	 * host and baseUrl are only ever assigned inside configure.
	 */
	public String host = null, baseUrl = null;
	public boolean needsRefresh = true;

}
