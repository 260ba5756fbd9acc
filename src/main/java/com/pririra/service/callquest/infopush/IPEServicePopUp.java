/*
 * Shows a popup activity, which can appear over the lock screen, built from a CallRecord carried
 * in the intent that started it. It renders a title and info text with colors, sizes and bold
 * taken from the record, and can split the info into separately colored labels. The confirm button
 * either goes through a keyguard path (registering a KeyguardReceiver and starting another
 * activity) or starts an activity and then runs the record's launch action through SdkSession.
 * Exit, back and the PopUpCallback dismiss/close requests each send feedback through
 * FeedbackReporter and finish. Dismiss and close can instead be absorbed once by a tag set on the
 * confirm button. targetIntent, pushInfo and secureLock are set once in onCreate and read by every
 * later handler.
 */
package com.pririra.service.callquest.infopush;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import app.pririra.core.ErrorStrings;
import app.pririra.core.InfoField;
import app.pririra.core.AppInfoReader;
import app.pririra.core.KeyguardReceiver;
import app.pririra.core.PopUpCallback;
import app.pririra.core.PopUpReceiver;
import app.pririra.core.ConfigStore;
import app.pririra.core.CallRecord;
import app.pririra.core.SdkSession;
import app.pririra.core.PreferenceStore;
import app.pririra.core.PushMessageHandler;
import app.pririra.core.StringUtils;
import app.pririra.core.ServiceFlags;
import app.pririra.core.FeedbackReporter;
import app.pririra.core.OverlayWindow2;

public class IPEServicePopUp extends Activity implements View.OnClickListener, PopUpCallback {

    private static final String MODULE_TAG = OverlayWindow2.decodeXor("");
    private static final String ACTION_KEY = ErrorStrings.decode("");
    private static final String LOG_TAG_LIFECYCLE = OverlayWindow2.decodeXor("");
    private static final String DISPLAY_KEY = ErrorStrings.decode("");
    private static final String LOG_TAG_CLICK = OverlayWindow2.decodeXor("");
    private static final String EXTRA_KEY = ErrorStrings.decode("");
    private static final String FLAG_KEY = OverlayWindow2.decodeXor("");
    private static final String TEXT_KEY = ErrorStrings.decode("");
    private static final String STATE_KEY = OverlayWindow2.decodeXor("");
    private static final String RESULT_KEY = ErrorStrings.decode("");

    /**
     * Holds the most recently created popup; it is assigned at the start of onCreate, before the
     * launch checks that may finish the activity.
     */
    public static Activity currentActivity;
    /**
     * Registered only at the end of a completed onCreate and unregistered in onDestroy; it stays
     * null when onCreate finished early, so onDestroy then skips unregistering.
     */
    private PopUpReceiver screenStateReceiver = null;
    /**
     * Set to this instance when onCreate completes and cleared in onDestroy; read from outside
     * through the static getCallback.
     */
    private PopUpCallback callback;

    /**
     * Record read from the launch intent; onCreate finishes when it is null, so the click, back
     * and callback handlers read it without a null check.
     */
    private CallRecord pushInfo = null;

    /**
     * labels and colors are parallel lists filled by parseLabels: entry i of colors holds the six
     * characters of the color for label i.
     */
    private ArrayList<String> labels = null;
    private ArrayList<String> colors = null;
    /**
     * Text after the last tagged segment; it stays null when at most one character follows that
     * segment.
     */
    private String remainingText;
    /**
     * Launch time taken from an intent extra with default 0; isExpired skips its check whenever
     * this is 0 or negative.
     */
    private long startTime;
    private Intent launchIntent = null;
    private Intent targetIntent = null;
    /**
     * True when any of the three state bits is set in the record's state flags; it is passed to
     * every SdkSession launch in dispatchRequest.
     */
    private boolean secureLock = false;
    /**
     * Besides its click handler, this button carries a boolean tag that onClick sets under the
     * keyguard and that onDismissRequested/onCloseRequested consume.
     */
    private Button confirmButton;
    /**
     * Created only when confirm is tapped while the keyguard restricts input; an earlier instance
     * is unregistered before it is replaced.
     */
    private KeyguardReceiver screenReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PririRaLog.d(OverlayWindow2.decodeXor(""), ErrorStrings.decode(""));

