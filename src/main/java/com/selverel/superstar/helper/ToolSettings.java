/*
 * Holds per-tool makeup settings (colour, intensity, gloss, glitter) in parallel arrays of 13
 * slots indexed by tool index. Values come from a brand preset, from a plain colour with per-tool
 * default amounts, or are cleared. Every write goes through apply, which zeroes the slot when the
 * amount is negligible. A listener is told of each change, with cleared set only by clearTool.
 */
package com.selverel.superstar.helper;

import android.util.Log;

import com.selverel.makeover.BrandColor;

public class ToolSettings {
	public int colors[] = null;
	public float intensities[] = null;
	public float glosses[]= null;
	public float glitters[]= null;
	public int toolIds[]= null;

	public ToolSettingsListener listener;
	/**
	 * Remembered so a repeated setPreset with the same object, compared by reference, does
	 * nothing.
	 */
	BrandColor preset;
	
	public ToolSettings() {
		initArrays();		
	}
	void initArrays() {
		colors = new int[13];
		intensities = new float[13];
		glosses = new float[13];
		glitters = new float[13];
		// Indices not assigned below keep tool id 0.
		toolIds = new int[13];
		
		// tool id for each tool index
		toolIds[6] = 6;
		toolIds[10] = 5;
		toolIds[11] = 6;
		toolIds[12] = 7;
		toolIds[8] = 12;
		toolIds[7] = 9;
		toolIds[1] = 3;
        
}
	public void setPreset(int toolIndex, BrandColor color) {
		if(preset==null || color!=preset) {
			preset = color;
			int rgb=0; float amount=0, gloss=0, glitter=0;
			// A null preset leaves the amount at 0, so apply clears the slot but still reports
			// cleared as false.
			if (color!=null) {
				rgb = color.color;
				amount = color.amount;
				gloss = color.gloss;
				glitter = color.glitter;
			}
			apply(toolIndex, rgb, amount, gloss, glitter);		
		}
	}
	public void setColor(int toolIndex, int color) {
		preset = null;
		// Default intensity is 50, except 60 for tool 1 and 150 for tool 11. Gloss is always 0 and
		// glitter 10.
		float amount = 50;
		switch(toolIndex) {
		case 1:
			amount = 60;
			break;
		case 11:
			amount = 150;
			break;
		}
		apply(toolIndex, color, amount, 0, 10);
	}
	/**
	 * Resets the value arrays without notifying the listener. toolIds are left as they are.
	 */
	public void clearAll() {
		preset=null;
		for(int i=0; i<13; i++) {
			colors[i] = 0;
			intensities[i] = 0;
			glosses[i] = 0;
			glitters[i] = 0;
		}
	}
	public void clearTool(int toolIndex) {
		if(toolIndex>=13 || toolIndex<0)
			throw new IllegalArgumentException("MakeupHelper.java: toolIndex out of range "+toolIndex);

		preset=null;
		
		// The listener is only notified when the slot held a nonzero value.
		if(colors[toolIndex]!=0 || intensities[toolIndex]!=0 || glosses[toolIndex]!=0 || glitters[toolIndex]!=0) {
			colors[toolIndex] = 0;
			intensities[toolIndex] = 0;
			glosses[toolIndex] = 0;
			glitters[toolIndex] = 0;			

			if(listener!=null) 
				listener.onToolChanged(this, toolIndex, true);
		}
	}
	
	private void apply(int toolIndex, int color, float amount, float gloss, float glitter) {
		// Amounts at or below 0.01 wipe the whole slot, including colour, so it reads as empty.
		if (amount<=0.01) {
			amount = gloss = glitter = 0;
			color = 0;
		} else {
			// force full opacity
			color = 0xff000000 | color;
		}
		Log.d("MakeupHelper","color = " + color + " intense = " + amount + " gloss = " + gloss + " glitter = " + glitter);
		colors[toolIndex] = color;
		intensities[toolIndex] = amount;
		glosses[toolIndex] = gloss;
		glitters[toolIndex] = glitter;
		if(listener!=null)
			listener.onToolChanged(this, toolIndex, false);
		
	}	
}
