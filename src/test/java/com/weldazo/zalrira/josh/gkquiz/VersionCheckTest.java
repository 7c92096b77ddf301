/*
 * Robolectric tests of the app's version check. VersionService stores the server's answer in
 * mylogin_Prefs, and a later Home shows an UpdateMessage fragment tagged update. launchTwice runs
 * that whole sequence, resetting the stored stamp, the optional key and the static guards so each
 * call checks again. serve swaps the server's version entry by restarting the server with a
 * temporary data file named in the localserver.data property, which tearDown clears. Host records
 * the answers the prompt reports, so the buttons can be tested without Home.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.UpdateMessage;
import com.weldazo.zalrira.josh.util.VersionService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 24: the version check (the app is 1.0; the server's data file says 1.1, optional). */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private Application app;
	private SharedPreferences p;
	/**
	 * Controller of the second Home built by the latest launchTwice, kept so a test can recreate
	 * it.
	 */
	private ActivityController<Home> home;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.applySettings();
		app = RuntimeEnvironment.getApplication();
		p = app.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the data-file override so it does not carry into the next test's server.
		System.clearProperty("localserver.data");
		Screens.stopServer();
	}

	/** Restarts the server with its data file's version entry replaced. */
	private void serve(String version, String update) throws Exception {
		LocalServer.stop();
		// Reads the default data file and replaces only its version entry, keeping everything else
		// the server serves.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(LocalServer.DATA_FILE)), "UTF-8"));
		data.put("version", new JSONObject().put("version", version).put("update", update));
		Path file = Files.createTempFile("localserver", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, data.toString().getBytes("UTF-8"));
		// Set before start, so the restarted server reads the edited copy.
		System.setProperty("localserver.data", file.toString());
		LocalServer.start();
		LocalServer.applySettings();
	}

	/**
	 * Home starts VersionService, which stores the server's answer; the prompt shows in the first
	 * Home of the next process (Home's static flag reset). Returns that Home's prompt, or null.
	 */
	private UpdateMessage launchTwice() {
		// Resets the stamp and removes optional, whose reappearance below shows that the service
		// has stored its answer.
		p.edit().putLong("versionstamp", 0).remove("optional").commit();
		// Both static guards are cleared so that this Home starts the check again.
		Home.versioncheckFlag = false;
		Constant.version_checked = false;
		Robolectric.buildActivity(Home.class).setup();
		Intent check;
		// Skips any other services Home started until the VersionService intent comes up.
		while (!(check = shadowOf(app).getNextStartedService()).getComponent().getClassName()
				.equals(VersionService.class.getName())) {
		}
		// Robolectric does not run started services, so the intent is handed to a VersionService
		// built here.
		Robolectric.buildService(VersionService.class, check).create().startCommand(0, 1);
		Screens.waitUntil(() -> p.contains("optional"));

		// Clearing the flag again makes the next Home act as the first Home of a new process,
		// which is where the stored answer shows the prompt.
		Home.versioncheckFlag = false;
		home = Robolectric.buildActivity(Home.class).setup();
		// Idling commits the fragment transaction, so findFragmentByTag can find the prompt.
		shadowOf(Looper.getMainLooper()).idle();
		return (UpdateMessage) home.get().getSupportFragmentManager().findFragmentByTag("update");
	}

	@Test
	public void newerVersionShowsTheOptionalPromptAndItsCloseIconClosesIt() {
		UpdateMessage prompt = launchTwice();
		View view = prompt.getView();
		assertTrue(prompt.getDialog().isShowing());
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnNo).getVisibility());

		// The close icon removes the prompt and stores default as the optional answer.
		view.findViewById(R.id.imageView1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isAdded());
		assertEquals("default", p.getString("optional", null));
	}

	@Test
	public void thePromptKeepsItsLabelsAndLaterClosesItWhenHomeIsRecreated() {
		launchTwice();
		// Recreation restores the prompt fragment, so its labels are read from the restored
		// instance.
		home.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		UpdateMessage prompt = (UpdateMessage) home.get().getSupportFragmentManager().findFragmentByTag("update");
		assertEquals("New version available for G.K. Quiz App", ((TextView) prompt.getView().findViewById(R.id.appName)).getText().toString());
		assertEquals("Later...", ((TextView) prompt.getView().findViewById(R.id.btnNo)).getText().toString());
		prompt.getView().findViewById(R.id.btnNo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isAdded());
	}

	/** Records what the prompt reports to its host. */
	public static class Host extends FragmentActivity implements UpdateMessage.updateListener, Rateit.rateListener {
		/**
		 * Answers in the order they were reported; the Hindi test expects the update button's
		 * label alone.
		 */
		final List<String> answers = new ArrayList<String>();

		public void onUpdateDialog(String answer) {
			answers.add(answer);
		}

		public void onFinishRateDialog(String answer) {
			answers.add(answer);
		}
	}

	@Test
	public void theHindiUpdateButtonReportsTheUpdateAlone() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// The labels are passed in directly, and clicking btnYes reports the second one, the
		// update text.
		new UpdateMessage(host, "नया version", "अभी अपडेट करें!", "बाद में...").show(host.getSupportFragmentManager(), "update");
		shadowOf(Looper.getMainLooper()).idle();
		host.getSupportFragmentManager().findFragmentByTag("update").getView().findViewById(R.id.btnYes).performClick();
		assertEquals("[अभी अपडेट करें!]", host.answers.toString());
	}

	@Test
	public void mandatoryUpdateHasNoLaterButtonAndTheSameVersionShowsNothing() throws Exception {
		// With update set to yes the Later button is hidden, and a server version of 1.0, the
		// app's own, leads to no prompt at all, so launchTwice returns null.
		serve("1.1", "yes");
		UpdateMessage prompt = launchTwice();
		assertTrue(prompt.getDialog().isShowing());
		assertEquals(View.GONE, prompt.getView().findViewById(R.id.btnNo).getVisibility());

		serve("1.0", "yes");
		assertNull(launchTwice());
	}
}
