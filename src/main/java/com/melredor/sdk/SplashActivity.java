/*
 * Launch screen that fades its inflated layout in over two seconds and then hands off to the game
 * activity, finishing itself so back navigation cannot return to the splash.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.solnomex.utils.ResourceHelper;

/**
 * Launcher: fades the splash in, then SplashAnimationListener calls startGame, which opens the game
 * activity and closes the splash.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, ResourceHelper.getIdentifier(this, "R.layout.activity_splash"), null);
        setContentView(view);
        // Alpha runs from 0.1 to 1.0, so the layout is faintly visible rather than fully hidden at
        // the start.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(2000);
        animation.setAnimationListener(new SplashAnimationListener(this));
        view.startAnimation(animation);
    }

    void startGame() {
        Intent intent = new Intent();
        // The target is named by string, so a renamed or moved game activity fails only at run
        // time.
        intent.setClassName(this, "com.tencent.ace.shangqingrui.snake.MainActivity");
        startActivity(intent);
        finish();
    }
}
