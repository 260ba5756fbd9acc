/*
 * Shows one location on a map screen. onCreate reads coordinate and title values from the launch
 * parameter string, centres and zooms the map on that point, and pins an icon there. The header
 * button closes the screen, while the back key goes through the Controller's history instead.
 * Network requests go to the CommonLibHandler data engine with this activity as the receiver;
 * errors are written into an on-screen text field and responses are ignored.
 */
package com.welsarex.psf.sdsi.samples.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractMapActivity;

public class SampleNativeMapActivity extends AbstractMapActivity {
	/**
	 * Assigned in onCreate from the map view, so it is null before then.
	 */
	public MapController mapController;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapview);
        
        /**
         * Parameter by Launching
         */
        Parameters params 	= new Parameters(getParamsString());
        // Lookup keys come from the helper calls, and each value is cast to String.
        String longtitude 	= (String) params.getParam(QRResult.iIIiIIIIii(""));
		String latitude 	= (String) params.getParam(GroupId.decodeString(""));
        String title		= (String) params.getParam(QRResult.iIIiIIIIii(""));
        
        TextView titleTextview = (TextView) findViewById(R.id.title_name);
		titleTextview.setText(title);
		
		Button headerBtnLeft  = (Button) findViewById(R.id.title_before);
		headerBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

        MapView mapView = (MapView) findViewById(R.id.mapview);
        mapController = mapView.getController();
        // GeoPoint takes microdegrees with latitude first, so 37.5 becomes 37500000, and the int
        // cast truncates any remaining fraction. parseDouble throws if either value is missing or
        // not numeric, which ends onCreate here.
        GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(latitude) * 1E6), (int) (Double.parseDouble(longtitude) * 1E6));
        mapController.animateTo(geoPoint);
        mapController.setZoom(15);

        // Anchors the view's top-left corner on geoPoint, so the icon hangs below and to the right
        // of the point.
        MapView.LayoutParams layoutGoPark = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				geoPoint, MapView.LayoutParams.TOP_LEFT);

        ImageView imageIcon1 = new ImageView(getApplicationContext());
        imageIcon1.setImageResource(R.drawable.icon); // 이미지 넣기.
        mapView.addView(imageIcon1, layoutGoPark);
    }
    
    @Override
    public void handlingError(String dispatchId, String code, String cd, String errorMsg, NetReqOptions options) {
    	// Shows only the message text and ignores the other arguments.
    	EditText viewText = (EditText) findViewById(R.id.handling_error);
    	viewText.setText(errorMsg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
	public void requestData(String url, String mediaType, DataHandler dataHandler, NetReqOptions options) {
    	/**
    	 *  [Tip] 데이터 엔진을 사용해서 네트워크 요청을 할 수 있습니다.  
    	 */
    	CommonLibHandler.getInstance().requestDataUsingNetworkInfo(url, mediaType, dataHandler, SampleNativeMapActivity.this, options);
    }

    @Override
    public void onDestroy()
    {
         super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    	Parameters parameters = new Parameters();
    	// super is not called, so the activity is not finished directly; leaving is handed to the
    	// Controller's history with empty parameters.
    	Controller.getInstance().actionHistoryBack(parameters, GroupId.decodeString(""));
    }
    
    @Override
    public void onStart()
    {
    	 super.onStart();
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    }
    
    @Override
    public void onRestart()
    {
    	super.onRestart();
    }

	@Override
    public boolean isRouteDisplayed() {
        // Tells the Maps library that no route is shown.
        return false;
    }

	/**
	 * Responses are discarded.
	 */
	@Override
	public void responseData(int dispatchId, String responseText, String shandUrl, String encoding, NetReqOptions options) {
	}

}
