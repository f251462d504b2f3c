/*
 * Holds one face model: bitmap, size, face rectangle and 25 face points, with fromAssets choosing
 * between a relative bundled path and a file in the ModelStore directory. loadAll builds models
 * from a plist through loadFromList; private models are saved as a PNG plus a .dat file of points
 * and size and read back by loadFromFile. Points come either from the server in detectFacePoints
 * or from detectDefaultFacePoints, which places eyes, brows and lips inside a detected face
 * rectangle.
 */
package com.selverel.superstar.model;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.selverel.core.AppConfig;
import com.selverel.core.DialogUtils;
import com.selverel.core.FaceDetection;
import com.selverel.core.FilePaths;
import com.selverel.geometry.BoundingBox;
import com.selverel.geometry.Vector2d;
import com.selverel.libs.plist.PlistParser;
import com.selverel.net.MakeoverClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Node;

public class FaceModel {
	/**
	 * The last assignment leaves fromAssets false, so a new model is private until setFromAssets
	 * changes it.
	 */
	public FaceModel() {
        fromAssets = true;
        fileName = "";
        facePoints = new FacePoints();
        faceRect = new BoundingBox();
        modelBitmap = null;
        bitmapWidth = -1;
        bitmapHeight = -1;
        fromAssets = false;
    }


    final String assetBase="asset://models/";

    /**
     * The copy gets its own point objects filled through copyFrom, but shares the bitmap object,
     * as copyFrom assigns that reference.
     */
    public FaceModel copy() {
        FaceModel model = new FaceModel();
        model.copyFrom(this);
        return model;
    }

    /**
     * A bundled model gives "models/" plus its file name, relative; any other gives the absolute
     * path of the file name inside the ModelStore directory.
     */
    public String getBasePath() {
    	String r;
        if(fromAssets) {
            r = "models/" + fileName;
        } else {
        	File storageDir = this.getStorageDir();
            File theFile = new File(storageDir, fileName);
            r = theFile.getAbsolutePath();
        }
        return r;
    }

    /**
     * The base path with a "dat" extension via FilePaths; bundled models throw, having no data
     * file.
     */
    public String getDataFilePath() {
        if(fromAssets) { throw new RuntimeException("no data files for public"); }
        String base = getBasePath();
        return FilePaths.joinWithExtension(base, "dat");
    }

    /**
     * True only with a file name set and an existing image at the base path; save uses it to
     * choose between rewriting points and a full first save.
     */
    public boolean hasSavedFile() {
        if(fileName != null && fileName != "" && new File(getBasePath()).exists()) {
            return true;
        } else {
            return false;
        }
    }
  
    /**
     * Returns six points: 1 and 5 beside the outer eye corners, 3 above their midpoint, and 0, 2,
     * 4 as new Vector2d objects. eyedist is the mean x span from point 0 to point 2 of each eye.
     */
    public Vector2d[] getDefaultFacePoints() {
      	Vector2d[] leftEye = this.facePoints.getLeftEyePoints();
    	Vector2d[] rightEye = this.facePoints.getRightEyePoints();
    	Vector2d[] defaultPoints = new Vector2d[6];
    	defaultPoints[0]=new Vector2d();
    	defaultPoints[2]=new Vector2d();
    	defaultPoints[4]=new Vector2d();
    	

    	double eyedist=(leftEye[2].x-leftEye[0].x+(rightEye[2].x-rightEye[0].x))/2;//Average of the two eye (x-dist)

    	Vector2d leftOuter;
    	Vector2d rightOuter;
    	// With eyedist 40, bundled models shift the left outer point by (0, 4); others shift it by
    	// (-20, 40), and the right one mirrors in x.
    	if(fromAssets) {
    		leftOuter=new Vector2d(new double[]{leftEye[0].x, leftEye[0].y+0.1*eyedist});
    		rightOuter=new Vector2d(new double[]{rightEye[2].x, rightEye[2].y+eyedist*0.1});
    	} else {
    		leftOuter=new Vector2d(new double[]{leftEye[0].x-eyedist/2, leftEye[0].y+eyedist});
    		rightOuter=new Vector2d(new double[]{rightEye[2].x+eyedist/2, rightEye[2].y+eyedist});
    	}
    	defaultPoints[1]=leftOuter;
    	defaultPoints[5]=rightOuter;
    	
    	// the middle point sits above the midpoint of the two outer points
    	double dist=(rightOuter.x-leftOuter.x)*1.3333333333333333/2;

    	// Outer points 200 apart give dist 200 × 4/3 / 2 ≈ 133, so the middle point's y is 133
    	// less than their average y.
    	Vector2d middle =new Vector2d(new double[]{(leftOuter.x+rightOuter.x)/2,(rightOuter.y+leftOuter.y)/2-dist});
    	defaultPoints[3]=middle;
    	return defaultPoints;
    	
    }
    public boolean isFromAssets() {
        return fromAssets;
    }


