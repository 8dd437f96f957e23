/*
 * Gson object constructor that makes a new, empty LinkedHashMap on every construct call, so
 * deserialized map entries keep their insertion order.
 */
package app.ui;

import java.util.LinkedHashMap;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

final class LinkedHashMapConstructor implements ObjectConstructor {
   private ConstructorConstructor provider;

   LinkedHashMapConstructor(ConstructorConstructor provider) {
      this.provider = provider;
   }

   @Override
   public final Object construct() {
      return new LinkedHashMap();
   }
}
