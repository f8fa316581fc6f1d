/*
 * Binds a list of GoodsDetailEntity to horizontal RecyclerView items, each showing a price and the
 * main picture. Click and long-click listeners are stored on the adapter and handed to each
 * ViewHolder when it is created. The holder then reports its position back through them.
 */
package com.brabevan.repair.section.mission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;

import java.util.List;

/**
 * 横向布局的适配器
 */
public class PackageHorizontalAdapter
        extends RecyclerView.Adapter<PackageHorizontalAdapter.ViewHolder> {

    /**
     * The list is kept by reference, not copied. getItemCount reads its size live, so the owner
     * must notify the adapter after changing it.
     */
    private List<GoodsDetailEntity> mData;
    private Context mContext;

    public PackageHorizontalAdapter(List<GoodsDetailEntity> data, Context context) {
        mData = data;
        mContext = context;
    }

    /**
     * 加载布局
     */
    @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = View.inflate(viewGroup.getContext(), R.layout.list_package_fitting_image, null);
        // The listeners are read at this point, so setOnItemClickListener and
        // setOnItemLongClickListener must be called before holders are created. Holders built
        // earlier keep whatever listener, possibly null, existed then.
        return new ViewHolder(v, mItemClickListener, mItemLongClickListener);
    }

    /**
     * 给适配器添加数据 更新数据 和设置控件状态
     */
    @Override public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The last item hides imageView2 and all others show it. INVISIBLE still keeps the space
        // the view occupies.
        if (position == mData.size() - 1) {
            viewHolder.imageView2.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imageView2.setVisibility(View.VISIBLE);
        }

        // goodPrice is a string parsed with Double.parseDouble, so a null or non-numeric value
        // throws during binding.
        viewHolder.fitting_price
                .setText(StringUtils
                        .getMoneyStyle(mContext, Double.parseDouble(mData.get(position).goodPrice)));
        // The URL is ApiConfig.IMAGE_URL followed by whatever StringUtils.getImageUrl returns for
        // goodMainPics.
        AsyncImageLoader.setAsynImages(viewHolder.fitting_img, ApiConfig.IMAGE_URL + StringUtils
                .getImageUrl(mData.get(position).goodMainPics));
    }

    /**
     * 得到适配器的大小
     */
    @Override public int getItemCount() {
        return mData.size();
    }

    /**
     * 设置点击事件的监听
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 设置长按事件的监听
     */
    public void setOnItemLongClickListener(MyItemLongClickListener longClickListener) {
        mItemLongClickListener = longClickListener;
    }

    /**
     * 获取每一个子控件view的ViewHolder
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public LinearLayout mRL;
        public ImageView fitting_img, imageView2;
        public TextView fitting_price;

        /**
         * Either listener may be null; both click handlers check before calling.
         */
        public ViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(itemView);
            // itemView is cast to LinearLayout, so the root of list_package_fitting_image must be
            // one.
            mRL = (LinearLayout) itemView;
            fitting_price = (TextView) mRL.findViewById(R.id.fitting_price);
            fitting_img = (ImageView) mRL.findViewById(R.id.fitting_img);
            imageView2 = (ImageView) mRL.findViewById(R.id.imageView2);

            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override public boolean onLongClick(View v) {
            // If we've attached our MyItemLongClickListener, handle the event
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            // The long click is always consumed
            return true;
        }

        /**
         * 具体点击事件响应
         */
        @Override public void onClick(View v) {
            // With no listener set, a click simply does nothing. Unlike the long click, there is
            // no return value to consume.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * 点击的事件回调接口
     */
    public static interface MyItemClickListener {
        public void onItemClick(View view, int pos);
    }

    private MyItemClickListener mItemClickListener;

    /**
     * 长按的事件回调接口
     */
    public static interface MyItemLongClickListener {
        void onItemLongClick(View view, int pos);
    }

    private MyItemLongClickListener mItemLongClickListener;

}
