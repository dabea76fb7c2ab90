/*
 * Runs as a one-shot background thread that refreshes local artwork and device info through
 * ExpressGramService, then asks the server for the user's artwork. It does that only when a
 * network is connected and an access token is set. Each category array in the JSON answer is
 * passed to syncArtworks with its type number: backgrounds 0, stickers 1, frames 2, filters 3,
 * fonts 4, colors 5. After syncing, it starts the download of unfinished artwork. Any failure
 * stops the sequence at that step.
 */
package com.sybero.gram.artwork;

import android.os.Bundle;
import android.util.Log;

import com.sybero.gram.BaseActivity;
import com.sybero.gram.ExpressGram;
import com.sybero.gram.util.AppUtils;
import com.sybero.gram.util.HttpRequestTask;

import org.json.JSONObject;

final class ArtworkFetcher extends Thread {

    final ExpressGramService service;

    ArtworkFetcher(ExpressGramService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            service.updateLocalArtwork();
            service.updateDeviceInfo();

            if (AppUtils.isNetworkConnected(service) && !ExpressGram.getInstance().getAccessToken().equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("accessToken", ExpressGram.getInstance().getAccessToken());
                bundle.putString("deviceId", AppUtils.getAndroidId(service));
                // The artworkType value -1 is sent so that one request covers every category,
                // which the checks below then split out.
                bundle.putString("artworkType", "-1");

                String response = HttpRequestTask.postFormBlocking(bundle, ExpressGram.apiBaseUrl + "getUserArtwork");
                JSONObject jsonResult = AppUtils.parseResponse(response);

                if (BaseActivity.debugMode)
                    Log.d("TAG", "getUserArtwork:" + jsonResult.toString());

                if (jsonResult.has("backgrounds"))
                    service.syncArtworks(jsonResult.getJSONArray("backgrounds"), 0);

                if (jsonResult.has("stickers"))
                    service.syncArtworks(jsonResult.getJSONArray("stickers"), 1);

                if (jsonResult.has("fonts"))
                    service.syncArtworks(jsonResult.getJSONArray("fonts"), 4);

                if (jsonResult.has("colors"))
                    service.syncArtworks(jsonResult.getJSONArray("colors"), 5);

                if (jsonResult.has("filters"))
                    service.syncArtworks(jsonResult.getJSONArray("filters"), 3);

                if (jsonResult.has("frames"))
                    service.syncArtworks(jsonResult.getJSONArray("frames"), 2);

                // Runs after all syncs, so newly saved rows are among the unfinished artwork it
                // picks up.
                service.downloadUnfinishedArtworks();
            }
        } catch (Exception ex) {
            // An unauthorized response ends the session
            if (ex.getMessage() != null && ex.getMessage().contains("401")) {
                // UI update code 100 is sent before the session is cleared.
                service.sendUiUpdate(100, true);
                ExpressGram.getInstance().clearSession();
            }
            ex.printStackTrace();
        }
        super.run();
    }

}
