/*
 * Limits the name field's length while the user types by trimming it in afterTextChanged; the
 * other two callbacks do nothing.
 */
package game.hon.girldresslite;

import android.text.Editable;
import android.text.TextWatcher;

final class NameTextWatcher implements TextWatcher {
    private GRankView view;

    NameTextWatcher(GRankView view) {
        this.view = view;
    }

    public void onTextChanged(CharSequence text,
                              int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence text,
                                  int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        this.view.rankIndex = (editable.toString().length());

        // Uses >=, so a name of exactly maxRankCount stays intact while rankIndex becomes
        // maxRankCount - 1. Example: max 8 and 10 typed characters gives delete(8, 10), leaving 8
        // characters, and rankIndex 7.
        if (this.view.rankIndex >= this.view.maxRankCount) {
            editable.delete(this.view.maxRankCount,
                    this.view.rankIndex);
            this.view.rankIndex = (this.view.maxRankCount - 1);
        }
    }
}
