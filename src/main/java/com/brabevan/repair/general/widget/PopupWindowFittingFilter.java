/*
 * Builds a right-sliding filter panel with three sections: motorcycle brand, motorcycle model and
 * parts brand. Each section has a grid of chips and a header label; clicking the label loads a
 * full list from HomeApi into a shared overlay. Picking a chip or an overlay row writes that
 * section's id into brandId, modelId or partModelId and turns the header red with the chosen name.
 * Tapping the selected chip again clears it back to "全部". The type field records which header
 * opened the overlay. Confirm hands the three ids to FittingFilterActivity.setInfo, and every
 * dismissal calls its popDismiss.
 */
package com.brabevan.repair.general.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.home.FittingFilterActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.home.entity.FilterAllEntity;
import com.brabevan.repair.section.home.entity.FilterEntity;

import java.util.List;

/**
 * 配件选择筛选
 */
public class PopupWindowFittingFilter<T> extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    /**
     * Adapter for the shared overlay list. getList replaces its data each time a header label is
     * clicked.
     */
    private CommonAdapter<FilterAllEntity.FilterAll> adapter;
    private CommonAdapter<FilterEntity.Brand> adapter1;
    private CommonAdapter<FilterEntity.Motorcycle> adapter2;
    private CommonAdapter<FilterEntity.Parts> adapter4;
    /**
     * These three lists are the entity's own list objects. Their isSelected flags are changed in
     * place, so the selection is also visible through the entity passed in.
     */
    public List<FilterEntity.Parts> partsBrandList;
    public List<FilterEntity.Brand> motorcycleBrandList;
    public List<FilterEntity.Motorcycle> motorcycleListSix;
    /**
     * Rows from the most recent getList response; the overlay's row click handler indexes into
     * this list.
     */
    public List<FilterAllEntity.FilterAll> mList;
    private ListView listView1;
    /**
     * Set just before getList runs and read again when an overlay row is clicked, so a row click
     * uses whatever section was opened last.
     */
    int type;//1零件，0车型品牌，2车型
    private TextView tv_all_m,tv_all_b,tv_all_p;
    private FilterEntity.Content entity;
    /**
     * An empty string means no filter for that section. These are the three values the confirm
     * button sends.
     */
    String brandId="",modelId="",partModelId = "";

    /**
     * The context must be a FittingFilterActivity, because confirm and dismiss both cast it.
     */
    public PopupWindowFittingFilter(final Context context, FilterEntity.Content entity) {
        super(context);
        mContext = context;
        this.entity = entity;
        motorcycleBrandList = entity.motorcycleBrandList;
        motorcycleListSix = entity.motorcycleListSix;
        partsBrandList = entity.partsBrandList;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_window_fitting_filter, null);

        TextView tv_pop_cancle = (TextView) mMenuView.findViewById(R.id.tv_pop_cancle);
        TextView tv_pop_sure = (TextView) mMenuView.findViewById(R.id.tv_pop_sure);
        TextView button1 = (TextView) mMenuView.findViewById(R.id.button1);
        listView1 = (ListView) mMenuView.findViewById(R.id.listView1);

        // One row layout serves all three sections, and each row shows only brandName.
        adapter = new CommonAdapter<FilterAllEntity.FilterAll>(mContext, mList, R.layout.list_item_textview) {
            @Override
            public void convert(ViewHolder helper, final FilterAllEntity.FilterAll item, final int position) {
                helper.setText(R.id.tv, item.brandName);
            }
        };

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Example: after the parts header is tapped (type 1), choosing a row shows that
                // row's name in red, stores its brandId in partModelId and clears every parts
                // chip, since the list choice replaces any chip choice.
                switch (type){
                    case 0:
                        tv_all_b.setText(mList.get(arg2).brandName);
                        tv_all_b.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                        brandId = mList.get(arg2).brandId;
                        for(FilterEntity.Brand item:motorcycleBrandList){
                            item.isSelected = false;
                        }
                        adapter1.notifySetChange(motorcycleBrandList);
                        break;
                    case 1:
                        tv_all_p.setText(mList.get(arg2).brandName);
                        tv_all_p.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                        partModelId = mList.get(arg2).brandId;
                        for(FilterEntity.Parts item:partsBrandList){
                            item.isSelected = false;
                        }
                        adapter4.notifySetChange(partsBrandList);
                        break;
                    // For models, the row's systemBrandId becomes modelId, whereas a model chip
                    // tap stores motorcycleId instead.
                    case 2:
                        tv_all_m.setText(mList.get(arg2).brandName);
                        tv_all_m.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                        modelId = mList.get(arg2).systemBrandId;
                        for(FilterEntity.Motorcycle item:motorcycleListSix){
                            item.isSelected = false;
                        }
                        adapter2.notifySetChange(motorcycleListSix);
                        break;
                }
                // After each choice the overlay slides out and hides, revealing the grids again.
                listView1.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
                listView1.setVisibility(View.GONE);

            }
        });
        listView1.setAdapter(adapter);

        RelativeLayout include_motorcycleBrand = (RelativeLayout) mMenuView.findViewById(R.id.include_motorcycleBrand);
        TextView tv_title_b = (TextView) include_motorcycleBrand.findViewById(R.id.tv_title);
        tv_all_b = (TextView) include_motorcycleBrand.findViewById(R.id.tv_all);
        // Each header label sets type before fetching, so the row click handler knows which
        // section to fill.
        tv_all_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                getList(type);
            }
        });
        tv_title_b.setText("车型品牌");
        GridView gridView1 = (GridView) include_motorcycleBrand.findViewById(R.id.gridView);
        // The listener captures position, so a click reads the list entry at that index rather
        // than the recycled view's contents.
        adapter1 = new CommonAdapter<FilterEntity.Brand>(mContext, motorcycleBrandList, R.layout.flowlayout_textview2) {
            @SuppressLint("NewApi")
            @Override
            public void convert(ViewHolder helper, final FilterEntity.Brand item, final int position) {
                helper.setText(R.id.tv, item.brandName);
                final TextView tv = (TextView) helper.getView(R.id.tv);
                helper.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip that is already selected turns it off: all flags are
                        // cleared, the header goes back to "全部" in the balance color, and brandId
                        // is emptied.
                        if(motorcycleBrandList.get(position).isSelected){
                            for(FilterEntity.Brand item:motorcycleBrandList){
                                item.isSelected = false;
                            }
                            tv_all_b.setText("全部");
                            tv_all_b.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
                            brandId = "";
                        }else{
                            // Otherwise all flags are cleared before this one is set, so at most
                            // one chip in the section is selected.
                            for(FilterEntity.Brand item:motorcycleBrandList){
                                item.isSelected = false;
                            }
                            motorcycleBrandList.get(position).isSelected = true;
                            tv_all_b.setText(motorcycleBrandList.get(position).brandName);
                            tv_all_b.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                            brandId = motorcycleBrandList.get(position).systemBrandId;
                        }
                        // Redraws the grid so convert reapplies each chip's background and text
                        // color from the updated flags.
                        notifyDataSetChanged();
                    }
                });
                // A chip's look depends only on isSelected, so recycled views always match the
                // data.
                tv.setBackground(ContextCompat.getDrawable(mContext,item.isSelected?R.drawable.shape_bg_red:R.drawable.shape_bg_gary));
                tv.setTextColor(ContextCompat.getColor(mContext,item.isSelected?R.color.red:R.color.txt));
            }
        };
        gridView1.setAdapter(adapter1);

        RelativeLayout include_motorcycle = (RelativeLayout) mMenuView.findViewById(R.id.include_motorcycle);
        TextView tv_title_m = (TextView) include_motorcycle.findViewById(R.id.tv_title);
        tv_title_m.setText("车型");
        tv_all_m = (TextView) include_motorcycle.findViewById(R.id.tv_all);
        tv_all_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                getList(type);

            }
        });
        GridView gridView2 = (GridView) include_motorcycle.findViewById(R.id.gridView);
        // The model grid uses the same single-selection toggle as the brand grid, but stores the
        // item's motorcycleId in modelId.
        adapter2 = new CommonAdapter<FilterEntity.Motorcycle>(mContext, motorcycleListSix, R.layout.flowlayout_textview2) {
            @SuppressLint("NewApi")
            @Override
            public void convert(ViewHolder helper, final FilterEntity.Motorcycle item, final int position) {
                helper.setText(R.id.tv, item.motorcycleName);
                final TextView tv = (TextView) helper.getView(R.id.tv);
                helper.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(motorcycleListSix.get(position).isSelected){
                            for(FilterEntity.Motorcycle item:motorcycleListSix){
                                item.isSelected = false;
                            }
                            tv_all_m.setText("全部");
                            tv_all_m.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
                            modelId = "";
                        }else{
                            for(FilterEntity.Motorcycle item:motorcycleListSix){
                                item.isSelected = false;
                            }
                            motorcycleListSix.get(position).isSelected = true;
                            tv_all_m.setText(motorcycleListSix.get(position).motorcycleName);
                            tv_all_m.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                            modelId = motorcycleListSix.get(position).motorcycleId;
                        }
                        notifyDataSetChanged();
                    }
                });
                tv.setBackground(ContextCompat.getDrawable(mContext,item.isSelected?R.drawable.shape_bg_red:R.drawable.shape_bg_gary));
                tv.setTextColor(ContextCompat.getColor(mContext,item.isSelected?R.color.red:R.color.txt));
            }
        };
        gridView2.setAdapter(adapter2);

        RelativeLayout include_parts = (RelativeLayout) mMenuView.findViewById(R.id.include_parts);
        TextView tv_title_p = (TextView) include_parts.findViewById(R.id.tv_title);
        tv_title_p.setText("零件品牌");
        tv_all_p = (TextView) include_parts.findViewById(R.id.tv_all);
        tv_all_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                getList(type);

            }
        });
        GridView gridView4 = (GridView) include_parts.findViewById(R.id.gridView);
        // The parts-brand grid uses the same toggle and stores the item's systemBrandId in
        // partModelId.
        adapter4 = new CommonAdapter<FilterEntity.Parts>(mContext, partsBrandList, R.layout.flowlayout_textview2) {
            @SuppressLint("NewApi")
            @Override
            public void convert(ViewHolder helper, final FilterEntity.Parts item, final int position) {
                helper.setText(R.id.tv, item.brandName);
                final TextView tv = (TextView) helper.getView(R.id.tv);
                helper.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(partsBrandList.get(position).isSelected){
                            tv_all_p.setText("全部");
                            tv_all_p.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
                            for(FilterEntity.Parts item:partsBrandList){
                                item.isSelected = false;
                            }
                            partModelId = "";
                        }else{
                            for(FilterEntity.Parts item:partsBrandList){
                                item.isSelected = false;
                            }
                            partsBrandList.get(position).isSelected = true;
                            tv_all_p.setText(partsBrandList.get(position).brandName);
                            tv_all_p.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                            partModelId = partsBrandList.get(position).systemBrandId;
                        }

                        notifyDataSetChanged();
                    }
                });
                tv.setBackground(ContextCompat.getDrawable(mContext,item.isSelected?R.drawable.shape_bg_red:R.drawable.shape_bg_gary));
                tv.setTextColor(ContextCompat.getColor(mContext,item.isSelected?R.color.red:R.color.txt));
            }
        };
        gridView4.setAdapter(adapter4);


        // Full width and content height. Focusable so its views receive input, with a transparent
        // background.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimRight);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Despite its name, this variable holds the screen width. The panel begins at
                // screen width minus panel width, measured from the left.
                int height = ScreenUtils.getScreenWidth(mContext);
                int width = mMenuView.findViewById(R.id.pop_layout).getWidth();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With a 1080 px screen and a 720 px panel, a release at any x below 360
                    // closes the popup.
                    if (x < height - width) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first closes the overlay list if it is showing. Only a press made while
                // the list is hidden dismisses the popup.
                if(listView1.getVisibility()==View.VISIBLE){
                    listView1.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
                    listView1.setVisibility(View.GONE);
                }else {
                    dismiss();
                }

            }
        });
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three ids are logged, then handed to the host activity, and the popup
                // closes. Empty ids mean that section is not filtered.
                Log.e("brandId"+ brandId);
                Log.e("modelId"+ modelId);
                Log.e("partModelId"+ partModelId);
                ((FittingFilterActivity) mContext).setInfo(brandId, modelId, partModelId);

                dismiss();

            }
        });
        // Resets every section without closing the popup.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanInfo();
            }
        });
    }

    @Override
    public void dismiss() {
        // super.dismiss runs before the host is told, so cancel, confirm and outside taps all end
        // in popDismiss.
        super.dismiss();
        ((FittingFilterActivity) mContext).popDismiss();
    }



    /**
     * Clears every chip flag in all three lists, redraws the grids, restores each header to "全部"
     * in the balance color, and empties the three ids, so a following confirm sends no filter.
     */
    private void cleanInfo() {
        for(FilterEntity.Brand item:motorcycleBrandList){
            item.isSelected = false;
        }
        for(FilterEntity.Motorcycle item:motorcycleListSix){
            item.isSelected = false;
        }
        for(FilterEntity.Parts item:partsBrandList){
            item.isSelected = false;
        }
        adapter1.notifySetChange(motorcycleBrandList);
        adapter2.notifySetChange(motorcycleListSix);
        adapter4.notifySetChange(partsBrandList);
        tv_all_b.setText("全部");
        tv_all_m.setText("全部");
        tv_all_p.setText("全部");
        tv_all_b.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
        tv_all_m.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
        tv_all_p.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
        brandId = "";
        modelId = "";
        partModelId = "";
    }

    /**
     * 获取列表
     */
    private void getList(int type){
        // Requests the list for the given section code, using the same 0/1/2 codes as the type
        // field. On success it swaps the overlay's data and slides the overlay in.
        HomeApi.getInstance().brandDetailList(mContext, type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The result is cast to FilterAllEntity. Its brandList becomes mList, which the
                // row click handler reads by position.
                FilterAllEntity.Content entity = ((FilterAllEntity)object).content;
                mList = entity.brandList;
                adapter.notifySetChange(mList);
                listView1.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                listView1.setVisibility(View.VISIBLE);
                listView1.setFocusable(true);
            }

            // Network errors and server failures only show a toast. The overlay stays as it was,
            // but type keeps the newly set value.
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(mContext,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(mContext,msg);
            }
        });
    }


}
