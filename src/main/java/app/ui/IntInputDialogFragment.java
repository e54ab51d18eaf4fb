/*
 * Dialog that edits the position of a BaseTuner view, found in the host activity by the "tunerId"
 * argument, which must be set before the dialog is created. It fills the field with the current
 * position and leaves applying the value to TunerInputClickListener when OK is pressed.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.ss.contactsfolder.R;

public final class IntInputDialogFragment extends DialogFragment {

	public IntInputDialogFragment() {
		super();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog result;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View form = View.inflate(getActivity(), R.layout.l_kit_dlg_int_input, null);
		final EditText input = (EditText)form.findViewById(R.id.editValue);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		BaseTuner tuner = (BaseTuner)getActivity().findViewById(getArguments().getInt("tunerId"));
		float value = tuner.getPosition();
		// Whole values show with no decimal part, so 3.0 shows as "3" and 2.5 as "2.5".
		int integer = (int)value;
		input.setText((integer == value) ? Integer.toString(integer) : Float.toString(value));
		builder.setView(form);
		builder.setPositiveButton(android.R.string.ok, new TunerInputClickListener(this,input));
		builder.setNegativeButton(android.R.string.cancel, null);
		result = builder.create();
		return result;
	}
}
