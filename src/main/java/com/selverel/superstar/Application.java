/*
 * Application subclass that loads the native libraries, sets up crash reporting and service keys
 * at startup, and serves as the transform delegate for the model picker. getModelNames reads the
 * bundled model list once and caches the names. getModelUrls builds file URLs for stored models
 * and rebuilds them whenever the static urlsStale flag is set; other screens set that flag after
 * saving or deleting a model. transform dispatches on a method code: 1 and 2 build thumbnail
 * adapters from names or URLs, and 3 deletes the picker's selected model.
 */
package com.selverel.superstar;

import android.util.Log;

import com.selverel.core.AppConfig;
import com.selverel.core.IndexedTransform;
import com.selverel.libs.activities.DelegateHolder;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.libs.assets.AssetThumbnailAdapter;
import com.selverel.libs.utils.MainThread;
import com.selverel.libs.nativelink.JNIHelper;
import com.selverel.superstar.model.FaceModel;
import com.selverel.superstar.model.ModelStore;

import java.lang.ref.WeakReference;

import greendroid.app.GDApplication;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class Application extends GDApplication implements IndexedTransform {
  
  static{
    // The shared C++ runtime is loaded before selverel, which links against it; reversing the
    // order would leave its symbols unresolved.
    JNIHelper.smartLoadLibrary("gnustl_shared");
    JNIHelper.smartLoadLibrary("selverel");
  }

  /**
   * Weak, so this static field does not keep the application reachable; it is set in onCreate, and
   * getInstance called before that throws NullPointerException.
   */
  public static WeakReference<Application> instance;
  /**
   * Filled by getModelNames from the bundled info list.
   */
  public static FaceModel[] modelInfos = null;
  /**
   * Refreshed by getModelUrls from the model store, and null when the store returns none.
   */
  public static FaceModel[] availableModels = null;
  /**
   * Starts true so the first getModelUrls call builds the list, and is set to true again after a
   * model is saved or deleted.
   */
  public static boolean urlsStale = true;
  
  private String[] modelNames = null;
  private String[] modelUrls = null;
  
  @Override
  public void onCreate(){
    super.onCreate();
    AppConfig.initAcra(this);
    
    // Registers this object as the IndexedTransform delegate that activities such as the model
    // picker call into.
    DelegateHolder.setDelegate(this);
    Application.instance = new WeakReference<Application>(this);
    
    // Set the Keys
    AppConfig.getInstance().flurryApiKey           = "YOUR_PRIMARY_KEY";
    AppConfig.getInstance().adUnitId               = "YOUR_AD_UNIT_ID";
    AppConfig.getInstance().chartboostAppId        = "YOUR_SECONDARY_KEY";
    AppConfig.getInstance().chartboostAppSignature = "YOUR_TERTIARY_KEY";
    
    MainThread.startFixTask();
  }
  
  static public Application getInstance(){
    return instance.get();
  }
  
  public String[] getModelUrls(){
    // Rebuilds when the list is stale or was never built; if the store returns null, null is
    // returned and urlsStale stays true, so the next call tries again.
    if(urlsStale || modelUrls == null){
      availableModels = ModelStore.getInstance().getModels();
      if(availableModels == null){
        return null;
      }
        
      String baseUrl = "file://" + ModelStore.getInstance().getBasePath() + "/";
      String[] modelUrls = new String[availableModels.length];
      Log.d("SuperStarApplication", baseUrl);
      for(int i = 0; i < availableModels.length; i++){
        modelUrls[i] = baseUrl + availableModels[i].fileName;
        Log.d("SuperStarApplication", modelUrls[i]);
      }
      
      // The cache is replaced only after the whole array is built.
      this.modelUrls = modelUrls;
      urlsStale = false;
    }
    return modelUrls;
  }
  
  public String[] getModelNames(){
    // The list is parsed only once, and later calls return the cached names without reading it
    // again.
    if(modelNames != null){
      return modelNames;
    }
    
    modelInfos = FaceModel.loadAll("models/info.plist");
    
    String[] modelNames = new String[modelInfos.length];
    
    for(int i = 0; i < modelInfos.length; i++){
      modelNames[i] = modelInfos[i].fileName;
    }
    
    this.modelNames = modelNames;
    return modelNames;
  }

  @Override
  public Object transform(Object source, int method) {
    if(source instanceof ModelPickerActivity){
      if(method == 1){
        // Method 1 builds thumbnails for the bundled models from their file names.
        return new AssetThumbnailAdapter(this, getModelNames());
      }
      else if(method == 2){
        // Method 2 yields null when the store has no models.
        String[] urls = getModelUrls();
        return urls == null ? null : new AssetThumbnailAdapter(this, urls);
      }
      else if(method == 3){
        ModelPickerActivity picker = (ModelPickerActivity) source;
        ModelStore.getInstance().deleteModel(picker.selectedModel);
        // Marking the URLs stale makes the next method-2 call rebuild the list without the deleted
        // model; method 3 itself returns null.
        urlsStale = true;
      }
    }
    
    // Other sources and other method codes also return null.
    return null;
  }

}
