/*
 * Converts positions between UTM grid coordinates, latitude/longitude in degrees, earth-centred
 * Cartesian XYZ and Web Mercator, using the ellipsoids that GsDatumBuilder can build. The
 * datum-changing methods chain the lower-level converters: UTM2LL on the source datum, then
 * LL2Cartesian or LL2CartesianWithHeight, then a plain XYZ translation through Transform with
 * offsets from GsTransformationFactorBuilder, then Cartesian2LL (and CalcHeight) on the target
 * datum, and finally LL2UTM for the target zone. Every method is static and reads its constants
 * from the shared cached Datum objects, so nothing is kept between calls. Several methods catch
 * and discard exceptions and return the default or partly filled object they had built.
 */
package Midetec.UnitConverter;

import Midetec.UnitAdapter.Cartesian;
import Midetec.UnitAdapter.GCS;
import Midetec.UnitAdapter.Transform;
import Midetec.UnitAdapter.UTM;
import Midetec.UnitAdapter.WebMercator;

public class CoordinateConverter {

    //region Zone

    /// <summary>
    /// 将给定的经度转换为UTM带号
    /// </summary>
    /// <param name="direction">东西半球标示</param>
    /// <param name="longitude">经度值</param>
    public static  int Zone(GsUCEnum.GsLongtitudeDirection direction, double longitude) {
        int z = 0;

        try {
            // Eastern longitudes count up from zone 31: 10.0 gives (int)(10/6)+31 = 32. Any
            // direction other than East shifts by 180 first: -75 gives (int)(105/6)+1 = 18.
            if (direction == GsUCEnum.GsLongtitudeDirection.East)
                z = (int) (longitude / 6) + 31;
            else
                z = (int) (((longitude + 180) / 6)) + 1;
        } catch (Exception e) {

        }

        return z;
    }

    //endregion

    //region  UTM -> UTM

    public static UTM UTM2UTM(GsUCEnum.GsDatum datum, double easting, double northing, int zone, GsUCEnum.GsDatum targetDatum, int targetZone) {

        // Delegates with GsTransformationFactor.None as the offset set.
        return UTM2UTM(datum, easting, northing, zone, targetDatum, targetZone,
                GsUCEnum.GsTransformationFactor.None);
    }


    public static UTM UTM2UTM(GsUCEnum.GsDatum datum, double easting, double northing, int zone, GsUCEnum.GsDatum targetDatum, int targetZone, GsUCEnum.GsTransformationFactor gsTransformationFactor) {
        // result stays this fresh UTM until the last step, so an exception anywhere in the chain
        // returns it unchanged. One example is an unsupported datum: BuildDatum returns null, and
        // LL2Cartesian, which has no catch of its own, throws into this catch.
        UTM result = new UTM();
        GCS gcs0 = new GCS();
        GCS gcs1 = new GCS();

        Cartesian cart0 = new Cartesian();

        Transform trans = new Transform();

        try {

            gcs0 = UTM2LL(datum, easting, northing, zone);

            TransformationFactor factor = GsTransformationFactorBuilder.BuildTransformationFactor(gsTransformationFactor);

            // Height is taken as zero here, so only the horizontal position is carried across
            // datums.
            cart0 = LL2Cartesian(datum, gcs0.Latitude, gcs0.Longitude);

            // Only a translation by the factor's three offsets is applied; there is no rotation or
            // scale.
            trans = Transform(cart0.X, cart0.Y, cart0.Z, factor.Diff_X, factor.Diff_Y, factor.Diff_Z);

            gcs1 = Cartesian2LL(targetDatum, trans.NewX, trans.NewY, trans.NewZ);

            result = LL2UTM(targetDatum, gcs1.Latitude, gcs1.Longitude, targetZone);


        } catch (Exception e) {
        }

        return result;

    }

