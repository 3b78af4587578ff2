package com.melredor.sdk;

/**
 * Init result handed to MelreDorListener.onInitResult.
 */
public class MLInitResult {
}
