/*
 * Dispatcher reports MEMORY for cache hits; NetworkRequestHandler reports NETWORK.
 */
package com.sybero.gram.imageloader;

/**
 * Where a bitmap came from: the memory cache, a local file or the network.
 */
enum LoadedFrom {
	MEMORY, DISK, NETWORK;
}
