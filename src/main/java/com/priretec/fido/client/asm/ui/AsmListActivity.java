/*
 * Shows the authenticators held by UAFProcessor as a grid of toggle buttons and reports the user's
 * choice through the ResultReceiver passed in the launching intent. onCreate loads the two-level
 * AuthenticatorInfo array. With exactly one group, it skips the UI and hands each authenticator in
 * that group straight to ASMRequester. Otherwise showList builds the grid, and rotation rebuilds
 * it. Tapping a toggle unchecks the others and binds an AuthenticatorInfo to it, and the submit
 * button sends the bound AAIDs. Every error path resets ASMManager and UAFProcessor and sends a
 * short code with RESULT_CANCELED.
 */
package com.priretec.fido.client.asm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;

import com.priretec.fido.client.asm.process.ASMManager;
import com.priretec.fido.client.asm.process.ASMRequester;
import com.priretec.fido.client.process.UAFProcessor;
import com.priretec.fido.uaf.auth.crypto.CryptoConst;
import com.priretec.fido.uaf.auth.crypto.SECP256K1;
import com.priretec.fido.uaf.auth.crypto.SignatureVerifier;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.priretec.fido.uaf.protocol.MatchCriteria;
import com.priretec.fido.uaf.protocol.Policy;
import com.priretec.fido.uaf.protocol.RegistrationRequest;
import com.dalleria.wellavik.onepass.sdk.OPBaseActivity;
import com.dalleria.wellavik.onepass.sdk.common.AlertBuilder;
import com.dalleria.wellavik.onepass.sdk.common.ConfigHelper;
import com.dalleria.wellavik.onepass.sdk.common.DebugLog;
import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;
import com.dalleria.wellavik.onepass.sdk.structs.AuthenticatorList;
import com.dalleria.wellavik.onepass.sdk.structs.StringTable;
import com.dalleria.wellavik.onepass.sdk.structs.TextResolver;

import java.util.ArrayList;

public class AsmListActivity extends OPBaseActivity implements View.OnClickListener {

    public static final String RESULT = "";

    public static final String ERRORCODE = "";

    public static final String ERRORMSG = "";

    public static final String DATA = "";
    static final String HeaderPrefix = "";
    /**
     * Extra key for the operation type read into uafType. sendErrorResult also uses it to send the
     * type back.
     */
    public static final String uiUAFType = "";
    public static final String uiUAFAppID = "";
    static ExpandableListView expListView;
    /**
     * Number of groups found by the last loadAuthenticators call. It is static, so all instances
     * of the activity share it.
     */
    static int uiheaders;
    /**
     * Toggles created by buildButtons, in the order they were laid out. submitSelected and
     * clearOtherToggles walk this list. It is null before the grid exists and after onDestroy, and
     * clearOtherToggles checks for that.
     */
    ArrayList<ToggleButton> listTypeButton;
    /**
     * Sized to the total number of entries across all groups. recordSent fills it in order through
     * indexSendAAID, which is never reset, so each instance can record at most that many sends.
     */
    private AuthenticatorInfo[] arrSendAAID;
    private int indexSendAAID = 0;
    private String uafType; //UAFType
    /**
     * Set between onPause and onResume so that showList does not rebuild the views while the
     * activity is in the background.
     */
    private boolean isPaused = false;
    /**
     * Every outcome, success or error, is reported through this receiver without a null check. The
     * launching intent must therefore supply it.
     */
    private ResultReceiver mResultReceiver = null;
    /**
     * First index is the group, second is the authenticator within the group. It stays null unless
     * loadAuthenticators finds infos.
     */
    private AuthenticatorInfo[][] arrAuthenticatorInfo;

    @Override
    protected void onResume() {
        super.onResume();
        // Button ids start at 1000, so -1 matches no button. Every toggle is unchecked and loses
        // its bound authenticator, and no selection survives a return to the activity.
        clearOtherToggles(-1);
        isPaused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause so any later showList call, for example from a configuration
        // change, returns early.
        isPaused = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.log(StringTable.decode(""));
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        uafType = getIntent().getExtras().getString(uiUAFType);
        mResultReceiver = getIntent().getParcelableExtra(SignatureVerifier.decode(""));
        // loadAuthenticators returns the group count, or -1 after it has already reported an
        // error. Exactly one group is dispatched at once with no UI. For any other value showList
        // runs; after a -1 the array is still null, so showList returns before touching views.
        if (loadAuthenticators() != 1) {
            showList();
        } else {
            new String(StringTable.decode(""));
            try {
                // Only the single group at index 0 exists here. Each of its entries is sent in
                // turn.
                registerAll(arrAuthenticatorInfo[0]);
            } catch (UAFException e) {
                e.printStackTrace();
                // The UAFException code is narrowed to a short before being placed in the error
                // bundle.
                finishWithError((short) e.getErrorCode());
            }
        }
    }

