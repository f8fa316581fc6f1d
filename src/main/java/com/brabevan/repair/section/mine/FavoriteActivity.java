/*
 * Shows the user's saved knowledge articles in a swipeable list, where each row can be removed or
 * opened. onCreate builds the list and then fetches the first page through MineApi. Each
 * successful reply is appended to mList, and the CustomView switches between the list, the empty
 * state and the error state to match. Swiping a row shows a delete button that sends a request
 * through HomeApi and drops the row only in the success callback. Opening a row, or any image in
 * its grid, starts KnowledgeDetailActivity with request code 5; a RESULT_OK return that carries
 * data clears the list and reloads page 1.
 */
package com.brabevan.repair.section.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.SquareImageView2;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.home.KnowledgeDetailActivity;
import com.brabevan.repair.section.home.entity.KnowledgeDetailEntity;
import com.brabevan.repair.section.home.entity.KnowledgeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row click listener and as the retry listener of the error view, so both entry
 * points share mList and the request helpers below.
 */
public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CustomView.OnLoadStateLinstener {

    private ListView mListView;
    private BaseSwipeAdapter adapter;
    /**
     * Backing rows that the adapter reads directly, so every change must be followed by
     * notifyDataSetChanged to keep the ListView in step.
     */
    private List<KnowledgeEntity.RepositoryDetail> mList = new ArrayList<>();
    /**
     * page and rows are the paging arguments sent to collectList, and maxPage keeps the page count
     * from the last reply.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 20;
    CustomView customview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initUI();
        // initUI must run first, because the request callbacks use customview and adapter, which
        // it creates.
        initData();
    }

    private void initData() {
        getList(page, rows);
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title_name)).setText("收藏文章");
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        // Starts in STATE_NONE until the first reply picks between the list, the empty view and
        // the error view.
        customview.showLoadStateView(CustomView.STATE_NONE);

        mListView = (ListView) findViewById(R.id.listview_favorite);
        // BaseSwipeAdapter splits row building: generateView inflates and wires a row, and
        // fillValues binds data each time a row is shown. Anything tied to a position must
        // therefore be set in fillValues.
        adapter = new BaseSwipeAdapter() {

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public int getSwipeLayoutResourceId(int position) {
                // Names the SwipeLayout inside list_item_favorite, and generateView finds it by
                // this same id.
                return R.id.swipe;
            }

            @Override
            public View generateView(final int position, ViewGroup parent) {
                View v = getLayoutInflater().inflate(R.layout.list_item_favorite, parent, false);

                final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        super.onOpen(layout);
                    }
                });

                // The listener is attached when the row is inflated, so it reads the position from
                // the button's tag, which fillValues rewrites on each bind, rather than from the
                // captured position.
                v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        // Sends type 0 with the article id; collect's success callback later
                        // removes the row at this same index.
                        collect(mList.get(pos).repositoryId, 0, pos);
                        // Closes the swipe at once, before the request answers.
                        swipeLayout.close();
                    }
                });
                return v;
            }

            @Override
            public void fillValues(final int position, View convertView) {
                final KnowledgeEntity.RepositoryDetail item = mList.get(position);
                // Rewrites the tag on every bind so the delete handler always sees this row's
                // current position.
                convertView.findViewById(R.id.delete).setTag(position);
                TextView tv_knowledge_title = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
                tv_knowledge_title.setText(item.articleTitle);
                TextView tv_knowlwdge_time = (TextView) convertView.findViewById(R.id.tv_knowlwdge_time);
                tv_knowlwdge_time.setText(DateFormatUtils.deltaTF(item.time));
                TextView tv_knowlwdge_praise = (TextView) convertView.findViewById(R.id.tv_knowlwdge_praise);
                tv_knowlwdge_praise.setText(item.praiseNumber + "人点赞");
                TextView tv_knowlwdge_read = (TextView) convertView.findViewById(R.id.tv_knowlwdge_read);
                tv_knowlwdge_read.setText(item.readedNumber + "人阅读");
                if (!TextUtils.isEmpty(item.articleImages)) {
                    ArrayList<String> urlList = new ArrayList<String>();
                    // articleImages is a comma-separated list of paths; for example,
                    // "a.jpg,b.jpg,c.jpg,d.jpg" splits into 4 entries.
                    String[] split = item.articleImages.split(",");
                    for (String url : split) {
                        urlList.add(url);
                    }
                    GridView gridView = (GridView) convertView.findViewById(R.id.gridview_knowledge_item);
                    SquareImageView2 iv_knowledge_title = (SquareImageView2) convertView.findViewById(R.id.iv_knowledge_title);

                    // A single image goes to the square view, with the raw field passed through
                    // ApiConfig.getImageUrl; two or more images go to the grid.
                    if (split.length == 1) {
                        iv_knowledge_title.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        AsyncImageLoader.setAsynImages(iv_knowledge_title, ApiConfig.getImageUrl(item.articleImages));
                    } else {
                        // remove(3) repeats because each call shifts later entries down, so 5 URLs
                        // take two removals to reach 3, and 2 or 3 URLs are left as they are.
                        if (urlList.size() > 2) {
                            //超过3个只显示前3个
                            while (urlList.size() > 3) {
                                urlList.remove(3);
                            }
                        }
                        iv_knowledge_title.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);


                        // A new grid adapter is built on every bind, so a recycled row shows only
                        // this article's URLs.
                        final CommonAdapter<String> gridAdapter = new CommonAdapter<String>(FavoriteActivity.this
                                , urlList, R.layout.gridview_item_img) {
                            @Override
                            public void convert(ViewHolder helper, final String item, int pos) {

                                helper.setImageByUrl(R.id.iv_gridview_item, item);
                                helper.setOnClickListener(R.id.iv_gridview_item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(FavoriteActivity.this, KnowledgeDetailActivity.class);
                                        // Uses the row position captured for this bind, since pos
                                        // here is the image's index inside the grid.
                                        intent.putExtra("item_id", mList.get(position).repositoryId);
                                        startActivityForResult(intent, 5);
                                    }
                                });
                                // The image and the grid are made non-focusable so they do not
                                // take focus from the ListView row, which lets the row's
                                // onItemClick still fire.
                                helper.getView(R.id.iv_gridview_item).setFocusable(false);
                            }
                        };

                        gridView.setAdapter(gridAdapter);
                        gridView.setFocusable(false);
                    }
                }
            }

        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(FavoriteActivity.this, KnowledgeDetailActivity.class);
        // Sends the same "item_id" extra and request code 5 as the grid image clicks, so both
        // paths share the reload in onActivityResult.
        intent.putExtra("item_id", mList.get(position).repositoryId);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries an Intent triggers a reload, and request code 5 is the
        // one that both detail launches use.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 5:
                        // Clears and notifies before refetching, so old rows disappear during the
                        // request and the new page 1 is appended to an empty list instead of
                        // duplicating it.
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        page=1;
                        getList(page,rows);
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Appends rather than replaces, so callers must clear mList first when reloading; an empty
     * total list shows the STATE_FAVFITTING view.
     */
    private void setListdata(List<KnowledgeEntity.RepositoryDetail> list) {
        mList.addAll(list);
        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_FAVFITTING);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * The rows parameter shadows the field of the same name, and both callers pass that field.
     */
    private void getList(int pageIndex, final int rows) {
        MineApi.getInstance().collectList(FavoriteActivity.this, pageIndex, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Relies on MineApi.collectList handing back a KnowledgeEntity, and on its content
                // holding pageNumber and collectList.
                KnowledgeEntity.Content entity = ((KnowledgeEntity) object).content;
                maxPage = entity.pageNumber;
                setListdata(entity.collectList);
            }

            @Override
            public void onNetworkError() {
                // Both failure paths show the error view, whose retry comes back through
                // onLoadData.
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }

    /**
     * positon is the adapter index read from the delete button's tag, and the success callback
     * removes that index.
     */
    private void collect(String id, int type, final int positon) {
        HomeApi.getInstance().KnowledgeCollect(FavoriteActivity.this, id, type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                KnowledgeDetailEntity.Content content = ((KnowledgeDetailEntity) object).content;
                mList.remove(positon);
                adapter.notifyDataSetChanged();
                // The server's msg is shown as the confirmation text.
                ToastUtil.toastShow(FavoriteActivity.this, msg);

            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FavoriteActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FavoriteActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // Retry from the error view restarts at page 1 with an emptied list, so the reply is not
        // appended to stale rows.
        page = 1;
        mList.clear();
        getList(page,rows);
    }
}
