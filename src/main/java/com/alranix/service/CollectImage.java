/*
 * Saves a base64 image sent from the game as a JPEG in the shared Pictures/MyAppFolder gallery
 * folder, and tells the game when the save worked. CollectImages asks SaveConfirmDialog for
 * consent and decodes the text to a Bitmap. saveBitmapToGallery then takes the MediaStore route on
 * Android 10 (Q) and later, or writes a file directly on earlier versions. Both routes need
 * JniService.activity to be set, because it serves as the Context.
 */
package com.alranix.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import dialog.SaveConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CollectImage {
  /**
   * Push type sent to the game, with the value "1", after a save returns a Uri.
   */
  public static final int PUSH_DATA_LANGUAGE=999;
  private static CollectImage _ins;

  public static CollectImage getIns() {
    if (_ins == null) {
      _ins = new CollectImage();
    }
    return _ins;
  }

  //图片写入本地
  private static Uri saveBitmapToGallery(Context context, Bitmap bitmapImage) {
    Uri uri = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      uri = saveImageToGalleryAboveQ(context, bitmapImage);
    } else {
      uri = saveImageToGalleryBelowQ(context, bitmapImage);
    }
    return uri;
  }


  /**
   * Creates the row in Pictures/MyAppFolder as image_<millis>.jpg at JPEG quality 95. Returns null
   * when the insert yields no row or the image cannot be written.
   */
  private static Uri saveImageToGalleryAboveQ(Context context, Bitmap bitmap) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, "image_" + System.currentTimeMillis() + ".jpg");
    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    // RELATIVE_PATH is available only from Q on, which matches the branch that calls this method.
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyAppFolder");
    ContentResolver resolver = context.getContentResolver();
    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    if (uri != null) {
      try (FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(uri)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
      } catch (IOException e) {
        e.printStackTrace();
        // The row holds no image: drop it, and report no save.
        resolver.delete(uri, null, null);
        uri = null;
      }
    }
    return uri;
  }

  /**
   * Before Q the app writes straight into the public Pictures directory. A failed mkdirs shows up
   * as an IOException from the stream, and the method returns null.
   */
  private static Uri saveImageToGalleryBelowQ(Context context, Bitmap bitmap) {
    File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyAppFolder");
    if (!directory.exists()) {
      directory.mkdirs();
    }
    File file = new File(directory, "image_" + System.currentTimeMillis() + ".jpg");
    try (FileOutputStream fos = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
      fos.flush();
      MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
      // Asks the media scanner to index the new file so that gallery apps list it.
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
      return Uri.fromFile(file);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void CollectImages(String base64) {
    Log.i("CollectImage2", base64);
    // Only the boolean returned by confirm decides whether to save; the callback passed in does
    // nothing.
    boolean isSave=SaveConfirmDialog.confirm(JniService.activity,isSaves->{
    });

    Log.i("CollectImage2 isSave::",isSave?"Save":"NOSave");
    if(isSave){
      // Strips a data URL header, so "data:image/png;base64,AAAA" becomes "AAAA". Plain base64 has
      // no comma and is left as it is.
      if(base64.contains(",")){
        base64=base64.substring(base64.indexOf(",")+1);
      }
      // Flag 0 is Base64.DEFAULT.
      byte[] bytes = Base64.decode(base64, 0);
      Bitmap bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
      Uri uri=saveBitmapToGallery(JniService.activity,bitmap);

      if(uri!=null){
        PushJniService.pushDataByType(PUSH_DATA_LANGUAGE,"1");
      }
    }


  }

}
