/*
 * Binds a list of FittingImageEntity parts to RecyclerView rows, one per part, showing the part
 * image and its status labels. The adapter stores the caller's list and reads it on every bind;
 * notifySetChange swaps in a new list and redraws everything. Click and long-click listeners set
 * on the adapter are handed to each ViewHolder when it is created, and the holder reports taps
 * with the row position.
 */
package com.brabevan.repair.section.mission;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.util.List;

/**
 * 配件
 */
public class FittingHorizontalAdapter extends RecyclerView.Adapter<FittingHorizontalAdapter.ViewHolder> {
    private List<FittingImageEntity> mData;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;

    public FittingHorizontalAdapter(List<FittingImageEntity> mData) {
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the layout params on the row root in the XML
        // are not applied.
        View view = View.inflate(viewGroup.getContext(), R.layout.list_item_fitting_image, null);
        return new ViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        FittingImageEntity entity = mData.get(i);
        AppLog.redLog("sk", entity.partsUrl);
        // An empty or null partsUrl shows the built-in no-picture image instead of loading
        // ApiConfig.IMAGE_URL plus the path.
        if (!TextUtils.isEmpty(entity.partsUrl)) {
            AsyncImageLoader.setAsynImages(viewHolder.fitting_img, ApiConfig.IMAGE_URL + entity.partsUrl);
        } else {
            viewHolder.fitting_img.setImageResource(R.drawable.plugin_camera_no_pictures);
        }
        // The label is reset to hidden first because holders are reused; without this a recycled
        // row could keep a label from another part.
        viewHolder.tv_item_minus.setVisibility(View.GONE);
        // isDelete takes precedence, so a part with isDelete 1 and isNew 1 shows "已减少". A new part
        // with isPay 0 shows "新增待付款", and any other isPay shows "新增". A part with neither flag
        // keeps the label hidden.
        if (entity.isDelete == 1) {
            viewHolder.tv_item_minus.setVisibility(View.VISIBLE);
            viewHolder.tv_item_minus.setText("已减少");
        } else if (entity.isNew == 1) {
            viewHolder.tv_item_minus.setVisibility(View.VISIBLE);
            if (entity.isPay==0){
                viewHolder.tv_item_minus.setText("新增待付款");
            }else {
                viewHolder.tv_item_minus.setText("新增");

            }
        }
        // The delete marker is visible only when isDel is exactly 1.
        viewHolder.tv_item_del.setVisibility((entity.isDel == 1 ? View.VISIBLE : View.GONE));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public RelativeLayout mRL;
        public ImageView fitting_img;
        public TextView tv_item_minus, tv_item_del;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemClickListener listener,
                          MyItemLongClickListener longClickListener) {
            super(itemView);
            mRL = (RelativeLayout) itemView;
            fitting_img = (ImageView) mRL.findViewById(R.id.fitting_img);
            tv_item_minus = (TextView) mRL.findViewById(R.id.tv_item_minus);
            tv_item_del = (TextView) mRL.findViewById(R.id.tv_item_del);
            mListener = listener;
            mLongClickListener = longClickListener;
            // The listeners are captured when the holder is created, so they must be set on the
            // adapter before rows are created; holders made earlier keep the old ones.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            // Returns true even without a listener, so a long press is consumed and never also
            // fires the click.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }


    public void notifySetChange(List<FittingImageEntity> mDatas) {
        this.mData = mDatas;
        notifyDataSetChanged();
    }

}
