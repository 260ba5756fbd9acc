/*
 * Takes request bundles or intents from a caller and parses the embedded request message to learn
 * its type. It then hands the request to a dedicated handler object that runs the operation, while
 * this class supplies the dialogs those handlers need and sends replies back. For staged
 * operations process must come first: it stores the request code and context, opens both database
 * singletons through initASM, installs the authenticator once and then dispatches. Dialog buttons
 * and the result receiver post Messages to the handler held in m_handler. Replies go to the
 * Handler given to setFidoClientResponseHandler, tagged with the stored request code, so that
 * setter must be called before any reply is sent.
 */
package com.priretec.fido.sw.asm.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import logging.SecureLogger;

import com.dalleria.oms.asm.api.proc_dialog.ASMAuthenticateHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMDeregisterHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMGetInfoHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMGetRegistrationsHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMOpenSettingsHandler;
import com.dalleria.oms.asm.api.proc_dialog.ASMRegisterHandler;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.context.TicketOnInfoContext;
import com.dalleria.oms.asm.install.AuthenticatorInstaller;
import com.dalleria.oms.asm.install.MetadataInstaller;
import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.auth.message.KeyValueFrame;

public class ASMProcessorActivity
{
	private static final String TAG = "";

	/**
	 * Used for resources, dialogs and handlers, and set by process, getInfo or setContext.
	 * getResourceId and every dialog dereference it, so it must be set before any of them runs.
	 */
	private Context m_context;

	/**
	 * The handler for the operation in progress, replaced on each dispatch. The dialog callbacks
	 * cast it to ASMAuthenticateHandler, so those dialogs may only open while an authenticate
	 * handler is active, or the cast throws ClassCastException.
	 */
	Handler m_handler;
	/**
	 * Static, so it is shared by every instance. Each process or getInfo call overwrites it,
	 * leaving it null when the caller supplied no list.
	 */
	public static String[] ALLOWED_AAID_LIST;

	/**
	 * Stays null until it is set. responseToFidoClient sends on it without a check, so it must be
	 * assigned before any reply.
	 */
	private Handler m_handlerFidoClientResponse = null;
	/**
	 * Like the client handler, it is used unchecked by responseToOnePassMain.
	 */
	private Handler m_handlerOnePassMainResponse = null;
	/**
	 * Stays at -1 until process stores the caller's code. It is then copied into msg.what of every
	 * client reply, so the receiver can match a reply to its request.
	 */
	private int m_requestCode = -1;

	/**
	 * Obtained by initASM from a singleton accessor and cleared by release.
	 */
	AuthDatabase m_asmDbHelper;
	AuthenticatorStore m_authDbHelper;

	/**
	 * One field is shared by the text and image confirm dialogs, and each open replaces the
	 * reference that the button listeners dismiss.
	 */
	private Dialog m_dlg_confirm_tc;
	private TextView m_txt_tc;
	private ImageView m_image_tc;

	/**
	 * Index into the single-choice list. It is reset to 0 on each open to match the preselected
	 * item.
	 */
	private int m_selected_UserName;

