/*
 * Binds R.layout.activity_old_home, a LinearLayout root holding one ExpandableListView. inflate
 * builds the tree and passes it to bind, which finds that single view by ID or throws if it is
 * absent.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityOldHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView homeExpandView;

  private ActivityOldHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView homeExpandView) {
    this.rootView = rootView;
    this.homeExpandView = homeExpandView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOldHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and no parent layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOldHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below, only when attachToParent is true, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_old_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOldHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, a failure always reports home_expand_view.
    missingId: {
      id = R.id.home_expand_view;
      ExpandableListView homeExpandView = ViewBindings.findChildViewById(rootView, id);
      if (homeExpandView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityOldHomeBinding((LinearLayout) rootView, homeExpandView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
