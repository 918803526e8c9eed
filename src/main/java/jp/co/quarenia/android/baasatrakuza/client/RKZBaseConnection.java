/*
 * Sends one multipart/form-data POST to the server on its own thread and turns the reply into a
 * JSON string plus an RKZResponseStatus. run calls execute, which picks the URL (the authorization
 * server when isTenantAuthorize is set, else the stored tenant base URL plus path), sets timeouts,
 * Basic auth, language and user agent headers, writes each entry of params as a text or file part,
 * and reads the body. callBack then hands both results to the subclass. Status codes come from the
 * body's "status" field, or from fixed codes for timeouts, HTTP errors and other exceptions.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.RKZUploadFile;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Thread subclass, so a request is sent by calling start, which runs run on a new thread;
 * subclasses supply callBack and pick the constructor that fixes path and timeout.
 */
abstract class RKZBaseConnection extends Thread {

	protected Context context;
	protected BaseData baseData;
    protected String path;	
    protected Map<String, Object> params;
    protected boolean isTenantAuthorize;
    
    /**
     * Default connect timeout in seconds, used when mTimeout is not positive; in that case no read
     * timeout is set.
     */
    private final int TIMEOUT_SECOUNDS = 30;
    /**
     * Timeout in milliseconds; constructors without a timeout store -1000, so any non-positive
     * value means the default. Example: timeout 10 gives 10000 for both connect and read.
     */
    protected int mTimeout; 
    /**
     * Created during construction, so it binds to that thread's Looper and the callbacks
     * subclasses post to it run there rather than on the request thread; the object must therefore
     * be built on a thread with a Looper, such as the main thread.
     */
    protected final Handler HANDLER = new Handler();
    
    RKZBaseConnection(Context context, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize ) {
    	
    	this.context = context;
    	this.params = params;    	
    	this.baseData = baseData;	
    	this.isTenantAuthorize = isTenantAuthorize;
    	this.mTimeout = -1000;
    	    	
    }
    
    RKZBaseConnection(Context context, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize, int timeout ) {
    	
    	this.context = context;
    	this.params = params;    	
    	this.baseData = baseData;	
    	this.isTenantAuthorize = isTenantAuthorize;
    	this.mTimeout =timeout * 1000;
    	    	
    }    
	
	/**
	 * path is appended to the base URL in execute; null means the base URL is used as is.
	 */
	RKZBaseConnection(Context context, String path, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize) {
		
		this(context, params, baseData, isTenantAuthorize);
		this.path = path;
		this.mTimeout = -1000;
	}
	
	RKZBaseConnection(Context context, String path, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize, int timeout) {
		
		this(context, params, baseData, isTenantAuthorize, timeout);
		this.path = path;
	}	
    
    /**
     * Runs execute and callBack in sequence on this thread; result[0] is the body or null,
     * result[1] is never null.
     */
    @Override
    public void run() {    	
  	    Object[] result = execute();
  	    callBack((String)result[0], (RKZResponseStatus)result[1]);
    }
    
