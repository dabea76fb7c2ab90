/*
 * On a row tap, hands the tapped pack to PackDetailsActivity through its static currentPack field,
 * records the position, and starts the activity for code 123 with a slide-left transition.
 * StoreFragment.onActivityResult then applies the returned installed state to that row.
 */
package com.sybero.gram.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sybero.gram.PackDetailsActivity;
import com.sybero.gram.R;

final class StoreItemClickListener implements AdapterView.OnItemClickListener {
 final StoreFragment fragment;

 StoreItemClickListener(StoreFragment storeFragment)
 {
  fragment = storeFragment;
 }
 
 @Override
 public final void onItemClick(AdapterView<?> parent, View view, int position,
   long id) {
  Intent intent = new Intent(fragment.getActivity(), PackDetailsActivity.class);
  PackDetailsActivity.currentPack = fragment.packs.get(position);
  // StoreFragment.onActivityResult updates the installed state of the pack at this index.
  fragment.selectedIndex = position;
  fragment.startActivityForResult(intent, 123);
  fragment.getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
 }
 
}
