package app.pririra.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;
import com.pririra.util.PririraDebugListener;
import com.pririra.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 등록 및 인증 흐름을 총괄하는 매니저 클래스.
 * <p>
 * 실행 모드에 따라 서비스 요청을 전송하고 응답을 처리하며,
 * 기기 보안 점검(루팅 탐지 등)까지 담당한다.
 */
public class RegistrationManager {

    private static final String logTag = CacheStrings.get("");

    private Context context;
    private Intent launchIntent;
    private InfoField mode;

    private SessionPrefs userStore;
    private PreferenceStore2 tokenStore;
    private ServiceConfig currentSession;
    private String clientKey;

    private boolean isDataSaverOn = false;
    private boolean isBackgroundRestricted = false;
    private boolean isPowerSaveMode = false;
    private boolean hasNoNetwork = false;
    private boolean isSafeEnvironment = false;
    private boolean hasNfc = false;

    public static RegistrationManager getInstance() {
        return ModelHolder.getInstance();
    }

    public InfoField getMode() {
        return mode;
    }

    /**
     * 매니저 초기화. 컨텍스트와 실행 모드를 설정하고 실행 Intent를 가져온다.
     *
     * @param context      애플리케이션 컨텍스트
     * @param initialValue 실행 모드 식별값
     */
    public void initialize(Context context, InfoField initialValue) {
        this.context = context;
        currentSession = null;
        launchIntent = IntentHolder.getInstance().getIntent();
        this.mode = initialValue;
    }

    /**
     * 등록/서비스 실행 시작.
     */
    public boolean runRegistration() {
        if (context == null) {
            return false;
        }

        normalizeStoredValue();
        initializeDependencies();

        LauncherPririRa.getInstance().setLauncherRegistration(false);

        PririRaLog.clearDebugMessage();
        var debugMsg = CacheStrings.get("") + mode.name() + PayRequestBuilder.xorDecode("");
        PririRaLog.setDebugMessage(debugMsg);

        DeviceStore store = DeviceStore.getInstance();
        store.init(context);

        switch (mode) {
            case INIT:
                PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));
                submitInitRequest();
                break;

            case STATUS:
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                submitStatusRequest();
                break;

            case LAUNCH:
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                ensureExecutor();
                if (store.getDeviceToken() == null) {
                    return false;
                }
                startLaunchFlow();
                break;

            case ACCOUNT:
            case ACCOUNT_CHANGE:
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                String key = store.getSessionValue();
                if (key != null && key.length() != 0) {
                    var isForced = mode.equals(CacheStrings.get(""));
                    submitAccountRequest(store.getSessionValue(), isForced);
                } else {
                    return false;
                }
                break;

            case PUSH:
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                startLaunchFlow2();
                break;

            case REGISTER:
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                ensureExecutor();
                if (store.getAccountToken() == null) {
                    return false;
                }
                saveLaunchTime();
                startRegistrationFlow(false);
                break;

            case REGISTER_LAUNCHER:
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                ensureExecutor();
                if (store.getAccountToken() == null) {
                    return false;
                }

                saveLaunchTime();

                if (store.getAccountToken() == null) {
                    return false;
                }

                saveLaunchTime();

                var storage = PreferenceStore.getInstance();
                storage.attachContext(context);

                String version = getAppVersion(context);
                String storedVersion = storage.getStoredVersion();

                if (version != null && !version.equalsIgnoreCase(storedVersion)) {
                    storage.setToken(version);
                    storage.commit();
                }

                startRegistrationFlow(true);
                LauncherPririRa.getInstance().setLauncherRegistration(true);
                break;

