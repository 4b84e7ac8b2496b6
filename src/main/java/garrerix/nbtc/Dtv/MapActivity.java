/*
 * Runs the main map screen. It binds the layout's views into static MapViewHolder fields and adds
 * the ArcGIS base-map and service layers, each with credentials decrypted from GlobalClass. It
 * also drives location display, a compass image and a nearest-antenna search. setUI must run
 * before addLayer and the location setup, because both read MapViewHolder.mMapView, which setUI
 * fills. Location fixes are converted to Web Mercator and kept in centerPoint, and an antenna
 * search result chooses between COMPASS and LOCATION auto-pan. Panning, the more button and the
 * identify checkbox all leave compass mode the same way: uncheck current location, switch to
 * LOCATION, reset rotation and stop the compass animation.
 */
package garrerix.nbtc.Dtv;

import Midetec.UnitAdapter.WebMercator;
import Midetec.UnitConverter.CoordinateConverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.LocationDisplayManager.AutoPanMode;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.io.UserCredentials;
import com.esri.core.symbol.PictureMarkerSymbol;

import garrerix.nbtc.Dtv.CustomDialog.Dialog_TermsofService;
import garrerix.nbtc.Dtv.Util.CryptLib;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.antenna.AntennaObject;
import garrerix.nbtc.Dtv.antenna.FindAntennaNearByXY;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;
import garrerix.nbtc.Dtv.plan.TotemPlanFragment;
import garrerix.nbtc.Dtv.switchLayer.LayerSpinnerAdapter;
import garrerix.nbtc.Dtv.switchLayer.MyBaseMap;
import garrerix.nbtc.Dtv.tabMenu.ISideNavigationCallback;
import garrerix.nbtc.Dtv.tabMenu.MenuBaseFragmentManager;
import garrerix.nbtc.Dtv.tabMenu.SideNavigationView;

public class MapActivity extends FragmentActivity implements ISideNavigationCallback, SensorEventListener {
	Context context = this;
	GraphicsLayer current;
	/**
	 * Latest device position in Web Mercator X/Y, replaced on every fix by the location listener
	 * and used as the origin for the distance check against the shown antenna point.
	 */
	public Point centerPoint;
	private boolean color = false;
	GlobalClass globalClass;
	/**
	 * Static and assigned in setUI; onResume and onStop use it to register and unregister the
	 * compass listener, so setUI must have run first.
	 */
	private static SensorManager sensorService;
	private Sensor sensor;
	/**
	 * Timestamp of the last shake that raised a toast; it changes only when a shake passes the gap
	 * check in onSensorChanged.
	 */
	private long lastUpdate;
	float[] mGravity;
	float[] mMagnetic;
	
	@Override
	protected void onStop() {
		// Stops compass updates while the activity is not visible; onResume registers the listener
		// again.
		sensorService.unregisterListener(mySensorEventListener);
		super.onStop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_map);
		super.onCreate(savedInstanceState);
		globalClass = (GlobalClass) getApplicationContext();
		
		ArcGISRuntime.setClientId(Config.license);
		// Order matters: setUI fills MapViewHolder.mMapView and the other views that addLayer, the
		// touch listener and the spinner below all use.
		setUI();
		addLayer();
		MapViewHolder.mMapView.setOnTouchListener(new OnMapTouchListener(context, MapViewHolder.mMapView));
		
		LayerSpinnerAdapter adapter= new LayerSpinnerAdapter(MapActivity.this, MapViewHolder.baseMap);
		MapViewHolder.spnLayer.setAdapter(adapter);
		// Starts location display in compass mode at launch and, if a location is already known,
		// an antenna search.
		onClickCurrentLocation(MapViewHolder.chkCurrentLocation);
		
