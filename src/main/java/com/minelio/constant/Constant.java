/*
 * Collects the app's shared values as static members with no behaviour: request and message codes,
 * string keys, paths, push kinds and page sizes. Static final primitives and strings are
 * compile-time constants, which the Java compiler copies into each class that reads them, so
 * changing a value here means rebuilding those classes too. Some int values repeat across groups,
 * so a switch may only mix codes whose values differ.
 */
package com.minelio.constant;

public class Constant {
    /**
     * As a compile-time constant false, any code guarded by if (ISLOG) is left out by the compiler
     * until this is set to true.
     */
    public static final boolean ISLOG = false;

    /**
     * Debug模式下将该标识设置为true,方便在Debug下查找错误
     */
    public static final boolean DEBUG = false;

    /**
     * Evaluates to 60000, exactly sixty times RandCodeDeTime.
     */
    public static final int RandCodeTime = 1000 * 60;
    public static final int RandCodeDeTime = 1000;
    public static final int Praise = 1;
    public static final int Comment = 2;
    public static final int RelationShip = 3;
    public static final int Compess_Size = 2000;

    public static final String AppChannel = "官网";

    public static final int NewImage = 4;

    /**
     * The Push_ codes in this class use each value from 1 to 9 exactly once, so a new push kind
     * needs a value outside that range; they overlap Praise, Comment, RelationShip and NewImage,
     * so the two sets cannot be case labels in one switch.
     */
    public static final int Push_fatu = 6;

    public static final int HEADHEIGHT = 78;

    /**
     * 极光推送自定义接收内容添加新消息
     */
    public static final int Push_tongzhi = 1;
    public static final int Push_zhan = 2;
    public static final int EXITTIME = 2000;
    /**
     * Used as the postDelayed delay in AttentionFragment.onRefresh; zero still queues the reload
     * on the main looper instead of running it inside the refresh callback.
     */
    public static final int HANDLEDELAYEDTIME = 0;
    /**
     * Rows asked for per page by AttentionFragment; the server's totalPages reply is what its
     * scroll paging compares against.
     */
    public static final int PAGESIZE = 10;
    public static final int PAGESIZE_30 = 30;

    public static final int Setup_Register = 5001;

    public static final int Push_huodong = 7;

    public static final String Upload_img = "upload_img_";

    public static final int Push_xiaoxi = 8;

    public static final int Push_xitong = 4;

    public static final String PushSound = "saveSound";
    public static final String PushZD = "pushZD";
    public static final String PushTime = "pushTime";

    /**
     * Both edit paths begin with mamiImage, the same folder name as localTempImgDir.
     */
    public static final String EDIT_CROP = "/mamiImage/crop";
    public static final String EDIT_SAVE = "/mamiImage/editPic";

    public static final int Push_Topic = 9;

    public static final String appVersion = "2.9.3";

    public static final int Push_pinlun = 3;

    public static final int Push_guanzhu = 5;

    public static final int EDIT_MYINFO = 9001;
    public static final int EDIT_MYINFO_NICKNAME = 9002;
    public static final int EDIT_MYINFO_CONTENT = 9003;
    public static final int EDIT_MYINFO_SETUP = 9004;
    public static final int EDIT_MYINFO_Add = 9005;

    /**
     * These strings only match where they are compared character for character, including the
     * BORADCAST spelling.
     */
    public static final String BORADCAST_BEGIN = "boradcast_begin";
    public static final String BORADCAST_SUCCESS = "boradcast_success";
    public static final String BORADCAST_FAIL = "boradcast_fail";
    public static final String BORADCAST_Draft_BEGIN = "boradcast_draft_begin";
    public static final String BORADCAST_Draft_SUCCESS = "boradcast_draft_success";
    public static final String BORADCAST_Draft_FAIL = "boradcast_draft_fail";

    public static final int Edit_isShow = 3105;
    public static final int Edit_Down = 3106;
    public static final int Edit_Up = 3107;
    public static final int Edit_Pic_Del_text = 3108;

    public static final int HANDLEBAI = 200;

    /**
     * Same text as the package holding the app's R class, com.minelio.mami.
     */
    public static final String DESCRIPTOR = "com.minelio.mami";

    public static final int Face_reupload = 11001;

    public static final int CROP_PICTURE = 8001;
    public static final int CROP_HEAD = 8002;
    public static final int Edit_PIC_PIP = 8003;

    public static final String SAVEPIC = "savePic";

    /**
     * REFLUSH, Info_detail_reg and UIHANDLER2 all equal 10001, so no two of them can be case
     * labels in one switch.
     */
    public static final int REFLUSH = 10001;
    public static final int Edit_Add = 3104;
    public static final int Edit_Input = 3103;

    public static final int Edit_Mood = 3002;
    public static final int Edit_Mood2_BRAND = 3003;

