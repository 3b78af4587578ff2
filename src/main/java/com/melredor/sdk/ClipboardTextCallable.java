/*
 * Reads the current clipboard text through the activity's clipboard service, wrapped as a Callable
 * whose result is that text.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.text.ClipboardManager;

import java.util.concurrent.Callable;

final class ClipboardTextCallable implements Callable
{
    private final Activity activity;

    ClipboardTextCallable(Activity activity) {
        this.activity = activity;
    }

    public final Object call() {
        ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        // Returns an empty string rather than null when the clipboard holds no text, so callers
        // always get a String.
        return clipboardManager.hasText() ? clipboardManager.getText().toString() : "";
    }
}
