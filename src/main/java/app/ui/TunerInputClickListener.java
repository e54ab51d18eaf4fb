/*
 * OK handler for IntInputDialogFragment: it parses the field as a float and sets that as the
 * position of the BaseTuner, looked up again by the fragment's "tunerId" argument.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TunerInputClickListener implements DialogInterface.OnClickListener {

	public final EditText input;
	public final IntInputDialogFragment owner;

	public TunerInputClickListener(IntInputDialogFragment owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditText input = this.input;
		try {
			// Empty text becomes 0. Text that does not parse throws, and the catch below leaves
			// the tuner unchanged.
			float value = (input.getText().length() == 0) ? 0 : Float.parseFloat(input.getText().toString());
			IntInputDialogFragment owner = this.owner;
			BaseTuner tuner = (BaseTuner)owner.getActivity().findViewById(owner.getArguments().getInt("tunerId"));
			tuner.setPosition(value);
		}
		catch (Exception e) {
		}
	}
}
