package wellavan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base RelativeLayout of the game's panels; state below 0 marks a destroyed panel.
 */
public abstract class JRelativeLayout extends RelativeLayout {
    public int state;

    public JRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
    }
}
