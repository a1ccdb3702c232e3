/*
 * Gathers the app's shared constants in one holder. They cover file and folder names, date
 * patterns, preference keys, login type codes, network error codes paired with messages, request
 * identifiers, intent codes and keys, handler message codes, and prompt text. No method runs here;
 * every value is fixed when the class loads, and related values sit in nested interfaces reached
 * by qualified names such as SysCode.HANDLE_MSG.GET_AREA. Interface fields are implicitly public,
 * static and final, so each grouped value is a compile-time constant usable as a switch case
 * label. Several groups reuse a member name, so the interface qualifier decides which value a
 * caller gets.
 */
package com.iflytek.pam.util;

/**
 * Top-level values sit directly on the class, and the nested interfaces are implicitly static, so
 * no SysCode instance is needed to reach any of them.
 */
public class SysCode {
    /**
     * 应用包名
     */
    public static final String PACKAGE_NAME = "com.iflytek.tlip";

    /**
     * The two tags hold different text, so a receiver can tell the two actions apart by string
     * equality alone.
     */
    public static final String BASICBUS_CANCEL_ATTENTION = "cancel_attention";
    public static final String BASICBUS_EXIT_LOGIN = "exit_login";

    public static final String DE_AREA_CODE = "4";

    /**合肥area**/
    public static final String BHAREACODE = "340111030001";

    /**
     * The request kinds are the consecutive ints 0 to 3, not method names, so they work as switch
     * labels or array indexes; a new kind would take 4.
     */
    public static final int REQUEST_GET = 0;
    public static final int REQUEST_POST = 1;
    public static final int REQUEST_PUT = 2;
    public static final int REQUEST_DELETE = 3;
    /**
     * Boolean flags kept as text; Boolean.parseBoolean turns DEFAULT_TRUE back into true and
     * DEFAULT_FALSE into false.
     */
    public static final String DEFAULT_TRUE = "true";
    public static final String DEFAULT_FALSE = "false";
    public static final String DEFAULT_EMPTY = "";//元素为空
    /**
     * DEFAULT_NULL holds the four letters of the word null, so comparing against it matches only
     * that literal text, never a Java null reference.
     */
    public static final String DEFAULT_NULL = "null";
    /**
     * Unlike its neighbours, ZERO is not final, so it is not a compile-time constant and cannot be
     * a case label; it starts at 0 and holds whatever was last assigned.
     */
    public static int ZERO = 0;
    public static final int DEGREE = 10;
    public static final int MAX_PICTURE = 5;
    /**
     * DOWN_APK_PATH begins with this same folder name, so the download folder nests under it;
     * HEAD_DIR and the image names carry no separators and must be joined by the caller.
     */
    public static final String ROOT_FILE = "iFlytek_PAM";
    public static final String HEAD_DIR = "headImg";
    public static final String HEAD_IMAGE = "userHead.jpg";
    public static final String IMAGE_FIlE = "image.jpg";
    public static final String CUT_HEAD_IMAGE = "cutUserHead.jpg";//截取后头像
    /**
     * IMAGE_FORMAT includes its leading dot, so appending it to a bare name gives a jpg name; the
     * full file names above already end in .jpg and must not get it twice.
     */
    public static final String IMAGE_FORMAT = ".jpg";
    /**
     * toast显示时间
     */
    public static final int TOAST_TIME = 2000;
    /**
     * Distinct from REQUEST_CODE.HTML_VERSION, a 32-character string, and from
     * HANDLE_MSG.HTML_VERSION, an int; only the qualifier separates them.
     */
    public static final String HTML_VERSION = "html_version";

    //时间转化的格式
    public static final String DEAFULTFORMAT = "yyyyMMddHHmmss";
    /**
     * In SimpleDateFormat letters, DEAFULTFORMAT above gives 14 digits with no separators, year
     * first and 24-hour HH, so such stamps sort by time as plain text. WORK_SCHEDULE adds
     * separators and milliseconds, DEAFULTFORMATDATE keeps the eight date digits, TASK_FORMAT
     * wraps year and month in literal characters, and TASK_MONTH gives six digits.
     */
    public static final String WORK_SCHEDULE = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DEAFULTFORMATDATE = "yyyyMMdd";
    public static final String TASK_FORMAT = "yyyy年MM月";
    public static final String TASK_MONTH = "yyyyMM";

