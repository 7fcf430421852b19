/*
 * Holds the server addresses the SDK calls, as public static strings that any class can read or
 * overwrite. The channel recharge callback URLs and partner endpoints get fixed values when the
 * class loads, and none of the three switch methods below reassigns them. The core endpoint fields
 * start as null and get values only when changeHostDemo, changeHostTest or changeHostOnline runs.
 * Each of those three methods assigns the same 23 fields, so the last one called decides the
 * environment, and one of them must run before any of those fields is read.
 */
package cn.draritro.commonsdk.api;

/**
 * 服务器地址配置项
 */
public class HostKKK {

    /**
     * 此版本的服务器版本
     */
    public static final String SERVER_VERSION = "1.3.4";
    /**
     * 此版本的SDK版本
     */
    public static final String SDK_VERSION = "4.8.0";

    /**
     * These values are set at class load and always target the production payment host, whichever
     * environment method runs later; moving them into the switch methods is the only way here to
     * point them elsewhere.
     */
    public static String NOTIFI_URL_360 = "https://pay.example/?channel=360&ac=notify";// 360渠道充值回调地址
    public static String NOTIFI_URL_ANFAN = "https://pay.example/?channel=anfan&ac=notify";// 安锋渠道充值回调地址
    public static String NOTIFI_URL_UC = "https://pay.example/?channel=uc&ac=notify";// UC渠道充值回调地址
    public static String NOTIFI_URL_WANDOUJIA = "https://pay.example/?channel=wandou&ac=notify&api_type=uc";// 豌豆荚渠道充值回调地址
    public static String NOTIFY_URL_LENOVO = "https://pay.example/lenovo_notify.php";// 联想渠道充值回调地址
    public static String NOTIFY_URL_htc = "https://pay.example/?channel=jolo&ac=notify";// htc(jolo)渠道充值回调地址
    public static String NOTIFY_URL_LEWAN = "https://pay.example/?channel=lewan&ac=notify";// 乐玩渠道充值回调地址
    public static String NOTIFY_URL_MOMO = "https://pay.example/?channel=momo&ac=notify";// MOMO渠道充值回调地址
    public static String NOTIFY_URL_samsungyx = "https://pay.example/samsungyx_notify.php";// 三星(samsungyx)充值回调地址
    public static String NOTIFY_URL_samsung = "https://pay.example/samsung_notify.php";// 三星充值回调地址
    public static String NOTIFY_URL_letv = "https://pay.example/letv_notify.php";// 乐视充值回调地址
    public static String NOTIFI_URL_3K_FISH = "https://pay.example/?channel=fish&ac=notify";// fish渠道充值回调地址
    public static String NOTIFI_URL_3K_JCPlay = "https://pay.example/?channel=jc&ac=notify";// jc渠道充值回调地址
    /**
     * The phone-binding endpoints stay on the production user host in every environment, unlike
     * BASIC_URL_USER_LOGIN, which the switch methods move between hosts.
     */
    public static String NOTIFI_URL_CHECK_BIND_PHONE = "https://user.example/?ct=user&ac=check_bind_phone";//检查是否绑定过手机
    public static String NOTIFI_URL_BIND_PHONE = "https://user.example/?ct=user&ac=bind_phone";//绑定手机
    /**
     * These partner endpoints sit on separate hosts from the SDK's own servers and are never
     * changed by the environment methods.
     */
    public static String BASIC_URL_QUXUAN_SVIP = "https://support.partner.example/api/check_svip.php";// svip查询
    public static String BASIC_URL_QUXUAN_WECHAT_STATE = "https://wechat.partner.example/api/check_subscribe.php";// 微信公众号关注状态
    public static String BASIC_URL_QUXUAN_QRCODE_STATE = "https://wechat.partner.example/api/create_qrcode.php";// 微信公众号关注二维码
    public static String BASIC_URL_QUXUAN_INVITE_STATE = "https://common.partner.example/api/check_invite_status.php";// 邀请码状态
    public static String BASIC_URL_QUXUAN_INVITE_FUNC = "https://common.partner.example/account_invite/index.php";// 邀请码地址
    /**
     * This is a fixed display string and not an address; as a final field it cannot be reassigned
     * at runtime.
     */
    public static final String HUAWEI_COMPANY_NAME = "Example Co., Ltd.";

