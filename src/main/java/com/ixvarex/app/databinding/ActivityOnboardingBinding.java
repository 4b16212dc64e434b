/*
 * Gives typed access to the onboarding layout: a ViewPager2, a Button, four TextViews, two
 * LinearLayouts and the root RelativeLayout, which is also exposed as container. inflate builds
 * R.layout.activity_onboarding and passes it to bind. bind checks eight IDs in a fixed order,
 * reuses the root as container, and either calls the private constructor or throws a
 * NullPointerException with the first missing ID's resource name. All fields are final and set
 * only once.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvarex.app.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSkip;

  /**
   * Always the same object as rootView, because bind takes it from the root and does not look it
   * up.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout idLLDots;

  @NonNull
  public final TextView idTVSlideFour;

  @NonNull
  public final TextView idTVSlideOne;

  @NonNull
  public final TextView idTVSlideThree;

  @NonNull
  public final TextView idTVSlideTwo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Private; bind is the only caller, and every argument has passed its null check by then.
   */
  private ActivityOnboardingBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonSkip, @NonNull RelativeLayout container,
      @NonNull LinearLayout idLLDots, @NonNull TextView idTVSlideFour,
      @NonNull TextView idTVSlideOne, @NonNull TextView idTVSlideThree,
      @NonNull TextView idTVSlideTwo, @NonNull LinearLayout linearLayout,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.container = container;
    this.idLLDots = idLLDots;
    this.idTVSlideFour = idTVSlideFour;
    this.idTVSlideOne = idTVSlideOne;
    this.idTVSlideThree = idTVSlideThree;
    this.idTVSlideTwo = idTVSlideTwo;
    this.linearLayout = linearLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, only affects layout parameters; the actual attaching is
    // below, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID to id first, so a break leaves id pointing at the first view that
    // was not found.
    missingId: {
      id = R.id.button_skip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      // The root is used directly as container; if the root is not a RelativeLayout, this cast
      // throws ClassCastException before the remaining IDs are checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.idLLDots;
      LinearLayout idLLDots = ViewBindings.findChildViewById(rootView, id);
      if (idLLDots == null) {
        break missingId;
      }

      // The slide views are checked in the order Four, One, Three, Two, not by number; e.g. if
      // both idTVSlideThree and idTVSlideTwo are missing, the error names idTVSlideThree.
      id = R.id.idTVSlideFour;
      TextView idTVSlideFour = ViewBindings.findChildViewById(rootView, id);
      if (idTVSlideFour == null) {
        break missingId;
      }

      id = R.id.idTVSlideOne;
      TextView idTVSlideOne = ViewBindings.findChildViewById(rootView, id);
      if (idTVSlideOne == null) {
        break missingId;
      }

      id = R.id.idTVSlideThree;
      TextView idTVSlideThree = ViewBindings.findChildViewById(rootView, id);
      if (idTVSlideThree == null) {
        break missingId;
      }

      id = R.id.idTVSlideTwo;
      TextView idTVSlideTwo = ViewBindings.findChildViewById(rootView, id);
      if (idTVSlideTwo == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // The variable's type fixes the generic return type, so a view with this ID that is not a
      // ViewPager2 fails with ClassCastException.
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView goes in twice, as the root and as container, so getRoot() and container return
      // the same object.
      return new ActivityOnboardingBinding((RelativeLayout) rootView, buttonSkip, container,
          idLLDots, idTVSlideFour, idTVSlideOne, idTVSlideThree, idTVSlideTwo, linearLayout,
          viewpager);
    }
    // Reached only after a break; the numeric ID is turned into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
