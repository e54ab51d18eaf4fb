package menu;

// The dialog an option is selected in; used only as a parameter type.
public final class OptionDialog {
}