    public static UTM UTM2UTM(GsUCEnum.GsDatum datum, double easting, double northing, int zone,  double height,GsUCEnum.GsDatum targetDatum, int targetZone, GsUCEnum.GsTransformationFactor gsTransformationFactor) {
        UTM result = new UTM();
        GCS gcs0 = new GCS();
        GCS gcs1 = new GCS();

        Cartesian cart0 = new Cartesian();

        Transform trans = new Transform();

        try {

            gcs0 = UTM2LL(datum, easting, northing, zone);

            TransformationFactor factor = GsTransformationFactorBuilder.BuildTransformationFactor(gsTransformationFactor);

            // Unlike the overload above, the supplied height enters the XYZ, so it shifts with the
            // point.
            cart0 = LL2CartesianWithHeight(datum, gcs0.Latitude, gcs0.Longitude,height);

            trans = Transform(cart0.X, cart0.Y, cart0.Z, factor.Diff_X, factor.Diff_Y, factor.Diff_Z);

            // Height on the target datum is derived from the shifted XYZ; the Double that
            // CalcHeight returns is unboxed here.
            double h =  CalcHeight(targetDatum, trans.NewX, trans.NewY, trans.NewZ);

            gcs1 = Cartesian2LL(targetDatum, trans.NewX, trans.NewY, trans.NewZ);

            result = LL2UTM(targetDatum, gcs1.Latitude, gcs1.Longitude, targetZone);
            // Height must be set after LL2UTM, because that call returns a new UTM object.
            result.Height = h;


        } catch (Exception e) {
        }

        return result;

    }

    //endregion

    //region  UTM -> LL

    public static GCS UTM2LL(GsUCEnum.GsDatum datum, double easting, double northing, int zone,GsUCEnum.GsDatum targetDatum, int targetZone) {

        return UTM2LL(datum, easting, northing, zone, targetDatum, targetZone,
                GsUCEnum.GsTransformationFactor.None);
    }

    public static GCS UTM2LL(GsUCEnum.GsDatum datum, double easting, double northing, int zone,GsUCEnum.GsDatum targetDatum, int targetZone, GsUCEnum.GsTransformationFactor gsTransformationFactor) {
        GCS result = new GCS();
        GCS gcs0 = new GCS();

        Cartesian cart0 = new Cartesian();

        Transform trans = new Transform();

        try {

            gcs0 = UTM2LL(datum, easting, northing, zone);

            TransformationFactor factor = GsTransformationFactorBuilder.BuildTransformationFactor(gsTransformationFactor);

            cart0 = LL2Cartesian(datum, gcs0.Latitude, gcs0.Longitude);

            trans = Transform(cart0.X, cart0.Y, cart0.Z, factor.Diff_X, factor.Diff_Y, factor.Diff_Z);

            // Stops before projection and returns latitude/longitude in degrees on targetDatum.
            result = Cartesian2LL(targetDatum, trans.NewX, trans.NewY, trans.NewZ);


        } catch (Exception e) {
        }

        return result;

    }

    //endregion

    //region LL Spec: LL <-> Web Mercator

    /// <summary>
    /// 将经纬度原始坐标转换为Web Mercator坐标
    /// </summary>
    /// <param name="longitude">经度坐标(-180,180)</param>
    /// <param name="latitude">纬度坐标(-90,90)</param>
    public static WebMercator LLT2WebMercator(double latitude, double longitude) {
        // Parameters are taken latitude first.
        WebMercator result = new WebMercator();

        // 20037508.342789244 is π times 6378137, half the equator of the sphere that Web Mercator
        // uses, so longitude 180 maps to X = 20037508.34.
        result.X = longitude * 20037508.342789244 / 180;
        // Y is first ln(tan(45° + lat/2)) expressed in degrees, then scaled like X. Latitude 0
        // gives ln(1) = 0, so Y = 0.
        result.Y = Math.log(Math.tan((90 + latitude) * Math.PI / 360)) / (Math.PI / 180);
        result.Y = result.Y * 20037508.342789244 / 180;

        return result;
    }

