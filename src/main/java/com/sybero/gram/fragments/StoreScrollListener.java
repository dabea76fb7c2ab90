package com.sybero.gram.fragments;

import android.widget.AbsListView;

final class StoreScrollListener implements AbsListView.OnScrollListener {
 final StoreFragment fragment;

 StoreScrollListener(StoreFragment storeFragment)
 {
  fragment = storeFragment;
 }
 
 @Override
 public final void onScrollStateChanged(AbsListView view, int scrollState) {
  
 }

 @Override
 public final void onScroll(AbsListView view, int firstVisibleItem,
   int visibleItemCount, int totalItemCount) {
  // load the next page when the end of the list is reached
  if ((firstVisibleItem + visibleItemCount >= totalItemCount ) && fragment.adapter!=null && fragment.adapter.isLoading() == false) 
  {
    // The check order matters: when the last page was short, nothing is set or loaded. An empty
    // list also passes the end test, since 0 + 0 >= 0.
    if(!fragment.hasMore) return;
       // Marks a load as in flight so further scroll events do not request the same page;
       // StoreFragment.onResult or onError clears it.
       fragment.adapter.setLoading(true);
      
       // With first=15, visible=5 and total=20 the end is reached, and the next request skips the
       // 20 rows already held.
       fragment.loadPacks(fragment.adapter.getCount());
      
  } 
 }
 
}
