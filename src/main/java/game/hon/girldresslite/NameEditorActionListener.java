/*
 * Validates the player's name when the keyboard's Done action fires on the rank screen. Non-empty
 * text must match view.namePattern and be at most view.maxRankCount characters long. Otherwise an
 * INFO alert is shown and the method returns before saving. Empty text is replaced by "NoName",
 * and the accepted text is stored in levelData.message.
 */
package game.hon.girldresslite;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class NameEditorActionListener implements EditText.OnEditorActionListener {
    private GRankView view;

    NameEditorActionListener(GRankView view) {
        this.view = view;
    }

    public boolean onEditorAction(TextView textView, 
    		int actionId, KeyEvent keyEvent) {
        System.out.println("actionId=" + actionId + " event" + keyEvent);
        
        // Any other action is only logged.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!textView.getText().toString().equals("")) {
            	 if (!this.view.namePattern
                         .matcher(((EditText) null).getText()
                         .toString())
                         .matches()) {
                     ((MainCanvas) null).showAlert(
                             2,
                             "INFO",
                             ((MainCanvas) null).context
                                     .getString(R.string.info_input));
                     return false;
                 }
            
            	this.view.rankIndex = ((EditText) null).getText().toString().length();
                // Example: with maxRankCount 8, an 11-character name is cut to its first 8
                // characters, rankIndex becomes 8 and an alert explains the limit.
                if (this.view.rankIndex > this.view.maxRankCount) {
                    ((EditText) null)
                            .setText(((EditText) null).getText()
                                    .toString()
                                    .substring(
                                            0,
                                            this.view.maxRankCount));
                    this.view.rankIndex =
                    		this.view.maxRankCount;
                    ((MainCanvas) null)
                            .showAlert(
                                    2,
                                    "INFO",
                                    "Your name should be no longer than "
                                            + this.view.maxRankCount
                                            + " letters.");
                    
                    return false;
                }
            }else{
            	((EditText) null).setText("NoName");
            }

            ((MainCanvas) null).levelData.message = 
            		((EditText) null).getText().toString();
        }
        // Every path returns false, so the framework still runs its default handling for the
        // action.
        return false;
    }
}
