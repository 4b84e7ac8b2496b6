/*
 * JUnit checks of CoordinateConverter and AngleUtil against fixed reference values. They cover
 * one-way conversions, round trips that must return to the start point, and datum shifts paired
 * with their OPP_ opposites. Helper methods compare with fixed tolerances, so a failing assertion
 * shows which coordinate drifted.
 */
package Midetec.UnitConverter;

import static org.junit.Assert.assertEquals;

import Midetec.UnitAdapter.Cartesian;
import Midetec.UnitAdapter.GCS;
import Midetec.UnitAdapter.UTM;
import Midetec.UnitAdapter.WebMercator;
import Midetec.UnitConverter.GsUCEnum.GsDatum;
import Midetec.UnitConverter.GsUCEnum.GsLongtitudeDirection;
import Midetec.UnitConverter.GsUCEnum.GsTransformationFactor;

import org.junit.Test;

/**
 * Expected values come from PROJ 9 (cs2cs), not from this code: the Democracy Monument in
 * Bangkok (13.756556 N, 100.501833 E) and the Empire State Building (40.7484 N, 73.9857 W).
 * The Everest 1830 ellipsoid is a=6377276.345, 1/f=300.8017, shifted to WGS84 by +204.5, +837.9,
 * +294.8 m; the height after that shift was worked out from the geocentric coordinates.
 */
public class CoordinateConverterTest {
    /**
     * E and N are the WGS84 zone 47 grid values of LAT and LON; the shift tests reuse them as
     * Indian1975 grid input.
     */
    static final double LAT = 13.756556, LON = 100.501833, E = 662369.990, N = 1521308.998;

    static void assertUtm(double easting, double northing, UTM utm) {
        assertEquals(easting, utm.Easting, 0.002);
        assertEquals(northing, utm.Northing, 0.002);
    }

    static void assertLatLon(double lat, double lon, GCS gcs) {
        // 1e-7 degree is about 1.1 cm of latitude on the ground, looser than the 2 mm grid
        // tolerance.
        assertEquals(lat, gcs.Latitude, 1e-7);
        assertEquals(lon, gcs.Longitude, 1e-7);
    }

    @Test
    public void latLongAndUtmOnWgs84() {
        // Zones are 6° wide, counted from 180° W: 100.5° E lies in zone 47 (96° to 102° E) and
        // 73.99° W in zone 18 (78° to 72° W).
        assertEquals(47, CoordinateConverter.Zone(GsLongtitudeDirection.East, LON));
        assertEquals(18, CoordinateConverter.Zone(GsLongtitudeDirection.West, -73.9857));
        assertUtm(E, N, CoordinateConverter.LL2UTM(GsDatum.WGS84, LAT, LON, 47));
        assertLatLon(LAT, LON, CoordinateConverter.UTM2LL(GsDatum.WGS84, E, N, 47));
        assertUtm(585628.409, 4511322.447, CoordinateConverter.LL2UTM(GsDatum.WGS84, 40.7484, -73.9857, 18));
        assertLatLon(40.7484, -73.9857, CoordinateConverter.UTM2LL(GsDatum.WGS84, 585628.409, 4511322.447, 18));
        // The easting falls far below 500000 because the point lies about 4.5° west of zone 48's
        // central meridian at 105° E.
        assertUtm(13285.885, 1525352.941, CoordinateConverter.UTM2UTM(GsDatum.WGS84, E, N, 47, GsDatum.WGS84, 48));
    }

