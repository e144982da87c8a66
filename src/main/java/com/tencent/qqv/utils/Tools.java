/*
 * Static helpers. One picks a storage directory: a subdirectory of writable mounted external
 * storage, created if needed, or else the app's internal files directory. The other hashes bytes
 * to lowercase hex MD5.
 */
package com.tencent.qqv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Tools {
	private Tools() {
		super();
	}

	//获取存储目录：可写的扩展存储下的子目录，否则为内置存储
	public static String getStorageDir( Context context, String dirName ) {
		String out;
		if( "mounted".equals( Environment.getExternalStorageState() ) &&
			Environment.getExternalStorageDirectory().canWrite() ) {
			//扩展存储文件路径
			out = Environment.getExternalStorageDirectory().getPath() + dirName;
			//找到扩展存储
			File of = new File( out );
			if( !of.exists() ) {
				of.mkdirs();
			}
			out = of.getAbsolutePath();
		}else {
		    //内置存储
			out = context.getFilesDir().getAbsolutePath();
		}
		return out;
	}

	//新建一个md5消息摘要实例，并使用它对输入的字节数组进行更新给出一个md5消息摘要
	public static final String md5Hex( byte[] data ) {
		StringBuilder out = new StringBuilder( 32 );
		try {
			byte input[] = MessageDigest.getInstance( "md5" ).digest( data );
			for( int i = 0; i < input.length; ++i ) {
				String h = Integer.toHexString( 0xFF & input[i] );
				// A byte below 0x10 gives a single hex digit, so a 0 is put in front: 0x0a becomes
				// "0a", and the 16 bytes give 32 characters.
				if( h.length() == 1 ) {
					out.append( 0 );
				}
				out.append( h );
			}
		}catch( NoSuchAlgorithmException e ) {
		}
		// If MD5 is unavailable, nothing was appended and an empty string is returned.
		return out.toString();
	}
}
