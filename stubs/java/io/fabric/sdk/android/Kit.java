// Stand-in for the Fabric SDK Kit: the base of the kits Fabric.with keeps.
package io.fabric.sdk.android;

public abstract class Kit {
}
