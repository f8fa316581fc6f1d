/*
 * Shows a two-pane category browser: top-level entries on the left, and on the right a list of
 * rows that each hold a grid of finer entries. onCreate builds both adapters over empty lists,
 * then one request fills both panes. Tapping a left entry records its index in leftPos and
 * requests new right-pane rows for its systemId. Tapping a grid cell opens FittingFilterActivity
 * with that cell's systemId. Each right row passes its cell list to a new GridViewAdapter through
 * the shared rightDetailList field, so the field must be set before that adapter is built.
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
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.NoScrollGridView;
import com.brabevan.repair.section.home.entity.OrderClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopClassifyActivity extends BaseActivity {

    private CommonAdapter<OrderClassifyEntity.ItemDeatil> leftadapter;
    private CommonAdapter<OrderClassifyEntity.ItemDeatil> rightadapter;
    List<OrderClassifyEntity.ItemDeatil> leftList = new ArrayList<>();
    List<OrderClassifyEntity.ItemDeatil> rightList = new ArrayList<>();
    /**
     * Hand-off slot read once by each GridViewAdapter's constructor; after binding it holds the
     * cell list of the last right row bound.
     */
    public List<OrderClassifyEntity.ItemDeatil> rightDetailList = new ArrayList<>();
    /**
     * Index of the highlighted left entry; starting at 0 highlights the first entry once data
     * arrives.
     */
    private int leftPos =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_classify);
        initView();
        getClassifyleftData();
    }

    public void initView() {
        TextView  title_name = findViewById(R.id.title_name);
        title_name.setText("分类");
        ListView lv_right = findViewById(R.id.lv_right);
        ListView lv_left = findViewById(R.id.lv_left);
        leftadapter = new CommonAdapter<OrderClassifyEntity.ItemDeatil>(this, leftList, R.layout.item_orderclassifyleft) {
            @Override
            public void convert(ViewHolder helper, final OrderClassifyEntity.ItemDeatil item, final int position) {
                // Re-marks the selected entry on every bind because the click handler clears all
                // flags before refreshing; with leftPos 2, binding any row sets entry 2 true, so
                // only entry 2 gets the highlight colours.
                leftList.get(leftPos).isCheck = true;
                if(item.isCheck){
                    helper.setBackgroundColor(R.id.ll, ContextCompat.getColor(ShopClassifyActivity.this,R.color.bg));
                    helper.setTextColor(R.id.tv_leftname,ContextCompat.getColor(ShopClassifyActivity.this,R.color.orange_yellow));
                }else {
                    helper.setBackground(R.id.ll,ContextCompat.getDrawable(ShopClassifyActivity.this,R.drawable.selector_linear));
                    helper.setTextColor(R.id.tv_leftname,ContextCompat.getColor(ShopClassifyActivity.this,R.color.txt));
                }
                helper.setText(R.id.tv_leftname, item.systemName);
                helper.setOnClickListener(R.id.tv_leftname, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the index before the flags are cleared and the list refreshed, so
                        // the binds that follow restore the flag at the new index; the right-pane
                        // request is asynchronous and its result arrives after this handler
                        // returns.
                        leftPos = position;
                        getrightdata(item.systemId);
                        for(int i =0;i<leftList.size();i++){
                            leftList.get(i).isCheck = false;
                        }
                        leftadapter.notifySetChange(leftList);
                    }
                });
            }
        };

        rightadapter = new CommonAdapter<OrderClassifyEntity.ItemDeatil>(this, rightList, R.layout.item_orderclassifyright) {
            @Override
            public void convert(ViewHolder helper, final OrderClassifyEntity.ItemDeatil item, int position) {
                helper.setText(R.id.tv_rightname, item.systemName);
                NoScrollGridView gv_right = helper.getView(R.id.gv_right);
                // Must come before the GridViewAdapter is created, since its constructor copies
                // this field; this is how each row gets its own cell list.
                rightDetailList = item.systemCodeFourList;
                GridViewAdapter gv_adapter = new GridViewAdapter();
                gv_right.setAdapter(gv_adapter);
                gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent data = new Intent();
                        data.setClass(ShopClassifyActivity.this,FittingFilterActivity.class);
                        // Reads from the item captured for this row when it was bound, not from
                        // rightDetailList, which rows bound later overwrite.
                        data.putExtra("systemId",item.systemCodeFourList.get(position).systemId);
                        startActivity(data);
                    }
                });
            }
        };
        lv_right.setAdapter(rightadapter);
        lv_left.setAdapter(leftadapter);
    }
    public void getClassifyleftData() {
        HomeApi.getInstance().getclassifyleft(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The cast depends on this request delivering an OrderClassifyEntity.
                OrderClassifyEntity entity = (OrderClassifyEntity) object;
                // Both fields are replaced with the response's level-two and level-three lists, so
                // each adapter is passed the new list; the right pane first shows whatever
                // level-three list this response carries.
                leftList = entity.content.systemCodeTwoList;
                rightList = entity.content.systemCodeThreeList;
                leftadapter.notifySetChange(leftList);
                rightadapter.notifySetChange(rightList);
            }

            // A failed first load leaves both panes empty and shows no message.
            @Override
            public void onFailure(int code, String msg, Object object) {
            }

            @Override
            public void onNetworkError() {

            }

        });
    }
    public void getrightdata(String systemId) {
        HomeApi.getInstance().getclassifyright(this, systemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                OrderClassifyEntity entity = (OrderClassifyEntity) object;
                rightList = entity.content.systemCodeThreeList;
                rightadapter.notifySetChange(rightList);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // The right pane is cleared instead of still showing the previous category's rows,
                // and the server message is shown.
                rightList = new ArrayList<>();
                rightadapter.notifySetChange(rightList);
                ToastUtil.toastShow(ShopClassifyActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                rightList = new ArrayList<>();
                rightadapter.notifySetChange(rightList);
                ToastUtil.toastShow(ShopClassifyActivity.this, R.string.net_error);
            }
        });
    }
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Copied once at construction; later reassignments of the outer field do not reach this
         * adapter.
         */
        private final List<OrderClassifyEntity.ItemDeatil> rightDetailList = ShopClassifyActivity.this.rightDetailList;
        @Override
        public int getCount() {
            return rightDetailList.size();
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
            // Each cell shows the systemName of the entry at its position.
            View inflate = getLayoutInflater().inflate(R.layout.item_orderclassifygv, null);
            TextView tv_leftname = inflate.findViewById(R.id.tv_leftname);
            tv_leftname.setText(rightDetailList.get(position).systemName);
            return inflate;
        }
    }
}
