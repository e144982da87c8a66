/*
 * On first creation it opens the gallery picker, and when an image comes back it keeps the file's
 * path and name in package fields that the save and reset listeners, built with this activity, can
 * read. If the pick is cancelled or yields no path, the activity closes.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * Picks an image from the gallery, shows it, and makes it the chat background on save
 * (BackgroundSaveClickListener) or drops it on reset (BackgroundResetClickListener).
 */
public class BackgroundCustomizationActivity extends Activity
{
  private static final int REQUEST_PICK = 1;
  /**
   * These stay empty until onActivityResult gets a usable path.
   */
  String currentImagePath = "";
  String currentImageName = "";
  BackgroundCustomizatonController controller;
  private ImageView preview;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.background_customization);
    controller = BackgroundCustomizatonController.getInstance(this);
    preview = (ImageView)findViewById(R.id.bg_preview);
    findViewById(R.id.bg_save).setOnClickListener(new BackgroundSaveClickListener(this));
    findViewById(R.id.bg_reset).setOnClickListener(new BackgroundResetClickListener(this));
    // The picker opens only on a fresh start, so an activity recreated with saved state does not
    // open it again.
    if (savedInstanceState == null)
      startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != REQUEST_PICK)
      return;
    // A failed result, a missing intent, a missing Uri or an unresolved path all give null, which
    // ends the screen.
    String path = (resultCode == RESULT_OK && data != null && data.getData() != null) ? SendRevFileAction.getPathFromUri(this, data.getData()) : null;
    if (path == null)
    {
      finish();
      return;
    }
    currentImagePath = path;
    currentImageName = new File(path).getName();
    preview.setImageBitmap(BitmapFactory.decodeFile(path));
  }

  /** Stores the skin to use with the background (pref QQSharePrefs/skin). */
  void saveSkinSetting(String skin)
  {
    getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE).edit().putString("skin", skin).commit();
  }
}
