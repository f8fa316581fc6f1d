/*
 * Holds app-wide codes and shared state that screens exchange. Each nested static class is a
 * namespace of int codes: result kinds, page modes, message types, record states, and payment and
 * search choices. EXTRA holds the String keys for passing these values between screens. Within any
 * one nested class the values are distinct, but the same numbers recur across classes, so an int
 * means something only together with the class it came from. The outer class also keeps mutable
 * static fields, such as the upload list, location and refresh flags, which live for the whole
 * process and are visible to every reader.
 */
package com.brabevan.repair.section;

import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.util.ArrayList;

/**
 * Application常量类(非缓存常量+intent传值)<br>
 *
 */
public class Constant {

	/** 网络解析结果类型 */
	public static final class RESULT_TYPE {
		/** 充值结果 */
		public static final int RECHARGE = 12;
		/** 提现到银行卡结果 */
		public static final int BANKCARD = 0;
		/** 转单提交结果 */
		public static final int TRUNORDER = 1;
		/** 派单结果 */
		public static final int DISTRIBUTE = 2;
		/** 放弃工单 */
		public static final int GIVEUPORDER = 3;
		/** 拒绝接活 */
		public static final int REFUSE = 4;
		/** 同意接活 */
		public static final int AGREE = 5;
		/** 免单成功 */
		public static final int REPAYMENT_SUCCES = 6;
		/** 免单失败 */
		public static final int REPAYMENT_FAIL = 7;
		/** 提现 */
		public static final int WITHDRAW = 8;
		/** 提现失败 */
		public static final int WITHDRAWFAIL = 9;
		/** 提现成功 */
		public static final int WITHDRAWSUCCES = 10;
		/** 提现首页页面 */
		public static final int WITHDRAWFRIST = 11;
	}

	/** 用戶类型 */
	public static final class CAR_OWNER{
		/** 黑名单客户 */
		public static final int BLACKLIST = 1;
		/** 正常客户 */
		public static final int NORMAL = 0;
	}
	
	/** 银行列表类型 */
	public static final class BANKLIST{
		/** 提现界面访问 */
		public static final int WITHDRAW = 0;
		/** 跳转到银行列表 */
		public static final int BANKLIST = 1;
		/** 银行列表返回后刷新提现界面 */
		public static final int REFRESH = 2;
	};

	/** 车辆类型 */
	public static final class CAR_TYPE {
		/** 车辆选择 */
		public static final int SELECT = 0;
		/** 车辆管理 */
		public static final int MANAGE = 1;
	}

	/**
	 * Chooses login or registration mode. Its 0 and 1 are the same numbers as CAR_TYPE.SELECT and
	 * MANAGE or VEFI_NUMBER.SET and FORGET, so a receiver must compare against this class, not
	 * those, to read the value correctly.
	 */
	public static final class LOGIN_OR_REGISTER{
		/**
		 * LOGIN is 0, the value Java gives an int field that is never assigned, so a mode field
		 * left unset reads as login.
		 */
		public static final int LOGIN = 0;
		/**
		 * REGISTER here is 1, whereas CHARGE_NUMBER.REGISTER and VER_TYPE.REGISTER are both 0; the
		 * three are not interchangeable despite the shared name.
		 */
		public static final int REGISTER = 1;
	}

	/** 支付类型 */
	public static final class PAY_TYPE {
		/** 余额支付 */
		public static final int BANLANCE = 0;
		/** 支付宝 */
		public static final int ALIPAY = 1;
		/** 银联 */
		public static final int UNIONPAY = 2;
		/** 微信 */
		public static final int WXPAY = 3;
	}
	
	/** 选择类型 */
	public static final class CHOOSE_TYPE{
		/** 品牌 */
		public static final int PINPAI = 0;
		/** 类型 */
		public static final int LEIXING = 1;
		/** 型号 */
		public static final int XINGHAO = 2;
		/** 品牌--调用地址：车辆管理*/
		public static final int PINPAI1 = 3;
		/** 类型--调用地址：车辆管理*/
		public static final int LEIXING1 = 4;
		/** 型号--调用地址：车辆管理*/
		public static final int XINGHAO1 = 5;
	}
	
