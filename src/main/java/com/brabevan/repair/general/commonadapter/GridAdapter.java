/*
 * Feeds a grid of images from a list of path strings, with one of two display modes fixed at
 * construction. In mode 0 the list holds local paths loaded through the shared image loader, and
 * an add-picture cell follows them. In any other mode each entry is turned into a URL and fetched
 * asynchronously, with no extra cell. The list is shared by reference with the caller, and setData
 * swaps it and redraws.
 */
package com.brabevan.repair.general.commonadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.widget.imageselect.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private ImageLoader mImageLoader;
    private List<String> tempSelectBitmap = new ArrayList<String>();
    private Activity mContext;
    private int type = 0;

    public GridAdapter(Activity context, ArrayList<String> bitmap) {
        mContext = context;
        tempSelectBitmap = bitmap;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    public GridAdapter(Activity context, ArrayList<String> bitmap, int type) {
        mContext = context;
        tempSelectBitmap = bitmap;
        this.type = type;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    public void setData(ArrayList<String> bitmap) {
        // The caller's list is kept, not copied, so later changes to it show up on the next
        // redraw.
        tempSelectBitmap = bitmap;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A full list of nine never gets the extra cell. Otherwise four paths give five cells in
        // mode 0 (positions 0 to 3 are images and 4 is the add icon) and four cells in other
        // modes.
        if (tempSelectBitmap.size() == 9) {
            return 9;
        }
        // type 0 shows an extra "add picture" cell
        if (type == 0) return tempSelectBitmap.size() + 1;
        else return tempSelectBitmap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in the tag instead of looking the ImageView up
        // again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_new_log_item_img, null);
            viewHolder.ivPic = (ImageView) convertView
                    .findViewById(R.id.iv_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {
            // A position equal to the list size is the one past the last image, which is the
            // add-picture cell.
            if (position == tempSelectBitmap.size()) {
                viewHolder.ivPic
                        .setVisibility(View.VISIBLE);
                viewHolder.ivPic.setImageDrawable(mContext
                        .getResources().getDrawable(
                                R.drawable.icon_addpic_unfocused));
            } else {
                mImageLoader.loadImage(tempSelectBitmap.get(position), viewHolder.ivPic);
            }
        } else {
            if (position == tempSelectBitmap.size()) {
                viewHolder.ivPic.setImageDrawable(mContext
                        .getResources().getDrawable(
                                R.drawable.icon_addpic_unfocused));
                viewHolder.ivPic
                        .setVisibility(View.GONE);
            } else {
                AsyncImageLoader.setAsynImages(viewHolder.ivPic, ApiConfig.getImageUrl(tempSelectBitmap.get(position)));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPic;
    }
}
