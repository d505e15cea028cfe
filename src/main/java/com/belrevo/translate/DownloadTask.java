/*
 * Runs on a background thread. It streams the update URL into a fixed file on external storage in
 * 1 KB chunks and reports progress and completion through the owner's handler. It stops early once
 * the owner's cancelled flag is set.
 */
package com.belrevo.translate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask implements Runnable {

final UpdateDownloader owner;

DownloadTask(UpdateDownloader downloader) {
owner = downloader;
}

@Override
public void run() {
  try {
      URL url = new URL(owner.url);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.connect();
      // 获取文件大小
      int length = conn.getContentLength();
      // 创建输入流
      InputStream is = conn.getInputStream();

      // Only the last directory level is created, and only if it does not already exist.
      File file = new File("/sdcard/updateGTL/");
      // 判断文件目录是否存在
      if (!file.exists()) {
          file.mkdir();
      }
      File apkFile = new File("/sdcard/updateGTL/ttup.apk");
      FileOutputStream fos = new FileOutputStream(apkFile);
      int count = 0;
      // 缓存
      byte[] buf = new byte[1024];
      // 写入到文件中
      do {
          int numRead = is.read(buf);
          // 计算进度条位置
          owner.progress = (int) (((float) count / length) * 100);
          // 更新进度
          owner.handler.sendEmptyMessage(1);
          // read returns -1 at end of stream. Message 2 then triggers installation; message 1 has
          // already been sent for this pass.
          if (numRead <= 0) {
              // 下载完成
              owner.handler.sendEmptyMessage(2);
              break;
          }
          count += numRead;
          fos.write(buf, 0, numRead);
      } while (!owner.cancelled);// 取消时停止下载
      fos.close();
      is.close();
  } catch (MalformedURLException e) {
      e.printStackTrace();
  } catch (IOException e) {
      e.printStackTrace();
  }
}
}
