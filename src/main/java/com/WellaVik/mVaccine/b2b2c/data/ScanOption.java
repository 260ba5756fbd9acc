package com.WellaVik.mVaccine.b2b2c.data;

/**
 * Mutable holder of scan settings. The setters are public, so a built option can still be changed
 * later by anyone holding it, with no synchronization. Its defaults must match Builder's field by
 * field, or new ScanOption() and new Builder().build() will give different settings.
 */
public final class ScanOption {
    private boolean background_scan = true;                 // 백그라운드로 동작할 것 인지
    private boolean useDualEngine = false;                   // 한국 글로벌 백신 동시 탑재
    private boolean dualEngineBackground = true;            // 동시 탑재 백신이 백그라운드 인지
    private boolean scanPackage = true;                     // 악성 앱 검출 할 것 인가
    private boolean scanRooting = true;                     // 루팅/에물레이터 검출 할 것 인가
    private boolean scanPhishing = true;                    // 피싱앱 검출 할 것 인가
    private boolean showRooting = false;                    // 루팅/에물레이터 검출 시 알람
    private boolean showToast = true;                       // 스캔 토스트 보여 줄 것 인가
    private boolean showScanUi = true;                      // 전체 스캔 UI 띄워줄 것 인가
    private boolean showNotify = true;                      // 스캔 notification 띄워줄 것 인가
    private boolean showAbout = true;                       // 엔진버전 표시 할 것 인가
    private boolean showLicense = true;                     // 라이센스 만료 시 트레이 보여 줄 것 인가
    private boolean showExit = false;                       // 악성 앱 알람 해제 시 앱 종료 버튼 보여 줄 것 인가
    private boolean showBlackAppName = true;                // 악성 앱 알람 시 Toast에 앱 이름 표시 할 것 인가
    private boolean showUpdate = true;                      // 트레이 업데이트 버튼 보여 줄 것 인가
    private boolean showWarning = true;                     // 미설치 경고 다이얼로그 보여 줄 것 인가
    private boolean showBadge = false;                      // 앱 아이콘에 스캔결과 표시 뱃지 표현 할 것 인가
    private boolean rootingExitApp = false;                 // 루팅/에물레이터 검출 후 앱 죵료 할 것 인가
    private boolean rootingYesorno = false;
    private boolean rootingYes = false;
    /**
     * Seconds, with no range check. The default is 0.
     */
    private int rootingDelayTime = 0;                       // 루팅/에물레이터 앱 죵료 시 딜레이 시간 초
    /**
     * Seconds, with no range check. The default is 0.
     */
    private int rootingInternalCheck = 0;                   // 앱 실행 중일 때 루팅 재 체킹 딜레이 시간 초
    private boolean bgRooting = true;                       // 백그라운드 루팅 체킹
    private boolean useBlackapp_check = true;               // 스캔 시 블랙앱 검출 활성화 (default)
    private boolean notifyClearable = false;                // 백그라운드 스캔 결과 notify 영구 설정
    private boolean notifyAutoClear = false;                // 검사 결과 클릭 시 클리어 여부
    private boolean targetType = false;                     // 서드파티 배포용 여부
    private boolean backgroundJobForLongTime = false;       // 사용자가 옵션을 해제 할 수 없도록
    private boolean useStopDialong = true;                  // 악성앱 dectection dialog 사용여부
    private boolean vSo = true;
    private boolean uesRSLicense = false;                   // FH RS 라이센스 사용여부

    public boolean isShowAbout() {
        return showAbout;
    }

    public boolean isShowRooting() {
        return showRooting;
    }

    public boolean isShowLicense() {
        return showLicense;
    }

    public void setTargetType(boolean targetType) {
        this.targetType = targetType;
    }

    public void setShowRooting(boolean showRooting) {
        this.showRooting = showRooting;
    }

    /**
     * 수동 스캔 시 모든 백신이 실행되는 경우 모든 백신이 백그라운드로 작동하는지 검사
     */
    public boolean isDualEngineBackground() {
        return dualEngineBackground;
    }