		MapViewHolder.spnLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Shows only the base map at the chosen spinner position and hides the rest,
				// finding each layer by the URL it was added with in addLayer; isVisible is kept
				// in step so the adapter's data matches the map.
				for (int i = 0; i < MapViewHolder.baseMap.size(); i++) {
					MyBaseMap mapLayer = MapViewHolder.baseMap.get(i);
					Layer target = MapViewHolder.mMapView.getLayerByURL(mapLayer.url);
					if(i == position){
						target.setVisible(true);
						mapLayer.isVisible = true;
					}else{
						target.setVisible(false);
						mapLayer.isVisible = false;
					}
				}
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}  
		}); 
		new Dialog_TermsofService(context, new Dialog_TermsofService.ActListener() {
			
			@Override
			public void onClickOK() {
				
				
			}
		});
		// The portrait_only resource flag fixes the orientation: true gives portrait, false gives
		// landscape.
		if (getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view is paused here and unpaused in onResume so its rendering follows the
		// activity lifecycle.
		MapViewHolder.mMapView.pause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MapViewHolder.mMapView.unpause();
		boolean gpsEnabled = false;
		boolean networkEnabled = false;
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A provider check that throws counts as disabled, since the flag keeps its false default.
		try {
			gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		try {
			networkEnabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// Only when both GPS and network location are off does the dialog appear, offering to open
		// the system location settings.
		if (!gpsEnabled && !networkEnabled) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage(context.getResources().getString(
					R.string.gps_network_not_enabled));
			dialog.setPositiveButton(
					context.getResources().getString(
							R.string.open_location_settings),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							context.startActivity(myIntent);
						}
					});

			dialog.show();
		}
		// Registers the compass listener again after onStop removed it, this time at the fastest
		// sensor rate; without an orientation sensor the compass image is hidden instead.
		if (sensor != null) {
			sensorService.registerListener(mySensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
			Log.i("Compass MainActivity", "Registerered for ORIENTATION Sensor");

		} else {
			Log.e("Compass MainActivity", "Registerered for ORIENTATION Sensor");
			Toast.makeText(this, "ORIENTATION Sensor not found",Toast.LENGTH_LONG).show();
			MapViewHolder.imvCompass.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		MapViewHolder mapViewHolder = MapViewHolder.getInstance();
		// Cancels every pending async task tracked in MapViewHolder (cancel(true) may interrupt a
		// running one), empties the list and hides the progress bar, so no late result updates the
		// screen.
		if(mapViewHolder.asynList.size() > 0){
			for (int i = 0; i < mapViewHolder.asynList.size(); i++) {
				Log.d("test", mapViewHolder.asynList.get(i).getStatus().toString());
				mapViewHolder.asynList.get(i).cancel(true);
				Log.d("test", mapViewHolder.asynList.get(i).getStatus().toString());
			}
			mapViewHolder.asynList.clear();
			MapViewHolder.progressBar.setVisibility(View.GONE);
		}
		BaseFragmentManager instance = BaseFragmentManager.getInstance();
		// The fragment manager handles back first; only when it has nothing to pop does the
		// default back behaviour run.
		boolean onBackFragment = instance.onBackFragment();
		if(!onBackFragment){
			super.onBackPressed();
		}
	}
	
	
	public void setUI(){
		final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
		MapViewHolder.mMapView = (MapView) findViewById(R.id.mapView);
		MapViewHolder.mapControl = (LinearLayout) findViewById(R.id.map_control);
		MapViewHolder.imvCompass = (ImageView) findViewById(R.id.imv_compass);
		MapViewHolder.chkCurrentLocation = (CheckBox) findViewById(R.id.chk_current);
		MapViewHolder.progressBar = (RelativeLayout) findViewById(R.id.progressbar);
		MapViewHolder.spnLayer = (Spinner) findViewById(R.id.spn_layer);
		MapViewHolder.llyMainMenu = (LinearLayout) findViewById(R.id.lly_main_menu);
		MapViewHolder.imvPlan = (ImageView) findViewById(R.id.imv_plan);
		// The progress bar starts visible; onBackPressed hides it when it cancels pending tasks.
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		MapViewHolder.chkIden = (CheckBox) findViewById(R.id.chk_iden);
		MapViewHolder.sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		MapViewHolder.sideNavigationView.setMenuClickCallback(this);
		
		// Both fragment managers need this activity before any fragment is shown or removed.
		MenuBaseFragmentManager.getInstance().setUpActivity(this);
		BaseFragmentManager.getInstance().setUpActivity(this);
		
		
		 sensorService = (SensorManager) getSystemService(SENSOR_SERVICE);
    	 // TYPE_ORIENTATION reports the azimuth in degrees in values[0], which the compass
    	 // listener reads.
    	 sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    	
        if (sensor != null) {
            sensorService.registerListener(mySensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("Compass MainActivity", "Registerered for ORIENTATION Sensor");
            
        } else {
            Log.e("Compass MainActivity", "Registerered for ORIENTATION Sensor");
    		Toast.makeText(this, "ORIENTATION Sensor not found",Toast.LENGTH_LONG).show();
            MapViewHolder.imvCompass.setVisibility(View.INVISIBLE);
        }
		MapViewHolder.chkIden
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking only clears antenna detail; checking also leaves compass mode, zeroes
				// the stored compass angle, clears drawn graphics and open fragments, then shows
				// the identify help.
				if(!isChecked){
					mapViewHolder.chkAntennaDetailSetChecked(false);
				}else{
					mapViewHolder.chkAntennaDetailSetChecked(false);
					MapViewHolder.chkCurrentLocation.setChecked(false);
					MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
					MapViewHolder.mMapView.setRotationAngle(0);
					MapViewHolder.imvCompass.clearAnimation();
					mapViewHolder.currentDegree = 0f;
					// graphicsLayer is created in addLayer, which onCreate runs before the user
					// can check this box.
					MapViewHolder.graphicsLayer.removeAll();
					BaseFragmentManager.getInstance().removeAllFragment();
					Util.showPopupHelp(MapActivity.this, R.string.help_iden);
				}
			}
		});
		
		MapViewHolder.chkCurrentLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Toggles the mode: from COMPASS it drops to LOCATION with rotation reset; from
				// anything else it re-enters COMPASS and reruns onClickCurrentLocation, which
				// restarts location display and may search again.
				if(MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode() == AutoPanMode.COMPASS){
					MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
					MapViewHolder.mMapView.setRotationAngle(0);
					MapViewHolder.imvCompass.clearAnimation();
				}else{
					MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.COMPASS);
					onClickCurrentLocation(MapViewHolder.chkCurrentLocation);
				}
				
			}
		});
	}
	
	public void get(float abc) {
		// Hashes the key string with CryptLib.SHA256 to 32 characters, makes a random 16-character
		// IV, then encrypts and decrypts the text with that same key and IV, logging both; any
		// exception is only printed.
		try {

			String text = "";

			String Key = "YOUR_32_CHAR_ENCRYPTION_KEY_HERE";

			String key = CryptLib.SHA256(Key, 32);

			String iv = CryptLib.generateRandomIV(16);

			String cipherText = new CryptLib().encrypt(text, key, iv);

			Log.i("encrypt", cipherText);

			String plainText = new CryptLib().decrypt(cipherText, key, iv);

			Log.i("decrypt", plainText);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public UserCredentials getUserCredentials(){
		// Decrypts the stored user and password with the fixed key string and GlobalClass.iv; if
		// decryption throws, the credentials are returned without an account set.
		UserCredentials userCred = new UserCredentials();
		try {

			CryptLib _crypt = new CryptLib();
			String iv = globalClass.iv;

			Log.i("encrypt", "");

			String Key = "YOUR_32_CHAR_ENCRYPTION_KEY_HERE";
			String user = _crypt.decrypt(globalClass.user, Key, iv);

			Log.i("decrypt", "");
			String pass = _crypt.decrypt(globalClass.pass, Key, iv);
			userCred.setUserAccount(user, pass);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return userCred;
		
	}
	
	/**
	 * Base maps go in first, then the configured service layers, and the graphics layer last so
	 * its markers draw above every service layer.
	 */
	public void addLayer(){
		int size = MapViewHolder.baseMap.size();
		for (int i = 0; i < size; i++) {
			MyBaseMap mapLayer = MapViewHolder.baseMap.get(i);
			addLayer(mapLayer);
		}
		for (String key : MapViewHolder.mapLayers.keySet()) {
			MapLayer mapLayer = MapViewHolder.mapLayers.get(key);
			addLayer(mapLayer);
		}
		MapViewHolder.graphicsLayer = new GraphicsLayer();
		MapViewHolder.mMapView.addLayer(MapViewHolder.graphicsLayer);
	}
	public void addLayer(MapLayer mapLayer){
		// isDynamic picks a dynamic map service layer, otherwise a tiled one; both get the layer's
		// opacity and visibility and a freshly built set of credentials.
		if(mapLayer.isDynamic){
			ArcGISDynamicMapServiceLayer dynamicLayer = new ArcGISDynamicMapServiceLayer(mapLayer.url, null, getUserCredentials());
			dynamicLayer.setOpacity(mapLayer.opacity);
			dynamicLayer.setVisible(mapLayer.isVisible);
			MapViewHolder.mMapView.addLayer(dynamicLayer);
		}else{
			ArcGISTiledMapServiceLayer tiledLayer = new ArcGISTiledMapServiceLayer(mapLayer.url, getUserCredentials());
			tiledLayer.setOpacity(mapLayer.opacity);
			tiledLayer.setVisible(mapLayer.isVisible);
			MapViewHolder.mMapView.addLayer(tiledLayer);
		}
		
	}
	public void addTiledLayer(MapLayer mapLayer){
		// Always builds a tiled layer, whatever isDynamic says.
		ArcGISTiledMapServiceLayer tiledLayer = new ArcGISTiledMapServiceLayer(mapLayer.url, getUserCredentials());
		tiledLayer.setOpacity(mapLayer.opacity);
		tiledLayer.setVisible(mapLayer.isVisible);
		MapViewHolder.mMapView.addLayer(tiledLayer);
	}

	
	public void addLayer(MyBaseMap mapLayer){
		// No opacity or visibility is applied here; the spinner listener in onCreate switches base
		// maps on and off by URL.
		ArcGISTiledMapServiceLayer tiledLayer = new ArcGISTiledMapServiceLayer(mapLayer.url, getUserCredentials());		
		MapViewHolder.mMapView.addLayer(tiledLayer);
		
	}
	
	public void clickPlan(View v) {
		new TotemPlanFragment(context).show();
	}
	
	public void clickHelp(View v) {
		new HelpFragment(context).show();
	}
	
	
	public void onClickLayer(View v) {
	}
	public void onClickMore(View v) {
		// Leaves compass mode and clears rotation before the side menu opens.
		MapViewHolder.chkCurrentLocation.setChecked(false);
		MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
		MapViewHolder.mMapView.setRotationAngle(0);
		MapViewHolder.imvCompass.clearAnimation();
		MapViewHolder.sideNavigationView.toggleMenu();
	}
	
	@Override
	public void onSideNavigationItemClick(int itemId) {
		
	}
	
	/**
	 * Makes the location listener and heading symbol be installed only on the first call; later
	 * calls just reconfigure and restart the display.
	 */
	private boolean isShowCurFirst = false;
	public void onClickCurrentLocation(View v) {
		// Location mode and identify mode exclude each other, so identify is unchecked first.
		MapViewHolder.chkIden.setChecked(false);
		if(!isShowCurFirst)
		{
			isShowCurFirst = true;
			
			LocationDisplayManager locationManager = MapViewHolder.mMapView.getLocationDisplayManager();
			
			MapViewHolder.mMapView.getLocationDisplayManager().setLocationListener(
							new MapLocationServiceListener(MapActivity.this, new MapLocationServiceListener.GetLocationListener() {
								@Override
								public void onGetLocationFirst(Location loc) {
									// On the first fix the latitude and longitude become Web
									// Mercator X/Y, stored as centerPoint, and a nearest-antenna
									// search starts there.
									WebMercator webMercator = CoordinateConverter.LLT2WebMercator(loc.
											getLatitude(),	loc.getLongitude());
									centerPoint = new Point(webMercator.X, webMercator.Y);
									findAntennaByCur(webMercator);
								}
								@Override
								public void onGetLocationChange(Location loc) {
									WebMercator webMercator = CoordinateConverter.LLT2WebMercator(loc
											.getLatitude(), loc.getLongitude());
									centerPoint = new Point(webMercator.X, webMercator.Y);
									// While the top fragment shows an antenna point, moving more
									// than 100 map units away from it ends compass mode and asks
									// the fragment to add a point; e.g. a fix 150 units from the
									// point triggers it, one 80 away does not.
									if(MapViewHolder.mMapView.getLocationDisplayManager().isStarted()) {
										BaseFragmentManager instance = BaseFragmentManager.getInstance();
										boolean checkFrag = instance.isCurrentFragment("ShowAntennaTitleAndPointFragment");
										if(checkFrag){
											ShowAntennaTitleAndPointFragment frag = (ShowAntennaTitleAndPointFragment) instance.PeekFragment();
											Point fraPoint = frag.getPoint();
											if(fraPoint != null){
												double length = GeometryEngine.distance(MapActivity.this.centerPoint, fraPoint, MapViewHolder.mMapView.getSpatialReference());
												if(length > 100){
													MapViewHolder.chkCurrentLocation.setChecked(false);
													MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
													MapViewHolder.mMapView.setRotationAngle(0);
													frag.addPointWhenLocationChange();
												}
											}
										}
									}
								}
							}));
			// The pin drawable becomes the heading symbol; a failure to set it is printed and
			// location display continues.
			PictureMarkerSymbol pinLocationDefault = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.pin));
			try {
				locationManager.setHeadingSymbol(pinLocationDefault);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MapViewHolder.mMapView.getLocationDisplayManager().setAccuracyCircleOn(true); 
		MapViewHolder.mMapView.getLocationDisplayManager().setAllowNetworkLocation(true);
		MapViewHolder.mMapView.getLocationDisplayManager().setShowLocation(true);
		// Every call ends in COMPASS auto-pan with the accuracy circle, network location and the
		// location symbol enabled.
		MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.COMPASS);
		MapViewHolder.mMapView.getLocationDisplayManager().start();
		MapViewHolder.mMapView.setOnPanListener(new OnPanListener(){

			@Override
			public void postPointerUp(float arg0, float arg1, float arg2,
					float arg3) {

			
			}

			@Override
			public void prePointerMove(float arg0, float arg1, float arg2,
					float arg3) {
				
			}

			@Override
			public void prePointerUp(float arg0, float arg1, float arg2,
					float arg3) {
				
			}

			// Panning by hand leaves the compass mode and resets the rotation
			@Override
			public void postPointerMove(float arg0, float arg1, float arg2,
					float arg3) {
				MapViewHolder mapViewHolder = MapViewHolder.getInstance();
				MapViewHolder.chkCurrentLocation.setChecked(false);
				MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
				MapViewHolder.mMapView.clearAnimation();
				MapViewHolder.mMapView.setRotationAngle(0);
				MapViewHolder.imvCompass.clearAnimation();
				mapViewHolder.currentDegree = 0f;
			}
		});
		
		MapViewHolder.mMapView.getLocationDisplayManager().start();
		// If a location is already known, the antenna search starts at once instead of waiting for
		// the next fix.
		if(MapViewHolder.mMapView.getLocationDisplayManager().getLocation() != null){
			Location loc = MapViewHolder.mMapView.getLocationDisplayManager().getLocation();
			WebMercator webMercator = CoordinateConverter.LLT2WebMercator(loc.getLatitude(), loc.getLongitude());
			findAntennaByCur(webMercator);
		}
		
	}
	public void findAntennaByCur(WebMercator webMercator){
		// Runs the nearby-antenna search asynchronously at the given Web Mercator X/Y; a found
		// antenna keeps COMPASS, a not-opened result switches to LOCATION, and no result also
		// unchecks current location.
		FindAntennaNearByXY findNearAsyn = new FindAntennaNearByXY(new FindAntennaNearByXY.FindListener()
		{
			@Override
			public void onFindComplete(AntennaObject antennaInfo) {
				MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.COMPASS);
			}

			@Override
			public void onFindNotOpened() {
				MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
			}
			
			@Override
			public void onNotFound() {
				MapViewHolder.chkCurrentLocation.setChecked(false);
				MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(AutoPanMode.LOCATION);
			}}, context, webMercator.X, webMercator.Y, true);
		findNearAsyn.execute();
	}
	private Drawable resize(Drawable image) {
		// The cast requires a BitmapDrawable; both sides of the new bitmap come from the width, so
		// a 64x48 image becomes 32x32.
		Bitmap d = ((BitmapDrawable) image).getBitmap();

		int newWidth = d.getWidth() / 2;
		int newHeight = d.getWidth() / 2;
		d = Bitmap.createScaledBitmap(d, newWidth, newHeight, false);
		return new BitmapDrawable(getResources(), d);
	}
	
	public void onZoomin(View v) {
		// Both zoom buttons animate the change.
		MapViewHolder.mMapView.zoomin(true);
	}
	public void onZoomout(View v) {
		MapViewHolder.mMapView.zoomout(true);
	}
	/**
	 * Rotates the compass image on the map while in compass mode.
	 */
    private SensorEventListener mySensorEventListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

		@Override
		public void onSensorChanged(SensorEvent event) {
			MapViewHolder mapViewHolder = MapViewHolder.getInstance();
        	if(MapViewHolder.mMapView.getLocationDisplayManager() != null) {
    			// The image only turns in COMPASS mode; it rotates to minus the rounded azimuth so
    			// it points north, e.g. 90.4 degrees rounds to 90 and the image animates from the
    			// stored angle to -90.
    			if(MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode() == AutoPanMode.COMPASS){
    				// get the angle around the z-axis rotated
                    float degree = Math.round(event.values[0]);
                 // create a rotation animation (reverse turn degree degrees)
                    RotateAnimation ra = new RotateAnimation(
                    		mapViewHolder.currentDegree, 
                    		-1 * degree, 
                            Animation.RELATIVE_TO_SELF, 0.5f, 
                            Animation.RELATIVE_TO_SELF,
                            0.5f);
                    // Stores the end angle so the next animation starts where this one stops;
                    // leaving compass mode elsewhere resets it to 0.
                    mapViewHolder.currentDegree = -degree;
                    
                    // how long the animation will take place
                    ra.setDuration(210);
                    
                    // keep the final rotation after the animation ends
                    ra.setFillAfter(true);
                    
                 // Start the animation
                    MapViewHolder.imvCompass.startAnimation(ra);
    			}
        	}
			
		}
    };

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] aValues = event.values;
		float x = aValues[0];
		float y = aValues[1];
		float z = aValues[2];
		long curTime = event.timestamp;
		// squared acceleration relative to the squared standard gravity
		float gForce = (x*x+y*y+z*z)/96.17039f ; 
		  if(gForce>=2f){
		    // A shake arriving less than 200 timestamp units after the last reported one is
		    // dropped without a toast.
		    if ((curTime - lastUpdate) < 200) {
		        return;
		      }
		      lastUpdate = curTime; 
		//    shake detected
		      Toast.makeText(MapActivity.this, "Device was shuffed", Toast.LENGTH_SHORT).show();
		  }
	}
		  
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

}
