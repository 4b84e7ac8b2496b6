/*
 * Creates one Datum per supported enum value, WGS84 or Indian1975, on first request, fully
 * initialised, and caches it. Later calls return the same cached object, so every caller shares
 * it, and any change to its fields affects all later conversions.
 */
package Midetec.UnitConverter;

import java.util.Hashtable;

class GsDatumBuilder {

    private static Hashtable<GsUCEnum.GsDatum, Datum> _datums = new Hashtable<GsUCEnum.GsDatum, Datum>();

    static Datum BuildDatum(GsUCEnum.GsDatum datum) {
        Datum result;

        // Hashtable rejects null keys, so a null datum throws NullPointerException here.
        if (_datums.containsKey(datum)) {
            result = _datums.get(datum);
        }
        else {
            switch (datum) {
                case WGS84:
                    result = BuildWGS84();
                    _datums.put(datum, result);
                    break;
                case Indian1975:
                    result = BuildIndian1975();
                    _datums.put(datum, result);
                    break;
                default:
                    // Unsupported values return null and are not cached; callers that then read
                    // its fields throw NullPointerException.
                    result = null;
                    break;
            }

        }
        return result;
    }

    private static Datum BuildWGS84() {
        Datum d = new Datum();

        d.SEMI_MAJOR_AXIS = 6378137.0;
        d.INVERSE_FLATTENING = 298.257223563;

        // Both builders share the 500000 false easting, 0 false northing, 0.9996 scale and 6°
        // zones; only the ellipsoid differs.
        d.FALSE_EASTING = 500000.0;
        d.FALSE_NORTHING = 0.00;
        d.K0 = 0.9996;
        d.ZONE_WIDTH = 6;

        d.MERIDIAN_OF_ZONE = -177;

        d.Init();

        return d;
    }


    private static Datum BuildIndian1975() {
        Datum d = new Datum();

        d.SEMI_MAJOR_AXIS = 6377276.345;
        d.INVERSE_FLATTENING = 300.8017;

        d.FALSE_EASTING = 500000.0;
        d.FALSE_NORTHING = 0.00;
        d.K0 = 0.9996;
        d.ZONE_WIDTH = 6;

        d.MERIDIAN_OF_ZONE = -177;

        d.Init();

        return d;
	 }
}
