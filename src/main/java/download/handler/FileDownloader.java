/*
 * Writes an HTTP response body to a file and returns that file. If no directory was given, it
 * defaults to a download folder under external storage. If no name was given, one is derived from
 * the response and rejected when it would resolve outside that directory. The body is copied in
 * 8192-byte chunks, and when a listener is set, progress is posted to it on the UI thread after
 * each chunk. Both streams are closed in finally, whether the copy succeeds or throws.
 */
package download.handler;

import download.callback.DownloadCallback;
import download.model.DownloadProgress;
import download.utils.DownloadUtils;
import download.utils.FileUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader implements ResponseConverter {
   /**
    * Has the form "/download/" using the platform separator, and is appended directly to the
    * external storage root.
    */
   public static final String downloadDir;
   public DownloadCallback listener;
   public String directory;
   public String fileName;

   static {
      String separator = File.separator;
      downloadDir = separator + "download" + separator;
   }

   public FileDownloader(String directory, String fileName) {
      this.directory = directory;
      this.fileName = fileName;
   }

   @Override
   public File convertResponse(Response response) throws IOException {
      InputStream is = null;
      FileOutputStream fos = null;
      ResponseBody body = null;

      File downloaded;
      try {
         String urlStr = response.request().url().toString();
         // The directory and fileName fields are filled in on the first call and kept, so calling
         // again on the same instance reuses that path.
         if (TextUtils.isEmpty(this.directory)) {
            this.directory = Environment.getExternalStorageDirectory() + downloadDir;
         }

         if (TextUtils.isEmpty(this.fileName)) {
            String name = DownloadUtils.fileNameFor(response, urlStr);
            File base = new File(this.directory);
            // An empty name, or one like "../x" whose canonical path leaves the directory, stops
            // the download with an IOException.
            if (TextUtils.isEmpty(name) || !isInside(base, new File(base, name))) {
               throw new IOException("Invalid file name: " + name);
            }
            this.fileName = name;
         }

         File dir = new File(this.directory);
         FileUtils.ensureDirectory(dir);
         File file = new File(dir, this.fileName);
         FileUtils.prepareFile(file);
         byte[] data = new byte[8192];
         body = response.body();
         if (body == null) {
            // Returns null, after the directory and file have already been prepared, when the
            // response has no body.
            return null;
         }
         is = body.byteStream();

         int len;
         DownloadProgress info = new DownloadProgress();
         info.totalSize = body.contentLength();
         info.fileName = this.fileName;
         info.filePath = file.getAbsolutePath();
         info.status = 2;
         info.url = urlStr;
         info.tag = urlStr;

         for (fos = new FileOutputStream(file); (len = is.read(data)) != -1; ) {
            fos.write(data, 0, len);
            if (this.listener != null) {
               // Progress is computed only while a listener is set. Each chunk passes its byte
               // count to DownloadProgress.update, which reports through postProgress.
               DownloadProgress.update(info, len, new DownloadProgress.Listener() {
                  @Override
                  public void onChange(DownloadProgress cInfo) {
                     FileDownloader.this.postProgress(cInfo);
                  }
               });
            }
         }

         fos.flush();
         downloaded = file;
      } finally {
         FileUtils.closeQuietly(is);
         FileUtils.closeQuietly(fos);
      }

      return downloaded;
   }

   /**
    * Both paths are made canonical first, so "..", "." and similar forms are resolved before
    * comparing. The separator is added so that base "/a/download" does not match "/a/downloads/x".
    * The directory itself also fails, because it lacks the trailing separator.
    */
   private static boolean isInside(File dir, File file) throws IOException {
      String base = dir.getCanonicalPath();
      String path = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.startsWith(prefix);
   }

   /**
    * The listener is read when the runnable executes on the UI thread, so a listener cleared
    * before then receives nothing.
    */
   public final void postProgress(final DownloadProgress info) {
      DownloadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            DownloadCallback current = FileDownloader.this.listener;
            if (current != null) {
               current.onProgress(info);
            }
         }
      });
   }

   public void setListener(DownloadCallback listener) {
      this.listener = listener;
   }
}
