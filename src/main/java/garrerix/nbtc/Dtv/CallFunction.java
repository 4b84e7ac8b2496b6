/*
 * Static helper getHeaderView ignores both arguments and always returns null.
 */
package garrerix.nbtc.Dtv;

import android.content.Context;
import android.view.View;

public class CallFunction {

	public static View getHeaderView(Context context, int headerResID) {
		return null;
	}

}
