/*
 * Binds the call request dialog layout, a LinearLayout with two EditText fields, resolving both by
 * id once so callers read and write them through typed fields. inflate loads the layout and
 * delegates to bind. bind checks req_call_name before req_call_num and throws NullPointerException
 * naming the first id it cannot find.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class CallRequestAlertDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText reqCallName;

  @NonNull
  public final EditText reqCallNum;

  /**
   * Fields are set once here and never reassigned, so each binding stays tied to the view tree it
   * was built from.
   */
  private CallRequestAlertDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText reqCallName, @NonNull EditText reqCallNum) {
    this.rootView = rootView;
    this.reqCallName = reqCallName;
    this.reqCallNum = reqCallNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallRequestAlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallRequestAlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root, not parent, is returned because attachToRoot is false; bind must receive that root
    // for its lookups to work.
    View root = inflater.inflate(R.layout.call_request_alert_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallRequestAlertDialogLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.req_call_name;
      EditText reqCallName = ViewBindings.findChildViewById(rootView, id);
      if (reqCallName == null) {
        break missingId;
      }

      id = R.id.req_call_num;
      EditText reqCallNum = ViewBindings.findChildViewById(rootView, id);
      if (reqCallNum == null) {
        break missingId;
      }

      return new CallRequestAlertDialogLayoutBinding((LinearLayout) rootView, reqCallName,
          reqCallNum);
    }
    // If both fields are absent, id still holds req_call_name, since that check runs first and
    // breaks before req_call_num is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