    @Override
    public void onCancelRequest() {
        super.onCancelRequest();
        DebugLog.log(StringTable.decode(""));
        // Sends code 3, the same code the cancel button sends.
        finishWithError((short) 3);
    }

    private void showList() {
        if (isPaused) {
            return;
        }

        if (arrAuthenticatorInfo == null) {
            DebugLog.log(SignatureVerifier.decode(""));
            return;
        }

        // The orientation picks the layout resource and is also passed to buildButtons, which uses
        // it to set the row width.
        int currentOrientation = getResources().getConfiguration().orientation;   //orientation 체크
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
        } else {
            this.setContentView(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
        }

        this.setTheme(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));

        // Called after setContentView, because buildButtons looks up its container view in the
        // newly set layout.
        buildButtons(arrAuthenticatorInfo, currentOrientation);

        Button b1 = (Button) findViewById(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
        Button b2 = (Button) findViewById(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
        // Either button may be missing from a layout variant, so each listener is attached only if
        // its view was found. onClick tells the two apart by resource id.
        if (b1 != null) {
            DebugLog.log(StringTable.decode("") + b1.getId());
            b1.setOnClickListener(this);
        }
        if (b2 != null) {
            DebugLog.log(SignatureVerifier.decode("") + b2.getId());
            b2.setOnClickListener(this);
        }

        TextView tv1 = (TextView) findViewById(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
        if (tv1 != null) {
            ConfigHelper.applyTextStyle(this, tv1, true);
            // The title text is replaced only when the operation is not "Reg". For registration,
            // the layout's own text stays.
            if (!uafType.equals("Reg")) {
                tv1.setText(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
            }
        }

        TextView tv2 = (TextView) findViewById(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
        if (tv2 != null) {
            ConfigHelper.applyTextStyle(this, tv2, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log(SignatureVerifier.decode(""));
        if (listTypeButton != null) {
            // Clearing the list makes any later clearOtherToggles call return early.
            listTypeButton = null;
        }
    }

    /**
     * Records each authenticator in arrSendAAID, then dispatches it by uafType. "Reg" means
     * registration and the other accepted type means authentication. Any other type throws
     * UAFException(20), which onCreate turns into an error result. Entries dispatched before the
     * throw have already been sent.
     */
    private void registerAll(AuthenticatorInfo[] arrRegistries) throws UAFException {
        // The same request message is passed to ASMRequester for every authenticator in the group.
        String requestMessage = getIntent().getExtras().getString("");
        ConfigHelper.logStart(SignatureVerifier.decode(""));
        ConfigHelper.logEnd(StringTable.decode(""));
        for (AuthenticatorInfo registry : arrRegistries) {
            if (arrRegistries == null) {
                finishWithError((short) 3);
                return;
            }

            if (uafType.equals("Reg")) {
                recordSent(registry);
                ASMRequester.registerRegistration(this, requestMessage, registry);
            } else if (uafType.equals("")) {
                recordSent(registry);
                ASMRequester.registerAuthentication(this, requestMessage, registry);
            } else {
                throw new UAFException(20);
            }
        }
        finishSelection();
    }

    private void registerByAaid(String aaid) throws UAFException {
        String requestMessage = getIntent().getExtras().getString("");
        ConfigHelper.logStart(StringTable.decode(""));
        ConfigHelper.logEnd(SignatureVerifier.decode(""));

        if (aaid == null || aaid.isEmpty()) {
            finishWithError((short) 3);
            return;
        }
        for (AuthenticatorInfo[] headerinfo : arrAuthenticatorInfo) {
            for (AuthenticatorInfo info : headerinfo) {
                if (info != null && info.getAaid().equalsIgnoreCase(aaid)) {
                    if (uafType.equals("Reg")) {
                        recordSent(info);
                        ASMRequester.registerRegistration(this, requestMessage, info);
                    } else if (uafType.equals("")) {
                        recordSent(info);
                        ASMRequester.registerAuthentication(this, requestMessage, info);
                    } else {
                        throw new UAFException(20);
                    }
                }
            }
        }
        finishSelection();
    }

    /**
     * Collects the AAID of each checked toggle. A checked toggle without a bound AuthenticatorInfo
     * under the keyed tag ends the activity with code 6012. An unknown uafType throws, and both
     * callers turn that into an error result.
     */
    private void submitSelected() throws UAFException {
        DebugLog.log(SignatureVerifier.decode(""));
        getIntent().getExtras().getString("");
        ConfigHelper.logStart(StringTable.decode(""));
        ConfigHelper.logEnd(SignatureVerifier.decode(""));
        ArrayList<String> arrAaids = new ArrayList<String>();
        int count = 0;
        // onClick normally leaves at most one toggle checked, but the loop gathers however many
        // are checked.
        for (int i = 0; i < listTypeButton.size(); i++) {
            ToggleButton button = listTypeButton.get(i);
            if (button.isChecked()) {
                AuthenticatorInfo info = (AuthenticatorInfo) button.getTag(ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this));
                if (info == null) {
                    finishWithError((short) 6012);
                    return;
                }
                count++;
                DebugLog.log(StringTable.decode("") + info.getAaid());
                if (this.uafType.equals("Reg")) {
                    recordSent(info);
                    arrAaids.add(info.getAaid());
                } else if (this.uafType.equals("")) {
                    recordSent(info);
                    arrAaids.add(info.getAaid());
                } else {
                    throw new UAFException(20);
                }
            }
        }
        finishSelection();
        // With at least one selection, RESULT_OK and the AAID list go to the receiver and the
        // activity finishes. With none, only a toast is shown and the user can keep choosing.
        if (count > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("", Activity.RESULT_OK);
            bundle.putStringArrayList(SignatureVerifier.decode(""), arrAaids);
            mResultReceiver.send(Activity.RESULT_OK, bundle);
            finish();
        } else {
            Toast.makeText(this, ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both processors are reset before the error is sent, then sendErrorResult finishes the
     * activity.
     */
    private void finishWithError(short error) {
        ASMManager.reset();
        UAFProcessor.reset();
        sendErrorResult(error);
    }

    /**
     * The bundle carries the operation type under uiUAFType alongside the short error code.
     */
    private void sendErrorResult(short error) {
        Bundle bundle = new Bundle();
        bundle.putString(uiUAFType, uafType);
        bundle.putShort("", error);
        mResultReceiver.send(Activity.RESULT_CANCELED, bundle);
        finish();
    }

    private void sendResult(Bundle bundle) {
        mResultReceiver.send(Activity.RESULT_CANCELED, bundle);
        finish();
    }

    private int loadAuthenticators() { // returns the number of authenticator groups, or -1 after finishing with an error
        DebugLog.log(SignatureVerifier.decode(""));

        uiheaders = 0;
        if (UAFProcessor.getAuthenticatorInfos() != null) {
            int sendAAID_size = 0;
            arrAuthenticatorInfo = UAFProcessor.getAuthenticatorInfos();
            uiheaders = arrAuthenticatorInfo.length;
            // Null entries are counted too, so arrSendAAID has one slot per array position. For
            // example, groups of sizes 2 and 3 give uiheaders 2 and an array of length 5.
            for (AuthenticatorInfo[] array : arrAuthenticatorInfo) {
                for (AuthenticatorInfo info : array) {
                    sendAAID_size++;
                }
            }
            arrSendAAID = new AuthenticatorInfo[sendAAID_size];
            DebugLog.log(SignatureVerifier.decode("") + String.valueOf(uiheaders));
            return uiheaders;
        }
        // 해당하는 AAID가 없을 경우 에러처리

        if (uafType.equals("Reg")) {
            RegistrationRequest regis = UAFProcessor.getRegistrationRequest();
            if (regis != null) {
                Policy policy = regis.getPolicy();
                if (policy != null) {
                    ArrayList<MatchCriteria> matchCriteria = policy.getMatchCriteria();
                    // A registration whose policy lists match criteria fails with code 8. Every
                    // other case with no infos falls through to code 5.
                    if (matchCriteria != null && matchCriteria.size() > 0) {
                        DebugLog.log(StringTable.decode(""));
                        finishWithError((short) 8);
                        return -1;
                    }
                }
            }
        }
        finishWithError((short) 5);
        return -1;
    }

    public void buildButtons(AuthenticatorInfo[][] arrAuthenticatorInfo, int currentOrientation) {
        DebugLog.log(StringTable.decode(""));
        int rowSize, colSize, maxColSize, buttontotal = 0;
        TextResolver row;
        int j;
        int i, columnIndex = 0;

        // A landscape row holds up to 8 buttons and a portrait row up to 4.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxColSize = 8;
        } else {
            maxColSize = 4;
        }
        listTypeButton = new ArrayList<ToggleButton>();

        LinearLayout lv = (LinearLayout) findViewById(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this));
        LayoutInflater inflater = (LayoutInflater) getSystemService(SignatureVerifier.decode(""));

        AuthenticatorList authenticatorList = AuthSessionStore.getAuthenticatorList();
        if (authenticatorList == null) {
            DebugLog.log(StringTable.decode(""));
            finishWithError((short) 6082);
            return;
        }
        DebugLog.log(SignatureVerifier.decode(""));
        // The shared list is emptied before refilling, so a rebuild after rotation does not
        // duplicate entries. Null entries are logged but still added.
        authenticatorList.clear();
        for (AuthenticatorInfo[] info : arrAuthenticatorInfo) {
            for (AuthenticatorInfo inner : info) {
                if (inner == null) {
                    DebugLog.log(StringTable.decode(""));
                }
                authenticatorList.add(inner);
            }
        }
        DebugLog.log(SignatureVerifier.decode(""));
        buttontotal = authenticatorList.size();
        // Covers zero groups as well: onCreate sends that case to showList, and it ends here with
        // code 5.
        if (buttontotal <= 0) {
            DebugLog.log(StringTable.decode(""));
            finishWithError((short) 5);
            return;
        }
        // Portrait example: with 5 buttons, 5/4 = 1, and the remainder adds a row, giving 2 rows.
        // 5/2 gives 2 columns, and since 5 is odd this becomes 3. With 6 buttons: 2 rows of 3
        // each. With 3 buttons: rowSize is 0, so one row of 3.
        rowSize = buttontotal / maxColSize;
        if (rowSize > 0) {  //버튼 수가 한 행 최대치 이상이면 행 추가
            if (buttontotal % maxColSize != 0) {
                rowSize += 1;
            }
            colSize = buttontotal / rowSize;
            if (buttontotal % 2 != 0 || buttontotal % rowSize != 0) {  //버튼 수가 홀수이거나 행 수로 나누어떨어지지 않으면 열 개수 추가
                colSize += 1;
            }
        } else {  //1행일 경우
            rowSize = 1;
            colSize = buttontotal;
        }

        // The read position is reset so that next() starts with the first button's entry.
        authenticatorList.rewind();
        for (i = 0; i < rowSize; i++) {
            LinearLayout rowView = (LinearLayout) inflater.inflate(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this), null);
            LinearLayout rowLayout = (LinearLayout) rowView.findViewById(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this));
            for (j = 0; j < colSize; j++) {
                View colView = inflater.inflate(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this), null);
                final ToggleButton btnAuthenti = (ToggleButton) colView.findViewById(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this));

                // Each call yields the TextResolver for one button. Its entries are the
                // authenticators that button offers, which onClick reads.
                row = authenticatorList.next();
                // Once the list is exhausted, next() returns null and the slot is skipped, so
                // short last rows get no empty cell.
                if (row == null) {
                    DebugLog.log(SignatureVerifier.decode(""));
                    continue;
                }
                btnAuthenti.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), row.iconRes, null));
                btnAuthenti.setText("");
                btnAuthenti.setTextOff("");
                btnAuthenti.setTextOn("");
                // The untagged slot holds the TextResolver for the whole button. The keyed tag,
                // set in onClick, holds the single AuthenticatorInfo actually chosen.
                btnAuthenti.setTag(row);
                // Ids 1000 and up are unique per toggle. clearOtherToggles compares them to find
                // the button it should leave alone.
                btnAuthenti.setId(columnIndex + 1000);

                rowLayout.addView(colView);

                listTypeButton.add(btnAuthenti);
                columnIndex++;
                btnAuthenti.setOnClickListener(this);
            }
            // The next row's width is recomputed from the buttons left. Portrait example with 9
            // buttons: 3 rows, width 9/3 + 1 = 4. After row one, 5 remain; 5/4 > 0, so the width
            // stays 4. After row two, 1 remains, so the last row has 1.
            colSize = buttontotal - columnIndex;
            if (colSize / maxColSize > 0) {
                colSize = buttontotal / rowSize;
                if (buttontotal % 2 != 0 || buttontotal % rowSize != 0) {  //버튼 수가 홀수이거나 행 수로 나누어떨어지지 않으면 열 개수 추가
                    colSize += 1;
                }
            }

            lv.addView(rowView);
        }
        DebugLog.log(StringTable.decode(""));
    }

    /**
     * Used by the auto-submit paths. A UAFException from submitSelected becomes an error result,
     * just as in onClick.
     */
    private void submitFromButton() {
        DebugLog.log(StringTable.decode(""));
        try {
            submitSelected();
        } catch (UAFException ex) {
            finishWithError((short) ex.getErrorCode());
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        DebugLog.log(StringTable.decode("") + id);

        // This button submits the current selection.
        if (v.getId() == ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this)) {
            DebugLog.log(SignatureVerifier.decode(""));
            try {
                submitSelected();
            } catch (UAFException e) {
                e.printStackTrace();
                finishWithError((short) e.getErrorCode());
            }
        } else if (v.getId() == ConfigHelper.getResId(StringTable.decode(""), SignatureVerifier.decode(""), this)) {
            DebugLog.log(StringTable.decode(""));
            // When ServerInfo is enabled, cancelling asks for confirmation. The negative button
            // only closes the dialog, and the positive one finishes with code 3. Otherwise code 3
            // is sent at once.
            if (ServerInfo.isEnabled()) {
                AlertBuilder alert = new AlertBuilder(this);
                String message = getString(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this));
                alert.setTitle(AuthSessionStore.getTitle(this)).setMessage(message).setNegativeButton(getString(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log(TextResolver.decode(""));
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log(SECP256K1.decode(""));
                        dialog.dismiss();
                        finishWithError((short) 3);
                    }
                });
                alert.show();
            } else {
                finishWithError((short) 3);
            }

        } else if (v.getClass() == ToggleButton.class) {
            final ToggleButton tb = (ToggleButton) v;
            if (tb.isChecked()) {
                final TextResolver items = (TextResolver) tb.getTag();
                int ua = items.getCount();
                // Other toggles are cleared first, which keeps the selection to a single button.
                clearOtherToggles(tb.getId());
                // A button offering several authenticators opens a chooser listing each one's
                // display name and AAID. The chosen entry is bound to the toggle. Cancelling the
                // chooser unchecks the toggle, so nothing stays checked without a binding.
                if (ua != 1) {
                    String[] ualist = new String[ua];
                    for (int i = 0; i < ua; i++) {
                        ualist[i] = items.get(i).getDisplayName() + SignatureVerifier.decode("") +
                                items.get(i).getAaid() + StringTable.decode("");
                    }
                    AlertBuilder alert = new AlertBuilder(this);
                    alert.setItems(ualist, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AuthenticatorInfo info = items.entries.get(which);
                            tb.setTag(ConfigHelper.getResId(CryptoConst.decode(""), StringTable.decode(""), AsmListActivity.this), info);
                            // With auto-submit on, the choice is submitted as soon as it is bound,
                            // with no press of the submit button.
                            if (AuthSessionStore.isAutoSubmit()) {
                                submitFromButton();
                            }
                        }
                    });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            tb.setChecked(false);
                        }
                    });
                    alert.create();
                    alert.show();
                    return;
                }
                // A single-entry button binds its only authenticator directly, with no dialog.
                tb.setTag(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this), items.entries.get(0));
                if (AuthSessionStore.isAutoSubmit()) {
                    submitFromButton();
                }

            } else {
                // Unchecking removes the binding so that submitSelected will not send it.
                tb.setTag(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this), null);
            }
        }
    }

    /**
     * Unchecks every toggle whose id differs from skip and clears its keyed tag. The toggle with
     * id skip keeps its state.
     */
    private void clearOtherToggles(int skip) {
        if (listTypeButton == null) {
            return;
        }
        for (int i = 0; i < listTypeButton.size(); i++) {
            ToggleButton btn = listTypeButton.get(i);
            if (btn.getId() != skip) {
                btn.setChecked(false);
                btn.setTag(ConfigHelper.getResId(SignatureVerifier.decode(""), StringTable.decode(""), this), null);
            }
        }
    }

    private String getAaidAt(int index) {
        // index carries a 0x4000 or 0x2000 flag on top of the slot number
        int column = -1;
        if ((index & 0x4000) == 0x4000)
            column = index - 0x4000;
        else if ((index & 0x2000) == 0x2000)
            column = index - 0x2000;
        if (column < 0 || arrSendAAID.length <= column || arrSendAAID[column] == null) {
            return "";
        }
        return arrSendAAID[column].getAaid();
    }

    private void recordSent(AuthenticatorInfo info) {
        arrSendAAID[indexSendAAID++] = info;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {  //디바이스 회전 시
        super.onConfigurationChanged(newConfig);
        // showList sets the layout again and replaces listTypeButton, so any checked toggle is
        // lost on rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showList();
        }
    }

    private String getCallerComponent(Activity activity) {
        DebugLog.log(SignatureVerifier.decode(""));
        if (activity != null && activity.getComponentName() != null) {
            return activity.getComponentName().flattenToString();
        }
        return getPackageName();
    }

    private void finishSelection() {
    }
}
