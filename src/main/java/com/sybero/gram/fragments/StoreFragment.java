/*
 * Pages the store's artwork packs of one type from the server into a list. loadPacks posts a
 * request for PAGE_SIZE packs after a skip count. onSuccess parses the page into loadedPage and
 * sets hasMore, and onResult appends that page and clears the adapter's loading flag.
 * StoreScrollListener sets that flag before asking for the next page at adapter.getCount(). Only
 * one request runs at a time; a first-page reload asked for during a load waits in reloadPending
 * and replaces that load's page. Row taps open PackDetailsActivity, and its result updates the
 * tapped pack's installed state.
 */
package com.sybero.gram.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sybero.gram.ExpressGram;
import com.sybero.gram.R;
import com.sybero.gram.adapter.PackListAdapter;
import com.sybero.gram.artwork.ArtworkPack;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.HttpRequestTask;

import java.util.ArrayList;

import org.json.JSONArray;

public class StoreFragment extends BaseFragment
{

    private View rootView = null;
    ListView listView = null;
    PackListAdapter adapter = null;
    ArrayList<ArtworkPack> packs = null;
    /** The page onSuccess parsed on the request's thread, for onResult to append. */
    ArrayList<ArtworkPack> loadedPage = null;
    /**
     * True when the last page came back full: 20 packs gives true, 7 gives false, and
     * StoreScrollListener stops requesting more. It starts false, so scrolling loads nothing
     * before the first page arrives.
     */
    boolean hasMore = false;
    /** A reload from the first page asked for while a page was loading; it runs when that page arrives. */
    boolean reloadPending = false;
    /**
     * An empty token means none was available at creation; onResume reloads once one appears.
     */
    String accessToken = "";
    /**
     * Row opened by StoreItemClickListener; it stays -1 until the first tap, and onActivityResult
     * ignores results while it is -1.
     */
    int selectedIndex = -1;
    int artworkType=0;
    ProgressBar progressBar = null;
    /**
     * Sent as "take" and used as the full-page size that hasMore compares against.
     */
    static int PAGE_SIZE = 20;
    /**
     * Request code handed to HttpRequestTask and back to the callbacks; only results carrying it
     * are appended to the list.
     */
    static int REQUEST_PACKS = 111;
    static int REQUEST_SECOND = 222;
    static int REQUEST_THIRD = 333;

    /**
     * The type goes into the arguments bundle, so it is still there when the framework recreates
     * the fragment.
     */
    public static StoreFragment newInstance(int artworkType)
    {
    	StoreFragment storeFragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("artworkType", artworkType);
        storeFragment.setArguments(bundle);
        return storeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        artworkType = getArguments().getInt("artworkType",0);
        // The token is read once here and sent with every page request; onResume refreshes it only
        // if it was empty.
        accessToken = ExpressGram.getInstance().getAccessToken();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_store, null);
            listView = (ListView)rootView.findViewById(R.id.packListView);
            listView.setEmptyView(rootView.findViewById(R.id.empty));
            packs = new ArrayList<ArtworkPack>();
            adapter = new PackListAdapter(getActivity(), packs);
            listView.setAdapter(adapter);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            listView.setOnScrollListener(new StoreScrollListener(this));
            listView.setOnItemClickListener(new StoreItemClickListener(this));

