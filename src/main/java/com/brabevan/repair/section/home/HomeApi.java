/*
 * Builds the request parameters for the home, message, knowledge base, parts catalogue, photo
 * album and payment screens, then sends them to fixed server paths. Each public method fills a
 * fresh RequestParams with the caller's arguments, plus a few values read from Constant or
 * AppHelper. Most of the methods pass that to the inherited post method along with a path, a flag
 * argument, the caller's RequestCallBack and the entity class the reply is mapped to. WXpayment,
 * UnionPayment and OtherPayMoney instead call HttpUtils directly and parse the body themselves
 * into wxPayCallback calls. One instance is shared through getInstance, and the methods keep no
 * state between calls.
 */
package com.brabevan.repair.section.home;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.AppHelper;
import com.brabevan.repair.general.util.HttpCallback;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.entity.BankListEntity;
import com.brabevan.repair.section.home.entity.FilterAllEntity;
import com.brabevan.repair.section.home.entity.FilterEntity;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.home.entity.IsMakeEntity;
import com.brabevan.repair.section.home.entity.KnowledgeDetailEntity;
import com.brabevan.repair.section.home.entity.KnowledgeEntity;
import com.brabevan.repair.section.home.entity.ListEntity;
import com.brabevan.repair.section.home.entity.OrderClassifyEntity;
import com.brabevan.repair.section.home.entity.OrderClassifyrightEntity;
import com.brabevan.repair.section.home.entity.TypeLevelEntity;
import com.brabevan.repair.section.home.entity.UpdataSoftEntity;
import com.brabevan.repair.section.message.entity.MessageListEntity;
import com.brabevan.repair.section.message.entity.MessageSysEntity;
import com.brabevan.repair.section.mine.RechargeActivity;
import com.brabevan.repair.section.mine.entity.AlbumListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so the request methods do not depend on each other and can be called in
 * any order. The only shared inputs are the values some methods read from Constant when they are
 * called.
 */
public class HomeApi extends BaseApi {

    /**
     * The anonymous payment callbacks below log under this same string, but they write it out
     * literally instead of using this constant.
     */
    protected static final String TAG = "BaseApi";
    /**
     * Backing field for getInstance. It is package-private, so other code in this package could
     * also read or replace it.
     */
    static  HomeApi mInstance=null;
    /**
     * Creates the instance on the first call that finds mInstance null, and returns the stored one
     * after that, so callers share a single HomeApi.
     */
    public  static HomeApi getInstance() {
        if (mInstance==null)
            mInstance=new HomeApi();
        return mInstance;
    }

    /**
     * 检查更新接口
     * @param context
     * @param callBack
     */
    public void checkUpdate(Context context, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Sends the installed version code read through AppHelper, together with a fixed type of
        // 0. The reply is mapped to UpdataSoftEntity.
        params.put("version", AppHelper.getVersionCode(context));
        params.put("type", 0);
        post(context, "/update/update", params, 1,
                callBack, UpdataSoftEntity.class);
    }

    /**
     * 获取地区列表
     *
     * @param mContext
     * @param requestCallBack
     */
    public void getAreaList(Context mContext,int fatherId,String areaName,
                             RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // fatherId is added only when it is positive, so 0 or a negative value leaves the key out
        // of the request. areaName is sent in every case.
        if(fatherId>0)
            params.put("fatherId", fatherId);
        params.put("areaName",areaName);
        post(mContext, "/mobile/weixiu/view/area/list", params, 1,
                requestCallBack, ListEntity.class);
    }

    /**
     * 获取银行列表
     *
     * @param context
     * @param callBack
     * @param page
     * @param rows
     */
    public void getBankList(Context context, int page, int rows,
                            RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // Uses a chezhu path, while most methods in this class use weixiu paths. page and rows are
        // sent exactly as given.
        post(context, "/mobile/chezhu/view/bank/list", params, 1,
                callBack, BankListEntity.class);
    }

