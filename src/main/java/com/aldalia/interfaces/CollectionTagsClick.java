package com.aldalia.interfaces;

/**
 * Receives the position of the tag clicked in the downloaded tag list.
 */
public interface CollectionTagsClick {
    void onItemClickTag(int position);
}
