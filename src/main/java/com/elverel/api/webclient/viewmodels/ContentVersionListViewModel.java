package com.elverel.api.webclient.viewmodels;

import java.util.List;

/**
 * Wraps one page of version entries; the list is held as given, not copied, so the caller must not
 * change it afterwards.
 */
public class ContentVersionListViewModel<T extends ContentVersionViewModel> {

  /**
   * Returns the number of versions contained in this list
   */
  public final Integer totalCount;
  
  /**
   * Returns <code>true</code> if there are more of the total found by the filter that have not been returned yet.
   */
  public final boolean moreItems;

  public final List<T> versions;
  
  public ContentVersionListViewModel(List<T> versions, boolean moreItems) {
    // Counts only the versions on this page, unlike the other list models, whose totalCount covers
    // the whole query; a null list throws here.
    this.totalCount = versions.size();
    this.moreItems = moreItems;
    this.versions = versions;
  }
}
