/*
 * Searches accessory albums for a brand, a vehicle type and a search text taken from the starting
 * Intent, and shows the results in a paged pull-to-refresh image grid. Each request sends the
 * current page and rows to HomeApi.getAlbumSearch. A success appends to mList, while a failure
 * steps page back and shows the error view. Pulling down clears the list and reloads page 1,
 * pulling up advances page, and setListdata allows pulling up only when the last reply filled a
 * whole page. Tapping an album with a positive photoId opens FittingAlbumListActivity with the
 * same brand and type ids; any other album shows a toast.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshGridView;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.mine.entity.AlbumListEntity;

import java.util.ArrayList;
import java.util.List;

public class FittingAlbumSearchActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, PullToRefreshBase.OnRefreshListener2 {

    private List<AlbumListEntity.AlbumDetial> mList = new ArrayList<>();
    private CommonAdapter<AlbumListEntity.AlbumDetial> adapter;
    private PullToRefreshGridView gv;
    private CustomView customview;
    private int page = 1;
    private int rows = 20;
    private String motorcycleTypeId;
    private String systemBrandId;
    private int photoAlbumId;
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_album_search);
        initUI();
        initData();

    }

    /**
     * Must run before any request, since getList sends these three values; initUI calls it first.
     */
    private void getExrta() {
        motorcycleTypeId = getItemId();
        systemBrandId = getIntent().getStringExtra("item_idsys");
        searchText = getIntent().getStringExtra("search_text");
    }


    private void initToolbar() {

    }

    private void initData() {
        getList();
    }


    private void initUI() {
        getExrta();
        initToolbar();
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        gv = (PullToRefreshGridView) findViewById(R.id.gv);

        // Only pull-down is enabled until a reply shows there may be more pages.
        gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv.setOnRefreshListener(this);

        adapter = new CommonAdapter<AlbumListEntity.AlbumDetial>(FittingAlbumSearchActivity.this, mList,
                R.layout.item_img_tv) {
            @Override
            public void convert(ViewHolder helper, AlbumListEntity.AlbumDetial item, int position) {
                ImageView iv = (ImageView) helper.getView(R.id.iv);
                // Sizes each image to a square half the screen wide; on a screen 1080 pixels wide
                // that is 540 by 540.
                int screenWidth = ScreenUtils.getScreenWidth
                        (FittingAlbumSearchActivity.this);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                params.width = screenWidth / 2;
                params.height = screenWidth / 2;

                iv.setLayoutParams(params);
                helper.setText(R.id.tv, item.albumName);
                helper.setImageByUrl(R.id.iv, item.photo);
            }
        };
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a positive photoId is opened; for any other value a toast is shown instead.
                if (mList.get(position).photoId > 0) {
                    Intent data = new Intent();
                    data.setClass(FittingAlbumSearchActivity.this, FittingAlbumListActivity.class);
                    data.putExtra("item_id", motorcycleTypeId);
                    data.putExtra("item_idsys", systemBrandId);
                    data.putExtra("item_idalbum", mList.get(position).photoId);
                    FittingAlbumSearchActivity.this.startActivity(data);
                } else {
                    Toast.makeText(FittingAlbumSearchActivity.this, "商品紧急备货中", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gv.setAdapter(adapter);

    }

    @Override
    public void onLoadData() {
        // page is reset here, so the retry reloads from page 1 into the cleared list.
        mList.clear();
        page = 1;
        initData();
    }

    private void setListdata(List<AlbumListEntity.AlbumDetial> list) {
        // Appends the reply, so the page 1 paths clear mList before requesting.
        mList.addAll(list);

        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            // For an empty result, only the tip text of customview is set and its state is left as
            // it was.
            customview.setTipText("未搜索到配件");
        }

        // A short page marks the end: with rows 20, a reply of 12 leaves pull-up off, while a
        // reply of exactly 20 enables BOTH so the next page can be asked for, even if it comes
        // back empty.
        if (list.size() < rows)
            gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        else
            gv.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.notifySetChange(mList);
    }


    private void getList() {
        HomeApi.getInstance().getAlbumSearch(FittingAlbumSearchActivity.this, systemBrandId, motorcycleTypeId, searchText, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Every callback calls onRefreshComplete so the pull indicator stops whatever the
                // outcome.
                gv.onRefreshComplete();
                AlbumListEntity.Content entity = ((AlbumListEntity) object).content;

                setListdata(entity.photoAlbumAllList);
            }

            @Override
            public void onNetworkError() {
                gv.onRefreshComplete();
                // Undoes the page++ from onPullUpToRefresh so the next pull-up asks for the same
                // page again; page never drops below 1.
                if (page > 1)
                    page--;
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(FittingAlbumSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                gv.onRefreshComplete();
                if (page > 1)
                    page--;
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(FittingAlbumSearchActivity.this, msg);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears and notifies before the request, so old results vanish at once and the reply is
        // not appended after them.
        mList.clear();
        adapter.notifySetChange(mList);
        page = 1;
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is raised before the request, and both failure callbacks undo it.
        page++;
        getList();
    }
}
