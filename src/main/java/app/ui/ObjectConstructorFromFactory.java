package app.ui;

import android.support.design.widget.AppBarLayout;

import java.lang.reflect.Type;

import app.ui.uff87;

/**
 * ˊ returns whatever the callback's ˏ produces. The stored registry and type play no part in it.
 */
final class ObjectConstructorFromFactory implements uff87 {
   private TypeAdapterRegistry constructorFactory;
   private Type type;
   private AppBarLayout.if_ callback;

   ObjectConstructorFromFactory(TypeAdapterRegistry registry, AppBarLayout.if_ callback, Type baseType) {
      this.constructorFactory = registry;
      this.callback = callback;
      this.type = baseType;
   }

   @Override
   public final Object ˊ() {
      return this.callback.ˏ();
   }
}
