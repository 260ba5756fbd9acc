package com.WellaVik.mVaccine.b2b2c.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The scan options shown as a list, one map of values an option
final class OptionMap {
    final List<Map<String, String>> items = new ArrayList<>();

    Map<String, String> addItem() {
        Map<String, String> item = new HashMap<>();
        items.add(item);
        return item;
    }

    Map<String, String> getItem(int position) {
        return items.get(position);
    }
}
