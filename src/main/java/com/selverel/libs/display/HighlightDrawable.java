/*
 * Fills its bounds with a rounded or square rectangle whose colour moves from baseColor toward
 * glowColor while pressed or focused, and back after release. Each draw measures the frame time,
 * fills at the current level, then steps level and invalidates itself while it is still changing,
 * so the fade runs through repeated redraws. The static helpers merge drawables into one flat
 * LayerDrawable so the highlight can sit over other content.
 */
package com.selverel.libs.display;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.selverel.core.Stopwatch;

/**
 * A drawable that glows while it is pressed. wrapDrawable layers it over another drawable
 * to add the glow to it.
 * 
 */
public class HighlightDrawable extends Drawable {
	public    boolean pressed = false;
	protected boolean focused = false;
	public boolean  animating = false;
	
	Stopwatch timer = new Stopwatch();
	RectF        bounds = new RectF();
	Paint        paint = new Paint();
	/**
	 * Glow amount from 0 to 1. It rises 8 per second while pressed or focused and falls 4 per
	 * second otherwise.
	 */
	double       level = 0;
	public int	 baseColor = 0x94a5eb;
	public int   glowColor = 0x7094a5eb;
	public int   cornerRadius = -1;
	public double frameInterval;
	
	private double radiusScale = 0.1;
	
	/**
	 * Mixes each ARGB channel as src*(256-alphaI)+dest*alphaI over 256, so alphaI 0 gives src, 256
	 * gives dest and 128 averages them; e.g. red 0x00 and 0xFF at 128 give 0x7F.
	 */
	public static int blendColors(int src, int dest, int alphaI){
		int invAlpha = 256 - alphaI;
		int R = ((invAlpha * (src >>> 16 & 0xFF)) + (alphaI * (dest >>> 16 & 0xFF))) / 256;
		int G = ((invAlpha * (src >>> 8 & 0xFF))  + (alphaI * (dest >>>  8 & 0xFF))) / 256;
		int B = ((invAlpha * (src & 0xFF))        + (alphaI * (dest & 0xFF))       ) / 256;
		int A = ((invAlpha * (src >>>24 & 0xFF))  + (alphaI * (dest >>>24 & 0xFF)))  / 256;
		int color=0;
		if (R>255) R = 255;
		if (G>255) G = 255;
		if (B>255) B = 255;
		if (A>255) A = 255;
		if (A<0)   A = 0;
		color = B | (G << 8 ) | ( R << 16 ) | ( A << 24 );
		return color;
	}

	/**
	 * Real elapsed time is used only while animating, because otherwise the stopwatch has been
	 * running since the last draw; idle frames assume 1/60 s. The 1/24 s cap keeps a stalled frame
	 * from jumping the fade.
	 */
	public double computeFrameInterval() {
		if (animating) frameInterval = timer.elapsedSeconds();
		else frameInterval = 1.0/60.0;
		double MAX_FRAME_INTERVAL = 1.0 / 24.0;
		if (frameInterval > MAX_FRAME_INTERVAL) frameInterval = MAX_FRAME_INTERVAL;
		timer.reset();
		return frameInterval;
	}
	
	/**
	 * Clamps level to 0..1 and keeps requesting draws while it changed or dirty was passed; once
	 * it settles, animating turns off. Example: after release with 1/24 s frames, level drops
	 * about 0.17 per draw and reaches 0 on the sixth.
	 */
	public void updateLevel(boolean dirty){
		double prevLevel = level;
		if (pressed||focused){
			level += frameInterval * 8;
		}else{
			level = level - frameInterval*4;
		}
		if (level > 1) level = 1;
		if (level < 0) level = 0;
		if (level != prevLevel){
			dirty = true;
		}
		if (dirty){
			animating = true;
			invalidateSelf();
		}else{
			animating = false;
		}
	}
	
	public int getCornerRadius(){
		int radius = cornerRadius;
		// A negative cornerRadius means 10% of the bounds height, with a minimum of 3: height 50
		// gives 5, and height 20 gives 3.
		if (cornerRadius<0){
			radius = (int)(getBounds().height() * radiusScale);
			if (radius<3) radius = 3;
		}
		return radius;
	}
	
	public void setCornerRadius( int radius){
		cornerRadius = radius;
		radiusScale = 0.1;
	}
	
