/*
 * Downloads artwork files into an "express" folder under the app's external files directory.
 * enqueue pushes onto the shared pending stack and makes sure a DownloadWorker thread is running.
 * The worker pops the newest entry first and calls downloadArtwork, which streams the file to disk
 * and records status and progress through ArtworkDatabase. networkAvailable gates the worker, and
 * setNetworkAvailable restarts it when connectivity returns.
 */
package com.sybero.gram.artwork;

import android.content.Context;
import android.widget.Toast;

import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.PrefsStore;
import com.sybero.gram.util.ThumbnailThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ArtworkDownloader {

    private static final String TAG = ArtworkDownloader.class.getSimpleName();

    Context context = null;
    private File storageDir = null;
    ArtworkDatabase database;
    boolean networkAvailable = false;
    /**
     * Passing this before the constructor body runs is fine here, because DownloadQueue only
     * stores the reference.
     */
    DownloadQueue queue = new DownloadQueue(this);
    DownloadWorker worker = null;

    public ArtworkDownloader(Context context) {
        this.context = context;
        database = new ArtworkDatabase(this.context);
        File externalFilesDirectory = this.context.getExternalFilesDir(null);
        // getExternalFilesDir can return null, for example when shared storage is not mounted. In
        // that case no folder is recorded and networkAvailable stays false, so the worker returns
        // at once.
        storageDir = externalFilesDirectory != null ? new File(externalFilesDirectory.getAbsolutePath() + File.separator + "express") : null;
        if (storageDir == null)
            Toast.makeText(this.context, "Unable to create storage directory. Restarting device may help you.", Toast.LENGTH_LONG).show();
        else {
            if (!(storageDir.exists()))
                storageDir.mkdirs();
            PrefsStore.putString("download_direcotry", storageDir.getAbsolutePath());
            networkAvailable = AppUtils.isNetworkConnected(this.context);
        }
    }

    /**
     * The contains check, which relies on Artwork.equals, keeps an already pending artwork from
     * being added twice. notifyAll wakes a worker blocked on the empty stack. The push makes the
     * newest request the next one downloaded.
     */
    public final void enqueue(Artwork artwork) {
        synchronized (queue.pending) {
            if (!queue.pending.contains(artwork)) {
                queue.pending.push(artwork);
                queue.pending.notifyAll();
            }
        }
        startWorker();
    }

    private void startWorker() {
        // A thread can only be started once, so a finished worker is replaced rather than
        // restarted. A live worker is left alone and picks the new item up from the stack.
        if (worker == null || worker.getState() == Thread.State.TERMINATED) {
            worker = new DownloadWorker(this);
            worker.setPriority(Thread.MAX_PRIORITY);
            worker.start();
        }
    }

    /**
     * Runs on the worker thread and throws on any I/O failure so the worker can mark the artwork
     * failed. The length comes from one connection, and openStream opens a second one for the
     * bytes.
     */
    static void downloadArtwork(ArtworkDownloader artworkDownloader, Artwork artwork) throws IOException {
        String outputPath = artwork.getLocalPath();
        URL url = new URL(artwork.downloadUrl);
        URLConnection connection = url.openConnection();
        connection.connect();
        long lengthOfFile = connection.getContentLength();
        InputStream input = new BufferedInputStream(url.openStream(), 8192);

        File localFile = new File(outputPath);
        if (!(localFile.getParentFile().exists())) localFile.getParentFile().mkdirs();
        if (localFile.exists()) localFile.delete();
        localFile.createNewFile();

        artwork.downloadStatus = 1;
        artwork.downloadProgress = 0;
        ArtworkDatabase.updateDownloadStatus(artwork);

        OutputStream output = new FileOutputStream(outputPath);
        try {
            // The buffer is resized after every read to the bytes available without blocking, with
            // a minimum of 1, so progress is updated after each chunk.
            byte[] data = new byte[input.available()];
            long totalRead = 0;
            int numberRead;

            while ((numberRead = input.read(data)) != -1) {
                totalRead += numberRead;
                // Without a length (-1 for a chunked answer) the progress stays 0 until the end.
                int progress = lengthOfFile > 0 ? (int) ((totalRead * 100) / lengthOfFile) : 0;
                output.write(data, 0, numberRead);
                artwork.downloadProgress = progress;
                ArtworkDatabase.updateDownloadStatus(artwork);
                int available = input.available();
                if (available == 0) available++;
                data = new byte[available];
            }

            output.flush();
        } finally {
            output.close();
            input.close();
        }

        artwork.downloadStatus = 2;
        artwork.downloadProgress = 100;
        ArtworkDatabase.updateDownloadStatus(artwork);

        // Fonts get no thumbnail
        if (artwork.artworkType != 4)
            new ThumbnailThread(artwork, artworkDownloader.database).start();
    }

    public final void setNetworkAvailable(boolean available) {
        networkAvailable = available;
        // Sleeps five seconds on the caller's thread before restarting the worker, and only when
        // items are waiting.
        if (networkAvailable && queue.pending.size() > 0) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            startWorker();
        }
    }
}
