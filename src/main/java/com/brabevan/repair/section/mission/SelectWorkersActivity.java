/*
 * Lets the user pick one technician from a letter-grouped list and dispatch the current order to
 * them. After the views are bound, the worker list is requested from MissionApi, and the
 * per-letter lists in the response are flattened into mList while alphaIndexer records where each
 * letter starts. Row clicks and checkbox clicks share checkPos and the entities' isCheck flags, so
 * only one worker is marked at a time. The side letter bar jumps the list through alphaIndexer,
 * and the title-bar button sends the order for the worker at checkPos.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.MyLetterListView;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.ResultActivity;
import com.brabevan.repair.section.mission.entity.WorkerDetailEntity;
import com.brabevan.repair.section.mission.entity.WorkerListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择工人派单
 * ProjectName:Repair
 */
public class SelectWorkersActivity extends BaseActivity implements View.OnClickListener, CustomView.OnLoadStateLinstener {

    /**
     * Side index bar; touching a letter scrolls mCityLit to that letter's first worker.
     */
    private MyLetterListView letterListView;
    /**
     * Maps an upper-case letter to the index of its first worker in mList; a letter with no
     * workers has no key.
     */
    private HashMap<String, Integer> alphaIndexer;
    private TextView tv_city_catalog;
    private ListView mCityLit;
    private CustomView customview;

    /**
     * Flattened worker list backing the adapter, replaced on every successful load.
     */
    private ArrayList<WorkerDetailEntity> mList;
    private CommonAdapter<WorkerDetailEntity> adapter;
    private String[] sections;//存放存在的汉语拼音首字母
    /**
     * Passed to sendOrder as the item the chosen worker is dispatched to.
     */
    private String itemId;
    /**
     * Index into mList of the selected worker; -1 means nothing is selected yet.
     */
    private int checkPos = -1;


