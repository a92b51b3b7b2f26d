/*
 * Holds the compile-time constants the HTTP layer shares: the five request-state codes that
 * BaseAction passes to HttpCallBack.httpStateListener, header and parameter key names, page sizes,
 * the server base address and the relative endpoint paths. BaseAction reads the state codes, four
 * of the key names (as headers) and URL; sendUpLoad joins URL with a path such as those below, so
 * each path starts with "/" and URL ends without one. All values are static final primitives or
 * strings, so they are inlined into the classes that use them, and changing one means rebuilding
 * those classes too.
 */
package com.minelio.http;

public class ActionConstant {


	/**
	 * The codes run 1 to 5; the four async senders in BaseAction report START from onStart, ONLOAD
	 * on each onLoading call, then FAIL or SUCCESS.
	 */
	public static final int HTTP_STATE_START=0x01;
	public static final int HTTP_STATE_ONLOAD=0x02;
	/**
	 * SUCCESS is the only state that carries non-null data: the raw response object, passed after
	 * paramParse has already run on it.
	 */
	public static final int HTTP_STATE_SUCCESS=0x03;
	public static final int HTTP_STATE_FAIL=0x04;
	/**
	 * Only BaseAction.sendUpLoad reports this code, for a non-200 status, an IOException, or a
	 * failure while closing its streams; the async senders use FAIL instead.
	 */
	public static final int HTTP_STATE_UPLOAD_FAIL=0x05;
	/**
	 * BaseAction does not read this itself; the JSON post and the upload send whatever content
	 * type was given to setStr_conType.
	 */
	public static final String CONTENTTYPE="application/json";
	
	/**
	 * Name of an Accept request header, paired with the value on the next line.
	 */
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_ACCEPT_VALUE = "application/xml";
	
	/**
	 * The first four keys double as header names in BaseAction.sendJsonPost, so on that path the
	 * server receives them as headers rather than form fields.
	 */
	public static final String  PARAME_USERID="userId";
	public static final String  PARAME_TOKEN= "token";
	public static final String  PARAME_OSVERSION= "osVersion";
	public static final String  PARAME_APPVERSION="appVersion";
	public static final String  PARAME_ACCOUNT_ID="accountId";
	public static final String  PARAME_PAGE_NUMBER= "pageNumber";
	public static final String  PARAME_PAGE_SIZE="pageSize";
	public static final String  PARAME_ID="id";
	/**
	 * Both page sizes are ints, so they must be turned into strings before
	 * BaseAction.addParameter, which takes only String values.
	 */
	public static final int 	PAGESIZE=  10;
	public static final int showTime =  5;
	
	public static final int PAGESIZETHIRTY=  30;
	
	/**
	 * Base address with scheme and host and no trailing slash; sendUpLoad builds its target as URL
	 * + str_action, so URL + REQUEST_LOGINAPP ends in "/user/user/loginApp.json".
	 */
	public static final String URL="http://app.example";
	//首页接口。
	public static final String  GET_SQUARE_PAEWNRING_DATA ="/parenting/parenting/getSquareParentingData.json";//获取指定分类下的内容
	
	// 指导-孕育分类
	public static final String REQUEST_getParentingCategory = "/parenting/parenting/getParentingCategory.json";//获取指定分类下的内容
	/**
	 * Paths follow the shape /module/module/operation.json, with the module segment repeated;
	 * entries added here should keep that shape.
	 */
	public static final String REQUEST_getParentingText = "/parenting/parenting/getParentingText.json";//获取指定指导列表或者详细内容
	public static final String REQUEST_getShowParentingCategory = "/parenting/parenting/getShowParentingCategory.json";//获取一级指定分类下的内容
	
	// 指导-信息分类
	public static final String REQUEST_plusParentingPageView = "/parenting/parenting/plusParentingPageView.json";//调用接口，阅读数+1
	
	/**
	 * Lives under the parentingNews module rather than parenting, so its first two segments differ
	 * from the paths above.
	 */
	public static final String REQUEST_getParentingNewsPage = "/parentingNews/parentingNews/getParentingNewsPage.json";//获取孕育新闻
	