    public static GCS WebMercator2LL(double x, double y) {
        GCS result = new GCS();

        result.Longitude = x / 20037508.342789244*180;
        result.Latitude = y / 20037508.342789244*180;
        // Inverts the Mercator step: lat = 2·atan(exp(y in radians)) − 90°, so y = 0 returns
        // latitude 0.
        result.Latitude = 180 / Math.PI * (2 * Math.atan(Math.exp(result.Latitude * Math.PI / 180)) - Math.PI / 2);

        return result;
    }

    //endregion

    //region Geographic converters
    //LL -> UTM
    public static UTM LL2UTM(GsUCEnum.GsDatum datum, double latitude, double longitude, int zone) {
        UTM result = new UTM();

        double sin_phi, cos_phi, phi;
        double x, y, es2, es3, es4, es5, es7;
        double M, N;
        double lambda,lambda2, lambda3, lambda4, lambda5, lambda6, lambda7, lambda8;
        double T, T2, T4;
        double L, Q;
        double L2;
        double T6;
        double Q2,Q3,Q4;

        try {

            Datum d = GsDatumBuilder.BuildDatum(datum);

            phi = AngleUtil.Degree2Radian(latitude); //纬

            sin_phi = Math.sin(phi);
            double sin_2phi = Math.sin(2*phi);
            double sin_4phi = Math.sin(4*phi);
            double sin_6phi = Math.sin(6*phi);
            cos_phi = Math.cos(phi);
            // es2, es3, es5 and es7 are powers of cos φ (cos², cos³, cos⁵, cos⁷), not eccentricity
            // terms.
            es2 = cos_phi * cos_phi;
            es3 = es2 * cos_phi;
            es4 = es2 * es2;
            es5 = es2 * es3;
            es7 = es4 * es3;

            // M is the meridian radius of curvature and N the prime vertical radius at φ. Their
            // ratio Q = N/M below feeds the higher-order terms.
            M = d.SEMI_MAJOR_AXIS * (1 - d.e2) / Math.pow((1 - d.e2 * sin_phi * sin_phi), 1.5);
            N = d.SEMI_MAJOR_AXIS / Math.pow((1 - d.e2 * sin_phi * sin_phi), 0.5);

            // Offset from the zone's central meridian, zone×6 + (−183) for both built datums. Zone
            // 31 gives 3°, so longitude 5° yields lambda = 2° before it is turned into radians.
            lambda = longitude - (zone*d.ZONE_WIDTH + d.meridian_of_zone_o);
            lambda = AngleUtil.Degree2Radian(lambda);

            lambda2 = lambda * lambda;
            lambda3 = lambda2 * lambda;
            lambda4 = lambda2 * lambda2;
            lambda5 = lambda2 * lambda3;
            lambda6 = lambda3 * lambda3;
            lambda7 = lambda4 * lambda3;
            lambda8 = lambda4 * lambda4;

            T = Math.tan(phi);
            T2 = T * T;
            T4 = T2 * T2;
            T6 = T2 * T4;


            // L is fixed at 1, so L2 leaves the fifth-order easting term unscaled.
            L = 1;
            Q = N / M;
            Q2 = Q * Q;
            Q3 = Q * Q2;
            Q4 = Q2 * Q2;

            L2 = L * L;

            // Easting series in odd powers of lambda up to the seventh, scaled by K0. At lambda =
            // 0 it is exactly 0, so a point on the central meridian gets the false easting.
            x = d.K0 * (lambda * N * cos_phi + lambda3 * N * es3 * (Q - T2) / 6 +
                lambda5 * N * es5 * (Q3 * (4 * L2) * (1 - 6 * T2) + Q2 * (1 + 8 * T2) - Q * (2 * T2) + T4) / 120 +
                lambda7 * N * es7 * (61 - 479 * T2 + 179 * T4 - T6) / 5040);

            // The first four terms give the meridian arc length from the equator to φ from the
            // a0…a6 coefficients of Datum.Init. The even lambda terms add the curve away from the
            // central meridian.
            y = d.K0 * (d.a0 * d.SEMI_MAJOR_AXIS * phi - d.a2 * d.SEMI_MAJOR_AXIS * sin_2phi + d.a4 * d.SEMI_MAJOR_AXIS * sin_4phi - d.a6 * d.SEMI_MAJOR_AXIS * sin_6phi +
                lambda2 * N * sin_phi * cos_phi / 2 + lambda4 * N * sin_phi * es3 * ((4 * Q2) + Q - T2) / 24 +
                lambda6 * N * sin_phi * es5 * ((8 * Q4 * (11 - 24 * T2)) - (28 * Q3 * (1 - 6 * T2)) + (Q2 * (1 - 32 * T2)) - (Q * (2 * T2)) + T4) / 720 +
                lambda8 * N * sin_phi * es7 * (1385 - 3111 * T2 + 543 * T4 - T6) / 40320);

            // Both offsets come from the datum. FALSE_NORTHING is 0 for both built datums, so a
            // southern latitude yields a negative northing.
            result.Easting = x + d.FALSE_EASTING;
            result.Northing = y + d.FALSE_NORTHING;

        } catch (Exception e) {
        }

        return result;
    }

