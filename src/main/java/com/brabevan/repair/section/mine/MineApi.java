/*
 * Builds the form fields for the account, address, bank card, car owner, parts, wealth, rating and
 * invite screens, and sends each one as a request through the post helpers inherited from BaseApi.
 * Callers get the shared instance from getInstance and call one method with a Context and a
 * RequestCallBack. Each method fills a new RequestParams, then hands the server path, the params,
 * a numeric argument, the caller's callback and an entity class to post. Every method returns
 * void, so a result can reach the caller only through that callback. The calls share no state
 * beyond the singleton itself and need no particular order, but applyForAuth and getInviteList
 * read the phone number from AccountConfig instead of taking it as a parameter.
 */
package com.brabevan.repair.section.mine;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.entity.LoginEntity;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.home.entity.KnowledgeEntity;
import com.brabevan.repair.section.message.entity.MessageEntity;
import com.brabevan.repair.section.mine.entity.AddressEntity;
import com.brabevan.repair.section.mine.entity.AreaEntity;
import com.brabevan.repair.section.mine.entity.AuthResultEntity;
import com.brabevan.repair.section.mine.entity.CarOwnerEntity;
import com.brabevan.repair.section.mine.entity.CardListEntity;
import com.brabevan.repair.section.mine.entity.CommentListEntity;
import com.brabevan.repair.section.mine.entity.CreditAmountEntity;
import com.brabevan.repair.section.mine.entity.FactoryDetailEntity;
import com.brabevan.repair.section.mine.entity.FittingDetailEntity;
import com.brabevan.repair.section.mine.entity.FittingRecordEntity;
import com.brabevan.repair.section.mine.entity.IntroEntity;
import com.brabevan.repair.section.mine.entity.MyRatingEntity;
import com.brabevan.repair.section.mine.entity.MyWarehouseEntity;
import com.brabevan.repair.section.mine.entity.MyWealthEntity;
import com.brabevan.repair.section.mine.entity.OwnerDetailEntity;
import com.brabevan.repair.section.mine.entity.PayRecoedEntity;
import com.brabevan.repair.section.mine.entity.TotalReturnEntity;
import com.brabevan.repair.section.mine.entity.WokerDetailEntity;
import com.brabevan.repair.section.mine.info.AddressEditActivity;
import com.brabevan.repair.section.mine.info.AddressListActivity;
import com.brabevan.repair.section.mine.info.GeneralListActivity;
import com.brabevan.repair.section.mission.entity.InviteEntity;
import com.brabevan.repair.section.mission.entity.WorkerListEntity;

public class MineApi extends BaseApi {

    protected static final String TAG = "BaseApi";

    /**
     * Holds the shared instance. It stays null until getInstance first runs, and because it is
     * package-visible rather than private, other classes in this package can read or replace it
     * directly.
     */
    static MineApi mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all screens send their requests through one MineApi.
     */
    public static MineApi getInstance() {
        if (mInstance == null)
            mInstance = new MineApi();
        return mInstance;
    }

    /**
     * 基本信息
     *
     * @param mContext
     * @param requestCallBack
     */
    public void getInfo(Context mContext, RequestCallBack requestCallBack) {
        // No fields are added here. This is the only method in the class that passes 0 rather than
        // 1 as the fourth argument to post, and the only one that names LoginEntity as the entity
        // class.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/weixiu/after/merchant/updateInformation", params, 0, requestCallBack, LoginEntity.class);
    }

    /**
     * 获取地区列表
     *
     * @param mContext
     * @param id
     * @param requestCallBack
     */
    public void getAreaList(GeneralListActivity mContext, int id, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id is sent under the key fatherId, so each call asks for the areas filed under one
        // given fatherId value. Like feedBack, this path sits under /view rather than /after.
        params.put("fatherId", id);
        post(mContext, "/mobile/weixiu/view/area/list", params, 1, requestCallBack, AreaEntity.class);
    }

