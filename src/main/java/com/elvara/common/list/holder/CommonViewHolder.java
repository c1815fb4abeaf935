/*
 * Wraps one inflated list row: the holder is stored as the row's tag, so when a row is recycled
 * get() takes its holder back instead of inflating again, and view lookups by id are cached per
 * row. The setters fill a view found by id with text, a URL image, a resource image or a
 * visibility.
 */
package com.elvara.common.list.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvara.common.R;
import com.squareup.picasso.Picasso;

/**
 * Holds a list row and the views looked up in it.
 */
public class CommonViewHolder {
    /**
     * Per-row cache from view id to view, so findViewById runs once per id for each row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag is how get() finds this holder again when the row is recycled.
        convertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        // A passed row must have been made by this class, or the cast fails or returns null.
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * An id not found in the row is cached as null and so is searched again on each call.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageByUrl(int id, String url) {
        // The same picture shows while loading and when the load fails.
        Picasso.with(convertView.getContext()).load(url)
                .placeholder(R.drawable.load_image)
                .error(R.drawable.load_image)
                .into((ImageView) getView(id));
    }

    public void setImageDrawable(int id, int drawableRes) {
        ImageView imageView = (ImageView) getView(id);
        // a reused row may still be loading another order's picture
        Picasso.with(convertView.getContext()).cancelRequest(imageView);
        imageView.setImageResource(drawableRes);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setVisiable(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }
}
