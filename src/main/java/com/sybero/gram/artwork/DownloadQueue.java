/*
 * Holds the pending stack, which is also the lock and wait monitor shared with enqueue.
 */
package com.sybero.gram.artwork;

import java.util.Stack;

final class DownloadQueue {

    final ArtworkDownloader downloader;
    Stack<Artwork> pending;

    DownloadQueue(ArtworkDownloader downloader) {
        this.downloader = downloader;
        pending = new Stack<Artwork>();
    }

}