        currentActivity = this;
        int layoutId = ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode(""));
        setContentView(layoutId);

        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // GUI
        LinearLayout layout = findViewById(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode("")));
        TextView titleView = findViewById(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode("")));
        TextView infoView = findViewById(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode("")));
        this.confirmButton = findViewById(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode("")));
        confirmButton.setOnClickListener(this);
        Button exitButton = findViewById(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode("")));
        exitButton.setOnClickListener(this);

        // The background is black when no display reports STATE_ON or the keyguard restricts
        // input, and transparent otherwise.
        if (!isSecondaryDisplayActive() || isKeyguardLocked()) {
            layout.setBackgroundColor(Color.rgb(0, 0, 0));
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

        // On first creation the starting intent is used; after recreation the intent saved by
        // onSaveInstanceState is used, so the same extras are read again.
        if (savedInstanceState == null) {
            launchIntent = getIntent();
        } else {
            launchIntent = savedInstanceState.getParcelable(OverlayWindow2.decodeXor(""));
        }

        // Finishing here returns before the receiver is registered, which is why onDestroy checks
        // screenStateReceiver for null.
        if (launchIntent == null) {
            finish();
            return;
        }

        // API 33 and later use the typed extra getters; older releases use the untyped ones with a
        // cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            targetIntent = launchIntent.getParcelableExtra(ErrorStrings.decode(""), Intent.class);
            pushInfo = (CallRecord) launchIntent.getSerializableExtra(OverlayWindow2.decodeXor(""), CallRecord.class);
        } else {
            targetIntent = launchIntent.getParcelableExtra(ErrorStrings.decode(""));
            pushInfo = (CallRecord) launchIntent.getSerializableExtra(OverlayWindow2.decodeXor(""));
        }
        // A missing extra gives 0, which isExpired treats as having no start time.
        startTime = launchIntent.getLongExtra(ErrorStrings.decode(""), 0);

        if (pushInfo == null) {
            finish();
            return;
        }

        // Each state bit is masked separately; for example, flags with only the protected bit set
        // fail the first two tests but pass the third, so secureLock is true.
        byte serviceState = pushInfo.getStateFlags();
        secureLock = ((ServiceFlags.LOCKED_STATE.byteValue() & serviceState) != 0) ||
                ((ServiceFlags.SECURED_STATE.byteValue() & serviceState) != 0) ||
                ((serviceState & ServiceFlags.PROTECTED_STATE.byteValue()) != 0);

        PririRaLog.i(OverlayWindow2.decodeXor(""), ErrorStrings.decode("") + secureLock);

        // An empty title or info falls back to a string resource looked up by name.
        String title = pushInfo.getTitle();
        if (StringUtils.isEmpty(title)) {
            int textId = ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode(""));
            title = (String) getText(textId);
        }

        String info = pushInfo.getInfo();
        if (StringUtils.isEmpty(info)) {
            int textId = ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode(""));
            info = (String) getText(textId);
        }

        // An empty color gets a decoded default; otherwise a decoded prefix is added unless
        // already present. Color.parseColor later throws IllegalArgumentException for text it
        // cannot parse, and that exception leaves onCreate.
        String titleColor = pushInfo.getTitleColor();
        if (StringUtils.isEmpty(titleColor)) {
            titleColor = OverlayWindow2.decodeXor("");
        } else if (!titleColor.startsWith(ErrorStrings.decode(""))) {
            titleColor = OverlayWindow2.decodeXor("") + titleColor;
        }

        // Only three size keywords are recognized below (16, 18 or 20 sp for the title). Any other
        // value keeps the size set by the layout.
        String titleSize = pushInfo.getTitleSize();
        if (StringUtils.isEmpty(titleSize)) {
            titleSize = ErrorStrings.decode("");
        }

        String titleDeco = pushInfo.getTitleStyle();
        if (StringUtils.isEmpty(titleDeco)) {
            titleDeco = OverlayWindow2.decodeXor("");
        }

        String infoColor = pushInfo.getInfoColor();
        if (StringUtils.isEmpty(infoColor)) {
            infoColor = ErrorStrings.decode("");
        } else if (!infoColor.startsWith(OverlayWindow2.decodeXor(""))) {
            infoColor = ErrorStrings.decode("") + infoColor;
        }

        String infoSize = pushInfo.getInfoSize();
        if (StringUtils.isEmpty(infoSize)) {
            infoSize = OverlayWindow2.decodeXor("");
        }

        String infoDeco = pushInfo.getInfoStyle();
        if (StringUtils.isEmpty(infoDeco)) {
            infoDeco = ErrorStrings.decode("");
        }

        // Title styling
        if (titleDeco.equalsIgnoreCase(OverlayWindow2.decodeXor(""))) {
            titleView.setPaintFlags(titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
        if (titleSize.equalsIgnoreCase(ErrorStrings.decode(""))) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (titleSize.equalsIgnoreCase(OverlayWindow2.decodeXor(""))) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (titleSize.equalsIgnoreCase(ErrorStrings.decode(""))) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        titleView.setTextColor(Color.parseColor(titleColor));
        titleView.setText(title);

        // Info styling
        if (infoDeco.equalsIgnoreCase(OverlayWindow2.decodeXor(""))) {
            infoView.setPaintFlags(infoView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
        // Info sizes follow the same keyword scheme as the title, mapping to 12, 14 or 16 sp.
        if (infoSize.equalsIgnoreCase(ErrorStrings.decode(""))) {
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (infoSize.equalsIgnoreCase(OverlayWindow2.decodeXor(""))) {
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (infoSize.equalsIgnoreCase(ErrorStrings.decode(""))) {
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        // Multi-colored info text
        labels = new ArrayList<>();
        colors = new ArrayList<>();
        parseLabels(info);

        // Colored spans are used only when at least one pair was parsed and the lists line up;
        // otherwise the info text is shown whole in infoColor.
        if (labels.size() > 0 && colors.size() > 0 && labels.size() == colors.size()) {
            infoView.setTextColor(Color.parseColor(infoColor));
            // The displayed text is each non-empty label followed by a decoded separator, then any
            // trailing text. Empty labels are skipped here and in the span loop, so offsets stay
            // aligned.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                if (!StringUtils.isEmpty(label)) {
                    sb.append(label).append(OverlayWindow2.decodeXor(""));
                }
            }
            if (!StringUtils.isEmpty(remainingText)) {
                sb.append(remainingText);
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());

            // Worked example: labels "AB" and "CDE" with a one-character separator give spans 0..2
            // and 3..6, because start moves to end + 1 after each label.
            int start = 0;
            int end;
            for (int i = 0; i < colors.size(); i++) {
                String label = labels.get(i);
                // The stored six characters get the decoded color prefix before parsing.
                String color = ErrorStrings.decode("") + colors.get(i);
                if (!StringUtils.isEmpty(label)) {
                    end = start + label.length();
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // skip the one-character separator after each label
                    start = end + 1;
                }
            }
            infoView.setText(spannable);
        } else {
            infoView.setTextColor(Color.parseColor(infoColor));
            infoView.setText(info);
        }

        // The receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are
        // not delivered to it.
        callback = this;
        screenStateReceiver = new PopUpReceiver(this);
        registerReceiver(screenStateReceiver, new IntentFilter(OverlayWindow2.decodeXor("")), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The static accessors let code outside this instance read its receiver and callback and run
     * its launch action. dismissAndRun does not call finish.
     */
    public static KeyguardReceiver getScreenReceiver(IPEServicePopUp activity) {
        return activity.screenReceiver;
    }

    public static PopUpCallback getCallback(IPEServicePopUp activity) {
        return activity.callback;
    }

    public static void dismissAndRun(IPEServicePopUp activity) {
        activity.dispatchRequest();
    }

    // Splits tagged segments into label texts and their six-digit colors; trailing text is kept separately.
    private void parseLabels(String str) {
        // Each segment runs from the current position through the next token2. Offsets inside it
        // assume this layout: token1, one character, six color characters, one character, the
        // label, then token2.
        String token1 = ErrorStrings.decode("");
        String token2 = OverlayWindow2.decodeXor("");
        int start = 0;
        int end;

        do {
            end = str.indexOf(token2, start);
            if (0 <= end) {
                end += token2.length();
                String extracted = str.substring(start, end);

                // Worked example: if token1 has length 3, the color is at offsets 4..9 and the
                // label starts at offset 11. A segment shorter than this layout makes substring
                // throw StringIndexOutOfBoundsException.
                int labelStart = token1.length() + 8;
                int labelEnd = extracted.indexOf(token2);
                int colorStart = token1.length() + 1;
                int colorEnd = colorStart + 6;

                String label = extracted.substring(labelStart, labelEnd);
                String color = extracted.substring(colorStart, colorEnd);
                labels.add(label);
                colors.add(color);
                start = end;
            }
        } while (0 <= end);

        // Trailing text is kept only if at least two characters remain. For a 20-character string
        // with start at 19, the single remaining character is dropped. With no segments, start is
        // 0 and the whole string becomes remainingText.
        if (str.length() <= start + 1) {
            return;
        }
        remainingText = str.substring(start);
    }

    @Override
    public void onClick(View view) {
        // View ids are resolved by resource name on every click and compared with the clicked
        // view's id.
        int confirmButtonId = ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor(""));
        if (view.getId() == confirmButtonId) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(ErrorStrings.decode(""));
            // Under the keyguard on API 30 and later, the tag is set to true so that the next
            // dismiss or close request is absorbed instead of sending feedback and finishing.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.confirmButton.setTag(ResourceUtil.getIdentifier(this, OverlayWindow2.decodeXor(""), ErrorStrings.decode("")), true);
                }
                PririRaLog.d(OverlayWindow2.decodeXor(""), ErrorStrings.decode(""));
                // The previous KeyguardReceiver is unregistered first, so repeated taps leave only
                // one registered.
                if (screenReceiver != null) {
                    unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                }
                screenReceiver = new KeyguardReceiver(this, null);

                // This branch neither dispatches nor finishes; the activity stays open with the
                // receiver registered. A failure is logged and reported through the error-info
                // call.
                try {
                    registerReceiver(screenReceiver, new IntentFilter(OverlayWindow2.decodeXor("")), Context.RECEIVER_NOT_EXPORTED);
                    Intent intent = new Intent();
                    intent.setAction(ErrorStrings.decode(""));
                    intent.addCategory(OverlayWindow2.decodeXor(""));
                    startActivity(intent);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                    PririRaLog.ExceptionErrorInfo(getApplicationContext(),
                            ErrorStrings.decode("") + e.getMessage());
                }
            } else {
                // Without the keyguard, the activity start is attempted and then dispatchRequest
                // and finish run whether or not startActivity threw.
                try {
                    Intent intent = new Intent();
                    intent.setAction(OverlayWindow2.decodeXor(""));
                    intent.addCategory(ErrorStrings.decode(""));
                    startActivity(intent);
                } catch (Exception e) {
                    PririRaLog.printStackTrace(e);
                    PririRaLog.ExceptionErrorInfo(getApplicationContext(),
                            OverlayWindow2.decodeXor("") + e.getMessage());
                }
                dispatchRequest();
                finish();
            }
            return;
        }

        int exitButtonId = ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor(""));
        // A click on any view other than the two buttons is ignored.
        if (view.getId() != exitButtonId) {
            return;
        }

        // The exit button sends feedback with the record's service class, or a decoded default
        // when that is empty, and then closes the popup.
        RequestFeedbackData resultData = new RequestFeedbackData(this);
        resultData.setFeedbackCode(ErrorStrings.decode(""));
        if (StringUtils.isEmpty(pushInfo.getServiceClass())) {
            resultData.setServiceClass(OverlayWindow2.decodeXor(""));
        } else {
            resultData.setServiceClass(pushInfo.getServiceClass());
        }
        reportFeedback(resultData);
        finish();
    }

    /**
     * Builds an SdkSession from targetIntent and the service class, then branches on launch type.
     * One type launches an app, and on API 30 and later the app component is also passed. The
     * other opens a link, with the extra variant chosen by link type. Any other launch type does
     * nothing.
     */
    private void dispatchRequest() {
        PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor(""));
        SdkSession sdkSession =
                new SdkSession(this, targetIntent, pushInfo.getServiceClass());

        if (pushInfo.getLaunchType().equalsIgnoreCase(ErrorStrings.decode(""))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sdkSession.launchApp(
                        pushInfo.getAppTarget(),
                        pushInfo.getAppComponent(),
                        pushInfo.getAppData(),
                        pushInfo.getAppExtra(),
                        secureLock,
                        pushInfo.getLaunchOption());
            } else {
                sdkSession.launchAppCompat(
                        pushInfo.getAppTarget(),
                        pushInfo.getAppData(),
                        pushInfo.getAppExtra(),
                        secureLock,
                        pushInfo.getLaunchOption());
            }
        } else if (pushInfo.getLaunchType().equalsIgnoreCase(OverlayWindow2.decodeXor(""))) {
            if (pushInfo.getLinkType().equalsIgnoreCase(ErrorStrings.decode(""))) {
                sdkSession.openLinkWithExtra(pushInfo.getLinkUrl(), pushInfo.getLinkExtra(), secureLock, pushInfo.getLaunchOption());
            } else {
                sdkSession.openLink(pushInfo.getLinkUrl(), secureLock, pushInfo.getLaunchOption());
            }
        }
    }

    /**
     * If the config store yields a non-empty id, the value for field is read from AppInfoReader,
     * with a decoded default when that value is empty. Otherwise one of two decoded constants is
     * returned, chosen by the preference flag. Both singletons are re-initialized on every call.
     */
    public String resolveInfoText(InfoField field) {
        PririRaLog.d(OverlayWindow2.decodeXor(""), ErrorStrings.decode(""));
        ConfigStore configStore = ConfigStore.getInstance();
        configStore.init(this);
        String appId = configStore.getSettingsArray();

        if (!StringUtils.isEmpty(appId)) {
            AppInfoReader reader = AppInfoReader.getInstance();
            reader.init(getApplicationContext(), appId);
            String value = reader.getValue(field);
            if (StringUtils.isEmpty(value)) {
                value = OverlayWindow2.decodeXor("");
            }
            return value;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.attachContext(this);
        PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor("") + preferenceStore);

        if (preferenceStore.isFlagEnabled()) {
            return ErrorStrings.decode("");
        }
        return OverlayWindow2.decodeXor("");
    }

    @Override
    public void onDestroy() {
        // callback is cleared only when the receiver was registered, meaning onCreate ran to
        // completion.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            callback = null;
        }
        super.onDestroy();
    }

    /**
     * Returns false without checking when targetIntent is missing, startTime is not positive, or
     * the handled command does not match a decoded value.
     */
    private boolean isExpired() {
        if (targetIntent == null || startTime <= 0) return false;

        PushMessageHandler handler = new PushMessageHandler(targetIntent);
        String cmd = handler.handleIntent();

        if (!ErrorStrings.decode("").equals(cmd)) {
            return false;
        }

        String issueTimeStr = handler.getStore().getReferenceTime();
        String expireDateStr = pushInfo.getExpireDate();
        String durationStr = pushInfo.getDuration();

        PririRaLog.d(OverlayWindow2.decodeXor(""), ErrorStrings.decode("") + issueTimeStr);
        PririRaLog.d(OverlayWindow2.decodeXor(""), ErrorStrings.decode("") + expireDateStr);
        PririRaLog.d(OverlayWindow2.decodeXor(""), ErrorStrings.decode("") + durationStr);

        // A missing issue time, expire date or duration also gives false.
        if (StringUtils.isEmpty(issueTimeStr) || StringUtils.isEmpty(expireDateStr) || StringUtils.isEmpty(durationStr)) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(OverlayWindow2.decodeXor(""));
        try {
            Date issueTime = Objects.requireNonNull(sdf.parse(issueTimeStr));
            long issueMs = issueTime.getTime();
            Date expireTime = Objects.requireNonNull(sdf.parse(expireDateStr));
            long expireMs = expireTime.getTime();
            // The duration is in seconds. A non-numeric value throws NumberFormatException, which
            // the catch below turns into false.
            long validityMs = Long.parseLong(durationStr) * 1000;

            if (validityMs <= 0) {
                return false;
            }
            PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor("") + issueMs);
            PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor("") + expireMs);
            PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor("") + validityMs);
            // Worked example: a duration of "600" gives 600000 ms, and an expire date 120000 ms
            // after the issue time leaves 480000 ms. Once 480000 ms have passed since startTime,
            // expiry feedback is sent and true is returned. A negative remaining value means
            // expired at once.
            long remaining = validityMs - (expireMs - issueMs);
            PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor("") + remaining);
            PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor("") + (System.currentTimeMillis() - startTime));
            if (System.currentTimeMillis() - startTime >= remaining) {
                RequestFeedbackData feedbackData = new RequestFeedbackData(this);

                if (StringUtils.isEmpty(pushInfo.getServiceClass())) {
                    feedbackData.setServiceClass(ErrorStrings.decode(""));
                } else {
                    feedbackData.setServiceClass(pushInfo.getServiceClass());
                }
                feedbackData.setFeedbackCode(OverlayWindow2.decodeXor(""));
                reportFeedback(feedbackData);
                return true;
            }
            return false;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(getApplicationContext(),
                    ErrorStrings.decode("") + e.getMessage());
        }

        return false;
    }

    /**
     * Shared by the background choice in onCreate and the tag guard in the dismiss and close
     * handlers.
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager =
                (KeyguardManager) getSystemService(ErrorStrings.decode(""));
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // launchIntent is null only when onCreate finished early, and then nothing is saved.
        if (launchIntent != null) {
            outState.putParcelable(OverlayWindow2.decodeXor(""), launchIntent);
        }
    }

    /**
     * Called through PopUpCallback. On API 30 and later, a request that arrives while locked with
     * the confirm tag true resets the tag and returns, so exactly one such request is absorbed.
     * The null check on the tag comes before the unboxing cast, which would throw on null.
     */
    @Override
    public void onDismissRequested() {
        PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor(""));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isKeyguardLocked()
                    && confirmButton.getTag(ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor(""))) != null
                    && (boolean)confirmButton.getTag(ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor("")))
            ) {
                confirmButton.setTag(ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor("")), false);
                return;
            }
        }

        RequestFeedbackData feedbackData = new RequestFeedbackData(this);
        feedbackData.setFeedbackCode(ErrorStrings.decode(""));
        if (StringUtils.isEmpty(pushInfo.getServiceClass())) {
            feedbackData.setServiceClass(OverlayWindow2.decodeXor(""));
        } else {
            feedbackData.setServiceClass(pushInfo.getServiceClass());
        }
        reportFeedback(feedbackData);
        finish();
    }

    /**
     * Returns true as soon as any display reported by DisplayManager, the default one included, is
     * STATE_ON; an empty array gives false.
     */
    private boolean isSecondaryDisplayActive() {
        DisplayManager displayManager = (DisplayManager)
                getSystemService(ErrorStrings.decode(""));
        Display[] displays = displayManager.getDisplays();

        for (Display display : displays) {
            if (display.getState() == Display.STATE_ON) {
                return true;
            }
        }
        return false;
    }

    /**
     * super.onBackPressed is not called; back sends feedback and then finish closes the activity.
     */
    @Override
    public void onBackPressed() {
        RequestFeedbackData feedbackData = new RequestFeedbackData(this);
        feedbackData.setFeedbackCode(OverlayWindow2.decodeXor(""));

        if (StringUtils.isEmpty(pushInfo.getServiceClass())) {
            feedbackData.setServiceClass(ErrorStrings.decode(""));
        } else {
            feedbackData.setServiceClass(pushInfo.getServiceClass());
        }
        reportFeedback(feedbackData);
        finish();
    }

    /**
     * Uses the same tag guard as onDismissRequested, and both read the same tag, so whichever
     * request arrives first after a confirm under the keyguard consumes it.
     */
    @Override
    public void onCloseRequested() {
        PririRaLog.d(ErrorStrings.decode(""), OverlayWindow2.decodeXor(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isKeyguardLocked()
                    && confirmButton.getTag(ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor(""))) != null
                    && (boolean)confirmButton.getTag(ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor("")))
            ) {
                confirmButton.setTag(ResourceUtil.getIdentifier(this, ErrorStrings.decode(""), OverlayWindow2.decodeXor("")), false);
                return;
            }
        }

        RequestFeedbackData feedbackData = new RequestFeedbackData(this);
        feedbackData.setFeedbackCode(ErrorStrings.decode(""));

        if (StringUtils.isEmpty(pushInfo.getServiceClass())) {
            feedbackData.setServiceClass(OverlayWindow2.decodeXor(""));
        } else {
            feedbackData.setServiceClass(pushInfo.getServiceClass());
        }
        reportFeedback(feedbackData);
        finish();
    }

    /**
     * A new FeedbackReporter is built for each report and given the current targetIntent, which is
     * null when the launch intent lacked that extra.
     */
    private void reportFeedback(RequestFeedbackData data) {
        FeedbackReporter reporter = new FeedbackReporter(this, data, targetIntent);
        reporter.sendFeedback();
    }

    public Intent getTargetIntent() {
        return targetIntent;
    }

    /**
     * Replacing the intent changes what dispatchRequest, reportFeedback and isExpired use from
     * then on.
     */
    public void setTargetIntent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
