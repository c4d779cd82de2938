/*
 * Builds a timestamped path for a photo or video capture, and createMediaUri wraps that path as a
 * file Uri. Both return null when the folder can't be created or the type is neither TYPE_IMAGE
 * nor TYPE_VIDEO.
 */
package com.dorrorel.dinner.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照相系统
 */
public class CarameHelper {

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_VIDEO = 1;

	
	private Context context;
	
	public CarameHelper(Context context) {
		this.context = context;
	}
	
	/**创建一个用于存储相机拍摄数据的文件,并完成对文件的命名 */
	public File createMediaFile(int type){
		
		// Uses external storage when it is mounted and the app's private files directory
		// otherwise; images and videos share the same image folder.
		File dir = null;
		//1. 获得SD 卡目录
		if(Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() )){
			dir = new File(Environment.getExternalStorageDirectory(), "image");
		}else{
			dir = new File(context.getFilesDir(), "image");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Names carry the time only to the second, so two calls within one second return the same
		// path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		switch (type) {
		case TYPE_IMAGE:
			return new File(dir.getPath() + File.separator + "IMG_"+ timeStamp + ".png");
		case TYPE_VIDEO:
			return new File(dir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
		default:
			return null;
		}
	}
	
	/**创建一个用于存储相机拍摄数据的文件的Uri引用*/
	public Uri createMediaUri(int type){
		File file = createMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}
}
