package fenretec.listener;

import fenretec.model.style.FancyStyle;

public interface ItemClickListener {
    void onItemClick2(FancyStyle frameModel, int position);
}
