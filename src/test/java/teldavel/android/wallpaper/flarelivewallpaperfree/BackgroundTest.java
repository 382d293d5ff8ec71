/*
 * Robolectric tests with native graphics that write background preferences, build a Background and
 * draw it onto a 320x470 bitmap to check pixels. They cover the plain colour, the gradation,
 * stripes moved by onSlide, and a picture chosen through GalleryActivity's pick-then-crop flow.
 * Every test shares one preferences file, so each sets the keys it relies on before building the
 * Background.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/** The background types, the scroll, and the picture that GalleryActivity stores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs =
			mContext.getSharedPreferences(LiveWallpaperService.PREFS_NAME, Context.MODE_PRIVATE);

	private Background background(String type) {
		// commit() writes synchronously, so colour one red, colour two blue and a stripe width of
		// 10 are stored before the Background is built.
		mPrefs.edit().putString("key_background_type", type).putString("key_backcolorslist", "#FF0000")
				.putString("key_backcolorslist2", "#0000FF").putString("key_background_stripe_width", "10").commit();
		return new Background(mContext, mPrefs);
	}

	private static Bitmap draw(Background background) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		background.drawBackground(new Canvas(bitmap), Calendar.getInstance());
		return bitmap;
	}

	@Test
	public void colourAndGradationFollowTheirColours() {
		// Type 0 fills with colour one, so a corner pixel is exactly red.
		assertEquals(Color.RED, draw(background("0")).getPixel(300, 460));
		Bitmap gradation = draw(background("1"));
		// Type 1 runs from colour one at the top row to colour two at the bottom row, checked as
		// near-full channels rather than exact values.
		assertTrue(Color.red(gradation.getPixel(5, 0)) > 250);
		assertTrue(Color.blue(gradation.getPixel(5, 469)) > 250);

		// A stored custom background colour replaces the list colour for type 0.
		mPrefs.edit().putInt("key_customcolor_background", Color.GREEN).commit();
		assertEquals(Color.GREEN, draw(background("0")).getPixel(300, 460));
	}

	@Test
	public void stripesShiftWithTheScroll() {
		mPrefs.edit().putString("key_background_stripe_ratio", "25").commit();
		Background background = background("7");
		// pairs of 20 px: 5 px red, 15 px blue
		Bitmap still = draw(background);
		// With a 20 px pair, x 22 lies in the second pair's red part (20 to 24) and x 27 lies in
		// its blue part.
		assertEquals(Color.RED, still.getPixel(22, 100));
		assertEquals(Color.BLUE, still.getPixel(27, 100));
		// Sliding by -5 moves the pattern 5 px left, so x 22 now shows what was at 27 (blue) and x
		// 17 shows what was at 22 (red).
		background.onSlide(-5);
		Bitmap scrolled = draw(background);
		assertEquals(Color.BLUE, scrolled.getPixel(22, 100));
		assertEquals(Color.RED, scrolled.getPixel(17, 100));
	}

	@Test
	public void galleryStoresTheCroppedPictureAndTypeFourDrawsIt() throws Exception {
		// Setting up GalleryActivity starts a content picker for a result. Feeding it a picked URI
		// then starts a crop request.
		ShadowActivity gallery = shadowOf(Robolectric.buildActivity(GalleryActivity.class).setup().get());
		Intent pick = gallery.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		gallery.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/picked/1")));
		Intent crop = gallery.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop is asked to write its output to a file under external storage.
		assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory() + "/ILoveFlow/wallpaper"));
		// The URI is given here as the result intent's action, not its data, and that string is
		// what ends up in key_background_image.
		gallery.receiveResult(crop, Activity.RESULT_OK, new Intent("content://gallery/cropped/2"));
		assertEquals("content://gallery/cropped/2", mPrefs.getString("key_background_image", null));

		// A 64x47 yellow PNG is registered as the content behind the stored URI, so type 4 has a
		// real image to decode.
		Bitmap picture = Bitmap.createBitmap(64, 47, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.YELLOW);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(mContext.getContentResolver()).registerInputStream(Uri.parse("content://gallery/cropped/2"),
				new ByteArrayInputStream(png.toByteArray()));
		// scaled to the screen height 470: 640 px wide, shifted 100 px by the scroll
		Background background = background("4");
		background.onSlide(-100);
		Bitmap frame = draw(background);
		// Scaled tenfold and shifted, the picture covers x from -100 to 540, so both far corners
		// of the 320 px frame are yellow.
		assertEquals(Color.YELLOW, frame.getPixel(10, 460));
		assertEquals(Color.YELLOW, frame.getPixel(310, 5));
	}

	@Test
	public void anUnreadablePictureFallsBackToColourOne() {
		// Bytes that no image decoder accepts.
		shadowOf(mContext.getContentResolver()).registerInputStream(Uri.parse("content://gallery/text/3"),
				new ByteArrayInputStream("not a picture".getBytes()));
		mPrefs.edit().putString("key_background_image", "content://gallery/text/3").commit();
		// When the image cannot be decoded, type 4 falls back to colour one, checked at the centre
		// pixel.
		assertEquals(Color.RED, draw(background("4")).getPixel(160, 235));
	}
}
