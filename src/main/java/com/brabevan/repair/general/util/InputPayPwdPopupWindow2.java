/*
 * Shows a bottom popup with a ten-digit keypad for entering a six-digit payment password. Each
 * digit key calls inputPwd, which appends to pwd, redraws the six boxes listed in tvList as dots
 * and, once six digits are in, reports them through PayPwdListener.inputFinish and dismisses. The
 * delete key removes the last digit and redraws, the forget link calls clickForget, and the close
 * button or a tap above the panel just dismisses.
 */
package com.brabevan.repair.general.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabevan.repair.R;

import java.util.ArrayList;
import java.util.List;

public class InputPayPwdPopupWindow2 extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mMenuView;
    private PayPwdListener pwdListener;

    private TextView tv_tip;

    /**
     * Resource ids of the six display boxes, in order; setText relies on there being exactly six
     * entries.
     */
    List<Integer> tvList = new ArrayList<>();

    /**
     * Digits entered so far, from empty up to six characters. Nothing here clears it on dismiss,
     * so showing the same popup again keeps the old value.
     */
    String pwd = "";

    public InputPayPwdPopupWindow2(Context context, PayPwdListener pwdListener) {
        super(context);
        this.mContext = context;
        this.pwdListener = pwdListener;
        // 获取布局文件
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.paypwd_dialog, null);

        tv_tip = mMenuView.findViewById(R.id.tv_tip);

        tvList.add(R.id.tv_pay_pwd_1);
        tvList.add(R.id.tv_pay_pwd_2);
        tvList.add(R.id.tv_pay_pwd_3);
        tvList.add(R.id.tv_pay_pwd_4);
        tvList.add(R.id.tv_pay_pwd_5);
        tvList.add(R.id.tv_pay_pwd_6);

        mMenuView.findViewById(R.id.tv_pay_pwd_close).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_paypwd_forget).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_1).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_2).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_3).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_4).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_5).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_6).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_7).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_8).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_9).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_0).setOnClickListener(this);
        mMenuView.findViewById(R.id.iv_del).setOnClickListener(this);

        // 设置软键盘模式及弹出窗体的View
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released above the top of pop_layout lands outside the visible panel and
                // dismisses the popup. Returning true consumes the touch event.
                int height =
                        mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }


    public void setTipText(String t){
        tv_tip.setText(t);
    }


    /**
     * Blanks all six boxes, then draws one dot per character of pwd from the left. For example,
     * pwd "123" shows dots in boxes one to three. A pwd longer than six would overrun tvList,
     * which inputPwd prevents.
     */
    public void setText(String pwd){

        for (int i = 0; i < 6; i++) {
            ((TextView)mMenuView.findViewById(tvList.get(i))).setText("");
        }

        for (int j = 0; j < pwd.length(); j++) {
            ((TextView)mMenuView.findViewById(tvList.get(j))).setText("●");
        }
    }

    public void inputPwd(String num){
        // Once six digits are held, further key presses are ignored. Passing an empty string only
        // redraws the boxes without changing the length, which is how the delete key refreshes the
        // display.
        if(pwd.length()!=6){
            pwd = pwd + num;
            setText(pwd);
            if(pwd.length() == 6){
                // The listener is told before the popup closes; it must not be null, since it is
                // called without a check.
                pwdListener.inputFinish(pwd);
                dismiss();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_pwd_close:
                dismiss();
                break;

            case R.id.tv_paypwd_forget:
                pwdListener.clickForget();
                dismiss();
                break;
            case R.id.tv_1:
                inputPwd("1");
                break;
            case R.id.tv_2:
                inputPwd("2");
                break;
            case R.id.tv_3:
                inputPwd("3");
                break;
            case R.id.tv_4:
                inputPwd("4");
                break;
            case R.id.tv_5:
                inputPwd("5");
                break;
            case R.id.tv_6:
                inputPwd("6");
                break;
            case R.id.tv_7:
                inputPwd("7");
                break;
            case R.id.tv_8:
                inputPwd("8");
                break;
            case R.id.tv_9:
                inputPwd("9");
                break;
            case R.id.tv_0:
                inputPwd("0");
                break;
            case R.id.iv_del:
                // Delete does nothing on an empty entry; otherwise "1234" becomes "123", and
                // inputPwd("") repaints the boxes from four dots down to three.
                if(pwd.length()>0){
                    pwd = pwd.substring(0, pwd.length()-1);
                    inputPwd("");
                }
                break;
        }
    }


    public interface PayPwdListener {
        void inputFinish(String pwd);
        void clickForget();
    }


    /**
     * Returns the digits entered so far, which can be fewer than six if the popup was closed
     * early.
     */
    public String getPwd() {
        return pwd;
    }
}
