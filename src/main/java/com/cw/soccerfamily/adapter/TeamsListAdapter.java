/*
 * Shows a list of TeamsData as rows with each team's name, inflated from
 * R.layout.listitems_layout. getView draws the closed row through rowview in white 12sp text,
 * while getDropDownView draws the open list with the first entry green and the rest black. A
 * second list, arrayList, mirrors the items held by the superclass. addnewAllList refills both
 * from the same source, and getselected reads from the mirror by position.
 */
package com.cw.soccerfamily.adapter;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.teams.TeamsData;

import java.util.ArrayList;

public class TeamsListAdapter extends ArrayAdapter<TeamsData> {

  private Context context;
  /**
   * Separate copy of the teams for getselected. getView and getDropDownView draw from the list
   * given to super, which addnewAllList refills too.
   */
  private ArrayList<TeamsData> arrayList = new ArrayList<TeamsData>();
  LayoutInflater flater;

  public TeamsListAdapter(Context context, int resource, int textViewResourceId, ArrayList<TeamsData> classList) {
    super(context, resource, textViewResourceId, classList);
    arrayList.clear();
    this.context = context;
    this.arrayList.addAll(classList);
  }

  /**
   * Refills the mirror first, then rebuilds the superclass list from it, so both hold the same
   * teams in the same order and a position from getView matches getselected; notifyDataSetChanged
   * then redraws.
   */
  public void addnewAllList(ArrayList<TeamsData> classlist) {
    arrayList.clear();
    this.arrayList.addAll(classlist);
    clear();
    addAll(arrayList);
    notifyDataSetChanged();
  }

  /**
   * Reads from the mirror, so a position outside 0..size-1 throws IndexOutOfBoundsException.
   */
  public TeamsData getselected(int position) {
    return arrayList.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return rowview(convertView, position);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    Holder holder = null;
    TeamsData rowItem = getItem(position);

    // A recycled row already carries its Holder in the tag, so findViewById runs only for newly
    // inflated rows.
    if (null == convertView) {
      holder = new Holder();
      convertView = LayoutInflater.from(context).inflate(R.layout.listitems_layout, parent, false);
      holder.txtTitle = convertView.findViewById(R.id.nameText);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    // Recycled rows keep their old color, so both branches set it; only position 0 is green.
    if (position == 0) {
      holder.txtTitle.setTextColor(Color.parseColor("#009C3F"));
      holder.txtTitle.setTextSize(COMPLEX_UNIT_SP, 12);
    } else {
      holder.txtTitle.setTextColor(Color.parseColor("#000000"));
      holder.txtTitle.setTextSize(COMPLEX_UNIT_SP, 12);
    }
    holder.txtTitle.setText(rowItem.getName());
    return convertView;
  }

  private class Holder {
    TextView txtTitle;
  }

  private View rowview(View convertView, int position) {

    viewHolder holder = null;
    TeamsData rowItem = getItem(position);

    if (null == convertView) {
      holder = new viewHolder();
      flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = flater.inflate(R.layout.listitems_layout, null, false);

      holder.txtTitle = convertView.findViewById(R.id.nameText);
      convertView.setTag(holder);
    } else {
      holder = (viewHolder) convertView.getTag();
    }

    holder.txtTitle.setText(rowItem.getName());
    holder.txtTitle.setTextColor(Color.parseColor("#FFFFFF"));
    holder.txtTitle.setTextSize(COMPLEX_UNIT_SP, 12);

    return convertView;
  }

  private class viewHolder {
    TextView txtTitle;

  }
}
