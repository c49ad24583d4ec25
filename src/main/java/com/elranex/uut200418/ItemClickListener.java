package com.elranex.uut200418;

/**
 * Listener for clicks on the items of a list or grid.
 */
public interface ItemClickListener {
    /**
     * Invoked when an item is clicked.
     *
     * @param position Adapter position of the clicked item.
     */
    void onItemClick(int position);
}
