/*
 * On a row tap, hands the tapped pack to PackDetailsActivity through its static currentPack field
 * and records the position in the fragment. It then starts the activity for result code 123 with a
 * "flag" extra of "1" and a slide-left transition.
 */
package com.sybero.gram.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sybero.gram.PackDetailsActivity;
import com.sybero.gram.R;

final class ArtworkItemClickListener implements AdapterView.OnItemClickListener
{
	final ArtworkFragment fragment;

	ArtworkItemClickListener(ArtworkFragment artworkFrag)
	{
		fragment = artworkFrag;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent intent = new Intent(fragment.getActivity(), PackDetailsActivity.class);
		// The pack travels through a static field rather than the intent, and it is set before the
		// activity is started.
		PackDetailsActivity.currentPack = fragment.packs.get(position);
		// ArtworkFragment.onActivityResult removes the pack at this index when data comes back.
		fragment.selectedIndex = position;
		intent.putExtra("flag", "1");
		fragment.startActivityForResult(intent, 123);
		fragment.getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
}
