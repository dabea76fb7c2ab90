package com.sybero.gram.control;

/**
* A {@link Runnable} used to request a layout.
*/
final class LayoutRunnable implements Runnable {

 final HorizontalListView list;

 LayoutRunnable(HorizontalListView list) {

     this.list = list;
 }

 /**
  * Wraps requestLayout so that the call can be queued as a Runnable.
  */
 @Override
 public final void run() {
     list.requestLayout();
 }
}