    /**
     * Every field from here through NOTIFI_URL_YESHEN is null until one of the three environment
     * methods runs, so reading one before that gives null to the caller.
     */
    public static String BASIC_URL_ORDER;//下单地址
    public static String BASIC_URL_ORDER_INCOME_WAY;//支付方式地址
    public static String BASIC_URL_USER_LOGIN;//用户登录地址
    public static String BASIC_URL_ROLD_ADD;//角色添加地址
    public static String BASIC_URL_ROLD_LOGIN;//角色登录地址
    public static String BASIC_URL_ROLD_LEVEL;//角色等级地址
    public static String BASIC_URL_ERRORAPI;//错误API地址，收集发生的错误API地址
    public static String BASIC_URL_REFRESH_TOKEN;//刷新token地址
    public static String BASIC_URL_INIT_SDK;//SDK初始化地址
    public static String BASIC_URL_CHECK_IMEI;//检查设备
    /**
     * Unlike the query-style endpoints, this points to a static JSON file, and each environment
     * reads its own file name: notice.demo.json, notice.test.json or notice.json.
     */
    public static String BASIC_URL_DOWNTIME;//停机维护等公告信息地址
    public static String BASIC_URL_DOWN_STATISTICS;//下载统计
    public static String BASIC_URL_GM_URL;//客服中心
    public static String BASIC_URL_GAME_SERVER_URL;//查询服务器
    public static String BASIC_URL_TX_PAY;//腾讯支付
    /**
     * This callback is switched with the other environment fields even though it shares the
     * NOTIFI_ prefix of the fixed channel callbacks above.
     */
    public static String NOTIFI_URL_KKK;// 查询支付状态
    public static String BASIC_URL_TX_HUNHE_3K_PAY;//腾讯混合支付
    public static String BASIC_URL_YYB_HUNHE_3K_PAY;//应用宝混合支付

    /**
     * These five channel callbacks also change with the environment, so adding a field here means
     * adding an assignment to all three methods, or it stays null in any environment that lacks
     * one.
     */
    public static String NOTIFI_URL_BAIDU_3K_CPS;// 百度cps渠道--查询支付状态
    public static String NOTIFI_URL_BILIBILI; //bilibili
    public static String NOTIFI_URL_SHIYUE; //shiyue
    public static String NOTIFI_URL_BLUESTACKS;//模拟器渠道支付
    public static String NOTIFI_URL_YESHEN;//夜神支付

    // 切换到演示环境地址
    public static void changeHostDemo() {
        // The demo environment uses plain http on port 8002, and all but one of the URLs go to a
        // single host.
        BASIC_URL_ORDER = "http://sdk-demo.example:8002/?ct=pay&ac=make_order";
        BASIC_URL_ORDER_INCOME_WAY = "http://sdk-demo.example:8002/?ct=pay&ac=income_way";
        BASIC_URL_USER_LOGIN = "http://sdk-demo.example:8002/?ct=user&ac=login";
        BASIC_URL_ROLD_ADD = "http://sdk-demo.example:8002/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "http://sdk-demo.example:8002/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "http://sdk-demo.example:8002/?ct=role&ac=level";
        BASIC_URL_ERRORAPI = "http://sdk-demo.example:8002/?ct=monitor&ac=error";
        BASIC_URL_REFRESH_TOKEN = "http://sdk-demo.example:8002/?ct=init&ac=refresh_token";
        BASIC_URL_INIT_SDK = "http://sdk-demo.example:8002/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "http://sdk-demo.example:8002/?ct=monitor&ac=sdk_update";
        BASIC_URL_DOWNTIME = "https://file.example/yisdk/notice.demo.json";
        BASIC_URL_GM_URL = "http://sdk-demo.example:8002/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "http://sdk-demo.example:8002/?ct=role&ac=get_channel_server_id";
        // This one address goes to a different demo host, with no slash before the query string,
        // unlike its neighbours.
        BASIC_URL_CHECK_IMEI = "http://pay-demo.example:8002?ct=init&ac=check_imei";
        BASIC_URL_TX_PAY = "http://sdk-demo.example:8002/?ct=pay&ac=notify";
        NOTIFI_URL_KKK = "http://sdk-demo.example:8002/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "http://sdk-demo.example:8002/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "http://sdk-demo.example:8002/?ct=notify&channel=yyb3k&income_way=3k";
        NOTIFI_URL_BAIDU_3K_CPS = "http://sdk-demo.example:8002/?channel=bdcps&ac=notify";
        // The last four channel callbacks put the channel in the channel parameter and use
        // ct=notify, while the Baidu line above uses ac=notify.
        NOTIFI_URL_BILIBILI = "http://sdk-demo.example:8002/?channel=bilibili&ct=notify";
        NOTIFI_URL_SHIYUE = "http://sdk-demo.example:8002/?channel=shiyue&ct=notify";
        NOTIFI_URL_BLUESTACKS = "http://sdk-demo.example:8002/?channel=bluestacks&ct=notify";
        NOTIFI_URL_YESHEN = "http://sdk-demo.example:8002/?channel=yeshen&ct=notify";
    }

