// Stand-in for the com.mobi.crop image picker: request 9162 starts the camera writing temp.jpg on
// external storage, any other request (9182) the gallery (ACTION_GET_CONTENT, image/*).
package com.mobi.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public final class ImagePicker {
	static final int REQUEST_CAMERA = 9162;

	private ImagePicker() {
	}

	public static void pick(Activity activity, int requestCode) {
		Intent intent;
		if (requestCode == REQUEST_CAMERA) {
			File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No app can provide an image", Toast.LENGTH_SHORT).show();
		}
	}
}
