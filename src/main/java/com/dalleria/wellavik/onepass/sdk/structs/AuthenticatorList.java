package com.dalleria.wellavik.onepass.sdk.structs;

import android.content.Context;

import com.priretec.fido.uaf.protocol.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

/** 서버가 알려 준 인증기 항목, 그리고 화면에 버튼 하나씩으로 보일 인증기 묶음(표시 이름이 같은 것끼리)과 그 읽기 위치. */
public class AuthenticatorList {
    private final Context context;
    private final List<AuthenticatorItem> items = new ArrayList<AuthenticatorItem>();
    private final List<TextResolver> groups = new ArrayList<TextResolver>();
    private int position = 0;

    public AuthenticatorList(Context context) {
        this.context = context;
    }

    public void add(AuthenticatorItem item) {
        items.add(item);
    }

    /** 인증기를 표시 이름이 같은 묶음에 넣는다. null 은 넣지 않는다. */
    public void add(AuthenticatorInfo info) {
        if (info == null)
            return;
        for (TextResolver group : groups) {
            AuthenticatorInfo first = group.get(0);
            if (first.getDisplayName() == null ? info.getDisplayName() == null : first.getDisplayName().equals(info.getDisplayName())) {
                group.entries.add(info);
                return;
            }
        }
        TextResolver group = new TextResolver();
        group.entries.add(info);
        groups.add(group);
    }

    public void clear() {
        items.clear();
        groups.clear();
        position = 0;
    }

    /** 묶음(버튼) 수. */
    public int size() {
        return groups.size();
    }

    public void rewind() {
        position = 0;
    }

    /** 다음 묶음, 끝이면 null. */
    public TextResolver next() {
        return position < groups.size() ? groups.get(position++) : null;
    }
}
