/*
 * Reads package signatures and the installed base service's version through PackageManager. Each
 * lookup returns null, or -1 for the version, when the package or its signatures cannot be found,
 * and the NameNotFoundException is swallowed.
 */
package com.tencent.qphone.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import com.tencent.qphone.base.BaseConstants;

import java.util.List;

public class SignatureTools
{

  /**
   * Compares only the first signature of each package; if either cannot be read, the result is
   * false rather than a match.
   */
  public static boolean checkSignature(Context ctx, Context subProcessCtx)
  {
    String sign = getSignatureText(ctx);
    String subProcessSign = getSignatureText(subProcessCtx);
    if ((sign == null) || (subProcessSign == null)) {
      return false;
    }
    return sign.equals(subProcessSign);
  }

  public static String getBaseServiceSign(Context ctx, ServiceInfo baseService)
  {
    return getSignatureText(ctx, baseService.packageName);
  }

  /**
   * Returns -1 when the main service package is not installed.
   */
  public static int getBaseSeviceVersion(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    int version = -1;
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(BaseConstants.MAIN_SERVICE_PACKAGE, 0);

      version = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  /**
   * Uses the first signature of the calling context's own package, as a character string.
   */
  public static String getSignatureText(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 64);

      Signature[] signatures = packageInfo.signatures;
      if ((signatures != null) && (signatures.length > 0))
        return signatures[0].toCharsString();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same as the single-argument form but for a named package.
   */
  public static String getSignatureText(Context context, String packageName)
  {
    PackageManager packageManager = context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);

      Signature[] signatures = packageInfo.signatures;
      if ((signatures != null) && (signatures.length > 0))
        return signatures[0].toCharsString();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the signature array of the first package under the uid that has any.
   */
  public static Signature[] getSignatureText(PackageManager pm, int uid)
  {
    for (String packageName : pm.getPackagesForUid(uid)) {
      Signature[] signatures;
      try {
        PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
        signatures = packageInfo.signatures;
        if ((signatures != null) && (signatures.length > 0))
          return signatures;
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return null;
  }

  /**
   * Takes the first resolved service that is exported; non-exported matches are skipped, and null
   * means none was found.
   */
  public static ServiceInfo queryBaseService(Context ctx)
  {
    Intent intent = new Intent();
    Intent baseServiceIntent = new Intent(BaseConstants.MAIN_SERVICE);
    List resolveInfo = ctx.getPackageManager()
      .queryIntentServices(baseServiceIntent, 
      128);

    for (int i = 0; i < resolveInfo.size(); i++) {
      ServiceInfo serviceInfo = ((ResolveInfo)resolveInfo.get(i)).serviceInfo;

      if (serviceInfo.exported)
      {
        return serviceInfo;
      }
    }
    return null;
  }
}
