// Stand-in for the Umeng social SDK's ShareContent (com.umeng.socialize): a share payload passed
// to ShareAction.setContentList.
package com.umeng.socialize;

public class ShareContent {
}