            // The first page, with skip 0.
            loadPacks(0);
        }
        else if(rootView.getParent() != null)
        {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public final void refresh()
    {
    	// A null adapter means the view is not built yet, so there is nothing to clear, and
    	// onCreateView will load the first page itself.
    	if(adapter != null)
        {
            packs.clear();
            adapter.notifyDataSetChanged();
            loadPacks(0);
        }
    }

    @Override
    public void onResume()
    {
        // Reloads only when the token goes from empty to set. Rows are cleared first so the new
        // first page is not appended after the old rows.
        if(accessToken.equals("") && !ExpressGram.getInstance().getAccessToken().equals(""))
        {
            accessToken = ExpressGram.getInstance().getAccessToken();
            packs.clear();
            adapter.notifyDataSetChanged();
            loadPacks(0);
        }

        super.onResume();
    }

    /**
     * Every parameter is sent as a string. skip is the number of rows already shown: after two
     * full pages, getCount is 40, so the request is skip 40, take 20.
     */
    public final void loadPacks(int skip)
    {
    	Bundle bundle = new Bundle();
        bundle.putString("accessToken", accessToken);
        bundle.putString("deviceId", AppUtils.getAndroidId(getActivity()));
        bundle.putString("artworkType", artworkType+"");
        bundle.putString("take", PAGE_SIZE+"");
        bundle.putString("skip", skip+"");
        bundle.putString("local","IN");
        bundle.putString("filter","top");
        String url = ExpressGram.apiBaseUrl+"getStoreArtwork";
        HttpMethod method = HttpMethod.POST;
        int requestCode =  REQUEST_PACKS;
        showProgressDialog = true;
        // Only one request runs at a time; a call made while one is running is dropped, not
        // queued, but for a reload from the first page, which waits for the running one.
        if(request != null && request.isRunning())
        {
            // The || keeps a pending reload set even if a later next-page call arrives. For
            // example, a refresh during a skip-20 load sets the flag, while further skip-20 calls
            // leave it as it is.
            reloadPending = reloadPending || skip == 0;
            return;
        }
        if(request != null && !request.isRunning())
            request = null;
        request = new HttpRequestTask(getActivity(), url, bundle, requestCode, method);
        // The callback is set before start so that onRequestStart and the result callbacks reach
        // this fragment.
        request.setCallback(this);
        request.start();
    }

    @Override
    public final void onRequestStart()
    {
    	 // Shows the inline progress bar in place of BaseFragment's dialog.
    	 progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(Exception exception, int requestCode)
    {
    	progressBar.setVisibility(View.GONE);
        // When a reload takes over, no toast is shown and the loading flag stays set until the
        // reload's own onResult clears it, so scrolling cannot request a page in the meantime.
        if(reloadIfPending()) return;
        // Clearing the flag lets the next scroll to the end retry the same skip.
        adapter.setLoading(false);
        AppUtils.showToast(getActivity(), exception.getMessage());
    }

    /** Drops the page that was loading when a reload was asked for, and asks for the first page. */
    private boolean reloadIfPending()
    {
        if(!reloadPending) return false;
        reloadPending = false;
        loadedPage = null;
        loadPacks(0);
        return true;
    }


    @Override
    public final void onResult(String response, int requestCode)
    {
    	progressBar.setVisibility(View.GONE);
        if(reloadIfPending()) return;
        try
        {
            // Parsed again here because onSuccess swallows its errors. A status other than 200
            // throws, and a 401 status gives a message such as "401:" followed by the server's
            // message.
            AppUtils.parseResponse(response);
        }
        catch (Exception exception)
        {
            // No rows are appended, and the scroll listener may request the same page again.
            adapter.setLoading(false);
            AppUtils.showToast(getActivity(), exception.getMessage());
            exception.printStackTrace();
            return;
        }
        if(requestCode == REQUEST_PACKS)
        {
            // The rows onSuccess parsed are appended here, on the main thread, and the list is
            // redrawn with them. Clearing the loading flag lets the scroll listener request the
            // next page.
            if (loadedPage != null) packs.addAll(loadedPage);
            // Reset so that a later result without a fresh page cannot append the same rows twice.
            loadedPage = null;
            adapter.notifyDataSetChanged();
            adapter.setLoading(false);
        }
    }

    @Override
    public final void onSuccess(String response, int requestCode)
    {
    	try
        {
            if(requestCode == REQUEST_PACKS)
            {
                // A failed parse or a missing "artworkPacks" leaves loadedPage and hasMore
                // unchanged, and onResult then reports the error through its own parse.
                JSONArray jsonArray = AppUtils.parseResponse(response).getJSONArray("artworkPacks");
                ArrayList<ArtworkPack> tempList = new ArrayList<ArtworkPack>();
                for(int packIndex = 0; packIndex < jsonArray.length(); packIndex++)
                {
                    tempList.add(new ArtworkPack(jsonArray.getJSONObject(packIndex)));
                }
                loadedPage = tempList;
                hasMore = tempList.size() == PAGE_SIZE;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (requestCode == 123)
        {
            getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            // Needs an OK result, returned data and a recorded row. A missing "isInstalled" extra
            // marks the pack as not installed.
            if (resultCode == Activity.RESULT_OK && data!=null && selectedIndex!=-1)
            {
                packs.get(selectedIndex).setInstalled(data.getBooleanExtra("isInstalled",false));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
