/*
 * Shows one knowledge-base article: onCreate builds the toolbar and views, then getInfo requests
 * the detail for itemId and fills the title, time, read count, praise count and HTML body. The
 * response also sets articleId, isCollect and isPraise, which the share, collect and praise clicks
 * read. Share and praise do nothing until the detail has filled articleId. Collect and praise flip
 * their flag before sending it, then take the server's state on success or flip it back on
 * failure. Every finish returns the shown read count to the caller under "item_text".
 */
package com.brabevan.repair.section.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.dialog.DialogShare;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.entity.KnowledgeDetailEntity;
import com.brabevan.repair.vendors.umeng.UmengSocialShare;

/**
 * 知识库详情
 */
public class KnowledgeDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Comes from getItemId(), which is not declared in this class; it is sent with the detail and
	 * collect requests, while articleId from the response is used by share and praise.
	 */
	private String itemId;
	private CustomView customview;
	private TextView tv_knowledge_title;
	private TextView tv_knowledge_time;
	private TextView tv_knowledge_readNum;
	private TextView tv_praise_number;
	private ImageView title_right_iv;
	private ImageView title_right_iv2;
	private TextView tv_content;
	private WebView webView1;
	private String articleId;
	private String articleTitle;
	/**
	 * Both flags hold 0 or 1, and 1 means collected or praised; 1 is what turns the collect icon
	 * red.
	 */
	private int isCollect;
	private int isPraise;
	private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_detail);
		// initUI must run before getInfo, because the request callbacks write into the views it
		// looks up.
		initUI();
		getInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView1.destroy();
	}

	private void initUI() {
		itemId = getItemId();
		initToolbar();
		customview = (CustomView) findViewById(R.id.data_error);
		tv_knowledge_title = (TextView) findViewById(R.id.tv_knowledge_title);
		tv_knowledge_time = (TextView) findViewById(R.id.tv_knowledge_time);
		tv_knowledge_readNum = (TextView) findViewById(R.id.tv_knowledge_readNum);
		tv_praise_number = (TextView) findViewById(R.id.tv_praise_number);
		tv_praise_number.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);
		// Starts the WebView on an empty page until the article body arrives.
		webView1.loadData("", "text/html", "uft-8");
		webView1.setClickable(false);
	}

	/**
	 * 初始化头部
	 */
	private void initToolbar() {
		// The share and collect icons are shown here, and getInfo hides them again if the detail
		// request fails.
		findViewById(R.id.title_name).setVisibility(View.INVISIBLE);
		title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.ic_share);
		title_right_iv.setOnClickListener(this);

		title_right_iv2 = (ImageView) findViewById(R.id.title_right_iv2);
		title_right_iv2.setVisibility(View.VISIBLE);
		title_right_iv2.setImageResource(R.drawable.ic_collect);
		title_right_iv2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.title_right_iv:
				// articleId stays empty until getInfo succeeds, so tapping share before then does
				// nothing.
				if (!TextUtils.isEmpty(articleId)) {
					String url = "http://www.carservice.example/mobile/chezhu/after/repository/app/repository/detail?repositoryId=" + articleId;
					DialogShare dialog = new DialogShare();
					dialog.showDialog(this);
					dialog.setCallBack(new DialogShare.DialogShareCallBack() {
						@Override
						public void handle(int type) {
							// The dialog's type picks the target: 0 calls shareWx, 1 calls
							// shareWxCircle and 2 calls shareQQ. Any other value shares nothing.
							if (type == 0) {
								new UmengSocialShare(KnowledgeDetailActivity.this).shareWx("文章分享", articleTitle, url, "", AccountConfig.getAccountId(), 1);
							} else if (type == 1) {
								new UmengSocialShare(KnowledgeDetailActivity.this).shareWxCircle("文章分享", articleTitle, url, "", AccountConfig.getAccountId(), 1);
							} else if (type == 2) {
								new UmengSocialShare(KnowledgeDetailActivity.this).shareQQ("文章分享", articleTitle, url, "", AccountConfig.getAccountId(), 1);
							}
						}
					});
				}
				break;

			case R.id.title_right_iv2:
				if (AccountConfig.isLogin()) {
					needRefresh = true;
					// Toggles before the request so collect() sends the new state. For example, 0
					// becomes 1 and 1 is sent; if the request fails, the callback flips it back to
					// 0. The icon only changes on success.
					if (isCollect == 0) {
						isCollect = 1;
					} else {
						isCollect = 0;
					}
					collect();
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_praise_number:
				if (AccountConfig.isLogin()) {
					if (TextUtils.isEmpty(articleId)) {
						break;
					}
					// Flipped before praise() sends it; praise() undoes the flip if the request
					// fails.
					if (isPraise == 0) {
						isPraise = 1;
					} else {
						isPraise = 0;
					}
					//点赞请求
					praise();
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	private void getInfo() {
		HomeApi.getInstance().KnowledgeDetail(this, itemId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				customview.setVisibility(View.GONE);
				title_right_iv.setVisibility(View.VISIBLE);
				title_right_iv2.setVisibility(View.VISIBLE);
				KnowledgeDetailEntity.Content entity = ((KnowledgeDetailEntity) object).content;
				articleTitle = entity.articleTitle;
				tv_knowledge_title.setText(entity.articleTitle);
				// Adds one to count this view. A server count of 41 shows "42人阅读", and finish
				// returns 42. If the detail never loads, readNum keeps its default of 0.
				readNum = entity.readedNumber + 1;
				tv_knowledge_readNum.setText(entity.readedNumber + 1 + "人阅读");
				tv_praise_number.setText(entity.praiseNumber + "");
				tv_knowledge_time.setText(DateFormatUtils.formatWithYMDHm(entity.time));
				// The body is loaded as-is with its charset given as the encoding argument.
				webView1.loadDataWithBaseURL(null, entity.detaileContent, "text/html", "UTF-8", null);
				articleId = entity.articleId;
				isCollect = entity.isCollect;
				isPraise = entity.isPraise;
				// Only the red icon is set here, because the plain icon is already in place from
				// initToolbar.
				if (isCollect == 1) {
					title_right_iv2.setImageResource(R.drawable.ic_collect_red);
				}
			}

			@Override
			public void onNetworkError() {
				title_right_iv.setVisibility(View.INVISIBLE);
				title_right_iv2.setVisibility(View.INVISIBLE);
				ToastUtil.toastShow(KnowledgeDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				title_right_iv.setVisibility(View.INVISIBLE);
				title_right_iv2.setVisibility(View.INVISIBLE);
				ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
			}
		});
	}

	/**
	 * 点赞
	 */
	private void praise() {
		// Sends articleId with the already-toggled isPraise. On success, the state and count shown
		// come from the response's praiseState and likeCounts, not from the local toggle.
		HomeApi.getInstance().KnowledgePraise(this, articleId, isPraise, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				KnowledgeDetailEntity.Content entity = ((KnowledgeDetailEntity) object).content;
				KnowledgeDetailActivity.this.isPraise = entity.praiseState;
				tv_praise_number.setText(entity.likeCounts + "");
				ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
			}

			@Override
			public void onNetworkError() {
				// Reverts the flip made in onClick, so the flag again matches the last state the
				// server confirmed.
				isPraise = isPraise == 0 ? 1 : 0;
				ToastUtil.toastShow(KnowledgeDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				isPraise = isPraise == 0 ? 1 : 0;
				ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
			}
		});
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Sends itemId, not articleId. The icon and toast then follow the response's collectState.
		HomeApi.getInstance().KnowledgeCollect(this, itemId, isCollect, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				KnowledgeDetailEntity.Content entity = ((KnowledgeDetailEntity) object).content;
				isCollect = entity.collectState;
				if (isCollect == 1) {
					ToastUtil.toastShow(KnowledgeDetailActivity.this, "收藏成功");
					title_right_iv2.setImageResource(R.drawable.ic_collect_red);
				} else {
					ToastUtil.toastShow(KnowledgeDetailActivity.this, "取消收藏");
					title_right_iv2.setImageResource(R.drawable.ic_collect);
				}
			}

			@Override
			public void onNetworkError() {
				// Reverts the flip made in onClick; the icon was never changed, so it still
				// matches.
				isCollect = isCollect == 0 ? 1 : 0;
				ToastUtil.toastShow(KnowledgeDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				isCollect = isCollect == 0 ? 1 : 0;
				ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
			}
		});
	}

	/**
	 * Filled by getInfo and read by finish.
	 */
	private int readNum;

	@Override
	public void finish() {
		// Every finish, including leaving with back, reports RESULT_OK with the current readNum.
		Intent intent = new Intent();
		intent.putExtra("item_text", readNum);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
