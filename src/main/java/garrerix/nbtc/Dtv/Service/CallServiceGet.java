/*
 * Runs one HTTP GET off the main thread and hands the response body back to a listener on the main
 * thread as a string. The URL is the first argument to execute. Each task adds itself to
 * MapViewHolder's asynList when it is built and removes itself after it reports, so that list
 * holds the tasks still pending.
 */
package garrerix.nbtc.Dtv.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import garrerix.nbtc.Dtv.MapViewHolder;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class CallServiceGet extends AsyncTask<String , Void , Boolean >{

	public interface CallServiceListener {
		void onSuccess(String json);

		void onError(String error);
	}

	private CallServiceListener mListener = null;
	/**
	 * Holds the body on success and the exception message on failure; both callbacks read this
	 * same field.
	 */
	private String result = "";
	private Context mContext = null;

	public CallServiceGet(CallServiceListener mListener, Context _context) {
		super();
		this.mListener = mListener;
		this.result = "";
		this.mContext = _context;
		// Registration happens in the constructor, so a task built but never executed stays in
		// asynList.
		MapViewHolder.getInstance().asynList.add(this);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (result) {
			if (mListener != null) {
				mListener.onSuccess(this.result);
			}
		} else {
			mListener.onError(this.result);
		}

		MapViewHolder.getInstance().asynList.remove(this);

	}

	@Override
	protected Boolean doInBackground(String... param) {
		boolean success = false;
		try {
			HttpClient httpClient = HttpHelper.getHttpClient(0);
			HttpGet request = new HttpGet(param[0]);
			Log.i("test", "url : " + param[0]);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// With no entity, success stays false and result stays empty, so onError receives an
			// empty string.
			if (entity != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				entity.writeTo(baos);
				entity.consumeContent();
				byte[] msg = baos.toByteArray();
				baos.close();
				// Decodes with the platform default charset.
				this.result = new String(msg);
				success = true;

			}

		} catch (Exception e) {
			// getMessage can be null, in which case onError receives null.
			this.result = e.getMessage();
		}
		return success;
	} 
}
