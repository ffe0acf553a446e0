/*
 * Item-click listener that only prints the clicked position and row id to standard output.
 */
package game.hon.girldresslite;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickLogger implements AdapterView.OnItemClickListener {
    public void onItemClick(AdapterView<?> parent,
                            View itemView, int position, long id) {
        System.out.println("click selectId=" + position + " " + id);
    }
}
