/*
 * Lists car owners in pages, or the blacklist when the "car_owner" extra is 1, with swipe buttons
 * on each row. onCreate reads the mode into which before initUI and initData, because both branch
 * on it. initData calls getList when which is 0 and getBlackList for any other value. Every
 * response is appended to mList through setListdata. In owner mode the swipe buttons delete an
 * owner or add them to the blacklist; in blacklist mode the only button removes the owner from the
 * blacklist. A successful action removes the row locally without reloading. Tapping a row outside
 * blacklist mode opens CarOwnerDetailActivity.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.NoScrollListView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshScrollView;
import com.brabevan.repair.section.mine.entity.CarOwnerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主列表
 */
public class CarOwnerListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, CustomView.OnLoadStateLinstener {
    /**
     * Swipe adapter that reads rows straight from mList by position; because getItem returns null
     * and getItemId returns 0, click handlers index mList themselves.
     */
    private BaseSwipeAdapter adapter;
    private PullToRefreshScrollView scrollView;
    private List<CarOwnerEntity.CarerDetail> mList = new ArrayList<>();
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size of 20; any response shorter than this switches pull-up off.
     */
    private int rows = 20;
    /**
     * Mode taken from the "car_owner" extra, defaulting to 0 when the extra is absent. A value of
     * 1 selects blacklist behaviour for the title, the row buttons and clicks.
     */
    private int which;
    private CustomView customview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_list);
        // Must come first, because initUI and initData both read which.
        getExtra();
        initUI();
        initData();
    }

    private void getExtra() {
        which = getIntent().getIntExtra("car_owner", 0);
    }

    private void initData() {
        if (which == 0) {
            getList();
        } else {
            getBlackList();
        }
    }

    private void initUI() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("车主列表");
        if (which == 1) {
            title_name.setText("黑名单");
        }
        //顶部提示
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        // The state view stays hidden until the first load reports either rows or an empty list.
        customview.showLoadStateView(CustomView.STATE_NONE);
        //滚动容器
        initScrollView();
        //列表
        NoScrollListView listview_car_owner = (NoScrollListView) findViewById(R.id.listview_car_owner);
        // generateView inflates a row and attaches its listeners once, and fillValues refreshes
        // the contents on every bind. The listeners therefore read the position from view tags
        // rather than the captured position, since row views are reused.
        adapter = new BaseSwipeAdapter() {
            @Override
            public int getSwipeLayoutResourceId(int position) {
                return R.id.swipe;
            }

            @Override
            public View generateView(final int position, ViewGroup parent) {
                View v = getLayoutInflater().inflate(R.layout.list_item_car_owner, parent, false);
                final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        super.onOpen(layout);
                    }
                });
                TextView trash = ((TextView) v.findViewById(R.id.trash));
                final TextView add_black_list = (TextView) v.findViewById(R.id.add_black_list);
                // In blacklist mode the delete button is hidden and the button text becomes the
                // un-blacklist label.
                if (which == 1) {
                    trash.setVisibility(View.GONE);
                    add_black_list.setText("解除\n黑名单");
                }
                trash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is rewritten in fillValues on every bind, so it holds the
                        // position the row currently shows.
                        int pos = (Integer) v.getTag();
                        // The position is passed along so the success callback removes the same
                        // index from mList.
                        delOwner(mList.get(pos).memberId, pos);
                        swipeLayout.close();
                    }
                });
                add_black_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        // With which 0 this adds the owner to the blacklist, and with which 1 it
                        // removes them; any other value only closes the swipe layout.
                        if (which == 0) {
                            getBlack(mList.get(pos).memberId, pos);
                        } else if (which == 1) {
                            delBlack(mList.get(pos).memberId, pos);
                        }
                        swipeLayout.close();
                    }
                });
                return v;
            }

            @Override
            public void fillValues(final int position, View convertView) {
                CircleImageView iv_car_owner = (CircleImageView) convertView.findViewById(R.id.iv_car_owner);
                TextView tv_car_owner = (TextView) convertView.findViewById(R.id.tv_car_owner);
                TextView tv_repair_count = (TextView) convertView.findViewById(R.id.tv_repair_count);
                // The position tags are updated on each bind so the button handlers see the
                // current row.
                convertView.findViewById(R.id.trash).setTag(position);
                convertView.findViewById(R.id.add_black_list).setTag(position);
                AsyncImageLoader.setAsynAvatarImagesInfo(iv_car_owner, ApiConfig.IMAGE_URL + mList.get(position).carerUrl);
                // Shows the owner's name, or StringUtils.savePhone of the mobile number when the
                // name is empty.
                tv_car_owner.setText(!TextUtils.isEmpty(mList.get(position).carerName) ? mList.get(position).carerName : StringUtils.savePhone(mList.get(position).mobile));
                tv_repair_count.setText("维修次数：" + mList.get(position).number);
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        listview_car_owner.setAdapter(adapter);
        listview_car_owner.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In blacklist mode, rows do not open the detail screen.
        if (which != 1) {
            Intent intent = new Intent(CarOwnerListActivity.this, CarOwnerDetailActivity.class);
            // Sent under "itemcarlist", the key CarOwnerDetailActivity falls back to when it
            // receives no "item" extra.
            intent.putExtra("itemcarlist", mList.get(position));
            startActivity(intent);
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initScrollView() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_car_owner_detail);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down resets to page 1 and empties the list before reloading through the same mode
        // branch.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // initData sends the next page to whichever endpoint matches the current mode.
        page++;
        initData();
    }

    /**
     * 列表数据处理
     *
     * @param list
     */
    private void setListdata(List<CarOwnerEntity.CarerDetail> list) {
        mList.addAll(list);
        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            // An empty result after appending shows the empty state; blacklist mode replaces its
            // tip with a hint about adding owners from the owner list.
            customview.showLoadStateView(CustomView.STATE_CARER);
            if (which == 1)
                customview.setTipText("您的黑名单为空，在车主列表里左移加入黑名单");
        }
        // For example, a full page of 20 keeps BOTH so more can be pulled, while 12 rows leaves
        // only pull-down.
        if (list.size() < rows) {
            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取车主列表
     */
    private void getList() {
        MineApi.getInstance().getCarOwnerList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                scrollView.onRefreshComplete();
                CarOwnerEntity.Content entity = ((CarOwnerEntity) object).getContent();
                setListdata(entity.carerList);
            }

            @Override
            public void onNetworkError() {
                scrollView.onRefreshComplete();
                // Rolls back the page advanced by the pull-up, never going below 1, so the next
                // pull repeats the same page.
                if (page > 1) page--;
                ToastUtil.toastShow(CarOwnerListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                scrollView.onRefreshComplete();
                if (page > 1) page--;
                ToastUtil.toastShow(CarOwnerListActivity.this, msg);
            }
        });
    }

    /**
     * 获取黑名单列表
     */
    private void getBlackList() {
        MineApi.getInstance().getBlackList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                scrollView.onRefreshComplete();
                CarOwnerEntity.Content entity = ((CarOwnerEntity) object).getContent();
                setListdata(entity.carerList);
            }

            @Override
            public void onNetworkError() {
                scrollView.onRefreshComplete();
                // Same rollback as in getList, applied to blacklist paging.
                if (page > 1) page--;
                ToastUtil.toastShow(CarOwnerListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                scrollView.onRefreshComplete();
                if (page > 1) page--;
                ToastUtil.toastShow(CarOwnerListActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // Retry from the state view restarts at page 1 with an empty list; setListdata refreshes
        // the adapter once the response arrives.
        page = 1;
        mList.clear();
        initData();
    }

    /**
     * 删除车主
     */
    private void delOwner(String memberId, final int position) {
        MineApi.getInstance().delCarOwner(this, memberId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Removes the row by the index captured when the button was clicked, and shows the
                // empty state when that was the last row.
                mList.remove(position);
                if (mList.size() == 0) {
                    customview.showLoadStateView(CustomView.STATE_CARER);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(CarOwnerListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(CarOwnerListActivity.this, msg);
            }
        });
    }

    /**
     * 加入黑名单
     */
    private void getBlack(String memberId, final int position) {
        MineApi.getInstance().getBlack(this, memberId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                mList.remove(position);
                if (mList.size() == 0) {
                    customview.showLoadStateView(CustomView.STATE_CARER);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                // Unlike delOwner, a failed blacklist add also switches the state view to
                // STATE_ERROR as well as showing a toast.
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(CarOwnerListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(CarOwnerListActivity.this, msg);
            }
        });
    }

    /**
     * 解除黑名单
     */
    private void delBlack(String memberId, final int position) {
        MineApi.getInstance().delBlack(this, memberId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Removing an owner from the blacklist drops their row the same way, by the index
                // captured at click time.
                mList.remove(position);
                if (mList.size() == 0) {
                    customview.showLoadStateView(CustomView.STATE_CARER);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                // As in getBlack, a failure here shows STATE_ERROR together with the toast.
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(CarOwnerListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(CarOwnerListActivity.this, msg);
            }
        });
    }
}
