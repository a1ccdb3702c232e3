/*
 * Acts as the process-wide application object for a hybrid app whose web pages ship as a zipped
 * asset. Class loading registers plugin names with the hybrid config parser and sets up logging.
 * onCreate opens the local database, sets the server and environment, sets up image caching and
 * points prefixUrl at the unzipped pages. The same object keeps shared state that screens reach
 * through it: preferences, the cached user and role data, the last location fix, a face verifier
 * and a stack of open activities.
 */
package com.iflytek.pam.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.exception.ExceptionHandler;
import com.iflytek.android.framework.base.BaseApplication;
import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.pam.BuildConfig;
import com.iflytek.pam.R;
import com.iflytek.pam.activity.LoginActivity;
import com.iflytek.pam.dao.UserInfoDao;
import com.iflytek.pam.domain.Organization;
import com.iflytek.pam.domain.User;
import com.iflytek.pam.domain.UserDetail;
import com.iflytek.pam.domain.UserInfo;
import com.iflytek.pam.domain.UserInfoDto;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pushclient.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Heavier SDK setup (speech, map, location) lives in initLazy and push setup in initPush, so
 * neither runs during onCreate. Callers must invoke them themselves.
 */
public class PAMApplication extends BaseApplication {

	/**
	 * Custom result code, registered with its message in the static block so the hybrid layer can
	 * report an upload failure under this number.
	 */
	public static final int CODE_UPLOAD_DAIL = 10001;

