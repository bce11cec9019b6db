/*
 * Builds the string constants that the client uses to reach its server, plus the local folders it
 * stores files in. Each URL is made by joining a base address with a fixed path. The base comes
 * from a system property, with a built-in default if the property is not set. Most endpoints hang
 * off HOST, which is the base plus "api/appuser/". The login token and version-check URLs are
 * built differently. All values are set once, when the class is first loaded, because each field
 * is static final and filled in by a method call. So setting the system properties after Config is
 * first used changes nothing. For the same reason, none of these fields is a compile-time
 * constant, and other classes read them at run time rather than inlining them.
 */
package com.cysato;

import android.os.Environment;

/**
 * 客户端网络配置
 */
public class Config {
	  public static final String IP = System.getProperty("sjxc.api", "http://203.0.113.13:9020/"); //应用服务
    /**
     * This is the common prefix for nearly every endpoint below, so changing it moves all of them
     * together.
     */
    public static final String HOST = IP + "api/appuser/";

    public static final String POST_LOGIN = IP + "api/auth/oauth/token";                                                      //登录
    /**
     * The GET_ and POST_ prefixes in these names are only labels. Each field holds just a URL and
     * carries no HTTP method, so the caller decides how each request is sent.
     */
    public static final String POST_SEND_CODE = HOST + "system/sendCode";                                                     //发送验证码
    public static final String POST_REGISTER= HOST + "system/register";                                                       //注册
    public static final String POST_VEHICLE_LICENSE_SCAN = HOST + "platescan/uploadPlateInfor";                                 //车牌识别扫描
    public static final String POST_VEHICLE_DETAIL = HOST + "vehicle/searchVehicleDetail";                                   //获取搜索车辆详情
    public static final String GET_USER_INFO= HOST + "system/userInfo";                                                       //获取用户信息
    public static final String POST_UPLOAD_USER_PHOTO = HOST + "system/uploadUserPhoto";                                        //上传用户头像
    public static final String POST_ALTER_PASSWORD = HOST + "system/modifyPassword";                                          //修改用户密码
    /**
     * Uses a different server path from the registration code sender above, so the two code flows
     * are not interchangeable.
     */
    public static final String POST_FIND_PASSWORD_SEND_CODE = HOST + "system/sendCodeFindPassword";	                         //找回密码发送验证码
    public static final String POST_FIND_PASSWORD = HOST + "system/findBackPassword";		                                     //找回密码
    public static final String GET_LOGOUT = HOST + "system/logout";		                                                      //退出登录
    public static final String POST_FEEDBACK = HOST + "system/editUserFeedback";	                                             //反馈
    public static final String GET_NEWS_INFO = HOST + "information/getInformation";                                         //顶部资讯
    /**
     * General resource upload under file/. The upload for authorization documents is a separate
     * path under authorization/, further down.
     */
    public static final String POST_FILE_UPLOAD_FILE = HOST + "file/uploadFile";					                                     //上传资源文件
    public static final String POST_REWARD_FOR_VEHICLE = HOST + "vehicle/getVehicleTaskList";			                           //查看车辆悬赏任务
    /**
     * Single-result form of the plate check. The list form is a separate field that appends
     * ForList to this same path.
     */
    public static final String GET_SEARCH_PLATE = HOST + "vehicle/checkSearchBefore";		                                      //获取搜索车辆
    public static final String GET_CHECK_TASK_STATUS = HOST + "vehicle/checkTaskStatus";                                          //获取用户对该车有无申报任务

