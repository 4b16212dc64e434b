/*
 * Wraps a RelativeLayout root holding a single SwitchMaterial, so callers get the switch as a
 * typed field. Both inflate overloads build the view tree and hand it to bind. bind looks up the
 * switch and either returns a binding or throws. bind can also be called on its own with a view
 * inflated elsewhere.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class OfflineSwitchLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchMaterial offlineSwitch;

  private OfflineSwitchLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchMaterial offlineSwitch) {
    this.rootView = rootView;
    this.offlineSwitch = offlineSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfflineSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the parent only supplies layout params. The addView below
    // attaches when asked, which needs a non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.offline_switch_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineSwitchLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      SwitchMaterial offlineSwitch = ViewBindings.findChildViewById(rootView, R.id.offlineSwitch);
      if (offlineSwitch == null) {
        id = R.id.offlineSwitch;
        break missingId;
      }
      return new OfflineSwitchLayoutBinding((RelativeLayout) rootView, offlineSwitch);
    }
    // For a missing offlineSwitch, getResourceName gives the package:type/entry form, so the
    // message ends in id/offlineSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