	// 趣味
	public static final String GET_FINE_GOODS_DATA = "/image/image/getFineGoods.json";//趣味精选

	/**
	 * Mixed-case constant name, referenced exactly as written; the value is a plain relative path
	 * like the rest.
	 */
	public static final String GET_FaceCompoundTemplate="/faceCompound/faceCompound/getFaceCompoundTemplate.json"; //变脸模版列表
	
	public static final String GET_MARK_DATA="/activity/activity/getMarkActivityList.json";//获取活动专区列表
	public static final String GET_ALL_ACTIVITY="/activity/activity/getWebActivityList.json";//获取活动列表
	
	public static final String GET_ACTIVITY_PUBLISH="/activity/activity/getActivityPublish.json";//获取最新发布的一条活动
	public static final String GET_ACTIVITY_PUBLISH_MORE="/activity/activity/getActivityPublishMore.json";//获取最新发布的二到最后的活动
	
	public static final String GET_ALL_ACTIVITY_DATA="/activity/activity/getWebActivityDetail.json";//获取活动详细信息
	
	/**
	 * Served from the image module, even though it sits among the activity paths.
	 */
	public static final String GET_ALL_ACTIVITY_IMAGE="/image/image/getImageByActivity.json";
	
	//分享;
	public static final String REQUEST_SHARE_IMAGE = "/was/was/shareImage.json";//分享图片
	/**
	 * Has no trailing comment; the path points at the template module, not the was module used by
	 * the share path above.
	 */
	public static final String REQUEST_GET_SHARE_TEMPLATE = "/template/template/getShareTemplate.json";

	// 取值表
	public static final String REQUEST_GET_SYSTEM = "/config/config/getSystem.json";//取值表，返回响应的数据结构
	
	// 启动页
	public static final String REQUEST_GET_START_IMAGE = "/config/config/getStartImage.json";
	
	//登陆
	public static final String REQUEST_LOGINAPP="/user/user/loginApp.json";
	
	//注册
	public static final String REQUEST_REGISTER="/user/user/register.json";
	
	//忘记密码
	public static final String REQUEST_FORGET_USER_PASSWORD = "/user/user/forgetUserPassword.json";
	
	public static final String REQUEST_GET_QINIU_TOKEN="/config/config/getQiniuToken.json";//获取七牛token
	
	/**
	 * Upper-camel constant name, unlike the capitalised names around it; reference it exactly as
	 * written.
	 */
	public static final String RecordUserApp="/config/config/recordUserApp.json";
	
	//上传头像
	public static final String REQUEST_UPDATE_AVATAR="/user/user/updateAvatar.json";
	
	//修改密码接口
	public static final String REQUEST_CHANGE_PASSWORD = "/user/user/changePasswd.json";
	// 注册短信发送接口
	public static final String REQUEST_GET_CODE = "/user/user/getCode.json";
	//获取用户信息
	public static final String REQUEST_GET_INFO = "/user/user/getInfo.json";
	
	//修改用户信息
	public static final String REQUEST_UPDATE_USER_INFO = "/user/user/updateUserInfo.json";
	//我的；
	public static final String REQUEST_GET_OTHER_USER_INFO = "/user/user/getOtherUserInfo.json";//获取其他用户信息
	
	// 互动消息数量
	public static final String REQUEST_USER_MESSAGE_COUNT = "/user/user/getUserMessageCount.json";//获取当前用户消息总条数
	