	/**
	 * Returns a two-element array: the raw response body (null when no body was read) and the
	 * status. Every path through the try sets status, so callers can rely on element 1.
	 */
	@SuppressWarnings("rawtypes")
	protected Object[] execute() {
		
		Object[] convertedResult = new Object[2];		
    	Preference pref = Preference.getInstance();
		
    	HttpURLConnection urlConnection = null;
    	
    	String strJSON = null;
    	RKZResponseStatus status;		
        try {
			
			String baseURL = isTenantAuthorize ? getAuthorizationURL() : pref.getTenantBaseUrl(context);		
			// Plain concatenation: base ".../api_control/" and path "x/y" give
			// ".../api_control/x/y"; no slash is inserted.
			if (path != null) baseURL = String.format("%s%s", baseURL, path);
			
	        URL url = new URL(baseURL);
	        
	        urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            
            // Timeout settings.
            if (mTimeout > 0) {
            // Only a positive custom timeout sets both connect and read timeouts;
            // setFollowRedirects is static, so it changes the default for HttpURLConnection
            // instances created afterwards in the process.
            HttpURLConnection.setFollowRedirects(false);
            urlConnection.setConnectTimeout(mTimeout);
            urlConnection.setReadTimeout(mTimeout);
            } else {
            	// Default branch: 30000 ms connect timeout; the read timeout stays at the
            	// connection's default.
            	urlConnection.setConnectTimeout(TIMEOUT_SECOUNDS * 1000);
            }
            
            // Basic authentication header: fixed credentials for the authorization server, stored ones otherwise.
            String authId = "YOUR_AUTH_SERVER_ID";
            String authPassword = "YOUR_AUTH_SERVER_PASSWORD";
            if (!isTenantAuthorize) {
            	authId = pref.getBasicAuthId(context);
            	authPassword = pref.getBasicAuthPassword(context);
            }
            // Always passes exactly two values, so getBasicAuthHeaderParam uses them as given.
            String header = getBasicAuthHeaderParam(context, authId, authPassword);
			if(!StringUtil.isEmpty(header))
			{
		    	urlConnection.setRequestProperty("Authorization", "Basic " + header);
			}
            
            // The boundary "*****" here must match the separators written by getMultipartParam,
            // setBinaryToOutputStream and the closing line below, or the server cannot split the
            // parts.
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            
            // Language and user agent headers.
            Locale locale = pref.getLocale(context);
            String localSrt = locale.getLanguage();
            // Only Chinese keeps the country: zh/TW becomes "zh-TW", while ja/JP becomes "ja".
            if (locale.getLanguage().equals("zh")) localSrt += "-" + locale.getCountry();
            urlConnection.setRequestProperty("Accept-Language", localSrt);
            urlConnection.setRequestProperty("User-Agent", getUserAgent(localSrt));

            // Opening the output stream starts the connection, so connect timeouts and refusals
            // are thrown here and handled by the catch blocks below.
            DataOutputStream outStream = new DataOutputStream(urlConnection.getOutputStream());
                    	
        	// Build the multipart/form-data body.
            Iterator it = params.keySet().iterator();
    		while (it.hasNext()) {
                                
    			String key = (String)it.next();
    			Object value = params.get(key);

    			// File values become binary parts; any other value, null included, is written as
    			// text through String.valueOf, so null is sent as "null".
    			if (value instanceof RKZUploadFile) {
    				
    				try {
						setBinaryToOutputStream(key, (RKZUploadFile)value, outStream);
					} 
    				catch (IOException e) {

    					convertedResult[0] = null;
    					// An I/O failure while writing a file part ends the request at once with
    					// status 5011 and no body.
    					convertedResult[1] = new RKZResponseStatus("5011", "アップロードファイルの添付処理に失敗しました。");

    					return convertedResult;
					}    				
           		}
    			else {
    				
    				String param = getMultipartParam(key, String.valueOf(value));                     
                    // getBytes encodes with the platform default charset.
                    outStream.write(param.getBytes());  
    			}
    		}    		
           
            // Closing boundary.
            outStream.writeBytes("--*****--\r\n");

            // Reading the input stream sends the request and waits for the reply; on Android an
            // error response code makes this throw FileNotFoundException, handled below.
            strJSON = getResponseJSON(urlConnection.getInputStream());

            outStream.close();

			// A body without a "status" field, or one that is not JSON, yields 5011.
			String statusCode = getStatusCode(strJSON);
			if(!StringUtil.isEmpty(statusCode))
			{
				status = new RKZResponseStatus(statusCode, getMessage(strJSON));
			}
			else
			{
				// No status code in the response: treated as an SDK error.
				status = new RKZResponseStatus("5011", "SDKエラー");				
			}			
		} 
        catch (SocketTimeoutException e) {
        	// Connect or read timeouts map to 9031 with the exception text.
        	status = new RKZResponseStatus("9031", e.getMessage());
        } 
        catch (FileNotFoundException e) {
        	// HTTP error response.
        	status = getErrorResponseStatus(urlConnection, e);
        } 
        catch (Exception e) {
        	// Any other failure, such as a malformed URL or an I/O error, maps to 011; strJSON
        	// stays null unless it was read before the failure.
        	status = new RKZResponseStatus("011", e.getMessage());
        }
		convertedResult[0] = strJSON;
		convertedResult[1] = status;

    	return convertedResult;
    }
    
