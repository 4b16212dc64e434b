/*
 * Holds typed references to the About screen's views so callers need no findViewById. inflate
 * builds the layout and hands its root to bind, which looks up every required id in turn and only
 * then calls the private constructor; bind can also take a root that was inflated elsewhere. A
 * missing id always ends in an exception, so a returned binding never holds a null view.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

/**
 * Binding for R.layout.activity_about: the version label and the four link buttons.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonContact;

  @NonNull
  public final Button buttonOsl;

  @NonNull
  public final Button buttonPrivacy;

  @NonNull
  public final Button buttonTerms;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so every instance comes from bind after all five lookups have succeeded.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull Button buttonContact,
      @NonNull Button buttonOsl, @NonNull Button buttonPrivacy, @NonNull Button buttonTerms,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.buttonContact = buttonContact;
    this.buttonOsl = buttonOsl;
    this.buttonPrivacy = buttonPrivacy;
    this.buttonTerms = buttonTerms;
    this.versionText = versionText;
  }

  /**
   * Narrows the View type of ViewBinding.getRoot to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater drops the root's layout_ attributes, so whatever adds the root
   * later decides its size.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // Because parent was passed to inflate above, even unattached, the root already carries
    // LayoutParams of the parent's kind, and addView keeps them.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Once one view is missing, the ids after it go unchecked, so correcting one id in the
      // layout can expose the next.
      id = R.id.button_contact;
      Button buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.button_osl;
      Button buttonOsl = ViewBindings.findChildViewById(rootView, id);
      if (buttonOsl == null) {
        break missingId;
      }

      id = R.id.button_privacy;
      Button buttonPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacy == null) {
        break missingId;
      }

      id = R.id.button_terms;
      Button buttonTerms = ViewBindings.findChildViewById(rootView, id);
      if (buttonTerms == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityAboutBinding((LinearLayout) rootView, buttonContact, buttonOsl,
          buttonPrivacy, buttonTerms, versionText);
    }
    // getResourceName yields a name of the form package:id/button_contact for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
