/*
 * Lets the Unity activity get a square photo from the camera or the gallery, cropped to 600x600 by
 * the system crop activity and saved as a JPEG whose path is sent to Unity. openCamera or
 * openPhotoAlbum starts the first activity. The host must pass its onActivityResult calls to this
 * object, which then starts the crop and, once the crop returns, decodes and saves the image.
 * Camera output and crop output both go to the shared imageUri, temp.jpg at the external storage
 * root, so each round overwrites that file.
 */
package com.meldelia.seabattle.lib.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoManager {
	
	private String photoFileDir;
	
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult to tell
	 * the three steps apart.
	 */
	private static final int CROP_PICTURE = 2;
	private static final int TAKE_PICTURE = 1;
	private static final int CHOOSE_PICTURE = 3;
	private static final String FILE_NAME = "oltempimage";
	
	private static final String IMAGE_UNSPECIFIED = "image/*";
	
	private static PhotoManager instance;
	private Uri imageUri = null;
	/**
	 * Added to each saved file name and then incremented, so saves in one process go to
	 * oltempimage1.jpg, oltempimage2.jpg and so on; it is not persisted, so a new process starts
	 * again at 1 and overwrites earlier files.
	 */
	private int iFileIndex = 1;//编号，保证每次保存的图片路径不同
	
	private PhotoManager(){
		
		iFileIndex = 1;
		// Set once in the private constructor, so every capture and crop of this singleton targets
		// the same temp.jpg.
		this.imageUri = Uri.fromFile(getTempFile());
	}
	
	/**
	 * Compresses the bitmap as JPEG at quality 50 into the photos directory, and only when
	 * compress reports success sends the path to Unity as "photoPath" via HandlePickPhoto. If the
	 * output file cannot be opened it returns early, and Unity gets no message.
	 */
	private void SaveBitmap(Bitmap bmp) throws IOException
	{
        FileOutputStream out = null;  
        String filePath = "";
        try 
        {
        	File fileDir =new File(getFileDirectory());
        	if (!fileDir.exists())
        	{
        		fileDir.mkdirs();
        	}
        	
        	// Post-increment: with index 3 the file is .../oltempimage3.jpg and the index becomes
        	// 4.
        	filePath = getFileDirectory() +"/" +FILE_NAME +iFileIndex++ +".jpg";
            out = new FileOutputStream(filePath);  
        } 
        catch (FileNotFoundException e) 
        {  
            e.printStackTrace();  
            return;
        }  
        
        //向硬盘存图片
        boolean ret = bmp.compress(Bitmap.CompressFormat.JPEG, 50, out); 
        try  
        {  
            out.flush();  
            out.close();  
        }  
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }  
      
        if (ret)
        {
	        Bundle bundle = new Bundle();
			bundle.putString("photoPath", filePath);
			GameLog.logInfo("save success photoPath:" + filePath);
			GameUtil.sendMessageToUnity3D("HandlePickPhoto", bundle);
        }
	}

	/**
	 * Asks the crop activity for a 1:1 crop scaled to outputX by outputY and written as JPEG to
	 * imageUri, not returned in the result intent; the result comes back under CROP_PICTURE.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");  
      
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        
        UnityPlayer.currentActivity.startActivityForResult(intent, CROP_PICTURE);
    }
	
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(UnityPlayer.currentActivity.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
	
	
	/**
	 * Builds, on first use, the app-specific path <external
	 * root>/Android/data/<package>/files/photos and caches it.
	 */
	private String getFileDirectory()
	{
		if (photoFileDir == null)
		{
			StringBuffer sb = new StringBuffer();

			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			sb.append("/Android/data/");
			sb.append(UnityPlayer.currentActivity.getApplicationContext().getPackageName());
			sb.append("/files/photos");
			photoFileDir = sb.toString();
		}
		return photoFileDir;
	}

	public static synchronized PhotoManager getInstance(){
        if(instance == null){
            instance = new PhotoManager();
        }
        return instance;
    }

    /**
     * Creates temp.jpg at the external storage root if it is absent (createNewFile leaves an
     * existing file unchanged) and returns null on an I/O error.
     */
    private File getTempFile() {
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;

    }

	/**
	 * TAKE_PICTURE with RESULT_OK crops the captured imageUri; CHOOSE_PICTURE crops the picked
	 * item's Uri whenever data is non-null; CROP_PICTURE with RESULT_OK decodes imageUri and saves
	 * it. If the crop is cancelled, the flow ends without any message to Unity.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, Intent data){
		GameLog.logInfo("onActivityResult#" + "requestCode=" + requestCode + "\n resultCode="+ resultCode);
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				cropImageUri(imageUri, 600, 600);
			}
			break;
		case CHOOSE_PICTURE:
			if (data != null) {
				cropImageUri(data.getData(), 600, 600);
			}
			break;
		case CROP_PICTURE:
			if (imageUri != null && resultCode == Activity.RESULT_OK) 
			{
                Bitmap bitmap = decodeUriAsBitmap(imageUri);
                if(bitmap != null){
                    try {
                    	this.SaveBitmap(bitmap);
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
			}
			break;
		default:
			break; 
		}
	}


	/** 
	 * 打开相机进行拍摄获取图片 
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
		UnityPlayer.currentActivity.startActivityForResult(intent,
				TAKE_PICTURE); 
	}

	/**
	 * 打开本地相册进行选择获取照片
	 */
	public void openPhotoAlbum() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,null);
		photoPickerIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		// If the picker cannot be launched, for example because no gallery app handles the intent,
		// the exception is only printed, and Unity receives nothing.
		try { 
			UnityPlayer.currentActivity.startActivityForResult(photoPickerIntent,
					CHOOSE_PICTURE); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}
}
