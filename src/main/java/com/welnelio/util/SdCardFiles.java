/*
 * Wraps external storage access. The root directory, and its path with a trailing slash, are
 * captured once at construction. Every operation first checks that storage is mounted. The create
 * and make methods report outcomes as RESULT_ codes, apart from the IOException that createNewFile
 * may raise. Lookups return null when storage is absent or the file is missing.
 */
package com.welnelio.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作类
 */
public class SdCardFiles {
	
	public static int RESULT_OK=0;
	public static int RESULT_FAILED=1;
	public static int RESULT_NO_STORAGE=2;
	public static int RESULT_EXISTS=3;
	
	
	private File sdRoot;
	private String sdRootPath;
	
	public SdCardFiles(){
		sdRoot=Environment.getExternalStorageDirectory();
		// The trailing slash lets callers append names directly, as root + "download".
		sdRootPath=sdRoot.getAbsolutePath()+"/";
	}
	
	/**
	 * 如果不存在就创建，存在则覆盖
	 */
	public int createFile(File file) throws IOException{
		return createFile(file, true);
	}
	
	/**
	 * 如果存在，根据覆盖选项，执行覆盖或者返回已存在。
	 */
	public int createFile(File file,boolean overwrite) throws IOException{
		if(!isMounted()){
			return RESULT_NO_STORAGE;
		}else{
			// With overwrite the existing file is deleted and recreated, so its content is lost
			// and the result is an empty file.
			if(file.exists()){
				if(!overwrite){
					return RESULT_EXISTS;
				}else{
					file.delete();
				}
			}
			if(!file.createNewFile()){
				return RESULT_FAILED;
			}else{
				return RESULT_OK;
			}
		}
	}
	
	public File findFile(String filePathName){
		if(isMounted()){
			File file=new File(filePathName);
			if(file.exists()){
				return file;
			}
		}
		return null;
	}
	/**
	 * 
	 * @return sdcard是否可用
	 */
	public boolean isMounted(){
		String state = Environment.getExternalStorageState();
		// Only the plain mounted state counts; read-only or absent storage makes every method
		// return a no-storage result or null.
		if(state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	public int makeDir(File f){
		if(!isMounted()){
			return RESULT_NO_STORAGE;
		}else{
			// An existing path gives RESULT_OK even if it is a regular file rather than a
			// directory.
			if(!f.exists()){
				// mkdir creates only the last path component, so a missing parent directory gives
				// RESULT_FAILED.
				if(!f.mkdir()){
					return RESULT_FAILED;
				}
			}
			return RESULT_OK;
		}
	}
	
	public File getRoot(){
		if(isMounted()){
			return sdRoot;
		}else {
			return null;
		}
	}
	public String getRootPath(){
		if(isMounted()){
			return sdRootPath;
		}else {
			return null;
		}
	}
	
	public boolean exists(File f){
		return f.exists();
	}
	
}
