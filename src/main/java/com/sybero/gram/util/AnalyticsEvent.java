/*
 * There is no toString override, so the logged names are the constant names exactly as written.
 */
package com.sybero.gram.util;

/**
 * Analytics event names; toString is the name that is logged.
 */
public enum AnalyticsEvent {
	DEFAULT, GRAM_VIEW, GRAM_FINISH;
}
