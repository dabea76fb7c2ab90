// Stand-in for the Fabric SDK entry point: Fabric.with(context, kits) keeps the kits in memory.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
	private static Fabric instance;

	private final List<Kit> kits;

	private Fabric(List<Kit> kits) {
		this.kits = Collections.unmodifiableList(kits);
	}

	public static Fabric with(Context context, Kit... kits) {
		List<Kit> all = new ArrayList<Kit>(Arrays.asList(kits));
		// Each call replaces the instance, whereas the library sets itself up only on the first
		// call.
		instance = new Fabric(all);
		Log.i("FabricStandIn", "initialised with " + all.size() + " kit(s)");
		return instance;
	}
}
