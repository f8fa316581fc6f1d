/*
 * Shows a city picker and returns the choice with setResult(RESULT_OK), a "cityname" extra and
 * usually a "fatherName" extra, then finishes. onCreate builds the views, with a list header
 * holding the located-city button, a no-limit entry and a four-city grid, loads the area list from
 * HomeApi, and requests location permission; once granted, Baidu location fills the located-city
 * button and the province. The server's 26 letter buckets are flattened A to Z into mCityNames,
 * and each new ListAdapter records every letter's first index in alphaIndexer for the side letter
 * bar. A search reissues the same request with the typed text.
 */
package com.brabevan.repair.section.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.BaiduUtils;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.MyGridView;
import com.brabevan.repair.general.widget.MyLetterListView;
import com.brabevan.repair.section.home.entity.CityEntiy;
import com.brabevan.repair.section.home.entity.ListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 选择城市
 *
 */
public class CityActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener, CustomView.OnLoadStateLinstener {
    /**
     * nolimit is a header entry whose own text becomes the returned cityname.
     */
    private TextView tv_city_catalog, nolimit;

    private MyLetterListView letterListView;
    /**
     * Maps a letter to the index in mCityNames of the first city under it, without the header
     * offset; each ListAdapter constructor replaces it.
     */
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;
    private BaseAdapter adapter;
    private ListView mCityLit;

    /**
     * Null until the first successful load; each load or search replaces it, and the hot-city grid
     * scans it for a fatherName.
     */
    private ArrayList<CityEntiy> mCityNames;
    /**
     * Assigned in getHeadView during initUI, before the location callback can write to it.
     */
    private TextView cityButton = null;
    private EditText et_search;
    private int type;
    private CommonAdapter<String> headadapter;
    private MyGridView mGridView;
    private CustomView customview;

    /**
     * Sent, with 省 removed, as the located city's fatherName; this default stands until a location
     * fix replaces it.
     */
    private String province = "福建";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // initUI must run first: the load callback and the location callback both write to views
        // and the header it creates.
        initUI();
        initData();

