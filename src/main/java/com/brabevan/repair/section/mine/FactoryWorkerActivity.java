/*
 * Shows the workshop's technicians in a swipeable list, lets a row be swiped open to delete that
 * technician on the server, and opens a detail screen when a row is tapped. onCreate builds the
 * views and the adapter, then getCollectList fetches the list. The adapter reads the mList field
 * on every call, so replacing that field in the success callback and then notifying is enough to
 * redraw. delMerchant removes a row from mList only after the server reports success, and the
 * CustomView retry hook calls onLoadData to fetch again.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.mission.entity.WorkerDetailEntity;
import com.brabevan.repair.section.mission.entity.WorkerListEntity;

import java.util.ArrayList;
import java.util.List;

//厂里的技师
public class FactoryWorkerActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CustomView.OnLoadStateLinstener {
    /**
     * Anonymous swipe adapter built in initUI; generateView inflates rows and wires their
     * listeners, and fillValues binds an mList item by position.
     */
    private BaseSwipeAdapter adapter;
    private ListView mListView;
    CustomView mCustom;
    /**
     * Replaced as a whole by the server's list on each successful fetch, so other code must not
     * hold on to the old list object.
     */
    private List<WorkerDetailEntity> mList = new ArrayList<>();

    private int page = 1;
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initUI();
        initData();
    }

    private void initData() {
        getCollectList(page, rows);
    }

    private void initUI() {

        ((TextView) findViewById(R.id.title_name)).setText("厂里的技师");
        mCustom = ((CustomView) findViewById(R.id.data_error));
        mCustom.setLoadStateLinstener(this);
        // The state view starts neutral until the first response either hides it, changes its tip
        // text, or shows an error.
        mCustom.showLoadStateView(CustomView.STATE_NONE);
        mListView = (ListView) findViewById(R.id.listview_favorite);
        adapter = new BaseSwipeAdapter() {
            @Override
            public int getSwipeLayoutResourceId(int position) {
                // Every row uses the same swipe layout id, so generateView can look it up with any
                // position.
                return R.id.swipe;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public View generateView(final int position, ViewGroup parent) {
                // generateView only builds a new row and its listeners; per-position data is bound
                // in fillValues, which the adapter runs for new and recycled rows alike.
                View view = getLayoutInflater().inflate(R.layout.list_item_factory_worker, parent, false);
                final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        super.onOpen(layout);
                    }
                });
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position the row was last filled with; the row leaves mList
                        // only after the server confirms the delete.
                        int pos = (Integer) v.getTag();
                        delMerchant(mList.get(pos).servicerManId, pos);
                        swipeLayout.close();
                    }
                });
                return view;
            }

            @Override
            public void fillValues(final int position, View convertView) {


                WorkerDetailEntity item = mList.get(position);
                // Stores the current position on the delete button so the click handler, made once
                // in generateView, deletes the item the row shows now and not the one it was first
                // built for.
                convertView.findViewById(R.id.delete).setTag(position);
                ((TextView) convertView.findViewById(R.id.tv_worker_name)).setText(item.servicerManName);
                ((TextView) convertView.findViewById(R.id.tv_worker_goodat)).setText(item.introValue);
                ((TextView) convertView.findViewById(R.id.tv_work_num)).setText("已接" + item.makeNumber + "单");
                // A star count of 0 is raised to 1 on the entity itself, so the rating bar shows
                // at least one star and the stored item keeps the new value.
                if (item.starNumber == 0) {
                    item.starNumber = 1;
                }
                ((RatingBarView) convertView.findViewById(R.id.ratingbar)).setStar(item.starNumber, false);
                ((TextView) convertView.findViewById(R.id.tv_compile)).setVisibility(View.VISIBLE);

                TextView tv_compile = ((TextView) convertView.findViewById(R.id.tv_compile));
                // isCompile 0 selects the orange background with 编制内; any other value selects the
                // deep gray background with 编制外.
                tv_compile.setBackgroundColor(ContextCompat.getColor(FactoryWorkerActivity.this, item.isCompile == 0 ? R.color.orange_yellow : R.color.deepgray));
                tv_compile.setText(item.isCompile == 0 ? "编制内" : "编制外");
                AsyncImageLoader.setAsynAvatarImagesInfo((ImageView) convertView.findViewById(R.id.iv_woker_head), ApiConfig.IMAGE_URL + item.avatarUrl);
            }
        };

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, MainTainerDetailActivity.class);
        // position indexes mList directly; the id, name and isCompile value of that item go to the
        // detail screen.
        intent.putExtra("item_id", mList.get(position).servicerManId);
        intent.putExtra("workerName", mList.get(position).servicerManName);
        intent.putExtra("isCompile", mList.get(position).isCompile);
        startActivity(intent);
    }

    private void getCollectList(int pageIndex, int rows) {
        MineApi.getInstance().merchantList(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                WorkerListEntity.Content entity = ((WorkerListEntity) object).getContent();
                // The adapter reads this field, so assigning the new list here is what makes
                // notifyDataSetChanged show it.
                mList = entity.servicerList;
                // With items the state view is hidden; with an empty list it stays as it was and
                // only its tip text changes.
                if (mList.size() > 0) {

                    mCustom.setVisibility(View.GONE);
                } else {
                    mCustom.setTipText("您暂时还没有技师哦");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                // Both failure paths show the error state and leave mList and the rows as they
                // were.
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }

    private void delMerchant(String servicerManId, final int position) {
        MineApi.getInstance().delMerchant(this, servicerManId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Removes by the index captured when delete was tapped, so mList must keep the
                // same order until this answer arrives.
                mList.remove(position);
                adapter.notifyDataSetChanged();
                ToastUtil.toastShow(FactoryWorkerActivity.this, "刪除成功");
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FactoryWorkerActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FactoryWorkerActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // A retry from the state view goes back to page 1 and replaces the whole list.
        page = 1;
        getCollectList(page, rows);
    }
}
