/*
 * Maps a SaaS flag to a product-type name: true gives TableauOnline, false gives TableauServer.
 */
package com.elverel.api.webclient.util;

public class ConfigurationHelper {

  enum ProductType {
    TableauServer,
    TableauOnline,
    TableauPublic
  }

  public static String getProduct(boolean isSaas) {
    if (isSaas) {
      return ProductType.TableauOnline.name();
    }
    return ProductType.TableauServer.name();
  }

}
