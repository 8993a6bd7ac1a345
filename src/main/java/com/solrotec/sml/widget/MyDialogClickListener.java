/*
 * Callback that receives the dialog's begin and end text fields when the dialog is done.
 */
package com.solrotec.sml.widget;

import android.widget.EditText;

public interface MyDialogClickListener {

	void onDialogDone(EditText beginText, EditText endText);

}