	//消息获取
	public static final String REQUEST_GET_MESSAGE_LIST = "/message/message/getMessageList.json";//获取消息列表
	//获取消息
	public static final String REQUEST_GET_WEB_USER_MESSAGE_LIST = "/message/message/getWebUserMessageList.json";//获取当前用户消息列表
	//获取推荐关注列表
	public static final String REQUEST_GET_RECOMMEND_RELATIONSHIP = "/relationship/relationship/getRecommendRelationship.json";//获取推荐关注
	public static final String REQUEST_CHANGE_SCORE = "/score/score/changeScore.json";//我要积分
	/**
	 * The only path here under the im module with a Mami segment in its operation name; spelled as
	 * the server path has it.
	 */
	public static final String REQUEST_GET_MAMI_ID = "/im/im/getMamiId.json";//获取mami的imId的接口
	//添加照片列表
	public static final String REQUEST_ADD_USER_IMAGE_LIST = "/image/image/addUserImageList.json";//批量添加照片
	public static final String REQUEST_ADD_USER_IMAGE = "/image/image/addUserImage.json";//添加照片
	//评论
	public static final String REQUEST_GET_COMMENTS_LIST = "/comment/comment/getCommentsList.json";//获取评论
	public static final String REQUEST_ADD_IMAGE_COMMENT = "/comment/comment/addImageComment.json";//添加评论
	
	//评论删除
	public static final String REQUEST_DELETE_IMAGE_COMMENT = "/comment/comment/deleteImageComment.json";//删除评论
	//表情包接口
	public static final String REQUEST_GET_PASTER_TYPE_LIST = "/image/image/getPasterTypeList.json";//表情包
	/**
	 * Sits between the type list and the detail list and carries no comment; the three paths
	 * differ only in their last segment.
	 */
	public static final String REQUEST_GET_PASTER_TYPE_DETAIL_LIST = "/image/image/getPasterTypeDetailList.json";
	public static final String REQUEST_GET_PASTER_DETAIL_LIST = "/image/image/getPasterDetailList.json";//获取表情详情列表
	public static final String REQUEST_GET_IMAGE_SHOW = "/image/image/getImageShow.json";//获取某个照片的详细信息
	//点赞添加
	public static final String REQUEST_ADD_IMAGE_PRAISE = "/praise/praise/addImagePraise.json";//添加赞	
	public static final String REQUEST_GET_PRAISE_LIST = "/praise/praise/getPraiseList.json";//获取赞列表
	
	//抓取我的粉丝/关注用戶列表
	public static final String REQUEST_GET_RELATIONSHIP_PAGE_LIST = "/relationship/relationship/getRelationshipPageList.json";
	//添加关注
	public static final String REQUEST_ADD_RELATIONSHIP = "/relationship/relationship/addRelationship.json";
	//获取所有关注和粉丝[包括关注与粉丝的状态值]
	public static final String REQUEST_GET_RELATIONSHIP_MESSAGE_LIST = "/relationship/relationship/getRelationshipMessageList.json";
	 //关注我或者我关注的所有用户列表
	public static final String REQUEST_GET_PRAISE_USER_RELATION_SHIP = "/relationship/relationship/getPraiseUserRelationship.json";
	//根据专题id获取照片列表信息
	public static final String REQUEST_GET_TOPIC_LIST = "/topics/topics/getTopicsList.json";
	
	public static final String REQUEST_GET_IMAGE_RECOMMEND = "/image/image/getImageRecommend.json";//热门导语列表接口
	/**
	 * The operation segment has a plural Images ending, unlike most image paths here; the server
	 * path must be matched letter for letter.
	 */
	public static final String REQUEST_GET_USER_EXPERT_AND_IMAGE = "/image/image/getUserExpertAndImages.json";//返回热门用户列表以及相应的最新推荐内容
	public static final String REQUEST_GET_IMAGE_EXPERT = "/image/image/getImageExpert.json";//获取导语列表内容详细信息
	
	public static final String REQUEST_GET_HOT_USER_IMAGE = "/image/image/getHotUserImage.json";//获取热门图片信息
	public static final String REQUEST_GET_HOT_USER_IMAGE_BY_TAG = "/image/image/getHotUserImageByTag.json";//根据不同的标签获取对应的图片信息
	public static final String REQUEST_GET_RELATIONSHIP_IMAGE_SHOW ="/image/image/getRelationshipImageHasRecommend.json";//用户上传的照片以及关注的用户和增加的照片

