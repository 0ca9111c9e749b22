/*
 * Runs a portrait barcode scan through CaptureManager, which does the decoding and is driven by
 * this activity passing on each lifecycle call. Click handlers from the layout turn the torch on
 * or off, switch between the front and back cameras, or save one preview frame as a JPEG and then
 * hand over to EnterCodeActivity. The torch listener callbacks, not the click handler, swap the
 * flash icon, so the icon follows the torch's reported state. Controls are hidden when the device
 * has no flash or only one camera.
 */
package com.tc.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.journeyapps.barcodescanner.camera.PreviewCallback;
import com.tc.net.NetworkConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Portrait barcode scanner screen with torch and camera switch controls.
 */

public class CaptureActivityPortrait extends Activity implements DecoratedBarcodeView.TorchListener{

    /**
     * Created in onCreate and used by every lifecycle method below, so those methods assume
     * onCreate has completed.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Records what setFlashLight last asked for. It changes before the torch call runs, so after
     * an exception it still holds the new value.
     */
    private boolean isLightOn = false;
    private ImageView imgFlash;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // Registering here lets onTorchOn and onTorchOff keep the flash icon in step with the
        // torch.
        barcodeScannerView.setTorchListener(this);

        imgFlash = findViewById(R.id.imgflash);

        ImageView switchCameraImg = findViewById(R.id.switchCameraImg);

        if (!hasFlash()) {
            imgFlash.setVisibility(View.GONE);
        }

        // With a single camera there is nothing to switch to, so the switch control is hidden.
        if(Camera.getNumberOfCameras() == 1){
            switchCameraImg.setVisibility(View.GONE);
        }

        // initializeFromIntent reads the scan options from the launching intent and any saved
        // state, and decode then starts decoding camera frames.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    /**
     * Replaces this screen with EnterCodeActivity. Calling finish keeps the scanner off the back
     * stack.
     */
    private void callLabelCodeActivity() {
        startActivity(new Intent(getApplicationContext(), EnterCodeActivity.class));
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and only keys it does not consume reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onResume() {
        super.onResume();
        capture.onResume();
    }
    @Override
    public final void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        capture.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Check if device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Click handler that turns the torch on or off based on isLightOn. The toast appears only when
     * switching on, and any exception from the torch calls shows an error toast instead.
     */
    public void setFlashLight(View view) {
        try{
            if (barcodeScannerView != null) {
                if (!isLightOn) {
                    isLightOn = true;
                    barcodeScannerView.setTorchOn();
                    showMsg(R.string.activity_qrhome_screen_text1);
                } else {
                    isLightOn = false;
                    barcodeScannerView.setTorchOff();
                }
            }
        }catch(Exception e){
            showMsg(R.string.error_text2);
        }

    }

    @Override
    public void onTorchOn() {
        // While the torch is on, the icon offers the off action, and onTorchOff reverses this.
        imgFlash.setImageResource(R.mipmap.ic_flash_off);
    }

    @Override
    public void onTorchOff() {
        imgFlash.setImageResource(R.mipmap.ic_flash_on);
    }

    public void switchCamera(View view) {
        try{
            if (barcodeScannerView != null) {

            // The same settings object is edited and set back. The preview is paused first so that
            // the new camera id takes effect on resume.
            CameraSettings cameraSettings = barcodeScannerView.getBarcodeView().getCameraSettings();

            if(barcodeScannerView.getBarcodeView().isPreviewActive()) {
                barcodeScannerView.pause();
            }

            // Android's facing constants are 0 for back and 1 for front, and they are used here as
            // camera ids. A requested id of 0 or -1 selects 1, and any other id selects 0, so
            // successive taps alternate 0, 1, 0.
            if (cameraSettings.getRequestedCameraId() == 0 || cameraSettings.getRequestedCameraId() == -1) {
                cameraSettings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }else{
                cameraSettings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            }

            barcodeScannerView.getBarcodeView().setCameraSettings(cameraSettings);
            barcodeScannerView.resume();

            }
        }catch(Exception e){
            showMsg(R.string.error_text2);
        }
    }

    /**
     * Click handler. It requests one preview frame, saves it as a JPEG in the app's external
     * Pictures folder and stores the path in NetworkConstants.UPLOAD_CAPTURE_PHOTO.
     * EnterCodeActivity is started once the frame has been handled or the request has failed,
     * whether or not any step succeeded.
     */
    public void openCodeActivity(View view){
        try {
            // Any exception while getting the camera or requesting the frame, including a null
            // camera instance, still leads to EnterCodeActivity through the catch below.
            CameraInstance cameraInstance = barcodeScannerView.getBarcodeView().getCameraInstance();
            cameraInstance.requestPreview(new PreviewCallback() {
                @Override
                public void onPreview(SourceData sourceData) {
                    try {
                        // The crop is a square of up to 1000 x 1000 pixels at the frame's top-left
                        // corner, limited to the preview size.
                        int side = Math.min(1000, Math.min(sourceData.getDataWidth(), sourceData.getDataHeight()));
                        // Example: a 1920 x 1080 preview gives a side of 1000, and a 640 x 480
                        // preview gives a side of 480.
                        sourceData.setCropRect(new Rect(0, 0, side, side));
                        Bitmap bitmap  = sourceData.getBitmap();

                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String capturedImageName = "JPEG_" + timeStamp + "_";
                        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        // createTempFile adds random characters between the prefix and ".jpg", so
                        // two captures within the same second still get distinct names.
                        File image = File.createTempFile(
                                capturedImageName,  /* prefix */
                                ".jpg",         /* suffix */
                                storageDir      /* directory */
                        );
                        String currentPhotoPath = image.getAbsolutePath();

                        OutputStream stream = new FileOutputStream(currentPhotoPath);
                        // 100 is the highest JPEG quality. The path is published only after
                        // compress returns and the stream closes without throwing.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        } finally {
                            stream.close();
                        }
                        // This line is skipped on any exception, so the field then keeps whatever
                        // it held before.
                        NetworkConstants.UPLOAD_CAPTURE_PHOTO = currentPhotoPath;
                    }
                    catch (FileNotFoundException e){
                        e.printStackTrace();
                    }
                    catch (IOException e){
                        e.printStackTrace();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Runs after the try and all its catches, so the screen moves on whether or
                    // not the photo was saved.
                    callLabelCodeActivity();

                }
                @Override
                public void onPreviewError(Exception e) {
                    // String.valueOf turns a null message into the text "null".
                    Log.e("exception", String.valueOf(e.getMessage()));
                    callLabelCodeActivity();
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
            // Also covers failures before any callback is registered, so the user is never left on
            // this screen after tapping.
            callLabelCodeActivity();
        }
    }

    /**
     * Uses the application context, so the toast holds no reference to this activity.
     */
    private void showMsg(int resId){
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }
}
