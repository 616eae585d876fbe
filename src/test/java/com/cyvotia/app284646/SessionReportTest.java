/*
 * Checks that starting the app sends one session report to the test server as a GET on the session
 * path, and that the session file on disk is removed only after a 200 answer. pings() narrows
 * everything the server received down to session requests, and sessionFiles() counts the files
 * named session_ in the files dir. senderIdle() finds the sender thread by its name. Because
 * sending happens on that thread, the tests poll these three with runUntil rather than checking
 * once.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import standin.AppServer;

/** Job 15: each start records a session file and sends it to the server; only a 200 answer deletes it. */
public class SessionReportTest extends AppTest {

	private List<AppServer.Request> pings() {
		return server.getReceived().stream().filter(r -> AppServer.SESSION_PATH.equals(r.path)).collect(Collectors.toList());
	}

	private int sessionFiles() {
		return app.getFilesDir().listFiles((dir, name) -> name.startsWith("session_")).length;
	}

	/** The session sender has emptied its queue and waits for the next session. */
	private static boolean senderIdle() {
		// This also passes when no thread has that name, because allMatch on an empty stream is
		// true, so it is always paired with a ping count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Session Sender"))
				.allMatch(t -> t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TERMINATED);
	}

	@Test
	public void startSendsSessionWithDeviceAppAndBuildAndDeletesItsFile() throws Exception {
		startMain();
		runUntil(() -> pings().size() == 1 && sessionFiles() == 0, 5000);

		AppServer.Request ping = pings().get(0);
		assertEquals("GET", ping.method);
		assertEquals("358240051111110", ping.param("udid"));
		assertEquals("284646", ping.param("app"));
		assertEquals("1001", ping.param("build"));
		assertEquals("1C57BAABF9F31185AB80AB1F2F784EA0", ping.param("k"));
		assertEquals(0, sessionFiles());
	}

	@Test
	public void failedSendKeepsTheSessionUntilTheNextStartSendsIt() {
		server.setStatus(500);
		ModuleRegistry.getInstance().start(app);
		// With a 500 answer the file count stays at 1 and never changes, so the wait is on the
		// sender going idle after its one attempt.
		runUntil(() -> pings().size() == 1 && senderIdle(), 5000);
		assertEquals(1, pings().size());
		assertEquals(1, sessionFiles());

		ModuleRegistry.getInstance().stop(app);
		server.setStatus(200);
		ModuleRegistry.getInstance().start(app);
		// Three pings are expected: the failed first one, then after the restart the kept session
		// and the new session.
		runUntil(() -> pings().size() == 3 && sessionFiles() == 0, 5000);
		assertEquals("the kept session and the new one", 3, pings().size());
		assertEquals(0, sessionFiles());
	}
}
