package com.sybero.gram.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sybero.gram.BaseActivity;
import com.sybero.gram.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * AsyncTask for making http requests in the background off the main thread
 * 
 */
public final class HttpRequestTask extends AsyncTask<Void, Void, Void> {

	/**
	 * With a bounded queue the pool grows past 60 threads only once 80 tasks are waiting. With 80
	 * running and 80 queued, a further start() is rejected by the executor.
	 */
	static int CORE_POOL_SIZE = 60;
	static int MAXIMUM_POOL_SIZE = 80;
	static int KEEP_ALIVE = 10;
	static BlockingQueue<Runnable> sPoolWorkQueue = null;
	static Executor THREAD_POOL_EXECUTOR = null;

	static {
		// The pool is built only above API 10, and start() uses it only above API 11; otherwise
		// the platform's default execute() is used.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
			if(sPoolWorkQueue==null){
				sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE);
			}
			if(THREAD_POOL_EXECUTOR==null){
				THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
						TimeUnit.SECONDS, sPoolWorkQueue);

			}	
		}
	}

	/**
	 * Log tag used for debug output
	 */
	static String TAG = "TAG";
	DefaultHttpClient httpClient = null;
	HttpGet getRequest = null;
	HttpPost postRequest = null;


	String response = "";
	Exception exception = null;
	String url = "";
	Context context = null;
	Bundle params = null;
	int requestId = -1;
	HttpMethod method = HttpMethod.GET;
	boolean running = false;
	HttpCallback callback = null;
	/**
	 * Handler() binds to the Looper of the constructing thread, so tasks must be built on a thread
	 * with a Looper, normally the main thread. Results are delivered there.
	 */
	Handler handler = new ResponseHandler(this);

	public HttpRequestTask() {

	}

	/**
	 * Constructor for this request task class offering all the optional
	 * arguments that can be set for a request
	 * 
	 * @param callerContext
	 *            Context used for connectivity checks and error strings
	 * @param callerUrl
	 *            The URL of the request
	 * @param requestParams
	 *            Parameters for the request
	 * @param callerRequestId
	 *            An id for identifying multiple simultaneous requests
	 * @param callerMethod
	 *            The HTTP method call for this request HttpGet / HttpPost
	 */
	public HttpRequestTask(Context callerContext, String callerUrl, Bundle requestParams, int callerRequestId,
			HttpMethod callerMethod) {

		this.params = requestParams;
		this.requestId = callerRequestId;
		this.method = callerMethod;
		this.url = callerUrl;
		this.context = callerContext;

	}

	/**
	 * A null argument is ignored and leaves any earlier callback in place.
	 */
	public final void setCallback(HttpCallback httpCallback) {
		if (httpCallback != null) {
			callback = httpCallback;
		}
	}

	/**
	 * Aborting the live request makes the blocked execute or read fail in the background. The
	 * callback is cleared after onError, so the message executeRequest still posts reaches no
	 * callback.
	 */
	@Override
	protected final void onCancelled() {

		if (method == HttpMethod.GET && getRequest != null) {
			getRequest.abort();
		}
		else if (method == HttpMethod.POST && postRequest != null) {
			postRequest.abort();
		}
		
		params = null;
		postRequest = null;
		getRequest = null;
		exception = null;

		if (callback != null) {
			callback.onError(new Exception(context.getString(R.string.async_task_error)), requestId);
		}
		callback = null;
		running = false;
		super.onCancelled();
	}

	public final boolean isRunning() {
		return running;
	}


	/**
	 * Results are delivered through the handler, not here.
	 */
	@Override
	protected final void onPostExecute(Void result) {
	}

	/**
	 * Traffic Cop for the asynchronous requests: performs the request for the
	 * task's URL, parameters and method, then posts the outcome to the handler.
	 */
	private Void executeRequest() {

		final String messageURL = url;
		final Bundle messageParams = params;
		final HttpMethod messageMethod = method;
		String responseBody = "";
		

		log(messageURL);

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		@SuppressWarnings("deprecation")
		NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
		boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

		if (isConnected) {
			// Set only when a network is present; cleared by the handler or by onCancelled.
			running = true;
			try {

				// POST_WITH_FILE matches neither branch, so the body stays empty and onSuccess
				// receives "".
				if (messageMethod == HttpMethod.GET) {
					final InputStream content = getRequest(messageURL, messageParams);
					responseBody = readStream(content);
					content.close();
				}

				else if (messageMethod == HttpMethod.POST ) {
					responseBody = postForm(messageURL, messageParams);

				}
				
				response = responseBody;
				// onSuccess runs on the background thread, before onResult is posted to the
				// handler.
				if (callback != null) {
					callback.onSuccess(response, requestId);
				}
			}

			catch (UnknownHostException e) {

				// The original exception is dropped; callers see only this fixed message.
				exception = new Exception("Connection to server failed.");

			}
			catch (Exception e) {

				// This also covers non-200 statuses, whose exception carries their code; one
				// without a message gets this fixed one.
				exception = e.getMessage() != null ? e : new Exception("Request failed.", e);
			}

		}
		else {
			exception = new Exception(context.getString(R.string.async_task_no_internet));
		}
		
		// Sent in every outcome, including no network and after cancellation; the handler chooses
		// between onError and onResult.
		handler.sendEmptyMessage(1);
		
		log(response);
		
		return null;
	}

	private static void log(String message) {
		if (BaseActivity.debugMode)
			Log.d(TAG, message);
	}

	@Override
	protected final void onPreExecute() {

		if(callback!=null)
			callback.onRequestStart();
		
		super.onPreExecute();
	}

	@Override
	protected final Void doInBackground(Void... ignored) {
		return executeRequest();
	}



 

	private String postForm(String url, Bundle params) throws Exception {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if (params != null) {
			for (String key : params.keySet()) {

				if (params.containsKey(key)) {
					String value = params.getString(key);
					nameValuePairs.add(new BasicNameValuePair(key, value));

				}
			}

		}

		httpClient = new DefaultHttpClient();
		postRequest = new HttpPost(url);

		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse httpResponse = httpClient.execute(postRequest);
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

			// Any status other than 200 is an error, including other 2xx codes.
			throw new Exception(context.getString(R.string.async_task_request) + " "
					+ httpResponse.getStatusLine().getStatusCode());
		}

		InputStream content = httpResponse.getEntity().getContent();
		
		String responseBody = readStream(content);
		
		content.close();

		return responseBody;

	}
	
	@SuppressLint("NewApi")
	public final void start(){

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {

			this.executeOnExecutor(THREAD_POOL_EXECUTOR);

		}
		else {
			this.execute();
		}

	}
 


	/**
	 * Execute an HTTP GET method
	 * 
	 * @param messageURL
	 *            The request URL to send the request
	 * @param messageParams
	 *            The parameters to be added to the request URL
	 * @return The {@link InputStream} for the response body
	 * @throws Exception
	 *             Response error for given request
	 */
	private InputStream getRequest(String messageURL, Bundle messageParams) throws Exception {

		// Every pair is prefixed with "&", so {a=1} yields "url?&a=1". A non-null empty bundle
		// still appends a bare "?".
		String requestParams = "";

		if (messageParams != null) {
			for (String key : messageParams.keySet()) {
				// The trimmed key is what gets looked up, so a key stored with surrounding spaces
				// is skipped.
				key = key.trim();
				if (messageParams.containsKey(key)) {
					// keys wrapped in <> are sent without the brackets and with the value unencoded
					if (key.startsWith("<") && key.endsWith(">")) {
						requestParams +=
								"&" + key.replace("<", "").replace(">", "") + "=" + messageParams.getString(key);
					}
					else {
						// Values are encoded with the platform default charset; keys are sent as
						// given.
						requestParams += "&" + key + "=" + URLEncoder.encode(messageParams.getString(key));
					}

				}

			}

			messageURL += "?" + requestParams;
		}

		
 
		httpClient = new DefaultHttpClient();
		getRequest = new HttpGet(messageURL);

		HttpResponse httpResponse = httpClient.execute(getRequest);
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

			throw new Exception("Request status code is " + httpResponse.getStatusLine().getStatusCode());
		}

		return httpResponse.getEntity().getContent();

	}

	/**
	 * Reads an InputStream into a String and closes the stream.
	 * 
	 * @param in
	 *            The InputStream to read.
	 * @return The trimmed String contents read from the InputStream; reading
	 *         stops at the first error.
	 */
	private static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();

		try {
			String line;

			// readLine drops each line terminator and "\n" is re-added, so "\r\n" becomes "\n". On
			// an IOException the text read so far is returned.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");

			}

		}
		catch (IOException e) {

			e.printStackTrace();
		}
		finally {

			try {
				in.close();
			}
			catch (IOException e) {

				e.printStackTrace();
			}

		}

		// Removes the trailing newline and any leading or trailing whitespace of the body.
		return sb.toString().trim();
	}

	/**
	 * Synchronous POST request, blocking the calling thread.
	 * 
	 * @param params
	 *            the bundle params for the parameters.
	 * @param url
	 *            the url for the request
	 * @return The String response of the request
	 * @throws Exception
	 */
	public static String postFormBlocking(Bundle params, String url) throws Exception {

		// Runs on the calling thread; from API 11, calling it on the main thread throws
		// NetworkOnMainThreadException.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if (params != null) {

			for (String key : params.keySet()) {

				if (params.containsKey(key)) {
					String value = params.getString(key);
					nameValuePairs.add(new BasicNameValuePair(key, value));

				}
			}

		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpResponse httpResponse = httpClient.execute(postRequest);

		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

			throw new Exception("Request failed with status code "
					+ httpResponse.getStatusLine().getStatusCode());
		}

		InputStream content = httpResponse.getEntity().getContent();
		String responseBody = readStream(content);
		content.close();

		return responseBody;

	}

}
