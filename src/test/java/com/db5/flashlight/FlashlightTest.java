/*
 * Robolectric tests that drive the flashlight's two activities as a user would and check what each
 * leaves behind. Launches go through the package's launcher intent with camera features faked on
 * the package manager. Button clicks are then checked against the camera shadow's flash mode,
 * preview and release state, the button's drawable, toasts, and any ScreenActivity intent.
 * ScreenActivity is also built on its own to check brightness and the switch back.
 */
package com.db5.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run through its activities as the manifest and layouts join them. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

	private ActivityController<MainActivity> launch(boolean flash) {
		Context context = RuntimeEnvironment.getApplication();
		// Features are set before setup because MainActivity checks for a flash while starting:
		// cameraWithoutFlash sees its toast straight after launch.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		// Resolving through the package's launch intent fails unless the manifest declares
		// MainActivity as the launcher, which start then checks.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.db5.flashlight");
		// setup() runs create, start and resume, so the activity is fully shown when returned.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	private void assertTorchOff(MainActivity activity) {
		assertEquals(Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
		// Turning the torch off has to release the camera as well as clear the flash mode and stop
		// the preview.
		assertTrue(shadowOf(activity.camera).isReleased());
		assertFalse(shadowOf(activity.camera).isPreviewing());
		// The background is identified by the drawable resource it was inflated from: red for off,
		// green for on.
		assertEquals(R.drawable.button_red, shadowOf(activity.toggleButton.getBackground()).getCreatedFromResId());
	}

	private void assertScreenStarted(MainActivity activity, boolean manual) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
		// The default is the opposite of the expected value, so a missing extra fails instead of
		// passing by chance.
		assertEquals(manual, started.getBooleanExtra("manual", !manual));
	}

	@Test
	public void start() {
		MainActivity activity = launch(true).get();
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		int flags = activity.getWindow().getAttributes().flags;
		// Masking keeps just the one bit, since the window carries other flags too.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertFalse(activity.toggleButton.isChecked());
		// With a flash present, launching must not send the user on to ScreenActivity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void torch() {
		MainActivity activity = launch(true).get();
		activity.toggleButton.performClick();
		assertEquals(Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertEquals(R.drawable.button_green, shadowOf(activity.toggleButton.getBackground()).getCreatedFromResId());
		activity.toggleButton.performClick();
		assertTorchOff(activity);
	}

	@Test
	public void toScreenWithTorchOn() {
		MainActivity activity = launch(true).get();
		activity.toggleButton.performClick();
		activity.imageButton.performClick();
		assertTorchOff(activity);
		assertFalse(activity.toggleButton.isChecked());
		assertEquals("Switching to Screen flashlight.", ShadowToast.getTextOfLatestToast());
		assertScreenStarted(activity, false);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cameraWithoutFlash() {
		MainActivity activity = launch(false).get();
		assertTrue(ShadowToast.showedToast("Camera Flash not found."));
		assertScreenStarted(activity, true);
		assertTrue(activity.isFinishing());
	}

	/** Camera.open as it fails while another app holds the camera. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		@Implementation
		protected static Camera open() {
			// Every open call throws, so the toggle path must catch the failure; the test expects
			// a toast and an unchecked button.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void torchWhileCameraBusy() {
		ActivityController<MainActivity> controller = launch(true);
		controller.get().toggleButton.performClick();
		assertEquals("Camera is in use.", ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().toggleButton.isChecked());
		// Destroying with no camera ever opened must not throw.
		controller.destroy();
	}

	@Test
	public void leavingWithTorchOn() {
		ActivityController<MainActivity> controller = launch(true);
		controller.get().toggleButton.performClick();
		// Leaving while the torch is lit must turn it off and release the camera during teardown.
		controller.destroy();
		assertTorchOff(controller.get());
	}

	private ScreenActivity screen(boolean manual) {
		// Built directly with an explicit intent; the "manual" extra stands for how MainActivity
		// would have sent it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenActivity.class).putExtra("manual", manual);
		return Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
	}

	@Test
	public void brightness() {
		ScreenActivity activity = screen(false);
		assertEquals(50, activity.brightnessBar.getProgress());
		// Brightness is progress over 255: 50 gives about 0.196, 128 gives about 0.502, compared
		// within a float tolerance.
		assertEquals(50 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		activity.brightnessBar.setProgress(128);
		assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
	}

	@Test
	public void backToCamera() {
		ScreenActivity activity = screen(false);
		// The button is put in the pressed state before the click, as a real touch would leave it.
		activity.switchButton.setPressed(true);
		activity.switchButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// With manual set, the device has no flash, so going back is refused and the screen stays
		// open.
		activity = screen(true);
		activity.switchButton.setPressed(true);
		activity.switchButton.performClick();
		assertEquals("Camera Flash not found.  Cannot switch to camera flashlight option.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
