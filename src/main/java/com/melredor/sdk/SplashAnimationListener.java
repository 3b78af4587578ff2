/*
 * Passes the end of a splash animation to SplashActivity.startGame, while start and repeat events
 * do nothing.
 */
package com.melredor.sdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener
{
    final SplashActivity splashActivity;

    SplashAnimationListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    public final void onAnimationEnd(Animation animation) {
        // Runs once per end event, so the game starts each time an animation using this listener
        // finishes.
        splashActivity.startGame();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
