/*
 * Shows the tracking history of one repair item. onCreate reads the item id and the "repairNum"
 * extra, sets up the header and the list, then getdata fetches the records with
 * MissionApi.followrepair. The success callback appends the returned entries to mlist and attaches
 * a new Myadapt. Myadapt draws one row per entry with its record text and formatted time, and
 * highlights the first row. On an error or failure the list stays empty.
 */
package com.brabevan.repair.section.mission;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.section.mission.entity.TackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修跟踪
 */
public class FllowRepairActivity extends BaseActivity {
    private String itemId;

    private ListView lv_recodelist;
    private TextView tv_repaircode;
    private String repairNum;
    public List<TackEntity.Content> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followrepair);
        itemId = getItemId();
        // Read before initView, which shows it in the header as the starting repair number.
        repairNum = getIntent().getStringExtra("repairNum");
        initView();
        getdata();
    }


    private void getdata() {
        MissionApi.getInstance().followrepair(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                TackEntity data = (TackEntity) object;
                // Entries are added to whatever mlist already holds. The adapter is created only
                // here, so the list shows nothing until the first success.
                mlist.addAll(data.content);
                Myadapt adapter = new Myadapt();
                lv_recodelist.setAdapter(adapter);
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });

    }

    private void initView() {
        TextView tv_title = (TextView)findViewById(R.id.title_name);
        tv_title.setText("维修跟踪");
        tv_repaircode= (TextView) findViewById(R.id.tv_repaircode);
        lv_recodelist = (ListView) findViewById(R.id.lv_recodelist);
        TextView tv_repaircode = (TextView) findViewById(R.id.tv_repaircode);
        tv_repaircode.setText("维修编号：" + repairNum);

    }


    class Myadapt extends BaseAdapter {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated for every position, so nothing from an earlier row carries
            // over and no reset is needed.
            View inflate = getLayoutInflater().inflate(R.layout.item_followrepair, null);
            TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
            TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
            View lin_top = inflate.findViewById(R.id.lin_top);
            ImageView img_top = (ImageView) inflate.findViewById(R.id.img_top);
            TackEntity.Content content = mlist.get(i);
            // Each bound row rewrites the header with that entry's repairsCode, replacing the
            // value from the intent extra.
            tv_repaircode.setText("维修编号：" + content.repairsCode);
            String repairRecord = content.repairRecord;//维修记录
            long repairTime = content.repairTime;//时间
            tv_content.setText(repairRecord);
            tv_time.setText(DateFormatUtils.formatWithYMDHms(repairTime));
            // Position 0, the first entry returned, gets orange-yellow text, a hidden lin_top and
            // the ic_follow_p marker. Every other row keeps the default colours and shows lin_top.
            if(i==0){
                tv_content.setTextColor(ContextCompat.getColor(FllowRepairActivity.this, R.color.orange_yellow));
                tv_time.setTextColor(ContextCompat.getColor(FllowRepairActivity.this, R.color.orange_yellow));
                lin_top.setVisibility(View.INVISIBLE);
                img_top.setBackgroundResource(R.drawable.ic_follow_p);
            }else{
                lin_top.setVisibility(View.VISIBLE);
            }
            return inflate;
        }
    }


}
