/*
 * Copies the given devices into a new list and sorts it once, at construction, by display name
 * ignoring case.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class ConnectedDeviceListViewModel
{
   public final List<ConnectedDeviceViewModel> devices;

   public ConnectedDeviceListViewModel(Collection<ConnectedDeviceViewModel> devices)
   {
      this.devices = new ArrayList<ConnectedDeviceViewModel>(devices);
      // Names are lowercased before ObjectUtils.compare, which orders null before any non-null
      // value, so unnamed devices come first; e.g. "Beta", "alpha" sorts as alpha, Beta.
      this.devices.sort(new Comparator<ConnectedDeviceViewModel>() {
         @Override
         public int compare(ConnectedDeviceViewModel a, ConnectedDeviceViewModel b) {
            // case insensitive
            return ObjectUtils.compare(toLower(a.getDisplayName()), toLower(b.getDisplayName()));
         }
      });
   }

   private static String toLower(String input) {
      return input == null ? null : input.toLowerCase();
   }
}
