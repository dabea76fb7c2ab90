/*
 * Runs as the single consumer of the downloader's pending stack. It blocks while the stack is
 * empty, pops the newest artwork under the lock and downloads it. After each attempt, successful
 * or not, it notifies the service UI with the artwork's type. The thread ends when the network is
 * flagged unavailable, when it is interrupted, or after a connection failure shows the network
 * gone, and ArtworkDownloader.startWorker creates a replacement.
 */
package com.sybero.gram.artwork;

import com.sybero.gram.util.AppUtils;

import java.net.ConnectException;

final class DownloadWorker extends Thread {

    final ArtworkDownloader downloader;

    DownloadWorker(ArtworkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        do {
            try {
                // Returning ends the thread, and pending items stay on the stack until startWorker
                // runs again.
                if (!downloader.networkAvailable) return;
                // Checked under the lock, so an enqueue between the check and the wait is not missed
                synchronized (downloader.queue.pending) {
                    if (downloader.queue.pending.size() == 0) {
                        downloader.queue.pending.wait();
                    }
                }

                if (downloader.queue.pending.size() != 0) {
                    Artwork artwork;
                    synchronized (downloader.queue.pending) {
                        artwork = downloader.queue.pending.pop();
                    }
                    try {
                        ArtworkDownloader.downloadArtwork(downloader, artwork);
                    } catch (Exception e) {
                        // Status 3 puts the artwork among those getUnfinishedArtworks returns, so
                        // a later pass can retry it.
                        artwork.downloadStatus = 3;
                        artwork.downloadProgress = 0;
                        ArtworkDatabase.updateDownloadStatus(artwork);
                        e.printStackTrace();
                        // Requeue on connection failure and recheck the network after a pause
                        if (e instanceof ConnectException) {
                            downloader.queue.pending.push(artwork);
                            Thread.sleep(10000);
                            // If the network is now down, the next loop check ends the thread with
                            // the artwork still queued.
                            downloader.networkAvailable = AppUtils.isNetworkConnected(downloader.context);
                        }
                    }
                    ((ExpressGramService) downloader.context).sendUiUpdate(artwork.artworkType, false);
                }
            } catch (InterruptedException e) {
                return;
            }
        } while (!interrupted());
    }
}