	/** 设置或者未设置交易密码 */
	public static final class CHARGE_NUMBER{
		/** 注册 */
		public static final int REGISTER = 0;
		/** 忘记密码 */
		public static final int FORGET = 1;
		/** 更换手机号码 */
		public static final int MOBILE = 2;
		/** 登录密码 */
		public static final int LOGINPSW = 3;
		/** 设置支付密码 */
		public static final int SETPAYPSW = 4;
		/** 修改支付密码 */
		public static final int MODIFYPAYPSW = 5;
		/** 多商户版本设置支付密码+编辑保存 */
		public static final int SETPAYPSENOVERIFI = 6;
		/** 第一个界面 注册+绑定 */
		public static final int REGISTERANDBIND = 7;
	}
	/** 设置未设置验证码 */
	public static final class VEFI_NUMBER{
		/** 设置 */
		public static final int SET = 0;
		/** 忘记密码 */
		public static final int FORGET = 1;
	}
	/** 告诉地址来源界面 */
	public static final class DISPLAY{
		/** 资料设置界面 */
		public static final int CHOOSE = 0x0B;
		/** 关闭 */
		public static final int CLOSE = 0x04;
		/** 刷新 */
		public static final int REFRESH = 0x05;
		/** 选择银行列表地址类型 */
		public static final int BANKLIST = 0x08;
		/** 故障类型 */
		public static final int FAULTTYPE = 0x07;
		/** 选择城市界面 */
		public static final int LOCATIONCITY = 0x0D;
		/** 车辆主要故障选择车辆类型界面 */
		public static final int CARTYPE = 0x0E;
		/** 车辆主要故障选择车辆型号界面 */
		public static final int CARMODLE = 0x0F;
		/** 车辆主要故障选择品牌界面 */
		public static final int CARBRAND = 0x10;
		/** 工单搜索界面 */
		public static final int SEARCH = 0x11;
		/** 工单搜索之后选择车辆界面 */
		public static final int SELECTCAR = 0x12;
		/** 工单搜索之后-选择配件界面 */
		public static final int SELECTFITTING= 0x13;
		/** 核对配件界面 */
		public static final int CHECKFITTING = 0x14;
	}
	
	/** 消息类型 */
	public static final class MESSAGE_TYPE {
		/** 收到--正在免单--这条消息后 会在一个界面批量通知用户，马上免单成功 */
		public static final int REPAYMENTING = 0;
		/** 工单免单成功提醒 */
		public static final int REPAYMENTSUCCES = 1;
		/** 工单免单失败 */
		public static final int REPAYMENTFAIL = 2;
		/** 提现 */
		public static final int WITHDRAW = 3;
		/** 提现失败 */
		public static final int WITHDRAWFAIL = 4;
		/** 提现成功 */
		public static final int WITHDRAWSUCCES = 5;
		/** 离开工单推送 */
		public static final int GIVEUPREPAIR = 6;
		/** 支付4S点给其他店的消息推送 */
		public static final int PAYOTHER = 23;
		/** 用户把一个工单从另一个合作商转移过来 */
		public static final int REMOVE = 24;
		/** 从本4S店支付4S点到另一个商家--被移除用户准备的工单，推送此消息 */
		public static final int REMOVEWORKER = 25;
		/** 新成员审核 */
		public static final int JOIN = 26;
		/** 工单提醒 */
		public static final int MISSIONREMIND = 27;
		/** 售后工单 */
		public static final int AFTERMISSION = 28;
		/** 催支付功单 */
		public static final int PAYREMIND = 29;
		/** 催接单 */
		public static final int REPAIRREMIND = 30;
		/** 收到--配件核对完毕，核对配件数比实际安装配件数多 */
		public static final int FITTINGMINUS = 31;
		/** 修理师傅修车出现异常而无法完成工单，返回后续处理结果提醒 */
		public static final int REPAIRCOMPLETE = 32;
		/** 移到客户外工作界面 */
		public static final int OUTWORK = 33;
		/** 转单或派单给另一个合作商 */
		public static final int SENDORDER = 34;
		/** 打赏师傅消息 */
		public static final int GRATUITY = 37;
		/** 处理收到--配件核对完毕，核对配件数比实际安装汽配城配件数多 */
		public static final int FITTINGMINUSFAIL = 39;
		/** 审核通过 */
		public static final int AUTHPASS = 43;
		/** 审核失败 */
		public static final int AUTHFAIL = 44;
		/** 推送投诉消息 */
		public static final int COMPLAINTS = 62;
		/** 提供配件或送修之后，修理商重新修理之后 */
		public static final int WORKERTOREPAIR = 66;
	}
	