    /**
     * 充值支付接口
     * @param mContext
     * @param merchantId
     * @param payMoney
     * @param aCallBack
     */
    public   void payment(Context mContext,long merchantId,String payMoney, final int payType,
                           final RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("merchantId",merchantId);
        params.put("payMoney",payMoney);
        params.put("payType",payType);
        // Goes through postThree instead of post, with an extra false argument, and maps the reply
        // to RechargeActivity.result. payType comes from the caller, so this one path serves
        // several payment kinds.
        postThree(mContext, "/mobile/weixiu/after/pay/recharge", params, 1,false,
                aCallBack, RechargeActivity.result.class);

    }

    /**
     * 微信支付接口
     * @param mContext
     * @param merchantId
     * @param payMoney
     * @param aCallBack
     */
    public   void WXpayment(Context mContext,long merchantId,String payMoney, int payType,
                                   final wxPayCallback aCallBack) {
        RequestParams params = new RequestParams();
        params.put("merchantId",merchantId);
        params.put("payType",payType);
        params.put("payMoney",payMoney);
        // Calls HttpUtils.postWXPayUrl directly, so this method reads the body itself. For
        // example, a body with code 1 reaches onSuccess with the whole text, while one with code 2
        // and msg "x" reaches onFailure(2, "x").
        HttpUtils.postWXPayUrl(mContext, "/mobile/weixiu/after/pay/recharge", params, 1,false, new HttpCallback() {
            @Override
            public void onSuccess(String content) {

                AppLog.redLog("BaseApi", content);
                try {
                    JSONObject responsejson = new JSONObject(content);
                    int code = HttpUtils.getJSONInt(responsejson, "code");
                    String m = HttpUtils.getJSONString(responsejson, "msg");
                    // Only code 1 counts as success. Every other value, including 0 and negatives,
                    // goes to onFailure with the msg field instead of the body.
                    if (code == 1) {
                        aCallBack.onSuccess(code,content);
                    }else {
                        aCallBack.onFailure(code, m);
                    }
                } catch (JSONException e) {
                    aCallBack.onNetworkError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError() {
                aCallBack.onNetworkError();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });

    }

    /**
     * 银联支付接口
     * @param mContext
     * @param merchantId
     * @param payMoney
     * @param aCallBack
     */
    public   void UnionPayment(Context mContext,long merchantId,String payMoney, int payType,
                          final wxPayCallback aCallBack) {
        RequestParams params = new RequestParams();
        params.put("merchantId",merchantId);
        params.put("payType",payType);
        params.put("payMoney",payMoney);
        // Sends the same three parameters to the same path through the same helper as WXpayment,
        // and parses the reply the same way. The two requests differ only in the payType the
        // caller passes.
        HttpUtils.postWXPayUrl(mContext, "/mobile/weixiu/after/pay/recharge", params, 1,false, new HttpCallback() {
            @Override
            public void onSuccess(String content) {

                AppLog.redLog("BaseApi", content);
                try {
                    JSONObject responsejson = new JSONObject(content);
                    int code = HttpUtils.getJSONInt(responsejson, "code");
                    String m = HttpUtils.getJSONString(responsejson, "msg");
                    if (code == 1) {
                        aCallBack.onSuccess(code,content);
                    }else {
                        aCallBack.onFailure(code, m);
                    }
                } catch (JSONException e) {
                    aCallBack.onNetworkError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError() {
                aCallBack.onNetworkError();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });

    }


    /**
     * 更改门店状态接口
     * @param context
     * @param isOpen
     * @param callBack
     */
    public void isMake(Context context,int isOpen,RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("isOpen", isOpen);
        // Latitude and longitude are read from Constant at call time, so they must already hold
        // the current position before this runs. The reply is parsed as IsMakeEntity.
        params.put("latitude",Double.valueOf(Constant.latitude));
        params.put("longitude",Double.valueOf(Constant.longitude));
        post(context, "/mobile/weixiu/after/merchant/isMake", params, 1,
                callBack, IsMakeEntity.class);
    }


    /**
     * 首页数据
     * @param context
     * @param showDialog
     * @param callBack
     */
    public void homeInfo(Context context, int showDialog,RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        // showDialog is passed in the argument position where most methods pass 1 and
        // getMessageInfo passes 0. The reply reuses IsMakeEntity, the same class as isMake.
        post(context, "/mobile/index", params, showDialog,
                callBack, IsMakeEntity.class);
    }

    /**
     * 配件搜索以及商品列表
     * @param context
     * @param type
     */
    public void getGoodsList(Context context,int page,int row,String subId,int type,String word,String isAll,
                             int sales,int price,String brandId,String modelId,String seriesId,String partModelId,
                             String three,String systemId, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        // The row argument is sent under the key rows. The other filters keep their own names as
        // keys.
        params.put("rows", row);
        params.put("subId", subId);
        params.put("type", type);
        params.put("word", word);
        params.put("isAll", isAll);
        params.put("sales",sales);
        params.put("price",price);
        params.put("brandId",brandId);
        params.put("modelId",modelId);
        params.put("seriesId",seriesId);
        params.put("partModelId",partModelId);
        // areaName is not a parameter of this method. It comes from Constant.SELAREANAME, so the
        // search follows whatever area was selected last.
        params.put("areaName", Constant.SELAREANAME);
        params.put("three",three);
        params.put("systemId",systemId);
        post(context, "/mobile/weixiu/after/good/good-list", params, 1,
                callBack, FittingSearchEntity.class);
    }

    /**
     * 添加到购物车
     * @param context
     * @param goodId
     * @param goodNum
     * @param callBack
     */
    public void goodsAddList(Context context, String goodId,String goodNum, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("goodId", goodId);
        params.put("goodNum", goodNum);
        // The add-to-cart reply is parsed into FittingSearchEntity, the same class as the goods
        // list.
        post(context, "/mobile/weixiu/after/shoppingCart/good-add-shopping-cart", params, 1,
                callBack, FittingSearchEntity.class);
    }
    /**
     * 相册添加到购物车
     * @param context
     * @param goodIds
     * @param goodNums
     * @param callBack
     */
    public void goodsAddAlbumList(Context context, String goodIds,String goodNums, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // The plural arguments are sent under the singular keys goodId and goodNum, the same keys
        // goodsAddList uses. Only the path differs between the two methods.
        params.put("goodId", goodIds);
        params.put("goodNum", goodNums);
        post(context, "/mobile/weixiu/after/shoppingCart/photoalbum-add-shoppingcart", params, 1,
                callBack, FittingSearchEntity.class);
    }

    /**
     * 获取消息列表
     * @param context
     * @param page
     * @param rows
     * @param callBack
     */
    public void getMessageList(Context context,int page,int rows, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // Pages with the keys page and rows. The reply maps to MessageListEntity.
        post(context, "/mobile/weixiu/after/information/list", params, 1,
                callBack, MessageListEntity.class);
    }

    /**
     * 系统消息列表
     * @param context
     * @param page
     * @param rows
     * @param callBack
     */
    public void getSysMessageList(Context context,int page,int rows, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // System notices page with pageNum and pageSize, unlike getMessageList, which uses page
        // and rows. Both replies still map to MessageListEntity.
        params.put("pageNum", page);
        params.put("pageSize", rows);
        post(context, "/mobile/weixiu/view/systemnotice/systemnotice-list", params, 1,
                callBack, MessageListEntity.class);
    }

    /**
     * 最新系统消息
     * @param context
     * @param callBack
     */
    public void getMessageSys(Context context, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // No keys are added, but the empty RequestParams is still passed to post.
        post(context, "/mobile/weixiu/after/information/firstInformation", params, 1,
                callBack, MessageSysEntity.class);
    }

    /**
     * 查看消息详情
     * @param context
     * @param id
     * @param callBack
     */
    public void getMessageInfo(Context context, String id, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("messageId", id);
        // Passes 0 where the other message calls pass 1. The single message detail is parsed into
        // MessageListEntity, the same class as the lists.
        post(context, "/mobile/weixiu/after/information/info", params, 0,
                callBack, MessageListEntity.class);
    }

    /**
     * 获取故障排查列表
     * @param context
     * @param systemTypeId
     * @param searchText
     * @param page
     * @param rows
     * @param callBack
     */
    public void KnowledgeList(Context context, String systemTypeId, String searchText, int page, int rows, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("systemTypeId", systemTypeId);
        params.put("searchText", searchText);
        params.put("page", page);
        params.put("rows", rows);
        // Sends the system type, the search text and paging values to a chezhu path. The reply
        // maps to KnowledgeEntity.
        post(context, "/mobile/chezhu/after/systemtype/list", params, 1,
                callBack, KnowledgeEntity.class);
    }

    /**
     * 知识库搜索列表
     * @param context
     * @param searchText
     * @param page
     * @param rows
     * @param callBack
     */
    public void KnowledgeSearchList( Context context, String searchText, int page, int rows, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("searchText", searchText);
        params.put("page", page);
        params.put("rows", rows);
        // Same paging keys and reply class as KnowledgeList, but without systemTypeId and on a
        // repository search path.
        post(context, "/mobile/chezhu/after/repository/repositorySearchList", params, 1,
                callBack, KnowledgeEntity.class);
    }

    /**
     * 知识库收藏
     * @param context
     * @param repositoryId
     * @param type
     * @param callBack
     */
    public void KnowledgeCollect(Context context, String repositoryId, int type, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("repositoryId", repositoryId);
        params.put("type", type);
        // type comes from the caller and is sent unchanged. The reply is parsed as
        // KnowledgeDetailEntity.
        post(context, "/mobile/weixiu/after/collect/updateWeixiuIsCollect", params, 1,
                callBack, KnowledgeDetailEntity.class);
    }

    /**
     * 知识库详情
     * @param context
     * @param articleId
     * @param callBack
     */
    public void KnowledgeDetail(Context context, String articleId, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("articleId", articleId);
        // The detail request sends articleId under its own name.
        post(context, "/mobile/weixiu/after/repository/detail", params, 1,
                callBack, KnowledgeDetailEntity.class);
    }

    /**
     * 知识库点赞
     * @param context
     * @param articleId
     * @param type
     * @param callBack
     */
    public void KnowledgePraise(Context context, String articleId, int type, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // articleId is sent under the key repositoryId, the key KnowledgeCollect uses, while
        // KnowledgeDetail sends it as articleId.
        params.put("repositoryId", articleId);
        params.put("type", type);
        post(context, "/mobile/weixiu/after/praise/updateIsPraise", params, 1,
                callBack, KnowledgeDetailEntity.class);
    }

    /**
     * 费用支付
     * @param context
     * @param money
     * @param password
     * @param callBack
     */
    public void payMoney(Context context, double money, String password,
                         int type, int payType , String serviceId, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // money is sent as price and password as payPassword. The result is parsed as
        // KnowledgeDetailEntity.
        params.put("price", money);
        params.put("payPassword", password);
        params.put("type", type);
        params.put("serviceId", serviceId);
        params.put("payType", payType);
        post(context, "/mobile/chezhu/after/repairs/pay", params, 1,
                callBack, KnowledgeDetailEntity.class);
    }

    /**
     * 费用支付
     * @param context
     * @param money
     * @param password
     * @param callBack
     */
    public void CreditPayMoney(Context context, double money, String password,

                         int type, int payType , String serviceId, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("price", money);
        params.put("payPassword", password);
        params.put("type", type);
        params.put("serviceId", serviceId);
        params.put("payType", payType);
        // Builds exactly the same five parameters as payMoney. Only the path differs.
        post(context, "/mobile/chezhu/after/repairs/creditPay", params, 1,
                callBack, KnowledgeDetailEntity.class);
    }

    /**
     * 支付
     * @param context
     * @param money
     * @param password
     * @param payType
     * @param serviceId
     * @param aCallBack
     */
    public void OtherPayMoney(Context context, double money, String password,
                                   final int type, final int payType , String serviceId , final wxPayCallback aCallBack) {
        RequestParams params = new RequestParams();
        // Here the amount goes under payMoney and serviceId goes under repairsNo. payMoney and
        // CreditPayMoney use price and serviceId instead.
        params.put("payMoney", money);
        params.put("payPassword", password);
        params.put("type", type);
        params.put("repairsNo", serviceId);
        params.put("payType", payType);
        // Uses HttpUtils.postPayUrl, not the postWXPayUrl of WXpayment. payType is declared final
        // so the callback below can branch on it.
        HttpUtils.postPayUrl(context, "/mobile/weixiu/after/pay/repairs", params, 1,false, new HttpCallback() {
            @Override
            public void onSuccess(String content) {

                AppLog.redLog("BaseApi", content);
                KLog.e(content);
                // Only payType 1, 2 and 3 have a case. Any other value logs the body and calls no
                // method of aCallBack, so the caller receives no outcome at all.
                switch (payType){
                    case 1:
                        try {
                            Gson gson=new Gson();
                            // payType 1 maps the body with Gson into RechargeActivity.result. Its
                            // content field is then passed to both onSuccess and onFailure,
                            // instead of the raw body or msg.
                            BaseEntity object=gson.fromJson(content, RechargeActivity.result.class);
                            if(object.getCode()==1) {
                                aCallBack.onSuccess(object.getCode(), ((RechargeActivity.result) object).content);
                            }else {
                                aCallBack.onFailure(object.getCode(), ((RechargeActivity.result) object).content);
                            }
                        }catch (Exception e){
                            aCallBack.onNetworkError();
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            // Cases 2 and 3 read the body the same way WXpayment does: code 1
                            // passes the whole text on, and any other code passes msg.
                            JSONObject responsejson = new JSONObject(content);
                            int code = HttpUtils.getJSONInt(responsejson, "code");
                            String m = HttpUtils.getJSONString(responsejson, "msg");
                            if (code == 1) {
                                aCallBack.onSuccess(code,content);
                            }else {
                                aCallBack.onFailure(code, m);
                            }
                        } catch (JSONException e) {
                            // In OtherPayMoney a body that is not JSON is reported as
                            // onNetworkError. The payment methods above report it the same way
                            // in that case.
                            aCallBack.onNetworkError();
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            // Same steps as case 2. The separate case only keeps payType 3 from
                            // falling into the silent default.
                            JSONObject responsejson = new JSONObject(content);
                            int code = HttpUtils.getJSONInt(responsejson, "code");
                            String m = HttpUtils.getJSONString(responsejson, "msg");
                            if (code == 1) {
                                aCallBack.onSuccess(code,content);
                            }else {
                                aCallBack.onFailure(code, m);
                            }
                        } catch (JSONException e) {
                            aCallBack.onNetworkError();
                            e.printStackTrace();
                        }
                        break;
                }

            }

            @Override
            public void onNetworkError() {
                // A transport failure is passed on unchanged, whatever the payType.
                aCallBack.onNetworkError();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });

    }

    /**
     * 相册详情
     * @param context
     * @param id
     * @param page
     * @param rows
     * @param callBack
     */
    public void albumList(Context context, String id,int page,int rows, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // id is sent under the key photoId, with page and rows for paging. The reply is parsed as
        // AlbumListEntity.
        params.put("photoId", id);
        params.put("page", page);
        params.put("rows", rows);
        post(context, "/mobile/weixiu/after/systemDetails/system-details-list", params, 1,
                callBack, AlbumListEntity.class);
    }
    /**
     * 查看商品类别以及下级
     * @param context
     * @param callBack
     */
    public void goodstypelevel(Context context, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Sends no parameters. The whole type tree comes back in a single TypeLevelEntity reply.
        post(context, "/mobile/weixiu/after/goodType/good-type-level", params, 1,
                callBack, TypeLevelEntity.class);
    }
    /**
     * 查看品牌列表接口
     * @param context
     * @param callBack
     */
    public void brandList(Context context, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // Sends no parameters. The brand list maps to FilterEntity.
        post(context, "/mobile/weixiu/after/systemBrand/brand-list", params, 1,
                callBack, FilterEntity.class);
    }
    /**
     * 车型查询接口
     * @param context
     * @param type
     * @param callBack
     */
    public void brandDetailList(Context context,int type, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("type",type);
        // Only type is sent. The reply uses FilterAllEntity rather than the FilterEntity of
        // brandList.
        post(context, "/mobile/weixiu/after/systemBrand/system-brand", params, 1,
                callBack, FilterAllEntity.class);
    }


    /**
     * 一级列表
     * @param mContext
     * @param requestCallBack
     */
    public void getclassifyleft(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();

        // Sends no parameters. The first-level list maps to OrderClassifyEntity.
        post(mContext, "/mobile/weixiu/after/systemcode/one", params, 1,
                requestCallBack, OrderClassifyEntity.class);
    }
    /**
     * 右侧二级列表
     * @param mContext
     * @param systemId
     * @param requestCallBack
     */
    public void getclassifyright(Context mContext,String systemId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();

        // The selected first-level id is sent under systemId, and the second level reuses
        // OrderClassifyEntity.
        params.put("systemId",systemId);
        post(mContext, "/mobile/weixiu/after/systemcode/two", params, 1,
                requestCallBack, OrderClassifyEntity.class);
    }
    /**
     * 左侧分类接口
     * @param mContext
     * @param requestCallBack
     */
    public void getAlbumleft(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();

        post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-systembrand", params, 1,
                requestCallBack, OrderClassifyEntity.class);
    }
    /**
     * 车型接口
     * @param mContext
     * @param systemId
     * @param requestCallBack
     */
    public void getAlbumright(Context mContext,String systemId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();

        // systemId is sent under the key systemBrandId. The reply uses OrderClassifyrightEntity,
        // not the OrderClassifyEntity of getAlbumleft.
        params.put("systemBrandId",systemId);
        post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-motorcycle", params, 1,
                requestCallBack, OrderClassifyrightEntity.class);
    }
    /**
     * 相册列表接口
     * @param mContext
     * @param systemId
     * @param requestCallBack
     */
    public void getAlbumDetail(Context mContext,String systemId, String motorcycleTypeId,int photoAlbumId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();

        // Uses the same systemBrandId key as getAlbumright, plus the vehicle type and the int
        // album id. No paging values are sent here.
        params.put("systemBrandId",systemId);
        params.put("motorcycleTypeId",motorcycleTypeId);
        params.put("photoAlbumId",photoAlbumId);
        post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-list", params, 1,
                requestCallBack, AlbumListEntity.class);
    }
    /**
     * 搜索相册接口
     * @param mContext
     * @param systemId
     * @param requestCallBack
     */
    public void getAlbumSearch(Context mContext,String systemId,String motorcycleTypeId, String photoAlbumName,int pageNum ,int pageSize, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("systemBrandId",systemId);
        params.put("motorcycleTypeId",motorcycleTypeId);
        params.put("photoAlbumName",photoAlbumName);
        // This search pages with pageNum and pageSize, and adds photoAlbumName to the filters that
        // getAlbumDetail uses.
        params.put("pageNum",pageNum);
        params.put("pageSize",pageSize);
        post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-search", params, 1,
                requestCallBack, AlbumListEntity.class);
    }

    /**
     * Callback for payment requests whose response is parsed in this class. onSuccess is only
     * called with code 1. Its content is the raw response body, except for OtherPayMoney with
     * payType 1, where it is the content field of RechargeActivity.result. onFailure carries the
     * server code plus msg, or that same content field. onNetworkError is called when no reply
     * comes, or when the body is empty or cannot be parsed.
     */
    public interface wxPayCallback {
        void onSuccess(int code, String content);

        void onFailure(int code, String msg);

        /**
         * Takes no arguments, so the caller cannot tell a transport failure from an unreadable
         * body.
         */
        void onNetworkError();
    }
}
