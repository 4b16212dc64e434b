/*
 * Binds the layout view_pager_item_layout: inflate builds it and passes the root to bind, which
 * finds the single FrameLayout frameLayout_homeScreen by id and wraps it together with the root. A
 * failed lookup ends in a NullPointerException naming the id, so a returned binding always has
 * both views.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ViewPagerItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutHomeScreen;

  private ViewPagerItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutHomeScreen) {
    this.rootView = rootView;
    this.frameLayoutHomeScreen = frameLayoutHomeScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still letting the parent shape the
    // root's layout params; the manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_pager_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.frameLayout_homeScreen;
      FrameLayout frameLayoutHomeScreen = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutHomeScreen == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind expects a root of that type.
      return new ViewPagerItemLayoutBinding((ConstraintLayout) rootView, frameLayoutHomeScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
