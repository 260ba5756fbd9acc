package com.priretec.fido.client.asm.process;

import java.util.ArrayList;
import java.util.List;

/** ASM 으로 보낼 요청 (종류, UAF 메시지, 인증기 AAID) 대기열. */
public final class ASMManager {
    private static final List<String[]> pending = new ArrayList<String[]>();

    private ASMManager() {
    }

    static synchronized void add(String operation, String message, String aaid) {
        pending.add(new String[]{operation, message, aaid});
    }

    /** 대기 중인 요청을 꺼낸다. */
    public static synchronized List<String[]> take() {
        List<String[]> out = new ArrayList<String[]>(pending);
        pending.clear();
        return out;
    }

    public static synchronized void reset() {
        pending.clear();
    }
}
