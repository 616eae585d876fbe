package com.cyvotia.app284646.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Utility class for posting asynchronously a message with an optional photo into web.
 * Sent data are bundled in a multipart POST HTTP request, where message data are attached
 * as text parts and the photo as a file part.
 */
public final class PostMessageTask extends AsyncTask<Void, Void, Boolean> {
	private final String postUri;
	private final String message;
	private final File photo;
	private final PostResultCallback listener;
	
	/**
	 * Each task owns its own client, and each task posts only once.
	 */
	private HttpClient httpClient = new DefaultHttpClient();

    @Override
    protected final Boolean doInBackground(Void... params) {
    	return postMessage();
    }

    /**
     * Runs on the UI thread, so the listener may update dialogs. postMessage never returns null,
     * so unboxing is safe here.
     */
    @Override
    protected final void onPostExecute(final Boolean postingResult) {
    	if(listener != null) {
    		if(postingResult) {
    			listener.onSuccess();
    		} else {
    			listener.onFailure();
    		}
    	}
    }

	/**
	 * Prepare posting message task
	 * @param postUri the uri where message will be posted
	 * @param message message text
	 * @param photo a file with photo which will be posted, may be null
	 * @param listener optional callback for informing about posting outcome
	 */
	public PostMessageTask(String postUri, String message, File photo, PostResultCallback listener) {
		// A whitespace-only URI or message is rejected, so an empty message is never posted. The
		// photo and the listener may be null.
		if(postUri == null || postUri.trim().length() == 0 || message == null || message.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		this.postUri = postUri;
		this.message = message;
		this.photo = photo;
		this.listener = listener;
	}
	
	private Boolean postMessage() {
		// Stays false when an exception is caught, so network errors reach the listener as
		// onFailure.
		Boolean outcome = false;
		int returnedCode;
		
		try {

            // Device and application identity are sent with every message as separate text parts.
            AppConfig appConfig = ModuleRegistry.getInstance().getConfigHolder().getConfig();

            String deviceIdValue = appConfig.getDeviceId();
            String appNameValue = appConfig.getDisplayName();
            String appIdValue = Integer.toString(appConfig.getPk());

			HttpPost httpPost = new HttpPost(postUri);

			// prepare data: plain text data as well as optional photo
			MultipartEntity entity = new MultipartEntity();
            entity.addPart("device_id", new StringBody(deviceIdValue));
            entity.addPart("application_id", new StringBody(appIdValue));
			// The name and the message are sent as UTF-8, so text beyond ASCII arrives intact.
			entity.addPart("application_name", new StringBody(appNameValue, Charset.forName("UTF-8")));
			entity.addPart("message", new StringBody(message, Charset.forName("UTF-8")));
			// With no attachment the photo part is left out, and only text parts are sent.
			if(photo != null) {
				entity.addPart("photo", new FileBody(photo));
			}
			httpPost.setEntity(entity);
			
			LoggerModule.getLogger().debug(String.format("started posting a message through HTTP POST (URI=%s)", postUri));

			returnedCode = httpClient.execute(httpPost).getStatusLine().getStatusCode();
			// Any 2xx status counts as success: 200 and 204 give 2, while 301 gives 3 and 404
			// gives 4.
			outcome = (returnedCode / 100) == 2;
			
			if(outcome) {
				LoggerModule.getLogger().debug(String.format("a message was successfully posted through HTTP POST (URI=%s, ReturnedStatusCode=%s)", postUri, returnedCode));
			} else {
				LoggerModule.getLogger().debug(String.format("a message could not be posted through HTTP POST (URI=%s, ReturnedStatusCode=%s)", postUri, returnedCode));
			}			
        } catch (ClientProtocolException e) {
        	LoggerModule.getLogger().debug(String.format("a ClientProtocolException occurred while posting a message through HTTP POST: %s", e.getMessage()));
		} catch (IOException e) {
			LoggerModule.getLogger().debug(String.format("an IOException occurred while posting a message through HTTP POST: %s", e.getMessage()));
		} finally {
			// The task posts only once, so its client and connection are released here.
			httpClient.getConnectionManager().shutdown();
		}
		
        return outcome;
	}
}
