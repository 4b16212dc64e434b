/*
 * Binds the row layout recyclerview_voice_languages, whose root is a ConstraintLayout holding one
 * text view for a voice language name. inflate creates the tree and defers to bind, which finds
 * that text view by id and only then builds the object. The fields are final and set once, so a
 * binding always refers to the views of one inflated row.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class RecyclerviewVoiceLanguagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvVoiceLanguageName;

  private RecyclerviewVoiceLanguagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvVoiceLanguageName) {
    this.rootView = rootView;
    this.tvVoiceLanguageName = tvVoiceLanguageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewVoiceLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewVoiceLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it shape the root's layout params without attaching it;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_voice_languages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewVoiceLanguagesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.tv_voiceLanguageName;
      TextView tvVoiceLanguageName = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceLanguageName == null) {
        break missingId;
      }

      return new RecyclerviewVoiceLanguagesBinding((ConstraintLayout) rootView, tvVoiceLanguageName
      );
    }
    // With a single lookup, id here is always R.id.tv_voiceLanguageName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
