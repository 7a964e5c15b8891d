/*
 * Content provider that serves one fixed file, Image_1.jpg in the app's internal files folder, to
 * other apps by opening it for read and write. onCreate makes sure that file exists, getType
 * reports a JPEG type by URI suffix, and query, insert, delete and update return null or 0.
 */
package com.elsavan.fontlab;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Provides file stored at app internal storage to another application through
 * Content Provider mechanism.
 */
public class InternalStorageContentProvider extends ContentProvider
{
	/**
	 * Suffix to MIME type; getType checks each key in turn, so a URI ending in .jpg or .jpeg gets
	 * image/jpeg and any other URI gets null.
	 */
	private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();
	public static final Uri contentUri = Uri
			.parse("content://eu.janmuller.android.simplecropimage.example/");

	static
	{
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".jpeg", "image/jpeg");
	}

	@Override
	public boolean onCreate()
	{
		boolean r = true;
		try
		{
			File outputFile = new File(getContext().getFilesDir(),
					"Image_1.jpg");
			// An empty file is created here so openFile succeeds before any crop has been saved;
			// observers of contentUri are then told it changed.
			if (!outputFile.exists())
			{
				outputFile.createNewFile();
				getContext().getContentResolver()
						.notifyChange(contentUri, null);
			}
		}
		catch (Exception e)
		{
			r = false;
			e.printStackTrace();
		}
		return r;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{

		return null;
	}

	public String getType(Uri uri)
	{

		String path = uri.toString();
		for (String extension : mimeTypes.keySet())
		{
			if (path.endsWith(extension))
			{
				return mimeTypes.get(extension);
			}
		}
		return null;
	}

	public Uri insert(Uri uri, ContentValues values)
	{

		return null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs)
	{

		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{

		return 0;
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException
	{
		// The URI is not consulted; every request opens this same file, and only its absence
		// raises FileNotFoundException carrying the URI path.
		File file = new File(getContext().getFilesDir(), "Image_1.jpg");

		if (!file.exists())
		{
			throw new FileNotFoundException(uri.getPath());
		}
		return ParcelFileDescriptor
				.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}
}