    /**
     * Eighteen digits, while BHAREACODE has twelve, so these area codes are not of one fixed
     * length and cannot be compared position by position.
     */
    public static final String TL_AREA = "340700000000000000";
    /**
     * 下载方式
     */
    public static final String DOWN_APK_PATH = "iFlytek_PAM/download/";
    /**
     * The trailing slash of DOWN_APK_PATH supplies the separator, so concatenating the two gives
     * ROOT_FILE/download/pam.apk, a relative path the caller anchors.
     */
    public static final String DOWN_APK_NAME = "pam.apk";
    /**
     * 意见反馈或者提问的判断type标志
     */
    public static final String FEEDBACKTYPE = "feedback";
    public static final String QUESTIONTYPE = "question";

    /**
     * 全局sharedPreference
     */
    public static interface SHAREDPREFERENCES {
        //记住密码
        String REMEMBER_PSD_VALUE = "remember_psd";
        //自动登录
        String AUTO_LOGIN_VALUE = "auto_login";
        //账号
        String USERNAME = "login_name_value";
        //密码
        String PASSWORD = "password_value";
        //userId
        String USER_ID = "userId";
        /**
         * TOKEN_COUPON and AREA_BEAN below both hold area_bean, so they name the same stored
         * entry: a value written through one is read back through the other.
         */
        String TOKEN_COUPON = "area_bean";
        String LOGIN_NAME = "loginName";
        //手机号
        String USER_PHONE = "userPhone";
        //当前区域
        String AREA_BEAN = "area_bean";
        //个人认证状态
        String USER_CERTIFY = "user_certify";
        //志愿者邀请码
        String INVITE_CODE = "invite_code";
        //是否已经为志愿者
        String IS_VOLUNTEEL = "is_volunteer";
        //是否要求进行认证
        String IS_NEED_CERTIFY = "isNeedCertify";
        String DID = "did";
        //用户类型
        String USER_CERTIFY_TYPE = "user_certify_type";
        //定位经度
        String POSITIONX = "positionX";

        //定位纬度
        String POSITIONY = "positionY";
        String INVITE_MINE = "refresh";
        /**
         * 是否需要刷新个人信息
         */
        String IS_REFRESH = "isRefresh";
        /**
         * Each refresh flag has its own key, so setting or clearing one leaves the others as they
         * were stored.
         */
        String IS_REFRESH_MSG = "isRefreshMsg";
        String IS_REFRESH_USER = "isRefreshUser";
        /**
         * 区域代码
         */
        String AREA_CODE = "area_code";
        /**
         * AREA_CODE shares the text area_code with INTENT_PARAM.ARAECODE, but one keys a stored
         * preference and the other an intent extra, separate key spaces.
         */
        String AREA_ENCODE = "area_encode";
        String COMMUNITY_NAME = "community_name";
        String COMMUNITY_CODE = "community_code";
        /**
         * 志愿者id
         */
        String VOLUNTEER_ID = "volunteer_id";
        String IS_REFRESH_COMPLETEINFO = "isRefreshCompleteInfo";
        String IS_CHANGED_DATABASE="is_changed_database";
        /**
         * 是否需要更新
         */
        String IS_NEED_UPDATE = "is_need_update";
        /**
         * 是否强制更新
         */
        String IS_FORCED_UPDATE = "is_forced_update";
    }

    /**
     * 用于第三方登录的类型编号
     */
    public static interface THIRD_LOGIN {
        /**
         * Login types are the strings 1 to 4, not ints, so comparisons need equals, and a numeric
         * type must be turned into text first.
         */
        String QQ = "1";
        String WEIBO = "2";
        String WECHAT = "3";
        String ALIPAY = "4";
    }

    /**
     * 用于接口ERROR的ERRORCODE
     */
    public static interface ERROR_CODE {
        /**
         * Six-digit codes counting up from 100000; each has a same-named partner in ERROR_NAME
         * holding its message, so TIMEOUT_ERROR pairs code 100003 with the timeout text.
         */
        String UNKNOWEN_ERROR = "100000";
        String CONNECT_ERROR = "100001";
        String SOCKET_ERROR = "100002";
        String TIMEOUT_ERROR = "100003";
        String NET_NOT_CONNECT = "100004";
    }

    /**
     * 网络错误
     */
    public static interface ERROR_NAME {
        /**
         * Keep these names in step with ERROR_CODE; a code added there without a same-named entry
         * here has no message to pair with.
         */
        String UNKNOWEN_ERROR = "未知的错误，请联系管理员！";
        String CONNECT_ERROR = "服务端连接错误！";
        String SOCKET_ERROR = "服务器地址无法访问！";
        String TIMEOUT_ERROR = "服务器连接超时，请检查网络！";
        String NET_NOT_CONNECT = "网络未连接，请先连接网络！";
    }

