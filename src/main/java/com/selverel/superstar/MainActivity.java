/*
 * Runs the single editing screen: a photo or a ready-made face model is loaded into an OpenGL
 * view, edited with makeup, hair, filters and camera tools, decorated with stickers and crayon
 * drawings in an overlaid painting layout, and then saved or shared. onCreate builds the GL view
 * and the signal hub, while setupLayout inflates the XML, sizes every panel from the screen
 * dimensions and wires the activity as the listener of each widget. Lifecycle callbacks and
 * activity results are re-emitted as named signals on eventTracker, which the GL view, camera view
 * and new-photo layout listen to. After each render, onPostRender rebuilds imageMatrix and
 * broadcasts it through matrixTracker, on which the adjust dot view is registered. Work on GL
 * state is posted to the render thread with postOnRenderThread, and completion callbacks such as
 * onMakeupApplied call requestRender to queue a follow-up runnable.
 */
package com.selverel.superstar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selverel.CameraListener;
import com.selverel.CameraView;
import com.selverel.GLViewDelegate;
import com.selverel.glView;
import com.selverel.haircolor.ColorHistogram;
import com.selverel.makeover.HairStyle;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.ShareHelper;
import com.selverel.libs.display.HighlightDrawable;
import com.selverel.libs.display.ReloadableBitmapDrawable;
import com.selverel.libs.transform.MatrixBroadcaster;
import com.selverel.libs.nativelink.JNIHelper;
import com.selverel.libs.queue.OperationListener;
import com.selverel.libs.queue.OperationQueue;
import com.selverel.libs.signal.LifecycleSignals;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.widget.DraggableFrameLayout;
import com.selverel.libs.widget.dotview.Curve;
import com.selverel.libs.widget.dotview.DotView;
import com.selverel.libs.widget.dotview.PathUpdater;
import com.selverel.geometry.Vector2d;
import com.selverel.superstar.drawable.FadeDrawable;
import com.selverel.superstar.drawable.GravityBitmapDrawable;
import com.selverel.superstar.drawable.PressTintDrawable;
import com.selverel.superstar.drawable.SwitchBitmapDrawable;
import com.selverel.superstar.helper.ToolSettings;
import com.selverel.superstar.helper.ToolSettingsListener;
import com.selverel.superstar.layout.CompoundDisplayLayout;
import com.selverel.superstar.layout.HairChooserListener;
import com.selverel.superstar.layout.HairChooserView;
import com.selverel.superstar.layout.LayoutMatrixListener;
import com.selverel.superstar.layout.LayoutMode;
import com.selverel.superstar.layout.MakeupChooserListener;
import com.selverel.superstar.layout.MakeupChooserView;
import com.selverel.superstar.layout.NewPhotoLayout;
import com.selverel.superstar.layout.NewPhotoListener;
import com.selverel.superstar.layout.SuperStarDelegate;
import com.selverel.superstar.layout.SuperStarGLView;
import com.selverel.superstar.model.FaceModel;
import com.selverel.superstar.widget.CloseButtonLayout;
import com.selverel.superstar.widget.CrayonToolLayout;
import com.selverel.superstar.widget.CrayonToolListener;
import com.selverel.superstar.widget.IOLogoView;
import com.selverel.superstar.widget.LabeledImageButton;
import com.selverel.superstar.widget.ScrollBubbleView;
import com.selverel.superstar.widget.TouchLimitedHSSV;
import com.selverel.superstar.widget.TouchLimitedImageButton;
import com.selverel.core.AdManager;
import com.selverel.core.AppConfig;
import com.selverel.core.AssetImageSource;
import com.selverel.core.DeviceInfo;
import com.selverel.core.DialogUtils;
import com.selverel.core.FlurryActivity;
import com.selverel.core.ImageLoader;
import com.selverel.core.InterstitialAds;
import com.selverel.core.SaveCallback;
import com.selverel.widgets.BitmapView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity implements every listener and delegate interface its widgets report to, so the
 * setup methods pass this, or small listener objects built with this, and the callbacks land in
 * the overridden methods at the end of the class.
 */
