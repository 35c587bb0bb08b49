/*
 * Shows a full-screen start screen with three image buttons. All three share one click handler,
 * which either starts the paint activity with a new-paint action, opens the thumbnail gallery as a
 * picker for a result, or hands off to the more-apps helper. The back key is intercepted to show a
 * quit dialog that can launch rating before the activity finishes.
 */
package com.syvanex.sketchmovie1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvanex.gallery.ThumbnailActivity;
import com.syvanex.minipaint.Paintor;
import com.syvanex.myapps.SyvanexApps;

/**
 * Preface activity
 */
public class Preface extends Activity implements 
	View.OnClickListener {
	
	/**
	 * Request code sent with the gallery pick, so a returned result can be matched to this
	 * request.
	 */
	private int SELECT_PAINT_REQUEST = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //make it full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.preface);                
        
        //Begin new sketch
        ImageView beginNewSketch = (ImageView)findViewById(R.id.begin_doodle);
        beginNewSketch.setOnClickListener(this);
        
        // More apps
        ImageView moreApps = (ImageView)findViewById(R.id.more_apps);
        moreApps.setOnClickListener(this);
        
        //Saved sketch
        ImageView savedSketch = (ImageView)findViewById(R.id.album);
        savedSketch.setOnClickListener(this);        
                
       
   }
    
    private void beginDoodle(){
    	Intent paintor = new Intent();
    	// The intent also names Paintor's class explicitly, so it always goes to Paintor, and the
    	// action only tells Paintor which mode to start in.
    	paintor.setAction(Paintor.NEW_PAINT);
    	paintor.setClass(this, Paintor.class);
    	startActivity(paintor);
    }
    
    private void showAllMyApps(){
    	SyvanexApps.goSyvanexApps(this);
    }
    
    private void showAlbum(){    	
    	// Because the action is ACTION_PICK and the activity is started for a result, the gallery
    	// acts as a chooser that should return a selection, not just a browser.
    	Intent intent = new Intent(Intent.ACTION_PICK);       
		intent.setClass(this, ThumbnailActivity.class);
		startActivityForResult(intent, SELECT_PAINT_REQUEST);
    }
   

	@Override
	public void onClick(View v) {
		// A click from any view other than these three ids does nothing.
		switch (v.getId()){
		case R.id.begin_doodle:
			beginDoodle();
			break;
		case R.id.album:
			showAlbum();				
			break;
		case R.id.more_apps:
			showAllMyApps();
			break;			
		}
	}
	
	private void rate(){
		SyvanexApps.goSketchMovie(this);
    }
	
	/**
	 * Back always opens the quit dialog instead of closing the activity. Other keys go to the
	 * default handling, which decides whether they are consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            askUserToRate();

        } else {
            // handle the default mode
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back press, so the activity stays open until a dialog button
        // calls finish().
        return true;
    }
	
	  /*
     * Ask the user to rate before quitting
     */
    private void askUserToRate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Quit");
        String msg = "If you enjoy Sketch Paint, please help rate. Thanks :)";
        // Because the dialog is cancelable, back or an outside tap dismisses only the dialog and
        // leaves this screen running.
        builder.setMessage(msg)
                .setCancelable(true)
                
                .setPositiveButton("Quit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                
                            	finish();
                            }                            
                })
                .setNeutralButton("Rate", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				// rate() starts the rating page while this activity is still
                				// alive, and finish() then removes the start screen behind it.
                				rate();
                				finish();
                			}
                });
        
        AlertDialog alert = builder.create();
        alert.show();

    }    
	
    /*
     * vibrate the phone.
     */
    protected void vibrator(int time)
    {
        // The int argument is widened to milliseconds, so vibrator(200) buzzes for 200 ms.
        Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }
}
