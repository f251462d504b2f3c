/*
 * Hidden vertical panel that lets the user take a source photo from a face-model picker, the
 * gallery or the phone camera. showPhotoSourceDialog offers the choice, and openCamera,
 * openGallery and openModelPicker launch the external activity and record a tag in the shared
 * MainActivity.requestedActivity. When the result comes back as an "onActivityResult" signal,
 * handleActivityResult matches that tag and the request code, decodes the photo or model and
 * clears the tag. Photos go to delegate.onPhotoLoaded and models to delegate.onModelSelected.
 * Every launch and decode uses the activity given to setActivity.
 */
package com.selverel.superstar.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.selverel.core.DialogUtils;
import com.selverel.core.ImageLoader;
import com.selverel.core.ImagePicker;
import com.selverel.core.StringListener;
import com.selverel.libs.IdGenerator;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.signal.SignalListener;
import com.selverel.superstar.Application;
import com.selverel.superstar.MainActivity;
import com.selverel.superstar.model.FaceModel;
import com.selverel.superstar.model.ModelStore;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.acra.ACRA;

public class NewPhotoLayout extends LinearLayout implements StringListener, SignalListener {
    /**
     * Drawn once from IdGenerator when the class loads and shared by every instance; the
     * model-picker result must come back with this code.
     */
    static int modelRequestCode = IdGenerator.nextId();
    Activity activity;
    /**
     * Receives loaded photos and models; while it is null, results are decoded and then dropped.
     */
    NewPhotoListener delegate;

    ImagePicker galleryPicker;
    /**
     * Created lazily by openCamera, recreated if missing when a camera result arrives, and cleared
     * once the photo has been read.
     */
    PhoneCameraHelper cameraHelper;

    // Tags identifying which activity result is expected

    final String modelTag = "NewPhotoLayout_Model";
    final String galleryTag = "NewPhotoLayout_Gallery";
    final String cameraTag = "NewPhotoLayout_Camera";

    public NewPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    void initView() {


        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
    }

    public void showPhotoSourceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Choose photo from");

        // setItems reports clicks by position, so the dialog listener sees indices into this
        // array.
        final String[] items = {"Model", "Gallery", "Camera", "Cancel"};

        builder.setItems(items, new NewPhotoDialogListener(this));