    public static GCS UTM2LL(GsUCEnum.GsDatum datum, double easting, double northing, int zone) {
        GCS result = new GCS();

        double sec_phi, I, II, III, IV;
        double M, N;
        double lambda, lambda2, lambda4, lambda3, lambda5, lambda7;

        double T, T2, T3, T4, T6;
        double Q;
        double Q2,Q3,Q4;
        double inv_phi,inv_lambda, phi, md_phi;


        try {

            Datum d = GsDatumBuilder.BuildDatum(datum);

            // False offsets and the K0 scale are removed first. easting keeps its K0 scale when it
            // is reused in IV through I.
            easting = easting - d.FALSE_EASTING;
            northing = northing - d.FALSE_NORTHING;

            inv_phi =easting / d.K0;
            md_phi = northing / d.K0;

            // g holds the meridian arc length of one degree (see Datum.Init), so northing/g is a
            // rectifying latitude in degrees, turned into radians here.
            md_phi =AngleUtil.Degree2Radian( md_phi / d.g);

            // 底点纬度
            phi = md_phi + (3 * d.n / 2 - 27 * d.nx3 / 32) * Math.sin(md_phi * 2) +
                (21 * d.nx2 / 16 - 55 * d.nx4 / 32) * Math.sin(4 * md_phi) +
                (151 * d.nx3 / 96) * Math.sin(6 * md_phi) +
                (1097 * d.nx4 / 512) * Math.sin(8 * md_phi);

            double sin_phi = Math.sin(phi);
            sec_phi = 1 / Math.cos(phi);

            M = d.SEMI_MAJOR_AXIS * (1 - d.e2) / Math.pow((1 - d.e2 * sin_phi * sin_phi), 1.5);
            N = d.SEMI_MAJOR_AXIS / Math.pow((1 - d.e2 * sin_phi * sin_phi), 0.5);

            // inv_lambda is the unscaled easting over N, and its powers drive both the latitude
            // and the longitude series.
            inv_lambda = inv_phi / N;

            lambda2 = inv_lambda * inv_lambda;
            lambda3 = lambda2 * inv_lambda;
            lambda4 = lambda2 * lambda2;
            lambda5 = lambda2 * lambda3;
            lambda7 = lambda4 * lambda3;

            T = Math.tan(phi);
            T2 = T * T;
            T3 = T2 * T;
            T4 = T2 * T2;
            T6 = T3 * T3;


            Q = N / M;
            Q2 = Q * Q;
            Q3 = Q * Q2;
            Q4 = Q2 * Q2;

            IV = (T / (d.K0 * M)) * inv_lambda * easting / 2;
            III = (T / (d.K0 * M)) * (lambda3 * easting / 24) * (9 * Q * (1 - T2) - (4 * Q2) + (12 * T2));
            II = (T / (d.K0 * M)) * (lambda5 * easting / 720) * (
                (8 * Q4 * (11 - 24 * T2)) -
                    (12 * Q3 * (21 - 71 * T2)) +
                    (15 * Q2 * (15 - 98 * T2 + 15 * T4)) +
                    (180 * Q * (5 * T2 - 3 * T4)) +
                    (360 * T4));

            I = (T / (d.K0 * M)) * (lambda7 * easting / 40320) * (
                    1385 + 3633 * T2 + 4095 * T4 + 1575 * T6);

            // Central meridian in radians: zone×ZONE_WIDTH + MERIDIAN_OF_ZONE − ZONE_WIDTH, which
            // is zone×6 − 183 for both datums. Zone 50 gives 117°, matching LL2UTM's meridian for
            // the same zone.
            lambda = AngleUtil.Degree2Radian(zone * d.ZONE_WIDTH + d.MERIDIAN_OF_ZONE - d.ZONE_WIDTH);
            result.Latitude = phi - IV + III - II + I;
            result.Latitude = AngleUtil.Radian2Degree(result.Latitude);

            // Longitude is built in radians by adding the sec φ series to the central meridian,
            // and only then converted to degrees.
            result.Longitude = lambda + sec_phi * inv_lambda - (sec_phi * (lambda3 / 6)) * (2 * T2 + Q) +
                (sec_phi * (lambda5 / 120)) *
                    (-4 * Q3 * (1 - 6 * T2) + Q2 * (9 - 68 * T2) + (72 * Q * T2) + 24 * T4) -
                (sec_phi * (lambda7 / 5040)) *
                    (61 + 662 * T2 + 1320 * T4 + 720 * T6);

            result.Longitude = AngleUtil.Radian2Degree(result.Longitude);

        } catch (Exception e) {
        }

        return result;
    }
    //endregion

