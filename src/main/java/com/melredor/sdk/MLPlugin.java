package com.melredor.sdk;

/**
 * Common base of the plugin interfaces.
 */
public interface MLPlugin {
}