    /**
     * initUI must run before initData because the load callback uses customview, mCityLit and
     * alphaIndexer, which initUI assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_workers);
        initUI();
        initData();
    }

    private void initUI() {
        itemId = getItemId();
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("选择指派的技师");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setTextColor(getResources().getColor(R.color.txt));
        title_right_tv.setText("派单");
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setOnClickListener(this);
        customview = (CustomView) findViewById(R.id.customview);
        customview.setLoadStateLinstener(this);
        tv_city_catalog = (TextView) findViewById(R.id.tv_city_catalog);
        mCityLit = (ListView) findViewById(R.id.listview_city);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Created here so the load callback can clear and refill it on every load, including
        // retries.
        alphaIndexer = new HashMap<String, Integer>();

        initOverlay();
    }

    private void initData() {
        getList();
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService("window");
    }

    private void getList() {
        MissionApi.getInstance().factoryWorkerList(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                WorkerListEntity.Content entity = ((WorkerListEntity) object).getContent();
                List<WorkerDetailEntity> a = entity.getA();
                List<WorkerDetailEntity> b = entity.getB();
                List<WorkerDetailEntity> c = entity.getC();
                List<WorkerDetailEntity> d = entity.getD();
                List<WorkerDetailEntity> e = entity.getE();
                List<WorkerDetailEntity> f = entity.getF();
                List<WorkerDetailEntity> g = entity.getG();
                List<WorkerDetailEntity> h = entity.getH();
                List<WorkerDetailEntity> i = entity.getI();
                List<WorkerDetailEntity> j = entity.getJ();
                List<WorkerDetailEntity> k = entity.getK();
                List<WorkerDetailEntity> l = entity.getL();
                List<WorkerDetailEntity> m = entity.getM();
                List<WorkerDetailEntity> n = entity.getN();
                List<WorkerDetailEntity> o = entity.getO();
                List<WorkerDetailEntity> p = entity.getP();
                List<WorkerDetailEntity> q = entity.getQ();
                List<WorkerDetailEntity> r = entity.getR();
                List<WorkerDetailEntity> s = entity.getS();
                List<WorkerDetailEntity> t = entity.getT();
                List<WorkerDetailEntity> u = entity.getU();
                List<WorkerDetailEntity> v = entity.getV();
                List<WorkerDetailEntity> w = entity.getW();
                List<WorkerDetailEntity> x = entity.getX();
                List<WorkerDetailEntity> y = entity.getY();
                List<WorkerDetailEntity> z = entity.getZ();
                // Letter order matters: the list at index n is indexed under the letter 'A' + n,
                // so a is at 0 and z at 25.
                List<List<WorkerDetailEntity>> allList = new ArrayList<>();
                allList.add(a);
                allList.add(b);
                allList.add(c);
                allList.add(d);
                allList.add(e);
                allList.add(f);
                allList.add(g);
                allList.add(h);
                allList.add(i);
                allList.add(j);
                allList.add(k);
                allList.add(l);
                allList.add(m);
                allList.add(n);
                allList.add(o);
                allList.add(p);
                allList.add(q);
                allList.add(r);
                allList.add(s);
                allList.add(t);
                allList.add(u);
                allList.add(v);
                allList.add(w);
                allList.add(x);
                allList.add(y);
                allList.add(z);
                ArrayList<WorkerDetailEntity> nameList = new ArrayList<WorkerDetailEntity>();
                // Cleared so a reload through onLoadData drops entries from the previous response.
                alphaIndexer.clear();
                for (int listIndex = 0; listIndex < allList.size(); listIndex++) {
                    List<WorkerDetailEntity> letterList = allList.get(listIndex);
                    if (letterList != null) {
                        if (!letterList.isEmpty()) {
                            // Records the index at which this letter's workers will start, e.g. A
                            // with 2 workers, B empty and C with 3 gives A→0 and C→2, with no B
                            // key.
                            alphaIndexer.put(String.valueOf((char) ('A' + listIndex)), nameList.size());
                        }
                        for (int itemIndex = 0; itemIndex < letterList.size(); itemIndex++) {
                            WorkerDetailEntity worker = letterList.get(itemIndex);
                            nameList.add(worker);
                        }
                    }
                }
                // Null letter lists are skipped and empty ones add no key, so mList holds only
                // workers that are present.
                mList = nameList;
                adapter = new CommonAdapter<WorkerDetailEntity>(SelectWorkersActivity.this, mList, R.layout.list_item_worker) {
                    @Override
                    public void convert(ViewHolder helper, final WorkerDetailEntity item, final int position) {
                        //checkpos 记录点击位置
                        if (mList.get(position).isCheck) {
                            helper.setChecked(R.id.cb_item_workers, true);
                        } else {
                            helper.setChecked(R.id.cb_item_workers, false);
                        }
                        helper.setClickable(R.id.ratingbar, false);
                        // The loop clears every flag first, so toggling the clicked row always
                        // leaves it checked and at most one row stays checked.
                        helper.setOnClickListener(R.id.cb_item_workers, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkPos = position;
                                for (int i = 0; i < mList.size(); i++) {
                                    mList.get(i).isCheck = false;
                                }
                                mList.get(position).isCheck = !mList.get(position).isCheck;
                                notifySetChange(mList);
                            }
                        });
                        // A letter heading is shown only when this row's upper-cased letter
                        // differs from the previous row's. Row 0 compares against a single space,
                        // so with letters "a", "A", "b" rows 0 and 2 show A and B and row 1 hides
                        // its heading.
                        String currentStr = mList.get(position).letter.toUpperCase();
                        String previewStr;
                        if ((position - 1) >= 0) {
                            previewStr = mList.get(position - 1).letter.toUpperCase();
                        } else {
                            previewStr = " ";
                        }
                        if (!previewStr.equals(currentStr)) {
                            helper.setText(R.id.contactitem_catalog, currentStr);
                            helper.setVisible(R.id.contactitem_catalog, View.VISIBLE);
                        } else {
                            helper.setVisible(R.id.contactitem_catalog, View.GONE);
                        }
                        helper.setText(R.id.tv_worker_name, item.servicerManName);
                        helper.setText(R.id.tv_worker_goodat, item.introValue);
                        // Rewrites a zero star count on the entity itself, so the rating bar shows
                        // at least one star; other values pass through unchanged.
                        if (item.starNumber == 0) {
                            item.starNumber = 1;
                        }
                        RatingBarView ratingBarView = helper.getTheView(R.id.ratingbar);
                        ratingBarView.setStar(item.starNumber, false);
                        // Shows the worker's completed order count in the "已结N单" text.
                        helper.setText(R.id.tv_work_num, "已结" + item.makeNumber + "单");
                        helper.setHeadImageByUrl(R.id.iv_woker_head, item.avatarUrl);
                    }
                };
                mCityLit.setAdapter(adapter);
                mCityLit.setOnItemClickListener(new CityListOnItemClick());
                // An empty result shows the no-technician tip instead of hiding the load-state
                // view.
                if (mList.size() == 0) {
                    customview.setTipImgText("暂无可指派技师", R.drawable.ic_serch_worker);
                } else {
                    customview.showLoadStateView(CustomView.STATE_NONE);
                }
                // Drives the floating heading above the list from the first visible row.
                mCityLit.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // At the top the floating heading is hidden. Once scrolled, it shows the
                        // raw letter of the first visible worker, which is not upper-cased the way
                        // row headings are.
                        if (firstVisibleItem > 0) {
                            tv_city_catalog.setVisibility(View.VISIBLE);
                            if (mList != null && !mList.isEmpty()) {
                                // The size check guards the lookup; firstVisibleItem counts rows
                                // from the top of the list.
                                WorkerDetailEntity worker = mList.get(firstVisibleItem);
                                tv_city_catalog.setText(worker.letter);
                            }
                        } else {

                            tv_city_catalog.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void onNetworkError() {
                // Network errors show the error state, and other failures show the empty state;
                // both leave any previous list in place.
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                //监听选择的顺序了，直接点击确定就知道选择了那个了
                if (checkPos > -1) {
                    // Sends the order for the worker selected by the last row or checkbox click.
                    sendOrder(mList.get(checkPos).servicerManId);
                } else {
                    ToastUtil.showLong(this, "请选择一个技师");
                }
                break;
        }
    }

    @Override
    public void onLoadData() {
        // Retry from the load-state view reruns the worker request.
        initData();
    }

    /**
     * 给某人派单
     */

