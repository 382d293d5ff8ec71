/*
 * Lets the user pick an image, has it cropped to fit the wallpaper, and then records the crop
 * result in the shared preferences. onCreate builds a timestamped JPEG path in an ILoveFlow folder
 * on external storage and starts the picker. onActivityResult then runs twice: the first time,
 * keyed by PICKUP_GALLERY, it sends the picked image to a crop activity that writes to that path.
 * The second time, keyed by CROP_IMAGE, it saves the result and closes. A null result, which
 * happens after back or cancel, closes the activity at either step.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Calendar;

public class GalleryActivity extends PreferenceActivity {

    private static final int PICKUP_GALLERY = 0;
    private static final int CROP_IMAGE = 1;  
    private int mDisplayWidth; 
    private int mDisplayHeight;
    private String mImagePath;
    private Display mDisplay;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager =
                (WindowManager) getSystemService(WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
        // The display size is captured once and sets the crop dimensions later on.
        mDisplayWidth = mDisplay.getWidth();
        mDisplayHeight = mDisplay.getHeight();
		File file = new File(Environment.getExternalStorageDirectory(), "ILoveFlow");
		if(!file.exists()) {
			file.mkdir();
		}
		// For example, a time of 1700000000000 ms gives
		// ".../ILoveFlow/wallpaper1700000000000.jpg". Each run therefore writes a new file.
		mImagePath = Environment.getExternalStorageDirectory()+
		"/ILoveFlow/wallpaper"+ Calendar.getInstance().getTimeInMillis()+".jpg";
		
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, PICKUP_GALLERY);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resIntent) {
		super.onActivityResult(requestCode, resultCode, resIntent);
		if(requestCode == PICKUP_GALLERY && resIntent != null){
			Intent i = new Intent("com.android.camera.action.CROP");
			File outputFile = new File(mImagePath);
			i.setData(resIntent.getData());
			// The crop is twice the screen width, so it can span scrolled home screens. On a
			// 720x1280 display it asks for 1440x1280 output with the same aspect ratio.
			i.putExtra("outputX",mDisplayWidth*2);
			i.putExtra("outputY",mDisplayHeight);
			i.putExtra("aspectX", mDisplayWidth*2);
			i.putExtra("aspectY", mDisplayHeight);
			i.putExtra("scale", true);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
			startActivityForResult(i, CROP_IMAGE);

		}else if (requestCode == CROP_IMAGE && resIntent != null){
			// A cropped result that is not OK stores nothing, but the activity still finishes.
			if (resultCode == Activity.RESULT_OK) {
				String imgUri = null;
				try {
					if (resIntent.getAction() != null) {
						// The value saved comes from the result's action string, not its data. It
						// stays null when the result has no action.
						imgUri = Uri.parse(resIntent.getAction()).toString();
					}
					SharedPreferences prefs = getApplicationContext()
							.getSharedPreferences("teldavel.android.wallpaper.flarelivewallpaperfree", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("key_background_image", imgUri);
					editor.commit();
				} catch (Exception e) {
					Const.Log("croppedImageUri err 200", e.toString());
				}
			}
			finish();
		}else {
			//back or cancel
			finish();
		}
	}


}
