/*
 * Sends a list of images to an upload service one at a time, each as a JSON request carrying the
 * image in base64, and calls the listener's onFinish when the list is used up or the user gives
 * up. The count field is the shared cursor: success or skip advances it and calls upload again
 * from the callback, so requests follow one another instead of running from a loop. A failed
 * request opens a dialog that can retry the same index, skip it, or end the run. Construction
 * starts the run at once.
 */
package garrerix.nbtc.Dtv.about;

import android.content.Context;

import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImage {
    Context mContext;
    ArrayList<ImagePrevSize> imgLists;
    int objectID;
    /**
     * Index of the next image to send; the request's 1-based sequence number is derived from it.
     */
    int count = 0;
    UploadImageListener mListener = null;
    /**
     * Object ID plus 1-based sequence: object 42 and count 2 give "42_3.png".
     */
    String nameFormat = "%d_%d.png";
    public UploadImage(UploadImageListener listener,Context context, ArrayList<ImagePrevSize> lists, int objID) {
        this.imgLists = lists;
        this.objectID = objID;
        this.mContext = context;
        this.mListener = listener;

        // The run starts inside the constructor, so the listener and list must be ready when it is
        // called; an empty list calls onFinish before the constructor returns.
        upload();

    }

    /**
     * Each call handles only the image at count; the next call is made from the result callbacks
     * or the unreadable-file path.
     */
    public void upload() {
        if (imgLists.size() > count) {
            String encode = Util.encodeTobase64(imgLists.get(count).path);
            if (encode != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("PI_OBJ_ID", objectID);
                    // Sequence numbers start at 1, so count 0 is sent as 1.
                    json.put("PI_OBJ_SEQ", count + 1);
                    String upfile = String.format(nameFormat, objectID, count + 1);
                    json.put("PI_UPL_FILE", upfile);
                    json.put("PI_IMAGE", encode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new CallServicePost(new CallServicePost.CallServicePostListener() {
                    @Override
                    public void onSuccess(JSONArray json) {
                        // The cursor moves only after success, so a retry reuses the same index.
                        count++;
                        upload();
                    }

                    @Override
                    public void onError(String txt) {
                        new ReUploadDialog(mContext, new ReUploadDialog.ActListener() {
                            @Override
                            public void onClickSkip() {
                                count++;
                                upload();
                            }

                            @Override
                            public void onClickReupload() {
                                // Count is left unchanged, so the same image and the same file
                                // name are sent again.
                                upload();
                            }

                            @Override
                            public void onClickClose() {
                            // Closing stops without sending the remaining images; the listener
                            // gets the same onFinish as on normal completion.
                            mListener.onFinish();
                            }
                        });

                    }
                }, mContext, json.toString()).execute(ServiceUrl.DS_I_UPLOADFILE);
            } else {
                // A picture that cannot be read is passed over, so the rest are still sent.
                count++;
                upload();
            }

        } else {
            mListener.onFinish();

        }
    }



    public interface UploadImageListener {
        public void onFinish();
    }
}