    /**
     * Called on the request thread with execute's results; the implementations shown post to
     * HANDLER so listeners run on the constructing thread.
     */
    protected abstract void callBack(String strJSON, RKZResponseStatus status);

	/**
	 * Builds the message from an API response.
	 * @param strJSON API response.
	 * @return message, with the detail message appended if present; null if the response is empty or not JSON.
	 */
	protected String getMessage(final String strJSON) {
		
		// Example: {"message":"NG","contents":{"detail_message":"bad id"}} gives "NG : bad id";
		// without "message" the result starts with " : ", and a non-object "contents" returns the
		// message alone.
		if (StringUtil.isEmpty(strJSON)) {
			return null;
		}
		
		String message = "";
		
		try {
			
			JSONObject jsonObject = new JSONObject(strJSON);
			
			if (jsonObject.has("message")) message += jsonObject.optString("message");
			
			if (jsonObject.has("contents")) {
				
				JSONObject jsonContents = jsonObject.optJSONObject("contents");
				if (jsonContents == null) return message;
				
				if (jsonContents.has("detail_message")) {
					String detailMessage = jsonContents.optString("detail_message");
					if (!StringUtil.isEmpty(detailMessage)) message += " : " + detailMessage;
				}
			}

		} 
		catch (JSONException e) {
			return null;
		}
		
		return message;
	}
	
	/**
	 * Gets the status code from a response.
	 * @param strJSON JSON string
	 * @return status code
	 */
	private String getStatusCode(final String strJSON)
	{
		// Returns null for an empty body, a body that is not JSON, or one without "status"; a
		// non-string status is converted to text by optString.
		if(StringUtil.isEmpty(strJSON))
		{
			return null;
		}

		String statusCode = null;
		try
		{
			JSONObject jsonObject = new JSONObject(strJSON);
			if(jsonObject.has("status"))
			{
				statusCode = jsonObject.optString("status");
			}
		}
		catch(JSONException e)
		{
			// Ignored.
		}
		
		return statusCode;
	}

	/**
	 * Builds the parameter for the Basic authentication Authorization header.
	 * @param context context.
	 * @param authInfo id and password; the stored ones are used if not given.
	 * @return Basic authentication header parameter.
	 */
	private String getBasicAuthHeaderParam(Context context, String... authInfo) {
    	
        // With exactly two values they are used as id and password; a null array or any other
        // count falls back to the stored pair. The result is Base64 of "id:password" with NO_WRAP,
        // so no line break lands inside the header value.
        Preference pref = Preference.getInstance();
		String id;
    	String password;

		if(authInfo != null && authInfo.length == 2)
		{
			id = authInfo[0];
			password = authInfo[1];
		}
		else
		{
			id = pref.getBasicAuthId(context);
			password = pref.getBasicAuthPassword(context);
		}
		String header = id + ":" + password;
		return Base64.encodeToString(header.getBytes(), Base64.NO_WRAP);
    }
    
	/**
	 * Builds one text part: separator line, Content-Disposition naming the key, a blank line, the
	 * value, then CRLF, e.g. key "a" and value "1" end in "name=\"a\";
	 * charset=UTF-8\r\n\r\n1\r\n".
	 */
	private String getMultipartParam(final String key, final String value) {
		
		String tmpParam = "--*****\r\nContent-Disposition: form-data; name=\"" + key + "\"; charset=UTF-8\r\n";
		tmpParam += "\r\n";
		tmpParam += value;
		tmpParam += "\r\n";
		
		return tmpParam;
	}