        // Request code 100 ties this request to locationSuccess and locationFail below; location
        // starts only on grant.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which invokes the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void locationSuccess() {
        initBaidu();
    }

    /**
     * Without the grant initBaidu never runs, so province keeps its default.
     */
    @PermissionFail(requestCode = 100)
    private void locationFail() {
        Toast.makeText(this, "定位未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    private void initBaidu() {
        BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                String result = bdLocation.getCity();
                // The province keeps any 省 suffix here; onClick strips it when returning.
                province = bdLocation.getProvince();
                AppLog.redLog("百度定位", "GPS" + result);
                // Removes every 市, so 福州市 is shown and later returned as 福州.
                cityButton.setText(result.replace("市", ""));
            }

            @Override
            public void onFail() {
                // On failure the button and province keep their earlier values.
                Toast.makeText(CityActivity.this, "定位失败，请在信号良好的地方重新获取", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initUI() {
        // -1 when the caller sent no "display" extra.
        type = getIntent().getIntExtra("display", -1);
        TextView divide = (TextView) findViewById(R.id.title_name);
        divide.setText("选择城市");
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_NONE);
        tv_city_catalog = (TextView) findViewById(R.id.tv_city_catalog);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        mCityLit = (ListView) findViewById(R.id.listview_city);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Empty until data arrives, so letter-bar touches do nothing before the first load.
        alphaIndexer = new HashMap<String, Integer>();
        initOverlay();

        // The header becomes list position 0, so every list index is shifted by
        // getHeaderViewsCount(); adding it before setAdapter also suits older Android versions,
        // which reject headers added after an adapter is set.
        mCityLit.addHeaderView(getHeadView());

    }

    private void initData() {
        // Loads with flag -1 and no name; onLoadData reuses this, so a retry drops any search
        // text.
        requestPlace(-1, "");
    }

    private View getHeadView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.city_headview, null);

        mGridView = (MyGridView) headerView.findViewById(R.id.gv_headview_city);
        // Arrays.asList gives a fixed list of four, so the grid always shows exactly these cities.
        List<String> datas = Arrays.asList("上海", "北京", "广州", "深圳");
        headadapter = new CommonAdapter<String>(this, datas, R.layout.city_headview_item) {
            @Override
            public void convert(com.brabevan.repair.general.commonadapter.ViewHolder helper, String item, int position) {
                helper.setText(R.id.tv, datas.get(position));
            }
        };
        mGridView.setAdapter(headadapter);

        cityButton = (TextView) headerView.findViewById(R.id.cityButton);
        nolimit = (TextView) headerView.findViewById(R.id.nolimit);
        cityButton.setOnClickListener(this);
        nolimit.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("cityname", datas.get(position));
                // fatherName as the list row of the same city gives it
                if (mCityNames != null) {
                    // Every match overwrites the extra, so the last match wins; before the list
                    // loads, or with no match, the result has no fatherName.
                    for (CityEntiy city : mCityNames) {
                        if (datas.get(position).equals(city.getAreaName())) {
                            data.putExtra("fatherName", city.getFatherName());
                        }
                    }
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return headerView;
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        @SuppressWarnings("unused")
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * 获取数据
     */
    private void requestPlace(int flag, String name) {
        // Each successful response rebuilds mCityNames, the adapter and both listeners, so a
        // search fully replaces the previous list.
        HomeApi.getInstance().getAreaList(this, flag, name, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object info) {
                // info is cast to ListEntity without a check; a different type would throw
                // ClassCastException here.
                ListEntity.Content content = ((ListEntity) info).getContent();
                List<CityEntiy> cityA = content.getA();
                List<CityEntiy> cityB = content.getB();
                List<CityEntiy> cityC = content.getC();
                List<CityEntiy> cityD = content.getD();
                List<CityEntiy> cityE = content.getE();
                List<CityEntiy> cityF = content.getF();
                List<CityEntiy> cityG = content.getG();
                List<CityEntiy> cityH = content.getH();
                List<CityEntiy> cityI = content.getI();
                List<CityEntiy> cityJ = content.getJ();
                List<CityEntiy> cityK = content.getK();
                List<CityEntiy> cityL = content.getL();
                List<CityEntiy> cityM = content.getM();
                List<CityEntiy> cityN = content.getN();
                List<CityEntiy> cityO = content.getO();
                List<CityEntiy> cityP = content.getP();
                List<CityEntiy> cityQ = content.getQ();
                List<CityEntiy> cityR = content.getR();
                List<CityEntiy> cityS = content.getS();
                List<CityEntiy> cityT = content.getT();
                List<CityEntiy> cityU = content.getU();
                List<CityEntiy> cityV = content.getV();
                List<CityEntiy> cityW = content.getW();
                List<CityEntiy> cityX = content.getX();
                List<CityEntiy> cityY = content.getY();
                List<CityEntiy> cityZ = content.getZ();

                // Buckets are added A to Z so the flattened list stays grouped by letter, which
                // ListAdapter's first-index scan depends on.
                List<List<CityEntiy>> citylist = new ArrayList<>();
                citylist.add(cityA);
                citylist.add(cityB);
                citylist.add(cityC);
                citylist.add(cityD);
                citylist.add(cityE);
                citylist.add(cityF);
                citylist.add(cityG);
                citylist.add(cityH);
                citylist.add(cityI);
                citylist.add(cityJ);
                citylist.add(cityK);
                citylist.add(cityL);
                citylist.add(cityM);
                citylist.add(cityN);
                citylist.add(cityO);
                citylist.add(cityP);
                citylist.add(cityQ);
                citylist.add(cityR);
                citylist.add(cityS);
                citylist.add(cityT);
                citylist.add(cityU);
                citylist.add(cityV);
                citylist.add(cityW);
                citylist.add(cityX);
                citylist.add(cityY);
                citylist.add(cityZ);

                ArrayList<CityEntiy> result = new ArrayList<>();
                for (int i = 0; i < citylist.size(); i++) {
                    List<CityEntiy> cities = citylist.get(i);
                    // A null letter bucket is skipped; an empty one adds nothing.
                    if (cities != null) {
                        for (int j = 0; j < cities.size(); j++) {
                            CityEntiy city = cities.get(j);
                            // These six names get their own name as fatherName, so picking 北京
                            // returns cityname and fatherName both 北京; all other entries keep the
                            // value the server sent.
                            if ("北京".equals(city.getAreaName())) {
                                city.setFatherName("北京");
                            }
                            if ("上海".equals(city.getAreaName())) {
                                city.setFatherName("上海");
                            }
                            if ("天津".equals(city.getAreaName())) {
                                city.setFatherName("天津");
                            }
                            if ("重庆".equals(city.getAreaName())) {
                                city.setFatherName("重庆");
                            }
                            if ("香港".equals(city.getAreaName())) {
                                city.setFatherName("香港");
                            }
                            if ("澳门".equals(city.getAreaName())) {
                                city.setFatherName("澳门");
                            }
                            result.add(city);
                        }
                    }

                }

                mCityNames = result;
                // Constructing the adapter rebuilds alphaIndexer and sections from mCityNames as a
                // side effect.
                adapter = new ListAdapter(CityActivity.this, mCityNames);
                mCityLit.setAdapter(adapter);
                mCityLit.setOnItemClickListener(new CityListOnItemClick());
                // Zero cities switch to the empty state with the text 暂无数据; otherwise the state
                // view is cleared.
                if (mCityNames.size() == 0) {
                    customview.showLoadStateView(CustomView.STATE_EMPTY);
                    customview.setEmptyText("暂无数据");
                } else {
                    customview.showLoadStateView(CustomView.STATE_NONE);
                }
                mCityLit.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        // Position 0 is the header, so the floating letter label is hidden while
                        // the header is the top row.
                        if (firstVisibleItem > 0) {
                            tv_city_catalog.setVisibility(View.VISIBLE);
                            // With one header, firstVisibleItem 5 reads mCityNames index 4 and
                            // shows that city's letter.
                            if (mCityNames != null && !mCityNames.isEmpty()) {
                                // 列表位置包含头部视图，需减去
                                CityEntiy model = mCityNames.get(firstVisibleItem - mCityLit.getHeaderViewsCount());
                                tv_city_catalog.setText(model.getLetter());
                            }
                        } else {
                            tv_city_catalog.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {
                // A network error shows the error state and leaves mCityNames and the adapter
                // unchanged.
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object info) {
                // A server failure shows the empty state, also without touching mCityNames.
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });
    }

    /*
    搜索
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Any editor action triggers a search; the text is trimmed, so blank input sends the same
        // request as initData, and returning true consumes the action.
        String name = v.getText().toString().trim();
        requestPlace(-1, name);
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nolimit:
                Intent intentNoLimit = new Intent();
                // No fatherName is sent for this choice, only the entry's own text.
                intentNoLimit.putExtra("cityname", nolimit.getText());
                setResult(RESULT_OK, intentNoLimit);
                finish();
                break;
            case R.id.cityButton:
                // Taps are ignored while the button has no text.
                if (!TextUtils.isEmpty(cityButton.getText())) {
                    Intent intent = new Intent();
                    intent.putExtra("cityname", cityButton.getText());
                    if (!TextUtils.isEmpty(province)) {
                        // For example, 福建省 is returned as 福建.
                        intent.putExtra("fatherName", province.replace("省", ""));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }


    @Override
    public void onLoadData() {
        // Retry from the load-state view reloads through initData with no search name.
        initData();
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no cities have no index and are ignored.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // Every branch selects the same row, the letter's first index plus the header
                // count, so a letter starting at index 12 with one header selects row 13.
                if (Build.VERSION.SDK_INT >= 11) {
                    mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                } else if (Build.VERSION.SDK_INT >= 8) {
                    int pp = mCityLit.getFirstVisiblePosition();
                    int ll = mCityLit.getLastVisiblePosition();
                    if (position < pp) {
                        mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                    } else {
                        mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                    }
                } else {
                    mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
                }


            }
        }
    }


    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityEntiy> list;

        public ListAdapter(Context context, List<CityEntiy> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // Overwrites the activity's alphaIndexer and sections, so the letter bar always
            // follows the newest adapter.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {// 当前汉语拼音首字母

                String currentStr = list.get(i).getLetter();

                // Index 0 is compared with a single space, so it always starts a section; for
                // letters A, A, B the map becomes A→0, B→2. A letter that recurs after a different
                // one is overwritten with its later index.
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).getLetter()
                        : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).getLetter();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
            System.out.println("alphaIndexer  =" + alphaIndexer.toString());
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
            // Item ids are just positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder from the tag instead of looking the children up
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.citylist_item, null);
                holder = new ViewHolder();
                holder.line = convertView.findViewById(R.id.line);
                holder.alpha = (TextView) convertView
                        .findViewById(R.id.contactitem_catalog);
                holder.name = (TextView) convertView
                        .findViewById(R.id.contactitem_nick);
                holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(this.list.get(position).getAreaName());
            String currentStr = list.get(position).getLetter();
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getLetter() : " ";
            // The catalog label shows only on a letter's first row; the GONE branch is needed
            // because a recycled row may still show a label from its old position.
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
            ImageView logo;
        }

    }

    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            // Position 0 is the header row, so the click is ignored; its hot-city grid answers taps itself.
            if (pos == 0) {

            } else {
                // With a header attached, ListView's adapter is the header-wrapping one, so
                // getItem(pos) at the raw position returns city pos - 1 of mCityNames.
                CityEntiy cityModel = (CityEntiy) mCityLit.getAdapter().getItem(pos);

                Intent data = new Intent();
                data.putExtra("cityname", cityModel.getAreaName());
                // fatherName is whatever the entry holds, including the values set for the six
                // names in requestPlace.
                data.putExtra("fatherName", cityModel.getFatherName());
                AppLog.redLog("sk", cityModel.getFatherName());
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
