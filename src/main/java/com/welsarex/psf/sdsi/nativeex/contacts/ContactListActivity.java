/*
 * Lets the user pick one or several device contacts and returns them to the caller as a JSON array
 * string in the result intent. onCreate checks one runtime permission, and initViews builds the
 * screen once it is granted; a refusal finishes with RESULT_PERMISSION_DENIED. An intent extra
 * sets the selection mode. In mode 0 a tap picks one contact and finishes at once; in mode 1 taps
 * collect contacts into selectedContacts, shown in a second list above the bookmark row. Both
 * adapters read that shared list, and SelectAdapter changes it and refreshes both so row check
 * marks stay in step. Static accessors return the live fields for the anonymous listeners and
 * inner adapters.
 */
package com.welsarex.psf.sdsi.nativeex.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.manager.ContactsManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.ArrayList;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the next, next-2, close and add buttons and for every
 * bookmark button, so onClick tells them apart by view id or by parent id.
 */
public class ContactListActivity extends Activity implements View.OnClickListener {
    private static final String logTag = "";
    /**
     * Result code sent when the permission is refused. Its value 2 differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can tell a refusal from a cancel.
     */
    public static final int RESULT_PERMISSION_DENIED = 2;

    private PhoneNumberAdpter phoneNumberAdapter;
    private SelectAdapter selectAdapter;
    /**
     * Filled from the intent JSON with at most eight entries, one for each bookmark button child
     * of layout_bookmark.
     */
    private final ArrayList<ContactData> bookmarkContacts = new ArrayList<>();
    /**
     * Shared selection state. SelectAdapter uses it as its backing list, and PhoneNumberAdpter
     * checks membership with contains. Click handlers build fresh ContactData objects from row
     * text, so contains and remove match through ContactData's equals.
     */
    private ArrayList<ContactData> selectedContacts = new ArrayList<>();
    /**
     * Full contact list, fetched once with an empty query and put back in the main list when the
     * search text is cleared.
     */
    private ArrayList<ContactData> allContacts;

    private ListView contactListView;
    private EditText searchEditText;
    private ImageButton searchButton;
    private RelativeLayout emptyLayout;
    private TextView emptyTextView;

    private ListView selectListView;
    private ImageButton closeButton;
    private Button nextButton;
    private Button nextButton2;

    private RelativeLayout toggleLayout;
    private ToggleButton toggleButton;
    /**
     * Contact preselected from the intent in mode 1. Each JSON entry overwrites it, so only the
     * last entry read survives.
     */
    private ContactData selectedContact;
    private Button addButton;

    private boolean pendingFlag = false;
    /**
     * True while the selection list is expanded. The toggle button's click listener flips it, and
     * the search field's focus listener reads it.
     */
    private boolean expanded = false;
    private View listShadowView;

    // 0 = single selection, 1 = multiple selection
    private int selectionMode = 0;

