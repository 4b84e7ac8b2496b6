/*
 * Runs an empty background step, then calls the listener's onComplete on the main thread, so the
 * callback fires after one pass through AsyncTask's executor.
 */
package garrerix.nbtc.Dtv.about;

import android.os.AsyncTask;

public class BlankAysn extends AsyncTask<Void,Void,Void> {

    BlankListener mListener;
    public BlankAysn(BlankListener listener)
    {
        mListener = listener;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        mListener.onComplete();
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }


    public interface BlankListener
    {
        void onComplete();
    }
}
