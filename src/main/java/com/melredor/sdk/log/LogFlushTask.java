/*
 * Timer task that drains the printer's buffered logs and posts them as one JSON array to the
 * printer's URL; any exception stops the printer.
 */
package com.melredor.sdk.log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

final class LogFlushTask extends TimerTask {
    final URemoteLogPrinter printer;

    LogFlushTask(URemoteLogPrinter printer) {
        this.printer = printer;
    }

    public void run() {
        try {
            // getAndClear empties the buffer under its lock, so logs added during the upload wait
            // for the next run.
            List logs = printer.getAndClear();
            if (logs.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (ULog log : (List<ULog>) logs) {
                    sb.append(log.toJSON()).append(",");
                }
                // Drops the trailing comma before closing, which relies on the size check
                // guaranteeing one entry; two logs give "[a,b]".
                sb.deleteCharAt(sb.length() - 1).append("]");
                Map data = new HashMap();
                data.put("log", sb.toString());
                Map params = new HashMap();
                params.put("log", sb.toString());
                MLHttpUtils.httpPost(printer.url, data, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            printer.stop();
        }
    }
}
