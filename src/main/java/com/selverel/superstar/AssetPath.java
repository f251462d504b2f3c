package com.selverel.superstar;

import android.content.res.AssetManager;

import com.selverel.core.AppConfig;

import java.io.File;
import java.io.IOException;

public class AssetPath {
  String path;
  AssetManager assetManager;

  public AssetPath(String path){
    this(path, AppConfig.getContext().getAssets());
  }
  
  public AssetPath(String path, AssetManager assetManager){
    this.path = path;
    this.assetManager = assetManager;
  }
  
  public String[] list() throws IOException{
    String[] files;
    if(isAsset()){
      files = assetManager.list(getPath());
    }
    else{
      files = new File(getPath()).list();
    }
    
    // An unreadable directory (File.list gives null) and an empty one both come back as null, so
    // callers only need a null check.
    if(files == null || files.length == 0){
      return null;
    }
    else{
      return files;
    }
  }
  
  public String getPath(){
    if(isAsset()){
      return path.substring("asset://".length());
    }
    else if(path.startsWith("file://")){
      return path.substring("file://".length());
    }
    
    return path;
  }
  
  public boolean isAsset(){
    return path.startsWith("asset://");
  }
  
}
