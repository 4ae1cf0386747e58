/*
 * Has no layout of its own and only forwards a request. onCreate starts one camera or
 * content-picker request, and onActivityResult copies the returned picture and finishes in every
 * case. The camera target path is kept in mCameraPath and saved with the instance state, so the
 * result can still find the file after the activity is recreated. A recreated activity starts no
 * second request. The activity registers itself with PhotoActivityManager on create and removes
 * itself on destroy.
 */
package com.US03.VMSMobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.PhotoActivityManager;
import com.US03.VMSMobile.utils.FileUtils;
import com.US03.VMSMobile.utils.Util;

import java.io.File;
import java.io.InputStream;

/**
 * The photo picker of the page. Int extra "mode": 1 takes a picture with the camera, any other
 * value picks one from the gallery. The picture is copied into Util.selectImagePath (where the face
 * calls look) as "&lt;millis&gt;.jpg" and its path is returned with result code 4, extra "photoPath".
 * A cancel finishes with no result.
 */
public class PhotoActivity extends AppCompatActivity {

    public static final int MODE_CAMERA = 1;
    /**
     * The request codes tell the two sources apart in onActivityResult; REQUEST_CAMERA equals
     * MODE_CAMERA only in value.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /** Where the camera writes the picture being taken. */
    private String mCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoActivityManager.getInstance().addPhotoActivity(this);
        // A saved state means the picker is still open from before recreation; starting another
        // request here would open a second one, so only the camera path is restored.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("cameraPath");
            return;
        }
        try {
            if (getIntent().getIntExtra("mode", 0) == MODE_CAMERA) {
                // The folder of Util.takePhotoPath, taken from this context as the FileProvider is.
                File file = new File(getExternalFilesDir("TakePhoto"), System.currentTimeMillis() + ".jpg");
                mCameraPath = file.getAbsolutePath();
                // The authority is the package name plus ".fileprovider" and must match the
                // provider the app declares, or no URI can be made for the file.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The grant flags let the camera app write its picture through the content URI of
                // this app's file.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.album_no_app, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", mCameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK skips the copy entirely and goes straight to finish.
        if (resultCode == RESULT_OK) {
            FileUtils.createDirs(Util.selectImagePath);
            // The path is made by plain concatenation, so Util.selectImagePath must end with a
            // separator; for example, a clock value of 12345 gives selectImagePath + "12345.jpg".
            String photoPath = Util.selectImagePath + System.currentTimeMillis() + ".jpg";
            boolean saved = false;
            if (requestCode == REQUEST_CAMERA) {
                saved = FileUtils.copyFile(mCameraPath, photoPath, true);
            } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                saved = copy(data.getData(), new File(photoPath));
            }
            if (saved) {
                setResult(4, new Intent().putExtra("photoPath", photoPath));
            } else {
                // No setResult is called on this branch, so the caller gets the same outcome as a
                // cancel.
                Toast.makeText(this, R.string.album_read_failed, Toast.LENGTH_LONG).show();
            }
        }
        // finish runs on every path: success, failed copy, and cancel.
        finish();
    }

    /**
     * Streams the picked content into dest; try-with-resources closes the input stream, and any
     * exception is caught and reported as false.
     */
    private boolean copy(Uri uri, File dest) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return FileUtils.writeFile(in, dest);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity from the manager's list stops it from holding a destroyed
        // activity.
        PhotoActivityManager.getInstance().getPhotoActivityList().remove(this);
    }
}
