package com.talvirio.lpcy.utils;

/**
 * 友盟统计事件id
 */
public class UmengEventId {

	//00000 APP启动          internecivus_android_launch
	//00001 要求安装第三方地图  internecivus_android_reqmap
	//00002 百度或高德        internecivus_android_mapVer
	//00003 登录失败          internecivus_android_loginFail
	//00004 注册验证码错误    internecivus_android_regCodeError
	//00005 发送注册验证码    internecivus_android_sendRegCode
	//00006 激活数量			internecivus_android_active
	//00007 注册验证码重新获取 internecivus_android_reSendRegCode
	//00008 注册按钮点击事件   internecivus_android_regBtnClick
	//00009 分享登录按钮点击   internecivus_android_shareLoginBtnClick
	//00010 QQ登录按钮点击    internecivus_android_lqLoginBtnClick
	//00011 微信登录按钮点击   internecivus_android_wxLoginBtnClick
	public static final String event_00000 = "00000";
	/**
	 * Each value repeats the five digits of its field name. The value, not the field name, is the
	 * event id, so a field can be renamed but a value in use must not change.
	 */
	public static final String event_00001 = "00001";
	public static final String event_00002 = "00002";
	public static final String event_00003 = "00003";
	public static final String event_00004 = "00004";
	public static final String event_00005 = "00005";
	public static final String event_00006 = "00006";
	public static final String event_00007 = "00007";
	public static final String event_00008 = "00008";
	public static final String event_00009 = "00009";
	public static final String event_00010 = "00010";
	public static final String event_00011 = "00011";

	//10000 51p进入        internecivus_android_51pIn
	//10001 云图进入       internecivus_android_OrneIn
	//10002 百科进入       internecivus_android_wkIn
	//10003 公告进入       internecivus_android_ntIn
	//10004 发现界面进入    internecivus_android_discoverIn
	public static final String event_10000 = "10000";
	/**
	 * Ids run in blocks of a hundred, one block per screen or area as listed in the table above
	 * each block. The last two digits count actions within that block.
	 */
	public static final String event_10001 = "10001";
	public static final String event_10002 = "10002";
	public static final String event_10003 = "10003";
	public static final String event_10004 = "10004";

	//10100 首页进入       internecivus_android_homeIn
	//10101 安装百度地图按钮 internecivus_android_baMapBut
	//10102 我的路书按钮    internecivus_android_myRdBookBut
	//10103 导入路书按钮    inCnecivus_android_inRdBookBut
	//10104 联系客服按钮    inCnecivus_android_feedback
	//10105 地图列表记录按钮 inCnecivus_android_mapRecord
	public static final String event_10100 = "10100";
	public static final String event_10101 = "10101";
	public static final String event_10102 = "10102";
	public static final String event_10103 = "10103";
	public static final String event_10104 = "10104";
	public static final String event_10105 = "10105";

	//10200 我的路书主页    inCnecivus_android_myRdBookHome
	//10201 我的路书首页按钮 inCnecivus_android_myRdBookHomeBut
	//10202 我的共享按钮    inCnecivus_android_myShareBut
	//10203 所有按钮       internecivus_android_myAllBut
	//10204 草稿按钮       internecivus_android_draftBut
	//10205 添加路书按钮    internecivus_android_addRdBookBut
	//10206 编辑删除按钮    inCnecivus_android_editDelBut
	public static final String event_10200 = "10200";
	public static final String event_10201 = "10201";
	public static final String event_10202 = "10202";
	public static final String event_10203 = "10203";
	public static final String event_10204 = "10204";
	public static final String event_10205 = "10205";
	public static final String event_10206 = "10206";
	public static final String event_10207 = "10207";
	//10300 路书添加主页    inCnecivus_android_addRoadBook
	//10301 设置行程点位button inCnecivus_android_setRoadPoint
	//10302 设置行程时间button inCnecivus_android_setRoadTime
	//10303 城市选择		  internecivus_android_cityChoice
	//10304 草稿箱按钮    inCnecivus_android_drafBoxBut
	public static final String event_10300 = "10300";
	public static final String event_10301 = "10301";
	public static final String event_10302 = "10302";
	public static final String event_10303 = "10303";
	public static final String event_10304 = "10304";

