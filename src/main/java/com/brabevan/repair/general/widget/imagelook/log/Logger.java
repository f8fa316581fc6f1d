/*
 * Five log levels from verbose to error, each taking a tag and message, optionally with a
 * Throwable, and returning an int; all ten signatures match android.util.Log's.
 */
package com.brabevan.repair.general.widget.imagelook.log;

/**
 * 日志管理类
 *
 */
public interface Logger {

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);
}
