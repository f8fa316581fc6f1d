package com.brabevan.repair.general.marco;

import android.content.Context;

import com.brabevan.repair.R;
import com.brabevan.repair.general.helper.log.AppLog;

public class ApiConfig {
    private static final String TAG = "ApiConfig";
    /**
     * Read only inside init, so it has to be set before init is called. Changing it later has no
     * effect on the fields until init runs again. True selects the formal resources and false
     * selects the *_test ones.
     */
    public static boolean isFormal = true; //正式环境  测试环境

    /**
     * These address fields stay null until init assigns them, and any helper called before then
     * works from that null. They are public and not final, so any code can overwrite them after
     * init.
     */
    public static String BASE_URL;
    public static String QRcode_IMAGE_URL;   //二维码
    public static String VIDEO_URL;
    public static String PAY_URL;
    public static String IMAGE_URL;     // 图片访问地址
    public static String IMAGE_UPLOAD;     // 图片上传地址
    public static Boolean IS_LOG;
    public static String JPUSH_NAME;


    /**
     * Needs a Context that can resolve the app's string resources. BASE_URL, QRcode_IMAGE_URL,
     * IS_LOG, PAY_URL and JPUSH_NAME each have a formal and a test resource chosen by isFormal.
     * VIDEO_URL, IMAGE_URL and IMAGE_UPLOAD read a single resource whatever the flag is. Calling
     * it again rereads every field, so a changed isFormal takes effect on the next call.
     */
    public static void init(Context context) {
        BASE_URL = context.getString(isFormal ? R.string.base_url : R.string.base_url_test);
        QRcode_IMAGE_URL = context.getString(isFormal ? R.string.QRcode_image_url : R.string.QRcode_image_url_test);
        VIDEO_URL = context.getString(R.string.image_url);
        // Boolean.parseBoolean gives true only for the text "true" in any letter case. Any other
        // resource text, including "1" or "yes", gives false.
        IS_LOG = Boolean.parseBoolean(isFormal ? context.getString(R.string.log) : context.getString(R.string.log_test));
        PAY_URL = context.getString(isFormal ? R.string.pay_url : R.string.pay_url_test);
        JPUSH_NAME = context.getString(isFormal ? R.string.jpush_name : R.string.jpush_name_test);
        IMAGE_URL = context.getString(R.string.image_url);
        IMAGE_UPLOAD = context.getString(R.string.image_upload);
    }

    public static String getDownUrl(String url) {
        if (url == null || (url != null && url.length() == 0)) {
            return null;
        }
        if (url == null || (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)) {
            // Starts from VIDEO_URL exactly as stored. A trailing slash on that base plus a
            // leading slash on the path would give a double slash, because only the path's first
            // character is checked.
            StringBuilder urlBuilder = new StringBuilder(VIDEO_URL);
            // A slash is inserted only when the path does not already start with one. For example,
            // "v/a.mp4" becomes VIDEO_URL + "/v/a.mp4".
            if (!url.startsWith("/")) {
                urlBuilder.append("/");
            }
            urlBuilder.append(url);
            url = urlBuilder.toString();
        }
        return url;
    }

    //URL拼接
    public static String getImageUrl(String url) {
        // Empty and null inputs both give null, so callers must handle null instead of an empty
        // string.
        if (url == null || (url != null && url.length() == 0)) {
            return null;
        }
        // Any string that contains an http or https scheme, anywhere in it, is treated as already
        // complete and returned unchanged.
        if (url == null || (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)) {
            // Makes sure exactly one slash comes from the path side. "a.jpg" and "/a.jpg" both
            // become IMAGE_URL + "/a.jpg". Before init, string concatenation turns a null
            // IMAGE_URL into the text "null", giving "null/a.jpg".
            if (!url.startsWith("/")) {
                url = IMAGE_URL + "/" + url.toString();
            } else {
                url = IMAGE_URL + url.toString();
            }
        }
        return url;
    }

