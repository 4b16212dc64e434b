/*
 * Inflates the alert_dialog_chat layout and exposes its LinearLayout root with one Button,
 * chatDialogBtnCancel, and two ImageButtons, ibTelegram and ibWhatsapp. Callers reach it through
 * either inflate overload or through bind on a view already inflated from this layout; bind
 * performs every lookup, so all three paths end with the same checks.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class AlertDialogChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button chatDialogBtnCancel;

  @NonNull
  public final ImageButton ibTelegram;

  @NonNull
  public final ImageButton ibWhatsapp;

  private AlertDialogChatBinding(@NonNull LinearLayout rootView,
      @NonNull Button chatDialogBtnCancel, @NonNull ImageButton ibTelegram,
      @NonNull ImageButton ibWhatsapp) {
    this.rootView = rootView;
    this.chatDialogBtnCancel = chatDialogBtnCancel;
    this.ibTelegram = ibTelegram;
    this.ibWhatsapp = ibWhatsapp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view comes back detached, and the caller
    // adds it wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Lookups run in field order, so when several views are absent only the first of
    // chat_dialog_btn_cancel, ib_telegram and ib_whatsapp is named.
    missingId: {
      id = R.id.chat_dialog_btn_cancel;
      Button chatDialogBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (chatDialogBtnCancel == null) {
        break missingId;
      }

      id = R.id.ib_telegram;
      ImageButton ibTelegram = ViewBindings.findChildViewById(rootView, id);
      if (ibTelegram == null) {
        break missingId;
      }

      id = R.id.ib_whatsapp;
      ImageButton ibWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (ibWhatsapp == null) {
        break missingId;
      }

      return new AlertDialogChatBinding((LinearLayout) rootView, chatDialogBtnCancel, ibTelegram,
          ibWhatsapp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing ib_whatsapp fails here with a NullPointerException carrying that resource
    // name, so no half-filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
