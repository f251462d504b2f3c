package com.selverel.superstar.widget;

/**
 * Told when an IOLogoView's logo is shown or hidden.
 */
public interface LogoAnimationListener {
	/**
	 * @param logoView IOLogoView
	 */
	public void onLogoHide(IOLogoView logoView);
	
	/**
	 * @param logoView IOLogoView
	 */
	public void onLogoShow(IOLogoView logoView);
}
