/*
 * Binds the list item layout social_list_item, whose root is a LinearLayout, to a card view plus
 * text views for its button label, description and title. Inflation and binding are split: inflate
 * produces the view tree, while bind can also wrap a tree inflated elsewhere, as long as all four
 * ids are present under it. The constructor is private, so bind is the one path that creates an
 * instance, and it does so only after each lookup has found its view.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class SocialListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView socialButton;

  @NonNull
  public final TextView socialButtonText;

  @NonNull
  public final TextView socialDescription;

  @NonNull
  public final TextView socialTitle;

  private SocialListItemBinding(@NonNull LinearLayout rootView, @NonNull CardView socialButton,
      @NonNull TextView socialButtonText, @NonNull TextView socialDescription,
      @NonNull TextView socialTitle) {
    this.rootView = rootView;
    this.socialButton = socialButton;
    this.socialButtonText = socialButtonText;
    this.socialDescription = socialDescription;
    this.socialTitle = socialTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.social_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialListItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Checks follow the order social_button, social_button_text, social_description, social_title;
    // a layout lacking the last two is reported as missing social_description.
    missingId: {
      id = R.id.social_button;
      CardView socialButton = ViewBindings.findChildViewById(rootView, id);
      if (socialButton == null) {
        break missingId;
      }

      id = R.id.social_button_text;
      TextView socialButtonText = ViewBindings.findChildViewById(rootView, id);
      if (socialButtonText == null) {
        break missingId;
      }

      id = R.id.social_description;
      TextView socialDescription = ViewBindings.findChildViewById(rootView, id);
      if (socialDescription == null) {
        break missingId;
      }

      id = R.id.social_title;
      TextView socialTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new SocialListItemBinding((LinearLayout) rootView, socialButton, socialButtonText,
          socialDescription, socialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
