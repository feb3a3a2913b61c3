package com.nortator.freemusicdownloadapp.methods;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.nortator.freemusicdownloadapp.Config;

import java.io.File;

/**
 * Hands one track URL to the system DownloadManager, which saves it as an MP3 under external
 * storage.
 */
public class BackgroundDownload {

    String url,label,title;
    long queueid;
    Context mCtx;
    DownloadManager downloadManager;

    Cursor cursor;

    public BackgroundDownload(Context mCtx, String url, String label, String title)
    {
        this.mCtx = mCtx;
        this.url = url;
        this.label = label;
        this.title = title;
    }

    public void downloadManager()
    {
        String pathforit = label.substring(label.lastIndexOf("- ")+2);
        downloadManager = (DownloadManager) mCtx.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is the title plus ".mp3", placed in MusicDownloads; the name is encoded as one
        // path segment, with any '/' in the title made '_' so the file stays in that folder.
        request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + Config.DOWNLOAD_FOLDER)), Uri.encode(title.replace("/", "_")+".mp3")));


        // The system service does the transfer, so this returns at once.
        downloadManager.enqueue(request);
    }

}
