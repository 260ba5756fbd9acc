package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.psf.sdsi.R;

import java.util.List;

/**
 * 인식 결과 표시용 Adapter (design two's adapter over this package's RecognizeResultModel)
 */
public class IDCardDesignOneResultRecyclerViewAdapter extends RecyclerView.Adapter<IDCardDesignOneResultRecyclerViewAdapter.ResultRecyclerViewHolder> {

    private Context context;
    private List<RecognizeResultModel> results;

    public IDCardDesignOneResultRecyclerViewAdapter(Context context, List<RecognizeResultModel> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public ResultRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_result, viewGroup, false);
        return new ResultRecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public void onBindViewHolder(ResultRecyclerViewHolder holder, int i) {
        RecognizeResultModel resultModel = this.results.get(i);
        holder.fieldView.setText(resultModel.getCode());
        holder.valueView.setText(resultModel.getText());
    }

    class ResultRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView fieldView;
        public TextView valueView;

        public ResultRecyclerViewHolder(View view) {
            super(view);
            this.fieldView = (TextView) view.findViewById(R.id.result_field);
            this.valueView = (TextView) view.findViewById(R.id.result_value);
        }
    }
}