    /**
     * 修改头像
     *
     * @param mContext
     * @param avatarUrl
     * @param requestCallBack
     */
    public void reHead(InfoActivity mContext, String avatarUrl, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Only the avatar address string is sent, not image data, so the image must already be at
        // that address before this request goes out.
        params.put("avatarUrl", avatarUrl);
        post(mContext, "/mobile/weixiu/after/merchant/updateAvatarUrl", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 申请授权
     *
     * @param requestCallBack
     */
    public void applyCredit(Context context, String realName, String identitycard, String imageAdress1, String imageAdress2, String imageAdress3, String phoneNumber, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("realName", realName);
        params.put("identitycard", identitycard);
        // The three image arguments are matched by position: imageAdress1 becomes idCardInHand,
        // imageAdress2 becomes idCardInFront and imageAdress3 becomes idCardInReverseSide. Passing
        // them in another order sends the wrong photo under each key.
        params.put("idCardInHand", imageAdress1);
        params.put("idCardInFront", imageAdress2);
        params.put("idCardInReverseSide", imageAdress3);
        params.put("mobile", phoneNumber);
        // applyForAuth and requestAuthResult name the same AuthResultEntity, although this call
        // goes to the extension path rather than the merchantapproval paths.
        post(context, "/mobile/weixiu/after/extension/applyCreditExtension", params, 1, requestCallBack, AuthResultEntity.class);
    }

    /**
     * Sends the merchant approval application. Which fields are sent depends on flag, and the
     * mobile number is not a parameter: it is whatever AccountConfig.getAccountPhone returns when
     * this method runs.
     */
    public void applyForAuth(Context context, String realName, String job, String identity_num
            , String identityPhoto, String idOnePhoto, String idTwoPhoto, int flag, String address
            , String photo1, String photo2, String photo3, String contactPhone, String accountName, double latitude, double longitude
            , RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("realName", realName);
        params.put("identityCode", identity_num);
        params.put("handIdentity", identityPhoto);
        // The phone number comes from the stored account, not from the form, so the mobile field
        // always matches the account in AccountConfig at the moment of the call.
        params.put("mobile", AccountConfig.getAccountPhone());
        // job is parsed here before anything is sent. For example, "5" becomes the int 5. An empty
        // or non-numeric string such as "" or "five" makes Integer.parseInt throw
        // NumberFormatException, and no request is made.
        params.put("workTime", Integer.parseInt(job));
        params.put("positiveIdentity", idOnePhoto);
        params.put("reverseIdentity", idTwoPhoto);
        // hasFactory carries flag exactly as given, whatever its value, while the branch below
        // tests only for the value 1.
        params.put("hasFactory", flag);
        // Only flag == 1 sends the factory details: photo1 as factoryphoto, the address,
        // accountName as factoryName, and the latitude and longitude. Any other value, such as 0,
        // 2 or -1, takes the else branch.
        if (flag == 1) {
            params.put("factoryphoto", photo1);
            params.put("address", address);
            params.put("factoryName", accountName);
            params.put("factoryLatitude", latitude);
            params.put("factoryLongitude", longitude);
        } else {
            // When there is no factory, factoryphoto and address are still sent, but as empty
            // strings. factoryName, factoryLatitude and factoryLongitude are left out of the
            // request completely. For example, flag 0 sends hasFactory=0, factoryphoto="" and
            // address="".
            params.put("factoryphoto", "");
            params.put("address", "");
        }

        // The submit call goes to merchantapproval/apply, and requestAuthResult reads
        // merchantapproval/detail. Both name AuthResultEntity.
        post(context, "/mobile/weixiu/after/merchantapproval/apply", params, 1, requestCallBack, AuthResultEntity.class);
    }

    public void requestAuthResult(Context context, RequestCallBack requestCallBack) {
        // No fields are sent. The detail path sits next to the apply path that applyForAuth posts
        // to.
        RequestParams params = new RequestParams();
        post(context, "/mobile/weixiu/after/merchantapproval/detail", params, 1, requestCallBack, AuthResultEntity.class);
    }

    /**
     * 地址列表
     *
     * @param mContext
     * @param page
     * @param rows
     * @param requestCallBack
     */
    public void addressList(AddressListActivity mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // page and rows are the paging keys that most list calls in this class share.
        // getInviteList is the exception and uses pageNum and pageSize instead.
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/weixiu/after/receiveaddress/list", params, 1, requestCallBack, AddressEntity.class);
    }

    /**
     * 添加地址
     *
     * @param mContext
     * @param name
     * @param mobile
     * @param province
     * @param city
     * @param district
     * @param street
     * @param address
     * @param defaultPosition
     * @param requestCallBack
     */
    public void addAddress(AddressEditActivity mContext, String name, String mobile, String province, String city, String district, String street, String address, int defaultPosition, RequestCallBack requestCallBack) {
        // Adding and editing an address both post to addReceiveAddress. The two calls differ only
        // in the type value and in whether addressId is present.
        RequestParams params = new RequestParams();
        params.put("receiveName", name);
        params.put("phoneNo", mobile);
        params.put("province", province);
        params.put("city", city);
        // district is sent as "country" and street as "town". editAddress uses the same mapping,
        // so keep the two methods in step.
        params.put("country", district);
        params.put("town", street);
        params.put("detailAddr", address);
        // defaultPosition is sent unchanged as isDefault. Nothing here converts it to 0 or 1 or
        // checks its range.
        params.put("isDefault", defaultPosition);
        // type 0 marks this request as a new address. editAddress sends type 1 and an addressId to
        // the same path.
        params.put("type", 0);
        post(mContext, "/mobile/weixiu/after/receiveaddress/addReceiveAddress", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 设置默认地址
     *
     * @param mContext
     * @param addressId
     * @param requestCallBack
     */
    public void setDefault(AddressListActivity mContext, String addressId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Only the address id is sent. The server path alone decides that this address becomes the
        // default.
        params.put("addressId", addressId);
        post(mContext, "/mobile/weixiu/after/receiveaddress/setIsDafult", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 编辑地址
     *
     * @param mContext
     * @param id
     * @param name
     * @param mobile
     * @param province
     * @param city
     * @param district
     * @param street
     * @param address
     * @param setDefault
     * @param requestCallBack
     */
    public void editAddress(AddressEditActivity mContext, String id, String name, String mobile, String province, String city, String district, String street, String address, int setDefault, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The addressId tells the server which stored address to change. Without it, the request
        // carries the same fields as an add call, apart from the type value.
        params.put("addressId", id);
        params.put("receiveName", name);
        params.put("phoneNo", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("town", street);
        params.put("country", district);
        params.put("detailAddr", address);
        params.put("isDefault", setDefault);
        // type 1 is the value that marks this request as an edit, in contrast to the 0 sent by
        // addAddress.
        params.put("type", 1);
        post(mContext, "/mobile/weixiu/after/receiveaddress/addReceiveAddress", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 删除地址
     *
     * @param mContext
     * @param addressId
     * @param requestCallBack
     */
    public void delAddress(AddressListActivity mContext, String addressId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        post(mContext, "/mobile/weixiu/after/receiveaddress/deleteAddress", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 获取默认地址
     *
     * @param mContext
     * @param requestCallBack
     */
    public void getDefautAddress(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // No fields are sent. The call names the same AddressEntity as addressList, so one entity
        // type covers both the default address and the paged list.
        post(mContext, "/mobile/weixiu/after/receiveaddress/getDefaultAddress", params, 1, requestCallBack, AddressEntity.class);
    }

    /**
     * 车主预约记录
     *
     * @param mContext
     * @param id
     * @param page
     * @param rows
     * @param requestCallBack
     */
    public void getCarOwnerInfo(Context mContext, String id, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The owner id goes out as carOwnersId here, while delCarOwner, getBlack and delBlack send
        // the owner id under carerId.
        params.put("carOwnersId", id);
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/weixiu/after/repairs/memberInfo", params, 1, requestCallBack, OwnerDetailEntity.class);
    }

    /**
     * 删除车主
     *
     * @param mContext
     * @param ownerId
     * @param requestCallBack
     */
    public void delCarOwner(Context mContext, String ownerId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // delCarOwner, getBlack and delBlack all send the owner id under carerId and name
        // OwnerDetailEntity. Only the path differs between them.
        params.put("carerId", ownerId);
        post(mContext, "/mobile/weixiu/after/merchant/deleteOwner", params, 1, requestCallBack, OwnerDetailEntity.class);
    }


    /**
     * 拉黑车主
     *
     * @param mContext
     * @param ownerId
     * @param requestCallBack
     */
    public void getBlack(Context mContext, String ownerId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("carerId", ownerId);
        // Blocking an owner posts to getBlack, and delBlack undoes it through removeBlackList,
        // using the same carerId key.
        post(mContext, "/mobile/weixiu/after/merchant/getBlack", params, 1, requestCallBack, OwnerDetailEntity.class);
    }

    /**
     * 取消拉黑车主
     *
     * @param mContext
     * @param ownerId
     * @param requestCallBack
     */
    public void delBlack(Context mContext, String ownerId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("carerId", ownerId);
        // Removes the owner from the blocked list. It is the counterpart of getBlack, and
        // getBlackList reads the owners currently on that list.
        post(mContext, "/mobile/weixiu/after/merchant/removeBlackList", params, 1, requestCallBack, OwnerDetailEntity.class);
    }

    /**
     * 车主列表
     *
     * @param mContext
     * @param requestCallBack
     */
    public void getCarOwnerList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // getCarOwnerList and getBlackList take the same paging fields and name the same
        // CarOwnerEntity. Only the server path differs.
        post(mContext, "/mobile/weixiu/after/merchant/getOwnerList", params, 1, requestCallBack, CarOwnerEntity.class);
    }

    /**
     * 车主黑名单列表
     *
     * @param mContext
     * @param requestCallBack
     */
    public void getBlackList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/weixiu/after/merchant/getBlackList", params, 1, requestCallBack, CarOwnerEntity.class);
    }

    /**
     * 我的银行卡
     *
     * @param mContext
     * @param requestCallBack
     */
    public void reCardList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // Paged list of the merchant's bank cards. addBankCard and delectCard name the same
        // CardListEntity.
        post(mContext, "/mobile/weixiu/after/bankcard/list", params, 1, requestCallBack, CardListEntity.class);
    }

    /**
     * 添加银行卡
     *
     * @param mContext
     * @param userName
     * @param number
     * @param bankName
     * @param phone
     * @param code
     * @param payPassword
     * @param bankId
     * @param requestCallBack
     */
    public void addBankCard(Context mContext, String userName, String number, String bankName, String phone, String code, String payPassword, String bankId, RequestCallBack requestCallBack) {
        // The card holder name, card number, phone, verification code, pay password and bank id
        // are all sent as form fields in this one request.
        RequestParams params = new RequestParams();
        params.put("name", userName);
        params.put("bankCardNo", number);
        params.put("phone", phone);
        params.put("code", code);
        params.put("payPassword", payPassword);
        params.put("bankId", bankId);
        post(mContext, "/mobile/weixiu/after/bankcard/addBankCard", params, 1, requestCallBack, CardListEntity.class);
    }


    /**
     * 删除银行卡
     *
     * @param mContext
     * @param cardId
     * @param requestCallBack
     */
    public void delectCard(BankCardDetailActivity mContext, String cardId, String password, RequestCallBack requestCallBack) {
        // Deleting a card sends the pay password together with the card id.
        RequestParams params = new RequestParams();
        params.put("cardId", cardId);
        params.put("payPassword", password);
        post(mContext, "/mobile/weixiu/after/bankcard/deleteCard", params, 1, requestCallBack, CardListEntity.class);
    }


    /**
     * 我的收藏列表
     *
     * @param mContext        上下文
     * @param page            页码
     * @param rows            筛选个数
     * @param requestCallBack request实例
     */
    public void myGoodFavList(Context mContext, int page, int rows, int type, String area, RequestCallBack requestCallBack) {
        // type is sent as an int and area goes out under areaName, both exactly as the caller
        // passes them.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        params.put("type", type);
        params.put("areaName", area);
        post(mContext, "/mobile/weixiu/after/goodCollect/my-good-collect-list", params, 1, requestCallBack, FittingSearchEntity.class);
    }


    /**
     * 我的库存列表
     *
     * @param mContext
     * @param page
     * @param rows
     * @param requestCallBack
     */
    public void myWarehoust(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // The area name comes from Constant.AREANAME rather than from the caller, unlike
        // myGoodFavList and getGoodInfo, which take an area argument.
        params.put("areaName", Constant.AREANAME);
        post(mContext, "/mobile/weixiu/after/myWarehouseGood/my-warehouse-good", params, 1, requestCallBack, MyWarehouseEntity.class);
    }

    /**
     * 我的卖废记录
     *
     * @param mContext
     * @param page
     * @param rows
     * @param requestCallBack
     */
    public void myRepairList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // Paged list of sell records. delmyRepair removes one entry from this list.
        post(mContext, "/mobile/weixiu/after/repairSaccessories/my-repair-saccessories", params, 1, requestCallBack, FittingRecordEntity.class);
    }


    /**
     * 删除我的卖废记录
     *
     * @param mContext
     * @param id
     * @param requestCallBack
     */
    public void delmyRepair(Context mContext, String id, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The record id is sent under the key goodId, the same key the parts detail and favourite
        // calls use.
        params.put("goodId", id);
        post(mContext, "/mobile/weixiu/after/repairSaccessories/my-repair-saccessories-del", params, 1, requestCallBack, FittingRecordEntity.class);
    }

    /**
     * 配件详情
     *
     * @param mContext        上下文
     * @param goodId          配件序列号
     * @param areaName        地区名称
     * @param requestCallBack request实例
     */
    public void getGoodInfo(Context mContext, String goodId, String areaName, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Sends the part id together with an area name chosen by the caller.
        params.put("goodId", goodId);
        params.put("areaName", areaName);
        post(mContext, "/mobile/weixiu/after/good/good-info", params, 1, requestCallBack, FittingDetailEntity.class);
    }

    /**
     * 收藏配件
     *
     * @param mContext        上下文
     * @param goodId          配件序列号
     * @param requestCallBack request实例
     */
    public void collectGoods(Context mContext, String goodId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Adding and removing a favourite both send only goodId. They differ just by the
        // good-collect-add and good-collect-del paths, and both name FittingDetailEntity.
        params.put("goodId", goodId);
        post(mContext, "/mobile/weixiu/after/goodCollect/good-collect-add", params, 1, requestCallBack, FittingDetailEntity.class);
    }

    /**
     * 取消收藏
     *
     * @param mContext        上下文
     * @param goodId          配件序列号
     * @param requestCallBack request实例
     */
    public void delCollectGoods(Context mContext, String goodId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("goodId", goodId);
        // Removes the part from the favourites that myGoodFavList lists.
        post(mContext, "/mobile/weixiu/after/goodCollect/good-collect-del", params, 1, requestCallBack, FittingDetailEntity.class);
    }
    /**
     * 业务员介绍的工厂列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getIntrodution(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // No fields are sent; the server path alone decides which introductions come back.
        post(mContext, "/mobile/weixiu/after/merchant/introductionList", params, 1, requestCallBack, IntroEntity.class);
    }
    /**
     *   增加工厂经营范围
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void updateIntrodution(Context mContext, String factoryId, String remark, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The factoryId argument is sent under the key introIds, and remark is passed through
        // unchanged.
        params.put("introIds", factoryId);
        params.put("remark", remark);
        post(mContext, "/mobile/weixiu/after/merchant/updateIntroduction", params, 1, requestCallBack, FittingDetailEntity.class);
    }
///*****************************我的财富**************************************************/
    /**
     * 我的馆长财富
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getMyWealth(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // No fields are sent. myTreasureList and the detail calls below name the same
        // MyWealthEntity.
        post(mContext, "/mobile/weixiu/after/merchant/myTreasure", params, 1, requestCallBack, MyWealthEntity.class);
    }

    /**
     * 馆长提车费列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void merchantList(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // No fields are sent. merchantList, delMerchant and withdraw all name WorkerListEntity.
        post(mContext, "/mobile/weixiu/after/merchant/getMerchantList", params, 1, requestCallBack, WorkerListEntity.class);
    }

    /**
     * 删除馆长提车费列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void delMerchant(Context mContext, String servicerId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id is sent under servicerManId.
        params.put("servicerManId",servicerId);
        post(mContext, "/mobile/weixiu/after/merchant/deleteMerchant", params, 1, requestCallBack, WorkerListEntity.class);
    }

    /**
     * 提现
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void withdraw(Context mContext,String bankId,double money,String payPassword, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("bankId",bankId);
        // The amount is sent as a double, together with the chosen bank card id and the pay
        // password, in one request.
        params.put("money",money);
        params.put("payPassword",payPassword);
        post(mContext, "/mobile/weixiu/after/merchant/withdraw", params, 1, requestCallBack, WorkerListEntity.class);
    }
    /**
     * 馆长财富来源列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void myTreasureList(Context mContext,int page,int rows,String type, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",rows);
        // type is a String here, while myGoodFavList sends its type as an int.
        params.put("type",type);
        post(mContext, "/mobile/weixiu/after/merchant/myTreasureDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }
    /**
     * 提现详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void widthdrawDetail(Context mContext,String withdrawId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Each detail call below sends one record id under its own key and names MyWealthEntity;
        // this one uses withdrawId.
        params.put("withdrawId",withdrawId);
        post(mContext, "/mobile/weixiu/after/merchant/drawCashDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }

    /**
     * 充值金额详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void rechargeDetail(Context mContext,String rechargeId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The recharge record id is sent under rechargeId.
        params.put("rechargeId",rechargeId);
        post(mContext, "/mobile/weixiu/after/merchant/rechargeDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }
    /**
     * 服务商提车费详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void serviceDetail(Context mContext,String rechargeId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The rechargeId argument is sent under the key incomeId.
        params.put("incomeId",rechargeId);
        post(mContext, "/mobile/weixiu/after/merchant/serviceDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }
    /**
     * 配件退货详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void deleteListDetail(Context mContext,String drawbackId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id is sent under drawbackId.
        params.put("drawbackId",drawbackId);
        post(mContext, "/mobile/weixiu/after/merchant/deleteListDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }

    /**
     * 帮人挂单详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void hitDetail(Context mContext,String hitId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id is sent under hitId.
        params.put("hitId",hitId);
        post(mContext, "/mobile/weixiu/after/merchant/hitDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }
    /**
     * 解锁帮挂详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void payDetail(Context mContext,String hitId,String informationId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The hitId argument is sent under the key payId, together with informationId.
        params.put("payId",hitId);
        params.put("informationId",informationId);
        post(mContext, "/mobile/weixiu/after/payforanother/payForAnotherDetail", params, 1, requestCallBack, MyWealthEntity.class);
    }

    /**
     * 退款详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void refundpayDetail(Context mContext,String payId,String messageId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The payId argument is sent under the key serviceId, together with messageId.
        params.put("serviceId",payId);
        params.put("messageId",messageId);
        // This path is under /mobile/chezhu rather than the /mobile/weixiu prefix that most calls
        // here use.
        post(mContext, "/mobile/chezhu/after/information/unagreeOtherPay", params, 1, requestCallBack, MyWealthEntity.class);
    }

    /**
     * 申请共享账户详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void creditExtensionMoney(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // No fields are sent. The path is in the same extension group that applyCredit posts to.
        post(mContext, "/mobile/weixiu/after/extension/creditExtensionMoney", params, 1, requestCallBack, CreditAmountEntity.class);
    }
    /**
     * 帮人挂单记录
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void payOtherList(Context mContext,int page,int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",rows);
        // Paged list that names PayRecoedEntity. payDetail fetches a single record by id.
        post(mContext, "/mobile/weixiu/after/payforanother/payForAnotherList", params, 1, requestCallBack, PayRecoedEntity.class);
    }
    /**
     * 回款总金额
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void treasureList(Context mContext,int page,int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",rows);
        // Paged list that names TotalReturnEntity. returnDetail fetches one entry of it by backId.
        post(mContext, "/mobile/weixiu/after/distribution/personnelTreasureList", params, 1, requestCallBack, TotalReturnEntity.class);
    }
    /**
     * 回款总金额详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void returnDetail(Context mContext,String backId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("backId",backId);
        // The id is sent under backId, and the call names the same TotalReturnEntity as the list.
        post(mContext, "/mobile/weixiu/after/distribution/personnelTreasureDetail", params, 1, requestCallBack, TotalReturnEntity.class);
    }
    /**
     * 技巧列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void collectList(Context mContext,int page,int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",rows);
        // Paged list that names KnowledgeEntity. joinFactory and feedBack name the same class.
        post(mContext, "/mobile/weixiu/after/collect/list", params, 1, requestCallBack, KnowledgeEntity.class);
    }
    /**
     * 加入工厂
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void joinFactory(Context mContext,String id,int flag, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("workerId",id);
        // workerId and the isCompile int are sent exactly as given; nothing here checks their
        // values.
        params.put("isCompile",flag);
        post(mContext, "/mobile/weixiu/after/merchant/joinFactory", params, 1, requestCallBack, KnowledgeEntity.class);
    }
    /**
     * 意见反馈
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void feedBack(Context mContext,String content,String connect, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("content",content);
        // The connect argument is sent under the key feedBackCode. The path is under /view, like
        // getAreaList.
        params.put("feedBackCode",connect);
        post(mContext, "/mobile/weixiu/view/feedback/feedback", params, 1, requestCallBack, KnowledgeEntity.class);
    }
    /**
     * 我的评分
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void myRating(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // myRating and myRatingTwo send identical paging fields and name MyRatingEntity. Only the
        // last path segment differs.
        post(mContext, "/mobile/weixiu/after/merchant/myRating", params, 1, requestCallBack, MyRatingEntity.class);
    }/**
     * 我的评分
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void myRatingTwo(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        // Same request as myRating, sent to the myRatingTwo path.
        post(mContext, "/mobile/weixiu/after/merchant/myRatingTwo", params, 1, requestCallBack, MyRatingEntity.class);
    }
    /**
     * 馆长详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getWorkerDetial(Context mContext, String merchantId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The key here is merchantID with a capital ID, and evaluatelist uses the same key.
        // getFactoryInfo sends merchantId in lower case, so the exact spelling must match each
        // endpoint.
        params.put("merchantID",merchantId);
        post(mContext, "/mobile/chezhu/after/merchantdetail/merchantinfo", params, 1, requestCallBack, WokerDetailEntity.class);
    }
    /**
     * 馆长评价列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void evaluatelist(Context mContext,int page,int rows,String merchantID, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("merchantID", merchantID);
        params.put("page", page);
        params.put("rows", rows);
        // Paged comment list for one merchant, under the chezhu path prefix.
        post(mContext, "/mobile/chezhu/after/merchantjudge/merchantjudgelist", params, 1, requestCallBack, CommentListEntity.class);
    }

    /**
     * 挂单收益预估
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getIncome(Context mContext, String tabId, String goodIds, String goodCounts, String tabPrice, double goodPrices, String goodId,  RequestCallBack requestCallBack) {
        // The arguments are renamed on the way out: tabId becomes serviceId, goodIds becomes
        // partsIds, goodCounts becomes partsNumbers and tabPrice becomes servicePrice. goodPrices
        // is sent as a double under partsPrice, and goodId is sent under otherPrice.
        RequestParams params = new RequestParams();
        params.put("serviceId", tabId);
        params.put("partsIds", goodIds);
        params.put("partsNumbers", goodCounts);
        params.put("servicePrice", tabPrice);
        params.put("partsPrice",goodPrices);
        params.put("otherPrice", goodId);
        // This is the only call in the class that uses postNoClass, so it names no entity class.
        // Only the path, params, the value 1 and the callback are passed on.
        postNoClass(mContext, "/mobile/weixiu/after/repairs/viewRepairsEarnings", params, 1, requestCallBack);
    }
    /**
     * 工厂详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getFactoryInfo(Context mContext,String merchantId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id is sent as merchantId in lower case, unlike the merchantID key used by
        // getWorkerDetial and evaluatelist.
        params.put("merchantId", merchantId);
        post(mContext, "/mobile/chezhu/after/merchantdetail/factory-info", params, 1, requestCallBack, FactoryDetailEntity.class);
    }
    /**
     * 邀请列表
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getInviteList(Context mContext,int pageNum,int pageSize,int type,RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // This list uses pageSize and pageNum instead of page and rows, and sends type under
        // isConsume.
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("isConsume", type);
        // As in applyForAuth, the phone number comes from AccountConfig at the time of the call,
        // not from the caller.
        params.put("phoneNo", AccountConfig.getAccountPhone());
        post(mContext, "/mobile/chezhu/after/personnelrelation/personnelrelation-list", params, 1, requestCallBack, InviteEntity.class);
    }
    /**
     * 投诉详情
     *
     * @param mContext        上下文
     * @param requestCallBack request实例
     */
    public void getComplain(Context mContext,String complainId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Sends only the complaint id. The call names MessageEntity, a class from the message
        // package.
        params.put("complainId", complainId);
        post(mContext, "/mobile/weixiu/after/complain/complain-info", params, 1, requestCallBack, MessageEntity.class);
    }
}
