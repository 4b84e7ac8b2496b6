/*
 * Holds one ellipsoid's defining constants and projection settings, plus derived values that the
 * converter series need. A builder sets the upper-case fields and then must call Init, because
 * every lower-case field is computed there and stays 0 until then.
 */
package Midetec.UnitConverter;

class Datum {
    //[半径]
    double SEMI_MAJOR_AXIS;
    //扁率倒数
    double INVERSE_FLATTENING;

    double FALSE_EASTING;
    double FALSE_NORTHING;
    double K0;
    /// 带宽
    double ZONE_WIDTH;
    //投影带中央经线
    double MERIDIAN_OF_ZONE;

    //以下为中间变量
    double f;
    double e2;
    double e;
    /// e2的平方
    double e4;
    /// e2的三次方
    double e6;

    double b;
    double meridian_of_zone_o;

    double long_of_west;
    /// 子午圈弧长
    double g;
    /// 第二偏心率的平方
    double sec_e2;
    /// 第二偏心率
    double sec_e;

    /// 系数
    double n, nx2, nx3, nx4;
    /// 子午圈弧长参数
    double a0, a2, a4, a6;


    void Init() {
        f = 1 / INVERSE_FLATTENING;
        // e2 is the squared first eccentricity, 2f − f². For an inverse flattening of
        // 298.257223563 it is about 0.0066944.
        e2 = 2 * f - f * f;
        e4 = e2 * e2;
        e6 = e2 * e4;

        // With MERIDIAN_OF_ZONE −177 and a zone width of 6, long_of_west is −186 and
        // meridian_of_zone_o is −183.
        long_of_west = MERIDIAN_OF_ZONE - ZONE_WIDTH * 1.5;
        meridian_of_zone_o = long_of_west + ZONE_WIDTH / 2;

        //子午圈弧长
        a0 = 1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256;
        a2 = 3 * (e2 + e4 / 4 + 15 * e6 / 128) / 8;
        a4 = 15 * (e4 + 3 * e6 / 4) / 256;
        a6 = 35 * e6 / 3072;

        b = SEMI_MAJOR_AXIS * (1 - f);
        e = Math.sqrt(e2);

        sec_e2 = e2 / (1 - e2);
        sec_e = Math.sqrt(sec_e2);

        n = (SEMI_MAJOR_AXIS - b) / (SEMI_MAJOR_AXIS + b);

        nx2 = n * n;
        nx3 = nx2 * n;
        nx4 = nx2 * nx2;

        g = SEMI_MAJOR_AXIS * (1 - n) * (1 - nx2) * (1 + (9 * nx2) / 4 + (225 * nx4) / 64);
        g = AngleUtil.Degree2Radian(g);


    }
}
