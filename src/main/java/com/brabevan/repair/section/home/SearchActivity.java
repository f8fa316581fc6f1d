/*
 * Lets the user type a search term, choose a search field from a drop-down and open
 * FittingFilterActivity with the term, the field code and "filter" set to true. The field code
 * lives in type and is changed only by setType, which pop_tv calls with the code and label for the
 * tapped view. A search starts either from the keyboard action on et_search or from the text on
 * the right of the title.
 */
package com.brabevan.repair.section.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.widget.PopupWindowSearchType;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private PopupWindowSearchType menuWindow;
    private View contentView;
    private EditText et_search;
    private TextView tv_type;
    /**
     * Field code sent as the "type" extra. It is 0 (all) until a menu entry changes it.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        com.umeng.socialize.utils.Log.e("SearchActivityonNewIntent");
        super.onNewIntent(intent);
    }

    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search runs on the keyboard search action, or when the action carries a
                // KeyEvent, such as Enter on a keyboard. Returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent != null){
                        String search_text = et_search.getText().toString().trim();
                        Intent data = new Intent();
                        data.setClass(SearchActivity.this, FittingFilterActivity.class);
                        data.putExtra("type", type);
                        com.umeng.socialize.utils.Log.e("type"+type);
                        // The keyboard path sends the term under "text", while onClick below sends
                        // it under "search_text".
                        data.putExtra("text", search_text);
                        data.putExtra("filter", true);
                        startActivity(data);
                    }
                }
                return false;
            }
        });
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and kept in menuWindow, which pop_tv dismisses.
                menuWindow = new PopupWindowSearchType(SearchActivity.this);
                menuWindow.showAsDropDown(v);
            }
        });
    }


    public void setType(int type, String str) {
        this.type = type;
        tv_type.setText(str);
    }

    /**
     * Maps each menu entry to a field code and a label: all is 0, brand is 1, drawing number is 5
     * and part name is 4. It dismisses menuWindow first, so it must run only after tv_type has
     * shown the popup.
     */
    public void pop_tv(View view){
        switch (view.getId()){
            case R.id.tv_all:
                menuWindow.dismiss();
                setType(0,"全部");
                break;
            case R.id.tv_brand:
                menuWindow.dismiss();
                setType(1,"品牌");
                break;
            case R.id.tv_pic:
                menuWindow.dismiss();
                setType(5,"图号");
                break;
            case R.id.tv_part:
                menuWindow.dismiss();
                setType(4,"零件名称");
                break;
        }
    }

    private void showpop(View v) {
        // Focusable popup sized to its content, built around contentView.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popupdebug", "onTouch : ");
                // The listener only logs; returning false lets each touch go on to the popup's
                // normal handling.
                return false;
            }
        });
        // The literal is octal zero, so the background is color 0, which is fully transparent.
        ColorDrawable dw = new ColorDrawable(000000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_right_tv:
                // Same launch as the keyboard path, except for the key that carries the term.
                String search_text = et_search.getText().toString().trim();
                Intent data = new Intent();
                data.setClass(this, FittingFilterActivity.class);
                data.putExtra("type", type);
                data.putExtra("search_text", search_text);
                data.putExtra("filter", true);
                startActivity(data);
                break;
        }
    }
}
