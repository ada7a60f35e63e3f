/*
 * Lazily created singleton that chooses a storage root (external storage when mounted, otherwise
 * the system root directory) and creates app subdirectories under it in init. It then returns
 * those paths and also offers MD5 and SHA-1 hex digests and a crash-file writer. All paths are
 * static fields: getInstance sets SDPATH and init sets APPPATH and TOKENPATH, so getInstance must
 * run before init, and init before any path getter or writeSdCardInfo.
 */
package com.norrono.library.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *	手机内存创建图片文件夹
 */
public class FileUtils {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FileUtils fileUtils = null;
	
	private static String SDPATH;
	private static String APPPATH;
	private static String CRASH = "crash/";
	private static String DISK_CACHE = "diskCache/";
	//头像存储
	private static String HEAD_ICON_PATH = "loginIcon/";

	private static String TOKENPATH;

	private static final String TAG = FileUtils.class.getName();
	
	/**
	 * The root is chosen only on the first call; later changes in mount state are not picked up.
	 */
	public static FileUtils getInstance(){
		if(fileUtils == null){
			fileUtils = new FileUtils();
			//创建
			SDPATH = Environment.getRootDirectory() + File.separator;

			if(hasExistSDCard()){
				SDPATH = Environment.getExternalStorageDirectory() + File.separator;
			}

		}
		return fileUtils;
	}

	//判断SD卡是否存在
	private static boolean hasExistSDCard() {
		String sdStatus = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only and other states fall back to the system
		// root.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return false;
		} else {
			return true;
		}
	}
	public boolean init(Context context){
		File sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		APPPATH = "Android/data/" + context.getPackageName() + File.separator;
		TOKENPATH = "qql" + File.separator;
		// mkdir creates only the last path segment, so the app directory is made first and each
		// subdirectory afterwards; a subdirectory cannot be created while its parent is missing.
		File file = new File(SDPATH+(APPPATH));
		if(!file.exists()){
			boolean flag = file.mkdir();
			Log.i(TAG, String.valueOf(flag));
		}
		
		File file2 = new File(SDPATH + APPPATH+CRASH);
		if(!file2.exists()){
			boolean flag = file2.mkdir();
			Log.i(TAG, String.valueOf(flag));
		}

		File file3 = new File(SDPATH + APPPATH+DISK_CACHE);
		if(!file3.exists()){
			boolean flag = file3.mkdir();
			Log.i(TAG, String.valueOf(flag));
		}
		File file4 = new File(SDPATH + APPPATH+ HEAD_ICON_PATH);
		if(!file4.exists()){
			boolean flag = file4.mkdir();
		}
		File file5 = new File(SDPATH + TOKENPATH);
		if(!file5.exists()){
			boolean flag = file5.mkdir();
		}
		return true;
	}
	
	public String getCrashPath(){
		return SDPATH + APPPATH+CRASH;
	}

	public String getTokenPath() {
		return SDPATH + TOKENPATH;
	}

	public String getDiskCache(){
		return SDPATH + APPPATH+DISK_CACHE;
	}



	public String getMD5Str(String str) {

		MessageDigest messageDigest = null;
		try {

			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// Hashes the UTF-8 bytes, whereas getSHA1Str uses the platform default charset.
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

			return null;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			return null;
		}



		// Converted to hex, the 16-byte MD5 digest gives 32 characters and the 20-byte SHA-1
		// digest gives 40.
		byte[] byteArray = messageDigest.digest();

        return byteToHexString(byteArray);
    }

	/**
	 * 利用java原生的摘要实现SHA-1摘要
	 *
	 * @param str 原文
	 */
	public String getSHA1Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		return byteToHexString(messageDigest.digest());
	}

	public String byteToHexString(byte[] bytes){
		StringBuffer stringBuffer = new StringBuffer();
		for ( int i = 0; i < bytes.length; i++) {

            // Masking maps the signed byte into 0..255. For example, byte -1 becomes 255 and then
            // "ff", while byte 10 becomes "a" and is padded to "0a", so every byte yields exactly
            // two characters.
            int bt = bytes[i]&0xff;
            String hex = Integer.toHexString(bt);
            if(hex.length()==1){
                hex = "0" + hex;
            }
            stringBuffer.append(hex.toLowerCase());
        }

        return stringBuffer.toString();
	}
	
	 // 获取手机外部存储路径路径 
    public  String getExternalPath(Context context) {
          if (context == null) {
              return "";
          }  
          if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String packageName = context.getPackageName();  
                // Example: package com.example.app gives "com_example_app_", so the path becomes
                // the external root followed by "com_example_app_cache/data".
                String []packNameArray = packageName.split("\\.");  
                String preStr = "";  
                for (String str: packNameArray) {  
                      preStr += str + "_";  
                }  
                String fileSeperator = "/";  
                String sdRoot = Environment.getExternalStorageDirectory() + fileSeperator;  
                return sdRoot + preStr + "cache/data";             
          } else {  
                // Without mounted external storage, the app's internal cache directory is used
                // instead.
                return context.getCacheDir().getPath() + "/data";   
          }  
    }

    /**
	 * 向SD卡中写入数据
	 * @param str 写入的内容
	 * @param key 文件名
	 */
	public void writeSdCardInfo(String str,String key){
		try {
			// The path comes from the static fields, so getInstance and init must already have
			// run.
			String path = new FileUtils().getCrashPath();
			// Not in append mode, so any existing file with that name is overwritten; every
			// exception in this method is swallowed.
			FileOutputStream foc = new FileOutputStream(path+key);
			try {
				foc.write(str.getBytes());
			} finally {
				foc.close();
			}
		} catch (Exception e) {
			
		}
	}



	
}