            case MIGRATION:
                PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));
                submitMigrationRequest();
                break;

            default:
                return false;
        }

        return true;
    }

    // 응답 콜백 클래스에서 사용하는 접근자

    public static String invokeRegisterResponse(RegistrationManager instance, ResponseModelData resultModel, String action) {
        return instance.handleRegisterResponse(resultModel, action);
    }

    public static String invokeDeregisterResponse(RegistrationManager instance, ResponseModelData resultModel, String action) {
        return instance.handleDeregisterResponse(resultModel, action);
    }

    public static String invokeCheckResponse(RegistrationManager instance, ResponseModelData resultModel, String action) {
        return instance.handleCheckResponse(resultModel, action);
    }

    public static Context getContext(RegistrationManager instance) {
        return instance.context;
    }

    public static Intent getLaunchIntent(RegistrationManager instance) {
        return instance.launchIntent;
    }

    public static String invokeUpdateResponse(RegistrationManager instance, ResponseModelData resultModel, String action) {
        return instance.handleUpdateResponse(resultModel, action);
    }

    public static String invokeTokenResponse(RegistrationManager instance, ResponseModelData resultModel, String action, String primaryToken) {
        return instance.handleTokenResponse(resultModel, action, primaryToken);
    }

    public static SessionPrefs getUserStore(RegistrationManager instance) {
        return instance.userStore;
    }

    public static ServiceConfig getCurrentSession(RegistrationManager instance) {
        return instance.currentSession;
    }

    public static void resetRegistrationState(RegistrationManager instance) {
        instance.resetSessionState();
    }

    public static void invokeSendResultMessage(RegistrationManager instance, String message) {
        instance.sendResultMessage(message);
    }

    public static String invokeClientResponse(RegistrationManager instance, ResponseModelData resultModel, String action) {
        return instance.handleClientResponse(resultModel, action);
    }

    public static String invokeSimpleResponse(RegistrationManager instance, ResponseModelData resultModel, String action) {
        return instance.handleSimpleResponse(resultModel, action);
    }

    public static void invokeOnDestroy(RegistrationManager instance) {
        instance.onDestroy();
    }

    /**
     * 세션 정보로 요청을 전송한다.
     */
    private void submitRequest(ServiceConfig handler) {
        String host = handler.getUrl();
        if (host == null) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        try {
            Endpoint requestInfo = getRequestConfig();
            String payload = PaymentJsonBuilder.build(
                    requestInfo, userStore, handler,
                    isDataSaverOn, isPowerSaveMode, isBackgroundRestricted,
                    hasNoNetwork, isSafeEnvironment, hasNfc,
                    canShowFullScreenIntent(), getAppVersion(context)
            );
            new AsyncRequester().requestData(
                    new ConfigResponseCallback(this), host,
                    payload, requestInfo, CacheStrings.get("")
            );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, PayRequestBuilder.xorDecode("") + e.getMessage());
            }
        }
    }

    /**
     * 확인 응답을 처리한다.
     */
    private String handleCheckResponse(ResponseModelData resultModel, String action) {
        if (resultModel == null) {
            return PayRequestBuilder.xorDecode("");
        }

        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + action);

        if (isBlankResult(action)) {
            return CacheStrings.get("");
        }

        if (!PayRequestBuilder.xorDecode("").equals(action)) {
            return CacheStrings.get("");
        }

        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + userStore.getRegion() + PayRequestBuilder.xorDecode("") + resultModel.getClientID());

        if (userStore.getRegion() != null && !userStore.getRegion().equals(resultModel.getClientID())) {
            return CacheStrings.get("");
        }

        return logServiceData(resultModel.getServiceData());
    }

    /**
     * 클라이언트 정보 갱신 응답을 처리한다.
     */
    private String handleClientResponse(ResponseModelData result, String action) {
        if (result == null || action == null) {
            return PayRequestBuilder.xorDecode("");
        }

        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + action);

        if (!CacheStrings.get("").equals(action)) {
            return PayRequestBuilder.xorDecode("");
        }

        var modified = false;

        if (!StringUtils.isEmpty(result.getClientID())) {
            userStore.setSessionHint(result.getClientID());
            modified = true;
        }

        if (!StringUtils.isEmpty(result.getMngNumber())) {
            userStore.setUserName(result.getMngNumber());
            modified = true;
        }

        if (modified) {
            userStore.commit();
        }

        return CacheStrings.get("");
    }

    /**
     * 요청 주소를 생성한다.
     */
    private String buildHeaderInfo() {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        var appInfoSource = ConfigStore.getInstance();
        appInfoSource.init(context);
        String rawString = appInfoSource.getSettingsArray();
        String version = resolveMode(rawString);
        String clientId = null;

        if (!StringUtils.isEmpty(rawString)) {
            var appInfo = AppInfoReader.getInstance();
            appInfo.init(context, rawString);
            clientId = appInfo.getValue(mode);
        } else {
            switch (mode) {
                case LAUNCH:
                    clientId = CacheStrings.get("");
                    break;

                case CONFIG:
                    clientId = CacheStrings.get("");
                    break;

                case REGISTER:
                case REGISTER_LAUNCHER:
                    clientId = PayRequestBuilder.xorDecode("");
                    break;

                case ACCOUNT:
                case ACCOUNT_CHANGE:
                    clientId = PayRequestBuilder.xorDecode("");
                    break;

                case INIT:
                    clientId = PayRequestBuilder.xorDecode("");
                    break;

                case MIGRATION:
                    clientId = CacheStrings.get("");
                    break;
            }
        }

        if (StringUtils.isEmpty(clientId)) {
            return version;
        }

        var headerInfo = version + PayRequestBuilder.xorDecode("") + clientId;
        PririRaLog.i(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + headerInfo + CacheStrings.get("") + mode.toString());

        return headerInfo;
    }

    /**
     * 기기 보안 상태를 점검한다. (루팅 탐지)
     */
    private boolean isDeviceCompromised() {
        var tags = Build.TAGS;
        var debugKey = CacheStrings.get("");

        PririRaLog.e(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + tags);

        var file = new File(PayRequestBuilder.xorDecode(""));
        if (file.exists()) {
            PririRaLog.e(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
            return true;
        }

        if (hasRootFiles()) {
            PririRaLog.e(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
            return true;
        }

        if (hasSuBinary()) {
            PririRaLog.e(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
            return true;
        }

        if (detectSuspiciousProcess()) {
            return true;
        }

        if (tags != null && tags.contains(debugKey)) {
            return true;
        }

        try {
            Runtime.getRuntime().exec(CacheStrings.get(""));
            PririRaLog.e(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));
            return true;
        } catch (Exception e) {
            PririRaLog.e(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));
        }

        return false;
    }

    /**
     * 업데이트 응답을 처리한다.
     */
    private String handleUpdateResponse(ResponseModelData model, String action) {
        if (model == null || action == null) {
            PririRaLog.ExceptionErrorInfo(context, PayRequestBuilder.xorDecode(""));
            return CacheStrings.get("");
        }

        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + action);

        if (isBlankResult(action)) {
            PririRaLog.ExceptionErrorInfo(context, PayRequestBuilder.xorDecode(""));
            return CacheStrings.get("");
        }

        if (!PayRequestBuilder.xorDecode("").equals(action)) {
            PririRaLog.ExceptionErrorInfo(context, CacheStrings.get(""));
            return PayRequestBuilder.xorDecode("");
        }

        var needsCommit = false;

        if (!StringUtils.isEmpty(model.getClientID())) {
            userStore.setSessionHint(model.getClientID());
            needsCommit = true;
        }

        if (!StringUtils.isEmpty(model.getMngNumber())) {
            userStore.setUserName(model.getMngNumber());
            needsCommit = true;
        }

        if (needsCommit) {
            userStore.commit();
        }

        return logServiceData(model.getServiceData());
    }

    /**
     * 서비스 데이터를 정렬해 로깅한 뒤 등록한다.
     */
    private String logServiceData(List<LaunchInfo> appInfo) {
        if (appInfo == null || appInfo.size() == 0) {
            return PayRequestBuilder.xorDecode("");
        }

        HostRegistry.shutdown();
        LockPopupManager.resetState();

        Collections.sort(appInfo, new LaunchInfoComparator());

        for (var i = 0; i < appInfo.size(); i++) {
            var info = appInfo.get(i);
            PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + i + CacheStrings.get("") + info.toString());
        }

        LockPopupManager.setPendingLocks(appInfo);

        return PayRequestBuilder.xorDecode("");
    }

    /**
     * 등록 흐름을 시작한다.
     */
    private void startRegistrationFlow(boolean pushNotificationReceived) {
        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));

        if (!userStore.hasStoredSession()) {
            finishWithoutRegistration(pushNotificationReceived);
            return;
        }

        String phoneNumber = TelephonyHelper.getLineNumber(context);
        String sessionHint = userStore.getPhoneNumber();

        if (phoneNumber == null || phoneNumber.length() == 0) {
            PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
            sendResultMessage(CacheStrings.get(""));
            return;
        }

        if (StringUtils.isEmpty(phoneNumber) || !phoneNumber.equals(sessionHint)) {
            PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));
        } else {
            PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));
        }

        if (StringUtils.isEmpty(sessionHint)) {
            finishWithoutRegistration(pushNotificationReceived);
        } else if (PayRequestBuilder.xorDecode("").equals(phoneNumber) || sessionHint.equalsIgnoreCase(phoneNumber)) {
            if (needsReRegistration()) {
                finishWithoutRegistration(pushNotificationReceived);
                return;
            }

            String deviceId = userStore.getUserName();
            DeviceStore store = DeviceStore.getInstance();
            store.init(context);
            String accountToken = store.getAccountToken();

            if (!StringUtils.isEmpty(accountToken) && !accountToken.equals(deviceId)) {
                userStore.setSessionToken(accountToken);
                userStore.commit();
            }

            String accountInfo = userStore.getStoredEmail();
            String simInfo = getSimOperatorSafe();

            if (StringUtils.isEmpty(accountInfo)) {
                finishWithoutRegistration(pushNotificationReceived);
                return;
            }

            if (StringUtils.isEmpty(simInfo)) {
                sendResultMessage(CacheStrings.get(""));
                return;
            }

            if (!accountInfo.equals(simInfo)) {
                userStore.setRefreshToken(simInfo);
                userStore.commit();
            }

            String model = userStore.getDeviceName();
            String modelValue = TelephonyHelper.getSanitizedModel();

            if (StringUtils.isEmpty(model)) {
                finishWithoutRegistration(pushNotificationReceived);
                return;
            }

            if (!model.equals(modelValue)) {
                userStore.setSecondaryId(modelValue);
                userStore.commit();
            }

            try {
                Endpoint requestInfo = getRequestConfig();
                String payload = StatusPayloadBuilder.buildPayload(
                        requestInfo, userStore, tokenStore, getStoredToken(),
                        isDataSaverOn, isPowerSaveMode, isBackgroundRestricted,
                        hasNoNetwork, isSafeEnvironment, hasNfc,
                        canShowFullScreenIntent(), clientKey, buildTimestamp(true),
                        getAppVersion(context)
                );

                String headers = buildHeaderInfo();
                new AsyncRequester().requestData(
                        new ResultCallback3(this), headers,
                        payload, requestInfo, PayRequestBuilder.xorDecode("")
                );
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
                if (context != null) {
                    PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
                }
                onDestroy();
            }
        } else {
            finishWithoutRegistration(pushNotificationReceived);
        }
    }

    /**
     * 실행 흐름을 시작한다.
     */
    private void startLaunchFlow() {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        if (context == null) {
            return;
        }

        DeviceStore store = DeviceStore.getInstance();
        store.init(context);
        String primaryToken = store.getDeviceToken();

        if (isDeviceCompromised()) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        if (primaryToken == null) {
            sendResultMessage(CacheStrings.get(""));
            return;
        }

        String deviceId = store.getAccountToken();

        if (deviceId == null) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        if (!userStore.isKnownDevice(deviceId)) {
            sendResultMessage(CacheStrings.get(""));
            return;
        }

        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + userStore.toString());

        try {
            Endpoint requestInfo = getRequestConfig();
            String payload = PayRequestBuilder.buildPayloadForMode(
                    requestInfo, userStore, tokenStore, primaryToken, deviceId,
                    isDataSaverOn, isPowerSaveMode, isBackgroundRestricted,
                    hasNoNetwork, isSafeEnvironment, hasNfc, canShowFullScreenIntent(),
                    getStoredToken(), clientKey, buildTimestamp(false),
                    getAppVersion(context)
            );

            String headers = buildHeaderInfo();
            new AsyncRequester().requestData(
                    new ServiceResponseCallback(this, primaryToken), headers,
                    payload, requestInfo, PayRequestBuilder.xorDecode("")
            );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
            onDestroy();
        }
    }

    /**
     * 푸시 수신 실행 흐름을 시작한다.
     */
    private void startLaunchFlow2() {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        var smsHandler = new PushMessageHandler(launchIntent);
        String handlerResult = smsHandler.handleIntent();

        if (PayRequestBuilder.xorDecode("").equals(handlerResult)) {
            sendResultMessage(CacheStrings.get(""));
            return;
        }

        if (PayRequestBuilder.xorDecode("").equals(handlerResult)) {
            startRegistrationFlow(false);
            return;
        }

        currentSession = smsHandler.getStore();
        if (currentSession == null) {
            sendResultMessage(CacheStrings.get(""));
            return;
        }

        if (!userStore.hasStoredSession()) {
            resetSessionState();
            return;
        }

        String email = userStore.getStoredEmail();
        String simOperator = getSimOperatorSafe();

        if (StringUtils.isEmpty(email)) {
            resetSessionState();
            return;
        }

        if (StringUtils.isEmpty(simOperator)) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        if (!email.equals(simOperator)) {
            userStore.setRefreshToken(simOperator);
            userStore.commit();
        }

        String model = userStore.getDeviceName();
        String modelValue = TelephonyHelper.getSanitizedModel();

        if (StringUtils.isEmpty(model)) {
            resetSessionState();
            return;
        }

        if (!model.equals(modelValue)) {
            userStore.setSecondaryId(modelValue);
            userStore.commit();
        }

        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + currentSession.toString());
        PririRaLog.setDebugMessage(CacheStrings.get("") + currentSession.toString());

        try {
            String storedNumber = userStore.getPhoneNumber();
            String number = currentSession.getNumber();
            String deviceNumber = TelephonyHelper.getTelephonyForNumber(context, number);

            if (StringUtils.isEmpty(deviceNumber)) {
                deviceNumber = TelephonyHelper.getLineNumber(context);
            }

            String codeValue = currentSession.getCode();
            String labelValue = currentSession.getLabel();
            String accountValue = currentSession.getAccount();

            if (!PayRequestBuilder.xorDecode("").equals(codeValue) && !CacheStrings.get("").equals(labelValue)) {
                if (accountValue != null && !accountValue.equals(PayRequestBuilder.xorDecode(""))) {
                    if (CacheStrings.get("").equals(deviceNumber)) {
                        if (storedNumber != null && number != null && !storedNumber.equals(number)) {
                            submitAccountRequest(number, true);
                            return;
                        }
                    } else if (storedNumber != null && !storedNumber.equals(number)
                            || deviceNumber != null && !deviceNumber.equals(storedNumber)
                            || number != null && !number.equals(deviceNumber)) {
                        submitAccountRequest(number, true);
                        return;
                    }
                }

                Endpoint requestInfo = getRequestConfig();
                String payload = ScreenStrings.buildPayload(
                        requestInfo, userStore, currentSession,
                        getStoredToken(), isDataSaverOn,
                        isPowerSaveMode, isBackgroundRestricted,
                        hasNoNetwork, isSafeEnvironment, hasNfc,
                        canShowFullScreenIntent(), clientKey, getAppVersion(context)
                );
                new AsyncRequester().requestData(
                        new PushResponseCallback(this), currentSession.getUrl(),
                        payload, requestInfo, PayRequestBuilder.xorDecode("")
                );
                return;
            }

            if (accountValue != null && !accountValue.equals(PayRequestBuilder.xorDecode(""))
                    && !CacheStrings.get("").equals(deviceNumber) && storedNumber != null
                    && !storedNumber.equals(deviceNumber)) {
                submitAccountRequest(storedNumber, true);
                return;
            }

            submitRequest(currentSession);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
            }
        }
    }

    /**
     * 상태 요청을 전송한다.
     */
    private void submitStatusRequest() {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        try {
            Endpoint requestInfo = getRequestConfig();
            String payload = ScreenStrings.buildPayload(
                    requestInfo, userStore, currentSession,
                    getStoredToken(), isDataSaverOn,
                    isPowerSaveMode, isBackgroundRestricted,
                    hasNoNetwork, isSafeEnvironment, hasNfc,
                    canShowFullScreenIntent(), clientKey, getAppVersion(context)
            );

            new AsyncRequester().requestData(
                    new HandlerCompletionCallback(this), buildHeaderInfo(),
                    payload, requestInfo, PayRequestBuilder.xorDecode("")
            );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
            }
        }
    }

    /**
     * 의심스러운 프로세스를 탐지한다.
     */
    private boolean detectSuspiciousProcess() {
        try {
            String envPaths = System.getenv(PayRequestBuilder.xorDecode(""));
            String[] paths = new String[0];

            if (envPaths != null) {
                paths = envPaths.split(CacheStrings.get(""));
            }

            PririRaLog.e(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + envPaths);

            for (String path : paths) {
                String filePath = PayRequestBuilder.xorDecode("") + path;
                Process process = Runtime.getRuntime().exec(filePath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                PririRaLog.e(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + filePath + CacheStrings.get(""));
                String line;

                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(PayRequestBuilder.xorDecode("")) || line.startsWith(CacheStrings.get(""))) {
                        PririRaLog.e(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + line);
                        String[] process2 = line.split(PayRequestBuilder.xorDecode(""));
                        if (process2.length > 0) {
                            PririRaLog.e(CacheStrings.get(""), process2[0]);
                            if (process2[0].endsWith(PayRequestBuilder.xorDecode(""))) {
                                PririRaLog.e(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
            }
        }

        return false;
    }

    /**
     * 타임스탬프를 생성한다.
     */
    private String buildTimestamp(boolean includeDebugCheck) {
        var currentDate = new Date();
        var dateFormat = new SimpleDateFormat(CacheStrings.get(""), Locale.KOREA);

        var sb = new StringBuilder(dateFormat.format(currentDate));
        sb.append(PayRequestBuilder.xorDecode(""));
        sb.append(CacheStrings.get(""));

        sb.append(PayRequestBuilder.xorDecode(""));
        if (includeDebugCheck) {
            sb.append(CacheStrings.get(""));
        } else {
            sb.append(PayRequestBuilder.xorDecode(""));
        }

        sb.append(CacheStrings.get(""));

        return sb.toString();
    }

    /**
     * 실행 시간을 저장한다.
     */
    private void saveLaunchTime() {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getApplicationContext().getPackageName() +
                        PayRequestBuilder.xorDecode("") + CacheStrings.get(""),
                Context.MODE_PRIVATE
        ).edit();

        if (editor != null) {
            PririRaLog.i(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + System.currentTimeMillis());
            editor.putLong(PayRequestBuilder.xorDecode(""), System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * 초기화 수행.
     */
    private void initializeDependencies() {
        userStore = SessionPrefs.getInstance();
        userStore.init(context);

        tokenStore = PreferenceStore2.getInstance();
        tokenStore.open(context);

        PririraDebugListener debugListener = LauncherPririRa.getInstance().getDebugListener();
        clientKey = tokenStore.getValueC();

        var cm = (ConnectivityManager) context.getSystemService(PayRequestBuilder.xorDecode(""));
        if (cm != null) {
            if (3 == cm.getRestrictBackgroundStatus()) {
                isDataSaverOn = true;
            }
        }
        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + isDataSaverOn);

        if (Build.VERSION.SDK_INT >= 26) {
            var powerManager = (PowerManager) context.getSystemService(CacheStrings.get(""));
            if (powerManager != null) {
                isPowerSaveMode = powerManager.isPowerSaveMode();
            }
        }

        if (Build.VERSION.SDK_INT >= 28) {
            var activityManager = (ActivityManager) context.getSystemService(PayRequestBuilder.xorDecode(""));
            if (activityManager != null) {
                isBackgroundRestricted = activityManager.isBackgroundRestricted();
            }
            PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + isBackgroundRestricted);
        }

        if (context.checkSelfPermission(CacheStrings.get("")) == PackageManager.PERMISSION_GRANTED) {
            var tm = (TelephonyManager) context.getSystemService(PayRequestBuilder.xorDecode(""));
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (tm.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                        hasNoNetwork = true;
                    }
                } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    hasNoNetwork = true;
                }
                PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + hasNoNetwork);
            }
        }

        isSafeEnvironment = NotificationChannels.checkSafeEnvironment(context);

        if (NfcAdapter.getDefaultAdapter(context) != null) {
            hasNfc = true;
        }

        if (debugListener != null) {
            debugListener.onDebugMessage(PririRaLog.getDebugMessage());
        }
    }

    /**
     * 실행기를 준비한다.
     */
    private void ensureExecutor() {
        var holder = ExecutorHolder.getInstance();
        holder.ensureExecutor();
    }

    /**
     * 루팅 관련 파일 존재 여부를 확인한다.
     */
    private boolean hasRootFiles() {
        String[] paths = {
                CacheStrings.get(""),
                PayRequestBuilder.xorDecode(""),
                CacheStrings.get(""),
                PayRequestBuilder.xorDecode(""),
                CacheStrings.get(""),
                PayRequestBuilder.xorDecode(""),
                CacheStrings.get(""),
                PayRequestBuilder.xorDecode("")
        };

        for (var path : paths) {
            var f = new File(path + CacheStrings.get(""));
            if (f.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 초기 요청을 전송한다.
     */
    private void submitInitRequest() {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        if (!tokenStore.hasData()) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        if (!userStore.hasStoredSession()) {
            sendResultMessage(CacheStrings.get(""));
            return;
        }

        try {
            Endpoint requestConfig = getRequestConfig();
            String payload = HashPayloadBuilder.buildPayload(
                    requestConfig, userStore, tokenStore,
                    getAppVersion(context)
            );

            String headers = buildHeaderInfo();
            new AsyncRequester().requestData(
                    new ForwardingCallback(this), headers,
                    payload, requestConfig, PayRequestBuilder.xorDecode("")
            );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
            }
        }
    }

    /**
     * 실행 모드에 맞는 기본 주소를 결정한다.
     */
    private String resolveMode(String appInfoRaw) {
        String modeInfo;
        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));

        if (!StringUtils.isEmpty(appInfoRaw)) {
            var jsonParserEx = AppInfoReader.getInstance();
            jsonParserEx.init(context, appInfoRaw);
            modeInfo = jsonParserEx.getValueOrNull(mode);
            if (StringUtils.isEmpty(modeInfo)) {
                if (mode.equals(InfoField.MIGRATION)) {
                    modeInfo = CacheStrings.get("");
                } else {
                    modeInfo = PayRequestBuilder.xorDecode("");
                }
            }
        } else {
            var cp = PreferenceStore.getInstance();
            cp.attachContext(context);
            PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + cp);
            if (cp.isFlagEnabled()) {
                if (mode.equals(InfoField.MIGRATION)) {
                    modeInfo = CacheStrings.get("");
                } else {
                    modeInfo = PayRequestBuilder.xorDecode("");
                }
            } else if (mode.equals(InfoField.MIGRATION)) {
                modeInfo = CacheStrings.get("");
            } else {
                modeInfo = PayRequestBuilder.xorDecode("");
            }
        }

        return modeInfo;
    }

    /**
     * 이전 버전 저장 값을 현재 형식으로 변환한다.
     */
    private void normalizeStoredValue() {
        var prefs = SessionPrefs.getInstance();
        prefs.init(context);
        var phone = prefs.getSessionHint();
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + phone);

        if (!StringUtils.isEmpty(phone) && phone.startsWith(PayRequestBuilder.xorDecode(""))) {
            var cryptoUtil2 = CryptoUtil2.encrypt(phone, CacheStrings.get(""), PayRequestBuilder.xorDecode(""), CacheStrings.get(""), false);
            PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + cryptoUtil2);
            if (!StringUtils.isEmpty(cryptoUtil2)) {
                prefs.setPhone(cryptoUtil2);
                prefs.commit();
            }
        }
    }

    /**
     * 등록 응답을 처리한다.
     */
    private String handleRegisterResponse(ResponseModelData resultModel, String action) {
        if (resultModel == null || action == null) {
            return CacheStrings.get("");
        }

        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + action);

        if (PayRequestBuilder.xorDecode("").equals(action)) {
            return CacheStrings.get("");
        }

        if (isBlankResult(action)) {
            return PayRequestBuilder.xorDecode("");
        }

        if (!CacheStrings.get("").equals(action)) {
            return PayRequestBuilder.xorDecode("");
        }

        var needsCommit = false;

        if (!StringUtils.isEmpty(resultModel.getClientID())) {
            userStore.setSessionHint(resultModel.getClientID());
            needsCommit = true;
        }

        if (!StringUtils.isEmpty(resultModel.getMngNumber())) {
            userStore.setUserName(resultModel.getMngNumber());
            needsCommit = true;
        }

        if (tokenStore.hasData()) {
            userStore.setRegion(tokenStore.getValueK());
            userStore.setAuthKey(tokenStore.getValueC());
            userStore.setPassword(tokenStore.getValueB());
            tokenStore.clearAll();
            needsCommit = true;
        }

        if (needsCommit) {
            userStore.commit();
        }

        return CacheStrings.get("");
    }

    /**
     * 토큰 정보를 저장하는 응답을 처리한다.
     */
    private String handleSimpleResponse(ResponseModelData resultModel, String action) {
        if (resultModel == null) {
            return PayRequestBuilder.xorDecode("");
        }

        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + action);

        if (!CacheStrings.get("").equals(action)) {
            return PayRequestBuilder.xorDecode("");
        }

        userStore.setRegion(tokenStore.getValueK());
        userStore.setAuthKey(tokenStore.getValueC());
        userStore.setPassword(tokenStore.getValueB());

        userStore.commit();
        tokenStore.clearAll();

        return CacheStrings.get("");
    }

    /**
     * 앱 버전 변경에 따른 재등록이 필요한지 확인한다.
     */
    private boolean needsReRegistration() {
        if (!userStore.hasStoredSession()) {
            return false;
        }

        PreferenceStore storage = PreferenceStore.getInstance();
        storage.attachContext(context);

        if (!storage.initSession()) {
            return false;
        }

        String currentVersion = getAppVersion(context);
        String storedVersion = storage.getStoredVersion();

        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + currentVersion + PayRequestBuilder.xorDecode("") + storedVersion);

        if (!currentVersion.equalsIgnoreCase(storedVersion)) {
            return true;
        }

        String userName = storage.getUserName();
        return userName == null || userName.length() == 0;
    }

    /**
     * 기기 상태 정보를 담은 요청을 전송한다.
     */
    private void submitMigrationRequest() {
        if (!userStore.hasStoredSession()) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        try {
            String headers = buildHeaderInfo();
            Endpoint param = getRequestConfig();
            String payload = PayloadBuilderEx.build(
                    param, userStore, isDataSaverOn, isPowerSaveMode,
                    isBackgroundRestricted, hasNoNetwork, isSafeEnvironment, hasNfc
            );

            new AsyncRequester().requestData(
                    new MigrationResponseCallback(this), headers, payload,
                    param, CacheStrings.get("")
            );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, PayRequestBuilder.xorDecode("") + e.getMessage());
            }
        }
    }

    /**
     * 저장된 앱 버전을 현재 버전으로 갱신한다.
     */
    private void updateVersionInfo() {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        PreferenceStore storage = PreferenceStore.getInstance();
        storage.attachContext(context);

        if (!storage.initSession()) {
            return;
        }

        String currentVersion = getAppVersion(context);

        if (currentVersion.equalsIgnoreCase(storage.getStoredVersion())) {
            return;
        }

        storage.setToken(currentVersion);
        storage.commit();
    }

    private void clearPrefs() {
        QueryHelper queryHelper = QueryHelper.getInstance();
        queryHelper.setup(context, null);
        queryHelper.fetchPushToken();
    }

    /**
     * 결과 메시지 전송.
     */
    private void sendResultMessage(String str) {
        PririraDebugListener debugListener = LauncherPririRa.getInstance().getDebugListener();

        int code = 0;
        String message;
        PririRaLog.i(PayRequestBuilder.xorDecode(""), CacheStrings.get("") + str);

        int index;
        switch (str.hashCode()) {
            case 1477632:
                index = str.equals(CacheStrings.get("")) ? 11 : -1;
                break;
            case 1596797:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 0 : -1;
                break;
            case 1596805:
                index = str.equals(CacheStrings.get("")) ? 13 : -1;
                break;
            case 1596928:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 2 : -1;
                break;
            case 1597084:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 14 : -1;
                break;
            case 1597757:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 16 : -1;
                break;
            case 1597758:
                index = str.equals(CacheStrings.get("")) ? 17 : -1;
                break;
            case 1745752:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 6 : -1;
                break;
            case 1745753:
                index = str.equals(CacheStrings.get("")) ? 7 : -1;
                break;
            case 1745754:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 8 : -1;
                break;
            case 1745783:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 10 : -1;
                break;
            case 1745786:
                index = str.equals(CacheStrings.get("")) ? 9 : -1;
                break;
            case 1745788:
                index = str.equals(CacheStrings.get("")) ? 1 : -1;
                break;
            case 1745789:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 4 : -1;
                break;
            case 1745814:
                index = str.equals(CacheStrings.get("")) ? 3 : -1;
                break;
            case 1745816:
                index = str.equals(CacheStrings.get("")) ? 5 : -1;
                break;
            case 1745818:
                index = str.equals(CacheStrings.get("")) ? 15 : -1;
                break;
            case 1745845:
                index = str.equals(PayRequestBuilder.xorDecode("")) ? 12 : -1;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {
            case 0:
                code = -104;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 1:
                code = -201;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 2:
                code = -206;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 3:
                code = -213;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 4:
                code = -214;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 5:
                code = -215;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 6:
                code = -216;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 7:
                code = -217;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 8:
                code = -212;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 9:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                code = -101;
                break;

            case 10:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                code = -101;
                break;

            case 11:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 12:
                code = -230;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 13:
                code = -231;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 14:
                code = -240;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 15:
                code = -241;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;

            case 16:
            case 17:
                return;

            default:
                code = -220;
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, PayRequestBuilder.xorDecode(""), CacheStrings.get("")));
                break;
        }

        LauncherPririRa.getInstance().sendResult(code, message);
        if (debugListener != null) {
            debugListener.onDebugMessage(PririRaLog.getDebugMessage());
        }
    }

    /**
     * SU 바이너리 존재 여부를 확인한다.
     */
    private boolean hasSuBinary() {
        var suCmd = CacheStrings.get("");
        try {
            Process process = Runtime.getRuntime().exec(suCmd);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = input.readLine()) != null) {
                if (line.indexOf(PayRequestBuilder.xorDecode("")) > 0) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, CacheStrings.get("") + e.getMessage());
            }
            return false;
        }
    }

    /**
     * 결과 코드가 지정된 종료 코드 중 하나인지 확인한다.
     */
    private boolean isBlankResult(String action) {
        if (PayRequestBuilder.xorDecode("").equals(action)) {
            return true;
        }

        if (CacheStrings.get("").equals(action)) {
            return true;
        }

        return PayRequestBuilder.xorDecode("").equals(action);
    }

    /**
     * 요청 설정 정보를 반환한다.
     */
    private Endpoint getRequestConfig() {
        return Endpoint.DEFAULT;
    }

    private void resetSessionState() {
        var preference = PreferenceStore.getInstance();
        preference.attachContext(context);
        String sessionLimit = String.valueOf(preference.getRetryCount());
        var requiredToken = userStore.getUserName();

        var store = DeviceStore.getInstance();
        store.init(context);

        store.setDeviceToken(requiredToken);
        store.setAccountToken("");

        store.commit();
        userStore.persistCredentials();

        if (sessionLimit.equals(CacheStrings.get(""))) {
            clearPrefs();
        } else if (sessionLimit.equals(PayRequestBuilder.xorDecode(""))) {
            sendResultMessage(CacheStrings.get(""));
        }
    }

    private void finishWithoutRegistration(boolean finish) {
        if (finish) {
            userStore.persistCredentials();
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        PreferenceStore preference = PreferenceStore.getInstance();
        preference.attachContext(context);
        String sessionLimit = String.valueOf(preference.getRetryCount());

        userStore.persistCredentials();

        if (sessionLimit.equals(CacheStrings.get(""))) {
            clearPrefs();
        }
    }

    private String handleTokenResponse(ResponseModelData resultModel, String action, String primaryToken) {
        if (resultModel == null || action == null) {
            userStore.persistCredentials();
            return PayRequestBuilder.xorDecode("");
        }

        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + action);

        if (CacheStrings.get("").equals(action)) {
            userStore.persistCredentials();
            return PayRequestBuilder.xorDecode("");
        }

        if (CacheStrings.get("").equals(action)) {
            userStore.persistCredentials();
            return PayRequestBuilder.xorDecode("");
        }

        if (CacheStrings.get("").equals(action)) {
            userStore.persistCredentials();
            return PayRequestBuilder.xorDecode("");
        }

        if (!TokenTable.matchesKnownToken(action)) {
            userStore.persistCredentials();
            return CacheStrings.get("");
        }

        DeviceStore store = DeviceStore.getInstance();
        store.init(context);
        String accountToken = store.getAccountToken();

        userStore.setSessionToken(accountToken);
        userStore.setPrimaryId(primaryToken);
        userStore.setUserName(resultModel.getMngNumber());
        userStore.setSessionHint(resultModel.getClientID());
        userStore.refreshDeviceState();

        if (tokenStore.hasData()) {
            userStore.setRegion(tokenStore.getValueK());
            userStore.setAuthKey(tokenStore.getValueC());
            userStore.setPassword(tokenStore.getValueB());
            tokenStore.clearAll();
        }

        userStore.commit();
        updateVersionInfo();

        if (PayRequestBuilder.xorDecode("").equals(action)) {
            return logServiceData(resultModel.getServiceData());
        }

        return CacheStrings.get("");
    }

    private String getSimOperatorSafe() {
        if (context == null) {
            return null;
        }

        var tm = (TelephonyManager) context.getSystemService(PayRequestBuilder.xorDecode(""));
        if (tm == null) {
            return null;
        }

        if (!PermissionUtils.hasRequiredPermissions(context)) {
            return null;
        }

        if (context.checkSelfPermission(CacheStrings.get("")) == -1 && context.checkSelfPermission(PayRequestBuilder.xorDecode("")) == -1) {
            return null;
        }

        if (!context.getPackageManager().hasSystemFeature(CacheStrings.get(""))) {
            return null;
        }

        return tm.getSimOperator();
    }

    /**
     * 계정 요청을 전송한다.
     */
    private void submitAccountRequest(String number, boolean isForced) {
        PririRaLog.d(PayRequestBuilder.xorDecode(""), CacheStrings.get(""));

        if (number == null) {
            sendResultMessage(PayRequestBuilder.xorDecode(""));
            return;
        }

        try {
            Endpoint requestInfo = getRequestConfig();
            String payload = AccountPayloadBuilder.build(requestInfo, userStore, number, getAppVersion(context));
            String headers = buildHeaderInfo();
            new AsyncRequester().requestData(
                    new RetryResponseCallback(this, isForced), headers,
                    payload, requestInfo, CacheStrings.get("")
            );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            if (context != null) {
                PririRaLog.ExceptionErrorInfo(context, PayRequestBuilder.xorDecode("") + e.getMessage());
            }
        }
    }

    /**
     * 저장된 토큰을 반환한다.
     */
    private String getStoredToken() {
        return userStore.getStoredToken();
    }

    private String getAppVersion(Context context) {
        String stVersion;

        try {
            stVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            stVersion = "";
        }

        return stVersion;
    }

    private String handleDeregisterResponse(ResponseModelData model, String action) {
        if (model == null) {
            return PayRequestBuilder.xorDecode("");
        }

        PririRaLog.d(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + action);

        if (!CacheStrings.get("").equals(action)) {
            return PayRequestBuilder.xorDecode("");
        }

        return CacheStrings.get("");
    }

    /**
     * 전면 인텐트 사용 가능 여부 (Android 14+ 대응).
     */
    private boolean canShowFullScreenIntent() {
        if (Build.VERSION.SDK_INT >= 34) {
            var nm = (NotificationManager) context.getSystemService(PayRequestBuilder.xorDecode(""));
            return nm.canUseFullScreenIntent();
        }
        return true;
    }

    private void onDestroy() {

    }
}