	/**
	 * String keys for values handed between screens; a sender and its receiver must use the same
	 * constant, since a value stored under one key cannot be read back under another. Every key
	 * string here is different, so no two extras overwrite each other. Unlike the rest,
	 * ISCARANDDRIVERINTENT is a mutable static boolean, not a key: it holds one process-wide flag
	 * whose value stays until some code reassigns it.
	 */
	public static final class EXTRA{
		/** 用戶类型 */
		public static final String EXTRA_CAR_OWNER = "car_owner";
		/** 告诉背景动画类型 */
		public static final String EXTRA_ITEM = "item";
		/** 告诉地址界面类型 */
		public static final String EXTRA_ADDRESS = "address_type";
		/** 告诉地址 Id */
		public static final String EXTRA_ADDRESSID = "address_id";
		/** 告诉消息类型 */
		public static final String EXTRA_MESSAGE_TYPE = "message_type";
		/** 告诉银行筛选后的列表选项的 ID */
		public static final String EXTRA_ITEM_ID = "item_id";
		/** (只传值于BANKADDADDRESS)用于免单界面，点击一个银行后，将该银行地址传到BANKADDADDRESS,如果接受null，代表要加载所有地址 */
		public static final String EXTRA_ITEM_TEXT = "item_text";
		/** (只传值于BANKADDADDRESS)告诉BANKADDADDRESS银行名称进行搜索 */
		public static final String EXTRA_SEARCH_TEXT = "search_text";
		/** 告诉银行列表类型 */
		public static final String EXTRA_BANK_LIST = "bank_list";
		/** 告诉修车和配件列表状态--已结束和进行中 */
		public static final String EXTRA_STATUS = "status";
		/** 告诉账单--钱包--》钱包一级的类型 */
		public static final String EXTRA_CHARGE = "charge_number";
		/** 告诉二级账单--账单的类型，对应MYWEALTH_TYPE */
		public static final String EXTRA_BILL_DETAIL = "bill_detail";
		/** 当前工单搜索的为哪一类，分别为全部0,品牌1,系统2，车型3 */
		public static final String EXTRA_TYPE = "type";
		/** 避免同一条消息重复去请求接口 */
		public static final String EXTRA_MASSAGE = "massage_ytpe";
		/** 职位管理类别区分 */
		public static final String EXTRA_WORKERINTENT = "workerintent";
		/** 避免重复上传 */
		public static final String EXTRA_SHANGCHUAZIYUAN = "shangchuanziyuan";
		/** 车辆主要故障到配件，车辆和系统的传值*/
		public static final String EXTRA_ITEM_LIST = "item_list";
		/** 用来区分跳出界面*/
		public static final String EXTRA_DISPLAY = "display";
		/** 用来区分转单，派单，报价，维修记录详情界面*/
		public static final String EXTRA_MISSION_LAYOUT = "mission_layout";
		/** 用来区分报价界面类型*/
		public static final String EXTRA_REPAIR_PRICE = "repair_price";
		/** 用来区分验证码类型*/
		public static final String EXTRA_VERIFI = "verifi_type";
		/** 用来区分车辆管理页面跳转进去的*/
		public static final String EXTRA_CAR_LIST = "car_list";
		/** 用来确定是否为车型跟司机列表传递的类型*/
		public static boolean ISCARANDDRIVERINTENT = false;
		/** 配件选择界面传参*/
		public static final String EXTRA_LIST_FITTING = "FITTING_LIST";
		/** 位置id */
		public static final String EXTRA_POSITION = "pos";
	}
	
	/**
	 * The values 0x00 to 0x02 are simply 0, 1 and 2, because the hexadecimal form does not change
	 * a number. NORMAL being 0 means an int field that is never assigned reads as the normal
	 * layout.
	 */
	public static final class MISSION_LAYOUT_TYPE{
		public static final int NORMAL = 0x00;//正常的界面，可出下拉菜单
		public static final int REPAIRDETAIL = 0x01;//工单详情界面需隐藏的布局，报价无需显示
		public static final int EXPLAIN = 0x02;//一般用在转单，派单时，提示用户的说明
	}
	
	/**
	 * Four ways of issuing an order, numbered 0 to 3. Java reads the uppercase 0X prefix exactly
	 * like 0x, so ONE_KEY is 0 and SALE is 3. The semicolon after the closing brace is an empty
	 * declaration and has no effect.
	 */
	public static final class MISSION_TYPE {
		/** 一键发单 */
		public static final int ONE_KEY = 0X00;
		/** 指定维修 */
		public static final int DESIGNATED = 0X01;
		/** 精准发单 */
		public static final int PRECISE = 0X02;
		/** 让利发单 */
		public static final int SALE = 0X03;
	};
	
