/*
 * Buffers logs in a synchronized list and uploads them in batches. The first print starts a daemon
 * Timer that runs LogFlushTask every interval milliseconds. stop cancels that Timer, and the next
 * print restarts it. printImmediate posts a single log at once, bypassing the buffer.
 */
package com.melredor.sdk.log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class URemoteLogPrinter {
    private boolean started;
    private Timer timer;
    private List logs;
    private int interval = 1000;
    String url;

    public URemoteLogPrinter(String url, int interval) {
        logs = Collections.synchronizedList(new ArrayList());
        this.url = url;
        this.interval = interval;
    }

    public List getAndClear() {
        List logsCopy;

        // Copy and clear share one lock with print, so a concurrent log lands in this batch or the
        // next and is never dropped between them.
        synchronized (logs) {
            logsCopy = new ArrayList(logs);
            logs.clear();
        }

        return logsCopy;
    }

    public URemoteLogPrinter() {
    }

    public void print(ULog log) {
        start();
        synchronized (logs) {
            logs.add(log);
        }
    }

    public void printImmediate(String url, ULog log) {
        Map data = new HashMap();
        Map params = new HashMap();
        params.put("log", log.toJSON());
        data.put("log", log.toJSON());
        MLHttpUtils.httpPost(url, data, params);

    }

    public synchronized void start() {
        if (!this.started) {
            this.started = true;
            LogFlushTask task = new LogFlushTask(this);
            // A daemon timer does not keep the JVM alive; the first flush runs 100 ms after start.
            timer = new Timer(true);
            timer.scheduleAtFixedRate(task, 100, interval);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
        }
        // Resetting started lets a later print build a new Timer, since a cancelled Timer cannot
        // be rescheduled.
        this.started = false;
    }
}
