/*
 * Checks that two Log calls reach the test server as a single post whose body is a JSON array with
 * one level, tag and message object per call, in call order, and that a later LogFlushTask run
 * adds no further post.
 */
package com.melredor.sdk.log;

import static org.junit.Assert.assertEquals;

import com.melredor.sdk.MLSDK;
import com.tencent.ace.shangqingrui.snake.GameTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Test;

public class RemoteLogTest extends GameTestBase {
	@Test
	public void logCallsReachTheServerInOneBatch() throws Exception {
		Log.d("Snake", "job15 first");
		Log.e("Snake", "job15 second");
		waitFor(() -> server.getLogs().stream().anyMatch(l -> l.contains("job15 second")));
		List<String> posts = server.getLogs().stream().filter(l -> l.contains("job15")).collect(Collectors.toList());
		// Only one post mentions job15, so both calls went out together once the wait saw the
		// second.
		assertEquals(1, posts.size());
		JSONArray batch = new JSONArray(posts.get(0));
		assertEquals(2, batch.length());
		assertEquals("DEBUG|Snake|job15 first", entry(batch, 0));
		assertEquals("ERROR|Snake|job15 second", entry(batch, 1));

		int count = server.getLogs().size();
		// A new printer on the configured ML_LOG_URL, flushed once, must leave the server's post
		// count unchanged.
		new LogFlushTask(new URemoteLogPrinter(MLSDK.getInstance().getSDKParams().getString("ML_LOG_URL"), 1000)).run();
		assertEquals(count, server.getLogs().size());
	}

	private static String entry(JSONArray batch, int i) throws Exception {
		return batch.getJSONObject(i).getString("level") + "|" + batch.getJSONObject(i).getString("tag") + "|"
				+ batch.getJSONObject(i).getString("msg");
	}
}