	//10400 立即录制        inCnecivus_android_rdRecord
	//10401 添加景点及POI    internecivus_android_addSpotPoi
	public static final String event_10400 = "10400";
	/**
	 * Blocks are not filled evenly, and 104xx and 105xx hold two ids each. A new id takes the next
	 * free number in the block of its screen.
	 */
	public static final String event_10401 = "10401";

	//10500 导入路书       inCnecivus_android_inRdBook
	//10501 推荐路书       inCnecivus_android_recommendRdBook
	public static final String event_10500 = "10500";
	public static final String event_10501 = "10501";

	//10600 我的界面进入    inCnecivus_android_myIn
	//10601 头像登录		   internecivus_android_headerLogin
	//10602 我的行程按钮   inCnecivus_android_myRoadTraBut
	//10603 我的共享按钮   inCnecivus_android_myShareBut
	//10604 设置按钮       inCnecivus_android_setBut
	public static final String event_10600 = "10600";
	public static final String event_10601 = "10601";
	public static final String event_10602 = "10602";
	public static final String event_10603 = "10603";
	public static final String event_10604 = "10604";

	//10700 登陆界面进入    inCnecivus_android_LoginIn
	//10701 登陆按钮       inCnecivus_android_LoginBut
	//10702 快速注册按钮    inCnecivus_android_regBut
	//10703 忘记密码按钮    inCnecivus_android_forgetPasBut
	//10704 第三方登录按钮   inCnecivus_android_findLoginBut
	public static final String event_10700 = "10700";
	public static final String event_10701 = "10701";
	public static final String event_10702 = "10702";
	public static final String event_10703 = "10703";
	public static final String event_10704 = "10704";

	//10800 注册忘记密码进入界面 inCnecivus_android_regIn
	//10801 发送验证码按钮     inCnecivus_android_sendVerifyCode
	//10802 注册，重置密码按钮  inCnecivus_android_setPas
	//10803 返回按钮         internecivus_android_return
	//10804 立即登录按钮      internecivus_android_imLogin
	public static final String event_10800 = "10800";
	public static final String event_10801 = "10801";
	public static final String event_10802 = "10802";
	public static final String event_10803 = "10803";
	public static final String event_10804 = "10804";

	//10900 编辑资料        inCnecivus_android_editInfoBut
	//10901 个人资料保存按钮 inCnecivus_android_infoSave
	//10902 绑定手机或邮箱   inCnecivus_android_bindBut
	public static final String event_10900 = "10900";
	public static final String event_10901 = "10901";
	public static final String event_10902 = "10902";

	//11000 切换到51p      inCnecivus_android_changeTo51pBut
	//11001 切换到云图      inCnecivus_android_changeToYunBut
	//11002 切换到百科      inCnecivus_android_changeToWkBut
	public static final String event_11000 = "11000";
	public static final String event_11001 = "11001";
	public static final String event_11002 = "11002";

	//11100 选择操作界面进入 inCnecivus_android_cameraIn
	//11101 拍照按钮       inCnecivus_android_takePhBut
	//11102 录音按钮       inCnecivus_android_recordBut
	//11103 添加文字按钮    inCnecivus_android_addTextBut
	//11104 文字图片发布按钮 inCnecivus_android_textPhoPubBut
	//11105 图片删除按钮    inCnecivus_android_deleteGifBut
	//11106 语音发布按钮    inCnecivus_android_voicePubBut
	//11107 语音删除按钮    inCnecivus_android_deleteVoBut
	public static final String event_11100 = "11100";
	/**
	 * When adding an id, also add its row to the table above its block, since only that table ties
	 * a number to its meaning.
	 */
	public static final String event_11101 = "11101";
	public static final String event_11102 = "11102";
	public static final String event_11103 = "11103";
	public static final String event_11104 = "11104";
	public static final String event_11105 = "11105";
	public static final String event_11106 = "11106";
	public static final String event_11107 = "11107";
}
