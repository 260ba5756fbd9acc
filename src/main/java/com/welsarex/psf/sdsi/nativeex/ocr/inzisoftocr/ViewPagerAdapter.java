package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 결과 이미지 ViewPager Adapter: one page a picture.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Bitmap> images = new ArrayList<>();

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<Bitmap> list) {
        images.clear();
        if (list != null) images.addAll(list);
        notifyDataSetChanged();
    }

    public void setBitmaps(List<Bitmap> list) {
        setImages(list);
    }

    /** Forgets the pictures. */
    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    /** Recycles the pictures and forgets them. */
    public void release() {
        for (Bitmap b : images) {
            if (b != null && !b.isRecycled()) b.recycle();
        }
        clear();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(images.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