	//*修车记录界面的类型，等待接单，维修中，已完成
	public static final class RECORD_TYPE{
		/**
		 * Tab states of the repair record list, numbered 0 to 2 in the order waiting, in repair,
		 * completed. RECORD_DETAIL_TYPE uses different numbers for similar states, for example its
		 * WAIT is 3 while this WAIT is 0, so the two classes must not be mixed.
		 */
		public static final int WAIT = 0;//等待接单
		/**
		 * ING is 1, the in-repair state between WAIT and COMPLETED, matching the middle entry in
		 * the class comment.
		 */
		public static final int ING = 1;
		/**
		 * COMPLETED is 2, the highest value here, so with this numbering a check such as type >
		 * ING selects only this state.
		 */
		public static final int COMPLETED = 2;//已完成
	}

	/** 工单详情 详情记录--最后一个按钮 */
    public static final class RECORD_DETAIL_TYPE {
        /** 3--等待接单--待接单--撤回工单 */
        public static final int WAIT = 3;
        /** 4--维修中--待完工--放弃工单 */
        public static final int START = 4;
        /** 5--维修中--去评价--评价 */
        public static final int COMPLETED = 5;
        /** 6--提交申请--延长维修期--申请延期 */
        public static final int APPLYDELAY = 6;
        /** 7--同意延期--重新发起延期申请--申请延期 */
        public static final int AGREEDELAY = 7;
        /** 8--拒绝延期--重新发起延期申请--申请延期 */
        public static final int REFUSEDELAY = 8;
        /** 9--申请免单--待免单--去免单 */
        public static final int MINUS = 9;
        /** 10--等待评价--待评价--评价 */
        public static final int WAITEVALUATE = 10;
        /** 11 等待核单--待完工--完工 */
        public static final int FINISH = 11;
        /** 12--维修中--售后--售后工单 */
        public static final int AFTERSALE = 12;
		/** 13--售后评价完成--完成--没有按钮 */
		public static final int AFTERSALECOMPLETED = 13;
		/** 14--客户放弃--没有按钮 */
		public static final int GIVEUP = 14;
		/** 15--没接受--没有按钮 */
		public static final int GOTOREPAIR = 15;
		/** 16--引导报价，查看报价--报价--报价 */
		public static final int CHECKORDER = 16;
		/** 17、维修师傅已确定比价，客户尚未确认 */
		public static final int WAITCONFIRM = 17;
		/** 2--客户主动放弃*/
		public static final int CARERGIVEUP = 2;
		/** 1--网络匹配中*/
		public static final int MATCHING = 1;
    }
    
    /** 账单详情 详情记录 */
    public static final class REPAIR_PRICE_TYPE {
        /** 0--旧件返还+配件安装 */
        public static final int FITTING = 0;
        /** 1--配件问题少了几个 */
        public static final int MINUS = 1;
        /** 2--需要退款 */
        public static final int REFUND = 2;
        /** 3--修车金额多*/
        public static final int ALLMONEY = 3;
    }

    /** 账单详情类型 */
    public static final class BILL_DETAIL_TYPE {
        /** 0--总收益 */
        public static final int TOTALRETRUN = 0;
        /** 1--支付记录 */
        public static final int PAYRECORD = 1;
        /** 2--授信金额 */
        public static final int CREDIT = 2;
        /** 3--我的钱包 */
        public static final int MYWEALTH = 3;
        /** 4--申请免单 */
        public static final int PAYAPPLY = 4;
        /** 5--奖励金 */
        public static final int REWARD = 5;
    }

    /** 我的钱包类型 */
    public static final class MYWEALTH_TYPE {
        /** 1--工单提现 */
        public static final int WITHDRAW = 1;
        /** 2--充值 */
        public static final int RECHARGE = 2;
        /** 3--工单收入 */
        public static final int INCOME = 3;
        /** 4--工单退款 */
        public static final int REFUND = 4;
        /** 5--支付4S */
        public static final int PAYOTHER = 5;
        /** 6--下单奖励金 */
        public static final int REWARD = 6;
        /** 7--购买配件 */
        public static final int PAYMENT = 7;
        /** 8--推荐奖励 */
        public static final int SHARE = 8;
    }
	