    public boolean isvSo() {
        return vSo;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public boolean isRootingExitApp() {
        return rootingExitApp;
    }

    public void setBackgroundJobForLongTime(boolean backgroundJobForLongTime) {
        this.backgroundJobForLongTime = backgroundJobForLongTime;
    }

    public boolean isBackground_scan() {
        return background_scan;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowToast() {
        return showToast;
    }

    /**
     * Stores the value without validation. Builder.build() calls this with whatever the builder
     * held.
     */
    public void setRootingInternalCheck(int rootingInternalCheck) {
        this.rootingInternalCheck = rootingInternalCheck;
    }

    public void setShowAbout(boolean showAbout) {
        this.showAbout = showAbout;
    }

    public boolean isShowBlackAppName() {
        return showBlackAppName;
    }

    public void setUesRSLicense(boolean uesRSLicense) {
        this.uesRSLicense = uesRSLicense;
    }

    public boolean isUseBlackapp_check() {
        return useBlackapp_check;
    }

    public void setUseDualEngine(boolean useDualEngine) {
        this.useDualEngine = useDualEngine;
    }

    public boolean isBackgroundJobForLongTime() {
        return backgroundJobForLongTime;
    }

    public void setRootingYes(boolean rootingYes) {
        this.rootingYes = rootingYes;
    }

    public boolean isScanPackage() {
        return scanPackage;
    }

    public boolean isShowWarning() {
        return showWarning;
    }

    public boolean isRootingYes() {
        return rootingYes;
    }

    public boolean isRootingYesorno() {
        return rootingYesorno;
    }

    public boolean isTargetType() {
        return targetType;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setUseBlackapp_check(boolean useBlackapp_check) {
        this.useBlackapp_check = useBlackapp_check;
    }

    public void setShowExit(boolean showExit) {
        this.showExit = showExit;
    }

    public boolean isUesRSLicense() {
        return uesRSLicense;
    }

    public void setScanRooting(boolean scanRooting) {
        this.scanRooting = scanRooting;
    }

    public boolean isShowScanUi() {
        return showScanUi;
    }

    public void setScanPhishing(boolean scanPhishing) {
        this.scanPhishing = scanPhishing;
    }

    public void setShowBlackAppName(boolean showBlackAppName) {
        this.showBlackAppName = showBlackAppName;
    }

    public void setScanPackage(boolean scanPackage) {
        this.scanPackage = scanPackage;
    }

    public void setBackground_scan(boolean background_scan) {
        this.background_scan = background_scan;
    }

    public boolean isShowExit() {
        return showExit;
    }

    public boolean isBgRooting() {
        return bgRooting;
    }

    public void setNotifyClearable(boolean notifyClearable) {
        this.notifyClearable = notifyClearable;
    }

    public void setBgRooting(boolean bgRooting) {
        this.bgRooting = bgRooting;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public boolean isScanRooting() {
        return scanRooting;
    }

    public boolean isUseStopDialong() {
        return useStopDialong;
    }

    public void setDualEngineBackground(boolean dualEngineBackground) {
        this.dualEngineBackground = dualEngineBackground;
    }

    public boolean isUseDualEngine() {
        return useDualEngine;
    }

    public int getRootingDelayTime() {
        return rootingDelayTime;
    }

    public boolean isNotifyAutoClear() {
        return notifyAutoClear;
    }

    public void setRootingExitApp(boolean rootingExitApp) {
        this.rootingExitApp = rootingExitApp;
    }

    /**
     * Stores the value without validation. Builder.build() calls this with whatever the builder
     * held.
     */
    public void setRootingDelayTime(int rootingDelayTime) {
        this.rootingDelayTime = rootingDelayTime;
    }

    public int getRootingInternalCheck() {
        return rootingInternalCheck;
    }

    public void setShowLicense(boolean showLicense) {
        this.showLicense = showLicense;
    }

    public void setUseStopDialong(boolean useStopDialong) {
        this.useStopDialong = useStopDialong;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public void setNotifyAutoClear(boolean notifyAutoClear) {
        this.notifyAutoClear = notifyAutoClear;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public void setRootingYesorno(boolean rootingYesorno) {
        this.rootingYesorno = rootingYesorno;
    }

    public void setShowWarning(boolean showWarning) {
        this.showWarning = showWarning;
    }

    public boolean isScanPhishing() {
        return scanPhishing;
    }

    public void setShowScanUi(boolean showScanUi) {
        this.showScanUi = showScanUi;
    }

    public void setvSo(boolean vSo) {
        this.vSo = vSo;
    }

    public boolean isNotifyClearable() {
        return notifyClearable;
    }

    // XOR-decodes a string from the end, alternating keys 0x67 and 0x6e
    public static String decode(Object obj){
        // A non-String argument fails here with ClassCastException. A null argument passes the
        // cast and then fails on length(). An empty string skips the loop and returns an empty
        // string.
        String str = (String)obj;
        int num = str.length();
        char[] name = new char[num];
        // Keys are counted from the last character, so which key a position gets depends on the
        // string length. For length 3, indexes 2, 1, 0 use 0x67, 0x6e, 0x67. For length 4, indexes
        // 3, 2, 1, 0 use 0x67, 0x6e, 0x67, 0x6e. Because XOR undoes itself, running the result
        // through again returns the input. For example, 'A' (0x41) ^ 0x67 = 0x26, and 0x26 ^ 0x67
        // = 0x41.
        for(int index = num - 1; index >= 0; )
        {
            name[index] = (char)(str.charAt(index) ^ 0x67);
            // With an odd length, the first index is handled last. This check stops the loop
            // there, so it never reads charAt(-1), which would throw
            // StringIndexOutOfBoundsException.
            if((--index) < 0)
                break;
            name[index] = (char)(str.charAt(index) ^ 0x6e);
            index--;
        }
        // Output length always equals input length, and one char is produced per input char.
        return new String(name);
    }

    /**
     * Every option starts at the same default as in ScanOption. A new field needs a Builder field,
     * a Builder setter and a line in build(). If the build() line is left out, the ScanOption
     * default wins without any error.
     */
    public final static class Builder {
        /**
         * Must stay equal to the field defaults in ScanOption, because build() always overwrites
         * every ScanOption field with these values.
         */
        private boolean background_scan = true;                 // 백그라운드로 동작할 것 인지
        private boolean useDualEngine = false;                   // 한국 글로벌 백신 동시 탑재
        private boolean dualEngineBackground = true;            // 동시 탑재 백신이 백그라운드 인지
        private boolean scanPackage = true;                     // 악성 앱 검출 할 것 인가
        private boolean scanRooting = true;                     // 루팅/에뮬레이터 검출 할 것 인가
        private boolean scanPhishing = true;                    // 피싱앱 검출 할 것 인가
        private boolean showRooting = false;                    // 루팅/에물레이터 검출 시 알람
        private boolean showToast = true;                       // 스캔 토스트 보여 줄 것 인가
        private boolean showScanUi = true;                      // 전체 스캔 UI 띄워줄 것 인가
        private boolean showNotify = true;                      // 스캔 notification 띄워줄 것 인가
        private boolean showAbout = true;                       // 엔진버전 표시 할 것 인가
        private boolean showLicense = true;                     // 라이센스 만료 시 트레이 보여 줄 것 인가
        private boolean showExit = false;                       // 악성 앱 알람 해제 시 앱 종료 버튼 보여 줄 것 인가
        private boolean showBlackAppName = true;                // 악성 앱 알람 시 Toast에 앱 이름 표시 할 것 인가
        private boolean showUpdate = true;                      // 트레이 업데이트 버튼 보여 줄 것 인가
        private boolean showWarning = true;                     // 미설치 경고 다이얼로그 보여 줄 것 인가
        private boolean showBadge = false;                      // 앱 아이콘에 스캔결과 표시 뱃지 표현 할 것 인가
        private boolean rootingExitApp = false;                 // 루팅/에물레이터 검출 후 앱 죵료 할 것 인가
        private boolean rootingYesorno = false;
        private boolean rootingYes = false;
        /**
         * Int seconds. Any value, including zero or negative, is passed to build() as is.
         */
        private int rootingDelayTime = 0;                       // 루팅/에물레이터 앱 죵료 시 딜레이 시간 초
        private int rootingInternalCheck = 0;                   // 앱 실행 중일 때 루팅 재 체킹 딜레이 시간 초
        private boolean bgRooting = true;                       // 백그라운드 루팅 체킹
        private boolean useBlackapp_check = true;               // 스캔 시 블랙앱 검출 활성화 (default)
        private boolean notifyClearable = false;                // 백그라운드 스캔 결과 notify 영구 설정
        private boolean notifyAutoClear = false;                // 검사 결과 클릭 시 클리어 여부
        private boolean targetType = false;                     // 서드파티 배포용 여부 (기본값)
        private boolean backgroundJobForLongTime = false;       // 사용자가 옵션을 해제 할 수 없도록
        private boolean useStopDialong = true;                  // 악성앱 dectection dialog 사용여부
        private boolean vSo = true;
        private boolean uesRSLicense = false;                   // FH RS 라이센스 사용여부

        /**
         * Returns this so that calls can be chained before build().
         */
        public Builder setTargetType(boolean targetType) {
            this.targetType = targetType;
            return this;
        }

        /**
         * No cross-field checks are made. For example, dualEngineBackground stays true even when
         * useDualEngine is false, and both are passed on as set.
         */
        public ScanOption build() {
            // Each call makes a new instance. The builder can be reused, and later builder changes
            // do not reach options that were already built.
            final ScanOption option = new ScanOption();
            option.setBackground_scan(background_scan);
            option.setUseDualEngine(useDualEngine);
            option.setDualEngineBackground(dualEngineBackground);
            option.setScanPackage(scanPackage);
            option.setScanRooting(scanRooting);
            option.setScanPhishing(scanPhishing);
            option.setShowRooting(showRooting);
            option.setShowToast(showToast);
            option.setShowScanUi(showScanUi);
            option.setShowNotify(showNotify);
            option.setShowAbout(showAbout);
            option.setShowLicense(showLicense);
            option.setShowExit(showExit);
            option.setShowBlackAppName(showBlackAppName);
            option.setShowUpdate(showUpdate);
            option.setShowWarning(showWarning);
            option.setShowBadge(showBadge);
            option.setRootingExitApp(rootingExitApp);
            option.setRootingYesorno(rootingYesorno);
            option.setRootingYes(rootingYes);
            // Seconds, copied as given. There is no range check, so a negative value is stored
            // unchanged.
            option.setRootingDelayTime(rootingDelayTime);
            // Seconds between re-checks while the app runs, copied unchanged with the default of 0
            // kept if never set.
            option.setRootingInternalCheck(rootingInternalCheck);
            option.setBgRooting(bgRooting);
            option.setUseBlackapp_check(useBlackapp_check);
            option.setNotifyClearable(notifyClearable);
            option.setNotifyAutoClear(notifyAutoClear);
            option.setTargetType(targetType);
            // Copied like every other flag, so setting it on the builder alone has no effect until
            // build() runs.
            option.setBackgroundJobForLongTime(backgroundJobForLongTime);
            option.setUseStopDialong(useStopDialong);
            option.setvSo(vSo);
            option.setUesRSLicense(uesRSLicense);
            return option;
        }

        public Builder setBackgroundJobForLongTime(boolean backgroundJobForLongTime) {
            this.backgroundJobForLongTime = backgroundJobForLongTime;
            return this;
        }

        public Builder setScanPackage(boolean scanPackage) {
            this.scanPackage = scanPackage;
            return this;
        }

        public Builder setScanRooting(boolean scanRooting) {
            this.scanRooting = scanRooting;
            return this;
        }

        public Builder setUesRSLicense(boolean uesRSLicense) {
            this.uesRSLicense = uesRSLicense;
            return this;
        }

        public Builder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder setBackground_scan(boolean background_scan) {
            this.background_scan = background_scan;
            return this;
        }

        /**
         * Accepts any int, including negative values. build() copies it unchanged.
         */
        public Builder setRootingInternalCheck(int rootingInternalCheck) {
            this.rootingInternalCheck = rootingInternalCheck;
            return this;
        }

        public Builder setRootingYesorno(boolean rootingYesorno) {
            this.rootingYesorno = rootingYesorno;
            return this;
        }

        public Builder setShowUpdate(boolean showUpdate) {
            this.showUpdate = showUpdate;
            return this;
        }

        public Builder setRootingExitApp(boolean rootingExitApp) {
            this.rootingExitApp = rootingExitApp;
            return this;
        }

        public Builder setBgRooting(boolean bgRooting) {
            this.bgRooting = bgRooting;
            return this;
        }

        public Builder setRootingYes(boolean rootingYes) {
            this.rootingYes = rootingYes;
            return this;
        }

        public Builder setShowNotify(boolean showNotify) {
            this.showNotify = showNotify;
            return this;
        }

        public Builder setShowLicense(boolean showLicense) {
            this.showLicense = showLicense;
            return this;
        }

        public Builder setShowBlackAppName(boolean showBlackAppName) {
            this.showBlackAppName = showBlackAppName;
            return this;
        }

        public Builder setDualEngineBackground(boolean dualEngineBackground) {
            this.dualEngineBackground = dualEngineBackground;
            return this;
        }

        public Builder setNotifyClearable(boolean notifyClearable) {
            this.notifyClearable = notifyClearable;
            return this;
        }

        public Builder setShowAbout(boolean showAbout) {
            this.showAbout = showAbout;
            return this;
        }

        public Builder setvSo(boolean vSo) {
            this.vSo = vSo;
            return this;
        }

        public Builder setShowWarning(boolean showWarning) {
            this.showWarning = showWarning;
            return this;
        }

        public Builder setUseBlackapp_check(boolean useBlackapp_check) {
            this.useBlackapp_check = useBlackapp_check;
            return this;
        }

        public Builder setShowRooting(boolean showRooting) {
            this.showRooting = showRooting;
            return this;
        }

        public Builder setShowScanUi(boolean showScanUi) {
            this.showScanUi = showScanUi;
            return this;
        }

        public Builder setUseDualEngine(boolean useDualEngine) {
            this.useDualEngine = useDualEngine;
            return this;
        }

        public Builder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public Builder setNotifyAutoClear(boolean notifyAutoClear) {
            this.notifyAutoClear = notifyAutoClear;
            return this;
        }

        /**
         * Accepts any int, including negative values. build() copies it unchanged.
         */
        public Builder setRootingDelayTime(int rootingDelayTime) {
            this.rootingDelayTime = rootingDelayTime;
            return this;
        }

        public Builder setUseStopDialong(boolean useStopDialong) {
            this.useStopDialong = useStopDialong;
            return this;
        }

        public Builder setScanPhishing(boolean scanPhishing) {
            this.scanPhishing = scanPhishing;
            return this;
        }

        public Builder setShowExit(boolean showExit) {
            this.showExit = showExit;
            return this;
        }
    }
}
