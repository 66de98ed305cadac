package com.galvarex;

import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/**
 * Class containing data for a view that slides into place
 * When instantiated the view does not appear
 * Adding it to a ViewFlipper will make it appear and removing it will make it disappear
 */
public class MabSlidingView extends RelativeLayout {
	
	/**
	 * Constructed with the Unity activity as context, so it must exist first.
	 */
	public MabSlidingView()
	{
		super(UnityPlayerGalvaRexActivity.getInstance());
	}
	
	// The current view that is ready for the user
	private static MabSlidingView visible_view = null;
	
	// Whether the view is showing: true by default, set by show() and cleared by hide()
	private boolean is_showing = true;
	
	public static MabSlidingView getVisibleView()
	{
		return visible_view;
	}
	
	public boolean isShowing()
	{
		return is_showing;
	}
	
	public void show()
	{
		MabLog.msg("SlidingView.show");
		
		// Show
		final UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
		// The view is added to the flipper and becomes visible_view only when this runnable runs
		// on the UI thread, not when show() returns.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ViewFlipper v_flipper = activity.getViewFlipper();
				
				// Add the new view
				v_flipper.addView(MabSlidingView.this);
				
				// Set this as the current view
				visible_view = MabSlidingView.this;

				// Mark as showing
				is_showing = true;
				
				// Trigger "Slide in"
				v_flipper.showNext();
			}
		});
	}

	public void hide()
	{
		MabLog.msg("SlidingView.hide");
		
		// Hide
		final UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MabLog.msg("SlidingView remove");
				// The flag is cleared only on the UI thread, so isShowing() stays true until this
				// runs.
				activity.getViewFlipper().removeView(MabSlidingView.this);

				// Mark as hidden
				is_showing = false;
			}
		});
	}
}