	public int getFillColor(){
		int fillColor = 0;
		// Below 0.1 the glow counts as off, and baseColor is used only if its alpha byte is
		// non-zero; otherwise the result is 0, a fully transparent colour.
		if (level >= 0.1){
			fillColor = blendColors(baseColor, glowColor, (int)Math.round(level * 256));
		}else if ((baseColor & 0xff000000)!=0){
			fillColor = baseColor;
		}
		return fillColor;
	}
	
	public void drawFill(Canvas canvas){
		int radius = getCornerRadius();
		Rect rect = getBounds();
		bounds.set( rect );
		if (level >= 0.1){ 
			paint.setColor( blendColors( baseColor, glowColor ,(int)Math.round(level * 256) ) );
			if (radius>0){
				canvas.drawRoundRect(bounds, radius, radius, paint);
			}else{
			    canvas.drawRect(bounds, paint);
			}
		}else if ((baseColor & 0xff000000)!=0){
			paint.setColor(baseColor);
			if (radius>0){
				canvas.drawRoundRect(bounds, radius, radius, paint);
			}else{
			    canvas.drawRect(bounds, paint);
			}
		}
	}
		
	@Override
	public void draw(Canvas canvas) {
		computeFrameInterval();
	    drawFill(canvas);
		updateLevel(false);
	}
	
	@Override
	public boolean isStateful() {
	    return true;
	}
	

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}
	
	@Override
	public int getOpacity() {
	    return PixelFormat.TRANSLUCENT;
	}

	@Override 
	public boolean onStateChange(int[] stateSet){
		boolean changed = false;
	    boolean newPressed = false;
	    for (int state : stateSet) {
	        if (state == android.R.attr.state_pressed) {
	            newPressed = true;
	        }
	    }
	    if (newPressed != pressed) {
	        pressed = newPressed;
	        changed = true;
	        // A press shows full glow at once instead of ramping up, while a release still fades
	        // out gradually.
	        if (pressed && (level<1.0)){
	    		level = 1.0;
	    	}
	    }
	    if (changed){
	    	invalidateSelf();
	    }
		return changed;
	}
	
	public static void clearLayers(LayerDrawable layerDrawable){
		if (layerDrawable != null){
			for (int i=0; i <layerDrawable.getNumberOfLayers(); i++){
				layerDrawable.setId(i, i);
			}
			for (int i=0; i<layerDrawable.getNumberOfLayers(); i++){
				Drawable d = layerDrawable.getDrawable(i);
				d.setCallback(null);
				try{
					layerDrawable.setDrawableByLayerId( i, null);
				}catch( NullPointerException n){}
			}
		}
	}
	
	/**
	 * Builds one flat layer list with lower's layers before upper's: a LayerDrawable contributes
	 * each of its layers, a plain drawable one slot, and null nothing. Example: a two-layer lower
	 * and a plain upper give three layers. The children are copied out before the old containers
	 * are cleared.
	 */
	public static LayerDrawable combineLayers(Drawable lower, Drawable upper){
		LayerDrawable oldLower = null;
		LayerDrawable oldUpper = null;
		if (lower instanceof LayerDrawable ) oldLower = (LayerDrawable)lower;
		if (upper instanceof LayerDrawable ) oldUpper = (LayerDrawable)upper;
		int nLayers = 0;
		if (oldLower!=null) nLayers +=oldLower.getNumberOfLayers();
		else if(lower !=null) nLayers ++;
		if (oldUpper!=null) nLayers += oldUpper.getNumberOfLayers();
		else if (upper != null) nLayers++;
		Drawable[] drawables = new Drawable[nLayers];
		int cnt=0;
		if (oldLower!=null){
			for (int i=0; i<oldLower.getNumberOfLayers(); i++){
				drawables[cnt++] = oldLower.getDrawable(i);
			}
		}else if(lower!=null){
			drawables[cnt++] = lower;
		}
		
		if (oldUpper!=null){
			for (int i=0; i<oldUpper.getNumberOfLayers(); i++){
				drawables[cnt++] = oldUpper.getDrawable(i);
			}
		}else if(upper!=null){
			drawables[cnt++] = upper;
		}
		
		// disconnect the pieces of the upper and lower 
		// so that they can be safely included in the combined layers
		clearLayers(oldUpper);
		clearLayers(oldLower);
					
		LayerDrawable combined = new LayerDrawable(drawables);
		
		return combined;
	}
	
	public static LayerDrawable wrapDrawable(Drawable content){
		return combineLayers(content, new HighlightDrawable());
	}
	

}
