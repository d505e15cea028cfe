/*
 * Downloads and installs an app update. setUrl must be called before showProgress, which shows a
 * progress dialog and starts DownloadTask on a new thread. The task writes progress and reads
 * cancelled through this object's package-private fields. Its messages reach
 * DownloadProgressHandler, which updates the bar and finally calls installApk. The handler is
 * created with the object, so it runs on the looper of the thread that constructed it.
 */
package com.belrevo.translate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

public class UpdateDownloader {
	
	ProgressBar progressBar;
	
	private Context context;
    private Thread downloadThread;
    int progress;
    /**
     * Read by the download loop after each chunk; once true, the loop ends and no install message
     * follows.
     */
    boolean cancelled = false;
    private Dialog dialog;
    String url = null;
    /**
     * Created at construction, so the constructing thread needs a Looper for the handler to exist.
     */
    Handler handler = new DownloadProgressHandler(this);
    
    private Runnable downloadTask = new DownloadTask(this);
    
    public UpdateDownloader(Context context) {
        this.context = context;
    }
    
    private void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    final void installApk() {
        // This path must match the one DownloadTask writes. If the file is absent, nothing happens
        // and the dialog stays open.
        File apKFile = new File("/sdcard/updateGTL/ttup.apk");
        if (apKFile.exists()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            	Uri mUri = FileProvider.getUriForFile(context, "com.belrevo.tt", apKFile);
            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	intent.setDataAndType(mUri,"application/vnd.android.package-archive");
            }
            else {
            	intent.setDataAndType(Uri.fromFile(apKFile), "application/vnd.android.package-archive");
            }
            
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is dismissed even if starting the installer threw.
            dialog.dismiss();
        }
    }

	public void showProgress() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle("");
		
		 LayoutInflater inflater = LayoutInflater.from(context);
		 View v = inflater.inflate(R.layout.progress, null);
		 progressBar = (ProgressBar) v.findViewById(R.id.progress);
		
		 builder.setView(v);
		 
		 dialog = builder.create();
        
         
         dialog.show();
         
         // The download starts only after progressBar is assigned, because the handler's first
         // message writes into it.
         startDownload();
	}
	
	public void setUrl(String u) {
		this.url = u;
	}
	
	

}