	public static final String REQUEST_GET_USER_IMAGE_SELF = "/image/image/getUserImageSelf.json";//获取用户自身上传的照片
	public static final String REQUEST_GET_USER_IMAGE_OTHER = "/image/image/getUserImageOther.json";//获取其他用户上传照片	
	public static final String REQUEST_GET_USER_IMAGE_DETAIL = "/image/image/getUserImageDetail.json";//获取用户上传图片的详细信息
	/**
	 * The operation segment spells Bytime in lower case; changing that spelling would change the
	 * URL.
	 */
	public static final String REQUEST_GET_USER_IMAGE_DETAIL_WITH_COMMENT_BY_TIME = "/image/image/getUserImageDetailWithCommentBytime.json";//获取用户上传图片的详细信息[根据时间排序评论]	
	public static final String REQUEST_USER_DO_COMPLAIN = "/complain/complain/userDoComplain.json";//用户投诉
	public static final String REQUEST_GET_TAG_DETAIL_LIST = "/image/image/getTagDetailList.json";//根据标签获取对应的图片
	public static final String REQUEST_GET_TAG_LIST_TO_HOT = "/image/image/getTagListToHot.json";//查询热门标签
	/**
	 * Part of the im module group together with the token, send and check paths below.
	 */
	public static final String REQUEST_DO_REPORT ="/im/im/doReport.json";
	/**
	 * A separate im endpoint, distinct from the session token sent as a header under PARAME_TOKEN.
	 */
	public static final String REQUEST_IM_GET_TOKEN = "/im/im/getToken.json";//获取token
	//发送消息
	public static final String REQUEST_PUBLISH_PRIVATE_MESSAGE ="/im/im/publishPrivateMessage.json";//发送消息
	//delete照片
	public static final String REQUEST_DELETE_USER_IMAGE ="/image/image/deleteUserImage.json";//删除用户照片

	//查询：
	public static final String REQUEST_GET_ACTIVITY_HISTORY_IMAGE = "/image/image/getActivityHistoryImage.json";//查询历史活动

	
	/**
	 * Constant name and path operation differ; any request uses the path string as given.
	 */
	public static final String REQUEST_ADD_USER_IMAGE_LIST_BEFORE= "/image/image/getUserImageListBefore.json";//历史照片处理接口

	
	public static final String REQUEST_CHECK_PUBLISH_MESSAGE = "/im/im/checkPublishMessage.json";//发布消息之前进行接口的检测

	/**
	 * The advatar module segment is spelled as the server path has it; correcting it would change
	 * the address.
	 */
	public static final String REQUEST_GET_ADVATAR_LIST = "/advatar/advatar/getAdvertList.json";//获取广告

	/**
	 * Two sibling image queries that differ only in the final path segment.
	 */
	public static final String REQUEST_GET_SAMEPLACE_IMAGES = "/image/image/getSamePlaceImages.json";//同城妈咪
	public static final String REQUEST_GET_SAMEAGE_IMAGES = "/image/image/getSameAgeImages.json";//同龄妈咪

	public static final String REQUEST_BE_MOTHER_DATE = "/user/user/beMotherDate.json";//天数
	
	/**
	 * Sits under the config module with the system, start image and record paths.
	 */
	public static final String REQUEST_ADD_LOCATION_LOG = "/config/config/addLocationLog.json";//记录位置

	public static final String REQUEST_GET_BRAND_TYPE_DETAIL_LIST = "/image/image/getBrandTypeDetailList.json";//品牌库
	public static final String REQUEST_ADD_BRAND_FEED_BACK  = "/image/image/addBrandFeedBack.json";//品牌库反馈
	
	/**
	 * Mixed-case constant name kept as written; the path is an image module list query.
	 */
	public static final String REQUEST_getPipDetailList = "/image/image/getPipDetailList.json";

	public static final String REQUEST_LOGIN_SCORE = "/score/score/loginScore.json";//登录积分
	/**
	 * These last two names drop the REQUEST_ prefix used by most paths here, but hold relative
	 * paths just the same.
	 */
	public static final String ALL_FOLLOWS = "/relationship/relationship/addRelationshipList.json";
	public static final String SUGGESTED_FOLLOWS = "/relationship/relationship/getRecommendRelationshipFirstUse.json";
}
