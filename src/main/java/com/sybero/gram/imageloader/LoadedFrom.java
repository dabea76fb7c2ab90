package com.sybero.gram.imageloader;

// Compile-only shell: the store issue writes it.
enum LoadedFrom {
	MEMORY, DISK, NETWORK;
}
