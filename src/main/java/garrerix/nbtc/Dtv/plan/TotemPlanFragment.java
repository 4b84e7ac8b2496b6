/*
 * Shows a plan screen with a one-shot animated image, a web view loaded from Config, and a back
 * row. Tapping the image shows the shared progress bar and posts to the picture service. On
 * success the JSON rows become PlansObject entries and a PlansDetailFragment opens at the active
 * picture. On error the bar hides and a toast appears. The context given to the constructor is
 * used for the request, the detail fragment and the toast.
 */
package garrerix.nbtc.Dtv.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import midetec.sirikanya.customview.GifAnimationDrawable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TotemPlanFragment extends BaseFragment {
    TextView txvHeader;
    LinearLayout llyBack;
    ImageView gifPlan;
    WebView webRemark;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_totem_plan, null);
        txvHeader = (TextView) view.findViewById(R.id.txv_header);
        gifPlan = (ImageView) view.findViewById(R.id.gif_plan);
        llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
        webRemark = (WebView)view.findViewById(R.id.web_remark);
        webRemark.loadUrl(Config.webView_viewGallery);
        try {
            // The animation is read from a raw drawable stream and set to play once; if reading
            // fails, the IOException is swallowed and no animation is set.
            GifAnimationDrawable gifDrawable = new GifAnimationDrawable(getResources().openRawResource(R.drawable.implement));
            gifDrawable.setOneShot(true);
            gifPlan.setImageDrawable(gifDrawable);
        } catch (IOException e) { }

        txvHeader.setText("พื้นที่ครอบคลุม");
        llyBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back here clears the whole fragment stack instead of popping one screen,
                // matching how the manager's back handling treats this class by name.
                BaseFragment.clearAll();              
            }
        });

        gifPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                // The bar is shown before the request, and each callback hides it again.
                MapViewHolder.progressBar.setVisibility(View.VISIBLE);
                requestListImagePlans();
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackByHardWare() {

    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    protected void requestListImagePlans(){

        new CallServicePost(new CallServicePost.CallServicePostListener() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // Index of the picture flagged as active, shown first in the detail view
                int index_active = 0;
                ArrayList<PlansObject> list = new ArrayList<>();
                // Each row needs PIC_NAME, PIC_ID and PIC_ACTIVE; a row that lacks one or has the
                // wrong type is logged and skipped, so positions count only the rows that were
                // added.
                for (int i = 0; i< jsonArray.length(); i++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        PlansObject object = new PlansObject();
                        object.url =  json.getString("PIC_NAME");
                        object.id =  json.getInt("PIC_ID");
                        int active = json.getInt("PIC_ACTIVE");
                        // If several rows are active, the last one wins: flags 0, 1, 1 give index
                        // 2. With none active, the view opens at 0.
                        if (active == 1) {
                            index_active = list.size();
                        }
                        list.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // An empty response still opens the detail screen, with no pages.
                new PlansDetailFragment(context, list, index_active).show();
                MapViewHolder.progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError(String result) {
                // The bar shown on the tap goes, and the user is told why nothing opens.
                MapViewHolder.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.cannot_connect_internet, Toast.LENGTH_SHORT).show();
            }
        }, context, "{}")
                .execute(ServiceUrl.DS_Q_PICTURE);

    }
    /**
     * The context must be an Activity, since the detail adapter casts it to read the screen size.
     */
    public TotemPlanFragment(Context context) {
        this.context=context;
    }
}
