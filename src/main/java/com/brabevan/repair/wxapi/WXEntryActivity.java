/*
 * Inherits every WeChat callback behavior from Umeng's WXCallbackActivity, adding nothing.
 */
package com.brabevan.repair.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
