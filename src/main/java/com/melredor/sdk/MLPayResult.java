package com.melredor.sdk;

/**
 * Pay result handed to MelreDorListener.onPayResult.
 */
public class MLPayResult {
}
