/*
 * Main-thread receiver for DownloadTask's messages. Message 1 pushes the owner's current progress
 * percentage into the progress bar, and message 2 starts installing the downloaded package.
 */
package com.belrevo.translate;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
final UpdateDownloader owner;


DownloadProgressHandler(UpdateDownloader downloader) {
owner = downloader;
}

@Override
public void handleMessage(Message msg) {
    switch (msg.what) {
        case 1:
        	owner.progressBar.setProgress(owner.progress);
            break;
        case 2:
            owner.installApk();
            break;
        default:
            break;
    }
}
}
