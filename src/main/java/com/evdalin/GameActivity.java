/*
 * Shows a full-screen splash image built in code from an asset, then after three seconds starts
 * GameLoaderActivity and closes itself. The static isFirst flag makes the delayed launch happen
 * once per process: any later creation of this activity sets the same content view and finishes at
 * once. loadInLayout parses an XML layout from assets and inflates it without attaching the
 * result, and onCreate does not call it.
 */
package com.evdalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.td.loader.GameLoaderActivity;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameActivity extends Activity {
	/**
	 * Shared by every instance and cleared by the first onCreate, so only that instance schedules
	 * the loader launch. It returns to true only when the process starts again.
	 */
	private static boolean isFirst = true;
	public void loadInLayout(){

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlPullParser xml = Xml.newPullParser();
        InputStream in = null;
        // If opening the asset or setInput fails, the exception is only printed and inflation
        // below still runs with the parser as it stands.
        try {
			in = getResources().getAssets().open("layout/startscreen.xml");
			xml.setInput(in,"utf-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        	
        // A null root means the inflated view is not attached to anything, and the returned view
        // is discarded here.
        inflate.inflate(xml, null);
        if (in != null) try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        
	}
	public View codeView(){
	        LinearLayout mLinearLayout = new LinearLayout(this);
	        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(  
	                LinearLayout.LayoutParams.FILL_PARENT,  
	                LinearLayout.LayoutParams.FILL_PARENT);  
	        mLinearLayout.setLayoutParams(Params);  

	        
	        ImageView iv = new ImageView(this);
	        // The path is read from the assets folder, not from Android resources.
	        iv.setImageDrawable(loadImageFromUrl("res/start.png"));  
	        
	        LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(  
	                LinearLayout.LayoutParams.FILL_PARENT,  
	                LinearLayout.LayoutParams.FILL_PARENT);  
	        iv.setLayoutParams(Params1);  
	        // FIT_XY stretches the image to fill the view in both directions without keeping its
	        // aspect ratio.
	        iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        mLinearLayout.addView(iv);
	        
	        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
	        return mLinearLayout;
	}
	/**
	 * Opens the path as an asset and decodes it into a Drawable, closing the stream afterwards. A
	 * missing asset becomes an unchecked RuntimeException, which propagates out of codeView and
	 * onCreate.
	 */
	private  Drawable loadImageFromUrl(String url){
	    InputStream is = null;
	    try {
	        is =  getResources().getAssets().open(url);
	    } catch (IOException e) {
	        throw new RuntimeException(e);
	    }
	    Drawable drawable = Drawable.createFromStream(is, "src");
	    try { is.close(); } catch (IOException e) { e.printStackTrace(); }
	    return drawable;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("GameActivity", "----------onCreate---------");
		super.onCreate(savedInstanceState);
		setContentView(codeView());
		// A later instance in the same process finishes right after showing the splash and
		// schedules nothing.
		if(!isFirst)
		{
			finish();
		}
		else
		{
			isFirst = false;
			Runnable runnable = new  Runnable() {
			    @Override
			    public void run() {
					Intent intent = new Intent(GameActivity.this, GameLoaderActivity.class);  
					startActivity(intent);  
					
					// Finishing after startActivity removes the splash from the back stack, so
					// back from the loader does not return to it.
					finish();
			    }
			};

			// The Handler is created in onCreate on the main thread, so run executes on the UI
			// thread 3000 ms later.
			Handler handler = new Handler();

			handler.postDelayed(runnable, 3000);
		}
        
     }
	
}
