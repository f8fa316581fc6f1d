/*
 * Shows one worker's profile page. The page binds its views, then reads the worker id and an
 * isCompile flag from the launching intent. It then requests the worker detail through MineApi,
 * and on success initViewdata fills in the name, counts, introduction, skills, rating, avatar and
 * comment list. After the first layout the introduction is clamped to two lines, and tv_findmore
 * switches between the clamped and full text using the line count measured then. Clicks open the
 * factory detail, repair record or evaluation list screens, each given workerId as "item_id",
 * while the inner MyAdapter renders commentlist into the evaluation list.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.NoScrollListView;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.mine.entity.CommentEntity;
import com.brabevan.repair.section.mine.entity.WokerDetailEntity;
import com.brabevan.repair.section.mission.RepairRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class MainTainerDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name;
    private TextView tv_name, tv_attentnum, tv_repairnum, tv_evaluate, tv_compile, tv_skilled, tv_introduct, tv_findmore;
    /**
     * Starts empty and is replaced by the response list in initViewdata. MyAdapter reads this
     * field on every call, so it must hold the new list before setAdapter runs.
     */
    public List<CommentEntity> commentlist = new ArrayList();
    private NoScrollListView lv_evaluate;
    private RelativeLayout rl_evaluate;
    /**
     * False means the introduction is collapsed. Each tv_findmore click flips it.
     */
    boolean ismore;
    /**
     * Full line count of the introduction, captured in the first layout pass. It stays 0 until
     * then, so an expand click before layout changes nothing.
     */
    private int lineCount;
    private RatingBarView worker_star;
    private CircleImageView img_head;
    /**
     * Defaults to 0 when the intent carries no "isCompile" extra. Only 0 shows tv_compile.
     */
    private int isCompile;
    private String workerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintainerdetail);
        initView();
        // Runs after initView because the request needs workerId, which getExtra sets inside
        // initView, and its callback writes into the bound views.
        getdata();
    }

    private void initView() {
        // Must come first so isCompile is already read when the visibility check below runs.
        getExtra();
        title_name = (TextView) findViewById(R.id.title_name);
        lv_evaluate = (NoScrollListView) findViewById(R.id.lv_evaluate);
        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        rl_evaluate.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_compile = (TextView) findViewById(R.id.tv_compile);
        tv_attentnum = findViewById(R.id.tv_attentnum);
        tv_repairnum = findViewById(R.id.tv_repairnum);
        tv_skilled = findViewById(R.id.tv_skilled);
        tv_introduct = findViewById(R.id.tv_introduct);
        tv_evaluate = findViewById(R.id.tv_evaluate);
        tv_findmore = findViewById(R.id.tv_findmore);
        worker_star = (RatingBarView) findViewById(R.id.worker_star);
        img_head = (CircleImageView) findViewById(R.id.circleImageView1);
        tv_findmore.setOnClickListener(this);
        title_name.setText(getIntent().getStringExtra("workerName"));
        findViewById(R.id.img_evaluate).setOnClickListener(this);
        findViewById(R.id.tv_factory_name).setOnClickListener(this);
        findViewById(R.id.tv_factory_order).setOnClickListener(this);

        // With no extra, the value is 0 and tv_compile is visible. Any other value uses INVISIBLE,
        // which keeps its layout space instead of collapsing it.
        if (isCompile == 0) {
            tv_compile.setVisibility(View.VISIBLE);
        } else {
            tv_compile.setVisibility(View.INVISIBLE);
        }
    }

    private void getExtra() {
        workerId = getItemId();
        isCompile = getIntent().getIntExtra("isCompile", 0);
    }

    private void initViewdata(final WokerDetailEntity.Content workerdetail) {
        // Only authenticate == 1 appends the bracketed suffix; any other value shows the bare
        // name.
        if (workerdetail.authenticate == 1) {
            tv_name.setText(workerdetail.workerName + "[已认证]");
        }else{
            tv_name.setText(workerdetail.workerName);
        }
        // Appending "" turns the number into text, since TextView.setText(int) would treat an int
        // as a resource id.
        tv_attentnum.setText(workerdetail.attentionNum + "");
        tv_repairnum.setText(workerdetail.orderNum + "");
        tv_evaluate.setText("评价 (" + workerdetail.commentNum + ")");
        if (!TextUtils.isEmpty(workerdetail.introduction)) {
            tv_introduct.setText("简介：" + workerdetail.introduction);
        } else {
            tv_introduct.setText("简介：暂未填写！");
        }

        tv_skilled.setText("擅长：" + (TextUtils.isEmpty(workerdetail.goodAt) ? "暂未填写" : workerdetail.goodAt));
        // A new listener is registered each time detail data arrives.
        ViewTreeObserver observer = tv_introduct.getViewTreeObserver();

        // once laid out, collapse the introduction to two lines if it is longer
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv_introduct.getViewTreeObserver();
                // The listener removes itself, so the measure-and-clamp step runs only on the
                // first layout pass after the text is set.
                obs.removeGlobalOnLayoutListener(this);
                // Example: an introduction laid out on 5 lines stores 5, shows tv_findmore and
                // clamps to 2 lines with an end ellipsis. An introduction of 1 or 2 lines hides
                // tv_findmore.
                lineCount = tv_introduct.getLineCount();
                if (tv_introduct.getLineCount() > 2) {
                    tv_findmore.setVisibility(View.VISIBLE);
                    tv_introduct.setLines(2);
                    tv_introduct.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    tv_findmore.setVisibility(View.GONE);
                }
            }
        });
        commentlist = workerdetail.commentList;
        // An empty comment list hides the evaluation header block.
        if (commentlist.size() == 0) {
            rl_evaluate.setVisibility(View.GONE);
        } else {
            rl_evaluate.setVisibility(View.VISIBLE);
        }

        int star = workerdetail.star;
        AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + workerdetail.merchantPic);
        // A rating of 0 is shown as one star; every other value is passed through unchanged.
        if (star == 0) {
            star = 1;
        }
        worker_star.setStar(star, false);
        worker_star.setClickable(false);
        // A fresh adapter is set per load; it reads whatever commentlist holds at that point.
        MyAdapter myAdapter = new MyAdapter();
        lv_evaluate.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_factory_name:
                Intent intent = new Intent(this, FactoryDetailActivity.class);
                intent.putExtra("item_id", workerId);
                startActivity(intent);
                break;
            case R.id.tv_findmore:
                // Expanding restores the measured height only when lineCount exceeds 2. For
                // example, lineCount 5 gives setLines(5) and the label changes to the collapse
                // text.
                ismore = !ismore;
                if (ismore) {
                    if (lineCount > 2) {
                        tv_introduct.setLines(lineCount);
                        tv_findmore.setText("收起");
                    }
                } else {
                    // Collapsing re-applies the two-line limit and end ellipsis, and restores the
                    // "see more" label.
                    tv_introduct.setLines(2);
                    tv_introduct.setEllipsize(TextUtils.TruncateAt.END);
                    tv_findmore.setText("查看更多");
                }
                break;

            case R.id.tv_factory_order:
                Intent i = new Intent(this, RepairRecordActivity.class);
                i.putExtra("item_id", workerId);
                i.putExtra("workerintent", true);
                startActivity(i);
                break;
            case R.id.img_evaluate:
            // Both the icon and the header row fall through to the same evaluation list screen.
            case R.id.rl_evaluate:
                Intent evaluatelist = new Intent(this, EvaluateListActivity.class);
                evaluatelist.putExtra("item_id",workerId);
                startActivity(evaluatelist);
                break;
        }
    }

    private void getdata() {
        // Failure and network-error callbacks do nothing, so the views keep their layout defaults.
        // Only success casts the result and fills the page.
        MineApi.getInstance().getWorkerDetial(this, workerId, new BaseApi.RequestCallBack() {
            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                WokerDetailEntity woker = (WokerDetailEntity) object;
                WokerDetailEntity.Content woker1 = woker.content;
                initViewdata(woker1);
            }
        });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the current commentlist field, not a copy taken when the adapter was built.
            return commentlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, and getItemId returns 0. Rows here are built only through getView by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentEntity comment = commentlist.get(position);
            // Each call inflates a new row rather than reusing convertView.
            View inflate = getLayoutInflater().inflate(R.layout.evaluate_item, null);
            TextView tv_commentname = (TextView) inflate.findViewById(R.id.tv_commitname);
            TextView tv_commentcontent = (TextView) inflate.findViewById(R.id.tv_commitcontent);
            ImageView imgcomment_head = (ImageView) inflate.findViewById(R.id.imgcommit_head);
            RatingBarView comment_star = (RatingBarView) inflate.findViewById(R.id.comment_star);
            comment_star.setClickable(false);
            // A null or empty commenter name shows the anonymous label. A null or empty comment
            // body shows a fixed default text.
            if (comment.getCommentName() == null || comment.getCommentName().equals("")) {
                tv_commentname.setText("匿名");
            } else {
                tv_commentname.setText(comment.getCommentName());
            }
            if (comment.getComment() == null || comment.getComment().equals("")) {
                tv_commentcontent.setText("技术好，服务好");
            } else {
                tv_commentcontent.setText(comment.getComment());
            }
            String headimg = null;
            if (comment.getCommentHeadimg() != null) {
                // The head image field can hold several comma-separated paths, and only the first
                // is used. For example, "a.jpg,b.jpg" gives "a.jpg".
                String[] split = comment.getCommentHeadimg().split(",");
                headimg = split[0];
            }
            // The comment's rating is passed as-is, without the 0-to-1 adjustment used for the
            // worker's rating.
            comment_star.setStar(comment.commentStat, false);
            AsyncImageLoader.setAsynAvatarImagesInfo(imgcomment_head, ApiConfig.IMAGE_URL + headimg);
            return inflate;
        }
    }
}
