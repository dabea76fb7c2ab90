/*
 * Drives every image load. submit first drops any older action bound to the same view, then either
 * answers from the LRU memory cache or picks the first RequestHandler whose canHandle accepts the
 * request. The load and transform run on a single daemon executor thread, so loads run one at a
 * time in submission order. deliver is posted back to the main looper, where it updates the
 * targets map and the cache. The targets map, keyed weakly by view, is what lets a late result be
 * ignored once a newer action has claimed the same view.
 */
package com.sybero.gram.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the loads in order on one background thread and hands each result to its action on the main
 * thread.
 * Fitted bitmaps are kept in a memory cache. A newer load into the same view clears the older one,
 * so a recycled row shows only its own image.
 */
final class Dispatcher {
	/**
	 * Shared dispatcher; get builds a new one whenever the stored one was made for a different
	 * application context.
	 */
	static Dispatcher instance;

	final Context context;
	final RequestHandler[] handlers;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a view that is garbage-collected drop out without an explicit remove. The
	 * value is the newest action submitted for that view.
	 */
	final Map<Object, ViewAction<?>> targets = new WeakHashMap<Object, ViewAction<?>>();
	final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "imageloader");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * The budget is in bytes, not entries, because sizeOf returns getByteCount. A 512x512 bitmap
	 * at four bytes per pixel takes 1 MiB, so four of those fill the 4 MiB.
	 */
	final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	Dispatcher(Context context) {
		this.context = context;
		handlers = new RequestHandler[] { new ExifRequestHandler(context),
				new NetworkRequestHandler(context, new HttpUriLoader()) };
	}

	/** One dispatcher for the application. */
	static synchronized Dispatcher get(Context context) {
		// The application context is stored, and the identity check rebuilds the dispatcher when a
		// different Application object comes in.
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new Dispatcher(application);
		}
		return instance;
	}

	/** Starts the action's load: at once from the memory cache, else on the background thread. */
	void submit(final ViewAction<?> action) {
		Object target = action.viewRef.get();
		// A recycled view gets a new action before the old one has finished. Clearing the old
		// action's weak reference means deliver later finds no view for it.
		ViewAction<?> older = targets.remove(target);
		if (older != null) {
			older.clear();
		}
		final Request request = action.request;
		// The key includes the fit, so the same uri at another size or crop misses the cache and
		// is loaded again.
		Bitmap cached = request.skipMemoryCache ? null : cache.get(action.key);
		if (cached != null) {
			action.complete(cached, LoadedFrom.MEMORY);
			return;
		}
		RequestHandler found = null;
		for (RequestHandler handler : handlers) {
			// A null uri matches no handler, so load(null) or load("") ends in action.error()
			// without touching the executor. Handler order matters: the first handler whose
			// canHandle accepts wins.
			if (request.uri != null && handler.canHandle(request)) {
				found = handler;
				break;
			}
		}
		if (found == null) {
			action.error();
			return;
		}
		final RequestHandler handler = found;
		// Registered only once a handler is found, so a cache hit or an early error never leaves
		// an entry behind.
		targets.put(target, action);
		executor.execute(() -> {
			Result result = null;
			Bitmap bitmap = null;
			try {
				result = handler.load(request);
				bitmap = transform(request, result);
			} catch (Exception e) {
				Log.w("imageloader", request.uri + ": " + e);
			}
			final Bitmap loaded = bitmap;
			final LoadedFrom from = result == null ? null : result.loadedFrom;
			// Hops back to the main looper, so actions and the targets map are only touched there.
			mainHandler.post(() -> deliver(action, loaded, from));
		});
	}

	private void deliver(ViewAction<?> action, Bitmap bitmap, LoadedFrom from) {
		Object target = action.viewRef.get();
		// Removes the entry only while this action is still the registered one, so a newer action
		// for the same view keeps its slot.
		if (target != null && targets.get(target) == action) {
			targets.remove(target);
		}
		if (bitmap == null) {
			action.error();
			return;
		}
		// The fitted bitmap is cached under the same key that submit looks up.
		if (!action.request.skipMemoryCache) {
			cache.put(action.key, bitmap);
		}
		action.complete(bitmap, from);
	}

	/**
	 * Turns the bitmap by its EXIF rotation, then fits it to the target size: scaled to it, or with
	 * centre crop first cut to the target's shape around its middle. With scale-down only, a bitmap
	 * that already fits is kept as it is.
	 */
	static Bitmap transform(Request request, Result result) {
		Bitmap bitmap = result.bitmap;
		// Rotating first means the width and height below are those of the upright image. For
		// example, a 400x300 bitmap with rotation 90 becomes 300x400.
		if (result.exifRotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(result.exifRotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int targetWidth = request.targetWidth;
		int targetHeight = request.targetHeight;
		// A missing target size keeps the bitmap. So does scale-down only with a bitmap already
		// inside the target: 100x80 into 150x150 with onlyScaleDown is returned as is.
		if (targetWidth <= 0 || targetHeight <= 0
				|| request.onlyScaleDown && width <= targetWidth && height <= targetHeight) {
			return bitmap;
		}
		if (request.centerCrop) {
			// Trace: 400x300 into 150x150 gives scale max(0.375, 0.5) = 0.5 and a crop of 300x300
			// starting at (50, 0), which is then scaled to 150x150.
			float scale = Math.max(targetWidth / (float) width, targetHeight / (float) height);
			int cropWidth = Math.max(1, Math.round(targetWidth / scale));
			int cropHeight = Math.max(1, Math.round(targetHeight / scale));
			bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth,
					cropHeight);
		}
		// Without centre crop the aspect ratio is not kept: the whole bitmap is stretched to
		// exactly the target size.
		return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
	}
}
