package com.selverel.superstar.model;

import android.util.Log;

import com.selverel.core.AppConfig;
import com.selverel.core.FilePaths;

import java.io.File;

/**
 * Interface to the user's saved models, and the location
 * where we save them to and read them from.
 * Singleton
 */
public class ModelStore {
    /**
     * Creates the store on the first call and reads dirName only then. Changing dirName later
     * doesn't move the store.
     */
    public static ModelStore getInstance() {
        if (instance == null) {
            instance = new ModelStore();
            File dir = AppConfig.getContext().getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, so the store
            // falls back to internal app storage.
            if (dir == null) {
                dir = AppConfig.getContext().getFilesDir();
            }
            File baseDir = new File(dir, dirName);
            // setBaseDir lists the folder before makeDirs creates it. A missing folder lists as
            // null, which leaves no models and maxIndex 0.
            instance.setBaseDir(baseDir);
            instance.makeDirs();
        }
        return instance;
    }
    
    private ModelStore() {}
    static ModelStore instance;
    public static String dirName = "SuperStar";
    
    File baseDir;
    public File getBaseDir() {
        return baseDir;
    }
    
    public String getBasePath() {
        return baseDir.getPath();
    }
    
    public void makeDirs() {
        baseDir.mkdirs();
    }
    
    // Local internal cache of the models.
    
    // The current known model files.        
    File[] modelFiles;     
    // parsed integer indices of modelFiles.
    int[] modelIndices;    
    // current largest index in the collection of modelFiles.
    int maxIndex;              
    
    /**
     * Rescans the folder on every call. Returns null if the folder can't be listed and an empty
     * array if it holds no images. Array positions match the idx taken by the other methods until
     * the next refresh.
     */
    public FaceModel[] getModels() {
        FaceModel[] models;
        refresh();
        if (modelFiles == null) {
            models = null;
        } else {
            models = new FaceModel[modelFiles.length];
            for (int i = 0; i < models.length; i++) {
                FaceModel model = new FaceModel();
                model.setFileName(modelFiles[i].getName());
                models[i] = model;
            }
        }
        return models;
    }

    public void setBaseDir(File dir) {
        baseDir = dir;
        Log.d("ModelDirAdapter", "model baseDir = " + baseDir.getAbsolutePath());
        refresh();
    }
    
    // Load up the image files in the model dir
    // and extract the indices out of them.
    public void refresh() {
        ImageFileFilter filter = new ImageFileFilter();
        modelFiles = baseDir.listFiles(filter);  
        if (modelFiles == null || modelFiles.length == 0) {
            modelIndices = null;
            maxIndex = 0;
        } else {
            modelIndices = new int[modelFiles.length];
            maxIndex = 0;
            for (int i = 0; i < modelIndices.length; i++) {
                modelIndices[i] = parseModelIndex( modelFiles[i].getAbsolutePath() );
                if (maxIndex < modelIndices[i]) {
                    maxIndex = modelIndices[i];
                }
            }
        }
    }
    
    
    /**
     * Strip all extensions from a model's path and append the given one, if any.
     */
    public String getSuffixedModelPath(int idx, String ext) {
        // idx indexes modelFiles from the last refresh.
        String path = FilePaths.stripAllExtensions(modelFiles[idx].getAbsolutePath());
        if (ext != null) {
            path = path + "." + ext;
        }
        return path;
    }    
    
    /**
     * Read the model index from a filename.
     * It should have a number at the end before the extension.
     * i.e. "model_1.png" returns 1.
     */
    public int parseModelIndex(String path) {
        // The directory part is dropped first so that digits in folder names are ignored.
        String name = path.replaceAll(".*\\/", "");
        name = name.replaceAll("[^0-9]+", " ");
        // split drops trailing empty strings, so the last element holds digits rather than the
        // blank left by the extension. A name without digits leaves none and counts as 0.
        String[] nameSplit = name.split(" ");
        int index = nameSplit.length == 0 ? 0 : Integer.parseInt(nameSplit[nameSplit.length-1]);
        return index;        
    }
    
    
    /**
     * Get an unused File descriptor suitable for storing a model.
     */
    public File nextModelFile() {   
        makeDirs();
        maxIndex += 1;
        String name = "model_" + maxIndex;
        return new File(baseDir, name);
    }
    
    
    
    // Path of a model, without its extensions.
    public String getModelPath(int idx) {
        return getSuffixedModelPath(idx, null);
    }
    
    
    /**
     * Delete a model.
     */
    public void deleteModel(int idx) {
        // modelFiles is not rescanned here. Call refresh or getModels before using indices again.
        FilePaths.deleteSiblings(modelFiles[idx].getAbsolutePath());
    }
    
}