    /**
     * 接口请求编号
     */
    public static interface REQUEST_CODE {
        /**
         * Each name maps to a 32-character hex string kept exactly as given. ALL_SERVICE,
         * DEL_AREA, GET_READ, HANDCLAP_BACK, HTML_VERSION and SERVICE_CLICK also exist in
         * HANDLE_MSG as ints.
         */
        String ALL_SERVICE = "0a1d48306bba45a8b237d0db5586dcb7";
        String CAPTCHA = "0116173bffb04629be3b69d36e3060be";
        String CHANGE_PHONE = "96987d2784324ce588461e97f3cb8383";
        String DEL_AREA = "3149ec3257a04a6c9be0c46cdd32abb3";
        String FORGET_PASSWARD = "7c4faadf44d4d97dc904ab57a2800f30";
        String GET_ADMIN_LIST = "837f1dbf2d124cb49ab76ee51d0574b3";
        String GET_READ = "822ce04590ba4a70a0cab65eb685f29d";
        String GET_UNAN = "82d4d35698b342b598290c1a7be5cba9";
        String GO_SIGN = "3d1d8b9884fb4b95886c352e8bb88ef6";
        String HANDCLAP_BACK = "1c34991dc0184fda8f1f5615825fc28f";
        String HTML_VERSION = "7ee87ff61dcf418caeca4fa8ff750ccf";
        String LOGIN = "91b4f2668bbf4499a6b6f54faadc6109";
        String NEARBY_FAMILY = "de994abdcb9746c8876f19e1bdeeaf9c";
        String REGISTER = "b1dd059c882f42429f9f9a415e4e665d";
        String REGISTER_PREVE = "0795ccc257434c8ea048f6f54299d0c1";
        String SERVICE_CLICK = "973ab0a540f444a5aa5754ed49e9d723";
        String SIGN_RECORD = "78f07aa3811640c9814cebebf34c5255";
        String SUBMIT_IMAGE = "339d817ae7804bc68e264851ce40c9d0";
        String TEST_VERSION = "508308ef2652466782a2ae67e21493fa";
    }

    /**
     * 当前Activity跳转到下一个Activity或者回调时的请求常量标示
     */
    public static interface INTENT_CODE {
        /**
         * Shift binds tighter than bitwise OR, so 1 << 16 | 1 is 65537, while the next three are 1
         * << 12 | 2 to | 4, that is 4098 to 4100, and INTENT_ROOTCODE is 4101.
         */
        int INTENT_FIRST = 1 << 16 | 1;
        int INTENT_SECOND = 1 << 12 | 2;
        int INTENT_THIRD = 1 << 12 | 3;
        int INTENT_FOURTH = 1 << 12 | 4;
        /**
         * 根据不同状态，回到首页导航
         */
        int INTENT_ROOTCODE = 1 << 12 | 5;
    }

    /**
     * 当前Activity跳转到下一个Activity过程中的key值
     */
    public static interface INTENT_PARAM {
        /**
         * Sender and receiver must use the same constant, since an extra stored under one key
         * reads back nothing under another.
         */
        String FRAGMENT_TYPE_1 = "fragment_type_1";
        String FRAGMENT_TYPE_2 = "fragment_type_2";
        String ACTIVITY = "activity";
        /**
         * 区域代码
         */
        String ARAECODE = "area_code";
        String TYPE = "type";
        String NAME = "name";
        String ID = "id";
        String STATE = "state";
        String URL = "url";
        String TITLE = "title";
        String CODE = "code";
        String CONTENT = "content";
        String USER_INFO = "user_info";
        String EXTRA_ACTION = "extra_action";
        String SFZH = "sfzh";
        String INDEX = "index";

        /**
         * 资讯快报查看通知
         */
        String NOTIFY_DETAIL_TYPE = "type_notify";
        /**
         * 资讯快报查看政策
         */
        String SPECIAL_DETAIL_TYPE = "type_special";
        /**
         * 资讯快报查看简报
         */
        String BROKE_DETAIL_TYPE = "type_broke";

    }

