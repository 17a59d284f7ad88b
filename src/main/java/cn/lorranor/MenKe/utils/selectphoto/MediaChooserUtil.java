/*
 * Holds shared constants for media picking (selection modes, request codes, intent keys) alongside
 * mutable static settings. It also provides a size check against those settings and MediaStore
 * queries that list external images newest first.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

public class MediaChooserUtil {
	public static final int SELECT_TYPE_MUTI_CHOICE = 20;
	public static final int SELECT_TYPE_SINGLE_CHOICE = 18;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int BUCKET_SELECT_VIDEO_CODE = 2000;
	public static final int BUCKET_SELECT_IMAGE_CODE = 1000;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * ImageBrowser uses this value as the result code when it returns backMap.
	 */
	public static final int REQUEST_SELECT_IMG_LIST = 37;
	public static final int REQUEST_GET_IMG_LIST = 36;
	public static final String IMG_LIST = "img_list";
	public static String SELECT_TYPE = "select_type";
	public static String folderName = "learnNcode";
	public static int MAX_MEDIA_LIMIT = 100;
	public static int SELECTED_MEDIA_COUNT = 0;
	public static boolean showCameraVideo = true;
	public static boolean showVideo = true;
	public static boolean showImage = true;
	/**
	 * Plain static fields, so a change is seen by every caller in the process; ChekcMediaFileSize
	 * reads both limits on each call.
	 */
	public static int SELECTED_IMAGE_SIZE_IN_MB = 20;
	public static int SELECTED_VIDEO_SIZE_IN_MB = 20;

	/**
	 * Returns the file size in whole megabytes when it is over the limit, otherwise 0. Integer
	 * division truncates, so a 20.9 MB image counts as 20 and returns 0, while a 25 MB image
	 * returns 25.
	 */
	public static long ChekcMediaFileSize(File mediaFile, boolean isVideo) {
		long fileSizeInBytes = mediaFile.length();
		fileSizeInBytes = fileSizeInBytes / 1024;// KB
		fileSizeInBytes = fileSizeInBytes / 1024;// MB
		int requireSize;
		if (isVideo) {
			requireSize = SELECTED_VIDEO_SIZE_IN_MB;
		} else {
			requireSize = SELECTED_IMAGE_SIZE_IN_MB;
		}
		if (fileSizeInBytes <= requireSize) {
			fileSizeInBytes = 0;
		}
		return fileSizeInBytes;
	}

	/**
	 * Returns path and id for the external images in the named bucket, newest DATE_TAKEN first.
	 * The caller owns the cursor.
	 */
	public static Cursor createImgsCursor(Context mContext, String bucketName) {
		String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = \""
				+ bucketName + "\"";
		String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns._ID };
		Cursor mImageCursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
				null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		return mImageCursor;
	}
	/**
	 * Same query as createImgsCursor but for every external image: path and id, newest first.
	 */
	public static Cursor createImgsAllCursor(Context mContext) {
		String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns._ID };
		Cursor mImageCursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		return mImageCursor;
	}
	/**
	 * Opens a new cursor over the bucket query on each call and returns its row count.
	 */
	public static int getImagesCount(Context mContext, String bucketName) {
		return createImgsCursor(mContext, bucketName).getCount();
	}

}