public class MainActivity extends FlurryActivity implements
														SaveCallback,
														CameraListener,
														GLViewDelegate,
														OperationListener,
														PathUpdater,
														ToolSettingsListener,
														SuperStarDelegate,
														LayoutMatrixListener,
														HairChooserListener,
														MakeupChooserListener,
														NewPhotoListener,
														CrayonToolListener
{

	private static final String TAG = "MainActivity";

	// Description of the multi-stage activity that should be restarted.
	// If this activity is destroyed and recreated (due to memory constraints), the requested
	// activity will be launched again.
	public final String polaroidLayoutName = "CompoundDisplayLayout_Polaroid";

	// This identifier is used to store the requested activity description in the bundle.
	private static final String REQUESTED_ACTIVITY = "Requested_Activity_Description";
	
	/**
	 * Bundle key for the flag that onSaveInstanceState writes together with the requested activity
	 * description; onCreate reads it back, defaulting to false.
	 */
	private final static String ACTIVITY_SHOULD_RESUME = "Activity_Should_Resume";

	/**
	 * Static, so every instance of the activity in the process shares it; onCreate either restores
	 * it from the bundle or resets it to an empty string, so it is not null once onCreate has run.
	 */
	public static String requestedActivity;
	/**
	 * Here it only decides, in onCreate, whether the logo view gets the loading image.
	 */
	public boolean shouldResume;
	
	SuperStarGLView					glView;
	ViewGroup 						glContainer;
	ModelLoaderThread 				loaderThread;
	/**
	 * Stage last passed to setScreenState; onBackPressed checks it for FINALIZE to route the back
	 * key to the back button.
	 */
	EditStage 						screenState;
	/**
	 * Starts false and is false while onPostRender rebuilds imageMatrix, so onLayoutMatrixChanged
	 * ignores layout changes until a complete matrix has been broadcast at least once.
	 */
	boolean 						matrixReady = false;
	/**
	 * Set at the end of setupLayout; before that, onActivityResult buffers results in
	 * pendingResult and onBackPressed does nothing.
	 */
	boolean 						layoutReady = false;
	/**
	 * Raised by onActivityResult when a result arrives before the layout exists; setupLayout
	 * lowers it once the buffered result is replayed or rejected.
	 */
	boolean 						restoredFromKill = false;
	PendingActivityResult 			pendingResult;
	/**
	 * Hub that re-emits lifecycle callbacks and activity results as named signals to every
	 * listener attached with attachListener; initialize creates it before setupGLView attaches the
	 * GL view to it.
	 */
	SignalHub 						eventTracker;
	IOLogoView 						logoView;

	JNIHelper 						jniHelper;
	/**
	 * Maps loaded-bitmap coordinates to screen coordinates; onPostRender resets and rebuilds it
	 * after every frame.
	 */
	Matrix 							imageMatrix;
	MatrixBroadcaster 				matrixTracker;
	LinearLayout 					loadingView;
	ProgressDialog 					progressDialog;
	ViewGroup 						adContainer;
	CameraView 						cameraView;
	DraggableFrameLayout 			cameraContainer;
	/**
	 * One task object reused for every camera frame; the first onFrame call creates it.
	 */
	CameraFrameTask 				frameTask;

	// Main screen
	ViewGroup 						mainContainer;
	FrameLayout 					menuFrame;
	ScrollBubbleView 				bubbleView;
	FaceModel 						selectedModel;
	/**
	 * Semi-transparent black (alpha 0x60) painted behind every menu panel and the filters strip.
	 */
	int 							panelBackgroundColor;
	/**
	 * Pixel sizes computed once by computeLayoutSizes from the screen dimensions; the setup
	 * methods read them, so computeLayoutSizes has to run before any of them.
	 */
	int 							tableHeight;
	int 							bottomBarHeight;
	int 							menuHeight;
	int 							filtersHeight;
	int 							hairImageSize;
	int 							bubbleHeight;
	int 							buttonSize;
	int 							buttonPadding;
	TouchLimitedHSSV 				bottomScroll;
	/**
	 * False when the device reports no camera; setupCamera then leaves cameraContainer and
	 * cameraView null, and setMirrorEnabled and updateCameraMirror return at once.
	 */
	boolean 						cameraAvailable;

	// Addins menu frame
	HorizontalScrollView 			filtersScroll;
	CloseButtonLayout 					finalizePanel;
	CloseButtonLayout 					sunglassesPanel;
	CloseButtonLayout 					accessoriesPanel;
	CloseButtonLayout 					gemsPanel;
	CloseButtonLayout 					stickyNotesPanel;
	CrayonToolLayout 					overlayPanel;
	NewPhotoLayout 					newPhotoLayout;
	MakeupChooserView 				makeupChooser;
	HairChooserView 				hairChooser;
	/**
	 * While set, onBackPressed returns to the main state instead of offering to exit;
	 * deselectToolButtons clears it.
	 */
	boolean 						toolActive;

	// Adjust points
	DotView 						adjustDotView;
	/**
	 * The same limits go to both the GL view and the painting layout so the two zoom within one
	 * range; initialize sets them before setupGLView reads them.
	 */
	float 							maxZoom;
	float 							minZoom;
	ViewGroup 						adjustContainer;

	// Finalize screen
	ViewGroup 						finalizeContainer;
	CompoundDisplayLayout 			paintingLayout;
	BitmapView 						finalView;
	Bitmap 							finalBitmap;
	Bitmap 							shareBitmap;
	boolean 						unusedFlag = false;

	// Global tool modes
	MakeupTool 						toolMode;
	/**
	 * Cleared on every entry to the finalize stage and set by onSaved, so saveFinalImage writes at
	 * most once per visit and shareSavedImage needs it non-null.
	 */
	File 							savedFile; // points to the image saved by this app.
	ImageButton 					backButton;
	ImageButton 					finalizeButton;
	private ImageButton 			eraserButton;

	/**
	 * Interstitial ad location names registered in initAnalytics; onRestart requests restartLabel.
	 */
	String 							finalizeLabel = "Finalize Clicked";
	String 							restartLabel = "Restart";
	/**
	 * Flipped on every onRestart, so the restart ad is requested on the first, third, fifth
	 * restart and so on.
	 */
	boolean 						restartPending = true;
	boolean 						promptPending = false;
	/**
	 * True after a model is picked through onModelSelected, false after a fresh photo arrives
	 * through onPhotoLoaded.
	 */
	boolean 						modelChosen = false;
	/**
	 * When set, onSaved shares the file right after the save completes and then clears it.
	 */
	boolean 						shareAfterSave = false;
	boolean 						modelChanged = false;
	boolean 						finalAdShown = false;

	/**
	 * Restores the requested activity description before initialize builds the views, so
	 * shouldResume is already known when deciding whether the logo view gets the loading image. A
	 * missing key gives an empty string, keeping requestedActivity non-null for the equals calls
	 * in setupLayout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore the requested activity description.
		if (savedInstanceState != null) {
			shouldResume = savedInstanceState.getBoolean(ACTIVITY_SHOULD_RESUME, false);
			requestedActivity = savedInstanceState.getString(REQUESTED_ACTIVITY);
			if (requestedActivity == null) {
				requestedActivity = "";
			}
		}
		else {
			shouldResume = false;
			requestedActivity = "";
		}

		initialize();
		// Create the logo view and attach to the activity's root view
		logoView = new IOLogoView(this, findViewById(android.R.id.content));
		// Only a recreated activity shows the loading image; if the asset cannot be read, the
		// error is logged and the logo view keeps no drawable.
		if(shouldResume){
			try {
				Bitmap b = ImageLoader.decodeSampledPath("asset://loading.png", Bitmap.Config.RGB_565, 1024);
				logoView.setDrawable(new FadeDrawable(getResources(), b));
			} catch (IOException e) {
				Log.e(TAG, "could not find loading.png");
			}
		}
		logoView.listener = new LogoViewListener(this);
	}

	/**
	 * Returning false means no options menu is shown for this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	/**
	 * Builds what is needed before the full layout: config context, signal hub, content view,
	 * native helper, image matrix, zoom limits and GL view. The order matters: setupGLView finds
	 * its container by id, so setContentView must come first, and it attaches to eventTracker and
	 * reads maxZoom and minZoom, so those must already be set.
	 */
	protected void initialize() {

		AppConfig.setContext(this);

		// Emit signal on app lifecycle events.
		eventTracker = new SignalHub(this);
		LifecycleSignals.declareLifecycleSignals(eventTracker);

		setContentView(R.layout.activity_main);
		jniHelper = JNIHelper.init(this);

		imageMatrix = new Matrix();
		matrixTracker = new MatrixBroadcaster();

		maxZoom = 2.0f;
		minZoom = 0.5f;

		setupGLView();

		initAnalytics();
	}

	/**
	 * When the polaroid screen holds photos, its name becomes the requested activity, so a
	 * relaunch after the process is killed reaches setupLayout with that name and shows the
	 * termination message instead of replaying a result.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (paintingLayout != null) {
			// Photos are shown in the polaroid screen.
			if (paintingLayout.hasPhotos()) {
				requestedActivity = polaroidLayoutName;
			}
		}
		// Save the description of the activity to restart so it can be restored after the activity is killed.
		if (requestedActivity != null && requestedActivity != "") {
			savedInstanceState.putBoolean(ACTIVITY_SHOULD_RESUME, true);
			savedInstanceState.putString(REQUESTED_ACTIVITY, requestedActivity);
		}
	}

	/**
	 * Builds the whole editing UI in dependency order: inflation first so findViewById works,
	 * sizes next, then the menu frame and painting layout that later setup steps add to or attach
	 * to. setupEraseButton runs before setupOverlayPanel, which is why setEraserState checks
	 * overlayPanel for null. Ends by setting layoutReady, handling any buffered activity result,
	 * entering the MAIN stage and placing the ad banner.
	 */
	protected void setupLayout() {

		inflateLayouts();

		computeLayoutSizes();

		// The main container must be known before setScreenState runs at the end of this method.
		mainContainer = 	(ViewGroup) findViewById(R.id.ss_container_main);

		// Create the menu frame containing a scroll of menus
		setupMenuFrame();

		setupPaintingLayout();

		newPhotoLayout = (NewPhotoLayout) findViewById(R.id.ss_newphotolayout);
		newPhotoLayout.setActivity(this);
		newPhotoLayout.setDelegate(this);

		eventTracker.attachListener(newPhotoLayout);
		
		setupNewPhotoButton();
		setupEraseButton();
		setupFinalizeButton();
		setupBackButton();
		setupMailButton();
		setupSaveButton();
		
		setupLoadingView();
		setupProgressDialog();
	
		setupBottomToolbar();		

		setupCamera();
		// The editor starts with the GL background bitmap removed; onModelSelected later loads it
		// for asset models.
		setBackgroundVisible(true);

		/**
		 * Dot view for making adjustments
		 */
		setupAdjustButtons();
	
		setupMakeupChooser();

		setupHairChooser();
		
		setupOverlayPanel();
		
		setupAddons();
		
		setupPolaroidPanel();

		/**
		 * Bitmap on finalize screen
		 */
		setupFinalView();
		
		setupFiltersStrip();

		/** Layout is ready to receive activity results **/
		layoutReady = true;

		/** Check to see if the activity result should be delivered **/
		if (restoredFromKill && pendingResult != null && pendingResult.resultCode==Activity.RESULT_OK
				&& !requestedActivity.equals(polaroidLayoutName)) {
			// A result that arrived while the layout was missing is now handled; with layoutReady
			// set, onActivityResult emits it as a signal to attached listeners. The buffer is
			// cleared so it is delivered only once.
			onActivityResult(pendingResult.requestCode, pendingResult.resultCode, pendingResult.data);
			pendingResult = null;
			restoredFromKill = false;
		}
		else {
			// If the activity was killed by Android, and the stage is saved in the Polaroid screen, notify the user
			// that the activity was killed, and edits cannot be saved.
			if (requestedActivity.equals(polaroidLayoutName)
					|| (pendingResult != null && pendingResult.resultCode != Activity.RESULT_OK)) {
				// Reached when the saved stage was the polaroid screen or the buffered result was
				// not RESULT_OK; the user is told and the buffer dropped. Whenever no result is
				// replayed, the first public model is loaded as the starting face.
				DialogUtils.showMessage(this, "This app was terminated by your device unexpectedly...");
				pendingResult = null;
				restoredFromKill = false;
			}
			/** Load the first public model by default **/
			newPhotoLayout.loadPublicModel(0);
		}

		// Shows the main container and hides the adjust and finalize containers looked up by
		// setupAdjustButtons and setupFinalView above.
		setScreenState(EditStage.MAIN);

		// Add ad banner.
		showAds();
		
	}
	
	/**
	 * Called from finishModelLoad once a fresh photo has been scanned; promptPending is cleared as
	 * soon as the dialog is shown, and the answer and dismissal go to the two listener objects.
	 */
	public void showSavePrompt(){
		promptPending = false;
		DialogUtils.showConfirm(this, "Do you want to save this photo as a model photo?", "Yes", "No", new ConfirmDialogListener(this))
	    .setOnDismissListener(new DismissListener(this));
	}
	
	/**
	 * Builds one hidden sticker panel: a close-button panel wrapping a horizontal scroller whose
	 * row holds one thumbnail per image in the asset folder. Negative sizes are rejected up front;
	 * zero passes. The caller must add the returned panel to a parent, as setupAddons does with
	 * menuFrame.
	 */
	protected CloseButtonLayout createAddonPanel(String imagesPath, int itemWidth, int itemHeight, Padding padding, View.OnClickListener listener)
	{
		if(itemWidth < 0) {
			throw new IllegalArgumentException("itemWidth cannot be negative");
		}
		
		if(itemHeight < 0) {
			throw new IllegalArgumentException("itemHeight cannot be negative");
		}
		
		// Create a close panel for holding a single horizontal scroller.
		CloseButtonLayout closePanel = new CloseButtonLayout(this);
		
		// Ensure that the close panel is hidden by default
		closePanel.setVisibility(View.GONE);
		closePanel.setCloseButtonImageResource(R.drawable.ss_icon_close_red);
		closePanel.setOnCloseButtonClickedListener(new MenuCloseListener(this));
		closePanel.setBackgroundColor(panelBackgroundColor);
		
		// Create the thumb scroll view
		HorizontalScrollView thumbScroll = new HorizontalScrollView(this);
		
		// Create an empty linear layout for holding the thumb images
		LinearLayout thumbLayout = new LinearLayout(this);
		thumbLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// Populate the thumb image with pictures
		populateAssetThumbs(
							thumbLayout, 
							imagesPath, 
							itemWidth, 
							itemHeight, 
							padding, 
							listener
						   );
		
		// Add the thumb layout into the scroller
		thumbScroll.addView(thumbLayout);
		
		// Add the scroller and thumb into the close panel
		closePanel.addView(thumbScroll);
		
		// Disable scroll caching for the thumb layout
		ReloadableBitmapDrawable.disableScrollCaching(thumbLayout);
		return closePanel;
	}

	/**
	 * Entry point for a user-supplied photo. A null bitmap is reported and the first public model
	 * is loaded instead, so the editor is not left empty. Otherwise every earlier edit is cleared,
	 * a new FaceModel wraps the bitmap, and loadModel starts face detection with the progress
	 * dialog showing; finishModelLoad dismisses it.
	 */
	@Override
	public void onPhotoLoaded(NewPhotoLayout input, Bitmap inputBitMap) {
		if (inputBitMap == null) {
			DialogUtils.showMessage(this, "Failed to load the photo.");
			Log.e(TAG, "onBitmapChosen - input bitmap was null");

			newPhotoLayout.loadPublicModel(0);
			return;
		}
		
		resetEditing();

		modelChosen = false;

		setBackgroundVisible(true);
		
		/** Save the new model. **/
		FaceModel model = new FaceModel();
		model.setModelBitmap(inputBitMap);
		selectedModel = model;
		progressDialog.show();
		loadModel(selectedModel);
	}

	/**
	 * Entry point for a ready-made model: unlike onPhotoLoaded it shows no progress dialog and
	 * runs no detection, applying the model directly.
	 */
	@Override
	public void onModelSelected(NewPhotoLayout input, FaceModel inputModel) {

		// Clear the hair color overlay before selecting a new make up mode
		// in case it is showing

		resetEditing();

		modelChosen = true;
		
		// Asset models call setBackgroundVisible(false), which loads the bundled background; other
		// models pass true, which removes it.
		if (inputModel.isFromAssets()) {
			setBackgroundVisible(false);
		} else {
			setBackgroundVisible(true);	
		}

		selectedModel = inputModel;
		applySelectedModel(selectedModel);
	}

	/**
	 * Throws RuntimeException when the model has no bitmap. With a network connection, detection
	 * runs on a ModelLoaderThread holding the model; without one, default face points are set on
	 * the calling thread and finishModelLoad runs at once.
	 */
	public void loadModel(FaceModel inputModel) {
		if (inputModel.getModelBitmap() == null) {
			throw new RuntimeException("Model bmp object not set.");
		}
		if (DeviceInfo.isNetworkConnected(this)) {
			loaderThread = new ModelLoaderThread(this);
			loaderThread.model = inputModel;
	        loaderThread.start();
		}
		else {
			inputModel.detectDefaultFacePoints();
			finishModelLoad();
		}
	}

	/**
	 * Enables or disables the eraser button and its two-state icon together. Either way the button
	 * is deselected and the overlay panel leaves eraser mode, so a tool change never leaves the
	 * eraser engaged. overlayPanel is still null during the first call, from setupEraseButton.
	 */
	protected void setEraserState(boolean isActive) {
		((SwitchBitmapDrawable) eraserButton.getDrawable()).setEnabled(isActive);
		
		eraserButton.setClickable(isActive);
		eraserButton.setEnabled(isActive);
		eraserButton.setSelected(false);
		
		if (overlayPanel != null) {
			overlayPanel.setIsEraser(false);
		}
	}
	
	// Log the selected main menu to Flurry.
	void logMenuSelection(String menu) {
		// Logs an analytics event named main_menu_selected with the menu name as its only
		// parameter.
		Map<String, String> params = new HashMap<>();
		params.put("menu", menu);
		FlurryAgent.logEvent("main_menu_selected", params);
	}

	/**
	 * Hides both choosers and every panel that lives in menuFrame; resetToMainState calls it, so
	 * all of them must already be built.
	 */
	private void hideAllPanels() {
		makeupChooser.setVisibility(View.GONE);
		hairChooser.setVisibility(View.GONE);
		overlayPanel.setVisibility(View.GONE);
		sunglassesPanel.setVisibility(View.GONE);
		accessoriesPanel.setVisibility(View.GONE);
		gemsPanel.setVisibility(View.GONE);
		stickyNotesPanel.setVisibility(View.GONE);
		finalizePanel.setVisibility(View.GONE);	
	}
	
	/**
	 * Posts a LoadingHiderRunnable to the GL render thread. The makeup, filter, camera frame,
	 * camera failure and save callbacks all end with this call.
	 */
	public void requestRender() {
		glView.postOnRenderThread(new LoadingHiderRunnable(this));
	}
	
	/**
	 * Adds one labeled button per JPEG in the effect thumbs folder, sorted by file name so the
	 * order is stable. The n-th JPEG gets names[n] as its label and n as its filter index, so
	 * names must hold at least as many entries as there are JPEG files or the lookup throws
	 * ArrayIndexOutOfBoundsException; non-JPEG files use up no index. A listing IOException leaves
	 * the layout empty.
	 */
	protected void populateEffectThumbs(LinearLayout thumbLayout, String[] names, int width, int height, Padding padding) {
		
		// Create the assetpath util for loading effect thumbs.
		AssetPath assetPath = new AssetPath("asset://effectthumbs");
		
		// Get the list of files within this directory
		String[] filesInDirectory;
		
		try {
			filesInDirectory = assetPath.list();
		} 
		catch (IOException e) {
			e.printStackTrace();
			return;
		}

		if (filesInDirectory == null) {
			Log.e(TAG, "could not load " + "asset://effectthumbs");
		}
		
		// Sort the files alphabetically
		Arrays.sort(filesInDirectory);

		int listIndex = -1;
		
		for (int i = 0; i < filesInDirectory.length; i++) {
			
			// Build the asset path of this file
			String filePath = "asset://effectthumbs/" + filesInDirectory[i];
			
			// Only the part after the last period, lowercased, decides whether the file is used.
			String fileType = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
			// Example: 03_blue.JPG gives fileType jpg and is kept; a name with no period gives the
			// whole path, which never matches, so it is skipped.
			if (!fileType.equals("jpg") && !fileType.equals("jpeg"))
				continue;

			++listIndex;
			
			LabeledImageButton effectImageButton = new LabeledImageButton(this, filePath, names[listIndex]);
			effectImageButton.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			effectImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			effectImageButton.setLayoutParams(new LayoutParams(width, height));
			effectImageButton.setOnClickListener(new FilterClickListener(this, listIndex));

			// Add the current image button to the list
			thumbLayout.addView(effectImageButton);
		}
	}
	
	/**
	 * Adds one image view per PNG or JPEG in assetName, sorted by name. Each view keeps the
	 * requested height but narrows its width to the image's aspect ratio, so tall images take less
	 * horizontal room. The file path is stored as the view's tag, and all thumbs share the one
	 * listener.
	 */
	protected void populateAssetThumbs(LinearLayout thumbLayout, String assetName, int width, int height, Padding padding, View.OnClickListener listener) {
		
		// Create the assetpath util for loading the thumbs.
		AssetPath assetPath = new AssetPath(assetName);
		
		// Get the list of files within this directory
		String[] filesInDirectory;
		
		try {
			filesInDirectory = assetPath.list();
		} 
		catch (IOException e) {
			e.printStackTrace();
			return;
		}

		if (filesInDirectory == null) {
			Log.e(TAG, "could not load " + assetName);
		}
		
		// Sort the files alphabetically
		Arrays.sort(filesInDirectory);

		// Inner box left after padding, and its width-to-height ratio used to decide each thumb's
		// width.
		int trueWidth = width - padding.left - padding.right;
		int trueHeight = height - padding.top - padding.bottom;
		double aspect = (double) trueWidth / (double) trueHeight;

		for (int i = 0; i < filesInDirectory.length; i++) {
			
			// Build the asset path of this file
			String filePath = assetName + "/" + filesInDirectory[i];
			
			String fileType = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
			boolean formatOk = (
								fileType.equals("png")  ||
								fileType.equals("jpg")  ||
								fileType.equals("jpeg")
							);

			if(!formatOk) {
				continue;
			}
			
			// Generate dynamic bounds for the image button
			BitmapFactory.Options bounds = ImageLoader.readBounds(new AssetImageSource(getAssets(), filePath));
			// Only images narrower than the box shrink the width; wider ones keep trueWidth and
			// FIT_CENTER fits them inside. Example: a 100x100 thumb with 5 px side padding has a
			// 90x100 box and aspect 0.9; a 200x400 image has aspect 0.5, so newTrueWidth = 100 *
			// 0.5 = 50 and the view is 60 px wide.
			final double imageAspect = (double) bounds.outWidth / (double) bounds.outHeight;
			int newTrueWidth = trueWidth;
			if (imageAspect < aspect)
				newTrueWidth = (int) ((double) trueHeight * imageAspect);
			int newWidth = newTrueWidth + padding.left + padding.right;
			int newHeight = trueHeight + padding.top + padding.bottom;

			// Generate a new image button using the customized bounds
			ImageView previewButton = new ImageView(this);
			previewButton.setTag(filePath);
			previewButton.setLayoutParams(new ViewGroup.LayoutParams(newWidth, height));
			previewButton.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			previewButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

			previewButton.setImageDrawable(HighlightDrawable.wrapDrawable(new ReloadableBitmapDrawable(filePath)));
			previewButton.setOnClickListener(listener);

			// Add the current image button to the list
			thumbLayout.addView(previewButton);
		}
	}

	/**
	 * Last step of loadModel on its offline branch: closes the scanning dialog if shown, asks
	 * about saving the photo as a model and applies selectedModel, which must still be the loaded
	 * model or applySelectedModel throws.
	 */
	protected void finishModelLoad() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		showSavePrompt();

		applySelectedModel(selectedModel);
	}
	
	/**
	 * On devices whose memory class is under 24, a full-size ARGB_8888 bitmap of the model is
	 * composed from the GL image plus the painting layers and then copied; the finalize button is
	 * shown if those allocations succeed and hidden on OutOfMemoryError. At 24 or above the button
	 * is shown without composing anything.
	 */
	protected void captureFinalImage() {
		if(DeviceInfo.getMemoryClass() < 24){
			try{
				shareBitmap = Bitmap.createBitmap(
						selectedModel.getBitmapWidth(), 
						selectedModel.getBitmapHeight(), 
						Bitmap.Config.ARGB_8888);
				
				// Pull the OpenGL bitmap only. 
				glView.getOpenGLDisplayedImage(shareBitmap);
				
				// Then combine this with any drawings that may have been
				// made in the compound display layout.
				Canvas finalBitmapCanvas = new Canvas(shareBitmap);
				paintingLayout.drawLayers(finalBitmapCanvas);
				finalBitmap = shareBitmap.copy(Bitmap.Config.ARGB_8888, false);				
				finalizeButton.setVisibility(View.VISIBLE);
			}
			catch(OutOfMemoryError e){
				finalizeButton.setVisibility(View.GONE);
			}
			if(shareBitmap!=null){
				shareBitmap.recycle();
			}
			if(finalBitmap!=null){
				finalBitmap.recycle();
			}
			// Cleanup the resources as soon as possible.
			System.gc();			
		}else{
			finalizeButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Saves at most once per finalize visit: setScreenState(FINALIZE) clears savedFile and onSaved
	 * sets it. While the save runs the loading overlay shows Saving..., and the activity, as the
	 * SaveCallback, receives onSaved.
	 */
	protected void saveFinalImage() {
		// Save only once for each finalize screen.
		if (savedFile != null) {
			DialogUtils.showToast("Already saved in Glamware folder as " + savedFile.getName());
		} else {
			showLoadingText("Saving...");
			ImageLoader.saveToGallery(this, this.finalBitmap, "SuperStar_", this);
		}
	}

	/**
	 * Inflates four sub-layouts into the root relative layout; children added later draw above
	 * earlier ones, so the loading layout ends up on top.
	 */
	protected void inflateLayouts() {

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.ss_mainlayout);
		LayoutInflater inflater = getLayoutInflater();
		
		inflater.inflate(R.layout.layout_main, mainLayout);
		inflater.inflate(R.layout.layout_adjustpoints, mainLayout);
		inflater.inflate(R.layout.layout_finalize, mainLayout);
		inflater.inflate(R.layout.layout_loading, mainLayout);
	}
	
	protected void showAds() {
		AdManager.showAdInView(this, R.id.ss_admob);
		adContainer = (ViewGroup) findViewById(R.id.ss_admob);
	}

	/**
	 * Switches stages by container visibility. MAIN and ADJUST keep the GL view interactive while
	 * FINALIZE turns that off. ADJUST makes the main container INVISIBLE, so it keeps its layout
	 * space, whereas FINALIZE makes it GONE. Entering FINALIZE clears savedFile, so each visit
	 * saves anew.
	 */
	protected void setScreenState(EditStage newscreen) {
		switch (newscreen) {

		case MAIN:
			glView.setViewAccessibility(true);
			mainContainer.setVisibility(View.VISIBLE);
			adjustContainer.setVisibility(View.GONE);
			finalizeContainer.setVisibility(View.GONE);
			break;

		case ADJUST:
			glView.setViewAccessibility(true);
			mainContainer.setVisibility(View.INVISIBLE);
			adjustContainer.setVisibility(View.VISIBLE);
			finalizeContainer.setVisibility(View.GONE);
			break;

		case FINALIZE:
			glView.setViewAccessibility(false);
			mainContainer.setVisibility(View.GONE);
			adjustContainer.setVisibility(View.GONE);
			finalizeContainer.setVisibility(View.VISIBLE);
			savedFile = null;
			break;

		default:
			break;
		}
		
		this.screenState = newscreen;
	}
	
	/**
	 * NONE disables the eraser; every other tool enables it.
	 */
	protected void setToolMode(MakeupTool toolMode) {
		if(toolMode == MakeupTool.NONE) {
			setEraserState(false);
		}
		else {
			setEraserState(true);
		}
		
		this.toolMode = toolMode;
	}
	
	/**
	 * Shows or hides the live camera preview. The guard also covers devices without a camera,
	 * where setupCamera leaves the container and view null. Enabling brings the draggable
	 * container above its siblings and re-applies the mirror setting for the current camera.
	 */
	protected void setMirrorEnabled(boolean shouldMirror) {
		
		if(!cameraAvailable || cameraContainer == null || cameraView == null || glView == null) {
			return;
		}
		
		if(shouldMirror) {
			showLoadingText("Preparing mirror...");
			cameraContainer.setVisibility(View.VISIBLE);
			cameraContainer.bringToFront();
			glView.showCamera(true);
			updateCameraMirror();
		}
		else {
			cameraContainer.setVisibility(View.GONE);
			glView.showCamera(false);
		}
	}
	
	/**
	 * Builds the four sticker panels and stacks them in menuFrame, each hidden. Thumbs are square,
	 * filling the menu height minus the close-button strip, and side padding scales with screen
	 * width: on a 720 px wide screen, 3, 7 and 14 px for the standard, big and huge paddings.
	 * Sticky notes get their own click listener; the other three share one.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupAddons()
	{
				
		ThumbClickListener thumbListener = new ThumbClickListener(this);
		StickyNoteAddListener stickyNoteListener = new StickyNoteAddListener(this);
		
		// Set the size of all thumbs to the height of the menu
		int thumbSize = menuHeight - CloseButtonLayout.getCloseButtonHeight();

		// Calculate the padding space in pixels between each thumb item
		int stdPaddingSide = (int) (DeviceInfo.getScreenWidth() * 0.005);
		int bigPaddingSide = (int) (DeviceInfo.getScreenWidth() * 0.01);
		int hugePaddingSide = (int) (DeviceInfo.getScreenWidth() * 0.02);
		
		/**
		 * Sunglasses
		 */
		sunglassesPanel = createAddonPanel("asset://addons/sunglasses",
				thumbSize, 
				thumbSize, 
				new Padding(stdPaddingSide, 0, stdPaddingSide, 0), 
				thumbListener);
		
		/**
		 * Accessories
		 */
		accessoriesPanel = createAddonPanel("asset://addons/accessories",
										thumbSize, 
										thumbSize, 
										new Padding(bigPaddingSide, 0, bigPaddingSide, bigPaddingSide), 
										thumbListener);
		/**
		 * Gems
		 */
		gemsPanel = createAddonPanel("asset://addons/gems",
				thumbSize, 
				thumbSize, 
				new Padding(bigPaddingSide, 0, bigPaddingSide, bigPaddingSide), 
				thumbListener);
		
		/**
		 * Sticky Notes
		 */
		stickyNotesPanel = createAddonPanel("asset://addons/stickynotes",
				thumbSize, 
				thumbSize, 
				new Padding(hugePaddingSide, 0, hugePaddingSide, hugePaddingSide), 
				stickyNoteListener);
		
		// Add all addon panels into the menu frames
		menuFrame.addView(sunglassesPanel);
		menuFrame.addView(accessoriesPanel);
		menuFrame.addView(gemsPanel);
		menuFrame.addView(stickyNotesPanel);

		// Use a software layer for the menu frame
		int androidVersion = DeviceInfo.getSdkVersion();

		// setLayerType exists only from API 11 (Honeycomb), hence the version check and the
		// TargetApi annotation on the method.
		if(androidVersion >= Build.VERSION_CODES.HONEYCOMB){
			menuFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Sized and padded like the other bar buttons; onBackPressed triggers it with performClick
	 * while the finalize stage is shown.
	 */
	protected void setupBackButton(){
			backButton = (ImageButton) findViewById(R.id.ss_btn_back);
			backButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
			backButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

			PressTintDrawable backIcon = new PressTintDrawable(getResources(),
					R.drawable.ss_icon_back);
			backButton.setImageDrawable(backIcon);
			backButton.setOnClickListener(new ClearClickListener(this));
		}

	/**
	 * Load the requested background onto OpenGL view
	 */
	protected void setBackgroundVisible(boolean visible) {
		// true removes the GL background bitmap; false decodes the bundled background with
		// PhoneCameraHelper.maxSize as the size argument and installs it. An IOException only
		// prints a stack trace and leaves the current background in place.
		if (visible) {
			glView.setBackgroundBitmap(null);
		} else {
			try {
				Bitmap background = ImageLoader.decodeSampledPath(
						"asset://others/ss_background.png",
						Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);
				glView.setBackgroundBitmap(background);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates the camera preview inside a draggable frame bounded by paintingLayout, so
	 * setupPaintingLayout must run first. The preview starts collapsed and hidden and listens to
	 * eventTracker for lifecycle signals. The GL view offers camera switching only when more than
	 * one camera exists.
	 */
	protected void setupCamera()
	{
		if(!DeviceInfo.hasCamera()){
			cameraAvailable = false;
			return;
		}

		cameraAvailable = true;
		
		// Create a draggable frame layout
		cameraContainer = new DraggableFrameLayout(this);
		
		// Attach OpenGL view layout as a draggable boundary
		cameraContainer.attachTo(paintingLayout);
		cameraContainer.wrapContent();
		
		// Create a new camera view into the GL container view
		cameraView = new CameraView(this);
		cameraView.collapsed = true;
		cameraView.listener = this;
		cameraView.forwardEvents = true;

		// Listen for events from eventTracker.
		eventTracker.attachListener(cameraView);

		// Attach camera view into draggable frame layout
		cameraContainer.addView(cameraView);
		cameraContainer.setVisibility(View.GONE);		
		
		glView.setCameraAllowSwitch(cameraView.hasMultipleCameras());
	}

	/**
	 * Sets up the interstitial ads on eventTracker and registers both location names.
	 */
	protected void initAnalytics() {
		InterstitialAds.setup(this, eventTracker);

		InterstitialAds.addLocation(restartLabel); // shown in onRestart().
		InterstitialAds.addLocation(finalizeLabel);

	}
	
	/**
	 * Builds the crayon panel as another hidden child of menuFrame, sharing its space with the
	 * sticker panels. The delegate is assigned before selectCrayon(0), so any callback that
	 * selection triggers reaches onToolChanged here.
	 */
	protected void setupOverlayPanel()
	{
		// 1. Create the CrayonToolLayout
		overlayPanel = new CrayonToolLayout(this);
		
		// 2. Define the layout parameters for this overlay panel
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.WRAP_CONTENT
													);
		
		// 3. Set the current layout parameters which should MATCH the frame menu
		//    layout.
		overlayPanel.setLayoutParams(layoutParams);
		overlayPanel.setVisibility(View.GONE);
		overlayPanel.setBackgroundColor(panelBackgroundColor);
		
		overlayPanel.setCloseButtonImageResource(R.drawable.ss_icon_close_red);
		
		// 4. Finally add the child overlay panel into the parent
		menuFrame.addView(overlayPanel);
		
		overlayPanel.delegate = this;
		
		overlayPanel.selectCrayon(0);

	}

	// Must be called in setupLayout() after the layout XML has been inflated.
	protected void setupPaintingLayout() {
		// Has to run before setupCamera and setupAdjustButtons, which attach to this layout. It
		// gets the same zoom limits as the GL view and is handed both matrixTracker and
		// eventTracker.
		paintingLayout = (CompoundDisplayLayout) findViewById(R.id.ss_paintinglayout);
		paintingLayout.activity = this;
		paintingLayout.setDelegate(this);
		paintingLayout.setMaxZoom(maxZoom);
		paintingLayout.setMinZoom(minZoom);
		paintingLayout.applyAccessibility(matrixTracker);
		
		paintingLayout.visit(eventTracker);
	}

	/**
	 * Rebuilds the adjust curves over consecutive point ranges: 0-3, 4-7, 8-10, 11-13 and 14-20,
	 * plus 21-24 only when the mouth is open, for 21 or 25 points in all. applyDotCurves and
	 * onUpdatePath rely on this curve order, so it must stay in step with them.
	 */
	protected void updateDotView(FaceModel model) {
		adjustDotView.clearCurves();
		Vector2d[] points = model.facePoints.copy();
		adjustDotView.addCurve(points, 0, 4, true);
		adjustDotView.addCurve(points, 4, 4, true);
		adjustDotView.addCurve(points, 8, 3, false);
		adjustDotView.addCurve(points, 11, 3, false);
		adjustDotView.addCurve(points, 14, 7, true);
		if (model.facePoints.isMouthOpen()) {
			adjustDotView.addCurve(points, 21, 4, true);
		}
		adjustDotView.invalidate();
	}

	/**
	 * Wires the adjust stage: the dot view asks onUpdatePath how to build each curve's path and is
	 * registered on matrixTracker to receive each broadcast matrix. All three buttons are square
	 * at buttonSize; the one with the finalize icon uses BackToMainClickListener.
	 */
	protected void setupAdjustButtons() {
		adjustContainer = (ViewGroup) findViewById(R.id.ss_container_adjust);
		adjustDotView = (DotView) findViewById(R.id.ss_dv_adjust);
		adjustDotView.pathUpdater = this;

		paintingLayout.setDotView(adjustDotView);
		matrixTracker.register(adjustDotView);

		ImageButton openLipButton = (ImageButton) findViewById(R.id.ss_btn_adjopen);
		openLipButton.getLayoutParams().height = buttonSize;
		openLipButton.getLayoutParams().width = buttonSize;
		openLipButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		openLipButton.setImageDrawable((new PressTintDrawable(getResources(), R.drawable.ss_icon_openlip)));
		openLipButton.setOnClickListener(new ConfirmClickListener(this));

		ImageButton closeLipButton = (ImageButton) findViewById(R.id.ss_btn_adjclose);
		closeLipButton.getLayoutParams().height = buttonSize;
		closeLipButton.getLayoutParams().width = buttonSize;
		closeLipButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		closeLipButton.setImageDrawable((new PressTintDrawable(getResources(), R.drawable.ss_icon_closelip)));
		closeLipButton.setOnClickListener(new CancelClickListener(this));

		ImageButton adjustDoneButton = (ImageButton) findViewById(R.id.ss_btn_adjdone);
		adjustDoneButton.getLayoutParams().height = buttonSize;
		adjustDoneButton.getLayoutParams().width = buttonSize;
		adjustDoneButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		adjustDoneButton.setImageDrawable((new PressTintDrawable(getResources(), R.drawable.ss_icon_finalize)));
		adjustDoneButton.setOnClickListener(new BackToMainClickListener(this));
	}

	/**
	 * The mail button is hidden entirely when the device cannot send email; otherwise it is sized
	 * like the other bar buttons.
	 */
	protected void setupMailButton() {
		ImageButton mailButton = (ImageButton) findViewById(R.id.ss_btn_mail);

		if (!DeviceInfo.canSendEmail()) {
			mailButton.setVisibility(View.GONE);
		} else {
			mailButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
			mailButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			mailButton.setImageDrawable((new PressTintDrawable(getResources(), R.drawable.ss_icon_mail)));
			mailButton.setOnClickListener(new PreviewClickListener(this));
		}
	}

	/**
	 * Builds the eraser with a two-bitmap switch icon and, through setToolMode(NONE), leaves it
	 * disabled; unlike the other bar buttons it gets no padding.
	 */
	protected void setupEraseButton() {
		
		// Create a rubber tool button as the eraser
		Bitmap bmpEnabled = BitmapFactory.decodeResource(getResources(), R.drawable.ss_icon_erase_off);
		Bitmap bmpSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ss_icon_erase_on);
		
		SwitchBitmapDrawable eraseIcon = new SwitchBitmapDrawable(
																	bmpEnabled, 
																	bmpSelected
																    );
		
		eraserButton = (ImageButton) findViewById(R.id.ss_btn_erase);
		eraserButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
		eraserButton.setImageDrawable(eraseIcon);
		eraserButton.setOnClickListener(new ToolClickListener(this));
		// Erase mode cannot be enabled until a color has actually been selected
		setToolMode(MakeupTool.NONE);
	}
	
	/**
	 * Fills the filters strip with one labeled thumb per effect JPEG. Thumbs are 70% as wide as
	 * the strip is tall, so a 256 px strip gives 179 px wide thumbs, with padding of 1% of screen
	 * width and twice that at the bottom.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupFiltersStrip() {
		filtersScroll = (HorizontalScrollView) findViewById(R.id.ss_hsv_filters);
		filtersScroll.setBackgroundColor(panelBackgroundColor);
		filtersScroll.getLayoutParams().height = filtersHeight;

		// Create a linear layout to host the filters
		LinearLayout thumbLayout = new LinearLayout(this);

		thumbLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Generate the requested thumbs
		int thumbHeight = filtersScroll.getLayoutParams().height;
		int thumbWidth = (int) (thumbHeight * 0.7);
		int padding = (int) (DeviceInfo.getScreenWidth() * 0.01);

		// Generate a name for each of the thumbs

		String[] effectNames = new String[] { 
				"default", 
				"ghost", 
				"blue", 
				"grayscale",
				"contrast", 
				"brighter", 
				"red", 
				"vintage", 
				"retro", 
				"edge",
				"rainbow", 
				"negative", 
				"emboss", 
				"circle mesh", 
				"star mesh",
				"sepia", 
				"color shine", 
				"color shine 2", 
				"quantize", 
				"BW painting",
				"alpha flip", 
				"color patch", 
				"color scratch" };

		populateEffectThumbs(thumbLayout, effectNames, thumbWidth, thumbHeight, new Padding(
				padding, padding, padding, padding * 2));

		// Add the layout into the scroll
		filtersScroll.addView(thumbLayout);

		// Disable scroll caching for the thumb layout
		ReloadableBitmapDrawable.disableScrollCaching(thumbLayout);

		// Use a software layer for the filters strip
		int androidVersion = DeviceInfo.getSdkVersion();

		if (androidVersion >= Build.VERSION_CODES.HONEYCOMB) {
			filtersScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * Starts hidden; captureFinalImage decides whether it is shown.
	 */
	protected void setupFinalizeButton(){
		finalizeButton = (ImageButton) findViewById(R.id.ss_btn_finalize);
		finalizeButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
		finalizeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

		PressTintDrawable finalizeIcon = new PressTintDrawable(getResources(),
				R.drawable.ss_icon_finalize);
		finalizeButton.setImageDrawable(finalizeIcon);
		finalizeButton.setOnClickListener(new CaptureClickListener(this));
		finalizeButton.setVisibility(View.GONE);
	}
	
	protected void setupFinalView() {
		finalizeContainer = (ViewGroup) findViewById(R.id.ss_container_finalize);
		finalView = (BitmapView) findViewById(R.id.ss_iv_final);
		finalView.setZoomEnabled(false);
	}

	/**
	 * The hair scroller takes menuHeight and each hair image 90% of it, so images fit inside the
	 * menu strip; style and color choices arrive in onHairStyleChosen and onHairColorChosen.
	 */
	protected void setupHairChooser() {
		hairChooser = (HairChooserView) findViewById(R.id.ss_hairchooser);
		hairChooser.colorChangeListener = this;
		hairChooser.setVisibility(View.GONE);
		
		// Set the hair chooser layout to the size of the menu
		HorizontalScrollView hairScroll = (HorizontalScrollView) findViewById(R.id.ss_hsv_hair);
		hairScroll.getLayoutParams().height = menuHeight;
		
		// Setup the image dimension
		hairChooser.setImageSize(hairImageSize);
		
	}

	/**
	 * Every size is a fraction of the screen: on a 1280x720 portrait screen the table is 166,
	 * bottom bar 256, menu 192, filters 256, button 108, hair image 172, bubble 27 and button
	 * padding 7 px. hairImageSize, bubbleHeight and buttonPadding are derived from sizes set just
	 * before them, so the assignment order matters.
	 */
	protected void computeLayoutSizes() {
		this.panelBackgroundColor = 0x60000000;
		
		
		double heightNative = DeviceInfo.getScreenHeight();
		double widthNative = DeviceInfo.getScreenWidth();

		this.tableHeight = (int) (heightNative * 0.13);
		this.bottomBarHeight = (int) (heightNative * 0.20);
		this.menuHeight = (int) (heightNative * 0.15);
		this.filtersHeight = (int) (heightNative * 0.2);
		this.buttonSize = (int) (widthNative * 0.15);
		this.hairImageSize = (int) (menuHeight * 0.9);
		this.bubbleHeight = this.tableHeight / 6;
		this.buttonPadding = this.buttonSize / 15;

		// Apply scaling to the static toolbar
		ImageView tableImage = (ImageView) findViewById(R.id.ss_iv_table);
		tableImage.getLayoutParams().height = this.tableHeight;
	}

	/**
	 * The loading overlay starts hidden; while it is visible onBackPressed ignores the back key.
	 */
	protected void setupLoadingView() {
		loadingView = (LinearLayout) findViewById(R.id.ss_loading);
		loadingView.setOnTouchListener(new TouchBlockerListener(this));
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * The wheels start hidden; the activity receives both chooser events and the tool changes
	 * reported by the chooser's tracker.
	 */
	protected void setupMakeupChooser() {
		makeupChooser = (MakeupChooserView) findViewById(R.id.ss_makeupchooser);
		makeupChooser.listener = this;
		makeupChooser.hideWheels();
		makeupChooser.setVisibility(View.GONE);
		makeupChooser.tracker.listener = this;
	}

	/**
	 * Every panel added to this frame later is shown within this height.
	 */
	protected void setupMenuFrame() {
		menuFrame = (FrameLayout) findViewById(R.id.ss_menuframe);
		menuFrame.getLayoutParams().height = this.menuHeight;
	}

	protected void setupNewPhotoButton() {
		ImageButton newPhotoButton = (ImageButton) findViewById(R.id.ss_btn_newphoto);
		newPhotoButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
		newPhotoButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		newPhotoButton.setImageDrawable((new PressTintDrawable(getResources(), R.drawable.ss_icon_newphoto)));
		newPhotoButton.setOnClickListener(new UndoClickListener(this));
	}

	protected void setupSaveButton() {
		ImageButton saveButton = (ImageButton) findViewById(R.id.ss_btn_save);
		saveButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
		saveButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		saveButton.setImageDrawable((new PressTintDrawable(getResources(), R.drawable.ss_icon_save)));
		saveButton.setOnClickListener(new RetakeClickListener(this));
	}

	/**
	 * Indeterminate and cancelable; onPhotoLoaded shows it and finishModelLoad dismisses it.
	 */
	protected void setupProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage("Scanning face...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new CancelLoadingListener(this));
	}
	
	/**
	 * The stroke is a third of the bubble strip height and each bubble four strokes wide: a 27 px
	 * strip gives stroke 9 and bubble 36. The two colors are opaque white and white at alpha 0x50.
	 */
	protected void setupBottomBubbles() {
		this.bubbleView = (ScrollBubbleView) findViewById(R.id.ss_sbv_bottom);
		this.bubbleView.getLayoutParams().height = this.bubbleHeight;
		int strokeWidth = this.bubbleHeight / 3;
		int bubbleSize =  strokeWidth * 4;
		this.bubbleView.setBubbleSizing(strokeWidth, bubbleSize);
		this.bubbleView.setColors(Color.WHITE, 0x50FFFFFF);
	}
	
	/**
	 * model has to be the very instance stored in selectedModel, or RuntimeException is thrown.
	 * The GL view takes the model, the painting layout shows anchors only for asset models, and
	 * ModelReadyRunnable is queued on the render thread.
	 */
	protected void applySelectedModel(FaceModel model) {

		if (selectedModel != model) {
			throw new RuntimeException("In setupSelectedModel, mSelectedModel should equal to model");
		}

		glView.setModel(model);
		paintingLayout.setDisplayAnchors(model.isFromAssets());
		glView.postOnRenderThread(new ModelReadyRunnable(this));
	}
	
	/**
	 * Creates the GL surface, initializes its native side and places it in the container from
	 * activity_main, so setContentView must already have run. The activity is set both as the
	 * render delegate, receiving onPreRender and onPostRender, and as the SuperStar delegate,
	 * receiving the makeup and filter callbacks.
	 */
	protected void setupGLView()
	{
		// Create a new surface view
		glView = new SuperStarGLView(this);
		glView.initializeJNI();
		
		// Create parameters for attaching this outside the frame
		LinearLayout.LayoutParams glLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		glView.setLayoutParams(glLayoutParams);
		glView.setMaxZoom(this.maxZoom);
		// Same limits as paintingLayout, taken from the fields initialize sets before this call.
		glView.setMinZoom(this.minZoom);
		
		
		// Attach to a parent container view
		glContainer = (ViewGroup) findViewById(R.id.ss_container_glview);
		glContainer.addView(glView);

		// Set the event handler
		glView.setglViewDelegate(this);
		glView.delegate = this;
		
		// Listen for events from eventTracker.
		eventTracker.attachListener(glView);
		
	}
	
	/**
	 * Builds the one-item polaroid panel: a square image sized like the sticker thumbs, menuHeight
	 * minus the close-button strip. If the frame image cannot be decoded, the view stays empty but
	 * still clickable.
	 */
	protected void setupPolaroidPanel()
	{
		// Create a close panel for holding a single horizontal scroller.
		finalizePanel = new CloseButtonLayout(this);
		finalizePanel.setCloseButtonImageResource(R.drawable.ss_icon_close_red);
		finalizePanel.setOnCloseButtonClickedListener(new WidgetListener(this));
		finalizePanel.setVisibility(View.GONE);
		finalizePanel.setBackgroundColor(panelBackgroundColor);


		// Create the chooser scroll view
		HorizontalScrollView chooserScroll = new HorizontalScrollView(this);


		// Create an empty linear layout for holding the image
		LinearLayout chooserLayout = new LinearLayout(this);
		chooserLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


		// Set the thumb size on the image scroll bar
		int itemSize = menuHeight - CloseButtonLayout.getCloseButtonHeight();
		
		// A menu shorter than the close-button strip would give a negative size, so it throws
		// here.
		if(itemSize < 0) {
			throw new IllegalArgumentException("itemSize cannot be negative");
		}

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		try {
			imageView.setImageDrawable(new BitmapDrawable(getResources(), ImageLoader.decodeSampledPath("asset://others/ss_image_polaroidbg.png", null, PhoneCameraHelper.maxSize)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageView.setOnClickListener(new ResetClickListener(this));

		// Add the image view into the layout
		chooserLayout.addView(imageView);


		// Add the thumb layout into the scroller
		chooserScroll.addView(chooserLayout);

		// Add the scroller and thumb into the close panel
		finalizePanel.addView(chooserScroll);

		// Finally, add the close panel into the menu frame
		menuFrame.addView(finalizePanel);
	}

	/**
	 * UI Hierarchy
	 *
	 * [Bottom Scroll View]
	 * - [Page 1] - [Mirror, Brush]
	 * - [Page 2] - [Shadow, Mascara, Liner]
	 * - [Page 3] - [Lipstick, Foundation, Blush]
	 * - [Page 4] - [Accessories, Sunglasses, Gems]
	 * - [Page 5] - [Sticky Notes, Crayons, Polaroid]
	 */
	protected void setupBottomToolbar()
	{
		// One minus the share of the bar covered by the table minus the bubble strip: on a 1280 px
		// tall screen, 1 - (166 - 27) / 256 ≈ 0.457. The same value goes to the scroller and every
		// toolbar button.
		float toolbarTouchOffset = 1.0f - (float) (this.tableHeight - this.bubbleHeight) / (float) this.bottomBarHeight;
		LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Get handle to the bottom scroll view
		this.bottomScroll = (TouchLimitedHSSV) findViewById(R.id.ss_hssv_bottom);
		this.bottomScroll.setTouchableRegion(toolbarTouchOffset);
		this.bottomScroll.getLayoutParams().height = this.bottomBarHeight;
		
		/**
		 * Page 1
		 */
		LinearLayout toolPage1 = new LinearLayout(this);
		toolPage1.setLayoutParams(parameter);
		toolPage1.setOrientation(LinearLayout.HORIZONTAL);
		// On a 720 px wide screen this is 60 px, giving the mirror button 102 px of top padding
		// and 15 px at the bottom.
		int squarePadding = DeviceInfo.getScreenWidth() / 12;
	
		/**
		 * Mirror
		 */
		TouchLimitedImageButton mirrorButton  = new TouchLimitedImageButton(this);
		mirrorButton.setId(R.id.ss_btn_mirror);
		mirrorButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		mirrorButton.setPadding(squarePadding, (int) (squarePadding * 1.7), squarePadding, squarePadding / 4);
		mirrorButton.setImageDrawable(
				                          new GravityBitmapDrawable(
				                        		                       BitmapFactory.decodeResource(
				                        		                    		                            getResources(), 
				                       		                    		                            R.drawable.ss_icon_mirror
				                    		                    		                        )
				                    		  ));
		
		((GravityBitmapDrawable) mirrorButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		mirrorButton.setBackgroundColor(Color.TRANSPARENT);
		mirrorButton.setTouchableRegion(toolbarTouchOffset);
		mirrorButton.setOnClickListener(new MirrorClickListener(this));
		toolPage1.addView(mirrorButton);
	
		/**
		 * Brush
		 */
		TouchLimitedImageButton brushButton = new TouchLimitedImageButton(this);
		brushButton.setId(R.id.ss_btn_hairbrush);
		brushButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		brushButton.setPadding(0, 0, squarePadding, squarePadding / 4);
		brushButton.setImageDrawable(
				                         new GravityBitmapDrawable(
				                        		                      BitmapFactory.decodeResource(
				                        		                    		                           getResources(),
				                       		                    		                           R.drawable.ss_icon_hairbrush
				                    		                    		                        )
				                    		                     )
		                                  );
		
		((GravityBitmapDrawable) brushButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		brushButton.setBackgroundColor(Color.TRANSPARENT);
		brushButton.setTouchableRegion(toolbarTouchOffset);
		brushButton.setOnClickListener(new HairbrushClickListener(this));
		toolPage1.addView(brushButton);
		
		/**
		 * Page 2
		 */
		LinearLayout toolPage2 = new LinearLayout(this);
		toolPage2.setLayoutParams(parameter);
		toolPage2.setOrientation(LinearLayout.HORIZONTAL);
	
		/**
		 * Shadow
		 */
		TouchLimitedImageButton shadowButton  = new TouchLimitedImageButton(this);
		shadowButton.setId(R.id.ss_btn_shadow);
		shadowButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		shadowButton.setImageDrawable(new GravityBitmapDrawable(
				                                                  BitmapFactory.decodeResource(
				                                                		                          getResources(),
				                                                		                          R.drawable.ss_icon_shadow
				                                                  )
																));
		((GravityBitmapDrawable)shadowButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		shadowButton.setBackgroundColor(Color.TRANSPARENT);
		shadowButton.setTouchableRegion(toolbarTouchOffset);
		shadowButton.setOnClickListener(new ShadowClickListener(this));
		
		toolPage2.addView(shadowButton);

		/**
		 * Mascara
		 */
		TouchLimitedImageButton mascaraButton  = new TouchLimitedImageButton(this);
		mascaraButton.setId(R.id.ss_btn_mascara);
		mascaraButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		mascaraButton.setImageDrawable(new GravityBitmapDrawable(
				                                                 BitmapFactory.decodeResource(
				                                                		                         getResources(), 
				                                                		                         R.drawable.ss_icon_mascara)));
		((GravityBitmapDrawable) mascaraButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		mascaraButton.setBackgroundColor(Color.TRANSPARENT);
		mascaraButton.setTouchableRegion(toolbarTouchOffset);
		mascaraButton.setOnClickListener(new MascaraClickListener(this));
		toolPage2.addView(mascaraButton);

		/**
		 * Liner
		 */
		TouchLimitedImageButton linerButton  = new TouchLimitedImageButton(this);
		linerButton.setId(R.id.ss_btn_liner);
		linerButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		linerButton.setImageDrawable(new GravityBitmapDrawable(
				                                                BitmapFactory.decodeResource(getResources(), 
				         		                                                                     R.drawable.ss_icon_liner
				                                                )
																));
		((GravityBitmapDrawable) linerButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		linerButton.setBackgroundColor(Color.TRANSPARENT);
		linerButton.setTouchableRegion(toolbarTouchOffset);
		linerButton.setOnClickListener(new LinerClickListener(this));
		
		toolPage2.addView(linerButton);
		
		/**
		 * Page 3
		 */
		LinearLayout toolPage3 = new LinearLayout(this);
		toolPage3.setLayoutParams(parameter);
		toolPage3.setOrientation(LinearLayout.HORIZONTAL);
	
		// A fortieth of the screen width, 18 px on a 720 px screen, used only by the lipstick and
		// blush buttons.
		int makeupPadding = DeviceInfo.getScreenWidth() / 40;
		
		/**
		 * Lipstick
		 */
		TouchLimitedImageButton lipstickButton = new TouchLimitedImageButton(this);
		lipstickButton.setId(R.id.ss_btn_lipstick);
		lipstickButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		lipstickButton.setImageDrawable(
				                           new GravityBitmapDrawable(
				                        		                        BitmapFactory.decodeResource(
				                        		                    		                            getResources(), 
				                        		                    		                            R.drawable.ss_icon_lipstick
				                        		                    		                    )
				                    		                      )
		                               );
		((GravityBitmapDrawable) lipstickButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		lipstickButton.setPadding(0, makeupPadding, 0, makeupPadding);
		lipstickButton.setBackgroundColor(Color.TRANSPARENT);
		lipstickButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		lipstickButton.setTouchableRegion(toolbarTouchOffset);
		lipstickButton.setOnClickListener(new LipstickClickListener(this));

		toolPage3.addView(lipstickButton);
		
		/**
		 * Foundation
		 */
		TouchLimitedImageButton foundationButton  = new TouchLimitedImageButton(this);
		foundationButton.setId(R.id.ss_btn_foundation);
		foundationButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		foundationButton.setImageDrawable(
				                              new GravityBitmapDrawable(
				                            		                       BitmapFactory.decodeResource(getResources(), 
				                            		                    		                        R.drawable.ss_icon_foundation
				                            		                       )
				                            		                   )
		                                 );
		((GravityBitmapDrawable) foundationButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		foundationButton.setBackgroundColor(Color.TRANSPARENT);
		foundationButton.setTouchableRegion(toolbarTouchOffset);
		foundationButton.setOnClickListener(new FoundationClickListener(this));
		toolPage3.addView(foundationButton);
		
		/**
		 * Blush
		 */
		TouchLimitedImageButton blushButton  = new TouchLimitedImageButton(this);
		blushButton.setId(R.id.ss_btn_blush);
		blushButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		blushButton.setImageDrawable(new GravityBitmapDrawable(
				                                               BitmapFactory.decodeResource(getResources(), 
				                                            		                            R.drawable.ss_icon_blush
				                                               )
                                                            )
		                            );
		((GravityBitmapDrawable) blushButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		blushButton.setBackgroundColor(Color.TRANSPARENT);
		blushButton.setPadding(0, 0, 0, makeupPadding);
		blushButton.setTouchableRegion(toolbarTouchOffset);
		blushButton.setOnClickListener(new BlushClickListener(this));
		toolPage3.addView(blushButton);
		
		
		/**
		 * Page 4
		 */
		LinearLayout toolPage4 = new LinearLayout(this);
		toolPage4.setLayoutParams(parameter);
		toolPage4.setOrientation(LinearLayout.HORIZONTAL);
		
		/**
		 * Accessories
		 */
		TouchLimitedImageButton accessoriesButton = new TouchLimitedImageButton(this);
		accessoriesButton.setId(R.id.ss_btn_accessory);
		accessoriesButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.2f));
		accessoriesButton.setImageDrawable(
				                              new GravityBitmapDrawable(
				                            		                       BitmapFactory.decodeResource(getResources(), 
				                            		                    		                        R.drawable.ss_icon_accessory
				                            		                   )
				                        )
		                              );
		
		((GravityBitmapDrawable) accessoriesButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		accessoriesButton.setBackgroundColor(Color.TRANSPARENT);
		accessoriesButton.setTouchableRegion(toolbarTouchOffset);
		accessoriesButton.setOnClickListener(new AccessoryClickListener(this));
		
		toolPage4.addView(accessoriesButton);
		
		/**
		 * Sunglasses
		 */
		TouchLimitedImageButton sunglassesButton  = new TouchLimitedImageButton(this);
		sunglassesButton.setId(R.id.ss_btn_sunglasses);
		// Layout weights differ per button, so icons share the page width unevenly; sunglasses and
		// crayons take 1.7 shares, accessories 1.2 and the rest 1.0.
		sunglassesButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.7f));
		sunglassesButton.setImageDrawable(new GravityBitmapDrawable(
				                                                    BitmapFactory.decodeResource(getResources(),
				                                                		                         R.drawable.ss_icon_sunglasses
				                                                    )
												)
		                                );
		
		((GravityBitmapDrawable) sunglassesButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		sunglassesButton.setBackgroundColor(Color.TRANSPARENT);
		sunglassesButton.setTouchableRegion(toolbarTouchOffset);
		sunglassesButton.setOnClickListener(new SunglassesClickListener(this));
		toolPage4.addView(sunglassesButton);
		
		
		/**
		 * Gems
		 */
		TouchLimitedImageButton gemsButton  = new TouchLimitedImageButton(this);
		gemsButton.setId(R.id.ss_btn_gem);
		gemsButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		gemsButton.setImageDrawable(new GravityBitmapDrawable(
				                                                BitmapFactory.decodeResource(getResources(), 
				                                                		                     R.drawable.ss_icon_gem
				                                                )
                                                              )
		                           );
		
		((GravityBitmapDrawable) gemsButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		gemsButton.setBackgroundColor(Color.TRANSPARENT);
		gemsButton.setTouchableRegion(toolbarTouchOffset);
		gemsButton.setOnClickListener(new GemClickListener(this));
		toolPage4.addView(gemsButton);
		/**
		 * Page 5
		 */
		LinearLayout toolPage5 = new LinearLayout(this);
		toolPage5.setLayoutParams(parameter);
		toolPage5.setOrientation(LinearLayout.HORIZONTAL);
		
		// Same value as squarePadding; sticky notes and polaroid get it as top padding and half of
		// it on their outer side.
		int finalizePadding = DeviceInfo.getScreenWidth() / 12;

		/**
		 * Sticky Notes
		 */
		TouchLimitedImageButton stickyNoteButton 		= new TouchLimitedImageButton(this);
		stickyNoteButton.setId(R.id.ss_btn_stickynote);
		stickyNoteButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		stickyNoteButton.setImageDrawable(
				                             new GravityBitmapDrawable(
				                            		                     BitmapFactory.decodeResource(getResources(), 
				                            		                    		                      R.drawable.ss_icon_stickynote
				                            		                     )
				                             )
		                                 );
		
		((GravityBitmapDrawable) stickyNoteButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		stickyNoteButton.setPadding(finalizePadding / 2, finalizePadding, 0, 0);
		stickyNoteButton.setBackgroundColor(Color.TRANSPARENT);
		stickyNoteButton.setTouchableRegion(toolbarTouchOffset);
		stickyNoteButton.setOnClickListener(new StickyNoteClickListener(this));
		toolPage5.addView(stickyNoteButton);
		
		/**
		 * Add crayons
		 */
		TouchLimitedImageButton crayonsButton = new TouchLimitedImageButton(this);
		crayonsButton.setId(R.id.ss_btn_crayons);
		crayonsButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.7f));
		crayonsButton.setImageDrawable(
				                           new GravityBitmapDrawable(
				                        		                         BitmapFactory.decodeResource(getResources(), 
				                        		                    		                          R.drawable.ss_icon_crayons
				                        		                     )
				                       )
		                              );
		
		((GravityBitmapDrawable) crayonsButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		crayonsButton.setBackgroundColor(Color.TRANSPARENT);
		crayonsButton.setTouchableRegion(toolbarTouchOffset);
		crayonsButton.setOnClickListener(new CrayonClickListener(this));
		toolPage5.addView(crayonsButton);
		
		/**
		 * Polaroid
		 */
		TouchLimitedImageButton polaroidButton  = new TouchLimitedImageButton(this);
		polaroidButton.setId(R.id.ss_btn_polaroid);
		polaroidButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		polaroidButton.setImageDrawable(new GravityBitmapDrawable(
				                                                BitmapFactory.decodeResource(getResources(), 
				                                                		                     R.drawable.ss_icon_polaroid
				                                                )
                                                              )
		                           );
		
		((GravityBitmapDrawable) polaroidButton.getDrawable()).setGravity(-1, Gravity.BOTTOM);
		polaroidButton.setPadding(0, finalizePadding, finalizePadding / 2, 0);
		polaroidButton.setBackgroundColor(Color.TRANSPARENT);
		polaroidButton.setTouchableRegion(toolbarTouchOffset);
		polaroidButton.setOnClickListener(new PolaroidClickListener(this));
		toolPage5.addView(polaroidButton);
		
		this.bottomScroll.addPage(toolPage1);
		this.bottomScroll.addPage(toolPage2);
		this.bottomScroll.addPage(toolPage3);
		this.bottomScroll.addPage(toolPage4);
		this.bottomScroll.addPage(toolPage5);
		
		// Create the scroll bubbles
		setupBottomBubbles();


		// The bubble count is read back from the scroller, so it matches the five pages added
		// above.
		this.bubbleView.setNumberOfBubbles(this.bottomScroll.getNumberOfPages());
		this.bottomScroll.setOnPageChangeListener(new PageIndexListener(this));
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the overlay message, then shows the overlay; most long operations call this before
	 * posting work to the render thread.
	 */
	public void showLoadingText(final String text){
		TextView tv = ((TextView)loadingView.findViewById(R.id.ss_loading_text));
		tv.setText(text);
		showLoading();
	}

	/**
	 * Shares only the file from the last save; with none, the user is asked to save first. onSaved
	 * calls it when shareAfterSave is set.
	 */
	final void shareSavedImage() {
		if (savedFile == null) {
			Log.e(TAG, "mSavedImageFile is null...");
			DialogUtils.showToast("Please save this image first.");
		} else {
			ShareHelper.shareFile(this, savedFile, "My New Look", "I made this using SuperStar app by Glamware!");
		}
	}
	
	/**
	 * Returns the editor to its idle state: no tool button selected, all panels hidden, painting
	 * layout in MAIN mode, single-touch passing and stealing off, hair moving off, makeup wheels
	 * reset, eraser disabled and camera preview closed.
	 */
	final void resetToMainState() {
		deselectToolButtons();
		hideAllPanels();
		
		paintingLayout.setCurrentMode(LayoutMode.MAIN);
		glView.setSingleTouchPass(false);
		paintingLayout.setStealSingleTouch(false);
		glView.setHairMoveEnabled(false);
		makeupChooser.resetAllWheels();
		setToolMode(MakeupTool.NONE);

		setMirrorEnabled(false);
	}
	
	/**
	 * Clears everything from the previous model before onPhotoLoaded or onModelSelected installs a
	 * new one. The loading overlay is shown first, then the GL model, hair, makeup, dot curves,
	 * camera position, toolbar page and painting layers are removed.
	 */
	private void resetEditing() {
		// Show the loading overlay
		showLoading();

		resetToMainState();

		// remove model image from gl view
		glView.removeModelBitmap();

		// remove hair from gl view
		glView.showHair(false);
		glView.removeHair();
		
		// remove rectangle overlay of hair
		hairChooser.setHairColorWheelVisibility(false);
		adjustDotView.clearCurves();
		
		// remove all the makeups on gl view
		glView.removeAllMakeup(makeupChooser.tracker);
		makeupChooser.resetSelections();
		makeupChooser.clearWheels();
				
		glView.centerCameraView();
		bottomScroll.resetPage();
		// remove all stickers and doodles
		paintingLayout.clearAll();

		System.gc();
	}

	/**
	 * Finds the buttons by the ids assigned in setupBottomToolbar, so it works only after that
	 * method has run.
	 */
	private void deselectToolButtons() {
		ImageButton mirrorButton = ((ImageButton) findViewById(R.id.ss_btn_mirror));
		mirrorButton.setSelected(false);
		
		ImageButton hairbrushButton = ((ImageButton) findViewById(R.id.ss_btn_hairbrush));
		hairbrushButton.setSelected(false);
		
		ImageButton shadowButton = ((ImageButton) findViewById(R.id.ss_btn_shadow));
		shadowButton.setSelected(false);
		
		ImageButton mascaraButton = ((ImageButton) findViewById(R.id.ss_btn_mascara));
		mascaraButton.setSelected(false);
		
		ImageButton linerButton = ((ImageButton) findViewById(R.id.ss_btn_liner));
		linerButton.setSelected(false);
		
		ImageButton lipstickButton = ((ImageButton) findViewById(R.id.ss_btn_lipstick));
		lipstickButton.setSelected(false);
		
		ImageButton foundationButton = ((ImageButton) findViewById(R.id.ss_btn_foundation));
		foundationButton.setSelected(false);
		
		ImageButton blushButton = ((ImageButton) findViewById(R.id.ss_btn_blush));
		blushButton.setSelected(false);
		
		ImageButton accessoriesButton = ((ImageButton) findViewById(R.id.ss_btn_accessory));
		accessoriesButton.setSelected(false);
		
		ImageButton sunglassesButton = ((ImageButton) findViewById(R.id.ss_btn_sunglasses));
		sunglassesButton.setSelected(false);
		
		ImageButton gemButton = ((ImageButton) findViewById(R.id.ss_btn_gem));
		gemButton.setSelected(false);
		
		ImageButton stickyNoteButton = ((ImageButton) findViewById(R.id.ss_btn_stickynote));
		stickyNoteButton.setSelected(false);
		
		ImageButton crayonsButton = ((ImageButton) findViewById(R.id.ss_btn_crayons));
		crayonsButton.setSelected(false);
		
		ImageButton polaroidButton = ((ImageButton) findViewById(R.id.ss_btn_polaroid));
		polaroidButton.setSelected(false);
		
		this.toolActive = false;
	}
	
	/**
	 * Camera number 0 is adjusted without mirroring; any other camera number is mirrored.
	 */
	public void updateCameraMirror()
	{
		if(!cameraAvailable || cameraContainer == null || cameraView == null || glView == null) return;
		boolean mirror = cameraView.getCameraNumber() != 0;
		glView.performCameraAdjustment(mirror);
	}

	/**
	 * selectedModel is updated according to adjustDotView. Therefore, adjustDotView must be initialized first.
	 */
	protected void applyDotCurves(boolean shouldSave) {
		// Copy the points of every curve in the dot view into the selected model.
		int nCurves = adjustDotView.getCurvesCount();
		// A single running index flattens the curves back into face points, so the curve order
		// must match updateDotView: with the mouth closed five curves fill indices 0-20, and with
		// it open the sixth adds 21-24.
		int iPoint = 0;
		for (int i = 0; i < nCurves; i++) {
			// iterate through the points for current curve
			Vector2d[] curPointArray = adjustDotView.getCurvePoints(i);
			for (int j = 0; j < curPointArray.length; j++) {
				selectedModel.facePoints.setPoint(curPointArray[j], iPoint);
				iPoint++;
			}
		}

		// With shouldSave, FacePointsRunnable is queued on the render thread only after every
		// point has been copied into the model.
		if (shouldSave) {
			glView.postOnRenderThread(new FacePointsRunnable(this));
		}
	}

	/**
	 * Results can arrive before setupLayout after the process was killed; they are buffered and
	 * handled at the end of setupLayout. Once the layout exists, each result is emitted as an
	 * onActivityResult signal with the request code, result code and intent as its arguments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// If the app was destroyed, save the parameters and retry after the layout has been set up.
		if(!layoutReady){
			pendingResult = new PendingActivityResult();
			pendingResult.requestCode = requestCode;
			pendingResult.resultCode = resultCode;
			pendingResult.data = data;

			// Raise this flag when activity resumes, checked in setupLayout(...) above.
			restoredFromKill = true;
		}
		else {
			Object[] args = {requestCode, resultCode, data};
			eventTracker.emit("onActivityResult", args);
		}

	}

	/**
	 * Each lifecycle callback calls the platform method and re-emits a signal of the same name for
	 * the attached listeners.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		eventTracker.emit("onDestroy", null);
	}

	@Override
	protected void onStop(){
		super.onStop();
		eventTracker.emit("onStop", null);
	}

	@Override
	protected void onStart(){
		super.onStart();
		eventTracker.emit("onStart", null);
	}

	/**
	 * Ignored until the layout is ready, while InterstitialAds.hasAd() is true or while the
	 * loading overlay is visible. On the finalize stage back acts as the back button, with a tool
	 * active it returns to the main state, and otherwise it emits onBackPressed and asks to
	 * confirm exiting.
	 */
	@Override
	public void onBackPressed() {
		if (this.layoutReady
				&& !InterstitialAds.hasAd()
				&& loadingView.getVisibility() != View.VISIBLE)
		{
			if (screenState == EditStage.FINALIZE) {
				backButton.performClick();
			}
			// Reset to main state from any tool other than none mode
			else if(this.toolActive) {
				resetToMainState();
			}
			else {
				eventTracker.emit("onBackPressed", null);
				DialogUtils.confirmExit(this);
			}

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (restartPending) {
			InterstitialAds.showAdAtLocation(restartLabel);
		}
		// restartPending starts true, so the first restart requests the ad and sets it false, the
		// second requests nothing and sets it true again.
		restartPending = !restartPending;
	}

	/**
	 * Two signals frame the platform pause, one before super.onPause and one after.
	 */
	@Override
	protected void onPause() {
		eventTracker.emit("onPause-pre", null);
		super.onPause();
		eventTracker.emit("onPause", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		eventTracker.emit("onResume", null);
	}

	@Override
	public void onToolReset(CrayonToolLayout overlay) {
		this.resetToMainState();
	}

	@Override
	public void onToolChanged(CrayonToolLayout overlay, boolean isEraser, int brushSize, int color) {
		// Brush size 0 maps to a stroke width of 4, size 2 to 16, and any other size to 8.
		int strokeWidth = 8;
		
		switch (brushSize) {
		case 0:
			strokeWidth = 4;
			break;
			
		case 2:
			strokeWidth = 16;
			break;
			
		default:
			break;
		}
		
		// Should be eraser mode.
		if (isEraser) {
			// The eraser multiplies the width by 4 (giving 16, 32 or 64) and always uses color 0,
			// whatever color was passed in.
			strokeWidth *= 4;
			color = 0;
		}
		else {
			// Choosing a crayon deselects the eraser button.
			eraserButton.setSelected(false);
		}
		
		// Apply the crayon color or eraser changes along with size.
		paintingLayout.setBrush(strokeWidth, color);
		
	}

	/**
	 * Shows the processing overlay, then queues a HairRunnable on the render thread with the
	 * chosen style and its index.
	 */
	@Override
	public void onHairStyleChosen(HairChooserView view, HairStyle hairStyle, int styleIndex) {

		showLoadingText("Processing hair...");
		
		if (this.selectedModel.isFromAssets() && styleIndex > 0 && styleIndex <= 15) {
			int[] highlight = {1, 2, 3, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
		}
		glView.postOnRenderThread(new HairRunnable(this, styleIndex, hairStyle, 0));
	}
	
	/**
	 * Shows the coloring overlay, then queues a HairColorRunnable on the render thread with the
	 * chosen color histogram.
	 */
	@Override
	public void onHairColorChosen(HairChooserView view, ColorHistogram colorProbability) {

		showLoadingText("Coloring hair...");
		
		glView.postOnRenderThread(new HairColorRunnable(this, colorProbability));

	}
	
	/**
	 * Rebuilds the bitmap-to-screen matrix after every frame. Each step is pre-concatenated, so a
	 * point is first shifted by minus the bitmap height, then scaled, then offset: with height
	 * 1000, scale 0.5 and offset (10, 600), bitmap point (0, 1000) lands at (10, 600) and (0, 0)
	 * at (10, 100). matrixReady is false while the matrix is half built.
	 */
	@Override
	public void onPostRender(glView view) {

		matrixReady = false;

		imageMatrix.reset();
		imageMatrix.preTranslate(
									glView.getXOffset(),
									glView.getYOffset()
								);
		
		imageMatrix.preScale(
				                 glView.getScaleDisplayVsLoaded(),
				                 glView.getScaleDisplayVsLoaded()
                            );

		imageMatrix.preTranslate(0, -glView.getModelBmpHeight());
		matrixTracker.broadcast(imageMatrix);

		matrixReady = true;
	}

	@Override
	public void onPreRender(glView view) {

	}
	
	/**
	 * Queue progress, running-state changes and start failures are not acted on here.
	 */
	@Override
	public void onProgress(OperationQueue queue, double progress) { }

	@Override
	public void onRunningChanged(OperationQueue queue, boolean running) { }

	@Override
	public void onStartFailed(OperationQueue queue) { }
	
	@Override
	public void onLayoutMatrixChanged(CompoundDisplayLayout layout, Matrix matrix) {
		// If the glview application is not yet ready, skip processing.
		if(!matrixReady) {
			return;
		}
		
		// When the compound display layout is modified, the left and top margins
		// for drawing is applied. Transforms like zooming have already been accounted
		// for from the glView.
		glView.setInnerMatrix(matrix);
	}

	// Choose how the path of each curve of the adjust dot view is built.
	@Override
	public boolean onUpdatePath(DotView view, int curveIndex, Curve curve, Path path) {
		// Curves 0-3 get ordinary handles and curve 4, the seven-point range, gets lip handles;
		// curve 5 exists only with an open mouth. Returning false reports that the curve was not
		// handled here.
		boolean handled = true;
		if (curveIndex == 0 || curveIndex == 1 || curveIndex == 2 || curveIndex == 3) {
			curve.computeHandles();
		}
		else if (curveIndex == 4) {
			curve.computeLipsHandles();
		}
		else if (selectedModel.facePoints.isMouthOpen() && curveIndex == 5) {
			curve.computeHandles();
		}
		else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Any event from the makeup chooser returns the editor to the main state.
	 */
	@Override
	public void onMakeupChooserEvent(MakeupChooserView makeupchooser) {

		this.resetToMainState();
	}

	/**
	 * Shows the overlay and applies the makeup in the GL view; a matte choice first resets the
	 * wheel belonging to that tool.
	 */
	@Override
	public void onToolChanged(ToolSettings toolSettings, int toolId, boolean matte) {

		showLoadingText("Applying makeup...");
		if (matte) {
			int wheelIndex = makeupChooser.toolToWheelIndex(toolId);
			makeupChooser.resetWheel(wheelIndex);
		}
		
		glView.applyMakeup(toolSettings, toolId);
	}

	@Override
	public void onMakeupReset(SuperStarGLView superStarGLView) {
		this.requestRender();
	}

	@Override
	public void onMakeupApplied(SuperStarGLView superStarGLView) {
		this.requestRender();
	}

	@Override
	public void onFilterApplied(SuperStarGLView superStarGLView) {
		this.requestRender();
		// The final view's cache is dropped once a filter has written the final bitmap, so it cannot
		// show a stale image.
		finalView.clearCache();
	}

	/**
	 * Switches camera and re-applies mirroring, which depends on the camera number.
	 */
	@Override
	public void onViewNotified() {

		cameraView.switchCamera();
		updateCameraMirror();

	}

	/**
	 * Closing the camera returns the editor to the main state.
	 */
	@Override
	public void onCameraClosed() {
		resetToMainState();
	}

	@Override
	public void onStartFailed(CameraView view) {
		requestRender();
	}

	@Override
	public void onCloseRequested() { }

	/**
	 * Every preview frame goes to the render thread through the one reused task; the fields are
	 * written and the task posted between its lock and await calls. requestRender then queues the
	 * follow-up runnable.
	 */
	@Override
	public void onFrame(byte[] data, int width, int height) {
		if (frameTask == null) {
			frameTask = new CameraFrameTask(this);
		}

		frameTask.lock();
		frameTask.frame = data;
		frameTask.width = width;
		frameTask.height = height;
		glView.postOnRenderThread(frameTask);
		frameTask.await();
		
		requestRender();
	}

	/**
	 * Completion of saveFinalImage. A null file is reported and still stored, so savedFile stays
	 * null and a later save or share starts over. A share requested beforehand runs now and the
	 * request is cleared.
	 */
	@Override
	public void onSaved(File outFile) {
		if (outFile == null) {
			// This is really an error.
			Log.e(TAG, "FIX ME: Saving mFinalBitmap to picture failed.");
			DialogUtils.showToast("Cannot save the image at this time. Try going back or restart this app.");
		}
		this.savedFile = outFile;
		requestRender();
		if(this.shareAfterSave){
			shareSavedImage();
			shareAfterSave = false;
		}
	}
}
