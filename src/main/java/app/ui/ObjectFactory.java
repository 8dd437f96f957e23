package app.ui;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

/**
 * Returns a fresh LinkedTreeMap on each call; owner is not used.
 */
final class ObjectFactory implements ObjectConstructor {
    private ConstructorConstructor owner;

    ObjectFactory(ConstructorConstructor owner) {
        this.owner = owner;
    }

    @Override
    public final Object construct() {
        return new LinkedTreeMap<>();
    }
}
