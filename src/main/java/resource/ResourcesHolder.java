package resource;

public final class ResourcesHolder extends BaseResourceNode {
    /**
     * Built once and cached. The Resources bundle is read from the container, or created and stored
     * there when absent, then wrapped.
     */
    public ResourceWrapper getResources() {
        if (this.resources == null) {
            ResourceContainer resourceContainer = this.container;
            ResourceKey resourceKey = ResourceKey.RESOURCES;
            ResourceBundle resourceBundle = resourceContainer.get(resourceKey);
            if (resourceBundle == null) {
                resourceBundle = new ResourceBundle();
                resourceContainer.put(resourceKey, resourceBundle);
            }
            this.resources = new ResourceWrapper(resourceBundle);
        }
        return this.resources;
    }

    protected ResourcesHolder() {
        super(null);
    }

    public ResourceWrapper resources;
}