    //region Cartesian

    public static Cartesian LL2Cartesian(GsUCEnum.GsDatum datum, double latitude, double longitude) {
        // Same as LL2CartesianWithHeight with h fixed at 0. There is no try here, so an
        // unsupported datum throws NullPointerException to the caller.
        Cartesian result = new Cartesian();

        Datum d = GsDatumBuilder.BuildDatum(datum);

        double lati, longi, h;
        h = 0;

        lati = AngleUtil.Degree2Radian(latitude);
        longi = AngleUtil.Degree2Radian(longitude);
        double sin_lati, cos_lati;
        sin_lati = Math.sin(lati);
        cos_lati = Math.cos(lati);

        double sin_longi, cos_longi;

        sin_longi = Math.sin(longi);
        cos_longi = Math.cos(longi);

        double Nin;

        // Nin is the prime vertical radius. At latitude 0 and longitude 0 the result is X = a
        // (6378137 for WGS84), Y = 0 and Z = 0.
        Nin = d.SEMI_MAJOR_AXIS / Math.sqrt(1 - d.e2 * sin_lati * sin_lati);

        double xx = (Nin + h);
        double ell = cos_lati * xx;

        result.X = cos_longi * ell;
        result.Y = sin_longi * (ell);
        // Z uses (1 − e2)·N rather than N, because the ellipsoid is flattened toward the poles.
        result.Z = ((1 - d.e2) * Nin + h) * sin_lati;

        return result;
    }

    public static Cartesian LL2CartesianWithHeight(GsUCEnum.GsDatum datum, double latitude, double longitude,
    double h) {
        Cartesian result = new Cartesian();

        Datum d = GsDatumBuilder.BuildDatum(datum);

        double lati, longi;


        lati = AngleUtil.Degree2Radian(latitude);
        longi = AngleUtil.Degree2Radian(longitude);
        double sin_lati, cos_lati;
        sin_lati = Math.sin(lati);
        cos_lati = Math.cos(lati);

        double sin_longi, cos_longi;

        sin_longi = Math.sin(longi);
        cos_longi = Math.cos(longi);

        double Nin;

        Nin = d.SEMI_MAJOR_AXIS / Math.sqrt(1 - d.e2 * sin_lati * sin_lati);

        double xx = (Nin + h);
        double ell = cos_lati * xx;

        result.X = cos_longi * ell;
        result.Y = sin_longi * (ell);
        result.Z = ((1 - d.e2) * Nin + h) * sin_lati;

        return result;
    }

    //endregion