    /**
     * handle消息编号集合
     */
    public static interface HANDLE_MSG {
        /**
         * 首页刷新方法
         */
        int HANDLER_FIRST = 1 << 12 | 1;
        /**
         * Codes are grouped by high bits: 0x1000 for this first block, 0x2000 (1 << 13) for home
         * and login, 0x3000 for most screens, 0x4000 for tools and violation queries, and 0x9000
         * and 0xa000 for news, library and area calls; HANDLER_SECOND is 0x1002, 4098.
         */
        int HANDLER_SECOND = 1 << 12 | 2;
        int HANDLER_THIRD = 1 << 12 | 3;
        int HANDLER_FOURTH = 1 << 12 | 4;
        /**
         * 首页导航
         */
        int HANDLER_HOME = 1 << 13;
        /**
         * 首页导航退出程序
         */
        int HOME_EXIT = 1 << 13 | 1;
        /**
         * 1 << 13 is 8192, so HANDLER_TELEPHONE is 8194 and HOME_DIALOG_END 8195; offsets 4 and 5
         * stay unused before HANDLER_LOGIN at 8198.
         */
        int HANDLER_TELEPHONE = 1 << 13 | 2;
        int HOME_DIALOG_END = 1 << 13 | 3;
        int HANDLER_LOGIN = 1 << 13 | 6;
        int HANDLER_THIRD_LOGIN = 1 << 13 | 7;
        int HANDLER_REGISTER = 1 << 13 | 8;
        int HANDLER_RESET_PSW = 1 << 13 | 9;
        /**
         * 应用配置
         */
        int HANDLER_APP_CONFIG = 1 << 13 | 10;
        /**
         * 首页刷新天气
         */
        int HOME_WEATHE = 3 << 12 | 0x46;
        /**
         * 首页轮播
         */
        int HOME_PICTURE = 3 << 12 | 5;
        /**
         * 社区刷新方法
         */
        int HANDLER_COMMUNITY = 3 << 12 | 6;
        /**
         * HANDLER_ACTIVITY and HANDLER_COMMUNITY are both 3 << 12 | 6, that is 12294, so one
         * switch cannot list both as separate case labels.
         */
        int HANDLER_ACTIVITY = 3 << 12 | 6;
        int HANDLER_ADD_COMMUNITY = 3 << 12 | 7;
        /**
         * 修改手机号
         */
        int HANDLER_CHANGE_MOBILE = 3 << 12 | 8;
        /**
         * 关注社区
         */
        int ATTENTION_COMMUNITY = 3 << 12 | 1 << 4 | 9;
        //我的关注区域数目
        int ZONE_COUNT = 3 << 12 | 1 << 4 | 6;
        /**
         * 粉丝、关注数量
         */
        int HANDLER_FANS_FOLLOW_COUNT = 3 << 12 | 1 << 4 | 5;
        /**
         * 服务主页
         */
        //服务界面音频搜索
        int SPEECH_SEARCH = 4 << 12 | 1 << 4 | 0;
        //服务界面退出音频搜索
        int SPEECH_HELP = 4 << 12 | 1 << 4 | 1;
        /**
         * 服务记录
         */
        int LOAN_DETAIL = 4 << 12 | 1 << 4 | 5;
        /**
         * 发现
         */
        //发现界面发送消息
        int HANDLER_SEND_MSG = 3 << 12 | 0x26;
        //发现界面搜索
        int HANDLER_WORKSEARCH = 3 << 12 | 0x25;
        /**
         * DISCOVER_CODE is 0x3063, 12387, and SELECT_AREA 0x3050, 12368; since several codes in
         * this interface already share a value, check any new value against all of them.
         */
        int DISCOVER_CODE = 3 << 12 | 0x63;
        int SELECT_AREA = 3 << 12 | 0x50;
        /**
         * 发现ISSUE列表类型
         **/
        int POPULAR_COMMUNITY = 3 << 12 | 0x20;

        /**
         * 热点列表
         */
        int HOT_ISSUES = 3 << 12 | 0x21;//热点
        int ISSUE_TYPE = 3 << 12 | 0x22;
        int ISSUE_SETBYTYPE = 3 << 12 | 0x23;
        /**
         * 搜索句柄
         */
        int SEARCH_ISSUE = 3 << 12 | 0x24;//搜索句柄
        int ISSUE_DETAIL = 3 << 12 | 0x27;//ISSUEdetail句柄

        //意见反馈
        int SUBMIT_FEEDBACK = 3 << 12 | 0x28;
        //	反馈详情
        int FEEDBACK_DETAIL = 3 << 12 | 0x30;
        //天气信息
        int WEATHER_INFO = 3 << 12 | 0x32;
        //消息完全复制
        int COPY_DONE = 0x5050;
        //取消查看的状态
        int HANDLER_CANCLE_MSG_STATUS = 3 << 12 | 0x31;
        //提交问卷反馈信息
        int SUBMIT_FEEDBACK_IMAGE = 3 << 12 | 0x33;
        //消息设置小红点
        int My_FEEDBACK_REDDOT = 3 << 12 | 0x34;
        /**
         * 设置msg状态
         */
        int SET_MSG_STATUS = 1 << 12 | 5;
        /**
         * 轮询msg状态
         */
        int HANDLER_GET_MSG_STATUS = 3 << 12 | 0x31;
        int GET_PARTY_INFO = 3 << 12 | 0x38;
        int HANDLER_DELETE_CHAT = 3 << 12 | 0x45;

