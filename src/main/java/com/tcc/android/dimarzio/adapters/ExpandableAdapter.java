/*
 * Backs an expandable list whose groups are ExpandableItem titles and whose children are the
 * strings in each item's Items list. Group rows and child rows both inflate the item_expandable
 * layout. A group with children shows italic grey text and an arrow that follows its expanded
 * state. A group without children shows white text and no arrow. Each child row gets a small
 * right-pointing arrow and a click listener that passes the child text and its group title to the
 * IDrawerClick callback. Ids are plain positions and are not stable, so replacing the list through
 * SetItems causes a full rebind.
 */
package com.tcc.android.dimarzio.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.Interfaces.IDrawerClick;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.ExpandableItem;
import com.tcc.android.dimarzio.helpers.StyleHelper;

import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Group list; each group's Items holds child strings and may be null, which getChildrenCount
     * treats as zero children.
     */
    ArrayList<ExpandableItem> Items;
    Context context;
    IDrawerClick IDC;

    public ExpandableAdapter(ArrayList<ExpandableItem> items, Context c, IDrawerClick idc){
        SetItems(items);
        context = c;
        IDC = idc;
    }

    public ArrayList<ExpandableItem> GetItems() {
        return Items;
    }

    public String GetGroupTitle(int groupPosition) {
        return Items.get(groupPosition).Title;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later outside changes to it appear on
     * the next rebind; notifyDataSetChanged asks the attached list to redraw.
     */
    public void SetItems(ArrayList<ExpandableItem> items) {
        if (Items != null)
            ClearItems();

        Items = items;
        notifyDataSetChanged();
    }

    /**
     * Points Items at a new empty list; the list previously held is not modified.
     */
    public void ClearItems() {
        Items = new ArrayList<>();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return Items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Items.get(groupPosition).Title;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose Items is null reports zero children, which also makes getGroupView draw it
        // as a plain entry with no arrow.
        return Items.get(groupPosition).Items != null ? Items.get(groupPosition).Items.size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return Items.get(groupPosition).Items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (child 0 of every group is 0), which is why hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * Inflates the layout only when there is no recycled view; a recycled view is returned
     * unchanged, so callers must reset every field they set.
     */
    public View CreateViewIfNull(View convertView, int reference) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(reference, null);
        }

        return convertView;
    }

    /**
     * Only non-sub rows get a listener. Positions are captured at bind time and looked up again at
     * click time; if the list shrank in between, the lookup throws and the click is dropped.
     */
    public void SetClickListener(View convertView, final int GroupPosition, final int Position, boolean sub) {
        if (!sub) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        IDC.OnDrawerItemClick(Items.get(GroupPosition).Items.get(Position), Items.get(GroupPosition).Title);
                    } catch (IndexOutOfBoundsException ex){
                        // The list may have changed since the view was bound; ignore the click
                    }
                }
            });
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = CreateViewIfNull(convertView, R.layout.item_expandable);
        TextView title = convertView.findViewById(R.id.ExpandableTitle);
        title.setText((String)getGroup(groupPosition));
        ImageView arrow = convertView.findViewById(R.id.ExpandableArrow);

        // Groups with children render as expandable headers; for example, a group with 3 children
        // shows the drop-up arrow while expanded and the drop-down arrow while collapsed.
        if (getChildrenCount(groupPosition) > 0){
            title.setTypeface(null, Typeface.ITALIC);
            title.setTextColor(Color.parseColor("#DDDDDD"));
            arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_drop_up_white_24dp : R.drawable.ic_arrow_drop_down_white_24dp);
        } else {
            title.setTypeface(null, Typeface.NORMAL);
            title.setTextColor(Color.parseColor("#FFFFFF"));
            // Clearing the image matters because the row may be a recycled view that still shows
            // an arrow.
            arrow.setImageBitmap(null);
        }

        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver obs) {
        super.registerDataSetObserver(obs);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children reuse the group layout; a recycled view keeps its earlier listener until
        // SetClickListener replaces it.
        convertView = CreateViewIfNull(convertView, R.layout.item_expandable);
        ((TextView)convertView.findViewById(R.id.ExpandableTitle)).setText((String)getChild(groupPosition, childPosition));
        SetClickListener(convertView, groupPosition, childPosition, false);
        // Sizes are given in dp and converted to pixels for the current screen: the arrow is 6 by
        // 8 dp, inset 16 dp from the left, and centred vertically.
        int padding = StyleHelper.DPToPx(16, context);
        ImageView arrow = convertView.findViewById(R.id.ExpandedArrow);
        arrow.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StyleHelper.DPToPx(6, context), StyleHelper.DPToPx(8, context));
        Picasso.with(context).load(R.drawable.ic_arrowhead_right_white).into(arrow);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(padding, 0,0,0);
        arrow.setLayoutParams(params);
        return convertView;
    }
}
