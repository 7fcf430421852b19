/*
 * Routes one game's SDK calls (init, login, payment, role reporting, lifecycle, events) to a
 * channel implementation chosen from the SdkFlag and the manifest channel id, and adds its own
 * server steps around them. initSdk checks the configuration, registers a network receiver and
 * starts the channel init; once permissions are settled, InitThread checks the maintenance window,
 * posts the server init, and then runs either the update download or the init notice. Shared flags
 * gate later calls: isInitStart blocks login and charge, isUpDate makes showLogin wait, and
 * interceptLogin blocks login entirely. Payment builds an order on a worker thread and hands the
 * result to mHandler, which then calls the channel's pay. notifyInit reports to the game once,
 * after both firstInitStatus and sdkInitStatus have left -1; this class never changes
 * firstInitStatus itself.
 */
package cn.welmefen.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.welmefen.common.api.ApplicationAware;
import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.api.ExtraDataProvider;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.api.LifecycleAware;
import cn.welmefen.common.api.PermissionCallback;
import cn.welmefen.common.api.SdkInterface;
import cn.welmefen.common.api.StateCallback;
import cn.welmefen.common.api.WelcomeHandler;
import cn.welmefen.common.entry.AppUpdate;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.impl.KkkChannelImpl;
import cn.welmefen.common.impl.MiChannelImpl;
import cn.welmefen.common.util.AppInfoUtil;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.common.util.SdkUtils;
import cn.welmefen.common.util.ToastUtil;
import cn.welmefen.control.net.ServerApi;
import cn.welmefen.control.support.AdNoticeDialogFactory;
import cn.welmefen.control.support.CrashReporter;
import cn.welmefen.control.support.DownloadDialog;
import cn.welmefen.control.support.LoadingDialog;
import cn.welmefen.control.support.NoticeDialogFactory;
import cn.welmefen.control.support.SdkHolder;
import cn.draritro.commonsdk.WelcomeAcitivity;
import cn.draritro.commonsdk.api.HostKKK;
import cn.draritro.commonsdk.api.UserStateCallback;
import cn.draritro.commonsdk.entry.CommonEvent;
import cn.draritro.data.DataManager;
import cn.draritro.data.bean.EventBean;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.download2.DownloadJobListener;
import cn.draritro.tools.permission.PermissionGrantedListener;
import cn.draritro.tools.permission.PermissionUtils;
import cn.draritro.tools.permission.PermissionsGrantActivity;
import cn.draritro.tools.thread.ThreadManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkController implements SdkInterface {
	
	/**
	 * Chosen in the constructor; it selects the channel factory in createChannel, and only KKK
	 * sends the install and init events.
	 */
	private SdkFlag flag = SdkFlag.NONE;

	/**
	 * channelName and platformVersion stay "" and "0.0" until initSdk copies them from the
	 * channel; channelId stays -1 until createChannel reads it from the manifest.
	 */
	public String channelName = "";
    public int channelId = -1;
	public String platformVersion = "0.0";
	/**
	 * Label set by createChannel for each flag and passed to CrashReporter.report; it stays empty
	 * when the flag matches no factory.
	 */
	String version = "";
	/**
	 * Static, so the last callback given to queryUserData is shared by every instance.
	 */
	public static StateCallback stateCallback;

	/**
	 * Filled by onApplicationCreate with the Application, or by initSdk with the activity if still
	 * null; onCustomEvent reads the channel id through it.
	 */
	private Context applicationContext;
	/**
	 * The first activity passed to initSdk is kept for good. Worker threads, dialogs, the network
	 * receiver and mHandler messages all use it, not the activity passed to later calls.
	 */
	private Activity activity;
	/**
	 * Channel implementation. It stays null when the flag or channel id matches no factory, and
	 * many methods below call it without a null check.
	 */
	private ChannelApi mImpl;
	private SdkInitInfo initInfo;
	private InitCallback initCallback;
	/**
	 * Server init response, kept so parseUpdateInfo and showNoticeDialog can read its update and
	 * notice blocks.
	 */
	private ResultInfo initResult;
	private SdkConstants constants;
	/**
	 * Parsed update offer read by downloadUpdateApk and its dialog listeners; null when the server
	 * offers no update.
	 */
	private AppUpdate appUpdate;
	private MetaDataUtil metaDataUtil;

	/**
	 * Set by InitThread when the server reports an active maintenance window; after that, every
	 * initSdk call fails at once.
	 */
	private boolean isMaintenance = false;


	/**
	 * The host index comes from shared preferences and goes into SdkConstants. The same
	 * MetaDataUtil instance serves as both metaDataUtil and appInfo in the constants, so all
	 * readers see one object. The channel is created here, so the later createChannel calls from
	 * the application hooks return this same instance.
	 */
	public SdkController(Context context, SdkFlag flag) {
		this.flag = flag;
		int host = getHost(context);
		this.constants = new SdkConstants(flag, host);
		this.metaDataUtil = new MetaDataUtil(flag);
		this.constants.metaDataUtil = this.constants.appInfo = metaDataUtil;
		mImpl = createChannel(context, metaDataUtil);
	}

	/**
	 * Set only after every initSdk check has passed, just before the channel init. showLogin,
	 * showCharge and hasExitView refuse to act while it is false.
	 */
	private boolean isInitStart = false;
	/**
	 * Set by a valid role report. showCharge only warns when it is false and does not block the
	 * payment.
	 */
	private boolean isRoleHandle = false;
	/**
	 * Starts true, so showLogin defers until InitThread decides about updates. It is cleared when
	 * there is no update or when the update dialog is cancelled; on the forced-update paths it
	 * stays true.
	 */
	private boolean isUpDate = true;
	/**
	 * Holds the is_intercept_login value from the init notice; "1" makes showLogin refuse and the
	 * notice's close button exit the process.
	 */
	String interceptLogin = "0";
	/**
	 * Makes sure at most one polling thread waits on isUpDate for a deferred login.
	 */
	boolean isLoginSchedule = false;

	/**
	 * Reads the int "host" from a private preferences file also named "host". When nothing has
	 * been stored, the result is 3.
	 */
	public int getHost(Context context) {
		return context.getSharedPreferences("host", Context.MODE_PRIVATE).getInt("host", 3);
	}

	/**
	 * Reacts to connectivity broadcasts by resuming or pausing the update download. It relies on
	 * updateDialog existing whenever downloadJob does; downloadUpdateApk creates both together.
	 */
	class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts can arrive before initSdk has stored an activity; in that case there is
			// nothing to do.
			if (activity == null) {
				return;
			}
			boolean connected = DeviceInfoUtils.isNetworkConnected(activity);
			if(connected) {
				// downloadStarted keeps a job that is already running from being started twice.
				// The disconnect branch clears it, so the next reconnect restarts the paused job.
				if(downloadJob != null && !downloadStarted) {
					downloadStarted = true;
					downloadJob.start();
				}
			} else {    // 网络断开
				if (downloadJob != null) {
					downloadJob.pause();
					downloadStarted = false;
					updateDialog.showMessage("网络已断开，请联网重试");
				}
			}
		}
	}
	
	private NetworkReceiver networkReceiver;

	/**
	 * Memoized: once mImpl exists it is returned unchanged, so channelId is read only on the first
	 * successful creation. An unmatched flag leaves mImpl null and version empty, and a later call
	 * tries again.
	 */
	public ChannelApi createChannel(Context context, MetaDataUtil mMetaDataUtil) {
		if (mImpl != null) {
			return mImpl;
		}
		channelId = mMetaDataUtil.getChannelId(context);
		switch (flag) {
			case KKK:
				mImpl = KkkChannelFactory.create(context, channelId, mMetaDataUtil);
				version = "Acme融合" + HostKKK.SDK_VERSION;
				break;
			case JCPLAY:
				mImpl = JcplayChannelFactory.create(context, channelId, mMetaDataUtil);
				version = "Vega融合1.2.0";
				break;
			case FISH:
				mImpl = FishChannelFactory.create(channelId);
				version = "Nova融合1.5.0";
				break;
			default:
				break;
		}
		return mImpl;
	}

	@Override
	public void initSdk(Activity activity, SdkInitInfo initInfo, InitCallback callback) {
		Log.d("commonsdk", "initCommonSdk···");

		// onApplicationCreate may already have stored the Application, which takes precedence over
		// the activity.
		if (applicationContext == null)
			applicationContext = activity;
		// A second initSdk from another activity does not replace the stored one, so the receiver
		// below is unregistered and registered on the same activity.
		if (this.activity == null)
			this.activity = activity;
		this.initCallback = callback;
		this.initInfo = initInfo;
		// The flag, constants and metadata go onto initInfo so that the channel and every
		// ServerApi call read the same configuration.
		initInfo.setSdkFlag(flag);
		initInfo.setConstants(constants);
		initInfo.setMetaDataUtil(this.metaDataUtil);

		// The from id is copied into the constants before any server request that uses them.
		constants.fromId = initInfo.getFromId3k();

        boolean isDebug = AppInfoUtil.isDebug(activity);
        if (isDebug)
            initInfo.setDebug(true);

		// Each check that fails reports -1 and returns before isInitStart is set, so login and
		// charge stay blocked until a later initSdk succeeds.
		String gameId = "" + this.metaDataUtil.getGameId(activity);
		if (TextUtils.isEmpty(gameId) || gameId.equals("0")) {
			ToastUtil.show(this.activity, "manifest.xml没有配3KWAN_GAMEID等参数");
            LogUtil.log("初始化失败，manifest.xml没有配3KWAN_GAMEID等参数");
			initCallback.onInitResult("初始化失败，manifest.xml没有配3KWAN_GAMEID等参数", -1);
			return;
		}

		String packageId = this.metaDataUtil.getPackageId(activity);
		if (TextUtils.isEmpty(packageId) || packageId.equals("0")) {
			ToastUtil.show(this.activity, "manifest.xml没有配3KWAN_PackageID参数");
			LogUtil.log("初始化失败，manifest.xml没有配3KWAN_PackageID参数");
			initCallback.onInitResult("初始化失败，manifest.xml没有配3KWAN_PackageID参数", -1);
			return;
		}

		// A negative rate or an empty product name rejects init; a rate of 0 is accepted.
		if (this.initInfo.getRate() < 0 || TextUtils.isEmpty(this.initInfo.getProductName())) {
			ToastUtil.show(activity, "初始化参数错误！");
			initCallback.onInitResult("初始化失败，初始化参数错误！", -1);
			return;
		}

		if (initInfo.getRate() < 0 || TextUtils.isEmpty(initInfo.getProductName())) {
			ToastUtil.show(activity, "初始化参数错误！Rate<0或ProductName为空");
			initCallback.onInitResult("初始化失败，manifest.xml没有配3KWAN_PackageID参数", -1);
			return;
		}

		// 已经停服时不再进行初始化
		if (isMaintenance) {
			// isMaintenance can only be true here if an earlier InitThread found a maintenance
			// window.
			initCallback.onInitResult("已经停机，停止初始化init", -1);
			return;
		}

		// The constructor's attempt may have produced nothing; createChannel re-reads the channel
		// id because mImpl is still null.
		if (mImpl == null) {
			mImpl = createChannel(activity, metaDataUtil);
		}

		if (mImpl == null) {
			initCallback.onInitResult("初始化失败，平台id参数错误，请检查配置清单", -1);
			ToastUtil.show(activity, "平台id参数错误，请检查配置清单");
			return;
		}

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Any earlier receiver is unregistered first, so repeated initSdk calls leave exactly one
        // receiver on the activity.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (networkReceiver != null)
            this.activity.unregisterReceiver(networkReceiver);
        networkReceiver = new NetworkReceiver();
        this.activity.registerReceiver(networkReceiver, intentFilter);

		// Set before the channel init, so later calls are allowed even while channel and server
		// init are still running.
		isInitStart = true;
		// The channel reports its result through ChannelInitCallback, which is given this
		// controller, the game callback, the channel, the constants and the channel id.
		mImpl.init(this.activity, initInfo, new ChannelInitCallback(this.activity, this, this.initCallback, mImpl, initInfo.getConstants(), channelId));
		// Name and version are read right after init is called, then written into the constants so
		// later server requests carry them.
		this.channelName = mImpl.getChannelName();
		this.platformVersion = mImpl.getPlatformVersion();
		
        LogUtil.log(this.channelName + "|" + this.platformVersion);
        if (initInfo.getConstants() != null) {
            initInfo.getConstants().channelName = initInfo.getConstants().channel = channelName;
            initInfo.getConstants().platformVersion = platformVersion;
        }
		
        // SdkHolder gets the context and the shared constants before the permission and server
        // steps run.
        SdkHolder.context = activity;
		SdkHolder.config = initInfo.getConstants();
		SdkHolder.init();
		
		// bugly 信息上报
		if (this.mImpl != null && SdkUtils.isCrashEnabled(activity)) {
			try {
				CrashReporter.report(activity, mImpl, version, "" + this.metaDataUtil.getGameId(activity) , "" + metaDataUtil.getFromId(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
        // 适配 6.0 权限系统
        if (!SdkUtils.permissionRequested) {
            // 防止多次申请权限
            SdkUtils.permissionRequested = true;
            // targetSdkVersion < 23 按照普通方式获取权限
            if (this.activity.getApplicationInfo().targetSdkVersion < 23) {
            	// Apps targeting below API 23 get their permissions at install time, so the server
            	// init starts at once.
            	new InitThread(initInfo, initCallback).start();
            	reportInstallEvents();
            } else {
                // On Android 6.0+ the server init waits for the permission result and starts
                // whether the permissions were granted or denied; both lists are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					LogUtil.log("申请权限");
                    requestPermissions(this.activity,
                            PermissionUtils.getCommonsdkDangerousPermissions(),
                            new PermissionCallback() {
                                @Override
                                public void onPermissionResult(String[] grantedPermissions, String[] deniedPermissions) {
									LogUtil.log("回调权限开始初始化");
									// Reads the initInfo field rather than the local one, so an
									// initSdk call made while the permission dialog is open
									// supplies the info used here.
									new InitThread(SdkController.this.initInfo, initCallback).start();
									reportInstallEvents();
                                }
                            });
                } else {
					// Devices below Android 6.0 grant permissions at install time even when the
					// app targets 23 or higher.
					new InitThread(initInfo, initCallback).start();
					reportInstallEvents();
                }
            } // api >= 23
        } else {
        	// The flag lives in SdkUtils, so once permissions have been requested, later inits
        	// skip them, and the install events are not sent again.
        	new InitThread(initInfo, initCallback).start();
        }
	}
	
	/**
	 * Event names are enum names in lower case, e.g. SDK_INSTALL becomes "sdk_install";
	 * reportEvent itself does nothing unless data reporting is enabled.
	 */
	private void reportInstallEvents() {
		// sdk_install 和 sdk_init 事件，只在 KKK 融合时上报
		if (constants.flag == SdkFlag.KKK) {
			reportEvent(activity, CommonEvent.SDK_INSTALL.name().toLowerCase(), null);
            reportEvent(activity, CommonEvent.SDK_INIT.name().toLowerCase(), null);
		}
	}
	
	public int firstInitStatus = -1; // 是否第一次初始化成功 -1:未完成  0:成功  1:失败
	int sdkInitStatus = -1; // 融合初始化是否成功 -1:未完成  0:成功 1:失败
	/**
	 * Whichever side finishes last triggers the report: if the server init sets sdkInitStatus to 0
	 * while firstInitStatus is still -1, nothing happens; the next call after firstInitStatus
	 * becomes 0 reports "初始化成功" with code 0. If either status is 1, the given message (or a
	 * default) is sent with errorCode. A non-null message is passed through even on success.
	 */
	public void notifyInit(InitCallback callback, String errorMsg, int errorCode) {
		//第一次初始化和第二初始化都完成了才回调
		if (firstInitStatus == -1 || sdkInitStatus == -1)
			return;
		
		LogUtil.log("callInitSuccess");
		if (firstInitStatus == 0 && sdkInitStatus == 0) { // 初始化成功
			callback.onInitResult(errorMsg == null ? "初始化成功" : errorMsg , 0);
			return;
		}
		if (errorMsg == null) errorMsg = "初始化失败.";
		LogUtil.log("初始化失败原因：" + errorMsg);
		callback.onInitResult(errorMsg, errorCode);
	}

	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
	 * controller. Codes: 100 show install, 101 progress, 102 download failed, 200 order result,
	 * 201 order timeout; code 1 is ignored.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {

			} else if (msg.what == 100) {
				if (updateDialog != null)
					updateDialog.showInstall(null);
			} else if (msg.what == 101) {
				if (updateDialog != null) {
					// The download listener sends obj as a boxed long progress value.
					updateDialog.setProgress((Long) msg.obj);
				}
			} else if (msg.what == 102) {
				// The failure toast appears only while downloadStarted is false.
				if (!downloadStarted) 
					ToastUtil.show(activity, "下载失败，请检查存储权限是否为允许");
			} else if (msg.what == 200) {

				// Sent by the showCharge worker once the order request finishes; the loading
				// dialog is closed first, whatever the outcome.
				SdkChargeInfo chargeInfo = (SdkChargeInfo) msg.obj;

				if (chargeDialog != null && chargeDialog.isShowing()) {
					chargeDialog.cancel();
				}

				if (!chargeInfo.isState()) {
					ToastUtil.show(activity, chargeInfo.getMsg());
				} else {
					try {
						// The callback info is built before the braces are stripped. With prefix
						// "p" and order id "{123}", it becomes "p||{123}" and the order id becomes
						// "123". Any exception in this block is only printed, and pay is still
						// called.
						if (!TextUtils.isEmpty(metaDataUtil.getCallbackPrefix(activity))) {
							chargeInfo.setCallBackInfo(metaDataUtil.getCallbackPrefix(activity) + "||" + chargeInfo.getOrderId());
						} else {
							chargeInfo.setCallBackInfo(chargeInfo.getOrderId());
						}
						chargeInfo.setOrderId(chargeInfo.getOrderId().replace("{", ""));
						chargeInfo.setOrderId(chargeInfo.getOrderId().replace("}", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.log("order====" + chargeInfo.getCallBackInfo());
					
					// pay runs on mHandler's thread with the stored activity, not the one passed
					// to showCharge.
					mImpl.pay(activity, chargeInfo);
				}

			} else if (msg.what == 201) {  // 获取充值信息失败
				// In the shown code, code 201 is posted only by the nine-second timeout task in
				// showCharge.
				if (chargeDialog != null) {
					if (chargeDialog.isShowing())
						chargeDialog.cancel();
				}
				
				ToastUtil.show(activity, "获取充值信息失败,请稍后重试");
			}
		}

	};

    /**
     * Runs the server-side init off the calling thread. Looper.prepare lets it show toasts and
     * dialogs. Every exit path ends in Looper.loop, which does not return because this class never
     * quits that looper, so the thread stays parked.
     */
    class InitThread extends Thread {

        SdkInitInfo initInfo;
        InitCallback callback;

        public InitThread(SdkInitInfo initInfo, InitCallback callback) {
            this.initInfo = initInfo;
            this.callback = callback;
        }

        @Override
        public void run() {

            Looper.prepare();

			// 停服表
            try {
                // The maintenance answer is JSON with start_time, end_time and content; an empty
                // answer only logs an error.
                String downTimers = ServerApi.getInstance(activity).downTime(initInfo.getConstants());
                LogUtil.log("downTime=" + downTimers);

                if (!TextUtils.isEmpty(downTimers)) {
                	  JSONObject jsonObject = new JSONObject(downTimers);
                    String startTime = jsonObject.getString("start_time");
                    String endTime = jsonObject.getString("end_time");

                    // Inside the window the dialog's button finishes the activity and exits the
                    // process; the init is then reported as failed below.
                    if (SdkUtils.inMaintenanceWindow(startTime, endTime)) {
                        String content = jsonObject.getString("content");
                        LogUtil.log("服务器维护中 content=" + content);
                        isMaintenance = true;
                        if (activity != null && !activity.isFinishing()) {
                            noticeDialog = NoticeDialogFactory.create(activity, null, "公告", content, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noticeDialog.dismiss();
                                    activity.finish();
                                    System.exit(0);
                                }
                            }, null, flag, null);
                            noticeDialog.show();
                        }
                    }

                } else {
                    Log.e("commonsdk", "宕机公告出现异常");
                }
            } catch (JSONException e) {
                // Malformed maintenance JSON is logged, and init continues as if there were no
                // maintenance.
                e.printStackTrace();
                Log.e("commonsdk", "宕机公告出现异常");
            }

            // Maintenance stops the init before the server init request and reports failure
            // through notifyInit.
            if (isMaintenance) {
                sdkInitStatus = 1;
                // 服务器维护中，告知初始化失败
                notifyInit(initCallback, "服务器维护", -1);
                Looper.loop();
                return;
            }

			// Only when UtmaUtils asks for an IMEI check: a response with code 0 and status 0
			// builds the utma info; any other result is ignored.
			if (UtmaUtils.isRequestCheckImei(activity)) {
				ResultInfo info = ServerApi.getInstance(activity).checkImei(initInfo.getConstants(), null);
				if (info.code == 0) {
					try {
						JSONObject json = new JSONObject(info.data);
						int status = json.getInt("status");
						if (status == 0) {
							UtmaUtils.makeUtmaInfo(activity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 获取渠道额外参数
            HashMap<String, String> extraInfo = null;
			// Channels that implement ExtraDataProvider add their own fields to the init request.
			if (mImpl instanceof ExtraDataProvider) {
				extraInfo = ((ExtraDataProvider) mImpl).getExtraData(activity, null);
			}
			
			// The update cached by parseUpdateInfo on an earlier run is sent back once the app
			// version has changed. Example: offered at 1.0.0 and now running 1.1.0 sends
			// ext_update; still 1.0.0 sends nothing but leaves an empty map.
			AppUpdate tempUpdate = SdkUtils.getCachedUpdate(activity);
			if (tempUpdate != null) {
				if (extraInfo == null)
					extraInfo = new HashMap<>();
				if (!tempUpdate.last_app_version.equals(AppInfoUtil.getAppVersion(activity))) {
					extraInfo.put("ext_update", tempUpdate.toJson(tempUpdate));
				}
			}

            // 初始化接口
            initResult = ServerApi.getInstance(activity).sdkInit(initInfo.getConstants(), extraInfo);
			// On failure the message is prefixed and shown, sdkInitStatus becomes 1, and the
			// thread parks without touching updates or notices.
			if (initResult.code != 0) {
				initResult.msg = "融合sdk初始化失败：" + initResult.msg;
                LogUtil.log(initResult.msg);
                ToastUtil.show(activity, initResult.msg);
				sdkInitStatus = 1;
				// 融合初始化失败
				notifyInit(initCallback, initResult.msg, -1);
				Looper.loop();
				return;
			}
			// Success is reported before the update check, so the game can hear "initialized" even
			// when a forced update follows.
			sdkInitStatus = 0;
			// 融合初始化成功
			notifyInit(initCallback, null, 0);
			
			// Non-null only when init_update is present with a nonzero is_update, and then it is
			// also cached for the next run.
			appUpdate = parseUpdateInfo(initResult);
			if (appUpdate != null && appUpdate.is_update == 1) {
				isUpDate = true;
				if (appUpdate.content != null) {
					// Turns paragraph tags into font tags with line breaks, e.g. "<p>A</p>"
					// becomes "<font>A</font><br/>".
					appUpdate.content = appUpdate.content.replace("<p", "<font");
					appUpdate.content = appUpdate.content.replace("</p>", "</font><br/>");
				}
				// Stat type 1 records that an update prompt is being offered.
				reportDownloadStat(1, appUpdate, initInfo);
				// 手机存储
				long left = SDCardUtils.getFreeSpace(activity);
				// The threshold is 400 × 1024 × 1024 = 419,430,400 bytes of free space.
				boolean lowStorage = left < 400 * 1024 * 1024;

				// For a forced update with low storage, only a warning is shown. isUpDate stays
				// true, so any deferred login keeps waiting.
				if (appUpdate.update_type == 1) { // 强制更新
					if (lowStorage) {
						NoticeDialogFactory.create(activity, null, "注意", "手机内存不足，请及时清理内存更新到新版本", null, "", flag, null).show();
                        Looper.loop();
						return;
					}
					checkUpdate(initInfo);
					Looper.loop();
					return;
				}

				// Types other than 2 always show the download dialog; type 2 shows it only when
				// SdkUtils.allowUpdateInstall agrees, otherwise the flow falls through to the
				// notice below.
				if (appUpdate.update_type != 2 || SdkUtils.allowUpdateInstall(activity)) {
					checkUpdate(initInfo);
					Looper.loop();
					return;
				}
            }
            // Reached when there is no update, or when a type-2 update is not allowed; clearing
            // isUpDate releases any login waiting in showLogin.
            isUpDate = false;
            showNoticeDialog();
            Looper.loop();
        }
    }

	@Override
	public void onInitReady() {
	}
	
	@Override
	public void callReloginBefore(Activity activity) {
		// The method is looked up by name through ChannelInvoker, so the channel does not have to
		// declare it in ChannelApi.
		ChannelInvoker.invoke(mImpl, "showReloginBefore", new Class[] {Activity.class}, new Object[] {activity});
	}

	/**
	 * Three forum names are forwarded as channel method names. Channel 190 opens its own GM page.
	 * Every other channel needs a prior role report: it either starts the intent with the gm_url
	 * it already carries or first fetches one from the server.
	 */
	@Override
	public void handleGmIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        String gameUrl = intent.getStringExtra("gm_url");

		// The list and the switch hold the same three names, so any name that passes the check is
		// invoked by name.
		if (Arrays.asList("callYSDKForum", "callOppoForum", "callQuXuanForum").contains(gameUrl)) {
			switch (gameUrl) {
				case "callYSDKForum":
				case "callOppoForum":
				case "callQuXuanForum":
					LogUtil.log(" ------ openChannelForum " + " : " + " " + gameUrl + " ------ ");
					ChannelInvoker.invoke(mImpl, gameUrl);
					break;
				default:
					break;
			}
		} else {
			// For channel 190 a gm_url of "svip" selects that page; anything else, including null,
			// selects "showQuesPage".
			if (channelId == 190) {
				String gmPageType = "showQuesPage";
				if (!TextUtils.isEmpty(gameUrl) && gameUrl.equals("svip")) {
					gmPageType = "svip";
				}
				ChannelInvoker.invoke(mImpl, "openQuXuanGM",
						new Class[] { String.class }, new Object[] { gmPageType });

			} else {
				// roleData is set only by a role report that passed validation in reportRoleData.
				if (roleData == null) {
					Log.e("commonsdk", "角色接口还未调用");
					return;
				}

				// A non-empty gm_url that is not a forum name is treated as a ready URL and
				// launched without a server request.
				if (gameUrl != null && !gameUrl.isEmpty()) {
					context.startActivity(intent);
					return;
				}

				// The role fields and the logged-in user id go to getGMUrl; the reply's "url" is
				// put into the intent as gm_url.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						SdkExtendData data = roleData;

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("server_id", data.getServceId());
						map.put("server_name", data.getServceName());
						map.put("role_id", data.getRoleId());
						map.put("role_name", data.getRoleName());
						map.put("role_level", data.getRoleLevel());
						map.put("balance", data.getUserMoney());
						map.put("vip_level", data.getVipLevel());
						map.put("guild_name", data.getPartyname());
						map.put("guild_id", data.getPartyid());
						map.put("fighting", data.getPower());
						map.put("user_id",
								CommonBackLoginInfo.getInstance().userId);

						String url = "";
						ResultInfo info = ServerApi.getInstance(activity)
								.getGMUrl(initInfo.getConstants(), map);
						// If the reply is empty or unparsable, the intent is still started,
						// without a gm_url.
						if (info != null && !TextUtils.isEmpty(info.data)) {
							try {
								JSONObject json = new JSONObject(info.data);
								url = json.getString("url");
								intent.putExtra("gm_url", url);
							} catch (JSONException e) {
								Log.e("commonsdk", "解析gm url异常");
								e.printStackTrace();
							}
						}

						context.startActivity(intent);

						Looper.loop();
					}
				}).start();
			}
		}
	}

	/**
	 * Login passes three gates in order: init started, interception not "1", and the update
	 * decision made. A deferred call gets onInitDeferred and, at most once at a time, a polling
	 * thread that retries later with the LoginInfo of the call that started it.
	 */
	@Override
	public void showLogin(final Activity activity, final SdkLoginInfo info) {
		Log.i("commonsdk", "showLoginView···");

		if (!isInitStart) {
			ToastUtil.show(activity, "初始化失败，停止登录");
			Log.e("commonsdk", "初始化失败，停止登录");
			return;
		}

		if (interceptLogin.equals("1")) {
			Log.e("commonsdk", "初始化返回拦截登陆");
			initCallback.onInitDeferred("初始化返回拦截登陆", -1);
			return;
		}
		
		if (isUpDate) {
			Log.e("commonsdk", "登录调用过快或dialog还未关闭，延迟登录，强更：" + isUpDate);

			initCallback.onInitDeferred("初始化接口还在进行中或强更dialog还未关闭，延迟登录", -1);
			// Later deferred calls during the wait only get onInitDeferred; their info is not used
			// for the retry.
			if (!isLoginSchedule) {
				isLoginSchedule = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Checks isUpDate every 2000 ms; it stays set for as long as a forced
						// update dialog is open.
						while (isUpDate) {
							try {
								Log.e("commonsdk", "公告接口还在执行，延迟2秒后自动登录，强更：" + isUpDate);
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isLoginSchedule = false;
						SdkController.this.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("commonsdk", "发起登录");
								// Re-enters showLogin so the interception and update gates are
								// checked again before the channel login.
								showLogin(SdkController.this.activity, info);
							}
						});
					}
				}).start();
			}
			return;
		}
		// Recorded once login passes all gates, as "sdk_event_sdk_init_ok".
		reportEvent(this.activity, CommonEvent.SDK_EVENT_SDK_INIT_OK.name().toLowerCase(), null);

		if (mImpl != null)
			mImpl.login(activity, info);
	}

	/**
	 * Loading dialog shown while an order is created; mHandler closes it on code 200 or 201.
	 */
	private Dialog chargeDialog;
	
	/**
	 * False while an order request is pending; the timeout task posts code 201 only while it is
	 * still false.
	 */
	private boolean mChargeInfoState = false;

	/**
	 * Checks init, network and the charge fields, then shows a loading dialog and creates the
	 * order on a ThreadManager worker. A nine-second timer races the request: if the timer fires
	 * first, the user sees a failure and the late result is dropped; otherwise code 200 carries
	 * the info to mHandler, which calls the channel's pay.
	 */
	@Override
	public void showCharge(Activity activity, SdkChargeInfo info) {
		Log.i("commonsdk", "showChargeView···");

		if (!isInitStart) {
			ToastUtil.show(activity, "初始化失败，停止充值");
			Log.e("commonsdk", "初始化失败，停止充值");
			return;
		}

		if (!DeviceInfoUtils.isNetworkConnected(activity)) {
			ToastUtil.show(activity, "请检查您的网络配置，稍后重试！");
			return;
		}
		if (!isRoleHandle) {
			ToastUtil.show(activity, "角色登录等统计接口没有调用");
		}
		if (TextUtils.isEmpty(info.getProductIdCp())) {
			ToastUtil.showDetail(activity, "getProductIdCp : " + info.getProductIdCp());
		}
		if (TextUtils.isEmpty(info.getProductId())) {
			ToastUtil.showDetail(activity, "getProductId : " + info.getProductId());
		}

		if (!checkChargeInfo(activity, info))
			return;

		// The game's callback info is kept in CallBackInfoCP and then cleared, so that the handler
		// can rebuild the field from the order id.
		info.setCallBackInfoCP(new String(info.getCallBackInfo()));
		info.setCallBackInfo("");
		// A blank description is replaced by one built by SdkUtils from the charge info.
		if (info.getDes() == null || info.getDes().trim().isEmpty()) {
			info.setDes(SdkUtils.buildDescription(info));
		}
		
		// Any loading dialog left over from an earlier charge is cancelled before the new one is
		// created.
		if (chargeDialog != null && chargeDialog.isShowing()) {
			chargeDialog.cancel();
			chargeDialog = null;
		}
		chargeDialog = LoadingDialog.create(this.activity, "正在玩命加载充值信息，请稍等...");

		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				
				mChargeInfoState = false;

				// 防止pay接口请求线程阻塞,一直没有回调
				Timer timer = new Timer();
				// Guards against an order request that never returns: after 9 × 1000 = 9000 ms it
				// posts 201 unless the result has been marked delivered.
				TimerTask timeout = new TimerTask() {
					@Override
					public void run() {
						if (!mChargeInfoState) {
							mHandler.sendEmptyMessage(201);
						}
					}
				};
				timer.schedule(timeout, 9 * 1000);

				ResultInfo resultInfo = null;
				String userId = CommonBackLoginInfo.getInstance().userId;

				// Without a logged-in user id no request is made and resultInfo stays null.
				if (TextUtils.isEmpty(userId)) {
					info.setState(false);
					info.setMsg("用户信息过期，请重新登录");

				} else {
					info.setUid(userId);
					info.setState(false);
					info.setMsg("获取充值信息失败，请稍后再试");
					
					// Orders for the listed channel ids are created through the channel; all
					// others go through this class's createOrder on the server.
					if (channelId == 9 || channelId == 22 || channelId == 53|| channelId == 33 || channelId == 86 || channelId == 20
					    || channelId == 128 || channelId == 32 || channelId == 174 || channelId == 182 || channelId == 145
						|| channelId == 171 || channelId ==204) {
						// 不使用融合创建订单
						resultInfo = mImpl.createOrder(info, activity);
					} else {
						// 使用融合创建订单
						resultInfo = createOrder(info, activity);
					}
				}
				
				if (resultInfo != null) {
					if (resultInfo.code == 0) {
						// A code-0 reply with empty data leaves the preset failure state and
						// message.
						if (!TextUtils.isEmpty(resultInfo.data)) {
							try {
								JSONObject json = new JSONObject(resultInfo.data);

								// order_id and order_sign are required, and a missing one ends in
								// the JSONException branch. channel_product_id and pay_channel_id
								// are optional and replace the current values only when non-empty.
								String orderId = json.getString("order_id");
								info.setOrderId(orderId);
								String orderSign = json.getString("order_sign");
								info.setOrderSign(orderSign);

								if (json.has("channel_product_id") && !json.getString("channel_product_id").isEmpty())
									info.setProductId(json.getString("channel_product_id"));
								
								if (json.has("pay_channel_id") && !json.getString("pay_channel_id").isEmpty()) {
									info.setPayChannelId(json.getString("pay_channel_id"));
									LogUtil.log("pay_channel_id = " + info.getPayChannelId());
								}
								info.setState(true);
							} catch (JSONException e) {
								info.setState(false);
								e.printStackTrace();
							}
						}
					} else {
						if (resultInfo.msg != null) {
							info.setState(false);
							info.setMsg(resultInfo.msg);
						} else {
							info.setState(false);
							info.setMsg("获取充值信息异常,请稍后重试");
						}
					}
				} else {
					info.setState(false);
					info.setMsg("获取充值信息失败,请稍后重试");
				}
				// timer.cancel stops the timer thread. timeout.cancel then returns false only when
				// the timeout task has already run; in that case the user has seen the failure, so
				// no payment is started.
				timer.cancel();
				if (!timeout.cancel()) // 已超时并提示失败，不再发起支付
					return;
				Message msg = new Message();
				msg.what = 200;
				msg.obj = info;
				mHandler.sendMessage(msg);

				mChargeInfoState = true;
			}
		});
	}
	
	/**
	 * Server-side order creation with the shared constants and no extra parameters.
	 */
	public ResultInfo createOrder(SdkChargeInfo chargeInfo, Activity activity) {
		return ServerApi.getInstance(activity).orderCreate(this.initInfo.getConstants(), chargeInfo, null);
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first one missing. An amount of 0 and
	 * a rate of 0 pass. An empty Sociaty is set to "none" instead of being rejected.
	 */
	private boolean checkChargeInfo(Activity activity, SdkChargeInfo info) {
		boolean state = false;
		if (info.getAmount() < 0) {
			ToastUtil.show(activity, "Amount 不能小于0");
		} else if (TextUtils.isEmpty(info.getServerName())) {
			ToastUtil.show(activity, "ServerName 不能为空");
		} else if (TextUtils.isEmpty(info.getRoleLevel())) {
			ToastUtil.show(activity, "RoleLevel 不能为空");
		} else {
			if (TextUtils.isEmpty(info.getSociaty())) {
				LogUtil.log("小米订单信息检查,Sociaty处理");
				info.setSociaty("none");
			}
			if (TextUtils.isEmpty(info.getLastMoney())) {
				ToastUtil.show(activity, "LastMoney 不能为空");
			} else if (TextUtils.isEmpty(info.getVipLevel())) {
				ToastUtil.show(activity, "VipLevel 不能为空");
			} else if (TextUtils.isEmpty(info.getCallbackURL())) {
				ToastUtil.show(activity, "CallbackURL 不能为空");
			} else if (TextUtils.isEmpty(info.getRoleId())) {
				ToastUtil.show(activity, "RoleId 不能为空");
			} else if (TextUtils.isEmpty(info.getServerId())) {
				ToastUtil.show(activity, "ServerId 不能为空");

			} else if (TextUtils.isEmpty(info.getProductName())) {
				ToastUtil.show(activity, "ProductName 不能为空");
			} else if (info.getRate() < 0) {
				ToastUtil.show(activity, "Rate 不能小于0");
			} else {
				state = true;
			}
		}
		return state;
	}

	/**
	 * Reports false when no channel was created.
	 */
	@Override
	public boolean isChannelReady(Activity activity) {
		return (mImpl != null) ? mImpl.isReady(activity) : false;
	}
	
	/**
	 * For a non-zero channel id, a user who has never logged in goes through showLogin and its
	 * gates; a logged-in user goes straight to the channel's reLogin. Channel id 0 always uses
	 * reLogin.
	 */
	@Override
	public void showReLogin(final Activity activity, final SdkLoginInfo info) {
		
		Log.i("commonsdk", "showReLogionView");
		if (metaDataUtil.getChannelId(activity) != 0) {

			if (!CommonBackLoginInfo.getInstance().isLogined) { // 没有登录成功过 , 调用showLogin
                Log.i("commonsdk", "no login in,going to login");
                showLogin(activity, info);
                
			} else {
				mImpl.reLogin(activity, info);
			}
		} else {
			mImpl.reLogin(activity, info);
		}
	}

	@Override
	public boolean isLoggedIn(Activity activity) {
		return mImpl.isLoggedIn(activity);
	}

	/**
	 * Hiding the float also forwards onPause to the channel, and showing it forwards onResume.
	 */
	@Override
	public void setFloatVisible(Activity activity, boolean visible) {
		mImpl.setFloatVisible(activity, visible);
		if (visible) {
			onResume(activity);
		} else {
			onPause(activity);
		}
	}

	/**
	 * A null activity skips everything, including the channel release.
	 */
	@Override
	public void release(Activity activity) {
		Log.i("commonsdk", "********* doRelease 释放接口调用*******");

		if (activity == null)
			return;
		
		// isDataEnabled is set only in onApplicationCreate, so without that call the data manager
		// is not touched.
		if (isDataEnabled) {
			DataManager.getInstance().onDestroy();
		}
        // The receiver is unregistered from the stored activity, the one it was registered on, and
        // then cleared so that a later initSdk does not unregister it twice.
        if (this.activity != null) {
            if (networkReceiver != null) {
                this.activity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        }
		
		mImpl.release(activity);

	}

	@Override
	public void reportRoleEnter(Activity activity, SdkExtendData data) {
		Log.d("commonsdk", "****角色进入统计接口****");
		reportRoleData(1, activity, data);
	}

	@Override
	public void reportRoleCreate(Activity activity, SdkExtendData data) {
		Log.d("commonsdk", "****角色创建统计接口****");
		reportRoleData(2, activity, data);
	}

	@Override
	public void reportRoleLevelUp(Activity activity, SdkExtendData data) {
		Log.d("commonsdk", "****角色创建统计接口****");
		reportRoleData(3, activity, data);
	}

	private SdkExtendData roleData;

	/**
	 * Checks the money and VIP fields and requires RoleCTime to be exactly 10 characters, i.e. a
	 * timestamp in seconds (a 13-digit millisecond value fails). It then stores the role, sends
	 * the server report on a new thread, shows a detail toast and forwards the report to the
	 * channel.
	 */
	private void reportRoleData(final int type, final Activity activity, final SdkExtendData data) {

		if (TextUtils.isEmpty(data.getUserMoney()) || TextUtils.isEmpty(data.getVipLevel())) {
			ToastUtil.show(activity, "缺少UserMoney,VipLevel参数，请参考运营统计接口文档");
			return;
		}
		
		if (TextUtils.isEmpty(data.getRoleCTime()) || data.getRoleCTime().length() != 10) {
			ToastUtil.show(activity, "角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的");
			return;
		}

		// Both flags are set only after the checks, so rejected data never becomes roleData.
		isRoleHandle = true;
		roleData = data;
		LogUtil.log("角色上报数据 : " + roleData.toString());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// A role creation sends roleCreate and then roleLogin, so the server also
					// records the role entering the game.
					switch (type) {
					case 1: // 角色登录
						ServerApi.getInstance(activity).roleLogin(initInfo.getConstants(), data, null);
						break;
					case 2: // 角色创建
						ServerApi.getInstance(activity).roleCreate(initInfo.getConstants(), data, null);
						ServerApi.getInstance(activity).roleLogin(initInfo.getConstants(), data, null);
						break;
					case 3: // 角色升级
						ServerApi.getInstance(activity).roleLevelUpdate(initInfo.getConstants(), data, null);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
        activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				ToastUtil.showDetail(activity, data.toString());
    			}
        });

		// The channel report runs on the calling thread while the server thread may still be
		// sending, and it uses the stored activity.
		switch (type) {
		case 1: // 角色进入
			mImpl.reportRoleEnter(this.activity, data);
			break;
		case 2: // 角色创建
			mImpl.reportRoleCreate(this.activity, data);
			break;
		case 3: // 角色升级
			mImpl.reportRoleLevelUp(this.activity, data);
			break;
		}

	}

	/**
	 * The lifecycle forwards below reach only channels that implement LifecycleAware; this one
	 * passes the stored activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("commonsdk", "onActivityResult");
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onPause(Activity activity) {
		Log.i("commonsdk", "onPause");
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onPause(activity);
		}
	}

	public void onResume(Activity activity) {
		Log.i("commonsdk", "onResume");
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onResume(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onRestart(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onStart(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onStop(activity);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mImpl instanceof LifecycleAware) {
			((LifecycleAware) mImpl).onNewIntent(activity, intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public int getChannelId(Context context) {
		return metaDataUtil.getChannelId(context);
	}

	/**
	 * Only for the KKK flag with channel 132 is the id the channel's user id, taken by casting
	 * mImpl to KkkChannelImpl; every other case reads the app id from the manifest.
	 */
	@Override
	public String getAppId(Context context) {
		String id = "";
		if (flag == SdkFlag.KKK) {
			int channelId = getChannelId(context);
			if (channelId == 132) {
				// 使用渠道userId
				id = ((KkkChannelImpl) mImpl).getChannelUserId();
			} else {
				id = metaDataUtil.getAppId(context);
			}
		} else {
			id = metaDataUtil.getAppId(context);
		}
		return id;
	}

	@Override
	public String getMetaValue(Context context) {
		return this.metaDataUtil.getPackageId(context);
	}

	@Override
	public String getChannelName() {
		return mImpl.getChannelName();
	}

	@Override
	public String getPlatformVersion() {
		return mImpl.getPlatformVersion();
	}

	@Override
	public String getSdkVersion() {
		return constants.version;
	}

	/**
	 * A user id from the SDK's own login wins; the channel's id is used only when that one is
	 * empty.
	 */
	@Override
	public String getUserId(Activity context) {
		String userId = CommonBackLoginInfo.getInstance().userId;
		if (!TextUtils.isEmpty(userId)) {
			return userId;
		}
		return mImpl.getUserId();
	}

	/**
	 * Creates the channel early so that ApplicationAware channels see the attach; the instance is
	 * kept for later calls.
	 */
	@Override
	public void onApplicationAttach(Application application, Context context) {
		ChannelApi pImpl = createChannel(context, this.metaDataUtil);
		if (pImpl instanceof ApplicationAware) {
			((ApplicationAware) pImpl).onApplicationAttach(application, context);
		}
	}

	@Override
	public void onApplicationCreate(Application application) {
		this.applicationContext = application;

		LogUtil.log("application initGamesApi Running Process is " + AppUtils.getProcessName(application));
		// Only the main process, whose name equals the package name, sets up crash reporting, the
		// channel and data reporting; other processes return at once.
		if (application.getPackageName().equals(AppUtils.getProcessName(application))) {
			// bugly 信息上报
			if (SdkUtils.isCrashEnabled(application)) {
				LogUtil.log("初始化Bugly");
				CrashReporter.init(application);
			}
		} else {
			LogUtil.log("return initGamesApi");
			return;
		}

		ChannelApi pImpl = createChannel(application, this.metaDataUtil);
		if (pImpl instanceof ApplicationAware) {
			((ApplicationAware) pImpl).onApplicationCreate(application);
		}

		// The only place isDataEnabled is set, so reportEvent sends nothing unless this ran.
		isDataEnabled = SdkUtils.isDataEnabled(application);
		if (isDataEnabled) {
			DataManager.getInstance().applicationOnCreate(application);
		}
	}

	@Override
	public boolean hasExitView(Context context) {
		if (!isInitStart) {
			Log.d("commonsdk", "初始化失败，hasExitView return false");
			return false;
		}
		return mImpl.hasExitView();
	}

	@Override
	public void setChannelExtra(String ext) {
	}

	@Override
	public void onCustomEvent(String type) {
		if (metaDataUtil.getChannelId(applicationContext) == 120 && !TextUtils.isEmpty(type)) {
		}
	}

	private boolean isDataEnabled = false;

	/**
	 * Shared by the maintenance dialog and the init notice; the click listeners read this field to
	 * dismiss it.
	 */
	private Dialog noticeDialog;

	/**
	 * updateDialog and downloadJob are created together by downloadUpdateApk; downloadStarted
	 * records whether the job is currently meant to be running.
	 */
	private DownloadDialog updateDialog;
	private boolean downloadStarted;
	private DownloadJob downloadJob;

	/**
	 * For channel 13, an activity relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is finished
	 * without calling back. WelcomeHandler channels handle the welcome themselves. Otherwise, when
	 * the manifest marks a welcome activity, a fade from 0.3 to 1.0 alpha over 1500 ms plays, and
	 * the callback fires at its end.
	 */
	@Override
	public void initWelcome(Activity activity, StateCallback callback) {
		if (metaDataUtil.getChannelId(activity) == 13) {
            LogUtil.log("WelcomeAcitivity oncreate to uc");
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                LogUtil.log("WelcomeAcitivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }

		if (mImpl instanceof WelcomeHandler) {
			// For MiChannelImpl the callback fires before onWelcome, which gets null; other
			// handlers receive the callback and decide when to call it.
			if (mImpl instanceof MiChannelImpl) {
				LogUtil.log("mImpl instanceof mi");
				callback.onResult(null);
				((WelcomeHandler) mImpl).onWelcome(activity, null);
			} else {
				LogUtil.log("mImpl instanceof other");
				((WelcomeHandler) mImpl).onWelcome(activity, callback);
			}
		} else {
			// The cast requires the passed activity to be a WelcomeAcitivity whenever the manifest
			// marks it as the welcome screen.
			if(metaDataUtil.isWelcomeActivity(activity)){
				AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
				aa.setDuration(1500);
				aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						callback.onResult(null);
					}
				});
				((WelcomeAcitivity) activity).setView(aa);
			}else{
				callback.onResult(null);
			}
		}
	}

	@Override
	public void setStateCallback(StateCallback callback) {
	}

	/**
	 * Asks the server for the phone binding status of the logged-in guid. The callback runs on
	 * this worker thread, not on the UI thread.
	 */
	@Override
	public void queryStatus(StateCallback callback) {

		new Thread(new Runnable() {
            
    			@Override
    			public void run() {

    				String resultStr = "";

    				Looper.prepare();
    				String guid = CommonBackLoginInfo.getInstance().guid;
    				HashMap<String, String> map = new HashMap<String, String>();
    				map.put("guid", guid);
    				ResultInfo info = ServerApi.getInstance(activity).checkBindPhone(initInfo.getConstants(),
    						mImpl.getChannelName(), map);

    				// On code 0 the integer status is returned as text, e.g. 1 becomes "1"; a
    				// parse failure or a non-zero code goes to onError.
    				if (info.code == 0) {
    					try {
    						JSONObject json = new JSONObject(info.data);
    						int status = json.getInt("status");

    						resultStr = status + "";
    						callback.onResult(resultStr);
    					} catch (JSONException e) {
    						e.printStackTrace();
    						callback.onError("绑定状态数据异常", -1);
    					}
    				} else {
    					callback.onError(info.msg, info.code);
    				}
    				Looper.loop();
    			}
		}).start();

	}

	@Override
	public void queryUserData(Context activity, StateCallback callback, Intent intent) {

		// Kept in the static field before the request starts.
		stateCallback = callback;

		new Thread(new Runnable() {

    			@Override
    			public void run() {

    				String resultStr = "";

    				Looper.prepare();
    				String guid = CommonBackLoginInfo.getInstance().guid;
    				HashMap<String, String> map = new HashMap<String, String>();
    				map.put("guid", guid);
    				// The server's URL string is returned through onResult as it is, with no
    				// check.
    				resultStr = ServerApi.getInstance(SdkController.this.activity).getBindPhoneUrl(initInfo.getConstants(),
    						mImpl.getChannelName(), map);

    				callback.onResult(resultStr);
    				Looper.loop();
    			}
		}).start();

	}

	/**
	 * Dispatch depends on the channel id, not on the method name alone. Only channel 0 returns a
	 * value; channels 48 and 75 act only for "share" and "updateApk", and 190 only with a
	 * UserStateCallback. Every other case returns null.
	 */
	@Override
	public Object callChannelMethod(Context activity, String method, HashMap<String, String> message,
			Object callbackOrHandler) {

		Object ret = null;

		if (channelId == 0) {

			LogUtil.log(" ------ callChannelMethod :  getUserAge ------ ");
			ret = ChannelInvoker.invoke(mImpl, method);

		} else if (channelId == 190) {

			if( callbackOrHandler instanceof UserStateCallback ) {
				LogUtil.log(" ------ callChannelMethod :  callQuXuanFunc() ------ ");
				ChannelInvoker.invoke(mImpl, method, message, (UserStateCallback) callbackOrHandler);
			}

		} else if (channelId == 48) {
			if (method.equals("share")) {
				LogUtil.log(" ------ callChannelMethod :  callMoMoShare() ------ ");
				ChannelInvoker.invoke(mImpl, activity, message);
			}

		} else if (channelId == 75) {
			if (method.equals("updateApk")) {
				LogUtil.log(" ------ callChannelMethod :  callLinYouUpdateApk() ------ ");
				// The handler object is cast to Handler for this channel.
				ChannelInvoker.invoke(mImpl, activity, message, (Handler) callbackOrHandler);
			}
		}

		return ret;
	}

	/**
	 * Builds an EventBean from metadata, channel info and login state and passes it to
	 * DataManager; nothing is sent unless data reporting was enabled in onApplicationCreate.
	 */
	@Override
	public void reportEvent(Activity activity, String eventName, Map<String, String> map) {
		if (isDataEnabled) {
			
			EventBean eventBundle = new EventBean();
			eventBundle.gameId = constants.metaDataUtil.getGameId(activity);
			eventBundle.utma = UUIDUtils.getUUID(activity);
			eventBundle.utma = UtmaUtils.getUtmaInfo(activity); // 获取utma
			eventBundle.channel = mImpl != null ? mImpl.getChannelName() : "";
			eventBundle.fromId = "" + constants.metaDataUtil.getFromId(activity);
			eventBundle.gameVersion = AppInfoUtil.getAppVersion(activity);
			eventBundle.platformVersion = mImpl != null ? mImpl.getPlatformVersion() : "";
			eventBundle.version = constants != null ? constants.version : "";
			
			// A null user id or guid becomes "", so the bean never carries null for them.
			if (CommonBackLoginInfo.getInstance().userId != null) {
				eventBundle.userId = CommonBackLoginInfo.getInstance().userId;
			} else {
				eventBundle.userId = "";
			}

			if (CommonBackLoginInfo.getInstance().guid != null) {
				eventBundle.guid = CommonBackLoginInfo.getInstance().guid;
			} else {
				eventBundle.guid = "";
			}

			// With a map, missing keys become ""; with a null map the role fields are left as the
			// new bean holds them.
			if( map != null ) {
				if ( map.containsKey( "server_id" ) )
					eventBundle.serverId = map.get( "server_id" );
				else
					eventBundle.serverId = "";

				if (map.containsKey("server_name"))
					eventBundle.serverName = map.get("server_name");
				else
					eventBundle.serverName = "";

				if (map.containsKey("role_id"))
					eventBundle.roleId = map.get("role_id");
				else
					eventBundle.roleId = "";

				if (map.containsKey("role_name"))
					eventBundle.roleName = map.get("role_name");
				else
					eventBundle.roleName = "";

				if (map.containsKey("role_level"))
					eventBundle.roleLevel = map.get("role_level");
				else
					eventBundle.roleLevel = "";

				if (map.containsKey("vip_level"))
					eventBundle.vipLevel = map.get("vip_level");
				else
					eventBundle.vipLevel = "";

				if (map.containsKey("balance"))
					eventBundle.balance = map.get("balance");
				else
					eventBundle.balance = "";
			}

			// Exceptions from the data layer are only printed, so events never break the calling
			// flow.
			try {
				DataManager.getInstance().event(activity, eventName, eventBundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Below target 23 only a detail toast appears, and the check still runs. When everything is
	 * already granted, the callback fires at once with the full list as granted and null as
	 * denied.
	 */
	@Override
	public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
		if (activity.getApplicationInfo().targetSdkVersion < 23) {
			ToastUtil.showDetail(activity, "targetSdkVersion < 23 不用进行权限动态申请");
		}
		if (!PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)) {
			PermissionGrantedListener listener = new PermissionGrantedListener() {
				@Override
				public void onPermissionsResult(String[] grantedPermissions, String[] deniedPermissions) {
					callback.onPermissionResult(grantedPermissions, deniedPermissions);
				}
			};
			try {
				PermissionsGrantActivity.grantPermissions(activity, permissions, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 权限已全部授予
			callback.onPermissionResult(permissions, null);
		}
	}
	
	/**
	 * 检查APP更新
	 */
	public void checkUpdate(final SdkInitInfo initInfo) {

		// InitThread calls this from a background thread, and the dialog must be built on the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downloadUpdateApk(initInfo);
			}
		});
	}

	/**
	 * 下载新版本
	 */
	public void downloadUpdateApk(final SdkInitInfo initInfo) {

		// The file name is the last URL segment with ".apk" removed and "_.apk" appended, e.g.
		// ".../game.apk" becomes "game_.apk". It is saved in the cache dir when external storage
		// is not mounted, otherwise in the app's external "apks" dir.
		if (appUpdate == null || appUpdate.is_update != 1)
			return;
		String updateUrl = appUpdate.update_url;
		String fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1, updateUrl.length());
		fileName = fileName.replace(".apk", "") + "_.apk";

		File saveFile = null;
		if (!SDCardUtils.isMounted()) {
			File cacheDir = activity.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			saveFile = new File(cacheDir, fileName);
		} else {
			File apkDir = activity.getExternalFilesDir("apks");
			if (!apkDir.exists() || apkDir.isFile())
				apkDir.mkdirs();

			saveFile = new File(apkDir, fileName);
		}
		LogUtil.log("apk downfile " + saveFile.getAbsolutePath());

		// Dialog type 1 is used for forced updates and 3 otherwise; type 2 is set once a download
		// starts or the file is already there.
		int dialogType = appUpdate.update_type == 1 ? 1 : 3;

		// The job is created before the dialog so that the network receiver and the start button
		// can reach it.
		downloadJob = new DownloadJob(activity, appUpdate.update_url, saveFile, 1);
		downloadJob.setType(1);
		downloadJob.setName("游戏更新");

		downloadJob.setDownloadJobListener(new DownloadJobListener() {
			@Override
			public void onDownloading(DownloadJob job, long progress) {
				LogUtil.log("apk downloading " + progress);
				Message msg = new Message();
				msg.what = 101;
				msg.obj = progress;
				mHandler.sendMessage(msg);
				updateDialog.setProgress(job.getProgress());

				if (job.getProgress() == 100) {
					LogUtil.log("down downloading 100% progress");
				}
			}

			@Override
			public void onDownloadStateChanged(DownloadJob job, int state) {
				LogUtil.log("apk onDownloadStateChanged state=" + state);
				// Completion posts code 100 to show the install prompt and records stat type 3;
				// failure posts code 102.
				if (state == DownloadJob.STATE_DONE) {
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(100, 0);
					}
					reportDownloadStat(3, appUpdate, initInfo);
				} else if (state == DownloadJob.STATE_FAILED) {
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(102, 0);
					}
				}
			}
		});

		// A file already saved from an earlier download skips straight to the install prompt at
		// 100%.
		if (SDCardUtils.isApkFileExists(saveFile)) {
			updateDialog = new DownloadDialog(activity);
			updateDialog.setTitleContent(appUpdate.title, appUpdate.content);
			updateDialog.setProgress(100);
			updateDialog.showInstall(saveFile);
			updateDialog.setType(2);
		} else {
			updateDialog = new DownloadDialog(activity);
			updateDialog.setTitleContent(appUpdate.title, appUpdate.content);
			updateDialog.setFile(saveFile);
			updateDialog.setButtons(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The start button begins the download, marks it started for the network
					// receiver and records stat type 2.
					updateDialog.setType(2);
					downloadJob.start();
					downloadStarted = true;
					reportDownloadStat(2, appUpdate, initInfo);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Cancelling clears isUpDate so that a waiting login can go on; a forced
					// update then exits the process, and an optional one shows the init notice.
					updateDialog.dismiss();
					isUpDate = false;
					if (appUpdate.update_type == 1) { // 强制退出游戏
						activity.finish();
						System.exit(0);
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showNoticeDialog();
							}
						});
					}
				}
			});
			updateDialog.setType(dialogType);
		}
	}

	/**
	 * 发送下载统计
	 * 
	 * @param type
	 *            1:下载弹出提示框 2：马上下载 3：下载完成
	 * @param update
	 */
	public void reportDownloadStat(final int type, final AppUpdate update, final SdkInitInfo initInfo) {

		// Sends the stat on its own parked thread; the fields come from the update offer, with
		// opt_type set to the given step.
		LogUtil.log("发送下载统计 typd = " + type);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				HashMap<String, String> callbackMap = new HashMap<String, String>();
				callbackMap.put("opt_type", "" + type);
				callbackMap.put("update_url", update.update_url);
				callbackMap.put("is_auto_cfg", "" + update.is_auto_cfg);
				callbackMap.put("update_type", "" + update.update_type);
				callbackMap.put("task_id", "" + update.task_id);
				ServerApi.getInstance(activity).downloadStatistics(initInfo.getConstants(), callbackMap);
				Looper.loop();
			}
		}).start();

	}

	/**
	 * Reads init_notice from the server init data. It may set interceptLogin, then shows a text
	 * notice or an image notice unless SdkUtils decides a show-once notice has already been seen.
	 */
	private void showNoticeDialog() 
	{
		// No data or no notice block means no dialog, and interceptLogin keeps its current value.
		if (initResult == null || TextUtils.isEmpty(initResult.data))
			return;
		
		try {
			JSONObject json = new JSONObject(initResult.data);
			if (!json.has("init_notice"))
				return;
			
			json = json.getJSONObject("init_notice");
			if (activity == null || activity.isFinishing())
				return;

			// Every one of these keys is required; a missing key jumps to the catch below, and no
			// dialog is shown.
			String title = json.getString("title");
			String content = json.getString("content");
			String urlType = json.getString("url_type");
			String url = json.getString("url");
			String imgLand = json.getString("image_land");
			String imgStr = json.getString("image");
			String showType = json.getString("type");
			String showCount = json.getString("show_count");
			if( json.has( "ext" ) ) {
				json.getString( "ext" );
			}

			// Read before the dialog is shown, so showLogin sees the interception even while the
			// notice is open.
			if( json.has( "is_intercept_login" ) ) {
				interceptLogin = json.getString( "is_intercept_login" );
			}

			//是否只显示一次
			boolean isShowOnce = true;
			// A show_count of "1" lets SdkUtils.shouldShowNotice decide per notice type; any other
			// count shows it every time.
			if (showCount.equals("1")) {
				isShowOnce = SdkUtils.shouldShowNotice(activity, showType);
			}

			if(isShowOnce) {
				if (TextUtils.isEmpty(imgStr)) {
					LogUtil.log("newNoticeDialog");

						View.OnClickListener listener = null;
						// Only an intercepting notice gets a close listener, and that listener
						// exits the process; otherwise the factory receives null.
						if( interceptLogin.equals( "1" ) ) {
							listener = new View.OnClickListener() {
								@Override
								public void onClick( View v ) {
									if (noticeDialog != null) {
										noticeDialog.dismiss();
									}
									if (interceptLogin.equals("1")) {
										LogUtil.log("1公告关闭，退出游戏");
										System.exit(0);
									}else{
										LogUtil.log("1公告关闭");
									}
								}
							};
						}

						noticeDialog = NoticeDialogFactory.create(activity, url, title, content,
								listener, urlType,
								flag, null);
						noticeDialog.show();

				} else {
	
					LogUtil.log("newNoticeAdDialog");
					// Image notices pick the portrait or landscape image from the current screen
					// orientation.
					int orientation=activity.getResources().getConfiguration().orientation;
					
					if(orientation==Configuration.ORIENTATION_PORTRAIT){
						noticeDialog = AdNoticeDialogFactory.create(activity, imgStr, url, title, urlType,flag);
					}else{
						noticeDialog = AdNoticeDialogFactory.create(activity, imgLand, url, title, urlType,flag);
					}
					noticeDialog.show();
	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("commonsdk", "融合公告解析出现异常");
		}
	}

	/**
	 * Returns null when there is no data, no init_update block, an is_update of 0, or unparsable
	 * JSON. Otherwise it builds the offer, stamps it with the current app version and caches it
	 * for the next InitThread run.
	 */
	private AppUpdate parseUpdateInfo(ResultInfo info) {
		if (info != null && !TextUtils.isEmpty(info.data)) {
			try {
				JSONObject json = new JSONObject(info.data);
				if (!json.has("init_update"))
					return null;
				json = json.getJSONObject("init_update");
				int status = json.getInt("is_update");
				if (status == 0)
					return null;

				AppUpdate update = new AppUpdate();
				update.last_app_version = AppInfoUtil.getAppVersion(activity);
				update.is_update = status;
				update.update_url = json.getString("update_url");
				update.is_auto_cfg = json.getInt("is_auto_cfg");
				update.update_type = json.getInt("update_type");
				update.task_id = json.getInt("task_id");

				update.title = json.getString("title");
				update.content = json.getString("content");

				// An empty title or content, or the literal text "null", is replaced by a default.
				if (update.title == null || update.title.isEmpty() || update.title.equals("null")) {
					update.title = "注意";
				}

				if (update.content == null || update.content.isEmpty() || update.content.equals("null")) {
					update.content = "有新版本发布，是否更新至新版本";
				}
				
				// The cached copy is what InitThread compares with the running version on a later
				// start to decide whether to send ext_update.
				SdkUtils.saveUpdate(activity, update);

				return update;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("commonsdk", "融合apk更新解析出现异常");
			}
		}
		return null;
	}

}