    // 切换到测试环境地址
    public static void changeHostTest() {
        // The test environment uses https and spreads the endpoints over separate pay, user, role,
        // log and sdk hosts, with assignments in the same order as the demo method.
        BASIC_URL_ORDER = "https://pay-test.example?ct=pay&ac=make_order";
        BASIC_URL_ORDER_INCOME_WAY = "https://pay-test.example/?ct=pay&ac=income_way";
        BASIC_URL_USER_LOGIN = "https://user-test.example/?ct=user&ac=login";
        BASIC_URL_ROLD_ADD = "https://role-test.example/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "https://role-test.example/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "https://role-test.example/?ct=role&ac=level";
        BASIC_URL_ERRORAPI = "https://log-test.example/?ct=monitor&ac=error";
        BASIC_URL_REFRESH_TOKEN = "https://sdk-test.example/?ct=init&ac=refresh_token";
        BASIC_URL_INIT_SDK = "https://sdk-test.example/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "https://log-test.example/?ct=monitor&ac=sdk_update";
        // Only the notice file name changes here, to notice.test.json; the file host is the same
        // one the other environments use.
        BASIC_URL_DOWNTIME = "https://file.example/yisdk/notice.test.json";
        BASIC_URL_GM_URL = "https://role-test.example/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "https://role-test.example/?ct=role&ac=get_channel_server_id";
        // As in the demo environment, the device-check address sits on the pay host instead of the
        // sdk host that serves init and refresh_token.
        BASIC_URL_CHECK_IMEI = "https://pay-test.example?ct=init&ac=check_imei";
        BASIC_URL_TX_PAY = "https://pay-test.example/?ct=pay&ac=notify";
        NOTIFI_URL_KKK = "https://pay-test.example/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "https://pay-test.example/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "https://pay-test.example/?ct=notify&channel=yyb3k&income_way=3k";
        NOTIFI_URL_BAIDU_3K_CPS = "https://pay-test.example/?channel=bdcps&ac=notify";
        NOTIFI_URL_BILIBILI = "https://pay-test.example/?channel=bilibili&ct=notify";
        NOTIFI_URL_SHIYUE = "https://pay-test.example/?channel=shiyue&ct=notify";
        NOTIFI_URL_BLUESTACKS = "https://pay-test.example/?channel=bluestacks&ct=notify";
        NOTIFI_URL_YESHEN = "https://pay-test.example/?channel=yeshen&ct=notify";
    }

    // 切换到正式环境地址
    public static void changeHostOnline() {
        // The production environment repeats the test layout with the "-test" suffix removed from
        // each host, and every URL here has a slash before its query string.
        BASIC_URL_ORDER = "https://pay.example/?ct=pay&ac=make_order";
        BASIC_URL_ORDER_INCOME_WAY = "https://pay.example/?ct=pay&ac=income_way";
        BASIC_URL_USER_LOGIN = "https://user.example/?ct=user&ac=login";
        BASIC_URL_ROLD_ADD = "https://role.example/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "https://role.example/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "https://role.example/?ct=role&ac=level";
        BASIC_URL_ERRORAPI = "https://log.example/?ct=monitor&ac=error";
        BASIC_URL_REFRESH_TOKEN = "https://sdk.example/?ct=init&ac=refresh_token";
        BASIC_URL_INIT_SDK = "https://sdk.example/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "https://log.example/?ct=monitor&ac=sdk_update";
        // The notice file has no environment suffix in production, so this name differs from the
        // demo and test files only by that missing part.
        BASIC_URL_DOWNTIME = "https://file.example/yisdk/notice.json";
        BASIC_URL_GM_URL = "https://role.example/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "https://role.example/?ct=role&ac=get_channel_server_id";
        BASIC_URL_CHECK_IMEI = "https://pay.example/?ct=init&ac=check_imei";
        BASIC_URL_TX_PAY = "https://pay.example/?ct=pay&ac=notify";
        // The 3k callback, the two mixed-payment callbacks and the channel callbacks below all use
        // the production pay host, the same host as the fixed callbacks at the top of the class.
        NOTIFI_URL_KKK = "https://pay.example/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "https://pay.example/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "https://pay.example/?ct=notify&channel=yyb3k&income_way=3k";
        NOTIFI_URL_BAIDU_3K_CPS = "https://pay.example/?channel=bdcps&ac=notify";
        NOTIFI_URL_BILIBILI = "https://pay.example/?channel=bilibili&ct=notify";
        NOTIFI_URL_SHIYUE = "https://pay.example/?channel=shiyue&ct=notify";
        NOTIFI_URL_BLUESTACKS = "https://pay.example/?channel=bluestacks&ct=notify";
        NOTIFI_URL_YESHEN = "https://pay.example/?channel=yeshen&ct=notify";
    }
}
