/*
 * Drives PhotoManager's camera and gallery flows through the activity's result relay. Each test
 * opens a source, plays that app's part with answer(), then plays the crop step, and expects a
 * HandlePickPhoto message naming a saved file. MediaProvider answers the media store's call with a
 * file Uri. Cancelled steps, and a photo that can't be saved, must send nothing new to the game.
 */
package com.meldelia.seabattle.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.meldelia.seabattle.MainGameActivity;
import com.meldelia.seabattle.UnityMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {
	private MainGameActivity activity;

	/** The device's media provider, which scans the camera's output file before the camera starts. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Answers any call with the given path as a file Uri under EXTRA_STREAM; the rest of
			// the provider does nothing.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Registered under the media store authority, so calls to that authority reach this
		// provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
	}

	/** The camera, gallery or crop app: writes an image where it is told and answers. */
	private ShadowActivity.IntentForResult answer(String action, Uri writeTo, int resultCode, Intent data) throws IOException {
		// Takes the next started-for-result intent off the queue, so each call answers exactly one
		// request.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		if (writeTo != null) {
			File file = new File(writeTo.getPath());
			// Parent folders are made first; the 800×600 JPEG gives the file a real image.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		// The result goes to the activity's onActivityResult, which relays it to PhotoManager.
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		return started;
	}

	private static Uri output(ShadowActivity.IntentForResult started) {
		// The Uri where the started app is told to write its image.
		return started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	private String cropAndCheckSaved(Uri shown) throws IOException {
		// Peeked, not taken, so that answer() can take it.
		ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(shown, crop.intent.getData());
		answer("com.android.camera.action.CROP", output(crop), Activity.RESULT_OK, null);
		String message = UnityMessages.last();
		assertTrue(message, message.startsWith("GameManager.HandlePickPhoto(photoPath="));
		// The path is the text between '=' and the closing ')'.
		String path = message.substring(message.indexOf('=') + 1, message.length() - 1);
		// The saved file is nonempty, lies under files/photos and has a name that starts with
		// oltempimage.
		assertTrue(path.contains("/files/photos/oltempimage") && new File(path).length() > 0);
		return path;
	}

	@Test
	public void takenPhotoIsCroppedAndSaved() throws IOException {
		PhotoManager.getInstance().openCamera();
		// Peeks to learn the camera's output Uri before answering.
		ShadowActivity.IntentForResult camera = shadowOf(activity).peekNextStartedActivityForResult();
		answer(MediaStore.ACTION_IMAGE_CAPTURE, output(camera), Activity.RESULT_OK, null);
		cropAndCheckSaved(output(camera));
	}

	@Test
	public void pickedPhotoIsCroppedAndSaved() throws IOException {
		PhotoManager.getInstance().openPhotoAlbum();
		Uri picked = Uri.fromFile(new File(activity.getCacheDir(), "picked.jpg"));
		// The gallery answers with the picked image's Uri as its data.
		answer(Intent.ACTION_PICK, picked, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndCheckSaved(picked);
	}

	@Test
	public void cancelledOrUnsavablePhotoSendsNothing() throws IOException {
		PhotoManager.getInstance().openCamera();
		answer(MediaStore.ACTION_IMAGE_CAPTURE, null, Activity.RESULT_CANCELED, null);
		// A cancelled camera starts no crop.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		PhotoManager.getInstance().openCamera();
		Uri photo = output(shadowOf(activity).peekNextStartedActivityForResult());
		answer(MediaStore.ACTION_IMAGE_CAPTURE, photo, Activity.RESULT_OK, null);
		String before = UnityMessages.last();
		// A cancelled crop sends nothing new to the game.
		answer("com.android.camera.action.CROP", null, Activity.RESULT_CANCELED, null);
		assertEquals(before, UnityMessages.last());

		// a file stands where the photo folder should be, so the photo can't be written
		PhotoManager.getInstance().openCamera();
		answer(MediaStore.ACTION_IMAGE_CAPTURE, photo, Activity.RESULT_OK, null);
		// One good round first, to learn the folder where photos are saved.
		File folder = new File(cropAndCheckSaved(photo)).getParentFile();
		for (File saved : folder.listFiles()) {
			saved.delete();
		}
		folder.delete();
		folder.createNewFile();
		before = UnityMessages.last();
		PhotoManager.getInstance().openCamera();
		answer(MediaStore.ACTION_IMAGE_CAPTURE, photo, Activity.RESULT_OK, null);
		// The crop succeeds but saving fails, and no message follows.
		answer("com.android.camera.action.CROP", photo, Activity.RESULT_OK, null);
		// The blocking file is removed again before the check.
		folder.delete();
		assertEquals(before, UnityMessages.last());
	}
}
