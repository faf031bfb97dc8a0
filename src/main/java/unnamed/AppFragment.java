package unnamed;

/**
 * A fragment as the lifecycle dispatch sees it: it only knows the registry it is held in.
 */
public class AppFragment {
    public final FragmentRegistry registry;

    public AppFragment(FragmentRegistry registry) {
        this.registry = registry;
    }

    /**
     * The registry this fragment is held in, whose dispatcher hears about its children's
     * lifecycle.
     */
    public FragmentRegistry childRegistry() {
        return registry;
    }
}
