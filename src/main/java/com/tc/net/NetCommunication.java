/*
 * Sends HTTP GET, URL-encoded POST and multipart/form-data POST requests through HttpURLConnection
 * and folds each outcome into a NetResponse. Every request carries a bearer token from
 * SharedData.getUserAuthToken(), followed by any caller headers. Each method opens the connection,
 * writes the body, reads the status, picks the normal or error stream by that status, and hands
 * the stream to readResponseData, which turns it into one string. The result code is 0 for
 * statuses 200–399, the status itself for any other status, and 1, 2 or 3 when an exception ends
 * the call. When a connection was opened, finally disconnects it.
 */
package com.tc.net;

import android.util.Log;

import com.tc.storage.SharedData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has no fields, so calls share no state; each method builds and tears down its own connection.
 */
public class NetCommunication
{
	/**
	 * Posts every non-empty path as a file part, then every key/value pair as a text part.
	 * fieldNames must hold at least as many entries as paths, because both lists are read by the
	 * same index.
	 */
	public NetResponse	multipartImageRequestMultipleImages(String PostURL, LinkedHashMap<String, String> keyValPairs,LinkedHashMap<String, String> headerKeyValPairs,
								ArrayList<String> paths,ArrayList<String> fieldNames,ArrayList<String> contentType)
	{
		// A fresh NetResponse holds code 0 and null data until set, and respData stays null on the
		// exception path.
		NetResponse netResponse = new NetResponse();
		String crlf = "\r\n";
		String twoHyphens = "--";
		// The boundary is asterisks around the current millisecond clock. The same string opens
		// every part, and with a trailing "--" it closes the body, so it must not occur inside any
		// part.
		String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
		HttpURLConnection conn = null;
		try
		{
			URL connectURL = new URL(PostURL);
			conn = (HttpURLConnection)connectURL.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
			conn.setRequestProperty("Authorization", "Bearer " + SharedData.getUserAuthToken());
			
			// Caller headers are applied after the defaults, and setRequestProperty replaces an
			// existing value, so a caller entry with the same name wins. All headers must be set
			// before getOutputStream connects.
			if(headerKeyValPairs !=null && headerKeyValPairs.size()>0)
	    	{
	    		for (Map.Entry<String,String> pairs : headerKeyValPairs.entrySet())
	    		{
	    			conn.setRequestProperty(pairs.getKey(), pairs.getValue());
	    		}
	    	}

			// Opening the output stream connects the request, so no header can be added after this
			// point.
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// With a null paths list, only the text fields are sent.
			if(paths !=null)
			{
				for (int i=0;i<paths.size();i++)
				{
					// An empty path is skipped, but i still advances, so later paths stay paired
					// with their own fieldNames entry.
					if (!paths.get(i).equalsIgnoreCase(""))
					{
						File file = new File(paths.get(i));
						FileInputStream fIn = new FileInputStream(file);
						try
						{
						// If fieldNames is shorter than paths, this get throws
						// IndexOutOfBoundsException and the whole upload returns code 1. The same
						// holds for contentType.get(i) below.
						String fieldName = fieldNames.get(i);
						dos.writeBytes(twoHyphens + boundary + crlf);
						// The filename parameter is the File's toString, which is the path exactly
						// as given, not only its last segment.
						dos.writeBytes("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\""
							+ file + "\"" + crlf);
						dos.writeBytes("Content-Type: "+contentType.get(i)+""+crlf);
						dos.writeBytes("Content-Transfer-Encoding: binary" + crlf);
						// The blank line ends the part headers, and the raw file bytes follow.
						dos.writeBytes(crlf);
						int bytes = 0;
						byte[] buffer = new byte[4096];
						// Copies in chunks of up to 4096 bytes until read returns -1. For example,
						// a 10,000-byte file goes out as 4096, 4096 and 1808 bytes when each read
						// fills the buffer.
						while ((bytes = fIn.read(buffer)) != -1)
						{
							dos.write(buffer, 0, bytes);
						}
						// This CRLF ends the part's content so the next boundary line starts on a
						// line of its own.
						dos.writeBytes(crlf);
						}
						finally
						{
							// Closing in finally frees the file even when a write to the
							// connection throws.
							fIn.close();
						}
					}
				}				
			}
	
			// Text fields follow all file parts, in the map's insertion order. A null keyValPairs
			// throws here and gives code 1. writeBytes sends only the low eight bits of each char.
			for(String nameKey : keyValPairs.keySet()) {
	            String value = keyValPairs.get(nameKey);
	            dos.writeBytes(twoHyphens + boundary + crlf);
	            dos.writeBytes("Content-Disposition: form-data; name=\""+nameKey+"\""+ crlf);
	            dos.writeBytes("Content-Type: text/plain" + crlf);
	            dos.writeBytes(crlf);
	            dos.writeBytes(value);
	            dos.writeBytes(crlf);
	        }
			// The closing delimiter has "--" before and after the boundary, and it marks the end
			// of the multipart body for the server.
			dos.writeBytes(twoHyphens + boundary + twoHyphens +crlf);

			// Asking for the status sends the body and waits for the reply.
			int responseCode=conn.getResponseCode();
			// Any status other than 200 is logged, including 201 or 302, which still count as
			// success below.
			if(HttpURLConnection.HTTP_OK != responseCode){
				Log.e("Message", "Failed to upload code");
			}
			// Statuses 200–399 read the normal body and others read the error stream, because
			// getInputStream throws for 4xx and 5xx replies.
			InputStream cin = (responseCode>=200 && responseCode<400) ? conn.getInputStream() : conn.getErrorStream();
			String encoding = conn.getContentEncoding();
			String responseString = readResponseData(cin, encoding);
			// getResponseCode returns the status already read, so these repeat calls do not resend
			// anything.
			if(conn.getResponseCode()>=200 && conn.getResponseCode()<400)
				netResponse.setRespCode(0);
			else
				netResponse.setRespCode(conn.getResponseCode());
			netResponse.setRespData(responseString);
			cin.close();
			dos.flush();
			dos.close();
			}
		catch (Exception ex)
		{
			Log.e("Exception", ex+"");
			// Any failure gives code 1, whether it is a bad URL, an unreadable file, a short
			// fieldNames list or a null error stream.
			netResponse.setRespCode(1);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return netResponse;
	}

	/**
	 * Uploads one file as the first part, then the text fields. The filename sent is the last "/"
	 * segment of uploadFilePath. The file is opened before the connection, so a missing file fails
	 * before any network work.
	 */
	public NetResponse	multipartRequest(String PostURL, LinkedHashMap<String, String> keyValPairs,LinkedHashMap<String, String> headerKeyValPairs,
								String uploadFilePath,String fieldName,String contentType)
	{
		NetResponse netResponse = new NetResponse();
        // Each chunk is capped at 1 * 1024 * 1024 = 1,048,576 bytes.
        final int MAX_BUFFER_SIZE = 1 * 1024 * 1024;
		String crlf = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
        // uploadFilePath must be non-null, because this split runs before the try. For example,
        // "/sdcard/dir/a.jpg" splits into ["", "sdcard", "dir", "a.jpg"], idx is 3 and the
        // filename is "a.jpg". A path with no "/" is used whole.
        String [] q = uploadFilePath.split("/");  
        int idx = q.length - 1 ;  
		FileInputStream fIn = null;
		HttpURLConnection conn = null;
		try
		{
			File file = new File(uploadFilePath);
			fIn = new FileInputStream(file);
			URL connectURL = new URL(PostURL);
			conn = (HttpURLConnection)connectURL.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
			conn.setRequestProperty("Authorization", "Bearer " + SharedData.getUserAuthToken());
			
	    	if(headerKeyValPairs !=null && headerKeyValPairs.size()>0)
	    	{
	    		for (Map.Entry<String,String> pairs : headerKeyValPairs.entrySet())
	    		{
	    			conn.setRequestProperty(pairs.getKey(), pairs.getValue());
	    		}
	    	}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\""
                    + q[idx] +"\"" + crlf);
            dos.writeBytes("Content-Type: "+contentType+""+crlf);
            dos.writeBytes("Content-Transfer-Encoding: binary" + crlf);
            dos.writeBytes(crlf);

            // The buffer is sized from available(), which for a local file is usually the
            // remaining size, capped at 1 MiB. A 300,000-byte file gets a 300,000-byte buffer,
            // while a 5,000,000-byte file gets 1,048,576.
            int bufferSize = Math.min(fIn.available(), MAX_BUFFER_SIZE);
            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            while ((bytesRead = fIn.read(buffer, 0, bufferSize)) > 0) {

                dos.write(buffer, 0, bytesRead);
                // Recomputed after each chunk, so the next read asks for at most the bytes that
                // available() still reports.
                bufferSize = Math.min(fIn.available(), MAX_BUFFER_SIZE);

            }

			// This CRLF ends the file part before the text fields begin.
			dos.writeBytes(crlf);
	
			for(String nameKey : keyValPairs.keySet()) {
	            String value = keyValPairs.get(nameKey);
	            dos.writeBytes(twoHyphens + boundary + crlf);
	            dos.writeBytes("Content-Disposition: form-data; name=\""+nameKey+"\""+ crlf);
	            dos.writeBytes("Content-Type: text/plain" + crlf);
	            dos.writeBytes(crlf);
	            dos.writeBytes(value);
	            dos.writeBytes(crlf);
	        }
			dos.writeBytes(twoHyphens + boundary + twoHyphens +crlf);

			int responseCode=conn.getResponseCode();
			if(HttpURLConnection.HTTP_OK != responseCode){
				Log.e("Message", "Failed to upload code");
			}
			InputStream cin = (responseCode>=200 && responseCode<400) ? conn.getInputStream() : conn.getErrorStream();
			String encoding = conn.getContentEncoding();
			String responseString = readResponseData(cin, encoding);
			if(conn.getResponseCode()>=200 && conn.getResponseCode()<400)
				netResponse.setRespCode(0);
			else
				netResponse.setRespCode(conn.getResponseCode());
			netResponse.setRespData(responseString);
			// The file is closed here and again in finally, and a second close of a
			// FileInputStream has no effect.
			fIn.close();
			cin.close();
			dos.flush();
			dos.close();
			}
		catch (Exception ex)
		{
			Log.e("Exception", ex+"");
			netResponse.setRespCode(1);
		}
		finally
		{
			// Closes the file on the exception paths as well, such as when opening the URL or
			// connection throws after the file was opened.
			if (fIn != null)
			{
				try
				{	fIn.close();	}
				catch (IOException e)
				{	e.printStackTrace();	}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return netResponse;
	}

	/**
	 * Like multipartImageRequestMultipleImages, except that every file part shares the same form
	 * field name, fieldName.
	 */
	public NetResponse	multipartRequestMultipleImages(String PostURL, LinkedHashMap<String, String> keyValPairs,LinkedHashMap<String, String> headerKeyValPairs,
							ArrayList<String> paths,String fieldName,ArrayList<String> contentType)
	{
		NetResponse netResponse = new NetResponse();
		String crlf = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
		HttpURLConnection conn = null;
		try
		{
			URL connectURL = new URL(PostURL);
			conn = (HttpURLConnection)connectURL.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
			conn.setRequestProperty("Authorization", "Bearer " + SharedData.getUserAuthToken());
			
			if(headerKeyValPairs !=null && headerKeyValPairs.size()>0)
	    	{
	    		for (Map.Entry<String,String> pairs : headerKeyValPairs.entrySet())
	    		{
	    			conn.setRequestProperty(pairs.getKey(), pairs.getValue());
	    		}
	    	}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if(paths !=null)
			{
				for (int i=0;i<paths.size();i++)
				{
					if (!paths.get(i).equalsIgnoreCase(""))
					{
						File file = new File(paths.get(i));
						FileInputStream fIn = new FileInputStream(file);
						try
						{
						dos.writeBytes(twoHyphens + boundary + crlf);
						// Every file part uses the same fieldName, so the server receives them as
						// repeated values of one field. The filename is the path as given.
						dos.writeBytes("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\""
							+ file + "\"" + crlf);
						// contentType must be at least as long as paths, because a shorter list
						// throws here and gives code 1.
						dos.writeBytes("Content-Type: "+contentType.get(i)+""+crlf);
						dos.writeBytes("Content-Transfer-Encoding: binary" + crlf);
						dos.writeBytes(crlf);
						int bytes = 0;
						byte[] buffer = new byte[4096];
						while ((bytes = fIn.read(buffer)) != -1)
						{
							dos.write(buffer, 0, bytes);
						}
						dos.writeBytes(crlf);
						}
						finally
						{
							fIn.close();
						}
					}
				}				
			}
	
			for(String nameKey : keyValPairs.keySet()) {
	            String value = keyValPairs.get(nameKey);
	            dos.writeBytes(twoHyphens + boundary + crlf);
	            dos.writeBytes("Content-Disposition: form-data; name=\""+nameKey+"\""+ crlf);
	            dos.writeBytes("Content-Type: text/plain" + crlf);
	            dos.writeBytes(crlf);
	            dos.writeBytes(value);
	            dos.writeBytes(crlf);
	        }
			dos.writeBytes(twoHyphens + boundary + twoHyphens +crlf);

			int responseCode=conn.getResponseCode();
			if(HttpURLConnection.HTTP_OK != responseCode){
				Log.e("Message", "Failed to upload code");
			}
			InputStream cin = (responseCode>=200 && responseCode<400) ? conn.getInputStream() : conn.getErrorStream();
			String encoding = conn.getContentEncoding();
			String responseString = readResponseData(cin, encoding);
			if(conn.getResponseCode()>=200 && conn.getResponseCode()<400)
				netResponse.setRespCode(0);
			else
				netResponse.setRespCode(conn.getResponseCode());
			netResponse.setRespData(responseString);
			cin.close();
			dos.flush();
			dos.close();
			}
		catch (Exception ex)
		{
			Log.e("Exception", ex+"");
			netResponse.setRespCode(1);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return netResponse;
	}

	/**
	 * Each file part takes its field name and content type from fieldNames.get(i) and
	 * contentType.get(i). Both lists must be at least as long as paths.
	 */
	public NetResponse	multipartRequestMultipleImagesCustomScan(String PostURL, LinkedHashMap<String, String> keyValPairs,LinkedHashMap<String, String> headerKeyValPairs,
			ArrayList<String> paths,ArrayList<String> fieldNames,ArrayList<String> contentType)
	{
		NetResponse netResponse = new NetResponse();
		String crlf = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
		HttpURLConnection conn = null;
		try
		{
			URL connectURL = new URL(PostURL);
			conn = (HttpURLConnection)connectURL.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
			conn.setRequestProperty("Authorization", "Bearer " + SharedData.getUserAuthToken());
			
			if(headerKeyValPairs !=null && headerKeyValPairs.size()>0)
	    	{
	    		for (Map.Entry<String,String> pairs : headerKeyValPairs.entrySet())
	    		{
	    			conn.setRequestProperty(pairs.getKey(), pairs.getValue());
	    		}
	    	}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if(paths !=null)
			{
				for (int i=0;i<paths.size();i++)
				{
					// Empty entries are skipped while i still advances, so each path keeps its own
					// slot. For example, paths ["", "b.jpg"] sends one part, named by
					// fieldNames.get(1) and typed by contentType.get(1).
					if (!paths.get(i).equalsIgnoreCase(""))
					{
						File file = new File(paths.get(i));
						FileInputStream fIn = new FileInputStream(file);
						try
						{
						dos.writeBytes(twoHyphens + boundary + crlf);
						dos.writeBytes("Content-Disposition: form-data; name=\""+fieldNames.get(i)+"\"; filename=\""
							+ file + "\"" + crlf);
						dos.writeBytes("Content-Type: "+contentType.get(i)+""+crlf);
						dos.writeBytes("Content-Transfer-Encoding: binary" + crlf);
						dos.writeBytes(crlf);
						int bytes = 0;
						byte[] buffer = new byte[4096];
						while ((bytes = fIn.read(buffer)) != -1)
						{
							dos.write(buffer, 0, bytes);
						}
						dos.writeBytes(crlf);
						}
						finally
						{
							fIn.close();
						}
					}
				}				
			}
	
			for(String nameKey : keyValPairs.keySet()) {
	            String value = keyValPairs.get(nameKey);
	            dos.writeBytes(twoHyphens + boundary + crlf);
	            dos.writeBytes("Content-Disposition: form-data; name=\""+nameKey+"\""+ crlf);
	            dos.writeBytes("Content-Type: text/plain" + crlf);
	            dos.writeBytes(crlf);
	            dos.writeBytes(value);
	            dos.writeBytes(crlf);
	        }
			dos.writeBytes(twoHyphens + boundary + twoHyphens +crlf);

			int responseCode=conn.getResponseCode();
			if(HttpURLConnection.HTTP_OK != responseCode){
				Log.e("Message", "Failed to upload code");
			}
			InputStream cin = (responseCode>=200 && responseCode<400) ? conn.getInputStream() : conn.getErrorStream();
			String encoding = conn.getContentEncoding();
			String responseString = readResponseData(cin, encoding);
			if(conn.getResponseCode()>=200 && conn.getResponseCode()<400)
				netResponse.setRespCode(0);
			else
				netResponse.setRespCode(conn.getResponseCode());
			netResponse.setRespData(responseString);
			cin.close();
			dos.flush();
			dos.close();
			}
		catch (Exception ex)
		{
			Log.e("Exception", ex+"");
			netResponse.setRespCode(1);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return netResponse;
	}
	
	/**
	 * Builds "k1=v1&k2=v2" in insertion order, with keys and values URL-encoded as UTF-8. For
	 * example, {a:"1", b:"x y"} gives "a=1&b=x+y". An empty map gives "". A null map, key or value
	 * throws.
	 */
	private String getGetDataString(LinkedHashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            // The first entry gets no leading "&", so the result never starts with a separator.
            if (first) first = false;
            else result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
	
	/**
	 * Decodes the stream as UTF-8 and joins its lines with no separator, so a body of "a\nb" comes
	 * back as "ab". Closing the reader also closes in. A null stream makes the InputStreamReader
	 * constructor throw, which callers turn into code 1.
	 */
	private static String readResponseData(InputStream in, String encoding)
			throws IOException
	{
		StringBuilder sb = new StringBuilder(4096);
		BufferedReader bin = new BufferedReader(new InputStreamReader(in,"UTF-8"), 4096);
		String s = null;
		while((s=bin.readLine())!=null){
			sb.append(s);
		}
		bin.close();
		return sb.toString();
	}
	
	/**
	 * Sends a GET with the parameters as a query string. The code is 0 for 200–399, the status for
	 * any other status, 2 on a timeout and 1 on any other exception.
	 */
	public NetResponse httpGet(String webServiceLink, LinkedHashMap<String, String> keyValPairs,LinkedHashMap<String, String> headerKeyValPairs)
	{
		NetResponse netResponse = new NetResponse();
		netResponse.setRespData(null);
		HttpURLConnection urlConnection = null;
		InputStream in = null;
	    try 
	    {       		
	    	String data = ""; 
	    	if(keyValPairs !=null)
	    	{	data = getGetDataString(keyValPairs); }
	        
	        // The "?" is always appended, so with null or empty parameters a link "X" becomes
	        // "X?".
	        String urlString = webServiceLink + "?" +data;
	        URL url = new URL(urlString);
	        
	        urlConnection = (HttpURLConnection) url.openConnection();	        
	        urlConnection.setRequestMethod("GET");
	        urlConnection.setRequestProperty("Authorization", "Bearer " + SharedData.getUserAuthToken());
	        
	        if(headerKeyValPairs !=null && headerKeyValPairs.size()>0)
	    	{
	    		for (Map.Entry<String,String> pairs : headerKeyValPairs.entrySet())
	    		{
	    			urlConnection.setRequestProperty(pairs.getKey(), pairs.getValue());
	    		}
	    	}
	    	
	    	// Both limits are 60,000 ms (60 s). Exceeding either one throws
	    	// SocketTimeoutException, which is reported as code 2.
	    	urlConnection.setConnectTimeout(60000);
			urlConnection.setReadTimeout(60000);
	        urlConnection.connect();
	        int statusCode = urlConnection.getResponseCode();
	        if(statusCode>=200 && statusCode<400)
	        {	in = urlConnection.getInputStream();	}
	        else
	        {	in = urlConnection.getErrorStream();	}
	        
	        String encoding = urlConnection.getContentEncoding();
			// On success, readResponseData has already closed the stream through its reader. The
			// finally close below then covers the paths where reading failed.
			String responseString = readResponseData(in, encoding);
			if(statusCode>=200 && statusCode<400)
				netResponse.setRespCode(0);
			else
				netResponse.setRespCode(statusCode);
			netResponse.setRespData(responseString);

	    } 
	    catch (SocketTimeoutException e)
	    {
			netResponse.setRespCode(2);
		}
	    catch (Exception e) 
	    {
	    	netResponse.setRespCode(1);
	    }
	    finally 
	    {
	    	// A failed close is only printed and does not change the code already set.
	    	if (in != null) 
			{
	    		try 
	    		{
					in.close();
				}
	    		catch (IOException e)
				{
					e.printStackTrace();
				}
			}
	    	if (urlConnection != null)
	    	{
	    		urlConnection.disconnect();
	    	}
	    }
		return netResponse;
	}

	/**
	 * Posts the parameters as a UTF-8, URL-encoded body. The code is 0 for 200–399, the status for
	 * any other status, 2 on a timeout, 3 on ConnectException and 1 for anything else.
	 */
	public NetResponse httpPost(String webServiceLink, LinkedHashMap<String, String> keyValPairs,LinkedHashMap<String, String> headerKeyValPairs)
	{
		NetResponse nr = new NetResponse();
		nr.setRespData(null);
		HttpURLConnection connection = null;
		OutputStreamWriter request = null;
		InputStream response = null;
		String parameters = "";

		try 
		{
	        URL url1 = new URL(webServiceLink);
	        connection = (HttpURLConnection)url1.openConnection();
        
        	// Output must be enabled before getOutputStream, or no request body can be written.
        	connection.setDoOutput(true);
        	connection.setDoInput(true);
	        connection.setRequestMethod("POST");
	        connection.setRequestProperty("Authorization", "Bearer " + SharedData.getUserAuthToken());
	        
	        // Caller headers are set before Accept-Charset and Connection, so those two replace
	        // any caller value of the same name, while Authorization can still be replaced by the
	        // caller.
	        if(headerKeyValPairs !=null && headerKeyValPairs.size()>0)
	    	{
	    		for (Map.Entry<String,String> pairs : headerKeyValPairs.entrySet())
	    		{
	    			connection.setRequestProperty(pairs.getKey(), pairs.getValue());
	    		}
	    	}
        	
	        connection.setRequestProperty("Accept-Charset", "UTF-8");
	        connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
	        // getOutputStream connects the request, so all request properties must already be set
	        // above.
	        request = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
	        // A null keyValPairs throws here and gives code 1, while an empty map sends an empty
	        // body.
	        parameters = getGetDataString(keyValPairs);
	        request.write(parameters);
	        // Closing the writer flushes its encoder, so the whole body is sent before the status
	        // is requested.
	        request.close();
	        
	        // Reading the status sends the request and waits for the reply.
	        int statusCode = connection.getResponseCode();
	        if(statusCode>=200 && statusCode<400)
			{	response = connection.getInputStream();	}
			else
			{	response = connection.getErrorStream();	}
	        
	        String encoding = connection.getContentEncoding();
			String responseString = readResponseData(response, encoding);
			if(statusCode>=200 && statusCode<400)
				nr.setRespCode(0);
			else
				nr.setRespCode(statusCode);
			nr.setRespData(responseString);
		}
	    catch (SocketTimeoutException e)
	    {
			nr.setRespCode(2);
		}
	    catch (ConnectException e1) 
		{
	    	// This catch must come before the general Exception catch to be reachable.
	    	// ConnectException and SocketTimeoutException are unrelated subclasses, so their order
	    	// relative to each other does not matter.
	    	nr.setRespCode(3);
		}
	    catch (Exception e) 
		{
	    	// Any other failure, such as a malformed link or a null error stream, ends as code 1
	    	// with null data.
	    	nr.setRespCode(1);
		}
	    finally
	    {
	    	if (response != null)
	    	{
	    		try 
	    		{ 	response.close();	}
	    		catch (IOException e)
	    		{	e.printStackTrace();	}
	    	}	    	
	    	if (connection != null)
	    	{
	    		connection.disconnect();
	    	}
	    }
		return nr;
	}
}
