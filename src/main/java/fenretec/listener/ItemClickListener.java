/*
 * Callback that receives a clicked FancyStyle together with its list position.
 */
package fenretec.listener;

import fenretec.model.style.FancyStyle;

public interface ItemClickListener {
    void onItemClick(FancyStyle style, int position);
}
