/*
 * Shows recognition results as a list, one row per RecognizeResultModel, with the field label on
 * the left view and the recognized text on the right. RecyclerView creates rows from
 * list_item_result through onCreateViewHolder and fills them by position in onBindViewHolder. The
 * row count always follows the current size of the given list.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.psf.sdsi.R;

import java.util.List;

/**
 * 인식 결과 표시용 Adapter
 */
public class IDCardDesignTwoResultRecyclerViewAdapter extends RecyclerView.Adapter<IDCardDesignTwoResultRecyclerViewAdapter.ResultRecyclerViewHolder> {

    private Context context;
    private List<RecognizeResultModel> results;

    public IDCardDesignTwoResultRecyclerViewAdapter(Context context, List<RecognizeResultModel> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public ResultRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // the layout params.
        View view = layoutInflater.inflate(R.layout.list_item_result, viewGroup, false);
        return new ResultRecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public void onBindViewHolder(ResultRecyclerViewHolder resultRecyclerViewHolder, int i) {
        RecognizeResultModel resultModel = this.results.get(i);
        // The int goes to TextView.setText(int), which treats it as a string resource id, so
        // fieldId must be a valid resource id.
        resultRecyclerViewHolder.fieldView.setText(resultModel.getFieldId());
        resultRecyclerViewHolder.valueView.setText(resultModel.getValue());
    }

    class ResultRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView fieldView;
        public TextView valueView;

        public ResultRecyclerViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder and reused each time the row is rebound.
            this.fieldView = (TextView)view.findViewById(R.id.result_field);
            this.valueView = (TextView)view.findViewById(R.id.result_value);
        }
    }
}
