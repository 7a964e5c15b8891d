/*
 * Lets the user crop an image file passed as the "ImageUri" extra, then saves the crop as a JPEG
 * and hands its path to MainActivityPaper. onCreate decodes the picture downsampled so neither
 * side exceeds 1000 pixels and shows it in a CropImageView. It then wires the rotate, crop and
 * cancel buttons, the fixed-ratio toggle and two ratio seek bars to that view. The ratio fields
 * are shared by both seek bar listeners and the saved instance state, and the output file is
 * chosen at the end of onCreate, before any button can be clicked.
 */
package com.elsavan.fontlab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends Activity {
	/**
	 * Destination of the crop: Image_1.jpg in the app's temp folder on external storage when it is
	 * mounted, else in internal files, which is the file the content provider serves.
	 */
	public File outputFile;
	FileOutputStream outputStream;
	Bitmap sourceBitmap;
	Bitmap croppedBitmap;
    private int aspectRatioX = 10;
    private int aspectRatioY = 10;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Kept under these keys so the chosen ratio survives the activity being recreated, for
        // example on rotation.
        outState.putInt("ASPECT_RATIO_X", aspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_activity);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		ViewGroup mylayout = findViewById(R.id.mylayout);
		applyTypeface(mylayout, tf);

		String path = getIntent().getExtras().getString("ImageUri");
		BitmapFactory.Options bitopt = new BitmapFactory.Options();
		// Bounds-only pass: with inJustDecodeBounds set, the decode loads no pixels but fills
		// outWidth and outHeight.
		bitopt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bitopt);
		int w = bitopt.outWidth;
		int h = bitopt.outHeight;
		int max = 1000;
		int scale = 1;
		// Halve the sample size until both sides fit within the limit
		while ((w > max) || (h > max)) {
			w /= 2;
			h /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Power-of-two sample size from the loop; a 3000x2000 image halves to 1500x1000, then to
		// 750x500, so scale is 4 and the decoded bitmap is 750x500.
		options.inSampleSize = scale;
		sourceBitmap = BitmapFactory.decodeFile(path, options);

		final CropImageView cropView = findViewById(R.id.CropImageView);
		cropView.setImageBitmap(sourceBitmap);
		
		final SeekBar aspectRatioXSeek = findViewById(R.id.aspectRatioXSeek);
		final SeekBar aspectRatioYSeek = findViewById(R.id.aspectRatioYSeek);
		final ToggleButton toggleFixedAspect = findViewById(R.id.fixedAspectRatioToggle);
		
		// The sliders start disabled to match the toggle's unchecked state; the toggle listener
		// switches them together with the view's fixed-ratio mode.
		aspectRatioXSeek.setEnabled(false);
		aspectRatioYSeek.setEnabled(false);
		
		Button Button_rotate = findViewById(R.id.Button_rotate);
		Button_rotate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cropView.rotateImage(90);
			}
		});

	    toggleFixedAspect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            cropView.setFixedAspectRatio(isChecked);
	            
	            if (isChecked) {
	            	aspectRatioXSeek.setEnabled(true);
	            	aspectRatioYSeek.setEnabled(true);
				} else {
					aspectRatioXSeek.setEnabled(false);
					aspectRatioYSeek.setEnabled(false);
				}
	        }
	    });
	    
	    cropView.setAspectRatio(aspectRatioX, aspectRatioY);
	    
        aspectRatioXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            	try {
                    // Stores the new width before calling the view so the Y listener pairs its
                    // value with it; an IllegalArgumentException from the view is swallowed,
                    // leaving the view's previous ratio in place.
                    aspectRatioX = progress;
                    cropView.setAspectRatio(progress, aspectRatioY);
				} catch (IllegalArgumentException e) {
				}
                
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        
        aspectRatioYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            	try {
                    // Same as the X listener, pairing the new height with the last stored width.
                    aspectRatioY = progress;
                    cropView.setAspectRatio(aspectRatioX, progress);
				} catch (IllegalArgumentException e) {
				}
                
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		
		Button Button_crop = findViewById(R.id.Button_crop);
		Button_crop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Takes the bitmap inside the view's current crop box and writes it at JPEG
				// quality 90, overwriting any earlier Image_1.jpg.
				croppedBitmap = cropView.getCroppedImage();
				try {
					outputStream = new FileOutputStream(outputFile);
					croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
				} catch (Exception e) {
					e.printStackTrace();
					// Stays on this screen, so the editor never opens a missing or stale image.
					Toast.makeText(CropActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
					return;
				} finally {
					try {
						// Runs on success and on failure; any error from closing, including one
						// from a stream that was never opened, is ignored.
						outputStream.close();
					} catch (Throwable ignore) {
					}
				}
				Intent intent = new Intent(CropActivity.this,
						MainActivityPaper.class);
				// The editor receives the file path under "ImageUri" and IntentValue 1; this
				// screen is finished so Back does not return to it.
				intent.putExtra("ImageUri", outputFile.getPath());
				intent.putExtra("IntentValue", 1);
				startActivity(intent);
				CropActivity.this.finish();
			}
		});
		Button Button_cancel = findViewById(R.id.Button_cancel);
		Button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CropActivity.this.finish();
			}
		});

		// Creates the temp folder up front so the crop handler's FileOutputStream can open a file
		// inside it.
		final String TEMP_PHOTO_PATH = Environment
				.getExternalStorageDirectory().toString()
				+ "/"
				+ getString(R.string.app_name) + "/temp";
		File dirs = new File(TEMP_PHOTO_PATH);
		dirs.mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			outputFile = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ getString(R.string.app_name)
					+ "/temp/", "Image_1.jpg");
		} else {
			outputFile = new File(getFilesDir(), "Image_1.jpg");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Walks the view tree depth-first, setting the font on every TextView; EditText and Button are
	 * TextView subclasses, so the cast holds, and other containers are recursed into.
	 */
	private void applyTypeface(ViewGroup view, Typeface typeface) {
		for (int i = view.getChildCount() - 1; i >= 0; i--) {
			View child = view.getChildAt(i);
			if (child instanceof TextView || child instanceof EditText
					|| child instanceof Button) {
				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child, typeface);
			}
		}
	}
}
