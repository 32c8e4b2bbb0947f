/*
 * A title-less dialog that asks for a name for a user-defined place. The add button starts
 * disabled, and after that a text watcher given the button controls it. Pressing the keyboard's
 * done action hands the text to the host activity's listener and closes the dialog. Both cancel
 * and dismiss hide the soft keyboard before the window goes away, and the host activity must
 * implement UserDefinedPlacePointAskNameListener.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.res.LayoutResources;
import app.res.ViewIds;

import com.lanraren.ui.BaseFragment;

public class UserDefinedPlacePointAskNameFragment extends BaseFragment implements TextView.OnEditorActionListener {
  static final String TAG = "na";
  /**
   * Set in onAttach and cleared in onDetach.
   */
  UserDefinedPlacePointAskNameListener listener;
  EditText nameEditText;
  
  public UserDefinedPlacePointAskNameFragment() {
  }

  /**
   * Hides the keyboard for the name field's window if it is showing; never shows it.
   */
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Cancelling removes the window before onCancel runs, so the keyboard is hidden here first.
    Dialog dialog = new Dialog(getActivity(), getTheme()) {
      @Override
      public void cancel() {
        hideKeyboard();
        super.cancel();
      }
    };
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    return dialog;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (EditorInfo.IME_ACTION_DONE == actionId) {
      listener.onNameEntered(nameEditText.getText().toString());
      // Closes the dialog after the name is handed over; the dismiss override hides the keyboard first.
      dismiss();
      handled = true;
    }
    return handled;
  }

  @Override
  public void dismiss() {
    hideKeyboard();
    super.dismiss();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(LayoutResources.user_defined_placepoint_ask_name, container);

    nameEditText = (EditText)view.findViewById(ViewIds.nameEditText);

    Button cancelButton = (Button)view.findViewById(ViewIds.cancelButton);
    cancelButton.setOnClickListener(new AskNameCancelClickListener(this));

    Button addButton = (Button)view.findViewById(ViewIds.addButton);
    addButton.setOnClickListener(new ConfirmClickListener(this));
    // Starts disabled, so an untouched empty field cannot be added.
    addButton.setEnabled(false);
    
    nameEditText.setOnEditorActionListener(this);
    nameEditText.addTextChangedListener(new EnableOnTextChangeWatcher(this, addButton));

    // The focus listener is attached before focus is requested, so it also sees the field's first
    // gain of focus.
    nameEditText.setOnFocusChangeListener(new SoftInputFocusListener(this));
    nameEditText.requestFocus();

    return view;
  }
  
  /**
   * Fails with a descriptive ClassCastException if the host activity does not implement the
   * listener interface.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (UserDefinedPlacePointAskNameListener)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement UserDefinedPlacePointAskNameListener");
    }
  }

  public interface UserDefinedPlacePointAskNameListener {
    public void onNameEntered(String name);
    public void onCancel();
  }

}
