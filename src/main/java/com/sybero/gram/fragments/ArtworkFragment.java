/*
 * Lists the artwork packs of one type that ArtworkDatabase.getPacksExcludingLocal returns, with no
 * network request involved. Tapping a row goes through ArtworkItemClickListener, which records the
 * row in selectedIndex and opens PackDetailsActivity with request code 123. When that activity
 * returns any data under that code, the recorded row is removed from packs and the list is
 * redrawn. The view is inflated only once per fragment instance and reused on later onCreateView
 * calls.
 */
package com.sybero.gram.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sybero.gram.R;
import com.sybero.gram.adapter.InstalledPackAdapter;
import com.sybero.gram.artwork.ArtworkDatabase;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.util.AppUtils;

import java.util.ArrayList;

public class ArtworkFragment extends BaseFragment implements View.OnClickListener  
{
  private View rootView = null;
  ListView listView = null;
  InstalledPackAdapter adapter = null;
  ArrayList<ArtworkPack> packs = null;
  /**
   * The row last opened by ArtworkItemClickListener; onActivityResult removes the pack at this
   * index, so it has to still point into packs when the result arrives.
   */
  int selectedIndex = -1;
  int artworkType=0;
  ArtworkDatabase database = null;
  
  /**
   * Stores the artwork type in the arguments bundle, which onCreate reads back with a default of
   * 0.
   */
  public static ArtworkFragment newInstance(int artworkType)
  {
   ArtworkFragment artworkFragment = new ArtworkFragment();
   Bundle bundle = new Bundle();
   bundle.putInt("artworkType", artworkType);
   artworkFragment.setArguments(bundle);
   return artworkFragment;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {   
   super.onCreate(savedInstanceState);
   artworkType = getArguments().getInt("artworkType",0);
   database = new ArtworkDatabase(getActivity());
   
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater,
   ViewGroup container, Bundle savedInstanceState) {
   // The view is inflated once and cached; a later call detaches the cached view from its old
   // parent, because a view can have only one parent, and returns it as it is.
   if(rootView == null)
   {
    rootView = inflater.inflate(R.layout.fragment_store, null);
    listView = (ListView)rootView.findViewById(R.id.packListView);
    listView.setEmptyView(rootView.findViewById(R.id.empty));
    packs = new ArrayList<ArtworkPack>();
    adapter = new InstalledPackAdapter(getActivity(), packs, this);
    listView.setAdapter(adapter);
    
    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    listView.setOnItemClickListener(new ArtworkItemClickListener(this));
    
    // The click listener and onActivityResult read packs directly, so the database list is swapped
    // in together with a new adapter over that same list.
    packs = database.getPacksExcludingLocal(artworkType);
    adapter = new InstalledPackAdapter(getActivity(), packs, this);
    listView.setAdapter(adapter);
   }
   else if(rootView.getParent() != null)
   {
    ((ViewGroup)rootView.getParent()).removeView(rootView);
   }
   return rootView;
  }

  @Override
  public void onClick(View v) {
  
  } 
  
  /**
   * Overridden empty and final, so BaseFragment's loading dialog is never shown from this
   * fragment.
   */
  @Override
  public final void onRequestStart() {
   
  }
  
  @Override
  public final void onError(Exception exception, int requestCode) {
   // showToast ignores a null message, so an exception without a localized message shows nothing.
   AppUtils.showToast(getActivity(), exception.getLocalizedMessage());
  }

  @Override
  public final void onResult(String response, int requestCode) {
   try {      
    // parseResponse throws when the status code is not 200, and that message is toasted; a
    // successful response is not used further.
    AppUtils.parseResponse(response);
   } catch (Exception exception) {
    AppUtils.showToast(getActivity(), exception.getMessage());
    exception.printStackTrace();
   } 
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
   
   // 123 is the code ArtworkItemClickListener starts PackDetailsActivity with; the right-hand
   // slide reverses the left-hand slide used on opening.
   if (requestCode == 123) {
    getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    if (data!=null)
    {
     // Any non-null data removes the row, whatever the result code.
     packs.remove(selectedIndex);
     adapter.notifyDataSetChanged();
    }
   }
  }
 
}
