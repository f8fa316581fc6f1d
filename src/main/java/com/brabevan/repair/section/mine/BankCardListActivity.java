/*
 * Shows the user's bank cards in a paged pull-to-refresh list fetched through MineApi. Tapping a
 * card either opens its detail screen or returns it to the caller, depending on the "bank_list"
 * intent extra. onCreate builds the views and requests page 1, and every reply goes through the
 * callback in reCardList, which records the page, clears the list for page 1 and passes the rows
 * to setListdata. Pulling down, coming back from a started screen and the load-state retry all
 * reload page 1, while pulling up asks for the next page.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.entity.CardListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表
 */
public class BankCardListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener {
    private PullToRefreshListView listview_address;

    private CommonAdapter<CardListEntity.CardDetail> adapter;
    private List<CardListEntity.CardDetail> mBankList = new ArrayList<>();
    /**
     * Last page whose reply succeeded; a failed request leaves it unchanged, so the next pull-up
     * asks for the same page again.
     */
    private int page = 1;
    private int rows = 20;
    private int maxPage = 1;
    /**
     * Read from the "bank_list" extra: 1 opens card details, 0 hands the tapped card back, and any
     * other value (-1 when the extra is absent) makes taps do nothing.
     */
    private int type;

    CustomView mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bank_card_list);
        initUI();
        initData();
    }

    private void initData() {
        reCardList(page, rows);
    }

    private void initUI() {
        initToolbar();
        type = getIntent().getIntExtra("bank_list", -1) ;
        mCustom = (CustomView) findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        // Shows the empty-card state until the first reply arrives and setListdata chooses between
        // it and the list.
        mCustom.showLoadStateView(CustomView.STATE_CARD);
        listview_address = (PullToRefreshListView) findViewById(R.id.listview_bankcard);
        // BOTH allows pull-down reload and pull-up paging; setListdata narrows this once a short
        // page marks the end.
        listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        listview_address.setOnRefreshListener(this);
        setAdapter(listview_address);
    }

    private void setAdapter(PullToRefreshListView listView) {
        adapter = new CommonAdapter<CardListEntity.CardDetail>(this, mBankList, R.layout.listview_item_bankcard) {
            @Override
            public void convert(ViewHolder helper, CardListEntity.CardDetail item, final int position) {
                CardView cardView = (CardView) helper.getView(R.id.cardview);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (type == 1) {
                            Intent intent = new Intent(BankCardListActivity.this, BankCardDetailActivity.class);
                            CardListEntity.CardDetail entity = mBankList.get(position);
                            intent.putExtra("cardDetail", entity);
                            // Uses the same request code 2 as adding a card; onActivityResult
                            // ignores the code and result and reloads either way.
                            startActivityForResult(intent, 2);
                        } else if (type == 0){
                            CardListEntity.CardDetail entity = mBankList.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("cardDetail", entity);
                            // Hands the tapped card back to whatever started this screen with type
                            // 0, then closes.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                helper.setText(R.id.tv_card_title, mBankList.get(position).getBankName());
                // Keeps the last four characters of cardNum, e.g. "1234567812345678" gives "5678";
                // cardNum must be at least four characters or substring throws.
                String codeCardNum = mBankList.get(position).cardNum.substring(mBankList.get(position).cardNum.length()-4, mBankList.get(position).cardNum.length());
                helper.setText(R.id.tv_card_subtitle, "**** **** **** "+codeCardNum);
                helper.setImageByUrl(R.id.iv_card_icon,mBankList.get(position).getBankImgUrl());
            }
        };
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("银行卡管理");
        ((ImageView) findViewById(R.id.title_right_iv)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.title_right_iv)).setImageResource(R.drawable.ic_address_add);
        ((ImageView) findViewById(R.id.title_right_iv)).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads page 1 after any returned screen, cancels included, so added or edited cards
        // appear.
        onPullDownToRefresh(listview_address);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_right_iv:
                Intent intent = new Intent(this, BankCardAddActivity.class);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Requests page 1; its reply replaces the list instead of adding to it.
        reCardList(1, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Asks for the page after the last one that loaded.
        reCardList(page + 1, rows);
    }

    private void setListdata(List<CardListEntity.CardDetail> list) {

        // Appends here; clearing for a reload has already happened in onSuccess when pageIndex is
        // 1.
        mBankList.addAll(list);
        if (mBankList.size() > 0) {
            mCustom.showLoadStateView(CustomView.STATE_NONE);
        } else {
            mCustom.showLoadStateView(CustomView.STATE_CARD);
        }
        // A page shorter than rows (20) means no more pages, so pull-up is switched off; e.g. 7
        // cards on page 1 leave only pull-down. A full page of 20 keeps paging on even if the next
        // page turns out empty.
        if (list.size() < rows) {
            listview_address.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mBankList);
    }

    private void reCardList(final int pageIndex, int rows) {

        MineApi.getInstance().reCardList(this, pageIndex, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                listview_address.onRefreshComplete();
                CardListEntity.Content entity = ((CardListEntity) object).getContent();
                maxPage = entity.getPageNum();
                // Advanced only here, after a successful reply, so pull-up paging follows what
                // actually loaded.
                page = pageIndex;
                if (pageIndex == 1) {
                    mBankList.clear();
                }
                setListdata(entity.getBankCardList());
            }

            @Override
            public void onNetworkError() {
                // Shows the error state, but rows already in mBankList are kept.
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
                listview_address.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
                listview_address.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLoadData() {
        // Retry from the load-state view reloads from page 1, the same as pulling down.
        onPullDownToRefresh(listview_address);
    }
}
