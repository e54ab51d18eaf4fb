package ui.dialog;

import menu.OptionDialog;

/**
 * An entry of an options menu.
 */
public interface OptionListener {
    void onOptionSelected(OptionDialog dialog);
}