    /**
     * Holds the activity itself, which is why hideKeyboard can cast it back to Activity.
     */
    private Context appContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_activity);
        requestPermissionsIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1000 is the request code passed to requestPermissions. A result other than 0
        // (PERMISSION_GRANTED) counts as a denial, so one refused permission is enough to fail.
        if (requestCode == 1000) {
            boolean requiredResult = true;
            for (int result : grantResults) {
                if (result != 0) {
                    requiredResult = false;
                }
            }

            // An empty grantResults array, as when the request is interrupted, is treated like a
            // denial and finishes the activity.
            if (grantResults.length > 0 && requiredResult) {
                initViews();
            } else {
                setResult(RESULT_PERMISSION_DENIED);
                finish();
            }
        }

        // The superclass call runs for every request code, including codes other than 1000.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestPermissionsIfNeeded() {
        // A non-zero return means not granted, and the screen is built later in
        // onRequestPermissionsResult. Otherwise initViews runs straight away.
        if (ActivityCompat.checkSelfPermission(
                this, PinPatternManager.decryptString("")) != 0) {
            ActivityCompat.requestPermissions(
                    this, new String[]{FidoManagerNative.decodeText((Object) "")},
                    1000);
        } else {
            initViews();
        }
    }

    /**
     * Shows a dialog the user cannot cancel. The positive button starts an activity whose data URI
     * ends with this app's package name, and the negative button ends the caller with
     * RESULT_PERMISSION_DENIED. context must be an Activity, because the negative handler casts
     * it.
     */
    public void showPermissionDialog(Context context) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        builder.setTitle(context.getString(R.string.permisstion_dialog_title))
                .setMessage(context.getString(R.string.permisstion_dialog_noti))
                .setCancelable(false)
                .setPositiveButton(PinPatternManager.decryptString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The URI is the decoded prefix with context.getPackageName() appended.
                        context.startActivity(new Intent(GroupId.decodeString(""))
                                .setData(Uri.parse(ErrorResultParse.decodeString("") + context.getPackageName())));
                    }
                }).setNegativeButton(FidoManagerNative.decodeText((Object) ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).setResult(RESULT_PERMISSION_DENIED);
                        ((Activity) context).finish();
                        // The dialog is dismissed after finish() has been requested on the
                        // activity.
                        dialog.dismiss();
                    }
                }).show();
    }

    private void initViews() {
        // Progress stays visible while contacts are loaded, until release() at the end of this
        // method.
        ProgressDialogManager.getInstance().show(this);

        // The extras bundle is dereferenced without a check, so the launching intent must carry
        // extras.
        Bundle extra = getIntent().getExtras();

        // Mode 1 is chosen whenever the extra differs from the decoded string, and mode 0 only on
        // an exact match. The extra must be present, because equals is called on it.
        selectionMode = !extra.getString("").equals(PinPatternManager.decryptString("")) ? 1 : 0;

        phoneNumberAdapter = new PhoneNumberAdpter();
        selectAdapter = new SelectAdapter();

        searchEditText = findViewById(R.id.et_secrch);
        // Focusing the search field expands the selection list through the toggle button, but only
        // if it is not already expanded. hideKeyboard clears focus so this can fire again.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !expanded) {
                    toggleButton.performClick();
                }
            }
        });

        // The Done action hides the keyboard and clears focus. Returning true consumes it, and
        // other actions fall through to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PLog.d(logTag, ContactData.decodeString(""));
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each non-empty edit reruns findContactsByChoseong with the full text. A query
                // with no matches hides the list and its shadow and shows emptyLayout instead.
                if (searchEditText.isFocusable() && charSequence != null && !charSequence.toString().equals("")) {
                    ArrayList<ContactData> filtedList = ContactsManager.getInstance().findContactsByChoseong(getAppContext(ContactListActivity.this), charSequence.toString());
                    if(filtedList.size() == 0){
                        getContactListView(ContactListActivity.this).setVisibility(View.GONE);
                        getListShadowView(ContactListActivity.this).setVisibility(View.GONE);
                        getEmptyLayout(ContactListActivity.this).setVisibility(View.VISIBLE);
                        return;
                    }
                    getContactListView(ContactListActivity.this).setVisibility(View.VISIBLE);
                    getListShadowView(ContactListActivity.this).setVisibility(View.VISIBLE);
                    getEmptyLayout(ContactListActivity.this).setVisibility(View.GONE);
                    // setItems copies the filtered results into the adapter's own list, and
                    // setAdapter rebinds the ListView to it.
                    getPhoneNumberAdapter(ContactListActivity.this).setItems(filtedList);
                    getContactListView(ContactListActivity.this).setAdapter(getPhoneNumberAdapter(ContactListActivity.this));
                    getContactListView(ContactListActivity.this).deferNotifyDataSetChanged();
                    return;
                }
                // Clearing the field restores allContacts. The null check above is not repeated
                // here, so charSequence must be non-null on this path.
                if (searchEditText.isFocusable() && charSequence.toString().equals("")) {
                    getPhoneNumberAdapter(ContactListActivity.this).setItems(getAllContacts(ContactListActivity.this));
                    getContactListView(ContactListActivity.this).setAdapter(getPhoneNumberAdapter(ContactListActivity.this));
                    getContactListView(ContactListActivity.this).setVisibility(View.VISIBLE);
                    getListShadowView(ContactListActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchButton = findViewById(R.id.btn_search);
        // Reruns the same search for the current text without changing the empty-layout or shadow
        // visibility.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ContactData> filtedList = ContactsManager.getInstance().findContactsByChoseong(getAppContext(ContactListActivity.this), searchEditText.getText().toString());
                getPhoneNumberAdapter(ContactListActivity.this).setItems(filtedList);
                getContactListView(ContactListActivity.this).setAdapter(getPhoneNumberAdapter(ContactListActivity.this));
                getContactListView(ContactListActivity.this).deferNotifyDataSetChanged();
            }
        });

        try {
            // The JSON object comes from an extra string. Its first array supplies bookmark name
            // and number pairs, and entries past index 7 are skipped.
            if (extra.containsKey(FidoManagerNative.decodeText((Object) ""))) {
                JSONObject object = new JSONObject(extra.getString(PinPatternManager.decryptString("")));

                JSONArray data = object.optJSONArray(FidoManagerNative.decodeText((Object) ""));
                for (int i = 0; i < data.length(); i++) {
                    // i <= 7 accepts indices 0 to 7, so an array of ten entries yields eight
                    // bookmarks.
                    if (i <= 7) {
                        JSONObject jsonObject = (JSONObject) data.get(i);
                        ContactData contact = new ContactData();
                        contact.name = jsonObject.getString(PinPatternManager.decryptString(""));
                        contact.number = jsonObject.getString(FidoManagerNative.decodeText((Object) ""));
                        bookmarkContacts.add(contact);
                    }
                }

                // Only multiple mode reads the preselection array. With three entries, only the
                // third becomes selectedContact, because each pass overwrites it.
                if (selectionMode == 1) {
                    data = object.optJSONArray(PinPatternManager.decryptString(""));
                    for (int i = 0; i < data.length(); i++) {
                        if (i <= 7) {
                            JSONObject jsonObject = (JSONObject) data.get(i);
                            selectedContact = new ContactData();
                            selectedContact.name = jsonObject.getString(FidoManagerNative.decodeText((Object) ""));
                            selectedContact.number = jsonObject.getString(PinPatternManager.decryptString(""));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A JSON error is only logged. Bookmarks parsed before the failure stay in the list.
            Log.e(logTag, FidoManagerNative.decodeText((Object) ""));
        }

        // Bookmark i goes on child i of layout_bookmark, so that layout needs at least as many
        // Button children as bookmarks. With no bookmarks, the whole bottom layout is hidden.
        if (bookmarkContacts.size() > 0) {
            LinearLayout bookmarkLayout = findViewById(R.id.layout_bookmark);
            for (int i = 0; i < bookmarkContacts.size(); i++) {
                ContactData contact = bookmarkContacts.get(i);
                Button button = (Button) bookmarkLayout.getChildAt(i);
                // abbreviateName shortens names of four or more characters so they fit on the
                // button.
                button.setText(abbreviateName(contact.name));
                // The tag carries the contact to onClick, which reads it back with getTag.
                button.setTag(contact);
                button.setOnClickListener(this);
                button.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout bottomLayout = findViewById(R.id.layout_bottom);
            bottomLayout.setVisibility(View.GONE);
        }

        contactListView = findViewById(R.id.lv_1);
        listShadowView = findViewById(R.id.listview_shadow);
        // An empty query returns the full list, which is kept in allContacts for restoring later.
        allContacts = ContactsManager.getInstance().findContactsByChoseong(appContext, "");
        phoneNumberAdapter.setItems(allContacts);

        contactListView.setAdapter(phoneNumberAdapter);

        // The contact is rebuilt from the row's text views, not taken from the adapter. In mode 0
        // the selection is replaced, and completion follows through the first visible of next,
        // close, or else next-2. In mode 1 the row's checkbox state decides between remove and
        // add.
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView name = view.findViewById(R.id.name);
                TextView phone_number = view.findViewById(R.id.phone_number);
                CheckBox checkBox = view.findViewById(R.id.checkbox);

                ContactData contact = new ContactData();
                contact.name = name.getText().toString();
                contact.number = phone_number.getText().toString();

                if (getSelectionMode(ContactListActivity.this) == 0) {
                    selectAdapter.clearSelected();
                    selectAdapter.addSelected(contact);
                    if (getNextButton(ContactListActivity.this).getVisibility() == View.VISIBLE) {
                        getNextButton(ContactListActivity.this).performClick();
                    } else if (getCloseButton(ContactListActivity.this).getVisibility() == View.VISIBLE) {
                        finishSelection(ContactListActivity.this);
                    } else {
                        getNextButton2(ContactListActivity.this).performClick();
                    }
                    return;
                }

                // The checkbox state comes from PhoneNumberAdpter.getView, which checks it only
                // for contacts in selectedContacts, so it shows whether the contact is already
                // selected.
                if (checkBox.isChecked()) {
                    selectAdapter.removeSelected(contact);
                } else {
                    selectAdapter.addSelected(contact);
                }
            }
        });

        // The choice mode follows the selection mode: single for mode 0, multiple for mode 1.
        if (selectionMode == 0) {
            contactListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else {
            contactListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }

        selectListView = findViewById(R.id.listview_select);
        // Every row in this list is selected, so tapping one removes that contact from the
        // selection.
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView name = view.findViewById(R.id.select_name);
                TextView phone_number = view.findViewById(R.id.select_phone_number);

                ContactData contactData = new ContactData();
                contactData.name = name.getText().toString();
                contactData.number = phone_number.getText().toString();
                selectAdapter.removeSelected(contactData);
            }
        });
        selectListView.setAdapter(selectAdapter);

        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        nextButton2 = findViewById(R.id.button_next_2);
        nextButton2.setOnClickListener(this);

        closeButton = findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        // Close starts visible, and SelectAdapter swaps it for the next button once a selection
        // exists in mode 1.
        closeButton.setVisibility(View.VISIBLE);

        toggleLayout = findViewById(R.id.layout_toggle);
        toggleButton = findViewById(R.id.btn_toggle);
        // Only swaps the icon to match the checked state. Expansion is handled by the click
        // listener below.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getToggleButton(ContactListActivity.this).setBackground(getDrawable(R.drawable.icon_open));
                } else {
                    getToggleButton(ContactListActivity.this).setBackground(getDrawable(R.drawable.icon_close));
                }
            }
        });

        // ToggleButton.performClick also toggles the checked state, so programmatic clicks from
        // addSelected and the focus listener change the icon as well.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    ContactListActivity.this.resizeSelectList();
                    expanded = false;
                } else {
                    ContactListActivity.this.expandSelectList();
                    expanded = true;
                }
            }
        });

        emptyTextView = findViewById(R.id.txt_empty_text2);
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        
        // Mode 0 never shows the selection list and offers the add button, while mode 1 shows the
        // list and hides add.
        if (selectionMode == 0) {
            selectListView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            selectListView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        emptyLayout = findViewById(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);

        // A preselected contact goes through addSelected, which shows the list and next button. In
        // mode 1 with none, only close is offered.
        if (selectedContact != null) {
            if (selectionMode == 0) {
                selectAdapter.clearSelected();
            }
            selectAdapter.addSelected(selectedContact);
        } else {
            if (selectionMode == 1) {
                nextButton.setVisibility(View.GONE);
                nextButton2.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }

        // Hides the progress shown at the top of this method.
        ProgressDialogManager.getInstance().release();
    }

    /**
     * Static accessors that take the activity and return its live fields, so anonymous listeners
     * and inner adapters share the same objects as the activity.
     */
    public static Button getNextButton(ContactListActivity activity) {
        return activity.nextButton;
    }

    public static ListView getContactListView(ContactListActivity activity) {
        return activity.contactListView;
    }

    public static RelativeLayout getEmptyLayout(ContactListActivity activity) {
        return activity.emptyLayout;
    }

    public static ArrayList getAllContacts(ContactListActivity activity) {
        return activity.allContacts;
    }

    public static void hideKeyboardFor(ContactListActivity activity) {
        activity.hideKeyboard();
    }

    public static int getSelectionMode(ContactListActivity activity) {
        return activity.selectionMode;
    }

    public static Context getAppContext(ContactListActivity activity) {
        return activity.appContext;
    }

    public static View getListShadowView(ContactListActivity activity) {
        return activity.listShadowView;
    }

    public static Button getNextButton2(ContactListActivity activity) {
        return activity.nextButton2;
    }

    public static EditText getSearchEditText(ContactListActivity activity) {
        return activity.searchEditText;
    }

    public static ImageButton getCloseButton(ContactListActivity activity) {
        return activity.closeButton;
    }

    public static ListView getSelectListView(ContactListActivity activity) {
        return activity.selectListView;
    }

    public static RelativeLayout getToggleLayout(ContactListActivity activity) {
        return activity.toggleLayout;
    }

    public static ToggleButton getToggleButton(ContactListActivity activity) {
        return activity.toggleButton;
    }

    public static PhoneNumberAdpter getPhoneNumberAdapter(ContactListActivity activity) {
        return activity.phoneNumberAdapter;
    }

    public static SelectAdapter getSelectAdapter(ContactListActivity activity) {
        return activity.selectAdapter;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static ArrayList getSelectedContacts(ContactListActivity activity) {
        return activity.selectedContacts;
    }

    public static void finishSelection(ContactListActivity activity) {
        activity.finishWithSelection();
    }

    public static boolean isExpanded(ContactListActivity activity) {
        return activity.expanded;
    }

    /**
     * Writes the flag and returns the value that was passed in.
     */
    public static boolean setExpanded(ContactListActivity activity, boolean value) {
        activity.expanded = value;
        return value;
    }

    /**
     * The intent is filled only by the next branch. The cancel branch returns RESULT_CANCELED
     * without extras.
     */
    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // Serializes every selected contact as name and number. An empty selection still returns
        // RESULT_OK, but without the extra.
        if (v.getId() == R.id.button_next) {
            if (selectedContacts.size() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (ContactData contact : selectedContacts) {
                        // Numbers containing the decoded substring have it removed in place, so
                        // later reads of the contact see the stripped number.
                        if (contact.number.contains(PinPatternManager.decryptString(""))) {
                            contact.number = contact.number.replace(FidoManagerNative.decodeText((Object) ""), "");
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(PinPatternManager.decryptString(""), contact.name);
                        // The number written to JSON has a second decoded substring removed. This
                        // copy is not stored back on the contact.
                        jsonObject.put(FidoManagerNative.decodeText((Object) ""), contact.number.replace(PinPatternManager.decryptString(""), ""));
                        jsonArray.put(jsonObject);
                    }
                    result.putExtra(FidoManagerNative.decodeText((Object) ""), jsonArray.toString());
                } catch (JSONException e) {
                    Log.e(logTag, PinPatternManager.decryptString(""));
                }
            }

            // RESULT_OK is sent even if serialization threw, in which case the intent carries no
            // array.
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.btn_add || v.getId() == R.id.button_next_2 || v.getId() == R.id.button_close) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (((LinearLayout) v.getParent()).getId() == R.id.layout_bookmark) {
            ContactData contact = (ContactData) v.getTag();
            // Single mode clears the list directly, not through clearSelected, so the adapters are
            // refreshed only by the following addSelected. Completion follows the same button
            // order as a list-row tap.
            if (selectionMode == 0) {
                selectedContacts.clear();
                selectAdapter.addSelected(contact);
                if (nextButton.getVisibility() == View.VISIBLE) {
                    nextButton.performClick();
                } else if (closeButton.getVisibility() == View.VISIBLE) {
                    finishWithSelection();
                } else {
                    nextButton2.performClick();
                }
            } else {
                // In multiple mode, tapping an already selected bookmark deselects it and stops
                // here.
                if (selectedContacts.contains(contact)) {
                    selectAdapter.removeSelected(contact);
                    return;
                }
            }

            // In multiple mode the contact reaching this point is not selected, since a selected
            // one returned above, so it is added.
            if (!selectedContacts.contains(contact)) {
                if (selectionMode == 0) {
                    selectedContacts.clear();
                    selectAdapter.addSelected(contact);
                    if (nextButton.getVisibility() == View.VISIBLE) {
                        nextButton.performClick();
                    } else if (closeButton.getVisibility() == View.VISIBLE) {
                        finishWithSelection();
                    } else {
                        nextButton2.performClick();
                    }
                } else {
                    selectAdapter.addSelected(contact);
                }
            } else {
                selectAdapter.removeSelected(contact);
            }
        }
    }

    /**
     * Null gives an empty string, and names under four characters are returned unchanged. Any
     * longer or equal name keeps its first four characters plus a decoded suffix, so both "Anna"
     * and "Alexander" get the suffix, as "Anna" and "Alex".
     */
    private String abbreviateName(String data) {
        if (data == null) return "";
        if (data.length() < 4) {
            return data;
        }
        return data.substring(0, 4) + PinPatternManager.decryptString("");
    }

    /**
     * Builds the same JSON array as the next button but keeps numbers as stored. It is used when
     * completing through the close-button path in single mode.
     */
    private void finishWithSelection() {
        Intent result = new Intent();
        if (selectedContacts.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (ContactData contact : selectedContacts) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(PinPatternManager.decryptString(""), contact.name);
                    jsonObject.put(FidoManagerNative.decodeText((Object) ""), contact.number);
                    jsonArray.put(jsonObject);
                }
                // The extra key here comes from PinPatternManager, while the next-button path uses
                // FidoManagerNative for its key.
                result.putExtra(PinPatternManager.decryptString(""), jsonArray.toString());
            } catch (JSONException e) {
                Log.e(logTag, FidoManagerNative.decodeText((Object) ""));
            }
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void showSoftInput2() {
        // The service name passed to getSystemService is a decoded string, and the result is cast
        // to InputMethodManager.
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(FidoManagerNative.decodeText((Object) ""));
        imm.showSoftInput(searchEditText, 0);
    }

    /**
     * Sizes the selection list to fit every row when there is room above the bookmark row, and
     * otherwise fills that gap minus the toggle bar's height. For example, with the list top at
     * 400, bookmarks at 1500 and three rows of 120: 1100 > 760, so the height is 360. Ten rows
     * make 1100 > 1600 false, so the height becomes 1100 minus the toggle layout height.
     */
    public void resizeSelectList() {
        // Returns before measuring when nothing is selected, leaving the current height in place.
        if (selectAdapter.getCount() == 0) return;
        runOnUiThread(new Runnable() {
            public void run() {
                int listHeight = 0;
                // AT_MOST with the list width limits each row's width, and UNSPECIFIED lets each
                // row report its natural height.
                int itemWidth = View.MeasureSpec.makeMeasureSpec(getSelectListView(ContactListActivity.this).getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < getSelectAdapter(ContactListActivity.this).getCount(); i++) {
                    // Passing null for convertView inflates a fresh row for every position, so
                    // each measurement is independent of recycled views.
                    View listItem = getSelectAdapter(ContactListActivity.this).getView(i, null, getSelectListView(ContactListActivity.this));
                    listItem.measure(itemWidth, View.MeasureSpec.UNSPECIFIED);
                    listHeight += listItem.getMeasuredHeight();
                }

                int[] listLocation = new int[2];
                getSelectListView(ContactListActivity.this).getLocationOnScreen(listLocation);

                LinearLayout bookmark = findViewById(R.id.layout_bookmark);
                int[] bookmarkLocation = new int[2];
                bookmark.getLocationOnScreen(bookmarkLocation);

                ViewGroup.LayoutParams params = getSelectListView(ContactListActivity.this).getLayoutParams();
                if (bookmarkLocation[1] - listLocation[1] > listLocation[1] + listHeight) {
                    params.height = listHeight;
                } else {
                    params.height = (bookmarkLocation[1] - listLocation[1]) - getToggleLayout(ContactListActivity.this).getHeight();
                }

                getSelectListView(ContactListActivity.this).setLayoutParams(params);
                getSelectListView(ContactListActivity.this).requestLayout();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = this.getCurrentFocus();
        // By operator precedence this is true for a finger-up (1) on any focused view, or for a
        // move (2) on a focused EditText whose class name lacks the decoded prefix. instanceof is
        // false for null, so the second branch always has a view.
        if (view != null && event.getAction() == 1 || event.getAction() == 2 && view instanceof EditText && !view.getClass().getName().startsWith(FidoManagerNative.decodeText((Object) ""))) {
            int[] coord = new int[]{0, 0};
            view.getLocationOnScreen(coord);
            // Converts raw screen coordinates to the view's parent coordinates. With left 20,
            // screen x 50 and a touch at raw x 30, x is 30 + 20 - 50 = 0, which is below 20, so
            // the touch is outside and the keyboard hides.
            float x = event.getRawX() + (float)view.getLeft() - (float)coord[0];
            float y = event.getRawY() + (float)view.getTop() - (float)coord[1];
            if (x < (float)view.getLeft() || x > (float)view.getRight() || y < (float)view.getTop() || y > (float)view.getBottom()) {
                this.hideKeyboard();
            }
        }

        // Every event still reaches normal dispatch, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(PinPatternManager.decryptString(""));
        // Uses the decor view's window token, so the keyboard hides regardless of which view holds
        // focus. The focus is then cleared.
        imm.hideSoftInputFromWindow(((Activity) appContext).getWindow().getDecorView().getApplicationWindowToken(), 0);
        searchEditText.clearFocus();
    }

    /**
     * Shows the current selection, reading selectedContacts directly with no copy of its own.
     * Every change goes through addSelected, removeSelected or clearSelected, which refresh both
     * adapters.
     */
    private class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getSelectedContacts(ContactListActivity.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getSelectedContacts(ContactListActivity.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends the contact even if it is already selected, then resizes the list, makes sure it
         * is expanded, and scrolls to the new last row.
         */
        public void addSelected(ContactData contact) {
            // The first contact added in multiple mode reveals the toggle bar and the list.
            if (getSelectedContacts(ContactListActivity.this).size() == 0 && getSelectionMode(ContactListActivity.this) != 0) {
                getToggleLayout(ContactListActivity.this).setVisibility(View.VISIBLE);
                getSelectListView(ContactListActivity.this).setVisibility(View.VISIBLE);
            }

            getSelectedContacts(ContactListActivity.this).add(contact);
            // One or two selections always get the expand sizing, whatever the expanded flag says.
            if (getSelectedContacts(ContactListActivity.this).size() == 1 || getSelectedContacts(ContactListActivity.this).size() == 2) {
                expandSelectList();
            }

            if (isExpanded(ContactListActivity.this)) {
                expandSelectList();
            } else {
                resizeSelectList();
            }
            // When collapsed, clicking the toggle runs its listener, which expands the list and
            // sets expanded to true, so each addition leaves the list expanded.
            if (!isExpanded(ContactListActivity.this)) {
                getToggleButton(ContactListActivity.this).performClick();
            }

            if (getSelectionMode(ContactListActivity.this) != 0) {
                getSelectListView(ContactListActivity.this).setVisibility(View.VISIBLE);
            }

            getSelectAdapter(ContactListActivity.this).notifyDataSetChanged();
            getPhoneNumberAdapter(ContactListActivity.this).notifyDataSetChanged();
            getSelectListView(ContactListActivity.this).setSelection(getSelectAdapter(ContactListActivity.this).getCount() - 1);

            // In multiple mode, once a selection exists the next button replaces next-2 and close.
            if (getSelectedContacts(ContactListActivity.this).size() > 0 && getSelectionMode(ContactListActivity.this) != 0) {
                getNextButton(ContactListActivity.this).setVisibility(View.VISIBLE);
                getNextButton2(ContactListActivity.this).setVisibility(View.GONE);
                getCloseButton(ContactListActivity.this).setVisibility(View.GONE);
            }
        }

        /**
         * Empties the selection and redraws both lists without changing visibility or buttons.
         * Callers in single mode add a contact right after.
         */
        public void clearSelected() {
            getSelectedContacts(ContactListActivity.this).clear();
            getSelectAdapter(ContactListActivity.this).notifyDataSetChanged();
            getPhoneNumberAdapter(ContactListActivity.this).notifyDataSetChanged();
        }

        /**
         * Removal goes through List.remove, so a contact not in the list changes nothing, but the
         * resize and refresh steps still run.
         */
        public void removeSelected(ContactData contact) {
            getSelectedContacts(ContactListActivity.this).remove(contact);
            // In multiple mode an empty selection hides the toggle bar and the list again.
            if (getSelectedContacts(ContactListActivity.this).size() == 0 && getSelectionMode(ContactListActivity.this) != 0) {
                getToggleLayout(ContactListActivity.this).setVisibility(View.GONE);
                getSelectListView(ContactListActivity.this).setVisibility(View.GONE);
            }
            if (getSelectedContacts(ContactListActivity.this).size() == 1 || getSelectedContacts(ContactListActivity.this).size() == 2) {
                expandSelectList();
            }

            if (isExpanded(ContactListActivity.this)) {
                expandSelectList();
            } else {
                resizeSelectList();
            }

            getSelectAdapter(ContactListActivity.this).notifyDataSetChanged();
            getPhoneNumberAdapter(ContactListActivity.this).notifyDataSetChanged();
            getSelectListView(ContactListActivity.this).setSelection(getSelectAdapter(ContactListActivity.this).getCount() - 1);

            // With nothing left in any mode, close becomes the only action button.
            if (getSelectedContacts(ContactListActivity.this).size() == 0) {
                getNextButton(ContactListActivity.this).setVisibility(View.GONE);
                getNextButton2(ContactListActivity.this).setVisibility(View.GONE);
                getCloseButton(ContactListActivity.this).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Recycles convertView when possible. The checkbox is always checked, because every row
         * here is a selected contact.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view = convertView;
            ContactData contact;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(DynamicResource.decodeString(""));
                view = inflater.inflate(R.layout.contact_listview_select_item, parent, false);
            }
            contact = (ContactData) getSelectedContacts(ContactListActivity.this).get(position);

            TextView name = view.findViewById(R.id.select_name);
            TextView phoneNumber = view.findViewById(R.id.select_phone_number);
            name.setText(contact.name);
            phoneNumber.setText(contact.number);
            CheckBox checkbox = view.findViewById(R.id.select_checkbox);
            checkbox.setChecked(true);

            return view;
        }
    }

    /**
     * Backs the main contact list with its own copy of the rows. getView reads selectedContacts to
     * set each row's radio button or checkbox.
     */
    private class PhoneNumberAdpter extends BaseAdapter {
        private ArrayList<ContactData> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view = convertView;
            RadioButton radioButton = null;
            CheckBox checkBox = null;

            // Radio or checkbox visibility is set only when a row is inflated. The mode does not
            // change after initViews, so recycled rows stay correct.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(PreviewLayoutInfo.iIIiIIIIii(""));
                view = inflater.inflate(R.layout.contact_listview_item, parent, false);
                radioButton = view.findViewById(R.id.radioButton);
                checkBox = view.findViewById(R.id.checkbox);
                if (getSelectionMode(ContactListActivity.this) == 0) {
                    radioButton.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                } else {
                    radioButton.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
            } else {
                radioButton = view.findViewById(R.id.radioButton);
                checkBox = view.findViewById(R.id.checkbox);
            }

            ContactData contact = items.get(position);

            TextView name = view.findViewById(R.id.name);
            TextView phoneNumber = view.findViewById(R.id.phone_number);
            name.setText(contact.name);
            phoneNumber.setText(contact.number);

            // Both checked and unchecked states are set explicitly, because a recycled row keeps
            // the state of the contact it showed before.
            if (getSelectedContacts(ContactListActivity.this).contains(contact)) {
                if (getSelectionMode(ContactListActivity.this) == 0) {
                    radioButton.setChecked(true);
                } else {
                    checkBox.setChecked(true);
                }
            } else {
                if (getSelectionMode(ContactListActivity.this) == 0) {
                    radioButton.setChecked(false);
                } else {
                    checkBox.setChecked(false);
                }
            }
            return view;
        }

        /**
         * Appends without notifying, so the caller must refresh the list.
         */
        public void addItem(ContactData contact) {
            items.add(contact);
        }

        /**
         * Clears and copies the elements, so later changes to the caller's list do not change the
         * rows. Callers rebind or notify afterwards.
         */
        public void setItems(ArrayList<ContactData> items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Measures only the first row. The height is one row for a single selection and two rows for
     * any larger count, so with 120-pixel rows, five selections give 240 and the rest scroll.
     */
    public void expandSelectList() {
        // An empty selection returns before measuring, so getView(0) is never asked for a missing
        // row.
        if (selectAdapter.getCount() == 0) return;
        runOnUiThread(new Runnable() {
            public void run() {
                int listHeight = 0;
                int itemWidth = View.MeasureSpec.makeMeasureSpec(getSelectListView(ContactListActivity.this).getWidth(), View.MeasureSpec.AT_MOST);
                View listItem = getSelectAdapter(ContactListActivity.this).getView(0, null, getSelectListView(ContactListActivity.this));
                listItem.measure(itemWidth, View.MeasureSpec.UNSPECIFIED);
                listHeight += listItem.getMeasuredHeight();

                ViewGroup.LayoutParams params = getSelectListView(ContactListActivity.this).getLayoutParams();
                params.height = getSelectAdapter(ContactListActivity.this).getCount() != 1 ? listHeight * 2 : listHeight;
                getSelectListView(ContactListActivity.this).setLayoutParams(params);
                getSelectListView(ContactListActivity.this).requestLayout();
            }
        });
    }
}