	static {

		// Each call maps a plugin name used by the hybrid pages to the class that serves it. All
		// of this runs once, when the class loads, before onCreate.
		ConfigParser.registerPlugins("PluginWhiteList",
				"com.iflytek.mobilex.plugin.whitelist.PluginWhiteList");
		ConfigParser.registerPlugins("BasePlugin",
				"com.iflytek.mobilex.hybrid.plugin.PluginAndroid");
		ConfigParser.registerPlugins("RoutePlugin",
				"com.iflytek.mobilex.plugin.uniform.PluginUniform");
		ConfigParser.registerPlugins("ImagePlugin",
				"com.iflytek.mobilex.plugin.image.PluginImage");
		ConfigParser.registerPlugins("StoragePlugin",
				"com.iflytek.mobilex.hybrid.prefer.PluginPrefer");
		ConfigParser.registerPlugins("AudioPlugin",
				"com.iflytek.mobilex.hybrid.audio.PluginAudio");
		ConfigParser.registerPlugins("FilePlugin",
				"com.iflytek.mobilex.hybrid.file.PluginFile");
		ConfigParser.registerPlugins("GeoPlugin",
				"com.iflytek.croods.cross.geo.PluginGeo");
		ConfigParser.registerPlugins("SharePlugin",
				"com.iflytek.croods.cross.share.PluginShare");
		ConfigParser.registerPlugins("DownloadPlugin",
				"com.iflytek.croods.cross.download.PluginDownload");
		ConfigParser.registerPlugins("LivenessPlugin",
				"com.iflytek.croods.cross.liveness.PluginLiveness");
		ConfigParser.registerPlugins("UploadPlugin",
				"com.iflytek.croods.cross.upload.PluginUpload");
		ConfigParser.registerPlugins("QRCodePlugin",
				"com.iflytek.croods.cross.qrcode.PluginQRCode");

		ConfigParser.registerPlugins("UserPlugin", "com.iflytek.pam.plugins.UserPlugin");
		ConfigParser.registerPlugins("CIPRoutePlugin", "com.iflytek.pam.plugins.CIPRoutePlugin");
		ConfigParser.registerPlugins("WaitViewPlugin", "com.iflytek.pam.plugins.WaitViewPlugin");
		ConfigParser.registerPlugins("CustomImagePlugin", "com.iflytek.pam.plugins.ImagePlugin");
		ConfigParser.registerPlugins("CustomPlugin", "com.iflytek.pam.plugins.CustomPlugin");
		ConfigParser.registerPlugins("MapPlugin", "com.iflytek.pam.plugins.MapPlugin");
		ConfigParser.registerPlugins("PoorFamilyPlugin", "com.iflytek.pam.plugins.PoorFamilyPlugin");
    ConfigParser.registerPlugins("SearchServicePlugin", "com.iflytek.pam.plugins.SearchServicePlugin");

		//测试
		ConfigParser.registerPlugins("myPlugin", "com.iflytek.pam.plugins.MyPlugin");

		//下载文件
		ConfigParser.registerPlugins("DownLoadPlugin", "com.iflytek.pam.plugins.DownLoadPlugin");

		// 自定义结果
		Result.add(CODE_UPLOAD_DAIL, new Result.ResultMessage("upload_fail",
				"file upload failed"));



		// Logging goes to crossLog.log at the root of external storage, at DEBUG level, with
		// global logging switched on.
		UnicLog.Builder builder = new UnicLog.Builder();
		UnicLog.init(builder.setNativeEnableIfNotInit(true).setDestPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/crossLog.log").setWriteType(Log.DEBUG).setGlobalEnable(true));
        // The field declared below has no initializer, so this empty value holds until onCreate
        // replaces it.
        prefixUrl = "";
	}

	public static String prefixUrl;
	public DbHelper db;
	public List<String> downUrls;
	public Map<String, String> params = new HashMap<>();

	public static String handleUrl(String url) {
		return prefixUrl + url;
	}

	public LocationClient mLocClient;
	private BDLocation bdLocation;
	private ExceptionHandler exceptionHandler;
	/**
	 * 配置请求服务器地址
	 */
	private void initConfigure() {
		// Sets the base address that server requests are built on.
		ServerAPI.getInstance().init(this,
				"http://203.0.113.10:8808/mserver",
				true);

		// Chooses the config mode. 0 calls openPublish, 2 calls openDebugger, and 1 makes no call,
		// so the parser keeps its defaults.
		int INENVIORMENT = 1;

		switch (INENVIORMENT) {
		case 0:
			ConfigParser.openPublish(this);
			break;

		case 1:
			break;

		case 2:
			ConfigParser.openDebugger();
			break;
		}
	}

	private UserInfo userInfo;


	@Override
	public void onCreate() {
		super.onCreate();

		// The order here matters: the database and config come first, then the image loader, and
		// last the page URL prefix that handleUrl relies on.
		downUrls = new ArrayList<>();
		db = new DbHelper(getApplicationContext());
		// Opens the database named "CIP" at the build's schema version.
		db.init("CIP", BuildConfig.DATABASE_VERSION);
		initConfigure();
		init();
        prefixUrl = "file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/pam/public/wcportal/0.0.1/page/";
	}

	public void initLazy() {
		// 设置你申请的应用appid
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.msc_app_id));
		// 初始化地图sdk
		SDKInitializer.initialize(this);
		// 初始化定位相关
		initBdLocation();
	}

	public void initPush() {
		if (!PushManager.isPushEnabled(this)) {
			PushManager.startWork(this, getString(R.string.msc_app_id));
		}
	}

	/**
	 * Reports whether the unzipped page folder files/pam/ is already there. A caller can use it to
	 * decide whether initHTML is needed. Any exception is logged and the method returns false.
	 */
	public boolean checkHTML() {

        boolean isExist = false;
        try {
            String path = getApplicationContext().getFilesDir()
                    .getAbsolutePath() + "/pam/";
            File f = new File(path);
            if (f.exists()) {
                isExist = true;
            }

        } catch (Exception e) {
            Log.i("copy", e.getMessage().toString());
        }
        return isExist;
	}

	/**
	 * Rebuilds the page folder from scratch. It deletes files/pam, recreates it, copies pam.zip
	 * from assets into the files folder and unzips it there.
	 */
	public void initHTML(Handler mHandler) {

        String filename = "pam.zip";
        try {
            String path = getApplicationContext().getFilesDir()
                    .getAbsolutePath() + "/pam/";
            FileManager.deleteFileFromPath(getApplicationContext().getFilesDir()
                    .getAbsolutePath() + "/pam");

            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            copyAssert(this, filename);
            FileManager.unZip(getApplicationContext().getFilesDir()
                    .getAbsolutePath() + "/" + "pam.zip",
                    getApplicationContext().getFilesDir().getAbsolutePath()
                            + "/");
            // COPY_DONE is sent on both success and failure, so the handler must not read this
            // message as proof that the pages exist.
            mHandler.sendEmptyMessage(SysCode.HANDLE_MSG.COPY_DONE);

        } catch (Exception e) {
            Log.i("copy", String.valueOf(e.getMessage()));
            mHandler.sendEmptyMessage(SysCode.HANDLE_MSG.COPY_DONE);
        }
	}

	/**
	 * Copies a single asset to des/filename in 1024-byte chunks. Any exception gives false.
	 */
	private Boolean CopyAssetsFile(String filename, String des) {
		Boolean isSuccess = true;

		AssetManager assets = getAssets();
		try {
			// 获取assets目录下的filename文件并且读出输入流
			InputStream inputStream = assets.open(filename);
			// 创建相应的目标文件
			String newFileName = des + "/" + filename;
			OutputStream mOutputStream = new FileOutputStream(newFileName);
			byte[] buffer = new byte[1024];
			int length = inputStream.read(buffer);
			while (length != -1) {
				mOutputStream.write(buffer, 0, length);
				length = inputStream.read(buffer);
			}

			inputStream.close();
			mOutputStream.flush();
			mOutputStream.close();

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Copies an asset path into des, recursing into folders. The asset list for a path comes back
	 * empty when the path is a file, so that case is copied as a file. For example, src "a"
	 * listing ["b.txt"] creates des/a, then recurses with "a/b.txt", which lists empty and is
	 * written to des/a/b.txt.
	 */
	private Boolean CopyAssetsDir(String src, String des) {
		Boolean isSuccess = true;

		String[] files;
		try {
			files = getResources().getAssets().list(src);
		} catch (IOException e) {
			return false;
		}
		if (files.length == 0) {
			isSuccess = CopyAssetsFile(src, des);
			if (!isSuccess) {
				return isSuccess;
			}
		} else {
			// The relative src path is added to the fixed des root on each level, so the asset
			// tree is mirrored under des.
			File srcfile = new File(des + "/" + src);
			// 目标目录已存在时不再复制其内容
			if (!srcfile.exists()) {
				if (!srcfile.mkdir()) {
					isSuccess = false;
					return isSuccess;
				}

				for (int i = 0; i < files.length; i++) {
					// The first failing child stops the loop and returns false at once, which can
					// leave a partly copied tree.
					isSuccess = CopyAssetsDir(src + "/" + files[i], des);
					if (!isSuccess) {
						return isSuccess;
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Must run, through initLazy, before getBdLocation(true), because mLocClient stays null until
	 * then.
	 */
	public void initBdLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(bdLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setProdName("com.iflytek.pam");
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 6000 ms with GPS on, in bd09ll coordinates. The listener below
		// stops the client after the first fix anyway.
		option.setScanSpan(6000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Copies the named asset into the root of the app's files folder under the same name. Errors
	 * are only logged, so a failed copy shows up later, when the unzip runs.
	 */
	private void copyAssert(Context context, String name) {
		try {
			String path = context.getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/" + name;
			File file = new File(path);
			InputStream is = getAssets().open(name);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] bt = new byte[1024];
			int c;
			while ((c = is.read(bt)) != -1) { // 将输入流写入到输出流
				fos.write(bt, 0, c);
			}
			// 刷新输出流和输入流
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			Log.i("", e.getMessage().toString());
		}
	}

	/**
	 * 百度地图接口监听
	 */
	private BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stores the newest fix for getBdLocation, then stops the client so no more updates
			// arrive.
			bdLocation = location;
			mLocClient.stop();
		}
	};

	/**
	 * 初始化缓存和配置加载器
	 */
	public void init() {
		File cacheDir;

		// Images are cached under external storage when it is mounted. Otherwise they go to an
		// "images" folder inside the cache folder returned by StorageUtils.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 可以使用的
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"iFlytek_PAM/cache/images");
		} else {
			cacheDir = new File(StorageUtils.getCacheDirectory(this, false),
					"images");

		}

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Loader threads run at priority 3, which is NORM_PRIORITY minus 2. Newest requests run
		// first (LIFO), disk file names are MD5 hashes, and the disk cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	// ////////////讯飞人脸识别开始/////////////////

	// 人脸识别
	IdentityVerifier mIdVerifier = null;

	/**
	 * 获取存储的String
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// A missing key gives an empty string.
		return PreferencesUtils.getString(this, key, "");
	}

	/**
	 * 获取存储的String
	 * 
	 * @param key
	 * @param value
	 * @return String
	 */
	public String getString(String key, String value) {
		return PreferencesUtils.getString(this, key, value);
	}

	/**
	 * 存储String
	 * 
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value) {
		PreferencesUtils.putString(this, key, value);
	}

	/**
	 * 存储Boolean
	 * 
	 * @param key
	 * @param value
	 */
	public void setBoolean(String key, boolean value) {
		PreferencesUtils.putBoolean(this, key, value);
	}

	/**
	 * 根据key获取Boolean 默认true
	 * 
	 * @param key
	 */
	public boolean getBoolean(String key) {
		// A key that has never been stored reads as true.
		return PreferencesUtils.getBoolean(this, key, true);
	}

	/**
	 * 设置是否删除数据
	 * 
	 * @param key
	 * @param isRefresh
	 */
	public void setIsRefresh(String key, boolean isRefresh) {
		PreferencesUtils.putBoolean(this, key, isRefresh);
	}

	/**
	 * 获取是否删除数据
	 * 
	 * @param key
	 * @return
	 */
	public boolean getIsRefresh(String key) {
		return PreferencesUtils.getBoolean(this, key);
	}

	/**
	 * 判断是否认证
	 * 
	 * @return
	 */
	public boolean isCertify() {
		// Counts as certified only when a userId is stored and "user_certify" is exactly "1".
		return isLogin()
				&& "1"
						.equals(getString("user_certify"));
	}

	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		String account = getString("userId", "");
		return !StringUtils.isEmpty(account);
	}

	/**
	 * The switch JSON is held only in memory, so it is empty again after the process restarts,
	 * until saveSwitchType runs.
	 */
	private String mSwitchType = "";

	public void saveSwitchType(String switchJson) {
		this.mSwitchType = switchJson;
	}

	/**
	 * Returns the string value of one key from the saved switch JSON. For {"face":"1"} and type
	 * "face" it returns "1". A blank JSON or a missing key gives "". A value that is not a JSON
	 * object makes getAsJsonObject throw.
	 */
	public String getSwitchType(String type) {
		String isOpen = "";
		if (StringUtils.isBlank(mSwitchType)) {
			return isOpen;
		}
		JsonParser parser = new JsonParser();
		JsonObject json = parser.parse(mSwitchType).getAsJsonObject();
		if (json != null && json.get(type) != null) {
			isOpen = json.get(type).getAsString();
		}
		return isOpen;
	}

	/**
	 * 获取百度BDLocation，获取经纬度
	 * 
	 * @param isLocation
	 * @return
	 */
	public BDLocation getBdLocation(boolean isLocation) {

		// With isLocation false, the last stored fix comes back, or null if no callback has
		// arrived yet.
		if (isLocation) {
			mLocClient.requestLocation();
		}
		return bdLocation;
	}

	/**
	 * 获取当前登录用户的用户信息
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		// Loads once from the local user table and caches the result. Later calls, and
		// setUserInfo, use or replace this one instance. If no row exists, an empty UserInfo is
		// cached. A last-use time that is not numeric makes parseLong throw.
		if (userInfo == null) {
			userInfo = new UserInfo();
			UserInfoDao dao = new UserInfoDao(this);
			UserInfoDto dto = dao.getUserInfoDto();
			if (dto != null) {
				Gson gson = new Gson();
				userInfo.setLoginName(dto.getLoginName());
				userInfo.setLastUseTime(Long.parseLong(dto.getLastUseTime()));
				userInfo.setUser(gson.fromJson(dto.getUser(), User.class));
				userInfo.setUserDetail(gson.fromJson(dto.getUserDetail(), UserDetail.class));
				userInfo.setOrganization(gson.fromJson(dto.getOrganization(), Organization.class));
			}
		}
		return userInfo;
	}


	/**
	 * 获取用户权限
	 * @return
	 */
	public JsonObject getUserAuth(){
		// The same lazy load as getUserInfo, then only the first role is used. With no role, or a
		// null code, the result is an empty object.
		JsonObject user = new JsonObject();
        if (userInfo == null) {
            userInfo = new UserInfo();
            UserInfoDao dao = new UserInfoDao(this);
            UserInfoDto dto = dao.getUserInfoDto();
            if (dto != null) {
                Gson gson = new Gson();
                userInfo.setLoginName(dto.getLoginName());
                userInfo.setLastUseTime(Long.parseLong(dto.getLastUseTime()));
                userInfo.setUser(gson.fromJson(dto.getUser(), User.class));
                userInfo.setUserDetail(gson.fromJson(dto.getUserDetail(), UserDetail.class));
                userInfo.setOrganization(gson.fromJson(dto.getOrganization(), Organization.class));
            }
        }
        if (userInfo.getRoleList() != null && !userInfo.getRoleList().isEmpty()
                && userInfo.getRoleList().get(0).getCode()!= null) {
			String roleCode = userInfo.getRoleList().get(0).getCode();

			// Maps the role code to a number from 6 down to 1. For example, "jzfp_xzzf" gives
			// roleAuth 3 and code "jzfp_xzzf". An unknown code gives only the code property.
			if (("sadmin").equals(roleCode)){
				user.addProperty("roleAuth", 6);
			} else if (("jzfp_sfpb").equals(roleCode)) {
				user.addProperty("roleAuth", 5);
			} else if (("jzfp_xfpb").equals(roleCode)) {
				user.addProperty("roleAuth", 4);
			} else if (("jzfp_xzzf").equals(roleCode)) {
				user.addProperty("roleAuth", 3);
			} else if (("jzfp_clw").equals(roleCode)) {
				user.addProperty("roleAuth", 2);
			} else if (("jzfp_bfzrr").equals(roleCode)) {
				user.addProperty("roleAuth", 1);
			}
			user.addProperty("code", roleCode);
		}
		return user;
	}


	/**
	 * 设置用户信息
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * 初始化人脸识别
	 * 
	 * @return
	 */
	public IdentityVerifier initIdentityVerifier() {
		// Destroys the previous verifier before making a new one, so at most one instance stays
		// alive and each call hands back a fresh one.
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
		mIdVerifier = IdentityVerifier.createVerifier(this, null);
		return mIdVerifier;
	}

	/**
	 * Works as a stack of open screens. addActivity pushes, getActivity returns the last one
	 * added, and deleteActivity removes a given one.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 添加一个activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public Activity getActivity() {
		Activity activity = null;

		// An empty list gives null.
		if ((this.activities != null) && (this.activities.size() > 0)) {
			int index = activities.size() - 1;
			activity = activities.get(index);
		}

		return activity;
	}

	/**
	 * 删除一个activity
	 * 
	 * @param activity
	 */
	public void deleteActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 清空activity
	 */
	public void clearActivity() {

		if ((activities != null) && (activities.size() > 0)) {
			// Calls finish on every tracked activity but does not remove them from the list here.
			// Entries go away only through deleteActivity.
			for (Activity activity : activities) {
				activity.finish();
			}
		}

	}


	/**
	 * 退出登录
	 */
	public void logout(Context mContext) {
	            // Finishes every tracked screen, then starts the login screen from the given
	            // context.
	            clearActivity();
		Intent it = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(it);
	}


}
