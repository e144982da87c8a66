/*
 * Keeps the application context in a static field for global access and offers a helper that
 * resolves and prepares a file under external storage, reporting an unmounted card through a toast
 * handler.
 */
package com.tencent.qqv;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * 用来在ApplicationContext中定义全局变量(得到应用程序全局的Context和Handler)
 * **/
public class QQApplication extends BaseApplication{
	private static Context appContext;
	private Handler handler;
	public static Context getAppContext(){
		return QQApplication.appContext;
	}
	/**
	   * 通过应用程序得到SD卡文件对象
	   * */
	public File getSdcardFile(String filename,boolean old,boolean isShowToast) throws IOException {
		// Message what=1 carrying the plug_sdcard string id is sent only when isShowToast is set,
		// and the IOException is thrown either way.
		if (!Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			if (isShowToast)
			{
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = R.string.plug_sdcard;
				handler.sendMessage(msg);
			}
			throw new IOException("No sdcard or unusable,please try again!");
		}

		String pathName = Environment.getExternalStorageDirectory()
				.getPath();
		pathName +=( "/" + filename);

				
		File file = new File(pathName);

		// A missing file is not created, only its parent directories; an existing regular file is
		// replaced by an empty one when old is true.
		if (!file.exists()) {
			int pos = pathName.lastIndexOf('/');
			if (pos != -1) {
				String path = pathName.substring(0, pos+1);
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		} else {
			if(old){			
				if (file.isFile()) {
					file.delete();
					file.createNewFile();
				}
			}
        }
		return file;
	}
	
	@Override
	public void onCreate() {
		// getAppContext returns null until this runs.
		appContext = this.getApplicationContext();
		handler = new ToastHandler(this);
	}

}
