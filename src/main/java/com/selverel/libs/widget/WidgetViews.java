/*
 * Attaches a WidgetState to views through a keyed tag and searches view trees by id, counting a
 * view as a widget when it carries an enabled state.
 */
package com.selverel.libs.widget;

import android.view.View;
import android.view.ViewGroup;

public class WidgetViews {
	static public void ensureState(View v){
		WidgetState state = getState(v);
		// An existing state is kept, so repeated calls leave the first id in place.
		if(state == null){
			v.setTag(ViewIds.widgetManager_widget, new WidgetState());
		}
	}
	
	static public WidgetState getState(View v){
		// A view with no tag under this key gives null, and isEnabled then treats it as not
		// enabled; a tag of another type would make the cast throw.
		return (WidgetState) v.getTag(ViewIds.widgetManager_widget);
	}
	
	static public boolean isEnabled(View v){
		boolean result = false;
		WidgetState state = getState(v);
		if(state != null) result = state.enabled;
		return result;
	}
	
	static public View findWidgetById(View root, int id){
		View result = null;
		
		// a widget root is not matched by its own id, only its descendants are searched
		if (!isEnabled(root) && root.getId() == id)
			result = root;
		else 
		{
			if(root instanceof ViewGroup){	
				ViewGroup vg = (ViewGroup) root;
				final int count = vg.getChildCount();
				for(int n = 0; n < count; ++n){
					View test = vg.getChildAt(n);
					// An enabled child is only matched by id and its subtree is never searched; a
					// child that is not enabled is searched recursively, depth first, and the
					// first hit ends the loop.
					if(isEnabled(test)){
						if(test.getId() == id){
							result = test;
							break;
						}
					} else {
						View iresult = findWidgetById(test, id);
						if(iresult != null){
							result = iresult;
							break;
						}
					}
				}
			}		
		}
		return result;
	}

	
}
