/*
 * Builds the form parameters for each repair, task, parts-cart, vehicle, used-car and after-sale
 * request and hands them to the inherited post or postNoClass of BaseApi. Every request method
 * follows one shape. It makes a fresh RequestParams and puts the caller's values under the keys
 * each endpoint expects. In a few methods it leaves optional keys out when an identifier string is
 * empty. It then calls post with an endpoint path, the constant 1, the caller's RequestCallBack
 * and the entity class named for that endpoint. No request method keeps state between calls, so
 * the shared instance holds nothing but itself.
 */
package com.brabevan.repair.section.mission;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.home.entity.ListDisplayEntity;
import com.brabevan.repair.section.home.entity.LogoListEntity;
import com.brabevan.repair.section.mine.entity.AfterSaleDetailEntity;
import com.brabevan.repair.section.mine.entity.AfterSaleListEntity;
import com.brabevan.repair.section.mine.entity.MyCarResourceEntity;
import com.brabevan.repair.section.mine.entity.RepairRecordEntity;
import com.brabevan.repair.section.mission.entity.CancleRepairEntity;
import com.brabevan.repair.section.mission.entity.CarDetailEctity;
import com.brabevan.repair.section.mission.entity.CarEntity;
import com.brabevan.repair.section.mission.entity.DelFittingEntity;
import com.brabevan.repair.section.mission.entity.EvaluateEntity;
import com.brabevan.repair.section.mission.entity.InviteEntity;
import com.brabevan.repair.section.mission.entity.MissionDetailEntity;
import com.brabevan.repair.section.mission.entity.MissionListEntity;
import com.brabevan.repair.section.mission.entity.OrdersDetailEntity;
import com.brabevan.repair.section.mission.entity.ReducePartListEntity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;
import com.brabevan.repair.section.mission.entity.RepairMoneyEntity;
import com.brabevan.repair.section.mission.entity.RepairSuccessEntity;
import com.brabevan.repair.section.mission.entity.SecondCarListEntity;
import com.brabevan.repair.section.mission.entity.ShoppingCartListEntity;
import com.brabevan.repair.section.mission.entity.TackEntity;
import com.brabevan.repair.section.mission.entity.TypeOrModelEntity;
import com.brabevan.repair.section.mission.entity.WorkerListEntity;

/**
 * Callers reach the shared object through getInstance. The class declares no constructor, so the
 * implicit public one also lets other code create instances separate from the shared one.
 */
public class MissionApi extends BaseApi {
    protected static final String TAG = "BaseApi";
    /**
     * This field is package-visible and not final, so code in this package can read or replace the
     * shared instance. It starts as null and is filled by the first getInstance call.
     */
    static MissionApi mInstance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static MissionApi getInstance() {
        if (mInstance == null) {
            mInstance = new MissionApi();
        }
        return mInstance;
    }

    /**
     * 维修记录
     */
    public void getRepairList(Context mContext, int page, int rows, int type, String maintainerId, RequestCallBack requestCallBack) {
        // page and rows are sent as given with no range check, and maintainerId is put with no
        // null check.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        params.put("type", type);
        params.put("maintainerId", maintainerId);
        // The reply is described by RepairRecordEntity, the same entity type MissionDetailAdapter
        // is built over.
        post(mContext, "/mobile/weixiu/after/repairs/repairsList", params, 1, requestCallBack, RepairRecordEntity.class);

    }

