/*
 * Shows one after-sale record identified by the afterSaleId extra. getdata fetches the detail; on
 * success it fills the text views, parses the image string into imgList for the ImgAdapt grid, and
 * splits the comma-separated voice paths and lengths into vioceList for the VoiceAdapt list.
 * cacheFile then resolves each voice to a local file, reusing a cached copy or downloading it, and
 * stores that path as localpath, which playback reads. Tapping an image opens ImagePagerActivity
 * with that single image URL.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.DownloadingSoftwareUtils;
import com.brabevan.repair.general.util.OpenFileUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.widget.MediaManager;
import com.brabevan.repair.general.widget.NoScrollGridView;
import com.brabevan.repair.general.widget.NoScrollListView;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.section.mine.entity.AfterSaleDetailEntity;
import com.brabevan.repair.section.mission.MissionApi;
import com.brabevan.repair.section.mission.entity.MissionDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleDetailActivity extends BaseActivity {
	
	long afterSaleId;
	TextView tv_sale_result,tv_sale_reason,tv_sale_carown,tv_sale_num,tv_sale_time;
	NoScrollGridView gv_img;
	NoScrollListView lv_voice;
	ImgAdapt imgAdapt;
	VoiceAdapt voiceAdapt;
	
	/**
	 * Each entry holds a remote voice path in content, a duration text in length, and the local
	 * file path in localpath once cacheFile has resolved it.
	 */
	List<MissionDetailEntity.descriptionDetail> vioceList = new ArrayList<MissionDetailEntity.descriptionDetail>();
	List<String> voiceLength = new ArrayList<String>();
	List<String> imgList = new ArrayList<String>();
	/**
	 * Holds the most recently resolved local voice path; it is overwritten for each voice
	 * processed.
	 */
	String mCachePath;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale_detail);
		// Falls back to -1 when the caller put no afterSaleId extra.
		afterSaleId = getIntent().getLongExtra("afterSaleId", -1);
		initView();
		getdata();

	}
	
	public void initView(){
		
		((TextView) findViewById(R.id.title_name)).setText("售后详情");
		
		tv_sale_reason = (TextView) findViewById(R.id.tv_sale_reason);
		tv_sale_result = (TextView) findViewById(R.id.tv_sale_result);
		tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
		tv_sale_time = (TextView) findViewById(R.id.tv_sale_time);
		tv_sale_carown = (TextView) findViewById(R.id.tv_sale_carown);
		gv_img = (NoScrollGridView) findViewById(R.id.gv_img);
		lv_voice = (NoScrollListView) findViewById(R.id.lv_voice);
		voiceAdapt=new VoiceAdapt();
		lv_voice.setAdapter(voiceAdapt);
		imgAdapt=new ImgAdapt();
		gv_img.setAdapter(imgAdapt);
		
	}
	
	public void getdata(){
		
		MissionApi.getInstance().getAfterSaleDetail(AfterSaleDetailActivity.this, afterSaleId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				AfterSaleDetailEntity entity = (AfterSaleDetailEntity)object;
				String img = entity.content.afterSaleImg;
				String voice = entity.content.voice;
				String voiceLength = entity.content.voiceLength;
				
				
				tv_sale_reason.setText(entity.content.afterSaleReason);
				tv_sale_result.setText(entity.content.afterSaleText);
				tv_sale_num.setText("售后编号："+entity.content.repairsCode);
				tv_sale_carown.setText("车主："+entity.content.memberName);
				tv_sale_time.setText("售后时间："+DateFormatUtils.formatWithYMDHms(entity.content.afterSaleTime));
				
				//图片
				imgList = StringUtils.getImgListForZero(img);
				// The whole image section is hidden when the parsed list is empty.
				if(imgList.size() == 0){
					findViewById(R.id.linear_img).setVisibility(View.GONE);
				}
				
				//语音
				if (!TextUtils.isEmpty(voice)) {
					String[] voiceArray1 = null;
					
					vioceList.clear();
					voiceArray1 = voice.split(",");

					for (int i = 0; i < voiceArray1.length; i++) {
						// descriptionDetail is an inner class, so it needs an enclosing
						// MissionDetailEntity instance to be created.
						MissionDetailEntity.descriptionDetail voiceDetail = (new MissionDetailEntity()).new descriptionDetail();
						voiceDetail.content = voiceArray1[i];
						vioceList.add(voiceDetail);
					}
					// Lengths are merged into the same entry objects afterwards, so running
					// cacheFile before that step does not affect them.
					cacheFile();
				}
				
				if(!TextUtils.isEmpty(voiceLength)){
					String[] voiceLength1 = voiceLength.split(",");
					
					// Lengths pair with voices by index, and extras are ignored; voices "a,b" with
					// lengths "3,5,7" give a = 3 and b = 5. Voices without a length show 1" in the
					// adapter.
					for (int i = 0; i < voiceLength1.length && i < vioceList.size(); i++) {
						vioceList.get(i).length = voiceLength1[i];
					}
				}
				
				// imgList was replaced by a new list object; both adapters read the fields on each
				// call, so they pick up the new data after this notify.
				voiceAdapt.notifyDataSetChanged();
				imgAdapt.notifyDataSetChanged();
				
								
			}
			
			@Override
			public void onNetworkError() {
				
				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				
			}
		});
	}

	/**
	 * 图片大图浏览
	 * 
	 * @param positions
	 */
	private void imageBrowser(int positions, String url, String des) {
		// Only the tapped image is passed, so the index the callers give is 0 within this one-item
		// list.
		ArrayList<String> mImageList = new ArrayList<String>();
		mImageList.add(url);
		Intent intent = new Intent(AfterSaleDetailActivity.this,ImagePagerActivity.class);
		intent.putExtra("image_urls", mImageList);
		intent.putExtra("image_index", positions);
		intent.putExtra("des", des);
		intent.putExtra("type", 0);
		intent.putExtra("isCheck", true);
		startActivity(intent);
	}

	class ImgAdapt extends BaseAdapter{

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.item_image, null);
			ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
			// The full URL is ApiConfig.IMAGE_URL prefixed to the stored path, built the same way
			// for the preview on click.
			AsyncImageLoader.setAsynImages(iv, ApiConfig.IMAGE_URL+imgList.get(position), null);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageBrowser(0, ApiConfig.IMAGE_URL+imgList.get(position),"");					
				}
			});
			
			return inflate;
		}
		
	}
	
	class VoiceAdapt extends BaseAdapter{

		@Override
		public int getCount() {
			return vioceList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.list_item_mission_detail, null);
			final ImageView tv_voice_img = (ImageView) inflate.findViewById(R.id.tv_voice_img);
			TextView tv_mission_second = (TextView) inflate.findViewById(R.id.tv_mission_second);
			RelativeLayout linear_voice = (RelativeLayout) inflate.findViewById(R.id.linear_voice);
			// An empty length falls back to showing 1".
			if (!TextUtils.isEmpty(vioceList.get(position).length)) {
				tv_mission_second.setText(vioceList.get(position).length + "\"");
			} else {
				tv_mission_second.setText("1" + "\"");
			}
			
			
			// Playback uses localpath, which cacheFile fills in once the file is found in the
			// cache or downloaded.
			linear_voice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 播放录音
					MediaManager.playSound(vioceList.get(position).localpath, 
					new MediaPlayer.OnCompletionListener() {
					// 播放完时候调用
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the shared player reference is cleared and the icon is
						// reset to the shenyin3 drawable.
						MediaManager.mPlayer = null;
						tv_voice_img.setImageResource(R.drawable.shenyin3);
					}
					});

				}
			});
			
			return inflate;
		}
		
	}
	

	/**
	 * 缓存文件
	 */
	private void cacheFile() {
		// The file name is the last path segment; for example, "upload/voice/abc.amr" gives
		// "abc.amr", which is looked up as "YGmedia" + "abc.amr".
		for (int i = 0; i < vioceList.size(); i++) {
			// position is a final copy of i so the download callbacks can update the right entry.
			final int position=i;
			String path=vioceList.get(i).content;
			if(!TextUtils.isEmpty(path)){
				String[] split = path.split("/");
				final String fileName = split[split.length-1];
				Log.e("fileName:" + fileName);

				// Cache hit: the local path is built from OpenFileUtil.strfile, the "YGmedia"
				// prefix and the file name, and no download is started.
				if(OpenFileUtil.getInstance(this).checkFoldeIsExit("YGmedia" + fileName)){
					mCachePath = OpenFileUtil.strfile + "YGmedia" + fileName;
					vioceList.get(position).localpath = mCachePath;
					voiceAdapt.notifyDataSetChanged();
				}else {
					Log.e("下载附件");
					OpenFileUtil.getInstance(getApplicationContext()).getPath();
					// The remote URL comes from ApiConfig.getDownUrl(content); a loading dialog is
					// shown on start and dismissed on success or failure.
					DownloadingSoftwareUtils.getInstance().startDownload(ApiConfig.getDownUrl(vioceList.get(i).content), fileName, new DownloadingSoftwareUtils.DownloadCallBack() {
											
						@Override
						public void ondownsucess() {
							ProgressDialog.getInstance().dismissDialog();
							// The same cache path form as the cache-hit branch is stored, so
							// playback and later lookups find the downloaded file.
							mCachePath = OpenFileUtil.strfile + "YGmedia" + fileName;
							vioceList.get(position).localpath = mCachePath;
							voiceAdapt.notifyDataSetChanged();
						}
						
						@Override
						public void ondownstop() {
							
						}
						
						@Override
						public void ondownstart() {
							ProgressDialog.getInstance().createLoadingDialog(AfterSaleDetailActivity.this);
						}
						
						@Override
						public void ondownloading(int percent, String tips) {
							
						}
						@Override
						public void ondownfaile() {
							ProgressDialog.getInstance().dismissDialog();
							
						}
					});
	
				}
				
			}
			
		}
		
		
	}
	
}
