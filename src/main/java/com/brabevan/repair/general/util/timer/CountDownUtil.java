/*
 * Drives one countdown at a time from an Android Handler, rewriting a TextView each second and
 * telling a listener when it starts and ends. Callers take the shared instance, may set the type
 * and texts, then call startCountingDown. The Runnable then decrements remainingSeconds, formats
 * it with secToTime or secToTime2 according to type, and reposts itself until the count reaches
 * zero. Type and texts are read on every tick, so a change shows on the next one.
 */
package com.brabevan.repair.general.util.timer;

import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时工具
 */

public class CountDownUtil {
    private static CountDownUtil instance;
    private final static String TAG = "CountDown";
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
     * first getInstance must run on a thread with a Looper, and every tick then runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Replaced only when startCountingDown accepts a new countdown; while null, ticks skip the
     * text but still count and call the listener.
     */
    private TextView tv_count_down;//倒计时TextView
    /**
     * Zero means idle. startCountingDown only takes effect while this is 0, and every countdown,
     * even one started with zero or a negative value, ends here at exactly 0.
     */
    private long remainingSeconds = 0;
    private String frontText = "";
    private String backText = "";
    private String overText = "";
    /**
     * 1 selects secToTime and shows overText at the end; any other value selects secToTime2 and a
     * zeroed clock.
     */
    private int type = 1;
    private OnCountDownListener listener;//开始和结束回调监听

    private CountDownUtil() {
    }
    //每秒执行一次的倒计时任务
    private Runnable rTimerCountDown = new Runnable() {
        @Override
        public void run() {
            // Decrementing first means the tick posted at start already shows one second less:
            // from 3 the view shows 2, then 1 a second later, and onFinish runs about two seconds
            // after start.
            remainingSeconds--;     //剩余时间减一秒

            if (remainingSeconds <= 0) {
                remainingSeconds = 0;
                // With no repost and any queued copy removed, the chain ends here until the next
                // accepted start.
                handler.removeCallbacks(this);  //倒计时结束停止计数
                //结束时提示文字改变
                if (tv_count_down != null) {
                    if (type == 1) {
                        tv_count_down.setText(overText);
                    } else {
                        // This end text uses backText but not frontText.
                        tv_count_down.setText(Html.fromHtml("距维修时间结束还有剩<font color='#ff0000'>00:00:00</font>" + backText));
                    }
                }
                if (null != listener) {
                    listener.onFinish();    //调用结束回调
                }
            } else {
                if (tv_count_down != null) {
                    if (type == 1) {
                        tv_count_down.setText(Html.fromHtml(frontText + "<font color='#ff0000'>" + secToTime(remainingSeconds) + "</font>" + backText));
                    } else {
                        tv_count_down.setText(Html.fromHtml(frontText + "<font color='#ff0000'>" + secToTime2(remainingSeconds) + "</font>" + backText));
                    }
                }

                /**
                 * 延时1秒后再次执行，相当于每秒轮询一次
                 */
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
            }
        }
    };

    /**
     * 秒转换为时分秒 -- 格式是中文的
     *
     * @param second
     * @return
     */
    private String secToTime(long second) {
        // Zero-pads every field but the day count: 5 gives "05秒", 125 gives "02分05" with no
        // trailing unit, 3725 gives "01时02分05" and 90061 gives "1天01时01分01秒".
        String timeStr;
        long hour;
        long minute;

        if (second < 60) {
            timeStr = unitFormat(second) + "秒";
            return timeStr;
        } else {
            minute = second / 60;
            if (minute < 60) {
                second = second % 60;
                timeStr = unitFormat(minute) + "分" + unitFormat(second);
                return timeStr;
            } else {
                hour = minute / 60;
                if (hour < 24) {
                    minute = minute % 60;
                    second = second - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + "时" + unitFormat(minute) + "分" + unitFormat(second);
                    return timeStr;
                } else {
                    long day = hour / 24;
                    hour = hour % 24;
                    // For 90061 seconds, minute is 1501 and hour 25, so day is 1 and hour 1,
                    // minute becomes 1501 - 1440 - 60 = 1 and second becomes 90061 - 86400 - 3600
                    // - 60 = 1.
                    minute = minute - day * 24 * 60 - hour * 60;
                    second = second - day * 24 * 3600 - hour * 3600 - minute * 60;
                    timeStr = day + "天" + unitFormat(hour) + "时" + unitFormat(minute) + "分" + unitFormat(second) + "秒";
                    return timeStr;
                }
            }
        }
    }

