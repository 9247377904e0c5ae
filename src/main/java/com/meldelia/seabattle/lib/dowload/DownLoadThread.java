/*
 * Downloads a package file over HTTP on a background thread into external storage, shows its
 * progress in both a modal progress dialog and a status-bar notification, then records version
 * data and launches the package installer. The constructor builds and shows the dialog, so it has
 * to run on the UI thread. run() then streams the body and calls updateProgressBar, which posts
 * each UI change back through runOnUiThread. The dialog and the notification with its remote views
 * are shared between the download thread and those posted runnables. On failure the Unity layer
 * gets a Bundle with the exception text; on success the flow goes through downloadCompleted.
 */
package com.meldelia.seabattle.lib.dowload;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;

import com.meldelia.seabattle.MainGameActivity;
import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadThread extends Thread 
{
	private String downLoadUrl = "";
	private String apkName = "";
	private Activity mainActivity = null;
	private ProgressDialog progressDialog;
	private NotificationManager notifyMgr;
	private Notification apkNotify;
	public final static int DownloadNotificationVeiwTag = 200;
	public final static int DownloadNotificationTag = 0;
	
	public DownLoadThread(Activity mainActivity_, String url, String name) 
	{
		this.mainActivity = mainActivity_;
		this.downLoadUrl = url;
		this.apkName = name;
		
		// notifyMgr has no initializer, so on a new instance this block runs every time; it builds
		// the notification with the app icon and a custom layout, and a tap reopens the activity's
		// current intent.
		if (notifyMgr == null)
		{
			notifyMgr = (NotificationManager) this.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);  
			apkNotify = new Notification(GameUtil.getResourcesId("drawable", "app_icon"),GameUtil.getText("sb_updating"), System.currentTimeMillis() );
	        apkNotify.contentView = new RemoteViews(this.mainActivity.getPackageName(), GameUtil.getResourcesId("layout", "sb_notification"));
	        apkNotify.contentIntent = PendingIntent.getActivity(this.mainActivity, 0, this.mainActivity.getIntent(), 0);  
		}
		
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this.mainActivity); 
		///布局文件，镜像和文字
		apkNotify.contentView.setImageViewResource(GameUtil.getResourcesId("id", "imageView"), GameUtil.getResourcesId("drawable", "app_icon"));
		// The notification starts at 0% with a determinate 0..100 bar; every later notify reuses
		// DownloadNotificationTag, so updates replace this entry instead of adding new ones.
		apkNotify.contentView.setTextViewText(GameUtil.getResourcesId("id", "text"), GameUtil.getText("sb_updateto")+ "0%");  
		//进度更新
        apkNotify.contentView.setProgressBar(GameUtil.getResourcesId("id", "progress_horizontal"), 100, 0, false);  
		
		notifyMgr.notify(DownloadNotificationTag, apkNotify);				//提示通知
		progressDialog.setTitle(GameUtil.getText("sb_updateto")); 
		progressDialog.setMessage(GameUtil.getText("sb_pleasewait")); 
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		// Not cancelable, so the user cannot close the dialog while the download is still running.
		progressDialog.setCancelable(false); 
		progressDialog.show();									//提示下载进度 
	}
	
	/**
	 * Runs on the UI thread: stores the version code in shared preferences, using the part before
	 * the first '|' of the stored version string (for "12|abc" it stores 12), or the app's own
	 * version code when nothing is stored yet. It then marks the update as full-package, notifies
	 * Unity and starts the installer. An exception in the bookkeeping is only logged, and the
	 * install still starts.
	 */
	void downloadCompleted()
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String realVersion = GameUtil.getCurrectGameVersion(MainGameActivity.mainActivity)  ;
					if(realVersion.equals(""))  //数据记录中还没有版本记录
					{
						GameUtil.setIntegerValueToSharedPrefs(MainGameActivity.mainActivity,"datarecord_currentversion",MainGameActivity.mainActivity.getAppVersionCode());	
					}else{
						String[] pars = realVersion.split("\\|");
						GameUtil.setIntegerValueToSharedPrefs(MainGameActivity.mainActivity,"datarecord_currentversion",Integer.valueOf(pars[0]));	
					}
					GameUtil.setStringValueToSharedPrefs(MainGameActivity.mainActivity, "datarecord_updatetype", "fullPackage"); //标识为整包更新
					GameUtil.sendMessageToUnity3D("HandleSendRequestAfterDownload",null);   //返回到unity层
				}catch(Exception e)
				{
					GameLog.logWarning("整包下载完成，数据统计出现异常");
				    e.printStackTrace();
				}
				startInstallApk();
			}
		});
	}
	
	@Override
	public void run() 
	{
		if (downLoadUrl != "" && downLoadUrl != null) 
		{
			// Holds the last reported percent, so updateProgressBar is posted only when the
			// whole-number percent changes, not once per 1024-byte read.
			int percent = 0;
			//创建一个HttpClient对象
			HttpClient client = new DefaultHttpClient(); 
			//创建一次Http Get 请求
			HttpGet get = new HttpGet(downLoadUrl);
			try{
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) 
				{
					File file = new File( Environment.getExternalStorageDirectory(), apkName);
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) !=-1) 
					{
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Float division keeps small fractions from truncating to 0: with length
						// 2048, the first 1024-byte read gives 1024/2048*100 = 50. If the length
						// is unknown (0 or negative), tmp stays 0 for the whole loop.
						int tmp = length > 0 ? (int)(count/(float)length*100) : 0;	//长度未知时，读完才算100%
						if (percent != tmp) 
						{
							percent = tmp;
							updateProgressBar(percent);
						}
					}
					// When the length was unknown, percent is still 0 here; this call forces the
					// 100 state, which turns the notification into an install shortcut and closes
					// the dialog.
					if (percent != 100)
						updateProgressBar(100);
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) 
				{
					fileOutputStream.close();
				}
				// Reached only after the stream is closed, so the installer opens the finished
				// file.
				downloadCompleted();
			}catch (Exception e)
			{
				// Unity receives the same callback name as on success, but with a "msg" entry;
				// passing -1 switches the UI to the error display.
				Bundle bundle = new Bundle();
				bundle.putString("msg", e.toString());
				GameUtil.sendMessageToUnity3D("HandleSendRequestAfterDownload",bundle);   //返回到unity层
				e.printStackTrace();
				updateProgressBar (-1);
			}
		}
	}
	
	/**
	 * Opens the system installer on the file that run() wrote, as a file Uri with the
	 * package-archive MIME type.
	 */
	void startInstallApk()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), this.apkName)), "application/vnd.android.package-archive");  
        mainActivity.startActivity(intent);
	}

	/**
	 * A value of -1 or below shows the error text, dismisses the dialog and clears the reference,
	 * so later calls only print a message. Values 0..99 update the dialog and the notification. At
	 * 100 or above the notification tap also starts the installer, auto-cancel is set and the
	 * dialog is cancelled.
	 */
	void updateProgressBar (final int progress)
	{
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				if (progressDialog == null)
				{
					System.out.println("progressDialog is null");
				}else
				{
					if (progress <= -1)
					{
						apkNotify.contentView.setTextViewText(GameUtil.getResourcesId("id", "text"), GameUtil.getText("sb_downloaderror")); 	//更新通知为错误通知
			            apkNotify.contentView.setProgressBar(GameUtil.getResourcesId("id", "progress_horizontal"), 100, -1, false);  
						notifyMgr.notify(DownloadNotificationTag, apkNotify);  	//提示'下载失败'
						progressDialog.setMessage(GameUtil.getText("sb_downloaderror") + "\n" + GameUtil.getText("sb_checknet"));
        				progressDialog.dismiss();
        				progressDialog = null;
					}else
					{
						progressDialog.setProgress(progress); 
            			//更新通知
			            apkNotify.contentView.setTextViewText(GameUtil.getResourcesId("id", "text"), GameUtil.getText("sb_updating") + progress + "%");  
			            apkNotify.contentView.setProgressBar(GameUtil.getResourcesId("id", "progress_horizontal"), 100, progress, false);  
						notifyMgr.notify(DownloadNotificationTag, apkNotify);  
						//在下载至100%时设置点击通知进行安装
        				if (progress >= 100) 
        				{
			    			Intent intent = new Intent(Intent.ACTION_VIEW);  
			    			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkName)), "application/vnd.android.package-archive");  
			    			PendingIntent contentIntent = PendingIntent.getActivity(mainActivity, 0, intent, 0);  
			    			apkNotify.contentIntent = contentIntent;  
			    			//更新通知
			    			apkNotify.contentView.setTextViewText(GameUtil.getResourcesId("id", "text"), GameUtil.getText("sb_updating") + progress + "%\n" + GameUtil.getText("sb_downloaddone"));  
			    			apkNotify.contentView.setProgressBar(GameUtil.getResourcesId("id", "progress_horizontal"), 100, progress, false);  
			    			//点击后自动清除通知
			    			apkNotify.flags |= Notification.FLAG_AUTO_CANCEL; 
			    			notifyMgr.notify(DownloadNotificationTag, apkNotify);  
        			    	progressDialog.cancel();
        				}
					}
				}
			}
		});
	}
}