    /**
     * 维修详情
     */
    public void getRepairInfo(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // RepairDetailEntity is also the reply type of beginRepair, checkGood, checkGood2,
        // evaluateOwners, evaluateCarer, delayRepair, toRepair and toRepair2. A change to that
        // class touches every one of these replies.
        post(mContext, "/mobile/weixiu/after/repairs/repairsInfo", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 工厂维修详情
     */
    public void getFRepairInfo(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The argument is named serviceId but goes out under the key repairsId. The reply uses
        // RepairSuccessEntity rather than RepairDetailEntity.
        params.put("repairsId", serviceId);
        post(mContext, "/mobile/weixiu/after/repairs/fmerchantToRepairsInfo", params, 1, requestCallBack, RepairSuccessEntity.class);

    }

    /**
     * 技师开始委托
     */
    public void beginRepair(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // The parameter and reply type match getRepairInfo; only the path differs.
        post(mContext, "/mobile/weixiu/after/repairs/beginRepairs", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 通知确认后,车主收货
     */
    public void checkGood(Context mContext, String id, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id is sent under repairsId, unlike beginRepair, which uses serviceId.
        params.put("repairsId", id);
        post(mContext, "/mobile/weixiu/after/repairs/confirmGood", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 商城订单
     */
    public void checkGood2(Context mContext, String orderId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // Only the path and key differ from checkGood. This one targets the chezhu order path with
        // orderId, yet still names RepairDetailEntity for the reply.
        post(mContext, "/mobile/chezhu/after/order/confirmGood", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 总价格的详情
     */
    public void allRepairMoney(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // RepairMoneyEntity is also the reply type of reduceParts.
        post(mContext, "/mobile/weixiu/after/repairs/allMoneyInfo", params, 1, requestCallBack, RepairMoneyEntity.class);

    }

    /**
     * 该维修的零部件(删除)
     */
    public void getReducePartsList(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // DelFittingEntity is the reply type here and for addFitting.
        post(mContext, "/mobile/weixiu/after/repairs/getReducePartsList", params, 1, requestCallBack, DelFittingEntity.class);

    }

    /**
     * 该维修的零部件(新增)
     */
    public void addFitting(Context mContext, String repairsId, String goodIds, String nums, String prices, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // goodIds, nums and prices are each a single string passed through untouched. Any joining
        // of several parts into each string, and keeping the three in step, is left to the caller.
        params.put("repairsId", repairsId);
        params.put("goodIds", goodIds);
        params.put("nums", nums);
        params.put("prices", prices);
        post(mContext, "/mobile/weixiu/after/repairs/addParts", params, 1, requestCallBack, DelFittingEntity.class);
    }

    /**
     * 申请复查,重新修
     */
    public void againRepairs(Context mContext, String memberId, double latitude, double longitude, String location, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // latitude and longitude go in as double values, unlike addSecondDriver, which turns its
        // coordinates into text first.
        params.put("memberId", memberId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("location", location);
        post(mContext, "/mobile/weixiu/after/repairs/again-repairs", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 取消该件
     */
    public void cancleRefund(Context mContext, String partId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Only the part identifier is sent, and the reply is read as a plain BaseEntity.
        params.put("partId", partId);
        post(mContext, "/mobile/weixiu/after/repairs/cancelApply", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 增减件
     */
    public void reduceParts(Context mContext, String serviceId, String reducePartsIds, String reducePartsNumbers,
                            String addPartsIds, String addPartsNumbers, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // TextUtils.isEmpty is true for null and for a zero-length string. An absent
        // reducePartsIds therefore drops reducePartsNumbers too, even when the numbers have
        // content: reducePartsIds null with reducePartsNumbers "2" sends neither key.
        if (!TextUtils.isEmpty(reducePartsIds)) {
            params.put("reducePartsIds", reducePartsIds);
            params.put("reducePartsNumbers", reducePartsNumbers);
        }

        // The add pair is checked on its own. A call may send only removals, only additions, both,
        // or neither; with neither, serviceId is the only parameter.
        if (!TextUtils.isEmpty(addPartsIds)) {
            params.put("addPartsIds", addPartsIds);
            params.put("addPartsNumbers", addPartsNumbers);
        }

        post(mContext, "/mobile/weixiu/after/repairs/reduceParts", params, 1, requestCallBack, RepairMoneyEntity.class);

    }

    //=================================   服务商  =====================================================/

    /**
     * 评价车主服务
     */
    public void evaluateOwners(Context mContext, String serviceId, int StarNumber, String content, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The star count goes out under the capitalised key StarNumber, whereas evaluateCarer uses
        // starNumber. Keep each spelling as it stands when editing either method.
        params.put("serviceId", serviceId);
        params.put("StarNumber", StarNumber);
        params.put("content", content);
        post(mContext, "/mobile/weixiu/after/repairs/toEvaluateOwners", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 给接单的技师评价
     */
    public void evaluateCarer(Context mContext, String repairsId, int StarNumber, String content, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The order is identified by repairsId here instead of serviceId, and the StarNumber
        // argument is sent under the lowercase key starNumber.
        params.put("repairsId", repairsId);
        params.put("starNumber", StarNumber);
        params.put("content", content);
        post(mContext, "/mobile/weixiu/after/repairs/jishiAppraise", params, 1, requestCallBack, RepairDetailEntity.class);

    }


    /**
     * 查看订单评价
     */
    public void seeEvaluate(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/weixiu/after/repairs/getEvaluateOfOnwers", params, 1, requestCallBack, EvaluateEntity.class);

    }

    /**
     * 延迟维修
     */
    public void delayRepair(Context mContext, String serviceId, String reason, String time, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // reason and time are sent as plain strings, so any formatting of the time happens before
        // this call.
        params.put("serviceId", serviceId);
        params.put("reason", reason);
        params.put("time", time);
        post(mContext, "/mobile/weixiu/after/repairs/delayRepairsTime", params, 1, requestCallBack, RepairDetailEntity.class);

    }


    /**
     * 技师/服务商首页 维修列表(求助)
     */
    public void getMissionList(Context mContext, int page, int rows, int type, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Unlike getRepairList, no maintainer identifier is sent; only page, rows and type go out.
        params.put("page", page);
        params.put("rows", rows);
        params.put("type", type);
        post(mContext, "/mobile/weixiu/after/task/servicerList", params, 1, requestCallBack, MissionListEntity.class);

    }

    /**
     * 技师/服务商首页 维修列表(求助) 详情
     */
    public void getMissionInfo(Context mContext, String id, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The key is spelled repairsID, with an upper-case ID, unlike the repairsId used by the
        // other methods in this class.
        params.put("repairsID", id);
        post(mContext, "/mobile/weixiu/after/task/weixiurepairsinfo", params, 1, requestCallBack, MissionDetailEntity.class);

    }

    /**
     * 技师接单 (求助)
     */
    public void pickUpOrder(Context mContext, String time, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("time", time);
        params.put("serviceId", serviceId);
        // The reply is read as a plain BaseEntity, while pickUpOrderInfo reads OrdersDetailEntity.
        post(mContext, "/mobile/weixiu/after/task/pickUpOrder", params, 1, requestCallBack, BaseEntity.class);

    }

    /**
     * 服务商接单 (求助)
     */
    public void pickUpOrderInfo(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Only serviceId is sent here, with no time value, unlike pickUpOrder.
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/weixiu/after/task/pickUpOrderInfo", params, 1, requestCallBack, OrdersDetailEntity.class);

    }

    /**
     * 技师报到上班 （求助）
     */
    public void toWork(Context mContext, String serviceId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // The reply type MissionDetailEntity is shared with getMissionInfo, myRepairsExplain and
        // carRepairInfo.
        post(mContext, "/mobile/weixiu/after/task/toWork", params, 1, requestCallBack, MissionDetailEntity.class);

    }

    /**
     * 维修(求助)
     */
    public void toRepair(Context mContext, String serviceCarId, String partsIds, String partsNumbers, String repairsPrices, String addressId, String servicePrice,
                         double partsPrice, String otherPrice, double allPrice, String faultName, String remark, String time, String serviceId, String memberId,
                         String province, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceCarId", serviceCarId);
        // partsIds guards four keys, including addressId, so a repair with no parts also sends no
        // address. With partsIds null, the request carries serviceCarId plus the ten keys that are
        // always present, from servicePrice through province.
        if (!TextUtils.isEmpty(partsIds)) {
            params.put("partsIds", partsIds);
            params.put("partsNumbers", partsNumbers);
            params.put("repairsPrices", repairsPrices);
            params.put("addressId", addressId);
        }
        params.put("servicePrice", servicePrice);
        // partsPrice and allPrice are doubles, while servicePrice and otherPrice are strings.
        // Nothing here sums the parts into allPrice; the caller supplies it.
        params.put("partsPrice", partsPrice);
        params.put("otherPrice", otherPrice);
        params.put("allPrice", allPrice);
        params.put("faultName", faultName);
        params.put("remark", remark);
        params.put("time", time);
        params.put("serviceId", serviceId);
        params.put("memberId", memberId);
        params.put("province", province);
        post(mContext, "/mobile/weixiu/after/task/toRepair", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 维修
     */
    public void toRepair2(Context mContext, String carId, String partsIds, String partsNumbers, String repairsPrices, String addressId, String servicePrice,
                          double partsPrice, String otherPrice, double allPrice, String faultName, String description, String maintainTime, String repairsId, String memberId,
                          String province, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("carId", carId);
        // Here partsIds guards only the three parts keys.
        if (!TextUtils.isEmpty(partsIds)) {
            params.put("partsIds", partsIds);
            params.put("partsNumbers", partsNumbers);
            params.put("repairsPrices", repairsPrices);
        }
        // addressId is sent on every call, unlike in toRepair, where it depends on partsIds.
        params.put("addressId", addressId);
        params.put("servicePrice", servicePrice);
        params.put("faultName", faultName);
        // The fault text and time go under the keys description and maintainTime. The order is
        // named by repairsId and posted to a repairs path rather than the task path that toRepair
        // uses.
        params.put("description", description);
        params.put("maintainTime", maintainTime);
        params.put("repairsId", repairsId);
        post(mContext, "/mobile/weixiu/after/repairs/merchantToRepairs", params, 1, requestCallBack, RepairDetailEntity.class);

    }

    /**
     * 故障列表
     */
    public void getFaultList(ListDisplayActivity mContext, RequestCallBack requestCallBack) {
        // Sends an empty parameter set. The context parameter is typed as ListDisplayActivity, so
        // only that activity or a subclass can call this method.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/weixiu/after/task/faultType", params, 1, requestCallBack, ListDisplayEntity.class);

    }

    /**
     * 品牌/类型/车型
     */
    public void getCarBrand(Context mContext, RequestCallBack requestCallBack) {
        // Sends no parameters, and the reply is read as LogoListEntity.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/weixiu/after/task/carBrand", params, 1, requestCallBack, LogoListEntity.class);

    }

    /**
     * brandId is sent only when type is 1. For example, type 1 with brandId "12" sends both keys,
     * while type 0 or 2 sends type alone and the brandId argument is dropped.
     */
    public void getCarType(ListDisplayActivity mContext, int type, String brandId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        if (type == 1) {
            params.put("brandId", brandId);
        }
        // This path is shared with getcarTypeOrModel, which always sends both values as text and
        // reads TypeOrModelEntity instead of ListDisplayEntity.
        post(mContext, "/mobile/weixiu/after/task/carTypeOrModel", params, 1, requestCallBack, ListDisplayEntity.class);

    }

    /**
     * 车辆列表
     */
    public void getRepairCarList(CarListActivity mContext, int page, int rows, String carerId, RequestCallBack requestCallBack) {
        // Only CarListActivity callers can use this method, because of the parameter type. page,
        // rows and carerId are sent unchecked.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        params.put("carerId", carerId);
        post(mContext, "/mobile/weixiu/after/task/repairsCarList", params, 1, requestCallBack, CarEntity.class);

    }

    /**
     * 添加车辆
     */
    public void addCar(AddCarInfoActivity mContext, String carPicture, String voitureType, String systemBrand, String motorcycleType, String carCode,
                       String engineCode, String memberId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // All seven values go out as the given strings. carPicture is a plain text field, not a
        // file part.
        params.put("carPicture", carPicture);
        params.put("voitureType", voitureType);
        params.put("systemBrand", systemBrand);
        params.put("motorcycleType", motorcycleType);
        params.put("carCode", carCode);
        params.put("engineCode", engineCode);
        params.put("memberId", memberId);
        post(mContext, "/mobile/weixiu/after/repairscar/addMyCar", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 配件采购
     */
    public void getShoppingCartList(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The area name is read from Constant.AREANAME at call time rather than passed in, so the
        // request carries whatever that value holds when the method runs.
        params.put("areaName", Constant.AREANAME);
        post(mContext, "/mobile/weixiu/after/shoppingCart/get-shopping-cart-good-list", params, 1, requestCallBack, ShoppingCartListEntity.class);
    }

    /**
     * 更新采购车
     */
    public void updataShoppingCartList(Context mContext, String goodAllNum, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // goodAllNum carries every cart change in one string, and its format is built by the
        // caller.
        params.put("goodAllNum", goodAllNum);
        post(mContext, "/mobile/weixiu/after/shoppingCart/good-update-shopping-cart", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 删除采购车
     */
    public void delShoppingCartList(Context mContext, String goodIdAll, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // goodIdAll packs the goods to remove into a single caller-built string.
        params.put("goodIdAll", goodIdAll);
        post(mContext, "/mobile/weixiu/after/shoppingCart/good-del-shopping-cart", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 服务商，技师死单详情
     */
    public void myRepairsExplain(Context mContext, String id, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The id argument is sent as serviceId. carRepairInfo sends the same key to a different
        // path and reads the same reply type.
        params.put("serviceId", id);
        post(mContext, "/mobile/weixiu/after/repairs/myRepairsExplain", params, 1, requestCallBack, MissionDetailEntity.class);
    }

    /**
     * 服务商，技师技改详情
     */
    public void carRepairInfo(Context mContext, String id, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", id);
        post(mContext, "/mobile/weixiu/after/repairs/carRepairsInfo", params, 1, requestCallBack, MissionDetailEntity.class);
    }

    /**
     * 放弃接单
     */
    public void giveUpTask(Context mContext, String id, String content, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("serviceId", id);
        params.put("content", content);
        // Uses postNoClass, the only request in this class that names no entity class for its
        // reply.
        postNoClass(mContext, "/mobile/weixiu/after/task/giveUpTask", params, 1, requestCallBack);
    }

    /**
     * 工厂的技师列表
     */
    public void workerList(Context mContext, int page, int rows, String word, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // word is sent as given, with no emptiness check, unlike the guarded keys in reduceParts.
        params.put("word", word);
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/weixiu/after/task/repairManList", params, 1, requestCallBack, WorkerListEntity.class);
    }

    /**
     * 派单
     */
    public void sendOrder(Context mContext, String servicerManId, String serviceId, int type, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("servicerManId", servicerManId);
        params.put("serviceId", serviceId);
        // type is an int sent alongside the two identifiers. The reply reuses WorkerListEntity, as
        // workerList and factoryWorkerList do.
        params.put("type", type);
        post(mContext, "/mobile/weixiu/after/task/sendOrder", params, 1, requestCallBack, WorkerListEntity.class);
    }

    /**
     * 工厂的技师列表2
     */
    public void factoryWorkerList(Context mContext, RequestCallBack requestCallBack) {
        // Sends no parameters, unlike workerList, which sends page, rows and word.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/weixiu/after/task/sendOrderMerchantList", params, 1, requestCallBack, WorkerListEntity.class);
    }

    /**
     * 分享获取文案
     */
    public void invite(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Sends no parameters, and the reply is read as InviteEntity.
        post(mContext, "/mobile/weixiu/after/invitefriend/invite", params, 1, requestCallBack, InviteEntity.class);
    }

    /**
     * 订单列表跟踪
     */
    public void followrepair(Context mContext, String repairId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // This calls a chezhu path, and the key is repairId, without the s used in the repairsId
        // keys elsewhere in this class.
        params.put("repairId", repairId);
        post(mContext, "/mobile/chezhu/after/repairs/repairsTrack", params, 1, requestCallBack, TackEntity.class);
    }

    /**
     * 修改车辆信息
     */
    public void updateMyCar(Context mContext, String myCarId, String carCode, String engineCode, String updateCause, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Only the car code, the engine code and a reason are sent, keyed by myCarId. The picture,
        // type and brand fields that addCar sends are not part of this request.
        params.put("myCarId", myCarId);
        params.put("carCode", carCode);
        params.put("engineCode", engineCode);
        params.put("updateCause", updateCause);
        post(mContext, "/mobile/weixiu/after/repairscar/updateMyCar", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 车主app查看订单详情
     */
    public void cancleRepair(Context mContext, String repairId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // The repairId argument goes out under repairsId, and the reply is read as
        // CancleRepairEntity.
        params.put("repairsId", repairId);
        post(mContext, "/mobile/chezhu/after/revocationrepairs/revocationrepairs-info", params, 1, requestCallBack, CancleRepairEntity.class);
    }

    /**
     * 车主app查车类型/车型
     */
    public void getcarTypeOrModel(Context mContext, int type, String brandId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Both values are turned into text by string concatenation, so brandId is always sent.
        // Type 1 goes out as "1", and a null brandId becomes the text null.
        params.put("type", "" + type);
        params.put("brandId", "" + brandId);
        post(mContext, "/mobile/weixiu/after/task/carTypeOrModel", params, 1, requestCallBack, TypeOrModelEntity.class);
    }

    /**
     * 车主查看二手车列表
     */
    public void getSecondCarList(Context mContext, int typeRent, String type, String typeId, String logoId, int rows, int page, String keyWord,
                                 String rightRent, String leftRent, double latitude, double longitude, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Some argument names differ from their keys: typeId goes out as voitureTypeId and logoId
        // as systemBrandId. Every key is sent on each call, whether or not its filter is set.
        params.put("typeRent", typeRent);
        params.put("type", type);
        params.put("voitureTypeId", typeId);
        params.put("systemBrandId", logoId);
        params.put("rows", rows);
        params.put("page", page);
        params.put("keyWord", keyWord);
        params.put("rightRent", rightRent);
        params.put("leftRent", leftRent);
        // Coordinates are passed as doubles, as in againRepairs.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        post(mContext, "/mobile/usedCar/usedCar-list-letter", params, 1, requestCallBack, SecondCarListEntity.class);
    }

    /**
     * 车主查看二手车详情
     */
    public void getSecondCarDdetail(Context mContext, String carId, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("usedCarId", carId);
        // The type key is fixed at 0 for every detail request, and callers cannot change it.
        params.put("type", 0);
        post(mContext, "/mobile/usedCar/usedCarDetail", params, 1, requestCallBack, CarDetailEctity.class);
    }

    /**
     * 添加卖车
     */
    public void addSecondDriver(Context mContext, String usedCarId, String masterMap, String voitureTypeId,
                                String systemBrandId, String motorcycleTypeId, String money, String carDescribe, String address,
                                String contacts, String userAge, String contactsPattern, double latitude, double longitude,
                                int usedCarType, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // usedCarId, masterMap and voitureTypeId are put as given. Every later value is converted
        // by string concatenation, which turns a null string into the text null and numbers into
        // decimal text: latitude 30.5 goes out as "30.5" and usedCarType 2 as "2".
        params.put("usedCarId", usedCarId);
        params.put("masterMap", masterMap);
        params.put("voitureTypeId", voitureTypeId);
        params.put("systemBrandId", "" + systemBrandId);
        params.put("motorcycleTypeId", "" + motorcycleTypeId);
        params.put("money", "" + money);
        params.put("carDescribe", "" + carDescribe);
        params.put("address", "" + address);
        params.put("contacts", "" + contacts);
        params.put("userAge", "" + userAge);
        params.put("contactsPattern", "" + contactsPattern);
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("usedCarType", "" + usedCarType);
        post(mContext, "/mobile/usedCar/addUsedCar", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 车主我的车，车主投放资源类表
     */
    public void getresourcesList(Context mContext, int type, int rows, int page, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // type, rows and page are all ints, and the reply is read as MyCarResourceEntity.
        params.put("type", type);
        params.put("rows", rows);
        params.put("page", page);
        post(mContext, "/mobile/chezhu/after/resource/resourcesList", params, 1, requestCallBack, MyCarResourceEntity.class);
    }

    /**
     * 车主我的车，车主投放资源类删除
     */
    public void delResouce(Context mContext, String resourcesId, int type, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        params.put("resourcesId", resourcesId);
        params.put("type", type);
        // The reply to this deletion is read as ReducePartListEntity, not BaseEntity.
        post(mContext, "/mobile/chezhu/after/resource/deleteResouce", params, 1, requestCallBack, ReducePartListEntity.class);
    }

    /**
     * 售后保修服务列表
     */
    public void getAfterSaleList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Only page and rows are sent, with no type or identifier.
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/weixiu/after/repairs/afterSaleList", params, 1, requestCallBack, AfterSaleListEntity.class);
    }

    /**
     * 售后保修服务详情
     */
    public void getAfterSaleDetail(Context mContext,long afterSaleId, RequestCallBack requestCallBack){
        RequestParams params = new RequestParams();
        // afterSaleId is a long, the only long parameter in this class, and is put as a number
        // rather than as text.
        params.put("afterSaleId", afterSaleId);
        post(mContext, "/mobile/weixiu/after/repairs/afterSaleInfo", params, 1, requestCallBack, AfterSaleDetailEntity.class);
    }
}
