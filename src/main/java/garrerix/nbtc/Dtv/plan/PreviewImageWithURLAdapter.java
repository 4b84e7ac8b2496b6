/*
 * Supplies one zoomable image page per plan picture to a ViewPager, loading each picture from the
 * service host plus its path. The list passed in drives both the page count and the page content.
 * Pages are inflated on demand in instantiateItem and taken off the pager in destroyItem.
 */
package garrerix.nbtc.Dtv.plan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.ServiceUrl;

import midetec.sirikanya.customview.GustureImageView.GestureImageView;

import java.util.ArrayList;

public class PreviewImageWithURLAdapter extends PagerAdapter {

    ArrayList<PlansObject> imgUrls = new ArrayList<>();
    LayoutInflater inflater = null;
    int count = -1;
    Context context;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    private int width;
    private int height;

    public PreviewImageWithURLAdapter(Context context, ArrayList<PlansObject> imageUrls) {
        super();
        this.context = context;
        this.imgUrls = imageUrls;
        // The context is cast to Activity to read the display size; width is the screen width in
        // pixels and height is half of it, so 1080 gives 540.
        final Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        this.width = point.x;
        this.height = (int)(width * .5);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {

        return imgUrls.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View viewImage = inflater.inflate(R.layout.item_image_preview, null);
        GestureImageView imv_banner = viewImage.findViewById(R.id.imv_banner);
        // A null entry, or a missing or empty path, leaves the page without a picture rather than
        // requesting the bare host.
        if ((imgUrls.get(position) != null && imgUrls.get(position).url != null && imgUrls.get(position).url.length() > 0)) {
            String url = ServiceUrl.host + imgUrls.get(position).url;
            imv_banner.setImageUrl(url);
        }
		((ViewPager) container).addView(viewImage, 0);
		return viewImage;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

   public boolean isViewFromObject(View view, Object object) {
       // Because instantiateItem returns the page view itself, an identity check is enough to
       // match a page to its key.
       return view == object;
   }

}
