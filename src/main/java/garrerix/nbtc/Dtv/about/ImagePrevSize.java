/*
 * Holds an image file path plus an isCheck flag that starts false.
 */
package garrerix.nbtc.Dtv.about;

public class ImagePrevSize  {
    public String path;
    public boolean isCheck=false;
    public ImagePrevSize(String mPath)
    {
        path = mPath;
    }


}