        builder.show();

    }

    void openCamera() {
        if (cameraHelper == null) {
            cameraHelper = new PhoneCameraHelper();
        }
        // The tag is recorded only when the camera actually started, so a failed start leaves any
        // earlier tag in place.
        if (cameraHelper.startCamera(activity)) {
            MainActivity.requestedActivity = cameraTag;
        }
    }

    void openGallery() {
        // The tag is set whether or not picking started; the chosen path later arrives through
        // onNotify.
        ImagePicker.pickImage(activity, this);
        MainActivity.requestedActivity = galleryTag;
    }

    void openModelPicker() {
        Intent modelPicker = new Intent(activity, ModelPickerActivity.class);
        // The result comes back with modelRequestCode and is matched in handleActivityResult.
        activity.startActivityForResult(modelPicker, modelRequestCode);

        MainActivity.requestedActivity = modelTag;
    }

    // Handles results from external activities

    void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Each branch needs both the stored tag and the request code to match, or it falls through
        // to the next source. requestedActivity is dereferenced here, so it must not be null when
        // a result arrives.
        if (MainActivity.requestedActivity.equals(cameraTag)) {
            if (requestCode == PhoneCameraHelper.requestCode) {
                // A cancelled camera result returns early and keeps both the camera tag and the
                // helper.
                if (resultCode != Activity.RESULT_OK)
                    return;
                //get the bitmap
                if (cameraHelper == null)
                    cameraHelper = new PhoneCameraHelper();

                Bitmap bitmap = cameraHelper.getPhotoFromResult(activity, requestCode, resultCode, data);
                // Tag and helper are cleared before delivery, so a later result cannot match the
                // camera branch again.
                MainActivity.requestedActivity = "";
                cameraHelper = null;

                if (bitmap != null) {
                    deliverBitmap(bitmap);
                    return;
                } else {
                    // A null bitmap is only logged; the tag is now empty, so the model and gallery
                    // checks below cannot match.
                    Log.e("SuperStar NewPhotoLayout", "Could not load bitmap taken by camera...");
                }
            }
        }

        if (MainActivity.requestedActivity.equals(modelTag)) {
            if (requestCode == modelRequestCode) {
                // returning from model picker activity
                if (resultCode != Activity.RESULT_OK)
                    return;

                String modelStr = data.getDataString();

                if (modelStr.contains("model://")) {
                    int modelRequested = Integer.parseInt(modelStr.substring(modelStr.lastIndexOf("/") + 1));
                    // public is tested first, so a string containing both words loads a public
                    // model.
                    if (modelStr.contains("public"))
                        loadPublicModel(modelRequested);
                    else if (modelStr.contains("private"))
                        loadPrivateModel(modelRequested);
                    else {
                        // Any other form is treated as a programming error and crashes instead of
                        // being ignored.
                        throw new RuntimeException("Unexpected modelStr: " + modelStr);
                    }
                } else {
                    throw new RuntimeException("Unexpected modelStr: " + modelStr);
                }
                MainActivity.requestedActivity = "";
                return;
            }
        }


        // A fresh picker is built for every result that reaches this point, so its requestCode can
        // be compared and it can process the gallery result.
        galleryPicker = new ImagePicker(activity, this);

        if (MainActivity.requestedActivity.equals(galleryTag)) {
            if (requestCode == galleryPicker.requestCode) {
                // On a cancelled gallery result the method still returns, but the gallery tag
                // stays set.
                if (resultCode == Activity.RESULT_OK) {
                    galleryPicker.onActivityResult(requestCode, resultCode, data, this); // callbacks to onNotify
                    MainActivity.requestedActivity = "";
                    galleryPicker = null;
                }

                return;
            }
        }

    }

    void deliverBitmap(Bitmap bitmap) {
        if (delegate != null)
            delegate.onPhotoLoaded(this, bitmap);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDelegate(NewPhotoListener listener) {
        this.delegate = listener;
    }

    // Loads a bundled model and hands it to the delegate
    public void loadPublicModel(int modelIndex) {
        // Called before Application.modelInfos is indexed; its return value is unused. modelIndex
        // must be in range, or the array access throws.
        Application.getInstance().getModelNames();
        FaceModel faceModel = Application.modelInfos[modelIndex].copy();

        faceModel.setFromAssets(true);
        faceModel.setVariant(modelIndex);

        Bitmap decodedBitmap;
        try {
            // The asset is decoded as ARGB_8888 and limited by PhoneCameraHelper.maxSize.
            decodedBitmap = ImageLoader.decodeSampledPath(faceModel.fileName, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);
            faceModel.setModelBitmap(decodedBitmap);
        } catch (IOException e) {
            // A missing bundled image is fatal, while a missing private data file below only shows
            // a toast.
            throw new RuntimeException("Failed to load model bitmap from asset folder: " + faceModel.fileName);
        }

        if (delegate != null)
            delegate.onModelSelected(this, faceModel);
    }

    // Loads a stored model from a file and hands it to the delegate
    void loadPrivateModel(int modelIndex) {

        // Called before Application.availableModels is indexed; its return value is unused.
        Application.getInstance().getModelUrls();
        FaceModel faceModel = Application.availableModels[modelIndex].copy();
        faceModel.setFromAssets(false);

        // Initialised so the failure message below can be built even if getModelPath throws before
        // url is assigned.
        String url = "";
        Bitmap decodedBitmap;

        try {
            // If the data file cannot be read, a toast is shown and the method returns without
            // notifying the delegate, so the image is never decoded.
            faceModel.loadFromFile();
        } catch (FileNotFoundException e) {
            DialogUtils.showToast("Oh no! A very important data file is missing... This model cannot be used anymore.");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            DialogUtils.showToast("Oh no! Something went really wrong... This model cannot be used anymore.");
            e.printStackTrace();
            return;
        }

        try {
            url = "file://" + ModelStore.getInstance().getModelPath(modelIndex) + ".png";
            decodedBitmap = ImageLoader.decodeSampledPath(url, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);
            faceModel.setModelBitmap(decodedBitmap);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from: " + url);
        }

        if (delegate != null)
            delegate.onModelSelected(this, faceModel);
    }

    // Handling of signals

    @Override
    public void onSignal(Object source, Comparable signal, Object info[]) {


        // Only this signal is handled; info carries the request code, the result code and the
        // Intent in that order.
        if (signal.equals("onActivityResult")) {
            handleActivityResult(SignalHub.toInt(info[0]), SignalHub.toInt(info[1]), (Intent) info[2]);
        }

    }

    // Called by the ImagePicker with the picked file path

    @Override
    public void onNotify(String path) {

        // A null path gets the same message as a FileNotFoundException.
        if (path == null) {
            DialogUtils.showMessage(this.getContext(), "File not found");
        } else {
            try {
                Bitmap loaded = PhoneCameraHelper.loadCorrectedBitmap(path);
                deliverBitmap(loaded);
            } catch (FileNotFoundException e) {
                DialogUtils.showMessage(this.getContext(), "File not found");
                reportLoadError(e, path);
            } catch (IOException e) {
                DialogUtils.showMessage(this.getContext(), "Could not read file");
                reportLoadError(e, path);
            } catch (OutOfMemoryError e) {
                DialogUtils.showMessage(this.getContext(), "Not enough memory (RAM) to load picture");
                reportLoadError(e, path);
            }
        }

    }

    /**
     * Tags a silent ACRA report with the path, then removes both custom keys so they do not appear
     * in later, unrelated reports.
     */
    private void reportLoadError(Throwable t, String path) {
        ACRA.getErrorReporter().putCustomData("handled", "true");
        ACRA.getErrorReporter().putCustomData("filename", "Unable to load file: " + path);
        ACRA.getErrorReporter().handleSilentException(t);
        ACRA.getErrorReporter().removeCustomData("filename");
        ACRA.getErrorReporter().removeCustomData("handled");
    }
}
