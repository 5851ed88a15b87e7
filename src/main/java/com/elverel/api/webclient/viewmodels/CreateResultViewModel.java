/*
 * Wraps a newly created item's numeric id and reports it as a string.
 */
package com.elverel.api.webclient.viewmodels;

public class CreateResultViewModel {
  final int m_id;
  
  public CreateResultViewModel(int id) {
    m_id = id;
  }
  
  public String getId() {
    return Integer.toString(m_id);
  }
}