        /**
         * Each 3 fills one hex digit, so the result is 0x3333, 13107, far above the 0x30xx codes
         * around it.
         */
        int SUBMIT_HANDCLAP_IMAGE = 3 << 12 | 3 << 8 | 3 << 4 | 3;
        //重置密码
        int FORGETPASSWORD = 3 << 12 | 0x52;
        //登录code
        int LOGIN_CODE = 3 << 12 | 0x59;
        /**
         * LOGIN_CODE just above is 0x3059, the same value as GET_READ further down, while
         * JOON_CODE is 0x3053, 12371.
         */
        int JOON_CODE = 3 << 12 | 0x53;
        //主页消息轮询
        int LODEHF_CODE1 = 3 << 12 | 0x78;
        //个人资料消息轮询
        int LODEISWDA_CODE01 = 3 << 12 | 0x69;
        /**
         * LODEISWDA_CODE01 above is 3 << 12 | 0x69, 0x3069, whereas LODEISWDA_CODE00 is the
         * literal 0x30676, 198262.
         */
        int LODEISWDA_CODE00 = 0x30676;
        int LODEISWDA_CODE02 = 3 << 12 | 0x70;
        /**
         * Offsets 0x71 to 0x76 in this run give 12401 to 12406, and LODEHF_CODE carries on at
         * 0x77.
         */
        int LODEUP_CODE = 3 << 12 | 0x71;
        int LODEMCA_CODE1 = 3 << 12 | 0x72;
        int LODEMCA_CODE2 = 3 << 12 | 0x73;
        int LODESSA_CODE = 3 << 12 | 0x74;
        int LODESMDA_CODE = 3 << 12 | 0x75;
        int LODEWVP_CODE = 3 << 12 | 0x76;
        //消息轮询2
        int LODEHF_CODE = 3 << 12 | 0x77;
        //消息轮询3
        int LODEHFA_CODE = 3 << 12 | 0x66;
        //消息轮询4
        int LODEHFA_CODE1 = 3 << 12 | 0x78;
        //消息轮询1
        int LODEHFA_CODE2 = 3 << 12 | 0x80;
        /**
         * LODEHFA_CODE1 above is 0x3078, the same as LODEHF_CODE1 at the top of this run;
         * LODEHFA_CODE3 is 0x3081, 12417.
         */
        int LODEHFA_CODE3 = 3 << 12 | 0x81;
        //主页消息轮询1
        int LODEHFA_CODE4 = 3 << 12 | 0x82;
        /**
         * 0x3085 is 12421; 0x83 and 0x84 go to LODECP_CODE and LODECA_CODE below.
         */
        int LODEHFA_CODE5 = 3 << 12 | 0x85;
        /**
         * 主页显示
         */
        int LODEHOME_CODE = 3 << 12 | 0x65;
        /**
         * 卡包图标小红点设置
         */
        int LODEPLUSMD_CODE = 3 << 12 | 0x64;
        //社保卡轮询消息
        int LODECP_CODE = 3 << 12 | 0x83;
        //支付轮询消息
        int LODECA_CODE = 3 << 12 | 0x84;

        int LODESF_CODE = 3 << 12 | 0x68;
        /**
         * 全部服务
         */
        int ALL_SERVICE = 3 << 12 | 0x56;
        //更新入口
        int HANDLER_CHECK_UPDATE = 3 << 12 | 0x46;
        /**
         * 最常服务
         */
        //        主界面显示
        int TJFW = 3 << 12 | 0x55;
        //点击位置更新
        int SERVICE_CLICK = 3 << 12 | 0x61;
        //服务点击后详情
        int SERVICE_DETAIL = 3 << 12 | 0x54;
        //用户刷新配置文件
        int HTML_VERSION = 12375;
        //刪除區域
        int DEL_AREA = 3 << 12 | 0x58;
        //更新阅读情况
        int GET_READ = 3 << 12 | 0x59;
        /**
         * recyclerView 点赞
         */
        int HANDCLAP_BACK = 3 << 12 | 0x29;
        /**
         * 精选评论
         */
        int SUBMIT_COMMENT = 3 << 12 | 0x60;
        /**
         * 资讯快报获取类型
         */
        int SERVICE_CONFIG = 0xa016;
        /**
         * 获取可添加区域
         */
        int GET_SX_AREAID = 0xa015;
        /**
         * 获取区域
         */
        int GET_AREA = 0xa000;
        /**
         * 快捷登录
         */
        int FAST_LOGIN = 0xa013;