	private void setBinaryToOutputStream(final String name, RKZUploadFile uploadFile, DataOutputStream outStream) throws IOException {
		
		// A null file, or one without a MIME type, writes nothing, so that key is left out of the
		// request.
		if (uploadFile == null) return;
		if (uploadFile.getMimeType() == null) return;
			
		byte[] binary = uploadFile.getUploadFile();
		// Missing bytes become an empty part; the default file name applies only when bytes are
		// present but the name is empty.
		if (uploadFile.getUploadFile() == null) binary = new byte[0]; // Uploads an empty file.
		
		String fileName = uploadFile.getFileName();
		if ((uploadFile.getUploadFile() != null) && (uploadFile.getUploadFile().length != 0) && (StringUtil.isEmpty(fileName))) fileName = "__uploadFileName";
		
		try {
			String separator = "--*****\r\n";
			// Part layout: separator, Content-Disposition with field and file names, Content-Type
			// from the MIME type, a blank line, the raw bytes and a closing CRLF.
			outStream.writeBytes(separator);
			String header = "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
							+ "Content-Type: " + uploadFile.getMimeType() + "\r\n";
			outStream.writeBytes(header);
			outStream.writeBytes("\r\n");
			outStream.write(binary, 0, binary.length);
            outStream.writeBytes("\r\n");
		} 
		catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Example: locale "ja", app name "Demo", version "1.0", API level 30 and model "Pixel" give
	 * the SDK prefix followed by "(ja) Demo/1.0 (AndroidSDK/30,Pixel)".
	 */
	protected String getUserAgent(String localeStr) {
		
		// SDK information.
		String userAgent = "BaaS@rakuzaSDK/" + "2.4.1" + " (" + localeStr + ")";

		// App name and version.
		int appNameId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		String versionName = "";
		// The app name comes from an "app_name" string resource when one exists, else it is empty;
		// the version stays empty if the package lookup fails.
		String appName = appNameId != 0 ? context.getResources().getString(appNameId) : "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} 
		catch (PackageManager.NameNotFoundException e) {
			// Version stays empty.
		}

        userAgent += " " + appName + "/" + versionName;
        userAgent += " (AndroidSDK/" + Build.VERSION.SDK_INT;
        userAgent += "," + Build.MODEL;
        userAgent += ")";
        
        return userAgent;
	}
	

	/**
	 * Gets the authorization URL.
	 * @return authorization URL
	 */
	private String getAuthorizationURL()
	{	
		// Later steps override earlier ones: default server, then the server for license keys
		// containing "bp.", then the development server when BuildConfig.Product is "debug" in any
		// case, and last a non-empty BuildConfig.AuthorizationURL.
		String serverUrl = "https://cloud.service.example/apps/baas-auth/";
		if(this.params.containsKey("contents[sdk_license_key]"))
		{
			String channel = (String)this.params.get("contents[sdk_license_key]");
			// License keys containing "bp." use the BaaS authorization server.
			if(channel.indexOf("bp.") != -1)
			{
				serverUrl = "https://baas.service.example/apps/baas-auth/";
			}
		}
		// Both fields are read as statics via field.get(null); a missing field or any reflection
		// error is ignored and keeps the URL from the previous step.
		Class<?> clazz = getBuildConfigClass(context.getPackageName());
		if(clazz != null)
		{
			// BuildConfig.Product of "Debug" selects the development server.
			String product = null;
			try
			{
				Field field = clazz.getDeclaredField("Product");
				product = String.valueOf(field.get(null));
				if(!StringUtil.isEmpty(product) && product.toUpperCase().equals("DEBUG"))
				{
					serverUrl = "https://cloud.service.example/dev/baas-auth/";
				}
			}
			catch(Exception ignore){}
			
			// BuildConfig.AuthorizationURL overrides the authorization URL.
			String authorizationURL = null;
			try
			{
				Field field = clazz.getDeclaredField("AuthorizationURL");
				authorizationURL = String.valueOf(field.get(null));
				if(!StringUtil.isEmpty(authorizationURL))
				{
					serverUrl = authorizationURL;
				}
			}
			catch(Exception ignore){}
		}
		
		if(serverUrl.substring(serverUrl.length() -1).equals("/"))
		{
			return String.format("%sapi_control/", serverUrl);
		}
		return String.format("%s/api_control/", serverUrl);
	}
	
	/**
	 * Finds the BuildConfig class by trying ever shorter prefixes of the package name,
	 * for apps whose BuildConfig package differs from the context's package name.
	 *  
	 * @param packageName package name
	 * @return BuildConfig class, or null if none is found
	 */
	private Class<?> getBuildConfigClass(String packageName)
	{
		// Example: "com.a.b" tries com.a.b.BuildConfig, then com.a.BuildConfig, then
		// com.BuildConfig, returning the first class that loads; if none does, the log names the
		// last prefix tried, here "com".
		List<String> split = Arrays.asList(packageName.split("\\."));
		String targetPackageName = packageName;
		for(int i=0 ; i < split.size() ; i++)
		{
			targetPackageName = TextUtils.join(".", split.subList(0, split.size() - i));
			try
			{
				return Class.forName(targetPackageName + ".BuildConfig");
			}
			catch(Exception ignore)
			{
			}
		}
		Log.e("baasatrakuza", String.format("(%s) BuildConfig not found.", targetPackageName));
		return null;
	}	
	
	/**
	 * Reads the response InputStream into a string.
	 */
	private String getResponseJSON(final InputStream stream) throws IOException {
		
		// Reads in 1024-char chunks until read returns -1, decoding with the platform default
		// charset, then closes the reader; an I/O error propagates before the close.
		InputStreamReader inStreamReader = new InputStreamReader(stream);
		
		StringBuilder responseJson = new StringBuilder();
    	char[] tmp = new char[1024];
    	int length;
		while((length = inStreamReader.read(tmp)) >= 0) {
			responseJson.append(tmp, 0, length);
		}
		inStreamReader.close();
    	
    	return responseJson.toString();
	}

	/**
	 * Only a 503 reply has its error body parsed: a JSON body with a "status" keeps that code and
	 * message, any other 503 body gives 9010. Every other response code gives 011 with the
	 * exception text, and an I/O error here gives 9010.
	 */
	private RKZResponseStatus getErrorResponseStatus(HttpURLConnection urlConnection, FileNotFoundException e)
	{
		RKZResponseStatus status;
		try
		{
			if(urlConnection != null && urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE)
			{
				if(isJSONResponse(urlConnection))
				{
					InputStream errorStream = urlConnection.getErrorStream();
					String responseJson = getResponseJSON(errorStream);
					String statusCode = getStatusCode(responseJson);
					
					if(!StringUtil.isEmpty(statusCode))
					{
						status = new RKZResponseStatus(statusCode, getMessage(responseJson));
					}
					else
					{
						// No status code: system failure.
						status = getSystemFailureErrorResponseStatus();
					}
				}
				else
				{
					// Body is not JSON: system failure.
					status = getSystemFailureErrorResponseStatus();
				}
			}
			else
			{
				status = new RKZResponseStatus("011", e.getMessage());
			}
		}
		catch(IOException ioe)
		{
			status = getSystemFailureErrorResponseStatus();
		}
		return status;
	}

	private boolean isJSONResponse(HttpURLConnection urlConnection)
	{
		String contentType = urlConnection.getHeaderField("Content-Type");
		// Matches any Content-Type containing "application/json", e.g. with a charset suffix; a
		// missing header counts as not JSON.
		return contentType != null && contentType.contains("application/json");
	}

	private RKZResponseStatus getSystemFailureErrorResponseStatus()
	{
		return new RKZResponseStatus("9010", "システム障害エラー : 一時的にシステムが停止しています。しばらくしてから再接続してください。");
	}
}
