/*
 * Holds process-wide settings in static fields and a lazily created singleton, and wires ACRA
 * crash reporting to a URL built from the package name. setupAcra stores the Application as the
 * context and the application when none is set yet, so getContext works afterwards.
 */
package com.selverel.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

public class AppConfig
{
	public static Context appContext = null;
	public static Application application = null;
	
	static AppConfig instance = null;
	
	public AdRequestFactory adConfig = new AdRequestFactory();
	
	public String flurryApiKey;
	public String chartboostAppId;
	public String chartboostAppSignature;

	public MarketStore store = null;
	
	public String adUnitId;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so adConfig
	 * and adUnitId set on it are what AdManager reads.
	 */
	public static AppConfig getInstance() {
		if( instance == null ) {
			instance = new AppConfig();
		}
		return instance;
	}
	
	//////////////////////////////////////////////////
	// Context access
	
	public static Context getContext() {
		if( appContext == null ) {
			throw new RuntimeException( "AppKeys setContext not set" );
		}
		return appContext;
	}
	
	public static void setContext( Context ctx ) {
		// Keeps the application context rather than the passed one, so an Activity passed here is
		// not held.
		appContext = ctx.getApplicationContext();
	}
		
	public static String getPackageName() {
		return getContext().getPackageName();
	}
	
	public static void setApplication( Application app ) {
		application = app;
	}
	
	//////////////////////////////////////////////////
	// ACRA error reporting
	
	public static void initAcra( Application app )
	{
		ACRA.getNewDefaultConfig(app);
		setupAcra( app, "http://reports.example/nativemobile/androidapps/ACRA/add.php?id=" );
	}
	
	public static void setupAcra( Application app, String reportUrl )
	{
		if( appContext == null ) {
			setContext( app );
		}
		
		if( application == null ) {
			setApplication( app );
		}
		
		ACRAConfiguration config = ACRA.getConfig();
		// The package name is appended as is, so reportUrl must end where that name belongs, such
		// as right after an id= query parameter.
		reportUrl += getPackageName();
		Log.d( "AppKeys", "ACRA url = [" + reportUrl + "]" );
		config.setFormUri( reportUrl );
		config.setFormKey( "" );
		ACRA.setConfig( config );
		ACRA.init( app );
		ACRA.getErrorReporter().checkReportsOnApplicationStart();
	}
}
