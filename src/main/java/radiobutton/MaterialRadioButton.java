/*
 * Radio button whose button tint comes either from a color given in its styled attributes or from
 * a list built out of the theme's activated, on-surface and surface colors. The constructor reads
 * both settings. onAttachedToWindow applies the theme-based list only when the flag is set and no
 * tint is present yet. The built list is cached in materialTintList after its first use.
 */
package radiobutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import util.AttributeReader;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.ss.contactsfolder.R;

import app.styleable.RadioButtonStyleable;

import androidx.core.widget.CompoundButtonCompat;

import ui.dialog.SettingsUtils;

public final class MaterialRadioButton extends AppCompatRadioButton {
  /**
   * Rows match the colors in getMaterialThemeColorsTintList by index. ColorStateList picks the
   * first row the view's state satisfies, and a negative id means that state must be absent.
   */
  public static final int[][] STATE_SETS = {
      {android.R.attr.state_enabled, android.R.attr.state_checked}, //
      {android.R.attr.state_enabled, -android.R.attr.state_checked}, //
      {-android.R.attr.state_enabled, android.R.attr.state_checked}, //
      {-android.R.attr.state_enabled, -android.R.attr.state_checked} //
  };

  /**
   * ColorStateList generated from the current theme colors to use as a tint list for compound
   * button.
   */
  public ColorStateList materialTintList;

  /** Flag to track if we have used a tint list generated from the current theme colors. */
  public boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(SettingsUtils.wrapContext(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs);
    Context context2 = getContext();

    TypedArray attributes = AttributeReader.getStyledAttributes(context2, attrs, RadioButtonStyleable.STYLEABLE, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    // Index 0 is an explicit button tint, applied at once. Being non-null, it later keeps
    // onAttachedToWindow from replacing it.
    if (attributes.hasValue(0)) {
      CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2, attributes, 0));
    }
    // Index 1 only sets the flag here; the theme-based list is applied when the view is attached.
    useMaterialThemeColors = attributes.getBoolean(1, false);

    attributes.recycle();
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (useMaterialThemeColors) {
      ColorStateList tintList = CompoundButtonCompat.getButtonTintList(this);
      // Only a missing tint is replaced, so a tint set from attributes or by code before attaching
      // is kept.
      if (tintList == null) {
        setUseMaterialThemeColors(true);
      }
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;

    // Applies a tint list generated from the current theme colors, or removes the tint list.
    CompoundButtonCompat.setButtonTintList(this,
        useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }

  /**
   * Generates a tint list based on theme colors.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    // Colors are read only on the first call; later calls return the cached list. Enabled and
    // checked uses the activated color at full strength. Enabled and unchecked uses on-surface at
    // 54% over surface, and both disabled states use 38%.
    if (materialTintList == null) {
      int[] colorStates = new int[STATE_SETS.length];
      int activatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int baseColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int background = MaterialColors.getColor(this, R.attr.colorSurface);

      colorStates[0] = MaterialColors.layer(background, activatedColor, 1f);
      colorStates[1] = MaterialColors.layer(background, baseColor, 0.54f);
      colorStates[2] = MaterialColors.layer(background, baseColor, 0.38f);
      colorStates[3] = MaterialColors.layer(background, baseColor, 0.38f);
      materialTintList = new ColorStateList(STATE_SETS, colorStates);
    }
    return materialTintList;
  }
}
