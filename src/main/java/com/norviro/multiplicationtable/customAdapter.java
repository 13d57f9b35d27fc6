/*
 * Adapts a list of itemClass rows to a ListView, showing each item's number string in the text
 * view of the item_list layout.
 */
package com.norviro.multiplicationtable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class customAdapter extends ArrayAdapter {
    public customAdapter(Context context, ArrayList<itemClass> itemClass) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0, itemClass);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemClass item = (itemClass) getItem(position);
        // A recycled row is reused; only a missing row is inflated, and its text is overwritten
        // below either way.
        if(convertView==null)
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_list,parent,false);
        TextView txtTitle= convertView.findViewById(R.id.txTitle);
        txtTitle.setText(item.getnumber());
        return convertView;
    }
}
