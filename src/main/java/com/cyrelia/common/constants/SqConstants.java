/*
 * Collects the key names, event names and request codes used across the SDK as constants in one
 * interface, so any class can read them without creating an object. Most values are short
 * lowercase strings; the PascalCase ones are event names.
 */
package com.cyrelia.common.constants;

/**
 * Fields of an interface are implicitly public static final, and these constant values are inlined
 * into the classes that use them at compile time, so changing a value means recompiling those
 * classes.
 */
public interface SqConstants {
    /**
     * 从account Activity 返回
     */
    int RC_GP_SIGN_IN = 10001;
    /**
     * google play 支付
     */
    int RC_GP_PAY = 10002;

    /**
     * 服务端地址
     */
    String APPS = "apps";
    /**
     * 服务端渠道地址
     */
    String DEV = "dev";
    /**
     * app id
     */
    String APPID = "appid";
    /**
     * These three token-related keys have no doc comment; each value is its constant name in
     * lowercase.
     */
    String OPEN_ID = "openid";
    String ACCESS_TOKEN = "access_token";
    String REFRESH_TOKEN = "refresh_token";
    /**
     * 类型
     */
    String OAUTH_TYPE = "type";
    /**
     * 类型
     */
    String OAUTH_SQ = "self";
    /**
     * Together with OAUTH_SQ and OAUTH_FB, this is one of three type values documented next to
     * OAUTH_TYPE.
     */
    String OAUTH_GP = "google";
    /**
     * 类型 facebook
     */
    String OAUTH_FB = "fb";



    /**
     * 第三方id
     */
    String PID = "pid";

    /**
     * 第三方id
     */
    String IDFA = "idfa";

    /**
     * 第三方id
     */
    String IDFV = "idfv";

    /**
     * 第三方id
     */
    String UUID = "uuid";

    /**
     * 活动时间
     */
    String CDATE = "cdate";

    /**
     * 服务器名字
     */
    String SCODE = "scode";

    /**
     * 包名
     */
    String PDATA = "pdata";
    /**
     * 区域设置
     */
    String LOCALE = "locale";
    /**
     * 手机型号
     */
    String PHONE = "phone";
    /**
     * NWK through SUA have no doc comment; they sit with PHONE among the device fields.
     */
    String NWK = "nwk";
    String BRAND = "brand";
    String OS = "os";
    String SVERSION = "sversion";
    String SIZD = "sizd";
    String SUA = "sua";

    /**
     * app版本
     */

    String VERSION = "version";
    /**
     * 验证key
     */

    String VERIFY = "verify";

    String COMPLEMENT = "complement";
    /**
     * 支付方式
     */
    String PAYWAY = "pway";
    /**
     * 包名
     */
    String DPGN = "dpgn";
    /**
     * 用户id
     */
    String UID = "uid";

    /**
     * 服务器id
     */
    String DSID = "dsid";
    /**
     * 服务器名字
     */
    String DSNAME = "dsname";
    /**
     * 角色id
     */
    String DRID = "drid";
    /**
     * 角色名字
     */
    String DRNAME = "drname";
    /**
     * 角色的余额
     */
    String DRBALANCE = "drbalance";
    /**
     * 角色的等级
     */
    String DRLEVEL = "drlevel";
    /**
     * 角色升级时间
     */
    String DRLEVELMTIME = "drlevelmtime";
    /**
     * 角色公会名称
     */
    String DPNAME = "dpname";
    /**
     * 角色VIP等级
     */
    String DVIPLEVEL = "dviplevel";
    /**
     * 角色创建时间
     */
    String DRCTIME = "drctime";
    /**
     * 充值时间
     */
    String TIME = "time";
    /**
     * These are event names in PascalCase, unlike the lowercase keys around them. PURCHASE_DETAIL
     * holds PurchasedDetail, which differs from the constant's name, so search by the value, not
     * the name.
     */
    String INITIAL_CHECKOUT = "InitialCheckout";
    String COMPLETED_TUTORIAL = "CompletedTutorial";
    String PURCHASED = "Purchased";
    String PURCHASE_CANCELLED = "PurchaseCancelled";
    String APP_LAUNCH = "AppLaunch";
    String COMPLETED_REGISTRATION = "CompletedRegistration";
    String PURCHASE_DETAIL = "PurchasedDetail";
    String LEVEL_ACHIEVED = "LevelAchieved";

    /**
     * 产品名称
     */
    String PRODUCT_NAME = "product_name";
    /**
     * 产品id
     */
    String PRODUCT_ID = "product_id";
    /**
     * 产品描述
     */
    String PRODUCT_DESC = "dpt";
    /**
     * 币种
     */
    String CURRENCY = "currency";
    /**
     * 充值金额
     */
    String MONEY = "money";
    String DMONEY = "dmoney";
    /**
     * 货币比例
     */
    String DRADIO = "dradio";

    String DOID = "doid";
    /**
     * 扩展字段
     */
    String DEXT = "dext";
    /**
     * These are three alternative values, one, all and none, grouped under the PURCHASE_DETAIL
     * prefix.
     */
    String PURCHASE_DETAIL_ONE = "one";
    String PURCHASE_DETAIL_ALL = "all";
    String PURCHASE_DETAIL_NONE = "none";



    /**
     * APP_ID holds the same value as APPID, so the two constants name one key. Changing one
     * without the other would split them.
     */
    String APP_ID = "appid";

    String EVENT = "event";

    String MODE = "mode";
    String OVER = "over";
    String GID = "gid";
    String UPWD = "upwd";
    String TIMEZONE = "timezone";
    String MOID = "moid";

    String SCUT = "scut";

    String SIGN = "sign";

    /**
     * uname
     */
    String UNAME = "uname";

    /**
     * code
     */
    String CODE = "code";
    /**
     * token http
     */
    String PTOKEN = "ptoken";
    /**
     * token
     */
    String TOKEN = "token";
    String SESSION_ID = "session_id";

    String DSIZE = "dsize";
    /**
     * 统计
     */
    String IMEI = "imei";
    /**
     * 统计
     */
    String HPI = "hpi";
    /**
     * 统计
     */
    String OUDID = "oudid";
    /**
     * 统计
     */
    String MAC = "mac";
    /**
     * 统计
     */
    String UNID = "unid";
    /**
     * 统计
     */
    String WPI = "wpi";
    /**
     * 附加字段
     */
    String EXT = "ext";
    /**
     * 上报事件码
     */
    String EVENT_CODE = "event_code";
    /**
     * 用户来源
     */
    String REFER = "refer";
    /**
     * 事件值
     */
    String EVENT_VALUE = "event_value";

    String IDENTIFIER = "identifier";


    /**
     * 国家
     */
    String COUNTRY = "country";

    /**
     * 上報事件time
     */
    String REPORT_TIME = "report_time";


    String ALIAS_NAME = "alias_name";
    /**
     * ALL_CHANNEL is PascalCase like the event names, not lowercase like the keys.
     */
    String ALL_CHANNEL = "AllChannel";



}
