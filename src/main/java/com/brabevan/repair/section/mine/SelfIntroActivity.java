/*
 * Edits the user's self-introduction, which is a free-text remark plus a set of specialty tags
 * loaded from the server. At start the saved remark and the space-separated tag ids are read from
 * SharedPreferences. getList then fetches the tags and preselects those whose ids were saved. The
 * select listener keeps allId, a comma-separated id string, in step with the selection. The flow
 * layout shows either the first 11 tags or all of them, and tv_see_more switches between the two
 * while keeping selections from either view. Saving sends allId and the trimmed remark, and on
 * success writes both back to preferences with spaces in place of commas.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.flowlayout.FlowLayout;
import com.brabevan.repair.general.widget.flowlayout.TagAdapter;
import com.brabevan.repair.general.widget.flowlayout.TagFlowLayout;
import com.brabevan.repair.section.mine.entity.IntroEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自我介绍
 */
public class SelfIntroActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView tv_num_count,tv_see_more;
    private EditText et_self_intro;
    /**
     * Tags currently shown. The adapter is built over this list, so it is cleared and refilled,
     * never replaced.
     */
    private List<IntroEntity.IntroDetail> mData = new ArrayList<>();
    /**
     * The first 11 tags from the server, or all of them when there are 11 or fewer; this list is
     * shown when collapsed.
     */
    private List<IntroEntity.IntroDetail> mDataTen = new ArrayList<>();
    /**
     * Full tag list from the server, used for the expanded view and to find selected ids that the
     * collapsed view hides.
     */
    private List<IntroEntity.IntroDetail> mDataAll = new ArrayList<>();
    /**
     * Saved ids, used to map ids back to positions in mData when marking tags as selected.
     */
    private List<String> mIntroIds = new ArrayList<>();
    /**
     * Selected positions within mData, not ids, so they must be rebuilt whenever mData changes.
     */
    private Set<Integer> selView = new HashSet<>();
    private TagFlowLayout flowLayout;
    private TagAdapter<IntroEntity.IntroDetail> adapter;
    /**
     * Comma-separated ids of every selected tag, including tags not currently shown; when empty,
     * saving is refused.
     */
    private String allId = "";
    private ImageView iv_self_more;
    /**
     * True while the full tag list is shown.
     */
    private boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_intro);
        initUI();
        // initUI must fill mIntroIds from preferences before getList's callback uses them to
        // preselect tags.
        initData();
    }

    private void initData() {
        getList();
    }

    private void initUI() {
        initToolbar();
        initFlowLayout();
        tv_num_count = (TextView) findViewById(R.id.tv_num_count);
        tv_see_more = (TextView) findViewById(R.id.tv_see_more);
        iv_self_more = (ImageView) findViewById(R.id.iv_self_more);
        tv_see_more.setOnClickListener(this);
        et_self_intro = (EditText) findViewById(R.id.et_self_intro);
        et_self_intro.addTextChangedListener(this);
        // The watcher is attached just above, so setting the saved text here fires
        // afterTextChanged and fills in the character counter at start.
        et_self_intro.setText(SharedPreferencesUtil.getString("profile", ""));
        String goodat = SharedPreferencesUtil.getString("goodat", "");
        if (!TextUtils.isEmpty(goodat)){
            //分割
            String[] split = goodat.split(" ");
            // Ids are stored space-separated but kept comma-separated in memory; e.g. "3 7" gives
            // mIntroIds [3, 7] and, after the trailing comma is cut below, allId "3,7".
            for (int i = 0; i < split.length; i++) {
                mIntroIds.add(split[i]);
                allId =allId+split[i]+",";
            }
            allId = allId.substring(0,allId.length()-1);
        }
        et_self_intro.setSelection(et_self_intro.getText().toString().trim().length());
    }

    private void initFlowLayout() {
        flowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        // The adapter is built over mData; getList later fills that same list and calls
        // notifyDataChanged.
        adapter = new TagAdapter<IntroEntity.IntroDetail>(mData) {
            @Override
            public View getView(FlowLayout parent, int position, IntroEntity.IntroDetail t) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flowlayout_textview,
                        flowLayout, false);
                tv.setText(t.faultName);
                return tv;
            }
        };
        flowLayout.setAdapter(adapter);
        // At creation selView is still empty, so the real preselection happens in getList's
        // callback.
        if (selView.size() > 0){
            adapter.setSelectedList(selView);
        }


        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // allId is rebuilt from scratch: first the selected ids hidden from mData, then
                // the ids at the selected visible positions.
                selView.clear();
                selView.addAll(selectPosSet);
                String hidden = hiddenSelectedIds();
                allId = "";
                if (!TextUtils.isEmpty(selectPosSet+"")) {
                    // The position set is printed as text such as "[0, 4]", the brackets are
                    // stripped, and each number is parsed back to an index into mData; an empty
                    // set prints "[]" and leaves an empty substring.
                    String substring = (selectPosSet+"").substring(1, (selectPosSet+"").length() - 1);
                    if (!TextUtils.isEmpty(substring)) {
                        String[] split = substring.split(",");
                        String ids = hidden;
                        for (int i = 0; i < split.length; i++) {
                            IntroEntity.IntroDetail introDetail = mData.get(Integer.parseInt(split[i].trim()));
                            ids += introDetail.introId + ",";
                        }
                        allId = ids;
                        allId = allId.substring(0, allId.length() - 1);
                    } else if (!TextUtils.isEmpty(hidden)) {
                        allId = hidden.substring(0, hidden.length() - 1);
                    }
                }
            }

        });
    }

    /**
     * Collects the ids in allId whose tags are in mDataAll but not shown in mData, each followed
     * by a comma, so that a selection outside the collapsed view survives. The caller must call it
     * before clearing allId.
     */
    private String hiddenSelectedIds() {
        String hidden = "";
        if (TextUtils.isEmpty(allId)) {
            return hidden;
        }
        List<String> ids = Arrays.asList(allId.split(","));
        for (IntroEntity.IntroDetail detail : mDataAll) {
            if (!mData.contains(detail) && ids.contains(detail.introId)) {
                hidden += detail.introId + ",";
            }
        }
        return hidden;
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("自我介绍");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("保存");
        title_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv://保存
                // At least one tag id is required to save; the remark may be empty.
                if (TextUtils.isEmpty(allId)){
                    ToastUtil.toastShow(this,"请选择一个擅长领域");
                    return;
                }
                String remark = et_self_intro.getText().toString().trim();
                update(allId, remark);
                break;
            case R.id.tv_see_more://查看更多/收起
                // Toggling refills mData, sets a new adapter over it, then works out the selected
                // positions again from allId so that selections survive the switch.
                isAll = !isAll;
                if (isAll) {
                    mData.clear();
                    mData.addAll(mDataAll);
                    tv_see_more.setText("收起");
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);//设置旋转动画
                    iv_self_more.startAnimation(anim);
                } else {
                    mData.clear();
                    mData.addAll(mDataTen);
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate2);//设置旋转动画
                    iv_self_more.startAnimation(anim);
                    tv_see_more.setText("查看更多");
                }
                adapter = new TagAdapter<IntroEntity.IntroDetail>(mData) {
                    @Override
                    public View getView(FlowLayout parent, int position, IntroEntity.IntroDetail t) {
                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flowlayout_textview,
                                flowLayout, false);
                        tv.setText(t.faultName);
                        return tv;
                    }
                };
                flowLayout.setAdapter(adapter);
                adapter.notifyDataChanged();
                if (!TextUtils.isEmpty(allId)){
                    // allId is split back into mIntroIds, then every shown tag whose id matches
                    // one of them is marked by its position.
                    String[] split1 = allId.split(",");
                    mIntroIds.clear();
                    for (int i = 0; i <split1.length ; i++) {
                        // mIntroIds is rebuilt from the current ids on every toggle.
                        mIntroIds.add(split1[i]);
                    }
                    selView.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        String introId = mData.get(i).introId;
                        for (int j = 0; j <mIntroIds.size() ; j++) {
                            String saveId = mIntroIds.get(j);
                            if (introId.equals(saveId)){
                                selView.add(i);
                            }
                        }
                    }
                    adapter.setSelectedList(selView);
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every character of the untrimmed text against the 200 shown; the limit is not
        // enforced here.
        tv_num_count.setText(s.toString().length() + "/200字");
    }



    /**
     * 我的介绍列表
     */
    private void getList() {
        // The callback stores every tag in mDataAll, keeps at most 11 in mData and mDataTen,
        // notifies the adapter, then marks the positions whose ids are in mIntroIds.
        MineApi.getInstance().getIntrodution(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                List<IntroEntity.IntroDetail> content = ((IntroEntity) object).content;
                mData.addAll(content);
                mDataAll.addAll(mData);
                // With 12 or more tags only the first 11 are shown; e.g. 15 tags leave 11 in mData
                // and mDataTen and 15 in mDataAll.
                if (mData.size()>11){
                    for (int i = 0; i <11; i++) {
                        mDataTen.add(mData.get(i));
                    }
                    mData.clear();
                    mData.addAll(mDataTen);
                }else {
                    mDataTen.addAll(mData);
                }
                adapter.notifyDataChanged();
                // Matching runs against the list now shown, so saved ids beyond the first 11 stay
                // in allId but are not marked until the full list is shown.
                for (int i = 0; i < mData.size(); i++) {
                    String introId = mData.get(i).introId;
                    for (int j = 0; j <mIntroIds.size() ; j++) {
                        String saveId = mIntroIds.get(j);
                        if (introId.equals(saveId)){
                            selView.add(i);
                        }
                    }
                }
                adapter.setSelectedList(selView);

            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(SelfIntroActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(SelfIntroActivity.this, msg);
            }
        });
    }

    /**
     * 修改我的介绍
     */
    private void update(String introIds, final String remark) {
        MineApi.getInstance().updateIntrodution(this, introIds, remark, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(SelfIntroActivity.this, "修改成功");
                //本地以空格分隔保存
                allId = allId.replace(",", " ");
                SharedPreferencesUtil.saveString("profile", remark);
                SharedPreferencesUtil.saveString("goodat", allId);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(SelfIntroActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(SelfIntroActivity.this, msg);
            }
        });
    }
}
