/*
 * Models one contact shown as a list item and turns it into an adaptive icon or a call intent.
 * createIcon tries the stored photo URI, then the contact's photo stream, then the PHOTO_URI
 * column via queryPhotoUri, then the raw photo blob via loadPhotoFromData. It draws an initial
 * letter when none of these yields a bitmap. Every Contacts provider query here is keyed by
 * lookupKey.
 */
package app.contacts.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import util.AppHelpers;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import model.DisplayItem;
import ui.dialog.LetterDrawable;
import ui.dialog.SettingsUtils;

public final class ContactData extends DisplayItem {

	/**
	 * Background palette for the icon; createIcon indexes it with a hash modulo 10, so it must
	 * keep exactly ten entries.
	 */
	public static final int[] AVATAR_COLORS = {-1739917, -1023342, -4560696, -8812853, -14043402, -11684180, -8271996,
		-141259, -22746, -30107};

	public String name;
	/**
	 * Key for every Contacts provider query here; when it is null, createIcon skips all provider
	 * lookups and goes straight to the letter or the stored photo.
	 */
	public String lookupKey;
	public String photoUri;
	public long contactId;
	public boolean starred;

	protected ContactData() {
		super(null);
	}

	@Override
	public void reset() {
	}

	public AdaptiveIconDrawable createIcon(Context context) {
		Bitmap bitmapCreateBitmap = null;
		int iconSize = SettingsUtils.getIconSize(context);
		Bitmap bitmapDecodeStream = null;
		if (!TextUtils.isEmpty(this.photoUri)) {
			AssetFileDescriptor fileDescriptor = null;
			try {
				Uri uri = Uri.parse(this.photoUri);
				// Only OutOfMemoryError and FileNotFoundException are caught here, so other
				// exceptions leave the method; the finally block closes the descriptor in every
				// case.
				fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
				if (fileDescriptor != null) {
					FileDescriptor fDescriptor = fileDescriptor.getFileDescriptor();
					if (fDescriptor != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 stores two bytes per pixel instead of four, halving the memory
						// the decode needs.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmapDecodeStream = BitmapFactory.decodeFileDescriptor(fDescriptor, null, options);
					}
				}
			} catch (OutOfMemoryError | FileNotFoundException ignored) {
				bitmapDecodeStream = null;
			} finally {
				if (fileDescriptor != null) {
					try {
						fileDescriptor.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		// Fall back to the contact's own photo when the stored photo URI gives nothing
		if (bitmapDecodeStream == null && this.lookupKey != null) {
			InputStream inputStreamOpenContactPhotoInputStream;
			try {
				Uri lookupUri = ContactsContract.Contacts.getLookupUri(0, this.lookupKey);

				// A contact without a photo gives null here rather than an exception, so the
				// fallbacks in the catch block run only when this call throws.
				inputStreamOpenContactPhotoInputStream =
					ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), lookupUri, true);

			} catch (Exception exc) {
				inputStreamOpenContactPhotoInputStream = null;
				try {
					// A null photo URI from queryPhotoUri makes Uri.parse throw, and that, like
					// any decode failure, drops to the raw blob lookup.
					Uri uri =
						Uri.parse(queryPhotoUri(context, this.lookupKey));
					bitmapDecodeStream =
						MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
				} catch (OutOfMemoryError | Exception exc2) {

					try {
						bitmapDecodeStream = loadPhotoFromData(context, this.lookupKey);
					} catch (OutOfMemoryError | Exception ignored) {
					}
				}
			}
			if (inputStreamOpenContactPhotoInputStream != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Decodes at full resolution; scaling to the icon size happens afterwards for
					// every source.
					options.inSampleSize = 1;
					bitmapDecodeStream =
						BitmapFactory.decodeStream(inputStreamOpenContactPhotoInputStream, null, options);
				} catch (OutOfMemoryError | Exception ignored) {
				} finally {
					try {
						inputStreamOpenContactPhotoInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		if (bitmapDecodeStream != null) {
			// Filtering is off, so the scale uses nearest-neighbour sampling.
			bitmapCreateBitmap = Bitmap.createScaledBitmap(bitmapDecodeStream, iconSize, iconSize, false);
		}
		if (bitmapCreateBitmap == null) {
			// A new ARGB_8888 bitmap starts fully transparent, so pixels the letter leaves
			// unpainted show the background layer.
			bitmapCreateBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmapCreateBitmap);
			// Example: "  anna " trims to "anna" and yields "A"; a name of only spaces yields "?".
			String trim = this.name.trim();
			if (TextUtils.isEmpty(trim)) {
				trim = "?";
			} else {
				trim = trim.substring(0, 1).toUpperCase();
			}
			LetterDrawable dr = new LetterDrawable(trim);
			dr.setBounds(0, 0, iconSize, iconSize);
			dr.draw(canvas);
		}

		// An empty name gets a fixed colour. Otherwise a hashCode of -23 gives Math.abs 23, and 23
		// % 10 = 3 selects AVATAR_COLORS[3], so the same name always gets the same colour.
		return AppHelpers.createAdaptiveIcon(
			new ColorDrawable(TextUtils.isEmpty(this.name) ? -7829368 :
				AVATAR_COLORS[Math.abs(this.name.hashCode()) % 10]),
			new BitmapDrawable(context.getResources(), bitmapCreateBitmap),
			SettingsUtils.getInt(0, context, "adaptiveIcon")
		);
	}

	/**
	 * Returns null when the query fails or finds no number; starting the returned ACTION_CALL
	 * intent needs the CALL_PHONE permission.
	 */
	public Intent createCallIntent(Context context) {

		String lKey = this.lookupKey;
		String[] strArr = {"data1"};
		Cursor cur = null;
		StringBuilder sb = new StringBuilder();
		try {
			// Java evaluates arguments left to right, so the selection string is built and copied
			// by toString before the same builder is cleared and reused for the sort order.
			// Sorting by is_super_primary descending puts the default number first, and only that
			// first row is read.
			cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, strArr,
				sb.append("lookup").append("=? and ").append("mimetype")
					.append("='").append("vnd.android.cursor.item/phone_v2").append("'").toString(),
				new String[]{lKey}, sb.delete(0, sb.length()).append("is_super_primary").append(" DESC").toString()
			);
		} catch (Exception exc) {
		}
		String number;
		if (cur == null) {
			number = null;
		} else {
			try {
				number = cur.moveToFirst() ? cur.getString(0) : null;
			} finally {
				cur.close();
			}
		}
		if (!TextUtils.isEmpty(number)) {
			// An unescaped '#' would start a URI fragment and cut off the number, so it is
			// percent-encoded; for example "*31#" becomes "*31%23".
			String s = number.replace("#", Uri.encode("#"));
			return new Intent("android.intent.action.CALL", Uri.parse("tel:" + s));
		}
		return null;
	}

	@Override
	public String getLabel(Context context) {
		return this.name;
	}

	/**
	 * Decodes the data15 blob of the first photo row for the key. Returns null when the query
	 * fails, there is no row or blob, or decoding fails; finally closes the cursor.
	 */
	public static Bitmap loadPhotoFromData(Context context, String lookupKey) {
		String[] strArr = {"data15"};
		Cursor query = null;
		try {
			final ContentResolver contentResolver = context.getContentResolver();

			query = contentResolver.query(ContactsContract.Data.CONTENT_URI, strArr,
				"lookup=? and mimetype='" + "vnd.android.cursor.item/photo" + "'", new String[]{lookupKey},
				null);
		} catch (Exception exc) {
		}
		Bitmap bitmapDecodeByteArray = null;
		try {
			if (query != null) {
				try {
					byte[] blob = query.moveToFirst() ? query.getBlob(0) : null;
					if (blob != null) {
						bitmapDecodeByteArray = BitmapFactory.decodeByteArray(blob, 0, blob.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmapDecodeByteArray;
		} finally {
			if (query != null) {
				query.close();
			}
		}
	}

	/**
	 * Returns null for an empty key, a null cursor or no matching row. The query itself is
	 * unguarded, so its exceptions reach the caller, where createIcon catches them.
	 */
	public static String queryPhotoUri(Context context, String lookupKey) {
		String str2;
		if (lookupKey.length() == 0) {
			str2 = null;
		} else {
			String[] strArr = {ContactsContract.Contacts.PHOTO_URI};
			String str3 = "lookup=?";
			ContentResolver contentResolver = context.getContentResolver();

			final Cursor query = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, strArr, str3,
				new String[]{lookupKey}, null);
			if (query != null) {
				try {
					str2 = query.moveToFirst() ? query.getString(0) : null;
				} finally {
					query.close();
				}
			} else {
				str2 = null;
			}
		}
		return str2;
	}

}
