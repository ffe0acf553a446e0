/*
 * Runnable that builds the logo scene's single-line name field, stores it in owner.editText, wires
 * in the given editor action listener and starts it from the saved label.
 */
package game.hon.girldresslite;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EditTextSetup implements Runnable {
  private LogoScene2 owner;
  private TextView.OnEditorActionListener listener;

  EditTextSetup(final LogoScene2 pOwner, TextView.OnEditorActionListener pListener) {
    owner = pOwner;
    listener = pListener;
  }

  @Override
  public final void run() {
    // 에디트 텍스트 생성 및 설정
    owner.editText = new EditText(owner.canvas.context);

    owner.editText.setOnEditorActionListener(listener);

    owner.editText.setText(owner.canvas.settings.label);
    owner.editText.setTextSize(8);
    LinearLayout.LayoutParams lInputLayout = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
    owner.editText.setLayoutParams(lInputLayout);
    owner.editText.setSingleLine();
    // setFilters does not re-filter text already set, so a saved label longer than 12 characters
    // stays whole; only later edits are cut to 12.
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(12);
    owner.editText.setFilters(filters);

  }

}
