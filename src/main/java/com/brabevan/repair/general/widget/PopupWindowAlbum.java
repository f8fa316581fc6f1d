/*
 * Shows a full-width popup that lists albums by name. Tapping one closes the popup and opens
 * FittingDetailListActivity, passing that album's photoId and albumName as "item_id" and
 * "item_text". The constructor does all the setup: it inflates the layout, binds the list through
 * CommonAdapter, sets the window properties and installs a handler for touches outside the panel.
 * Each dismissal goes through the overridden dismiss, which notifies the hosting
 * FittingDetailActivity.
 */
package com.brabevan.repair.general.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brabevan.repair.R;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.section.mine.FittingDetailActivity;
import com.brabevan.repair.section.mine.FittingDetailListActivity;
import com.brabevan.repair.section.mine.entity.FittingDetailEntity;

import java.util.List;

/**
 * 选择相册窗口
 */
public class PopupWindowAlbum extends PopupWindow {
    private Context mContext;
    private List<FittingDetailEntity.AlbumDetail> AlbumList;
    private View mMenuView;
    private CommonAdapter<FittingDetailEntity.AlbumDetail> adapter;
    private ListView lv;

    /**
     * The context must be a FittingDetailActivity, because dismiss casts it to that type. The list
     * is kept as given, and row positions index straight into it.
     */
    public PopupWindowAlbum(Context context, List<FittingDetailEntity.AlbumDetail> list) {
        super(context);
        mContext = context;
        AlbumList = list;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_window_album, null);
        lv = (ListView) mMenuView.findViewById(R.id.listView1);
        adapter = new CommonAdapter<FittingDetailEntity.AlbumDetail>(mContext, AlbumList, R.layout.list_item_textview) {
            @Override
            public void convert(ViewHolder helper, final FittingDetailEntity.AlbumDetail item, final int position) {
                // A null or empty album name is shown as "-", so a row is never blank.
                helper.setText(R.id.tv, TextUtils.isEmpty(item.albumName)?"-":item.albumName);
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Dismissing first means the host's popDismiss runs before the new activity is
                // started.
                dismiss();
                Intent intent = new Intent(mContext,FittingDetailListActivity.class);
                // The row position maps directly to the same index in AlbumList, because the
                // adapter was built on that list.
                intent.putExtra("item_id",AlbumList.get(position).photoId);
                intent.putExtra("item_text",AlbumList.get(position).albumName);
                mContext.startActivity(intent);
            }
        });

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimRight);
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Despite its name, this variable holds the screen width. Subtracting the panel's
                // measured width from it gives the x position where the panel starts.
                int height = ScreenUtils.getScreenWidth(mContext);
                int width = mMenuView.findViewById(R.id.pop_layout).getWidth();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release to the left of that boundary counts as outside the panel. With a
                    // 1080 px screen and a 720 px panel, lifting at any x below 360 closes the
                    // popup.
                    if (x < height - width) {
                        dismiss();
                    }
                }
                // Every touch that reaches the root view is consumed, whether or not it dismissed
                // the popup.
                return true;
            }
        });

    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then the host is told. A context that is not a
        // FittingDetailActivity throws ClassCastException on the cast below.
        super.dismiss();
        ((FittingDetailActivity) mContext).popDismiss();
    }
}
