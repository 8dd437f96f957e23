package app.ui;

/**
 * Returns a fresh OrderedMap on each call; owner is not used.
 */
final class ObjectFactory implements InstanceFactory {
    private TypeAdapterRegistry owner;

    ObjectFactory(TypeAdapterRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final Object create() {
        return new OrderedMap<>();
    }
}
