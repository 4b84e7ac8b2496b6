/*
 * Runs the search screen. Each text change is first tried as a coordinate in degree-minute-second,
 * degree-minute or decimal form; otherwise, once the text is longer than two characters, it is
 * sent to the search web service for suggestions. A coordinate shows a go-to row whose click looks
 * for antennas near that point. A suggestion click or Enter resolves an OBJECTID and layer to a
 * point through QueryAntennaByID and then searches near it with FindAntennaNearByXY. The autos
 * list is shared with the adapter and is only changed in place. Stopping the screen restores the
 * main menu and hides the keyboard.
 */
package garrerix.nbtc.Dtv.search;

import Midetec.UnitAdapter.WebMercator;
import Midetec.UnitConverter.CoordinateConverter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.core.geometry.Point;

import garrerix.nbtc.Dtv.CustomDialog.DialogHelp;
import garrerix.nbtc.Dtv.GlobalClass;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.ServiceParams;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.antenna.AntennaObject;
import garrerix.nbtc.Dtv.antenna.FindAntennaNearByXY;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchFragment extends BaseFragment {

	EditText edtSearch;

	Context context;

	// List layout
	ListView livAutoComplete;
	ListView livResult;

	// adapter
	AutoCompleteAdapter autoResultAdapter;

	ImageView imvHelp;
	// data
	ArrayList<AutoCompleteObject> autos;

	TextView txvNoResult;

	// Go to
	TextView txvAutoResult;
	LinearLayout llyAutoResult;

	TextView header;
	LinearLayout llyBack;

	// pattern
	String dmsReg = "([\\d]{1,3})[°]([1-6]{0,1}[\\d]{1,1})[']([1-6]{0,1}[\\d]{1,1}[.][\\d]+)[\"]([N|S|E|W])[ ]{0,1}[,]{0,1}[ ]{0,1}([\\d]{1,3})[°]([1-6]{0,1}[\\d]{1,1})[']([1-6]{0,1}[\\d]{1,1}[.][\\d]+)[\"]([N|S|E|W])";
	/**
	 * Matches degree and decimal-minute pairs such as 13 45.5, 100 30.25, giving four groups.
	 */
	String degreeLatLonReg = "([\\d]{1,3})[ ]([1-6]{0,1}[\\d]{1,1}[.][\\d]+)[ ]{0,1}[,]{0,1}[ ]{0,1}([\\d]{1,3})[ ]([1-6]{0,1}[\\d]{1,1}[.][\\d]+)";
	/**
	 * Matches decimal pairs such as 13.7563, 100.5018; the first group is read as latitude and the
	 * second as longitude.
	 */
	String decimalLatLonReg = "([\\d]{1,3}[.][\\d]+)[ ]{0,1}[,]{0,1}[ ]{0,1}([\\d]{1,3}[.][\\d]+)";
	/**
	 * This pattern can match an empty stretch, so find() succeeds on any text and the keyword
	 * branch is in effect gated only by text length.
	 */
	String textReg = "[~0-9]*";

	/**
	 * Matches degree-minute-second pairs such as 13°45'30.5"N 100°30'15.2"E. Seconds must contain
	 * a decimal point, and groups 4 and 8 hold hemisphere letters that the conversion does not
	 * read.
	 */
	Pattern dmsPattern = Pattern.compile(dmsReg);
	Pattern degreePattern = Pattern.compile(degreeLatLonReg);
	Pattern decimalPattern = Pattern.compile(decimalLatLonReg);
	Pattern textPattern = Pattern.compile(textReg);

	/**
	 * The passed context, not getActivity, is used for system services, dialogs and the tasks
	 * started here.
	 */
	public SearchFragment(Context mContext) {
		this.context = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, null);

		livResult = (ListView) view.findViewById(R.id.liv_result);
		livAutoComplete = (ListView) view.findViewById(R.id.liv_auto_complete);
		edtSearch = (EditText) view.findViewById(R.id.edt_search);

		llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
		header = (TextView) view.findViewById(R.id.txv_header);

		llyAutoResult = (LinearLayout) view.findViewById(R.id.lly_auto_result);
		txvAutoResult = (TextView) view.findViewById(R.id.txv_auto_result);
		imvHelp = (ImageView) view.findViewById(R.id.imv_help);
		txvNoResult = (TextView) view.findViewById(R.id.txv_no_result);
		header.setText(R.string.search);

		// init data
		autos = new ArrayList<AutoCompleteObject>();

		// initial adapter
		autoResultAdapter = new AutoCompleteAdapter(context, autos);
		livAutoComplete.setAdapter(autoResultAdapter);

		imvHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				new DialogHelp(context, new DialogHelp.ActListener() {
					@Override
					public void onClickOK() {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(edtSearch, 0);
					}
				});
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {

			// Each change hides the no-result text and the go-to row and empties the suggestions
			// before deciding, so results shown for earlier text are cleared first.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txvNoResult.setVisibility(View.INVISIBLE);
				llyAutoResult.setVisibility(View.GONE);
				final String txt = edtSearch.getText().toString();

				//  Parse to LatLon
				Matcher dmsMatcher = dmsPattern.matcher(txt);
				Matcher degreeMatcher = degreePattern.matcher(txt);
				Matcher decimalMatcher = decimalPattern.matcher(txt);
				Matcher textMatcher = textPattern.matcher(txt);

				autos.clear();
				autoResultAdapter.notifyDataSetChanged();

				LatLon goTo = new LatLon();

				// Each format requires the match to cover the whole text, so "go 13.75,100.5"
				// fails. The forms are tried from most to least specific, and the first full match
				// wins.
				if (dmsMatcher.find() && txt.equalsIgnoreCase(dmsMatcher.group(0))) {
					// dmsPattern has eight groups, so this check always passes.
					if (dmsMatcher.groupCount() > 7) {
						double lat_D = Double.parseDouble(dmsMatcher.group(1));
						double lat_M = Double.parseDouble(dmsMatcher.group(2));
						double lat_S = Double.parseDouble(dmsMatcher.group(3));
						double lon_D = Double.parseDouble(dmsMatcher.group(5));
						double lon_M = Double.parseDouble(dmsMatcher.group(6));
						double lon_S = Double.parseDouble(dmsMatcher.group(7));

						goTo = convertToLatLon(lat_D, lat_M, lat_S, lon_D, lon_M, lon_S);
						showGoTo(goTo, txt);
					}

				} else if (degreeMatcher.find() && txt.equalsIgnoreCase(degreeMatcher.group(0))) {
					double lat_D = Double.parseDouble(degreeMatcher.group(1));
					double lat_M = Double.parseDouble(degreeMatcher.group(2));
					double lon_D = Double.parseDouble(degreeMatcher.group(3));
					double lon_M = Double.parseDouble(degreeMatcher.group(4));

					// For example, 13 45.5, 100 30.25 gives lat 13.758333 and lon 100.504167.
					goTo = convertToLatLon(lat_D, lat_M, lon_D, lon_M);
					showGoTo(goTo, txt);
				} else if (decimalMatcher.find() && txt.equalsIgnoreCase(decimalMatcher.group(0))) {
					goTo.lat = Double.parseDouble(decimalMatcher.group(1));
					goTo.lon = Double.parseDouble(decimalMatcher.group(2));
					showGoTo(goTo, txt);
				}
				// keyword search
				else if (txt.length() > 2 && textMatcher.find()) {
					// Text of three or more characters that is not a coordinate asks the service
					// for suggestions; the response arrives later and refills autos.
					getAutoComplete(edtSearch.getText().toString());
				} else {
					llyAutoResult.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edtSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false below leaves the key to the EditText as well. Only the key-down
				// of Enter searches, so one press starts one search.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// use the first suggestion if there is one
					if (livAutoComplete.getCount() > 0) {
						AutoCompleteObject obj = (AutoCompleteObject) livAutoComplete.getItemAtPosition(0);
						queryAntennaByID(obj.OBJECTID, obj.LAYER_NAME);
					} else {
						// With no suggestions listed, the typed text goes to the service and its
						// first result is used.
						queryAntennaByKeyword(edtSearch.getText().toString());
					}
				}
				return false;
			}
		});
		edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				if (hasfocus) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edtSearch, 0);
				}
			}
		});

		llyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackFragment();

			}
		});

		// Requests the keyboard as soon as the screen opens, before the user taps the field.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtSearch, 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		return view;
	}

	/**
	 * Despite its name, this method does not use QueryAntennaByKeyword. It posts the text to the
	 * search service, takes the first parsed result and resolves it through queryAntennaByID. An
	 * empty array shows the no-result text, and errors are ignored.
	 */
	protected void queryAntennaByKeyword(final String txt) {

		// call web service
		JSONObject json = new JSONObject();
		try {
			json.put(ServiceParams.search_PI_TEXT_SEARCH, txt);
		} catch (JSONException e) {

		}

		new CallServicePost(new CallServicePost.CallServicePostListener() {
			@Override
			public void onSuccess(JSONArray results) {

				if (results.length() > 0) {
					AutoCompleteObject firstObj = convertToAutoComplete(results).get(0);
					queryAntennaByID(firstObj.OBJECTID, firstObj.LAYER_NAME);
				} else {
					txvNoResult.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(String mess) {

			}
		}, context, json.toString()).execute(ServiceUrl.DS_Q_SEARCH);

	}

	/**
	 * Posts the text to the same service as queryAntennaByKeyword, but lists every parsed result
	 * as a suggestion instead of opening the first one.
	 */
	protected void getAutoComplete(String txt) {

		// call web service
		JSONObject json = new JSONObject();
		try {
			json.put(ServiceParams.search_PI_TEXT_SEARCH, txt);
		} catch (JSONException e) {

		}

		new CallServicePost(new CallServicePost.CallServicePostListener() {
			@Override
			public void onSuccess(JSONArray results) {

				// The list is replaced in place because the adapter holds this same list, and the
				// adapter is told of every replacement, an empty one too.
				autos.clear();
				autos.addAll(convertToAutoComplete(results));
				autoResultAdapter.notifyDataSetChanged();
				if (autos.size() > 0) {
					// The click listener is installed on each non-empty response and reads the
					// tapped row from the adapter, so it matches the list currently shown.
					livAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							AutoCompleteObject obj = ((AutoCompleteAdapter) parent.getAdapter()).getItem(pos);
							queryAntennaByID(obj.OBJECTID, obj.LAYER_NAME);
						}
					});
				} else {
					txvNoResult.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onError(String mess) {
			}
		}, context, json.toString()).execute(ServiceUrl.DS_Q_SEARCH);

	}

	/**
	 * Chains two tasks: QueryAntennaByID turns the id into the feature's envelope centre, then
	 * FindAntennaNearByXY searches near that x and y. A successful find stops the location
	 * display. The fragment must be attached, because the application context comes from
	 * getActivity.
	 */
	protected void queryAntennaByID(int OBJECTID, String LAYER_NAME) {
		final GlobalClass _globalClass = (GlobalClass) getActivity().getApplicationContext();

		QueryAntennaByID task = new QueryAntennaByID(context, _globalClass, new QueryAntennaByID.FindPolygonListener() {

			@Override
			public void onNotFound() {
			}

			@Override
			public void onComplete(Point point) {
				new FindAntennaNearByXY(new FindAntennaNearByXY.FindListener() {

					@Override
					public void onFindNotOpened() {

					}

					@Override
					public void onFindComplete(AntennaObject obj) {
						MapViewHolder.mMapView.getLocationDisplayManager().stop();

					}

					@Override
					public void onNotFound() {

					}
				}, context, point.getX(), point.getY(), false).execute();
			}
		});
		// The id is passed as text because the task's params are Strings; for example, 42 becomes
		// "42".
		task.execute(OBJECTID + "", LAYER_NAME);
	}

	/**
	 * Entries missing OBJECTID, DISPLAY_VALUE or LAYER_NAME, or holding the wrong type, are
	 * printed and skipped, so the result can be shorter than the array. The local list shadows the
	 * autos field.
	 */
	protected ArrayList<AutoCompleteObject> convertToAutoComplete(JSONArray results) {
		ArrayList<AutoCompleteObject> autos = new ArrayList<AutoCompleteObject>();
		for (int i = 0; i < results.length(); i++) {
			try {
				JSONObject jsonObj = results.getJSONObject(i);

				AutoCompleteObject obj = new AutoCompleteObject();
				obj.OBJECTID = jsonObj.getInt("OBJECTID");
				obj.DISPLAY_VALUE = jsonObj.getString("DISPLAY_VALUE");
				obj.LAYER_NAME = jsonObj.getString("LAYER_NAME");

				autos.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return autos;
	}

	/**
	 * Converts the coordinate to Web Mercator once, when the row is shown. The click stops
	 * location tracking and searches near those x and y values.
	 */
	protected void showGoTo(LatLon goTo, String txt) {
		llyAutoResult.setVisibility(View.VISIBLE);
		txvAutoResult.setText(txt);
		final WebMercator mercator = CoordinateConverter.LLT2WebMercator(goTo.lat, goTo.lon);

		llyAutoResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MapViewHolder.mMapView.getLocationDisplayManager().stop();
				new FindAntennaNearByXY(new FindAntennaNearByXY.FindListener() {

					@Override
					public void onFindNotOpened() {

					}

					@Override
					public void onFindComplete(AntennaObject obj) {
					}

					@Override
					public void onNotFound() {

					}
				}, context, mercator.X, mercator.Y, false).execute();

			}
		});
	}

	/**
	 * Stopping the fragment runs the same cleanup as the hardware back key.
	 */
	@Override
	public void onStop() {
		onBackByHardWare();
		super.onStop();
	}

	/**
	 * Adds minutes over 60 and seconds over 3600 to the degrees; for example, 13°45'30.0" gives 13
	 * + 0.75 + 0.008333 = 13.758333.
	 */
	public LatLon convertToLatLon(double lat_D, double lat_M, double lat_S, double lon_D, double lon_M, double lon_S) {
		LatLon latLon = new LatLon();

		latLon.lat = lat_D + (lat_M / 60) + (lat_S / 3600);
		latLon.lon = lon_D + (lon_M / 60) + (lon_S / 3600);

		return latLon;

	}

	public LatLon convertToLatLon(double lat_D, double lat_M, double lon_D, double lon_M) {
		LatLon latLon = new LatLon();

		latLon.lat = lat_D + (lat_M / 60);
		latLon.lon = lon_D + (lon_M / 60);

		return latLon;

	}

	/**
	 * Holds a coordinate in decimal degrees.
	 */
	class LatLon {
		double lon;
		double lat;
	}

	/**
	 * Shows the main menu again and hides the keyboard, without calling the base version.
	 */
	@Override
	public void onBackByHardWare() {
		MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}
}
