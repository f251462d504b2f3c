package com.selverel.superstar.helper;

/**
 * 
 * Receives events from ToolSettings when the settings of a tool change.<br>
 * cleared is true when the tool was cleared.
 */
public interface ToolSettingsListener {
	/**
	 * cleared is false even when a near-zero intensity has emptied the tool.
	 */
	public void onToolChanged(ToolSettings toolSettings, int toolIndex, boolean cleared);
}
