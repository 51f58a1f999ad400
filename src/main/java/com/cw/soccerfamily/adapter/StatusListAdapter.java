/*
 * Feeds a list of strings to a spinner through ArrayAdapter and recycles rows in both getView and
 * getDropDownView with a holder stored as the view's tag.
 */
package com.cw.soccerfamily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cw.soccerfamily.R;

import java.util.ArrayList;

/**
 * Spinner adapter whose closed view uses white 12sp text and whose drop-down rows use black 12sp
 * text, both from the same row layout. getselected reads the private copy of the list, while the
 * views read ArrayAdapter's own list through getItem; addnewAllList refills both.
 */
public class StatusListAdapter extends ArrayAdapter<String> {
        /**
         * A private copy used only by getselected; it has to be refilled together with
         * ArrayAdapter's list, or the selected text and the shown text can disagree.
         */
        private ArrayList<String> arrayList = new ArrayList<String>();
        private Context context;

    /**
     * Clears the private list before copying and clears the adapter before adding, so repeated
     * calls replace the items rather than append to them.
     */
    public void addnewAllList(ArrayList<String> arrayList){
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        clear();
        addAll(this.arrayList);
        notifyDataSetChanged();
    }
    /**
     * The constructor hands list to ArrayAdapter and also copies its items into arrayList, so
     * later changes to the caller's list do not reach arrayList and therefore not getselected.
     */
    public StatusListAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
        super(context, resource, textViewResourceId, list);

        this.arrayList.clear();
        this.context = context;
        arrayList.addAll(list);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the private list.
     */
    public String getselected(int postion){
        return arrayList.get(postion);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position );
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        final String Statusy = getItem(position);
        Holder holder = null;
        View rowView = convertView;

        // A new row gets its holder stored as its tag; a recycled convertView returns that holder,
        // so its TextView is reused without another lookup.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.listitems_layout, parent, false);
            holder.txtTitle = rowView.findViewById(R.id.nameText);

            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.txtTitle.setTextColor(Color.parseColor("#000000"));
        holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.txtTitle.setText(Statusy);

        return rowView;
    }

    LayoutInflater flater;
    /**
     * Counterpart of getDropDownView for the closed view. It inflates without a parent, and the
     * inflater is kept in flater, which each inflation overwrites.
     */
    private View rowview(View convertView , int position){

        final String Statusy = getItem(position);

      viewHolder holder ;
        View rowview = convertView;
        if(rowview==null) {

           holder = new viewHolder();
            flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = flater.inflate(R.layout.listitems_layout, null, false);

            holder.txtTitle = rowview.findViewById(R.id.nameText);

            rowview.setTag(holder);
        }else{
            holder = (viewHolder) rowview.getTag();
        }
        holder.txtTitle.setText(Statusy);
        holder.txtTitle.setTextColor(Color.parseColor("#FFFFFF"));
        holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


        return rowview;
    }



    private class viewHolder {
        TextView txtTitle;

    }

    private class Holder {
        TextView txtTitle;

    }
}
