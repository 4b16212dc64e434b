/*
 * Gives typed access to the audiobook player screen's thirteen child views and its LinearLayout
 * root. inflate creates the layout and passes the root to bind, and bind resolves each id in a set
 * order, building the instance only when all of them are found. The fields are final and set once
 * by the private constructor, so a binding keeps pointing at the same views for as long as it is
 * held, whoever writes to them.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

/**
 * Binding for R.layout.activity_audio_book_player. AudioPlayerService also writes to it (seek bar,
 * times, play/pause icon and label) through AudioBookPlayerActivity's companion.
 */
public final class ActivityAudioBookPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar appCompatSeekBar;

  @NonNull
  public final Button backwardBtn;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final Button forwardBtn;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final TextView playPauseText;

  @NonNull
  public final Button repeatBtn;

  @NonNull
  public final RecyclerView rvAudioBookGallery;

  @NonNull
  public final Button shareBtn;

  @NonNull
  public final TextView textViewAuthor;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView totalTime;

  /**
   * Only bind calls this, passing values already checked non-null in the same order as the fields.
   */
  private ActivityAudioBookPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar appCompatSeekBar, @NonNull Button backwardBtn,
      @NonNull TextView currentTime, @NonNull Button forwardBtn,
      @NonNull ImageButton playPauseButton, @NonNull TextView playPauseText,
      @NonNull Button repeatBtn, @NonNull RecyclerView rvAudioBookGallery, @NonNull Button shareBtn,
      @NonNull TextView textViewAuthor, @NonNull TextView textViewTitle, @NonNull Toolbar toolbar,
      @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.appCompatSeekBar = appCompatSeekBar;
    this.backwardBtn = backwardBtn;
    this.currentTime = currentTime;
    this.forwardBtn = forwardBtn;
    this.playPauseButton = playPauseButton;
    this.playPauseText = playPauseText;
    this.repeatBtn = repeatBtn;
    this.rvAudioBookGallery = rvAudioBookGallery;
    this.shareBtn = shareBtn;
    this.textViewAuthor = textViewAuthor;
    this.textViewTitle = textViewTitle;
    this.toolbar = toolbar;
    this.totalTime = totalTime;
  }

  /**
   * Returned as LinearLayout rather than View, the type that the cast in bind guarantees.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater drops the root's layout_ attributes, so the container or call
   * that adds it later decides its size.
   */
  @NonNull
  public static ActivityAudioBookPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioBookPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_audio_book_player, parent, false);
    // Because parent was given to inflate even though unattached, the root already carries
    // LayoutParams of the parent's type here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioBookPlayerBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Lookups follow the field order, and the views after a missing one are never looked up in
      // that call.
      id = R.id.appCompatSeekBar;
      AppCompatSeekBar appCompatSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (appCompatSeekBar == null) {
        break missingId;
      }

      id = R.id.backward_btn;
      Button backwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (backwardBtn == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.forward_btn;
      Button forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      // Typed ImageButton, unlike the other buttons; a view of another class under this id makes
      // the assignment throw ClassCastException.
      id = R.id.play_pause_button;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.play_pause_text;
      TextView playPauseText = ViewBindings.findChildViewById(rootView, id);
      if (playPauseText == null) {
        break missingId;
      }

      id = R.id.repeat_btn;
      Button repeatBtn = ViewBindings.findChildViewById(rootView, id);
      if (repeatBtn == null) {
        break missingId;
      }

      // The binding only finds the RecyclerView; it sets no adapter or layout manager on it.
      id = R.id.rv_audioBookGallery;
      RecyclerView rvAudioBookGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioBookGallery == null) {
        break missingId;
      }

      id = R.id.share_btn;
      Button shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.textView_author;
      TextView textViewAuthor = ViewBindings.findChildViewById(rootView, id);
      if (textViewAuthor == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The toolbar id also appears in other layouts, and bind checks only that each id exists
      // under rootView, not which layout produced it.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityAudioBookPlayerBinding((LinearLayout) rootView, appCompatSeekBar,
          backwardBtn, currentTime, forwardBtn, playPauseButton, playPauseText, repeatBtn,
          rvAudioBookGallery, shareBtn, textViewAuthor, textViewTitle, toolbar, totalTime);
    }
    // Reached only by break, with id still holding the lookup that failed: if the seek bar and the
    // backward button were found but current_time was not, id is R.id.current_time.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so inflate and bind need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
