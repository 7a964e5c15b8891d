/*
 * A start screen that either sends the user to MainActivityPaper with an IntentValue extra of 2,
 * or lets them pick an image from the camera or the gallery. Both image sources end at
 * CropActivity, which gets the path of one shared file, photoFile. Gallery picks are copied into
 * that file first, while the camera writes into it directly. The pause, resume and destroy
 * callbacks are forwarded to the player held by PlayerHolder, and the temp image is deleted when
 * the activity is destroyed.
 */
package com.elsavan.fontlab;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	/**
	 * photoFile is the one image location shared by every path: the camera output, the gallery
	 * copy, the path handed to CropActivity and the delete in onDestroy.
	 */
	public File tempFile = null, photoFile;
	private PlayerHolder player;
	private Uri imageUri;

	private AdHelper adHelper;

	private Dialog imagePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.btn_photo).setOnClickListener(this);
		findViewById(R.id.btn_paper).setOnClickListener(this);
		String rootDir = Environment.getExternalStorageDirectory().toString();
		File tempDir = new File(rootDir + "/" + getString(R.string.app_name) + "/temp");
		// mkdirs creates each missing parent of the app-name/temp folder and just returns false
		// when it already exists.
		tempDir.mkdirs();
		// The same mount check is repeated in the camera branch of onClick, so the chosen file and
		// the camera's output URI stay on the same storage.
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			photoFile = new File(rootDir + "/" + getString(R.string.app_name)
					+ "/temp/", "Image_1.jpg");

		} else {
			photoFile = new File(getFilesDir(), "Image_1.jpg");
		}


		player = new PlayerHolder(this);

		adHelper = new AdHelper(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_photo:
				// A new dialog is built on each tap, and the field keeps only the latest one,
				// which the camera and gallery branches and onDestroy dismiss.
				imagePickerDialog = new Dialog(this);
				imagePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				imagePickerDialog.setContentView(R.layout.imagepicker_dialog);
				imagePickerDialog.findViewById(R.id.fromcamera)
						.setOnClickListener(this);
				imagePickerDialog.findViewById(R.id.fromgallery)
						.setOnClickListener(this);
				imagePickerDialog.show();
				adHelper.showAd();

				break;
			case R.id.btn_paper:
				Intent i = new Intent(this, MainActivityPaper.class);
				i.putExtra("IntentValue", 2);
				startActivity(i);
				adHelper.showAd();
				break;

			// Request code 3 marks a camera capture and 2 a gallery pick; onActivityResult
			// switches on these values.
			case R.id.fromcamera:
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					imageUri = null;
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						imageUri = Uri.fromFile(photoFile);
					} else {
						imageUri = InternalStorageContentProvider.contentUri;
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 3);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
				}

				// The dialog is dismissed even when no camera app exists.
				imagePickerDialog.dismiss();
				break;

			case R.id.fromgallery:
				imagePickerDialog.dismiss();
				intent = new Intent(
						Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
				break;

			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancelled pick, starts nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case 2:
					// copy the picked image into the temp file before cropping
					try {
						// Copying the picked content URI into photoFile lets CropActivity always
						// receive a plain file path; any exception here shows a toast and skips
						// cropping.
						InputStream inputStream = getContentResolver()
								.openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(
								photoFile);
						copyStream(inputStream, fileOutputStream);
						fileOutputStream.close();
						inputStream.close();
						Intent i = new Intent(this, CropActivity.class);
						i.putExtra("ImageUri", photoFile.getPath());
						startActivity(i);
					} catch (Exception e) {
						Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
					}
					break;

				case 3:
					// The camera already wrote to the EXTRA_OUTPUT URI, so no copy is needed
					// before cropping.
					Intent i = new Intent(this, CropActivity.class);
					i.putExtra("ImageUri", photoFile.getPath());
					startActivity(i);
					break;

				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Reads up to 1024 bytes per pass and writes only bytesRead, so 2500 bytes go out as 1024,
		// 1024 and 452. Closing the streams is left to the caller.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wrapped player may be null, so each lifecycle call checks it first.
		if (player.player != null)
			player.player.resume();
	}


	@Override
	public void onPause() {
		if (player.player != null)
			player.player.pause();
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		if (player.player != null)
			player.player.destroy();
		if (imagePickerDialog != null)
			imagePickerDialog.dismiss();
		if (photoFile.exists())
			photoFile.delete();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
