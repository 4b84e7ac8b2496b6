/*
 * Groups the selector enums that converter calls take for the datum, the longitude hemisphere and
 * the datum shift.
 */
package Midetec.UnitConverter;

public class GsUCEnum {

    public enum GsDatum {
        WGS84, Indian1975
    }

    public enum GsLongtitudeDirection {
        East, West
    }

    /** Datum shifts; OPP_ cases are the reverse of their forward cases. */
    public enum GsTransformationFactor {
        None, L7017, L7018, OPP_L7017, OPP_L7018
    }
}
