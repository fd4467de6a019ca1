/*
 * Count, items and labels all read FilterList.filters directly, so strip positions match that
 * list's indexes; position 1 is Mono. Each row is a plain TextView built in code.
 */
package h5;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import i5.FilterList;

/**
 * The editor's filter strip: one labelled item a filter, in FilterList's order.
 */
public class FilterGalleryAdapter extends BaseAdapter {
    private final Context context;

    public FilterGalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FilterList.filters.size();
    }

    @Override
    public Object getItem(int position) {
        return FilterList.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which stays stable because the filter list is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Text, padding and colours are set
        // again on every call, so a reused row carries nothing over from its old position.
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        label.setText(FilterList.filters.get(position).name);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 24, 24, 24);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        return label;
    }
}
