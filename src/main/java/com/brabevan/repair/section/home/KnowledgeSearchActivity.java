/*
 * Runs a search screen for knowledge articles. Typed text is sent to a paged search request, and
 * the results fill a pull-to-refresh list. Earlier search terms are kept as one comma-joined
 * string in shared preferences and shown in a second list with a header and a clear footer.
 * onCreate loads the history before building the views. Submitting from the keyboard, the title
 * text button or a history row resets page to 1, clears mList and calls getList, while pull
 * gestures move page and call getList again. Each successful reply appends rows, sets the pull
 * mode from how full the page was, and reloads the history.
 */
package com.brabevan.repair.section.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.home.entity.KnowledgeEntity;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener, View.OnClickListener {
    private List<KnowledgeEntity.RepositoryDetail> mList = new ArrayList<>();
    private CommonAdapter<KnowledgeEntity.RepositoryDetail> adapter;
    private EditText et_search;
    private TextView tv_clean_search;
    /**
     * page is the 1-based page the next request asks for; pull-down sets it back to 1 and pull-up
     * advances it.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * rows is both the page size sent to the server and the threshold for deciding whether another
     * page may exist.
     */
    private int rows = 20;
    private CustomView customview;
    private PullToRefreshListView ptrListView;
    /**
     * searchText holds the query sent by every getList call, pulls included, so a refresh repeats
     * the last submitted query rather than whatever is now typed in the field.
     */
    private String searchText;
    private ListView ptrListView_history;
    private List<String> historyList;
    private CommonAdapter<String> adapterHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        // initData has to run before initView, because getHistory creates historyList and initView
        // reads its size and wraps it in the history adapter.
        initData();
        initView();
    }

    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);
        customview = (CustomView) findViewById(R.id.customview);
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_NONE);
        tv_clean_search = (TextView) findViewById(R.id.tv_clean_search);
        tv_clean_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search runs when a KeyEvent comes with the action or when the search
                    // action arrives from the soft keyboard. Returning false leaves the
                    // default editor handling in place.
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        page = 1;
                        mList.clear();
                        // The trimmed text is saved to history before the request goes out, so the
                        // term is already stored when onSuccess reloads the history.
                        searchText = et_search.getText().toString().trim();
                        saveHistory(searchText);
                        getList(page, rows);
                    }
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the field holds non-blank text, the history list replaces the results list
                // and the state view is reset; the clear button is shown only in this case.
                if (et_search.getText().toString().trim().length() > 0) {
                    customview.showLoadStateView(CustomView.STATE_NONE);
                    tv_clean_search.setVisibility(View.VISIBLE);
                    ptrListView_history.setVisibility(View.VISIBLE);
                    ptrListView.setVisibility(View.GONE);
                } else {
                    tv_clean_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is fully emptied, history hides and the results list shows again,
                // still holding whatever rows the last search left in mList.
                if (s.length() == 0) {
                    ptrListView_history.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                }
            }
        });
        initHistoryList();
        initSearchList();
        // On entry, history shows only if stored terms exist, and results stay hidden until a
        // search fills them.
        if (historyList.size() > 0) {
            ptrListView_history.setVisibility(View.VISIBLE);
        } else {
            ptrListView_history.setVisibility(View.GONE);
        }
        ptrListView.setVisibility(View.GONE);
    }

    private void initHistoryList() {
        ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
        View head_tv = new View(this);
        head_tv = LayoutInflater.from(this).inflate(R.layout.item_textview, null);
        TextView item_tv = (TextView) head_tv.findViewById(R.id.item_tv);
        item_tv.setText("历史记录");
        item_tv.setTextColor(getResources().getColor(R.color.txt_black_falt));
        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        head_tv.setBackgroundColor(getResources().getColor(R.color.white));
        // The same pixel size pads all four sides of the footer text.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ten);
        View footer_tv = new TextView(this);
        ((TextView) footer_tv).setText("清除历史记录");
        ((TextView) footer_tv).setGravity(Gravity.CENTER);
        ((TextView) footer_tv).setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        ((TextView) footer_tv).setTextColor(getResources().getColor(R.color.txt_black_falt));
        ((TextView) footer_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        footer_tv.setBackgroundColor(getResources().getColor(R.color.white));
        // The header and footer shift adapter positions by one. With three history terms the
        // positions are 0 for the header, 1 to 3 for the terms and 4 for the footer, which the
        // click handler below relies on.
        ptrListView_history.addHeaderView(head_tv);
        ptrListView_history.addFooterView(footer_tv);
        adapterHistory = new CommonAdapter<String>(this, historyList, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.item_tv, item);
            }
        };
        ptrListView_history.setAdapter(adapterHistory);
        ptrListView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header, the last position is the "clear history" footer
                if ((position - 1) == historyList.size()) {
                    // Clearing empties both the in-memory list and the stored string, then hands
                    // the now-empty list to the adapter.
                    historyList.clear();
                    SharedPreferencesUtil.saveString("history", "");
                    adapterHistory.notifySetChange(historyList);
                } else if (position != 0) {
                    // A tapped term fills the field, puts the cursor at its end and runs a page-1
                    // search; saveHistory is not called because the term came from the stored
                    // history.
                    et_search.setText(historyList.get(position - 1));
                    et_search.setSelection(et_search.getText().toString().trim().length());
                    searchText = historyList.get(position - 1);
                    page = 1;
                    mList.clear();
                    getList(page, rows);
                }
            }
        });
    }

    private void initToolbar() {
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setImageResource(R.drawable.search_white_right);
        title_right_iv.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("知识库");
    }

    private void initSearchList() {
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
        // BOTH lets the user pull down to reload page 1 and pull up for the next page; setListdata
        // narrows this after each reply.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<KnowledgeEntity.RepositoryDetail>(this, mList, R.layout.list_item_knowledge) {
            @Override
            public void convert(ViewHolder helper, final KnowledgeEntity.RepositoryDetail item, final int position) {
                helper.setText(R.id.tv_knowledge_title, item.articleTitle);
                helper.setText(R.id.tv_knowlwdge_time, DateFormatUtils.deltaTF(item.time));
                helper.setText(R.id.tv_knowlwdge_praise, item.praiseNumber + "人点赞");
                helper.setText(R.id.tv_knowlwdge_read, item.readedNumber + "人阅读");

                // articleImages is a comma-separated list of URLs. A single URL goes to the one
                // title image, and two or more go to the grid instead.
                if (!TextUtils.isEmpty(item.articleImages)) {
                    ArrayList<String> urlList = new ArrayList<>();
                    String[] split = item.articleImages.split(",");
                    for (String url : split) {
                        urlList.add(url);
                    }
                    GridView gridView = (GridView) helper.getView(R.id.gridview_knowledge_item);
                    gridView.setFocusable(false);
                    if (split.length == 1) {
                        helper.setVisible(R.id.iv_knowledge_title, View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        helper.setImageByUrl(R.id.iv_knowledge_title, urlList.get(0));
                    } else {
                        // show at most three images in the grid
                        if (urlList.size() > 2) {
                            // i is never incremented, because each removal shifts later items down
                            // to index 3. For example, five URLs drop to three after two removals,
                            // while exactly three are left untouched.
                            for (int i = 3; i < urlList.size(); ) {
                                urlList.remove(i);
                            }
                        }
                        helper.setVisible(R.id.iv_knowledge_title, View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        // A fresh grid adapter is built on every bind, so a recycled row shows
                        // only its own item's images.
                        CommonAdapter<String> gridAdapter = new CommonAdapter<String>(KnowledgeSearchActivity.this, urlList, R.layout.gridview_item_img) {
                            @Override
                            public void convert(ViewHolder helper, String item, int pos) {
                                helper.setImageByUrl(R.id.iv_gridview_item, item);
                                // The grid and its images are made non-focusable so that they do
                                // not take focus from the list row holding them.
                                helper.getView(R.id.iv_gridview_item).setFocusable(false);
                                helper.setOnClickListener(R.id.iv_gridview_item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(KnowledgeSearchActivity.this, KnowledgeDetailActivity.class);
                                        // A tapped grid image opens the same article as its row,
                                        // using the row position captured by the outer convert.
                                        intent.putExtra("item_id", mList.get(position).articleId);
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        gridView.setAdapter(gridAdapter);
                    }
                } else {
                    helper.setVisible(R.id.iv_knowledge_title, View.GONE);
                    helper.setVisible(R.id.gridview_knowledge_item, View.GONE);
                }

            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(KnowledgeSearchActivity.this, KnowledgeDetailActivity.class);
                // The clicked position is reduced by one to index mList, treating the list's first
                // position as a row without data.
                intent.putExtra("item_id", mList.get(position - 1).articleId);
                startActivity(intent);
            }
        });
        adapter.notifySetChange(mList);
    }

    private void initData() {
        getHistory();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down asks for page 1 but keeps the old rows on screen; mList is cleared in
        // onSuccess only when the page-1 reply arrives.
        page = 1;
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number advances before the request is sent, so onLoadData later repeats
        // whatever page this last set.
        page = page + 1;
        getList(page, rows);
    }

    private void setListdata(List<KnowledgeEntity.RepositoryDetail> list) {
        // Rows are appended here, and callers that start a new search clear mList before
        // requesting.
        mList.addAll(list);
        if (mList.size() > 0) {
            ptrListView.setVisibility(View.VISIBLE);
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_SEARCH);
        }
        // A short page is taken as the last one, for example 12 rows when rows is 20, so pull-up
        // is switched off; a full page of 20 turns it back on.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadData() {
        // As the load-state listener, this repeats the request for the current page and query.
        getList(page, rows);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                page = 1;
                mList.clear();
                searchText = et_search.getText().toString().trim();
                saveHistory(searchText);
                getList(page, rows);
                break;
            case R.id.tv_clean_search:
                // Setting empty text fires the TextWatcher, which hides history and shows the
                // results list. The lines below hide the results again when they are empty and
                // re-show history when terms exist.
                et_search.setText("");
                customview.showLoadStateView(CustomView.STATE_NONE);
                if (mList.size() == 0) {
                    ptrListView.setVisibility(View.GONE);
                }
                if (historyList.size() > 0) {
                    ptrListView_history.setVisibility(View.VISIBLE);
                }
                searchText = "";
                tv_clean_search.setVisibility(View.GONE);
                break;
        }
    }

    private void saveHistory(String str) {
        String json = SharedPreferencesUtil.getString("history", "");
        // The stored string is prefixed with a comma so every term, the first included, is matched
        // as ",term,". For example, "pump,valve," becomes ",pump,valve,", so "valve" counts as
        // present. New terms are put at the front, which keeps the newest first.
        if (!("," + json).contains("," + str + ",")) {
            StringBuilder sb = new StringBuilder(json);
            sb.insert(0, str + ",");
            SharedPreferencesUtil.saveString("history", sb.toString());
        }
    }

    private void getHistory() {
        historyList = new ArrayList<>();
        String json = SharedPreferencesUtil.getString("history", "");
        // String.split drops trailing empty strings, so "pump,valve," yields two items.
        String[] split = json.split(",");
        int size = 0;
        if (split.length < 5) {
            size = split.length;
        } else {
            // keep only the five most recent entries
            String str = "";
            // The first five terms are written back so the stored history stops growing. With
            // seven stored terms, the five newest remain.
            for (int i = 0; i < 5; i++) {
                str = str + split[i] + ",";
            }
            SharedPreferencesUtil.saveString("history", str);
            size = 5;
        }
        for (int i = 0; i < size; i++) {
            String name = split[i];
            // Empty pieces, such as one from a leading comma, are skipped.
            if (!TextUtils.isEmpty(name)) {
                historyList.add(name);
            }
        }
    }

    private void getList(int page, int rows) {
        // The request sends searchText, not the current field text.
        HomeApi.getInstance().KnowledgeSearchList(this, searchText, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Each of the three outcomes ends the pull animation first, so the list is not
                // left in a refreshing state.
                ptrListView.onRefreshComplete();
                KnowledgeEntity bean = (KnowledgeEntity) object;
                KnowledgeEntity.Content entity = bean.content;
                maxPage = entity.pageNumber;
                // Here page is this request's own parameter, not the field. A page-1 reply
                // therefore replaces the list even if the field changed before the reply came
                // back.
                if (page == 1) {
                    mList.clear();
                }
                setListdata(entity.repositoryAllList);
                // History is reloaded after each success to show the term saved at submit time.
                // This reload also trims the stored string back to five terms.
                getHistory();
                adapterHistory.notifySetChange(historyList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // On either kind of failure, the error state is shown while mList keeps whatever
                // rows it already had.
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(KnowledgeSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(KnowledgeSearchActivity.this, msg);
            }
        });
    }

}
