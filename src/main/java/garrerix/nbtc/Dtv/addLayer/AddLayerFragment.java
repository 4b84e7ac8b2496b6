/*
 * Screen where the user enters a map-service URL to add a dynamic layer to the shared map view,
 * and which lists the added layers with delete and settings actions. Layer state lives in static
 * members of MapViewHolder: the map view, a map of MapLayer by URL, and an ordered URL index that
 * the list adapter reads. Any add or delete must update those collections and then notify the
 * adapter. Adding happens in two steps: the layer goes on the map at once, but it joins the list
 * only after its status callback finds service metadata.
 */
package garrerix.nbtc.Dtv.addLayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.ags.MapServiceInfo;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.MapLayer;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class AddLayerFragment extends BaseFragment {
    /**
     * Supplied through the constructor; used for the keyboard service, toasts, dialogs and the
     * adapter.
     */
    Context context;
    MapLayerAdapter mapAdapter;

    @Override
    public void onStop() {
        // Hides the keyboard left open by the URL field; getView() is dereferenced, so this relies
        // on onCreateView having returned a view.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onStop();
    }

    @Override
    public void onResume() {
        // Refreshes the list on return, so it shows any change made to the shared URL index while
        // another screen was in front; mapAdapter is created in onCreateView.
        mapAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The caller passes the context through this constructor, which is why the ValidFragment lint
     * check is suppressed on the class.
     */
    public AddLayerFragment(Context context) {
        this.context = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addlayer, null);
        final ViewHolder holder = new ViewHolder(view);
        mapAdapter = new MapLayerAdapter(context, new MapLayerAdapter.DeleteListener() {
            @Override
            public void onDelete(MapLayer mapLayer) {
                MapViewHolder mapViewHolder = MapViewHolder.getInstance();
                // Deletion clears the layer from the map through the holder, then drops its URL
                // from both shared collections before the list is redrawn.
                mapViewHolder.removeMapLayer(mapLayer);
                MapViewHolder.mapLayers.remove(mapLayer.url);
                MapViewHolder.mapLayerIndex.remove(mapLayer.url);
                mapAdapter.notifyDataSetChanged();

            }

            @Override
            public void onClick(MapLayer mapLayer) {
                String urlKey = mapLayer.url;
                // The settings screen finds both the record and the live layer by URL, so the URL
                // is the key passed.
                new SettingMapLayerFragment(context ,urlKey).show();
            }
        });

        holder.livLayer.setAdapter(mapAdapter);
        holder.llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });
        holder.imvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = holder.edtAddUrl.getText().toString();
                // Empty input is ignored; the text is not trimmed, so a string of spaces is still
                // tried as a URL.
                if (url.length() > 0) {
                    addLayer(url);

                }

            }
        });



        return view;
    }

    @SuppressLint("WrongConstant")
    public void addLayer(String url) {
        final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
        // A URL already on the map gets the same "url false" toast as one whose layer cannot be
        // built.
        if (MapViewHolder.mMapView.getLayerByURL(url) == null) {
            try {
                final MapLayer mapLayer = new MapLayer();

                mapLayer.url = url;
                mapLayer.isDynamic = true;
                // An exception from building or adding the layer falls through to the catch below.
                final ArcGISDynamicMapServiceLayer layer = new ArcGISDynamicMapServiceLayer(mapLayer.url);
                MapViewHolder.mMapView.addLayer(layer);
                // Service metadata is not available until the layer loads, so the name and
                // sublayer visibility are read in the layer's own status callback. The layer joins
                // the list only when that metadata is present.
                layer.setOnStatusChangedListener(new OnStatusChangedListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onStatusChanged(Object o, STATUS status) {
                        MapServiceInfo mapServiceInfo = layer.getMapServiceInfo();

                        // Without metadata an error dialog is shown; the layer added above stays
                        // on the map but gets no list entry.
                        if (mapServiceInfo != null) {
                            mapLayer.name = mapServiceInfo.getMapName();
                            // Each sublayer's current visibility is recorded by name on the
                            // MapLayer.
                            for (ArcGISLayerInfo layerInfo : layer.getAllLayers()) {
                                String name = layerInfo.getName();
                                boolean visible = layerInfo.isVisible();
                                mapLayer.subLayerVisible.put(name, visible);
                            }
                            // The layer is registered through the holder before the adapter is
                            // notified, so the new row appears in this refresh.
                            mapViewHolder.addMapLayer(mapLayer);
                            mapAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "Success", 500).show();
                        } else {
                            new CustomDialog(context, "Can not connect with  url.", "Close", new CustomDialog.ActListener() {
                                @Override
                                public void onClickOK() {

                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context, "url false", 500).show();
            }
        } else {
            Toast.makeText(context, "url false", 500).show();
        }


    }

    @Override
    public void onBackByHardWare() {

    }

    /**
     * Looks the views up once and sets the header from the add_layer string resource.
     */
    class ViewHolder {
        EditText edtAddUrl;
        ImageView imvAdd;
        ListView livLayer;
        TextView header;
        LinearLayout llyBack;

        public ViewHolder(View view) {
            edtAddUrl = view.findViewById(R.id.edt_add_url);
            imvAdd = view.findViewById(R.id.imv_add);
            livLayer = view.findViewById(R.id.liv_layer);
            llyBack = view.findViewById(R.id.lly_back);
            header = view.findViewById(R.id.txv_header);
            header.setText(R.string.add_layer);


        }
    }
}