    public static final int Edit_Pic_Add = 3102;
    public static final String ACTION_IM_RONG_LOGIN = "action_im_rong_login";
    public static final String ACTION_SCORE = "action_score";
    public static final String ACTION_JPUSH = "action_jpush";
    public static final String ACTION_MESSAGE = "action_message";
    public static final String ACTION_Photo_Camera = "action_photo_camera";
    public static final String ACTION_RELEASE = "action_release";

    public static final String Latitude = "latitude";
    public static final String Longitude = "longitude";
    public static final String TOKEN = "Token";
    public static final String Address = "address";

    public static final String InvitationCode = "invitationCode";

    public static final String ADVATAR = "advatarUrl";
    public static final String AccountType = "accountType";
    public static final String MotherDays = "motherDays";

    public static final String USERID = "userId";

    public static final String BORADCAST_CLOSE = "boradcast_close";

    public static final String USERNAME = "username";

    public static final String ACTION_JPUSH_CLICK = "action_jpush_click";
    public static final String DetailLocation = "detailLocation";


    /**
     * Pic_ codes travel as Message.what; AttentionFragment's handler acts on Pic_Head and
     * Pic_ATTENTION_TYPE and reads the row from the message's position extra.
     */
    public static final int Pic_Good = 7001;
    public static final int Pic_Comment = 7002;
    public static final int Pic_Share = 7003;
    public static final int Pic_Delete = 7004;
    public static final int Pic_Head = 7005;
    public static final int Pic_Head_Chum = 7009;
    public static final int Pic_COMMENT = 7008;
    public static final int Pic_Img = 70010;
    public static final int Pic_ATTENTION_TYPE = 7006;
    public static final int Pic_Show_Btn_Group = 7007;

    public static final String FIRST_LOGIN = "first_login";
    public static final String LOGIN_SET = "stock_login_set";
    public static final String SYSTEM_SET = "system_set";
    /**
     * 系统配置
     */
    public static final String SYSCONFIG = "sysConfig";


    public static final String helpOtherUserInfo = "helpOtherUserInfo";

    public static final String ReleaseNum = "releaseNum";

    public static final String hasPinglun = "hasPinglun";
    public static final String rejectPinglun = "rejectPinglun";

    /**shareNum
     * 分享次数
     */
    public static final String shareNum = "shareNum";

    /**
     * 第一次进入发现页面需要的“引导页”版本字段
     */
    public static final String helpSquare = "helpSquare";

    /**
     * 第一次进入新特性需要的“引导页”版本字段
     */
    public static final String helpVersion = "helpVersion";

    /**
     * 第一次进入评论页面需要的“引导页”版本字段
     */
    public static final String pinglunVersion = "pinglunVersion";

    /**
     * 第一次进入编辑页面需要的“引导页”版本字段
     */
    public static final String helpEdit = "helpEdit";
    /**
     * 第一次进入编辑页面需要的“发布引导页”版本字段
     */
    public static final String helpEditRelease = "helpEditRelease";

    /**
     * 欢迎界面版本
     */
    public static final String welcomeVersion = "welcomeVersion";

    public static final String helpSFVersion = "helpSFVersion";
    public static final String helpHFVersion = "helpHFVersion";

    public static final int Info_detail_reg = 10001;
    public static final int Info_detail_res = 10011;
    public static final int Info_detail_share = 10021;

    public static final int START_LOGIN = 5002;
    public static final int START_SHARE = 6001;
    public static final int Edit_Pick_Pic = 3000;
    public static final int Edit_Pic = 3001;
    public static final int Edit_Pic_Del = 3101;

    public static final int Register_Code = 4002;

    public static final int Find_Pwd = 1002;

    public static final int Login_Account = 1001;

    public static final int Reg_Reg = 1003;

    public static final int Edit_ADD_Mood = 3303;

    public static final int Edit_BRAND_ADD = 3004;
    public static final int Edit_BRAND_Click = 3201;
    public static final int Edit_BRAND_Long = 3202;

    public static final int Edit_Mood_Click = 3301;
    public static final int Edit_Mood_Long = 3302;

    /**
     * TAKE_RELEASE has the same value as the literal 2002 that AttentionFragment uses as both
     * request and result code for AddFriendActivity.
     */
    public static final int TAKE_PICTURE = 2001;
    public static final int TAKE_RELEASE = 2002;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";// 微信appid
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Not final, so these QQ values and the two localTemp names are not inlined: they are read at
     * run time and any code may reassign them.
     */
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static String localTempImgDir = "mamiImage";
    public static String localTempImgFileName = "mamiimage";

    public static final int UIHANDLER = 10000;
    public static final int UIHANDLER2 = 10001;

    /**
     * Nested holder, so these keys are written as Constant.ShowMsgActivity.STitle and so on; it
     * carries only constants.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
}
