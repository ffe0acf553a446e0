/*
 * Editor action listener that always returns false, leaving every action unconsumed so the default
 * handling goes on.
 */
package game.hon.girldresslite;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmptyEditorActionListener implements TextView.OnEditorActionListener {

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

    return false;
  }

}
