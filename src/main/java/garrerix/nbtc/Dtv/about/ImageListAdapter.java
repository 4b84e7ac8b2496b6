/*
 * Adapts a list of ImagePrevSize entries to preview tiles, each showing a downsampled thumbnail
 * and a delete icon that reports its position to an EventListener. The list is stored by
 * reference, so changes the caller makes to it show on the next refresh.
 */
package garrerix.nbtc.Dtv.about;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Util.Util;

import java.util.ArrayList;

public class ImageListAdapter  extends BaseAdapter {
    ArrayList<ImagePrevSize> uriArrayList;
    LayoutInflater inflater;
    EventListener mListener;


    public ImageListAdapter(Context context, ArrayList<ImagePrevSize> list,EventListener listener)
    {
        inflater = LayoutInflater.from(context);
        uriArrayList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return uriArrayList.size();
    }

    @Override
    public ImagePrevSize getItem(int i) {
        return uriArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when an earlier item is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled tile's ViewHolder from its tag, so findViewById runs only when a new
        // tile is inflated.
        ViewHolder holder = null;
        if(view == null)
        {
            view =inflater.inflate(R.layout.item_preview_image, null);
            holder = new ViewHolder();
            holder.imvPre = (ImageView) view.findViewById(R.id.imv_pre);
            holder.imvDelete = (ImageView) view.findViewById(R.id.imv_delete);
            view.setTag(holder);
        }else
        {
            holder = (ViewHolder)view.getTag();
        }
        // The thumbnail is decoded from the file path on every bind, requested at 140 by 140.
        Bitmap bitmap = Util.decodeSampledBitmapFromPath(uriArrayList.get(i).path, 140, 140);
        holder.imvPre.setImageBitmap(bitmap);

        // The listener is replaced on every bind, so a recycled tile reports its current position
        // i and not the one it was first built for.
        holder.imvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickDelete(i);
            }
        });

        return view;
    }


    public class ViewHolder
    {
        ImageView imvPre;
        ImageView imvDelete;
    }

    public interface EventListener
    {
        void onClickDelete(int index);
    }
}
