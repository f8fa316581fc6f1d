/*
 * Shows one type of knowledge-base articles as a paged pull-to-refresh list. The list loads
 * lazily: the first request goes out only when the fragment is prepared and visible and has not
 * loaded yet, and FirstList can supply that first page instead. Pulling down reloads page one and
 * pulling up asks for the next page. Each response is appended to mList, which the adapter draws
 * with one cover image, a grid of up to three images, or no image. Tapping a row or a grid image
 * opens KnowledgeDetailActivity for a result, and the returned read count is written back into the
 * tapped row.
 */
package com.brabevan.repair.section.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.commonadapter.Common2Adapter;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.SquareImageView2;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.home.entity.KnowledgeEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class KnowledgeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView ptrListView;
    private Common2Adapter<KnowledgeEntity.RepositoryDetail> adapter;
    /**
     * The adapter is built over this list, and getList clears it and appends to it in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<KnowledgeEntity.RepositoryDetail> mList = new ArrayList<>();
    /**
     * Current page, starting at 1; a failed load steps it back down. rows is the page size sent
     * with each request.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 10;
    /**
     * Index into mList of the row last opened, read back in onActivityResult.
     */
    private int mPosition = 0;
    String systemTypeId = "";
    private Context mContext;

    /**
     * Used when the system recreates the fragment; onAttach then restores the type from the
     * arguments.
     */
    public KnowledgeFragment(){
    }

    /**
     * The context is used for the adapter, the requests and toasts; type is the systemTypeId sent
     * with every list request. Both are taken again when the fragment is attached, so a fragment
     * the system recreates keeps its type and uses its new context.
     */
    public KnowledgeFragment(Context context, String type){
        systemTypeId = type;
        mContext = context;
        setArguments(new Bundle());
        getArguments().putString("type", type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        systemTypeId = getArguments().getString("type");
    }

    /**
     * Only records the type for the next request and redraws the current rows; it does not fetch
     * anything.
     */
    public void ChangeDate(String type){
        systemTypeId = type;
        getArguments().putString("type", type);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the fragment as already loaded, so lazyLoad skips its own first request.
     */
    public void FirstList(List<KnowledgeEntity.RepositoryDetail> list){
        mList = list;
        isFirst = false;
    }

    /**
     * isVisible follows the user-visible hint, and isFirst is cleared after the first load so it
     * happens once.
     */
    protected boolean isVisible;
    private boolean isPrepared = true;
    private boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView returns it without building the list
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_knowledge, container, false);
            initUI();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        // All three gates must pass: prepared, visible to the user, and not loaded yet.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        getList(page, rows);
        isFirst = false;
    }

    protected void onInvisible() {
    }

    private void initUI() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_knowledge);
        ptrListView.setMode(PullToRefreshListView.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        adapter = new Common2Adapter<KnowledgeEntity.RepositoryDetail>(mContext, mList, R.layout.list_item_knowledge) {
            @Override
            public void convert(View helper, KnowledgeEntity.RepositoryDetail item, int position) {
                TextView tv_knowledge_title = (TextView) helper.findViewById(R.id.tv_knowledge_title);
                tv_knowledge_title.setText(item.articleTitle);

                TextView tv_knowlwdge_time = (TextView) helper.findViewById(R.id.tv_knowlwdge_time);
                tv_knowlwdge_time.setText(DateFormatUtils.deltaTF(item.time));

                TextView tv_knowlwdge_praise = (TextView) helper.findViewById(R.id.tv_knowlwdge_praise);
                tv_knowlwdge_praise.setText(item.praiseNumber+"人点赞");

                TextView tv_knowlwdge_read = (TextView) helper.findViewById(R.id.tv_knowlwdge_read);
                tv_knowlwdge_read.setText(item.readedNumber+"人阅读");


                // Empty pieces are dropped, so "a.jpg,,b.jpg" gives two URLs and a string of only
                // commas gives none.
                if (!TextUtils.isEmpty(item.articleImages)){
                    ArrayList<String> urlList = new ArrayList<>();
                    String[] split = item.articleImages.split(",");
                    for(String url:split ){
                        if(!TextUtils.isEmpty(url)){
                            urlList.add(url);
                        }
                    }

                    GridView gridView = (GridView) helper.findViewById(R.id.gridview_knowledge_item);
                    gridView.setFocusable(false);

                    SquareImageView2 iv_knowledge_title = (SquareImageView2) helper.findViewById(R.id.iv_knowledge_title);

                    // Exactly one URL uses the single cover image. Zero or several URLs use the
                    // grid, and zero gives an empty grid.
                    if(urlList.size() == 1){
                        iv_knowledge_title.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        AsyncImageLoader.setAsynImages(iv_knowledge_title, ApiConfig.getImageUrl(urlList.get(0)));
                    }else {
                        // keep at most three images in the grid
                        if(urlList.size() > 2){
                            // Keeps removing index 3 until three remain; with five URLs, it
                            // removes twice.
                            for(int i = 3; i < urlList.size();){
                                urlList.remove(3);
                            }
                        }
                        iv_knowledge_title.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        final CommonAdapter<String> gridAdapter = new CommonAdapter<String>(mContext, urlList, R.layout.gridview_item_img) {
                            @Override
                            public void convert(ViewHolder helper, String item, int pos) {
                                helper.setImageByUrl(R.id.iv_gridview_item, item);
                                helper.getView(R.id.iv_gridview_item).setFocusable(false);
                                helper.setOnClickListener(R.id.iv_gridview_item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // position is the outer row's index into mList with no
                                        // header offset, so it is stored as-is; pos inside the
                                        // grid is not used.
                                        mPosition = position;
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, KnowledgeDetailActivity.class);
                                        intent.putExtra("item_id", KnowledgeFragment.this.mList.get(position).articleId);
                                        startActivityForResult(intent, 0);
                                    }
                                });
                            }
                        };
                        gridView.setAdapter(gridAdapter);
                    }
                } else {
                    helper.findViewById(R.id.iv_knowledge_title).setVisibility(View.GONE);
                    helper.findViewById(R.id.gridview_knowledge_item).setVisibility(View.GONE);
                }
            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions here are one higher than mList indexes: position 1 opens mList[0].
                mPosition = position-1;
                Intent intent = new Intent();
                intent.setClass(mContext, KnowledgeDetailActivity.class);
                intent.putExtra("item_id", mList.get(position - 1).articleId);
                startActivityForResult(intent, 0);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Falls back to the row's current count if the extra is absent, then redraws that one
            // changed row.
            int readNum = data.getIntExtra("item_text", mList.get(mPosition).readedNumber);
            mList.get(mPosition).readedNumber = readNum;
            adapter.notifyDataSetChanged();
        }
    }




    /**
     * Pulling down restarts from page one and replaces the old rows once the reload succeeds.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page to 1 makes the success callback clear mList before appending.
        page = 1;
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; the failure callbacks undo it so a retry asks for the same
        // page.
        page++;
        getList(page, rows);
    }

    private void setListdata(List<KnowledgeEntity.RepositoryDetail> list) {
        mList.addAll(list);
        // A short page means no more data, so pull-up is turned off. With rows 10, a 7-row page
        // leaves only pull-down; a full page of 10 re-enables both.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshListView.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    private void getList(int page, int rows) {
        HomeApi.getInstance().KnowledgeList(mContext, systemTypeId, "", page, rows, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Ends the refresh indicator in every callback, whether the load succeeded or
                // failed.
                ptrListView.onRefreshComplete();
                KnowledgeEntity.Content entity = ((KnowledgeEntity) object).content;
                maxPage = entity.pageNumber;
                // Reads the field, not the page parameter, so a pull-down reload replaces the old
                // rows instead of adding to them.
                if (KnowledgeFragment.this.page == 1) {
                    mList.clear();
                }
                setListdata(entity.repositoryList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Never goes below 1, so a failed first page leaves page at 1.
                if (KnowledgeFragment.this.page > 1) {
                    KnowledgeFragment.this.page--;
                }
                ToastUtil.toastShow(mContext, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                if (KnowledgeFragment.this.page > 1) {
                    KnowledgeFragment.this.page--;
                }
                ToastUtil.toastShow(mContext, msg);
            }
        });
    }

}
