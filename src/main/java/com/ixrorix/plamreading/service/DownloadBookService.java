/*
 * Downloads a book's chapter list as JSON on the IntentService worker thread and saves it under
 * BookDownload on external storage. It then caches each chapter's name keyed by book id and
 * chapter number. Progress and outcome go out as broadcasts with the action
 * com.ixrorix.downloadChapterComplete. A repeating runnable on the Handler sends "loading" with
 * byte counts every 200 ms while the worker copies bytes, and the worker sends "error" or an empty
 * result at the end. MainApplication's downloading flag is set on entry and cleared by download on
 * its exit paths.
 */
package com.ixrorix.plamreading.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.ixrorix.plamreading.MainApplication;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.bean.ChapterBean;

import com.ixrorix.plamreading.publics.Constants;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadBookService extends IntentService {

    String bookId ;
    String downloadLinkUrl ;
    String bookName;
    private static final String TAG = "DownloadBookService";
    /**
     * Written by the worker thread while copying and read by progressRunnable on the Handler's
     * thread. Both counters are reset to 0 at the start of each download.
     */
    private int fileLength ;
    private int downloadLength;
    private Runnable progressRunnable;
    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    public DownloadBookService() {
        super("DownloadBookService");
        // The runnable reposts itself every 200 ms, so once started it keeps broadcasting progress
        // until onDestroy removes it from the handler.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.ixrorix.downloadChapterComplete");
                intent.putExtra("download_result","loading");
                intent.putExtra("filelength",fileLength);
                intent.putExtra("downloadLength",downloadLength);
                sendBroadcast(intent);
                handler.postDelayed(progressRunnable,200);
            }
        };
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The extras are read without checks, but bookId must be present because it names the
        // output file.
        if(null == intent) return;
        MainApplication.getInstance().setDownloading(true);
        downloadLinkUrl = intent.getStringExtra("downloadLinkUrl");
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BookDownload");
        if(!file.exists()){
            file.mkdir();
        }
        // The file name is the book id followed by list.json, e.g. bookId 42 gives 42list.json. A
        // repeat download of the same book overwrites the earlier file.
        File downloadFile = new File(file,bookId.concat("list").concat(".json"));
        download(downloadLinkUrl ,downloadFile);
    }


    private void download(String downloadLinkUrl, File downloadFile) {
        // Counters are cleared before the file opens, so progress broadcasts for this download
        // never show the previous one's totals.
        fileLength = downloadLength = 0;
        FileOutputStream fileOutputStream = null ;
        InputStream inputStream = null;
        try{
            fileOutputStream = new FileOutputStream(downloadFile);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            MainApplication.getInstance().setDownloading(false);
            Intent intent = new Intent("com.ixrorix.downloadChapterComplete");
            intent.putExtra("download_result","error");
            sendBroadcast(intent);
            return;
        }
        try{
            URL downloadUrl = new URL(MainApplication.serverUrl(downloadLinkUrl));
            LogUtil.log(TAG, downloadUrl.toString());
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(3 * 1000);
            connection.setRequestProperty("Content-type", "application/x-java-serialized-object");
            try{
                // getContentLength returns -1 when the server sends no length, so progress
                // receivers may see a total of -1.
                fileLength = connection.getContentLength();  //获取文件的总长度
            }catch (Exception e){
                e.printStackTrace();
            }
            int code = connection.getResponseCode();
            if(code == 200){
                inputStream = connection.getInputStream();
                // Progress broadcasting starts only once a 200 response has produced an input
                // stream.
                handler.post(progressRunnable);//发送下载进度的广播
                byte[] bytes = new byte[1024];
                int len = 0 ;
                while ((len = inputStream.read(bytes))!= -1){
                    fileOutputStream.write(bytes, 0, len);
                    downloadLength +=len ;
                }
            }else{
                Intent intent = new Intent("com.ixrorix.downloadChapterComplete");
                intent.putExtra("download_result","error");
                sendBroadcast(intent);
            }

            //读取下载的文件
            StringBuffer buffer = new StringBuffer();
            // The saved file is read back whole and its lines are joined without separators. This
            // is harmless for JSON, where line breaks outside strings are only whitespace.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(downloadFile)));
            String line ;

            while ((line = bufferedReader.readLine()) != null){
               buffer.append(line);
            }
            bufferedReader.close();
            List<ChapterBean> list = new ArrayList<>();
            try{
                LogUtil.log(TAG,buffer.toString());

                list = ChapterBean.listFromJson(new JSONArray(buffer.toString()));
                if(null != list && list.size() >0 ){
                    for(int i = 0 ; i < list.size() ; i ++){
                        // The cache key is the book id, an underscore and the chapter id parsed as
                        // an int, e.g. book "42" with chapter "007" gives 42_7. A null chapter
                        // name is stored as an empty string.
                        Constants.sLocalACache.put(bookId + "_" + Integer.parseInt(list.get(i).getId()),
                                list.get(i).getName() == null ? "" : list.get(i).getName());
                    }
                }
                Intent intent = new Intent("com.ixrorix.downloadChapterComplete");
                // An empty download_result marks success, which receivers tell apart from
                // "loading" and "error".
                intent.putExtra("download_result","");
                sendBroadcast(intent);
            }catch (JSONException e){
                e.printStackTrace();
            }



        }catch (MalformedURLException e){
            e.printStackTrace();
        }catch (IOException io){
            io.printStackTrace();
            Intent intent = new Intent("com.ixrorix.downloadChapterComplete");
            intent.putExtra("download_result","error");
            sendBroadcast(intent);
        } finally {
            // Runs on every path once the output file has opened, including JSON failures, so the
            // downloading flag is cleared before download returns.
            MainApplication.getInstance().setDownloading(false);
            try{
                if(null != fileOutputStream){
                    fileOutputStream.close();
                }
                if(null != inputStream){
                    inputStream.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }



    }
}
