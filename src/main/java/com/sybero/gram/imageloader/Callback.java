package com.sybero.gram.imageloader;

// Compile-only shell: the store issue writes it.
public interface Callback {
}
