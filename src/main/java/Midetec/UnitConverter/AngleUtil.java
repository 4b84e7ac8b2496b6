package Midetec.UnitConverter;

public class AngleUtil {

    /**
     * Bearing from (rx, ry) to (x, y) in degrees, clockwise from +y: dx=1, dy=1 gives 45,
     * dx=-1, dy=1 gives 315, and straight down (dx=0, dy=-1) gives 180.
     */
    public static double Azimuth(double rx, double ry, double x, double y)
    {
        double dx,dy;
        double azi=0;

        dx = x - rx;
        dy = y  -ry;

        if (dx>0)
            azi = Math.PI/2-Math.atan(dy/dx);
        else if (dx <0)
            azi = Math.PI*1.5-Math.atan(dy/dx);
        else if (dy>0)
            azi =0.0;
        else if (dy<0)
            azi = Math.PI;
        else
            azi = -999;

        azi= Radian2Degree(azi);

        return azi;
    }


    public static double Degree2Radian(double degree)
    {
        return degree * Math.PI / 180;
    }

    public static double Radian2Degree(double radian)
    {
        return radian * 180 / Math.PI;
    }
}
