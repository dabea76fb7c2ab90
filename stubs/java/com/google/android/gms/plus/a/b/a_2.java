// Stand-in for the Google Play services Plus Person, under the shrunk name the app writes
// (plus.a.b.a_2): e() is the display name.
package com.google.android.gms.plus.a.b;

public interface a_2 {
	String e();
}