    //URL拼接并剪切图片
    public static String getImageUrlCut(String url, int width, int height) {
        // Same null and empty rule as the other helpers: the method returns null before it adds
        // any size suffix.
        if (url == null || (url != null && url.length() == 0)) {
            return null;
        }
        // Resolves relative paths against IMAGE_URL just as getImageUrl does, by first giving the
        // path a leading slash and then prefixing the base.
        if (url == null || (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)) {
            if (!url.startsWith("/")) {
                url = "/" + url.toString();
            }
            url = IMAGE_URL + url.toString();
        }
        // The size suffix is added to every non-empty result, absolute addresses included. For
        // example, ("p.jpg", 200, 100) gives IMAGE_URL + "/p.jpg@_200w_100h". The numbers are
        // written as given, so 0 or negative sizes go through unchecked.
        url = url + "@_" + width + "w_" + height + "h";
        // Logs every built address under TAG through AppLog.redLog.
        AppLog.redLog(TAG, url.toString());
        return url;
    }

    /**
     * From here on, each constant is a server path with a leading slash and no host. Most sit
     * under /mobile/weixiu, while some point at /mobile/chezhu, /mobile/usedCar, /update or
     * /mobile/index.
     */
    public static final String SETHEAD = "/mobile/weixiu/after/merchant/updateAvatarUrl";
    public static final String CHECKUPDATE = "/update/update";
    /**
     * The member login, SMS code, register, password and phone paths sit under
     * /mobile/weixiu/view/member, a different branch from the /after paths used for most other
     * calls.
     */
    public static final String LOGIN = "/mobile/weixiu/view/member/login";
    public static final String VERFICATION = "/mobile/weixiu/view/member/getSmsCode";
    public static final String REGISTER = "/mobile/weixiu/view/member/register";
    public static final String FINDPWD = "/mobile/weixiu/view/member/setPsw";
    public static final String HOMEINFO = "/mobile/index";
    /**
     * The task group: listing, accepting, giving up, sending and inspecting orders all share the
     * /mobile/weixiu/after/task prefix.
     */
    public static final String MISSIONLIST = "/mobile/weixiu/after/task/servicerList";
    public static final String TOWORK = "/mobile/weixiu/after/task/toWork";
    public static final String GIVEUPTASK = "/mobile/weixiu/after/task/giveUpTask";
    public static final String TOREPAIR = "/mobile/weixiu/after/task/toRepair";
    public static final String PICKUPORDER = "/mobile/weixiu/after/task/pickUpOrder";
    public static final String PICKUPORDERINFO = "/mobile/weixiu/after/task/pickUpOrderInfo";
    public static final String REPAIRMANLIST = "/mobile/weixiu/after/task/repairManList";
    public static final String SENDORDER = "/mobile/weixiu/after/task/sendOrder";
    public static final String SENDORDERLIST = "/mobile/weixiu/after/task/sendOrderMerchantList";
    public static final String MISSIONINFO = "/mobile/weixiu/after/task/weixiurepairsinfo";
    public static final String REPAIRCARLIST = "/mobile/weixiu/after/task/repairsCarList";
    public static final String CARBRAND = "/mobile/weixiu/after/task/carBrand";
    public static final String CARTYPEORMODEL = "/mobile/weixiu/after/task/carTypeOrModel";
    public static final String FAULTTYPE = "/mobile/weixiu/after/task/faultType";
    /**
     * The repairs group covers parts, earnings, starting work, confirming goods, evaluations,
     * refunds and repair details, under /mobile/weixiu/after/repairs.
     */
    public static final String ADDPARTS = "/mobile/weixiu/after/repairs/addParts";
    public static final String GETREDUCEPARTSLIST = "/mobile/weixiu/after/repairs/getReducePartsList";
    public static final String REDUCEPARTS = "/mobile/weixiu/after/repairs/reduceParts";
    public static final String EXPECTINCOME = "/mobile/weixiu/after/repairs/viewRepairsEarnings";
    public static final String BEGINREPAIR = "/mobile/weixiu/after/repairs/beginRepairs";
    public static final String CHECKGOOD = "/mobile/weixiu/after/repairs/confirmGood";
    public static final String EVALUATEOWNERS = "/mobile/weixiu/after/repairs/toEvaluateOwners";
    public static final String CANCLEREFUND = "/mobile/weixiu/after/repairs/cancelApply";
    public static final String REPAIRLIST = "/mobile/weixiu/after/repairs/repairsList";
    public static final String REPAIRFINFO = "/mobile/weixiu/after/repairs/repairsInfo";
    public static final String MEMBERINFO = "/mobile/weixiu/after/repairs/memberInfo";
    public static final String MYREPAIRSEXPLAIN = "/mobile/weixiu/after/repairs/myRepairsExplain";
    public static final String SEEEVALUATE = "/mobile/weixiu/after/repairs/getEvaluateOfOnwers";
    /**
     * KNOWLEDGELIST and KNOWLEDGESEARCHLIST use /mobile/chezhu paths, while the detail, collect
     * and praise calls for the same feature use /mobile/weixiu paths.
     */
    public static final String KNOWLEDGELIST = "/mobile/chezhu/after/systemtype/list";
    public static final String KNOWLEDGEDETAIL = "/mobile/weixiu/after/repository/detail";
    public static final String KNOWLEDGECOLLECT = "/mobile/weixiu/after/collect/updateWeixiuIsCollect";
    public static final String KNOWLEDGEPRAISE = "/mobile/weixiu/after/praise/updateIsPraise";
    public static final String KNOWLEDGESEARCHLIST = "/mobile/chezhu/after/repository/repositorySearchList";
    public static final String GETINFO = "/mobile/weixiu/after/merchant/updateInformation";
    public static final String ISMAKE = "/mobile/weixiu/after/merchant/isMake";
    public static final String CHANGEPHONE = "/mobile/weixiu/view/member/setMobile";
    public static final String CHANGEPSW = "/mobile/weixiu/view/member/updatePsw";
    public static final String SETPAYPSW = "/mobile/weixiu/view/member/setPayPsw";
    public static final String MODIFYPAYPSW = "/mobile/weixiu/view/member/updatePayPsw";
    public static final String FEEDBACK = "/mobile/weixiu/view/feedback/feedback";
    public static final String MESSAGELIST = "/mobile/weixiu/after/information/list";
    public static final String MESSAGESYS = "/mobile/weixiu/after/information/firstInformation";
    public static final String MESSAGEINFO = "/mobile/weixiu/after/information/info";
    public static final String MYWAREHOUST = "/mobile/weixiu/after/myWarehouseGood/my-warehouse-good";
    public static final String MYTRESURE = "/mobile/weixiu/after/merchant/myTreasure";
    public static final String DELGOODSCOLLECT = "/mobile/weixiu/after/goodCollect/good-collect-del";
    public static final String MYTREASURELIST = "/mobile/weixiu/after/merchant/myTreasureDetail";
    public static final String REPAIRTACK = "/mobile/chezhu/after/repairs/repairsTrack";//维修追踪
    public static final String CARREPAIRSINFO = "/mobile/weixiu/after/repairs/carRepairsInfo";//维修信息
    public static final String CARREPAIRDETAIL = "/mobile/chezhu/after/merchantdetail/merchantinfo";//维修详情

