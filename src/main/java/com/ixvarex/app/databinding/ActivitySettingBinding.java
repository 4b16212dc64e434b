/*
 * Gives typed access to the twenty-six required views of the activity_setting layout, whose root
 * is a ScrollView. inflate builds the tree from that layout and passes its root to bind, and bind
 * can also be called directly on a view already inflated from it. bind searches below the root for
 * each id in the order listed, keeping the id it is trying in one shared local. It then either
 * builds the object from all the views or throws a NullPointerException naming the id that failed.
 * The resulting fields are public and final, set once by the private constructor.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so bind requires the layout's top view to be one, and getRoot returns it
   * without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnPlay;

  /**
   * Bound as a LinearLayout, so the field exposes that container under the checkUpdate id and not
   * a single text widget.
   */
  @NonNull
  public final LinearLayout checkUpdate;

  @NonNull
  public final TextView joinFacebook;

  @NonNull
  public final TextView joinInstagram;

  @NonNull
  public final TextView joinLinkedin;

  @NonNull
  public final TextView joinTelegram;

  @NonNull
  public final TextView joinTwitter;

  @NonNull
  public final TextView joinWhatsapp;

  @NonNull
  public final TextView logOutUser;

  /**
   * A separate CardView from the logOutUser text view. The two ids differ only in the case of the
   * O, so each field maps to its own resource id.
   */
  @NonNull
  public final CardView logoutUserCardView;

  @NonNull
  public final TextView openAbout;

  @NonNull
  public final TextView requestCall;

  @NonNull
  public final SeekBar seekPitch;

  @NonNull
  public final SeekBar seekSpeed;

  @NonNull
  public final TextView sendFeedback;

  @NonNull
  public final Spinner spinnerRadius;

  @NonNull
  public final Spinner spinnerUi;

  /**
   * The three switches are typed as androidx SwitchCompat. A view of an unrelated class under one
   * of these ids makes bind fail with ClassCastException at the assignment.
   */
  @NonNull
  public final SwitchCompat switchDebuggingMode;

  @NonNull
  public final SwitchCompat switchInHouseEngineMode;

  @NonNull
  public final SwitchCompat switchShowExitConfirmation;

  @NonNull
  public final TextView tvChangeAppLanguage;

  @NonNull
  public final TextView tvChangeInHouseTtsLanguage;

  @NonNull
  public final TextView tvChangePhoneNo;

  @NonNull
  public final TextView tvPhoneNo;

  @NonNull
  public final TextView tvVoiceSettings;

  @NonNull
  public final TextView txtUserName;

  /**
   * Takes the views in the same order as bind's lookups. Sixteen of the parameters are TextView,
   * so swapping two of them still compiles and silently puts the wrong widget in a field.
   */
  private ActivitySettingBinding(@NonNull ScrollView rootView, @NonNull Button btnPlay,
      @NonNull LinearLayout checkUpdate, @NonNull TextView joinFacebook,
      @NonNull TextView joinInstagram, @NonNull TextView joinLinkedin,
      @NonNull TextView joinTelegram, @NonNull TextView joinTwitter,
      @NonNull TextView joinWhatsapp, @NonNull TextView logOutUser,
      @NonNull CardView logoutUserCardView, @NonNull TextView openAbout,
      @NonNull TextView requestCall, @NonNull SeekBar seekPitch, @NonNull SeekBar seekSpeed,
      @NonNull TextView sendFeedback, @NonNull Spinner spinnerRadius, @NonNull Spinner spinnerUi,
      @NonNull SwitchCompat switchDebuggingMode, @NonNull SwitchCompat switchInHouseEngineMode,
      @NonNull SwitchCompat switchShowExitConfirmation, @NonNull TextView tvChangeAppLanguage,
      @NonNull TextView tvChangeInHouseTtsLanguage, @NonNull TextView tvChangePhoneNo,
      @NonNull TextView tvPhoneNo, @NonNull TextView tvVoiceSettings, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.checkUpdate = checkUpdate;
    this.joinFacebook = joinFacebook;
    this.joinInstagram = joinInstagram;
    this.joinLinkedin = joinLinkedin;
    this.joinTelegram = joinTelegram;
    this.joinTwitter = joinTwitter;
    this.joinWhatsapp = joinWhatsapp;
    this.logOutUser = logOutUser;
    this.logoutUserCardView = logoutUserCardView;
    this.openAbout = openAbout;
    this.requestCall = requestCall;
    this.seekPitch = seekPitch;
    this.seekSpeed = seekSpeed;
    this.sendFeedback = sendFeedback;
    this.spinnerRadius = spinnerRadius;
    this.spinnerUi = spinnerUi;
    this.switchDebuggingMode = switchDebuggingMode;
    this.switchInHouseEngineMode = switchInHouseEngineMode;
    this.switchShowExitConfirmation = switchShowExitConfirmation;
    this.tvChangeAppLanguage = tvChangeAppLanguage;
    this.tvChangeInHouseTtsLanguage = tvChangeInHouseTtsLanguage;
    this.tvChangePhoneNo = tvChangePhoneNo;
    this.tvPhoneNo = tvPhoneNo;
    this.tvVoiceSettings = tvVoiceSettings;
    this.txtUserName = txtUserName;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to ScrollView, so callers needing scroll
   * methods can skip a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only provides layout params, and the returned
    // view stays the layout root that bind casts to ScrollView.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on any view inflated from activity_setting. It stops at the first absent id: with both
   * seek bars missing, for example, only seek_pitch is reported, because it is looked up before
   * seek_speed.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, for the error message below.
    int id;
    missingId: {
      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.checkUpdate;
      LinearLayout checkUpdate = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdate == null) {
        break missingId;
      }

      id = R.id.joinFacebook;
      TextView joinFacebook = ViewBindings.findChildViewById(rootView, id);
      if (joinFacebook == null) {
        break missingId;
      }

      id = R.id.joinInstagram;
      TextView joinInstagram = ViewBindings.findChildViewById(rootView, id);
      if (joinInstagram == null) {
        break missingId;
      }

      id = R.id.joinLinkedin;
      TextView joinLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (joinLinkedin == null) {
        break missingId;
      }

      id = R.id.joinTelegram;
      TextView joinTelegram = ViewBindings.findChildViewById(rootView, id);
      if (joinTelegram == null) {
        break missingId;
      }

      id = R.id.joinTwitter;
      TextView joinTwitter = ViewBindings.findChildViewById(rootView, id);
      if (joinTwitter == null) {
        break missingId;
      }

      id = R.id.joinWhatsapp;
      TextView joinWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (joinWhatsapp == null) {
        break missingId;
      }

      id = R.id.logOutUser;
      TextView logOutUser = ViewBindings.findChildViewById(rootView, id);
      if (logOutUser == null) {
        break missingId;
      }

      id = R.id.logoutUserCardView;
      CardView logoutUserCardView = ViewBindings.findChildViewById(rootView, id);
      if (logoutUserCardView == null) {
        break missingId;
      }

      id = R.id.openAbout;
      TextView openAbout = ViewBindings.findChildViewById(rootView, id);
      if (openAbout == null) {
        break missingId;
      }

      id = R.id.requestCall;
      TextView requestCall = ViewBindings.findChildViewById(rootView, id);
      if (requestCall == null) {
        break missingId;
      }

      id = R.id.seek_pitch;
      SeekBar seekPitch = ViewBindings.findChildViewById(rootView, id);
      if (seekPitch == null) {
        break missingId;
      }

      id = R.id.seek_speed;
      SeekBar seekSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekSpeed == null) {
        break missingId;
      }

      id = R.id.sendFeedback;
      TextView sendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedback == null) {
        break missingId;
      }

      id = R.id.spinner_radius;
      Spinner spinnerRadius = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRadius == null) {
        break missingId;
      }

      id = R.id.spinner_ui;
      Spinner spinnerUi = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUi == null) {
        break missingId;
      }

      id = R.id.switch_debugging_mode;
      // The unchecked generic result of findChildViewById is cast to SwitchCompat on this
      // assignment, so a mismatched view type fails here rather than later at use.
      SwitchCompat switchDebuggingMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDebuggingMode == null) {
        break missingId;
      }

      id = R.id.switch_in_house_engine_mode;
      SwitchCompat switchInHouseEngineMode = ViewBindings.findChildViewById(rootView, id);
      if (switchInHouseEngineMode == null) {
        break missingId;
      }

      id = R.id.switch_showExitConfirmation;
      SwitchCompat switchShowExitConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (switchShowExitConfirmation == null) {
        break missingId;
      }

      id = R.id.tv_changeAppLanguage;
      TextView tvChangeAppLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeAppLanguage == null) {
        break missingId;
      }

      id = R.id.tv_changeInHouseTtsLanguage;
      TextView tvChangeInHouseTtsLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeInHouseTtsLanguage == null) {
        break missingId;
      }

      id = R.id.tv_changePhoneNo;
      TextView tvChangePhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhoneNo == null) {
        break missingId;
      }

      id = R.id.tv_phoneNo;
      TextView tvPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNo == null) {
        break missingId;
      }

      id = R.id.tvVoiceSettings;
      TextView tvVoiceSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceSettings == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeeded. The ScrollView cast throws
      // ClassCastException if the root is another type.
      return new ActivitySettingBinding((ScrollView) rootView, btnPlay, checkUpdate, joinFacebook,
          joinInstagram, joinLinkedin, joinTelegram, joinTwitter, joinWhatsapp, logOutUser,
          logoutUserCardView, openAbout, requestCall, seekPitch, seekSpeed, sendFeedback,
          spinnerRadius, spinnerUi, switchDebuggingMode, switchInHouseEngineMode,
          switchShowExitConfirmation, tvChangeAppLanguage, tvChangeInHouseTtsLanguage,
          tvChangePhoneNo, tvPhoneNo, tvVoiceSettings, txtUserName);
    }
    // Turns the int id into its package:type/entry resource name; for the tvPhoneNo lookup, for
    // example, the message ends in id/tv_phoneNo.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever receives an object with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