    @Test
    public void datumShiftsAndTheirOpposites() {
        UTM wgs = CoordinateConverter.UTM2UTM(GsDatum.Indian1975, E, N, 47, GsDatum.WGS84, 47, GsTransformationFactor.L7018);
        assertUtm(662037.250, 1521611.896, wgs);
        // Applying OPP_L7018 to the shifted point must land back on E and N within 2 mm.
        assertUtm(E, N, CoordinateConverter.UTM2UTM(GsDatum.WGS84, wgs.Easting, wgs.Northing, 47,
                GsDatum.Indian1975, 47, GsTransformationFactor.OPP_L7018));
        assertLatLon(13.7593127, 100.4987735, CoordinateConverter.UTM2LL(GsDatum.Indian1975, E, N, 47,
                GsDatum.WGS84, 47, GsTransformationFactor.L7018));
        UTM high = CoordinateConverter.UTM2UTM(GsDatum.Indian1975, E, N, 47, 100, GsDatum.WGS84, 47, GsTransformationFactor.L7018);
        assertUtm(662037.256, 1521611.894, high);
        // A height of 100 on Indian1975 comes out at about 83.85 m on WGS84, and the easting and
        // northing move a few millimetres from the height-0 result.
        assertEquals(83.848, high.Height, 0.002);
        UTM l7017 = CoordinateConverter.UTM2UTM(GsDatum.Indian1975, E, N, 47, GsDatum.WGS84, 47, GsTransformationFactor.L7017);
        // L7017 is checked only by its round trip, so its offsets are not tied to reference values
        // here.
        assertUtm(E, N, CoordinateConverter.UTM2UTM(GsDatum.WGS84, l7017.Easting, l7017.Northing, 47,
                GsDatum.Indian1975, 47, GsTransformationFactor.OPP_L7017));
    }

    @Test
    public void geocentricCoordinatesAndBack() {
        Cartesian c = CoordinateConverter.LL2Cartesian(GsDatum.WGS84, LAT, LON);
        assertEquals(-1129390.415, c.X, 0.002);
        assertEquals(6092557.596, c.Y, 0.002);
        assertEquals(1506833.923, c.Z, 0.002);
        Cartesian h = CoordinateConverter.LL2CartesianWithHeight(GsDatum.WGS84, LAT, LON, 250);
        // The differences from c, about −44.26, 238.76 and 59.45 m, give sqrt(44.26² + 238.76² +
        // 59.45²) ≈ 250 m, the height measured along the ellipsoid normal.
        assertEquals(-1129434.675, h.X, 0.002);
        assertEquals(6092796.357, h.Y, 0.002);
        assertEquals(1506893.372, h.Z, 0.002);
        assertEquals(250, CoordinateConverter.CalcHeight(GsDatum.WGS84, h.X, h.Y, h.Z), 0.002);
        assertLatLon(LAT, LON, CoordinateConverter.Cartesian2LL(GsDatum.WGS84, h.X, h.Y, h.Z));
        // A western point has a negative Y, and the round trip must still recover -73.9857.
        Cartesian west = CoordinateConverter.LL2Cartesian(GsDatum.WGS84, 40.7484, -73.9857);
        assertLatLon(40.7484, -73.9857, CoordinateConverter.Cartesian2LL(GsDatum.WGS84, west.X, west.Y, west.Z));
    }

    @Test
    public void webMercatorBothWays() {
        WebMercator m = CoordinateConverter.LLT2WebMercator(LAT, LON);
        // X is 6378137 m times the longitude in radians: 1.7540879 × 6378137 ≈ 11187812.9.
        assertEquals(11187812.873, m.X, 0.002);
        assertEquals(1546301.554, m.Y, 0.002);
        assertLatLon(LAT, LON, CoordinateConverter.WebMercator2LL(m.X, m.Y));
    }

    @Test
    public void azimuthClockwiseFromNorth() {
        // An exact 45 for one degree each way means the angle comes from the plain coordinate
        // differences; an initial bearing on a sphere would be just under 45°.
        assertEquals(45, AngleUtil.Azimuth(0, 0, 1, 1), 1e-9);
        assertEquals(90, AngleUtil.Azimuth(2, 5, 3, 5), 1e-9);
        assertEquals(180, AngleUtil.Azimuth(0, 0, 0, -1), 1e-9);
        // 315 rather than −45 shows that results are kept between 0 and 360.
        assertEquals(315, AngleUtil.Azimuth(0, 0, -1, 1), 1e-9);
        assertEquals(0, AngleUtil.Azimuth(0, 0, 0, 3), 1e-9);
    }
}