    /**
     * The shopping cart, goods, album and brand paths use hyphenated names such as good-info,
     * unlike the camelCase names in the task and repairs groups above.
     */
    public static final String SHOPPINGCARTLIST = "/mobile/weixiu/after/shoppingCart/get-shopping-cart-good-list";
    public static final String ALBUMLIST = "/mobile/weixiu/after/systemDetails/system-details-list";
    public static final String BRANDLIST = "/mobile/weixiu/after/systemBrand/brand-list";
    public static final String GOODINFO = "/mobile/weixiu/after/good/good-info";
    public static final String GOODLIST = "/mobile/weixiu/after/good/good-list";
    public static final String GOODSCOLLECT = "/mobile/weixiu/after/goodCollect/good-collect-add";
    public static final String GOODTYPELEVEL = "/mobile/weixiu/after/goodType/good-type-level";
    public static final String DELTASHOPPINGCART = "/mobile/weixiu/after/shoppingCart/good-del-shopping-cart";
    public static final String ALBUMDETAIL = "/mobile/weixiu/after/photoalbum/photoalbum-list";
    public static final String AGAINREPAIRS = "/mobile/weixiu/after/repairs/again-repairs";
    /**
     * The receive-address group: save, get the default, list, set the default and delete.
     */
    public static final String SAVEANDMODIFI = "/mobile/weixiu/after/receiveaddress/addReceiveAddress";
    public static final String GETDEFAULT = "/mobile/weixiu/after/receiveaddress/getDefaultAddress";
    public static final String ADDRESSLIST = "/mobile/weixiu/after/receiveaddress/list";
    public static final String SETDEFAULT = "/mobile/weixiu/after/receiveaddress/setIsDafult";
    public static final String DELETEADDRESS = "/mobile/weixiu/after/receiveaddress/deleteAddress";
    public static final String GOODALBUMADDLIST = "/mobile/weixiu/after/shoppingCart/photoalbum-add-shoppingcart";
    public static final String GOODADDLIST = "/mobile/weixiu/after/shoppingCart/good-add-shopping-cart";
    public static final String BRANDDETAILLIST = "/mobile/weixiu/after/systemBrand/system-brand";
    public static final String COLLECTLIST = "/mobile/weixiu/after/collect/list";
    public static final String JISHIAPPRAISE = "/mobile/weixiu/after/repairs/jishiAppraise";
    public static final String AREALIST = "/mobile/weixiu/view/area/list";
    public static final String FACTORYINFO = "/mobile/chezhu/after/merchantdetail/factory-info";
    public static final String WIDTHDRAWDETAIL = "/mobile/weixiu/after/merchant/drawCashDetail";
    public static final String WIDTHREWA = "/mobile/weixiu/after/merchant/withdraw";
    /**
     * The wallet group: recharge, withdrawal, their detail lists and bank card management.
     */
    public static final String RECHARGE = "/mobile/weixiu/after/pay/recharge";
    public static final String RECHARGEDETAIL = "/mobile/weixiu/after/merchant/rechargeDetail";
    public static final String CARDLIST = "/mobile/weixiu/after/bankcard/list";
    public static final String DELECTCARD = "/mobile/weixiu/after/bankcard/deleteCard";
    public static final String ADDBANKCARD = "/mobile/weixiu/after/bankcard/addBankCard";
    public static final String APPLYFORAUTH = "/mobile/weixiu/after/merchantapproval/apply";
    public static final String AUTHRESULT = "/mobile/weixiu/after/merchantapproval/detail";
    public static final String DELETEDETIAL = "/mobile/weixiu/after/merchant/deleteListDetail";
    public static final String DELETEMERCHANT = "/mobile/weixiu/after/merchant/deleteMerchant";
    public static final String CANCLEREPAIR = "/mobile/chezhu/after/revocationrepairs/revocationrepairs-info";
    public static final String ALBUMLEFT = "/mobile/weixiu/after/photoalbum/photoalbum-systembrand";
    public static final String ALBUMRIGHT = "/mobile/weixiu/after/photoalbum/photoalbum-motorcycle";
    public static final String ALBUMSEARCH = "/mobile/weixiu/after/photoalbum/photoalbum-search";
    public static final String TREASURELIST = "/mobile/weixiu/after/distribution/personnelTreasureList";
    public static final String RETURNDETAIL = "/mobile/weixiu/after/distribution/personnelTreasureDetail";
    public static final String REFUNDPAY = "/mobile/chezhu/after/information/unagreeOtherPay";
    public static final String APPLECREDIT = "/mobile/weixiu/after/extension/applyCreditExtension";//申请授信
    public static final String CREDITMONEY = "/mobile/weixiu/after/extension/creditExtensionMoney";//查询授信余额
    public static final String PAYOTHERLIST = "/mobile/weixiu/after/payforanother/payForAnotherList";
    public static final String PAYDETAIL = "/mobile/weixiu/after/payforanother/payForAnotherDetail";
    public static final String HITDETAIL = "/mobile/weixiu/after/merchant/hitDetail";
    public static final String INTRODUTIONLIST = "/mobile/weixiu/after/merchant/introductionList";
    public static final String SHOPCLASSIFYLEFT = "/mobile/weixiu/after/systemcode/one";
    public static final String SHOPCLASSIFYRIGHT = "/mobile/weixiu/after/systemcode/two";
    public static final String UPDATASHOPPINGCART = "/mobile/weixiu/after/shoppingCart/good-update-shopping-cart";
    public static final String DELCAROWNER = "/mobile/weixiu/after/merchant/deleteOwner";
    public static final String ADDMYCAR = "/mobile/weixiu/after/repairscar/addMyCar";
    public static final String UPDATEMYCAR = "/mobile/weixiu/after/repairscar/updateMyCar";
    /**
     * Unlike the paths around it, ADDSECONDCAR sits under /mobile/usedCar, as do SECONDCARLIST and
     * SECONDCARDETAIL.
     */
    public static final String ADDSECONDCAR = "/mobile/usedCar/addUsedCar";
    public static final String MYGOODFAVLIST = "/mobile/weixiu/after/goodCollect/my-good-collect-list";
    public static final String MYREPAIRLIST = "/mobile/weixiu/after/repairSaccessories/my-repair-saccessories";
    public static final String DELMYREPAIRLIST = "/mobile/weixiu/after/repairSaccessories/my-repair-saccessories-del";
    public static final String CAROWNERLIST = "/mobile/weixiu/after/merchant/getOwnerList";
    public static final String MERCHANTLIST = "/mobile/weixiu/after/merchant/getMerchantList";//商家管理列表
    public static final String AFTERSALELIST = "/mobile/weixiu/after/repairs/afterSaleList";//售后返修列表
    public static final String AFTERSALEDETAIL = "/mobile/weixiu/after/repairs/afterSaleInfo";//售后返修详情
    public static final String COMPLAININFO = "/mobile/weixiu/after/complain/complain-info";
    public static final String JOINFACTORY = "/mobile/weixiu/after/merchant/joinFactory";//加入工厂
    public static final String GETBLACK = "/mobile/weixiu/after/merchant/getBlack";//设置黑名单
    public static final String DELBLACK = "/mobile/weixiu/after/merchant/removeBlackList";//取消黑名单
    public static final String BLACKLIST = "/mobile/weixiu/after/merchant/getBlackList";
    public static final String MYRATING = "/mobile/weixiu/after/merchant/myRating";//获取我的评分
    public static final String MYRATINGTWO = "/mobile/weixiu/after/merchant/myRatingTwo";//来自流通商的评分
    public static final String UPDATEINTRODUTION = "/mobile/weixiu/after/merchant/updateIntroduction";//修改服务说明
    public static final String SERVICEDETAIL = "/mobile/weixiu/after/merchant/serviceDetail";//我的-服务流程
    /**
     * A mutable field set among the final path constants. init does not assign it, so it holds
     * null until some code sets it.
     */
    public static String WX_PAY_URL;//微信支付
    /**
     * The payment, third-party binding, bank list and resource-collection paths here sit under
     * /mobile/chezhu, even though they are in the same block as weixiu paths.
     */
    public static final String PAYMENT = "/mobile/chezhu/after/repairs/pay";//支付
    public static final String REGISTERANDBIND = "/mobile/chezhu/view/merchant/registerAndBindThirdloginMerchant";//微信注册，绑定
    public static final String BANKLIST = "/mobile/chezhu/view/bank/list";
    public static final String CREDITPAYMENT = "/mobile/chezhu/after/repairs/creditPay";//线上支付
    public static final String DELRESOURCE = "/mobile/chezhu/after/resource/deleteResouce";//删除服务收藏
    public static final String RESOURCESLIST = "/mobile/chezhu/after/resource/resourcesList";//服务收藏
    public static final String MERCHANTJUDGELIST = "/mobile/chezhu/after/merchantjudge/merchantjudgelist";
    public static final String OTHERPAYMENT = "/mobile/weixiu/after/pay/repairs";//线下支付
    public static final String INVITECONSUMLIST = "/mobile/chezhu/after/personnelrelation/personnelrelation-list";//邀请用户消费流水
    public static final String SYSMESSAGELIST = "/mobile/weixiu/view/systemnotice/systemnotice-list";//系统消息列表
    public static final String INVITELIST = "/mobile/weixiu/after/invitefriend/invite";
    public static final String ALLREPAIRMONEY = "/mobile/weixiu/after/repairs/allMoneyInfo";
    public static final String BIND_ACCOUNT = "/mobile/chezhu/view/merchant/bindThirdloginMerchant";
    public static final String CHECKBIND = "/mobile/chezhu/view/merchant/checkIsBindMerchant";
    public static final String DELAYREPAIR = "/mobile/weixiu/after/repairs/delayRepairsTime";
    public static final String TOREPAIR2 = "/mobile/weixiu/after/repairs/merchantToRepairs";//去维修
    /**
     * Holds the same path as CARTYPEORMODEL. Either name reaches the same endpoint, so a path
     * change has to be made in both.
     */
    public static final String CARTYPEorMODEL = "/mobile/weixiu/after/task/carTypeOrModel";
    public static final String SECONDCARLIST = "/mobile/usedCar/usedCar-list-letter";//二手车车辆列表
    public static final String SECONDCARDETAIL = "/mobile/usedCar/usedCarDetail";//二手车车辆详情
    public static final String FREPAIRFINFO = "/mobile/weixiu/after/repairs/fmerchantToRepairsInfo";//正在维修的多条维修信息
    public static final String CHECKCHEZHUGOOD = "/mobile/chezhu/after/order/confirmGood";
}
