/*
 * Sends a string body in an HTTP POST off the main thread and reads a JSON object reply whose
 * SUCCESS flag picks the callback and whose MESSAGE array is delivered on success. The URL is the
 * first argument to execute, and the body is fixed at construction. Like the GET task, it adds
 * itself to MapViewHolder's asynList when built and removes itself once the listener has been
 * called on the main thread.
 */
package garrerix.nbtc.Dtv.Service;

import android.content.Context;
import android.os.AsyncTask;

import garrerix.nbtc.Dtv.MapViewHolder;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallServicePost extends AsyncTask<String , Void , Boolean >{
	public interface CallServicePostListener {
		void onSuccess(JSONArray json);

		void onError(String error);
	}

	private CallServicePostListener mListener = null;
	String error = "";
	/**
	 * Stays null until a reply is parsed, and only the parsed MESSAGE array ever lands here.
	 */
	JSONArray result;
	private Context mContext = null;

	String str = "";
	public CallServicePost(CallServicePostListener mListener, Context _context,
			String _str) {
		super();
		this.mListener = mListener;
		this.str = _str;
		this.mContext = _context;
		MapViewHolder.getInstance().asynList.add(this);
	}

	@Override
	protected Boolean doInBackground(String... uri) {
		boolean success = false;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// The connect and read timeouts are both 4000 ms; exceeding either throws, and the
			// catch turns that into onError with the exception message.
			HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
			HttpConnectionParams.setSoTimeout(httpParams, 4000);
			HttpPost httppost = new HttpPost(uri[0]);
			StringEntity msg = new StringEntity(str, "utf-8");
			msg.setContentType("plain/text");
			httppost.setEntity(msg);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				entity.writeTo(baos);
				entity.consumeContent();
				byte[] msgentity = baos.toByteArray();
				baos.close();
				String out = new String(msgentity);

				// The reply must be a JSON object. MESSAGE is read before SUCCESS, so a missing or
				// non-array MESSAGE throws even when SUCCESS is present.
				// {"SUCCESS":false,"MESSAGE":[]} parses without error and leads to onError with an
				// empty string.
				JSONObject obj = new JSONObject(out);
				result = obj.getJSONArray("MESSAGE");
				success = obj.getBoolean("SUCCESS");
			} else {
				// A response with no entity counts as success, and onSuccess then receives a null
				// array.
				success = true;
			}
		} catch (Exception e) {
			error = e.getMessage();
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			mListener.onSuccess(this.result);
		} else {
			mListener.onError(error);
		}
		MapViewHolder.getInstance().asynList.remove(this);
	}

}
