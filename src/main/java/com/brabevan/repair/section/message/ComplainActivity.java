/*
 * Shows one complaint's details: the item id comes from getItemId(), the title, repair code, text
 * and a four-column grid of images are filled in, and tapping an image opens a full-screen pager.
 * onCreate builds the views and adapter first, then getDate asks MineApi.getComplain for the
 * record. Its success callback fills the text views, rebuilds imageList from the returned images
 * and refreshes the adapter.
 */
package com.brabevan.repair.section.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonRecyclerAdapter;
import com.brabevan.repair.general.commonadapter.RecycleViewHolder;
import com.brabevan.repair.general.util.CommonUtils;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.section.message.entity.MessageEntity;
import com.brabevan.repair.section.mine.MineApi;

import java.util.ArrayList;

public class ComplainActivity extends BaseActivity {

    /**
     * Set once in getExtra before getDate sends it as the complaint key, so initUI must run before
     * initData.
     */
    private String itemId;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced, not mutated, in onSuccess; the click handler reads this field
     * at click time, so it sees the newest list.
     */
    private ArrayList<String> imageList=new ArrayList<>();
    private CommonRecyclerAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // initUI must come first: it creates the adapter that the success callback in getDate
        // later uses, and it sets itemId.
        initUI();
        initData();
    }

    private void initData() {
        getDate();
    }

    private void initUI() {
        getExtra();
        initToolbar();
        recyclerView = findViewById(R.id.recyclerview);
        // The grid uses four columns, matching the 4 given to ScreenUtils.setParams for each cell.
        CommonUtils.setRecyclerGridManage(this, recyclerView, 4);
        initRecyclerViewAdapter();

    }

    private void initRecyclerViewAdapter() {
        adapter = new CommonRecyclerAdapter<String>(this, imageList, R.layout.item_rv_img) {
            @Override
            public void convert(RecycleViewHolder helper, String item, final int position) {
                Log.e("sk", "convert: "+item);
                ImageView iv=helper.getView(R.id.iv);
                ScreenUtils.setParams(ComplainActivity.this,iv,4,4);
                helper.setImageResource(R.id.iv,item);

                helper.setOnClickListener(R.id.iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped cell's position becomes the pager's starting index, e.g. the
                        // third image opens at index 2.
                        imageBrowser(position, imageList, "");

                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {

        ((TextView) findViewById(R.id.title_name)).setText("投诉详情");
    }

    private void getExtra() {
        itemId=getItemId();

    }

    /**
     * The extra keys here are what the pager receives; des is always empty from this screen.
     */
    private void imageBrowser(int positions, ArrayList url, String des) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls",url);
        intent.putExtra("image_index",positions);
        intent.putExtra("des",des);
        intent.putExtra("type",0);
        intent.putExtra("isCheck",true);
        startActivity(intent);
    }

    private void getDate() {
        // Results arrive through the callback; the object is cast to MessageEntity on success.
        MineApi.getInstance().getComplain(this,itemId , new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                MessageEntity.Content entity= ((MessageEntity)object).content;
                ((TextView)findViewById(R.id.tv_num)).setText("维修编号:"+entity.repairs_code);
                ((TextView)findViewById(R.id.tv_content)).setText(entity.content);
                // The images field comes back as one value and is split into a list by StringUtils
                // before being handed to the adapter.
                imageList=StringUtils.getImgListForZero(entity.images);
                Log.e("sk", "onSuccess: "+imageList.toString());
                adapter.notifySetChange(imageList);
            }
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ComplainActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Failures show the server's message, while network errors show a fixed string.
                ToastUtil.toastShow(ComplainActivity.this,msg);
            }
        });
    }
}
