/*
 * Process-wide singleton that holds up to a set number of bitmaps passed between screens,
 * recycling them when they are removed or when the capacity changes.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImageBucket {
    private static ImageBucket INSTANCE = new ImageBucket();
    /**
     * The default of one means the first added bitmap fills the bucket.
     */
    private int capacity = 1;

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * When the bucket is full the bitmap is dropped silently, so callers that must store a new
     * image recycle or remove first.
     */
    public void addBitmap(Bitmap bitmap) {
        if (!isFull()) {
            bitmaps.add(bitmap);
        }
    }

    public void recycleAll() {
        for (int i=0; i < bitmaps.size(); i++) {
            recycleBitmap(bitmaps.get(i));
        }
        bitmaps.clear();
    }

    public int getSize() {
        return bitmaps.size();
    }

    public ArrayList<Bitmap> copyAll() {
        ArrayList<Bitmap> copyBitmaps = new ArrayList<Bitmap>();
        for (int i=0, iSize=getSize(); i < iSize; i++) {
            copyBitmaps.add(copyBitmap(i));
        }
        return copyBitmaps;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void removeAt(int index) {
        recycleBitmap(bitmaps.remove(index));
    }

    private ImageBucket() {}

    public static ImageBucket getInstance() { return INSTANCE; }

    /**
     * Uses equality, so a capacity of zero reports full while empty and no bitmap can ever be
     * added.
     */
    public boolean isFull() { return bitmaps.size() == capacity; }

    /**
     * Changing capacity also recycles and clears every stored bitmap, so earlier references become
     * unusable.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        recycleAll();
    }

    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }

    public Bitmap copyBitmap(int index) {
        Bitmap ret = null;
        Bitmap original = bitmaps.get(index);
        if (original != null) {
            // The copy is immutable, and a null entry yields null rather than an exception.
            ret = original.copy(original.getConfig(), false);
        }
        return ret;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the bucket directly.
     */
    public ArrayList<Bitmap> getBitmaps()  {
        return bitmaps;
    }

    /**
     * The replaced bitmap is not recycled; it stays with the caller.
     */
    public void replaceAt(int index, Bitmap bitmap) {
        bitmaps.set(index, bitmap);
    }
}
