/*
 * Holds the server addresses, the endpoint paths the app requests and the result codes those
 * endpoints return. Members of an interface are implicitly public static final, and every value
 * here is a compile-time constant, so the compiler copies it into each class that reads it; after
 * changing one, rebuild those classes too. Most entries are paths that start with a slash and
 * carry no host, so they must be joined to a base address. A few are already complete addresses
 * and are used as they are.
 */
package com.elrator.animehead.constants;

/**
 * 接口路径
 */
public interface HttpConstants {

    /**
     * Complete address, not a path: use it alone, without any of the base prefixes below.
     */
    String RI_MAN_INDEX = "http://newsportal.example/index.php";
    String RI_MAN_LOGIN = "http://c.loginservice.example/service.php";

    /**
     * Host part only, with no trailing slash; WEBSERVICE supplies the leading slash when the two
     * are joined below.
     */
    String DOMAIN = "http://a.appserver.example";
    String DOMAIN_MENGJIONG = "http://www.appserver.example";
    String WEBSERVICE = "/banban";
    /**
     * Base for the relative paths: host plus the WEBSERVICE segment, with no trailing slash.
     * Appending a path that starts with a slash gives exactly one separator, e.g. URL_PORT +
     * USER_LOGIN ends in /banban/User/login.
     */
    String URL_PORT = DOMAIN + WEBSERVICE;
    /**
     * Same layout as URL_PORT but on the DOMAIN_MENGJIONG host; which base a request uses is
     * decided by the caller.
     */
    String URL_PORT_MENGJION = DOMAIN_MENGJIONG + WEBSERVICE;

    /**
     * Relative paths from here on: each begins with a slash and is appended to URL_PORT or
     * URL_PORT_MENGJION.
     */
    String USER_REG = "/User/reg";
    String QUICK_REGISTER = "/User/quickReg";
    String RESET_PWD = "/User/resetPwd";
    String CHECK_PHONE_IS_REGISTER = "/User/checkPhone";
    String SEND_VERIFICATION = "/Sms/send";
    String USER_LOGIN = "/User/login";
    String THIRD_BIND_ACCOUNT = "/Partner/bind";
    String THIRD_BIND_BY_USER_ID = "/Partner/bindByUserId";
    String YUN_WANG_PUSH = "/Yunwang/userPush";
    String CHECK_OPEN_ID_IS_ALREADY_REGISTER = "/Partner/checkReg";
    String THIRD_ALREADY_BIND = "/Partner/getBindInfo";
    String JPUSH_REG = "/Jpush/reg";
    String JPUSH_LOGOUT = "/Jpush/logout";
    String UPDATE_USER = "/User/updateUserInfo";
    String SET_DEFAULT_PLAY = "/User/setPlay";
    String USER_BIND_PHONE = "/User/bindPhone";
    String CHANGE_FACE_ICON = "/User/customFace";

    String USER_INFO = "/User/getUserInfo";
    String CHECK_UPDATE = "/Version/latestVersion";

    /**
     * Three list variants with numbered suffixes; they are distinct server paths, not aliases of
     * one another.
     */
    String GET_PLAY_LIST = "/Play/getList";
    String GET_PLAY_LIST2 = "/Play/getList2";
    String GET_PLAY_LIST3 = "/Play/getList3";
    String USER_PLAY_LIST = "/Play/userPlayList";
    String WAIT_LINGYANG_PLAY = "/Play/noAdoptList";

