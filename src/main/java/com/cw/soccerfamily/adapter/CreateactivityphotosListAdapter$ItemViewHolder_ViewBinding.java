/*
 * Binds and releases the two views of a CreateactivityphotosListAdapter.ItemViewHolder. The
 * constructor looks up file_name and imageShow in the row view, each required and type-checked,
 * and unbind clears both fields.
 */
package com.cw.soccerfamily.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cw.soccerfamily.R;

public class CreateactivityphotosListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CreateactivityphotosListAdapter.ItemViewHolder target;

  public CreateactivityphotosListAdapter$ItemViewHolder_ViewBinding(
      CreateactivityphotosListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from the row view or the view is not of the given type.
    target.file_name = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'file_name'", TextView.class);
    target.imageShow = Utils.findRequiredViewAsType(source, R.id.imageShow, "field 'imageShow'", ImageView.class);
  }

  @Override
  public void unbind() {
    CreateactivityphotosListAdapter.ItemViewHolder target = this.target;
    // A second call to unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.file_name = null;
    target.imageShow = null;
  }
}
