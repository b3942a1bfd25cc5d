/*
 * Binds the fragment_sendingconfirmation view tree to a ConstraintLayout root and thirteen
 * required children: four EditText fields, four TextViews, a yes and no button pair, a scroll view
 * and two layout containers. inflate builds the tree and passes it to bind. bind can also be
 * called on a tree the caller already holds; it checks each child in turn and either returns a
 * fully populated binding or throws naming the first absent view. After construction the object
 * does no further lookups.
 */
package jp.co.telvezo.panelremote.panelagent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telvezo.panelremote.panelagent.R;

public final class FragmentSendingconfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Named exactly like its type; in expressions inside this class the bare name LinearLayout means
   * this field, not the class.
   */
  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final EditText editTextAttachment;

  @NonNull
  public final EditText editTextContent;

  @NonNull
  public final EditText editTextDestination;

  @NonNull
  public final EditText editTextSubject;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textLabelAttachment;

  @NonNull
  public final TextView textLabelDestination;

  @NonNull
  public final TextView textLabelSubject;

  /**
   * Reached only from bind, so every argument has already been checked for null.
   */
  private FragmentSendingconfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout LinearLayout, @NonNull Button buttonNo, @NonNull Button buttonYes,
      @NonNull ConstraintLayout constraintLayout2, @NonNull EditText editTextAttachment,
      @NonNull EditText editTextContent, @NonNull EditText editTextDestination,
      @NonNull EditText editTextSubject, @NonNull ScrollView scrollViewText,
      @NonNull TextView textLabel, @NonNull TextView textLabelAttachment,
      @NonNull TextView textLabelDestination, @NonNull TextView textLabelSubject) {
    this.rootView = rootView;
    this.LinearLayout = LinearLayout;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.constraintLayout2 = constraintLayout2;
    this.editTextAttachment = editTextAttachment;
    this.editTextContent = editTextContent;
    this.editTextDestination = editTextDestination;
    this.editTextSubject = editTextSubject;
    this.scrollViewText = scrollViewText;
    this.textLabel = textLabel;
    this.textLabelAttachment = textLabelAttachment;
    this.textLabelDestination = textLabelDestination;
    this.textLabelSubject = textLabelSubject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendingconfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendingconfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, which bind needs; with true the
    // inflater would return the parent. Attaching is done by addView instead, so attachToParent
    // set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sendingconfirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendingconfirmationBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A labeled block stands in for nested ifs: any break jumps past the return straight to the
    // throw, and the block can only be left normally through that return.
    missingId: {
      id = R.id.LinearLayout;
      LinearLayout LinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout == null) {
        break missingId;
      }

      id = R.id.buttonNo;
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      Button buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.editTextAttachment;
      EditText editTextAttachment = ViewBindings.findChildViewById(rootView, id);
      if (editTextAttachment == null) {
        break missingId;
      }

      id = R.id.editTextContent;
      EditText editTextContent = ViewBindings.findChildViewById(rootView, id);
      if (editTextContent == null) {
        break missingId;
      }

      id = R.id.editTextDestination;
      EditText editTextDestination = ViewBindings.findChildViewById(rootView, id);
      if (editTextDestination == null) {
        break missingId;
      }

      id = R.id.editTextSubject;
      EditText editTextSubject = ViewBindings.findChildViewById(rootView, id);
      if (editTextSubject == null) {
        break missingId;
      }

      id = R.id.scrollViewText;
      ScrollView scrollViewText = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewText == null) {
        break missingId;
      }

      id = R.id.textLabel;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.textLabelAttachment;
      TextView textLabelAttachment = ViewBindings.findChildViewById(rootView, id);
      if (textLabelAttachment == null) {
        break missingId;
      }

      id = R.id.textLabelDestination;
      TextView textLabelDestination = ViewBindings.findChildViewById(rootView, id);
      if (textLabelDestination == null) {
        break missingId;
      }

      id = R.id.textLabelSubject;
      TextView textLabelSubject = ViewBindings.findChildViewById(rootView, id);
      if (textLabelSubject == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException. Arguments are
      // matched by position, and four of them are EditTexts, so a reordering here would compile
      // yet bind the wrong views.
      return new FragmentSendingconfirmationBinding((ConstraintLayout) rootView, LinearLayout,
          buttonNo, buttonYes, constraintLayout2, editTextAttachment, editTextContent,
          editTextDestination, editTextSubject, scrollViewText, textLabel, textLabelAttachment,
          textLabelDestination, textLabelSubject);
    }
    // Example: if editTextSubject and textLabelSubject are both missing, the search stops at
    // editTextSubject, id holds R.id.editTextSubject, and the message ends with that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