	public BoundingBox faceRect;

	public File getStorageDir() {
        return ModelStore.getInstance().getBaseDir();
    }
	
	/**
	 * Reads what savePoints wrote: points and mouth flag, then width and height. A failed point
	 * read closes the stream and rethrows; a failed or zero size read keeps the current size.
	 */
	public void loadFromFile() throws IOException {
        String path = getDataFilePath();
        FileInputStream fis = new FileInputStream(path);
        DataInputStream in = new DataInputStream(fis);
        if(this.facePoints == null) {
            this.facePoints = new FacePoints();
        }
        try {
            this.facePoints.readFrom(in);
        } catch(IOException e) {
            in.close();
            throw e;
        }
		try {
			int w = in.readInt();
			int h = in.readInt();
			if(w != 0 && h != 0) {
				this.bitmapWidth = w;
				this.bitmapHeight = h;
			}
		} catch(IOException e) {
			
		}
        in.close();
    }

    /**
     * Parses the plist asset at path and builds one model per entry via loadFromList, always
     * clearing the mouth flag; an asset that cannot be opened or parsed throws RuntimeException.
     */
    public static FaceModel[] loadAll(String path) {
    	InputStream assetListStream = null;
        //process the bundled models
        try {
            assetListStream = AppConfig.getContext().getAssets().open(path);
		} catch (IOException e) {
            throw new RuntimeException("could not open models/info.plist");
		} 
        Node node = PlistParser.parse(assetListStream);
        IOUtils.closeQuietly(assetListStream);
        if(node == null) throw new RuntimeException("Failed to parse model info plist." );
        ArrayList vals = PlistParser.parseValues(node);
        FaceModel[] models ;
        models = new FaceModel[vals.size()];
              
        for(int i = 0; i < vals.size(); i++) {
            ArrayList entry = (ArrayList)vals.get(i);
            models[i] = new FaceModel();
            models[i].loadFromList(entry, true);
        }
        return models;
    }

	
	
	
	
    /**
     * Turns count ints from index from into doubles, e.g. from 4 and count 8 take ids 4 to 11 as
     * four x,y pairs.
     */
    private double[] toDoubles(int[] values, int from,  int count) {
        double[] ret = new double[count];
        for(int i = 0; i < count;i++) {
            ret[i] = (double) values[i + from];
        }
        return ret;
    }

    /**
     * Order matters: eyes are placed before brows because setBrowPoints reads the stored eye
     * points and throws if eye point 0 sums to zero; lips follow from the same rectangle, then the
     * mouth is closed and the nose zeroed.
     */
    public void detectDefaultFacePoints() {
        if (modelBitmap == null) {
        	throw new RuntimeException("Model bmp must be set before calling detectDefaultFacePoints");
        }
        detectFaceRect(modelBitmap);
        RectF imageRect = new RectF();
        imageRect.set(faceRect.minX, faceRect.minY, faceRect.getMaxX(), faceRect.getMaxY());
        setEyePoints(imageRect,false);
        setBrowPoints(false);
        setEyePoints(imageRect,true);
        setBrowPoints(true);
        setLipPoints(faceRect);
        facePoints.setMouthOpen(false);
        facePoints.resetNosePoints();
    }
    