	/**
	 * Modes for the bank-address screen: add is 0, edit 1 and list 2. The trailing semicolon is an
	 * empty declaration that Java allows and that has no effect.
	 */
	public static final class ADDRESS {
		/** 添加银行地址 */
		public static final int ADD = 0;
		/** 编辑银行地址 */
		public static final int EDIT = 1;
		/** 地址列表 */
		public static final int LIST = 2;
	};
	
	/**
	 * Refresh targets are numbered from 1, so an int left at its default of 0 matches neither HOME
	 * nor SETTING.
	 */
	public static final class UPDATE {
		/** 刷新首页*/
		public static final int HOME = 0X01;
		/** 更新设置界面上已缓存的数据  */
		public static final int SETTING = 0X02;
	}

	/** 用于密码验证界面 */
	public static final class VER_TYPE {
		/** 注册 */
		public static final int REGISTER = 0;
		/** 忘记密码 */
		public static final int FORGET = 1;
		/** 设置支付密码验证密码 */
		public static final int PAY_PWD = 2;
		/** 绑定手机号 */
		public static final int BIND_PHONE = 3;
		/** 更换手机号 */
		public static final int CHANGE_PHONE = 4;
		/** 验证手机号验证码 */
		public static final int VERIFY_PHONE = 5;
	}

	/**
	 * 当前技师接单状态
	 * 0:休息
	 * 1:工作
	 */
	public static final class IS_RECEIVING_TYPE {
		/**
		 * CLOSE, 0, means resting and OPEN, 1, means taking orders, the same numbers the class
		 * comment gives for a technician's status, so a received status value compares directly
		 * against these.
		 */
		public static final int CLOSE = 0;
		public static final int OPEN = 1;
	}

	/**
	 * 配件查询条件
	 */
	public static final class FITTING_SEARCH_TYPE {
		/**
		 * ALL is 0, the number EXTRA.EXTRA_TYPE's comment also gives for searching everything. The
		 * values run from 0 to 6 without gaps, one for each search condition.
		 */
		public static final int ALL = 0;
		/**brand*/
		public static final int BRAND = 1;
		/**system*/
		public static final int SYSTEM = 2;
		/**figureNumber*/
		public static final int FIGURE_NO = 3;
		/**partName*/
		public static final int PART_NAME = 4;
		/**none*/
		public static final int NONE = 5;
		/**select*/
		public static final int SELECT = 6;
	}

	/**
	 * APP_KEY and PASSWORD are compile-time constant Strings, so Java copies their text into every
	 * class that reads them; changing either one takes effect only after those classes are
	 * recompiled too.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";//阿里百川App Key
	/**
	 * PASSWORD, like APP_KEY, is final and cannot be replaced at run time; using a different value
	 * needs a rebuild.
	 */
	public static final String PASSWORD = "YOUR_PASSWORD";//阿里百川登录密码

	/** 最新上传修车资源列表 */
	public static ArrayList<FittingImageEntity> mRepairList = new ArrayList<FittingImageEntity>();

	/** 精准探寻检验配件id */
	public static ArrayList<String> mGoodIdList = new ArrayList<String>();

	/**阿里百川账号*/
	public static final String CUSTOMER_ACCOUT = "示例客服";

	/** 当前单的列表 */
	public static int MESNUM = 0;
	/** 当前工作类型 */
	public static int MISNUM = 0;
	/**输入工单号*/
	public static String repairNo = "";
	/**4s点余额*/
	public static int inventory = 0;

	/** 4s点或金额 */
	public static int otherPay = 0;
	/** 进行中的工单列表是否需要刷新 */
	public static boolean msgNeedRefresh = true;
	/** 所有工单列表是否需要刷新 */
	public static boolean misNeedRefresh = true;
	/**当前所在地名*/
	public static String AREANAME = "福建";
	/**选择的地名*/
	public static String SELAREANAME = "福建";
	/**当前所在城市名*/
	public static String CITYNAME = "厦门";
	/**区域名称*/
	public static String location = "厦门";
	/**当前所在地的经、纬度，由百度地图定位获取*/
	public static double latitude = 24.487846;
	/**
	 * latitude and longitude are separate mutable doubles, so code that moves the position must
	 * assign both for them to describe one point; until the first assignment, readers see these
	 * initial values.
	 */
	public static double longitude = 118.178415;
	/**用户id*/
	public static String memberId = "";

	/** 配件搜索结果返回搜素框 */
	public static boolean FROMTOREPAIR = false;
	/** 判断是否从追加配件界面过来 */
	public static boolean FROMADDFITTING = false;
	/** 当前正在追加配件的工单 */
	public static String ADDFITTINGMISSIONID = "";
}