        /*********************图书馆*******************************/
        /**
         * 馆藏查询
         */
        int SEARCH_BOOK = 0xa010;
        /**
         * 馆藏详细查询
         */
        int SEARCH_BOOK_DETAIL = SEARCH_BOOK | 1;
        /**
         * 续借
         */
        int RENEW_BOOK = SEARCH_BOOK | 2;
        /**
         * 绑定读书卡
         */
        int BIND_READER_CARD = 0xa005;
        /**
         * 解绑读书卡
         */
        int UNBIND_READER_CARD = 0xa006;
        /**
         * 修改密码
         */
        int MODIFY_LIB_PSW = 0xa004;
        /**
         * 获取业务列表
         */
        int WORK_LIST_AREA = 0xa014;
        /**
         * 获取咨询
         */
        int GET_CONSULT = 0xa003;

        /**
         * 我的读者卡，个人信息
         */
        int GET_MY_READER_CARD = 0xa007;
        /**
         * 获取搜索类型
         */
        int GET_LIBRARY_SEARCH_TYPE = 0xa009;
        /**
         * 我的借还记录
         */
        int GET_MY_BORROW_RECORD = 0xa008;
        /**
         * 便民服务个人信息
         */
        int TESTSOCIAL = 0x4011;
        /**
         * 便民服务加载列表
         */
        int VIOLATION_CAR = 0x4010;

        /*********************工具*******************************/
        int CARD_INFO = 0x4014;
        /**
         * The tool codes share the 0x4000 block with the violation and account codes below, where
         * VIOLATION_LIST and SEARCH_SELF_SCORE are both 0x4002.
         */
        int SOCIAL_SECURITY_CARD = 0x4013;
        /**********************违章*******************************/
        /**
         * 查询总扣分和总罚款
         */
        int VIOLATION_TOTAL = 4 << 12 | 1;
        /**
         * 查询违章明细
         */
        int VIOLATION_LIST = 0x4002;
        /**
         * 查询同名数
         */
        int SEARCH_SAME_NAME = 0x4001;
        /**
         * 查询自身积分
         */
        int SEARCH_SELF_SCORE = 0x4002;
        /**
         * 个人缴费界面
         */
        //添加个人账户
        int ADD_PERSONAL_ACCOUNT = 0x4004;
        //删除个人账户
        int DELETE_PERSONAL_ACCOUNT = 0x4006;
        //查询个人账单列表
        int PERSONAL_ACCOUNT_LIST = 0x4003;
        //删除个人账单条目
        int DELETE_QUERY_ITEM = 0x4007;
        /**
         * 个人社保卡
         */
        int INSUREDINFO = 0x4003;
        /**
         * INSUREDINFO, MEDICALINFO and PAYINFO equal PERSONAL_ACCOUNT_LIST, CHOOSE_RELATIONSHIP
         * and ADD_PERSONAL_ACCOUNT, that is 0x4003, 0x4005 and 0x4004, so no switch can hold both
         * names of a pair.
         */
        int MEDICALINFO = 0x4005;
        int PAYINFO = 0x4004;
        /**
         * 添加信息页面
         */
        int ADDCAR = 0x4007;
        /**
         * The hex prefix is case-insensitive, so 0X4008 is 0x4008, 16392; CHANGE_PERSONAL_ACCOUNT
         * shares it with DELETECAR, and CHECK_ACCOUNT_COUNT shares 0x4009 with ALTERCAR.
         */
        int CHANGE_PERSONAL_ACCOUNT = 0X4008;
        int CHECK_ACCOUNT_COUNT = 0X4009;
        int MYCARLIST = 0X4006;
        int ALTERCAR = 0X4009;
        int DELETECAR = 0X4008;
        /**
         * 违章界面车辆代缴查询
         */
        int CHOOSE_RELATIONSHIP = 0x4005;

        /************消息推送***************************/
        public static int GET_OTHER_USER_INFO = 0x3001;
        /**
         * The public static modifiers repeat what every interface field already gets, so these are
         * constants like their neighbours; 0xa001 and 0xa002 follow GET_AREA at 0xa000.
         */
        public static int GET_TRANSATION_ALL = 0xa001;
        public static int GET_TRANSATION_LIST = 0xa002;
        /**
         * The news list codes run from 0x9096 to 0x9099, that is 37014 to 37017.
         */
        public static int GET_SPECIAL_LIST = 0x9096;
        public static int GET_NOTICE_LIST = 0x9097;
        public static int GET_BREAK_NEWS_LIST = 0x9098;
        public static int GET_BREAK_NEWS_TYPE = 0x9099;
        //搜索区域ID
        int SEARCH_AREA = 3 << 12 | 0x51;
        /**
         * 3 << 12 | 0x62 is 0x3062, 12386, next to SERVICE_CLICK at 0x3061 and DISCOVER_CODE at
         * 0x3063.
         */
        int SUBMIT_FORM = 3 << 12 | 0x62;


