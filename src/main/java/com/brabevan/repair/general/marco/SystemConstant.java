/*
 * Holds app-wide constants: a name string, the verification-code countdown length, fixed web page
 * addresses on a single host, and an invite link built at call time. Unlike ApiConfig's endpoint
 * paths, the fixed pages are full absolute addresses and do not depend on ApiConfig.init. The
 * invite link does depend on it, since it reads ApiConfig.BASE_URL when called.
 */
package com.brabevan.repair.general.marco;

import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;

public class SystemConstant {

    public static final String SP_NAME = "brabevan";

    /**
     * 59 * 1000 = 59000 milliseconds. The field is not final, so other code can change the
     * countdown at run time.
     */
    public static long GET_CODE_TIME = (59 * 1000);//获取验证码倒计时

    public static final String ALBUM_HELP = "http://www.app-host.example/mobile/common/photoAlbumHelp"; //相册帮助
    public static final String REAL_URL = "http://www.app-host.example/mobile/common/shouxin"; //授信说明
    /**
     * Ends with "repositoryId=", so callers must append the id to get a usable share link.
     */
    public static final String SHARE_URL = "http://www.app-host.example/mobile/chezhu/after/repository/app/repository/detail?repositoryId=";//分享
    public static final String ABOUT_URL = "http://www.app-host.example/mobile/common/weixiu-aboutus";
    /**
     * Built on each call, from BASE_URL, the account id and CITYNAME as they are at that moment.
     */
    public static String getInviteUrl() {
        // The parts are joined without URL encoding, so a city name with spaces or non-ASCII
        // characters goes in as raw text. A null BASE_URL or CITYNAME shows up as the text "null".
        return ApiConfig.BASE_URL + "/mobile/share?accountId=" + AccountConfig.getAccountId()
                + "&isMerchant=1&areaName=" + Constant.CITYNAME;//邀请好友
    }

    public static final String PRIVACY = "http://www.app-host.example/mobile/common/service";//隐私政策
    public static final String SERVICE_URL = "http://www.app-host.example/mobile/common/register"; //服务协议
    public static final String RATING_URL = "http://www.app-host.example/mobile/common/star";//评分说明
    public static final String BANK_SERVICE_URL = "http://www.app-host.example/mobile/common/bank"; //银行列表
}
