// Stand-in for the Umeng social SDK's Config (com.umeng.socialize): holds the progress dialog the
// app hands over for share calls.
package com.umeng.socialize;

import android.app.ProgressDialog;

public class Config {

    public static ProgressDialog dialog;
}
