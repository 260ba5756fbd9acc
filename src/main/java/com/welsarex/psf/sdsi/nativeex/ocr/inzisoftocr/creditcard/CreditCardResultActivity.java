/*
 * Shows the outcome of a credit card recognition that is held in the shared RecognizeResult
 * singleton. On create, it checks the singleton's return value against one constant. On a mismatch
 * it shows a toast and closes; on a match it fills a one-page image pager and three text fields.
 * Confirm, retry and close each finish the activity with RESULT_OK, code 16, or no explicit
 * result. onDestroy frees the singleton's data and releases the adapter.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.ViewPagerAdapter;
import com.inzisoft.mobile.data.CreditCardRecognizeResult;
import com.inzisoft.mobile.data.RecognizeResult;

import java.util.ArrayList;

public class CreditCardResultActivity extends Activity implements OnClickListener {

	private TextView			resultTypeText;
	private LinearLayout 		cardLayout;
	private EditText 			cardNumberEdit;
	private EditText 			expireDateEdit;
	private EditText 			validEdit;
	private ViewPager			viewPager;
	private Button				retryButton, confirmButton;
	private ViewPagerAdapter	adapter;

	/**
	 * Set only when the activity was started with an intent; otherwise it stays null, which
	 * onDestroy checks before cleaning.
	 */
	private RecognizeResult		recognizeResult;

	private static final String emptyText = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The close control is a TextView wired at the end of onCreate; no result is set, so
			// the caller receives the default RESULT_CANCELED.
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_confirm:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btn_retry:
				// A literal code distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the
				// caller can tell a retry from a confirm or a close.
				setResult(16);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_result);

		resultTypeText 	= (TextView)findViewById(R.id.result_id_type);
		cardLayout 		= (LinearLayout)findViewById(R.id.ll_creditcard);
		viewPager 		= (ViewPager)findViewById(R.id.viewPager);

		cardNumberEdit 	= (EditText)findViewById(R.id.et_creditcard);
		expireDateEdit 	= (EditText)findViewById(R.id.et_credit_expires);
		validEdit 		= (EditText)findViewById(R.id.et_credit_verified);

		retryButton 	= (Button)findViewById(R.id.btn_retry);
		confirmButton 	= (Button)findViewById(R.id.btn_confirm);
		retryButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// Created before the result check because onDestroy calls adapter.release()
		// unconditionally, and that also runs when the check below finishes early.
		adapter = new ViewPagerAdapter(getApplicationContext());


		Intent i = getIntent();

		if (i != null) {
			recognizeResult = RecognizeResult.getInstance();

			// Any return value other than this exact constant is treated as failure, and nothing
			// is copied into the views.
			if (recognizeResult.getRetValue() != 353637664) {
				Toast.makeText(CreditCardResultActivity.this, ContactData.decodeString(emptyText), Toast.LENGTH_SHORT).show();
				finish();
				// Returning here skips populateFields and the close-button wiring; onDestroy still
				// runs and cleans the singleton.
				return;
			}
			populateFields();
		}

		final TextView btn_close = (TextView)findViewById(R.id.btn_close);
		final View convert_btn = findViewById(R.id.btn_convert_image);
		// The shared layout's convert and encrypt controls get no handler on this screen, so they
		// are hidden.
		convert_btn.setVisibility(View.GONE);

		final View encrypt_btn = findViewById(R.id.btn_encrypt);
		encrypt_btn.setVisibility(View.GONE);

		btn_close.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (recognizeResult != null) {
			recognizeResult.clean();
			recognizeResult.cleanOriginImage();
			recognizeResult.cleanRecogData();
		}

		adapter.release();
	}

	/**
	 * Expects recognizeResult to be set and to have passed the return-value check. The recognized
	 * image becomes the only pager page (index 0), and the card number, expiry and getValid value
	 * are copied into the edit fields. The soft keyboard is kept hidden so the fields do not open
	 * it on arrival.
	 */
	private void populateFields() {

		cardLayout.setVisibility(View.VISIBLE);

		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		resultTypeText.setText(Searcher.decryptString(emptyText));

		Bitmap cardImg = recognizeResult.getRecogResultImage(false);
		bitmaps.add(cardImg);

		adapter.setBitmaps(bitmaps);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		CreditCardRecognizeResult cc = recognizeResult.getCreditCardRecognizeResult();
		cardNumberEdit.setText(cc.getCardNumber());
		expireDateEdit.setText(cc.getExpireDate());
		validEdit.setText(cc.getValid());


		// Close Keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