        /**
         * HOME_AREA, HOME_ATTENTIONAREALIST and HOME_ATTENTION take 0x3047 to 0x3049, just above
         * HOME_WEATHE at 0x3046, which equals HANDLER_CHECK_UPDATE.
         */
        int HOME_ATTENTIONAREALIST = 3 << 12 | 0x48;
        int HOME_ATTENTION = 3 << 12 | 0x49;
        int HOME_AREA = 3 << 12 | 0x47;
    }


    /**
     * Prompt texts in Chinese for loading, success, failure and validation, plus one type tag;
     * names such as SEARCH_BOOK and BIND_READER_CARD also exist in HANDLE_MSG as ints, and here
     * they hold the matching waiting text.
     */
    public static interface STRING {
        /**
         * This one is a tag with a leading underscore, not a message, so rewording the prompts
         * should leave it unchanged.
         */
        String SYSTEM_NOTICE_TYPE = "_SYS_NOTICE";

        String VALIFY_EMYTY = "请输入验证码";
        String LOADING = "正在加载，请稍后...";
        String LOADING_FALSE = "获取信息失败";
        String LOADING_ALL = "已全部加载";

        String SEARCH_FAIL = "查询失败";
        String SEARCH_BOOK = "馆藏查询中,请稍候";
        String SEARCH_BOOK_DETAIL = "馆藏明细查询中,请稍候";
        String RENEW_BOOK = "请稍候";
        String SAME_PASSWORD_EMPTY = "请输入确认密码";


        String BIND_READER_CARD = "绑定中,请稍候";
        String UNBIND_READER_CARD = "解除绑定中,请稍候";
        String GET_MY_BORROW_RECORD = "获取借阅记录中,请稍候";
        String GET_LIBRARY_SEARCH_TYPE = "获取搜索类型中,请稍候";
        String GET_READER_CARD = "获取读书卡中,请稍候";
        /**
         * This text states a 4 to 20 character range while PSW_LENGTH_ERROR states 6 to 20; both
         * are messages only, so the check showing each must apply the range it states.
         */
        String LIB_PSW_LENGTH_ERROR = "密码长度需在4-20位之间";
        String INPUT_READER_NUMBER = "请输入读者卡号";

        String INPUT_READER_PWD = "请输入读者卡密码";

        String USERNAME_EMPTY = "请输入用户名";

        String NO_SEARCH_DATA = "没有相关内容，换个试试~";

        String NO_SEARCH_DATA_1 = "未找到搜索区域";

        String NO_DATA = "暂无数据";

        String PASSWORD_EMPTY = "请输入密码";
        String UPDATE_SUCCESS = "修改信息成功";
        String STORAGE_LABEL = "正在保存信息，请稍后...";
        String UPDATE_FAIL = "修改信息失败";
        String SUBMIT_SUCCESS = "提交信息成功";

        String SUBMIT_FAIL = "提交信息失败";
        String UPADATING = "正在上传信息，请稍后...";

        String SUREGIVEUPEDIT = "是否放弃当前编辑？";

        /**
         * 默认信息显示
         */
        String STH_WRONG = "出错了";
        String RELOAD = "轻点屏幕重试";
        String NO_INTERNET = "世界上最遥远的距离就是没有网络~";
        String HOME_EXIT = "再按一次退出程序";
        /**
         * 用户修改信息
         */
        String CERTIFY_FAIL = "认证信息获取失败";
        String CERTIFY_AGREE = "您需要同意《城市令实名认证服务协议》才能进行实名认证";
        String CERTIFYING = "实名认证正在进行中,请稍后";
        String CERTIFY_IMG_FAIL = "认证失败";
        String CERTIFY_IMG_ILLAGE = "图片不符合规范，请重新拍照";
        String CERTIFY_IMG_LOADING = "正在上传认证信息，请稍后...";
        String CERTIFY_IMG_SUCCESS = "提交成功";
        String CERTIFY_NO_CARD = "请上传证件照片";

        String CERTIFY_NO_NAME = "请输入真实姓名";
        String CERTIFY_NO_NO = "请输入证件号码";
        String CERTIFY_NO_ERROR = "请输入正确的证件号码";
        String CERTIFY_NO_IMG = "图片地址为空";
        String PLEASE_CERTIFY = "请先进行实名认证";

        String CERTIFY_TIP1 = "图片没有人脸信息";
        String CERTIFY_TIP2 = "图片大小错误";
        String CERTIFY_TIP3 = "图片格式错误";
        String CERTIFY_TIP4 = "该身份证已被绑定，无法认证";
        String CERTIFY_TIP5 = "该身份证已被实名认证,不能重复认证";

