/*
 * An Activity that is its own view click listener; onClick throws UnsupportedOperationException
 * for every view.
 */
package wellavan;

import android.app.Activity;
import android.view.View;

public class JModal extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
