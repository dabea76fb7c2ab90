package com.sybero.gram.control;

/**
 * 
 * Empty marker interface.
 */
public interface MarkerInterface {
}
