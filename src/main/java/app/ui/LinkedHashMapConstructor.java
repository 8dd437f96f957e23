package app.ui;

import java.util.LinkedHashMap;

import app.ui.uff87;

final class LinkedHashMapConstructor implements uff87 {
   private TypeAdapterRegistry provider;

   LinkedHashMapConstructor(TypeAdapterRegistry provider) {
      this.provider = provider;
   }

   /**
    * Returns a new empty map on each call, with iteration in insertion order.
    */
   @Override
   public final Object ˊ() {
      return new LinkedHashMap();
   }
}