    String MEMBER_POINTS = "/Integral/userPoint";
    String MY_COLLECTION = "/ArticleCollect/getArticleCollect";
    String HOT_KEYWORDS = "/KeyWord/getHot";
    String MY_SUBSCRIBE_AUTHOR = "/Subscribe/getAuthor";
    String MY_SUBSCRIBE_KEYWORD = "/Subscribe/getKeyword";
    String MY_FOOTPRINT = "/ArticleFootprint/getFootprint";
    String CLEAR_FOOTPRINT = "/ArticleFootprint/clear";
    String FEEDBACK = "/Feedback/release";
    String PLAY_DETAIL = "/Play/playInfo";
    String PLAY_QUAN = "/Play/getQuan";
    String PLAY_CONTRIBUTION = "/Play/playContribution";
    String LING_YANG = "/Play/adopt";
    String ADOPT_RANK = "/Play/adoptRank";
    /**
     * Reads the ADOPT_RANK constant, so both names always hold the same path and change together.
     */
    String LINGYANG_RANK = ADOPT_RANK;
    String DO_SIGN = "/SignIn/sign";
    String DUIZHAN = "/PlayFight/fight";
    String FIGHT_RECORD = "/PlayFight/getRecord";
    String FIGHT_DETAIL = "/PlayFight/getFightDataByID";
    String FAMILY_DETAIL = "/Family/info";
    String HOME_BANNER = "/Index/newBanner";
    String GIVE_UP = "/Play/outAdopt";
    /**
     * Holds the same path text as DUIZHAN, but as a separate literal, so editing one leaves the
     * other unchanged.
     */
    String DUIZHAN_MODEL = "/PlayFight/fight";
    String FIGHT_RANK = "/PlayFight/fightRank";


    String GET_FAMILY_LIST2 = "/Family/getList2";
    String GET_FAMILY_LIST = "/Family/getList";
    String REGISTER_DETAIL = "/Integral/pointReward";
    String SHARE_REWARD = "/ShareRecord/reward";
    String PUBLISH_MENGQUAN_COMMENT = "/QuanComment/release";
    String PUBLISH_INFORMATION_COMMENT = "/ArticleComment/release";
    String CHECK_MENGQUAN_COLLECT = "/QuanCollect/checkCollect";
    String MENGQUAN_COLLECT = "/QuanCollect/collect";
    String CHECK_ARTICLE_COLLECT = "/ArticleCollect/checkCollect";
    String ARTICLE_COLLECT = "/ArticleCollect/collect";
    String HOME_GET_ARTICLE_BY_CATID = "/Article/getArticleByCatId";
    String MENGQUAN_DATA_LIST = "/Quan/getQuan";
    String QUAN_PRAISE = "/Quan/crPraise";
    String DELETE_A_MENGQUAN = "/Quan/delQuan";

    //举报类型列表
    String GET_REPORT_TYPE_LIST = "/ReportType/getList";
    String MENGQUAN_COMMENT_LIST = "/QuanComment/getListTome";
    String MENGQUAN_PRAISE_LIST = "/QuanComment/getPraise";
    //我的关注
    String GET_AUTHOR_LIST = "/QuanAuthor/getAuthorList";
    String GET_SUBSCRIBE_MENGZHU = "/QuanAuthor/getAuthor";
    String SYSTEM_MESSAGE_LIST = "/SystemMessage/getList";
    /**
     * Full address with its own query string, unlike its neighbours, so it is used on its own
     * rather than joined to a base.
     */
    String ALL_INFORMATION_LIST_INDICATOR_TITLE = "http://newsportal.example/index.php?controller=service&action=get_rm_sort";
    /**
     * Same path text as GET_EDITOR_USER_ARTICLE, written as a separate literal.
     */
    String INFORMATION_DETAIL_IMG_LIST = "/Article/index";
    String CHECK_MENGZHU_SUBSCRIBE = "/QuanAuthor/checkAuthor";
    String SUBSCRIBE_MENGZHU = "/QuanAuthor/stoAuthor";
    String UN_SUBSCRIBE_MENGZHU = "/QuanAuthor/notoAuthor";
    String MSG_DETAIL = "/SystemMessage/getContent";



