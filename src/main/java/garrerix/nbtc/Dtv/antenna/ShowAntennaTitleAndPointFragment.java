/*
 * Shows a station card for one antenna: a signal-level image, the station name, the distance in
 * kilometres and the azimuth from north, plus links to the detail page and, when a map point was
 * given, to feedback. The antenna and point come in through the constructor and are only read
 * afterwards. Closing the card puts the shared map back to a north-up view that follows the device
 * location, then leaves the fragment. addPointWhenLocationChange drops a pin at the stored point
 * on the shared graphics layer, and rotateDrawable builds a turned copy of the pin image.
 */
package garrerix.nbtc.Dtv.antenna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.LocationDisplayManager;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.feedback.FeedBackFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class ShowAntennaTitleAndPointFragment extends BaseFragment {
    public static ShowAntennaTitleAndPointFragment instance;
    AntennaObject antennaObject;
    public Context mContext;
    public Point mPoint;
    /**
     * Both are format patterns: the distance keeps two decimals and the azimuth none, so an
     * azimuth of 87.6 is shown as 88.
     */
    public String distanceFormat = "ระยะห่าง %.2f กม.",azimuthFormat="มุมเทียบกับทิศเหนือ %.0f°";

    @Override
    public void onBackByHardWare() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_title_and_point_antenna,null);
        ImageView imvLevel = (ImageView) mView.findViewById(R.id.imv_level);
        ImageView imvClose = (ImageView) mView.findViewById(R.id.imv_close);
        ImageView imvFeedBack = (ImageView) mView.findViewById(R.id.imv_feedback);
        TextView txvStation = (TextView) mView.findViewById(R.id.txv_stn_name);
        TextView txvDistance = (TextView) mView.findViewById(R.id.txv_stn_distance);
        TextView txvReadMore = (TextView) mView.findViewById(R.id.txv_readmore);
        TextView txvAzimuth = (TextView) mView.findViewById(R.id.txv_azimuth);
        RelativeLayout rlyReadMore = (RelativeLayout) mView.findViewById(R.id.content);
        // Util.getLevelImage maps the antenna's level to a drawable resource id.
        imvLevel.setImageResource(Util.getLevelImage(antennaObject.level));
        txvStation.setText(antennaObject.station);
        txvReadMore.setText(Html.fromHtml("<u>" + "ดูรายละเอียดเพิ่มเติม" + "</u>"));
        // %.2f needs a floating value, so the stored distance is divided by 1000 and shown in
        // kilometres; 15250 becomes 15.25.
        txvDistance.setText(String.format(distanceFormat,antennaObject.distance/1000));
        txvAzimuth.setText(String.format(azimuthFormat,antennaObject.azimuth));
        rlyReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowDetailAntennaFragment(mContext, antennaObject).show();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off the current-location toggle, goes back to plain location auto-pan and
                // rotation 0, and stops the compass animation before the fragment is popped, so
                // the map is not left turned toward the station.
                MapViewHolder.chkCurrentLocation.setChecked(false);
                MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
                MapViewHolder.mMapView.setRotationAngle(0);
                MapViewHolder.imvCompass.clearAnimation();
                onBackFragment();
            }
        });

        // Feedback needs a point to report, so with no point its button and the frame around it
        // are hidden.
        if(mPoint==null){
            imvFeedBack.setVisibility(View.GONE);
            // and its word, laid over it in the same frame
            ((View) imvFeedBack.getParent()).setVisibility(View.GONE);
        }

        imvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same antenna and point this card was built with.
                new FeedBackFragment(mContext, antennaObject, mPoint).show();
            }
        });
        return mView;
    }

    @SuppressLint("ValidFragment")
    public ShowAntennaTitleAndPointFragment(Context context, AntennaObject antennaObject, Point point){
        this.mContext = context;
        this.antennaObject = antennaObject;
        this.mPoint = point;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void addPointWhenLocationChange(){

        MapViewHolder mapViewHolder = MapViewHolder.getInstance();
        // The pin is the no-radar marker; mPoint is used as its location on the map.
        PictureMarkerSymbol ms = new PictureMarkerSymbol(mContext.getResources().getDrawable(R.drawable.pin_noradar));

        Graphic pmsGraphic = new Graphic(mPoint, ms);

        MapViewHolder.graphicsLayer.addGraphic(pmsGraphic);

        MapViewHolder.mMapView.setRotationAngle(0);
        MapViewHolder.imvCompass.clearAnimation();
        // Resetting currentDegree keeps the holder's stored compass heading in step with the map
        // rotation, which was just set to 0.
        mapViewHolder.currentDegree=0;
    }

    /**
     * Returns a pin of the same size turned by degree around its centre. The copy is cleared to
     * transparent and the original is drawn onto it through the rotation matrix, so parts that
     * turn past the bounds are cut off.
     */
    public Drawable rotateDrawable(float degree,Context context) {

        Bitmap pin = BitmapFactory.decodeResource(context.getResources(),R.drawable.pin);
        Bitmap copyPin = pin.copy(Bitmap.Config.ARGB_8888, true);
        copyPin.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(copyPin);
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, canvas.getWidth()/2, canvas.getHeight()/2);

        canvas.drawBitmap(pin, matrix, null);
        return new BitmapDrawable(context.getResources(), copyPin);
    }

    public Point getPoint() {
        return mPoint;
    }
}
