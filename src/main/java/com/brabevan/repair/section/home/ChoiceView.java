/*
 * Builds a list row that inflates listview_item_list_display into itself and implements Checkable
 * by forwarding setChecked, isChecked and toggle to its RadioButton, so the checked state lives
 * only in that button. The other methods write text, icon and icon visibility straight to the
 * child views.
 */
package com.brabevan.repair.section.home;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.widget.CircleImageView;

public class ChoiceView extends LinearLayout implements Checkable {

	private TextView tv_list_display;
	private RadioButton rb_list_display;
	private CircleImageView iv_list_icon;

	public ChoiceView(Context context) {
		super(context);

		// 将布局转化成view对象, 添加到当前布局中
		View.inflate(getContext(), R.layout.listview_item_list_display, this);

		// These lookups work only after the inflate above has attached the layout to this view.
		tv_list_display = (TextView) findViewById(R.id.tv_list_display);
		rb_list_display = (RadioButton) findViewById(R.id.rb_list_display);
		iv_list_icon = (CircleImageView) findViewById(R.id.iv_list_icon);
	}

	public void setImage(String picPath) {
		// The image URL is ApiConfig.IMAGE_URL with picPath appended as is; no separator is added.
		AsyncImageLoader.setAsynImages(iv_list_icon,ApiConfig.IMAGE_URL + picPath);
	}

	public void setImageVisibility(int visible) {
		iv_list_icon.setVisibility(visible);
	}

	/**
	 * 设置显示文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		tv_list_display.setText(text);
	}

	public String getText() {
		return tv_list_display.getText().toString();
	}

	/**
	 * 设置checked状态
	 * 
	 * @param isChecked
	 */
	@Override
	public void setChecked(boolean isChecked) {
		rb_list_display.setChecked(isChecked);
	}

	@Override
	public boolean isChecked() {
		return rb_list_display.isChecked();
	}

	@Override
	public void toggle() {
		rb_list_display.toggle();
	}
}
