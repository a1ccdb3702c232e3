/*
 * Holds process-wide constants for the attendance client: two server base URLs, string keys,
 * server result codes kept as text, face and voiceprint registration states, and integer message
 * codes. Most members are final. mButtomViewHandle, ISRESFLSTFLAG and RFRESHRECORD_SIGN are
 * mutable statics, so a change made by one component is seen by every other in the same process.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.os.Handler;

public class ConstantSetting {

	
	/**
	 * 服务器地址
	 */
	public static final String ROOTURL = "http://192.168.57.12:7080/AttendanceService/iflytekservices/Client/";

	/**
	 * Same host and port as ROOTURL but a different service path, so moving the server means
	 * editing both.
	 */
	public static final String ROOTURL1 = "http://192.168.57.12:7080/AttendanceService/iflytekservices/dealOAAttendance/";

	/**
	 * Not final: it is null until some code assigns it, and because it is static the Handler it
	 * points to stays reachable as long as the class is loaded.
	 */
	public static Handler mButtomViewHandle;

	/**
	 * 是否是第一次进入app
	 */
	public static final String FRIST="FRIST";
	/**
	 * Stored text must match exactly, misspelling included, for earlier saved values to be
	 * recognised.
	 */
	public static final String FRISTINTO="FRISTINTO";
	public static final String NOFRIST="NOFRIST";


	/**
	 * 登陆成功
	 */
	public static final String LOGINECONTENT = "10101";
	/**
	 * Result codes are held as String, so a check must compare the text with equals rather than as
	 * numbers.
	 */
	public static final String LOGINERROR = "10100";

	/**
	 * 返回为空 =10102
	 **/
	public static final String LOGINACCOUNT = "10102";
	/**
	 * 请传入操作标识
	 **/
	public static final String OPERATENULL = "10103";
	/**
	 * 操作标识不能识别
	 **/
	public static final String OPERATERECO = "10104";
	/**
	 * 经纬度不能为空
	 **/
	public static final String LNTLATNULL = "10105";
	/**
	 * URL路径错误或者非法,系统异常
	 **/
	public static final String POSTPATHERROR = "10106";
	/**
	 * 注册时错误.等待与系统员联系
	 **/
	public static final String POSTREGERROR = "10107";
	/**
	 * 操作指令不能识别
	 **/
	public static final String FACEREGERRPR = "10108";
	/**
	 * 录音注册失败
	 **/
	public static final String VOICEREGERROR = "10109";
	/**
	 * 上传或更换用户图片失败
	 **/
	public static final String SAVEUSERIMGERROR = "10110";
	/**
	 * 服务器返回信息为空
	 **/
	public static final String SIGNERRPR = "10112";
	/**
	 * 服务端异常
	 **/
	public static final String SIGNECOLUDRRPR = "10113";
	/**
	 * 打卡验证失败，请重新打卡
	 **/
	public static final String SIGNADDERROR = "10114";
	/**
	 * 验证失败，如果没有录入声纹或人脸信息，请先录入.
	 **/
	public static final String SIGNPWDERROR = "10115";
	/**
	 * 密码验证失败，请输入营业厅账户的密码.
	 **/
	public static final String SIGNPWDADDERROR = "10116";
	/**
	 * 每天只能上传一次反馈意见
	 **/
	public static final String FEEDBACKERROR = "10117";
	/**
	 * 输入两次的密码不一致
	 **/
	public static final String PASSWORDERROR = "10118";

	/**
	 * 无法获得手机对应的版本
	 **/
	public static final String GETVERSIONERROR = "10119";

	/**
	 * 请求参数错误
	 */
	public static final String REQUESTPARAMETERERROR = "10120";
	/**
	 * 注册结果
	 */
	public static final String AUTHID = "AUTHID";
	/**
	 * 沙盒
	 */
	public static final String KAOQIN = "AttendanceByiFly";
	/**
	 * 国地税标识
	 */
	public static final String DEFAULTAUTHFLAG = "DEFAULTAUTHFLAG";
	/**
	 * Each value repeats its field name, so it is the value, not the field name, that any stored
	 * or passed key depends on.
	 */
	public static final String FACESUCC = "FACESUCC";
	public static final String VOICESUCC = "VOICESUCC";
	/**
	 * 登陆操作
	 */
	public static final String LOGINGURL = "LoginAndGetUserInfo";
	/**
	 * 登陆操作 SoapResult 的data数据
	 */
	public static final String GETUSERINFO = "GetUserInfo";

	/**
	 * Like the keys around it, the string equals the constant's name.
	 */
	public static final String USERID = "USERID";

	public static final String ATTENDANCEID = "ATTENDANCEID";
	/**
	 * 获取用户信息出错
	 */
	public static final String GETUSERIMGERROR = "10111";


	public static final String USERTYPE = "USERTYPE";


	public static final String USERSIGNID = "USERSIGNID";

	public static final String USERLOGINOUT = "UserloginOut";

	/**
	 * 加载首页广播
	 */
	public static final String SIGNRECORDACTION = "SIGNRECORDACTION";
	/**
	 * Declared beside SIGNRECORDACTION, which shares its comment.
	 */
	public static final String SIGNRECORDINFO = "SIGNRECORDINFO";

	/**
	 * 人脸库和声纹库都注册
	 */
	public static final String FACEANDVOICEREGISTERED = "1";
	/**
	 * 人脸库注册
	 */
	public static final String FACEREGISTERED = "2";
	/**
	 * 声纹库注册
	 */
	public static final String VOICEREGISTERED = "3";
	/**
	 * 人脸库和声纹库都未注册
	 */
	public static final String NONEREGISTERED = "0";

	public static final String REGKEY = "REGKEY";

	public static final String GPSHINTFALG = "GPSHINTFALG";

	/**
	 * Not final and not persisted here: it starts false each time the process starts.
	 */
	public static boolean ISRESFLSTFLAG = false;

	/**
	 * Same text as the platform's network connectivity change broadcast action.
	 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Suffixes and values don't line up: INT_CODE4 is 1105 and there is no INT_CODE6, so check for
	 * clashes by value, not by name.
	 */
	public static final int INT_CODE1 = 1101;
	public static final int INT_CODE2 = 1102;
	public static final int INT_CODE3 = 1103;
	public static final int INT_CODE4 = 1105;
	public static final int INT_CODE5 = 1106;
	public static final int INT_CODE7 = 1107;

	/**
	 * Second block at 1201, continued by INT_CODE10 and INT_CODE11 further down.
	 */
	public static final int INT_CODE8 = 1201;
	public static final int INT_CODE9 = 1202;

	/**
	 * Continues the 11xx block, so a new code there must avoid 1101 to 1109.
	 */
	public static final int REFRESHLOCATION = 1108;
	public static final int GPSPOINT = 1109;

	/**
	 * Start and stop pair in a separate 20xx block.
	 */
	public static final int STARTGETLOCATION = 2001;
	public static final int STOPGETLOCATION = 2002;

	/**
	 * 1203 and 1204 continue the 1201 block.
	 */
	public static final int INT_CODE10 = 1203;
	public static  final  int INT_CODE11 = 1204;

	/**
	 * Like ISRESFLSTFLAG, a mutable static that is false again only when the process restarts.
	 */
	public static boolean RFRESHRECORD_SIGN = false;

}
