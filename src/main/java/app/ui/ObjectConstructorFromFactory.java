package app.ui;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

/**
 * construct returns whatever the callback's createInstance produces for the stored type. The
 * stored registry plays no part in it.
 */
final class ObjectConstructorFromFactory implements ObjectConstructor {
   private ConstructorConstructor constructorFactory;
   private Type type;
   private InstanceCreator callback;

   ObjectConstructorFromFactory(ConstructorConstructor registry, InstanceCreator callback, Type baseType) {
      this.constructorFactory = registry;
      this.callback = callback;
      this.type = baseType;
   }

   @Override
   public final Object construct() {
      return this.callback.createInstance(this.type);
   }
}