    //region Transform
    public static Transform Transform(double x, double y, double z, double diff_x, double diff_y, double diff_z) {
        // Pure translation with one offset per axis: (1, 2, 3) with offsets (10, 20, 30) gives
        // (11, 22, 33).
        Transform result = new Transform();

        result.NewX = x + diff_x;
        result.NewY = y + diff_y;
        result.NewZ = z + diff_z;

        return result;
    }

    public static Transform Transform(double x, double y, double z, GsUCEnum.GsTransformationFactor gsTransformationFactor) {
        Transform result = new Transform();

        // Same translation, with the three offsets looked up from the factor enum.
        TransformationFactor factor = GsTransformationFactorBuilder.BuildTransformationFactor(gsTransformationFactor);

        result.NewX = x + factor.Diff_X;
        result.NewY = y + factor.Diff_Y;
        result.NewZ = z + factor.Diff_Z;

        return result;
    }
    //endregion

    //region Cartesian -> Geographic

    public static GCS Cartesian2LL(GsUCEnum.GsDatum  datum, double x, double y, double z) {
        // Finds latitude in closed form, without iteration. pp approximates the parametric
        // latitude from z/x2, corrected by e2·a/xo; y2 and x1 then turn it into the geodetic
        // latitude. Height is not returned; CalcHeight repeats these steps to get it.
        GCS result = new GCS();

        Datum d = GsDatumBuilder.BuildDatum(datum);

        double x2, xo;

        // x2 is the distance from the polar axis and xo the distance from the earth's centre.
        x2 = Math.sqrt(x * x + y * y);

        xo = Math.sqrt(x2 * x2 + z * z);

        double pp = Math.atan(z / x2 * (1 - d.f + ((d.e2 * d.SEMI_MAJOR_AXIS) / xo)));

        double sin_pp, cos_pp;

        sin_pp = Math.sin(pp);
        cos_pp = Math.cos(pp);

        double y2 = z * (1 - d.f) + (d.e2 * d.SEMI_MAJOR_AXIS) * sin_pp * sin_pp * sin_pp;
        double x1 = (1 - d.f) * (x2 - (d.e2 * d.SEMI_MAJOR_AXIS * cos_pp * cos_pp * cos_pp));

        // atan2 keeps the quadrant, so western longitudes come back negative.
        double lambda = Math.atan2(y, x);

        // atan is used here, so latitude comes out in the range −90° to 90°.
        double phi = Math.atan(y2 / x1);

        result.Longitude = AngleUtil.Radian2Degree(lambda);

        result.Latitude = AngleUtil.Radian2Degree(phi);


        return result;

    }

    /**
     * Repeats the latitude steps of Cartesian2LL, then returns x2·cos φ + z·sin φ − a·sqrt(1 −
     * e2·sin²φ), boxed as a Double.
     */
    public static Double CalcHeight(GsUCEnum.GsDatum  datum, double x, double y, double z) {
        Datum d = GsDatumBuilder.BuildDatum(datum);

        double x2, xo;

        x2 = Math.sqrt(x * x + y * y);

        xo = Math.sqrt(x2 * x2 + z * z);

        double pp = Math.atan(z / x2 * (1 - d.f + ((d.e2 * d.SEMI_MAJOR_AXIS) / xo)));

        double sin_pp, cos_pp;

        sin_pp = Math.sin(pp);
        cos_pp = Math.cos(pp);

        double y2 = z * (1 - d.f) + (d.e2 * d.SEMI_MAJOR_AXIS) * sin_pp * sin_pp * sin_pp;
        double x1 = (1 - d.f) * (x2 - (d.e2 * d.SEMI_MAJOR_AXIS * cos_pp * cos_pp * cos_pp));

        double  phi = Math.atan(y2 / x1);

        double sin_phi, cos_phi;

        sin_phi = Math.sin(phi);
        cos_phi = Math.cos(phi);

        double temp = d.SEMI_MAJOR_AXIS * Math.sqrt(1 - d.e2 * sin_phi * sin_phi);

        return x2 * cos_phi + z * sin_phi - temp;

    }

    //endregion

}
