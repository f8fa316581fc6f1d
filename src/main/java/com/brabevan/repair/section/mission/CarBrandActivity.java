/*
 * Lets the user pick a car brand from a server-supplied list and hands the choice back to the
 * caller as an activity result. onCreate wires the views, then requestPlace fetches the brands.
 * Its success callback flattens the per-letter groups A to Z into mLogoNames and builds a
 * ListAdapter that records where each letter group starts in alphaIndexer. It also installs the
 * row click and scroll listeners. The side letter bar reads alphaIndexer to jump to a group, and
 * the floating catalog label follows the first visible row.
 */
package com.brabevan.repair.section.mission;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.MyGridView;
import com.brabevan.repair.general.widget.MyLetterListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.entity.LogoEntiy;
import com.brabevan.repair.section.home.entity.LogoListEntity;
import com.brabevan.repair.section.mine.ResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 选择车辆品牌
 */
public class CarBrandActivity extends BaseActivity implements
        View.OnClickListener,CustomView.OnLoadStateLinstener {
    /**
     * Rebuilt on every successful load; its constructor also replaces alphaIndexer and sections.
     */
    private ListAdapter adapter;
    private MyLetterListView letterListView;
    /**
     * Maps a letter to the index in mLogoNames of the first brand with that letter; the letter bar
     * listener looks letters up here, and letters that have no brands have no entry.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Sized to the brand count, holding the letter only at the index where a letter group starts
     * and null everywhere else.
     */
    private String[] sections;
    /**
     * Read from the "type" extra with -1 as default; only the value 0 adds the 全部品牌 entry at the
     * top of the list.
     */
    private int branch;
    private MyGridView mGridView;
    private ListView mCityLit;
    private TextView tv_city_catalog;
    private CustomView customview;
    /**
     * The flat, letter-ordered rows the list shows; the row click and scroll handlers index into
     * it by list position.
     */
    private ArrayList<LogoEntiy> mLogoNames = new ArrayList<LogoEntiy>();
    private CommonAdapter<String> headadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        initUI();
        initData();
    }
    private void initUI(){
        ((TextView)findViewById(R.id.title_name)).setText("选择品牌");
        branch = getIntent().getIntExtra("type",-1);//为0时列表首项为全部品牌

        customview = (CustomView)findViewById(R.id.customview);
        customview.setLoadStateLinstener(this);
        // Starts with no load-state overlay; the request callbacks switch it to the empty or error
        // state when needed.
        customview.showLoadStateView(CustomView.STATE_NONE);
        tv_city_catalog = (TextView)findViewById(R.id.tv_city_catalog);
        mCityLit = (ListView)findViewById(R.id.listview_city);

        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();
        initOverlay();
    }
    private void initData(){
        // Also the retry entry point from onLoadData, so every reload goes through the same
        // success path, which clears mLogoNames before refilling it.
        requestPlace(-1, "");
    }

    /**
     * Builds a grid header of four fixed brand names; tapping one shows a toast, returns only
     * item_text with no item_id, and closes the activity.
     */
    private View getHeadView(){
        View headview = LayoutInflater.from(this).inflate(R.layout.carbrand_headview,null);
        mGridView = (MyGridView) headview.findViewById(R.id.gv_headview_city);
        final List<String> datas = Arrays.asList("奔驰","宝马","沃尔沃","兰博基尼");
        headadapter = new CommonAdapter<String>(this, datas,R.layout.carbrand_headview_item) {
            @Override
            public void convert(com.brabevan.repair.general.commonadapter.ViewHolder helper, String item, final int position) {
                helper.setText(R.id.tv,datas.get(position));
            }
        };
        mGridView.setAdapter(headadapter);
        mGridView.setVerticalSpacing(10);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showLong(CarBrandActivity.this,datas.get(position));
                Intent intent = new Intent();
                intent.putExtra("item_text", datas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return headview;
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener
    {
        @Override
        public void onTouchingLetterChanged(String s)
        {
            // Letters the bar offers but the data lacks have no index entry, so touching them does
            // nothing.
            if (alphaIndexer.get(s) != null)
            {
                int position = alphaIndexer.get(s);
                // Every version branch makes the same setSelection call, adding the header count
                // so the index from alphaIndexer, which counts only brand rows, lands on the
                // matching list row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    int firstPos = mCityLit.getFirstVisiblePosition();
                    mCityLit.getLastVisiblePosition();
                    // 将要跳到的项在可显示区域上面
                    if (position < firstPos) {
                        mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                    }
                    // 将要跳到的项在可显示区域下面
                    else {
                        mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                    }
                }else {
                    mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                }

            }
        }
    }

    private void initOverlay()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
         WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<LogoEntiy> list;

        public ListAdapter(Context context, List<LogoEntiy> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // Recomputed from this adapter's own list so letter jumps match the rows shown after a
            // reload.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // 当前首字母
                String currentStr = list.get(i).letter;
                // 上一个首字母，如果不存在为" "
                String previewStr = ( i - 1 ) >= 0 ? list.get(i - 1).letter : " ";
                // A row starts a new group when its letter differs from the previous row's; the
                // first row is compared with " ", so it always starts one. Example: letters #, A,
                // A, B give # at 0, A at 1 and B at 3.
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).letter;
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
            System.out.println("alphaIndexer  ="+alphaIndexer.toString());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.citylist_item, null);
                holder = new ViewHolder();
                holder.line = convertView.findViewById(R.id.line);
                holder.alpha = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.name = (TextView) convertView.findViewById(R.id.contactitem_nick);
                holder.logo =(CircleImageView) convertView.findViewById(R.id.iv_logo);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Views are recycled, so every field is set again on each call, including the logo
            // visibility.
            AsyncImageLoader.setAsynImages(holder.logo, ApiConfig.IMAGE_URL+list.get(position).logoUrl);
            holder.logo.setVisibility(View.VISIBLE);
            holder.name.setText(list.get(position).logoName);

            String currentStr = list.get(position).letter;
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).letter : " ";
            // Same run test as the constructor: only the first row of a letter group shows its
            // heading, and the other rows hide it so a recycled view does not keep a stale
            // heading.
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            View line;
            TextView alpha;
            TextView name;
            CircleImageView logo;
        }

    }

    private void requestPlace(final int fatherId, final String areaname) {
        MissionApi.getInstance().getCarBrand(this,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int responseCode, String responseDesc, Object obj) {
                // The content object exposes one list per letter; they are gathered in A to Z
                // order so the flattened list stays grouped by letter.
                LogoListEntity.Content content = ((LogoListEntity)obj).getContent();
                List<LogoEntiy> a = content.getA();
                List<LogoEntiy> b = content.getB();
                List<LogoEntiy> c = content.getC();
                List<LogoEntiy> d = content.getD();
                List<LogoEntiy> e = content.getE();
                List<LogoEntiy> f = content.getF();
                List<LogoEntiy> g = content.getG();
                List<LogoEntiy> h = content.getH();
                List<LogoEntiy> i = content.getI();
                List<LogoEntiy> j= content.getJ();
                List<LogoEntiy> k = content.getK();
                List<LogoEntiy> l = content.getL();
                List<LogoEntiy> m = content.getM();
                List<LogoEntiy> n = content.getN();
                List<LogoEntiy> o = content.getO();
                List<LogoEntiy> p = content.getP();
                List<LogoEntiy> q = content.getQ();
                List<LogoEntiy> r = content.getR();
                List<LogoEntiy> s = content.getS();
                List<LogoEntiy> t = content.getT();
                List<LogoEntiy> u = content.getU();
                List<LogoEntiy> v  = content.getV();
                List<LogoEntiy> w = content.getW();
                List<LogoEntiy> x = content.getX();
                List<LogoEntiy> y = content.getY();
                List<LogoEntiy> z = content.getZ();
                List<List<LogoEntiy>> entitys = new ArrayList<>();
                entitys.add(a);
                entitys.add(b);
                entitys.add(c);
                entitys.add(d);
                entitys.add(e);
                entitys.add(f);
                entitys.add(g);
                entitys.add(h);
                entitys.add(i);
                entitys.add(j);
                entitys.add(k);
                entitys.add(l);
                entitys.add(m);
                entitys.add(n);
                entitys.add(o);
                entitys.add(p);
                entitys.add(q);
                entitys.add(r);
                entitys.add(s);
                entitys.add(t);
                entitys.add(u);
                entitys.add(v);
                entitys.add(w);
                entitys.add(x);
                entitys.add(y);
                entitys.add(z);
                // Cleared before refilling so a retry or repeated load does not append a second
                // copy of the brands.
                mLogoNames.clear();
                if(branch == 0){//首项加入全部品牌
                    // The synthetic entry uses the letter # and an empty logoId, so choosing it
                    // returns an empty item_id.
                    LogoEntiy logoEntiy = new LogoEntiy();
                    logoEntiy.logoName = "全部品牌";
                    logoEntiy.logoId = "";
                    logoEntiy.letter = "#";
                    mLogoNames.add(logoEntiy);
                }
                ArrayList<LogoEntiy> mCityNames = new ArrayList<>();
             // Null letter groups are skipped; within each letter the brands keep the order the
             // server sent.
             for (int m1 = 0;m1 <entitys.size();m1++){
                List<LogoEntiy> entity = entitys.get(m1);
                if(entity != null){
                    for(int n1 = 0;n1<entity.size();n1++){
                        LogoEntiy logo = entity.get(n1);
                        mCityNames.add(logo);
                    }
                }
             }
                mLogoNames.addAll(mCityNames);
                adapter = new ListAdapter(CarBrandActivity.this, mLogoNames);
                mCityLit.setAdapter(adapter);
                mCityLit.setOnItemClickListener(new CityListOnItemClick());
                // A successful reply with no brands shows the empty state instead of the list.
                if(mLogoNames.size()==0){
                    customview.showLoadStateView(CustomView.STATE_EMPTY);
                }else{
                    customview.showLoadStateView(CustomView.STATE_NONE);
                }
                mCityLit.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The catalog label is hidden while the first row is at the top, since
                        // that row shows its own heading; otherwise it shows the letter of the
                        // topmost visible row.
                        if (firstVisibleItem > 0) {
                            tv_city_catalog.setVisibility(View.VISIBLE);
                            if (mLogoNames == null || mLogoNames.isEmpty())
                                return;

                            LogoEntiy  city = mLogoNames.get(firstVisibleItem);
                            tv_city_catalog.setText(city.letter);
                        } else {
                            tv_city_catalog.setVisibility(View.GONE);
                        }
                    }
                });
            }
            @Override
            public void onNetworkError() {
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }
            @Override
            public void onFailure(int responseCode, String responseDesc, Object obj) {
                // A server-side failure shows the empty state, while only a network error shows
                // the error state.
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });
    }

    /**
     * Returns the brand name as item_text and its logoId as item_id; the position indexes
     * mLogoNames directly.
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("item_text", mLogoNames.get(position).logoName);
            intent.putExtra("item_id",mLogoNames.get(position).logoId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the title's right text opens the result screen with the distribute result
        // type.
        switch (v.getId()) {
            case R.id.title_right_tv:
                Intent intent1 = new Intent();
                intent1.setClass(this,ResultActivity.class);
                intent1.putExtra("result_type",Constant.RESULT_TYPE.DISTRIBUTE);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onLoadData() {
       // A retry from the load-state view reruns the full brand request.
       initData();
    }
}
