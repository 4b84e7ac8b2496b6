/*
 * A side menu built from the menu_fragment layout: a sliding panel, plus an outside area that
 * closes it when tapped. Each build stores the rows and check boxes into static MapViewHolder
 * fields, so other code reaches them through that holder. It also attaches a click handler to each
 * row. Every handler except the TV one closes the menu first, then opens a screen or changes map
 * state. The TV row shows a progress bar and fetches a channel image list before opening its
 * screen. isShown reports the panel's visibility, and toggleMenu uses it to choose between showing
 * and hiding.
 */
package garrerix.nbtc.Dtv.tabMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.TOC.TOCLayerFragment;
import garrerix.nbtc.Dtv.TV.TVDetailFragment;
import garrerix.nbtc.Dtv.TV.TVObject;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.about.AboutFragment;
import garrerix.nbtc.Dtv.about.InputDataFragment;
import garrerix.nbtc.Dtv.addLayer.AddLayerFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;
import garrerix.nbtc.Dtv.search.SearchFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SideNavigationView extends LinearLayout {
    private static final String LOG_TAG = SideNavigationView.class.getSimpleName();

    public enum Mode {LEFT, RIGHT}

    /**
     * Used to build fragments, dialogs, toasts and intents; the station handler also casts it to
     * Activity.
     */
    private Context mContext;
    private ISideNavigationCallback callback;
    private RelativeLayout navigationMenu;
    private View outsideView;
    private Mode mMode = Mode.LEFT;

    /**
     * Both constructors store the context and build the menu at once.
     */
    public SideNavigationView(Context context) {
        super(context);
        mContext = context;
        load();
    }

    public SideNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        load();
    }

    private void load() {
        // In the layout editor the view is previewed empty, with no inflation or listeners.
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    private void initView() {
        // setMode calls this again, and inflating with attachToRoot appends to this view. Without
        // the clear, a second copy of the layout would be added.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.menu_fragment, this, true);

        navigationMenu = (RelativeLayout) findViewById(R.id.rel_menu);
        outsideView = findViewById(R.id.menu_outside);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        // Declared final so the station handler can capture it; the other handlers use static
        // fields.
        final MapViewHolder mapViewHolder = MapViewHolder.getInstance();

        // These static fields are reassigned on every build, so after setMode they point at the
        // new rows.
        MapViewHolder.llySearch = (RelativeLayout) findViewById(R.id.lly_search);
        MapViewHolder.llyShowDetail = (RelativeLayout) findViewById(R.id.lly_detail_setting);
        MapViewHolder.llyaddLayer = (RelativeLayout) findViewById(R.id.lly_add_layer);

        MapViewHolder.llyStationDetail = (RelativeLayout) findViewById(R.id.lly_station_detail);
        MapViewHolder.llyTv = (RelativeLayout) findViewById(R.id.lly_tv);
        MapViewHolder.llyAbout = (LinearLayout) findViewById(R.id.lly_about);
        MapViewHolder.llyImportData = (LinearLayout) findViewById(R.id.import_data);
        MapViewHolder.llyHowToUse = (RelativeLayout) findViewById(R.id.lly_how_to_use);

        MapViewHolder.chkAntennaDetail = (CheckBox) findViewById(R.id.chkAntennaDetail);
        MapViewHolder.imvIconAntenna = (CheckBox) findViewById(R.id.imv_icon_antenna);
        MapViewHolder.imvAntenna = (CheckBox) findViewById(R.id.imv_antenna);
        MapViewHolder.txvAntenna = (TextView) findViewById(R.id.txv_antenna);

        MapViewHolder.llyShowDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideMenu();
                TOCLayerFragment frag = new TOCLayerFragment(mContext, Config.tocLayer);
                frag.show();
            }
        });

        MapViewHolder.llyStationDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Acts as a toggle. When antenna detail is off, it turns it on, unchecks chkIden,
                // clears the graphics layer, stops the location display and closes every
                // BaseFragmentManager fragment, then shows the help popup. When it is on, it just
                // turns it off.
                if (!mapViewHolder.chkAntennaIsChecked()) {
                    mapViewHolder.chkAntennaDetailSetChecked(true);
                    MapViewHolder.chkIden.setChecked(false);
                    MapViewHolder.graphicsLayer.removeAll();
                    MapViewHolder.mMapView.getLocationDisplayManager().stop();
                    BaseFragmentManager.getInstance().removeAllFragment();

                    // The cast throws ClassCastException unless the view was created with an
                    // Activity context.
                    Util.showPopupHelp((Activity)mContext, R.string.help_station);

                } else {
                    mapViewHolder.chkAntennaDetailSetChecked(false);
                }
            }
        });

        MapViewHolder.llyaddLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                AddLayerFragment frag = new AddLayerFragment(mContext);
                frag.show();
            }
        });

        MapViewHolder.llySearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                SearchFragment searchFrag = new SearchFragment(mContext);
                searchFrag.show();
            }
        });

        MapViewHolder.llyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bar is shown before the request and hidden again in both onSuccess and
                // onError.
                MapViewHolder.progressBar.setVisibility(View.VISIBLE);

                hideMenu();
                requestListImageTV();
            }
        });

        MapViewHolder.llyHowToUse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                HowToUseFragment helpFrag = new HowToUseFragment(mContext);
                helpFrag.show();
            }
        });

        MapViewHolder.llyAbout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                AboutFragment frag = new AboutFragment(mContext);
                frag.show();
            }
        });

        MapViewHolder.llyImportData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();

                // With no location fix, a dialog offers a button to the system location settings.
                // Otherwise the current latitude and longitude go to the input screen.
                if (MapViewHolder.mMapView.getLocationDisplayManager().getLocation() != null) {
                    Double lat = MapViewHolder.mMapView.getLocationDisplayManager().getLocation().getLatitude();
                    Double lon = MapViewHolder.mMapView.getLocationDisplayManager().getLocation().getLongitude();

                    InputDataFragment inputFrag = new InputDataFragment(mContext, lat, lon);
                    inputFrag.show();
                } else { // Location Unavailable
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

                    alertDialog.setMessage(mContext.getResources().getString(R.string.gps_network_not_enabled));

                    alertDialog.setPositiveButton(mContext.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mContext.startActivity(intent);
                                }
                            }
                    );
                    alertDialog.show();

                }
            }
        });

        // Every build leaves the menu hidden.
        hideMenu();
    }

    /**
     * Posts an empty JSON object to the channel query URL. The returned array becomes a list of
     * TVObjects for the TV detail screen, with the active picture's index as the start position.
     */
    protected void requestListImageTV() {
        CallServicePost servicePost = new CallServicePost(new CallServicePost.CallServicePostListener() {

            @Override
            public void onSuccess(JSONArray arrReturn) {

                ArrayList<TVObject> objects = new ArrayList<>();

                // pos ends as the list index of the last item whose PIC_ACTIVE is 1, or 0 if there
                // is none. Example: items with active 0, 1, malformed, 1 give list indexes 0, 1, 2
                // and pos 2. The malformed one throws before it is added, and pos uses
                // objects.size() rather than i.
                int pos = 0;
                for (int i = 0; i < arrReturn.length(); i++) {
                    // A missing or mistyped key skips only that item, and the loop continues.
                    try {
                        JSONObject jsonObj = arrReturn.getJSONObject(i);
                        TVObject object = new TVObject();

                        object.url = jsonObj.getString("PIC_NAME");
                        object.id = jsonObj.getInt("PIC_ID");
                        if (jsonObj.getInt("PIC_ACTIVE") == 1)
                            pos = objects.size();

                        objects.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // An empty or fully malformed array still opens the screen, with an empty list and
                // position 0.
                TVDetailFragment tvFrag = new TVDetailFragment(mContext, objects, pos);
                tvFrag.show();

                MapViewHolder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String sError) {
                // The bar shown on the tap goes, and the user is told why nothing opens.
                MapViewHolder.progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.cannot_connect_internet, Toast.LENGTH_SHORT).show();
            }
        }, mContext, "{}");

        servicePost.execute(ServiceUrl.DS_Q_CHANNEL);
    }

    public void setMenuClickCallback(ISideNavigationCallback callbackI) {
        this.callback = callbackI;
    }

    /**
     * Hides the panel if it is visible, stores the mode and rebuilds the whole view. All row
     * handlers and MapViewHolder references are created anew.
     */
    public void setMode(Mode mode) {
        if (isShown()) {
            hideMenu();
        }
        this.mMode = mode;
        initView();
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Both parts become visible before their enter animations start; the panel slides in from the
     * left.
     */
    public void showMenu() {
        outsideView.setVisibility(VISIBLE);
        outsideView.startAnimation(AnimationUtils.loadAnimation(
                getContext(), R.anim.side_navigation_fade_in));
        navigationMenu.setVisibility(VISIBLE);
        navigationMenu.startAnimation(AnimationUtils.loadAnimation(
                getContext(), R.anim.side_navigation_in_from_left));
    }

    /**
     * Visibility turns GONE at once, then the exit animations start. initView calls this, so every
     * build starts them too.
     */
    public void hideMenu() {
        outsideView.setVisibility(GONE);
        outsideView.startAnimation(AnimationUtils.loadAnimation(
                getContext(), R.anim.side_navigation_fade_out));

        navigationMenu.setVisibility(GONE);
        navigationMenu.startAnimation(AnimationUtils.loadAnimation(
                getContext(), R.anim.side_navigation_out_to_left));

    }

    /**
     * Depends on the isShown override, so it checks the panel rather than this whole view.
     */
    public void toggleMenu() {
        if (isShown()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Reports the panel; View.isShown also returns false when any ancestor is not visible.
     */
    @Override
    public boolean isShown() {
        return navigationMenu.isShown();
    }
}
