/*
 * Shows the shop's album in two panes: a left list of system brands and a right list whose first
 * row holds a grid of vehicle types. getAlbumleftData fills both panes at start. Tapping a brand
 * stores its index in leftPos, clears the right pane and fetches that brand's types with
 * getAlbumrightdata. While binding, the left rows mark the entry at leftPos as checked. Tapping a
 * grid cell opens FittingAlbumListActivity for that type under the selected brand. Failure and
 * network-error callbacks leave the screen as it is.
 */
package com.brabevan.repair.section.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.widget.NoScrollGridView;
import com.brabevan.repair.section.home.entity.OrderClassifyEntity;
import com.brabevan.repair.section.home.entity.OrderClassifyrightEntity;
import com.brabevan.repair.section.mine.FittingAlbumListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺图册
 */
public class ShopAlbumActivity extends BaseActivity {

    private CommonAdapter<OrderClassifyEntity.ItemDeatil> leftadapter;
    List<OrderClassifyEntity.ItemDeatil> leftList= new ArrayList<>();
    private CommonAdapter<OrderClassifyEntity.ItemDeatil> rightadapter;
    List<OrderClassifyEntity.ItemDeatil> rightList= new ArrayList<>();
    public List<OrderClassifyEntity.ItemDeatil> rightDetailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_classify);

        initView();
        // Runs after initView because the fetch callback calls both adapters.
        getAlbumleftData();
    }


    public void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("图册");
        final ListView lv_right = (ListView) findViewById(R.id.lv_right);
        final ListView lv_left = (ListView) findViewById(R.id.lv_left);


        leftadapter = new CommonAdapter<OrderClassifyEntity.ItemDeatil>(this, leftList, R.layout.item_orderclassifyleft) {
            @Override
            public void convert(ViewHolder helper, OrderClassifyEntity.ItemDeatil item, int position) {
                // Re-marks the selected brand on every bind, so the flag cleared in the click
                // handler is set again before that row is drawn. leftPos starts at 0, so the first
                // brand shows as selected after loading.
                leftList.get(leftPos).isCheck = true;
                if (item.isCheck) {
                    helper.setBackgroundColor(R.id.ll, ContextCompat.getColor(ShopAlbumActivity.this, R.color.bg));
                    helper.setTextColor(R.id.tv_leftname, ContextCompat.getColor(ShopAlbumActivity.this, R.color.orange_yellow));
                } else {
                    helper.setBackground(R.id.ll, ContextCompat.getDrawable(ShopAlbumActivity.this, R.drawable.selector_linear));
                    helper.setTextColor(R.id.tv_leftname, ContextCompat.getColor(ShopAlbumActivity.this, R.color.txt));
                }
                helper.setText(R.id.tv_leftname, item.brandName);
                helper.setOnClickListener(R.id.tv_leftname, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes taps on the name through the list's item click, so the same
                        // selection steps run as for a tap elsewhere on the row.
                        lv_left.performItemClick(v, position, position);
                    }
                });
            }
        };
        //Listview点击某条
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftPos = position;
                // Empties the right pane at once, so it stays empty if the new fetch fails.
                rightList = new ArrayList<>();
                rightadapter.notifySetChange(rightList);
                getAlbumrightdata(leftList.get(position).systemBrandId);
                    // Clears every flag; convert sets the flag at leftPos again when the rows are
                    // redrawn.
                    for (int i = 0; i < leftList.size(); i++) {
                        leftList.get(i).isCheck = false;
                    }
                    leftadapter.notifySetChange(leftList);
            }
        });

        rightadapter = new CommonAdapter<OrderClassifyEntity.ItemDeatil>(this, rightList, R.layout.item_orderclassifyright) {
            @Override
            public void convert(ViewHolder helper, OrderClassifyEntity.ItemDeatil item, int position) {
                // Only the first right row is filled. It hides its title and hosts a grid covering
                // every entry of rightList, so later rows hide their title and grid.
                if (position<=0) {
                    helper.setVisible(R.id.tv_rightname,View.GONE);
                    helper.setVisible(R.id.gv_right,View.VISIBLE);
                    final NoScrollGridView gv_right = helper.getView(R.id.gv_right);
                    // A new grid adapter is built each time the first row binds. It reads the
                    // rightList field on every call, so it always shows the current list.
                    GridViewAdapter gv_adapter = new GridViewAdapter();
                    gv_right.setAdapter(gv_adapter);
                    gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent data = new Intent();
                            data.setClass(ShopAlbumActivity.this, FittingAlbumListActivity.class);
                            // The grid position indexes rightList and leftPos picks the brand, so
                            // both ids come from the current selection.
                            data.putExtra("item_id",rightList.get(position).motorcycleId);
                            data.putExtra("item_idsys", leftList.get(leftPos).systemBrandId);
                            startActivity(data);
                        }
                    });
                } else {
                    helper.setVisible(R.id.tv_rightname,View.GONE);
                    helper.setVisible(R.id.gv_right,View.GONE);
                }
            }
        };

        lv_right.setAdapter(rightadapter);
        lv_left.setAdapter(leftadapter);
    }

    public void getAlbumleftData() {
        HomeApi.getInstance().getAlbumleft(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                OrderClassifyEntity orderClassifyEntity = (OrderClassifyEntity) object;
                // The first response carries both the brand list and the types for the starting
                // right pane, so the right pane fills without a call to getAlbumrightdata.
                leftList = orderClassifyEntity.content.systemBrandList;
                rightList = orderClassifyEntity.content.motorcycleTypeList;
                leftadapter.notifySetChange(leftList);
                rightadapter.notifySetChange(rightList);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public void getAlbumrightdata(String systemId) {
        HomeApi.getInstance().getAlbumright(this, systemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                OrderClassifyrightEntity entity = (OrderClassifyrightEntity) object;
                // Replaces rightList. GridViewAdapter reads this field, so the grid shows the new
                // types once the right list rebinds its first row.
                rightList = entity.content;
                rightadapter.notifySetChange(rightList);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    /**
     * Feeds the grid in the first right row directly from the rightList field. getItem and
     * getItemId are not needed, because the grid's click handler indexes rightList itself.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rightList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call without reusing convertView. Each cell shows the
            // type's motorcycleName in its tv_leftname view.
            View inflate = getLayoutInflater().inflate(R.layout.item_orderclassifygv, null);
            TextView tv_leftname = (TextView) inflate.findViewById(R.id.tv_leftname);
            tv_leftname.setText(rightList.get(position).motorcycleName);
            return inflate;
        }


    }

    /**
     * Index into leftList of the selected brand, read by the left row binding and by the grid
     * click handler.
     */
    private int leftPos = 0;
}
