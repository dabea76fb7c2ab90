package com.sybero.gram.control;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.sybero.gram.BaseActivity;

final class DrawThread extends Thread {

	// ===========================================================
	// Fields
	// ===========================================================

	final GramView drawView;
	GramView gramView;

	volatile boolean running;
	SurfaceHolder holder;
	Canvas canvas;

	volatile boolean needsDraw = true;
	volatile boolean paused = false;

	Context context;

	// ===========================================================
	// Constructors
	// ===========================================================

	public DrawThread(GramView view, SurfaceHolder holder, Context context, GramView gramView) {
		this.drawView = view;
		this.holder = holder;
		this.context = context;
		this.running = false;
		this.gramView = gramView;
		
	}

	public final void requestDraw() {
		this.needsDraw = true;
	}

	final void setRunning(boolean running) {
		this.running = running;
	}

	final void setPaused(boolean paused) {
		this.paused = paused;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public final void run() {
		super.run();

		// In the layout editor the thread returns at once without drawing.
		if (drawView.isInEditMode()) {
			return;
		}

		while (running) {
			if (needsDraw && !paused) {
				// The flag is cleared before the frame, even one skipped or failed, so nothing is
				// redrawn until requestDraw is called again, and a request made while it draws is kept.
				needsDraw = false;
				try {
					this.canvas = this.holder.lockCanvas();
					// lockCanvas can return null while the surface is not available, and the frame
					// is then skipped.
					if (this.canvas != null) {
						try {
							gramView.drawAll(canvas);
						} finally {
							this.holder.unlockCanvasAndPost(this.canvas);
						}
					}
				} catch (Exception e) {
					((BaseActivity) this.drawView.getContext()).logError(e, "run");
				}
			} else {
				// While a non-text item is selected, the loop repeats without sleeping. Otherwise
				// it sleeps 20 ms when text is selected and 100 ms when nothing is selected.
				if (!(drawView.selectedIndex == -1 || drawView.selectedIsText)) {
					continue; // continue running, but do not sleep
				}
				try { // might not be selected, but will not do any drawing (because needsDraw
					// is false)
					sleep(drawView.selectedIsText ? 20 : 100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
