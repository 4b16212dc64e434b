/*
 * Gives typed access to the login layout's root ConstraintLayout, a Button, two EditText fields
 * and a ProgressBar. inflate builds R.layout.activity_login and passes the tree to bind. bind
 * finds the four child views by ID and reuses the root itself as the container field. The root is
 * exposed through getRoot and through container, so both refer to the same object.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  /**
   * Always the same object as rootView, because bind takes it from the root and does not look it
   * up.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edPassword;

  @NonNull
  public final ProgressBar loading;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull ConstraintLayout container, @NonNull EditText edEmail,
      @NonNull EditText edPassword, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.container = container;
    this.edEmail = edEmail;
    this.edPassword = edPassword;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out with id still holding the ID it searched for, so the error
    // names the first view missing in this order.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      // No lookup is needed here: the root view is the container itself. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before the remaining IDs are
      // checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ed_email;
      EditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.ed_password;
      EditText edPassword = ViewBindings.findChildViewById(rootView, id);
      if (edPassword == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The same rootView is passed twice, once as the root and once as container.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, container, edEmail,
          edPassword, loading);
    }
    // Example: if btn_login is found but ed_email is not, the message ends with the resource name
    // of ed_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
