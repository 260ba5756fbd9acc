/*
 * Shows the ID-card recognition result held in the shared RecognizeResult singleton and lets the
 * user keep, retry or export it. onCreate checks the result's return value, reads display flags
 * from the launching intent, then populateFields fills the text fields and image pager according
 * to the recognized document type. Buttons either finish with a result code for the caller or
 * export the front (and optional back) image to the app's external files directory, either
 * converted or AES-256 encrypted on a background AsyncTask. The static helpers at the bottom give
 * that anonymous task access to instance state, and onDestroy clears the singleton's data.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.ViewPagerAdapter;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.inzisoft.mobile.data.CryptoManager;
import com.inzisoft.mobile.data.CryptoParameter;
import com.inzisoft.mobile.data.IDCardRecognizeResult;
import com.inzisoft.mobile.data.ImageConverter;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IDCardResultActivity extends Activity implements View.OnClickListener {
	private static final String logTag = "";

	private TextView idTypeText;

	private LinearLayout idCardLayout;
	private ViewPager viewPager;
	private EditText nameEdit;
	private EditText idEdit;
	private EditText issueDateEdit;
	private EditText addressEdit;
	private EditText issueOfficeEdit;
	private Button retryButton;
	private Button confirmButton;

	private LinearLayout driverLicenseNoLayout;
	private LinearLayout expireDateLayout;
	private LinearLayout expireStartLayout;
	private LinearLayout licenseTypeLayout;
	private LinearLayout serialNumLayout;

	private EditText licenseNumEdit;
	private EditText dateStartEdit;
	private EditText dateEndEdit;
	private EditText licenseTypeEdit;
	private EditText serialNumEdit;

	private LinearLayout faceImageLayout;
	private ImageView faceImageView;

	private ViewPagerAdapter pagerAdapter;

	private RecognizeResult recognizeResult;

	/**
	 * Static so the background task can reach it through getOutputDir; it is reassigned on every
	 * onCreate and is null until the first one runs.
	 */
	private static String outputDirPath;

	/**
	 * Defaults used when the intent carries no matching extra; recogImageFlag is passed to every
	 * image getter, and hasBackside decides between one-image and two-image handling.
	 */
	private int recogMode = 1;
	private boolean recogImageFlag = false;
	private boolean hasBackside = false;

	private Rect cropRect;
	private Rect photoRect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built once per creation from the app-specific external files directory, so both save
		// paths write under the same folder.
		outputDirPath = getExternalFilesDir(null) + RequestData.decode("");

		setContentView(R.layout.activity_result);

		idTypeText = (TextView) findViewById(R.id.result_id_type);
		idCardLayout = (LinearLayout) findViewById(R.id.ll_idcard);

		viewPager = (ViewPager)findViewById(R.id.viewPager);

		nameEdit = (EditText) findViewById(R.id.et_name);
		idEdit = (EditText) findViewById(R.id.et_id);
		issueDateEdit = (EditText) findViewById(R.id.et_issue_date);
		addressEdit = (EditText) findViewById(R.id.et_address);
		issueOfficeEdit = (EditText) findViewById(R.id.et_issue_office);

		retryButton = (Button) findViewById(R.id.btn_retry);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		retryButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		driverLicenseNoLayout = (LinearLayout) findViewById(R.id.ll_driver_license_no);
		expireDateLayout = (LinearLayout) findViewById(R.id.ll_expire_date);
		expireStartLayout = (LinearLayout) findViewById(R.id.ll_expire_start);

		licenseTypeLayout = (LinearLayout) findViewById(R.id.ll_license_type);
		serialNumLayout = (LinearLayout) findViewById(R.id.ll_serial_num);

		licenseNumEdit = (EditText) findViewById(R.id.et_license_num);
		dateStartEdit = (EditText) findViewById(R.id.et_date_start);
		dateEndEdit = (EditText) findViewById(R.id.et_date_end);

		licenseTypeEdit = (EditText) findViewById(R.id.et_license_type);
		serialNumEdit = (EditText) findViewById(R.id.et_serial_num);
		faceImageLayout = (LinearLayout) findViewById(R.id.layout_face_image);
		faceImageView = (ImageView) findViewById(R.id.result_face);

		pagerAdapter = new ViewPagerAdapter(getApplicationContext());

		Intent intent = getIntent();
		if (intent != null) {
			// The recognition data comes from the singleton rather than the intent; the intent
			// supplies only flags and rectangles.
			recognizeResult = RecognizeResult.getInstance();

			// any other return value means the recognition did not succeed
			if (recognizeResult.getRetValue() != 353637664) {
				Toast.makeText(this, R.string.str_recognize_failed, Toast.LENGTH_SHORT).show();
				finish();
				// Returning here also skips wiring the close, convert and encrypt buttons further
				// down.
				return;
			} else {
				recogImageFlag = intent.getBooleanExtra(FidoConstant.decode((Object) ""), false);
				hasBackside = intent.getBooleanExtra(RequestData.decode(""), false);
				recogMode = intent.getIntExtra("", 1);
				cropRect = intent.getParcelableExtra("");
				photoRect = intent.getParcelableExtra("");

				// Must run after the flags are read, because the image selection in populateFields
				// depends on recogImageFlag and hasBackside.
				populateFields();
			}
		}

		TextView btn = (TextView) findViewById(R.id.btn_close);
		TextView convertImageBtn = (TextView) findViewById(R.id.btn_convert_image);
		TextView encryptBtn = (TextView) findViewById(R.id.btn_encrypt);
		btn.setOnClickListener(this);
		convertImageBtn.setOnClickListener(this);
		encryptBtn.setOnClickListener(this);
	}

	private static final String emptyText = "";

	private static final String emptyValue = "";

	/**
	 * Fills the screen from the singleton in two steps: a switch on the recognition type sets the
	 * label and visibility, then a shared block fills the common fields and images. Types 10 and
	 * 12 show only the common layout; 11 also reveals and fills the licence rows; 0 shows a toast
	 * and finishes. Any other type matches no case and skips the shared block, so the fields stay
	 * empty.
	 */
	private void populateFields() {
		recognizeResult = RecognizeResult.getInstance();
		IDCardRecognizeResult idCardResult = recognizeResult.getIDCardRecognizeResult();

		boolean isGray = recognizeResult.getIsGrayScale();
		CommonUtils.log(FidoConstant.decode((Object) ""), RequestData.decode("") + isGray);

		idCardResult.getValid();

		ArrayList<Bitmap> resultImageList = new ArrayList<>();

		switch (recognizeResult.getRecogType()) {
			case 10:
				idTypeText.setText(R.string.id_type_card);
				idCardLayout.setVisibility(View.VISIBLE);
				faceImageLayout.setVisibility(View.VISIBLE);
				break;
			case 12:
				idTypeText.setText(R.string.id_type_card_oversea);
				idCardLayout.setVisibility(View.VISIBLE);
				faceImageLayout.setVisibility(View.VISIBLE);
				break;
			case 11:
				idTypeText.setText(R.string.id_type_drivers);
				idCardLayout.setVisibility(View.VISIBLE);
				faceImageLayout.setVisibility(View.VISIBLE);

				driverLicenseNoLayout.setVisibility(View.VISIBLE);
				expireDateLayout.setVisibility(View.VISIBLE);
				expireStartLayout.setVisibility(View.VISIBLE);
				licenseTypeLayout.setVisibility(View.VISIBLE);
				serialNumLayout.setVisibility(View.VISIBLE);

				licenseNumEdit.setText(idCardResult.getLicenseNumber());
				dateEndEdit.setText(idCardResult.getDateEnd());
				dateStartEdit.setText(idCardResult.getDateStart());
				licenseTypeEdit.setText(idCardResult.getLicenseType());
				serialNumEdit.setText(idCardResult.getSecuritySerial());
				break;
			case 0:
				Toast.makeText(getApplicationContext(), R.string.str_recognize_unknown, Toast.LENGTH_SHORT).show();
				finish();
				break;
		}

		// Runs for exactly the three types the switch made visible, so the unknown-type case never
		// reaches the image and face decoding.
		if (recognizeResult.getRecogType() == 10
				|| recognizeResult.getRecogType() == 12
				|| recognizeResult.getRecogType() == 11) {
			nameEdit.setText(idCardResult.getName());
			idEdit.setText(idCardResult.getRrn());
			issueDateEdit.setText(idCardResult.getDate());
			addressEdit.setText(idCardResult.getAddress());
			issueOfficeEdit.setText(idCardResult.getIssueOffice());

			// The front image is always page one. The back is added as page two only when both the
			// flag and the image are present, so hasBackside true with a null back image gives a
			// single page.
			resultImageList.add(recognizeResult.getRecogResultImage(recogImageFlag));

			if (hasBackside && recognizeResult.getBacksideImage(recogImageFlag) != null) {
				resultImageList.add(recognizeResult.getBacksideImage(recogImageFlag));
			}
			pagerAdapter.setImages(resultImageList);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);

			// A decode failure from lack of memory is caught and logged, so the text fields stay
			// usable without the face photo.
			try {
				faceImageView.setImageBitmap(BitmapFactory.decodeByteArray(recognizeResult.getPhotoFaceByte(), 0, recognizeResult.getPhotoFaceByte().length));
			} catch (OutOfMemoryError e) {
				Log.e(logTag, FidoConstant.decode((Object) ""));
			}
		}
		// Keeps the keyboard hidden even though the screen opens on editable fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Writes nothing when file is null. The stream is closed in finally, so an IOException from
	 * write or close reaches the caller after cleanup, while a FileNotFoundException on open is
	 * only logged.
	 */
	private void writeBytesToFile(File file, byte[] imageBytes) throws IOException {
		FileOutputStream fos = null;
		if (file != null) {
			try {
				fos = new FileOutputStream(file);
				fos.write(imageBytes);
			} catch (FileNotFoundException e) {
				Log.e(logTag, FidoConstant.decode((Object) ""));
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	/**
	 * Runs on the UI thread. It creates the output directory if needed, stops with a toast when
	 * the converter adapter cannot be initialised, and otherwise writes one converted buffer to a
	 * timestamped file.
	 */
	private void convertAndSaveImage() {
		File outputDir = new File(outputDirPath);

		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

		ImageConverter imageConverter = new ImageConverter(this);
		if (!imageConverter.initImageIOAdapter()) {
			Toast.makeText(this, FidoConstant.decode((Object) ""), Toast.LENGTH_LONG).show();
			Log.e(RequestData.decode(""), FidoConstant.decode((Object) ""));
			return;
		}

		byte[] imageMem;
		// Two-sided: each side is JPEG-compressed, passed through saveImageMem with the same
		// arguments, then merged with mergeTiffMem, front first. One-sided: only the front is
		// converted.
		if (hasBackside) {
			{
				byte[] obverseMemory = compressToJpeg(recognizeResult
						.getRecogResultImage(recogImageFlag));
				obverseMemory = imageConverter.saveImageMem(obverseMemory,
						3,
						34713,
						100.0);

				byte[] reversalMemory = compressToJpeg(recognizeResult
						.getBacksideImage(recogImageFlag));
				reversalMemory = imageConverter.saveImageMem(reversalMemory,
						3,
						34713,
						100.0);

				imageMem = imageConverter.mergeTiffMem(obverseMemory,
						reversalMemory);
			}
		} else {
			imageMem = compressToJpeg(recognizeResult.getRecogResultImage(recogImageFlag));
			imageMem = imageConverter.saveImageMem(imageMem, 3, 34713, 100.0);
		}

		// A null result from the converter writes no file and shows the failure toast instead.
		if (imageMem != null) {
			File file = new File(outputDirPath, formatNow() + RequestData.decode("") + "");
			try {
				writeBytesToFile(file, imageMem);
				Toast.makeText(getApplicationContext(), FidoConstant.decode((Object) "") + outputDirPath + RequestData.decode("") + formatNow() + FidoConstant.decode((Object) "") + "", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Log.e(logTag, RequestData.decode(""));
				Toast.makeText(getApplicationContext(), FidoConstant.decode((Object) ""), Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			Toast.makeText(getApplicationContext(), RequestData.decode(""), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Retry finishes with result code 16 and confirm with RESULT_OK. Close finishes without
		// setting a result, so the caller receives the Activity default, RESULT_CANCELED.
		switch (v.getId()) {
			case R.id.btn_convert_image:
				convertAndSaveImage();
				break;
			case R.id.btn_encrypt:
				encryptAndSaveImage();
				break;
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_retry:
				setResult(16);
				finish();
				break;
			case R.id.btn_confirm:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Same image pipeline as convertAndSaveImage, but it runs on a background thread and encrypts
	 * the buffer before writing. The progress dialog is shown in onPreExecute and hidden in
	 * onPostExecute, both on the UI thread. doInBackground returns false only when the converter
	 * adapter fails to initialise.
	 */
	private void encryptAndSaveImage() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Reads state through the static accessors, which take the outer activity as an
				// argument.
				File outputDir = new File(IDCardResultActivity.getOutputDir());
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}

				ImageConverter imageConverter = new ImageConverter(IDCardResultActivity.this);
				if (!imageConverter.initImageIOAdapter()) {
					Log.e(ErrorResultParse.decode(""), HttpConnections.decode((Object) ""));
					return false;
				}

				byte[] imageMem;
				if (hasBackside) {
					// Both bitmaps are fetched before any compression; the same recogImageFlag
					// selects the processed or unprocessed versions of both.
					Bitmap resultImage = getRecognizeResult(IDCardResultActivity.this).getRecogResultImage(getRecogImageFlag(IDCardResultActivity.this));
					Bitmap backResultImage = getRecognizeResult(IDCardResultActivity.this).getBacksideImage(getRecogImageFlag(IDCardResultActivity.this));

					{
						byte[] obverseMemory = compressToJpeg(resultImage);
						obverseMemory = imageConverter.saveImageMem(obverseMemory,
								3,
								34713,
								100.0);

						byte[] reversalMemory = compressToJpeg(backResultImage);
						reversalMemory = imageConverter.saveImageMem(reversalMemory,
								3,
								34713,
								100.0);

						imageMem = imageConverter.mergeTiffMem(obverseMemory,
								reversalMemory);
					}
				} else {
					// compressBitmap delegates to compressToJpeg, so the one-sided buffer is built
					// exactly as in the convert path.
					imageMem = compressBitmap(IDCardResultActivity.this, getRecognizeResult(IDCardResultActivity.this).getRecogResultImage(getRecogImageFlag(IDCardResultActivity.this)));
					imageMem = imageConverter.saveImageMem(imageMem, 3, 34713, 100.0);
				}

				// The profile is a shared singleton, so the mode, file name and parameters set
				// here replace any earlier values before getEncryptMem runs.
				MIDReaderProfile cryptoProfile = MIDReaderProfile.getInstance();
				cryptoProfile.ENCRYPT_MODE_TYPE = MIDReaderProfile.ENC_MODE_AES256;
				cryptoProfile.ENC_FILE_NAME = "";

				CryptoParameter param = new CryptoParameter();
				param.setBlockSize(32);
				param.setBlockPaddingMode(1);
				param.setChaningOperMode(0);

				cryptoProfile.ENC_PARAM = param;

				// A new CryptoManager is created for each export and destroyed after the file
				// write is attempted.
				CryptoManager cryptoManager = CryptoManager.newInstance(getApplicationContext());
				byte[] encImage = cryptoManager.getEncryptMem(imageMem);

				// The file name is built from formatNow, and the success toast calls it again
				// separately.
				File file = new File(getOutputDir(), getTimestamp(IDCardResultActivity.this) + ErrorResultParse.decode("") + "");
				try {
					writeFile(IDCardResultActivity.this, file, encImage);
				} catch (IOException e) {
					Log.e(IDCardResultActivity.getLogTag(), HttpConnections.decode((Object) ""));
				}
				cryptoManager.destroy();
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				hideProgress(IDCardResultActivity.this);
				if(result) {
					Toast.makeText(IDCardResultActivity.this, ErrorResultParse.decode("") + getOutputDir()
							+ HttpConnections.decode((Object) "") + getTimestamp(IDCardResultActivity.this) + ErrorResultParse.decode("") + "", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(IDCardResultActivity.this, HttpConnections.decode((Object) ""), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Formats the current time with a fixed Korean locale. The result is used both in output file
	 * names and in the toasts that report them.
	 */
	private String formatNow() {
		SimpleDateFormat sdf = new SimpleDateFormat(RequestData.decode(""), Locale.KOREA);
		return sdf.format(new Date());
	}

	/**
	 * Same idea as formatNow, but it uses the default locale and reads the time through a
	 * Calendar.
	 */
	private String nowTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat(RequestData.decode(""));
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		return sdf.format(calendar.getTime());
	}

	/**
	 * Clears the shared singleton's result, original image and recognition data so none of it
	 * carries over, then clears the pager adapter's image list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recognizeResult != null) {
			recognizeResult.clean();
			recognizeResult.cleanOriginImage();
			recognizeResult.cleanRecogData();
		}
		pagerAdapter.clear();
	}

	private void showProgressDialog() {
		ProgressDialogManager.getInstance().show(this);
	}

	private void hideProgressDialog() {
		ProgressDialogManager.getInstance().release();
	}

	/**
	 * The static accessors expose private fields and methods of a given activity instance, which
	 * the anonymous AsyncTask uses.
	 */
	public static boolean getRecogImageFlag(IDCardResultActivity idCardResultActivity) {
		return idCardResultActivity.recogImageFlag;
	}

	public static boolean hasBacksideFlag(IDCardResultActivity idCardResultActivity) {
		return idCardResultActivity.hasBackside;
	}

	public static RecognizeResult getRecognizeResult(IDCardResultActivity idCardResultActivity) {
		return idCardResultActivity.recognizeResult;
	}

	public static void writeFile(IDCardResultActivity idCardResultActivity, File file, byte[] encImage) throws IOException {
		idCardResultActivity.writeBytesToFile(file, encImage);
	}

	public static byte[] compressBitmap(IDCardResultActivity idCardResultActivity, Bitmap bitmap) {
		return idCardResultActivity.compressToJpeg(bitmap);
	}

	/**
	 * Encodes the whole bitmap in memory as JPEG at quality 100; the bitmap must be non-null, or
	 * compress is called on null.
	 */
	private byte[] compressToJpeg(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

		return outputStream.toByteArray();
	}

	public static void showProgress(IDCardResultActivity idCardResultActivity) {
		idCardResultActivity.showProgressDialog();
	}

	public static void hideProgress(IDCardResultActivity idCardResultActivity) {
		idCardResultActivity.hideProgressDialog();
	}

	public static String getLogTag() {
		return logTag;
	}

	public static String getTimestamp(IDCardResultActivity idCardResultActivity) {
		return idCardResultActivity.formatNow();
	}

	/**
	 * Returns the path set in the most recent onCreate, or null if none has run yet.
	 */
	public static String getOutputDir() {
		return outputDirPath;
	}
}