    /**
     * 秒转换为时分秒 -- 格式是 时:分:秒
     *
     * @param second
     * @return
     */
    private String secToTime2(long second) {
        // Same split as secToTime, written as HH:MM:SS: 5 gives "00:00:05", 125 gives "00:02:05",
        // 3725 gives "01:02:05" and 90061 gives "1天01:01:01".
        String timeStr;
        long hour;
        long minute;

        if (second < 60) {
            timeStr = "00:00:" + unitFormat(second);
            return timeStr;
        } else {
            minute = second / 60;
            if (minute < 60) {
                second = second % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
                return timeStr;
            } else {
                hour = minute / 60;
                if (hour < 24) {
                    minute = minute % 60;
                    second = second - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                    return timeStr;
                } else {
                    long day = hour / 24;
                    hour = hour % 24;
                    minute = minute - day * 24 * 60 - hour * 60;
                    second = second - day * 24 * 3600 - hour * 3600 - minute * 60;
                    timeStr = day + "天" + unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                    return timeStr;
                }
            }
        }
    }

    /**
     * 格式化时分秒
     *
     * @param time
     * @return
     */
    private String unitFormat(long time) {
        String retStr;
        // Only 0 to 9 gain a leading zero: 7 gives "07", 42 stays "42" and -3 stays "-3".
        if (time >= 0 && time < 10)
            retStr = "0" + Long.toString(time);
        else
            retStr = "" + time;
        return retStr;
    }

    /**
     * 单例获取
     *
     * @return
     */
    public static CountDownUtil getInstance() {
        if (null == instance) {
            instance = new CountDownUtil();
        }
        return instance;
    }

    /**
     * 开始倒计时
     *
     * @param countDownSeconds 倒计时总的秒数
     * @param listener
     */
    public void startCountingDown(TextView tv_count_down, long countDownSeconds, OnCountDownListener listener) {
        // A non-zero count means a countdown is running, so a call made before it ends is ignored
        // whole: its view, seconds and listener are dropped and onStart does not fire.
        if (remainingSeconds == 0){
            this.tv_count_down = tv_count_down;
            this.remainingSeconds = countDownSeconds;
            this.listener = listener;

            // Removing first keeps a single tick chain; post queues the first tick instead of
            // running it inline, so onStart below fires before it when called on the Handler's
            // thread.
            handler.removeCallbacks(rTimerCountDown);
            handler.post(rTimerCountDown);

            if (null != listener) {
                listener.onStart();//开始执行回调
            }
        }
    }

    /**
     * 设置倒计时类型
     */
    public void setCountDownType(int type) {
        this.type = type;
    }
    /**
     * 设置倒计时提示文字
     *
     * @param frontText
     * @param backText
     */
    public void setCountDownText(String frontText, String backText) {
        this.frontText = frontText;
        this.backText = backText;
    }

    /**
     * 设置倒计时结束文字
     *
     * @param overText
     */
    public void setCountDownOverText(String overText) {
        this.overText = overText;
    }

    /**
     * 停止计时并清空单例
     */
    public void removeCallBack() {
        // remainingSeconds is not reset here, so a kept reference to this object still counts as
        // busy, while the next getInstance returns a new idle one; onFinish is not called.
        handler.removeCallbacks(rTimerCountDown);
        instance = null;
    }

    /**
     * 倒计时监听(开始，结束）
     */
    public interface OnCountDownListener {
        void onStart();//开始时执行回调

        void onFinish();//结束时执行回调
    }
}
