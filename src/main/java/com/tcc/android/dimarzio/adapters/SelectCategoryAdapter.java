/*
 * Shows category strings as rows of the item_more layout and reports the text of a tapped row to
 * an ICategorySelect listener.
 */
package com.tcc.android.dimarzio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tcc.android.dimarzio.Interfaces.ICategorySelect;
import com.tcc.android.dimarzio.R;

import java.util.List;

public class SelectCategoryAdapter extends DynamicAdapter<String> {
    ICategorySelect ics;
    Context context;

    public SelectCategoryAdapter(List<String> items, ICategorySelect ic, Context c) {
        super(items);
        ics = ic;
        context = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String text = getItem(position);
        View item = convertView;

        if (item == null) {
            item = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_more, null);
        }

        ((TextView)item.findViewById(R.id.ItemMoreText)).setText(text);

        // A view gets a listener only once; because the listener reads the category from the row's
        // TextView at click time, a recycled view still reports the text it currently shows.
        if (!item.hasOnClickListeners()) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = view.findViewById(R.id.ItemMoreText);
                    String category = tv.getText().toString();
                    ics.CategorySelected(category);
                }
            });
        }

        return item;
    }
}
