/*
 * Maps each layoutStyle value, 0 to 2, to the row layout that AntennaAdapter inflates for it.
 */
package garrerix.nbtc.Dtv.antenna;

import garrerix.nbtc.Dtv.R;

public class AntennaFileType {

	public static int[] layoutID = { R.layout.listview_antenna_single_text_view,
			R.layout.listview_antenna_two_text_view, R.layout.listview_antenna_two_text_view_header };

}
