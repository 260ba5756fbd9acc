/*
 * Wraps a native face-recognition library reached through one Faceprint instance, fp, which every
 * method shares. FA_Start reads ten packaged asset files into fixed-size byte arrays through
 * CreateMemBufFromFile and checks that each read produced data. It then passes the first six
 * buffers to jniFALibInit and the last four to jniKF3LibInit. FA_End calls jniFALibUnInit on the
 * same instance. The extraction, matching, quality-check and version methods each make one call on
 * fp and return its result unchanged, handing caller-supplied output arrays to it as they are.
 */
package bio.face;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceDetect
{
	/**
	 * Single library handle used by every method here, so the init calls in FA_Start, the
	 * detection and matching calls, and the uninit in FA_End all go to this one object.
	 */
	Faceprint fp = new Faceprint();
	/***********************************************************************************************************************************************************************************
	アセットのファイルをバッファへ読み込む
	 fileName ,							// input:ファイル名
	 MapAddress,              		// output:読み込み先バッファ
	 戻り値:読み込んだバイト数
	 ************************************************************************************************************************************************************************************/
	public int CreateMemBufFromFile(String fileName , byte[] MapAddress, Context context) throws IOException 
	{
		// Opens the named file from the app's packaged assets; a name that is not found makes open
		// throw an IOException, which this method passes on to its caller.
		InputStream inputStream = context.getAssets().open(fileName);
		int nsize = 0, n;
		// Loops because one read may return fewer bytes than asked. Read cannot return 0 here,
		// since the requested length is at least 1 while nsize is below the length. The loop ends
		// when the array is full or read reports end of stream, so the array length caps the
		// result: with a 100-byte array, a 250-byte asset gives 100 and the rest is ignored, while
		// a 40-byte asset gives 40 and leaves the last 60 bytes zero.
		while (nsize < MapAddress.length && (n = inputStream.read(MapAddress, nsize, MapAddress.length - nsize)) > 0) {
			nsize += n;
		}
		inputStream.close();
		// Count of bytes stored from index 0; zero means the asset was empty or the array had
		// length zero.
		return nsize;
	}
	/**********************************************************************************************************************************************
	 *顔認証を起動するとき
	 **********************************************************************************************************************************************/
	public int FA_Start(String CompanyId ,Context context)
	{
		Log.i("FA_Start","start");

		int nSize1;
		int nSize2;
		int nSize3;
		int nSize4;
		int nSize5;
		int nSize6;
		int nSize7;
		int nSize8;
		int nSize9;
		int nSize10;

		// -3 is what the caller gets when an asset read yields no data or throws IOException,
		// because nothing reassigns nResult before either of those exits.
		int nResult = -3;
		// Each array's length is the most that will be read from its asset, so a larger asset is
		// cut short without any error.
		byte[] cBuf1 = new byte[61440];
		byte[] cBuf2 = new byte[15360];
		byte[] cBuf3 = new byte[634880];
		byte[] cBuf4 =  new byte[6144];
		byte[] cBuf5 = new byte[11264];
		byte[] MSBuf7 = new byte[9150489];
		byte[] KFBuf8=  new byte[22191];
		byte[] KFBuf9 = new byte[1735840];
		byte[] KFBuf10 =new byte[20288];
		byte[] KFBuf11 = new byte[4091592];

		try {
			// Reads run in this order; an IOException from any of them skips the remaining reads
			// and jumps straight to the catch block.
			nSize1 = CreateMemBufFromFile("kii_Data/Classifier", cBuf1, context);
			nSize2 = CreateMemBufFromFile("", cBuf2, context);
			nSize3 = CreateMemBufFromFile("", cBuf3, context);
			nSize4 = CreateMemBufFromFile("kii_Data/TFT_SPADE", cBuf4, context);
			nSize5 = CreateMemBufFromFile("kii_Data/Mask.raw", cBuf5, context);
			nSize6 = CreateMemBufFromFile("", MSBuf7, context);

			nSize7 = CreateMemBufFromFile("kii_Data/seveneye_kf3d.param", KFBuf8, context);
			nSize8 = CreateMemBufFromFile("kii_Data/seveneye_kf3d.bin", KFBuf9, context);
			nSize9 = CreateMemBufFromFile("kii_Data/seveneye_kf3r.param", KFBuf10, context);
			nSize10 = CreateMemBufFromFile("kii_Data/seveneye_kf3r.bin", KFBuf11, context);

			Log.i("FA_Start", "nSize1=" + String.valueOf(nSize1));
			Log.i("FA_Start", "nSize2=" + String.valueOf(nSize2));
			Log.i("FA_Start", "nSize3=" + String.valueOf(nSize3));
			Log.i("FA_Start", "nSize4=" + String.valueOf(nSize4));
			Log.i("FA_Start", "nSize5=" + String.valueOf(nSize5));
			Log.i("FA_Start", "nSize6=" + String.valueOf(nSize6));
			Log.i("FA_Start", ""+ String.valueOf(nSize7));
			Log.i("FA_Start", ""+ String.valueOf(nSize8));
			Log.i("FA_Start", ""+ String.valueOf(nSize9));
			Log.i("FA_Start", ""+ String.valueOf(nSize10));

			// All ten sizes must be at least 1; a single empty read ends the method before either
			// native init runs.
			if (	nSize1 < 1
					|| nSize2 < 1
					|| nSize3 < 1
					|| nSize4 < 1
					|| nSize5 < 1
					|| nSize6 < 1
					|| nSize7 < 1
					|| nSize8 < 1
					|| nSize9 < 1
					|| nSize10 < 1
					) {
				Log.i("FA_Start","end");
				return nResult;
			}
			// Only the first six buffers go to this init, together with CompanyId, and each is
			// paired with the count actually read into it rather than with its full array length.
			nResult = fp.jniFALibInit(CompanyId
					, nSize1
					, cBuf1
					, nSize2
					, cBuf2
					, nSize3
					, cBuf3
					, nSize4
					, cBuf4
					, nSize5
					, cBuf5
					, nSize6
					, MSBuf7
			);


			Log.i("FA_Start", "nResult1 "+String.valueOf(nResult));
			// A zero or negative result from the first init is returned as is and the second init
			// is skipped; this exit also skips the closing log line.
			if (nResult <= 0)
			{
				return nResult;
			}
			// Receives the remaining four buffers, again each paired with its read count.
			nResult = fp.jniKF3LibInit(
					nSize7
					,KFBuf8
					,nSize8
					,KFBuf9
					,nSize9
					,KFBuf10
					,nSize10
					,KFBuf11
			);
			Log.i("FA_Start", "nResult2 "+String.valueOf(nResult));
			// Inverts the second init's code: 0 from jniKF3LibInit becomes 1, and any other value
			// becomes 0. FA_Start therefore ends with 1 only when the first init returned a
			// positive value and the second returned 0. The other exits give -3, the first init's
			// non-positive value, or 0.
			if (nResult == 0)
			{
				nResult = 1;
			}
			else
			{
				nResult=0;
			}
		}catch (IOException ex)
		{
			// The exception is only printed, not rethrown, so callers see a load failure only as
			// the -3 return.
			ex.printStackTrace();
		}
		Log.i("FA_Start","end");
		return nResult;
	};
	/**********************************************************************************************************************************************
	 *顔認証を終了するとき
	 **********************************************************************************************************************************************/
	public int FA_End()
	{
		int nResult;
		// Calls the uninit on the same fp that FA_Start initialised and returns the library's code
		// unchanged.
		nResult = fp.jniFALibUnInit();
		return nResult;
	}
	/**********************************************************************************************************************************************
	* 顔データを抽出(Y域データ)
	**********************************************************************************************************************************************/
	public int FA_Detect(byte[] ucInBuf, int nWidth, int nHeight, int nMode, byte[] cDBUnionGG)
	{
		int nResult;
		// Takes raw image data with an explicit width and height. The bmp and jpg variants below
		// instead take an encoded buffer and its byte length.
		nResult = fp.jniFAExtractDb(ucInBuf, nWidth, nHeight, nMode, cDBUnionGG);
		return nResult;
	}

	/**********************************************************************************************************************************************
	 * 顔データを抽出(Y域データ)(base64文字列で返却)
	 **********************************************************************************************************************************************/
	public int FA_Detect_base64(byte[] ucInBuf, int nWidth, int nHeight, int nMode, byte[] cDBUnionGG)
	{
		int nResult;
		// Same inputs as FA_Detect, routed to the Base64 form of the extraction call.
		nResult = fp.jniFAExtractDbBase64(ucInBuf, nWidth, nHeight, nMode, cDBUnionGG);
		return nResult;
	}

	/**********************************************************************************************************************************************
	 * 顔データを抽出(BMP)
	 **********************************************************************************************************************************************/
	public int FA_Detect_bmp(byte[] ucInBuf, int nSize, byte[] cDBUnionGG)
	{
		int nResult;
		// nSize is passed alongside the encoded buffer rather than taken from the array length.
		nResult = fp.jniFAExtractDbBmp(ucInBuf, nSize, cDBUnionGG);
		return nResult;
	}

	/**********************************************************************************************************************************************
	 * 顔データを抽出(BMP)(base64文字列で返却)
	 **********************************************************************************************************************************************/
	public int FA_Detect_bmp_base64(byte[] ucInBuf, int nSize, byte[] cDBUnionGG)
	{
		int nResult;
		nResult = fp.jniFAExtractDbBmpBase64(ucInBuf, nSize, cDBUnionGG);
		return nResult;
	}
	/**********************************************************************************************************************************************
	 * 顔データを抽出(JPG)
	 **********************************************************************************************************************************************/
	public int FA_Detect_jpg(byte[] ucInBuf, int nSize, byte[] cDBUnionGG)
	{
		int nResult;
		// Takes the same arguments as the bmp variant and differs only in the library call it
		// makes.
		nResult = fp.jniFAExtractDbJpg(ucInBuf, nSize, cDBUnionGG);
		return nResult;
	}
	/**********************************************************************************************************************************************
	 * 顔データを抽出(JPG)(base64文字列で返却)
	 **********************************************************************************************************************************************/
	public int FA_Detect_jpg_base64(byte[] ucInBuf, int nSize, byte[] cDBUnionGG)
	{
		int nResult;
		nResult = fp.jniFAExtractDbJpgBase64(ucInBuf, nSize, cDBUnionGG);
		return nResult;
	}

	/**********************************************************************************************************************************************
	*　マッチング処理
	**********************************************************************************************************************************************/
	public int FA_Matching( byte[] cDBUnionGG1, byte[] cDBUnionGG2 )
	{
		int nResult;
		// Both arrays go to the library untouched, and its result code comes back as is.
		nResult = fp.jniMatching(cDBUnionGG1,cDBUnionGG2);
		return nResult;
	}

	/**********************************************************************************************************************************************
	 *　マッチング処理(cDBUnionGG1,cDBUnionGG2はbase64文字列)
	 **********************************************************************************************************************************************/
	public int FA_Matching_Base64( byte[] cDBUnionGG1, byte[] cDBUnionGG2 )
	{
		int nResult;
		nResult = fp.jniMatchingBase64(cDBUnionGG1,cDBUnionGG2);
		return nResult;
	}
	/**********************************************************************************************************************************************
	*　バージョンを取得
	**********************************************************************************************************************************************/
	public String GetVersio()
	{
		String sResult;
		// Returns the string from fp without changing it.
		sResult = fp.jniGetVersion();
		return sResult;
	}
	/**********************************************************************************************************************************************
	* QAチェックを行う（JPGの場合）
	**********************************************************************************************************************************************/
	public int FA_QA_JPG(byte[] ucInBuf, int nSize, int[] nScore )
	{
		int nResult;
		// nScore is an int array passed by reference, so any values the check writes into it are
		// visible to the caller after return.
		nResult = fp.QualityCheckJPG(ucInBuf,nSize,nScore);
		return nResult;
	}
	/**********************************************************************************************************************************************
	* QAチェックを行う（BMPの場合）
	**********************************************************************************************************************************************/
	public int FA_QA_BMP(byte[] ucInBuf, int nSize, int[] nScore )
	{
		int nResult;
		// Same contract as FA_QA_JPG for BMP input.
		nResult = fp.QualityCheckBMP(ucInBuf,nSize,nScore);
		return nResult;
	}

	/**********************************************************************************************************************************************
	 * base64の顔データを復号して取得
	 **********************************************************************************************************************************************/
	public byte[] FA_getDeFeatureBase64(byte[] ucInBuf, int[] pbDeBuf)
	{
		// Unlike the other wrappers, this returns a byte array from fp directly. pbDeBuf is an int
		// array handed to the call, so anything written into it is seen by the caller.
		return fp.getDeFeatureBase64(ucInBuf, pbDeBuf);
	}
}