    //资讯下面评论级别的点赞
    String INFO_PRAISE_LIST = "/ArticleComment/getPraise";
    //资讯下面评论的下面的评论
    String INFO_REPLY_COMMENT_LIST = "/ArticleReply/getListTome";
    //资讯下面评论的赞
    String INFO_REPLY_PRAISE_LIST = "/ArticleReply/getPraise";
    //资讯下面的评论
    String GET_INFORMATION_COMMENT_LIST = "/ArticleComment/getList";
    //举报 资讯
    String SUBMIT_INFO_REPORT = "/ArticleReport/submit";
    //取关作者
    String UN_SUBSCRIBE_AUTHOR = "/Subscribe/notoAuthor";
    //检测用户是不是已经关注作者
    String CHECK_AUTHOR_SUBSCRIBE = "/Subscribe/checkAuthor";
    //订阅作者
    String SUBSCRIBE_AUTHOR = "/Subscribe/stoAuthor";
    //取关话题
    String UN_SUBSCRIBE_KEYWORD = "/Subscribe/notoKeyword";
    String CHECK_KEYWORD_SUBSCRIBE = "/Subscribe/checkKeyword";
    String SUBSCRIBE_KEYWORD = "/Subscribe/stoKeyword";
    /**
     * Uses the /User prefix, unlike GET_AUTHOR_LIST, which uses /QuanAuthor, although the action
     * name is the same.
     */
    String GET_EDITOR = "/User/getAuthorList";
    String GET_EDITOR_USER_ARTICLE = "/Article/index";
    /**
     * Same path text as MENGQUAN_UN_COLLECT below, written as a separate literal.
     */
    String UN_COLLECT_MENGQUAN = "/QuanCollect/uncollect";
    String COLLECTED_MENGQUAN = "/QuanCollect/getQuanCollect";
    String GET_OTHER_INFO = "/Quan/getOtherInfo";
    //举报萌圈
    String SUBMIT_MENGQUAN_REPORT = "/QuanReport/submit";
    //萌圈下面的评论的下面的评论
    String MENGQUAN_REPLY_COMMENT_LIST = "/QuanReply/getListTome";
    //萌圈评论的回复的赞
    String MENGQUAN_REPLY_PRAISE_LIST = "/QuanReply/getPraise";
    //发布一份萌圈
    String MENGQUAN_PUBLISH_MENGQUAN = "/Quan/publish";
    String GET_MENGQUAN_COMMENT_LIST = "/QuanComment/getList";
    String MENGQUAN_UPLOAD_ARTICLE_PHOTO = "/Quan/uploadImage";
    //上传语音
    String UPLOAD_AUDIO = "/Quan/uploadSound";
    String GET_MENGQUAN_INFO = "/Quan/getQuanInfo";
    String MENGQUAN_UN_COLLECT = "/QuanCollect/uncollect";
    String MENGQUAN_REPLY = "/QuanReply/release";
    String INFORMATION_REPLY = "/ArticleReply/release";
    //资讯取消收藏
    String ARTICLE_UN_COLLECT = "/ArticleCollect/unCollect";
    String INSERT_ARTICLE_ACCESS_RECORD = "/ArticleFootprint/updata";
    //资讯搜索
    String SUBSCRIBE_SEARCH_ARTICLE = "/Article/searchArticle";
    //检测签到
    String CHECK_SIGN = "/SignIn/checkSign";
    //检测未读评论数量
    String CHECK_UN_READ_COMMENT = "/QuanComment/unReadCount";
    //分类文章
    String CATEGORY_LIST = "/Index/newCatArticle";
    /**
     * Base address without a trailing slash, unlike RI_MAN_BASE_URL below; a relative part joined
     * to it needs its own leading slash.
     */
    String HOME_PIC_BASE_URL = "http://www.newsportal.example";
    /**
     * Ends with a slash, so a part appended to it should not start with one if a single separator
     * is wanted.
     */
    String RI_MAN_BASE_URL = "http://newsportal.example/";
    /**
     * A relative path despite sitting beside the base addresses; it needs a base prefix like the
     * other paths.
     */
    String HOME_BANNER_ADVERT = "/Banner/main";
    //获取优酷上传token
    String YOUKU_UPLOAD_TOKEN = "/Youku/getToken";

    /**
     * 主接口结果code，成功为9999，失败为0
     */
    interface MengjiongStatusCode {
        /**
         * Matched against response_code. Some response classes hold that code as an int and others
         * as a String, so the String ones must be parsed or compared as text before they are
         * checked against 9999.
         */
        int SUCCESS = 9999;
        /**
         * A code that is neither SUCCESS nor ERROR is not covered by these two constants.
         */
        int ERROR = 0;
    }

    /**
     * 登录接口结果code，成功为100
     */
    interface ManLooStatusCode {
        /**
         * Only a success value is defined for this code set, so any other code is simply not 100
         * as far as these constants go.
         */
        int SUCCESS = 100;
    }
}
