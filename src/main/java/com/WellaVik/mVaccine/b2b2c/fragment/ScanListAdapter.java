package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.ScanJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The threats of the result page; each row's box marks it for removal
public class ScanListAdapter extends BaseAdapter {
    static final String KEY_CHECKED = "checked";
    final Context context;
    final List<Map<String, String>> items = new ArrayList<>();

    ScanListAdapter(Context context, List threats) {
        this.context = context;
        for (Object threat : threats) {
            items.add(new HashMap<>((Map<String, String>) threat));
        }
    }

    void checkAllItems(boolean checked) {
        for (Map<String, String> item : items) {
            item.put(KEY_CHECKED, checked ? "1" : "");
        }
        notifyDataSetChanged();
    }

    boolean isChecked(int position) {
        return "1".equals(items.get(position).get(KEY_CHECKED));
    }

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
        ItemViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            holder = new ItemViewHolder(this);
            holder.checkBox = new CheckBox(context);
            holder.label = new TextView(context);
            holder.value = new TextView(context);
            row.addView(holder.checkBox);
            row.addView(holder.label);
            row.addView(holder.value);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        Map<String, String> item = items.get(position);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isChecked(position));
        holder.checkBox.setOnCheckedChangeListener(new ScanOptionCheckListener(this, item));
        holder.label.setText(item.get(ScanJob.KEY_PACKAGE));
        holder.value.setText(item.get(ScanJob.KEY_TYPE));
        return convertView;
    }
}
