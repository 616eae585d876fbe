/*
 * Opens the Contact form from the drawer, fills in the text, optionally attaches a photo through
 * the attachment dialog, submits, and checks both the multipart POST that AppServer received and
 * the dialog shown. The test plays the camera by writing bytes to the file named in the capture
 * intent; a gallery result with no media-store row must attach nothing. A server status of 500
 * forces the failure dialog, and the submit button's enabled state is checked against blank and
 * non-blank text.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app284646.messagepostage.MessagePostageActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/** Job 11: the message section posts text and an optional photo; success or failure dialog. */
public class MessageSectionTest extends AppTest {

	/** The Contact section chosen from the main screen's drawer opens the form for its URL. */
	private MessagePostageActivity openForm() {
		Activity main = startMain();
		// Position 4 in the drawer is the Contact section.
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(4);
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(MessagePostageActivity.class, form).setup().get();
	}

	private static String outcome() {
		// A progress dialog shows during submission, so the wait is for an outcome alert rather
		// than for any dialog.
		runUntil(() -> isOutcome(ShadowDialog.getLatestDialog()), 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no outcome appeared within the wait, which makes the caller's assertEquals
		// fail with the expected caption shown.
		return isOutcome(dialog) ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
	}

	/** The success or failure dialog: an alert (not the progress dialog) that is showing. */
	private static boolean isOutcome(Dialog dialog) {
		// ProgressDialog is itself an AlertDialog, so it has to be excluded explicitly.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
	}

	@Test
	public void textAndCameraPhotoArePostedAsMultipartAndSuccessIsShown() throws Exception {
		MessagePostageActivity form = openForm();
		((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).setText("Grüße from the test");

		// Attach a photo from the camera; the camera (the system's part) writes to the file it was given.
		form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		// Item 1 of the attachment chooser starts the camera; item 0, used in the failure test,
		// starts the gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// EXTRA_OUTPUT names the file the form reads the photo from; its parent directory may not
		// exist yet, hence mkdirs.
		File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture.getParentFile().mkdirs();
		// Arbitrary bytes, compared byte for byte with the uploaded part below.
		byte[] photo = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 };
		Files.write(picture.toPath(), photo);
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the OK result the indicator must show that a photo is attached.
		assertEquals(View.VISIBLE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

		form.findViewById(R.id.message_postage_activity_submission_button).performClick();

		assertEquals(form.getString(R.string.message_postage_activity_success_outcome_dialog_caption), outcome());
		// The first request to the message path among everything the server received.
		AppServer.Request post = server.getReceived().stream()
				.filter(r -> AppServer.MESSAGE_PATH.equals(r.path)).findFirst().get();
		assertEquals("POST", post.method);
		assertEquals("Grüße from the test", post.part("message").text());
		// Fields the form sends beside the message text.
		assertEquals("358240051111110", post.part("device_id").text());
		assertEquals("284646", post.part("application_id").text());
		assertEquals("Cyvotia Demo", post.part("application_name").text());
		// The photo part keeps the captured file's name and its exact bytes.
		assertEquals(picture.getName(), post.part("photo").fileName);
		assertArrayEquals(photo, post.part("photo").data);
	}

	@Test
	public void serverErrorShowsFailureDialogAndNoPhotoPartIsSent() {
		MessagePostageActivity form = openForm();
		((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).setText("Hello");
		// A 500 response must lead to the failure caption, not the success one.
		server.setStatus(500);
		// a gallery pick the media store has no row for attaches nothing
		form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(View.GONE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

		form.findViewById(R.id.message_postage_activity_submission_button).performClick();

		assertEquals(form.getString(R.string.message_postage_activity_failure_outcome_dialog_caption), outcome());
		AppServer.Request post = server.getReceived().stream()
				.filter(r -> AppServer.MESSAGE_PATH.equals(r.path)).findFirst().get();
		assertEquals("Hello", post.part("message").text());
		// With nothing attached the request has no photo part at all.
		assertNull(post.part("photo"));
	}

	@Test
	public void submitIsEnabledOnlyWhileThereIsText() {
		MessagePostageActivity form = openForm();
		EditText text = form.findViewById(R.id.message_postage_activity_text_editor);
		Button submit = form.findViewById(R.id.message_postage_activity_submission_button);
		assertFalse(submit.isEnabled());

		// Whitespace alone counts as no text.
		text.setText("   \n ");
		assertFalse(submit.isEnabled());
		text.setText("Hi");
		assertTrue(submit.isEnabled());
		text.setText("");
		assertFalse(submit.isEnabled());
	}
}