    private void sendOrder(String workerid) {
        MissionApi.getInstance().sendOrder(this, workerid, itemId, 0, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The dispatch response is read as a WorkerListEntity, and its servicerNumber is
                // stored in Constant.repairNo before ResultActivity is opened.
                WorkerListEntity.Content entity = ((WorkerListEntity) object).getContent();
                Constant.repairNo = entity.servicerNumber;
                Intent intent = new Intent();
                intent.setClass(SelectWorkersActivity.this, ResultActivity.class);
                intent.putExtra("result_type", Constant.RESULT_TYPE.DISTRIBUTE);
                // Opens the result screen, then hands RESULT_OK with the same intent back to the
                // caller and closes this screen.
                startActivity(intent);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                // Failed dispatches keep this screen open so the user can retry; a server failure
                // shows its message.
                ToastUtil.toastShow(SelectWorkersActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(SelectWorkersActivity.this, msg);
            }
        });

    }


    /**
     * ListView的点击事件
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Whole-row clicks behave like the checkbox: they clear every flag, then mark only
            // this row and refresh the list.
            checkPos = position;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isCheck = false;
            }
            mList.get(position).isCheck = true;
            adapter.notifyDataSetChanged();
        }
    }


    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            //该字母首次出现的位置
            if (alphaIndexer.get(s) != null) {
                // setSelection counts header views, so the header count is added to the data index
                // taken from alphaIndexer. Letters with no workers are ignored.
                int position = alphaIndexer.get(s);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    int firstVisible = mCityLit.getFirstVisiblePosition();
                    int lastVisible = mCityLit.getLastVisiblePosition();
                    if (position < firstVisible) {
                        mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                    } else {
                        mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                    }

                } else {
                    mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                }

            }

        }
    }
}
