// Stand-in for the Google Play services PlusOptions, under the shrunk name the app writes (plus.f):
// f.a() gives a builder whose a() builds the options.
package com.google.android.gms.plus;

public final class f {
	private f() {
	}

	public static Builder a() {
		return new Builder();
	}

	public static final class Builder {
		Builder() {
		}

		public f a() {
			return new f();
		}
	}
}
