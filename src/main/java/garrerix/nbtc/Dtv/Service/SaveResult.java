/*
 * Holds three process-wide lookup lists of ChoiceObject; they are null until assigned.
 */
package garrerix.nbtc.Dtv.Service;

import garrerix.nbtc.Dtv.feedback.ChoiceObject;

import java.util.ArrayList;

public class SaveResult {
	public  static ArrayList<ChoiceObject> LUT_DOOR;
	public  static ArrayList<ChoiceObject> LUT_ANTENNA;
	public  static ArrayList<ChoiceObject> LUT_STABLE;
}
