/*
 * Shows the member's repair cars in a paged pull-to-refresh list and returns the tapped car to the
 * caller. getList asks the server for one page of rows. On success it stores that page number,
 * appends the rows through setListdata and decides whether pull-up loading is still offered.
 * Pull-down, and an OK result from the add or edit screen, reset to page 1, clear mList and
 * reload. Each row is a swipe layout whose revealed button opens the car editor with that row's
 * identifiers.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mission.entity.CarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修车辆列表
 */
public class CarListActivity extends BaseActivity implements View.OnClickListener, CustomView.OnLoadStateLinstener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private BaseSwipeAdapter adapter;
    private int type;
    private List<CarEntity.CarListDetail> mList = new ArrayList<>();
    /**
     * The last page loaded successfully; only getList's success callback updates it.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent with every request; a reply shorter than this ends pull-up loading.
     */
    private int rows = 20;
    private PullToRefreshListView ptrListView;
    /**
     * Load-state view; it shows the no-car state until data arrives.
     */
    CustomView mCustom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_car);
        initData();
        initUI();
    }

    private void initData(){
        getList(page,rows);
    }

    private void initUI(){
    getExtra();
    initToolbar();
        Button btn_add_car = (Button)findViewById(R.id.btn_add_car);
        btn_add_car.setOnClickListener(this);
        mCustom = (CustomView) findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        mCustom.showLoadStateView(CustomView.STATE_NOCAR);
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_car);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        ListView listView = ptrListView.getRefreshableView();
         // generateView builds a row view once, while fillValues runs on every bind, so all
         // per-position data is set in fillValues.
         adapter = new BaseSwipeAdapter() {
            @Override
            public int getSwipeLayoutResourceId(int i) {
                return R.id.swipe;
            }

            @Override
            public View generateView(final int position, ViewGroup viewGroup) {
                View v = getLayoutInflater().inflate(R.layout.list_item_car, viewGroup, false);
                final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        super.onOpen(layout);
                    }
                });
                // The button reads the row index from its tag rather than the captured position,
                // because fillValues rewrites the tag whenever the view is bound to another row.
                // Request code 18 is shared with the add screen, so an OK result from either one
                // triggers a reload.
                v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CarListActivity.this,EditCarActivity.class);
                        int pos = (Integer) v.getTag();
                        intent.putExtra("item_id",mList.get(pos).serviceCarId);
                        intent.putExtra("engine",mList.get(pos).engineNo);
                        intent.putExtra("carframeNo",mList.get(pos).carframeNo);
                        startActivityForResult(intent,18);
                        swipeLayout.close();
                    }

                });
                return v;
            }

            @Override
            public void fillValues(int position, View convertView) {
                CarEntity.CarListDetail detail = mList.get(position);
                convertView.findViewById(R.id.delete).setTag(position);
                // The title joins three fields with hyphens, for example type-brand-model.
                String carname = detail.voitureType+"-"+detail.systemBrand+"-"+detail.motorcycleType;
                ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(carname);
                ((TextView) convertView.findViewById(R.id.tv_item_info1)).setText("车架号："+detail.carframeNo);
                ((TextView) convertView.findViewById(R.id.tv_item_info2)).setText("发动机编号："+detail.engineNo);
                AsyncImageLoader.setAsynImages(((ImageView) convertView.findViewById(R.id.iv_fitting_image)),ApiConfig.IMAGE_URL +detail.imageUrl);
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The click position is shifted by one before indexing mList, so list row 1 maps
                // to mList entry 0. item_text joins the frame number and the engine number with a
                // plus sign.
                intent.putExtra("item_id", mList.get(position-1).serviceCarId);
                intent.putExtra("item_text", mList.get(position-1).carframeNo +"+"+mList.get(position-1).engineNo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    private void getExtra() {
        // 0, the default, shows the add button in the title bar; 1 only changes the title.
        type = getIntent().getIntExtra("car_list",0);
    }

    private void initToolbar() {
        if (type==0){
            ((TextView)findViewById(R.id.title_name)).setText("维修车辆");
            ((ImageView)findViewById(R.id.title_right_iv)).setImageResource(R.drawable.ic_address_add);
            ((ImageView)findViewById(R.id.title_right_iv)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.title_right_iv)).setOnClickListener(this);
        }else if (type==1){
            ((TextView)findViewById(R.id.title_name)).setText("管理维修车辆");
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting page and clearing the list before the request makes the reply replace the
            // rows rather than extend them.
            page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // page is advanced only when the request for the next page succeeds.
        getList(page + 1,rows);
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_iv:
                Intent intent1 = new Intent(this,AddCarInfoActivity.class);
                intent1.putExtra("car_list",0);
                startActivityForResult(intent1, 18);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data from request 18 reloads; any other result leaves the
        // list as it is.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 18:
                        page = 1;
                        mList.clear();
                        initData();
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setListdata(List<CarEntity.CarListDetail> list) {
                    // Rows are appended, so a caller that wants a fresh list must clear mList
                    // first, as the refresh paths do.
                    mList.addAll(list);
        if(mList.size()>0){
                        mCustom.showLoadStateView(CustomView.STATE_NONE);
                    }else{
                        mCustom.showLoadStateView(CustomView.STATE_NOCAR);
                    }
                    // Example with rows at 20: a reply of 20 keeps both pull directions, while a
                    // reply of 7 leaves only pull-down, so no further page is requested.
                    if(list.size()<rows){
                        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

        adapter.notifyDataSetChanged();
    }

    private void getList(final int page,int rows) {
        MissionApi.getInstance().getRepairCarList(this, page, rows, Constant.memberId,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int responseCode, String responseDesc, Object obj) {
               // The refresh animation is stopped on every outcome, success or failure.
               ptrListView.onRefreshComplete();
                // The field takes the requested page only at this point, so a failed pull-up asks
                // for the same page again next time.
                CarListActivity.this.page = page;
                CarEntity.Content content = ((CarEntity)obj).content;
                maxPage = content.pageNumber;
                setListdata(content.serviceCarList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }

            // Both failure kinds show the error state but leave any rows already in mList
            // untouched.
            @Override
            public void onFailure(int responseCode, String responseDesc, Object obj) {
                ptrListView.onRefreshComplete();
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }
}