        String PLEASE_INPUT_CORRECT = "请输入正确的格式";
        String NAME_LOADING = "修改昵称中，请稍后...";
        String NAME_FAIL = "修改昵称失败";
        String NAME_SUCCESS = "修改昵称成功";
        String NAME_NO_EMPTY = "昵称不能为空";
        String GENDER_LOADING = "修改性别中，请稍后...";
        String GENDER_SUCCESS = "修改性别成功";
        String GENDER_FAIL = "修改性别失败";
        /**
         * TELLPHONE_EMPTY and PHONE_EMPTY hold identical text, as do LOADING and MY_INFO_LOADING,
         * yet they are separate constants, so rewording one leaves the other as it is.
         */
        String TELLPHONE_EMPTY = "请输入手机号";
        String ADDRESS_LOADING = "修改住址中，请稍后...";
        String ADDRESS_FAIL = "修改住址失败";
        String ADDRESS_SUCCESS = "修改住址成功";
        String HEAD_IMAGE_FAIL = "头像获取失败";


        String HEAD_LOADING = "修改头像中，请稍后...";
        String HEAD_CHANGE_SUCCESS = "修改头像成功";
        String HEAD_CHANGE_FAIL = "修改头像失败";
        String COUNTY_NO_DATA = "当前区县无街道";
        String STREET_NO_DATA = "当前街道无社区";
        String CODE_EMPTY = "验证码为空";
        String PHONE_OLD_NEWPSW = "原密码和新密码不能一样";
        String PHONE_SAME = "已经是当前手机号";
        String PSW_CHECKING = "验证密码中，请稍后...";
        String PSW_ERROR = "密码错误，请重新输入";
        String PSW_OLD = "请输入原密码";
        String PSW_NEW = "请输入新密码";
        String PSW_SUCCESS = "密码修改成功";
        String PSW_FAIL = "修改密码失败";
        String PSW_CERTIFY = "确认密码中，请稍后...";
        String PSW_OLD_NEW_SAME = "新密码不能与原密码相同";
        String PSW_SURE = "请再次输入新密码";
        String PSW_NOT_MATCHE_ERROR = "密码不符合要求";
        String PSW_MATCHE_FAIL = "密码只能输入数字、字母、符号";
        String PSW_LOADING = "修改密码中，请稍后...";
        String PLEASE_LOGIN = "请先进行登录";

        String PSW = "请输入账户密码";

        String PSW_NO_SAME = "两次密码不一致，请重新输入";
        String PSW_LENGTH_ERROR = "密码长度需在6-20位之间";
        String PROVICE_TIP = "请选择省份";
        String CITY_TIP = "请选择城市";

        String COUNTY_TIP = "请选择地区";
        String STREET_TIP = "请选择街道";

        String PHONE_EMPTY = "请输入手机号";
        String PHONE_CORRECT = "请输入正确的手机号";

        /**
         * 加载信息
         */
        String LOAD_PERSONAL_MSG = "加载私信列表";

        String LOAD_SYSTEM_MSG = "加载系统通知";
        String LOAD_SYSTEM_MSG_DETAIL = "加载详情中..";
        String LOAD_SYSTEM_MSG_DETAIL_FIAL = "加载详情失败";

        String MY_INFO_CERTIFY_FAIL = "获取认证信息失败";
        String MY_INFO_LOADING = "正在加载，请稍后...";
        /**
         * 本地更新
         */
        String INSTALLING = "正在安装，请稍后...";

        /**
         * 检查版本
         */
        String CHECK_UPDATE_ING = "正在检查更新...";

        String CHECK_UPDATE_NEW = "已是最新版本";

        String EXIT_SUCCESS = "退出成功";
        String EXIT_FAIL = "退出登录失败";
        String SUBMITING = "正在提交信息，请稍后...";
        /**
         * 关注地区,我的界面　second:关注地区编辑
         */
        String Add_LOAD_ATTENTION_AREA = "加载关注区域中";
        String LOAD_ATTENTION_FAIL = "加载关注区域失败";
        String ADD_AREA_SUCCESS = "关注成功";
        String ADD_AREA_FAILED = "关注失败";
        String ADDED_AREA = "该区域已经关注";
        String GAIN_LABEL = "获取标签信息中...";
        /**
         * 增加关注社区
         */
        String LOAD_COUNTY = "加载地区";
        /**
         * Each load prompt has a _FAIL partner for the county and the community steps, so a new
         * step needs both texts.
         */
        String LOAD_COMMUNITY = "加载社区";
        String LOAD_COUNTY_FAIL = "加载地区失败";
        String LOAD_COMMUNITY_FAIL = "加载社区失败";
        String ADD_COMMUNITY = "关注社区";
        String ADD_COMMUNITY_SUCCESS = "关注社区成功";
        String ADD_COMMUNITY_FAIL = "关注社区失败";
    }
}
