/*
 * Holds one parsed search suggestion; OBJECTID defaults to -1 and DISPLAY_VALUE to empty.
 */
package garrerix.nbtc.Dtv.search;

public class AutoCompleteObject {
	int OBJECTID = -1;
	String DISPLAY_VALUE = "";
	String LAYER_NAME;
}
