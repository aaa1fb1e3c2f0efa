package com.zalterex.designs.appp1;

/**
 * Receives the adapter position of a tapped grid entry.
 */
public interface ItemClickListener
{
    void onItemClick(int position);
}
