package com.garlalin.androidsdk.service;

import android.content.Context;
import android.util.Log;

import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is thread capable of downloading a media file from remote location
 */
final class MediaDownloadJob implements Runnable {

    // Log identifier
    private String tag = "MediaDownloadJob";
    private AdRecord item;
    private Context context;
    private boolean interrupted = false;

    /**
     * Constructor of MediaDownloadJob with context and ad record
     * @param cxt     Application context
     * @param item    the ad record whose content is downloaded
     */
    public MediaDownloadJob(Context cxt, AdRecord item) {
        this.item = item;
        this.context = cxt;

    }

    /**
     * The suffix is appended to the log tag, e.g. tag "3" gives "MediaDownloadJob-3".
     */
    public MediaDownloadJob(final Context cxt, final AdRecord item, final String tag) {
        this(cxt, item);
        this.tag += "-" + tag;

    }


    /**
     * Downloads the content of the ad into the media storage directory obtained via
     * {@link com.garlalin.androidsdk.utils.DefaultManager#getMediaStorageDir(android.content.Context)},
     * unless it is already downloaded, and saves the result of the download.
     */
    @Override
    public final void run() {
        final String destDir = DefaultManager.getMediaStorageDir(this.context);
        final AdDisplayDao mediaDAO = new AdDisplayDao(context);
        final String url = item.getContent();

        // A cached copy is reused only if the database flag is set and the file is still on disk.
        // A deleted file triggers a fresh download even when the flag says downloaded.
        boolean downloadedAlready = mediaDAO.isDownloaded(item.getCreativeId(), url);
        // Check if the media item exists in the local cache (File storage) before continuing
        String filename = MediaItem.MediaItemBuilder.getFileNameFromPath(url);
        // The creative id prefix keeps equal file names apart across creatives, e.g. 12 and "a.png"
        // give "12_a.png".
        filename = item.getCreativeId() + "_" + filename;

        File file = new File(destDir, filename);
        if (downloadedAlready && file.exists()) {
            mediaDAO.refreshDtc(item.getCreativeId());
        } else {
            boolean downloadStatus = false;
            try {
                downloadStatus = this.downloadFile(item.getContent(), filename, destDir, 4096);
            } catch (InterruptedException e) {
                Log.e(tag, "Download interrupted!! Download failed " + filename);
                // The interruption is recorded for wasInterrupted. downloadStatus stays false, so
                // the record is saved as a failed download.
                interrupted = true;
            }
            // On success the record gets setDownloaded(true) and the full local path through
            // setDownloadedPath. On failure it gets false and null. The timestamp and save below happen
            // in both cases, including after an interruption.
            if (downloadStatus) {
                item.setDownloaded(true);
                item.setDownloadedPath(destDir + File.separator + filename);
            } else {
                item.setDownloaded(false);
                item.setDownloadedPath(null);
            }
            item.setTimestamp(System.currentTimeMillis());
            mediaDAO.saveOrUpdate(item);
        }
    }

    /**
     * Two jobs are equal when they download for the same creative id.
     *
     * @param obj - - an object
     * @return true or false.
     */
    @Override
    public final boolean equals(final Object obj) {
        final boolean isEqual;

        if (obj != this) {
            if (obj == null || !(obj instanceof MediaDownloadJob)) {
                isEqual = false;
            } else {
                final MediaDownloadJob mediaDownloadJob = (MediaDownloadJob) obj;
                // Jobs are equal when they target the same creative id, even with different URLs, so
                // isRunning treats them as one download.
                if (this.item.getCreativeId() != mediaDownloadJob.item.getCreativeId()) {
                    isEqual = false;
                } else {
                    isEqual = true;
                }

            }
        } else {
            isEqual = true;
        }
        return isEqual;
    }


    private boolean downloadFile(final String fileURL, String fileName, final String saveDir, final int BUFF_SIZE) throws InterruptedException {
        URL url = null;
        InputStream bufferedInputStream = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        HttpURLConnection connection = null;
        String saveFilePath = saveDir + File.separator + fileName;
        try {
            url = new URL(fileURL);
            connection = (HttpURLConnection) url.openConnection();
            // set User Agent for the HttpUrlConnection
            connection.setRequestProperty("User-Agent", DefaultManager.getZedoUserAgent());
            int resumeOffset = 0;
            File f = new File(saveFilePath);
            // resume after the bytes of a partially downloaded file
            if (f.exists()) {
                // The bytes already on disk give the resume offset, e.g. 1500 bytes on disk sends
                // "Range: bytes=1500-".
                resumeOffset = (int) f.length();
            }
            connection.setRequestProperty("Range", "bytes=" + resumeOffset
                    + "-");
            connection.setDoInput(true);
            int responseCode = connection.getResponseCode();
            // Only 200 and 206 are accepted. Any other code returns false before the local file is
            // opened, so a partial file is left as it was.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                Log.e(tag, "No file to download. Server replied HTTP code: " + responseCode);
                return false;
            }

            if (fileName == null) {
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();

                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index + 10, disposition.length() - 1);
                    }
                } else {
                    // extracts file name from URL
                    fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.length());
                }

                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
            }

            // opens input stream from the HTTP connection
            bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            // With offset 0, or a 200 that sends the whole file despite the range, the file is
            // created or truncated. A 206 appends the new bytes after the existing part.
            if (resumeOffset == 0 || responseCode == HttpURLConnection.HTTP_OK) {
                fos = new FileOutputStream(saveFilePath);
            } else {
                fos = new FileOutputStream(saveFilePath, true);
            }
            bos = new BufferedOutputStream(fos, 4096);
            byte[] buffer = new byte[4096];
            int bytesRead = 0;

            while ((bytesRead = bufferedInputStream.read(buffer, 0, 4096)) >= 0) {
                // The interrupt flag is checked once per 4096-byte chunk. The InterruptedException
                // passes through the finally block, which still closes the streams and
                // disconnects. The partial file stays on disk, so the next run resumes from its
                // length.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                bos.write(buffer, 0, bytesRead);
            }
            // The buffered bytes are written here, so a failed write (e.g. a full disk) returns
            // false instead of true.
            bos.flush();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    public final boolean wasInterrupted() {
        return interrupted;
    }


}