    public static final String GET_TODAY_RECOMMEND= HOST + "information/getTodayRecommend";	                                  //获取今日推荐列表
    public static final String GET_HOME_COUNT_INFO= HOST + "information/getHomeCountInfo";	                                   //获取首页数据
    public static final String GET_HOME_PAGE_DATA_STATISTICS= HOST + "information/getHomePageDataStatistics";	                 //首页的数据统计
    public static final String GET_HOME_FINISH_INFO= HOST + "information/getHomeFinishInfo"; 	                                 //首页完成确认信息
    public static final String GET_LAST_APP= System.getProperty("sjxc.version", "http://203.0.113.27:5086/") + "appVersions/latest";		                            //更新版本
    public static final String GET_GPS_ACTIVE_LIST= HOST + "gpsActive/getActiveList";				                             //GPS激活列表
    public static final String POST_GPS_ACTIVE_ACTIVE= HOST + "gpsActive/active";					                                   //GPS激活
    public static final String POST_TASK_DETAIL= HOST + "recoverytask/recoveryTaskDetail";			                               //悬赏令详情
    public static final String POST_APPLY_AUTHORIZATION= HOST + "authorization/applyAuthorization";				               //生成授权书
    public static final String GET_GPS_ACTIVE_CHECK= HOST + "gpsActive/check";								                       //GPS激活校验
    public static final String GET_BEFORE_APPLY_AUTHORIZATION= HOST + "authorization/beforeApplyAuthorization";			          //申请授权前获取档案及授权委托书
    public static final String POST_ASSGIN_TASK= HOST + "recoverytask/assginTask";			                                   //接受悬赏令
    public static final String GET_CANCEL_APPLYI= HOST + "authorization/cancelApplyAuthorization";		                         //取消申请
    public static final String GET_PREVIEW_MATERIAL = HOST + "authorization/viewMaterial";	                                   //预览申请材料
    public static final String GET_TASK_COUNT= HOST + "recoverytask/recoveryTaskCountByStatusNew";	                       //任务状况数量合计
    public static final String GET_TASK_MANAGE_COUNT= HOST + "recoverytask/getTaskManagerCount";         	                  //任务统计
    /**
     * The path here is exactly the same as GET_MINE_SCORE below. Both fields always hold the same
     * URL, since they share HOST and the suffix.
     */
    public static final String GET_SCORE_LIST= HOST + "systemuserscore/scoreList";			                                      //积分列表
    public static final String GET_SEARCH_HISTORY= HOST + "vehicle/userSearchHistory";		                                      //当前用户车牌搜索记录
    public static final String POSTT_TASK_MANAGE_LIST= HOST + "recoverytask/getTaskManagerList";		                          //任务管理列表
    public static final String GET_SEARCH_USER_SCORE= HOST + "vehicle/searchUserScore";		                                   //搜索用户积分
    /**
     * Upload endpoint under authorization/. It is different from POST_FILE_UPLOAD_FILE, which uses
     * file/uploadFile.
     */
    public static final String POST_UPLOOAD_FILE = HOST + "authorization/uploadFile";			                                   //委托书上传资源文件
    public static final String GET_CASE_RECORD_DETAIL= HOST + "caserecord/getCaseRecordDetail";	                             //档案信息详情
    public static final String POST_CASE_RECORD_COUNT= HOST + "caserecord/getCaseRecordCount";	                            //CM案件状态数量
    /**
     * The salesman and manager case lists differ only in the last path segment, and both sit under
     * caserecord/ like the case count and detail endpoints.
     */
    public static final String POST_CM_LIST_SALES= HOST + "caserecord/getCaseRecordListBySalesMan";	                     //CM业务员案件列表
    public static final String POST_CM_LIST_INTERNAL= HOST + "caserecord/getCaseRecordListByManager";		                       //CM内勤查询案件列表
    public static final String POST_RECOVERY_TASK_LIST= HOST + "recoverytask/recoveryTaskListNew";	                        //查看我的悬赏令列表
    public static final String POST_CANCEL_ASSGIN_TASK= HOST + "recoverytask/cancelAssginTask";			                               //取消任务
    public static final String GET_CLUE_INFOMATION= HOST + "clue/getClueInformation";				                                  //获取线索信息
    public static final String GET_ORGANIZATION_LIST= HOST + "organization/getOrganizationList";		                      //获取组织架构
    public static final String POST_REMOVE_GROUP_USER= HOST + "organization/removeGroupUser";			                              //删除组员
    public static final String POST_SEND_SCORE= HOST + "systemuserscore/sendScore";				                                     //积分打赏
    /**
     * List variant of GET_SEARCH_PLATE. Its path is that field's path with ForList appended.
     */
    public static final String GET_SEARCH_PLATE_FOR_LIST= HOST + "vehicle/checkSearchBeforeForList";	                        //获取搜索车辆（列表）
    public static final String POST_ADD_CS_RECORD= HOST + "caserecord/createCaseRecord";			                                //创建案件
    public static final String GET_MSG_PROMPT = HOST + "messageCenter/getMessagePrompt";                                       //消息提示
    public static final String GET_MINE_MSG = HOST + "messageCenter/getMessageList";                                           //我的->我的消息
    public static final String POST_CM_REMINDER_PUSH= HOST + "caserecord/reminderPush";				                                 //提醒推送
    public static final String GET_DELETE_MSG = HOST + "messageCenter/deleteMessage";								                                   //我的消息删除
    /**
     * Resolves to the same string as GET_SCORE_LIST, so changing one suffix without the other
     * would split two fields that now point at one endpoint.
     */
    public static final String GET_MINE_SCORE = HOST + "systemuserscore/scoreList";                                   //获取积分列表
    public static final String GET_NORMAL_COUNT = HOST + "vehicle/getNormalCount";                                   //获取正常数量
    /**
     * Built as HOST plus a suffix with no spaces around the plus sign. The result is joined the
     * same way as its neighbours.
     */
    public static final String GET_COUNT_NOT_CHECK_COUNT = HOST+"clue/getCountNotCheckCount";                       //获取线索信息未审核数量
    public static final String GET_ORGANIZATION_SEARCH = HOST + "organization/searchSalesman";                     //搜索业务员
    public static final String GET_ASSGIN_INFO = HOST + "recoverytask/getAssginInfo";                             //获取接受任务信息
    public static final String GET_ORGANIZATION_ALL_GROUPS = HOST + "organization/getAllGroups";                   //获取所有组
    public static final String POST_ORGANIZATION_GROUP_USERS = HOST + "organization/getGroupUsers";                //获取组员
    public static final String POST_GROUP_LEADER = HOST + "organization/setGroupLeader";                           //设置组长
    public static final String POST_ORGANIZATION_JOIN_GROUPS = HOST + "organization/joinGroups";                   //加入组
    public static final String POST_DELETE_RECOVERY_GROUP = HOST + "organization/deleteRecoveryGroup";             //删除组
    public static final String POST_EDIT_GROUP_NAME = HOST + "organization/editGroupName";                         //修改组名
    public static final String POST_ADDD_GROUP = HOST + "organization/createRecoveryGroup";                        //创建组
    public static final String GET_AUTHORIZATION_LIST = HOST + "authorization/getApplyAuthorizationList";          //获取委托书列表
	/**
	 * Like the other HOST-based fields, this takes the base URL fixed when the class was loaded.
	 */
	public static final String GET_NEW_DEVICE_TOKEN = HOST+"system/pushNewestDeviceToken";                          //更新设备token

    //===============存储路径================//
    static public final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/sjxc/";
    /**
     * Every storage path below extends ROOT_PATH, the external storage directory plus "sjxc/",
     * which is worked out once when the class loads. These fields are only strings, and nothing in
     * this class creates the folders.
     */
    static public final String IMAGE_PATH = ROOT_PATH + "image/";
    static public final String AUDIO_PATH = ROOT_PATH + "audio/";
    static public final String VIDEO_PATH = ROOT_PATH + "video/";
    static public final String CACHE_PATH = ROOT_PATH+"cache/";
    /**
     * Ends in a slash, so it names a folder for APK files that callers add file names to.
     */
    static public final String APK_PATH = ROOT_PATH + "apk/";
    /**
     * Names a file placed directly in ROOT_PATH, not inside APK_PATH. With a root of
     * "/storage/sjxc/", this gives "/storage/sjxc/shangjinxunche.apk" rather than a path under
     * apk/.
     */
    static public final String APK_FILE_PATH = ROOT_PATH + "shangjinxunche.apk";
    /**
     * Ends in a slash like the other folder paths, so callers add the image file name to it.
     */
    static public final String HEAD_IMG_PATH = ROOT_PATH + "headImg/";
}