	// Forwards dialog results to the current stage of the active handler
	private ResultReceiver resultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int nResultCode, Bundle nResultData) {
			super.onReceiveResult(nResultCode, nResultData);

			// Only results carrying DIALOG_RESULT are forwarded. msg.what becomes the active
			// handler's current stage, so the handler treats the dialog result as input to the
			// stage it is waiting in.
			if(nResultCode == DIALOG_RESULT) {
				Message msg = Message.obtain();

				if(m_handler instanceof ASMRegisterHandler)
					msg.what = ((ASMRegisterHandler) m_handler).getCurrentStage();
				else if(m_handler instanceof ASMAuthenticateHandler)
					msg.what = ((ASMAuthenticateHandler) m_handler).getCurrentStage();
				else if(m_handler instanceof ASMDeregisterHandler)
					msg.what = ((ASMDeregisterHandler) m_handler).getCurrentStage();

				// The nested bundle inside the result becomes the message data. nResultData itself
				// must not be null, or this line throws.
				msg.setData(nResultData.getBundle(""));
				m_handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Whoever sends results to the receiver from getResultReceiver must use this code, or
	 * onReceiveResult ignores them.
	 */
	public static int DIALOG_RESULT = 100;


	//---------------------------------------------------------------------
	// Image [ byte[] -> BitmapDrawable ]
	//---------------------------------------------------------------------
	public static BitmapDrawable toBitmapDrawable(final Resources res, byte[] base64_encoded_image)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full resolution with no downscaling.
		opts.inSampleSize = 1;

		// The bytes go straight to decodeByteArray, so they must be encoded image bytes, not text.
		// An undecodable array makes the decoder return null, which leaves a drawable with no
		// bitmap, and a null array throws on .length.
		Bitmap bt = BitmapFactory.decodeByteArray(base64_encoded_image, 0, base64_encoded_image.length, opts);

		return new BitmapDrawable(res, bt);
	}


	//---------------------------------------------------------------------
	// [ Dispatch Request ]
	//---------------------------------------------------------------------
	private void dispatchRequest(Bundle bundle)
	{
		SecureLogger.info(TAG, Base64Helper.xorDecode(""));

		// The raw request message, which getRequestType parses only to learn its type. The whole
		// string is then passed on to the chosen handler.
		String message = bundle.getString("");
		String type = getRequestType(message);

		AdditionalInfoContext ctx = null;
		// The additional-info context stays null unless the bundle carries it.
		if ( bundle.get("") != null )
		{
			ctx = AdditionalInfoContext.fromJSON(bundle.getString(""));
		}

		TicketOnInfoContext ticketOnCtx = null;
		if ( bundle.getString("") != null )
		{
			ticketOnCtx = TicketOnInfoContext.fromJSON(bundle.getString(""));
			// The site and service ids are logged only when the JSON parsed into a context.
			if ( ticketOnCtx != null )
			{
				SecureLogger.error(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(ticketOnCtx.getSiteId()).toString());
				SecureLogger.error(TAG, new StringBuilder().insert(0, Base64Helper.xorDecode("")).append(ticketOnCtx.getSvcId()).toString());
			}
		}

		// A null type means the message failed to parse. The caller then gets the generic error
		// code 1 instead of an exception.
		if(type == null)
		{
			returnErrorResponse();
		}
		else if(type.equalsIgnoreCase(""))
		{
			SecureLogger.debug(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(message).toString());
			SecureLogger.error(TAG, Base64Helper.xorDecode(""));

			// Get-info, get-registrations and open-settings handlers are started by sending
			// message 1. The other three types are wired with setters first and then startStage.
			m_handler = new ASMGetInfoHandler(m_context, message, m_asmDbHelper); ((ASMGetInfoHandler) m_handler).sendEmptyMessage(1);
		}
		else if(type.equalsIgnoreCase(""))
		{
			SecureLogger.debug(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(message).toString());
			SecureLogger.error(TAG, Base64Helper.xorDecode(""));

			// These handlers take this instance so they can open its dialogs and send replies
			// through it. All setters run before startStage so the first stage sees the context
			// and both info objects.
			m_handler = new ASMRegisterHandler(this, message, m_asmDbHelper, m_authDbHelper);
			((ASMRegisterHandler) m_handler).setContext(m_context);
			((ASMRegisterHandler) m_handler).setAdditionalInfo(ctx);
			((ASMRegisterHandler) m_handler).setTicketOnInfo(ticketOnCtx);
			((ASMRegisterHandler) m_handler).startStage();
		}
		else if(type.equalsIgnoreCase(""))
		{
			SecureLogger.debug(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(message).toString());
			SecureLogger.error(TAG, Base64Helper.xorDecode(""));

			m_handler = new ASMAuthenticateHandler(this, message, m_asmDbHelper, m_authDbHelper);
			((ASMAuthenticateHandler) m_handler).setContext(m_context);
			((ASMAuthenticateHandler) m_handler).setAdditionalInfo(ctx);
			((ASMAuthenticateHandler) m_handler).setTicketOnInfo(ticketOnCtx);
			((ASMAuthenticateHandler) m_handler).startStage();
		}
		else if(type.equalsIgnoreCase(""))
		{
			SecureLogger.debug(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(message).toString());
			SecureLogger.error(TAG, Base64Helper.xorDecode(""));

			m_handler = new ASMDeregisterHandler(this, message, m_asmDbHelper, m_authDbHelper);
			((ASMDeregisterHandler) m_handler).setContext(m_context);
			((ASMDeregisterHandler) m_handler).setAdditionalInfo(ctx);
			((ASMDeregisterHandler) m_handler).setTicketOnInfo(ticketOnCtx);
			((ASMDeregisterHandler) m_handler).startStage();
		}
		else if (type.equalsIgnoreCase(""))
		{
			SecureLogger.debug(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(message).toString());
			SecureLogger.error(TAG, Base64Helper.xorDecode(""));

			m_handler = new ASMGetRegistrationsHandler(this, message, m_asmDbHelper);
			((ASMGetRegistrationsHandler) m_handler).setContext(m_context);
			((ASMGetRegistrationsHandler) m_handler).sendEmptyMessage(1);


		}
		else if( type.equalsIgnoreCase(""))
		{
			SecureLogger.debug(TAG, new StringBuilder().insert(0, RegistrationHelper.xorDecode("")).append(message).toString());
			m_handler = new ASMOpenSettingsHandler(this, message, m_asmDbHelper);
			((ASMOpenSettingsHandler) m_handler).setContext(m_context);
			((ASMOpenSettingsHandler) m_handler).sendEmptyMessage(1);

		}
		else
		{
			// An unrecognised type gets the same error code 1 as an unparseable message.
			returnErrorResponse();
		}
	}

	//---------------------------------------------------------------------
	// [ getRequestType ]
	//---------------------------------------------------------------------
	private String getRequestType(String message)
	{
		ASMRequest request;

		// Any parse exception is printed and turned into null, so a malformed message leads to an
		// error reply rather than a crash in dispatchRequest.
		try
		{
			request = ASMRequest.parse(message);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}

		if(request != null)
			return request.getType();
		else
			return null;
	}


	//---------------------------------------------------------------------
	// [ initASM ]
	//---------------------------------------------------------------------
	private boolean initASM()
	{
		SecureLogger.info(TAG, RegistrationHelper.xorDecode(""));

		m_asmDbHelper = AuthDatabase.getInstance(m_context);
		m_authDbHelper = AuthenticatorStore.getInstance(m_context);


		// If either database is unavailable the result is false, and process then answers with
		// error code 251 instead of dispatching.
		if ((m_asmDbHelper == null) || (m_authDbHelper == null))
		{
			SecureLogger.info(TAG, Base64Helper.xorDecode(""));
			return false;
		}

		SecureLogger.info(TAG, RegistrationHelper.xorDecode(""));

		return true;
	}

	//-------------------------------------------------------------------------
	// Installs authenticator and metadata when no authenticator is stored yet
	//-------------------------------------------------------------------------
	private void installAuthenticatorIfNot(Context context)
	{
		SecureLogger.info(TAG, Base64Helper.xorDecode(""));

		// Installation runs only when getAuthenticators returns null, so any non-null result, even
		// an empty one, counts as already installed.
		if(m_authDbHelper.getAuthenticators() != null)
			return;

		// Installs the authenticator, then the metadata, then inserts token infos and resets
		// configs, all in one pass on first use.
		AuthenticatorInstaller.install(context);
		MetadataInstaller.install(context);
		m_asmDbHelper.insertTokenInfos();
		m_authDbHelper.resetConfigs();

		SecureLogger.info(TAG, RegistrationHelper.xorDecode(""));
	}


	//---------------------------------------------------------------------
	// Open Select User Name Dialog
	//---------------------------------------------------------------------
	public void openSelectUserNameDialog(final KeyValueFrame[] records)
	{
		// Each name is built from a record's key bytes using the platform default charset.
		final String[] names = new String[records.length];
		for (int i = 0; i < records.length; i++)
			names[i] = new String(records[i].getKeyData());

		m_selected_UserName = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setIcon(getResourceId(RegistrationHelper.xorDecode(""), Base64Helper.xorDecode("")));
		builder.setTitle(RegistrationHelper.xorDecode(""));
		// The dialog cannot be cancelled, so the user must press a button, and each button sends
		// the authenticate handler a reply.
		builder.setCancelable(false);
		builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_selected_UserName = which;
			}

		});

		builder.setPositiveButton(Base64Helper.xorDecode(""), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Sends message 11 with the flag set to true and the chosen index, for example 2
				// when the third name was picked.
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;

				Message resultMsg = m_handler.obtainMessage();
				resultMsg.what = 11;
				Bundle resultData = new Bundle();
				resultData.putBoolean("", true);
				resultData.putInt("", m_selected_UserName);
				resultMsg.setData(resultData);

				handler.sendMessage(resultMsg);
			}
		});

		builder.setNegativeButton(RegistrationHelper.xorDecode(""), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Sends the same what and the same true flag as the positive button but puts no
				// index. The handler has to tell the two apart by whether the index is present.
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;

				Message resultMsg = m_handler.obtainMessage();
				resultMsg.what = 11;
				Bundle resultData = new Bundle();
				resultData.putBoolean("", true);
				resultMsg.setData(resultData);

				handler.sendMessage(resultMsg);
			}
		});

		AlertDialog dlg = builder.create();
		dlg.show();
	}


	//---------------------------------------------------------------------
	// Open Transaction Content Confirm Dialog
	//---------------------------------------------------------------------
	public void openTransactionContentConfirmDialog(String text)
	{

		// Theme, title, layout and views are all found by name at runtime. getIdentifier returns 0
		// for a missing name, so a missing view would make findViewById return null and the
		// listener setup throw.
		m_dlg_confirm_tc = new Dialog(m_context, getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_dlg_confirm_tc.setTitle(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_dlg_confirm_tc.setCancelable(false);
		
		m_dlg_confirm_tc.setContentView(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_txt_tc = (TextView)m_dlg_confirm_tc.findViewById(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_txt_tc.setText(text);
		
		Button btn_confirm = (Button)m_dlg_confirm_tc.findViewById(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Confirm sends message 6 with true and cancel sends 6 with false. The dialog is
				// dismissed only after the message is queued.
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;

				Message resultMsg = m_handler.obtainMessage();
				resultMsg.what = 6;
				Bundle resultData = new Bundle();
				resultData.putBoolean("", true);
				resultMsg.setData(resultData);

				handler.sendMessage(resultMsg);
				
				m_dlg_confirm_tc.dismiss();
			}	
		});
		
		Button btn_cancel = (Button)m_dlg_confirm_tc.findViewById(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;

				Message resultMsg = m_handler.obtainMessage();
				resultMsg.what = 6;
				Bundle resultData = new Bundle();
				resultData.putBoolean("", false);
				resultMsg.setData(resultData);

				handler.sendMessage(resultMsg);
				
				m_dlg_confirm_tc.dismiss();
			}
		});

		m_dlg_confirm_tc.show();
	}

	//---------------------------------------------------------------------
	// Open Transaction Image Confirm Dialog
	//---------------------------------------------------------------------
	public void openTransactionImageConfirmDialog(byte[] image)
	{
		// Follows the same flow as the text dialog but fills an ImageView from the image bytes and
		// makes it visible. It uses the same message-6 protocol.
		m_dlg_confirm_tc = new Dialog(m_context, getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_dlg_confirm_tc.setTitle(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_dlg_confirm_tc.setCancelable(false);
		
		m_dlg_confirm_tc.setContentView(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_image_tc = (ImageView)m_dlg_confirm_tc.findViewById(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		m_image_tc.setImageDrawable(toBitmapDrawable(m_context.getResources(), image));
		m_image_tc.setVisibility(View.VISIBLE);
		
		Button btn_confirm = (Button)m_dlg_confirm_tc.findViewById(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;

				Message resultMsg = m_handler.obtainMessage();
				resultMsg.what = 6;
				Bundle resultData = new Bundle();
				resultData.putBoolean("", true);
				resultMsg.setData(resultData);

				handler.sendMessage(resultMsg);
				
				m_dlg_confirm_tc.dismiss();
			}	
		});
		
		Button btn_cancel = (Button)m_dlg_confirm_tc.findViewById(getResourceId(Base64Helper.xorDecode(""), RegistrationHelper.xorDecode("")));
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;

				Message resultMsg = m_handler.obtainMessage();
				resultMsg.what = 6;
				Bundle resultData = new Bundle();
				resultData.putBoolean("", false);
				resultMsg.setData(resultData);

				handler.sendMessage(resultMsg);
				
				m_dlg_confirm_tc.dismiss();
			}
		});

		m_dlg_confirm_tc.show();
	}

	//---------------------------------------------------------------------
	// returnErrorResponse
	//---------------------------------------------------------------------
	private void returnErrorResponse()
	{
		// Code 1 is the generic failure used for unparseable or unknown requests.
		returnErrorResponse((short) 1);
	}

	private void returnErrorResponse(short errorCode)
	{
		ASMResponse asmResponse = new ASMResponse();

		asmResponse.setErrorCode(errorCode);
		String message = asmResponse.toJson();

		Intent data = new Intent();
		data.putExtra("", message);

		Bundle bundle = new Bundle();

		bundle.putString("", message);
		// Both error and success replies use result code -1, so the outcome travels only in the
		// error code inside the JSON.
		responseToFidoClient(bundle, -1);
	}

	private void returnDBErrorResponse()
	{
		// Code 251 is reserved here for the case where the databases could not be opened.
		returnErrorResponse((short) 251);
	}

	// public method of returnErrorResponse
	public void returnErrorResponseFromHelper()
	{
		// These public wrappers let the handlers, which hold this instance, send error replies.
		returnErrorResponse();
	}

	public void returnErrorResponseFromHelper(short errorCode)
	{
		returnErrorResponse(errorCode);
	}

	//---------------------------------------------------------------------
	// returnNormalResponse
	//---------------------------------------------------------------------
	public void returnNormalResponse()
	{
		ASMResponse asmResponse = new ASMResponse();

		// Error code 0 marks success. The reply path is otherwise identical to the error replies.
		asmResponse.setErrorCode((short) 0);
		String message = asmResponse.toJson();

		Intent data = new Intent();
		data.putExtra("", message);

		Bundle bundle = new Bundle();

		bundle.putString("", message);
		responseToFidoClient(bundle, -1);
	}

	//---------------------------------------------------------------------
	// Get Resource ID [ ( resource type, resource name ) ]
	//---------------------------------------------------------------------
	public int getResourceId(String resource_name, String resource_id)
	{
		// getIdentifier( resource name, resource type, package name )
		return m_context.getResources().getIdentifier(resource_id, resource_name, m_context.getPackageName());
	}

	//---------------------------------------------------------------------
	// Releases the handler and the database helpers
	//---------------------------------------------------------------------
	private void release()
	{
		// dispose Handler
		if(m_handler != null)
		{
			// Only these four handler types are released. A get-registrations or open-settings
			// handler is left as is.
			if(m_handler instanceof ASMRegisterHandler)
				((ASMRegisterHandler) m_handler).release();
			else if(m_handler instanceof ASMAuthenticateHandler)
				((ASMAuthenticateHandler) m_handler).release();
			else if(m_handler instanceof ASMDeregisterHandler)
				((ASMDeregisterHandler) m_handler).release();
			else if(m_handler instanceof ASMGetInfoHandler)
				((ASMGetInfoHandler) m_handler).release();
		}

		if(m_asmDbHelper != null)
		{
			// Drops the shared instances and the local references, so the next initASM call asks
			// getInstance again.
			m_asmDbHelper.clearInstance();
			m_asmDbHelper = null;
		}

		if(m_authDbHelper != null)
		{
			m_authDbHelper.clearInstance();
			m_authDbHelper = null;
		}
	}


	/**
	 * A synchronous path. It returns the handler's Intent directly instead of replying through the
	 * client response handler.
	 */
	public Intent getInfo(Context context, Intent intent)
	{
		SecureLogger.info(TAG, Base64Helper.xorDecode(""));
		if (intent.hasExtra(RegistrationHelper.xorDecode("")))
		{
			ALLOWED_AAID_LIST = intent.getStringArrayExtra(Base64Helper.xorDecode(""));
		}
		else
		{
			ALLOWED_AAID_LIST = null;
		}



		m_context = context;

		// The result of initASM is not checked here, so a failed open passes a null database
		// helper to the handler.
		initASM();
		String message = intent.getStringExtra("");
		ASMGetInfoHandler handler = new ASMGetInfoHandler(context, message, m_asmDbHelper);

		// Defaults to true when the caller sends no such extra.
		boolean availableForPrincipal = true;
		if(intent.hasExtra(RegistrationHelper.xorDecode("")))
		{
			availableForPrincipal = intent.getBooleanExtra(Base64Helper.xorDecode(""), false);
		}
		SecureLogger.info(TAG, RegistrationHelper.xorDecode(""));
		return handler.getInfo(availableForPrincipal);
	}

	/**
	 * This method neither calls initASM nor sets m_context. It uses whatever database helper an
	 * earlier process or getInfo call left, so one of those must run first.
	 */
	public Intent  getRegistrations(Context context, Intent intent){

		SecureLogger.info(TAG, Base64Helper.xorDecode(""));

		String message = intent.getStringExtra("");
		ASMGetRegistrationsHandler handler = new ASMGetRegistrationsHandler(this, message,m_asmDbHelper );
		handler.setContext(context);

		return handler.getRegistrations(intent);
	}


	//---------------------------------------------------------------------
	// Get Result Of Process
	//---------------------------------------------------------------------
	public void process(Bundle bundle, int requestCode, Context context)
	{
		SecureLogger.info(TAG, Base64Helper.xorDecode(""));

		SecureLogger.info(TAG, RegistrationHelper.xorDecode(""));

		// The allowed list is replaced on every request, becoming null when the bundle lacks it.
		ALLOWED_AAID_LIST = bundle.getStringArray(Base64Helper.xorDecode(""));

		// The request code is stored before dispatch because replies sent during dispatch already
		// read it. The context is set before initASM, whose singleton accessors take it.
		m_requestCode = requestCode;

		m_context = context;

		if(initASM())
		{
			// one-time installation of authenticator and metadata
			installAuthenticatorIfNot(m_context);

			// Message handling
			dispatchRequest(bundle);
		}
		else
		{
			returnDBErrorResponse();
		}
	}

	public void setContext(Context context)
	{
		m_context=context;
	}

	//---------------------------------------------------------------------
	// Set Response Handler
	//---------------------------------------------------------------------
	public void setFidoClientResponseHandler(Handler handler)
	{
		m_handlerFidoClientResponse = handler;
	}

	public  void setOnePassMainResponseHandler(Handler handler)
	{
		m_handlerOnePassMainResponse = handler;
	}

	/**
	 * Writes the result code into the caller's bundle itself and tags the message with the stored
	 * request code. A null client handler would throw here.
	 */
	public void responseToFidoClient(Bundle resultBundle, int resultCode)
	{
		Message msg = new Message();

		resultBundle.putInt(RegistrationHelper.xorDecode(""), resultCode);
		msg.setData(resultBundle);
		msg.what = m_requestCode;

		m_handlerFidoClientResponse.sendMessage(msg);
	}

	/**
	 * Unlike the client reply, msg.what is the caller-supplied step rather than the request code.
	 */
	public void responseToOnePassMain(Bundle resultBundle, int resultCode, int step)
	{
		Message msg = new Message();

		resultBundle.putInt(Base64Helper.xorDecode(""), resultCode);
		msg.setData(resultBundle);
		msg.what = step;

		m_handlerOnePassMainResponse.sendMessage(msg);
	}

	/**
	 * Writing the receiver to a Parcel and reading it back yields a binder-backed copy that can
	 * travel in intents to other components. Calls to send on that copy are delivered to this
	 * receiver's onReceiveResult. Because it was built with a null Handler, the callback runs on
	 * the delivering thread, and sendMessage moves the work onto m_handler. The parcel is recycled
	 * once the copy exists.
	 */
	public ResultReceiver getResultReceiver() {
		Parcel parcel = Parcel.obtain();
		resultReceiver.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ResultReceiver receiverForSending = ResultReceiver.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return receiverForSending;
	}
}
