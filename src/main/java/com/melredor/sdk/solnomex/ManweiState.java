/*
 * Ordered login lifecycle; ManweiSDK compares ordinals, so declaration order matters.
 */
package com.melredor.sdk.solnomex;

enum ManweiState {
    StateDefault, StateIniting, StateInited, StateLogin, StateLogined
}