    /**
     * A null result or an OutOfMemoryError falls back to the middle third of the bitmap; 900 × 600
     * gives a 300 × 200 box at (300, 200).
     */
    private void detectFaceRect(Bitmap bmp) {
        BoundingBox detectedFaceRect = null;
        try {
            detectedFaceRect = FaceDetection.findFaceRect(bmp);
        }catch(OutOfMemoryError e) {
            //catch out of memories
        }
        if (detectedFaceRect == null) {
            // If we find no faces, return the center 1/3rd of the image
            // as our guess at where the face is located.
            detectedFaceRect = new BoundingBox();
            detectedFaceRect.width = bitmapWidth / 3;
            detectedFaceRect.height = bitmapHeight / 3;
            detectedFaceRect.minX = (bitmapWidth - detectedFaceRect.width) / 2.0f;
            detectedFaceRect.minY = (bitmapHeight - detectedFaceRect.height) / 2.0f;
        }
        this.faceRect.set(detectedFaceRect);
    }

    // returns true if successfully detected face points, false otherwise.
    // Stops early with false when the current thread is interrupted.
	public boolean detectFacePoints(Bitmap modelBitmap) {
        MakeoverClient client = MakeoverClient.getInstance();
        boolean success = true;
        // ids is read as x,y pairs: 4–11 left eye, 12–19 right eye, 20–31 six lip points, 32–39
        // four nose points; fewer than 32 ids fail.
        int[] ids = client.sendBitmapForIds(modelBitmap);
        if(ids == null) {
            success = false;
        } else if (ids.length < 32) {
            success = false;
        } else if(Thread.currentThread().isInterrupted()) {
            success = false;
        } else {
            Vector2d[] eyePoints = Vector2d.fromArray(toDoubles(ids, 4,8));
            success = true;
            this.facePoints.setPoints(eyePoints, 0, 4);
            if(Thread.currentThread().isInterrupted()) {
                success = false;
            } else {
                eyePoints = Vector2d.fromArray(toDoubles(ids,12,8));
                this.facePoints.setPoints(eyePoints, 4, 4);
                if(Thread.currentThread().isInterrupted()) {
                    success = false;
                } else {
                    setBrowPoints(false);
                    setBrowPoints(true);
                    if(Thread.currentThread().isInterrupted()) {
                        success = false;
                    } else {
                        Vector2d[] lipPoints = Vector2d.fromArray(toDoubles(ids, 20, 12));
                        BoundingBox lipBbox = new BoundingBox(lipPoints);
                        float smallOffset = lipBbox.width / 8;
                        this.facePoints.setPoints(lipPoints, 14, 6);

                        // Duplicate the second to last lip point into the last one,
                        // then move the two of them apart by a small amount.
                        lipPoints = this.facePoints.getLipPoints();
                        // With a lip box 80 wide, smallOffset is 10, so a point at x 100 ends as
                        // 110 at index 5 and 90 at index 6.
                        lipPoints[lipPoints.length - 1].setFrom(lipPoints[lipPoints.length - 2]);
                        lipPoints[lipPoints.length - 1].x -= smallOffset;
                        lipPoints[lipPoints.length - 2].x += smallOffset;
                        this.facePoints.setPoints(lipPoints, 14, 7);
                        if(Thread.currentThread().isInterrupted()) {
                            success = false;
                        } else {
                            // Clamps all 25 points, brows included, into the bitmap size.
                            this.facePoints.clampToBounds(bitmapWidth, bitmapHeight);
                            if(Thread.currentThread().isInterrupted()) {
                                success = false;
                            } else {
                                // 40 or more ids also carry the nose points
                            	if(ids.length >= 40) {
                                    // With 40 or more ids, lipPoints now holds the nose points,
                                    // which decide the mouth test. Without them the mouth counts
                                    // as closed.
                                    lipPoints = Vector2d.fromArray(toDoubles(ids, 32, 8));
                                    this.facePoints.setPoints(lipPoints, 21, 4);
	                            }
                                if(Thread.currentThread().isInterrupted()) {
                                    success = false;
                                } else {
                                    // the mouth counts as open when the points set last
                                    // spread out far enough from their average point
                                    double threshold = ids.length >= 40 ? FacePoints.averageDistance(lipPoints, 0, lipPoints.length ) : 0;
                                    if(threshold > 2) {
                                        this.facePoints.setMouthOpen(true);
                                    } else {
                                        this.facePoints.setMouthOpen(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return success;
	}
	
	/**
	 * Centres the nose cross on the mean of the seven lip points, 0.8 of the span from lip point 0
	 * to 4 wide and half the span from point 2 to 5 tall; spans 100 and 40 give 80 × 20.
	 */
	public void setNosePoints()	{
		//[0] - left [2] - right [1] - top [3]-bottom
		Vector2d[] lipPoints = this.facePoints.getLipPoints();//get 7 lip points
		Vector2d[] nosePoints = this.facePoints.getNosePoints();//get 4
		double lipWidth=lipPoints[4].x-lipPoints[0].x;
		double lipHeight=lipPoints[5].y-lipPoints[2].y;
		double nostrilHeight=lipHeight*0.5;
		double nostrilWidth=lipWidth*0.8;
		Vector2d lipCenter=FacePoints.averagePoint(lipPoints, 0, lipPoints.length);
		//Left nose edge
		nosePoints[0].set(lipCenter.x-nostrilWidth/2, lipCenter.y);
		//Upper Nose Edge
		nosePoints[1].set(lipCenter.x, lipCenter.y-nostrilHeight/2);
		//Right nose edge
		nosePoints[2].set(lipCenter.x+nostrilWidth/2, lipCenter.y);
		//bottom nose edge
		nosePoints[3].set(lipCenter.x, lipCenter.y+nostrilHeight/2);
		
		// getNosePoints returns newly allocated points, so the new positions only land through
		// this write to indices 21 to 24.
		this.facePoints.setPoints(nosePoints, 21, nosePoints.length);
	}

    /**
     * Outer brow points sit a tenth of the eye box width outward and half that width higher
     * (smaller y), the middle one 0.75 of the box height above eye point 1; a 40 × 10 eye gives 4,
     * 20 and 7.5.
     */
    private void setBrowPoints(boolean isRight) {
        int offset;
        Vector2d[] bPoints;
        Vector2d[] ePoints;
        if(isRight) {
            offset = 11;
            bPoints = this.facePoints.getRightBrowPoints();
            ePoints = this.facePoints.getRightEyePoints();
        } else {
            offset = 8;
            bPoints = this.facePoints.getLeftBrowPoints();
            ePoints = this.facePoints.getLeftEyePoints();
        }
        
        if(ePoints[0].x + ePoints[0].y == 0) {
            throw new RuntimeException("Cannot find default brow points without valid eye points");
        }

        BoundingBox bbox = new BoundingBox(ePoints);
        double dX = bbox.width * 0.1f;
        double dY = bbox.width * 0.1f * 5.0f;
        bPoints[0].set(ePoints[0].x - dX, ePoints[0].y - dY);

        dY = bbox.height * 0.15f * 5.0f;
        bPoints[1].set(ePoints[1].x, ePoints[1].y - dY);
        
        dX = bbox.width * 0.1f;
        dY = bbox.width * 0.1f * 5.0f;
        bPoints[2].set(ePoints[2].x + dX, ePoints[2].y - dY);

        this.facePoints.setPoints(bPoints, offset, bPoints.length);
    }

    private void setEyePoints(RectF imageRect, boolean isRight) {
        int off;
        Vector2d[] ePoints;
        if(isRight) {
            off = 4;
            ePoints = this.facePoints.getRightEyePoints();
        } else {
            off = 0;
            ePoints = this.facePoints.getLeftEyePoints();
        }
        float y = (imageRect.top + (4.0f * imageRect.height()) / 10.0f);

        if(isRight) {
            ePoints[0].set(imageRect.centerX() + imageRect.width() / 8.0f, y);
            ePoints[2].set(imageRect.right - imageRect.width() / 10.0f, y);
        } else {
            ePoints[0].set(imageRect.left + imageRect.width() / 10.0f, y);
            ePoints[2].set(imageRect.centerX() - imageRect.width() / 8.0f, y);
        }
        ePoints[1].setFrom(ePoints[0]);
        ePoints[1].add(ePoints[2]);
        ePoints[1].scale(0.5);
        ePoints[3].setFrom(ePoints[1]);
        double dY = (ePoints[0].x - ePoints[2].x) * 0.3;
        ePoints[1].translate(0, dY);
        ePoints[3].translate(0, -dY);

        this.facePoints.setPoints(ePoints, off, ePoints.length);
	}
    
    /**
     * Sets seven lip points from the rectangle around a line at 82.5% of its height, then
     * reshuffles them; the 20 and 5 offsets are fixed units. A rectangle at (0,0) sized 360 × 160
     * ends with (100,132), (160,122), (180,127), (200,122), (260,132), (200,142), (160,142): two
     * corners, three upper points dipping 5 in the middle, two lower points.
     */
    private void setLipPoints(BoundingBox imageRect) {
        Vector2d[] lPoints = this.facePoints.getLipPoints();
        
        lPoints[0].x = imageRect.width/2.0f + imageRect.minX - imageRect.width *2/9.0f;
        
        lPoints[2].x = imageRect.width/2.0f + imageRect.minX;
        
        lPoints[4].x = imageRect.width/2.0f + imageRect.minX + imageRect.width *2/9.0f;
        
        lPoints[5].x = lPoints[2].x;
        
        lPoints[0].y = imageRect.height *0.825f + imageRect.minY;
        
        lPoints[4].y=lPoints[0].y;
        
        lPoints[2].y=lPoints[0].y-imageRect.height/16.0f;
        
        lPoints[5].y=lPoints[0].y+imageRect.height/16.0f;
        
        lPoints[1].setFrom(lPoints[2]);
        
        lPoints[3].setFrom(lPoints[2]);
        
        lPoints[1].x=lPoints[1].x-20.0;
        
        lPoints[2].y=lPoints[2].y+5.0;
        
        lPoints[3].x=lPoints[3].x+20.0;
        
        lPoints[2].x=lPoints[3].x;
        
        lPoints[2].y=lPoints[3].y;
        
        lPoints[3].x=lPoints[4].x;
        
        lPoints[3].y=lPoints[4].y;
        
        lPoints[4].x=lPoints[2].x;
        
        lPoints[4].y=lPoints[5].y;
        
        lPoints[5].x=lPoints[1].x;
        
        lPoints[6].setFrom(lPoints[5]);
        
        lPoints[5].setFrom(lPoints[4]);
        
        lPoints[4].setFrom(lPoints[3]);
        
        lPoints[3].setFrom(lPoints[2]);
        
        lPoints[2].set((lPoints[1].x+lPoints[3].x)/2.0, (lPoints[1].y+lPoints[3].y)/2.0+5.0);
        
        this.facePoints.setPoints(lPoints, 14, lPoints.length);
	}
    
    /**
     * Point values are written into this model's own FacePoints objects; the bitmap becomes the
     * same object in both models.
     */
    public void copyFrom(FaceModel other) {
    	this.fileName = other.fileName;
    	this.facePoints.copyFrom(other.facePoints);
    	this.faceRect.set(other.faceRect);
    	this.modelBitmap = other.modelBitmap;
    	this.bitmapWidth = other.bitmapWidth;
    	this.bitmapHeight = other.bitmapHeight;
    	this.fromAssets = other.fromAssets;
    	this.variant = other.variant;
    }

    public void setFromAssets(boolean fromAssets) {
    	this.fromAssets = fromAssets;
    }
  
    public void setVariant(int variant){
    	this.variant=variant;
    }
    
    
    /**
     * Any named file makes the model private, so paths resolve in the store directory.
     */
    public void setFileName(String name) {
        this.fileName = name;
        fromAssets = false;
    }    
    
	/**
	 * Reads an entry as: 0 file name, 1–25 point strings, 26 mouth flag, 27
	 * "minX,minY,width,height". The name gets the assetBase prefix, shouldResetMouthOpen true
	 * forces the mouth closed, and fromAssets is left as it is.
	 */
	void loadFromList(ArrayList list, boolean shouldResetMouthOpen) {  	
        this.fileName = (String)list.get(0);
        //set base path to assets
        this.fileName = assetBase+this.fileName;
        String[] pointStrings = new String[25];
        for(int i = 0; i < 25; i++) {
            pointStrings[i] = (String)list.get(i + 1);
        }
        this.facePoints.setFromStrings(pointStrings);
        boolean openMouth = (Boolean)list.get(26);
        if(shouldResetMouthOpen) {
            openMouth = false;
        }
        this.facePoints.setMouthOpen(openMouth);
    
        pointStrings = ((String)list.get(27)).split(",");
        this.faceRect.minX = Float.parseFloat(pointStrings[0]);
        this.faceRect.minY = Float.parseFloat(pointStrings[1]);
        this.faceRect.width = Float.parseFloat(pointStrings[2]);
        this.faceRect.height = Float.parseFloat(pointStrings[3]);
    }

    /**
     * Rewrites the .dat file in the layout loadFromFile reads; closing the DataOutputStream also
     * closes the file stream.
     */
    private void savePoints() throws IOException {
        String path = this.getDataFilePath();
        if(facePoints == null) { return; }
        FileOutputStream fos = new FileOutputStream(path, false);
        DataOutputStream dos = new DataOutputStream(fos);
        try {
            this.facePoints.writeTo(dos);
            dos.writeInt(this.bitmapWidth);
            dos.writeInt(this.bitmapHeight);
        } finally {
            dos.close();
        }
    }
    
    /**
     * Needs a non-null bitmap; its size is recorded after writing so the following savePoints
     * stores it.
     */
    private void saveBitmap() throws IOException{

        String path = getBasePath();
        FileOutputStream fos = new FileOutputStream(path);
        try {
            modelBitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
        } finally {
            fos.close();
        }
        this.bitmapWidth = modelBitmap.getWidth();
        this.bitmapHeight = modelBitmap.getHeight();
    }

    /**
     * Without a file name, takes the next ModelStore file plus ".png", which also marks the model
     * private; the image goes first so savePoints writes the size just recorded.
     */
    private void saveAsNew() throws IOException {
        if(fileName == null || fileName == "") {
            File file = ModelStore.getInstance().nextModelFile();
            setFileName(file.getName() + ".png");
        }
        saveBitmap();
        savePoints();
    }

	
    /**
     * Failures become toasts, never exceptions; FileNotFoundException is caught before its
     * superclass IOException to get its own message.
     */
    public void save() {
		try {
			if(hasSavedFile()) {
				savePoints();
			} else {
				saveAsNew();
			}
		} catch (FileNotFoundException e) {
			DialogUtils.showToast("Failed to save this image as private model.");
		} catch (IOException e) {
			DialogUtils.showToast("Could not save: " + e.getMessage());
		}
	}
	
	/**
	 * May return null, logging a warning when it does.
	 */
	public Bitmap getModelBitmap()	{
		if(modelBitmap == null) {
			Log.w("Model", "Getting a null Bitmap");
		}
		return modelBitmap;
	}

	/**
	 * A null bitmap throws here because its size is read at once.
	 */
	public void setModelBitmap(Bitmap modelBitmap) {
		this.modelBitmap = modelBitmap;
		this.bitmapWidth = modelBitmap.getWidth();
		this.bitmapHeight = modelBitmap.getHeight();
	}
	
	public String fileName; //relative to makeover data dir/models

	public int getBitmapHeight() {
		return this.bitmapHeight;
	}

	public int getBitmapWidth() {
		return this.bitmapWidth;
	}

	public FacePoints facePoints;
	Bitmap modelBitmap;
	/**
	 * -1 means unknown until setModelBitmap, saveBitmap or loadFromFile sets a real size.
	 */
	int bitmapWidth = -1;
	int bitmapHeight = -1;
	
	
	int variant;
		
	/**
	 * The constructor overwrites this initializer with false on every new model.
	 */
	boolean fromAssets=true;
	
}
